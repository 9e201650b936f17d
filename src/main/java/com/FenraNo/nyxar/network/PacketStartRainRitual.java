/*
 * Announces a rain ritual: its id, origin block, start tick, three tick lengths and a thunder
 * flag. encode and decode write and read these in one fixed order, since the buffer carries no
 * field tags. handle copies the fields into a new RainRitualInstance and, once the context runs it
 * on the main thread, hands it to ClientRainRitualRegistry.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientRainRitualRegistry;
import com.FenraNo.nyxar.rituals.rain.RainRitualInstance;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketStartRainRitual(
        UUID id,
        BlockPos origin,
        long startTick,
        int cinematicTicks,
        int weatherDelayTicks,
        int durationTicks,
        boolean thunder
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketStartRainRitual> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "start_rain_ritual"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketStartRainRitual> STREAM_CODEC =
            StreamCodec.of(PacketStartRainRitual::encode, PacketStartRainRitual::decode);

    private static void encode(RegistryFriendlyByteBuf buf, PacketStartRainRitual msg) {
        UUIDUtil.STREAM_CODEC.encode(buf, msg.id());
        // BlockPos.STREAM_CODEC packs the position into a single long, so the origin always costs
        // 8 bytes.
        BlockPos.STREAM_CODEC.encode(buf, msg.origin());
        buf.writeVarLong(msg.startTick());
        // The three durations are consecutive VarInts of the same type, so decode can tell them
        // apart only by position: cinematic, then weather delay, then duration.
        buf.writeVarInt(msg.cinematicTicks());
        buf.writeVarInt(msg.weatherDelayTicks());
        buf.writeVarInt(msg.durationTicks());
        buf.writeBoolean(msg.thunder());
    }

    private static PacketStartRainRitual decode(RegistryFriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so each read here lines up with the matching
        // write in encode.
        return new PacketStartRainRitual(
                UUIDUtil.STREAM_CODEC.decode(buf),
                BlockPos.STREAM_CODEC.decode(buf),
                buf.readVarLong(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readBoolean()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketStartRainRitual msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            RainRitualInstance ritual = new RainRitualInstance();
            ritual.id = msg.id();
            ritual.origin = msg.origin();
            ritual.startTick = msg.startTick();
            ritual.cinematicTicks = msg.cinematicTicks();
            ritual.weatherDelayTicks = msg.weatherDelayTicks();
            ritual.durationTicks = msg.durationTicks();
            ritual.thunder = msg.thunder();
            ClientRainRitualRegistry.put(ritual);
        });
    }
}

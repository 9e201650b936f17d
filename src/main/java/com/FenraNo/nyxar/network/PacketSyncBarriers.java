/*
 * Ships the whole barrier map, keyed by UUID, in one payload, and handle passes the decoded map to
 * ClientBarrierCache.setClientData on the main thread. RECORD_CODEC writes one BarrierRecord field
 * by field and STREAM_CODEC wraps it in a map codec. Any change to BarrierRecord's fields means
 * changing both lambdas of RECORD_CODEC in the same order.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.common.data.BarrierRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncBarriers(
        Map<UUID, BarrierRecord> barriers
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketSyncBarriers> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_barriers"));

    /**
     * Each record has this layout: position (24 bytes), radius, an owner flag with an optional
     * 16-byte UUID, both hit-point floats, then the spawn and expire ticks as VarLongs.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, BarrierRecord> RECORD_CODEC = StreamCodec.of(
            (buf, b) -> {
                buf.writeDouble(b.x);
                buf.writeDouble(b.y);
                buf.writeDouble(b.z);
                buf.writeFloat(b.radius);
                // The boolean tells the decoder whether an owner UUID follows. A null owner
                // therefore costs one byte and is read back as null, and the flag must be read
                // before deciding whether to read a UUID.
                buf.writeBoolean(b.owner != null);
                if (b.owner != null) {
                    UUIDUtil.STREAM_CODEC.encode(buf, b.owner);
                }
                buf.writeFloat(b.maxHp);
                buf.writeFloat(b.currentHp);
                ByteBufCodecs.VAR_LONG.encode(buf, b.spawnTick);
                ByteBufCodecs.VAR_LONG.encode(buf, b.expireTick);
            },
            buf -> {
                double x = buf.readDouble();
                double y = buf.readDouble();
                double z = buf.readDouble();
                float radius = buf.readFloat();
                boolean hasOwner = buf.readBoolean();
                UUID owner = hasOwner ? UUIDUtil.STREAM_CODEC.decode(buf) : null;
                float maxHp = buf.readFloat();
                float currentHp = buf.readFloat();
                long spawnTick = ByteBufCodecs.VAR_LONG.decode(buf);
                long expireTick = ByteBufCodecs.VAR_LONG.decode(buf);
                return new BarrierRecord(x, y, z, radius, owner, maxHp, currentHp, spawnTick, expireTick);
            }
    );

    /**
     * The map is written as a VarInt entry count followed by its key/value pairs, and on decode
     * HashMap::new receives that count as its initial capacity. An empty map is just the count 0.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncBarriers> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(
                    HashMap::new,
                    UUIDUtil.STREAM_CODEC,
                    RECORD_CODEC
            ),
            PacketSyncBarriers::barriers,
            PacketSyncBarriers::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncBarriers msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientBarrierCache.setClientData(msg.barriers());
        });
    }
}

/*
 * Mirrors one blood ritual's state: ids, ghost and ritual names, origin, current phase, timing and
 * an optional darkness zone. The phase travels as its enum constant name, and a missing zone as an
 * all-zero UUID, because the hand-written encode/decode pair has no null marker. handle turns the
 * name back into a BloodRitualManager.Phase and stores a ClientBloodRitualInstance in
 * ClientBloodRitualRegistry. It then finds or creates the ritual's ghost in
 * ClientRitualGhostRegistry and marks it casting, with both steps inside one task on the main
 * thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientBloodRitualRegistry;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.blood.BloodRitualManager;
import com.FenraNo.nyxar.rituals.blood.ClientBloodRitualInstance;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncBloodRitual(
        UUID id,
        String ghostName,
        String ritualId,
        BlockPos origin,
        String phaseName,
        long phaseStartTick,
        long ritualStartTick,
        int castDurationTicks,
        int maxPixelDistance,
        UUID darknessZoneId
) implements CustomPacketPayload {
    public static final Type<PacketSyncBloodRitual> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "sync_blood_ritual")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncBloodRitual> STREAM_CODEC =
            StreamCodec.of(PacketSyncBloodRitual::encode, PacketSyncBloodRitual::decode);

    private static void encode(RegistryFriendlyByteBuf buf, PacketSyncBloodRitual msg) {
        UUIDUtil.STREAM_CODEC.encode(buf, msg.id());
        // writeUtf writes a VarInt byte length and then UTF-8 bytes. The no-argument readUtf in
        // decode uses the same default length limit, so both sides accept the same strings.
        buf.writeUtf(msg.ghostName());
        buf.writeUtf(msg.ritualId());
        BlockPos.STREAM_CODEC.encode(buf, msg.origin());
        // The phase is sent as a string, which handle matches against the Phase constant names
        // exactly, case included.
        buf.writeUtf(msg.phaseName());
        buf.writeVarLong(msg.phaseStartTick());
        buf.writeVarLong(msg.ritualStartTick());
        buf.writeVarInt(msg.castDurationTicks());
        buf.writeVarInt(msg.maxPixelDistance());
        // UUIDUtil.STREAM_CODEC always writes 16 bytes and cannot take null, so a null zone id is
        // written as a UUID whose two halves are both 0. handle turns that value back into null.
        UUID darkness = msg.darknessZoneId() != null ? msg.darknessZoneId() : new UUID(0L, 0L);
        UUIDUtil.STREAM_CODEC.encode(buf, darkness);
    }

    private static PacketSyncBloodRitual decode(RegistryFriendlyByteBuf buf) {
        UUID id = UUIDUtil.STREAM_CODEC.decode(buf);
        String ghostName = buf.readUtf();
        String ritualId = buf.readUtf();
        BlockPos origin = BlockPos.STREAM_CODEC.decode(buf);
        String phaseName = buf.readUtf();
        long phaseStartTick = buf.readVarLong();
        long ritualStartTick = buf.readVarLong();
        int castDurationTicks = buf.readVarInt();
        int maxPixelDistance = buf.readVarInt();
        // The value decoded here is never null; mapping the all-zero case back to null is left to
        // handle.
        UUID darknessZoneId = UUIDUtil.STREAM_CODEC.decode(buf);
        return new PacketSyncBloodRitual(
                id,
                ghostName,
                ritualId,
                origin,
                phaseName,
                phaseStartTick,
                ritualStartTick,
                castDurationTicks,
                maxPixelDistance,
                darknessZoneId
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncBloodRitual msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            BloodRitualManager.Phase phase;
            try {
                // valueOf throws on any name that is not a Phase constant, and the catch drops the
                // whole update, so neither registry changes.
                phase = BloodRitualManager.Phase.valueOf(msg.phaseName());
            } catch (IllegalArgumentException ex) {
                return;
            }

            UUID darknessZoneId = msg.darknessZoneId();
            if (darknessZoneId != null
                    && darknessZoneId.getMostSignificantBits() == 0L
                    && darknessZoneId.getLeastSignificantBits() == 0L) {
                darknessZoneId = null;
            }

            ClientBloodRitualInstance ritual = new ClientBloodRitualInstance();
            ritual.id = msg.id();
            ritual.ghostName = msg.ghostName();
            ritual.ritualId = msg.ritualId();
            ritual.origin = msg.origin();
            ritual.phase = phase;
            ritual.phaseStartTick = msg.phaseStartTick();
            ritual.ritualStartTick = msg.ritualStartTick();
            ritual.castDurationTicks = msg.castDurationTicks();
            ritual.maxPixelDistance = msg.maxPixelDistance();
            ritual.darknessZoneId = darknessZoneId;
            ClientBloodRitualRegistry.put(ritual);

            // A ghost already registered under ghostName is reused. Otherwise one is built only
            // when RitualLoader has a definition with parsed pixels; if it has none, the method
            // returns after the ritual itself has already been stored.
            RitualGhostInstance ghost = ClientRitualGhostRegistry.get(msg.ghostName());
            if (ghost == null) {
                RitualDefinition def = RitualLoader.RITUALS.get(msg.ritualId());
                if (def == null || def.parsedPixels == null) {
                    return;
                }
                ghost = new RitualGhostInstance(msg.ghostName(), def, msg.origin());
                ClientRitualGhostRegistry.add(ghost);
            }

            ghost.casting = true;
            // The cast is taken to end at ritualStartTick: for ritualStartTick 1200 and
            // castDurationTicks 100, castStartTick is 1100.
            ghost.castStartTick = msg.ritualStartTick() - msg.castDurationTicks();
            ghost.castDurationTicks = msg.castDurationTicks();
            // These four fields are set the same way whether the ghost was reused or just created.
            ghost.hideOutline = true;
        });
    }
}

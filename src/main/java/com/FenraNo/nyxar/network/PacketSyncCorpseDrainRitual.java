/*
 * Carries one corpse-drain ritual's full state from server to client: its id, ghost name, corpse
 * UUID, block origin, two coordinate triples, the phase name with its start tick, the ritual start
 * tick and three mana counters. A hand-written encoder and decoder move all sixteen components
 * through the buffer in one fixed order. The handler queues the decoded record for
 * ClientCorpseDrainRitualManager.sync.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.rituals.corpse.client.ClientCorpseDrainRitualManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncCorpseDrainRitual(
        UUID id,
        String ghostName,
        UUID corpseUuid,
        BlockPos origin,
        double corpseStartX,
        double corpseStartY,
        double corpseStartZ,
        double centerX,
        double centerY,
        double centerZ,
        String phase,
        long phaseStartTick,
        long ritualStartTick,
        int extractedMana,
        int acceptedMana,
        int storedMana
) implements CustomPacketPayload {

    /**
     * Channel id the payload is registered under; client and server must agree on this namespace
     * and path.
     */
    public static final Type<PacketSyncCorpseDrainRitual> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_corpse_drain_ritual"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncCorpseDrainRitual> STREAM_CODEC =
            StreamCodec.of(PacketSyncCorpseDrainRitual::encode, PacketSyncCorpseDrainRitual::decode);

    /**
     * Writes the fields in record-component order, and decode reads them back by position, so any
     * reordered, added or removed write needs the same change in decode or every later field is
     * misread.
     */
    private static void encode(RegistryFriendlyByteBuf buf, PacketSyncCorpseDrainRitual msg) {
        buf.writeUUID(msg.id);
        buf.writeUtf(msg.ghostName);
        buf.writeUUID(msg.corpseUuid);
        buf.writeBlockPos(msg.origin);
        buf.writeDouble(msg.corpseStartX);
        buf.writeDouble(msg.corpseStartY);
        buf.writeDouble(msg.corpseStartZ);
        buf.writeDouble(msg.centerX);
        buf.writeDouble(msg.centerY);
        buf.writeDouble(msg.centerZ);
        buf.writeUtf(msg.phase);
        buf.writeLong(msg.phaseStartTick);
        buf.writeLong(msg.ritualStartTick);
        // Mana counts use VarInt: small non-negative values take one byte, but any negative value
        // takes the full five.
        buf.writeVarInt(msg.extractedMana);
        buf.writeVarInt(msg.acceptedMana);
        buf.writeVarInt(msg.storedMana);
    }

    /**
     * Java evaluates the arguments left to right, so each read lines up with the matching
     * constructor parameter. readUtf without a limit accepts strings up to the buffer's default
     * maximum length.
     */
    private static PacketSyncCorpseDrainRitual decode(RegistryFriendlyByteBuf buf) {
        return new PacketSyncCorpseDrainRitual(
                buf.readUUID(),
                buf.readUtf(),
                buf.readUUID(),
                buf.readBlockPos(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readUtf(),
                buf.readLong(),
                buf.readLong(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncCorpseDrainRitual packet, IPayloadContext context) {
        // enqueueWork hands the sync to the main thread instead of running it inline in the
        // handler.
        context.enqueueWork(() -> ClientCorpseDrainRitualManager.sync(packet));
    }
}

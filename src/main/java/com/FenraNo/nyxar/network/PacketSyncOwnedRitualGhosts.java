/*
 * Sends the list of ritual ghosts owned by the player. Each entry carries a unique name, a display
 * name, a ritual id, an origin, a rotation and three flags. encode writes a count followed by the
 * entries. decode reads them back with caps on the count and on string lengths, and the handler
 * passes the resulting unmodifiable list to ClientOwnedRitualGhostRegistry.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientOwnedRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.OwnedRitualGhostData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncOwnedRitualGhosts(List<OwnedRitualGhostData> ghosts) implements CustomPacketPayload {
    public static final Type<PacketSyncOwnedRitualGhosts> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_owned_ritual_ghosts"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncOwnedRitualGhosts> STREAM_CODEC =
            StreamCodec.of(PacketSyncOwnedRitualGhosts::encode, PacketSyncOwnedRitualGhosts::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Strings are written without the limits decode applies. The client fails to read a unique
     * name longer than 128 characters, a display name longer than 32 or a ritual id longer than
     * 256.
     */
    private static void encode(RegistryFriendlyByteBuf buffer, PacketSyncOwnedRitualGhosts packet) {
        buffer.writeVarInt(packet.ghosts().size());
        for (OwnedRitualGhostData ghost : packet.ghosts()) {
            buffer.writeUtf(ghost.uniqueName());
            buffer.writeUtf(ghost.displayName());
            buffer.writeUtf(ghost.ritualId());
            BlockPos.STREAM_CODEC.encode(buffer, ghost.origin());
            buffer.writeVarInt(ghost.rotation());
            buffer.writeBoolean(ghost.casting());
            buffer.writeBoolean(ghost.relocatable());
            buffer.writeBoolean(ghost.dismissible());
        }
    }

    private static PacketSyncOwnedRitualGhosts decode(RegistryFriendlyByteBuf buffer) {
        // Cap the entry count read from the network
        int size = Math.min(buffer.readVarInt(), 256);
        List<OwnedRitualGhostData> ghosts = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Reads follow the encode order and pass values by position to the
            // OwnedRitualGhostData constructor, so the three booleans arrive as casting,
            // relocatable and dismissible only while both sides keep that order.
            ghosts.add(new OwnedRitualGhostData(
                    buffer.readUtf(128),
                    buffer.readUtf(32),
                    buffer.readUtf(256),
                    BlockPos.STREAM_CODEC.decode(buffer),
                    buffer.readVarInt(),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.readBoolean()
            ));
        }
        // List.copyOf returns an unmodifiable list, so code reading ghosts() cannot change it.
        return new PacketSyncOwnedRitualGhosts(List.copyOf(ghosts));
    }

    public static void handle(PacketSyncOwnedRitualGhosts packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientOwnedRitualGhostRegistry.setGhosts(packet.ghosts()));
    }
}

/*
 * Asks the server to place a ritual ghost chosen from the book, giving the ritual id, a block
 * position and a rotation. The handler checks only that the sender is a server player. It then
 * passes all three values unchanged to RitualGhostManager.trySpawnFromBook on the game thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.rituals.RitualGhostManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from the client to ask the server to spawn a ritual ghost from the book.
 */
public record PacketPlaceRitualGhost(String ritualId, BlockPos position, int rotation)
    implements CustomPacketPayload {

    /**
     * The namespaced id that tags this payload on the wire.
     */
    public static final Type<PacketPlaceRitualGhost> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "place_ritual_ghost"));

    /**
     * The codec writes the ritual id as UTF-8, then the position with the block-position codec,
     * then the rotation as a variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketPlaceRitualGhost> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,           PacketPlaceRitualGhost::ritualId,
            BlockPos.STREAM_CODEC,               PacketPlaceRitualGhost::position,
            ByteBufCodecs.VAR_INT,               PacketPlaceRitualGhost::rotation,
            PacketPlaceRitualGhost::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketPlaceRitualGhost packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // If the context holds no server player, nothing is spawned.
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;
            RitualGhostManager.trySpawnFromBook(serverPlayer, packet.ritualId(), packet.position(), packet.rotation());
        });
    }
}

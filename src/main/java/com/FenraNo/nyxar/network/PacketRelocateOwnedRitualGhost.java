/*
 * Asks the server to move an owned ritual ghost. The unique name picks the ghost, and the position
 * and rotation give its new placement. The handler does no checks of its own beyond requiring a
 * server player. It forwards the values to RitualGhostManager.relocateOwnedGhost on the game
 * thread.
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

public record PacketRelocateOwnedRitualGhost(String uniqueName, BlockPos position, int rotation)
    implements CustomPacketPayload {

    public static final Type<PacketRelocateOwnedRitualGhost> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "relocate_owned_ritual_ghost"));

    /**
     * The unique name is encoded as UTF-8, then the block position, then the rotation as a
     * variable-length int. The decoder reads them back in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRelocateOwnedRitualGhost> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PacketRelocateOwnedRitualGhost::uniqueName,
            BlockPos.STREAM_CODEC, PacketRelocateOwnedRitualGhost::position,
            ByteBufCodecs.VAR_INT, PacketRelocateOwnedRitualGhost::rotation,
            PacketRelocateOwnedRitualGhost::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PacketRelocateOwnedRitualGhost packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // A missing player, or one that is not a server player, drops the request.
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;
            RitualGhostManager.relocateOwnedGhost(serverPlayer, packet.uniqueName(), packet.position(), packet.rotation());
        });
    }
}

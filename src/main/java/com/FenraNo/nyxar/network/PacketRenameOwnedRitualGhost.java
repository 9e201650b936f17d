/*
 * Asks the server to rename an owned ritual ghost. The unique name identifies the ghost, and the
 * display name is the new label. On the game thread the handler passes both, with the sending
 * server player, to RitualGhostManager.renameOwnedGhost.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.rituals.RitualGhostManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketRenameOwnedRitualGhost(String uniqueName, String displayName)
    implements CustomPacketPayload {

    public static final Type<PacketRenameOwnedRitualGhost> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "rename_owned_ritual_ghost"));

    /**
     * Two UTF-8 strings are written, unique name first. Swapping their order would treat the
     * display name as the identifier.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRenameOwnedRitualGhost> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PacketRenameOwnedRitualGhost::uniqueName,
            ByteBufCodecs.STRING_UTF8, PacketRenameOwnedRitualGhost::displayName,
            PacketRenameOwnedRitualGhost::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PacketRenameOwnedRitualGhost packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // A sender that is not a server player changes nothing.
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;
            RitualGhostManager.renameOwnedGhost(serverPlayer, packet.uniqueName(), packet.displayName());
        });
    }
}

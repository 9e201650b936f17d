/*
 * Asks the server to dismiss one of the sender's ritual ghosts, identified only by a name string.
 * The handler forwards the raw decoded name and the sending player to
 * RitualGhostManager.dismissOwnedGhost on the main thread. Contexts without a server player are
 * ignored.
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

public record PacketDismissOwnedRitualGhost(String uniqueName) implements CustomPacketPayload {
    public static final Type<PacketDismissOwnedRitualGhost> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "dismiss_owned_ritual_ghost"));

    /**
     * The name is the only field, so the wire form is just the length-prefixed UTF-8 string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDismissOwnedRitualGhost> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8,
                    PacketDismissOwnedRitualGhost::uniqueName,
                    PacketDismissOwnedRitualGhost::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketDismissOwnedRitualGhost packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                RitualGhostManager.dismissOwnedGhost(player, packet.uniqueName());
            }
        });
    }
}

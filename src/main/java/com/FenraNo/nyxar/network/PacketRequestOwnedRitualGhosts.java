/*
 * An empty request from a player for the ritual ghosts they own. The handler only calls
 * RitualGhostManager.syncOwnedGhosts for the sending server player on the game thread. That call
 * decides what, if anything, is sent back.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.rituals.RitualGhostManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketRequestOwnedRitualGhosts() implements CustomPacketPayload {

    /**
     * The namespaced id that tags this payload on the wire.
     */
    public static final Type<PacketRequestOwnedRitualGhosts> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "request_owned_ritual_ghosts"));

    // No payload: encoding writes nothing, decoding builds an empty request
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRequestOwnedRitualGhosts> STREAM_CODEC =
        StreamCodec.of((buffer, packet) -> {}, buffer -> new PacketRequestOwnedRitualGhosts());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PacketRequestOwnedRitualGhosts packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // If the context holds no server player, there is nothing to sync.
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;
            RitualGhostManager.syncOwnedGhosts(serverPlayer);
        });
    }
}

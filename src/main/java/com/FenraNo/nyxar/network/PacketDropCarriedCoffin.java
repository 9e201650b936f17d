/*
 * Tells the server to drop the coffin the sender is carrying. The record has no fields, so the
 * packet's arrival is the whole message. The handler acts only when CoffinCarryManager reports
 * that the player is carrying, so a stray or repeated packet does nothing.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.corpse.coffin.CoffinCarryManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → Server: drop the coffin the player is carrying. */
public record PacketDropCarriedCoffin() implements CustomPacketPayload {
    public static final Type<PacketDropCarriedCoffin> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "drop_carried_coffin"));

    /**
     * StreamCodec.unit writes no bytes and returns this single instance on every decode. This
     * works because all instances of an empty record are equal.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketDropCarriedCoffin> STREAM_CODEC =
            StreamCodec.unit(new PacketDropCarriedCoffin());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketDropCarriedCoffin packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && CoffinCarryManager.isCarrying(player)) {
                CoffinCarryManager.stopCarrying(player, true);
            }
        });
    }

}

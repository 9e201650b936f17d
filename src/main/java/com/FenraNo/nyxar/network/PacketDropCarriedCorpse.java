/*
 * Tells the server to drop the corpse the sender is carrying, with no data beyond the packet's
 * arrival. The handler calls CorpseCarryManager.stopCarrying only after isCarrying confirms a
 * carried corpse, so a duplicate or late packet has no effect.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.corpse.CorpseCarryManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → Server: drop the corpse the player is carrying. */
public record PacketDropCarriedCorpse() implements CustomPacketPayload {
    public static final Type<PacketDropCarriedCorpse> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "drop_carried_corpse"));

    /**
     * The unit codec encodes nothing and decodes to this one shared instance, which is correct for
     * a record with no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketDropCarriedCorpse> STREAM_CODEC =
            StreamCodec.unit(new PacketDropCarriedCorpse());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketDropCarriedCorpse packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && CorpseCarryManager.isCarrying(player)) {
                CorpseCarryManager.stopCarrying(player, true);
            }
        });
    }
}

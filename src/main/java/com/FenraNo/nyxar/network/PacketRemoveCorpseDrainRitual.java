/*
 * Carries one UUID naming a corpse drain ritual. The handler removes that ritual from
 * ClientCorpseDrainRitualManager on the game thread. Unlike the other single-id payloads here, its
 * codec is built from a hand-written encode and decode pair.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.rituals.corpse.client.ClientCorpseDrainRitualManager;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketRemoveCorpseDrainRitual(UUID id) implements CustomPacketPayload {

    public static final Type<PacketRemoveCorpseDrainRitual> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "remove_corpse_drain_ritual"));

    /**
     * encode and decode must stay mirror images: whatever encode writes, decode reads back in the
     * same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRemoveCorpseDrainRitual> STREAM_CODEC =
        StreamCodec.of(PacketRemoveCorpseDrainRitual::encode, PacketRemoveCorpseDrainRitual::decode);

    private static void encode(RegistryFriendlyByteBuf buf, PacketRemoveCorpseDrainRitual msg) {
        // writeUUID writes the id as two longs, and readUUID reads those same two longs back.
        buf.writeUUID(msg.id);
    }

    private static PacketRemoveCorpseDrainRitual decode(RegistryFriendlyByteBuf buf) {
        return new PacketRemoveCorpseDrainRitual(buf.readUUID());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PacketRemoveCorpseDrainRitual packet, final IPayloadContext context) {
        // The removal is queued onto the game thread. The handler does not check the player.
        context.enqueueWork(() -> ClientCorpseDrainRitualManager.remove(packet.id()));
    }
}

/*
 * Carries one UUID. On arrival the handler deletes the matching entry from
 * ClientBloodRitualRegistry on the game thread. The handler never looks at the player or the side.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientBloodRitualRegistry;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → Client: remove the blood ritual with this id. */
public record PacketRemoveBloodRitual(UUID id) implements CustomPacketPayload {

    public static final Type<PacketRemoveBloodRitual> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "remove_blood_ritual"));

    /**
     * The codec has a single field: the whole payload is the id, written with the standard UUID
     * codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRemoveBloodRitual> STREAM_CODEC =
        StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PacketRemoveBloodRitual::id,
            PacketRemoveBloodRitual::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketRemoveBloodRitual msg, final IPayloadContext context) {
        // The work is queued rather than run at once, so the registry changes on the game thread
        // and not on the network thread.
        context.enqueueWork(() -> ClientBloodRitualRegistry.remove(msg.id()));
    }
}

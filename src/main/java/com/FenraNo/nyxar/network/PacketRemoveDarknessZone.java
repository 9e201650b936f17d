/*
 * Carries a darkness zone id. The handler drops that id from ClientDarknessZoneCache on the game
 * thread and does nothing else.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from server to clients when a Darkness Spellzone is removed.
 */
public record PacketRemoveDarknessZone(UUID id) implements CustomPacketPayload {

    /**
     * The namespaced id that tags this payload on the wire.
     */
    public static final Type<PacketRemoveDarknessZone> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "remove_darkness_zone"));

    /**
     * The codec has a single field: the id, written with the standard UUID codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRemoveDarknessZone> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, PacketRemoveDarknessZone::id,
                    PacketRemoveDarknessZone::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketRemoveDarknessZone msg, final IPayloadContext context) {
        // The handler does no lookup or check of its own; the id is passed straight to the cache.
        context.enqueueWork(() -> ClientDarknessZoneCache.remove(msg.id()));
    }
}

/*
 * Carries a ghost name, an integer origin and two extents. The handler removes the name from
 * ClientRitualGhostRegistry. It then rebuilds the origin as a BlockPos and passes it, with the
 * width and height, to ClientGhostRenderCache.clearAt. The area to clear therefore comes from the
 * packet, not from the registry entry.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientGhostRenderCache;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from server to clients when a ghost is removed.
 * Clears both the client ghost registry and the render block cache.
 */
public record PacketRemoveGhost(String ghostName, int originX, int originY, int originZ, int width, int height)
    implements CustomPacketPayload {

    public static final Type<PacketRemoveGhost> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "remove_ghost"));

    /**
     * All five integers use VAR_INT, which takes fewer bytes for small non-negative values.
     * Negative coordinates still round-trip but take the full five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRemoveGhost> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PacketRemoveGhost::ghostName,
                    ByteBufCodecs.VAR_INT,     PacketRemoveGhost::originX,
                    ByteBufCodecs.VAR_INT,     PacketRemoveGhost::originY,
                    ByteBufCodecs.VAR_INT,     PacketRemoveGhost::originZ,
                    ByteBufCodecs.VAR_INT,     PacketRemoveGhost::width,
                    ByteBufCodecs.VAR_INT,     PacketRemoveGhost::height,
                    PacketRemoveGhost::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketRemoveGhost msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The registry entry is removed first, then the render cache is cleared.
            ClientRitualGhostRegistry.remove(msg.ghostName());
            // The cache is cleared even if the name was not in the registry, because the two calls
            // do not depend on each other.
            ClientGhostRenderCache.clearAt(
                new BlockPos(msg.originX(), msg.originY(), msg.originZ()),
                msg.width(), msg.height());
        });
    }
}

/*
 * Carries one barrier impact from server to client: the barrier's UUID and the world-space hit
 * point as three doubles. On the client the handler defers the update to the main thread and hands
 * the coordinates to ClientBarrierCache.registerHit unchanged.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientBarrierCache;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: a specific world position on barrier {@code id} was hit.
 * The client registers the hit in its barrier cache.
 */
public record PacketBarrierHit(UUID id, double hitX, double hitY, double hitZ)
        implements CustomPacketPayload {

    public static final Type<PacketBarrierHit> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "barrier_hit"));

    /**
     * Field order in the codec (id, then x, y, z) fixes the wire layout. It must match the
     * record's constructor order, because PacketBarrierHit::new receives the decoded values by
     * position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketBarrierHit> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, PacketBarrierHit::id,
                    ByteBufCodecs.DOUBLE,  PacketBarrierHit::hitX,
                    ByteBufCodecs.DOUBLE,  PacketBarrierHit::hitY,
                    ByteBufCodecs.DOUBLE,  PacketBarrierHit::hitZ,
                    PacketBarrierHit::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketBarrierHit msg, IPayloadContext context) {
        // enqueueWork moves the cache update off the network thread that decoded the packet and
        // onto the client's main thread.
        context.enqueueWork(() ->
                ClientBarrierCache.registerHit(msg.id(), msg.hitX(), msg.hitY(), msg.hitZ()));
    }
}

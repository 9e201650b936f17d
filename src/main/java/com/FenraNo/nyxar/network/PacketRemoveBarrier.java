/*
 * Tells a client that a barrier is gone. The handler runs on the game thread and removes the
 * barrier from ClientBarrierCache by id. The destruction effect plays only when the destroyed flag
 * is set, using the centre and radius carried in the packet.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.ClientBarrierDestructionEffects;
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
 * Sent from server to clients when a barrier is removed. Carries the barrier's
 * center and radius so a destruction effect can be played if it was destroyed.
 */
public record PacketRemoveBarrier(UUID id, double x, double y, double z, float radius, boolean destroyed)
        implements CustomPacketPayload {

    public static final Type<PacketRemoveBarrier> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "remove_barrier"));

    /**
     * The codec has six fields in a fixed order: the UUID, three doubles for the centre, a float
     * radius and a boolean flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRemoveBarrier> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC,        PacketRemoveBarrier::id,
                    ByteBufCodecs.DOUBLE,         PacketRemoveBarrier::x,
                    ByteBufCodecs.DOUBLE,         PacketRemoveBarrier::y,
                    ByteBufCodecs.DOUBLE,         PacketRemoveBarrier::z,
                    ByteBufCodecs.FLOAT,          PacketRemoveBarrier::radius,
                    ByteBufCodecs.BOOL,           PacketRemoveBarrier::destroyed,
                    PacketRemoveBarrier::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketRemoveBarrier msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The cache entry is dropped before the effect plays. The effect therefore relies on
            // the coordinates in the packet, not on the cached barrier.
            ClientBarrierCache.remove(msg.id());
            // A plain removal, with the flag false, only clears the cache and plays no effect.
            if (msg.destroyed()) {
                // Play particle explosion at the barrier's former center
                ClientBarrierDestructionEffects
                        .play(msg.x(), msg.y(), msg.z(), msg.radius());
            }
        });
    }
}

/*
 * Syncs floating item records to the client, keyed by UUID. Each record carries a position, an
 * item stack and a spawn tick. The handler passes the decoded map to ClientFloatingItemCache on
 * the main thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientFloatingItemCache;
import com.FenraNo.nyxar.common.data.FloatingItemRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncFloatingItems(Map<UUID, FloatingItemRecord> items) implements CustomPacketPayload {
    public static final Type<PacketSyncFloatingItems> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_floating_items"));

    /**
     * composite encodes the five fields in the listed order and calls FloatingItemRecord::new with
     * them in that same order, so the constructor's parameter order must match. The optional stack
     * codec also carries empty stacks, which ItemStack.STREAM_CODEC refuses.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, FloatingItemRecord> RECORD_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, r -> r.x,
            ByteBufCodecs.DOUBLE, r -> r.y,
            ByteBufCodecs.DOUBLE, r -> r.z,
            ItemStack.OPTIONAL_STREAM_CODEC, r -> r.stack,
            ByteBufCodecs.VAR_LONG, r -> r.spawnTick,
            FloatingItemRecord::new
    );

    /**
     * Map entries are written after a count prefix and decoded into a fresh HashMap.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncFloatingItems> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, RECORD_CODEC), PacketSyncFloatingItems::items,
            PacketSyncFloatingItems::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketSyncFloatingItems msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientFloatingItemCache.setClientData(msg.items()));
    }
}

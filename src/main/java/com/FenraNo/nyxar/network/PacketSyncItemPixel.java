/*
 * Syncs one item slot of a client-side ritual ghost. A non-empty stack is stored under the slot
 * index, while an empty stack removes that index. Updates naming a ghost the client does not have
 * are dropped.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncItemPixel(String ghostName, int index, ItemStack stack) implements CustomPacketPayload {

    public static final Type<PacketSyncItemPixel> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_item_pixel"));

    /**
     * The optional stack codec is what lets an empty stack travel as the signal to clear a slot.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncItemPixel> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PacketSyncItemPixel::ghostName,
            ByteBufCodecs.VAR_INT, PacketSyncItemPixel::index,
            ItemStack.OPTIONAL_STREAM_CODEC, PacketSyncItemPixel::stack,
            PacketSyncItemPixel::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncItemPixel msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            RitualGhostInstance ghost = ClientRitualGhostRegistry.get(msg.ghostName());
            // A missing ghost drops the update silently; nothing is queued for later.
            if (ghost == null) return;

            if (msg.stack().isEmpty()) {
                ghost.placedItems.remove(Integer.valueOf(msg.index()));
            } else {
                // The decoded stack is stored as received, and a repeated index replaces the item
                // stored earlier.
                ghost.placedItems.put(msg.index(), msg.stack());
            }
        });
    }
}

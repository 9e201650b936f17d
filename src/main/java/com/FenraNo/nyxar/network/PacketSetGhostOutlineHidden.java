/*
 * Sets whether a named ghost's outline is hidden on a client. On the game thread the handler looks
 * up the ghost in ClientRitualGhostRegistry and copies the flag into its hideOutline field.
 * Sending false clears the flag.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSetGhostOutlineHidden(String ghostName, boolean hidden)
    implements CustomPacketPayload {

    public static final Type<PacketSetGhostOutlineHidden> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "set_ghost_outline_hidden"));

    /**
     * The codec writes the ghost name as UTF-8, then the flag as a single boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSetGhostOutlineHidden> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PacketSetGhostOutlineHidden::ghostName,
            ByteBufCodecs.BOOL, PacketSetGhostOutlineHidden::hidden,
            PacketSetGhostOutlineHidden::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PacketSetGhostOutlineHidden msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            RitualGhostInstance ghost = ClientRitualGhostRegistry.get(msg.ghostName());
            // Unknown names are ignored, so the flag is lost if the ghost reaches the registry
            // later.
            if (ghost == null) return;
            ghost.hideOutline = msg.hidden();
        });
    }
}

/*
 * Syncs one corpse slot of a client-side ritual ghost. The payload names the ghost, the slot index
 * and the corpse UUID. The handler either stores that UUID under the index or, for the
 * cleared-slot marker, removes the index. Updates for ghosts the client has not registered are
 * dropped.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncCorpsePixel(String ghostName, int index, UUID corpseUuid) implements CustomPacketPayload {

    public static final Type<PacketSyncCorpsePixel> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_corpse_pixel"));

    /**
     * Encoder and decoder share one order (name, VarInt index, UUID), so a change to one side must
     * be mirrored on the other.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncCorpsePixel> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                ByteBufCodecs.STRING_UTF8.encode(buf, msg.ghostName());
                ByteBufCodecs.VAR_INT.encode(buf, msg.index());
                UUIDUtil.STREAM_CODEC.encode(buf, msg.corpseUuid());
            },
            (buf) -> new PacketSyncCorpsePixel(
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    UUIDUtil.STREAM_CODEC.decode(buf)
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncCorpsePixel msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            RitualGhostInstance ghost = ClientRitualGhostRegistry.get(msg.ghostName());
            // Nothing is buffered for an unknown ghost name, so a slot update that arrives before
            // the ghost is registered is lost.
            if (ghost == null) return;

            // An all-zero UUID marks a cleared corpse slot
            UUID empty = new UUID(0, 0);
            if (empty.equals(msg.corpseUuid())) {
                // The boxed index is used as a key; removing an index that has no entry leaves the
                // slots unchanged.
                ghost.placedCorpses.remove(Integer.valueOf(msg.index()));
            } else {
                // A repeated index overwrites the corpse stored earlier for that slot.
                ghost.placedCorpses.put(msg.index(), msg.corpseUuid());
            }
        });
    }
}

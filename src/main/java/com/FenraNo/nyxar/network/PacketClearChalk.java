/*
 * Lets a player wipe all chalk from one block, but only if no pixel on it belongs to someone else.
 * The handler first scans the full 16×16 pixel grid. A single foreign pixel aborts with an
 * action-bar message and nothing is cleared; otherwise the whole block is cleared and the chalk
 * state is re-sent to every client.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.common.data.ChalkData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketClearChalk(BlockPos pos) implements CustomPacketPayload {
    public static final Type<PacketClearChalk> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("nyxar", "clear_chalk"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketClearChalk> STREAM_CODEC =
        StreamCodec.composite(
                BlockPos.STREAM_CODEC, PacketClearChalk::pos,
                PacketClearChalk::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketClearChalk msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The scan finishes before anything is cleared, so the operation is all-or-nothing
                // and never leaves a half-wiped block.
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        if (ChalkData.isPixelOwnedByOther(msg.pos(), x, z, player.getUUID())) {
                            player.displayClientMessage(
                                Component.literal("This chalk mark belongs to another practitioner."), true);
                            return;
                        }
                    }
                }
                ChalkData.clear(player.serverLevel(), msg.pos());
                // The sync follows the clear so that clients drop the removed marks.
                ChalkData.syncToAll(player.serverLevel());
            }
        });
    }
}

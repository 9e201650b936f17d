/*
 * Applies one pixel edit from a client to a chalk block, addressed by block position plus x and z
 * in a 16×16 grid. Setting a pixel goes through ChalkData.trySetOwnedPixel, which reports whether
 * the write happened. A successful set is also recorded with RitualGhostManager as an interaction
 * by that player. Clearing first checks ownership, then either warns the sender or clears the
 * pixel; both refused cases show the same action-bar warning.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.rituals.RitualGhostManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Chalk pixel update payload.
 * Inbound (C2S):
 * - value=true: set pixel with the given color (only if not owned by another player)
 * - value=false: clear pixel (only if not owned by another player)
 */
public record PacketDrawChalk(BlockPos pos, int x, int z, boolean value, int color) implements CustomPacketPayload {

    public static final Type<PacketDrawChalk> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "draw_chalk"));

    /**
     * x, z and color are VAR_INTs, so the wire format puts no limit on their range. The bounds
     * check in the handler is what keeps x and z inside the grid.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDrawChalk> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, PacketDrawChalk::pos,
                    ByteBufCodecs.VAR_INT, PacketDrawChalk::x,
                    ByteBufCodecs.VAR_INT, PacketDrawChalk::z,
                    ByteBufCodecs.BOOL, PacketDrawChalk::value,
                    ByteBufCodecs.VAR_INT, PacketDrawChalk::color,
                    PacketDrawChalk::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketDrawChalk message, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Out-of-range coordinates, for example x=16 or z=-1, are dropped with no message
                // before any ownership lookup.
                if (!isValidPixel(message.x(), message.z())) {
                    return;
                }
                ServerLevel level = player.serverLevel();
                UUID playerId = player.getUUID();
                if (message.value()) {
                    boolean placed = ChalkData.trySetOwnedPixel(level, message.pos(), message.x(), message.z(),
                        new PixelData(true, message.color()), playerId);
                    if (!placed) {
                        player.displayClientMessage(
                            Component.literal("This chalk mark belongs to another practitioner."),
                            true);
                        return;
                    }
                    // Only pixels that were actually placed reach this call; refused ones returned
                    // above.
                    RitualGhostManager.trackInteraction(message.pos(), playerId);
                } else if (ChalkData.isPixelOwnedByOther(message.pos(), message.x(), message.z(), playerId)) {
                    player.displayClientMessage(
                        Component.literal("This chalk mark belongs to another practitioner."),
                        true);
                } else {
                    // Clearing a pixel never notifies RitualGhostManager; only successful sets do.
                    ChalkData.clearPixel(level, message.pos(), message.x(), message.z());
                }
            }
        });
    }

    /**
     * Accepts 0 to 15 on both axes, matching the 16×16 grid that PacketClearChalk scans.
     */
    private static boolean isValidPixel(int x, int z) {
        return x >= 0 && x < 16 && z >= 0 && z < 16;
    }
}

/*
 * Syncs chalk drawings as a map from BlockPos to a 16 by 16 grid of PixelData, where null cells
 * are empty. PIXEL_CODEC handles one cell, GRID_CODEC walks a grid with a presence flag per cell,
 * and STREAM_CODEC wraps both in a map codec. handle replaces the client data through
 * ClientChalkCache.setClientData on the main thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientChalkCache;
import com.FenraNo.nyxar.common.data.PixelData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncChalkData(
    Map<BlockPos, PixelData[][]> chalkMap
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketSyncChalkData> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_chalk_data"));

    /**
     * Writes drawn, color and itemPlaced in that order. itemPlaced is set after construction
     * because the two-argument PixelData constructor does not take it.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, PixelData> PIXEL_CODEC = StreamCodec.composite(
        ByteBufCodecs.BOOL, p -> p.drawn,
        ByteBufCodecs.VAR_INT, p -> p.color,
        ByteBufCodecs.BOOL, p -> p.itemPlaced,
            (drawn, color, itemPlaced) -> {
                PixelData p = new PixelData(drawn, color);
                p.itemPlaced = itemPlaced;
                return p;
            }
    );

    private static final StreamCodec<RegistryFriendlyByteBuf, PixelData[][]> GRID_CODEC = StreamCodec.of(
            (buf, grid) -> {
                // The bounds are fixed at 16 rather than read from the array, so each grid sent
                // must have at least 16 rows of 16 cells. Every cell costs a presence byte: a grid
                // with three drawn pixels whose colours are 0 to 127 takes 256 + 3 × 3 = 265
                // bytes.
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        PixelData data = grid[x][z];
                        boolean exists = data != null;
                        buf.writeBoolean(exists);
                        if (exists) PIXEL_CODEC.encode(buf, data);
                    }
                }
            },
            buf -> {
                // Decode always builds a fresh 16 by 16 array, and absent cells stay null.
                PixelData[][] grid = new PixelData[16][16];
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        boolean exists = buf.readBoolean();
                        grid[x][z] = exists ? PIXEL_CODEC.decode(buf) : null;
                    }
                }
                return grid;
            }
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncChalkData> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(HashMap::new, BlockPos.STREAM_CODEC, GRID_CODEC),
                    PacketSyncChalkData::chalkMap,
                    PacketSyncChalkData::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncChalkData msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientChalkCache.setClientData(msg.chalkMap());
        });
    }
}

/*
 * Stores ghost preview pixel grids per block position. Grids are set one block at a time and
 * removed over a rectangle of blocks that starts at an origin.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.common.data.PixelData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class ClientGhostRenderCache {
    // Pro ghost formy
    private static final Map<BlockPos, PixelData[][]> TEMPLATE_MAP = new HashMap<>();

    public static PixelData[][] get(BlockPos pos) {
        return TEMPLATE_MAP.get(pos);
    }

    public static void setTemplate(BlockPos pos, PixelData[][] pixels) {
        TEMPLATE_MAP.put(pos, pixels);
    }

    public static void clearAt(BlockPos origin, int pixelWidth, int pixelHeight) {
        // Pixel sizes become whole blocks by integer division, so a 40 by 16 pixel area clears 2
        // by 1 blocks and leaves the partial third block in place.
        int blocksX = pixelWidth / 16;
        int blocksZ = pixelHeight / 16;
        for (int x = 0; x < blocksX; x++)
            for (int z = 0; z < blocksZ; z++)
                TEMPLATE_MAP.remove(origin.offset(x, 0, z));
    }

    public static void clear() {
        TEMPLATE_MAP.clear();
    }
}

/*
 * Keeps the client's chalk pixel grids per block position and turns erased pixels into fading
 * entries. Before setClientData replaces the grids, it compares the old grids with the incoming
 * map and adds a fade for each pixel that was drawn and no longer is. cleanupFades later drops
 * fades whose duration has run out. Both use the level game time, or 0 when no level is loaded.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.common.data.PixelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class ClientChalkCache {
    // Pro dynamicke cache clientu
    private static final Map<BlockPos, PixelData[][]> CHALK_MAP = new HashMap<>();

    public static Set<BlockPos> getAllPositions() {
        return CHALK_MAP.keySet();
    }

    public static PixelData[][] get(BlockPos pos) {
        return CHALK_MAP.get(pos);
    }

    private static final List<FadingPixel> FADING_PIXELS = new ArrayList<>();
    private static final int FADE_TICKS = 55; // ~2.75 sec

    public static List<FadingPixel> getFadingPixels() {
        return FADING_PIXELS;
    }

    public static class FadingPixel {
        public BlockPos pos;
        public int x, z;
        public int color;
        public long startTick;
        public int durationTicks;
    }

    public static void cleanupFades(long nowTick) {
        // A fade started at tick 1000 with a duration of 55 is removed once nowTick reaches 1055.
        FADING_PIXELS.removeIf(p -> nowTick - p.startTick >= p.durationTicks);
    }

    public static void setClientData(Map<BlockPos, PixelData[][]> newMap) {
        long now = getClientTick();

        // This diff has to run before the clear below, because it walks the old grids. A position
        // missing from newMap fades every pixel it had drawn.
        for (Map.Entry<BlockPos, PixelData[][]> entry : CHALK_MAP.entrySet()) {
            BlockPos pos = entry.getKey();
            PixelData[][] oldGrid = entry.getValue();
            PixelData[][] newGrid = newMap.get(pos);
            if (oldGrid == null) continue;

            // Each grid is read as 16 by 16, one entry per pixel of the block's surface.
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {

                    PixelData oldPixel = oldGrid[x][z];
                    if (oldPixel == null || !oldPixel.drawn) continue;

                    PixelData newPixel = null;
                    if (newGrid != null) {
                        newPixel = newGrid[x][z];
                    }

                    boolean stillDrawn = (newPixel != null && newPixel.drawn);

                    if (!stillDrawn) {
                        addFade(pos, x, z, oldPixel.color, now);
                    }
                }
            }
        }

        // Replace LIVE cache afterwards
        CHALK_MAP.clear();
        CHALK_MAP.putAll(newMap);
    }

    private static void addFade(BlockPos pos, int x, int z, int color, long nowTick) {
        // A pixel that is already fading restarts with the new color and start tick instead of
        // gaining a second entry, so each position and pixel has at most one fade.
        for (FadingPixel p : FADING_PIXELS) {
            if (p.pos.equals(pos) && p.x == x && p.z == z) {
                p.color = color;
                p.startTick = nowTick;
                p.durationTicks = FADE_TICKS;
                return;
            }
        }

        FadingPixel fp = new FadingPixel();
        fp.pos = pos;
        fp.x = x;
        fp.z = z;
        fp.color = color;
        fp.startTick = nowTick;
        fp.durationTicks = FADE_TICKS;

        FADING_PIXELS.add(fp);
    }

    private static long getClientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 0L;
        return mc.level.getGameTime();
    }

}

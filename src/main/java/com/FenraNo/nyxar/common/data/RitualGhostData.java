package com.FenraNo.nyxar.common.data;

import com.FenraNo.nyxar.rituals.RitualPixelType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * Stores a Map of grid-position/template pairs for ghost block rendering.
 * Uses a Map keyed by BlockPos for efficient data operations.
 */
public class RitualGhostData {
    // Map from base anchor BlockPos to its RitualPixelType[][] template.
    private static final Map<BlockPos, RitualPixelType[][]> TEMPLATE_DEFINITION_MAP = new HashMap<>();

    /**
     * Get all block positions that have ghost blocks.
     */
    public static Set<BlockPos> getAllPositions() {
        // This is a live view of the keys. Removing from it removes templates, and changing the
        // map while iterating over it throws.
        return TEMPLATE_DEFINITION_MAP.keySet();
    }

    public static RitualPixelType[][] getTemplateDefinition(BlockPos pos) {
        return TEMPLATE_DEFINITION_MAP.get(pos);
    }

    /**
     * Set template definition for a block position.
     */
    public static void setTemplateDefinition(BlockPos pos, RitualPixelType[][] template) {
        // An existing template at the same position is replaced. The array is stored as given.
        TEMPLATE_DEFINITION_MAP.put(pos, template);
    }

    /**
     * Clear ghost blocks in the rectangle starting at origin.
     * width and height are in drawing-island pixels; ghost storage granularity is 16 pixels per block.
     */
    public static void clearAt(BlockPos origin, int width, int height) {
        // Integer division drops partial blocks. Width 40 clears 2 blocks and ignores the last 8
        // pixels, and any size under 16 clears nothing.
        int blocksX = width / 16;
        int blocksZ = height / 16;
        for (int x = 0; x < blocksX; x++) {
            for (int z = 0; z < blocksZ; z++) {
                // Only the origin's Y layer is cleared, and the height is applied along Z.
                BlockPos pos = origin.offset(x, 0, z);
                TEMPLATE_DEFINITION_MAP.remove(pos);
            }
        }
    }


    /**
     * Clear all ghost blocks.
     */
    public static void clear() {
        TEMPLATE_DEFINITION_MAP.clear();
    }
}

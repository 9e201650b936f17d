/*
 * Holds one ritual as read from JSON by Gson: its identity, activators, pattern image with its
 * color legend and sizes, effects, cast timing, book placement and JEI outputs. The pixel grid is
 * not part of the JSON; it is filled in afterwards from the image and read by getExpectedMask.
 */
package com.FenraNo.nyxar.rituals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RitualDefinition {
    
    public String id;
    public String name;
    public String description;
    public List<ActivatorData> activators = new ArrayList<>();

    
    public String image;


    public Map<String, RitualPixelType> legend;
    public int pixelWidth;
    public int pixelHeight;
    public int blockWidth;
    public int blockHeight;

    
    public List<RitualEffectData> effects;

    
    public int castDurationTicks = 100;
    public boolean customCastAnimation = false;

    
    /**
     * Marked transient so Gson neither reads nor writes it; it is indexed [x][z] and stays null
     * until the image is parsed.
     */
    public transient RitualPixelType[][] parsedPixels;

    public static class ActivatorData {
        public String type;
        public String value;

        public ActivatorData() {
        }

        public ActivatorData(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }


    public int manaCost = 0;

    public String age = "stone";
    public String path = "common";
    public int bookOrder = 0;
    public int accentColor = 0;

    // JEI output items
    public static class JeiOutputData {
        public String item;
        public int count = 1;
    }

    public static class JeiData {
        public List<JeiOutputData> outputs = new ArrayList<>();
    }

    public JeiData jei;

    /**
     * Marks each cell whose legend entry has type "chalk"; empty and unknown cells stay false.
     * Returns a 0×0 array when no pixels were parsed, and takes the height from the first column.
     */
    public boolean[][] getExpectedMask() {
        if (parsedPixels == null || parsedPixels.length == 0) {
            return new boolean[0][0];
        }
        int w = parsedPixels.length;
        int h = parsedPixels[0].length;
        boolean[][] mask = new boolean[w][h];
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < h; z++) {
                RitualPixelType px = parsedPixels[x][z];
                if (px != null && "chalk".equals(px.type)) {
                    mask[x][z] = true;
                }
            }
        }
        return mask;
    }
}

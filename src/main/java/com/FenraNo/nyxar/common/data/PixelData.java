package com.FenraNo.nyxar.common.data;

/**
 * Represents a single pixel in the drawing island.
 */
public class PixelData {
    /**
     * Whether this pixel has been drawn on by a player.
     */
    public boolean drawn;

    /**
     * The color of this pixel.
     */
    public int color;

    /**
     * Whether an item has been placed on this pixel.
     */
    public boolean itemPlaced;

    /**
     * itemPlaced always starts false. Only drawn and color come from the caller.
     */
    public PixelData(boolean drawn, int color) {
        this.drawn = drawn;
        this.color = color;
        this.itemPlaced = false;
    }
}

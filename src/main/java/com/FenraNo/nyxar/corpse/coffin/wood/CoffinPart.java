package com.FenraNo.nyxar.corpse.coffin.wood;

import net.minecraft.util.StringRepresentable;

/**
 * Where a driftwood log sits in a row of three: alone, or left, middle or right of the row.
 */
public enum CoffinPart implements StringRepresentable {
    SINGLE("single"),
    LEFT("left"),
    MIDDLE("middle"),
    RIGHT("right");

    private final String name;

    CoffinPart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}

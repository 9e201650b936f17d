// Stand-in for Minecraft's ChatFormatting (not the real game): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA(0x55FFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}

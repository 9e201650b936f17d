// Stand-in for Minecraft's ChatFormatting (not the real game): the names of the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA
}

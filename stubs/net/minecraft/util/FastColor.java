// Stand-in for Minecraft's FastColor (not the real game): packs colour channels into an int.
package net.minecraft.util;

public final class FastColor {
    public static final class ARGB32 {
        public static int color(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        }
    }
}

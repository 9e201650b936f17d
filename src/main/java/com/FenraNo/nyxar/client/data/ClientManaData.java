/*
 * Holds the local player's mana, maximum mana and path name as last received, and records the game
 * tick of the last change so callers can time displays from it. Until set is first called, the
 * values read 1000 of 1000 with path "none".
 */
package com.FenraNo.nyxar.client.data;

import net.minecraft.client.Minecraft;

public class ClientManaData {
    private static int mana = 1000;
    private static int maxMana = 1000;
    private static String manaPath = "none";
    private static long lastChangedTick = 0L;

    public static void set(int newMana, int newMaxMana, String newPath) {
        // Change detection compares the raw incoming values with the stored ones before clamping,
        // so a repeated negative mana counts as a change each time, because the stored value is 0.
        boolean changed =
                newMana != mana ||
                        newMaxMana != maxMana ||
                        !safePath(newPath).equals(manaPath);

        // Mana is kept at 0 or more and the maximum at 1 or more, then mana is capped at the
        // maximum; for example, set(1500, 0, ...) stores 1 of 1.
        mana = Math.max(0, newMana);
        maxMana = Math.max(1, newMaxMana);
        manaPath = safePath(newPath);

        if (mana > maxMana) {
            mana = maxMana;
        }

        if (changed) {
            Minecraft mc = Minecraft.getInstance();
            // Without a level, the previous change tick is kept.
            if (mc.level != null) {
                lastChangedTick = mc.level.getGameTime();
            }
        }
    }

    public static int getMana() {
        return mana;
    }

    public static int getMaxMana() {
        return maxMana;
    }

    public static String getManaPath() {
        return manaPath;
    }

    public static float getFraction() {
        if (maxMana <= 0) return 0.0F;
        return Math.max(0.0F, Math.min(1.0F, (float) mana / (float) maxMana));
    }

    public static boolean isFull() {
        return mana >= maxMana;
    }

    public static long getLastChangedTick() {
        return lastChangedTick;
    }

    private static String safePath(String path) {
        // " Fire " and "fire" normalize to the same value, so they do not count as a path change.
        if (path == null || path.isBlank()) {
            return "none";
        }
        return path.trim().toLowerCase();
    }
}

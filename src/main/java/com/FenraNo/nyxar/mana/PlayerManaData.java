/*
 * Holds one player's mana, maximum and path as public mutable fields, and clamp restores valid
 * ranges after direct edits.
 */
package com.FenraNo.nyxar.mana;

public class PlayerManaData {

    public static final int DEFAULT_MAX_MANA = 1000;
    public static final String DEFAULT_PATH = "none";

    public int mana = DEFAULT_MAX_MANA;
    public int maxMana = DEFAULT_MAX_MANA;
    public String manaPath = DEFAULT_PATH;

    public PlayerManaData() {
    }

    public PlayerManaData(int mana, int maxMana, String manaPath) {
        this.mana = Math.max(0, mana);
        // Raising maxMana to at least 1 means clamp never resets it to the default here.
        this.maxMana = Math.max(1, maxMana);
        this.manaPath = manaPath == null || manaPath.isBlank() ? DEFAULT_PATH : manaPath;

        clamp();
    }

    public void clamp() {
        // For example, mana 1200 with max 1000 becomes 1000, and a max of 0 first becomes 1000.
        if (maxMana <= 0) {
            maxMana = DEFAULT_MAX_MANA;
        }

        if (mana < 0) {
            mana = 0;
        }

        if (mana > maxMana) {
            mana = maxMana;
        }

        if (manaPath == null || manaPath.isBlank()) {
            manaPath = DEFAULT_PATH;
        }
    }

    public boolean isFull() {
        return mana >= maxMana;
    }
}

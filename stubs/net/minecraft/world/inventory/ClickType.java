// Stand-in for Minecraft's ClickType (not the real game): how a slot was clicked.
package net.minecraft.world.inventory;

/**
 * Only three of the game's click types exist here, so values such as SWAP are missing.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    THROW
}

// Stand-in for Minecraft's ItemDisplayContext (not the real game): where an item model is drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND
}

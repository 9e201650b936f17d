// Stand-in for Minecraft's RenderShape (not the real game): how a block would be drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}

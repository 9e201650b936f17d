// Stand-in for Minecraft's MoverType (not the real game): what moved an entity.
package net.minecraft.world.entity;

public enum MoverType {
    /**
     * Minecraft has more kinds.
     */
    SELF
}

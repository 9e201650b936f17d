// Stand-in for Minecraft's MobCategory (not the real game): the spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Minecraft has more categories.
     */
    MONSTER,
    MISC
}

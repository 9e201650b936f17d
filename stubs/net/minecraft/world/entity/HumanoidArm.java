// Stand-in for Minecraft's HumanoidArm (not the real game): a main arm side.
package net.minecraft.world.entity;

public enum HumanoidArm {
    /**
     * Only RIGHT; Minecraft also has LEFT.
     */
    RIGHT;
}

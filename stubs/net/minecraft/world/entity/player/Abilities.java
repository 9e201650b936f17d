// Stand-in for Minecraft's Abilities (not the real game): a player's creative-mode abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}

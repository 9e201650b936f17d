// Stand-in for Minecraft's Tier (not the real game): a tool material's durability and attack bonus.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}

// Stand-in for Minecraft's ItemAttributeModifiers (not the real game): the attack damage a weapon adds.
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double attackDamage) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0.0D);
}

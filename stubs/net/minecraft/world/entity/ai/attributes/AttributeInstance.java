// Stand-in for Minecraft's AttributeInstance (not the real game): one entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        // Base value only; Minecraft adds modifiers.
        return baseValue;
    }
}

// Stand-in for Minecraft's Attributes (not the real game): the attributes the mod's entities set.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("generic.max_health", 20.0D);
    public static final Attribute MOVEMENT_SPEED = new Attribute("generic.movement_speed", 0.7D);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("generic.knockback_resistance", 0.0D);
    public static final Attribute FOLLOW_RANGE = new Attribute("generic.follow_range", 32.0D);
    public static final Attribute ATTACK_DAMAGE = new Attribute("generic.attack_damage", 2.0D);
}

// Stand-in for Minecraft's HitResult (not the real game): what a look or click hit, and where.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    /**
     * Only BLOCK here; the game also has MISS and ENTITY.
     */
    public enum Type {
        BLOCK
    }
}

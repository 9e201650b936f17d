// Stand-in for Minecraft's Fluids (not the real game): the fluid kinds (the stand-in world holds no fluid blocks).
package net.minecraft.world.level.material;

import java.util.Set;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(Set.of());
}

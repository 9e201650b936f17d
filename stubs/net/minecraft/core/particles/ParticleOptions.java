// Stand-in for Minecraft's ParticleOptions (not the real game): what a particle call names; particles are dropped.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

// Stand-in for Minecraft's ProfilerFiller (not the real game): the profiler handed to reload listeners; records nothing.
package net.minecraft.util.profiling;

/**
 * This interface has no methods, unlike the game's profiler with push and pop.
 */
public interface ProfilerFiller {
}

// Stand-in for Minecraft's LevelAccessor (not the real game): what level events hand out (a Level here).
package net.minecraft.world.level;

/**
 * Adds nothing to BlockGetter here, unlike the game's interface.
 */
public interface LevelAccessor extends BlockGetter {
}

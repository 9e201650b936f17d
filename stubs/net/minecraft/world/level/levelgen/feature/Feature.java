// Stand-in for Minecraft's Feature (not the real game): a world-generation feature type; the mod only names the
// registry of them (no world generation runs here).
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<C> {
}

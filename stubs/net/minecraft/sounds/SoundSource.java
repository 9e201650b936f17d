// Stand-in for Minecraft's SoundSource (not the real game): the sound categories the mod plays in.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * This enum has only three of the game's categories, so values() and ordinals differ from the
     * game's.
     */
    BLOCKS,
    PLAYERS,
    WEATHER
}

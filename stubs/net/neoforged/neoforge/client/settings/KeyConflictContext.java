// Stand-in for NeoForge's KeyConflictContext (not the real NeoForge): when a key mapping counts as active.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    /** Active only while no screen is open. */
    IN_GAME;

    public boolean isActive() {
        return Minecraft.getInstance().screen == null;
    }
}

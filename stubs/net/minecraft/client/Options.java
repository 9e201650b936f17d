// Stand-in for Minecraft's Options (not the real game): the key mappings the mod reads and the hide-GUI toggle.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", KeyConflictContext.IN_GAME,
            InputConstants.getKey("key.mouse.left"), "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", KeyConflictContext.IN_GAME,
            InputConstants.getKey("key.mouse.right"), "key.categories.gameplay");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", KeyConflictContext.IN_GAME,
            InputConstants.getKey("key.keyboard.q"), "key.categories.inventory");
    /**
     * Only three mappings here. The game's list holds every vanilla control.
     */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyDrop};
    public boolean hideGui;

    /** Adds a mod's key mapping to the controls list (what RegisterKeyMappingsEvent does). */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }
}

// Stand-in for Minecraft's KeyMapping (not the real game): a named key binding whose state the keyboard and mouse handlers set.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, String category) {
        this.context = context;
        this.key = key;
        ALL.add(this);
    }

    /** Host: the keyboard or mouse handler reports a key going down or up. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.down = down;
            }
        }
    }

    public boolean isDown() {
        return down && context.isActive();
    }

    public InputConstants.Key getKey() {
        return key;
    }
}

// Stand-in for Minecraft's KeyboardHandler (not the real game): key events from the window: held-key state, key
// mappings while no screen is open, and the open screen's keyPressed / charTyped.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host: a key went down (GLFW_PRESS) or up (GLFW_RELEASE). */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        boolean down = action != GLFW.GLFW_RELEASE;
        minecraft.getWindow().setKeyHeld(key, down);
        InputConstants.Key mappingKey = new InputConstants.Key(InputConstants.Type.KEYSYM, key);
        Screen screen = minecraft.screen;
        if (!down) {
            KeyMapping.set(mappingKey, false);
        } else if (screen != null) {
            screen.keyPressed(key, scanCode, modifiers);
        } else {
            KeyMapping.set(mappingKey, true);
        }
    }

    /** Host: a character was typed; the open screen receives it. */
    public void charTyped(long window, int codePoint, int modifiers) {
        if (window != minecraft.getWindow().getWindow() || minecraft.screen == null) {
            return;
        }
        for (char character : Character.toChars(codePoint)) {
            minecraft.screen.charTyped(character, modifiers);
        }
    }
}

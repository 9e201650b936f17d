// Stand-in for Minecraft's InputConstants (not the real game): GLFW key codes, key names and the held-key state of the window.
package com.mojang.blaze3d.platform;

import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT;
    public static final int KEY_PAGEUP = GLFW.GLFW_KEY_PAGE_UP;
    public static final int KEY_PAGEDOWN = GLFW.GLFW_KEY_PAGE_DOWN;

    public static final Key UNKNOWN = new Key(Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN);

    private static final Map<String, Integer> NAMED_KEYS = Map.of(
            "escape", GLFW.GLFW_KEY_ESCAPE,
            "backspace", GLFW.GLFW_KEY_BACKSPACE,
            "enter", GLFW.GLFW_KEY_ENTER,
            "space", GLFW.GLFW_KEY_SPACE,
            "left", GLFW.GLFW_KEY_LEFT,
            "right", GLFW.GLFW_KEY_RIGHT,
            "page.up", GLFW.GLFW_KEY_PAGE_UP,
            "page.down", GLFW.GLFW_KEY_PAGE_DOWN);
    private static final Map<String, Integer> MOUSE_BUTTONS = Map.of(
            "left", GLFW.GLFW_MOUSE_BUTTON_LEFT,
            "right", GLFW.GLFW_MOUSE_BUTTON_RIGHT,
            "middle", GLFW.GLFW_MOUSE_BUTTON_MIDDLE);

    /** Reads a key name such as {@code key.keyboard.b} or {@code key.mouse.right}. */
    public static Key getKey(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.startsWith("key.keyboard.")) {
            String rest = lower.substring("key.keyboard.".length());
            if (rest.length() == 1 && Character.isLetterOrDigit(rest.charAt(0))) {
                return new Key(Type.KEYSYM, Character.toUpperCase(rest.charAt(0)));
            }
            Integer code = NAMED_KEYS.get(rest);
            if (code != null) {
                return new Key(Type.KEYSYM, code);
            }
        } else if (lower.startsWith("key.mouse.")) {
            Integer button = MOUSE_BUTTONS.get(lower.substring("key.mouse.".length()));
            if (button != null) {
                return new Key(Type.MOUSE, button);
            }
        }
        // Only single letters, digits and the names above are known here; the game knows every
        // GLFW key name.
        return UNKNOWN;
    }

    /** True while the key is held in the given window (the host presses and releases keys through the window). */
    public static boolean isKeyDown(long window, int key) {
        Window target = Window.byHandle(window);
        // The game asks GLFW for the key state instead.
        return target != null && target.isKeyHeld(key);
    }

    public enum Type {
        KEYSYM,
        MOUSE
    }

    /** A keyboard key (GLFW key code) or a mouse button. */
    public record Key(Type type, int value) {
    }
}

// Stand-in for Minecraft's Window (not the real game): a size, a GUI scale and the keys held; no real window is opened.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Window {
    private static final Map<Long, Window> BY_HANDLE = new ConcurrentHashMap<>();
    private static long nextHandle = 1L;

    private final long handle;
    private final Set<Integer> heldKeys = new HashSet<>();
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        synchronized (Window.class) {
            // Handles count up from 1; in the game the handle is the GLFW window pointer.
            this.handle = nextHandle++;
        }
        setSize(width, height, guiScale);
        BY_HANDLE.put(handle, this);
    }

    static Window byHandle(long handle) {
        return BY_HANDLE.get(handle);
    }

    public long getWindow() {
        return handle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return (width + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (height + guiScale - 1) / guiScale;
    }

    /** Host: sets the framebuffer size in pixels and the GUI scale. */
    public void setSize(int width, int height, int guiScale) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.guiScale = Math.max(1, guiScale);
    }

    /** Host: marks a keyboard key as held or released. */
    public void setKeyHeld(int key, boolean held) {
        if (held) {
            heldKeys.add(key);
        } else {
            heldKeys.remove(key);
        }
    }

    public boolean isKeyHeld(int key) {
        return heldKeys.contains(key);
    }
}

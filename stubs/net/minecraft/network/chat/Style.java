// Stand-in for Minecraft's Style (not the real game): a text style; nothing reads one here, so its settings are dropped.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    public Style withBold(Boolean value) {
        return this;
    }

    public Style withItalic(Boolean value) {
        return this;
    }

    public Style withUnderlined(Boolean value) {
        return this;
    }
}

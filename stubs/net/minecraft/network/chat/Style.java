// Stand-in for Minecraft's Style (not the real game): bold/italic/underlined flags and a colour; null means "inherit".
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);

    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Integer color;

    private Style(Boolean bold, Boolean italic, Boolean underlined, Integer color) {
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.color = color;
    }

    public Style withBold(Boolean value) {
        return new Style(value, italic, underlined, color);
    }

    public Style withItalic(Boolean value) {
        return new Style(bold, value, underlined, color);
    }

    public Style withUnderlined(Boolean value) {
        return new Style(bold, italic, value, color);
    }

    public Style withColor(ChatFormatting format) {
        return new Style(bold, italic, underlined, format.getColor());
    }

    /** This style's set values over the given parent's. */
    public Style applyTo(Style parent) {
        return new Style(bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, color != null ? color : parent.color);
    }
}

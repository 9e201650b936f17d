/*
 * Immutable set of packed ARGB colors, alpha in the top byte, that the book renderers read by
 * role: cover, pages, spine, ink, links, shadow and selection. defaultTheme returns the grimoire
 * palette, whose constants are listed in component order. withInkColor builds a copy that differs
 * only in inkColor, leaving the original unchanged. Values with an alpha below 0xFF, such as
 * spineShadowColor and selectionColor, are drawn partly see-through by the fill calls that use
 * them.
 */
package com.FenraNo.nyxar.book.client.renderer;

public record RitualBookTheme(
    int coverColor,
    int coverDarkColor,
    int coverEdgeColor,
    int pageColor,
    int pageLightColor,
    int pageDarkColor,
    int pageEdgeColor,
    int spineColor,
    int spineShadowColor,
    int inkColor,
    int mutedInkColor,
    int linkColor,
    int linkHoverColor,
    int shadowColor,
    int selectionColor
) {
    public static RitualBookTheme defaultTheme() {
        return grimoireTheme();
    }

    public static RitualBookTheme grimoireTheme() {
        return new RitualBookTheme(
            0xFF0E0D11,
            0xFF050507,
            0xFF2A2930,
            0xFFE6DDBD,
            0xFFF3E9C9,
            0xFFD3C7A2,
            0xFF9B8A63,
            0xFF09090B,
            0x99000000,
            0xFF1D1711,
            0xFF615742,
            0xFFE0B63C,
            0xFFFFD86B,
            0x77000000,
            0x44E0B63C
        );
    }

    public RitualBookTheme withInkColor(int inkColor) {
        // The arguments must stay in component order; the parameter shadows the field, so only
        // inkColor takes the new value.
        return new RitualBookTheme(
            coverColor,
            coverDarkColor,
            coverEdgeColor,
            pageColor,
            pageLightColor,
            pageDarkColor,
            pageEdgeColor,
            spineColor,
            spineShadowColor,
            inkColor,
            mutedInkColor,
            linkColor,
            linkHoverColor,
            shadowColor,
            selectionColor
        );
    }
}

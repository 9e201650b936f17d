/*
 * Bundles a theme with the calls that draw the book's frame and tab row, so the screen needs one
 * object to draw both. The theme is fixed at construction, may not be null, and is passed to every
 * drawing call. renderChrome draws the chrome first and the tabs second, so the tabs paint over
 * the chrome where they overlap.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.client.access.BookAccessState;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;

public final class RitualBookRenderer {
    private final RitualBookTheme theme;

    public RitualBookRenderer(RitualBookTheme theme) {
        this.theme = Objects.requireNonNull(theme);
    }

    public void renderChrome(
        GuiGraphics graphics,
        BookLayoutResult layout,
        RitualBookDefinition book,
        RitualBookTab currentTab,
        BookAccessState accessState,
        boolean canTurnBackward,
        boolean canTurnForward,
        int mouseX,
        int mouseY
    ) {
        BookChromeRenderer.render(graphics, layout, theme, mouseX, mouseY, canTurnBackward, canTurnForward);
        BookTabRenderer.render(graphics, layout, book.tabs(), currentTab, theme, accessState, mouseX, mouseY);
    }

    public RitualBookTheme theme() {
        return theme;
    }
}

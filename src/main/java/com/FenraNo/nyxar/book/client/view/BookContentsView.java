/*
 * Keeps the clickable areas of the contents page for the current tab between frames. render draws
 * the tab through BookContentsRenderer and stores the entry bounds it returns. mouseClicked and
 * hoveredEntry hit-test those stored bounds, so they reflect the last rendered frame and match
 * nothing while no tab is open. A primary click on an entry asks the navigation state to open it.
 */
package com.FenraNo.nyxar.book.client.view;

import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.navigation.BookNavigationState;
import com.FenraNo.nyxar.book.client.renderer.BookContentsRenderer;
import com.FenraNo.nyxar.book.client.renderer.RitualBookTheme;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;

public final class BookContentsView {
    private final BookNavigationState navigation;
    private final RitualBookTheme theme;

    /**
     * This list is replaced on every render. It starts empty, so input that arrives before the
     * first frame matches no entry.
     */
    private List<BookContentsRenderer.EntryBounds> entryBounds = List.of();

    public BookContentsView(
            BookNavigationState navigation,
            RitualBookTheme theme
    ) {
        this.navigation = Objects.requireNonNull(navigation);
        this.theme = Objects.requireNonNull(theme);
    }

    public void render(
            GuiGraphics graphics,
            BookLayoutResult layout,
            int mouseX,
            int mouseY
    ) {
        RitualBookTab tab = navigation.currentTab().orElse(null);

        // Clearing the bounds here stops clicks from opening entries of a tab that is no longer
        // shown.
        if (tab == null) {
            this.entryBounds = List.of();
            return;
        }

        BookContentsRenderer.RenderResult result = BookContentsRenderer.render(
                graphics,
                layout,
                tab,
                theme,
                mouseX,
                mouseY
        );

        this.entryBounds = result.entries();
    }

    public boolean mouseClicked(
            double mouseX,
            double mouseY,
            int button
    ) {
        // Only button 0 opens entries, and every other button is reported as not handled.
        if (button != 0) {
            return false;
        }

        // The first bound in list order that contains the point wins, so overlapping bounds
        // resolve to the earlier entry. hoveredEntry uses the same order.
        for (BookContentsRenderer.EntryBounds entryBound : entryBounds) {
            if (!entryBound.bounds().contains(mouseX, mouseY)) {
                continue;
            }

            navigation.openEntry(entryBound.entry().id());
            return true;
        }

        return false;
    }

    public RitualBookEntry hoveredEntry(
            double mouseX,
            double mouseY
    ) {
        for (BookContentsRenderer.EntryBounds entryBound : entryBounds) {
            if (entryBound.bounds().contains(mouseX, mouseY)) {
                return entryBound.entry();
            }
        }

        // A null result means the pointer is over no entry.
        return null;
    }

    public List<BookContentsRenderer.EntryBounds> entryBounds() {
        return entryBounds;
    }
}

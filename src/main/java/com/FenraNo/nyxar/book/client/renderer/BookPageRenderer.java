/*
 * Draws one page's elements through the per-element renderers chosen and positioned by
 * BookPageLayout, and sends mouse clicks and scrolls back to those same renderers. render computes
 * the layout and returns it inside RenderResult. mouseClicked and mouseScrolled reuse that stored
 * layout rather than laying the page out again, so they need the result of the latest render for
 * hits to match what is on screen. Events are offered in layout order, and the search stops at the
 * first element under the pointer whose renderer reports that it handled the event.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;
import com.FenraNo.nyxar.book.client.layout.BookPageLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;

public final class BookPageRenderer {
    private BookPageRenderer() {
    }

    public static RenderResult render(GuiGraphics graphics, RitualBookPage page, BookElementRenderContext context, RitualBookLayout.Rect bounds) {
        Objects.requireNonNull(graphics);
        Objects.requireNonNull(page);
        Objects.requireNonNull(context);
        Objects.requireNonNull(bounds);

        BookPageLayout.Result layout = BookPageLayout.layout(page.elements(), context, bounds);
        for (BookPageLayout.PositionedElement positioned : layout.elements()) {
            RitualBookLayout.Rect elementBounds = positioned.bounds();
            // Renderers receive only x, y and width; height comes from the layout's bounds and is
            // used only for hit-testing.
            positioned.renderer().render(positioned.element(), context, elementBounds.x(), elementBounds.y(), elementBounds.width());
        }
        return new RenderResult(layout);
    }

    /**
     * Elements whose bounds miss the pointer are skipped. Where elements overlap, the one earlier
     * in the layout gets the first chance. Returns false when no renderer handles the click.
     */
    public static boolean mouseClicked(RenderResult result, BookElementRenderContext context, double mouseX, double mouseY, int button) {
        for (BookPageLayout.PositionedElement positioned : result.layout().elements()) {
            if (!positioned.bounds().contains(mouseX, mouseY)) {
                continue;
            }
            if (positioned.renderer().mouseClicked(
                    positioned.element(),
                    context,
                    positioned.bounds().x(),
                    positioned.bounds().y(),
                    positioned.bounds().width(),
                    mouseX,
                    mouseY,
                    button)) {
                return true;
            }
        }
        return false;
    }

    public static boolean mouseScrolled(RenderResult result, BookElementRenderContext context, double mouseX, double mouseY, double scrollX, double scrollY) {
        for (BookPageLayout.PositionedElement positioned : result.layout().elements()) {
            if (!positioned.bounds().contains(mouseX, mouseY)) {
                continue;
            }
            if (positioned.renderer().mouseScrolled(
                    positioned.element(),
                    context,
                    positioned.bounds().x(),
                    positioned.bounds().y(),
                    positioned.bounds().width(),
                    mouseX,
                    mouseY,
                    scrollX,
                    scrollY)) {
                return true;
            }
        }
        return false;
    }

    public record RenderResult(BookPageLayout.Result layout) {
        /**
         * This has no positioned elements, so both event handlers return false. It can stand in
         * for a result before any page has been rendered.
         */
        public static RenderResult empty() {
            return new RenderResult(new BookPageLayout.Result(List.of(), 0));
        }
    }
}

/*
 * Lays out a single entry's elements as one continuous flow split into pages, then draws one page
 * at a time and routes mouse clicks and scrolls to the element under the cursor. Callers first
 * build a LayoutResult with layout, then call renderPage for a page index and keep the returned
 * PageRenderResult. That result is what mouseClicked and mouseScrolled read, so input is
 * hit-tested against the page most recently drawn. Element positions in the layout are relative to
 * the page and are turned into screen coordinates by adding the page origin.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.book.client.layout.ContinuousBookLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public final class ContinuousBookRenderer {
    private ContinuousBookRenderer() {
    }

    public static LayoutResult layout(RitualBookEntry entry, BookElementRenderContext context, RitualBookLayout.Rect pageBounds) {
        // The flow is computed from the page size only; the page's screen origin is applied later,
        // so the same layout serves pages at any position.
        ContinuousBookLayout.Result layout = ContinuousBookLayout.layout(
            entry.allElements(),
            context,
            pageBounds.width(),
            pageBounds.height()
        );
        return new LayoutResult(layout);
    }

    public static PageRenderResult renderPage(
        GuiGraphics graphics,
        LayoutResult layoutResult,
        BookElementRenderContext context,
        RitualBookLayout.Rect pageBounds,
        int pageIndex
    ) {
        // Element positions are page-relative, so each is offset by pageBounds' origin before its
        // renderer draws it.
        ContinuousBookLayout.Page page = layoutResult.layout().page(pageIndex);
        for (ContinuousBookLayout.PositionedElement positioned : page.elements()) {
            positioned.renderer().render(
                positioned.element(),
                context,
                pageBounds.x() + positioned.x(),
                pageBounds.y() + positioned.y(),
                positioned.width()
            );
        }
        return new PageRenderResult(pageBounds, page);
    }

    public static boolean mouseClicked(
        PageRenderResult pageResult,
        BookElementRenderContext context,
        double mouseX,
        double mouseY,
        int button
    ) {
        // Elements are tried in page order and the first renderer that returns true consumes the
        // click; elements whose box misses the point are skipped without being asked.
        for (ContinuousBookLayout.PositionedElement positioned : pageResult.page().elements()) {
            int absoluteX = pageResult.bounds().x() + positioned.x();
            int absoluteY = pageResult.bounds().y() + positioned.y();
            if (!contains(absoluteX, absoluteY, positioned.width(), positioned.height(), mouseX, mouseY)) {
                continue;
            }
            if (positioned.renderer().mouseClicked(
                positioned.element(),
                context,
                absoluteX,
                absoluteY,
                positioned.width(),
                mouseX,
                mouseY,
                button
            )) {
                return true;
            }
        }
        return false;
    }

    public static boolean mouseScrolled(
        PageRenderResult pageResult,
        BookElementRenderContext context,
        double mouseX,
        double mouseY,
        double scrollX,
        double scrollY
    ) {
        for (ContinuousBookLayout.PositionedElement positioned : pageResult.page().elements()) {
            int absoluteX = pageResult.bounds().x() + positioned.x();
            int absoluteY = pageResult.bounds().y() + positioned.y();
            if (!contains(absoluteX, absoluteY, positioned.width(), positioned.height(), mouseX, mouseY)) {
                continue;
            }
            if (positioned.renderer().mouseScrolled(
                positioned.element(),
                context,
                absoluteX,
                absoluteY,
                positioned.width(),
                mouseX,
                mouseY,
                scrollX,
                scrollY
            )) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int x, int y, int width, int height, double mouseX, double mouseY) {
        // Half-open box test: an element at x = 10 with width 20 accepts mouseX 29.9 but not 30,
        // so adjacent elements never both claim a point.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public record LayoutResult(ContinuousBookLayout.Result layout) {
        public int pageCount() {
            return layout.pageCount();
        }
    }

    public record PageRenderResult(RitualBookLayout.Rect bounds, ContinuousBookLayout.Page page) {
        public static PageRenderResult empty(RitualBookLayout.Rect bounds) {
            // A page with no elements, so both input handlers return false for it.
            return new PageRenderResult(bounds, new ContinuousBookLayout.Page(List.of(), 0));
        }
    }
}

/*
 * Stacks book elements top to bottom inside one page rectangle, asking each element's registered
 * renderer for its height at the page width and leaving a fixed gap after each. Elements that
 * start at or below the bottom are dropped, and the last one that starts is clipped to the space
 * left. The result pairs each element with its renderer and rectangle and reports the height used
 * from the page top.
 */
package com.FenraNo.nyxar.book.client.layout;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.registry.BookElementRendererRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 书页纵向排版器：按 renderer 给出的高度决定元素在页面中的占位。
 */
public final class BookPageLayout {
    public static final int ELEMENT_GAP = 5;

    private BookPageLayout() {
    }

    public static Result layout(List<BookElement> elements, BookElementRenderContext context, RitualBookLayout.Rect bounds) {
        List<PositionedElement> positioned = new ArrayList<>();
        int currentY = bounds.y();
        for (BookElement element : elements) {
            int remainingHeight = bounds.bottom() - currentY;
            // Once the cursor reaches or passes the bottom, this element and all later ones are
            // left out.
            if (remainingHeight <= 0) {
                break;
            }
            BookElementRenderer<BookElement> renderer = findRenderer(element);
            // Negative renderer heights count as zero; a height above the space left is cut down,
            // so the last element can be shorter than its renderer asked for.
            int height = Math.max(0, renderer.getHeight(element, context, bounds.width()));
            if (height > remainingHeight) {
                height = remainingHeight;
            }
            RitualBookLayout.Rect elementBounds = new RitualBookLayout.Rect(bounds.x(), currentY, bounds.width(), height);
            positioned.add(new PositionedElement(element, renderer, elementBounds));
            // The gap follows every element, including the last, so usedHeight ends 5 pixels past
            // the final element.
            currentY += height + ELEMENT_GAP;
        }
        // Two elements of 20 and 30 on a tall page give 20 + 5 + 30 + 5 = 60.
        return new Result(List.copyOf(positioned), Math.max(0, currentY - bounds.y()));
    }

    @SuppressWarnings("unchecked")
    private static BookElementRenderer<BookElement> findRenderer(BookElement element) {
        // A missing renderer throws here, whereas ContinuousBookLayout skips such elements.
        return (BookElementRenderer<BookElement>) BookElementRendererRegistry.find(element.type())
                .orElseThrow(() -> new IllegalStateException("No renderer registered for book element type: " + element.type().id()));
    }

    public record PositionedElement(BookElement element, BookElementRenderer<BookElement> renderer, RitualBookLayout.Rect bounds) {
    }

    public record Result(List<PositionedElement> elements, int usedHeight) {
        public boolean isEmpty() {
            return elements.isEmpty();
        }
    }
}

/*
 * Draws a horizontal rule between a top and a bottom margin. The reported height is the two
 * margins plus the thickness, so the space reserved matches what is drawn.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.DividerElement;

public final class DividerElementRenderer implements BookElementRenderer<DividerElement> {
    @Override
    public int getHeight(DividerElement element, BookElementRenderContext context, int width) {
        return element.marginTop() + element.thickness() + element.marginBottom();
    }

    @Override
    public void render(DividerElement element, BookElementRenderContext context, int x, int y, int width) {
        int lineY = y + element.marginTop();
        context.graphics().fill(x, lineY, x + width, lineY + element.thickness(), element.color());
        // A one-pixel rule wider than 24 gets a faint second line just below it, inset 12 pixels
        // at each end. For narrower rules that span would be empty or reversed.
        if (element.thickness() == 1 && width > 24) {
            context.graphics().fill(x + 12, lineY + 1, x + width - 12, lineY + 2, 0x22715A3D);
        }
    }
}

/*
 * Reserves vertical space on a book page: its height comes straight from the element, and
 * rendering draws nothing.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.SpacerElement;

public final class SpacerElementRenderer implements BookElementRenderer<SpacerElement> {
   @Override
   public int getHeight(final SpacerElement element, final BookElementRenderContext context, final int contentWidth) {
      // The value is used as given, with no scaling or minimum, so it sets the exact gap.
      return element.height();
   }

   @Override
   public void render(final SpacerElement element, final BookElementRenderContext context, final int x, final int y, final int contentWidth) {
   }
}

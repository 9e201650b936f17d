/*
 * Contract for drawing one element type inside a book page. Callers ask for the element's height
 * at a given maximum width to lay the page out, then call render with the left, top and width of
 * its box. The click and scroll hooks receive the same box and return false unless a renderer
 * overrides them.
 */
package com.FenraNo.nyxar.api.book.client;

import com.FenraNo.nyxar.api.book.element.BookElement;

/**
 * 资料书页面自定义元素渲染器
 */
public interface BookElementRenderer<T extends BookElement> {

    int getHeight(T element, BookElementRenderContext context, int maxWidth);

    void render(T element, BookElementRenderContext context, int left, int top, int width);

    default boolean mouseClicked(T element, BookElementRenderContext context, int left, int top, int width,
                                 double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(T element, BookElementRenderContext context, int left, int top, int width,
                                  double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }
}

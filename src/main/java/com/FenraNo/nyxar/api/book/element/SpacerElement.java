/*
 * Blank vertical gap with a height that cannot be negative; a height of zero is allowed.
 */
package com.FenraNo.nyxar.api.book.element;

/**
 * 空白间距元素
 */
public record SpacerElement(int height) implements BookElement {
    public SpacerElement {
        if (height < 0) {
            throw new IllegalArgumentException("height cannot be negative");
        }
    }

    @Override
    public BookElementType<SpacerElement> type() {
        return BookElementTypeRegistryHolder.SPACER;
    }
}

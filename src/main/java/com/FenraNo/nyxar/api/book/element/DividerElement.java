/*
 * Horizontal rule element with a packed int colour, a positive thickness, and margins above and
 * below that cannot be negative.
 */
package com.FenraNo.nyxar.api.book.element;

/**
 * 水平分隔线条目
 */
public record DividerElement(int color, int thickness, int marginTop, int marginBottom) implements BookElement {

    public DividerElement {
        if (thickness <= 0) {
            throw new IllegalArgumentException("thickness must be greater than zero");
        }
        if (marginTop < 0) {
            throw new IllegalArgumentException("marginTop cannot be negative");
        }
        if (marginBottom < 0) {
            throw new IllegalArgumentException("marginBottom cannot be negative");
        }
    }

    /**
     * Default divider: the fixed colour value, a thickness of 1, and a margin of 4 on each side.
     */
    public DividerElement() {
        this(0xFF6E5538, 1, 4, 4);
    }

    @Override
    public BookElementType<DividerElement> type() {
        return BookElementTypeRegistryHolder.DIVIDER;
    }
}

/*
 * Markdown text element with an optional width limit, which may be zero but not negative.
 */
package com.FenraNo.nyxar.api.book.element;

import java.util.Objects;

/**
 * Markdown 文本元素
 */
public record MarkdownElement(String markdown, int maxWidth) implements BookElement {
    public MarkdownElement {
        Objects.requireNonNull(markdown);
        if (maxWidth < 0) {
            throw new IllegalArgumentException("maxWidth cannot be negative");
        }
    }

    /**
     * The one-argument form passes 0 as the maxWidth, which the constructor accepts because only
     * negative values throw.
     */
    public MarkdownElement(String markdown) {
        this(markdown, 0);
    }

    @Override
    public BookElementType<MarkdownElement> type() {
        return BookElementTypeRegistryHolder.MARKDOWN;
    }
}

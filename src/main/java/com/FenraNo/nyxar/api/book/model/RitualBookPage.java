/*
 * One page: an anchor string, which is empty when unset, and an immutable list of elements.
 */
package com.FenraNo.nyxar.api.book.model;

import com.FenraNo.nyxar.api.book.element.BookElement;

import java.util.List;
import java.util.Objects;

/**
 * 条目内单页内容
 */
public record RitualBookPage(String anchor, List<BookElement> elements) {
    public RitualBookPage {
        Objects.requireNonNull(anchor);
        // Stores an unmodifiable copy; a null list or a null element throws.
        elements = List.copyOf(elements);
    }

    public RitualBookPage(List<BookElement> elements) {
        this("", elements);
    }

    public boolean hasAnchor() {
        // An anchor made only of whitespace counts as no anchor.
        return !anchor.isBlank();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }
}

/*
 * Accumulates a page's anchor and an ordered list of elements, then snapshots the list into a
 * RitualBookPage at build. The markdown, spacer and divider shortcuts delegate to the
 * RitualBookElements factories.
 */
package com.FenraNo.nyxar.api.book.builder;

import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Fluent builder for a page made from reusable book elements.
 */
public final class RitualBookPageBuilder {
    /**
     * Elements keep insertion order, which is the order in which they are handed to
     * RitualBookPage.
     */
    private final List<BookElement> elements = new ArrayList<>();
    private String anchor = "";

    private RitualBookPageBuilder() {
    }

    public static RitualBookPageBuilder page() {
        return new RitualBookPageBuilder();
    }

    public RitualBookPageBuilder anchor(String anchor) {
        this.anchor = Objects.requireNonNull(anchor);
        return this;
    }

    public RitualBookPageBuilder element(BookElement element) {
        elements.add(Objects.requireNonNull(element));
        return this;
    }

    public RitualBookPageBuilder elements(
            Collection<? extends BookElement> elements
    ) {
        // The collection's contents are not null-checked here; List.copyOf in build throws on a
        // null element.
        this.elements.addAll(elements);
        return this;
    }

    public RitualBookPageBuilder markdown(String markdown) {
        return element(RitualBookElements.markdown(markdown));
    }

    public RitualBookPageBuilder markdown(
            String markdown,
            int maxWidth
    ) {
        return element(RitualBookElements.markdown(markdown, maxWidth));
    }

    public RitualBookPageBuilder spacer(int height) {
        return element(RitualBookElements.spacer(height));
    }

    public RitualBookPageBuilder divider() {
        return element(RitualBookElements.divider());
    }

    public RitualBookPage build() {
        // Copying the list lets the same builder keep collecting elements after a page is built.
        return new RitualBookPage(anchor, List.copyOf(elements));
    }
}

/*
 * Entry within a tab: metadata plus an immutable list of pages, laid out either as separate pages
 * or as one continuous flow. Helper methods give page access with bounds checks, a flat list of
 * all elements, and lookup by anchor.
 */
package com.FenraNo.nyxar.api.book.model;

import com.FenraNo.nyxar.api.book.element.BookElement;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 资料书条目定义
 */
public record RitualBookEntry(
        ResourceLocation id,
        ResourceLocation tabId,
        Component title,
        Component summary,
        RitualBookIcon icon,
        int order,
        boolean hidden,
        List<RitualBookPage> pages,
        BookPageFlow pageFlow
) {
    public RitualBookEntry {
        Objects.requireNonNull(id);
        Objects.requireNonNull(tabId);
        Objects.requireNonNull(title);
        Objects.requireNonNull(summary);
        Objects.requireNonNull(icon);
        Objects.requireNonNull(pageFlow);
        // Reassigning the field in the compact constructor stores an unmodifiable copy; a null
        // list or a null page throws.
        pages = List.copyOf(pages);
    }

    public Optional<RitualBookPage> page(int index) {
        // An index out of range, negative or past the end, gives an empty result instead of
        // throwing. With 3 pages, index 3 is empty.
        if (index < 0 || index >= pages.size()) {
            return Optional.empty();
        }
        return Optional.of(pages.get(index));
    }

    public boolean continuous() {
        return pageFlow == BookPageFlow.CONTINUOUS;
    }

    public List<BookElement> allElements() {
        // Elements are returned in page order, with each page's elements kept in their own order.
        return pages.stream()
                .flatMap(page -> page.elements().stream())
                .toList();
    }

    /**
     * 根据页锚点查找页面索引，找不到返回空
     */
    public Optional<Integer> findPageByAnchor(String anchor) {
        // A blank anchor never matches, so pages with the default empty anchor cannot be found
        // this way; the first page with an equal anchor wins.
        if (anchor == null || anchor.isBlank()) {
            return Optional.empty();
        }
        for (int index = 0; index < pages.size(); index++) {
            RitualBookPage page = pages.get(index);
            if (anchor.equals(page.anchor())) {
                return Optional.of(index);
            }
        }
        return Optional.empty();
    }

    public int pageCount() {
        return pages.size();
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }
}

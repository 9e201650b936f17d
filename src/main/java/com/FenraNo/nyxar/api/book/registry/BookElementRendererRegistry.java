/*
 * Holds one client renderer per book element type in an insertion-ordered static map. register
 * binds a renderer to a type with the same element parameter, so find can return it under that
 * type. clear empties the map so renderers can be registered again.
 */
package com.FenraNo.nyxar.api.book.registry;

import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.element.BookElementType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class BookElementRendererRegistry {

    private static final Map<BookElementType<?>, BookElementRenderer<?>> RENDERERS = new LinkedHashMap<>();

    private BookElementRendererRegistry() {}

    public static synchronized <T extends BookElement> void register(
            BookElementType<T> type,
            BookElementRenderer<T> renderer
    ) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(renderer);
        // Keyed by the type object itself rather than its id; the first renderer for a type stays
        // and a second one throws.
        BookElementRenderer<?> previous = RENDERERS.putIfAbsent(type, renderer);
        if (previous != null) {
            throw new IllegalStateException("Renderer already registered for book element type: "
                    + type.id());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends BookElement> Optional<BookElementRenderer<T>> find(BookElementType<T> type) {
        return Optional.ofNullable((BookElementRenderer<T>) RENDERERS.get(type));
    }

    public static synchronized void clear() {
        RENDERERS.clear();
    }
}

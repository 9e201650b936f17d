/*
 * Maps element type ids to element types and loads the seven built-in types lazily. bootstrap runs
 * once under the class lock, and find and values call it first, so lookups see the built-ins.
 * register can add further types either before or after bootstrap, but every id may be used only
 * once.
 */
package com.FenraNo.nyxar.api.book.registry;

import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.element.BookElementType;
import com.FenraNo.nyxar.api.book.element.BookElementTypeRegistryHolder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class BookElementTypeRegistry {

    private static final Map<ResourceLocation, BookElementType<?>> TYPES = new LinkedHashMap<>();
    /**
     * Set only after all seven built-ins were registered.
     */
    private static boolean initialized;

    private BookElementTypeRegistry() {}

    public static synchronized void bootstrap() {
        if (initialized) {
            return;
        }

        // If a built-in id is already taken, register throws here, initialized stays false, and
        // each later bootstrap throws again at that id.
        register(BookElementTypeRegistryHolder.MARKDOWN);
        register(BookElementTypeRegistryHolder.IMAGE);
        register(BookElementTypeRegistryHolder.ITEM);
        register(BookElementTypeRegistryHolder.RITUAL);
        register(BookElementTypeRegistryHolder.ACTIVATOR);
        register(BookElementTypeRegistryHolder.DIVIDER);
        register(BookElementTypeRegistryHolder.SPACER);
        initialized = true;
    }

    public static synchronized <T extends BookElement> BookElementType<T> register(BookElementType<T> type) {
        Objects.requireNonNull(type);
        // Keyed by type.id(), so two distinct type objects with the same id conflict and the first
        // one is kept.
        BookElementType<?> previous = TYPES.putIfAbsent(type.id(), type);
        if (previous != null) {
            throw new IllegalStateException("Book element type already registered: " + type.id());
        }
        return type;
    }

    public static Optional<BookElementType<?>> find(ResourceLocation id) {
        bootstrap();
        return Optional.ofNullable(TYPES.get(id));
    }

    public static Collection<BookElementType<?>> values() {
        bootstrap();
        // Snapshot in registration order, with built-ins first unless other types were registered
        // before bootstrap ran.
        return List.copyOf(TYPES.values());
    }
}

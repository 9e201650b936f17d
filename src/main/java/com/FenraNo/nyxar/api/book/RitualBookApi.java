/*
 * Static facade over the ritual book registries with a one-shot initialization phase. Content
 * providers are queued with registerProvider. Then initialize bootstraps the element types, runs
 * every queued provider in queue order against one shared registration context, and freezes the
 * book registry. The initialized and initializing flags, guarded by the class lock, reject late
 * providers and re-entrant initialization. The register and find methods pass straight through to
 * RitualBookRegistry; the builder overloads build first, so builder checks run before the registry
 * sees the result.
 */
package com.FenraNo.nyxar.api.book;

import com.FenraNo.nyxar.api.book.builder.RitualBookBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.api.book.provider.RitualBookContentProvider;
import com.FenraNo.nyxar.api.book.provider.RitualBookRegistrationContext;
import com.FenraNo.nyxar.api.book.registry.BookElementTypeRegistry;
import com.FenraNo.nyxar.api.book.registry.RitualBookRegistry;
import com.FenraNo.nyxar.api.book.registry.RitualBookRitualEntryRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Entry point for registering ritual book content.
 */
public final class RitualBookApi {
    /**
     * Providers in registration order; within this class, only initialize reads them.
     */
    private static final List<RitualBookContentProvider> PROVIDERS = new ArrayList<>();
    private static boolean initialized;
    /**
     * True only while initialize is running providers, so a provider that queues another provider
     * or calls initialize again is rejected.
     */
    private static boolean initializing;

    private RitualBookApi() {
    }

    public static synchronized void registerProvider(RitualBookContentProvider provider) {
        Objects.requireNonNull(provider);
        // Once initialized is set, initialize returns early, so a provider queued now would never
        // run; the call fails instead.
        if (initialized || initializing) {
            throw new IllegalStateException("Ritual book providers can no longer be registered");
        }
        PROVIDERS.add(provider);
    }

    public static RitualBookDefinition registerBook(RitualBookDefinition book) {
        return RitualBookRegistry.registerBook(book);
    }

    /**
     * Bind a ritual to a book entry.
     */
    public static void registerRitualEntry(
            ResourceLocation ritualId,
            ResourceLocation entryId
    ) {
        RitualBookRitualEntryRegistry.register(ritualId, entryId);
    }

    public static RitualBookDefinition registerBook(RitualBookBuilder builder) {
        return registerBook(builder.build());
    }

    public static RitualBookTab registerTab(
            ResourceLocation bookId,
            RitualBookTab tab
    ) {
        return RitualBookRegistry.registerTab(bookId, tab);
    }

    public static RitualBookTab registerTab(
            ResourceLocation bookId,
            RitualBookTabBuilder builder
    ) {
        return registerTab(bookId, builder.build());
    }

    public static RitualBookEntry registerEntry(
            ResourceLocation bookId,
            RitualBookEntry entry
    ) {
        return RitualBookRegistry.registerEntry(bookId, entry);
    }

    public static RitualBookEntry registerEntry(
            ResourceLocation bookId,
            RitualBookEntryBuilder builder
    ) {
        return registerEntry(bookId, builder.build());
    }

    public static Optional<RitualBookDefinition> findBook(
            ResourceLocation bookId
    ) {
        return RitualBookRegistry.findBook(bookId);
    }

    public static RitualBookDefinition requireBook(
            ResourceLocation bookId
    ) {
        return RitualBookRegistry.requireBook(bookId);
    }

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // The class lock is reentrant, so a provider that calls initialize on the same thread
        // reaches this check and fails instead of deadlocking.
        if (initializing) {
            throw new IllegalStateException(
                    "Recursive ritual book API initialization"
            );
        }

        initializing = true;
        try {
            BookElementTypeRegistry.bootstrap();
            RitualBookRegistrationContext context =
                    new RitualBookRegistrationContext();
            for (RitualBookContentProvider provider : PROVIDERS) {
                provider.register(context);
            }
            // Freezing happens only after every provider has registered without throwing.
            RitualBookRegistry.freeze();
            initialized = true;
        } finally {
            // Cleared even on failure. Because initialized stays false, a later initialize call
            // runs the whole provider list again from the first provider.
            initializing = false;
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}

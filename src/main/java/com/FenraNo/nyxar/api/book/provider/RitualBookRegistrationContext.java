/*
 * Gives content providers one object for adding books, tabs and entries, with each call passed
 * straight to RitualBookRegistry's static methods. Builder overloads call build() and forward the
 * result. The registry needs a book before its tabs and a tab before its entries, so calls must
 * follow that order. Every call fails with IllegalStateException once the registry is frozen.
 */
package com.FenraNo.nyxar.api.book.provider;

import com.FenraNo.nyxar.api.book.builder.RitualBookBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.api.book.registry.RitualBookRegistry;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class RitualBookRegistrationContext {

    public RitualBookDefinition registerBook(RitualBookDefinition book) {
        return RitualBookRegistry.registerBook(book);
    }

    public RitualBookDefinition registerBook(RitualBookBuilder builder) {
        // requireNonNull throws NullPointerException for a null builder before build() or the
        // registry is reached.
        return registerBook(Objects.requireNonNull(builder).build());
    }

    public RitualBookTab registerTab(ResourceLocation bookId, RitualBookTab tab) {
        return RitualBookRegistry.registerTab(bookId, tab);
    }

    public RitualBookTab registerTab(ResourceLocation bookId, RitualBookTabBuilder builder) {
        return registerTab(bookId, Objects.requireNonNull(builder).build());
    }

    /**
     * The entry's own tab id must name a tab already registered in bookId, and its id must be new
     * across the whole book.
     */
    public RitualBookEntry registerEntry(ResourceLocation bookId, RitualBookEntry entry) {
        return RitualBookRegistry.registerEntry(bookId, entry);
    }

    public RitualBookEntry registerEntry(ResourceLocation bookId, RitualBookEntryBuilder builder) {
        return registerEntry(bookId, Objects.requireNonNull(builder).build());
    }
}

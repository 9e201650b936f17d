/*
 * Links each ritual id to the id of the book entry that describes it. A ritual can have at most
 * one entry, while several rituals may point at the same entry because only the ritual key is
 * checked for duplicates.
 */
package com.FenraNo.nyxar.api.book.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class RitualBookRitualEntryRegistry {

    private static final Map<ResourceLocation, ResourceLocation> ENTRIES = new LinkedHashMap<>();

    private RitualBookRitualEntryRegistry() {}

    public static synchronized void register(ResourceLocation ritualId, ResourceLocation entryId) {
        Objects.requireNonNull(ritualId);
        Objects.requireNonNull(entryId);
        // The first link for a ritual is kept and a second one throws.
        ResourceLocation previous = ENTRIES.putIfAbsent(ritualId, entryId);
        if (previous != null) {
            throw new IllegalStateException("Ritual already has a book entry: " + ritualId);
        }
    }

    public static synchronized Optional<ResourceLocation> findEntry(ResourceLocation ritualId) {
        return Optional.ofNullable(ENTRIES.get(ritualId));
    }

    /**
     * Drops every link so rituals can be linked again.
     */
    public static synchronized void clear() {
        ENTRIES.clear();
    }
}

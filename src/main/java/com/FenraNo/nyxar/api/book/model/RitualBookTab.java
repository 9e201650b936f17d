/*
 * Tab that holds its entries, copied and sorted at construction by order and then by id string, so
 * findEntry returns the first match in that order.
 */
package com.FenraNo.nyxar.api.book.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 资料书的页签描述
 */
public record RitualBookTab(
        ResourceLocation id,
        Component title,
        Component description,
        RitualBookIcon icon,
        int color,
        int order,
        List<RitualBookEntry> entries
) {
    public RitualBookTab {
        Objects.requireNonNull(id);
        Objects.requireNonNull(title);
        Objects.requireNonNull(description);
        Objects.requireNonNull(icon);
        List<RitualBookEntry> sortedEntries = new ArrayList<>(entries);
        // Entries with orders 5 and 1 sort as 1, then 5; entries with equal orders fall back to
        // comparing their ids as strings.
        sortedEntries.sort(Comparator.comparingInt(RitualBookEntry::order)
                .thenComparing(entry -> entry.id().toString()));
        entries = List.copyOf(sortedEntries);
    }

    public Optional<RitualBookEntry> findEntry(ResourceLocation entryId) {
        return entries.stream().filter(entry -> entry.id().equals(entryId)).findFirst();
    }

    /**
     * Emptiness depends only on the entry count, so hidden entries still count.
     */
    public boolean isEmpty() {
        return entries.isEmpty();
    }
}

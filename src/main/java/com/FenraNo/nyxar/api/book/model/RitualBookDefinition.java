/*
 * Top-level book model that holds the book's identity, display text, icon, introduction pages and
 * tabs. The tabs are copied and sorted once at construction, by order and then by id string, so
 * iteration and lookups follow that fixed order. The finder methods search the sorted tabs and
 * return the first match when ids repeat.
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
 * 资料书定义
 */
public final class RitualBookDefinition {
    private final ResourceLocation id;
    private final Component title;
    private final Component subtitle;
    private final RitualBookIcon icon;
    private final List<RitualBookPage> introductionPages;
    private final List<RitualBookTab> tabs;

    public RitualBookDefinition(ResourceLocation id,
                                Component title,
                                Component subtitle,
                                RitualBookIcon icon,
                                List<RitualBookPage> introductionPages,
                                List<RitualBookTab> tabs) {
        this.id = Objects.requireNonNull(id);
        this.title = Objects.requireNonNull(title);
        this.subtitle = Objects.requireNonNull(subtitle);
        this.icon = Objects.requireNonNull(icon);
        // List.copyOf stores an unmodifiable copy and throws if the list or any page in it is
        // null.
        this.introductionPages = List.copyOf(introductionPages);
        List<RitualBookTab> sortedTabs = new ArrayList<>(tabs);
        // The id string breaks ties between equal orders. For example, two tabs with order 0 and
        // ids a:z and a:b end up as a:b, then a:z.
        sortedTabs.sort(Comparator.comparingInt(RitualBookTab::order)
                .thenComparing(tab -> tab.id().toString()));
        this.tabs = List.copyOf(sortedTabs);
    }

    public ResourceLocation id() {
        return id;
    }

    public Component title() {
        return title;
    }

    public Component subtitle() {
        return subtitle;
    }

    public RitualBookIcon icon() {
        return icon;
    }

    public List<RitualBookPage> introductionPages() {
        return introductionPages;
    }

    public List<RitualBookTab> tabs() {
        return tabs;
    }

    public Optional<RitualBookTab> findTab(ResourceLocation tabId) {
        return tabs.stream().filter(tab -> tab.id().equals(tabId)).findFirst();
    }

    /**
     * Walks the tabs in sorted order and each tab's entries in their own order, so a repeated
     * entry id resolves to its earliest occurrence.
     */
    public Optional<RitualBookEntry> findEntry(ResourceLocation entryId) {
        return tabs.stream()
                .flatMap(tab -> tab.entries().stream())
                .filter(entry -> entry.id().equals(entryId))
                .findFirst();
    }

    /**
     * Returns the tab that holds the entry, using the same first-match order as findEntry.
     */
    public Optional<RitualBookTab> findEntryTab(ResourceLocation entryId) {
        return tabs.stream()
                .filter(tab -> tab.entries().stream().anyMatch(entry -> entry.id().equals(entryId)))
                .findFirst();
    }

    /**
     * True only when there are no introduction pages and no tabs. Tabs that have no entries still
     * count as content.
     */
    public boolean isEmpty() {
        return introductionPages.isEmpty() && tabs.isEmpty();
    }
}

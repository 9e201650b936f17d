/*
 * Collects a tab's id, display texts, icon, color, order and entries, then produces an immutable
 * RitualBookTab. Every added entry must name this tab's id as its tabId, so a tab never holds an
 * entry that claims a different tab. Entries given as builders are assigned this tab before they
 * are built. Prebuilt entries are checked and rejected on a mismatch.
 */
package com.FenraNo.nyxar.api.book.builder;

import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookIcon;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Fluent builder for a ritual book chapter tab.
 */
public final class RitualBookTabBuilder {
    private final ResourceLocation id;
    private final List<RitualBookEntry> entries = new ArrayList<>();

    private Component title = Component.empty();
    private Component description = Component.empty();
    private RitualBookIcon icon = RitualBookIcon.empty();
    /**
     * Default color used when color is never called; color accepts any int without checking.
     */
    private int color = -9021382;
    private int order;

    private RitualBookTabBuilder(ResourceLocation id) {
        this.id = Objects.requireNonNull(id);
    }

    public static RitualBookTabBuilder tab(ResourceLocation id) {
        return new RitualBookTabBuilder(id);
    }

    public static RitualBookTabBuilder tab(String id) {
        return tab(ResourceLocation.parse(id));
    }

    public RitualBookTabBuilder title(Component title) {
        this.title = Objects.requireNonNull(title);
        return this;
    }

    public RitualBookTabBuilder title(String title) {
        return title(Component.literal(title));
    }

    public RitualBookTabBuilder translatedTitle(String translationKey) {
        return title(Component.translatable(translationKey));
    }

    public RitualBookTabBuilder description(Component description) {
        this.description = Objects.requireNonNull(description);
        return this;
    }

    public RitualBookTabBuilder description(String description) {
        return description(Component.literal(description));
    }

    public RitualBookTabBuilder translatedDescription(String translationKey) {
        return description(Component.translatable(translationKey));
    }

    public RitualBookTabBuilder icon(RitualBookIcon icon) {
        this.icon = Objects.requireNonNull(icon);
        return this;
    }

    public RitualBookTabBuilder icon(Item item) {
        return icon(RitualBookIcon.item(item));
    }

    public RitualBookTabBuilder color(int color) {
        this.color = color;
        return this;
    }

    public RitualBookTabBuilder order(int order) {
        this.order = order;
        return this;
    }

    public RitualBookTabBuilder entry(RitualBookEntry entry) {
        Objects.requireNonNull(entry);
        // For example, in tab nyxar:basics, an entry with id nyxar:heal whose tabId is
        // nyxar:advanced throws "Entry nyxar:heal belongs to tab nyxar:advanced, not
        // nyxar:basics".
        if (!entry.tabId().equals(id)) {
            throw new IllegalArgumentException(
                    "Entry " + entry.id()
                            + " belongs to tab " + entry.tabId()
                            + ", not " + id
            );
        }
        entries.add(entry);
        return this;
    }

    public RitualBookTabBuilder entry(RitualBookEntryBuilder entryBuilder) {
        // Sets this tab's id on the passed builder first, overwriting any tab it had, so the check
        // in entry never fails for builders. The caller's builder is left changed.
        return entry(entryBuilder.tab(id).build());
    }

    public RitualBookTabBuilder entries(
            Collection<RitualBookEntry> entries
    ) {
        // Entries are checked one at a time, so when a mismatch throws, the entries before it have
        // already been added.
        for (RitualBookEntry entry : entries) {
            entry(entry);
        }
        return this;
    }

    /**
     * Entries stay in insertion order in the copied list; order is stored as given.
     */
    public RitualBookTab build() {
        return new RitualBookTab(
                id,
                title,
                description,
                icon,
                color,
                order,
                List.copyOf(entries)
        );
    }
}

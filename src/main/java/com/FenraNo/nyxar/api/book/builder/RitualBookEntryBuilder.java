/*
 * Collects an entry's id, owning tab, display texts, icon, ordering, hidden flag, pages and page
 * flow, then produces an immutable RitualBookEntry. The tab is the one required value. build
 * throws until tab is called, either directly or through RitualBookTabBuilder.entry, which sets it
 * to that tab's id. The other fields fall back to empty components, order 0, not hidden, and fixed
 * pages.
 */
package com.FenraNo.nyxar.api.book.builder;

import com.FenraNo.nyxar.api.book.model.BookPageFlow;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookIcon;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Fluent builder for a ritual book entry; a tab must be set before building.
 */
public final class RitualBookEntryBuilder {
    private final ResourceLocation id;
    private final List<RitualBookPage> pages = new ArrayList<>();

    /**
     * Stays null until tab is called; build checks for this.
     */
    private ResourceLocation tabId;
    private Component title = Component.empty();
    private Component summary = Component.empty();
    private RitualBookIcon icon = RitualBookIcon.empty();
    /**
     * Defaults to 0 when order is never called; the value is stored as given, and negative numbers
     * are accepted.
     */
    private int order;
    /**
     * False unless hidden(true) is called.
     */
    private boolean hidden;
    private BookPageFlow pageFlow = BookPageFlow.FIXED_PAGES;

    private RitualBookEntryBuilder(ResourceLocation id) {
        this.id = Objects.requireNonNull(id);
    }

    public static RitualBookEntryBuilder entry(ResourceLocation id) {
        return new RitualBookEntryBuilder(id);
    }

    public static RitualBookEntryBuilder entry(String id) {
        return entry(ResourceLocation.parse(id));
    }

    /**
     * Calling tab again replaces the earlier id; RitualBookTabBuilder.entry relies on this to
     * force its own id onto the builder.
     */
    public RitualBookEntryBuilder tab(ResourceLocation tabId) {
        this.tabId = Objects.requireNonNull(tabId);
        return this;
    }

    public RitualBookEntryBuilder tab(String tabId) {
        return tab(ResourceLocation.parse(tabId));
    }

    public RitualBookEntryBuilder title(Component title) {
        this.title = Objects.requireNonNull(title);
        return this;
    }

    public RitualBookEntryBuilder title(String title) {
        return title(Component.literal(title));
    }

    public RitualBookEntryBuilder translatedTitle(String translationKey) {
        return title(Component.translatable(translationKey));
    }

    public RitualBookEntryBuilder summary(Component summary) {
        this.summary = Objects.requireNonNull(summary);
        return this;
    }

    public RitualBookEntryBuilder summary(String summary) {
        return summary(Component.literal(summary));
    }

    public RitualBookEntryBuilder translatedSummary(String translationKey) {
        return summary(Component.translatable(translationKey));
    }

    public RitualBookEntryBuilder icon(RitualBookIcon icon) {
        this.icon = Objects.requireNonNull(icon);
        return this;
    }

    public RitualBookEntryBuilder icon(Item item) {
        return icon(RitualBookIcon.item(item));
    }

    public RitualBookEntryBuilder order(int order) {
        this.order = order;
        return this;
    }

    public RitualBookEntryBuilder hidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public RitualBookEntryBuilder page(RitualBookPage page) {
        pages.add(Objects.requireNonNull(page));
        return this;
    }

    public RitualBookEntryBuilder page(RitualBookPageBuilder pageBuilder) {
        return page(pageBuilder.build());
    }

    /**
     * Adds pages without a per-element null check; a null page fails in build, where List.copyOf
     * rejects it.
     */
    public RitualBookEntryBuilder pages(Collection<RitualBookPage> pages) {
        this.pages.addAll(pages);
        return this;
    }

    /**
     * Switches this entry to the continuous page flow.
     */
    public RitualBookEntryBuilder continuous() {
        // Overrides the FIXED_PAGES default; a later pageFlow call can set it back.
        pageFlow = BookPageFlow.CONTINUOUS;
        return this;
    }

    /**
     * Explicitly selects the page flow of this entry.
     */
    public RitualBookEntryBuilder pageFlow(BookPageFlow pageFlow) {
        this.pageFlow = Objects.requireNonNull(pageFlow);
        return this;
    }

    public RitualBookEntry build() {
        // Fails fast with the entry id in the message, for example "Ritual book entry nyxar:heal
        // has no tab", instead of creating an entry with a null tab.
        if (tabId == null) {
            throw new IllegalStateException("Ritual book entry " + id + " has no tab");
        }
        return new RitualBookEntry(
                id,
                tabId,
                title,
                summary,
                icon,
                order,
                hidden,
                List.copyOf(pages),
                pageFlow
        );
    }
}

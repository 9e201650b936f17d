/*
 * Collects a book's id, display texts, icon, introduction pages and tabs, then produces a
 * RitualBookDefinition whose lists are immutable snapshots. Every setter returns the builder for
 * chaining. The String and Item overloads convert to a Component or RitualBookIcon before
 * delegating to the typed setter.
 */
package com.FenraNo.nyxar.api.book.builder;

import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookIcon;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Fluent builder for assembling an immutable ritual book definition.
 */
public final class RitualBookBuilder {
    private final ResourceLocation id;
    private final List<RitualBookPage> introductionPages = new ArrayList<>();
    private final List<RitualBookTab> tabs = new ArrayList<>();

    /**
     * Title, subtitle and icon start empty, so a book built with only an id still gets non-null
     * values.
     */
    private Component title = Component.empty();
    private Component subtitle = Component.empty();
    private RitualBookIcon icon = RitualBookIcon.empty();

    private RitualBookBuilder(ResourceLocation id) {
        this.id = Objects.requireNonNull(id);
    }

    public static RitualBookBuilder book(ResourceLocation id) {
        return new RitualBookBuilder(id);
    }

    /**
     * Parsed with ResourceLocation.parse, so "nyxar:codex" keeps its namespace, a string without a
     * colon falls under minecraft, and a malformed id throws.
     */
    public static RitualBookBuilder book(String id) {
        return book(ResourceLocation.parse(id));
    }

    public RitualBookBuilder title(Component title) {
        this.title = Objects.requireNonNull(title);
        return this;
    }

    /**
     * Literal text is shown exactly as written; translatedTitle instead stores a key that the
     * client resolves from language files.
     */
    public RitualBookBuilder title(String title) {
        return title(Component.literal(title));
    }

    public RitualBookBuilder translatedTitle(String translationKey) {
        return title(Component.translatable(translationKey));
    }

    public RitualBookBuilder subtitle(Component subtitle) {
        this.subtitle = Objects.requireNonNull(subtitle);
        return this;
    }

    public RitualBookBuilder subtitle(String subtitle) {
        return subtitle(Component.literal(subtitle));
    }

    public RitualBookBuilder translatedSubtitle(String translationKey) {
        return subtitle(Component.translatable(translationKey));
    }

    public RitualBookBuilder icon(RitualBookIcon icon) {
        this.icon = Objects.requireNonNull(icon);
        return this;
    }

    public RitualBookBuilder icon(Item item) {
        return icon(RitualBookIcon.item(item));
    }

    public RitualBookBuilder introductionPage(RitualBookPage page) {
        introductionPages.add(Objects.requireNonNull(page));
        return this;
    }

    public RitualBookBuilder introductionPage(RitualBookPageBuilder pageBuilder) {
        return introductionPage(pageBuilder.build());
    }

    /**
     * Pages are not null-checked one by one here; a null page fails only later, when List.copyOf
     * in build rejects it.
     */
    public RitualBookBuilder introductionPages(Collection<RitualBookPage> pages) {
        introductionPages.addAll(pages);
        return this;
    }

    public RitualBookBuilder tab(RitualBookTab tab) {
        tabs.add(Objects.requireNonNull(tab));
        return this;
    }

    /**
     * Builds the tab immediately, so its entry checks run at this call rather than at book build
     * time.
     */
    public RitualBookBuilder tab(RitualBookTabBuilder tabBuilder) {
        return tab(tabBuilder.build());
    }

    public RitualBookBuilder tabs(Collection<RitualBookTab> tabs) {
        this.tabs.addAll(tabs);
        return this;
    }

    /**
     * The lists are copied, so the builder can keep changing or build again without affecting a
     * definition it has already returned.
     */
    public RitualBookDefinition build() {
        return new RitualBookDefinition(
                id,
                title,
                subtitle,
                icon,
                List.copyOf(introductionPages),
                List.copyOf(tabs)
        );
    }
}

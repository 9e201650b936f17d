/*
 * Stores every ritual book with its tabs and their entries in one static map guarded by the class
 * lock. Registration goes book, then tab into a known book, then entry into a known tab named by
 * the entry. Mutable holders keep each book open for later tabs and entries, and readers get
 * freshly built definitions with tabs sorted by order. freeze blocks further registration until
 * clear empties the map and lifts it.
 */
package com.FenraNo.nyxar.api.book.registry;

import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookIcon;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class RitualBookRegistry {

    /**
     * Insertion-ordered; books() re-sorts by id, while tabs and entries keep registration order
     * inside each book.
     */
    private static final Map<ResourceLocation, MutableBookDefinition> BOOKS = new LinkedHashMap<>();
    /**
     * Checked only by the three register methods, so lookups keep working after freeze.
     */
    private static boolean frozen;

    private RitualBookRegistry() {}

    public static synchronized RitualBookDefinition registerBook(RitualBookDefinition book) {
        // The frozen check comes first, so a frozen registry throws IllegalStateException even for
        // a null book.
        ensureMutable();
        Objects.requireNonNull(book);
        // The first book for an id is kept and a second one is rejected below; tabs already inside
        // the definition are copied in.
        MutableBookDefinition previous = BOOKS.putIfAbsent(book.id(), new MutableBookDefinition(book));
        if (previous != null) {
            throw new IllegalStateException("Ritual book already registered: " + book.id());
        }
        return book;
    }

    public static synchronized RitualBookTab registerTab(ResourceLocation bookId, RitualBookTab tab) {
        ensureMutable();
        Objects.requireNonNull(bookId);
        Objects.requireNonNull(tab);

        // Throws if the book was not registered first.
        MutableBookDefinition book = requireMutableBook(bookId);
        if (book.tabs.containsKey(tab.id())) {
            throw new IllegalStateException("Ritual book tab already registered: " + tab.id()
                    + " in " + bookId);
        }

        // Stored as a mutable copy so registerEntry can add entries to it later.
        book.tabs.put(tab.id(), new MutableTab(tab));
        return tab;
    }

    public static synchronized RitualBookEntry registerEntry(ResourceLocation bookId, RitualBookEntry entry) {
        ensureMutable();
        Objects.requireNonNull(bookId);
        Objects.requireNonNull(entry);

        MutableBookDefinition book = requireMutableBook(bookId);
        // The entry names its tab through tabId, so that tab must already be registered in this
        // book.
        MutableTab tab = book.tabs.get(entry.tabId());
        if (tab == null) {
            throw new IllegalStateException("Unknown ritual book tab " + entry.tabId() + " in book " + bookId);
        }
        if (tab.entries.containsKey(entry.id())) {
            throw new IllegalStateException("Ritual book entry already registered: " + entry.id()
                    + " in " + bookId);
        }
        // The tab check above gives its own message, while this scan catches the id in any other
        // tab, e.g. entry x in tab a blocks x in tab b.
        if (containsEntry(book, entry.id())) {
            throw new IllegalStateException("Ritual book entry ID must be unique inside a book: " + entry.id());
        }

        tab.entries.put(entry.id(), entry);
        return entry;
    }

    /**
     * A new definition is built on each call, so a result taken before a later registerTab or
     * registerEntry does not include it.
     */
    public static synchronized Optional<RitualBookDefinition> findBook(ResourceLocation bookId) {
        MutableBookDefinition book = BOOKS.get(bookId);
        if (book == null) {
            return Optional.empty();
        }
        return Optional.of(book.build());
    }

    public static synchronized RitualBookDefinition requireBook(ResourceLocation bookId) {
        // Same lookup as findBook, but an unknown id becomes an IllegalStateException.
        return findBook(bookId).orElseThrow(() -> new IllegalStateException("Unknown ritual book: " + bookId));
    }

    public static synchronized Optional<RitualBookTab> findTab(ResourceLocation bookId, ResourceLocation tabId) {
        MutableBookDefinition book = BOOKS.get(bookId);
        if (book == null) {
            return Optional.empty();
        }
        MutableTab tab = book.tabs.get(tabId);
        if (tab == null) {
            return Optional.empty();
        }
        return Optional.of(tab.build());
    }

    public static synchronized Optional<RitualBookEntry> findEntry(ResourceLocation bookId, ResourceLocation entryId) {
        MutableBookDefinition book = BOOKS.get(bookId);
        if (book == null) {
            return Optional.empty();
        }
        // registerEntry keeps entry ids unique per book; tabs are scanned in registration order
        // and the first match wins.
        for (MutableTab tab : book.tabs.values()) {
            RitualBookEntry entry = tab.entries.get(entryId);
            if (entry != null) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public static synchronized Collection<RitualBookDefinition> books() {
        List<RitualBookDefinition> books = BOOKS.values().stream()
                .map(MutableBookDefinition::build)
                .sorted(Comparator.comparing(book -> book.id().toString()))
                .toList();
        return List.copyOf(books);
    }

    public static synchronized boolean containsBook(ResourceLocation bookId) {
        return BOOKS.containsKey(bookId);
    }

    public static synchronized boolean isFrozen() {
        return frozen;
    }

    public static synchronized void freeze() {
        // Stays set until clear, which also drops every book.
        frozen = true;
    }

    public static synchronized void clear() {
        // Resets both content and the frozen flag, returning the registry to its starting state.
        BOOKS.clear();
        frozen = false;
    }

    private static MutableBookDefinition requireMutableBook(ResourceLocation bookId) {
        MutableBookDefinition book = BOOKS.get(bookId);
        if (book == null) {
            throw new IllegalStateException("Unknown ritual book: " + bookId);
        }
        return book;
    }

    /**
     * Linear scan over every tab's entry map, used by registerEntry for the book-wide id rule.
     */
    private static boolean containsEntry(MutableBookDefinition book, ResourceLocation entryId) {
        for (MutableTab tab : book.tabs.values()) {
            if (tab.entries.containsKey(entryId)) {
                return true;
            }
        }
        return false;
    }

    private static void ensureMutable() {
        if (frozen) {
            throw new IllegalStateException("Ritual book registry is frozen");
        }
    }

    /**
     * Editable holder for one book: id, texts, icon and pages are fixed at registration and only
     * the tab map grows.
     */
    private static final class MutableBookDefinition {
        private final ResourceLocation id;
        private final Component title;
        private final Component subtitle;
        private final RitualBookIcon icon;
        private final List<RitualBookPage> introductionPages;
        private final Map<ResourceLocation, MutableTab> tabs = new LinkedHashMap<>();

        private MutableBookDefinition(RitualBookDefinition definition) {
            this.id = definition.id();
            this.title = definition.title();
            this.subtitle = definition.subtitle();
            this.icon = definition.icon();
            // List.copyOf throws on a null list or null pages and detaches the pages from the
            // caller's list.
            this.introductionPages = List.copyOf(definition.introductionPages());
            for (RitualBookTab tab : definition.tabs()) {
                // put replaces, so with a repeated tab id in the definition the later tab is kept.
                this.tabs.put(tab.id(), new MutableTab(tab));
            }
        }

        private RitualBookDefinition build() {
            List<RitualBookTab> builtTabs = tabs.values().stream()
                    .map(MutableTab::build)
                    .sorted(Comparator.comparingInt(RitualBookTab::order))
                    .toList();
            return new RitualBookDefinition(id, title, subtitle, icon, introductionPages, builtTabs);
        }
    }

    /**
     * Editable holder for one tab; its display fields are fixed and only the entry map grows.
     */
    private static final class MutableTab {
        private final ResourceLocation id;
        private final Component title;
        private final Component description;
        private final RitualBookIcon icon;
        private final int color;
        private final int order;
        private final Map<ResourceLocation, RitualBookEntry> entries = new LinkedHashMap<>();

        private MutableTab(RitualBookTab tab) {
            this.id = tab.id();
            this.title = tab.title();
            this.description = tab.description();
            this.icon = tab.icon();
            this.color = tab.color();
            this.order = tab.order();
            for (RitualBookEntry entry : tab.entries()) {
                this.entries.put(entry.id(), entry);
            }
        }

        private RitualBookTab build() {
            // Entries come out in registration order, in a fresh list on each build.
            return new RitualBookTab(id, title, description, icon, color, order, new ArrayList<>(entries.values()));
        }
    }
}

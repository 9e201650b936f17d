/*
 * Builds the Fundamentals tab from five entry factories under the id "nyxar:fundamentals", with an
 * enchanted-book icon. The entries are handed to the builder in a fixed sequence: mana, rituals
 * and spells, circles, practice, then activators.
 */
package com.FenraNo.nyxar.book.content.tabs;

import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.content.entries.fundamentals.ActivatorsEntry;
import com.FenraNo.nyxar.book.content.entries.fundamentals.ManaEntry;
import com.FenraNo.nyxar.book.content.entries.fundamentals.RitualCirclesEntry;
import com.FenraNo.nyxar.book.content.entries.fundamentals.RitualPracticeEntry;
import com.FenraNo.nyxar.book.content.entries.fundamentals.RitualsAndSpellsEntry;

import net.minecraft.world.item.Items;

/**
 * Foundational theory for anyone performing magic with Nyxar.
 */
public final class FundamentalsTab {

    /**
     * The constructor is private on a final class, so the type is used only through its static
     * create method.
     */
    private FundamentalsTab() {
    }

    /**
     * Each call builds a new tab and asks every entry class for a new entry.
     */
    public static RitualBookTab create() {
        return RitualBookTabBuilder.tab("nyxar:fundamentals")
                .title("Fundamentals")
                .description("Mana, ritual manifestations and the basic process of performing magic.")
                .icon(Items.ENCHANTED_BOOK)
                .color(0xFFD0A52F)
                .order(1)
                .entry(ManaEntry.create())
                .entry(RitualsAndSpellsEntry.create())
                .entry(RitualCirclesEntry.create())
                .entry(RitualPracticeEntry.create())
                .entry(ActivatorsEntry.create())
                .build();
    }
}

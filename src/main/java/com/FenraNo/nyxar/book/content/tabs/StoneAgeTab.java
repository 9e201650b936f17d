/*
 * Builds the Stone Age tab from four entry factories. They are called in the order white chalk,
 * corpses, practice and blood ritual, and each result goes to the builder before build() produces
 * the tab.
 */
package com.FenraNo.nyxar.book.content.tabs;

import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.content.entries.stone.BloodRitualEntry;
import com.FenraNo.nyxar.book.content.entries.stone.CorpsesEntry;
import com.FenraNo.nyxar.book.content.entries.stone.StoneAgePracticeEntry;
import com.FenraNo.nyxar.book.content.entries.stone.WhiteChalkEntry;

import net.minecraft.world.item.Items;

/**
 * Stone Age — beginner ritual practice and corpse acquisition.
 */
public final class StoneAgeTab {

    private StoneAgeTab() {
    }

    /**
     * Order 2 puts this tab's value between Fundamentals at 1 and Copper Age at 3; a flint item
     * serves as its icon.
     */
    public static RitualBookTab create() {
        return RitualBookTabBuilder.tab("nyxar:stone_age")
                .title("Stone Age")
                .description("The first practical rituals, spells and materials available to every practitioner.")
                .icon(Items.FLINT)
                .color(0xFF6F685C)
                .order(2)
                .entry(WhiteChalkEntry.create())
                .entry(CorpsesEntry.create())
                .entry(StoneAgePracticeEntry.create())
                .entry(BloodRitualEntry.create())
                .build();
    }
}

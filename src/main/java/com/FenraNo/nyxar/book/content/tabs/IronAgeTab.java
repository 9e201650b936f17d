/*
 * Builds the Iron Age tab under "nyxar:iron_age", with an iron-ingot icon and a single placeholder
 * entry for unrecorded knowledge.
 */
package com.FenraNo.nyxar.book.content.tabs;

import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.content.entries.iron.UnrecordedKnowledgeEntry;

import net.minecraft.world.item.Items;

/**
 * Iron Age — knowledge not yet recorded.
 */
public final class IronAgeTab {

    private IronAgeTab() {
    }

    /**
     * Passes order 4, the highest value among these tabs, one above Copper Age at 3.
     */
    public static RitualBookTab create() {
        return RitualBookTabBuilder.tab("nyxar:iron_age")
                .title("Iron Age")
                .description("Knowledge from this age has not yet been recorded.")
                .icon(Items.IRON_INGOT)
                .color(0xFF555861)
                .order(4)
                .entry(UnrecordedKnowledgeEntry.create())
                .build();
    }
}

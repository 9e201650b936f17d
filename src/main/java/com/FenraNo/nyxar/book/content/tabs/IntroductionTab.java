/*
 * Builds the Introduction tab, which holds a single entry and uses the mod's own ritual book item
 * as its icon.
 */
package com.FenraNo.nyxar.book.content.tabs;

import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.content.entries.introduction.IntroductionEntry;
import com.FenraNo.nyxar.items.ModItems;

/**
 * Entry point tab describing how the grimoire is structured.
 */
public final class IntroductionTab {

    private IntroductionTab() {
    }

    /**
     * Order 0 is the lowest of the values given across these tab classes, which run from 0 here up
     * to 4 for the Iron Age.
     */
    public static RitualBookTab create() {
        return RitualBookTabBuilder.tab("nyxar:introduction")
                .title("Introduction")
                .description("The beginning of the grimoire and an explanation of its chapters.")
                .icon(ModItems.RITUAL_BOOK.get())
                .color(0xFFB59236)
                .order(0)
                .entry(IntroductionEntry.create())
                .build();
    }
}

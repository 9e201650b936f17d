/*
 * Registers the mod's ritual book with the given registration context, built fluently from an id,
 * title, subtitle, icon item and five tabs. The tabs are passed to the builder in the order
 * written, from the introduction through the iron age. Each tab comes from its own static create
 * call, and the finished builder is handed to registerBook in a single call.
 */
package com.FenraNo.nyxar.book.content;

import com.FenraNo.nyxar.api.book.builder.RitualBookBuilder;
import com.FenraNo.nyxar.api.book.provider.RitualBookRegistrationContext;
import com.FenraNo.nyxar.book.content.tabs.CopperAgeTab;
import com.FenraNo.nyxar.book.content.tabs.FundamentalsTab;
import com.FenraNo.nyxar.book.content.tabs.IntroductionTab;
import com.FenraNo.nyxar.book.content.tabs.IronAgeTab;
import com.FenraNo.nyxar.book.content.tabs.StoneAgeTab;
import com.FenraNo.nyxar.items.ModItems;

public final class NyxarRitualBook {

    /**
     * Static-only class; the private constructor blocks instances.
     */
    private NyxarRitualBook() {
    }

    /**
     * The icon item and every tab are fetched when this method runs, not when the class is loaded.
     */
    public static void register(
            RitualBookRegistrationContext context
    ) {
        context.registerBook(
                RitualBookBuilder.book(
                                "nyxar:ritual_book"
                        )
                        .title(
                                "Grimoire of the Black Circle"
                        )
                        .subtitle(
                                "A forbidden record of ritual practice, death and concentrated mana"
                        )
                        .icon(
                                ModItems.RITUAL_BOOK.get()
                        )
                        .tab(
                                IntroductionTab.create()
                        )
                        .tab(
                                FundamentalsTab.create()
                        )
                        .tab(
                                StoneAgeTab.create()
                        )
                        .tab(
                                CopperAgeTab.create()
                        )
                        .tab(
                                IronAgeTab.create()
                        )
        );
    }
}

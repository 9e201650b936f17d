/*
 * Supplies a placeholder Iron Age entry through one builder chain. It sets an id, title, summary,
 * paper icon and order 0, then adds one anchored page of three markdown paragraphs stating that no
 * Iron Age knowledge is available yet.
 */
package com.FenraNo.nyxar.book.content.entries.iron;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

public final class UnrecordedKnowledgeEntry {

    private UnrecordedKnowledgeEntry() {
    }

    public static RitualBookEntryBuilder create() {
        // The page anchor iron_age_unrecorded matches the last segment of the entry id. The title
        // text is repeated as the page's top heading, so a rename needs both strings changed.
        return RitualBookEntryBuilder.entry("nyxar:iron_age_unrecorded")
                .title("Knowledge Not Yet Recorded")
                .summary("The surviving pages of the Iron Age contain no usable instructions.")
                .icon(Items.PAPER)
                .order(0)
                .continuous()
                .page(RitualBookPageBuilder.page()
                        .anchor("iron_age_unrecorded")
                        .markdown("""
                                # Knowledge Not Yet Recorded

                                The Iron Age remains beyond the knowledge currently preserved in this grimoire.
                                """)
                        .markdown("""
                                No usable rituals, spells, materials or instructions from this age are presently available.
                                """)
                        .markdown("""
                                These pages have been reserved so that recovered knowledge may be recorded here in the future.
                                """));
    }
}

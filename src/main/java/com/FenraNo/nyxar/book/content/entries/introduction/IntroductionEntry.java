/*
 * Builds the opening grimoire entry as one builder chain. It creates an entry keyed
 * nyxar:introduction and sets its title, summary, writable-book icon and order 0. It then attaches
 * a single page anchored beginning, made of markdown paragraphs that cover the chapter bookmarks,
 * the RITUALS catalogue, the MANIFESTATIONS tab and where to start. The class holds no state, so
 * each call to create runs the whole chain again and returns what the outermost page call yields.
 */
package com.FenraNo.nyxar.book.content.entries.introduction;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final, with only a private constructor and a static factory, so it serves as a holder for create
 * and is never instantiated or subclassed.
 */
public final class IntroductionEntry {

    /**
     * Empty private constructor that blocks instantiation from outside the class; nothing inside
     * calls it.
     */
    private IntroductionEntry() {
    }

    /**
     * Returns the configured entry builder, not a finished entry. The chain type-checks only
     * because the last page call yields a RitualBookEntryBuilder, so that is what callers receive.
     * Items.WRITABLE_BOOK is a plain vanilla constant, so no lookup runs while create executes.
     */
    public static RitualBookEntryBuilder create() {
        // The chapter list names four chapters: Fundamentals, Stone Age, Copper Age and Iron Age.
        // Its Iron Age line agrees with the separate unrecorded Iron Age entry, so chapter edits
        // should keep both in step. Each markdown call takes a Java text block whose shared
        // indentation is stripped, and which ends with a newline because the closing quotes sit on
        // their own line. A heading such as ## Chapters shares its block with the first paragraph
        // under it. The last block begins with >, which marks a markdown blockquote.
        return RitualBookEntryBuilder.entry("nyxar:introduction")
                .title("The Grimoire")
                .summary("How to navigate the grimoire and begin practising ritual magic.")
                .icon(Items.WRITABLE_BOOK)
                .order(0)
                .continuous()
                .page(RitualBookPageBuilder.page()
                        .anchor("beginning")
                        .markdown("""
                                # Grimoire of the Black Circle

                                This grimoire records the known practices of mana, ritual magic, death and the treatment of human remains.
                                """)
                        .markdown("""
                                It contains both general instructions and descriptions of individual rituals.
                                """)
                        .markdown("""
                                ## Chapters

                                The bookmarks along the upper edge divide the grimoire into major chapters.
                                """)
                        .markdown("""
                                **Fundamentals** explains mana, ritual manifestations and the basic process used to perform rituals.
                                """)
                        .markdown("""
                                **Stone Age** contains the earliest available magical practices.
                                """)
                        .markdown("""
                                **Copper Age** contains practices involving coffins, burial and the concentration of mana from corpses.
                                """)
                        .markdown("""
                                **Iron Age** has not yet been recorded.
                                """)
                        .markdown("""
                                Turn pages normally or select a bookmark to move directly to another chapter.
                                """)
                        .markdown("""
                                ## Ritual catalogue

                                The **RITUALS** tab at the bottom of the book opens the ritual catalogue.
                                """)
                        .markdown("""
                                Each catalogue entry shows the ritual pattern, required components, mana cost, activation conditions and other practical information.
                                """)
                        .markdown("""
                                Select **MANIFEST** to place a translucent copy of the ritual pattern into the world.
                                """)
                        .markdown("""
                                The pattern may be rotated with the mouse wheel before it is placed.
                                """)
                        .markdown("""
                                A manifested pattern is only a guide. It does not perform the ritual by itself.
                                """)
                        .markdown("""
                                ## Bound manifestations

                                The **MANIFESTATIONS** tab lists the ritual patterns currently bound to you.
                                """)
                        .markdown("""
                                A manifestation may be given a new name.
                                """)
                        .markdown("""
                                An untouched manifestation may also be relocated or dismissed.
                                """)
                        .markdown("""
                                A manifestation containing chalk, components, a corpse or an active cast must first be cleared.
                                """)
                        .markdown("""
                                ## Where to begin

                                Read the Fundamentals chapter before attempting an unfamiliar ritual.
                                """)
                        .markdown("""
                                When you are ready to perform one, open the ritual catalogue and follow its exact pattern and requirements.
                                """)
                        .markdown("""
                                > The grimoire describes a procedure. It does not guarantee that the practitioner will survive its consequences.
                                """));
    }
}

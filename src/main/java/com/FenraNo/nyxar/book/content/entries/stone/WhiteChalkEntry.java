/*
 * Builds the White Chalk entry through one builder chain: id nyxar:white_chalk, the mod's white
 * chalk item as icon, order 0, and one page anchored white_chalk. Its markdown explains drawing
 * chalk pixel by pixel on a fine grid, following a manifestation and chalk ownership. It also
 * covers erasing with a chalk sponge, chalk used as an item component, and red chalk coming from
 * the Blood Ritual. Nothing is stored; create configures and returns the builder each time it
 * runs.
 */
package com.FenraNo.nyxar.book.content.entries.stone;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;
import com.FenraNo.nyxar.items.ModItems;

/**
 * Final holder for the static create method; the private constructor below means it is never
 * instantiated.
 */
public final class WhiteChalkEntry {

    /**
     * Empty and private so no outside code can construct the class.
     */
    private WhiteChalkEntry() {
    }

    /**
     * Returns the configured entry builder as produced by the final page call. The icon calls
     * ModItems.WHITE_CHALK.get() while create runs, so the item is read eagerly, just as the blood
     * ritual entry reads red chalk. Create must therefore run only once that item can be obtained.
     * Order 0 makes this the lowest-numbered stone package entry, ahead of corpses at 1.
     */
    public static RitualBookEntryBuilder create() {
        // Some statements here overlap other entries. The rule that component chalk is separate
        // from traced chalk also appears in the blood ritual entry, which consumes one white chalk
        // as a component. The red chalk section repeats that red chalk comes only from the Blood
        // Ritual. The Remember list restates the exact-pixel, sponge, item-position and red chalk
        // rules from the sections above it, so wording changes should be carried into that list as
        // well.
        return RitualBookEntryBuilder.entry("nyxar:white_chalk")
                .title("White Chalk")
                .summary("The basic material used to trace manifested ritual patterns.")
                .icon(ModItems.WHITE_CHALK.get())
                .order(0)
                .continuous()
                .page(RitualBookPageBuilder.page()
                        .anchor("white_chalk")
                        .markdown("""
                                # White Chalk

                                White chalk is the basic material used to draw ritual patterns.
                                """)
                        .markdown("""
                                A manifestation shows where chalk is required, but the translucent guide does not count as part of the finished ritual.
                                """)
                        .markdown("""
                                Every required mark must be traced with real chalk.
                                """)
                        .markdown("""
                                ## Drawing

                                Hold white chalk and use it on the upper surface of a solid block.
                                """)
                        .markdown("""
                                The exact point under the cursor determines where the chalk pixel is placed.
                                """)
                        .markdown("""
                                Chalk is drawn on a fine grid rather than occupying an entire block at once.
                                """)
                        .markdown("""
                                This allows ritual patterns to contain narrow lines, small symbols and precisely marked component positions.
                                """)
                        .markdown("""
                                ## Following a manifestation

                                Manifest a ritual from the **RITUALS** catalogue before drawing it.
                                """)
                        .markdown("""
                                The translucent pattern shows every chalk position required by that ritual.
                                """)
                        .markdown("""
                                Place chalk directly over each marked pixel.
                                """)
                        .markdown("""
                                A nearby mark does not satisfy the requirement.
                                """)
                        .markdown("""
                                The entire pattern must match its manifestation exactly.
                                """)
                        .markdown("""
                                ## Chalk ownership

                                Chalk marks belong to the practitioner who placed them.
                                """)
                        .markdown("""
                                Another practitioner cannot normally overwrite a mark that already belongs to someone else.
                                """)
                        .markdown("""
                                This prevents two practitioners from silently changing the same drawing.
                                """)
                        .markdown("""
                                ## Removing mistakes

                                Use a chalk sponge on an unwanted chalk mark to erase it.
                                """)
                        .markdown("""
                                Aim at the specific pixel that must be removed.
                                """)
                        .markdown("""
                                Erasing misplaced chalk does not remove the manifestation itself.
                                """)
                        .markdown("""
                                The guide remains visible until it is dismissed, relocated or otherwise removed.
                                """)
                        .markdown("""
                                ## Item positions

                                Some rituals require a piece of chalk as a physical component rather than as part of the drawing.
                                """)
                        .markdown("""
                                Such a position is marked as an item slot in the manifestation.
                                """)
                        .markdown("""
                                Use the chalk directly on that marked position to place it as a ritual component.
                                """)
                        .markdown("""
                                Chalk used as a component is separate from chalk pixels used to trace the pattern.
                                """)
                        .markdown("""
                                ## Red chalk

                                Red chalk cannot be produced through ordinary drawing.
                                """)
                        .markdown("""
                                It is created by completing the Blood Ritual at the end of the Stone Age.
                                """)
                        .markdown("""
                                Red chalk is a distinct ritual material and does not simply replace white chalk in every pattern.
                                """)
                        .markdown("""
                                ## Remember

                                - A manifestation is only a guide.
                                - Chalk must be placed on every exact required pixel.
                                - A chalk sponge removes individual mistakes.
                                - Physical chalk components occupy marked item positions.
                                - Red chalk is obtained from the Blood Ritual.
                                """));
    }
}

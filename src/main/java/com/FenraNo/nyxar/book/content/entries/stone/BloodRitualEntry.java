/*
 * Builds the Blood Ritual entry as one builder chain: an entry keyed nyxar:blood_ritual_entry with
 * a red chalk icon and order 3. It then adds one page anchored blood_ritual whose markdown
 * explains the seal, requirements, sacrifice, transformation, the red chalk result and the Copper
 * Age unlock. Every figure in the text is a literal string and nothing here reads ritual data. The
 * 600 mana cost, the four blood bottles and the single white chalk must therefore be edited by
 * hand wherever they appear. The class keeps no state between calls.
 */
package com.FenraNo.nyxar.book.content.entries.stone;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;
import com.FenraNo.nyxar.items.ModItems;

/**
 * Holder for create: final, with a private constructor, so no instance or subclass of it can
 * exist.
 */
public final class BloodRitualEntry {

    /**
     * Never called; it exists only to stop outside code from creating instances.
     */
    private BloodRitualEntry() {
    }

    /**
     * Returns the configured entry builder without building it. The icon argument calls
     * ModItems.RED_CHALK.get() when create runs, so the item is read eagerly, not when the entry
     * is later shown. Create must therefore run only once that item can be obtained. Order 3 is
     * the largest value among the stone package entries, after white chalk at 0, corpses at 1 and
     * stone age practice at 2.
     */
    public static RitualBookEntryBuilder create() {
        // The requirements appear twice in the text. The Requirements list gives 600 mana, four
        // blood bottles and one white chalk, and the Remember list repeats all three numbers, so a
        // change to one must be mirrored in the other. The numbered prerequisite list (Heal Spell,
        // Explosion Spell, Rain Ritual, Barrier Ritual L0) is also written out, in the same order,
        // in the stone age practice entry. Backticks around 600 mana render it as inline code in
        // markdown.
        return RitualBookEntryBuilder.entry("nyxar:blood_ritual_entry")
                .title("The Blood Ritual")
                .summary("The sealed final working of the Stone Age and the passage into the Copper Age.")
                .icon(ModItems.RED_CHALK.get())
                .order(3)
                .continuous()
                .page(RitualBookPageBuilder.page()
                        .anchor("blood_ritual")
                        .markdown("""
                                # The Blood Ritual

                                The Blood Ritual is the final working of the Stone Age.
                                """)
                        .markdown("""
                                It cannot be performed successfully by a practitioner who has not completed the four basic Stone Age workings.
                                """)
                        .markdown("""
                                Completing the Blood Ritual unlocks access to Copper Age knowledge.
                                """)
                        .markdown("""
                                ## The seal

                                Before attempting the ritual, complete:
                                """)
                        .markdown("""
                                1. Heal Spell
                                2. Explosion Spell
                                3. Rain Ritual
                                4. Barrier Ritual L0
                                """)
                        .markdown("""
                                The order does not matter.
                                """)
                        .markdown("""
                                If any working remains incomplete, the Blood Ritual stays sealed and identifies the missing requirements.
                                """)
                        .markdown("""
                                ## Requirements

                                The ritual requires:
                                """)
                        .markdown("""
                                - its complete white chalk pattern;
                                - four blood bottles in the marked item position;
                                - one piece of white chalk in its marked item position;
                                - `600 mana`;
                                - a living sacrifice.
                                """)
                        .markdown("""
                                Both item components are consumed by the ritual.
                                """)
                        .markdown("""
                                The piece of white chalk used as a component is separate from the chalk used to trace the pattern.
                                """)
                        .markdown("""
                                ## Sacrifice

                                The completed ritual does not begin through an ordinary item interaction.
                                """)
                        .markdown("""
                                It requires a sacrifice within its defined ritual position.
                                """)
                        .markdown("""
                                The ritual remains inactive until the pattern, both components, sufficient mana and the sacrifice are all present.
                                """)
                        .markdown("""
                                Beginning the procedure consumes the required mana.
                                """)
                        .markdown("""
                                ## Transformation

                                During the ritual:
                                """)
                        .markdown("""
                                - blood is released into the pattern;
                                - darkness gathers around the working;
                                - the white chalk component rises;
                                - the material is transformed;
                                - the completed red chalk is expelled as the final result.
                                """)
                        .markdown("""
                                The first visible movement is not the end of the ritual.
                                """)
                        .markdown("""
                                Wait until the final red chalk item appears before approaching the centre.
                                """)
                        .markdown("""
                                ## Red chalk

                                Red chalk is the material produced by the completed Blood Ritual.
                                """)
                        .markdown("""
                                It is not simply white chalk with another colour.
                                """)
                        .markdown("""
                                Its transformation marks the practitioner's completion of the Stone Age.
                                """)
                        .markdown("""
                                Collect the resulting item after the ritual has fully ended.
                                """)
                        .markdown("""
                                ## Copper Age

                                Successful completion records the Blood Ritual and unlocks the Copper Age for its practitioner.
                                """)
                        .markdown("""
                                The Copper Age introduces coffins, burial and the controlled recovery of mana from corpses.
                                """)
                        .markdown("""
                                ## Remember

                                - The Blood Ritual is the final Stone Age working.
                                - Four earlier workings must be completed first.
                                - It costs 600 mana.
                                - It consumes four blood bottles and one white chalk.
                                - It requires a sacrifice.
                                - Its result is red chalk.
                                - Completion unlocks the Copper Age.
                                """));
    }
}

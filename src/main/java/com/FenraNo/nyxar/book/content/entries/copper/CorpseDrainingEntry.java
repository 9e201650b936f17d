/*
 * Builds the book entry about the Corpse Drain Ritual as a single continuous page of markdown. The
 * page covers requirements, corpse placement, concentration, collecting the condensate and the
 * ritual's limits. Each markdown call passes one block of text to the page builder in sequence,
 * with headings inside the blocks marking the sections. The method returns the builder, leaving it
 * to the caller to add it to a tab.
 */
package com.FenraNo.nyxar.book.content.entries.copper;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;
import com.FenraNo.nyxar.items.ModItems;

/**
 * Static factory holder with no state.
 */
public final class CorpseDrainingEntry {

    /**
     * Private so the class cannot be instantiated.
     */
    private CorpseDrainingEntry() {
    }

    /**
     * Order 1 follows the order 0 used by the coffins entry in the same package. The figures in
     * the text are only displayed, not enforced here. They state a cost of 80 mana and a recovery
     * of 80 percent of the corpse's remaining mana; for example, a corpse holding 50 mana would
     * yield 40.
     */
    public static RitualBookEntryBuilder create() {
        // Marked continuous, so BookEntryView splits this single page across spreads according to
        // its layout. Java text blocks strip the common indentation, so the markdown markers start
        // their lines. The bold RITUALS and the backticked values are markdown markup inside the
        // text. The Remember block restates the cost, the 80 percent yield, the night-only rule
        // and the single use per corpse, so a change to any of them must also be made in the
        // blocks above it.
        return RitualBookEntryBuilder.entry(
                        "nyxar:corpse_draining"
                )
                .title(
                        "Corpse Draining"
                )
                .summary(
                        "The controlled extraction and concentration of mana remaining inside a corpse."
                )
                .icon(
                        ModItems.MANA_BOTTLE.get()
                )
                .order(
                        1
                )
                .continuous()
                .page(
                        RitualBookPageBuilder.page()
                                .anchor(
                                        "corpse_draining"
                                )
                                .markdown(
                                        """
                                                # Corpse Draining

                                                Death removes active mana from the player, but part of that mana remains bound to the corpse.
                                                """
                                )
                                .markdown(
                                        """
                                                The Corpse Drain Ritual extracts this residue and concentrates it into a collectible form.
                                                """
                                )
                                .markdown(
                                        """
                                                The complete pattern is available in the **RITUALS** catalogue.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Requirements

                                                The ritual requires:
                                                """
                                )
                                .markdown(
                                        """
                                                - a complete white chalk pattern;
                                                - one corpse in the marked corpse position;
                                                - nighttime;
                                                - `80 mana` from the practitioner.
                                                """
                                )
                                .markdown(
                                        """
                                                No item activator is required.
                                                """
                                )
                                .markdown(
                                        """
                                                When the pattern, corpse and time condition are valid, the ritual may begin.
                                                """
                                )
                                .markdown(
                                        """
                                                ## The corpse

                                                The corpse must still contain drainable mana.
                                                """
                                )
                                .markdown(
                                        """
                                                A corpse that has already been drained cannot be used for the ritual again.
                                                """
                                )
                                .markdown(
                                        """
                                                Place the corpse directly into the cyan corpse position shown by the manifestation.
                                                """
                                )
                                .markdown(
                                        """
                                                The body should remain within the ritual until the procedure has completed.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Concentration

                                                The ritual extracts `80%` of the mana residue remaining in the corpse.
                                                """
                                )
                                .markdown(
                                        """
                                                During the cast, the body rises and the extracted mana gathers above the ritual.
                                                """
                                )
                                .markdown(
                                        """
                                                Once the concentration is complete, the corpse becomes visibly grey and enters the drained state.
                                                """
                                )
                                .markdown(
                                        """
                                                The drained body is not destroyed.
                                                """
                                )
                                .markdown(
                                        """
                                                It may still be carried, stored in a coffin or buried.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Mana condensate

                                                The extracted mana forms a floating condensate above the ritual.
                                                """
                                )
                                .markdown(
                                        """
                                                Use a glass bottle on the condensate to collect it.
                                                """
                                )
                                .markdown(
                                        """
                                                The glass bottle becomes a mana bottle containing the concentrated energy.
                                                """
                                )
                                .markdown(
                                        """
                                                The condensate is not added directly to the practitioner merely by completing the ritual.
                                                """
                                )
                                .markdown(
                                        """
                                                It must be collected before it is useful.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Limitations

                                                The same corpse cannot be drained repeatedly.
                                                """
                                )
                                .markdown(
                                        """
                                                Corpse draining also does not recover all mana held by the remains.
                                                """
                                )
                                .markdown(
                                        """
                                                The process deliberately loses part of the residue during concentration.
                                                """
                                )
                                .markdown(
                                        """
                                                Burial offers a slower alternative in which mana may eventually form crystals around decayed remains.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Remember

                                                - The ritual belongs to the Copper Age.
                                                - It can operate only at night.
                                                - It costs 80 mana.
                                                - It recovers 80% of the corpse's remaining mana.
                                                - A drained corpse turns grey.
                                                - The result must be collected with a glass bottle.
                                                - A corpse can be drained only once.
                                                """
                                )
                );
    }
}

/*
 * Builds the book entry about coffins and burial as a single continuous page of markdown. The page
 * covers the coffin body and lid, opening and closing, moving a corpse, carrying the coffin, grave
 * size, filling, excavation and what happens to buried remains. Each markdown call passes one
 * block of text to the page builder in sequence, and the headings inside those blocks divide the
 * sections. The method returns the builder rather than a finished entry, leaving it to the caller
 * to add it to a tab.
 */
package com.FenraNo.nyxar.book.content.entries.copper;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;
import com.FenraNo.nyxar.items.ModItems;

/**
 * Static factory holder with no state.
 */
public final class CoffinsEntry {

    /**
     * Private so the class cannot be instantiated.
     */
    private CoffinsEntry() {
    }

    /**
     * Order 0 is lower than the order 1 given to corpse draining in the same package. The text
     * passed below is only displayed; nothing here checks it against the mechanics it describes.
     * Its figures are internally consistent: a grave of 1 × 2 × 3 blocks is filled in three layers
     * at two dirt each, so a full burial takes 6 dirt and damages the shovel 3 times.
     */
    public static RitualBookEntryBuilder create() {
        // Marked continuous, so BookEntryView lays this one page out as a single flow split across
        // spreads, and the number of visible pages depends on that layout rather than the one page
        // declared here. Java text blocks strip the common leading indentation, so the heading and
        // list markers start their lines and each block ends with a newline. The closing Remember
        // block repeats the earlier rules in short form, so a change to any rule above has to be
        // made in both places.
        return RitualBookEntryBuilder.entry(
                        "nyxar:coffins"
                )
                .title(
                        "Coffins and Burial"
                )
                .summary(
                        "How to prepare, carry, fill, bury and excavate a coffin."
                )
                .icon(
                        ModItems.COFFIN.get()
                )
                .order(
                        0
                )
                .continuous()
                .page(
                        RitualBookPageBuilder.page()
                                .anchor(
                                        "coffins"
                                )
                                .markdown(
                                        """
                                                # Coffins and Burial

                                                A coffin is a two-block container made to hold one corpse.
                                                """
                                )
                                .markdown(
                                        """
                                                It may be placed in the world, carried to another location or lowered into a grave.
                                                """
                                )
                                .markdown(
                                        """
                                                ## The coffin body

                                                Place the coffin item on enough level ground for its entire two-block length.
                                                """
                                )
                                .markdown(
                                        """
                                                A newly placed coffin may exist without a lid.
                                                """
                                )
                                .markdown(
                                        """
                                                Use a coffin lid on the coffin to attach it.
                                                """
                                )
                                .markdown(
                                        """
                                                The lid becomes a permanent part of the coffin until it is removed.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Opening and closing

                                                Use an empty hand on a coffin with a lid to open or close it.
                                                """
                                )
                                .markdown(
                                        """
                                                A corpse can only be placed into or removed from an open coffin.
                                                """
                                )
                                .markdown(
                                        """
                                                Removing the lid entirely is different from simply opening it.
                                                """
                                )
                                .markdown(
                                        """
                                                Hold an axe, crouch and interact with the coffin to remove its lid.
                                                """
                                )
                                .markdown(
                                        """
                                                The removed lid is returned as an item.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Moving a corpse

                                                A corpse must first be carried in both hands.
                                                """
                                )
                                .markdown(
                                        """
                                                Open an empty coffin and interact with it while carrying the corpse to place the body inside.
                                                """
                                )
                                .markdown(
                                        """
                                                The corpse and its stored information are preserved inside the coffin.
                                                """
                                )
                                .markdown(
                                        """
                                                To remove the corpse, open the coffin, empty both hands, crouch and interact with it.
                                                """
                                )
                                .markdown(
                                        """
                                                The corpse will be transferred directly into your hands.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Carrying a coffin

                                                Empty both hands, crouch and interact with the coffin to lift it.
                                                """
                                )
                                .markdown(
                                        """
                                                A coffin may be carried whether it is empty or contains a corpse.
                                                """
                                )
                                .markdown(
                                        """
                                                Carrying a coffin restricts movement and requires both hands to remain free.
                                                """
                                )
                                .markdown(
                                        """
                                                Drop the carried coffin before attempting to use another item.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Preparing a grave

                                                A grave must be:
                                                """
                                )
                                .markdown(
                                        """
                                                - one block wide;
                                                - two blocks long;
                                                - three blocks deep.
                                                """
                                )
                                .markdown(
                                        """
                                                Place the coffin at the bottom of the grave.
                                                """
                                )
                                .markdown(
                                        """
                                                The coffin must fit completely inside the prepared space.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Filling the grave

                                                Hold a shovel in the main hand and dirt in the offhand.
                                                """
                                )
                                .markdown(
                                        """
                                                Interact with the coffin or the loose grave soil to fill the next layer.
                                                """
                                )
                                .markdown(
                                        """
                                                Each layer consumes two blocks of dirt.
                                                """
                                )
                                .markdown(
                                        """
                                                Three layers are required to fill the grave completely.
                                                """
                                )
                                .markdown(
                                        """
                                                The shovel is damaged once for every filled layer.
                                                """
                                )
                                .markdown(
                                        """
                                                When the third layer is added, the coffin becomes fully buried.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Excavation

                                                Hold a shovel in the main hand and leave the offhand empty.
                                                """
                                )
                                .markdown(
                                        """
                                                Interact with the loose soil to remove the uppermost filled layer.
                                                """
                                )
                                .markdown(
                                        """
                                                Continue excavating until the coffin is accessible again.
                                                """
                                )
                                .markdown(
                                        """
                                                Dirt recovered during excavation is returned to the player or dropped nearby.
                                                """
                                )
                                .markdown(
                                        """
                                                ## What happens below

                                                A corpse left in a buried coffin continues to change over time.
                                                """
                                )
                                .markdown(
                                        """
                                                Flesh eventually decays, leaving bones behind.
                                                """
                                )
                                .markdown(
                                        """
                                                Mana remaining in the buried remains may slowly crystallize.
                                                """
                                )
                                .markdown(
                                        """
                                                When the grave is later excavated, developed mana crystals may be harvested from the remains.
                                                """
                                )
                                .markdown(
                                        """
                                                Corpse draining and burial are different methods of recovering mana.
                                                """
                                )
                                .markdown(
                                        """
                                                Draining is faster and controlled, while burial requires substantially more time.
                                                """
                                )
                                .markdown(
                                        """
                                                ## Remember

                                                - A coffin occupies two blocks.
                                                - A lid can be attached, opened, closed or removed.
                                                - Removing a lid requires an axe and crouching.
                                                - Carrying a coffin requires two empty hands.
                                                - A grave must be `1 × 2 × 3`.
                                                - Filling one layer requires two blocks of dirt.
                                                - An empty offhand changes burial into excavation.
                                                """
                                )
                )
                ;
    }
}

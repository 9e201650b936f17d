/*
 * Builds the Corpses entry in one builder chain: entry id nyxar:corpses, a player head icon, order
 * 1, and a single page anchored corpses. The page covers inspecting a corpse's inventory, carrying
 * it, placing it in ritual slots, its mana residue, draining, coffins and persistence. It is a
 * sequence of markdown calls, each holding one Java text block, so paragraphs can be reordered or
 * removed one call at a time. No fields or state exist; create only configures and returns the
 * builder.
 */
package com.FenraNo.nyxar.book.content.entries.stone;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final class whose only members are a private constructor and the static create method, so it
 * acts as a holder rather than an object.
 */
public final class CorpsesEntry {

    /**
     * Private and empty so outside code cannot create an instance.
     */
    private CorpsesEntry() {
    }

    /**
     * Returns the entry builder as left by the last page call; the chain type-checks only because
     * that call yields a RitualBookEntryBuilder. Items.PLAYER_HEAD is a vanilla static constant,
     * so unlike the two chalk entries no mod item lookup runs while create executes. Order 1 sits
     * between white chalk at 0 and stone age practice at 2 in the stone package's numbering.
     */
    public static RitualBookEntryBuilder create() {
        // Several statements here point to other entries: draining and burial are deferred to the
        // Copper Age chapter. The exact-placement rule for ritual slots appears both under Ritual
        // positions and in the closing Remember list. That list also repeats the two-empty-hands
        // rule and that items can be taken but not returned, so those sections must stay
        // consistent. Each heading shares a text block with the paragraph after it. The bullet
        // list of main inventory, armour and offhand item stays within a single block.
        return RitualBookEntryBuilder.entry("nyxar:corpses")
                .title("Corpses")
                .summary("What remains after death and how a corpse may be inspected, carried and used.")
                .icon(Items.PLAYER_HEAD)
                .order(1)
                .continuous()
                .page(RitualBookPageBuilder.page()
                        .anchor("corpses")
                        .markdown("""
                                # Corpses

                                Death may leave a physical corpse behind in the world.
                                """)
                        .markdown("""
                                The corpse preserves the identity, appearance and stored belongings of the dead practitioner.
                                """)
                        .markdown("""
                                It may also retain mana residue that can later be recovered through Copper Age practices.
                                """)
                        .markdown("""
                                ## Inventory

                                Interact with a corpse to inspect its inventory.
                                """)
                        .markdown("""
                                The corpse preserves:
                                """)
                        .markdown("""
                                - the main inventory;
                                - armour;
                                - the offhand item.
                                """)
                        .markdown("""
                                Items may be taken from the corpse.
                                """)
                        .markdown("""
                                Items cannot be placed back into it through the corpse inventory.
                                """)
                        .markdown("""
                                This makes the corpse a recoverable record of what the practitioner carried at the moment of death rather than an ordinary storage container.
                                """)
                        .markdown("""
                                ## Carrying a corpse

                                Both hands must be empty before a corpse can be carried.
                                """)
                        .markdown("""
                                Interact with the corpse using empty hands to lift it.
                                """)
                        .markdown("""
                                Carrying a body reduces mobility and prevents normal use of held items.
                                """)
                        .markdown("""
                                Changing the selected item or dropping the carried body releases it.
                                """)
                        .markdown("""
                                The corpse remains a world object after being placed down again.
                                """)
                        .markdown("""
                                ## Ritual positions

                                Some rituals contain a dedicated corpse position.
                                """)
                        .markdown("""
                                Carry the corpse to the manifested pattern and place it directly onto the marked corpse slot.
                                """)
                        .markdown("""
                                A corpse placed beside the marked position does not satisfy the ritual.
                                """)
                        .markdown("""
                                The ritual may also require the corpse to be in a particular condition.
                                """)
                        .markdown("""
                                ## Mana residue

                                When a practitioner dies, active mana is reset.
                                """)
                        .markdown("""
                                Part of that energy may remain associated with the corpse.
                                """)
                        .markdown("""
                                The residue can be recovered rapidly through the Corpse Drain Ritual or slowly through burial and crystallization.
                                """)
                        .markdown("""
                                Both methods belong to the Copper Age chapter.
                                """)
                        .markdown("""
                                ## Drained corpses

                                A corpse that has undergone the Corpse Drain Ritual becomes visibly grey.
                                """)
                        .markdown("""
                                It no longer contains mana that can be extracted by the same ritual.
                                """)
                        .markdown("""
                                Draining does not destroy the body.
                                """)
                        .markdown("""
                                A drained corpse can still be carried, placed into a coffin and buried.
                                """)
                        .markdown("""
                                ## Coffins

                                An open coffin can hold one corpse.
                                """)
                        .markdown("""
                                Carry the corpse to an empty open coffin and interact with it to place the body inside.
                                """)
                        .markdown("""
                                The corpse may later be removed while the coffin remains open.
                                """)
                        .markdown("""
                                Coffins, graves and the later stages of buried remains are described in the Copper Age.
                                """)
                        .markdown("""
                                ## Persistence

                                Corpses remain present after the world is saved and reopened.
                                """)
                        .markdown("""
                                Their stored identity, inventory and physical condition are preserved.
                                """)
                        .markdown("""
                                ## Remember

                                - Death may leave a corpse.
                                - The corpse preserves the dead practitioner's belongings.
                                - Items may be taken but not returned to its inventory.
                                - Carrying a corpse requires two empty hands.
                                - Ritual corpse slots require exact placement.
                                - A drained corpse can still be buried.
                                """));
    }
}

/*
 * Builds the guide-book entry on mana through one RitualBookEntryBuilder chain, with a private
 * constructor and a static create method as the only entry point. The chain sets the id
 * "nyxar:mana", the title, the summary, an experience-bottle icon and sort value 0. It then adds
 * one page of markdown blocks anchored "mana". The figures in the text, a capacity of 1000 and
 * regeneration of 5 per second, are string literals and are not read from any game value, so they
 * stay as written even if mana behaviour is defined differently elsewhere.
 */
package com.FenraNo.nyxar.book.content.entries.fundamentals;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final with no instance state; it is used only through create.
 */
public final class ManaEntry
{
    /**
     * Private and empty so the class cannot be instantiated.
     */
    private ManaEntry()
    {
    }

    public static RitualBookEntryBuilder create()
    {
        // order(0) is the lowest sort value among the fundamentals entries. The worked examples
        // depend on the literal figures: 100 missing mana at 5 per second gives 100 / 5 = 20
        // seconds, and after 600 - 250 = 350, refilling to 1000 takes (1000 - 350) / 5 = 650 / 5 =
        // 130 seconds. If the capacity, the rate or any example value is edited, these results and
        // the closing summary list must be recomputed by hand to stay consistent. Backtick code
        // spans set the figures apart in the rendered text.
        return RitualBookEntryBuilder
                .entry("nyxar:mana")
                .title("Mana")
                .summary("The energy stored by a practitioner and consumed by magical actions.")
                .icon(Items.EXPERIENCE_BOTTLE)
                .order(0)
                .continuous()

                .page(RitualBookPageBuilder.page()
                        .anchor("mana")

                        .markdown("# Mana\n\n"
                                + "Mana is the energy used to perform rituals and spells.\n")

                        .markdown("It belongs directly to the practitioner and is not normally carried as an inventory item.\n")

                        .markdown("The mana bar shows the amount currently available.\n")

                        .markdown("## Capacity\n\n"
                                + "A practitioner normally holds up to `1000 mana`.\n")

                        .markdown("Mana cannot naturally regenerate beyond this limit.\n")

                        .markdown("A newly created practitioner begins with a full mana reserve.\n")

                        .markdown("## Regeneration\n\n"
                                + "Missing mana gradually returns over time.\n")

                        .markdown("**Natural regeneration:** `5 mana per second`\n")

                        .markdown("Regeneration stops when the mana reserve is full.\n")

                        .markdown("A practitioner missing 100 mana therefore requires approximately 20 seconds to recover it naturally.\n")

                        .markdown("## Magical costs\n\n"
                                + "Every ritual or spell may define its own mana cost.\n")

                        .markdown("The exact cost is shown in the ritual catalogue or in the description of the spell.\n")

                        .markdown("The practitioner must possess the full required amount before the magical action can begin.\n")

                        .markdown("If the available amount is too low, the cast is refused and no mana is removed.\n")

                        .markdown("## When mana is spent\n\n"
                                + "Mana is consumed when the cast successfully begins.\n")

                        .markdown("It is not reserved merely by drawing a ritual pattern or placing components.\n")

                        .markdown("Once a cast has begun, the spent mana is not automatically returned.\n")

                        .markdown("Check the pattern, components and conditions before activation.\n")

                        .markdown("## Creative mode\n\n"
                                + "Practitioners in Creative mode are not charged mana costs.\n")

                        .markdown("Their stored mana value may still be displayed, but it does not prevent a magical action from beginning.\n")

                        .markdown("## Persistence\n\n"
                                + "Mana is saved with the practitioner.\n")

                        .markdown("Leaving the world or disconnecting from a server does not refill or erase the stored amount.\n")

                        .markdown("## Death\n\n"
                                + "Death resets the practitioner's active mana to zero.\n")

                        .markdown("Mana associated with the dead may remain inside the resulting corpse.\n")

                        .markdown("Corpse draining and burial provide separate methods of recovering part of that remaining energy.\n")

                        .markdown("Those practices are described in the Copper Age chapter.\n")

                        .markdown("## Example\n\n"
                                + "A practitioner has `600 mana` and begins a ritual costing `250 mana`.\n")

                        .markdown("The ritual begins and the remaining reserve becomes:\n")

                        .markdown("`600 - 250 = 350 mana`\n")

                        .markdown("Recovering from 350 to 1000 through natural regeneration requires approximately 130 seconds.\n")

                        .markdown("## Remember\n\n"
                                + "- Maximum mana is normally 1000.\n"
                                + "- Mana regenerates at 5 per second.\n"
                                + "- A cast requires its full cost before beginning.\n"
                                + "- Mana is removed when the cast begins.\n"
                                + "- Creative practitioners do not spend mana.\n"
                                + "- Mana persists between sessions.\n"
                                + "- Death resets active mana to zero.\n")
                );
    }
}

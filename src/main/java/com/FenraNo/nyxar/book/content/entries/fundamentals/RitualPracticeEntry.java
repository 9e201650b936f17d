package com.FenraNo.nyxar.book.content.entries.fundamentals;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final and stateless; it is used only through create.
 */
public final class RitualPracticeEntry
{
    /**
     * Private and empty so the class cannot be instantiated.
     */
    private RitualPracticeEntry()
    {
    }

    /**
     * Returns the configured builder rather than a finished entry, so the caller decides when it
     * is assembled; each call runs the chain again from RitualBookEntryBuilder.entry.
     */
    public static RitualBookEntryBuilder create()
    {
        return RitualBookEntryBuilder
                .entry("nyxar:ritual_practice")
                .title("Performing a Ritual")
                .summary("The complete process from selecting a ritual to receiving its result.")
                .icon(Items.CANDLE)
                .order(3)
                .continuous()

                .page(RitualBookPageBuilder.page()
                        .anchor("ritual_practice")

                        .markdown("# Performing a Ritual\n\n"
                                + "Every ritual has its own pattern and requirements, but the practical process remains similar.\n")

                        .markdown(
                                "`select → manifest → trace → supply → activate → wait`\n"
                        )

                        .markdown("## 1. Select the ritual\n\n"
                                + "Open the **RITUALS** catalogue.\n")

                        .markdown("Read the selected ritual before placing anything.\n")

                        .markdown("Check:\n")

                        .markdown("- the mana cost;\n"
                                + "- the pattern size;\n"
                                + "- required chalk;\n"
                                + "- required items or corpses;\n"
                                + "- activation conditions;\n"
                                + "- the result of the ritual.\n")

                        .markdown("Some rituals may also require a particular age, progression state or time of day.\n")

                        .markdown("## 2. Manifest the pattern\n\n"
                                + "Press **MANIFEST** in the ritual catalogue.\n")

                        .markdown("Aim at a flat and unobstructed location.\n")

                        .markdown("Rotate the preview with the mouse wheel when necessary.\n")

                        .markdown("Confirm the placement with the left mouse button.\n")

                        .markdown("[Read about manifestations](entry://nyxar:ritual_circles)\n")

                        .markdown("## 3. Trace the chalk\n\n"
                                + "Follow every chalk position displayed by the manifestation.\n")

                        .markdown("Missing even one required position leaves the pattern incomplete.\n")

                        .markdown("Chalk outside the required positions does not substitute for missing chalk.\n")

                        .markdown("Use a sponge to remove misplaced chalk before continuing.\n")

                        .markdown("## 4. Supply the components\n\n"
                                + "Place each required item on its marked position.\n")

                        .markdown("A ritual may also require a corpse or another ritual-specific target.\n")

                        .markdown("Components are checked by type, amount and position.\n")

                        .markdown("Do not drop an entire stack unless the ritual specifically requires that amount.\n")

                        .markdown("Some components may be consumed when the cast begins or during its completion.\n")

                        .markdown("## 5. Satisfy the activation conditions\n\n"
                                + "Each ritual defines how it begins.\n")

                        .markdown("Possible requirements currently include:\n")

                        .markdown("- dropping a specified item;\n"
                                + "- placing a required corpse;\n"
                                + "- reaching the correct time of day;\n"
                                + "- performing a ritual-specific interaction;\n"
                                + "- completing all other required positions.\n")

                        .markdown("Some rituals begin automatically once every condition is satisfied.\n")

                        .markdown("Others wait for a final action.\n")

                        .markdown("The ritual catalogue describes the requirements of the selected ritual.\n")

                        .markdown("## 6. Mana validation\n\n"
                                + "The practitioner responsible for the cast must possess enough mana.\n")

                        .markdown("If the required amount is unavailable, the ritual does not begin.\n")

                        .markdown("When all conditions are valid, the mana cost is removed as the cast starts.\n")

                        .markdown("[Read about mana](entry://nyxar:mana)\n")

                        .markdown("## 7. Allow the cast to finish\n\n"
                                + "A successful ritual may continue through several visible stages.\n")

                        .markdown("Do not assume that the first sound, particle or movement represents completion.\n")

                        .markdown("Wait until the final result appears.\n")

                        .markdown("The exact duration belongs to the individual ritual.\n")

                        .markdown("## If the ritual does not begin\n\n"
                                + "Check the manifestation again.\n")

                        .markdown("The most common causes are:\n")

                        .markdown("- missing chalk;\n"
                                + "- a component in the wrong position;\n"
                                + "- an incorrect item amount;\n"
                                + "- a missing or invalid corpse;\n"
                                + "- the wrong time of day;\n"
                                + "- insufficient mana;\n"
                                + "- an unfinished progression requirement.\n")

                        .markdown("A ritual that never begins does not spend its mana cost.\n")

                        .markdown("## After completion\n\n"
                                + "Collect the result only after the ritual has finished.\n")

                        .markdown("Some results appear as items.\n")

                        .markdown("Others modify a corpse, create a temporary effect or alter the surrounding world.\n")

                        .markdown("The manifestation may remain bound after completion and can be inspected through the **MANIFESTATIONS** tab.\n")

                        .markdown("Clear its remaining contents before relocating or dismissing it.\n")

                        .markdown("## Remember\n\n"
                                + "- Read the ritual entry first.\n"
                                + "- Manifest the exact pattern.\n"
                                + "- Trace every required chalk position.\n"
                                + "- Place components only on their marked positions.\n"
                                + "- Satisfy every activation condition.\n"
                                + "- Ensure enough mana is available.\n"
                                + "- Wait for the complete result.\n")
                );
    }
}

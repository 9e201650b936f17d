/*
 * Builds the guide-book entry on ritual activators as one fluent chain on RitualBookEntryBuilder,
 * inside a class that holds no state and cannot be instantiated. The static create method sets the
 * entry id "nyxar:activators", its title, summary, a flint-and-steel icon and a sort value. It
 * then attaches one page built by RitualBookPageBuilder, whose body is a sequence of markdown
 * calls. Each call receives one string, and multi-line sections such as bullet lists are joined
 * with + so they arrive as a single block. Nothing here reads game state, so every statement in
 * the entry is fixed text.
 */
package com.FenraNo.nyxar.book.content.entries.fundamentals;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final and with a private constructor, so the static create method is the only way to use it; the
 * sibling fundamentals entries have the same shape.
 */
public final class ActivatorsEntry
{
    /**
     * Empty and private so no instance can be made; the class has no fields that an instance could
     * hold.
     */
    private ActivatorsEntry()
    {
    }

    /**
     * Returns the configured RitualBookEntryBuilder itself rather than a finished entry, so the
     * caller decides when and how the entry is assembled or registered. Headings are written as #
     * and ## prefixes inside the strings rather than set through builder methods. Each call runs
     * the whole chain again from RitualBookEntryBuilder.entry.
     */
    public static RitualBookEntryBuilder create()
    {
        return RitualBookEntryBuilder
                .entry("nyxar:activators")
                .title("Activators")
                .summary("The objects and interactions used to begin prepared rituals.")
                .icon(Items.FLINT_AND_STEEL)
                .order(3)
                .continuous()

                .page(RitualBookPageBuilder.page()
                        .anchor("activators")

                        .markdown("# Activators\n\n"
                                + "An activator is the trigger that tells a prepared ritual to begin.\n")

                        .markdown("Building the pattern and placing the components prepares the ritual.\n")

                        .markdown("The activator gives the final command.\n")

                        .markdown("A simple comparison is a lamp.\n")

                        .markdown("The wires and bulb may already be connected, but the light remains off until the switch is used.\n")

                        .markdown("The activator is the switch.\n")

                        .markdown("## Activators are ritual-specific\n\n"
                                + "Not every ritual uses the same activator.\n")

                        .markdown("One ritual may begin when the player uses an item on the center.\n")

                        .markdown("Another may require interaction with a special block.\n")

                        .markdown("Another may begin only when a particular condition becomes true.\n")

                        .markdown("Always read the ritual's own instructions.\n")

                        .markdown("## Item activators\n\n"
                                + "An item activator is held by the player.\n")

                        .markdown("The player usually uses the item on a specific part of the ritual.\n")

                        .markdown("The required part may be:\n")

                        .markdown("- the center;\n"
                                + "- a marked block;\n"
                                + "- the target;\n"
                                + "- a component;\n"
                                + "- a dedicated activator position.\n")

                        .markdown("Using the item on the wrong block does not count as correct activation.\n")

                        .markdown("## Block activators\n\n"
                                + "A block activator is placed as part of the ritual structure.\n")

                        .markdown("The player interacts with that block after the rest of the ritual is complete.\n")

                        .markdown("The activator block may check the surrounding pattern and decide whether the ritual is valid.\n")

                        .markdown("## Interaction activators\n\n"
                                + "Some rituals may use a direct interaction without a special held item.\n")

                        .markdown("In that case, the player may need an empty hand or a particular interaction condition.\n")

                        .markdown("If the instructions say to use an empty hand, holding another item may prevent activation.\n")

                        .markdown("## Conditional activators\n\n"
                                + "A conditional activator begins the ritual when a required event happens.\n")

                        .markdown("Examples may include:\n")

                        .markdown("- an entity entering the center;\n"
                                + "- a component being dropped;\n"
                                + "- a target dying;\n"
                                + "- a block changing;\n"
                                + "- a signal being received.\n")

                        .markdown("Conditional rituals must still be fully prepared before the trigger occurs.\n")

                        .markdown("## Activator position\n\n"
                                + "The correct activator used in the wrong place is still wrong.\n")

                        .markdown("A ritual may specifically require activation at the center.\n")

                        .markdown("Another may require the outer edge.\n")

                        .markdown("![A player holds an activator. Three arrows point toward the center, an outer symbol and a random nearby block. Only the center arrow has a check mark.](nyxar:textures/gui/book/fundamentals/activator_position.png)\n")

                        .markdown("## Mana check\n\n"
                                + "Activation usually includes a mana check.\n")

                        .markdown("The ritual asks whether the activating player has enough mana.\n")

                        .markdown("If the answer is no, the ritual does not begin normally.\n")

                        .markdown("If the answer is yes, the required mana is removed and the cast begins.\n")

                        .markdown("## Component check\n\n"
                                + "Activation also checks the required components.\n")

                        .markdown("The ritual may verify:\n")

                        .markdown("- item type;\n"
                                + "- item amount;\n"
                                + "- block type;\n"
                                + "- exact position;\n"
                                + "- target condition;\n"
                                + "- required empty spaces.\n")

                        .markdown("If the check fails, the ritual should not start.\n")

                        .markdown("## Accidental activation\n\n"
                                + "Do not carry or use an activator carelessly near a completed ritual.\n")

                        .markdown("A completed pattern may already contain expensive components.\n")

                        .markdown("Activating it before the area is ready may waste mana or consume materials.\n")

                        .markdown("Keep the activator away until the final inspection is complete.\n")

                        .markdown("## Repeated activation\n\n"
                                + "Do not repeatedly use the activator because nothing happened immediately.\n")

                        .markdown("Some rituals have a visible delay.\n")

                        .markdown("Wait and observe.\n")

                        .markdown("Repeated activation may start another cast, consume more mana or cause unexpected behaviour if the ritual supports multiple activations.\n")

                        .markdown("## After activation\n\n"
                                + "Once the ritual has begun:\n")

                        .markdown("- stop changing the structure;\n"
                                + "- keep required components in place;\n"
                                + "- allow visible effects to finish;\n"
                                + "- wait for the final result.\n")

                        .markdown("## Remember\n\n"
                                + "The activator does not replace the ritual.\n")

                        .markdown("It only begins a ritual that has already been built correctly.\n")
                );
    }
}

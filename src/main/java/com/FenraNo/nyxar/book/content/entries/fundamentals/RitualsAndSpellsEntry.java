/*
 * Builds the guide-book entry that contrasts spells with rituals as one RitualBookEntryBuilder
 * chain, reached only through a static create method on a class with a private constructor. It
 * sets the id "nyxar:rituals_and_spells", the title, the summary, a writable-book icon and sort
 * value 1. It then adds one page anchored "rituals_and_spells". The page body is a sequence of
 * fixed markdown strings with headings, bold names and bullet lists.
 */
package com.FenraNo.nyxar.book.content.entries.fundamentals;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final with no fields; nothing depends on an instance.
 */
public final class RitualsAndSpellsEntry
{
    /**
     * Private and empty so the class is never instantiated.
     */
    private RitualsAndSpellsEntry()
    {
    }

    /**
     * Returns the configured builder rather than a built entry, so the caller can assemble or
     * register it.
     */
    public static RitualBookEntryBuilder create()
    {
        // By value, order(1) sits between ManaEntry at 0 and RitualCirclesEntry at 2. The named
        // examples (Heal Spell, Explosion Spell, Rain Ritual, Blood Ritual and Corpse Drain
        // Ritual) are bold text only, with no link to where those workings are defined, so
        // renaming one elsewhere leaves this text as it is. The bullet lists under Spells and
        // Rituals run in parallel on mana, time, preparation and scope, and the closing list
        // repeats them. An edit to one side should therefore keep the pairs and the summary
        // matching.
        return RitualBookEntryBuilder
                .entry("nyxar:rituals_and_spells")
                .title("Rituals and Spells")
                .summary("The difference between smaller magical workings and greater ritual procedures.")
                .icon(Items.WRITABLE_BOOK)
                .order(1)
                .continuous()

                .page(RitualBookPageBuilder.page()
                        .anchor("rituals_and_spells")

                        .markdown("# Rituals and Spells\n\n"
                                + "Rituals and spells are both prepared through manifested patterns and traced with chalk.\n")

                        .markdown("Both may require components, activation conditions and mana.\n")

                        .markdown("The difference is not whether a pattern is drawn.\n")

                        .markdown("The difference is the scale of the working.\n")

                        .markdown("## Spells\n\n"
                                + "A spell is a smaller and faster magical working.\n")

                        .markdown("Spells normally:\n")

                        .markdown("- require less mana;\n"
                                + "- take less time to complete;\n"
                                + "- use simpler patterns;\n"
                                + "- produce a limited or local effect.\n")

                        .markdown("Their purpose is usually immediate and focused.\n")

                        .markdown("Healing one practitioner or creating a controlled explosion are examples of spells.\n")

                        .markdown("## Rituals\n\n"
                                + "A ritual is a greater magical procedure.\n")

                        .markdown("Rituals normally:\n")

                        .markdown("- require more mana;\n"
                                + "- take longer to complete;\n"
                                + "- involve more preparation or components;\n"
                                + "- produce broader, deeper or more permanent changes.\n")

                        .markdown("A ritual may alter weather, create a lasting barrier, transform a material or change the condition of a corpse.\n")

                        .markdown("Its visible procedure may continue through several stages before the final result appears.\n")

                        .markdown("## Shared preparation\n\n"
                                + "Both rituals and spells begin from the **RITUALS** catalogue.\n")

                        .markdown("Select the required working, manifest its pattern and trace the marked chalk positions.\n")

                        .markdown("Place every required component and satisfy its activation conditions.\n")

                        .markdown("The exact requirements always belong to the individual entry.\n")

                        .markdown("## Scale, not category\n\n"
                                + "A spell is not defined by being cast from the hand.\n")

                        .markdown("A ritual is not defined merely by having a chalk circle.\n")

                        .markdown("Both use the same general system of manifestations and patterns.\n")

                        .markdown("The classification describes how demanding the working is and how substantial its result becomes.\n")

                        .markdown("## Examples\n\n"
                                + "**Heal Spell** is brief, relatively inexpensive and affects one practitioner.\n")

                        .markdown("**Explosion Spell** creates a strong but localized destructive effect.\n")

                        .markdown("**Rain Ritual** changes the weather across the world for several minutes.\n")

                        .markdown("**Blood Ritual** requires extensive preparation and permanently transforms white chalk into red chalk.\n")

                        .markdown("**Corpse Drain Ritual** changes the condition of a corpse and concentrates its remaining mana.\n")

                        .markdown("## Remember\n\n"
                                + "- Both rituals and spells use manifested chalk patterns.\n"
                                + "- Spells are generally faster and cheaper.\n"
                                + "- Spells produce smaller or more focused effects.\n"
                                + "- Rituals are generally slower and more expensive.\n"
                                + "- Rituals create broader, deeper or more lasting changes.\n"
                                + "- Every working still defines its own exact requirements.\n")
                );
    }
}

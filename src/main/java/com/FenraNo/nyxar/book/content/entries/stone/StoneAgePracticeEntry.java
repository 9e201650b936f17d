/*
 * Builds the Stone Age Practice entry as one builder chain: id nyxar:stone_age_practice, a
 * flint-and-steel icon, order 2, and one page anchored stone_age_practice. Its markdown describes
 * the four prerequisite workings with their mana costs and casting times, their effects, and the
 * progression rule that gates the Blood Ritual. The costs written here total 100 + 300 + 250 + 180
 * = 830 mana across the four workings. All values are literal text and change only when these
 * strings are edited; nothing is read from ritual definitions.
 */
package com.FenraNo.nyxar.book.content.entries.stone;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final, holding only a private constructor and the static factory, so it is used by calling
 * create and never instantiated. It carries no fields, so repeated calls share nothing.
 */
public final class StoneAgePracticeEntry {

    /**
     * Empty private constructor that keeps the class from being instantiated outside itself.
     */
    private StoneAgePracticeEntry() {
    }

    /**
     * Returns the entry builder left by the outermost page call. The four workings first appear as
     * an unnamed bullet list: restoration, destruction, weather, protection. That list follows the
     * same order as the Heal, Explosion, Rain and Barrier sections below it, so reordering the
     * sections means reordering the list too. The numbered list under Progression names the same
     * four workings in the same order as the Blood Ritual entry's seal list. Order 2 places this
     * entry after corpses at 1 and before the blood ritual at 3.
     */
    public static RitualBookEntryBuilder create() {
        // Worked figures in the text: the Heal Spell gives 8 health, and since one heart is 2
        // health points that is 8 / 2 = 4 hearts, which the Remember list restates. Barrier L0
        // lists a 5 block radius, 300 health and about 8 minutes. Rain lasts about five minutes
        // and takes 9 seconds to cast. Explosion takes 1 second to cast and consumes one
        // gunpowder. Each section puts its mana cost in the same block as its heading and its
        // casting time in the next block, so every section runs: heading with cost, time, then
        // description.
        return RitualBookEntryBuilder.entry("nyxar:stone_age_practice")
                .title("Stone Age Practice")
                .summary("The four basic workings that must be completed before the Blood Ritual is revealed.")
                .icon(Items.FLINT_AND_STEEL)
                .order(2)
                .continuous()
                .page(RitualBookPageBuilder.page()
                        .anchor("stone_age_practice")
                        .markdown("""
                                # Stone Age Practice

                                The Stone Age begins with four basic workings.
                                """)
                        .markdown("""
                                Each teaches a different part of magical practice:
                                """)
                        .markdown("""
                                - controlled restoration;
                                - destructive release;
                                - influence over weather;
                                - persistent protection.
                                """)
                        .markdown("""
                                Their exact patterns are available in the **RITUALS** catalogue.
                                """)
                        .markdown("""
                                Completing all four is required before the Blood Ritual can be performed.
                                """)
                        .markdown("""
                                ## Heal Spell

                                **Mana cost:** `100`
                                """)
                        .markdown("""
                                **Casting time:** `2 seconds`
                                """)
                        .markdown("""
                                The Heal Spell restores the practitioner responsible for the working.
                                """)
                        .markdown("""
                                It restores `8 health`, equal to four full hearts.
                                """)
                        .markdown("""
                                It does not remove negative status effects.
                                """)
                        .markdown("""
                                Although it is called a spell, its current working is prepared through a white chalk pattern.
                                """)
                        .markdown("""
                                No additional physical component is required.
                                """)
                        .markdown("""
                                ## Explosion Spell

                                **Mana cost:** `300`
                                """)
                        .markdown("""
                                **Initial casting time:** `1 second`
                                """)
                        .markdown("""
                                The Explosion Spell requires one piece of gunpowder in its marked component position.
                                """)
                        .markdown("""
                                The gunpowder is consumed by the working.
                                """)
                        .markdown("""
                                After activation, the ritual produces a delayed controlled explosion.
                                """)
                        .markdown("""
                                The explosion damages entities, breaks blocks, creates fire and applies strong knockback.
                                """)
                        .markdown("""
                                Keep valuable structures and other practitioners away from the working area.
                                """)
                        .markdown("""
                                ## Rain Ritual

                                **Mana cost:** `250`
                                """)
                        .markdown("""
                                **Casting time:** `9 seconds`
                                """)
                        .markdown("""
                                The Rain Ritual changes the world's weather and calls ordinary rain.
                                """)
                        .markdown("""
                                Complete its white chalk pattern and interact with the ritual using a water bucket.
                                """)
                        .markdown("""
                                The ritual does not summon thunder.
                                """)
                        .markdown("""
                                The resulting rain lasts for approximately five minutes.
                                """)
                        .markdown("""
                                Weather changes after the ritual has progressed through its visible preparation.
                                """)
                        .markdown("""
                                ## Barrier Ritual L0

                                **Mana cost:** `180`
                                """)
                        .markdown("""
                                **Casting time:** `5 seconds`
                                """)
                        .markdown("""
                                The Barrier Ritual creates a protective boundary around its origin.
                                """)
                        .markdown("""
                                The barrier has:
                                """)
                        .markdown("""
                                - a radius of `5 blocks`;
                                - `300 health`;
                                - a duration of approximately `8 minutes`.
                                """)
                        .markdown("""
                                The barrier can be damaged and eventually broken.
                                """)
                        .markdown("""
                                It is a temporary defence rather than a permanent construction.
                                """)
                        .markdown("""
                                No additional item component is required for the L0 pattern.
                                """)
                        .markdown("""
                                ## Progression

                                Each completed working is recorded separately for the practitioner who performed it.
                                """)
                        .markdown("""
                                The four required workings are:
                                """)
                        .markdown("""
                                1. Heal Spell
                                2. Explosion Spell
                                3. Rain Ritual
                                4. Barrier Ritual L0
                                """)
                        .markdown("""
                                They may be completed in any order.
                                """)
                        .markdown("""
                                Attempting the Blood Ritual before all four are recorded leaves it sealed.
                                """)
                        .markdown("""
                                The grimoire reports which workings are still missing.
                                """)
                        .markdown("""
                                ## Remember

                                - Heal restores four hearts to its author.
                                - Explosion consumes one gunpowder and damages its surroundings.
                                - Rain requires interaction with a water bucket.
                                - Barrier creates a temporary destructible defence.
                                - All four must be completed before the Blood Ritual.
                                """));
    }
}

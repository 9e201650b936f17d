/*
 * Builds the guide-book entry on placing and managing ritual manifestations, via one
 * RitualBookEntryBuilder chain reached through a static create method on a class that cannot be
 * instantiated. The chain sets the id "nyxar:ritual_circles", the title "Ritual Manifestations", a
 * compass icon and sort value 2. It then adds one page anchored "ritual_manifestations", made of
 * markdown blocks. The id and the title use different wording, and other entries link by the id.
 */
package com.FenraNo.nyxar.book.content.entries.fundamentals;

import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;

import net.minecraft.world.item.Items;

/**
 * Final with no fields; create is the only member callable from outside.
 */
public final class RitualCirclesEntry
{
    /**
     * Private and empty so no instance can be made.
     */
    private RitualCirclesEntry()
    {
    }

    public static RitualBookEntryBuilder create()
    {
        // The tab names in bold (RITUALS, MANIFEST, MANIFESTATIONS) and the mouse-wheel,
        // left-button, right-button and Escape controls are plain text. The chain is not tied to
        // the real screens or key settings, so renaming a tab or rebinding a control leaves this
        // text unchanged until it is edited. The final list, built in one markdown call, repeats
        // each section's main point, so an edit to a section should be mirrored there. The anchor
        // "ritual_manifestations" differs from the id's path "ritual_circles".
        return RitualBookEntryBuilder
                .entry("nyxar:ritual_circles")
                .title("Ritual Manifestations")
                .summary("How ritual patterns are selected, placed, traced and managed.")
                .icon(Items.COMPASS)
                .order(2)
                .continuous()

                .page(RitualBookPageBuilder.page()
                        .anchor("ritual_manifestations")

                        .markdown("# Ritual Manifestations\n\n"
                                + "A ritual manifestation is a translucent guide placed into the world from the ritual catalogue.\n")

                        .markdown("It shows the exact shape and positions required by a ritual.\n")

                        .markdown("The manifestation is not the completed ritual.\n")

                        .markdown("It must still be traced and supplied with every required component.\n")

                        .markdown("## Selecting a ritual\n\n"
                                + "Open the **RITUALS** tab at the bottom of the grimoire.\n")

                        .markdown("Select a ritual to inspect its pattern, mana cost, components and activation requirements.\n")

                        .markdown("Press **MANIFEST** when you are ready to place its guide into the world.\n")

                        .markdown("## Placement\n\n"
                                + "Aim at a suitable surface to preview the manifestation.\n")

                        .markdown("The preview changes appearance depending on whether the selected position is valid.\n")

                        .markdown("Use the mouse wheel to rotate the pattern.\n")

                        .markdown("Use the left mouse button to confirm the position.\n")

                        .markdown("Use the right mouse button or Escape to cancel placement.\n")

                        .markdown("A manifestation requires enough clear and level space for its complete pattern.\n")

                        .markdown("It cannot be placed through another ritual manifestation.\n")

                        .markdown("## Tracing the pattern\n\n"
                                + "White chalk positions are shown as part of the translucent guide.\n")

                        .markdown("Place chalk directly onto every required position.\n")

                        .markdown("The game checks exact positions rather than the general appearance of the drawing.\n")

                        .markdown("A line placed beside its intended position does not count.\n")

                        .markdown("The pattern cannot be enlarged, reduced or otherwise redrawn at a different scale.\n")

                        .markdown("Rotation is supported only through the placement controls.\n")

                        .markdown("## Component positions\n\n"
                                + "Ritual manifestations may also mark positions for items, corpses or other required elements.\n")

                        .markdown("Each component must be placed on the position assigned to it.\n")

                        .markdown("The correct item in the wrong position does not complete the requirement.\n")

                        .markdown("The individual ritual entry identifies every required component.\n")

                        .markdown("## Managing manifestations\n\n"
                                + "Open the **MANIFESTATIONS** tab to view every ritual pattern currently bound to you.\n")

                        .markdown("A manifestation may be renamed to make its location or purpose easier to remember.\n")

                        .markdown("An untouched manifestation may be relocated.\n")

                        .markdown("Relocation preserves its identity and chosen name while moving it to a new valid position.\n")

                        .markdown("An untouched manifestation may also be dismissed entirely.\n")

                        .markdown("## When relocation is unavailable\n\n"
                                + "A manifestation cannot be relocated or dismissed while it contains ritual progress.\n")

                        .markdown("Remove placed chalk, components and corpses before attempting to move it.\n")

                        .markdown("An active cast must also be allowed to finish before the manifestation can be managed.\n")

                        .markdown("## Remember\n\n"
                                + "- The manifestation is a guide, not the finished ritual.\n"
                                + "- Patterns are selected from the RITUALS catalogue.\n"
                                + "- The mouse wheel rotates the placement preview.\n"
                                + "- Chalk and components must occupy exact marked positions.\n"
                                + "- Bound manifestations are managed through MANIFESTATIONS.\n"
                                + "- Only untouched manifestations can be relocated or dismissed.\n")
                );
    }
}

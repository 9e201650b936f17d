/*
 * Builds the Copper Age tab of the ritual book. A static factory chains the builder from the id
 * "nyxar:copper_age" through title, description, copper-ingot icon, colour and order, then adds
 * the coffin entry before the corpse-draining entry and builds.
 */
package com.FenraNo.nyxar.book.content.tabs;

import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.content.entries.copper.CoffinsEntry;
import com.FenraNo.nyxar.book.content.entries.copper.CorpseDrainingEntry;

import net.minecraft.world.item.Items;

/**
 * Copper Age — burial rites and corpse mana extraction.
 */
public final class CopperAgeTab {

    private CopperAgeTab() {
    }

    /**
     * Returns a freshly built tab on each call; nothing is cached here.
     */
    public static RitualBookTab create() {
        return RitualBookTabBuilder.tab("nyxar:copper_age")
                .title("Copper Age")
                .description("Coffins, burial and the concentration of mana from human remains.")
                .icon(Items.COPPER_INGOT)
                .color(0xFFB86A3C)
                .order(3)
                .entry(CoffinsEntry.create())
                .entry(CorpseDrainingEntry.create())
                .build();
    }
}

/*
 * Holds one ritual as the book lists it: its namespaced id, its source definition, its parsed age
 * and path, its sort order and its resolved accent colour.
 */
package com.FenraNo.nyxar.book.client.rituals;

import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.book.RitualAge;
import com.FenraNo.nyxar.rituals.book.RitualPath;

import net.minecraft.resources.ResourceLocation;

public record RitualCatalogEntry(
        ResourceLocation id,
        RitualDefinition definition,
        RitualAge age,
        RitualPath path,
        int order,
        int accentColor
) {
}

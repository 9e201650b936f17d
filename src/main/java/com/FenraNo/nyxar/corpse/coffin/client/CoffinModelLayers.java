/*
 * Names the three baked model layers for the lidless, closed and open coffin, each in the "nyxar"
 * namespace under the layer name "main". The renderer bakes models from these names, so each one
 * needs a layer definition registered under the same location.
 */
package com.FenraNo.nyxar.corpse.coffin.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class CoffinModelLayers {
    public static final ModelLayerLocation COFFIN_WITHOUT_LID = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("nyxar", "coffin_without_lid"), "main");
    public static final ModelLayerLocation COFFIN_CLOSED = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("nyxar", "coffin_closed"), "main");
    public static final ModelLayerLocation COFFIN_OPEN = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("nyxar", "coffin_open"), "main");
}

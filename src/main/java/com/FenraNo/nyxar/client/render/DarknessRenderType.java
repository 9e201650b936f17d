/*
 * Supplies one shared translucent entity render type textured with a black pixel, so darkness
 * spheres take their shading from vertex colour and alpha.
 */
package com.FenraNo.nyxar.client.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class DarknessRenderType {
    private static final ResourceLocation BLACK_PIXEL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "nyxar",
            "textures/misc/black_pixel.png"
    );

    public static final RenderType DARKNESS = RenderType.entityTranslucent(BLACK_PIXEL_TEXTURE);
}

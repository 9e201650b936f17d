/*
 * Defines a shared translucent entity render type, CHALK, that draws with the mod's
 * textures/misc/white_pixel.png texture.
 */
package com.FenraNo.nyxar.client.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class WhitePixelRenderType {
    private static final ResourceLocation WHITE_PIXEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("nyxar", "textures/misc/white_pixel.png");

    public static final RenderType CHALK = RenderType.entityTranslucent(WHITE_PIXEL_TEXTURE);
}

package com.FenraNo.nyxar.client.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Ghost outlines and blood are translucent; glow particles are emissive so they stay bright in the dark.
 */
public class RitualGhostRenderType {
    /**
     * A single white pixel, so the colour and alpha of each vertex alone decide how ghosts and
     * particles look.
     */
    private static final ResourceLocation WHITE_PIXEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("nyxar", "textures/misc/white_pixel.png");

    public static final RenderType GHOST = RenderType.entityTranslucent(WHITE_PIXEL_TEXTURE);
    public static final RenderType GLOW_PARTICLE = RenderType.entityTranslucentEmissive(WHITE_PIXEL_TEXTURE);
}

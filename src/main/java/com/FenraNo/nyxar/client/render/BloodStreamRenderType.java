/*
 * Holds a translucent entity render type bound to the nyxar blood_stream texture, built once when
 * the class loads.
 */
package com.FenraNo.nyxar.client.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class BloodStreamRenderType {
    private static final ResourceLocation BLOOD_STREAM_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "nyxar",
            "textures/misc/blood_stream.png"
    );

    public static final RenderType STREAM = RenderType.entityTranslucent(BLOOD_STREAM_TEXTURE);
}

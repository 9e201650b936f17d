// Stand-in for Minecraft's DynamicTexture (not the real game): a texture made from an image; not uploaded, the image is not kept.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    /**
     * The image is dropped here; Minecraft's keeps and uploads it.
     */
    public DynamicTexture(NativeImage pixels) {
    }
}

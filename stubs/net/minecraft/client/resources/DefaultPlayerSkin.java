// Stand-in for Minecraft's DefaultPlayerSkin (not the real game): the skin texture of a player without a skin of their own.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation DEFAULT = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public static ResourceLocation getDefaultTexture() {
        return DEFAULT;
    }
}

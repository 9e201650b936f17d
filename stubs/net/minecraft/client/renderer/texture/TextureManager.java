// Stand-in for Minecraft's TextureManager (not the real game): gives each registered dynamic texture a fresh id (the textures are not kept).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<String, Integer> counters = new HashMap<>();

    /** Registers the texture under a fresh {@code minecraft:dynamic/<name>_<n>} id. */
    public ResourceLocation register(String name, DynamicTexture texture) {
        int number = counters.merge(name, 1, Integer::sum);
        // The texture is dropped here; Minecraft's keeps it under this id.
        ResourceLocation id = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + number);
        return id;
    }
}

package com.FenraNo.nyxar.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Helper for loading standalone ritual-book illustrations from
 * {@code assets/<namespace>/ritual_images/<path>.png}.
 *
 * <p>The image is loaded from the resource manager once and registered as a {@link DynamicTexture}, then the
 * texture id is stashed in a static map keyed by {@code "<namespace>:<path>"}. Subsequent lookups are O(1).
 */
public final class RitualImageTextures {

    /** Cache: "<namespace>:<path>" -> registered texture id. */
    private static final Map<String, ResourceLocation> LOADED = new HashMap<>();

    private RitualImageTextures() {
    }

    /**
     * Returns the texture id for the given path under {@code assets/<namespace>/ritual_images/<path>.png},
     * loading and registering it on first call. Returns {@code null} if the resource is missing or fails to load.
     *
     * @param namespace mod namespace (e.g. {@code "nyxar"})
     * @param path      path relative to {@code ritual_images/} (no {@code .png} suffix needed — it is appended)
     */
    public static ResourceLocation get(String namespace, String path) {
        // The cache key includes the namespace, so equal paths in different namespaces are cached
        // separately.
        String key = namespace + ":" + path;
        ResourceLocation cached = LOADED.get(key);
        // Only successful loads are cached. A missing or unreadable PNG is looked up and logged
        // again on every call.
        if (cached != null) return cached;

        ResourceLocation sourceLocation = ResourceLocation.fromNamespaceAndPath(
                namespace, "ritual_images/" + path + ".png");

        try {
            Resource resource = Minecraft.getInstance().getResourceManager()
                    .getResource(sourceLocation).orElse(null);
            if (resource == null) {
                System.err.println("[RitualImageTextures] PNG not found: " + sourceLocation);
                return null;
            }
            // try-with-resources closes the stream once the image is decoded. The NativeImage is
            // handed to the DynamicTexture.
            try (InputStream stream = resource.open()) {
                NativeImage image = NativeImage.read(stream);
                DynamicTexture texture = new DynamicTexture(image);
                ResourceLocation registered = Minecraft.getInstance().getTextureManager()
                        .register("nyxar_ritual_image_" + path.replace('/', '_'), texture);
                LOADED.put(key, registered);
                return registered;
            }
        } catch (IOException e) {
            System.err.println("[RitualImageTextures] Failed to load: " + sourceLocation + " — " + e.getMessage());
            return null;
        }
    }

    /** Drops all cached texture ids so the next lookup reads the image again. */
    public static void clear() {
        // Only the id map is cleared. Textures already registered with the texture manager are not
        // released here.
        LOADED.clear();
    }
}

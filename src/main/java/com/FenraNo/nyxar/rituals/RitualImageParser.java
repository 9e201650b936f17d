/*
 * Reads a ritual's pattern PNG through the resource manager and turns each pixel into a legend
 * entry, storing the grid on the definition. A missing or invalid image name, an absent resource
 * or an unreadable image only logs a message and leaves parsedPixels unchanged.
 */
package com.FenraNo.nyxar.rituals;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class RitualImageParser {

    public static void populatePixels(RitualDefinition def, ResourceManager resourceManager) {
        try {
            ResourceLocation image = def.image == null ? null : ResourceLocation.tryParse(def.image);
            if (image == null) {
                System.err.println("[RitualImageParser] No valid image for ritual: " + def.id + " (" + def.image + ")");
                return;
            }
            // An image value of "ns:circle" is looked up as "ns:rituals_textures/circle.png".
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(image.getNamespace(), "rituals_textures/" + image.getPath() + ".png");
            Resource resource =
                    resourceManager.getResource(rl).orElse(null);
            if (resource == null) {
                System.err.println("[RitualImageParser] PNG not found via ResourceManager: " + def.image
                        + " (looked up at data/" + rl.getNamespace() + "/" + rl.getPath() + ")");
                return;
            }
            try (InputStream inputStream = resource.open()) {
                BufferedImage img = ImageIO.read(inputStream);
                // ImageIO.read returns null instead of throwing for formats it cannot decode; this
                // sends that case to the shared error log.
                if (img == null) throw new IOException("not a readable image");

            int width = img.getWidth();
            int height = img.getHeight();

            RitualPixelType[][] result = new RitualPixelType[width][height];

            for (int x = 0; x < width; x++) {
                for (int z = 0; z < height; z++) {
                    // Alpha is masked off and the color is formatted as upper-case "#RRGGBB", so
                    // 0xFF12AB34 looks up "#12AB34". Colors missing from the legend give null
                    // cells.
                    int rgb = img.getRGB(x, z) & 0x00FFFFFF;
                    String hex = String.format("#%06X", rgb);

                    result[x][z] = def.legend.get(hex);
                }
            }

                // Assigned only after the whole grid is built, so the definition never holds a
                // half-filled grid.
                def.parsedPixels = result;
                System.out.println("[RitualImageParser] Parsed ritual image: " + def.id + " (" + width + "x" + height + ")");
            }
        } catch (IOException ex) {
            System.err.println("[RitualImageParser] Failed to load image: " + def.image + " — " + ex.getMessage());
        }
    }
}

// Stand-in for Minecraft's RenderType (not the real game): a named render state; one instance per kind and texture.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> BY_NAME = new ConcurrentHashMap<>();

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    private static RenderType named(String kind, ResourceLocation texture) {
        return BY_NAME.computeIfAbsent(kind + "[" + texture + "]", RenderType::new);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return named("entity_translucent", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return named("entity_cutout_no_cull", texture);
    }

    @Override
    public String toString() {
        return name;
    }
}

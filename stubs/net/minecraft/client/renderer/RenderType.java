// Stand-in for Minecraft's RenderType (not the real game): a named render state; one instance per kind and texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_NAME = new ConcurrentHashMap<>();

    private RenderType(String name) {
        super(name);
    }

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // These arguments are dropped; the game runs the setup and clear actions around drawing.
        this(name);
    }

    private static RenderType named(String kind, ResourceLocation texture) {
        return BY_NAME.computeIfAbsent(kind + "[" + texture + "]", RenderType::new);
    }

    /** A mod's own render type: its states are accepted and dropped (nothing is drawn). */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Cached by name: a repeated name returns the first instance, ignoring the new state; the
        // game's create makes a new one each call.
        return BY_NAME.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return named("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return named("entity_translucent_emissive", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return named("entity_cutout_no_cull", texture);
    }

    public static final class CompositeState {
        private CompositeState() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setShaderState(ShaderStateShard shader) {
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard transparency) {
                return this;
            }

            public Builder setCullState(CullStateShard cull) {
                return this;
            }

            public Builder setWriteMaskState(WriteMaskStateShard writeMask) {
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}

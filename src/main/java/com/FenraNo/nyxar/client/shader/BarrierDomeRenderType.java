/*
 * Builds one static RenderType for the barrier dome and hands it out through barrierDome(). The
 * class extends RenderType so it can reach the protected create method and the state shards.
 */
package com.FenraNo.nyxar.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * The barrier dome: the barrier shader, blended, both faces, no depth write (the world stays visible through it).
 */
public class BarrierDomeRenderType extends RenderType {
    /**
     * Uses a buffer of 256 with no crumbling overlay, and sorts on upload so translucent quads
     * blend in order. The shader is read through a method reference at draw time, so this can be
     * built before the shader has loaded.
     */
    private static final RenderType BARRIER_DOME = create("nyxar_barrier_dome",
            DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(new ShaderStateShard(NyxarShaders::barrierDome))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * Never called; it exists only because a subclass of RenderType needs a constructor that
     * matches its parent's.
     */
    private BarrierDomeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                  boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    public static RenderType barrierDome() {
        return BARRIER_DOME;
    }
}

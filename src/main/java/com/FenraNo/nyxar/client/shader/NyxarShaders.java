/*
 * Registers the barrier dome core shader during RegisterShadersEvent on the mod bus. It stores the
 * loaded instance in a static field, which the dome render type's shader state reads when drawing.
 */
package com.FenraNo.nyxar.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * The mod's core shaders (assets/nyxar/shaders/core), loaded with the game's resources.
 */
@EventBusSubscriber(modid = "nyxar", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NyxarShaders {
    /**
     * Set by the registration callback each time the event fires, which replaces the earlier
     * instance.
     */
    private static ShaderInstance barrierDome;

    private NyxarShaders() {}

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // The vertex format must match POSITION_TEX_COLOR used by the dome render type. If the
        // shader files fail to load, the IOException leaves this handler.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("nyxar", "barrier_dome"), DefaultVertexFormat.POSITION_TEX_COLOR),
                shader -> barrierDome = shader);
    }

    /** Null until the shader has loaded. */
    public static ShaderInstance barrierDome() {
        return barrierDome;
    }
}

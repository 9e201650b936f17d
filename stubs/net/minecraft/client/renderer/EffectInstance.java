// Stand-in for Minecraft's EffectInstance (not the real game): a post-effect program; uniforms accept values and drop them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.HashMap;
import java.util.Map;

public class EffectInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public EffectInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Uniform getUniform(String name) {
        return uniforms.computeIfAbsent(name, key -> new Uniform());
    }
}

// Stand-in for Minecraft's ShaderInstance (not the real game): a shader whose uniforms accept values and drop them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.HashMap;
import java.util.Map;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public Uniform getUniform(String name) {
        return uniforms.computeIfAbsent(name, key -> new Uniform());
    }
}

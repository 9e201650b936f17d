// Stand-in for Minecraft's EffectInstance (not the real game): a post-effect program; uniforms accept values and drop them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

public class EffectInstance {
    public Uniform getUniform(String name) {
        // Always null; Minecraft gives each declared uniform.
        return null;
    }
}

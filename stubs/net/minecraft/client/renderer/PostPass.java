// Stand-in for Minecraft's PostPass (not the real game): one pass of a post chain, holding its effect program.
package net.minecraft.client.renderer;

public class PostPass {
    private EffectInstance effect;

    public EffectInstance getEffect() {
        return effect;
    }
}

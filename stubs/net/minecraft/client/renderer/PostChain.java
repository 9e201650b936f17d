// Stand-in for Minecraft's PostChain (not the real game): a post-processing chain read from its JSON; nothing is drawn.
package net.minecraft.client.renderer;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class PostChain {
    private final ResourceLocation name;
    private final List<PostPass> passes;

    public PostChain(ResourceLocation name, List<PostPass> passes) {
        this.name = name;
        this.passes = List.copyOf(passes);
    }

    public String getName() {
        return name.toString();
    }
}

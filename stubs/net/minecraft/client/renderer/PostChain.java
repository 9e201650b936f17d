// Stand-in for Minecraft's PostChain (not the real game): a post-processing chain; the stand-in never loads one.
package net.minecraft.client.renderer;

public class PostChain {
}

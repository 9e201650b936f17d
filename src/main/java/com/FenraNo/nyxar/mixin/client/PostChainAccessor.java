/*
 * Exposes PostChain's passes field through a Mixin-generated getter, giving code access to the
 * chain's PostPass entries.
 */
package com.FenraNo.nyxar.mixin.client;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PostChain.class)
public interface PostChainAccessor {
    @Accessor("passes")
    List<PostPass> nyxar$getPasses();
}

// Stand-in for Minecraft's Blocks (not the real game): the game's own blocks that the mod and the host use,
// registered in BuiltInRegistries.BLOCK under the minecraft namespace.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F, 0.5F)));
    public static final Block FIRE = register("fire", new FireBlock(BlockBehaviour.Properties.of().noCollission().replaceable()));
    public static final Block SOUL_FIRE = register("soul_fire", new FireBlock(BlockBehaviour.Properties.of().noCollission().replaceable()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}

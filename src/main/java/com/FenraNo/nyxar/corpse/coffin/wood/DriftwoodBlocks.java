/*
 * Registers a carvable salted driftwood log, plain driftwood planks and a block item for each
 * under the "nyxar" namespace, using deferred registers. The item suppliers call get() on the
 * block holders, so items resolve only once the blocks exist.
 */
package com.FenraNo.nyxar.corpse.coffin.wood;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DriftwoodBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "nyxar");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "nyxar");

    /**
     * The log has hardness 2.2 and blast resistance 4.0 and sets no map colour. noOcclusion keeps
     * neighbouring faces rendered behind it.
     */
    public static final DeferredHolder<Block, DriftwoodBlock> SALTED_DRIFTWOOD_LOG = BLOCKS.register(
            "salted_driftwood_log",
            () -> new DriftwoodBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.2F, 4.0F)
                            .sound(SoundType.WOOD)
                            .noOcclusion()
            )
    );
    /**
     * Plain planks with hardness 2.0, resistance 3.0 and the wood map colour, with no carving
     * behaviour.
     */
    public static final DeferredHolder<Block, Block> DRIFTWOOD_PLANKS = BLOCKS.register(
            "driftwood_planks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.0F, 3.0F)
                    .sound(SoundType.WOOD)));

    public static final DeferredHolder<Item, BlockItem> DRIFTWOOD_PLANKS_ITEM =
            ITEMS.register("driftwood_planks", () -> new BlockItem(DRIFTWOOD_PLANKS.get(), new Item.Properties()));
    /**
     * This item places the log, and through getStateForPlacement the log's axis follows the
     * clicked face.
     */
    public static final DeferredHolder<Item, BlockItem> SALTED_DRIFTWOOD_LOG_ITEM = ITEMS.register(
            "salted_driftwood_log",
            () -> new BlockItem(SALTED_DRIFTWOOD_LOG.get(), new Item.Properties())
    );
}

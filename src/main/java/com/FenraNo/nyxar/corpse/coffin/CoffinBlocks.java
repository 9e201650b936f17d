/*
 * Declares deferred registers for blocks and items under "nyxar" and registers the coffin block
 * and its item form; both registers must be attached to the mod event bus for the entries to
 * exist.
 */
package com.FenraNo.nyxar.corpse.coffin;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CoffinBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "nyxar");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "nyxar");

    /**
     * Hardness 2.5 sets how long the block takes to break, and 4.0 is its explosion resistance;
     * noOcclusion stops the block from hiding neighbouring faces or blocking light as a full cube
     * would.
     */
    public static final DeferredHolder<Block, CoffinBlock> COFFIN = BLOCKS.register("coffin",
            () -> new CoffinBlock(BlockBehaviour.Properties.of()
                .strength(2.5f, 4.0f)
                .noOcclusion()));

    /**
     * COFFIN.get() runs inside the supplier, so the item resolves the block only once the block
     * registry has been populated.
     */
    public static final DeferredHolder<Item, BlockItem> COFFIN_ITEM = ITEMS.register("coffin",
            () -> new BlockItem(COFFIN.get(), new Item.Properties()));
}

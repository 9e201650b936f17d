/*
 * Registers the coffin's block entity type in the "nyxar" namespace and ties it to the coffin
 * block, so a CoffinBlockEntity can only be created for that block.
 */
package com.FenraNo.nyxar.corpse.coffin;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CoffinBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "nyxar");

    /**
     * The supplier calls CoffinBlocks.COFFIN.get(), so the block registry must be filled before
     * this type is built; build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoffinBlockEntity>> COFFIN =
            BLOCK_ENTITIES.register("coffin",
                    () -> BlockEntityType.Builder.of(CoffinBlockEntity::new, new Block[]{CoffinBlocks.COFFIN.get()}).build(null));
}

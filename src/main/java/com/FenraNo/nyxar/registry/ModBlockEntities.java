/*
 * Registers the mod's block entity types in the nyxar namespace through a deferred register.
 */
package com.FenraNo.nyxar.registry;

import com.FenraNo.nyxar.corpse.coffin.CoffinBlockEntity;
import com.FenraNo.nyxar.corpse.coffin.CoffinBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "nyxar");

    /**
     * Registered as nyxar:coffin. The supplier runs only when the registry fires, so the coffin
     * block is looked up once blocks exist, and build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoffinBlockEntity>> COFFIN =
            BLOCK_ENTITIES.register("coffin", () -> BlockEntityType.Builder.of(
                    CoffinBlockEntity::new,
                    CoffinBlocks.COFFIN.get()
            ).build(null));
}

/*
 * Registers the block entity type for the salted driftwood log under the "nyxar" namespace. The
 * supplier resolves DriftwoodBlocks.SALTED_DRIFTWOOD_LOG, so it can run only after the blocks are
 * registered.
 */
package com.FenraNo.nyxar.corpse.coffin.wood;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DriftwoodBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "nyxar");

    /**
     * Only the salted driftwood log may hold this type, and passing null to build means no
     * data-fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DriftwoodBlockEntity>> DRIFTWOOD =
            BLOCK_ENTITIES.register("salted_driftwood_log", () ->
                    BlockEntityType.Builder.of(
                            DriftwoodBlockEntity::new,
                            new Block[]{DriftwoodBlocks.SALTED_DRIFTWOOD_LOG.get()}
                    ).build(null));
}

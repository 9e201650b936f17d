package com.FenraNo.nyxar.corpse.coffin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the block form of the coffin. The coffin in play is CoffinEntity;
 * this type is not registered (its "coffin" id clashes with the coffin item).
 */
public class CoffinBlockEntity extends BlockEntity {

    public CoffinBlockEntity(BlockPos pos, BlockState state) {
        // get() needs the COFFIN entry to be registered at the time of construction.
        super(CoffinBlockEntities.COFFIN.get(), pos, state);
    }
}

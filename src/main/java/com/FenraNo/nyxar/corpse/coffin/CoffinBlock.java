package com.FenraNo.nyxar.corpse.coffin;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block form of the coffin. The coffin in play is CoffinEntity (placed by CoffinItem);
 * this block is not registered (its "coffin" id clashes with the coffin item).
 */
public class CoffinBlock extends BaseEntityBlock {

    /**
     * The codec BaseEntityBlock requires. It rebuilds the block from its properties alone.
     */
    public static final MapCodec<CoffinBlock> CODEC = simpleCodec(CoffinBlock::new);

    public CoffinBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // CoffinBlockEntity reads CoffinBlockEntities.COFFIN when it is built, so this needs that
        // entry to exist.
        return new CoffinBlockEntity(pos, state);
    }
}

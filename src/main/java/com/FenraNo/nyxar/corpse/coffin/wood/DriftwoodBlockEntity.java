/*
 * Keeps two independent counters on a driftwood log's block entity, one for axe cuts and one for
 * cleaver cuts, and saves both with the block.
 */
package com.FenraNo.nyxar.corpse.coffin.wood;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Counts the axe and cleaver cuts made into a salted driftwood log.
 */
public class DriftwoodBlockEntity extends BlockEntity {
    private int axeCuts;
    private int cleaverCuts;

    public DriftwoodBlockEntity(BlockPos pos, BlockState state) {
        super(DriftwoodBlockEntities.DRIFTWOOD.get(), pos, state);
    }

    /**
     * The count after the increment is returned, so the first cut returns 1. setChanged marks the
     * block entity for saving.
     */
    public int addAxeCut() {
        axeCuts++;
        setChanged();
        return axeCuts;
    }

    public int addCleaverCut() {
        cleaverCuts++;
        setChanged();
        return cleaverCuts;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("AxeCuts", axeCuts);
        tag.putInt("CleaverCuts", cleaverCuts);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Older saves without these keys load as 0, since getInt returns 0 for a missing tag.
        axeCuts = tag.getInt("AxeCuts");
        cleaverCuts = tag.getInt("CleaverCuts");
    }
}

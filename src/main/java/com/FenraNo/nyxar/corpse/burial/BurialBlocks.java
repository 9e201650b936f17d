/*
 * Registers the loose grave soil block and defines how it behaves. When a player uses a shovel on
 * it or mines it, the server side hands the work to BurialManager.
 */
package com.FenraNo.nyxar.corpse.burial;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds the block register and the soil block class.
 */
public class BurialBlocks {
    /**
     * Entries registered here can be read through get() only after block registration has run.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "nyxar");

    // The layers of soil shovelled into a grave over a coffin.
    public static final DeferredHolder<Block, LooseGraveSoilBlock> LOOSE_GRAVE_SOIL = BLOCKS.register(
            "loose_grave_soil",
            () -> new LooseGraveSoilBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DIRT)
                    .strength(0.5F, 0.5F)
                    .sound(SoundType.GRAVEL))
    );

    /**
     * Loose grave soil: a shovel used on it fills or digs out the grave beneath, and mining it digs it out as well
     * (see BurialManager).
     */
    public static class LooseGraveSoilBlock extends Block {

        /**
         * All block properties come from the registration above.
         */
        public LooseGraveSoilBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // Items other than shovels fall through to normal block interaction.
            if (!(stack.getItem() instanceof ShovelItem)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // On the client, or for a non-server player, this reports success without doing
            // anything; the real work happens on the server.
            if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
                return ItemInteractionResult.SUCCESS;
            }

            // BurialManager.useGraveSoil returns PASS only when startBurial passes, for example
            // when the offhand holds something other than dirt, or when nothing can be filled or
            // dug. That PASS lets default interaction run; any other result is consumed.
            InteractionResult result = BurialManager.useGraveSoil(serverLevel, pos, serverPlayer, hand);
            return result == InteractionResult.PASS
                    ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    : ItemInteractionResult.CONSUME;
        }

        @Override
        public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
            // Runs before the block is removed, while the soil is still in place for the grave
            // search. Only server levels with server players trigger it.
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                BurialManager.mineGraveSoil(serverLevel, pos, serverPlayer);
            }
            // The parent still handles the usual break effects.
            return super.playerWillDestroy(level, pos, state, player);
        }
    }
}

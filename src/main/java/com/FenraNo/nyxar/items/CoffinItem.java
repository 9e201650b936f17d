/*
 * Places a coffin entity across two blocks when the top face of a block is used. The head is the
 * block above the click, and the foot lies one step along the player's horizontal facing. Both
 * must be open space over sturdy ground. Otherwise the player sees an action-bar message and the
 * use fails.
 */
package com.FenraNo.nyxar.items;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.FenraNo.nyxar.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a coffin body on level ground, two blocks long and lined up with the player.
 */
public class CoffinItem extends Item {

    public CoffinItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // On the client the use reports success without doing anything, so the server alone
        // decides placement.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        Player player = context.getPlayer();
        // Clicking a side or bottom face passes, letting other handling take the use.
        if (context.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }

        Direction facing = context.getHorizontalDirection();
        BlockPos head = context.getClickedPos().above();
        BlockPos foot = head.relative(facing);

        // Both cells are checked before anything is spawned, so a failed placement uses no item.
        if (!canHoldCoffin(serverLevel, head) || !canHoldCoffin(serverLevel, foot)) {
            if (player != null) {
                player.displayClientMessage(Component.literal("The coffin needs two blocks of level ground."), true);
            }
            return InteractionResult.FAIL;
        }

        CoffinEntity coffin = new CoffinEntity(ModEntities.COFFIN.get(), serverLevel);
        // The entity is centred on the shared border of the two cells. For example, with head (10,
        // 64, 20) facing east (step x 1, z 0), x = 10.5 + 0.5 = 11.0 and z = 20.5.
        double x = head.getX() + 0.5 + facing.getStepX() * 0.5;
        double z = head.getZ() + 0.5 + facing.getStepZ() * 0.5;
        // The coffin's yaw comes from the facing, so it lies along the player's view.
        coffin.moveTo(x, head.getY(), z, facing.toYRot(), 0.0F);
        serverLevel.addFreshEntity(coffin);

        // The item is consumed unless a present player has instabuild; a use with no player also
        // consumes it.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }

        serverLevel.playSound(null, head, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.9F, 0.8F);
        return InteractionResult.SUCCESS;
    }

    private static boolean canHoldCoffin(Level level, BlockPos pos) {
        BlockState space = level.getBlockState(pos);
        // The space must be air or replaceable, such as grass.
        if (!space.isAir() && !space.canBeReplaced()) {
            return false;
        }
        BlockPos ground = pos.below();
        // The block below must present a sturdy top face, so slabs on the bottom half or fences
        // fail.
        return level.getBlockState(ground).isFaceSturdy(level, ground, Direction.UP);
    }
}

/*
 * Defines a driftwood log block that stores its axis, a carving stage from 0 to 2, and its part
 * within a row, and attaches a DriftwoodBlockEntity to keep cut counts. The axe helper counts cuts
 * in the block entity and moves stage 0 to 1, and the cleaver helper does the same for stage 1 to
 * 2. After each stage change, and on every neighbour change, updateLineParts uses findLine to set
 * LEFT, MIDDLE and RIGHT on an isolated row of three logs that share an axis. The fire helper
 * needs such a row of hollowed logs; it removes them, spawns a coffin entity at the middle log and
 * uses up the held item.
 */
package com.FenraNo.nyxar.corpse.coffin.wood;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.items.ModItems;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class DriftwoodBlock extends BaseEntityBlock {

    /**
     * Built from the constructor alone, so the codec carries only the block properties, and
     * codec() hands this same instance back.
     */
    public static final MapCodec<DriftwoodBlock> CODEC = simpleCodec(DriftwoodBlock::new);

    public static final EnumProperty<Direction.Axis> AXIS = RotatedPillarBlock.AXIS;
    /**
     * Stage 0 is raw, 1 is hewn by the axe and 2 is hollowed by the cleaver, as the handlers'
     * messages show; the property rejects any other value.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 2);
    /**
     * Stays SINGLE unless updateLineParts finds an isolated row of three, whose parts are then
     * ordered toward east or south.
     */
    public static final EnumProperty<CoffinPart> PART = EnumProperty.create("part", CoffinPart.class);

    private static final boolean ENABLE_COFFIN_CARVING = false;

    public DriftwoodBlock(BlockBehaviour.Properties properties) {
        super(properties);

        registerDefaultState(stateDefinition.any()
                .setValue(AXIS, Direction.Axis.X)
                .setValue(STAGE, 0)
                .setValue(PART, CoffinPart.SINGLE));
    }

    @Override
    public MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the top or bottom of a block gives axis Y, which findLine never accepts, so an
        // upright log stays SINGLE.
        Direction.Axis axis = context.getClickedFace().getAxis();

        return defaultBlockState()
                .setValue(AXIS, axis)
                .setValue(STAGE, 0)
                .setValue(PART, CoffinPart.SINGLE);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, STAGE, PART);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DriftwoodBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Passes every item, in every state, on to the default block interaction, leaving the
        // block state and block entity unchanged.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * Acts only at stage 0; otherwise it returns CONSUME without counting. Each call adds one cut:
     * cuts 1 and 2 only report progress, and the third raises the stage to 1.
     */
    private ItemInteractionResult handleAxe(Level level, BlockPos pos, BlockState state, DriftwoodBlockEntity be, Player player) {
        int stage = state.getValue(STAGE);

        if (stage != 0) {
            player.displayClientMessage(Component.literal("This log is already hewn."), true);
            return ItemInteractionResult.CONSUME;
        }

        int cuts = be.addAxeCut();
        playCarveSound(level, pos, 0.85F);

        player.displayClientMessage(Component.literal("Axe cuts: " + cuts + " / 3"), true);

        if (cuts >= 3) {
            // The new state keeps AXIS and PART, and updateLineParts then reads it back from the
            // level.
            level.setBlock(pos, state.setValue(STAGE, 1), Block.UPDATE_ALL);
            updateLineParts(level, pos);
            player.displayClientMessage(Component.literal("The driftwood has been hewn."), true);
        }

        return ItemInteractionResult.CONSUME;
    }

    /**
     * Acts only at stage 1, counting cleaver cuts in the block entity separately from axe cuts;
     * the third cut raises the stage to 2.
     */
    private ItemInteractionResult handleCleaver(Level level, BlockPos pos, BlockState state, DriftwoodBlockEntity be, Player player) {
        int stage = state.getValue(STAGE);

        if (stage < 1) {
            player.displayClientMessage(Component.literal("Hew it with an axe first."), true);
            return ItemInteractionResult.CONSUME;
        }

        if (stage > 1) {
            player.displayClientMessage(Component.literal("This log is already hollowed."), true);
            return ItemInteractionResult.CONSUME;
        }

        int cuts = be.addCleaverCut();
        playCarveSound(level, pos, 1.15F);

        player.displayClientMessage(Component.literal("Cleaver cuts: " + cuts + " / 3"), true);

        if (cuts >= 3) {
            level.setBlock(pos, state.setValue(STAGE, 2), Block.UPDATE_ALL);
            updateLineParts(level, pos);
            player.displayClientMessage(Component.literal("The driftwood has been hollowed."), true);
        }

        return ItemInteractionResult.CONSUME;
    }

    private ItemInteractionResult handleFire(ItemStack stack, Level level, BlockPos pos, BlockState state, Player player) {
        if (state.getValue(STAGE) != 2) {
            player.displayClientMessage(Component.literal("The wood is not hollowed yet."), true);
            return ItemInteractionResult.CONSUME;
        }

        List<BlockPos> line = findLine(level, pos, state.getValue(AXIS));

        // findLine returns either an empty list (Y axis or no isolated run) or exactly three
        // positions.
        if (line.size() != 3) {
            player.displayClientMessage(Component.literal("You need three hollowed driftwood logs in a row."), true);
            return ItemInteractionResult.CONSUME;
        }

        for (BlockPos p : line) {
            BlockState s = level.getBlockState(p);

            // findLine checks only block type and axis, so the stage is checked here, and a single
            // unhollowed log stops the craft before any block is removed.
            if (!(s.getBlock() instanceof DriftwoodBlock) || s.getValue(STAGE) != 2) {
                player.displayClientMessage(Component.literal("Every log must be hollowed."), true);
                return ItemInteractionResult.CONSUME;
            }
        }

        // The middle position and the axis are read before removal, because the coffin is placed
        // from them after the blocks are gone.
        BlockPos middle = line.get(1);
        Direction.Axis axis = state.getValue(AXIS);

        for (BlockPos p : line) {
            level.removeBlock(p, false);
        }

        CoffinEntity coffin = new CoffinEntity(ModEntities.COFFIN.get(), level);

        // A row along X gives a yaw of 90 degrees, and a row along Z gives 0.
        float yaw = axis == Direction.Axis.X ? 90.0F : 0.0F;

        // The coffin is centred on the middle block horizontally and sits at that block's floor
        // height.
        coffin.moveTo(middle.getX() + 0.5, middle.getY(), middle.getZ() + 0.5, yaw, 0.0F);
        level.addFreshEntity(coffin);

        // Creative players lose nothing; otherwise a fire charge shrinks by one, and any other
        // item takes one point of damage in the slot it belongs to.
        if (!player.getAbilities().instabuild) {
            if (stack.getItem() instanceof FireChargeItem) {
                stack.shrink(1);
            } else {
                stack.hurtAndBreak(1, player, player.getEquipmentSlotForItem(stack));
            }
        }

        level.playSound(null, middle, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 1.0F, 0.8F);
        player.displayClientMessage(Component.literal("The coffin body has been carved."), true);

        return ItemInteractionResult.CONSUME;
    }

    private boolean isCleaver(ItemStack stack) {
        return stack.is(ModItems.CLEAVER.get());
    }

    /**
     * The carve sound plays at volume 0.45, with pitch 0.85 for axe cuts and 1.15 for cleaver
     * cuts.
     */
    private void playCarveSound(Level level, BlockPos pos, float pitch) {
        level.playSound(null, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 0.45F, pitch);
    }

    private void updateLineParts(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        if (!(state.getBlock() instanceof DriftwoodBlock)) {
            return;
        }

        Direction.Axis axis = state.getValue(AXIS);
        List<BlockPos> line = findLine(level, pos, axis);

        // Only this position is reset to SINGLE; logs from a broken row reset when their own
        // neighborChanged calls run.
        if (line.size() != 3) {
            setPart(level, pos, CoffinPart.SINGLE);
            return;
        }

        setPart(level, line.get(0), CoffinPart.LEFT);
        setPart(level, line.get(1), CoffinPart.MIDDLE);
        setPart(level, line.get(2), CoffinPart.RIGHT);
    }

    private void setPart(Level level, BlockPos pos, CoffinPart part) {
        BlockState state = level.getBlockState(pos);

        if (!(state.getBlock() instanceof DriftwoodBlock)) {
            return;
        }

        // Skipping an unchanged part matters: UPDATE_ALL notifies neighbours, whose
        // neighborChanged calls updateLineParts again, and this check ends that chain once the
        // parts settle.
        if (state.getValue(PART) == part) {
            return;
        }

        level.setBlock(pos, state.setValue(PART, part), Block.UPDATE_ALL);
    }

    private List<BlockPos> findLine(Level level, BlockPos clicked, Direction.Axis axis) {
        List<BlockPos> result = new ArrayList<>();

        if (axis == Direction.Axis.Y) {
            return result;
        }

        // EAST and SOUTH point toward increasing X and Z, so the list runs from the lowest
        // coordinate to the highest.
        Direction dir = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;

        // Try every run of three consecutive blocks along the axis that includes the clicked one; a longer row is no
        // line, or its logs would each pick a different three.
        for (int start = -2; start <= 0; start++) {
            BlockPos first = clicked.relative(dir, start);
            BlockPos second = clicked.relative(dir, start + 1);
            BlockPos third = clicked.relative(dir, start + 2);

            // Example: logs at x=0..2 and a click at x=1. With start=-2 the run -1..1 fails
            // because x=-1 holds no log. With start=-1 the run 0..2 succeeds, since x=-1 and x=3
            // are not matching logs.
            if (isValidLineBlock(level, first, axis)
                    && isValidLineBlock(level, second, axis)
                    && isValidLineBlock(level, third, axis)
                    && !isValidLineBlock(level, first.relative(dir, -1), axis)
                    && !isValidLineBlock(level, third.relative(dir), axis)) {
                result.add(first);
                result.add(second);
                result.add(third);
                return result;
            }
        }

        return result;
    }

    private boolean isValidLineBlock(Level level, BlockPos pos, Direction.Axis axis) {
        BlockState state = level.getBlockState(pos);

        // Stage and part are ignored here, so logs at different stages can still form a row.
        return state.getBlock() instanceof DriftwoodBlock && state.getValue(AXIS) == axis;
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // Any neighbour change rebuilds this log's part, so placing or breaking a log re-evaluates
        // the row around it.
        updateLineParts(level, pos);
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 0.75F;
    }
}

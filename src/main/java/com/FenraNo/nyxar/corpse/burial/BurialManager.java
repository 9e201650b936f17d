/*
 * Fills and digs graves around coffins. The three entry points (coffin use through startBurial,
 * shovel use on soil through useGraveSoil, and player mining through mineGraveSoil) each locate
 * the coffin's grave with findGrave and count the full layers with countFilledLayers. They then
 * call fillLayer or digLayer. Filling the third layer marks the coffin buried and rewrites its
 * stored corpse through editStoredCorpse. Removing a layer from a buried coffin unburies it and
 * ages the corpse for its time underground. The soil blocks in the world are the only record of
 * how far a grave is filled.
 */
package com.FenraNo.nyxar.corpse.burial;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.CorpseStage;
import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.FenraNo.nyxar.entity.ModEntities;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Burial of a coffin in a grave one block wide, two blocks long and three deep.
 *
 * A shovel in the main hand and dirt in the offhand fills the next layer of
 * loose grave soil (two dirt and one point of shovel durability a layer); the
 * third layer buries the coffin. A shovel with an empty offhand, or mining the
 * soil, digs the top layer out again and gives the dirt back. A corpse in a
 * buried coffin keeps ageing as a buried corpse does: bones, then mana crystals.
 */
public final class BurialManager {

    /**
     * The grave's depth and the number of fills needed to bury; it also bounds contains() and the
     * coffin search boxes.
     */
    private static final int LAYERS = 3;
    /**
     * Horizontal neighbours that must be solid walls around each grave block.
     */
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
    private static final int DIRT_PER_LAYER = 2;

    // Same ageing as a corpse buried in the open (CorpseEntity).
    private static final long BONES_DELAY_TICKS = 36000L;
    /**
     * Counted from the moment the corpse became bones, not from burial, so crystals need 36000 +
     * 72000 = 108000 ticks in the ground.
     */
    private static final long CRYSTALLIZED_DELAY_TICKS = 72000L;

    private BurialManager() {
    }

    /**
     * first is the coffin's own block and second the block next to it along the coffin; both sit
     * at the same height.
     */
    private record Grave(BlockPos first, BlockPos second) {
        /**
         * Index 0 is the coffin's own level, and each layer is one block higher.
         */
        BlockPos layer(int index, boolean secondColumn) {
            return (secondColumn ? second : first).above(index);
        }

        boolean contains(BlockPos pos) {
            // Only first's height is used, which works because both columns share it; with first
            // at y = 60, heights 60 to 62 count.
            int dy = pos.getY() - first.getY();
            if (dy < 0 || dy >= LAYERS) return false;
            return (pos.getX() == first.getX() && pos.getZ() == first.getZ())
                    || (pos.getX() == second.getX() && pos.getZ() == second.getZ());
        }
    }

    // ─── Entry points ────────────────────────────────────────────────────────

    public static InteractionResult startBurial(CoffinEntity coffin, ServerPlayer player, InteractionHand hand) {
        // Offhand use is ignored, and a coffin that is carried or dragged can be neither buried
        // nor dug.
        if (hand != InteractionHand.MAIN_HAND || coffin.isCarried() || coffin.isBeingDragged()) {
            return InteractionResult.PASS;
        }

        ServerLevel level = player.serverLevel();
        Grave grave = findGrave(level, coffin);
        // With no valid grave, zero filled layers is assumed.
        int filled = grave == null ? 0 : countFilledLayers(level, grave);
        ItemStack shovel = player.getMainHandItem();

        if (!(shovel.getItem() instanceof ShovelItem)) {
            // A partly covered, unburied coffin consumes the use and shows a hint, so the
            // interaction stops here. Once fully buried, it passes.
            if (filled > 0 && !coffin.isBuried()) {
                player.displayClientMessage(Component.literal("The coffin is covered with soil. Dig it out with a shovel."), true);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        ItemStack offhand = player.getOffhandItem();
        // Dirt in the offhand always means filling (or an error message), never digging.
        if (offhand.is(Items.DIRT)) {
            if (grave == null) {
                player.displayClientMessage(Component.literal("The coffin must rest at the bottom of a grave 1 × 2 × 3 blocks."), true);
                return InteractionResult.CONSUME;
            }
            return fillLayer(level, grave, filled, coffin, player, hand, shovel, offhand);
        }

        // Digging needs an empty offhand; any other offhand item passes.
        if (offhand.isEmpty() && grave != null && filled > 0) {
            return digLayer(level, grave, filled, coffin, player, hand);
        }

        return InteractionResult.PASS;
    }

    public static InteractionResult useGraveSoil(ServerLevel level, BlockPos soilPos, ServerPlayer player, InteractionHand hand) {
        // The box reaches one block to each side and LAYERS below the soil. For soil at y = 62 it
        // covers y 59 to 63, which catches a coffin at y = 60 under a full grave.
        AABB area = new AABB(
                soilPos.getX() - 1, soilPos.getY() - LAYERS, soilPos.getZ() - 1,
                soilPos.getX() + 2, soilPos.getY() + 1, soilPos.getZ() + 2);

        // The first coffin found whose grave holds this soil is used.
        for (CoffinEntity coffin : level.getEntitiesOfClass(CoffinEntity.class, area)) {
            Grave grave = findGrave(level, coffin);
            if (grave != null && grave.contains(soilPos)) {
                return startBurial(coffin, player, hand);
            }
        }

        // The use is consumed even when no coffin is found, so the soil block does not fall
        // through to default interaction.
        player.displayClientMessage(Component.literal("There is no coffin beneath this soil."), true);
        return InteractionResult.CONSUME;
    }

    // Soil mined instead of shovelled: the grave's top layer comes out as digging it does.
    public static void mineGraveSoil(ServerLevel level, BlockPos soilPos, ServerPlayer player) {
        AABB area = new AABB(
                soilPos.getX() - 1, soilPos.getY() - LAYERS, soilPos.getZ() - 1,
                soilPos.getX() + 2, soilPos.getY() + 1, soilPos.getZ() + 2);

        for (CoffinEntity coffin : level.getEntitiesOfClass(CoffinEntity.class, area)) {
            Grave grave = findGrave(level, coffin);
            int filled = grave == null ? 0 : countFilledLayers(level, grave);
            // Unlike startBurial, there is no shovel, hand or carried check; mining is enough. The
            // coffin's grave must contain the mined block and have at least one full layer.
            if (grave != null && grave.contains(soilPos) && filled > 0) {
                // MAIN_HAND is passed only for the arm swing.
                digLayer(level, grave, filled, coffin, player, InteractionHand.MAIN_HAND);
                return;
            }
        }
    }

    // ─── Filling and digging ─────────────────────────────────────────────────

    private static InteractionResult fillLayer(ServerLevel level, Grave grave, int filled, CoffinEntity coffin,
                                               ServerPlayer player, InteractionHand hand,
                                               ItemStack shovel, ItemStack dirt) {
        // filled equal to LAYERS means all three layers are already soil.
        if (filled >= LAYERS) {
            player.displayClientMessage(Component.literal("The grave is already filled."), true);
            return InteractionResult.CONSUME;
        }

        // Creative players fill without needing or spending dirt and without wearing the shovel.
        boolean creative = player.getAbilities().instabuild;
        if (!creative && dirt.getCount() < DIRT_PER_LAYER) {
            player.displayClientMessage(Component.literal("Each layer needs " + DIRT_PER_LAYER + " blocks of dirt."), true);
            return InteractionResult.CONSUME;
        }

        BlockState soil = BurialBlocks.LOOSE_GRAVE_SOIL.get().defaultBlockState();
        // The new layer goes at index filled, the first layer from the bottom that is not soil in
        // both columns. For example, filled = 1 places soil one block above the coffin in both
        // columns.
        level.setBlockAndUpdate(grave.layer(filled, false), soil);
        level.setBlockAndUpdate(grave.layer(filled, true), soil);

        if (!creative) {
            // Costs are taken only after both blocks are placed; hurtAndBreak can break the
            // shovel.
            dirt.shrink(DIRT_PER_LAYER);
            shovel.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        }

        player.swing(hand, true);
        // A null player sends the sound to everyone nearby, including the one filling.
        level.playSound(null, grave.layer(filled, false), SoundEvents.GRAVEL_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);

        int nowFilled = filled + 1;
        // The edit ignores the saved tag; burial depends only on the corpse's current stage.
        if (nowFilled >= LAYERS) {
            coffin.setBuried(true);
            editStoredCorpse(level, coffin, (corpse, stored) -> ageOnBurial(corpse));
            player.displayClientMessage(Component.literal("The coffin has been buried."), true);
        } else {
            player.displayClientMessage(Component.literal("You filled a layer of the grave (" + nowFilled + " / " + LAYERS + ")."), true);
        }
        return InteractionResult.CONSUME;
    }

    private static InteractionResult digLayer(ServerLevel level, Grave grave, int filled, CoffinEntity coffin,
                                              ServerPlayer player, InteractionHand hand) {
        // top is the highest full layer: filled = 3 gives top = 2.
        int top = filled - 1;
        // removeBlock gives no drops; the dirt is handed back below instead.
        level.removeBlock(grave.layer(top, false), false);
        level.removeBlock(grave.layer(top, true), false);

        ItemStack returned = new ItemStack(Items.DIRT, DIRT_PER_LAYER);
        // If the inventory does not take the dirt, it is dropped at the player.
        if (!player.getInventory().add(returned)) {
            player.drop(returned, false);
        }

        player.swing(hand, true);
        level.playSound(null, grave.layer(top, false), SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 1.0F, 0.9F);

        // Taking out any single layer unburies the coffin. The edit reads StageStartedGameTime
        // from the corpse's saved tag as it was before this edit.
        if (coffin.isBuried()) {
            coffin.setBuried(false);
            editStoredCorpse(level, coffin, (corpse, stored) ->
                    ageOnExhumation(level, coffin, corpse, stored.getLong("StageStartedGameTime")));
        }

        // top == 0 means the last layer, the one level with the coffin, has been removed.
        if (top == 0) {
            player.displayClientMessage(Component.literal("The coffin is accessible again."), true);
        } else {
            player.displayClientMessage(Component.literal("You dug out a layer of the grave (" + top + " / " + LAYERS + " left)."), true);
        }
        return InteractionResult.CONSUME;
    }

    // ─── Grave shape ─────────────────────────────────────────────────────────

    /**
     * The grave the coffin lies in: the coffin's block and the next block along its
     * length, open (or already holding grave soil) for three layers, on a solid floor
     * and walled in by solid blocks on every side.
     */
    private static Grave findGrave(ServerLevel level, CoffinEntity coffin) {
        // The coffin's yaw picks which horizontal direction is its length.
        BlockPos base = coffin.blockPosition();
        Direction along = Direction.fromYRot(coffin.getYRot());

        // Tries the direction the coffin faces first, then the opposite one, so a grave reaching
        // behind the coffin also counts; if both fit, the facing side wins.
        for (Direction side : new Direction[]{along, along.getOpposite()}) {
            Grave grave = new Grave(base, base.relative(side));
            if (isGrave(level, grave)) {
                return grave;
            }
        }
        return null;
    }

    private static boolean isGrave(ServerLevel level, Grave grave) {
        for (BlockPos column : new BlockPos[]{grave.first(), grave.second()}) {
            BlockPos floor = column.below();
            // Both columns need a floor whose top face is sturdy.
            if (!level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)) {
                return false;
            }

            for (int layer = 0; layer < LAYERS; layer++) {
                BlockPos pos = column.above(layer);
                BlockState state = level.getBlockState(pos);
                // Soil already placed counts as open, so a partly filled grave is still
                // recognised.
                boolean open = state.isAir() || state.canBeReplaced() || state.is(BurialBlocks.LOOSE_GRAVE_SOIL.get());
                if (!open) {
                    return false;
                }

                for (Direction wall : SIDES) {
                    BlockPos next = pos.relative(wall);
                    // The other column of the same grave is interior, not a wall.
                    if (grave.contains(next)) continue;
                    BlockState wallState = level.getBlockState(next);
                    // An air or replaceable neighbour at any of the three levels breaks the shape;
                    // the top of the grave is never checked.
                    if (wallState.isAir() || wallState.canBeReplaced()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static int countFilledLayers(ServerLevel level, Grave grave) {
        int filled = 0;
        // Counts from the bottom and stops at the first layer not holding soil in both columns, so
        // soil above a gap is not counted.
        while (filled < LAYERS
                && level.getBlockState(grave.layer(filled, false)).is(BurialBlocks.LOOSE_GRAVE_SOIL.get())
                && level.getBlockState(grave.layer(filled, true)).is(BurialBlocks.LOOSE_GRAVE_SOIL.get())) {
            filled++;
        }
        return filled;
    }

    // ─── The corpse inside ───────────────────────────────────────────────────

    // Buried, the stored corpse starts the buried clock (or keeps its bones' clock running).
    private static void ageOnBurial(CorpseEntity corpse) {
        // Fresh and drained corpses remember their stage to return to on exhumation. A sinking
        // corpse becomes buried without one. Buried corpses and bones only get the buried flag.
        // Any other stage is left as it is.
        CorpseStage stage = corpse.getStage();
        if (stage == CorpseStage.FRESH || stage == CorpseStage.DRAINED) {
            corpse.setReturnStage(stage);
            corpse.setStage(CorpseStage.BURIED);
        } else if (stage == CorpseStage.SINKING) {
            corpse.setStage(CorpseStage.BURIED);
        } else if (stage == CorpseStage.BURIED || stage == CorpseStage.BONES) {
            corpse.setBuriedState(true);
        }
    }

    // Dug up, the stored corpse catches up on the time it spent in the ground.
    private static void ageOnExhumation(ServerLevel level, CoffinEntity coffin, CorpseEntity corpse, long stageStarted) {
        // stageStarted comes from the saved tag before this edit. For example, buried at tick 1000
        // and dug up at 50000 gives 49000 ≥ 36000, so the corpse becomes bones; dug up at 20000,
        // it stays buried and returns below.
        long now = level.getGameTime();
        long since = stageStarted;
        CorpseStage stage = corpse.getStage();

        if (stage == CorpseStage.BURIED && now - since >= BONES_DELAY_TICKS) {
            // Moves the start time to the moment the corpse became bones, so the crystal check
            // measures only the time spent as bones.
            since += BONES_DELAY_TICKS;
            corpse.setCrystalOrigin(coffin.blockPosition());
            corpse.setStage(CorpseStage.BONES);
            stage = CorpseStage.BONES;
        }
        // Crystals also need the corpse to report its buried state.
        if (stage == CorpseStage.BONES && corpse.isBuriedState() && now - since >= CRYSTALLIZED_DELAY_TICKS) {
            corpse.setCrystalOrigin(coffin.blockPosition());
            corpse.setStage(CorpseStage.CRYSTALLIZED);
            stage = CorpseStage.CRYSTALLIZED;
        }

        if (stage == CorpseStage.BURIED) {
            CorpseStage returnStage = corpse.getReturnStage();
            // A corpse that was sinking when buried has no valid return stage, so it returns as
            // fresh if it still holds mana and as drained otherwise.
            if (returnStage != CorpseStage.FRESH && returnStage != CorpseStage.DRAINED) {
                returnStage = corpse.getStoredMana() > 0 ? CorpseStage.FRESH : CorpseStage.DRAINED;
            }
            corpse.setStage(returnStage);
        }
        // Every exhumed corpse, whatever its stage, loses its sinking progress and buried flag.
        corpse.setSinkingProgress(0.0F);
        corpse.setBuriedState(false);
    }

    /**
     * A coffin keeps its corpse as saved data; this loads it, lets the edit change it
     * (the edit also sees the saved data as it was) and writes it back together with
     * the coffin's copy of its stage.
     */
    private static void editStoredCorpse(ServerLevel level, CoffinEntity coffin, BiConsumer<CorpseEntity, CompoundTag> edit) {
        // Does nothing when the coffin has no corpse or its saved corpse tag is empty.
        if (!coffin.hasCorpse()) return;

        CompoundTag coffinTag = new CompoundTag();
        // The whole coffin is saved only to reach its "Corpse" compound.
        coffin.saveWithoutId(coffinTag);
        CompoundTag stored = coffinTag.getCompound("Corpse");
        if (stored.isEmpty()) return;

        // A temporary entity used only to decode and re-encode the tag; it is never added to the
        // level.
        CorpseEntity corpse = new CorpseEntity(ModEntities.CORPSE.get(), level);
        corpse.moveTo(coffin.getX(), coffin.getY(), coffin.getZ(), coffin.getYRot(), 0.0F);
        // The copy keeps the stored tag unchanged, so the edit can read values as they were before
        // the edit.
        corpse.readAdditionalSaveData(stored.copy());
        edit.accept(corpse, stored);

        CompoundTag updated = new CompoundTag();
        corpse.saveWithoutId(updated);
        coffinTag.put("Corpse", updated);
        // The coffin's own copies of the stage and crystal seed are updated with the corpse.
        coffinTag.putInt("StoredCorpseStage", corpse.getStage().ordinal());
        coffinTag.putInt("StoredCorpseCrystalSeed", corpse.getCrystalSeed());
        // Reloads the whole coffin from the tag, so its other fields come back as they were saved
        // above.
        coffin.load(coffinTag);
    }
}

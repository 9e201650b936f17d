/*
 * Turns a player's death into a corpse entity in three steps that share a tag in the player's
 * persistent data. At death, a snapshot of position, dimension, mana, the keepInventory rule and
 * copies of the inventory is saved. At drops, the snapshot tells whether item drops must be
 * suppressed. At the clone after respawn, the snapshot is read from the old player to reset mana
 * on the new one and to spawn a corpse near the death spot holding the items and part of the mana.
 */
package com.FenraNo.nyxar.corpse;

import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.gamerule.ModGameRules;
import com.FenraNo.nyxar.mana.PlayerManaData;
import com.FenraNo.nyxar.mana.PlayerManaManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "nyxar")
public class CorpseEvents {
  // The corpse waiting for the respawn, in the dead player's own saved data: it outlasts a restart.
  private static final String PENDING = "NyxarPendingCorpse";

  @SubscribeEvent
  public static void onLivingDeath(LivingDeathEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel)) {
      return;
    }
    PlayerManaData mana = PlayerManaManager.get(player);
    Inventory inventory = player.getInventory();
    ServerLevel level = (ServerLevel) player.level();
    // The rule is recorded at death, so the drop and clone steps agree even if it changes before
    // respawn.
    boolean keepInventory = level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
    // Copies are stored so that clearing the live inventory during death does not empty the
    // snapshot.
    player.getPersistentData().put(
        PENDING,
        new PendingDeathCorpseData(
            player.getUUID(),
            player.getGameProfile().getName(),
            player.blockPosition(),
            level.dimension(),
            mana.mana,
            keepInventory,
            copyList(inventory.items),
            copyList(inventory.armor),
            copyList(inventory.offhand)
        ).save(player.registryAccess())
    );
  }

  @SubscribeEvent
  public static void onLivingDrops(LivingDropsEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    // A missing tag reads as an empty compound, for which load returns null, so drops are left
    // alone.
    PendingDeathCorpseData pending = PendingDeathCorpseData.load(player.getPersistentData().getCompound(PENDING), player.registryAccess());
    if (pending == null || pending.keepInventory()) {
      return;
    }
    // Death drops are collected into the corpse and should not also spill as item entities.
    event.getDrops().clear();
  }

  @SubscribeEvent
  public static void onPlayerClone(PlayerEvent.Clone event) {
    if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer newPlayer) || !(newPlayer.level() instanceof ServerLevel level)) {
      return;
    }
    // The snapshot is read from the original player, which the death handler wrote to.
    PendingDeathCorpseData pending = PendingDeathCorpseData.load(event.getOriginal().getPersistentData().getCompound(PENDING), newPlayer.registryAccess());
    if (pending == null) {
      return;
    }
    PlayerManaData oldMana = PlayerManaManager.get((ServerPlayer) event.getOriginal());
    boolean keepMana = level.getGameRules().getBoolean(ModGameRules.KEEP_MANA);
    // Max mana and mana path always carry over. Only the current value is either restored from the
    // snapshot or reset to 0.
    if (keepMana) {
      PlayerManaManager.save(newPlayer, new PlayerManaData(pending.currentMana(), oldMana.maxMana, oldMana.manaPath));
    } else {
      PlayerManaManager.save(newPlayer, new PlayerManaData(0, oldMana.maxMana, oldMana.manaPath));
    }
    PlayerManaManager.sync(newPlayer);

    // The corpse goes in the dimension of death, which need not be the one the player respawns in.
    level = level.getServer().getLevel(pending.dimension());
    BlockPos safePos = findNearestSafePosition(level, pending.deathPos());
    // Mana goes to the corpse only when it was not kept. Example: 80 mana at death gives
    // floor(52.0) = 52 for the corpse, and 0 when KEEP_MANA is on.
    int corpseMana = keepMana ? 0 : (int) Math.floor(pending.currentMana() * 0.65D);
    CorpseEntity corpse = ModEntities.CORPSE.get().create(level);
    if (corpse == null) {
      return;
    }
    // Centered in the block, facing the new player's yaw, with no pitch.
    corpse.moveTo(safePos.getX() + 0.5D, safePos.getY(), safePos.getZ() + 0.5D, newPlayer.getYRot(), 0.0F);
    corpse.setup(pending.ownerUuid(), pending.ownerName(), pending.deathPos(), pending.dimension(), corpseMana);
    // With keepInventory on, the items stayed with the player, so the corpse is spawned empty.
    if (!pending.keepInventory()) {
      corpse.setItemsFromDeath(pending.mainInventory(), pending.armorInventory(), pending.offhandInventory());
    }
    level.addFreshEntity(corpse);
  }

  private static List<ItemStack> copyList(List<ItemStack> source) {
    List<ItemStack> target = new ArrayList<>();
    for (ItemStack stack : source) {
      target.add(stack.copy());
    }
    return target;
  }

  /**
   * Searches cubes of growing radius up to 5 around the death spot. Within each cube, y runs from
   * lowest to highest, then x, then z, and the first safe cell wins. Inner cells are checked again
   * at each radius. If nothing within 5 blocks is safe, the original spot is used anyway.
   */
  private static BlockPos findNearestSafePosition(ServerLevel level, BlockPos center) {
    if (isSafe(level, center)) {
      return center;
    }
    for (int radius = 1; radius <= 5; radius++) {
      for (int y = -radius; y <= radius; y++) {
        for (int x = -radius; x <= radius; x++) {
          for (int z = -radius; z <= radius; z++) {
            BlockPos candidate = center.offset(x, y, z);
            if (isSafe(level, candidate)) {
              return candidate;
            }
          }
        }
      }
    }
    return center;
  }

  /**
   * A cell is safe when both it and the cell above are inside the world, the block below has a
   * sturdy top face, and both cells have no collision shape and no lava or fire.
   */
  private static boolean isSafe(ServerLevel level, BlockPos pos) {
    if (!level.isInWorldBounds(pos) || !level.isInWorldBounds(pos.above())) {
      return false;
    }
    BlockState below = level.getBlockState(pos.below());
    BlockState feet = level.getBlockState(pos);
    BlockState head = level.getBlockState(pos.above());
    return below.isFaceSturdy(level, pos.below(), Direction.UP)
        && feet.getCollisionShape(level, pos).isEmpty()
        && head.getCollisionShape(level, pos.above()).isEmpty()
        && !feet.getFluidState().is(FluidTags.LAVA)
        && !head.getFluidState().is(FluidTags.LAVA)
        && !feet.is(Blocks.FIRE)
        && !feet.is(Blocks.SOUL_FIRE)
        && !head.is(Blocks.FIRE)
        && !head.is(Blocks.SOUL_FIRE);
  }
}

/*
 * Tracks which corpse each server player carries, in static maps keyed by player UUID. CARRIED
 * holds the corpse's entity id and SELECTED_SLOT the hotbar slot at pickup. The two maps are
 * always filled and emptied together. The tick handler reads them to decide when to drop the
 * corpse.
 */
package com.FenraNo.nyxar.corpse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class CorpseCarryManager {
  /**
   * Entity ids are only looked up in the player's current level, never across dimensions.
   */
  private static final Map<UUID, Integer> CARRIED = new HashMap<>();
  /**
   * The hotbar index at pickup. Any later change of selection makes the player drop the corpse.
   */
  private static final Map<UUID, Integer> SELECTED_SLOT = new HashMap<>();

  public static boolean isCarrying(ServerPlayer player) {
    return CARRIED.containsKey(player.getUUID());
  }

  public static Integer getCarriedCorpseId(ServerPlayer player) {
    return CARRIED.get(player.getUUID());
  }

  public static boolean hasFreeHands(ServerPlayer player) {
    return player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty();
  }

  public static boolean canStartCarrying(ServerPlayer player) {
    return !isCarrying(player) && hasFreeHands(player);
  }

  /**
   * Starting needs a live corpse, both hands empty and no corpse already carried. Otherwise the
   * call silently does nothing.
   */
  public static void startCarrying(ServerPlayer player, CorpseEntity corpse) {
    if (corpse == null || corpse.isRemoved() || !canStartCarrying(player)) {
      return;
    }
    CARRIED.put(player.getUUID(), corpse.getId());
    SELECTED_SLOT.put(player.getUUID(), player.getInventory().selected);
    corpse.setCarriedBy(player);
  }

  public static void stopCarrying(ServerPlayer player, boolean dropInFront) {
    // Both entries are removed before the entity lookup, so the state is cleared even when the
    // corpse can no longer be found.
    Integer id = CARRIED.remove(player.getUUID());
    SELECTED_SLOT.remove(player.getUUID());
    if (id == null) {
      return;
    }
    if (player.level().getEntity(id) instanceof CorpseEntity corpse) {
      corpse.dropFromCarry(player, dropInFront);
    }
  }

  public static boolean selectedSlotChanged(ServerPlayer player) {
    Integer initial = SELECTED_SLOT.get(player.getUUID());
    // Compares by number, because the int on the right unboxes initial. It is false for a player
    // with no recorded slot.
    return initial != null && initial != player.getInventory().selected;
  }

  public static boolean shouldDrop(ServerPlayer player) {
    return selectedSlotChanged(player) || !hasFreeHands(player);
  }

  /**
   * Forgets the carry without touching the corpse entity. It is used when that entity is already
   * gone.
   */
  public static void clear(ServerPlayer player) {
    CARRIED.remove(player.getUUID());
    SELECTED_SLOT.remove(player.getUUID());
  }
}

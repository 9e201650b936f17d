/*
 * Keeps server-side carry state in two static maps keyed by player UUID: the coffin's entity id
 * and the hotbar slot held at pickup. startCarrying records both and attaches the coffin,
 * stopCarrying clears both and drops the coffin, and clear only forgets the entries. shouldDrop
 * combines the slot check with the empty-hands rule that also gates pickup.
 */
package com.FenraNo.nyxar.corpse.coffin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class CoffinCarryManager {
    /**
     * Values are entity ids, which are looked up in the player's current level, not persistent
     * UUIDs.
     */
    private static final Map<UUID, Integer> CARRIED = new HashMap<>();
    /**
     * A later slot change against this value forces a drop.
     */
    private static final Map<UUID, Integer> SELECTED_SLOT = new HashMap<>();

    public static boolean isCarrying(ServerPlayer player) {
        return CARRIED.containsKey(player.getUUID());
    }

    public static Integer getCarriedCoffinId(ServerPlayer player) {
        return CARRIED.get(player.getUUID());
    }

    public static boolean hasFreeHands(ServerPlayer player) {
        return player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty();
    }

    public static boolean canStartCarrying(ServerPlayer player) {
        // Picking up needs both hands empty, and a player can carry at most one coffin.
        return !isCarrying(player) && hasFreeHands(player);
    }

    public static void startCarrying(ServerPlayer player, CoffinEntity coffin) {
        // Calls for a missing or removed coffin, or for a player who fails canStartCarrying, do
        // nothing and leave no map entries.
        if (coffin == null || coffin.isRemoved()) return;
        if (!canStartCarrying(player)) return;
        CARRIED.put(player.getUUID(), coffin.getId());
        SELECTED_SLOT.put(player.getUUID(), player.getInventory().selected);
        coffin.setCarriedBy(player);
    }

    /**
     * Both entries are removed before the lookup, so the state is cleared even when the coffin
     * entity cannot be found.
     */
    public static void stopCarrying(ServerPlayer player, boolean dropInFront) {
        Integer coffinId = CARRIED.remove(player.getUUID());
        SELECTED_SLOT.remove(player.getUUID());
        if (coffinId == null) return;
        if (player.level().getEntity(coffinId) instanceof CoffinEntity coffin) {
            coffin.dropFromCarry(player, dropInFront);
        }
    }

    public static boolean selectedSlotChanged(ServerPlayer player) {
        Integer selected = SELECTED_SLOT.get(player.getUUID());
        // A missing entry means no slot was recorded, so it never reports a change.
        return selected != null && selected != player.getInventory().selected;
    }

    public static boolean shouldDrop(ServerPlayer player) {
        return selectedSlotChanged(player) || !hasFreeHands(player);
    }

    /**
     * Unlike stopCarrying, this leaves the coffin entity untouched.
     */
    public static void clear(ServerPlayer player) {
        CARRIED.remove(player.getUUID());
        SELECTED_SLOT.remove(player.getUUID());
    }
}

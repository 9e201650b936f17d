package com.FenraNo.nyxar.common.data;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketSyncFloatingItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side registry of all world-floating items.
 *
 * Items are stored purely as logical data — they are NEVER placed as blocks in
 * the world. Each entry records its spawn position, the original ItemStack,
 * and the tick at which it was created.
 *
 * Synchronisation:
 *  - Call {@link #syncToAll(ServerLevel)} whenever the set of floating items
 *    changes (spawn, pickup).
 *  - Clients receive a {@link PacketSyncFloatingItems}.
 *
 * Entries are held in memory only.
 */
public class FloatingItemData {

    /**
     * One map serves every level. Entries are told apart only by their dimension field, so lookups
     * must filter on it.
     */
    private static final Map<UUID, FloatingItemRecord> ITEMS = new HashMap<>();

    // -------------------------------------------------------------------------
    // CRUD
    // -------------------------------------------------------------------------

    /**
     * Spawn a new floating item.
     *
     * @param level server level (used for timestamp and net sync)
     * @param x     world X position of the float point
     * @param y     world Y position of the float point
     * @param z     world Z position of the float point
     * @param stack the item to represent
     * @return stable UUID for the new item entry
     */
    public static UUID spawn(ServerLevel level, double x, double y, double z, ItemStack stack) {
        UUID id = UUID.randomUUID();
        // The stack is copied so that later changes to the caller's stack do not alter the stored
        // item.
        FloatingItemRecord record = new FloatingItemRecord(x, y, z, stack.copy(), level.getGameTime());
        // The constructor does not take the dimension, so it must be set before the record is
        // stored, or findNear will never match it.
        record.dimension = level.dimension();
        ITEMS.put(id, record);
        // Only players in this level are sent the update, but the packet carries entries from
        // every dimension.
        syncToAll(level);
        return id;
    }

    /** Look up a floating item by its UUID. Returns null if not found. */
    public static FloatingItemRecord get(UUID id) {
        return ITEMS.get(id);
    }

    /** Return the live map of all active floating items. */
    public static Map<UUID, FloatingItemRecord> getAll() {
        // This returns the backing map, not a copy. Changes made through it skip syncToAll.
        return ITEMS;
    }

    /** Remove a floating item by UUID and return its ItemStack (for inventory add). */
    public static ItemStack remove(UUID id) {
        FloatingItemRecord record = ITEMS.remove(id);
        // An unknown id yields ItemStack.EMPTY rather than null, so callers test isEmpty().
        return record != null ? record.stack : ItemStack.EMPTY;
    }

    /**
     * Find the UUID of the closest floating item within {@code radius} blocks
     * of the given world position in the given dimension. Used by the pickup logic.
     *
     * @return UUID of nearest item, or null if none within radius
     */
    public static UUID findNear(ResourceKey<Level> dimension, Vec3 pos, double radius) {
        // Squared distances are compared to avoid a square root. A radius of 1.0 gives 1.0, and a
        // radius of 2.0 gives 4.0.
        double radiusSq = radius * radius;
        UUID closest = null;
        double closestDistSq = Double.MAX_VALUE;

        for (Map.Entry<UUID, FloatingItemRecord> entry : ITEMS.entrySet()) {
            FloatingItemRecord r = entry.getValue();
            // This is an identity comparison, so both sides must hold the same ResourceKey
            // instance for the dimension.
            if (r.dimension != dimension) continue;
            double dx = r.x - pos.x;
            double dy = r.y - pos.y;
            double dz = r.z - pos.z;
            double distSq = dx * dx + dy * dy + dz * dz;
            // On equal distances the strict < keeps the first entry met, and HashMap iteration
            // order is unspecified.
            if (distSq <= radiusSq && distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = entry.getKey();
            }
        }
        return closest;
    }

    // -------------------------------------------------------------------------
    // Pickup tick
    // -------------------------------------------------------------------------

    /**
     * Check all online players against floating items.
     * Players within 1 block of a floating item pick it up automatically.
     */
    public static void tickPickup(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            // The distance is measured from the player's position, which is at the feet, with a
            // fixed radius of 1 block.
            UUID hit = findNear(level.dimension(), player.position(), 1.0);
            if (hit == null) continue;

            // The item is removed before it is handed out, so a later player in the same loop
            // cannot pick it up again.
            ItemStack stack = remove(hit);
            if (stack.isEmpty()) continue;

            // Give item to player
            if (!player.getInventory().add(stack)) {
                // Inventory full — drop at player's feet instead
                player.drop(stack, false);
            }
            // Every pickup sends its own sync, so several pickups in one tick send several
            // packets.
            syncToAll(level);
        }
    }

    // -------------------------------------------------------------------------
    // Sync
    // -------------------------------------------------------------------------

    /**
     * Send the current floating items list to every player in the level.
     * Call after any add/remove operation.
     */
    public static void syncToAll(ServerLevel level) {
        // The map is copied so the packet does not see later adds or removes. The record objects
        // themselves are still shared.
        PacketSyncFloatingItems msg = new PacketSyncFloatingItems(new HashMap<>(ITEMS));
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    /** Clear all floating items. */
    public static void clear() {
        // No sync is sent here, so clients keep their old list until the next syncToAll.
        ITEMS.clear();
    }
}

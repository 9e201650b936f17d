/*
 * Keeps darkness zones in a static map keyed by random UUID and mirrors it to players in the given
 * level. spawn adds a record and sends a full sync. tickExpire must be called regularly, since it
 * alone drops zones whose expireTick has passed. It sends one remove packet per zone, then a
 * single sync. beginFadeOut shortens a live zone's lifetime.
 */
package com.FenraNo.nyxar.common.data;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketRemoveDarknessZone;
import com.FenraNo.nyxar.network.PacketSyncDarknessZones;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side darkness zone store. Mirrors {@link BarrierData}'s lifecycle shape:
 * spawn → in-memory map (keyed by UUID) → per-tick expiry sweep →
 * packet-to-clients.
 */
public class DarknessZoneManager {

    /**
     * Static, so every ServerLevel passed in shares this one map; the level only supplies game
     * time and packet recipients.
     */
    private static final Map<UUID, DarknessZoneRecord> ZONES = new HashMap<>();

    public static UUID spawn(ServerLevel level, double x, double y, double z,
                             float radius, int durationTicks) {
        UUID id = UUID.randomUUID();
        long now = level.getGameTime();
        // A durationTicks of zero or less gives expireTick <= now, so the next sweep removes the
        // zone. Spawning at tick 100 for 200 ticks expires it at 300.
        ZONES.put(id, new DarknessZoneRecord(x, y, z, radius, now, now + durationTicks));
        syncToAll(level);
        return id;
    }

    public static Map<UUID, DarknessZoneRecord> getAll() {
        // Returns the live map, so changes made through it reach no client until a later sync.
        return ZONES;
    }

    /**
     * Hard-remove a darkness zone and broadcast the remove packet.
     */
    public static void remove(ServerLevel level, UUID id) {
        if (ZONES.remove(id) == null) return;
        PacketRemoveDarknessZone msg = new PacketRemoveDarknessZone(id);
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    /**
     * Per-tick expiry sweep.
     */
    public static void tickExpire(ServerLevel level) {
        long now = level.getGameTime();
        Iterator<Map.Entry<UUID, DarknessZoneRecord>> it = ZONES.entrySet().iterator();
        boolean removedAny = false;
        while (it.hasNext()) {
            Map.Entry<UUID, DarknessZoneRecord> entry = it.next();
            if (now >= entry.getValue().expireTick) {
                UUID id = entry.getKey();
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the sweep.
                it.remove();
                removedAny = true;
                PacketRemoveDarknessZone msg = new PacketRemoveDarknessZone(id);
                for (ServerPlayer player : level.players()) {
                    ModNetworking.sendToPlayer(player, msg);
                }
            }
        }
        if (removedAny) {
            syncToAll(level);
        }
    }

    /**
     * Begin the fade-out phase of a darkness zone. Rewrites the existing
     * record's {@code expireTick} to {@code now + fadeTicks} (at least 1) and
     * broadcasts a {@link PacketSyncDarknessZones}. No-op if the zone is unknown.
     */
    public static void beginFadeOut(ServerLevel level, UUID id, int fadeTicks) {
        DarknessZoneRecord old = ZONES.get(id);
        if (old == null) return;
        long now = level.getGameTime();
        // Fields are final, so a new record replaces the old one and keeps spawnTick. A fadeTicks
        // of 0 at tick 500 still gives expireTick 501.
        DarknessZoneRecord updated = new DarknessZoneRecord(
                old.x, old.y, old.z, old.radius, old.spawnTick,
                now + Math.max(1, fadeTicks));
        ZONES.put(id, updated);
        syncToAll(level);
    }

    public static void syncToAll(ServerLevel level) {
        PacketSyncDarknessZones msg = new PacketSyncDarknessZones(new HashMap<>(ZONES));
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    public static void syncToPlayer(ServerPlayer player) {
        PacketSyncDarknessZones msg = new PacketSyncDarknessZones(new HashMap<>(ZONES));
        ModNetworking.sendToPlayer(player, msg);
    }

    /**
     * Sends nothing, so clients keep their zones until the next sync.
     */
    public static void clear() {
        ZONES.clear();
    }
}

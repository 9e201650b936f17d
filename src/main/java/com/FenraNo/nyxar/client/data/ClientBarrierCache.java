/*
 * Keeps the client's copy of barrier records keyed by id, plus a short-lived list of hit positions
 * for each barrier. setClientData swaps in a whole new record set. registerHit stamps each hit
 * with the current level game time, and getHits prunes hits older than HIT_LIFETIME_TICKS against
 * the caller's tick before returning them. remove and clear drop records and hits together.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.common.data.BarrierRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public class ClientBarrierCache {
    private static final Map<UUID, BarrierRecord> BARRIERS = new HashMap<>();

    public static class HitPoint {
        public final double x, y, z;
        public final long tick;
        public HitPoint(double x, double y, double z, long tick) {
            this.x = x; this.y = y; this.z = z; this.tick = tick;
        }
    }

    private static final Map<UUID, List<HitPoint>> HITS = new HashMap<>();
    /**
     * A hit stays visible while now minus its tick is at most 40; a hit at tick 100 is still
     * returned at tick 140 and is pruned at 141.
     */
    private static final int HIT_LIFETIME_TICKS = 40;

    public static Map<UUID, BarrierRecord> getAll() { return BARRIERS; }

    public static void setClientData(Map<UUID, BarrierRecord> newData) {
        BARRIERS.clear();
        BARRIERS.putAll(newData);
    }

    public static void remove(UUID barrierId) {
        BARRIERS.remove(barrierId);
        HITS.remove(barrierId);
    }

    public static void registerHit(UUID barrierId, double x, double y, double z) {
        // With no level loaded, the hit is stamped with tick 0, so the first getHits call whose
        // now is above 40 prunes it.
        long now = Minecraft.getInstance().level != null
                ? Minecraft.getInstance().level.getGameTime()
                : 0L;

        HITS.computeIfAbsent(barrierId, k -> new ArrayList<>())
                .add(new HitPoint(x, y, z, now));
    }

    public static List<HitPoint> getHits(UUID barrierId, long now) {
        List<HitPoint> list = HITS.get(barrierId);
        if (list == null) return List.of();

        // Pruning happens only on read, so hits for a barrier that is never queried stay in the
        // map until remove or clear. The internal list itself is returned, not a copy.
        list.removeIf(h -> now - h.tick > HIT_LIFETIME_TICKS);
        return list;
    }

    public static void clear() {
        BARRIERS.clear();
        HITS.clear();
    }
}

package com.FenraNo.nyxar.common.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Server-side in-memory state for one barrier instance. Constructed by
 * {@link BarrierData#spawn} and held in {@link BarrierData}'s map until it is
 * destroyed (HP ≤ 0) or expires (currentTick ≥ expireTick).
 *
 * <p>Breach state ({@link #breachActiveUntilTick} and the breach direction):
 * while {@code now <= breachActiveUntilTick} a 30-degree cone of the barrier
 * surface around the breach direction lets crossings through.
 */
public class BarrierRecord {
    /**
     * Position, radius, owner and timing are fixed. Only HP and the hit and breach fields change
     * after construction.
     */
    public final double x, y, z;
    public final float radius;
    public final UUID owner;
    public final float maxHp;
    /**
     * Can drop below zero. It is not clamped on write.
     */
    public float currentHp;
    public final long spawnTick;
    /**
     * Absolute game tick. The barrier is removed once game time is greater than or equal to this
     * value.
     */
    public final long expireTick;

    /**
     * Last tick this record took damage, or {@link Long#MIN_VALUE} if it has
     * never been hit.
     */
    public long lastHitTick = Long.MIN_VALUE;

    /**
     * Last hit's normalised direction relative to the barrier centre (set by
     * markHit).
     */
    public float lastHitDirX, lastHitDirY, lastHitDirZ;

    /**
     * Game time until which the breach is active (or {@code Long.MIN_VALUE}
     * if never).
     */
    public long breachActiveUntilTick = Long.MIN_VALUE;

    /**
     * Direction from barrier centre toward the most recent breach origin.
     * Normalised lazily at query time. Active iff
     * {@code isBreachActive(now)}.
     */
    public float breachDirX, breachDirY, breachDirZ;

    /**
     * Entity UUIDs that were inside the barrier at spawn time.
     */
    public final Set<UUID> legitimateOccupants = new HashSet<>();

    /**
     * currentHp is separate from maxHp so a record can start below full health.
     */
    public BarrierRecord(double x, double y, double z, float radius, UUID owner,
                         float maxHp, float currentHp, long spawnTick, long expireTick) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.owner = owner;
        this.maxHp = maxHp;
        this.currentHp = currentHp;
        this.spawnTick = spawnTick;
        this.expireTick = expireTick;
        // breachActiveUntilTick stays at MIN_VALUE until set via BarrierData.setBreach
    }

    /** True if a breach is currently active at the given game tick. */
    public boolean isBreachActive(long now) {
        // Inclusive. The default MIN_VALUE is false for every tick.
        return now <= breachActiveUntilTick;
    }

    public float hpFraction() {
        // Clamped to 0..1: currentHp -3 with maxHp 10 gives 0. A maxHp of 0 or less returns 0
        // instead of dividing.
        return maxHp <= 0f ? 0f : Math.max(0f, Math.min(1f, currentHp / maxHp));
    }
}

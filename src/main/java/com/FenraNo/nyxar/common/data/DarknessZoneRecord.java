package com.FenraNo.nyxar.common.data;

/**
 * Server-side in-memory state for one darkness zone. Constructed by
 * {@link DarknessZoneManager#spawn} and held until {@link #expireTick} is
 * reached or the zone is otherwise removed.
 *
 * <p>Mirrors the lifecycle shape of {@link com.FenraNo.nyxar.common.data.BarrierRecord}
 * but without the HP / breach / legitimate-occupant fields.
 */
public class DarknessZoneRecord {

    /**
     * All fields are final. Changing the expiry means replacing the record, as beginFadeOut does.
     * expireTick is an absolute game tick.
     */
    public final double x, y, z;
    public final float radius;
    public final long spawnTick;
    public final long expireTick;

    public DarknessZoneRecord(double x, double y, double z, float radius,
                              long spawnTick, long expireTick) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.spawnTick = spawnTick;
        this.expireTick = expireTick;
    }
}

package com.FenraNo.nyxar.common.data;

import com.FenraNo.nyxar.data.BarrierSaveData;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketBarrierHit;
import com.FenraNo.nyxar.network.PacketRemoveBarrier;
import com.FenraNo.nyxar.network.PacketSyncBarriers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side barrier store: spawn → in-memory map (keyed by UUID) →
 * per-tick expiry sweep → packet-to-clients.
 *
 * <p>Geometric helpers ({@link #findBlocking}, {@link #findStuckInside},
 * {@link #nearestExitPoint}) work on spheres: given an actor's step
 * {@code [from, to]}, a barrier blocks movement iff exactly one endpoint is
 * inside the (margin-shrunk) sphere. Same-side moves (both in OR both out)
 * pass through.
 */
public class BarrierData {

    /**
     * One static map shared by every ServerLevel passed in; the level is not part of the key.
     * HashMap is not thread-safe, so all access has to stay on one thread.
     */
    private static final Map<UUID, BarrierRecord> BARRIERS = new HashMap<>();

    /** Margin subtracted from the radius when testing for boundary crossings. */
    public static final float INNER_SHELL_MARGIN = 0.6f;

    /** Margin on the outer side of the barrier surface. */
    public static final float OUTER_SHELL_MARGIN = INNER_SHELL_MARGIN;

    /**
     * Expiry is absolute: now 1000 with durationTicks 200 gives expireTick 1200, and tickExpire
     * removes the barrier once game time reaches 1200. HP starts full at maxHp.
     */
    public static UUID spawn(ServerLevel level, double x, double y, double z,
                             float radius, UUID owner, float maxHp, int durationTicks) {
        UUID id = UUID.randomUUID();
        long now = level.getGameTime();
        BarrierRecord rec = new BarrierRecord(x, y, z, radius, owner, maxHp, maxHp,
                now, now + durationTicks);
        // Capture entities currently inside the barrier. They are legitimately
        // inside; the cube scan is filtered down to the actual sphere by isInside.
        AABB scan = new AABB(
                x - radius, y - radius, z - radius,
                x + radius, y + radius, z + radius);
        // The filter accepts every entity. Each one is then tested by its position point, not by
        // its bounding box, so an entity only partly overlapping the sphere is not recorded.
        for (Entity e : level.getEntities((Entity) null, scan, ent -> true)) {
            if (isInside(rec, e.position())) {
                rec.legitimateOccupants.add(e.getUUID());
            }
        }
        // Stored only after the occupant scan, then broadcast as a full sync so clients learn of
        // it immediately.
        BARRIERS.put(id, rec);
        System.out.println("[Barrier] spawned id=" + id
                + " owner=" + owner
                + " pos=(" + x + "," + y + "," + z + ")"
                + " radius=" + radius
                + " maxHp=" + maxHp
                + " durationTicks=" + durationTicks
                + " legitOccupants=" + rec.legitimateOccupants.size());
        syncToAll(level);
        return id;
    }

    /**
     * Returns the live map, not a copy. Changes made through it skip every packet broadcast.
     */
    public static Map<UUID, BarrierRecord> getAll() {
        return BARRIERS;
    }

    public static BarrierRecord get(UUID id) {
        return BARRIERS.get(id);
    }

    /**
     * True if the position falls inside ANY active barrier (raw radius, no margin).
     */
    public static boolean isInsideAny(Vec3 pos) {
        for (BarrierRecord rec : BARRIERS.values()) {
            if (isInside(rec, pos)) return true;
        }
        return false;
    }

    /**
     * Find any barrier whose surface is crossed by {@code [from, to]} — i.e.
     * exactly one endpoint is inside the sphere shrunk by the inner margin.
     * Returns null if no barrier obstructs the segment. Pass-by-owner exempts
     * the supplied UUID.
     */
    public static BarrierRecord findBlocking(Vec3 from, Vec3 to, UUID ownerExempt, long currentTick) {
        for (BarrierRecord rec : BARRIERS.values()) {
            // A null owner exempts nobody, and neither does a null ownerExempt.
            if (rec.owner != null && rec.owner.equals(ownerExempt)) continue;
            // A negative margin shrinks the test sphere. With radius 5, endpoints count as inside
            // only within 4.4, so the outer 0.6 band counts as outside.
            boolean inA = isInside(rec, from, -INNER_SHELL_MARGIN);
            boolean inB = isInside(rec, to, -INNER_SHELL_MARGIN);
            // Both endpoints on the same side means no surface crossing, so the barrier does not
            // block.
            if (inA == inB) continue;
            // Boundary crossing. If the inside endpoint lies inside the active breach
            // cone, the crossing is allowed.
            if (rec.isBreachActive(currentTick)) {
                // inB true means the step moves inward. The inside endpoint is the one judged
                // against the cone in either direction.
                Vec3 insideEndpoint = inB ? to : from;
                if (isInsideBreachCone(rec, insideEndpoint)) continue;
            }
            // The first blocking barrier found wins. HashMap iteration order is unspecified, so
            // with overlapping barriers the returned one is arbitrary.
            return rec;
        }
        return null;
    }

    /**
     * Find any barrier the position is currently inside. Returns null if not
     * inside any barrier. Pass-by-owner exempts the supplied UUID.
     */
    public static BarrierRecord findStuckInside(Vec3 pos, UUID ownerExempt) {
        for (BarrierRecord rec : BARRIERS.values()) {
            if (rec.owner != null && rec.owner.equals(ownerExempt)) continue;
            // Uses the raw radius, unlike the shrunk sphere in findBlocking. A point in the outer
            // 0.6 band is therefore "stuck" here, yet does not count as crossing there.
            if (isInside(rec, pos)) return rec;
        }
        return null;
    }

    /**
     * Compute the exit point just outside the barrier — distance {@code radius + 0.6}
     * from the centre along the centre→pos ray. If pos IS the centre
     * (zero-length direction), push out along +X.
     */
    public static Vec3 nearestExitPoint(BarrierRecord rec, Vec3 pos) {
        Vec3 dir = new Vec3(pos.x - rec.x, pos.y - rec.y, pos.z - rec.z);
        // Squared threshold 1e-6 means within 0.001 blocks of the centre, where normalising is
        // unreliable.
        if (dir.lengthSqr() < 1e-6) {
            dir = new Vec3(1, 0, 0);
        } else {
            dir = dir.normalize();
        }
        // Same 0.6 as the shell margins, but written as a literal, so changing those constants
        // does not move this point. Radius 5 puts the exit 5.6 from the centre.
        double targetDist = rec.radius + 0.6;
        return new Vec3(rec.x + dir.x * targetDist,
                rec.y + dir.y * targetDist,
                rec.z + dir.z * targetDist);
    }

    /**
     * Cone test: is {@code pos} within 30 degrees of the barrier's most recent
     * breach direction (set by {@link #setBreach})? Returns false if no breach
     * direction is set.
     */
    private static boolean isInsideBreachCone(BarrierRecord rec, Vec3 pos) {
        Vec3 toPos = new Vec3(pos.x - rec.x, pos.y - rec.y, pos.z - rec.z).normalize();
        Vec3 dir = new Vec3(rec.breachDirX, rec.breachDirY, rec.breachDirZ);
        if (dir.lengthSqr() < 1e-4) return false;
        dir = dir.normalize();
        double dot = toPos.dot(dir);
        // Float rounding can push the dot product just past ±1, and acos would return NaN. 30
        // degrees corresponds to a dot product of about 0.866.
        double angleRad = Math.acos(Math.max(-1.0, Math.min(1.0, dot)));
        double angleDeg = Math.toDegrees(angleRad);
        return angleDeg <= 30.0;
    }

    /** True if the point is inside the barrier's sphere (raw radius). */
    public static boolean isInside(BarrierRecord rec, Vec3 pos) {
        return isInside(rec, pos, 0f);
    }

    /**
     * A positive marginOut grows the sphere and a negative one shrinks it. The boundary itself
     * counts as inside.
     */
    public static boolean isInside(BarrierRecord rec, Vec3 pos, float marginOut) {
        double dx = rec.x - pos.x;
        double dy = rec.y - pos.y;
        double dz = rec.z - pos.z;
        double rEff = rec.radius + marginOut;
        // Compares squared distances to avoid a sqrt. rEff is squared, so a margin larger than the
        // radius still yields a small sphere: radius 0.4 with margin -0.6 gives 0.04.
        return dx * dx + dy * dy + dz * dz <= rEff * rEff;
    }

    /**
     * Closest-point variant for entities with bounding boxes. True if ANY part
     * of the entity's AABB intersects the barrier's sphere — i.e. the gap from
     * the centre to the nearest point of the AABB is within the radius.
     */
    public static boolean isInside(BarrierRecord rec, Entity e) {
        return isInside(rec, e, 0f);
    }

    public static boolean isInside(BarrierRecord rec, Entity e, float marginOut) {
        AABB box = e.getBoundingBox();
        // Clamps the centre onto the box to get the box point nearest it. If the centre lies
        // inside the box, that point is the centre and the distance is 0.
        double cx = Math.max(box.minX, Math.min(rec.x, box.maxX));
        double cy = Math.max(box.minY, Math.min(rec.y, box.maxY));
        double cz = Math.max(box.minZ, Math.min(rec.z, box.maxZ));
        double dx = rec.x - cx;
        double dy = rec.y - cy;
        double dz = rec.z - cz;
        double distSq = dx * dx + dy * dy + dz * dz;
        double rEff = rec.radius + marginOut;
        return distSq <= rEff * rEff;
    }

    /** Reverse-lookup helper — find the UUID for a record (null if not in store). */
    public static UUID idOf(BarrierRecord rec) {
        for (Map.Entry<UUID, BarrierRecord> e : BARRIERS.entrySet()) {
            // Identity comparison, not equals. This is a linear scan over all barriers.
            if (e.getValue() == rec) return e.getKey();
        }
        return null;
    }

    /**
     * Set or clear the active breach direction. When {@code active} is true,
     * the cone holds for {@code holdTicks} ticks from {@code now}; when false,
     * the cone closes immediately. Direction does not need to be normalised —
     * the cone test normalises it at query time.
     */
    public static void setBreach(UUID id, boolean active, float dirX, float dirY, float dirZ,
                                 long now, int holdTicks) {
        BarrierRecord rec = BARRIERS.get(id);
        if (rec == null) return;
        if (active) {
            // Inclusive end: now 100 with holdTicks 20 keeps the breach open through tick 120.
            // Each call replaces the previous direction.
            rec.breachActiveUntilTick = now + holdTicks;
            rec.breachDirX = dirX;
            rec.breachDirY = dirY;
            rec.breachDirZ = dirZ;
        } else {
            // The direction is left as it was. MIN_VALUE makes isBreachActive false for every
            // tick.
            rec.breachActiveUntilTick = Long.MIN_VALUE;
        }
    }

    /**
     * Server-side hit: drain HP at the given intersection point and broadcast
     * the hit packet to clients. If HP reaches zero, delegates to
     * {@link #remove} which broadcasts the remove packet.
     */
    public static void markHit(ServerLevel level, UUID id, Vec3 intersection, float damage) {
        BarrierRecord rec = BARRIERS.get(id);
        if (rec == null) {
            System.out.println("[Barrier] markHit: unknown barrier id " + id);
            return;
        }
        rec.lastHitTick = level.getGameTime();
        // Record the hit direction relative to the centre.
        Vec3 dir = new Vec3(intersection.x - rec.x, intersection.y - rec.y, intersection.z - rec.z)
                .normalize();
        rec.lastHitDirX = (float) dir.x;
        rec.lastHitDirY = (float) dir.y;
        rec.lastHitDirZ = (float) dir.z;
        // HP is not clamped and can go negative. hpFraction clamps it for display.
        rec.currentHp -= damage;
        // Play the hit sound before delegation so it fires whether or not this
        // hit was also the killing blow.
        level.playSound(null, intersection.x, intersection.y, intersection.z,
                SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.6f, 1.4f);
        System.out.println("[Barrier] hit id=" + id
                + " damage=" + damage
                + " hp=" + rec.currentHp + "/" + rec.maxHp
                + " at=" + intersection);
        // The hit packet goes out before any remove packet, so clients receive the hit first.
        broadcastHit(level, id, intersection);
        // On death only the remove packet is sent; no full sync follows.
        if (rec.currentHp <= 0f) {
            System.out.println("[Barrier] id=" + id + " destroyed by damage");
            remove(level, id);
        } else {
            syncToAll(level);
        }
    }

    /**
     * Server-side damage without an intersection point; emits a hit packet at
     * the barrier centre. Auto-removes via {@link #remove} on death.
     */
    public static void damage(ServerLevel level, UUID id, float amount) {
        BarrierRecord rec = BARRIERS.get(id);
        if (rec == null) {
            System.out.println("[Barrier] damage: unknown barrier id " + id);
            return;
        }
        rec.currentHp -= amount;
        rec.lastHitTick = level.getGameTime();
        System.out.println("[Barrier] damage id=" + id
                + " amount=" + amount
                + " hp=" + rec.currentHp + "/" + rec.maxHp);
        // The centre stands in for the hit point. The hit-direction fields and the sound are left
        // untouched here.
        broadcastHit(level, id, new Vec3(rec.x, rec.y, rec.z));
        if (rec.currentHp <= 0f) {
            System.out.println("[Barrier] id=" + id + " destroyed by damage");
            remove(level, id);
        } else {
            syncToAll(level);
        }
    }

    private static void broadcastHit(ServerLevel level, UUID id, Vec3 intersection) {
        PacketBarrierHit msg = new PacketBarrierHit(id, intersection.x, intersection.y, intersection.z);
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    /**
     * Hard-remove a barrier and broadcast the remove packet with
     * {@code destroyed=true}.
     */
    public static void remove(ServerLevel level, UUID id) {
        // Returns quietly for an unknown or already removed id. Always reports destroyed=true,
        // whatever the reason for removal.
        BarrierRecord rec = BARRIERS.remove(id);
        if (rec == null) return;
        broadcastRemove(level, id, rec, true);
    }

    /**
     * Per-tick expiry sweep. Broadcasts a remove packet per expired or
     * depleted barrier ({@code destroyed} is true only when HP reached zero)
     * and re-syncs the active list.
     */
    public static void tickExpire(ServerLevel level) {
        long now = level.getGameTime();
        Iterator<Map.Entry<UUID, BarrierRecord>> it = BARRIERS.entrySet().iterator();
        boolean removedAny = false;
        while (it.hasNext()) {
            Map.Entry<UUID, BarrierRecord> entry = it.next();
            BarrierRecord rec = entry.getValue();
            // The HP test also catches records whose public currentHp was lowered without going
            // through markHit or damage.
            if (now >= rec.expireTick || rec.currentHp <= 0f) {
                UUID id = entry.getKey();
                // Computed before removal. A barrier that times out with HP left is reported with
                // destroyed=false.
                boolean destroyed = rec.currentHp <= 0f;
                // Removing through the iterator avoids ConcurrentModificationException during the
                // sweep.
                it.remove();
                removedAny = true;
                System.out.println("[Barrier] id=" + id + " expired (now=" + now
                        + " expireTick=" + rec.expireTick + " hp=" + rec.currentHp + ")");
                broadcastRemove(level, id, rec, destroyed);
            }
        }
        // At most one full sync per sweep, and none when nothing was removed.
        if (removedAny) {
            syncToAll(level);
        }
    }

    private static void broadcastRemove(ServerLevel level, UUID id, BarrierRecord rec, boolean destroyed) {
        PacketRemoveBarrier msg = new PacketRemoveBarrier(id, rec.x, rec.y, rec.z, rec.radius, destroyed);
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    public static void syncToAll(ServerLevel level) {
        // Shallow copy: the packet gets its own map, but the BarrierRecord objects are still the
        // live ones.
        PacketSyncBarriers msg = new PacketSyncBarriers(new HashMap<>(BARRIERS));
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    public static void syncToPlayer(ServerPlayer player) {
        PacketSyncBarriers msg = new PacketSyncBarriers(new HashMap<>(BARRIERS));
        ModNetworking.sendToPlayer(player, msg);
    }

    /**
     * Sends nothing, so clients keep showing the barriers until their next sync.
     */
    public static void clear() {
        BARRIERS.clear();
    }

    /**
     * Restores barriers from save data into the in-memory store (no sync).
     */
    public static void restoreFromSaveData(BarrierSaveData saveData) {
        // Merges into the store: matching ids are overwritten and other entries are kept. Clients
        // are not told.
        BARRIERS.putAll(saveData.loadedBarriers);
        System.out.println("[Barrier] restored " + saveData.loadedBarriers.size()
                + " barrier(s) from save data");
    }
}

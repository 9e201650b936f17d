/*
 * Enforces the barriers kept in BarrierData on the server side. Each handler checks, for every
 * barrier, whether an interaction crosses its shell: melee swings and damage between an inside and
 * an outside entity, explosion effects on the far side of the shell, moving living entities, and
 * projectiles. Crossing melee is cancelled, explosions are trimmed, walkers are put back,
 * projectiles are mirrored, and incoming damage to those inside is zeroed. Each block adds damage
 * and a hit marker to the barrier through BarrierData. A server tick hook also asks BarrierData to
 * expire barriers in every level.
 */
package com.FenraNo.nyxar.events;

import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.BarrierRecord;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "nyxar")
public class BarrierEvents {

    private static final float PROJECTILE_BARRIER_DAMAGE   = 1.0f;

    private static final float MELEE_ATTEMPT_BARRIER_DAMAGE = 0.5f;

    private static final int MELEE_ATTEMPT_COOLDOWN_TICKS  = 10;

    private static final float EXPLOSION_BARRIER_DAMAGE    = 15.0f;

    private static final float PLAYER_MELEE_BARRIER_DAMAGE = 1.5f;

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        Entity target = event.getTarget();

        for (Map.Entry<UUID, BarrierRecord> entry : BarrierData.getAll().entrySet()) {
            BarrierRecord record = entry.getValue();
            boolean attackerInside = BarrierData.isInside(record, player, BarrierData.OUTER_SHELL_MARGIN);
            boolean targetInside   = BarrierData.isInside(record, target, BarrierData.OUTER_SHELL_MARGIN);
            if (attackerInside == targetInside) continue;

            // The barrier's owner passes freely only while a breach is active at the current game
            // time.
            if (record.owner != null && record.owner.equals(player.getUUID())
                    && record.isBreachActive(level.getGameTime())) continue;

            System.out.println("[Barrier] blocked melee attack by " + player.getUUID()
                    + " on " + target.getType()
                    + " across barrier id=" + entry.getKey());

            BarrierData.damage(level, entry.getKey(), PLAYER_MELEE_BARRIER_DAMAGE);
            BarrierData.markHit(level, entry.getKey(), player.position(), 0.0f);
            event.setCanceled(true);
            return;
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Vec3 explosionPos = event.getExplosion().center();

        // Iterates a snapshot so the loop is unaffected if damage or markHit change the barrier
        // map.
        for (Map.Entry<UUID, BarrierRecord> entry : Map.copyOf(BarrierData.getAll()).entrySet()) {
            BarrierRecord record = entry.getValue();
            boolean explosionInside = BarrierData.isInside(record, explosionPos);

            boolean anyCrossing = false;

            // Each barrier removes the blocks and entities whose inside/outside state differs from
            // the explosion centre's, so an explosion inside keeps its effects inside and one
            // outside cannot reach in.
            Iterator<BlockPos> blockIt = event.getAffectedBlocks().iterator();
            while (blockIt.hasNext()) {
                BlockPos bp = blockIt.next();
                Vec3 center = Vec3.atCenterOf(bp);
                boolean blockInside = BarrierData.isInside(record, center);
                if (blockInside != explosionInside) {
                    blockIt.remove();
                    anyCrossing = true;
                }
            }

            Iterator<Entity> entityIt = event.getAffectedEntities().iterator();
            while (entityIt.hasNext()) {
                Entity entity = entityIt.next();
                boolean entityInside = BarrierData.isInside(record, entity.position());
                if (entityInside != explosionInside) {
                    entityIt.remove();
                    anyCrossing = true;
                }
            }

            // Damage is charged once per barrier per explosion, however many blocks or entities
            // were removed.
            if (anyCrossing) {
                System.out.println("[Barrier] explosion at " + explosionPos
                        + " partially blocked by barrier id=" + entry.getKey());
                BarrierData.damage(level, entry.getKey(), EXPLOSION_BARRIER_DAMAGE);
                BarrierData.markHit(level, entry.getKey(), explosionPos, 0.0f);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after every server tick for all loaded levels.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            BarrierData.tickExpire(level);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        if (!(entity.level() instanceof ServerLevel level)) return;

        // Projectiles take their own path and skip the living-entity handling below.
        if (entity instanceof Projectile proj) {
            handleProjectileMovement(level, proj);
            return;
        }

        if (!(entity instanceof LivingEntity)) return;

        // Creative players are neither stopped nor ejected.
        if (entity instanceof Player player && player.isCreative()) return;

        // xo/yo/zo hold the position from the start of the tick, so the move from prevPos to
        // currentPos is this tick's motion.
        Vec3 prevPos = new Vec3(entity.xo, entity.yo, entity.zo);
        Vec3 currentPos = entity.position();

        BarrierRecord blocking = BarrierData.findBlocking(prevPos, currentPos, entity.getUUID(), level.getGameTime());
        if (blocking != null) {
            // A blocked move is undone by putting the entity back at its previous position and
            // clearing its velocity.
            entity.setPos(prevPos.x, prevPos.y, prevPos.z);
            entity.setDeltaMovement(Vec3.ZERO);
            if (entity instanceof Mob mob) {
                handleMeleeAttempt(level, mob, blocking);
            }
            return;
        }

        BarrierRecord stuck = BarrierData.findStuckInside(currentPos, entity.getUUID());
        // Entities found inside a barrier without being listed as legitimate occupants are
        // teleported to the nearest exit point.
        if (stuck != null && !stuck.legitimateOccupants.contains(entity.getUUID())) {
            Vec3 exit = BarrierData.nearestExitPoint(stuck, currentPos);
            System.out.println("[Barrier] ejecting stuck entity " + entity.getUUID()
                    + " (" + entity.getType() + ") from " + currentPos + " to " + exit);
            entity.teleportTo(exit.x, exit.y, exit.z);
            entity.setDeltaMovement(Vec3.ZERO);
        }
    }

    private static void handleMeleeAttempt(ServerLevel level, Mob mob, BarrierRecord blocking) {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        // Counts only when the mob's target is inside the shell and the mob itself is not.
        if (!BarrierData.isInside(blocking, target, BarrierData.OUTER_SHELL_MARGIN)) return;
        if (BarrierData.isInside(blocking, mob)) return;

        UUID barrierId = BarrierData.idOf(blocking);
        if (barrierId == null) return;

        long now = level.getGameTime();
        // Uses lastHitTick as a cooldown, with Long.MIN_VALUE meaning no hit yet. With a cooldown
        // of 10 and lastHitTick 100, tick 105 is ignored and tick 110 deals damage.
        if (blocking.lastHitTick != Long.MIN_VALUE && now - blocking.lastHitTick < MELEE_ATTEMPT_COOLDOWN_TICKS) return;

        System.out.println("[Barrier] melee attempt by " + mob.getType()
                + " (" + mob.getUUID() + ") against barrier id=" + barrierId);

        BarrierData.damage(level, barrierId, MELEE_ATTEMPT_BARRIER_DAMAGE);
        BarrierData.markHit(level, barrierId, mob.position(), 0.0f);
    }

    private static void handleProjectileMovement(ServerLevel level, Projectile proj) {
        Vec3 prevPos    = new Vec3(proj.xo, proj.yo, proj.zo);
        Vec3 currentPos = proj.position();
        // A projectile that did not move this tick cannot cross a shell.
        if (prevPos.equals(currentPos)) return;

        UUID ownerId = proj.getOwner() != null ? proj.getOwner().getUUID() : null;

        BarrierRecord hitBarrier = null;
        UUID barrierId = null;
        for (Map.Entry<UUID, BarrierRecord> entry : BarrierData.getAll().entrySet()) {
            BarrierRecord b = entry.getValue();
            // Barriers owned by the shooter are skipped; a projectile with no owner gets a null
            // id, which never matches a non-null owner.
            if (b.owner != null && b.owner.equals(ownerId)) continue;
            boolean prevInside    = BarrierData.isInside(b, prevPos, BarrierData.OUTER_SHELL_MARGIN);
            boolean currentInside = BarrierData.isInside(b, currentPos, BarrierData.OUTER_SHELL_MARGIN);
            // The first barrier whose shell the projectile crossed this tick, with no active
            // breach, is the one hit.
            if (prevInside != currentInside && !b.isBreachActive(level.getGameTime())) {
                hitBarrier = b;
                barrierId  = entry.getKey();
                break;
            }
        }

        if (hitBarrier == null) return;

        System.out.println("[Barrier] projectile " + proj.getType()
                + " reflected off barrier id=" + barrierId);

        proj.setPos(prevPos.x, prevPos.y, prevPos.z);

        // Mirror the velocity about the barrier's surface normal (direction towards its center)
        Vec3 vel = proj.getDeltaMovement();
        Vec3 toCenter = new Vec3(hitBarrier.x - prevPos.x, hitBarrier.y - prevPos.y, hitBarrier.z - prevPos.z).normalize();
        // Uses the formula v - 2(v·n)n. With vel (1,0,0) and toCenter (1,0,0) the result is
        // (-1,0,0); parts of the velocity perpendicular to toCenter are kept.
        Vec3 reflected = vel.subtract(toCenter.scale(2.0 * vel.dot(toCenter)));
        proj.setDeltaMovement(reflected);
        proj.hasImpulse = true;

        BarrierData.damage(level, barrierId, PROJECTILE_BARRIER_DAMAGE);
        BarrierData.markHit(level, barrierId, prevPos, 0.0f);
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (!(victim.level() instanceof ServerLevel level)) return;

        Entity directSource = event.getSource().getDirectEntity();
        Entity causingSource = event.getSource().getEntity();
        // The direct entity, such as an arrow, is preferred over the entity that caused the
        // damage; damage with neither is left alone.
        Entity attacker = directSource != null ? directSource : causingSource;
        if (attacker == null) return;

        for (Map.Entry<UUID, BarrierRecord> entry : BarrierData.getAll().entrySet()) {
            BarrierRecord record = entry.getValue();

            boolean victimInside   = BarrierData.isInside(record, victim, BarrierData.OUTER_SHELL_MARGIN);
            boolean attackerInside = BarrierData.isInside(record, attacker, BarrierData.OUTER_SHELL_MARGIN);

            // Protects only victims inside the shell from attackers outside it, and never shields
            // the barrier's owner.
            if (!victimInside || attackerInside) continue;
            if (record.owner != null && record.owner.equals(victim.getUUID())) continue;

            float incoming = event.getOriginalDamage();
            System.out.println("[Barrier] absorbing " + incoming + " damage to victim "
                    + victim.getUUID() + " from attacker " + attacker.getType()
                    + " via barrier id=" + entry.getKey());

            // Unlike the other handlers this one does not call damage; it passes the absorbed
            // amount to markHit and sets the damage to zero.
            BarrierData.markHit(level, entry.getKey(), victim.position(), incoming);
            event.setNewDamage(0.0f);
            return;
        }
    }
}

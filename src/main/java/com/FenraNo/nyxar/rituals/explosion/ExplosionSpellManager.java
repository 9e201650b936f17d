/*
 * Runs delayed explosion spells on the server. schedule records a spell with its level's dimension
 * and plays a fuse hiss. tick, called with a level, detonates each spell of that dimension whose
 * fuse has run out and drops it from the shared static list. An impact plays two blast sounds.
 * Then, depending on its switches, it breaks blocks by chance within a sphere, sets fire on nearby
 * surfaces, and hurts, pushes or ignites living entities, each scaled by distance from the centre.
 */
package com.FenraNo.nyxar.rituals.explosion;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ExplosionSpellManager {
    /**
     * Holds pending explosions for all dimensions. An entry leaves only when it detonates, so a
     * spell cast in a level that is never ticked stays here.
     */
    private static final List<ScheduledExplosion> ACTIVE = new ArrayList<>();

    public static void schedule(
            ServerLevel level,
            UUID id,
            BlockPos origin,
            Vec3 center,
            long startTick,
            int fuseTicks,
            float power,
            float radius,
            float knockback,
            boolean breakBlocks,
            boolean fire,
            boolean damageEntities
    ) {
        ScheduledExplosion explosion = new ScheduledExplosion();
        explosion.id = id;
        explosion.dimension = level.dimension();
        explosion.origin = origin;
        explosion.center = center;
        explosion.startTick = startTick;
        explosion.fuseTicks = fuseTicks;
        explosion.power = power;
        explosion.radius = radius;
        explosion.knockback = knockback;
        explosion.breakBlocks = breakBlocks;
        explosion.fire = fire;
        explosion.damageEntities = damageEntities;

        ACTIVE.add(explosion);

        level.playSound(
                null,
                center.x,
                center.y,
                center.z,
                SoundEvents.TNT_PRIMED,
                SoundSource.BLOCKS,
                1.15f,
                0.82f
        );

        System.out.println("[ExplosionSpell] scheduled id=" + id
                + " fuseTicks=" + fuseTicks
                + " power=" + power
                + " radius=" + radius
                + " knockback=" + knockback
                + " breakBlocks=" + breakBlocks
                + " fire=" + fire
                + " damageEntities=" + damageEntities);
    }

    /**
     * Iterates over a copy so detonated spells can be removed mid-loop. Age counts game ticks
     * since startTick, so a fuse of 0 fires on the first call. For example, startTick 1000 with
     * fuseTicks 40 detonates once game time reaches 1040.
     */
    public static void tick(ServerLevel level) {
        long now = level.getGameTime();

        for (ScheduledExplosion explosion : new ArrayList<>(ACTIVE)) {
            if (explosion.dimension != level.dimension()) continue; // each spell blows in the level it was cast in
            long age = now - explosion.startTick;
            if (age < explosion.fuseTicks) continue;

            doImpact(level, explosion);
            ACTIVE.remove(explosion);
        }
    }

    private static void doImpact(ServerLevel level, ScheduledExplosion explosion) {
        Vec3 center = explosion.center;

        level.playSound(
                null,
                center.x,
                center.y,
                center.z,
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS,
                1.65f,
                0.78f
        );

        level.playSound(
                null,
                center.x,
                center.y,
                center.z,
                SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.BLOCKS,
                0.95f,
                0.72f
        );

        if (explosion.breakBlocks) {
            breakBlocks(level, explosion);
        }

        if (explosion.fire) {
            placeFire(level, explosion);
        }

        // The entity pass runs when any of its three effects is on, and inside it each effect is
        // checked again on its own.
        if (explosion.damageEntities || explosion.knockback > 0.0f || explosion.fire) {
            affectEntities(level, explosion);
        }

        System.out.println("[ExplosionSpell] impact id=" + explosion.id
                + " breakBlocks=" + explosion.breakBlocks
                + " fire=" + explosion.fire
                + " damageEntities=" + explosion.damageEntities
                + " knockback=" + explosion.knockback);
    }

    private static void breakBlocks(ServerLevel level, ScheduledExplosion explosion) {
        Vec3 center = explosion.center;
        // The sphere's radius is power rounded up, with a minimum of 1. Power 2.5 gives 3, which
        // tests a 7x7x7 cube and keeps cells whose centre lies within 3 blocks.
        int blockRadius = Math.max(1, Mth.ceil(explosion.power));
        BlockPos centerPos = BlockPos.containing(center);

        List<BlockPos> toBreak = new ArrayList<>();

        for (int dx = -blockRadius; dx <= blockRadius; dx++) {
            for (int dy = -blockRadius; dy <= blockRadius; dy++) {
                for (int dz = -blockRadius; dz <= blockRadius; dz++) {
                    BlockPos pos = centerPos.offset(dx, dy, dz);

                    double distSq = pos.getCenter().distanceToSqr(center);
                    if (distSq > blockRadius * blockRadius) continue;

                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;

                    float hardness = state.getDestroySpeed(level, pos);
                    // A negative destroy speed marks an unbreakable block, which is skipped.
                    if (hardness < 0.0f) continue;

                    float dist = (float) Math.sqrt(distSq);
                    float falloff = 1.0f - Mth.clamp(dist / (float) blockRadius, 0.0f, 1.0f);
                    // Chance falls with distance and hardness. For example, radius 3 and hardness
                    // 1.5 at distance 1.5 give 0.5*1.2 - 0.1125 = 0.4875. Within 1.15 blocks
                    // another 0.45 is added, and any chance above 1 always breaks.
                    float breakChance = falloff * 1.2f - hardness * 0.075f;

                    if (dist < 1.15f) {
                        breakChance += 0.45f;
                    }

                    if (level.random.nextFloat() < breakChance) {
                        toBreak.add(pos.immutable());
                    }
                }
            }
        }

        // Breaking happens after the whole scan, so every cell is judged against the world as it
        // stood before the blast. Passing true to destroyBlock drops the blocks' items.
        for (BlockPos pos : toBreak) {
            level.destroyBlock(pos, true);
        }
    }

    private static void placeFire(ServerLevel level, ScheduledExplosion explosion) {
        Vec3 center = explosion.center;
        // Fire reaches 65% of the radius, rounded up. Radius 6 gives 4, and attempts = max(10,
        // 4*8) = 32 random columns in a 9x9 square.
        int fireRadius = Math.max(1, Mth.ceil(explosion.radius * 0.65f));
        BlockPos centerPos = BlockPos.containing(center);

        int attempts = Math.max(10, fireRadius * 8);

        for (int i = 0; i < attempts; i++) {
            int dx = level.random.nextInt(fireRadius * 2 + 1) - fireRadius;
            int dz = level.random.nextInt(fireRadius * 2 + 1) - fireRadius;

            BlockPos column = centerPos.offset(dx, 0, dz);

            // Each column is scanned from two blocks above the centre down to three below. Fire
            // goes only on the highest non-air spot with air above where fire can survive. Columns
            // can repeat, so fewer fires than attempts may appear.
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos floor = column.offset(0, dy, 0);
                BlockPos above = floor.above();

                if (level.getBlockState(floor).isAir()) continue;
                if (!level.getBlockState(above).isAir()) continue;
                if (!Blocks.FIRE.defaultBlockState().canSurvive(level, above)) continue;

                level.setBlockAndUpdate(above, Blocks.FIRE.defaultBlockState());
                break;
            }
        }
    }

    private static void affectEntities(ServerLevel level, ScheduledExplosion explosion) {
        Vec3 center = explosion.center;

        AABB box = new AABB(
                center.x - explosion.radius,
                center.y - explosion.radius,
                center.z - explosion.radius,
                center.x + explosion.radius,
                center.y + explosion.radius,
                center.z + explosion.radius
        );

        // The cube query is narrowed to a sphere by the squared distance to each entity's
        // position.
        List<LivingEntity> entities = level.getEntitiesOfClass(
                LivingEntity.class,
                box,
                entity -> entity.distanceToSqr(center) <= explosion.radius * explosion.radius
        );

        DamageSource damageSource = level.damageSources().explosion(null, null);

        for (LivingEntity entity : entities) {
            double dist = Math.sqrt(entity.distanceToSqr(center));
            // Falloff is 1 at the centre and 0 at the edge.
            float falloff = 1.0f - Mth.clamp((float) (dist / explosion.radius), 0.0f, 1.0f);

            if (explosion.damageEntities) {
                // Damage keeps 35% at the edge and is full at the centre. For example, power 3 at
                // falloff 0.5 deals 12*(0.35+0.325) = 8.1.
                float damage = explosion.power * 4.0f * (0.35f + falloff * 0.65f);
                entity.hurt(damageSource, damage);
            }

            if (explosion.knockback > 0.0f) {
                Vec3 dir = entity.position().subtract(center);

                // An entity exactly at the centre gets a straight-up direction, which after
                // normalising gives no horizontal push.
                if (dir.lengthSqr() < 0.0001) {
                    dir = new Vec3(0.0, 0.25, 0.0);
                }

                dir = dir.normalize();

                // At knockback 1 and falloff 0.5, the horizontal scale is 0.775 and the upward
                // push is 0.425. The upward part does not depend on knockback.
                double kb = explosion.knockback * (0.35 + falloff * 0.85);

                entity.push(
                        dir.x * kb,
                        0.25 + falloff * 0.35,
                        dir.z * kb
                );

                // Marks the entity so the server sends its new velocity to clients.
                entity.hurtMarked = true;
            }

            if (explosion.fire) {
                entity.igniteForSeconds(4.0f);
            }
        }
    }

    /**
     * Internal record of one pending explosion. Its stored dimension ties it to the level it was
     * scheduled in.
     */
    private static class ScheduledExplosion {
        UUID id;
        ResourceKey<Level> dimension;
        BlockPos origin;
        Vec3 center;
        long startTick;
        int fuseTicks;
        float power;
        float radius;
        float knockback;
        boolean breakBlocks;
        boolean fire;
        boolean damageEntities;
    }
}

/*
 * Public data holder for one explosion spell: its identity, origin and centre, fuse timing,
 * strength, effect switches, and whether the impact shake has played.
 */
package com.FenraNo.nyxar.rituals.explosion;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class ExplosionSpellInstance {
    public UUID id;
    public BlockPos origin;
    public Vec3 center;
    public long startTick;
    public int fuseTicks;
    public float radius;
    public float power;
    public float knockback;
    public boolean breakBlocks;
    public boolean fire;
    public boolean damageEntities;
    public boolean playedImpactShake;
}

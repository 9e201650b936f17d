/*
 * Supplies the bare mob and straight-flying projectile entity types that the barrier and ritual
 * tests spawn, plus helpers to place a mob in the host level and to walk it. mob() registers
 * default living attributes for the mob type before its first creation.
 */
package com.FenraNo.nyxar.magic;

import com.FenraNo.nyxar.NyxarTestHost;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;

/** The vanilla mob and arrow the stand-in does not have: a plain mob and a projectile flying straight. */
final class Dummies {
    /**
     * Mob is abstract, so the factory builds an empty anonymous subclass with a 0.6 by 1.8 hitbox.
     */
    static final EntityType<Mob> MOB = EntityType.Builder.<Mob>of((t, l) -> new Mob(t, l) {
    }, MobCategory.MONSTER).sized(0.6F, 1.8F).build("nyxar_test:mob");
    /**
     * Projectile is abstract; its synched-data and save-data hooks are filled with no-ops because
     * this projectile keeps no state of its own.
     */
    static final EntityType<Projectile> ARROW = EntityType.Builder.<Projectile>of((t, l) -> new Projectile(t, l) {
        @Override
        protected void defineSynchedData(SynchedEntityData.Builder builder) {
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
        }

        @Override
        public void tick() {
            super.tick();
            // Moves the projectile by exactly its velocity each tick after the base tick, e.g.
            // from x 6108.5 with velocity −1 to x 6104.5 after four ticks, unless something
            // changes the velocity.
            setPos(position().add(getDeltaMovement()));
        }
    }, MobCategory.MISC).sized(0.5F, 0.5F).build("nyxar_test:arrow");

    private Dummies() {
    }

    static Mob mob(double x, double y, double z) {
        // Living entities need an attribute map before creation; putIfAbsent registers it once,
        // and its defaults give the maximum health of 20 that the tests assert.
        NyxarTestHost.host().attributes().putIfAbsent(MOB, LivingEntity.createLivingAttributes().build());
        Mob mob = MOB.create(NyxarTestHost.host().level());
        mob.moveTo(x, y, z);
        // Added to the level so that the host's ticks run it.
        NyxarTestHost.host().level().addFreshEntity(mob);
        return mob;
    }

    /** The mob walks (its AI's step) along x for the given ticks. */
    static void walk(Mob mob, double dx, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Velocity is reset every tick: x to dx, z to 0, and y kept so that gravity still
            // applies; over n ticks the mob moves about dx·n along x.
            mob.setDeltaMovement(dx, mob.getDeltaMovement().y, 0);
            NyxarTestHost.host().tick(1);
        }
    }
}

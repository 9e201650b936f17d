/*
 * Collects the explosion's fuse, power, radius, knockback and three on/off switches from params.
 * It announces the explosion to the clients in this level, then schedules it with
 * ExplosionSpellManager. Both receive the same random id, centre and starting game tick, so they
 * describe one explosion. A missing ghost, template or parsed pixels ends the call silently.
 */
package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketStartExplosionSpell;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;
import static com.FenraNo.nyxar.rituals.effects.EffectParams.*;
import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellManager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Explosion Spell: a delayed, controlled explosion at the ritual's centre that
 * damages entities, breaks blocks, sets fire and knocks back (all on by default).
 */
public class ExplosionSpellEffect implements RitualEffect {

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null || ghost.template == null || ghost.template.parsedPixels == null) {
            return;
        }

        int fuseTicks = getInt(params, "fuseTicks", 60);
        float power = getFloat(params, "power", 4.0f);
        float radius = getFloat(params, "radius", 6.0f);
        float knockback = getFloat(params, "knockback", 1.6f);
        boolean breakBlocks = getBoolean(params, "breakBlocks", true);
        boolean fire = getBoolean(params, "fire", true);
        boolean damageEntities = getBoolean(params, "damageEntities", true);

        // A fresh id per cast keeps two explosions from the same ghost apart. startTick pins the
        // cast to the current game time for both the packet and the manager.
        UUID id = UUID.randomUUID();
        long startTick = level.getGameTime();
        // The horizontal centre follows the barrier's rule, where a width of 48 adds 1.5, but the
        // centre sits half a block above the origin.
        Vec3 center = new Vec3(
                ghost.origin.getX() + ghost.getWidth() / 32.0,
                ghost.origin.getY() + 0.5,
                ghost.origin.getZ() + ghost.getHeight() / 32.0
        );

        // The packet carries radius before power; the manager takes power before radius.
        PacketStartExplosionSpell msg = new PacketStartExplosionSpell(
                id,
                ghost.origin,
                center,
                startTick,
                fuseTicks,
                radius,
                power,
                knockback,
                breakBlocks,
                fire,
                damageEntities
        );

        // Only players in this level are told; players in other dimensions get no packet.
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }

        ExplosionSpellManager.schedule(
                level,
                id,
                ghost.origin,
                center,
                startTick,
                fuseTicks,
                power,
                radius,
                knockback,
                breakBlocks,
                fire,
                damageEntities
        );
    }
}

/*
 * Reads the barrier's radius, health and lifetime from params and spawns the barrier through
 * BarrierData at the ritual's centre, with the caster as owner. It then plays a sound there and
 * logs the new barrier's id. Nothing happens when the ghost, its template or its parsed pixels are
 * missing.
 */
package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;
import static com.FenraNo.nyxar.rituals.effects.EffectParams.*;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Barrier Ritual L0: raises a destructible dome around the ritual's centre,
 * owned by the caster (radius 5, 300 health, about 8 minutes by default).
 */
public class BarrierEffect implements RitualEffect {

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null || ghost.template == null || ghost.template.parsedPixels == null) {
            return;
        }

        float radius = getFloat(params, "radius", 5.0f);
        float maxHp = getFloat(params, "maxHp", 300.0f);
        int durationTicks = getInt(params, "durationTicks", 9600);

        // Dividing by 32.0 keeps the fraction: a ghost width of 48 puts x at origin.x + 1.5, and
        // height gives the z offset the same way.
        double x = ghost.origin.getX() + ghost.getWidth() / 32.0;
        double y = ghost.origin.getY();
        double z = ghost.origin.getZ() + ghost.getHeight() / 32.0;

        UUID id = BarrierData.spawn(level, x, y, z, radius, ghost.casterUuid, maxHp, durationTicks);
        // With a null player the sound reaches every nearby player, the caster included.
        level.playSound(null, x, y, z, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.2f);

        System.out.println("[BarrierEffect] raised barrier id=" + id
                + " radius=" + radius
                + " maxHp=" + maxHp
                + " duration=" + durationTicks);
    }
}

package com.FenraNo.nyxar.rituals.effects;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * One effect a ritual runs once its cast has finished.
 *
 * An effect that keeps the ghost alive after apply() (a timed sequence of its own)
 * returns true from managesOwnCleanup() and removes the ghost itself when it is done.
 */
public interface RitualEffect {

    /**
     * params may be null or lack keys; the EffectParams readers then return each effect's default.
     */
    void apply(ServerLevel level, RitualContext context, Map<String, Object> params);

    default boolean managesOwnCleanup() {
        return false;
    }
}

package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.blood.BloodRitualManager;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * Blood Ritual: hands the ghost to BloodRitualManager, which runs the pour,
 * spread and finale and removes the ghost when it finishes.
 */
public class BloodRitualEffect implements RitualEffect {

    /**
     * True because the manager keeps the ghost through its timed phases. The caller must not
     * remove the ghost after apply.
     */
    @Override
    public boolean managesOwnCleanup() {
        return true;
    }

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null) {
            return;
        }

        BloodRitualManager.start(level, ghost);
    }
}

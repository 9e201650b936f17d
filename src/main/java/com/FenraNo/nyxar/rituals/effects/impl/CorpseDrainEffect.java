package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.corpse.CorpseDrainRitualManager;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * Corpse Drain Ritual: hands the ghost and its placed corpse to
 * CorpseDrainRitualManager, which concentrates the corpse's residue into a
 * mana condensate and removes the ghost when it finishes.
 */
public class CorpseDrainEffect implements RitualEffect {

    /**
     * True because the manager removes the ghost when the drain ends. The ghost must stay in place
     * after apply.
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

        // Only the level and the ghost are passed; the manager works from the ghost.
        CorpseDrainRitualManager.start(level, ghost);
    }
}

package com.FenraNo.nyxar.rituals.effects;

import com.FenraNo.nyxar.rituals.RitualGhostInstance;

/**
 * What an effect is told about the ritual that triggered it.
 */
public class RitualContext {
    /**
     * May be null; every effect here returns without acting when it is.
     */
    public final RitualGhostInstance ritual;

    public RitualContext(RitualGhostInstance ritual) {
        this.ritual = ritual;
    }
}

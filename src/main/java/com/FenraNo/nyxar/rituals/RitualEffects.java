/*
 * Keeps a static registry of effect handlers keyed by id and runs a ghost's listed effects through
 * it in definition order, with all of them sharing one context object.
 */
package com.FenraNo.nyxar.rituals;

import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class RitualEffects {
    private static final Map<ResourceLocation, RitualEffect> EFFECTS = new HashMap<>();

    public static void register(ResourceLocation id, RitualEffect effect) {
        // Registering the same id again replaces the earlier handler.
        EFFECTS.put(id, effect);
    }

    /**
     * Returns true when at least one applied effect says it handles its own cleanup, and false
     * when there is no template or no effect list.
     */
    public static boolean execute(ServerLevel level, RitualGhostInstance ghost) {
        if (ghost == null || ghost.template == null) return false;
        if (ghost.template.effects == null) return false;

        RitualContext ctx = new RitualContext(ghost);
        boolean anyManagesOwnCleanup = false;
        for (RitualEffectData effData : ghost.template.effects) {
            // Entries with a missing, unparsable or unregistered type are skipped without error.
            if (effData.type == null) continue;
            ResourceLocation typeId = ResourceLocation.tryParse(effData.type);
            if (typeId == null) continue;

            RitualEffect effect = EFFECTS.get(typeId);
            if (effect != null) {
                effect.apply(level, ctx, effData.params);
                if (effect.managesOwnCleanup()) anyManagesOwnCleanup = true;
            }
        }

        return anyManagesOwnCleanup;
    }
}

/*
 * Turns a finished ritual's id string into a recorded completion for the online caster, and
 * unlocks copper when that ritual is the Blood Ritual.
 */
package com.FenraNo.nyxar.progression;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Helpers for recording ritual completion in player progression.
 */
public final class RitualProgressionHooks {
    private RitualProgressionHooks() {
    }

    /**
     * Accepts either a full ResourceLocation ("nyxar:blood_ritual")
     * or a short ritual id ("blood_ritual").
     */
    public static void complete(ServerLevel level, UUID casterUuid, String ritualId) {
        // A null caster, an unparseable id or a caster who is not online ends the call with
        // nothing recorded.
        if (casterUuid == null) {
            return;
        }

        ResourceLocation id = parseRitualId(ritualId);
        if (id == null) {
            return;
        }

        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(casterUuid);
        if (caster == null) {
            return;
        }

        PlayerProgressManager.completeRitual(caster, id);

        // This runs even when the ritual was already recorded; unlockCopper then returns early if
        // copper is set.
        if (StoneAgeProgression.BLOOD_RITUAL.equals(id)) {
            PlayerProgressManager.unlockCopper(caster);
        }
    }

    public static ResourceLocation parseRitualId(String ritualId) {
        if (ritualId == null || ritualId.isBlank()) {
            return null;
        }

        String normalized = ritualId.trim();
        // Trimmed ids that contain a colon, such as "nyxar:rain_ritual", go through tryParse and
        // may yield null.
        if (normalized.contains(":")) {
            return ResourceLocation.tryParse(normalized);
        }

        return ResourceLocation.fromNamespaceAndPath("nyxar", normalized);
    }
}

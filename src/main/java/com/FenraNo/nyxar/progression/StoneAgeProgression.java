/*
 * Defines the Stone Age ritual ids and locks the Blood Ritual behind four of them. missingRituals
 * reads the player's stored progress and filters the required list, and both the start check and
 * the locked message are built on that result. displayName supplies the text shown for each id.
 */
package com.FenraNo.nyxar.progression;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class StoneAgeProgression {
    public static final ResourceLocation HEAL_SPELL = ResourceLocation.parse("nyxar:heal_spell");
    public static final ResourceLocation EXPLOSION_SPELL = ResourceLocation.parse("nyxar:explosion_spell");
    public static final ResourceLocation RAIN_RITUAL = ResourceLocation.parse("nyxar:rain_ritual");
    public static final ResourceLocation BARRIER_SPELL = ResourceLocation.parse("nyxar:mk0_barrier_spell");
    public static final ResourceLocation CORPSE_DRAIN_RITUAL = ResourceLocation.parse("nyxar:corpse_drain_ritual");
    public static final ResourceLocation BLOOD_RITUAL = ResourceLocation.parse("nyxar:blood_ritual");

    /**
     * The order here sets the order of missingRituals and of the lines in the locked message; the
     * corpse drain and blood ids are not required.
     */
    private static final List<ResourceLocation> REQUIRED_RITUALS = List.of(
            HEAL_SPELL,
            EXPLOSION_SPELL,
            RAIN_RITUAL,
            BARRIER_SPELL
    );

    private StoneAgeProgression() {
    }

    public static List<ResourceLocation> requiredRituals() {
        return REQUIRED_RITUALS;
    }

    public static List<ResourceLocation> missingRituals(ServerPlayer player) {
        PlayerProgressData progress = PlayerProgressManager.get(player);

        return REQUIRED_RITUALS.stream()
                .filter(ritualId -> !progress.hasCompleted(ritualId))
                .toList();
    }

    /**
     * True only when all four required ids are completed, for example after heal, explosion, rain
     * and barrier have each been recorded.
     */
    public static boolean canStartBloodRitual(ServerPlayer player) {
        return missingRituals(player).isEmpty();
    }

    public static void sendBloodRitualLockedMessage(ServerPlayer player) {
        List<ResourceLocation> missing = missingRituals(player);
        // Sends nothing when the ritual is unlocked; otherwise it sends two header lines and one
        // line per missing ritual.
        if (missing.isEmpty()) {
            return;
        }

        player.displayClientMessage(Component.literal("The Blood Ritual remains sealed."), false);
        player.displayClientMessage(Component.literal("Complete the remaining Stone Age rituals:"), false);

        for (ResourceLocation ritualId : missing) {
            player.displayClientMessage(Component.literal(" - " + displayName(ritualId)), false);
        }
    }

    public static String displayName(ResourceLocation ritualId) {
        if (HEAL_SPELL.equals(ritualId)) {
            return "Heal Spell";
        }
        if (EXPLOSION_SPELL.equals(ritualId)) {
            return "Explosion Spell";
        }
        if (RAIN_RITUAL.equals(ritualId)) {
            return "Rain Ritual";
        }
        if (BARRIER_SPELL.equals(ritualId)) {
            return "Barrier Ritual L0";
        }
        if (CORPSE_DRAIN_RITUAL.equals(ritualId)) {
            return "Corpse Drain Ritual";
        }
        if (BLOOD_RITUAL.equals(ritualId)) {
            return "Blood Ritual";
        }

        // Ids not listed above are shown as their full string, such as "nyxar:other_ritual".
        return ritualId.toString();
    }
}

/*
 * Turns a finished ritual ghost into a rain ritual: it syncs the ghost to clients, sends a start
 * packet to every player in the level, and hands the weather and the ghost's cleanup to
 * RainRitualManager. The packet and the weather schedule share one random id and one start tick
 * taken from game time, so the client cinematic and the server weather count from the same moment.
 */
package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketStartRainRitual;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;
import static com.FenraNo.nyxar.rituals.effects.EffectParams.*;
import com.FenraNo.nyxar.rituals.rain.RainRitualManager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class RainEffect implements RitualEffect {

    /**
     * Returns true because apply schedules the ghost's cleanup itself through
     * RainRitualManager.scheduleCleanup, which runs once the cinematic's ticks have passed.
     */
    @Override
    public boolean managesOwnCleanup() {
        return true;
    }

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null || ghost.template == null || ghost.template.parsedPixels == null) {
            return;
        }

        // Defaults are 6000 ticks of rain, weather starting 140 ticks in, a 220-tick cinematic and
        // no thunder. With these values the rain begins before the cinematic ends.
        int durationTicks = getInt(params, "durationTicks", 6000);
        int weatherDelayTicks = getInt(params, "weatherDelayTicks", 140);
        int cinematicTicks = getInt(params, "cinematicTicks", 220);
        boolean thunder = getBoolean(params, "thunder", false);

        UUID id = UUID.randomUUID();
        long startTick = level.getGameTime();

        // Runs before the start packet goes out, so clients hold the current ghost state first.
        RitualGhostManager.syncGhostStateToAll(level, ghost);

        PacketStartRainRitual msg = new PacketStartRainRitual(
                id,
                ghost.origin,
                startTick,
                cinematicTicks,
                weatherDelayTicks,
                durationTicks,
                thunder
        );

        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }

        RainRitualManager.scheduleWeather(
                level,
                id,
                ghost.origin,
                startTick,
                weatherDelayTicks,
                durationTicks,
                thunder
        );

        RainRitualManager.scheduleCleanup(
                level,
                ghost,
                startTick,
                cinematicTicks
        );

        System.out.println("[RainEffect] started rain ritual id=" + id
                + " delay=" + weatherDelayTicks
                + " duration=" + durationTicks
                + " thunder=" + thunder);
    }
}

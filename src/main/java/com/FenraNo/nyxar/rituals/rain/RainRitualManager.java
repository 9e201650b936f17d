/*
 * Drives the server side of the rain ritual through three static queues, which tick advances in a
 * fixed order. startWaterFill starts a wave that repaints the ghost's drawn chalk pixels blue,
 * spreading outward from the pattern's centre over 45 ticks. scheduleWeather turns on rain, and
 * optionally thunder, once its delay has passed. scheduleCleanup waits its own delay, then credits
 * the caster's ritual progression and finishes the ghost's cleanup. Each queue entry is removed
 * once its work is done or its ghost can no longer be used.
 */
package com.FenraNo.nyxar.rituals.rain;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.progression.RitualProgressionHooks;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class RainRitualManager {

    private static final int BLUE = 0x3FA9FF;
    private static final int FILL_TICKS = 45;

    private static final List<RainFillInstance> ACTIVE_FILLS = new ArrayList<>();
    private static final List<ScheduledRainWeather> ACTIVE_WEATHER = new ArrayList<>();
    private static final List<ScheduledRainCleanup> ACTIVE_CLEANUPS = new ArrayList<>();

    public static void startWaterFill(ServerLevel level, RitualGhostInstance ghost) {
        if (ghost == null || ghost.template == null || ghost.template.parsedPixels == null) {
            return;
        }

        RainFillInstance instance = new RainFillInstance();
        instance.ghost = ghost;
        instance.startTick = level.getGameTime();
        ACTIVE_FILLS.add(instance);

        double cx = ghost.origin.getX() + ghost.getWidth() / 32.0;
        double cy = ghost.origin.getY() + 0.2;
        double cz = ghost.origin.getZ() + ghost.getHeight() / 32.0;

        level.playSound(null, cx, cy, cz, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.9f, 0.75f);
        level.playSound(null, cx, cy, cz, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.65f, 1.45f);

        System.out.println("[RainRitual] water fill started for ghost " + ghost.uniqueName);
    }

    public static void scheduleWeather(
            ServerLevel level,
            UUID id,
            BlockPos origin,
            long startTick,
            int delayTicks,
            int durationTicks,
            boolean thunder
    ) {
        ScheduledRainWeather weather = new ScheduledRainWeather();
        weather.id = id;
        weather.origin = origin;
        weather.startTick = startTick;
        // Delay is clamped to 0 or more and duration to at least 1 tick. The log prints the values
        // as they were passed in.
        weather.delayTicks = Math.max(0, delayTicks);
        weather.durationTicks = Math.max(1, durationTicks);
        weather.thunder = thunder;

        ACTIVE_WEATHER.add(weather);

        System.out.println("[RainRitual] scheduled weather id=" + id
                + " delay=" + delayTicks
                + " duration=" + durationTicks
                + " thunder=" + thunder);
    }

    public static void scheduleCleanup(
            ServerLevel level,
            RitualGhostInstance ghost,
            long startTick,
            int delayTicks
    ) {
        if (ghost == null) return;

        ScheduledRainCleanup cleanup = new ScheduledRainCleanup();
        cleanup.ghost = ghost;
        cleanup.startTick = startTick;
        // A minimum delay of 1 means that, when startTick is the current game time, cleanup never
        // runs on the tick it was scheduled, even if delayTicks is 0 or negative.
        cleanup.delayTicks = Math.max(1, delayTicks);

        ACTIVE_CLEANUPS.add(cleanup);

        System.out.println("[RainRitual] scheduled cleanup for ghost "
                + ghost.uniqueName
                + " delay=" + delayTicks);
    }

    public static void tick(ServerLevel level) {
        tickWaterFill(level);
        tickWeather(level);
        tickCleanup(level);
    }

    /**
     * Repaints every tick with a radius that grows with age, so each pass only has new pixels to
     * change. For example, age 9 gives progress 0.2. An entry is dropped only after a pass at
     * progress 1, so the last pass covers the whole pattern.
     */
    private static void tickWaterFill(ServerLevel level) {
        long now = level.getGameTime();

        for (RainFillInstance instance : new ArrayList<>(ACTIVE_FILLS)) {
            RitualGhostInstance ghost = instance.ghost;

            if (ghost == null || ghost.template == null || ghost.template.parsedPixels == null) {
                ACTIVE_FILLS.remove(instance);
                continue;
            }

            long age = now - instance.startTick;
            float progress = Math.min(1.0f, age / (float) FILL_TICKS);

            paintBlueWave(level, ghost, progress);

            if (progress >= 1.0f) {
                ACTIVE_FILLS.remove(instance);
                System.out.println("[RainRitual] water fill completed for ghost " + ghost.uniqueName);
            }
        }
    }

    private static void tickWeather(ServerLevel level) {
        long now = level.getGameTime();

        for (ScheduledRainWeather weather : new ArrayList<>(ACTIVE_WEATHER)) {
            long age = now - weather.startTick;
            if (age < weather.delayTicks) continue;

            // Sets clear time to 0 and rain time to durationTicks with rain on. Thunder follows
            // the thunder flag.
            level.setWeatherParameters(
                    0,
                    weather.durationTicks,
                    true,
                    weather.thunder
            );

            double x = weather.origin.getX() + 0.5;
            double y = weather.origin.getY() + 0.5;
            double z = weather.origin.getZ() + 0.5;

            // Thunder rituals get a louder thunder clap at normal pitch, and plain rain gets a
            // quieter, higher-pitched one.
            level.playSound(
                    null,
                    x,
                    y,
                    z,
                    SoundEvents.LIGHTNING_BOLT_THUNDER,
                    SoundSource.WEATHER,
                    weather.thunder ? 0.95f : 0.45f,
                    weather.thunder ? 1.0f : 1.55f
            );

            // Each weather entry fires once and is then removed.
            ACTIVE_WEATHER.remove(weather);

            System.out.println("[RainRitual] weather started id=" + weather.id);
        }
    }

    private static void tickCleanup(ServerLevel level) {
        long now = level.getGameTime();

        for (ScheduledRainCleanup cleanup : new ArrayList<>(ACTIVE_CLEANUPS)) {
            RitualGhostInstance ghost = cleanup.ghost;

            if (ghost == null) {
                ACTIVE_CLEANUPS.remove(cleanup);
                continue;
            }

            long age = now - cleanup.startTick;
            if (age < cleanup.delayTicks) continue;

            RitualProgressionHooks.complete(level, ghost.casterUuid, ghost.template.id);
            RitualGhostManager.finishGhostCleanup(level, ghost, true);

            ACTIVE_CLEANUPS.remove(cleanup);

            System.out.println("[RainRitual] cleanup finished for ghost "
                    + ghost.uniqueName
                    + ", caster="
                    + ghost.casterUuid);
        }
    }

    private static void paintBlueWave(ServerLevel level, RitualGhostInstance ghost, float progress) {
        RitualPixelType[][] template = ghost.template.parsedPixels;
        BlockPos base = ghost.origin;

        // x runs over the first array index and z over the second. The centre sits at half of
        // each, and maxDist is the distance from centre to corner, so progress 1 reaches every
        // pixel. For example, a 32x32 pattern has a maxDist of about 22.63, and at progress 0.5
        // only pixels within about 11.31 of (16,16) are painted.
        int w = template.length;
        int h = template[0].length;

        double cx = w * 0.5;
        double cz = h * 0.5;

        double maxDist = Math.sqrt(cx * cx + cz * cz);
        double currentDist = maxDist * progress;

        boolean changed = false;

        for (int x = 0; x < w; x++) {
            for (int z = 0; z < h; z++) {
                RitualPixelType pix = template[x][z];
                if (pix == null || !"chalk".equals(pix.type)) continue;

                double dx = x - cx;
                double dz = z - cz;
                double dist = Math.sqrt(dx * dx + dz * dz);

                if (dist > currentDist) continue;

                // Template coordinates are rotated to the ghost's orientation, then split into a
                // block offset and a pixel inside that 16-pixel block. For example, rotated (37,
                // 5) maps to block (2, 0) from the origin and pixel (5, 5).
                RitualRotation.PixelPos rotated = RitualRotation.rotate(x, z, w, h, ghost.rotation);
                int blockOffsetX = rotated.x() / 16;
                int blockOffsetZ = rotated.z() / 16;

                int localX = rotated.x() % 16;
                int localZ = rotated.z() % 16;

                BlockPos blockPos = base.offset(blockOffsetX, 0, blockOffsetZ);
                PixelData actual = ChalkData.getPixel(level, blockPos, localX, localZ);

                // Undrawn, missing and already blue pixels are left alone, so repeated passes do
                // not rewrite the same pixels.
                if (actual == null || !actual.drawn || actual.color == BLUE) continue;

                ChalkData.setPixelSilent(blockPos, localX, localZ, new PixelData(true, BLUE));
                changed = true;
            }
        }

        // Pixels are set silently inside the loop, and a single sync is sent only when at least
        // one pixel changed.
        if (changed) {
            ChalkData.syncToAll(level);
        }
    }

    /**
     * Per-fill state: the ghost being repainted and the tick its wave started.
     */
    private static class RainFillInstance {
        RitualGhostInstance ghost;
        long startTick;
    }

    /**
     * Pending weather change, whose delay and duration scheduleWeather has already clamped.
     */
    private static class ScheduledRainWeather {
        UUID id;
        BlockPos origin;
        long startTick;
        int delayTicks;
        int durationTicks;
        boolean thunder;
    }

    private static class ScheduledRainCleanup {
        RitualGhostInstance ghost;
        long startTick;
        int delayTicks;
    }
}

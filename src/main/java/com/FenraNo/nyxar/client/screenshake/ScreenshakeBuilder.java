package com.FenraNo.nyxar.client.screenshake;

import net.minecraft.world.phys.Vec3;

/**
 * Describes one screen shake: how long it lasts, how strong it is at its start,
 * middle and end (eased in over the first half, out over the second), and,
 * when placed at a position, how it fades with the camera's distance.
 */
public class ScreenshakeBuilder {
    /**
     * One second at 20 ticks per second unless duration() is called.
     */
    private int duration = 20;
    /**
     * Strengths default to 0, so a shake built without strength() has no effect.
     */
    private float startStrength;
    private float middleStrength;
    private float endStrength;
    private Easing easeIn;
    private Easing easeOut;
    private Vec3 position;
    private float falloffDistance;
    private Easing falloffEasing;

    private ScreenshakeBuilder() {
    }

    public static ScreenshakeBuilder create() {
        return new ScreenshakeBuilder();
    }

    /** Length in client ticks. */
    public ScreenshakeBuilder duration(int ticks) {
        // At least 1, so strengthAt never divides by zero.
        this.duration = Math.max(1, ticks);
        return this;
    }

    public ScreenshakeBuilder strength(float start, float middle, float end) {
        this.startStrength = start;
        this.middleStrength = middle;
        this.endStrength = end;
        return this;
    }

    public ScreenshakeBuilder easing(Easing in, Easing out) {
        this.easeIn = in;
        this.easeOut = out;
        return this;
    }

    /** Full strength at the position, fading to nothing at falloffDistance blocks. */
    public ScreenshakeBuilder at(Vec3 position, float falloffDistance, Easing falloffEasing) {
        this.position = position;
        this.falloffDistance = falloffDistance;
        this.falloffEasing = falloffEasing;
        return this;
    }

    public Screenshake build() {
        return new Screenshake(duration, startStrength, middleStrength, endStrength,
                easeIn, easeOut, position, falloffDistance, falloffEasing);
    }

    public record Screenshake(
            int duration,
            float startStrength,
            float middleStrength,
            float endStrength,
            Easing easeIn,
            Easing easeOut,
            Vec3 position,
            float falloffDistance,
            Easing falloffEasing
    ) {
        /** Strength after the given number of ticks (0 once the shake is over). */
        public float strengthAt(float ticks) {
            if (ticks < 0.0f || ticks > duration) {
                return 0.0f;
            }
            // For duration 20: tick 5 is progress 0.25, easeIn(0.5) of the way from start to
            // middle; tick 15 is easeOut(0.5) of the way from middle to end.
            float progress = ticks / duration;
            if (progress < 0.5f) {
                return lerp(ease(easeIn, progress * 2.0f), startStrength, middleStrength);
            }
            return lerp(ease(easeOut, progress * 2.0f - 1.0f), middleStrength, endStrength);
        }

        /** How much of the shake reaches a camera at this position (1 without a position). */
        public float falloff(Vec3 camera) {
            if (position == null || camera == null) {
                return 1.0f;
            }
            // A position with no positive falloff distance reaches no camera at all.
            if (falloffDistance <= 0.0f) {
                return 0.0f;
            }
            float distance = (float) camera.distanceTo(position);
            // With falloffDistance 16, a camera 4 blocks away has nearness 0.75 before easing.
            float nearness = 1.0f - distance / falloffDistance;
            return nearness <= 0.0f ? 0.0f : ease(falloffEasing, nearness);
        }

        private static float ease(Easing easing, float t) {
            // A missing easing is linear, clamped to 0..1.
            return easing == null ? Math.max(0.0f, Math.min(1.0f, t)) : easing.ease(t);
        }

        private static float lerp(float t, float from, float to) {
            return from + (to - from) * t;
        }
    }
}

/*
 * Three easing curves, each overriding ease() and passing its input through the shared clamp
 * first, so values outside 0..1 act like the nearest end.
 */
package com.FenraNo.nyxar.client.screenshake;

/**
 * Easing curves for screen shakes. ease() takes a progress in 0..1 (clamped) and returns the eased value.
 */
public enum Easing {
    QUAD_IN {
        @Override
        public float ease(float t) {
            float x = clamp(t);
            return x * x;
        }
    },
    QUAD_OUT {
        @Override
        public float ease(float t) {
            // Mirrors QUAD_IN from the end: t = 0.5 gives 1 - 0.25 = 0.75.
            float x = 1.0f - clamp(t);
            return 1.0f - x * x;
        }
    },
    CUBIC_IN_OUT {
        @Override
        public float ease(float t) {
            float x = clamp(t);
            // First half rises as 4x³, reaching 0.5 at x = 0.5, where the mirrored second half
            // starts. For example, x = 0.75 gives y = 0.5 and 1 - 0.125 / 2 = 0.9375.
            if (x < 0.5f) {
                return 4.0f * x * x * x;
            }
            float y = 2.0f - 2.0f * x;
            return 1.0f - y * y * y / 2.0f;
        }
    };

    public abstract float ease(float t);

    private static float clamp(float t) {
        return Math.max(0.0f, Math.min(1.0f, t));
    }
}

package com.FenraNo.nyxar.book.client.animation;

import net.minecraft.util.Mth;

/**
 * Easing functions used by the book animations. All inputs are clamped to the range 0..1.
 */
public final class BookEasing {

    private BookEasing() {
    }

    /**
     * Clamped linear response.
     */
    public static float linear(float value) {
        return Mth.clamp(value, 0.0F, 1.0F);
    }

    /**
     * Classic smooth-step easing.
     */
    public static float smoothStep(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Smooth-er-step easing. Slower at both ends.
     */
    public static float smootherStep(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);

        // This is 6x^5 - 15x^4 + 10x^3: 0.5 maps to 0.5, and both slope and curvature are zero at
        // 0 and 1.
        return x * x * x * (x * (x * 6.0F - 15.0F) + 10.0F);
    }

    /**
     * Cubic ease-out.
     */
    public static float easeOutCubic(float value) {
        float x = 1.0F - Mth.clamp(value, 0.0F, 1.0F);

        return 1.0F - x * x * x;
    }

    /**
     * Cubic ease-in.
     */
    public static float easeInCubic(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);

        return x * x * x;
    }

    /**
     * Cubic ease-in-out.
     */
    public static float easeInOutCubic(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);

        if (x < 0.5F) {
            return 4.0F * x * x * x;
        }

        float y = -2.0F * x + 2.0F;
        // The second half mirrors the first. At x = 0.5, y = 1 gives 0.5, matching 4 * 0.125, so
        // the curve is continuous.
        return 1.0F - y * y * y / 2.0F;
    }

    /**
     * Quintic ease-out.
     */
    public static float easeOutQuint(float value) {
        float x = 1.0F - Mth.clamp(value, 0.0F, 1.0F);

        return 1.0F - x * x * x * x * x;
    }

    /**
     * Back-style easing that slightly overshoots before settling at 1.
     */
    public static float overshoot(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);

        float c1 = 1.70158F;
        float c3 = c1 + 1.0F;

        float y = x - 1.0F;

        // At x = 0, y = -1 gives 1 - 2.70158 + 1.70158 = 0. At x = 1 the result is exactly 1, and
        // it rises above 1 in between.
        return 1.0F + c3 * y * y * y + c1 * y * y;
    }

    /**
     * Page-turn easing curve.
     *
     * <p>The curve starts with a short, small movement, accelerates through the middle and eases out at the end.</p>
     */
    public static float pageTurn(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);

        // The three pieces map 0..0.18 to 0..0.12, 0.18..0.78 to 0.12..0.88, and 0.78..1 to
        // 0.88..1. Their ends meet, so the curve is continuous.
        if (x < 0.18F) {
            float local = x / 0.18F;

            return 0.12F * easeOutCubic(local);
        }

        if (x < 0.78F) {
            float local = (x - 0.18F) / 0.60F;

            return 0.12F + 0.76F * easeInOutCubic(local);
        }

        float local = (x - 0.78F) / 0.22F;

        return 0.88F + 0.12F * easeOutQuint(local);
    }

    /**
     * Inverted cubic ease-out, falling from 1 to 0.
     */
    public static float returnPage(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);

        return 1.0F - easeOutCubic(x);
    }
}

package com.FenraNo.nyxar.client.screenshake;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Client-side list of active screen shakes. tick() ages them once per client
 * tick; intensity() and cameraOffset() give what a camera at a position feels
 * at a moment within the current tick.
 */
public final class NyxarScreenShakeManager {

    // Largest camera turn, in degrees, at intensity 1.
    private static final float MAX_DEGREES = 2.5f;

    private static final List<ActiveShake> ACTIVE = new ArrayList<>();
    /**
     * Counted only by tick(); start ticks and ages are measured on this counter, not on game time.
     */
    private static long clientTicks;

    private NyxarScreenShakeManager() {
    }

    public static void add(ScreenshakeBuilder.Screenshake shake) {
        if (shake != null) {
            ACTIVE.add(new ActiveShake(shake, clientTicks));
        }
    }

    public static void tick() {
        clientTicks++;
        // Kept while age ≤ duration, so a 20-tick shake stays for 21 ticks; strengthAt already
        // gives 0 past the end.
        ACTIVE.removeIf(active -> clientTicks - active.startTick() > active.shake().duration());
    }

    /** Summed strength of every active shake, scaled by distance, for a camera at cameraPos. */
    public static float intensity(Vec3 cameraPos, float partialTick) {
        float total = 0.0f;
        for (ActiveShake active : ACTIVE) {
            // Adding partialTick lets the strength change smoothly between ticks.
            float age = clientTicks - active.startTick() + partialTick;
            total += active.shake().strengthAt(age) * active.shake().falloff(cameraPos);
        }
        // Not capped: overlapping shakes add up, and a total above 1 turns the camera past
        // MAX_DEGREES.
        return total;
    }

    /** Camera turn (yaw and pitch in degrees) to apply this frame. */
    public static Offset cameraOffset(Vec3 cameraPos, float partialTick) {
        float intensity = intensity(cameraPos, partialTick);
        if (intensity <= 0.0f) {
            return new Offset(0.0f, 0.0f);
        }
        float t = clientTicks + partialTick;
        // Weights 0.6 and 0.4 keep each axis within ±1, so the turn stays within intensity × 2.5
        // degrees.
        float yaw = (float) (Math.sin(t * 1.9) * 0.6 + Math.sin(t * 4.7 + 1.3) * 0.4);
        float pitch = (float) (Math.sin(t * 2.3 + 0.7) * 0.6 + Math.sin(t * 5.3 + 2.1) * 0.4);
        return new Offset(yaw * intensity * MAX_DEGREES, pitch * intensity * MAX_DEGREES);
    }

    public record Offset(float yaw, float pitch) {
    }

    private record ActiveShake(ScreenshakeBuilder.Screenshake shake, long startTick) {
    }
}

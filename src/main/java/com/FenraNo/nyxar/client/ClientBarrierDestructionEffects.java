package com.FenraNo.nyxar.client;

import com.FenraNo.nyxar.client.screenshake.Easing;
import com.FenraNo.nyxar.client.screenshake.NyxarScreenShakeManager;
import com.FenraNo.nyxar.client.screenshake.ScreenshakeBuilder;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side spectacle for a destroyed barrier. Combines:
 * <ul>
 *   <li>a strong screen-shake tied to the field position so it ramps with proximity;</li>
 *   <li>a layered sound design (glass break, explosion, beacon deactivation tone);</li>
 *   <li>an END_ROD particle sphere on the barrier's surface;</li>
 *   <li>a small additional cloud of WITCH particles + EXPLOSION puffs sprinkled throughout the volume so the
 *       dissolution feels alive instead of looking like a rendered shell.</li>
 * </ul>
 */
public final class ClientBarrierDestructionEffects {

    private ClientBarrierDestructionEffects() {
    }

    /**
     * Runs only on the client and does nothing while no level is loaded. The shake reaches
     * max(radius * 3, 16) blocks: radius 4 gives 16, radius 10 gives 30.
     */
    public static void play(double x, double y, double z, float radius) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        // Strong, proximity-scaled screen shake.
        NyxarScreenShakeManager.add(
                ScreenshakeBuilder.create()
                        .duration(25)
                        .strength(1.4f, 0.6f, 0f)
                        .easing(Easing.QUAD_OUT, Easing.QUAD_IN)
                        .at(new Vec3(x, y, z), Math.max(radius * 3f, 16f), Easing.QUAD_OUT)
                        .build()
        );

        // Layered destruction sound — low-pitched glass break + high-pitched explosion + beacon deactivation tone.
        level.playLocalSound(x, y, z, SoundEvents.GLASS_BREAK,
                SoundSource.BLOCKS, 1.2f, 0.6f, false);
        level.playLocalSound(x, y, z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS, 0.6f, 1.6f, false);
        level.playLocalSound(x, y, z, SoundEvents.BEACON_DEACTIVATE,
                SoundSource.BLOCKS, 0.8f, 1.3f, false);

        // END_ROD shell — outward-only motion covering the surface of the destroyed radius.
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // The particle count grows with radius but is clamped to 40..220: radius 2 gives 40,
        // radius 10 gives 140, radius 20 gives 220.
        int surfaceCount = (int) Mth.clamp(radius * 14f, 40f, 220f);
        for (int i = 0; i < surfaceCount; i++) {
            // Taking theta as acos(2u - 1) spreads points evenly over the sphere. A uniform theta
            // would bunch them at the poles.
            double theta = Math.acos(2.0 * rng.nextDouble() - 1.0);
            double phi = rng.nextDouble() * Math.PI * 2.0;
            // (dx, dy, dz) is a unit vector, so it serves both as the offset onto the shell and as
            // the outward direction of travel.
            double dx = Math.sin(theta) * Math.cos(phi);
            double dy = Math.cos(theta);
            double dz = Math.sin(theta) * Math.sin(phi);

            double px = x + dx * radius;
            double py = y + dy * radius;
            double pz = z + dz * radius;

            // Speeds range from 0.15 to 0.5, so the shell expands unevenly rather than as a single
            // ring.
            double speed = 0.15 + rng.nextDouble() * 0.35;
            level.addParticle(ParticleTypes.END_ROD, px, py, pz,
                    dx * speed, dy * speed, dz * speed);

            // Every 3rd point also fires a WITCH particle in the same direction at half speed.
            if (i % 3 == 0) {
                level.addParticle(ParticleTypes.WITCH, px, py, pz,
                        dx * speed * 0.5, dy * speed * 0.5, dz * speed * 0.5);
            }
        }

        // EXPLOSION puffs sprinkled throughout the volume — not on the surface — for visual bulk.
        for (int i = 0; i < 30; i++) {
            // Offsets span ±0.8 * radius per axis, a cube rather than a ball. The corners reach
            // about 1.39 * radius, just past the shell.
            double sx = (rng.nextDouble() - 0.5) * radius * 1.6;
            double sy = (rng.nextDouble() - 0.5) * radius * 1.6;
            double sz = (rng.nextDouble() - 0.5) * radius * 1.6;
            level.addParticle(ParticleTypes.EXPLOSION, x + sx, y + sy, z + sz, 0, 0, 0);
        }
    }
}

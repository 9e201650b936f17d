/*
 * Every frame, after the level is drawn, this runs a full-screen darkness post effect driven by
 * the darkness zones in the client cache. It rates each zone by its spawn/expire fade and by the
 * camera's distance to its centre, and keeps the strongest values. If the overall intensity is
 * near zero it shuts the effect down. Otherwise it loads the darkness post chain if needed and
 * writes Time, Intensity, Inside and NearestDistance into each pass that has an effect. The static
 * effectLoaded flag carries state between frames.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;
import com.FenraNo.nyxar.common.data.DarknessZoneRecord;
import com.FenraNo.nyxar.mixin.client.PostChainAccessor;
import com.mojang.blaze3d.shaders.Uniform;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class DarknessPostEffectManager {
    private static final ResourceLocation DARKNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("nyxar", "shaders/post/darkness.json");
    private static final int FADE_IN_TICKS = 35;
    private static final int FADE_OUT_TICKS = 45;
    /**
     * Set when this class loads the chain and cleared when it shuts it down; the currentEffect()
     * null check alongside it reloads the chain if the renderer dropped it.
     */
    private static boolean effectLoaded = false;

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        Map<UUID, DarknessZoneRecord> zones = ClientDarknessZoneCache.getAll();
        long gameTime = mc.level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Adding the partial tick to the world tick lets fades move smoothly between ticks;
        // dividing by 20 ticks per second gives timeSeconds.
        float ageTicks = gameTime + partialTick;
        float timeSeconds = ageTicks / 20.0F;

        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        float intensity = 0.0F;
        float inside = 0.0F;
        // Only zones with positive strength update this, and the method returns before any uniform
        // is written unless some zone raised intensity, so the sentinel is never sent.
        float nearest = 999999.0F;

        for (DarknessZoneRecord zone : zones.values()) {
            float life = computeStrength(zone, ageTicks);
            if (life <= 0.0F) continue;

            double dx = cam.x - zone.x;
            double dy = cam.y - zone.y;
            double dz = cam.z - zone.z;
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            nearest = Math.min(nearest, dist);

            // Proximity falls from 1 at the centre to 0 at 2.35 times the radius; for radius 10
            // and distance 11.75, 11.75/23.5 = 0.5 and smooth(0.5) = 0.5, while inner (limit 8.5)
            // is already 0.
            float outerRadius = zone.radius * 2.35F;
            // The 0.001 floor keeps a zero radius from dividing by zero.
            float proximity = 1.0F - Mth.clamp(dist / Math.max(0.001F, outerRadius), 0.0F, 1.0F);
            proximity = smooth(proximity);

            float inner = 1.0F - Mth.clamp(dist / Math.max(0.001F, zone.radius * 0.85F), 0.0F, 1.0F);
            inner = smooth(inner);

            // Taking the maximum rather than a sum means overlapping zones never push the values
            // above the strongest single zone.
            intensity = Math.max(intensity, proximity * life);
            inside = Math.max(inside, inner * life);
        }

        if (intensity <= 0.002F) {
            if (effectLoaded) {
                mc.gameRenderer.shutdownEffect();
                effectLoaded = false;
            }
            return;
        }

        if (!effectLoaded || mc.gameRenderer.currentEffect() == null) {
            mc.gameRenderer.loadEffect(DARKNESS_EFFECT);
            effectLoaded = true;
        }

        PostChain chain = mc.gameRenderer.currentEffect();
        if (chain == null) return;

        // The accessor mixin exposes the chain's passes; the same four values go to every pass,
        // and names a shader does not declare are skipped.
        for (PostPass pass : ((PostChainAccessor) chain).nyxar$getPasses()) {
            EffectInstance effect = pass.getEffect();
            if (effect == null) continue;

            setUniform(effect, "Time", timeSeconds);
            setUniform(effect, "Intensity", intensity);
            setUniform(effect, "Inside", inside);
            setUniform(effect, "NearestDistance", nearest);
        }
    }

    /**
     * Zero before spawn or after expiry; otherwise the smaller of a 35-tick smoothed ramp in and a
     * 45-tick smoothed ramp out, e.g. 10 ticks after spawn gives 10/35 ≈ 0.286, smoothed to about
     * 0.198.
     */
    private static float computeStrength(DarknessZoneRecord zone, float age) {
        float sinceSpawn = age - zone.spawnTick;
        float untilExpire = zone.expireTick - age;
        if (sinceSpawn < 0.0F || untilExpire < 0.0F) return 0.0F;
        float fadeIn = Mth.clamp(sinceSpawn / FADE_IN_TICKS, 0.0F, 1.0F);
        float fadeOut = Mth.clamp(untilExpire / FADE_OUT_TICKS, 0.0F, 1.0F);
        return Math.min(smooth(fadeIn), smooth(fadeOut));
    }

    /**
     * Smoothstep 3x² − 2x³ on the clamped input: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with flat
     * ends.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    private static void setUniform(EffectInstance effect, String name, float value) {
        Uniform uniform = effect.getUniform(name);
        if (uniform != null) uniform.set(value);
    }
}

/*
 * Renders each client-known rain ritual as layers of small camera-facing coloured quads, once per
 * frame after particles. Each ritual runs on a timeline measured in ticks since its start tick.
 * Its impact point is at least 30 ticks. pre rises from 0 to 1 up to impact, and after rises from
 * 0 to 1 from impact to the end. A ground aura, three orbiting water clumps that converge upward,
 * a dark cloud and a falling rain curtain fade in and out on that timeline. All quads share one
 * GHOST buffer that is flushed once. Rituals past their end are removed from
 * ClientRainRitualRegistry. Positions come from a sine hash of each index, so every layout stays
 * the same from frame to frame.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientRainRitualRegistry;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.rain.RainRitualInstance;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class RainRitualRenderer {

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; drawing only here keeps each ritual from
        // being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GHOST);
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();

        // Full block and sky light, so the effect looks the same by day and night.
        int light = LightTexture.pack(15, 15);
        long gameTime = level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Adding the partial tick gives a fractional age, so motion stays smooth between game
        // ticks.
        float age = gameTime + partialTick;

        // The loop iterates over a copy because it removes finished rituals from the registry
        // while looping.
        for (RainRitualInstance ritual : new ArrayList<>(ClientRainRitualRegistry.getAll())) {
            float t = age - ritual.startTick;
            // A ritual whose start is still ahead of the client clock is skipped but kept for
            // later frames.
            if (t < 0f) continue;

            // Same end time as in renderRainRitual. Example: weatherDelayTicks 20 and
            // cinematicTicks 60 give max(60, 30 + 55) = 85 ticks.
            float totalTicks = Math.max(ritual.cinematicTicks, Math.max(30.0f, ritual.weatherDelayTicks) + 55);
            if (t > totalTicks) {
                ClientRainRitualRegistry.remove(ritual.id);
                continue;
            }

            Vec3 center = findRitualCenter(ritual.origin);

            renderRainRitual(poseStack, vc, cam, center, ritual, t, age, light);
        }

        // Flushes every quad queued by all rituals this frame in one draw.
        buffer.endBatch(RitualGhostRenderType.GHOST);
    }

    /**
     * A ghost at the same origin that has a parsed template gives a centre offset of half of w/16
     * and h/16 blocks; for example, a 32-wide grid moves x by 1 block. Otherwise the bottom centre
     * of the origin block is used, lifted 0.02 above the surface.
     */
    private static Vec3 findRitualCenter(BlockPos origin) {
        for (RitualGhostInstance ghost : ClientRitualGhostRegistry.getAll()) {
            if (ghost.origin.equals(origin)
                    && ghost.template != null
                    && ghost.template.parsedPixels != null) {

                int w = ghost.template.parsedPixels.length;
                int h = ghost.template.parsedPixels[0].length;

                return new Vec3(
                        origin.getX() + w / 32.0,
                        origin.getY() + 0.02,
                        origin.getZ() + h / 32.0
                );
            }
        }

        return Vec3.atBottomCenterOf(origin).add(0.0, 0.02, 0.0);
    }

    private static void renderRainRitual(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            Vec3 center,
            RainRitualInstance ritual,
            float t,
            float age,
            int light
    ) {
        // Example: weatherDelayTicks 40 and cinematicTicks 60 give impact 40 and total max(95, 60)
        // = 95. At t = 20, pre = 0.5. At t = 67.5, after = 0.5.
        float impact = Math.max(30.0f, ritual.weatherDelayTicks);
        float total = Math.max(impact + 55.0f, ritual.cinematicTicks);

        float pre = Mth.clamp(t / impact, 0.0f, 1.0f);
        // total - impact is at least 55 here, so the max(1, …) guard never changes the divisor.
        float after = Mth.clamp((t - impact) / Math.max(1.0f, total - impact), 0.0f, 1.0f);

        // The clumps grow in over the first 24 ticks.
        float orbitGrow = smooth(Mth.clamp(t / 24.0f, 0.0f, 1.0f));
        // merge runs from 62% to 100% of impact; with impact 40 it goes from t = 24.8 to t = 40.
        float merge = smooth(Mth.clamp((t - impact * 0.62f) / (impact * 0.38f), 0.0f, 1.0f));

        float afterFade = 1.0f - smooth(after);

        renderGroundAura(poseStack, vc, cam, center, pre, after, age, light);
        renderOrbitingClumps(poseStack, vc, cam, center, t, age, orbitGrow, merge, after, light);
        renderCloud(poseStack, vc, cam, center, pre, merge, after, age, light);
        renderRainCurtain(poseStack, vc, cam, center, impact, t, after, age, light);
    }

    private static void renderGroundAura(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            Vec3 center,
            float pre,
            float after,
            float age,
            int light
    ) {
        // Aura opacity starts at 0.45 and climbs to 1 at impact, then eases to 0 as after reaches
        // 1.
        float auraAlphaMul = (1.0f - smooth(after)) * (0.45f + 0.55f * pre);
        if (auraAlphaMul <= 0.001f) return;

        // The ring has 90 evenly spaced dots, each jittered by its own hash. The ring turns slowly
        // at 0.01 rad per tick, and its radius grows from 1.45 to 2.0 by impact.
        int count = 90;
        float radius = 1.45f + pre * 0.55f;

        for (int i = 0; i < count; i++) {
            float base = (float) i / count;
            float rnd = hash(i * 4.37f + 2.0f);
            float angle = base * (float) (Math.PI * 2.0) + age * 0.010f + rnd * 0.08f;
            float r = radius * (0.78f + rnd * 0.26f);

            double x = center.x + Mth.cos(angle) * r;
            double z = center.z + Mth.sin(angle) * r;
            double y = center.y + 0.02 + (hash(i * 7.13f + 4.0f) - 0.5f) * 0.02f;

            int alpha = (int) (auraAlphaMul * (85 + rnd * 80));
            int color = FastColor.ARGB32.color(alpha, 70, 180, 255);

            // 57.29578 converts radians to degrees for the roll argument.
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.030f + rnd * 0.040f, color, light, angle * 57.29578f);
        }

        // The core size pulses with a factor between 0.44 and 1.0, a period of about 31 ticks.
        float corePulse = 0.72f + 0.28f * Mth.sin(age * 0.20f);
        int coreAlpha = (int) (auraAlphaMul * 95);
        int coreColor = FastColor.ARGB32.color(coreAlpha, 110, 210, 255);

        drawBillboardQuad(poseStack, vc, cam, center.x, center.y + 0.04, center.z,
                0.18f + pre * 0.12f + corePulse * 0.03f, coreColor, light, -age * 4.0f);
    }

    private static void renderOrbitingClumps(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            Vec3 center,
            float t,
            float age,
            float appear,
            float merge,
            float after,
            int light
    ) {
        if (appear <= 0.001f) return;

        // Scaling after by 1.25 makes the clumps vanish once after reaches 0.8, earlier than the
        // other layers.
        float visible = appear * (1.0f - smooth(after * 1.25f));
        if (visible <= 0.001f) return;

        // As merge goes from 0 to 1, the clumps move inward from radius 0.92 to 0.10 and rise from
        // 0.22 to 1.55. Their spin slows from 0.028 to 0.020 rad per tick.
        float orbitRadius = Mth.lerp(merge, 0.92f, 0.10f);
        float orbitHeight = Mth.lerp(merge, 0.22f, 1.55f);
        float spin = age * (0.020f + (1.0f - merge) * 0.008f);

        for (int clump = 0; clump < 3; clump++) {
            // Three clumps spaced 120 degrees apart.
            float baseAngle = clump * ((float) Math.PI * 2.0f / 3.0f);
            float angle = baseAngle + spin;

            double x = center.x + Mth.cos(angle) * orbitRadius;
            double z = center.z + Mth.sin(angle) * orbitRadius;
            double y = center.y + orbitHeight + Mth.sin(age * 0.07f + clump * 1.8f) * 0.05f;

            renderWaterClumpCore(poseStack, vc, cam, x, y, z, age, visible, merge, light);
            renderWaterClumpHalo(poseStack, vc, cam, x, y, z, age, clump, visible, merge, light);

            // Sixteen quads trail each clump along its orbit over 0.82 rad, drifting slightly
            // inward and down. Opacity falls off with the square: at trail 8, tailFade is 0.25 and
            // alpha is 23 times visible.
            for (int trail = 0; trail < 16; trail++) {
                float trailBack = trail / 16.0f;
                float ta = angle - trailBack * 0.82f;
                float tr = orbitRadius * (1.0f - trailBack * 0.10f);

                double tx = center.x + Mth.cos(ta) * tr;
                double tz = center.z + Mth.sin(ta) * tr;
                double ty = y - trailBack * 0.045f;

                float tailFade = (1.0f - trailBack);
                tailFade *= tailFade;

                int alpha = (int) (visible * tailFade * 92);
                int color = FastColor.ARGB32.color(alpha, 95, 215, 255);

                drawBillboardQuad(poseStack, vc, cam, tx, ty, tz,
                        0.020f + tailFade * 0.030f, color, light, ta * 57.29578f);
            }
        }
    }

    private static void renderWaterClumpCore(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            double x,
            double y,
            double z,
            float age,
            float visible,
            float merge,
            int light
    ) {
        // Adding x + z to the phase keeps the three clumps from pulsing in step.
        float pulse = 0.78f + 0.22f * Mth.sin(age * 0.26f + (float) x + (float) z);

        int outerAlpha = (int) (visible * 165);
        int outerColor = FastColor.ARGB32.color(outerAlpha, 85, 195, 255);

        int innerAlpha = (int) (visible * 225);
        int innerColor = FastColor.ARGB32.color(innerAlpha, 185, 245, 255);

        // Both layers shrink slightly as the clumps merge.
        float sizeOuter = 0.130f + pulse * 0.025f - merge * 0.030f;
        float sizeInner = 0.070f + pulse * 0.018f - merge * 0.015f;

        // The outer and inner quads roll in opposite directions.
        drawBillboardQuad(poseStack, vc, cam, x, y, z, sizeOuter, outerColor, light, age * 7.0f);
        drawBillboardQuad(poseStack, vc, cam, x, y, z, sizeInner, innerColor, light, -age * 9.0f);
    }

    private static void renderWaterClumpHalo(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            double x,
            double y,
            double z,
            float age,
            int seed,
            float visible,
            float merge,
            int light
    ) {
        int count = 14;

        for (int i = 0; i < count; i++) {
            // The clump index is the seed, so each clump has its own fixed halo layout. Three
            // differently offset hashes pick the angle, the radius and the height.
            float rndA = hash(seed * 91.3f + i * 7.17f + 2.0f);
            float rndR = hash(seed * 19.4f + i * 3.28f + 7.0f);
            float rndY = hash(seed * 12.1f + i * 8.76f + 4.0f);

            float angle = rndA * (float) (Math.PI * 2.0) + age * 0.11f + i * 0.17f;
            // The halo radius ranges from 0.08 to 0.20 blocks and contracts by up to 55% as merge
            // reaches 1.
            float r = (0.08f + rndR * 0.12f) * (1.0f - merge * 0.55f);

            double px = x + Mth.cos(angle) * r;
            double py = y + (rndY - 0.5f) * 0.18f;
            double pz = z + Mth.sin(angle) * r;

            int alpha = (int) (visible * (90 + rndR * 50));
            int color = FastColor.ARGB32.color(alpha, 120, 230, 255);

            drawBillboardQuad(poseStack, vc, cam, px, py, pz,
                    0.018f + rndR * 0.018f, color, light, angle * 57.29578f);
        }
    }

    private static void renderCloud(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            Vec3 center,
            float pre,
            float merge,
            float after,
            float age,
            int light
    ) {
        // The cloud starts to form once pre passes 0.36 and is fully opaque at impact.
        float appear = smooth(Mth.clamp((pre - 0.36f) / 0.64f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(after);
        float alphaMul = appear * fade;

        if (alphaMul <= 0.001f) return;

        double cx = center.x;
        // 2.05 blocks above the centre; the rain curtain starts from this same height.
        double cy = center.y + 2.05;
        double cz = center.z;

        int puffCount = 52;

        for (int i = 0; i < puffCount; i++) {
            float rndA = hash(i * 13.71f + 1.0f);
            float rndR = hash(i * 6.53f + 9.0f);
            float rndY = hash(i * 9.91f + 3.0f);

            float angle = rndA * (float) (Math.PI * 2.0);
            // The puffs spread from 45% to 100% of their radius as the clumps merge.
            float radius = (0.18f + rndR * 0.95f) * (0.45f + merge * 0.55f);

            double x = cx + Mth.cos(angle) * radius;
            double y = cy + (rndY - 0.5f) * 0.40f;
            double z = cz + Mth.sin(angle) * radius;

            int alpha = (int) (alphaMul * (42 + rndR * 58));
            int color = FastColor.ARGB32.color(alpha, 36, 48, 60);

            drawBillboardQuad(poseStack, vc, cam, x, y, z,
                    0.140f + rndR * 0.120f, color, light, age * 0.8f + i * 11.0f);
        }

        float corePulse = 0.72f + 0.28f * Mth.sin(age * 0.23f);
        int coreAlpha = (int) (alphaMul * 145);
        int coreColor = FastColor.ARGB32.color(coreAlpha, 95, 210, 255);

        drawBillboardQuad(poseStack, vc, cam, cx, cy - 0.05, cz,
                0.20f + corePulse * 0.06f, coreColor, light, -age * 5.0f);

        // Mist shows only from 75% of the build-up until after reaches 0.08, so it appears just
        // around impact.
        if (pre > 0.75f && after < 0.08f) {
            float mist = smooth(Mth.clamp((pre - 0.75f) / 0.25f, 0.0f, 1.0f));

            for (int i = 0; i < 22; i++) {
                float rndA = hash(i * 17.2f + 4.0f);
                float rndR = hash(i * 4.7f + 5.0f);
                float angle = rndA * (float) (Math.PI * 2.0);
                float radius = rndR * 0.75f;

                double x = cx + Mth.cos(angle) * radius;
                // Mist dots sit on five layers, each 0.09 lower than the one above.
                double y = cy - 0.15 - (i % 5) * 0.09;
                double z = cz + Mth.sin(angle) * radius;

                int alpha = (int) (mist * 70);
                int color = FastColor.ARGB32.color(alpha, 110, 220, 255);

                drawBillboardQuad(poseStack, vc, cam, x, y, z,
                        0.035f, color, light, angle * 57.29578f);
            }
        }
    }

    private static void renderRainCurtain(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            Vec3 center,
            float impactTick,
            float t,
            float after,
            float age,
            int light
    ) {
        // Rain starts at impact and fades in over 8 ticks.
        if (t < impactTick) return;

        float appear = smooth(Mth.clamp((t - impactTick) / 8.0f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(after);
        float alphaMul = appear * fade;
        if (alphaMul <= 0.001f) return;

        double cx = center.x;
        double cy = center.y + 2.05;
        double cz = center.z;

        int dropCount = 90;

        for (int i = 0; i < dropCount; i++) {
            float rndA = hash(i * 8.7f + 2.0f);
            float rndR = hash(i * 4.1f + 9.0f);
            float rndT = hash(i * 14.2f + 5.0f);

            float angle = rndA * (float) (Math.PI * 2.0);
            float radius = 0.20f + rndR * 2.45f;

            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;

            float fallSpan = 2.70f + rndR * 1.10f;
            // The modulo loops each drop down its own span at its own speed and phase. Example:
            // rndT = 0 and rndR = 0 give a span of 2.70; at age 30 the fall is 3.0 % 2.7 = 0.3.
            float fall = (age * (0.10f + rndT * 0.030f) + rndT * 9.0f) % fallSpan;
            double y = cy - fall;

            int alpha = (int) (alphaMul * (100 + rndR * 55));
            int color = FastColor.ARGB32.color(alpha, 145, 235, 255);

            drawBillboardQuad(poseStack, vc, cam, x, y, z,
                    0.018f + rndR * 0.010f, color, light, 0.0f);

            // Every span is longer than the 2.05-block drop to the centre. For part of each cycle
            // the drop is at or below 0.18 above the centre, and then a splash quad is drawn at
            // ground level.
            if (y <= center.y + 0.18) {
                int splashAlpha = (int) (alphaMul * 65);
                int splashColor = FastColor.ARGB32.color(splashAlpha, 130, 220, 255);

                drawBillboardQuad(poseStack, vc, cam, x, center.y + 0.05, z,
                        0.026f, splashColor, light, angle * 57.29578f);
            }
        }
    }

    // квадрат, повёрнутый к камере, с поворотом rollDegrees вокруг оси взгляда
    private static void drawBillboardQuad(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            double wx,
            double wy,
            double wz,
            float size,
            int color,
            int light,
            float rollDegrees
    ) {
        poseStack.pushPose();

        // Positions are made relative to the camera, which is the origin of the event's pose
        // stack.
        poseStack.translate(wx - cam.x, wy - cam.y, wz - cam.z);
        // Undoing the camera's yaw and then its pitch turns the quad's face toward the viewer.
        poseStack.mulPose(Axis.YP.rotationDegrees(-Minecraft.getInstance().gameRenderer.getMainCamera().getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(Minecraft.getInstance().gameRenderer.getMainCamera().getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rollDegrees));

        Matrix4f pose = poseStack.last().pose();

        // size is the half-width, so each quad spans 2 * size blocks.
        float h = size;

        // The four corners are emitted in order with UVs covering 0 to 1; all share the same
        // colour, light and normal.
        vc.addVertex(pose, -h, -h, 0.0f)
                .setColor(color)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0f, 0.0f, 1.0f);

        vc.addVertex(pose, -h, h, 0.0f)
                .setColor(color)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0f, 0.0f, 1.0f);

        vc.addVertex(pose, h, h, 0.0f)
                .setColor(color)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0f, 0.0f, 1.0f);

        vc.addVertex(pose, h, -h, 0.0f)
                .setColor(color)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0.0f, 0.0f, 1.0f);

        poseStack.popPose();
    }

    /**
     * Smoothstep 3x² - 2x³ on a clamped input. Example: 0.25 maps to 0.15625, and 0.5 stays 0.5.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0.0f, 1.0f);
        return x * x * (3.0f - 2.0f * x);
    }

    // детерминированное псевдослучайное число в [0, 1) по зерну x
    private static float hash(float x) {
        // The same seed gives the same value every frame, so hashed layouts do not flicker.
        float v = Mth.sin(x * 12.9898f) * 43758.5453f;
        return v - (float) Math.floor(v);
    }
}

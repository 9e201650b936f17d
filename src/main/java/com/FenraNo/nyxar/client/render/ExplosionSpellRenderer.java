/*
 * Draws each active explosion spell from the client registry as camera-facing glow quads during
 * the after-particles render stage. Every frame it turns game time plus partial tick into an age
 * for each spell, drops spells past their lifetime, and hands the rest to renderSpell. That method
 * derives eased phase values for the charge, burst and afterglow, then passes them to four layer
 * painters. All layers write into one shared GLOW_PARTICLE buffer that onRender flushes once at
 * the end. The impact screen shake is raised from inside rendering, guarded by a flag kept on the
 * spell instance.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientExplosionSpellRegistry;
import com.FenraNo.nyxar.client.screenshake.Easing;
import com.FenraNo.nyxar.client.screenshake.NyxarScreenShakeManager;
import com.FenraNo.nyxar.client.screenshake.ScreenshakeBuilder;
import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellInstance;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class ExplosionSpellRenderer {

    /**
     * Length of the blast phase that follows the fuse; together with AFTERGLOW_TICKS it sets how
     * long a spell is still drawn after its fuse ends.
     */
    private static final int BURST_TICKS = 14;
    private static final int AFTERGLOW_TICKS = 42;

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires once per render stage, so drawing only at AFTER_PARTICLES keeps each
        // quad from being emitted several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        long gameTime = level.getGameTime();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Adding the partial tick gives a fractional time, so motion and fades advance smoothly
        // between game ticks.
        float total = gameTime + pt;

        // Walks a copy of the registry contents, so removing expired spells inside the loop does
        // not alter the collection being iterated.
        for (ExplosionSpellInstance spell : new ArrayList<>(ClientExplosionSpellRegistry.getAll())) {
            float t = total - spell.startTick;
            // A start tick still in the future leaves the spell in the registry, undrawn until its
            // time comes.
            if (t < 0f) continue;

            // Example: fuseTicks 40 gives 40 + 14 + 42 = 96, so the spell is removed on the first
            // frame its age passes 96 ticks.
            float expireTick = spell.fuseTicks + BURST_TICKS + AFTERGLOW_TICKS;
            if (t > expireTick) {
                ClientExplosionSpellRegistry.remove(spell.id);
                continue;
            }

            renderSpell(poseStack, buffer, cam, spell, t, total);
        }

        // Draws all quads queued into the glow buffer during this pass in one batch.
        buffer.endBatch(RitualGhostRenderType.GLOW_PARTICLE);
    }

    private static void renderSpell(PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                    Vec3 cam, ExplosionSpellInstance spell, float t, float total) {
        // Full block and sky light, so the glow is drawn at full brightness wherever it sits.
        int light = LightTexture.pack(15, 15);
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);

        // An explicit center wins; otherwise the middle of the origin block is used.
        Vec3 c = spell.center != null ? spell.center : Vec3.atCenterOf(spell.origin);
        double cx = c.x;
        double cy = c.y;
        double cz = c.z;

        // A floor of one tick keeps the divisions below defined when fuseTicks is zero or
        // negative.
        float fuse = Math.max(1f, spell.fuseTicks);
        // Each phase runs 0 to 1 over its own window and stays clamped outside it: charge over the
        // fuse, burstStage over the next BURST_TICKS, afterStage over the AFTERGLOW_TICKS after
        // that.
        float charge = smoother(Mth.clamp(t / fuse, 0f, 1f));
        float burstStage = Mth.clamp((t - fuse) / BURST_TICKS, 0f, 1f);
        // Quadratic ease-out of burstStage, fast at first and then slowing: burstStage 0.5 gives 1
        // - 0.25 = 0.75.
        float burst = 1f - (1f - burstStage) * (1f - burstStage);
        float afterStage = Mth.clamp((t - fuse - BURST_TICKS) / AFTERGLOW_TICKS, 0f, 1f);

        // Shake the screen once when the fuse runs out
        if (!spell.playedImpactShake && t >= fuse) {
            // The flag lives on the spell instance, so the shake is added on one frame only, even
            // though this method runs every frame.
            spell.playedImpactShake = true;
            // Shake reach is three times the spell radius but at least 16: radius 4 gives 16,
            // radius 8 gives 24.
            NyxarScreenShakeManager.add(ScreenshakeBuilder.create()
                    .duration(25)
                    .strength(1.4f, 0.6f, 0f)
                    .easing(Easing.QUAD_OUT, Easing.QUAD_IN)
                    .at(c, Math.max(spell.radius * 3.0f, 16.0f), Easing.QUAD_OUT)
                    .build());
        }

        // Layers are drawn in this order into one consumer, and each returns early when its phase
        // value leaves it nothing to show.
        renderInwardCharge(poseStack, vc, cam, cx, cy, cz, charge, t, total, light);
        renderCore(poseStack, vc, cam, cx, cy, cz, charge, burstStage, afterStage, total, light);
        // The blast is raised slightly above the center and receives both the linear burstStage
        // and the eased burst value.
        renderVolcanoBlast(poseStack, vc, cam, cx, cy + 0.12, cz, burstStage, burst, total, light);
        renderAfterglow(poseStack, vc, cam, cx, cy, cz, afterStage, total, light);
    }

    private static void renderVolcanoBlast(PoseStack poseStack, VertexConsumer vc, Vec3 cam,
                                           double cx, double cy, double cz,
                                           float raw, float burst, float total, int light) {
        // Only draws while the burst is under way; from burstStage 1 on, the afterglow has taken
        // over.
        if (raw <= 0.001f || raw >= 1f) return;

        // Every layer below shares this fade, which falls from 1 to 0 across the burst on a
        // smoothstep curve.
        float fade = 1f - smooth(raw);
        int count = 150;

        for (int i = 0; i < count; i++) {
            float a = hash(i * 17.17f + 4.0f);
            float b = hash(i * 9.31f + 2.0f);
            float c = hash(i * 5.73f + 8.0f);

            // Per-index hash values fix each spark's direction, spread and height factor, so a
            // spark keeps its place relative to the others from frame to frame.
            float angle = a * 6.2831855f;
            float height = Mth.lerp(burst, 0.15f, 4.2f) * (0.35f + c * 0.95f);
            // Dividing by the maximum height 4.2 widens the radius with height, so the sparks form
            // a cone opening upward.
            float radius = (0.08f + b * 0.75f) * (0.2f + burst * 1.2f) * (height / 4.2f);

            double x = cx + Mth.cos(angle) * radius;
            double y = cy + height;
            double z = cz + Mth.sin(angle) * radius;

            // Higher sparks (larger c) get lower alpha and less green, shading from orange toward
            // deep red.
            float cooling = 1f - c * 0.45f;
            int alpha = (int)(fade * 230.0f * cooling);
            int red = 255;
            int green = (int)Mth.lerp(c, 120.0f, 35.0f);
            int blue = 0;
            int color = FastColor.ARGB32.color(alpha, red, green, blue);

            float size = 0.055f + b * 0.075f;
            // Roll is the spark's angle converted from radians to degrees, plus a spin that grows
            // with time.
            drawBillboardQuad(poseStack, vc, cam, x, y, z, size, color, light, angle * 57.29578f + total * 4.0f);
        }

        int smokeCount = 90;
        for (int i = 0; i < smokeCount; i++) {
            float a = hash(i * 11.4f + 19.0f);
            float b = hash(i * 6.8f + 3.0f);
            float c = hash(i * 14.2f + 1.0f);

            float angle = a * 6.2831855f;
            float height = Mth.lerp(burst, 0.05f, 3.2f) * (0.25f + c);
            // Smoke radius scales directly with burst, so it starts at the center and spreads
            // outward.
            float radius = (0.22f + b * 1.05f) * burst * (0.35f + c * 0.5f);

            double x = cx + Mth.cos(angle) * radius;
            double y = cy + height;
            double z = cz + Mth.sin(angle) * radius;

            int alpha = (int)(fade * 95.0f);
            int color = FastColor.ARGB32.color(alpha, 48, 22, 10);
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.09f + b * 0.11f, color, light, 0f);
        }

        int ring = 180;
        // The ground ring expands from radius 0.4 to 5.6 as burst goes from 0 to 1; at burst 0.75
        // it is 0.4 + 0.75 * 5.2 = 4.3.
        float ringRadius = Mth.lerp(burst, 0.4f, 5.6f);
        for (int i = 0; i < ring; i++) {
            float f = i / (float)ring;
            float rnd = hash(i * 7.7f + 4.0f);
            // Points are spaced evenly around the circle, each nudged by a small hashed jitter in
            // angle, radius and height so the ring looks uneven.
            float angle = f * 6.2831855f + rnd * 0.035f;
            float r = ringRadius * (0.88f + rnd * 0.20f);

            double x = cx + Mth.cos(angle) * r;
            double z = cz + Mth.sin(angle) * r;
            double y = cy + 0.04 + (hash(i * 3.1f + 8.0f) - 0.5f) * 0.10f;

            int alpha = (int)(fade * 210.0f);
            int color = FastColor.ARGB32.color(alpha, 255, 48, 4);
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.055f + rnd * 0.05f, color, light, angle * 57.29578f);
        }

        int rockCount = 55;
        for (int i = 0; i < rockCount; i++) {
            float a = hash(i * 19.2f + 13.0f);
            float b = hash(i * 3.9f + 7.0f);
            float c = hash(i * 8.7f + 11.0f);

            float angle = a * 6.2831855f;
            float height = Mth.lerp(burst, 0.10f, 2.7f) * (0.25f + c * 0.90f);
            float radius = (0.18f + b * 1.55f) * burst;

            double x = cx + Mth.cos(angle) * radius;
            // Rocks sink by raw squared times 0.45, an accelerating drop of up to 0.45 blocks by
            // the end of the burst.
            double y = cy + height - raw * raw * 0.45f;
            double z = cz + Mth.sin(angle) * radius;

            int alpha = (int)(fade * 135.0f);
            int color = FastColor.ARGB32.color(alpha, 86, 47, 25);
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.04f + b * 0.045f, color, light, total * 6.0f + i * 23.0f);
        }

        // The central flash lasts only the first 45 percent of the burst: raw 0.225 gives
        // coreStage 0.5, and from raw 0.45 on coreFade is zero and nothing is drawn.
        float coreStage = Mth.clamp(raw / 0.45f, 0f, 1f);
        float coreFade = 1f - smoother(coreStage);
        if (coreFade > 0.001f) {
            // Two overlapping quads spin in opposite directions; the red one sits higher and rises
            // faster with burst than the yellow one.
            float pulse = 0.75f + 0.25f * Mth.sin(total * 0.45f);
            int coreColor = FastColor.ARGB32.color((int)(coreFade * 235.0f), 255, 175, 35);
            int coreOuter = FastColor.ARGB32.color((int)(coreFade * 185.0f), 255, 35, 4);
            drawBillboardQuad(poseStack, vc, cam, cx, cy + 0.35 + burst * 0.55, cz, 0.28f + burst * 0.35f + pulse * 0.08f, coreColor, light, total * 10.0f);
            drawBillboardQuad(poseStack, vc, cam, cx, cy + 0.45 + burst * 0.95, cz, 0.18f + burst * 0.28f, coreOuter, light, -total * 13.0f);
        }
    }

    private static void renderInwardCharge(PoseStack poseStack, VertexConsumer vc, Vec3 cam, double cx, double cy, double cz, float charge, float t, float total, int light) {
        if (charge <= 0.001f || t > 99999f) return;
        int count = 64;
        for (int i = 0; i < count; i++) {
            float f = i / (float)count;
            float rnd = hash(i * 13.1f + 2.4f);
            float angle = f * 6.2831855f + rnd * 0.45f;
            // Motes start on a ring 2.3 to 3.4 blocks out and are pulled toward 0.18 as charge
            // nears 1, so they converge on the center during the fuse.
            float radius = Mth.lerp(charge, 2.3f + rnd * 1.1f, 0.18f);
            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;
            // Each mote bobs up to 0.2 blocks, offset by its index so the motes do not move in
            // step.
            double y = cy + 0.12 + Mth.sin(total * 0.055f + i * 1.3f) * 0.20f;
            // Alpha rises with charge and varies per mote by its hash value.
            float alphaF = charge * (0.45f + 0.55f * rnd);
            int color = FastColor.ARGB32.color((int)(alphaF * 175.0f), 255, 82, 12);
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.03f + rnd * 0.018f, color, light, total + i * 17.0f);
        }
    }

    private static void renderCore(PoseStack poseStack, VertexConsumer vc, Vec3 cam, double cx, double cy, double cz, float charge, float burstStage, float afterStage, float total, int light) {
        // Grows with charge during the fuse, holds through the burst, and fades out as the
        // afterglow phase runs.
        float coreFade = charge * (1f - afterStage);
        if (coreFade <= 0.001f) return;
        float pulse = 0.65f + 0.35f * Mth.sin(total * 0.32f);
        // Size adds a steady pulse and grows further during the burst, up to 0.45 more at its end.
        float size = 0.12f + charge * 0.30f + pulse * 0.07f + burstStage * 0.45f;
        int hot = FastColor.ARGB32.color((int)(coreFade * 220.0f), 255, 38, 6);
        int yellow = FastColor.ARGB32.color((int)(coreFade * 145.0f), 255, 190, 55);
        drawBillboardQuad(poseStack, vc, cam, cx, cy + 0.35, cz, size, hot, light, total * 8.0f);
        drawBillboardQuad(poseStack, vc, cam, cx, cy + 0.35, cz, size * 0.55f, yellow, light, -total * 11.0f);
    }

    private static void renderAfterglow(PoseStack poseStack, VertexConsumer vc, Vec3 cam, double cx, double cy, double cz, float afterStage, float total, int light) {
        if (afterStage <= 0.001f) return;
        // Embers fade on the smootherstep curve and are skipped once nearly invisible.
        float fade = 1f - smoother(afterStage);
        if (fade <= 0.001f) return;
        int count = 44;
        for (int i = 0; i < count; i++) {
            float rnd = hash(i * 6.4f + 1.0f);
            // Embers are spaced evenly, and the whole circle turns slowly with time.
            float angle = (i / (float)count) * 6.2831855f + total * 0.018f;
            float radius = 0.4f + rnd * 1.25f;
            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;
            double y = cy + 0.10 + Mth.sin(total * 0.05f + i) * 0.18f;
            int color = FastColor.ARGB32.color((int)(fade * 125.0f), 220, 42, 6);
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.022f + rnd * 0.020f, color, light, total + i * 19.0f);
        }
    }

    // Camera-facing quad at the given world position, rolled around the view axis
    private static void drawBillboardQuad(PoseStack poseStack, VertexConsumer vc, Vec3 cam, double wx, double wy, double wz, float size, int color, int light, float rollDegrees) {
        poseStack.pushPose();
        // Positions are given relative to the camera position.
        poseStack.translate(wx - cam.x, wy - cam.y, wz - cam.z);
        // Undoing the camera yaw and then applying its pitch turns the quad's plane to face the
        // viewer; the roll is applied last so it spins within that plane.
        poseStack.mulPose(Axis.YP.rotationDegrees(-Minecraft.getInstance().gameRenderer.getMainCamera().getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(Minecraft.getInstance().gameRenderer.getMainCamera().getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rollDegrees));
        Matrix4f pose = poseStack.last().pose();
        float s = size;
        // Half-size s gives a square of side 2 * size, wound through its four corners with the
        // full texture mapped across it.
        vc.addVertex(pose, -s, -s, 0f).setColor(color).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        vc.addVertex(pose, -s,  s, 0f).setColor(color).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        vc.addVertex(pose,  s,  s, 0f).setColor(color).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        vc.addVertex(pose,  s, -s, 0f).setColor(color).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        poseStack.popPose();
    }

    // Deterministic pseudo-random value in [0, 1)
    private static float hash(float x) {
        // The same input always yields the same value, so per-index particle offsets stay stable
        // across frames without storing any state.
        float v = Mth.sin(x * 12.9898f) * 43758.5453f;
        return v - (float)Math.floor(v);
    }

    /**
     * Smoothstep 3x² − 2x³ on the clamped input: 0.5 maps to 0.5, and 0.25 to 0.156.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /**
     * Smootherstep 6x⁵ − 15x⁴ + 10x³, flatter at both ends than smooth: 0.25 maps to about 0.104.
     */
    private static float smoother(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * x * (x * (x * 6f - 15f) + 10f);
    }
}

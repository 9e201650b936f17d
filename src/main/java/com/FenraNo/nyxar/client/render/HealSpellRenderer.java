/*
 * Draws a short burst of green plus-sign glows for each active heal spell in the client registry
 * during the after-particles render stage. Each frame onRender computes a spell's age from game
 * time plus partial tick and removes spells older than DURATION_TICKS. For the rest it picks a
 * position that tracks the healed entity when that entity is loaded, and passes it to
 * renderHealCrosses. That method scatters rising, orbiting crosses around the position and adds a
 * larger one above it. All crosses go through drawCrossBillboard and drawRect into one
 * GLOW_PARTICLE consumer, which is flushed once per frame.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientHealSpellRegistry;
import com.FenraNo.nyxar.rituals.heal.HealSpellInstance;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class HealSpellRenderer {

    /**
     * Total lifetime in ticks; the fade-out in renderHealCrosses is timed to reach zero at this
     * age.
     */
    private static final int DURATION_TICKS = 70;

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        long gameTime = level.getGameTime();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float total = gameTime + pt;

        // One consumer and one light value are shared by every spell this frame.
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        int light = LightTexture.pack(15, 15);

        // Iterates a copy so spells can be removed from the registry inside the loop.
        for (HealSpellInstance spell : new ArrayList<>(ClientHealSpellRegistry.getAll())) {
            float t = total - spell.startTick;
            // Spells whose start tick lies ahead are kept but not drawn yet.
            if (t < 0f) continue;
            if (t > DURATION_TICKS) {
                ClientHealSpellRegistry.remove(spell.id);
                continue;
            }

            // Follow the healed entity if it is still loaded, otherwise use the cast position
            Entity entity = level.getEntity(spell.entityId);
            // Anchors at 55 percent of the entity's bounding-box height, a little above its
            // middle.
            Vec3 base = entity != null
                    ? entity.position().add(0, entity.getBbHeight() * 0.55, 0)
                    : spell.position;

            renderHealCrosses(poseStack, vc, cam, base, t, total, light);
        }

        // Draws every cross queued this frame in one batch.
        buffer.endBatch(RitualGhostRenderType.GLOW_PARTICLE);
    }

    private static void renderHealCrosses(PoseStack poseStack, VertexConsumer vc, Vec3 cam,
                                          Vec3 base, float t, float total, int light) {
        float life = Mth.clamp(t / DURATION_TICKS, 0f, 1f);
        // Fades in over the first 8 ticks and out from tick 48 to 70; at t = 59 the fade-out input
        // is 0.5, smoothstep gives 0.5, so alpha is halved.
        float fadeIn = smooth(Mth.clamp(t / 8f, 0f, 1f));
        float fadeOut = 1f - smooth(Mth.clamp((t - 48f) / 22f, 0f, 1f));
        float alphaMul = fadeIn * fadeOut;

        int count = 18;
        for (int i = 0; i < count; i++) {
            float rndA = hash(i * 13.7f + 1.0f);
            float rndR = hash(i * 9.2f + 3.0f);
            float rndY = hash(i * 5.4f + 8.0f);

            // Hashed per index, each cross keeps its own angle, radius and height from frame to
            // frame while the whole group orbits slowly.
            float angle = rndA * 6.2831855f + total * 0.025f;
            float radius = 0.25f + rndR * 0.75f;
            double x = base.x + Mth.cos(angle) * radius;
            double z = base.z + Mth.sin(angle) * radius;
            // Crosses rise with life, ending up to 0.85 blocks above their starting height.
            double y = base.y + rndY * 1.1 + life * 0.85;

            // Twinkle keeps alpha between 0.5 and 1 times its faded value, offset per cross.
            float twinkle = 0.75f + 0.25f * Mth.sin(total * 0.18f + i);
            int alpha = (int)(alphaMul * twinkle * 210.0f);
            int color = FastColor.ARGB32.color(alpha, 80, 255, 110);

            float size = 0.055f + rndR * 0.035f;
            drawCrossBillboard(poseStack, vc, cam, x, y, z, size, color, light, total * 2.5f + i * 19.0f);
        }

        float pulse = 0.75f + 0.25f * Mth.sin(total * 0.3f);
        int centerAlpha = (int)(alphaMul * 185.0f);
        int center = FastColor.ARGB32.color(centerAlpha, 145, 255, 170);
        // A larger central cross about one block above the anchor, bobbing slightly and spinning
        // the other way.
        drawCrossBillboard(poseStack, vc, cam, base.x, base.y + 1.05 + Mth.sin(total * 0.06f) * 0.08, base.z,
                0.115f + pulse * 0.035f, center, light, -total * 3.0f);
    }

    // Camera-facing plus sign made of a vertical and a horizontal bar
    private static void drawCrossBillboard(PoseStack poseStack, VertexConsumer vc, Vec3 cam,
                                           double wx, double wy, double wz,
                                           float size, int color, int light, float rollDegrees) {
        poseStack.pushPose();
        poseStack.translate(wx - cam.x, wy - cam.y, wz - cam.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-Minecraft.getInstance().gameRenderer.getMainCamera().getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(Minecraft.getInstance().gameRenderer.getMainCamera().getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rollDegrees));
        Matrix4f pose = poseStack.last().pose();
        // The bars share a center: the vertical one is size * 0.5 wide and size * 2 tall, and the
        // horizontal one is the reverse.
        drawRect(poseStack, vc, pose, -size * 0.25f, -size, size * 0.25f, size, color, light);
        drawRect(poseStack, vc, pose, -size, -size * 0.25f, size, size * 0.25f, color, light);
        poseStack.popPose();
    }

    private static void drawRect(PoseStack poseStack, VertexConsumer vc, Matrix4f pose,
                                 float x0, float y0, float x1, float y1, int color, int light) {
        // Emits one quad in the current pose, wound x0y0, x0y1, x1y1, x1y0 with the full texture
        // mapped across it.
        vc.addVertex(pose, x0, y0, 0f).setColor(color).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        vc.addVertex(pose, x0, y1, 0f).setColor(color).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        vc.addVertex(pose, x1, y1, 0f).setColor(color).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
        vc.addVertex(pose, x1, y0, 0f).setColor(color).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0f, 1f, 0f);
    }

    // Deterministic pseudo-random value in [0, 1)
    private static float hash(float x) {
        // The same input gives the same output, so every cross's hashed offsets stay fixed across
        // frames.
        float v = Mth.sin(x * 12.9898f) * 43758.5453f;
        return v - (float)Math.floor(v);
    }

    /**
     * Smoothstep 3x² − 2x³ on the clamped input, used for both the fade-in and the fade-out.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }
}

/*
 * Draws the client-side finale of the blood ritual after its cast ends. A chalk item rises, spins,
 * switches from white to red chalk, sets off a wide burst of red dust, and then eases into a fixed
 * docked pose, while glowing camera-facing particles orbit, flare and linger around it. One
 * level-render listener works in two stages: after entities it draws the chalk item and flushes
 * every buffer; after particles it draws all particle layers plus rings around dropped red chalk,
 * then flushes only the glow-particle type. Each ghost's timeline starts when its cast ends, plus
 * a spread delay found by a breadth-first walk over the template's chalk pixels. Every phase start
 * is a sum of the shared tick constants, so changing one constant shifts all later phases.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Registered only for the client distribution, so the handler never runs on a dedicated server.
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class BloodRitualFinaleRenderer {

    // 血刻时长：朝中心扩散均匀一排过去，再出现黑暗并停住。
    private static final int POUR_TICKS = 60;
    /**
     * Ticks added per step of chalk distance. onRender waits (maxDist + 4) steps, so a ritual
     * whose farthest chalk is 6 steps away starts its finale 60 + 10 * 4 = 100 ticks after the
     * cast ends.
     */
    private static final float SPREAD_TICKS_PER_DISTANCE_STEP = 4.0F;

    /**
     * First finale phase before the chalk begins to rise; every later phase start is a running sum
     * that begins here.
     */
    private static final int DARKNESS_RISE_TICKS = 34;

    // 粉笔时长：召唤物出现→旋转→转红→发生变化。
    private static final int CHALK_ASCENT_TICKS = 56;
    /**
     * The orbit follows the 56-tick ascent, so the transform starts at finaleTick 34 + 56 + 105 =
     * 195 and the burst at 195 + 95 = 290.
     */
    private static final int CHALK_ORBIT_TICKS = 105;
    private static final int CHALK_TRANSFORM_TICKS = 95;

    // 爆发之后保持结果显示。
    private static final int BURST_TICKS = 68;
    /**
     * The burst ends at 290 + 68 = 358, and the result is held until 358 + 320 = 678.
     */
    private static final int RESULT_HOLD_TICKS = 320;

    // 结尾缓慢旋转回既定方向，不直接瞬切。
    private static final int ITEM_ALIGN_TICKS = 95;
    /**
     * Final scale of the docked chalk item; renderFinaleChalk lerps toward it during the last
     * ITEM_ALIGN_TICKS.
     */
    private static final float RESULT_ITEM_SCALE = 0.76F;

    /**
     * Total finale length is 678 ticks. onRender skips a ghost once finaleTick passes this value,
     * and the fade-outs in the render methods are timed to finish by then.
     */
    private static final int FINALE_TICKS = DARKNESS_RISE_TICKS
            + CHALK_ASCENT_TICKS
            + CHALK_ORBIT_TICKS
            + CHALK_TRANSFORM_TICKS
            + BURST_TICKS
            + RESULT_HOLD_TICKS;

    /**
     * Called for every render stage, but only two stages do any work.
     */
    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        // The chalk item is drawn after entities and the glow particles after particles; any other
        // stage returns at once.
        boolean renderChalkStage = stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES;
        boolean renderParticleStage = stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES;
        if (!renderChalkStage && !renderParticleStage) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // There is no client level outside a world, so there is nothing to draw.
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        long gameTime = level.getGameTime();
        // The fraction of the current tick that has passed. age is the interpolated game time that
        // drives all looping sine motion, so movement stays smooth between ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float age = gameTime + partialTick;

        // Only casting blood-ritual ghosts with a custom cast animation, a known start tick and
        // parsed pixels get a finale.
        for (RitualGhostInstance ghost : ClientRitualGhostRegistry.getAll()) {
            if (!ghost.casting || !isBloodRitual(ghost) || !ghost.template.customCastAnimation) continue;
            if (ghost.castStartTick < 0 || ghost.template.parsedPixels == null) continue;

            // Ticks since the cast ended. For example, start 1000, duration 200, gameTime 1250 and
            // partial 0.5 give 50.5.
            float ritualTicks = (gameTime - (ghost.castStartTick + ghost.castDurationTicks)) + partialTick;
            if (ritualTicks < 0F) continue;

            // 扩散时间按粉笔区域的最远距离算，远角会更晚黑。
            int maxDist = computeMaxSpreadDistance(ghost);
            // Four extra steps pad the spread, so even with maxDist 0 the spread still takes 16
            // ticks.
            float spreadTicks = (maxDist + 4) * SPREAD_TICKS_PER_DISTANCE_STEP;
            float finaleStart = POUR_TICKS + spreadTicks;
            // finaleTick is 0 once the pour and the spread are over; all phase math below uses it.
            float finaleTick = ritualTicks - finaleStart;
            // Ghosts before the finale or past its 678 ticks are skipped.
            if (finaleTick < 0F || finaleTick > FINALE_TICKS) continue;

            if (renderChalkStage) {
                renderFinaleChalk(mc, poseStack, buffer, cam, ghost, finaleTick, age);
            }
            if (renderParticleStage) {
                renderAuraParticles(poseStack, buffer, cam, ghost, finaleTick, age);
                renderOrbitParticles(poseStack, buffer, cam, ghost, finaleTick, age);
                renderBurst(poseStack, buffer, cam, ghost, finaleTick, age);
                renderAfterglowDust(poseStack, buffer, cam, ghost, finaleTick, age);
            }
        }

        // 地图上散落的红粉笔光环，与祭祀粒子同批绘制。
        if (renderParticleStage) {
            // The rings around dropped red chalk are drawn once per frame even when no ritual is
            // running, in the same batch as the ritual particles.
            renderLooseRedChalkAura(poseStack, buffer, cam, level, age);
            // Flushes only the glow-particle render type; any other pending geometry is left for
            // the game's own flush.
            buffer.endBatch(RitualGhostRenderType.GLOW_PARTICLE);
        }

        if (renderChalkStage) {
            // Flushes everything still buffered in this source after the chalk stage.
            buffer.endBatch();
        }
    }

    /**
     * Accepts the id with or without the namespace prefix. A null ghost, template or id yields
     * false.
     */
    private static boolean isBloodRitual(RitualGhostInstance ghost) {
        if (ghost == null || ghost.template == null || ghost.template.id == null) return false;
        String id = ghost.template.id;
        return "blood_ritual".equals(id) || "nyxar:blood_ritual".equals(id);
    }

    /**
     * Computes a free pose (float, bob, growing spin, scale pulses) and a docked pose (fixed
     * height, ritual yaw, no tilt, RESULT_ITEM_SCALE), then blends them by align. It draws one
     * white or red chalk item with its alpha set through the shader color.
     */
    private static void renderFinaleChalk(Minecraft mc, PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                          Vec3 cam, RitualGhostInstance ghost, float finaleTick, float age) {
        RitualCenter center = ritualCenter(ghost);
        double centerX = center.x();
        double centerZ = center.z();

        float ascentStart = DARKNESS_RISE_TICKS; // 黑暗开始升起后，粉笔接着上浮，两者都很慢。
        // Eases from 0 to 1 over finaleTick 34 to 90.
        float ascentProgress = smoother(Mth.clamp((finaleTick - ascentStart) / (float) CHALK_ASCENT_TICKS, 0F, 1F));
        float orbitStart = ascentStart + CHALK_ASCENT_TICKS;
        float transformStart = orbitStart + CHALK_ORBIT_TICKS;
        float burstStart = transformStart + CHALK_TRANSFORM_TICKS;
        float transformProgress = smoother(Mth.clamp((finaleTick - transformStart) / (float) CHALK_TRANSFORM_TICKS, 0F, 1F));
        // Runs over finaleTick 195 + 95 * 0.76 = 267.2 to 301.2. The item becomes red once this
        // passes 0.55, at about tick 285.
        float redReveal = smoother(Mth.clamp((finaleTick - (transformStart + CHALK_TRANSFORM_TICKS * 0.76F)) / 34F, 0F, 1F));
        // Ramps over 65 ticks from 290 + 68 * 0.45 = 320.6 and adds up to 0.05 to the free scale.
        float resultHold = smoother(Mth.clamp((finaleTick - (burstStart + BURST_TICKS * 0.45F)) / 65F, 0F, 1F));

        // The fade starts at 678 - 110 = 568 and reaches zero alpha at 678, the end of the finale.
        float fadeOutStart = burstStart + BURST_TICKS + RESULT_HOLD_TICKS - 110F;
        float fadeOut = smoother(Mth.clamp((finaleTick - fadeOutStart) / 110F, 0F, 1F));
        float finalAlpha = 1F - fadeOut;

        // 粉笔在中心缓慢上浮，最终停靠到固定高度。
        double y = ghost.origin.getY() + 0.34D + ascentProgress * 1.18D;
        y += Math.sin(age * 0.065D) * 0.040D * (0.35D + ascentProgress * 0.65D);

        // 旋转节奏：刚出现缓慢，快速旋转持续到爆尘，爆尘后缓慢变稳。
        // 所有角度都在同一个变换矩阵里叠加，方块粉笔和上方物品不会轴向漂移。
        float spinStart = ascentStart + CHALK_ASCENT_TICKS * 0.30F;
        // Spin-up begins at 34 + 56 * 0.30 = 50.8 and is complete at 195.8.
        float spinT = smoother(Mth.clamp((finaleTick - spinStart) / 145F, 0F, 1F));
        // peakT ramps over the 30 ticks before the burst, from 260 to 290.
        float peakT = smoother(Mth.clamp((finaleTick - (burstStart - 30F)) / 30F, 0F, 1F));
        float settleT = smoother(Mth.clamp((finaleTick - burstStart) / (float) ITEM_ALIGN_TICKS, 0F, 1F));
        // At the burst the multiplier reaches 1 + 0.65 + 0.34 + 0.55 = 2.54. After settleT
        // completes (tick 385) it falls to 2.54 * 0.38 ≈ 0.97, and it never drops below 0.34.
        float spinMultiplier = 1F + spinT * 0.65F + transformProgress * 0.34F + peakT * 0.55F;
        spinMultiplier *= 1F - settleT * 0.62F;
        spinMultiplier = Math.max(0.34F, spinMultiplier);
        // Each angle is the elapsed finaleTick times the current rate. X and Z also get a small
        // slow sine wobble.
        float freeYRot = finaleTick * (0.88F * spinMultiplier);
        float freeXRot = finaleTick * (0.30F * spinMultiplier) + Mth.sin(finaleTick * 0.020F) * 5.5F;
        float freeZRot = finaleTick * (0.18F * spinMultiplier) + Mth.sin(finaleTick * 0.015F + 1.3F) * 4.0F;
        float freeScale = 0.72F + ascentProgress * 0.06F + transformProgress * 0.08F - peakT * 0.035F + resultHold * 0.05F;

        // Docking starts at 678 - 95 = 583, so align reaches 1 exactly on the last finale tick.
        float alignStart = burstStart + BURST_TICKS + RESULT_HOLD_TICKS - ITEM_ALIGN_TICKS;
        float align = smoother(Mth.clamp((finaleTick - alignStart) / (float) ITEM_ALIGN_TICKS, 0F, 1F));
        double dockY = ghost.origin.getY() + 1.28D;
        // Docked yaw is the normalized ghost rotation times 90 degrees.
        float dockYRot = RitualRotation.normalize(ghost.rotation) * 90F;
        float dockXRot = 0F;
        float dockZRot = 0F;
        float dockScale = RESULT_ITEM_SCALE;
        y = Mth.lerp(align, (float) y, (float) dockY);
        // lerpAngleDegrees wraps the gap between the large accumulated spin angle and the dock
        // angle, and at align 1 the result matches the dock angle modulo 360.
        float yRot = lerpAngleDegrees(align, freeYRot, dockYRot);
        float xRot = lerpAngleDegrees(align, freeXRot, dockXRot);
        float zRot = lerpAngleDegrees(align, freeZRot, dockZRot);
        float scale = Mth.lerp(align, freeScale, dockScale);

        poseStack.pushPose();
        // The stage's pose stack is camera-relative, so world positions are offset by the camera
        // position.
        poseStack.translate(centerX - cam.x, y - cam.y, centerZ - cam.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        poseStack.mulPose(Axis.XP.rotationDegrees(xRot));
        poseStack.mulPose(Axis.ZP.rotationDegrees(zRot));
        poseStack.scale(scale, scale, scale);
        // This lift is applied after scaling, so it is in scaled item units and grows with align.
        if (align > 0.001F) poseStack.translate(0F, 0.115F * align, 0F);

        int light = LightTexture.pack(15, 15);
        ItemStack white = new ItemStack(ModItems.WHITE_CHALK.get());
        ItemStack red = new ItemStack(ModItems.RED_CHALK.get());
        // White until redReveal reaches 0.55, red after.
        ItemStack visibleStack = redReveal < 0.55F ? white : red;
        float visibleAlpha = finalAlpha;
        // Once fully faded, the pose pushed above is popped before returning so the stack stays
        // balanced.
        if (visibleAlpha <= 0.01F) {
            poseStack.popPose();
            return;
        }

        // 变红时只突出一个短时间轻刷新，不做持续闪烁。
        float switchPulse = 1F - Math.abs(redReveal - 0.5F) * 2F;
        switchPulse = smoother(Mth.clamp(switchPulse, 0F, 1F));
        float pulseScale = 1F + switchPulse * 0.075F;
        poseStack.scale(pulseScale, pulseScale, pulseScale);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader color's alpha multiplies the item's output, which is how the fade-out is
        // applied to an item model.
        RenderSystem.setShaderColor(1F, 1F, 1F, visibleAlpha);
        // The final seed argument is 0 for white and 1 for red.
        mc.getItemRenderer().renderStatic(visibleStack, ItemDisplayContext.GROUND, light,
                OverlayTexture.NO_OVERLAY, poseStack, buffer, mc.level, redReveal < 0.55F ? 0 : 1);
        buffer.endBatch(); // 在还原颜色前绘制，淡出的透明度才生效
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * Draws 34 glow points on a slowly turning spiral whose radius grows with index from 0.34 to
     * about 1.62. They fade in over the first 55 finale ticks, fade out over the last 150, and
     * brighten from dark red as the transform runs.
     */
    private static void renderAuraParticles(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Vec3 cam,
                                            RitualGhostInstance ghost, float finaleTick, float age) {
        float transformStart = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS;
        float transformProgress = smoother(Mth.clamp((finaleTick - transformStart) / (float) CHALK_TRANSFORM_TICKS, 0F, 1F));
        float auraProgress = smoother(Mth.clamp(finaleTick / 55F, 0F, 1F));
        float burstStart = transformStart + CHALK_TRANSFORM_TICKS;
        // The fade starts at 678 - 150 = 528.
        float auraFadeStart = burstStart + BURST_TICKS + RESULT_HOLD_TICKS - 150F;
        float auraFade = smoother(Mth.clamp((finaleTick - auraFadeStart) / 150F, 0F, 1F));
        auraProgress *= (1F - auraFade);
        if (auraProgress <= 0.001F) return;

        RitualCenter center = ritualCenter(ghost);
        double cx = center.x();
        double cy = ghost.origin.getY() + 1.45D + Math.sin(age * 0.065D) * 0.035D;
        double cz = center.z();
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        int light = LightTexture.pack(15, 15);
        int count = 34;
        for (int i = 0; i < count; i++) {
            float base = i / (float) count;
            float angle = base * (float) (Math.PI * 2D) + age * 0.015F;
            float radius = 0.34F + base * 1.28F;
            float vertical = Mth.sin(age * 0.038F + i * 1.7F) * 0.13F;
            double x = cx + Mth.cos(angle) * radius;
            double y = cy + vertical + Mth.sin(base * (float) (Math.PI * 2D) * 3F + age * 0.03F) * 0.07F;
            double z = cz + Mth.sin(angle) * radius;
            // Peak alpha is 0.42 * 105 ≈ 44 before the transform and 0.84 * 105 ≈ 88 after it.
            int alpha = (int) (auraProgress * (0.42F + transformProgress * 0.42F) * 105F);
            // 开始是深红，接近变化时逐渐亮起。
            int r = 125 + (int) (transformProgress * 120F);
            // Over the transform, red rises from 125 to 245, green falls from 24 to 4 and blue
            // from 30 to 8.
            int g = Math.max(0, 24 - (int) (transformProgress * 20F));
            int b = Math.max(0, 30 - (int) (transformProgress * 22F));
            int color = FastColor.ARGB32.color(alpha, r, g, b);
            // Size grows from 0.032 to 0.052. The per-index roll offset keeps neighbouring quads
            // from lining up.
            drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.032F + transformProgress * 0.020F,
                    color, light, age + i * 21F);
        }
    }

    /**
     * Draws three tilted rings of 36 points each. They fade in from about tick 65, shift from
     * near-white to red during the transform, shrink toward the center just before the burst, and
     * fade out over 240 ticks after it.
     */
    private static void renderOrbitParticles(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Vec3 cam,
                                             RitualGhostInstance ghost, float finaleTick, float age) {
        // 64.8 equals DARKNESS_RISE_TICKS plus 55% of CHALK_ASCENT_TICKS (34 + 30.8). It is a
        // literal, so it does not follow changes to those constants.
        float orbitStart = 64.8F;
        float transformStart = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS;
        float burstStart = transformStart + CHALK_TRANSFORM_TICKS;
        float orbitIn = smoother(Mth.clamp((finaleTick - orbitStart) / 65F, 0F, 1F));
        float transformProgress = smoother(Mth.clamp((finaleTick - transformStart) / (float) CHALK_TRANSFORM_TICKS, 0F, 1F));
        // The rings collapse over the half-burst span just before the burst, from 290 - 34 = 256
        // to 290.
        float collapse = smoother(Mth.clamp((finaleTick - (burstStart - BURST_TICKS * 0.50F)) / (BURST_TICKS * 0.50F), 0F, 1F));
        float postBurstFadeStart = burstStart + BURST_TICKS * 0.75F;
        // The fade runs from 290 + 51 = 341 to 581, so the rings are gone well before the finale
        // ends.
        float postBurstFade = smoother(Mth.clamp((finaleTick - postBurstFadeStart) / 240F, 0F, 1F));
        float alpha = orbitIn * (1F - postBurstFade);
        if (alpha <= 0.001F) return;

        RitualCenter center = ritualCenter(ghost);
        double cx = center.x();
        double cy = ghost.origin.getY() + 1.50D + Math.sin(age * 0.065D) * 0.035D;
        double cz = center.z();
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        int light = LightTexture.pack(15, 15);

        int count = 36;
        for (int ring = 0; ring < 3; ring++) {
            float baseRadius = 0.50F + ring * 0.18F;
            // Radii shrink from 0.50, 0.68 and 0.86 to 0.20, 0.25 and 0.30.
            float radius = Mth.lerp(collapse, baseRadius, 0.20F + ring * 0.05F);
            float speed = 0.020F + ring * 0.008F + transformProgress * 0.008F;
            // Each ring has a fixed pair of tilts, so the three orbits cross at different angles.
            float tiltA = ring == 0 ? 8F : ring == 1 ? 61F : -57F;
            float tiltB = ring == 0 ? 92F : ring == 1 ? 22F : 126F;
            for (int i = 0; i < count; i++) {
                float phase = i / (float) count * (float) (Math.PI * 2D) + age * speed + ring * 1.7F;
                float x = Mth.cos(phase) * radius;
                float z = Mth.sin(phase) * radius;
                float y = Mth.sin(phase * 2F + ring) * 0.045F;
                Vec3 p = rotateOrbit(new Vec3(x, y, z), tiltA, tiltB);
                float twinkle = 0.70F + 0.30F * Mth.sin(age * 0.13F + i * 1.37F);
                int particleAlpha = (int) (alpha * twinkle * 185F);
                int r = 245;
                // Color moves from (245, 225, 215) to (245, 24, 18) as the transform completes.
                int g = (int) Mth.lerp(transformProgress, 225F, 24F);
                int b = (int) Mth.lerp(transformProgress, 215F, 18F);
                int color = FastColor.ARGB32.color(particleAlpha, r, g, b);
                float size = 0.028F + transformProgress * 0.017F + collapse * 0.010F;
                drawBillboardQuad(poseStack, vc, cam, cx + p.x, cy + p.y, cz + p.z,
                        size, color, light, age * 0.8F + i * 13F);
            }
        }
    }

    /**
     * Draws three layers only while the burst is strictly inside its 68-tick window: a flat disk
     * of fiery dust, a dense core blob and a wider ring of dark smoke.
     */
    private static void renderBurst(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Vec3 cam,
                                    RitualGhostInstance ghost, float finaleTick, float age) {
        float burstStart = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS + CHALK_TRANSFORM_TICKS;
        float raw = Mth.clamp((finaleTick - burstStart) / (float) BURST_TICKS, 0F, 1F);
        // Returns at both ends of the window, so nothing is drawn on its first or last tick.
        if (raw <= 0.001F || raw >= 1F) return;

        // 先爆、后隐散：开始快速铺开，快结束时慢慢淡去。
        float burst = 1F - (1F - raw) * (1F - raw);
        float fade = 1F - smooth(raw);

        RitualCenter center = ritualCenter(ghost);
        double cx = center.x();
        double cy = ghost.origin.getY() + 1.50D;
        double cz = center.z();
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        int light = LightTexture.pack(15, 15);

        // 水平铺开的火红爆尘；中心密、边缘稀，随时间渐隐。
        int diskCount = 220;
        float innerRadius = Mth.lerp(burst, 0.12F, 1.10F);
        float outerRadius = Mth.lerp(burst, 0.55F, 6.80F);
        for (int i = 0; i < diskCount; i++) {
            float base = i / (float) diskCount;
            // hash gives a fixed pseudo-random value in [0, 1) for each index, so the scatter is
            // identical every frame and does not flicker.
            float randA = hash(i * 17.31F + 2.7F);
            float randR = hash(i * 9.13F + 8.1F);
            float randY = hash(i * 4.71F + 1.2F);
            float angle = base * (float) (Math.PI * 2D) + randA * 0.08F;
            // Squaring randR biases points toward the inner radius.
            float radius = Mth.lerp(randR * randR, innerRadius, outerRadius);
            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;
            double y = cy + (randY - 0.5F) * 0.20F + Math.sin(angle * 5D + age * 0.055D) * 0.035D;
            // edge is 0 at the inner radius and 1 at the outer, raising alpha from 0.52 to 1 times
            // fade.
            float edge = smooth(Mth.clamp((radius - innerRadius) / Math.max(0.001F, outerRadius - innerRadius), 0F, 1F));
            float alpha = fade * (0.52F + edge * 0.48F);
            int r = 255;
            // Green drops from 34 to 5 and blue from 26 to 4 over the burst, turning the dust a
            // purer red.
            int g = (int) Mth.lerp(raw, 34F, 5F);
            int b = (int) Mth.lerp(raw, 26F, 4F);
            int color = FastColor.ARGB32.color((int) (alpha * 240F), r, g, b);
            float size = (0.080F + randR * 0.080F) * (1F - raw * 0.42F);
            drawBillboardQuad(poseStack, vc, cam, x, y, z, size, color, light, angle * (180F / (float) Math.PI));
        }

        // 中心血团短暂留滞，体现祭品最终被献祭瞬间的压缩效果。
        int coreCount = 84;
        // The core grows from 0.04 to 1.36 with a uniform random radius fraction; only its alpha
        // fades.
        float coreRadius = Mth.lerp(burst, 0.04F, 1.36F);
        for (int i = 0; i < coreCount; i++) {
            float randA = hash(i * 13.7F + 91F);
            float randR = hash(i * 5.9F + 12F);
            float randY = hash(i * 19.2F + 3F);
            float angle = randA * (float) (Math.PI * 2D);
            float radius = coreRadius * randR;
            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;
            double y = cy + (randY - 0.5F) * 0.38F;
            int color = FastColor.ARGB32.color((int) (fade * 220F), 255, 18, 12);
            float size = 0.052F + randR * 0.050F;
            drawBillboardQuad(poseStack, vc, cam, x, y, z, size, color, light, age + i * 11F);
        }

        // 暗深红烟尘加强“爆开后被黑暗吞没”的感觉。
        int smokeCount = 124;
        // The smoke ring widens from 0.80 to 7.35, and each puff sits between 70% and 112% of that
        // radius.
        float smokeRadius = Mth.lerp(burst, 0.80F, 7.35F);
        for (int i = 0; i < smokeCount; i++) {
            float randA = hash(i * 21F + 5F);
            float randR = hash(i * 6.2F + 44F);
            float angle = randA * (float) (Math.PI * 2D);
            float radius = smokeRadius * (0.70F + randR * 0.42F);
            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;
            double y = cy - 0.060D + Math.sin(angle * 3D) * 0.040D;
            int color = FastColor.ARGB32.color((int) (fade * 105F), 55, 0, 0);
            float size = 0.120F + randR * 0.110F;
            drawBillboardQuad(poseStack, vc, cam, x, y, z, size, color, light, 0F);
        }
    }

    /**
     * Draws red embers that fade in over 70 ticks from 290 + 37.4 = 327.4 and fade out from 678 -
     * 120 = 558. They grow in number and brightness while the item docks.
     */
    private static void renderAfterglowDust(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Vec3 cam,
                                            RitualGhostInstance ghost, float finaleTick, float age) {
        float burstStart = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS + CHALK_TRANSFORM_TICKS;
        float start = burstStart + BURST_TICKS * 0.55F;
        float in = smoother(Mth.clamp((finaleTick - start) / 70F, 0F, 1F));
        float outStart = burstStart + BURST_TICKS + RESULT_HOLD_TICKS - 120F;
        float out = smoother(Mth.clamp((finaleTick - outStart) / 120F, 0F, 1F));
        float alphaMul = in * (1F - out);
        if (alphaMul <= 0.001F) return;

        RitualCenter center = ritualCenter(ghost);
        double cx = center.x();
        double cy = ghost.origin.getY() + 1.50D + Math.sin(age * 0.055D) * 0.035D;
        double cz = center.z();
        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        int light = LightTexture.pack(15, 15);
        float dockStart = burstStart + BURST_TICKS + RESULT_HOLD_TICKS - ITEM_ALIGN_TICKS;
        float dock = smoother(Mth.clamp((finaleTick - dockStart) / (float) ITEM_ALIGN_TICKS, 0F, 1F));

        // 爆尘散尽后的余光，停靠阶段逐渐变多变亮。
        int count = 42 + (int) (dock * 30F);
        for (int i = 0; i < count; i++) {
            float base = i / (float) count;
            float angle = base * (float) (Math.PI * 2D) + age * 0.020F;
            // A fixed per-index hash places each ember between 0.28 and 1.03 from the center.
            float radius = 0.28F + hash(i * 7.7F + 3F) * 0.75F;
            double x = cx + Mth.cos(angle) * radius;
            double z = cz + Mth.sin(angle) * radius;
            double y = cy + Math.sin(age * 0.040F + i * 1.4F) * 0.20F;
            float twinkle = 0.55F + 0.45F * Mth.sin(age * 0.10F + i * 1.91F);
            // Alpha reaches up to 125 + 70 = 195 times twinkle at full dock.
            int alpha = (int) (alphaMul * twinkle * (125F + dock * 70F));
            int color = FastColor.ARGB32.color(alpha, 210, 8, 7);
            float size = 0.022F + twinkle * 0.018F;
            drawBillboardQuad(poseStack, vc, cam, x, y, z, size, color, light, age + i * 19F);
        }
    }

    /**
     * Puts a rotating glow cluster and a thin counter-rotating ring around every red chalk item
     * entity within 32 blocks horizontally and 16 vertically of the camera.
     */
    private static void renderLooseRedChalkAura(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Vec3 cam,
                                                ClientLevel level, float age) {
        AABB box = new AABB(cam.x - 32D, cam.y - 16D, cam.z - 32D,
                cam.x + 32D, cam.y + 16D, cam.z + 32D);
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, box,
                entity -> !entity.isRemoved() && entity.getItem().is(ModItems.RED_CHALK.get()));
        if (items.isEmpty()) return;

        VertexConsumer vc = buffer.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        int light = LightTexture.pack(15, 15);
        for (ItemEntity item : items) {
            Vec3 p = item.position();
            double cx = p.x;
            // The entity id offsets the bob phase, so nearby items do not move in step.
            double cy = p.y + 0.28D + Math.sin(age * 0.055D + item.getId()) * 0.035D;
            double cz = p.z;

            // 环绕粒子
            int count = 18;
            for (int i = 0; i < count; i++) {
                float base = i / (float) count;
                float angle = base * (float) (Math.PI * 2D) + age * 0.025F + item.getId() * 0.37F;
                // Radius is 0.28 to 0.56, hashed from both the entity id and the index.
                float radius = 0.28F + hash(item.getId() * 4.1F + i * 7.7F) * 0.28F;
                double x = cx + Mth.cos(angle) * radius;
                double z = cz + Mth.sin(angle) * radius;
                double y = cy + Math.sin(age * 0.045F + i * 1.4F) * 0.16F;
                float twinkle = 0.55F + 0.45F * Mth.sin(age * 0.12F + i * 1.91F);
                int alpha = (int) (twinkle * 115F);
                int color = FastColor.ARGB32.color(alpha, 230, 12, 10);
                float size = 0.025F + twinkle * 0.018F;
                drawBillboardQuad(poseStack, vc, cam, x, y, z, size, color, light, age + i * 19F);
            }

            // 外圈小环（粒子绘制）
            int ringCount = 24;
            for (int i = 0; i < ringCount; i++) {
                // Subtracting age turns the outer ring the opposite way to the inner cluster.
                float angle = (i / (float) ringCount) * (float) (Math.PI * 2D) - age * 0.018F;
                float radius = 0.48F;
                double x = cx + Mth.cos(angle) * radius;
                double z = cz + Mth.sin(angle) * radius;
                double y = cy + Math.sin(angle * 2F + age * 0.035F) * 0.035F;
                int color = FastColor.ARGB32.color(68, 150, 0, 0);
                drawBillboardQuad(poseStack, vc, cam, x, y, z, 0.018F, color, light, angle * (180F / (float) Math.PI));
            }
        }
    }

    /**
     * Builds one full-bright quad of half-size size at a world point. It undoes the camera yaw and
     * applies the camera pitch so the quad faces the viewer, then spins it by rollDegrees. Push
     * and pop keep the caller's pose stack unchanged.
     */
    private static void drawBillboardQuad(PoseStack poseStack, VertexConsumer vc, Vec3 cam,
                                          double wx, double wy, double wz, float size, int color, int light, float rollDegrees) {
        poseStack.pushPose();
        poseStack.translate(wx - cam.x, wy - cam.y, wz - cam.z);
        // The camera angles are read again for every quad.
        poseStack.mulPose(Axis.YP.rotationDegrees(-Minecraft.getInstance().gameRenderer.getMainCamera().getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(Minecraft.getInstance().gameRenderer.getMainCamera().getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rollDegrees));
        Matrix4f pose = poseStack.last().pose();
        float s = size;
        vc.addVertex(pose, -s, -s, 0F).setColor(color).setUv(0F, 0F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(poseStack.last(), 0F, 1F, 0F);
        vc.addVertex(pose, -s, s, 0F).setColor(color).setUv(0F, 1F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(poseStack.last(), 0F, 1F, 0F);
        vc.addVertex(pose, s, s, 0F).setColor(color).setUv(1F, 1F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(poseStack.last(), 0F, 1F, 0F);
        vc.addVertex(pose, s, -s, 0F).setColor(color).setUv(1F, 0F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(poseStack.last(), 0F, 1F, 0F);
        poseStack.popPose();
    }

    /**
     * Rotates a point about the X axis by xDegrees, then about the Z axis by zDegrees. For
     * example, (1, 0, 0) with 0 and 90 gives about (0, 1, 0).
     */
    private static Vec3 rotateOrbit(Vec3 p, float xDegrees, float zDegrees) {
        double xr = Math.toRadians(xDegrees);
        double zr = Math.toRadians(zDegrees);
        double x1 = p.x;
        double y1 = p.y * Math.cos(xr) - p.z * Math.sin(xr);
        double z1 = p.y * Math.sin(xr) + p.z * Math.cos(xr);
        double x2 = x1 * Math.cos(zr) - y1 * Math.sin(zr);
        double y2 = x1 * Math.sin(zr) + y1 * Math.cos(zr);
        return new Vec3(x2, y2, z1);
    }

    /**
     * Multi-source breadth-first walk over chalk pixels. Each placed item seeds the nearest chalk
     * cell, and the method returns the largest step count reached. It returns 0 when there are no
     * placed items or no chalk. parsedPixels must have at least one column.
     */
    private static int computeMaxSpreadDistance(RitualGhostInstance ghost) {
        RitualPixelType[][] template = ghost.template.parsedPixels;
        int w = template.length;
        int h = template[0].length;
        int total = w * h;
        int[] distance = new int[total];
        boolean[] isChalk = new boolean[total];
        Arrays.fill(distance, -1);
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < h; z++) {
                RitualPixelType pix = template[x][z];
                // Cells use the flat index x + z * w. Only pixels whose type is "chalk" can carry
                // the spread.
                isChalk[x + z * w] = pix != null && "chalk".equals(pix.type);
            }
        }
        Deque<Integer> queue = new ArrayDeque<>();
        // Placed-item keys are decoded with the same x + z * w layout.
        for (Integer sourceIndex : ghost.placedItems.keySet()) {
            int sx = sourceIndex % w;
            int sz = sourceIndex / w;
            int nearestIndex = -1;
            int nearestDistSq = Integer.MAX_VALUE;
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < h; z++) {
                    int idx = x + z * w;
                    if (!isChalk[idx]) continue;
                    int dx = x - sx;
                    int dz = z - sz;
                    int distSq = dx * dx + dz * dz;
                    // Strict less-than keeps the first cell found (lowest x, then lowest z) when
                    // two cells are equally near.
                    if (distSq < nearestDistSq) {
                        nearestDistSq = distSq;
                        nearestIndex = idx;
                    }
                }
            }
            // Two items sharing a nearest cell seed it only once.
            if (nearestIndex != -1 && distance[nearestIndex] == -1) {
                distance[nearestIndex] = 0;
                queue.add(nearestIndex);
            }
        }
        int maxDist = 0;
        // Diagonal moves count as one step, so a 3x3 block of chalk seeded at a corner has a
        // maximum distance of 2.
        int[][] neighbors = {{1,0},{-1,0},{0,1},{0,-1},{1,1},{1,-1},{-1,1},{-1,-1}};
        while (!queue.isEmpty()) {
            int current = queue.poll();
            int cx = current % w;
            int cz = current / w;
            int currentDist = distance[current];
            for (int[] offset : neighbors) {
                int nx = cx + offset[0];
                int nz = cz + offset[1];
                if (nx < 0 || nz < 0 || nx >= w || nz >= h) continue;
                int nIndex = nx + nz * w;
                // Non-chalk and already-visited cells are skipped, so the spread cannot jump gaps,
                // and each cell keeps its first, shortest distance.
                if (!isChalk[nIndex] || distance[nIndex] != -1) continue;
                distance[nIndex] = currentDist + 1;
                maxDist = Math.max(maxDist, distance[nIndex]);
                queue.add(nIndex);
            }
        }
        return maxDist;
    }

    /**
     * Sine-based pseudo-random hash. It keeps the fractional part, so the result is in [0, 1) and
     * the same input always gives the same value.
     */
    private static float hash(float x) {
        float v = Mth.sin(x * 12.9898F) * 43758.5453F;
        return v - (float) Math.floor(v);
    }

    /**
     * Smoothstep: 0.25 gives 0.15625 and 0.5 gives 0.5. Input is clamped first.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0F, 1F);
        return x * x * (3F - 2F * x);
    }

    /**
     * Smootherstep, flat in slope and curvature at both ends: 0.25 gives 0.103515625 and 0.5 gives
     * 0.5.
     */
    private static float smoother(float x) {
        x = Mth.clamp(x, 0F, 1F);
        return x * x * x * (x * (x * 6F - 15F) + 10F);
    }

    /**
     * Moves from from toward to by a wrapped delta scaled by t. From 350 to 10 the delta is (10 -
     * 350 + 540) % 360 - 180 = 20, so t 0.5 gives 360.
     */
    private static float lerpAngleDegrees(float t, float from, float to) {
        float delta = ((to - from + 540F) % 360F) - 180F;
        return from + delta * t;
    }

    /**
     * Horizontal center of the rotated template. It adds width / 32 and height / 32 to the origin,
     * so a 48-pixel-wide rotated template puts the center 1.5 blocks in on X.
     */
    private static RitualCenter ritualCenter(RitualGhostInstance ghost) {
        RitualPixelType[][] pixels = ghost.template.parsedPixels;
        int rotatedWidth = RitualRotation.pixelWidth(pixels, ghost.rotation);
        int rotatedHeight = RitualRotation.pixelHeight(pixels, ghost.rotation);
        return new RitualCenter(
                ghost.origin.getX() + rotatedWidth / 32.0D,
                ghost.origin.getZ() + rotatedHeight / 32.0D);
    }

    private record RitualCenter(double x, double z) {}
}

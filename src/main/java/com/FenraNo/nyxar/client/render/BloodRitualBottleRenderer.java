/*
 * Animates, on the client, the blood bottles set on casting blood-ritual ghosts: each bottle
 * rises, tips over, pours a wobbling stream onto a splash, then shatters into glass and blood
 * fragments. onRender runs at the after-entities stage, walks every ghost in
 * ClientRitualGhostRegistry, measures the ticks since the cast ended and picks a phase for each
 * bottle pixel. The shatter time comes from computeFullFillTickByPixels, which runs a
 * breadth-first spread over chalk pixels to estimate when the blood has finished spreading.
 * renderStream, renderBloodImpactSplash and renderBreakBurst all emit camera-facing quads through
 * drawBillboardQuad, seeded by the pixel index through hash so that each bottle keeps stable
 * pseudo-random shapes. No state is kept between frames; every position is derived from game time.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class BloodRitualBottleRenderer {

    /**
     * One sixteenth of a block; ritual pixels sit on a 16-per-block grid, so onRender multiplies
     * pixel offsets by this.
     */
    private static final float PIXEL = 1f / 16f;

    /**
     * Phase limits in ticks since the cast ended: the lift runs from 0 to 22, the tip from 22 to
     * 42, and pouring starts after 42.
     */
    private static final float LIFT_END_TICKS = 22f;
    private static final float TIP_END_TICKS = 42f;

    /**
     * The bottle breaks this many ticks after the computed full-fill tick; the burst then lasts
     * SHATTER_TICKS, after which the bottle is no longer drawn.
     */
    private static final float BREAK_DELAY_AFTER_FILL_TICKS = 34f;
    private static final float SHATTER_TICKS = 26f;

    /**
     * Rise in blocks at full lift and final tilt in degrees; 176 leaves the bottle nearly upside
     * down.
     */
    private static final float LIFT_HEIGHT = 0.46f;
    private static final float TIP_ANGLE_DEGREES = 176f;

    /**
     * Base time added ahead of the spread steps in computeFullFillTickByPixels.
     */
    private static final int POUR_TICKS = 60;

    // Сколько тиков занимает один шаг распространения крови по мелу.
    private static final float SPREAD_TICKS_PER_DISTANCE_STEP = 4.0f;

    /**
     * The stream reaches its full length in blocks after STREAM_GROW_REAL_TICKS of pouring, and is
     * drawn as side-by-side strands, each made of a row of quads.
     */
    private static final float STREAM_MAX_LENGTH = 0.68f;
    private static final float STREAM_GROW_REAL_TICKS = 10.0f;
    private static final int STREAM_STRANDS = 4;
    private static final int STREAM_SEGMENTS = 13;

    /**
     * Quad half-size, sideways gap between strands and sine wobble amplitude, all in blocks.
     */
    private static final float STREAM_BASE_SIZE = 0.026f;
    private static final float STREAM_SIDE_SPREAD = 0.034f;
    private static final float STREAM_WOBBLE = 0.020f;

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages, so this filter keeps the effect to one draw per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // Full block and sky light, so the effect ignores the surrounding darkness.
        int light = LightTexture.pack(15, 15);

        long gameTime = level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Interpolated time that drives the sway and wobble sines smoothly between ticks.
        float age = gameTime + partialTick;

        for (var ghost : ClientRitualGhostRegistry.getAll()) {
            // Skips ghosts that are not casting, are not the blood ritual, lack the custom cast
            // animation flag or have no recorded start tick.
            if (!ghost.casting || !isBloodRitual(ghost) || !ghost.template.customCastAnimation || ghost.castStartTick < 0) {
                continue;
            }

            RitualPixelType[][] pixels = ghost.template.parsedPixels;
            if (pixels == null) continue;

            // Отсчёт анимации бутылки начинается после окончания каста.
            float ritualElapsedTicks =
                    (gameTime - (ghost.castStartTick + ghost.castDurationTicks)) + partialTick;
            // Negative while the cast itself is still running, so no bottle is drawn yet.
            if (ritualElapsedTicks < 0) continue;

            // Example: a maximum spread distance of 10 gives a full-fill tick of 60 + 14 * 4 = 116
            // and a break at 150, and the bottle disappears once the elapsed time passes 176.
            float fullFillTick = computeFullFillTickByPixels(ghost);
            float breakTick = fullFillTick + BREAK_DELAY_AFTER_FILL_TICKS;

            // После паузы бутылка разбивается и исчезает.
            float shatterAge = ritualElapsedTicks - breakTick;
            // Before the break shatterAge is negative, so this only drops bottles whose burst has
            // finished.
            if (shatterAge > SHATTER_TICKS) continue;

            BlockPos origin = ghost.origin;
            int w = pixels.length;
            // The grid is treated as rectangular, with the first column's length taken as the
            // height.
            int h = pixels[0].length;

            int ritualRotation = RitualRotation.normalize(ghost.rotation);

            for (int lx = 0; lx < w; lx++) {
                for (int lz = 0; lz < h; lz++) {
                    RitualPixelType pix = pixels[lx][lz];

                    if (pix == null || !"item".equals(pix.type) || pix.item == null) continue;

                    // Row-major key into placedItems, the same layout that
                    // computeMaxSpreadDistance decodes.
                    int index = lx + lz * w;
                    ItemStack stack = ghost.placedItems.get(index);
                    if (stack == null || stack.isEmpty()) continue;

                    ResourceLocation need = ResourceLocation.tryParse(pix.item);
                    if (need == null) continue;

                    Item item = BuiltInRegistries.ITEM.get(need);
                    if (item == null) continue;
                    // Bottles are recognised by the template's required item id, not by the placed
                    // stack.
                    boolean bottle = need.getPath().contains("blood_bottle");
                    if (!bottle) continue;

                    // Позиция пикселя с учётом поворота ритуала.
                    RitualRotation.PixelPos rotatedPixel = RitualRotation.rotate(lx, lz, w, h, ritualRotation);
                    int rotatedLx = rotatedPixel.x();
                    int rotatedLz = rotatedPixel.z();

                    // Splits a pixel coordinate into a block offset and a pixel within the block;
                    // for example, 35 gives block 2, pixel 3 and a centre at origin + 2 + 3.5/16 =
                    // 2.21875.
                    int tx = rotatedLx / 16;
                    int tz = rotatedLz / 16;
                    int px = rotatedLx % 16;
                    int pz = rotatedLz % 16;

                    double baseX = origin.getX() + tx + (px + 0.5) * PIXEL;
                    double baseZ = origin.getZ() + tz + (pz + 0.5) * PIXEL;
                    double baseY = origin.getY() + 0.18d;

                    // The burst is centred 0.253 above the bottle's resting height.
                    if (ritualElapsedTicks >= breakTick) {
                        renderBreakBurst(
                                poseStack,
                                buffer,
                                cam,
                                baseX,
                                baseY + 0.253f,
                                baseZ,
                                shatterAge,
                                age,
                                index
                        );
                    } else {
                        // Lift goes from 0 to 1 over the first 22 ticks and tip from 0 to 1
                        // between 22 and 42; at elapsed 32 the lift is 1, tipRaw is 0.5, and
                        // smoother gives 0.5, or 88 degrees.
                        float liftRaw = Mth.clamp(ritualElapsedTicks / LIFT_END_TICKS, 0.0f, 1.0f);
                        float tipRaw = ritualElapsedTicks <= LIFT_END_TICKS
                                ? 0.0f
                                : Mth.clamp((ritualElapsedTicks - LIFT_END_TICKS) / (TIP_END_TICKS - LIFT_END_TICKS), 0.0f, 1.0f);

                        boolean pouring = ritualElapsedTicks > TIP_END_TICKS;

                        float lift = smooth(liftRaw);
                        double y = baseY + lift * LIFT_HEIGHT;

                        float tipAmount = smoother(tipRaw);
                        float tipDegrees = tipAmount * TIP_ANGLE_DEGREES;

                        poseStack.pushPose();

                        // Positions are given relative to the camera, so the camera position is
                        // subtracted.
                        poseStack.translate(baseX - cam.x, y - cam.y, baseZ - cam.z);

                        // The ritual yaw is applied first, so the tip about Z happens in the
                        // ritual's own frame.
                        poseStack.mulPose(Axis.YP.rotationDegrees(ritualRotation * 90f));
                        poseStack.mulPose(Axis.ZP.rotationDegrees(tipDegrees));

                        // A small sway of up to 2 degrees, phase-shifted by the pixel index so
                        // bottles do not move in step.
                        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.sin(age * 0.045f + index) * 2.0f));

                        poseStack.scale(0.45f, 0.45f, 0.45f);

                        mc.getItemRenderer().renderStatic(
                                stack,
                                ItemDisplayContext.GROUND,
                                light,
                                OverlayTexture.NO_OVERLAY,
                                poseStack,
                                buffer,
                                level,
                                0
                        );

                        poseStack.popPose();

                        // The stream is drawn outside the bottle's pose; it gets the tilt and
                        // rotation so it can place the bottle mouth itself.
                        if (pouring) {
                            float streamElapsed = ritualElapsedTicks - TIP_END_TICKS;
                            renderStream(
                                    poseStack,
                                    buffer,
                                    cam,
                                    baseX,
                                    y,
                                    baseZ,
                                    tipDegrees,
                                    streamElapsed,
                                    gameTime,
                                    partialTick,
                                    index,
                                    ritualRotation
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts the ritual id with or without the nyxar namespace.
     */
    private static boolean isBloodRitual(RitualGhostInstance ghost) {
        if (ghost == null || ghost.template == null || ghost.template.id == null) return false;

        String id = ghost.template.id;
        return "blood_ritual".equals(id) || "nyxar:blood_ritual".equals(id);
    }

    private static void renderStream(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Vec3 cam,
            double baseX,
            double bottleY,
            double baseZ,
            float tipDegrees,
            float streamElapsed,
            long gameTime,
            float partialTick,
            int index,
            int ritualRotation
    ) {
        float age = gameTime + partialTick;

        // The stream eases in over 10 ticks; until its length passes 0.025 blocks (grow about
        // 0.037), nothing is drawn.
        float t = Mth.clamp(streamElapsed / STREAM_GROW_REAL_TICKS, 0.0f, 1.0f);
        float grow = smoother(t);

        float visibleLength = STREAM_MAX_LENGTH * grow;
        if (visibleLength <= 0.025f) return;

        double tipRadians = Math.toRadians(tipDegrees);

        // fx and fy are the sine and cosine of the tilt; the switch sets fx on X or Z, with a
        // sign, per normalised quarter-turn as the forward axis, and fy on the same axis as the
        // sideways axis that spreads the strands.
        double fx = Math.sin(tipRadians);
        double fy = Math.cos(tipRadians);

        double forwardX;
        double forwardZ;
        double rightX;
        double rightZ;

        switch (RitualRotation.normalize(ritualRotation)) {
            case 1 -> {
                forwardX = 0.0;
                forwardZ = fx;
                rightX = 0.0;
                rightZ = fy;
            }
            case 2 -> {
                forwardX = -fx;
                forwardZ = 0.0;
                rightX = -fy;
                rightZ = 0.0;
            }
            case 3 -> {
                forwardX = 0.0;
                forwardZ = -fx;
                rightX = 0.0;
                rightZ = -fy;
            }
            default -> {
                forwardX = fx;
                forwardZ = 0.0;
                rightX = fy;
                rightZ = 0.0;
            }
        }

        // Mouth of the bottle: 0.215 along forward and 0.18 times the tilt's cosine vertically, so
        // at 176 degrees it sits about 0.18 below the bottle centre.
        double originX = baseX + forwardX * 0.215;
        double originY = bottleY + Math.cos(tipRadians) * 0.180;
        double originZ = baseZ + forwardZ * 0.215;

        // Every quad here, as in the splash and burst, goes into RitualGhostRenderType.GHOST.
        VertexConsumer bloodVertexConsumer = buffer.getBuffer(RitualGhostRenderType.GHOST);
        int streamLight = LightTexture.pack(15, 15);

        for (int strand = 0; strand < STREAM_STRANDS; strand++) {
            // Centres the strands on the stream axis: with 4 strands the phases are -1.5, -0.5,
            // 0.5 and 1.5, giving offsets of ±0.051 and ±0.017 blocks.
            float strandPhase = strand - (STREAM_STRANDS - 1) / 2.0f;
            float strandSeed = index * 13.37f + strand * 19.91f;
            float strandOffset = strandPhase * STREAM_SIDE_SPREAD;
            // hash returns a value in [0,1), so the strand size ranges from 0.82 to 1.24 times the
            // base.
            float strandSize = STREAM_BASE_SIZE * (0.82f + hash(strandSeed) * 0.42f);

            for (int s = 0; s < STREAM_SEGMENTS; s++) {
                // Runs from 0 at the mouth to 1 at the end in steps of 1/12.
                float along = s / (float) (STREAM_SEGMENTS - 1);

                // The noise changes each time (int)(age * 0.35) steps, about every 2.9 ticks;
                // beyond the first quarter, segments whose noise is under 0.10 are skipped, so the
                // stream looks broken.
                float breakNoise = hash(strandSeed + s * 5.71f + (int) (age * 0.35f));
                if (along > 0.25f && breakNoise < 0.10f) continue;

                float wave0 = Mth.sin(age * 0.105f + strandSeed + along * 9.0f);
                float wave1 = Mth.cos(age * 0.084f + strandSeed * 0.7f + along * 7.5f);

                // The drop grows with the square of along, adding up to 0.08 blocks of curve at
                // the stream's end.
                float curveDrop = along * along;
                double width = wave0 * STREAM_WOBBLE * (1.0f - along * 0.45f);

                double px = originX + rightX * (strandOffset + width);
                double py = originY - visibleLength * along - curveDrop * 0.080d + wave1 * STREAM_WOBBLE * 0.35f * (1.0f - along * 0.4f);
                double pz = originZ + rightZ * (strandOffset + width);

                float fade = 1.0f - along * 0.25f;
                float pulse = 0.78f + 0.22f * Mth.sin(age * 0.25f + strandSeed + s * 1.2f);
                // At full growth the alpha is 210 at the mouth with pulse 1; at the end with pulse
                // 0.78 it is 210 * 0.75 * 0.78, about 122.
                int alpha = (int) (210 * grow * fade * pulse);

                // pulse spans 0.56 to 1.0, so red ranges from 134 to 150.
                int r = 115 + (int) (35 * pulse);
                int g = 0;
                int b = 0;

                int color = FastColor.ARGB32.color(alpha, r, g, b);

                float size = strandSize * (1.0f - along * 0.32f);

                drawBillboardQuad(
                        poseStack,
                        bloodVertexConsumer,
                        cam,
                        px,
                        py,
                        pz,
                        size,
                        color,
                        streamLight,
                        age * 3.0f + strandSeed + s * 17.0f
                );
            }
        }

        // The splash sits 0.06 below the stream's nominal end.
        double splashY = originY - visibleLength - 0.060d;
        renderBloodImpactSplash(
                poseStack,
                buffer,
                cam,
                originX,
                splashY,
                originZ,
                grow,
                age,
                index
        );
    }

    private static void renderBloodImpactSplash(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Vec3 cam,
            double splashX,
            double splashY,
            double splashZ,
            float grow,
            float age,
            int index
    ) {
        // The splash appears only once the stream has reached 55 % of its growth; splashGrow
        // remaps 0.55 to 1 onto 0 to 1.
        if (grow < 0.55f) return;

        float splashGrow = smoother(Mth.clamp((grow - 0.55f) / 0.45f, 0.0f, 1.0f));
        VertexConsumer bloodVertexConsumer = buffer.getBuffer(RitualGhostRenderType.GHOST);
        int splashLight = LightTexture.pack(15, 15);

        // Droplets lie on a ring 0.035 to 0.205 blocks wide, scaled by splashGrow and turning
        // slowly with age; index-seeded hashes keep each bottle's pattern fixed.
        int droplets = 18;
        for (int i = 0; i < droplets; i++) {
            float a = hash(index * 31.7f + i * 11.3f);
            float b = hash(index * 17.1f + i * 7.9f);
            float c = hash(index * 5.4f + i * 3.3f);

            float angle = a * 6.2831853f + age * 0.010f;
            float radius = (0.035f + b * 0.170f) * splashGrow;

            double px = splashX + Mth.cos(angle) * radius;
            double pz = splashZ + Mth.sin(angle) * radius;

            double py = splashY + 0.015d + c * 0.055d + Mth.sin(age * 0.11f + i) * 0.012d;

            float pulse = 0.70f + 0.30f * Mth.sin(age * 0.18f + i * 1.6f);
            int alpha = (int) (splashGrow * pulse * 185);

            int color = FastColor.ARGB32.color(alpha, 115, 0, 0);
            float size = 0.020f + b * 0.018f;

            drawBillboardQuad(
                    poseStack,
                    bloodVertexConsumer,
                    cam,
                    px,
                    py,
                    pz,
                    size,
                    color,
                    splashLight,
                    angle * Mth.RAD_TO_DEG
            );
        }

        // Eight darker spots within 0.08 blocks form a pool just above splashY.
        for (int i = 0; i < 8; i++) {
            float a = hash(index * 9.7f + i * 4.2f);
            float b = hash(index * 15.2f + i * 2.4f);

            float angle = a * 6.2831853f;
            float radius = b * 0.080f * splashGrow;

            double px = splashX + Mth.cos(angle) * radius;
            double pz = splashZ + Mth.sin(angle) * radius;
            double py = splashY + 0.010d;

            int color = FastColor.ARGB32.color((int) (150 * splashGrow), 65, 0, 0);

            drawBillboardQuad(
                    poseStack,
                    bloodVertexConsumer,
                    cam,
                    px,
                    py,
                    pz,
                    0.024f,
                    color,
                    splashLight,
                    0
            );
        }
    }

    private static void renderBreakBurst(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Vec3 cam,
            double x,
            double y,
            double z,
            float burstAge,
            float age,
            int index
    ) {
        // fade eases from 1 to 0 over SHATTER_TICKS; the near-zero tail is skipped.
        float t = Mth.clamp(burstAge / SHATTER_TICKS, 0.0f, 1.0f);
        float fade = 1.0f - smooth(t);

        if (fade <= 0.01f) return;

        VertexConsumer bloodVertexConsumer = buffer.getBuffer(RitualGhostRenderType.GHOST);
        int burstLight = LightTexture.pack(15, 15);

        // Ten glass shards move outward in a straight line at 0.08 to 0.24 blocks per tick and
        // sink 0.018 per tick.
        for (int i = 0; i < 10; i++) {
            float a = hash(index * 31.17f + i * 9.3f);
            float b = hash(index * 19.41f + i * 13.7f);
            float c = hash(index * 7.91f + i * 3.11f);

            float angle = a * 6.2831853f;
            float speed = 0.080f + b * 0.160f;

            double px = x + Math.cos(angle) * speed * burstAge;
            double pz = z + Math.sin(angle) * speed * burstAge;
            double py = y + 0.080d + c * 0.220d - burstAge * 0.018d;

            int glass = FastColor.ARGB32.color((int) (190 * fade), 185, 205, 215);
            float size = 0.025f + c * 0.018f;

            drawBillboardQuad(
                    poseStack,
                    bloodVertexConsumer,
                    cam,
                    px,
                    py,
                    pz,
                    size,
                    glass,
                    burstLight,
                    age * 2.0f + i * 17.0f
            );
        }

        // Fourteen blood drops spread more slowly, at 0.045 to 0.165 per tick.
        for (int i = 0; i < 14; i++) {
            float a = hash(index * 11.5f + i * 5.17f);
            float b = hash(index * 23.9f + i * 8.43f);

            float angle = a * 6.2831853f;
            float speed = 0.045f + b * 0.120f;

            double px = x + Math.cos(angle) * speed * burstAge;
            double pz = z + Math.sin(angle) * speed * burstAge;
            double py = y + 0.040d - burstAge * 0.014d + Math.sin(i * 2.1d) * 0.025d;

            int blood = FastColor.ARGB32.color((int) (220 * fade), 135, 0, 0);

            drawBillboardQuad(
                    poseStack,
                    bloodVertexConsumer,
                    cam,
                    px,
                    py,
                    pz,
                    0.028f,
                    blood,
                    burstLight,
                    0
            );
        }
    }

    /**
     * Turns by the negative camera yaw and then the pitch so the quad faces the viewer, spins it
     * in its own plane, and emits one square of half-size size with full 0 to 1 UVs.
     */
    private static void drawBillboardQuad(
            PoseStack poseStack,
            VertexConsumer vc,
            Vec3 cam,
            double x,
            double y,
            double z,
            float size,
            int color,
            int light,
            float spin
    ) {
        // Push and pop leave the caller's pose as it was.
        poseStack.pushPose();

        poseStack.translate(x - cam.x, y - cam.y, z - cam.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-Minecraft.getInstance().gameRenderer.getMainCamera().getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(Minecraft.getInstance().gameRenderer.getMainCamera().getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin));

        Matrix4f mat = poseStack.last().pose();

        float s = size;

        vc.addVertex(mat, -s, -s, 0f)
                .setColor(color)
                .setUv(0f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0f, 1f, 0f);

        vc.addVertex(mat, -s, s, 0f)
                .setColor(color)
                .setUv(0f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0f, 1f, 0f);

        vc.addVertex(mat, s, s, 0f)
                .setColor(color)
                .setUv(1f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0f, 1f, 0f);

        vc.addVertex(mat, s, -s, 0f)
                .setColor(color)
                .setUv(1f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), 0f, 1f, 0f);

        poseStack.popPose();
    }

    /**
     * Estimates the tick at which the blood has filled the chalk: POUR_TICKS plus (maximum spread
     * distance + 4) steps of 4 ticks, so a distance of 0 gives 76.
     */
    private static float computeFullFillTickByPixels(RitualGhostInstance ghost) {
        RitualPixelType[][] template = ghost.template.parsedPixels;
        if (template == null) return 0f;

        int maxFilledDistance = computeMaxSpreadDistance(ghost);

        return POUR_TICKS
                + (maxFilledDistance + 4) * SPREAD_TICKS_PER_DISTANCE_STEP;
    }

    /**
     * Seeds a breadth-first search at the chalk pixel nearest (by squared distance) to each placed
     * item, spreads across 8-connected chalk, and returns the largest step count, or 0 when
     * nothing spreads.
     */
    private static int computeMaxSpreadDistance(RitualGhostInstance ghost) {
        RitualPixelType[][] template = ghost.template.parsedPixels;
        if (template == null) return 0;

        int w = template.length;
        int h = template[0].length;
        int total = w * h;

        int[] distance = new int[total];
        boolean[] isChalk = new boolean[total];

        Arrays.fill(distance, -1);

        for (int x = 0; x < w; x++) {
            for (int z = 0; z < h; z++) {
                RitualPixelType pix = template[x][z];
                isChalk[x + z * w] = pix != null && "chalk".equals(pix.type);
            }
        }

        Deque<Integer> queue = new ArrayDeque<>();

        // Keys are decoded row-major; on ties the first chalk pixel found wins, scanning x before
        // z.
        for (Integer sourceIndex : ghost.placedItems.keySet()) {
            int sx = sourceIndex % w;
            int sz = sourceIndex / w;

            int nearestChalkIndex = -1;
            int nearestDistance = Integer.MAX_VALUE;

            for (int x = 0; x < w; x++) {
                for (int z = 0; z < h; z++) {
                    int idx = x + z * w;
                    if (!isChalk[idx]) continue;

                    int dx = x - sx;
                    int dz = z - sz;
                    int dist = dx * dx + dz * dz;

                    if (dist < nearestDistance) {
                        nearestDistance = dist;
                        nearestChalkIndex = idx;
                    }
                }
            }

            // Items that share a nearest chalk pixel seed it only once.
            if (nearestChalkIndex != -1 && distance[nearestChalkIndex] == -1) {
                distance[nearestChalkIndex] = 0;
                queue.add(nearestChalkIndex);
            }
        }

        int maxDist = 0;
        // Diagonals count as a single step, like orthogonal moves.
        int[][] neighbors = {
                {1, 0},
                {-1, 0},
                {0, 1},
                {0, -1},
                {1, 1},
                {1, -1},
                {-1, 1},
                {-1, -1}
        };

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
                if (!isChalk[nIndex]) continue;
                if (distance[nIndex] != -1) continue;

                distance[nIndex] = currentDist + 1;
                maxDist = Math.max(maxDist, currentDist + 1);
                queue.add(nIndex);
            }
        }

        return maxDist;
    }

    /**
     * Fractional part of a large scaled sine: always in [0,1) and the same for the same input.
     */
    private static float hash(float x) {
        float v = Mth.sin(x * 12.9898f) * 43758.5453f;
        return v - (float) Math.floor(v);
    }

    /**
     * Smoothstep 3x² − 2x³; clamped input, flat at both ends.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0.0f, 1.0f);
        return x * x * (3.0f - 2.0f * x);
    }

    /**
     * Quintic 6x⁵ − 15x⁴ + 10x³, with zero slope and zero curvature at 0 and 1.
     */
    private static float smoother(float x) {
        x = Mth.clamp(x, 0.0f, 1.0f);
        return x * x * x * (x * (x * 6.0f - 15.0f) + 10.0f);
    }
}

/*
 * After entities are drawn, each live zone in the client cache is drawn as a black, translucent
 * sphere at the zone's position, with alpha following its lifetime fade. onRender computes a
 * sub-tick age, gets one vertex consumer for the darkness render type, offsets the pose stack for
 * each zone relative to the camera and flushes that buffer after all zones. drawSingleSphere walks
 * latitude and longitude bands and emits four corners per quad. The vertex method turns each pair
 * of spherical angles into a position, UV and normal.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;
import com.FenraNo.nyxar.common.data.DarknessZoneRecord;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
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
public class DarknessZoneRenderer {
    private static final int LAT_SEGMENTS = 24;
    private static final int LON_SEGMENTS = 40;
    private static final int FADE_IN_TICKS = 40;
    private static final int FADE_OUT_TICKS = 80;
    /**
     * At 1.0 the drawn sphere matches the zone radius exactly.
     */
    private static final float VISUAL_RADIUS_MULTIPLIER = 1.0f;
    private static final int MAX_ALPHA = 255;

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        Map<UUID, DarknessZoneRecord> zones = ClientDarknessZoneCache.getAll();
        if (zones.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        long gameTime = mc.level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Partial tick is added so alpha changes smoothly between ticks.
        float age = gameTime + partialTick;

        // Fetched once before the loop so all spheres go into one buffer, which endBatch below
        // submits in this stage.
        VertexConsumer vc = buffer.getBuffer(DarknessRenderType.DARKNESS);

        for (DarknessZoneRecord zone : zones.values()) {
            float life = computeLifeFraction(zone, age);
            if (life <= 0.0f) continue;

            float radius = zone.radius * VISUAL_RADIUS_MULTIPLIER;
            // Life 0.5 gives (int)(127.5) = 127; life below 1/255 truncates to 0 and the zone is
            // skipped.
            int alpha = (int) (MAX_ALPHA * life);
            if (alpha <= 0) continue;

            // Push/pop keeps each zone's translation from adding onto the next one.
            poseStack.pushPose();
            // The offset from the camera places the sphere relative to the camera position.
            poseStack.translate(zone.x - cam.x, zone.y - cam.y, zone.z - cam.z);

            drawSingleSphere(poseStack, vc, radius, LAT_SEGMENTS, LON_SEGMENTS, alpha);

            poseStack.popPose();
        }

        buffer.endBatch(DarknessRenderType.DARKNESS);
    }

    /**
     * Unlike the post effect's strength, this clamps both ramps, takes the minimum and smooths
     * once, with 40 ticks in and 80 out; 20 ticks before expiry gives 20/80 = 0.25, smoothed to
     * 0.15625.
     */
    private static float computeLifeFraction(DarknessZoneRecord zone, float age) {
        float sinceSpawn = age - zone.spawnTick;
        float untilExpire = zone.expireTick - age;
        if (sinceSpawn < 0.0f || untilExpire < 0.0f) return 0.0f;

        float fadeIn = Mth.clamp(sinceSpawn / FADE_IN_TICKS, 0.0f, 1.0f);
        float fadeOut = Mth.clamp(untilExpire / FADE_OUT_TICKS, 0.0f, 1.0f);
        return smooth(Math.min(fadeIn, fadeOut));
    }

    private static float smooth(float x) {
        x = Mth.clamp(x, 0.0f, 1.0f);
        return x * x * (3.0f - 2.0f * x);
    }

    private static void drawSingleSphere(
            PoseStack poseStack,
            VertexConsumer vc,
            float radius,
            int latSegments,
            int lonSegments,
            int alpha
    ) {
        int color   = FastColor.ARGB32.color(alpha, 0, 0, 0);
        // Block and sky light both packed as 0, so the vertices get the lowest light level.
        int light   = LightTexture.pack(0, 0);
        Matrix4f pose = poseStack.last().pose();

        // Theta runs pole to pole in 24 bands and phi a full circle in 40 steps, giving 960 quads
        // and 3840 vertices per sphere.
        for (int lat = 0; lat < latSegments; lat++) {
            float theta0 = (float) Math.PI * lat       / latSegments;
            float theta1 = (float) Math.PI * (lat + 1) / latSegments;

            for (int lon = 0; lon < lonSegments; lon++) {
                float phi0 = 2f * (float) Math.PI * lon       / lonSegments;
                float phi1 = 2f * (float) Math.PI * (lon + 1) / lonSegments;

                // These four corners form one quad, and their order sets its winding.
                vertex(poseStack, pose, vc, radius, theta0, phi0, color, light);
                vertex(poseStack, pose, vc, radius, theta1, phi0, color, light);
                vertex(poseStack, pose, vc, radius, theta1, phi1, color, light);
                vertex(poseStack, pose, vc, radius, theta0, phi1, color, light);
            }
        }
    }

    private static void vertex(
            PoseStack poseStack,
            Matrix4f pose,
            VertexConsumer vc,
            float radius,
            float theta,
            float phi,
            int color,
            int light
    ) {
        // Unit direction with theta measured from the +Y pole, so theta 0 points straight up.
        float nx = Mth.sin(theta) * Mth.cos(phi);
        float ny = Mth.cos(theta);
        float nz = Mth.sin(theta) * Mth.sin(phi);

        float x = radius * nx;
        float y = radius * ny;
        float z = radius * nz;

        // Both angles scaled into 0..1 for texture coordinates.
        float u = phi / (2f * (float) Math.PI);
        float v = theta / (float) Math.PI;

        // Normals point inward so the sphere is lit from inside
        vc.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(poseStack.last(), -nx, -ny, -nz);
    }
}

/*
 * Draws each cached barrier as a sphere centred on its position, once per frame after particles.
 * For every barrier it derives spawn and despawn progress from game ticks plus the partial tick,
 * finds the last reported hit's direction and a flash factor, and writes these into the dome
 * shader's uniforms. It then tessellates the sphere into the dome render type and ends that batch
 * at once, so each sphere is drawn with its own uniform values. Sphere vertices carry position,
 * spherical u/v and the unit normal packed into colour.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.client.shader.BarrierDomeRenderType;
import com.FenraNo.nyxar.client.shader.NyxarShaders;
import com.FenraNo.nyxar.common.data.BarrierRecord;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Renders every active {@link BarrierRecord} as a lat/lon-tessellated sphere.
 *
 * Hooks into {@link RenderLevelStageEvent} AFTER_PARTICLES. Shader uniforms
 * are set per barrier, then all spheres are flushed in one batch at the end.
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class BarrierDomeRenderer {

    /** Latitude / longitude tessellation. */
    private static final int LAT_SEGMENTS = 18;
    /**
     * With 18 latitude and 32 longitude bands each sphere is 576 quads, or 2304 vertices.
     */
    private static final int LON_SEGMENTS = 32;

    /** How many ticks the spawn-in animation takes. */
    private static final float SPAWN_TICKS = 30f;
    /** Ticks before expiry the despawn-out animation starts. */
    private static final float DESPAWN_TICKS = 20f;

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; drawing only in this one keeps each dome
        // from being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        Map<UUID, BarrierRecord> barriers = ClientBarrierCache.getAll();
        if (barriers.isEmpty()) return;

        ShaderInstance shader = NyxarShaders.barrierDome();
        if (shader == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();
        long gameTime = mc.level.getGameTime();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Twenty ticks make a second, so gameTime 100 with partial 0.5 gives 5.025 seconds.
        float timeSeconds = (gameTime + partial) / 20f;

        for (Map.Entry<UUID, BarrierRecord> entry : barriers.entrySet()) {
            UUID id = entry.getKey();
            BarrierRecord rec = entry.getValue();

            // Both values include the partial tick so the animations move smoothly between ticks.
            float age  = (gameTime - rec.spawnTick)  + partial;
            float left = (rec.expireTick - gameTime) - partial;

            float spawnP   = Mth.clamp(age / SPAWN_TICKS, 0f, 1f);
            // Despawn progress rises over the last 20 ticks: 25 ticks left gives 0, 10 left gives
            // 0.5, and 0 or fewer gives 1.
            float despawnP = left < DESPAWN_TICKS
                    ? Mth.clamp(1f - (left / DESPAWN_TICKS), 0f, 1f)
                    : 0f;
            // Skips barriers whose spawn has not started yet, including any whose spawn tick lies
            // after the current game time.
            if (spawnP <= 0.001f) continue;

            // Direction and time of the most recent hit point, if any.
            float hitAge = -100f;
            float hitDx = 0, hitDy = 0, hitDz = 0;
            List<ClientBarrierCache.HitPoint> hits = ClientBarrierCache.getHits(id, gameTime);
            if (!hits.isEmpty()) {
                ClientBarrierCache.HitPoint h = hits.get(hits.size() - 1);
                // Measured in seconds since the barrier spawned, not since the hit; without hits
                // it stays at the -100 default.
                hitAge = (h.tick - rec.spawnTick) / 20f;
                // Unit vector from the barrier centre towards the last hit in the list that
                // getHits returns.
                Vec3 d = new Vec3(
                        h.x - rec.x,
                        h.y - rec.y,
                        h.z - rec.z).normalize();
                hitDx = (float) d.x; hitDy = (float) d.y; hitDz = (float) d.z;
            }

            poseStack.pushPose();
            // The translation is camera-relative and is computed in double before reaching the
            // float matrix, so large world coordinates keep their precision.
            poseStack.translate(rec.x - camPos.x, rec.y - camPos.y, rec.z - camPos.z);

            Matrix4f poseMat = poseStack.last().pose();

            // Long.MIN_VALUE means no hit yet; otherwise the flash fades linearly over 15 ticks,
            // e.g. 5 ticks after a hit gives about 0.67.
            float hitFlash = rec.lastHitTick == Long.MIN_VALUE ? 0f
                    : Mth.clamp(1f - ((gameTime - rec.lastHitTick) + partial) / 15f, 0f, 1f);
            boolean isOwnerView = mc.player != null
                    && rec.owner != null
                    && rec.owner.equals(mc.player.getUUID());

            setUniform(shader, "Time",            timeSeconds);
            setUniform(shader, "Radius",          rec.radius);
            // Equals spawnP while not despawning and is pulled towards 1 as despawn advances, e.g.
            // spawnP 0.4 with despawnP 0.5 gives 0.7.
            setUniform(shader, "SpawnProgress",   spawnP * (1f - despawnP) + despawnP); // spawnP before despawnP takes over
            // Stays 1 until despawn starts, then falls to 0 at expiry.
            setUniform(shader, "DespawnProgress", despawnP > 0 ? 1f - despawnP : 1f);
            setUniform(shader, "HitX", hitDx);
            setUniform(shader, "HitY", hitDy);
            setUniform(shader, "HitZ", hitDz);
            setUniform(shader, "HitTime", hitAge);
            setUniform(shader, "HpFraction", rec.hpFraction());
            setUniform(shader, "FlashIntensity", hitFlash);
            setUniform(shader, "IsOwnerView", isOwnerView ? 1f : 0f);
            setUniform(shader, "BaseColor", 0.35f, 0.75f, 1.0f);

            VertexConsumer buf = buffers.getBuffer(BarrierDomeRenderType.barrierDome());
            drawSphere(poseMat, buf, rec.radius, LAT_SEGMENTS, LON_SEGMENTS);
            // Ending the batch here draws before the next barrier overwrites the uniforms;
            // otherwise every sphere would use the last barrier's values.
            buffers.endBatch(BarrierDomeRenderType.barrierDome()); // drawn now, with this barrier's uniforms

            poseStack.popPose();
        }
    }

    // ---- Uniform helpers -------------------------------------------------------

    private static void setUniform(ShaderInstance shader, String name, float value) {
        // getUniform returns null for a name the shader does not declare, and such values are
        // simply not set.
        Uniform u = shader.getUniform(name);
        if (u != null) u.set(value);
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y, float z) {
        Uniform u = shader.getUniform(name);
        if (u != null) u.set(x, y, z);
    }

    // ---- Sphere tessellation --------------------------------------------------

    private static void drawSphere(Matrix4f pose, VertexConsumer buf, float radius,
                                    int lats, int lons) {
        // Each vertex gets position, spherical u/v and a colour that
        // encodes the local-space normal.
        for (int i = 0; i < lats; i++) {
            // Theta runs pole to pole over 0 to π, with y as the polar axis; phi runs the full 0
            // to 2π circle.
            float theta0 = (float) Math.PI * i / lats;
            float theta1 = (float) Math.PI * (i + 1) / lats;
            for (int j = 0; j < lons; j++) {
                float phi0 = (float) (2 * Math.PI) * j / lons;
                float phi1 = (float) (2 * Math.PI) * (j + 1) / lons;

                // One four-vertex quad per lat/lon cell.
                vertex(pose, buf, radius, theta0, phi0);
                // Corners go down, across, then up, so each quad's four vertices follow its
                // outline without crossing.
                vertex(pose, buf, radius, theta1, phi0);
                vertex(pose, buf, radius, theta1, phi1);
                vertex(pose, buf, radius, theta0, phi1);
            }
        }
    }

    private static void vertex(Matrix4f pose, VertexConsumer buf, float radius,
                                float theta, float phi) {
        float nx = Mth.sin(theta) * Mth.cos(phi);
        float ny = Mth.cos(theta);
        float nz = Mth.sin(theta) * Mth.sin(phi);
        float x = radius * nx;
        float y = radius * ny;
        float z = radius * nz;
        // u wraps 0 to 1 around the sphere; v goes from 0 at the top pole to 1 at the bottom.
        float u = phi / (2f * (float) Math.PI);
        float v = theta / (float) Math.PI;
        // Encode the normal in r,g,b, mapped from [-1, 1] to [0, 255].
        int r = (int) (((nx * 0.5f) + 0.5f) * 255f);
        // For example, a component of 1 gives 255, 0 gives 127 after truncation, and -1 gives 0.
        int g = (int) (((ny * 0.5f) + 0.5f) * 255f);
        int b = (int) (((nz * 0.5f) + 0.5f) * 255f);
        // Positions are transformed by the camera-relative pose, and alpha is always fully opaque.
        buf.addVertex(pose, x, y, z)
           .setUv(u, v)
           .setColor(r, g, b, 255);
    }
}

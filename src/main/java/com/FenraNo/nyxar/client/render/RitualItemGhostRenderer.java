/*
 * Draws the item pixels of every ritual template as small spinning items. Each item hovers faintly
 * until it is placed, then over 20 ticks it fades in and sinks toward the floor. While a cast
 * runs, each item flies in an arc to the center of the rotated footprint, growing and spinning
 * faster as it goes. A static map, keyed by instance name and pixel index, remembers when each
 * item was first seen placed and drives that transition. Translucent items are drawn in their own
 * flush with a global shader alpha. Unplaced items get a pulsing dot on the GHOST buffer, which is
 * flushed at the end of the frame.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.client.screenshake.Easing;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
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

/**
 * Renders ghost items for rituals:
 * - Default idle projection for `type=item`
 * - Cast-time fly-to-center animation for items
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class RitualItemGhostRenderer {
    private static final float PIXEL = 1f / 16f;
    /**
     * At the standard 20 ticks per second, the hover-to-placed transition takes one second.
     */
    private static final int TRANSITION_TICKS = 20;
    private static final float HOVER_Y = 0.45f;
    private static final float PLACED_Y = 0.18f;
    private static final float HOVER_ALPHA = 0.45f;
    private static final float CAST_PEAK_HEIGHT = 1.6f;

    /**
     * Maps "uniqueName:index" to the game tick when that item was first seen placed. The entry is
     * removed as soon as the item is no longer placed, so placing it again restarts the
     * transition.
     */
    private static final Map<String, Long> PLACED_SINCE_TICK = new HashMap<>();

    private RitualItemGhostRenderer() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        int light = LightTexture.pack(15, 15);
        
        long gameTime = mc.level.getGameTime();
        // The partial tick lets motion interpolate between game ticks instead of stepping once per
        // tick.
        float ptGlobal = e.getPartialTick().getGameTimeDeltaPartialTick(false);
        float ticksGlobal = gameTime + ptGlobal;
        // The item turns 2 degrees per tick, a full turn every 180 ticks.
        float itemYaw = (ticksGlobal * 2.0f) % 360f;

        for (RitualGhostInstance inst : ClientRitualGhostRegistry.getAll()) {
            if (inst == null || inst.template == null || inst.template.parsedPixels == null) continue;

            RitualPixelType[][] pixels = inst.template.parsedPixels;
            if (pixels.length == 0 || pixels[0].length == 0) continue;

            BlockPos origin = inst.origin;
            int width = pixels.length;
            int height = pixels[0].length;
            // The footprint size after rotation decides the cast target, not the unrotated width
            // and height.
            int footprintW = RitualRotation.pixelWidth(pixels, inst.rotation);
            int footprintH = RitualRotation.pixelHeight(pixels, inst.rotation);

            float cast01 = 0f;
            boolean isCasting = inst.casting;
            // Cast progress runs 0..1. With a 40-tick cast and 10 ticks elapsed, cast01 is 0.25.
            // It stays 0 when no start tick or duration is set, so the item begins at its own
            // pixel.
            if (isCasting && inst.castStartTick >= 0 && inst.castDurationTicks > 0) {
                float elapsed = gameTime - inst.castStartTick + ptGlobal;
                cast01 = Mth.clamp(elapsed / (float) inst.castDurationTicks, 0f, 1f);
            }

            // The center of the rotated footprint in world space; a 48-pixel footprint puts it 1.5
            // blocks from the origin.
            double centerX = origin.getX() + footprintW * PIXEL * 0.5d;
            double centerZ = origin.getZ() + footprintH * PIXEL * 0.5d;

            for (int sx = 0; sx < width; sx++) {
                for (int sz = 0; sz < height; sz++) {
                    RitualPixelType p = pixels[sx][sz];
                    if (p == null || !"item".equals(p.type) || p.item == null) continue;

                    // tryParse gives null for a malformed id, and that pixel is skipped.
                    ResourceLocation id = ResourceLocation.tryParse(p.item);
                    if (id == null) continue;
                    Item item = BuiltInRegistries.ITEM.get(id);
                    if (item == null) continue;

                    // Templates with a custom cast animation get no item drawn here while casting.
                    if (isCasting && inst.template.customCastAnimation) {
                        continue;
                    }

                    // The index comes from the unrotated source position (row-major by width). The
                    // same index keys placedItems and the transition map, so rotation never
                    // changes which entry a pixel uses.
                    int index = sx + sz * width;
                    boolean placed = inst.placedItems.containsKey(index);
                    String transitionKey = inst.uniqueName + ":" + index;
                    float transition01 = updateTransitionProgress(transitionKey, placed, gameTime);

                    RitualRotation.PixelPos rot = RitualRotation.rotate(sx, sz, width, height, inst.rotation);
                    int rx = rot.x();
                    int rz = rot.z();
                    int cx = rx / 16;
                    int cz = rz / 16;
                    // For example, rx=37 gives cx=2 and lx=5, so px is the origin's x + 2 +
                    // 5.5/16, or 2.34375 blocks.
                    int lx = rx % 16;
                    int lz = rz % 16;

                    double px = origin.getX() + cx + (lx + 0.5d) * PIXEL;
                    double pz = origin.getZ() + cz + (lz + 0.5d) * PIXEL;
                    // Five ticks after placing, transition01 is 0.25. That gives a height of 0.45
                    // + 0.25·(0.18−0.45) = 0.3825 and an alpha of 0.5875.
                    float baseY = Mth.lerp(transition01, HOVER_Y, PLACED_Y);
                    float idleAlpha = Mth.lerp(transition01, HOVER_ALPHA, 1f);
                    float idleScale = 0.4f;
                    float drawYaw = itemYaw;
                    double ix = px;
                    double iy = origin.getY() + baseY;
                    double iz = pz;
                    float alpha = idleAlpha;
                    float itemScale = idleScale;

                    // Casting overrides the idle pose. Eased progress moves the item horizontally
                    // toward the center, and the item ends up fully opaque.
                    if (isCasting) {
                        float arc = Easing.CUBIC_IN_OUT.ease(cast01);
                        ix = Mth.lerp(arc, px, centerX);
                        iz = Mth.lerp(arc, pz, centerZ);
                        // A sine arc above the placed height: zero at the start and end, peaking
                        // at 1.6 blocks when cast01 is 0.5.
                        float arcY = (float) Math.sin(cast01 * Math.PI) * CAST_PEAK_HEIGHT;
                        iy = origin.getY() + PLACED_Y + arcY;
                        // The spin rate rises from 4 to 14 degrees per tick over the cast.
                        drawYaw = (ticksGlobal * (4.0f + cast01 * 10.0f)) % 360f;
                        alpha = 1f;
                        // Scale grows from 0.4 to 0.9 as the eased progress reaches 1.
                        itemScale = 0.4f + arc * 0.5f;
                    }

                    // A count of zero or less still shows a single item.
                    int count = p.count <= 0 ? 1 : p.count;
                    ItemStack stack = new ItemStack(item, count);

                    pose.pushPose();
                    pose.translate(ix - cam.x, iy - cam.y, iz - cam.z);
                    pose.mulPose(Axis.YP.rotationDegrees(drawYaw));
                    pose.scale(itemScale, itemScale, itemScale);

                    // Alpha only reaches 1 exactly once the transition or cast has finished, so a
                    // small tolerance decides when the translucent path is needed.
                    boolean translucent = alpha < 0.999f;
                    if (translucent) {
                        // The shader color is global state, so the alpha can only be set after
                        // earlier geometry has been flushed.
                        buffers.endBatch(); // what is queued so far is drawn at full alpha
                        RenderSystem.enableBlend();
                        RenderSystem.defaultBlendFunc();
                        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
                    }

                    // renderStatic only queues this item's geometry into the shared buffers;
                    // nothing is drawn until the next flush.
                    mc.getItemRenderer().renderStatic(
                            stack,
                            ItemDisplayContext.GROUND,
                            light,
                            OverlayTexture.NO_OVERLAY,
                            pose,
                            buffers,
                            mc.level,
                            0
                    );

                    if (translucent) {
                        buffers.endBatch(); // drawn while the alpha is set
                        // Restoring white and disabling blend keeps later draws this frame
                        // unaffected by this item's alpha.
                        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                        RenderSystem.disableBlend();
                    }
                    pose.popPose();

                    // Tiny pulsing dot under ghost items that have not been placed yet.
                    if (!isCasting && !placed) {
                        // The dot sits at the pixel's unrotated-by-cast position, 0.012 above the
                        // block base, and is only shown while idle.
                        drawClickIndicator(pose, buffers, cam, px, origin.getY() + 0.012d, pz, ticksGlobal);
                    }
                }
            }
        }

        // Flushes the click-indicator quads queued on the GHOST buffer during the loop.
        buffers.endBatch(RitualGhostRenderType.GHOST);
    }

    private static void drawClickIndicator(PoseStack pose, MultiBufferSource.BufferSource buffers,
                                           Vec3 cam, double wx, double wy, double wz, float ticks) {
        VertexConsumer vc = buffers.getBuffer(RitualGhostRenderType.GHOST);
        // The pulse swings between 0.2 and 0.9, with a period of about 42 ticks, giving an alpha
        // of roughly 40 to 180.
        float pulse = 0.55f + 0.35f * (float) Math.sin(ticks * 0.15f);
        int alpha = (int) (pulse * 200);
        int color = FastColor.ARGB32.color(alpha, 0xFF, 0xD7, 0x5A);
        // A half-width of 0.46 pixel makes the square slightly narrower than its cell.
        float h = PIXEL * 0.46f;

        pose.pushPose();
        pose.translate(wx - cam.x, wy - cam.y, wz - cam.z);
        Matrix4f mat = pose.last().pose();
        vc.addVertex(mat, -h, 0f, -h).setColor(color).setUv(0f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0x00F000F0).setNormal(pose.last(), 0f, 1f, 0f);
        vc.addVertex(mat, -h, 0f,  h).setColor(color).setUv(0f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0x00F000F0).setNormal(pose.last(), 0f, 1f, 0f);
        vc.addVertex(mat,  h, 0f,  h).setColor(color).setUv(1f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0x00F000F0).setNormal(pose.last(), 0f, 1f, 0f);
        vc.addVertex(mat,  h, 0f, -h).setColor(color).setUv(1f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0x00F000F0).setNormal(pose.last(), 0f, 1f, 0f);
        pose.popPose();
    }

    /**
     * On the first call that sees an item placed, it records the current tick. It then returns
     * elapsed/20, capped at 1: 10 ticks later that is 0.5. When the item is not placed, it clears
     * any record and returns 0.
     */
    private static float updateTransitionProgress(String key, boolean placed, long gameTime) {
        Long start = PLACED_SINCE_TICK.get(key);
        if (placed) {
            if (start == null) {
                PLACED_SINCE_TICK.put(key, gameTime);
                start = gameTime;
            }
            long elapsed = gameTime - start;
            return Math.min(1f, elapsed / (float) TRANSITION_TICKS);
        }
        if (start != null) PLACED_SINCE_TICK.remove(key);
        return 0f;
    }
}

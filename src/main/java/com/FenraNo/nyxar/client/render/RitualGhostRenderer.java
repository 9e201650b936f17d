/*
 * Draws a translucent, colored preview of each chalk pixel in every visible ritual template, after
 * entities are rendered, so the player can see where chalk still has to go. Each template pixel is
 * rotated with the instance's rotation and mapped to a sixteenth-of-a-block cell on the origin
 * block's layer. Cells already marked as drawn in the client chalk cache are skipped. All quads
 * share one GHOST buffer, which is flushed once per frame.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientChalkCache;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.FastColor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Chalk ghost rendering for rituals.
 * This is rendered in world space so it lines up with chalk blocks.
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class RitualGhostRenderer {
    /**
     * A template pixel is one sixteenth of a block; HALF_PIXEL both centers a quad in its cell and
     * is the quad's half-width.
     */
    private static final float PIXEL = 1.0f / 16.0f;
    private static final float HALF_PIXEL = PIXEL * 0.5f;
    /**
     * Lifts ghost quads just above the block's base plane rather than exactly on it.
     */
    private static final double GHOST_Y_OFFSET = 0.00025D;

    private RitualGhostRenderer() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        // The event fires for several stages, so this check makes the ghost draw once per frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // Full block and sky light, so the ghost's brightness does not depend on its surroundings.
        int light = LightTexture.pack(15, 15);

        VertexConsumer vc = buffers.getBuffer(RitualGhostRenderType.GHOST);
        for (RitualGhostInstance inst : ClientRitualGhostRegistry.getAll()) {
            // Hidden or casting instances get no chalk ghost.
            if (inst == null || inst.hideOutline || inst.casting) continue;
            if (inst.template == null || inst.template.parsedPixels == null) continue;

            BlockPos origin = inst.origin;
            RitualPixelType[][] pixels = inst.template.parsedPixels;
            int srcW = pixels.length;
            // Reads the height from the first column, so the grid must have at least one column
            // and is treated as rectangular.
            int srcH = pixels[0].length;

            for (int x = 0; x < srcW; x++) {
                for (int z = 0; z < srcH; z++) {
                    RitualPixelType p = pixels[x][z];
                    // Only chalk pixels are drawn here; item pixels are drawn by
                    // RitualItemGhostRenderer.
                    if (p == null || !"chalk".equals(p.type)) continue;

                    RitualRotation.PixelPos rot = RitualRotation.rotate(x, z, srcW, srcH, inst.rotation);
                    int rx = rot.x();
                    int rz = rot.z();
                    // Splits the rotated pixel coordinate into a block offset and a cell inside
                    // that block. For example, rx=37 gives cx=2 and lx=5, and floorMod keeps lx
                    // within 0..15.
                    int cx = rx / 16, cz = rz / 16;
                    int lx = Math.floorMod(rx, 16), lz = Math.floorMod(rz, 16);

                    BlockPos chunkPos = origin.offset(cx, 0, cz);
                    // Cells the player has already chalked are skipped, so only the part still to
                    // be drawn shows.
                    if (!hasDrawnChalk(chunkPos, lx, lz)) {
                        // The quad is centered in its cell. With lx=5, x is the block's x + 5/16 +
                        // 1/32, which is 0.34375 into the block.
                        double wx = chunkPos.getX() + lx * PIXEL + HALF_PIXEL;
                        double wy = chunkPos.getY() + GHOST_Y_OFFSET;
                        double wz = chunkPos.getZ() + lz * PIXEL + HALF_PIXEL;

                        int[] color = resolveColor(p.color);
                        // An alpha of 90 out of 255 makes the ghost about 35% opaque.
                        int rgba = FastColor.ARGB32.color(90, color[0], color[1], color[2]);
                        renderPixel(pose, vc, cam, wx, wy, wz, rgba, light);
                    }
                }
            }
        }
        buffers.endBatch(RitualGhostRenderType.GHOST);
    }

    /**
     * The cached grid is indexed [lx][lz]. A missing grid, a null column, an out-of-range index or
     * a null entry all count as not drawn, so the ghost stays visible there.
     */
    private static boolean hasDrawnChalk(BlockPos chunkPos, int lx, int lz) {
        PixelData[][] grid = ClientChalkCache.get(chunkPos);
        if (grid == null || lx < 0 || lz < 0 || lx >= grid.length || grid[lx] == null || lz >= grid[lx].length) {
            return false;
        }
        PixelData data = grid[lx][lz];
        return data != null && data.drawn;
    }

    /**
     * Emits one flat, upward-facing square one pixel wide, centered on the world point. The
     * translation is world minus camera position. Push and pop keep each translation from carrying
     * over to the next pixel.
     */
    private static void renderPixel(PoseStack pose, VertexConsumer vc, Vec3 cam,
                                    double wx, double wy, double wz, int color, int light) {
        pose.pushPose();
        pose.translate(wx - cam.x, wy - cam.y, wz - cam.z);
        float h = HALF_PIXEL;
        vc.addVertex(pose.last().pose(), -h, 0f, -h).setColor(color).setUv(0f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0f, 1f, 0f);
        vc.addVertex(pose.last().pose(), -h, 0f,  h).setColor(color).setUv(0f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0f, 1f, 0f);
        vc.addVertex(pose.last().pose(),  h, 0f,  h).setColor(color).setUv(1f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0f, 1f, 0f);
        vc.addVertex(pose.last().pose(),  h, 0f, -h).setColor(color).setUv(1f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0f, 1f, 0f);
        pose.popPose();
    }

    /**
     * Matching ignores case. A null or unknown name falls back to the default off-white. Each call
     * returns a new three-element array of channel values in 0..255.
     */
    private static int[] resolveColor(String color) {
        if (color == null) return new int[] { 0xF0, 0xE8, 0xD6 };
        return switch (color.toLowerCase()) {
            case "blue" -> new int[] { 0x3F, 0xA9, 0xFF };
            case "red" -> new int[] { 0xFF, 0x2D, 0x2D };
            case "green" -> new int[] { 0x55, 0xB8, 0x5C };
            case "yellow" -> new int[] { 0xE7, 0xD2, 0x4B };
            case "orange" -> new int[] { 0xE0, 0x8A, 0x3E };
            case "purple" -> new int[] { 0x9B, 0x62, 0xC7 };
            case "cyan" -> new int[] { 0x4D, 0xFF, 0xFF };
            case "brown" -> new int[] { 0x79, 0x55, 0x3C };
            case "white" -> new int[] { 0xFF, 0xFF, 0xFF };
            case "black" -> new int[] { 0x23, 0x23, 0x26 };
            case "gray", "grey" -> new int[] { 0x85, 0x85, 0x85 };
            case "pink" -> new int[] { 0xE5, 0x8C, 0xAC };
            default -> new int[] { 0xF0, 0xE8, 0xD6 };
        };
    }
}

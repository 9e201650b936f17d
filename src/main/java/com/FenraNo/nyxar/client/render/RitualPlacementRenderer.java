/*
 * Draws a see-through preview of the ritual pattern being placed, once per frame after entities
 * are rendered. It reads the definition, preview origin, rotation and validity from
 * ClientRitualPlacementManager. Each grid cell is rotated, split into a whole-block offset and a
 * sixteenth-of-a-block offset, and then drawn as a chalk quad, a spinning item or a pulsing corpse
 * marker. Chalk and corpse quads share one ghost buffer. Items are drawn with flushed batches and
 * a global shader tint, so the ghost buffer must be fetched again after each item. When the
 * placement is invalid, every element is drawn with a red tint.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.ritual.ClientRitualPlacementManager;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class RitualPlacementRenderer {
    /**
     * One grid cell is a sixteenth of a block. HALF_PIXEL is the half-width of a chalk quad, so
     * each chalk quad covers exactly one cell.
     */
    private static final float PIXEL = 1.0F / 16.0F;
    private static final float HALF_PIXEL = 1.0F / 32.0F;

    private RitualPlacementRenderer() {
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // This event fires for several stages in each frame. Without this filter the preview would
        // be drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        if (!ClientRitualPlacementManager.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        RitualDefinition definition = ClientRitualPlacementManager.definition();
        BlockPos origin = ClientRitualPlacementManager.previewOrigin();
        // previewOrigin is null while the crosshair is not on a block, so no preview is drawn
        // then.
        if (minecraft.level == null || definition == null || definition.parsedPixels == null || origin == null) {
            return;
        }

        boolean valid = ClientRitualPlacementManager.isValid();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        // Full block light and full sky light make the preview look equally bright in dark places.
        int light = LightTexture.pack(15, 15);
        RitualPixelType[][] pixels = definition.parsedPixels;
        int rotation = ClientRitualPlacementManager.rotation();
        // Cells are indexed [x][z]. The height is read from column 0, which relies on the
        // manager's start methods rejecting empty grids.
        int sourceWidth = pixels.length;
        int sourceHeight = pixels[0].length;

        VertexConsumer chalkBuffer = buffer.getBuffer(RitualGhostRenderType.GHOST);

        // Adding the partial tick to the game time makes age change smoothly between ticks.
        // itemYaw turns 2 degrees per tick, which is one full turn every 180 ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float age = minecraft.level.getGameTime() + partialTick;
        float itemYaw = age * 2.0F;

        for (int x = 0; x < pixels.length; x++) {
            for (int z = 0; z < pixels[x].length; z++) {
                RitualPixelType pixel = pixels[x][z];
                // Null cells, cells with no type and cells of type "empty" draw nothing.
                if (pixel == null || pixel.type == null || "empty".equals(pixel.type)) {
                    continue;
                }

                RitualRotation.PixelPos rotated = RitualRotation.rotate(x, z, sourceWidth, sourceHeight, rotation);
                int rotatedX = rotated.x();
                int rotatedZ = rotated.z();

                // For example, rotatedX 37 gives block 2 and local 5, so the cell's centre lies 2
                // + 5.5/16 = 2.34375 blocks from the origin.
                int blockX = rotatedX / 16;
                int blockZ = rotatedZ / 16;
                int localX = rotatedX % 16;
                int localZ = rotatedZ % 16;

                // Adding 0.5 puts the vertex on the centre of the cell instead of its corner.
                double worldX = origin.getX() + blockX + (localX + 0.5) * PIXEL;
                double worldZ = origin.getZ() + blockZ + (localZ + 0.5) * PIXEL;

                // The small heights above the origin's floor keep the flat quads from z-fighting
                // with the ground. Corpse markers (0.018) sit just above chalk (0.012), and items
                // float at 0.34.
                if ("chalk".equals(pixel.type)) {
                    renderChalkPixel(poseStack, chalkBuffer, camera, worldX, origin.getY() + 0.012, worldZ, pixel, valid, light);
                } else if ("item".equals(pixel.type)) {
                    renderItem(minecraft, poseStack, buffer, camera, worldX, origin.getY() + 0.34, worldZ, pixel, itemYaw, valid, light);
                    chalkBuffer = buffer.getBuffer(RitualGhostRenderType.GHOST); // renderItem drew (ended) the chalk batch
                } else if ("corpse".equals(pixel.type)) {
                    renderCorpseSlot(poseStack, chalkBuffer, camera, worldX, origin.getY() + 0.018, worldZ, valid, light, age);
                }
            }
        }

        // Flushes the ghost quads queued after the last item, so they are drawn during this stage.
        buffer.endBatch(RitualGhostRenderType.GHOST);
    }

    /**
     * Adds one flat, upward-facing, camera-relative quad, one cell wide, to the shared ghost
     * buffer.
     */
    private static void renderChalkPixel(
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            Vec3 camera,
            double worldX,
            double worldY,
            double worldZ,
            RitualPixelType pixel,
            boolean valid,
            int light
    ) {
        // When the placement is invalid, red is forced to 255 and green and blue are divided by 5.
        // For example, blue (63,169,255) becomes (255,33,51). Alpha 125 makes the chalk roughly
        // half transparent.
        int[] original = resolveColor(pixel.color);
        int red = valid ? original[0] : 255;
        int green = valid ? original[1] : original[1] / 5;
        int blue = valid ? original[2] : original[2] / 5;
        int color = FastColor.ARGB32.color(125, red, green, blue);

        poseStack.pushPose();
        // Positions are made relative to the camera because the pose stack at this stage is
        // relative to the camera.
        poseStack.translate(worldX - camera.x, worldY - camera.y, worldZ - camera.z);

        float size = HALF_PIXEL;
        // The four corners (-,-), (-,+), (+,+), (+,-) lie at y 0 with a +Y normal, and their UVs
        // cover the whole texture.
        vertexConsumer.addVertex(poseStack.last().pose(), -size, 0.0F, -size).setColor(color).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
        vertexConsumer.addVertex(poseStack.last().pose(), -size, 0.0F, size).setColor(color).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
        vertexConsumer.addVertex(poseStack.last().pose(), size, 0.0F, size).setColor(color).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
        vertexConsumer.addVertex(poseStack.last().pose(), size, 0.0F, -size).setColor(color).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);

        poseStack.popPose();
    }

    private static void renderItem(
            Minecraft minecraft,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Vec3 camera,
            double worldX,
            double worldY,
            double worldZ,
            RitualPixelType pixel,
            float yaw,
            boolean valid,
            int light
    ) {
        // No item id, or an id that cannot be parsed, means nothing is drawn for this cell.
        if (pixel.item == null) {
            return;
        }

        ResourceLocation itemId = ResourceLocation.tryParse(pixel.item);
        if (itemId == null) {
            return;
        }

        Item item = BuiltInRegistries.ITEM.get(itemId);
        // The count is held at least 1, because a stack with a count of zero or less counts as
        // empty.
        ItemStack stack = new ItemStack(item, Math.max(1, pixel.count));

        poseStack.pushPose();
        poseStack.translate(worldX - camera.x, worldY - camera.y, worldZ - camera.z);
        // The item spins about the vertical axis by the shared yaw and is shrunk to 0.42 of its
        // ground size.
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        poseStack.scale(0.42F, 0.42F, 0.42F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        buffer.endBatch(); // what is queued so far is drawn untinted
        // setShaderColor acts on every draw until it is reset. That is why batches are flushed
        // before and after this item, and the colour is reset to opaque white afterwards.
        if (valid) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.58F);
        } else {
            RenderSystem.setShaderColor(1.0F, 0.22F, 0.22F, 0.58F);
        }
        minecraft.getItemRenderer().renderStatic(
                stack,
                ItemDisplayContext.GROUND,
                light,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                buffer,
                minecraft.level,
                0
        );
        buffer.endBatch(); // drawn while the tint is set
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * Adds a square marker, 0.48 blocks wide, centred on a corpse cell, whose alpha pulses over
     * time.
     */
    private static void renderCorpseSlot(
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            Vec3 camera,
            double worldX,
            double worldY,
            double worldZ,
            boolean valid,
            int light,
            float age
    ) {
        // pulse stays between 0.4 and 0.9, so alpha goes from 72 to 162. One cycle takes about 52
        // ticks (2π / 0.12).
        float pulse = 0.65F + 0.25F * (float) Math.sin(age * 0.12F);
        int color = valid
                ? FastColor.ARGB32.color(Math.round(pulse * 180.0F), 80, 210, 220)
                : FastColor.ARGB32.color(Math.round(pulse * 180.0F), 255, 45, 45);
        float half = 0.24F;

        poseStack.pushPose();
        poseStack.translate(worldX - camera.x, worldY - camera.y, worldZ - camera.z);

        vertexConsumer.addVertex(poseStack.last().pose(), -half, 0.0F, -half).setColor(color).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
        vertexConsumer.addVertex(poseStack.last().pose(), -half, 0.0F, half).setColor(color).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
        vertexConsumer.addVertex(poseStack.last().pose(), half, 0.0F, half).setColor(color).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
        vertexConsumer.addVertex(poseStack.last().pose(), half, 0.0F, -half).setColor(color).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);

        poseStack.popPose();
    }

    /**
     * Maps a chalk colour name to RGB without regard to case. A null name gives pure white, and
     * any name not listed gives off-white (240,232,214).
     */
    private static int[] resolveColor(String name) {
        if (name == null) {
            return new int[] { 255, 255, 255 };
        }
        return switch (name.toLowerCase()) {
            case "red" -> new int[] { 255, 45, 45 };
            case "blue" -> new int[] { 63, 169, 255 };
            case "cyan" -> new int[] { 77, 255, 255 };
            case "green" -> new int[] { 85, 184, 92 };
            case "yellow" -> new int[] { 231, 210, 75 };
            case "orange" -> new int[] { 224, 138, 62 };
            case "purple" -> new int[] { 155, 98, 199 };
            case "black" -> new int[] { 35, 35, 38 };
            case "brown" -> new int[] { 121, 85, 60 };
            case "pink" -> new int[] { 229, 140, 172 };
            case "gray", "grey" -> new int[] { 133, 133, 133 };
            default -> new int[] { 240, 232, 214 };
        };
    }
}

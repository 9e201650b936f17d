/*
 * Draws the mana condensate as glowing camera-facing quads: two layered counter-spinning
 * billboards at the centre and three small billboards orbiting them. Sizes grow with the entity's
 * synced amount, and a sine pulse and bob are driven by the entity's age. All quads use the
 * GLOW_PARTICLE render type at full brightness, and each billboard's pose changes are pushed and
 * popped inside render's own push/pop.
 */
package com.FenraNo.nyxar.mana.client;

import com.FenraNo.nyxar.client.render.RitualGhostRenderType;
import com.FenraNo.nyxar.mana.entity.ManaCondensateEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

public class ManaCondensateRenderer extends EntityRenderer<ManaCondensateEntity> {
    public ManaCondensateRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // A zero radius means no ground shadow is drawn under the floating orb.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(ManaCondensateEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        VertexConsumer vc = buffers.getBuffer(RitualGhostRenderType.GLOW_PARTICLE);
        // Adding partialTick gives a fractional age, so spin, pulse and orbit move smoothly
        // between game ticks.
        float age = entity.tickCount + partialTick;
        // The amount is mapped into 0.25..1. For example, 500 gives 0.5, and 100 gives 0.1, which
        // is raised to 0.25 so small condensates stay visible.
        float amountScale = Mth.clamp(entity.getAmount() / 1000.0F, 0.25F, 1.0F);
        // Since sin stays within -1..1, the pulse factor stays between 0.92 and 1.08.
        float pulse = 1.0F + Mth.sin(age * 0.16F) * 0.08F;
        // Maximum block and sky light make the glow ignore world lighting; the incoming light
        // value is used only by super.render.
        int bright = LightTexture.pack(15, 15);

        pose.pushPose();
        // The whole orb bobs up to 0.05 blocks around a base height of 0.18.
        pose.translate(0.0D, 0.18D + Mth.sin(age * 0.07F) * 0.05D, 0.0D);
        drawBillboard(pose, vc, (0.34F * pulse) + amountScale * 0.18F, FastColor.ARGB32.color(175, 70, 190, 255), bright, age * 5.0F);
        drawBillboard(pose, vc, (0.18F * pulse) + amountScale * 0.08F, FastColor.ARGB32.color(240, 190, 250, 255), bright, -age * 9.0F);

        for (int i = 0; i < 3; i++) {
            // Adding i times 2π/3 spaces the three satellites 120 degrees apart on a shared
            // rotating circle.
            float a = age * 0.055F + i * ((float) Math.PI * 2.0F) / 3.0F;
            float r = 0.34F + amountScale * 0.16F;
            float x = Mth.cos(a) * r;
            float y = Mth.sin(age * 0.08F + i) * 0.07F;
            float z = Mth.sin(a) * r;
            pose.pushPose();
            pose.translate(x, y, z);
            drawBillboard(pose, vc, 0.07F + amountScale * 0.035F, FastColor.ARGB32.color(180, 85, 220, 255), bright, age * 12.0F + i * 40.0F);
            pose.popPose();
        }
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Applies the camera's rotation so the quad faces the viewer, then spins it about its own Z
     * axis. It emits a square of half-width size with UVs covering 0..1, and the push/pop leaves
     * the caller's pose unchanged.
     */
    private static void drawBillboard(PoseStack pose, VertexConsumer vc, float size, int color, int light, float rotationDegrees) {
        Minecraft mc = Minecraft.getInstance();
        pose.pushPose();
        pose.mulPose(mc.gameRenderer.getMainCamera().rotation());
        pose.mulPose(Axis.ZP.rotationDegrees(rotationDegrees));
        vc.addVertex(pose.last().pose(), -size, -size, 0.0F).setColor(color).setUv(0.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0.0F, 1.0F, 0.0F);
        vc.addVertex(pose.last().pose(), -size, size, 0.0F).setColor(color).setUv(0.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0.0F, 1.0F, 0.0F);
        vc.addVertex(pose.last().pose(), size, size, 0.0F).setColor(color).setUv(1.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0.0F, 1.0F, 0.0F);
        vc.addVertex(pose.last().pose(), size, -size, 0.0F).setColor(color).setUv(1.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0.0F, 1.0F, 0.0F);
        pose.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(ManaCondensateEntity entity) {
        // The billboards above take their buffer from the render type, not from this location.
        return ResourceLocation.withDefaultNamespace("textures/misc/unknown_pack.png");
    }
}

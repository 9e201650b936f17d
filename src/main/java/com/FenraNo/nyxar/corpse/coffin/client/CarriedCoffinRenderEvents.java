/*
 * Draws the carried coffin onto every rendered player on the client after the player model has
 * been drawn. It finds the coffin through a client lookup, builds a pose from the interpolated
 * body yaw and walk animation, and picks the lidless, open or closed model from the coffin's lid
 * state. The three models are baked once on first use and then reused.
 */
package com.FenraNo.nyxar.corpse.coffin.client;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class CarriedCoffinRenderEvents {
    private static final ResourceLocation COFFIN_TEXTURE = ResourceLocation.fromNamespaceAndPath("nyxar", "textures/entity/coffin.png");
    /**
     * These three models are baked lazily on first render, because the entity model set is not
     * read before that.
     */
    private static CoffinWithoutLidModel withoutLidModel;
    private static CoffinClosedModel closedModel;
    private static CoffinOpenModel openModel;

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        CoffinEntity coffin = ClientCoffinCarryLookup.findCarriedCoffin(player);
        // A null result means this player carries nothing, so no coffin is drawn.
        if (coffin == null) return;

        Minecraft mc = Minecraft.getInstance();
        float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(true);
        // Yaw and walk values are interpolated with the frame's partial tick so the coffin follows
        // the body smoothly between ticks.
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        float limbSwing = player.walkAnimation.position(partialTick);
        float limbSwingAmount = player.walkAnimation.speed(partialTick);
        // The vertical bob grows with walking speed and is at most 0.012 blocks, e.g. a speed of 1
        // and a sine of 1 give 0.012.
        float walkingSway = Mth.sin(limbSwing * 0.6662F) * limbSwingAmount * 0.012F;

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Rotating by 180 minus body yaw aligns the axes with the player's body, so the following
        // offsets move with the player's facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        poseStack.translate(0.0, 0.14D + walkingSway, 1.18D);
        // The 11 degree tilt is applied around a point 1.32 blocks along z: translate there,
        // rotate, translate back, so the coffin pivots about that point and not the origin.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.translate(0.0, 0.0, 1.32D);
        poseStack.mulPose(Axis.XP.rotationDegrees(-11.0F));
        poseStack.translate(0.0, 0.0, -1.32D);
        poseStack.scale(1.00F, 1.00F, 1.00F);
        applyCoffinModelTransform(poseStack);
        renderCoffinModel(poseStack, event, coffin);
        poseStack.popPose();
    }

    private static void applyCoffinModelTransform(PoseStack poseStack) {
        // The 180 degree X rotation flips the model upright, since entity model Y points down; the
        // -1.72 shift comes after the flip and so moves along the inverted axis.
        poseStack.scale(1.08F, 1.08F, 1.08F);
        poseStack.translate(0.0, 0.02D, -0.5D);
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
        poseStack.translate(0.0, -1.72D, 0.0);
    }

    private static void ensureModels() {
        // All three models must be present; if any is missing, all three are baked again.
        if (withoutLidModel != null && closedModel != null && openModel != null) return;
        Minecraft mc = Minecraft.getInstance();
        withoutLidModel = new CoffinWithoutLidModel(mc.getEntityModels().bakeLayer(CoffinModelLayers.COFFIN_WITHOUT_LID));
        closedModel = new CoffinClosedModel(mc.getEntityModels().bakeLayer(CoffinModelLayers.COFFIN_CLOSED));
        openModel = new CoffinOpenModel(mc.getEntityModels().bakeLayer(CoffinModelLayers.COFFIN_OPEN));
    }

    private static void renderCoffinModel(PoseStack poseStack, RenderPlayerEvent.Post event, CoffinEntity coffin) {
        ensureModels();
        // The no-cull cutout type also draws back faces, and the one buffer serves whichever model
        // is chosen.
        VertexConsumer vertexConsumer = event.getMultiBufferSource().getBuffer(RenderType.entityCutoutNoCull(COFFIN_TEXTURE));
        // A coffin with no lid uses the lidless model whatever the open flag says; the open flag
        // only matters when a lid is present.
        if (!coffin.hasLid()) {
            // 0xFFFFFFFF is opaque white, so the texture is drawn without any tint.
            withoutLidModel.renderToBuffer(poseStack, vertexConsumer, event.getPackedLight(), OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        } else if (coffin.isLidOpen()) {
            openModel.renderToBuffer(poseStack, vertexConsumer, event.getPackedLight(), OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        } else {
            closedModel.renderToBuffer(poseStack, vertexConsumer, event.getPackedLight(), OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}

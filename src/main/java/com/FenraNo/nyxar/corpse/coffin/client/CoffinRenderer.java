/*
 * Draws coffins standing in the world; carried coffins are skipped. The lid state selects one of
 * three baked models. When the interior is exposed, the stored corpse is drawn first through
 * CorpseRenderer's static helpers, using the body data the coffin entity keeps. The coffin model
 * is then flipped and offset in the usual entity-model way.
 */
package com.FenraNo.nyxar.corpse.coffin.client;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.client.CorpseRenderer;
import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.stream.IntStream;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * 地上的棺材：按盖子状态选模型；开着或没盖时能看到里面的尸体。被背起时由 CarriedCoffinRenderEvents 画在玩家身上。
 */
public class CoffinRenderer extends EntityRenderer<CoffinEntity> {
    /**
     * The texture is shared by all three models.
     */
    private static final ResourceLocation COFFIN_TEXTURE = ResourceLocation.fromNamespaceAndPath("nyxar", "textures/entity/coffin.png");
    private final CoffinWithoutLidModel withoutLidModel;
    private final CoffinClosedModel closedModel;
    private final CoffinOpenModel openModel;

    public CoffinRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.withoutLidModel = new CoffinWithoutLidModel(context.bakeLayer(CoffinModelLayers.COFFIN_WITHOUT_LID));
        this.closedModel = new CoffinClosedModel(context.bakeLayer(CoffinModelLayers.COFFIN_CLOSED));
        this.openModel = new CoffinOpenModel(context.bakeLayer(CoffinModelLayers.COFFIN_OPEN));
        this.shadowRadius = 0.6F;
    }

    @Override
    public void render(CoffinEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.isCarried()) return;
        // With no lid the lid flag is not consulted. Otherwise the open flag chooses between the
        // open and closed models.
        EntityModel<CoffinEntity> model = !entity.hasLid() ? withoutLidModel : entity.isLidOpen() ? openModel : closedModel;

        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        // The corpse is drawn only when something shows it: the lid is missing or open.
        if (entity.hasCorpse() && (!entity.hasLid() || entity.isLidOpen())) {
            poseStack.pushPose();
            // A lift of 0.08 raises the body onto the coffin floor.
            poseStack.translate(0.0D, 0.08D, 0.0D);
            // Here the owner's UUID is passed, so the skin is found by UUID first and by name only
            // as a fallback.
            CorpseRenderer.renderStoredBody(poseStack, buffer, packedLight,
                    entity.storedCorpseHasBonesVisual(), entity.storedCorpseHasManaDrainedVisual(),
                    CorpseRenderer.ownerSkin(entity.getStoredCorpseOwnerUuid(), entity.getStoredCorpseOwnerName()));
            if (entity.storedCorpseHasCrystalVisual()) {
                // 只同步了晶体种子：画出尸体身上的三颗晶体
                CorpseRenderer.renderAttachedCrystals(poseStack, buffer, IntStream.range(0, 3)
                        .mapToObj(index -> CorpseEntity.getCrystalNodeOffset(entity.getStoredCorpseCrystalSeed(), index)));
            }
            // The pop removes the corpse lift so the coffin model uses only the yaw turn.
            poseStack.popPose();
        }
        // 模型原点偏离棺材中心半格，先挪回中心再翻转成朝上
        poseStack.translate(0.0D, 0.0D, -0.5D);
        // The flip and the -1.501 offset follow the same convention as other entity models, which
        // are built upside down.
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
        poseStack.translate(0.0D, -1.501D, 0.0D);
        // A no-cull cutout render type keeps inner faces visible when looking into the coffin.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(COFFIN_TEXTURE));
        model.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(CoffinEntity entity) {
        return COFFIN_TEXTURE;
    }
}

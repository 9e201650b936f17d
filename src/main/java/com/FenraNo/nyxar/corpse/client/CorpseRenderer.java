/*
 * Draws corpse entities as a full player model lying on its back, and exposes static helpers that
 * the coffin renderer and the ritual book preview also call. render picks a pose: across the
 * carrier's chest or flat on the ground. It then hands off to renderStoredBody, which picks the
 * texture (bones or owner skin) and the tint (drained or fresh). renderLyingBody applies the
 * transform shared by every caller. Unharvested crystal nodes are drawn as shards in a second
 * pass. The static model is set only by the constructor, so every helper draws nothing until one
 * CorpseRenderer has been built.
 */
package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.phys.Vec3;

/**
 * 尸体：仰面躺着的玩家模型，穿着主人的皮肤。被抽干的尸体发灰，化为白骨后换成骷髅贴图，结晶后身上长着未被采下的晶体；
 * 搬运时横放在搬运者胸前的双臂上。棺材与仪式书的预览也用这里的身体。
 */
public class CorpseRenderer extends EntityRenderer<CorpseEntity> {
    private static final ResourceLocation BONES_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/skeleton/skeleton.png");
    /**
     * Vertex colours multiply the texture, so opaque white leaves the skin unchanged, while the
     * grey below scales each channel by 0x8C/0xFF, about 55%, to darken a drained body.
     */
    private static final int FRESH_TINT = 0xFFFFFFFF;
    private static final int DRAINED_TINT = 0xFF8C8C8C;

    /** Baked with the renderers; shared by the coffin renderer and the book preview. */
    private static PlayerModel<CorpseEntity> bodyModel;

    public CorpseRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Every construction overwrites the shared static model, so the static helpers use
        // whichever renderer was baked last.
        bodyModel = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false);
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(CorpseEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        if (entity.isCarried()) {
            // 跟随搬运者朝向，横躺在胸前
            poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
            poseStack.translate(0.0D, 0.85D, 0.45D);
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        } else {
            // 180 minus yaw is the usual turn so the model faces along the entity's yaw.
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        }
        renderStoredBody(poseStack, buffer, packedLight, entity.hasBonesVisual(), entity.hasManaDrainedVisual(),
                ownerSkin(null, entity.getOwnerName()));
        if (entity.hasCrystalVisual()) {
            // 晶体随尸体朝向转动，与镐子瞄准的位置一致（躺着时在身体的转向里转回尸体朝向）；搬运时随身体一起在胸前
            poseStack.pushPose();
            // When lying, the body pose is already turned by 180 - yaw, so adding 2*yaw - 180 nets
            // a turn of exactly yaw. For example, yaw 0 gives 180 then -180, netting 0, and yaw 90
            // gives 90 then 0, netting 90.
            poseStack.mulPose(Axis.YP.rotationDegrees(entity.isCarried() ? 0.0F : 2.0F * entityYaw - 180.0F));
            // Node indices run from 0 to the attached count minus one, and harvested nodes are
            // dropped, so only crystals still on the body are drawn.
            renderAttachedCrystals(poseStack, buffer, IntStream.range(0, entity.getAttachedCrystalNodeCount())
                    .filter(index -> !entity.isCrystalNodeHarvested(index)).mapToObj(entity::getCrystalNodeOffset));
            poseStack.popPose();
        }
        poseStack.popPose();
        // Called after the final pop so the base renderer's extras, such as the name tag, use the
        // untransformed pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** A corpse's body as it lies (also inside an open coffin), in its owner's skin until it is bones. */
    public static void renderStoredBody(PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean bones, boolean drained,
            ResourceLocation skin) {
        // The bones texture replaces the skin entirely, but the drained tint still applies on top
        // of it.
        renderLyingBody(poseStack, buffer, packedLight, bones ? BONES_TEXTURE : skin, drained ? DRAINED_TINT : FRESH_TINT);
    }

    /** The owner's skin as the client's player list knows it (by UUID, else by name), else the default skin. */
    public static ResourceLocation ownerSkin(@Nullable UUID ownerUuid, String ownerName) {
        // The skin is found in three steps: by UUID when one is given, then by name, then the
        // default skin. The corpse path passes a null UUID, so only the name lookup applies there.
        // An owner absent from the client's player list gets the default skin.
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) return DefaultPlayerSkin.getDefaultTexture();
        PlayerInfo info = ownerUuid == null ? null : connection.getPlayerInfo(ownerUuid);
        if (info == null) info = connection.getPlayerInfo(ownerName);
        return info == null ? DefaultPlayerSkin.getDefaultTexture() : info.getSkin().texture();
    }

    /** A mana crystal shard (the growths' shape and texture) at each crystal offset from the corpse. */
    public static void renderAttachedCrystals(PoseStack poseStack, MultiBufferSource buffer, Stream<Vec3> offsets) {
        // All shards share a single translucent buffer fetched once before the loop.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(ManaCrystalGrowthRenderer.CRYSTAL_TEXTURE));
        offsets.forEach(offset -> {
            poseStack.pushPose();
            // Each offset is measured from the corpse origin, and the shard sits 0.12 above it.
            poseStack.translate(offset.x, offset.y + 0.12D, offset.z);
            // The packed light is full block and sky light, so shards stay bright regardless of
            // the corpse's packedLight.
            ManaCrystalGrowthRenderer.drawCrystalShard(poseStack, vertexConsumer, 0.05F, 0.3F, 0.3F, LightTexture.pack(15, 15));
            poseStack.popPose();
        });
    }

    /** A body lying on its back, centred on the origin. */
    private static void renderLyingBody(PoseStack poseStack, MultiBufferSource buffer, int packedLight, ResourceLocation texture, int color) {
        // Before any CorpseRenderer exists there is no model, and the body is silently skipped.
        if (bodyModel == null) return;
        poseStack.pushPose();
        // The sequence lifts the body slightly, tips it -90 degrees about X so the standing model
        // lies down, and shifts it along the model's own vertical axis. It then mirrors it with
        // scale(-1,-1,1) and offsets it by -1.501, the standard setup for flipped entity models.
        poseStack.translate(0.0D, 0.13D, 0.0D);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        poseStack.translate(0.0D, -0.9D, 0.0D);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0D, -1.501D, 0.0D);
        bodyModel.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(texture)),
                packedLight, OverlayTexture.NO_OVERLAY, color);
        poseStack.popPose();
    }

    /**
     * Draws a small corpse seen from above at (x, y) of the book, turned by yaw (radians);
     * the passing trace tints it cyan. False when the body model is not baked yet.
     */
    public static boolean renderBookPreview(GuiGraphics graphics, int x, int y, float scale, float yaw, float traceStrength) {
        if (bodyModel == null) return false;
        // For traceStrength 0..1, each channel moves linearly from 255 toward 0x55, 0xD9 and 0xE6.
        // For example, at 0.5 the trace is 128, red is 255 - 128*170/255 = 170, and green is 255 -
        // 128*38/255 = 236.
        int trace = Math.round(traceStrength * 255.0F);
        int color = FastColor.ARGB32.color(255, 255 - trace * (255 - 0x55) / 255,
                255 - trace * (255 - 0xD9) / 255, 255 - trace * (255 - 0xE6) / 255);
        // At scale 1 one block spans 6 GUI pixels.
        float pixelsPerBlock = 6.0F * scale;

        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // The z of 50 lifts the figure in front of GUI elements drawn at lower depth.
        pose.translate(x, y, 50.0F);
        pose.scale(pixelsPerBlock, pixelsPerBlock, pixelsPerBlock);
        // Yaw spins the figure in the screen plane. The X turn then tips the lying body so it is
        // seen from above.
        pose.mulPose(Axis.ZP.rotation(yaw));
        pose.mulPose(Axis.XP.rotationDegrees(90.0F));
        renderLyingBody(pose, buffers, LightTexture.pack(15, 15), DefaultPlayerSkin.getDefaultTexture(), color);
        // The buffer is flushed here so the preview is drawn before the rest of the GUI continues.
        buffers.endBatch();
        pose.popPose();
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(CorpseEntity entity) {
        // This mirrors render's texture choice, bones first and then the owner skin by name.
        return entity.hasBonesVisual() ? BONES_TEXTURE : ownerSkin(null, entity.getOwnerName());
    }
}

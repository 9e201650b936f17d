/*
 * Draws a mana crystal growth entity from raw vertices. It builds a cluster of hexagonal shards,
 * each a tapering prism with a pyramid tip, plus four small fragments. Every offset, size, lean
 * and turn comes from hashFloat applied to the entity's crystal seed with a per-shard salt, so the
 * same seed always gives the same cluster and no per-entity render state is kept. Each shard is
 * drawn inside its own pushed pose so its transforms do not carry over to the next one.
 */
package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.crystal.ManaCrystalGrowthEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ManaCrystalGrowthRenderer extends EntityRenderer<ManaCrystalGrowthEntity> {

    static final ResourceLocation CRYSTAL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/block/mana_crystal.png");

    public ManaCrystalGrowthRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.22f;
    }

    @Override
    public void render(ManaCrystalGrowthEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // A packed light of (15, 15) is used instead of packedLight, so the crystal is drawn at
        // full brightness whatever the world light. packedLight only reaches super.render.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(CRYSTAL_TEXTURE));
        poseStack.pushPose();
        // The whole cluster turns by the seed mod 360 in degrees. floorMod keeps negative seeds in
        // 0..359.
        poseStack.mulPose(Axis.YP.rotationDegrees(Math.floorMod(entity.getCrystalSeed(), 360)));
        renderCluster(entity, poseStack, vertexConsumer, LightTexture.pack(15, 15));
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderCluster(ManaCrystalGrowthEntity entity, PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight) {
        // Long multiplication may overflow and wrap, which only changes which hash inputs come
        // out.
        long seed = entity.getCrystalSeed() * 341_873_128_712L;
        // Gives 5, 6 or 7 shards; seed 10, for example, gives 5 + 1 = 6.
        int shardCount = 5 + Math.floorMod(entity.getCrystalSeed(), 3);
        for (int shard = 0; shard < shardCount; shard++) {
            long shardSeed = seed + shard * 132_897_987_541L;
            float angle = hashFloat(shardSeed, 0) * 360.0f;
            // Shard 0 stays at the centre. The others sit 0.045 to 0.235 blocks out in the
            // direction of their angle.
            float distance = shard == 0 ? 0.0f : 0.045f + hashFloat(shardSeed, 1) * 0.19f;
            float angleRadians = (float) Math.toRadians(angle);
            float offsetX = (float) Math.cos(angleRadians) * distance;
            float offsetZ = (float) Math.sin(angleRadians) * distance;
            // Base height is 0.38 to 0.90. The centre shard is then made 1.3 times taller, shards
            // 1 and 2 are set to 0.9 and the rest to 0.68.
            float height = 0.38f + hashFloat(shardSeed, 2) * 0.52f;
            if (shard == 0) {
                height *= 1.30f;
            } else if (shard <= 2) {
                height *= 0.90f;
            } else {
                height *= 0.68f;
            }
            // Radius is 14% to 18.5% of the height, so short shards are also thin. The tip takes
            // 22% to 39% of the height, and leans range over ±14 degrees on each axis.
            float radius = height * (0.14f + hashFloat(shardSeed, 3) * 0.045f);
            float tipRatio = 0.22f + hashFloat(shardSeed, 4) * 0.17f;
            float leanX = (hashFloat(shardSeed, 5) - 0.5f) * 28.0f;
            float leanZ = (hashFloat(shardSeed, 6) - 0.5f) * 28.0f;
            float rotation = hashFloat(shardSeed, 7) * 360.0f;

            // The transforms run translate, then spin about Y, then lean about X and Z, so each
            // lean acts in the shard's own spun frame.
            poseStack.pushPose();
            poseStack.translate(offsetX, 0.0f, offsetZ);
            poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
            poseStack.mulPose(Axis.XP.rotationDegrees(leanX));
            poseStack.mulPose(Axis.ZP.rotationDegrees(leanZ));
            drawCrystalShard(poseStack, vertexConsumer, radius, height, tipRatio, packedLight);
            poseStack.popPose();
        }

        renderSmallFragments(entity, poseStack, vertexConsumer, packedLight);
    }

    private void renderSmallFragments(ManaCrystalGrowthEntity entity, PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight) {
        // Fragments use a different multiplier and step from the shards, so their values do not
        // line up with the shards' values. They sit 0.16 to 0.34 out, are 0.12 to 0.27 tall, tilt
        // up to ±20 degrees, and have a fixed 0.35 tip and 19% radius.
        long seed = entity.getCrystalSeed() * 91_815_541L;
        for (int fragment = 0; fragment < 4; fragment++) {
            long fragmentSeed = seed + fragment * 48_611L;
            float angle = hashFloat(fragmentSeed, 0) * 360.0f;
            float distance = 0.16f + hashFloat(fragmentSeed, 1) * 0.18f;
            float angleRadians = (float) Math.toRadians(angle);
            float offsetX = (float) Math.cos(angleRadians) * distance;
            float offsetZ = (float) Math.sin(angleRadians) * distance;
            float height = 0.12f + hashFloat(fragmentSeed, 2) * 0.15f;
            float radius = height * 0.19f;

            poseStack.pushPose();
            poseStack.translate(offsetX, 0.0f, offsetZ);
            poseStack.mulPose(Axis.YP.rotationDegrees(hashFloat(fragmentSeed, 3) * 360.0f));
            poseStack.mulPose(Axis.XP.rotationDegrees((hashFloat(fragmentSeed, 4) - 0.5f) * 40.0f));
            poseStack.mulPose(Axis.ZP.rotationDegrees((hashFloat(fragmentSeed, 5) - 0.5f) * 40.0f));
            drawCrystalShard(poseStack, vertexConsumer, radius, height, 0.35f, packedLight);
            poseStack.popPose();
        }
    }

    /**
     * Builds one shard standing at the current pose origin with its base at y=0. Six side quads
     * narrow from radius to 0.82 * radius up to bodyHeight, six tip faces meet at (0, height, 0),
     * and a hexagonal cap closes the base. For example, height 0.5 and tipRatio 0.3 give a body
     * 0.35 tall and a tip 0.15 tall.
     */
    static void drawCrystalShard(PoseStack poseStack, VertexConsumer vertexConsumer, float radius, float height, float tipRatio, int packedLight) {
        int sides = 6;
        float bodyHeight = height * (1.0f - tipRatio);
        float topRadius = radius * 0.82f;

        for (int side = 0; side < sides; side++) {
            // The modulo wraps side 5 back to corner 0, closing the ring.
            int next = (side + 1) % sides;
            float angle0 = (float) (Math.PI * 2.0d * side / sides);
            float angle1 = (float) (Math.PI * 2.0d * next / sides);

            float x0 = (float) Math.cos(angle0) * radius;
            float z0 = (float) Math.sin(angle0) * radius;
            float x1 = (float) Math.cos(angle1) * radius;
            float z1 = (float) Math.sin(angle1) * radius;
            float topX0 = (float) Math.cos(angle0) * topRadius;
            float topZ0 = (float) Math.sin(angle0) * topRadius;
            float topX1 = (float) Math.cos(angle1) * topRadius;
            float topZ1 = (float) Math.sin(angle1) * topRadius;

            // The normal points out through the middle of each side, with a small upward part
            // (0.12) for the body and a larger one (0.58) for the tip. The vectors are passed on
            // exactly as given.
            float normalAngle = (angle0 + angle1) * 0.5f;
            float normalX = (float) Math.cos(normalAngle);
            float normalZ = (float) Math.sin(normalAngle);

            // Colours cycle by side % 4, so sides 0 and 4, and 1 and 5, share a body colour. The
            // tips cycle by side % 3 instead.
            int bodyColor = switch (side % 4) {
                case 0 -> 0xffb893ff;
                case 1 -> 0xffd3b7ff;
                case 2 -> 0xff9771e8;
                default -> 0xffc39fff;
            };
            drawQuad(poseStack, vertexConsumer,
                    x0, 0.0f, z0,
                    x1, 0.0f, z1,
                    topX1, bodyHeight, topZ1,
                    topX0, bodyHeight, topZ0,
                    normalX, 0.12f, normalZ,
                    bodyColor,
                    packedLight);

            int tipColor = switch (side % 3) {
                case 0 -> 0xffffeaff;
                case 1 -> 0xffe3caff;
                default -> 0xffc9a8ff;
            };
            drawTriangle(poseStack, vertexConsumer,
                    topX0, bodyHeight, topZ0,
                    topX1, bodyHeight, topZ1,
                    0.0f, height, 0.0f,
                    normalX, 0.58f, normalZ,
                    tipColor,
                    packedLight);
        }

        drawCrystalBottom(poseStack, vertexConsumer, radius, packedLight);
    }

    private static void drawQuad(PoseStack poseStack, VertexConsumer vertexConsumer,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float x3, float y3, float z3,
            float normalX, float normalY, float normalZ,
            int color,
            int packedLight) {
        // UVs map the whole texture onto each quad, with v=1 along the lower edge and v=0 along
        // the upper edge.
        vertexConsumer.addVertex(poseStack.last().pose(), x0, y0, z0)
                .setColor(color)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
        vertexConsumer.addVertex(poseStack.last().pose(), x1, y1, z1)
                .setColor(color)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
        vertexConsumer.addVertex(poseStack.last().pose(), x2, y2, z2)
                .setColor(color)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
        vertexConsumer.addVertex(poseStack.last().pose(), x3, y3, z3)
                .setColor(color)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
    }

    private static void drawTriangle(PoseStack poseStack, VertexConsumer vertexConsumer,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float normalX, float normalY, float normalZ,
            int color,
            int packedLight) {
        vertexConsumer.addVertex(poseStack.last().pose(), x0, y0, z0)
                .setColor(color)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
        vertexConsumer.addVertex(poseStack.last().pose(), x1, y1, z1)
                .setColor(color)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
        // The apex is white, so each tip face blends from its tip colour to white at the point.
        vertexConsumer.addVertex(poseStack.last().pose(), x2, y2, z2)
                .setColor(0xffffffff)
                .setUv(0.5f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
        // 重复尖端顶点，把三角形补成四边形以适配四边形渲染格式
        vertexConsumer.addVertex(poseStack.last().pose(), x2, y2, z2)
                .setColor(0xffffffff)
                .setUv(0.5f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), normalX, normalY, normalZ);
    }

    private static void drawCrystalBottom(PoseStack poseStack, VertexConsumer vertexConsumer, float radius, int packedLight) {
        // 0.8660254 is sin 60°. The two quads are the halves of a hexagon split along the X axis.
        // Its corners match the base corners of the side quads, and it sits 0.001 above the base
        // with its normal facing down.
        float diagonal = radius * 0.8660254f;
        drawQuad(poseStack, vertexConsumer,
                -radius, 0.001f, 0.0f,
                -radius * 0.5f, 0.001f, -diagonal,
                radius * 0.5f, 0.001f, -diagonal,
                radius, 0.001f, 0.0f,
                0.0f, -1.0f, 0.0f,
                0xff7652c7,
                packedLight);
        drawQuad(poseStack, vertexConsumer,
                radius, 0.001f, 0.0f,
                radius * 0.5f, 0.001f, diagonal,
                -radius * 0.5f, 0.001f, diagonal,
                -radius, 0.001f, 0.0f,
                0.0f, -1.0f, 0.0f,
                0xff7652c7,
                packedLight);
    }

    // 由种子与盐派生 [0, 1] 区间内的确定性伪随机数
    private float hashFloat(long seed, int salt) {
        // The seed and salt go through xor-shift and multiply mixing steps, and only the low 24
        // bits are kept.
        long value = seed + salt * -7046029254386353131L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        // 16,777,215 is 2^24 - 1, the mask's largest value, so the result covers 0.0 to 1.0
        // inclusive.
        return (value & 0xFFFFFFL) / 16_777_215.0f;
    }

    @Override
    public ResourceLocation getTextureLocation(ManaCrystalGrowthEntity entity) {
        return CRYSTAL_TEXTURE;
    }
}

/*
 * Defines and draws a fixed 3D model of a coffin with no lid, built from boxes in Minecraft's
 * model-part system. createBodyLayer builds two root parts, the walls ("COFFIN") and the floor
 * ("bottom"). The constructor looks these up by name and renderToBuffer draws both. setupAnim is
 * empty, so the shape never moves.
 */
package com.FenraNo.nyxar.corpse.coffin.client;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The wall and floor geometry matches the open-lid coffin model box for box; only the lid part is
 * left out.
 */
public class CoffinWithoutLidModel extends EntityModel<CoffinEntity> 
{
	private final ModelPart coffin;
	private final ModelPart bottom;
	
	/**
	 * The names must match the ones used in createBodyLayer, or getChild fails when the model is
	 * baked.
	 */
	public CoffinWithoutLidModel(ModelPart root) {
        coffin = root.getChild("COFFIN");
        bottom = root.getChild("bottom");
	}

	/**
	 * Units are model pixels, 16 to a block, with y pointing down. The pose offset of 24 puts the
	 * floor's base at y 24, and the walls sit above it from y 17 to 23.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Head board, 9 wide at z -2.6, and foot board, 10.295 wide at z 28.4. The side boards are
		// in two groups, angled 0.0873 and 0.2618 radians (about 5 and 15 degrees), so the sides
		// bend outward near z 7.
		PartDefinition COFFIN = partdefinition.addOrReplaceChild("COFFIN", CubeListBuilder.create().texOffs(126, 28).addBox(-1.9F, -7.0F, -2.6F, 9.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(116, 82).addBox(-2.645F, -7.001F, 28.4F, 10.295F, 6.001F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(-2.5F, 24.0F, -21.25F));

		PartDefinition group2 = COFFIN.addOrReplaceChild("group2", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

		PartDefinition cube_r1 = group2.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(80, 32).addBox(-1.0F, -6.0F, 0.0F, 1.0F, 6.0F, 22.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.5F, -1.0F, 7.0F, 0.0F, 0.0873F, 0.0F));

		PartDefinition cube_r2 = group2.addOrReplaceChild("cube_r2", CubeListBuilder.create().texOffs(0, 116).addBox(-0.95F, -6.0F, -0.08F, 1.0F, 6.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, -1.0F, -2.25F, 0.0F, -0.2618F, 0.0F));

		PartDefinition group4 = COFFIN.addOrReplaceChild("group4", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

		PartDefinition cube_r3 = group4.addOrReplaceChild("cube_r3", CubeListBuilder.create().texOffs(84, 0).addBox(0.0F, -6.0F, 0.0F, 1.0F, 6.0F, 22.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(8.5F, -1.0F, 7.0F, 0.0F, -0.0873F, 0.0F));

		PartDefinition cube_r4 = group4.addOrReplaceChild("cube_r4", CubeListBuilder.create().texOffs(22, 116).addBox(-0.05F, -6.0F, -0.08F, 1.0F, 6.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.0F, -1.0F, -2.25F, 0.0F, 0.2618F, 0.0F));

		// Floor slab 9 by 31 at y 23 to 24. Its thickness of 1.002 and its top at -1.001 keep its
		// faces off the planes of the wall boxes.
		PartDefinition bottom = partdefinition.addOrReplaceChild("bottom", CubeListBuilder.create().texOffs(0, 32).addBox(-1.9F, -1.001F, -2.6F, 9.0F, 1.002F, 31.0F, new CubeDeformation(0.0F))
		.texOffs(84, 28).addBox(-2.645F, -1.0F, 28.4F, 10.295F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(-2.5F, 24.0F, -21.25F));

		PartDefinition group5 = bottom.addOrReplaceChild("group5", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

		PartDefinition cube_r5 = group5.addOrReplaceChild("cube_r5", CubeListBuilder.create().texOffs(44, 116).addBox(-2.05F, -1.0F, -0.08F, 3.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.0F, 0.0F, -2.25F, 0.0F, 0.2618F, 0.0F));

		PartDefinition cube_r6 = group5.addOrReplaceChild("cube_r6", CubeListBuilder.create().texOffs(0, 93).addBox(-2.0F, -1.008F, 0.0F, 3.0F, 1.005F, 22.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(8.5F, 0.0F, 7.0F, 0.0F, -0.0873F, 0.0F));

		PartDefinition group = bottom.addOrReplaceChild("group", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

		PartDefinition cube_r7 = group.addOrReplaceChild("cube_r7", CubeListBuilder.create().texOffs(116, 60).addBox(-0.95F, -1.0F, -0.08F, 3.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 0.0F, -2.25F, 0.0F, -0.2618F, 0.0F));

		PartDefinition cube_r8 = group.addOrReplaceChild("cube_r8", CubeListBuilder.create().texOffs(50, 93).addBox(-1.0F, -1.002F, 0.0F, 3.0F, 1.005F, 22.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.5F, 0.0F, 7.0F, 0.0F, 0.0873F, 0.0F));
		
		// The 256 by 256 texture size must match the texture the renderer binds, or the texOffs
		// UVs will point at the wrong areas.
		return LayerDefinition.create(meshdefinition, 256, 256);
	}

    /**
     * Nothing is animated; the pose from createBodyLayer is used as it stands.
     */
    @Override
    public void setupAnim(CoffinEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /**
     * Only the walls and the floor are drawn, each with its nested side boards.
     */
    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
		coffin.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		bottom.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}

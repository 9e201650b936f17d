// Stand-in for Minecraft's PlayerModel (not the real game): the player's arm and sleeve parts the mod's mixin poses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Only the arms and sleeves exist and render, setupAnim leaves them unposed and slim is ignored,
 * unlike the game's model, which poses and draws the whole body.
 */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightSleeve;
    public final ModelPart leftSleeve;

    public PlayerModel(ModelPart root, boolean slim) {
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightSleeve = root.getChild("right_sleeve");
        this.leftSleeve = root.getChild("left_sleeve");
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                               int color) {
        rightArm.render(poseStack, consumer, packedLight, packedOverlay, color);
        leftArm.render(poseStack, consumer, packedLight, packedOverlay, color);
        rightSleeve.render(poseStack, consumer, packedLight, packedOverlay, color);
        leftSleeve.render(poseStack, consumer, packedLight, packedOverlay, color);
    }
}

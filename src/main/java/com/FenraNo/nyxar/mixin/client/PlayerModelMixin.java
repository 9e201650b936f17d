/*
 * After vanilla setupAnim, overrides the arm pose of players the client sees carrying a coffin or
 * a corpse. The coffin check comes first and returns, so a player flagged for both gets the coffin
 * pose. Each pose sets fixed rotations on both arms, mirrored between left and right, then copies
 * them to the sleeves.
 */
package com.FenraNo.nyxar.mixin.client;

import com.FenraNo.nyxar.corpse.client.ClientCorpseCarryLookup;
import com.FenraNo.nyxar.corpse.coffin.client.ClientCoffinCarryLookup;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public class PlayerModelMixin {

    /**
     * At TAIL these rotations overwrite the walk and swing angles vanilla just computed for this
     * frame.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void nyxar$burdenPose(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // setupAnim is declared for any LivingEntity, but both carry lookups take a Player, so
        // other entities are left alone.
        if (!(entity instanceof Player)) {
            return;
        }

        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        Player player = (Player) entity;
        if (ClientCoffinCarryLookup.isCarryingCoffin(player)) {
            applyCoffinCarryPose(model);
            return;
        }

        if (!ClientCorpseCarryLookup.isCarryingCorpse(player)) {
            return;
        }

        applyCorpseCarryPose(model);
    }

    private void applyCorpseCarryPose(PlayerModel<?> model) {
        // Lift both arms to cradle the body while carrying.
        model.rightArm.xRot = (float) Math.toRadians(-34.0);
        model.rightArm.yRot = (float) Math.toRadians(-20.0);
        model.rightArm.zRot = (float) Math.toRadians(8.0);

        model.leftArm.xRot = (float) Math.toRadians(-34.0);
        model.leftArm.yRot = (float) Math.toRadians(20.0);
        model.leftArm.zRot = (float) Math.toRadians(-8.0);

        // Sleeves are separate parts. Any copy vanilla made ran before these rotations, so without
        // copying again the outer skin layer would lag behind the posed arms.
        model.rightSleeve.copyFrom(model.rightArm);
        model.leftSleeve.copyFrom(model.leftArm);
    }

    private void applyCoffinCarryPose(PlayerModel<?> model) {
        // The pitch is positive here and negative in the corpse pose, so the arms tilt the
        // opposite way; yaw and roll are also mirrored.
        model.rightArm.xRot = (float) Math.toRadians(38.0);
        model.rightArm.yRot = (float) Math.toRadians(17.0);
        model.rightArm.zRot = (float) Math.toRadians(18.0);

        model.leftArm.xRot = (float) Math.toRadians(38.0);
        model.leftArm.yRot = (float) Math.toRadians(-17.0);
        model.leftArm.zRot = (float) Math.toRadians(-18.0);

        model.rightSleeve.copyFrom(model.rightArm);
        model.leftSleeve.copyFrom(model.leftArm);
    }
}

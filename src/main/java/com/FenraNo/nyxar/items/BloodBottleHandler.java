/*
 * Turns a glass bottle into a blood bottle when a server-side player right-clicks with the bottle
 * in the main hand and the knife item in the off hand. Outside creative mode each conversion costs
 * one bottle, one point of knife durability and 8 points of health. The knife's 20-tick item
 * cooldown throttles repeat use. The event is cancelled both on success and while the knife is
 * cooling down, so the bottle's own right-click use does not run as well.
 */
package com.FenraNo.nyxar.items;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "nyxar", bus = EventBusSubscriber.Bus.GAME)
public final class BloodBottleHandler {
    private static final int COOLDOWN_TICKS = 20; // 1 秒
    private static final float PLAYER_DAMAGE = 8.0f; // 4 颗心

    private BloodBottleHandler() {
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // The off-hand pass of the same click is ignored, because the bottle is always read from
        // the main hand below.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Client-side events return here without cancelling, so only the server performs the
        // conversion.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack bottleStack = player.getMainHandItem();
        ItemStack knifeStack = player.getOffhandItem();
        if (!bottleStack.is(Items.GLASS_BOTTLE)) {
            return;
        }

        if (!knifeStack.is(ModItems.KNIFE.get())) {
            return;
        }

        // While the knife is cooling down, the click is swallowed with FAIL and nothing is
        // consumed, drawn or damaged.
        if (player.getCooldowns().isOnCooldown(ModItems.KNIFE.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Creative players skip every cost but still receive the bottle and the cooldown.
        if (!player.getAbilities().instabuild) {
            bottleStack.shrink(1);
            knifeStack.hurtAndBreak(1, player, EquipmentSlot.OFFHAND);
            player.hurt(player.damageSources().generic(), PLAYER_DAMAGE);
        }

        ItemStack bloodBottle = new ItemStack(ModItems.BLOOD_BOTTLE.get());
        // If the inventory is full, the blood bottle is dropped at the player rather than lost.
        if (!player.getInventory().add(bloodBottle)) {
            player.drop(bloodBottle, false);
        }

        player.getCooldowns().addCooldown(ModItems.KNIFE.get(), COOLDOWN_TICKS);
        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.PLAYER_HURT,
                SoundSource.PLAYERS,
                0.7F,
                1.1F
        );
        player.swing(InteractionHand.MAIN_HAND, true);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}

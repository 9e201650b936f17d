/*
 * Lets a right-click with a pickaxe, in the air or on a block, harvest crystals from a nearby
 * corpse on the server. Candidates are corpses within 6 blocks that are crystallized, not buried
 * and still have crystals. If any accepts the harvest, the event is cancelled with CONSUME so the
 * normal use of the item or block does not also happen.
 */
package com.FenraNo.nyxar.corpse;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.PickaxeItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "nyxar")
public class CorpseCrystalHarvestEvents {
  @SubscribeEvent
  public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
    if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
      return;
    }
    if (!(event.getItemStack().getItem() instanceof PickaxeItem)) {
      return;
    }
    if (tryHarvestNearest(level, player, event.getHand())) {
      event.setCanceled(true);
      event.setCancellationResult(InteractionResult.CONSUME);
    }
  }

  @SubscribeEvent
  public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
    if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
      return;
    }
    // For block clicks, the item is read from the hand that fired the event.
    if (!(player.getItemInHand(event.getHand()).getItem() instanceof PickaxeItem)) {
      return;
    }
    if (tryHarvestNearest(level, player, event.getHand())) {
      event.setCanceled(true);
      event.setCancellationResult(InteractionResult.CONSUME);
    }
  }

  private static boolean tryHarvestNearest(ServerLevel level, ServerPlayer player, InteractionHand hand) {
    // The box is the player's bounding box grown by 6 blocks on every side, so corpses in reach
    // above or below count too.
    var corpses = level.getEntitiesOfClass(
        CorpseEntity.class,
        player.getBoundingBox().inflate(6.0),
        entity -> entity.getStage() == CorpseStage.CRYSTALLIZED && !entity.isBuriedState() && entity.hasUnharvestedCrystals()
    );

    // The list is not sorted by distance. The first corpse, in the order the level returns them,
    // that accepts the harvest ends the search.
    for (CorpseEntity corpse : corpses) {
      if (corpse.tryHarvestCrystal(player, hand, true)) {
        return true;
      }
    }
    return false;
  }
}

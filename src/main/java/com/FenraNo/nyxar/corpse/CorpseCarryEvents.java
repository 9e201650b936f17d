/*
 * Enforces corpse carrying on the server, once per player tick after the player updates. The
 * corpse is dropped when the player dies, turns spectator, changes hotbar slot or gets anything
 * into either hand. Stale state is cleared when the carried entity is gone. While carrying,
 * horizontal movement is slowed. Logging out or changing dimension also ends the carry.
 */
package com.FenraNo.nyxar.corpse;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "nyxar")
public class CorpseCarryEvents {
  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    if (!CorpseCarryManager.isCarrying(player)) {
      return;
    }

    Integer corpseId = CorpseCarryManager.getCarriedCorpseId(player);
    // When the corpse entity no longer exists there is nothing to drop, so only the manager's
    // state is cleared.
    if (corpseId == null || !(player.level().getEntity(corpseId) instanceof CorpseEntity corpse) || corpse.isRemoved()) {
      CorpseCarryManager.clear(player);
      return;
    }

    if (!player.isAlive() || player.isSpectator()) {
      CorpseCarryManager.stopCarrying(player, true);
      return;
    }

    if (CorpseCarryManager.shouldDrop(player)) {
      CorpseCarryManager.stopCarrying(player, true);
      return;
    }

    Vec3 velocity = player.getDeltaMovement();
    // Horizontal speed is cut to 88% every tick and vertical speed is left alone, so jumping and
    // falling are unaffected. Example: an x speed of 0.2 becomes 0.176.
    player.setDeltaMovement(velocity.x * 0.88, velocity.y, velocity.z * 0.88);
  }

  @SubscribeEvent
  public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      // stopCarrying does nothing for a player who is not carrying, so this is harmless on an
      // ordinary logout.
      CorpseCarryManager.stopCarrying(player, true);
    }
  }

  @SubscribeEvent
  public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      CorpseCarryManager.stopCarrying(player, true);
    }
  }
}

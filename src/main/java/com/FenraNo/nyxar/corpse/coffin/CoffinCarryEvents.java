/*
 * Enforces the server-side rules of carrying a coffin each tick, working with CoffinCarryManager's
 * per-player state. Each tick for a carrying player it drops stale state for a missing coffin,
 * drops the coffin when the player dies, becomes a spectator, changes hotbar slot or fills a hand,
 * and otherwise slows the player. Logging out and changing dimension also end the carry.
 */
package com.FenraNo.nyxar.corpse.coffin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "nyxar")
public class CoffinCarryEvents {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Carry state is kept only for ServerPlayer, so client-side player ticks are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!CoffinCarryManager.isCarrying(player)) return;

        Integer coffinId = CoffinCarryManager.getCarriedCoffinId(player);
        // If the coffin entity is gone, only the map entries are cleared, because there is no
        // entity left to drop.
        if (coffinId == null || !(player.level().getEntity(coffinId) instanceof CoffinEntity coffin) || coffin.isRemoved()) {
            CoffinCarryManager.clear(player);
            return;
        }

        // A dead or spectating player drops the coffin in front instead of keeping it attached.
        if (!player.isAlive() || player.isSpectator()) {
            CoffinCarryManager.stopCarrying(player, true);
            return;
        }

        // Switching the selected hotbar slot or holding any item in either hand counts as letting
        // go.
        if (CoffinCarryManager.shouldDrop(player)) {
            CoffinCarryManager.stopCarrying(player, true);
            return;
        }

        // Carrying a coffin slows horizontal movement
        Vec3 motion = player.getDeltaMovement();
        // Horizontal speed is scaled every tick, e.g. an x speed of 0.2 becomes 0.148, while
        // vertical speed is left alone so jumping and falling are unaffected.
        player.setDeltaMovement(motion.x * 0.74, motion.y, motion.z * 0.74);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Dropping on logout keeps the coffin in the world and removes the player's entries
            // from the static maps.
            CoffinCarryManager.stopCarrying(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The carry is ended whenever the player changes dimension.
            CoffinCarryManager.stopCarrying(player, true);
        }
    }
}

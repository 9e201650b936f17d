/*
 * Connects the mod's server-side managers to game events. At the end of each server tick, every
 * level is advanced through ghost, floating item pickup, blood, explosion, darkness expiry, rain
 * and corpse drain ticks, in that fixed order. A server stop empties in-memory ghost, chalk,
 * barrier, darkness and floating item state. A login pushes that state, plus blood and corpse
 * ritual data, mana and progress, to the joining player. It also handles sneak-using a water
 * bucket on a ritual ghost, ticks each player's mana, and copies mana and progress across clones
 * that are not deaths.
 */
package com.FenraNo.nyxar.events;

import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.DarknessZoneManager;
import com.FenraNo.nyxar.common.data.FloatingItemData;
import com.FenraNo.nyxar.common.data.RitualGhostData;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketSyncFloatingItems;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.blood.BloodRitualManager;
import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellManager;
import com.FenraNo.nyxar.rituals.rain.RainRitualManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "nyxar")
public class ModEvents {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // getAllLevels covers every dimension, so each manager is ticked once per level on every
        // server tick.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            RitualGhostManager.tickGhosts(level);
            FloatingItemData.tickPickup(level);
            BloodRitualManager.tick(level);
            ExplosionSpellManager.tick(level);
            DarknessZoneManager.tickExpire(level);
            RainRitualManager.tick(level);
            com.FenraNo.nyxar.rituals.corpse.CorpseDrainRitualManager.tick(level);
        }
    }

    // A stopped server leaves nothing in memory: the next world opened in the same game starts from its own save.
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        RitualGhostManager.getAll().clear();
        RitualGhostData.clear();
        // Chalk is the only store here cleared through a level, the overworld; the other stores
        // are cleared without one.
        com.FenraNo.nyxar.common.data.ChalkData.clearAll(event.getServer().overworld());
        BarrierData.clear();
        DarknessZoneManager.clear();
        FloatingItemData.clear();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            RitualGhostManager.syncTo(sp);
            com.FenraNo.nyxar.common.data.ChalkData.syncToPlayer(sp);
            BarrierData.syncToPlayer(sp);
            DarknessZoneManager.syncToPlayer(sp);
            com.FenraNo.nyxar.rituals.blood.BloodRitualManager.syncToPlayer(sp);
            com.FenraNo.nyxar.rituals.corpse.CorpseDrainRitualManager.syncToPlayer(sp);
            com.FenraNo.nyxar.mana.PlayerManaManager.sync(sp);
            com.FenraNo.nyxar.progression.PlayerProgressManager.sync(sp);
            // The floating item map is copied into a new HashMap, so the packet holds its own map
            // rather than the live one.
            var pkt = new PacketSyncFloatingItems(new java.util.HashMap<>(FloatingItemData.getAll()));
            ModNetworking.sendToPlayer(sp, pkt);
        }
    }

    // Sneak-right-clicking a ghost with a water bucket satisfies its water bucket activator and starts the water fill.
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void onRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.isShiftKeyDown()) return;
        net.minecraft.world.InteractionHand usedHand = event.getHand();
        net.minecraft.world.item.ItemStack handStack = sp.getItemInHand(usedHand);
        // Only a water bucket in the hand that made this click passes, whether that is the main
        // hand or the off hand.
        if (!handStack.is(net.minecraft.world.item.Items.WATER_BUCKET)) return;

        net.minecraft.core.BlockPos clickedPos = event.getPos();
        com.FenraNo.nyxar.rituals.RitualGhostInstance ghost = RitualGhostManager.findGhostAtBlock(clickedPos);
        if (ghost == null) return;
        // The ghost must list the water bucket activator; a ghost without it lets the click behave
        // normally.
        if (!RitualGhostManager.hasActivator(ghost, "water_bucket_interact")) return;

        // The same key string is passed to both canManualActivate and satisfyActivatorAndTryStart.
        String activatorKey = "water_bucket_interact:null";
        if (!RitualGhostManager.canManualActivate(level, ghost, activatorKey)) return;

        // Cancelling and denying both block and item use stops the bucket from placing water and
        // the clicked block from reacting, and CONSUME is reported as the result. HIGHEST priority
        // lets this run before other listeners of this event.
        event.setCanceled(true);
        event.setUseBlock(net.neoforged.neoforge.common.util.TriState.FALSE);
        event.setUseItem(net.neoforged.neoforge.common.util.TriState.FALSE);
        event.setCancellationResult(net.minecraft.world.InteractionResult.CONSUME);

        // Outside creative mode the water bucket becomes an empty bucket in the same hand; with
        // instabuild the water bucket is kept.
        if (!sp.getAbilities().instabuild) {
            sp.setItemInHand(usedHand, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BUCKET));
        }

        // The interacting player is recorded before the water fill starts and before the activator
        // is satisfied.
        ghost.lastInteractingPlayer = sp.getUUID();
        RainRitualManager.startWaterFill(level, ghost);
        RitualGhostManager.satisfyActivatorAndTryStart(level, ghost, activatorKey);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Only server players reach the mana tick, once per player tick.
            com.FenraNo.nyxar.mana.PlayerManaManager.tick(sp);
        }
    }

    // Carry mana and progression over when the player is cloned without dying.
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Death clones return here, so mana and progress are copied only when the clone is not a
        // death.
        if (event.isWasDeath()) return;
        if (event.getOriginal() instanceof ServerPlayer oldSp && event.getEntity() instanceof ServerPlayer newSp) {
            com.FenraNo.nyxar.mana.PlayerManaManager.copyFrom(oldSp, newSp);
            com.FenraNo.nyxar.progression.PlayerProgressManager.copyFrom(oldSp, newSp);
        }
    }
}

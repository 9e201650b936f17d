/*
 * Lets players fill ritual ghost pixels by right-clicking, on the server and with the main hand.
 * The hit point's X and Z inside the block are mapped onto a 16 by 16 grid, the ghost covering
 * that cell is looked up, and the template's pixel type selects the handler. Corpse pixels take or
 * release the player's carried corpse, and item pixels take or return a required item stack. A
 * sneak-click empties a pixel, a plain click fills an empty one, and each change is stored on the
 * ghost and broadcast.
 */
package com.FenraNo.nyxar.events;

import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualPixelType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "nyxar")
public class RitualPixelClickHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide) return;
        // Only the main hand is handled, so an off-hand firing of the same click does nothing
        // here.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockHitResult hitResult = event.getHitVec();
        BlockPos block = hitResult.getBlockPos();
        Vec3 hitVec = hitResult.getLocation();

        // Only the horizontal offset inside the block is used; the hit's Y is ignored.
        double hx = hitVec.x - block.getX();
        double hz = hitVec.z - block.getZ();
        // Hits outside the block's unit square, including exactly on its far edges at 1.0, are
        // dropped.
        if (hx < 0 || hz < 0 || hx >= 1 || hz >= 1) return;

        // Example: hx 0.53 gives (int)8.48 = 8; the clamp keeps both values within 0..15.
        int localPx = Math.min(15, Math.max(0, (int)(hx * 16)));
        int localPz = Math.min(15, Math.max(0, (int)(hz * 16)));

        RitualGhostManager.GhostHit ghostHit = RitualGhostManager.getGhostAt(block, localPx, localPz);
        if (ghostHit == null) return;

        RitualGhostInstance ghost = ghostHit.ghost();
        int pixelIndex = ghostHit.index();
        // The template is indexed by the ghost-wide pixel coordinates from the hit, while
        // pixelIndex is the key into the placed maps.
        RitualPixelType pt = ghost.template.parsedPixels[ghostHit.globalPixelX()][ghostHit.globalPixelZ()];
        if (pt == null) return;

        // Types other than corpse and item leave the event uncancelled, so normal interaction
        // proceeds.
        if ("corpse".equals(pt.type)) {
            handleCorpsePixel(level, player, ghost, pixelIndex, block, hitVec);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        } else if ("item".equals(pt.type)) {
            handleItemPixel(level, player, event.getHand(), ghost, pixelIndex, pt, block);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    private static void handleCorpsePixel(ServerLevel level, ServerPlayer player, RitualGhostInstance ghost, int pixelIndex, BlockPos block, Vec3 hitVec) {
        // Sneaking unlinks the corpse from this pixel and broadcasts the cleared pixel; the corpse
        // entity itself is not moved.
        if (player.isShiftKeyDown()) {
            java.util.UUID corpseUuid = ghost.placedCorpses.remove(pixelIndex);
            if (corpseUuid != null) {
                RitualGhostManager.broadcastCorpsePixel(level, ghost, pixelIndex, new java.util.UUID(0, 0));
                level.playSound(null, block, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 0.8f, 0.7f);
            }
            return;
        }
        // A filled pixel ignores plain clicks, so a second corpse cannot replace the first.
        if (ghost.placedCorpses.containsKey(pixelIndex)) return;

        Integer carriedId = com.FenraNo.nyxar.corpse.CorpseCarryManager.getCarriedCorpseId(player);
        if (carriedId == null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("Carry a corpse first."), true);
            return;
        }

        // If the carried id no longer resolves to a CorpseEntity, nothing happens and the carry
        // state is kept.
        net.minecraft.world.entity.Entity ent = level.getEntity(carriedId);
        if (ent instanceof com.FenraNo.nyxar.corpse.CorpseEntity corpse) {
            // The carry is released and the corpse is made visible, subject to gravity and physics
            // again, before it is moved.
            com.FenraNo.nyxar.corpse.CorpseCarryManager.clear(player);
            corpse.hurtMarked = true;
            corpse.hasImpulse = true;
            corpse.setCarried(false);
            corpse.setCarrierUuidString("");
            corpse.setInvisible(false);
            corpse.setNoGravity(false);
            corpse.noPhysics = false;
            corpse.setDeltaMovement(Vec3.ZERO);
            // Y is the block's Y plus 1.02, just above the top face, at the clicked X and Z,
            // facing the player's yaw.
            corpse.moveTo(hitVec.x, block.getY() + 1.02, hitVec.z, player.getYRot(), 0.0f);
            ghost.placedCorpses.put(pixelIndex, corpse.getUUID());
            ghost.lastInteractingPlayer = player.getUUID();
            RitualGhostManager.broadcastCorpsePixel(level, ghost, pixelIndex, corpse.getUUID());
            level.playSound(null, block, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.9f, 0.65f);
            level.playSound(null, block, SoundEvents.SOUL_SAND_PLACE, SoundSource.BLOCKS, 0.7f, 0.55f);
        }
    }

    private static void handleItemPixel(ServerLevel level, ServerPlayer player, InteractionHand hand, RitualGhostInstance ghost, int pixelIndex, RitualPixelType pt, BlockPos block) {
        ItemStack held = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            ItemStack removed = ghost.placedItems.remove(pixelIndex);
            if (removed != null) {
                // The removed stack goes back to the inventory, or is dropped by the player if it
                // does not fit.
                if (!player.getInventory().add(removed)) player.drop(removed, false);
                RitualGhostManager.broadcastItemPixel(level, ghost, pixelIndex, ItemStack.EMPTY);
                level.playSound(null, block, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 1.0f);
            }
            return;
        }
        if (ghost.placedItems.containsKey(pixelIndex)) return;

        ResourceLocation rl = ResourceLocation.tryParse(pt.item);
        // An item id in the template that cannot be parsed makes the pixel unusable.
        if (rl == null) return;
        Item needItem = BuiltInRegistries.ITEM.get(rl);
        // A count of zero or below means one item; a count of 4 needs at least 4 of the exact item
        // in hand.
        int required = pt.count <= 0 ? 1 : pt.count;
        if (held.getItem() != needItem || held.getCount() < required) return;

        // The held stack shrinks in place, and a new stack of exactly the required count is
        // stored, so any surplus stays with the player.
        held.shrink(required);
        ItemStack placed = new ItemStack(needItem, required);
        ghost.placedItems.put(pixelIndex, placed);
        ghost.lastInteractingPlayer = player.getUUID();
        RitualGhostManager.broadcastItemPixel(level, ghost, pixelIndex, placed);
        level.playSound(null, block, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
    }
}

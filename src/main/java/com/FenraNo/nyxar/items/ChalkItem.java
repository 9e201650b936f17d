/*
 * A chalk item that, when used on a block on the server, marks one cell of a 16x16 grid on the
 * space above that block in its fixed RGB colour. A click first tries to feed the chalk into a
 * ritual ghost that covers that cell. If the ghost's template asks for this exact item at that
 * cell and the slot is still empty, the required count moves from the hand into the ghost and is
 * broadcast. Otherwise the cell is written through ChalkData, but only when the player may own it;
 * the interaction is then recorded with RitualGhostManager and the chalk loses one durability.
 */
package com.FenraNo.nyxar.items;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualPixelType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ChalkItem extends Item {

    /**
     * Packed 0xRRGGBB value stored in each PixelData this chalk writes; ModItems passes 0xFFFFFF
     * and 0xFF0000.
     */
    private final int color; // RGB 颜色值

    public ChalkItem(Properties properties, int color) {
        super(properties);
        this.color = color;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS; // 客户端不处理
        }

        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;

        InteractionHand hand = context.getHand();
        BlockPos clickedPos = context.getClickedPos();
        // 在点击方块上方一格绘制（即画在方块顶面）
        BlockPos drawPos = clickedPos.above();
        BlockPos chalkPos = drawPos;

        // 计算点击位置在方块表面上的相对坐标 (0-1)
        double hitX = context.getClickLocation().x - clickedPos.getX();
        double hitZ = context.getClickLocation().z - clickedPos.getZ();

        // 映射到 16x16 像素网格 (0-15)
        int x = Math.min(15, Math.max(0, (int) (hitX * 16)));
        int z = Math.min(15, Math.max(0, (int) (hitZ * 16)));

        // 优先尝试将粉笔作为仪式物品放入进行中的仪式
        RitualGhostManager.GhostHit hit = RitualGhostManager.getGhostAt(chalkPos, x, z);
        // A ghost hit the ritual does not accept falls through to normal drawing on the same cell.
        if (hit != null && tryPlaceChalkAsRitualItem(serverLevel, player, hand, chalkPos, hit)) {
            return InteractionResult.SUCCESS;
        }

        // A false result means another player's UUID holds the cell; nothing is drawn, tracked or
        // damaged.
        boolean placed = ChalkData.trySetOwnedPixel(serverLevel, drawPos, x, z, new PixelData(true, color), player.getUUID());
        if (!placed) {
            player.displayClientMessage(Component.literal("This chalk mark belongs to another practitioner."), true);
            return InteractionResult.FAIL;
        }

        // Tracking and durability loss happen only after a successful write.
        RitualGhostManager.trackInteraction(drawPos, player.getUUID());
        damageChalk(player, hand);
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns true only when the chalk was moved into the ghost; every false return happens before
     * any change, so the hand, the ghost and the world stay untouched.
     */
    private boolean tryPlaceChalkAsRitualItem(ServerLevel level, Player player, InteractionHand hand, BlockPos chalkPos, RitualGhostManager.GhostHit hit) {
        RitualGhostInstance ghost = hit.ghost();
        int index = hit.index();
        // The ghost hit's global pixel coordinates index the template grid, not the local x and z
        // that were clicked.
        RitualPixelType pixel = ghost.template.parsedPixels[hit.globalPixelX()][hit.globalPixelZ()];
        if (pixel == null || !"item".equals(pixel.type) || pixel.item == null) return false;

        ResourceLocation requiredId = ResourceLocation.tryParse(pixel.item);
        if (requiredId == null) return false;

        Item requiredItem = BuiltInRegistries.ITEM.get(requiredId);
        // Comparing with this exact item means white chalk cannot fill a slot that asks for red
        // chalk, and an index that is already filled is never overwritten.
        if (requiredItem != this || ghost.placedItems.containsKey(index)) return false;

        ItemStack held = player.getItemInHand(hand);
        // A template count of zero or less counts as one. Chalk stacks to 1, so a count of 3 can
        // never be met and falls back to drawing.
        int count = pixel.count <= 0 ? 1 : pixel.count;
        if (held.getCount() < count) return false;

        // The ghost stores a fresh stack rather than the held one, so the chalk's wear is not
        // carried into it.
        held.shrink(count);
        ItemStack placedStack = new ItemStack(requiredItem, count);
        ghost.placedItems.put(index, placedStack);
        ghost.lastInteractingPlayer = player.getUUID();

        // 同步到所有客户端
        RitualGhostManager.broadcastItemPixel(level, ghost, index, placedStack);
        level.playSound(null, chalkPos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
        return true;
    }

    /**
     * Maps the hand to its equipment slot so that durability loss and breaking apply to the stack
     * actually used.
     */
    private void damageChalk(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        EquipmentSlot slot = hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        stack.hurtAndBreak(1, player, slot);
    }

}

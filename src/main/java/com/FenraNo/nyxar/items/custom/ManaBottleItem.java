/*
 * A single-stack bottle holds up to CAPACITY mana in its custom data component. Using it moves as
 * much mana as the player has room for into their server-side mana record, then saves and syncs
 * that record. getMana and setMana both clamp to 0..CAPACITY, so use, the tooltip and the glint
 * all see the same range. A fully drained bottle becomes a glass bottle, and a partly drained one
 * keeps what is left.
 */
package com.FenraNo.nyxar.items.custom;

import com.FenraNo.nyxar.mana.PlayerManaData;
import com.FenraNo.nyxar.mana.PlayerManaManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class ManaBottleItem extends Item {

    public static final int CAPACITY = 250;

    public ManaBottleItem(Properties properties) {
        // A stack size of one keeps each bottle's mana separate, but use still handles larger
        // counts.
        super(properties.stacksTo(1));
    }

    public static int getMana(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // A bottle with no Mana key reads as 0 through getInt, so a fresh bottle counts as empty.
        CompoundTag tag = data.copyTag();

        // Stored values outside the range are clamped on read, so a stored 400 reads as 250 and -5
        // reads as 0.
        return Math.max(0, Math.min(CAPACITY, tag.getInt("Mana")));
    }

    public static void setMana(ItemStack stack, int mana) {
        // For example, setMana(stack, 300) stores 250.
        int clamped = Math.max(0, Math.min(CAPACITY, mana));

        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();

        tag.putInt("Mana", clamped);
        // The edited tag is stored back with stack.set, so the change reaches the stack's
        // component.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bottle = player.getItemInHand(hand);
        int bottleMana = getMana(bottle);

        // An empty bottle passes, so nothing is consumed and no sound plays.
        if (bottleMana <= 0) {
            return InteractionResultHolder.pass(bottle);
        }

        // The client only reports success, and the server makes the real transfer.
        if (level.isClientSide) {
            return InteractionResultHolder.success(bottle);
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.pass(bottle);
        }

        PlayerManaData data = PlayerManaManager.get(serverPlayer);

        // The player's free room, for example 1000 max minus 900 held gives 100.
        int free = Math.max(0, data.maxMana - data.mana);

        if (free <= 0) {
            serverPlayer.displayClientMessage(Component.literal("Your mana is full."), true);
            // A full player gets an action-bar message, and the bottle comes back unchanged.
            return InteractionResultHolder.consume(bottle);
        }

        // With 100 free and 250 in the bottle, the player drinks 100 and 150 remains.
        int drink = Math.min(free, bottleMana);

        data.mana += drink;
        // save must come before sync, because sync reads the record back through get.
        PlayerManaManager.save(serverPlayer, data);
        PlayerManaManager.sync(serverPlayer);

        int remaining = bottleMana - drink;

        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.HONEY_DRINK,
                SoundSource.PLAYERS,
                0.75F,
                1.45F
        );

        if (remaining <= 0) {
            ItemStack glassBottle = new ItemStack(Items.GLASS_BOTTLE);

            if (bottle.getCount() == 1) {
                // A lone bottle is replaced in the hand by the returned glass bottle.
                return InteractionResultHolder.consume(glassBottle);
            }

            // From a larger stack, one bottle is removed and the glass bottle goes to the
            // inventory, or is dropped if the inventory is full.
            bottle.shrink(1);

            if (!player.getInventory().add(glassBottle)) {
                player.drop(glassBottle, false);
            }

            return InteractionResultHolder.consume(bottle);
        }

        setMana(bottle, remaining);

        return InteractionResultHolder.consume(bottle);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        tooltip.add(Component.literal(getMana(stack) + " / " + CAPACITY + " mana")
                .withStyle(ChatFormatting.AQUA));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The bottle glints whenever it holds any mana.
        return getMana(stack) > 0;
    }
}

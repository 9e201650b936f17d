/*
 * A fixed 41-slot Container holding a corpse's loot. Slot reads and writes outside 0..40 are
 * ignored. A removal that actually takes something calls setChanged, which asks the owning corpse
 * to recompute whether it has been looted.
 */
package com.FenraNo.nyxar.corpse;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The items a player carried at death: 36 main slots (0-35), 4 armour slots
 * (36-39, feet to head) and the offhand (40). Every change is reported to the
 * corpse so it knows whether it has been looted.
 */
public class CorpseInventory implements Container {
    public static final int SIZE = 41;

    private final CorpseEntity corpse;
    /**
     * Slots never hold null; an empty slot is ItemStack.EMPTY.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public CorpseInventory(CorpseEntity corpse) {
        this.corpse = corpse;
    }

    public boolean isCompletelyEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        return isCompletelyEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // An out-of-range slot gives EMPTY instead of throwing.
        return slot >= 0 && slot < SIZE ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Splits up to amount from the slot. setChanged is called only if something came out, so
        // taking from an empty slot does not notify the corpse.
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not call setChanged, so the looted state is not refreshed
        // here.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) {
            // Does not call setChanged; a stack placed here is not reported to the corpse by this
            // method.
            items.set(slot, stack);
        }
    }

    @Override
    public void setChanged() {
        if (corpse != null) {
            // A corpse-less inventory accepts changes without reporting them.
            corpse.updateLootedState();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        if (corpse == null) {
            // With no corpse, any player may keep the container open.
            return true;
        }
        // 64.0 is a squared distance, so players must stay within 8 blocks of a living corpse.
        return corpse.isAlive() && player.distanceToSqr(corpse) <= 64.0D;
    }

    @Override
    public void clearContent() {
        // Resets every slot without calling setChanged.
        for (int i = 0; i < SIZE; i++) {
            items.set(i, ItemStack.EMPTY);
        }
    }
}

/*
 * Builds a chest-style menu over a corpse's inventory, with the dead player's slots first and the
 * viewer's inventory after. The client constructor resolves the corpse from an entity id in the
 * packet buffer. Corpse slots refuse placement, and shift-click moves items only out of the
 * corpse. Slot indices and pixel positions must stay in step with CorpseScreen.
 */
package com.FenraNo.nyxar.menu;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.CorpseInventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A corpse's 41 slots above the player's inventory, laid out for CorpseScreen
 * (176 wide, player inventory label at y 184). Items can only be taken out of a corpse.
 */
public class CorpseMenu extends AbstractContainerMenu {
    /**
     * quickMoveStack treats every menu index below this as a corpse slot, which relies on the
     * corpse slots being added before the viewer's.
     */
    private static final int CORPSE_SLOTS = CorpseInventory.SIZE;

    private final CorpseEntity corpse;
    private final Container container;

    public CorpseMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, readCorpse(playerInventory, buf));
    }

    public CorpseMenu(int containerId, Inventory playerInventory, CorpseEntity corpse) {
        super(ModMenus.CORPSE.get(), containerId);
        this.corpse = corpse;
        // If the corpse entity could not be found, an empty CorpseInventory(null) stands in, so
        // the menu still builds with the same slot layout.
        this.container = corpse != null ? corpse.getCorpseInventory() : new CorpseInventory(null);

        // Main inventory of the dead player (9-35) in three rows, then its hotbar (0-8).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // For example, row 1, col 2 maps to container index 9 + 2 + 9 = 20, drawn at x 44,
                // y 114.
                addSlot(new TakeOnlySlot(container, 9 + col + row * 9, 8 + col * 18, 96 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new TakeOnlySlot(container, col, 8 + col * 18, 154));
        }

        // Armour column, head (39) at the top down to feet (36), and the offhand (40).
        for (int i = 0; i < 4; i++) {
            // Here i = 0 puts container slot 39 at y 18, and i = 3 puts slot 36 at y 72.
            addSlot(new TakeOnlySlot(container, 39 - i, 8, 18 + i * 18));
        }
        addSlot(new TakeOnlySlot(container, 40, 77, 72));

        // The viewer's own inventory below the label.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows start at y 196, 12 pixels below the inventory label at 184.
                addSlot(new Slot(playerInventory, 9 + col + row * 9, 8 + col * 18, 196 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 254));
        }
    }

    private static CorpseEntity readCorpse(Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The buffer carries an int entity id, which is looked up in the viewer's own level.
        Entity entity = playerInventory.player.level().getEntity(buf.readInt());
        return entity instanceof CorpseEntity corpse ? corpse : null;
    }

    public CorpseEntity getCorpse() {
        return corpse;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking the viewer's inventory does nothing, since items never go into the
        // corpse.
        if (index < 0 || index >= CORPSE_SLOTS) {
            return ItemStack.EMPTY; // nothing goes back into a corpse
        }

        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        // Reverse order fills from the last slots added, the viewer's hotbar, first. A failed move
        // leaves the stack untouched.
        if (!moveItemStackTo(stack, CORPSE_SLOTS, slots.size(), true)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack empties the slot, while a partial move only marks it changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    private static class TakeOnlySlot extends Slot {
        TakeOnlySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Refusing placement blocks clicks and drags into the corpse slots. Taking still works
            // through the base Slot.
            return false;
        }
    }
}

/*
 * Gives static access to the creative screen's static selectedTab field; Mixin supplies the real
 * body when it applies, so the AssertionError is only a placeholder.
 */
package com.FenraNo.nyxar.mixin.client;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeModeInventoryScreenAccessor {

    @Accessor("selectedTab")
    static CreativeModeTab nyxar$getSelectedTab() {
        throw new AssertionError();
    }
}

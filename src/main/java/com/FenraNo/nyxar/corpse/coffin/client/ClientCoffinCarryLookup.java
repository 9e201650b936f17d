/*
 * Finds the coffin a player carries by passing an isCarriedBy filter to
 * ClientCoffinDragLookup.findCoffin. isCarryingCoffin only checks that result for null.
 */
package com.FenraNo.nyxar.corpse.coffin.client;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;

import net.minecraft.world.entity.player.Player;

public final class ClientCoffinCarryLookup {
    private ClientCoffinCarryLookup() {
    }

    public static boolean isCarryingCoffin(Player player) {
        return findCarriedCoffin(player) != null;
    }

    public static CoffinEntity findCarriedCoffin(Player player) {
        return ClientCoffinDragLookup.findCoffin(player, coffin -> coffin.isCarriedBy(player));
    }
}

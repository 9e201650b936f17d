/*
 * Answers whether the given player carries a corpse on this client by scanning the client level's
 * renderable entities for a CorpseEntity whose isCarriedBy test matches. With no level loaded or a
 * null player it answers false.
 */
package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.CorpseEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * 客户端视角下判断某个玩家是否正在搬运尸体。
 */
public final class ClientCorpseCarryLookup {
    private ClientCorpseCarryLookup() {
    }

    public static boolean isCarryingCorpse(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || player == null) return false;

        // Each call walks the whole render list and stops at the first match, so its cost grows
        // with the number of entities loaded.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof CorpseEntity corpse && corpse.isCarriedBy(player)) {
                return true;
            }
        }
        return false;
    }
}

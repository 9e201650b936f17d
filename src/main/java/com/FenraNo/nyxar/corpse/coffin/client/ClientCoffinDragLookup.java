package com.FenraNo.nyxar.corpse.coffin.client;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientCoffinDragLookup {
    private ClientCoffinDragLookup() {
    }

    public static boolean isDraggingCoffin(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || player == null) return false;

        return !mc.level.getEntitiesOfClass(
            CoffinEntity.class,
            player.getBoundingBox().inflate(8.0D),
            coffin -> coffin.isDraggedBy(player)
        ).isEmpty();
    }
}

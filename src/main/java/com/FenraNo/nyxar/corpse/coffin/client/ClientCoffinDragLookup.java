/*
 * Searches client-side entities near a player for coffins that match a test, and uses it to tell
 * whether a player is dragging a coffin.
 */
package com.FenraNo.nyxar.corpse.coffin.client;

import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientCoffinDragLookup {
    private ClientCoffinDragLookup() {
    }

    public static boolean isDraggingCoffin(Player player) {
        // The test is true only for a coffin whose isDraggedBy accepts this player.
        return findCoffin(player, coffin -> coffin.isDraggedBy(player)) != null;
    }

    /** The first coffin near the player that passes the test, or null. */
    static CoffinEntity findCoffin(Player player, Predicate<CoffinEntity> test) {
        Minecraft mc = Minecraft.getInstance();
        // With no client level loaded, or a null player, the search returns null.
        if (mc.level == null || player == null) return null;

        List<CoffinEntity> coffins = mc.level.getEntitiesOfClass(
            CoffinEntity.class,
            player.getBoundingBox().inflate(8.0D),
            test
        );
        // When several coffins match, the first one in the returned list is used.
        return coffins.isEmpty() ? null : coffins.get(0);
    }
}

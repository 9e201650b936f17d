package com.FenraNo.nyxar.corpse;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record PendingDeathCorpseData(
    UUID ownerUuid,
    String ownerName,
    BlockPos deathPos,
    ResourceKey<Level> dimension,
    int currentMana,
    boolean keepInventory,
    List<ItemStack> mainInventory,
    List<ItemStack> armorInventory,
    List<ItemStack> offhandInventory
) {
}

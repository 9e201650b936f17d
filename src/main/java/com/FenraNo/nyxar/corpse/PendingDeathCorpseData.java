/*
 * Snapshot of a dead player's corpse data, written to NBT at death and read back after respawn.
 * save stores flat keys plus one item compound per inventory section. load rebuilds the record,
 * treating a tag without OwnerUuid as holding no pending corpse.
 */
package com.FenraNo.nyxar.corpse;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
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
  // Kept with the dead player's saved data until the respawn, so that a restart in between does not lose it.
  public CompoundTag save(HolderLookup.Provider registries) {
    CompoundTag tag = new CompoundTag();
    tag.putUUID("OwnerUuid", ownerUuid);
    tag.putString("OwnerName", ownerName);
    tag.putInt("DeathX", deathPos.getX());
    tag.putInt("DeathY", deathPos.getY());
    tag.putInt("DeathZ", deathPos.getZ());
    // The dimension is saved as its id string and parsed back into a dimension key on load.
    tag.putString("Dimension", dimension.location().toString());
    tag.putInt("Mana", currentMana);
    tag.putBoolean("KeepInventory", keepInventory);
    tag.put("Main", saveItems(mainInventory, registries));
    tag.put("Armor", saveItems(armorInventory, registries));
    tag.put("Offhand", saveItems(offhandInventory, registries));
    return tag;
  }

  /** The pending corpse saved in the tag, or null when the tag holds none. */
  @Nullable
  public static PendingDeathCorpseData load(CompoundTag tag, HolderLookup.Provider registries) {
    // This also covers the empty compound that getCompound returns for a missing key.
    if (!tag.hasUUID("OwnerUuid")) {
      return null;
    }
    return new PendingDeathCorpseData(
        tag.getUUID("OwnerUuid"),
        tag.getString("OwnerName"),
        new BlockPos(tag.getInt("DeathX"), tag.getInt("DeathY"), tag.getInt("DeathZ")),
        ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("Dimension"))),
        tag.getInt("Mana"),
        tag.getBoolean("KeepInventory"),
        loadItems(tag.getCompound("Main"), registries),
        loadItems(tag.getCompound("Armor"), registries),
        loadItems(tag.getCompound("Offhand"), registries)
    );
  }

  private static CompoundTag saveItems(List<ItemStack> items, HolderLookup.Provider registries) {
    // ContainerHelper saves only non-empty stacks, each with its slot index. "Size" keeps the full
    // length, so empty slots come back in place. Example: a 36-slot main list with items in slots
    // 0 and 8 saves two entries and Size 36.
    NonNullList<ItemStack> list = NonNullList.withSize(items.size(), ItemStack.EMPTY);
    for (int i = 0; i < items.size(); i++) {
      list.set(i, items.get(i));
    }
    CompoundTag tag = ContainerHelper.saveAllItems(new CompoundTag(), list, registries);
    tag.putInt("Size", items.size());
    return tag;
  }

  private static List<ItemStack> loadItems(CompoundTag tag, HolderLookup.Provider registries) {
    // A section with no Size loads as an empty list. The result is a fixed-size NonNullList, with
    // empty stacks in slots that were saved empty.
    NonNullList<ItemStack> list = NonNullList.withSize(tag.getInt("Size"), ItemStack.EMPTY);
    ContainerHelper.loadAllItems(tag, list, registries);
    return list;
  }
}

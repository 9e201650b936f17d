/*
 * Stores each player's progression in their persistent NBT and keeps the client in step. Every
 * public operation rebuilds a PlayerProgressData from the tag with get, changes it, writes it back
 * with save, and then calls sync. Because sync reads the tag again before sending a
 * PacketSyncProgress, save must come before sync or the client gets stale state. The NBT sits in a
 * NyxarProgress compound inside a PlayerPersisted compound, and both are created on first access.
 */
package com.FenraNo.nyxar.progression;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketSyncProgress;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerProgressManager {
    private static final String TAG_ROOT = "NyxarProgress";
    private static final String TAG_COPPER = "CopperUnlocked";
    private static final String TAG_IRON = "IronUnlocked";
    private static final String TAG_PATH = "Path";
    private static final String TAG_COMPLETED_RITUALS = "CompletedRituals";

    private PlayerProgressManager() {
    }

    /**
     * Absent boolean keys read as false, and a missing or non-string Path falls back to "none".
     * The result is saved straight back, so after any call the tag holds every key with normalized
     * values.
     */
    public static PlayerProgressData get(ServerPlayer player) {
        CompoundTag tag = getOrCreateTag(player);

        boolean copperUnlocked = tag.getBoolean(TAG_COPPER);
        boolean ironUnlocked = tag.getBoolean(TAG_IRON);
        String path = tag.contains(TAG_PATH, Tag.TAG_STRING) ? tag.getString(TAG_PATH) : PlayerProgressData.DEFAULT_PATH;
        Set<ResourceLocation> completedRituals = readCompletedRituals(tag);

        PlayerProgressData data = new PlayerProgressData(copperUnlocked, ironUnlocked, path, completedRituals);
        save(player, data);
        return data;
    }

    public static void save(ServerPlayer player, PlayerProgressData data) {
        CompoundTag tag = getOrCreateTag(player);
        tag.putBoolean(TAG_COPPER, data.copperUnlocked());
        tag.putBoolean(TAG_IRON, data.ironUnlocked());
        tag.putString(TAG_PATH, data.path());

        // Rituals are written as sorted id strings, so the same set always gives the same list
        // order in NBT and in the sync packet.
        ListTag ritualList = new ListTag();
        data.completedRituals()
                .stream()
                .map(ResourceLocation::toString)
                .sorted()
                .map(StringTag::valueOf)
                .forEach(ritualList::add);
        tag.put(TAG_COMPLETED_RITUALS, ritualList);
    }

    public static void sync(ServerPlayer player) {
        PlayerProgressData data = get(player);
        ModNetworking.sendToPlayer(player, new PacketSyncProgress(
                data.copperUnlocked(),
                data.bronzeUnlocked(),
                data.ironUnlocked(),
                data.path(),
                data.completedRituals().stream().map(ResourceLocation::toString).sorted().toList()
        ));
    }

    public static boolean completeRitual(ServerPlayer player, ResourceLocation ritualId) {
        PlayerProgressData data = get(player);
        boolean changed = data.complete(ritualId);
        // A ritual that is already in the set returns false without saving or sending a packet.
        if (!changed) {
            return false;
        }

        save(player, data);
        sync(player);
        return true;
    }

    public static boolean hasCompleted(ServerPlayer player, ResourceLocation ritualId) {
        return get(player).hasCompleted(ritualId);
    }

    public static void unlockCopper(ServerPlayer player) {
        PlayerProgressData data = get(player);
        // An unlock that is already set returns early, so repeated calls send no packet.
        if (data.copperUnlocked()) {
            return;
        }

        data.setCopperUnlocked(true);
        save(player, data);
        sync(player);
    }

    public static void unlockIron(ServerPlayer player) {
        PlayerProgressData data = get(player);
        if (data.ironUnlocked()) {
            return;
        }

        data.setIronUnlocked(true);
        save(player, data);
        sync(player);
    }

    public static boolean choosePath(ServerPlayer player, String path) {
        PlayerProgressData data = get(player);
        // The first chosen path is permanent: once one is stored, later calls return false and
        // change nothing.
        if (data.hasPath()) {
            return false;
        }

        data.setPath(path);
        save(player, data);
        sync(player);
        return true;
    }

    /**
     * Reads the old player's progress into a fresh object, writes it over the new player's tag,
     * and then syncs only the new player.
     */
    public static void copyFrom(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        PlayerProgressData oldData = get(oldPlayer);
        PlayerProgressData newData = new PlayerProgressData();
        newData.copyFrom(oldData);

        save(newPlayer, newData);
        sync(newPlayer);
    }

    private static Set<ResourceLocation> readCompletedRituals(CompoundTag tag) {
        Set<ResourceLocation> result = new HashSet<>();

        // getList with TAG_STRING yields an empty list when the key is absent or holds another
        // element type. Strings that tryParse rejects are dropped, and duplicates collapse in the
        // set.
        ListTag ritualList = tag.getList(TAG_COMPLETED_RITUALS, Tag.TAG_STRING);
        for (int index = 0; index < ritualList.size(); index++) {
            String value = ritualList.getString(index);
            ResourceLocation id = ResourceLocation.tryParse(value);
            if (id != null) {
                result.add(id);
            }
        }

        return result;
    }

    private static CompoundTag getOrCreateTag(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();

        if (!persistent.contains("PlayerPersisted")) {
            persistent.put("PlayerPersisted", new CompoundTag());
        }

        CompoundTag persisted = persistent.getCompound("PlayerPersisted");
        if (!persisted.contains(TAG_ROOT)) {
            persisted.put(TAG_ROOT, new CompoundTag());
        }

        return persisted.getCompound(TAG_ROOT);
    }
}

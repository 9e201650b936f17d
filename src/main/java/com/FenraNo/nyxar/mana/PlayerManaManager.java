/*
 * Stores each player's mana in a NyxarMana compound inside the PlayerPersisted part of their
 * persistent data, and provides reads, edits and client sync for it. get fills in missing keys,
 * builds a clamped PlayerManaData and writes it back, so every read also normalizes what is
 * stored. Edits follow the same order: get, change, save (which clamps), then sync, which reads
 * the record again and sends a PacketSyncMana. tick regenerates mana every REGEN_INTERVAL_TICKS,
 * and players with instabuild skip mana checks and costs.
 */
package com.FenraNo.nyxar.mana;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketSyncMana;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class PlayerManaManager {

    private static final String TAG_ROOT = "NyxarMana";
    private static final String TAG_MANA = "Mana";
    private static final String TAG_MAX_MANA = "MaxMana";
    private static final String TAG_PATH = "ManaPath";

    /**
     * This is the default for missing keys in get, so a new player starts full at 1000.
     */
    public static final int DEFAULT_MAX_MANA = 1000;

    /**
     * Mana tăng N đơn vị mỗi 1 giây.
     */
    public static final int REGEN_PER_SECOND = 5;

    private static final int TICKS_PER_SECOND = 20;

    /**
     * Regen mỗi 10 tick.
     * 20 tick / 10 tick = 2 lần / giây.
     */
    private static final int REGEN_INTERVAL_TICKS = 10;

    public static PlayerManaData get(ServerPlayer player) {
        CompoundTag tag = getOrCreateTag(player);

        if (!tag.contains(TAG_MAX_MANA)) {
            tag.putInt(TAG_MAX_MANA, DEFAULT_MAX_MANA);
        }

        if (!tag.contains(TAG_MANA)) {
            tag.putInt(TAG_MANA, DEFAULT_MAX_MANA);
        }

        if (!tag.contains(TAG_PATH)) {
            tag.putString(TAG_PATH, PlayerManaData.DEFAULT_PATH);
        }

        PlayerManaData data = new PlayerManaData(
                tag.getInt(TAG_MANA),
                tag.getInt(TAG_MAX_MANA),
                tag.getString(TAG_PATH)
        );

        // Writing back right away corrects an out-of-range stored value on the first read.
        save(player, data);

        return data;
    }

    public static void save(ServerPlayer player, PlayerManaData data) {
        data.clamp();

        CompoundTag tag = getOrCreateTag(player);
        tag.putInt(TAG_MANA, data.mana);
        tag.putInt(TAG_MAX_MANA, data.maxMana);
        tag.putString(TAG_PATH, data.manaPath);
    }

    public static void sync(ServerPlayer player) {
        // sync reads from storage, so callers must call save before it.
        PlayerManaData data = get(player);
        ModNetworking.sendToPlayer(player, new PacketSyncMana(data.mana, data.maxMana, data.manaPath));
    }

    public static int addMana(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return 0;
        }

        PlayerManaData data = get(player);

        int before = data.mana;
        // For example, 990 mana, a max of 1000 and an amount of 25 give 1000, so added is 10.
        data.mana = Math.min(data.maxMana, data.mana + amount);
        int added = data.mana - before;

        // When the player is already full, nothing is saved or sent, and the method returns 0.
        if (added <= 0) {
            return 0;
        }

        save(player, data);
        sync(player);

        return added;
    }

    public static boolean isFull(ServerPlayer player) {
        PlayerManaData data = get(player);
        return data.mana >= data.maxMana;
    }

    public static void tick(ServerPlayer player) {
        if (player.level().isClientSide()) {
            return;
        }

        long gameTime = player.level().getGameTime();

        // Only game times that are multiples of 10 go on, which is twice per second.
        if (gameTime % REGEN_INTERVAL_TICKS != 0L) {
            return;
        }

        PlayerManaData data = get(player);

        if (data.mana >= data.maxMana) {
            return;
        }

        int regenAmount = getRegenAmountPerInterval(gameTime);

        data.mana = Math.min(data.maxMana, data.mana + regenAmount);
        save(player, data);
        sync(player);
    }

    public static boolean hasEnough(ServerPlayer player, int cost) {
        if (cost <= 0) {
            return true;
        }

        // Players with instabuild always pass, whatever mana they hold.
        if (player.getAbilities().instabuild) {
            return true;
        }

        PlayerManaData data = get(player);
        return data.mana >= cost;
    }

    public static boolean tryConsume(ServerPlayer player, int cost) {
        if (cost <= 0) {
            return true;
        }

        if (player.getAbilities().instabuild) {
            // These players sync but lose no mana.
            sync(player);
            return true;
        }

        PlayerManaData data = get(player);

        if (data.mana < cost) {
            // On failure, fail only shows a message and plays a sound, and mana stays as it was.
            fail(player, cost, data.mana);
            return false;
        }

        data.mana -= cost;

        save(player, data);
        sync(player);

        return true;
    }

    public static void setMana(ServerPlayer player, int value) {
        PlayerManaData data = get(player);
        data.mana = value;
        // clamp keeps the value in bounds, so -5 becomes 0 and 5000 with a max of 1000 becomes
        // 1000.
        data.clamp();

        save(player, data);
        sync(player);
    }

    public static void setMaxMana(ServerPlayer player, int value, boolean fill) {
        PlayerManaData data = get(player);
        // Keeping maxMana at least 1 means that lowering it below the current mana lets clamp cut
        // the mana to the new max.
        data.maxMana = Math.max(1, value);

        if (fill) {
            data.mana = data.maxMana;
        }

        data.clamp();

        save(player, data);
        sync(player);
    }

    public static void setPath(ServerPlayer player, String path) {
        PlayerManaData data = get(player);
        data.manaPath = path == null || path.isBlank() ? PlayerManaData.DEFAULT_PATH : path;
        data.clamp();

        save(player, data);
        sync(player);
    }

    /**
     * Chết mất toàn bộ mana, không drop item.
     */
    public static void resetOnDeath(ServerPlayer player) {
        PlayerManaData data = get(player);
        // Only mana is zeroed, and the max and path are kept.
        data.mana = 0;

        save(player, data);
        sync(player);
    }

    public static void copyFrom(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        PlayerManaData oldData = get(oldPlayer);

        // The constructor clamps the copied values before they are saved to the new player.
        PlayerManaData newData = new PlayerManaData(
                oldData.mana,
                oldData.maxMana,
                oldData.manaPath
        );

        save(newPlayer, newData);
        sync(newPlayer);
    }

    public static void copyFromDeath(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        PlayerManaData oldData = get(oldPlayer);

        PlayerManaData newData = new PlayerManaData(
                0,
                oldData.maxMana,
                oldData.manaPath
        );

        save(newPlayer, newData);
        sync(newPlayer);
    }

    private static int getRegenAmountPerInterval(long gameTime) {
        // intervalsPerSecond is 2, and interval alternates between 0 and 1. With REGEN_PER_SECOND
        // at 5, interval 0 gives 5/2 - 0 = 2 and interval 1 gives 10/2 - 5/2 = 3, which adds up to
        // 5 per second. Integer division spreads the remainder across intervals, and max(1, ...)
        // keeps each step at 1 or more.
        int intervalsPerSecond = TICKS_PER_SECOND / REGEN_INTERVAL_TICKS;
        long interval = gameTime / REGEN_INTERVAL_TICKS % intervalsPerSecond;

        return Math.max(1, (int) ((interval + 1) * REGEN_PER_SECOND / intervalsPerSecond - interval * REGEN_PER_SECOND / intervalsPerSecond));
    }

    private static void fail(ServerPlayer player, int cost, int currentMana) {
        player.displayClientMessage(
                Component.literal("Not enough mana: " + currentMana + " / " + cost),
                true
        );

        // A null player argument plays the sound for everyone nearby, including this player.
        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.PLAYERS,
                0.75F,
                0.65F
        );
    }

    private static CompoundTag getOrCreateTag(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();

        if (!persistent.contains("PlayerPersisted")) {
            persistent.put("PlayerPersisted", new CompoundTag());
        }

        CompoundTag persisted = persistent.getCompound("PlayerPersisted");

        // If PlayerPersisted has no NyxarMana but the top level of persistent data does, it is
        // copied in, and the top-level copy stays where it is.
        if (!persisted.contains(TAG_ROOT) && persistent.contains(TAG_ROOT)) {
            persisted.put(TAG_ROOT, persistent.getCompound(TAG_ROOT).copy());
        }

        if (!persisted.contains(TAG_ROOT)) {
            persisted.put(TAG_ROOT, new CompoundTag());
        }

        // The returned compound is the one stored in the player's data, so puts on it change that
        // data directly.
        return persisted.getCompound(TAG_ROOT);
    }
}

package com.FenraNo.nyxar.common.data;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketSyncChalkData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Server-side authoritative store for ALL chalk data in the world: a 16x16
 * pixel grid per BlockPos, plus per-pixel ownership.
 *
 * Changes are pushed to clients as a full-map sync; a single player can be
 * brought up to date via syncToPlayer().
 */
public class ChalkData {

    /**
     * Two parallel maps keyed by the same BlockPos. Both grids are 16x16 and indexed [x][z].
     */
    private static final Map<BlockPos, PixelData[][]> CHALK_MAP = new HashMap<>();
    private static final Map<BlockPos, UUID[][]> OWNER_MAP = new HashMap<>();

    /** Get all BlockPos that have stored chalk data. */
    public static Set<BlockPos> getAllPositions() {
        // A live key view; it changes as chalk is added or cleared.
        return CHALK_MAP.keySet();
    }

    public static Map<BlockPos, PixelData[][]> getAll() {
        return CHALK_MAP;
    }

    @Nullable
    public static PixelData[][] get(BlockPos pos) {
        return CHALK_MAP.get(pos);
    }

    @Nullable
    public static PixelData getPixel(Level level, BlockPos pos, int x, int z) {
        // Null for an unknown position or for coordinates outside 0..15.
        PixelData[][] pixels = CHALK_MAP.get(pos);
        if (pixels == null || !isValidPixel(x, z)) {
            return null;
        }
        return pixels[x][z];
    }

    @Nullable
    public static UUID getPixelOwner(BlockPos pos, int x, int z) {
        UUID[][] owners = OWNER_MAP.get(pos);
        if (owners == null || !isValidPixel(x, z)) {
            return null;
        }
        return owners[x][z];
    }

    public static boolean isPixelOwnedBy(BlockPos pos, int x, int z, UUID playerId) {
        UUID owner = getPixelOwner(pos, x, z);
        return owner != null && owner.equals(playerId);
    }

    /** True if the pixel belongs to a player other than playerId (unowned chalk belongs to no one). */
    public static boolean isPixelOwnedByOther(BlockPos pos, int x, int z, UUID playerId) {
        UUID owner = getPixelOwner(pos, x, z);
        // Unowned pixels return false here, so any player may draw over them.
        return owner != null && !owner.equals(playerId);
    }

    public static void setPixel(ServerLevel level, BlockPos pos, int x, int z, @Nullable PixelData pixelData) {
        // Passes a null owner, so the drawn pixel ends up unowned.
        setPixelSilent(pos, x, z, pixelData, null);
        syncToAll(level);
    }

    public static void setPixel(ServerLevel level, BlockPos pos, int x, int z, @Nullable PixelData pixelData, @Nullable UUID owner) {
        setPixelSilent(pos, x, z, pixelData, owner);
        syncToAll(level);
    }

    /**
     * Sets pixel data without syncing to clients.
     */
    public static void setPixelSilent(BlockPos pos, int x, int z, @Nullable PixelData pixelData) {
        setPixelSilent(pos, x, z, pixelData, null);
    }

    /**
     * Sets pixel data and owner without syncing to clients. A null or undrawn
     * pixel resets the slot to empty and clears its owner.
     */
    public static void setPixelSilent(BlockPos pos, int x, int z, @Nullable PixelData pixelData, @Nullable UUID owner) {
        if (!isValidPixel(x, z)) {
            return;
        }

        // Both grids are created on first touch, even when clearing. Unlike clearPixel, this
        // method leaves an all-empty grid in the maps.
        PixelData[][] grid = CHALK_MAP.computeIfAbsent(pos, ignored -> createEmptyPixelGrid());
        UUID[][] ownerGrid = OWNER_MAP.computeIfAbsent(pos, ignored -> new UUID[16][16]);
        // An undrawn pixelData is discarded and replaced with a fresh empty pixel. The owner
        // argument is ignored in that case.
        boolean drawn = pixelData != null && pixelData.drawn;

        if (drawn) {
            grid[x][z] = pixelData;
            ownerGrid[x][z] = owner;
        } else {
            grid[x][z] = emptyPixel();
            ownerGrid[x][z] = null;
        }
    }

    public static boolean trySetOwnedPixel(
            ServerLevel level,
            BlockPos pos,
            int x,
            int z,
            PixelData pixelData,
            UUID playerId
    ) {
        // Requires a player so that every pixel written here records an owner.
        if (!isValidPixel(x, z) || pixelData == null || !pixelData.drawn || playerId == null) {
            return false;
        }

        // Pixels that are unowned or already owned by this player may be overwritten.
        if (isPixelOwnedByOther(pos, x, z, playerId)) {
            return false;
        }

        setPixelSilent(pos, x, z, pixelData, playerId);
        syncToAll(level);
        return true;
    }

    /**
     * Clears a single pixel. If all pixels in the position become empty,
     * the map entry is cleaned up.
     */
    public static void clearPixel(ServerLevel level, BlockPos pos, int x, int z) {
        setPixelSilent(pos, x, z, null, null);
        // Checked after clearing, so removing the last drawn pixel drops the position from both
        // maps.
        removeEmptyBlock(pos);
        syncToAll(level);
    }

    public static void clear(ServerLevel level, BlockPos pos) {
        CHALK_MAP.remove(pos);
        OWNER_MAP.remove(pos);
        syncToAll(level);
    }

    public static void clearAt(BlockPos pos) {
        CHALK_MAP.remove(pos);
        OWNER_MAP.remove(pos);
    }

    /**
     * Only the pixel grid is replaced. Any owner grid for this position stays as it was, or stays
     * absent.
     */
    public static void setFull(BlockPos pos, PixelData[][] grid) {
        CHALK_MAP.put(pos, grid);
    }

    public static void clearAll(ServerLevel level) {
        CHALK_MAP.clear();
        OWNER_MAP.clear();
        syncToAll(level);
    }

    // --- Network sync (global, all clients) ---

    public static void syncToAll(ServerLevel level) {
        // Only pixel data is sent; ownership stays on the server. Every change resends every
        // position.
        PacketSyncChalkData msg = new PacketSyncChalkData(new HashMap<>(CHALK_MAP));
        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    /**
     * Sends the full chalk data map to a specific player.
     */
    public static void syncToPlayer(ServerPlayer player) {
        PacketSyncChalkData msg = new PacketSyncChalkData(new HashMap<>(CHALK_MAP));
        ModNetworking.sendToPlayer(player, msg);
    }

    /**
     * Each slot gets its own empty instance, so no slot is null.
     */
    private static PixelData[][] createEmptyPixelGrid() {
        PixelData[][] grid = new PixelData[16][16];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                grid[x][z] = emptyPixel();
            }
        }
        return grid;
    }

    private static PixelData emptyPixel() {
        return new PixelData(false, 0);
    }

    private static boolean isValidPixel(int x, int z) {
        return x >= 0 && x < 16 && z >= 0 && z < 16;
    }

    private static void removeEmptyBlock(BlockPos pos) {
        PixelData[][] grid = CHALK_MAP.get(pos);
        // With no pixel grid, any stray owner grid for the position is dropped too.
        if (grid == null) {
            OWNER_MAP.remove(pos);
            return;
        }

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                PixelData pixel = grid[x][z];
                // A null slot counts as empty.
                if (pixel != null && pixel.drawn) {
                    return;
                }
            }
        }

        CHALK_MAP.remove(pos);
        OWNER_MAP.remove(pos);
    }
}

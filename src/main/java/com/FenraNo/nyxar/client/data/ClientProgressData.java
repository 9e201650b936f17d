/*
 * Mirrors the local player's progression: three unlock flags, a normalized path name and the set
 * of completed ritual ids. set replaces all of it at once and increments revision, so callers can
 * cache derived data and rebuild it when the revision they saw differs.
 */
package com.FenraNo.nyxar.client.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class ClientProgressData {
    private static boolean copperUnlocked = false;
    private static boolean ironUnlocked = false;
    private static boolean bronzeUnlocked = false;
    private static String path = "none";
    private static final Set<ResourceLocation> completedRituals = new HashSet<>();
    private static long revision = 0L;

    private ClientProgressData() {
    }

    public static void set(
            boolean newCopperUnlocked,
            boolean newIronUnlocked,
            boolean newBronzeUnlocked,
            String newPath,
            List<String> newCompletedRituals
    ) {
        copperUnlocked = newCopperUnlocked;
        bronzeUnlocked = newBronzeUnlocked;
        ironUnlocked = newIronUnlocked;
        path = normalizePath(newPath);

        // Strings that ResourceLocation.tryParse rejects are dropped silently, and duplicates
        // collapse, so the set can hold fewer ids than the incoming list.
        completedRituals.clear();
        for (String value : newCompletedRituals) {
            ResourceLocation id = ResourceLocation.tryParse(value);
            if (id != null) {
                completedRituals.add(id);
            }
        }

        revision++;
    }

    public static boolean isCopperUnlocked() {
        return copperUnlocked;
    }

    public static boolean isBronzeUnlocked() {
        return bronzeUnlocked;
    }

    public static boolean isIronUnlocked() {
        return ironUnlocked;
    }

    public static String getPath() {
        return path;
    }

    public static boolean hasPath() {
        // normalizePath turns null or blank into "none", so this is false whenever no real path
        // was sent.
        return !"none".equals(path);
    }

    public static boolean hasCompleted(ResourceLocation id) {
        return completedRituals.contains(id);
    }

    public static Set<ResourceLocation> getCompletedRituals() {
        // Returns a snapshot, so later set calls do not change a set a caller already holds.
        return Set.copyOf(completedRituals);
    }

    public static long getRevision() {
        return revision;
    }

    private static String normalizePath(String value) {
        // " Iron " is stored as "iron", which keeps comparisons against path names case- and
        // space-insensitive.
        if (value == null || value.isBlank()) {
            return "none";
        }

        return value.trim().toLowerCase();
    }
}

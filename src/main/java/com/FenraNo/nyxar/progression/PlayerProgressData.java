/*
 * Holds one player's progression in memory: tier unlock flags, a chosen path string and the set of
 * completed ritual ids. Every path write goes through one normalizer, so stored paths are trimmed
 * and lower-cased, with "none" meaning no path has been chosen yet. The ritual set is owned
 * privately and is only handed out as copies.
 */
package com.FenraNo.nyxar.progression;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PlayerProgressData {
    public static final String DEFAULT_PATH = "none";

    private boolean copperUnlocked;
    private boolean bronzeUnlocked;
    private boolean ironUnlocked;
    private String path;
    private final Set<ResourceLocation> completedRituals;

    public PlayerProgressData() {
        this(false, false, DEFAULT_PATH, Set.of());
    }

    public PlayerProgressData(boolean copperUnlocked, boolean ironUnlocked, String path, Set<ResourceLocation> completedRituals) {
        this.copperUnlocked = copperUnlocked;
        this.ironUnlocked = ironUnlocked;
        this.path = normalizePath(path);
        // Copies the caller's set, so later changes to that set don't reach this object; a null
        // set throws.
        this.completedRituals = new HashSet<>(Objects.requireNonNull(completedRituals));
    }

    public boolean copperUnlocked() {
        return copperUnlocked;
    }

    public boolean bronzeUnlocked() {
        return bronzeUnlocked;
    }

    public void setCopperUnlocked(boolean copperUnlocked) {
        this.copperUnlocked = copperUnlocked;
    }

    public boolean ironUnlocked() {
        return ironUnlocked;
    }

    public void setIronUnlocked(boolean ironUnlocked) {
        this.ironUnlocked = ironUnlocked;
    }

    public String path() {
        return path;
    }

    /**
     * True once any path other than "none" is stored; because normalizing maps blank input to
     * "none", setting a blank or "NONE" path leaves this false.
     */
    public boolean hasPath() {
        return !DEFAULT_PATH.equals(path);
    }

    public void setPath(String path) {
        this.path = normalizePath(path);
    }

    public Set<ResourceLocation> completedRituals() {
        return Set.copyOf(completedRituals);
    }

    public boolean hasCompleted(ResourceLocation ritualId) {
        return completedRituals.contains(ritualId);
    }

    public boolean complete(ResourceLocation ritualId) {
        return completedRituals.add(Objects.requireNonNull(ritualId));
    }

    public void copyFrom(PlayerProgressData other) {
        this.copperUnlocked = other.copperUnlocked;
        this.ironUnlocked = other.ironUnlocked;
        this.path = normalizePath(other.path);
        this.completedRituals.clear();
        this.completedRituals.addAll(other.completedRituals);
    }

    /**
     * Null or blank input becomes DEFAULT_PATH; otherwise, for example, "  Ash " becomes "ash".
     */
    private static String normalizePath(String path) {
        if (path == null || path.isBlank()) {
            return DEFAULT_PATH;
        }

        return path.trim().toLowerCase();
    }
}

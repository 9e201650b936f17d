/*
 * Holds an unmodifiable snapshot of the owned ritual ghost list from the last setGhosts call. A
 * revision counter rises on every set and clear, so callers can spot a new list by comparing
 * revisions. Lookup by unique name is a linear scan that returns the first match or null.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.rituals.OwnedRitualGhostData;

import java.util.ArrayList;
import java.util.List;

public final class ClientOwnedRitualGhostRegistry {
    private static List<OwnedRitualGhostData> ghosts = List.of();
    private static long revision = 0L;

    private ClientOwnedRitualGhostRegistry() {
    }

    public static void setGhosts(List<OwnedRitualGhostData> newGhosts) {
        // List.copyOf throws NullPointerException on a null list or a null element. The stored
        // list cannot be modified through getGhosts, so editing code must go through mutableCopy.
        ghosts = List.copyOf(newGhosts);
        revision++;
    }

    public static List<OwnedRitualGhostData> getGhosts() {
        return ghosts;
    }

    public static OwnedRitualGhostData get(String uniqueName) {
        if (uniqueName == null) {
            return null;
        }

        for (OwnedRitualGhostData ghost : ghosts) {
            if (uniqueName.equals(ghost.uniqueName())) {
                return ghost;
            }
        }

        return null;
    }

    public static long getRevision() {
        return revision;
    }

    public static void clear() {
        ghosts = List.of();
        revision++;
    }

    public static List<OwnedRitualGhostData> mutableCopy() {
        return new ArrayList<>(ghosts);
    }
}

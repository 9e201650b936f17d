package com.FenraNo.nyxar.rituals.corpse.client;

import com.FenraNo.nyxar.network.PacketSyncCorpseDrainRitual;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client-side mirror of the active corpse drain rituals, keyed by ritual id.
 * Updated by PacketSyncCorpseDrainRitual at every phase, cleared by PacketRemoveCorpseDrainRitual.
 */
public class ClientCorpseDrainRitualManager {
    /**
     * One state per ritual id; each sync replaces the whole earlier state for that id.
     */
    private static final Map<UUID, PacketSyncCorpseDrainRitual> ACTIVE = new HashMap<>();

    public static void sync(PacketSyncCorpseDrainRitual state) { ACTIVE.put(state.id(), state); }

    /**
     * Removing an id that is not present does nothing.
     */
    public static void remove(UUID id) { ACTIVE.remove(id); }
}

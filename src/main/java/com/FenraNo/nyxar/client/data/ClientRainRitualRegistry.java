package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.rituals.rain.RainRitualInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Rain rituals on the client keyed by id; put overwrites the same id, and removing an unknown id
 * does nothing.
 */
public class ClientRainRitualRegistry {
    private static final Map<UUID, RainRitualInstance> ACTIVE = new HashMap<>();

    public static void put(RainRitualInstance inst) {
        ACTIVE.put(inst.id, inst);
    }

    public static void remove(UUID id) {
        ACTIVE.remove(id);
    }

    public static Collection<RainRitualInstance> getAll() {
        return ACTIVE.values();
    }

    public static void clear() {
        ACTIVE.clear();
    }
}

/*
 * Holds the client-side blood ritual instances, keyed by each instance's own id field, so a put
 * with an existing id replaces the earlier instance. getAll returns the map's live values view,
 * which reflects later put and remove calls.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.rituals.blood.ClientBloodRitualInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientBloodRitualRegistry {
    private static final Map<UUID, ClientBloodRitualInstance> ACTIVE = new HashMap<>();

    public static void put(ClientBloodRitualInstance inst) { ACTIVE.put(inst.id, inst); }
    public static void remove(UUID id) { ACTIVE.remove(id);}

    public static ClientBloodRitualInstance get(UUID id) { return ACTIVE.get(id); }

    public static Collection<ClientBloodRitualInstance> getAll() { return ACTIVE.values(); }

    public static void clear() { ACTIVE.clear(); }
}

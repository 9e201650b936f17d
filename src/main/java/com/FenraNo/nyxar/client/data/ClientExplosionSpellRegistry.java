/*
 * Tracks the explosion spell instances active on the client, keyed by each instance's id field. A
 * put with an id already present replaces the old instance, and getAll returns a live view.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientExplosionSpellRegistry {
    private static final Map<UUID, ExplosionSpellInstance> ACTIVE = new HashMap<>();

    public static void put(ExplosionSpellInstance inst) { ACTIVE.put(inst.id, inst); }
    public static void remove(UUID id) { ACTIVE.remove(id);}

    public static Collection<ExplosionSpellInstance> getAll() { return ACTIVE.values(); }

    public static void clear() { ACTIVE.clear(); }
}

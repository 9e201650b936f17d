/*
 * Registry of the heal spell instances shown on the client, keyed by each instance's id field.
 * getAll exposes the live values view of that map rather than a snapshot.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.rituals.heal.HealSpellInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientHealSpellRegistry {
    private static final Map<UUID, HealSpellInstance> ACTIVE = new HashMap<>();

    public static void put(HealSpellInstance inst) { ACTIVE.put(inst.id, inst);}
    public static void remove(UUID id) { ACTIVE.remove(id); }

    public static Collection<HealSpellInstance> getAll() { return ACTIVE.values(); }

    public static void clear() { ACTIVE.clear();}
}

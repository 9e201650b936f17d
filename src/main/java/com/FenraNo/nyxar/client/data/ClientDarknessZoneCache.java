/*
 * Client copy of darkness zone records keyed by UUID. setClientData replaces the whole set, remove
 * drops a single zone, and getAll hands out the live backing map.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.common.data.DarknessZoneRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientDarknessZoneCache {
    private static final Map<UUID, DarknessZoneRecord> ZONES = new HashMap<>();

    public static Map<UUID, DarknessZoneRecord> getAll() { return ZONES; }

    public static void setClientData(Map<UUID, DarknessZoneRecord> newData) {
        ZONES.clear();
        ZONES.putAll(newData);
    }

    public static void remove(UUID id) {
        ZONES.remove(id);
    }

    public static void clear() {
        ZONES.clear();
    }
}

/*
 * Client copy of floating item records keyed by UUID, replaced wholesale by setClientData. getAll
 * returns the backing map itself, so callers see each later replacement.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.common.data.FloatingItemRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientFloatingItemCache {
    // Pro dynamicke cache clientu
    private static final Map<UUID, FloatingItemRecord> ITEMS = new HashMap<>();

    public static Map<UUID, FloatingItemRecord> getAll() {
        return ITEMS;
    }

    public static void setClientData(Map<UUID, FloatingItemRecord> map) {
        ITEMS.clear();
        ITEMS.putAll(map);
    }
}

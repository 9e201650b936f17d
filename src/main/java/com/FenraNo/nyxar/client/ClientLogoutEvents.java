/*
 * Listens on the client for the local player leaving a server and empties eleven client-side
 * registries and caches of per-world mod state in one pass. Nothing here depends on the order of
 * the calls.
 */
package com.FenraNo.nyxar.client;

import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.client.data.ClientBloodRitualRegistry;
import com.FenraNo.nyxar.client.data.ClientChalkCache;
import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;
import com.FenraNo.nyxar.client.data.ClientExplosionSpellRegistry;
import com.FenraNo.nyxar.client.data.ClientFloatingItemCache;
import com.FenraNo.nyxar.client.data.ClientGhostRenderCache;
import com.FenraNo.nyxar.client.data.ClientHealSpellRegistry;
import com.FenraNo.nyxar.client.data.ClientOwnedRitualGhostRegistry;
import com.FenraNo.nyxar.client.data.ClientRainRitualRegistry;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Leaving a server: the client forgets that world's ghosts, chalk, barriers, darkness, spells and floating items;
 * the next login syncs them anew.
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class ClientLogoutEvents {

    /**
     * Only static event handlers live here, so the class is never instantiated.
     */
    private ClientLogoutEvents() {
    }

    /**
     * Registered through the class annotation, and only on the physical client, so server-side
     * code never loads these client caches.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Ghost data lives in two registries and a render cache, and all three are emptied so no
        // stale ghost is drawn.
        ClientRitualGhostRegistry.clear();
        ClientOwnedRitualGhostRegistry.clear();
        ClientGhostRenderCache.clear();
        // The chalk cache has no clear method used here; the collection it hands out is emptied in
        // place.
        ClientChalkCache.getAllPositions().clear();
        ClientBarrierCache.clear();
        ClientDarknessZoneCache.clear();
        ClientBloodRitualRegistry.clear();
        ClientRainRitualRegistry.clear();
        ClientHealSpellRegistry.clear();
        ClientExplosionSpellRegistry.clear();
        // Floating items are emptied in place the same way as chalk positions.
        ClientFloatingItemCache.getAll().clear();
    }
}

/*
 * Holds client-only mod-bus handlers. One links the mana condensate entity type to its renderer,
 * one answers the menu-screen event without registering anything, and one defers ritual book
 * initialisation to client setup.
 */
package com.FenraNo.nyxar.client;

import com.FenraNo.nyxar.book.client.RitualBookClientEvents;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.mana.client.ManaCondensateRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Mod-bus subscribers for client-side registration and setup — entity renderers, screens and the ritual book.
 */
@EventBusSubscriber(modid = "nyxar", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClientEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer constructor reference acts as the factory, so the game creates the renderer
        // itself.
        event.registerEntityRenderer(ModEntities.MANA_CONDENSATE.get(),
                ManaCondensateRenderer::new);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // No menu screens are registered.
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork queues initialize to run on the main thread rather than on the parallel
        // setup thread that delivers this event.
        event.enqueueWork(RitualBookClientEvents::initialize);
    }
}

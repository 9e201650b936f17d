// Stand-in for NeoForge's ClientHooks (not the real NeoForge): the client registrations NeoForge posts on the mod bus
// after client setup, in its order, into the client's model set, options, renderer and screen registries; the
// client's first resource load then makes the entity renderers.
package net.neoforged.neoforge.client;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

public final class ClientHooks {
    /** Host: call once after FMLClientSetupEvent. */
    public static void postClientRegistrations(IEventBus modBus) {
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(minecraft.getEntityModels()));
        minecraft.getEntityRenderDispatcher().onResourceManagerReload(minecraft.getResourceManager());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterShadersEvent());
    }
}

// Stand-in for NeoForge's RegisterShadersEvent (not the real NeoForge): hands each registered shader to its setter.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    public ResourceProvider getResourceProvider() {
        return Minecraft.getInstance().getResourceManager();
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        // The setter is called at once here, while NeoForge calls it after the event, once shaders
        // load.
        onLoaded.accept(shader);
    }
}

/*
 * Connects the screen-shake manager to the client's events. The post-tick event advances the
 * manager's clock and drops expired shakes. The camera-angle event, fired each frame, reads the
 * combined offset.
 */
package com.FenraNo.nyxar.client.screenshake;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Ages the screen shakes each client tick and turns the camera by them each frame.
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class ScreenShakeCameraEvents {
    /**
     * Holds only static handlers.
     */
    private ScreenShakeCameraEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs once per client tick, after the tick, so shake ages are counted in whole ticks and
        // frames add the partial tick.
        NyxarScreenShakeManager.tick();
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // The camera position sets how far each placed shake has faded.
        NyxarScreenShakeManager.Offset offset = NyxarScreenShakeManager.cameraOffset(
                event.getCamera().getPosition(), (float) event.getPartialTick());
        // The offsets are added to the angles already computed, so earlier camera changes are
        // kept.
        event.setYaw(event.getYaw() + offset.yaw());
        event.setPitch(event.getPitch() + offset.pitch());
    }
}

/*
 * Connects client input to ClientRitualPlacementManager. The preview advances on every client
 * tick, and the game's own actions are held back while a placement is active. Escape and right
 * click cancel, left click confirms, and the scroll wheel rotates. Click and scroll events are
 * consumed so that vanilla never sees them, and the attack and use key mappings are cancelled
 * without a hand swing.
 */
package com.FenraNo.nyxar.client.ritual;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class ClientRitualPlacementEvents {
    /**
     * Holds Escape's state from the previous tick, so holding the key down cancels only once.
     */
    private static boolean escapeWasDown;

    private ClientRitualPlacementEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs before the active check, and tick itself does nothing when no placement is active.
        ClientRitualPlacementManager.tick();

        if (!ClientRitualPlacementManager.isActive()) {
            // Reset here so the next placement does not begin with a stale "down" state.
            escapeWasDown = false;
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        long window = minecraft.getWindow().getWindow();
        boolean escapeDown = InputConstants.isKeyDown(window, GLFW.GLFW_KEY_ESCAPE);

        // Acts only on the tick Escape goes from up to down.
        if (escapeDown && !escapeWasDown) {
            ClientRitualPlacementManager.cancel();
        }

        escapeWasDown = escapeDown;
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (!ClientRitualPlacementManager.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // While a screen is open, its clicks pass through untouched.
        if (minecraft.screen != null) {
            return;
        }

        int button = event.getButton();
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        // Both the press and the release are cancelled so vanilla sees neither. Only the press
        // triggers confirm or cancel.
        event.setCanceled(true);
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            ClientRitualPlacementManager.confirm();
        } else {
            ClientRitualPlacementManager.cancel();
        }
    }

    @SubscribeEvent
    public static void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event) {
        if (!ClientRitualPlacementManager.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (event.getKeyMapping() == minecraft.options.keyAttack || event.getKeyMapping() == minecraft.options.keyUse) {
            event.setCanceled(true);
            // Also stops the arm swing that a cancelled attack or use would otherwise play.
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (!ClientRitualPlacementManager.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null) {
            return;
        }

        double delta = event.getScrollDeltaY();
        // A horizontal-only scroll gives a Y delta of zero and is left for vanilla.
        if (delta == 0.0) {
            return;
        }

        event.setCanceled(true);
        // Only the sign counts: any upward scroll rotates by +1 and any downward scroll by -1,
        // whatever the size of the delta.
        ClientRitualPlacementManager.rotate(delta > 0.0 ? 1 : -1);
    }
}

package com.FenraNo.nyxar.client;

import com.FenraNo.nyxar.network.PacketBreachBarrier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side watcher for the {@link NyxarKeyMappings#breachBarrier} key — samples the local player's press state
 * every tick and sends it, together with the player's look vector, to the server via {@link PacketBreachBarrier}.
 *
 * <p>Sync strategy:
 * <ul>
 *   <li>State change (press or release) — always send.</li>
 *   <li>Held without change — send every 2nd tick.</li>
 *   <li>Released without change — send nothing.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public final class BarrierBreachHandler {

    private static boolean wasPressed = false;
    private static int tickCounter = 0;

    private BarrierBreachHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Skips ticks with no player, or before the key mapping exists. wasPressed is left
        // unchanged, so the next real tick still compares against the last sampled state.
        if (mc.player == null || NyxarKeyMappings.breachBarrier == null) return;

        boolean isPressed = NyxarKeyMappings.breachBarrier.isDown();
        boolean stateChanged = isPressed != wasPressed;
        // Updated before the early returns, so every sampled tick feeds change detection, even the
        // silent ones.
        wasPressed = isPressed;

        // Counts every tick that gets this far, idle ones included. Held-key parity therefore
        // follows the absolute count, not the time since the press. After int overflow, odd values
        // give -1 and still fail the check.
        tickCounter++;
        // Idle keys stay silent; held keys are resent only on every 2nd tick.
        if (!isPressed && !stateChanged) return;
        if (isPressed && !stateChanged && (tickCounter % 2 != 0)) return;

        // The look vector is narrowed to floats to match the packet fields.
        Vec3 look = mc.player.getLookAngle();
        PacketDistributor.sendToServer(new PacketBreachBarrier(
                isPressed,
                (float) look.x,
                (float) look.y,
                (float) look.z
        ));
    }
}

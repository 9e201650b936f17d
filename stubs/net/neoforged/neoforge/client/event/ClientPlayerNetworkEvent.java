// Stand-in for NeoForge's ClientPlayerNetworkEvent (not the real NeoForge): LoggingOut is posted when the client
// leaves the server it played on.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries nothing in this stub; NeoForge's LoggingOut also gives the player and connection.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

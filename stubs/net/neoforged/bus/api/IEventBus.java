// Stand-in for NeoForge's IEventBus (not the real NeoForge): listeners by event type, posted in priority order.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Instance: its non-static @SubscribeEvent methods; Class: its static ones. */
    void register(Object target);

    /** The event type is the listener's parameter type (found when an event is first offered to it). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    <T extends Event> T post(T event);
}

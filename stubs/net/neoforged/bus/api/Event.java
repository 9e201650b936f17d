// Stand-in for NeoForge's Event (not the real NeoForge): the base of every event posted on a bus.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}

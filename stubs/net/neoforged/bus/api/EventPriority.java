// Stand-in for NeoForge's EventPriority (not the real NeoForge): listener order, first to last.
package net.neoforged.bus.api;

public enum EventPriority {
    /**
     * Only two levels here; NeoForge also has HIGH, LOW and LOWEST.
     */
    HIGHEST, NORMAL
}

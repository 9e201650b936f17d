// Stand-in for NeoForge's Dist (not the real NeoForge): which physical side code is for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}

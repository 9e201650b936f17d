// Stand-in for Minecraft's HolderLookup (not the real game): the registry access handed to save/load code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}

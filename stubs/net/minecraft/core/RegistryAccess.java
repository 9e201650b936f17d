// Stand-in for Minecraft's RegistryAccess (not the real game): the registry access save/load code is handed;
// the stand-in's registries are global (BuiltInRegistries), so it carries nothing.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}

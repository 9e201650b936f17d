// Stand-in for Minecraft's PreparableReloadListener (not the real game): something the server (re)loads from data;
// the host calls reload(new ResourceManager("data")) at start and on /reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /**
     * This runs synchronously here; the game's reload is asynchronous and returns a future.
     */
    void reload(ResourceManager resourceManager);
}

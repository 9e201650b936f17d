// Stand-in for Minecraft's SimpleJsonResourceReloadListener (not the real game): parses every
// data/<ns>/<folder>/<name>.json on the classpath and hands the map ns:name -> JSON to apply().
package net.minecraft.server.packs.resources;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager,
                                  ProfilerFiller profiler);

    /**
     * Listing, parsing and apply all run at once on the calling thread, whereas the game prepares
     * off the main thread and applies after a barrier.
     */
    @Override
    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> jsons = new HashMap<>();
        resourceManager.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                jsons.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (Exception e) {
                System.err.println("[reload] Couldn't parse data file " + id + " from " + file + ": " + e);
            }
        });
        apply(jsons, resourceManager, new ProfilerFiller() {
        });
    }
}

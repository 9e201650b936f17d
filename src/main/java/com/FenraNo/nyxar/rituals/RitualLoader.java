/*
 * Reloads ritual definitions from the "rituals" JSON data folder on each resource reload,
 * deserializing each file into a RitualDefinition and parsing its pattern image right away. The
 * results go into the static RITUALS map, which is emptied first so removed files do not linger.
 */
package com.FenraNo.nyxar.rituals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.util.Lazy;

public class RitualLoader extends SimpleJsonResourceReloadListener {
    public static final RitualLoader INSTANCE = new RitualLoader();
    /**
     * Keyed by the definition's own id field, not by its file location.
     */
    public static final Map<String, RitualDefinition> RITUALS = new HashMap<>();

    private static final Lazy<Gson> GSON = Lazy.of(() -> new GsonBuilder().create());

    public RitualLoader() {
        super(new Gson(), "rituals");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profilerFiller) {
        RITUALS.clear();

        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            ResourceLocation id = entry.getKey();
            JsonElement json = entry.getValue();

            try {
                RitualDefinition ritual = GSON.get().fromJson(json, RitualDefinition.class);
                // Files without an id are dropped, and a later file with the same id replaces an
                // earlier one.
                if (ritual != null && ritual.id != null) {
                    RITUALS.put(ritual.id, ritual);
                    RitualImageParser.populatePixels(ritual, resourceManager);
                    System.out.println("[RitualLoader] Loaded ritual: " + ritual.id);
                }
            } catch (JsonSyntaxException e) {
                System.err.println("[RitualLoader] Failed to parse ritual: " + id + " — " + e.getMessage());
            }
        }
    }
}

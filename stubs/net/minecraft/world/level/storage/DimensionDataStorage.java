// Stand-in for Minecraft's DimensionDataStorage (not the real game): a level's SavedData by name. Saving writes each
// dirty SavedData through its own save(); data not yet asked for is read back through the factory's deserializer.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final CompoundTag saved;
    private final HolderLookup.Provider registries;

    // saved: what save() gave before (name -> tag), or an empty tag for a new level.
    public DimensionDataStorage(CompoundTag saved, HolderLookup.Provider registries) {
        this.saved = saved.copy();
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            data = saved.contains(name)
                    ? factory.deserializer().apply(saved.getCompound(name), registries)
                    : factory.constructor().get();
            cache.put(name, data);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) data;
        return typed;
    }

    // Writes the dirty data and returns every saved tag by name.
    public CompoundTag save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            // The game writes only dirty data; here data never saved before is written even when
            // clean.
            if (data.isDirty() || !saved.contains(entry.getKey())) {
                saved.put(entry.getKey(), data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        }
        return saved.copy();
    }
}

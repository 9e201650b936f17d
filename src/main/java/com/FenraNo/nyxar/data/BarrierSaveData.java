/*
 * Stores barrier records in the world's saved data under "nyxar_barriers" as an NBT list of
 * compounds. load fills loadedBarriers for a caller to read on restore. save writes only
 * currentBarriers, which callers replace through setCurrentBarriers before marking the data dirty.
 * The two maps are separate, so loaded records are saved again only if they are passed back in
 * through setCurrentBarriers.
 */
package com.FenraNo.nyxar.data;

import com.FenraNo.nyxar.common.data.BarrierRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class BarrierSaveData extends SavedData {

    public static final String ID = "nyxar_barriers";

    /**
     * The constructor makes empty data when no file exists, and load reads an existing one; null
     * is passed as the data-fix type.
     */
    public static final SavedData.Factory<BarrierSaveData> FACTORY = new SavedData.Factory<>(
        BarrierSaveData::new,
        BarrierSaveData::load,
        null
    );

    /**
     * Filled only by load; public so the restore step can read it.
     */
    public final Map<UUID, BarrierRecord> loadedBarriers = new HashMap<>();
    /**
     * Snapshot that save writes; it is empty until set, so a new instance saves an empty
     * "barriers" list.
     */
    private Map<UUID, BarrierRecord> currentBarriers = new HashMap<>();

    public void setCurrentBarriers(Map<UUID, BarrierRecord> barriers) {
        // Copies the map, so later changes to the caller's map do not change what gets saved.
        this.currentBarriers = new HashMap<>(barriers);
    }

    public static BarrierSaveData load(CompoundTag tag, HolderLookup.Provider provider) {
        BarrierSaveData data = new BarrierSaveData();

        // A missing "barriers" key gives an empty list, so no records are loaded.
        net.minecraft.nbt.ListTag list = tag.getList("barriers", net.minecraft.nbt.Tag.TAG_COMPOUND);
        for (net.minecraft.nbt.Tag base : list) {
            CompoundTag barrierTag = (CompoundTag) base;
            UUID id = barrierTag.getUUID("id");
            double x = barrierTag.getDouble("x");
            double y = barrierTag.getDouble("y");
            double z = barrierTag.getDouble("z");
            float radius = barrierTag.getFloat("radius");
            float maxHp = barrierTag.getFloat("maxHp");
            float currentHp = barrierTag.getFloat("currentHp");
            long spawnTick = barrierTag.getLong("spawnTick");
            long expireTick = barrierTag.getLong("expireTick");

            // The owner is optional: it is saved only when non-null, so a missing "owner" loads as
            // null.
            UUID owner = null;
            if (barrierTag.hasUUID("owner")) {
                owner = barrierTag.getUUID("owner");
            }

            // The constructor order puts owner after radius, which differs from the order of the
            // tag reads above.
            BarrierRecord record = new BarrierRecord(x, y, z, radius, owner, maxHp, currentHp, spawnTick, expireTick);
            // If two entries share an id, the later one overwrites the earlier.
            data.loadedBarriers.put(id, record);
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();

        for (Map.Entry<UUID, BarrierRecord> entry : currentBarriers.entrySet()) {
            BarrierRecord record = entry.getValue();
            CompoundTag barrierTag = new CompoundTag();
            barrierTag.putUUID("id", entry.getKey());
            barrierTag.putDouble("x", record.x);
            barrierTag.putDouble("y", record.y);
            barrierTag.putDouble("z", record.z);
            barrierTag.putFloat("radius", record.radius);
            barrierTag.putFloat("maxHp", record.maxHp);
            barrierTag.putFloat("currentHp", record.currentHp);
            barrierTag.putLong("spawnTick", record.spawnTick);
            barrierTag.putLong("expireTick", record.expireTick);
            if (record.owner != null) {
                barrierTag.putUUID("owner", record.owner);
            }
            list.add(barrierTag);
        }

        tag.put("barriers", list);
        return tag;
    }
}

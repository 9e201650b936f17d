/*
 * Persists ritual ghosts as a world saved-data entry under the key "ghosts", one compound per
 * ghost holding its template id, origin, rotation, owner and caster ids, casting state, satisfied
 * activators, placed items and placed corpse ids. Loading and saving use two separate lists: load
 * fills loadedGhosts, while save writes only what was last handed to setCurrentGhosts. A freshly
 * loaded instance therefore writes an empty ghost list until setCurrentGhosts is called. UUIDs are
 * stored as strings through a pair of helpers, so a null id is written as an absent key and read
 * back as null.
 */
package com.FenraNo.nyxar.data;

import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.RitualRotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class RitualGhostSaveData extends SavedData {

    public static final String ID = "nyxar_ritual_ghosts";
    /**
     * Builds an empty instance for a new world or loads through load; no data-fixer type is
     * supplied.
     */
    public static final Factory<RitualGhostSaveData> FACTORY =
            new Factory<>(RitualGhostSaveData::new, RitualGhostSaveData::load, null);

    /**
     * Filled only by load; save never reads it.
     */
    public final List<RitualGhostInstance> loadedGhosts = new ArrayList<>();

    /**
     * Source for save; holds a copy of the collection given to setCurrentGhosts, so later changes
     * to the caller's collection are not saved.
     */
    private List<RitualGhostInstance> currentGhosts = new ArrayList<>();

    /**
     * Marks the data dirty so the new list is written at the next world save.
     */
    public void setCurrentGhosts(Collection<RitualGhostInstance> ghosts) {
        this.currentGhosts = new ArrayList<>(ghosts);
        setDirty();
    }

    public static RitualGhostSaveData load(CompoundTag tag, HolderLookup.Provider provider) {
        RitualGhostSaveData data = new RitualGhostSaveData();
        ListTag list = tag.getList("ghosts", Tag.TAG_COMPOUND);

        for (Tag t : list) {
            CompoundTag gTag = (CompoundTag) t;
            String uniqueName = gTag.getString("uniqueName");
            String templateId = gTag.getString("templateId");

            // Ghosts whose template id is not in the loaded ritual table, or whose template has no
            // parsed pixels, are dropped with a log line rather than failing the whole load.
            RitualDefinition template = RitualLoader.RITUALS.get(templateId);
            if (template == null || template.parsedPixels == null) {
                System.err.println("[RitualGhostSaveData] Skipping ghost '" + uniqueName + "' \u2014 unknown or unparsed template: " + templateId);
                continue;
            }

            BlockPos origin = new BlockPos(gTag.getInt("originX"), gTag.getInt("originY"), gTag.getInt("originZ"));
            // Older entries without a rotation load as 0; stored values pass through
            // RitualRotation.normalize.
            int rotation = gTag.contains("rotation", Tag.TAG_INT) ? RitualRotation.normalize(gTag.getInt("rotation")) : 0;

            RitualGhostInstance instance = new RitualGhostInstance(uniqueName, template, origin, rotation);
            if (gTag.contains("displayName", Tag.TAG_STRING)) {
                instance.setDisplayName(gTag.getString("displayName"));
            }
            instance.id = readUuid(gTag, "id");
            // A missing, blank or malformed id gets a fresh random UUID, so every loaded ghost
            // ends up with a non-null id.
            if (instance.id == null) {
                instance.id = UUID.randomUUID();
            }
            instance.ritualOwnerUuid = readUuid(gTag, "ritualOwnerUuid");
            instance.lastInteractingPlayer = readUuid(gTag, "lastInteractingPlayer");
            instance.casterUuid = readUuid(gTag, "casterUuid");
            instance.casting   = gTag.getBoolean("casting");
            // Defaults when absent: castStartTick -1 and castDurationTicks 100; a stored duration
            // below 1 is raised to 1, e.g. 0 becomes 1 and -5 becomes 1.
            instance.castStartTick = gTag.contains("castStartTick", Tag.TAG_LONG) ? gTag.getLong("castStartTick") : -1L;
            instance.castDurationTicks = gTag.contains("castDurationTicks", Tag.TAG_INT) ? Math.max(1, gTag.getInt("castDurationTicks"))
                    : 100;
            instance.hideOutline = gTag.getBoolean("hideOutline");
            instance.effectTriggered = gTag.getBoolean("effectTriggered");

            ListTag activators = gTag.getList("satisfiedActivators", Tag.TAG_STRING);
            for (Tag at : activators) instance.satisfiedActivators.add(at.getAsString());

            ListTag items = gTag.getList("placedItems", Tag.TAG_COMPOUND);
            for (Tag it : items) {
                CompoundTag iTag = (CompoundTag) it;
                int idx = iTag.getInt("index");
                // Stacks that parse as empty are skipped, and a later entry with the same index
                // replaces an earlier one.
                ItemStack stack = ItemStack.parseOptional(provider, iTag.getCompound("stack"));
                if (!stack.isEmpty()) {
                    instance.placedItems.put(idx, stack);
                }
            }

            ListTag corpses = gTag.getList("placedCorpses", Tag.TAG_COMPOUND);
            for (Tag ct : corpses) {
                CompoundTag cTag = (CompoundTag) ct;
                int idx = cTag.getInt("index");
                UUID corpseUuid = readUuid(cTag, "corpseUuid");
                // Corpse entries whose id is missing or unreadable are dropped.
                if (corpseUuid != null) {
                    instance.placedCorpses.put(idx, corpseUuid);
                }
            }

            data.loadedGhosts.add(instance);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // Null ghosts and ghosts without a template are skipped, matching load, which cannot
        // rebuild a ghost without its template.
        for (RitualGhostInstance instance : currentGhosts) {
            if (instance == null || instance.template == null) continue;
            CompoundTag gTag = new CompoundTag();
            gTag.putString("uniqueName", instance.uniqueName);
            gTag.putString("templateId", instance.template.id);
            gTag.putInt("originX", instance.origin.getX());
            gTag.putInt("originY", instance.origin.getY());
            gTag.putInt("originZ", instance.origin.getZ());
            gTag.putString("displayName", instance.getDisplayName());
            gTag.putInt("rotation", RitualRotation.normalize(instance.rotation));
            writeUuid(gTag, "id", instance.id);
            writeUuid(gTag, "ritualOwnerUuid", instance.ritualOwnerUuid);
            writeUuid(gTag, "lastInteractingPlayer", instance.lastInteractingPlayer);
            writeUuid(gTag, "casterUuid", instance.casterUuid);
            gTag.putBoolean("casting",     instance.casting);
            gTag.putLong("castStartTick", instance.castStartTick);
            gTag.putInt("castDurationTicks", instance.castDurationTicks);
            gTag.putBoolean("hideOutline", instance.hideOutline);
            gTag.putBoolean("effectTriggered", instance.effectTriggered);

            ListTag activators = new ListTag();
            for (String a : instance.satisfiedActivators) activators.add(StringTag.valueOf(a));
            gTag.put("satisfiedActivators", activators);

            ListTag items = new ListTag();
            for (Map.Entry<Integer, ItemStack> entry : instance.placedItems.entrySet()) {
                ItemStack stack = entry.getValue();
                // Null and empty stacks are left out, so they come back as missing indexes after a
                // reload.
                if (stack == null || stack.isEmpty()) continue;
                CompoundTag iTag = new CompoundTag();
                iTag.putInt("index", entry.getKey());
                iTag.put("stack", stack.saveOptional(provider));
                items.add(iTag);
            }
            gTag.put("placedItems", items);

            ListTag corpses = new ListTag();
            for (Map.Entry<Integer, UUID> entry : instance.placedCorpses.entrySet()) {
                if (entry.getValue() == null) continue;
                CompoundTag cTag = new CompoundTag();
                cTag.putInt("index", entry.getKey());
                writeUuid(cTag, "corpseUuid", entry.getValue());
                corpses.add(cTag);
            }
            gTag.put("placedCorpses", corpses);

            list.add(gTag);
        }
        tag.put("ghosts", list);
        return tag;
    }

    /**
     * Leaves the key out for a null id; readUuid treats an absent key as null, so null
     * round-trips.
     */
    private static void writeUuid(CompoundTag tag, String key, UUID uuid) {
        if (uuid == null) {
            return;
        }
        tag.putString(key, uuid.toString());
    }

    /**
     * Returns null for a missing key, a non-string tag, a blank string or text that
     * UUID.fromString rejects, instead of throwing.
     */
    private static UUID readUuid(CompoundTag tag, String key) {
        if (!tag.contains(key, Tag.TAG_STRING)) {
            return null;
        }
        String raw = tag.getString(key);
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}

package com.FenraNo.nyxar.rituals.blood;

import com.FenraNo.nyxar.rituals.RitualDefinition;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Server-side instance of an in-progress blood ritual.
 *
 * Each pixel has a pre-computed distance-from-source (bottle) used during
 * SPREAD phase to paint red progressively.
 */
public class BloodRitualInstance {
    public UUID id;
    public UUID casterUuid;
    public String ghostName;  // links to RitualGhostInstance
    public ResourceKey<Level> dimension;
    public RitualDefinition template;

    public BlockPos origin;
    public int rotation;
    /**
     * Keys are bottle pixel indices (x + z*width). The map is the ghost's own, taken by reference,
     * so finish() clearing it also empties the ghost's items.
     */
    public Map<Integer, ItemStack> placedItems;

    // State
    public BloodRitualManager.Phase phase;
    public long phaseStartTick;

    // Spread data: per-pixel distance from nearest source bottle (computed at SPREAD start)
    // Index = z*width + x. Distance = -1 for non-chalk pixels.
    public int[] pixelDistanceFromSource;
    public int maxPixelDistance;
    public boolean[] pixelPainted; // tracks which pixels have been painted red

    // Darkness zone (spawned when entering FINALE)
    public UUID darknessZoneId;

    /**
     * Each flag stops its sound from repeating on later ticks. The flags are never reset, so each
     * sound plays at most once per ritual.
     */
    public boolean playedStartSound;
    public boolean playedPourSound;
    public boolean playedBreakSound;
    public boolean playedDarknessSound;
    public boolean playedChalkLiftSound;
    public boolean playedTransformSound;
    public boolean playedBurstSound;
    public boolean playedCompleteSound;

    public String ritualId;
    public long ritualStartTick;     // when the ritual was started
    /**
     * Only copied from the ghost and sent to clients. Server phase timing uses the manager's
     * constants instead.
     */
    public int castDurationTicks;    // how long the whole sequence takes (in ticks)
}

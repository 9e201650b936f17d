package com.FenraNo.nyxar.common.data;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A floating item record stored server-side.
 *
 * The item is NEVER placed as a block in the world — it exists only as logical
 * data here.
 */
public class FloatingItemRecord {

    /** World X position of the item's float anchor point. */
    public final double x;
    /** World Y position of the item's float anchor point. */
    public final double y;
    /** World Z position of the item's float anchor point. */
    public final double z;

    /** The item being represented. */
    public final ItemStack stack;

    /** Game tick at which this item was spawned. */
    public final long spawnTick;

    /** Dimension the item was spawned in (server side only). */
    public ResourceKey<Level> dimension;

    /**
     * dimension stays null until it is assigned. The stack is stored as given, and spawn passes in
     * a copy.
     */
    public FloatingItemRecord(double x, double y, double z, ItemStack stack, long spawnTick) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.stack = stack;
        this.spawnTick = spawnTick;
    }
}

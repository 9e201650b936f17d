/*
 * Public data holder for one rain ritual's id, origin, start tick, phase lengths and thunder flag.
 */
package com.FenraNo.nyxar.rituals.rain;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class RainRitualInstance {
    public UUID id;
    public BlockPos origin;
    public long startTick;
    public int cinematicTicks;
    public int weatherDelayTicks;
    public int durationTicks;
    public boolean thunder;
}

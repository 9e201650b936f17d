/*
 * Holds on the client only the ritual fields each PacketSyncBloodRitual carries, without the
 * server's per-pixel spread data, placed items or sound flags.
 */
package com.FenraNo.nyxar.rituals.blood;

import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Client-side read-only mirror of BloodRitualInstance.
 * Updated by PacketSyncBloodRitual.
 */
public class ClientBloodRitualInstance {
    public UUID id;
    public String ghostName;
    public String ritualId;
    public BlockPos origin;
    public BloodRitualManager.Phase phase;
    public long phaseStartTick;
    public long ritualStartTick;
    public int castDurationTicks;
    public int maxPixelDistance;
    public UUID darknessZoneId;
}

/*
 * Snapshots a placed ritual ghost into an immutable record, with the rotation normalized to 0–3.
 */
package com.FenraNo.nyxar.rituals;

import net.minecraft.core.BlockPos;

public record OwnedRitualGhostData(String uniqueName, String displayName, String ritualId,
        BlockPos origin, int rotation, boolean casting, boolean relocatable, boolean dismissible) {
    public static OwnedRitualGhostData from(RitualGhostInstance ghost) {
        // Both the relocatable and dismissible flags take this one value.
        boolean untouched = ghost.isUntouched();
        return new OwnedRitualGhostData(ghost.uniqueName, ghost.getDisplayName(), ghost.template.id,
                ghost.origin, RitualRotation.normalize(ghost.rotation), ghost.casting, untouched, untouched);
    }
}

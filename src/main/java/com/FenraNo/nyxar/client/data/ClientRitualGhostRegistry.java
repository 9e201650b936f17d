/*
 * Registry of ritual ghost instances keyed by unique name, which logs each add, removal and clear
 * to standard output. getGhostAt maps a block position plus a pixel inside that block to the first
 * ghost whose rotated footprint covers it. all and getAll return the same live values view. Where
 * footprints overlap, HashMap iteration order decides which ghost is returned.
 */
package com.FenraNo.nyxar.client.data;

import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class ClientRitualGhostRegistry {
    // Registr ghost ritualu na strane clientu, hledani ghostu podle pozice
    private static final Map<String, RitualGhostInstance> CLIENT_GHOSTS = new HashMap<>();
    
    public static void add(RitualGhostInstance ghost) {
        // Adding a ghost whose unique name already exists replaces the old one.
        CLIENT_GHOSTS.put(ghost.uniqueName, ghost);
        System.out.println("[ClientGhostRegistry] Added ghost: " + ghost.uniqueName + " at " + ghost.origin);
    }
    
    public static void remove(String uniqueName) {
        RitualGhostInstance removed = CLIENT_GHOSTS.remove(uniqueName);
        if (removed != null) {
            System.out.println("[ClientGhostRegistry] Removed ghost: " + uniqueName);
        }
    }

    public static Collection<RitualGhostInstance> all() {
        return CLIENT_GHOSTS.values();
    }
    
    public static RitualGhostInstance get(String uniqueName) {
        return CLIENT_GHOSTS.get(uniqueName);
    }
    
    public static Collection<RitualGhostInstance> getAll() {
        return CLIENT_GHOSTS.values();
    }
    
    public static void clear() {
        CLIENT_GHOSTS.clear();
        System.out.println("[ClientGhostRegistry] Cleared all ghosts");
    }

    public static RitualGhostInstance getGhostAt(BlockPos blockPos, int pixelX, int pixelZ) {
        // Projeti do ghost lokalnich rotovanych pixelu
        for (RitualGhostInstance ghost : CLIENT_GHOSTS.values()) {
            BlockPos origin = ghost.origin;

            int dxBlock = blockPos.getX() - origin.getX();
            int dzBlock = blockPos.getZ() - origin.getZ();

            // The footprint extends only toward higher X and Z from the origin, so blocks below
            // the origin on either axis are skipped.
            if (dxBlock < 0 || dzBlock < 0) continue;

            RitualPixelType[][] tpl = ghost.template.parsedPixels;
            if (tpl == null) continue;

            // The block offset and the pixel combine into a pixel offset from the ghost's origin;
            // a block 2 east of the origin at pixel 5 gives rotWorldX = 2*16+5 = 37.
            int rotWorldX = dxBlock * 16 + pixelX;
            int rotWorldZ = dzBlock * 16 + pixelZ;

            // The bounds come from RitualRotation for the ghost's rotation, so a rotated template
            // is tested against its rotated width and height.
            int rotWidth = RitualRotation.pixelWidth(tpl, ghost.rotation);
            int rotHeight = RitualRotation.pixelHeight(tpl, ghost.rotation);

            if (rotWorldX < 0 || rotWorldZ < 0 ||
                    rotWorldX >= rotWidth || rotWorldZ >= rotHeight) {
                continue;
            }

            // The rotated offset is passed through RitualRotation.inverse with the template's two
            // dimensions, and the ghost matches only if the result lies inside tpl.
            RitualRotation.PixelPos local = RitualRotation.inverse(
                    rotWorldX,
                    rotWorldZ,
                    tpl.length,
                    tpl[0].length,
                    ghost.rotation
            );

            if (local.x() < 0 || local.z() < 0 ||
                    local.x() >= tpl.length || local.z() >= tpl[0].length) {
                continue;
            }

            return ghost;
        }

        return null;
    }
}

/*
 * Runs each active blood ritual on the server as a timed phase machine. start() builds an instance
 * from a placed ghost, adds it to the shared static ACTIVE list and hides the ghost outline.
 * tick() then moves each instance in the current dimension forward, based on the ticks elapsed
 * since its phase began. POUR waits a fixed time. SPREAD paints chalk pixels red in order of their
 * precomputed BFS distance from the bottles. FINALE spawns a darkness zone and waits. CLEANUP
 * fades the darkness and drops a red chalk item, and finish() clears the chalk, records
 * progression and removes the ghost. Sounds fire once each, guarded by flags on the instance.
 */
package com.FenraNo.nyxar.rituals.blood;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.DarknessZoneManager;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketRemoveBloodRitual;
import com.FenraNo.nyxar.network.PacketSetGhostOutlineHidden;
import com.FenraNo.nyxar.network.PacketSyncBloodRitual;
import com.FenraNo.nyxar.progression.RitualProgressionHooks;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side state machine for active blood rituals.
 *
 * Tracks per-ghost phase: POUR → SPREAD → FINALE → CLEANUP → DONE.
 *
 * SPREAD paints the chalk red progressively from the bottles.
 *
 * Call tick() once per server tick.
 * Call start() when a ghost with a blood ritual is placed.
 */
public class BloodRitualManager {

// ─── Timing (ticks at 20 TPS) ─────────────────────────────────────────────

    private static final List<BloodRitualInstance> ACTIVE = new ArrayList<>();
    /**
     * DONE is only assigned in finish(), right before the instance leaves ACTIVE, so tick() never
     * normally sees an instance in this phase.
     */
    public enum Phase { POUR, SPREAD, FINALE, CLEANUP, DONE }

    /**
     * POUR lasts a fixed 60 ticks, and then tick() calls beginSpread.
     */
    private static final int        POUR_TICKS         = 60;  // 3s
    /**
     * Each BFS distance step is revealed every 4 ticks. For example, a pattern with
     * maxPixelDistance 10 ends SPREAD once the depth exceeds 12, which happens when elapsed
     * reaches 52.
     */
    private static final float      SPREAD_TICKS_PER_DISTANCE_STEP = 4.0f;
    /**
     * The FINALE sub-durations below only place sound cues in tickSounds; the server's transition
     * uses just their sum.
     */
    private static final int        DARKNESS_RISE_TICKS = 34;
    private static final int        CHALK_ASCENT_TICKS = 56;
    private static final int        CHALK_ORBIT_TICKS  = 105;
    private static final int        CHALK_TRANSFORM_TICKS = 95;
    private static final int        BURST_TICKS        = 68;
    private static final int        RESULT_HOLD_TICKS  = 320;
    /**
     * The sum is 34 + 56 + 105 + 95 + 68 + 320 = 678 ticks. After that many ticks in FINALE,
     * tick() begins cleanup.
     */
    private static final int        FINALE_TICKS       = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS
        + CHALK_TRANSFORM_TICKS + BURST_TICKS + RESULT_HOLD_TICKS;
    /**
     * CLEANUP waits 90 ticks after the result chalk spawns, and then finish() runs.
     */
    private static final int        CLEANUP_TICKS      = 90;
    /**
     * This radius is passed to DarknessZoneManager.spawn when FINALE starts.
     */
    private static final float      DARKNESS_RADIUS    = 8f;

    // ─── Start ─────────────────────────────────────────────────────────────────

    /**
     * Starts a blood ritual for the given ghost.
     */
    public static void start(ServerLevel level, RitualGhostInstance ghost) {
        // A ghost without an origin, template or parsed pixel grid is only logged and never
        // registered. As a result, the later grid[0] and parsedPixels accesses in this class
        // assume these values exist.
        if (ghost == null || ghost.origin == null || ghost.template == null || ghost.template.parsedPixels == null) {
            System.err.println("[BloodRitual] Cannot start invalid ghost");
            return;
        }
        BloodRitualInstance instance = new BloodRitualInstance();
        instance.id = UUID.randomUUID();
        instance.casterUuid = ghost.casterUuid;
        instance.ghostName = ghost.uniqueName;
        instance.dimension = level.dimension();
        instance.template = ghost.template;
        instance.origin = ghost.origin;
        instance.rotation = ghost.rotation;
        instance.placedItems = ghost.placedItems;
        instance.phase = Phase.POUR;
        instance.phaseStartTick = level.getGameTime();
        instance.ritualId = ghost.template.id;
        instance.ritualStartTick = level.getGameTime();
        instance.castDurationTicks = ghost.castDurationTicks;
        // ACTIVE is static and shared by every level. tick() filters its entries by dimension.
        ACTIVE.add(instance);

        // Sync ghost state to clients
        RitualGhostManager.syncGhostStateToAll(level, ghost);
        // This first sync carries phase POUR, with maxPixelDistance still 0 and no darkness zone,
        // because distances are only computed when SPREAD begins.
        syncInstanceToAll(level, instance);

        // Hide the ghost outline for blood rituals
        PacketSetGhostOutlineHidden hideOutlineMsg = new PacketSetGhostOutlineHidden(ghost.uniqueName, true);
        // Only players currently in this level receive the hide-outline packet.
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, hideOutlineMsg);
        }

        System.out.println("[BloodRitual] started for ghost '" + ghost.uniqueName + "' at "
                + instance.origin + ", rotation=" + instance.rotation
                + ", items=" + instance.placedItems.size()
                + ", caster=" + instance.casterUuid);
    }

    // ─── Tick ──────────────────────────────────────────────────────────────────

    public static void tick(ServerLevel level) {
        // The game time is read once per tick, so all rituals in this level measure their elapsed
        // time against the same moment.
        long now = level.getGameTime();

        // The loop iterates a copy because finish() removes entries from ACTIVE during the loop.
        // Iterating ACTIVE directly would fail on modification.
        for (BloodRitualInstance r : new ArrayList<>(ACTIVE)) {
            if (r.dimension != level.dimension()) continue; // each ritual runs in the level it was cast in
            // advancePhase resets phaseStartTick, so elapsed always counts from the start of the
            // current phase, not from the start of the ritual.
            long elapsed = now - r.phaseStartTick;

            // Sounds are checked before the phase switch. So on the tick SPREAD ends, tickSounds
            // still sees SPREAD, and the break cue at (maxPixelDistance + 3) * 4 ticks can fire on
            // that same tick.
            tickSounds(level, r, elapsed);

            switch (r.phase) {
                case POUR -> {
                    if (elapsed >= POUR_TICKS) {
                        beginSpread(level, r);
                    }
                }
                // SPREAD has no fixed length here, because tickSpread decides when to move to
                // FINALE based on the pattern's maximum distance.
                case SPREAD -> {
                    tickSpread(level, r, elapsed);
                }
                case FINALE -> {
                    if (elapsed >= FINALE_TICKS) {
                        beginCleanup(level, r);
                    }
                }
                case CLEANUP -> {
                    if (elapsed >= CLEANUP_TICKS) {
                        finish(level, r);
                    }
                }
                case DONE -> {
                    // removed in finish()
                }
            }
        }
    }

    // ─── Phase transitions ─────────────────────────────────────────────────────

    private static void beginSpread(ServerLevel level, BloodRitualInstance r) {
        // Distances are computed before the phase switch so that the sync inside advancePhase
        // already carries the real maxPixelDistance.
        computeDistances(r);
        advancePhase(level, r, Phase.SPREAD);
    }

    /**
     * Pre-computes pixelDistanceFromSource for every chalk pixel.
     * Uses BFS from the nearest chalk pixel to each bottle position.
     */
    private static void computeDistances(BloodRitualInstance r) {
        // The grid is indexed [x][z], so its width is the first dimension. Each flat index below
        // is x + z * w, and the grid must have at least one column.
        RitualPixelType[][] grid = r.template.parsedPixels;
        int w = grid.length;
        int h = grid[0].length;
        int total = w * h;

        int[] dists = new int[total];
        boolean[] isChalkPx = new boolean[total];
        Arrays.fill(dists, -1);

        // Mark chalk pixels
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < h; z++) {
                RitualPixelType p = grid[x][z];
                // A pixel counts as chalk only when its type string equals "chalk". Null cells are
                // excluded.
                isChalkPx[x + z * w] = (p != null && "chalk".equals(p.type));
            }
        }

        // BFS from each bottle position → its nearest chalk pixel
        Deque<Integer> queue = new ArrayDeque<>();
        // Each placedItems key is read as a flat pixel index. For example, with w = 32, key 70
        // gives bx = 6 and bz = 2.
        for (Integer bottleIdx : r.placedItems.keySet()) {
            int bx = bottleIdx % w;
            int bz = bottleIdx / w;

            // Find nearest chalk pixel to this bottle
            int bestIdx = -1;
            // The search uses squared Euclidean distance. On ties, the first pixel scanned (lowest
            // x, then lowest z) wins, because the comparison is a strict less-than.
            int bestDist = Integer.MAX_VALUE;
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < h; z++) {
                    int idx = x + z * w;
                    if (!isChalkPx[idx]) continue;
                    int dx = x - bx, dz = z - bz;
                    int d = dx * dx + dz * dz;
                    if (d < bestDist) {
                        bestDist = d;
                        bestIdx = idx;
                    }
                }
            }
            // Bottles that share the same nearest chalk pixel seed it only once. If the pattern
            // has no chalk at all, no seed is added and every distance stays -1.
            if (bestIdx != -1 && dists[bestIdx] == -1) {
                dists[bestIdx] = 0;
                queue.add(bestIdx);
            }
        }

        // Multi-source BFS outward
        int maxDist = 0;
        // This multi-source BFS gives each chalk pixel the fewest steps, through chalk only, from
        // any seed. Chalk that no seed can reach keeps -1, so tickSpread never paints it, and only
        // forcePaintRemaining later does.
        while (!queue.isEmpty()) {
            int cur = queue.poll();
            int cx = cur % w;
            int cz = cur / w;
            int cd = dists[cur];

            // Diagonal moves cost one step, just like orthogonal ones. A pixel two columns and two
            // rows away along a diagonal chalk line therefore has distance 2.
            int[][] neighbors = {
                {1, 0}, {-1, 0}, {0, 1}, {0, -1},
                {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
            };
            for (int[] offset : neighbors) {
                int nx = cx + offset[0];
                int nz = cz + offset[1];
                if (nx < 0 || nz < 0 || nx >= w || nz >= h) continue;
                int nIdx = nx + nz * w;
                // Skipping pixels that already have a distance keeps the first value found.
                // Because BFS dequeues pixels in nondecreasing distance order, that first value is
                // the smallest.
                if (!isChalkPx[nIdx] || dists[nIdx] != -1) continue;
                dists[nIdx] = cd + 1;
                maxDist = Math.max(maxDist, cd + 1);
                queue.add(nIdx);
            }
        }

        r.pixelDistanceFromSource = dists;
        r.maxPixelDistance = maxDist;

        // The painted flags use the same flat indexing as dists and start all false, ready for
        // SPREAD.
        r.pixelPainted = new boolean[total];

        int sourceCount = 0;
        for (int d : dists) if (d == 0) sourceCount++;
        System.out.println("[BloodRitual] ghost '" + r.ghostName + "' computed spread distances: bottles=" + r.placedItems.size()
                + " sourcesFound=" + sourceCount
                + " maxDist=" + maxDist);
    }

    // ─── Spread tick (called every server tick during SPREAD phase) ─────────────

    private static void tickSpread(ServerLevel level, BloodRitualInstance r, long elapsed) {
        // If distances were never computed, the ritual jumps straight to FINALE, and no darkness
        // zone is spawned on this path.
        if (r.pixelDistanceFromSource == null) {
            advancePhase(level, r, Phase.FINALE);
            return;
        }

        // How many distance-steps should be revealed by now
        int currentDepth = (int)(elapsed / SPREAD_TICKS_PER_DISTANCE_STEP);

        RitualPixelType[][] grid = r.template.parsedPixels;
        BlockPos origin = r.origin;
        int width = grid.length;
        int height = grid[0].length;

        boolean anyNew = false;

        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                int idx = x + z * width;
                int dist = r.pixelDistanceFromSource[idx];
                // Every pixel at or below the current depth is accepted, not only those exactly at
                // it. Together with the painted flag, this means a skipped tick leaves no gaps and
                // repaints nothing.
                if (dist < 0 || dist > currentDepth) continue;
                if (r.pixelPainted[idx]) continue;

                // Paint this pixel red
                RitualPixelType p = grid[x][z];
                if (p == null || !"chalk".equals(p.type)) continue;

                // The pattern pixel is rotated, then split into a block offset and a local 16x16
                // pixel. For example, rx = 37 gives block 2 and local 5, while rx = -1 gives block
                // -1 and local 15, thanks to floorDiv and floorMod.
                RitualRotation.PixelPos rotated = RitualRotation.rotate(x, z, width, height, r.rotation);
                int rx = rotated.x();
                int rz = rotated.z();
                int cox = Math.floorDiv(rx, 16);
                int coz = Math.floorDiv(rz, 16);
                int lpx = Math.floorMod(rx, 16);
                int lpz = Math.floorMod(rz, 16);

                BlockPos cpos = origin.offset(cox, 0, coz);
                ChalkData.setPixelSilent(cpos, lpx, lpz, new PixelData(true, 0xFF0000));
                r.pixelPainted[idx] = true;
                anyNew = true;
            }
        }

        // Sync chalk data when anything was painted this tick
        if (anyNew) {
            // The chalk state is broadcast at most once per tick, after the loop, rather than once
            // per painted pixel.
            ChalkData.syncToAll(level);
        }

        // Check if all chalk pixels are painted
        if (currentDepth > r.maxPixelDistance + 2) {
            // Force-paint any remaining unpainted rotated chalk pixels (safety net)
            forcePaintRemaining(level, r);
            advancePhase(level, r, Phase.FINALE);
            // The darkness zone is spawned after advancePhase. spawnDarkness then sends a second
            // sync so clients receive the new zone id.
            spawnDarkness(level, r);
        }
    }

    private static void spawnDarkness(ServerLevel level, BloodRitualInstance r) {
        RitualPixelType[][] grid = r.template.parsedPixels;
        int rotatedPixelW = RitualRotation.pixelWidth(grid, r.rotation);
        int rotatedPixelH = RitualRotation.pixelHeight(grid, r.rotation);
        // The zone is centred on the rotated pattern. Pixels divided by 16 gives blocks, and
        // halving that gives division by 32. For example, a pattern 64 pixels wide is centred 2.0
        // blocks from the origin.
        double worldCx = r.origin.getX() + rotatedPixelW / 32.0;
        double worldCy = r.origin.getY() + 1.0;
        double worldCz = r.origin.getZ() + rotatedPixelH / 32.0;

        r.darknessZoneId = DarknessZoneManager.spawn(
            level, worldCx, worldCy, worldCz,
            DARKNESS_RADIUS, 968
        );
        syncInstanceToAll(level, r);
    }

    /**
     * This paints every chalk pixel still unpainted, including those the BFS never reached, using
     * the same rotation and block split as tickSpread.
     */
    private static void forcePaintRemaining(ServerLevel level, BloodRitualInstance r) {
        RitualPixelType[][] grid = r.template.parsedPixels;
        BlockPos origin = r.origin;
        int width = grid.length;
        int height = grid[0].length;
        boolean anyNew = false;

        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                int idx = x + z * width;
                RitualPixelType px = grid[x][z];
                if (px == null || !"chalk".equals(px.type)) continue;
                if (r.pixelPainted[idx]) continue;

                RitualRotation.PixelPos rotated = RitualRotation.rotate(x, z, width, height, r.rotation);
                int rx = rotated.x();
                int rz = rotated.z();
                int cox = Math.floorDiv(rx, 16);
                int coz = Math.floorDiv(rz, 16);
                int lpx = Math.floorMod(rx, 16);
                int lpz = Math.floorMod(rz, 16);
                BlockPos cpos = origin.offset(cox, 0, coz);
                ChalkData.setPixelSilent(cpos, lpx, lpz, new PixelData(true, 0xFF0000));
                r.pixelPainted[idx] = true;
                anyNew = true;
            }
        }
        if (anyNew) {
            ChalkData.syncToAll(level);
            System.out.println("[BloodRitual] ghost '" + r.ghostName + "' force-painted remaining rotated chalk pixels");
        }
    }

    /**
     * Every phase change logs itself, restarts the phase clock and broadcasts the new state to
     * players in the level.
     */
    private static void advancePhase(ServerLevel level, BloodRitualInstance r, Phase next) {
        System.out.println("[BloodRitual] ghost '" + r.ghostName + "' advancing " + r.phase + " -> " + next);
        r.phase = next;
        r.phaseStartTick = level.getGameTime();
        syncInstanceToAll(level, r);
    }

    /**
     * One red chalk item appears floating above the pattern centre. It has no gravity and no
     * initial motion, and a 20-tick delay before it can be picked up.
     */
    private static void spawnResultChalk(ServerLevel level, BloodRitualInstance r) {
        RitualPixelType[][] grid = r.template.parsedPixels;
        int rotatedPixelW = RitualRotation.pixelWidth(grid, r.rotation);
        int rotatedPixelH = RitualRotation.pixelHeight(grid, r.rotation);
        double x = r.origin.getX() + rotatedPixelW / 32.0;
        double y = r.origin.getY() + 1.28;
        double z = r.origin.getZ() + rotatedPixelH / 32.0;

        ItemStack stack = new ItemStack(ModItems.RED_CHALK.get());
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setNoGravity(true);
        entity.setDeltaMovement(0, 0, 0);
        entity.setPickUpDelay(20);
        level.addFreshEntity(entity);
    }

    private static void beginCleanup(ServerLevel level, BloodRitualInstance r) {
        if (r.darknessZoneId != null) {
            // The zone id is cleared after starting its fade, so later syncs report no darkness
            // zone.
            DarknessZoneManager.beginFadeOut(level, r.darknessZoneId, 80);
            r.darknessZoneId = null;
        }

        // Spawn one physical red chalk after the transformation completes.
        spawnResultChalk(level, r);

        advancePhase(level, r, Phase.CLEANUP);
    }

    // ─── Sounds ──────────────────────────────────────────────────────────────

    private static void playRitualSound(ServerLevel level, BloodRitualInstance r, SoundEvent sound, float volume, float pitch) {
        // Sounds are played at the same pattern centre the darkness zone uses. An instance missing
        // any of the needed fields plays nothing.
        if (r == null || r.origin == null || r.template == null || r.template.parsedPixels == null) return;
        RitualPixelType[][] grid = r.template.parsedPixels;
        int rotatedPixelW = RitualRotation.pixelWidth(grid, r.rotation);
        int rotatedPixelH = RitualRotation.pixelHeight(grid, r.rotation);
        double x = r.origin.getX() + rotatedPixelW / 32.0;
        double y = r.origin.getY() + 1.0;
        double z = r.origin.getZ() + rotatedPixelH / 32.0;
        level.playSound(null, x, y, z, sound, SoundSource.BLOCKS, volume, pitch);
    }

    private static void tickSounds(ServerLevel level, BloodRitualInstance r, long elapsed) {
        // The start cue fires on the first tick the instance is processed, whatever its phase.
        if (!r.playedStartSound) {
            playRitualSound(level, r, SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.75f, 0.55f);
            playRitualSound(level, r, SoundEvents.AMETHYST_BLOCK_CHIME, 0.55f, 0.55f);
            r.playedStartSound = true;
        }

        // The pour cue plays 42 ticks into POUR, before SPREAD begins at 60.
        if (r.phase == Phase.POUR && !r.playedPourSound && elapsed >= 42) {
            playRitualSound(level, r, SoundEvents.BUCKET_EMPTY, 0.85f, 0.45f);
            playRitualSound(level, r, SoundEvents.GENERIC_DRINK, 0.55f, 0.65f);
            playRitualSound(level, r, SoundEvents.HONEY_BLOCK_SLIDE, 0.65f, 0.40f);
            r.playedPourSound = true;
        }

        if (r.phase == Phase.SPREAD) {
            long breakTick = (long)((r.maxPixelDistance + 3) * SPREAD_TICKS_PER_DISTANCE_STEP);
            if (!r.playedBreakSound && elapsed >= breakTick) {
                playRitualSound(level, r, SoundEvents.GLASS_BREAK, 1.25f, 0.85f);
                playRitualSound(level, r, SoundEvents.SPLASH_POTION_BREAK, 0.95f, 0.65f);
                playRitualSound(level, r, SoundEvents.SLIME_BLOCK_BREAK, 0.55f, 0.45f);
                r.playedBreakSound = true;
            }
        }

        if (r.phase == Phase.FINALE) {
            int darknessAt = 0;
            int chalkLiftAt = DARKNESS_RISE_TICKS;
            int transformAt = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS;
            int burstAt = DARKNESS_RISE_TICKS + CHALK_ASCENT_TICKS + CHALK_ORBIT_TICKS + CHALK_TRANSFORM_TICKS;
            // Within FINALE, these cues fall at 0, 34, 195 (transform), 290 (burst) and 438
            // (result). FINALE itself ends at 678.
            int resultAt = burstAt + BURST_TICKS + 80;

            if (!r.playedDarknessSound && elapsed >= darknessAt) {
                playRitualSound(level, r, SoundEvents.PORTAL_TRIGGER, 0.85f, 0.45f);
                playRitualSound(level, r, SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.75f, 0.55f);
                r.playedDarknessSound = true;
            }
            if (!r.playedChalkLiftSound && elapsed >= chalkLiftAt) {
                playRitualSound(level, r, SoundEvents.AMETHYST_BLOCK_CHIME, 0.75f, 0.85f);
                playRitualSound(level, r, SoundEvents.ENCHANTMENT_TABLE_USE, 0.60f, 0.75f);
                r.playedChalkLiftSound = true;
            }
            if (!r.playedTransformSound && elapsed >= transformAt) {
                playRitualSound(level, r, SoundEvents.RESPAWN_ANCHOR_CHARGE, 1.0f, 0.65f);
                playRitualSound(level, r, SoundEvents.BEACON_ACTIVATE, 0.7f, 0.55f);
                r.playedTransformSound = true;
            }
            if (!r.playedBurstSound && elapsed >= burstAt) {
                playRitualSound(level, r, SoundEvents.GENERIC_EXPLODE.value(), 1.55f, 0.65f);
                playRitualSound(level, r, SoundEvents.WARDEN_SONIC_BOOM, 1.4f, 0.85f);
                playRitualSound(level, r, SoundEvents.LIGHTNING_BOLT_THUNDER, 0.85f, 1.45f);
                r.playedBurstSound = true;
            }
            if (!r.playedCompleteSound && elapsed >= resultAt) {
                playRitualSound(level, r, SoundEvents.AMETHYST_BLOCK_CHIME, 0.75f, 1.25f);
                playRitualSound(level, r, SoundEvents.BEACON_DEACTIVATE, 0.45f, 0.75f);
                r.playedCompleteSound = true;
            }
        }
    }

    // ─── Finish ────────────────────────────────────────────────────────────────

    private static void finish(ServerLevel level, BloodRitualInstance r) {
        // 1. Clear all blood pixels from the ritual area
        RitualPixelType[][] grid = r.template.parsedPixels;
        BlockPos origin = r.origin;
        int width = grid.length;
        int height = grid[0].length;

        // Several pattern pixels map to the same block, so the set ensures ChalkData.clear runs
        // once per block.
        Set<BlockPos> cleared = new HashSet<>();
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                RitualPixelType p = grid[x][z];
                if (p == null) continue;
                RitualRotation.PixelPos rotated = RitualRotation.rotate(x, z, width, height, r.rotation);
                // The block offset here comes from plain integer division of the rotated
                // coordinates.
                int cox = rotated.x() / 16;
                int coz = rotated.z() / 16;
                BlockPos cpos = origin.offset(cox, 0, coz);
                if ("chalk".equals(p.type)) {
                    if (cleared.add(cpos)) {
                        ChalkData.clear(level, cpos);
                    }
                }
            }
        }

        // 2. Update caster progression
        RitualProgressionHooks
            .complete(level, r.casterUuid, r.ritualId);

        // 3. Remove ghost
        r.placedItems.clear();
        // The ghost is removed through the ghost manager, and a remove packet for this ritual id
        // goes to players in this level.
        RitualGhostManager.removeGhostOnly(level, r.ghostName);
        PacketRemoveBloodRitual removeBloodMsg = new PacketRemoveBloodRitual(r.id);
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, removeBloodMsg);
        }

        // DONE is set without a sync. Clients learn that the ritual ended only from the remove
        // packet.
        r.phase = Phase.DONE;
        ACTIVE.remove(r);

        System.out.println("[BloodRitual] ghost '" + r.ghostName + "' finished for caster=" + r.casterUuid);
    }

    // ─── Client sync ──────────────────────────────────────────────────────────

    private static void syncInstanceToAll(ServerLevel level, BloodRitualInstance r) {
        // A missing darkness zone is sent as an all-zero UUID rather than null.
        UUID darknessId = r.darknessZoneId != null ? r.darknessZoneId : new UUID(0, 0);
        PacketSyncBloodRitual msg = new PacketSyncBloodRitual(
            r.id, r.ghostName, r.ritualId, r.origin, r.phase.name(),
            r.phaseStartTick, r.ritualStartTick, r.castDurationTicks,
            r.maxPixelDistance, darknessId);
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, msg);
        }
    }

    /**
     * Every active ritual, from any dimension, is sent to this one player, with the ghost state
     * first and then the ritual state. Rituals whose ghost is no longer registered still send
     * their ritual packet.
     */
    public static void syncToPlayer(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel)) return;
        for (BloodRitualInstance r : ACTIVE) {
            RitualGhostInstance ghost = RitualGhostManager.get(r.ghostName);
            if (ghost != null) RitualGhostManager.syncGhostStateToPlayer(player, ghost);
            UUID darknessId = r.darknessZoneId != null ? r.darknessZoneId : new UUID(0, 0);
            PacketSyncBloodRitual msg = new PacketSyncBloodRitual(
                r.id, r.ghostName, r.ritualId, r.origin, r.phase.name(),
                r.phaseStartTick, r.ritualStartTick, r.castDurationTicks,
                r.maxPixelDistance, darknessId);
            ModNetworking.sendToPlayer(player, msg);
        }
    }

    /**
     * This returns the live ACTIVE list itself, so any change a caller makes affects what tick()
     * processes.
     */
    public static List<BloodRitualInstance> getAll() { return ACTIVE; }
}

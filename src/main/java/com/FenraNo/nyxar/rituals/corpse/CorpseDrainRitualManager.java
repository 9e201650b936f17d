/*
 * Runs corpse drain rituals on the server from a single static list shared by all levels. start
 * checks the ghost and picks the first placed corpse that still exists, then records an instance
 * and freezes that corpse. Each tick(level) call handles only that level's rituals and moves them
 * through their phases by game time elapsed since the last transition. Every transition and start
 * sends a sync packet, and finish or abort removes the instance and sends a removal packet. The
 * corpse is located by UUID every tick, so it may vanish or be picked up at any point.
 */
package com.FenraNo.nyxar.rituals.corpse;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.mana.entity.ManaCondensateEntity;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketRemoveCorpseDrainRitual;
import com.FenraNo.nyxar.network.PacketSyncCorpseDrainRitual;
import com.FenraNo.nyxar.progression.RitualProgressionHooks;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side state machine for active corpse drain rituals.
 *
 * Tracks per-ghost phase: RISE → DRAIN → CONDENSE → SETTLE.
 *
 * RISE lifts the placed corpse above its pixel, DRAIN pulls its residue
 * towards the centre of the ritual, CONDENSE takes 80% of the stored mana
 * into a mana condensate (the rest is lost) and leaves the corpse drained,
 * SETTLE lowers the body back down before the ghost is cleaned up.
 *
 * Call tick() once per server tick.
 * Call start() when the corpse drain effect runs.
 */
public class CorpseDrainRitualManager {

    /**
     * This list is shared across all levels and rituals; tick separates them by dimension.
     */
    private static final List<CorpseDrainInstance> ACTIVE = new ArrayList<>();
    private enum Phase { RISE, DRAIN, CONDENSE, SETTLE }

    /**
     * All durations are in game ticks, so a full run takes 40 + 100 + 40 + 30 = 210 ticks when
     * nothing aborts.
     */
    private static final int    RISE_TICKS      = 40;
    private static final int    DRAIN_TICKS     = 100;
    private static final int    CONDENSE_TICKS  = 40;
    private static final int    SETTLE_TICKS    = 30;
    private static final double RISE_HEIGHT     = 1.0;
    private static final double CENTER_HEIGHT   = 2.6; // out of reach of a player standing in the ritual
    private static final float  EXTRACT_FRACTION = 0.8f;

    // ─── Start ─────────────────────────────────────────────────────────────────

    public static void start(ServerLevel level, RitualGhostInstance ghost) {
        // An incomplete ghost is only logged, and no cleanup happens here.
        if (ghost == null || ghost.origin == null || ghost.template == null || ghost.template.parsedPixels == null) {
            System.err.println("[CorpseDrain] Cannot start invalid ghost");
            return;
        }

        CorpseEntity corpse = null;
        // The first corpse UUID that resolves to a live entity wins, and any others are ignored.
        for (UUID corpseUuid : ghost.placedCorpses.values()) {
            corpse = findCorpse(level, corpseUuid);
            if (corpse != null) break;
        }

        if (corpse == null) {
            System.err.println("[CorpseDrain] ghost '" + ghost.uniqueName + "' has no corpse in place, ritual dissolves");
            // With no corpse found, the ghost is cleaned up at once and no instance is created.
            RitualGhostManager.finishGhostCleanup(level, ghost, true);
            return;
        }

        CorpseDrainInstance r = new CorpseDrainInstance();
        r.id = UUID.randomUUID();
        r.ghost = ghost;
        r.dimension = level.dimension();
        r.corpseUuid = corpse.getUUID();
        r.corpseStart = corpse.position();
        // The centre sits half the ghost's size in from its origin. For example, a width of 48
        // puts it 48/32 = 1.5 blocks along +X, 2.6 blocks up.
        r.center = new Vec3(
                ghost.origin.getX() + ghost.getWidth() / 32.0,
                ghost.origin.getY() + CENTER_HEIGHT,
                ghost.origin.getZ() + ghost.getHeight() / 32.0
        );
        r.phase = Phase.RISE;
        r.phaseStartTick = level.getGameTime();
        r.ritualStartTick = r.phaseStartTick;
        r.storedMana = corpse.getStoredMana();
        // This is a preview for clients only; condense recomputes it from the corpse's mana at
        // that moment. For example, stored 37 gives round(29.6) = 30.
        r.extractedMana = Math.round(r.storedMana * EXTRACT_FRACTION);
        r.acceptedMana = 0;
        ACTIVE.add(r);

        // The corpse is frozen at once so it cannot fall before the first tick holds it.
        corpse.noPhysics = true;
        corpse.setNoGravity(true);
        corpse.setDeltaMovement(Vec3.ZERO);

        // The ghost state is sent before the instance, so clients already know the ghost the
        // instance refers to.
        RitualGhostManager.syncGhostStateToAll(level, ghost);
        syncInstanceToAll(level, r);
        playSound(level, r.center, SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.7f, 0.7f);

        System.out.println("[CorpseDrain] started for ghost '" + ghost.uniqueName
                + "', corpse=" + r.corpseUuid
                + ", stored=" + r.storedMana
                + ", extracting=" + r.extractedMana);
    }

    // ─── Tick ──────────────────────────────────────────────────────────────────

    public static void tick(ServerLevel level) {
        long now = level.getGameTime();

        // The loop iterates over a copy because abort and finish remove entries from ACTIVE
        // mid-loop.
        for (CorpseDrainInstance r : new ArrayList<>(ACTIVE)) {
            if (r.dimension != level.dimension()) continue; // each ritual runs in the level it was cast in
            long elapsed = now - r.phaseStartTick;
            // A carried corpse is treated as missing, which aborts RISE or DRAIN and only stops
            // holding in later phases.
            CorpseEntity corpse = findCorpse(level, r.corpseUuid);
            // A corpse someone has picked up is no longer held by the ritual.
            if (corpse != null && corpse.isCarried()) corpse = null;

            switch (r.phase) {
                case RISE -> {
                    if (corpse == null) {
                        abort(level, r);
                        continue;
                    }
                    // The eased lift follows this curve: at elapsed 10, t = 0.25 and the lift is
                    // 0.156, and at elapsed 20 it is 0.5.
                    float t = Math.min(1.0f, elapsed / (float) RISE_TICKS);
                    holdCorpse(corpse, r.corpseStart.add(0, RISE_HEIGHT * smooth(t), 0));
                    if (elapsed >= RISE_TICKS) {
                        advancePhase(level, r, Phase.DRAIN);
                        playSound(level, r.center, SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.45f, 1.4f);
                    }
                }
                case DRAIN -> {
                    if (corpse == null) {
                        abort(level, r);
                        continue;
                    }
                    // The corpse is re-pinned every tick so pushes or physics cannot move it while
                    // the drain runs.
                    holdCorpse(corpse, r.corpseStart.add(0, RISE_HEIGHT, 0));
                    if (elapsed >= DRAIN_TICKS) {
                        // condense switches the phase to CONDENSE, so draining happens once per
                        // ritual.
                        condense(level, r, corpse);
                    }
                }
                case CONDENSE -> {
                    // From CONDENSE on, the mana is already taken, so a lost corpse no longer
                    // aborts and the timers still run to completion.
                    if (corpse != null) {
                        holdCorpse(corpse, r.corpseStart.add(0, RISE_HEIGHT, 0));
                    }
                    if (elapsed >= CONDENSE_TICKS) {
                        advancePhase(level, r, Phase.SETTLE);
                    }
                }
                case SETTLE -> {
                    float t = Math.min(1.0f, elapsed / (float) SETTLE_TICKS);
                    if (corpse != null) {
                        // The descent mirrors the rise, from RISE_HEIGHT down to the start height.
                        holdCorpse(corpse, r.corpseStart.add(0, RISE_HEIGHT * (1.0f - smooth(t)), 0));
                    }
                    if (elapsed >= SETTLE_TICKS) {
                        // finish also runs with a null corpse. Progression is still recorded, and
                        // only the release is skipped.
                        finish(level, r, corpse);
                    }
                }
            }
        }
    }

    // ─── Phase transitions ─────────────────────────────────────────────────────

    private static void condense(ServerLevel level, CorpseDrainInstance r, CorpseEntity corpse) {
        // The corpse gives up all of its residue; only EXTRACT_FRACTION of it is concentrated.
        r.extractedMana = Math.round(corpse.getStoredMana() * EXTRACT_FRACTION);
        // All mana is cleared even though only 80% of it is condensed. r.storedMana then reads the
        // new value back for clients.
        corpse.setStoredMana(0);
        corpse.setManaDrainedVisual(true);
        r.storedMana = corpse.getStoredMana();

        // With no mana extracted, no condensate spawns and acceptedMana stays 0.
        if (r.extractedMana > 0) {
            ManaCondensateEntity condensate = ModEntities.MANA_CONDENSATE.get().create(level);
            if (condensate != null) {
                condensate.moveTo(r.center.x, r.center.y, r.center.z, 0.0F, 0.0F);
                condensate.setAmount(r.extractedMana);
                level.addFreshEntity(condensate);
                // acceptedMana records what the condensate reports holding, not the requested
                // amount.
                r.acceptedMana = condensate.getAmount();
            }
        }

        playSound(level, r.center, SoundEvents.AMETHYST_BLOCK_CHIME, 0.9f, 0.8f);
        playSound(level, r.center, SoundEvents.ENCHANTMENT_TABLE_USE, 0.6f, 1.3f);
        advancePhase(level, r, Phase.CONDENSE);

        System.out.println("[CorpseDrain] ghost '" + r.ghost.uniqueName + "' condensed "
                + r.acceptedMana + " mana, corpse " + r.corpseUuid + " drained");
    }

    private static void advancePhase(ServerLevel level, CorpseDrainInstance r, Phase next) {
        System.out.println("[CorpseDrain] ghost '" + r.ghost.uniqueName + "' advancing " + r.phase + " -> " + next);
        r.phase = next;
        // The phase start is reset so each phase's elapsed count starts from 0.
        r.phaseStartTick = level.getGameTime();
        syncInstanceToAll(level, r);
    }

    private static void finish(ServerLevel level, CorpseDrainInstance r, CorpseEntity corpse) {
        if (corpse != null) {
            // The corpse is put back at its recorded start position before physics and gravity
            // return.
            releaseCorpse(corpse, r.corpseStart);
        }

        // Progression is recorded only here, never on abort.
        RitualProgressionHooks.complete(level, r.ghost.casterUuid, r.ghost.template.id);
        RitualGhostManager.finishGhostCleanup(level, r.ghost, true);
        remove(level, r);

        System.out.println("[CorpseDrain] ghost '" + r.ghost.uniqueName + "' finished for caster=" + r.ghost.casterUuid);
    }

    // The corpse vanished before its mana was taken: nothing is condensed and nothing is recorded.
    private static void abort(ServerLevel level, CorpseDrainInstance r) {
        System.err.println("[CorpseDrain] ghost '" + r.ghost.uniqueName + "' lost its corpse " + r.corpseUuid);
        // The ghost is cleaned up as in finish, but no progression is recorded.
        RitualGhostManager.finishGhostCleanup(level, r.ghost, true);
        remove(level, r);
    }

    private static void remove(ServerLevel level, CorpseDrainInstance r) {
        ACTIVE.remove(r);
        PacketRemoveCorpseDrainRitual msg = new PacketRemoveCorpseDrainRitual(r.id);
        // The removal packet goes only to players in this level.
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, msg);
        }
    }

    // ─── Corpse helpers ───────────────────────────────────────────────────────

    private static CorpseEntity findCorpse(ServerLevel level, UUID corpseUuid) {
        if (corpseUuid == null) return null;
        // Each lookup scans every entity in the level. A removed corpse with the UUID is reported
        // as missing.
        for (Entity ent : level.getAllEntities()) {
            if (ent instanceof CorpseEntity corpse && ent.getUUID().equals(corpseUuid)) {
                return corpse.isRemoved() ? null : corpse;
            }
        }
        return null;
    }

    /**
     * The physics flags are reapplied each tick along with the position.
     */
    private static void holdCorpse(CorpseEntity corpse, Vec3 pos) {
        corpse.noPhysics = true;
        corpse.setNoGravity(true);
        corpse.setDeltaMovement(Vec3.ZERO);
        corpse.moveTo(pos.x, pos.y, pos.z, corpse.getYRot(), 0.0F);
    }

    private static void releaseCorpse(CorpseEntity corpse, Vec3 pos) {
        // The position is set before physics returns, so the corpse falls from its start spot
        // rather than from mid-air.
        corpse.moveTo(pos.x, pos.y, pos.z, corpse.getYRot(), 0.0F);
        corpse.noPhysics = false;
        corpse.setNoGravity(false);
        corpse.setDeltaMovement(Vec3.ZERO);
    }

    private static float smooth(float t) {
        // This is smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so
        // moves start and stop gently.
        return t * t * (3.0f - 2.0f * t);
    }

    private static void playSound(ServerLevel level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        // A null player means the sound is sent to everyone nearby, including the caster.
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.BLOCKS, volume, pitch);
    }

    // ─── Client sync ──────────────────────────────────────────────────────────

    private static PacketSyncCorpseDrainRitual syncPacket(CorpseDrainInstance r) {
        // The field order must match PacketSyncCorpseDrainRitual's constructor.
        return new PacketSyncCorpseDrainRitual(
                r.id, r.ghost.uniqueName, r.corpseUuid, r.ghost.origin,
                r.corpseStart.x, r.corpseStart.y, r.corpseStart.z,
                r.center.x, r.center.y, r.center.z,
                r.phase.name(), r.phaseStartTick, r.ritualStartTick,
                r.extractedMana, r.acceptedMana, r.storedMana);
    }

    private static void syncInstanceToAll(ServerLevel level, CorpseDrainInstance r) {
        PacketSyncCorpseDrainRitual msg = syncPacket(r);
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, msg);
        }
    }

    /**
     * For a player joining late, the ghost state is sent before each instance, for every active
     * ritual in any dimension.
     */
    public static void syncToPlayer(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel)) return;
        for (CorpseDrainInstance r : ACTIVE) {
            RitualGhostManager.syncGhostStateToPlayer(player, r.ghost);
            ModNetworking.sendToPlayer(player, syncPacket(r));
        }
    }

    private static class CorpseDrainInstance {
        UUID id;
        RitualGhostInstance ghost;
        ResourceKey<Level> dimension;
        UUID corpseUuid;
        Vec3 corpseStart;
        Vec3 center;
        Phase phase;
        /**
         * phaseStartTick moves at each transition, while ritualStartTick stays at the start tick.
         */
        long phaseStartTick;
        long ritualStartTick;
        int storedMana;      // mana the corpse still holds
        int extractedMana;   // 80% of the corpse's residue, taken at CONDENSE
        int acceptedMana;    // mana held by the condensate once it has formed
    }
}

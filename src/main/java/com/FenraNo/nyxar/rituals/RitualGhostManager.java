/*
 * Keeps the server-side registry of ritual ghosts and runs each ghost from placement to removal. A
 * ghost is a ritual template placed at a block origin with a quarter-turn rotation, and its
 * coordinates count 16 pixels per block. Ghosts are placed from the book after range, progression,
 * limit and surface checks. Each tick, tickGhosts checks the drawn chalk, the placed items and
 * corpses and the template's activators; when all are met, startCasting charges mana and
 * tickGhosts later runs the effect. Every ghost lives in one static map shared by all levels, and
 * each change is pushed to players through ModNetworking packets.
 */
package com.FenraNo.nyxar.rituals;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.common.data.RitualGhostData;
import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.data.RitualGhostSaveData;
import com.FenraNo.nyxar.mana.PlayerManaManager;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketRemoveGhost;
import com.FenraNo.nyxar.network.PacketRitualCastStart;
import com.FenraNo.nyxar.network.PacketSetGhostOutlineHidden;
import com.FenraNo.nyxar.network.PacketSyncCorpsePixel;
import com.FenraNo.nyxar.network.PacketSyncGhostData;
import com.FenraNo.nyxar.network.PacketSyncItemPixel;
import com.FenraNo.nyxar.network.PacketSyncOwnedRitualGhosts;
import com.FenraNo.nyxar.progression.PlayerProgressData;
import com.FenraNo.nyxar.progression.PlayerProgressManager;
import com.FenraNo.nyxar.progression.RitualProgressionHooks;
import com.FenraNo.nyxar.progression.StoneAgeProgression;
import com.FenraNo.nyxar.rituals.book.RitualAge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Holds only static state and static methods, so every caller works on the same ACTIVE map.
 */
public class RitualGhostManager {

    /**
     * All live ghosts, keyed by uniqueName. It is not split by level, so lookups and overlap
     * checks see ghosts from every dimension.
     */
    private static final Map<String, RitualGhostInstance> ACTIVE = new HashMap<>();
    /**
     * Compared against a squared distance in isBookPlacementInRange, so the real limit is 8 blocks
     * and not 64.
     */
    private static final double MAX_BOOK_PLACEMENT_DISTANCE = 8.0;
    /**
     * Checked with countOwnedGhosts before a book placement; ghosts with no owner never count
     * toward it.
     */
    private static final int MAX_GHOSTS_PER_PLAYER = 8;

    /* ======================================================
       GETTERS
       ====================================================== */

    public static Collection<RitualGhostInstance> getGhosts() {
        // Returns the live values view of ACTIVE. Later puts and removes show through it, and
        // changing ACTIVE while a caller iterates this view throws
        // ConcurrentModificationException.
        return ACTIVE.values();
    }

    public static Collection<RitualGhostInstance> getAll() {
        // Same live view as getGhosts.
        return ACTIVE.values();
    }

    /* ======================================================
       SPAWN / REMOVE
       ====================================================== */

    public static RitualGhostInstance spawn(String ritualId,
                                            BlockPos origin,
                                            int rotationQuarterTurns,
                                            ServerLevel level) {

        // The lookup uses the exact id only; the namespace-path fallback exists only in
        // trySpawnFromBook.
        RitualDefinition template = RitualLoader.RITUALS.get(ritualId);
        if (template == null || template.parsedPixels == null) {
            System.err.println("[RitualGhost] Template not found: " + ritualId);
            return null;
        }

        // The raw quarter-turn count is normalized before any size is computed, because block
        // width and height swap with the rotation.
        int rotation = RitualRotation.normalize(rotationQuarterTurns);
        BlockPos adjustedOrigin = calculateAdjustedOrigin(template, origin, rotation);

        // Takes the first 8 hex characters of a random UUID, giving names such as "ghost_" plus
        // eight characters; this name is the ACTIVE key and the id sent in every packet.
        String uniqueName = "ghost_" + UUID.randomUUID().toString().substring(0, 8);
        RitualGhostInstance inst =
                new RitualGhostInstance(uniqueName, template, adjustedOrigin, rotation);

        // assign per-ghost id
        inst.id = UUID.randomUUID();

        // The ghost is registered before broadcasting, so a sync that reads ACTIVE already sees
        // it.
        ACTIVE.put(uniqueName, inst);

        // set template definition for this block-room
        registerTemplateAt(adjustedOrigin, template, rotation);

        // Sends the new ghost to the players in this level only.
        broadcastGhost(level, inst);

        return inst;
    }

    public static RitualGhostInstance spawn(String ritualId,
                                            BlockPos origin,
                                            ServerLevel level) {
        // Delegates with zero quarter turns, so the template keeps its stored orientation.
        return spawn(ritualId, origin, 0, level);
    }

    public static void finishGhostCleanup(ServerLevel level,
                                           RitualGhostInstance inst,
                                           boolean clearChalk) {
        // Performs the same teardown that triggerEffect does when an effect does not take over the
        // ghost, but it skips progression completion, and clearing chalk is optional. A ghost
        // without a parsed template is left untouched.
        if (inst == null || inst.template == null || inst.template.parsedPixels == null) return;

        RitualPixelType[][] tpl = inst.template.parsedPixels;
        BlockPos origin = inst.origin;
        // tpl[0] assumes at least one column; an empty pixel array would throw here.
        int tplW = tpl.length;
        int tplH = tpl[0].length;

        // Clears each block that holds a chalk pixel of this template. Many pixels share one
        // block, so the cleared set makes each block clear once; for example, rotated pixels (3,5)
        // and (12,9) both divide to block (0,0).
        if (clearChalk) {
            Set<BlockPos> cleared = new HashSet<>();
            for (int x = 0; x < tplW; x++) {
                for (int z = 0; z < tplH; z++) {
                    RitualPixelType pix = tpl[x][z];
                    if (pix == null || !"chalk".equals(pix.type)) continue;
                    RitualRotation.PixelPos rotated =
                            RitualRotation.rotate(x, z, tplW, tplH, inst.rotation);
                    BlockPos pos = origin.offset(rotated.x() / 16, 0, rotated.z() / 16);
                    if (cleared.add(pos)) {
                        ChalkData.clear(level, pos);
                    }
                }
            }
        }

        // Removal from ACTIVE comes before the broadcast, so a player who syncs afterwards no
        // longer receives this ghost.
        ACTIVE.remove(inst.uniqueName);
        RitualGhostData.clearAt(origin, inst.getWidth(), inst.getHeight());
        broadcastRemoveGhost(level, inst, inst.getWidth(), inst.getHeight());
        System.out.println("[RitualGhost] delayed cleanup finished for ghost " + inst.uniqueName);
    }
    

    /* ======================================================
       BROADCAST / RESTORE
       ====================================================== */

    public static void syncGhostStateToAll(ServerLevel level, RitualGhostInstance inst) {
        // Only players in the given level receive the state.
        if (inst == null) return;
        for (ServerPlayer player : level.players()) {
            syncGhostStateToPlayer(player, inst);
        }
    }

    public static void syncGhostStateToPlayer(ServerPlayer player, RitualGhostInstance inst) {
        if (player == null || inst == null || inst.template == null) return;

        // The base ghost packet goes first; the per-pixel and state packets after it all name the
        // ghost by uniqueName.
        ModNetworking.sendToPlayer(player, new PacketSyncGhostData(
                inst.uniqueName, inst.template.id, inst.origin, inst.rotation
        ));

        // Replays every placed item, keyed by template pixel index, so a player who joins late
        // sees the same contents.
        for (var e : inst.placedItems.entrySet()) {
            ModNetworking.sendToPlayer(player, new PacketSyncItemPixel(
                    inst.uniqueName, e.getKey(), e.getValue()));
        }

        for (var e : inst.placedCorpses.entrySet()) {
            ModNetworking.sendToPlayer(player, new PacketSyncCorpsePixel(
                    inst.uniqueName, e.getKey(), e.getValue()));
        }

        // The original start tick and duration are resent, not the current time, so the receiver
        // gets the same cast timing that the server counts in tickGhosts.
        if (inst.casting) {
            ModNetworking.sendToPlayer(player, new PacketRitualCastStart(
                    inst.uniqueName, inst.castDurationTicks, inst.castStartTick));
        }

        // Only the hidden state is sent; a visible outline needs no packet.
        if (inst.hideOutline) {
            ModNetworking.sendToPlayer(player, new PacketSetGhostOutlineHidden(inst.uniqueName, true));
        }
    }

    public static void restoreFromSaveData(RitualGhostSaveData data) {
        // Restores the in-memory registry and template data without sending anything to clients,
        // and skips the checks used when placing a new ghost.
        for (RitualGhostInstance inst : data.loadedGhosts) {
            ACTIVE.put(inst.uniqueName, inst);
            // The rotated template has to be registered again at the origin, because that data is
            // rebuilt at runtime and is not read from the save.
            registerTemplateAt(inst.origin, inst.template, inst.rotation);
            System.out.println("[RitualGhost] Restored ghost '" + inst.uniqueName
                    + "' (" + inst.template.id + ") at " + inst.origin + " from save data");
        }
    }

    /* ======================================================
       PRIVATE HELPERS
       ====================================================== */

    private static void registerTemplateAt(BlockPos origin,
                                           RitualDefinition template,
                                           int rotation) {
        // Stores a rotated copy of the pixel grid keyed by the origin, so readers of
        // RitualGhostData get the grid in world orientation.
        RitualGhostData.setTemplateDefinition(
                origin,
                RitualRotation.rotatedCopy(template.parsedPixels, rotation)
        );
    }

    private static void broadcastGhost(ServerLevel level, RitualGhostInstance inst) {
        // Spawning uses the full state sync, so a new ghost and a resynced ghost send the same
        // packets.
        syncGhostStateToAll(level, inst);
    }

    private static void broadcastRemoveGhost(ServerLevel level,
                                             RitualGhostInstance inst,
                                             int width, int height) {
        // Carries the origin and the size passed in by the caller; relocateOwnedGhost relies on
        // this to describe the old area before it changes the origin.
        PacketRemoveGhost msg = new PacketRemoveGhost(
                inst.uniqueName,
                inst.origin.getX(), inst.origin.getY(), inst.origin.getZ(),
                width, height
        );
        // Goes to every player in the level, even players who never received the ghost.
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, msg);
        }
    }

    /* ======================================================
       BROADCAST ITEM PIXEL
       ====================================================== */

    public static void broadcastItemPixel(ServerLevel level,
                                          RitualGhostInstance ghost,
                                          int pixelIndex,
                                          ItemStack stack) {
        // Sends one pixel update instead of a full resync of the ghost.
        PacketSyncItemPixel msg = new PacketSyncItemPixel(
                ghost.uniqueName, pixelIndex, stack
        );
        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, msg);
        }
    }

    /* ======================================================
       UTILITIES
       ====================================================== */

    public record GhostHit(RitualGhostInstance ghost, int globalPixelX, int globalPixelZ) {
        /**
         * Flattens template coordinates as x + z * templateWidth, the same layout that placedItems
         * and placedCorpses keys use. With a width of 32, pixel (5,2) gives 5 + 2*32 = 69.
         */
        public int index() {
            return globalPixelX + globalPixelZ * ghost.template.parsedPixels.length;
        }
    }

    /**
     * Turns a clicked block and a pixel inside it (0-15 on each axis) into unrotated template
     * coordinates for the first ghost that covers it. The order of ACTIVE decides which ghost wins
     * if two overlap. Returns null when no ghost matches.
     */
    public static GhostHit getGhostAt(BlockPos bpos, int pxX, int pxZ) {
        for (RitualGhostInstance inst : ACTIVE.values()) {
            if (inst == null || inst.template == null || inst.template.parsedPixels == null) continue;

            BlockPos origin = inst.origin;
            int dx = bpos.getX() - origin.getX();
            int dz = bpos.getZ() - origin.getZ();
            int dy = bpos.getY() - origin.getY(); // the pixel layer, or the ground clicked under it
            // Blocks west or north of the origin cannot belong to the ghost; the vertical check
            // also accepts the block just below the pixel layer.
            if (dx < 0 || dz < 0 || dy < -1 || dy > 0) continue;

            RitualPixelType[][] tpl = inst.template.parsedPixels;
            // Converts to ghost-local pixels. A click two blocks east at sub-pixel 3 gives 2*16 +
            // 3 = 35.
            int localPxX = dx * 16 + pxX;
            int localPxZ = dz * 16 + pxZ;

            // The bounds check uses the rotated pixel size, since a quarter turn swaps the
            // template's width and depth in the world.
            int rotatedWidth = RitualRotation.pixelWidth(tpl, inst.rotation);
            int rotatedHeight = RitualRotation.pixelHeight(tpl, inst.rotation);
            if (localPxX < 0 || localPxZ < 0 || localPxX >= rotatedWidth || localPxZ >= rotatedHeight) continue;

            // Maps the world-oriented pixel back into the stored template grid, the reverse of
            // RitualRotation.rotate used elsewhere.
            RitualRotation.PixelPos source = RitualRotation.inverse(
                    localPxX, localPxZ, tpl.length, tpl[0].length, inst.rotation);
            // A second bounds check guards against an inverse result that falls outside the
            // template grid.
            if (source.x() < 0 || source.z() < 0 || source.x() >= tpl.length || source.z() >= tpl[0].length) continue;
            return new GhostHit(inst, source.x(), source.z());
        }
        return null;
    }

    /**
     * Works like getGhostAt at block resolution: it tests block width and depth only and does not
     * check which pixels the template draws.
     */
    public static RitualGhostInstance findGhostAtBlock(BlockPos bpos) {
        for (RitualGhostInstance inst : ACTIVE.values()) {
            if (inst == null || inst.template == null || inst.template.parsedPixels == null) continue;
            int dx = bpos.getX() - inst.origin.getX();
            int dz = bpos.getZ() - inst.origin.getZ();
            int dy = bpos.getY() - inst.origin.getY(); // the pixel layer, or the ground clicked under it
            if (dx < 0 || dz < 0 || dy < -1 || dy > 0) continue;
            // Uses the ghost's block size, so any block inside the rectangle matches, even one
            // where the template draws nothing.
            if (dx >= inst.getBlockWidth() || dz >= inst.getBlockHeight()) continue;
            return inst;
        }
        return null;
    }

    /**
     * The recorded player is the second choice in findCaster when the owner is offline.
     */
    public static void trackInteraction(BlockPos blockPos, UUID playerId) {
        RitualGhostInstance inst = findGhostAtBlock(blockPos);
        if (inst != null) inst.lastInteractingPlayer = playerId;
    }

    /**
     * Полное удаление призрака (UI удаления). Возвращаем размещённые предметы.
     */
    public static void remove(ServerLevel level, String uniqueName) {
        // Removing first and returning on a miss makes a second call with the same name do
        // nothing.
        RitualGhostInstance inst = ACTIVE.remove(uniqueName);
        if (inst == null) return;

        // Вернём все предметы, если были
        dropAllPlacedItems(level, inst);

        // Очистить сохранённые данные области
        int width = inst.getWidth();
        int height = inst.getHeight();

        // Clears the stored template data for the ghost's area before clients are told to drop it.
        RitualGhostData.clearAt(inst.origin, width, height);

        // Рассылать уведомление клиентам об удалении
        broadcastRemoveGhost(level, inst, width, height);
    }

    /** Конвертирует строку цвета в int. */
    private static int resolveChalkColor(String s) {
        // Null and any unlisted name both give white, so a template with an unknown color still
        // expects white chalk in isRitualComplete.
        if (s == null) return 0xFFFFFF;
        return switch (s) {
            case "blue"  -> 0x3FA9FF;
            case "cyan"  -> 0x4DFFFF;
            case "red"   -> 0xFF0000;
            case "black" -> 0x111111;
            default      -> 0xFFFFFF;
        };
    }
    /**
     * Drops every placed stack as an item entity at the world position of its pixel and then
     * empties placedItems. Placed corpses are left where they are.
     */
    private static void dropAllPlacedItems(ServerLevel level, RitualGhostInstance inst) {
        RitualPixelType[][] tpl = inst.template.parsedPixels;
        BlockPos origin = inst.origin;
        int tplW = tpl.length;
        int tplH = tpl[0].length;

        for (var e : inst.placedItems.entrySet()) {
            int templateIndex = e.getKey();
            ItemStack stack = e.getValue();
            // An empty or null stack spawns no entity, but its key is still cleared at the end.
            if (stack == null || stack.isEmpty()) continue;

            // Decodes the flat index built by GhostHit.index: with a width of 32, index 69 gives
            // px = 69 % 32 = 5 and pz = 69 / 32 = 2.
            int px = templateIndex % tplW;
            int pz = templateIndex / tplW;

            // Negative keys or keys past the template are skipped, so a stale index never spawns
            // an item outside the ghost.
            if (px < 0 || pz < 0 || px >= tplW || pz >= tplH) continue;

            RitualRotation.PixelPos rotated = RitualRotation.rotate(px, pz, tplW, tplH, inst.rotation);
            int blockDx = rotated.x() / 16;
            int blockDz = rotated.z() / 16;
            // Splits the rotated pixel into a block offset and a pixel within that block. A
            // rotated x of 35 gives block 2 and pixel 3.
            int rotatedPx = rotated.x() % 16;
            int rotatedPz = rotated.z() % 16;

            BlockPos worldPos = origin.offset(blockDx, 0, blockDz);

            // Places the item at the center of its pixel and 0.2 blocks above the layer. Pixel 3
            // lands at x + 3.5/16 = x + 0.21875. The stack is copied before it goes into the
            // world.
            ItemEntity itemEntity = new ItemEntity(level,
                    worldPos.getX() + (rotatedPx + 0.5) / 16.0,
                    worldPos.getY() + 0.2,
                    worldPos.getZ() + (rotatedPz + 0.5) / 16.0,
                    stack.copy()
            );
            level.addFreshEntity(itemEntity);
        }

        // Clearing after the loop keeps the map unchanged while entrySet is iterated.
        inst.placedItems.clear();
        // трупы не дропаем
    }

    /* ======================================================
       COMPLETION (финал ритуала)
       ====================================================== */

    public static RitualGhostInstance get(String name) {
        // Plain lookup by uniqueName, with no check on the level the ghost belongs to.
        return ACTIVE.get(name);
    }

    /** Быстро размещает корректно повёрнутый мел на всей схеме. */
    public static int completeChalk(ServerLevel level, RitualGhostInstance inst) {
        if (inst == null || inst.template == null || inst.template.parsedPixels == null) {
            return 0;
        }

        // Writes every chalk pixel of the template in its expected color and returns how many
        // pixels were set; existing chalk is not checked first.
        RitualPixelType[][] tpl = inst.template.parsedPixels;
        BlockPos origin = inst.origin;
        int tplW = tpl.length;
        int tplH = tpl[0].length;
        int paintedPixels = 0;

        // Walks the template in stored orientation and rotates each pixel, so the painted chalk
        // sits exactly where isRitualComplete will look for it.
        for (int templateX = 0; templateX < tplW; templateX++) {
            for (int templateZ = 0; templateZ < tplH; templateZ++) {
                RitualPixelType pix = tpl[templateX][templateZ];
                if (pix == null || !"chalk".equals(pix.type)) {
                    continue;
                }

                RitualRotation.PixelPos rotated =
                        RitualRotation.rotate(templateX, templateZ, tplW, tplH, inst.rotation);
                int dx = rotated.x() / 16;
                int dz = rotated.z() / 16;
                int lx = rotated.x() % 16;
                int lz = rotated.z() % 16;
                BlockPos target = origin.offset(dx, 0, dz);

                // resolveChalkColor is the same mapping that isRitualComplete compares against, so
                // painted pixels always pass the color check.
                int color = resolveChalkColor(pix.color);
                // The silent setter skips per-pixel syncing, so a large template does not send one
                // update for each pixel.
                ChalkData.setPixelSilent(target, lx, lz, new PixelData(true, color));
                paintedPixels++;
            }
        }

        // One sync after the loop sends all painted pixels together.
        ChalkData.syncToAll(level);
        return paintedPixels;
    }

    /** Проверка нужного предмета в руке. */
    public static boolean tryPlaceItemPixel(ServerPlayer player,
                                            ItemStack held,
                                            RitualPixelType pix) {
        // Checks whether the held stack meets one item pixel's item id and count and, if the pixel
        // says to consume, removes that count from the stack. The pixel's item string is parsed as
        // a resource location, and an unparsable string rejects any item.
        if (pix.item == null) return false;
        ResourceLocation need = ResourceLocation.tryParse(pix.item);
        if (need == null) return false;

        // Compares full registry ids, so an item with the same path in another namespace does not
        // match.
        ResourceLocation have = BuiltInRegistries.ITEM.getKey(held.getItem());
        if (!have.equals(need)) return false;

        // A count of zero or less in the template counts as one item; for example, count 0 needs 1
        // held and shrinks the stack by 1 when consumed.
        int needCount = pix.count <= 0 ? 1 : pix.count;
        if (held.getCount() < needCount) return false;

        // Shrinks the caller's stack in place; with consume off, the check passes and the player
        // keeps the items.
        if (pix.consume) held.shrink(needCount);
        return true;
    }

    // ============================================================
// ACTIVATORS HELPERS
// ============================================================

public static boolean hasActivator(RitualGhostInstance inst, String type) {
    // Returns true if any activator on the ghost's template has the given type. type must be
    // non-null, because equals is called on it.
    if (inst == null || inst.template == null || inst.template.activators == null) {
        return false;
    }

    for (var a : inst.template.activators) {
        if (a == null) continue;
        if (type.equals(a.type)) {
            return true;
        }
    }

    return false;
}

/**
 * Allows a manual activator only when the ghost is not casting, every pixel requirement is met,
 * and this key has not been satisfied already.
 */
public static boolean canManualActivate(ServerLevel level, RitualGhostInstance inst, String key) {
    if (inst == null) return false;
    if (inst.casting) return false;
    if (inst.template == null) return false;

    if (!isRitualComplete(level, inst)) {
        return false;
    }

    // The key is matched as given, and tickGhosts builds its keys in the form "type:value".
    return !inst.satisfiedActivators.contains(key);
}

/**
 * Records a manually satisfied activator and starts casting once enough keys are recorded. Only
 * the count is compared, so any mix of keys that reaches the activator total starts the cast.
 */
public static void satisfyActivatorAndTryStart(ServerLevel level, RitualGhostInstance inst, String key) {
    if (inst == null || inst.casting) return;

    // The key is added even if the rest of the ritual is incomplete, and it then counts in the
    // size check below and in tickGhosts.
    inst.satisfiedActivators.add(key);

    // A template with no activators starts casting on the first call.
    if (inst.template.activators == null || inst.template.activators.isEmpty()) {
        startCasting(level, inst);
        return;
    }

    // With two activators, the second distinct key brings the size to 2 and starts casting.
    if (inst.satisfiedActivators.size() >= inst.template.activators.size()) {
        startCasting(level, inst);
    }
}

/* ======================================================
   TICK + ACTIVATORS
   ====================================================== */

public static void tickGhosts(Level levelGeneric) {
    // Runs once per call for every ghost in ACTIVE: casting ghosts wait for their effect time, and
    // idle ghosts are checked for completion and activators. Non-server levels are ignored.
    if (!(levelGeneric instanceof ServerLevel level)) return;

    // Iterates a copy because startCasting and triggerEffect can remove entries from ACTIVE, which
    // would break iteration over the live view.
    Iterator<RitualGhostInstance> it = new ArrayList<>(ACTIVE.values()).iterator();

    while (it.hasNext()) {
        RitualGhostInstance inst = it.next();

        // A casting ghost skips every completion and activator check until its effect fires.
        if (inst.casting) {
            long now = level.getGameTime();
            // Fires once the elapsed game time reaches the duration: with a start at tick 1000 and
            // a duration of 100, the effect runs at tick 1100. effectTriggered stops a second run
            // if the ghost is still registered afterwards.
            if (!inst.effectTriggered && now - inst.castStartTick >= inst.castDurationTicks) {
                inst.effectTriggered = true;
                triggerEffect(level, inst);
            }
            continue;
        }

        // Incomplete ghosts are skipped, so activators are only examined once every chalk, item
        // and corpse pixel is satisfied.
        if (!isRitualComplete(level, inst)) {
            continue;
        }

        // No activators means a complete ghost starts casting on the same tick it becomes
        // complete.
        if (inst.template.activators == null || inst.template.activators.isEmpty()) {
            startCasting(level, inst);
            continue;
        }

        // Computed once per ghost per tick, since each item_drop activator needs it.
        boolean hasItemPixels = hasItemPixels(inst);

        for (var act : inst.template.activators) {
            // String concatenation turns a null value into "null", so a null-valued activator gets
            // the key "type:null".
            String key = act.type + ":" + act.value;

            if (inst.satisfiedActivators.contains(key)) {
                continue;
            }

            // Always adds "none:null"; it only matches this activator's key when the value is
            // null, otherwise the activator is marked again on every tick.
            if ("none".equals(act.type)) {
                inst.satisfiedActivators.add("none:null");
                continue;
            }

            // Item drops are not checked while the template has item pixels, so such an activator
            // can only be satisfied through satisfyActivatorAndTryStart.
            if ("item_drop".equals(act.type)) {
                if (hasItemPixels) {
                    continue;
                }

                // Adds its own key on success, in the same "item_drop:value" form as the key built
                // above.
                checkItemDrop(level, inst, act.value);
            }

            // Checked every tick while incomplete; once satisfied, the key stays even after the
            // time window has passed.
            if ("time".equals(act.type)) {
                if (checkTimeActivator(level, act.value)) {
                    inst.satisfiedActivators.add("time:" + act.value);
                }
            }

            // redstone:
            // Не активируем автоматически.
        }

        // Requires an exact size match here, while satisfyActivatorAndTryStart uses at least;
        // extra keys beyond the activator count therefore stop this path from starting the cast.
        if (inst.satisfiedActivators.size() == inst.template.activators.size()) {
            startCasting(level, inst);
        }
    }
}

/**
 * Checks whether the level's time of day falls in an activator window. The named windows are day
 * [0,12000), night [12000,24000), noon [5000,7000) and midnight [18000,23000).
 */
private static boolean checkTimeActivator(ServerLevel level, String value) {
    if (value == null || value.isBlank()) return false;

    // Reduces the running day time to a position within one 24000-tick day, so the windows repeat
    // every day.
    long dayTime = level.getDayTime() % 24000L;

    // A value with one colon, such as "13000:18000", is a numeric range; a value with no colon is
    // a named window.
    String[] parts = value.split(":");

    if (parts.length == 1) {
        return switch (parts[0]) {
            case "day" -> dayTime >= 0L && dayTime < 12000L;
            case "night" -> dayTime >= 12000L && dayTime < 24000L;
            case "noon" -> dayTime >= 5000L && dayTime < 7000L;
            case "midnight" -> dayTime >= 18000L && dayTime < 23000L;
            default -> false;
        };
    }

    // The range includes the start and excludes the end; "13000:18000" matches 13000 through
    // 17999. Anything that is not a number gives false.
    if (parts.length == 2) {
        try {
            long start = Long.parseLong(parts[0]);
            long end = Long.parseLong(parts[1]);
            return dayTime >= start && dayTime < end;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    return false;
}

/**
 * Removes the ghost and its stored area and notifies clients, like remove but without dropping
 * placed items.
 */
public static void removeGhostOnly(ServerLevel level, String uniqueName) {
    RitualGhostInstance inst = ACTIVE.remove(uniqueName);
    if (inst == null) return;

    int width = inst.getWidth();
    int height = inst.getHeight();

    RitualGhostData.clearAt(inst.origin, width, height);
    broadcastRemoveGhost(level, inst, width, height);
}

    /* ======================================================
       CASTING
       ====================================================== */

    private static void startCasting(ServerLevel level, RitualGhostInstance inst) {
        // Tries to start the cast. A missing caster, a locked Blood Ritual or too little mana each
        // just return. The ghost stays idle and tickGhosts tries again on later ticks while the
        // ritual stays complete.
        ServerPlayer caster = findCaster(level, inst);
        if (caster == null) {
            System.out.println("[RitualGhost] '" + inst.uniqueName + "' failed: no caster found");
            return;
        }

        // Checks the Blood Ritual lock again at cast time, since progression could change after
        // placement.
        ResourceLocation ritualId = RitualProgressionHooks.parseRitualId(inst.template.id);
        if (StoneAgeProgression.BLOOD_RITUAL.equals(ritualId)
                && !StoneAgeProgression.canStartBloodRitual(caster)) {
            StoneAgeProgression.sendBloodRitualLockedMessage(caster);
            // Clears any earlier caster so a refused attempt leaves no caster recorded.
            inst.casterUuid = null;
            System.out.println("[RitualGhost] '" + inst.uniqueName + "' failed: Blood Ritual progression is locked for "
                    + caster.getGameProfile().getName());
            return;
        }

        // The caster is recorded before the mana check, so casterUuid is set even when mana is
        // short.
        inst.casterUuid = caster.getUUID();
        int manaCost = inst.template.manaCost;

        // A cost of zero or less skips the mana check; a positive cost is deducted by tryConsume
        // before the cast begins.
        if (manaCost > 0 && !PlayerManaManager.tryConsume(caster, manaCost)) {
            System.out.println("[RitualGhost] '" + inst.uniqueName + "' failed: not enough mana. cost="
                    + manaCost + ", caster=" + caster.getGameProfile().getName());
            return;
        }

        // Resetting effectTriggered lets a new cast fire its effect even if an earlier one had set
        // it.
        inst.casting = true;
        inst.effectTriggered = false;

        inst.castStartTick = level.getGameTime();
        // At least one tick, so a template duration of 0 still waits one tick before tickGhosts
        // fires the effect.
        inst.castDurationTicks = Math.max(1, inst.template.castDurationTicks);

        System.out.println("[RitualGhost] '" + inst.uniqueName + "' began casting for "
                + inst.castDurationTicks + " ticks, manaCost=" + manaCost + ", caster=" + inst.casterUuid);

        // Broadcasts the full state, which now includes the cast start packet.
        syncGhostStateToAll(level, inst);
    }

    /**
     * Picks the player who pays and receives completion, in this order: the owner, then the last
     * interacting player, then the nearest player in this level. Returns null only when none of
     * them applies.
     */
    private static ServerPlayer findCaster(ServerLevel level, RitualGhostInstance inst) {
        // The server player list covers every level, so an online owner in another dimension is
        // still picked.
        if (inst.ritualOwnerUuid != null) {
            ServerPlayer owner = level.getServer()
                    .getPlayerList()
                    .getPlayer(inst.ritualOwnerUuid);
            if (owner != null) return owner;
        }

        if (inst.lastInteractingPlayer != null) {
            ServerPlayer interactor = level.getServer()
                    .getPlayerList()
                    .getPlayer(inst.lastInteractingPlayer);
            if (interactor != null) return interactor;
        }

        // Uses the ghost's center, with getWidth() taken in pixels: a width of 48 gives origin.x +
        // 48/32.0 = origin.x + 1.5.
        double centerX = inst.origin.getX() + inst.getWidth() / 32.0;
        double centerY = inst.origin.getY() + 0.5;
        double centerZ = inst.origin.getZ() + inst.getHeight() / 32.0;

        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;

        // Squared distances are compared because only the order matters. An empty level leaves
        // best as null.
        for (ServerPlayer player : level.players()) {
            double dist = player.distanceToSqr(centerX, centerY, centerZ);
            if (dist < bestDist) {
                bestDist = dist;
                best = player;
            }
        }

        return best;
    }

    /**
     * True as soon as any template pixel has type "item".
     */
    private static boolean hasItemPixels(RitualGhostInstance inst) {
        RitualPixelType[][] tpl = inst.template.parsedPixels;
        for (int x = 0; x < tpl.length; x++) {
            for (int z = 0; z < tpl[0].length; z++) {
                RitualPixelType p = tpl[x][z];
                if (p == null) continue;
                if ("item".equals(p.type)) return true;
            }
        }
        return false;
    }

    /* ======================================================
       ACTIVATOR CHECK FUNCTIONS
       ====================================================== */

    private static boolean isRitualComplete(ServerLevel level, RitualGhostInstance inst) {
        // Returns true only when every non-null template pixel is satisfied in the world: chalk
        // drawn in its exact color, an item placed on each item pixel, and a usable corpse on each
        // corpse pixel. A template with no non-null pixels counts as complete.
        if (inst == null || inst.template == null || inst.template.parsedPixels == null) {
            return false;
        }

        RitualPixelType[][] tpl = inst.template.parsedPixels;
        BlockPos origin = inst.origin;
        int tplW = tpl.length;
        int tplH = tpl[0].length;

        // Returns false at the first failing pixel, so the order of checks only affects cost, not
        // the result.
        for (int x = 0; x < tplW; x++) {
            for (int z = 0; z < tplH; z++) {
                RitualPixelType p = tpl[x][z];
                if (p == null) continue;

                RitualRotation.PixelPos rotated =
                        RitualRotation.rotate(x, z, tplW, tplH, inst.rotation);
                // Same block-and-pixel split as in dropAllPlacedItems, applied to the rotated
                // position.
                int dx = rotated.x() / 16;
                int dz = rotated.z() / 16;
                int px = rotated.x() % 16;
                int pz = rotated.z() % 16;

                BlockPos bpos = origin.offset(dx, 0, dz);

                // Chalk has to be drawn and exactly the expected color; for example, blue chalk on
                // a "red" pixel fails because 0x3FA9FF is not 0xFF0000.
                if ("chalk".equals(p.type)) {
                    PixelData pd = ChalkData.getPixel(level, bpos, px, pz);
                    if (pd == null || !pd.drawn) return false;
                    int expected = resolveChalkColor(p.color);
                    if (pd.color != expected) return false;
                }

                // Placed contents are keyed by unrotated template coordinates, so rotation does
                // not change their keys.
                int index = x + z * tplW;

                if ("item".equals(p.type)) {
                    if (!inst.placedItems.containsKey(index)) return false;
                }

                // A stored corpse id is not enough: the entity must still exist in this level,
                // must not be carried, and must hold stored mana above zero.
                if ("corpse".equals(p.type)) {
                    UUID corpseId = inst.placedCorpses.get(index);
                    if (corpseId == null) return false;

                    CorpseEntity found = null;
                    // Scans every entity in the level for each corpse pixel on every check.
                    for (Entity ent : level.getAllEntities()) {
                        if (ent instanceof CorpseEntity corpse
                                && ent.getUUID().equals(corpseId)) {
                            found = corpse;
                            break;
                        }
                    }

                    if (found == null) return false;
                    // Picking up a placed corpse makes the ritual incomplete until it is set down
                    // again.
                    if (found.isCarried()) return false;
                    if (found.getStoredMana() <= 0) return false;
                }
            }
        }

        return true;
    }


    /**
     * Marks the item_drop activator satisfied when a matching dropped item lies near the ghost. A
     * null required id accepts any item and records the key "item_drop:null".
     */
    private static void checkItemDrop(ServerLevel level, RitualGhostInstance inst, String requiredItemId) {
        double centerX = inst.origin.getX() + inst.getWidth() / 32.0;
        double centerY = inst.origin.getY() + 0.25;
        double centerZ = inst.origin.getZ() + inst.getHeight() / 32.0;

        // Uses half the ghost's size in blocks for the reach, but at least 0.6; a width of 48
        // pixels gives 1.5 and a width of 16 gives 0.6.
        double maxX = Math.max(0.6, inst.getWidth() / 32.0);
        double maxZ = Math.max(0.6, inst.getHeight() / 32.0);

        // Vertically spans from 0.25 below to 1.25 above the origin block's y, since centerY is
        // origin.y + 0.25.
        AABB area = new AABB(
                centerX - maxX, centerY - 0.5, centerZ - maxZ,
                centerX + maxX, centerY + 1.0, centerZ + maxZ
        );

        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, area);

        for (ItemEntity ie : items) {
            if (ie.isRemoved()) continue;

            ItemStack st = ie.getItem();
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(st.getItem());

            // Compares against the full namespaced id string, such as a "namespace:path" form, not
            // the bare path.
            if (requiredItemId != null && !requiredItemId.equals(id.toString())) {
                continue;
            }

            // Stops at the first match; the item is left in the world and is not consumed.
            inst.satisfiedActivators.add("item_drop:" + requiredItemId);
            return;
        }
    }
    /* ======================================================
       EFFECT / COMPLETE
       ====================================================== */

    private static void triggerEffect(ServerLevel level, RitualGhostInstance inst) {
        // When the effect reports that it took over, nothing below runs: the ghost stays
        // registered with effectTriggered set, and tickGhosts skips it from then on.
        boolean ownedByEffect = RitualEffects.execute(level, inst);
        if (ownedByEffect) {
            return;
        }

        // Completion is credited to the caster recorded by startCasting.
        RitualProgressionHooks.complete(level, inst.casterUuid, inst.template.id);

        RitualPixelType[][] tpl = inst.template.parsedPixels;
        BlockPos origin = inst.origin;
        int tplW = tpl.length;
        int tplH = tpl[0].length;

        // Same per-block chalk clearing as finishGhostCleanup, using the set to clear each block
        // once.
        Set<BlockPos> cleared = new HashSet<>();
        for (int x = 0; x < tplW; x++) {
            for (int z = 0; z < tplH; z++) {
                RitualPixelType pix = tpl[x][z];
                if (pix == null || !"chalk".equals(pix.type)) continue;
                RitualRotation.PixelPos rotated =
                        RitualRotation.rotate(x, z, tplW, tplH, inst.rotation);
                BlockPos pos = origin.offset(rotated.x() / 16, 0, rotated.z() / 16);
                if (cleared.add(pos)) {
                    ChalkData.clear(level, pos);
                }
            }
        }

        // Removal, area clearing and the broadcast happen together so the server and clients drop
        // the ghost on the same tick.
        ACTIVE.remove(inst.uniqueName);
        RitualGhostData.clearAt(origin, inst.getWidth(), inst.getHeight());
        broadcastRemoveGhost(level, inst, inst.getWidth(), inst.getHeight());
    }
    /* ======================================================
       PLAYER SYNC
       ====================================================== */

    /** Отправка текущего состояния призраков конкретному игроку */
    public static void syncTo(ServerPlayer player) {
        // Sends every ghost in ACTIVE, whatever its level, to one player, using the same
        // full-state packets as a broadcast.
        for (RitualGhostInstance inst : ACTIVE.values()) {
            syncGhostStateToPlayer(player, inst);
        }
    }

    public static void broadcastCorpsePixel(ServerLevel level,
                                            RitualGhostInstance ghost,
                                            int pixelIndex,
                                            UUID corpseUuid) {
        // Sends one corpse pixel update to every player in the level; a null corpseUuid is passed
        // through unchanged.
        PacketSyncCorpsePixel msg = new PacketSyncCorpsePixel(
                ghost.uniqueName,
                pixelIndex,
                corpseUuid
        );

        for (ServerPlayer p : level.players()) {
            ModNetworking.sendToPlayer(p, msg);
        }
    }

    /**
     * Places a ghost from the ritual book after checking, in order: arguments, template, reach,
     * age progression, the per-player limit, and overlap and surface. The first failure shows its
     * message and returns false.
     */
    public static boolean trySpawnFromBook(ServerPlayer player,
                                           String ritualId,
                                           BlockPos origin,
                                           int rotationQuarterTurns) {
        if (player == null || origin == null || ritualId == null || ritualId.isBlank()) {
            return false;
        }

        ServerLevel level = player.serverLevel();

        // Falls back to the path of a namespaced id, so "somens:circle" finds a ritual stored
        // under "circle" when the full string is not a key.
        RitualDefinition template = RitualLoader.RITUALS.get(ritualId);
        if (template == null) {
            ResourceLocation parsed = ResourceLocation.tryParse(ritualId);
            if (parsed != null) {
                template = RitualLoader.RITUALS.get(parsed.getPath());
            }
        }

        // Rejects empty pixel grids here, which later code needs because it reads tpl[0].
        if (template == null || template.parsedPixels == null || template.parsedPixels.length == 0 || template.parsedPixels[0].length == 0) {
            player.displayClientMessage(Component.literal("Unknown ritual."), true);
            return false;
        }

        // The rotation is normalized once and the same value is used for validation and spawning,
        // so the checked footprint matches the placed one.
        int rotation = RitualRotation.normalize(rotationQuarterTurns);
        // Measured to the clicked block, not to the adjusted origin.
        if (!isBookPlacementInRange(player, origin)) {
            player.displayClientMessage(Component.literal("The ritual is too far away."), true);
            return false;
        }
        if (!canPlayerManifestRitual(player, template)) {
            return false;
        }
        // At 8 owned ghosts the ninth placement is refused.
        if (countOwnedGhosts(player.getUUID()) >= MAX_GHOSTS_PER_PLAYER) {
            player.displayClientMessage(Component.literal("You cannot maintain any more ritual manifestations."), true);
            return false;
        }
        // Centers the footprint on the clicked block; spawn recomputes the same origin from the
        // clicked position.
        BlockPos adjustedOrigin = calculateAdjustedOrigin(template, origin, rotation);
        String placementError = validatePlacement(level, template, adjustedOrigin, rotation);
        if (placementError != null) {
            player.displayClientMessage(Component.literal(placementError), true);
            return false;
        }

        // Passes the clicked origin, not adjustedOrigin, because spawn applies the centering
        // offset itself.
        RitualGhostInstance spawned = spawn(template.id, origin, rotation, level);
        if (spawned == null) {
            player.displayClientMessage(Component.literal("The ritual could not be manifested."), true);
            return false;
        }

        // Owner and display name are set after spawn has already broadcast, so the full state is
        // sent again below.
        spawned.ritualOwnerUuid = player.getUUID();
        spawned.displayName = spawned.getDisplayName();
        syncOwnedGhosts(player);
        // The second sync lets clients receive the state after owner and name are set.
        syncGhostStateToAll(level, spawned);
        return true;
    }

    /**
     * Lets the owner delete an empty, idle ghost. Each refusal resends the owner's ghost list so
     * the client's list matches the server again.
     */
    public static boolean dismissOwnedGhost(ServerPlayer player, String uniqueName) {
        if (player == null || uniqueName == null || uniqueName.isBlank()) {
            return false;
        }

        RitualGhostInstance inst = ACTIVE.get(uniqueName);
        if (inst == null) {
            player.displayClientMessage(Component.literal("This manifestation no longer exists."), true);
            syncOwnedGhosts(player);
            return false;
        }

        // A ghost without an owner cannot be dismissed through this path.
        if (inst.ritualOwnerUuid == null || !inst.ritualOwnerUuid.equals(player.getUUID())) {
            player.displayClientMessage(Component.literal("You do not own this ritual manifestation."), true);
            syncOwnedGhosts(player);
            return false;
        }

        // Refused while casting, since tickGhosts still has an effect pending for this ghost.
        if (inst.casting) {
            player.displayClientMessage(Component.literal("A casting manifestation cannot be dismissed."), true);
            syncOwnedGhosts(player);
            return false;
        }

        // Any placed item, corpse or satisfied activator blocks dismissal, so nothing placed in
        // the ritual is lost, unlike remove, which drops items.
        if (!inst.placedItems.isEmpty() || !inst.placedCorpses.isEmpty() || !inst.satisfiedActivators.isEmpty()) {
            player.displayClientMessage(Component.literal("Remove all ritual contents before dismissing it."), true);
            syncOwnedGhosts(player);
            return false;
        }

        // Same teardown as removeGhostOnly, followed by the owner's list resync.
        ACTIVE.remove(inst.uniqueName);
        int width = inst.getWidth();
        int height = inst.getHeight();
        RitualGhostData.clearAt(inst.origin, width, height);
        broadcastRemoveGhost(player.serverLevel(), inst, width, height);
        player.displayClientMessage(Component.literal("Manifestation dismissed."), true);
        syncOwnedGhosts(player);
        return true;
    }

    /**
     * Moves and optionally turns an owned, untouched ghost. All checks run before anything
     * changes, so a refused move leaves the ghost exactly where it was.
     */
    public static boolean relocateOwnedGhost(ServerPlayer player,
                                             String uniqueName,
                                             BlockPos requestedPosition,
                                             int requestedRotation) {
        if (player == null || uniqueName == null || uniqueName.isBlank() || requestedPosition == null) {
            return false;
        }

        RitualGhostInstance inst = ACTIVE.get(uniqueName);
        if (inst == null) {
            player.displayClientMessage(Component.literal("This manifestation no longer exists."), true);
            syncOwnedGhosts(player);
            return false;
        }

        if (inst.ritualOwnerUuid == null || !inst.ritualOwnerUuid.equals(player.getUUID())) {
            player.displayClientMessage(Component.literal("You do not own this ritual manifestation."), true);
            syncOwnedGhosts(player);
            return false;
        }

        // Both casting and having contents make isUntouched false here; the message chooses
        // between the two by the casting flag.
        if (!inst.isUntouched()) {
            player.displayClientMessage(Component.literal(inst.casting
                    ? "A casting manifestation cannot be relocated."
                    : "Remove all ritual contents before relocating it."), true);
            syncOwnedGhosts(player);
            return false;
        }

        if (!isBookPlacementInRange(player, requestedPosition)) {
            player.displayClientMessage(Component.literal("The new ritual position is too far away."), true);
            syncOwnedGhosts(player);
            return false;
        }

        int rotation = RitualRotation.normalize(requestedRotation);
        // Centers the new footprint on the requested block using the new rotation, the same rule
        // as book placement.
        BlockPos newOrigin = calculateAdjustedOrigin(inst.template, requestedPosition, rotation);
        // Uses the overlap check that ignores this ghost, so a small shift that overlaps its own
        // old area is allowed.
        String placementError = validateRelocationPlacement(player.serverLevel(), inst, newOrigin, rotation);
        if (placementError != null) {
            player.displayClientMessage(Component.literal(placementError), true);
            syncOwnedGhosts(player);
            return false;
        }

        ServerLevel level = player.serverLevel();
        // The old area is cleared and its removal broadcast while inst.origin still holds the old
        // value, because broadcastRemoveGhost reads the origin from the instance.
        BlockPos oldOrigin = inst.origin;
        int oldWidth = inst.getWidth();
        int oldHeight = inst.getHeight();
        RitualGhostData.clearAt(oldOrigin, oldWidth, oldHeight);
        broadcastRemoveGhost(level, inst, oldWidth, oldHeight);

        // The name and contents stay the same, so clients get the ghost again under the same
        // uniqueName.
        inst.origin = newOrigin;
        inst.rotation = rotation;
        inst.lastInteractingPlayer = player.getUUID();

        // Registers the template at the new origin with the new rotation before the sync below
        // announces it.
        registerTemplateAt(inst.origin, inst.template, inst.rotation);

        syncGhostStateToAll(level, inst);

        syncOwnedGhosts(player);
        player.displayClientMessage(Component.literal("Manifestation relocated."), true);
        return true;
    }

    /**
     * Same checks as validatePlacement, except that the moving ghost is left out of the overlap
     * test. Returns the first error message, or null when the spot is valid.
     */
    private static String validateRelocationPlacement(ServerLevel level,
                                                      RitualGhostInstance movingInst,
                                                      BlockPos origin,
                                                      int rotation) {
        int blockWidth = RitualRotation.blockWidth(movingInst.template.parsedPixels, rotation);
        int blockHeight = RitualRotation.blockHeight(movingInst.template.parsedPixels, rotation);

        // Sizes come from the new rotation, so a 2x4 footprint turned a quarter turn is checked as
        // 4x2.
        if (intersectsExistingGhostExcept(movingInst, origin, blockWidth, blockHeight)) {
            return "Another ritual manifestation occupies this area.";
        }

        for (int x = 0; x < blockWidth; x++) {
            for (int z = 0; z < blockHeight; z++) {
                BlockPos pixelPos = origin.offset(x, 0, z);
                BlockPos groundPos = pixelPos.below();
                if (!isValidRitualSurface(level, groundPos, pixelPos)) {
                    return "The ritual requires a flat solid surface.";
                }
            }
        }

        return null;
    }

    /**
     * Inclusive box overlap on X and Z against every other ghost. Ghosts are treated as one layer
     * when their origin heights differ by at most one block.
     */
    private static boolean intersectsExistingGhostExcept(RitualGhostInstance ignored,
                                                         BlockPos origin,
                                                         int newWidth,
                                                         int newHeight) {
        int minX = origin.getX();
        int minZ = origin.getZ();
        int maxX = minX + newWidth - 1;
        int maxZ = minZ + newHeight - 1;

        for (RitualGhostInstance other : ACTIVE.values()) {
            // Skips the moving ghost both by identity and by name.
            if (other == null || other == ignored || other.uniqueName.equals(ignored.uniqueName)) continue;
            if (other.template == null || other.template.parsedPixels == null) continue;

            int otherMinX = other.origin.getX();
            int otherMinZ = other.origin.getZ();
            int otherMaxX = otherMinX + other.getBlockWidth() - 1;
            int otherMaxZ = otherMinZ + other.getBlockHeight() - 1;

            boolean overlapX = maxX >= otherMinX && minX <= otherMaxX;
            boolean overlapZ = maxZ >= otherMinZ && minZ <= otherMaxZ;
            // A ghost one block above or below counts as the same layer, which matches the
            // one-block-down reach of getGhostAt.
            boolean sameLayer = Math.abs(other.origin.getY() - origin.getY()) <= 1;

            if (overlapX && overlapZ && sameLayer) {
                return true;
            }
        }

        return false;
    }

    /**
     * Measures from the center of the block; with the limit of 8, a squared distance up to 64.0
     * passes.
     */
    private static boolean isBookPlacementInRange(ServerPlayer player, BlockPos origin) {
        double centerX = origin.getX() + 0.5;
        double centerY = origin.getY() + 0.5;
        double centerZ = origin.getZ() + 0.5;
        return player.distanceToSqr(centerX, centerY, centerZ) <= MAX_BOOK_PLACEMENT_DISTANCE * MAX_BOOK_PLACEMENT_DISTANCE;
    }

    /**
     * Checks age unlocks and the Blood Ritual lock; on refusal it has already sent the player a
     * message.
     */
    private static boolean canPlayerManifestRitual(ServerPlayer player, RitualDefinition template) {
        RitualAge age = resolveRitualAge(template);
        PlayerProgressData data = PlayerProgressManager.get(player);

        // The switch expression has no default, so it names every RitualAge constant; a new age
        // will not compile until it gets a case here.
        boolean unlocked = switch (age) {
            case STONE -> true;
            case COPPER -> data.copperUnlocked();
            case BRONZE -> data.bronzeUnlocked();
            case IRON -> data.ironUnlocked();
        };

        if (!unlocked) {
            player.displayClientMessage(Component.literal(age.title() + " has not been unlocked."), true);
            return false;
        }

        // Same Blood Ritual lock that startCasting checks again when casting begins.
        ResourceLocation ritualId = RitualProgressionHooks.parseRitualId(template.id);
        if (StoneAgeProgression.BLOOD_RITUAL.equals(ritualId)
                && !StoneAgeProgression.canStartBloodRitual(player)) {
            StoneAgeProgression.sendBloodRitualLockedMessage(player);
            return false;
        }

        return true;
    }

    private static RitualAge resolveRitualAge(RitualDefinition template) {
        return RitualAge.parse(template.age);
    }

    /**
     * Counts ghosts in every level; ownerUuid must be non-null, since equals is called on it.
     */
    private static int countOwnedGhosts(UUID ownerUuid) {
        int count = 0;
        for (RitualGhostInstance inst : ACTIVE.values()) {
            if (ownerUuid.equals(inst.ritualOwnerUuid)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Offsets the clicked block by half the rotated block size, rounded down. For 3x5 blocks, a
     * click at (10, 64, 20) gives (9, 64, 18).
     */
    private static BlockPos calculateAdjustedOrigin(RitualDefinition template,
                                                    BlockPos clickedPos,
                                                    int rotation) {
        int blockWidth = RitualRotation.blockWidth(template.parsedPixels, rotation);
        int blockHeight = RitualRotation.blockHeight(template.parsedPixels, rotation);
        // Integer division means even sizes are not centered exactly: a width of 4 moves 2 blocks
        // back, leaving the click in the third column.
        return clickedPos.offset(-(blockWidth / 2), 0, -(blockHeight / 2));
    }

    /**
     * Returns the first error message, or null when the footprint is free of other ghosts and
     * every block has a valid surface.
     */
    private static String validatePlacement(ServerLevel level,
                                            RitualDefinition template,
                                            BlockPos origin,
                                            int rotation) {
        int blockWidth = RitualRotation.blockWidth(template.parsedPixels, rotation);
        int blockHeight = RitualRotation.blockHeight(template.parsedPixels, rotation);

        // Overlap is checked first, so a spot that is both occupied and uneven reports the overlap
        // message.
        if (intersectsExistingGhost(origin, blockWidth, blockHeight)) {
            return "Another ritual manifestation occupies this area.";
        }

        for (int x = 0; x < blockWidth; x++) {
            for (int z = 0; z < blockHeight; z++) {
                BlockPos pixelPos = origin.offset(x, 0, z);
                BlockPos groundPos = pixelPos.below();
                if (!isValidRitualSurface(level, groundPos, pixelPos)) {
                    return "The ritual requires a flat solid surface.";
                }
            }
        }

        return null;
    }

    /**
     * A surface is valid when the block below is solid and the pixel block itself can hold chalk.
     */
    private static boolean isValidRitualSurface(ServerLevel level, BlockPos groundPos, BlockPos pixelPos) {
        BlockState groundState = level.getBlockState(groundPos);
        BlockState pixelState = level.getBlockState(pixelPos);

        // Air is rejected first and needs no collision lookup.
        if (groundState.isAir()) {
            return false;
        }

        // Ground that is not air but has no collision shape, such as tall grass, is rejected.
        if (groundState.getCollisionShape(level, groundPos).isEmpty()) {
            return false;
        }

        // The pixel block passes if it is air, replaceable, or has no collision shape.
        return pixelState.isAir()
                || pixelState.canBeReplaced()
                || pixelState.getCollisionShape(level, pixelPos).isEmpty();
    }

    /**
     * Inclusive box test: a ghost covering x 0-2 and a new one starting at x 2 overlap at x 2,
     * while one starting at x 3 does not.
     */
    private static boolean intersectsExistingGhost(BlockPos origin, int newWidth, int newHeight) {
        int minX = origin.getX();
        int minZ = origin.getZ();
        int maxX = minX + newWidth - 1;
        int maxZ = minZ + newHeight - 1;

        for (RitualGhostInstance other : ACTIVE.values()) {
            if (other == null || other.template == null || other.template.parsedPixels == null) continue;

            int otherMinX = other.origin.getX();
            int otherMinZ = other.origin.getZ();
            int otherMaxX = otherMinX + other.getBlockWidth() - 1;
            int otherMaxZ = otherMinZ + other.getBlockHeight() - 1;

            boolean overlapX = maxX >= otherMinX && minX <= otherMaxX;
            boolean overlapZ = maxZ >= otherMinZ && minZ <= otherMaxZ;
            // Ghosts whose origins differ by two or more blocks in height may share the same X and
            // Z.
            boolean sameLayer = Math.abs(other.origin.getY() - origin.getY()) <= 1;

            if (overlapX && overlapZ && sameLayer) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns an unmodifiable list of the owner's ghosts sorted by display name ignoring case,
     * with ties broken by uniqueName so the order stays stable. A null owner gives an empty list.
     */
    public static List<RitualGhostInstance> getOwnedGhosts(UUID ownerUuid) {
        if (ownerUuid == null) {
            return List.of();
        }

        List<RitualGhostInstance> result = new ArrayList<>();
        for (RitualGhostInstance inst : ACTIVE.values()) {
            if (inst == null) continue;
            if (!ownerUuid.equals(inst.ritualOwnerUuid)) continue;
            result.add(inst);
        }

        // uniqueName is unique within ACTIVE, so two ghosts with the same display name still have
        // a fixed order.
        result.sort(Comparator
                .comparing(RitualGhostInstance::getDisplayName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(inst -> inst.uniqueName));
        // The copy cannot be modified, so callers cannot change the sorted result.
        return List.copyOf(result);
    }

    /**
     * Sends the player's owned-ghost list, rebuilt each call from ACTIVE in the order
     * getOwnedGhosts gives.
     */
    public static void syncOwnedGhosts(ServerPlayer player) {
        if (player == null) {
            return;
        }

        List<OwnedRitualGhostData> result = new ArrayList<>();
        for (RitualGhostInstance inst : getOwnedGhosts(player.getUUID())) {
            result.add(OwnedRitualGhostData.from(inst));
        }

        // Sent even when the list is empty, so a client that owns nothing still gets its list
        // cleared.
        ModNetworking.sendToPlayer(player, new PacketSyncOwnedRitualGhosts(List.copyOf(result)));
    }

    /**
     * Renames an owned ghost. A missing ghost and a ghost owned by someone else get the same
     * ownership message.
     */
    public static boolean renameOwnedGhost(ServerPlayer player, String uniqueName, String displayName) {
        if (player == null || uniqueName == null || uniqueName.isBlank()) {
            return false;
        }

        RitualGhostInstance inst = ACTIVE.get(uniqueName);
        if (inst == null || inst.ritualOwnerUuid == null || !inst.ritualOwnerUuid.equals(player.getUUID())) {
            player.displayClientMessage(Component.literal("You do not own this ritual manifestation."), true);
            syncOwnedGhosts(player);
            return false;
        }

        // The confirmation reads getDisplayName() back instead of echoing the argument, so it
        // shows whatever setDisplayName stored.
        inst.setDisplayName(displayName);
        player.displayClientMessage(Component.literal("Manifestation renamed to " + inst.getDisplayName() + "."), true);
        syncOwnedGhosts(player);
        return true;
    }
}

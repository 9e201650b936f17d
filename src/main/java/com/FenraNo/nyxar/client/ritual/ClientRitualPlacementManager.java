/*
 * Holds the single client-side ritual placement session in static fields. begin starts a new
 * placement, and beginRelocation starts moving an existing owned ghost. tick is called every
 * client tick by ClientRitualPlacementEvents and recomputes the target, origin and validity from
 * the crosshair. rotate, confirm and cancel change or end the session, and RitualPlacementRenderer
 * reads the getters to draw the preview. confirm sends either a placement packet or a relocation
 * packet to the server, and every way out of a session ends in clear.
 */
package com.FenraNo.nyxar.client.ritual;

import com.FenraNo.nyxar.network.PacketPlaceRitualGhost;
import com.FenraNo.nyxar.network.PacketRelocateOwnedRitualGhost;
import com.FenraNo.nyxar.rituals.OwnedRitualGhostData;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.RitualRotation;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientRitualPlacementManager {
    private static String ritualId;
    private static RitualDefinition definition;
    /**
     * targetPosition is the block above the block under the crosshair. previewOrigin is the
     * minimum corner of the rotated footprint.
     */
    private static BlockPos targetPosition;
    private static BlockPos previewOrigin;
    private static boolean active;
    private static boolean valid;
    private static int rotation;
    /**
     * Non-null only while relocating. It decides which packet confirm sends.
     */
    private static String relocatingGhostName;

    private ClientRitualPlacementManager() {
    }

    public static void begin(String requestedRitualId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        if (requestedRitualId == null || requestedRitualId.isBlank()) {
            return;
        }

        RitualDefinition resolved = resolveDefinition(requestedRitualId);
        // Grids with no columns, or whose first column is empty, are rejected, since the renderer
        // reads pixels[0].
        if (resolved == null || resolved.parsedPixels == null || resolved.parsedPixels.length == 0 || resolved.parsedPixels[0].length == 0) {
            minecraft.player.displayClientMessage(Component.literal("Unknown ritual."), true);
            return;
        }

        // The definition's own id is preferred over the requested string, so a match found by path
        // or by parsed location still stores the definition's id.
        ritualId = resolved.id != null && !resolved.id.isBlank()
                ? resolved.id
                : requestedRitualId;
        definition = resolved;
        relocatingGhostName = null;
        targetPosition = null;
        previewOrigin = null;
        // A new placement starts at rotation 0, while a relocation starts from the ghost's own
        // normalised rotation.
        rotation = 0;
        valid = false;
        active = true;

        minecraft.player.displayClientMessage(Component.literal("LMB: manifest  RMB/Esc: cancel  Wheel: rotate"), true);
    }

    public static void beginRelocation(OwnedRitualGhostData ghost) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || ghost == null) {
            return;
        }
        if (ghost.uniqueName() == null || ghost.uniqueName().isBlank()) {
            return;
        }

        RitualDefinition resolved = resolveDefinition(ghost.ritualId());
        if (resolved == null || resolved.parsedPixels == null || resolved.parsedPixels.length == 0 || resolved.parsedPixels[0].length == 0) {
            minecraft.player.displayClientMessage(Component.literal("Unknown ritual."), true);
            return;
        }

        // Unlike begin, this keeps the ghost's ritual id as given, not resolved.id.
        ritualId = ghost.ritualId();
        definition = resolved;
        relocatingGhostName = ghost.uniqueName();
        targetPosition = null;
        previewOrigin = null;
        rotation = RitualRotation.normalize(ghost.rotation());
        valid = false;
        active = true;

        minecraft.player.displayClientMessage(Component.literal("LMB: relocate  RMB/Esc: cancel  Wheel: rotate"), true);
    }

    public static void tick() {
        if (!active) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            clear();
            return;
        }

        // While a screen is open, the last target and validity are kept frozen.
        if (minecraft.screen != null) {
            return;
        }

        HitResult hitResult = minecraft.hitResult;
        // Only block hits count. A miss or an entity hit clears the preview until the crosshair
        // returns to a block.
        if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos clicked = blockHit.getBlockPos();
            targetPosition = clicked.above();
            previewOrigin = calculateOrigin(definition, targetPosition);
            valid = validateClientPlacement(minecraft, definition, targetPosition, previewOrigin);
        } else {
            targetPosition = null;
            previewOrigin = null;
            valid = false;
        }
    }

    public static void rotate(int direction) {
        // A call with direction 0, or with no active session, is ignored.
        if (!active || definition == null || direction == 0) return;

        rotation = RitualRotation.normalize(rotation + direction);
        // The old origin was worked out for the old footprint, so it is dropped. The next tick
        // recomputes it, and until then confirm reports an invalid position.
        targetPosition = null;
        previewOrigin = null;
        valid = false;
    }

    /**
     * Returns true whenever a session was active, including the invalid case where the session
     * stays open. Returns false only when no session is active.
     */
    public static boolean confirm() {
        if (!active) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            clear();
            return true;
        }

        // The session stays active so the player can aim again and retry.
        if (!valid || targetPosition == null || ritualId == null) {
            minecraft.player.displayClientMessage(Component.literal("Invalid ritual position."), true);
            return true;
        }

        if (relocatingGhostName != null) {
            PacketDistributor.sendToServer(new PacketRelocateOwnedRitualGhost(
                    relocatingGhostName,
                    targetPosition,
                    rotation
            ));
        } else {
            // The packet carries the target position, not the computed origin.
            PacketDistributor.sendToServer(new PacketPlaceRitualGhost(ritualId, targetPosition, rotation));
        }
        clear();
        return true;
    }

    public static boolean cancel() {
        if (!active) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        boolean relocating = relocatingGhostName != null;
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(relocating
                            ? "Ritual relocation cancelled."
                            : "Ritual manifestation cancelled."),
                    true);
        }

        clear();
        return true;
    }

    private static void clear() {
        active = false;
        valid = false;
        rotation = 0;
        ritualId = null;
        definition = null;
        relocatingGhostName = null;
        targetPosition = null;
        previewOrigin = null;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isValid() {
        return valid;
    }

    public static int rotation() {
        return rotation;
    }

    public static RitualDefinition definition() {
        return definition;
    }

    public static BlockPos previewOrigin() {
        return previewOrigin;
    }

    public static String ritualId() {
        return ritualId;
    }

    public static boolean isRelocating() {
        return relocatingGhostName != null;
    }

    /**
     * Lookup order: the exact key in RitualLoader.RITUALS, then the path part of the id parsed as
     * a resource location, then a linear scan comparing each definition's own id as a string or as
     * an equal resource location. Returns null if nothing matches.
     */
    private static RitualDefinition resolveDefinition(String id) {
        RitualDefinition direct = RitualLoader.RITUALS.get(id);
        if (direct != null) {
            return direct;
        }

        ResourceLocation parsed = ResourceLocation.tryParse(id);
        if (parsed != null) {
            RitualDefinition byPath = RitualLoader.RITUALS.get(parsed.getPath());
            if (byPath != null) {
                return byPath;
            }
        }

        for (RitualDefinition candidate : RitualLoader.RITUALS.values()) {
            if (candidate == null || candidate.id == null) {
                continue;
            }
            if (candidate.id.equals(id)) {
                return candidate;
            }

            ResourceLocation candidateId = ResourceLocation.tryParse(candidate.id);
            if (parsed != null && candidateId != null && candidateId.equals(parsed)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Centres the footprint on the target using integer halving. A width of 5 moves the origin
     * back 2, so the target is the middle column. A width of 4 also moves it back 2, so the target
     * is the third of four columns.
     */
    private static BlockPos calculateOrigin(RitualDefinition definition, BlockPos requestedPosition) {
        int blocksX = RitualRotation.blockWidth(definition.parsedPixels, rotation);
        int blocksZ = RitualRotation.blockHeight(definition.parsedPixels, rotation);
        return requestedPosition.offset(-blocksX / 2, 0, -blocksZ / 2);
    }

    /**
     * After the reach check, every block column of the rotated footprint is tested, even columns
     * whose cells are all empty. The check stops at the first failure.
     */
    private static boolean validateClientPlacement(Minecraft minecraft, RitualDefinition definition, BlockPos requestedPosition, BlockPos origin) {
        if (minecraft.player == null || minecraft.level == null) {
            return false;
        }

        double distance = minecraft.player.distanceToSqr(
                requestedPosition.getX() + 0.5,
                requestedPosition.getY() + 0.5,
                requestedPosition.getZ() + 0.5
        );

        // Squared distance: at most 8 blocks away.
        if (distance > 64.0) {
            return false;
        }

        int blocksX = RitualRotation.blockWidth(definition.parsedPixels, rotation);
        int blocksZ = RitualRotation.blockHeight(definition.parsedPixels, rotation);

        for (int x = 0; x < blocksX; x++) {
            for (int z = 0; z < blocksZ; z++) {
                BlockPos ritualBlock = origin.offset(x, 0, z);
                BlockPos supportingBlock = ritualBlock.below();
                BlockState support = minecraft.level.getBlockState(supportingBlock);
                BlockState ritualSpace = minecraft.level.getBlockState(ritualBlock);

                // The block underneath must be non-air and have a collision shape, so the ritual
                // cannot float or rest on something like grass.
                if (support.isAir() || support.getCollisionShape(minecraft.level, supportingBlock).isEmpty()) {
                    return false;
                }
                // The ritual's own block may be air, a replaceable block or a block with no
                // collision shape. Anything else blocks placement.
                if (!ritualSpace.isAir() && !ritualSpace.canBeReplaced() && !ritualSpace.getCollisionShape(minecraft.level, ritualBlock).isEmpty()) {
                    return false;
                }
            }
        }

        return true;
    }
}

/*
 * Implements a corpse left where a player died, holding that player's items and a mana amount, and
 * moving through stages over game time: FRESH or DRAINED, then SINKING, BURIED, BONES,
 * CRYSTALLIZED and finally DEPLETED once its crystals are harvested. Stage, mana, carry and
 * crystal state live in synced entity data so clients can render them, while stage timing and
 * sinking height stay in plain server-side fields. On the server, tick first keeps a carried
 * corpse glued to its carrier and otherwise advances the stage timers in tickSinking. Player
 * clicks go through interact, which routes to unburying, crystal harvesting, carrying or the loot
 * menu. Crystal nodes 0–2 sit on the body and are mined with a pickaxe; higher nodes are spawned
 * once as separate growth entities placed on nearby ground.
 */
package com.FenraNo.nyxar.corpse;

import com.FenraNo.nyxar.corpse.crystal.ManaCrystalGrowthEntity;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.menu.CorpseMenu;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Extends LivingEntity for attributes and ticking, and implements MenuProvider so the loot menu
 * can be built straight from this corpse.
 */
public class CorpseEntity extends LivingEntity implements MenuProvider {
    /**
     * Carrier UUID is held as a string, with an empty string meaning no carrier.
     */
    private static final EntityDataAccessor<Boolean> MANA_DRAINED_VISUAL = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);private static final EntityDataAccessor<String> CARRIER_UUID = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> CARRIED = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Current mana left in the corpse; setters clamp it to zero or more.
     */
    private static final EntityDataAccessor<Integer> STORED_MANA = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> MAX_STORED_MANA = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> OWNER_NAME = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    /**
     * Stage is synced as the enum constant name; getStage parses it and falls back to FRESH when
     * the name is unknown.
     */
    private static final EntityDataAccessor<String> STAGE = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    /**
     * Sinking progress from 0 to 1, used both for the server-side descent and for the render
     * offset.
     */
    private static final EntityDataAccessor<Float> SINKING_PROGRESS = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Long> CREATED_GAME_TIME = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.LONG);
    /**
     * Stage to go back to after being dug out; setReturnStage never stores SINKING or BURIED here.
     */
    private static final EntityDataAccessor<String> RETURN_STAGE = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> BURIED_STATE = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Mana set aside for crystals; it is computed once on entering BONES or CRYSTALLIZED, and
     * later cut to the body's share when world growths spawn.
     */
    private static final EntityDataAccessor<Integer> CRYSTAL_MANA = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /**
     * Random seed for the crystal layout; 0 means none has been chosen yet.
     */
    private static final EntityDataAccessor<Integer> CRYSTAL_SEED = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /**
     * Bit mask with one bit per crystal node index, set when that node is harvested or handed off
     * to a world growth.
     */
    private static final EntityDataAccessor<Integer> HARVESTED_CRYSTALS = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /**
     * Block the crystal layout is centred on; when all three coordinates are 0, the getters treat
     * the origin as unset.
     */
    private static final EntityDataAccessor<Integer> CRYSTAL_ORIGIN_X = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CRYSTAL_ORIGIN_Y = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CRYSTAL_ORIGIN_Z = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /**
     * Stops world crystal growths from being spawned a second time for the same corpse.
     */
    private static final EntityDataAccessor<Boolean> WORLD_CRYSTALS_SPAWNED = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);

    private UUID ownerUuid = new UUID(0L, 0L);
    /**
     * Null until setup or load runs; saving writes the current level's dimension when it is still
     * null.
     */
    private ResourceKey<Level> deathDimension;
    private BlockPos deathPos = BlockPos.ZERO;
    /**
     * Server-side game time at which the current stage began; every stage delay is measured from
     * here, and setStage resets it only on a real change of stage.
     */
    private long stageStartedGameTime;
    private boolean looted;
    private boolean drained;
    /**
     * Mirrors BURIED_STATE; setBuriedState writes both so the two never drift apart.
     */
    private boolean buried;
    private final CorpseInventory inventory = new CorpseInventory(this);
    /**
     * Y position captured when sinking starts, so each tick computes an absolute target height
     * instead of sinking a little further every tick.
     */
    private double sinkingStartY;
    /**
     * Total descent in blocks at full progress; the render offset uses it too.
     */
    private static final float SINKING_DEPTH = 0.92F;
    /**
     * Ticks a FRESH or DRAINED corpse must exist before it starts sinking; the move only happens
     * while it stands on ground.
     */
    private static final long SINKING_DELAY_TICKS = 6000L;
    /**
     * Ticks for progress to go from 0 to 1, for example 3000 elapsed ticks gives 0.5.
     */
    private static final long SINKING_DURATION_TICKS = 6000L;
    /**
     * Ticks a buried corpse stays BURIED before turning into BONES; with the other delays a corpse
     * left alone reaches CRYSTALLIZED after 6000 + 6000 + 36000 + 72000 = 120000 ticks.
     */
    private static final long BONES_DELAY_TICKS = 36000L;
    private static final long CRYSTALLIZED_DELAY_TICKS = 72000L;

    /**
     * Zero movement speed and full knockback resistance keep the corpse in place when something
     * hits or pushes it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 0.0D);
    }

    private record SurfaceCandidate(Vec3 position, double distance) {
    }

    /**
     * Reports no armour; together with getItemBySlot and a no-op setItemSlot the entity has no
     * equipment, and every item lives in CorpseInventory.
     */
    @Override
    public @NotNull Iterable<ItemStack> getArmorSlots() {
        return Collections.emptyList();
    }

    /**
     * Reads the synced flag so clients see whether the corpse is buried.
     */
    public boolean isBuriedState() {
        return entityData.get(BURIED_STATE);
    }

    public void setBuriedState(boolean value) {
        entityData.set(BURIED_STATE, value);
        this.buried = value;
    }

    /**
     * Bones stay visible in every stage from BONES onward, including after the crystals are gone.
     */
    public boolean hasBonesVisual() {
        CorpseStage stage = getStage();
        return stage == CorpseStage.BONES || stage == CorpseStage.CRYSTALLIZED || stage == CorpseStage.DEPLETED;
    }

    public boolean hasCrystalVisual() {
        return getStage() == CorpseStage.CRYSTALLIZED;
    }

    /**
     * When no seed has been chosen yet, a seed derived from the entity id gives a stable layout;
     * for example id 5 gives 5 × 31 + 17 = 172.
     */
    public Vec3 getCrystalNodeOffset(int index) {
        int seed = getCrystalSeed();
        if (seed == 0) {
            seed = getId() * 31 + 17;
        }
        return getCrystalNodeOffset(seed, index);
    }

    /**
     * Seeding a fresh RandomSource from the seed and index means the same pair always gives the
     * same offset, on the server and on the client alike. Indices 0–2 land over the body (x within
     * ±0.21, z within ±0.17, y between 0.10 and 0.22). Higher indices land on a ring of radius
     * 0.90–2.55 at about ground level (y between -0.03 and -0.005).
     */
    public static Vec3 getCrystalNodeOffset(int seed, int index) {
        RandomSource random = RandomSource.create(seed * 341873128712L + index * 132897987541L);
        if (index < 3) {
            double x = (random.nextDouble() - 0.5D) * 0.42D;
            double z = (random.nextDouble() - 0.5D) * 0.34D;
            double y = 0.10D + random.nextDouble() * 0.12D;
            return new Vec3(x, y, z);
        } else {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double radius = 0.90D + random.nextDouble() * 1.65D;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            double y = -0.03D + random.nextDouble() * 0.025D;
            return new Vec3(x, y, z);
        }
    }

    /**
     * Fills in crystal data that is still missing and keeps whatever is already set. The seed
     * falls in 1..Integer.MAX_VALUE-1, so it never reads as unset. Crystal mana is 55% of the
     * larger of stored and max mana, or 8% if the corpse would return to DRAINED; for example a
     * base of 1000 gives 550 or 80.
     */
    private void prepareCrystalDataIfNeeded() {
        if (getCrystalSeed() == 0) {
            setCrystalSeed(random.nextInt(Integer.MAX_VALUE - 1) + 1);
        }
        // Checks the raw synced values, because getCrystalOriginBlockPos would substitute the
        // current position for an unset origin.
        if (entityData.get(CRYSTAL_ORIGIN_X) == 0 && entityData.get(CRYSTAL_ORIGIN_Y) == 0 && entityData.get(CRYSTAL_ORIGIN_Z) == 0) {
            // Adding the sinking offset back undoes the descent, so the origin sits where the body
            // rested before it sank.
            setCrystalOrigin(BlockPos.containing(getX(), getY() + getSinkingRenderOffset(), getZ()));
        }
        // An amount computed earlier is kept, so passing through BONES and then CRYSTALLIZED does
        // not recompute it from mana that has since been zeroed.
        if (getCrystalMana() > 0) {
            return;
        }
        int base = Math.max(getMaxStoredMana(), getStoredMana());
        if (base <= 0) {
            setCrystalMana(0);
            return;
        }
        int value;
        if (getReturnStage() == CorpseStage.DRAINED) {
            value = Math.round(base * 0.08F);
        } else {
            value = Math.round(base * 0.55F);
        }
        setCrystalMana(value);
    }

    /**
     * Attached nodes follow the body. World nodes are snapped to the nearest ground surface, and
     * the raw position is used when no surface is found.
     */
    public Vec3 getCrystalNodeWorldPos(int index) {
        if (index < 3) {
            return getAttachedCrystalNodeWorldPos(index);
        }
        Vec3 rawPosition = getWorldCrystalRawPosition(index);
        Vec3 surfacePosition = findNearestCrystalSurface(rawPosition);
        return surfacePosition == null ? rawPosition : surfacePosition;
    }

    /**
     * Rotates the local offset by the body's yaw so the crystals turn with it, then lifts them
     * 0.12 above the entity's Y.
     */
    private Vec3 getAttachedCrystalNodeWorldPos(int index) {
        Vec3 localOffset = getCrystalNodeOffset(index);
        float yaw = (float) Math.toRadians(-getYRot());
        double rotatedX = localOffset.x * Math.cos(yaw) - localOffset.z * Math.sin(yaw);
        double rotatedZ = localOffset.x * Math.sin(yaw) + localOffset.z * Math.cos(yaw);
        return new Vec3(getX() + rotatedX, getY() + localOffset.y + 0.12D, getZ() + rotatedZ);
    }

    /**
     * Keeps the origin's height and ignores the offset's Y, since the surface search decides the
     * final height.
     */
    private Vec3 getWorldCrystalRawPosition(int index) {
        Vec3 localOffset = getCrystalNodeOffset(index);
        Vec3 origin = getCrystalOriginCenter();
        float yaw = (float) Math.toRadians(-getYRot());
        double rotatedX = localOffset.x * Math.cos(yaw) - localOffset.z * Math.sin(yaw);
        double rotatedZ = localOffset.x * Math.sin(yaw) + localOffset.z * Math.cos(yaw);
        return new Vec3(origin.x + rotatedX, origin.y, origin.z + rotatedZ);
    }

    private Vec3 getRawCrystalNodeWorldPos(int index) {
        Vec3 localOffset = getCrystalNodeOffset(index);
        Vec3 origin = getCrystalOriginCenter();
        float yaw = (float) Math.toRadians(-getYRot());
        double rotatedX = localOffset.x * Math.cos(yaw) - localOffset.z * Math.sin(yaw);
        double rotatedZ = localOffset.x * Math.sin(yaw) + localOffset.z * Math.cos(yaw);
        return new Vec3(origin.x + rotatedX, origin.y + localOffset.y, origin.z + rotatedZ);
    }

    /**
     * First tries the column under the raw point, scanning from 6 blocks above down to 24 below.
     * Failing that, it checks square rings of radius 1 to 3 around it, so the search covers at
     * most a 7×7 area and returns null if nothing is found.
     */
    private Vec3 findNearestCrystalSurface(Vec3 rawPosition) {
        BlockPos origin = BlockPos.containing(rawPosition.x, rawPosition.y, rawPosition.z);
        Vec3 direct = findCrystalSurfaceInColumn(origin.getX(), origin.getZ(), origin.getY() + 6, origin.getY() - 24, rawPosition);
        if (direct != null) {
            return direct;
        }
        Vec3 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int radius = 1; radius <= 3; radius++) {
            for (int offsetX = -radius; offsetX <= radius; offsetX++) {
                for (int offsetZ = -radius; offsetZ <= radius; offsetZ++) {
                    // Skips cells inside the ring, because a smaller radius already checked them;
                    // radius 2 visits 25 − 9 = 16 cells.
                    if (Math.abs(offsetX) != radius && Math.abs(offsetZ) != radius) {
                        continue;
                    }
                    Vec3 candidate = findCrystalSurfaceInColumn(
                            origin.getX() + offsetX,
                            origin.getZ() + offsetZ,
                            origin.getY() + 6,
                            origin.getY() - 24,
                            rawPosition
                    );
                    if (candidate != null) {
                        double distance = candidate.distanceToSqr(rawPosition);
                        if (distance < nearestDistance) {
                            nearestDistance = distance;
                            nearest = candidate;
                        }
                    }
                }
            }
            // Stops at the first ring that has any hit, so a closer ring wins even if a farther
            // ring has a point nearer in 3D.
            if (nearest != null) {
                return nearest;
            }
        }
        return null;
    }

    /**
     * Scans downward and returns the first block that has a collision shape and free space above
     * it. The range is clamped to the build limits, and the top is kept two below the maximum so
     * the space above stays inside the world.
     */
    private Vec3 findCrystalSurfaceInColumn(int x, int z, int startY, int minimumY, Vec3 rawPosition) {
        int maxY = Math.min(startY, level().getMaxBuildHeight() - 2);
        int minY = Math.max(minimumY, level().getMinBuildHeight());
        for (int y = maxY; y >= minY; y--) {
            BlockPos groundPos = new BlockPos(x, y, z);
            BlockState groundState = level().getBlockState(groundPos);
            if (!isValidCrystalGround(groundPos, groundState)) {
                continue;
            }
            // Uses the top of the collision shape as the surface height, so a full block gives
            // 1.0; blocks whose shape reaches no height are skipped.
            double surfaceHeight = groundState.getCollisionShape(level(), groundPos).max(Direction.Axis.Y);
            if (surfaceHeight <= 0.0D) {
                continue;
            }
            double surfaceY = groundPos.getY() + surfaceHeight;
            // Probes the block just above the surface; for a full block at y = 64 the surface is
            // 65.0, so block 65 must be free.
            BlockPos crystalSpacePos = BlockPos.containing(x + 0.5D, surfaceY + 0.01D, z + 0.5D);
            BlockState crystalSpaceState = level().getBlockState(crystalSpacePos);
            if (!isCrystalSpaceFree(crystalSpacePos, crystalSpaceState)) {
                continue;
            }
            // Reuses the raw point's position within its block, clamped to 0.18–0.82 to keep the
            // crystal off the block edges; a raw x of -3.95 has floor -4 and fraction 0.05, which
            // is clamped to 0.18.
            double localX = rawPosition.x - Math.floor(rawPosition.x);
            double localZ = rawPosition.z - Math.floor(rawPosition.z);
            localX = Mth.clamp(localX, 0.18D, 0.82D);
            localZ = Mth.clamp(localZ, 0.18D, 0.82D);
            // The small 0.002 lift places the crystal just above the surface.
            return new Vec3(groundPos.getX() + localX, surfaceY + 0.002D, groundPos.getZ() + localZ);
        }
        return null;
    }

    /**
     * Ground must be a non-air block with a non-empty collision shape.
     */
    private boolean isValidCrystalGround(BlockPos pos, BlockState state) {
        if (state.isAir()) return false;
        return !state.getCollisionShape(level(), pos).isEmpty();
    }

    /**
     * A spot counts as free when it is air, a replaceable block, or a block without collision.
     */
    private boolean isCrystalSpaceFree(BlockPos pos, BlockState state) {
        return state.isAir()
                || state.canBeReplaced()
                || state.getCollisionShape(level(), pos).isEmpty();
    }

    @Override
    public @NotNull ItemStack getItemBySlot(@NotNull EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }
    @Override
    public void setItemSlot(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
    }

    /**
     * LivingEntity requires a main arm; the corpse reports a fixed right arm.
     */
    @Override
    public @NotNull HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Starts with normal collision; carrying, sinking and burial switch noPhysics on later.
     */
    public CorpseEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.noPhysics = false;
    }

    public String getCarrierUuidString() {
        return entityData.get(CARRIER_UUID);
    }

    public void setCarrierUuidString(String uuid) {
        entityData.set(CARRIER_UUID, uuid == null ? "" : uuid);
    }

    /**
     * Matches the player's UUID string against the stored carrier; the empty "no carrier" value
     * never matches a real UUID string.
     */
    public boolean isCarriedBy(Player player) {
        return player.getUUID().toString().equals(getCarrierUuidString());
    }

    /**
     * Every accessor declared above needs a default here; a new corpse starts FRESH with no mana,
     * no carrier and no crystal data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STORED_MANA, 0);
        builder.define(MAX_STORED_MANA, 0);
        builder.define(OWNER_NAME, "");
        builder.define(STAGE, CorpseStage.FRESH.name());
        builder.define(SINKING_PROGRESS, 0.0F);
        builder.define(CARRIED, false);
        builder.define(CARRIER_UUID, "");
        builder.define(MANA_DRAINED_VISUAL, false);
        builder.define(CREATED_GAME_TIME, 0L);
        builder.define(RETURN_STAGE, CorpseStage.FRESH.name());
        builder.define(BURIED_STATE, false);
        builder.define(CRYSTAL_MANA, 0);
        builder.define(CRYSTAL_SEED, 0);
        builder.define(HARVESTED_CRYSTALS, 0);
        builder.define(CRYSTAL_ORIGIN_X, 0);
        builder.define(CRYSTAL_ORIGIN_Y, 0);
        builder.define(CRYSTAL_ORIGIN_Z, 0);
        builder.define(WORLD_CRYSTALS_SPAWNED, false);
    }


    public void setCrystalOrigin(BlockPos pos) {
        entityData.set(CRYSTAL_ORIGIN_X, pos.getX());
        entityData.set(CRYSTAL_ORIGIN_Y, pos.getY());
        entityData.set(CRYSTAL_ORIGIN_Z, pos.getZ());
    }

    /**
     * Falls back to the block at the body's pre-sink height while no origin is stored.
     */
    public BlockPos getCrystalOriginBlockPos() {
        int x = entityData.get(CRYSTAL_ORIGIN_X);
        int y = entityData.get(CRYSTAL_ORIGIN_Y);
        int z = entityData.get(CRYSTAL_ORIGIN_Z);
        if (x == 0 && y == 0 && z == 0) {
            return BlockPos.containing(getX(), getY() + getSinkingRenderOffset(), getZ());
        }
        return new BlockPos(x, y, z);
    }

    /**
     * Centre of the origin block on both horizontal axes, 0.01 above its floor.
     */
    public Vec3 getCrystalOriginCenter() {
        BlockPos pos = getCrystalOriginBlockPos();
        return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.01D, pos.getZ() + 0.5D);
    }

    public int getCrystalMana() {
        return entityData.get(CRYSTAL_MANA);
    }

    public void setCrystalMana(int value) {
        entityData.set(CRYSTAL_MANA, Math.max(0, value));
    }

    public int getCrystalSeed() {
        return entityData.get(CRYSTAL_SEED);
    }

    public void setCrystalSeed(int value) {
        entityData.set(CRYSTAL_SEED, value);
    }

    public int getHarvestedCrystalMask() {
        return entityData.get(HARVESTED_CRYSTALS);
    }

    public void setHarvestedCrystalMask(int value) {
        entityData.set(HARVESTED_CRYSTALS, value);
    }

    /**
     * One extra node per 120 crystal mana on top of four, capped at 12; for example 550 mana gives
     * 4 + 4 = 8 nodes, and 960 or more gives 12. With no mana there are 0 nodes.
     */
    public int getCrystalNodeCount() {
        int mana = getCrystalMana();
        if (mana <= 0) return 0;
        return Mth.clamp(4 + mana / 120, 4, 12);
    }

    /**
     * Node indices stay below 12, so each one fits a bit of the int mask.
     */
    public boolean isCrystalNodeHarvested(int index) {
        return (getHarvestedCrystalMask() & (1 << index)) != 0;
    }

    /**
     * Looks only at the attached nodes, 0 to 2; world nodes are marked harvested in bulk once
     * their growth entities spawn.
     */
    public boolean hasUnharvestedCrystals() {
        int count = getAttachedCrystalNodeCount();
        for (int index = 0; index < count; index++) {
            if (!isCrystalNodeHarvested(index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unreadable name falls back to FRESH or DRAINED, depending on whether mana remains.
     */
    public CorpseStage getReturnStage() {
        try {
            return CorpseStage.valueOf(entityData.get(RETURN_STAGE));
        } catch (Exception ignored) {
            return getStoredMana() > 0 ? CorpseStage.FRESH : CorpseStage.DRAINED;
        }
    }

    /**
     * SINKING and BURIED are replaced by FRESH or DRAINED according to remaining mana, so digging
     * out never returns to a sinking state.
     */
    public void setReturnStage(CorpseStage stage) {
        if (stage == CorpseStage.SINKING || stage == CorpseStage.BURIED) {
            entityData.set(RETURN_STAGE, getStoredMana() > 0 ? CorpseStage.FRESH.name() : CorpseStage.DRAINED.name());
        } else {
            entityData.set(RETURN_STAGE, stage.name());
        }
    }

    /**
     * Decided by stage rather than by the MANA_DRAINED_VISUAL flag.
     */
    public boolean hasManaDrainedVisual() {
        CorpseStage stage = getStage();
        return stage == CorpseStage.DRAINED || stage == CorpseStage.BONES || stage == CorpseStage.DEPLETED;
    }

    /**
     * Setting true also moves a FRESH corpse to DRAINED; every other stage keeps its stage.
     */
    public void setManaDrainedVisual(boolean value) {
        entityData.set(MANA_DRAINED_VISUAL, value);
        if (value && getStage() == CorpseStage.FRESH) {
            setStage(CorpseStage.DRAINED);
        }
    }

    public void setCreatedGameTime(long time) {
        entityData.set(CREATED_GAME_TIME, Math.max(0L, time));
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isCarried() {
        return entityData.get(CARRIED);
    }


    public void setCarried(boolean value) {
        entityData.set(CARRIED, value);
    }

    /**
     * Lifting a sinking corpse cancels the sink: progress drops to 0 and the stage goes back to
     * FRESH or DRAINED, and because that is a stage change the sinking delay starts over.
     */
    public void setCarriedBy(ServerPlayer player) {
        if (getStage() == CorpseStage.SINKING) {
            setSinkingProgress(0.0F);
            setStage(getStoredMana() > 0 ? CorpseStage.FRESH : CorpseStage.DRAINED);
        }

        setCarried(true);
        setCarrierUuidString(player.getUUID().toString());
        // While carried the corpse has no physics or gravity and is invisible; tick then keeps it
        // on the carrier each tick.
        noPhysics = true;
        setNoGravity(true);
        setInvisible(true);
        setDeltaMovement(Vec3.ZERO);
        moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0.0F);
    }

    /**
     * Restores physics and visibility, places the corpse 1.15 blocks ahead of the player and 0.12
     * to the side at the player's foot height, and gives it a small push forward and up.
     */
    public void dropFromCarry(ServerPlayer player, boolean dropInFront) {
        setCarried(false);
        setCarrierUuidString("");
        noPhysics = false;
        setNoGravity(false);
        setInvisible(false);

        Vec3 look = player.getLookAngle();
        Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);

        // Looking straight up or down leaves almost no horizontal component, so the direction
        // comes from the player's yaw instead.
        if (flatLook.lengthSqr() < 0.001D) {
            flatLook = Vec3.directionFromRotation(0.0F, player.getYRot());
            flatLook = new Vec3(flatLook.x, 0.0D, flatLook.z);
        }
        flatLook = flatLook.normalize();
        // A horizontal vector perpendicular to the facing direction; facing (0, 0, 1) it gives
        // (-1, 0, 0).
        Vec3 right = new Vec3(-flatLook.z, 0.0D, flatLook.x).normalize();
        Vec3 pos = dropInFront
                ? player.position().add(flatLook.x * 1.15D + right.x * 0.12D, 0.0D, flatLook.z * 1.15D + right.z * 0.12D)
                : player.position();
        moveTo(pos.x, player.getY(), pos.z, player.getYRot(), 0.0F);
        setDeltaMovement(flatLook.x * 0.12D, 0.04D, flatLook.z * 0.12D);
    }

    /**
     * Sets up a new corpse: max mana starts equal to stored mana, both the stage timer and
     * creation time are the current game time, and the crystal origin is the death position.
     */
    public void setup(UUID ownerUuid, String ownerName, BlockPos deathPos, ResourceKey<Level> dimension, int storedMana) {
        long now = level().getGameTime();
        this.ownerUuid = ownerUuid;
        this.deathPos = deathPos;
        this.deathDimension = dimension;
        this.stageStartedGameTime = now;
        setCrystalOrigin(deathPos);
        setCreatedGameTime(now);
        setOwnerName(ownerName);
        setStoredMana(storedMana);
        setMaxStoredMana(storedMana);
        setStage(CorpseStage.FRESH);
    }

    /**
     * Main items go in slots from 0 up to Inventory.INVENTORY_SIZE, armour from there up to
     * Inventory.SLOT_OFFHAND, and offhand from there up to CorpseInventory.SIZE. Stacks beyond a
     * range are skipped, and every stored stack is a copy.
     */
    public void setItemsFromDeath(List<ItemStack> main, List<ItemStack> armor, List<ItemStack> offhand) {
        int slot = 0;
        for (ItemStack stack : main) {
            if (slot >= Inventory.INVENTORY_SIZE) break;
            inventory.setItem(slot++, stack.copy());
        }
        slot = Inventory.INVENTORY_SIZE;
        for (ItemStack stack : armor) {
            if (slot >= Inventory.SLOT_OFFHAND) break;
            inventory.setItem(slot++, stack.copy());
        }
        slot = Inventory.SLOT_OFFHAND;
        for (ItemStack stack : offhand) {
            if (slot >= CorpseInventory.SIZE) break;
            inventory.setItem(slot++, stack.copy());
        }
        inventory.setChanged();
    }

    /**
     * Copies each slot into a fixed-size list, then lets ContainerHelper write it, together with
     * slot indices, under the registry access.
     */
    private CompoundTag saveInventory() {
        CompoundTag inventoryTag = new CompoundTag();
        NonNullList<ItemStack> items = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            items.set(i, inventory.getItem(i).copy());
        }
        ContainerHelper.saveAllItems(inventoryTag, items, registryAccess());
        return inventoryTag;
    }

    /**
     * Reads into a list sized to the container and clears the inventory first, so slots missing
     * from the tag end up empty.
     */
    private void loadInventory(CompoundTag inventoryTag) {
        NonNullList<ItemStack> items = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(inventoryTag, items, registryAccess());
        inventory.clearContent();
        for (int i = 0; i < items.size(); i++) {
            inventory.setItem(i, items.get(i));
        }
        inventory.setChanged();
    }

    public CorpseInventory getCorpseInventory() {
        return inventory;
    }

    public int getStoredMana() {
        return entityData.get(STORED_MANA);
    }

    public void setStoredMana(int value) {
        entityData.set(STORED_MANA, Math.max(0, value));
    }

    public int getMaxStoredMana() {
        return entityData.get(MAX_STORED_MANA);
    }

    public void setMaxStoredMana(int value) {
        entityData.set(MAX_STORED_MANA, Math.max(0, value));
    }

    public String getOwnerName() {
        return entityData.get(OWNER_NAME);
    }

    public void setOwnerName(String value) {
        entityData.set(OWNER_NAME, value == null ? "" : value);
    }

    /**
     * An unknown stage name reads as FRESH.
     */
    public CorpseStage getStage() {
        try {
            return CorpseStage.valueOf(entityData.get(STAGE));
        } catch (Exception ignored) {
            return CorpseStage.FRESH;
        }
    }

    /**
     * Writes the stage, then runs the entry effects of the new stage. The timer resets only when
     * the stage really changes, so setting the current stage again does not restart its delay.
     */
    public void setStage(CorpseStage stage) {
        CorpseStage old = getStage();
        entityData.set(STAGE, stage.name());
        if (old != stage) {
            stageStartedGameTime = level().getGameTime();
        }

        // Entering SINKING from FRESH or DRAINED records that stage as the return stage, captures
        // the starting Y and turns off physics so gravity does not fight the scripted descent.
        if (stage == CorpseStage.SINKING && old != CorpseStage.SINKING) {
            if (old == CorpseStage.FRESH || old == CorpseStage.DRAINED) {
                setReturnStage(old);
            }
            setSinkingProgress(0.0F);
            sinkingStartY = getY();
            noPhysics = true;
            setNoGravity(true);
            setDeltaMovement(Vec3.ZERO);
        }

        // BURIED pins progress at 1 and raises the buried flag, which the BONES and CRYSTALLIZED
        // timers require.
        if (stage == CorpseStage.BURIED) {
            setSinkingProgress(1.0F);
            setBuriedState(true);
            noPhysics = true;
            setNoGravity(true);
            setInvisible(false);
            setDeltaMovement(Vec3.ZERO);
        }

        if (stage == CorpseStage.BONES) {
            // Must run before stored and max mana are zeroed below, because the crystal amount is
            // computed from them; in the opposite order it would be 0.
            prepareCrystalDataIfNeeded();
            setManaDrainedVisual(false);
            setStoredMana(0);
            setMaxStoredMana(0);
            setInvisible(false);

            if (isBuriedState()) {
                noPhysics = true;
                setNoGravity(true);
                setDeltaMovement(Vec3.ZERO);
            }
        }

        if (stage == CorpseStage.CRYSTALLIZED) {
            // Crystal data is prepared before world growths spawn, because the spawn reads crystal
            // mana, the seed and the origin.
            prepareCrystalDataIfNeeded();
            setManaDrainedVisual(false);
            setStoredMana(0);
            setMaxStoredMana(0);
            setInvisible(false);
            spawnWorldCrystalGrowths();

            if (isBuriedState()) {
                noPhysics = true;
                setNoGravity(true);
                setDeltaMovement(Vec3.ZERO);
            }
        }
    }

    /**
     * Returns true when the click was handled, including when nothing is left to harvest, and
     * false when the corpse is not crystallized, is buried, or no crystal is aimed at. silentMiss
     * suppresses the two miss messages.
     */
    public boolean tryHarvestCrystal(ServerPlayer player, InteractionHand hand, boolean silentMiss) {
        if (getStage() != CorpseStage.CRYSTALLIZED) return false;
        if (isBuriedState()) return false;
        if (!hasUnharvestedCrystals()) {
            if (!silentMiss) {
                player.displayClientMessage(Component.literal("The crystals have already been harvested."), true);
            }
            return true;
        }

        int target = findLookedAtCrystal(player);
        if (target < 0) {
            if (!silentMiss) {
                player.displayClientMessage(Component.literal("Aim at a mana crystal."), true);
            }
            return false;
        }

        // Marks the node before dropping its crystals; the drop amount depends on mana and node
        // count, not on the mask.
        setHarvestedCrystalMask(getHarvestedCrystalMask() | (1 << target));
        int amount = getCrystalDropAmount(target);
        spawnAtLocation(new ItemStack(ModItems.MANA_CRYSTAL.get(), amount));

        player.swing(hand, true);
        // Harvesting the last attached node moves the remains to DEPLETED.
        if (!hasUnharvestedCrystals()) {
            setStage(CorpseStage.DEPLETED);
            player.displayClientMessage(Component.literal("The crystallized remains are depleted."), true);
        } else {
            player.displayClientMessage(Component.literal("You chipped off a mana crystal."), true);
        }
        return true;
    }

    /**
     * Treats each unharvested attached node as a sphere of radius 0.45. A node counts when its
     * projection onto the look ray lies 0 to 4.5 blocks ahead and the node is within the radius of
     * that point; the nearest along the ray wins, and -1 means none.
     */
    private int findLookedAtCrystal(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        double reach = 4.5D;
        double bestDistance = Double.MAX_VALUE;
        int bestIndex = -1;

        int count = getAttachedCrystalNodeCount();
        for (int index = 0; index < count; index++) {
            if (isCrystalNodeHarvested(index)) continue;
            Vec3 crystal = getCrystalNodeWorldPos(index);
            Vec3 toCrystal = crystal.subtract(eye);
            double forward = toCrystal.dot(look);
            if (forward < 0.0D || forward > reach) continue;
            Vec3 closest = eye.add(look.scale(forward));
            double distanceSqr = crystal.distanceToSqr(closest);
            double radius = 0.45D;
            if (distanceSqr <= radius * radius && forward < bestDistance) {
                bestDistance = forward;
                bestIndex = index;
            }
        }
        return bestIndex;
    }

    /**
     * Divides crystal mana by node count and then by 100, with a minimum of 1, and adds 1 for
     * indices 3 and up. For example 2400 mana over 12 nodes gives 2400 / 12 / 100 = 2.
     */
    private int getCrystalDropAmount(int index) {
        int mana = getCrystalMana();
        int count = Math.max(1, getCrystalNodeCount());
        int base = Math.max(1, mana / count / 100);
        if (index < 3) {
            return Math.max(1, base);
        }
        return Math.max(1, base + 1);
    }


    /**
     * Raises the corpse back to its pre-sink height and clears the burial. BONES and CRYSTALLIZED
     * keep their stage, which halts their timers because tickSinking advances BONES only while
     * buried. Any other stage goes back to the return stage.
     */
    private void unbury(ServerPlayer player) {
        CorpseStage stage = getStage();
        // A fully sunk corpse has progress 1, so it rises 0.92 blocks.
        setPos(getX(), getY() + getSinkingRenderOffset(), getZ());   // 回到下沉前的高度

        if (stage == CorpseStage.BONES) {
            setBuriedState(false);
            noPhysics = false;
            setNoGravity(false);
            setInvisible(false);
            setSinkingProgress(0.0F);
            setDeltaMovement(Vec3.ZERO);
            player.displayClientMessage(Component.literal("You dug out the bones."), true);
            return;
        }

        if (stage == CorpseStage.CRYSTALLIZED) {
            setBuriedState(false);
            noPhysics = false;
            setNoGravity(false);
            setInvisible(false);
            setSinkingProgress(0.0F);
            setDeltaMovement(Vec3.ZERO);
            player.displayClientMessage(Component.literal("You dug out the crystallized remains."), true);
            return;
        }

        // Only FRESH or DRAINED are valid targets here, so anything else is mapped through
        // remaining mana.
        CorpseStage returnStage = getReturnStage();
        if (returnStage == CorpseStage.SINKING
                || returnStage == CorpseStage.BURIED
                || returnStage == CorpseStage.BONES
                || returnStage == CorpseStage.CRYSTALLIZED) {
            returnStage = getStoredMana() > 0 ? CorpseStage.FRESH : CorpseStage.DRAINED;
        }

        setBuriedState(false);
        noPhysics = false;
        setNoGravity(false);
        setInvisible(false);
        setSinkingProgress(0.0F);
        setDeltaMovement(Vec3.ZERO);
        // Changing stage restarts the timer, so the full sinking delay must pass again before the
        // corpse sinks.
        setStage(returnStage);
        player.displayClientMessage(Component.literal("You dug out the corpse."), true);
    }

    public long getCreatedGameTime() {
        return entityData.get(CREATED_GAME_TIME);
    }

    /**
     * For example progress 0.5 gives 0.46 blocks.
     */
    public float getSinkingRenderOffset() {
        return getSinkingProgress() * SINKING_DEPTH;
    }

    public float getSinkingProgress() {
        return entityData.get(SINKING_PROGRESS);
    }

    public void setSinkingProgress(float value) {
        entityData.set(SINKING_PROGRESS, Math.max(0.0F, Math.min(1.0F, value)));
    }


    /**
     * Records whether the inventory holds no items at all.
     */
    public void updateLootedState() {
        looted = inventory.isCompletelyEmpty();
        if (!level().isClientSide && canAutoDiscard() && looted && getStoredMana() <= 0 && !hasManaDrainedVisual()) {
            discard();
        }
    }

    private boolean canAutoDiscard() {
        return false;
    }

    /**
     * Work runs only on the server. World crystals get a catch-up spawn if they are still missing.
     * A carried corpse returns before tickSinking, so no stage timer advances while it is carried.
     */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (getStage() == CorpseStage.CRYSTALLIZED && !hasSpawnedWorldCrystals()) {
            spawnWorldCrystalGrowths();
        }
        if (canAutoDiscard() && inventory.isCompletelyEmpty() && getStoredMana() <= 0 && !hasManaDrainedVisual()) {
            discard();
        }

        // Finds the carrier by looking for the player whose carry record holds this entity's id,
        // not by the stored UUID string.
        if (isCarried()) {
            if (level() instanceof ServerLevel serverLevel) {
                ServerPlayer carrier = null;
                for (ServerPlayer player : serverLevel.players()) {
                    Integer carriedId = CorpseCarryManager.getCarriedCorpseId(player);
                    if (carriedId != null && carriedId == getId()) {
                        carrier = player;
                        break;
                    }
                }

                if (carrier != null && carrier.isAlive() && !carrier.isSpectator()) {
                    moveTo(carrier.getX(), carrier.getY(), carrier.getZ(), carrier.getYRot(), 0.0F);
                    setDeltaMovement(Vec3.ZERO);
                    return;
                }

                // Without a live, non-spectator carrier, the corpse drops itself where it last
                // was, with physics and visibility restored.
                setCarried(false);
                setCarrierUuidString("");
                noPhysics = false;
                setNoGravity(false);
                setInvisible(false);
                return;
            }
            return;
        }

        tickSinking();
    }

    /**
     * Server-side stage machine; each branch compares elapsed game time with the delay for that
     * stage.
     */
    private void tickSinking() {
        CorpseStage stage = getStage();

        // Crystallized and depleted remains have no further timed stage.
        if (stage == CorpseStage.CRYSTALLIZED || stage == CorpseStage.DEPLETED)
            return;

        if (stage == CorpseStage.BURIED) {

            // A BURIED corpse turns to BONES only while the buried flag is still set.
            if (isBuriedState()
                    && level().getGameTime() - stageStartedGameTime >= BONES_DELAY_TICKS) {
                setStage(CorpseStage.BONES);
            }
            return;
        }

        if (stage == CorpseStage.BONES) {

            // Dug-out bones stay bones; only buried bones crystallize.
            if (isBuriedState()
                    && level().getGameTime() - stageStartedGameTime >= CRYSTALLIZED_DELAY_TICKS) {
                setStage(CorpseStage.CRYSTALLIZED);
            }
            return;
        }

        long now = level().getGameTime();

        if (stage == CorpseStage.FRESH || stage == CorpseStage.DRAINED) {
            // The corpse must be on ground to start sinking, but the timer is not paused, so one
            // that lands after the delay has passed starts sinking at once.
            if (!onGround()) return;
            if (now - stageStartedGameTime >= SINKING_DELAY_TICKS) {
                setStage(CorpseStage.SINKING);
            }
            return;
        }

        if (stage != CorpseStage.SINKING) return;

        long elapsed = now - stageStartedGameTime;
        // For example, 3000 ticks into SINKING gives progress 0.5 and a target 0.46 blocks below
        // the start Y.
        float progress = Mth.clamp(elapsed / (float) SINKING_DURATION_TICKS, 0.0F, 1.0F);
        setSinkingProgress(progress);

        double targetY = sinkingStartY - SINKING_DEPTH * progress;
        noPhysics = true;
        setNoGravity(true);
        setDeltaMovement(Vec3.ZERO);
        // Sets an absolute height from sinkingStartY so the corpse does not drift or fall through
        // blocks while noPhysics is on.
        setPos(getX(), targetY, getZ());

        if (progress >= 1.0F) {
            setStage(CorpseStage.BURIED);
        }
    }

    /**
     * Rejects all damage, so the corpse cannot be killed.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * Together with the empty doPush below, other entities neither push nor are pushed by the
     * corpse.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    /**
     * The client only reports success, and the server decides. Checks run in this order: burial,
     * pickaxe harvest, sneak carry, then the loot menu, and each branch returns CONSUME.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.CONSUME;

        // A buried corpse can only be dug out with a shovel; it cannot be carried or looted until
        // then.
        if (isBuriedState()) {
            ItemStack held = serverPlayer.getItemInHand(hand);
            if (!(held.getItem() instanceof ShovelItem)) {
                serverPlayer.displayClientMessage(Component.literal("This corpse is buried. Dig it out with a shovel."), true);
                return InteractionResult.CONSUME;
            }
            unbury(serverPlayer);
            return InteractionResult.CONSUME;
        }

        // Without a pickaxe, a crystallized corpse falls through to the carry and menu handling
        // below.
        if (getStage() == CorpseStage.CRYSTALLIZED) {
            ItemStack held = serverPlayer.getItemInHand(hand);
            if (held.getItem() instanceof PickaxeItem) {
                tryHarvestCrystal(serverPlayer, hand, false);
                return InteractionResult.CONSUME;
            }
        }

        // Sneak-clicking while already carrying a corpse ends that carry instead of starting a new
        // one.
        if (serverPlayer.isShiftKeyDown()) {
            if (CorpseCarryManager.isCarrying(serverPlayer)) {
                CorpseCarryManager.stopCarrying(serverPlayer, true);
                return InteractionResult.CONSUME;
            }

            if (!CorpseCarryManager.hasFreeHands(serverPlayer)) {
                serverPlayer.displayClientMessage(Component.literal("Your hands must be empty to carry a corpse."), true);
                return InteractionResult.CONSUME;
            }

            CorpseCarryManager.startCarrying(serverPlayer, this);
            return InteractionResult.CONSUME;
        }

        if (!isCarried()) {
            // The entity id is written into the open buffer so the client side can find this
            // corpse for the menu.
            serverPlayer.openMenu(new SimpleMenuProvider(this::createMenu, getDisplayName()), buf -> buf.writeInt(getId()));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public Component getDisplayName() {
        // A blank owner name gives the generic title for the stage, and DRAINED, SINKING and
        // BURIED all use the plain corpse title.
        String name = getOwnerName();
        if (getStage() == CorpseStage.CRYSTALLIZED) {
            return Component.literal(name.isBlank() ? "Crystallized Remains" : name + "'s Crystallized Remains");
        }
        if (getStage() == CorpseStage.BONES) {
            return Component.literal(name.isBlank() ? "Bones" : name + "'s Bones");
        }
        if (getStage() == CorpseStage.DEPLETED) {
            return Component.literal(name.isBlank() ? "Depleted Bones" : name + "'s Depleted Bones");
        }
        return Component.literal(name.isBlank() ? "Corpse" : name + "'s Corpse");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new CorpseMenu(containerId, playerInventory, this);
    }

    public boolean hasSpawnedWorldCrystals() {
        return entityData.get(WORLD_CRYSTALS_SPAWNED);
    }

    public void setWorldCrystalsSpawned(boolean value) {
        entityData.set(WORLD_CRYSTALS_SPAWNED, value);
    }

    /**
     * Spawns one growth entity for each world node (index 3 and up). A quarter of the crystal mana
     * stays with the body and the rest is shared evenly among the growths. For example 1200 mana
     * gives 12 nodes, 9 growths and 300 kept, so 900 / 9 = 100 per growth.
     */
    private void spawnWorldCrystalGrowths() {
        if (level().isClientSide) return;
        if (!(level() instanceof ServerLevel serverLevel)) return;
        if (hasSpawnedWorldCrystals()) return;

        int count = getCrystalNodeCount();
        // Node count is 0 with no crystal mana and at least 4 otherwise, so this branch covers the
        // no-mana case; it still sets the flag so the spawn is not retried each tick.
        if (count <= 3) {
            setWorldCrystalsSpawned(true);
            return;
        }

        int worldNodeCount = count - 3;
        int totalMana = getCrystalMana();
        int attachedMana = Math.min(totalMana, totalMana / 4);
        int worldMana = Math.max(0, totalMana - attachedMana);
        // Integer division drops any remainder, and each growth gets at least 1 mana.
        int manaPerNode = Math.max(1, worldMana / worldNodeCount);

        for (int index = 3; index < count; index++) {
            Vec3 position = getCrystalNodeWorldPos(index);

            ManaCrystalGrowthEntity growth = ModEntities.MANA_CRYSTAL_GROWTH.get().create(serverLevel);
            // If creation fails, that node gets no growth but is still marked below.
            if (growth == null) continue;

            // Each growth gets its own seed derived from the corpse seed and the node index.
            int seed = getCrystalSeed() * 31 + index * 7919;

            growth.moveTo(position.x, position.y, position.z, 0.0F, 0.0F);
            growth.setup(manaPerNode, seed);
            serverLevel.addFreshEntity(growth);
        }

        // World node bits are set so attached-node logic skips them; crystal mana then drops to
        // the body's share, which also shrinks getCrystalNodeCount.
        int mask = getHarvestedCrystalMask();
        for (int index = 3; index < count; index++) {
            mask |= (1 << index);
        }
        setHarvestedCrystalMask(mask);
        setCrystalMana(attachedMana);
        setWorldCrystalsSpawned(true);
    }

    /**
     * Between 0 and 3: the nodes on the body that a pickaxe can harvest.
     */
    public int getAttachedCrystalNodeCount() {
        return Math.min(3, getCrystalNodeCount());
    }

    /**
     * Writes both the synced values and the server-only fields, including stage timing, sinking
     * start height and the whole inventory.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putUUID("OwnerUuid", ownerUuid);
        tag.putString("OwnerName", getOwnerName());
        tag.putInt("StoredMana", getStoredMana());
        tag.putInt("MaxStoredMana", getMaxStoredMana());
        tag.putLong("CreatedGameTime", getCreatedGameTime());
        tag.putLong("StageStartedGameTime", stageStartedGameTime);
        tag.putString("Stage", getStage().name());
        tag.putInt("DeathX", deathPos.getX());
        tag.putInt("DeathY", deathPos.getY());
        tag.putInt("DeathZ", deathPos.getZ());
        tag.putString("Dimension", deathDimension == null ? level().dimension().location().toString() : deathDimension.location().toString());
        tag.putBoolean("Looted", looted);
        tag.putBoolean("Drained", drained);
        tag.putBoolean("Buried", buried);
        tag.putFloat("SinkingProgress", getSinkingProgress());
        tag.putDouble("SinkingStartY", sinkingStartY);
        tag.put("Inventory", saveInventory());
        tag.putString("ReturnStage", getReturnStage().name());
        tag.putBoolean("ManaDrainedVisual", hasManaDrainedVisual());
        tag.putBoolean("Buried", isBuriedState());
        tag.putInt("CrystalMana", getCrystalMana());
        tag.putInt("CrystalSeed", getCrystalSeed());
        tag.putInt("HarvestedCrystals", getHarvestedCrystalMask());
        BlockPos crystalOrigin = getCrystalOriginBlockPos();
        tag.putInt("CrystalOriginX", crystalOrigin.getX());
        tag.putInt("CrystalOriginY", crystalOrigin.getY());
        tag.putInt("CrystalOriginZ", crystalOrigin.getZ());
        tag.putBoolean("WorldCrystalsSpawned", hasSpawnedWorldCrystals());
    }

    /**
     * Restores fields in an order that works around the side effects of setStage; see the stage
     * timer reset below.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("OwnerUuid")) {
            this.ownerUuid = tag.getUUID("OwnerUuid");
        }
        setOwnerName(tag.getString("OwnerName"));
        setStoredMana(tag.getInt("StoredMana"));
        setMaxStoredMana(tag.getInt("MaxStoredMana"));
        long loadedCreatedGameTime = tag.getLong("CreatedGameTime");
        long loadedStageStartedGameTime = tag.getLong("StageStartedGameTime");
        // A missing or non-positive creation time is replaced with the current game time.
        if (loadedCreatedGameTime <= 0L && level() != null) {
            loadedCreatedGameTime = level().getGameTime();
        }
        setCreatedGameTime(loadedCreatedGameTime);

        try {
            // setStage also runs the entry effects for the loaded stage, such as capturing
            // sinkingStartY and resetting the timer; the lines below overwrite those values with
            // the saved ones.
            setStage(CorpseStage.valueOf(tag.getString("Stage")));
        } catch (Exception ignored) {
            setStage(CorpseStage.FRESH);
        }

        try {
            setReturnStage(CorpseStage.valueOf(tag.getString("ReturnStage")));
        } catch (Exception ignored) {
            setReturnStage(getStoredMana() > 0 ? CorpseStage.FRESH : CorpseStage.DRAINED);
        }
        // Restored after setStage, which has just reset the timer to the current time; without
        // this a loaded corpse would start its stage delay over.
        this.stageStartedGameTime = loadedStageStartedGameTime;

        this.deathPos = new BlockPos(tag.getInt("DeathX"), tag.getInt("DeathY"), tag.getInt("DeathZ"));
        ResourceLocation dimensionId = ResourceLocation.parse(tag.getString("Dimension"));
        this.deathDimension = ResourceKey.create(Registries.DIMENSION, dimensionId);
        looted = tag.getBoolean("Looted");
        drained = tag.getBoolean("Drained");
        setBuriedState(tag.getBoolean("Buried"));
        // A tag without SinkingStartY uses the current Y as the starting height.
        sinkingStartY = tag.contains("SinkingStartY") ? tag.getDouble("SinkingStartY") : getY();
        setSinkingProgress(tag.getFloat("SinkingProgress"));
        loadInventory(tag.getCompound("Inventory"));
        // A saved true flag on a FRESH corpse also moves it to DRAINED through
        // setManaDrainedVisual.
        setManaDrainedVisual(tag.getBoolean("ManaDrainedVisual"));
        setCrystalMana(tag.getInt("CrystalMana"));
        setCrystalSeed(tag.getInt("CrystalSeed"));
        setHarvestedCrystalMask(tag.getInt("HarvestedCrystals"));
        setWorldCrystalsSpawned(tag.getBoolean("WorldCrystalsSpawned"));
        // The origin is restored only when all three keys exist; otherwise it keeps whatever
        // setStage may have set while loading.
        if (tag.contains("CrystalOriginX") && tag.contains("CrystalOriginY") && tag.contains("CrystalOriginZ")) {
            setCrystalOrigin(new BlockPos(tag.getInt("CrystalOriginX"), tag.getInt("CrystalOriginY"), tag.getInt("CrystalOriginZ")));
        }
    }
}

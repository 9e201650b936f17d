/*
 * Runs a coffin entity that can hold one corpse as saved entity data, take a lid, be carried,
 * dragged, buried or chopped apart. Lid, corpse, burial, carry, drag and damage state live in
 * synced entity data so clients can draw them; the stored corpse itself is a server-only tag. Each
 * server tick takes exactly one branch in priority order: buried, dragged, carried, asleep, or
 * plain gravity physics. Player clicks go first to BurialManager, then through a fixed chain of
 * lid, corpse and carry actions. Axe hits count up to five and then break the coffin, dropping
 * wood and restoring any stored corpse.
 */
package com.FenraNo.nyxar.corpse.coffin;

import com.FenraNo.nyxar.corpse.CorpseCarryManager;
import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.burial.BurialManager;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlocks;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.items.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Every state flag below is a synced data field, so a change made on the server reaches watching
 * clients without extra packets; the stored corpse's owner, stage and seed are mirrored here for
 * drawing, because the full corpse tag never leaves the server.
 */
public class CoffinEntity extends Entity {

    private static final EntityDataAccessor<Boolean> HAS_LID =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> LID_OPEN =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> HAS_CORPSE =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> BURIED =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Kept as a string, with an empty string meaning no owner, because the synced data holds a
     * plain string here rather than a UUID.
     */
    private static final EntityDataAccessor<String> STORED_CORPSE_OWNER_UUID =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.STRING);

    private static final EntityDataAccessor<String> STORED_CORPSE_OWNER_NAME =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.STRING);

    /**
     * Holds a CorpseStage ordinal; getStoredCorpseStage maps any value outside the enum back to
     * FRESH.
     */
    private static final EntityDataAccessor<Integer> STORED_CORPSE_STAGE =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> STORED_CORPSE_CRYSTAL_SEED =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.INT);

    /**
     * An empty or blank string means nobody is dragging; isBeingDragged tests exactly that.
     */
    private static final EntityDataAccessor<String> DRAGGER_UUID =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.STRING);

    private static final EntityDataAccessor<Boolean> CARRIED =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<String> CARRIER_UUID =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.STRING);

    /**
     * Always kept between 0 and 5 by setBreakHits; reaching 5 in hurt breaks the coffin.
     */
    private static final EntityDataAccessor<Integer> BREAK_HITS =
            SynchedEntityData.defineId(CoffinEntity.class, EntityDataSerializers.INT);

    /**
     * Beyond this many blocks from every player the coffin stops moving and skips physics.
     */
    private static final double ACTIVE_PLAYER_RANGE = 32.0D;
    /**
     * Squared so distances can be compared with distanceToSqr without a square root: 32 * 32 =
     * 1024.
     */
    private static final double ACTIVE_PLAYER_RANGE_SQR = ACTIVE_PLAYER_RANGE * ACTIVE_PLAYER_RANGE;
    /**
     * Squared speed below which a grounded coffin counts as still, which is a speed under 0.01
     * blocks per tick.
     */
    private static final double MOTION_SLEEP_THRESHOLD = 1.0E-4D;
    /**
     * Consecutive still ticks before physics is skipped; at 20 ticks per second this is about five
     * seconds.
     */
    private static final int SLEEP_AFTER_TICKS = 100;
    private static final int DORMANT_CHECK_INTERVAL = 40;

    /**
     * The serialized corpse while one is stored, and an empty tag otherwise; it is saved with the
     * coffin and never synced to clients.
     */
    private CompoundTag corpseTag = new CompoundTag();

    /**
     * Counts consecutive ticks the coffin has rested on a solid block; any movement, interaction
     * or state change resets it to 0.
     */
    private int stableTicks;
    /**
     * Counts ticks spent idle; it wraps back to 0 each time it reaches DORMANT_CHECK_INTERVAL.
     */
    private int dormantTicker;

    @Override
    public ItemStack getPickResult() {
        // Picking the coffin in creative yields the coffin item, whatever its lid or contents.
        return new ItemStack(ModItems.COFFIN.get());
    }

    public CoffinEntity(EntityType<? extends CoffinEntity> entityType, Level level) {
        super(entityType, level);
        // Gravity starts on; carry, drag and burial switch it off and back on as they take and
        // release control.
        this.setNoGravity(false);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        // Defaults describe a bare coffin body: no lid, closed, empty, not buried, not dragged or
        // carried and undamaged.
        builder.define(HAS_LID, false);
        builder.define(LID_OPEN, false);
        builder.define(HAS_CORPSE, false);
        builder.define(BURIED, false);
        builder.define(STORED_CORPSE_OWNER_UUID, "");
        builder.define(STORED_CORPSE_OWNER_NAME, "");
        builder.define(STORED_CORPSE_STAGE, 0);
        builder.define(STORED_CORPSE_CRYSTAL_SEED, 0);
        builder.define(DRAGGER_UUID, "");
        builder.define(CARRIED, false);
        builder.define(CARRIER_UUID, "");
        builder.define(BREAK_HITS, 0);
    }

    public int getBreakHits() { return this.entityData.get(BREAK_HITS); }

    public void setBreakHits(final int hits) {
        // Clamps to 0..5, so a saved value of 9 loads as 5 and a negative one as 0.
        this.entityData.set(BREAK_HITS, Math.max(0, Math.min(5, hits)));
    }

    /**
     * Gives the breaking fraction for display: 3 hits give 3 / 5 = 0.6.
     */
    public float getBreakProgress() { return this.getBreakHits() / 5.0F; }

    public boolean isCarried() { return this.entityData.get(CARRIED); }

    public void setCarried(final boolean carried) { this.entityData.set(CARRIED, carried); }

    public String getCarrierUuidString() { return this.entityData.get(CARRIER_UUID); }

    public void setCarrierUuidString(final String value) {
        this.entityData.set(CARRIER_UUID, value == null ? "" : value);
    }

    public boolean isCarriedBy(final Player player) {
        // Compares against the synced carrier string, so a null player or an empty carrier string
        // never matches.
        return player != null && player.getUUID().toString().equals(this.getCarrierUuidString());
    }

    /**
     * Hides the coffin and switches off collision and gravity so it can ride at the player's
     * position; tickCarried keeps it there on later ticks.
     */
    public void setCarriedBy(final ServerPlayer player) {
        this.setCarried(true);
        this.setCarrierUuidString(player.getUUID().toString());
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvisible(true);
        this.setDeltaMovement(Vec3.ZERO);
        this.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0.0F);
        // Clearing both counters keeps the coffin from going straight back to sleep after being
        // moved.
        this.stableTicks = 0;
        this.dormantTicker = 0;
    }

    /**
     * Restores normal physics and sets the coffin down behind the player rather than at their
     * feet.
     */
    public void dropFromCarry(final ServerPlayer player, final boolean dropInFront) {
        this.setCarried(false);
        this.setCarrierUuidString("");
        this.noPhysics = false;
        this.setNoGravity(false);
        this.setInvisible(false);
        Vec3 look = player.getLookAngle();
        Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);
        // When the player looks almost straight up or down the horizontal part of the look vector
        // is near zero, so the direction comes from yaw alone with the pitch forced to 0.
        if (flatLook.lengthSqr() < 0.001D) {
            flatLook = Vec3.directionFromRotation(0.0F, player.getYRot());
            flatLook = new Vec3(flatLook.x, 0.0D, flatLook.z);
        }
        flatLook = flatLook.normalize();
        // A horizontal vector at right angles to the facing direction, used for a small sideways
        // shift.
        Vec3 right = new Vec3(-flatLook.z, 0.0D, flatLook.x).normalize();
        // Places the coffin 1.2 blocks behind the player along their facing and 0.08 blocks to the
        // side; facing +Z from x=0, z=0 puts it at about x=-0.08, z=-1.2.
        Vec3 pos = player.position().subtract(flatLook.scale(1.2D)).add(right.scale(0.08D));
        // Turning 180 degrees makes the coffin face the opposite way from the player.
        float yaw = player.getYRot() + 180.0F;
        this.moveTo(pos.x, player.getY(), pos.z, yaw, 0.0F);
        this.setYRot(yaw);
        // Setting the previous yaw as well stops clients from drawing a spin from the old heading
        // to the new one.
        this.yRotO = yaw;
        // A small downward start so tickPhysics begins pulling it to the ground at once.
        this.setDeltaMovement(0.0D, -0.08D, 0.0D);
        this.stableTicks = 0;
        this.dormantTicker = 0;
    }

    /**
     * Finds the carrier by asking CoffinCarryManager which coffin id each player holds, not by the
     * stored carrier UUID, and stops the carry when no live, non-spectator player claims this
     * coffin.
     */
    private void tickCarried() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        ServerPlayer carrier = null;
        for (final ServerPlayer player : serverLevel.players()) {
            final Integer carriedId = CoffinCarryManager.getCarriedCoffinId(player);
            if (carriedId != null && carriedId == this.getId()) {
                carrier = player;
                break;
            }
        }
        // Only the flags are cleared here; tick reaches the dormancy check and physics again from
        // the next tick on.
        if (carrier == null || !carrier.isAlive() || carrier.isSpectator()) {
            this.setCarried(false);
            this.setCarrierUuidString("");
            this.noPhysics = false;
            this.setNoGravity(false);
            this.setInvisible(false);
            return;
        }
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvisible(true);
        this.setDeltaMovement(Vec3.ZERO);
        // Snaps to the carrier every tick with pitch 0, so the hidden coffin follows them exactly.
        this.moveTo(carrier.getX(), carrier.getY(), carrier.getZ(), carrier.getYRot(), 0.0F);
    }

    public boolean isBeingDragged() {
        return !this.entityData.get(DRAGGER_UUID).isBlank();
    }

    public boolean isDraggedBy(final Player player) {
        final String value = this.entityData.get(DRAGGER_UUID);
        // A blank value never matches, so no player counts as the dragger when nobody is dragging.
        return !value.isBlank() && value.equals(player.getUUID().toString());
    }

    public void startDragging(final ServerPlayer player) {
        // Gravity is switched off so the coffin glides behind the player and does not fall between
        // pulls in tickDragged.
        this.entityData.set(DRAGGER_UUID, player.getUUID().toString());
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.stableTicks = 0;
        this.dormantTicker = 0;
    }

    /**
     * Gives the coffin back to normal physics; it keeps its current spot and falls from there if
     * nothing is under it.
     */
    public void stopDragging() {
        this.entityData.set(DRAGGER_UUID, "");
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(false);
        this.stableTicks = 0;
        this.dormantTicker = 0;
    }

    /**
     * Looks the dragger up on the whole server by UUID; an unparsable stored string counts as no
     * dragger instead of throwing.
     */
    private ServerPlayer getDraggingPlayer() {
        final String value = this.entityData.get(DRAGGER_UUID);
        if (value.isBlank() || !(this.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        try {
            final java.util.UUID uuid = java.util.UUID.fromString(value);
            return serverLevel.getServer().getPlayerList().getPlayer(uuid);
        } catch (final IllegalArgumentException ignored) {
            return null;
        }
    }



    /**
     * Never returns null: a blank or unparsable stored string falls back to the same fixed UUID,
     * so callers need no null check.
     */
    public java.util.UUID getStoredCorpseOwnerUuid() {
        final String value = this.entityData.get(STORED_CORPSE_OWNER_UUID);
        if (value == null || value.isBlank()) {
            return new java.util.UUID(0L, 0L);
        }

        try {
            return java.util.UUID.fromString(value);
        } catch (final IllegalArgumentException ignored) {
            return new java.util.UUID(0L, 0L);
        }
    }

    public String getStoredCorpseOwnerName() {
        return this.entityData.get(STORED_CORPSE_OWNER_NAME);
    }

    /**
     * Converts the synced ordinal back to the enum, using FRESH for any index outside values().
     */
    public com.FenraNo.nyxar.corpse.CorpseStage getStoredCorpseStage() {
        final int index = this.entityData.get(STORED_CORPSE_STAGE);
        final com.FenraNo.nyxar.corpse.CorpseStage[] values = com.FenraNo.nyxar.corpse.CorpseStage.values();

        if (index < 0 || index >= values.length) {
            return com.FenraNo.nyxar.corpse.CorpseStage.FRESH;
        }

        return values[index];
    }

    public int getStoredCorpseCrystalSeed() {
        return this.entityData.get(STORED_CORPSE_CRYSTAL_SEED);
    }

    /**
     * BONES, CRYSTALLIZED and DEPLETED all draw the bones look; every other stage does not.
     */
    public boolean storedCorpseHasBonesVisual() {
        final com.FenraNo.nyxar.corpse.CorpseStage stage = this.getStoredCorpseStage();
        return stage == com.FenraNo.nyxar.corpse.CorpseStage.BONES
                || stage == com.FenraNo.nyxar.corpse.CorpseStage.CRYSTALLIZED
                || stage == com.FenraNo.nyxar.corpse.CorpseStage.DEPLETED;
    }

    public boolean storedCorpseHasManaDrainedVisual() {
        final com.FenraNo.nyxar.corpse.CorpseStage stage = this.getStoredCorpseStage();
        return stage == com.FenraNo.nyxar.corpse.CorpseStage.DRAINED;
    }

    public boolean storedCorpseHasCrystalVisual() {
        return this.getStoredCorpseStage() == com.FenraNo.nyxar.corpse.CorpseStage.CRYSTALLIZED;
    }

    /**
     * Copies only what is needed for drawing into synced fields, turning a null owner UUID or name
     * into an empty string.
     */
    private void syncStoredCorpseRenderData(final CorpseEntity corpse) {
        final java.util.UUID ownerUuid = corpse.getOwnerUuid();
        final String ownerName = corpse.getOwnerName();

        this.entityData.set(STORED_CORPSE_OWNER_UUID, ownerUuid == null ? "" : ownerUuid.toString());
        this.entityData.set(STORED_CORPSE_OWNER_NAME, ownerName == null ? "" : ownerName);
        this.entityData.set(STORED_CORPSE_STAGE, corpse.getStage().ordinal());
        this.entityData.set(STORED_CORPSE_CRYSTAL_SEED, corpse.getCrystalSeed());
    }

    /**
     * Puts the mirrored fields back to the same defaults that defineSynchedData uses.
     */
    private void clearStoredCorpseRenderData() {
        this.entityData.set(STORED_CORPSE_OWNER_UUID, "");
        this.entityData.set(STORED_CORPSE_OWNER_NAME, "");
        this.entityData.set(STORED_CORPSE_STAGE, 0);
        this.entityData.set(STORED_CORPSE_CRYSTAL_SEED, 0);
    }

    public boolean hasLid() {
        return this.entityData.get(HAS_LID);
    }

    public void setHasLid(boolean hasLid) {
        this.entityData.set(HAS_LID, hasLid);
    }

    public boolean isLidOpen() {
        return this.entityData.get(LID_OPEN);
    }

    public void setLidOpen(boolean lidOpen) {
        this.entityData.set(LID_OPEN, lidOpen);
    }

    public boolean hasCorpse() {
        return this.entityData.get(HAS_CORPSE);
    }

    public void setHasCorpse(boolean hasCorpse) {
        this.entityData.set(HAS_CORPSE, hasCorpse);
    }

    public boolean isBuried() {
        return this.entityData.get(BURIED);
    }

    /**
     * Burial also ends any drag or carry and freezes, hides and un-collides the coffin; digging it
     * up restores visible, collidable gravity physics.
     */
    public void setBuried(boolean buried) {
        this.entityData.set(BURIED, buried);

        if (buried) {
            this.entityData.set(DRAGGER_UUID, "");
            this.setCarried(false);
            this.setCarrierUuidString("");
            this.setDeltaMovement(Vec3.ZERO);
            this.setNoGravity(true);
            this.setInvisible(true);
            this.noPhysics = true;
            // Starting at the sleep threshold means the coffin sleeps on its first still tick
            // after being dug up if nothing has disturbed it.
            this.stableTicks = SLEEP_AFTER_TICKS;
            this.dormantTicker = 0;
        } else {
            this.setDeltaMovement(Vec3.ZERO);
            this.setNoGravity(false);
            this.setInvisible(false);
            this.noPhysics = false;
            this.stableTicks = 0;
            this.dormantTicker = 0;
        }
    }

    public boolean isOpen() {
        // A coffin with no lid counts as open, so corpses can go in and out of a bare body.
        return !this.hasLid() || this.isLidOpen();
    }

    @Override
    public void tick() {
        // The base tick runs on both sides; every state branch below runs only on the server and
        // reaches clients through synced data and position updates.
        super.tick();

        if (this.level().isClientSide) {
            return;
        }

        // Order matters: burial beats dragging, dragging beats carrying, and only a coffin in none
        // of those states can sleep or run physics.
        if (this.isBuried()) {
            this.tickBuried();
            return;
        }

        if (this.isBeingDragged()) {
            this.tickDragged();
            return;
        }

        if (this.isCarried()) {
            this.tickCarried();
            return;
        }

        if (this.shouldDormantSkip()) {
            return;
        }

        // Undoes any hidden, no-gravity state left over from carry or drag before normal physics
        // runs.
        this.noPhysics = false;
        this.setNoGravity(false);
        this.setInvisible(false);
        this.tickPhysics();
    }

    /**
     * Pulls the coffin toward a point behind the dragging player, easing toward it a little each
     * tick instead of snapping.
     */
    private void tickDragged() {
        final ServerPlayer player = this.getDraggingPlayer();
        if (player == null || player.isRemoved() || !player.isAlive()) {
            this.stopDragging();
            return;
        }

        // 100 is 10 blocks squared; a dragger further away than that lets go.
        if (player.distanceToSqr(this) > 100.0D) {
            this.stopDragging();
            return;
        }

        Vec3 look = player.getLookAngle();
        Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);

        // Same flat-direction fallback as dropFromCarry for a player looking straight up or down.
        if (flatLook.lengthSqr() < 0.001D) {
            flatLook = Vec3.directionFromRotation(0.0F, player.getYRot());
            flatLook = new Vec3(flatLook.x, 0.0D, flatLook.z);
        }

        flatLook = flatLook.normalize();

        double followDistance = 1.65D;

        Vec3 target = player.position().subtract(flatLook.scale(followDistance));
        // Keeps the coffin 0.02 blocks above the player's feet height so it slides along level
        // ground.
        target = new Vec3(target.x, player.getY() + 0.02D, target.z);

        Vec3 delta = target.subtract(this.position());

        this.setNoGravity(true);
        // Collision stays on while dragging, so walls and blocks stop the coffin instead of
        // letting it pass through.
        this.noPhysics = false;
        this.setYRot(player.getYRot());

        // Covers 32% of the remaining gap each tick: a gap of 2 blocks moves it 0.64, then 0.435,
        // and so on.
        this.setDeltaMovement(delta.scale(0.32D));
        this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());

        // Motion under 0.02 blocks per tick (squared 0.0004) is zeroed so the coffin settles
        // instead of creeping.
        if (this.getDeltaMovement().lengthSqr() < 0.0004D) {
            this.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Re-applies the frozen, hidden state every tick so nothing can move a buried coffin.
     */
    private void tickBuried() {
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.setInvisible(true);
        this.noPhysics = true;
        this.dormantTicker++;

        if (this.dormantTicker >= DORMANT_CHECK_INTERVAL) {
            this.dormantTicker = 0;
        }
    }

    /**
     * Returns true when physics should be skipped this tick: when no player is near, or after
     * SLEEP_AFTER_TICKS still ticks on a solid block.
     */
    private boolean shouldDormantSkip() {
        if (!this.hasNearbyPlayer()) {
            this.setDeltaMovement(Vec3.ZERO);
            // Marking the coffin as already asleep means that when a player returns it sleeps
            // again after one still tick (100 becomes 101) instead of waiting another 100.
            this.stableTicks = SLEEP_AFTER_TICKS;
            this.dormantTicker++;

            if (this.dormantTicker >= DORMANT_CHECK_INTERVAL) {
                this.dormantTicker = 0;
            }

            return true;
        }

        this.dormantTicker = 0;

        // Only a grounded, nearly motionless coffin with a non-air block right under it counts
        // toward sleep; anything else resets the count.
        if (this.onGround() && this.getDeltaMovement().lengthSqr() < MOTION_SLEEP_THRESHOLD
                && !this.level().getBlockState(this.blockPosition().below()).isAir()) {
            this.stableTicks++;

            if (this.stableTicks >= SLEEP_AFTER_TICKS) {
                this.setDeltaMovement(Vec3.ZERO);
                return true;
            }
        } else {
            this.stableTicks = 0;
        }

        return false;
    }

    private boolean hasNearbyPlayer() {
        // Takes the single nearest player within ACTIVE_PLAYER_RANGE, if any, and checks the
        // squared distance against the same range.
        final Player player = this.level().getNearestPlayer(this, ACTIVE_PLAYER_RANGE);

        if (player == null) {
            return false;
        }

        return player.distanceToSqr(this) <= ACTIVE_PLAYER_RANGE_SQR;
    }

    /**
     * Simple gravity with a fixed pull and separate ground and air damping, in place of the
     * vanilla entity motion.
     */
    private void tickPhysics() {
        if (this.isNoGravity()) {
            this.setNoGravity(false);
        }

        // Adds 0.04 of downward speed each tick: falling from rest it moves 0.04, then 0.04 * 0.98
        // + 0.04 = 0.0792 on the next tick.
        this.setDeltaMovement(this.getDeltaMovement().add(0.0D, -0.04D, 0.0D));
        this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());

        if (this.onGround()) {
            // On the ground vertical speed is zeroed and horizontal speed keeps 55% each tick, so
            // a slide of 0.2 drops to 0.11, then to about 0.06.
            this.setDeltaMovement(this.getDeltaMovement().multiply(0.55D, 0.0D, 0.55D));
        } else {
            // In the air all motion keeps 98% per tick.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.98D));
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The client only reports success for the hand swing; every state change happens on the
        // server.
        if (this.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }

        // Burial gets the first chance at every click; any result other than PASS ends handling
        // here.
        final InteractionResult burialResult = BurialManager.startBurial(this, serverPlayer, hand);

        if (burialResult != InteractionResult.PASS) {
            return burialResult;
        }

        if (this.isBuried()) {
            serverPlayer.displayClientMessage(
                    Component.literal("The coffin is buried."),
                    true
            );
            return InteractionResult.CONSUME;
        }

        // Any click wakes a sleeping coffin by clearing both counters.
        this.stableTicks = 0;
        this.dormantTicker = 0;

        ItemStack stack = serverPlayer.getItemInHand(hand);

        // The order of the checks below decides which action wins: a lid item always tries to fit
        // the lid, and shift with an axe pries a lid off before any corpse handling.
        if (stack.is(ModItems.COFFIN_LID.get())) {
            return this.addLid(serverPlayer, stack, hand);
        }

        if (this.hasLid() && serverPlayer.isShiftKeyDown() && stack.getItem() instanceof net.minecraft.world.item.AxeItem) {
            return this.removeLid(serverPlayer, hand);
        }

        // Storing a carried corpse needs an open, empty coffin; with no lid, isOpen is always
        // true.
        if (this.isOpen()
                && !this.hasCorpse()
                && CorpseCarryManager.isCarrying(serverPlayer)) {
            return this.storeCarriedCorpse(serverPlayer, hand);
        }

        // With a lid and an empty hand, a plain click toggles the lid, so the branch below is
        // reached only with shift held or with no lid.
        if (stack.isEmpty() && !serverPlayer.isShiftKeyDown() && this.hasLid()) {
            return this.toggleLid(serverPlayer, hand);
        }

        // Shift with an empty hand hands the corpse over if it can be reached, and otherwise picks
        // up the coffin itself.
        if (serverPlayer.isShiftKeyDown() && stack.isEmpty()) {
            if (this.isOpen() && this.hasCorpse()) {
                return this.releaseCorpseToHands(serverPlayer, hand);
            }

            return this.startCarryCoffin(serverPlayer, hand);
        }

        this.sendStateMessage(serverPlayer);
        return InteractionResult.CONSUME;
    }

    /**
     * Opens a closed lid or closes an open one; with no lid it only reports the coffin's state.
     */
    private InteractionResult toggleLid(final ServerPlayer player, final InteractionHand hand) {
        if (!this.hasLid()) {
            this.sendStateMessage(player);
            return InteractionResult.CONSUME;
        }

        if (this.isLidOpen()) {
            return this.closeLid(player, hand);
        }

        return this.openLid(player, hand);
    }

    private InteractionResult startCarryCoffin(final ServerPlayer player, final InteractionHand hand) {
        // The free-hands check comes first, so a player without free hands gets the message and
        // nothing else changes.
        if (!CoffinCarryManager.hasFreeHands(player)) {
            player.displayClientMessage(
                    Component.literal("Your hands must be empty to carry the coffin."),
                    true
            );
            return InteractionResult.CONSUME;
        }

        // A player already carrying a coffin drops it through CoffinCarryManager.stopCarrying
        // instead of lifting this one.
        if (CoffinCarryManager.isCarrying(player)) {
            CoffinCarryManager.stopCarrying(player, true);
            return InteractionResult.CONSUME;
        }

        CoffinCarryManager.startCarrying(player, this);
        player.swing(hand, true);
        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.WOOD_HIT,
                SoundSource.BLOCKS,
                0.75F,
                0.62F
        );
        player.displayClientMessage(
                Component.literal("You lifted the coffin."),
                true
        );
        return InteractionResult.CONSUME;
    }


    /**
     * Starts or ends a drag for this player: the current dragger ends their own drag, and anyone
     * else is refused while another player is dragging.
     */
    private InteractionResult toggleDragging(final ServerPlayer player, final InteractionHand hand) {
        if (this.isDraggedBy(player)) {
            this.stopDragging();
            player.swing(hand, true);
            this.level().playSound(
                    null,
                    this.blockPosition(),
                    SoundEvents.WOOD_PLACE,
                    SoundSource.BLOCKS,
                    0.65F,
                    0.80F
            );
            player.displayClientMessage(
                    Component.literal("You stopped dragging the coffin."),
                    true
            );
            return InteractionResult.CONSUME;
        }

        if (this.isBeingDragged()) {
            player.displayClientMessage(
                    Component.literal("Someone is already dragging this coffin."),
                    true
            );
            return InteractionResult.CONSUME;
        }

        this.startDragging(player);
        player.swing(hand, true);
        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.WOOD_HIT,
                SoundSource.BLOCKS,
                0.65F,
                0.75F
        );
        player.displayClientMessage(
                Component.literal("You started dragging the coffin."),
                true
        );
        return InteractionResult.CONSUME;
    }

    /**
     * Tries in turn to open a closed lid, then to hand over a reachable corpse, then to close an
     * open lid, and otherwise reports the state.
     */
    private InteractionResult handleShiftEmptyHand(final ServerPlayer player, final InteractionHand hand) {
        if (this.hasLid() && !this.isLidOpen()) {
            return this.openLid(player, hand);
        }

        if (this.isOpen() && this.hasCorpse()) {
            return this.releaseCorpseToHands(player, hand);
        }

        if (this.hasLid() && this.isLidOpen()) {
            return this.closeLid(player, hand);
        }

        this.sendStateMessage(player);
        return InteractionResult.CONSUME;
    }

    /**
     * Fits a closed lid and uses one lid item, except for players with instabuild, whose stack is
     * left whole.
     */
    private InteractionResult addLid(final ServerPlayer player, final ItemStack stack, final InteractionHand hand) {
        if (this.hasLid()) {
            player.displayClientMessage(Component.literal("The coffin already has a lid."), true);
            return InteractionResult.CONSUME;
        }

        this.setHasLid(true);
        this.setLidOpen(false);

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        player.swing(hand, true);
        this.level().playSound(null, this.blockPosition(), SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.7F, 0.75F);
        player.displayClientMessage(Component.literal("You placed the coffin lid."), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Gives back one lid item, dropped at the player if the inventory cannot take it; any stored
     * corpse stays inside.
     */
    private InteractionResult removeLid(final ServerPlayer player, final InteractionHand hand) {
        if (!this.hasLid()) {
            return InteractionResult.CONSUME;
        }

        this.setHasLid(false);
        this.setLidOpen(false);

        final ItemStack lid = new ItemStack(ModItems.COFFIN_LID.get());
        if (!player.getInventory().add(lid)) {
            player.drop(lid, false);
        }

        player.swing(hand, true);
        this.level().playSound(null, this.blockPosition(), SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 0.65F, 0.9F);
        player.displayClientMessage(Component.literal("You removed the coffin lid."), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Sets only the open flag; the corpse and lid presence are unchanged.
     */
    private InteractionResult openLid(final ServerPlayer player, final InteractionHand hand) {
        this.setLidOpen(true);
        player.swing(hand, true);
        this.level().playSound(null, this.blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.7F, 0.65F);
        player.displayClientMessage(Component.literal("You opened the coffin."), true);
        return InteractionResult.CONSUME;
    }

    private InteractionResult closeLid(final ServerPlayer player, final InteractionHand hand) {
        this.setLidOpen(false);
        player.swing(hand, true);
        this.level().playSound(null, this.blockPosition(), SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.7F, 0.65F);
        player.displayClientMessage(Component.literal("You closed the coffin."), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Moves the corpse the player is carrying into this coffin by saving it to a tag and removing
     * the live entity.
     */
    private InteractionResult storeCarriedCorpse(final ServerPlayer player, final InteractionHand hand) {
        final Integer corpseId = CorpseCarryManager.getCarriedCorpseId(player);

        if (corpseId == null) {
            return InteractionResult.CONSUME;
        }

        final Entity carriedEntity = player.level().getEntity(corpseId);

        // A carried id that no longer points at a corpse is treated as stale carry state and
        // cleared with nothing stored.
        if (!(carriedEntity instanceof CorpseEntity corpse)) {
            CorpseCarryManager.clear(player);
            return InteractionResult.CONSUME;
        }

        final CompoundTag tag = new CompoundTag();
        // saveWithoutId writes the corpse's full data except its entity type id; the coffin knows
        // the type and rebuilds it from ModEntities.CORPSE.
        corpse.saveWithoutId(tag);

        this.corpseTag = tag;
        this.setHasCorpse(true);
        this.syncStoredCorpseRenderData(corpse);
        // The carry record is cleared before the corpse is discarded, so the manager is not left
        // holding the id of a removed entity.
        CorpseCarryManager.clear(player);
        corpse.discard();

        player.swing(hand, true);
        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                SoundSource.BLOCKS,
                0.8F,
                0.7F
        );
        player.displayClientMessage(Component.literal("You placed the corpse into the coffin."), true);

        return InteractionResult.CONSUME;
    }

    /**
     * Rebuilds the stored corpse as a new entity at the player's position and puts it straight
     * into their hands.
     */
    private InteractionResult releaseCorpseToHands(final ServerPlayer player, final InteractionHand hand) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return InteractionResult.CONSUME;
        }

        final CorpseEntity corpse = new CorpseEntity(ModEntities.CORPSE.get(), this.level());
        // Reads from a copy so the new corpse never shares tag objects with the coffin's own
        // field, which is replaced just below.
        corpse.readAdditionalSaveData(this.corpseTag.copy());

        // Resets carry, visibility and physics fields on the new entity so it starts as a plain
        // visible corpse before CorpseCarryManager takes it.
        corpse.setCarried(false);
        corpse.setCarrierUuidString("");
        corpse.setInvisible(false);
        corpse.setNoGravity(false);
        corpse.noPhysics = false;
        corpse.setDeltaMovement(Vec3.ZERO);
        corpse.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0.0F);

        serverLevel.addFreshEntity(corpse);

        // The coffin is emptied only after the corpse is in the world, and its drawing data is
        // cleared to match.
        this.corpseTag = new CompoundTag();
        this.setHasCorpse(false);
        this.clearStoredCorpseRenderData();

        CorpseCarryManager.startCarrying(player, corpse);

        player.swing(hand, true);
        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                SoundSource.BLOCKS,
                0.8F,
                0.9F
        );
        player.displayClientMessage(Component.literal("You took the corpse into your hands."), true);

        return InteractionResult.CONSUME;
    }

    /**
     * Only players can damage the coffin: each axe hit adds one break hit, any other held item
     * just makes a knock sound, and non-player damage is refused.
     */
    @Override
    public boolean hurt(final DamageSource source, final float amount) {
        if (this.level().isClientSide) {
            // Returning true on the client lets the hit register there while the server decides
            // the outcome.
            return true;
        }

        if (!(source.getEntity() instanceof final Player player)) {
            return false;
        }

        final ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof net.minecraft.world.item.AxeItem)) {
            this.level().playSound(null, this.blockPosition(), SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.45F, 1.25F);
            return true;
        }

        // The pitch rises with each hit, from 0.75 + 0.08 = 0.83 on the first to 1.15 on the
        // fifth.
        final int hits = this.getBreakHits() + 1;
        this.setBreakHits(hits);

        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.WOOD_HIT,
                SoundSource.BLOCKS,
                0.80F,
                0.75F + hits * 0.08F
        );

        // Creative players with instabuild do not wear down their axe.
        if (!player.getAbilities().instabuild) {
            stack.hurtAndBreak(1, player, player.getEquipmentSlotForItem(stack));
        }

        // The fifth axe hit breaks the coffin at once.
        if (hits >= 5) {
            this.breakCoffin();
        }

        return true;
    }

    /**
     * Drops wood scaled to whether a lid is fitted, brings back any stored corpse and removes the
     * coffin.
     */
    private void breakCoffin() {
        if (this.level().isClientSide) {
            return;
        }

        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.WOOD_BREAK,
                SoundSource.BLOCKS,
                1.0F,
                0.75F
        );

        // Six planks and four sticks with a lid, four planks and two sticks for a bare body.
        this.spawnAtLocation(new ItemStack(
                DriftwoodBlocks.DRIFTWOOD_PLANKS_ITEM.get(),
                this.hasLid() ? 6 : 4
        ));

        this.spawnAtLocation(new ItemStack(Items.STICK, this.hasLid() ? 4 : 2));

        if (this.hasCorpse()) {
            // The corpse inside is left lying where the coffin stood.
            final CorpseEntity corpse = new CorpseEntity(ModEntities.CORPSE.get(), this.level());
            // Read from a copy, as in releaseCorpseToHands, and placed at the coffin's position
            // and yaw.
            corpse.readAdditionalSaveData(this.corpseTag.copy());
            corpse.moveTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0.0F);
            this.level().addFreshEntity(corpse);
        }

        this.discard();
    }

    /**
     * Picks one of six messages from the lid, open and corpse flags; a coffin without a lid is
     * always reported as open.
     */
    private void sendStateMessage(final ServerPlayer player) {
        if (!this.hasLid() && !this.hasCorpse()) {
            player.displayClientMessage(Component.literal("The coffin body is open and empty."), true);
        } else if (!this.hasLid()) {
            player.displayClientMessage(Component.literal("The coffin body contains a corpse."), true);
        } else if (this.isLidOpen() && this.hasCorpse()) {
            player.displayClientMessage(Component.literal("The coffin is open and contains a corpse."), true);
        } else if (this.isLidOpen()) {
            player.displayClientMessage(Component.literal("The coffin is open and empty."), true);
        } else if (this.hasCorpse()) {
            player.displayClientMessage(Component.literal("The coffin is closed and contains a corpse."), true);
        } else {
            player.displayClientMessage(Component.literal("The coffin is closed and empty."), true);
        }
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        // Saves the mirrored corpse drawing fields as well as the corpse tag, so clients can draw
        // the contents right after loading.
        tag.putBoolean("HasLid", this.hasLid());
        tag.putBoolean("LidOpen", this.isLidOpen());
        tag.putBoolean("HasCorpse", this.hasCorpse());
        tag.putBoolean("Buried", this.isBuried());
        tag.put("Corpse", this.corpseTag.copy());
        // Only stableTicks is saved; dormantTicker starts from 0 after a load.
        tag.putInt("StableTicks", this.stableTicks);
        tag.putString("StoredCorpseOwnerUuid", this.entityData.get(STORED_CORPSE_OWNER_UUID));
        tag.putString("StoredCorpseOwnerName", this.entityData.get(STORED_CORPSE_OWNER_NAME));
        tag.putInt("StoredCorpseStage", this.entityData.get(STORED_CORPSE_STAGE));
        tag.putInt("StoredCorpseCrystalSeed", this.entityData.get(STORED_CORPSE_CRYSTAL_SEED));
        tag.putString("DraggerUuid", this.entityData.get(DRAGGER_UUID));
        tag.putBoolean("Carried", this.isCarried());
        tag.putString("CarrierUuid", this.getCarrierUuidString());
        tag.putInt("BreakHits", this.getBreakHits());
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        // Calls the setters so loaded values also reach clients through synced data.
        this.setHasLid(tag.getBoolean("HasLid"));
        this.setLidOpen(tag.getBoolean("LidOpen"));
        this.setHasCorpse(tag.getBoolean("HasCorpse"));
        // setBuried runs before the saved tick count and carry flags are read, because its side
        // effects reset stableTicks and visibility.
        this.setBuried(tag.getBoolean("Buried"));
        this.entityData.set(STORED_CORPSE_OWNER_UUID, tag.getString("StoredCorpseOwnerUuid"));
        this.entityData.set(STORED_CORPSE_OWNER_NAME, tag.getString("StoredCorpseOwnerName"));
        this.entityData.set(STORED_CORPSE_STAGE, tag.getInt("StoredCorpseStage"));
        this.entityData.set(STORED_CORPSE_CRYSTAL_SEED, tag.getInt("StoredCorpseCrystalSeed"));
        this.entityData.set(DRAGGER_UUID, tag.getString("DraggerUuid"));

        // An older or hand-made tag without a Corpse entry loads as an empty coffin tag, never
        // null.
        if (tag.contains("Corpse")) {
            this.corpseTag = tag.getCompound("Corpse").copy();
        } else {
            this.corpseTag = new CompoundTag();
        }

        // Read after setBuried so the saved count wins over the value setBuried just set.
        this.stableTicks = tag.getInt("StableTicks");
        this.setCarried(tag.getBoolean("Carried"));
        this.setCarrierUuidString(tag.getString("CarrierUuid"));
        // A coffin loaded while carried is hidden and no-physics again, undoing what
        // setBuried(false) set; tickCarried then frees it if no player claims it.
        if (this.isCarried()) {
            this.noPhysics = true;
            this.setNoGravity(true);
            this.setInvisible(true);
        }
        // Goes through setBreakHits, so an out-of-range saved value is clamped to 0..5.
        this.setBreakHits(tag.getInt("BreakHits"));
    }

    @Override
    public boolean isPickable() {
        // A buried coffin cannot be targeted, so it can be neither clicked nor hit.
        return !this.isBuried();
    }

    @Override
    public boolean isPushable() {
        // Other entities never shove the coffin; it moves only through its own carry, drag and
        // gravity code.
        return false;
    }
}

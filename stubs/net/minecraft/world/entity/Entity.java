// Stand-in for Minecraft's Entity (not the real game): position, old position, rotation, motion with simple block
// collision, synched data, removal, fire, interaction hooks and save/load through the subclass's NBT hooks.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public int tickCount;
    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean hasImpulse;
    private boolean onGround;
    private boolean noGravity;
    private boolean invisible;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    // While a living entity dies, the items it drops are collected here (LivingDropsEvent) instead of spawned.
    protected Collection<ItemEntity> capturedDrops;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RegistryAccess registryAccess() {
        // Always the empty registry access here, where Minecraft's entity returns its level's
        // registry access.
        return RegistryAccess.EMPTY;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    // ---- position and rotation

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        return boxAt(position.x, position.y, position.z);
    }

    private AABB boxAt(double x, double y, double z) {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    // A placement, not a movement: the old position becomes the new one too.
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
    }

    public void setOldPosAndRot() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Pitch is clamped to -90..90 inside the setter here, while Minecraft's setXRot stores the
        // value as given and clamps only when turning or placing.
        this.xRot = Mth.clamp(xRot, -90.0F, 90.0F);
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    // Horizontal facing from the yaw: 0 south, 90 west, 180 north, 270 east.
    public Direction getDirection() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    // ---- motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // Moves by the vector; unless noPhysics, blocks with a collision shape stop the box (each shape is taken as
    // filling its cell from the bottom up to its top), landing on one sets onGround.
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        // The mover type is ignored. A blocked horizontal axis moves by zero rather than up to the
        // obstacle, and there is no stepping up onto blocks, unlike Minecraft, where living
        // entities step up low edges.
        double x = position.x;
        double y = position.y;
        double z = position.z;
        double dy = movement.y;
        if (dy < 0.0D) {
            double top = highestTop(boxAt(x, y, z), y + dy, y + 1.0E-7D);
            if (top != Double.NEGATIVE_INFINITY) dy = top - y;
        } else if (dy > 0.0D && blocked(boxAt(x, y + dy, z))) {
            dy = 0.0D;
        }
        y += dy;
        double dx = movement.x;
        if (dx != 0.0D && blocked(boxAt(x + dx, y, z))) dx = 0.0D;
        double dz = movement.z;
        if (dz != 0.0D && blocked(boxAt(x + dx, y, z + dz))) dz = 0.0D;
        setPos(x + dx, y, z + dz);
        onGround = movement.y <= 0.0D && highestTop(getBoundingBox(), y - 1.0E-3D, y + 1.0E-3D) != Double.NEGATIVE_INFINITY;
        setDeltaMovement(dx != movement.x ? 0.0D : deltaMovement.x, dy != movement.y ? 0.0D : deltaMovement.y,
                dz != movement.z ? 0.0D : deltaMovement.z);
    }

    // The highest collision top in [fromY, toY] under the box's footprint, or -infinity.
    private double highestTop(AABB box, double fromY, double toY) {
        double best = Double.NEGATIVE_INFINITY;
        for (int bx = Mth.floor(box.minX); bx <= Mth.floor(box.maxX - 1.0E-7D); bx++) {
            for (int bz = Mth.floor(box.minZ); bz <= Mth.floor(box.maxZ - 1.0E-7D); bz++) {
                for (int by = Mth.floor(fromY) - 1; by <= Mth.floor(toY); by++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
                    if (shape.isEmpty()) continue;
                    double top = by + shape.max(Direction.Axis.Y);
                    if (top >= fromY && top <= toY && top > best) best = top;
                }
            }
        }
        return best;
    }

    private boolean blocked(AABB box) {
        for (int bx = Mth.floor(box.minX); bx <= Mth.floor(box.maxX - 1.0E-7D); bx++) {
            for (int bz = Mth.floor(box.minZ); bz <= Mth.floor(box.maxZ - 1.0E-7D); bz++) {
                for (int by = Mth.floor(box.minY) - 1; by <= Mth.floor(box.maxY - 1.0E-7D); by++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.getBlockState(pos);
                    VoxelShape shape = state.getCollisionShape(level, pos);
                    if (!shape.isEmpty() && by + shape.max(Direction.Axis.Y) > box.minY + 1.0E-7D && by < box.maxY) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- flags

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public ItemStack getPickResult() {
        return null;
    }

    // ---- fire

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F));
    }

    // ---- life cycle

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    // Marks the entity removed; the level drops removed entities from its lists.
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    // Called by the level once per tick (subclasses call super.tick()).
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (getY() < level.getMinBuildHeight() - 64) {
            onBelowWorld();
        }
        if (remainingFireTicks > 0 && !level.isClientSide) {
            if (remainingFireTicks % 20 == 0) {
                hurt(damageSources().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    // Fell out of the world.
    protected void onBelowWorld() {
        discard();
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.addFreshEntity(item);
        }
        return item;
    }

    // ---- save and load

    // The entity's fields and the subclass's own (addAdditionalSaveData), without the type id.
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position, motion and rotation are saved under separate keys such as PosX, MotionX and
        // Yaw, while Minecraft writes Pos, Motion and Rotation lists, so these tags do not match
        // real saves.
        tag.putDouble("PosX", position.x);
        tag.putDouble("PosY", position.y);
        tag.putDouble("PosZ", position.z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Invisible", invisible);
        tag.putInt("Fire", remainingFireTicks);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        setOldPosAndRot();
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        invisible = tag.getBoolean("Invisible");
        remainingFireTicks = tag.getInt("Fire");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + type + ", " + String.format("%.2f, %.2f, %.2f", getX(), getY(), getZ()) + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}

// Stand-in for Minecraft's Level (not the real game): blocks, entities, time and weather in memory.
// A ServerLevel owns this world state; a ClientLevel views the same state (isClientSide true).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final State state;
    private final DamageSources damageSources = new DamageSources();

    // A level with its own, new world state.
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.state = new State(dimension);
        this.isClientSide = isClientSide;
    }

    // A level that views another level's world state.
    protected Level(Level viewed, boolean isClientSide) {
        this.state = viewed.state;
        this.isClientSide = isClientSide;
    }

    // The world state shared by the server level and the client's view of it.
    protected static final class State {
        final ResourceKey<Level> dimension;
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
        final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
        final List<ServerPlayer> players = new ArrayList<>();
        final GameRules gameRules = new GameRules();
        long gameTime;
        long dayTime;
        boolean raining;
        boolean thundering;
        int rainTime;
        int thunderTime;

        State(ResourceKey<Level> dimension) {
            this.dimension = dimension;
        }
    }

    // ---- sides, registries, rules

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return state.dimension;
    }

    /**
     * Always the empty registry access in this stub; the game's level hands back the registries of
     * its server or client connection.
     */
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public GameRules getGameRules() {
        return state.gameRules;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    // ---- blocks

    public int getMinBuildHeight() {
        // Fixed at -64 and 320 for every dimension, NETHER included; the game takes the range from
        // the dimension type, 0 to 256 in the nether.
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight()
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState blockState = state.blocks.get(pos);
        return blockState != null ? blockState : Blocks.AIR.defaultBlockState();
    }

    // Sets a block. Flag UPDATE_NEIGHBORS tells the six neighbours.
    public boolean setBlock(BlockPos pos, BlockState newState, int flags) {
        // Unlike the game, no onPlace or onRemove hook runs, neighbour shapes are not updated and
        // UPDATE_CLIENTS has no effect; only UPDATE_NEIGHBORS, which calls neighborChanged on each
        // non-air neighbour, is honoured.
        if (!isInWorldBounds(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == newState) return false;
        pos = pos.immutable();
        if (newState.isAir()) {
            state.blocks.remove(pos);
        } else {
            state.blocks.put(pos, newState);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                BlockState neighborState = getBlockState(neighbor);
                if (!neighborState.isAir()) {
                    neighborState.handleNeighborChanged(this, neighbor, newState.getBlock(), pos, false);
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState newState) {
        return setBlock(pos, newState, Block.UPDATE_ALL);
    }

    /**
     * isMoving is ignored and the cell always becomes air; the game puts back the block of the
     * cell's fluid, so a waterlogged block leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Breaks the block (no drops: the stand-in has no loot tables).
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // ---- entities

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = state.entitiesById.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /**
     * No EntityJoinLevelEvent is posted here, so no listener can cancel the join as it can under
     * NeoForge.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || state.entitiesByUuid.containsKey(entity.getUUID())) return false;
        state.entitiesById.put(entity.getId(), entity);
        state.entitiesByUuid.put(entity.getUUID(), entity);
        if (entity instanceof ServerPlayer player && !state.players.contains(player)) {
            state.players.add(player);
        }
        return true;
    }

    // Forgets an entity (a removed one, or a player who left).
    protected void forgetEntity(Entity entity) {
        state.entitiesById.remove(entity.getId(), entity);
        state.entitiesByUuid.remove(entity.getUUID(), entity);
        if (entity instanceof ServerPlayer player) state.players.remove(player);
    }

    // Forgets the removed entities (players leave through ServerLevel.removePlayerImmediately).
    protected void forgetRemovedEntities() {
        for (Entity entity : List.copyOf(state.entitiesById.values())) {
            if (entity.isRemoved() && !(entity instanceof ServerPlayer)) forgetEntity(entity);
        }
    }

    // Entities not removed, in the order they were added.
    protected List<Entity> liveEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : state.entitiesById.values()) {
            if (!entity.isRemoved()) list.add(entity);
        }
        return list;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public List<? extends Player> players() {
        return state.players;
    }

    // The nearest player within maxDistance of the entity (any distance if maxDistance < 0).
    @Nullable
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            if (player.isRemoved()) continue;
            double distSq = player.position().distanceToSqr(entity.position());
            if ((maxDistance < 0.0 || distSq < maxDistance * maxDistance) && distSq < best) {
                best = distSq;
                nearest = player;
            }
        }
        return nearest;
    }

    // ---- time and weather

    public long getGameTime() {
        return state.gameTime;
    }

    public long getDayTime() {
        return state.dayTime;
    }

    public boolean isRaining() {
        return state.raining;
    }

    /**
     * Both flags switch at once in this stub; the game fades rain and thunder levels and reports
     * thunder only above a thunder level of 0.9.
     */
    public boolean isThundering() {
        return state.raining && state.thundering;
    }

    // ---- sound and particles: accepted and dropped

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // ---- explosions

    public enum ExplosionInteraction {
        NONE,
        TNT
    }

    // Collects the blocks in the radius (unless NONE) and the entities in twice the radius, lets
    // ExplosionEvent.Detonate listeners take some out, then breaks the blocks and hurts and pushes the entities.
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Unlike the game, blocks come from a plain sphere rather than rays weakened by blast
        // resistance, and nothing drops or catches fire. Damage falls off linearly: radius 4 and
        // an entity 2 blocks away give reach 8, impact 0.75 and 0.75 * 4 * 4 = 12 damage.
        Explosion explosion = new Explosion(x, y, z);
        if (isClientSide) return explosion;
        Vec3 center = explosion.center();
        if (interaction != ExplosionInteraction.NONE) {
            BlockPos centerPos = BlockPos.containing(center);
            int r = Mth.ceil(radius);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = centerPos.offset(dx, dy, dz);
                        BlockState blockState = getBlockState(pos);
                        if (blockState.isAir() || blockState.getDestroySpeed(this, pos) < 0.0F) continue;
                        if (pos.getCenter().distanceToSqr(center) <= radius * radius) explosion.getToBlow().add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        List<Entity> entities = getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                entity -> entity.position().distanceToSqr(center) <= reach * reach);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, explosion.getToBlow(), entities));
        for (Entity entity : entities) {
            Vec3 away = entity.position().subtract(center);
            double impact = 1.0 - away.length() / reach;
            if (impact <= 0.0) continue;
            entity.hurt(damageSources.explosion(source, source), (float) (impact * radius * 4.0));
            Vec3 push = away.normalize().scale(impact);
            entity.push(push.x, push.y, push.z);
        }
        for (BlockPos pos : explosion.getToBlow()) {
            setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return explosion;
    }

    // ---- for ServerLevel: time, weather, saving

    protected CompoundTag saveLevelData() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", state.gameTime);
        tag.putLong("DayTime", state.dayTime);
        tag.putBoolean("raining", state.raining);
        tag.putBoolean("thundering", state.thundering);
        tag.putInt("rainTime", state.rainTime);
        tag.putInt("thunderTime", state.thunderTime);
        tag.put("GameRules", state.gameRules.createTag());
        return tag;
    }

    protected void loadLevelData(CompoundTag tag) {
        state.gameTime = tag.getLong("Time");
        state.dayTime = tag.getLong("DayTime");
        state.raining = tag.getBoolean("raining");
        state.thundering = tag.getBoolean("thundering");
        state.rainTime = tag.getInt("rainTime");
        state.thunderTime = tag.getInt("thunderTime");
        state.gameRules.loadFromTag(tag.getCompound("GameRules"));
    }

    protected void setWeather(int weatherTime, boolean raining, boolean thundering) {
        state.rainTime = weatherTime;
        state.thunderTime = weatherTime;
        state.raining = raining;
        state.thundering = thundering;
    }

    protected void setDayTimeValue(long dayTime) {
        state.dayTime = dayTime;
    }

    // One tick of time: game and day time advance; rain and thunder run out.
    protected void advanceTime() {
        // Day time advances even with the daylight-cycle rule off, and an expiring timer only ends
        // rain or thunder; the game's server checks that rule and toggles the weather with a fresh
        // random timer.
        state.gameTime++;
        state.dayTime++;
        if (state.rainTime > 0 && --state.rainTime == 0) state.raining = false;
        if (state.thunderTime > 0 && --state.thunderTime == 0) state.thundering = false;
    }
}

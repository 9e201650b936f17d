// Stand-in for Minecraft's ServerLevel (not the real game): the server's level: its players, entity ticking,
// time and weather, and SavedData storage. Made by MinecraftServer.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    // saved: what save() gave for this level before, or an empty tag for a new level.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, CompoundTag saved) {
        super(dimension, false);
        this.server = server;
        loadLevelData(saved.getCompound("Level"));
        this.dataStorage = new DimensionDataStorage(saved.getCompound("Data"), registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    public Iterable<Entity> getAllEntities() {
        return liveEntities();
    }

    public void setDayTime(long dayTime) {
        setDayTimeValue(dayTime);
    }

    // weatherTime: ticks the rain (and thunder) last; the clear time is not kept.
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        setWeather(weatherTime, raining, thundering);
    }

    // A player joins this level (PlayerList.add).
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    // A player leaves this level (PlayerList.remove).
    public void removePlayerImmediately(ServerPlayer player) {
        forgetEntity(player);
    }

    // Ticks every entity (players too), posting EntityTickEvent.Post, and PlayerTickEvent.Post for players;
    // then forgets the entities that were removed.
    public void tickEntities() {
        // Only the Post tick events are posted; NeoForge also posts EntityTickEvent.Pre and
        // PlayerTickEvent.Pre before each tick.
        for (Entity entity : liveEntities()) {
            if (entity.isRemoved()) continue;
            entity.tick();
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        forgetRemovedEntities();
    }

    // Game time and day time advance by one; weather runs down.
    public void tickTime() {
        advanceTime();
    }

    // Posts LevelEvent.Save (the mod updates its SavedData), then writes the SavedData; returns the level's saved tag
    // (what the constructor reads back).
    public CompoundTag save() {
        NeoForge.EVENT_BUS.post(new LevelEvent.Save(this));
        CompoundTag tag = new CompoundTag();
        tag.put("Level", saveLevelData());
        tag.put("Data", dataStorage.save());
        return tag;
    }
}

// Stand-in for Minecraft's MinecraftServer (not the real game): the overworld and the nether ServerLevels and their
// players, ticked on demand by the host.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final PackRepository packRepository = new PackRepository("vanilla", "mod_resources");
    private Runnable resourceReload = () -> {
    };

    // A world read back from what save() gave.
    public MinecraftServer(CompoundTag saved) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, saved.getCompound("overworld")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, saved.getCompound("the_nether")));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    // What reloadResources runs: the host's reload of the data (its reload listeners).
    public void setResourceReload(Runnable resourceReload) {
        this.resourceReload = resourceReload;
    }

    /**
     * Ignores selectedIds and runs the reload at once, returning a finished future; the game
     * selects those packs and reloads asynchronously.
     */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        try {
            resourceReload.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    // ServerTickEvent.Pre; every level ticks its entities and players; ServerTickEvent.Post; then time advances.
    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tickEntities();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (ServerLevel level : levels.values()) {
            level.tickTime();
        }
    }

    // Saves every level (each posts LevelEvent.Save, then writes its SavedData); new MinecraftServer(tag) reads it back.
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceKey<Level>, ServerLevel> entry : levels.entrySet()) {
            tag.put(entry.getKey().location().getPath(), entry.getValue().save());
        }
        return tag;
    }
}

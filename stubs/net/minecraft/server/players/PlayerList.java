// Stand-in for Minecraft's PlayerList (not the real game): the players on the server, in join order.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    // A player joins: listed here and added to its level.
    public void add(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        ((ServerLevel) player.level()).addNewPlayer(player);
    }

    // A player leaves: no longer listed nor in its level.
    public void remove(ServerPlayer player) {
        players.remove(player);
        ((ServerLevel) player.level()).removePlayerImmediately(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }
}

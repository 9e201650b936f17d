// Stand-in for Minecraft's ClientPacketListener (not the real game): the client's connection to the one-JVM server;
// its player list (the tab list) holds the players on the server.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class ClientPacketListener {
    private final PlayerList players;

    public ClientPacketListener(PlayerList players) {
        this.players = players;
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = players.getPlayer(id);
        // A new entry on each call; Minecraft returns its stored one.
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }

    @Nullable
    public PlayerInfo getPlayerInfo(String name) {
        for (ServerPlayer player : players.getPlayers()) {
            if (player.getGameProfile().getName().equals(name)) return new PlayerInfo(player.getGameProfile());
        }
        return null;
    }
}

// Stand-in for NeoForge's PacketDistributor (not the real NeoForge): sends a payload through its codec to the other side.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    // Only the one client of this JVM receives client-bound packets: the player it plays as.
    // Packets for other players still go through the codec, then are dropped.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        boolean isClient = client != null && (client == player || client.getUUID().equals(player.getUUID()));
        // The handler runs in-process before this returns; NeoForge sends the packet over the
        // player's connection.
        NetworkRegistry.deliver(payload, PacketFlow.CLIENTBOUND, isClient ? client : null);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        if (client == null) {
            throw new IllegalStateException("No client player to send " + payload.type().id() + " from");
        }
        NetworkRegistry.deliver(payload, PacketFlow.SERVERBOUND, client);
    }
}

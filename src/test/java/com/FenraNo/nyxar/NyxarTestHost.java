package com.FenraNo.nyxar;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInHost;

/** The mod booted once per JVM through the stand-in loader, shared by every test class. */
public final class NyxarTestHost {
    private NyxarTestHost() {
    }

    public static StandInHost host() {
        // Boots only when no host is running, so every test class shares one boot.
        return StandInHost.current() != null ? StandInHost.current() : StandInHost.boot(NyxarMod.class);
    }

    /** Logs out the client's player (if any) and logs in a new operator, who becomes the client's player. */
    public static ServerPlayer clientPlayer(String name) {
        StandInHost host = host();
        // The client's player is the server player here, so the old one can be logged out
        // directly.
        if (Minecraft.getInstance().player instanceof ServerPlayer old) {
            host.logout(old);
        }
        // true makes the new player an operator.
        return host.login(name, true);
    }

    /** A stone floor of (2r+1)^2 blocks at y, centred on x/z; returns the position above its centre. */
    public static BlockPos floor(int x, int y, int z, int r) {
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Flag 3 updates neighbours and sends the change to clients.
                host().level().setBlock(new BlockPos(x + dx, y, z + dz), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        // With r = 2 the floor is 5x5.
        return new BlockPos(x, y + 1, z);
    }
}

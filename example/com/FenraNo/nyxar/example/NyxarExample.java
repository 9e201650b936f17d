package com.FenraNo.nyxar.example;

import com.FenraNo.nyxar.NyxarMod;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInHost;

/**
 * The start (shared/HOST.md): boots Nyxar in the stand-in host, logs in one operator and runs each line of standard
 * input as that player's command, then ticks the server 20 times. The stand-in prints what the player is told as it
 * arrives ("[Steve | chat] ..."). End of input stops the server.
 */
public final class NyxarExample {
    public static void main(String[] args) throws IOException {
        StandInHost host = StandInHost.boot(NyxarMod.class);
        ServerPlayer player = host.login("Steve", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input, where readLine returns null and the server is stopped.
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.strip();
            // Blank lines neither print nor tick.
            if (command.isEmpty()) continue;
            System.out.println();
            System.out.println("> " + command);
            host.runCommand(player, command);
            // Twenty ticks after each command let its delayed effects happen and print before the
            // next line is read.
            host.tick(20);
        }
        host.stop();
    }
}

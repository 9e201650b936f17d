// Stand-in for Minecraft's ClientLevel (not the real game): the client's view of the server level: the same blocks,
// entities, time and weather, with isClientSide true. Local sounds are accepted and dropped.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel viewed) {
        super(viewed, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return liveEntities();
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
    }
}

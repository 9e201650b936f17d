/*
 * Starts the cast on a named ghost on a client. On the game thread the handler finds the ghost in
 * ClientRitualGhostRegistry and writes three fields onto that shared instance. Any code holding
 * the same instance sees the change.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from server to clients when casting starts on a ghost.
 * Sets casting=true and records the start tick + duration on the client-side RitualGhostInstance.
 */
public record PacketRitualCastStart(String ghostName, int durationTicks, long startGameTime)
        implements CustomPacketPayload {

    public static final Type<PacketRitualCastStart> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "ritual_cast_start"));

    /**
     * The ghost name is written as UTF-8, the duration as VAR_INT, and the start time as VAR_LONG
     * because game time is a long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRitualCastStart> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PacketRitualCastStart::ghostName,
                    ByteBufCodecs.VAR_INT,     PacketRitualCastStart::durationTicks,
                    ByteBufCodecs.VAR_LONG,    PacketRitualCastStart::startGameTime,
                    PacketRitualCastStart::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketRitualCastStart msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            RitualGhostInstance ghost = ClientRitualGhostRegistry.get(msg.ghostName());
            // A name not yet in the registry drops the packet. The cast start is not kept for
            // later.
            if (ghost == null) return;
            ghost.casting = true;
            // The start tick is taken from the packet as sent, not read from the client's own
            // clock.
            ghost.castStartTick = msg.startGameTime();
            ghost.castDurationTicks = msg.durationTicks();
        });
    }
}

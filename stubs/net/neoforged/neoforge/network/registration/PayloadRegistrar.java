// Stand-in for NeoForge's PayloadRegistrar (not the real NeoForge): records each payload's type, codec, direction and handler.
package net.neoforged.neoforge.network.registration;

import java.util.EnumSet;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Passes each payload straight to NetworkRegistry with one direction. versioned ignores its
 * version, unlike NeoForge, which keeps it for negotiation.
 */
public class PayloadRegistrar {
    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar();
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, handler, EnumSet.of(PacketFlow.CLIENTBOUND));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, handler, EnumSet.of(PacketFlow.SERVERBOUND));
        return this;
    }
}

// Stand-in for NeoForge's payload registry (not the real NeoForge): every registered payload, and delivery through its codec.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps every payload registration in one static map for the JVM and delivers in place, with no
 * connection between the sides. deliver runs the codec both ways and then calls the handler on the
 * caller's thread; a null receiver decodes the payload but runs no handler.
 */
public final class NetworkRegistry {
    record Registration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler,
            Set<PacketFlow> flows) {
    }

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Set<PacketFlow> flows) {
        if (PAYLOADS.containsKey(type.id())) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
        PAYLOADS.put(type.id(), new Registration<>(type, codec, handler, flows));
    }

    public static boolean isRegistered(ResourceLocation id) {
        return PAYLOADS.containsKey(id);
    }

    // Writes the payload's id and body into a buffer, reads them back on the other side and runs that side's handler.
    public static void deliver(CustomPacketPayload payload, PacketFlow flow, Player receiver) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        encode(buf, payload, flow);
        ResourceLocation id = ResourceLocation.parse(buf.readUtf());
        receive(PAYLOADS.get(id), buf, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void encode(RegistryFriendlyByteBuf buf, CustomPacketPayload payload, PacketFlow flow) {
        ResourceLocation id = payload.type().id();
        Registration<T> reg = (Registration<T>) PAYLOADS.get(id);
        if (reg == null) {
            throw new IllegalStateException("Unregistered payload: " + id);
        }
        if (!reg.flows().contains(flow)) {
            throw new IllegalStateException("Payload " + id + " is not registered for " + flow);
        }
        buf.writeUtf(id.toString());
        reg.codec().encode(buf, (T) payload);
    }

    private static <T extends CustomPacketPayload> void receive(Registration<T> reg, RegistryFriendlyByteBuf buf, Player receiver) {
        T decoded = reg.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + reg.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        if (receiver == null) {
            return;
        }
        reg.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }
        });
    }
}

/*
 * Sends the server's darkness zones to the client as a map from UUID to zone record. RECORD_CODEC
 * serialises each record field by field, and the map codec wraps it with an entry count and UUID
 * keys. The handler passes the decoded map to ClientDarknessZoneCache on the main thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;
import com.FenraNo.nyxar.common.data.DarknessZoneRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncDarknessZones(
        Map<UUID, DarknessZoneRecord> zones
) implements CustomPacketPayload {

    public static final Type<PacketSyncDarknessZones> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_darkness_zones"));

    /**
     * Writes the position as three doubles, the radius as a float and both ticks as VarLongs. The
     * reader must take them in the same order and pass them in the order the DarknessZoneRecord
     * constructor expects.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, DarknessZoneRecord> RECORD_CODEC =
            StreamCodec.of(
                    (buf, record) -> {
                        buf.writeDouble(record.x);
                        buf.writeDouble(record.y);
                        buf.writeDouble(record.z);
                        buf.writeFloat(record.radius);
                        // VarLong keeps typical tick counts short: a value below 128 takes one
                        // byte, while any negative tick costs ten.
                        ByteBufCodecs.VAR_LONG.encode(buf, record.spawnTick);
                        ByteBufCodecs.VAR_LONG.encode(buf, record.expireTick);
                    },
                    buf -> {
                        double x = buf.readDouble();
                        double y = buf.readDouble();
                        double z = buf.readDouble();
                        float radius = buf.readFloat();
                        long spawnTick = ByteBufCodecs.VAR_LONG.decode(buf);
                        long expireTick = ByteBufCodecs.VAR_LONG.decode(buf);
                        return new DarknessZoneRecord(x, y, z, radius, spawnTick, expireTick);
                    }
            );

    /**
     * The map decodes into a new HashMap, so a repeated UUID key keeps the last record read, and
     * entry order is not preserved.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncDarknessZones> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, RECORD_CODEC),
                    PacketSyncDarknessZones::zones,
                    PacketSyncDarknessZones::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncDarknessZones msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientDarknessZoneCache.setClientData(msg.zones());
        });
    }
}

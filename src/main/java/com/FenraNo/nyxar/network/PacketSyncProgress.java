/*
 * Syncs the player's ritual progress to the client: three unlock flags, a path string and the ids
 * of completed rituals. The handler hands all of these to ClientProgressData.set on the main
 * thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientProgressData;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncProgress(boolean copperUnlocked,
                                 boolean bronzeUnlocked,
                                 boolean ironUnlocked,
                                 String path,
                                 List<String> completedRituals) implements CustomPacketPayload {
    public static final Type<PacketSyncProgress> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_progress"));

    /**
     * composite writes the fields in the listed order. The list codec prefixes the completed
     * ritual ids with a VarInt count and decodes them into a new list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncProgress> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,               PacketSyncProgress::copperUnlocked,
                    ByteBufCodecs.BOOL,               PacketSyncProgress::bronzeUnlocked,
                    ByteBufCodecs.BOOL,               PacketSyncProgress::ironUnlocked,
                    ByteBufCodecs.STRING_UTF8,        PacketSyncProgress::path,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), PacketSyncProgress::completedRituals,
                    PacketSyncProgress::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketSyncProgress msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientProgressData.set(
                msg.copperUnlocked(), msg.ironUnlocked(), msg.bronzeUnlocked(),
                msg.path(), msg.completedRituals()));
    }
}

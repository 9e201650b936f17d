/*
 * Pushes the player's current mana, maximum mana and mana path string to the client, where the
 * handler stores all three in ClientManaData on the main thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientManaData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncMana(int mana, int maxMana, String manaPath) implements CustomPacketPayload {

    public static final Type<PacketSyncMana> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_mana"));

    /**
     * Both counts are VarInts, so small non-negative values take one byte and negative values take
     * five. The path string follows them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncMana> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,  PacketSyncMana::mana,
                    ByteBufCodecs.VAR_INT,  PacketSyncMana::maxMana,
                    ByteBufCodecs.STRING_UTF8, PacketSyncMana::manaPath,
                    PacketSyncMana::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketSyncMana msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientManaData.set(msg.mana(), msg.maxMana(), msg.manaPath()));
    }
}

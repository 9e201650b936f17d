/*
 * Sends a heal spell's id, target entity id, position, start tick and heal amount, encoded field
 * by field in a fixed order that decode must mirror. handle rebuilds a HealSpellInstance, joining
 * the three coordinates into one Vec3, and passes it to ClientHealSpellRegistry from a task run on
 * the main thread.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientHealSpellRegistry;
import com.FenraNo.nyxar.rituals.heal.HealSpellInstance;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketStartHealSpell(
        UUID id,
        int entityId,
        double x,
        double y,
        double z,
        long startTick,
        float healAmount
) implements CustomPacketPayload {

    public static final Type<PacketStartHealSpell> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "start_heal_spell"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketStartHealSpell> STREAM_CODEC =
            StreamCodec.of(PacketStartHealSpell::encode, PacketStartHealSpell::decode);

    private static void encode(RegistryFriendlyByteBuf buf, PacketStartHealSpell msg) {
        UUIDUtil.STREAM_CODEC.encode(buf, msg.id());
        // entityId is a VarInt, so an id of 127 or less costs one byte and one up to 16383 costs
        // two.
        buf.writeVarInt(msg.entityId());
        buf.writeDouble(msg.x());
        buf.writeDouble(msg.y());
        buf.writeDouble(msg.z());
        buf.writeVarLong(msg.startTick());
        buf.writeFloat(msg.healAmount());
    }

    private static PacketStartHealSpell decode(RegistryFriendlyByteBuf buf) {
        // Java reads these arguments left to right, in the same order encode wrote them: UUID,
        // entity id, x, y, z, start tick, amount.
        return new PacketStartHealSpell(
                UUIDUtil.STREAM_CODEC.decode(buf),
                buf.readVarInt(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readVarLong(),
                buf.readFloat()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketStartHealSpell msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            HealSpellInstance spell = new HealSpellInstance();
            spell.id = msg.id();
            spell.entityId = msg.entityId();
            // The position travels as three separate doubles and only becomes a Vec3 here.
            spell.position = new Vec3(msg.x(), msg.y(), msg.z());
            spell.startTick = msg.startTick();
            spell.healAmount = msg.healAmount();

            ClientHealSpellRegistry.put(spell);
        });
    }
}

/*
 * Carries every setting of an explosion spell in one payload. A hand-written encode/decode pair,
 * exposed as STREAM_CODEC, writes and reads the fields, and the two must agree on field order
 * exactly because the buffer holds no field names or tags. handle rebuilds an
 * ExplosionSpellInstance from the record and gives it to ClientExplosionSpellRegistry.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientExplosionSpellRegistry;
import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellInstance;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketStartExplosionSpell(
        UUID id,
        BlockPos origin,
        Vec3 center,
        long startTick,
        int fuseTicks,
        float radius,
        float power,
        float knockback,
        boolean breakBlocks,
        boolean fire,
        boolean damageEntities
) implements CustomPacketPayload {

    /**
     * The network layer keys this payload on the nyxar:start_explosion_spell id, so both ends must
     * register the same id.
     */
    public static final CustomPacketPayload.Type<PacketStartExplosionSpell> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "start_explosion_spell"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketStartExplosionSpell> STREAM_CODEC =
            StreamCodec.of(PacketStartExplosionSpell::encode, PacketStartExplosionSpell::decode);

    private static void encode(RegistryFriendlyByteBuf buf, PacketStartExplosionSpell msg) {
        UUIDUtil.STREAM_CODEC.encode(buf, msg.id());
        BlockPos.STREAM_CODEC.encode(buf, msg.origin());
        // center is written as three raw doubles (24 bytes) rather than through a codec, and
        // decode reads them back in x, y, z order.
        buf.writeDouble(msg.center().x);
        buf.writeDouble(msg.center().y);
        buf.writeDouble(msg.center().z);
        // Var-length encodings keep small non-negative values short: a fuse of 60 ticks takes one
        // byte, but any negative value takes the full width.
        buf.writeVarLong(msg.startTick());
        buf.writeVarInt(msg.fuseTicks());
        buf.writeFloat(msg.radius());
        buf.writeFloat(msg.power());
        buf.writeFloat(msg.knockback());
        buf.writeBoolean(msg.breakBlocks());
        buf.writeBoolean(msg.fire());
        buf.writeBoolean(msg.damageEntities());
    }

    private static PacketStartExplosionSpell decode(RegistryFriendlyByteBuf buf) {
        UUID id = UUIDUtil.STREAM_CODEC.decode(buf);
        BlockPos origin = BlockPos.STREAM_CODEC.decode(buf);
        // Java evaluates constructor arguments left to right, so the three readDouble calls yield
        // x, y, z in the order encode wrote them.
        Vec3 center = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        long startTick = buf.readVarLong();
        int fuse = buf.readVarInt();
        return new PacketStartExplosionSpell(
                id,
                origin,
                center,
                startTick,
                fuse,
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketStartExplosionSpell message, IPayloadContext context) {
        // enqueueWork moves the body off the network thread onto the main thread, so the registry
        // is only touched there.
        context.enqueueWork(() -> {
            ExplosionSpellInstance spell = new ExplosionSpellInstance();
            spell.id = message.id();
            spell.origin = message.origin();
            spell.center = message.center();
            spell.startTick = message.startTick();
            spell.fuseTicks = message.fuseTicks();
            spell.radius = message.radius();
            spell.power = message.power();
            spell.knockback = message.knockback();
            spell.breakBlocks = message.breakBlocks();
            spell.fire = message.fire();
            spell.damageEntities = message.damageEntities();
            ClientExplosionSpellRegistry.put(spell);
        });
    }
}

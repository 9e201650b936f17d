/*
 * Carries a melee swing against a barrier: the barrier's id and the point that was struck. The
 * handler runs on the game thread and looks up the barrier's record. It applies a fixed amount of
 * damage only when the sender is a server player who does not own the barrier, stands within the
 * barrier radius plus six blocks of its centre, and swings at full attack strength. After the
 * damage it records a hit at the coordinates sent in the packet.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.BarrierRecord;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketMeleeBarrierHit(UUID barrierId, double hitX, double hitY, double hitZ)
        implements CustomPacketPayload {

    // Damage per melee swing
    private static final float MELEE_HIT_DAMAGE = 2.0f;

    public static final Type<PacketMeleeBarrierHit> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "melee_barrier_hit"));

    /**
     * Fields are written and read in this order: the UUID, then hitX, hitY and hitZ. Both ends
     * must use the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketMeleeBarrierHit> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC,                          PacketMeleeBarrierHit::barrierId,
                    ByteBufCodecs.DOUBLE,                           PacketMeleeBarrierHit::hitX,
                    ByteBufCodecs.DOUBLE,                           PacketMeleeBarrierHit::hitY,
                    ByteBufCodecs.DOUBLE,                           PacketMeleeBarrierHit::hitZ,
                    PacketMeleeBarrierHit::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PacketMeleeBarrierHit msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // A sender that is not a server player, including a null player, ends the work with no
            // effect.
            if (!(context.player() instanceof ServerPlayer player)) return;

            BarrierRecord record = BarrierData.get(msg.barrierId());
            // An id that has no record is ignored.
            if (record == null) return;

            // Owner is immune to their own barrier
            if (record.owner != null && record.owner.equals(player.getUUID())) return;

            // Simple proximity check: must be within radius + a small buffer
            // to roughly validate the player is actually near the barrier shell
            Vec3 playerPos = player.position();
            // The squared distance is compared with the squared reach, so no square root is
            // needed. For example, radius 10 gives a reach of 16 and a limit of 256; a player 12
            // blocks off on x and 10 on z has 144 + 100 = 244 and passes.
            double distSq = (record.x - playerPos.x) * (record.x - playerPos.x)
                    + (record.y - playerPos.y) * (record.y - playerPos.y)
                    + (record.z - playerPos.z) * (record.z - playerPos.z);
            double maxReach = record.radius + 6.0; // 6 block reach buffer
            if (distSq > maxReach * maxReach) return;

            // A swing lands only at full attack strength, and each one spends it
            if (player.getAttackStrengthScale(0.5f) < 1.0f) return;
            // The ticker is reset only after the check passes, so a second packet within the same
            // swing reads a strength below 1 and is dropped.
            player.resetAttackStrengthTicker();

            System.out.println("[Barrier] melee hit by player " + player.getUUID() + " on barrier id=" + msg.barrierId());
            // The damage is applied before the hit is marked. Both calls pass the id again rather
            // than the record already looked up.
            BarrierData.damage(player.serverLevel(), msg.barrierId(), MELEE_HIT_DAMAGE);
            BarrierData.markHit(player.serverLevel(), msg.barrierId(), new Vec3(msg.hitX(), msg.hitY(), msg.hitZ()), 0f);
        });
    }
}

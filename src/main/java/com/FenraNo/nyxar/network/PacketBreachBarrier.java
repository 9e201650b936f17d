/*
 * Receives the client's breach on/off flag and look direction, then applies it on the server to
 * each barrier the sender owns and stands near. For each qualifying barrier it projects a point
 * 1.5 radii out along the player's look from eye height. It turns that point into a unit direction
 * from the barrier centre and stores it through BarrierData.setBreach, together with the current
 * game time and a fixed hold of four ticks. Barriers owned by others, or more than 2.5 radii away,
 * are left untouched.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.BarrierRecord;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → Server: player is (or is no longer) breaching their barriers.
 * <p>
 * The server validates that the player owns + is within range of each barrier
 * before applying the breach.
 */
public record PacketBreachBarrier(boolean active, float lookX, float lookY, float lookZ)
        implements CustomPacketPayload {

    /** Ticks of breach-hold per packet. */
    public static final int BREACH_HOLD_TICKS = 4;

    public static final Type<PacketBreachBarrier> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "breach_barrier"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketBreachBarrier> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,  PacketBreachBarrier::active,
                    ByteBufCodecs.FLOAT, PacketBreachBarrier::lookX,
                    ByteBufCodecs.FLOAT, PacketBreachBarrier::lookY,
                    ByteBufCodecs.FLOAT, PacketBreachBarrier::lookZ,
                    PacketBreachBarrier::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketBreachBarrier msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Packets whose context has no server player are dropped silently.
            if (!(context.player() instanceof ServerPlayer player)) return;

            UUID playerId   = player.getUUID();
            long now        = player.serverLevel().getGameTime();

            for (var entry : BarrierData.getAll().entrySet()) {
                BarrierRecord rec = entry.getValue();
                // Barriers with no owner are skipped along with those owned by someone else.
                if (rec.owner == null || !rec.owner.equals(playerId)) continue;

                // Validate player is within 2.5 radii of the barrier centre
                var pos = new net.minecraft.world.phys.Vec3(
                        player.getX() - rec.x,
                        player.getEyeY() - rec.y,
                        player.getZ() - rec.z);
                // Example: a radius of 4 gives a cutoff of 10 blocks, measured from the barrier
                // centre to the player's eye position.
                if (pos.length() > rec.radius * 2.5) continue;

                // Compute world-space breach point along the look direction
                var look = new net.minecraft.world.phys.Vec3(msg.lookX(), msg.lookY(), msg.lookZ())
                        .normalize();
                var eye  = new net.minecraft.world.phys.Vec3(player.getX(),
                        player.getEyeY(), player.getZ());
                // Example: with radius 4, eye level equal to the centre's y, and a look along +X
                // from the centre, hit lies 6 blocks out on X and dir becomes (1,0,0). Normalizing
                // dir makes the stored value independent of the player's distance.
                var hit  = eye.add(look.scale(rec.radius * 1.5));
                var dir  = new net.minecraft.world.phys.Vec3(
                        hit.x - rec.x, hit.y - rec.y, hit.z - rec.z).normalize();

                // Both starting and stopping go through this call. With active false, the
                // direction and time are still passed along.
                BarrierData.setBreach(
                        entry.getKey(),
                        msg.active(),
                        (float) dir.x, (float) dir.y, (float) dir.z,
                        now, BREACH_HOLD_TICKS);
            }
        });
    }
}

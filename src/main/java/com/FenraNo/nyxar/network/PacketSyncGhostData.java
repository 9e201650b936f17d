/*
 * Tells the client to create or move a ritual ghost and rebuilds that ghost's chalk render
 * template. The handler looks the ritual up by id and reuses or registers a RitualGhostInstance
 * under the ghost name. It then rotates the ritual's parsed pixel grid and turns each cell into a
 * PixelData marking whether it holds chalk and in what colour. The finished grid is stored in
 * ClientGhostRenderCache under the packet's origin.
 */
package com.FenraNo.nyxar.network;

import com.FenraNo.nyxar.client.data.ClientGhostRenderCache;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.RitualRotation;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncGhostData(
        String ghostName,   // unique key for this ghost instance
        String ritualId,    // ritual to look up the pixel layout from
        BlockPos origin,    // world position of the ghost
        int rotation        // rotation index
) implements CustomPacketPayload {

    public static final Type<PacketSyncGhostData> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("nyxar", "sync_ghost_data"));

    /**
     * Writes the name, ritual id, position and VarInt rotation in this order, then rebuilds the
     * record through its canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncGhostData> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PacketSyncGhostData::ghostName,
                    ByteBufCodecs.STRING_UTF8, PacketSyncGhostData::ritualId,
                    BlockPos.STREAM_CODEC,     PacketSyncGhostData::origin,
                    ByteBufCodecs.VAR_INT,     PacketSyncGhostData::rotation,
                    PacketSyncGhostData::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PacketSyncGhostData message, IPayloadContext context) {
        context.enqueueWork(() -> {
            RitualDefinition def = RitualLoader.RITUALS.get(message.ritualId());
            // Without a definition or parsed pixels there is no layout to build, so the packet is
            // logged and ignored, and the ghost registry is left untouched.
            if (def == null || def.parsedPixels == null) {
                System.err.println("[PacketSyncGhost] Missing ritual definition for: " + message.ritualId());
                return;
            }

            // The rotation is normalised before it is stored on the ghost or used to rotate the
            // grid, so both see the same value.
            int rot = RitualRotation.normalize(message.rotation());
            RitualGhostInstance ghost = ClientRitualGhostRegistry.get(message.ghostName());
            if (ghost == null) {
                ghost = new RitualGhostInstance(message.ghostName(), def, message.origin(), rot);
                ClientRitualGhostRegistry.add(ghost);
            } else {
                // An existing ghost keeps the definition it was created with; only its position
                // and rotation change here.
                ghost.origin = message.origin();
                ghost.rotation = rot;
            }

            // Build a PixelData grid from the rotated ritual layout
            RitualPixelType[][] displayGrid = RitualRotation.rotatedCopy(def.parsedPixels, rot);
            // The dimensions come from the rotated grid and its first row, so the grid needs at
            // least one row, and no row may be longer than the first.
            PixelData[][] layout = new PixelData[displayGrid.length][displayGrid[0].length];
            for (int x = 0; x < displayGrid.length; x++) {
                for (int y = 0; y < displayGrid[x].length; y++) {
                    RitualPixelType rType = displayGrid[x][y];
                    // Only cells whose type is chalk are drawn; null cells and every other type
                    // become an empty PixelData with colour 0.
                    if (rType != null && "chalk".equals(rType.type)) {
                        layout[x][y] = new PixelData(true, resolveChalkColor(rType.color));
                    } else {
                        layout[x][y] = new PixelData(false, 0);
                    }
                }
            }

            // The template is keyed by the origin in this packet.
            ClientGhostRenderCache.setTemplate(message.origin(), layout);
        });
    }

    /**
     * Maps a chalk colour name to a packed RGB int. A null name or any unrecognised name,
     * including a differently cased one, gets the default value; for example "Red" resolves to
     * 0xFFFFFF, not 0xFF0000.
     */
    private static int resolveChalkColor(String chalkName) {
        if (chalkName == null) return 0xFFFFFF;
        return switch (chalkName) {
            case "red"   -> 0xFF0000;
            case "blue"  -> 0x3FA9FF;
            case "cyan"  -> 0x4DFFFF;
            case "black" -> 0x111111;
            default      -> 0xFFFFFF;
        };
    }
}

/*
 * Sets up every custom payload the mod exchanges, all on one registrar under the "nyxar" namespace
 * with a fixed protocol version. Each registration binds a payload's TYPE id and STREAM_CODEC to a
 * lambda that passes the decoded record and its context to that payload's static handle method.
 * playToServer is used for packets the client sends, and playToClient for packets the server
 * sends. register has to be called from RegisterPayloadHandlersEvent, which is the only source of
 * the registrar here, before any of these packets can travel. After that, sendToPlayer lets server
 * code push any client-bound payload to a single player.
 */
package com.FenraNo.nyxar.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers all network payloads (packets) for Nyxar.
 * All packets are registered for the PLAY phase.
 */
public class ModNetworking {

    /**
     * Both sides must report this same string for the registrar's payloads to be accepted. Change
     * it whenever a codec below changes its wire layout, so that a mismatch is caught when the
     * connection is set up instead of showing up later as misread bytes.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Register all payloads on the "nyxar" registrar.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // All payloads share this one registrar, so every id path used in a TYPE, such as
        // "draw_chalk" or "barrier_hit", must be distinct within the namespace.
        PayloadRegistrar reg = event.registrar("nyxar").versioned(PROTOCOL_VERSION);

        // Client -> Server
        reg.playToServer(
                PacketDrawChalk.TYPE,
                PacketDrawChalk.STREAM_CODEC,
                (pkt, ctx) -> PacketDrawChalk.handle(pkt, ctx));

        // The lambdas only adapt the signature. Checks such as PacketClearChalk's scan for pixels
        // owned by other players live in each payload's own handle method, not here.
        reg.playToServer(
                PacketClearChalk.TYPE,
                PacketClearChalk.STREAM_CODEC,
                (pkt, ctx) -> PacketClearChalk.handle(pkt, ctx));

        // Server -> Client
        reg.playToClient(
                PacketSyncChalkData.TYPE,
                PacketSyncChalkData.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncChalkData.handle(pkt, ctx));

        // From here the direction flips. playToClient handlers run on the receiving client, so
        // their handle methods can use client-only classes such as ClientBarrierCache.
        reg.playToClient(
                PacketSyncGhostData.TYPE,
                PacketSyncGhostData.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncGhostData.handle(pkt, ctx));

        // Incoming packets are dispatched by each payload's TYPE id, not by position in this
        // method, so a new packet can be registered anywhere in the list.
        reg.playToClient(
                PacketRemoveGhost.TYPE,
                PacketRemoveGhost.STREAM_CODEC,
                (pkt, ctx) -> PacketRemoveGhost.handle(pkt, ctx));

        reg.playToClient(
                PacketSyncFloatingItems.TYPE,
                PacketSyncFloatingItems.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncFloatingItems.handle(pkt, ctx));

        reg.playToClient(
                PacketSyncItemPixel.TYPE,
                PacketSyncItemPixel.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncItemPixel.handle(pkt, ctx));

        reg.playToClient(
                PacketSyncBarriers.TYPE,
                PacketSyncBarriers.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncBarriers.handle(pkt, ctx));

        reg.playToClient(
                PacketRemoveBarrier.TYPE,
                PacketRemoveBarrier.STREAM_CODEC,
                (pkt, ctx) -> PacketRemoveBarrier.handle(pkt, ctx));

        // PacketBarrierHit's handler does nothing but record the barrier id and hit point in
        // ClientBarrierCache on the client's main thread.
        reg.playToClient(
                PacketBarrierHit.TYPE,
                PacketBarrierHit.STREAM_CODEC,
                (pkt, ctx) -> PacketBarrierHit.handle(pkt, ctx));

        // Client -> Server: reality-breach state
        reg.playToServer(
                PacketBreachBarrier.TYPE,
                PacketBreachBarrier.STREAM_CODEC,
                (pkt, ctx) -> PacketBreachBarrier.handle(pkt, ctx));

        // Client -> Server: melee hit on a barrier
        reg.playToServer(
                PacketMeleeBarrierHit.TYPE,
                PacketMeleeBarrierHit.STREAM_CODEC,
                (pkt, ctx) -> PacketMeleeBarrierHit.handle(pkt, ctx));

        // Server -> Client: ritual-cast sequence started
        reg.playToClient(
                PacketRitualCastStart.TYPE,
                PacketRitualCastStart.STREAM_CODEC,
                (pkt, ctx) -> PacketRitualCastStart.handle(pkt, ctx));

        // Server -> Client: ghost outline hide/show
        reg.playToClient(
                PacketSetGhostOutlineHidden.TYPE,
                PacketSetGhostOutlineHidden.STREAM_CODEC,
                (pkt, ctx) -> PacketSetGhostOutlineHidden.handle(pkt, ctx));

        // Server -> Client: Nyxar darkness zones
        reg.playToClient(
                PacketSyncDarknessZones.TYPE,
                PacketSyncDarknessZones.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncDarknessZones.handle(pkt, ctx));

        // Server -> Client: Blood Ritual state
        reg.playToClient(
                PacketSyncBloodRitual.TYPE,
                PacketSyncBloodRitual.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncBloodRitual.handle(pkt, ctx));

        reg.playToClient(
                PacketRemoveBloodRitual.TYPE,
                PacketRemoveBloodRitual.STREAM_CODEC,
                (pkt, ctx) -> PacketRemoveBloodRitual.handle(pkt, ctx));

        reg.playToClient(
                PacketRemoveDarknessZone.TYPE,
                PacketRemoveDarknessZone.STREAM_CODEC,
                (pkt, ctx) -> PacketRemoveDarknessZone.handle(pkt, ctx));

        // S2C spell / ritual starts
        reg.playToClient(
                PacketStartExplosionSpell.TYPE,
                PacketStartExplosionSpell.STREAM_CODEC,
                (pkt, ctx) -> PacketStartExplosionSpell.handle(pkt, ctx));

        reg.playToClient(
                PacketStartHealSpell.TYPE,
                PacketStartHealSpell.STREAM_CODEC,
                (pkt, ctx) -> PacketStartHealSpell.handle(pkt, ctx));

        reg.playToClient(
                PacketStartRainRitual.TYPE,
                PacketStartRainRitual.STREAM_CODEC,
                (pkt, ctx) -> PacketStartRainRitual.handle(pkt, ctx));

        // S2C Mana sync
        reg.playToClient(
                PacketSyncMana.TYPE,
                PacketSyncMana.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncMana.handle(pkt, ctx));

        // C2S: drop the carried corpse
        reg.playToServer(
                PacketDropCarriedCorpse.TYPE,
                PacketDropCarriedCorpse.STREAM_CODEC,
                (pkt, ctx) -> PacketDropCarriedCorpse.handle(pkt, ctx));

        // S2C: corpse render pixel sync
        reg.playToClient(
                PacketSyncCorpsePixel.TYPE,
                PacketSyncCorpsePixel.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncCorpsePixel.handle(pkt, ctx));

        // S2C: Corpse Drain Ritual state
        reg.playToClient(
                PacketSyncCorpseDrainRitual.TYPE,
                PacketSyncCorpseDrainRitual.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncCorpseDrainRitual.handle(pkt, ctx));

        reg.playToClient(
                PacketRemoveCorpseDrainRitual.TYPE,
                PacketRemoveCorpseDrainRitual.STREAM_CODEC,
                (pkt, ctx) -> PacketRemoveCorpseDrainRitual.handle(pkt, ctx));

        // C2S: drop the carried coffin
        reg.playToServer(
                PacketDropCarriedCoffin.TYPE,
                PacketDropCarriedCoffin.STREAM_CODEC,
                (pkt, ctx) -> PacketDropCarriedCoffin.handle(pkt, ctx));

        // S2C: progress sync
        reg.playToClient(
                PacketSyncProgress.TYPE,
                PacketSyncProgress.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncProgress.handle(pkt, ctx));

        // The owned-ritual-ghost group starting here mixes directions. Placing, requesting,
        // renaming, dismissing and relocating go to the server, and PacketSyncOwnedRitualGhosts is
        // the only packet in the group sent back to the client.
        reg.playToServer(
                PacketPlaceRitualGhost.TYPE,
                PacketPlaceRitualGhost.STREAM_CODEC,
                (pkt, ctx) -> PacketPlaceRitualGhost.handle(pkt, ctx));

        reg.playToServer(
                PacketRequestOwnedRitualGhosts.TYPE,
                PacketRequestOwnedRitualGhosts.STREAM_CODEC,
                (pkt, ctx) -> PacketRequestOwnedRitualGhosts.handle(pkt, ctx));

        reg.playToClient(
                PacketSyncOwnedRitualGhosts.TYPE,
                PacketSyncOwnedRitualGhosts.STREAM_CODEC,
                (pkt, ctx) -> PacketSyncOwnedRitualGhosts.handle(pkt, ctx));

        reg.playToServer(
                PacketRenameOwnedRitualGhost.TYPE,
                PacketRenameOwnedRitualGhost.STREAM_CODEC,
                (pkt, ctx) -> PacketRenameOwnedRitualGhost.handle(pkt, ctx));

        // PacketDismissOwnedRitualGhost carries nothing but a name string. Its handler hands that
        // name, together with the sending player, to RitualGhostManager.dismissOwnedGhost.
        reg.playToServer(
                PacketDismissOwnedRitualGhost.TYPE,
                PacketDismissOwnedRitualGhost.STREAM_CODEC,
                (pkt, ctx) -> PacketDismissOwnedRitualGhost.handle(pkt, ctx));

        reg.playToServer(
                PacketRelocateOwnedRitualGhost.TYPE,
                PacketRelocateOwnedRitualGhost.STREAM_CODEC,
                (pkt, ctx) -> PacketRelocateOwnedRitualGhost.handle(pkt, ctx));
    }

    /**
     * Convenience sender for S2C packets.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // A thin wrapper over PacketDistributor.sendToPlayer. Pass only payload types registered
        // above with playToClient; the packet goes to this one player's connection and to no one
        // else.
        PacketDistributor.sendToPlayer(player, payload);
    }
}

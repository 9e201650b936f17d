/*
 * Checks the refusal and error paths under the ritual jobs, using the RitualJobsTest helpers
 * through a static import. Each test has its own player and its own z strip at x = 5000, and ends
 * by dismissing or removing its ghosts. Client packets go out as the latest client player, so a
 * test that creates a second client player sends as that player from then on.
 */
package com.FenraNo.nyxar.rituals;

import static com.FenraNo.nyxar.rituals.RitualJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.network.PacketClearChalk;
import com.FenraNo.nyxar.network.PacketDismissOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketDrawChalk;
import com.FenraNo.nyxar.network.PacketRelocateOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketRenameOwnedRitualGhost;
import com.FenraNo.nyxar.progression.PlayerProgressManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/** Issue 5: the rules and error paths under the ritual jobs (area x = 5000, z >= 5200). */
class RitualRulesTest {

    @Test
    void bookPlacementChecksUnknownAgeSealGroundOverlapAndTheEightGhostLimit() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_rules_book"), NyxarTestHost.floor(5000, 64, 5200, 4));
        BlockPos t = new BlockPos(5000, 65, 5200);
        // Each refusal returns null from place, and last(p) gives its reason.
        assertNull(place(p, "nyxar:no_such_ritual", t, 0));
        assertEquals("Unknown ritual.", last(p));
        assertNull(place(p, "nyxar:corpse_drain_ritual", t, 0));
        assertEquals("Copper Age has not been unlocked.", last(p));
        assertNull(place(p, "nyxar:blood_ritual", t, 0));
        // The sealed ritual's message lists the four rituals it asks for, each on its own line.
        assertTrue(p.getReceivedMessages().containsAll(List.of("The Blood Ritual remains sealed.", " - Heal Spell",
                " - Explosion Spell", " - Rain Ritual", " - Barrier Ritual L0")), p.getReceivedMessages().toString());
        // Target (5006, 65, 5200) is refused for lack of a flat solid surface.
        assertNull(place(p, "nyxar:helloworld", new BlockPos(5006, 65, 5200), 0));
        assertEquals("The ritual requires a flat solid surface.", last(p));

        PlayerProgressManager.unlockCopper(p);
        List<RitualGhostInstance> mine = new ArrayList<>(List.of(place(p, "nyxar:corpse_drain_ritual", t, 0)));
        // A target one block over overlaps the corpse drain ghost.
        assertNull(place(p, "nyxar:helloworld", new BlockPos(5001, 65, 5201), 0));
        assertEquals("Another ritual manifestation occupies this area.", last(p));
        // Seven helloworld ghosts one block apart along z 5204 bring the player to eight.
        for (int i = 0; i < 7; i++) {
            mine.add(place(p, "nyxar:helloworld", new BlockPos(4996 + i, 65, 5204), 0));
        }
        assertFalse(mine.contains(null), p.getReceivedMessages().toString());
        // A ninth placement hits the eight-ghost limit.
        assertNull(place(p, "nyxar:helloworld", new BlockPos(4996, 65, 5196), 0));
        assertEquals("You cannot maintain any more ritual manifestations.", last(p));
        mine.forEach(g -> PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(g.uniqueName)));
        assertTrue(RitualGhostManager.getOwnedGhosts(p.getUUID()).isEmpty());
    }

    @Test
    void anotherPlayersChalkIsRefusedAndOnlyTheRightColourCompletesAPattern() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_rules_chalk"), NyxarTestHost.floor(5000, 64, 5220, 2));
        // The rival logs in without operator rights and stands by the pattern.
        ServerPlayer q = at(NyxarTestHost.host().login("i5_rules_rival", false), new BlockPos(5001, 65, 5220));
        RitualGhostInstance g = place(p, "nyxar:helloworld", new BlockPos(5000, 65, 5220), 0);
        int[] px = pixelOf(g, "chalk", null);
        holding(p, ModItems.RED_CHALK.get(), 1);
        assertEquals(36, clickAll(p, g, "chalk"));
        holding(q, ModItems.WHITE_CHALK.get(), 1);
        // The rival's white chalk on p's red pixel fails, costs no durability and leaves the pixel
        // red.
        assertEquals(InteractionResult.FAIL, click(q, g, px[0], px[1]));
        assertEquals("This chalk mark belongs to another practitioner.", last(q));
        assertEquals(0xFF0000, chalkColor(g.origin, px[0], px[1]));
        assertEquals(0, q.getMainHandItem().getDamageValue());
        BlockPos mark = new BlockPos(5002, 65, 5222);
        // The rival draws a white mark at the centre pixel (8, 8), the pixel checked below.
        q.useItemOn(mark.below(), Direction.UP);
        // These packets go out as p, so p's erase (false) and clear of the rival's mark are
        // refused.
        PacketDistributor.sendToServer(new PacketDrawChalk(mark, 8, 8, false, 0));
        PacketDistributor.sendToServer(new PacketClearChalk(mark));
        assertEquals(0xFFFFFF, chalkColor(mark, 8, 8), "a client may not erase another player's chalk");
        assertEquals("This chalk mark belongs to another practitioner.", last(p));
        // With rotation 0, the template coordinates are the chalk coordinates in the origin block.
        PacketDistributor.sendToServer(new PacketDrawChalk(g.origin, px[0], px[1], false, 0));
        assertEquals(-1, chalkColor(g.origin, px[0], px[1]), "its owner may erase it");

        // The stick is dropped before the white redraw, and no second stick is dropped afterwards.
        p.setXRot(90);
        p.drop(new ItemStack(Items.STICK), false);
        tick(10);
        assertFalse(g.casting, "a white pattern drawn in red is not complete");
        holding(p, ModItems.WHITE_CHALK.get(), 1);
        clickAll(p, g, "chalk");
        tick(2);
        assertTrue(g.casting, "its owner may draw over it in white");
        NyxarTestHost.host().runCommand(p, "/nyxar ghost remove " + g.uniqueName);
        NyxarTestHost.host().logout(q);
    }

    @Test
    void itemPixelsTakeOnlyTheirItemOnceAndNoChalk() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_rules_items"), NyxarTestHost.floor(5000, 64, 5240, 3));
        RitualGhostInstance g = place(p, "nyxar:explosion_spell", new BlockPos(5000, 65, 5240), 0);
        int[] px = pixelOf(g, "item", "minecraft:gunpowder");
        holding(p, ModItems.WHITE_CHALK.get(), 1);
        click(p, g, px[0], px[1]);
        // Rotation 0 lets the block offset and the sub-pixel come straight from the template
        // coordinates.
        assertEquals(-1, chalkColor(g.origin.offset(px[0] / 16, 0, px[1] / 16), px[0] % 16, px[1] % 16));
        assertTrue(g.placedItems.isEmpty(), "no chalk on an item pixel, nor the chalk as its item");
        holding(p, Items.STICK, 1);
        click(p, g, px[0], px[1]);
        assertTrue(g.placedItems.isEmpty());
        holding(p, Items.GUNPOWDER, 2);
        click(p, g, px[0], px[1]);
        click(p, g, px[0], px[1]);
        // Both clicks leave one gunpowder in the hand, so only one went onto the pixel.
        assertEquals(1, p.getMainHandItem().getCount(), "a filled pixel takes nothing more");
        assertEquals(1, g.placedItems.size());
        // A floor two blocks up holds a manifestation of its own over this one: each click finds the ghost of its floor.
        RitualGhostInstance up = place(p, "nyxar:explosion_spell", NyxarTestHost.floor(5000, 66, 5240, 3), 0);
        holding(p, Items.GUNPOWDER, 1);
        // The same template pixel clicked on each floor reaches that floor's ghost: up gains an
        // item and the sneaking click empties g.
        click(p, up, px[0], px[1]);
        p.setShiftKeyDown(true);
        click(p, g, px[0], px[1]);
        p.setShiftKeyDown(false);
        assertEquals(List.of(1, 0), List.of(up.placedItems.size(), g.placedItems.size()));
        NyxarTestHost.host().runCommand(p, "/nyxar ghost remove " + up.uniqueName);
        NyxarTestHost.host().runCommand(p, "/nyxar ghost remove " + g.uniqueName);
    }

    @Test
    void onlyTheOwnerMayChangeAGhostAndOnlyWhileUntouched() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_rules_owner"), NyxarTestHost.floor(5000, 64, 5260, 6));
        RitualGhostInstance g = place(p, "nyxar:explosion_spell", new BlockPos(5000, 65, 5260), 0);
        RitualGhostInstance other = place(p, "nyxar:helloworld", new BlockPos(5004, 65, 5260), 0);
        // 14 blocks east is too far for a relocation.
        PacketDistributor.sendToServer(new PacketRelocateOwnedRitualGhost(g.uniqueName, new BlockPos(5014, 65, 5260), 0));
        assertEquals("The new ritual position is too far away.", last(p));
        // The new area would overlap the helloworld ghost at 5004.
        PacketDistributor.sendToServer(new PacketRelocateOwnedRitualGhost(g.uniqueName, new BlockPos(5004, 65, 5261), 0));
        assertEquals("Another ritual manifestation occupies this area.", last(p));
        // Neither failed move changed the origin: target (5000, 65, 5260) minus one block on x and
        // z.
        assertEquals(new BlockPos(4999, 65, 5259), g.origin);

        int[] px = pixelOf(g, "item", "minecraft:gunpowder");
        holding(p, Items.GUNPOWDER, 1);
        // With an item placed, the ghost can neither be dismissed nor moved.
        click(p, g, px[0], px[1]);
        PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(g.uniqueName));
        assertEquals("Remove all ritual contents before dismissing it.", last(p));
        PacketDistributor.sendToServer(new PacketRelocateOwnedRitualGhost(g.uniqueName, new BlockPos(5000, 65, 5264), 0));
        assertEquals("Remove all ritual contents before relocating it.", last(p));

        // q becomes the client player, so the packets below go out as q, who doesn't own the
        // ghost.
        ServerPlayer q = at(NyxarTestHost.clientPlayer("i5_rules_thief"), new BlockPos(5004, 65, 5262));
        PacketDistributor.sendToServer(new PacketRenameOwnedRitualGhost(other.uniqueName, "Mine now"));
        assertEquals("You do not own this ritual manifestation.", last(q));
        PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(other.uniqueName));
        assertEquals("You do not own this ritual manifestation.", last(q));
        assertEquals("Hello World", RitualGhostManager.get(other.uniqueName).getDisplayName());
        // q is an operator, and the remove command works on ghosts q doesn't own.
        NyxarTestHost.host().runCommand(q, "/nyxar ghost remove " + g.uniqueName);
        NyxarTestHost.host().runCommand(q, "/nyxar ghost remove " + other.uniqueName);
    }

    @Test
    void activatorsIgnoreTriggersOutsideTheirRules() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_rules_triggers"), NyxarTestHost.floor(5000, 64, 5280, 12));
        var host = NyxarTestHost.host();
        RitualGhostInstance rain = spawn(p, "rain_ritual");
        // A sneaking use of the water bucket on an incomplete pattern neither casts nor uses the
        // bucket.
        holding(p, Items.WATER_BUCKET, 1).setShiftKeyDown(true);
        p.useItemOn(new BlockPos(5000, 64, 5280), Direction.UP);
        p.setShiftKeyDown(false);
        assertFalse(rain.casting, "not on an incomplete pattern");
        assertTrue(p.getMainHandItem().is(Items.WATER_BUCKET));

        RitualGhostInstance drain = spawn(at(p, new BlockPos(5010, 65, 5280)), "corpse_drain_ritual");
        // Even with the chalk complete and the day time set to 14000, there is no corpse on the
        // pattern, so no cast starts.
        host.runCommand(p, "/nyxar ghost complete_chalk " + drain.uniqueName);
        host.level().setDayTime(14000);
        tick(2);
        assertFalse(drain.casting, "no corpse on its corpse pixel");

        RitualGhostInstance blood = spawn(at(p, new BlockPos(4990, 65, 5280)), "blood_ritual");
        ServerPlayer far = at(host.login("i5_rules_far", false), new BlockPos(4997, 65, 5280));
        // 100 generic damage kills the player; 4997 is 7 blocks east of the centre at 4990.
        far.hurt(far.damageSources().generic(), 100);
        assertTrue(blood.satisfiedActivators.isEmpty(), "a death 7 blocks from the centre is no sacrifice");
        ServerPlayer near = at(host.login("i5_rules_near", false), new BlockPos(4995, 65, 5280));
        // 4995 is 5 blocks east, close enough to count as a sacrifice.
        near.hurt(near.damageSources().generic(), 100);
        assertEquals(java.util.Set.of("sacrifice:null"), blood.satisfiedActivators, "one 5 blocks east of it is");
        host.logout(far);
        host.logout(near);
        for (RitualGhostInstance g : List.of(rain, drain, blood)) {
            host.runCommand(p, "/nyxar ghost remove " + g.uniqueName);
        }
    }

    @Test
    void commandsNeedAnOperatorAndAKnownRitual() {
        var host = NyxarTestHost.host();
        ServerPlayer guest = at(host.login("i5_rules_guest", false), new BlockPos(5000, 65, 5300));
        // A player without operator rights gets result 0 and no output.
        assertEquals(0, host.runCommand(guest, "/nyxar ritual list"));
        assertFalse(guest.getReceivedMessages().contains("Ritual Templates:"));
        host.logout(guest);
        ServerPlayer op = at(NyxarTestHost.clientPlayer("i5_rules_op"), new BlockPos(5000, 65, 5300));
        // An operator still gets 0 for an id that isn't loaded.
        assertEquals(0, host.runCommand(op, "/nyxar ritual spawn no_such_ritual"));
        assertEquals("Unknown ritual ID: no_such_ritual", last(op));
    }
}

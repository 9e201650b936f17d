/*
 * Tests the ritual jobs end to end by acting as a player would: the static helpers place the
 * player, set the held item, send client packets, click template pixels on the ground and read the
 * last chat message. Each test then checks the server managers (RitualGhostManager, ChalkData,
 * BarrierData) and the client mirrors (ClientChalkCache and the client ghost registries). These
 * managers are static and shared between tests, so each test has its own player name and its own z
 * strip at x = 5000, and most tests dismiss or remove their ghosts before they end.
 * RitualRulesTest imports these helpers statically.
 */
package com.FenraNo.nyxar.rituals;

import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.client.data.ClientChalkCache;
import com.FenraNo.nyxar.client.data.ClientOwnedRitualGhostRegistry;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.DarknessZoneManager;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.mana.PlayerManaManager;
import com.FenraNo.nyxar.network.PacketDismissOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketPlaceRitualGhost;
import com.FenraNo.nyxar.network.PacketRelocateOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketRenameOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketRequestOwnedRitualGhosts;
import com.FenraNo.nyxar.progression.PlayerProgressManager;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** Issue 5, the ritual jobs J3-J8, J10-J12 as a player and an operator run them (area x = 5000). */
class RitualJobsTest {

    // ---- what a player does (shared with RitualRulesTest)

    static ServerPlayer at(ServerPlayer p, BlockPos feet) {
        // Centres the player on the block's x and z and keeps the feet at its y, so feet (5000,
        // 65, 5140) become (5000.5, 65, 5140.5); returns the player so calls chain.
        p.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        return p;
    }

    static ServerPlayer holding(ServerPlayer p, Item item, int count) {
        // A null item empties the hand, which the drop tests need before dropping a stack.
        p.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item, count));
        return p;
    }

    static String last(ServerPlayer p) {
        List<String> m = p.getReceivedMessages();
        // Returns "" when nothing was received, so it can serve as an assertion message before any
        // message arrives.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    /** The book's MANIFEST: the payload as the client sends it; the new ghost is read from the owner's list. */
    static RitualGhostInstance place(ServerPlayer p, String ritual, BlockPos target, int rotation) {
        // Records the owner's ghost names first, so the new ghost is the one not in this list; the
        // method returns null when the placement is refused, and callers then read the reason with
        // last(p).
        List<String> before = RitualGhostManager.getOwnedGhosts(p.getUUID()).stream().map(g -> g.uniqueName).toList();
        // The next statement reads the result at once, so this relies on the host handling the
        // packet before sendToServer returns.
        PacketDistributor.sendToServer(new PacketPlaceRitualGhost(ritual, target, rotation));
        return RitualGhostManager.getOwnedGhosts(p.getUUID()).stream()
                .filter(g -> !before.contains(g.uniqueName)).findFirst().orElse(null);
    }

    /** Right-clicks the top of the ground under template pixel (x, z) of the ghost, where the pixel lies. */
    static InteractionResult click(ServerPlayer p, RitualGhostInstance g, int x, int z) {
        // The template is indexed [x][z]: length is its width and [0].length its depth.
        RitualPixelType[][] tpl = g.template.parsedPixels;
        // Maps the template pixel to its pixel in the rotated footprint, given the template's size
        // and the ghost's rotation.
        RitualRotation.PixelPos r = RitualRotation.rotate(x, z, tpl.length, tpl[0].length, g.rotation);
        // A block holds 16 x 16 chalk pixels, so the block offset is pixel / 16; y is -1 because
        // the origin is the block above the ground, e.g. rotated pixel (19, 5) gives ground offset
        // (1, -1, 0).
        BlockPos ground = g.origin.offset(r.x() / 16, -1, r.z() / 16);
        // Hits the centre of the sub-pixel on the ground's top face: (pixel % 16 + 0.5) / 16 of
        // the block, so pixel 19 lands at 3.5 / 16.
        return p.useItemOn(ground, Direction.UP, new Vec3(ground.getX() + (r.x() % 16 + 0.5) / 16.0, ground.getY() + 1,
                ground.getZ() + (r.z() % 16 + 0.5) / 16.0));
    }

    /** Clicks every template pixel of the given type; returns how many. */
    static int clickAll(ServerPlayer p, RitualGhostInstance g, String type) {
        RitualPixelType[][] tpl = g.template.parsedPixels;
        int n = 0;
        for (int x = 0; x < tpl.length; x++) {
            for (int z = 0; z < tpl[0].length; z++) {
                if (tpl[x][z] != null && type.equals(tpl[x][z].type)) {
                    click(p, g, x, z);
                    // Counts clicks made, not clicks that succeeded.
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Returns the template (unrotated) coordinates of the first pixel, scanning x then z, of the
     * given type and, unless item is null, of that item; it throws so the test fails when no pixel
     * matches.
     */
    static int[] pixelOf(RitualGhostInstance g, String type, String item) {
        RitualPixelType[][] tpl = g.template.parsedPixels;
        for (int x = 0; x < tpl.length; x++) {
            for (int z = 0; z < tpl[0].length; z++) {
                if (tpl[x][z] != null && type.equals(tpl[x][z].type) && (item == null || item.equals(tpl[x][z].item))) {
                    return new int[] {x, z};
                }
            }
        }
        throw new AssertionError("no " + type + " pixel in " + g.template.id);
    }

    /** "/nyxar ritual spawn <ritual>" where the player stands; the ghost's name is read from what the command says. */
    static RitualGhostInstance spawn(ServerPlayer p, String ritual) {
        return spawn(p, "spawn", ritual);
    }

    static RitualGhostInstance spawn(ServerPlayer p, String how, String ritual) {
        // Expects command result 1, and shows the last chat line if it fails.
        assertEquals(1, NyxarTestHost.host().runCommand(p, "/nyxar ritual " + how + " " + ritual), last(p));
        // The name is read as \S+, so it is taken up to the first whitespace after the quote.
        Matcher m = Pattern.compile("Ghost '(\\S+)' spawned").matcher(last(p));
        assertTrue(m.find(), last(p));
        return RitualGhostManager.get(m.group(1));
    }

    static int chalkColor(BlockPos pos, int x, int z) {
        // Returns -1 for a pixel with no data or not drawn, otherwise its colour, e.g. 0xFFFFFF
        // for white chalk.
        PixelData d = ChalkData.getPixel(null, pos, x, z);
        return d == null || !d.drawn ? -1 : d.color;
    }

    static void tick(int n) {
        NyxarTestHost.host().tick(n);
    }

    // ---- the jobs

    // J3, J8 (item_drop) and J9 (nyxar:helloworld).
    @Test
    void drawingHelloWorldInWhiteChalkRunsItWhenTheStickIsDropped() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_drawer"), NyxarTestHost.floor(5000, 64, 5000, 3));
        // Rotation 1, so the test must map template pixels through RitualRotation to find where
        // the chalk lies.
        RitualGhostInstance g = place(p, "nyxar:helloworld", new BlockPos(5000, 65, 5000), 1);
        assertNotNull(g, last(p));
        holding(p, ModItems.WHITE_CHALK.get(), 1);
        // Each click uses one point of durability, so 36 chalk pixels leave the chalk with damage
        // 36.
        assertEquals(36, clickAll(p, g, "chalk"));
        assertEquals(36, p.getMainHandItem().getDamageValue());
        int[] first = pixelOf(g, "chalk", null);
        // The template is 16 x 16, so the rotated pixel lies inside the origin block itself.
        RitualRotation.PixelPos r = RitualRotation.rotate(first[0], first[1], 16, 16, 1);
        assertEquals(0xFFFFFF, chalkColor(g.origin, r.x(), r.z()));
        assertTrue(ClientChalkCache.get(g.origin)[r.x()][r.z()].drawn, "the client got the chalk");

        // An empty hand and a look straight down (pitch 90) make the dropped items fall onto the
        // pattern.
        holding(p, null, 0).setXRot(90);
        // Gunpowder is dropped first to show that only the stick satisfies the item_drop
        // activator.
        p.drop(new ItemStack(Items.GUNPOWDER), false);
        tick(10);
        assertFalse(g.casting, "item_drop waits for the stick");
        p.drop(new ItemStack(Items.STICK), false);
        tick(10);
        // The stick starts the cast, but the effect waits for castDurationTicks.
        assertTrue(g.casting);
        assertFalse(p.getReceivedMessages().contains("Hello World"));
        tick(g.castDurationTicks);
        assertTrue(p.getReceivedMessages().contains("Hello World"));
        // A finished cast removes the ghost, clears its chalk and records the ritual as completed.
        assertNull(RitualGhostManager.get(g.uniqueName));
        assertFalse(ChalkData.getAllPositions().contains(g.origin), "the chalk is cleared");
        assertTrue(PlayerProgressManager.hasCompleted(p, ResourceLocation.parse("nyxar:helloworld")));
    }

    @Test
    void spongeErasesAPixelAndBreakingABlockClearsItsChalk() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_eraser"), NyxarTestHost.floor(5000, 64, 5020, 2));
        BlockPos ground = new BlockPos(5000, 64, 5020);
        // The hit point is sub-pixel (3, 9) of the ground's top face; the chalk is stored on the
        // block above the ground.
        Vec3 hit = new Vec3(5000 + 3.5 / 16, 65, 5020 + 9.5 / 16);
        holding(p, ModItems.WHITE_CHALK.get(), 1).useItemOn(ground, Direction.UP, hit);
        // A neighbour pixel (4, 9) is drawn so the test can show that the sponge erases only the
        // pixel it hits.
        p.useItemOn(ground, Direction.UP, new Vec3(5000 + 4.5 / 16, 65, 5020 + 9.5 / 16));
        assertEquals(0xFFFFFF, chalkColor(ground.above(), 3, 9));
        holding(p, ModItems.SPONGE.get(), 1).useItemOn(ground, Direction.UP, hit);
        assertEquals(-1, chalkColor(ground.above(), 3, 9));
        assertEquals(0xFFFFFF, chalkColor(ground.above(), 4, 9));

        // Breaking the ground block removes the chalk resting on it, on the server and on the
        // client.
        assertTrue(p.destroyBlock(ground));
        assertFalse(ChalkData.getAllPositions().contains(ground.above()));
        assertFalse(ClientChalkCache.getAllPositions().contains(ground.above()), "the client forgets it too");
    }

    @Test
    void manifestingAGhostThroughItsPayloadAndRefusedOutOfRange() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_manifester"), NyxarTestHost.floor(5000, 64, 5040, 12));
        RitualGhostInstance g = place(p, "nyxar:heal_spell", new BlockPos(5002, 65, 5040), 0);
        assertNotNull(g, last(p));
        // Target (5002, 65, 5040) minus one block on x and z gives origin (5001, 65, 5039).
        assertEquals(new BlockPos(5001, 65, 5039), g.origin, "a 2x2 pattern is centred on the target");
        assertEquals(p.getUUID(), g.ritualOwnerUuid);
        // get(0) assumes this ghost is the only one in the player's client list.
        assertEquals(g.uniqueName, ClientOwnedRitualGhostRegistry.getGhosts().get(0).uniqueName());
        assertNotNull(ClientRitualGhostRegistry.get(g.uniqueName), "the client shows the outline");

        // A target 8 blocks east of the first is refused, and place returns null.
        assertNull(place(p, "nyxar:heal_spell", new BlockPos(5010, 65, 5040), 0));
        assertEquals("The ritual is too far away.", last(p));
        // Dismissed so the ghost doesn't stay in the shared managers for later tests.
        PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(g.uniqueName));
    }

    @Test
    void anItemComponentIsPlacedAndTakenBackBySneaking() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_placer"), NyxarTestHost.floor(5000, 64, 5060, 3));
        RitualGhostInstance g = place(p, "nyxar:explosion_spell", new BlockPos(5000, 65, 5060), 1);
        assertNotNull(g, last(p));
        int[] px = pixelOf(g, "item", "minecraft:gunpowder");
        // placedItems are keyed here by x + z * 48, so pixel (5, 2) would be index 101.
        int index = px[0] + px[1] * 48;
        holding(p, Items.GUNPOWDER, 3);
        // One gunpowder of the three goes onto the pixel.
        assertEquals(InteractionResult.SUCCESS, click(p, g, px[0], px[1]));
        assertEquals(1, g.placedItems.get(index).getCount());
        assertEquals(2, p.getMainHandItem().getCount());

        // A sneaking click takes the item back into the hand, which is why the count returns to 3.
        p.setShiftKeyDown(true);
        click(p, g, px[0], px[1]);
        p.setShiftKeyDown(false);
        assertTrue(g.placedItems.isEmpty());
        assertEquals(3, p.getMainHandItem().getCount(), "the gunpowder came back");
        PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(g.uniqueName));
    }

    @Test
    void notEnoughManaHoldsTheCastUntilTheManaIsThere() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_poor"), NyxarTestHost.floor(5000, 64, 5100, 2));
        // 50 mana is too little for this cast.
        PlayerManaManager.setMana(p, 50);
        RitualGhostInstance g = spawn(p, "heal_spell");
        // Completing the chalk by command leaves only the mana check in the way.
        NyxarTestHost.host().runCommand(p, "/nyxar ghost complete_chalk " + g.uniqueName);
        tick(1);
        assertFalse(g.casting);
        assertTrue(last(p).startsWith("Not enough mana: 5"), last(p));
        PlayerManaManager.setMana(p, 1000);
        tick(1);
        assertTrue(g.casting);
        // 1000 - 900 shows that the cast took 100 mana, which is why 50 was refused.
        assertEquals(900, PlayerManaManager.get(p).mana);
        NyxarTestHost.host().runCommand(p, "/nyxar ghost remove " + g.uniqueName);
    }

    @Test
    void ownedGhostsAreListedRenamedRelocatedAndDismissed() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_owner"), NyxarTestHost.floor(5000, 64, 5120, 6));
        RitualGhostInstance g = place(p, "nyxar:helloworld", new BlockPos(5000, 65, 5120), 0);
        // Clearing the client list first makes the entry checked below come from the reply to the
        // request packet.
        ClientOwnedRitualGhostRegistry.clear();
        PacketDistributor.sendToServer(new PacketRequestOwnedRitualGhosts());
        assertEquals("Hello World", ClientOwnedRitualGhostRegistry.get(g.uniqueName).displayName());

        // The name is trimmed and its runs of spaces collapsed to one.
        PacketDistributor.sendToServer(new PacketRenameOwnedRitualGhost(g.uniqueName, "  My   first circle "));
        assertEquals("My first circle", g.getDisplayName());
        assertEquals("My first circle", ClientOwnedRitualGhostRegistry.get(g.uniqueName).displayName());

        // Moves the ghost with rotation 2; getGhostAt on pixel (8, 8) then finds it at the new
        // block and no longer at the old one.
        PacketDistributor.sendToServer(new PacketRelocateOwnedRitualGhost(g.uniqueName, new BlockPos(5003, 65, 5122), 2));
        assertEquals("Manifestation relocated.", last(p));
        assertEquals(new BlockPos(5003, 65, 5122), g.origin);
        assertNotNull(RitualGhostManager.getGhostAt(new BlockPos(5003, 65, 5122), 8, 8));
        assertNull(RitualGhostManager.getGhostAt(new BlockPos(5000, 65, 5120), 8, 8));

        // Dismissing removes the ghost from the server and from the owner's client list.
        PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(g.uniqueName));
        assertEquals("Manifestation dismissed.", last(p));
        assertNull(RitualGhostManager.get(g.uniqueName));
        assertNull(ClientOwnedRitualGhostRegistry.get(g.uniqueName));
    }

    @Test
    void theNyxarCommandsRunThroughTheDispatcher() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_operator"), NyxarTestHost.floor(5000, 64, 5140, 3));
        var host = NyxarTestHost.host();
        RitualGhostInstance g = spawn(p, "helloworld");
        // The spawn command puts the origin at the block the player stands in.
        assertEquals(new BlockPos(5000, 65, 5140), g.origin, "where the player stands, on the ground");
        assertTrue(host.runCommand(p, "/nyxar ritual list") >= 8);
        assertTrue(p.getReceivedMessages().containsAll(List.of("Ritual Templates:", "- helloworld", "Active Ghosts:")));
        assertTrue(host.runCommand(p, "/nyxar ghost list") >= 1);
        assertTrue(p.getReceivedMessages().contains(g.uniqueName + " | helloworld | 5000, 65, 5140"));
        // This command returns the number of pixels painted, 36 for helloworld.
        assertEquals(36, host.runCommand(p, "/nyxar ritual complete " + g.uniqueName));
        assertEquals("Completed chalk for " + g.uniqueName + ". Painted pixels: 36", last(p));
        assertEquals(1, host.runCommand(p, "/nyxar ghost info " + g.uniqueName));
        assertTrue(p.getReceivedMessages().contains("Ritual: helloworld"));
        // chalk sync sends the chalk to the client cache; chalk clear then removes it from the
        // server.
        assertEquals(1, host.runCommand(p, "/nyxar chalk sync"));
        assertNotNull(ClientChalkCache.get(g.origin));
        assertEquals(1, host.runCommand(p, "/nyxar chalk clear"));
        assertNull(ChalkData.get(g.origin));
        // The player's Tab: the usable literals and the live ghost names, ritual ids and stages.
        ServerPlayer visitor = host.login("i5_visitor", false);
        assertFalse(host.suggest(visitor, "/nyx").contains("nyxar"));
        host.logout(visitor);
        assertEquals(List.of("nyxar"), host.suggest(p, "/nyx"));
        // Spawn suggestions are exactly the loaded ritual ids.
        assertEquals(RitualLoader.RITUALS.keySet(), Set.copyOf(host.suggest(p, "/nyxar ritual spawn ")));
        assertTrue(host.suggest(p, "/nyxar ghost info ").contains(g.uniqueName));
        assertEquals(1, host.runCommand(p, "/nyxar ghost delete " + g.uniqueName));
        // This suggestion is asked without the leading slash; the deleted ghost's name is gone and
        // every live ghost's name is listed.
        List<String> ghosts = host.suggest(p, "nyxar ghost info ");
        assertFalse(ghosts.contains(g.uniqueName));
        assertEquals(Set.copyOf(RitualGhostManager.getAll().stream().map(x -> x.uniqueName).toList()), Set.copyOf(ghosts));
        // The corpse stages are suggested in this order.
        assertEquals(List.of("fresh", "drained", "sinking", "buried", "bones", "crystallized", "depleted"),
                host.suggest(p, "/nyxar corpse spawn "));
        // Result 0 and a not-found message for the deleted ghost.
        assertEquals(0, host.runCommand(p, "/nyxar ghost info " + g.uniqueName));
        assertEquals("Ghost not found: " + g.uniqueName, last(p));
        // The "ghost" spawn form puts the origin one block higher than "spawn", at y 66.
        RitualGhostInstance above = spawn(p, "ghost", "helloworld");
        assertEquals(66, above.origin.getY());
        assertEquals(1, host.runCommand(p, "/nyxar ritual force " + above.uniqueName));
        // Spawns a fresh ghost and deletes it in one step.
        assertEquals(1, host.runCommand(p, "/nyxar ritual delete " + spawn(p, "helloworld").uniqueName));
        assertEquals(1, host.runCommand(p, "/nyxar ritual reload"));
        assertEquals("Rituals reloaded.", last(p));

        // The corpse id is read from the reply and used by the commands that follow.
        assertEquals(1, host.runCommand(p, "/nyxar corpse spawn bones 40"));
        Matcher m = Pattern.compile("Spawned corpse #(\\d+) \\| BONES \\| mana 40").matcher(last(p));
        assertTrue(m.find(), last(p));
        String id = m.group(1);
        assertEquals(1, host.runCommand(p, "/nyxar corpse mana " + id + " 7"));
        assertEquals(1, host.runCommand(p, "/nyxar corpse stage " + id + " fresh"));
        assertEquals(1, host.runCommand(p, "/nyxar corpse info " + id));
        // Info shows the new stage and mana 7 against the spawned maximum of 40.
        assertTrue(p.getReceivedMessages().containsAll(List.of("Stage: FRESH", "Mana: 7 / 40")));
        assertTrue(host.runCommand(p, "/nyxar corpse list") >= 1);
        assertEquals(1, host.runCommand(p, "/nyxar corpse delete " + id));
        assertEquals(0, host.runCommand(p, "/nyxar corpse info " + id));
        // A corpse is spawned with no arguments, so the clear below removes at least one and the
        // list then returns 0.
        assertEquals(1, host.runCommand(p, "/nyxar corpse spawn"));
        assertTrue(host.runCommand(p, "/nyxar corpse clear") >= 1);
        assertEquals(0, host.runCommand(p, "/nyxar corpse list"));
        assertEquals("No corpses in this dimension.", last(p));

        // "lots" isn't an integer, so the command parser refuses it and the result is 0.
        assertEquals(0, host.runCommand(p, "/nyxar corpse mana " + id + " lots"));
        assertTrue(last(p).contains("Expected integer"), last(p));
    }

    @Test
    void chalkGhostsAndBarriersComeBackAfterARestart() {
        ServerPlayer p = at(NyxarTestHost.clientPlayer("i5_saver"), NyxarTestHost.floor(5000, 64, 5160, 6));
        var host = NyxarTestHost.host();
        // Rotation 3, one gunpowder and a new name give the reload distinct values to keep.
        RitualGhostInstance g = place(p, "nyxar:explosion_spell", new BlockPos(5000, 65, 5160), 3);
        int[] px = pixelOf(g, "item", "minecraft:gunpowder");
        holding(p, Items.GUNPOWDER, 1);
        click(p, g, px[0], px[1]);
        PacketDistributor.sendToServer(new PacketRenameOwnedRitualGhost(g.uniqueName, "Kept"));
        BlockPos chalkAt = new BlockPos(5005, 65, 5160);
        holding(p, ModItems.RED_CHALK.get(), 1).useItemOn(chalkAt.below(), Direction.UP,
                new Vec3(5005 + 2.5 / 16, 65, 5160 + 7.5 / 16));
        // The barrier ritual casts to the end, tick(castDurationTicks + 2), so a barrier exists at
        // z 5166 before the save.
        RitualGhostInstance barrier = spawn(at(p, new BlockPos(5000, 65, 5166)), "mk0_barrier_spell");
        host.runCommand(p, "/nyxar ghost complete_chalk " + barrier.uniqueName);
        tick(barrier.template.castDurationTicks + 2);
        assertEquals(1, BarrierData.getAll().values().stream().filter(b -> (int) b.z == 5166).count());
        // This ghost is left in the middle of a cast, to check that the cast state is saved.
        RitualGhostInstance casting = spawn(at(p, new BlockPos(5005, 65, 5155)), "heal_spell");
        host.runCommand(p, "/nyxar ghost complete_chalk " + casting.uniqueName);
        tick(1);
        assertTrue(casting.casting);
        // Snapshots of the ghost names, chalk positions and barrier ids, to compare with what the
        // restarted server reads.
        PixelData[][] chalkBefore = ChalkData.get(chalkAt);
        Set<String> ghosts = Set.copyOf(RitualGhostManager.getAll().stream().map(r -> r.uniqueName).toList());
        Set<BlockPos> chalk = Set.copyOf(ChalkData.getAllPositions());
        Set<UUID> barriers = Set.copyOf(BarrierData.getAll().keySet());

        // stop returns the saved data and empties every manager, which the next assertion checks.
        CompoundTag saved = host.stop();
        assertEquals(List.of(0, 0, 0, 0), List.of(RitualGhostManager.getAll().size(), ChalkData.getAll().size(),
                BarrierData.getAll().size(), DarknessZoneManager.getAll().size()), "the stopped server keeps nothing");
        host.startServer(saved);
        assertEquals(List.of(ghosts, chalk, barriers), List.of(Set.copyOf(RitualGhostManager.getAll().stream()
                .map(r -> r.uniqueName).toList()), ChalkData.getAllPositions(), BarrierData.getAll().keySet()));

        RitualGhostInstance back = RitualGhostManager.get(g.uniqueName);
        // A different instance with the same fields shows that the ghost was read from the saved
        // data.
        assertNotSame(g, back, "read back from the saved level");
        assertEquals(List.of(g.origin, 3, "Kept", p.getUUID(), 1), List.of(back.origin, back.rotation,
                back.getDisplayName(), back.ritualOwnerUuid, back.placedItems.get(px[0] + px[1] * 48).getCount()));
        RitualGhostInstance stillCasting = RitualGhostManager.get(casting.uniqueName);
        assertNotSame(casting, stillCasting);
        // The cast flag, its start tick and the satisfied activator "none:null" are all restored.
        assertEquals(List.of(true, casting.castStartTick, Set.of("none:null")),
                List.of(stillCasting.casting, stillCasting.castStartTick, stillCasting.satisfiedActivators));
        assertNotSame(chalkBefore, ChalkData.get(chalkAt));
        assertEquals(0xFF0000, chalkColor(chalkAt, 2, 7));
        assertEquals(1, BarrierData.getAll().values().stream().filter(b -> (int) b.z == 5166).count());
        // A second player may not draw over the restored red pixel, so the chalk's owner was saved
        // too.
        ServerPlayer rival = at(host.login("i5_rival", false), new BlockPos(5004, 65, 5160));
        holding(rival, ModItems.WHITE_CHALK.get(), 1).useItemOn(chalkAt.below(), Direction.UP,
                new Vec3(5005 + 2.5 / 16, 65, 5160 + 7.5 / 16));
        assertEquals("This chalk mark belongs to another practitioner.", last(rival));
        host.logout(rival);

        // A client player under the same name sends the remove commands after the restart.
        ServerPlayer again = NyxarTestHost.clientPlayer("i5_saver");
        host.runCommand(again, "/nyxar ghost remove " + back.uniqueName);
        host.runCommand(again, "/nyxar ghost remove " + casting.uniqueName);
        assertNull(RitualGhostManager.get(casting.uniqueName));
    }
}

/*
 * Casts each ritual end to end through one client-side caster and checks the server state plus the
 * client caches that sync fills. manifest() places a ghost with the book's packet and completes
 * its chalk, clickPixel() puts components on template pixels, and the test then ticks the host and
 * reads the effects. The ordered tests share the caster's mana and completed-ritual progress: the
 * blood ritual only unseals after the four Stone Age rituals of orders 2 to 5, and the corpse
 * drain only after the blood ritual. The two tests without @Order get JUnit's default order value,
 * so they run after the ordered ones, and each logs in its own player. Each ritual is placed at
 * its own x so their effects don't overlap.
 */
package com.FenraNo.nyxar.magic;

import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.client.data.ClientBloodRitualRegistry;
import com.FenraNo.nyxar.client.data.ClientChalkCache;
import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;
import com.FenraNo.nyxar.client.data.ClientExplosionSpellRegistry;
import com.FenraNo.nyxar.client.data.ClientHealSpellRegistry;
import com.FenraNo.nyxar.client.data.ClientManaData;
import com.FenraNo.nyxar.client.data.ClientProgressData;
import com.FenraNo.nyxar.common.data.BarrierRecord;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.gamerule.ModGameRules;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.items.custom.ManaBottleItem;
import com.FenraNo.nyxar.mana.PlayerManaManager;
import com.FenraNo.nyxar.mana.entity.ManaCondensateEntity;
import com.FenraNo.nyxar.network.PacketPlaceRitualGhost;
import com.FenraNo.nyxar.progression.StoneAgeProgression;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Issue 6, J9 with J8's activators and J15-J17 (helloworld and item_drop: RitualJobsTest): one caster (the client's
 * player) casts every ritual the way a player does: the book's placement packet, the chalk drawn (/nyxar ghost
 * complete), components clicked onto their pixels, the activator; the effects then run on their own ticks. In order: the Blood Ritual needs the four Stone Age rituals before it,
 * the Corpse Drain the Copper Age after it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RitualEffectsTest {
    static StandInHost host;
    static ServerLevel level;
    /**
     * The client's own player, so client-side caches such as mana and progress describe this
     * caster.
     */
    static ServerPlayer caster;

    @BeforeAll
    static void start() {
        host = NyxarTestHost.host();
        level = host.level();
        NyxarTestHost.floor(6036, 100, 0, 42);
        caster = NyxarTestHost.clientPlayer("i6caster");
    }

    // The book's MANIFEST at x (the client sends the block above the ground it points at), then the chalk drawn.
    static RitualGhostInstance manifest(String ritual, int x) {
        caster.moveTo(x + 0.5, 101, 3.5);
        PacketDistributor.sendToServer(new PacketPlaceRitualGhost(ritual, new BlockPos(x, 101, 0), 0));
        RitualGhostInstance ghost = RitualGhostManager.getOwnedGhosts(caster.getUUID()).stream()
                .filter(g -> g.template.id.equals(ritual)).findFirst().orElse(null);
        if (ghost != null) {
            assertTrue(host.runCommand(caster, "/nyxar ghost complete " + ghost.uniqueName) > 0);
        }
        return ghost;
    }

    // Right-clicks the top of the floor under the ghost's template pixel (px, pz) with what is in the main hand.
    static void clickPixel(RitualGhostInstance ghost, int px, int pz) {
        // Pixels are 16 to a block: px 23 gives block offset 1 and sub-pixel 7, so the hit lands
        // at x + (7 + 0.5) / 16 = x + 0.46875 on the top face of the floor block below the origin.
        BlockPos block = ghost.origin.offset(px / 16, -1, pz / 16);
        caster.useItemOn(block, Direction.UP, new Vec3(block.getX() + (px % 16 + 0.5) / 16, 101, block.getZ() + (pz % 16 + 0.5) / 16));
    }

    /**
     * Counts drawn pixels over every block of the ghost's footprint, of any colour when color is
     * negative; a block with no cached grid counts zero.
     */
    static int chalk(RitualGhostInstance ghost, int color) {
        int n = 0;
        for (int x = 0; x < ghost.getWidth() / 16; x++) {
            for (int z = 0; z < ghost.getHeight() / 16; z++) {
                PixelData[][] grid = ClientChalkCache.get(ghost.origin.offset(x, 0, z));
                for (PixelData[] row : grid == null ? new PixelData[0][] : grid) {
                    for (PixelData p : row) {
                        n += p != null && p.drawn && (color < 0 || p.color == color) ? 1 : 0;
                    }
                }
            }
        }
        return n;
    }

    /**
     * A finished ritual must leave no ghost and no drawn chalk, and must show as completed on the
     * client.
     */
    static void assertCleanedUp(RitualGhostInstance ghost, ResourceLocation ritual) {
        assertNull(RitualGhostManager.get(ghost.uniqueName));
        assertEquals(0, chalk(ghost, -1));
        assertTrue(ClientProgressData.hasCompleted(ritual), ritual + " recorded and synced");
    }

    @Test
    @Order(2)
    void healSpellHealsTheCasterForItsManaCost() {
        caster.setHealth(10);
        RitualGhostInstance ghost = manifest("heal_spell", 6012);
        // One tick starts the cast and takes 100 of the caster's 1000 mana.
        host.tick(1);
        assertTrue(ghost.casting);
        assertEquals(900, ClientManaData.getMana(), "J16: 100 mana paid, synced");
        host.tick(20);
        assertEquals(905, ClientManaData.getMana(), "J16: 5 mana a second");
        assertEquals(10f, caster.getHealth());
        host.tick(20);
        // Health is unchanged after the first 20 ticks and rises by 8, from 10 to 18, after the
        // next 20.
        assertEquals(18f, caster.getHealth());
        assertTrue(ClientHealSpellRegistry.getAll().stream().anyMatch(s -> s.entityId == caster.getId() && s.healAmount == 8f));
        assertCleanedUp(ghost, StoneAgeProgression.HEAL_SPELL);
    }

    @Test
    @Order(3)
    void barrierRitualRaisesTheBookBarrierAroundItsCentre() {
        RitualGhostInstance ghost = manifest("mk0_barrier_spell", 6024);
        // Barriers that already exist are snapshotted so that only the one this ritual raises is
        // counted.
        Set<UUID> before = new HashSet<>(ClientBarrierCache.getAll().keySet());
        host.tick(99);
        assertEquals(before, ClientBarrierCache.getAll().keySet());
        host.tick(2);
        List<BarrierRecord> raised = ClientBarrierCache.getAll().entrySet().stream()
                .filter(e -> !before.contains(e.getKey())).map(Map.Entry::getValue).toList();
        assertEquals(1, raised.size());
        BarrierRecord b = raised.get(0);
        // Centre at the block's centre, radius 5, 300 of 300 HP and a 9600-tick lifetime, all
        // compared in one list.
        assertEquals(List.of(6024.5, 101.0, 0.5, 5.0, 300.0, 300.0, 9600L), List.of(b.x, b.y, b.z, (double) b.radius,
                (double) b.maxHp, (double) b.currentHp, b.expireTick - b.spawnTick));
        assertEquals(caster.getUUID(), b.owner);
        assertCleanedUp(ghost, StoneAgeProgression.BARRIER_SPELL);
    }

    @Test
    @Order(4)
    void explosionSpellBlowsAfterItsFuse() {
        RitualGhostInstance ghost = manifest("explosion_spell", 6036);
        caster.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GUNPOWDER));
        // Pixel (23, 23) lies in block offset (1, 1) of the ghost; placing the gunpowder empties
        // the hand.
        clickPixel(ghost, 23, 23);
        assertTrue(caster.getMainHandItem().isEmpty(), "gunpowder placed");
        // The caster is moved 14.5 blocks south, away from the blast.
        caster.moveTo(6036.5, 101, 14.5);
        BlockPos centre = new BlockPos(6036, 101, 0);
        BlockPos far = new BlockPos(6036, 101, 8);
        level.setBlock(centre, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(far, Blocks.STONE.defaultBlockState(), 3);
        Mob mob = Dummies.mob(6039.5, 101, 0.5);
        // After 79 ticks the client shows a 60-tick fuse and nothing has blown yet; 3 more ticks
        // bring the blast.
        host.tick(79);
        assertTrue(ClientExplosionSpellRegistry.getAll().stream().anyMatch(e -> e.origin.equals(ghost.origin) && e.fuseTicks == 60));
        assertTrue(level.getBlockState(centre).is(Blocks.STONE), "still in its fuse");
        assertEquals(20f, mob.getHealth());
        host.tick(3);
        assertTrue(level.getBlockState(centre).isAir());
        assertTrue(level.getBlockState(far).is(Blocks.STONE), "out of range");
        assertTrue(mob.getHealth() < 20f);
        assertTrue(mob.getX() > 6039.6, "thrown back");
        int fire = 0;
        // Scans 13·13·4 = 676 positions: x from 6030 by i % 13, z from −6 by i / 13 % 13, y from
        // 100 by i / 169; e.g. i = 170 gives (6031, 101, −6).
        for (int i = 0; i < 13 * 13 * 4; i++) {
            fire += level.getBlockState(new BlockPos(6030 + i % 13, 100 + i / 169, -6 + i / 13 % 13)).is(Blocks.FIRE) ? 1 : 0;
        }
        assertTrue(fire > 0);
        assertCleanedUp(ghost, StoneAgeProgression.EXPLOSION_SPELL);

        // Scheduled in the nether (as another mod may), the spell blows there, not at the same spot in the overworld.
        ServerLevel nether = level.getServer().getLevel(Level.NETHER);
        BlockPos spot = new BlockPos(6036, 101, 20);
        level.setBlock(spot, Blocks.STONE.defaultBlockState(), 3);
        nether.setBlock(spot, Blocks.STONE.defaultBlockState(), 3);
        // Scheduled on the nether level directly, bypassing the ritual; the same position is stone
        // in both levels so that each side can be checked.
        ExplosionSpellManager.schedule(nether, UUID.randomUUID(), spot, spot.getCenter(), nether.getGameTime(), 1, 4f, 6f, 0f,
                true, false, false);
        host.tick(2);
        assertTrue(level.getBlockState(spot).is(Blocks.STONE), "the overworld is untouched");
        assertTrue(nether.getBlockState(spot).isAir());
    }

    @Test
    @Order(5)
    void rainRitualCallsRainAfterItsDelayAndCleansUpAfterTheCinematic() {
        // Clear weather first, so that the later isRaining check can only pass because of the
        // ritual.
        level.setWeatherParameters(12000, 0, false, false);
        RitualGhostInstance ghost = manifest("rain_ritual", 6048);
        caster.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        // The water bucket on pixel (0, 0) is clicked while sneaking, and the bucket comes back
        // empty as casting begins.
        caster.setShiftKeyDown(true);
        clickPixel(ghost, 0, 0);
        caster.setShiftKeyDown(false);
        assertTrue(caster.getMainHandItem().is(Items.BUCKET));
        assertTrue(ghost.casting);
        // After 180 + 139 ticks the water fill shows in the chalk but it is not yet raining; two
        // ticks later it rains without thunder.
        host.tick(180 + 139);
        assertTrue(chalk(ghost, 0x3FA9FF) > 0, "water fill");
        assertFalse(level.isRaining());
        host.tick(2);
        assertTrue(level.isRaining());
        assertFalse(level.isThundering());
        assertEquals(5999, level.save().getCompound("Level").getInt("rainTime"), "for the ritual's 6000 ticks");
        assertNotNull(RitualGhostManager.get(ghost.uniqueName), "the cinematic still runs");
        host.tick(80);
        assertCleanedUp(ghost, StoneAgeProgression.RAIN_RITUAL);
        // Resets to clear weather so that other tests start dry.
        level.setWeatherParameters(12000, 0, false, false);
    }

    @Test
    @Order(6)
    void bloodRitualRunsItsPhasesIntoDarknessAndOpensTheCopperAge() {
        RitualGhostInstance ghost = manifest("blood_ritual", 6072);
        assertNotNull(ghost, "the four Stone Age rituals unseal it");
        // Four blood bottles go on pixel (12, 12) and white chalk on (23, 23); the ritual holds
        // two placed items but does not start without a death.
        caster.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLOOD_BOTTLE.get(), 4));
        clickPixel(ghost, 12, 12);
        caster.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WHITE_CHALK.get()));
        clickPixel(ghost, 23, 23);
        assertEquals(2, ghost.placedItems.size());
        host.tick(5);
        assertFalse(ghost.casting, "waits for a sacrifice");
        // A mob killed 3.5 blocks south of the ritual serves as the sacrifice.
        Mob victim = Dummies.mob(6073.5, 101, 3.5);
        victim.hurt(victim.damageSources().generic(), 100);
        caster.clearReceivedMessages();
        host.tick(1);
        assertFalse(ghost.casting);
        // By now the caster's mana has been spent on earlier casts, so the ritual refuses with a
        // message ending in "/ 600".
        assertTrue(caster.getReceivedMessages().stream().anyMatch(m -> m.startsWith("Not enough mana: ") && m.endsWith(" / 600")));
        // Waits up to 200 × 20 = 4000 ticks for regenerated mana to let the ritual start.
        for (int i = 0; i < 200 && !ghost.casting; i++) {
            host.tick(20);
        }
        assertTrue(ghost.casting);
        List<String> phases = new ArrayList<>();
        Set<UUID> zones = new HashSet<>();
        boolean red = false;
        int spreadAt = -1, redAt = -1;
        // Runs until the ghost is gone, at most 1500 ticks, recording each phase name once per
        // change, the darkness zone of the finale, and the first ticks at which SPREAD and red
        // chalk appear.
        for (int i = 0; i < 1500 && RitualGhostManager.get(ghost.uniqueName) != null; i++) {
            host.tick(1);
            ClientBloodRitualRegistry.getAll().stream().filter(r -> r.ghostName.equals(ghost.uniqueName)).findFirst()
                    .ifPresent(r -> {
                        if (phases.isEmpty() || !phases.get(phases.size() - 1).equals(r.phase.name())) phases.add(r.phase.name());
                        if (r.phase.name().equals("FINALE")) zones.add(r.darknessZoneId);
                    });
            red |= chalk(ghost, 0xFF0000) > 0;
            spreadAt = spreadAt < 0 && phases.contains("SPREAD") ? i : spreadAt;
            redAt = redAt < 0 && red ? i : redAt;
        }
        assertEquals(List.of("POUR", "SPREAD", "FINALE", "CLEANUP"), phases);
        assertTrue(red, "the blood spread reddens the chalk");
        // The red chalk must appear on the tick right after SPREAD first shows.
        assertEquals(spreadAt + 1, redAt, "its first step shows at once in the level it was cast in, not the nether");
        assertEquals(1, zones.size());
        assertFalse(ClientDarknessZoneCache.getAll().containsKey(zones.iterator().next()), "J15: darkness faded and expired");
        assertTrue(ClientBloodRitualRegistry.getAll().stream().noneMatch(r -> r.ghostName.equals(ghost.uniqueName)));
        assertTrue(ClientProgressData.isCopperUnlocked());
        assertCleanedUp(ghost, StoneAgeProgression.BLOOD_RITUAL);
    }

    @Test
    @Order(7)
    void corpseDrainCondensesTheCorpsesManaToBottleAndAbsorb() {
        long day = level.getDayTime();
        // Morning time, so that the drain waits; the previous day time is restored in the finally
        // block.
        level.setDayTime(1000);
        RitualGhostInstance ghost = manifest("corpse_drain_ritual", 6060);
        assertNotNull(ghost, "Copper Age unlocked");
        caster.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Spawns a fresh corpse holding 500 mana near the caster, found within 2 blocks of
        // (6060.5, 3.5).
        host.runCommand(caster, "/nyxar corpse spawn fresh 500");
        CorpseEntity corpse = (CorpseEntity) entities(CorpseEntity.class, 6060.5, 3.5).get(0);
        // Sneak-interacting with an empty hand and then clicking pixel (23, 23) leaves this corpse
        // recorded as the ghost's placed corpse.
        caster.setShiftKeyDown(true);
        caster.interactWith(corpse);
        caster.setShiftKeyDown(false);
        clickPixel(ghost, 23, 23);
        assertEquals(corpse.getUUID(), ghost.placedCorpses.values().iterator().next());
        host.tick(5);
        assertFalse(ghost.casting, "waits for the night");
        level.setDayTime(13000);
        try {
            // With night set, no condensate exists after 240 ticks; after 2 more there is one
            // holding 80% of the corpse's mana.
            host.tick(1 + 100 + 139);
            assertTrue(entities(ManaCondensateEntity.class, 6060.5, 0.5).isEmpty());
            host.tick(2);
            ManaCondensateEntity condensate = (ManaCondensateEntity) entities(ManaCondensateEntity.class, 6060.5, 0.5).get(0);
            assertEquals(400, condensate.getAmount(), "80% of 500");
            assertEquals(0, corpse.getStoredMana());
            assertTrue(corpse.hasManaDrainedVisual());
            host.tick(80);
            assertCleanedUp(ghost, StoneAgeProgression.CORPSE_DRAIN_RITUAL);

            // J16: bottling, drinking and absorbing the condensate
            caster.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
            caster.interactWith(condensate);
            // Bottling takes 250 of the condensate's 400, leaving 150; drinking adds those 250 to
            // the caster and gives back a glass bottle.
            assertEquals(250, ManaBottleItem.getMana(caster.getMainHandItem()));
            assertEquals(150, condensate.getAmount());
            int mana = PlayerManaManager.get(caster).mana;
            assertEquals(InteractionResult.CONSUME, caster.useItem(InteractionHand.MAIN_HAND));
            assertEquals(mana + 250, PlayerManaManager.get(caster).mana);
            assertTrue(caster.getMainHandItem().is(Items.GLASS_BOTTLE));
            caster.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // Standing 1.5 blocks under the condensate with an empty hand absorbs the remaining
            // 150 within 4 ticks, so the total gain is at least 250 + 150 = 400.
            caster.moveTo(condensate.getX(), condensate.getY() - 1.5, condensate.getZ());
            host.tick(4);
            assertTrue(condensate.isRemoved());
            assertTrue(PlayerManaManager.get(caster).mana >= mana + 400);
        } finally {
            level.setDayTime(day);
        }
    }

    /**
     * Finds live entities of a type within 2 blocks of (x, z) on both axes, whatever their height.
     */
    static List<Entity> entities(Class<? extends Entity> type, double x, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (type.isInstance(e) && !e.isRemoved() && Math.abs(e.getX() - x) < 2 && Math.abs(e.getZ() - z) < 2) found.add(e);
        }
        return found;
    }

    @Test
    void bloodBottleCostsEightHealthAndKnifeDurability() {
        ServerPlayer p = host.login("i6bleeder", false);
        p.moveTo(6000.5, 101, 30.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE, 2));
        // A glass bottle alone does nothing; with the knife in the off hand, the first use fills a
        // bottle and a second use at once fails on the knife's cooldown.
        assertEquals(InteractionResult.PASS, p.useItem(InteractionHand.MAIN_HAND), "no knife in the off hand");
        ItemStack knife = new ItemStack(ModItems.KNIFE.get());
        p.setItemInHand(InteractionHand.OFF_HAND, knife);
        assertEquals(InteractionResult.SUCCESS, p.useItem(InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, p.useItem(InteractionHand.MAIN_HAND), "the knife's cooldown");
        // Health drops by 8, from 20 to 12, the knife takes 1 damage, one glass bottle stays and
        // one blood bottle is added.
        assertEquals(12f, p.getHealth());
        assertEquals(1, knife.getDamageValue());
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(ModItems.BLOOD_BOTTLE.get()) && s.getCount() == 1));
    }

    @Test
    void keepManaKeepsTheDeadPlayersManaOutOfTheCorpse() {
        var rule = level.getGameRules().getRule(ModGameRules.KEEP_MANA);
        try {
            // Runs the rule off, then on, with a new player at a different x each time so that the
            // two corpses don't mix.
            for (boolean keep : new boolean[] {false, true}) {
                rule.set(keep, level.getServer());
                ServerPlayer p = host.login("i6mortal_" + keep, false);
                double x = keep ? 6010.5 : 6020.5;
                p.moveTo(x, 101, 30.5);
                p.hurt(p.damageSources().generic(), 100);
                ServerPlayer back = p.respawn();
                // With the rule on, the respawned player keeps its 1000 mana and the corpse gets
                // none; with it off, the player respawns with 0 and the corpse holds 650.
                assertEquals(keep ? 1000 : 0, PlayerManaManager.get(back).mana);
                CorpseEntity corpse = (CorpseEntity) entities(CorpseEntity.class, x, 30.5).get(0);
                assertEquals(keep ? 0 : 650, corpse.getStoredMana());
            }
        } finally {
            // The rule is reset to off even if an assertion fails.
            rule.set(false, level.getServer());
        }
    }
}

/*
 * Checks, in a fixed order, how one ritual barrier raised around a warden treats walkers,
 * chargers, arrows, melee blows, explosions and its owner's breach key, and that it expires on
 * time. The single setup method casts the ritual the way a client does, waits until the barrier
 * exists, and stores the level, both players, the occupant mob and the barrier id in static fields
 * that every test reads. All tests share that one barrier, whose HP falls from test to test, so
 * the @Order values matter. Each HP check is taken against a value read in the same test, and the
 * expiry test has to run last because it ticks the barrier away.
 */
package com.FenraNo.nyxar.magic;

import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.BarrierRecord;
import com.FenraNo.nyxar.network.PacketMeleeBarrierHit;
import com.FenraNo.nyxar.network.PacketPlaceRitualGhost;
import com.FenraNo.nyxar.rituals.RitualGhostManager;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Issue 6, J14: the barrier a warden raised with the Barrier Ritual L0 (radius 5, 300 HP) around (6100.5, 101, 0.5),
 * with a mob inside from the start (an occupant), against walkers, arrows, blows and blasts from outside.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BarrierRulesTest {
    static StandInHost host;
    static ServerLevel level;
    static ServerPlayer warden;
    static ServerPlayer raider;
    static Mob occupant;
    /**
     * Id of the barrier owned by the warden, found once in raise() and read by every test through
     * hp() and BarrierData.get.
     */
    static UUID barrier;

    @BeforeAll
    static void raise() {
        host = NyxarTestHost.host();
        level = host.level();
        NyxarTestHost.floor(6100, 100, 0, 12);
        warden = NyxarTestHost.clientPlayer("i6warden");
        Minecraft.getInstance().setScreen(null);
        warden.moveTo(6100.5, 101, 0.5);
        // The occupant is spawned before the ritual, 2 blocks west of the centre, so it is already
        // inside the radius-5 shell when the shell rises.
        occupant = Dummies.mob(6098.5, 101, 0.5);
        PacketDistributor.sendToServer(new PacketPlaceRitualGhost("mk0_barrier_spell", new BlockPos(6100, 101, 0), 0));
        String ghost = RitualGhostManager.getOwnedGhosts(warden.getUUID()).get(0).uniqueName;
        host.runCommand(warden, "/nyxar ghost complete " + ghost);
        // 101 ticks is enough for the cast ritual to raise its barrier; the ritual test shows
        // nothing new after 99 ticks and the barrier present after 101.
        host.tick(101);
        // Picks the first barrier whose owner is the warden; orElseThrow fails the whole class in
        // setup if the ritual raised none.
        barrier = BarrierData.getAll().entrySet().stream().filter(e -> warden.getUUID().equals(e.getValue().owner))
                .map(Map.Entry::getKey).findFirst().orElseThrow();
        raider = host.login("i6raider", false);
    }

    /**
     * Reads the live server-side record, so each call reflects damage taken so far;
     * BarrierData.get returns null once the barrier is gone.
     */
    static float hp() {
        return BarrierData.get(barrier).currentHp;
    }

    /**
     * Horizontal distance from the barrier centre, with height ignored, for comparison with radius
     * 5; e.g. the raider at (6102.5, -1.5) is hypot(2, -2) ≈ 2.83 away.
     */
    static double fromCentre(Entity e) {
        return Math.hypot(e.getX() - 6100.5, e.getZ() - 0.5);
    }

    @Test
    @Order(1)
    void noOneCrossesTheShell_mobsChargingAtItDamageTheUnhitBarrier() {
        assertEquals(300f, hp());
        // Starts hypot(8, 3) ≈ 8.54 out; 20 steps of -0.3 would carry it 6 blocks to x 6102.5,
        // about 3.6 from the centre, so only the shell keeps it beyond 5.
        Mob walker = Dummies.mob(6108.5, 101, 3.5);
        Dummies.walk(walker, -0.3, 20);
        assertTrue(fromCentre(walker) > 5, "a walker is put back out at the sphere: " + walker.getX());
        Mob charger = Dummies.mob(6108.5, 101, 0.5);
        charger.setTarget(occupant);
        // Targeting the occupant, the charger is pushed 1.5 per tick for 12 ticks, 18 blocks,
        // enough to cross the whole sphere if nothing stopped it; the barrier may lose at most 2
        // HP for it.
        Dummies.walk(charger, -1.5, 12);
        assertTrue(fromCentre(charger) > 5, "a charger is stopped at the shell: " + charger.getX());
        assertTrue(hp() < 300f && hp() >= 298f, "its attempts hurt the barrier: " + hp());
        raider.moveTo(6102.5, 101, -1.5);
        host.tick(1);
        // Placed about 2.83 from the centre, one tick later the raider must stand exactly 5.6
        // away, outside the radius.
        assertEquals(5.6, fromCentre(raider), 1e-6, "a stranger inside is put out");
    }

    @Test
    @Order(2)
    void projectilesBounceOff() {
        Projectile arrow = Dummies.ARROW.create(level);
        arrow.setOwner(raider);
        // The arrow starts 8 blocks east of the centre and moves one block west per tick, so four
        // ticks would put it at x 6104.5, inside the shell.
        arrow.moveTo(6108.5, 102, 0.5);
        arrow.setDeltaMovement(-1, 0, 0);
        level.addFreshEntity(arrow);
        float before = hp();
        host.tick(4);
        assertTrue(arrow.getDeltaMovement().x > 0 && arrow.getX() > 6106, arrow.toString());
        // A bounced arrow costs the barrier exactly 1 HP.
        assertEquals(before - 1f, hp());
    }

    @Test
    @Order(3)
    void blowsAcrossTheShellAreStoppedAndHitsOnThoseInsideAbsorbed() {
        // At x 6107.5 the raider is 7 blocks out while the occupant is inside, so this blow
        // crosses the shell.
        raider.moveTo(6107.5, 101, 0.5);
        float before = hp();
        raider.attack(occupant);
        assertEquals(20f, occupant.getHealth());
        // The blocked melee blow costs 1.5 HP and leaves the occupant at full health.
        assertEquals(before - 1.5f, hp());
        Mob outsider = Dummies.mob(6107.5, 101, 3.5);
        // A 6-point hit on the occupant from a mob outside is absorbed whole: the barrier ends 1.5
        // + 6 = 7.5 below its starting value.
        occupant.hurt(occupant.damageSources().mobAttack(outsider), 6);
        assertEquals(20f, occupant.getHealth());
        assertEquals(before - 7.5f, hp());
        occupant.hurt(occupant.damageSources().playerAttack(warden), 6);
        // The warden stands inside, so its 6-point hit lands: 20 − 6 = 14.
        assertEquals(14f, occupant.getHealth(), "a blow from inside is not absorbed");

        // A small second barrier, used only to test melee hit packets, removed at the end so that
        // later tests see only the main one.
        UUID c = BarrierData.spawn(level, 6100.5, 101, 7.5, 1.5f, null, 10, 200);
        // Three packets sent without a tick between them leave the barrier at 8, while one more
        // packet after 5 ticks takes another 2, so the burst counted as one hit.
        for (int i = 0; i < 3; i++) PacketDistributor.sendToServer(new PacketMeleeBarrierHit(c, 6100.5, 101, 6));
        assertEquals(8f, BarrierData.get(c).currentHp, "swings land no faster than the attack recharges");
        host.tick(5);
        PacketDistributor.sendToServer(new PacketMeleeBarrierHit(c, 6100.5, 101, 6));
        assertEquals(6f, BarrierData.get(c).currentHp);
        BarrierData.remove(level, c);
    }

    @Test
    @Order(4)
    void explosionsDoNotReachAcross_evenWhenTheyBreakTwoBarriers() {
        // The inside block is 4 from the centre and the outside one 8; the blast at x 6106.5 lies
        // outside the shell, 2.5 blocks from the first and 1.5 from the second.
        BlockPos inside = new BlockPos(6104, 101, 0);
        BlockPos outside = new BlockPos(6108, 101, 0);
        level.setBlock(inside, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(outside, Blocks.STONE.defaultBlockState(), 3);
        float before = hp();
        level.explode(null, 6106.5, 101, 0.5, 3, Level.ExplosionInteraction.TNT);
        assertTrue(level.getBlockState(inside).is(Blocks.STONE));
        assertTrue(level.getBlockState(outside).isAir());
        // The absorbed blast costs exactly 15 HP.
        assertEquals(before - 15f, hp());

        // BarrierData.spawn as the Barrier effect calls it: two weak barriers one blast destroys
        UUID a = BarrierData.spawn(level, 6094.5, 101, 10.5, 1.5f, null, 10, 200);
        UUID b = BarrierData.spawn(level, 6098.5, 101, 10.5, 1.5f, null, 10, 200);
        // The blast sits exactly 2 blocks from each of the two barriers; both records must be gone
        // afterwards.
        level.explode(null, 6096.5, 101, 10.5, 2, Level.ExplosionInteraction.TNT);
        assertNull(BarrierData.get(a));
        assertNull(BarrierData.get(b));
    }

    @Test
    @Order(5)
    void theOwnerHoldingBOpensABreach() {
        // Yaw 90 faces west (−x), toward the outsider 7 blocks west of the centre.
        warden.setYRot(90);
        Mob outsider = Dummies.mob(6093.5, 101, 0.5);
        warden.attack(outsider);
        assertEquals(20f, outsider.getHealth(), "the owner's blow stops at a closed shell");
        // While the breach is closed, 12 steps of −0.3 (3.6 blocks) still leave the occupant under
        // 4.5 from the centre.
        Dummies.walk(occupant, -0.3, 12);
        assertTrue(fromCentre(occupant) < 4.5, "the occupant stays in: " + occupant.getX());
        long window = Minecraft.getInstance().getWindow().getWindow();
        // Presses B through the client keyboard handler; the finally block releases it even if an
        // assertion fails, so the key is not left held for later tests.
        Minecraft.getInstance().keyboardHandler.keyPress(window, GLFW.GLFW_KEY_B, 0, GLFW.GLFW_PRESS, 0);
        try {
            host.tick(1);
            assertTrue(BarrierData.get(barrier).isBreachActive(level.getGameTime()));
            warden.attack(outsider);
            assertTrue(outsider.getHealth() < 20f);
            Dummies.walk(occupant, -0.3, 12);
            // With the breach open, the same walk carries the occupant past 5.6, out of the
            // sphere.
            assertTrue(fromCentre(occupant) > 5.6, "out through the breach: " + occupant.getX());
        } finally {
            Minecraft.getInstance().keyboardHandler.keyPress(window, GLFW.GLFW_KEY_B, 0, GLFW.GLFW_RELEASE, 0);
        }
        host.tick(1);
        // One tick after the release, the breach is closed again.
        assertFalse(BarrierData.get(barrier).isBreachActive(level.getGameTime()));
    }

    @Test
    @Order(6)
    void theBarrierExpires() {
        BarrierRecord rec = BarrierData.get(barrier);
        // A lifetime of 9600 ticks, as in the ritual test's check.
        assertEquals(9600, rec.expireTick - rec.spawnTick);
        // Ticks up to exactly expireTick; at that point the client cache must still list the
        // barrier, and it disappears on the server and the client only one tick later.
        host.tick((int) (rec.expireTick - level.getGameTime()));
        assertTrue(ClientBarrierCache.getAll().containsKey(barrier));
        host.tick(1);
        assertNull(BarrierData.get(barrier));
        assertFalse(ClientBarrierCache.getAll().containsKey(barrier));
    }
}

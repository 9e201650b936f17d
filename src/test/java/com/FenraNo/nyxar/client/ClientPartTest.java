/*
 * Drives the mod's client side end to end through a shared test host: each test logs in a client
 * player, places ritual ghosts by sending the placement packet and completing them by command,
 * then advances the game one tick at a time with a rendered frame after each tick. Checks read the
 * drawn images, texts and items of those frames, plus the camera, the open screen and the client
 * caches. Keys and mouse moves go through the client's own input handlers, so bindings and screens
 * react as in play. The host is set up once before all tests, and each test works near its own x
 * coordinate.
 */
package com.FenraNo.nyxar.client;

import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.client.data.ClientExplosionSpellRegistry;
import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.BarrierRecord;
import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.client.CorpseRenderer;
import com.FenraNo.nyxar.corpse.client.CorpseScreen;
import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.FenraNo.nyxar.corpse.coffin.client.CoffinRenderer;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.network.PacketPlaceRitualGhost;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** Issue 8: the client part run by the host's client events (J32); the mixins (J33) only compile and are listed. */
class ClientPartTest {
    /**
     * Shared by every test; assigned in start before any test runs.
     */
    static StandInHost host;
    /**
     * The single client instance, read for frames, the camera, screens and input.
     */
    static final Minecraft mc = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        host = NyxarTestHost.host();
        NyxarTestHost.floor(8020, 100, 0, 30);
    }

    // The book's MANIFEST (the client's placement packet) at x, then its chalk drawn.
    static RitualGhostInstance manifest(ServerPlayer caster, String ritual, int x) {
        // The caster stands at the block centre three blocks south of the ghost's origin at z 0
        // before the packet is sent.
        caster.moveTo(x + 0.5, 101, 3.5);
        PacketDistributor.sendToServer(new PacketPlaceRitualGhost(ritual, new BlockPos(x, 101, 0), 0));
        // The server should now own a ghost of this ritual for the caster; orElseThrow fails the
        // calling test if none was placed, and findFirst takes the first if several match.
        RitualGhostInstance ghost = RitualGhostManager.getOwnedGhosts(caster.getUUID()).stream()
                .filter(g -> g.template.id.equals(ritual)).findFirst().orElseThrow();
        // The command must report a positive count, so a failed completion stops the calling test
        // here.
        assertTrue(host.runCommand(caster, "/nyxar ghost complete " + ghost.uniqueName) > 0);
        return ghost;
    }

    // Ticks the game and draws a frame after each tick; returns the last frame.
    static GuiGraphics play(int ticks) {
        // With zero ticks no frame is drawn and null is returned.
        GuiGraphics frame = null;
        for (int i = 0; i < ticks; i++) {
            host.tick(1);
            frame = mc.renderFrame(0.5f);
        }
        return frame;
    }

    /**
     * Scancode and modifiers are 0; callers send a press and later a release, so a held key stays
     * down between calls.
     */
    static void key(int key, boolean down) {
        mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    static List<GuiGraphics.DrawnImage> images(GuiGraphics frame, String texture) {
        // Only the path is compared, so a texture with that path in any namespace matches.
        return frame.images.stream().filter(i -> i.texture().getPath().equals(texture)).toList();
    }

    static boolean mine() {
        // The x bound counts only spells placed out here near x 8000, ignoring any others in the
        // registry.
        return ClientExplosionSpellRegistry.getAll().stream().anyMatch(s -> s.origin.getX() > 7000);
    }

    @Test
    void worldFramesDrawTheRitualVisualsAndTheBlastShakesTheCamera() {
        ServerPlayer viewer = NyxarTestHost.clientPlayer("i8viewer");
        RitualGhostInstance ghost = manifest(viewer, "explosion_spell", 8000);
        viewer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GUNPOWDER));
        // One block east and south of the origin and one below it, on the floor; the item is used
        // on its top face.
        BlockPos gunpowder = ghost.origin.offset(1, -1, 1);
        viewer.useItemOn(gunpowder, Direction.UP, new Vec3(gunpowder.getX() + 7.5 / 16, 101, gunpowder.getZ() + 7.5 / 16));
        // Moved 14 blocks south and facing yaw 180, north, so the camera looks back at the ritual.
        viewer.moveTo(8000.5, 101, 14.5);
        viewer.setYRot(180);

        // The timings add up: at 70 ticks the fuse burns without a blast, by 85 the blast has
        // come, and by 145 both the spell and the shake are gone.
        play(70);
        assertTrue(mine(), "the spell is on its fuse");
        assertEquals(180f, mc.gameRenderer.getMainCamera().getYRot(), "no shake yet");
        play(15);
        assertNotEquals(180f, mc.gameRenderer.getMainCamera().getYRot(), "the blast shakes the camera");
        play(60);
        assertFalse(mine(), "the renderer drops the spent spell");
        assertEquals(180f, mc.gameRenderer.getMainCamera().getYRot(), "the shake has passed");
    }

    @Test
    void manaHudShowsThePlayersManaAndHidesWhenFull() {
        ServerPlayer caster = NyxarTestHost.clientPlayer("i8hud");
        // 81 ticks with full, unchanged mana must leave the frame texture undrawn.
        assertTrue(images(play(81), "textures/gui/mana_frame.png").isEmpty(), "full and unchanged: hidden");

        manifest(caster, "heal_spell", 8012);
        GuiGraphics frame = play(2);
        GuiGraphics.DrawnImage bar = images(frame, "textures/gui/mana_frame.png").get(0);
        GuiGraphics.DrawnImage fill = images(frame, "textures/gui/mana_bar.png").get(0);
        // Worked: 351 × 0.9 × 0.68 = 214.8, so the fill is 215 units wide, give or take 1.
        assertEquals(Math.round(351 * 0.9f * 0.68f), fill.width(), 1, "900 of 1000 mana");
        // The bar's midpoint must sit at half the scaled window width, within 1.
        assertEquals(mc.getWindow().getGuiScaledWidth() / 2, bar.x() + bar.width() / 2, 1, "centred");
    }

    @Test
    void corpseScreenListsTheDeadPlayersItemsAndTheirManaFromTheCorpseMenu() {
        ServerPlayer looter = NyxarTestHost.clientPlayer("i8looter");
        ServerPlayer victim = host.login("i8victim", false);
        victim.moveTo(8030.5, 101, 5.5);
        victim.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GUNPOWDER));
        victim.getInventory().add(new ItemStack(Items.STICK, 7));
        // 100 damage kills the victim, leaving a corpse where it stood.
        victim.hurt(victim.level().damageSources().generic(), 100f);
        // Respawning yields a new player object, which later carries the coffin.
        ServerPlayer bearer = victim.respawn();
        CorpseEntity corpse = host.level().getEntitiesOfClass(CorpseEntity.class, new AABB(8029, 100, 4, 8032, 103, 7)).get(0);
        looter.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.COFFIN.get()));
        looter.useItemOn(new BlockPos(8030, 100, 9), Direction.UP);
        CoffinEntity coffin = host.level().getEntitiesOfClass(CoffinEntity.class, new AABB(8026, 100, 6, 8035, 103, 13)).get(0);
        assertInstanceOf(CorpseRenderer.class, mc.getEntityRenderDispatcher().getRenderer(corpse));
        assertInstanceOf(CoffinRenderer.class, mc.getEntityRenderDispatcher().getRenderer(coffin));
        bearer.moveTo(8030.5, 101, 11.5);
        // Sneaking while interacting picks the coffin up instead of opening it.
        bearer.setShiftKeyDown(true);
        bearer.interactWith(coffin);
        assertTrue(coffin.isCarriedBy(bearer), "drawn on its bearer's back in the frames below");

        looter.moveTo(8030.5, 101, 3.5);
        // Interacting as the looter opens the corpse screen on the client.
        looter.interactWith(corpse);
        CorpseScreen screen = assertInstanceOf(CorpseScreen.class, mc.screen);
        GuiGraphics frame = mc.renderFrame(0f);
        assertTrue(frame.texts.stream().anyMatch(t -> t.text().equals("i8victim's Corpse")));
        Set<String> shown = new HashSet<>();
        frame.items.forEach(i -> shown.add(i.stack().getItem() + " x" + i.stack().getCount()));
        assertTrue(shown.containsAll(List.of(Items.GUNPOWDER + " x1", Items.STICK + " x7")), shown.toString());
        GuiGraphics.DrawnImage bar = images(frame, "textures/gui/mana_frame.png").getLast(); // over the HUD's
        // Equality with the chosen bar must occur once, so the corpse panel's bar is not drawn
        // twice.
        assertEquals(1, images(frame, "textures/gui/mana_frame.png").stream().filter(bar::equals).count(),
                "the background (panel and bar) is drawn once a frame");
        // GUI units are multiplied by 3 for the window's cursor space, hovering 5 units inside the
        // bar's corner so its tooltip shows.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), (bar.x() + 5) * 3, (bar.y() + 5) * 3);
        assertTrue(mc.renderFrame(0f).texts.stream().anyMatch(t -> t.text().equals(corpse.getStoredMana() + " / "
                + corpse.getMaxStoredMana() + " mana")));
        // A full press and release of Escape must close the screen.
        key(GLFW.GLFW_KEY_ESCAPE, true);
        key(GLFW.GLFW_KEY_ESCAPE, false);
        assertNull(mc.screen, screen + " closed");

        host.logout(bearer);
    }

    @Test
    void holdingBreachKeyOpensTheOwnersBarrierOnlyWhileHeld() {
        ServerPlayer owner = NyxarTestHost.clientPlayer("i8owner");
        // A snapshot of existing barriers, so the new one can be told apart.
        Set<UUID> before = new HashSet<>(BarrierData.getAll().keySet());
        manifest(owner, "mk0_barrier_spell", 8040);
        // 101 ticks let the completed ritual raise the barrier and sync it to the client.
        play(101);
        UUID id = BarrierData.getAll().keySet().stream().filter(k -> !before.contains(k)).findFirst().orElseThrow();
        BarrierRecord barrier = BarrierData.get(id);
        assertNotNull(ClientBarrierCache.getAll().get(id), "the dome is drawn from the client's cache");
        // The owner stands inside the dome near its origin.
        owner.moveTo(8040.5, 101, 0.5);

        key(GLFW.GLFW_KEY_B, true);
        // One tick after the press, the breach must already be open on the server.
        play(1);
        assertTrue(barrier.isBreachActive(host.level().getGameTime()), "held: breached");
        play(6);
        assertTrue(barrier.isBreachActive(host.level().getGameTime()), "still held: kept open");
        key(GLFW.GLFW_KEY_B, false);
        // One tick after release, the breach must have closed.
        play(1);
        assertFalse(barrier.isBreachActive(host.level().getGameTime()), "released: closed");

        // A second client player stands on the same spot; the same key press must leave the
        // barrier shut.
        ServerPlayer stranger = NyxarTestHost.clientPlayer("i8stranger");
        stranger.moveTo(8040.5, 101, 0.5);
        key(GLFW.GLFW_KEY_B, true);
        play(1);
        key(GLFW.GLFW_KEY_B, false);
        play(1);
        assertFalse(barrier.isBreachActive(host.level().getGameTime()), "only the owner breaches");
    }
}

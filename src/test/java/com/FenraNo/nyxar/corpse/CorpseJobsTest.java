/*
 * Drives corpses, coffins, graves and driftwood through the shared test host with simulated
 * players, each test in its own area of the level. Helpers find entities in a cube around a point,
 * sum dropped or held items, read a player's last chat line, spawn corpses by command, press Q
 * through the client keyboard, aim players and fill block boxes. Render helpers run one entity
 * render into a recording buffer source, counting vertices per render type or finding the lowest
 * vertex. host().tick advances game time, which drives corpse ageing, and the level persists
 * across tests.
 */
package com.FenraNo.nyxar.corpse;

import static com.FenraNo.nyxar.NyxarTestHost.clientPlayer;
import static com.FenraNo.nyxar.NyxarTestHost.floor;
import static com.FenraNo.nyxar.NyxarTestHost.host;
import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.corpse.burial.BurialBlocks;
import com.FenraNo.nyxar.corpse.client.CorpseScreen;
import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.FenraNo.nyxar.corpse.coffin.wood.CoffinPart;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlock;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlocks;
import com.FenraNo.nyxar.corpse.crystal.ManaCrystalGrowthEntity;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.menu.CorpseMenu;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Issue 7: corpses, coffins, burial, crystals and driftwood (J20-J27), played by players at x 7000-7060. */
class CorpseJobsTest {

    static <T extends Entity> List<T> near(Class<T> type, double x, double y, double z, double r) {
        // The box is a cube of half-width r centred on the point. For example, r 0.1 picks out a
        // corpse spawned at the player's feet.
        return host().level().getEntitiesOfClass(type, new AABB(x - r, y - r, z - r, x + r, y + r, z + r));
    }

    static int dropped(Item item, double x, double y, double z, double r) {
        // Counts from all matching item entities are summed, so two entities of 3 each give 6.
        return near(ItemEntity.class, x, y, z, r).stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    static int held(ServerPlayer p, Item item) {
        int n = 0;
        // Walks every container slot, armor and offhand included, so items held in the off hand
        // are counted too.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    static String said(ServerPlayer p) {
        List<String> m = p.getReceivedMessages();
        // Returns an empty string when nothing was received, so a message check fails on the text
        // rather than on an index.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    static CorpseEntity spawnCorpse(ServerPlayer p, String args) {
        // The command must report 1. Arguments carry their own leading space: " fresh 650" gives
        // "/nyxar corpse spawn fresh 650", and "" spawns with defaults.
        assertEquals(1, host().runCommand(p, "/nyxar corpse spawn" + args));
        // The corpse appears at the player's position. Tests move the player between spawns, so
        // the first match within 0.1 is the new corpse.
        return near(CorpseEntity.class, p.getX(), p.getY(), p.getZ(), 0.1).get(0);
    }

    static void pressQ() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);                                                 // no screen open: the key is the game's
        // The tick between press and release lets the client act on the held key, and the tick
        // after the release lets the result be handled.
        mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), GLFW.GLFW_KEY_Q, 0, GLFW.GLFW_PRESS, 0);
        host().tick(1);
        mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), GLFW.GLFW_KEY_Q, 0, GLFW.GLFW_RELEASE, 0);
        host().tick(1);
    }

    static void hold(ServerPlayer p, ItemStack main, ItemStack off) {
        p.setItemInHand(InteractionHand.MAIN_HAND, main);
        p.setItemInHand(InteractionHand.OFF_HAND, off);
    }

    static void aim(ServerPlayer p, Vec3 target) {
        Vec3 d = target.subtract(p.getEyePosition());
        // Yaw 0 faces +z, so atan2(-dx, dz) gives the yaw: a target due east (dx > 0, dz = 0)
        // yields -90. Pitch is negative when looking up, so a target straight above gives -90.
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) -Math.toDegrees(Math.asin(d.y / d.length())));
    }

    static void fill(int x0, int y0, int z0, int x1, int y1, int z1, net.minecraft.world.level.block.Block block) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                // Bounds are inclusive on every axis, and flag 3 updates neighbours and sends the
                // change to clients. For example, 7030..7031 by 61..63 by 100 sets six blocks.
                for (int z = z0; z <= z1; z++) host().level().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
            }
        }
    }

    // J20 + J21: death leaves the corpse (death level, items, 65% mana, no drops); its menu is take-only and taking all loots it.
    @Test
    void deathLeavesACorpseWhoseTakeOnlyMenuIsLootedEmpty() {
        ServerPlayer p = clientPlayer("I7Dead");
        floor(7000, 64, 0, 3);
        p.teleportTo(7000.5, 65, 0.5);
        p.getInventory().setItem(0, new ItemStack(Items.DIRT, 5));
        p.getInventory().offhand.set(0, new ItemStack(Items.STICK, 2));
        // 1000 generic damage kills whatever the health is.
        p.hurt(p.damageSources().generic(), 1000);
        // No item entities within six blocks means the inventory was not dropped.
        assertEquals(0, near(ItemEntity.class, 7000.5, 65, 0.5, 6).size(), "the drops were cleared");
        // Respawning gives a new player object, and every later action uses it.
        ServerPlayer fresh = p.respawn();

        CorpseEntity corpse = near(CorpseEntity.class, 7000.5, 65, 0.5, 1).get(0);
        assertSame(host().level(), corpse.level());
        // Position 7000.5, 65, 0.5 floors to block 7000, 65, 0.
        assertEquals(new BlockPos(7000, 65, 0), corpse.blockPosition());
        assertEquals("I7Dead", corpse.getOwnerName());
        assertEquals(650, corpse.getStoredMana());
        // The corpse inventory uses the player's slot indices: hotbar slot 0 holds the dirt and
        // index 40 the offhand stick.
        assertEquals(5, corpse.getCorpseInventory().getItem(0).getCount());
        assertTrue(corpse.getCorpseInventory().getItem(40).is(Items.STICK));

        fresh.teleportTo(7002.5, 65, 0.5);
        fresh.interactWith(corpse);
        CorpseMenu menu = assertInstanceOf(CorpseMenu.class, fresh.containerMenu);
        // The 41 corpse slots come first, then the viewer's 36 inventory slots.
        assertEquals(41 + 36, menu.slots.size());
        // The client-side menu resolves the same corpse object the server holds.
        assertSame(corpse, ((CorpseMenu) fresh.clientContainerMenu).getCorpse());
        assertInstanceOf(CorpseScreen.class, Minecraft.getInstance().screen);

        menu.clicked(27, 0, ClickType.QUICK_MOVE, fresh);                  // the dead player's hotbar slot 0
        assertEquals(5, held(fresh, Items.DIRT));
        // The stick is still inside, so the corpse is not yet marked Looted.
        assertFalse(corpse.saveWithoutId(new CompoundTag()).getBoolean("Looted"));
        // The viewer's slots start at 41, main inventory 27 then hotbar 9, so the last hotbar slot
        // is 41 + 27 + 8 = 76.
        int ownDirt = 41 + 27 + 8;                                          // shift-click fills the viewer's last hotbar slot
        assertTrue(menu.getSlot(ownDirt).getItem().is(Items.DIRT));
        // Picks the dirt up onto the cursor to try putting it back.
        menu.clicked(ownDirt, 0, ClickType.PICKUP, fresh);
        menu.clicked(27, 0, ClickType.PICKUP, fresh);                      // putting it back is refused
        assertTrue(corpse.getCorpseInventory().getItem(0).isEmpty());
        // The refused stack stays on the cursor, all 5.
        assertEquals(5, menu.getCarried().getCount());
        // Puts the carried dirt back into the viewer's own slot.
        menu.clicked(ownDirt, 0, ClickType.PICKUP, fresh);
        menu.clicked(40, 0, ClickType.QUICK_MOVE, fresh);                  // the offhand
        assertEquals(2, held(fresh, Items.STICK));
        // Looted turns true only once both stacks have been taken.
        assertTrue(corpse.saveWithoutId(new CompoundTag()).getBoolean("Looted"));
        fresh.closeContainer();
        // Closes the client screen so later steps start with no screen open.
        Minecraft.getInstance().setScreen(null);

        fresh.hurt(fresh.damageSources().generic(), 1000);                 // dies again; the server restarts before the respawn
        // The server stops and starts again from what stop returns, with the dead player not yet
        // respawned.
        host().startServer(host().stop());
        clientPlayer("I7Dead").respawn();
        // The new corpse lies where the second death happened, at 7002.5.
        CorpseEntity kept = near(CorpseEntity.class, 7002.5, 65, 0.5, 1).get(0);
        // The dirt sat in the viewer's last hotbar slot, so the new corpse holds the 5 dirt at
        // index 8.
        assertEquals(5, kept.getCorpseInventory().getItem(8).getCount(), "the corpse waited with the dead player's data");
    }

    // J22: sneak + empty hands lifts a corpse, it follows; Q, a slot change, death and logout put it down; full hands refuse.
    @Test
    void aCarriedCorpseFollowsAndIsPutDownByQSlotChangeDeathAndLogout() {
        ServerPlayer p = clientPlayer("I7Carrier");
        floor(7000, 64, 20, 5);
        p.teleportTo(7000.5, 65, 20.5);
        CorpseEntity corpse = spawnCorpse(p, "");
        // Sneaking stays on for every later interaction in this test.
        p.setShiftKeyDown(true);
        hold(p, new ItemStack(Items.STICK), ItemStack.EMPTY);
        p.interactWith(corpse);
        // A stick in the main hand is enough to refuse the lift.
        assertEquals("Your hands must be empty to carry a corpse.", said(p));
        assertFalse(corpse.isCarried());

        hold(p, ItemStack.EMPTY, ItemStack.EMPTY);
        p.interactWith(corpse);
        assertTrue(corpse.isCarriedBy(p));
        p.teleportTo(7003.5, 65, 22.5);
        // One tick moves the carried corpse exactly onto the player's new position.
        host().tick(1);
        assertEquals(new Vec3(7003.5, 65, 22.5), corpse.position());
        pressQ();                                                          // PacketDropCarriedCorpse
        assertFalse(corpse.isCarried());
        // Once put down, the corpse is visible again.
        assertFalse(corpse.isInvisible());

        p.interactWith(corpse);
        p.getInventory().selected = 4;
        // The tick lets the server see the changed hotbar selection.
        host().tick(1);
        assertFalse(corpse.isCarried(), "a slot change drops it");

        p.interactWith(corpse);
        assertTrue(corpse.isCarried());
        // This player is never respawned; a second player takes over below.
        p.hurt(p.damageSources().generic(), 1000);
        host().tick(1);
        assertFalse(corpse.isCarried(), "death drops it");

        ServerPlayer q = clientPlayer("I7Carrier2");
        // The second player stands on the corpse's spot, so the lift is in reach.
        q.teleportTo(corpse.getX(), 65, corpse.getZ());
        q.setShiftKeyDown(true);
        q.interactWith(corpse);
        assertTrue(corpse.isCarriedBy(q));
        host().logout(q);
        assertFalse(corpse.isCarried(), "logout drops it");
    }

    // J23: fresh -> sinking -> buried -> bones -> crystallized over game time; a buried corpse needs a shovel to dig out,
    // which stands it back on the ground it sank into.
    @Test
    void aCorpseAgesThroughItsStagesAndIsDugOutWithAShovel() {
        ServerPlayer p = clientPlayer("I7Ager");
        floor(7000, 64, 40, 6);
        p.teleportTo(7000.5, 65, 40.5);
        // The arguments set the stage and stored mana, here fresh with 650.
        CorpseEntity corpse = spawnCorpse(p, " fresh 650");
        p.teleportTo(7003.5, 65, 40.5);
        CorpseEntity second = spawnCorpse(p, " fresh 300");
        p.teleportTo(7001.5, 65, 40.5);
        // Game time so far: 6002 ticks, then 12004 after the next call.
        host().tick(6002);
        assertEquals(CorpseStage.SINKING, corpse.getStage());
        host().tick(6002);
        assertEquals(CorpseStage.BURIED, corpse.getStage());
        // A buried corpse sits 0.92 below the ground at 65.
        assertEquals(65 - 0.92, corpse.getY(), 1e-3);

        hold(p, new ItemStack(Items.IRON_SHOVEL), ItemStack.EMPTY);
        // The second corpse has aged alongside and is buried too. Digging it out resets it to
        // fresh, keeps its 300 mana and stands it back at 65.
        p.interactWith(second);                                            // dug out before the bones: back to fresh
        assertEquals("You dug out the corpse.", said(p));
        assertEquals(CorpseStage.FRESH, second.getStage());
        assertEquals(300, second.getStoredMana());
        assertEquals(65, second.getY(), 1e-6);
        // The first corpse is now 48006 ticks old: bones, with its mana down to 0.
        host().tick(36002);
        assertEquals(CorpseStage.BONES, corpse.getStage());
        assertEquals(0, corpse.getStoredMana());
        // The second corpse was dug out at 12004, and 84008 ticks have passed since; it has sunk
        // again and reached bones.
        host().tick(48006);                                                // the second sinks again from the ground, to bones
        assertEquals(CorpseStage.BONES, second.getStage());
        assertEquals(65 - 0.92, second.getY(), 1e-3);
        p.interactWith(second);
        assertEquals("You dug out the bones.", said(p));
        assertEquals(65, second.getY(), 1e-6);
        // The first corpse is now 120010 ticks old: crystallized, with three growths around it.
        host().tick(23998);
        assertEquals(CorpseStage.CRYSTALLIZED, corpse.getStage());
        assertEquals(3, near(ManaCrystalGrowthEntity.class, 7000.5, 65, 40.5, 6).size());

        // A pickaxe is refused on a buried corpse with a hint to use a shovel.
        hold(p, new ItemStack(Items.IRON_PICKAXE), ItemStack.EMPTY);
        p.interactWith(corpse);
        assertEquals("This corpse is buried. Dig it out with a shovel.", said(p));
        hold(p, new ItemStack(Items.IRON_SHOVEL), ItemStack.EMPTY);
        p.interactWith(corpse);
        assertEquals("You dug out the crystallized remains.", said(p));
        // Digging out leaves the crystallized corpse out of the buried state, back at 65.
        assertFalse(corpse.isBuriedState());
        assertEquals(65, corpse.getY(), 1e-6);
    }

    // J24: a pickaxe breaks the growths and chips the three attached crystals (aimed at), each dropping mana_crystal.
    @Test
    void aPickaxeHarvestsGrowthsAndAttachedCrystalsIntoManaCrystals() {
        ServerPlayer p = clientPlayer("I7Miner");
        floor(7000, 64, 60, 6);
        p.teleportTo(7000.5, 65, 60.5);
        // Spawning straight into the crystallized stage also creates its three growths.
        CorpseEntity corpse = spawnCorpse(p, " crystallized 650");
        List<ManaCrystalGrowthEntity> growths = near(ManaCrystalGrowthEntity.class, 7000.5, 65, 60.5, 6);
        assertEquals(3, growths.size());
        p.teleportTo(7002.5, 65, 60.5);

        hold(p, ItemStack.EMPTY, ItemStack.EMPTY);
        // An empty hand cannot break a growth, only gets the hint.
        p.interactWith(growths.get(0));
        assertEquals("Break the crystal growth with a pickaxe.", said(p));
        hold(p, new ItemStack(Items.IRON_PICKAXE), ItemStack.EMPTY);
        for (ManaCrystalGrowthEntity growth : growths) {
            p.attack(growth);
            assertTrue(growth.isRemoved());
        }
        // Each broken growth costs the pickaxe one durability: three in all.
        assertEquals(3, p.getMainHandItem().getDamageValue());

        // Pitch -90 looks straight up, so no crystal is under the aim.
        p.setXRot(-90);                                                    // looking at the sky
        p.interactWith(corpse);
        assertEquals("Aim at a mana crystal.", said(p));
        String shards = "entity_translucent[nyxar:textures/block/mana_crystal.png]";
        // whole is the shard vertex count with all three crystals still attached.
        int whole = drawn(corpse).get(shards);                             // J32: a shard drawn for each attached crystal
        hold(p, ItemStack.EMPTY, ItemStack.EMPTY);
        p.setShiftKeyDown(true);
        p.interactWith(corpse);
        // The lowest shard vertex must be more than 0.85 blocks above the feet while the corpse is
        // carried.
        assertTrue(lowest(corpse, shards) > 0.85F, "carried, the crystals stay on the body in the arms: " + lowest(corpse, shards));
        // Puts the corpse down before harvesting.
        pressQ();
        p.setShiftKeyDown(false);
        hold(p, new ItemStack(Items.IRON_PICKAXE), ItemStack.EMPTY);
        for (int i = 0; i < 3; i++) {
            int next = 0;
            while (corpse.isCrystalNodeHarvested(next)) next++;
            aim(p, corpse.getCrystalNodeWorldPos(next));
            p.useItem(InteractionHand.MAIN_HAND);                          // right-click with the pickaxe
            // Each harvest removes a third of the shard vertices. With whole 36 this gives 24, 12
            // and then 0; getOrDefault covers the render type no longer being requested.
            assertEquals(whole * (2 - i) / 3, drawn(corpse).getOrDefault(shards, 0));
        }
        assertEquals(CorpseStage.DEPLETED, corpse.getStage());
        assertEquals("The crystallized remains are depleted.", said(p));
        // One more use after the corpse is depleted. The six are summed over all crystal item
        // entities within six blocks.
        p.useItem(InteractionHand.MAIN_HAND);
        assertEquals(6, dropped(ModItems.MANA_CRYSTAL.get(), 7000.5, 65, 60.5, 6));
    }

    // The render types (by name) that the entity's renderer asks for in one frame, with the vertices given to each.
    static Map<String, Integer> drawn(Entity entity) {
        Map<String, Integer> vertices = new HashMap<>();
        MultiBufferSource recorder = type -> {
            // putIfAbsent records a render type even if it gets no vertices, so it shows with 0.
            vertices.putIfAbsent(type.toString(), 0);
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    // Every vertex adds one to its render type's count.
                    vertices.merge(type.toString(), 1, Integer::sum);
                    return this;
                }
            };
        };
        frame(entity, recorder);
        return vertices;
    }

    // The lowest height above the entity's feet of the vertices given to a render type (by name) in one frame.
    static float lowest(Entity entity, String type) {
        // A one-element array lets the lambda update the minimum. It stays at MAX_VALUE if the
        // type gets no vertex.
        float[] low = {Float.MAX_VALUE};
        frame(entity, t -> new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                // The pose matrix places the vertex in render space. Since frame draws at origin
                // 0,0,0, its y is the height above the feet.
                if (t.toString().equals(type)) low[0] = Math.min(low[0], pose.transformPosition(x, y, z, new Vector3f()).y);
                return this;
            }
        });
        return low[0];
    }

    static void frame(Entity entity, MultiBufferSource buffers) {
        // Renders at the origin with the entity's own yaw, partial tick 1 and full light 15,15.
        Minecraft.getInstance().getEntityRenderDispatcher().render(entity, 0, 0, 0, entity.getYRot(), 1f, new PoseStack(),
                buffers, LightTexture.pack(15, 15));
    }

    // J32: a corpse is drawn in its owner's skin while the client lists the owner, in the default skin once they leave.
    @Test
    void aCorpseWearsItsOwnersSkinWhileTheOwnerIsListed() {
        // A client player must exist so the client has a player list.
        clientPlayer("I13Viewer");
        ServerPlayer owner = host().login("I13Owner", true);
        floor(7000, 64, 120, 2);
        owner.teleportTo(7000.5, 65, 120.5);
        CorpseEntity corpse = spawnCorpse(owner, " fresh 300");
        // The owner's skin render type is keyed by UUID while the owner is listed.
        assertTrue(drawn(corpse).containsKey(skin(owner)), drawn(corpse).toString());
        host().logout(owner);
        // After logout the only render type used is the default wide skin.
        assertEquals(List.of("entity_translucent[minecraft:textures/entity/player/wide/steve.png]"),
                List.copyOf(drawn(corpse).keySet()));
    }

    static String skin(ServerPlayer p) {
        // Matches the render type name the renderer reports for a listed player's skin.
        return "entity_translucent[minecraft:skins/" + p.getUUID() + "]";
    }

    // J25: the coffin item places a coffin; lid on/off, open/close; a carried corpse goes in and comes back to the hands;
    // the coffin is lifted (empty hands only), follows past the idle time, is put down with Q; five axe hits break it.
    @Test
    void aCoffinIsPlacedLiddedFilledCarriedAndBrokenWithAnAxe() {
        ServerPlayer p = clientPlayer("I7Undertaker");
        floor(7000, 64, 80, 6);
        // The stone fills 7003,65,83, the second cell of a coffin placed on top of 7002,64,83 and
        // facing east.
        host().level().setBlock(new BlockPos(7003, 65, 83), Blocks.STONE.defaultBlockState(), 3);
        p.teleportTo(7000.5, 65, 80.5);
        // Direction.fromYRot(270) is EAST, so the coffin is laid along +x.
        p.setYRot(270);                                                    // facing east
        hold(p, new ItemStack(ModItems.COFFIN.get(), 2), ItemStack.EMPTY);
        p.useItemOn(new BlockPos(7002, 64, 83), Direction.UP);             // the foot end is blocked
        assertEquals("The coffin needs two blocks of level ground.", said(p));
        // The coffin covers 7001 and 7002 along x, so the entity is found centred at x 7002, z
        // 80.5.
        p.useItemOn(new BlockPos(7001, 64, 80), Direction.UP);
        // One of the two coffin items is used.
        assertEquals(1, p.getMainHandItem().getCount());
        CoffinEntity coffin = near(CoffinEntity.class, 7002, 65, 80.5, 0.1).get(0);
        assertEquals(Direction.EAST, Direction.fromYRot(coffin.getYRot()));
        host().tick(20);                                                   // it settles on the ground
        assertTrue(coffin.onGround());

        hold(p, new ItemStack(ModItems.COFFIN_LID.get()), ItemStack.EMPTY);
        p.interactWith(coffin);
        assertTrue(coffin.hasLid());
        // Fitting the lid uses up the lid item.
        assertTrue(p.getMainHandItem().isEmpty());

        CorpseEntity corpse = spawnCorpse(p, "");
        p.setShiftKeyDown(true);
        p.interactWith(corpse);
        p.setShiftKeyDown(false);
        p.interactWith(coffin);                                            // closed: the lid opens, the corpse stays carried
        assertTrue(coffin.isLidOpen());
        assertTrue(corpse.isCarried());
        // The second interaction takes the corpse from the arms into the coffin and removes the
        // corpse entity.
        p.interactWith(coffin);
        assertTrue(coffin.hasCorpse());
        assertTrue(corpse.isRemoved());
        assertEquals("I7Undertaker", coffin.getStoredCorpseOwnerName());
        assertTrue(drawn(coffin).containsKey(skin(p)), "J32: the open coffin shows the corpse in its owner's skin");

        p.setShiftKeyDown(true);
        // Sneaking with empty hands takes the corpse out again into the player's arms, as a new
        // entity with the same owner.
        p.interactWith(coffin);
        assertFalse(coffin.hasCorpse());
        CorpseEntity back = near(CorpseEntity.class, p.getX(), p.getY(), p.getZ(), 0.1).get(0);
        assertTrue(back.isCarriedBy(p));
        assertEquals("I7Undertaker", back.getOwnerName());
        p.setShiftKeyDown(false);
        // Two plain interactions end with the corpse back inside and the lid closed.
        p.interactWith(coffin);
        p.interactWith(coffin);
        assertTrue(coffin.hasCorpse());
        assertFalse(coffin.isLidOpen());

        p.setShiftKeyDown(true);
        // A stick in the off hand alone is enough to refuse lifting the coffin.
        hold(p, ItemStack.EMPTY, new ItemStack(Items.STICK));
        p.interactWith(coffin);
        assertEquals("Your hands must be empty to carry the coffin.", said(p));
        hold(p, ItemStack.EMPTY, ItemStack.EMPTY);
        p.interactWith(coffin);
        assertTrue(coffin.isCarriedBy(p));
        // 120 ticks pass while it is carried.
        host().tick(120);                                                  // longer than the coffin's idle time
        p.teleportTo(7004.5, 65, 86.5);
        host().tick(1);
        assertEquals(new Vec3(7004.5, 65, 86.5), coffin.position());
        pressQ();                                                          // PacketDropCarriedCoffin
        assertFalse(coffin.isCarried());
        assertFalse(coffin.isInvisible());

        hold(p, new ItemStack(Items.IRON_AXE), ItemStack.EMPTY);
        p.interactWith(coffin);                                            // sneaking with an axe: the lid comes off
        assertFalse(coffin.hasLid());
        // The removed lid goes into the player's inventory.
        assertEquals(1, held(p, ModItems.COFFIN_LID.get()));
        // Four axe hits do not break it yet.
        for (int hit = 0; hit < 4; hit++) p.attack(coffin);
        hold(p, new ItemStack(Items.STICK), ItemStack.EMPTY);
        p.attack(coffin);                                                  // not an axe: no cut
        assertFalse(coffin.isRemoved());
        hold(p, new ItemStack(Items.IRON_AXE), ItemStack.EMPTY);
        // This is the fifth axe hit, which breaks the coffin; the stick hit between did not count.
        p.attack(coffin);
        assertTrue(coffin.isRemoved());
        // The broken coffin drops four driftwood planks and two sticks within one block of where
        // it stood.
        assertEquals(4, dropped(DriftwoodBlocks.DRIFTWOOD_PLANKS_ITEM.get(), coffin.getX(), coffin.getY(), coffin.getZ(), 1));
        assertEquals(2, dropped(Items.STICK, coffin.getX(), coffin.getY(), coffin.getZ(), 1));
        assertEquals("I7Undertaker", near(CorpseEntity.class, coffin.getX(), coffin.getY(), coffin.getZ(), 0.1).get(0).getOwnerName(),
                "the corpse inside is left where the coffin stood");
    }

    // J26: a 1x2x3 grave is filled layer by layer (shovel + 2 dirt), three layers bury the coffin, the corpse inside ages,
    // an empty off hand digs the layers out again; wrong shape, no dirt and too little dirt are refused.
    @Test
    void aCoffinIsBuriedInAGraveAndDugOutWithItsCorpseAged() {
        ServerPlayer p = clientPlayer("I7Gravedigger");
        ServerLevel level = host().level();
        // A stone box 10 by 4 by 15 holds both test graves.
        fill(7026, 60, 96, 7035, 63, 110, Blocks.STONE);
        // The grave is 2 long in x, 3 deep from y 61 to 63, and 1 wide in z.
        fill(7030, 61, 100, 7031, 63, 100, Blocks.AIR);                    // the grave
        // This grave is only two deep, y 62 to 63.
        fill(7030, 62, 106, 7031, 63, 106, Blocks.AIR);                    // two deep only
        p.teleportTo(7029.5, 64, 100.5);
        p.setYRot(270);
        hold(p, new ItemStack(ModItems.COFFIN.get(), 2), ItemStack.EMPTY);
        // Clicking the top of stone at y 60 places the coffin at the grave's floor, y 61.
        p.useItemOn(new BlockPos(7030, 60, 100), Direction.UP);
        p.useItemOn(new BlockPos(7030, 61, 106), Direction.UP);
        CoffinEntity coffin = near(CoffinEntity.class, 7031, 61, 100.5, 0.1).get(0);
        CoffinEntity shallow = near(CoffinEntity.class, 7031, 62, 106.5, 0.1).get(0);

        hold(p, new ItemStack(Items.IRON_SHOVEL), new ItemStack(Items.DIRT, 6));
        p.interactWith(shallow);
        assertEquals("The coffin must rest at the bottom of a grave 1 × 2 × 3 blocks.", said(p));
        // The refused fill leaves the shallow grave empty.
        assertTrue(level.getBlockState(new BlockPos(7030, 62, 106)).isAir());

        hold(p, ItemStack.EMPTY, ItemStack.EMPTY);
        CorpseEntity corpse = spawnCorpse(p, " fresh 400");
        p.setShiftKeyDown(true);
        p.interactWith(corpse);
        p.setShiftKeyDown(false);
        p.interactWith(coffin);                                            // no lid: open, the corpse goes in
        assertTrue(coffin.hasCorpse());

        hold(p, new ItemStack(Items.IRON_SHOVEL), new ItemStack(Items.STICK));
        p.interactWith(coffin);
        assertEquals("The coffin body contains a corpse.", said(p));       // no dirt: nothing filled
        hold(p, new ItemStack(Items.IRON_SHOVEL), new ItemStack(Items.DIRT, 1));
        p.interactWith(coffin);
        // A single dirt is refused.
        assertEquals("Each layer needs 2 blocks of dirt.", said(p));
        // No soil was placed.
        assertTrue(level.getBlockState(new BlockPos(7030, 61, 100)).isAir());

        hold(p, new ItemStack(Items.IRON_SHOVEL), new ItemStack(Items.DIRT, 6));
        // The first layer uses 2 dirt (6 down to 4) and one shovel use.
        p.interactWith(coffin);
        assertEquals(4, p.getOffhandItem().getCount());
        assertEquals(1, p.getMainHandItem().getDamageValue());
        // Using the shovel on the loose soil adds the next layer.
        p.useItemOn(new BlockPos(7030, 61, 100), Direction.UP);             // the loose soil of layer 1
        assertFalse(coffin.isBuried());
        p.useItemOn(new BlockPos(7031, 62, 100), Direction.UP);
        // After three layers the coffin is buried, having used all 6 dirt and 3 durability.
        assertTrue(coffin.isBuried());
        assertEquals(3, p.getMainHandItem().getDamageValue());
        assertTrue(p.getOffhandItem().isEmpty());
        // All six grave cells are now loose grave soil.
        for (int y = 61; y <= 63; y++) {
            assertTrue(level.getBlockState(new BlockPos(7030, y, 100)).is(BurialBlocks.LOOSE_GRAVE_SOIL.get()));
            assertTrue(level.getBlockState(new BlockPos(7031, y, 100)).is(BurialBlocks.LOOSE_GRAVE_SOIL.get()));
        }
        // Burial sets the stored corpse to buried.
        assertEquals(CorpseStage.BURIED, coffin.getStoredCorpseStage());

        // 36002 ticks of ageing while buried.
        host().tick(36002);
        // The off hand is empty, which is how the shovel digs a layer out.
        p.useItemOn(new BlockPos(7030, 63, 100), Direction.UP);             // empty off hand: dig the top layer out
        assertFalse(coffin.isBuried());
        // Digging one cell clears its whole layer, both cells at y 63.
        assertTrue(level.getBlockState(new BlockPos(7031, 63, 100)).isAir());
        // Each layer dug out gives back its 2 dirt.
        assertEquals(2, held(p, Items.DIRT));
        assertEquals(CorpseStage.BONES, coffin.getStoredCorpseStage(), "the corpse kept ageing in the ground");
        p.useItemOn(new BlockPos(7030, 62, 100), Direction.UP);
        p.useItemOn(new BlockPos(7030, 61, 100), Direction.UP);
        assertEquals("The coffin is accessible again.", said(p));
        // All three layers have been dug out, giving back 6 dirt.
        assertEquals(6, held(p, Items.DIRT));

        hold(p, new ItemStack(Items.IRON_SHOVEL), new ItemStack(Items.DIRT, 6));   // buried again, then the soil is mined
        // Reburied with three layers as before.
        p.interactWith(coffin);
        p.useItemOn(new BlockPos(7030, 61, 100), Direction.UP);
        p.useItemOn(new BlockPos(7031, 62, 100), Direction.UP);
        assertTrue(coffin.isBuried());
        hold(p, new ItemStack(Items.IRON_PICKAXE), ItemStack.EMPTY);
        // Mining one soil cell clears its whole layer, as the shovel does.
        p.destroyBlock(new BlockPos(7031, 63, 100));
        assertFalse(coffin.isBuried(), "mining the soil digs the grave out as the shovel does");
        assertTrue(level.getBlockState(new BlockPos(7030, 63, 100)).isAir());
        p.destroyBlock(new BlockPos(7030, 62, 100));
        p.destroyBlock(new BlockPos(7031, 61, 100));
        assertEquals("The coffin is accessible again.", said(p));
        // 12 counts all the dirt in the inventory after the second dig-out.
        assertEquals(12, held(p, Items.DIRT));

        hold(p, ItemStack.EMPTY, ItemStack.EMPTY);
        p.setShiftKeyDown(true);
        p.interactWith(coffin);
        // Taking the corpse out of the coffin puts it at the player's feet.
        CorpseEntity bones = near(CorpseEntity.class, p.getX(), p.getY(), p.getZ(), 0.1).get(0);
        assertEquals(CorpseStage.BONES, bones.getStage());
        // The bones stage changes the display name to the owner's name plus "'s Bones".
        assertEquals("I7Gravedigger's Bones", bones.getDisplayName().getString());
    }

    // J27: salted driftwood logs take the clicked face's axis; three in a row along it become left/middle/right, apart
    // they are single again; driftwood planks are placed as a block.
    @Test
    void driftwoodLogsInARowTakeTheirPartsAndPlanksArePlaced() {
        ServerPlayer p = clientPlayer("I7Carpenter");
        ServerLevel level = host().level();
        floor(7060, 64, 0, 4);
        // The stone gives a face to click for the first log.
        level.setBlock(new BlockPos(7059, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        p.teleportTo(7060.5, 65, 2.5);
        hold(p, new ItemStack(DriftwoodBlocks.SALTED_DRIFTWOOD_LOG_ITEM.get(), 4), ItemStack.EMPTY);
        for (int x = 7059; x <= 7061; x++) {
            // Clicking the east face of 7059, 7060 and 7061 places logs at 7060, 7061 and 7062,
            // all on the X axis.
            p.useItemOn(new BlockPos(x, 65, 0), Direction.EAST);
        }
        // The up face of 7061 places a fourth log at 7061,66 on the Y axis.
        p.useItemOn(new BlockPos(7061, 65, 0), Direction.UP);              // standing on the middle one
        assertEquals(0, p.getMainHandItem().getCount());
        CoffinPart[] parts = {CoffinPart.LEFT, CoffinPart.MIDDLE, CoffinPart.RIGHT};
        for (int i = 0; i < 3; i++) {
            // x 7060 to 7062 must read LEFT, MIDDLE and RIGHT.
            var state = level.getBlockState(new BlockPos(7060 + i, 65, 0));
            assertEquals(Direction.Axis.X, state.getValue(DriftwoodBlock.AXIS));
            assertEquals(parts[i], state.getValue(DriftwoodBlock.PART));
        }
        var upright = level.getBlockState(new BlockPos(7061, 66, 0));
        assertEquals(Direction.Axis.Y, upright.getValue(DriftwoodBlock.AXIS));
        assertEquals(CoffinPart.SINGLE, upright.getValue(DriftwoodBlock.PART));

        // With the middle log broken, both ends fall back to SINGLE.
        p.destroyBlock(new BlockPos(7061, 65, 0));
        assertEquals(CoffinPart.SINGLE, level.getBlockState(new BlockPos(7060, 65, 0)).getValue(DriftwoodBlock.PART));
        assertEquals(CoffinPart.SINGLE, level.getBlockState(new BlockPos(7062, 65, 0)).getValue(DriftwoodBlock.PART));

        level.setBlock(new BlockPos(7057, 65, -2), Blocks.STONE.defaultBlockState(), 3);
        // Five logs: four in a row and one on top.
        hold(p, new ItemStack(DriftwoodBlocks.SALTED_DRIFTWOOD_LOG_ITEM.get(), 5), ItemStack.EMPTY);
        for (int x = 7057; x <= 7060; x++) {
            // Places logs at 7058 through 7061.
            p.useItemOn(new BlockPos(x, 65, -2), Direction.EAST);
        }
        p.useItemOn(new BlockPos(7061, 65, -2), Direction.UP);              // an update at the far end of the row
        for (int x = 7058; x <= 7061; x++) {                                // four in a row are no line: each stays single
            assertEquals(CoffinPart.SINGLE, level.getBlockState(new BlockPos(x, 65, -2)).getValue(DriftwoodBlock.PART));
        }
        // Breaking the fourth log leaves three in a row, 7058 to 7060, which take left, middle and
        // right.
        p.destroyBlock(new BlockPos(7061, 65, -2));
        for (int i = 0; i < 3; i++) {
            assertEquals(parts[i], level.getBlockState(new BlockPos(7058 + i, 65, -2)).getValue(DriftwoodBlock.PART));
        }

        hold(p, new ItemStack(DriftwoodBlocks.DRIFTWOOD_PLANKS_ITEM.get()), ItemStack.EMPTY);
        // The planks land on top of the floor at 7060,65,2.
        p.useItemOn(new BlockPos(7060, 64, 2), Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(7060, 65, 2)).is(DriftwoodBlocks.DRIFTWOOD_PLANKS.get()));
    }
}

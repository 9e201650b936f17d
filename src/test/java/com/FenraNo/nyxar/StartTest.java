/*
 * Boots the mod once through NyxarTestHost and checks that every registered object, packet type
 * and ritual effect is in place after loading. It also checks that a client joining later receives
 * the world state built while it was away. Finally it checks that the creative tab lists each mod
 * item once under a translated name. All tests share one booted host and level, so each test uses
 * its own player names and a distant floor.
 */
package com.FenraNo.nyxar;

import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.client.data.ClientBarrierCache;
import com.FenraNo.nyxar.client.data.ClientChalkCache;
import com.FenraNo.nyxar.client.data.ClientDarknessZoneCache;
import com.FenraNo.nyxar.client.data.ClientFloatingItemCache;
import com.FenraNo.nyxar.client.data.ClientManaData;
import com.FenraNo.nyxar.client.data.ClientProgressData;
import com.FenraNo.nyxar.client.data.ClientRitualGhostRegistry;
import com.FenraNo.nyxar.common.data.BarrierData;
import com.FenraNo.nyxar.common.data.DarknessZoneManager;
import com.FenraNo.nyxar.common.data.FloatingItemData;
import com.FenraNo.nyxar.common.data.PixelData;
import com.FenraNo.nyxar.corpse.burial.BurialBlocks;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlockEntities;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlocks;
import com.FenraNo.nyxar.creative.ModCreativeTabs;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.mana.PlayerManaManager;
import com.FenraNo.nyxar.menu.ModMenus;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualEffectData;
import com.FenraNo.nyxar.rituals.RitualEffects;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualLoader;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;

/** The start (issue 4): J1 loading, J13 login sync, J34 the creative tab; the mod booted by the stand-in loader. */
class StartTest {
    /**
     * These classes' public static DeferredHolder fields are checked against the built-in
     * registries. holders() reads each field with a null receiver, so a public instance field on
     * any of these classes would throw.
     */
    static final List<Class<?>> REGISTERED_BY_NYXAR_MOD = List.of(ModItems.class, ModCreativeTabs.class,
            ModEntities.class, ModMenus.class, DriftwoodBlocks.class, DriftwoodBlockEntities.class, BurialBlocks.class);

    /**
     * getFields returns only public fields, inherited ones included; any field value that is not a
     * DeferredHolder is skipped.
     */
    static List<DeferredHolder<?, ?>> holders(Class<?> owner) throws IllegalAccessException {
        List<DeferredHolder<?, ?>> holders = new ArrayList<>();
        for (Field f : owner.getFields()) {
            if (f.get(null) instanceof DeferredHolder<?, ?> h) holders.add(h);
        }
        return holders;
    }

    @Test
    void loadingFillsTheRegistriesAndLoadsTheSevenRituals() throws Exception {
        StandInHost host = NyxarTestHost.host();
        for (Class<?> owner : REGISTERED_BY_NYXAR_MOD) {
            for (DeferredHolder<?, ?> h : holders(owner)) {
                Object value = h.get();
                // The check is by identity: some built-in registry must map the holder's id to
                // this very object, not merely to an equal one.
                assertTrue(BuiltInRegistries.ALL.stream().anyMatch(r -> r.get(h.getId()) == value), h.getId() + " in no registry");
            }
        }
        assertNotNull(host.attributes().get(ModEntities.CORPSE.get()), "corpse attributes");

        List<String> packets;
        // Lists the compiled classes beside ModNetworking by turning its package resource into a
        // file path, which needs those classes to sit in a directory on disk. The pattern requires
        // Packet followed by word characters only, so nested class files, whose names contain $,
        // are left out.
        try (Stream<Path> files = Files.list(Path.of(ModNetworking.class.getResource("").toURI()))) {
            packets = files.map(p -> p.getFileName().toString()).filter(f -> f.matches("Packet\\w+\\.class")).toList();
        }
        // Without this check an empty scan would let the loop below pass with nothing checked.
        assertFalse(packets.isEmpty());
        for (String file : packets) {
            Class<?> c = Class.forName("com.FenraNo.nyxar.network." + file.replace(".class", ""));
            // Each packet class must expose a public static TYPE whose id the network registry
            // knows. A class without TYPE fails with NoSuchFieldException.
            ResourceLocation id = ((CustomPacketPayload.Type<?>) c.getField("TYPE").get(null)).id();
            assertTrue(NetworkRegistry.isRegistered(id), id + " not registered");
        }

        // EFFECTS is private, so it is read by reflection. It is keyed by ResourceLocation, which
        // is why each effect's type string is parsed before the lookup.
        Field effectsField = RitualEffects.class.getDeclaredField("EFFECTS");
        effectsField.setAccessible(true);
        Map<?, ?> effects = (Map<?, ?>) effectsField.get(null);
        for (String id : List.of("helloworld", "heal_spell", "explosion_spell", "rain_ritual", "mk0_barrier_spell",
                "blood_ritual", "corpse_drain_ritual")) {
            RitualDefinition def = RitualLoader.RITUALS.get(id);
            assertNotNull(def, id);
            for (RitualEffectData effect : def.effects) {
                assertNotNull(effects.get(ResourceLocation.parse(effect.type)), id + " names an unregistered effect " + effect.type);
            }
        }
        // The rule is read back from the game rules' saved tag and must be off by default.
        assertEquals("false", host.level().getGameRules().createTag().getString("keepMana"), "keepMana game rule");
    }

    /**
     * The watcher is the client's player at first, so the first ghost reaches the client registry.
     * After the watcher logs out, the drawer's later changes may reach the client only once the
     * watcher logs back in.
     */
    @Test
    void joiningClientReceivesWhatWasDoneBeforeItJoined() {
        StandInHost host = NyxarTestHost.host();
        // A 5×5 stone floor at y 64 around x 4000 (r 2 gives 2·2+1). chalkPos is the block above
        // its centre, at y 65.
        BlockPos chalkPos = NyxarTestHost.floor(4000, 64, 0, 2);
        ServerPlayer watcher = NyxarTestHost.clientPlayer("I4Watcher");
        ServerPlayer drawer = host.login("I4Drawer", true);
        drawer.moveTo(4000.5, 65, 0.5);
        assertEquals(1, host.runCommand(drawer, "/nyxar ritual spawn helloworld"));
        // The spawn command's last message holds the ghost id between its first pair of single
        // quotes.
        String dismissed = drawer.getReceivedMessages().getLast().split("'")[1];
        assertNotNull(ClientRitualGhostRegistry.get(dismissed));
        // Set in the persisted progress data before logout, so the Iron Age flag is saved with the
        // watcher and read back on rejoin.
        watcher.getPersistentData().getCompound("PlayerPersisted").getCompound("NyxarProgress").putBoolean("IronUnlocked", true);
        host.logout(watcher); // no client is connected while the drawer works
        // Removed while no client is connected, so the client can only learn of the removal from
        // the join sync.
        host.runCommand(drawer, "/nyxar ghost remove " + dismissed);
        drawer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WHITE_CHALK.get()));
        // Uses chalk on the top face of the stone block under chalkPos; the client cache is then
        // read under chalkPos itself.
        assertEquals(InteractionResult.SUCCESS, drawer.useItemOn(chalkPos.below(), Direction.UP));
        assertEquals(1, host.runCommand(drawer, "/nyxar ritual spawn helloworld"));
        String ghost = drawer.getReceivedMessages().getLast().split("'")[1];
        // With no client connected, neither the chalk nor the second ghost may have reached the
        // client caches yet.
        assertNull(ClientChalkCache.get(chalkPos));
        assertNull(ClientRitualGhostRegistry.get(ghost));
        long progressRevision = ClientProgressData.getRevision();

        // Logging in again under the watcher's name makes that player the client's player;
        // everything asserted after this must have come from the join sync.
        ServerPlayer joiner = host.login("I4Watcher", true);                 // the watcher comes back
        assertSame(joiner, Minecraft.getInstance().player);
        assertNull(ClientRitualGhostRegistry.get(dismissed), "dismissed while the watcher was away");
        PixelData pixel = ClientChalkCache.get(chalkPos)[8][8];
        assertTrue(pixel.drawn);
        assertEquals(0xFFFFFF, pixel.color);
        RitualGhostInstance seen = ClientRitualGhostRegistry.get(ghost);
        assertEquals("helloworld", seen.template.id);
        assertEquals(RitualGhostManager.get(ghost).origin, seen.origin);
        assertTrue(ClientProgressData.getRevision() > progressRevision, "progress synced");
        // Only IronUnlocked was set, so Bronze must stay locked.
        assertTrue(ClientProgressData.isIronUnlocked() && !ClientProgressData.isBronzeUnlocked(), "the saved Iron Age, not Bronze");
        assertEquals(PlayerManaManager.get(joiner).mana, ClientManaData.getMana());
        // The barrier, darkness zone and floating item caches are compared by key set only; their
        // contents are not checked.
        assertEquals(BarrierData.getAll().keySet(), ClientBarrierCache.getAll().keySet());
        assertEquals(DarknessZoneManager.getAll().keySet(), ClientDarknessZoneCache.getAll().keySet());
        assertEquals(FloatingItemData.getAll().keySet(), ClientFloatingItemCache.getAll().keySet());

        host.runCommand(joiner, "/nyxar ghost remove " + ghost);
        host.logout(drawer);
    }

    /**
     * The tab must show exactly the Items held by ModItems and DriftwoodBlocks; holders whose
     * value is not an Item are ignored.
     */
    @Test
    void creativeTabListsEveryModItemOnceWithItsName() throws Exception {
        NyxarTestHost.host();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("nyxar", "nyxar"));
        List<ItemStack> shown = tab.getDisplayItems();
        Set<Object> modItems = new HashSet<>();
        for (Class<?> owner : List.of(ModItems.class, DriftwoodBlocks.class)) {
            for (DeferredHolder<?, ?> h : holders(owner)) {
                if (h.get() instanceof Item item) modItems.add(item);
            }
        }
        // Set equality ignores repeats, so the size check follows: one item shown twice would make
        // the list one stack longer than the set.
        assertEquals(modItems, shown.stream().map(ItemStack::getItem).collect(Collectors.toSet()));
        assertEquals(modItems.size(), shown.size(), "each item once");
        for (ItemStack stack : shown) {
            // A hover name that still contains "nyxar." means a translation key was shown raw
            // because no name exists for it.
            assertFalse(stack.getHoverName().getString().contains("nyxar."), "no name for " + stack.getItem());
        }
        assertEquals("Nyxar", tab.getDisplayName().getString());
        assertSame(ModItems.RED_CHALK.get(), tab.getIconItem().getItem());
    }
}

/*
 * Wires the mod into NeoForge at load time. The constructor hands each deferred registry to the
 * mod event bus, registers seven ritual effects under the nyxar namespace, and queues the ritual
 * book content provider. The two subscribed methods hook commands and a data reload listener on
 * the game event bus. The book provider must be queued here, before RitualBookApi.initialize runs,
 * because registerProvider throws once initialization has started.
 */
package com.FenraNo.nyxar;

import com.FenraNo.nyxar.api.book.RitualBookApi;
import com.FenraNo.nyxar.book.content.NyxarRitualBook;
import com.FenraNo.nyxar.corpse.burial.BurialBlocks;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlockEntities;
import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlocks;
import com.FenraNo.nyxar.creative.ModCreativeTabs;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.gamerule.ModGameRules;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.menu.ModMenus;
import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.rituals.RitualEffects;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.effects.impl.BarrierEffect;
import com.FenraNo.nyxar.rituals.effects.impl.BloodRitualEffect;
import com.FenraNo.nyxar.rituals.effects.impl.CorpseDrainEffect;
import com.FenraNo.nyxar.rituals.effects.impl.ExplosionSpellEffect;
import com.FenraNo.nyxar.rituals.effects.impl.HealEffect;
import com.FenraNo.nyxar.rituals.effects.impl.HelloWorldEffect;
import com.FenraNo.nyxar.rituals.effects.impl.RainEffect;
import com.FenraNo.nyxar.worldgen.ModFeatures;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("nyxar")
public class NyxarMod {

    /**
     * Namespace for every id built below; ResourceLocation.fromNamespaceAndPath(MODID, "heal")
     * yields nyxar:heal.
     */
    public static final String MODID = "nyxar";

    public NyxarMod(IEventBus modEventBus) {
        ModItems.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        // Networking registration is deferred: ModNetworking::register runs when the mod bus fires
        // its event, not during this constructor.
        modEventBus.addListener(ModNetworking::register);
        // Subscribes this instance on the game event bus so that the two @SubscribeEvent methods
        // below receive command and reload events.
        NeoForge.EVENT_BUS.register(this);

        // Each effect is created once here and handed to RitualEffects under an id such as
        // nyxar:helloworld.
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "helloworld"), new HelloWorldEffect());
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "barrier"), new BarrierEffect());
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "blood_ritual"), new BloodRitualEffect());
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "explosion"), new ExplosionSpellEffect());
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "heal"), new HealEffect());
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "rain"), new RainEffect());
        RitualEffects.register(ResourceLocation.fromNamespaceAndPath(MODID, "corpse_drain"), new CorpseDrainEffect());

        ModEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModGameRules.init();
        DriftwoodBlocks.BLOCKS.register(modEventBus);
        DriftwoodBlocks.ITEMS.register(modEventBus);
        DriftwoodBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        BurialBlocks.BLOCKS.register(modEventBus);
        // Queues the book provider; RitualBookApi calls it later from initialize, and this call
        // would throw IllegalStateException if initialization had already begun.
        RitualBookApi.registerProvider(NyxarRitualBook::register);
        ModFeatures.FEATURES.register(modEventBus);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Hands the server's command dispatcher to NyxarCommands each time commands are
        // registered.
        com.FenraNo.nyxar.commands.NyxarCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onReloadListeners(AddReloadListenerEvent event) {

        // Adds the ritual loader so that it runs whenever server data is loaded or reloaded.
        event.addListener(RitualLoader.INSTANCE);
    }
}

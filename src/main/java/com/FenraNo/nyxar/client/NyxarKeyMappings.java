package com.FenraNo.nyxar.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Client-only key bindings for the mod. Currently just the in-game "B" key used to breach barriers.
 */
@EventBusSubscriber(modid = "nyxar", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NyxarKeyMappings {

    /** Single category for all of the mod's bindings in the controls screen. */
    public static final String CATEGORY = "key.categories.nyxar";

    /** "B" — breaches barriers. See {@link BarrierBreachHandler}. */
    public static KeyMapping breachBarrier;

    private NyxarKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // breachBarrier is assigned only here, so it stays null until this event fires, and
        // BarrierBreachHandler checks for that. IN_GAME keeps B inactive while a screen is open.
        breachBarrier = new KeyMapping(
                "key.nyxar.breach_barrier",
                KeyConflictContext.IN_GAME,
                InputConstants.getKey("key.keyboard.b"),
                CATEGORY);
        // Only registered mappings appear in the controls screen under CATEGORY.
        event.register(breachBarrier);
    }
}

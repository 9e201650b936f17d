/*
 * Declares the mod's menu types in a deferred register under the "nyxar" namespace, and register
 * attaches that register to the mod event bus so the entries are created during registry setup.
 */
package com.FenraNo.nyxar.menu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            BuiltInRegistries.MENU,
            "nyxar"
    );

    /**
     * IMenuTypeExtension.create takes a factory that also gets the extra buffer sent when the menu
     * is opened, so CorpseMenu must offer a constructor with that shape.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CorpseMenu>> CORPSE = MENUS.register(
            "corpse",
            () -> IMenuTypeExtension.create(CorpseMenu::new)
    );

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}

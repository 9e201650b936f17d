/*
 * Registers the mod's single creative tab through a deferred register in the "nyxar" namespace.
 * The tab is built from a supplier when the register is processed. It gets a translated title, a
 * red chalk icon, a slot colour and a fixed list of items. Every item is looked up with .get()
 * inside a lambda, so items are resolved only when the tab is built or shown, not when this class
 * loads.
 */
package com.FenraNo.nyxar.creative;

import com.FenraNo.nyxar.corpse.coffin.wood.DriftwoodBlocks;
import com.FenraNo.nyxar.items.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    /**
     * Deferred register for creative tabs; entries exist only once this register is attached and
     * processed.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "nyxar");

    /**
     * Tab id "nyxar"; the title key "creativetab.nyxar" is shown as a translated string.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> NYXAR =
        TABS.register("nyxar",
            () -> CreativeModeTab.builder()
                .title(Component.translatable("creativetab.nyxar"))
                .icon(() -> ModItems.RED_CHALK.get().getDefaultInstance())
                .withSlotColor(0x66310A12)
                .displayItems((parameters, output) -> {
                    // The order of the accept calls is the order the items appear in the tab.
                    output.accept(ModItems.RITUAL_BOOK.get());
                    output.accept(ModItems.WHITE_CHALK.get());
                    output.accept(ModItems.RED_CHALK.get());
                    output.accept(ModItems.SPONGE.get());
                    output.accept(ModItems.KNIFE.get());
                    output.accept(ModItems.CLEAVER.get());
                    output.accept(ModItems.BLOOD_BOTTLE.get());
                    output.accept(ModItems.MANA_BOTTLE.get());
                    output.accept(ModItems.MANA_CRYSTAL.get());
                    output.accept(ModItems.PLAYER_ASH.get());
                    // The driftwood log and planks items come from DriftwoodBlocks, not ModItems.
                    output.accept(DriftwoodBlocks.SALTED_DRIFTWOOD_LOG_ITEM.get());
                    output.accept(DriftwoodBlocks.DRIFTWOOD_PLANKS_ITEM.get());
                    output.accept(ModItems.COFFIN.get());
                    output.accept(ModItems.COFFIN_LID.get());
                    output.accept(ModItems.HEART.get());
                    output.accept(ModItems.BRAIN.get());
                    output.accept(ModItems.EYE.get());
                    output.accept(ModItems.TONGUE.get());
                    output.accept(ModItems.TOOTH.get());
                    output.accept(ModItems.EAR.get());
                    output.accept(ModItems.LUNG.get());
                    output.accept(ModItems.LIVER.get());
                    output.accept(ModItems.STOMACH.get());
                    output.accept(ModItems.KIDNEY.get());
                    output.accept(ModItems.INTESTINE.get());
                    output.accept(ModItems.SKIN.get());
                    output.accept(ModItems.HAND.get());
                    output.accept(ModItems.FOOT.get());
                    output.accept(ModItems.BONE.get());
                    output.accept(ModItems.SKULL.get());
                    output.accept(ModItems.BLOOD_CLOT.get());
                    output.accept(ModItems.FLESH_CHUNK.get());
                })
                .build());

    /**
     * Never instantiated; the class only holds static registry fields.
     */
    private ModCreativeTabs() {
    }
}

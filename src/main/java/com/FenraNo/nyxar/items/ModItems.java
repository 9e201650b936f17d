/*
 * Declares the mod's items under the nyxar namespace in one deferred register. Each holder's
 * supplier builds its item only when the registry event fires. Holders such as KNIFE or
 * BLOOD_BOTTLE can be resolved with get() only after that, which is why BloodBottleHandler and
 * ChalkItem call get() at use time. Most entries are plain items with default properties. The
 * chalks and blades set a stack size of 1 and a durability, and that durability is what
 * hurtAndBreak consumes. The knife and cleaver take iron-tier sword attributes: speeds of -1.6 and
 * -3 on the base of 4 give 2.4 and 1 attacks per second.
 */
package com.FenraNo.nyxar.items;

import com.FenraNo.nyxar.book.RitualBookItem;
import com.FenraNo.nyxar.items.custom.ManaBottleItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Each string passed to register becomes the path of the full id, for example
     * nyxar:white_chalk.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "nyxar");

    // 粉笔
    public static final DeferredHolder<Item, Item> WHITE_CHALK = ITEMS.register("white_chalk",
            () -> new ChalkItem(new Item.Properties().stacksTo(1).durability(100), 0xFFFFFF));
    /**
     * ChalkItem spends one durability per drawn pixel, so red chalk draws 500 pixels to white
     * chalk's 100.
     */
    public static final DeferredHolder<Item, Item> RED_CHALK = ITEMS.register("red_chalk",
            () -> new ChalkItem(new Item.Properties().stacksTo(1).durability(500), 0xFF0000));

    // 血瓶
    public static final DeferredHolder<Item, Item> BLOOD_BOTTLE = ITEMS.register("blood_bottle",
            () -> new Item(new Item.Properties()));

    // 灰烬
    public static final DeferredHolder<Item, Item> PLAYER_ASH = ITEMS.register("player_ash",
            () -> new Item(new Item.Properties()));

    // 小刀
    public static final DeferredHolder<Item, Item> KNIFE = ITEMS.register("knife",
            () -> new KnifeItem(new Item.Properties()
                    .stacksTo(1)
                    .durability(128)
                    .attributes(SwordItem.createAttributes(Tiers.IRON, 1, -1.6f))));

    // 切肉刀
    public static final DeferredHolder<Item, Item> CLEAVER = ITEMS.register("cleaver",
            () -> new CleaverItem(new Item.Properties()
                    .stacksTo(1)
                    .durability(384)
                    .attributes(SwordItem.createAttributes(Tiers.IRON, 5, -3f))));

    /**
     * The book receives its own nyxar:ritual_book id as a constructor argument, built separately
     * from the register key.
     */
    public static final DeferredHolder<Item, RitualBookItem> RITUAL_BOOK = ITEMS.register("ritual_book",
            () -> new RitualBookItem(
                    ResourceLocation.fromNamespaceAndPath("nyxar", "ritual_book"),
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * The registry id is chalk_sponge, not sponge; the field name has no effect on the id.
     */
    public static final DeferredHolder<Item, Item> SPONGE = ITEMS.register("chalk_sponge",
            () -> new SpongeItem(new Item.Properties()));

    public static final DeferredHolder<Item, Item> COFFIN = ITEMS.register("coffin",
            () -> new CoffinItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> MANA_BOTTLE = ITEMS.register("mana_bottle",
            () -> new ManaBottleItem(new Item.Properties()));

    /**
     * stacksTo(64) matches the default stack size, so it does not change this item's behaviour.
     */
    public static final DeferredHolder<Item, Item> MANA_CRYSTAL = ITEMS.register("mana_crystal",
            () -> new ManaCrystalItem(new Item.Properties().stacksTo(64)));

    public static final DeferredHolder<Item, Item> COFFIN_LID = ITEMS.register("coffin_lid",
            () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * The body-part items from here on are plain Item instances with default properties and no
     * behaviour of their own in this class.
     */
    public static final DeferredHolder<Item, Item> HEART = ITEMS.register("heart", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BRAIN = ITEMS.register("brain", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> EYE = ITEMS.register("eye", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> TONGUE = ITEMS.register("tongue", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOOTH = ITEMS.register("tooth", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> EAR = ITEMS.register("ear", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LUNG = ITEMS.register("lung", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LIVER = ITEMS.register("liver", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> STOMACH = ITEMS.register("stomach", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> KIDNEY = ITEMS.register("kidney", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> INTESTINE = ITEMS.register("intestine", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SKIN = ITEMS.register("skin", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> HAND = ITEMS.register("hand", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> FOOT = ITEMS.register("foot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BONE = ITEMS.register("bone", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SKULL = ITEMS.register("skull", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLOOD_CLOT = ITEMS.register("blood_clot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> FLESH_CHUNK = ITEMS.register("flesh_chunk", () -> new Item(new Item.Properties()));

    /**
     * Must receive the mod event bus before item registration runs; until it does, none of the
     * suppliers above run and no holder can be resolved.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}

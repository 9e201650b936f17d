// Stand-in for Minecraft's SoundEvents (not the real game): the sounds the mod plays, named after their constants.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = create("amethyst_block_chime");
    public static final SoundEvent ANVIL_LAND = create("anvil_land");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(create("armor_equip_leather"));
    public static final SoundEvent BEACON_ACTIVATE = create("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = create("beacon_deactivate");
    public static final SoundEvent BOTTLE_FILL_DRAGONBREATH = create("bottle_fill_dragonbreath");
    public static final SoundEvent BUCKET_EMPTY = create("bucket_empty");
    public static final SoundEvent CHAIN_BREAK = create("chain_break");
    public static final SoundEvent CHAIN_PLACE = create("chain_place");
    public static final SoundEvent CHEST_CLOSE = create("chest_close");
    public static final SoundEvent CHEST_OPEN = create("chest_open");
    public static final SoundEvent DRAGON_FIREBALL_EXPLODE = create("dragon_fireball_explode");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = create("enchantment_table_use");
    public static final SoundEvent FIRECHARGE_USE = create("firecharge_use");
    public static final SoundEvent GENERIC_DRINK = create("generic_drink");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(create("generic_explode"));
    public static final SoundEvent GLASS_BREAK = create("glass_break");
    public static final SoundEvent GRAVEL_BREAK = create("gravel_break");
    public static final SoundEvent GRAVEL_PLACE = create("gravel_place");
    public static final SoundEvent HONEY_BLOCK_SLIDE = create("honey_block_slide");
    public static final SoundEvent HONEY_DRINK = create("honey_drink");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = create("item_frame_add_item");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = create("item_frame_remove_item");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = create("lightning_bolt_thunder");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(create("note_block_bass"));
    public static final SoundEvent PLAYER_HURT = create("player_hurt");
    public static final SoundEvent PORTAL_TRIGGER = create("portal_trigger");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = create("respawn_anchor_charge");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = create("sculk_shrieker_shriek");
    public static final SoundEvent SLIME_BLOCK_BREAK = create("slime_block_break");
    public static final SoundEvent SOUL_SAND_PLACE = create("soul_sand_place");
    public static final SoundEvent SPLASH_POTION_BREAK = create("splash_potion_break");
    public static final SoundEvent TNT_PRIMED = create("tnt_primed");
    public static final SoundEvent WARDEN_SONIC_BOOM = create("warden_sonic_boom");
    public static final SoundEvent WOOD_BREAK = create("wood_break");
    public static final SoundEvent WOOD_HIT = create("wood_hit");
    public static final SoundEvent WOOD_PLACE = create("wood_place");

    /**
     * Ids here are the lower-case constant name in the minecraft namespace, such as
     * minecraft:anvil_land, unlike the game's dotted ids such as block.anvil.land. These events
     * are not registered, and the Holder constants are Holder.direct rather than registry
     * references.
     */
    private static SoundEvent create(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}

/*
 * Declares the mod's four custom entity types in a deferred register under the "nyxar" namespace:
 * corpse, mana condensate, coffin and mana crystal growth. Each type is built inside a supplier,
 * so it is created only when the registry event fires. register must be called with the mod event
 * bus during mod setup, or none of the holders ever resolve.
 */
package com.FenraNo.nyxar.entity;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.coffin.CoffinEntity;
import com.FenraNo.nyxar.corpse.crystal.ManaCrystalGrowthEntity;
import com.FenraNo.nyxar.mana.entity.ManaCondensateEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {

    /**
     * All entries below are added to this register; their holders stay empty until it is attached
     * to the bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "nyxar");

    /**
     * Width 0.8 and height 0.35 blocks, tracked by clients within 10 chunks, with position updates
     * sent every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CorpseEntity>> CORPSE =
            ENTITY_TYPES.register("corpse",
                    () -> EntityType.Builder.of(CorpseEntity::new, MobCategory.MISC)
                            .sized(0.8f, 0.35f)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build(ResourceLocation.fromNamespaceAndPath("nyxar", "corpse").toString())
            );

    public static final DeferredHolder<EntityType<?>, EntityType<ManaCondensateEntity>> MANA_CONDENSATE =
            ENTITY_TYPES.register("mana_condensate",
                    () -> EntityType.Builder.of(ManaCondensateEntity::new, MobCategory.MISC)
                            .sized(1.15f, 1.15f)
                            .clientTrackingRange(32)
                            .updateInterval(2)
                            .build(ResourceLocation.fromNamespaceAndPath("nyxar", "mana_condensate").toString())
            );

    public static final DeferredHolder<EntityType<?>, EntityType<CoffinEntity>> COFFIN =
            ENTITY_TYPES.register("coffin",
                    () -> EntityType.Builder.of(CoffinEntity::new, MobCategory.MISC)
                            .sized(0.82f, 0.42f)
                            .clientTrackingRange(24)
                            .updateInterval(2)
                            .build(ResourceLocation.fromNamespaceAndPath("nyxar", "coffin").toString())
            );

    /**
     * The only type with a 20-tick update interval; the other three send updates every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ManaCrystalGrowthEntity>> MANA_CRYSTAL_GROWTH =
            ENTITY_TYPES.register("mana_crystal_growth",
                    () -> EntityType.Builder.of(ManaCrystalGrowthEntity::new, MobCategory.MISC)
                            .sized(0.65f, 1.0f)
                            .clientTrackingRange(32)
                            .updateInterval(20)
                            .build(ResourceLocation.fromNamespaceAndPath("nyxar", "mana_crystal_growth").toString())
            );

    /**
     * Must run before registry events fire so the deferred entries are registered.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}

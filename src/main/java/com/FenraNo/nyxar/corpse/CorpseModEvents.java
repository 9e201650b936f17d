/*
 * Registers the attribute set from CorpseEntity.createAttributes for the corpse entity type, on
 * the mod event bus where EntityAttributeCreationEvent fires.
 */
package com.FenraNo.nyxar.corpse;

import com.FenraNo.nyxar.entity.ModEntities;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@EventBusSubscriber(modid = "nyxar", bus = EventBusSubscriber.Bus.MOD)
public class CorpseModEvents {
  @SubscribeEvent
  public static void registerAttributes(EntityAttributeCreationEvent event) {
    event.put(ModEntities.CORPSE.get(), CorpseEntity.createAttributes().build());
  }
}

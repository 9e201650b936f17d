// Stand-in for NeoForge's EntityAttributeCreationEvent (not the real NeoForge): collects each mod entity type's attributes.
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, AttributeSupplier> target;

    public EntityAttributeCreationEvent(Map<EntityType<?>, AttributeSupplier> target) {
        this.target = target;
    }

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        // Only types already put through this event are refused here; NeoForge instead refuses
        // types that already have vanilla default attributes.
        if (target.containsKey(type)) {
            throw new IllegalStateException("Duplicate attributes for " + type);
        }
        target.put(type, supplier);
    }
}

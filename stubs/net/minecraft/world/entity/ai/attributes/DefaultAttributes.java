// Stand-in for Minecraft's DefaultAttributes (not the real game): the attribute supplier of each living entity
// type: the player's here, the mod's from the host's EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInHost;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = Map.of(
            EntityType.PLAYER, Player.createAttributes().build());

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null && StandInHost.current() != null) {
            supplier = StandInHost.current().attributes().get(type);
        }
        if (supplier == null) {
            throw new IllegalStateException("No attributes for entity type " + type + " (EntityAttributeCreationEvent)");
        }
        return supplier;
    }
}

/*
 * On each server-side death of a living entity, marks sacrifice activators as satisfied on nearby
 * ritual ghosts that are not casting. A ghost qualifies only if its template lists at least one
 * activator of type "sacrifice" and the death happened within 6 blocks of its centre point. It
 * then gains a "sacrifice:<value>" entry for every sacrifice activator in its template, so one
 * death can satisfy several ghosts at once.
 */
package com.FenraNo.nyxar.events;

import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber(modid = "nyxar")
public class BloodRitualEvents {

    private static final double  SACRIFICE_RADIUS         = 6.0;

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (!(victim.level() instanceof ServerLevel level)) return;

        for (RitualGhostInstance ghost : RitualGhostManager.getAll()) {
            if (ghost.casting) continue;
            if (ghost.template.activators == null) continue;

            boolean hasSacrificeActivator = false;
            for (RitualDefinition.ActivatorData act : ghost.template.activators) {
                if ("sacrifice".equals(act.type)) { hasSacrificeActivator = true; break; }
            }
            if (!hasSacrificeActivator) continue;

            BlockPos center = ghost.origin;
            // The centre is offset from the origin by width/32 on X and height/32 on Z, e.g. width
            // 64 gives +2.0; Y is measured from the origin itself.
            double dx = victim.getX() - (center.getX() + ghost.getWidth() / 32.0);
            double dz = victim.getZ() - (center.getZ() + ghost.getHeight() / 32.0);
            double dy = victim.getY() - center.getY();
            double distSq = dx*dx + dz*dz + dy*dy;
            // Compared squared against 36. A victim at dx 3, dz 4, dy 2 gives 29 and counts, while
            // dx 5, dz 4, dy 0 gives 41 and does not.
            if (distSq > SACRIFICE_RADIUS * SACRIFICE_RADIUS) continue;

            // Every sacrifice activator in the template is satisfied by the same death.
            for (RitualDefinition.ActivatorData act : ghost.template.activators) {
                if ("sacrifice".equals(act.type)) {
                    ghost.satisfiedActivators.add("sacrifice:" + act.value);
                }
            }
            System.out.println("[BloodRitual] sacrifice activator satisfied for ghost '"
                    + ghost.uniqueName + "' by death of " + victim.getType());
        }
    }
}

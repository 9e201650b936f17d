/*
 * Public data holder for one heal: target entity id, position, start tick and amount.
 */
package com.FenraNo.nyxar.rituals.heal;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class HealSpellInstance {
    public UUID id;
    public int entityId;
    public Vec3 position;
    public long startTick;
    public float healAmount;
}

// Stand-in for Minecraft's DamageSources (not the real game): the factory of damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic");
    }

    public DamageSource onFire() {
        return new DamageSource("onFire");
    }

    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        return new DamageSource(causingEntity != null ? "explosion.player" : "explosion", directEntity, causingEntity);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }
}

/*
 * Heals the casting player by the configured amount and plays a chime at their position. It then
 * tells every client in this level to show the heal visual, and logs the heal. The caster is
 * looked up by UUID, so a ghost with no caster, or with an offline caster, heals nobody and sends
 * nothing.
 */
package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketStartHealSpell;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;
import static com.FenraNo.nyxar.rituals.effects.EffectParams.*;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Heal Spell: restores health to the practitioner who cast it (8 by default,
 * four hearts) and starts the healing visual on every client.
 */
public class HealEffect implements RitualEffect {

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null || ghost.casterUuid == null) {
            return;
        }

        // The lookup spans the whole server's player list, not only this level.
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(ghost.casterUuid);
        if (caster == null) {
            System.out.println("[HealEffect] caster " + ghost.casterUuid + " is not online, nothing healed");
            return;
        }

        float healAmount = getFloat(params, "healAmount", 8.0f);
        // LivingEntity.heal stops at maximum health, so a caster missing less than 8 gains only
        // the difference.
        caster.heal(healAmount);

        level.playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9f, 1.6f);

        // The packet carries the caster's entity id and position at cast time, together with the
        // amount and the game tick.
        PacketStartHealSpell msg = new PacketStartHealSpell(
                UUID.randomUUID(),
                caster.getId(),
                caster.getX(),
                caster.getY(),
                caster.getZ(),
                level.getGameTime(),
                healAmount
        );

        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }

        System.out.println("[HealEffect] healed " + caster.getGameProfile().getName() + " by " + healAmount);
    }
}

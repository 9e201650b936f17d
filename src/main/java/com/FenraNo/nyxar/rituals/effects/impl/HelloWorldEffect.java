/*
 * Sends the casting player a plain chat greeting once the cast completes and logs whom it greeted.
 * Without a caster UUID or an online caster it does nothing.
 */
package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test effect: greets the caster once the cast completes.
 */
public class HelloWorldEffect implements RitualEffect {

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null || ghost.casterUuid == null) {
            return;
        }

        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(ghost.casterUuid);
        if (caster == null) {
            return;
        }

        // The false flag puts the message in chat rather than in the action bar above the hotbar.
        caster.displayClientMessage(Component.literal("Hello World"), false);
        System.out.println("[HelloWorldEffect] greeted " + caster.getGameProfile().getName());
    }
}

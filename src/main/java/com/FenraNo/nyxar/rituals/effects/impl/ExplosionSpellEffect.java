package com.FenraNo.nyxar.rituals.effects.impl;

import com.FenraNo.nyxar.network.ModNetworking;
import com.FenraNo.nyxar.network.PacketStartExplosionSpell;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.effects.RitualContext;
import com.FenraNo.nyxar.rituals.effects.RitualEffect;
import com.FenraNo.nyxar.rituals.explosion.ExplosionSpellManager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Explosion Spell: a delayed, controlled explosion at the ritual's centre that
 * damages entities, breaks blocks, sets fire and knocks back (all on by default).
 */
public class ExplosionSpellEffect implements RitualEffect {

    @Override
    public void apply(ServerLevel level, RitualContext context, Map<String, Object> params) {
        RitualGhostInstance ghost = context.ritual;
        if (ghost == null || ghost.template == null || ghost.template.parsedPixels == null) {
            return;
        }

        int fuseTicks = getInt(params, "fuseTicks", 60);
        float power = getFloat(params, "power", 4.0f);
        float radius = getFloat(params, "radius", 6.0f);
        float knockback = getFloat(params, "knockback", 1.6f);
        boolean breakBlocks = getBoolean(params, "breakBlocks", true);
        boolean fire = getBoolean(params, "fire", true);
        boolean damageEntities = getBoolean(params, "damageEntities", true);

        UUID id = UUID.randomUUID();
        long startTick = level.getGameTime();
        Vec3 center = new Vec3(
                ghost.origin.getX() + ghost.getWidth() / 32.0,
                ghost.origin.getY() + 0.5,
                ghost.origin.getZ() + ghost.getHeight() / 32.0
        );

        // The packet carries radius before power; the manager takes power before radius.
        PacketStartExplosionSpell msg = new PacketStartExplosionSpell(
                id,
                ghost.origin,
                center,
                startTick,
                fuseTicks,
                radius,
                power,
                knockback,
                breakBlocks,
                fire,
                damageEntities
        );

        for (ServerPlayer player : level.players()) {
            ModNetworking.sendToPlayer(player, msg);
        }

        ExplosionSpellManager.schedule(
                level,
                id,
                ghost.origin,
                center,
                startTick,
                fuseTicks,
                power,
                radius,
                knockback,
                breakBlocks,
                fire,
                damageEntities
        );
    }

    private static int getInt(Map<String, Object> params, String key, int fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        if (value instanceof Number number) return number.intValue();
        if (value instanceof String s) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    private static float getFloat(Map<String, Object> params, String key, float fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        if (value instanceof Number number) return number.floatValue();
        if (value instanceof String s) {
            try {
                return Float.parseFloat(s.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    private static boolean getBoolean(Map<String, Object> params, String key, boolean fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        if (value instanceof Boolean bool) return bool;
        if (value instanceof Number number) return number.intValue() != 0;
        if (value instanceof String s) {
            return switch (s.trim().toLowerCase()) {
                case "true", "1", "yes", "on" -> true;
                case "false", "0", "no", "off" -> false;
                default -> fallback;
            };
        }
        return fallback;
    }
}

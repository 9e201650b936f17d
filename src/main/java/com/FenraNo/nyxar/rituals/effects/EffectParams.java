/*
 * Reads typed values out of an effect's loosely typed params map, accepting either a number or a
 * string that parses as one. Each reader returns the caller's fallback when the map is null, the
 * key is absent, or the value will not convert.
 */
package com.FenraNo.nyxar.rituals.effects;

import java.util.Map;

/**
 * Readers for an effect's params (numbers, or strings holding them), with the effect's default as fallback.
 */
public final class EffectParams {

    private EffectParams() {
    }

    /**
     * A Number is truncated by intValue, so 2.9 gives 2. The string "1.5" fails parseInt and
     * yields the fallback.
     */
    public static int getInt(Map<String, Object> params, String key, int fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        if (value instanceof Number number) return number.intValue();
        if (value instanceof String s) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    public static float getFloat(Map<String, Object> params, String key, float fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        if (value instanceof Number number) return number.floatValue();
        if (value instanceof String s) {
            try {
                return Float.parseFloat(s);
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    public static boolean getBoolean(Map<String, Object> params, String key, boolean fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        if (value instanceof Boolean bool) return bool;
        if (value instanceof Number number) return number.intValue() != 0;
        if (value instanceof String s) {
            // The text is trimmed and lower-cased first, so " On " counts as true. Any other word,
            // such as "maybe", gives the fallback.
            return switch (s.trim().toLowerCase()) {
                case "true", "1", "yes", "on" -> true;
                case "false", "0", "no", "off" -> false;
                default -> fallback;
            };
        }
        return fallback;
    }
}

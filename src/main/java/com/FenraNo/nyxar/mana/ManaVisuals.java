/*
 * Turns a mana path name into display values: a primary colour, a secondary colour and an ornament
 * id. Each lookup normalizes the name first, so letter case and surrounding spaces do not matter,
 * and unknown names fall back to defaults.
 */
package com.FenraNo.nyxar.mana;

public class ManaVisuals {

    public static int primaryColor(String path) {
        return switch (normalize(path)) {
            case "water" -> 0x2FA8FF;
            case "nature" -> 0x46D96B;
            case "blood" -> 0xD82034;
            case "void" -> 0x6D35B8;
            case "soul" -> 0xA8E8FF;
            default -> 0x38D8FF;
        };
    }

    public static int secondaryColor(String path) {
        return switch (normalize(path)) {
            case "water" -> 0x064A7A;
            case "nature" -> 0x0B4D21;
            case "blood" -> 0x5E0712;
            case "void" -> 0x13051F;
            case "soul" -> 0x5A6EFF;
            default -> 0x0B4C66;
        };
    }

    /**
     * The ornament cases differ from the colour cases: "necro" has its own ornament but default
     * colours.
     */
    public static String ornamentId(String path) {
        return switch (normalize(path)) {
            case "blood" -> "blood";
            case "nature" -> "nature";
            case "void" -> "void";
            case "necro" -> "necro";
            default -> "default";
        };
    }

    private static String normalize(String path) {
        // A null or blank path becomes "none", which reaches each switch's default branch; " Blood
        // " becomes "blood".
        return path == null || path.isBlank() ? "none" : path.trim().toLowerCase();
    }
}

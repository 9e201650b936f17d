package com.FenraNo.nyxar.rituals.book;

/**
 * The path a ritual belongs to. COMMON rituals are open to every practitioner;
 * the others only to those who follow that path.
 */
public enum RitualPath {
    COMMON,
    HEMOMANCY,
    NATURE;

    /** Parses a path name ignoring case; null, blank, "none" and unknown names are COMMON. */
    public static RitualPath parse(String value) {
        if (value == null || value.isBlank()) {
            return COMMON;
        }
        for (RitualPath path : values()) {
            if (path.name().equalsIgnoreCase(value.trim())) {
                return path;
            }
        }
        // "none" matches no constant, so it also ends up here.
        return COMMON;
    }
}

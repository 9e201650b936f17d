package com.FenraNo.nyxar.rituals.book;

/**
 * The age a ritual belongs to, in the order the ages are unlocked.
 */
public enum RitualAge {
    STONE("Stone Age"),
    COPPER("Copper Age"),
    BRONZE("Bronze Age"),
    IRON("Iron Age");

    private final String title;

    RitualAge(String title) {
        this.title = title;
    }

    /** Parses a ritual's "age" field ignoring case; missing or unknown ages are Stone Age. */
    public static RitualAge parse(String value) {
        if (value == null || value.isBlank()) {
            return STONE;
        }
        for (RitualAge age : values()) {
            // Surrounding spaces are trimmed before the name is compared.
            if (age.name().equalsIgnoreCase(value.trim())) {
                return age;
            }
        }
        return STONE;
    }

    /**
     * The order comes from declaration order, so reordering the constants changes the unlock
     * order.
     */
    public int order() {
        return ordinal();
    }

    public String title() {
        return title;
    }
}

// Stand-in for Minecraft's Property (not the real game): a named block state property and its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    /**
     * valueClass is dropped and properties compare by identity; the game's equals() compares name
     * and class.
     */
    protected Property(String name, Class<T> valueClass) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // In order; the first one is a fresh state's value.
    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}

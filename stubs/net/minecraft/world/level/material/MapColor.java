// Stand-in for Minecraft's MapColor (not the real game): a block's colour on maps (accepted and dropped).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor("wood");
    public static final MapColor DIRT = new MapColor("dirt");

    private final String name;

    private MapColor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

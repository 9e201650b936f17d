/*
 * Quarter-turn rotation math for ritual pixel grids indexed [x][z]. Rotation is taken modulo 4 and
 * dimensions swap on odd turns. rotate and inverse map single cells in each direction, and
 * rotatedCopy builds a turned grid from those mappings.
 */
package com.FenraNo.nyxar.rituals;

public final class RitualRotation {
    private RitualRotation() {
    }

    public static int normalize(int rotation) {
        // floorMod keeps negative values in range, so -1 gives 3 and 6 gives 2.
        return Math.floorMod(rotation, 4);
    }

    /**
     * The grid must be non-empty, because the first column's length is used as the height.
     */
    public static int pixelWidth(RitualPixelType[][] template, int rotation) {
        int normalized = normalize(rotation);
        return normalized % 2 == 0 ? template.length : template[0].length;
    }

    public static int pixelHeight(RitualPixelType[][] template, int rotation) {
        int normalized = normalize(rotation);
        return normalized % 2 == 0 ? template[0].length : template.length;
    }

    public static int blockWidth(RitualPixelType[][] template, int rotation) {
        // Rounds up to whole blocks of 16 pixels: 16 gives 1 and 17 gives 2.
        return (pixelWidth(template, rotation) + 15) / 16;
    }

    public static int blockHeight(RitualPixelType[][] template, int rotation) {
        return (pixelHeight(template, rotation) + 15) / 16;
    }

    /**
     * Moves a cell of a W×H source to its rotated coordinates; with W=3, H=2 and rotation 1, (0,0)
     * goes to (1,0).
     */
    public static PixelPos rotate(int sourceX, int sourceZ, int sourceWidth, int sourceHeight, int rotation) {
        return switch (normalize(rotation)) {
            case 1 -> new PixelPos(sourceHeight - 1 - sourceZ, sourceX);
            case 2 -> new PixelPos(sourceWidth - 1 - sourceX, sourceHeight - 1 - sourceZ);
            case 3 -> new PixelPos(sourceZ, sourceWidth - 1 - sourceX);
            default -> new PixelPos(sourceX, sourceZ);
        };
    }

    /**
     * Exactly reverses rotate for the same source size and rotation; with W=3, H=2 and rotation 1,
     * (1,0) returns to (0,0).
     */
    public static PixelPos inverse(int rotatedX, int rotatedZ, int sourceWidth, int sourceHeight, int rotation) {
        return switch (normalize(rotation)) {
            case 1 -> new PixelPos(rotatedZ, sourceHeight - 1 - rotatedX);
            case 2 -> new PixelPos(sourceWidth - 1 - rotatedX, sourceHeight - 1 - rotatedZ);
            case 3 -> new PixelPos(sourceWidth - 1 - rotatedZ, rotatedX);
            default -> new PixelPos(rotatedX, rotatedZ);
        };
    }

    public static RitualPixelType[][] rotatedCopy(RitualPixelType[][] source, int rotation) {
        int width = source.length;
        int height = source[0].length;
        RitualPixelType[][] rotated = new RitualPixelType[pixelWidth(source, rotation)][pixelHeight(source, rotation)];
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                PixelPos target = rotate(x, z, width, height, rotation);
                rotated[target.x()][target.z()] = source[x][z];
            }
        }
        return rotated;
    }

    public record PixelPos(int x, int z) {
    }
}

// Stand-in for Minecraft's CubeListBuilder (not the real game): collects a part's boxes.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    /** One box: corner, size and growth, in 1/16 block. */
    public record Box(float x, float y, float z, float width, float height, float depth,
                      CubeDeformation deformation) {
    }

    private final List<Box> boxes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        // Ignores u and v; Minecraft uses them as the texture origin of the boxes added next.
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
                                  CubeDeformation deformation) {
        boxes.add(new Box(x, y, z, width, height, depth, deformation));
        return this;
    }

    public List<Box> boxes() {
        return List.copyOf(boxes);
    }
}

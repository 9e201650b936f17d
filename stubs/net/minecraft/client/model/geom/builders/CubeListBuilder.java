// Stand-in for Minecraft's CubeListBuilder (not the real game): collects a part's boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    /** One box: texture offset, corner, size and growth, in 1/16 block. */
    public record Box(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                      CubeDeformation deformation) {
    }

    private final List<Box> boxes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
                                  CubeDeformation deformation) {
        boxes.add(new Box(texU, texV, x, y, z, width, height, depth, deformation));
        return this;
    }

    public List<Box> boxes() {
        return List.copyOf(boxes);
    }
}

// Stand-in for Minecraft's ModelPart (not the real game): a posed part with boxes and children; rendering walks the
// tree with real pose maths and hands each box's corners to the (dropping) vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    /** An axis-aligned box, corners in 1/16 block. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    }

    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        // No visibility check here; the game's ModelPart draws nothing for a part whose visible
        // flag is false.
        poseStack.pushPose();
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZ(zRot));
        }
        if (yRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationY(yRot));
        }
        if (xRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationX(xRot));
        }
        // Each box gives only its eight corners, without texture coordinates or normals; the
        // game's ModelPart sends six textured quads per box.
        for (Cube cube : cubes) {
            for (int corner = 0; corner < 8; corner++) {
                float cx = ((corner & 1) == 0 ? cube.minX() : cube.maxX()) / 16.0F;
                float cy = ((corner & 2) == 0 ? cube.minY() : cube.maxY()) / 16.0F;
                float cz = ((corner & 4) == 0 ? cube.minZ() : cube.maxZ()) / 16.0F;
                consumer.addVertex(poseStack.last().pose(), cx, cy, cz).setColor(color)
                        .setOverlay(packedOverlay).setLight(packedLight);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }
}

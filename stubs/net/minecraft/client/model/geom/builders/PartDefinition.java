// Stand-in for Minecraft's PartDefinition (not the real game): a model part's boxes, pose and named children.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeListBuilder.Box> boxes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.Box> boxes, PartPose pose) {
        this.boxes = boxes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.boxes(), pose);
        // A replaced child's children are dropped; the game's PartDefinition keeps them under the
        // new child.
        children.put(name, child);
        return child;
    }

    /** Builds the part tree: boxes become cubes (grown by their deformation), the pose is the part's start pose. */
    public ModelPart bake(int textureWidth, int textureHeight) {
        Map<String, ModelPart> bakedChildren = new LinkedHashMap<>();
        children.forEach((name, child) -> bakedChildren.put(name, child.bake(textureWidth, textureHeight)));
        // Texture size only passes down; the game uses it for box texture coordinates.
        List<ModelPart.Cube> cubes = boxes.stream()
                .map(box -> new ModelPart.Cube(
                        box.x() - box.deformation().grow(),
                        box.y() - box.deformation().grow(),
                        box.z() - box.deformation().grow(),
                        box.x() + box.width() + box.deformation().grow(),
                        box.y() + box.height() + box.deformation().grow(),
                        box.z() + box.depth() + box.deformation().grow()))
                .toList();
        ModelPart part = new ModelPart(cubes, bakedChildren);
        part.setPose(pose);
        return part;
    }
}

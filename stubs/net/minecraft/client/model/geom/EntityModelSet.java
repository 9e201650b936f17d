// Stand-in for Minecraft's EntityModelSet (not the real game): the registered model layers, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    /** The game's player layer: the parts PlayerModel reads, without boxes (the game's shapes are not known here). */
    public EntityModelSet() {
        MeshDefinition player = new MeshDefinition();
        for (String part : new String[] {"right_arm", "left_arm", "right_sleeve", "left_sleeve"}) {
            player.getRoot().addOrReplaceChild(part, CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        }
        register(ModelLayers.PLAYER, LayerDefinition.create(player, 64, 64));
    }

    /**
     * Layers are added one at a time here. The game rebuilds the whole set from its layer
     * definitions on resource reload.
     */
    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        layers.put(layer, definition);
    }

    /** A fresh part tree for the layer; a layer nobody registered is an error, as in the game. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = layers.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.bakeRoot();
    }
}

// Stand-in for Minecraft's EntityRenderDispatcher (not the real game): draws each entity with its registered renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context;
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    public EntityRenderDispatcher(EntityRendererProvider.Context context) {
        this.context = context;
    }

    /** Host: the client's resource load makes every registered renderer (after the renderer and layer events). */
    public void onResourceManagerReload(ResourceManager resourceManager) {
        renderers = EntityRenderers.createEntityRenderers(context);
    }

    /** The renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return renderers == null ? null : (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity at (x, y, z) relative to the camera; a player is wrapped in RenderPlayerEvent Pre and Post. */
    public <T extends Entity> void render(T entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        Player player = entity instanceof Player p ? p : null;
        // NeoForge posts these from the player renderer; here every player gets them, whatever its
        // renderer.
        if (player == null || !NeoForge.EVENT_BUS.post(
                new RenderPlayerEvent.Pre(player, poseStack, buffers, packedLight)).isCanceled()) {
            EntityRenderer<? super T> renderer = getRenderer(entity);
            if (renderer != null) {
                // No shadow, flames or hitbox follow, unlike Minecraft.
                renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
            }
            if (player != null) {
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, poseStack, buffers, packedLight));
            }
        }
        poseStack.popPose();
    }
}

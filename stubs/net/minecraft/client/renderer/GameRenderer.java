// Stand-in for Minecraft's GameRenderer (not the real game): one frame = camera at the player's eyes, the world's
// entities through their renderers, the level stage events, the in-game GUI events and the open screen, all drawn
// into a GuiGraphics that keeps the text (nothing reaches a real display). Also picks the block the player looks at.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    /** How far the player reaches for blocks. */
    private static final double PICK_RANGE = 4.5;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Accepted and dropped: the mod reads a chain's passes through its mixin accessor (PostChainAccessor), and the
     *  stand-in applies no mixins, so no post effect is ever current here; the real game loads assets/<ns>/<path>. */
    public void loadEffect(ResourceLocation id) {
        postEffect = null;
    }

    public void shutdownEffect() {
        postEffect = null;
    }

    public PostChain currentEffect() {
        return postEffect;
    }

    /** Sets {@code minecraft.hitResult} to the first solid block along the player's look within reach, or null. */
    public void pick() {
        Entity viewer = minecraft.player;
        minecraft.hitResult = null;
        if (viewer == null || minecraft.level == null) {
            return;
        }
        Vec3 start = viewer.getEyePosition();
        Vec3 look = viewer.getLookAngle();
        // Walk the grid cell by cell along the ray (each step crosses exactly one cell face).
        int x = (int) Math.floor(start.x);
        int y = (int) Math.floor(start.y);
        int z = (int) Math.floor(start.z);
        int stepX = (int) Math.signum(look.x);
        int stepY = (int) Math.signum(look.y);
        int stepZ = (int) Math.signum(look.z);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / look.x);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / look.y);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / look.z);
        double nextX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - start.x : start.x - x) * deltaX;
        double nextY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - start.y : start.y - y) * deltaY;
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - start.z : start.z - z) * deltaZ;
        double distance = 0.0;
        Direction face = null;
        while (distance <= PICK_RANGE) {
            BlockPos pos = new BlockPos(x, y, z);
            if (face != null && !minecraft.level.getBlockState(pos).isAir()) {
                minecraft.hitResult = new BlockHitResult(start.add(look.scale(distance)), face, pos, false);
                return;
            }
            if (nextX <= nextY && nextX <= nextZ) {
                distance = nextX;
                nextX += deltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                distance = nextY;
                nextY += deltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                distance = nextZ;
                nextZ += deltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
    }

    /** Draws one frame and returns what it drew (the GUI's text). */
    public GuiGraphics render(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (minecraft.player != null && minecraft.level != null) {
            mainCamera.setup(minecraft.player);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
                    mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot()));
            mainCamera.setRotation(angles.getYaw(), angles.getPitch());
            renderLevel(deltaTracker, partialTick);
        }
        GuiGraphics graphics = new GuiGraphics();
        if (minecraft.player != null && minecraft.level != null) {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        if (minecraft.screen != null) {
            int mouseX = (int) minecraft.mouseHandler.guiX();
            int mouseY = (int) minecraft.mouseHandler.guiY();
            minecraft.screen.render(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }

    private void renderLevel(DeltaTracker deltaTracker, float partialTick) {
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        Vec3 camera = mainCamera.getPosition();
        // Every entity gets full light; Minecraft reads block and sky light where the entity
        // stands.
        int light = LightTexture.pack(15, 15);
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == minecraft.player) {
                continue; // first person: the viewer is not drawn
            }
            minecraft.getEntityRenderDispatcher().render(entity, entity.getX() - camera.x, entity.getY() - camera.y,
                    entity.getZ() - camera.z, entity.getYRot(), partialTick, poseStack, buffers, light);
        }
        buffers.endBatch();
        postStage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, deltaTracker);
        postStage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, deltaTracker);
        postStage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, deltaTracker);
        buffers.endBatch();
    }

    private static void postStage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, DeltaTracker deltaTracker) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, deltaTracker));
    }
}

// Stand-in for Minecraft's Minecraft (not the real game): the client side of the one-JVM game. The host sets its
// level (a ClientLevel viewing the server level) and its player (the logged-in ServerPlayer); it ticks the client,
// draws frames and feeds key and mouse input through the methods marked "Host".
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public ClientLevel level;
    public Player player;

    // Client part (screens, input, rendering): the window is 1920x1080 at GUI scale 3 (640x360 GUI pixels).
    private final Window window = new Window(1920, 1080, 3);
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public Screen screen;
    public HitResult hitResult;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(new EntityRendererProvider.Context(entityModels));
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager("assets");
    /**
     * Fixed at 1.0 until renderFrame sets the frame's value; the game's timer follows elapsed
     * time.
     */
    private DeltaTracker timer = runsNormally -> 1.0F;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the open screen (if any) and shows the new one, sized to the GUI. */
    public void setScreen(Screen screen) {
        // The old screen's removed() is not called here, unlike the game's setScreen.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Host: one client tick: ClientTickEvent.Pre, the block under the crosshair, the screen's tick, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gameRenderer.pick();
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: draws one frame at the given partial tick; returns the frame's GuiGraphics (the text it shows). */
    public GuiGraphics renderFrame(float partialTick) {
        timer = runsNormally -> partialTick;
        return gameRenderer.render(timer);
    }

    /** Host: resizes the window (pixels, GUI scale); the open screen is told the new GUI size. */
    public void resizeDisplay(int width, int height, int guiScale) {
        window.setSize(width, height, guiScale);
        if (screen != null) {
            screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The connection while the client's player is in a world (its player list is the server's), else null. */
    @Nullable
    public ClientPacketListener getConnection() {
        // A new listener on each call, over the server's player list; the game keeps one
        // connection object.
        return player instanceof ServerPlayer serverPlayer ? new ClientPacketListener(serverPlayer.getServer().getPlayerList()) : null;
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}

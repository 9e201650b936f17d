/*
 * Draws a mana bar centred near the bottom of the screen after the rest of the HUD is drawn,
 * reading the current mana fraction, fullness and last-change tick from ClientManaData.
 * onRenderGui decides whether the bar should be visible and where it goes. It hands the top-left
 * corner to renderManaBar, which draws three textures in a scaled local space: background first,
 * then the partial fill, then the frame on top. When mana is full the bar stays up for a short
 * while after the last change and is then hidden.
 */
package com.FenraNo.nyxar.client.render;

import com.FenraNo.nyxar.client.data.ClientManaData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class ManaHudRenderer {

    private static final ResourceLocation MANA_FRAME_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/gui/mana_frame.png");

    private static final ResourceLocation MANA_BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/gui/mana_frame_background.png");

    private static final ResourceLocation MANA_FILL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/gui/mana_bar.png");

    /**
     * Sizes are in texture pixels, and each blit also passes them as the full texture size, so
     * every image is drawn 1:1 before HUD_SCALE shrinks it.
     */
    private static final int FRAME_W = 381;
    private static final int FRAME_H = 28;

    private static final int BACKGROUND_W = 355;
    private static final int BACKGROUND_H = 10;

    private static final int FILL_W = 351;
    private static final int FILL_H = 10;

    // где background стоит внутри frame
    private static final int BACKGROUND_X = 13;
    private static final int BACKGROUND_Y = 9;

    // fill стоит почти в том же месте, что и background
    private static final int FILL_X = 15;
    private static final int FILL_Y = 9;

    // можно подправить, если нужно чуть крупнее/мельче
    private static final float HUD_SCALE = 0.68f;

    // сколько тиков бар виден после изменения маны
    private static final int SHOW_AFTER_CHANGE_TICKS = 80;

    /**
     * Distance in unscaled GUI pixels from the bottom edge of the screen to the top of the frame.
     */
    private static final int Y_OFFSET = 58;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // No player or world exists on menus, and the tick comparison below needs the level's game
        // time.
        if (mc.player == null || mc.level == null) {
            return;
        }

        if (mc.options.hideGui) {
            return;
        }

        long now = mc.level.getGameTime();
        // Example: a change at tick 1000 keeps the bar visible through tick 1080, and at 1081 a
        // full bar disappears.
        boolean recentlyChanged = now - ClientManaData.getLastChangedTick() <= SHOW_AFTER_CHANGE_TICKS;

        if (ClientManaData.isFull() && !recentlyChanged) {
            return;
        }

        GuiGraphics gui = event.getGuiGraphics();

        // The frame is 381 * 0.68 = 259.08, which rounds to 259 on-screen pixels wide; subtracting
        // half of that from the screen centre centres the scaled frame.
        int visualW = Math.round(FRAME_W * HUD_SCALE);
        int visualH = Math.round(FRAME_H * HUD_SCALE);

        // центр по горизонтали
        int x = gui.guiWidth() / 2 - visualW / 2;

        // фиксированный отступ от нижнего края
        int y = gui.guiHeight() - Y_OFFSET;

        renderManaBar(gui, x, y);
    }

    private static void renderManaBar(GuiGraphics gui, int x, int y) {
        float fraction = ClientManaData.getFraction();
        // Example: a fraction of 0.5 gives round(175.5) = 176 of the 351 fill pixels.
        int visibleFillWidth = Math.round(FILL_W * fraction);

        // The translate is applied before the scale, so x and y stay in screen GUI pixels while
        // all offsets below are texture pixels shrunk by 0.68. Push and pop keep this transform
        // from leaking into later HUD drawing.
        gui.pose().pushPose();
        gui.pose().translate(x, y, 0);
        gui.pose().scale(HUD_SCALE, HUD_SCALE, 1.0f);

        // 1. Черное/зеркальное поле
        gui.blit(
                MANA_BACKGROUND_TEXTURE,
                BACKGROUND_X,
                BACKGROUND_Y,
                0,
                0,
                BACKGROUND_W,
                BACKGROUND_H,
                BACKGROUND_W,
                BACKGROUND_H
        );

        // 2. Маны
        if (visibleFillWidth > 0) {
            // The drawn width is visibleFillWidth while the texture size stays FILL_W, so the left
            // part of the fill image is cropped rather than squeezed. A width of 0 is skipped
            // entirely.
            gui.blit(
                    MANA_FILL_TEXTURE,
                    FILL_X,
                    FILL_Y,
                    0,
                    0,
                    visibleFillWidth,
                    FILL_H,
                    FILL_W,
                    FILL_H
            );
        }

        // 3. Рамка поверх всего
        gui.blit(
                MANA_FRAME_TEXTURE,
                0,
                0,
                0,
                0,
                FRAME_W,
                FRAME_H,
                FRAME_W,
                FRAME_H
        );

        gui.pose().popPose();
    }
}

/*
 * Container screen for the corpse menu. It draws a dark two-tone panel and, below it, a scaled
 * mana bar whose fill follows the corpse's stored mana against its maximum. Hovering the bar shows
 * a tooltip with the exact numbers. The screen height includes the scaled frame height and a
 * margin so the bar lies inside the screen's area. The bar position is worked out from leftPos and
 * topPos every time it is needed, and drawing and hover testing use the same rounded scaled size.
 */
package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.CorpseStage;
import com.FenraNo.nyxar.menu.CorpseMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class CorpseScreen extends AbstractContainerScreen<CorpseMenu> {

    // 灵能条的边框、底图与填充条贴图
    private static final ResourceLocation MANA_FRAME_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/gui/mana_frame.png");
    private static final ResourceLocation MANA_BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/gui/mana_frame_background.png");
    private static final ResourceLocation MANA_FILL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("nyxar", "textures/gui/mana_bar.png");

    /**
     * Panel size in GUI pixels. The mana bar is placed BAR_TOP_MARGIN below MENU_H.
     */
    private static final int MENU_W = 176;
    private static final int MENU_H = 280;

    /**
     * Texture sizes are in native pixels and are shrunk by HUD_SCALE when drawn. For example, the
     * 381x28 frame shows as round(259.08)=259 by round(19.04)=19.
     */
    private static final int FRAME_W = 381;
    private static final int FRAME_H = 28;

    private static final int BACKGROUND_W = 355;
    private static final int BACKGROUND_H = (Math.round(10 * 1.0f));

    private static final int FILL_W = 351;
    private static final int FILL_H = (Math.round(10 * 1.0f));

    /**
     * Offsets of the background and fill inside the unscaled frame texture, applied after scaling.
     */
    private static final int BACKGROUND_X = 13;
    private static final int BACKGROUND_Y = 9;
    private static final int FILL_X = 15;
    private static final int FILL_Y = 9;

    private static final float HUD_SCALE = 0.68f;
    // 灵能条相对于主界面之间的 margin
    private static final int BAR_TOP_MARGIN = 4;

    public CorpseScreen(CorpseMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = MENU_W;
        // Height 280 + round(28 * 0.68) + 4 = 280 + 19 + 4 = 303.
        this.imageHeight = MENU_H + Math.round(FRAME_H * HUD_SCALE) + BAR_TOP_MARGIN;
        this.inventoryLabelY = 184;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // The outer fill forms a dark border. Insetting by 4 pixels on each side gives the lighter
        // inner panel. Colours are ARGB with partial alpha.
        graphics.fill(x, y, x + MENU_W, y + MENU_H, 0xDD111116);
        graphics.fill(x + 4, y + 4, x + MENU_W - 4, y + MENU_H - 4, 0xAA1D1D26);
        if (this.shouldShowManaBar()) {
            this.renderCorpseManaBar(graphics, this.getManaBarX(), this.getManaBarY());
        }
    }

    private boolean shouldShowManaBar() {
        CorpseEntity corpse = this.menu.getCorpse();
        if (corpse == null) {
            return false;
        }
        // No bar is shown for a missing corpse, for the BONES and CRYSTALLIZED stages, or when the
        // maximum is 0 or less.
        if (corpse.getStage() == CorpseStage.BONES) {
            return false;
        }
        if (corpse.getStage() == CorpseStage.CRYSTALLIZED) {
            return false;
        }
        return corpse.getMaxStoredMana() > 0;
    }

    private void renderCorpseManaBar(GuiGraphics gui, int x, int y) {
        CorpseEntity corpse = this.menu.getCorpse();
        int mana = corpse == null ? 0 : Math.max(0, corpse.getStoredMana());
        int maxMana = corpse == null ? 0 : Math.max(0, corpse.getMaxStoredMana());
        // The fraction is clamped to [0,1] so overfull mana never runs past the frame. For
        // example, 30 of 120 gives 0.25 and a fill of round(351 * 0.25) = 88 pixels.
        float fraction = maxMana <= 0 ? 0.0f : Math.max(0.0f, Math.min(1.0f, mana / (float) maxMana));
        // 用填充比例算内部蓝条可见宽度
        int visibleFillWidth = Math.round(FILL_W * fraction);

        gui.pose().pushPose();
        // Translate comes before scale, so x and y are in screen pixels while the blit offsets
        // below are in unscaled texture pixels.
        gui.pose().translate(x, y, 0);
        gui.pose().scale(HUD_SCALE, HUD_SCALE, 1.0f);
        gui.blit(MANA_BACKGROUND_TEXTURE,
                BACKGROUND_X, BACKGROUND_Y,
                0.0f, 0.0f,
                BACKGROUND_W, BACKGROUND_H,
                BACKGROUND_W, BACKGROUND_H);
        if (visibleFillWidth > 0) {
            // The source width is visibleFillWidth while the texture width stays FILL_W, so the
            // bar is cropped from the left rather than stretched.
            gui.blit(MANA_FILL_TEXTURE,
                    FILL_X, FILL_Y,
                    0.0f, 0.0f,
                    visibleFillWidth, FILL_H,
                    FILL_W, FILL_H);
        }
        // The frame is drawn last so it covers the edges of the background and the fill.
        gui.blit(MANA_FRAME_TEXTURE, 0, 0, 0.0f, 0.0f, FRAME_W, FRAME_H, FRAME_W, FRAME_H);
        gui.pose().popPose();
    }

    private int getManaBarX() {
        int visualW = Math.round(FRAME_W * HUD_SCALE);
        // Centres the scaled frame under the panel: leftPos + 88 - 259/2 = leftPos - 41. The bar
        // is therefore wider than the panel and sticks out on both sides.
        return this.leftPos + MENU_W / 2 - visualW / 2;
    }

    private int getManaBarY() {
        return this.topPos + MENU_H + BAR_TOP_MARGIN;
    }

    private boolean isMouseOverManaBar(int mouseX, int mouseY) {
        int x = this.getManaBarX();
        int y = this.getManaBarY();
        int w = Math.round(FRAME_W * HUD_SCALE);
        int h = Math.round(FRAME_H * HUD_SCALE);
        // Half-open box using the same rounded scaled size that drawing uses.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private void renderManaTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!this.shouldShowManaBar()) {
            return;
        }
        if (!isMouseOverManaBar(mouseX, mouseY)) {
            return;
        }

        CorpseEntity corpse = this.menu.getCorpse();
        int mana = corpse == null ? 0 : Math.max(0, corpse.getStoredMana());
        int maxMana = corpse == null ? 0 : Math.max(0, corpse.getMaxStoredMana());
        graphics.renderTooltip(this.font, Component.literal(mana + " / " + maxMana + " mana"), mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6E6E6, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFFE6E6E6, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        // The mana tooltip is drawn after the slot tooltip, so it comes last in draw order.
        this.renderManaTooltip(graphics, mouseX, mouseY);
    }
}

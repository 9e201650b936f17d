// Stand-in for Minecraft's ConfirmLinkScreen (not the real game): asks whether to open a link; Yes and No are
// drawn as labelled boxes a click can hit, Escape answers No.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Yes and No are hand-drawn boxes hit-tested in mouseClicked rather than button widgets, and the
 * game's copy-to-clipboard button is absent; a left click inside a box answers once, and any other
 * click returns false.
 */
public class ConfirmLinkScreen extends Screen {
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;

    private final Consumer<Boolean> callback;
    private final String url;
    private int buttonY;
    private int yesX;
    private int noX;

    public ConfirmLinkScreen(Consumer<Boolean> callback, String url, boolean trusted) {
        super(Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"));
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void init() {
        buttonY = height / 2 + 20;
        yesX = width / 2 - BUTTON_WIDTH - 5;
        noX = width / 2 + 5;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
        graphics.drawCenteredString(font, url, width / 2, height / 2 - 10, 0xFFFFFFFF);
        drawButton(graphics, yesX, Component.translatable("gui.yes"));
        drawButton(graphics, noX, Component.translatable("gui.no"));
    }

    private void drawButton(GuiGraphics graphics, int x, Component label) {
        graphics.fill(x, buttonY, x + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT, 0xFF555555);
        graphics.drawCenteredString(font, label, x + BUTTON_WIDTH / 2, buttonY + (BUTTON_HEIGHT - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || mouseY < buttonY || mouseY >= buttonY + BUTTON_HEIGHT) {
            return false;
        }
        if (mouseX >= yesX && mouseX < yesX + BUTTON_WIDTH) {
            callback.accept(true);
            return true;
        }
        if (mouseX >= noX && mouseX < noX + BUTTON_WIDTH) {
            callback.accept(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}

/*
 * Bundles the per-frame state that a custom element renderer needs: the client, the draw target,
 * the cursor position, the partial tick and the link callback. All fields are final, so one
 * context can serve both the height query and the render call for an element in the same frame.
 */
package com.FenraNo.nyxar.api.book.client;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class BookElementRenderContext {
    private final Minecraft minecraft;
    private final GuiGraphics graphics;
    private final Font font;
    private final int mouseX;
    private final int mouseY;
    private final float partialTick;
    private final BookLinkHandler linkHandler;

    public BookElementRenderContext(Minecraft minecraft, GuiGraphics graphics,
                                    int mouseX, int mouseY, float partialTick, BookLinkHandler linkHandler) {
        // A null client, graphics or link handler fails fast here.
        this.minecraft = Objects.requireNonNull(minecraft);
        this.graphics = Objects.requireNonNull(graphics);
        // The font is captured once from the client when the context is built, not read again on
        // each call.
        this.font = minecraft.font;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.partialTick = partialTick;
        this.linkHandler = Objects.requireNonNull(linkHandler);
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public GuiGraphics graphics() {
        return graphics;
    }

    public Font font() {
        return font;
    }

    public int mouseX() {
        return mouseX;
    }

    public int mouseY() {
        return mouseY;
    }

    public float partialTick() {
        return partialTick;
    }

    public BookLinkHandler linkHandler() {
        return linkHandler;
    }
}

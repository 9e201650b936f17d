/*
 * Draws a texture centred in the available width inside a two-layer frame, with optional centred
 * alt text below it. getHeight and render both size the image through calculateDimensions, so the
 * height reported for layout follows the same sizing rules as the drawing. Blank alt text adds
 * neither the gap nor any text lines.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.ImageElement;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public final class ImageElementRenderer implements BookElementRenderer<ImageElement> {
    private static final int ALT_TEXT_GAP = 4;
    private static final int LINE_HEIGHT = 9;

    @Override
    public int getHeight(ImageElement element, BookElementRenderContext context, int width) {
        Dimensions dimensions = calculateDimensions(element, width);
        String altText = element.altText();
        if (altText.isBlank()) {
            return dimensions.height();
        }

        // Alt text wraps at the full width, at nine pixels per line after a four-pixel gap below
        // the image.
        List<FormattedCharSequence> lines = context.font().split(FormattedText.of(altText), width);
        return dimensions.height() + ALT_TEXT_GAP + lines.size() * LINE_HEIGHT;
    }

    @Override
    public void render(ImageElement element, BookElementRenderContext context, int x, int y, int width) {
        Dimensions dimensions = calculateDimensions(element, width);
        // Centring uses integer division, so an odd leftover pixel ends up on the right side.
        int imageX = x + (width - dimensions.width()) / 2;

        // The outer and inner frame fills reach two and one pixels beyond the image on every side,
        // including above y, which is outside the height getHeight reports.
        context.graphics().fill(
                imageX - 2,
                y - 2,
                imageX + dimensions.width() + 2,
                y + dimensions.height() + 2,
                0x55715A3D);
        context.graphics().fill(
                imageX - 1,
                y - 1,
                imageX + dimensions.width() + 1,
                y + dimensions.height() + 1,
                0x55FFF3CF);
        // Passing the drawn size as both the region size and the texture size maps the whole
        // texture onto the drawn area.
        context.graphics().blit(
                element.texture(),
                imageX,
                y,
                0.0F,
                0.0F,
                dimensions.width(),
                dimensions.height(),
                dimensions.width(),
                dimensions.height());

        if (element.altText().isBlank()) {
            return;
        }

        Font font = context.font();
        List<FormattedCharSequence> lines = font.split(FormattedText.of(element.altText()), width);
        int textY = y + dimensions.height() + ALT_TEXT_GAP;
        for (int i = 0; i < lines.size(); i++) {
            context.graphics().drawCenteredString(
                    font,
                    lines.get(i),
                    x + width / 2,
                    textY + i * LINE_HEIGHT,
                    0xFF74654D);
        }
    }

    /**
     * A non-positive width means the full available width, and a non-positive height copies the
     * width, giving a square. Anything that fits is kept as requested. An oversized width is
     * clamped, and with aspect ratio kept the height scales too: 300x150 in 200 pixels gives scale
     * 0.667 and 200x100, with a floor of 1.
     */
    private static Dimensions calculateDimensions(ImageElement element, int availableWidth) {
        int requestedWidth = element.width() <= 0 ? availableWidth : element.width();
        int requestedHeight = element.height() <= 0 ? requestedWidth : element.height();
        if (requestedWidth <= availableWidth) {
            return new Dimensions(requestedWidth, requestedHeight);
        }

        if (!element.preserveAspectRatio()) {
            return new Dimensions(availableWidth, requestedHeight);
        }

        float scale = (float) availableWidth / requestedWidth;
        return new Dimensions(availableWidth, Math.max(1, Math.round(requestedHeight * scale)));
    }

    private record Dimensions(int width, int height) {
    }
}

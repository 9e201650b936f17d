/*
 * Draws an activator entry as a card with a translucent background that darkens under the mouse, a
 * coloured left stripe, a small cross mark, a title and a wrapped description. render calls
 * getHeight so the background covers the reserved height. Both methods divide the wrap width by
 * the element scale because the text is drawn inside a scaled pose. The accent colour comes from
 * keywords in the activator id's path.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.ActivatorElement;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public final class ActivatorElementRenderer implements BookElementRenderer<ActivatorElement> {
    private static final int PADDING = 8;
    private static final int TITLE_HEIGHT = 11;
    private static final int LINE_HEIGHT = 10;

    @Override
    public int getHeight(ActivatorElement element, BookElementRenderContext context, int width) {
        // Dividing by scale turns screen pixels into unscaled text pixels: width 200 at scale 1.25
        // gives 160 - 16 - 18 = 126. Math.max keeps the wrap width at least 1.
        int textWidth = Math.max(1, Math.round(width / element.scale()) - PADDING * 2 - 18);
        List<FormattedCharSequence> lines = context.font().split(element.description(), textWidth);
        // At least one description line is counted even if the split returns none. At scale 1 with
        // three lines the height is 16 + 11 + 30 = 57.
        return Math.round((PADDING * 2 + TITLE_HEIGHT + Math.max(1, lines.size()) * LINE_HEIGHT) * element.scale());
    }

    @Override
    public void render(ActivatorElement element, BookElementRenderContext context, int x, int y, int width) {
        int height = getHeight(element, context, width);
        int accent = accent(element.activatorId().getPath());
        boolean hovered = context.mouseX() >= x && context.mouseX() < x + width
                && context.mouseY() >= y && context.mouseY() < y + height;
        // These fills come before the pose is scaled, so they use screen pixels and span the full
        // width and the computed height.
        context.graphics().fill(x, y, x + width, y + height, hovered ? 0x2E18120E : 0x1C18120E);
        context.graphics().fill(x, y, x + 2, y + height, accent);
        context.graphics().fill(x + 5, y + height - 1, x + width - 5, y + height, 0x44715A3D);

        // Translating, scaling and translating back scales about (x, y), so the top-left corner
        // stays fixed while the contents grow from it. popPose restores the caller's matrix.
        context.graphics().pose().pushPose();
        context.graphics().pose().translate(x, y, 0.0F);
        context.graphics().pose().scale(element.scale(), element.scale(), 1.0F);
        context.graphics().pose().translate(-x, -y, 0.0F);
        int iconX = x + 10;
        int iconY = y + 10;
        renderSigil(context, iconX, iconY, accent);

        Font font = context.font();
        int textX = x + 22;
        context.graphics().drawString(font, element.title(), textX, y + 6, 0xFF2B2118, false);
        List<FormattedCharSequence> lines = font.split(element.description(), Math.max(1, Math.round(width / element.scale()) - (textX - x) - PADDING));
        int textY = y + 4 + TITLE_HEIGHT + 2;
        for (int index = 0; index < lines.size(); index++) {
            context.graphics().drawString(font, lines.get(index), textX, textY + index * LINE_HEIGHT, 0xFF665A47, false);
        }
        context.graphics().pose().popPose();
    }

    /**
     * Draws a 9-pixel cross in the given colour centred on (x, y), then a faint 5-pixel square and
     * a one-pixel light dot over the centre.
     */
    private static void renderSigil(BookElementRenderContext context, int x, int y, int color) {
        context.graphics().fill(x - 4, y, x + 5, y + 1, color);
        context.graphics().fill(x, y - 4, x + 1, y + 5, color);
        context.graphics().fill(x - 2, y - 2, x + 3, y + 3, 0x221D1711);
        context.graphics().fill(x, y, x + 1, y + 1, 0xFFE8D9B6);
    }

    /**
     * Keyword groups are checked in order and the first match wins, so "blood_time" gets the blood
     * colour rather than the time colour. A null or unmatched id gets the last colour.
     */
    private static int accent(String id) {
        String value = id == null ? "" : id.toLowerCase();
        if (value.contains("water") || value.contains("rain")) {
            return 0xFF4D9CC8;
        }
        if (value.contains("blood") || value.contains("sacrifice")) {
            return 0xFF9B2732;
        }
        if (value.contains("night") || value.contains("time")) {
            return 0xFF736B9E;
        }
        if (value.contains("item")) {
            return 0xFFC49A3A;
        }
        return 0xFF8A7651;
    }
}

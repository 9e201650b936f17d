/*
 * Draws an item stack centred horizontally at a given scale, with its tooltip while hovered and an
 * optional wrapped caption below it. getHeight and render both size the item slot through itemSize
 * and wrap the caption eight pixels narrower than the width. An empty stack draws nothing, but
 * getHeight still reserves at least the item slot.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.ItemElement;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class ItemElementRenderer implements BookElementRenderer<ItemElement> {
    private static final int BASE_ITEM_SIZE = 16;
    private static final int CAPTION_GAP = 5;
    private static final int LINE_HEIGHT = 9;

    @Override
    public int getHeight(ItemElement element, BookElementRenderContext context, int width) {
        int itemSize = itemSize(element);
        // The caption is flattened to a plain string only to test it for blankness and to wrap it.
        // A blank caption leaves the height at the item size alone.
        String caption = element.caption().getString();
        if (caption.isBlank()) {
            return itemSize;
        }

        // The caption wrap width is the element width minus 8, kept at least 1 for very narrow
        // columns.
        int captionWidth = Math.max(1, width - 8);
        List<FormattedCharSequence> lines = context.font().split(FormattedText.of(caption), captionWidth);
        return itemSize + CAPTION_GAP + lines.size() * LINE_HEIGHT;
    }

    @Override
    public void render(ItemElement element, BookElementRenderContext context, int x, int y, int width) {
        ItemStack stack = element.stack();
        if (stack.isEmpty()) {
            return;
        }

        int itemSize = itemSize(element);
        int itemX = x + (width - itemSize) / 2;
        renderItem(context, stack, itemX, y, element.scale(), element.showCount());

        // The hover box is itemSize square, which never drops below 16 even when the stack is
        // drawn at a scale below 1.
        if (element.showTooltip() && isInside(context.mouseX(), context.mouseY(), itemX, y, itemSize, itemSize)) {
            context.graphics().renderTooltip(context.font(), stack, context.mouseX(), context.mouseY());
        }

        String caption = element.caption().getString();
        if (caption.isBlank()) {
            return;
        }

        Font font = context.font();
        List<FormattedCharSequence> lines = font.split(element.caption(), Math.max(1, width - 8));
        // Caption lines start after the item slot plus a five-pixel gap, at nine pixels per line.
        int captionY = y + itemSize + CAPTION_GAP;
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            context.graphics().drawCenteredString(
                    font,
                    line,
                    x + width / 2,
                    captionY + i * LINE_HEIGHT,
                    0xFF55462F);
        }
    }

    /**
     * Moves to the item's corner 100 units forward in depth, then scales, so the stack grows from
     * its top-left corner and is drawn at local (0, 0). Count and durability decorations are drawn
     * only when requested. The pose is pushed and popped so the caller's matrix is unchanged.
     */
    private static void renderItem(
            BookElementRenderContext context,
            ItemStack stack,
            int x,
            int y,
            float scale,
            boolean showCount) {
        context.graphics().pose().pushPose();
        context.graphics().pose().translate(x, y, 100.0F);
        context.graphics().pose().scale(scale, scale, 1.0F);
        context.graphics().renderItem(stack, 0, 0);
        if (showCount) {
            context.graphics().renderItemDecorations(context.font(), stack, 0, 0);
        }
        context.graphics().pose().popPose();
    }

    /**
     * Rounds 16 times the scale but never goes below 16: scale 2 gives 32, and scale 0.5 still
     * gives 16.
     */
    private static int itemSize(ItemElement element) {
        return Math.max(BASE_ITEM_SIZE, Math.round(BASE_ITEM_SIZE * element.scale()));
    }

    /**
     * Half-open bounds, so the pixel at x + width or y + height counts as outside.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}

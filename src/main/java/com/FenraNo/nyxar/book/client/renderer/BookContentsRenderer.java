/*
 * Draws a tab's index across both open pages. The left page gets the title, an ornament, up to
 * four description lines and a divider, and the right page gets a muted repeat of the title and a
 * divider. Each header helper returns the y where entries begin, and renderEntries then lays the
 * non-hidden entries out as fixed-height rows, filling the left page first and then the right. The
 * returned RenderResult holds only the entries actually drawn, with their rectangles, so callers
 * can hit-test clicks against exactly the visible rows. Entries that do not fit are neither drawn
 * nor returned.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookIcon;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class BookContentsRenderer {
    private static final int PAGE_PADDING = 12;
    private static final int TITLE_Y_OFFSET = 10;
    private static final int DESCRIPTION_Y_OFFSET = 31;
    private static final int LINE_HEIGHT = 10;
    /**
     * Consecutive rows start ENTRY_HEIGHT + ENTRY_GAP = 41 px apart.
     */
    private static final int ENTRY_HEIGHT = 38;
    private static final int ENTRY_GAP = 3;
    private static final int ICON_SIZE = 24;

    private BookContentsRenderer() {
    }

    public static RenderResult render(GuiGraphics graphics, BookLayoutResult layout, RitualBookTab tab, RitualBookTheme theme, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        RitualBookLayout.Rect leftPage = layout.leftContentBounds();
        RitualBookLayout.Rect rightPage = layout.rightContentBounds();

        renderPageDecoration(graphics, leftPage, theme, false);
        renderPageDecoration(graphics, rightPage, theme, true);

        int leftEntriesY = renderIntroduction(graphics, font, leftPage, tab, theme);
        int rightEntriesY = renderContinuationHeader(graphics, font, rightPage, tab, theme);

        // Hidden entries are removed before numbering, so the displayed numbers count only visible
        // entries.
        List<RitualBookEntry> visibleEntries = tab.entries().stream().filter(entry -> !entry.hidden()).toList();
        List<EntryBounds> renderedEntries = renderEntries(graphics, font, leftPage, rightPage, leftEntriesY, rightEntriesY, visibleEntries, theme, mouseX, mouseY);

        // List.copyOf hands back an unmodifiable list.
        return new RenderResult(List.copyOf(renderedEntries));
    }

    /**
     * Returns the y of the first entry row. Description lines beyond four are dropped. Example:
     * page.y()=20 with three description lines gives descriptionY=51 and dividerY=51+30+9=90, so
     * the method returns 102.
     */
    private static int renderIntroduction(GuiGraphics graphics, Font font, RitualBookLayout.Rect page, RitualBookTab tab, RitualBookTheme theme) {
        int textX = page.x() + PAGE_PADDING;
        int textWidth = page.width() - PAGE_PADDING * 2;

        graphics.drawCenteredString(font, tab.title(), page.centerX(), page.y() + TITLE_Y_OFFSET, theme.inkColor());
        renderTitleOrnament(graphics, page.centerX(), page.y() + TITLE_Y_OFFSET + 13, theme);

        List<FormattedCharSequence> descriptionLines = font.split(tab.description(), textWidth);
        int descriptionY = page.y() + DESCRIPTION_Y_OFFSET;
        int renderedLines = Math.min(descriptionLines.size(), 4);
        for (int index = 0; index < renderedLines; index += 1) {
            graphics.drawCenteredString(font, descriptionLines.get(index), page.centerX(), descriptionY + index * LINE_HEIGHT, theme.mutedInkColor());
        }

        int dividerY = descriptionY + renderedLines * LINE_HEIGHT + 9;
        renderSectionDivider(graphics, textX, dividerY, textWidth, theme);
        return dividerY + 12;
    }

    /**
     * The heading sits at page.y()+12 and its divider 15 px below it, so entries start at
     * page.y()+39.
     */
    private static int renderContinuationHeader(GuiGraphics graphics, Font font, RitualBookLayout.Rect page, RitualBookTab tab, RitualBookTheme theme) {
        int headingY = page.y() + TITLE_Y_OFFSET + 2;
        graphics.drawCenteredString(font, tab.title(), page.centerX(), headingY, theme.mutedInkColor());
        renderSectionDivider(graphics, page.x() + PAGE_PADDING, headingY + 15, page.width() - PAGE_PADDING * 2, theme);
        return headingY + 27;
    }

    /**
     * Moving to the right page happens only once: after an entry overflows the left page, every
     * later entry goes on the right. The last 10 px of each page are kept free. Example: start 102
     * and left bottom 300 give rows ending at 140, 181, 222 and 263; the next row would end at
     * 304, which is more than 290, so it moves right.
     */
    private static List<EntryBounds> renderEntries(GuiGraphics graphics, Font font, RitualBookLayout.Rect leftPage, RitualBookLayout.Rect rightPage, int leftStartY, int rightStartY, List<RitualBookEntry> entries, RitualBookTheme theme, int mouseX, int mouseY) {
        List<EntryBounds> rendered = new ArrayList<>();
        int leftY = leftStartY;
        int rightY = rightStartY;
        boolean rightPageActive = false;

        for (int index = 0; index < entries.size(); index += 1) {
            RitualBookEntry entry = entries.get(index);
            RitualBookLayout.Rect page = rightPageActive ? rightPage : leftPage;
            int currentY = rightPageActive ? rightY : leftY;
            RitualBookLayout.Rect bounds = createEntryBounds(page, currentY);

            if (!rightPageActive && bounds.bottom() > leftPage.bottom() - 10) {
                rightPageActive = true;
                page = rightPage;
                currentY = rightY;
                bounds = createEntryBounds(page, currentY);
            }
            // This check covers both an entry just moved over and entries already on the right
            // page. The first entry that does not fit ends the loop, so later entries are not
            // shown and are absent from the result.
            if (bounds.bottom() > rightPage.bottom() - 10) {
                break;
            }

            boolean hovered = bounds.contains(mouseX, mouseY);
            // index + 1 is the 1-based position in the visible list and becomes the row number.
            renderEntry(graphics, font, bounds, entry, index + 1, theme, hovered);
            rendered.add(new EntryBounds(entry, bounds));

            if (rightPageActive) {
                rightY += ENTRY_HEIGHT + ENTRY_GAP;
            } else {
                leftY += ENTRY_HEIGHT + ENTRY_GAP;
            }
        }

        return rendered;
    }

    private static RitualBookLayout.Rect createEntryBounds(RitualBookLayout.Rect page, int y) {
        return new RitualBookLayout.Rect(page.x() + PAGE_PADDING, y, page.width() - PAGE_PADDING * 2, ENTRY_HEIGHT);
    }

    /**
     * Hovering adds a tint and a 2 px accent bar. %02d pads the number to two digits, so 7 shows
     * as "07", while 123 prints in full.
     */
    private static void renderEntry(GuiGraphics graphics, Font font, RitualBookLayout.Rect bounds, RitualBookEntry entry, int index, RitualBookTheme theme, boolean hovered) {
        if (hovered) {
            graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), 0x26715A3D);
            graphics.fill(bounds.x(), bounds.y(), bounds.x() + 2, bounds.bottom(), entryAccentColor(entry));
        }

        int numberX = bounds.x() + 5;
        int numberY = bounds.y() + 6;
        Component number = Component.literal(String.format("%02d", index));
        graphics.drawString(font, number, numberX, numberY, hovered ? theme.inkColor() : theme.mutedInkColor(), false);

        RitualBookLayout.Rect iconBounds = new RitualBookLayout.Rect(bounds.x() + 25, bounds.centerY() - ICON_SIZE / 2, ICON_SIZE, ICON_SIZE);
        renderEntryIcon(graphics, font, iconBounds, entry.icon(), entry.title(), theme, hovered);

        int textX = iconBounds.right() + 7;
        // The extra right padding when hovered leaves room for the open glyph drawn at right-8, so
        // the summary may re-wrap while hovered. Math.max keeps the wrap width positive on very
        // narrow rows.
        int rightPadding = hovered ? 16 : 5;
        int textWidth = bounds.right() - textX - rightPadding;
        graphics.drawString(font, entry.title(), textX, bounds.y() + 6, theme.inkColor(), false);
        List<FormattedCharSequence> summaryLines = font.split(entry.summary(), Math.max(1, textWidth));
        // At most two summary lines are drawn, at y+19 and y+28.
        for (int lineIndex = 0; lineIndex < summaryLines.size() && lineIndex < 2; lineIndex += 1) {
            graphics.drawString(font, summaryLines.get(lineIndex), textX, bounds.y() + 19 + lineIndex * 9, theme.mutedInkColor(), false);
        }

        if (hovered) {
            drawOpenGlyph(graphics, bounds.right() - 8, bounds.centerY(), theme.inkColor());
        }

        graphics.fill(bounds.x() + 25, bounds.bottom() - 1, bounds.right() - 5, bounds.bottom(), hovered ? 0x55715A3D : 0x22715A3D);
    }

    /**
     * A non-empty item stack is drawn as a 16x16 item centred in the box, and the return skips the
     * fallback. Any other icon, or an empty stack, shows the upper-cased first character of the
     * title instead, or "?" when the title is blank.
     */
    private static void renderEntryIcon(GuiGraphics graphics, Font font, RitualBookLayout.Rect bounds, RitualBookIcon icon, Component fallbackTitle, RitualBookTheme theme, boolean hovered) {
        int borderColor = hovered ? 0x66715A3D : 0x33715A3D;
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), borderColor);
        graphics.fill(bounds.x() + 1, bounds.y() + 1, bounds.right() - 1, bounds.bottom() - 1, 0x22FFF4D2);

        if (icon instanceof RitualBookIcon.ItemIcon itemIcon) {
            ItemStack stack = itemIcon.stack();
            if (!stack.isEmpty()) {
                graphics.renderItem(stack, bounds.centerX() - 8, bounds.centerY() - 8);
                return;
            }
        }

        String title = fallbackTitle.getString();
        String glyph = title.isBlank() ? "?" : title.substring(0, 1).toUpperCase();
        graphics.drawCenteredString(font, glyph, bounds.centerX(), bounds.centerY() - 4, theme.inkColor());
    }

    /**
     * Two 27 px rules with a 14 px gap sit around a 5x5 edge-coloured square that has a 3x3 ink
     * centre.
     */
    private static void renderTitleOrnament(GuiGraphics graphics, int centerX, int y, RitualBookTheme theme) {
        graphics.fill(centerX - 34, y, centerX - 7, y + 1, 0x55715A3D);
        graphics.fill(centerX + 7, y, centerX + 34, y + 1, 0x55715A3D);
        graphics.fill(centerX - 2, y - 2, centerX + 3, y + 3, theme.pageEdgeColor());
        graphics.fill(centerX - 1, y - 1, centerX + 2, y + 2, theme.inkColor());
    }

    /**
     * The line breaks 5 px each side of centre, and a 5x3 marker fills the gap.
     */
    private static void renderSectionDivider(GuiGraphics graphics, int x, int y, int width, RitualBookTheme theme) {
        int centerX = x + width / 2;
        graphics.fill(x, y, centerX - 5, y + 1, 0x44715A3D);
        graphics.fill(centerX + 5, y, x + width, y + 1, 0x44715A3D);
        graphics.fill(centerX - 2, y - 1, centerX + 3, y + 2, theme.pageEdgeColor());
    }

    /**
     * This draws a small L-shaped mark near the bottom corner. When mirrored, it is flipped around
     * cornerX so the arms reach left, toward the inside of the right page.
     */
    private static void renderPageDecoration(GuiGraphics graphics, RitualBookLayout.Rect page, RitualBookTheme theme, boolean mirrored) {
        int cornerX = mirrored ? page.right() - 13 : page.x() + 7;
        int cornerY = page.bottom() - 13;
        if (mirrored) {
            graphics.fill(cornerX - 7, cornerY + 6, cornerX + 1, cornerY + 7, 0x33715A3D);
            graphics.fill(cornerX, cornerY - 1, cornerX + 1, cornerY + 7, 0x33715A3D);
            graphics.fill(cornerX - 4, cornerY + 3, cornerX + 1, cornerY + 4, 0x22715A3D);
        } else {
            graphics.fill(cornerX, cornerY + 6, cornerX + 8, cornerY + 7, 0x33715A3D);
            graphics.fill(cornerX, cornerY - 1, cornerX + 1, cornerY + 7, 0x33715A3D);
            graphics.fill(cornerX, cornerY + 3, cornerX + 5, cornerY + 4, 0x22715A3D);
        }
    }

    /**
     * The colour is derived from the id's hashCode, so each entry keeps a stable colour. floorMod
     * keeps negative hashes in range: red is 0x5A..0x9F, green 0x41..0x7C and blue 0x23..0x59,
     * with alpha forced opaque.
     */
    private static int entryAccentColor(RitualBookEntry entry) {
        int hash = entry.id().hashCode();
        int red = 0x5A + Math.floorMod(hash, 0x46);
        int green = 0x41 + Math.floorMod(hash >> 8, 0x3C);
        int blue = 0x23 + Math.floorMod(hash >> 16, 0x37);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * A horizontal bar is crossed by vertical bars of height 7, 5 and 3 at centerX, +1 and +2,
     * forming a right-pointing mark.
     */
    private static void drawOpenGlyph(GuiGraphics graphics, int centerX, int centerY, int color) {
        graphics.fill(centerX - 3, centerY, centerX + 2, centerY + 1, color);
        graphics.fill(centerX, centerY - 3, centerX + 1, centerY + 4, color);
        graphics.fill(centerX + 1, centerY - 2, centerX + 2, centerY + 3, color);
        graphics.fill(centerX + 2, centerY - 1, centerX + 3, centerY + 2, color);
    }

    /**
     * Pairs an entry with the rectangle it was drawn in, for click hit-testing.
     */
    public record EntryBounds(RitualBookEntry entry, RitualBookLayout.Rect bounds) {
    }

    public record RenderResult(List<EntryBounds> entries) {
    }
}

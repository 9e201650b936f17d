/*
 * Draws one page of the assembled book document, picking the drawing path from the page's kind.
 * Blank, section, entry-title and locked-section pages are drawn directly from the title and
 * description and return a RenderedPage with no interactive content. Fixed pages are laid out on
 * each call from their element list, continuous pages reuse the positions stored with the page,
 * and both return a RenderedPage holding what was drawn. mouseClicked later reads that
 * RenderedPage to send a click to the element under the cursor, so it sees the last page rendered.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.book.client.layout.BookPageLayout;
import com.FenraNo.nyxar.book.client.layout.ContinuousBookLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookDocumentLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class RitualBookDocumentRenderer {
    private RitualBookDocumentRenderer() {
    }

    public static RenderedPage renderPage(
        GuiGraphics graphics,
        RitualBookDocumentLayout.DocumentPage page,
        BookElementRenderContext context,
        RitualBookLayout.Rect pageBounds,
        RitualBookTheme theme
    ) {
        // A switch expression over the kind must cover every constant, so adding a page kind will
        // not compile until it is handled here.
        return switch (page.kind()) {
            case BLANK -> RenderedPage.empty(pageBounds);
            case SECTION, ENTRY_TITLE -> {
                renderTitlePage(graphics, context.font(), pageBounds, page, theme);
                // Title pages hold nothing clickable, so an empty result makes mouseClicked return
                // false for them.
                yield RenderedPage.empty(pageBounds);
            }
            case LOCKED_SECTION -> {
                renderLockedPage(graphics, context.font(), pageBounds, page, theme);
                yield RenderedPage.empty(pageBounds);
            }
            case INTRODUCTION, FIXED_ENTRY -> renderFixedPage(graphics, page, context, pageBounds);
            case CONTINUOUS_ENTRY -> renderContinuousPage(page, context, pageBounds);
        };
    }

    private static void renderLockedPage(
        GuiGraphics graphics,
        Font font,
        RitualBookLayout.Rect bounds,
        RitualBookDocumentLayout.DocumentPage page,
        RitualBookTheme theme
    ) {
        int centerX = bounds.centerX();
        // The lock is drawn from lockY + 3 down to lockY + 48; the title sits at lockY + 59, i.e.
        // 88 px below the page top, clearing it.
        int lockY = bounds.y() + 29;
        renderLargeLock(graphics, centerX, lockY, theme);
        int titleY = lockY + 59;
        graphics.drawCenteredString(font, page.title(), centerX, titleY, theme.inkColor());
        graphics.drawCenteredString(font, Component.literal("SEALED CHAPTER"), centerX, titleY + 15, theme.linkColor());

        // Text wraps to the page width less 34 px, e.g. 150 becomes 116; the floor of 1 keeps a
        // very narrow page from passing a zero or negative width to split.
        int descriptionWidth = Math.max(1, bounds.width() - 34);
        List<FormattedCharSequence> lines = font.split(page.description(), descriptionWidth);
        int descriptionY = titleY + 40;
        // At most 8 wrapped lines are drawn, 11 px apart; any further lines are dropped.
        for (int index = 0; index < lines.size() && index < 8; index++) {
            graphics.drawCenteredString(font, lines.get(index), centerX, descriptionY + index * 11, theme.mutedInkColor());
        }

        // Closing divider 32 px above the page bottom: two rules with a 16-pixel gap and a 7-pixel
        // square between them.
        int bottomY = bounds.bottom() - 32;
        graphics.fill(centerX - 40, bottomY, centerX - 8, bottomY + 1, 0x66715A3D);
        graphics.fill(centerX + 8, bottomY, centerX + 40, bottomY + 1, 0x66715A3D);
        graphics.fill(centerX - 3, bottomY - 3, centerX + 4, bottomY + 4, theme.linkColor());
    }

    private static void renderLargeLock(GuiGraphics graphics, int centerX, int y, RitualBookTheme theme) {
        int metalDark = 0xFF6C5422;
        int metal = theme.linkColor();
        int metalShadow = 0xFF7C5B17;
        // Two posts and a top bar form the shackle, then a shadow block and a body over it, then a
        // two-part keyhole in the ink color.
        graphics.fill(centerX - 14, y + 8, centerX - 10, y + 27, metalDark);
        graphics.fill(centerX + 10, y + 8, centerX + 14, y + 27, metalDark);
        graphics.fill(centerX - 10, y + 3, centerX + 11, y + 8, metalDark);
        graphics.fill(centerX - 14, y + 24, centerX + 15, y + 48, metalShadow);
        graphics.fill(centerX - 12, y + 22, centerX + 13, y + 45, metal);
        graphics.fill(centerX - 2, y + 30, centerX + 3, y + 38, theme.inkColor());
        graphics.fill(centerX - 1, y + 36, centerX + 2, y + 41, theme.inkColor());
    }

    private static RenderedPage renderFixedPage(
        GuiGraphics graphics,
        RitualBookDocumentLayout.DocumentPage page,
        BookElementRenderContext context,
        RitualBookLayout.Rect pageBounds
    ) {
        // A fixed-kind page with no fixed content is treated like a blank page.
        if (page.fixedPage() == null) {
            return RenderedPage.empty(pageBounds);
        }
        // Fixed pages are laid out again on every render, and the positioned bounds it returns are
        // already in screen space, so no page offset is added.
        BookPageLayout.Result layout = BookPageLayout.layout(page.fixedPage().elements(), context, pageBounds);
        for (BookPageLayout.PositionedElement positioned : layout.elements()) {
            positioned.renderer().render(
                positioned.element(),
                context,
                positioned.bounds().x(),
                positioned.bounds().y(),
                positioned.bounds().width()
            );
        }
        return RenderedPage.fixed(pageBounds, layout);
    }

    private static RenderedPage renderContinuousPage(
        RitualBookDocumentLayout.DocumentPage page,
        BookElementRenderContext context,
        RitualBookLayout.Rect pageBounds
    ) {
        if (page.continuousPage() == null) {
            return RenderedPage.empty(pageBounds);
        }
        // Continuous pages reuse stored positions, which are page-relative and need the page
        // origin added, unlike the fixed layout above.
        for (ContinuousBookLayout.PositionedElement positioned : page.continuousPage().elements()) {
            int x = pageBounds.x() + positioned.x();
            int y = pageBounds.y() + positioned.y();
            positioned.renderer().render(positioned.element(), context, x, y, positioned.width());
        }
        return RenderedPage.continuous(pageBounds, page.continuousPage());
    }

    private static void renderTitlePage(
        GuiGraphics graphics,
        Font font,
        RitualBookLayout.Rect pageBounds,
        RitualBookDocumentLayout.DocumentPage page,
        RitualBookTheme theme
    ) {
        int centerX = pageBounds.centerX();
        // The title sits 38 px below the page top, the ornament 16 px under it and the description
        // 34 px under it, wrapped to the width less 36 px.
        int titleY = pageBounds.y() + 38;
        graphics.drawCenteredString(font, page.title(), centerX, titleY, theme.inkColor());
        renderOrnament(graphics, centerX, titleY + 16, theme);

        int descriptionWidth = Math.max(1, pageBounds.width() - 36);
        List<FormattedCharSequence> lines = font.split(page.description(), descriptionWidth);
        int descriptionY = titleY + 34;
        for (int index = 0; index < lines.size() && index < 8; index++) {
            graphics.drawCenteredString(font, lines.get(index), centerX, descriptionY + index * 11, theme.mutedInkColor());
        }
    }

    private static void renderOrnament(GuiGraphics graphics, int centerX, int y, RitualBookTheme theme) {
        // Two 33-pixel rules with a 14-pixel gap, and a 5-pixel square with a 3-pixel inner square
        // centered between them.
        graphics.fill(centerX - 40, y, centerX - 7, y + 1, 0x55715A3D);
        graphics.fill(centerX + 7, y, centerX + 40, y + 1, 0x55715A3D);
        graphics.fill(centerX - 2, y - 2, centerX + 3, y + 3, theme.linkColor());
        graphics.fill(centerX - 1, y - 1, centerX + 2, y + 2, theme.inkColor());
    }

    public static boolean mouseClicked(
        RenderedPage renderedPage,
        BookElementRenderContext context,
        double mouseX,
        double mouseY,
        int button
    ) {
        // The factories set at most one of fixedLayout and continuousPage, so at most one of these
        // loops runs; the first element whose renderer returns true consumes the click.
        if (renderedPage.fixedLayout() != null) {
            for (BookPageLayout.PositionedElement positioned : renderedPage.fixedLayout().elements()) {
                if (!positioned.bounds().contains(mouseX, mouseY)) {
                    continue;
                }
                if (positioned.renderer().mouseClicked(
                    positioned.element(),
                    context,
                    positioned.bounds().x(),
                    positioned.bounds().y(),
                    positioned.bounds().width(),
                    mouseX,
                    mouseY,
                    button
                )) {
                    return true;
                }
            }
        }

        if (renderedPage.continuousPage() != null) {
            for (ContinuousBookLayout.PositionedElement positioned : renderedPage.continuousPage().elements()) {
                // Continuous positions are page-relative, so the origin stored in bounds is added
                // before the half-open hit test.
                int x = renderedPage.bounds().x() + positioned.x();
                int y = renderedPage.bounds().y() + positioned.y();
                if (!contains(x, y, positioned.width(), positioned.height(), mouseX, mouseY)) {
                    continue;
                }
                if (positioned.renderer().mouseClicked(
                    positioned.element(),
                    context,
                    x,
                    y,
                    positioned.width(),
                    mouseX,
                    mouseY,
                    button
                )) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean contains(int x, int y, int width, int height, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public record RenderedPage(RitualBookLayout.Rect bounds, BookPageLayout.Result fixedLayout,
                               ContinuousBookLayout.Page continuousPage) {
        /**
         * Each factory leaves the unused layout null; mouseClicked relies on those nulls to choose
         * its branch.
         */
        public static RenderedPage empty(RitualBookLayout.Rect bounds) {
            return new RenderedPage(bounds, null, null);
        }

        public static RenderedPage fixed(RitualBookLayout.Rect bounds, BookPageLayout.Result layout) {
            return new RenderedPage(bounds, layout, null);
        }

        public static RenderedPage continuous(RitualBookLayout.Rect bounds, ContinuousBookLayout.Page page) {
            return new RenderedPage(bounds, null, page);
        }
    }
}

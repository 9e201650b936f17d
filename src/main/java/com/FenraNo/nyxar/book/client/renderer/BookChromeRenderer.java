/*
 * Draws the fixed frame of the book screen from filled rectangles and gradients: a drop shadow,
 * the cover, two pages, the spine and the two page-turn buttons. Every rectangle comes from a
 * precomputed BookLayoutResult and every themed colour from RitualBookTheme, so nothing here
 * computes layout. Later fills paint over earlier ones, so the fixed call order in render decides
 * what stays visible. The mouse position is used only for hover styling, and whether each button
 * is enabled is decided by the caller.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;

import net.minecraft.client.gui.GuiGraphics;

public final class BookChromeRenderer {
    private BookChromeRenderer() {
    }

    /**
     * The shadow must be painted before the cover so that the cover hides all of it except the
     * offset edges, and the pages must come after the cover so they sit on top of it.
     */
    public static void render(GuiGraphics graphics, BookLayoutResult layout, RitualBookTheme theme, int mouseX, int mouseY, boolean canGoBackward, boolean canGoForward) {
        renderOuterShadow(graphics, layout.bookBounds(), theme);
        renderCover(graphics, layout.bookBounds(), theme);
        renderPage(graphics, layout.leftPageBounds(), theme, false);
        renderPage(graphics, layout.rightPageBounds(), theme, true);
        renderSpine(graphics, layout.spineBounds(), theme);
        renderNavigationButton(graphics, layout.backwardButton(), theme, mouseX, mouseY, canGoBackward, false);
        renderNavigationButton(graphics, layout.forwardButton(), theme, mouseX, mouseY, canGoForward, true);
    }

    private static void renderOuterShadow(GuiGraphics graphics, RitualBookLayout.Rect bounds, RitualBookTheme theme) {
        // This rectangle is shifted 7 right and 9 down and reaches 10 and 12 past the right and
        // bottom edges. Once the cover is painted over it, only a band along the right and bottom
        // stays visible. The second fill adds a tighter band 3 to 6 px out.
        graphics.fill(bounds.x() + 7, bounds.y() + 9, bounds.right() + 10, bounds.bottom() + 12, theme.shadowColor());
        graphics.fill(bounds.x() + 3, bounds.y() + 4, bounds.right() + 5, bounds.bottom() + 6, 0x33000000);
    }

    /**
     * The cover is built from nested insets: a 2 px dark border, the cover colour, a two-tone
     * frame at 4 px, a faint wash at 8 px, then light and dark 1 px lines at 10 px. The right and
     * bottom studs start at -10 so that their 2 px squares end 8 px in, matching the left and top
     * studs at +8.
     */
    private static void renderCover(GuiGraphics graphics, RitualBookLayout.Rect bounds, RitualBookTheme theme) {
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), theme.coverDarkColor());
        graphics.fill(bounds.x() + 2, bounds.y() + 2, bounds.right() - 2, bounds.bottom() - 2, theme.coverColor());
        drawFrame(graphics, bounds.x() + 4, bounds.y() + 4, bounds.right() - 4, bounds.bottom() - 4, theme.linkColor(), theme.coverEdgeColor());
        graphics.fill(bounds.x() + 8, bounds.y() + 8, bounds.right() - 8, bounds.bottom() - 8, 0x12000000);
        graphics.fill(bounds.x() + 10, bounds.y() + 10, bounds.right() - 10, bounds.y() + 11, 0x22FFFFFF);
        graphics.fill(bounds.x() + 10, bounds.bottom() - 11, bounds.right() - 10, bounds.bottom() - 10, 0x33000000);
        renderCornerStud(graphics, bounds.x() + 8, bounds.y() + 8, theme.linkColor());
        renderCornerStud(graphics, bounds.right() - 10, bounds.y() + 8, theme.linkColor());
        renderCornerStud(graphics, bounds.x() + 8, bounds.bottom() - 10, theme.linkColor());
        renderCornerStud(graphics, bounds.right() - 10, bounds.bottom() - 10, theme.linkColor());
    }

    private static void renderPage(GuiGraphics graphics, RitualBookLayout.Rect bounds, RitualBookTheme theme, boolean rightPage) {
        // The edge colour reaches 2 px outside the page rectangle on every side, leaving a border
        // once the page fill covers its inside.
        graphics.fill(bounds.x() - 2, bounds.y() - 2, bounds.right() + 2, bounds.bottom() + 2, theme.pageEdgeColor());
        graphics.fillGradient(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), theme.pageLightColor(), theme.pageDarkColor());
        graphics.fill(bounds.x() + 2, bounds.y() + 2, bounds.right() - 2, bounds.y() + 3, 0x44FFFFFF);
        graphics.fill(bounds.x() + 2, bounds.bottom() - 3, bounds.right() - 2, bounds.bottom() - 2, 0x22000000);
        if (rightPage) {
            renderRightPageEdge(graphics, bounds);
        } else {
            renderLeftPageEdge(graphics, bounds);
        }
        renderPaperNoise(graphics, bounds);
    }

    /**
     * The left page gets an 8 px strip on its left side and a 10 px strip on its right side;
     * renderRightPageEdge mirrors these widths.
     */
    private static void renderLeftPageEdge(GuiGraphics graphics, RitualBookLayout.Rect bounds) {
        graphics.fillGradient(bounds.x(), bounds.y(), bounds.x() + 8, bounds.bottom(), 0x33766243, 0x00766243);
        graphics.fillGradient(bounds.right() - 10, bounds.y(), bounds.right(), bounds.bottom(), 0x00FFFFFF, 0x33000000);
    }

    private static void renderRightPageEdge(GuiGraphics graphics, RitualBookLayout.Rect bounds) {
        graphics.fillGradient(bounds.x(), bounds.y(), bounds.x() + 10, bounds.bottom(), 0x33000000, 0x00FFFFFF);
        graphics.fillGradient(bounds.right() - 8, bounds.y(), bounds.right(), bounds.bottom(), 0x00FFFFFF, 0x33766243);
    }

    /**
     * Deterministic speckle: the seed comes only from the page rectangle, so the same 28 dots land
     * in the same place every frame without flicker, and the two pages differ because their x
     * differs. Int overflow in the linear congruential step simply wraps.
     */
    private static void renderPaperNoise(GuiGraphics graphics, RitualBookLayout.Rect bounds) {
        int seed = bounds.x() * 31 + bounds.y() * 17 + bounds.width();
        for (int index = 0; index < 28; index += 1) {
            seed = seed * 1664525 + 1013904223;
            // floorMod keeps the offset non-negative even when the seed is negative, and
            // Math.max(1, ...) avoids a zero modulus on pages 10 px wide or less. For example, a
            // width of 100 puts x between bounds.x()+5 and bounds.x()+94.
            int x = bounds.x() + 5 + Math.floorMod(seed, Math.max(1, bounds.width() - 10));
            seed = seed * 1664525 + 1013904223;
            int y = bounds.y() + 5 + Math.floorMod(seed, Math.max(1, bounds.height() - 10));
            // seed >>> 24 is 0..255, and floorMod by 9 turns it into 0..8, so alpha runs from 0x04
            // to 0x0C before it is shifted into the top byte.
            int alpha = 0x04 + Math.floorMod(seed >>> 24, 0x09);
            graphics.fill(x, y, x + 1, y + 1, (alpha << 24) | 0x6E5636);
        }
    }

    /**
     * Two gradients meet at centerX. Over them go a 2 px spine line at center-1..center+1, a 1 px
     * link-coloured line to its right and a 1 px dark line to its left.
     */
    private static void renderSpine(GuiGraphics graphics, RitualBookLayout.Rect bounds, RitualBookTheme theme) {
        int center = bounds.centerX();
        graphics.fillGradient(bounds.x(), bounds.y(), center, bounds.bottom(), 0x22000000, theme.spineShadowColor());
        graphics.fillGradient(center, bounds.y(), bounds.right(), bounds.bottom(), theme.spineShadowColor(), 0x22000000);
        graphics.fill(center - 1, bounds.y(), center + 1, bounds.bottom(), theme.spineColor());
        graphics.fill(center + 1, bounds.y(), center + 2, bounds.bottom(), theme.linkColor());
        graphics.fill(center - 2, bounds.y(), center - 1, bounds.bottom(), 0x22000000);
    }

    private static void renderNavigationButton(GuiGraphics graphics, RitualBookLayout.Rect bounds, RitualBookTheme theme, int mouseX, int mouseY, boolean enabled, boolean forward) {
        // Hover requires enabled, so a disabled button never highlights. This gives three
        // background tiers: disabled, idle and hovered.
        boolean hovered = enabled && bounds.contains(mouseX, mouseY);
        int backgroundColor;
        if (!enabled) {
            backgroundColor = 0x18000000;
        } else if (hovered) {
            backgroundColor = 0x66181410;
        } else {
            backgroundColor = 0x33181410;
        }
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), backgroundColor);
        if (enabled) {
            drawFrame(graphics, bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), hovered ? theme.linkHoverColor() : theme.linkColor(), 0x22000000);
        }
        int arrowColor = enabled ? (hovered ? theme.linkHoverColor() : theme.linkColor()) : 0x55524A38;
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        if (forward) {
            drawRightArrow(graphics, centerX, centerY, arrowColor);
        } else {
            drawLeftArrow(graphics, centerX, centerY, arrowColor);
        }
    }

    /**
     * Each edge is 1 px inside the given exclusive right and bottom. Because the vertical edges
     * are drawn last, the top-right corner pixel takes the secondary colour and the bottom-left
     * corner pixel takes the primary colour.
     */
    private static void drawFrame(GuiGraphics graphics, int left, int top, int right, int bottom, int primary, int secondary) {
        graphics.fill(left, top, right, top + 1, primary);
        graphics.fill(left, bottom - 1, right, bottom, secondary);
        graphics.fill(left, top, left + 1, bottom, primary);
        graphics.fill(right - 1, top, right, bottom, secondary);
    }

    private static void renderCornerStud(GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x, y, x + 2, y + 2, color);
        // This overdraws the bottom-right pixel of the 2x2 stud with a light tint.
        graphics.fill(x + 1, y + 1, x + 2, y + 2, 0x44FFFFFF);
    }

    /**
     * There are nine rows from -4 to 4 with widths 1,2,3,4,5,4,3,2,1. The left edge stays at
     * centerX-2, so the widest row ends at centerX+3 and the arrow points right.
     */
    private static void drawRightArrow(GuiGraphics graphics, int centerX, int centerY, int color) {
        for (int offset = -4; offset <= 4; offset += 1) {
            int width = 5 - Math.abs(offset);
            graphics.fill(centerX - 2, centerY + offset, centerX - 2 + width, centerY + offset + 1, color);
        }
    }

    /**
     * This mirrors drawRightArrow: the right edge stays at centerX+2 and rows grow leftward, so
     * the tip sits at centerX-2.
     */
    private static void drawLeftArrow(GuiGraphics graphics, int centerX, int centerY, int color) {
        for (int offset = -4; offset <= 4; offset += 1) {
            int width = 5 - Math.abs(offset);
            graphics.fill(centerX + 2 - width, centerY + offset, centerX + 2, centerY + offset + 1, color);
        }
    }
}

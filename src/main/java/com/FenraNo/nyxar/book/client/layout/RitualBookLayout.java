/*
 * Computes every screen rectangle of a two-page book screen from the screen size and tab count,
 * keeping no state between calls. The book is clamped to fixed size limits, trimmed to the default
 * aspect ratio and centred. The area inside the outer margins is split into two equal pages around
 * a spine. Content areas, navigation buttons, corner drag zones and a tab row are then derived
 * from those pages and returned together in one BookLayoutResult.
 */
package com.FenraNo.nyxar.book.client.layout;

import net.minecraft.util.Mth;

public final class RitualBookLayout {
    public static final int DEFAULT_WIDTH = 396;
    public static final int DEFAULT_HEIGHT = 236;
    public static final int MIN_WIDTH = 300;
    public static final int MIN_HEIGHT = 188;
    public static final int MAX_WIDTH = 520;
    public static final int MAX_HEIGHT = 310;

    public static final int OUTER_MARGIN = 12;
    public static final int PAGE_MARGIN_TOP = 18;
    public static final int PAGE_MARGIN_BOTTOM = 18;
    public static final int PAGE_MARGIN_OUTER = 18;
    public static final int PAGE_MARGIN_INNER = 14;
    public static final int SPINE_WIDTH = 14;
    public static final int PAGE_GAP = 2;

    public static final int TAB_HEIGHT = 22;
    public static final int TAB_MIN_WIDTH = 38;
    public static final int TAB_MAX_WIDTH = 74;
    public static final int TAB_GAP = 3;

    public static final int NAV_BUTTON_SIZE = 18;
    public static final int CORNER_DRAG_SIZE = 42;

    private RitualBookLayout() {
    }

    public static BookLayoutResult calculate(int screenWidth, int screenHeight, int tabCount) {
        // Flooring at the minimum means a screen that is too small still gets a minimum-size book,
        // so left or top can become negative.
        int availableWidth = Math.max(MIN_WIDTH, screenWidth - OUTER_MARGIN * 2);
        int availableHeight = Math.max(MIN_HEIGHT, screenHeight - OUTER_MARGIN * 2);
        int width = Mth.clamp(availableWidth, MIN_WIDTH, MAX_WIDTH);
        int height = Mth.clamp(availableHeight, MIN_HEIGHT, MAX_HEIGHT);

        // Shrinks whichever side is too long for the default ratio of about 1.678. Example: a
        // 427x240 screen leaves 403x216, a ratio of about 1.866, so width becomes round(216 *
        // 1.678) = 362 and height stays 216.
        float targetRatio = (float) DEFAULT_WIDTH / DEFAULT_HEIGHT;
        if ((float) width / height > targetRatio) {
            width = Math.round(height * targetRatio);
        } else {
            height = Math.round(width / targetRatio);
        }

        int left = (screenWidth - width) / 2;
        // The extra 6 pixels shift the book down to leave room for the tab row drawn above top.
        int top = (screenHeight - height) / 2 + 6;
        int bookBottom = top + height;
        int innerLeft = left + PAGE_MARGIN_OUTER;
        int innerRight = left + width - PAGE_MARGIN_OUTER;
        int pageTop = top + PAGE_MARGIN_TOP;
        int pageBottom = bookBottom - PAGE_MARGIN_BOTTOM;
        // The spine and both gaps come out before halving: width 362 gives an inner span of 326, a
        // usable width of 308 and pages of 154. An odd usable width puts its spare pixel between
        // the spine and the right page, because the right page is anchored to innerRight.
        int usableWidth = innerRight - innerLeft - SPINE_WIDTH - PAGE_GAP * 2;
        int pageWidth = usableWidth / 2;
        int pageHeight = pageBottom - pageTop;
        int leftPageX = innerLeft;
        int rightPageX = innerRight - pageWidth;
        int spineX = leftPageX + pageWidth + PAGE_GAP;

        Rect bookBounds = new Rect(left, top, width, height);
        Rect leftPageBounds = new Rect(leftPageX, pageTop, pageWidth, pageHeight);
        Rect rightPageBounds = new Rect(rightPageX, pageTop, pageWidth, pageHeight);
        Rect spineBounds = new Rect(spineX, pageTop, SPINE_WIDTH, pageHeight);
        // Content sits 10 pixels in from the page top and bottom. The left page indents 14 on its
        // left and 18 on its right, and the right page does the reverse.
        Rect leftContentBounds = new Rect(
            leftPageBounds.x() + PAGE_MARGIN_INNER,
            leftPageBounds.y() + 10,
            leftPageBounds.width() - PAGE_MARGIN_INNER - PAGE_MARGIN_OUTER,
            leftPageBounds.height() - 20);
        Rect rightContentBounds = new Rect(
            rightPageBounds.x() + PAGE_MARGIN_OUTER,
            rightPageBounds.y() + 10,
            rightPageBounds.width() - PAGE_MARGIN_INNER - PAGE_MARGIN_OUTER,
            rightPageBounds.height() - 20);
        Rect backwardButton = new Rect(
            leftPageBounds.x() + 6,
            leftPageBounds.bottom() - NAV_BUTTON_SIZE - 5,
            NAV_BUTTON_SIZE,
            NAV_BUTTON_SIZE);
        Rect forwardButton = new Rect(
            rightPageBounds.right() - NAV_BUTTON_SIZE - 6,
            rightPageBounds.bottom() - NAV_BUTTON_SIZE - 5,
            NAV_BUTTON_SIZE,
            NAV_BUTTON_SIZE);
        // Square 42-pixel zones sit at each page's outer bottom corner, and each one encloses the
        // navigation button placed just above it.
        Rect backwardDragZone = new Rect(
            leftPageBounds.x(),
            leftPageBounds.bottom() - CORNER_DRAG_SIZE,
            CORNER_DRAG_SIZE,
            CORNER_DRAG_SIZE);
        Rect forwardDragZone = new Rect(
            rightPageBounds.right() - CORNER_DRAG_SIZE,
            rightPageBounds.bottom() - CORNER_DRAG_SIZE,
            CORNER_DRAG_SIZE,
            CORNER_DRAG_SIZE);

        // Tabs are centred but start at least 16 pixels in from the book's left edge. At width
        // 362, 5 tabs get 63 each and form a 327-wide row starting 17 in. With 10 tabs each width
        // clamps up to 38, so the 407-wide row starts at 16 and runs past the book's right edge.
        int tabWidth = calculateTabWidth(width, tabCount);
        int tabsTotalWidth = tabCount <= 0 ? 0 : tabCount * tabWidth + (tabCount - 1) * TAB_GAP;
        int tabsStartX = left + Math.max(OUTER_MARGIN + 4, (width - tabsTotalWidth) / 2);
        int tabsY = top - TAB_HEIGHT + 4;

        return new BookLayoutResult(
            bookBounds,
            leftPageBounds,
            rightPageBounds,
            leftContentBounds,
            rightContentBounds,
            spineBounds,
            backwardButton,
            forwardButton,
            backwardDragZone,
            forwardDragZone,
            tabsStartX,
            tabsY,
            tabWidth,
            TAB_HEIGHT,
            TAB_GAP);
    }

    /**
     * Shares the width left after 16-pixel side margins and the gaps between tabs, clamped to
     * 38..74. A count of zero or less returns the minimum, which avoids dividing by zero.
     */
    private static int calculateTabWidth(int bookWidth, int tabCount) {
        if (tabCount <= 0) {
            return TAB_MIN_WIDTH;
        }
        int available = bookWidth - (OUTER_MARGIN + 4) * 2 - (tabCount - 1) * TAB_GAP;
        return Mth.clamp(available / tabCount, TAB_MIN_WIDTH, TAB_MAX_WIDTH);
    }

    public record Rect(int x, int y, int width, int height) {
        public int right() {
            return x + width;
        }

        public int bottom() {
            return y + height;
        }

        public int centerX() {
            return x + width / 2;
        }

        public int centerY() {
            return y + height / 2;
        }

        /**
         * Half-open test: the left and top edges count as inside, while right() and bottom() do
         * not.
         */
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < right() && mouseY >= y && mouseY < bottom();
        }

        public Rect inset(int amount) {
            return inset(amount, amount, amount, amount);
        }

        /**
         * Width and height floor at zero, but x and y still shift by the full insets, so oversized
         * insets give an empty, displaced rectangle.
         */
        public Rect inset(int left, int top, int right, int bottom) {
            return new Rect(x + left, y + top, Math.max(0, width - left - right), Math.max(0, height - top - bottom));
        }

        public Rect move(int offsetX, int offsetY) {
            return new Rect(x + offsetX, y + offsetY, width, height);
        }
    }
}

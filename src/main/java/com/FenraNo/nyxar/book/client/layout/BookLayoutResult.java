/*
 * Holds the computed screen rectangles of the book (whole book, pages, content areas, spine,
 * page-turn buttons and drag zones) plus the geometry of one row of evenly spaced tabs, and
 * answers hit tests against them. Tab rectangles are not stored but derived on each call from the
 * start point, size and gap. Two fixed-size bottom tabs are centred under the book, the second
 * placed directly right of the first.
 */
package com.FenraNo.nyxar.book.client.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 世界书布局结果。
 */
public record BookLayoutResult(
        RitualBookLayout.Rect bookBounds,
        RitualBookLayout.Rect leftPageBounds,
        RitualBookLayout.Rect rightPageBounds,
        RitualBookLayout.Rect leftContentBounds,
        RitualBookLayout.Rect rightContentBounds,
        RitualBookLayout.Rect spineBounds,
        RitualBookLayout.Rect backwardButton,
        RitualBookLayout.Rect forwardButton,
        RitualBookLayout.Rect backwardDragZone,
        RitualBookLayout.Rect forwardDragZone,
        int tabsStartX,
        int tabsY,
        int tabWidth,
        int tabHeight,
        int tabGap) {
    /**
     * The two bottom tabs use these constants, not the record's tab fields; together they span 112
     * * 2 + 4 = 228 pixels.
     */
    private static final int BOTTOM_TAB_WIDTH = 112;
    private static final int BOTTOM_TAB_HEIGHT = 28;
    private static final int BOTTOM_TAB_GAP = 4;

    public RitualBookLayout.Rect tabBounds(int index) {
        // Tabs share one row: index 2 with width 40 and gap 5 starts at tabsStartX + 90. The index
        // is not range-checked, so any int gives a rectangle, possibly off the row.
        return new RitualBookLayout.Rect(
                tabsStartX + index * (tabWidth + tabGap),
                tabsY,
                tabWidth,
                tabHeight
        );
    }

    public List<RitualBookLayout.Rect> allTabBounds(int count) {
        List<RitualBookLayout.Rect> bounds = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            bounds.add(tabBounds(index));
        }
        // Returns an unmodifiable copy; a count of zero or less gives an empty list.
        return List.copyOf(bounds);
    }

    public RitualBookLayout.Rect ritualTabBounds() {
        int totalWidth = BOTTOM_TAB_WIDTH * 2 + BOTTOM_TAB_GAP;
        // Centres the pair of tabs on the book: with centerX 200 the first tab starts at 200 - 114
        // = 86, and its top is 3 pixels above the book's bottom().
        int startX = bookBounds.centerX() - totalWidth / 2;
        return new RitualBookLayout.Rect(startX, bookBounds.bottom() - 3, BOTTOM_TAB_WIDTH, BOTTOM_TAB_HEIGHT);
    }

    public RitualBookLayout.Rect manifestationsTabBounds() {
        RitualBookLayout.Rect ritual = ritualTabBounds();
        // Same y as the ritual tab, one gap to the right of its right edge, so the pair stays
        // centred as a unit.
        return new RitualBookLayout.Rect(ritual.right() + BOTTOM_TAB_GAP, ritual.y(), BOTTOM_TAB_WIDTH, BOTTOM_TAB_HEIGHT);
    }

    public boolean isInsideBottomTab(double mouseX, double mouseY) {
        // Both bottom-tab rectangles are rebuilt on every call, so they follow any change in
        // bookBounds.
        return ritualTabBounds().contains(mouseX, mouseY) || manifestationsTabBounds().contains(mouseX, mouseY);
    }

    public boolean isInsideBook(double mouseX, double mouseY) {
        return bookBounds.contains(mouseX, mouseY);
    }

    public boolean isInsideLeftPage(double mouseX, double mouseY) {
        return leftPageBounds.contains(mouseX, mouseY);
    }

    public boolean isInsideRightPage(double mouseX, double mouseY) {
        return rightPageBounds.contains(mouseX, mouseY);
    }
}

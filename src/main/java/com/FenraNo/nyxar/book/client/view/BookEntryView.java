/*
 * Draws the currently selected book entry as a two-page spread and routes mouse clicks and scrolls
 * back to whatever was drawn. Each render call reads the entry and page index from the navigation
 * state and rounds the index down to an even spread start. It then either lays the entry out as
 * one continuous flow or renders its fixed pages, one per side. The render results and the element
 * context from the last frame are kept in fields, so mouseClicked and mouseScrolled only respond
 * after render has run for an entry. Page-turn checks use the same even spread index and the page
 * count from the most recent layout.
 */
package com.FenraNo.nyxar.book.client.view;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookLinkHandler;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;
import com.FenraNo.nyxar.book.client.navigation.BookNavigationState;
import com.FenraNo.nyxar.book.client.renderer.BookPageRenderer;
import com.FenraNo.nyxar.book.client.renderer.ContinuousBookRenderer;
import com.FenraNo.nyxar.book.client.renderer.RitualBookTheme;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Keeps mutable state between frames, so the input handlers depend on render having been called
 * earlier on the same instance.
 */
public final class BookEntryView {

    private final BookNavigationState navigation;
    private final RitualBookTheme theme;
    private final BookLinkHandler linkHandler;
    /**
     * Layout of the continuous entry from the most recent continuous render, or null until one has
     * happened; renderedPageCount falls back to the entry's own page count while it is null.
     */
    private ContinuousBookRenderer.LayoutResult continuousLayout;
    /**
     * Per-side results from the last continuous render, used for hit testing; the mouse handlers
     * check them for null because they stay unset until a continuous entry has been drawn.
     */
    private ContinuousBookRenderer.PageRenderResult continuousLeftResult;
    private ContinuousBookRenderer.PageRenderResult continuousRightResult;

    /**
     * These start as empty results rather than null, so the paged branch of the mouse handlers can
     * pass them straight to BookPageRenderer without checks.
     */
    private BookPageRenderer.RenderResult leftPageResult = BookPageRenderer.RenderResult.empty();
    private BookPageRenderer.RenderResult rightPageResult = BookPageRenderer.RenderResult.empty();
    /**
     * Context from the last frame that drew an entry; null before any such frame and after a frame
     * with no selected entry, which makes both mouse handlers return false at once.
     */
    private BookElementRenderContext lastContext;

    public BookEntryView(
            BookNavigationState navigation,
            RitualBookTheme theme,
            BookLinkHandler linkHandler
    ) {
        // Every collaborator is required, and a null argument throws NullPointerException here
        // rather than on the first frame.
        this.navigation = Objects.requireNonNull(navigation);
        this.theme = Objects.requireNonNull(theme);
        this.linkHandler = Objects.requireNonNull(linkHandler);
    }

    public void render(
            GuiGraphics graphics,
            BookLayoutResult layout,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        RitualBookEntry entry = navigation.currentEntry().orElse(null);

        // With no selected entry, the paged results and the context are reset, so hit areas left
        // from a previous entry cannot react to clicks or scrolls.
        if (entry == null) {
            leftPageResult = BookPageRenderer.RenderResult.empty();
            rightPageResult = BookPageRenderer.RenderResult.empty();
            lastContext = null;
            return;
        }

        // A new context is built every frame because it carries this frame's mouse position and
        // partial tick.
        BookElementRenderContext context = new BookElementRenderContext(
                Minecraft.getInstance(),
                graphics,
                mouseX,
                mouseY,
                partialTick,
                linkHandler
        );

        // Continuous entries skip the header and the fixed-page path entirely; the context is
        // stored only after the continuous results have been produced.
        if (entry.continuous()) {
            renderContinuous(graphics, layout, entry, context);
            lastContext = context;
            return;
        }

        lastContext = context;

        // Spreads start on even indices, so a stored page index of 3 shows pages 2 and 3, which
        // are printed as 3 and 4.
        int leftPageIndex =
                normalizeSpreadIndex(navigation.currentPageIndex());
        int rightPageIndex =
                leftPageIndex + 1;

        renderHeader(
                graphics,
                layout,
                entry,
                leftPageIndex
        );

        leftPageResult = renderPage(
                graphics,
                context,
                entry,
                leftPageIndex,
                layout.leftContentBounds()
        );

        // The right index may be past the last page, for example index 3 of a three-page entry;
        // renderPage then returns an empty result and nothing is drawn on that side.
        rightPageResult = renderPage(
                graphics,
                context,
                entry,
                rightPageIndex,
                layout.rightContentBounds()
        );

        renderPageNumbers(
                graphics,
                layout,
                entry,
                leftPageIndex,
                rightPageIndex
        );
    }

    private void renderContinuous(
            GuiGraphics graphics,
            BookLayoutResult layout,
            RitualBookEntry entry,
            BookElementRenderContext context
    ) {
        // The continuous layout is rebuilt every frame from the left content bounds, and that
        // single layout is then cut into the left and right pages by index.
        continuousLayout = ContinuousBookRenderer.layout(
                entry,
                context,
                layout.leftContentBounds()
        );

        int leftPageIndex =
                normalizeSpreadIndex(navigation.currentPageIndex());
        int rightPageIndex =
                leftPageIndex + 1;

        continuousLeftResult =
                ContinuousBookRenderer.renderPage(
                        graphics,
                        continuousLayout,
                        context,
                        layout.leftContentBounds(),
                        leftPageIndex
                );

        continuousRightResult =
                ContinuousBookRenderer.renderPage(
                        graphics,
                        continuousLayout,
                        context,
                        layout.rightContentBounds(),
                        rightPageIndex
                );

        renderContinuousPageNumbers(
                graphics,
                layout,
                leftPageIndex,
                rightPageIndex
        );
    }

    private void renderContinuousPageNumbers(
            GuiGraphics graphics,
            BookLayoutResult layout,
            int leftPageIndex,
            int rightPageIndex
    ) {
        int pageCount = continuousLayout.pageCount();
        // Page numbers sit 13 pixels above the bottom of the left page, and the same y is used for
        // both sides.
        int y = layout.leftPageBounds().bottom()
                - 13;

        // Indices are zero-based but printed one-based, and a page at or beyond the layout's page
        // count gets no number.
        if (leftPageIndex < pageCount) {
            graphics.drawCenteredString(
                    Minecraft.getInstance().font,
                    Component.literal(
                            Integer.toString(leftPageIndex + 1)
                    ),
                    layout.leftPageBounds().centerX(),
                    y,
                    theme.mutedInkColor()
            );
        }

        if (rightPageIndex < pageCount) {
            graphics.drawCenteredString(
                    Minecraft.getInstance().font,
                    Component.literal(
                            Integer.toString(rightPageIndex + 1)
                    ),
                    layout.rightPageBounds().centerX(),
                    y,
                    theme.mutedInkColor()
            );
        }
    }

    private BookPageRenderer.RenderResult renderPage(
            GuiGraphics graphics,
            BookElementRenderContext context,
            RitualBookEntry entry,
            int pageIndex,
            RitualBookLayout.Rect bounds
    ) {
        // Both ends of the range are checked so the list lookup below cannot throw; an
        // out-of-range page gives an empty result instead of an exception.
        if (pageIndex < 0 || pageIndex >= entry.pageCount()) {
            return BookPageRenderer.RenderResult.empty();
        }

        RitualBookPage page =
                entry.pages().get(pageIndex);

        return BookPageRenderer.render(
                graphics,
                page,
                context,
                bounds
        );
    }

    private void renderHeader(
            GuiGraphics graphics,
            BookLayoutResult layout,
            RitualBookEntry entry,
            int spreadIndex
    ) {
        Font font = Minecraft.getInstance().font;

        // On the first spread, the title goes over the left page in full ink and the summary over
        // the right page; later spreads show only the title, centred on the spine in muted ink.
        if (spreadIndex == 0) {
            graphics.drawCenteredString(
                    font,
                    entry.title(),
                    layout.leftContentBounds().centerX(),
                    layout.leftPageBounds().y() + 7,
                    theme.inkColor()
            );

            // The summary is skipped when its text is empty or only whitespace.
            if (!entry.summary().getString().isBlank()) {
                graphics.drawCenteredString(
                        font,
                        entry.summary(),
                        layout.rightContentBounds().centerX(),
                        layout.rightPageBounds().y() + 7,
                        theme.mutedInkColor()
                );
            }
        } else {
            graphics.drawCenteredString(
                    font,
                    entry.title(),
                    layout.spineBounds().centerX(),
                    layout.leftPageBounds().y() + 7,
                    theme.mutedInkColor()
            );
        }
    }

    private void renderPageNumbers(
            GuiGraphics graphics,
            BookLayoutResult layout,
            RitualBookEntry entry,
            int leftPageIndex,
            int rightPageIndex
    ) {
        Font font = Minecraft.getInstance().font;
        // Same placement as renderContinuousPageNumbers, but the pages are bounded by the entry's
        // declared page count instead of a layout.
        int y = layout.leftPageBounds().bottom()
                - 13;

        if (leftPageIndex < entry.pageCount()) {
            Component text = Component.literal(
                    Integer.toString(leftPageIndex + 1)
            );

            graphics.drawCenteredString(
                    font,
                    text,
                    layout.leftPageBounds().centerX(),
                    y,
                    theme.mutedInkColor()
            );
        }

        if (rightPageIndex < entry.pageCount()) {
            Component text = Component.literal(
                    Integer.toString(rightPageIndex + 1)
            );

            graphics.drawCenteredString(
                    font,
                    text,
                    layout.rightPageBounds().centerX(),
                    y,
                    theme.mutedInkColor()
            );
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Nothing has been rendered for an entry yet, so there are no hit areas to test.
        if (lastContext == null) {
            return false;
        }

        RitualBookEntry entry =
                navigation.currentEntry().orElse(null);

        // The entry is read again rather than cached, so the branch follows whether the entry that
        // is selected now is continuous.
        if (entry != null && entry.continuous()) {
            // The left page is offered the click first; the right page is tried only when the left
            // one does not consume it.
            if (
                    continuousLeftResult != null
                            && ContinuousBookRenderer.mouseClicked(
                            continuousLeftResult,
                            lastContext,
                            mouseX,
                            mouseY,
                            button
                    )
            ) {
                return true;
            }

            return continuousRightResult != null
                    && ContinuousBookRenderer.mouseClicked(
                    continuousRightResult,
                    lastContext,
                    mouseX,
                    mouseY,
                    button
            );
        }

        if (BookPageRenderer.mouseClicked(
                leftPageResult,
                lastContext,
                mouseX,
                mouseY,
                button
        )) {
            return true;
        }

        return BookPageRenderer.mouseClicked(
                rightPageResult,
                lastContext,
                mouseX,
                mouseY,
                button
        );
    }

    /**
     * For continuous entries the count comes from the last layout, which depends on the rendered
     * bounds; before the first continuous render it falls back to the entry's declared page count.
     */
    public int renderedPageCount() {
        RitualBookEntry entry =
                navigation.currentEntry().orElse(null);

        if (entry == null) {
            return 0;
        }

        if (
                entry.continuous()
                        && continuousLayout != null
        ) {
            return continuousLayout.pageCount();
        }

        return entry.pageCount();
    }

    public boolean canTurnForward() {
        // A forward turn needs at least one page after the current spread: with 5 pages, spread 2
        // gives 4 < 5, so turning is allowed, while spread 4 gives 6 < 5, so it is not.
        return currentSpreadIndex() + 2
                < renderedPageCount();
    }

    public boolean canTurnBackward() {
        return currentSpreadIndex() > 0;
    }

    public boolean mouseScrolled(
            double mouseX,
            double mouseY,
            double scrollX,
            double scrollY
    ) {
        // As in mouseClicked, scrolling needs a context from an earlier render and offers the
        // event to the left page before the right.
        if (lastContext == null) {
            return false;
        }

        RitualBookEntry entry =
                navigation.currentEntry().orElse(null);

        if (entry != null && entry.continuous()) {
            if (
                    continuousLeftResult != null
                            && ContinuousBookRenderer.mouseScrolled(
                            continuousLeftResult,
                            lastContext,
                            mouseX,
                            mouseY,
                            scrollX,
                            scrollY
                    )
            ) {
                return true;
            }

            return continuousRightResult != null
                    && ContinuousBookRenderer.mouseScrolled(
                    continuousRightResult,
                    lastContext,
                    mouseX,
                    mouseY,
                    scrollX,
                    scrollY
            );
        }

        if (BookPageRenderer.mouseScrolled(
                leftPageResult,
                lastContext,
                mouseX,
                mouseY,
                scrollX,
                scrollY
        )) {
            return true;
        }

        return BookPageRenderer.mouseScrolled(
                rightPageResult,
                lastContext,
                mouseX,
                mouseY,
                scrollX,
                scrollY
        );
    }

    public int currentSpreadIndex() {
        return normalizeSpreadIndex(
                navigation.currentPageIndex()
        );
    }

    /**
     * Zero-based index of the right side of the current spread; it can equal the page count when
     * that side is blank.
     */
    public int currentRightPageIndex() {
        return currentSpreadIndex() + 1;
    }

    private static int normalizeSpreadIndex(int pageIndex) {
        // The early return matters for negative input: Java's remainder keeps the sign, so -3
        // would otherwise become -3 - (-1) = -2.
        if (pageIndex <= 0) {
            return 0;
        }

        // Rounds down to an even number, so 5 becomes 4 and 4 stays 4.
        return pageIndex - pageIndex % 2;
    }
}

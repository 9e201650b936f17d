/*
 * Draws the ritual book's document as a two-page spread and passes clicks on to the pages drawn.
 * Each render builds a new render context and rebuilds the page layout held by the navigation
 * object when the content size changes. It then draws either the static spread or an animated page
 * turn. Page results from a static spread are kept so mouseClicked can test the left page, then
 * the right. During a turn those results are cleared, so clicks are ignored. render must run
 * before clicks take effect, because the context it creates is needed for both layout building and
 * click handling.
 */
package com.FenraNo.nyxar.book.client.view;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookLinkHandler;
import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.book.client.access.BookAccessState;
import com.FenraNo.nyxar.book.client.animation.PageTurnAnimation;
import com.FenraNo.nyxar.book.client.animation.PageTurnDirection;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookDocumentLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;
import com.FenraNo.nyxar.book.client.navigation.BookDocumentNavigation;
import com.FenraNo.nyxar.book.client.renderer.RitualBookDocumentRenderer;
import com.FenraNo.nyxar.book.client.renderer.RitualBookTheme;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class BookDocumentView {
    private final RitualBookDefinition book;
    private final BookDocumentNavigation navigation;
    private final RitualBookTheme theme;
    private final BookAccessState accessState;

    /**
     * The context is rebuilt at the start of every render with that frame's mouse position and
     * partial tick. Page drawing, layout building and click handling all share it, and it stays
     * null until the first render.
     */
    private BookElementRenderContext context;

    /**
     * These hold hit-test data for the pages last drawn in a static spread. They are null while a
     * page turn is drawn.
     */
    private RitualBookDocumentRenderer.RenderedPage leftResult;
    private RitualBookDocumentRenderer.RenderedPage rightResult;

    /**
     * These record the content size the current layout was built for. The value -1 never matches a
     * real size, so invalidateLayout forces a rebuild on the next render.
     */
    private int previousPageWidth = -1;
    private int previousPageHeight = -1;

    public BookDocumentView(
            RitualBookDefinition book,
            BookDocumentNavigation navigation,
            RitualBookTheme theme,
            BookAccessState accessState
    ) {
        this.book = Objects.requireNonNull(book);
        this.navigation = Objects.requireNonNull(navigation);
        this.theme = Objects.requireNonNull(theme);
        this.accessState = Objects.requireNonNull(accessState);
    }

    public void render(
            GuiGraphics graphics,
            BookLayoutResult screenLayout,
            int mouseX,
            int mouseY,
            float partialTick,
            BookLinkHandler linkHandler,
            PageTurnAnimation pageTurnAnimation
    ) {
        // The context must be assigned before rebuildIfNeeded runs, because the layout build
        // receives it.
        this.context = new BookElementRenderContext(
                Minecraft.getInstance(),
                graphics,
                mouseX,
                mouseY,
                partialTick,
                linkHandler
        );

        rebuildIfNeeded(screenLayout);

        RitualBookDocumentLayout document = navigation.layout();

        if (document == null) {
            return;
        }

        if (pageTurnAnimation.isAnimating()) {
            renderPageTurn(
                    graphics,
                    screenLayout,
                    document,
                    pageTurnAnimation,
                    partialTick
            );

            // Clearing the stored pages makes mouseClicked ignore clicks while pages are moving.
            leftResult = null;
            rightResult = null;

            return;
        }

        renderNormalSpread(
                graphics,
                screenLayout,
                document
        );
    }

    private void renderNormalSpread(
            GuiGraphics graphics,
            BookLayoutResult screenLayout,
            RitualBookDocumentLayout document
    ) {
        int leftPage = navigation.leftPageIndex();
        int rightPage = navigation.rightPageIndex();

        leftResult = renderPage(
                graphics,
                document,
                leftPage,
                screenLayout.leftContentBounds()
        );

        rightResult = renderPage(
                graphics,
                document,
                rightPage,
                screenLayout.rightContentBounds()
        );

        renderPageNumber(
                graphics,
                screenLayout.leftPageBounds(),
                document,
                leftPage
        );

        renderPageNumber(
                graphics,
                screenLayout.rightPageBounds(),
                document,
                rightPage
        );
    }

    private void renderPageTurn(
            GuiGraphics graphics,
            BookLayoutResult screenLayout,
            RitualBookDocumentLayout document,
            PageTurnAnimation animation,
            float partialTick
    ) {
        // The progress is clamped so the half-way split in the turn methods only sees values from
        // 0 to 1.
        float progress = Mth.clamp(
                animation.visualProgress(partialTick),
                0.0F,
                1.0F
        );

        if (animation.direction() == PageTurnDirection.FORWARD) {
            renderForwardTurn(
                    graphics,
                    screenLayout,
                    document,
                    progress
            );
        } else {
            renderBackwardTurn(
                    graphics,
                    screenLayout,
                    document,
                    progress
            );
        }
    }

    /**
     * A forward turn keeps the current left page and the next spread's right page fixed
     * underneath. In the first half, the current right page folds toward the spine with scale 1 -
     * phase. In the second half, the next left page opens out from the spine with scale phase. For
     * example, progress 0.25 gives phase 0.5 and draws the old right page at half width; progress
     * 0.75 also gives phase 0.5 and draws the new left page at half width.
     */
    private void renderForwardTurn(
            GuiGraphics graphics,
            BookLayoutResult screenLayout,
            RitualBookDocumentLayout document,
            float progress
    ) {
        int currentLeft = navigation.leftPageIndex();
        int currentRight = navigation.rightPageIndex();

        // Spreads advance two pages at a time, so the next spread's indices are two further on.
        int nextLeft = currentLeft + 2;
        int nextRight = currentRight + 2;

        renderPage(
                graphics,
                document,
                currentLeft,
                screenLayout.leftContentBounds()
        );

        renderPage(
                graphics,
                document,
                nextRight,
                screenLayout.rightContentBounds()
        );

        renderPageNumber(
                graphics,
                screenLayout.leftPageBounds(),
                document,
                currentLeft
        );

        renderPageNumber(
                graphics,
                screenLayout.rightPageBounds(),
                document,
                nextRight
        );

        // Progress 0.5 is the point where the moving page is edge-on. The first half maps progress
        // 0 to 0.5 onto phase 0 to 1, and the second half does the same for 0.5 to 1.
        if (progress < 0.5F) {
            float phase = progress / 0.5F;
            float scale = 1.0F - phase;

            renderShrinkingPage(
                    graphics,
                    document,
                    currentRight,
                    screenLayout.rightPageBounds(),
                    screenLayout.rightContentBounds(),
                    screenLayout.rightPageBounds().x(),
                    scale,
                    false
            );

            renderForwardShadow(
                    graphics,
                    screenLayout,
                    phase,
                    true
            );

        } else {
            float phase = (progress - 0.5F) / 0.5F;
            float scale = phase;

            renderShrinkingPage(
                    graphics,
                    document,
                    nextLeft,
                    screenLayout.leftPageBounds(),
                    screenLayout.leftContentBounds(),
                    screenLayout.rightPageBounds().x(),
                    scale,
                    true
            );

            renderForwardShadow(
                    graphics,
                    screenLayout,
                    phase,
                    false
            );
        }
    }

    /**
     * This mirrors the forward turn. The previous left page and the current right page stay fixed
     * underneath. The current left page folds toward the spine in the first half, and the previous
     * spread's right page opens out from the spine in the second half.
     */
    private void renderBackwardTurn(
            GuiGraphics graphics,
            BookLayoutResult screenLayout,
            RitualBookDocumentLayout document,
            float progress
    ) {
        int currentLeft = navigation.leftPageIndex();
        int currentRight = navigation.rightPageIndex();

        int previousLeft = currentLeft - 2;
        int previousRight = currentRight - 2;

        renderPage(
                graphics,
                document,
                previousLeft,
                screenLayout.leftContentBounds()
        );

        renderPage(
                graphics,
                document,
                currentRight,
                screenLayout.rightContentBounds()
        );

        renderPageNumber(
                graphics,
                screenLayout.leftPageBounds(),
                document,
                previousLeft
        );

        renderPageNumber(
                graphics,
                screenLayout.rightPageBounds(),
                document,
                currentRight
        );

        if (progress < 0.5F) {
            float phase = progress / 0.5F;
            float scale = 1.0F - phase;

            renderShrinkingPage(
                    graphics,
                    document,
                    currentLeft,
                    screenLayout.leftPageBounds(),
                    screenLayout.leftContentBounds(),
                    screenLayout.rightPageBounds().x(),
                    scale,
                    true
            );

            renderBackwardShadow(
                    graphics,
                    screenLayout,
                    phase,
                    true
            );

        } else {
            float phase = (progress - 0.5F) / 0.5F;
            float scale = phase;

            renderShrinkingPage(
                    graphics,
                    document,
                    previousRight,
                    screenLayout.rightPageBounds(),
                    screenLayout.rightContentBounds(),
                    screenLayout.rightPageBounds().x(),
                    scale,
                    false
            );

            renderBackwardShadow(
                    graphics,
                    screenLayout,
                    phase,
                    false
            );
        }
    }

    /**
     * Draws one page squashed horizontally toward anchorX by scale, then clipped to the strip it
     * covers. A point x maps to anchorX + (x - anchorX) * scale. So a 120-wide page whose inner
     * edge is at anchorX = 200, drawn at scale 0.5, covers 60 pixels: 140 to 200 on the left side,
     * or 200 to 260 on the right. Every caller passes the right page's x as anchorX, so all four
     * cases fold about the same line.
     */
    private void renderShrinkingPage(
            GuiGraphics graphics,
            RitualBookDocumentLayout document,
            int pageIndex,
            RitualBookLayout.Rect pageBounds,
            RitualBookLayout.Rect contentBounds,
            int anchorX,
            float scale,
            boolean leftSide
    ) {
        // The lower bound keeps the scale above zero, and visibleWidth is held to at least 1
        // pixel, so the clip strip and the edge line always have some width.
        scale = Mth.clamp(scale, 0.001F, 1.0F);

        int visibleWidth = Math.max(
                1,
                Math.round(pageBounds.width() * scale)
        );

        int clipLeft;
        int clipRight;

        if (leftSide) {
            clipLeft = anchorX - visibleWidth;
            clipRight = anchorX;
        } else {
            clipLeft = anchorX;
            clipRight = anchorX + visibleWidth;
        }

        // All drawing that follows is limited to the strip between anchorX and the moving edge
        // until disableScissor is called.
        graphics.enableScissor(
                clipLeft,
                pageBounds.y(),
                clipRight,
                pageBounds.bottom()
        );

        // Squash the page horizontally around the spine anchor, drawn above the static pages
        graphics.pose().pushPose();

        graphics.pose().translate(
                anchorX,
                0.0F,
                150.0F
        );

        graphics.pose().scale(
                scale,
                1.0F,
                1.0F
        );

        graphics.pose().translate(
                -anchorX,
                0.0F,
                0.0F
        );

        // The page background is painted first so it covers the static page beneath, leaving only
        // the moving page visible inside the strip.
        graphics.fillGradient(
                pageBounds.x(),
                pageBounds.y(),
                pageBounds.right(),
                pageBounds.bottom(),
                theme.pageLightColor(),
                theme.pageDarkColor()
        );

        renderPage(
                graphics,
                document,
                pageIndex,
                contentBounds
        );

        renderPageNumber(
                graphics,
                pageBounds,
                document,
                pageIndex
        );

        // The pose and the scissor are undone before the edge is drawn, so the edge line is
        // neither scaled nor clipped.
        graphics.pose().popPose();
        graphics.disableScissor();

        renderMovingPageEdge(
                graphics,
                pageBounds,
                anchorX,
                visibleWidth,
                leftSide
        );
    }

    /**
     * Draws a 2-pixel line centred on the moving outer edge, at anchorX minus visibleWidth on the
     * left side or plus visibleWidth on the right.
     */
    private void renderMovingPageEdge(
            GuiGraphics graphics,
            RitualBookLayout.Rect pageBounds,
            int anchorX,
            int visibleWidth,
            boolean leftSide
    ) {
        int edgeX = leftSide
                ? anchorX - visibleWidth
                : anchorX + visibleWidth;

        graphics.fill(
                edgeX - 1,
                pageBounds.y(),
                edgeX + 1,
                pageBounds.bottom(),
                theme.pageEdgeColor()
        );
    }

    /**
     * Darkens a strip on each side of the spine. Its width and strength rise through the first
     * half of a turn and fall through the second. The width runs from a 3-pixel minimum up to 24,
     * and the alpha runs up to 120; phase 0.5 gives width 12 and alpha 60. Shifting alpha left by
     * 24 gives black with that alpha as an ARGB colour.
     */
    private void renderForwardShadow(
            GuiGraphics graphics,
            BookLayoutResult layout,
            float phase,
            boolean firstHalf
    ) {
        int spineX = layout.rightPageBounds().x();

        int width = Math.max(
                3,
                Math.round(24.0F * (firstHalf ? phase : 1.0F - phase))
        );

        int alpha = Math.round(
                120.0F * (firstHalf ? phase : 1.0F - phase)
        );

        // At alpha 0, which happens at phase 0 in the first half or phase 1 in the second, nothing
        // is drawn even though the width would still be 3.
        if (alpha <= 0) {
            return;
        }

        graphics.fillGradient(
                spineX - width,
                layout.leftPageBounds().y(),
                spineX,
                layout.leftPageBounds().bottom(),
                0x00000000,
                alpha << 24
        );

        graphics.fillGradient(
                spineX,
                layout.rightPageBounds().y(),
                spineX + width,
                layout.rightPageBounds().bottom(),
                alpha << 24,
                0x00000000
        );
    }

    /**
     * Backward turns reuse the forward shadow unchanged, because the shadow is symmetric about the
     * spine and the turn direction does not alter it.
     */
    private void renderBackwardShadow(
            GuiGraphics graphics,
            BookLayoutResult layout,
            float phase,
            boolean firstHalf
    ) {
        renderForwardShadow(
                graphics,
                layout,
                phase,
                firstHalf
        );
    }

    /**
     * The returned page data is what mouseClicked uses for hit-testing. The turn animations
     * discard it.
     */
    private RitualBookDocumentRenderer.RenderedPage renderPage(
            GuiGraphics graphics,
            RitualBookDocumentLayout document,
            int pageIndex,
            RitualBookLayout.Rect bounds
    ) {
        return RitualBookDocumentRenderer.renderPage(
                graphics,
                document.page(pageIndex),
                context,
                bounds,
                theme
        );
    }

    /**
     * The document is laid out against the size of the left content area. Only width and height
     * are compared, so moving the book on screen without resizing it keeps the existing layout.
     */
    private void rebuildIfNeeded(BookLayoutResult screenLayout) {
        int pageWidth = screenLayout.leftContentBounds().width();
        int pageHeight = screenLayout.leftContentBounds().height();

        // A missing layout forces a build even when the size matches.
        if (navigation.layout() != null
                && pageWidth == previousPageWidth
                && pageHeight == previousPageHeight) {
            return;
        }

        previousPageWidth = pageWidth;
        previousPageHeight = pageHeight;

        RitualBookDocumentLayout document = RitualBookDocumentLayout.build(
                book,
                context,
                screenLayout.leftContentBounds(),
                accessState
        );

        navigation.setLayout(document);
    }

    /**
     * Page numbers are shown 1-based, so index 0 prints "1". Indices outside 0 to pageCount - 1,
     * such as a spread past the last page, print nothing. The number sits 13 pixels above the page
     * bottom.
     */
    private void renderPageNumber(
            GuiGraphics graphics,
            RitualBookLayout.Rect pageBounds,
            RitualBookDocumentLayout document,
            int pageIndex
    ) {
        if (pageIndex < 0 || pageIndex >= document.pageCount()) {
            return;
        }

        graphics.drawCenteredString(
                context.font(),
                Component.literal(Integer.toString(pageIndex + 1)),
                pageBounds.centerX(),
                pageBounds.bottom() - 13,
                theme.mutedInkColor()
        );
    }

    /**
     * The left page is tried first, then the right, and the first one to report a handled click
     * stops the search. Before any render there is no context, so every click returns false.
     */
    public boolean mouseClicked(
            double mouseX,
            double mouseY,
            int button
    ) {
        if (context == null) {
            return false;
        }

        if (leftResult != null
                && RitualBookDocumentRenderer.mouseClicked(
                leftResult,
                context,
                mouseX,
                mouseY,
                button
        )) {
            return true;
        }

        return rightResult != null
                && RitualBookDocumentRenderer.mouseClicked(
                rightResult,
                context,
                mouseX,
                mouseY,
                button
        );
    }

    /**
     * Resetting both sizes to -1 makes the next render rebuild the layout even when the content
     * size has not changed.
     */
    public void invalidateLayout() {
        previousPageWidth = -1;
        previousPageHeight = -1;
    }
}

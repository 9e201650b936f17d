/*
 * Shows a ritual book as a paged document view with two overlay panels: a ritual archive and a
 * list of bound manifestations. tick advances the open/close animation, the page-turn animation
 * and both panels, and rebuilds the access state whenever the client progress revision changes.
 * When the close animation ends, tick closes the screen and hands any pending manifest or
 * relocation request to ClientRitualPlacementManager. Input is routed in priority order: the
 * animation gate, the two panel tabs, an open panel, section tabs, the document, then page
 * buttons, drag zones and back navigation. The spread changes only when tick sees a completed page
 * turn.
 */
package com.FenraNo.nyxar.book.client;

import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.api.book.registry.RitualBookRitualEntryRegistry;
import com.FenraNo.nyxar.book.client.access.BookAccessState;
import com.FenraNo.nyxar.book.client.animation.BookOpenAnimation;
import com.FenraNo.nyxar.book.client.animation.PageTurnAnimation;
import com.FenraNo.nyxar.book.client.animation.PageTurnDirection;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;
import com.FenraNo.nyxar.book.client.navigation.BookDocumentNavigation;
import com.FenraNo.nyxar.book.client.navigation.RitualBookLinkHandler;
import com.FenraNo.nyxar.book.client.renderer.BookTabRenderer;
import com.FenraNo.nyxar.book.client.renderer.RitualBookRenderer;
import com.FenraNo.nyxar.book.client.renderer.RitualBookTheme;
import com.FenraNo.nyxar.book.client.rituals.BoundManifestationsView;
import com.FenraNo.nyxar.book.client.rituals.RitualArchiveView;
import com.FenraNo.nyxar.book.client.rituals.RitualCatalogEntry;
import com.FenraNo.nyxar.book.client.view.BookDocumentView;
import com.FenraNo.nyxar.client.data.ClientProgressData;
import com.FenraNo.nyxar.client.ritual.ClientRitualPlacementManager;
import com.FenraNo.nyxar.rituals.OwnedRitualGhostData;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.math.Axis;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/// 魔典客户端界面。
public final class RitualBookScreen extends Screen {
    private final RitualBookDefinition book;
    /**
     * This single navigation state is shared by the link handler, the document view and this
     * screen's page-turn and back handlers.
     */
    private final BookDocumentNavigation navigation = new BookDocumentNavigation();
    private final RitualBookRenderer renderer;
    /**
     * The animation is ticked only while the book is not closing. Its completion, consumed in
     * tick, is what actually moves the spread.
     */
    private final PageTurnAnimation pageTurnAnimation = new PageTurnAnimation();
    /**
     * Gates input through acceptsInput, decides when contents and tooltips are drawn, and its
     * closed state triggers the real close in tick.
     */
    private final BookOpenAnimation openAnimation = new BookOpenAnimation();
    private final RitualArchiveView ritualArchiveView = new RitualArchiveView();
    private final BoundManifestationsView boundManifestationsView =
            new BoundManifestationsView();
    /**
     * Set when the manifestations panel asks to move a ritual. It is held until the close
     * animation finishes and wins over pendingManifestRitualId if both are set.
     */
    private OwnedRitualGhostData pendingRelocation;

    /**
     * Rebuilt from client progress by rebuildAccessState when the revision changes; the old state
     * is replaced, not modified.
     */
    private BookAccessState accessState = BookAccessState.fromClientProgress();
    /**
     * Starts at -1 until init records the current revision. tick then compares against it to
     * detect progress changes.
     */
    private long progressRevision = -1L;
    /**
     * Holds the string id of the ritual chosen in the archive until the close animation ends.
     */
    private String pendingManifestRitualId;

    /**
     * A new view is built whenever the access state changes, because the view receives the access
     * state at construction.
     */
    private BookDocumentView documentView;
    private RitualBookLinkHandler linkHandler;

    /**
     * Stays null until recalculateLayout runs. mouseClicked returns false while it is null.
     */
    private BookLayoutResult layout;
    /**
     * Set once the close animation has finished and super.onClose has run. tick then cannot close
     * twice, and onClose passes straight to super.
     */
    private boolean closeImmediately;
    /**
     * True from a press in a drag zone until the release. Cancelled turns and the start of closing
     * also clear it.
     */
    private boolean draggingPage;

    /// 创建魔典界面。
    public RitualBookScreen(RitualBookDefinition book) {
        super(book.title());
        this.book = Objects.requireNonNull(book);
        this.renderer = new RitualBookRenderer(RitualBookTheme.grimoireTheme());
    }

    @Override
    protected void init() {
        // Ritual links resolve through the entry registry and open the matching entry in the
        // shared navigation. An unknown ritual id does nothing.
        linkHandler = new RitualBookLinkHandler(
                Minecraft.getInstance(),
                navigation,
                ritualId -> RitualBookRitualEntryRegistry.findEntry(ritualId)
                        .ifPresent(navigation::openEntry)
        );
        documentView = new BookDocumentView(
                book,
                navigation,
                renderer.theme(),
                accessState
        );
        // Recording the revision after the view is built keeps the first tick from rebuilding the
        // view it just got.
        recalculateLayout();
        progressRevision = ClientProgressData.getRevision();
        openAnimation.startOpening();
    }

    @Override
    public void resize(
            Minecraft minecraft,
            int width,
            int height
    ) {
        // Layout depends on screen size, so it is recomputed and the document view's cached layout
        // is dropped.
        super.resize(minecraft, width, height);
        recalculateLayout();
    }

    /**
     * Scales, tilts and shifts the book around its own center according to open progress. The
     * order (translate to center, rotate, scale, translate back) keeps the center in place,
     * leaving only translateY as a net downward shift. At progress 0 the book is 8% wide, 90%
     * tall, 22 pixels lower, tilted -6 degrees and offset 20 on z. At 0.5 these are 54%, 95%, 11,
     * -3 and 10, and at 1 every term is neutral.
     */
    private void applyOpenAnimation(
            GuiGraphics graphics,
            float partialTick
    ) {
        float openProgress =
                openAnimation.visualProgress(partialTick);
        float xScale = 0.08F + 0.92F * openProgress;
        float yScale = 0.90F + 0.10F * openProgress;
        float translateY = (1.0F - openProgress) * 22.0F;
        float tiltDegrees = (1.0F - openProgress) * -6.0F;
        float translateZ = (1.0F - openProgress) * 20.0F;
        int centerX = layout.bookBounds().centerX();
        int centerY = layout.bookBounds().centerY();

        graphics.pose().translate(
                centerX,
                centerY + translateY,
                translateZ
        );
        graphics.pose().mulPose(
                Axis.ZP.rotationDegrees(tiltDegrees)
        );
        graphics.pose().scale(xScale, yScale, 1.0F);
        graphics.pose().translate(-centerX, -centerY, 0.0F);
    }

    private boolean shouldRenderBookContents(
            float partialTick
    ) {
        // Contents appear only from 55% progress, when the x scale is about 0.08 + 0.92 × 0.55 ≈
        // 0.59, so text is not drawn on a thin sliver.
        return openAnimation.visualProgress(partialTick) >= 0.55F;
    }

    private void recalculateLayout() {
        layout = RitualBookLayout.calculate(
                width,
                height,
                book.tabs().size()
        );
        // documentView may still be null if this runs before init has built it.
        if (documentView != null) {
            documentView.invalidateLayout();
        }
    }

    @Override
    public void tick() {
        // Animations and panels advance first, so any request they raise is handled in the same
        // tick.
        openAnimation.tick();
        ritualArchiveView.tick();
        boundManifestationsView.tick();
        if (ritualArchiveView.consumeManifestRequest()) {
            handleManifestRequest();
        }
        OwnedRitualGhostData relocation =
                boundManifestationsView.consumeRelocationRequest();
        // A relocation request only starts the close animation. Placement begins after the
        // animation has finished.
        if (relocation != null) {
            pendingRelocation = relocation;
            beginClosing();
        }
        // Page turns freeze while closing. The value 0.05F is passed to the animation as its step
        // per tick.
        if (!openAnimation.isClosing()) {
            pageTurnAnimation.tick(0.05F);
            // Navigation changes only here, when the animation reports a completed turn, not when
            // the turn starts.
            if (pageTurnAnimation.consumeCompletion()) {
                completePageTurn();
            }
        }

        // Any change in the revision number rebuilds the access state and the document view.
        long currentRevision = ClientProgressData.getRevision();
        if (currentRevision != progressRevision) {
            progressRevision = currentRevision;
            rebuildAccessState();
        }

        // This block runs once after the close animation ends, because the flag keeps later ticks
        // out and lets onClose go straight to super.onClose. The pending requests are copied and
        // cleared before the screen closes, and placement starts after it closes. A relocation
        // wins over a manifest request if both are set.
        if (openAnimation.isClosed() && !closeImmediately) {
            closeImmediately = true;
            String manifestRitualId = pendingManifestRitualId;
            OwnedRitualGhostData relocationRequest = pendingRelocation;
            pendingManifestRitualId = null;
            pendingRelocation = null;
            super.onClose();
            if (relocationRequest != null) {
                ClientRitualPlacementManager.beginRelocation(
                        relocationRequest
                );
            } else if (manifestRitualId != null) {
                ClientRitualPlacementManager.begin(manifestRitualId);
            }
        }
    }

    /**
     * With no selected entry the request is ignored. Otherwise the chosen ritual's id is stored as
     * a string and the book starts closing.
     */
    private void handleManifestRequest() {
        RitualCatalogEntry selected =
                ritualArchiveView.selectedEntry();
        if (selected == null) return;
        pendingManifestRitualId = selected.id().toString();
        beginClosing();
    }

    /**
     * The view takes the access state only at construction, so a new view is built. The same
     * navigation object is reused, so the current position is kept.
     */
    private void rebuildAccessState() {
        accessState = BookAccessState.fromClientProgress();
        documentView = new BookDocumentView(
                book,
                navigation,
                renderer.theme(),
                accessState
        );
        documentView.invalidateLayout();
    }

    /**
     * Calls made while closing or closed are ignored. Any drag and page turn are stopped first, so
     * no turn completes during closing.
     */
    private void beginClosing() {
        if (openAnimation.isClosing()
                || openAnimation.isClosed()) return;
        draggingPage = false;
        pageTurnAnimation.cancel();
        openAnimation.startClosing();
    }

    /**
     * A close request first plays the close animation. The screen really closes only once tick has
     * set closeImmediately or the animation is already closed.
     */
    @Override
    public void onClose() {
        if (!closeImmediately
                && !openAnimation.isClosed()) {
            beginClosing();
            return;
        }
        super.onClose();
    }

    @Override
    public void render(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        // The fill is black at alpha 0x66 (about 40% opaque) and dims everything behind the book.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.fill(
                0,
                0,
                width,
                height,
                0x66000000
        );

        // If render runs before init, the layout is computed on demand.
        if (layout == null) {
            recalculateLayout();
        }

        // The animation transform applies only until the popPose below, so the tooltip is drawn
        // untransformed.
        graphics.pose().pushPose();
        applyOpenAnimation(graphics, partialTick);

        // Falls back to the first tab when navigation has no section or the section matches no
        // tab. A book with no tabs makes getFirst throw NoSuchElementException.
        var currentSection = navigation.currentSection();
        var currentTab = currentSection
                .flatMap(book::findTab)
                .orElseGet(() -> book.tabs().getFirst());

        // The page-turn arrows are enabled only when neither panel is open and navigation allows
        // that turn.
        renderer.renderChrome(
                graphics,
                layout,
                book,
                currentTab,
                accessState,
                !ritualArchiveView.isOpen()
                        && !boundManifestationsView.isOpen()
                        && navigation.canTurnBackward(),
                !ritualArchiveView.isOpen()
                        && !boundManifestationsView.isOpen()
                        && navigation.canTurnForward(),
                mouseX,
                mouseY
        );

        // Exactly one main view is drawn: the archive, the manifestations panel or the document.
        // In the archive branch only the manifestations tab is drawn separately. In the other two
        // branches both panel tabs are drawn after the main view, so they sit on top of it.
        if (shouldRenderBookContents(partialTick)) {
            if (ritualArchiveView.isOpen()) {
                ritualArchiveView.render(
                        graphics,
                        layout,
                        renderer.theme(),
                        width,
                        height,
                        mouseX,
                        mouseY,
                        partialTick
                );
                boundManifestationsView.renderTab(
                        graphics,
                        layout,
                        renderer.theme(),
                        mouseX,
                        mouseY
                );
            } else if (boundManifestationsView.isOpen()) {
                boundManifestationsView.render(
                        graphics,
                        layout,
                        renderer.theme(),
                        mouseX,
                        mouseY,
                        partialTick
                );
                ritualArchiveView.renderTab(
                        graphics,
                        layout,
                        renderer.theme(),
                        mouseX,
                        mouseY
                );
                boundManifestationsView.renderTab(
                        graphics,
                        layout,
                        renderer.theme(),
                        mouseX,
                        mouseY
                );
            } else {
                renderCurrentView(
                        graphics,
                        mouseX,
                        mouseY,
                        partialTick
                );
                ritualArchiveView.renderTab(
                        graphics,
                        layout,
                        renderer.theme(),
                        mouseX,
                        mouseY
                );
                boundManifestationsView.renderTab(
                        graphics,
                        layout,
                        renderer.theme(),
                        mouseX,
                        mouseY
                );
            }
        }

        graphics.pose().popPose();

        // Tab tooltips show only after the open animation has finished.
        if (openAnimation.finished()) {
            renderHoveredTabTooltip(
                    graphics,
                    mouseX,
                    mouseY
            );
        }
    }

    private void renderCurrentView(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        documentView.render(
                graphics,
                layout,
                mouseX,
                mouseY,
                partialTick,
                linkHandler,
                pageTurnAnimation
        );
    }

    private void renderHoveredTabTooltip(
            GuiGraphics graphics,
            int mouseX,
            int mouseY
    ) {
        RitualBookTab hoveredTab = BookTabRenderer.findHoveredTab(
                layout,
                book.tabs(),
                mouseX,
                mouseY
        );
        if (hoveredTab == null) {
            return;
        }

        // A locked tab shows its lock reason, or the state's default reason, instead of its title.
        Component tooltip = accessState.isLocked(hoveredTab.id())
                ? accessState.lockReasonOrDefault(hoveredTab.id())
                : hoveredTab.title();
        graphics.renderTooltip(
                font,
                tooltip,
                mouseX,
                mouseY
        );
    }

    @Override
    public boolean mouseClicked(
            double mouseX,
            double mouseY,
            int button
    ) {
        // Without a layout no hit test is possible, so the click is left unhandled.
        if (layout == null) {
            return false;
        }
        // Clicks are swallowed while opening, closing or turning a page, so nothing changes
        // mid-animation.
        if (!openAnimation.acceptsInput()) {
            return true;
        }
        if (pageTurnAnimation.isAnimating()) {
            return true;
        }

        // The panel tabs are checked first. The click goes to the chosen panel, the other panel
        // closes, and any turn or drag state is dropped.
        if (button == 0
                && layout.ritualTabBounds().contains(
                mouseX,
                mouseY
        )) {
            boundManifestationsView.close();
            ritualArchiveView.mouseClicked(
                    layout,
                    width,
                    height,
                    mouseX,
                    mouseY,
                    button
            );
            pageTurnAnimation.cancel();
            draggingPage = false;
            return true;
        }
        if (button == 0
                && layout.manifestationsTabBounds()
                .contains(mouseX, mouseY)) {
            ritualArchiveView.close();
            boundManifestationsView.mouseClicked(
                    layout,
                    mouseX,
                    mouseY,
                    button
            );
            pageTurnAnimation.cancel();
            draggingPage = false;
            return true;
        }
        // An open panel takes every remaining click, so tabs, links and page controls behind it do
        // nothing.
        if (boundManifestationsView.isOpen()) {
            boundManifestationsView.mouseClicked(
                    layout,
                    mouseX,
                    mouseY,
                    button
            );
            return true;
        }
        if (ritualArchiveView.isOpen()) {
            ritualArchiveView.mouseClicked(
                    layout,
                    width,
                    height,
                    mouseX,
                    mouseY,
                    button
            );
            return true;
        }

        // After the panels come section tabs, then the document's own elements, then page buttons,
        // then drag zones, in that order.
        if (button == 0
                && handleTabClick(mouseX, mouseY)) {
            return true;
        }
        if (documentView != null
                && documentView.mouseClicked(
                mouseX,
                mouseY,
                button
        )) {
            return true;
        }

        // The buttons start an automatic turn. The drag zones below start a drag that mouseDragged
        // and mouseReleased carry on.
        if (button == 0
                && layout.forwardButton().contains(
                mouseX,
                mouseY
        )
                && navigation.canTurnForward()) {
            startPageTurn(PageTurnDirection.FORWARD);
            return true;
        }

        if (button == 0
                && layout.backwardButton().contains(
                mouseX,
                mouseY
        )
                && navigation.canTurnBackward()) {
            startPageTurn(
                    PageTurnDirection.BACKWARD
            );
            return true;
        }

        if (button == 0
                && layout.forwardDragZone().contains(
                mouseX,
                mouseY
        )
                && navigation.canTurnForward()) {
            beginPageDrag(
                    PageTurnDirection.FORWARD,
                    mouseX
            );
            return true;
        }

        if (button == 0
                && layout.backwardDragZone().contains(
                mouseX,
                mouseY
        )
                && navigation.canTurnBackward()) {
            beginPageDrag(
                    PageTurnDirection.BACKWARD,
                    mouseX
            );
            return true;
        }

        // A right click goes back only when navigation.back() succeeds, and it drops any turn in
        // progress.
        if (button == 1 && navigation.back()) {
            pageTurnAnimation.cancel();
            draggingPage = false;
            return true;
        }

        return super.mouseClicked(
                mouseX,
                mouseY,
                button
        );
    }

    /**
     * Both panels close as soon as a tab is hit, even if the section then fails to open. In that
     * case it returns false, and mouseClicked goes on to the document view.
     */
    private boolean handleTabClick(
            double mouseX,
            double mouseY
    ) {
        RitualBookTab hoveredTab = BookTabRenderer.findHoveredTab(
                layout,
                book.tabs(),
                mouseX,
                mouseY
        );

        if (hoveredTab == null) {
            return false;
        }

        ritualArchiveView.close();
        boundManifestationsView.close();
        boolean opened = navigation.openSection(hoveredTab.id());
        if (!opened) {
            return false;
        }

        pageTurnAnimation.cancel();
        draggingPage = false;
        return true;
    }

    private void startPageTurn(
            PageTurnDirection direction
    ) {
        pageTurnAnimation.startAutomatic(direction);
    }

    /**
     * The drag starts at the press x position, and mouseDragged supplies later x positions.
     */
    private void beginPageDrag(
            PageTurnDirection direction,
            double mouseX
    ) {
        draggingPage = true;
        pageTurnAnimation.beginDrag(
                direction,
                mouseX
        );
    }

    @Override
    public boolean mouseDragged(
            double mouseX,
            double mouseY,
            int button,
            double dragX,
            double dragY
    ) {
        // The archive panel is asked first about every drag, whichever view is open.
        if (!openAnimation.acceptsInput()) {
            return true;
        }
        if (ritualArchiveView.mouseDragged(
                layout,
                width,
                height,
                mouseX,
                mouseY,
                button
        )) {
            return true;
        }
        if (button == 0
                && draggingPage
                && pageTurnAnimation.isDragging()) {
            // The drag span passed is 1.8 page widths. For a 120-pixel right page that is 216
            // pixels.
            float pageWidth =
                    layout.rightPageBounds().width();
            pageTurnAnimation.updateDrag(
                    mouseX,
                    pageWidth * 1.8F
            );
            return true;
        }
        return super.mouseDragged(
                mouseX,
                mouseY,
                button,
                dragX,
                dragY
        );
    }

    @Override
    public boolean mouseReleased(
            double mouseX,
            double mouseY,
            int button
    ) {
        if (!openAnimation.acceptsInput()) {
            return true;
        }
        if (ritualArchiveView.mouseReleased(button)) {
            return true;
        }
        // On release the animation finishes the drag on its own. A completed turn reaches
        // navigation through tick.
        if (button == 0 && draggingPage) {
            draggingPage = false;
            pageTurnAnimation.releaseDrag();
            return true;
        }
        return super.mouseReleased(
                mouseX,
                mouseY,
                button
        );
    }

    @Override
    public boolean mouseScrolled(
            double mouseX,
            double mouseY,
            double scrollX,
            double scrollY
    ) {
        if (!openAnimation.acceptsInput()) {
            return true;
        }
        if (pageTurnAnimation.isAnimating()) {
            return true;
        }
        // Each panel gets the scroll first. If either panel is open but neither used the scroll,
        // it still stops here so it cannot turn pages underneath.
        if (boundManifestationsView.mouseScrolled(
                layout,
                mouseX,
                mouseY,
                scrollY
        )) {
            return true;
        }
        if (ritualArchiveView.mouseScrolled(
                layout,
                width,
                height,
                mouseX,
                mouseY,
                scrollY
        )) {
            return true;
        }
        if (ritualArchiveView.isOpen()
                || boundManifestationsView.isOpen()) {
            return true;
        }

        // Scrolling down (negative scrollY) turns forward, and scrolling up turns backward.
        if (scrollY < 0
                && navigation.canTurnForward()) {
            startPageTurn(PageTurnDirection.FORWARD);
            return true;
        }

        if (scrollY > 0
                && navigation.canTurnBackward()) {
            startPageTurn(
                    PageTurnDirection.BACKWARD
            );
            return true;
        }

        return super.mouseScrolled(
                mouseX,
                mouseY,
                scrollX,
                scrollY
        );
    }

    @Override
    public boolean keyPressed(
            int keyCode,
            int scanCode,
            int modifiers
    ) {
        // The manifestations panel sees every key first, even during animations.
        if (boundManifestationsView.isOpen()
                && boundManifestationsView.keyPressed(
                keyCode
        )) {
            return true;
        }
        // Each Escape press closes one layer: first the manifestations panel, then the archive,
        // then the book itself. It is checked before the animation gate, so Escape works
        // mid-animation, and it is always consumed.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            if (boundManifestationsView.isOpen()) {
                boundManifestationsView.close();
                return true;
            }
            if (ritualArchiveView.isOpen()) {
                ritualArchiveView.close();
                return true;
            }
            if (!openAnimation.isClosing()) {
                beginClosing();
            }
            return true;
        }
        // Other keys are ignored during animation. An open panel swallows them so arrow keys do
        // not turn pages behind it.
        if (!openAnimation.acceptsInput()) {
            return true;
        }
        if (boundManifestationsView.isOpen()) {
            return true;
        }
        // The archive's own return value does not matter, because every key is consumed while it
        // is open.
        if (ritualArchiveView.isOpen()) {
            if (ritualArchiveView.keyPressed(keyCode)) {
                return true;
            }
            return true;
        }
        if (pageTurnAnimation.isAnimating()) {
            return true;
        }

        // Right and Page Down turn forward, Left and Page Up turn backward, each only when
        // navigation allows it. Backspace goes back like a right click.
        if (keyCode == InputConstants.KEY_RIGHT
                && navigation.canTurnForward()) {
            startPageTurn(PageTurnDirection.FORWARD);
            return true;
        }

        if (keyCode == InputConstants.KEY_LEFT
                && navigation.canTurnBackward()) {
            startPageTurn(
                    PageTurnDirection.BACKWARD
            );
            return true;
        }

        if (keyCode == InputConstants.KEY_PAGEDOWN
                && navigation.canTurnForward()) {
            startPageTurn(PageTurnDirection.FORWARD);
            return true;
        }

        if (keyCode == InputConstants.KEY_PAGEUP
                && navigation.canTurnBackward()) {
            startPageTurn(
                    PageTurnDirection.BACKWARD
            );
            return true;
        }

        if (keyCode == InputConstants.KEY_BACKSPACE
                && navigation.back()) {
            pageTurnAnimation.cancel();
            draggingPage = false;
            return true;
        }

        return super.keyPressed(
                keyCode,
                scanCode,
                modifiers
        );
    }

    @Override
    public boolean charTyped(
            char character,
            int modifiers
    ) {
        // Characters go to the manifestations panel first. While either panel is open, characters
        // the panel did not take are still consumed.
        if (boundManifestationsView.charTyped(
                character,
                modifiers
        )) {
            return true;
        }
        if (boundManifestationsView.isOpen()
                || ritualArchiveView.isOpen()) {
            return true;
        }
        return super.charTyped(character, modifiers);
    }

    /**
     * tick calls this when a turn completes. The direction recorded by the animation decides which
     * way the spread moves.
     */
    private void completePageTurn() {
        if (pageTurnAnimation.direction()
                == PageTurnDirection.FORWARD) {
            navigation.nextSpread();
        } else {
            navigation.previousSpread();
        }
    }

    /**
     * Returning false keeps the game running behind the book in single player.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

/*
 * Draws a ritual archive over a book screen and handles its input. A tab toggles the archive open
 * and closed. While open, the two book pages list the visible rituals grouped under age headers,
 * split into pages that are shown two at a time as spreads. The selected ritual appears in a side
 * panel with a rotatable, zoomable preview of its pixel pattern, a layer filter and a manifest
 * button. Rendering and input share state: `renderCatalog` refills `rowHits` and
 * `renderPreviewPanel` stores `layout`, and the mouse handlers hit-test against both, so clicks
 * act on whatever the last frame drew. `tick` drives the panel fade and the idle spin, and the
 * caller polls `consumeManifestRequest` to learn that the manifest button was pressed.
 */
package com.FenraNo.nyxar.book.client.rituals;

import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;
import com.FenraNo.nyxar.book.client.renderer.RitualBookTheme;
import com.FenraNo.nyxar.client.data.ClientProgressData;
import com.FenraNo.nyxar.corpse.client.CorpseRenderer;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualPixelType;
import com.FenraNo.nyxar.rituals.book.RitualAge;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RitualArchiveView {
    /**
     * Vertical space taken by one ritual or placeholder row; the drawn row rectangle is two pixels
     * shorter, which leaves a gap between rows.
     */
    private static final int ROW_HEIGHT = 18;
    private static final int DIVIDER_HEIGHT = 24;

    /**
     * Vertical squash applied to the pattern's z axis in the preview, giving a tilted-floor look;
     * dragging keeps it between 0.16 and 0.82, and `resetPreview` restores 0.42.
     */
    private float previewPitch = 0.42F;
    /**
     * True between a left press inside the preview well and the matching release; it pauses the
     * idle spin and routes `mouseDragged` into rotation.
     */
    private boolean draggingPreview;
    /**
     * Last drag position in panel-local (unscaled) coordinates, so each drag event adds only the
     * movement since the previous event.
     */
    private double previousPreviewMouseX;
    private double previousPreviewMouseY;
    /**
     * Which pixel kinds the preview draws; `shouldRenderPixel` reads it, and the layer buttons or
     * `resetPreview` change it.
     */
    private PreviewLayer previewLayer = PreviewLayer.ALL;
    /**
     * One-shot flag set by the manifest button and cleared by `consumeManifestRequest`, so each
     * click is reported exactly once.
     */
    private boolean manifestRequested;
    /**
     * Screen rectangles of the ritual rows drawn in the last frame; it is cleared and refilled on
     * every catalog render and searched by `mouseClicked`.
     */
    private final List<RowHit> rowHits = new ArrayList<>();
    private RitualCatalogEntry selected;
    private boolean open;
    /**
     * Panel fade and scale from 0 (hidden) to 1 (shown), eased by `tick`; the previous value is
     * kept so rendering can interpolate between ticks.
     */
    private float panelProgress;
    private float previousPanelProgress;
    private float previewYaw;
    private float previewZoom = 1.0f;
    /**
     * Index into `archiveSpreads`; every navigation path and every rebuild clamps it to the valid
     * range.
     */
    private int currentSpread;
    /**
     * Spreads built by `buildArchiveSpreads`; they are rebuilt only when the fingerprint changes.
     */
    private List<ArchiveSpread> archiveSpreads = List.of();
    /**
     * Starts at `Integer.MIN_VALUE`, so the first catalog render rebuilds unless the computed
     * fingerprint happens to equal that value.
     */
    private int archiveFingerprint = Integer.MIN_VALUE;
    /**
     * Unscaled panel size; all panel-local drawing and hit tests use these logical units before
     * the pose scale is applied.
     */
    private static final int BASE_PANEL_WIDTH = 214;
    private static final int BASE_PANEL_HEIGHT = 334;
    private static final int PANEL_MARGIN = 10;
    private static final int PANEL_GAP = 8;
    /**
     * Smallest scale at which the panel may sit beside the book; below it `computeLayout` switches
     * to the overlay placement.
     */
    private static final float MIN_PANEL_SCALE = 0.62F;
    /**
     * Placement computed during the last preview render; the mouse handlers use it to map screen
     * coordinates into panel space.
     */
    private ArchivePanelLayout layout = ArchivePanelLayout.hidden();

    /**
     * Screen placement of the panel: `x`, `y`, `width` and `height` are in scaled screen pixels,
     * while the logical size is always the base size that `scale` maps onto them.
     */
    private record ArchivePanelLayout(boolean visible, boolean overlay, int x, int y, int width, int height,
                                      float scale, int logicalWidth, int logicalHeight) {
        private static ArchivePanelLayout hidden() {
            return new ArchivePanelLayout(false, false, 0, 0, 0, 0, 1.0F, BASE_PANEL_WIDTH, BASE_PANEL_HEIGHT);
        }
    }

    private enum ArchiveEntryType {
        AGE,
        RITUAL,
        EMPTY
    }

    /**
     * One line of the archive listing: an age header, a ritual row, or a placeholder for an age
     * that has no visible rituals.
     */
    private record ArchiveEntry(ArchiveEntryType type, RitualAge age, RitualCatalogEntry ritual) {
        public static ArchiveEntry age(RitualAge age) {
            return new ArchiveEntry(ArchiveEntryType.AGE, age, null);
        }

        public static ArchiveEntry ritual(RitualCatalogEntry ritual) {
            return new ArchiveEntry(ArchiveEntryType.RITUAL, ritual.age(), ritual);
        }

        public static ArchiveEntry empty(RitualAge age) {
            return new ArchiveEntry(ArchiveEntryType.EMPTY, age, null);
        }

        /**
         * Pagination and rendering both advance by this height, so the two stay in step: headers
         * take 24 pixels and other rows take 18.
         */
        public int height() {
            return switch (type) {
                case AGE -> DIVIDER_HEIGHT;
                case RITUAL, EMPTY -> ROW_HEIGHT;
            };
        }
    }

    /**
     * A single page of entries, already fitted to the page height.
     */
    private record ArchivePage(List<ArchiveEntry> entries) {
    }

    /**
     * The two pages shown together; the right page may hold no entries when the page count is odd.
     */
    private record ArchiveSpread(ArchivePage left, ArchivePage right) {
    }

    /**
     * Advances the animations once per game tick. The panel eases 28% of the remaining distance
     * each tick toward its target, for example 0 → 0.28 → 0.4816 when opening. The target is 1
     * only while the archive is open with a selection.
     */
    public void tick() {
        previousPanelProgress = panelProgress;
        float target = open && selected != null ? 1.0F : 0.0F;
        panelProgress += (target - panelProgress) * 0.28F;
        // Snaps to the target once within 0.002, so the value really reaches 0 or 1 instead of
        // approaching it forever.
        if (Math.abs(target - panelProgress) < 0.002F) panelProgress = target;
        // Idle auto-rotation of about 0.0065 radians per tick; `renderPreviewWell` adds the same
        // rate times `partialTick` so the spin looks smooth between ticks.
        if (open && selected != null && !draggingPreview) previewYaw += 0.0065F;
    }

    public boolean isOpen() { return open; }

    public void close() { open = false; }

    /**
     * Draws the toggle tab above the book. The fill colour reflects the open and hover states, and
     * the edge colour comes from the theme.
     */
    public void renderTab(GuiGraphics graphics, BookLayoutResult layout, RitualBookTheme theme, int mouseX, int mouseY) {
        RitualBookLayout.Rect bounds = layout.ritualTabBounds();
        boolean hovered = bounds.contains(mouseX, mouseY);
        int body = open ? 0xFF251A1D : hovered ? 0xFF322227 : 0xFF1A1418;
        int edge = open || hovered ? theme.linkHoverColor() : theme.linkColor();
        // Drop shadow offset by two pixels, drawn first so the tab body covers most of it.
        graphics.fill(bounds.x() + 2, bounds.y() + 2, bounds.right() - 2, bounds.bottom(), 0x99000000);
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom() - 2, body);
        frame(graphics, bounds, edge, 0xFF080609);
        int centerX = bounds.centerX();
        int glyphY = bounds.y() + 5;
        // Small emblem of two side bars and a centre block, with a faint vertical highlight
        // through the middle.
        graphics.fill(centerX - 15, glyphY + 4, centerX - 5, glyphY + 5, edge);
        graphics.fill(centerX + 5, glyphY + 4, centerX + 15, glyphY + 5, edge);
        graphics.fill(centerX - 2, glyphY + 1, centerX + 3, glyphY + 8, edge);
        graphics.fill(centerX, glyphY - 1, centerX + 1, glyphY + 10, 0x66FFFFFF);
        graphics.drawCenteredString(Minecraft.getInstance().font, Component.literal("RITUALS"), centerX,
                bounds.y() + 13, open ? theme.linkHoverColor() : 0xFFE2D5B5);
    }

    /**
     * Entry point for each frame. The tab is always drawn; the catalog and panel only appear while
     * the archive is open.
     */
    public void render(GuiGraphics graphics, BookLayoutResult layout, RitualBookTheme theme,
                       int screenWidth, int screenHeight, int mouseX, int mouseY, float partialTick) {
        renderTab(graphics, layout, theme, mouseX, mouseY);
        if (!open) return;
        renderCatalog(graphics, layout, theme, mouseX, mouseY);
        // Interpolates the panel progress between the last two ticks so the fade is smooth at any
        // frame rate.
        float progress = Mth.lerp(partialTick, previousPanelProgress, panelProgress);
        if (progress > 0.01F && selected != null) {
            renderPreviewPanel(graphics, layout, theme, screenWidth, screenHeight, mouseX, mouseY, partialTick, progress);
        }
    }

    /**
     * Checks in priority order: the tab (this works even while closed), then the spread arrows,
     * then the preview panel, then the ritual rows, and finally a right-click that clears the
     * selection. Returning true marks the click as consumed.
     */
    public boolean mouseClicked(BookLayoutResult layout, int screenWidth, int screenHeight,
                                double mouseX, double mouseY, int button) {
        if (button == 0 && layout.ritualTabBounds().contains(mouseX, mouseY)) {
            open = !open;
            // Opening with nothing selected picks the first visible catalog entry, or stays null
            // when the catalog is empty.
            if (open && selected == null) selected = RitualCatalog.visibleEntries().stream().findFirst().orElse(null);
            return true;
        }
        if (!open) return false;
        // The arrow handlers always return true, so clicking a disabled arrow at either end is
        // still consumed.
        if (button == 0) {
            if (previousSpreadButtonBounds(layout).contains(mouseX, mouseY)) return previousArchiveSpread();
            if (nextSpreadButtonBounds(layout).contains(mouseX, mouseY)) return nextArchiveSpread();
        }

        // Hit-testing uses the full-size layout from the last render and converts the mouse
        // position into unscaled panel units, matching the logical rectangles used for drawing.
        if (selected != null && this.layout.visible() && isMouseOverPanel(mouseX, mouseY)) {
            double localMouseX = toPanelLocalX(mouseX);
            double localMouseY = toPanelLocalY(mouseY);
            // Logical panel rectangle at the origin; the preview, layer button and manifest button
            // rectangles are all derived from it.
            RitualBookLayout.Rect panel = new RitualBookLayout.Rect(0, 0,
                    this.layout.logicalWidth(), this.layout.logicalHeight());
            RitualBookLayout.Rect preview = previewBounds(panel);
            // A left press in the well starts a drag at the current local point, and a right press
            // restores the default view.
            if (preview.contains(localMouseX, localMouseY)) {
                if (button == 0) {
                    draggingPreview = true;
                    previousPreviewMouseX = localMouseX;
                    previousPreviewMouseY = localMouseY;
                    return true;
                }
                // A right-click resets yaw, pitch, zoom and the layer filter in one step.
                if (button == 1) {
                    resetPreview();
                    return true;
                }
            }

            if (button == 0) {
                for (PreviewLayer layer : PreviewLayer.values()) {
                    RitualBookLayout.Rect layerButton = layerButtonBounds(panel, layer);
                    if (layerButton.contains(localMouseX, localMouseY)) {
                        this.previewLayer = layer;
                        return true;
                    }
                }

                if (manifestButtonBounds(panel).contains(localMouseX, localMouseY)) {
                    manifestRequested = true;
                    return true;
                }
                return true; // the panel covers what lies beneath it
            }
        }
        // Rows come from the last rendered spread, so only rows currently on screen can be picked.
        if (button == 0) for (RowHit hit : rowHits) if (hit.bounds().contains(mouseX, mouseY)) {
            // Re-clicking the selected ritual keeps its current view, while picking a different
            // one starts with a fresh preview.
            if (selected == null || !selected.id().equals(hit.entry().id())) {
                selected = hit.entry();
                resetPreview();
            }
            return true;
        }
        // A right-click outside the panel and rows clears the selection, which sets `tick`'s
        // target to 0 so the panel fades out.
        if (button == 1 && selected != null) { selected = null; draggingPreview = false; return true; }
        return false;
    }

    /**
     * Steps back one spread; at the first spread it does nothing but still reports the input as
     * handled.
     */
    private boolean previousArchiveSpread() {
        if (currentSpread <= 0) return true;
        currentSpread--;
        draggingPreview = false;
        return true;
    }

    /**
     * Steps forward one spread, bounded by the last index. An in-progress drag is cancelled on
     * every page turn.
     */
    private boolean nextArchiveSpread() {
        if (currentSpread >= archiveSpreads.size() - 1) return true;
        currentSpread++;
        draggingPreview = false;
        return true;
    }

    /**
     * Rotates the preview while a drag started in the well is active. Movement is measured in
     * panel-local units, so the feel does not depend on the panel's screen scale.
     */
    public boolean mouseDragged(BookLayoutResult bookLayout, int screenWidth, int screenHeight,
                                double mouseX, double mouseY, int button) {
        if (open && selected != null && button == 0 && draggingPreview && layout.visible()) {
            double localMouseX = toPanelLocalX(mouseX);
            double localMouseY = toPanelLocalY(mouseY);
            double deltaX = localMouseX - previousPreviewMouseX;
            double deltaY = localMouseY - previousPreviewMouseY;
            previousPreviewMouseX = localMouseX;
            previousPreviewMouseY = localMouseY;
            // Horizontal movement spins the pattern at 0.012 radians per local pixel; for example,
            // 100 units of drag adds 1.2 radians.
            previewYaw += (float) deltaX * 0.012F;
            // Vertical movement tilts the view at 0.006 per unit, clamped so the pattern never
            // flattens to a line or stands fully upright.
            previewPitch = Mth.clamp(previewPitch + (float) deltaY * 0.006F, 0.16F, 0.82F);
            return true;
        }
        return false;
    }

    /**
     * Ends a drag only when one is active, so other releases pass through to the caller.
     */
    public boolean mouseReleased(int button) {
        if (button == 0 && draggingPreview) { draggingPreview = false; return true; }
        return false;
    }

    /**
     * Reports and clears a pending manifest click; a second call in a row returns false.
     */
    public boolean consumeManifestRequest() {
        if (!manifestRequested) return false;
        manifestRequested = false;
        return true;
    }

    public RitualCatalogEntry selectedEntry() { return selected; }

    /**
     * Scrolling over the panel zooms the preview; anywhere else inside the book it turns spreads.
     * Scrolling outside both is not consumed.
     */
    public boolean mouseScrolled(BookLayoutResult bookLayout, int screenWidth, int screenHeight,
                                 double mouseX, double mouseY, double scrollY) {
        if (!open) return false;

        if (selected != null && layout.visible() && isMouseOverPanel(mouseX, mouseY)) {
            // Each notch changes zoom by 0.08, within 0.65 to 1.70.
            previewZoom = Mth.clamp(previewZoom + (float) scrollY * 0.08F, 0.65F, 1.70F);
            return true;
        }

        boolean insideBook = bookLayout.bookBounds().contains(mouseX, mouseY);
        if (!insideBook) return false;
        // Scrolling down (negative) moves forward and scrolling up moves back; a zero delta is
        // still consumed.
        if (scrollY < 0.0D) return nextArchiveSpread();
        if (scrollY > 0.0D) return previousArchiveSpread();
        return true;
    }

    /**
     * Right or Page Down turns forward, and Left or Page Up turns back; any other key is left for
     * the caller.
     */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        if (keyCode == InputConstants.KEY_RIGHT || keyCode == InputConstants.KEY_PAGEDOWN) return nextArchiveSpread();
        if (keyCode == InputConstants.KEY_LEFT || keyCode == InputConstants.KEY_PAGEUP) return previousArchiveSpread();
        return false;
    }

    /**
     * Draws the archive onto both book pages. It rebuilds the pagination if needed, then draws the
     * current spread and the navigation bar, registering clickable rows as it goes.
     */
    private void renderCatalog(GuiGraphics graphics, BookLayoutResult layout, RitualBookTheme theme,
                               int mouseX, int mouseY) {
        // Cleared before drawing so rows from an earlier spread or layout cannot be clicked.
        rowHits.clear();
        Font font = Minecraft.getInstance().font;
        List<RitualCatalogEntry> entries = RitualCatalog.visibleEntries();
        // Pagination must happen before the spread is looked up, since it may change the spread
        // count and clamp `currentSpread`.
        rebuildArchivePagesIfNeeded(entries, layout);
        RitualBookLayout.Rect left = layout.leftContentBounds();
        RitualBookLayout.Rect right = layout.rightContentBounds();

        graphics.drawCenteredString(font, Component.literal("RITUAL ARCHIVE"), left.centerX(), left.y() + 1,
                theme.inkColor());

        // Fallback text when there are no spreads at all; nothing else is drawn in that case.
        if (archiveSpreads.isEmpty()) {
            graphics.drawCenteredString(font, Component.literal("No rituals recorded"), layout.bookBounds().centerX(),
                    layout.bookBounds().centerY(), theme.mutedInkColor());
            return;
        }

        // Clamps again because the spread list may have shrunk since the index was last set.
        currentSpread = Mth.clamp(currentSpread, 0, archiveSpreads.size() - 1);
        ArchiveSpread spread = archiveSpreads.get(currentSpread);
        renderArchivePage(graphics, font, left, spread.left(), theme, mouseX, mouseY);
        renderArchivePage(graphics, font, right, spread.right(), theme, mouseX, mouseY);
        renderArchiveNavigation(graphics, layout, font, theme, mouseX, mouseY);
    }

    /**
     * Rebuilds the spreads only when the fingerprint of the rituals, page sizes and progress state
     * differs from the stored one. It then clamps `currentSpread`; the `Math.max` keeps the upper
     * bound at 0 or more.
     */
    private void rebuildArchivePagesIfNeeded(List<RitualCatalogEntry> rituals, BookLayoutResult layout) {
        int fingerprint = calculateArchiveFingerprint(rituals, layout);
        if (fingerprint == archiveFingerprint) return;

        archiveFingerprint = fingerprint;
        archiveSpreads = buildArchiveSpreads(rituals, layout);
        currentSpread = Mth.clamp(currentSpread, 0, Math.max(0, archiveSpreads.size() - 1));
    }

    // Hash of everything the pagination depends on, so pages are only rebuilt when something changes.
    private int calculateArchiveFingerprint(List<RitualCatalogEntry> rituals, BookLayoutResult layout) {
        // Each input is folded in with the usual multiply-by-31 hash step, so changing the page
        // heights, the progress revision, unlock flags, path, or any ritual's id, age, path or
        // order gives a different value in almost all cases.
        int result = 31 * layout.leftContentBounds().height() + layout.rightContentBounds().height();
        result = 31 * result + Long.hashCode(ClientProgressData.getRevision());
        result = 31 * result + Boolean.hashCode(ClientProgressData.isCopperUnlocked());
        result = 31 * result + Boolean.hashCode(ClientProgressData.isIronUnlocked());
        result = 31 * result + ClientProgressData.getPath().hashCode();

        // Ritual order matters here, because the same rituals in a different order produce a
        // different hash and a different page layout.
        for (RitualCatalogEntry ritual : rituals) {
            result = 31 * result + ritual.id().hashCode();
            result = 31 * result + ritual.age().ordinal();
            result = 31 * result + ritual.path().ordinal();
            result = 31 * result + ritual.order();
        }

        return result;
    }

    /**
     * Turns the rituals into the listing, splits it into pages, and pairs the pages into spreads.
     * The result is never empty and cannot be modified.
     */
    private List<ArchiveSpread> buildArchiveSpreads(List<RitualCatalogEntry> rituals, BookLayoutResult layout) {
        List<ArchiveEntry> source = buildArchiveEntries(rituals);
        // Uses the shorter of the two content areas minus 32 pixels, so every page fits on either
        // side. For example, heights of 200 and 196 give a page height of 164.
        int pageHeight = Math.min(
                layout.leftContentBounds().height(),
                layout.rightContentBounds().height()
        ) - 32;

        List<ArchivePage> pages = paginateArchiveEntries(source, pageHeight);
        List<ArchiveSpread> spreads = new ArrayList<>();
        // Pairs pages as (0,1), (2,3) and so on; five pages give three spreads, and the last
        // spread gets an empty right page.
        for (int index = 0; index < pages.size(); index += 2) {
            ArchivePage left = pages.get(index);
            ArchivePage right = index + 1 < pages.size()
                    ? pages.get(index + 1)
                    : new ArchivePage(List.of());
            spreads.add(new ArchiveSpread(left, right));
        }

        // Guarantees at least one spread so indexing `archiveSpreads.get(currentSpread)` stays
        // valid.
        if (spreads.isEmpty()) {
            spreads.add(new ArchiveSpread(new ArchivePage(List.of()), new ArchivePage(List.of())));
        }

        return List.copyOf(spreads);
    }

    /**
     * Builds the flat listing in the declaration order of `RitualAge`. Each age gets a header,
     * followed by its rituals in catalog order or by a single placeholder row when it has none.
     */
    private List<ArchiveEntry> buildArchiveEntries(List<RitualCatalogEntry> rituals) {
        List<ArchiveEntry> result = new ArrayList<>();

        // The stream filter rescans the whole ritual list once per age; that is fine for
        // catalog-sized lists.
        for (RitualAge age : RitualAge.values()) {
            result.add(ArchiveEntry.age(age));
            List<RitualCatalogEntry> ageRituals = rituals.stream()
                    .filter(ritual -> ritual.age() == age)
                    .toList();

            // An empty age still gets one row, so its header is never the last entry on a page
            // without anything beneath it.
            if (ageRituals.isEmpty()) {
                result.add(ArchiveEntry.empty(age));
            } else {
                for (RitualCatalogEntry ritual : ageRituals) {
                    result.add(ArchiveEntry.ritual(ritual));
                }
            }
        }

        return result;
    }

    /**
     * Greedy pagination: entries are added to the current page until the next one would exceed
     * `pageHeight`, and then a new page starts. A page that is still empty always takes the next
     * entry, even an oversized one, so no empty pages are produced and the loop always moves
     * forward.
     */
    private List<ArchivePage> paginateArchiveEntries(List<ArchiveEntry> source, int pageHeight) {
        List<ArchivePage> pages = new ArrayList<>();
        List<ArchiveEntry> current = new ArrayList<>();
        int usedHeight = 0;

        for (int index = 0; index < source.size(); index++) {
            ArchiveEntry entry = source.get(index);

            if (entry.type() == ArchiveEntryType.AGE) {
                // Keep an age header on the same page as the entry that follows it.
                int requiredHeight = entry.height();
                if (index + 1 < source.size()) {
                    requiredHeight += source.get(index + 1).height();
                }

                // Measures the header together with the following row (24 + 18 = 42). For example,
                // with 130 of 164 pixels used, 172 > 164, so the header moves to a new page rather
                // than being stranded at the bottom.
                if (!current.isEmpty() && usedHeight + requiredHeight > pageHeight) {
                    pages.add(new ArchivePage(List.copyOf(current)));
                    current.clear();
                    usedHeight = 0;
                }
            } else if (!current.isEmpty() && usedHeight + entry.height() > pageHeight) {
                // A copy is stored because `current` is cleared and reused for the next page.
                pages.add(new ArchivePage(List.copyOf(current)));
                current.clear();
                usedHeight = 0;
            }

            // This is reached in every case, so each source entry lands on exactly one page.
            current.add(entry);
            usedHeight += entry.height();
        }

        // Flushes the partial last page; an empty source produces no pages.
        if (!current.isEmpty()) {
            pages.add(new ArchivePage(List.copyOf(current)));
        }

        return pages;
    }

    /**
     * Draws one page's entries from top to bottom, starting 20 pixels below the content top to
     * clear the title line. Each entry advances `y` by the same height that pagination assumed for
     * it.
     */
    private void renderArchivePage(GuiGraphics graphics, Font font, RitualBookLayout.Rect bounds,
                                   ArchivePage page, RitualBookTheme theme, int mouseX, int mouseY) {
        int y = bounds.y() + 20;

        for (ArchiveEntry entry : page.entries()) {
            switch (entry.type()) {
                case AGE -> {
                    renderAgeDivider(graphics, font, bounds, y, entry.age(), theme);
                    y += DIVIDER_HEIGHT;
                }

                case RITUAL -> {
                    // Row rectangle inset three pixels on each side; the same rectangle is used
                    // for drawing and for the click hit box.
                    RitualBookLayout.Rect row = new RitualBookLayout.Rect(
                            bounds.x() + 3,
                            y,
                            bounds.width() - 6,
                            ROW_HEIGHT - 2
                    );

                    renderRitualRow(
                            graphics,
                            font,
                            row,
                            entry.ritual(),
                            theme,
                            mouseX,
                            mouseY
                    );

                    // Only ritual rows are clickable; headers and placeholders register no hits.
                    rowHits.add(new RowHit(row, entry.ritual()));
                    y += ROW_HEIGHT;
                }

                case EMPTY -> {
                    // The stone age always counts as unlocked. The other ages show an unlock hint
                    // until their progress flag is set.
                    String text = switch (entry.age()) {
                        case STONE -> "Knowledge not yet recorded";
                        case COPPER -> ClientProgressData.isCopperUnlocked()
                                ? "Knowledge not yet recorded"
                                : "Age not yet unlocked";
                        case BRONZE -> ClientProgressData.isBronzeUnlocked()
                                ? "Knowledge not yet recorded"
                                : "Age not yet unlocked";
                        case IRON -> ClientProgressData.isIronUnlocked()
                                ? "Knowledge not yet recorded"
                                : "Age not yet unlocked";
                    };

                    graphics.drawString(
                            font,
                            Component.literal(text),
                            bounds.x() + 8,
                            y + 4,
                            0xFF82765E,
                            false
                    );

                    y += ROW_HEIGHT;
                }
            }
        }
    }

    /**
     * Draws the previous and next arrows, greyed out at either end, and a one-based "current /
     * total" spread label centred near the bottom of the book.
     */
    private void renderArchiveNavigation(GuiGraphics graphics, BookLayoutResult layout, Font font,
                                         RitualBookTheme theme, int mouseX, int mouseY) {
        RitualBookLayout.Rect previous = previousSpreadButtonBounds(layout);
        RitualBookLayout.Rect next = nextSpreadButtonBounds(layout);
        // These match the bounds checks in `previousArchiveSpread` and `nextArchiveSpread`, so an
        // arrow looks enabled exactly when clicking it turns the page.
        boolean canPrevious = currentSpread > 0;
        boolean canNext = currentSpread < archiveSpreads.size() - 1;

        renderArchiveArrow(graphics, font, previous, "‹", canPrevious,
                previous.contains(mouseX, mouseY), theme);
        renderArchiveArrow(graphics, font, next, "›", canNext,
                next.contains(mouseX, mouseY), theme);

        graphics.drawCenteredString(
                font,
                Component.literal((currentSpread + 1) + " / " + archiveSpreads.size()),
                layout.bookBounds().centerX(),
                layout.bookBounds().bottom() - 17,
                theme.mutedInkColor()
        );
    }

    /**
     * Three visual states: disabled (faint background and grey text), hovered, and idle. Only the
     * enabled states use theme link colours.
     */
    private void renderArchiveArrow(GuiGraphics graphics, Font font, RitualBookLayout.Rect bounds,
                                    String symbol, boolean enabled, boolean hovered, RitualBookTheme theme) {
        int background = !enabled
                ? 0x22100C0E
                : hovered
                ? 0x66372229
                : 0x3320181D;
        int color = !enabled
                ? 0xFF4E473C
                : hovered
                ? theme.linkHoverColor()
                : theme.linkColor();

        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), background);
        frame(graphics, bounds, color, 0xFF090609);
        graphics.drawCenteredString(font, Component.literal(symbol), bounds.centerX(), bounds.y() + 4, color);
    }

    /**
     * A 22×17 button placed seven pixels from the left page's left edge, near its bottom.
     * `mouseClicked` uses the same method, so the drawn and clickable areas match.
     */
    private RitualBookLayout.Rect previousSpreadButtonBounds(BookLayoutResult layout) {
        return new RitualBookLayout.Rect(
                layout.leftPageBounds().x() + 7,
                layout.leftPageBounds().bottom() - 24,
                22,
                17
        );
    }

    /**
     * Mirror of the previous button: `right() - 29` leaves seven pixels between the 22-pixel-wide
     * button and the right page's edge.
     */
    private RitualBookLayout.Rect nextSpreadButtonBounds(BookLayoutResult layout) {
        return new RitualBookLayout.Rect(
                layout.rightPageBounds().right() - 29,
                layout.rightPageBounds().bottom() - 24,
                22,
                17
        );
    }

    /**
     * Draws an age header in a colour chosen per age: a thin rule on each side of the title and a
     * small block marking each inner end of the rules.
     */
    private void renderAgeDivider(GuiGraphics graphics, Font font, RitualBookLayout.Rect bounds,
                                  int y, RitualAge age, RitualBookTheme theme) {
        int color = switch (age) {
            case STONE -> 0xFF8A8069;
            case COPPER -> 0xFFB86A3C;
            case BRONZE -> 0xFFCD7F37;
            case IRON -> 0xFF6F7480;
        };
        int center = bounds.centerX();
        // The rules stop 37 pixels from the centre, leaving room for the title between them.
        graphics.fill(bounds.x() + 3, y + 10, center - 37, y + 11, 0x66715A3D);
        graphics.fill(center + 37, y + 10, bounds.right() - 3, y + 11, 0x66715A3D);
        graphics.fill(center - 34, y + 8, center - 31, y + 13, color);
        graphics.fill(center + 31, y + 8, center + 34, y + 13, color);
        // Uses the default-locale upper-casing of the age title.
        graphics.drawCenteredString(font, Component.literal(age.title().toUpperCase()), center, y + 6, color);
    }

    /**
     * Draws one ritual row: a highlight when selected or hovered, a cross-shaped sigil in the
     * ritual's accent colour, the title, and a status mark at the right end.
     */
    private void renderRitualRow(GuiGraphics graphics, Font font, RitualBookLayout.Rect row,
                                 RitualCatalogEntry entry, RitualBookTheme theme, int mouseX, int mouseY) {
        boolean hovered = row.contains(mouseX, mouseY);
        // Selection is compared by id rather than by reference, so the row stays highlighted even
        // if the catalog returns new entry objects.
        boolean active = selected != null && selected.id().equals(entry.id());
        boolean complete = ClientProgressData.hasCompleted(entry.id());

        // The selected row gets an accent bar on its left edge and an underline; hover shading
        // applies only to rows that are not selected.
        if (active) {
            graphics.fill(row.x(), row.y(), row.right(), row.bottom(), 0x4435151B);
            graphics.fill(row.x(), row.y(), row.x() + 2, row.bottom(), entry.accentColor());
            graphics.fill(row.x() + 4, row.bottom() - 1, row.right() - 4, row.bottom(), 0x66715A3D);
        } else if (hovered) {
            graphics.fill(row.x(), row.y(), row.right(), row.bottom(), 0x221D1711);
        }

        int sigilX = row.x() + 8;
        int sigilY = row.centerY();
        graphics.fill(sigilX - 3, sigilY - 3, sigilX + 4, sigilY + 4, 0x221D1711);
        graphics.fill(sigilX, sigilY - 4, sigilX + 1, sigilY + 5, entry.accentColor());
        graphics.fill(sigilX - 4, sigilY, sigilX + 5, sigilY + 1, entry.accentColor());

        // Falls back to the id path when the definition has no display name.
        String title = entry.definition().name == null ? entry.id().getPath() : entry.definition().name;
        graphics.drawString(font, title, row.x() + 17, row.y() + 4,
                active ? theme.inkColor() : theme.mutedInkColor(), false);

        // Completed rituals get a two-stroke green check; others get a small accent square.
        int statusX = row.right() - 9;
        if (complete) {
            graphics.fill(statusX - 3, row.y() + 5, statusX - 1, row.y() + 10, 0xFF6E8B55);
            graphics.fill(statusX - 1, row.y() + 9, statusX + 4, row.y() + 11, 0xFF6E8B55);
        } else {
            graphics.fill(statusX - 1, row.y() + 7, statusX + 2, row.y() + 10, entry.accentColor());
        }
    }

    /**
     * Draws the detail panel for the selected ritual. It first recomputes and stores the
     * placement, then scales the whole panel about its centre by the fade progress, and draws
     * everything in logical panel units inside one pushed pose.
     */
    private void renderPreviewPanel(GuiGraphics graphics, BookLayoutResult bookLayout, RitualBookTheme theme,
                                    int screenWidth, int screenHeight, int mouseX, int mouseY, float partialTick, float progress) {
        RitualBookLayout.Rect bookBounds = bookLayout.bookBounds();
        // Storing the result in `layout` is what lets the mouse handlers hit-test the panel on
        // later events.
        layout = computeLayout(
                screenWidth,
                screenHeight,
                bookBounds.x(),
                bookBounds.y(),
                bookBounds.width(),
                bookBounds.height(),
                selected != null
        );

        // The method returns early only when no placement was made.
        if (!layout.visible()) return;

        // The animated scale is the layout scale times progress. At progress 0.5 and layout scale
        // 0.75, the panel is drawn at 0.375, about 80×125 pixels.
        float animatedScale = layout.scale() * Mth.clamp(progress, 0.01F, 1.0F);
        int animatedWidth = Math.round(layout.logicalWidth() * animatedScale);
        int animatedHeight = Math.round(layout.logicalHeight() * animatedScale);
        // Centres the shrunken panel inside its full-size slot, so the open animation grows
        // outward from the centre.
        int renderX = layout.x() + (layout.width() - animatedWidth) / 2;
        int renderY = layout.y() + (layout.height() - animatedHeight) / 2;
        // Mouse position in logical units for this frame's hover effects; it uses the animated
        // scale, unlike the click handlers.
        double localMouseX = (mouseX - renderX) / animatedScale;
        double localMouseY = (mouseY - renderY) / animatedScale;

        RitualBookLayout.Rect panel =
                new RitualBookLayout.Rect(0, 0, layout.logicalWidth(), layout.logicalHeight());

        // Fade alpha from progress; for example, 0.5 gives 128, and the drop shadow below uses
        // half of that.
        int alpha = Mth.clamp(Math.round(progress * 255.0F), 0, 255);
        graphics.pose().pushPose();
        // The z offset of 300 lifts the panel above the book contents drawn earlier.
        graphics.pose().translate(renderX, renderY, 300.0F);
        graphics.pose().scale(animatedScale, animatedScale, 1.0F);

        int dark = (alpha << 24) | 0x0C090D;
        int inner = (alpha << 24) | 0x171119;

        // Shadow offset five pixels right and seven down, drawn before the opaque body covers most
        // of it.
        graphics.fill(panel.x() + 5, panel.y() + 7, panel.right() + 5, panel.bottom() + 7, (alpha / 2) << 24);
        graphics.fill(panel.x(), panel.y(), panel.right(), panel.bottom(), dark);
        graphics.fill(panel.x() + 4, panel.y() + 4, panel.right() - 4, panel.bottom() - 4, inner);
        frame(graphics, panel, selected.accentColor(), 0xFF050406);
        ornamentCorners(graphics, panel, selected.accentColor());

        Font font = Minecraft.getInstance().font;
        RitualDefinition definition = selected.definition();
        String title = definition.name == null ? selected.id().getPath() : definition.name;

        RitualBookLayout.Rect preview = previewBounds(panel);
        renderPreviewWell(graphics, preview, selected, partialTick);
        // The local mouse position is truncated to int here because the button rectangles are
        // tested in whole logical pixels.
        renderLayerButtons(graphics, panel, font, (int) localMouseX, (int) localMouseY);

        graphics.drawCenteredString(font, Component.literal(title.toUpperCase()), panel.centerX(),
                preview.bottom() + 28, 0xFFF0E2C1);

        graphics.fill(panel.x() + 22, preview.bottom() + 43, panel.right() - 22, preview.bottom() + 44,
                0x66715A3D);

        // The stats row sits 50 pixels below the preview. The activation and description sections
        // that follow advance `y` as they draw.
        int y = preview.bottom() + 50;
        drawStat(graphics, font, panel.x() + 17, y, "MANA",
                Integer.toString(definition.manaCost), theme.linkColor());
        drawStat(graphics, font, panel.centerX() + 2, y, "CAST", formatTicks(definition.castDurationTicks),
                selected.accentColor());

        y += 22;
        graphics.drawString(font, Component.literal("ACTIVATION"), panel.x() + 17, y,
                selected.accentColor(), false);
        y += 12;
        // A null or empty activator list shows a single placeholder line. Null activators inside
        // the list are skipped.
        if (definition.activators == null || definition.activators.isEmpty()) {
            graphics.drawString(font, Component.literal("No external activator"), panel.x() + 19, y,
                    0xFFAAA08A, false);
            y += 12;
        } else {
            for (RitualDefinition.ActivatorData activator : definition.activators) {
                if (activator == null) continue;
                String value = activator.value == null || activator.value.isBlank()
                        ? activator.type : activator.type + ": " + activator.value;
                graphics.drawString(font, Component.literal("◇ " + readable(value)), panel.x() + 19, y,
                        0xFFAAA08A, false);
                y += 11;
                // Stops listing activators once `y` passes 78 pixels above the panel bottom,
                // leaving room for the description and the manifest button.
                if (y > panel.bottom() - 78) break;
            }
        }

        graphics.drawString(font, Component.literal("DESCRIPTION"), panel.x() + 17, y + 3,
                selected.accentColor(), false);
        y += 15;
        // Wraps the description to the panel width minus 34 pixels, matching the 17-pixel left
        // margin on both sides.
        List<FormattedCharSequence> lines = font.split(Component.literal(
                definition.description == null ? "No description recorded." : definition.description),
                panel.width() - 34);
        // Shows at most four wrapped lines; the remainder is not drawn.
        for (int index = 0; index < Math.min(4, lines.size()); index++) {
            graphics.drawString(font, lines.get(index), panel.x() + 17, y + index * 10, 0xFFC3B79F, false);
        }

        // The button rectangle is shared with `mouseClicked`, so hover, drawing and the click test
        // use the same area.
        RitualBookLayout.Rect manifest = manifestButtonBounds(panel);
        boolean hovered = manifest.contains(localMouseX, localMouseY);

        graphics.fill(manifest.x(), manifest.y(), manifest.right(), manifest.bottom(),
                hovered ? 0xFF47252C : 0xFF24171C);
        graphics.fillGradient(
                manifest.x() + 2,
                manifest.y() + 2,
                manifest.right() - 2,
                manifest.bottom() - 2,
                hovered ? 0x443F151E : 0x22150C12,
                0x11000000
        );
        frame(graphics, manifest, hovered ? theme.linkHoverColor() : selected.accentColor(), 0xFF09070A);

        // Pulsing alpha for the accent line at the top of the button. The sine gives 70 to 210,
        // and the clamp raises the low end to 80. Without a level, the game time counts as 0.
        int pulse = Mth.clamp(Math.round(140.0F + 70.0F * Mth.sin(
                (Minecraft.getInstance().level == null ? 0L : Minecraft.getInstance().level.getGameTime()) * 0.12F
                        + partialTick
        )), 80, 220);

        graphics.fill(manifest.centerX() - 26, manifest.y() + 2,
                manifest.centerX() + 26, manifest.y() + 3,
                (pulse << 24) | (selected.accentColor() & 0xFFFFFF));

        graphics.drawCenteredString(
                font,
                Component.literal("MANIFEST RITUAL"),
                manifest.centerX(),
                manifest.y() + 5,
                hovered ? theme.linkHoverColor() : 0xFFE7D8B6
        );


        // Restores the pose pushed at the start so later drawing is not translated or scaled.
        graphics.pose().popPose();
    }

    /**
     * Draws a corpse marker through `CorpseRenderer`, passing the preview scale divided by 7 and
     * clamped between 0.55 and 1.0. When that call reports it drew nothing, a placeholder marker
     * is drawn instead.
     */
    private static void renderCorpsePixel(GuiGraphics graphics, int centerX, int centerY, float scale, float yaw, float traceStrength) {
        boolean rendered = CorpseRenderer.renderBookPreview(
                graphics,
                centerX,
                centerY + 3,
                Mth.clamp(scale / 7.0F, 0.55F, 1.0F),
                yaw,
                traceStrength
        );

        // The fallback below is skipped whenever the corpse renderer reports success.
        if (rendered) return;

        renderUnknownMarker(graphics, centerX, centerY, 0xFF55D9E6);
    }

    /**
     * Small placeholder glyph on a dark square, used when the real corpse or item cannot be drawn.
     */
    private static void renderUnknownMarker(GuiGraphics graphics, int centerX, int centerY, int color) {
        graphics.fill(centerX - 4, centerY - 4, centerX + 5, centerY + 5, 0x66000000);
        graphics.fill(centerX - 1, centerY - 3, centerX + 2, centerY + 2, color);
        graphics.fill(centerX, centerY + 3, centerX + 1, centerY + 4, color);
    }

    /**
     * Draws the preview well: its background, a frame (accent-coloured while dragging) and guide
     * lines, then every pixel of the pattern that passes the layer filter. Pixels are placed by
     * rotating the grid about its centre and squashing depth by `previewPitch`.
     */
    private void renderPreviewWell(GuiGraphics graphics, RitualBookLayout.Rect bounds,
                                   RitualCatalogEntry entry, float partialTick) {
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), 0xFF09070B);
        graphics.fillGradient(bounds.x() + 2, bounds.y() + 2, bounds.right() - 2, bounds.bottom() - 2, 0xFF16111A, 0xFF08070A);
        frame(graphics, bounds, draggingPreview ? entry.accentColor() : 0x665D4C36, 0xFF030204);
        renderPreviewGrid(graphics, bounds, entry.accentColor());

        // The grid is indexed `[x][z]`; the column length is read from the first row, so every row
        // is assumed to have the same length.
        RitualPixelType[][] pixels = entry.definition().parsedPixels;
        // A missing or empty pattern leaves just the empty well.
        if (pixels == null || pixels.length == 0 || pixels[0].length == 0) return;

        // While dragging, the yaw is exactly what the mouse set; otherwise the tick spin is
        // extended by the partial tick for smooth motion.
        float yaw = previewYaw + (draggingPreview ? 0.0F : partialTick * 0.0065F);
        float cos = Mth.cos(yaw);
        float sin = Mth.sin(yaw);
        int width = pixels.length;
        int height = pixels[0].length;

        // Fits the grid into the well with margins of 26 and 24 pixels. For a 9×9 grid in a
        // 186×102 well, that is min(17.8, 8.7) = 8.7 pixels per cell.
        float baseScale = Math.min(
                (bounds.width() - 26.0F) / Math.max(1, width),
                (bounds.height() - 24.0F) / Math.max(1, height)
        );

        // Zoom multiplies the fitted scale; the 0.7 floor keeps very large patterns from
        // collapsing to a point.
        float scale = Math.max(0.7F, baseScale * previewZoom);
        float time =
                (Minecraft.getInstance().level == null
                        ? 0L
                        : Minecraft.getInstance().level.getGameTime()) + partialTick;
        // Pulse runs from 0.5 to 1.0 and brightens chalk; `trace` advances the highlight wave over
        // time.
        float pulse = 0.75F + 0.25F * Mth.sin(time * 0.08F);
        float trace = time * 0.065F;

        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                RitualPixelType pixel = pixels[x][z];
                if (!shouldRenderPixel(pixel)) continue;

                // Centres cell coordinates on the grid middle; for a width of 5, x values 0 to 4
                // become -2 to 2, so rotation pivots on the middle cell.
                float localX = x - (width - 1) / 2.0F;
                float localZ = z - (height - 1) / 2.0F;
                // Standard 2D rotation by the yaw angle in the x/z plane.
                float rotatedX = localX * cos - localZ * sin;
                float rotatedZ = localX * sin + localZ * cos;

                int screenX = Math.round(bounds.centerX() + rotatedX * scale);
                // Only the depth axis is multiplied by the pitch, which makes the rotating grid
                // look tilted away from the viewer.
                int screenY = Math.round(bounds.centerY() + rotatedZ * scale * previewPitch);

                // A diagonal wave that briefly highlights pixels as it passes over them.
                float traceDistance = Math.abs(Mth.sin(trace - (x + z) * 0.085F));
                // Only the top 18% of the sine magnitude counts: 0.82 or less gives 0, 0.91 gives
                // 0.5, and 1.0 gives full strength, so the highlight is a narrow moving band.
                float traceStrength = Mth.clamp((traceDistance - 0.82F) / 0.18F, 0.0F, 1.0F);

                // Items and corpses draw their own markers and skip the chalk square below.
                if ("item".equals(pixel.type)) {
                    renderItemPixel(graphics, pixel, screenX, screenY, scale, traceStrength);
                    continue;
                }

                if ("corpse".equals(pixel.type)) {
                    renderCorpsePixel(
                            graphics,
                            screenX,
                            screenY,
                            scale,
                            Mth.wrapDegrees(-previewYaw * 57.295776F),
                            traceStrength
                    );
                    continue;
                }

                // Square size grows with the highlight; at 8.7 pixels per cell it is round(5.9) =
                // 6 normally and round(8.1) = 8 at full strength, with a floor of 1.
                int size = Math.max(1, Math.round(scale * (0.68F + 0.25F * traceStrength)));

                int color = pixelColor(
                        pixel,
                        entry.accentColor(),
                        pulse,
                        traceStrength
                );

                // A faint halo with alpha up to 45 is drawn behind strongly highlighted pixels,
                // before the pixel itself so the pixel stays on top.
                if (traceStrength > 0.15F) {
                    int glowAlpha = Math.round(45.0F * traceStrength);
                    graphics.fill(
                            screenX - size,
                            screenY - size,
                            screenX + size + 1,
                            screenY + size + 1,
                            (glowAlpha << 24) | (color & 0x00FFFFFF)
                    );
                }

                // Splitting the size as `size / 2` and `(size + 1) / 2` keeps odd sizes centred on
                // the rounded point.
                graphics.fill(
                        screenX - size / 2,
                        screenY - size / 2,
                        screenX + (size + 1) / 2,
                        screenY + (size + 1) / 2,
                        color
                );
            }
        }

        // Darkening gradient along the bottom of the well, drawn last so it lies over the pattern.
        graphics.fillGradient(bounds.x() + 10, bounds.bottom() - 12, bounds.right() - 10, bounds.bottom() - 4, 0x00000000, 0x55000000);
    }

    /**
     * Three horizontal and vertical guide lines through the centre, inset 16, 24 and 32 pixels,
     * fading from alpha 22 to 14. Vertical lines use half the inset at the top and bottom.
     */
    private void renderPreviewGrid(GuiGraphics graphics, RitualBookLayout.Rect bounds, int accent) {
        for (int ring = 0; ring < 3; ring++) {
            int inset = 16 + ring * 8;
            int color = ((22 - ring * 4) << 24) | (accent & 0xFFFFFF);
            graphics.fill(bounds.x() + inset, bounds.centerY(), bounds.right() - inset, bounds.centerY() + 1, color);
            graphics.fill(bounds.centerX(), bounds.y() + inset / 2, bounds.centerX() + 1, bounds.bottom() - inset / 2, color);
        }
    }

    /**
     * Draws one button per layer filter, highlighting the active filter with the accent colour.
     * The coordinates are logical panel units, matching the click test.
     */
    private void renderLayerButtons(GuiGraphics graphics, RitualBookLayout.Rect panel, Font font, int mouseX, int mouseY) {
        for (PreviewLayer layer : PreviewLayer.values()) {
            RitualBookLayout.Rect bounds = layerButtonBounds(panel, layer);
            boolean selectedLayer = this.previewLayer == layer;
            boolean hovered = bounds.contains(mouseX, mouseY);

            graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), selectedLayer ? 0xFF352029 : hovered ? 0xFF281A20 : 0xFF151017);
            frame(graphics, bounds, selectedLayer ? selected.accentColor() : hovered ? 0xFF6C5A48 : 0xFF332A25, 0xFF080609);
            graphics.drawCenteredString(font, Component.literal(layer.label()), bounds.centerX(), bounds.y() + 4, selectedLayer ? 0xFFE9D8B7 : 0xFF897D69);
        }
    }

    /**
     * Null cells and "empty" cells are never drawn. Each filter lists the types it shows, so a
     * type not named here is hidden under every filter.
     */
    private boolean shouldRenderPixel(RitualPixelType pixel) {
        if (pixel == null || "empty".equals(pixel.type)) return false;

        return switch (previewLayer) {
            case ALL -> "chalk".equals(pixel.type)
                    || "item".equals(pixel.type)
                    || "corpse".equals(pixel.type);
            case PATTERN -> "chalk".equals(pixel.type);
            case ITEMS -> "item".equals(pixel.type) || "corpse".equals(pixel.type);
        };
    }

    /**
     * Draws the item named by the pixel as a scaled item icon, with a glow while highlighted. A
     * blank, unparsable, or unknown item id shows a yellow placeholder instead.
     */
    private static void renderItemPixel(GuiGraphics graphics, RitualPixelType pixel, int centerX, int centerY,
                                        float scale, float traceStrength) {
        if (pixel.item == null || pixel.item.isBlank()) {
            renderUnknownMarker(graphics, centerX, centerY, 0xFFFFD85E);
            return;
        }

        ResourceLocation itemId = ResourceLocation.tryParse(pixel.item);
        if (itemId == null) {
            renderUnknownMarker(graphics, centerX, centerY, 0xFFFFD85E);
            return;
        }

        // The item registry answers unknown ids with air, so air here covers both a literal air id
        // and ids that are not registered.
        Item item = BuiltInRegistries.ITEM.get(itemId);
        if (item == Items.AIR) {
            renderUnknownMarker(graphics, centerX, centerY, 0xFFFFD85E);
            return;
        }

        // Counts below 1 are raised to 1.
        ItemStack stack = new ItemStack(item, Math.max(1, pixel.count));
        // Icon scale follows the cell size: the scale divided by 6, clamped between 0.45 and 0.90.
        float itemScale = Mth.clamp(scale / 6.0F, 0.45F, 0.90F);

        if (traceStrength > 0.10F) {
            int glowAlpha = Math.round(55.0F * traceStrength);
            graphics.fill(
                    centerX - 8,
                    centerY - 8,
                    centerX + 9,
                    centerY + 9,
                    (glowAlpha << 24) | 0x00FFD85E
            );
        }

        // Offsetting by -8 centres the 16-pixel item icon on the point after scaling. The z of 150
        // lifts it above the chalk squares, and the pose is pushed and popped around it.
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 150.0F);
        graphics.pose().scale(itemScale, itemScale, 1.0F);
        graphics.renderItem(stack, -8, -8);
        graphics.pose().popPose();
    }

    /**
     * Restores the default view and filter and cancels any drag; this runs when the selection
     * changes or on a right-click in the well.
     */
    private void resetPreview() {
        previewYaw = 0.0F;
        previewPitch = 0.42F;
        previewZoom = 1.0F;
        previewLayer = PreviewLayer.ALL;
        draggingPreview = false;
    }

    /**
     * Preview well rectangle in logical panel units: inset 14 pixels horizontally and 102 pixels
     * tall. It is shared by drawing and by click tests.
     */
    private RitualBookLayout.Rect previewBounds(RitualBookLayout.Rect panel) {
        return new RitualBookLayout.Rect(panel.x() + 14, panel.y() + 15, panel.width() - 28, 102);
    }

    private RitualBookLayout.Rect manifestButtonBounds(RitualBookLayout.Rect panel) {
        return new RitualBookLayout.Rect(panel.x() + 22, panel.bottom() - 31, panel.width() - 44, 18);
    }

    /**
     * Splits the well width into equal buttons with 3-pixel gaps, one per `PreviewLayer` constant,
     * just below the well. With a 214-pixel panel: (186 - 6) / 3 = 60, giving x offsets 14, 77 and
     * 140.
     */
    private RitualBookLayout.Rect layerButtonBounds(RitualBookLayout.Rect panel, PreviewLayer layer) {
        RitualBookLayout.Rect preview = previewBounds(panel);
        int gap = 3;
        int totalWidth = panel.width() - 28;
        // Integer division can leave a pixel or two unused at the right end; the buttons stay
        // left-aligned.
        int width = (totalWidth - gap * (PreviewLayer.values().length - 1)) / PreviewLayer.values().length;
        return new RitualBookLayout.Rect(panel.x() + 14 + layer.ordinal() * (width + gap), preview.bottom() + 5,
                width, 16);
    }

    /**
     * The layer filters, in button order; each constant's ordinal sets its button's horizontal
     * position.
     */
    private enum PreviewLayer {
        ALL("ALL"),
        PATTERN("PATTERN"),
        ITEMS("ITEMS");

        private final String label;

        PreviewLayer(String label) { this.label = label; }

        public String label() { return label; }
    }

    /**
     * Maps chalk colour names to preview colours, ignoring surrounding spaces and letter case.
     * Null, blank or unknown names fall back to the given colour, which is the ritual's accent
     * colour.
     */
    private static int resolveChalkPreviewColor(String color, int fallback) {
        if (color == null || color.isBlank()) return fallback;
        // Lower-casing uses the default locale.
        return switch (color.trim().toLowerCase()) {
            case "white" -> 0xFFF0E8D6;
            case "red" -> 0xFFD44747;
            case "black" -> 0xFF29262B;
            case "gray", "grey" -> 0xFF858585;
            case "brown" -> 0xFF79553C;
            case "blue" -> 0xFF438EDB;
            case "cyan" -> 0xFF4DFFFF;
            case "yellow" -> 0xFFE7D24B;
            case "purple" -> 0xFF9B62C7;
            case "green" -> 0xFF55B85C;
            case "orange" -> 0xFFE08A3E;
            case "pink" -> 0xFFE58CAC;
            default -> fallback;
        };
    }

    /**
     * Chooses a pixel's colour by type and then blends toward white by the highlight strength.
     * Chalk also uses a pulsing alpha; any other type gets a fixed fallback colour.
     */
    private static int pixelColor(RitualPixelType pixel, int accent, float pulse, float traceStrength) {
        if ("item".equals(pixel.type)) {
            return blend(0xFFFFD85E, 0xFFFFFFFF, traceStrength);
        }

        if ("corpse".equals(pixel.type)) {
            return blend(0xFF55D9E6, 0xFFFFFFFF, traceStrength);
        }

        if ("chalk".equals(pixel.type)) {
            int chalkColor = resolveChalkPreviewColor(pixel.color, accent);
            // Alpha is 150 + 80×pulse + 25×trace; with pulse between 0.5 and 1.0, that ranges from
            // 190 to 255 and never exceeds the clamp.
            int alpha = Mth.clamp(Math.round(150.0F + 80.0F * pulse + 25.0F * traceStrength), 0, 255);
            int base = (alpha << 24) | (chalkColor & 0x00FFFFFF);
            return blend(base, 0xFFFFFFFF, traceStrength * 0.55F);
        }

        return 0xFFB9A98A;
    }

    /**
     * Interpolates each ARGB channel separately, alpha included, after clamping `amount` to
     * between 0 and 1; 0 returns `from` and 1 returns `to`.
     */
    private static int blend(int from, int to, float amount) {
        amount = Mth.clamp(amount, 0.0F, 1.0F);

        int alpha = Mth.lerpInt(
                amount,
                (from >>> 24) & 0xFF,
                (to >>> 24) & 0xFF
        );

        int red = Mth.lerpInt(
                amount,
                (from >>> 16) & 0xFF,
                (to >>> 16) & 0xFF
        );

        int green = Mth.lerpInt(
                amount,
                (from >>> 8) & 0xFF,
                (to >>> 8) & 0xFF
        );

        int blue = Mth.lerpInt(
                amount,
                from & 0xFF,
                to & 0xFF
        );

        // Reassembles the channels; each channel is at most 255, so the shifts cannot overlap.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Draws a small grey label with its value ten pixels below it in the given colour.
     */
    private static void drawStat(GuiGraphics graphics, Font font, int x, int y, String label, String value, int color) {
        graphics.drawString(font, label, x, y, 0xFF746A58, false);
        graphics.drawString(font, value, x, y + 10, color, false);
    }

    /**
     * Converts game ticks at 20 per second: 0 or less gives "Instant", 40 gives "2s", and 30 gives
     * "1.5s". Whole seconds drop the decimal, and `Locale.ROOT` keeps the decimal point the same
     * in every locale.
     */
    private static String formatTicks(int ticks) {
        if (ticks <= 0) return "Instant";
        float seconds = ticks / 20.0F;
        return seconds == Math.round(seconds)
                ? Math.round(seconds) + "s"
                : String.format(Locale.ROOT, "%.1fs", seconds);
    }

    /**
     * Makes an id-like string readable: colons and underscores become spaces, and each word gets a
     * capital first letter. For example, "item: minecraft:stone_bricks" becomes "Item Minecraft
     * Stone Bricks".
     */
    private static String readable(String value) {
        if (value == null || value.isBlank()) return "Unknown";
        // Splitting on runs of whitespace absorbs the double space left when ": " is replaced.
        // Blank words from leading whitespace are skipped below.
        String[] words = value.replace(':', ' ').replace('_', ' ').split("\\s+");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    /**
     * One-pixel border that draws the top and left edges in `primary` and the bottom and right
     * edges in `secondary`, giving a bevelled edge.
     */
    private static void frame(GuiGraphics graphics, RitualBookLayout.Rect bounds, int primary, int secondary) {
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.y() + 1, primary);
        graphics.fill(bounds.x(), bounds.bottom() - 1, bounds.right(), bounds.bottom(), secondary);
        graphics.fill(bounds.x(), bounds.y(), bounds.x() + 1, bounds.bottom(), primary);
        graphics.fill(bounds.right() - 1, bounds.y(), bounds.right(), bounds.bottom(), secondary);
    }

    /**
     * Draws 12-pixel L-shaped brackets inset four pixels into each corner.
     */
    private static void ornamentCorners(GuiGraphics graphics, RitualBookLayout.Rect bounds, int color) {
        int length = 12;
        graphics.fill(bounds.x() + 4, bounds.y() + 4, bounds.x() + 4 + length, bounds.y() + 5, color);
        graphics.fill(bounds.x() + 4, bounds.y() + 4, bounds.x() + 5, bounds.y() + 4 + length, color);
        graphics.fill(bounds.right() - 4 - length, bounds.y() + 4, bounds.right() - 4, bounds.y() + 5, color);
        graphics.fill(bounds.right() - 5, bounds.y() + 4, bounds.right() - 4, bounds.y() + 4 + length, color);
        graphics.fill(bounds.x() + 4, bounds.bottom() - 5, bounds.x() + 4 + length, bounds.bottom() - 4, color);
        graphics.fill(bounds.x() + 4, bounds.bottom() - 4 - length, bounds.x() + 5, bounds.bottom() - 4, color);
        graphics.fill(bounds.right() - 4 - length, bounds.bottom() - 5, bounds.right() - 4, bounds.bottom() - 4, color);
        graphics.fill(bounds.right() - 5, bounds.bottom() - 4 - length, bounds.right() - 4, bounds.bottom() - 4, color);
    }

    /**
     * Pairs a drawn row's rectangle with its catalog entry for click lookup.
     */
    private record RowHit(RitualBookLayout.Rect bounds, RitualCatalogEntry entry) {
    }

    // Places the panel beside the book when it fits at a usable scale, otherwise overlays it on the screen edge.
    private ArchivePanelLayout computeLayout(int screenWidth, int screenHeight, int bookLeft,
                                             int bookTop, int bookWidth, int bookHeight, boolean visible) {
        // With nothing selected there is no panel, and the hidden layout fails every
        // `isMouseOverPanel` check.
        if (!visible) return ArchivePanelLayout.hidden();

        int bookRight = bookLeft + bookWidth;
        // Free space on each side of the book after the gap and the screen margin.
        int availableRight = screenWidth - bookRight - PANEL_GAP - PANEL_MARGIN;
        int availableLeft = bookLeft - PANEL_GAP - PANEL_MARGIN;
        int availableHeight = screenHeight - PANEL_MARGIN * 2;

        // Never enlarges past 1. For example, on a 270-pixel-tall screen, heightScale = 250 / 334
        // ≈ 0.75.
        float heightScale = Math.min(1.0F, availableHeight / (float) BASE_PANEL_HEIGHT);
        float rightScale = Math.min(heightScale, availableRight / (float) BASE_PANEL_WIDTH);
        float leftScale = Math.min(heightScale, availableLeft / (float) BASE_PANEL_WIDTH);
        // Picks the roomier side and prefers the right side on a tie.
        boolean useRight = rightScale >= leftScale;
        float sideScale = useRight ? rightScale : leftScale;

        // Docked placement: the panel sits flush against the chosen side of the book, vertically
        // centred on it and clamped within the screen margins.
        if (sideScale >= MIN_PANEL_SCALE) {
            float scale = Math.min(1.0F, sideScale);
            int width = Math.round(BASE_PANEL_WIDTH * scale);
            int height = Math.round(BASE_PANEL_HEIGHT * scale);
            int x = useRight ? bookRight + PANEL_GAP : bookLeft - PANEL_GAP - width;
            int preferredY = bookTop + bookHeight / 2 - height / 2;
            // The `Math.max` keeps the clamp range valid when the panel is taller than the space
            // between the margins.
            int y = Mth.clamp(preferredY, PANEL_MARGIN, Math.max(PANEL_MARGIN, screenHeight - PANEL_MARGIN - height));
            return new ArchivePanelLayout(true, false, x, y, width, height, scale, BASE_PANEL_WIDTH, BASE_PANEL_HEIGHT);
        }

        // Overlay fallback: fit to the whole screen, clamped between 0.62 and 1. On a 480×270
        // screen with a 256-pixel-wide centred book, each side offers 94 pixels (scale 0.44), so
        // the overlay is used at about 0.75 scale, giving a 160×250 panel.
        float overlayScale = Math.min(
                (screenWidth - PANEL_MARGIN * 2.0F) / BASE_PANEL_WIDTH,
                (screenHeight - PANEL_MARGIN * 2.0F) / BASE_PANEL_HEIGHT
        );
        overlayScale = Mth.clamp(overlayScale, MIN_PANEL_SCALE, 1.0F);
        int width = Math.round(BASE_PANEL_WIDTH * overlayScale);
        int height = Math.round(BASE_PANEL_HEIGHT * overlayScale);
        // Aligns the overlay to the right margin, but never left of the left margin.
        int x = Math.max(PANEL_MARGIN, screenWidth - PANEL_MARGIN - width);
        int y = Mth.clamp((screenHeight - height) / 2, PANEL_MARGIN, Math.max(PANEL_MARGIN, screenHeight - PANEL_MARGIN - height));
        return new ArchivePanelLayout(true, true, x, y, width, height, overlayScale, BASE_PANEL_WIDTH, BASE_PANEL_HEIGHT);
    }

    /**
     * Reverses the panel translate and scale at full size: with `layout.x` 310 and scale 0.75,
     * screen x 385 maps to logical x 100.
     */
    private double toPanelLocalX(double mouseX) {
        return (mouseX - layout.x()) / layout.scale();
    }

    private double toPanelLocalY(double mouseY) {
        return (mouseY - layout.y()) / layout.scale();
    }

    /**
     * Half-open test against the full-size panel rectangle; it returns false when no layout is
     * visible.
     */
    private boolean isMouseOverPanel(double mouseX, double mouseY) {
        if (!layout.visible()) return false;

        return mouseX >= layout.x()
                && mouseY >= layout.y()
                && mouseX < layout.x() + layout.width()
                && mouseY < layout.y() + layout.height();
    }
}

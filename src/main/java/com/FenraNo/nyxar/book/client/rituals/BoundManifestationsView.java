/*
 * Runs the ritual book's panel of bound manifestations (owned ritual ghosts), with a list on the
 * left page and a record of the selected ghost on the right page. It reads ghosts only from
 * ClientOwnedRitualGhostRegistry, and tick() polls that registry's revision to swap in fresh
 * records and keep the selection matched by unique name. Clicks and keys change local state
 * (selection, scroll, name editing, a timed dismiss confirmation) and send rename, dismiss and
 * refresh packets to the server. A relocate click sends nothing; it is stored until the caller
 * takes it with consumeRelocationRequest(). Row and button geometry is worked out again in both
 * the render and click paths, so the two must be kept in step.
 */
package com.FenraNo.nyxar.book.client.rituals;

import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;
import com.FenraNo.nyxar.book.client.renderer.RitualBookTheme;
import com.FenraNo.nyxar.client.data.ClientOwnedRitualGhostRegistry;
import com.FenraNo.nyxar.network.PacketDismissOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketRenameOwnedRitualGhost;
import com.FenraNo.nyxar.network.PacketRequestOwnedRitualGhosts;
import com.FenraNo.nyxar.rituals.OwnedRitualGhostData;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualLoader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class BoundManifestationsView {

    /**
     * Vertical stride of one list row; rows are drawn 25 pixels tall, which leaves a 3 pixel gap,
     * and both rendering and hit testing divide the list height by this value.
     */
    private static final int ROW_HEIGHT = 28;
    /**
     * Limit on the number of chars in nameBuffer, applied in charTyped; it counts chars, not pixel
     * width.
     */
    private static final int MAX_NAME_LENGTH = 32;

    private boolean open;
    /**
     * Snapshot record from the registry; it is matched by uniqueName and replaced by the newer
     * record whenever the revision changes.
     */
    private OwnedRitualGhostData selected;
    /**
     * Starts at -1, so the first tick reconciles the selection unless the registry also reports
     * -1.
     */
    private long knownRevision = -1L;
    private int scrollOffset;
    private boolean editingName;
    private String nameBuffer = "";
    /**
     * Unique name armed by the first DISMISS click; a second click only dismisses if it still
     * equals the selected ghost's name and the countdown below is above zero.
     */
    private String pendingDismissName;
    private int dismissConfirmationTicks;
    /**
     * Grows without bound; renderNameField only uses it divided by 10, modulo 2, to blink the
     * cursor.
     */
    private int cursorBlinkTicks;
    /**
     * Set by the RELOCATE button and held until consumeRelocationRequest takes it; close() does
     * not clear it.
     */
    private OwnedRitualGhostData relocationRequest;

    /**
     * Counts down the dismiss confirmation window and clears the armed name when it reaches zero,
     * so a stale confirmation cannot dismiss later.
     */
    public void tick() {
        cursorBlinkTicks++;
        if (dismissConfirmationTicks > 0) {
            dismissConfirmationTicks--;
            if (dismissConfirmationTicks == 0) {
                pendingDismissName = null;
            }
        }

        // Polling the revision number is how this view learns that the registry has new data;
        // refreshSelection runs once per change, not every tick.
        long revision = ClientOwnedRitualGhostRegistry.getRevision();
        if (revision != knownRevision) {
            knownRevision = revision;
            refreshSelection();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Clears name editing and asks the server for a new list; the selection and scroll position
     * from the last time the panel was open are kept.
     */
    public void open() {
        open = true;
        editingName = false;
        requestRefresh();
    }

    /**
     * Drops any armed dismissal so reopening never shows CONFIRM DISMISS; the selection,
     * nameBuffer and any pending relocation survive.
     */
    public void close() {
        open = false;
        editingName = false;
        pendingDismissName = null;
        dismissConfirmationTicks = 0;
    }

    public void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    /**
     * The reply reaches this view only through ClientOwnedRitualGhostRegistry, which tick() polls.
     */
    public void requestRefresh() {
        PacketDistributor.sendToServer(new PacketRequestOwnedRitualGhosts());
    }

    /**
     * The tab is drawn whether or not the panel is open, since clicking it is how the panel opens.
     */
    public void renderTab(
        GuiGraphics graphics,
        BookLayoutResult layout,
        RitualBookTheme theme,
        int mouseX,
        int mouseY
    ) {
        RitualBookLayout.Rect bounds = layout.manifestationsTabBounds();
        boolean hovered = bounds.contains(mouseX, mouseY);
        // Open takes precedence over hovered, so an open tab keeps its darker body even when the
        // mouse leaves it.
        int body = open ? 0xFF251A1D : hovered ? 0xFF322227 : 0xFF1A1418;
        int edge = open || hovered ? theme.linkHoverColor() : theme.linkColor();

        // Shadow offset 2 pixels inward and stopping 2 pixels lower than the body, so it shows
        // under the body's bottom edge.
        graphics.fill(bounds.x() + 2, bounds.y() + 2, bounds.right() - 2, bounds.bottom(), 0x99000000);
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom() - 2, body);
        frame(graphics, bounds, edge, 0xFF080609);

        int centerX = bounds.centerX();
        int glyphY = bounds.y() + 5;
        // Small glyph: two horizontal strokes either side of a faint square with a vertical stroke
        // through it, all centred on the tab.
        graphics.fill(centerX - 14, glyphY + 4, centerX - 5, glyphY + 5, edge);
        graphics.fill(centerX + 5, glyphY + 4, centerX + 14, glyphY + 5, edge);
        graphics.fill(centerX - 3, glyphY + 1, centerX + 4, glyphY + 8, 0x332F8798);
        graphics.fill(centerX, glyphY - 1, centerX + 1, glyphY + 10, edge);

        graphics.drawCenteredString(
            Minecraft.getInstance().font,
            Component.literal("MANIFESTATIONS"),
            centerX,
            bounds.y() + 13,
            open ? theme.linkHoverColor() : 0xFFE2D5B5
        );
    }

    public void render(
        GuiGraphics graphics,
        BookLayoutResult layout,
        RitualBookTheme theme,
        int mouseX,
        int mouseY,
        float partialTick
    ) {
        // Only the tab is shown while closed; the pages behind it are left alone.
        if (!open) {
            return;
        }

        renderList(graphics, layout, theme, mouseX, mouseY);
        renderDetails(graphics, layout, theme, mouseX, mouseY, partialTick);
    }

    private void renderList(
        GuiGraphics graphics,
        BookLayoutResult layout,
        RitualBookTheme theme,
        int mouseX,
        int mouseY
    ) {
        Font font = Minecraft.getInstance().font;
        RitualBookLayout.Rect bounds = layout.leftContentBounds();
        graphics.drawCenteredString(
            font,
            Component.literal("BOUND MANIFESTATIONS"),
            bounds.centerX(),
            bounds.y() + 1,
            theme.inkColor()
        );
        graphics.fill(bounds.x() + 8, bounds.y() + 15, bounds.right() - 8, bounds.y() + 16, 0x66715A3D);

        List<OwnedRitualGhostData> ghosts = ClientOwnedRitualGhostRegistry.getGhosts();
        if (ghosts.isEmpty()) {
            graphics.drawCenteredString(
                font,
                Component.literal("No manifestations are bound"),
                bounds.centerX(),
                bounds.centerY() - 5,
                theme.mutedInkColor()
            );
            graphics.drawCenteredString(
                font,
                Component.literal("Manifest a ritual first"),
                bounds.centerX(),
                bounds.centerY() + 8,
                0xFF817661
            );
            return;
        }

        // These offsets (23 from the top, 9 from the bottom) must match mouseClicked and
        // renderScrollBar, or the rows drawn and the rows clicked will differ.
        int listTop = bounds.y() + 23;
        int listBottom = bounds.bottom() - 9;
        // Example: a list area 120 pixels tall gives 120 / 28 = 4 rows; with 10 ghosts maxScroll
        // is 6, and at least one row is always shown.
        int visibleRows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        int maxScroll = Math.max(0, ghosts.size() - visibleRows);
        // Clamped here because the list can shrink after a refresh; the clamped value is written
        // back, so later clicks use it too.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);
        int end = Math.min(ghosts.size(), scrollOffset + visibleRows);
        int y = listTop;
        for (int index = scrollOffset; index < end; index++) {
            OwnedRitualGhostData ghost = ghosts.get(index);
            RitualBookLayout.Rect row = new RitualBookLayout.Rect(bounds.x() + 3, y, bounds.width() - 6, 25);
            renderGhostRow(graphics, font, row, ghost, theme, mouseX, mouseY);
            y += ROW_HEIGHT;
        }

        if (maxScroll > 0) {
            renderScrollBar(graphics, bounds, visibleRows, ghosts.size(), maxScroll);
        }
    }

    private void renderGhostRow(
        GuiGraphics graphics,
        Font font,
        RitualBookLayout.Rect row,
        OwnedRitualGhostData ghost,
        RitualBookTheme theme,
        int mouseX,
        int mouseY
    ) {
        boolean hovered = row.contains(mouseX, mouseY);
        // Compared by uniqueName instead of identity because the registry hands out new record
        // objects after each refresh.
        boolean active = selected != null && selected.uniqueName().equals(ghost.uniqueName());
        if (active) {
            graphics.fill(row.x(), row.y(), row.right(), row.bottom(), 0x5535151B);
            graphics.fill(row.x(), row.y(), row.x() + 2, row.bottom(), 0xFF5AADB8);
        } else if (hovered) {
            graphics.fill(row.x(), row.y(), row.right(), row.bottom(), 0x221D1711);
        }

        int sigilX = row.x() + 9;
        int sigilY = row.centerY();
        graphics.fill(sigilX - 4, sigilY - 4, sigilX + 5, sigilY + 5, 0x44100C0F);
        // The sigil turns orange while the ghost is casting and is teal otherwise, in both the
        // vertical and horizontal bars.
        graphics.fill(sigilX, sigilY - 4, sigilX + 1, sigilY + 5, ghost.casting() ? 0xFFD68B52 : 0xFF5AADB8);
        graphics.fill(sigilX - 4, sigilY, sigilX + 5, sigilY + 1, ghost.casting() ? 0xFFD68B52 : 0xFF5AADB8);

        // 34 pixels are held back for the sigil and left margin so long names end with "..."
        // instead of overflowing the row.
        String displayName = trimToWidth(font, ghost.displayName(), row.width() - 34);
        graphics.drawString(
            font,
            displayName,
            row.x() + 18,
            row.y() + 4,
            active ? theme.inkColor() : theme.mutedInkColor(),
            false
        );

        String position = ghost.origin().getX() + ", " + ghost.origin().getY() + ", " + ghost.origin().getZ();
        graphics.drawString(font, position, row.x() + 18, row.y() + 14, 0xFF776D5B, false);
    }

    private void renderDetails(
        GuiGraphics graphics,
        BookLayoutResult layout,
        RitualBookTheme theme,
        int mouseX,
        int mouseY,
        float partialTick
    ) {
        Font font = Minecraft.getInstance().font;
        RitualBookLayout.Rect bounds = layout.rightContentBounds();
        graphics.drawCenteredString(
            font,
            Component.literal("MANIFESTATION RECORD"),
            bounds.centerX(),
            bounds.y() + 1,
            theme.inkColor()
        );
        graphics.fill(bounds.x() + 8, bounds.y() + 15, bounds.right() - 8, bounds.y() + 16, 0x66715A3D);

        if (selected == null) {
            graphics.drawCenteredString(
                font,
                Component.literal("Select a manifestation"),
                bounds.centerX(),
                bounds.centerY(),
                theme.mutedInkColor()
            );
            return;
        }

        int y = bounds.y() + 25;
        graphics.drawString(font, Component.literal("BOUND NAME"), bounds.x() + 6, y, 0xFF81735B, false);
        y += 12;
        // The name field's position comes from nameFieldBounds, so y is reset from its bottom and
        // the earlier increment only places the label.
        RitualBookLayout.Rect nameField = nameFieldBounds(bounds);
        renderNameField(graphics, font, nameField, theme);
        y = nameField.bottom() + 12;

        drawDetail(graphics, font, bounds, y, "RITUAL", ritualName(selected.ritualId()));
        y += 25;
        drawDetail(
            graphics,
            font,
            bounds,
            y,
            "POSITION",
            selected.origin().getX() + " / " + selected.origin().getY() + " / " + selected.origin().getZ()
        );
        y += 25;
        // Rotation is stored in quarter turns, so a value of 3 shows as 270°.
        drawDetail(graphics, font, bounds, y, "ROTATION", selected.rotation() * 90 + "°");
        y += 25;
        drawDetail(graphics, font, bounds, y, "STATUS", selected.casting() ? "Casting" : "Dormant");

        RitualBookLayout.Rect rename = renameButtonBounds(bounds);
        // Rename is always enabled; the same button starts editing and then confirms it.
        renderButton(graphics, font, rename, editingName ? "CONFIRM NAME" : "RENAME",
            rename.contains(mouseX, mouseY), true, theme.linkColor(), theme);

        RitualBookLayout.Rect relocate = relocateButtonBounds(bounds);
        renderButton(graphics, font, relocate, "RELOCATE",
            relocate.contains(mouseX, mouseY), selected.relocatable(), 0xFF5AADB8, theme);

        RitualBookLayout.Rect dismiss = dismissButtonBounds(bounds);
        // Same three-part check as the click handler, so the label changes exactly when a second
        // click would dismiss.
        boolean dismissPending = pendingDismissName != null
            && pendingDismissName.equals(selected.uniqueName())
            && dismissConfirmationTicks > 0;
        renderButton(graphics, font, dismiss, dismissPending ? "CONFIRM DISMISS" : "DISMISS",
            dismiss.contains(mouseX, mouseY), selected.dismissible(),
            dismissPending ? 0xFFE06767 : 0xFFB65353, theme);

        // The hint shows when either action is disabled; its wording depends only on whether the
        // ghost is casting.
        if (!selected.relocatable() || !selected.dismissible()) {
            graphics.drawCenteredString(
                font,
                Component.literal(selected.casting() ? "Unavailable while casting" : "Remove ritual contents first"),
                bounds.centerX(),
                dismiss.bottom() + 6,
                0xFF756B59
            );
        }
    }

    private void renderNameField(
        GuiGraphics graphics,
        Font font,
        RitualBookLayout.Rect bounds,
        RitualBookTheme theme
    ) {
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), editingName ? 0xFF21171D : 0xFF171116);
        frame(graphics, bounds, editingName ? theme.linkHoverColor() : 0xFF554636, 0xFF080609);
        String text = editingName ? nameBuffer : selected.displayName();
        String visible = trimToWidth(font, text, bounds.width() - 12);
        graphics.drawString(font, visible, bounds.x() + 5, bounds.y() + 5, editingName ? 0xFFF1E1BF : 0xFFC4B79C, false);
        // Visible while cursorBlinkTicks / 10 is even (ticks 0–9, 20–29, ...); beginRename resets
        // the counter so the cursor shows at once.
        if (editingName && cursorBlinkTicks / 10 % 2 == 0) {
            // Placed after the trimmed text, so with a long name the cursor sits after the "..."
            // rather than at the real end of the buffer.
            int cursorX = bounds.x() + 5 + font.width(visible);
            graphics.fill(cursorX + 1, bounds.y() + 4, cursorX + 2, bounds.bottom() - 4, theme.linkHoverColor());
        }
    }

    private void renderButton(
        GuiGraphics graphics,
        Font font,
        RitualBookLayout.Rect bounds,
        String text,
        boolean hovered,
        boolean enabled,
        int accent,
        RitualBookTheme theme
    ) {
        // Disabled wins over hovered, which wins over the normal look, for background, border and
        // text alike.
        int background = !enabled ? 0x22100C0E : hovered ? 0xFF352127 : 0xFF21161B;
        int border = !enabled ? 0xFF463E34 : hovered ? theme.linkHoverColor() : accent;
        int textColor = !enabled ? 0xFF5F574A : hovered ? 0xFFF0DFC0 : 0xFFCDBF9F;

        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), background);
        frame(graphics, bounds, border, 0xFF080609);
        graphics.drawCenteredString(font, Component.literal(text), bounds.centerX(), bounds.y() + 5, textColor);
    }

    /**
     * Order matters: the tab toggle is checked first so it works while closed, right click cancels
     * a rename before it cancels an armed dismissal, and any other left click inside the open
     * panel is consumed.
     */
    public boolean mouseClicked(BookLayoutResult layout, double mouseX, double mouseY, int button) {
        if (button == 0 && layout.manifestationsTabBounds().contains(mouseX, mouseY)) {
            toggle();
            return true;
        }

        if (!open) {
            return false;
        }

        if (button == 1 && editingName) {
            cancelRename();
            return true;
        }
        if (button == 1 && pendingDismissName != null) {
            pendingDismissName = null;
            dismissConfirmationTicks = 0;
            return true;
        }
        if (button != 0) {
            return false;
        }

        List<OwnedRitualGhostData> ghosts = ClientOwnedRitualGhostRegistry.getGhosts();
        RitualBookLayout.Rect left = layout.leftContentBounds();
        int listTop = left.y() + 23;
        int listBottom = left.bottom() - 9;
        int visibleRows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        // Relies on render having clamped scrollOffset; the list size here is read fresh and can
        // differ from the one last drawn.
        int end = Math.min(ghosts.size(), scrollOffset + visibleRows);
        int y = listTop;
        for (int index = scrollOffset; index < end; index++) {
            RitualBookLayout.Rect row = new RitualBookLayout.Rect(left.x() + 3, y, left.width() - 6, 25);
            if (row.contains(mouseX, mouseY)) {
                // Choosing a row discards any rename in progress and any armed dismissal, and
                // seeds the buffer with the new ghost's name.
                selected = ghosts.get(index);
                editingName = false;
                nameBuffer = selected.displayName();
                pendingDismissName = null;
                dismissConfirmationTicks = 0;
                return true;
            }
            y += ROW_HEIGHT;
        }

        // The click is still consumed so it does not fall through to book content behind the
        // panel.
        if (selected == null) {
            return true;
        }

        RitualBookLayout.Rect right = layout.rightContentBounds();
        // Clicking the field starts editing; if editing is already on, the click does nothing and
        // the typed text is kept.
        if (nameFieldBounds(right).contains(mouseX, mouseY)) {
            if (!editingName) {
                beginRename();
            }
            return true;
        }
        if (renameButtonBounds(right).contains(mouseX, mouseY)) {
            if (editingName) {
                confirmRename();
            } else {
                beginRename();
            }
            return true;
        }
        if (relocateButtonBounds(right).contains(mouseX, mouseY)) {
            // Disabled buttons still consume the click.
            if (!selected.relocatable()) {
                return true;
            }
            // Only records the request for the caller to take; no packet is sent here.
            relocationRequest = selected;
            editingName = false;
            pendingDismissName = null;
            dismissConfirmationTicks = 0;
            return true;
        }
        if (dismissButtonBounds(right).contains(mouseX, mouseY)) {
            if (!selected.dismissible()) {
                return true;
            }
            // Second click inside the confirmation window: send the dismissal, drop local
            // selection and ask for a refresh.
            if (pendingDismissName != null
                && pendingDismissName.equals(selected.uniqueName())
                && dismissConfirmationTicks > 0
            ) {
                PacketDistributor.sendToServer(new PacketDismissOwnedRitualGhost(selected.uniqueName()));
                pendingDismissName = null;
                dismissConfirmationTicks = 0;
                // With selected null, the next revision change makes refreshSelection fall back to
                // the first ghost in the list.
                selected = null;
                editingName = false;
                nameBuffer = "";
                requestRefresh();
                return true;
            }
            // The first click only arms the confirmation for 100 calls to tick().
            pendingDismissName = selected.uniqueName();
            dismissConfirmationTicks = 100;
            editingName = false;
            return true;
        }
        return true;
    }

    /**
     * One row per wheel event whatever its size; a negative value scrolls down the list. Events
     * outside the list are still consumed while the panel is open.
     */
    public boolean mouseScrolled(BookLayoutResult layout, double mouseX, double mouseY, double scrollY) {
        if (!open) {
            return false;
        }
        RitualBookLayout.Rect left = layout.leftContentBounds();
        if (!left.contains(mouseX, mouseY)) {
            return true;
        }
        List<OwnedRitualGhostData> ghosts = ClientOwnedRitualGhostRegistry.getGhosts();
        // left.height() - 32 is meant to equal the listBottom minus listTop span used in
        // renderList and mouseClicked.
        int visibleRows = Math.max(1, (left.height() - 32) / ROW_HEIGHT);
        int maxScroll = Math.max(0, ghosts.size() - visibleRows);
        if (scrollY < 0.0D) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        } else if (scrollY > 0.0D) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        }
        return true;
    }

    /**
     * While editing, every key is consumed, so Escape cancels the rename instead of reaching the
     * screen, and no other book shortcut fires.
     */
    public boolean keyPressed(int keyCode) {
        if (!open) {
            return false;
        }
        if (!editingName) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            confirmRename();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            cancelRename();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !nameBuffer.isEmpty()) {
            // Removes the last UTF-16 char; an empty buffer makes backspace do nothing but still
            // consumes the key.
            nameBuffer = nameBuffer.substring(0, nameBuffer.length() - 1);
            return true;
        }
        return true;
    }

    public boolean charTyped(char character, int modifiers) {
        if (!open || !editingName) {
            return false;
        }
        // Control chars are swallowed instead of being added; at the limit of 32 chars further
        // typing is swallowed too.
        if (Character.isISOControl(character)) {
            return true;
        }
        if (nameBuffer.length() >= MAX_NAME_LENGTH) {
            return true;
        }
        nameBuffer += character;
        return true;
    }

    /**
     * Seeds the buffer from the current display name, so editing starts from the existing text.
     */
    private void beginRename() {
        if (selected == null) {
            return;
        }
        editingName = true;
        nameBuffer = selected.displayName();
        cursorBlinkTicks = 0;
    }

    private void confirmRename() {
        if (selected == null) {
            editingName = false;
            return;
        }
        // The buffer is sent as typed; the list keeps showing the old record's name until the
        // registry revision changes.
        PacketDistributor.sendToServer(new PacketRenameOwnedRitualGhost(selected.uniqueName(), nameBuffer));
        editingName = false;
        requestRefresh();
    }

    private void cancelRename() {
        editingName = false;
        // Puts the buffer back to the selected ghost's name so the next edit does not start from
        // discarded text.
        nameBuffer = selected == null ? "" : selected.displayName();
    }

    /**
     * Runs on each registry revision change: it clears everything when the list is empty, else
     * keeps the same ghost by uniqueName, else selects the first one.
     */
    private void refreshSelection() {
        List<OwnedRitualGhostData> ghosts = ClientOwnedRitualGhostRegistry.getGhosts();
        if (ghosts.isEmpty()) {
            selected = null;
            scrollOffset = 0;
            editingName = false;
            nameBuffer = "";
            return;
        }
        if (selected != null) {
            for (OwnedRitualGhostData ghost : ghosts) {
                if (ghost.uniqueName().equals(selected.uniqueName())) {
                    selected = ghost;
                    // A rename in progress keeps its typed text even when the record behind it is
                    // replaced.
                    if (!editingName) {
                        nameBuffer = ghost.displayName();
                    }
                    return;
                }
            }
        }
        // Also reached when nothing was selected, so after a dismissal or on first load the first
        // ghost becomes selected.
        selected = ghosts.getFirst();
        nameBuffer = selected.displayName();
        editingName = false;
    }

    /**
     * Example: a 120 pixel track with 4 of 10 rows visible gives a 48 pixel thumb and 72 pixels of
     * travel; at scrollOffset 3 of maxScroll 6 the thumb starts 36 pixels down.
     */
    private void renderScrollBar(
        GuiGraphics graphics,
        RitualBookLayout.Rect bounds,
        int visibleRows,
        int totalRows,
        int maxScroll
    ) {
        int trackTop = bounds.y() + 23;
        int trackBottom = bounds.bottom() - 9;
        int trackHeight = trackBottom - trackTop;
        // The thumb is never shorter than 12 pixels, however long the list is.
        int thumbHeight = Math.max(12, Math.round(trackHeight * (visibleRows / (float) totalRows)));
        int travel = trackHeight - thumbHeight;
        int thumbY = maxScroll == 0
            ? trackTop
            : trackTop + Math.round(travel * (scrollOffset / (float) maxScroll));
        graphics.fill(bounds.right() - 2, trackTop, bounds.right() - 1, trackBottom, 0x44382E24);
        graphics.fill(bounds.right() - 3, thumbY, bounds.right(), thumbY + thumbHeight, 0xFF75634B);
    }

    private static void drawDetail(
        GuiGraphics graphics,
        Font font,
        RitualBookLayout.Rect bounds,
        int y,
        String label,
        String value
    ) {
        graphics.drawString(font, label, bounds.x() + 6, y, 0xFF81735B, false);
        graphics.drawString(font, trimToWidth(font, value, bounds.width() - 12), bounds.x() + 6, y + 11, 0xFFC8BA9B, false);
    }

    /**
     * Looks up the id as given, then by the path part of a namespaced id (e.g. "ns:fire_ward"
     * becomes "fire_ward"); without a non-blank name it formats that path with readable().
     */
    private static String ritualName(String ritualId) {
        RitualDefinition definition = RitualLoader.RITUALS.get(ritualId);
        if (definition == null) {
            ResourceLocation parsed = ResourceLocation.tryParse(ritualId);
            if (parsed != null) {
                definition = RitualLoader.RITUALS.get(parsed.getPath());
            }
        }
        if (definition != null && definition.name != null && !definition.name.isBlank()) {
            return definition.name;
        }

        ResourceLocation parsed = ResourceLocation.tryParse(ritualId);
        String value = parsed == null ? ritualId : parsed.getPath();
        return readable(value);
    }

    /**
     * Splits on '-' and '_' and capitalises each word's first letter, e.g. "fire-ward_sigil"
     * becomes "Fire Ward Sigil"; the rest of each word is left as is, and blank or empty input
     * gives "Unknown".
     */
    private static String readable(String value) {
        if (value == null || value.isBlank()) {
            return "Unknown";
        }
        String[] words = value.replace('-', '_').split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                result.append(word.substring(1));
            }
        }
        return result.isEmpty() ? "Unknown" : result.toString();
    }

    /**
     * Room for "..." is taken off before cutting, so the result with the suffix fits the width; a
     * null value draws as an empty string.
     */
    private static String trimToWidth(Font font, String value, int width) {
        if (value == null) {
            return "";
        }
        if (font.width(value) <= width) {
            return value;
        }
        return font.plainSubstrByWidth(value, Math.max(0, width - font.width("..."))) + "...";
    }

    /**
     * All four rects are relative to the right page; the buttons sit 76, 53 and 30 pixels above
     * its bottom and are 18 tall, leaving 5 pixel gaps between them.
     */
    private RitualBookLayout.Rect nameFieldBounds(RitualBookLayout.Rect bounds) {
        return new RitualBookLayout.Rect(bounds.x() + 5, bounds.y() + 37, bounds.width() - 10, 20);
    }

    private RitualBookLayout.Rect renameButtonBounds(RitualBookLayout.Rect bounds) {
        return new RitualBookLayout.Rect(bounds.x() + 10, bounds.bottom() - 76, bounds.width() - 20, 18);
    }

    private RitualBookLayout.Rect relocateButtonBounds(RitualBookLayout.Rect bounds) {
        return new RitualBookLayout.Rect(bounds.x() + 10, bounds.bottom() - 53, bounds.width() - 20, 18);
    }

    private RitualBookLayout.Rect dismissButtonBounds(RitualBookLayout.Rect bounds) {
        return new RitualBookLayout.Rect(bounds.x() + 10, bounds.bottom() - 30, bounds.width() - 20, 18);
    }

    /**
     * Primary colour on the top and left edges and secondary on the bottom and right, giving a
     * bevelled edge one pixel thick.
     */
    private static void frame(GuiGraphics graphics, RitualBookLayout.Rect bounds, int primary, int secondary) {
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.y() + 1, primary);
        graphics.fill(bounds.x(), bounds.bottom() - 1, bounds.right(), bounds.bottom(), secondary);
        graphics.fill(bounds.x(), bounds.y(), bounds.x() + 1, bounds.bottom(), primary);
        graphics.fill(bounds.right() - 1, bounds.y(), bounds.right(), bounds.bottom(), secondary);
    }

    /**
     * Returns null when nothing is pending and clears the field, so each relocate click is handed
     * out only once.
     */
    public OwnedRitualGhostData consumeRelocationRequest() {
        OwnedRitualGhostData result = relocationRequest;
        relocationRequest = null;
        return result;
    }
}

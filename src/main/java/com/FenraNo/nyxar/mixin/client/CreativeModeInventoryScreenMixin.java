/*
 * Gives the creative inventory screen a custom look while the selected tab is
 * ModCreativeTabs.NYXAR; for any other tab each hook returns at once and vanilla draws as usual.
 * The work is split by render phase. At the head of render it paints a full-screen gradient and a
 * large line figure. At the tail of renderBg it draws an enlarged panel, slot wells and a
 * scrollbar rail over the vanilla background. It cancels renderLabels, and at the tail of render
 * it adds a hover frame and glyphs on top. All hooks share the static selectedTab check, and
 * animation comes from a time value of level game time plus partial tick.
 */
package com.FenraNo.nyxar.mixin.client;

import com.FenraNo.nyxar.creative.ModCreativeTabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin {

    /**
     * Colors are packed ARGB ints; a leading FF byte makes a color fully opaque.
     */
    private static final int BACKGROUND_TOP = 0xFF050406;
    private static final int BACKGROUND_BOTTOM = 0xFF11070B;

    private static final int PANEL_OUTER = 0xFF060507;
    private static final int PANEL_BODY_TOP = 0xFF170A11;
    private static final int PANEL_BODY_BOTTOM = 0xFF0D070B;
    private static final int PANEL_GROOVE = 0xFF1E0D15;

    private static final int SLOT_OUTER = 0xFF040304;
    private static final int SLOT_TOP = 0xFF12090E;
    private static final int SLOT_BOTTOM = 0xFF090608;

    private static final int BLOOD_DARK = 0xFF4D1120;
    private static final int BLOOD_MID = 0xFF7D1A2D;
    private static final int BLOOD_BRIGHT = 0xFFB52D45;

    /**
     * Binds to the screen's own static selectedTab, so the tab check reads vanilla's current
     * selection with no extra state here.
     */
    @Shadow
    private static CreativeModeTab selectedTab;

    /**
     * Runs before vanilla's own drawing for the frame begins, and only draws; nothing is
     * cancelled.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void nyxar$renderBackdrop(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (!nyxar$isSelected()) {
            return;
        }

        // The cast through Object is needed because the mixin class is not a
        // CreativeModeInventoryScreen at compile time, though at runtime this is the screen.
        CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) (Object) this;
        float time = nyxar$getTime(partialTick);
        // GUI-scaled size matches GuiGraphics coordinates, so the gradient covers the whole window
        // at any GUI scale.
        int screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();

        nyxar$renderFullScreenBackground(graphics, screenWidth, screenHeight);
        // The figure is centered on the middle of the vanilla panel, not the middle of the window.
        nyxar$renderAnatomicalSeal(
                graphics,
                screen.getGuiLeft() + screen.getXSize() / 2,
                screen.getGuiTop() + screen.getYSize() / 2,
                screenWidth,
                screenHeight,
                time
        );
    }

    /**
     * At TAIL the vanilla background texture is already drawn, so these fills paint over it.
     */
    @Inject(method = "renderBg", at = @At("TAIL"))
    private void nyxar$replaceVanillaBackground(
            GuiGraphics graphics,
            float partialTick,
            int mouseX,
            int mouseY,
            CallbackInfo ci
    ) {
        if (!nyxar$isSelected()) {
            return;
        }

        CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) (Object) this;
        int vanillaLeft = screen.getGuiLeft();
        int vanillaTop = screen.getGuiTop();
        int vanillaRight = vanillaLeft + screen.getXSize();
        int vanillaBottom = vanillaTop + screen.getYSize();

        // Extend the panel past the vanilla bounds on the sides and bottom.
        int left = vanillaLeft - 8;
        // Example: with guiLeft 100, guiTop 50, xSize 195 and ySize 136, the panel spans x 92 to
        // 303 and y 50 to 192.
        int top = vanillaTop;
        int right = vanillaRight + 8;
        int bottom = vanillaBottom + 6;
        float time = nyxar$getTime(partialTick);

        // Order matters: the body first, then the wells over it, then the rail. Wells and rail
        // take the vanilla origin, because slot positions are relative to guiLeft and guiTop, not
        // to the widened panel.
        nyxar$renderWindowBody(graphics, left, top, right, bottom, time);
        nyxar$renderSlotWells(graphics, screen, vanillaLeft, vanillaTop);
        nyxar$renderScrollbarRail(graphics, vanillaRight, vanillaTop, vanillaBottom, time);
    }

    /**
     * Cancelling at HEAD skips all vanilla label drawing, but only while the nyxar tab is
     * selected.
     */
    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void nyxar$hideLabels(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            CallbackInfo ci
    ) {
        if (nyxar$isSelected()) {
            ci.cancel();
        }
    }

    /**
     * Runs after vanilla render has finished, so these overlays sit above whatever vanilla drew
     * this frame.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void nyxar$renderForeground(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (!nyxar$isSelected()) {
            return;
        }

        CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) (Object) this;
        float time = nyxar$getTime(partialTick);

        nyxar$renderSlotHover(graphics, screen, screen.getGuiLeft(), screen.getGuiTop(), mouseX, mouseY, time);
        nyxar$renderCenterGlyph(graphics, screen.getGuiLeft() + screen.getXSize() / 2, screen.getGuiTop() + 11, time);
        nyxar$renderBottomGlyphs(graphics, screen.getGuiLeft(), screen.getGuiTop(),
                screen.getGuiLeft() + screen.getXSize(), screen.getGuiTop() + screen.getYSize(), time);
    }

    private static boolean nyxar$isSelected() {
        // Compares by reference against the registered tab; get() resolves the deferred holder on
        // every call.
        return selectedTab == ModCreativeTabs.NYXAR.get();
    }

    private static float nyxar$getTime(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded the tick count falls back to 0, so the time is just partialTick and
        // the animations barely move. Example: game time 1000 with partialTick 0.5 gives 1000.5.
        long ticks = minecraft.level == null ? 0L : minecraft.level.getGameTime();
        return ticks + partialTick;
    }

    private static void nyxar$renderFullScreenBackground(GuiGraphics graphics, int width, int height) {
        graphics.fillGradient(0, 0, width, height, BACKGROUND_TOP, BACKGROUND_BOTTOM);

        // Vignette depth is capped at 26 px and shrinks on small screens. Example: height 270
        // gives 270 / 14 = 19, so layers 0, 2, …, 18 draw 10 rings.
        int layers = Math.min(26, Math.min(width, height) / 14);
        for (int layer = 0; layer < layers; layer += 2) {
            // Outer rings get the highest alpha: 50 at layer 0 down to 14 at layer 18. RGB is
            // zero, so each ring is translucent black and the edges are darkest.
            int alpha = Math.max(0, 50 - layer * 2);
            int color = alpha << 24;
            graphics.fill(layer, layer, width - layer, layer + 2, color);
            graphics.fill(layer, height - layer - 2, width - layer, height - layer, color);
            graphics.fill(layer, layer, layer + 2, height - layer, color);
            graphics.fill(width - layer - 2, layer, width - layer, height - layer, color);
        }
    }

    private static void nyxar$renderAnatomicalSeal(
            GuiGraphics graphics,
            int centerX,
            int centerY,
            int screenWidth,
            int screenHeight,
            float time
    ) {
        // The radius scales with the smaller screen side, capped at 160. Example: a 270-high
        // window gives 67. The ribs and diamond use fixed pixel offsets and do not scale.
        int baseRadius = Math.min(Math.min(screenWidth, screenHeight) / 4, 160);
        // The figure bobs between -2 and +2 px, with a period of about 2π / 0.018 ≈ 349 ticks.
        int shiftY = Math.round(Mth.sin(time * 0.018F) * 2.0F);
        int y = centerY + shiftY;

        // In nyxar$arc, positive sine points down the screen. So 200–340° is an arc above the
        // center and 18–154° is one below; the last ring spans a full 360°.
        nyxar$arc(graphics, centerX, y, baseRadius + 28, 200, 340, 0x2C701523, 44);
        nyxar$arc(graphics, centerX, y, baseRadius + 16, 18, 154, 0x2C701523, 40);
        nyxar$arc(graphics, centerX, y, baseRadius - 6, 208, 322, 0x345A1120, 36);
        nyxar$arc(graphics, centerX, y, baseRadius - 6, 28, 132, 0x345A1120, 36);
        nyxar$arc(graphics, centerX, y, baseRadius - 38, 0, 360, 0x20381118, 54);

        nyxar$line(graphics, centerX, y - baseRadius - 18, centerX, y + baseRadius + 18, 0x365C1120);

        // Seven ribs are spaced 20 px apart, from y - 60 to y + 60. Reach is 42 + |3 - rib| × 7,
        // so the middle rib reaches 42 px and the first and last reach 63. Each side is a short 18
        // px stub, then a longer slope.
        for (int rib = 0; rib < 7; rib++) {
            int rowY = y - 60 + rib * 20;
            int reach = 42 + Math.abs(3 - rib) * 7;
            nyxar$line(graphics, centerX, rowY, centerX - 18, rowY + 2, 0x426E1526);
            nyxar$line(graphics, centerX - 18, rowY + 2, centerX - reach, rowY + 8, 0x426E1526);
            nyxar$line(graphics, centerX, rowY, centerX + 18, rowY + 2, 0x426E1526);
            nyxar$line(graphics, centerX + 18, rowY + 2, centerX + reach, rowY + 8, 0x426E1526);
        }

        nyxar$line(graphics, centerX - 50, y - 92, centerX - 18, y - 46, 0x2E5C1120);
        nyxar$line(graphics, centerX - 18, y - 46, centerX - 68, y + 8, 0x2E5C1120);
        nyxar$line(graphics, centerX + 50, y - 92, centerX + 18, y - 46, 0x2E5C1120);
        nyxar$line(graphics, centerX + 18, y - 46, centerX + 68, y + 8, 0x2E5C1120);

        // These four segments close a diamond through (±34, -6), (0, -18) and (0, +6) relative to
        // the center.
        nyxar$line(graphics, centerX - 34, y - 6, centerX, y - 18, 0x58751B2D);
        nyxar$line(graphics, centerX, y - 18, centerX + 34, y - 6, 0x58751B2D);
        nyxar$line(graphics, centerX + 34, y - 6, centerX, y + 6, 0x58751B2D);
        nyxar$line(graphics, centerX, y + 6, centerX - 34, y - 6, 0x58751B2D);

        // The glyphs sit 34 px outside the radius on either side. The right one is mirrored and
        // set higher, so the pair is not symmetric vertically.
        nyxar$renderSideGlyph(graphics, centerX - baseRadius - 34, y + 18, false);
        nyxar$renderSideGlyph(graphics, centerX + baseRadius + 34, y - 10, true);
    }

    private static void nyxar$renderWindowBody(
            GuiGraphics graphics,
            int left,
            int top,
            int right,
            int bottom,
            float time
    ) {
        // The shadow is drawn first and offset by (5, 6). The opaque body then covers most of it,
        // leaving a strip only to the right and below.
        graphics.fill(left + 5, top + 6, right + 6, bottom + 7, 0x77000000);
        graphics.fill(left, top, right, bottom, PANEL_OUTER);
        graphics.fillGradient(left + 1, top + 1, right - 1, bottom - 1,
                PANEL_BODY_TOP, PANEL_BODY_BOTTOM);

        // Header and footer bands are 22 px tall and inset 4 px. They sit just inside the divider
        // lines at top + 28 and bottom - 29.
        graphics.fillGradient(left + 4, top + 4, right - 4, top + 26,
                0xFF220C15, 0xFF12080C);
        graphics.fillGradient(left + 4, bottom - 26, right - 4, bottom - 4,
                0xFF12080C, 0xFF1E0B13);

        graphics.fill(left + 8, top + 28, right - 8, top + 29, 0x885A1324);
        graphics.fill(left + 8, bottom - 29, right - 8, bottom - 28, 0x664D1120);
        graphics.fill(left + 5, top + 33, right - 20, bottom - 34, 0x12000000);
        graphics.fill(left + 5, top + 5, left + 8, bottom - 5, 0xFF240C14);
        graphics.fill(right - 8, top + 5, right - 5, bottom - 5, 0xFF12070A);

        // Two nested frames: the outer one is bevelled through nyxar$frame's primary and secondary
        // edges, and the inner one is translucent.
        nyxar$frame(graphics, left, top, right, bottom, BLOOD_MID, 0xFF020202);
        nyxar$frame(graphics, left + 2, top + 2, right - 2, bottom - 2, 0x664D1120, 0x33000000);

        nyxar$line(graphics, left + 14, top + 17, right - 14, top + 17, 0x443F101B);
        nyxar$line(graphics, left + 14, bottom - 18, right - 14, bottom - 18, 0x443F101B);

        // The alpha cycles from 72 to 96. The sine is remapped to 0..1 first, so sin = 1 gives 72
        // + 24 = 96. Shifting left by 24 puts it in the alpha byte, and OR adds the low 24 color
        // bits.
        int pulse = 72 + Math.round(24.0F * (Mth.sin(time * 0.04F) * 0.5F + 0.5F));
        graphics.fill(left + 36, top + 1, right - 36, top + 2, (pulse << 24) | 0x00B1263C);

        graphics.fill(left + 26, top + 5, left + 27, bottom - 5, 0x224C1120);
        graphics.fill(right - 27, top + 5, right - 26, bottom - 5, 0x224C1120);

        // Stitched seams run down both sides, 44 px in from the top and bottom.
        nyxar$renderSeam(graphics, left + 11, top + 44, bottom - 44);
        nyxar$renderSeam(graphics, right - 12, top + 44, bottom - 44);

        graphics.fill(right - 18, top + 40, right - 11, bottom - 40, 0x22000000);
    }

    private static void nyxar$renderSlotWells(
            GuiGraphics graphics,
            CreativeModeInventoryScreen screen,
            int left,
            int top
    ) {
        // Counts only drawn slots, so the alternating well shade follows the visible grid order
        // and skipped slots do not break the pattern.
        int visibleIndex = 0;
        for (Slot slot : screen.getMenu().slots) {
            // Slots whose isActive is false are skipped, so wells appear only where slots are
            // active.
            if (!slot.isActive()) {
                continue;
            }

            // Slot coordinates give the 16×16 item area. Starting 1 px up and left and spanning 18
            // px puts a 1 px border around it, the same cell the hover test uses.
            int x = left + slot.x - 1;
            int y = top + slot.y - 1;
            int alt = (visibleIndex % 2 == 0) ? SLOT_TOP : 0xFF10070C;

            graphics.fill(x, y, x + 18, y + 18, SLOT_OUTER);
            graphics.fillGradient(x + 1, y + 1, x + 17, y + 17, alt, SLOT_BOTTOM);
            // A light top and left edge with a dark bottom and right edge make each well look
            // sunken.
            graphics.fill(x + 2, y + 2, x + 16, y + 3, 0x335F1626);
            graphics.fill(x + 2, y + 3, x + 3, y + 16, 0x22330C16);
            graphics.fill(x + 16, y + 3, x + 17, y + 16, 0x44000000);
            graphics.fill(x + 3, y + 16, x + 16, y + 17, 0x44000000);

            visibleIndex++;
        }
    }

    private static void nyxar$renderScrollbarRail(
            GuiGraphics graphics,
            int right,
            int top,
            int bottom,
            float time
    ) {
        // The rail hangs inside the vanilla right edge: 16 px in from it and 10 px wide, ending 6
        // px short of it.
        int left = right - 16;
        int railTop = top + 41;
        int railBottom = bottom - 40;

        graphics.fill(left, railTop, right - 6, railBottom, 0xFF090507);
        graphics.fillGradient(left + 1, railTop + 1, right - 7, railBottom - 1,
                0xFF180A10, 0xFF0D060A);
        nyxar$frame(graphics, left, railTop, right - 6, railBottom, 0x663D101B, 0xFF020202);

        // The highlight alpha cycles from 65 to 95, with a period of about 209 ticks.
        int pulse = 65 + Math.round(30.0F * (Mth.sin(time * 0.03F) * 0.5F + 0.5F));
        graphics.fill(left + 1, railTop + 2, right - 7, railTop + 3, (pulse << 24) | 0x00AF2A40);

        // Tick marks every 13 px sit in a 4 px strip just left of the rail and stop at least 4 px
        // above its bottom.
        for (int y = railTop + 8; y < railBottom - 4; y += 13) {
            graphics.fill(left - 4, y, left, y + 1, 0x444B1120);
        }
    }

    private static void nyxar$renderSlotHover(
            GuiGraphics graphics,
            CreativeModeInventoryScreen screen,
            int left,
            int top,
            int mouseX,
            int mouseY,
            float time
    ) {
        // A faster pulse, with a period of about 63 ticks, takes the hover frame's alpha from 120
        // to 190.
        int pulse = 120 + Math.round(70.0F * (Mth.sin(time * 0.1F) * 0.5F + 0.5F));
        int outer = (pulse << 24) | 0x00D84059;
        int inner = 0x66F06A83;

        for (Slot slot : screen.getMenu().slots) {
            if (!slot.isActive()) {
                continue;
            }

            int x = left + slot.x - 1;
            int y = top + slot.y - 1;
            // Half-open bounds mean a pixel on a shared edge belongs to only one cell. Example:
            // with x = 99, mouseX 117 is outside but 116 is inside.
            if (mouseX < x || mouseY < y || mouseX >= x + 18 || mouseY >= y + 18) {
                continue;
            }

            // The frame is 20×20, 1 px larger than the well on every side, so it surrounds the
            // item.
            nyxar$frame(graphics, x - 1, y - 1, x + 19, y + 19, outer, 0xFF5D1322);
            graphics.fill(x + 1, y + 1, x + 17, y + 2, inner);
            graphics.fill(x + 1, y + 16, x + 17, y + 17, 0x33200000);
            // Returning at the first hit means at most one slot is framed per frame.
            return;
        }
    }

    private static void nyxar$renderCenterGlyph(GuiGraphics graphics, int centerX, int topY, float time) {
        // The glyph's alpha cycles from 95 to 150. Its diamond is 36 px wide and 12 px tall,
        // centered 11 px below the panel top, with a 3×9 bar through the middle.
        int pulse = 95 + Math.round(55.0F * (Mth.sin(time * 0.05F) * 0.5F + 0.5F));
        int color = (pulse << 24) | 0x00B72E46;

        nyxar$line(graphics, centerX - 18, topY, centerX, topY - 6, color);
        nyxar$line(graphics, centerX, topY - 6, centerX + 18, topY, color);
        nyxar$line(graphics, centerX - 18, topY, centerX, topY + 6, color);
        nyxar$line(graphics, centerX, topY + 6, centerX + 18, topY, color);
        graphics.fill(centerX - 1, topY - 4, centerX + 2, topY + 5, color);
    }

    private static void nyxar$renderBottomGlyphs(
            GuiGraphics graphics,
            int left,
            int top,
            int right,
            int bottom,
            float time
    ) {
        // Glyphs sit 13 px above the vanilla bottom. The 34 px lines are inset 18 px from each
        // side, the 2×5 posts sit at 61–63 px, and a 9×2 mark marks the middle.
        int y = bottom - 13;
        int pulse = 80 + Math.round(40.0F * (Mth.sin(time * 0.03F) * 0.5F + 0.5F));
        int color = (pulse << 24) | 0x00A2273D;

        nyxar$line(graphics, left + 18, y, left + 52, y, color);
        nyxar$line(graphics, right - 52, y, right - 18, y, color);
        graphics.fill(left + 61, y - 2, left + 63, y + 3, color);
        graphics.fill(right - 63, y - 2, right - 61, y + 3, color);
        graphics.fill((left + right) / 2 - 4, y - 1, (left + right) / 2 + 5, y + 1, 0x443E111B);
    }

    private static void nyxar$renderSeam(GuiGraphics graphics, int x, int top, int bottom) {
        nyxar$line(graphics, x, top, x, bottom, 0x554F1120);

        // Stitches are 8 px wide, centered on x, and repeat every 12 px from 7 px below the top
        // until they reach 5 px above the bottom.
        for (int y = top + 7; y < bottom - 5; y += 12) {
            graphics.fill(x - 4, y, x + 4, y + 1, 0x665E1626);
        }
    }

    private static void nyxar$renderSideGlyph(
            GuiGraphics graphics,
            int centerX,
            int centerY,
            boolean mirrored
    ) {
        // dir flips every x offset, so mirrored draws the same four-segment zigzag reflected left
        // to right.
        int dir = mirrored ? -1 : 1;
        nyxar$line(graphics, centerX, centerY - 20, centerX + 8 * dir, centerY - 7, 0x4C7A1A2D);
        nyxar$line(graphics, centerX + 8 * dir, centerY - 7, centerX - 6 * dir, centerY + 2, 0x4C7A1A2D);
        nyxar$line(graphics, centerX - 6 * dir, centerY + 2, centerX + 10 * dir, centerY + 15, 0x4C7A1A2D);
        nyxar$line(graphics, centerX + 10 * dir, centerY + 15, centerX, centerY + 22, 0x4C7A1A2D);
    }

    private static void nyxar$arc(
            GuiGraphics graphics,
            int centerX,
            int centerY,
            int radius,
            float startDegrees,
            float endDegrees,
            int color,
            int segments
    ) {
        // The arc is approximated by straight chords between evenly spaced angles, and both end
        // angles are included. Example: 0–360° with 54 segments steps about 6.67°, and the last
        // point meets the first. With 0 segments the loop never runs and nothing is drawn.
        float span = endDegrees - startDegrees;
        int previousX = centerX + Math.round(Mth.cos(startDegrees * Mth.DEG_TO_RAD) * radius);
        int previousY = centerY + Math.round(Mth.sin(startDegrees * Mth.DEG_TO_RAD) * radius);

        for (int index = 1; index <= segments; index++) {
            float degrees = startDegrees + span * index / segments;
            int x = centerX + Math.round(Mth.cos(degrees * Mth.DEG_TO_RAD) * radius);
            int y = centerY + Math.round(Mth.sin(degrees * Mth.DEG_TO_RAD) * radius);
            nyxar$line(graphics, previousX, previousY, x, y, color);
            previousX = x;
            previousY = y;
        }
    }

    private static void nyxar$line(
            GuiGraphics graphics,
            int x1,
            int y1,
            int x2,
            int y2,
            int color
    ) {
        // This is integer Bresenham, drawing one 1×1 fill per pixel, with both endpoints included.
        // err tracks the drift from the true line. Doubling it decides whether to step x, y or
        // both. Example: from (0,0) to (3,1) it plots (0,0), (1,0), (2,1) and (3,1).
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int x = x1;
        int y = y1;

        // The loop ends only on reaching (x2, y2). Each step moves x and/or y toward the target,
        // so it always gets there.
        while (true) {
            graphics.fill(x, y, x + 1, y + 1, color);
            if (x == x2 && y == y2) {
                return;
            }

            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    private static void nyxar$frame(
            GuiGraphics graphics,
            int left,
            int top,
            int right,
            int bottom,
            int primary,
            int secondary
    ) {
        // Top and left take primary, bottom and right take secondary, in this order. The right
        // edge is painted last at the top-right corner, and the left edge last at the bottom-left.
        // With translucent colors those corner pixels blend both.
        graphics.fill(left, top, right, top + 1, primary);
        graphics.fill(left, bottom - 1, right, bottom, secondary);
        graphics.fill(left, top, left + 1, bottom, primary);
        graphics.fill(right - 1, top, right, bottom, secondary);
    }
}

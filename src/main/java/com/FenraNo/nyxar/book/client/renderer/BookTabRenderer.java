/*
 * Draws the row of book tabs and finds which tab is under the mouse. render walks the tabs in list
 * order and pairs each with layout.tabBounds(index), so the list index must match the layout's tab
 * slots. renderTab decides active, hovered and locked looks, then draws a bevelled body, a
 * color-derived icon or letter, and a lock badge. findHoveredTab uses the same index pairing to
 * turn a mouse position back into a tab. ensureOpaque and shade do the ARGB math for the tab
 * colors.
 */
package com.FenraNo.nyxar.book.client.renderer;

import com.FenraNo.nyxar.api.book.model.RitualBookIcon;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.client.access.BookAccessState;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class BookTabRenderer {
    private BookTabRenderer() {
    }

    public static void render(
        GuiGraphics graphics,
        BookLayoutResult layout,
        List<RitualBookTab> tabs,
        RitualBookTab selectedTab,
        RitualBookTheme theme,
        BookAccessState accessState,
        int mouseX,
        int mouseY
    ) {
        // Each tab is matched to its bounds by position, so tabs.get(i) is drawn in slot i; a null
        // selectedTab leaves every tab inactive.
        for (int index = 0; index < tabs.size(); index++) {
            RitualBookTab tab = tabs.get(index);
            RitualBookLayout.Rect bounds = layout.tabBounds(index);
            boolean active = selectedTab != null && tab.id().equals(selectedTab.id());
            boolean hovered = bounds.contains(mouseX, mouseY);
            boolean locked = accessState.isLocked(tab.id());
            renderTab(graphics, bounds, tab, theme, active, hovered, locked);
        }
    }

    private static void renderTab(
        GuiGraphics graphics,
        RitualBookLayout.Rect bounds,
        RitualBookTab tab,
        RitualBookTheme theme,
        boolean active,
        boolean hovered,
        boolean locked
    ) {
        // Inactive tabs are drawn 4 pixels lower than their layout bounds, so the selected tab
        // stands out; hover is still tested against the unshifted bounds.
        int verticalOffset = active ? 0 : 4;
        RitualBookLayout.Rect visible = bounds.move(0, verticalOffset);

        // A tab color with a zero alpha byte would draw invisibly, so it is forced opaque before
        // any shading.
        int base = ensureOpaque(tab.color());
        if (locked) {
            // Locked tabs are darkened to 48% per channel, e.g. a red channel of 200 becomes
            // round(96.0) = 96; alpha is kept.
            base = shade(base, 0.48F);
        }

        int shadow = shade(base, active ? 0.72F : 0.58F);
        // Hover brightens only unlocked tabs; a channel of 230 at 1.24 gives 285, which shade
        // clamps to 255.
        int highlight = shade(base, hovered && !locked ? 1.24F : 1.08F);

        // Fill order matters: the shadow slab goes first, offset 2 px inward and down, then the
        // body, then top and left highlights and the right shadow edge, each painting over the
        // last.
        graphics.fill(visible.x() + 2, visible.y() - 2, visible.right() - 2, visible.bottom(), shadow);
        graphics.fill(visible.x(), visible.y(), visible.right(), visible.bottom() - 2, base);
        graphics.fill(visible.x() + 2, visible.y() + 2, visible.right() - 2, visible.y() + 4, highlight);
        graphics.fill(visible.x(), visible.y(), visible.x() + 2, visible.bottom() - 2, highlight);
        graphics.fill(visible.right() - 2, visible.y(), visible.right(), visible.bottom() - 2, shadow);

        if (active) {
            // The active tab gets a strip in the page color running 3 px above to 2 px below its
            // bottom edge.
            graphics.fill(visible.x(), visible.bottom() - 3, visible.right(), visible.bottom() + 2, theme.pageLightColor());
        }

        renderTabIcon(graphics, visible, tab.icon(), tab.title(), theme);
        if (locked) {
            renderSmallLock(graphics, visible, theme);
        }
    }

    private static void renderSmallLock(GuiGraphics graphics, RitualBookLayout.Rect bounds, RitualBookTheme theme) {
        // The badge is anchored 5 px in from the tab's right edge and 12 px below its top: two
        // posts and a bar, then a body, inner face and keyhole.
        int cx = bounds.right() - 5;
        int y = bounds.y() + 12;
        graphics.fill(cx - 3, y, cx - 2, y + 4, 0xFFD0A52F);
        graphics.fill(cx + 2, y, cx + 3, y + 4, 0xFFD0A52F);
        graphics.fill(cx - 2, y - 1, cx + 3, y, 0xFFD0A52F);
        graphics.fill(cx - 4, y + 3, cx + 5, y + 10, 0xFF6B5015);
        graphics.fill(cx - 3, y + 3, cx + 4, y + 9, theme.linkColor());
        graphics.fill(cx, y + 5, cx + 1, y + 8, theme.inkColor());
    }

    private static void renderTabIcon(
        GuiGraphics graphics,
        RitualBookLayout.Rect bounds,
        RitualBookIcon icon,
        Component titleFallback,
        RitualBookTheme theme
    ) {
        // An item icon with a non-empty stack is drawn centered (a 16-pixel item, hence centerX -
        // 8); anything else falls back to a letter.
        if (icon instanceof RitualBookIcon.ItemIcon itemIcon) {
            ItemStack stack = itemIcon.stack();
            if (!stack.isEmpty()) {
                int x = bounds.centerX() - 8;
                int y = bounds.y() + 2;
                graphics.renderItem(stack, x, y);
                return;
            }
        }

        Font font = Minecraft.getInstance().font;
        String fallback = titleFallback.getString();
        // A blank title would make substring(0, 1) fail or draw nothing, so "?" stands in;
        // otherwise the first character is uppercased, e.g. "rituals" draws "R".
        if (fallback.isBlank()) {
            fallback = "?";
        }
        String label = fallback.substring(0, 1).toUpperCase();
        graphics.drawCenteredString(font, label, bounds.centerX(), bounds.y() + 6, theme.inkColor());
    }

    public static RitualBookTab findHoveredTab(
        BookLayoutResult layout,
        List<RitualBookTab> tabs,
        double mouseX,
        double mouseY
    ) {
        // Returns the first tab whose layout bounds hold the point, in list order, or null when
        // none does.
        for (int index = 0; index < tabs.size(); index++) {
            if (layout.tabBounds(index).contains(mouseX, mouseY)) {
                return tabs.get(index);
            }
        }
        return null;
    }

    private static int ensureOpaque(int color) {
        // Only a fully zero alpha byte is replaced; a partial alpha such as 0x80 is kept as is,
        // e.g. 0x00336699 becomes 0xFF336699.
        if ((color >>> 24) == 0) {
            return color | 0xFF000000;
        }
        return color;
    }

    private static int shade(int color, float multiplier) {
        int alpha = (color >>> 24) & 0xFF;
        int red = (color >>> 16) & 0xFF;
        int green = (color >>> 8) & 0xFF;
        int blue = color & 0xFF;
        // Each RGB channel is scaled, rounded and clamped to 0..255 so multipliers above 1 cannot
        // carry into the neighbouring channel.
        red = Mth.clamp(Math.round(red * multiplier), 0, 255);
        green = Mth.clamp(Math.round(green * multiplier), 0, 255);
        blue = Mth.clamp(Math.round(blue * multiplier), 0, 255);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }
}

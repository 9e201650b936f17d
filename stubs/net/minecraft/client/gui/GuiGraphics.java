// Stand-in for Minecraft's GuiGraphics (not the real game): keeps the strings drawn in a frame (text and
// position) so a run can read what a screen shows; shapes are accepted and dropped. Positions are on the screen: the
// pose (real JOML maths) is applied, and text starting outside the scissor area is not shown. Items drawn are kept too,
// and images (blits: texture, on-screen position and width).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    public record DrawnText(String text, int x, int y) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    public record DrawnImage(ResourceLocation texture, int x, int y, int width) {
    }

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<DrawnImage> images = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /**
     * Colour and the shadow flag are dropped, and only the text and its on-screen position are
     * kept; the game draws with both.
     */
    private int record(Font font, String text, int x, int y, int color) {
        int[] at = onScreen(x, y);
        if (at != null) {
            texts.add(new DrawnText(text, at[0], at[1]));
        }
        return x + font.width(text);
    }

    /** The screen position of (x, y) under the pose, or null when the scissor hides it. */
    private int[] onScreen(int x, int y) {
        Vector3f at = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        int sx = Math.round(at.x);
        int sy = Math.round(at.y);
        int[] clip = scissors.peek();
        if (clip != null && (sx < clip[0] || sy < clip[1] || sx >= clip[2] || sy >= clip[3])) {
            return null;
        }
        return new int[] {sx, sy};
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return record(font, text, x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return record(font, text, x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return record(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return record(font, text.text(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        record(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, text.text(), x, y, color);
    }

    /**
     * Draws nothing here, where the game fills the rectangle with the colour; fillGradient below
     * is likewise empty.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    /** Narrows the visible area to the rectangle (in screen coordinates), within any area already set. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        int[] clip = {x1, y1, x2, y2};
        if (outer != null) {
            clip = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(clip);
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * Only the top-left corner and the width are kept. Height and the texture coordinates, which
     * pick the image area in the game, are dropped.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        int[] at = onScreen(x, y);
        if (at != null) {
            Vector3f end = pose.last().pose().transformPosition(x + width, y + height, 0.0F, new Vector3f());
            images.add(new DrawnImage(texture, at[0], at[1], Math.round(end.x) - at[0]));
        }
    }

    public void renderItem(ItemStack stack, int x, int y) {
        int[] at = onScreen(x, y);
        if (!stack.isEmpty() && at != null) {
            items.add(new DrawnItem(stack.copy(), at[0], at[1]));
        }
    }

    /** The stack's count, drawn at the slot's lower right when it is not 1. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            record(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF);
        }
    }

    /** A tooltip's text is shown beside the pointer. */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record(font, text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFFFF);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }
}

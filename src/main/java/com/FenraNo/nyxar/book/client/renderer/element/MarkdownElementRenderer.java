/*
 * Lays parsed markdown out as positioned lines and link rectangles, then either draws them or
 * hit-tests a click against them. getHeight, render and mouseClicked each parse and lay out afresh
 * at the same resolved width and centre it the same way, so the link boxes a click tests sit where
 * the text was drawn. Layout walks the document nodes top to bottom. Spacers become gaps, images
 * become square blocks, and text nodes become word-wrapped lines of styled parts, with quotes
 * getting a separate side-bar entry. All layout coordinates are relative to the element's top-left
 * corner, and drawing and hit-testing add the origin.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.MarkdownElement;
import com.FenraNo.nyxar.api.book.model.RitualBookLink;
import com.FenraNo.nyxar.book.client.markdown.BookMarkdownParser;
import com.FenraNo.nyxar.book.client.markdown.MarkdownDocument;
import com.FenraNo.nyxar.book.client.markdown.MarkdownNode;
import com.FenraNo.nyxar.book.client.markdown.MarkdownSpan;
import com.FenraNo.nyxar.book.client.markdown.MarkdownStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class MarkdownElementRenderer implements BookElementRenderer<MarkdownElement> {
    private static final int TEXT_COLOR = 0xFF34291C;
    private static final int MUTED_COLOR = 0xFF74654D;
    private static final int LINK_COLOR = 0xFF3D5D8E;
    private static final int LINK_HOVER_COLOR = 0xFF668DD0;
    private static final int CODE_BACKGROUND = 0x22715A3D;
    private static final int QUOTE_BACKGROUND = 0x18715A3D;
    private static final int QUOTE_LINE = 0xFF8B7048;
    private static final int LINE_HEIGHT = 10;
    private static final int PARAGRAPH_GAP = 5;

    @Override
    public int getHeight(MarkdownElement element, BookElementRenderContext context, int width) {
        int actualWidth = resolveWidth(element, width);
        Layout layout = layout(element, context.font(), actualWidth);
        return layout.height();
    }

    @Override
    public void render(MarkdownElement element, BookElementRenderContext context, int x, int y, int width) {
        int actualWidth = resolveWidth(element, width);
        // A narrower maxWidth is centred in the given width: width 200 with maxWidth 160 starts
        // the text at x + 20.
        int actualX = x + (width - actualWidth) / 2;
        Layout layout = layout(element, context.font(), actualWidth);
        renderLayout(context, layout, actualX, y);
    }

    @Override
    public boolean mouseClicked(
            MarkdownElement element,
            BookElementRenderContext context,
            int x,
            int y,
            int width,
            double mouseX,
            double mouseY,
            int button) {
        // Only button 0, the primary mouse button, opens links. Other buttons report the click as
        // not handled.
        if (button != 0) {
            return false;
        }

        int actualWidth = resolveWidth(element, width);
        int actualX = x + (width - actualWidth) / 2;
        Layout layout = layout(element, context.font(), actualWidth);
        // The first link box containing the point wins, and the link handler's result decides
        // whether the click counts as consumed.
        for (LinkBounds link : layout.links()) {
            if (link.contains(actualX, y, mouseX, mouseY)) {
                return context.linkHandler().open(link.link());
            }
        }

        return false;
    }

    /**
     * Parses the markdown on every call and advances currentY from 0 as each node adds its lines
     * and gaps, so the final currentY becomes the element height.
     */
    private static Layout layout(MarkdownElement element, Font font, int width) {
        MarkdownDocument document = BookMarkdownParser.parse(element.markdown());
        List<RenderedLine> lines = new ArrayList<>();
        List<LinkBounds> links = new ArrayList<>();
        int currentY = 0;

        for (MarkdownNode node : document.nodes()) {
            // A spacer only adds its height and produces no drawable line.
            if (node instanceof MarkdownNode.Spacer spacer) {
                currentY += spacer.height();
                continue;
            }

            if (node instanceof MarkdownNode.Image image) {
                // Images are laid out as squares of the column width capped at 96, whatever the
                // texture's shape. Alt text reserves one line plus 2 pixels, then the usual
                // paragraph gap follows.
                int imageSize = Math.min(width, 96);
                lines.add(RenderedLine.image(currentY, imageSize, image.texture(), image.altText()));
                currentY += imageSize;
                if (!image.altText().isBlank()) {
                    currentY += LINE_HEIGHT + 2;
                }
                currentY += PARAGRAPH_GAP;
                continue;
            }

            // These defaults describe a plain paragraph. The branches below change them for
            // headings, list items and quotes.
            int indent = 0;
            int color = TEXT_COLOR;
            int headingLevel = 0;
            boolean quote = false;
            String prefix = "";
            List<MarkdownSpan> spans;

            if (node instanceof MarkdownNode.Paragraph paragraph) {
                spans = paragraph.spans();
            } else if (node instanceof MarkdownNode.Heading heading) {
                spans = heading.spans();
                headingLevel = heading.level();
            } else if (node instanceof MarkdownNode.ListItem item) {
                spans = item.spans();
                indent = 10;
                prefix = "• ";
            } else if (node instanceof MarkdownNode.Quote quoteNode) {
                spans = quoteNode.spans();
                indent = 9;
                color = MUTED_COLOR;
                quote = true;
            } else {
                // Node kinds not handled here are skipped and add no height.
                continue;
            }

            List<StyledPart> parts = new ArrayList<>();
            // The bullet is added as a plain part with no link, so it is measured and wrapped like
            // any other word on the first line.
            if (!prefix.isEmpty()) {
                parts.add(new StyledPart(prefix, MarkdownStyle.PLAIN, null));
            }
            for (MarkdownSpan span : spans) {
                parts.add(new StyledPart(span.text(), span.style(), span.link()));
            }

            // The indent comes off the wrap width, which is kept at least 1.
            int availableWidth = Math.max(1, width - indent);
            List<LineBuilder> wrapped = wrapParts(font, parts, availableWidth, headingLevel);
            int nodeStartY = currentY;
            for (LineBuilder wrappedLine : wrapped) {
                // Every line of a node gets the same height, taken from its heading level, with 0
                // meaning body text.
                int lineHeight = headingLineHeight(headingLevel);
                int lineX = indent;
                List<RenderedPart> renderedParts = new ArrayList<>();
                for (StyledPart part : wrappedLine.parts()) {
                    // Each part is measured again so the next part starts right after it.
                    // Positions begin at the indent, which leaves room for a quote's side bar.
                    int partWidth = measure(font, part.text(), part.style(), headingLevel);
                    RenderedPart renderedPart = new RenderedPart(
                            lineX,
                            partWidth,
                            part.text(),
                            part.style(),
                            part.link(),
                            part.link() != null ? LINK_COLOR : color,
                            headingLevel);
                    renderedParts.add(renderedPart);
                    if (part.link() != null) {
                        // Each word of a link gets its own box, so a link wrapped across two lines
                        // stays clickable on both.
                        links.add(new LinkBounds(lineX, currentY, partWidth, lineHeight, part.link()));
                    }
                    lineX += partWidth;
                }

                lines.add(RenderedLine.text(currentY, lineHeight, renderedParts, quote));
                currentY += lineHeight;
            }

            // The side bar covers the quote's full height, from its first line down to the current
            // position. It is skipped when the quote produced no height.
            if (quote && currentY > nodeStartY) {
                lines.add(RenderedLine.quoteDecoration(nodeStartY, currentY - nodeStartY));
            }
            // Headings get 2 extra pixels below them on top of the normal paragraph gap.
            currentY += headingLevel > 0 ? PARAGRAPH_GAP + 2 : PARAGRAPH_GAP;
        }

        return new Layout(List.copyOf(lines), List.copyOf(links), Math.max(0, currentY));
    }

    private static void renderLayout(BookElementRenderContext context, Layout layout, int x, int y) {
        GuiGraphics graphics = context.graphics();
        Font font = context.font();

        for (RenderedLine line : layout.lines()) {
            if (line.kind() == RenderedLineKind.IMAGE) {
                int imageX = x;
                graphics.fill(
                        imageX - 1,
                        y + line.y() - 1,
                        imageX + line.imageSize() + 1,
                        y + line.y() + line.imageSize() + 1,
                        0x55715A3D);
                graphics.blit(
                        line.texture(),
                        imageX,
                        y + line.y(),
                        0.0F,
                        0.0F,
                        line.imageSize(),
                        line.imageSize(),
                        line.imageSize(),
                        line.imageSize());
                if (!line.altText().isBlank()) {
                    graphics.drawString(font, line.altText(), imageX, y + line.y() + line.imageSize() + 2, MUTED_COLOR, false);
                }
                continue;
            }

            if (line.kind() == RenderedLineKind.QUOTE_DECORATION) {
                // A solid 3-pixel bar and a faint 2-pixel strip, both inside the quote's 9-pixel
                // indent, so they never overlap the text.
                graphics.fill(x, y + line.y(), x + 3, y + line.y() + line.height(), QUOTE_LINE);
                graphics.fill(x + 3, y + line.y(), x + 5, y + line.y() + line.height(), QUOTE_BACKGROUND);
                continue;
            }

            for (RenderedPart part : line.parts()) {
                int partX = x + part.x();
                int partY = y + line.y();
                int color = part.color();
                // Hover is checked each frame against the part's own box and the line height, so
                // only the link word under the mouse lights up.
                if (part.link() != null && isInside(context.mouseX(), context.mouseY(), partX, partY, part.width(), line.height())) {
                    color = LINK_HOVER_COLOR;
                }

                // The code background extends one pixel left, right and above the part and stops
                // one pixel above the line bottom.
                if (part.style().code()) {
                    graphics.fill(
                            partX - 1,
                            partY - 1,
                            partX + part.width() + 1,
                            partY + line.height() - 1,
                            CODE_BACKGROUND);
                }

                // The same style used for measuring is applied here, including forced bold for
                // headings, so drawn widths match the laid-out positions.
                FormattedCharSequence sequence = Component.literal(part.text())
                        .withStyle(createMinecraftStyle(part.style(), part.headingLevel()))
                        .getVisualOrderText();
                graphics.drawString(font, sequence, partX, partY, color, false);
                if (part.link() != null) {
                    // The underline is drawn as a fill in the current colour, so it takes the
                    // hover colour too. Font underlining is turned off in createMinecraftStyle.
                    graphics.fill(partX, partY + line.height() - 2, partX + part.width(), partY + line.height() - 1, color);
                }
            }
        }
    }

    /**
     * Splits each part at every whitespace boundary, so each whitespace character becomes its own
     * token and words keep their part's style and link. A break happens only before a non-blank
     * word that would overflow a non-empty line. Whitespace therefore stays at line ends, and a
     * word wider than the width sits alone on its line without being split. With no tokens at all,
     * one empty line is returned so the node still takes a line of height.
     */
    private static List<LineBuilder> wrapParts(
            Font font,
            List<StyledPart> parts,
            int width,
            int headingLevel) {
        List<LineBuilder> lines = new ArrayList<>();
        List<StyledPart> current = new ArrayList<>();
        int currentWidth = 0;

        for (StyledPart part : parts) {
            String[] words = part.text().split("(?<=\\s)|(?=\\s)");
            for (String word : words) {
                // An empty part text splits into a single empty string, which is skipped here.
                if (word.isEmpty()) {
                    continue;
                }

                int wordWidth = measure(font, word, part.style(), headingLevel);
                // With width 50, a line already at 40 and a 15-pixel word, 55 overflows and the
                // word starts a new line.
                if (currentWidth > 0 && currentWidth + wordWidth > width && !word.isBlank()) {
                    lines.add(new LineBuilder(List.copyOf(current)));
                    current.clear();
                    currentWidth = 0;
                }

                current.add(new StyledPart(word, part.style(), part.link()));
                currentWidth += wordWidth;
            }
        }

        if (!current.isEmpty()) {
            lines.add(new LineBuilder(List.copyOf(current)));
        }
        if (lines.isEmpty()) {
            lines.add(new LineBuilder(List.of()));
        }
        return lines;
    }

    private static int measure(Font font, String text, MarkdownStyle style, int headingLevel) {
        return font.width(Component.literal(text)
                .withStyle(createMinecraftStyle(style, headingLevel)));
    }

    private static Style createMinecraftStyle(MarkdownStyle style, int headingLevel) {
        // Heading text is always bold, and underline is forced off because links draw their own
        // underline.
        boolean bold = style.bold() || headingLevel > 0;
        return Style.EMPTY
                .withBold(bold)
                .withItalic(style.italic())
                .withUnderlined(false);
    }

    /**
     * Level 1 gives 14, level 2 gives 12 and level 3 gives 11. Level 0 and any level above 3 use
     * the base 10.
     */
    private static int headingLineHeight(int headingLevel) {
        return switch (headingLevel) {
            case 1 -> LINE_HEIGHT + 4;
            case 2 -> LINE_HEIGHT + 2;
            case 3 -> LINE_HEIGHT + 1;
            default -> LINE_HEIGHT;
        };
    }

    /**
     * A maxWidth of zero or less means no limit, and the full available width is used.
     */
    private static int resolveWidth(MarkdownElement element, int availableWidth) {
        if (element.maxWidth() <= 0) {
            return availableWidth;
        }

        return Math.min(availableWidth, element.maxWidth());
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private record Layout(List<RenderedLine> lines, List<LinkBounds> links, int height) {
    }

    private record StyledPart(String text, MarkdownStyle style, RitualBookLink link) {
    }

    private record LineBuilder(List<StyledPart> parts) {
    }

    private enum RenderedLineKind {
        TEXT,
        IMAGE,
        QUOTE_DECORATION,
    }

    /**
     * One record serves all three line kinds. Fields a kind does not use are filled with null, 0,
     * an empty list or an empty string, and an image's height equals its size.
     */
    private record RenderedLine(
            RenderedLineKind kind,
            int y,
            int height,
            List<RenderedPart> parts,
            boolean quote,
            ResourceLocation texture,
            int imageSize,
            String altText) {
        private static RenderedLine text(int y, int height, List<RenderedPart> parts, boolean quote) {
            return new RenderedLine(RenderedLineKind.TEXT, y, height, List.copyOf(parts), quote, null, 0, "");
        }

        private static RenderedLine image(int y, int size, ResourceLocation texture, String altText) {
            return new RenderedLine(RenderedLineKind.IMAGE, y, size, List.of(), false, texture, size, altText);
        }

        private static RenderedLine quoteDecoration(int y, int height) {
            return new RenderedLine(RenderedLineKind.QUOTE_DECORATION, y, height, List.of(), true, null, 0, "");
        }
    }

    private record RenderedPart(
            int x,
            int width,
            String text,
            MarkdownStyle style,
            RitualBookLink link,
            int color,
            int headingLevel) {
    }

    /**
     * The box is stored relative to the layout. contains adds the element origin and uses
     * half-open bounds, like isInside.
     */
    private record LinkBounds(int x, int y, int width, int height, RitualBookLink link) {
        private boolean contains(int originX, int originY, double mouseX, double mouseY) {
            return mouseX >= originX + x
                    && mouseX < originX + x + width
                    && mouseY >= originY + y
                    && mouseY < originY + y + height;
        }
    }
}

/*
 * Turns book markdown into block nodes in one pass over its lines. Plain lines collect in a shared
 * paragraph buffer and are joined with spaces. A blank line, image, heading, list item or quote
 * first flushes that buffer as a Paragraph, so the nodes keep the order of the text. Text inside
 * blocks goes through parseInline, which toggles bold, italic and code styles and turns
 * [label](target) into a linked span when RitualBookLink.parse accepts the target.
 */
package com.FenraNo.nyxar.book.client.markdown;

import com.FenraNo.nyxar.api.book.model.RitualBookLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class BookMarkdownParser {
    private BookMarkdownParser() {
    }

    public static MarkdownDocument parse(String markdown) {
        if (markdown == null || markdown.isBlank()) {
            return new MarkdownDocument(List.of());
        }

        List<MarkdownNode> nodes = new ArrayList<>();
        // Carriage returns are normalised first. The -1 limit keeps trailing empty lines, which
        // only add spacers that are trimmed at the end.
        String[] lines = markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        StringBuilder paragraph = new StringBuilder();

        for (String rawLine : lines) {
            // Only trailing whitespace is removed, so an indented "# x" is not a heading and joins
            // the paragraph instead.
            String line = rawLine.stripTrailing();
            if (line.isBlank()) {
                flushParagraph(nodes, paragraph);
                // A run of blank lines collapses to one 5-pixel spacer, and no spacer is added
                // before the first node.
                if (!nodes.isEmpty() && !(nodes.getLast() instanceof MarkdownNode.Spacer)) {
                    nodes.add(new MarkdownNode.Spacer(5));
                }
                continue;
            }

            MarkdownNode.Image image = parseImage(line);
            if (image != null) {
                flushParagraph(nodes, paragraph);
                nodes.add(image);
                continue;
            }

            // Each marker needs its trailing space, so "#Title" or "####x" match nothing here and
            // become paragraph text.
            if (line.startsWith("### ")) {
                flushParagraph(nodes, paragraph);
                nodes.add(new MarkdownNode.Heading(3, parseInline(line.substring(4))));
            } else if (line.startsWith("## ")) {
                flushParagraph(nodes, paragraph);
                nodes.add(new MarkdownNode.Heading(2, parseInline(line.substring(3))));
            } else if (line.startsWith("# ")) {
                flushParagraph(nodes, paragraph);
                nodes.add(new MarkdownNode.Heading(1, parseInline(line.substring(2))));
            } else if (line.startsWith("- ") || line.startsWith("* ")) {
                flushParagraph(nodes, paragraph);
                nodes.add(new MarkdownNode.ListItem(parseInline(line.substring(2))));
            } else if (line.startsWith("> ")) {
                flushParagraph(nodes, paragraph);
                nodes.add(new MarkdownNode.Quote(parseInline(line.substring(2))));
            } else {
                if (!paragraph.isEmpty()) {
                    paragraph.append(' ');
                }
                paragraph.append(line.strip());
            }
        }

        flushParagraph(nodes, paragraph);
        while (!nodes.isEmpty() && nodes.getLast() instanceof MarkdownNode.Spacer) {
            nodes.removeLast();
        }
        return new MarkdownDocument(nodes);
    }

    /**
     * Scans left to right and flushes the buffer as a span whenever the style changes. "**" is
     * tested before "*", so a double asterisk toggles bold instead of toggling italic twice, and
     * inside code asterisks are literal. Example: "a **b** `*c*`" yields "a " plain, "b" bold, " "
     * plain and "*c*" code. An unclosed marker is not an error; its style simply lasts to the end.
     */
    public static List<MarkdownSpan> parseInline(String text) {
        List<MarkdownSpan> spans = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        MarkdownStyle style = MarkdownStyle.PLAIN;

        int index = 0;
        while (index < text.length()) {
            if (!style.code() && text.startsWith("**", index)) {
                flushSpan(spans, buffer, style, null);
                style = style.withBold(!style.bold());
                index += 2;
                continue;
            }

            if (!style.code() && text.charAt(index) == '*') {
                flushSpan(spans, buffer, style, null);
                style = style.withItalic(!style.italic());
                index++;
                continue;
            }

            if (text.charAt(index) == '`') {
                flushSpan(spans, buffer, style, null);
                style = style.withCode(!style.code());
                index++;
                continue;
            }

            // The label is the raw text up to the first ']', with no inline parsing, and the span
            // keeps the surrounding style. If there is no "(" right after it, no matching ')' or
            // the target is rejected, the '[' falls through as literal text.
            if (text.charAt(index) == '[') {
                int labelEnd = text.indexOf(']', index + 1);
                if (labelEnd >= 0 && labelEnd + 1 < text.length() && text.charAt(labelEnd + 1) == '(') {
                    int targetEnd = findClosingParenthesis(text, labelEnd + 2);
                    if (targetEnd >= 0) {
                        String label = text.substring(index + 1, labelEnd);
                        String target = text.substring(labelEnd + 2, targetEnd);
                        Optional<RitualBookLink> link = RitualBookLink.parse(target);
                        if (link.isPresent()) {
                            flushSpan(spans, buffer, style, null);
                            spans.add(new MarkdownSpan(label, style, link.get()));
                            index = targetEnd + 1;
                            continue;
                        }
                    }
                }
            }

            // A backslash escapes only *, `, [ and itself. Before any other character, or at the
            // end of the text, it stays literal.
            if (text.charAt(index) == '\\' && index + 1 < text.length()) {
                char next = text.charAt(index + 1);
                if (next == '*' || next == '`' || next == '[' || next == '\\') {
                    buffer.append(next);
                    index += 2;
                    continue;
                }
            }

            buffer.append(text.charAt(index));
            index++;
        }

        flushSpan(spans, buffer, style, null);
        return List.copyOf(spans);
    }

    private static MarkdownNode.Image parseImage(String line) {
        if (!line.startsWith("![") || !line.endsWith(")")) {
            return null;
        }

        // The alt text runs up to the first "](" and the location runs to the final ')'. A result
        // of -1 means the line has no "](" at all, while "![](x)" is accepted with empty alt text.
        int altEnd = line.indexOf("](");
        if (altEnd < 2) {
            return null;
        }

        String alt = line.substring(2, altEnd);
        String rawLocation = line.substring(altEnd + 2, line.length() - 1);
        try {
            ResourceLocation texture = ResourceLocation.parse(rawLocation);
            return new MarkdownNode.Image(texture, alt);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Inline parsing runs only here, on the joined text, so a style marker opened on one line can
     * close on the next.
     */
    private static void flushParagraph(List<MarkdownNode> nodes, StringBuilder paragraph) {
        if (paragraph.isEmpty()) {
            return;
        }
        nodes.add(new MarkdownNode.Paragraph(parseInline(paragraph.toString())));
        paragraph.setLength(0);
    }

    /**
     * An empty buffer adds nothing, so back-to-back markers create no empty spans.
     */
    private static void flushSpan(List<MarkdownSpan> spans, StringBuilder buffer, MarkdownStyle style, RitualBookLink link) {
        if (buffer.isEmpty()) {
            return;
        }
        spans.add(new MarkdownSpan(buffer.toString(), style, link));
        buffer.setLength(0);
    }

    /**
     * Counts nested '(' so a target such as "a(b)c" keeps its inner parentheses. Returns the index
     * of the ')' that closes depth zero, or -1 if there is none.
     */
    private static int findClosingParenthesis(String text, int start) {
        int depth = 0;
        for (int index = start; index < text.length(); index++) {
            char character = text.charAt(index);
            if (character == '(') {
                depth++;
            } else if (character == ')') {
                if (depth == 0) {
                    return index;
                }
                depth--;
            }
        }
        return -1;
    }
}

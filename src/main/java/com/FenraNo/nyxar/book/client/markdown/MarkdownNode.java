/*
 * Closed set of block kinds produced by BookMarkdownParser, so code handling a node can switch
 * over exactly these six records. The four text-bearing kinds keep an immutable copy of their
 * spans, which also rejects null elements. Heading accepts only levels 1 to 3, matching the
 * parser's "#", "##" and "###" markers. Image requires a texture and alt text, and Spacer requires
 * a non-negative height; the parser only ever creates spacers of height 5.
 */
package com.FenraNo.nyxar.book.client.markdown;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public sealed interface MarkdownNode permits
    MarkdownNode.Paragraph,
    MarkdownNode.Heading,
    MarkdownNode.ListItem,
    MarkdownNode.Quote,
    MarkdownNode.Image,
    MarkdownNode.Spacer {

    record Paragraph(List<MarkdownSpan> spans) implements MarkdownNode {
        public Paragraph {
            spans = List.copyOf(spans);
        }
    }

    record Heading(int level, List<MarkdownSpan> spans) implements MarkdownNode {
        public Heading {
            if (level < 1 || level > 3) {
                throw new IllegalArgumentException("Heading level must be between 1 and 3");
            }
            spans = List.copyOf(spans);
        }
    }

    record ListItem(List<MarkdownSpan> spans) implements MarkdownNode {
        public ListItem {
            spans = List.copyOf(spans);
        }
    }

    record Quote(List<MarkdownSpan> spans) implements MarkdownNode {
        public Quote {
            spans = List.copyOf(spans);
        }
    }

    record Image(ResourceLocation texture, String altText) implements MarkdownNode {
        public Image {
            Objects.requireNonNull(texture);
            Objects.requireNonNull(altText);
        }
    }

    record Spacer(int height) implements MarkdownNode {
        public Spacer {
            if (height < 0) {
                throw new IllegalArgumentException("Spacer height cannot be negative");
            }
        }
    }
}

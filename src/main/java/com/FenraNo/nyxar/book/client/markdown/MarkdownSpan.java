/*
 * A run of text with a single style and an optional link, where a null link means plain text. Text
 * and style must be non-null, and the two-argument constructor builds an unlinked span.
 */
package com.FenraNo.nyxar.book.client.markdown;

import com.FenraNo.nyxar.api.book.model.RitualBookLink;

import java.util.Objects;
import java.util.Optional;

public record MarkdownSpan(String text, MarkdownStyle style, RitualBookLink link) {
    public MarkdownSpan {
        Objects.requireNonNull(text);
        Objects.requireNonNull(style);
    }

    public MarkdownSpan(String text, MarkdownStyle style) {
        this(text, style, null);
    }

    public boolean hasLink() {
        return link != null;
    }

    public Optional<RitualBookLink> optionalLink() {
        return Optional.ofNullable(link);
    }
}

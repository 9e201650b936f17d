/*
 * Immutable set of three inline flags. Each with-method returns a copy with one flag changed,
 * which lets the parser toggle bold, italic and code independently, starting from PLAIN.
 */
package com.FenraNo.nyxar.book.client.markdown;

public record MarkdownStyle(boolean bold, boolean italic, boolean code) {
    public static final MarkdownStyle PLAIN = new MarkdownStyle(false, false, false);

    public MarkdownStyle withBold(boolean value) {
        return new MarkdownStyle(value, italic, code);
    }

    public MarkdownStyle withItalic(boolean value) {
        return new MarkdownStyle(bold, value, code);
    }

    public MarkdownStyle withCode(boolean value) {
        return new MarkdownStyle(bold, italic, value);
    }
}

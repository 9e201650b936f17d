/*
 * Holds the parsed block nodes as an immutable copy; List.copyOf rejects a null list or null
 * elements.
 */
package com.FenraNo.nyxar.book.client.markdown;

import java.util.List;

public record MarkdownDocument(List<MarkdownNode> nodes) {
    public MarkdownDocument {
        nodes = List.copyOf(nodes);
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }
}

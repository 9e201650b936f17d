/*
 * Callback that opens a book link and returns a boolean result.
 */
package com.FenraNo.nyxar.api.book.client;

import com.FenraNo.nyxar.api.book.model.RitualBookLink;

@FunctionalInterface
public interface BookLinkHandler {
    boolean open(RitualBookLink link);
}

/*
 * Functional callback given a registration context for adding ritual book content.
 */
package com.FenraNo.nyxar.api.book.provider;

@FunctionalInterface
public interface RitualBookContentProvider {

    void register(RitualBookRegistrationContext context);
}

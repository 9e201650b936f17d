/*
 * Describes where a ritual book reader is: a tab's contents, a page of an entry, or a search
 * within a tab, each tied to a book id. The default accessors let callers read the tab, entry and
 * page without switching on the type; all three variants carry a tab, and only Entry carries an
 * entry and a page.
 */
package com.FenraNo.nyxar.book.client.navigation;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public sealed interface BookLocation permits BookLocation.Contents,
		BookLocation.Entry,
		BookLocation.Search {

	ResourceLocation bookId();

	default Optional<ResourceLocation> optionalTabId() {
		if (this instanceof Contents contents) {
			return Optional.of(contents.tabId());
		}

		if (this instanceof Entry entry) {
			return Optional.of(entry.tabId());
		}

		if (this instanceof Search search) {
			return Optional.of(search.tabId());
		}

		return Optional.empty();
	}

	default Optional<ResourceLocation> optionalEntryId() {
		if (this instanceof Entry entry) {
			return Optional.of(entry.entryId());
		}

		return Optional.empty();
	}

	default Optional<Integer> optionalPageIndex() {
		if (this instanceof Entry entry) {
			return Optional.of(entry.pageIndex());
		}

		return Optional.empty();
	}

	record Contents(
			ResourceLocation bookId,
			ResourceLocation tabId
	) implements BookLocation {
		public Contents {
			Objects.requireNonNull(bookId);
			Objects.requireNonNull(tabId);
		}
	}

	record Entry(
			ResourceLocation bookId,
			ResourceLocation tabId,
			ResourceLocation entryId,
			int pageIndex
	) implements BookLocation {
		public Entry {
			Objects.requireNonNull(bookId);
			Objects.requireNonNull(tabId);
			Objects.requireNonNull(entryId);

			// Page indexes start at zero; no upper limit is checked here, since the record does
			// not know the entry's page count.
			if (pageIndex < 0) {
				throw new IllegalArgumentException("pageIndex cannot be negative");
			}
		}

		/**
		 * Goes through the canonical constructor, so a negative page still throws.
		 */
		public Entry withPage(int pageIndex) {
			return new Entry(bookId, tabId, entryId, pageIndex);
		}
	}

	record Search(
			ResourceLocation bookId,
			ResourceLocation tabId,
			String query
	) implements BookLocation {
		public Search {
			Objects.requireNonNull(bookId);
			Objects.requireNonNull(tabId);
			Objects.requireNonNull(query);
		}
	}
}

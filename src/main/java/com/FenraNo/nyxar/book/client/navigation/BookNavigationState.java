/*
 * Holds the reader's current location within one ritual book definition and the back/forward
 * history behind it. Jumps such as openContents, openEntry and openSearch go through navigate,
 * which checks the location against the book, rebuilds it from the book's own ids and records the
 * old location unless nothing changed. Page turns inside an entry step by two-page spreads and
 * replace the location directly, so they never enter the history. The state starts on the first
 * tab's contents and cannot be built for a book without tabs.
 */
package com.FenraNo.nyxar.book.client.navigation;

import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class BookNavigationState {

	private final RitualBookDefinition book;
	private final BookHistory history = new BookHistory();

	private BookLocation current;

	public BookNavigationState(RitualBookDefinition book) {
		this.book = Objects.requireNonNull(book);
		this.current = createInitialLocation(book);
	}

	public RitualBookDefinition book() {
		return book;
	}

	public BookLocation current() {
		return current;
	}

	public BookHistory history() {
		return history;
	}

	public Optional<RitualBookTab> currentTab() {
		return current.optionalTabId()
				.flatMap(book::findTab);
	}

	public Optional<RitualBookEntry> currentEntry() {
		return current.optionalEntryId()
				.flatMap(book::findEntry);
	}

	public int currentPageIndex() {
		// Locations that are not entries count as page 0.
		return current.optionalPageIndex().orElse(0);
	}

	public void openContents(ResourceLocation tabId) {
		RitualBookTab tab = book.findTab(tabId)
				.orElseThrow(() -> new IllegalArgumentException("Unknown ritual book tab: " + tabId));

		navigate(new BookLocation.Contents(book.id(), tab.id()));
	}

	public void openEntry(ResourceLocation entryId) {
		RitualBookEntry entry = book.findEntry(entryId)
				.orElseThrow(() -> new IllegalArgumentException("Unknown ritual book entry: " + entryId));

		// The lookup here only fails fast with IllegalArgumentException for an unknown id; the
		// overload repeats it.
		openEntry(entryId, 0);
	}

	public void openEntry(ResourceLocation entryId, int pageIndex) {
		RitualBookEntry entry = book.findEntry(entryId)
				.orElseThrow(() -> new IllegalArgumentException("Unknown ritual book entry: " + entryId));

		// The stored tab is always the one the book files the entry under, never one chosen by the
		// caller; an entry outside every tab raises IllegalStateException.
		ResourceLocation tabId = book.findEntryTab(entryId)
				.map(RitualBookTab::id)
				.orElseThrow(() -> new IllegalStateException("Entry has no tab: " + entryId));

		int clampedPage = clampPage(entry, pageIndex);

		navigate(new BookLocation.Entry(book.id(), tabId, entry.id(), clampedPage));
	}

	public boolean nextPage() {
		if (current instanceof BookLocation.Entry location) {
			RitualBookEntry entry = book.findEntry(location.entryId()).orElse(null);

			if (entry == null) {
				return false;
			}

			// Example: page 5 normalizes to spread 4, so the next spread is 6, which is allowed
			// only when the entry has at least 7 pages.
			int currentSpread = normalizeSpreadIndex(location.pageIndex());
			int nextSpread = currentSpread + 2;

			if (nextSpread >= entry.pageCount()) {
				return false;
			}

			// Assigned directly rather than through navigate, so page turns leave both history
			// stacks untouched.
			current = location.withPage(nextSpread);
			return true;
		}

		return false;
	}

	public boolean previousPage() {
		if (current instanceof BookLocation.Entry location) {
			int currentSpread = normalizeSpreadIndex(location.pageIndex());
			int previousSpread = currentSpread - 2;

			// Pages 0 and 1 both normalize to spread 0, so both fail here.
			if (previousSpread < 0) {
				return false;
			}

			current = location.withPage(previousSpread);
			return true;
		}

		return false;
	}

	public boolean canTurnForward() {
		if (current instanceof BookLocation.Entry location) {
			return book.findEntry(location.entryId())
					.map(entry -> {
						int currentSpread = normalizeSpreadIndex(location.pageIndex());
						return currentSpread + 2 < entry.pageCount();
					})
					.orElse(false);
		}

		return false;
	}

	public boolean canTurnBackward() {
		if (current instanceof BookLocation.Entry location) {
			return normalizeSpreadIndex(location.pageIndex()) > 0;
		}

		return false;
	}

	public void openSearch(String query) {
		ResourceLocation tabId = current.optionalTabId()
				.orElseGet(() -> book.tabs().getFirst().id());

		// A null query is stored as an empty string; the tab is the current one, or the book's
		// first tab if the location has none.
		navigate(new BookLocation.Search(book.id(), tabId, query == null ? "" : query));
	}

	public boolean movePageUnchecked(int amount) {
		if (current instanceof BookLocation.Entry location) {
			// Only the lower bound is applied: the page is not checked against the entry's page
			// count, and neither validation nor history is involved.
			int nextPage = Math.max(0, normalizeSpreadIndex(location.pageIndex()) + amount);
			current = location.withPage(nextPage);
			return true;
		}

		return false;
	}

	public boolean back() {
		Optional<BookLocation> previous = history.back(current);

		if (previous.isEmpty()) {
			return false;
		}

		// Locations from history are validated again, so a stored page beyond the entry's pages is
		// clamped when it is revisited.
		current = validateLocation(previous.get());
		return true;
	}

	public boolean forward() {
		Optional<BookLocation> next = history.forward(current);

		if (next.isEmpty()) {
			return false;
		}

		current = validateLocation(next.get());
		return true;
	}

	public void reset() {
		history.clear();
		current = createInitialLocation(book);
	}

	public void replace(BookLocation location) {
		// Sets the location with the same validation as navigate but without recording history.
		this.current = validateLocation(location);
	}

	private void navigate(BookLocation location) {
		BookLocation validated = validateLocation(location);

		// Reopening the current location leaves both history stacks alone instead of pushing a
		// duplicate and clearing the forward stack.
		if (validated.equals(current)) {
			return;
		}

		history.push(current);
		current = validated;
	}

	private BookLocation validateLocation(BookLocation location) {
		Objects.requireNonNull(location);

		// Each branch below rebuilds the location from the book's own tab and entry ids, so the
		// equality check in navigate compares canonical values.
		if (!location.bookId().equals(book.id())) {
			throw new IllegalArgumentException("Location belongs to another ritual book: " + location.bookId());
		}

		if (location instanceof BookLocation.Contents contents) {
			RitualBookTab tab = book.findTab(contents.tabId())
					.orElseThrow(() -> new IllegalArgumentException("Unknown ritual book tab: " + contents.tabId()));

			return new BookLocation.Contents(book.id(), tab.id());
		}

		if (location instanceof BookLocation.Entry entryLocation) {
			RitualBookEntry entry = book.findEntry(entryLocation.entryId())
					.orElseThrow(() -> new IllegalArgumentException("Unknown ritual book entry: " + entryLocation.entryId()));

			ResourceLocation actualTabId = book.findEntryTab(entry.id())
					.map(RitualBookTab::id)
					.orElseThrow();

			return new BookLocation.Entry(
					book.id(),
					actualTabId,
					entry.id(),
					clampPage(entry, entryLocation.pageIndex())
			);
		}

		if (location instanceof BookLocation.Search search) {
			RitualBookTab tab = book.findTab(search.tabId())
					.orElseThrow(() -> new IllegalArgumentException("Unknown ritual book tab: " + search.tabId()));

			return new BookLocation.Search(book.id(), tab.id(), search.query());
		}

		throw new IllegalArgumentException("Unsupported ritual book location: " + location);
	}

	private static int clampPage(RitualBookEntry entry, int pageIndex) {
		// An entry with no pages still gets page 0. Example: with 3 pages, index 7 gives min(7, 2)
		// = 2 and index -1 gives 0.
		if (entry.pageCount() == 0) {
			return 0;
		}

		return Math.max(0, Math.min(pageIndex, entry.pageCount() - 1));
	}

	private static BookLocation createInitialLocation(RitualBookDefinition book) {
		if (book.tabs().isEmpty()) {
			throw new IllegalStateException("Ritual book has no tabs: " + book.id());
		}

		RitualBookTab firstTab = book.tabs().getFirst();
		return new BookLocation.Contents(book.id(), firstTab.id());
	}

	private static int normalizeSpreadIndex(int pageIndex) {
		if (pageIndex <= 0) {
			return 0;
		}

		// Rounds down to the even left page of a spread: 5 becomes 4 and 4 stays 4.
		return pageIndex - (pageIndex % 2);
	}
}

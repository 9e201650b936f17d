/*
 * Tracks which two-page spread of a compiled ritual book layout is showing, and moves it by
 * turning pages, by jumping to sections, entries, anchors or global pages, and by stepping back
 * through earlier spreads. Every jump goes through navigateTo, which records the spread being left
 * and then lets the layout normalize the target, so back returns spreads that were actually
 * reached by a jump. A layout must be set before anything can move: until then the jump and turn
 * methods report false and the section and entry queries report empty. Replacing the layout tries
 * to keep the reader on the same entry or section.
 */
package com.FenraNo.nyxar.book.client.navigation;

import com.FenraNo.nyxar.book.client.layout.RitualBookDocumentLayout;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side navigation for a compiled paged ritual book document.
 *
 * Positions are tracked as a global spread index; the left page of a spread is
 * the spread index and the right page is the one after it.
 */
public final class BookDocumentNavigation {

	/**
	 * Spreads left by jumps, with the most recent last; page turns and layout swaps do not add to
	 * it.
	 */
	private final Deque<Integer> history = new ArrayDeque<>();

	private RitualBookDocumentLayout layout;
	private int currentSpread;

	public void setLayout(RitualBookDocumentLayout layout) {
		Objects.requireNonNull(layout);

		// Remember what the old layout showed so the new layout can reopen it.
		ResourceLocation currentEntry = this.layout == null
				? null
				: this.layout.entryAt(currentSpread).orElse(null);

		ResourceLocation currentSection = this.layout == null
				? null
				: this.layout.sectionAt(currentSpread).orElse(null);

		this.layout = layout;

		if (currentEntry != null) {
			// The same entry still on this spread (pages before it unchanged): keep the reader's place.
			if (currentEntry.equals(layout.entryAt(currentSpread).orElse(null))) {
				currentSpread = layout.normalizeSpread(currentSpread);
				return;
			}

			// The entry moved to another spread, so reopen it at its new first page; if the new
			// layout lacks it, fall through to the section.
			OptionalInt target = layout.entryStart(currentEntry);

			if (target.isPresent()) {
				currentSpread = layout.normalizeSpread(target.getAsInt());
				return;
			}
		}

		if (currentSection != null) {
			OptionalInt target = layout.sectionStart(currentSection);

			if (target.isPresent()) {
				currentSpread = layout.normalizeSpread(target.getAsInt());
				return;
			}
		}

		// Nothing from the old view could be found again, so the old spread number is kept and
		// only normalized against the new layout.
		currentSpread = layout.normalizeSpread(currentSpread);
	}

	public RitualBookDocumentLayout layout() {
		return layout;
	}

	public int currentSpread() {
		return currentSpread;
	}

	public int leftPageIndex() {
		return currentSpread;
	}

	public int rightPageIndex() {
		return currentSpread + 1;
	}

	public boolean canTurnBackward() {
		return layout != null && currentSpread > 0;
	}

	public boolean canTurnForward() {
		if (layout == null) {
			return false;
		}

		// Example: with pageCount 10, lastSequentialSpreadIndex 4 and spread 6, the target is 8; 8
		// < 10 but 8 > 4, so the turn is allowed only if page 7 is not a LOCKED_SECTION page.
		int targetSpread = currentSpread + 2;

		// Past the first sealed chapter (reached by a bookmark) pages turn until a sealed page is on the right.
		return targetSpread < layout.pageCount()
				&& (targetSpread <= layout.lastSequentialSpreadIndex()
				|| layout.page(currentSpread + 1).kind() != RitualBookDocumentLayout.PageKind.LOCKED_SECTION);
	}

	public boolean nextSpread() {
		if (!canTurnForward()) {
			return false;
		}

		currentSpread += 2;
		return true;
	}

	public boolean previousSpread() {
		if (!canTurnBackward()) {
			return false;
		}

		// Clamped at zero, so from spread 1 a turn back lands on 0 rather than -1.
		currentSpread = Math.max(0, currentSpread - 2);
		return true;
	}

	public boolean openSection(ResourceLocation sectionId) {
		if (layout == null) {
			return false;
		}

		OptionalInt page = layout.sectionStart(sectionId);

		if (page.isEmpty()) {
			return false;
		}

		navigateTo(page.getAsInt());
		return true;
	}

	public boolean openEntry(ResourceLocation entryId) {
		return openEntry(entryId, 0);
	}

	public boolean openEntry(ResourceLocation entryId, int localPage) {
		if (layout == null) {
			return false;
		}

		OptionalInt start = layout.entryStart(entryId);

		if (start.isEmpty()) {
			return false;
		}

		// A negative local page counts as zero; the sum has no upper bound here and is left to
		// normalizeSpread.
		navigateTo(start.getAsInt() + Math.max(0, localPage));
		return true;
	}

	public boolean openAnchor(ResourceLocation ownerId, String anchor) {
		if (layout == null) {
			return false;
		}

		OptionalInt page = layout.anchorStart(ownerId, anchor);

		if (page.isEmpty()) {
			return false;
		}

		navigateTo(page.getAsInt());
		return true;
	}

	public boolean openGlobalPage(int pageIndex) {
		if (layout == null) {
			return false;
		}

		// Out-of-range pages are refused without touching history, unlike the other jumps, which
		// rely on the layout lookups.
		if (pageIndex < 0 || pageIndex >= layout.pageCount()) {
			return false;
		}

		navigateTo(pageIndex);
		return true;
	}

	public boolean back() {
		// Entries only come from navigateTo, which runs after a layout null check, so a layout is
		// present whenever one is popped.
		Integer previous = history.pollLast();

		if (previous == null) {
			return false;
		}

		currentSpread = layout.normalizeSpread(previous);
		return true;
	}

	public void clearHistory() {
		history.clear();
	}

	public Optional<ResourceLocation> currentSection() {
		if (layout == null) {
			return Optional.empty();
		}

		// The left page wins; the right page is consulted only when the left one has no section.
		Optional<ResourceLocation> left = layout.sectionAt(leftPageIndex());

		if (left.isPresent()) {
			return left;
		}

		return layout.sectionAt(rightPageIndex());
	}

	public Optional<ResourceLocation> currentEntry() {
		if (layout == null) {
			return Optional.empty();
		}

		Optional<ResourceLocation> left = layout.entryAt(leftPageIndex());

		if (left.isPresent()) {
			return left;
		}

		return layout.entryAt(rightPageIndex());
	}

	private void navigateTo(int pageIndex) {
		history.addLast(currentSpread);
		currentSpread = layout.normalizeSpread(pageIndex);
	}
}

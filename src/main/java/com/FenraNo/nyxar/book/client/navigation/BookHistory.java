/*
 * Keeps browser-style back and forward stacks of book locations: recording a new location empties
 * the forward stack, and each step back or forward moves the location being left onto the opposite
 * stack.
 */
package com.FenraNo.nyxar.book.client.navigation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.Optional;

public final class BookHistory {

	private final Deque<BookLocation> backStack = new ArrayDeque<>();
	private final Deque<BookLocation> forwardStack = new ArrayDeque<>();

	public void push(BookLocation current) {
		backStack.push(Objects.requireNonNull(current));
		forwardStack.clear();
	}

	/**
	 * With an empty back stack nothing changes and current is not checked; otherwise a null
	 * current throws before either stack is touched.
	 */
	public Optional<BookLocation> back(BookLocation current) {
		if (backStack.isEmpty()) {
			return Optional.empty();
		}

		forwardStack.push(Objects.requireNonNull(current));
		return Optional.of(backStack.pop());
	}

	public Optional<BookLocation> forward(BookLocation current) {
		if (forwardStack.isEmpty()) {
			return Optional.empty();
		}

		backStack.push(Objects.requireNonNull(current));
		return Optional.of(forwardStack.pop());
	}

	public boolean canGoBack() {
		return !backStack.isEmpty();
	}

	public boolean canGoForward() {
		return !forwardStack.isEmpty();
	}

	public int backSize() {
		return backStack.size();
	}

	public int forwardSize() {
		return forwardStack.size();
	}

	public void clear() {
		backStack.clear();
		forwardStack.clear();
	}
}

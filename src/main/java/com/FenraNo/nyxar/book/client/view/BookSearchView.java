/*
 * An empty holder whose private constructor prevents any instance from being created.
 */
package com.FenraNo.nyxar.book.client.view;

public final class BookSearchView {

    private BookSearchView() {
    }
}

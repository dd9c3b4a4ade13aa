package com.rentalio.kitaboocloud.bookshelf;

import android.widget.EditText;

/**
 * Runs a bookshelf search for the text of the given search box.
 */
public interface SearchBookshelfListener {
	void searchBookshelf(EditText searchBox);
}

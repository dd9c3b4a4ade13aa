package com.rentalio.kitaboocloud;

import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;

/**
 * The bookshelf of the book-collection shelf type (BOOK_COLLECTION) on tablets: the bookshelf
 * screen.
 */
public class KitabooBookCollectionActivity extends BookShelfActivity {

	/** The adapter of one category's books in the collection shelf. */
	public abstract static class CategoryBookAdapter extends BaseAdapter {
	}
}

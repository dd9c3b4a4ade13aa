package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * The bookshelf of the enterprise shelf type (TAB_ENTERPRISE): the bookshelf screen, which also
 * hosts the inline book preview.
 */
public class KitabooCorporate extends BookShelfActivity {

	/** A book's download or delete finished in the preview: the shelf lists are loaded again. */
	public void updateUIAfterDownloadComplete(IBook book) {
		refreshBooklist();
	}
}

package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;

/**
 * The bookshelf of the mobile shelf type (MOBILE, and BOOK_COLLECTION on a phone): the bookshelf
 * screen.
 */
public class KitabooMobileActivity extends BookShelfActivity {
}

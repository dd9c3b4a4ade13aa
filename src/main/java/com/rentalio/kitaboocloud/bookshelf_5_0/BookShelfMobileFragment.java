package com.rentalio.kitaboocloud.bookshelf_5_0;

/**
 * The bookshelf page as phones show it: the tab page as it is.
 */
public class BookShelfMobileFragment extends BookShelfTabFragment {
}

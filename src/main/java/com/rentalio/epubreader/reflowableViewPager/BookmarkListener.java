package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives the bookmarks of the current page as JSON.
 */
public interface BookmarkListener {
    void onBookmarksLoaded(String value);
}

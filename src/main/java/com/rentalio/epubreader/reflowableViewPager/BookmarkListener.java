package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives a bookmark value as a single string.
 */
public interface BookmarkListener {
    void onBookmark(String value);
}

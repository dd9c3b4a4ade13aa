package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives a chapter's page, built for a web view, with the chapter's file name.
 */
public interface PageListener {
    void onPageLoaded(String first, String second);
}

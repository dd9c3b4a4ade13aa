package com.rentalio.epubreader.reflowableViewPager;

/**
 * Told when the reader taps a chapter's page.
 */
public interface PageTapListener {
    void onPageTapped();
}

package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives the highlights of a chapter as JSON and whether its page is to be refreshed.
 */
public interface HighlightListener2 {
    void onHighlightsLoaded(String text, boolean enabled);
}

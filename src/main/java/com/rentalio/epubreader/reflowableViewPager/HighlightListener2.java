package com.rentalio.epubreader.reflowableViewPager;

/**
 * Reports highlighted text and whether highlighting is enabled.
 */
public interface HighlightListener2 {
    void onHighlight(String text, boolean enabled);
}

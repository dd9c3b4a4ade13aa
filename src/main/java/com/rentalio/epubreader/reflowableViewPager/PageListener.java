package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives page information as a pair of strings.
 */
public interface PageListener {
    void onPage(String first, String second);
}

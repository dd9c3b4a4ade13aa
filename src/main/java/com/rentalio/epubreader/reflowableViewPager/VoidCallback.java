/*
 * Callback that takes no arguments and returns nothing.
 */
package com.rentalio.epubreader.reflowableViewPager;

public interface VoidCallback {
    void onCallback();
}

/*
 * Single no-argument callback for a page event; it carries no event data.
 */
package com.rentalio.epubreader.interfaces;

public interface PageEventListener {
    void onPageEvent();
}

/*
 * Declares two callbacks without arguments: onShow and onHide.
 */
package com.rentalio.bookreader.listener;

public interface ViewStateListener {
    void onShow();

    void onHide();
}

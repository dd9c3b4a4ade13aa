package com.rentalio.bookreader.listener;

/**
 * Receives lifecycle events for a book: start, stop, and refresh.
 */
public interface BookEventListener {
    void onStart();

    void onStop();

    void onRefresh();
}

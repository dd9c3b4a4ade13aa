package com.rentalio.bookreader.listener;

/**
 * Receives a book's lifecycle (start, stop) and the taps on its pages.
 */
public interface BookEventListener {
    void onStart();

    void onStop();

    /** A page was tapped. */
    void onPageTapped();

    /** The renderer around the pages was tapped. */
    void onRendererTapped();

    /** The selection on the pages is to be dropped (another page came). */
    void onClearSelection();
}

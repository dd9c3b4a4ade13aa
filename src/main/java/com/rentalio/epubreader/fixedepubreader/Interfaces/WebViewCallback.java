package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.epubreader.fixedepubreader.Views.BookOpenAsyncData;

/**
 * Told when a page's file has been read and made ready for its web view.
 */
public interface WebViewCallback {
    void onPageFileLoaded(BookOpenAsyncData data);
}

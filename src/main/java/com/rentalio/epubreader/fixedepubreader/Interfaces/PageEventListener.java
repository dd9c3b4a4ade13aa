package com.rentalio.epubreader.fixedepubreader.Interfaces;

import android.webkit.WebView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Events of the pages of a spread, passed from each page's web view to its spread and on to the
 * reader.
 */
public interface PageEventListener {
    void onPageTouched();

    void onPageReady(IPage page, WebView webView);

    void onPageLoaded(IPage page, WebView webView);

    void onPageMetricsUpdated(String bookID, float viewportWidth, float viewportHeight, float firstPageOffsetX,
                              float firstPageOffsetY, float secondPageOffsetX, float secondPageOffsetY);

    void highlightTapped(HighlightVO highlight);

    void onHighlightSelected(HighlightVO highlight, float x, float y, float width, float height);

    void highlightDrawCompleted(HighlightVO highlight);
}

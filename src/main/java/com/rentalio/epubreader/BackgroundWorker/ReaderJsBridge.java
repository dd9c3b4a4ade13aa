/*
 * Receives calls from JavaScript in a WebView, since each method is exposed to scripts through
 * JavascriptInterface. It forwards page counts, selections, highlights, note taps and rendering
 * events to a ReaderCallback. Scroll sizes go to the ScrollManager singleton instead, and the
 * two-argument getScrollWidth reads the page width back from it. That page width must therefore be
 * set before scripts report widths. Methods with empty bodies accept their script events and do
 * nothing.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.webkit.JavascriptInterface;

import reader.webview.bridge.ReaderCallback;

public class ReaderJsBridge {

    /**
     * Each forwarding method checks this for null, so script calls that arrive while it is null
     * are dropped without error.
     */
    private ReaderCallback callback;


    @JavascriptInterface
    public void getPage(int pageIndex, int totalPageCount, String pageContent) {
    }

    @JavascriptInterface
    public void getChapterPages(int chapterPageCount, int totalBookPages) {
        if (callback != null) {
            callback.onChapterPages(chapterPageCount, totalBookPages);
        }
    }

    @JavascriptInterface
    public void getScrollHeight(int totalScrollHeight) {
        // Scroll height is stored in the shared ScrollManager rather than sent to the callback, so
        // other code reads it from there.
        ScrollManager scrollManager = ScrollManager.getInstance();
        scrollManager.setScrollHeight(totalScrollHeight);
    }

    @JavascriptInterface
    public void noteTaped(String title, String pageNumber) {
        if (callback != null) {
            callback.onNoteTapped(title, pageNumber);
        }
    }

    @JavascriptInterface
    public void selectionText(String selectedText) {
        // Like the other methods, this and several below skip the callback while it is unset.
        if (callback != null) {
            callback.onSelectionText(selectedText);
        }
    }

    @JavascriptInterface
    public void loadPopup(String type, String url, String id) {
    }

    @JavascriptInterface
    public void glossaryBlob(String id, int top, int left) {
    }

    @JavascriptInterface
    public void highlightedTextForNote(String selectedText) {
        if (callback != null) {
            callback.onHighlightedTextForNote(selectedText);
        }
    }

    @JavascriptInterface
    public void selectionRect(float top, float left, float right, float bottom, float width, final float height) {
        if (callback != null) {
            // The script supplies only coordinates, so an empty string fills the callback's first
            // argument.
            callback.onSelectionRect("", top, left, right, bottom, width, height);
        }

    }

    @JavascriptInterface
    public void textHighlighted(final String message) {
        if (callback != null) {
            callback.onTextHighlighted(message);
        }
    }

    @JavascriptInterface
    public void selectionRange(final String selectionRange) {
        if (callback != null) {
            callback.onSelectionRange(selectionRange);
        }
    }

    @JavascriptInterface
    public void selectionRangeForNote(final String selectionRange,String selectionRect) {
        if (callback != null) {
            callback.onSelectionRangeForNote(selectionRange, selectionRect);
        }
    }

    @JavascriptInterface
    public void getScrollWidth(int totalScrollWidth) {
        // The one-argument form only records the width; the two-argument form below derives a page
        // count from the stored page width.
        ScrollManager scrollManager = ScrollManager.getInstance();
        scrollManager.setScrollWidth(totalScrollWidth);
    }

    @JavascriptInterface
    public void getScrollWidth(int index, int totalScrollWidth) {
        // converts the scroll width into a page count
        int pageCount = totalScrollWidth / ScrollManager.getInstance().getPageWidth();
        // Integer division drops any partial page: a width of 2500 over a page width of 1000 gives
        // 2.
        if (callback != null) {
            callback.onChapterPages(index, pageCount);
        }
    }


    @JavascriptInterface
    public void highlightTaped(final String selectionRange, final String text, final String selectionRect, final int top, final int left, final int width, final int height, final int chapterIndex, final int textSize) {
        if (callback != null) {
            // All nine script values pass through unchanged and in the same order.
            callback.onHighlightTapped(selectionRange, text, selectionRect, top, left, width, height, chapterIndex, textSize);
        }
    }

    @JavascriptInterface
    public void pageStartReached() {
    }

    @JavascriptInterface
    public void pageEndReached() {
    }

    @JavascriptInterface
    public void pageScrolling() {
    }

    @JavascriptInterface
    public void jsError(String error) {
    }

    @JavascriptInterface
    public void mathJaxRenderingComplete() {
        if (callback != null) {
            // Signals that script-side math rendering has finished, which the callback can use to
            // act on the final layout.
            callback.onMathJaxRenderingComplete();
        }
    }

    @JavascriptInterface
    public void noteloaded() {
        if (callback != null) {
            callback.onNotesLoaded();
        }
    }




}

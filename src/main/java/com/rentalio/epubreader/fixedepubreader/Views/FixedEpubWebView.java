/*
 * Shows one fixed-layout page in a web view with JavaScript and file access on, and links it both
 * ways with the page's script. Commands are built by JsCommandFactory and run through the
 * ReaderWebHelper made in the constructor. Answers arrive on the "FixedEpubPage" interface on a
 * web view thread and are posted to the main thread before they touch listeners or shared state.
 * During loading, onPageStarted reports the page as ready. onPageFinished shows the view, hides
 * the progress view, marks any active search again and reports the page as loaded. The listener
 * and the current page should be set before a page loads, because their callbacks read those
 * fields at that time.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.JsCommandFactory;
import com.rentalio.epubreader.ReaderWebHelper;
import com.rentalio.epubreader.WebViewHelperFactory;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.NoteEventListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageEventListener;
import com.rentalio.epubreader.state.NoteDragState;

/**
 * Web view of one page of a fixed-layout book. Commands go to the page's engine script
 * (engineInterface.js) through getEngine(); the script answers through the "FixedEpubPage"
 * interface, whose calls are passed on to the page's spread.
 */
public class FixedEpubWebView extends WebView {

    /**
     * Made once in the constructor. executeScript, resumeEngine and pauseEngine run their script
     * through the engine passed to them, not through this field.
     */
    private final ReaderWebHelper engine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PageEventListener listener;
    /**
     * Passed as-is to onPageReady and onPageLoaded, so listeners get null if setCurrentPageVO was
     * never called.
     */
    private PageInfo currentpageVO;
    private ProgressBar mProgressBar;
    private ScrollView progressScrollView;
    /**
     * Folio id given to new notes and used to look up tapped highlights. A call to
     * setCurrentFolioId overrides it until the next setCurrentPageVO.
     */
    private String currentFolioId;
    /**
     * Holds the highlight between drawHighlight and the script's highlightDrawn answer. Only one
     * is kept, so a second draw sent before the answer replaces the first.
     */
    private HighlightVO pendingHighlight;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public FixedEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        engine = WebViewHelperFactory.createExecutor(this);
        addJavascriptInterface(this, "FixedEpubPage");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A listener that is not yet set means the event is dropped, not queued.
                if (listener != null) {
                    listener.onPageReady(currentpageVO, view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setVisibility(View.VISIBLE);
                if (progressScrollView != null) {
                    progressScrollView.setVisibility(View.GONE);
                }
                // The search state lives in the NoteDragState singleton, so a page that loads
                // while a search is active gets its matches marked with no new request.
                if (NoteDragState.getInstance().isSearchActive()) {
                    searchInPage(NoteDragState.getInstance().getSearchQuery(), NoteDragState.getInstance().getSearchText());
                }
                if (listener != null) {
                    listener.onPageLoaded(currentpageVO, view);
                }
            }
        });
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public PageInfo getCurrentpageVO() {
        return currentpageVO;
    }

    public void setCurrentPageVO(PageInfo currentpageVO) {
        this.currentpageVO = currentpageVO;
        this.currentFolioId = currentpageVO != null ? currentpageVO.getFolioID() : null;
    }

    public void setCurrentFolioId(String currentFolioId) {
        this.currentFolioId = currentFolioId;
    }

    public void setmProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    public void setProgressScrollView(ScrollView progressScrollView) {
        this.progressScrollView = progressScrollView;
    }

    public ReaderWebHelper getEngine() {
        return engine;
    }

    public void executeScript(String script, ReaderWebHelper engine) {
        engine.execute(script);
    }

    public void resumeEngine(ReaderWebHelper engine) {
        // The web view is resumed before the script is told to resume. pauseEngine does the
        // reverse: it sends the script its pause call while the view is still running.
        onResume();
        engine.execute(JsCommandFactory.buildJsCall("resumePage"));
    }

    public void pauseEngine(ReaderWebHelper engine) {
        engine.execute(JsCommandFactory.buildJsCall("pausePage"));
        onPause();
    }

    /**
     * Marks the matches of the query on the page; index picks the match to bring forward, -1 none.
     */
    public void highlightSearchResult(String query, String pageText, int index) {
        // pageText is not sent to the script; only the query and the index are.
        engine.execute(JsCommandFactory.buildJsCall("highlightSearchText", query, index));
    }

    public void searchInPage(String query, String pageText) {
        highlightSearchResult(query, pageText, -1);
    }

    public void clearSearchHighlight() {
        engine.execute(JsCommandFactory.buildJsCall("clearSearchHighlight"));
    }

    /**
     * Draws a saved highlight at its text offsets; a new one (start below 0) is drawn over the
     * current selection and reported back through highlightDrawn.
     */
    public void drawHighlight(HighlightVO highlight) {
        // Stored before the command is sent, so highlightDrawn can find it when it answers.
        pendingHighlight = highlight;
        engine.execute(JsCommandFactory.buildJsCall("drawHighlight", highlight.getLocalID(),
                highlight.getStartWordId(), highlight.getEndWordId(), highlight.getColor()));
    }

    public void refreshHighlight(HighlightVO highlight) {
        // Removes the highlight by local id, then draws it again at the same offsets.
        // pendingHighlight is not set here, so a highlightDrawn answer for this redraw is ignored
        // unless a draw is already pending.
        removeHighlight(highlight);
        engine.execute(JsCommandFactory.buildJsCall("drawHighlight", highlight.getLocalID(),
                highlight.getStartWordId(), highlight.getEndWordId(), highlight.getColor()));
    }

    public void removeHighlight(HighlightVO highlight) {
        engine.execute(JsCommandFactory.buildJsCall("removeHighlight", highlight.getLocalID()));
    }

    /**
     * A new note for this page, to be placed where the reader touched.
     */
    public HighlightVO getHighlightObj() {
        // Only the folio id and, when a page is set, its chapter name are filled in.
        HighlightVO highlight = new HighlightVO();
        highlight.setFolioID(currentFolioId);
        if (currentpageVO != null) {
            highlight.setChapterName(currentpageVO.getChapterName());
        }
        return highlight;
    }

    @JavascriptInterface
    public void pageTapped() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPageTouched();
            }
        });
    }

    @JavascriptInterface
    public void textSelected(String text, float left, float top, float width, float height) {
        mainHandler.post(() -> {
            // The selection goes to the reader fragment kept in NoteDragState, not to the
            // listener. If no fragment is registered, the selection is dropped and highlight mode
            // stays unchanged.
            NoteEventListener reader = NoteDragState.getInstance().getReaderFragment();
            if (reader != null) {
                SDKManager.getInstance().setHighLightMode(true);
                // The third and fourth values are the right and bottom edges. For example, left
                // 10, top 20, width 100 and height 30 are sent as 10, 20, 110, 50, 10, 20.
                reader.onTextSelected(text, left, top, left + width, top + height, left, top);
            }
        });
    }

    @JavascriptInterface
    public void highlightDrawn(int start, int end, String text) {
        mainHandler.post(() -> {
            // An answer with no pending draw, or with no listener, is ignored. When there is no
            // listener, the pending highlight is also kept.
            if (pendingHighlight != null && listener != null) {
                HighlightVO highlight = pendingHighlight;
                // Cleared before the callback, so the callback can start a new draw.
                pendingHighlight = null;
                highlight.setStartWordId(start);
                highlight.setEndWordId(end);
                highlight.setHighlightedText(text);
                listener.highlightDrawCompleted(highlight);
            }
        });
    }

    @JavascriptInterface
    public void highlightTapped(String localId, float left, float top, float width, float height) {
        mainHandler.post(() -> {
            // The list is fetched again for the loop. A null list for this folio means a tap does
            // nothing.
            if (listener == null || SDKManager.getInstance().getAllHighlightVO(currentFolioId) == null) {
                return;
            }
            for (HighlightVO highlight : SDKManager.getInstance().getAllHighlightVO(currentFolioId)) {
                // The id arrives as a string and is compared with the text form of each local ID.
                // Every match gets both callbacks, with the bounds given as left, top, right and
                // bottom.
                if (String.valueOf(highlight.getLocalID()).equals(localId)) {
                    listener.highlightTapped(highlight);
                    listener.onHighlightSelected(highlight, left, top, left + width, top + height);
                }
            }
        });
    }
}

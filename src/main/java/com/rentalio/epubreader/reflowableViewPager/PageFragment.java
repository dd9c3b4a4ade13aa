package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.action.BookmarkNavigation;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.JsCommandFactory;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.WebViewHelperFactory;
import com.rentalio.epubreader.datamodel.PageInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One chapter of a reflowable book in the chapter pager. The chapter is loaded by ChapterLoadTask
 * into a ReflowableWebView; the page's engine script (engineInterface.js) lays it out in pages
 * (horizontal mode) or one long column (vertical mode) and answers through the "ReflowPage"
 * interface. Commands from the reader go to the script as calls built by JsCommandFactory.
 */
public class PageFragment extends Fragment implements PageListener, HighlightListener2,
        PageTapListener, RefreshListener {

    /**
     * A chapter shorter than this (in measured units) counts as sitting at its edge.
     */
    public static final float EDGE_THRESHOLD = 100f;

    private int position;
    private String baseUrl;
    private String pageKey;
    private long bookId;
    private ReflowableReaderFragment reader;
    private RelativeLayout pageLayout;
    private ReflowableWebView webView;
    private ReflowableWebViewPager webViewPager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageCount;
    private int currentPageIndex = 1;
    private float scrollOffset;
    private boolean active;
    private boolean loaded;
    private HighlightVO pendingHighlight;

    public static PageFragment newInstance(int position, String baseUrl, String spine, long bookId,
                                           ReflowableReaderFragment reader) {
        PageFragment fragment = new PageFragment();
        fragment.position = position;
        fragment.baseUrl = baseUrl;
        fragment.pageKey = spine;
        fragment.bookId = bookId;
        fragment.reader = reader;
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageLayout = (RelativeLayout) inflater.inflate(R.layout.reflow_page, container, false);
        webView = pageLayout.findViewById(R.id.reflowWebView);
        webViewPager = pageLayout.findViewById(R.id.webViewPager);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setEngine(WebViewHelperFactory.createExecutor(webView));
        webView.addJavascriptInterface(this, "ReflowPage");
        webView.setEpubPageEventListener(this);
        webView.setParentFragment(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                layoutChapter();
            }
        });
        webViewPager.setWebView(webView);
        return pageLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setup();
        boolean horizontal = SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");
        webViewPager.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        GlobalDataManager.getInstance().addRefreshListeners(this);
        new ChapterLoadTask(getContext(), this, SDKManager.getInstance().getCurrentBookISBN()).execute(pageKey);
    }

    @Override
    public void onDestroyView() {
        GlobalDataManager.getInstance().removeRefreshListeners(this);
        super.onDestroyView();
    }

    /**
     * While the chapter is read aloud, the passage being read (SDKManager's word id) is marked.
     */
    @Override
    public void refresh() {
        if (loaded && SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().getWordId().isEmpty()) {
            execute(JsCommandFactory.buildJsCall("markReadAloud", SDKManager.getInstance().getWordId(),
                    GlobalDataManager.getInstance().getCurrentAScolor()));
        }
    }

    /**
     * The chapter's page is ready: it is shown in the web view with its folder as base.
     */
    @Override
    public void onPageLoaded(String html, String pageName) {
        if (webView == null || !html.contains("BASE_PATH")) {
            return;
        }
        webView.setLoadedFileName(pageName);
        // the print screen shows the chapter as it was loaded
        SDKManager.getInstance().setLoadedFileMap(pageName, html);
        String[] parts = html.split("BASE_PATH");
        webView.loadDataWithBaseURL("file://" + parts[1], parts[0], "text/html", "UTF-8", null);
    }

    /**
     * Sends the chapter's layout to its script once the page has loaded.
     */
    private void layoutChapter() {
        loaded = true;
        boolean horizontal = SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");
        execute(JsCommandFactory.buildJsCall("initPage", horizontal, webView.getWidth(), webView.getHeight()));
        new HighlightListTask(false, getContext(), this).execute(String.valueOf(position));
        showSearchResult();
        reportLoaded();
    }

    /**
     * The reader screen takes the chapter shown as its loaded page.
     */
    private void reportLoaded() {
        if (reader != null && reader.playerListener != null && getPageInfo() != null && isCurrent()) {
            reader.playerListener.onPageLoadingCompleted(getPageInfo());
        }
    }

    private void execute(String script) {
        if (webView != null && webView.getEngine() != null) {
            webView.getEngine().execute(script);
        }
    }

    private PageInfo getPageInfo() {
        if (ReaderSession.getInstance().getPageInfoList() != null
                && ReaderSession.getInstance().getPageInfoList().size() > position) {
            return ReaderSession.getInstance().getPageInfoList().get(position);
        }
        return null;
    }

    /**
     * The script has laid the chapter out in count pages.
     */
    @JavascriptInterface
    public void onPagesReady(int count) {
        mainHandler.post(() -> {
            pageCount = count;
            if (webViewPager != null) {
                webViewPager.setPageCount(count);
            }
            reportPage();
        });
    }

    /**
     * The reader turned or scrolled to page (1-based); offset is the scroll position in the chapter.
     */
    @JavascriptInterface
    public void onPageShown(int page, float offset) {
        mainHandler.post(() -> {
            currentPageIndex = page;
            scrollOffset = offset;
            reportPage();
            if (reader != null && webView != null) {
                reader.onWebPageScroll(offset, pageKey);
            }
        });
    }

    /**
     * The first element shown on the page: the shown chapter's place, which a bookmark and the
     * reading position keep.
     */
    @JavascriptInterface
    public void onFirstCfi(String cfi) {
        mainHandler.post(() -> {
            if (reader != null) {
                reader.notifyFirstCfi(cfi);
            }
            if (reader != null && isCurrent() && getPageInfo() != null) {
                SDKManager.getInstance().setChapterID(position);
                SDKManager.getInstance().setCFIBookMarkPath(cfi);
                reader.notifyCfidReceived(new ArrayList<>(Collections.singletonList(cfi)), getPageInfo().getFolioID());
            }
        });
    }

    /**
     * Text selected in the chapter: the highlight popup offers its colours and note for a new
     * highlight of the text.
     */
    @JavascriptInterface
    public void textSelected(String text, float left, float top, float width, float height) {
        mainHandler.post(() -> {
            if (reader == null || reader.playerListener == null || getPageInfo() == null) {
                return;
            }
            HighlightVO highlight = new HighlightVO();
            highlight.setFolioID(getPageInfo().getFolioID());
            highlight.setChapterName(pageKey);
            highlight.setHighlightedText(text);
            highlight.setMode("N");
            highlight.setDateTime(Utils.getDateTime());
            SDKManager.getInstance().getHighlightView().setHighlightObj(highlight);
            reader.playerListener.onPageTextSelected(new Rect((int) left, (int) top, (int) (left + width), (int) (top + height)), text);
            float density = getResources().getDisplayMetrics().density;
            SDKManager.getInstance().getHighlightView().showPopup(pageLayout, (int) (left * density), (int) ((top + height) * density));
        });
    }

    /**
     * Draws the highlight: a new one (start below 0) over the selection, which the script reports
     * back through highlightDrawn.
     */
    public void drawHighlight(HighlightVO highlight) {
        pendingHighlight = highlight;
        execute(JsCommandFactory.buildJsCall("drawHighlight", highlight.getLocalID(),
                highlight.getStartWordId(), highlight.getEndWordId(), highlight.getColor()));
    }

    @JavascriptInterface
    public void highlightDrawn(int start, int end, String text) {
        mainHandler.post(() -> {
            if (pendingHighlight != null && reader != null && reader.playerListener != null) {
                HighlightVO highlight = pendingHighlight;
                pendingHighlight = null;
                highlight.setStartWordId(start);
                highlight.setEndWordId(end);
                highlight.setHighlightedText(text);
                reader.playerListener.onHighlightDrawComplete(highlight);
            }
        });
    }

    private void reportPage() {
        PageInfo page = getPageInfo();
        if (reader == null || page == null || !(active || isCurrent())) {
            return;
        }
        if (SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            reader.updateHorizontalPageCount(currentPageIndex, pageCount, page, false,
                    Utils.isDeviceTypeMobile(getContext()), portrait, currentPageIndex, pageCount, true);
        } else if (SDKManager.getInstance().getUpdatedPageHeightVert().containsKey(pageKey)) {
            // The reader places a page among the whole book's only once its measuring view has
            // measured the chapter.
            reader.updateVerticalPageCount(currentPageIndex, pageCount, page, false);
        }
    }

    private boolean isCurrent() {
        return ReflowableReaderFragment.getPager() != null && ReflowableReaderFragment.getPager().getCurrentItem() == position;
    }

    @Override
    public void onPageTapped() {
        GlobalDataManager.getInstance().pauseAudio(false);
    }

    @Override
    public void onHighlightsLoaded(String highlights, boolean refresh) {
        execute(JsCommandFactory.buildJsCall("drawHighlights", highlights));
    }

    public String getPageKey() {
        return pageKey;
    }

    public View getPageLayout() {
        return pageLayout;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    public void setChapterHref(String chapterHref) {
        this.pageKey = chapterHref;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void release() {
        release(this);
    }

    public void release(PageFragment fragment) {
        if (fragment.webView != null) {
            fragment.webView.stopLoading();
            fragment.webView.onPause();
        }
    }

    public void nextPage() {
        scrollToPage(currentPageIndex + 1);
    }

    public void previousPage() {
        scrollToPage(currentPageIndex - 1);
    }

    /**
     * Shows page (1-based) of the chapter.
     */
    public void scrollToPage(int page) {
        execute(JsCommandFactory.buildJsCall("goToPage", page));
    }

    public void scrollToOffset(float offset, float totalHeight) {
        execute(JsCommandFactory.buildJsCall("scrollToOffset", offset));
    }

    public void setViewOffset(int offset) {
        execute(JsCommandFactory.buildJsCall("scrollToOffset", offset));
    }

    public void prepareScroll() {
        if (webView != null) {
            webView.setup();
        }
    }

    /**
     * The pager went back from this chapter: it is shown from its end next time.
     */
    public void onPageLeft() {
        execute(JsCommandFactory.buildJsCall("goToPage", pageCount));
    }

    public void updateScrollState() {
        execute(JsCommandFactory.buildJsCall("reportPage"));
    }

    public void navigateToAnchor(String anchorId, String pageKey) {
        execute(JsCommandFactory.buildJsCall("scrollToAnchor", anchorId));
    }

    public void showAnchor(String anchorId, String pageKey) {
        navigateToAnchor(anchorId, pageKey);
    }

    /**
     * Marks the text searched last (GlobalDataManager's search text) in the chapter.
     */
    public void showSearchResult() {
        String query = GlobalDataManager.getInstance().getSearchText();
        if (loaded && query != null && !query.isEmpty()) {
            // the reader keeps the hit's place 1-based, the script takes it 0-based
            execute(JsCommandFactory.buildJsCall("highlightSearchText", query,
                    GlobalDataManager.getInstance().getCurrentElasticSearchPositionReflow() - 1));
        }
    }

    public void openBookmark(BookmarkNavigation bookmarkNavigation, boolean sameChapter) {
        String path = bookmarkNavigation.getTobtObj().getCFIBookMarkPath();
        if (path != null && !path.isEmpty()) {
            execute(JsCommandFactory.buildJsCall("goToCfi", path));
        }
    }

    public void setColorMode(String pageKey, String colorMode) {
        execute(JsCommandFactory.buildJsCall("changeMode", colorMode));
    }

    public void applyOption(String pageKey, String mode) {
        execute(JsCommandFactory.buildJsCall("changeFontFamily", mode));
    }

    public void applyFontSize(String pageKey, String fontSize, float offset) {
        execute(JsCommandFactory.buildJsCall("changeFont", fontSize));
    }

    public void setTextAlign(String pageKey, String alignValue, float offset) {
        execute(JsCommandFactory.buildJsCall("changeTextAlign", alignValue));
    }

    public void setPageMargin(String pageKey, String margin) {
        execute(JsCommandFactory.buildJsCall("setPageMargin", margin));
    }

    public void setLineSpacing(String pageKey, String space) {
        execute(JsCommandFactory.buildJsCall("setLineSpacing", space));
    }

    /**
     * Lays the chapter out again after its text changed size or spacing.
     */
    public void refreshLayout(String pageKey) {
        if (loaded) {
            boolean horizontal = SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");
            execute(JsCommandFactory.buildJsCall("initPage", horizontal, webView.getWidth(), webView.getHeight()));
            reportLoaded();
        }
    }

    public void refreshPage(String pageKey) {
        refreshLayout(pageKey);
    }

    /**
     * Prints the chapter: the print screen shows it with the watermark and hands it to the
     * printer.
     */
    public void printChapter(String watermarkText) {
        Intent intent = new Intent(getContext(), WebViewPrintActivity.class);
        intent.putExtra("path", pageKey);
        intent.putExtra("readerType", "reflowable");
        intent.putExtra("watermarktext", watermarkText);
        startActivity(intent);
    }

    /**
     * Clears what the last search marked.
     */
    public void printPage() {
        execute(JsCommandFactory.buildJsCall("clearSearchHighlight"));
    }
}

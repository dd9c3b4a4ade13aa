package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.AlignValueHolder;
import com.rentalio.commons.renderClient.action.BackgroundToggleHolder;
import com.rentalio.commons.renderClient.action.BackgroundToggleHolderAlt;
import com.rentalio.commons.renderClient.action.BookmarkListHolder;
import com.rentalio.commons.renderClient.action.BookmarkNavigation;
import com.rentalio.commons.renderClient.action.ColumnCountValue;
import com.rentalio.commons.renderClient.action.FolioBookmarkViewHolder;
import com.rentalio.commons.renderClient.action.FullscreenState;
import com.rentalio.commons.renderClient.action.HighlightActionHolder;
import com.rentalio.commons.renderClient.action.HighlightData;
import com.rentalio.commons.renderClient.action.HighlightTarget;
import com.rentalio.commons.renderClient.action.ItemCounter;
import com.rentalio.commons.renderClient.action.PageLineSpacingData;
import com.rentalio.commons.renderClient.action.PageMarginData;
import com.rentalio.commons.renderClient.action.PageNavigationData;
import com.rentalio.commons.renderClient.action.PageVisibleState;
import com.rentalio.commons.renderClient.action.PlayBookData;
import com.rentalio.commons.renderClient.action.PrintAction;
import com.rentalio.commons.renderClient.action.PrintChapterData;
import com.rentalio.commons.renderClient.action.ReaderModeData;
import com.rentalio.commons.renderClient.action.ReadingTimeLeftData;
import com.rentalio.commons.renderClient.action.RedoAction;
import com.rentalio.commons.renderClient.action.SearchHighlightData;
import com.rentalio.commons.renderClient.action.PageScrollSeekbarHolder;
import com.rentalio.commons.renderClient.action.ViewOffsetValue;
import com.rentalio.commons.renderClient.action.ZoomLockedState;
import com.rentalio.commons.renderClient.action.ZoomOutAction;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.IPageScrollSeekbarListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.pagescrollseekbar.PageScrollSeekbar;
import com.rentalio.epubreader.BackgroundWorker.BookContentRepository;
import com.rentalio.epubreader.BookOpenTask;
import com.rentalio.epubreader.JsCommandFactory;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.ReaderWebHelper;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.WebViewHelperFactory;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.datamodel.ReadingPosition;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerViewpager.ScrollOrientation;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Fragment that hosts the pager and the hidden measuring WebView, receives book-open, seek-bar,
 * page and chapter-load callbacks, and exposes two of its methods to page JavaScript under the
 * name "ReflowablePlayerView". The pager, adapter, seek bar and bookmark view are static, so their
 * values outlive a single instance and are replaced whenever bindViews, onLaunch or a rebuild sets
 * them again.
 */
public class ReflowableReaderFragment extends Fragment implements BookOpenTask.BookLaunchListener, SeekBar.OnSeekBarChangeListener, IPageScrollSeekbarListner, PageListener, ChapterListener {
    /**
     * Static so getPager can hand it out; it is reassigned from the layout each time bindViews
     * runs.
     */
    private static ReflowablePlayerViewpager pager;
    /**
     * Read by updateSeekBarProgress together with the "move_upward" trigger to pin progress to a
     * chapter's end; scrollToSeekPosition clears it at the start of a seek jump.
     */
    public static boolean seekScrolling;
    /**
     * Rebuilt from the same spine list on configuration changes, direction changes and chapter
     * jumps in openChapterAt; each rebuild gives the pager fresh page fragments.
     */
    private static ReflowPagerAdapter pagerAdapter;
    /**
     * Set only once by showBookmarkView and cleared in onDestroy, so later bookmark views are
     * ignored until the fragment is destroyed.
     */
    private static BookMarkView bookMarkViewHolder;
    /**
     * The seek bar taken from the host-supplied layout; its maximum is the total measured content
     * size, so one progress unit equals one measured CSS pixel.
     */
    private static AppCompatSeekBar pageSeekBar;
    /**
     * Offset inside the target chapter produced by a seek-bar drag; scrollToOffset sets it back to
     * -1 once the current page has been scrolled by it.
     */
    public static float seekOffset = -1.0F;
    /**
     * Either "seekBarScroll" (set by scrollToSeekPosition) or "webViewScroll" (set by
     * onWebPageScroll); updateSeekBarProgress adds seekOffset only in the first case.
     */
    public static String scrollSource = "";
    private static boolean pageFlipEnabled;
    private LinearLayout seekBarLayout;
    private ISliderChangeListner sliderListener;
    /**
     * Pager position recorded by onPageSelected; updateSeekBarProgress compares it with the first
     * and last chapter indexes.
     */
    private int currentChapterIndex;
    /**
     * Spine paths in reading order, built by BookLoadTask; index plus one is the chapter number
     * sent to the slider listener.
     */
    private ArrayList<String> spineList;
    private FetchBookLastVisitedFolioResponce lastVisited;
    /**
     * Set when saved ranges are restored before any chapter is current; the next onPageSelected
     * replays onWebPageScroll at offset 0 and clears it.
     */
    private boolean pendingWebScroll;
    /**
     * Remembers the adapter for which position 0 was already reported, so onPageScrolled calls
     * onPageSelected(0) only once per adapter instance.
     */
    private ReflowPagerAdapter firstPageSelectedIn;
    private ProgressBar loadingBar;
    private AsyncTask<String, Void, String> pageLoadTask;
    TextView pageDetailsText;
    private TextView readTimeText;
    private LinearLayout bottomBar;
    private boolean parseInProgress;
    private int startOrientation;
    boolean isPortrait;
    private boolean isHorizontal;
    boolean isMobileDevice;
    /**
     * When true, updatePageCountLabel skips its vertical virtual-page branch; set by both
     * page-count update methods.
     */
    private boolean isAlternatePage;
    private CompositeDisposable disposables;
    /**
     * Debounce handle for scheduleMeasure; a new request cancels the pending one before scheduling
     * again.
     */
    private DelayedTask delayedTask;
    /**
     * Delayed reparse started after a scroll-direction change; onDestroyView cancels it so it
     * cannot run after the view is torn down.
     */
    private DelayedTask chapterParseTask;
    private EventBus eventBus;
    private Context appContext;
    private ArrayList<ReadingPosition[]> pageCollections;
    private BookVO bookVO;
    TableOfContent toc;
    OnPlayerEventsListener playerListener;
    private ArrayList<PageInfo> chapterList;
    private ArrayList<ReadingPosition> pageList;
    PageInfo currentChapter;
    private int currentPageIndex;
    private PageNavigationData readerModeAction;
    private LinearLayout bookmarkContainer;
    private LinearLayout pageScrollLayout;
    /**
     * Hidden WebView used only for measuring; onDestroyView sets it to null, which is why every
     * deferred callback checks it before use.
     */
    WebView dummyWebView;
    /**
     * Runs JavaScript commands built by JsCommandFactory against the hidden WebView.
     */
    private ReaderWebHelper webViewHelper;
    private ScrollOrientation scrollDirection = ScrollOrientation.HORIZONTAL;
    /**
     * applyBookInfo opens the book only while this is true; onDestroy sets it back so a new
     * instance opens again.
     */
    private boolean firstLoad = true;
    /**
     * Stays 0 until the first spine's parsed content arrives; onChapterLoaded raises it to 1 so
     * the measuring chain is started only once.
     */
    private int parsedCount = 0;
    /**
     * Index into the spine list of the spine being measured; it keys each new range entry and is
     * advanced by parseNextSpine.
     */
    private int serialSpineCount = 0;
    /**
     * End of the last spine's range, or the running sum in ScrollHeightBridge; it is the seek bar
     * maximum and the denominator of every percentage.
     */
    private float totalScrollHeight = 0.0f;
    /**
     * Running sum used by calculateSpineSize to chain ranges so each spine starts where the
     * previous one ended.
     */
    private float accumulatedHeight = 0f;
    /**
     * Vertical ranges by spine path; most readers treat it as usable only when its size equals the
     * spine count.
     */
    private LinkedHashMap<String, PageHeightRange> pageHeights = null;
    /**
     * Horizontal counterpart of pageHeights, holding chained scroll widths instead of heights.
     */
    private LinkedHashMap<String, PageHeightRange> pageHoriZontalHeights = null;
    /**
     * Spine path to chapter title, filled by BookLoadTask and used for slider labels.
     */
    private Map<String, String> chapterTitleMap = null;
    private TextView pageScrollPercentText = null;
    /**
     * True once a complete saved range map exists, which makes bindPageScrollSeekBar size the bar
     * instead of setting its maximum to 0.
     */
    private boolean usePageScrollBar = false;
    /**
     * Chapter-level page numbers kept as strings; "" means unknown and horizontal counting
     * replaces it with "0".
     */
    String totalPages = "";
    String currentPage = "";
    /**
     * Book-level page numbers derived from the range maps and the viewport size.
     */
    private String totalVirtualPages = "";
    private String currentVirtualPage = "";
    /**
     * Set by updateSeekBarRange; until then vertical counts omit the book-level part and report 0
     * of 0 to the listener.
     */
    private boolean pageCountReady = false;
    /**
     * window.innerWidth of the hidden WebView, fetched lazily; it is the page width used for
     * horizontal page counts.
     */
    int innerWidth = 0;
    /**
     * Last scrollWidth read from the hidden WebView, used to derive the chapter page total when
     * that total is still "0".
     */
    String scrollWidthText = "";
    /**
     * Full spine path of the most recent navigation target, updated by indexOfSpinePath when a
     * spine matches.
     */
    private String currentSpine = "";

    /**
     * Callable from page JavaScript. Stores its argument as the scroll X value, then after a 300
     * ms delay reads the hidden view's document scroll width and, for a numeric result, records it
     * in the horizontal size map under the view's tag (the spine path) and chains it into the
     * ranges through calculateSpineSize.
     */
    @JavascriptInterface
    public void loadNextChapter(String pageHeight) {
        Log.i("pageHeightDev", "pageHeight" + pageHeight);
        SDKManager.getInstance().setScrollX(pageHeight);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (dummyWebView != null) {
                    dummyWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been released by onDestroyView during the delay.
                            if (dummyWebView == null) {
                                return;
                            }
                            dummyWebView.evaluateJavascript("document.documentElement.scrollWidth", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Log.i("pageHeightDev1", "pageHeight" + value);
                                    // evaluateJavascript hands back the JSON encoding of the
                                    // result, so an undefined value arrives as the text "null" and
                                    // must be rejected before parsing.
                                    if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")) {
                                        // The tag was set to the spine path when the spine was
                                        // loaded, so the width is filed under that spine.
                                        SDKManager.getInstance().getUpdatedPageHeightHoriZontal().put(dummyWebView.getTag().toString(), Float.parseFloat(value));
                                        if (getContext() != null) {
                                            calculateSpineSize(Float.parseFloat(value), dummyWebView);
                                        }
                                    }
                                }
                            });
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Shows a loading label until the virtual counts are computed again for the new
        // orientation.
        if (SDKManager.getInstance().isVirtualPageCountEnable()) {
            pageDetailsText.setText(getString(R.string.loading));
            pageDetailsText.setTextColor(Color.parseColor("#666666"));
        }

        // Read-time text and bottom-bar colour are reset; the next page-count update applies the
        // stored colour mode again.
        readTimeText.setVisibility(View.INVISIBLE);
        bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));

        GlobalDataManager.getInstance().setStartOrientation(true);
        SDKManager.getInstance().setOnTobitemclick(false);
        SDKManager.getInstance().setmIsReaderModeChanged(false);
        pager.setDirection(scrollDirection);
        // Rebuilds the adapter over the same spines so every page is laid out for the new
        // configuration; without a table of contents the existing static adapter is reattached as
        // is.
        if (toc != null) {
            pagerAdapter = new ReflowPagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
        }
        pager.setAdapter(pagerAdapter);
        // Returns to the chapter that was showing before the change.
        pager.setCurrentItem(currentPageIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
        this.startOrientation = appContext.getResources().getConfiguration().orientation;
        isPortrait = this.startOrientation == Configuration.ORIENTATION_PORTRAIT;

        // The host context must implement OnPlayerEventsListener; any other context makes this
        // cast throw.
        setPlayerListener((OnPlayerEventsListener) context);
        isMobileDevice = Utils.isDeviceTypeMobile(appContext);

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before the view exists; bus events are delivered on the main thread, and
        // handlers that touch views rely on onViewCreated having bound them.
        disposables = new CompositeDisposable();
        eventBus = EventBus.getInstance();
        subscribeToBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reflow_player_view, container, false);
    }

    @Override
    public void onDestroy() {
        // Hidden-view state is released only while the vertical page-scroll feature is on.
        if (SDKManager.getInstance().isPageScrollFeatureOn() && dummyWebView != null) {
            pageHeights = null;
            chapterTitleMap = null;
            serialSpineCount = 0;
            dummyWebView.removeAllViews();
            dummyWebView.destroy();
        }
        if (pagerAdapter != null && pager != null) {
            // Releases resources held by the page currently shown.
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            if (fragmentTemp != null) {
                fragmentTemp.release();
            }
        }

        firstLoad = true;
        // Disposing the subscriptions stops further bus events from reaching this instance.
        disposables.clear();
        SDKManager.getInstance().setCustomHighlightView(null);
        SDKManager.getInstance().setmIsReaderModeChanged(false);
        ReaderSession.getInstance().clear();
        bookMarkViewHolder = null;
        // Assumes bindViews has run; the static bookmark view is dropped first so the next
        // instance adds its own.
        bookmarkContainer.removeAllViews();
        if (pageLoadTask != null) {
            pageLoadTask.cancel(true);
            pageLoadTask = null;
        }
        runGarbageCollection();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending reparse so parseAllChapters does not start after the view is gone.
        if (chapterParseTask != null) {
            chapterParseTask.cancel();
        }
        // Every deferred measuring callback checks for null, so this stops the chain quietly.
        dummyWebView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callable from page JavaScript. On the main looper it works out whether the current chapter
     * is a cover or title document, pushes the stored font size into the hidden view, records it
     * as the current size and, in horizontal mode, initialises horizontal layout with orientation,
     * device type, cover flag, page margin and the two-page-line setting.
     */
    @JavascriptInterface
    public void onDocLoaded() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                    isHorizontal = true;
                }

                boolean isCoverDocument = false;
                // A chapter counts as cover-like when its href contains "cover.xhtml",
                // "cover.html" or "title.html"; the index check avoids reading past the chapter
                // list.
                if (toc.getChapterList().size() > pager.getCurrentItem() && pager.getCurrentItem() != -1
                        && (toc.getChapterList().get(pager.getCurrentItem()).getHref().contains("cover.xhtml")
                        || toc.getChapterList().get(pager.getCurrentItem()).getHref().contains("cover.html")
                        || toc.getChapterList().get(pager.getCurrentItem()).getHref().contains("title.html"))) {
                    isCoverDocument = true;
                }
                String fontSize;
                // Preference keys here combine the user ID, the book ID and a suffix; the same key
                // shape is rebuilt throughout the file for font size, margin, colour mode and
                // scroll mode.
                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_font_size";
                fontSize = Utils.getSharedPreferenceStringValue(appContext,
                        "setting_panel_pref", fontFamily,
                        "textSizeOne");

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        webViewHelper.execute(JsCommandFactory.buildJsCall("setFontSizeonDummyWebview", fontSize));
                    }
                });
                SDKManager.getInstance().setCurrentFontSize(fontSize);
                String pageMarginKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_page_margin";
                // "25" is used only when there is no context; otherwise the stored margin,
                // defaulting to "0", is read. Integer.parseInt below needs a numeric margin.
                String pageMargin = "25";
                if (appContext != null) {
                    pageMargin = Utils.getSharedPreferenceStringValue(appContext, "setting_panel_pref", pageMarginKey, "0");
                }
                if (scrollDirection.equals(ScrollOrientation.HORIZONTAL) && webViewHelper != null) {
                    boolean finalIsCoverDocument = isCoverDocument;
                    String finalPageMargin = pageMargin;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            webViewHelper.execute(JsCommandFactory.buildJsCall("initHorizontalDirectionUpdate", isPortrait, isMobileDevice, false, finalIsCoverDocument
                                    , Integer.parseInt(finalPageMargin), null, SDKManager.getInstance().isTwoPageLineEnabled()));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Seek bar callback. Once ranges exist for every spine it updates the percentage label and,
     * depending on the touch-motion value kept by the SDK manager, either jumps the reader to the
     * dragged position or only reports which chapter the thumb is over. Before that it shows a
     * loading label and holds the bar at 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Ranges must cover every spine before progress can be mapped to chapters.
        if (pageHeights != null && toc != null && pageHeights.size() == toc.getSpines().size()) {
            pageScrollPercentText.setTextSize(12);
            pageSeekBar.setMax((int) totalScrollHeight);
            seekBar.getThumb().mutate().setAlpha(0xFF);
            if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
                // With motion value 2 the progress is read one unit lower before use.
                progress = progress - 1;
            }
            if (pageScrollPercentText != null && totalScrollHeight > 0) {

                // Integer percent of the total; e.g. progress 4500 with a total of 9000 gives 50.
                int percentage = (int) (progress * 100 / totalScrollHeight);
                // With motion value 2, 98 percent and above is shown as 100.
                if (SDKManager.getInstance().getSeekbarTouchMotion() == 2 && percentage >= 98)
                    percentage = 100;
                if (percentage <= 100) {
                    pageScrollPercentText.setText(percentage + "%");
                }

                if (playerListener != null)
                    playerListener.onPageScrollPercentage(percentage);
            }

            // Motion value 3 skips both actions; each handled branch sets 3 at the end, so one
            // touch triggers at most one jump or chapter report.
            if (SDKManager.getInstance().getSeekbarTouchMotion() != 3 && progress >= 0 && progress <= (int) (totalScrollHeight)) {

                // Motion value 1 performs the jump; 3 is set first so the progress change caused
                // by the jump does not jump again.
                if (SDKManager.getInstance().getSeekbarTouchMotion() == 1 && pageHeights != null && pageHeights.size() > 0 && totalScrollHeight != 0.0f) {
                    SDKManager.getInstance().setSeekbarTouchMotion(3);
                    scrollToSeekPosition(progress);
                } else if (SDKManager.getInstance().getSeekbarTouchMotion() == 2 && pageHeights != null && pageHeights.size() > 0 && totalScrollHeight != 0.0f) {
                    // Ranges are in spine order, so the first entry whose end is at or past the
                    // progress holds it; e.g. ranges [0,3000] and [3000,7000] with progress 5000
                    // pick the second. A null range leaves the callback early without resetting
                    // the motion value.
                    for (Map.Entry<String, PageHeightRange> item : pageHeights.entrySet()) {
                        PageHeightRange heightRange = item.getValue();
                        if (heightRange == null) {
                            return;
                        }
                        if (progress <= heightRange.getEnd()) {
                            notifySliderChapter(item.getKey());
                            break;
                        }
                    }
                }
                // Marks the touch as handled.
                SDKManager.getInstance().setSeekbarTouchMotion(3);
            }

        }
        else{
            // Incomplete ranges: shows a smaller loading label and pins the thumb to 0.
            pageScrollPercentText.setTextSize(8.0F);
            pageScrollPercentText.setText(getString(R.string.loading));
            seekBar.setProgress(0);
            SDKManager.getInstance().setSeekbarTouchMotion(3);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Every bus event goes to handleReaderAction; errors and completion are ignored, so a failing
     * upstream silently ends event delivery.
     */
    public DisposableObserver<Object> createBusObserver() {
        return new DisposableObserver<Object>() {

            @Override
            public void onNext(Object action) {
                handleReaderAction(action);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setPlayerListener(OnPlayerEventsListener mPlayerListener) {
        this.playerListener = mPlayerListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null && pager != null) {
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            if (fragmentTemp != null) {
                fragmentTemp.resume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Binds views, tells the host the reader is attached and takes the last-visited record used
     * later by onLaunch to choose the start chapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.startOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }
        bindViews(view);
        // playerListener was set in onAttach, which runs before this.
        playerListener.onReaderAttached();
        lastVisited = GlobalDataManager.getInstance().getLastVisitedPageVO();

    }


    /**
     * The host layout holds the seek bar as child 0 and the percentage label as child 1. The
     * layout is moved into this fragment's scroll container only when no seek bar is bound yet or
     * the container is empty; visibility then depends on direction and on whether a range is
     * known.
     */
    private void bindPageScrollSeekBar(View view) {

        Log.i("setPageScroll", "setPageScroll" + view);
        if (pageSeekBar == null || pageScrollLayout.getChildCount() == 0) {
            seekBarLayout = (LinearLayout) view;

            if (seekBarLayout.getChildCount() >= 1) {
                // Starts small with a loading label; the position is replayed half a second later
                // if every spine already has a range.
                pageScrollPercentText = (TextView) seekBarLayout.getChildAt(1);
                pageScrollPercentText.setTextSize(8.0F);
                if (currentChapter != null)
                    if (pageHeights != null && toc != null && pageHeights.size() == toc.getSpines().size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onWebPageScroll(0f, currentChapter.getChapterName());
                            }
                        }, 500);

                    } else
                        pageScrollPercentText.setText(getString(R.string.loading));
            }

            // Only a layout whose first child is the expected seek bar type is adopted.
            if (seekBarLayout.getChildAt(0) instanceof AppCompatSeekBar) {
                AppCompatSeekBar seekBar = (AppCompatSeekBar) seekBarLayout.getChildAt(0);
                if (seekBar != null) {
                    seekBar.setThumb(appContext.getResources().getDrawable(R.drawable.scrollbar_thumb));
                }

                // The host's view is moved into this fragment's container and kept hidden until a
                // range is known.
                if (pageScrollLayout != null) {
                    pageScrollLayout.removeAllViews();
                    pageScrollLayout.addView(view);
                }

                pageScrollLayout.setVisibility(View.GONE);
                pageSeekBar = seekBar;
                seekBar.setOnSeekBarChangeListener(this);
                // With saved ranges the bar is sized from them; otherwise maximum 0 marks it as
                // not ready.
                if (usePageScrollBar) {
                    updateSeekBarRange();
                } else
                    pageSeekBar.setMax(0);
                if (totalScrollHeight != 0.0f && currentChapter != null)
                    updateSeekBarProgress(currentChapter.getChapterName(), "");

            }
        }

        // In vertical mode the bar appears only once it has a non-zero maximum.
        if (scrollDirection.equals(ScrollOrientation.VERTICAL)) {
            if (pageSeekBar != null && pageSeekBar.getMax() != 0 && pageSeekBar.getMax() != 0) {

                pageScrollLayout.setVisibility(View.VISIBLE);

            } else {
                // The partial ranges are saved under the current font key before restoring, so the
                // restore can pick up whatever has been measured.
                if (pageHeights != null) {
                    String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                            + "_font_size";
                    String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                            "setting_panel_pref", fontFamily,
                            "textSizeOne");
                    Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, pageHeights);
                }
                restoreSavedPages();

                // Checks again after two seconds, since the restore may have sized the bar in the
                // meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageSeekBar != null && pageSeekBar.getMax() != 0 && pageSeekBar.getMax() != 0)
                            pageScrollLayout.setVisibility(View.VISIBLE);
                    }
                }, 2000);

            }
        } else if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
            pageScrollLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up a chapter by title, ignoring case and skipping blank titles, and returns its href;
     * returns "" when nothing matches or there is no table of contents.
     */
    private String findChapterSpine(String spineHref) {
        if (toc != null && toc.getChapterList() != null && toc.getChapterList().size() > 0)
            for (TableOfContent.Chapter chap : toc.getChapterList()) {
                if (chap.getTitle() != null && !chap.getTitle().replace("\n", "").isEmpty())
                    if (chap.getTitle().equalsIgnoreCase(spineHref)) {
                        return chap.getHref();
                    }
            }
        return "";
    }

    /**
     * Returns the TOC title for an href, ignoring case. The SDK manager's TOC map is consulted
     * only when the table of contents has no chapters; with no match the result is "".
     */
    private String getChapterTitleByHref(String href) {
        if (toc != null && toc.getChapterList() != null && toc.getChapterList().size() > 0) {
            for (TableOfContent.Chapter chap : toc.getChapterList()) {
                if (chap.getHref().equalsIgnoreCase(href)) {
                    return chap.getTitle();
                }
            }
        } else if (SDKManager.getInstance().getMaptocdata() != null
                && SDKManager.getInstance().getMaptocdata().get(href) != null) {
            return SDKManager.getInstance().getMaptocdata().get(href).getTitle();
        }
        return "";
    }

    /**
     * Sends the slider listener a title and a chapter number for a spine path. The number is the
     * spine's list index plus one, or 0 for an unknown or null path; e.g. the third spine gives
     * "3". Nothing is sent before BookLoadTask has built the title map.
     */
    private void notifySliderChapter(String chapterPath) {
        String currentChapterTitle = "";
        int currentChapterPageNoInt = 0;
        if (chapterTitleMap != null) {
            if (spineList != null)
                currentChapterPageNoInt = spineList.indexOf(chapterPath) + 1;
            // The ".xhtml" suffix is stripped from either the title or, lacking one, the path
            // itself.
            String currentChapterTitleTemp = chapterTitleMap.get(chapterPath);
            if (currentChapterTitleTemp != null && !currentChapterTitleTemp.isEmpty())
                currentChapterTitle = currentChapterTitleTemp.replace(".xhtml", "");
            else if (chapterPath != null)
                currentChapterTitle = chapterPath.replace(".xhtml", "");
            String currentChapterPageNoStr = "" + currentChapterPageNoInt;
            if (sliderListener != null)
                sliderListener.pageScrollSeekBarProgresChanged(currentChapterTitle, currentChapterPageNoStr, SDKManager.getInstance().getSeekbarTouchMotion());
        }
    }

    /**
     * Chooses what to measure and when: horizontal reads the document scroll width after 50 ms,
     * vertical reads the body scroll height after 1500 ms.
     */
    protected void scheduleScrollMeasure(WebView dummyWebView) {
        isHorizontal = !scrollDirection.equals(ScrollOrientation.VERTICAL);
        int delay = 50;
        String jsCall = "document.documentElement.scrollWidth";
        if (isHorizontal) {
            delay = 50;
            jsCall = "document.documentElement.scrollWidth";
        } else {
            jsCall = "document.body.scrollHeight";
            delay = 1500;
        }
        String finalJsCall = jsCall;
        // The lambda captures the final copy of the script and the view passed in.
        dummyWebView.postDelayed(() -> measureWebViewHeight(dummyWebView, finalJsCall), delay);
    }

    private void delayScrollMeasure(WebView dummyWebView) {

        scheduleScrollMeasure(dummyWebView);
    }

    /**
     * Debounced measuring: each call cancels the one still waiting, so a burst of calls leads to a
     * single measurement 100 ms after the last.
     */
    protected void scheduleMeasure(WebView webView) {
        if (delayedTask != null) {
            delayedTask.cancel();
        }

        delayedTask = new DelayedTask(() -> delayScrollMeasure(webView), 100);
    }

    /**
     * Finds every view, configures the hidden WebView and reads the stored scroll direction; must
     * run before any code that uses the pager, labels or hidden view.
     */
    private void bindViews(View view) {
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);

        pageDetailsText = (TextView) view.findViewById(R.id.pageDetails);
        if (SDKManager.getInstance().isVirtualPageCountEnable())
            pageDetailsText.setVisibility(View.VISIBLE);
        else
            pageDetailsText.setVisibility(View.GONE);
        readTimeText = (TextView) view.findViewById(R.id.pageReadTimeDetails);
        bottomBar = (LinearLayout) view.findViewById(R.id.readerDetailBottomBar);

        // Tints the loading spinner grey.
        loadingBar.getIndeterminateDrawable().setColorFilter(appContext.getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);
        loadingBar.setVisibility(View.VISIBLE);
        pager = (ReflowablePlayerViewpager) view.findViewById(R.id.directional_pager);

        // Adds a 50 dp top and bottom margin around the pager, converted to pixels for this
        // display.
        if (SDKManager.getInstance().isReflowBookmarkTopMarginRequied()) {
            int dpAsInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            if (pager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
                marginParams.setMargins(0, dpAsInt, 0, dpAsInt);
                pager.requestLayout();
            }
        }
        bookmarkContainer = (LinearLayout) view.findViewById(R.id.bookmarkviewlayout);

        pageScrollLayout = (LinearLayout) view.findViewById(R.id.ll_page_scroll_seekbar);
        // Caching is off so every load reflects the current content and font size, which the
        // measurements depend on.
        dummyWebView = (WebView) view.findViewById(R.id.dummy_web_view);
        dummyWebView.getSettings().setDomStorageEnabled(true);
        dummyWebView.getSettings().setLoadsImagesAutomatically(true);
        dummyWebView.setWebChromeClient(new WebChromeClient());
        dummyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ScrollHeightBridge scrollHeightBridge = new ScrollHeightBridge();
        // Page JavaScript reaches ScrollHeightBridge.resize as "AndroidFunction" and this
        // fragment's annotated methods as "ReflowablePlayerView".
        dummyWebView.addJavascriptInterface(scrollHeightBridge, "AndroidFunction");
        dummyWebView.addJavascriptInterface(this, "ReflowablePlayerView");

        dummyWebView.setWebViewClient(new ReaderWebViewClient());
        dummyWebView.getSettings().setJavaScriptEnabled(true);
        // The helper created here is the one used by onDocLoaded and resizeAfterLoad.
        webViewHelper = WebViewHelperFactory.createExecutor(dummyWebView);

        if (SDKManager.getInstance().isBookmarkEnable()) {
            bookmarkContainer.setVisibility(View.VISIBLE);
        } else {
            bookmarkContainer.setVisibility(View.GONE);
        }
        // Direction is stored per user and book and defaults to vertical; horizontal mode turns
        // the page-scroll feature off.
        String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_scroll_mode_H_V";
        String SCROLL_STATE = Utils.getSharedPreferenceStringValue(appContext,
                "setting_panel_pref", scrollModeKey,
                "VERTICAL");
        if (SCROLL_STATE.equalsIgnoreCase("HORIZONTAL")) {
            scrollDirection = ScrollOrientation.HORIZONTAL;
            SDKManager.getInstance().setPageScrollFeatureOn(false);
            isHorizontal = true;

        } else {
            scrollDirection = ScrollOrientation.VERTICAL;
            SDKManager.getInstance().setPageScrollFeatureOn(true);
        }
        // Publishes the chosen direction to the SDK manager for other components.
        SDKManager.getInstance().setReflowableEpubDirection(scrollDirection.toString());
    }

    public static BookMarkView getBookMarkView() {
        return bookMarkViewHolder;
    }

    public static ReflowablePlayerViewpager getPager() {
        return pager;
    }

    /**
     * Returns the index of the spine matching the path, ignoring case; 0 is returned both for the
     * first spine and when nothing matches.
     */
    private int findSpineIndex(String currSpinePath) {
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            for (int i = 0; i < toc.getSpines().size(); i++) {
                if (toc.getSpines().get(i).equalsIgnoreCase(toc.getSpines().get(i)) && toc.getSpines().get(i).equalsIgnoreCase(currSpinePath)) {
                    return i;
                }
            }

        }
        return 0;
    }

    /**
     * Colours the bottom bar and labels: "sepia", then "night" or "nightMode", matched ignoring
     * case; every other value gives the day scheme.
     */
    private void applyDayNightColors(String colorMode) {
        if (colorMode.equalsIgnoreCase("sepia")) {
            bottomBar.setBackgroundColor(Color.parseColor("#FAF3E8"));
            pageDetailsText.setTextColor(Color.parseColor("#666666"));
            readTimeText.setTextColor(Color.parseColor("#666666"));
        } else if (colorMode.equalsIgnoreCase("night") || colorMode.equalsIgnoreCase("nightMode")) {
            bottomBar.setBackgroundColor(Color.parseColor("#222222"));
            pageDetailsText.setTextColor(Color.parseColor("#e6e6e6"));
            readTimeText.setTextColor(Color.parseColor("#e6e6e6"));

        } else {
            bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
            pageDetailsText.setTextColor(Color.parseColor("#666666"));
            readTimeText.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Records the hidden view's current document size for its tagged spine and, when the raw sizes
     * for every spine are known, rebuilds and saves the chained ranges. Also reads the viewport
     * height and, regardless of outcome, tells the current page to update its scroll state.
     */
    private void measureWebViewHeight(WebView webView, String jsCall) {

        if (webView != null) {
            // The viewport height is the page unit for vertical virtual pages.
            webView.post(() -> readWindowInnerHeight(webView));
            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            String fontSize = "";
            if (getContext() != null)
                fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne");

            // Replaced right away by the direction-specific lookup; horizontal ranges use the key
            // with the "Hrmode;" suffix.
            LinkedHashMap<String, PageHeightRange> tempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
            if (isHorizontal) {
                tempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");
            } else {
                tempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
            }

            // Measuring is skipped unless a complete saved map exists for the current font and
            // direction.
            if (tempPageHeights != null && toc != null && tempPageHeights.size() == toc.getSpines().size()) {
                webView.evaluateJavascript(jsCall, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String webViewContentHeightHorizontal) {
                        // Rejects the JSON "null" result before parsing.
                        if (webViewContentHeightHorizontal != null && !webViewContentHeightHorizontal.isEmpty() && !webViewContentHeightHorizontal.equalsIgnoreCase("null")) {

                            float webViewContentHeight = 0.0f;
                            if (webViewContentHeightHorizontal != null && !webViewContentHeightHorizontal.isEmpty()) {
                                webViewContentHeight = Float.parseFloat(webViewContentHeightHorizontal);
                            }

                            LinkedHashMap<String, Float> pageHeightTemp = new LinkedHashMap<>();
                            float prevHeight = 0.0f;
                            // Raw per-spine sizes live in separate vertical and horizontal maps on
                            // the SDK manager.
                            if (isHorizontal) {
                                pageHeightTemp = SDKManager.getInstance().getUpdatedPageHeightHoriZontal();

                                if (pageHeightTemp == null) {
                                    SDKManager.getInstance().getUpdatedPageHeightHoriZontal().put(webView.getTag().toString(), webViewContentHeight);
                                }
                            } else {
                                pageHeightTemp = SDKManager.getInstance().getUpdatedPageHeightVert();
                                if (pageHeightTemp == null) {
                                    SDKManager.getInstance().getUpdatedPageHeightVert().put(webView.getTag().toString(), webViewContentHeight);
                                }
                            }

                            // 0 when this spine has not been recorded yet.
                            prevHeight = (pageHeightTemp != null && pageHeightTemp.get(webView.getTag().toString()) != null) ? pageHeightTemp.get(webView.getTag().toString()).floatValue() : 0.0f;

                            // A changed size is stored and, if both maps hold an entry for every
                            // spine, the ranges are rebuilt; e.g. a stored 2400 that now measures
                            // 2600 shifts every later spine's start by 200.
                            if (pageHeightTemp != null && webViewContentHeight > 0 && webViewContentHeight != prevHeight) {
                                pageHeightTemp.put(webView.getTag().toString(), webViewContentHeight);
                                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                                        + "_font_size";
                                String fontSize = "";
                                if (getContext() != null)
                                    fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                                            "setting_panel_pref", fontFamily,
                                            "textSizeOne");

                                if (pageHeights != null && toc != null && pageHeights.size() == toc.getSpines().size() && pageHeightTemp.size() == toc.getSpines().size() && !isHorizontal) {
                                    if (appContext != null)
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, buildPageOffsets(pageHeights));

                                    if (bookVO != null) {
                                        // Reloads from preferences so the field matches the saved
                                        // copy.
                                        pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
                                    }

                                } else if (pageHoriZontalHeights != null && toc != null && pageHoriZontalHeights.size() == toc.getSpines().size() && pageHeightTemp.size() == toc.getSpines().size() && isHorizontal) {
                                    if (appContext != null)
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", buildPageOffsets(pageHoriZontalHeights));

                                    if (bookVO != null) {
                                        pageHoriZontalHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");
                                    }
                                }

                            } else if (pageHeightTemp != null && webViewContentHeight > 0 && webViewContentHeight == prevHeight && pageHeightTemp.size() == toc.getSpines().size()) {
                                // Same rebuild when the size is unchanged but the raw map is
                                // complete.
                                pageHeightTemp.put(webView.getTag().toString(), webViewContentHeight);
                                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                                        + "_font_size";
                                String fontSize = "";
                                if (getContext() != null)
                                    fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                                            "setting_panel_pref", fontFamily,
                                            "textSizeOne");

                                if (pageHeights != null && toc != null && pageHeights.size() == toc.getSpines().size() && !isHorizontal) {
                                    if (appContext != null)
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, buildPageOffsets(pageHeights));

                                    if (bookVO != null) {
                                        pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
                                    }

                                } else if (pageHoriZontalHeights != null && toc != null && pageHoriZontalHeights.size() == toc.getSpines().size() && isHorizontal) {
                                    if (appContext != null)
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", buildPageOffsets(pageHoriZontalHeights));

                                    if (bookVO != null) {
                                        pageHoriZontalHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");
                                    }
                                }

                            }
                        }
                    }
                });
            }
        }

        // Runs whether or not a measurement was taken.
        if (pagerAdapter != null && pager != null) {
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

            if (fragmentTemp != null) {
                fragmentTemp.updateScrollState();
            }
        }
    }

    /**
     * Stores the viewport height in the SDK manager when it is positive; the result must be an
     * integer string.
     */
    private void readWindowInnerHeight(WebView webView) {
        webView.evaluateJavascript("window.innerHeight", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                int innerHeight = Integer.parseInt(value);
                if (innerHeight > 0)
                    SDKManager.getInstance().setInnerheight(innerHeight);
            }
        });
    }

    /**
     * Loads the saved ranges for the current direction and font size. If the last spine has a
     * range, the bar is marked usable and either applied now (a chapter is current) or deferred
     * with pendingWebScroll. Otherwise loadSavedPageHeights takes over.
     */
    private void restoreSavedPages() {
        String fontSize = "";
        if (scrollDirection.equals(ScrollOrientation.VERTICAL)) {
            usePageScrollBar = false;

            if (pageScrollLayout != null)
                pageScrollLayout.setVisibility(View.GONE);

            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            if (getContext() != null)
                fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne");

            LinkedHashMap<String, PageHeightRange> pageHeights = null;
            if (bookVO != null)
                pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);

            // A local map shadows the field so the field changes only when something was found.
            if (pageHeights != null && pageHeights.size() > 0 && toc != null) {
                this.pageHeights = pageHeights;

                // Ranges are added in spine order, so an entry for the last spine serves as the
                // completeness test.
                PageHeightRange pageHeightRange = pageHeights.get(toc.getSpines().get(toc.getSpines().size() - 1));

                if (pageHeightRange != null) {
                    usePageScrollBar = true;

                    if (currentChapter != null) {
                        applySavedPageHeights();
                        return;
                    }
                    // No chapter yet: the total is taken now and the position is replayed on the
                    // first page selection.
                    pendingWebScroll = true;
                    totalScrollHeight = pageHeightRange.getEnd();
                    return;
                }
                // Saved data lacks the last spine; loadSavedPageHeights resumes from what exists.
                loadSavedPageHeights();
                return;
            }
            loadSavedPageHeights();
        } else {
            usePageScrollBar = false;
            if (pageScrollLayout != null)
                pageScrollLayout.setVisibility(View.GONE);

            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            if (getContext() != null)
                fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne");

            // Horizontal ranges are stored under the same key with the "Hrmode;" suffix.
            LinkedHashMap<String, PageHeightRange> pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");

            if (pageHeights != null && pageHeights.size() > 0 && toc != null) {
                this.pageHoriZontalHeights = pageHeights;

                PageHeightRange pageHeightRange = pageHeights.get(toc.getSpines().get(toc.getSpines().size() - 1));

                if (pageHeightRange != null) {
                    usePageScrollBar = true;

                    if (currentChapter != null) {
                        applySavedPageHeights();
                        return;
                    }
                    pendingWebScroll = true;
                    totalScrollHeight = pageHeightRange.getEnd();
                    return;
                }
                loadSavedPageHeights();
                return;
            }
            loadSavedPageHeights();
        }

    }

    /**
     * Shows the bar in vertical mode, sets its maximum to the last spine's end (e.g. 12000 when
     * the last range is [9000,12000]) and places the thumb for the current chapter. Horizontal
     * mode only records the total.
     */
    private void applySavedPageHeights() {
        if (scrollDirection.equals(ScrollOrientation.VERTICAL)) {
            pageScrollLayout.setVisibility(View.VISIBLE);

            if (pageHeights != null && toc != null && pageHeights.size() == toc.getSpines().size()) {
                totalScrollHeight = pageHeights.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
                if (pageSeekBar != null) {
                    pageSeekBar.setMax((int) totalScrollHeight);
                }
            }
            if (currentChapter != null) {
                updateSeekBarProgress(currentChapter.getChapterName(), "");
            }
        } else {
            pageScrollLayout.setVisibility(View.GONE);

            // Horizontal width totals feed the page counts; no seek bar is shown.
            if (pageHoriZontalHeights != null && toc != null && pageHoriZontalHeights.size() == toc.getSpines().size()) {
                totalScrollHeight = pageHoriZontalHeights.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
            }
        }
    }

    /**
     * Clears every measured value before a full reparse: vertical ranges, counters, totals, page
     * strings and the parsed-content cache, and shows a loading label. The ready flag drops, so
     * vertical counts stop including book-level numbers.
     */
    private void resetPageState() {
        if (pageHeights != null) {
            // Clears in place, so any other holder of the same map sees it emptied.
            pageHeights.clear();
        }
        parsedCount = 0;
        serialSpineCount = 0;
        accumulatedHeight = 0f;
        totalScrollHeight = 0.0f;
        totalPages = "";
        currentPage = "";
        if (pageScrollPercentText != null) {
            pageScrollPercentText.setTextSize(8.0F);
            pageScrollPercentText.setText(getString(R.string.loading));
        }

        if (pageDetailsText != null && SDKManager.getInstance().isVirtualPageCountEnable() && SDKManager.getInstance().isCLevelPageCountEnabled() &&
                !TextUtils.isEmpty(currentPage) && !TextUtils.isEmpty(totalPages)) {

            String pageCountText = getString(R.string.page) + "\t" + currentPage + "\t" + getString(R.string.page_of) + "\t" + totalPages;
            pageDetailsText.setText(pageCountText);

        }
        pageCountReady = false;
        if (pageSeekBar != null) {
            pageSeekBar.setProgress(0);
        }
        // Clearing the cache makes onChapterLoaded repopulate it from fresh chapter tasks.
        if (SDKManager.getInstance().getParseWebview() != null) {
            SDKManager.getInstance().getParseWebview().clear();
        }

    }

    /**
     * Blanks the stored base URL of the spine currently being measured; called at the start of
     * resizeAfterLoad, after that spine has been loaded.
     */
    private void reloadCurrentSpine() {

        if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size() && SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineCount)) != null) {
            ChapterData chapterData = SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineCount));
            chapterData.setBaseUrl("");
        }

    }

    /**
     * Adopts any non-empty saved range map for the current direction and font size. While the
     * page-scroll feature is on it moves serialSpineCount forward to the saved count so measuring
     * resumes after the last stored spine; e.g. 7 saved of 12 makes the next spine index 7.
     */
    private void loadSavedPageHeights() {
        LinkedHashMap<String, PageHeightRange> pageHeights;
        if (!isHorizontal) {
            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                    "setting_panel_pref", fontFamily,
                    "textSizeOne");

            pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
            if (pageHeights != null && pageHeights.size() > 0 && toc != null) {
                this.pageHeights = pageHeights;
            }

            usePageScrollBar = false;
            if (pageScrollLayout != null)
                pageScrollLayout.setVisibility(View.VISIBLE);

            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (this.pageHeights != null)
                    if (serialSpineCount < this.pageHeights.size())
                        serialSpineCount = this.pageHeights.size();

                // The total is zeroed until the map is complete.
                totalScrollHeight = 0.0f;
            }
        } else {
            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                    "setting_panel_pref", fontFamily,
                    "textSizeOne");

            // Horizontal uses the suffixed key and keeps its layout hidden.
            pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");
            if (pageHeights != null && pageHeights.size() > 0 && toc != null) {
                this.pageHoriZontalHeights = pageHeights;
            }

            usePageScrollBar = false;
            if (pageScrollLayout != null)
                pageScrollLayout.setVisibility(View.GONE);

            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (this.pageHoriZontalHeights != null)
                    if (serialSpineCount < this.pageHoriZontalHeights.size())
                        serialSpineCount = this.pageHoriZontalHeights.size();

                totalScrollHeight = 0.0f;
            }
        }

    }

    /**
     * Starts measuring every spine for the current font and direction. A saved map with one entry
     * per spine is used as is through updateSeekBarRange; otherwise the in-memory map is cleared
     * and a chapter-content task is started for every spine.
     */
    private void parseAllChapters() {
        Log.i("callForBookParse", "callForBookParse called here ");
        Log.i("mToc.getSpines", "mToc.getSpines() " + toc.getSpines().size());
        String fontSize;
        String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_font_size";
        if (getContext() != null)
            fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                    "setting_panel_pref", fontFamily,
                    "textSizeOne");
        else
            fontSize = "";

        // Direction decides which saved key is finally used below.
        LinkedHashMap<String, PageHeightRange> tempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
        // Reset happens after reading the saved data, so the read is not affected by it.
        resetPageState();
        if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
            tempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");
            pageHoriZontalHeights = tempPageHeights;
            // Complete saved data: no parsing at all.
            if (tempPageHeights != null && tempPageHeights.size() == toc.getSpines().size()) {
                updateSeekBarRange();
                return;
            } else if (tempPageHeights == null || tempPageHeights.size() != toc.getSpines().size()) {
                // Clears the partial saved copy in memory so ranges are rebuilt from the first
                // spine.
                if (pageHoriZontalHeights != null) {
                    pageHoriZontalHeights.clear();
                }

                // One content task per spine; results return through onChapterLoaded.
                for (String spine : toc.getSpines()) {
                    startChapterParse(spine);
                }

            } else if (tempPageHeights != null && tempPageHeights.size() < toc.getSpines().size()) {
                if (pageHoriZontalHeights != null) {
                    pageHoriZontalHeights.clear();
                }

                for (String spine : toc.getSpines()) {
                    startChapterParse(spine);
                }
            } else if (tempPageHeights != null) {
                if (pageHoriZontalHeights != null) {
                    pageHoriZontalHeights.clear();
                }

                for (String spine : toc.getSpines()) {
                    startChapterParse(spine);
                }
            }
        } else {
            // Vertical mode follows the same rules with the unsuffixed key.
            pageHeights = tempPageHeights;
            if (tempPageHeights != null && tempPageHeights.size() == toc.getSpines().size()) {
                updateSeekBarRange();
                return;
            } else if (tempPageHeights == null || tempPageHeights.size() != toc.getSpines().size()) {
                if (pageHeights != null) {
                    pageHeights.clear();
                }

                for (String spine : toc.getSpines()) {

                    startChapterParse(spine);
                }

            } else if (tempPageHeights != null && tempPageHeights.size() < toc.getSpines().size()) {
                if (pageHeights != null) {
                    pageHeights.clear();
                }

                for (String spine : toc.getSpines()) {
                    startChapterParse(spine);
                }
            } else if (tempPageHeights != null) {

                if (pageHeights != null) {
                    pageHeights.clear();
                }

                for (String spine : toc.getSpines()) {
                    startChapterParse(spine);
                }

            }
        }
    }

    private boolean isLocalManifestFile(String chapterPath) {
        chapterPath = chapterPath.replace("file:/", "");
        File file = new File(chapterPath);
        if (file.exists() && SDKManager.getInstance().getManifestIDsMap() != null &&
                SDKManager.getInstance().getManifestIDsMap().size() > 0) {
            if (SDKManager.getInstance().getManifestIDsMap().get(file.getName()) != null)
                return true;
        }

        return false;
    }

    /**
     * Starts the background content task for one spine. When the heap is nearly full, a daemon
     * thread instead requests garbage collection every 3 s until memory frees up and then signals
     * a Handler on the calling thread, which starts the task there. Exceptions are printed and
     * swallowed.
     */
    private void startChapterParse(String path) {
        if (getContext() != null) {
            try {
                // Created without a looper argument, so it is bound to the thread that calls this
                // method.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        parseInProgress = true;
                        ChapterData chapterData = new ChapterData(dummyWebView, path);
                        new ChapterContentTask(getContext(), ReflowableReaderFragment.this, SDKManager.getInstance().getCurrentBookISBN()).execute(chapterData);
                        super.handleMessage(msg);
                    }
                };
                Thread handlerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls until less than 95 percent of the maximum heap is in use.
                        while (isLowMemory()) {
                            System.gc();
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The message code is not inspected; any message starts the task.
                        handler.sendEmptyMessage(100);
                    }
                });
                // Daemon, so a waiting thread does not keep the process alive.
                handlerThread.setDaemon(true);
                if (isLowMemory()) {
                    handlerThread.start();
                } else {
                    // Normal case: the task starts immediately on the calling thread.
                    ChapterData chapterData = new ChapterData(dummyWebView, path);
                    Log.i("parseWebview", "parseWebview called here ");

                    new ChapterContentTask(getContext(), ReflowableReaderFragment.this, SDKManager.getInstance().getCurrentBookISBN()).execute(chapterData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applies a complete range map for the current direction: sets the total to the last spine's
     * end and, in vertical mode, the bar maximum plus a replay of the current chapter's start.
     * Always ends by marking counts ready and refreshing the page label.
     */
    private void updateSeekBarRange() {
        isHorizontal = !scrollDirection.equals(ScrollOrientation.VERTICAL);
        if (scrollDirection.equals(ScrollOrientation.VERTICAL)) {
            if (pageScrollLayout != null) {
                pageScrollLayout.setVisibility(View.VISIBLE);
            }
        }
        // Vertical ranges are used only in vertical mode and only when every spine has one.
        if (pageHeights != null && toc != null && pageHeights.size() == toc.getSpines().size() && scrollDirection.equals(ScrollOrientation.VERTICAL)) {

            totalScrollHeight = pageHeights.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();

            if (pageSeekBar != null) {
                pageSeekBar.setMax((int) totalScrollHeight);
            }
            if (currentChapter != null && pageHeights.get(currentChapter.getChapterName()) != null) {
                PageHeightRange pageChapterSize = pageHeights.get(currentChapter.getChapterName());

                // Replays offset 0 in the current chapter so the thumb and percentage match the
                // chapter start.
                onWebPageScroll(0f, currentChapter.getChapterName());
            } else if (pageSeekBar != null) {
                pageSeekBar.setProgress(0);
            }

        } else if (pageHoriZontalHeights != null && toc != null && pageHoriZontalHeights.size() == toc.getSpines().size() && isHorizontal) {

            // Horizontal mode stores only the total width for page counting.
            totalScrollHeight = pageHoriZontalHeights.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
            if (currentChapter != null && pageHoriZontalHeights.get(currentChapter.getChapterName()) != null) {
                PageHeightRange pageChapterSize = pageHoriZontalHeights.get(currentChapter.getChapterName());

            }
        }
        if (scrollDirection.equals(ScrollOrientation.VERTICAL)) {
            if (currentChapter != null)
                updateSeekBarProgress(currentChapter.getChapterName(), "");

        }
        // From here on vertical counts include book-level numbers.
        pageCountReady = true;
        updatePageCountLabel(totalScrollHeight);
    }

    /**
     * Asks for finalization and garbage collection; the runtime may treat these as hints.
     */
    public static void runGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * JavaScript bridge exposed as "AndroidFunction"; resizeAfterLoad calls it through a
     * javascript: URL on platforms older than KitKat.
     */
    public class ScrollHeightBridge {

        /**
         * Runs on the WebView's JavaScript thread. Only the content size argument is used: it
         * appends a range from the running total to the total plus that size for the spine at
         * serialSpineCount, e.g. total 5000 and size 1200 give [5000,6200] and a new total of
         * 6200, then asks for the next spine.
         */
        @JavascriptInterface
        public void resize(double height, float webViewContentHeight, String a, int b) {

            if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size()) {
                System.out.println("resize current chap : " + toc.getSpines().get(serialSpineCount) + " webViewContentHeight " + webViewContentHeight);
            }

            // Created on first use, since a full reparse may have left the field null.
            if (pageHeights == null) {
                pageHeights = new LinkedHashMap<>();
            }
            PageHeightRange pageHeightRange = new PageHeightRange();
            pageHeightRange.setStart(totalScrollHeight);

            totalScrollHeight += webViewContentHeight;
            pageHeightRange.setEnd(totalScrollHeight);

            // Out-of-range indexes still add to the total but store no range.
            if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size())
                pageHeights.put(toc.getSpines().get(serialSpineCount), pageHeightRange);

            parseNextSpine(totalScrollHeight, toc);
        }

    }

    /**
     * Chains one measured spine size into the range map for the current direction, saves the whole
     * map after each spine so progress survives restarts, then asks parseNextSpine for the next
     * spine. Sizes 3000 then 2000 give [0,3000] and [3000,5000].
     */
    public void calculateSpineSize(float webViewContentHeight, WebView dummyWebView) {
        Log.i("calculateSize", "calculateSize called");
        String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_font_size";
        String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                "setting_panel_pref", fontFamily,
                "textSizeOne"
        );

        // Only vertical mode fills this; in horizontal mode it stays null.
        LinkedHashMap<String, PageHeightRange> tempPageHeights = null;
        LinkedHashMap<String, PageHeightRange> HorizontalTempPageHeights;
        if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
            if (getContext() != null)
                fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne");
            HorizontalTempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");
        } else if (getContext() != null) {
            tempPageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
            HorizontalTempPageHeights = null;
        } else {
            HorizontalTempPageHeights = null;
        }

        // On the very first spine a non-empty saved vertical map is adopted and counting resumes
        // after its last entry.
        if (serialSpineCount == 0 && tempPageHeights != null && tempPageHeights.size() > 0) {
            if (pageHeights == null && !isHorizontal) {
                pageHeights = new LinkedHashMap<>();
                pageHeights = tempPageHeights;
                serialSpineCount = tempPageHeights.size();

            } else if (pageHoriZontalHeights == null && isHorizontal) {
                pageHoriZontalHeights = new LinkedHashMap<>();
                pageHoriZontalHeights = HorizontalTempPageHeights;
                serialSpineCount = HorizontalTempPageHeights.size();
            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        float dpValue = getResources().getDisplayMetrics().density;
        float dp = height / dpValue;

        // A null map restarts the chain at 0; otherwise the new range starts at the running sum.
        if (!scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
            if (pageHeights == null) {
                pageHeights = new LinkedHashMap<>();
                PageHeightRange pageHeightRange = new PageHeightRange();
                pageHeightRange.setStart(0.0f);
                pageHeightRange.setEnd(webViewContentHeight);
                accumulatedHeight = webViewContentHeight;
                if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size())
                    pageHeights.put(toc.getSpines().get(serialSpineCount), pageHeightRange);
            } else {
                PageHeightRange pageHeightRange = new PageHeightRange();
                pageHeightRange.setStart(accumulatedHeight);
                pageHeightRange.setEnd(accumulatedHeight + webViewContentHeight);
                accumulatedHeight += webViewContentHeight;
                if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size()) {
                    pageHeights.put(toc.getSpines().get(serialSpineCount), pageHeightRange);
                }
            }

            // Saved under the current font key so the next launch can resume.
            if (pageHeights != null) {
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, pageHeights);
            }
        } else {
            // Same chaining for widths, saved under the horizontal key.
            if (pageHoriZontalHeights == null) {
                pageHoriZontalHeights = new LinkedHashMap<>();
                PageHeightRange pageHeightRange = new PageHeightRange();
                pageHeightRange.setStart(0.0f);
                pageHeightRange.setEnd(webViewContentHeight);
                accumulatedHeight = webViewContentHeight;
                if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size())
                    pageHoriZontalHeights.put(toc.getSpines().get(serialSpineCount), pageHeightRange);
            } else {
                PageHeightRange pageHeightRange = new PageHeightRange();
                pageHeightRange.setStart(accumulatedHeight);
                pageHeightRange.setEnd(accumulatedHeight + webViewContentHeight);
                accumulatedHeight += webViewContentHeight;
                if (serialSpineCount >= 0 && serialSpineCount < toc.getSpines().size())
                    pageHoriZontalHeights.put(toc.getSpines().get(serialSpineCount), pageHeightRange);
            }

            if (pageHoriZontalHeights != null && scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", pageHoriZontalHeights);
            }
        }
        parseNextSpine(totalScrollHeight, toc);

    }

    /**
     * Picks the next spine and either loads it into the hidden view, waits for its content, or
     * finishes by saving the ranges and sizing the bar. The next index is the vertical map's size,
     * or one more than the current index when that map is empty.
     */
    private void parseNextSpine(float viewContentHeight, TableOfContent toc1) {
        // Size minus one plus one equals the size, i.e. the first spine without a range.
        if (pageHeights != null && pageHeights.size() > 0) {
            serialSpineCount = (pageHeights.size() - 1) + 1;
        } else
            serialSpineCount++;
        // Next spine is in range and its content is cached: load it; the finish callback measures
        // it and continues the chain.
        if (serialSpineCount >= 0 && serialSpineCount < toc1.getSpines().size() && SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().size() > 0 && SDKManager.getInstance().getParseWebview().get(toc1.getSpines().get(serialSpineCount)) != null) {
            Log.i("serialSpineCount++", "serialSpineCount" + serialSpineCount);
            try {
                if (dummyWebView != null)
                    dummyWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dummyWebView != null) {
                                dummyWebView.clearCache(true);
                                // The tag carries the spine path so size callbacks know which
                                // spine they measured.
                                dummyWebView.setTag(toc1.getSpines().get(serialSpineCount));
                                String data = SDKManager.getInstance().getParseWebview().get(toc1.getSpines().get(serialSpineCount)).getContent();
                                if (data != null && data.contains("BASE_PATH"))
                                    dummyWebView.loadDataWithBaseURL("file://" + data.split("BASE_PATH")[1], data.split("BASE_PATH")[0], "text/html", "UTF-8", null);
                            }
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (serialSpineCount >= 0 && serialSpineCount < toc1.getSpines().size() && SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().size() > 0 && SDKManager.getInstance().getParseWebview().get(toc1.getSpines().get(serialSpineCount)) == null) {
            // Content not parsed yet: step back to the last recorded index and retry in 3 s, e.g.
            // four ranges and spine 4 missing sets the index to 3, and the retry recomputes 4 and
            // checks again.
            if (pageHeights == null) {
                String fontSize;
                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_font_size";

                if (getContext() != null)
                    fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                            "setting_panel_pref", fontFamily,
                            "textSizeOne"
                    );
                else
                    fontSize = "";
                pageHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
                serialSpineCount = pageHeights.size() - 1;
            } else if (pageHeights != null) {
                serialSpineCount = pageHeights.size() - 1;
            }

            Log.i("serialSpineCount", "serialSpineCount" + serialSpineCount);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    parseNextSpine(0f, toc1);
                }
            }, 3000);

        } else if (pageSeekBar != null) {

            // No further spine to load and a bar is bound: save the finished map for the current
            // direction and apply it.
            if (!scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_font_size";
                String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne"
                );
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, pageHeights);
            } else if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_font_size";
                String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne"
                );
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", pageHoriZontalHeights);
            }
            updateSeekBarRange();
        } else if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                    "setting_panel_pref", fontFamily,
                    "textSizeOne"
            );
            Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", pageHoriZontalHeights);
            updateSeekBarRange();
        } else {

            // Vertical with no bar bound: mark the bar usable, bind the host's bar if one was
            // stored, then save and apply after the bar's next layout pass.
            usePageScrollBar = true;
            if (SDKManager.getInstance().getParentpageScrollSeekbarView() != null) {
                bindPageScrollSeekBar(SDKManager.getInstance().getParentpageScrollSeekbarView());
            }
            if (pageSeekBar != null) {
                pageSeekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageSeekBar != null) {
                            if (!scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                                        + "_font_size";
                                String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                                        "setting_panel_pref", fontFamily,
                                        "textSizeOne"
                                );
                                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, pageHeights);
                            } else if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                                        + "_font_size";
                                String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                                        "setting_panel_pref", fontFamily,
                                        "textSizeOne"
                                );
                                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", pageHoriZontalHeights);
                            }
                            updateSeekBarRange();
                        } else if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                                    + "_font_size";
                            String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                                    "setting_panel_pref", fontFamily,
                                    "textSizeOne"
                            );
                            Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", pageHoriZontalHeights);
                            updateSeekBarRange();
                        }
                    }
                });

            } else {
                if (!scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                    String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                            + "_font_size";
                    String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                            "setting_panel_pref", fontFamily,
                            "textSizeOne"
                    );
                    Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize, pageHeights);
                } else if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                    String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                            + "_font_size";
                    String fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                            "setting_panel_pref", fontFamily,
                            "textSizeOne"
                    );
                    Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;", pageHoriZontalHeights);
                }
                updateSeekBarRange();

            }

        }
    }

    /**
     * True when the current heap size exceeds 95 percent of the maximum heap, both in whole
     * megabytes; e.g. a 256 MB maximum and a 245 MB heap give 245 > 243.2, so true.
     */
    public boolean isLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        long totalMemory = runtime.maxMemory() / (1024 * 1024);

        double allocatedMemory = runtime.totalMemory() / (1024 * 1024);
        if (allocatedMemory > (totalMemory * 0.95)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the page label from measured sizes. The vertical branch divides ranges by the
     * viewport height; the horizontal branch divides widths by the page width. It reports the
     * chapter and book numbers to the listener, and the label is left empty for a chapter titled
     * "cover".
     */
    private void updatePageCountLabel(float totalScrollHeight) {
        isHorizontal = !scrollDirection.equals(ScrollOrientation.VERTICAL);
        String pageText = "";
        // Requires the total and viewport height to be known and the alternate-page flag to be
        // off.
        if (!isAlternatePage && totalScrollHeight > 0 && SDKManager.getInstance().getInnerheight() > 0) {
            int innerHeight = SDKManager.getInstance().getInnerheight();

            // Book pages are rounded; e.g. 45000 / 900 gives 50.
            totalVirtualPages = String.valueOf(Math.round(totalScrollHeight / innerHeight));

            if (SDKManager.getInstance().getCurrentChapterPageNo() != 0 && currentChapter != null && pageHeights != null && pageHeights.get(currentChapter.getChapterName()) != null) {

                // Current page is the chapter start in whole viewports plus the chapter page; e.g.
                // start 9000, height 900, page 3 gives 13. "0" is raised to "1".
                currentVirtualPage = "" + ((int) pageHeights.get(currentChapter.getChapterName()).getStart() / innerHeight + SDKManager.getInstance().getCurrentChapterPageNo());
                if (currentVirtualPage.equalsIgnoreCase("0"))
                    currentVirtualPage = "1";
                String pageVirtualCountText = "";
                if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                    pageVirtualCountText = getString(R.string.page) + "\t" + SDKManager.getInstance().getCurrentChapterPageNo() + "\t" + getString(R.string.page_of) + "\t" + SDKManager.getInstance().getCurrentChapterTotalPages();
                }
                if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                    pageVirtualCountText = pageVirtualCountText + "  |  " + currentVirtualPage + " / " + totalVirtualPages;
                }

                // A chapter titled "cover" gets an empty label.
                if (!currentChapter.getChaptertittle().equalsIgnoreCase("cover"))
                    pageText = pageVirtualCountText;

                if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                    pageDetailsText.setText(pageText);
                }
                return;
            }
            // Chapter details missing: tries once more after two seconds with the same rules.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().getCurrentChapterPageNo() != 0 && currentChapter != null && pageHeights != null && pageHeights.get(currentChapter.getChapterName()) != null && innerHeight > 0) {
                        currentVirtualPage = "" + ((int) pageHeights.get(currentChapter.getChapterName()).getStart() / innerHeight + SDKManager.getInstance().getCurrentChapterPageNo());

                        String pageVirtualCountText = "";
                        if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                            pageVirtualCountText = getString(R.string.page) + "\t" + SDKManager.getInstance().getCurrentChapterPageNo() + "\t" + getString(R.string.page_of) + "\t" + SDKManager.getInstance().getCurrentChapterTotalPages();
                        }
                        if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                            pageVirtualCountText = pageVirtualCountText + "  |  " + currentVirtualPage + " / " + totalVirtualPages;
                        }

                        String displayText = "";
                        if (!currentChapter.getChaptertittle().equalsIgnoreCase("cover"))
                            displayText = pageVirtualCountText;
                        if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                            pageDetailsText.setText(displayText);
                        }
                    }
                }
            }, 2000);
        } else if (currentChapter != null && isHorizontal) {

            // Unknown chapter numbers become "0" so they can be parsed below.
            if (currentPage.isEmpty()) {
                currentPage = "0";
            }
            if (totalPages.isEmpty()) {
                totalPages = "0";
            }
            String fontSize;
            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";

            if (getContext() != null)
                fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne"
                );
            else
                fontSize = "";
            // Saved horizontal ranges give each chapter's start and the book width.
            LinkedHashMap<String, PageHeightRange> pageWidth = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize + "Hrmode;");

            int pageUnitWidth = innerWidth;
            // Landscape on a non-mobile device shows two pages side by side, so a page is half the
            // viewport; e.g. 1600 gives 800.
            if (!isPortrait && !isMobileDevice) {

                pageUnitWidth = innerWidth / 2;
            }

            // Page "0" means the chapter position is unknown: reads the scroll width for later and
            // hands the saved widths to a ScheduleRunnable on the main looper.
            if (currentPage.equalsIgnoreCase("0")) {
                if (dummyWebView == null) {
                    return;
                }
                dummyWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dummyWebView != null) {
                            dummyWebView.evaluateJavascript("document.documentElement.scrollWidth", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                    if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")) {
                                        scrollWidthText = value;
                                    }

                                }
                            });
                        }
                    }
                });

                new Handler(Looper.getMainLooper()).post(new ScheduleRunnable(this, pageWidth));
            } else {

                // Requests the page width if unknown; the value arrives asynchronously, so it
                // affects later calls, not this one.
                if (innerWidth == 0) {
                    if (dummyWebView == null) {
                        return;
                    }
                    dummyWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dummyWebView != null) {
                                dummyWebView.evaluateJavascript("window.innerWidth", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")) {
                                            innerWidth = (int) Float.parseFloat(value);
                                        }

                                    }
                                });
                            }
                        }
                    });
                }

                int chapterStartPage = 0;
                int totalGlobalPages;
                if (pageWidth != null && toc != null && toc.getSpines() != null && pageWidth.get(toc.getSpines().get(toc.getSpines().size() - 1)) != null) {
                    // Book pages are the last spine's end divided by the page width, truncated;
                    // e.g. 24000 / 800 gives 30.
                    totalGlobalPages = (int) (pageWidth.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd() / pageUnitWidth);
                } else {
                    totalGlobalPages = 0;
                }

                if (pageWidth != null && currentChapter != null && currentChapter.getChapterName() != null && pageWidth.get(currentChapter.getChapterName()) != null) {
                    // The chapter's first book page is its start divided by the page width; e.g.
                    // 8000 / 800 gives 10.
                    chapterStartPage = (int) (pageWidth.get(currentChapter.getChapterName()).getStart() / pageUnitWidth);
                }

                // e.g. chapter start page 10 and chapter page 3 give book page 13.
                int currentGlobalPageCount = chapterStartPage + Integer.parseInt(currentPage);

                // Chapter total falls back to the scroll width over the page width, rounded; e.g.
                // 4800 / 800 gives 6.
                if (totalPages.equalsIgnoreCase("0")) {
                    totalPages = "" + Math.round(Float.parseFloat(scrollWidthText) / pageUnitWidth);
                }
                if (!TextUtils.isEmpty(currentPage)) {
                    // Both the chapter and the book page are capped at their totals.
                    if (Float.parseFloat(currentPage) > Float.parseFloat(totalPages)) {
                        currentPage = totalPages;
                    }

                    if (currentGlobalPageCount > totalGlobalPages) {
                        currentGlobalPageCount = totalGlobalPages;
                    }

                    int nextPage = Integer.parseInt(currentPage) + 1;
                    int nextGlobalPage = currentGlobalPageCount + 1;

                    String pageHorizontalCountText = "";

                    // Two-page layouts show pairs such as "3,4" and "13-14"; single-page layouts
                    // show one number.
                    if (!isMobileDevice && !isPortrait) {

                        if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                            pageHorizontalCountText = getString(R.string.page) + "\t" + currentPage + "," + nextPage + "\t" + getString(R.string.page_of) + "\t" + totalPages;
                        }
                        if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                            pageHorizontalCountText = pageHorizontalCountText + "  |  " + currentGlobalPageCount + "-" + nextGlobalPage + " / " + totalGlobalPages;
                        }

                        playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPage), Integer.parseInt(totalPages), currentGlobalPageCount, totalGlobalPages);

                        Log.e("TAG", "Log_4");
                    } else {
                        if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                            pageHorizontalCountText = getString(R.string.page) + "\t" + currentPage + "\t" + getString(R.string.page_of) + "\t" + totalPages;
                        }
                        if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                            pageHorizontalCountText = pageHorizontalCountText + "  |  " + currentGlobalPageCount + "/" + totalGlobalPages;
                        }

                        playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPage), Integer.parseInt(totalPages), currentGlobalPageCount, totalGlobalPages);
                        Log.e("TAG", "Log_3");
                    }

                    if (!currentChapter.getChaptertittle().equalsIgnoreCase("cover"))
                        pageText = pageHorizontalCountText;

                    if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                        pageDetailsText.setText(pageText);
                    }

                }
            }
        }
    }

    /**
     * Updates the book page number, the chapter and book-level page counts for a vertical page,
     * sends them to the listener, and reapplies the stored colour mode. Saved vertical ranges are
     * reloaded on each call; complete ones become the live map unless the page is an alternate
     * one, in which case they go to the horizontal field.
     */
    public void updateVerticalPageCount(int pageNo, int totalPagesInChapter, IPage page, boolean isAlternate) {
        SDKManager.getInstance().setCurrentBookPageNumber(pageNo);
        String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_font_size";
        Context context = getContext();
        String pageCountText = "";
        String fontSize = context != null
                ? Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontFamily, "textSizeOne") : "";
        // Ranges are read fresh so a font change is reflected immediately.
        LinkedHashMap<String, PageHeightRange> savedHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
        int virtualPage = 1;
        if (savedHeights != null && toc != null && savedHeights.size() == toc.getSpines().size()) {
            if (!isAlternate) {
                pageHeights = savedHeights;
                String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
                totalScrollHeight = pageHeights.get(lastSpine).getEnd();
            } else {
                pageHoriZontalHeights = savedHeights;
            }
        }
        isAlternatePage = isAlternate;
        if (!isAlternate) {
            totalPages = Integer.toString(totalPagesInChapter);
            currentPage = Integer.toString(pageNo);
            SDKManager.getInstance().setPageNoCurrentChapter(pageNo);
            SDKManager.getInstance().setTotalPagesCurrentChapter(totalPagesInChapter);
            int innerheight = SDKManager.getInstance().getInnerheight();
            // Book page is the chapter start in viewports, rounded, plus the chapter page; e.g.
            // start 9000, height 900, page 3 gives 13, capped at the book total round(45000 / 900)
            // = 50.
            if (page != null && pageHeights != null && pageHeights.get(page.getChapterName()) != null) {
                float chapterStart = pageHeights.get(page.getChapterName()).getStart();
                float pageSize = innerheight;
                int computedPage = Math.round(chapterStart / pageSize) + Integer.parseInt(currentPage);
                if (computedPage != 0) {
                    virtualPage = computedPage;
                }
                int round = Math.round(totalScrollHeight / pageSize);
                int clampedPage = virtualPage > round ? round : virtualPage;
                totalVirtualPages = String.valueOf(round);
                currentVirtualPage = String.valueOf(clampedPage);
            }
            if (!page.getChaptertittle().equalsIgnoreCase("cover")) {
                // Before ranges are ready only chapter numbers are shown and the listener gets 0
                // for both book values.
                if (!pageCountReady) {
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pageCountText = getString(R.string.page) + "\t" + currentPage + "\t" + getString(R.string.page_of) + "\t" + totalPages;
                    }
                    playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPage), Integer.parseInt(totalPages), 0, 0);
                    Log.e("TAG", "Log_5");
                } else {
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pageCountText = getString(R.string.page) + "\t" + currentPage + "\t" + getString(R.string.page_of) + "\t" + totalPages;
                    }
                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        pageCountText = pageCountText + "  |  " + currentVirtualPage + " / " + totalVirtualPages;
                    }
                    playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPage), Integer.parseInt(totalPages), Integer.parseInt(currentVirtualPage),
                            Integer.parseInt(totalVirtualPages));
                    Log.e("TAG", "Log_6");
                }
            }
            if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                pageDetailsText.setText(pageCountText);
            }
        }
        // Colour mode defaults to "Day" when nothing is stored.
        String colorModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_day_night_mode";
        applyDayNightColors(Utils.getSharedPreferenceStringValue(appContext, "setting_panel_pref", colorModeKey, "Day"));
    }

    /**
     * Builds the label from page numbers the caller already computed. The book-level part appears
     * only when requested and the book page is non-zero; otherwise the label shows chapter numbers
     * only, and a chapter titled "cover" gets none.
     */
    public void updateHorizontalPageCount(int globalPage, int totalGlobalPages, IPage page, boolean isAlternate, boolean isMobile,
                                          boolean portrait, int chapterPage, int chapterTotalPages, boolean showGlobalCount) {
        isAlternatePage = isAlternate;
        isPortrait = portrait;
        int nextChapterPage = chapterPage + 1;
        int nextGlobalPage = globalPage + 1;
        boolean isCover = page.getChaptertittle().equalsIgnoreCase("cover");
        String pageCountText = "";
        if (!isCover) {
            if (showGlobalCount && globalPage != 0) {
                // Two-page layouts report the right-hand page's percentage; e.g. pages 13-14 of 50
                // give 14 * 100 / 50 = 28, using integer division.
                if (!isMobile && !portrait) {
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pageCountText = getString(R.string.page) + "\t" + chapterPage + "," + nextChapterPage + "\t" + getString(R.string.page_of) + "\t"
                                + chapterTotalPages;
                    }
                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        pageCountText = pageCountText + "  |  " + globalPage + "-" + nextGlobalPage + " / " + totalGlobalPages;
                    }
                    if (playerListener != null) {
                        playerListener.onPageScrollVirtualPageCount(chapterPage, chapterTotalPages, globalPage, totalGlobalPages);
                        playerListener.onPageScrollPercentage(nextGlobalPage * 100 / totalGlobalPages);
                    }
                    Log.e("TAG", "Log_8");
                } else {
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pageCountText = getString(R.string.page) + "\t" + chapterPage + "\t" + getString(R.string.page_of) + "\t" + chapterTotalPages;
                    }
                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        pageCountText = pageCountText + "  |  " + globalPage + " / " + totalGlobalPages;
                    }
                    if (playerListener != null) {
                        playerListener.onPageScrollVirtualPageCount(chapterPage, chapterTotalPages, globalPage, totalGlobalPages);
                        // Single-page percentage; e.g. page 13 of 50 gives 26.
                        playerListener.onPageScrollPercentage(globalPage * 100 / totalGlobalPages);
                    }
                    Log.e("TAG", "Log_7");
                }
            } else if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                // Without book-level numbers only the chapter part is shown, if enabled.
                pageCountText = getString(R.string.page) + "\t" + chapterPage + "\t" + getString(R.string.page_of) + "\t" + chapterTotalPages;
            }
        }
        if (SDKManager.getInstance().isVirtualPageCountEnable()) {
            pageDetailsText.setText(pageCountText);
        }
        String colorModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_day_night_mode";
        applyDayNightColors(Utils.getSharedPreferenceStringValue(appContext, "setting_panel_pref", colorModeKey, "Day"));
    }

    /**
     * Rebuilds chained ranges from the raw per-spine sizes in spine order; e.g. sizes 3000, 2000
     * and 4000 give [0,3000], [3000,5000] and [5000,9000]. A raw size must exist for every spine,
     * since each one is unboxed directly. The old map is cleared only after the new one is
     * complete; null is returned when there are no spines.
     */
    private synchronized LinkedHashMap<String, PageHeightRange> buildPageOffsets(LinkedHashMap<String, PageHeightRange> oldOffsets) {
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            isHorizontal = !scrollDirection.equals(ScrollOrientation.VERTICAL);
            float offset = 0.0f;
            LinkedHashMap<String, PageHeightRange> offsets = new LinkedHashMap<>();
            for (String spine : toc.getSpines()) {
                PageHeightRange pageHeightRange = new PageHeightRange();
                pageHeightRange.setStart(offset);
                offset = (isHorizontal ? SDKManager.getInstance().getUpdatedPageHeightHoriZontal().get(spine).floatValue()
                        : SDKManager.getInstance().getUpdatedPageHeightVert().get(spine).floatValue()) + offset;
                pageHeightRange.setEnd(offset);
                offsets.put(spine, pageHeightRange);
                // The new map is complete once it holds an entry for each spine.
                if (offsets.size() == toc.getSpines().size()) {
                    if (oldOffsets != null) {
                        oldOffsets.clear();
                    }
                    return offsets;
                }
            }
        }
        return null;
    }

    /**
     * Navigates to a chapter by full path or file name and optionally to an anchor. Moving to
     * another chapter rebuilds the adapter, jumps there, shows search results and navigates to the
     * anchor after 4 s. Within the same chapter the anchor is shown directly; without an anchor
     * the adapter is rebuilt in place.
     */
    public void openChapterAt(String chapterHref, String anchorId) {
        currentSpine = chapterHref;
        int indexofSpine = indexOfSpinePath(chapterHref);
        // The anchor is also kept as the session's word range.
        if (!anchorId.isEmpty())
            ReaderSession.getInstance().setWordRange(anchorId);

        if (indexofSpine != pager.getCurrentItem()) {
            pager.setDirection(scrollDirection);
            // A fresh adapter recreates the page fragments, so the target chapter loads anew.
            pagerAdapter = new ReflowPagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(indexofSpine);

            if (pagerAdapter != null && pager != null) {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                if (!currentSpine.isEmpty()) {
                    fragmentTemp.setChapterHref(currentSpine);
                }
                if (fragmentTemp != null) {
                    fragmentTemp.showSearchResult();
                }
            }

            // The 4 s delay gives the new chapter time to load; the anchor is applied to whatever
            // page is current then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchorId != null && !anchorId.isEmpty()) {
                        if (pagerAdapter != null && pager != null) {
                            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

                            if (fragmentTemp != null) {
                                fragmentTemp.navigateToAnchor(anchorId, fragmentTemp.getPageKey());
                            }
                        }
                    }
                }
            }, 4000);

        } else if (anchorId != null && !anchorId.isEmpty()) {
            // Same chapter: the anchor can be shown without reloading.
            if (pagerAdapter != null && pager != null) {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                if (fragmentTemp != null)
                    fragmentTemp.showAnchor(anchorId, fragmentTemp.getPageKey());
            }
        } else if (indexofSpine == pager.getCurrentItem()) {
            // Same chapter, no anchor: the chapter is reloaded through a new adapter.
            pager.setDirection(scrollDirection);
            pagerAdapter = new ReflowPagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(indexofSpine);

            if (pagerAdapter != null && pager != null) {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                if (!currentSpine.isEmpty()) {
                    fragmentTemp.setChapterHref(currentSpine);
                }
                if (fragmentTemp != null) {
                    fragmentTemp.showSearchResult();
                }
            }
        }
    }


    /**
     * Finds a base URL for a chapter title by checking, in order, the TOC data map, the base URL
     * map and the chapter map (the last two filled by mapSpineChapters), then the TOC list for a
     * title containing the input. Returns "" when nothing matches.
     */
    public String resolveBaseUrl(String chapterTitle) {
        String url = "";
        if (SDKManager.getInstance().getMaptocdata() != null && SDKManager.getInstance().getMaptocdata().size() > 0 && SDKManager.getInstance().getMaptocdata().get(chapterTitle) != null) {
            url = SDKManager.getInstance().getMaptocdata().get(chapterTitle).getmBaseUrl();
        } else if (SDKManager.getInstance().getBaseUrlMap() != null && SDKManager.getInstance().getBaseUrlMap().size() > 0 && SDKManager.getInstance().getBaseUrlMap().get(chapterTitle) != null) {
            url = SDKManager.getInstance().getBaseUrlMap().get(chapterTitle);
        } else if (SDKManager.getInstance().getChapMap() != null && SDKManager.getInstance().getChapMap().size() > 0 && SDKManager.getInstance().getChapMap().get(chapterTitle) != null) {
            url = SDKManager.getInstance().getChapMap().get(chapterTitle);
        } else if (SDKManager.getInstance().getTocdata() != null) {
            // Linear fallback; the first title containing the text wins.
            for (int i = 0; i < SDKManager.getInstance().getTocdata().size(); i++) {
                if (SDKManager.getInstance().getTocdata().get(i).getTitle().contains(chapterTitle)) {
                    url = SDKManager.getInstance().getTocdata().get(i).getmBaseUrl();
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Places the seek bar thumb inside the given chapter's range. Only runs with the page-scroll
     * feature on, a bound bar and a range for that chapter.
     */
    private void updateSeekBarProgress(String currentSpinePath, String actionTrigger) {
        if (SDKManager.getInstance().isPageScrollFeatureOn() && pageSeekBar != null && pageHeights != null) {

            if (!(currentSpinePath.isEmpty())) {
                PageHeightRange pageHeightRange = pageHeights.get(currentSpinePath);

                if (pageHeightRange == null)
                    return;
                // Short chapters at either end of the book snap to their start or end.
                float chapterLength = pageHeightRange.getEnd() - pageHeightRange.getStart();
                float seekBarProgress = 0;
                // A seek-bar jump adds the offset within the chapter; e.g. start 3000 and offset
                // 450 give 3450.
                if (scrollSource.equalsIgnoreCase("seekBarScroll")) {
                    seekBarProgress = seekOffset + pageHeightRange.getStart();
                } else if (currentChapterIndex == 0 && chapterLength < PageFragment.EDGE_THRESHOLD) {
                    // First chapter shorter than the edge threshold: start.
                    seekBarProgress = pageHeightRange.getStart();
                } else if (currentChapterIndex == chapterList.size() - 1 && chapterLength < PageFragment.EDGE_THRESHOLD) {
                    seekBarProgress = pageHeightRange.getEnd();
                } else if (actionTrigger.equalsIgnoreCase("move_upward") && seekScrolling) {
                    // Scrolling upward through the bar lands on the previous chapter's end.
                    seekBarProgress = pageHeightRange.getEnd();
                } else {
                    seekBarProgress = pageHeightRange.getStart();
                }
                // Values outside the range are ignored; e.g. a leftover offset of -1 gives start -
                // 1, so the bar stays where it is until onWebPageScroll sets the scroll source
                // back.
                if (pageHeightRange.getStart() <= seekBarProgress && seekBarProgress <= pageHeightRange.getEnd()) {
                    pageSeekBar.setProgress((int) seekBarProgress);
                    // Thumb redraw waits for the progress change to take effect.
                    pageSeekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageSeekBar instanceof PageScrollSeekbar) {
                                PageScrollSeekbar customSeekBar = (PageScrollSeekbar) pageSeekBar;
                                customSeekBar.updateThumb();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Returns the index of a spine matching the full path or its last path segment, ignoring case;
     * e.g. "OEBPS/Text/ch2.xhtml" matches "ch2.xhtml". As a side effect currentSpine becomes the
     * matched full path, or the raw input when nothing matches.
     */
    private int indexOfSpinePath(String pathRaw) {
        currentSpine = pathRaw;
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            for (int i = 0; i < toc.getSpines().size(); i++) {
                String tempPath = toc.getSpines().get(i);

                if (tempPath.equalsIgnoreCase(pathRaw) || (tempPath.contains("/") && tempPath.substring(tempPath.lastIndexOf("/") + 1).equalsIgnoreCase(pathRaw))) {
                    currentSpine = toc.getSpines().get(i);
                    return i;
                }
            }
        }

        // No match yields the first spine.
        return 0;
    }

    /**
     * Builds one PageInfo and one ReadingPosition per spine off the main thread, publishes them to
     * the reader session and then starts measuring.
     */
    private class BookLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the thread that creates the task, so both lists are empty before the background
         * work begins.
         */
        public BookLoadTask() {
            chapterList = new ArrayList<>();
            pageList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Exceptions are printed and swallowed; onPostExecute still runs and starts measuring.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int chapterId = -1;
                spineList = new ArrayList<>();
                chapterTitleMap = new LinkedHashMap<>();
                for (int i = 0; i < toc.getSpines().size(); i++) {
                    PageInfo page = new PageInfo();

                    // Starts at -1 and is incremented first, so chapter ID equals the spine index.
                    chapterId = chapterId + 1;
                    page.setChapterID(chapterId);
                    if (!getChapterTitleByHref(toc.getSpines().get(i)).isEmpty()) {
                        String temp = getChapterTitleByHref(toc.getSpines().get(i));
                        page.setChapterTitle(temp);
                    } else {
                        page.setChapterTitle(getChapterPathBase(toc.getSpines().get(i)));
                    }

                    page.setPageID(i);
                    page.setFolioID("" + i);
                    page.setChapterName(toc.getSpines().get(i));
                    page.setOpenTimeStamp(Utils.getDateTime());
                    // Bookmarks are fetched per folio, where the folio ID is the spine index as
                    // text.
                    page.setBookmarks(DatabaseManager.getInstance(getActivity()).getBookMarkOnPage(ReaderSession.getInstance().getUserInfo().getUserID(), "" + i, ReaderSession.getInstance().getBookVO().getBookID()));
                    chapterList.add(page);

                    spineList.add(toc.getSpines().get(i));

                    ReadingPosition position = new ReadingPosition();
                    position.setPosition(i);
                    position.setIndex(i);
                    pageList.add(position);
                    // Titles come from the TOC, or the spine's base path when the TOC has none.
                    chapterTitleMap.put(toc.getSpines().get(i), page.getChaptertittle());
                }

                // All positions form one collection appended to the book's page collections.
                ReadingPosition[] pageCollection = new ReadingPosition[pageList.size()];
                pageCollection = pageList.toArray(pageCollection);
                pageCollections.add(pageCollection);
                ReaderSession.getInstance().setPageInfoList(chapterList);
                ReaderSession.getInstance().getBookVO().setPageViewerPageColl(pageCollections);
                ReaderSession.getInstance().setStartCfi("");
                // Current chapter follows the pager's current item.
                currentChapter = chapterList.get(pager.getCurrentItem());
                ReaderSession.getInstance().setCurrentPage(currentChapter);
                bookVO.setAllPageColl(chapterList);
                ReaderSession.getInstance().setBookVO(bookVO);
                AppLogger.getInstance().logDebug("KitabooSDK", getResources().getString(R.string.openbook_msg_tag) + getResources().getString(R.string.epub_loaded_msg));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On the main thread: tells the host the book is loaded, then starts measuring.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (playerListener != null) {
                playerListener.onBookLoaded(bookVO);

            }
            parseAllChapters();
        }
    }

    /**
     * Returns the mapped base for a spine if one exists, else the spine's text before ".xhtml"
     * (e.g. "Text/ch1.xhtml" gives "Text/ch1"), else "".
     */
    private String getChapterPathBase(String spine) {

        if (SDKManager.getInstance().getBaseUrlChapter() != null && SDKManager.getInstance().getBaseUrlChapter().get(spine) != null) {
            return SDKManager.getInstance().getBaseUrlChapter().get(spine);
        }
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            for (int i = 0; i < toc.getSpines().size(); i++) {
                if (toc.getSpines().get(i).equalsIgnoreCase(toc.getSpines().get(i)) && toc.getSpines().get(i).equalsIgnoreCase(spine)
                        && toc.getSpines().get(i).contains(".xhtml")
                        && toc.getSpines().get(i).split(".xhtml").length > 0) {
                    return toc.getSpines().get(i).split(".xhtml")[0];
                }
            }

        }
        return "";
    }

    /**
     * Called with a scroll offset inside a chapter document. Converts it to a book-wide progress
     * on the seek bar and to a percentage for the label and listener. Positions before the ranges
     * are complete are ignored.
     */
    @Override
    public void onWebPageScroll(float y, String url) {

        // -1 marks an unknown offset.
        if (url == null || y == -1)
            return;

        // Reloads saved ranges when the live map is incomplete.
        if (SDKManager.getInstance().getGetLocalBookData() != null && pageHeights != null && toc != null && toc.getSpines() != null && pageHeights.size() != toc.getSpines().size()) {
            String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_font_size";
            String fontSize = "";
            if (getContext() != null)
                fontSize = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", fontFamily,
                        "textSizeOne");

            LinkedHashMap<String, PageHeightRange> savedHeights = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
            if (savedHeights != null && savedHeights.size() > 0 && toc != null) {
                pageHeights = savedHeights;
            }
        }

        // Without a complete map nothing can be placed.
        if (getContext() == null ||
                pageHeights == null || toc == null
                || pageHeights.size() != toc.getSpines().size()) {
            return;
        }
        scrollSource = "webViewScroll";
        File file = new File(url);

        if (file.getName() != null) {
            // A "tmp_" prefix is dropped from the file name before comparing.
            String fileName = file.getName().replace("tmp_", "");
            // Only scrolls in the current chapter move the bar, matched either way round between
            // URL and chapter name.
            if (currentChapter != null && (url.contains(currentChapter.getChapterName()) || currentChapter.getChapterName().contains(fileName))) {
                if (pageHeights != null && pageHeights.size() >= 0 && currentChapter != null && pageSeekBar != null) {
                    PageHeightRange pageHeightRange = pageHeights.get(currentChapter.getChapterName());

                    if (pageHeightRange == null)
                        return;
                    if (toc != null)
                        totalScrollHeight = pageHeights.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();

                    pageSeekBar.setMax((int) totalScrollHeight);
                    // In the last chapter one viewport is added so the bar can reach the end; a
                    // chapter shorter than a viewport jumps straight to one viewport. e.g. last
                    // range [40000,45000], viewport 900, offset 4100 gives 45000.
                    if (toc.getSpines().get(toc.getSpines().size() - 1).equalsIgnoreCase(currentChapter.getChapterName())) {

                        if (pageHeightRange.getEnd() - pageHeightRange.getStart() > SDKManager.getInstance().getInnerheight()) {
                            y = y + (float) SDKManager.getInstance().getInnerheight();
                        } else {
                            y = (float) SDKManager.getInstance().getInnerheight();
                        }
                    }
                    // Book progress is chapter start plus offset; e.g. 3000 + 450 gives 3450.
                    int progress = (int) (pageHeightRange.getStart() + y);
                    if (pageHeightRange.getStart() <= progress && progress <= pageHeightRange.getEnd()) {
                        // Floored percent; e.g. 44980 of 45000 would floor to 99, but anything
                        // above 99.95 shows as 100.
                        int percentage = (int) Math.floor(100 * (progress / totalScrollHeight));
                        float PercentageNew = 100 * ((float) (progress / totalScrollHeight));
                        if (PercentageNew > 99.95) {
                            percentage = 100;

                        }
                        if (percentage > 100)
                            return;
                        if (pageScrollPercentText != null) {
                            if (pageScrollPercentText != null) {
                                pageScrollPercentText.setText(percentage + "%");
                            }
                            pageSeekBar.setProgress(progress);
                            if (pageSeekBar instanceof PageScrollSeekbar) {
                                PageScrollSeekbar customSeekBar = (PageScrollSeekbar) pageSeekBar;
                                pageSeekBar.postInvalidate();
                                customSeekBar.updateThumb();
                            }

                        }
                        if (pageScrollPercentText != null) {
                            pageScrollPercentText.setText(percentage + "%");
                        }
                        int finalPercentage = percentage;
                        // Thumb redraw and listener update wait for the progress change to be
                        // applied.
                        pageSeekBar.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pageSeekBar instanceof PageScrollSeekbar) {
                                    pageSeekBar.postInvalidate();
                                    PageScrollSeekbar customSeekBar = (PageScrollSeekbar) pageSeekBar;
                                    customSeekBar.updateThumb();
                                    if (playerListener != null) {
                                        playerListener.onPageScrollPercentage(finalPercentage);
                                    }

                                }
                            }
                        });

                    }
                }

            }
        }
    }

    /**
     * Forwards the first CFI of the current page to the host.
     */
    public void notifyFirstCfi(String firstCfi) {
        if (playerListener != null) {
            playerListener.getFirstCFIOnCurrentPage(firstCfi);
        }
    }


    /**
     * Forwards bookmark CFIs for a folio to the host.
     */
    public void notifyCfidReceived(ArrayList<String> bookMarks, String folioId) {
        if (playerListener != null) {
            playerListener.onCfidReceived(bookMarks, folioId);
        }
    }

    /**
     * One-shot task posted to the main looper when constructed; cancel removes it only if it has
     * not run yet.
     */
    public class DelayedTask {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable task;

        public DelayedTask(Runnable task, long delayMillis) {
            this.task = task;
            handler.postDelayed(task, delayMillis);
        }

        public void cancel() {
            if (handler != null && task != null) {
                handler.removeCallbacks(task);
            }
        }
    }

    /**
     * The flag is static and shared by every instance.
     */
    public static boolean isPageFlipEnabled() {
        return pageFlipEnabled;
    }

    public void setPageFlipEnabled(boolean pageFlipEnabled) {
        ReflowableReaderFragment.pageFlipEnabled = pageFlipEnabled;
    }

    /**
     * Returns to the chapter recorded as current.
     */
    private void restorePagerPosition() {
        pager.setCurrentItem(currentPageIndex);
    }

    /**
     * Loads the first spine's cached content into the hidden view on the UI thread, which starts
     * the measuring chain; its content must already be cached, as onChapterLoaded checks.
     */
    private void loadFirstParsedSpine() {
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dummyWebView != null) {

                    dummyWebView.clearCache(true);
                    dummyWebView.setTag(toc.getSpines().get(0));
                    Log.i("loadParseWebview", "loadParseWebview called here ");
                    // Same "BASE_PATH" split as in parseNextSpine.
                    String data = SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(0)).getContent();
                    if (data != null && data.contains("BASE_PATH"))
                        dummyWebView.loadDataWithBaseURL("file://" + data.split("BASE_PATH")[1], data.split("BASE_PATH")[0], "text/html", "UTF-8", null);
                }
            }
        });

    }

    /**
     * Events are delivered on the main thread; onDestroy clears the subscription.
     */
    private void subscribeToBus() {
        disposables.add(eventBus.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createBusObserver()));
    }

    /**
     * Dispatches every bus event by its type. Most branches persist a setting per user and book,
     * then apply it to the current PageFragment and, for some settings, to every page fragment the
     * adapter holds.
     */
    private void handleReaderAction(Object action) {
        // Opens the book on the first event only.
        if (action instanceof PlayBookData) {
            PlayBookData event = (PlayBookData) action;
            if (event.getBook() != null) {
                applyBookInfo(event.getBook());
            }

        }
        else if (action instanceof FullscreenState) {
            // Fullscreen switches to vertical scrolling and leaving it switches to horizontal; the
            // choice is saved and the pages are rebuilt and remeasured.
            SDKManager.getInstance().setSetttingPanelClicked(true);
            String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_scroll_mode_H_V";
            // Fullscreen means vertical; the bar shows only if it already has a range.
            if (((FullscreenState) action).isFullscreen()) {
                if (SDKManager.getInstance().isPageScrollFeatureOn() && pageSeekBar != null && pageSeekBar.getMax() != 0)
                    pageScrollLayout.setVisibility(View.VISIBLE);

                scrollDirection = ScrollOrientation.VERTICAL;

                Utils.insertSharedPrefernceStringValues(appContext,
                        "setting_panel_pref", scrollModeKey,
                        "VERTICAL");

                SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
                SDKManager.getInstance().setPageScrollFeatureOn(true);

            } else {
                if (SDKManager.getInstance().isPageScrollFeatureOn())
                    pageScrollLayout.setVisibility(View.GONE);

                scrollDirection = ScrollOrientation.HORIZONTAL;
                Utils.insertSharedPrefernceStringValues(appContext,
                        "setting_panel_pref", scrollModeKey,
                        "HORIZONTAL");

                SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
                SDKManager.getInstance().setPageScrollFeatureOn(false);
            }
            // New adapter so every page is laid out for the new direction.
            pager.setDirection(scrollDirection);
            pagerAdapter = new ReflowPagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
            pager.setAdapter(pagerAdapter);
            // before the new pages are laid out, which scrolls the pager to its first chapter
            restorePagerPosition();
            // Remeasures after 3 s in the new direction; onDestroyView cancels this if it has not
            // run.
            chapterParseTask = new DelayedTask(() -> parseAllChapters(), 3000);
        }
        else if (action instanceof HighlightActionHolder) {
            // The first highlight view supplied is kept; later ones are ignored.
            if (SDKManager.getInstance().getHighlightView() == null)
                SDKManager.getInstance().setCustomHighlightView(((HighlightActionHolder) action).getHighlightActionView());

        }
        else if (action instanceof HighlightData) {
            // Draws the highlight on the page currently shown.
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            if (fragmentTemp != null) {
                fragmentTemp.drawHighlight(((HighlightData) action).getHighlightObj());
            }
        }
        else if (action instanceof ItemCounter) {
            // Both counter types pick a font size by index 0 to 4.
            changeFontSize(((ItemCounter) action).getCount());
        }
        else if (action instanceof ColumnCountValue) {
            changeFontSize(((ColumnCountValue) action).getColumnCount());
        }
        else if (action instanceof HighlightTarget) {
            // Navigates to a highlight: the anchor is the start and end word IDs joined by "_",
            // and the chapter is found by title or, failing that, by base URL.
            String chapterPath = "";
            HighlightTarget highlightTarget = (HighlightTarget) action;
            String anchorId = highlightTarget.getHighlightObj().getStartWordId() + "_" + highlightTarget.getHighlightObj().getEndWordId();
            String chapterName = findChapterSpine(highlightTarget.getHighlightObj().getChapterName());

            if (chapterName.isEmpty()) {
                chapterPath = resolveBaseUrl(highlightTarget.getHighlightObj().getChapterName());
            } else {
                chapterPath = chapterName;
            }

            openChapterAt(chapterPath, anchorId);
            ReaderSession.getInstance().setChapter(chapterPath);
            ReaderSession.getInstance().setHighlightWordIds(anchorId);

        }
        else if (action instanceof SearchHighlightData) {

            // Errors from a search jump are printed and swallowed.
            try {
                SearchHighlightData searchdata = (SearchHighlightData) action;

                GlobalDataManager.getInstance().setElasticSearchActive(searchdata.getFromElasticSearch());

                // The reflow search position is stored one-based.
                if (searchdata.getSearchItemVo() != null)
                    GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow((searchdata.getSearchItemVo().getSearchIndex() + 1));

                // Needs both a result item and non-empty search text.
                if (searchdata.getSearchItemVo() != null && !searchdata.getSearchText().isEmpty()) {
                    GlobalDataManager.getInstance().setSearchText(searchdata.getSearchText());
                    // elastic search results already carry the matched text index
                    if (!searchdata.getFromElasticSearch()) {
                        GlobalDataManager.getInstance().setSearchInput(searchdata.getSearchItemVo().get_pageTextData());
                    }

                    // Jumps to the chapter holding the result if it is not the current one.
                    int searchTargetSpineIndex = indexOfSpinePath(searchdata.getSearchItemVo().getChapterName());
                    if (searchTargetSpineIndex != pager.getCurrentItem()) {
                        pager.setCurrentItemForSearch(searchTargetSpineIndex);
                    }
                    // a chapter the pager already holds has loaded: its hit is marked now
                    ((PageFragment) pagerAdapter.getItem(searchTargetSpineIndex)).showSearchResult();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action instanceof PageNavigationData) {
            // Reader-mode navigation to a base URL and anchor.
            readerModeAction = (PageNavigationData) action;
            SDKManager.getInstance().setmIsReaderModeChanged(false);
            openChapterAt(readerModeAction.getBaseUrl(), readerModeAction.getAnchor());

        }
        else if (action instanceof BackgroundToggleHolder) {
            // "Night" is applied to the views while "nightMode" is stored; applyDayNightColors
            // accepts both.
            String colorMode = "Day";
            String colorModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_day_night_mode";
            if (((BackgroundToggleHolder) action).getEnabled()) {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", colorModeKey, "nightMode");
                colorMode = "Night";

            } else {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", colorModeKey, "Day");

            }
            // The bottom bar is recoloured before the pages.
            applyDayNightColors(colorMode);
            SDKManager.getInstance().setCurrentReaderMode(colorMode);
            pager.setDirection(scrollDirection);
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            fragmentTemp.setColorMode(fragmentTemp.getPageKey(), colorMode);

            // Every page fragment the adapter returns is recoloured, including the current one a
            // second time.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(i);
                if (fragment != null) {
                    fragment.setColorMode(fragment.getPageKey(), colorMode);
                }
            }

        }
        else if (action instanceof FolioBookmarkViewHolder) {
            // Only the first bookmark view is shown.
            FolioBookmarkViewHolder bookmarkViewHolder = (FolioBookmarkViewHolder) action;
            showBookmarkView(bookmarkViewHolder.getBookmarkView(), bookmarkViewHolder.getFolioId());
        }
        else if (action instanceof PageScrollSeekbarHolder) {
            // Keeps the slider listener used by notifySliderChapter and binds the supplied bar.
            PageScrollSeekbarHolder sliderViewHolder = (PageScrollSeekbarHolder) action;
            sliderListener = sliderViewHolder.getISliderChangeListner();
            bindPageScrollSeekBar(sliderViewHolder.getPageScrollSeekbar());
        } else if (action instanceof BookmarkListHolder) {
            // Passes the bookmark list to the current bookmark view.
            BookmarkListHolder bookmarkListHolder = (BookmarkListHolder) action;
            addBookMarkViewPlaceholder(bookmarkListHolder.getBookmarkData());
        }
        else if (action instanceof BookmarkNavigation) {
            BookmarkNavigation bookmarkNavigation = (BookmarkNavigation) action;

            // A bookmark's folio ID is its chapter index as text; another chapter means a page
            // jump first.
            if (!bookmarkNavigation.getTobtObj().getFolioID().equalsIgnoreCase(String.valueOf(getPager().getCurrentItem()))) {

                ReaderSession.getInstance().setCurrentBookmark(bookmarkNavigation.getTobtObj());
                try {
                    // A non-numeric folio ID throws and is caught below.
                    pager.setCurrentItem(Integer.parseInt(bookmarkNavigation.getTobtObj().getFolioID()));
                    PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

                    if (fragmentTemp != null)
                        fragmentTemp.openBookmark(bookmarkNavigation, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

                if (fragmentTemp != null)
                    fragmentTemp.openBookmark(bookmarkNavigation, true);
            }
        }
        else if (action instanceof AlignValueHolder) {
            // Alignment is saved, applied to the current page with its scroll offset and
            // refreshed, then applied to every page fragment using the current page's offset.
            AlignValueHolder alignValueHolder = (AlignValueHolder) action;
            String textAlignKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_text_alignment_mode";
            Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", textAlignKey, alignValueHolder.getAlignValue());

            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            fragmentTemp.setTextAlign(fragmentTemp.getPageKey(), alignValueHolder.getAlignValue(), fragmentTemp.getScrollOffset());
            fragmentTemp.refreshPage(fragmentTemp.getPageKey());
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(i);
                if (fragment != null) {
                    fragment.setTextAlign(fragment.getPageKey(), alignValueHolder.getAlignValue(), fragmentTemp.getScrollOffset());

                }
            }
        }
        else if (action instanceof BackgroundToggleHolderAlt) {
            // Sepia mode works like the night toggle, storing and applying "Sepia" or "Day".
            String colorModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_day_night_mode";
            String colorMode = "Day";

            if (((BackgroundToggleHolderAlt) action).getEnabled()) {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", colorModeKey, "Sepia");
                colorMode = "Sepia";

            } else {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", colorModeKey, "Day");
            }
            SDKManager.getInstance().setCurrentReaderMode(colorMode);
            pager.setDirection(scrollDirection);
            applyDayNightColors(colorMode);
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            fragmentTemp.setColorMode(fragmentTemp.getPageKey(), colorMode);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(i);
                if (fragment != null) {
                    fragment.setColorMode(fragment.getPageKey(), colorMode);
                }
            }

        }
        else if (action instanceof RedoAction) {

            // Moves to the next search hit: the next page within the chapter, or else the next
            // chapter listed in the search map. Reports not found when no later chapter has a hit.
            try {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

                // Past the last page of the current chapter.
                if (fragmentTemp.getCurrentPageIndex() + 1 > fragmentTemp.getPageCount()) {
                    int nextIndex = pager.getCurrentItem() + 1;
                    if (nextIndex < pager.getAdapter().getCount()) {

                        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
                            int foundIndex = nextIndex;
                            // Walks forward to the first spine in the search map; e.g. current 2
                            // with a hit in spine 5 checks 3 and 4 and stops at 5. With no hit the
                            // index ends at the spine count.
                            for (; nextIndex < toc.getSpines().size(); nextIndex++) {
                                String tempPath = toc.getSpines().get(nextIndex);

                                if (SDKManager.getInstance().getSearchMap().get(tempPath) != null) {
                                    break;
                                }
                                foundIndex++;
                            }
                            nextIndex = foundIndex;
                        }

                        // An index past the last spine means there is no further hit.
                        if (pager.getCurrentItem() != nextIndex && nextIndex <= toc.getSpines().size() - 1) {
                            pager.setCurrentItem(nextIndex);

                        } else {

                            playerListener.searchStringNotFound();

                        }
                    } else if (fragmentTemp.getPageCount() == 0) {
                        // Last chapter and an empty page: nothing to find.
                        playerListener.searchStringNotFound();
                    }
                } else {
                    // Still inside the chapter: next page.
                    fragmentTemp.nextPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (action instanceof ZoomOutAction) {

            // Moves to the previous search hit: the previous page, or from the first page the
            // nearest earlier chapter in the search map, opened at its last page.
            try {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

                // On the first page.
                if (fragmentTemp.getCurrentPageIndex() - 1 == 0) {
                    int previousIndex = pager.getCurrentItem() - 1;
                    if (previousIndex >= 0) {

                        // Scans backward from the previous chapter; a labelled break keeps the
                        // found index, a plain break at -1 falls through to "none found".
                        searchBackward:
                        {
                            if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0 && previousIndex >= 0) {
                                if (previousIndex >= 0) {
                                    int lowerIndex = previousIndex - 1;
                                    while (true) {
                                        if (lowerIndex >= previousIndex) {
                                            break searchBackward;
                                        }
                                        // Stops before the index can go below the first spine.
                                        if (previousIndex == -1) {
                                            break;
                                        }
                                        String tempPath = toc.getSpines().get(previousIndex);
                                        if (SDKManager.getInstance().getSearchMap().get(tempPath) != null) {
                                            break searchBackward;
                                        }
                                        previousIndex--;
                                        lowerIndex--;
                                    }
                                }
                                // Reached only when no earlier chapter has a hit.
                                previousIndex = -1;
                            }
                        }

                        // e.g. current 5 with a hit in spine 2 checks 4, 3 and 2, then jumps to 2.
                        if (pager.getCurrentItem() != previousIndex && previousIndex >= 0) {

                            PageFragment fragment = (PageFragment) pagerAdapter.getItem(previousIndex);
                            if (fragment != null) {
                                pager.setCurrentItem(previousIndex);
                                // Scrolls to the last page after 100 ms so the new chapter can
                                // start loading.
                                new Handler().postDelayed(() -> scrollToLast(fragment), 100);

                            }

                        } else {

                            playerListener.searchStringNotFound();

                        }
                    } else {
                        playerListener.searchStringNotFound();
                    }
                } else {
                    fragmentTemp.previousPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (action instanceof PrintAction) {
            // Every live page fragment prints its page.
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment != null) {
                    PageFragment pageFragment = (PageFragment) fragment;
                    pageFragment.printPage();
                }
            }
        } else if (action instanceof ViewOffsetValue) {
            // Passes a view offset to the current page.
            int offset = ((ViewOffsetValue) action).getOffset();
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            fragmentTemp.setViewOffset(offset);
        }
        else if (action instanceof PageVisibleState) {
            // Page visibility sets the elastic-search flag.
            PageVisibleState pageVisibleState = (PageVisibleState) action;
            GlobalDataManager.getInstance().setElasticSearchActive(pageVisibleState.isVisible());
        }
        else if (action instanceof ReaderModeData) {
            // Font family is saved and applied to the current page only.
            ReaderModeData fontListAction = (ReaderModeData) action;

            if (fontListAction.getMode() != null) {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_font_family", fontListAction.getMode());
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                fragmentTemp.applyOption(fragmentTemp.getPageKey(), fontListAction.getMode());
            }

        } else if (action instanceof PageMarginData) {
            // Margin is saved, applied and refreshed on the current page, then applied to every
            // other page fragment.
            PageMarginData pageMargin = (PageMarginData) action;
            if (pageMargin.getMargin() != null) {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_page_margin", pageMargin.getMargin());
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                fragmentTemp.setPageMargin(fragmentTemp.getPageKey(), pageMargin.getMargin());
                fragmentTemp.refreshPage(fragmentTemp.getPageKey());
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PageFragment fragment = (PageFragment) pagerAdapter.getItem(i);
                    if (fragment != null && !fragmentTemp.getPageKey().equals(fragment.getPageKey())) {
                        fragment.setPageMargin(fragment.getPageKey(), pageMargin.getMargin());

                    }
                }

            }

        } else if (action instanceof PageLineSpacingData) {

            // Line spacing is saved and applied to the current page and then every page fragment,
            // the current one included.
            PageLineSpacingData pageSpacing = (PageLineSpacingData) action;
            if (pageSpacing.getSpace() != null) {
                Utils.insertSharedPrefernceStringValues(appContext, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_line_spacing", pageSpacing.getSpace());
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                fragmentTemp.setLineSpacing(fragmentTemp.getPageKey(), pageSpacing.getSpace());
                fragmentTemp.refreshPage(fragmentTemp.getPageKey());
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PageFragment fragment = (PageFragment) pagerAdapter.getItem(i);
                    if (fragment != null) {
                        fragment.setLineSpacing(fragment.getPageKey(), pageSpacing.getSpace());
                    }
                }
            }
        } else if (action instanceof ReadingTimeLeftData) {

            // Shows the remaining reading time when one is supplied.
            ReadingTimeLeftData pageTime = (ReadingTimeLeftData) action;
            if (pageTime.getMTimeLeftShowing() != null) {

                readTimeText.setVisibility(View.VISIBLE);
                readTimeText.setText(pageTime.getMTimeLeftShowing());
            }
        } else if (action instanceof ZoomLockedState) {

            // Locked shows the bottom bar, unlocked hides it.
            ZoomLockedState zoomLockedState = (ZoomLockedState) action;

            if (zoomLockedState.isLocked()) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
        else if (action instanceof PrintChapterData) {
            // Prints the current chapter with the supplied watermark text.
            PrintChapterData printData = (PrintChapterData) action;
            if (pagerAdapter != null && pager != null) {
                PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
                if (fragmentTemp != null) {
                    fragmentTemp.printChapter(printData.getWatermarktext());
                }
            }

        }
    }

    /**
     * Uses the page count as the target, i.e. the last page.
     */
    private static void scrollToLast(PageFragment fragment) {
        fragment.scrollToPage(fragment.getPageCount());

    }

    /**
     * Adds the bookmark view once; the folio ID is not used here.
     */
    private void showBookmarkView(View view, String folioId) {

        if (bookMarkViewHolder == null) {
            bookmarkContainer.addView(view);
            bookMarkViewHolder = (BookMarkView) view;
        }

    }

    /**
     * Scrolls to a chapter and offset. Another chapter only switches the pager page (creating an
     * adapter if none exists) without applying the offset. The current chapter updates the bar and
     * scrolls its page by the offset.
     */
    public void scrollToOffset(String url, String fragUrl, float offset) {
        int position = findSpineIndex(url);
        if (position != pager.getCurrentItem()) {

            pager.setDirection(scrollDirection);
            // The existing adapter is kept when there is one.
            if (pagerAdapter == null) {
                pagerAdapter = new ReflowPagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
                pager.setAdapter(pagerAdapter);
            }
            pager.setCurrentItem(position);
        } else {

            updateSeekBarProgress(url, "");
            PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
            if (fragmentTemp != null) {
                fragmentTemp.scrollToOffset(offset, totalScrollHeight);
                // The offset has been used; see updateSeekBarProgress for what -1 then does.
                seekOffset = -1f;
            }
        }
    }

    /**
     * Turns a seek-bar value into a chapter and an offset within it; e.g. 3450 in [3000,5000]
     * gives that chapter with offset 450. A value equal to one chapter's end and the next one's
     * start goes to the earlier chapter, since ranges are visited in order.
     */
    private void scrollToSeekPosition(int progressVal) {
        String chapterPath = null;
        seekOffset = 0;

        // Precondition: pageHeights is non-null, which onProgressChanged checks before calling.
        for (Map.Entry<String, PageHeightRange> item : pageHeights.entrySet()) {

            PageHeightRange heightRange = item.getValue();
            if (heightRange == null)
                return;
            if ((heightRange.getStart() <= progressVal) && (progressVal <= heightRange.getEnd())) {
                chapterPath = item.getKey();
                seekOffset = progressVal - heightRange.getStart();
                seekScrolling = false;
                scrollSource = "seekBarScroll";
                scrollToOffset(chapterPath, null, seekOffset);
                break;
            }

        }

        // With no matching chapter the slider gets an empty title and number "0".
        notifySliderChapter(chapterPath);
    }

    /**
     * Opens the book once per instance: copies its encryption data to the session and SDK manager,
     * records its ID, starts BookOpenTask with this fragment as listener, then reads the stored
     * direction for that book.
     */
    private void applyBookInfo(ClientBookInfoInterface book) {

        if (firstLoad) {
            ReaderSession.getInstance().getBookVO().setEncrypt(book.isEncrypt());
            ReaderSession.getInstance().getBookVO().setEpubEncryptionType(book.encryptType());
            SDKManager.getInstance().setEpubEncryptionType(book.encryptType());
            // The ID is set before the preference key below is built, so the key uses this book.
            SDKManager.getInstance().getGetLocalBookData().setBookID(book.getBookID());
            BookOpenTask task = new BookOpenTask(appContext, this, book.getBookID(), book.getBookPath(), book.isEncrypt());
            task.execute();
            firstLoad = false;

            String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_scroll_mode_H_V";
            String initialScrollDirection = Utils.getSharedPreferenceStringValue(appContext,
                    "setting_panel_pref", scrollModeKey,
                    "VERTICAL");
            if (initialScrollDirection.equalsIgnoreCase("HORIZONTAL")) {
                scrollDirection = ScrollOrientation.HORIZONTAL;
                SDKManager.getInstance().setPageScrollFeatureOn(false);
            } else {
                scrollDirection = ScrollOrientation.VERTICAL;
                SDKManager.getInstance().setPageScrollFeatureOn(true);
            }

            SDKManager.getInstance().setReflowableEpubDirection(scrollDirection.toString());

        }
    }

    /**
     * Builds the reader once the book is open: session screen data, table of contents, restored
     * ranges, chapter list task, pager listeners, adapter and start chapter. Any exception is
     * printed and swallowed, leaving the reader partly set up.
     */
    @Override
    public void onLaunch() {
        try {

            loadingBar.setVisibility(View.GONE);
            // Both placeholders are replaced below by the session's book and the repository's
            // table of contents.
            bookVO = new BookVO();
            toc = new TableOfContent();

            pageCollections = new ArrayList<>();
            bookVO = ReaderSession.getInstance().getBookVO();
            ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
            ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);
            ReaderSession.getInstance().setOrientation(Utils.getDeviceOrientation(getActivity()));
            ReaderSession.getInstance().setDateTime(Utils.getDateTime());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // Passes screen height, width and the current book type to the content repository
            // before the type is set to EPUB.
            BookContentRepository.getInstance().onPageChanged(height);
            BookContentRepository.getInstance().setPageIndex(width);
            BookContentRepository.getInstance().onLocationChanged(bookVO.getBookType().toString());
            bookVO.setBookType(BOOK_TYPE.EPUB);
            toc = BookContentRepository.getInstance().loadTableOfContent(bookVO, appContext);
            // Spine maps are filled on a background thread and may not be ready immediately.
            mapSpineChapters();

            SharedPreferences sharedPreferences =
                    appContext.getSharedPreferences("EpubPlayer",
                            Context.MODE_PRIVATE);

            // A stored base URL for this book replaces the one in the SDK manager.
            if (sharedPreferences.contains(bookVO.getBookID() + "baseUrl")) {
                String baseUrl;
                baseUrl = sharedPreferences.getString(bookVO.getBookID() + "baseUrl", "");
                SDKManager.getInstance().setBaseUrlReflowableEpub(baseUrl);
            }
            String lastPage = "";
            // Runs before any chapter is current, so complete saved ranges set pendingWebScroll.
            restoreSavedPages();
            SDKManager.getInstance().setReflowableTOC(toc);

            // Chapter list is built in the background; its completion starts measuring.
            new BookLoadTask().execute();

            pager.setDirection(scrollDirection);
            if (Build.VERSION.SDK_INT >= 23) {
                pager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    }
                });
            }

            pager.setOnPageChangeListener(new ReflowablePlayerViewpager.PageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Updates the current chapter while scrolling, prepares the page and tells it
                    // when it is being left for an earlier one.
                    if (chapterList != null && chapterList.size() > 0 && chapterList.size() > position) {
                        currentChapter = chapterList.get(position);

                        ReaderSession.getInstance().setCurrentPage(currentChapter);
                        PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(position);

                        if (fragmentTemp != null) {
                            fragmentTemp.prepareScroll();
                            if (currentPageIndex > position) {
                                fragmentTemp.onPageLeft();
                            }
                        }

                        currentPageIndex = position;

                        // Position 0 is reported once per adapter.
                        if (position == 0 && firstPageSelectedIn != pagerAdapter) {
                            onPageSelected(0);

                        }
                        firstPageSelectedIn = pagerAdapter;
                    }

                }

                // Replays a pending scroll, moves the bar by direction of travel and tells the
                // host about the new chapter, then refreshes that page.
                @Override
                public void onPageSelected(int position) {
                    if (chapterList != null && chapterList.size() > position) {
                        currentChapter = chapterList.get(position);
                    }

                    // Deferred replay set by restoreSavedPages.
                    if (pendingWebScroll) {
                        onWebPageScroll(0f, currentChapter.getChapterName());
                        pendingWebScroll = false;
                    }

                    currentChapterIndex = position;
                    if (currentChapter != null) {
                        // Compared with the previous index, before it is updated below.
                        if (currentPageIndex < position)
                            updateSeekBarProgress(currentChapter.getChapterName(), "move_downword");
                        else
                            updateSeekBarProgress(currentChapter.getChapterName(), "move_upward");
                    }
                    ReaderSession.getInstance().setCurrentPage(currentChapter);

                    currentPageIndex = position;

                    if (playerListener != null) {
                        if (ReaderSession.getInstance().getPageInfoList() != null && ReaderSession.getInstance().getPageInfoList().size() > position) {
                            SDKManager.getInstance().setCurrentPageVO(ReaderSession.getInstance().getPageInfoList().get(position));
                        }
                        IPage[] currentPage = {ReaderSession.getInstance().getCurrentPage()};
                        playerListener.onPageChanged(position, currentPage);
                        playerListener.isReflowPrintIconEnable(currentPage);
                        PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());

                        if (fragmentTemp != null) {
                            fragmentTemp.setActive(false);
                            fragmentTemp.refreshPage(fragmentTemp.getPageKey());
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

            });
            SharedPreferences sharedPreferences2 =
                    appContext.getSharedPreferences("EpubPlayer",
                            Context.MODE_PRIVATE);

            if (sharedPreferences2.contains(bookVO.getBookID() + "baseUrl")) {
                String baseUrl;
                baseUrl = sharedPreferences2.getString(bookVO.getBookID() + "baseUrl", "");
                SDKManager.getInstance().setBaseUrlReflowableEpub(baseUrl);
            }
            // Adapter built only after the listener is set, so initial page events are handled.
            pagerAdapter = new ReflowPagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
            pager.setAdapter(pagerAdapter);

            String lastPageKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                    + "_last_page_reflowable";
            if (getContext() != null)
                lastPage = Utils.getSharedPreferenceStringValue(getContext(),
                        "setting_panel_pref", lastPageKey,
                        "");

            // Start chapter: the server's last-visited chapter if that fetch succeeded, else the
            // stored JSON's "chapterid", else the current index.
            if (lastVisited != null && lastVisited.getmChapterid() >= 0 && SDKManager.getInstance().isBookLastVisitedSuccess()) {
                currentPageIndex = lastVisited.getmChapterid();
            } else if (!lastPage.isEmpty()) {

                // The stored value is JSON holding "chapterid" as text; bad data throws to the
                // outer catch.
                JSONObject jsonData = new JSONObject(lastPage);
                currentPageIndex = Integer.parseInt(jsonData.getString("chapterid"));
            }
            // With elastic search active the start chapter depends on the start-orientation flag:
            // the saved chapter if set, otherwise chapter 0.
            if (GlobalDataManager.getInstance().isElasticSearchActive() && GlobalDataManager.getInstance().isStartOrientation()) {
                pager.setCurrentItem(currentPageIndex);
            } else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
                pager.setCurrentItem(0);
            } else {
                int temp = currentPageIndex;
                // Normal start: jumps after 50 ms.
                pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(temp);
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On a single-thread executor, maps each spine to its text before ".xhtml" and that text back
     * to the spine, for resolveBaseUrl.
     */
    private void mapSpineChapters() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (toc != null && toc.getSpines().size() > 0) {
                    for (String eachSpine : toc.getSpines()) {
                        if (!eachSpine.isEmpty()) {
                            if (eachSpine.split(".xhtml").length > 0) {
                                SDKManager.getInstance().getChapMap().put(eachSpine, eachSpine.split(".xhtml")[0]);
                                SDKManager.getInstance().getBaseUrlMap().put(eachSpine.split(".xhtml")[0], eachSpine);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Caches each parsed chapter; the first time the first spine is cached, the measuring chain
     * starts. Results arriving after the view is destroyed are dropped.
     */
    @Override
    public void onChapterLoaded(ChapterData chapterData) {
        if (dummyWebView != null) {
            SDKManager.getInstance().getParseWebview().put(chapterData.getKey(), chapterData);
            if (SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().size() > 0 && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(0)) != null) {
                // parsedCount makes this start happen only once.
                if (parsedCount == 0) {
                    parsedCount++;
                    loadFirstParsedSpine();
                }
            }
        }
    }

    @Override
    public void onPageLoaded(String key, String value) {

    }

    /**
     * Maps index 0 to 4 to the size names "textSizeOne" to "textSizeFive"; other values keep
     * "textSizeOne". Saves the size, restores ranges saved for it, updates the current and
     * adjacent pages, and remeasures after 1.5 s.
     */
    private void changeFontSize(int fonSizeVlue) {
        String fontSize = "textSizeOne";
        switch (fonSizeVlue) {
            case 0:
                fontSize = "textSizeOne";
                break;
            case 1:
                fontSize = "textSizeTwo";
                break;
            case 2:
                fontSize = "textSizeThree";
                break;
            case 3:
                fontSize = "textSizeFour";
                break;
            case 4:
                fontSize = "textSizeFive";
                break;
        }

        String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_font_size";

        Utils.insertSharedPrefernceStringValues(appContext,
                "setting_panel_pref", fontFamily,
                fontSize);

        SDKManager.getInstance().setCurrentFontSize(fontSize);

        // Range keys include the font size, so a size measured before is restored without
        // remeasuring.
        restoreSavedPages();

        pager.setDirection(scrollDirection);
        // The current page gets the size, a relayout and activation.
        PageFragment fragmentTemp = (PageFragment) pagerAdapter.getItem(pager.getCurrentItem());
        if (fragmentTemp != null) {
            fragmentTemp.applyFontSize(fragmentTemp.getPageKey(), fontSize, fragmentTemp.getScrollOffset());

            fragmentTemp.refreshLayout(fragmentTemp.getPageKey());
            fragmentTemp.setActive(true);
        }

        // Only pages next to the current one are updated here.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(i);
            if (fragment != null && (i == pager.getCurrentItem() + 1 || i == pager.getCurrentItem() - 1)) {
                fragment.applyFontSize(fragment.getPageKey(), fontSize, fragment.getScrollOffset());
            }
        }
        // parseAllChapters measures only if no complete saved map exists for this size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parseAllChapters();
            }
        }, 1500);
    }

    /**
     * Only the first bookmark entry is used; with no view or an empty list nothing changes.
     */
    private void addBookMarkViewPlaceholder(ArrayList<BookMarkVO> bookmarks) {
        // the chapter's bookmark view takes the chapter's bookmark, as Save reads it from there
        if (bookMarkViewHolder != null && bookmarks.size() > 0) {
            bookMarkViewHolder.setData(bookmarks.get(0));
        }
    }

    /**
     * Client for the hidden WebView: measures each loaded spine and serves listed files of
     * encrypted books through WebResourceProvider.
     */
    private class ReaderWebViewClient extends WebViewClient {
        /**
         * On KitKat and later, vertical mode (or no helper) reads the body scroll height, records
         * it for the tagged spine and chains it with calculateSpineSize; in horizontal mode with a
         * helper nothing is measured here and loadNextChapter fills the horizontal sizes. Earlier
         * platforms call the resize bridge through a javascript: URL.
         */
        private void resizeAfterLoad(WebView dummyWebView) {
            reloadCurrentSpine();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Page width is fetched once and reused for horizontal page counts.
                if (innerWidth == 0) {
                    dummyWebView.evaluateJavascript("window.innerWidth", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            innerWidth = Integer.parseInt(value);
                        }
                    });
                }
                if (scrollDirection.equals(ScrollOrientation.HORIZONTAL)) {
                    isHorizontal = true;
                }
                if (toc.getChapterList().size() > pager.getCurrentItem() && pager.getCurrentItem() != -1) {
                    if (toc.getChapterList().get(pager.getCurrentItem()).getHref().contains("cover.xhtml") || toc.getChapterList().get(pager.getCurrentItem()).getHref().contains("cover.html") || toc.getChapterList().get(pager.getCurrentItem()).getHref().contains("title.html")) {

                    }
                }
                String fontSize;
                String fontFamily = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_font_size";
                fontSize = Utils.getSharedPreferenceStringValue(appContext,
                        "setting_panel_pref", fontFamily,
                        "textSizeOne"
                );

                SDKManager.getInstance().setCurrentFontSize(fontSize);

                String pageMarginKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                        + "_page_margin";
                String pageMargin = "0";
                if (appContext != null) {
                    pageMargin = Utils.getSharedPreferenceStringValue(appContext, "setting_panel_pref", pageMarginKey, "0");
                }
                // Height measurement for vertical mode or when no helper exists.
                if (!isHorizontal || webViewHelper == null) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (dummyWebView != null) {

                                dummyWebView.evaluateJavascript("document.body.scrollHeight", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String webViewContentHeight) {

                                        if (webViewContentHeight != null && !webViewContentHeight.isEmpty() && !webViewContentHeight.equalsIgnoreCase("null")) {
                                            // Raw size is filed under the tagged spine before
                                            // chaining.
                                            SDKManager.getInstance().getUpdatedPageHeightVert().put(dummyWebView.getTag().toString(), Float.parseFloat(webViewContentHeight));

                                            if (getContext() != null) {
                                                calculateSpineSize(Float.parseFloat(webViewContentHeight), dummyWebView);
                                            }

                                        }

                                    }
                                });

                            }
                        }
                    });

                }
            }
            else {

                // Pre-KitKat path: the bridge receives screen height, content size, client size
                // and their ratio.
                if (isHorizontal) {
                    dummyWebView.loadUrl("javascript:AndroidFunction.resize(" + height + ",document.body.scrollHeight,document.body.clientHeight,document.body.scrollHeight/window.innerHeight)");
                } else {
                    dummyWebView.loadUrl("javascript:AndroidFunction.resize(" + height + ",document.body.scrollWidth,document.body.clientWidth,document.body.scrollWidth/window.innerWidth)");
                }

            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Posting defers measuring until the finish callback has returned.
            view.post(() -> resizeAfterLoad(view));
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {

            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * For encrypted books, files listed in the manifest and URLs containing "cover" are served
         * through WebResourceProvider; other valid URLs load normally, and invalid ones return
         * null so the WebView handles them itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (URLUtil.isValidUrl(url)) {

                if (ReaderSession.getInstance().getBookVO().isEncrypt() && url != null && appContext != null && SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0) {
                    boolean isEncryptedFile = isLocalManifestFile(url);
                    if (isEncryptedFile || url.contains("cover")) {

                        return WebResourceProvider.ResponseBuilder.openResource(url, getContext());

                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                return null;
            }
        }

        /**
         * Empty URLs are blocked. html or htm files under the app's external data directory load
         * inside the view (false); every other URL returns true and is not loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (url.isEmpty()) {

                return true;
            }

            return !(!url.isEmpty() && url.contains("file:///storage/emulated/0/Android/data") && url.contains("html")
                    || url.contains("file:///storage/emulated/0/Android/data") && url.contains("htm"));
        }

        /**
         * Same rules as the string overload, using the request's URL and the attached context.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (URLUtil.isValidUrl(request.getUrl().toString())) {

                if (ReaderSession.getInstance().getBookVO().isEncrypt() && request.getUrl() != null && appContext != null && SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0) {
                    boolean isEncryptedFile = isLocalManifestFile(request.getUrl().toString());
                    if (isEncryptedFile || request.getUrl().toString().contains("cover")) {

                        return WebResourceProvider.ResponseBuilder.openResource(request.getUrl().toString(), appContext);

                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                return null;
            }

        }

    }


}

/*
 * Hosts one of three reader fragments in a frame it builds itself, and implements the renderer
 * interface mostly by turning each call into a post on a ReaderEventPoster, so the screen never
 * calls the reader directly. create must run before any method that posts, because the poster is
 * made only there. create also records the path, picks the reader kind from the book folder's
 * files and commits that reader into the frame. A few calls skip the poster and set shared state
 * on GlobalDataManager or SDKManager instead, and the two hit tests ask the PDF reader directly.
 * The chosen kind also decides how new bookmarks and the loader color are sent.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.action.FontFamily;
import com.rentalio.commons.renderClient.action.HighlightPosition;
import com.rentalio.commons.renderClient.action.HighlightSearchAction;
import com.rentalio.commons.renderClient.action.TextAlignment;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.events.ReaderEventPoster;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubReaderFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import reader.page.BookReaderFragment;

/**
 * The reader screen's renderer: from the book it is given it hosts the reader that reads it (a PDF
 * book, a fixed-layout EPUB or a reflowable EPUB) and passes each command on to that reader as the
 * event the reader listens for.
 */
public class RendererFragment extends Fragment implements Renderer {

    /** The kinds of book there are readers for. */
    enum ReaderKind {
        PDF, FIXED_EPUB, REFLOWABLE_EPUB
    }

    /**
     * Captures the first full-path attribute value in container.xml; for example
     * full-path="OEBPS/content.opf" gives OEBPS/content.opf, which is then read relative to the
     * book folder.
     */
    private static final Pattern OPF_PATH = Pattern.compile("full-path=\"([^\"]+)\"");

    /**
     * Made in create; every posting method sends its command through it.
     */
    private ReaderEventPoster poster;
    /**
     * Chosen once in create; later read by setNewBookmarkData and setDefaultLoaderColor.
     */
    private ReaderKind kind;
    /**
     * The child fragment committed in create; null until create runs.
     */
    private Fragment reader;
    private String bookPath;
    /**
     * Kept so that a listener given before the reader's view exists can be applied once that view
     * is created.
     */
    private View.OnTouchListener touchListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout gives the root the fragment's own id, so the reader goes in a frame inside it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // create's transaction puts the reader into the frame by this id.
        frame.setId(R.id.reader_container);
        root.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Picks the reader of the book in the given folder and attaches it; it listens for its commands
     * from then on.
     */
    @Override
    public void create(@NonNull Context context, @NonNull String path, float maxZoomScale, boolean isReflowTextSelectionRequired) {
        poster = new ReaderEventPoster(context);
        bookPath = path;
        // The path is also stored on the shared SDKManager, not only in this fragment.
        SDKManager.getInstance().setBookPath(path);
        // The activity's asset_type extra is only a fallback; with no activity attached it is null
        // and the folder alone decides.
        kind = readerKindOf(path, getActivity() != null ? getActivity().getIntent().getStringExtra("asset_type") : null);
        if (kind == ReaderKind.PDF) {
            reader = new BookReaderFragment();
        } else if (kind == ReaderKind.FIXED_EPUB) {
            reader = new FixedEpubReaderFragment();
        } else {
            reader = new ReflowableReaderFragment();
        }
        // The reader comes in after the screen has set itself up; once its view is there it tells
        // the screen (onReaderAttached), which then opens the book.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Only the reader's own view gets the stored listener, and only if one has been set by
            // then; a listener set after the view exists is applied by setOnTouchlistener instead.
            // The false passed below limits this to direct children of this fragment.
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment fragment, @NonNull View view, Bundle state) {
                if (fragment == reader && touchListener != null) {
                    view.setOnTouchListener(touchListener);
                }
            }
        }, false);
        // replace drops any reader already in the frame, so a second create swaps readers. commit
        // is asynchronous, so the reader's view turns up later, which is why the lifecycle
        // callback is registered first.
        getChildFragmentManager().beginTransaction().replace(R.id.reader_container, reader, "reader").commit();
    }

    /**
     * A book folder with the PDF book's files (assets/xml-bin) is a PDF book; an EPUB whose package
     * says its layout is pre-paginated is a fixed-layout one, any other EPUB reflows. The shelf's
     * asset type settles it when the folder doesn't.
     */
    static ReaderKind readerKindOf(String path, String assetType) {
        File folder = new File(path);
        // The PDF check runs first, so a folder holding both assets/xml-bin and an EPUB container
        // opens in the PDF reader.
        if (new File(folder, "assets/xml-bin").isDirectory()) {
            return ReaderKind.PDF;
        }
        File container = new File(folder, "META-INF/container.xml");
        if (container.exists()) {
            // Only the first full-path match is used. If there is none, or the package file can't
            // be read (read then gives ""), the book is treated as reflowable.
            Matcher matcher = OPF_PATH.matcher(read(container));
            // This is a plain substring test: "pre-paginated" anywhere in the package file, as in
            // its layout metadata, makes the book fixed-layout.
            if (matcher.find() && read(new File(folder, matcher.group(1))).contains("pre-paginated")) {
                return ReaderKind.FIXED_EPUB;
            }
            return ReaderKind.REFLOWABLE_EPUB;
        }
        // The comparison ignores case, so "epub" or "EPUB" gives the reflowable reader; a null or
        // any other asset type gives the PDF reader.
        return assetType != null && assetType.equalsIgnoreCase("EPUB") ? ReaderKind.REFLOWABLE_EPUB : ReaderKind.PDF;
    }

    /**
     * Reads the whole file as UTF-8 text; on any I/O error, including a missing file, it returns
     * "".
     */
    private static String read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so it loops until the buffer is
            // full or the stream ends; if the stream ends early, the unfilled tail stays as zero
            // bytes.
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The reader hosted now. */
    public Fragment getReader() {
        return reader;
    }

    // Opening the book

    @Override
    public void playBook(@NonNull ClientBookInfoInterface book) {
        // Each playBook overload posts a different event: default open, open with the native-jump
        // flag, page open by path and id, or suspend data with the user token.
        poster.postBookOpenDefault(book);
    }

    @Override
    public void playBook(@NonNull ClientBookInfoInterface book, boolean isJumpToBookInNative) {
        poster.postBookOpen(book, isJumpToBookInNative);
    }

    @Override
    public void playBook(@NonNull String path, long bookId) {
        poster.postPageOpen(path, bookId);
    }

    @Override
    public void playBook(@NonNull String path, long bookId, @NonNull String usertoken) {
        poster.postSuspendData(path, bookId, usertoken);
    }

    // Pages

    @Override
    public void navigatePage(int pageid, @NonNull String baseUrl, @NonNull String anchor, boolean ismobile, boolean pageindex) {
        poster.postPageLoad(pageid, baseUrl, anchor, ismobile, pageindex);
    }

    @Override
    public void setCurrentItem(int currentItem) {
        poster.postIndexFour(currentItem);
    }

    @Override
    public void autoPageChange(int currentItem) {
        poster.postIndexOne(currentItem);
    }

    @Override
    public void loadLastVisitedPage(@NonNull String folioID) {
        poster.postFolioSelect(folioID);
    }

    @Override
    public void pageSwipeOff() {
        // Swiping is a shared GlobalDataManager flag, not an event, so it holds for any reader
        // that checks the flag.
        GlobalDataManager.getInstance().setFlingEnabled(false);
    }

    @Override
    public void pageSwipeOn() {
        GlobalDataManager.getInstance().setFlingEnabled(true);
    }

    @Override
    public void zoomLevel(int zoomType, int zoomLevel) {
        // The level is stored on SDKManager first, then posted together with the zoom type.
        SDKManager.getInstance().setZoomLevel(zoomLevel);
        poster.postIndexPair(zoomType, zoomLevel);
    }

    @Override
    public void onDualPageModeClicked(@NonNull String pageMode) {
        poster.postModeSet(pageMode);
    }

    @Override
    public void pageMode(int currentPageMode) {
        // The int mode goes out as its decimal string through the same event as
        // onDualPageModeClicked; for example, 2 is posted as "2".
        poster.postModeSet(String.valueOf(currentPageMode));
    }

    @Override
    public void setOnTouchlistener(@NonNull View.OnTouchListener listener) {
        touchListener = listener;
        // A view that already exists gets the listener now; a later view gets it from the
        // lifecycle callback registered in create.
        if (reader != null && reader.getView() != null) {
            reader.getView().setOnTouchListener(listener);
        }
    }

    @Override
    public void loadAsset(@NonNull AssetType type, @NonNull String folioID) {
        poster.postAssetLoad(type, folioID);
    }

    @Override
    public void loadAssetForReview(@NonNull AssetTypeForReview type, @NonNull String folioID) {
        poster.postAssetReviewLoad(type, folioID);
    }

    // Modes of the pages

    @Override
    public boolean isAnnotationActive() {
        // Both mode checks read the shared player state on GlobalDataManager rather than asking
        // the reader.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION;
    }

    @Override
    public boolean isPenActive() {
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
    }

    @Override
    public void isProtractorActive(boolean value) {
        poster.postSepiaFlag(value);
    }

    @Override
    public void isStickyNoteActive(boolean mode) {
        poster.postFlagThree(mode);
    }

    @Override
    public void isHighlightActive(boolean mode) {
        poster.postFlagFive(mode);
    }

    @Override
    public void isPenMarkerActive(boolean mode) {
        // true posts a highlight-clear event and false posts a bookmark toggle, so the two values
        // send different events rather than one event with a flag.
        if (mode) {
            poster.postHighlightClear();
        } else {
            poster.postBookmarkToggle();
        }
    }

    @Override
    public void isTextAnnotationActive(boolean mode) {
        poster.postFlagOne(mode);
    }

    @Override
    public void openProtractor() {
        poster.postReset();
    }

    @Override
    public void setPenColor(@NonNull String selectedPenColor) {
        poster.postPenColor(selectedPenColor);
    }

    @Override
    public void setPenSize(int selectedPenSize) {
        poster.postFontSize(selectedPenSize);
    }

    // Highlights and notes

    @Override
    public void enableTextSelectionPopup() {
        // enableTextSelectionPopup, disableTextSelectionPopup and closeHighLight all post the same
        // flag event as isHighlightActive, differing only in the value.
        poster.postFlagFive(true);
    }

    @Override
    public void disableTextSelectionPopup() {
        poster.postFlagFive(false);
    }

    @Override
    public void setHighlightActionView(@NonNull HighlightActionView highlightActionView) {
        poster.postHighlightAction(highlightActionView);
    }

    @Override
    public void highlightText(@NonNull HighlightVO highlightObj) {
        poster.postHighlightSelect(highlightObj);
    }

    @Override
    public void highlightText(@NonNull String backgroundColor) {
        poster.postBackgroundColor(backgroundColor);
    }

    @Override
    public void highlightText(@NonNull String textColor, @NonNull String backgroundColor) {
        poster.postColors(textColor, backgroundColor);
    }

    @Override
    public void clearAllHighlights() {
        poster.postRefresh();
    }

    @Override
    public void drawNote(@NonNull HighlightVO vo) {
        poster.postHighlightSelect(vo);
    }

    @Override
    public void deleteHighlight(@NonNull HighlightVO highlightObj) {
        poster.postHighlightRemove(highlightObj);
    }

    @Override
    public void closeHighLight() {
        poster.postFlagFive(false);
    }

    @Override
    public void hightlightItemClicked(boolean value) {
        GlobalDataManager.getInstance().setHighlightItemClicked(value);
    }

    /**
     * The highlight under the point, as the reader finds it. The screen needs the answer at once,
     * and the readers take bus events later on the main thread, so the PDF reader is asked directly.
     */
    @Override
    public HighlightVO isPointValid(@NonNull Point point) {
        // The PDF reader answers synchronously through a direct call.
        if (reader instanceof BookReaderFragment) {
            return ((BookReaderFragment) reader).findHighlightAt(point);
        }
        // For the EPUB readers, the point is wrapped in a HighlightPosition, posted on the shared
        // bus, and its highlight is read back as soon as post returns.
        HighlightPosition position = new HighlightPosition(point);
        EventBus.getInstance().post(position);
        return position.getHighlight();
    }

    @Override
    public ScalableEditText isTouchPointValid(@NonNull Point point) {
        // A text annotation box is looked up only with the PDF reader; with either EPUB reader the
        // answer is null.
        return reader instanceof BookReaderFragment ? ((BookReaderFragment) reader).findScalableEditTextAt(point) : null;
    }

    @Override
    public void highlightAtPosition(int position) {
        poster.postColorIndex(position);
    }

    @Override
    public void mydataNavigatePage(@NonNull HighlightVO vo) {
        poster.postHighlightAdd(vo);
    }

    @Override
    public void startDragView(@NonNull View view) {
        poster.postViewEvent(view);
    }

    @Override
    public void startDragAnnotation(@NonNull View view) {
        poster.postViewAction(view);
    }

    @Override
    public void onStickyNoteCancelClick() {
        poster.postNotesOpen();
    }

    @Override
    public void setFontStyle(@NonNull FONT_STYLE style) {
        // Only the enum constant's name is stored, as SDKManager's default text selection color;
        // nothing is posted to the reader.
        SDKManager.getInstance().setTextSelectionDefaultColor(style.name());
    }

    // Text annotations

    @Override
    public void drawTextAnnotation(@NonNull ScalableEditText vo) {
        poster.postAnnotationText(vo);
    }

    @Override
    public void removeAnnotationView(@NonNull ScalableEditText vo, boolean isFromDoneButton) {
        poster.postAnnotationFlag(vo, isFromDoneButton);
    }

    @Override
    public void addTextAnnotationDeleteButton(@NonNull CustomFloatingActionButton textview, @NonNull String folio) {
        poster.postFabFolio(textview, folio);
    }

    // Bookmarks and print

    @Override
    public void setBookmarkView(@NonNull View bookmarkview, @NonNull String folioid) {
        poster.postBookmarkView(bookmarkview, folioid);
    }

    @Override
    public void setBookmarkData(@NonNull ArrayList<BookMarkVO> bookmarkvo) {
        // A copy of the list is posted, so the caller's later changes to its list don't reach the
        // event.
        poster.postBookmarkList(new ArrayList<BookMarkVO>(bookmarkvo));
    }

    @Override
    public void setNewBookmarkData(@NonNull ArrayList<BookMarkVO> bookmarkvo) {
        // The reflowable reader gets the newer bookmark event; the PDF and fixed-layout readers
        // get the same list event that setBookmarkData posts.
        if (kind == ReaderKind.REFLOWABLE_EPUB) {
            poster.postBookmarks(new ArrayList<BookMarkVO>(bookmarkvo));
        } else {
            poster.postBookmarkList(new ArrayList<BookMarkVO>(bookmarkvo));
        }
    }

    @Override
    public void tobNavigatePage(@NonNull BookMarkVO vo) {
        poster.postBookmarkVo(vo);
    }

    @Override
    public void setPrintPageView(@NonNull View printPageView, @NonNull String folioid) {
        poster.postPrintPageView(printPageView, folioid);
    }

    @Override
    public void setPrintPageData(@NonNull IPage pageVo) {
        poster.postPageVo(pageVo);
    }

    @Override
    public void printCurrentChapter(@NonNull PrintPageIconView view, @NonNull String waterMarktext) {
        poster.postWatermark(view, waterMarktext);
    }

    // Search

    @Override
    public void setSearchHighlightColor(@NonNull String backgroundColor) {
        // Both overloads store only the background color, as SDKManager's default selection color;
        // the text color argument is not passed on.
        SDKManager.getInstance().setTextSelectionDefaultColor(backgroundColor);
    }

    @Override
    public void setSearchHighlightColor(@NonNull String textColor, @NonNull String backgroundColor) {
        SDKManager.getInstance().setTextSelectionDefaultColor(backgroundColor);
    }

    @Override
    public void highlightSearchText() {
        // Two events go out in this order: a HighlightSearchAction straight onto the bus, then a
        // zoom-in through the poster.
        EventBus.getInstance().post(new HighlightSearchAction());
        poster.postZoomIn();
    }

    @Override
    public void highlightSearchText(@NonNull String searchQuery, SearchItemVO searchItemVO, boolean isFromElasticSearch,
                                    boolean isPrevButtonClicked, boolean isIndexHighlightRequired) {
        poster.postSearch(searchQuery, searchItemVO, isFromElasticSearch, isPrevButtonClicked, isIndexHighlightRequired);
    }

    @Override
    public void clearSearchHighlight() {
        // Clearing is posted as a search with an empty query, no item and every flag false.
        poster.postSearch("", null, false, false, false);
    }

    @Override
    public void highlightTempElasticSearch(@NonNull String searchWord, @NonNull String tmpBackgroundColor,
                                           @NonNull String searchHighlightedColor, int searchHighlightPosition) {
        poster.postSearchHighlight(searchWord, tmpBackgroundColor, searchHighlightedColor, searchHighlightPosition);
    }

    @Override
    public void clearAllElasticSearchData() {
        // The same event as isElasticSearchActive(false).
        poster.postFlagSix(false);
    }

    @Override
    public void isElasticSearchActive(boolean value) {
        poster.postFlagSix(value);
    }

    @Override
    public void onPreviousClickElasticSearch() {
        poster.postTocShow();
    }

    @Override
    public void onNextClickElasticSearch() {
        poster.postMenuHide();
    }

    @Override
    public void drawSequesntialSearchHighlight() {
        poster.postSearchClose();
    }

    /** The book's text is searched by the reader screen itself; the renderer finds nothing more. */
    @NonNull
    @Override
    public Observable<List<SearchItemVO>> searchText(@NonNull String searchText) {
        // Emits one empty list and then completes.
        return Observable.just((List<SearchItemVO>) new ArrayList<SearchItemVO>());
    }

    // Read aloud

    @Override
    public void getCurrentPageAudioSyncList(@NonNull String mFolioId) {
        poster.postFolioOpen(mFolioId);
    }

    @Override
    public void getCurrentPageAudioSyncListReadAloud(@NonNull String mFolioId) {
        poster.postFolioChange(mFolioId);
    }

    @Override
    public void setReadingTimeLeft(@NonNull String mTimeLeftShowing) {
        poster.postTimeLeftText(mTimeLeftShowing);
    }

    // Tools

    @Override
    public void setEqEditorButton(@NonNull IconButton button) {
        poster.postIconButton(button);
    }

    @Override
    public void onEqButtonClicked() {
        poster.postReset();
    }

    @Override
    public void hideDefaultLoader() {
        // hideDefaultLoader, hideDefaultActionButtons and setEpubPagecountVisibility all post the
        // same flag event, differing only in the value: true, false and the given visibility.
        poster.postFlagFour(true);
    }

    @Override
    public void setDefaultLoaderColor(int color) {
        // Only the fixed-layout reader is sent the loader color, through the color-index event;
        // for PDF and reflowable books the call does nothing.
        if (kind == ReaderKind.FIXED_EPUB) {
            poster.postColorIndex(color);
        }
    }

    @Override
    public void hideDefaultActionButtons() {
        poster.postFlagFour(false);
    }

    @Override
    public void setPageScrollSeekbarView(@NonNull View pageScrollSeekbar, @NonNull ISliderChangeListner iSliderChangeListner) {
        poster.postSeekbarListener(pageScrollSeekbar, iSliderChangeListner);
    }

    @Override
    public void setEpubPagecountVisibility(boolean visibility) {
        poster.postFlagFour(visibility);
    }

    // Settings panel

    @Override
    public void openDefaultFontSettingsPopup() {
        poster.postSettingsShow();
    }

    @Override
    public void onSettingPanelSeekBarClicked(int fontSize) {
        poster.postIndexThree(fontSize);
    }

    @Override
    public void onSettingPanelScrollSwitchClicked(boolean mode) {
        poster.postNightFlag(mode);
    }

    @Override
    public void onSettingPanelNightSwitchClicked(boolean mode, @NonNull String nightModeColor) {
        poster.postNightMode(mode, nightModeColor);
    }

    @Override
    public void onSettingPanelSepiaModeClicked(boolean mode, @NonNull String sepiaModeColor) {
        poster.postSepiaMode(mode, sepiaModeColor);
    }

    @Override
    public void setPageMargin(@NonNull String magin) {
        poster.postMarginValue(magin);
    }

    @Override
    public void setPageFontFamily(@NonNull String mod) {
        // The font family here goes through the mode-change event, the same one changeReaderMode
        // posts.
        poster.postModeChange(mod);
    }

    @Override
    public void setFontFamily(@NonNull String fontFamilyName) {
        poster.postFontFamily(fontFamilyName);
    }

    @Override
    public void setPageLineSpacing(@NonNull String space) {
        poster.postSpaceValue(space);
    }

    @Override
    public void setPageTextAlignment(@NonNull String value) {
        poster.postValueText(value);
    }

    @Override
    public void resetFontSettings() {
        // A reset posts font size 0 through the same event as changeReaderFontSize and the
        // settings seek bar.
        poster.postIndexThree(0);
    }

    @Override
    public void changeReaderMode(@NonNull String mode) {
        poster.postModeChange(mode);
    }

    @Override
    public void changeReaderFontSize(int size) {
        poster.postIndexThree(size);
    }

    @Override
    public void setReaderFontFamily(@NonNull FontFamily fontFamily) {
        // The enum's toString goes out through the same event as setFontFamily, and
        // setReaderTextAlignment does the same with setPageTextAlignment's event.
        poster.postFontFamily(fontFamily.toString());
    }

    @Override
    public void setReaderTextAlignment(@NonNull TextAlignment textAlignment) {
        poster.postValueText(textAlignment.toString());
    }

    @Override
    public void setReaderFontColor(@NonNull String color) {
        // The font color goes out with "" as the background, through the same two-color event as
        // highlightText(textColor, backgroundColor).
        poster.postColors(color, "");
    }

    @Override
    public void setReaderBackgroundColor(@NonNull String color) {
        poster.postBackgroundColor(color);
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that hosts the Renderer and receives its UI, search, annotation and playback
 * callbacks.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner,AddUGCAcceptRejectListener,AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    // Flat search results. Their size bounds the page cursor and the EPUB result index.
    private final ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<>();
    // One entry per page, indexed by SDKManager's page-wise iteration position. Each entry's page
    // number drives navigation.
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<>();
    private EBookType mReaderType;

    private int searchQuerylength;

    private boolean mIsElasticSearch;
    private String mSearchQuery;
    // In landscape EPUB search, index 1 is read as the second page of the spread.
    private IPage[] mcurrentPageData;
    private Renderer renderView;
    private boolean isNextCliked;
    // When false, the landscape handlers treat the view as a two-page spread.
    boolean isMobile;

    // Moves to the next search match in landscape. The search cursor lives in the SDKManager
    // singleton, not in this activity.
    private void onSearchNextClickedForLandscape() {
        // Word count from splitting on single spaces, recomputed on every click. "red apple" gives
        // 2. A lone space between words counts each part, and an empty query still gives 1.
        // mSearchQuery must be non-null here.
        searchQuerylength = mSearchQuery.split(" ").length;
        SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);

        // Next is offered only while the page cursor is below the last index of mSearchArrayList.
        // An empty list always shows the toast.
        if (mSearchArrayList.size() > 0
                && SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayList.size() - 1 ) {

            // Each search word has its own highlight rect, so a match covers searchQuerylength
            // rects. Stay on this page only if the next match's rects all fit. With 6 rects and 2
            // words, position 2 moves to 4, but position 4 would need rects 6 and 7, so the search
            // moves to the next page.
            if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() < SdkDatabaseManager.getInstance(PlayerActivity.this).getSearchHightlightRectsForCurrentPage().size() - 1
                    && SDKManager.getInstance().getCurrentPositionOfPageSearchData() + searchQuerylength <= SdkDatabaseManager.getInstance(PlayerActivity.this).getSearchHightlightRectsForCurrentPage().size() - 1) {

                SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() + searchQuerylength);
                renderView.drawSequesntialSearchHighlight();

            } else {

                // The page cursor is moved forward first and stepped back at line 128 if it runs
                // past mSearchArrayListPageWise. This keeps it on the last page that has a result.
                SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1);
                if (mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                    // A new page always starts at its first highlight rect.
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);

                    // get_pageNumber must hold a decimal integer, or parseInt throws
                    // NumberFormatException.
                    renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                    if (!isMobile) {


                        // On a two-page spread (not mobile), an even page number with a later
                        // entry also sends that later entry first. The delayed call below then
                        // makes the current page's entry the last one passed to onSearchItemClick.
                        if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {

                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                        }


                        // The runnable reads the page cursor when it runs, not when it is posted,
                        // so a second click within 500 ms changes which entry it uses. Handler()
                        // is bound to the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                            }
                        }, 500);
                    }else {
                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                    }

                } else {
                    // Undo the advance from line 103 so the cursor stays on a valid entry.
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);

                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_next_search_available), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_next_search_available), Toast.LENGTH_SHORT).show();
        }
    }

    // Moves to the previous search match in landscape. It mirrors the next handler with a stride
    // of minus searchQuerylength.
    private void onSearchPrevClickedForLandscape() {
        searchQuerylength = mSearchQuery.split(" ").length;
        SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);
        // Going back is allowed while either cursor is off its first value: a later page, or a
        // later match on the first page.
        if (mSearchArrayList.size() > 0
                && (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0 || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0)) {

            if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                // Steps back by one match, the same stride used going forward.
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - searchQuerylength);
                renderView.drawSequesntialSearchHighlight();
            } else {
                SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);

                renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                if (!isMobile) {

                    // On a spread, an odd page other than page 1 also sends the earlier entry
                    // first, which needs a cursor of at least 1. The delayed call then passes the
                    // current entry last.
                    if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 &&
                            Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1
                            &&  mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() -1 && SDKManager.getInstance().getSearchPageWiseIterationPosition() >= 1 ) {

                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, true, false);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);
                        }
                    }, 500);
                }else {
                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);
                }

                // After the page change, step the highlight back from the position set for the new page
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 700 ms is later than the 500 ms call above, so this step back runs after
                        // that delayed onSearchItemClick. It only moves the cursor while the
                        // position is above 0.
                        if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                            SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - searchQuerylength);
                            renderView.drawSequesntialSearchHighlight();
                        }
                    }
                }, 700);
            }
        } else {
            Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_previous_search_available), Toast.LENGTH_SHORT).show();
        }
    }

    // Moves to the next search match in portrait or on mobile, by book type.
    private void onSearchNextClicked() {
        // Records that the last move was forward. The flag is set before any bounds check, so it
        // is set even when the toast says there is no next result.
        isNextCliked = true;
        searchQuerylength = mSearchQuery.split(" ").length;
        SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);
        // FIXEDKITABOO uses the page cursor and rect position without two-page handling. FIXEDEPUB
        // uses the flat result index. Other types do nothing.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mSearchArrayList.size() > 0 && SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayList.size() - 1 ) {


                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() < SdkDatabaseManager.getInstance(PlayerActivity.this).getSearchHightlightRectsForCurrentPage().size() - 1
                        && SDKManager.getInstance().getCurrentPositionOfPageSearchData() + searchQuerylength <= SdkDatabaseManager.getInstance(PlayerActivity.this).getSearchHightlightRectsForCurrentPage().size() - 1) {

                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() + searchQuerylength);
                    renderView.drawSequesntialSearchHighlight();

                } else {

                    SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1);
                    if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayListPageWise.size()) {
                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);

                    } else {
                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
                        Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_next_search_available), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_next_search_available), Toast.LENGTH_SHORT).show();
            }
        } else if (mReaderType == EBookType.FIXEDEPUB) {
            // Bounds come from mSearchArrayList, but getSearchData() is indexed below, so both
            // must hold the same results in the same order. A next result exists only while index
            // + 1 is at most size - 1.
            if (SDKManager.getInstance().getSearchIndexEpub() >= 0 && SDKManager.getInstance().getSearchIndexEpub() <= mSearchArrayList.size() &&
                    (SDKManager.getInstance().getSearchIndexEpub() + 1 <= mSearchArrayList.size() - 1)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Chapter names are compared ignoring case. The same chapter keeps counting
                    // the sequential index. A new chapter resets it to 0 and navigates by chapter
                    // name with page 0.
                    if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                            .equalsIgnoreCase(((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() + 1)).getChapterName())) {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                        SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1);
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);


                    } else {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                        renderView.navigatePage(0, ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(), "", isMobile,false);

                    }
                } else if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                        .equalsIgnoreCase(((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() + 1)).getChapterName())) {
                    SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                    SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1);

                    // Same chapter in landscape: the page is already showing, so only the
                    // highlight moves and there is no navigation.
                    renderView.drawSequesntialSearchHighlight();
                } else {

                    SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                    // In landscape the next chapter may already be showing as the second page, so
                    // only the highlight is redrawn. mcurrentPageData must hold at least two
                    // entries here.
                    if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName().equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                        renderView.navigatePage(0, ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(), "", isMobile,false);
                    }
                }
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_next_search_available), Toast.LENGTH_SHORT).show();
            }
        }

    }

}

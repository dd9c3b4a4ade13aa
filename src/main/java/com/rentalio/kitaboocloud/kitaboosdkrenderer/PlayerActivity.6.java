package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.IconButton;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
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
import java.util.LinkedList;

/**
 * Reader screen that receives page events from the SDK renderer and keeps bookmarks, annotations,
 * search hits, the chapter title and the read-aloud button in step with the page on screen.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
    CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
    KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
    SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
    ColorPickerDialogDash.OnColorSelectedListener,
    ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
    IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
    CustomISharingSettingListner, AssesmentControlListener,
    AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
    IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
    View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
    AddStickcyNoteActionListeners, ProfilePicStatus,
    FIBCallbackListener, KeyboardHeightObserver,
    TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
    AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
    AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
    AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
    ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,
    IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner
{
    private JWTokenResponseVO jwTokenDetails;
    private IPage currPageVo;
    private IPage pageVo;
    private EBookType mReaderType;
    private IPage mCurrentPageData;
    private String currentFoliId;
    private boolean isNextCliked;
    private String nextAudioSyncChapterName;

    private TextView mTextChapterTitle;

    KitabooActionItemView mReadAloudIcon;
    private IBook bookVo;
    private Renderer renderView;
    private Context mContext;
    private boolean isPrevClicked;
    private boolean isOnItemClicked;
    private IPage mLastReflowPage;

    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private int mCurrentClickSearchIndex;
    private IPage mAudioPageData;
    private final ArrayList<IPage> mListOfLoadedPage;

    private final LinkedList<LinkVO> currASList;
    private final LinkedList<String> tempASFolioList;
    private ArrayList<LinkVO> readAloudMarkups;
    private String audioBookType;
    private boolean playNextAudio;
    private IconButton mEqEditButton;
    KitabooActionItemView mthumbnailIcon;
    private String currAudioSyncChapter;
    private ArrayList<String> mCFIDArrayList;

    /**
     * Runs after the renderer loads a page. A null output skips the per-page work, but the
     * annotation, search, equation-editor and read-aloud steps below still run.
     */
    @Override
    public void onPageLoadingCompleted(IPage output)
    {
        if (output != null) {
            // Reflow page timing is tracked only while mCFIDArrayList exists and is empty.
            if (mCFIDArrayList != null && mCFIDArrayList.size() == 0) {
                mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
                if (mCurrentPageData != null) {
                    // The previous page is saved before mLastReflowPage is replaced, so each page
                    // is recorded with its own open time. Reversing these steps would lose the old
                    // page.
                    if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
                        savePageTrackingDataForReflow(mLastReflowPage);
                    }
                    mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
                    mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                }
            }

            // In either review mode every load is appended, so revisiting a page adds it to the
            // list again.
            if (SDKManager.getInstance().isReviewMode()
                || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                mListOfLoadedPage.add(output);
            }
            // This replaces the reflowable page taken above; from here on the callback's page is
            // current.
            mCurrentPageData = output;
            if (bookVo != null) {
                bookVo.setChapterName(mCurrentPageData.getChapterName());
            }
            pageVo = output;
            if (mReaderType != EBookType.FIXEDEPUB) {
                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                    // Infobase builds give GenericAccount users no bookmark view. The match
                    // ignores case, and jwTokenDetails must be set by this point.
                    if (!jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                        initBookmarkView(pageVo.getFolioID());
                    }
                } else {
                    initBookmarkView(pageVo.getFolioID());

                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        // A FIXEDKITABOO page is cast to PDFPage, and the print view is added only
                        // for printable pages.
                        PDFPage pdfPage = (PDFPage) mCurrentPageData;
                        if (pdfPage.getPrintable()) {
                            initPrintPageView(pageVo.getFolioID());
                        }
                    }
                }
            }
            if (SDKManager.getInstance().isPageScrollFeatureOn() && mReaderType == EBookType.REFLOWEPUB) {
            }

            // The text annotation delete button and the protractor load in every mode. Review mode
            // skips only the steps inside the next block.
            addTextAnnotationDeleteButton(pageVo.getFolioID());

            getProtractorFromDB(pageVo.getFolioID());
            Log.e("highrev", "" + (true != SDKManager.getInstance().isReviewMode()));

            if (!SDKManager.getInstance().isReviewMode()) {
                getHighlightFromDB(pageVo.getFolioID());
                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());

                if (mReaderType == EBookType.FIXEDKITABOO) {
                    getTextAnnotationFromDBByFolioId(pageVo.getFolioID());
                }

                if (mReaderType == EBookType.FIXEDKITABOO) {
                    getPenFromDB(pageVo.getFolioID());
                    setMarksUpsList(mCurrentPageData);
                }

                renderView.loadAsset(AssetType.HighlightNote, pageVo.getFolioID());
            }
            setPageNo();
        }

        if (renderView.isAnnotationActive()) {
            // Annotation views are enabled 1.5 s after the load, and this also happens when output
            // was null.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableAnnotationViews();
                }
            }, 1500);
        }

        // Elastic search results are replayed only for FIXEDEPUB. Each flag is cleared before the
        // delay, so one navigation replays one hit. When several flags are set, next wins over
        // previous, and previous over item click. The delay is 2000 ms in portrait and 3000 ms in
        // any other orientation.
        if (mSearchArrayList != null && mIsElasticSearch) {
            if (mReaderType == EBookType.FIXEDEPUB) {
                if (isNextCliked) {
                    int time = 2000;
                    isNextCliked = false;
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        time = 3000;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads mSearchQuery and the list when it runs, not when
                            // it is posted, so changes made during the delay are used.
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()),
                                    mIsElasticSearch, false, true);
                        }
                    }, time);
                } else if (isPrevClicked) {
                    int time = 2000;
                    isPrevClicked = false;
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        time = 3000;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The sequential index is set to the size of the page-wise list before
                            // the jump, and the hit is then opened with the previous-direction
                            // flag set to true.
                            SDKManager.getInstance().setSearchSequentialIndexEpub(mSearchArrayListPageWise.size());
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()),
                                    mIsElasticSearch, true, true);
                        }
                    }, time);
                } else if (isOnItemClicked) {
                    int time = 2000;
                    isOnItemClicked = false;
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        time = 3000;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This is a two-step lookup. The stored index picks an entry, and that
                            // entry's getSearchIndex() picks the hit to open. For example, stored
                            // index 3 whose entry holds 7 opens mSearchArrayList.get(7).
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayList.get(mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex()),
                                    mIsElasticSearch, false, true);
                        }
                    }, time);
                } else {
                    int time = 2000;
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        time = 3000;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With no navigation flag set, the first hit is opened, so the list
                            // must hold at least one entry.
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayList.get(0),
                                    mIsElasticSearch, false, true);
                        }
                    }, time);
                }
            }
        }

        renderView.setEqEditorButton(mEqEditButton);
        FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("equation_editor_data_live");

        if (getResources().getBoolean(R.bool.isHelpvisible) && DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID())) {
            com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
        }

        // The page's audio-sync list is fetched only once, while readAloudMarkups is still null.
        if(readAloudMarkups == null ) {
            readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
        }
        if (mReaderType == EBookType.FIXEDKITABOO && mReadAloudIcon != null) {
            // "Auto Read Aloud" books leave the button as it is. audioBookType must be non-null
            // here. The second argument is false only when the first queued audio-sync link
            // belongs to currentFoliId.
            if(audioBookType.equalsIgnoreCase("Auto Read Aloud")){
            }else {
                toggleAudioSyncButton(mReadAloudIcon,
                        (
                                currASList != null &&
                                        currASList.size() > 0 &&
                                        currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId)
                        ) ? false : true);
            }
        }
    }

    /**
     * Replaces the contents of tempASFolioList with the folio IDs of the given links, keeping
     * their order and any repeats.
     */
    private void addTempASFolio(ArrayList<LinkVO> currentPageAudioSyncList) {
        if (tempASFolioList != null) {
            tempASFolioList.clear();
        }
        for (LinkVO vo : currentPageAudioSyncList) {
            tempASFolioList.add(vo.getFolioID());
        }
    }

    /**
     * Runs when a page has finished rendering. It updates the read-aloud button, chapter title,
     * scroll seek bar, fixed-EPUB annotations and the elastic search highlight.
     */
    @Override
    public void onPageFinished(IPage output)
    {
        if (mReaderType == EBookType.REFLOWEPUB && SDKManager.getInstance().isMediaOverlay()) {
            if (mReadAloudIcon != null) {
                // The media overlay map is keyed by getBaseUrl of the chapter title. If an entry
                // exists the button gets false, and if none exists it gets true. If the map is
                // null or empty, or there is no current page, the button is left unchanged.
                if(SDKManager.getInstance().getCurrentPageVO() != null &&
                        SDKManager.getInstance().getMediaOverlayMap() != null &&
                        SDKManager.getInstance().getMediaOverlayMap().size()>0 &&
                        SDKManager.getInstance().getMediaOverlayMap().get(
                                getBaseUrl(SDKManager.getInstance()
                                        .getCurrentPageVO().getChaptertittle()))
                                != null) {
                    toggleAudioSyncButton(mReadAloudIcon, false);
                } else if(SDKManager.getInstance().getCurrentPageVO() != null &&
                        SDKManager.getInstance().getMediaOverlayMap() != null &&
                        SDKManager.getInstance().getMediaOverlayMap().size()>0 &&
                        SDKManager.getInstance().getMediaOverlayMap().get(
                                getBaseUrl(SDKManager.getInstance()
                                        .getCurrentPageVO().getChaptertittle()))
                                == null) {
                    toggleAudioSyncButton(mReadAloudIcon, true);
                }
            }
        }
        // The SDK's current page takes precedence over the callback's page.
        if (SDKManager.getInstance().getCurrentPageVO() != null) {
            currPageVo = SDKManager.getInstance().getCurrentPageVO();
        } else {
            currPageVo = output;
        }

        if (mReaderType == EBookType.REFLOWEPUB) {


            // Example: user "42" with book "7" gives the key "42_7_scroll_mode_H_V".
            String scrollHV = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID()
                + "_" + "scroll_mode_H_V";
            // A missing preference reads as "VERTICAL", so the seek bar is set up by default and
            // left out only in horizontal mode.
            if (mContext != null && com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", scrollHV, "VERTICAL") != null) {
                if (com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", scrollHV, "VERTICAL")
                    .equalsIgnoreCase("VERTICAL") && mReaderType == EBookType.REFLOWEPUB) {
                    initPageScrollSeekBarView();
                }
            }
            if (SDKManager.getInstance().getCurrentPageVO() != null) {
                mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
            } else {
                mAudioPageData = output;
            }
            // output must be non-null here because its title is used directly.
            setChapterTitleOnTopBar(output.getChaptertittle().trim());
        }

        if (mReaderType == EBookType.FIXEDEPUB) {
            if (mCurrentPageData != null) {
                // For FIXEDEPUB the title comes from the page stored at load time when one exists.
                setChapterTitleOnTopBar(mCurrentPageData.getChaptertittle().trim());
            } else {
                setChapterTitleOnTopBar(output.getChaptertittle().trim());
            }

            if (!SDKManager.getInstance().isReviewMode()) {
                getHighlightFromDB(output.getFolioID());
                getBookmarkDataFromDB(output, output.getFolioID());
                setCurrentPagePrintData(output);
                getPenFromDB(output.getFolioID());
                renderView.loadAsset(AssetType.HighlightNote, output.getFolioID());
            }
            toggleThumbnailButton(mthumbnailIcon);
        }

        // Keeps read-aloud going when a new reflow page finishes while audio is playing.
        if (mReaderType == EBookType.REFLOWEPUB &&
                SDKManager.getInstance().isReadAloudPlaying()) {
            rePlayAudioSync();
        }

        if (mSearchQuery != null && mIsElasticSearch && mReaderType == EBookType.REFLOWEPUB) {
            String searchBg = getResources().getString(R.string.elastic_search_color);
            String searchFg = getResources().getString(R.string.elastic_search_color);
            // The highlight index is one-based. A clicked index of 0 is passed as 1. The same
            // color string is used for background and foreground.
            renderView.highlightTempElasticSearch(mSearchQuery, searchBg, searchFg, mCurrentClickSearchIndex + 1);
        }
    }

    /**
     * Starts audio sync for nextAudioSyncChapterName, but only if the media overlay map has an
     * entry for that chapter.
     */
    private void rePlayAudioSync() {

        if (SDKManager.getInstance().isReadAloudPlaying() &&
                SDKManager.getInstance().getMediaOverlayMap()!=null &&
                SDKManager.getInstance().getMediaOverlayMap()
                        .get(getBaseUrl(nextAudioSyncChapterName))!= null) {
            mTextChapterTitle.setText(nextAudioSyncChapterName);
            // Setting currAudioSyncChapter right away makes it non-empty, so further calls during
            // the 5 s wait schedule nothing more. currAudioSyncChapter must be non-null.
            if(currAudioSyncChapter.isEmpty() && playNextAudio) {
                currAudioSyncChapter = nextAudioSyncChapterName;
                if (SDKManager.getInstance().getAudioVOS()!= null &&
                        SDKManager.getInstance().getAudioVOS().size() > 0) {
                    // Audio entries queued for the old chapter are cleared before the new
                    // chapter's playback is scheduled.
                    SDKManager.getInstance().getAudioVOS().clear();
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // playNextAudio is reset only when playback actually starts, 5 s later.
                        playNextAudio = false;
                        playAudioSync(nextAudioSyncChapterName);
                    }
                }, 5000);
            }
        }
    }
}

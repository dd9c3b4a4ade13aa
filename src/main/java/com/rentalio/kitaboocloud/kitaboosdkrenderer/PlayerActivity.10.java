package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Reader screen that receives player, toolbar, annotation and read-aloud callbacks. Page changes
 * update tracking, history, markup and audio state.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener,
        AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner,
        IServiceResponseListener,
        OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {



    private boolean isClassAccociated;
    private boolean isOrientationChanged;
    boolean isMobile;
    // Second page index of the current spread in two-page landscape.
    private int currentviewpagerindexl2;
    // First page index of the current spread in two-page landscape.
    private int currentviewpagerindexl1;
    private boolean isReadAloudRequired;


    //CUSTOM TOC
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private String audioBookType;
    private LinkAudioView mAudioManager;
    // Set for read-to-me when playback is deferred, and cleared once it restarts after rotation.
    private boolean orientantionChangeForReadAloud;
    private long bookId;
    private long userID;
    KitabooActionItemView mReadAloudIcon;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private EBookType mReaderType;
    private PageDetailsSeekBarHint seekBar;
    private Snackbar snackbar;
    private TextView mTextChapterTitle;
    private String currentFoliIdPrev;
    private String currentFoliId;
    private IPage mCurrentPageDataPrev;
    // The pages on screen: one entry, or two in a spread.
    private IPage mcurrentPageData[];
    // The pages whose tracking is saved when the next page change arrives.
    private IPage mLastPage[];
    private IPage mLastReflowPage;
    private LinkVO torlink;
    private IPage mCurrentPageData;
    // This list is only appended to in review modes.
    private final ArrayList<IPage> mListOfLoadedPage;
    private ArrayList<String> mCFIDArrayList;
    private IPage mAudioPageData;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private final LinkedList<LinkVO> currASList;
    private int currentviewpagerindex;
    private boolean isAudioSyncPlaying;


    @Override
    public void onPageChanged(int noneason, IPage[] mcurrentPageData) {

        disableSubmitIcon();
        // A null array keeps the pages from the previous call.
        if(mcurrentPageData!=null) {
            this.mcurrentPageData = mcurrentPageData;
        }
        if(mReaderType==EBookType.FIXEDKITABOO) {
            if (mCurrentPageData != null && ((PDFPage) this.mcurrentPageData[0]).getLinkCollection() != null
                    && ((PDFPage) this.mcurrentPageData[0]).getLinkCollection().size() > 0  ) {
                if(currASList!=null)
                    currListofAudioSyncMarkup(((PDFPage) this.mcurrentPageData[0]).getLinkCollection());
            } if(mcurrentPageData!=null && !isClassAccociated ) {
                checkActivityInjection(mcurrentPageData);
            }else if (mcurrentPageData!=null){
               checkActivityInjection(mcurrentPageData);
               checkPenData();
            }

        }

        // Any open bookmark sheet is dismissed on each page change.
        if (mBottomBookmarkFragment != null)
            mBottomBookmarkFragment.dismiss();

        if(mReaderType == EBookType.REFLOWEPUB){
            if(SDKManager.getInstance().isMediaOverlay())
            {
                if(mReadAloudIcon!=null) {
                    // The button is toggled only when the media-overlay map is non-empty. It gets
                    // false when the current chapter's base URL has an overlay entry and true when
                    // it has none. With an empty or null map, the button is left as it is.
                    if (SDKManager.getInstance().getCurrentPageVO() != null
                            && SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().size() > 0
                            && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(SDKManager.getInstance().getCurrentPageVO().getChaptertittle())) != null) {
                        toggleAudioSyncButton(mReadAloudIcon, false);
                    } else if (SDKManager.getInstance().getCurrentPageVO() != null
                            && SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().size() > 0
                            && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(SDKManager.getInstance().getCurrentPageVO().getChaptertittle())) == null) {

                        toggleAudioSyncButton(mReadAloudIcon, true);
                    }
                }
            }

        }

        if(mcurrentPageData!=null) {
            this.mcurrentPageData = mcurrentPageData;
        }
        if (mReaderType==EBookType.FIXEDKITABOO){
            ArrayList<PDFPage> pageColl= new ArrayList<>();
            pageColl.add((PDFPage)mcurrentPageData[0]);
            if(mcurrentPageData.length>1) {
                pageColl.add((PDFPage) mcurrentPageData[1]);
            }
            // In review modes the visible pages are appended to mListOfLoadedPage. This method
            // never clears that list, so it grows with each navigation.
            if(SDKManager.getInstance().isReviewMode()||SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                mListOfLoadedPage.addAll(pageColl);
            }
            SDKManager.getInstance().setCurrentActivatedPageList(pageColl);
        }


        // Reflowable page tracking runs only when mCFIDArrayList is empty.
        if(mCFIDArrayList.size()==0) {
            mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();

            // The previous reflowable page's tracking is saved before mLastReflowPage is
            // overwritten. The new page is then stamped with its open time.
            if(mCurrentPageData!=null) {
                if(mLastReflowPage!=null && mReaderType == EBookType.REFLOWEPUB){
                    savePageTrackingDataForReflow(mLastReflowPage);
                }
                mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
                mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
            }
        }

        // Tracking for the fixed-layout pages just left is saved before mLastPage is replaced.
        // Each page's data is therefore written when the reader leaves it, not when it opens.
        if (mcurrentPageData != null) {
            if(mLastPage!=null && mReaderType!= EBookType.REFLOWEPUB)
                savePageTrackingData(mLastPage);
            mLastPage=mcurrentPageData;
            // Pen markers are cleared on every page change, except in review mode.
            if(!SDKManager.getInstance().isReviewMode()) {
                SDKManager.getInstance().clearPenMarkerVO();
            }
            IPage pageToBeLoaded;

            // In a two-page spread, the second page becomes the current page. For a single page,
            // currentFoliIdPrev and currentFoliId are the same folio.
            if (mcurrentPageData.length > 1)
                pageToBeLoaded = mcurrentPageData[1];
            else
                pageToBeLoaded = mcurrentPageData[0];

            if (pageToBeLoaded != null) {
                currentFoliIdPrev = mcurrentPageData[0].getFolioID();
                currentFoliId = pageToBeLoaded.getFolioID();
                mCurrentPageData = pageToBeLoaded;
                // In two-page landscape on a tablet, at page index 0, markup is read from slot 1
                // of the array instead of slot 0.
                int i = 0;
                if (SDKManager.getInstance().getCurrentPageIndex() == 0 && !isMobile) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        if (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                            i = 1;
                        }
                }

                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (mCurrentPageData != null && ((PDFPage) mcurrentPageData[i]).getLinkCollection() != null
                            && ((PDFPage) mcurrentPageData[i]).getLinkCollection().size() > 0 ) {
                        currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[i]).getLinkCollection());
                        checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[i]).getLinkCollection());
                        checkIsPenAvailable(((PDFPage) mcurrentPageData[i]).getPenColl());
                    } else if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))
                    {
                            if(mCurrentPageData!=null&& ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null
                                && ((PDFPage) mcurrentPageData[1]).getLinkCollection().size() > 0  ) {
                            currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                            checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                                checkIsPenAvailable(((PDFPage) mcurrentPageData[i]).getPenColl());
                        }
                    }
                }


            }

            if (mReaderType == EBookType.FIXEDKITABOO) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            } else if (mTextChapterTitle != null && mCurrentPageData != null) {
                if (SDKManager.getInstance().getCurrentPageVO() != null) {
                    mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                } else {
                    mAudioPageData = mCurrentPageData;
                }

                mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            }

            mCurrentPageDataPrev = mcurrentPageData[0];
        }

        // noneason is the view-pager index. It drives the seek bar and history.
        this.currentviewpagerindex = noneason;
        if (seekBar != null)
            seekBar.setProgress(currentviewpagerindex);
        SDKManager.getInstance().setIsmobile(isMobile);
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mThumbnailColl != null && isMobile) {

                if (mThumbnailColl.get(currentviewpagerindex).getPageID() != 0 && mReaderType == EBookType.FIXEDKITABOO) {
                    // When the current thumbnail has a non-zero page ID, thumbnail 0 gets the book
                    // path from the intent extra "media_path".
                    mThumbnailColl.get(0).setBookpath(getIntent().getStringExtra("media_path"));
                }
                // When history recording is off, this navigation is not recorded and recording is
                // switched back on, so exactly one page change is skipped each time the flag is
                // cleared.
                if (SDKManager.getInstance().isHistoryNavigationRecordRequired())
                    SDKManager.getInstance().updatePageHistory(noneason);
                else
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            } else {
                // Maps a spread index to its page indices in two-page landscape. For example,
                // spread 3 gives pages 6 and 7. At spread 0, only l1 is incremented, and l2 keeps
                // its old value.
                if (mThumbnailColl != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && mReaderType == EBookType.FIXEDKITABOO) {
                    if (currentviewpagerindex == 0) {
                        currentviewpagerindexl1++;
                    } else {
                        currentviewpagerindexl1 = currentviewpagerindex * 2;
                        currentviewpagerindexl2 = currentviewpagerindexl1 + 1;
                    }
                }
                if (SDKManager.getInstance().isHistoryNavigationRecordRequired()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        SDKManager.getInstance().setPagehistoryorientation(0);
                    else
                        SDKManager.getInstance().setPagehistoryorientation(1);
                    // A page change caused by a configuration change is not added to history; the
                    // flag is consumed here, so only that one change is skipped.
                    if (SDKManager.getInstance().isConfigchanged()) {
                        SDKManager.getInstance().setConfigchanged(false);
                    } else
                        SDKManager.getInstance().updatePageHistory(noneason);
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                }
            }
        }

        //for history
        if(mReaderType==EBookType.FIXEDEPUB) {
            if (SDKManager.getInstance().isPageHistoryRequired()) {
                SDKManager.getInstance().setPageHistoryPosition(SDKManager.getInstance().getHistoryPageIndex());
                SDKManager.getInstance().updateHistory(SDKManager.getInstance().getPageHistoryPosition());
            }
        }

        // Fragments, dialogs, the keyboard and any inline video player are closed so they do not
        // carry over to the new page.
        hideFragment();
        hideDialog();
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
        // close the inline video player if it is open
        if (InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef()!=null && InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef().getPlayerHelper()!=null)
            InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef().getPlayerHelper().close();
        // Nothing here resets torlink, so while it stays set, every page change plays it again.
        // Vimeo and inline links wait 2000 ms; others play at once.
        if(torlink!=null)
            if (!torlink.getType().toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString()) && !torlink.isInline()) {
                playClickedMarkUpByResourceId(torlink);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playClickedMarkUpByResourceId(torlink);
                    }
                }, 2000);
            }

        if (snackbar != null)
            snackbar.dismiss();
        // The folio ID is published before the reflowable bookmarks are loaded for it.
        SDKManager.getInstance().setCurrentFolioId(currentFoliId);
        if (mReaderType == EBookType.REFLOWEPUB) {
            ArrayList<BookMarkVO> bookmarkList = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(userID, currentFoliId, bookId);
            SDKManager.getInstance().setBookmarkByFolioid(currentFoliId, bookmarkList);
        }
        // A touch on the page cancels the pending read-aloud request.
        if (SDKManager.getInstance().isPageTouched()) {
            isReadAloudRequired = false;
        }
        if (SDKManager.getInstance().isReadAloudPlaying()&& !SDKManager.getInstance().isAudioSyncPlaying() && mAudioManager==null && readAloudType == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playReadAloudAudio();
                }
            }, 100);
        } else if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() && mAudioManager == null && readAloudType != null) {
            // The delay is 1000 ms instead of 100 on a tablet in landscape and in the first-page
            // markup cases tested below. Navigation mode is checked when the delay ends, not when
            // it is posted.
            int mDelay = 100;

            if ((this.mcurrentPageData[0] != null && (this.mcurrentPageData[0].getMarkupsList() != null || ((PDFPage) this.mcurrentPageData[0]).getLinkCollection() == null || ((LinkVO) this.mcurrentPageData[0].getMarkupsList().get(0)).getLinkView() == null))
                    || (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

                mDelay = 1000;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
                        playReadAloudAudio();
                    }
                }
            }, mDelay);
        } else {
            // The same page is restarting: the touch flag is reset and any open audio is closed
            // before playback restarts after 1000 ms.
            if (!isReadAloudRequired && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying()) {
                SDKManager.getInstance().setPageTouched(false);
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playReadAloudAudio();
                    }
                }, 1000);


            } else if (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()&& !SDKManager.getInstance().isAudioSyncPlaying()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playReadAloudAudio();
                    }
                }, 200);
            } else if (SDKManager.getInstance().isReadAloudPlaying()&& !SDKManager.getInstance().isAudioSyncPlaying() && isOrientationChanged && mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() &&
                    ((readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) || (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))) && SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {


                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && orientantionChangeForReadAloud) {
                            playReadAloudAudio();
                            orientantionChangeForReadAloud = false;
                        } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                            playReadAloudAudio();
                        }
                    }
                }, 200);
            } else if (readAloudType != null) {
                // Playback is deferred: isReadAloudRequired is marked, and for read-to-me the
                // one-shot flag that the rotation branch above looks for is set.
                if (((SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) || (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)))) {

                    if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged) {
                        isOrientationChanged = false;
                    }
                    isReadAloudRequired = true;
                    if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                        orientantionChangeForReadAloud = true;
                    }

                }

            } else if (!SDKManager.getInstance().isReadAloudPlaying() && readAloudType == null && mAudioManager != null &&!SDKManager.getInstance().isAudioSyncPlaying()) {

                setTopActionbarItem();
                if (readAloudType == null) {
                    clearAudioSyncRect();
                    closeReadAloud();

                    if (mTextChapterTitle != null) {
                        mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                    }
                    clearAudioSyncData();
                }
            } else if (SDKManager.getInstance().isReadAloudPlaying()) {
                isReadAloudRequired = true;
            }
        }

        // Only the next statement is governed by this if, despite the indentation; the blocks
        // below run for every reader type. The flag passed is true when there are no audio-sync
        // links or when the first link belongs to another folio than the current one.
        if (mReaderType == EBookType.FIXEDKITABOO  && mReadAloudIcon != null && !audioBookType.equalsIgnoreCase("Auto Read Aloud"))
            toggleAudioSyncButton(mReadAloudIcon,currASList == null || currASList.size() <= 0 || !currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId));

            // Stopped read aloud that is not auto-play releases its audio view.
            if (!SDKManager.getInstance().isReadAloudPlaying()
                    && (readAloudType != null && !readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) )
                    && !SDKManager.getInstance().isAudioSyncPlaying()) {
                if (mAudioManager != null) {
                    mAudioManager.close();

                }
            }
            // Audio sync has taken over from read aloud, so read aloud is closed and the method
            // returns early.
            if (SDKManager.getInstance().isAudioSyncPlaying()) {
                if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged) {
                    closeReadAloud();
                    mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                    clearAudioSyncData();
                    return;
                }
            }
            // The orientation flag is cleared once the player is idle, or always on mobile.
            // Otherwise it stays set for the next page change.
            if (isOrientationChanged &&  mAudioManager != null && mAudioManager.getMediaPlayer() != null && !mAudioManager.getMediaPlayer().isPlaying()) {
                isOrientationChanged = false;
            }else if(isOrientationChanged && isMobile){
                isOrientationChanged = false;
            }

    }

}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

// The reader screen. The methods here handle read-aloud playback and audio sync across chapters.
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    private boolean isReadAloudRequired;
    private String lastReadAloudFolioID;
    private boolean isOrientationChanged;
    boolean isMobile;
    KitabooActionItemView mASYellowCol;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mReadPause;
    private LinkAudioView mAudioManager;
    private boolean playNextAudio;
    private boolean autoplayReq;
    private EBookType mReaderType;
    private Renderer renderView;
    private IPage[] mcurrentPageData;
    private IPage mAudioPageData;
    private final LinkedList<LinkVO> currASList;
    private String nextAudioSyncChapterName;
    private ReadAloudDialog mReadAloudDialog;
    private ArrayList<TableOfContentVO> mTocdata;
    private String currentFoliId;
    private LinkVO linkVoReadAloud;
    private String audioBookType;
    private ArrayList<LinkVO> readAloudMarkups;
    private boolean audioIsPause;
    // In tablet landscape, this folio ID is used in place of currentFoliId when it is non-empty.
    private String currentFoliIdPrev;
    private Dialog dialog;
    private String currAudioSyncChapter;
    private KitabooFixedBook.ReadAloudType currentreadAloudType;
    private boolean onPauseCalled;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private long bookId;

    @Override
    public void autoPlayClicked(KitabooFixedBook.ReadAloudType readAloudType1) {

        this.readAloudType = readAloudType1;
        currentreadAloudType = readAloudType1;
        playNextAudio = true;

        // A missing sync list is built only when the list exists and is empty; a null list is left
        // alone. On tablets in landscape, currentFoliIdPrev is used when it is non-empty,
        // otherwise currentFoliId.
        if (currASList != null && currASList.size() == 0) {

            if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (currentFoliIdPrev != null && !currentFoliIdPrev.isEmpty()) {
                    createAudioSyncList(currentFoliIdPrev);
                } else {
                    createAudioSyncList(currentFoliId);
                }
            } else {
                createAudioSyncList(currentFoliId);
            }
        }


        // audioBookType must be non-null here. The highlight colour is pushed to the menu item and
        // GlobalDataManager for every mode except "Auto Read Aloud".
        if (!audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
            mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASYellowCol.setTextSize(25);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
        }
        SDKManager.getInstance().setReadAloudType(this.readAloudType);
        SDKManager.getInstance().setReadAloudPlaying(true);
        LinkVO mLinkVO = null;
        // In a two-page tablet spread, a ready queue must start at currentFoliIdPrev. Otherwise it
        // must start at currentFoliId.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            if (currASList != null && currASList.size() > 0 && currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {
                playReadAloudAudio();
            } else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                // Collections.sort reorders readAloudMarkups in place by folio ID, and its first
                // entry becomes the navigation target.
                Collections.sort(readAloudMarkups, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return super.compare(((LinkVO) o1).getFolioID(), ((LinkVO) o2).getFolioID());
                    }
                });

                if (readAloudMarkups.size() > 0) {
                    if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                        mLinkVO = readAloudMarkups.get(0);
                    } else {
                        mLinkVO = readAloudMarkups.get(0);
                    }

                }
                // Both flags are set before navigatePageByFolioId, so they are already in place
                // when the page change runs.
                autoplayReq = true;
                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                navigatePageByFolioId(mLinkVO.getFolioID(), 0);
            }
        } else {

            if (currASList != null && currASList.size() > 0 && currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                playReadAloudAudio();
            } else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                Collections.sort(readAloudMarkups, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return super.compare(((LinkVO) o1).getFolioID(), ((LinkVO) o2).getFolioID());
                    }
                });
                if (readAloudMarkups.size() > 0) {
                    if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                        mLinkVO = readAloudMarkups.get(0);
                    } else {
                        mLinkVO = readAloudMarkups.get(0);
                    }
                }
                autoplayReq = true;
                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                navigatePageByFolioId(mLinkVO.getFolioID(), 0);
            }
        }
    }

    @Override
    public void readToMeClicked(KitabooFixedBook.ReadAloudType readAloudType1) {
        if (currASList != null && currASList.size() == 0) {

            if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (currentFoliIdPrev != null && !currentFoliIdPrev.isEmpty()) {
                    createAudioSyncList(currentFoliIdPrev);
                } else {
                    createAudioSyncList(currentFoliId);
                }
            } else {
                createAudioSyncList(currentFoliId);
            }
        }

        this.readAloudType = readAloudType1;
        currentreadAloudType = readAloudType1;
        SDKManager.getInstance().setReadAloudType(this.readAloudType);
        SDKManager.getInstance().setReadAloudPlaying(true);
        LinkVO mLinkVO = null;

        // Unlike autoPlayClicked, this test does not exclude landscape_one_page mode, and its
        // branch does not set the navigation flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile) {
            if (currASList != null && currASList.size() > 0 && currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {
                playReadAloudAudio();
            } else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                Collections.sort(readAloudMarkups, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return super.compare(((LinkVO) o1).getFolioID(), ((LinkVO) o2).getFolioID());
                    }
                });
                if (readAloudMarkups.size() > 0) {

                    if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                        mLinkVO = readAloudMarkups.get(0);
                    } else {
                        mLinkVO = readAloudMarkups.get(0);
                    }
                }
                autoplayReq = true;
                navigatePageByFolioId(mLinkVO.getFolioID(), 0);
            }
        } else {
            if (currASList != null && currASList.size() > 0 && currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                playReadAloudAudio();
            } else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                Collections.sort(readAloudMarkups, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return super.compare(((LinkVO) o1).getFolioID(), ((LinkVO) o2).getFolioID());
                    }
                });
                if (readAloudMarkups.size() > 0) {
                    if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                        mLinkVO = readAloudMarkups.get(0);
                    } else {
                        mLinkVO = readAloudMarkups.get(0);
                    }
                }
                autoplayReq = true;
                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                navigatePageByFolioId(mLinkVO.getFolioID(), 0);
            }
        }
    }

    @Override
    public void readDialogDismiss() {
        // The dialog reference is dropped at once. The icon is re-enabled 2000 ms later, and only
        // for fixed-layout books with no audio manager active at that moment.
        mReadAloudDialog = null;
        // Handler() binds to the calling thread's looper, so the delayed check runs on the thread
        // that dismissed the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReaderType == EBookType.FIXEDKITABOO && mAudioManager == null) {
                    if (mReadAloudIcon != null) {
                        if (!mReadAloudIcon.isEnabled()) {
                            mReadAloudIcon.setEnabled(true);
                        }
                    }
                }
            }
        }, 2000);
    }

    private void playReadAloudAudio() {
        // Nothing plays unless the book has read-aloud markups. The queue head is played only when
        // its folio is one of the visible pages, either currentFoliId or currentFoliIdPrev.
        if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
            if (currASList != null && currASList.size() > 0 && currASList.get(0) != null && currASList.get(0).getLinkView() != null && (currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId) || currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliIdPrev))) {
                ((LinkVideoView) currASList.get(0).getLinkView()).callAudioOnclick();
                // lastReadAloudFolioID records currentFoliId even when the head matched
                // currentFoliIdPrev.
                lastReadAloudFolioID = currentFoliId;

                // These pending flags are cleared once playback starts, so navigation and
                // orientation handling do not start it again.
                isReadAloudRequired = false;
                isOrientationChanged = false;
                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
            } else {
                // As a fallback, the first markup of the first current page is played and kept in
                // linkVoReadAloud. If that page has no markup with a view, the call does nothing.
                if (mcurrentPageData != null && mcurrentPageData.length > 0 && mcurrentPageData[0].getMarkupsList() != null && mcurrentPageData[0].getMarkupsList().size() > 0 && ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0)).getLinkView() != null) {
                    linkVoReadAloud = (LinkVO) mcurrentPageData[0].getMarkupsList().get(0);
                    ((LinkVideoView) ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0)).getLinkView()).callAudioOnclick();
                    lastReadAloudFolioID = currentFoliId;
                    isReadAloudRequired = false;
                    isOrientationChanged = false;
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
                }
            }
        }
    }

    @Override
    public void bookExpired(String message) {
        // The alert offers a single OK action. The caller gets RESULT_OK with the book ID and
        // fromBookExpired set to true, then the screen closes.
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(PlayerActivity.this),
                1,
                PlayerActivity.this,
                getResources().getString(R.string.alert_title),
                getString(R.string.book_has_expired),
                new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("bookID", bookId);
                        intent.putExtra("fromBookExpired", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
        );
    }

    @Override
    public void onChapterAudioSyncEnd() {
        if (mReaderType == EBookType.REFLOWEPUB) {
            // If the reader has moved to another chapter, audio follows the page now shown rather
            // than the chapter that was playing.
            if (SDKManager.getInstance().getCurrentPageVO() != null) {
                if (!SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                    mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                }
            }
            playNextAudio = true;
            // The chapter marker is cleared and playNextAudio is set before navigating, so loading
            // the next chapter can resume audio. If no next chapter exists, an empty URL is
            // passed.
            currAudioSyncChapter = "";
            renderView.navigatePage(0, getNextBaseUrl(mAudioPageData.getChaptertittle()), "", isMobile, false);
        }
    }

    private String getNextBaseUrl(String currentChapterTittle) {
        // Returns an empty string when the title is not found, when the TOC is null or empty, or
        // when the match is the last entry. In those cases nextAudioSyncChapterName is left
        // unchanged.
        String nextBaseUrl = "";
        if (mTocdata != null && mTocdata.size() > 0) {
            for (int i = 0; i < mTocdata.size(); i++) {
                // Titles are compared ignoring case, and the first match that has a successor
                // wins. For TOC titles Intro, Ch 1, Ch 2 and input "ch 1", this returns the base
                // URL of Ch 2 and sets nextAudioSyncChapterName to "Ch 2".
                if (mTocdata.get(i).getTitle().equalsIgnoreCase(currentChapterTittle)) {
                    if (i + 1 < mTocdata.size()) {
                        nextAudioSyncChapterName = mTocdata.get(i + 1).getTitle();
                        return mTocdata.get(i + 1).getmBaseUrl();
                    }
                }
            }
        }
        return nextBaseUrl;
    }

    @Override
    public void onAudioSyncEnd() {
        // The counter is advanced before the bound check below, so it already indexes the next
        // source. With three sources and a count of 1, it becomes 2 and source 2 plays. On the
        // next end it becomes 3, which is not below 3, so the chapter ends.
        SDKManager.getInstance().setAudioSyncSrcCount(SDKManager.getInstance().getAudioSyncSrcCount() + 1);
        SDKManager.getInstance().setAudioSyncCount(0);
        // The finished player is released, so readDialogDismiss sees no active audio and can
        // re-enable the icon.
        if (mAudioManager != null) {
            mAudioManager = null;
        }
        // This falls back to the page on screen when no audio page was recorded. If neither
        // exists, nothing more happens.
        if (mAudioPageData == null && SDKManager.getInstance().getCurrentPageVO() != null) {
            mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
        }
        if (mAudioPageData != null) {
            if (SDKManager.getInstance().getCurrentPageVO() != null) {
                if (!SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                    mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                }
            }
            final LinkVO linkAudioVO = new LinkVO();
            // This default URL comes from the media overlay entry keyed by this chapter's base
            // URL, and href is read without a null check, so the map must hold that key. The
            // branch below overwrites it with the next source.
            linkAudioVO.setUrl(((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(mAudioPageData.getChaptertittle()))).href);
            if (SDKManager.getInstance().getAllaudioSrcList() != null && SDKManager.getInstance().getAllaudioSrcList().size() > 0 && SDKManager.getInstance().getAudioSyncSrcCount() < SDKManager.getInstance().getAllaudioSrcList().size()) {
                SDKManager.getInstance().setLastAudioSrc((String) SDKManager.getInstance().getAllaudioSrcList().get(SDKManager.getInstance().getAudioSyncSrcCount()));
                linkAudioVO.setUrl(SDKManager.getInstance().getLastAudioSrc());
                linkAudioVO.setmIsAudioSync(true);


                // Starting the next source is delayed by 500 ms. If onPauseCalled is set by then,
                // nothing plays and the button is flipped to READ_PLAY with audioIsPause set, so a
                // later resume shows the paused state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!onPauseCalled) {
                            processAudioSync(linkAudioVO, null, 0, false);
                            if (mReadPause != null) {
                                if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                    audioIsPause = false;
                                }
                            }
                        } else if (mReadPause != null) {
                            if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                audioIsPause = true;
                            }
                        }
                    }
                }, 500);

            } else {
                // All sources of this chapter have played, so the chapter-level handler moves on
                // to the next chapter.
                onChapterAudioSyncEnd();
            }

        }
    }


}

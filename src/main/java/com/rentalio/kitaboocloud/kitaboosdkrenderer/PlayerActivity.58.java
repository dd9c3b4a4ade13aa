package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    boolean isMobile;
    private Renderer renderView;
    private KitabooFixedBook.ReadAloudType readAloudType = null;
    private KitabooFixedBook.ReadAloudType currentreadAloudType = null;
    KitabooActionItemView mReadPause;
    private LinkAudioView mAudioManager;
    private String currentFoliId;
    private IPage mCurrentPageData;
    private String lastReadAloudFolioID;
    private boolean isReadAloudRequired = false;
    private boolean audioIsPause = false;
    private ArrayList<LinkVO> readAloudMarkups;
    private ArrayList<TableOfContentVO> mTocdata;
    private int notificationBarHeight;
    private TextView mTextChapterTitle;
    private ArrayList<? extends IPage> mTotalPage;
    private String audioBookType;
    private boolean playNextAudio = false;
    private final LinkedList<LinkVO> currASList;
    private final LinkedList<String> tempASFolioList;
    private boolean orientantionChangeForReadAloud = false;
    private IPage pageVo;
    private IPage[] mcurrentPageData;
    private String currentFoliIdPrev;
    private boolean isColorPickerClicked;
    private CustomColorPickerDialogDash colorcalendar;
    private ReadAloudDialog mReadAloudDialog;

    @Override
    public void playNextAudio() {
        // In every mode except "Auto Read Aloud", a running audio sync is stopped and the chapter
        // title restored. In auto mode only the playing flag is cleared, so it falls through to
        // the read-aloud handling below.
        if(SDKManager.getInstance().isAudioSyncPlaying() && !audioBookType.equalsIgnoreCase("Auto Read Aloud")){
            clearAudioSyncRect();
            closeReadAloud();
            mTextChapterTitle.setText(mCurrentPageData.getChapterName());

            clearAudioSyncData();
            SDKManager.getInstance().setAudioSyncPlaying(false);
        }
        if(SDKManager.getInstance().isAudioSyncPlaying() && audioBookType.equalsIgnoreCase("Auto Read Aloud"))
            SDKManager.getInstance().setAudioSyncPlaying(false);
        if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
            addTempASFolio(readAloudMarkups);
        }
        if(readAloudType != null  && !SDKManager.getInstance().isAudioSyncPlaying()){
            isReadAloudRequired = true;
            // A negative link sequence means the next link is played on the current page instead
            // of turning the page. Only AUTOPLAY and READTOME do this.
            if(SDKManager.getInstance().getLinkSequence() < 0) {
                if(readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    playAudioSyncNextLinkOnCurrentPage();
                }
            }else if(readAloudType != null){
                // Single-page layouts take this branch: phone, portrait, or the landscape_one_page
                // mode. The two-page landscape spread is handled in the else branch below.
                if(isMobile || (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))) {
                    if(readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                        SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                        SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                        // Autoplay turns to the next folio only when it has audio-sync markups,
                        // i.e. it is in tempASFolioList. Otherwise it jumps to the next folio that
                        // has them, but only if that folio maps to a page index, i.e. the index is
                        // above -1.
                        String nextFoliId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                        if (nextFoliId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFoliId)) {
                            renderView.navigatePage(getCurrPageIDByDisplayNum(nextFoliId), "", "", isMobile, false);
                        } else {
                            if (getCurrPageIDByDisplayNum(getNextASFoliId(nextFoliId)) > -1) {
                                renderView.navigatePage(getCurrPageIDByDisplayNum(getNextASFoliId(nextFoliId)), "", "", isMobile, false);
                            }
                        }
                    } else if(!isMobile && orientantionChangeForReadAloud && readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID()))%2!=0){
                        // Reached only on a tablet after an orientation change in read-to-me mode,
                        // and only when the next folio maps to an odd page index. That page is
                        // then navigated to directly.
                        SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                        SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                        renderView.navigatePage(getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())),"","",isMobile,false);
                    } else if(mReadPause != null){
                        // No page turn applies here, so the play/pause label flips and
                        // audioIsPause is kept in step with it.
                        if(mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                            audioIsPause = false;
                        } else {
                            mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                            audioIsPause = true;
                        }
                    }
                }else {
                    // Two-page landscape spread: the next folio counts only if it is one of the two shown pages
                    String nextFoliId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                    // Starts false and is set only when the chosen folio is both an audio-sync
                    // folio and one of the two visible pages.
                    boolean isASAvailableInNextFolio = false;
                    if(nextFoliId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFoliId)
                            && (currentFoliId.equalsIgnoreCase(nextFoliId) || currentFoliIdPrev.equalsIgnoreCase(nextFoliId))) {
                        isASAvailableInNextFolio = true;
                    } else {
                        nextFoliId = getNextASFoliId(nextFoliId);
                        if(nextFoliId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFoliId)
                                && (currentFoliId.equalsIgnoreCase(nextFoliId) || currentFoliIdPrev.equalsIgnoreCase(nextFoliId)))
                            isASAvailableInNextFolio = true;
                    }

                    // Plays only when the next read-aloud folio is one of the two pages on screen.
                    // Playback starts from the first audio-sync markup of the right-hand page,
                    // mcurrentPageData[1].
                    if((readAloudMarkups != null && readAloudMarkups.size()>0) && isASAvailableInNextFolio) {
                        if (mCurrentPageData != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection().size() > 0)
                            currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());

                        if(currASList != null && currASList.size()>0) {
                            ((LinkVideoView) currASList.get(0).getLinkView()).callAudioOnclick();
                            lastReadAloudFolioID = currentFoliId;
                            orientantionChangeForReadAloud = false;

                            SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                        }
                    }else {
                        // In the spread, autoplay skips ahead to the read-aloud folio after
                        // nextFoliId. Any other case leaves the page in place and only redraws the
                        // sentence rectangles.
                        if (nextFoliId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFoliId) && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                            SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                            renderView.navigatePage(getCurrPageIDByDisplayNum(getNextASFoliId(nextFoliId)), "", "", isMobile, false);
                        } else {
                            clearAudioSyncRect();
                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());
                        }
                    }
                }
            } else {
                SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
            }
        } else if (readAloudType == null) {
            clearAudioSyncRect();
            closeReadAloud();
            if(mTextChapterTitle != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            }
            clearAudioSyncData();
        }
    }

    private void clearAudioSyncRect(){
        // Also resets the color-picker flag and dismisses the picker dialog, so no picker stays
        // open once sync highlighting is cleared.
        isColorPickerClicked=false;
        if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
        if(colorcalendar != null) colorcalendar.dismiss();
    }

    @Override
    public void getCurrentPageAudioSyncList(String data) {

        renderView.getCurrentPageAudioSyncList(data);

    }

    @Override
    public void disableAudioSync() {

        // When auto-scroll for audio sync is on, the audio view is kept open. Otherwise it is
        // closed and dropped, so a later call finds null.
        if(!SDKManager.getInstance().isAutoScrollPageForAudioSync()){

            if(mAudioManager!=null){
                mAudioManager.close();
                mAudioManager=null;
            }
        }

    }

    public void playAudioSyncNextLinkOnCurrentPage() {
        if(SDKManager.getInstance().getLinkSequence() == 0)
            SDKManager.getInstance().setLinkSequence(1);


        // Link sequence is one-based, so sequence 1 reads list index 0. A stored 0 is raised to 1
        // first. The sequence must not exceed the size of the current page's audio-sync list.
        SDKManager.getInstance().setTocSelectLinkId(SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence()-1).getLinkID());
        SDKManager.getInstance().setAutoPlay(true);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().playNextAudio(true);

    }

    private void showSessionExpiredAlert()
    {
        View sessionExpiredAlertView = new View(this);

        // Tapping OK logs the current user out of the local database, returns to the launcher and
        // resets the token-received flag.
        DialogUtils.showOKAlert(sessionExpiredAlertView, 1,this,
               getResources().getString(R.string.alert_title),
                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,103),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                        DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(PlayerActivity.this);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }

    private void showErrorAlertDialog(int errorId) {
        View sessionExpiredAlertView = new View(this);
        // Informational only: OK just closes the dialog.
        DialogUtils.showOKAlert(sessionExpiredAlertView, 1,this,
                getResources().getString(R.string.alert_title),
                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,errorId),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                    }
                });
    }

    private void showAudioPlayDialoge(){
        // Any open read-aloud dialog is dismissed first so only one is ever shown. The new one
        // opens with the current read-aloud type preselected.
        if (mReadAloudDialog != null) {
            mReadAloudDialog.dismiss();
        }
        mReadAloudDialog = new ReadAloudDialog(this, this);
        mReadAloudDialog.selectIcon(currentreadAloudType);
        mReadAloudDialog.show();
        mReadAloudDialog.setCanceledOnTouchOutside(true);
        mReadAloudDialog.setCancelable(true);
    }

    @Override
    public void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> uGCFetchReponseList) {

        for (int i=0;uGCFetchReponseList != null && i<uGCFetchReponseList.size();i++) {
            Log.e("highlightsugc",uGCFetchReponseList.get(i).getUGCData()+"");
        }
        // The log loop runs before this check, so an empty or null list still returns here without
        // touching the pages.
        if (pageVo == null || uGCFetchReponseList == null || uGCFetchReponseList.size() <= 0)
            return;

        // Reloads stored highlights, bookmarks and pen marks for the current folio and its
        // neighbours on both sides. A neighbour is skipped when its lookup returns null or empty.
        getUGCDataFromDataBase(currentFoliId);
        String nextFoliID = null;
        nextFoliID = getNextFolioID(currentFoliId);
        if (!(nextFoliID == null || nextFoliID.isEmpty())) {
            getUGCDataFromDataBase(nextFoliID);
        }

        String prevFoliID = null;
        prevFoliID = getPrevFoliId(currentFoliId);
        if (!(prevFoliID == null || prevFoliID.isEmpty())) {
            getUGCDataFromDataBase(prevFoliID);
        }
    }

    /**
     * Highlights, bookmarks and pen data are read first. The HighlightNote asset is loaded last,
     * after that data.
     */
    private void getUGCDataFromDataBase(String nextFoliID) {
        getHighlightFromDB(nextFoliID);
        getBookmarkDataFromDB(pageVo, nextFoliID);
        getPenFromDB(nextFoliID);

        renderView.loadAsset(AssetType.HighlightNote, nextFoliID);
    }

    /**
     * Returns "" when the folio is not found, is the last page, or the next page has a null folio
     * id. currentFoliID must not be null.
     */
    private String getNextFolioID(String currentFoliID) {
        String prevFolioID = "";
        if (mTotalPage != null){
            for (int i=0;i<mTotalPage.size();i++){
                if (currentFoliID.equalsIgnoreCase(mTotalPage.get(i).getFolioID()) && mTotalPage.size() > (i+1) ) {
                    prevFolioID = mTotalPage.get(i + 1).getFolioID();
                    if (prevFolioID==null)prevFolioID="";
                    return prevFolioID;
                }
            }
        }

        return "";
    }

    private int statusBarHeight(Resources res) {
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (android.os.Build.MODEL.equalsIgnoreCase("HD1901") || android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || (android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId > 0)) {
            notificationBarHeight = res.getDimensionPixelSize(resourceId);
        } else if (android.os.Build.MODEL.equalsIgnoreCase("HD1901") || android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || (android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId == 0)) {
            int sdkVersion = Build.VERSION.SDK_INT;

            int statusBarHeight;
            if (sdkVersion >= 28) { // Android 9 Pie
                statusBarHeight = 24;
            } else {
                statusBarHeight = 25;
            }

            notificationBarHeight = (int) Math.ceil(statusBarHeight * res.getDisplayMetrics().density);
        } else {
            notificationBarHeight = 0;
        }
        // Whatever the model branches compute, the returned value and the field always end up as
        // 60. The branches below use ceil(dp * density), e.g. 24 dp at density 2.75 gives 66 px.
        notificationBarHeight = 60;
        Log.d("HELP", "statusBarHeight: " + notificationBarHeight);
        return notificationBarHeight;
    }

    private void statusBarHeightInLandscape() {
        // Only the three listed models are handled; on any other device notificationBarHeight
        // keeps its previous value. Example: 31 dp at density 2.0 gives ceil(62.0) = 62 px.
        if(android.os.Build.MODEL.equalsIgnoreCase("HD1901")) {
            notificationBarHeight = (int) Math.ceil(24 * getResources().getDisplayMetrics().density);
        } else if(android.os.Build.MODEL.equalsIgnoreCase("SM-M307F")) {
            notificationBarHeight = (int) Math.ceil(31 * getResources().getDisplayMetrics().density);
        } else if(android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL")) {
            notificationBarHeight = (int) Math.ceil(50 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Matches the argument against each entry's title, ignoring case; the first match wins.
     * Returns "" when there is no TOC or no match.
     */
    private String getBaseUrl(String href) {
        if (mTocdata != null && mTocdata.size() > 0){
            for (TableOfContentVO tableOfContentVO: mTocdata){
                if (tableOfContentVO.getTitle().equalsIgnoreCase(href)){
                    return tableOfContentVO.getmBaseUrl();
                }
            }
        }
        return "";
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.controller.UserController;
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

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    private String accountType;
    boolean isMobile;
    private String bookVersion;
    private long bookId;
    private long userID;
    private Renderer renderView;
    private TeacherReviewFragment mTeacherHolder;
    KitabooActionItemView mTeacherReviewFirstname;
    KitabooActionItemView mTeacherReviewPage;
    private ImageView mTeacherReviewProfileImage;
    private String currentFoliId;
    /**
     * In a landscape spread this is the folio shown before currentFoliId, used in the
     * "prev-current" label and as the left partner in review.
     */
    private String currentFoliIdPrev;
    /**
     * This holds the folio ids that getNextASFoliId searches forward for.
     */
    private final LinkedList<String> tempASFolioList;
    private UserPageVO mCurrentAnnotationpage;
    private ArrayList<? extends IPage> mTotalPage;
    private ServiceHandler mServicehandler;

    @Override
    public void loadReviewdataToPage(UserPageVO userPageVO) {
        // At assessment index 0 this calls setNextAndPreviousDisable(false, true) before anything
        // else in review mode is set up.
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment()==(0)){
            setNextAndPreviousDisable(false,true);
        }
        // Review mode is turned on before the delayed work, which checks isNewTeacherReviewModeOn
        // before showing help.
        SDKManager.getInstance().setNewTeacherReviewModeOn(true);
        mCurrentAnnotationpage = userPageVO;

        replaceActionBarwithTeacherReviewBar(true);
        if (mTeacherHolder != null) {
            mTeacherHolder.dismiss();
        }
        // The 50 ms delay applies when no page change is needed. Otherwise navigation is started
        // and review assets wait 500 ms so they load onto the new page.
        int duration = 50;
        if (currentFoliId == userPageVO.getFolioID() && currentFoliIdPrev == userPageVO.getFolioID()) {
        } else {
            duration = 500;
            navigatePageForTeacherReview(userPageVO.getFolioID());
        }

        final int pageid = getCurrPageIDByDisplayNum(userPageVO.getFolioID());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Orientation is read when the delayed runnable runs, not when this method is
                // called, so a rotation during the delay changes the branch taken.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (pageid > 0) {
                        final ArrayList<String> activeLandscapePages = new ArrayList<>();
                        // Phone landscape shows one page, so only this folio is loaded. The top
                        // bar is refreshed 100 ms after the asset load.
                        if (isMobile){
                            SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setTeacherTopBarDetails();
                                }
                            },100);

                        }else {
                            // On tablets in landscape an even pageid gets the next assessment
                            // entry as its partner page, and an odd pageid gets the previous one.
                            // Both halves load 1000 ms after the first page so the spread has
                            // rendered before the second set of pen marks is applied.
                            if (pageid % 2 == 0) {
                                activeLandscapePages.add(userPageVO.getFolioID());
                                setTeacherTopBarDetails();
                                SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());
                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final ArrayList<UserPageVO> userPageVOlist = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks();
                                        int cureentassessment = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment()+1;
                                        // The index is current assessment + 1 into
                                        // getAssessmentPenMarks, bounds-checked before get. For
                                        // example, current 2 checks entry 3, which is loaded only
                                        // when its folio equals currentFoliId.
                                        if (cureentassessment>0&&cureentassessment<userPageVOlist.size()){
                                            String folioidtemp = userPageVOlist.get(cureentassessment).getFolioID();
                                            if (folioidtemp!=null&&!folioidtemp.isEmpty()&&currentFoliId.equalsIgnoreCase(folioidtemp)){
                                                activeLandscapePages.add(folioidtemp);
                                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                                                if (userPageVOlist.size()>cureentassessment && folioidtemp.equalsIgnoreCase(userPageVOlist.get(cureentassessment).getFolioID())) {
                                                    SDKManager.getInstance().setAllPenMarkerVO(folioidtemp, userPageVOlist.get(cureentassessment).getPenColl());
                                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, folioidtemp);
                                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setNextCountRequired(true);
                                                    if (mTeacherHolder!=null){
                                                        mTeacherHolder.changeCount();
                                                    }
                                                }
                                            }else{
                                                // When the partner folio has no matching entry, an
                                                // empty pen list is set so that page shows no marks
                                                // from an earlier student.
                                                ArrayList<PentoolVO> voArrayList = new ArrayList<>();
                                                SDKManager.getInstance().setAllPenMarkerVO(currentFoliId, voArrayList);
                                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFoliId);
                                            }

                                        }
                                    }
                                }, 1000);

                                // This runs at once, with only the first folio in the list. The
                                // delayed runnable adds the partner folio to the same captured
                                // list and sets it again about a second later.
                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                            } else {
                                activeLandscapePages.add(userPageVO.getFolioID());
                                setTeacherTopBarDetails();
                                SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());
                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The index is current assessment - 1. For example,
                                        // current 2 checks entry 1, which is loaded only when its
                                        // folio equals currentFoliIdPrev. Because the test is ">
                                        // 0", entry 0 is never loaded here.
                                        int cureentassessment = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment() - 1;
                                        final ArrayList<UserPageVO> userPageVOlist = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks();
                                        if (cureentassessment > 0 && cureentassessment < userPageVOlist.size()) {
                                            String folioidtemp = userPageVOlist.get(cureentassessment).getFolioID();
                                            if (folioidtemp!=null&&!folioidtemp.isEmpty()&&currentFoliIdPrev.equalsIgnoreCase(folioidtemp)) {

                                                activeLandscapePages.add(folioidtemp);
                                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);

                                                if (cureentassessment>=0&&folioidtemp.equalsIgnoreCase(userPageVOlist.get(cureentassessment).getFolioID())) {
                                                    SDKManager.getInstance().setAllPenMarkerVO(folioidtemp, userPageVOlist.get(cureentassessment).getPenColl());
                                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, folioidtemp);
                                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setNextCountRequired(false);
                                                    if (mTeacherHolder!=null){
                                                        mTeacherHolder.changeCount();
                                                    }
                                                }
                                            }else{
                                                ArrayList<PentoolVO> voArrayList = new ArrayList<>();
                                                SDKManager.getInstance().setAllPenMarkerVO(currentFoliIdPrev, voArrayList);
                                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFoliIdPrev);
                                            }

                                        }
                                    }
                                }, 1000);

                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);
                            }
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The help overlay shows if the user hasn't seen it or the
                            // "reviewfirsttime" preference is true. Review mode must still be on
                            // after the 500 ms delay, so leaving review meanwhile suppresses it.
                            if ((!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false)) && SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                                helpScreenViewsReviewLandscape();
                            }
                        }
                    }, 500);
                } else {

                    SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());
                            setTeacherTopBarDetails();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Portrait also requires R.bool.isHelpvisible; the landscape
                                    // path doesn't check it.
                                    if (getResources().getBoolean(R.bool.isHelpvisible) && (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false)) && SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                                        helpScreenViewsReview();
                                    }
                                }
                            }, 500);

                        }
                    }, 500
                    );
                }
            }
        }, duration);
    }

    /**
     * The result is "" when currFoliId isn't in mTotalPage, is the last page, or the next page has
     * a null folio id. currFoliId must be non-null.
     */
    private String getNextFoliId(String currFoliId) {
        String nextFolioId = "";
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currFoliId.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    if (mTotalPage.size() > i + 1) {
                        String FF = mTotalPage.get(i + 1).getFolioID();
                        if (FF != null) {
                            nextFolioId = mTotalPage.get(i + 1).getFolioID();
                        }
                        break;
                    } else {
                        return "";
                    }
                }
            }
        }

        return nextFolioId;
    }

    /**
     * The scan starts at the current page itself (j = i), so the current folio is returned when it
     * is in tempASFolioList. The result is "" when the folio isn't found, no later page is listed,
     * or the match has a null folio id.
     */
    private String getNextASFoliId(String currFolioId) {
        String nextFolioId = "";
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currFolioId.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    if (mTotalPage.size() > i) {
                        for (int j = i; j < mTotalPage.size(); j++) {
                            IPage page = mTotalPage.get(j);
                            if (tempASFolioList.contains(page.getFolioID())) {
                                if (page.getFolioID() != null) {
                                    nextFolioId = page.getFolioID();
                                }
                                break;
                            }
                        }
                        break;
                    } else {
                        return "";
                    }
                }
            }
        }

        return nextFolioId;
    }

    /**
     * The first page (i == 0) never matches, so it yields "". A null folio id on the previous page
     * also yields "".
     */
    private String getPreviousFolioId(String currFoliId) {
        String previousFolioId = "";
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                String folid = mTotalPage.get(i).getFolioID();
                if (i > 0&&currFoliId.equalsIgnoreCase(folid)){
                    String id = mTotalPage.get(i - 1).getFolioID();
                    if (id != null) {
                        previousFolioId = mTotalPage.get(i - 1).getFolioID();
                    }
                    break;
                }
            }
        }

        return previousFolioId;
    }

    private void setTeacherTopBarDetails() {
        showTopBottomBar();
        showBottomBar();
        if (StudentListFragment.selectedStudentInfo != null) {
            mTeacherReviewFirstname.setText("" + StudentListFragment.selectedStudentInfo.getFirstName() + StudentListFragment.selectedStudentInfo.getLastName());
            mTeacherReviewFirstname.setSingleLine(false);
            mTeacherReviewFirstname.setEllipsize(TextUtils.TruncateAt.END);
            mTeacherReviewFirstname.setLines(1);
            if (StudentListFragment.selectedStudentInfo.getProfilePic().isEmpty()) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
                mTeacherReviewProfileImage.setImageBitmap(icon);


            } else {
                // getProfilePic must hold a numeric drawable resource id here, because
                // Integer.parseInt throws on any other text.
                mTeacherReviewProfileImage.setImageResource(Integer.parseInt(StudentListFragment.selectedStudentInfo.getProfilePic()));
            }
        }

        // currentFoliId must be non-null here, since isEmpty is called on it directly.
        if (mTeacherReviewPage != null && !currentFoliId.isEmpty()) {
            // The label shows a single folio in portrait, on phones, or for folio "1". Otherwise
            // it shows the spread as "prev-current", for example "4-5".
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isMobile || currentFoliId.equalsIgnoreCase("1")){
                mTeacherReviewPage.setText(getResources().getString(R.string.average_pages_read_per_session_unit) + " " + currentFoliId);
            } else {
                mTeacherReviewPage.setText(getResources().getString(R.string.average_pages_read_per_session_unit) + " " + currentFoliIdPrev+"-"+currentFoliId);
            }
        }
    }

    @Override
    public void sendTeacherDataForSyncing(long userId, ArrayList<PentoolVO> voArrayList, ArrayList<LinkVO> linkVOList, IServiceResponseListener listener) {
        // The alert is shown as soon as the request is handed to mServicehandler; the request's
        // result reaches only listener.
        showOkAlert(getResources().getString(R.string.alert_successfully_submit_data), false);
        mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getGetLocalBookData(), userId, bookId, voArrayList, linkVOList, bookVersion, listener);
    }

    @Override
    public void sendRequestForUserData(long userId, IServiceResponseListener listener) {
        mServicehandler.getStudentAnnotation(bookId, accountType, userId, bookVersion, listener);
    }

    @Override
    public void sendRequestForStudentList(IServiceResponseListener listener) {
        mServicehandler.sendFetchBookClassRequest(userID, bookId, listener);
    }

    private void navigatePageByFolioId(String foliId, int currID) {
        int pageID;

        // An empty foliId falls back to currID. A resolved id of -1 means not found, and it shows
        // a toast only outside review mode.
        if (!foliId.isEmpty()) {
            pageID = getCurrPageIDByDisplayNum(foliId);
        } else {
            pageID = currID;
        }
        // The "landscape_one_page" mode uses the single-page indexing of the else branch.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {

            if (pageID > -1) {
                // Page indexes 0 and 1 both open spread 0.
                if (pageID <= 1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(0, "", "", true, false);
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    if (isMobile){
                        renderView.navigatePage(pageID, "", "", true, false);
                    }else {
                        // A tablet landscape spread holds two pages, so the page index maps to
                        // spread index pageID / 2 + 1. For example, pageID 7 goes to spread 4, and
                        // pageIDs 2 and 3 both go to spread 2.
                        pageID = pageID / 2;
                        renderView.navigatePage(pageID + 1, "", "", true, false);
                    }
                }
            } else {
                if (!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (pageID > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                if (!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    private void navigatePageByPageId(int pageID) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            // This follows the same spread mapping as navigatePageByFolioId, but starts from an
            // index the caller has already resolved.
            if (pageID > -1) {
                if (pageID <= 1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(0, "", "", true, false);
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    if (isMobile){
                        renderView.navigatePage(pageID, "", "", true, false);
                    }else {
                        pageID = pageID / 2;
                        renderView.navigatePage(pageID + 1, "", "", true, false);
                    }
                }
            } else {
                if (!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            if (pageID > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                if (!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.IUser;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UserSetttingResponse;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

/**
 * Central callback target for the renderer, dialogs and the service layer. Service responses
 * arrive in requestCompleted and failures in requestErrorOccured, and each is routed by its
 * request type.
 */
public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner,
        OnTOBItemClick,
        OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,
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
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        IEpubSettingPanelListner,
        AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners,
        ProfilePicStatus,
        FIBCallbackListener,
        KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,
        ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner
{

    private CustomMyDataFragment mydata;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    private UGCDataAcceptRejectView mTabAcceptRejectView;
    private UGCDataAcceptRejectView mMobileAcceptRejectView;

    private ExternalSecureUrlResponse externalSecureUrlResponse;
    private LinkVO linkVO;
    private EBookType mReaderType;
    private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
    private FetchVimeoUrlResponse fetchVimeoUrlResponse;
    private long bookId;
    private long userID;
    private Dialog mProgressDialog;
    private ServiceHandler mServicehandler;
    private ServiceException serviceException;
    boolean isMobile;

    private String exturl;
    private String isbn;

    private LinkVO mObjVO;

    private Renderer renderView;

    private ArrayList<IClass> arrayListforSharingSetting;

    private String token;

    ArrayList<NameValuePair> params;
    ArrayList<HighlightVO> mUGClist;

    // Builds the default highlight share and receive lists for every class, then sends them to the
    // server. An instructor's ID goes into the share list when highlights are not yet shared with
    // them, and into the receive list when they are not yet received from them. Any exception is
    // swallowed and printed only when debug is enabled.
    private void callDefaultHighlightSettingServiceForTeacher() {
        try {
            // The flag is reset before the scan so a true value from an earlier class list does
            // not carry over.
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
            if (!GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().isEmpty()) {
                for (int i = 0; i <
                        GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().size(); i++) {
                    UserClassVO userClassVO =
                            (UserClassVO) GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().get(i);
                    for (IUser userVO : userClassVO.getStudentList()) {
                        // Role names are matched exactly and case-sensitively, so users with any
                        // other role are skipped.
                        if (userVO.getRoleName().equals("INSTRUCTOR")) {
                            if (!userVO.ishighlightSharedWithUser()) {
                                // The share and receive sets hold Integer, so the long user ID is
                                // narrowed to int here.
                                userClassVO.getShareUserList().add((int) userVO.getUserID());

                            }
                            if (!userVO.ishighlightRecieveWithUser()) {
                                userClassVO.getRecieveUserList().add((int) userVO.getUserID());

                            }
                        }
                        if (userVO.getRoleName().equals("LEARNER")) {
                            // The flag only ever moves to true inside the loop, once any learner
                            // in any class is already in that class's share list.
                            if (getHighlightSharedChecked(userVO.getUserID(), userClassVO.getShareUserList())) {
                                SDKManager.getInstance().setAnyStudentHvPermissionToShareData(true);

                            }
                        }

                    }
                }
            }
            // This is sent even when the class list is empty, so the server then receives an empty
            // list.
            mServicehandler.sendHighlightSettingRequest(
                    GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList(), bookId, this);
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    // The Integer is unboxed and widened to long, so the comparison is numeric and not by
    // reference. For example, a stored 42 matches a userId of 42L.
    private boolean getHighlightSharedChecked(long userId, HashSet<Integer> shareUserList) {
        for (Integer inte : shareUserList) {
            if (inte == userId)
                return true;
        }
        return false;
    }

    /**
     * Implementation method for ServiceResponseListener, handling the response
     * of each service call.
     *
     * @param response IServiceResponse object passed as response
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        // The dialog is dismissed before dispatch so it closes for every response type, including
        // types with no branch below.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
            FetchbookClassesServieResponse fetchbookClassesServieResponse = (FetchbookClassesServieResponse) response;
            // The class list must be stored in the global book data first, because
            // callDefaultHighlightSettingServiceForTeacher reads it from there.
            arrayListforSharingSetting = fetchbookClassesServieResponse.getClassesList();
            GlobalDataManager.getInstance().getLocalBookData().setClassListFromResponse(
                    UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
                    fetchbookClassesServieResponse.getClassesList());
            
            callDefaultHighlightSettingServiceForTeacher();

        } else if (response.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET)) {
            AcceptCollaborationDataResponse acceptCollaborationDataResponse =
                    (AcceptCollaborationDataResponse) response;
            if (acceptCollaborationDataResponse.isSuccess()) {

                // A status of 1 is stored as "Y". Any other status is stored as "R".
                DatabaseManager.getInstance(this).updateActionTakenForHighlights(acceptCollaborationDataResponse.getUgcID(),
                        (acceptCollaborationDataResponse.getStatus() == 1 ? "Y" : "R"), userID, bookId);

                // The highlights are read after the update so the list shows the new action
                // status.
                ArrayList<HighlightVO> mhighlight = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
                
                HighlightVO hVO = DatabaseManager.getInstance(this).getHighlightByUGCID(acceptCollaborationDataResponse.getUgcID());
                // Only accepted highlights are added to the in-memory list for their folio, and
                // only when that folio already has a list.
                if (hVO != null && hVO.getActionTakenStatus().equals("Y") && !hVO.getMode().equals('D') && SDKManager.getInstance().getAllHighlightVO(hVO.getFolioID())!=null) {

                     SDKManager.getInstance().getAllHighlightVO(hVO.getFolioID()).add(hVO);
                }

                // Fixed-layout books refresh the whole page and broadcast the change. Other book
                // types reload only the highlight asset of the affected folio, and only when the
                // highlight was found.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().refreshHighLightOnPage();
                    SDKManager.getInstance().broadcastRefresh();
                } else if(hVO !=null){
                    renderView.loadAsset(AssetType.HighlightNote, hVO.getFolioID());
                }
                // The mobile layout uses mydata and mMobileAcceptRejectView, and the tablet layout
                // uses tabMyDataFragment and mTabAcceptRejectView. The pair for the current layout
                // must be non-null. The main screen opens only when mUGClist is non-null and
                // empty, so a null list leaves the current screen in place.
                if (isMobile) {
                    mydata.setData(mhighlight);
                    mydata.upDateData();
                    mMobileAcceptRejectView.removeHighlightVo();

                    if (mUGClist != null && mUGClist.size() <= 0)
                        mydata.openMainScreen();

                } else {
                    tabMyDataFragment.setData(mhighlight);
                    tabMyDataFragment.upDateData();
                    mTabAcceptRejectView.removeHighlightVo();
                    if (mUGClist != null && mUGClist.size() <= 0)
                        tabMyDataFragment.openMainScreen();

                }

            }

        } else if (response.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
            try {
                fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) response;
                // linkVO must already hold the link that issued the request. If it is null, the
                // exception is caught below and only printed.
                if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
                    exturl = fetchClientSecureUrlResponse.getURL();
                    if (fetchClientSecureUrlResponse.getURL().contains(".pdf")
                            || fetchClientSecureUrlResponse.getURL().contains(".doc")) {
                        exturl = "https://docs.google.com/gview?embedded=true&url="
                                + fetchClientSecureUrlResponse.getURL().replace("http://", "https://");
                    }

                    openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                } else {

                    // Inline links play inside their own view. Non-inline links open the
                    // full-screen LinkVideoPlayer.
                    if (linkVO.isInline()) {

                        if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                            ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(), 0,
                                    true);

                        } else {

                            linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
                            initOnlineVideo(linkVO);

                        }

                    } else {
                        linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
                        initOnlineVideo(linkVO);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (response.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
            try {
                fetchVimeoUrlResponse = (FetchVimeoUrlResponse) response;

                linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());

                if (linkVO.isInline()) {
                    ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(), 0, true);

                } else {
                    initOnlineVideo(linkVO);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        } else if (response.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
            externalSecureUrlResponse = (ExternalSecureUrlResponse) response;

            exturl = externalSecureUrlResponse.getURL();
            if (externalSecureUrlResponse.getURL().contains(".pdf")
                    || externalSecureUrlResponse.getURL().contains(".doc")) {
                exturl = "https://docs.google.com/viewer?url="
                        + externalSecureUrlResponse.getURL().replace("http://", "https://");
            }

            openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

        } else if (response.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST)) {
            UserSetttingResponse userSetttingResponse = (UserSetttingResponse) response;
        } else if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;

            // The refreshed token is saved to the SDK model and to the user database before any
            // retry, so the retried request carries the new token.
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

            String token = refreshUserTokenResponse.getUserVO().getToken();
            long userID = refreshUserTokenResponse.getUserVO().getUserID();

            UserVO userVO = new UserVO();
            userVO.setUserID(userID);
            userVO.setToken(token);

            DBController.getInstance(this).getManager().updateUserToken(userVO);
            // The request that failed is retried by matching its type name, ignoring case.
            // FETCHBOOKCLASSES and any unlisted type are not retried. Retries reuse the stored
            // params and mObjVO of the original request.
            if (!refreshUserTokenResponse.getCallbackRequestType()
                    .equalsIgnoreCase(SERVICETYPES.FETCHBOOKCLASSES.toString())) {
                if (refreshUserTokenResponse.getCallbackRequestType()
                        .equalsIgnoreCase(SERVICETYPES.SECURE_URL_REQUEST.toString()))
                    mServicehandler.getSecureUrl(this, params);
                else if (refreshUserTokenResponse.getCallbackRequestType()
                        .equalsIgnoreCase(SERVICETYPES.VIMEO_URL_REQUEST.toString()))
                    mServicehandler.getVimeoUrl(this, params);
                else if (refreshUserTokenResponse.getCallbackRequestType()
                        .equalsIgnoreCase(SERVICETYPES.EXTERNAL_LINK_SECURE_URL.toString()))
                    mServicehandler.sendSecureUrlForExternallink(mObjVO, this);
            }

        } else if (response.getResponseRequestType().equals(SERVICETYPES.BOOK_READING_SPEED)) {
            GetBookReadingResponse getBookReadingResponse = (GetBookReadingResponse) response;

            // Both values must be numeric strings, because Long.parseLong throws on anything else
            // and nothing here catches it.
            SDKManager.getInstance().setTotalTimeSpend(Long.parseLong(getBookReadingResponse.getTotalTimeSpend()));
            SDKManager.getInstance().setNumberOfPagesRead(Long.parseLong(getBookReadingResponse.getPagesRead()));
            // This guard prevents division by zero. The division is integer division, so 125
            // seconds over 10 pages stores 12. The average is kept in preferences as a string.
            if (SDKManager.getInstance().getNumberOfPagesRead() != 0) {
                SDKManager.getInstance().setAverageTimeFromServer(
                        SDKManager.getInstance().getTotalTimeSpend() / SDKManager.getInstance().getNumberOfPagesRead());
                Utils.insertSharedPrefernceStringValues(this, "kitabooSDKPreference",
                        com.rentalio.commons.Constants.Constants.SERVER_AVERAGE_TIME,
                        SDKManager.getInstance().getAverageTimeFromServer() + "");

            }

        }

    }

    // Opens the full-screen player with request code 1004, and the result comes back through
    // onActivityResult with that code. "isOnline" is true when the click mode equals "online",
    // ignoring case. Orientation is passed as not locked.
    private void initOnlineVideo(LinkVO videoPath) {
        try {
            Intent intent = new Intent(this, LinkVideoPlayer.class);
            Bundle extras = new Bundle();
            extras.putBoolean("isOriantationLocked", false);
            extras.putString("videopath", videoPath.getmVideoPath());
            extras.putString("isbnNo", isbn);
            extras.putBoolean("error", videoPath.isError());
            extras.putBoolean("isInline", videoPath.isInline());
            extras.putBoolean("isOnline", videoPath.getmResourceClickMode().equalsIgnoreCase("online"));
            intent.putExtras(extras);
            startActivityForResult(intent, 1004);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implementation method for ServiceResponseListener and handling the error
     * response in case of any failure.
     *
     * @param serviceException the error raised by the service request
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {

        // The progress dialog is dismissed on every error, before any alert is shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (serviceException != null) {
            Set<Map.Entry<String, Integer>> entrySet = serviceException.getInvalidFields().entrySet();
            Iterator<Map.Entry<String, Integer>> mapiterator = entrySet.iterator();
            // Only the first invalid-field entry is used to decide how the error is handled.
            Map.Entry<String, Integer> value = mapiterator.next();

            // With invalid fields present, only code 103 is acted on, and every other code is left
            // without an alert. If auto log-off is enabled, 103 shows the session-expired alert.
            if (!serviceException.getInvalidFields().isEmpty()) {
                if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
                        && (value.getValue() == 103)) {
                    showSessionExpiredAlert();

                } else if ((value.getValue() == 103)
                        && !(serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN))) {
                    // The type name of the failed request is passed along so the refresh response
                    // can retry that request in requestCompleted.
                    mServicehandler.refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(),
                            serviceException.getResponseRequestType().toString(), PlayerActivity.this);
                } else {
                    if (value.getValue() == 103) {
                        showErrorAlertDialog(value.getValue());
                    }
                }

            } else if ((serviceException != null)
                    && serviceException.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
                if (value.getValue() != 103) {
                    showErrorAlertDialog(value.getValue());
                    linkVO.setmVideoPath(this.serviceException.getMessage());
                    try {

                        // Even after the error alert the link still opens. Surveys use the last
                        // secure URL response, and non-Kaltura videos go to the full-screen
                        // player.
                        if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
                            openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(),
                                    linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                        } else {

                            if (linkVO.isInline()) {
                                // Inline Kaltura streams cannot fall back to another player, so
                                // the user gets a toast and the inline video is stopped.
                                if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                                    DialogUtils.displayToast(this,
                                            getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT,
                                            Gravity.CENTER);
                                    ((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
                                } else {

                                    linkVO.setmVideoPath(linkVO.getmVideoPath());
                                    initOnlineVideo(linkVO);

                                }

                            } else {
                                linkVO.setmVideoPath(linkVO.getmVideoPath());
                                initOnlineVideo(linkVO);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if ((serviceException != null)
                    && serviceException.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
                if (value.getValue() != 103) {
                    showErrorAlertDialog(value.getValue());
                    linkVO.setmVideoPath(this.serviceException.getMessage());
                    try {

                        linkVO.setmVideoPath(linkVO.getmVideoPath());

                        // For Vimeo, every inline link gets the toast and stop. Only non-inline
                        // links fall back to the full-screen player.
                        if (linkVO.isInline()) {
                            DialogUtils.displayToast(this, getResources().getString(R.string.msg_unable_to_play_video),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                            ((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();

                        } else {
                            initOnlineVideo(linkVO);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            } else if ((serviceException != null)
                    && serviceException.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
                // For external links, codes other than 103 only show the alert and no page is
                // opened.
                if (value.getValue() != 103) {
                    showErrorAlertDialog(value.getValue());
                }

            } else {
                if (serviceException != null && value.getValue() != null) {
                    showErrorAlertDialog(value.getValue());
                }

            }

        }
    }

}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Hosts the book renderer and acts as the listener for the player, panels, dialogs and sharing
 * screens, so most components get "this" as their callback.
 */
public class PlayerActivity extends AppCompatActivity implements
        OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,CustomTocListner,OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,ColorPickerDialogDash.OnColorSelectedListener,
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
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner
{

    private Context mContext;
    boolean isMobile = false;
    private DialogFragment mDialog;
    private CustomMyDataFragment mydata;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    private Handler handler;
    private ServiceHandler mServicehandler;
    private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;
    private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
    private long userID;
    private String accountType;
    private ArrayList<IClass> arrayListforSharingSetting;
    private HighlightVO highlightVo;
    private ArrayList<String> mCFIDArrayList;
    private EBookType mReaderType;
    private UGCDataAcceptRejectView mTabAcceptRejectView;
    private UGCDataAcceptRejectView mMobileAcceptRejectView;
    ArrayList<HighlightVO> mUGClist;
    private LinkAudioView mAudioManager;
    private ThemeUserSettingVo themeUserSettingVo;
    PdfExpiryReceiver pdfExpiryReceiver;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private long bookId;
    private Renderer renderView;

    // Toggles the my-data panel: closes it when shown, else opens the phone or tablet variant
    private void showMydataView(View mAnchor) {
        // getDialog() can be null before the fragment builds its dialog or after it is torn down,
        // so it is checked before isShowing(). Only mDialog is tested here, and it is assigned
        // only on the phone path, so a tablet panel left open is not closed by this toggle.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            hideDialog();
            hideFragment();
        } else {
                // Highlights are read once for this user and book and passed to whichever variant
                // opens. The list is a snapshot, so later changes need a refresh of the fragment.
                ArrayList<HighlightVO> mydatalist = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
            if (isMobile) {
                mydata = CustomMyDataFragment.newInstance("mydata", mAnchor, isMobile);
                mydata.setThemeColor(readerThemeSettingVo);
                int arr[] = setDilaoglayout();

                // In landscape the second value from setDilaoglayout() is passed for both size
                // parameters. In portrait the first and second values are passed in order.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mydata.setParams(arr[1], arr[1], Gravity.LEFT | Gravity.TOP);
                } else {
                    mydata.setParams(arr[0], arr[1], Gravity.LEFT | Gravity.TOP);
                }

                // The sharing-settings control is shown only when UGC sharing is enabled and none
                // of the listed client flags is set. INVISIBLE, unlike GONE, keeps the control's
                // space in the layout.
                if(UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()){
                    if(!getResources().getBoolean(R.bool.is_AAO) && !getResources().getBoolean(R.bool.is_ADA_Client)
                            && !getResources().getBoolean(R.bool.is_ACEP_client) && !getResources().getBoolean(R.bool.is_islamic_publication)) {
                        mydata.setSharingSettingVisibility(View.VISIBLE);
                    }else {
                        mydata.setSharingSettingVisibility(View.INVISIBLE);
                    }
                }else {
                    mydata.setSharingSettingVisibility(View.INVISIBLE);
                }

                mydata.setListener(new CustomMyDataFragment.MydataitemClickListner() {
                    @Override
                    public void onMydataItemClick(HighlightVO highlightvo) {
                        // mDialog is the phone fragment at this point, so the panel closes before
                        // the renderer moves to the chosen highlight's page.
                        if (mDialog != null)
                            mDialog.dismiss();
                        renderView.mydataNavigatePage(highlightvo);
                    }

                    @Override
                    public void onMyDataCommentBtnClick(HighlightVO mHighlightVo) {
                        onNoteClick(mHighlightVo);
                    }

                    @Override
                    public void onSettingbtnClick() {
                        openSharingSettingScreen(mydata);
                    }

                    @Override
                    public void onSharebtnClick(HighlightVO highlightVO) {
                        // Stored in the field because openItemSharingSettingScreen and its share
                        // callback read highlightVo, not a parameter. Another share tap before the
                        // screen closes replaces it.
                        highlightVo = highlightVO;
                        openItemSharingSettingScreen(mydata);
                    }

                    @Override
                    public void onNotificationClicked(ArrayList<HighlightVO> mUGCpendingList) {
                        openUGCAcceptRejectView(mydata, mUGCpendingList);
                    }

                    @Override
                    public void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO mSelectedHighlight) {
                        // When offline, the request is not sent and no analytics event is logged;
                        // only the toast appears.
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                            // Accept is sent as 1 and reject as 0.
                            mServicehandler.SendAcceptCollaborationDataRequest(mSelectedHighlight, isAccepted ? 1 : 0,
                                    KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);

                            // For reflowable EPUB the event location is the last entry of
                            // mCFIDArrayList. Otherwise, or when that list is null or empty, the
                            // highlight's folio ID is used. With CFIDs [a, b, c], "c" is logged.
                            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                                        "" + mSelectedHighlight.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                            } else {
                                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                                        "" + mSelectedHighlight.getLocalID(), "" + mSelectedHighlight.getFolioID(), "");
                            }
                        } else {
                            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.network_not_available_msg),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                });
                // The data is set before show() so the fragment has its list when it first draws.
                // Assigning mDialog lets the next toggle find and close this panel.
                mydata.setData(mydatalist);
                mDialog = mydata;
                mDialog.show(getSupportFragmentManager(), "mydata");
            } else {
                // The tablet variant is kept in tabMyDataFragment, not mDialog.
                tabMyDataFragment = CustomMyDataTabDialogFragment.newInstance("mydata", mAnchor, isMobile);
                tabMyDataFragment.setThemeColor(readerThemeSettingVo);
                tabMyDataFragment.setListener(new CustomMyDataTabDialogFragment.MydataitemClickListner() {
                    @Override
                    public void onMydataItemClick(HighlightVO highlightvo) {
                        if (tabMyDataFragment != null)
                            tabMyDataFragment.dismiss();
                        renderView.mydataNavigatePage(highlightvo);
                    }

                    @Override
                    public void onSettingbtnClick() {
                        openSharingSettingScreen(tabMyDataFragment);
                    }

                    @Override
                    public void onNotificationClicked(ArrayList<HighlightVO> mUGCpendingList) {
                        openUGCAcceptRejectView(tabMyDataFragment, mUGCpendingList);
                    }

                    @Override
                    public void onMyDataCommentBtnClick(HighlightVO mHighlightVo) {
                        onNoteClick(mHighlightVo);
                    }

                    @Override
                    public void onSharebtnClick(HighlightVO highlightVo1) {
                        highlightVo=highlightVo1;
                        // On tablet, sharing opens the sticky-note share screen with the
                        // highlight's colour, not the enterprise item-sharing screen used on
                        // phone.
                        openSticyNoteShareScreenFromMyData(highlightVo1, highlightVo1.getColor());
                    }

                    @Override
                    public void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO mSelectedHighlight) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                            mServicehandler.SendAcceptCollaborationDataRequest(mSelectedHighlight, isAccepted ? 1 : 0,
                                    KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);

                            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                                        "" + mSelectedHighlight.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                            } else {
                                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                                        "" + mSelectedHighlight.getLocalID(), "" + mSelectedHighlight.getFolioID(), "");
                            }
                        } else {
                            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.network_not_available_msg),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                });
                if(UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()){
                    // This tablet check also excludes is_Oup_client, which the phone check does
                    // not.
                    if(!getResources().getBoolean(R.bool.is_AAO) && !getResources().getBoolean(R.bool.is_ADA_Client)
                            && !getResources().getBoolean(R.bool.is_ACEP_client) && !getResources().getBoolean(R.bool.is_islamic_publication)
                            && !getResources().getBoolean(R.bool.is_Oup_client)) {
                        tabMyDataFragment.setSharingSettingVisibility(View.VISIBLE);
                    }else {
                        tabMyDataFragment.setSharingSettingVisibility(View.INVISIBLE);
                    }
                }else{
                    tabMyDataFragment.setSharingSettingVisibility(View.INVISIBLE);
                }
                tabMyDataFragment.setData(mydatalist);

                // Both variants use the same "mydata" fragment tag.
                tabMyDataFragment.show(getSupportFragmentManager(), "mydata");
            }
        }
    }
    private void openSharingSettingScreen(CustomMyDataFragment mydata)
    {
        // Uses readerThemeSettingVo for colours. The "true" argument matches the phone path that
        // calls this.
        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(mydata.getContext(), mydata,readerThemeSettingVo,true);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        _ugcSharingSettingScreen.setShreSettingListener(this);
        mydata.buildViewForSharingSetting(_ugcSharingSettingScreen);
    }

    private void openItemSharingSettingScreen(CustomMyDataFragment myData)
    {
        _ugcEnterpriseItemSharingScreen = new CustomUGCEnterpriseItemSharingScreen(myData.getContext(), myData, readerThemeSettingVo, true);
        // Reads the highlightVo field set by onSharebtnClick just before this call.
        _ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo,arrayListforSharingSetting,userID,accountType);
        _ugcEnterpriseItemSharingScreen.setShareSettingListenr(this);
        _ugcEnterpriseItemSharingScreen.setOnclickListner(new CustomUGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {
            @Override
            public void onShareClicked(View view) {
                // Order matters here: share first, then track, then refresh the list so it shows
                // the new state, then close the screen.
                _ugcEnterpriseItemSharingScreen.myDataSharehareClicked();

                // Same location rule as for NOTE_RECEIVED: the last CFID for reflowable EPUB with
                // a non-empty list, otherwise the folio ID.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size()>0) {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(),
                            "" + highlightVo.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                } else {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(),
                            "" + highlightVo.getLocalID(), "" + highlightVo.getFolioID(), "");
                }

                if(myData!=null) {
                    myData.refreshMyDataNoteFragment();
                }
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }

            @Override
            public void onCancelClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }

            @Override public void onBackbtnClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }
        });
        myData.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);
    }

    @Override
    public void onAcceptRejectViewClicked(boolean isAccepted, HighlightVO mSelectedHighlight, ArrayList<HighlightVO> mUGCpendingList) {
        // The pending list is kept in a field and replaced on every accept or reject click, even
        // when offline.
        mUGClist = mUGCpendingList;

        // Same flow as the my-data panel callbacks: send 1 or 0 with the user token, then log
        // NOTE_RECEIVED, or only show the toast when offline.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            mServicehandler.SendAcceptCollaborationDataRequest(mSelectedHighlight, isAccepted ? 1 : 0,
                    KitabooSDKModel.getInstance().getUserToken(), this);

            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                AnalyticsManager.getInstance(this).TrackEvent( EventName.NOTE_RECEIVED.toString(),
                        "" + mSelectedHighlight.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
            } else {
                AnalyticsManager.getInstance(this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                        "" + mSelectedHighlight.getLocalID(), "" + mSelectedHighlight.getFolioID(), "");
            }
        } else {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    private void openUGCAcceptRejectView(CustomMyDataFragment myDataFrag, ArrayList<HighlightVO> mUGCpendingList){
        //Open Accept or reject sharing view
        mMobileAcceptRejectView = new UGCDataAcceptRejectView(myDataFrag.getContext(), myDataFrag, themeUserSettingVo,
                true, mUGCpendingList);
        mMobileAcceptRejectView.setListener(this);
        myDataFrag.buildViewForSharingSetting(mMobileAcceptRejectView);
    }
    private void openUGCAcceptRejectView(CustomMyDataTabDialogFragment tabMyDataFragment, ArrayList<HighlightVO> mUGCpendingList){
        //Open Accept or reject sharing view
        mTabAcceptRejectView = new UGCDataAcceptRejectView(tabMyDataFragment.getContext(), tabMyDataFragment, themeUserSettingVo,
                false, mUGCpendingList);
        mTabAcceptRejectView.setListener(this);
        tabMyDataFragment.buildViewForSharingSetting(mTabAcceptRejectView);
    }

    // Static, so it holds no reference to the activity. It uses the context passed in for the
    // toast.
    static class PdfExpiryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, " pdf Book expired  ", Toast.LENGTH_SHORT).show();
            Log.e("receiver", "receiver");

        }
    }
    @Override
    protected void onStop() {
        if (handler != null) {
            // A null token clears every pending callback and message on this handler, so none runs
            // after the activity is stopped.
            handler.removeCallbacksAndMessages(null);
        }

        if (pdfExpiryReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The field is cleared only on success, so after a failure the field
                // stays set and the next onStop tries again.
                unregisterReceiver(pdfExpiryReceiver);
                pdfExpiryReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if(mAudioManager != null){
            // Audio is paused whenever the activity leaves the foreground; nothing here resumes
            // it.
            mAudioManager.pauseAudioSync();
        }
        // The superclass is called last, after this activity's own cleanup.
        super.onStop();
    }

}

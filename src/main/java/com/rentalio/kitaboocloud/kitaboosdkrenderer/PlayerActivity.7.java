package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner
        , OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick
        , AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener
        , CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener
        , IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner
        , AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener
        , OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner
        , AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener
        , KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick
        , AddActivateTextAnnotationOnTouchListener,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner
        , AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private Context mContext;
    private CustomKitabooTopActionbar topActionbar;

    private EBookType mReaderType;

    // Tracks whether the read-aloud button currently shows Play (true) or Pause.
    private boolean audioIsPause=false;
    KitabooActionItemView mReadPause;

    private boolean onPauseCalled;

    // Chapter names for which the print action is shown in reflow books.
    private ArrayList<String> reflowPrintEanablePageList;
    private IPage mAudioPageData;
    private LinkAudioView mAudioManager;


    // Acts on a tap only while read-aloud is playing. It stops the current clip and restarts
    // playback at the tapped word. Only the first entry whose wordId matches (ignoring case) is
    // handled.
    @Override
    public void onAudioSyncTap(String wordId) {
        Log.i("onAudioSyncTap", "called");

        if (!SDKManager.getInstance().isReadAloudPlaying())
            return;

        // Both close calls run before the new clip is set up, so two clips never overlap.
        if (mAudioManager != null) {
            mAudioManager.close();
            if (mAudioManager != null) {
                mAudioManager.closeExplictly();
            }
        }

        for (AudioSyncWordInfo audioSyncWordInfo : SDKManager.getInstance().getAudioSyncWordInfosList()) {
            // A null entry ends the scan, so words listed after it can never match.
            if (audioSyncWordInfo == null) {
                break;
            }
            if (wordId.equalsIgnoreCase(audioSyncWordInfo.wordId)) {
                // Drops the reference to the closed player before the new clip is set up.
                if (mAudioManager != null) {
                    mAudioManager = null;
                }

                LinkVO linkVO = new LinkVO();
                if (mAudioPageData != null) {

                    // If the reader has moved to a page in another chapter, the stored audio page
                    // is replaced. This makes the overlay lookup use the chapter now on screen.
                    if (SDKManager.getInstance().getCurrentPageVO() != null && !SDKManager.getInstance()
                            .getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                        mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                    }

                    // The media overlay map must hold a BookVO.Manifest under this chapter's base
                    // URL. A missing entry throws NullPointerException. Its href is the fallback
                    // URL when the word's own source is not found below.
                    linkVO.setUrl(((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap()
                            .get(getBaseUrl(mAudioPageData.getChaptertittle()))).href);

                    // Stays 0, the start of the clip, when the word is not found in its source's
                    // list.
                    float seekPoint = 0;
                    if (SDKManager.getInstance().getAllaudioSrcList() != null
                            && SDKManager.getInstance().getAllaudioSrcList().size() > 0) {
                        if (SDKManager.getInstance().getAudioSyncSrcMap() != null
                                && SDKManager.getInstance().getAudioSyncSrcMap().get(audioSyncWordInfo.audioSrc)
                                != null) {
                            SDKManager.getInstance().setAudioTextTapped(true);
                            LinkedList<AudioSyncWordInfo> list = (LinkedList<AudioSyncWordInfo>) SDKManager.getInstance().getAudioSyncSrcMap()
                                    .get(audioSyncWordInfo.audioSrc);

                            // Records the source's index in the list of all sources, compared
                            // ignoring case. If no entry matches, the count keeps its earlier
                            // value.
                            for (int k = 0; k < SDKManager.getInstance().getAllaudioSrcList().size(); k++) {
                                if (((String) SDKManager.getInstance().getAllaudioSrcList().get(k))
                                        .equalsIgnoreCase(audioSyncWordInfo.audioSrc)) {
                                    SDKManager.getInstance().setAudioSyncSrcCount(k);
                                    break;
                                }
                            }

                            // This match is case-sensitive, while the outer scan ignores case. If
                            // nothing matches, the sync count, last source, URL and seek point
                            // keep their earlier values.
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).wordId.equals(wordId)) {
                                    SDKManager.getInstance().setAudioSyncCount(j);
                                    SDKManager.getInstance().setLastAudioSrc(list.get(j).audioSrc);
                                    seekPoint = list.get(j).startPoint;
                                    linkVO.setUrl(list.get(j).audioSrc);
                                    break;
                                }
                            }
                        }

                        linkVO.setmIsAudioSync(true);
                        // In highlight mode the tap only updates the sync state. Nothing plays and
                        // the button is not touched.
                        if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode()
                                != com.rentalio.commons.notifier.GlobalDataManager.PlayerState.HIGHLIGHT) {
                            if (!onPauseCalled) {
                                processAudioSync(linkVO, null, seekPoint, true);
                                // Switches the button label only when it still shows Play, keeping
                                // audioIsPause in step with it.
                                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase
                                        (CustomPlayerUIConstants.READ_PLAY)) {
                                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                    audioIsPause = false;
                                }

                            } else {
                                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase
                                        (CustomPlayerUIConstants.READ_PAUSE)) {
                                    mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                    audioIsPause = true;
                                }
                            }
                        }
                    }
                }
                // Stops after the first matching word, whether or not a page was available.
                break;
            }
        }
    }

    @Override
    public void isReflowPrintIconEnable(IPage[] pagesArray) {
        // Only reflow EPUBs toggle the print icon. pagesArray must hold at least one page, because
        // only its first page's chapter is checked.
        if (mReaderType == EBookType.REFLOWEPUB && reflowPrintEanablePageList != null) {
            if (reflowPrintEanablePageList.contains(pagesArray[0].getChapterName()))
                topActionbar.getActionBarView().findViewById(R.id.action_print_page).setVisibility(View.VISIBLE);
            else
                topActionbar.getActionBarView().findViewById(R.id.action_print_page).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void searchStringNotFound() {
        String toastMsg = getResources().getString(R.string.search_no_result_found_hint);
        Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void makeVisible() {
        Log.i("makeVisible","outer");
        // Key scoped to user and book, for example "u1_b2_scroll_mode_H_V" for user u1 and book
        // b2.
        String userSelectedMode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";

        // With no stored value the default "VERTICAL" applies. Books without a saved choice
        // therefore get the page scroll seek bar.
        if (mContext != null && com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", userSelectedMode, "VERTICAL") != null &&
                com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", userSelectedMode, "VERTICAL").equalsIgnoreCase("VERTICAL"))
        {
            Log.i("makeVisible","inner");
            initPageScrollSeekBarView();
        }

        Log.i("mContext",""+mContext);
        Log.i("modescroll",""+com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", userSelectedMode, "VERTICAL"));
        Log.i("mReaderType",""+mReaderType);
    }

    // Link views are built only when the page has at least one markup. A null or empty list leaves
    // them untouched.
    private void setMarksUpsList(IPage mPageData) {
        if (mPageData.getMarkupsList() != null && mPageData.getMarkupsList().size() > 0) {
            initLinkView(mPageData.getMarkupsList());
        }
    }
}

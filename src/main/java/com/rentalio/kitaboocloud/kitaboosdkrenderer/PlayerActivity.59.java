package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private EBookType mReaderType;
    private ArrayList<String> mCFIDArrayList;
    private JSONObject lastPageFolio;
    private ArrayList<SearchItemVO> mSeachdata;
    private final ArrayList<SearchItemVO> mSearchArrayList;
    private long bookId, userID;
    private ServiceHandler mServicehandler;
    private String bookVersion, kitabooanalytic, mClassId, accountType;
    private Handler schedularHandler;
    private Runnable schedularRunnable;
    private boolean mIsElasticSearch;
    private String mLastSearchedtext;
    private ListView mTabSearchList;
    KitabooActionItemView mthumbnailIcon;
    KitabooActionItemView mSubmitButton;
    private PentoolHelper penHelper;
    private Renderer renderView;
    /**
     * Resets every review link on pages whose folio ID equals mFolioId, across all matching
     * entries, not just the first. Always returns true. mFolioId must be non-null or equals
     * throws.
     */
    public boolean clearAllReviewLinkData(String mFolioId) {
        ArrayList<LinkVO> clearLinkCollection = new ArrayList<LinkVO>();
        for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList<LinkVO> linkVOList = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getLinkCollection();
            if (mFolioId.equals(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getFolioID())) {
                for (int j = 0; j < linkVOList.size(); j++) {

                    // Only activity-injection links are flagged unsynced; every link on the folio
                    // gets its answer cleared and is marked "D" and reviewed-submitted.
                    if (linkVOList.get(j).getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                        linkVOList.get(j).setSyncStatus(false);
                    }
                    linkVOList.get(j).setUserAnswer("");
                    linkVOList.get(j).setSubmitReviewedData(true);
                    linkVOList.get(j).setMode("D");
                    clearLinkCollection.add(linkVOList.get(j));
                }
            }
        }
        return true;
    }

    /**
     * Marks submitted pen marks on the matching folio as deleted, then publishes the collected
     * list to SDKManager and reloads HighlightNote assets. Always returns true.
     * pentoolLinkCollection is shared by all outer iterations, so a second matching entry
     * republishes the marks gathered earlier too.
     */
    public boolean clearAllReviewPenData(String mFolioId) {
        ArrayList<PentoolVO> pentoolLinkCollection = new ArrayList<PentoolVO>();
        for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList<PentoolVO> penColl = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getPenColl();
            if (mFolioId.equals(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getFolioID())) {
                if (penColl != null && penColl.size() > 0) {
                    for (int j = 0; j < penColl.size(); j++) {
                        // Only strokes with at least one point and a server UGC ID above zero are
                        // marked deleted; other strokes stay out of the published list.
                        if (penColl.get(j).getPointarray().size() > 0) {
                            if (penColl.get(j).getUGCID() > 0){
                            penColl.get(j).setMode("D");

                            penColl.get(j).setSyncStatus(false);
                            penColl.get(j).setIsSubmitted(true);
                            penColl.get(j).getpentoolData();
                            penColl.get(j).setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                            // penHelper must already be set, or this throws for the first
                            // deletable stroke.
                            penHelper.setDeletedPenMarkerVO(penColl.get(j));
                            pentoolLinkCollection.add(penColl.get(j));

                        }else{
                                pentoolLinkCollection.remove(penColl.get(j));
                            }
                        }
                        // Publishes once per entry, after its last stroke, so the renderer reloads
                        // once and not per stroke.
                        if(j == (penColl.size() - 1)){
                            SDKManager.getInstance().setAllPenMarkerVO(mFolioId, pentoolLinkCollection);
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mFolioId);
                        }
                    }
                }else{
                    // An empty or null pen list still publishes and reloads, so the page is
                    // refreshed even with nothing to delete.
                    SDKManager.getInstance().setAllPenMarkerVO(mFolioId, pentoolLinkCollection);
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mFolioId);
                }

            }

        }
        return true;
    }

    // Saves analytics and syncs services on a timer; reschedules itself while online.
    private void startThread() {
        // Builds a new handler and runnable on each call. The runnable calls startThread again, so
        // the cycle repeats every 600000 ms (10 minutes) only while the device is online. One
        // offline tick ends the chain until startThread is called again.
        Log.e("thread called","thread called");
        schedularHandler = new Handler();
        schedularRunnable = new Runnable() {

            @Override
            public void run() {

                if (mReaderType == EBookType.REFLOWEPUB) {
                    // Recreated on every tick, so it is never null below. With no CFI entries the
                    // analytics receive an empty JSON object.
                    lastPageFolio = new JSONObject();
                    if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                        try {
                            lastPageFolio.put("chapterid", SDKManager.getInstance().getChapterID());
                            lastPageFolio.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                            lastPageFolio.put("page", SDKManager.getInstance().getmBookMarkPath());
                            // The last CFI in the list is taken as the current reading position.
                            lastPageFolio.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Analytics are saved locally before the online check, so offline ticks still
                    // keep the track data.
                    String urlstring = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();
                    DatabaseManager.getInstance(PlayerActivity.this).saveAnalyticsData(bookId, userID, urlstring);
                    if (lastPageFolio != null)
                        kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(urlstring, mClassId, lastPageFolio.toString(), PlayerActivity.this);
                }
                if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                    // For non-reflowable books kitabooanalytic keeps whatever value it last held.
                    mServicehandler.sendServicesOnScheduler(bookId, userID, accountType, bookVersion, kitabooanalytic, PlayerActivity.this);
                    startThread();
                }
            }
        };
        stopHandler();
        startHandler();
    }

    public void stopHandler() {
        if (schedularHandler != null && schedularRunnable != null)
            schedularHandler.removeCallbacks(schedularRunnable);
    }

    /**
     * Requires startThread to have created the handler and runnable first, or this throws.
     */
    public void startHandler() {
        schedularHandler.postDelayed(schedularRunnable, 600000L);
    }

    /**
     * Half alpha together with disabling is the visual convention for an unavailable action item.
     * A null item is ignored.
     */
    private void disableThumbnailIcon() {
        if(mthumbnailIcon!=null) {
            mthumbnailIcon.setAlpha(0.5f);
            mthumbnailIcon.setEnabled(false);
        }
    }

    private void disableSubmitIcon() {
        if(mSubmitButton!=null) {
            mSubmitButton.setAlpha(0.5f);
            mSubmitButton.setEnabled(false);
        }
    }

    /**
     * true restores full alpha and enables. false applies the same half-alpha disabled state as
     * disableSubmitIcon.
     */
    private void enableDisableSubmitIcon(boolean isEnable) {
        if(isEnable){
            if(mSubmitButton!=null) {
                mSubmitButton.setAlpha(1f);
                mSubmitButton.setEnabled(true);
            }
        }else{
            if(mSubmitButton!=null) {
                mSubmitButton.setAlpha(0.5f);
                mSubmitButton.setEnabled(false);
            }
        }
    }
    /**
     * Alpha returns at once, but enabling waits 1000 ms, so taps during that second are ignored.
     * The thumbnail icon is re-enabled as well if it was left disabled.
     */
    private void toggleThumbnailButton(KitabooActionItemView view) {
        if (view != null) {
            view.setAlpha(1f);
            view.postDelayed(() -> {
                view.setEnabled(true);
                if(mthumbnailIcon != null && !mthumbnailIcon.isEnabled()) {
                    mthumbnailIcon.setEnabled(true);
                }
            }, 1000);
        }
    }

    public void setEpubPagecountVisibility(boolean isVisible) {
        renderView.setEpubPagecountVisibility(isVisible);
    }

    @Override
    public void setTocLayout(View view) {

    }

    @Override
    public void onThumbnailViewCreated(View view) {

    }

    @Override
    public void initialiseTabHost(TabHost tabHost) {

    }

    @Override
    public void AudioStateChanged(View audioHighlight) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void FullScreencall() {

    }

    @Override
    public void closeDictionaryView() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onOKClick(View view) {

    }

    @Override
    public void onUGCAcceptRejectData(boolean isAccepted, int position) {

    }

    @Override
    public void onMarkupLongPress(LinkVO vo, LinkView linkView) {

    }

    @Override
    public void onPageScrolling() {

    }

    @Override
    public void onPageLoadingFailed(Exception e) {

    }

    private void showAnswer() {
    }

    private void processYouTubeVideo(LinkVO link) {
    }


    @Override
    public void onAudioStart() {
    }

    @Override
    public void onTouchCalledTextAnnotation(MotionEvent event) {

    }

    @Override
    public void settingPanelComponentHandling(SwitchCompat soundOnSound, SwitchCompat soundOnRead, SeekBar seekBarSpeech) {

    }

    @Override
    public void settingPanelViewsCallback(SeekBar seekBar, SwitchCompat isSoundOn, SwitchCompat isRead) {

    }

    @Override
    public void onSeekbarViewCreated(SeekBar seekBar) {

    }

    @Override
    public void setDialogPosition(Dialog myDialog) {

    }

    @Override
    public void noAudiosFoundForThePage() {

    }

    /**
     * Static, so the receiver holds no reference to the activity. It only shows a toast.
     */
    static class PdfExpiryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, " pdf Book expired  ", Toast.LENGTH_SHORT).show();
            Log.e("receiver", "receiver");
        }
    }

    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared result list is emptied before each search so old hits are not shown with
            // new ones.
            if (mSearchArrayList != null) {
                mSearchArrayList.clear();
            }
            // Both branches hide the list until the results arrive.
            if (mIsElasticSearch) {
                mTabSearchList.setVisibility(View.INVISIBLE);
            } else {
                mTabSearchList.setVisibility(View.INVISIBLE);
            }

        }


        @Override
        protected ArrayList<SearchItemVO> doInBackground(String... params) {


            ArrayList<SearchItemVO> array = new ArrayList<SearchItemVO>();
            try {

                // An empty query returns null instead of an empty list, so the result handler must
                // accept both. Cancellation is checked only once, before the scan begins.
                if (params[0].isEmpty())
                    return null;
                if (isCancelled())
                    return null;


                // Runs on a background thread and reads mSeachdata directly. If it is null, the
                // exception is caught and an empty list is returned.
                for (SearchItemVO vo : mSeachdata) {

                    // Both sides are lower-cased, so matching ignores case.
                    if (vo.get_pageTextData().toLowerCase()
                            .contains(params[0].toLowerCase())) {

                        SearchItemVO vo1 = new SearchItemVO();

                        String data = vo.get_pageTextData();
                        // The snippet is trimmed around mLastSearchedtext, not params[0], so both
                        // must hold the same query for the snippet to show the hit.
                        data = getTrimmedData(data, mLastSearchedtext, 50, 150);

                        vo1.set_pageTextData(data);

                        // Fixed-layout books look up the chapter name from the page number. Other
                        // types copy the name stored on the search item.
                        if (mReaderType == EBookType.FIXEDKITABOO) {

                            String pageNumber = vo.get_pageNumber();
                            String chapterName = getChapterName(pageNumber);
                            vo1.setChapterName(chapterName);

                        } else {

                            vo1.setChapterName(vo.getChapterName());
                        }

                        vo1.set_displayNumber(vo.get_displayNumber());
                        vo1.set_pageNumber(vo.get_pageNumber());
                        vo1.setChapterTitleEpub(vo.getChapterTitleEpub());
                        vo1.setChapterIdEpub(vo.getChapterIdEpub());

                        // For reflowable books using elastic search, the page number becomes the
                        // spine index of the matching chapter. A chapter ID equal to the third
                        // spine gives "2". If no spine matches, the original page number is kept.
                        if (mReaderType == EBookType.REFLOWEPUB && (mIsElasticSearch)) {
                            for (int i = 0; i < SDKManager.getInstance().getReflowableTOC().getSpines().size(); i++) {
                                if (SDKManager.getInstance().getReflowableTOC().getSpines().get(i).equalsIgnoreCase(vo.getChapterIdEpub())) {
                                    vo1.set_pageNumber(String.valueOf(i));
                                    break;
                                }
                            }
                        }

                        array.add(vo1);
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;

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
    boolean isMobile;
    private ServiceHandler mServicehandler;
    private final LinkedList<LinkVO> currASList = new LinkedList<>();

    private long userID, bookId, fbEventHighlightId;

    private String mCfiOpenTimeStamp = "";
    private String currentFoliId = "";
    private EBookType mReaderType;
    private ArrayList<String> mCFIDArrayList = new ArrayList<>();
    HighlightActionView actionView;
    private ArrayList<Integer> mHighlightIdCollection;
    private String mHighlightedText;

    private TextView tvPageNumber;
    private IPage[] mcurrentPageData;
    private ArrayList<? extends IPage> mTotalPage;

    private boolean isPentoolBarOpen;

    private CustomNoteView mStickyNotePopup;

    private Renderer renderView;

    private ArrayList<IClass> arrayListforSharingSetting;

    /**
     * Method used to check is data available for submit mcq to display submit button
     *
     * @param currentPageData current page data
     */
    private void checkActivityInjection(IPage[] currentPageData) {
        // Only the first entry of mcurrentPageData is checked, and it must be a PDFPage, or the
        // cast throws. Links take precedence over markups.
        if (mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection().size() > 0) {
            checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[0]).getLinkCollection());
        } else if (mcurrentPageData[0] != null && mcurrentPageData[0].getMarkupsList() != null && mcurrentPageData[0].getMarkupsList().size() > 0) {
            checkIsFibDropDownAvailibilty(mcurrentPageData[0].getMarkupsList());
        } else if (((mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() == null) || mcurrentPageData[0].getMarkupsList() == null)) {
            disableSubmitIcon();
        } else if ((mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection().size() == 0)) {
            disableSubmitIcon();
        }
    }

    private void checkPenData() {
        // Pen strokes on the first page also enable the submit icon.
        if (mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getPenColl() != null && ((PDFPage) mcurrentPageData[0]).getPenColl().size() > 0) {
            checkIsPenAvailable(((PDFPage) mcurrentPageData[0]).getPenColl());

        }


    }


    /**
     * Method used to collect the audio sync and audio links of the given link collection
     *
     * @param linkCollection Pass link collection to check link availibity
     */
    private void currListofAudioSyncMarkup(ArrayList<LinkVO> linkCollection) {
        if (currASList != null) {
            // The list is cleared first, so it holds only the audio links of the latest
            // collection.
            currASList.clear();
        }
        for (LinkVO currentLink : linkCollection) {
            // A link with a null type throws here.
            if (currentLink.getType().equals(LinkVO.LinkType.AUDIO_SYNC) || currentLink.getType().equals(LinkVO.LinkType.AUDIO)) {
                currASList.add(currentLink);
            }
        }
    }


    /**
     * Method used to enable the submit icon if the link collection holds a FIB, drop down or activity injection link
     *
     * @param linkCollection Pass link collection to check link availibity
     */
    private void checkIsFibDropDownAvailibilty(ArrayList<LinkVO> linkCollection) {
        for (LinkVO currentLink : linkCollection) {
            if (currentLink.getType().equals(LinkVO.LinkType.FIB) || currentLink.getType().equals(LinkVO.LinkType.DROP_DOWN) || currentLink.getType().equals(LinkVO.LinkType.ACTIVITY_INJECTION)) {
                // This can be called once for each matching link; this method never disables the
                // icon.
                enableDisableSubmitIcon(true);
            }
        }
    }

    private void checkIsPenAvailable(ArrayList<PentoolVO> penColl) {
        if(penColl!=null && penColl.size()>0){
            enableDisableSubmitIcon(true);
        }
    }

    /**
     * Method used to save the time spent on each of the given pages
     */
    private void savePageTrackingData(IPage[] currentPageData) {
        if (currentPageData != null) {
            for (IPage page : currentPageData) {
                // Pages with an empty folio ID are skipped; getFolioID must not return null.
                if (page != null && !page.getFolioID().isEmpty()) {
                    // The cast truncates the elapsed time to whole seconds.
                    int spentTime = (int) Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), Utils.getDateTime());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accessTimeStamp", Utils.getDateTime());
                        jsonObject.put("timeSpent", spentTime);
                        jsonObject.put("chapterID", page.getChapterID());
                        jsonObject.put("chapterName", page.getChapterID());
                        jsonObject.put("bookId", bookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A fresh random ID is used for every event, so repeated calls never share a
                    // local ID.
                    String localId = java.util.UUID.randomUUID().toString();

                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
                    analyticsManager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), localId, page.getFolioID(), jsonObject.toString());
                }
            }
        }
    }

    private void savePageTrackingDataForReflow(IPage page, ArrayList<String> mCfiIdCollection, boolean isAGlobalCfiList) {
        // An empty open time means no CFI open time is recorded yet, so no duration can be
        // computed.
        if (TextUtils.isEmpty(mCfiOpenTimeStamp)) {
            return;
        }
        int spentTime = (int) Utils.getTimeSpentInSecond(mCfiOpenTimeStamp, Utils.getDateTime());
        // Nothing is tracked when there are no CFIs, or when there are more CFIs than whole
        // seconds spent, so that each CFI gets at least one second after the split below.
        if (mCfiIdCollection.isEmpty() || mCfiIdCollection.size() > spentTime) {
            return;
        }
        // This reverses the caller's list in place, so the caller sees the new order after this
        // returns.
        Collections.reverse(mCfiIdCollection);
        // the time spent is shared equally among the CFIs
        spentTime = spentTime / mCfiIdCollection.size();

        for (int index = 0; index < mCfiIdCollection.size(); index++) {
            if (!page.getFolioID().isEmpty() && !TextUtils.isEmpty(mCfiIdCollection.get(index))) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("accessTimeStamp", Utils.getDateTime());
                    jsonObject.put("timeSpent", spentTime);
                    jsonObject.put("chapterID", page.getChapterID());
                    // The chapter title is preferred only for FIXEDKITABOO and REFLOWEPUB when it
                    // is non-empty; otherwise the chapter name is sent.
                    if (mReaderType != null && page.getChaptertittle() != null && !page.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB))
                        jsonObject.put("chapterName", page.getChaptertittle());
                    else
                        jsonObject.put("chapterName", page.getChapterName());
                    jsonObject.put("bookId", bookId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String localId = java.util.UUID.randomUUID().toString();

                AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
                // Each event is keyed by its CFI rather than by the page folio ID.
                analyticsManager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), localId, mCfiIdCollection.get(index), jsonObject.toString());
            }
        }
    }

    private void savePageTrackingDataForReflow(IPage page) {
        if (!page.getFolioID().isEmpty()) {
            // This overload measures from the page's own open time, not from the shared CFI open
            // time.
            int spentTime = (int) Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), Utils.getDateTime());

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accessTimeStamp", Utils.getDateTime());
                jsonObject.put("timeSpent", spentTime);
                jsonObject.put("chapterID", page.getChapterID());
                if (mReaderType != null && page.getChaptertittle() != null && !page.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB))
                    jsonObject.put("chapterName", page.getChapterID());
                else
                    jsonObject.put("chapterName", page.getChapterID());
                jsonObject.put("bookId", bookId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String localId = java.util.UUID.randomUUID().toString();

            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            analyticsManager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), localId, page.getFolioID(), jsonObject.toString());
        }
    }

    private void setPageNo() {
        if (tvPageNumber != null && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
            if (!isMobile && mReaderType != EBookType.REFLOWEPUB) {
                // A two-page spread label is possible only on non-mobile, non-reflowable books.
                String mPrevFoliId = getPrevFoliId(currentFoliId);
                //if device is in landscape orientation and previous folioId is available, show both pages
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !mPrevFoliId.isEmpty()) {
                    // With previous folio "4", current folio "5" and 20 pages, this reads as the
                    // page label, "4 - 5", the "of" label, then 20.
                    tvPageNumber.setText(getResources().getString(R.string.reader_page) + " "
                            + mPrevFoliId + " - " + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                } else {
                    tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                }
            } else {
                tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());

            }
        }
    }

    private String getPrevFoliId(String currentFoliId) {
        String previousFoliID = "";
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                String foliId = mTotalPage.get(i).getFolioID();
                // Starts matching at index 1, so the first page has no previous page and an empty
                // string is returned. Folio IDs are compared ignoring case.
                if (i > 0 && currentFoliId.equalsIgnoreCase(foliId)) {
                    String folioId = mTotalPage.get(i - 1).getFolioID();
                    if (folioId != null) {
                        previousFoliID = folioId;
                    }
                    // Stops at the first match, so a duplicate folio ID uses its earliest
                    // occurrence.
                    break;
                }
            }
        }
        return previousFoliID;
    }

    @Override
    public void onPageScrollPercentage(int i) {
        Log.i("onPageScrollPercentage", "" + i);
    }

    @Override
    public void onPageScrollVirtualPageCount(int currentPage, int totalPage, int startPage, int pageInVirtualPage) {
        Log.e("TAG", "onPageScrollVirtualPageCount: " + currentPage + " " + totalPage + " " + startPage + " " + pageInVirtualPage);
    }

    @Override
    public void onPageTextSelected(Rect rect, String s) {
        hideActionBar();
        if (actionView != null) {
            actionView.disableHighlightItem(1004);
        }
        // This runs even when actionView is null, but the loop below dereferences actionView for
        // every collected highlight ID.
        setDefaultBackgroundOfHighlightColors();
        // The selected text must be non-null; surrounding whitespace is removed before it is
        // stored.
        mHighlightedText = s.trim();

    }

    private void setDefaultBackgroundOfHighlightColors() {
        for (int i = 0; i < mHighlightIdCollection.size(); i++) {
            actionView.setSelectedBackground(mHighlightIdCollection.get(i), null);
        }
    }

    @Override
    public void onNoteClick(HighlightVO highlightVO) {
        // Classes for sharing are requested only while online and only until a list has been
        // loaded; the result arrives through this activity as listener.
        if (Utils.isOnline(this) && arrayListforSharingSetting == null) {
            mServicehandler.getClassesOfBook(userID, bookId, KitabooSDKModel.getInstance().getUserToken(), this);
        }

        final String noteColor = highlightVO.getColor();

        // The note popup is not shown while the pen tool bar is open.
        if (!isPentoolBarOpen) {
            // This is initialised before the popup is filled and shown below.
            initStickynote(highlightVO, false);

            mStickyNotePopup.setNoteData(highlightVO.getNoteData());
            mStickyNotePopup.setBackgroundColor(noteColor);
            mStickyNotePopup.show();
            // Touching outside the popup dismisses it.
            mStickyNotePopup.setCanceledOnTouchOutside(true);
        }

    }

    @Override
    public void onStickynoteLongpress(View v) {
        renderView.startDragView(v);
    }

    @Override
    public void onHighlightDrawComplete(HighlightVO highlightVO) {
        if (highlightVO != null) {
            // Highlight mode is turned off before saving, and the folio's highlights are then
            // reloaded so the new one is drawn from stored data.
            renderView.isHighlightActive(false);
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            // Only FIXEDKITABOO reloads the highlight/note asset for the folio.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.loadAsset(AssetType.HighlightNote, highlightVO.getFolioID());
            }
            // The Firebase event fires only when this highlight's local ID differs from the last
            // one sent, so repeated draw completions for the same highlight are reported once.
            if (fbEventHighlightId == 0 || highlightVO.getLocalID() != fbEventHighlightId) {
                fbEventHighlightId = highlightVO.getLocalID();
                Bundle bundle = new Bundle();
                bundle.putString("noteColor", highlightVO.getColor());
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("highlight_data_live", bundle);
            }
        }
    }

    private void saveAnalyticsForHighlightShare(HighlightVO highlightVO, String EVENTNAME) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("createdOn", highlightVO.getDateTime());
            jsonObject.put("startX", highlightVO.getX());
            jsonObject.put("startY", highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For REFLOWEPUB the last collected CFI identifies the location, and for other types the
        // highlight's folio ID does.
        if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            analyticsManager.TrackEvent(EVENTNAME, "" + highlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), jsonObject.toString());
        } else {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            analyticsManager.TrackEvent(EVENTNAME, "" + highlightVO.getLocalID(), "" + highlightVO.getFolioID(), jsonObject.toString());
        }

    }

    private void saveAnalytics(HighlightVO highlightVO, String EVENT_NAME) {
        // An empty event name selects a default. Non-empty note data gives a note event, otherwise
        // an important flag gives an important-highlight event, otherwise a plain highlight event.
        // getNoteData must not be null here.
        if (EVENT_NAME.isEmpty()) {
            EVENT_NAME = EventName.HIGHLIGHT_CREATED.toString();
            if (!highlightVO.getNoteData().isEmpty()) {
                EVENT_NAME = EventName.NOTE_CREATED.toString();
            } else if (highlightVO.isImportant()) {
                EVENT_NAME = EventName.IMP_HIGHLIGHT_CREATED.toString();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn", highlightVO.getDateTime());
            jsonObject.put("startX", highlightVO.getX());
            jsonObject.put("startY", highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the same location rule as the share events: the last CFI for REFLOWEPUB,
        // otherwise the folio ID.
        if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            analyticsManager.TrackEvent(EVENT_NAME, "" + highlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), jsonObject.toString());
        } else {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            analyticsManager.TrackEvent(EVENT_NAME, "" + highlightVO.getLocalID(), "" + highlightVO.getFolioID(), jsonObject.toString());
        }
    }

    private void saveAnalyticsForShare(HighlightVO highlightVO, String EVENTNAME) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn", highlightVO.getDateTime());
            jsonObject.put("startX", highlightVO.getX());
            jsonObject.put("startY", highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            // The share variant passes the whole highlight object instead of its local ID.
            analyticsManager.TrackEventForShare(EVENTNAME, highlightVO, "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), jsonObject.toString());
        } else {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(this);
            analyticsManager.TrackEventForShare(EVENTNAME, highlightVO, highlightVO.getFolioID(), jsonObject.toString());
        }
    }
}

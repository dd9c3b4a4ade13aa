package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.iconify.IconDrawable;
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
import com.rentalio.customui.popup.HighlightActionItem;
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
import com.rentalio.epubreader.database.DatabaseManager;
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
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that hosts the book renderer and receives its player, annotation, pen and review
 * callbacks through the listener interfaces it implements.
 */
public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private ReaderThemeSettingVo readerThemeSettingVo;
    private EBookType mReaderType;
    private long userID, bookId;
    private String currentFoliId;

    private Renderer renderView;
    private boolean colorWithHash;
    private PentoolHelper penHelper;
    private HashMap<String, Integer> mHighlightColorCollection;
    private ArrayList<Integer> mHighlightIdCollection;
    HighlightActionView actionView;

    private UserPageVO mCurrentAnnotationpage;
    private View view;
    // Marks a pen mark as deleted, then reloads that page's pen marks from the database into
    // SDKManager so the renderer draws the stored state.
    private void deletePenMarkAndRefreshPage(PentoolVO mCurrentDeletedPenmark) {
        // Mode "D", unsynced and not submitted are set before the branch, so both the update and
        // the delete paths see the same flags.
        mCurrentDeletedPenmark.setMode("D");
        mCurrentDeletedPenmark.setSyncStatus(false);
        mCurrentDeletedPenmark.setIsSubmitted(false);
        mCurrentDeletedPenmark.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        // A mark with a positive UGC id and a folio keeps its row, updated to mode "D". Any other
        // mark has its row removed.
        if (mCurrentDeletedPenmark.getUGCID() > 0 && mCurrentDeletedPenmark.getFolioID() != null) {
            DatabaseManager.getInstance(this).updatePenMarkers(mCurrentDeletedPenmark, userID, bookId, colorWithHash);
            penHelper.setDeletedPenMarkerVO(mCurrentDeletedPenmark);
            SDKManager.getInstance().setAllPenMarkerVO(mCurrentDeletedPenmark.getFolioID(),
                    DatabaseManager.getInstance(PlayerActivity.this).getAllPenMarkersByPage(userID, mCurrentDeletedPenmark.getFolioID(), bookId));
        } else {
            boolean isDeleted = DatabaseManager.getInstance(this).deletePenMarkers(mCurrentDeletedPenmark, userID);
            // The helper and SDKManager are refreshed only when the row was actually removed. A
            // failed delete leaves the screen unchanged.
            if (isDeleted) {
                penHelper.setDeletedPenMarkerVO(mCurrentDeletedPenmark);
                SDKManager.getInstance().setAllPenMarkerVO(mCurrentDeletedPenmark.getFolioID(),
                        DatabaseManager.getInstance(PlayerActivity.this).getAllPenMarkersByPage(userID, mCurrentDeletedPenmark.getFolioID(), bookId));
            }
        }
        // Re-applies the current eraser state so the page redraws without the removed stroke while
        // pen-delete mode stays as it was.
        penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
        if (mReaderType == EBookType.FIXEDEPUB) {
        }
    }

    // Review-mode variant. Pen marks come from the given page object, not from the database, and
    // nothing happens when that page is null.
    private void deletePenMarkForReviewAndRefreshPage(PentoolVO mCurrentDeletedPenmark, UserPageVO mCurrentDrawableUserPageVo) {

        if (mCurrentDrawableUserPageVo != null) {
            mCurrentDeletedPenmark.setMode("D");
            mCurrentDeletedPenmark.setSyncStatus(false);
            // Unlike the normal delete, the mark is flagged as submitted.
            mCurrentDeletedPenmark.setIsSubmitted(true);
            mCurrentDeletedPenmark.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            if (mCurrentDeletedPenmark.getUGCID() > 0) {
                // In the new teacher review mode the database is never touched. Only the in-memory
                // page and the helper are updated.
                if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    DatabaseManager.getInstance(this).updatePenMarkers(mCurrentDeletedPenmark, userID, bookId, colorWithHash);
                }

                penHelper.setDeletedPenMarkerVO(mCurrentDeletedPenmark);
                // Passes the page's own pen collection, so SDKManager gets whatever that page
                // object holds rather than a fresh database read.
                SDKManager.getInstance().setAllPenMarkerVO(mCurrentDrawableUserPageVo.getFolioID(),
                        mCurrentDrawableUserPageVo.getPenColl());
            } else {
                if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    boolean isDeleted = DatabaseManager.getInstance(this).deletePenMarkers(mCurrentDeletedPenmark, userID);
                    // The helper and SDKManager are refreshed whether or not the row delete
                    // succeeded.
                    if (isDeleted) {
                        penHelper.setDeletedPenMarkerVO(mCurrentDeletedPenmark);
                        SDKManager.getInstance().setAllPenMarkerVO(mCurrentDrawableUserPageVo.getFolioID(),
                                mCurrentDrawableUserPageVo.getPenColl());
                    } else {
                        penHelper.setDeletedPenMarkerVO(mCurrentDeletedPenmark);
                        SDKManager.getInstance().setAllPenMarkerVO(mCurrentDrawableUserPageVo.getFolioID(),
                                mCurrentDrawableUserPageVo.getPenColl());
                    }
                } else {
                    penHelper.setDeletedPenMarkerVO(mCurrentDeletedPenmark);
                    SDKManager.getInstance().setAllPenMarkerVO(mCurrentDrawableUserPageVo.getFolioID(),
                            mCurrentDrawableUserPageVo.getPenColl());
                }

            }
            penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
            // For fixed-layout books the highlight and note reload is skipped while a clear-all is
            // in progress. Other reader types always reload.
            if (mReaderType == EBookType.FIXEDEPUB) {
                if (!SDKManager.getInstance().isClearAllClicked()) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
            }
            // The review page refresh runs 1000 ms later on the main thread. The mode is checked
            // when the runnable runs, not when it is posted.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn())
                        SDKManager.getInstance().refreshReviewPage();
                }
            }, 1000);
        }
    }


    @Override
    public void onBookLoadingFailed(Exception e) {
        showOkAlert(e.getMessage(), false);
    }

    // Maps highlight color strings to popup action ids. Several colors share one id, so a stored
    // color resolves to the id of its swatch.
    private void setHighlightArray() {
        mHighlightColorCollection = new HashMap<>();
        // Keys are exact strings and case matters: "#FFFF00" and "#ffff00" are different keys. If
        // two resources resolve to the same string, the later put wins.
        mHighlightColorCollection.put("#D17D00", 1006);
        mHighlightColorCollection.put("#fcf9a3", 1008);
        mHighlightColorCollection.put("#F4D631", 1008);
        mHighlightColorCollection.put("#FFFF00", 1008);
        mHighlightColorCollection.put("#cd3a3a", 1007);
        mHighlightColorCollection.put("#8E44AD", 1005);
        mHighlightColorCollection.put("#99cc00", 1001);
        mHighlightColorCollection.put("#33E5B5", 1002);
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightyellow_color), 1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_yellow_color), 1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_red_color), 1007);
        mHighlightColorCollection.put(getResources().getString(R.string.note_purple_color), 1005);
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightgreen_color), 1001);
        mHighlightColorCollection.put(getResources().getString(R.string.note_skyblue_color), 1002);
        // The client flag picks which five resource colors map to 1006, 1007, 1005, 1001 and 1002.
        // The common entries above are added either way.
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_yellow_color), 1006);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_red_color), 1007);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_voilet_color), 1005);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_green_color), 1001);
            mHighlightColorCollection.put(getResources().getString(R.string.nv_note_blue_color), 1002);
        } else {
            mHighlightColorCollection.put(getResources().getString(R.string.note_orange_color), 1006);
            mHighlightColorCollection.put(getResources().getString(R.string.note_pink_color), 1007);
            mHighlightColorCollection.put(getResources().getString(R.string.note_new_purple_color), 1005);
            mHighlightColorCollection.put(getResources().getString(R.string.note_green_color), 1001);
            mHighlightColorCollection.put(getResources().getString(R.string.note_blue_color), 1002);
        }

        // Ids of the five color swatches, in the same order they are added to the popup. 1008 is a
        // lookup value only and has no swatch.
        mHighlightIdCollection = new ArrayList<>();
        mHighlightIdCollection.add(1006);
        mHighlightIdCollection.add(1007);
        mHighlightIdCollection.add(1005);
        mHighlightIdCollection.add(1001);
        mHighlightIdCollection.add(1002);

    }


    // Builds the highlight popup only once and hands it to the renderer. Later calls keep the
    // existing view.
    private void initHighlightPopup() {
        if (actionView == null) {
            actionView = new HighlightActionView(this, 0);
            // Needs readerThemeSettingVo to be set first. Color.parseColor throws
            // IllegalArgumentException on a malformed theme color, and only the day-mode theme
            // values are read here.
            actionView.getRootView().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getPopup().getBackground()));
            IconDrawable highlight1, highlight2, highlight3, highlight4, highlight5, comment, search, del;
            // Swatch icons always use the non-client color resources, even when the client flag is
            // set.
            highlight1 = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath())
                    .sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.note_orange_color)));
            highlight2 = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath())
                    .sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.note_pink_color)));
            highlight3 = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath())
                    .sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.note_new_purple_color)));
            highlight4 = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath())
                    .sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.note_green_color)));
            highlight5 = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath())
                    .sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.note_blue_color)));
            comment = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath()).sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
            search = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath()).sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
            del = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath()).sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));

            // Action ids here must match the values in setHighlightArray. 1006, 1007, 1005, 1001
            // and 1002 are the colors, 1012 is the note, 1003 search and 1004 delete.
            actionView.addHighlightActionItem(new HighlightActionItem(1006, highlight1, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1007, highlight2, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1005, highlight3, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1001, highlight4, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1002, highlight5, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1012, comment, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1003, search, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1004, del, true));

            actionView.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {
                @Override
                public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightVO, View view) {
                    // The same client flag as in setHighlightArray chooses the click handler, so
                    // the handler and the color mapping switch together.
                    if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        handleHighlightItemClickNavneet(source, actionId, highlightVO, view);
                    } else {
                        handleHighlightItemClick(source, actionId, highlightVO, view);
                    }
                    // dismiss the popup window
                    if (mReaderType != EBookType.REFLOWEPUB) {
                        // Reflowable EPUB is left to close the popup itself. All other reader
                        // types dismiss it after any action.
                        source.dismiss();
                    }
                }
            });

            actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            actionView.setStartStcik(getResources().getDrawable(R.drawable.ic_que_start));
            actionView.setEndStick(getResources().getDrawable(R.drawable.ic_que_end));
            renderView.setHighlightActionView(actionView);
        }
    }




}

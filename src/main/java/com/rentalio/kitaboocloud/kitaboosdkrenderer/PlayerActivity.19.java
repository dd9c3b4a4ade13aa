package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.CommentsVO;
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
import com.rentalio.customui.note.NoteView;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner {

    private String currentFoliId;
    private ArrayList<IClass> arrayListforSharingSetting;
    private ArrayList<String> mCFIDArrayList;
    private String accountType;
    private long userID;
    private long bookId;
    private CustomNoteView mStickyNotePopup;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private Renderer renderView;
    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    private Dialog dialog;
    private Context mContext;
    private EBookType mReaderType;
    boolean isMobile;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    HighlightActionView actionView;
    NoteView notepopup;
    // Returns true only when the text parses as a JSON object or as a JSON array. Any other text
    // returns false.
    private boolean isJson(String Json) {
        boolean valid = false;
        try {
            final JSONObject json = new JSONObject(Json);
            valid = true;
        } catch (JSONException e1) {
            try {
                final JSONArray json = new JSONArray(Json);
                valid = true;
            } catch (JSONException e) {
                valid = false;
            }
        }
        return valid;
    }
    @Override
    public void onStickyNoteDismissed() {
        // The flag is cleared first and raised again only if the sticky-note layout is still
        // visible. In that case the global mode is set to STICKYNOTE before the flag goes back on.
        renderView.isStickyNoteActive(false);

        if (findViewById(R.id.stickynotelayout) != null
                && findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance()
                    .setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.STICKYNOTE);
            renderView.isStickyNoteActive(true);
        }
    }

    @Override
    public void onCommentPostClick(String comment, HighlightVO highlightVO) {
        // The note is saved, reloaded and redrawn before the My Data list is refreshed, so the
        // list reads the updated note.
        onNoteCommented(comment, highlightVO);

        if (tabMyDataFragment != null) {
            tabMyDataFragment.refreshMyDataNoteFragment();
        }
    }

    private void onNoteCommented(String innerHTML, HighlightVO highlightVO) {
        // Only an exactly empty string skips adding a comment; whitespace still counts as a
        // comment. Either way the note is then marked unsynced with mode "M", saved, reloaded and
        // redrawn.
        if (!innerHTML.equalsIgnoreCase("")) {
            CommentsVO commentsVO = new CommentsVO();
            commentsVO.setCommentData(innerHTML);
            commentsVO.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
            if (highlightVO != null && highlightVO.getCreatedByUserVO() != null) {
                // On the user's own unshared note, the comment is filed under the current user.
                // Otherwise it is filed under the note's creator and the note is marked shared.
                // With no creator recorded, no user ID is set on the comment.
                if (!highlightVO.isNoteShared() &&
                        highlightVO.getCreatedByUserVO().getUserID() == UserController.getInstance(PlayerActivity.this)
                                .getUserVO().getUserID())
                    commentsVO.setUserID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                else {
                    commentsVO.setUserID(highlightVO.getCreatedByUserVO().getUserID());
                    highlightVO.setNoteShared(true);
                }
            }
            // The display name is always the current user's, even when the user ID set above is
            // the creator's.
            commentsVO.setDisplayName(UserController.getInstance(PlayerActivity.this).getUserVO().getDisplayName());
            highlightVO.getCommentVos().add(commentsVO);
        }
        // Mode "M" together with an unsynced status flags the note as modified for the next sync.
        highlightVO.setSyncStatus(false);
        highlightVO.setMode("M");
        saveHighlight(highlightVO);

        // Highlights for the folio are reloaded from the database before the note is drawn.
        getHighlightFromDB(highlightVO.getFolioID());
        renderView.drawNote(highlightVO);
    }
    @Override
    public void onSaveClicked(HighlightVO highlightVO) {
        // The sticky-note flag is cleared before saving. The popup and the action view are
        // dismissed only after the redraw.
        renderView.isStickyNoteActive(false);
        saveHighlight(highlightVO);
        getHighlightFromDB(highlightVO.getFolioID());
        renderView.drawNote(highlightVO);
        if (mStickyNotePopup != null)
            mStickyNotePopup.dismiss();
        if (actionView != null)
            actionView.dismiss();
    }

    @Override
    public void onShareClicked(final HighlightVO highlightVO, final String selectedHighlightedColor) {

        openSticyNoteShareScreen(highlightVO, selectedHighlightedColor);
    }

    @Override
    public void onDeleteClicked(final HighlightVO highlightVO) {
        // Nothing is deleted until the user confirms. The highlight travels through the dialog and
        // is cast back in onPostiveClick, and a negative answer does nothing.
        DialogUtils.showYesNoAlert(highlightVO, PlayerActivity.this,
              this.getResources().getString(R.string.delete_note_title),this.getResources().getString(R.string.alert_highlight_delete_message),
                new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object object) {
                        HighlightVO deletedHlt = (HighlightVO) object;
                        if (deletedHlt != null) {

                            // The popup is closed first, then the database row is removed before
                            // the renderer drops the drawing. The analytics event is logged from
                            // the deleted object.
                            if (mStickyNotePopup != null)
                                mStickyNotePopup.dismiss();
                            deleteHighlight(deletedHlt);


                            renderView.deleteHighlight(deletedHlt);
                            saveAnalytics(deletedHlt, EventName.NOTE_DELETED.toString());


                        }
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });
    }
    private void initStickynote(HighlightVO highlightVO, boolean importantNote) {


        // For these four client flags the note view is built with sharing off. For all other
        // builds it follows the user's UGC share setting.
        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client)
                || getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_islamic_publication)) {
            mStickyNotePopup = new CustomNoteView(this, readerThemeSettingVo, isMobile, importantNote, false);
        } else {
            mStickyNotePopup = new CustomNoteView(this, readerThemeSettingVo, isMobile, importantNote, ((UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())));
        }

        mStickyNotePopup.addStickyListeners(PlayerActivity.this);

        // A note created by another user is always shown as shared. A note without a creator keeps
        // its current flag.
        if (highlightVO != null && highlightVO.getCreatedByUserVO() != null &&
                highlightVO.getCreatedByUserVO().getUserID() != userID) {
            highlightVO.setNoteShared(true);
        }

        mStickyNotePopup.setHighlightObj(highlightVO, userID,
                bookId, currentFoliId);
        mStickyNotePopup.setHighlightedText(highlightVO.getHighlightedText());
        mStickyNotePopup.setCanceledOnTouchOutside(true);
        // Showing a dialog while the activity is finishing can fail on a dead window token, so the
        // show is skipped.
        if (!isFinishing())
            mStickyNotePopup.show();

    }
    // On mobile the note dialog fills the screen. Otherwise it gets half the screen plus the
    // dimension offsets in portrait, or minus them in landscape. For example, a 1200 px wide
    // screen with a 200 px offset gives 800 in portrait and 400 in landscape.
    private void setNoteDilogParams() {
        if(notepopup != null) {
            if (isMobile) {
                notepopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int screenHeight = displaymetrics.heightPixels;
                int screenWidth = displaymetrics.widthPixels;


                int height = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Height));
                int width = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(
                        R.dimen.sticky_NoteDialog_Width));
                // The landscape vertical value subtracts sticky_NoteDialog_Landscape_Height rather
                // than the portrait height.
                int landwidth = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(
                        R.dimen.sticky_NoteDialog_Landscape_Height));
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    notepopup.setLayoutParams(screenWidth / 2 + width, screenHeight / 2 + height);
                else
                    notepopup.setLayoutParams(screenWidth / 2 - width, screenHeight / 2 - landwidth);
            }
        }
    }
    // This is the same save, reload and draw sequence as onSaveClicked, but it leaves any open
    // dialogs in place.
    private void onNoeSaveClick(HighlightVO highlightVO) {

        saveHighlight(highlightVO);
        getHighlightFromDB(highlightVO.getFolioID());
        renderView.drawNote(highlightVO);
    }
    /**
     * @param highlightVO               Updated highlightVO of particular note.
     * @param selectedHighlightedColor  Color selected for the note's highlight.
     */
    private void openSticyNoteShareScreen(final HighlightVO highlightVO, final String selectedHighlightedColor) {
        // The share screen is hosted by the current sticky-note popup, so mStickyNotePopup must
        // already exist (see initStickynote).
        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(PlayerActivity.this, mStickyNotePopup,readerThemeSettingVo);

        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightVO, mReaderType, selectedHighlightedColor);

        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {

            @Override
            public void onShareClicked(View view) {
                // The chosen color is applied to the highlight only when the user confirms the
                // share.
                highlightVO.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.shareClicked();
                saveAnalyticsForShare(highlightVO, EventName.NOTE_SHARED.toString());
            }

            @Override
            public void onCancelClicked(View view) {
                // Cancel clears the note text on the in-memory object only.
                highlightVO.setNoteData("");
                _stickyNoteShareDialog.cancelClicked();
            }
        });
        // The share screen is shown inside the sticky-note popup rather than in a dialog of its
        // own.
        mStickyNotePopup.buildViewForNoteShare(_stickyNoteShareDialog);
    }

    // Unlike openSticyNoteShareScreen, this path builds its own note view and dialog. Sharing
    // there is on except for the four client flags.
    private void openSticyNoteShareScreenFromMyData(final HighlightVO highlightVO, final String selectedHighlightedColor) {
        final Dialog mydataShare;
        mydataShare = new Dialog(PlayerActivity.this, R.style.CustomActionBarTheme_Transparent);
        CustomNoteView customNoteView;

        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client)
                || getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_islamic_publication)) {
            customNoteView = new CustomNoteView(this, readerThemeSettingVo, isMobile, isMobile, false);
        } else {
            customNoteView = new CustomNoteView(this, readerThemeSettingVo, isMobile, isMobile, true);
        }

        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(PlayerActivity.this, customNoteView,readerThemeSettingVo);

        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightVO, mReaderType, selectedHighlightedColor);

        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {

            @Override
            public void onShareClicked(View view) {
                highlightVO.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.myDataSharehareClicked();
                // For reflowable EPUBs with CFIs, the analytics location is the last CFI in the
                // list. Otherwise it is the folio ID.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(),
                            highlightVO.getLocalID() + "", "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                } else {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(),
                            highlightVO.getLocalID() + "", "" + highlightVO.getFolioID(), "");
                }

                // The My Data list is refreshed before the dialog closes, so the shared state is
                // visible right away.
                if (tabMyDataFragment != null)
                    tabMyDataFragment.refreshMyDataNoteFragment();

                if (mydataShare != null)
                    mydataShare.dismiss();

            }

            @Override
            public void onCancelClicked(View view) {
                if (mydataShare != null)
                    mydataShare.dismiss();
            }
        });

        mydataShare.setContentView(_stickyNoteShareDialog);
        mydataShare.setCancelable(true);
        mydataShare.setCanceledOnTouchOutside(true);
        mydataShare.show();
        // The size is set after show(). The height is half the screen height, e.g. 2400 px gives
        // 1200, and the width wraps the content.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mydataShare.getWindow().setLayout(width, height / 2);

    }

    // The shared flag is set first. A note from another creator is always shared. Otherwise it is
    // shared only when its share collection is non-empty, and a null collection leaves the flag as
    // it is.
    private void saveHighlight(HighlightVO highlightVO) {

        if (highlightVO != null && highlightVO.getCreatedByUserVO() != null &&
                highlightVO.getCreatedByUserVO().getUserID() != userID) {
            highlightVO.setNoteShared(true);

        } else {
            if (highlightVO != null && highlightVO.getUserShareColl() != null) {
                highlightVO.setNoteShared(highlightVO.getUserShareColl().size() != 0);
            }
        }
        // A local ID of -1 means the row is not yet stored. It is inserted, and the returned row
        // ID, narrowed to int, becomes the local ID.
        if (highlightVO != null && highlightVO.getLocalID() == -1) {
            long id = DatabaseManager.getInstance(this)
                    .insertHighlight(highlightVO, bookId, userID);
            highlightVO.setLocalID((int) id);
        } else {


            // On update the note is re-stamped and marked unsynced, so the next sync sends it.
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());

            highlightVO.setSyncStatus(false);
            // A UGC ID above zero forces mode "M". Otherwise the existing mode is kept.
            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            }
            highlightVO.getNoteData().isEmpty();

            // When both the stored copy and the new note text are empty, a deletion event is
            // logged for the stored copy, as important or normal. The new state is then logged
            // with an empty event name.
            if (highlightVO.getMode().equalsIgnoreCase("M")) {
                HighlightVO highlightVOFromDB = DatabaseManager.getInstance(this).getHighlightByUGCID(highlightVO.getUGCID());
                if (highlightVOFromDB != null && highlightVOFromDB.getNoteData().isEmpty() && highlightVO.getNoteData().isEmpty()) {
                    if (highlightVOFromDB.isImportant()) {
                        saveAnalytics(highlightVOFromDB, EventName.IMP_HIGLIGHT_DELETED.toString());
                    } else {
                        saveAnalytics(highlightVOFromDB, EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }
                    saveAnalytics(highlightVO, "");
                }
            }


            DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
        }


        // After insert or update, mode "N" is logged with an empty event name.
        if (highlightVO.getMode().equalsIgnoreCase("N")) {

            this.saveAnalytics(highlightVO, "");
        }
    }

}

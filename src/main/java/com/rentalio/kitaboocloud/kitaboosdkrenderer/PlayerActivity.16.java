package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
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
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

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
    private final ArrayList<HelpVo> _collOfHelpTeacher_1;
    private final ArrayList<HelpVo> _collOfHelpTeacher_2;

    private long bookId;
    private long userID;

    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    KitabooActionItemView mReadAloudIcon;
    private UserPageVO mCurrentAnnotationpage;
    private EBookType mReaderType;

    private Renderer renderView;
    private boolean colorWithHash;

    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;

    private boolean isActionBarVisible;

    private boolean isThumbnailVisible;

    private boolean isbackPressed;

    private Handler handler;

    // Collects the on-screen position and size of each review toolbar item into two lists, which
    // become the two pages of the help overlay. Both lists are cleared first, so calling this
    // again rebuilds them instead of appending duplicates. Items are split by device: on mobile,
    // profile, green, red, eraser and undo go on page one, and previous, next and done go on page
    // two. On tablet, profile, green, red, previous and next go on page one, and eraser, done,
    // clear all and undo go on page two. An item whose view is not found is skipped.
    private void helpScreenViewsReviewLandscape() {
        if (_collOfHelpTeacher_1 != null) {
            _collOfHelpTeacher_1.clear();
        }
        if (_collOfHelpTeacher_2 != null) {
            _collOfHelpTeacher_2.clear();
        }
        View temp_view;
        if (isMobile) {
            temp_view = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                // getLocationOnScreen reports pixels relative to the whole screen. The values only
                // mean something once the view has been laid out and attached.
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), "", 22.0f, false, false));
            }
            temp_view = bottomActionbar.getItem(R.id.teacher_review_green);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22.0f, true, false));
            }
            temp_view = bottomActionbar.getItem(R.id.teacher_review_red);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22.0f, true, false));
            }
            temp_view = bottomActionbar.getItem(R.id.teacher_review_eraser);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.eraser, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, 22.0f, true, false));
            }

            temp_view = bottomActionbar.getItem(R.id.teacher_review_undo);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.undo, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), "<", 22.0f, true, false));
            }
            temp_view = topActionbar.getItem(R.id.teacher_review_previous);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow1, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, 22.0f, false, false));
            }
            temp_view = topActionbar.getItem(R.id.teacher_review_next);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow2, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, 22.0f, false, false));
            }
            temp_view = bottomActionbar.getItem(R.id.teacher_review_done);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                // The done item is the only mobile entry with a 16.0f text size; every other entry
                // uses 22.0f.
                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), "", 16.0f, true, false));
            }
            // show the help screen only when every expected item was found
            if (_collOfHelpTeacher_1 != null && (_collOfHelpTeacher_1.size() == 5) && (_collOfHelpTeacher_2 != null && (_collOfHelpTeacher_2.size() == 3))) {
                startHelpScreenNextActivity("Review");
            }
        } else {
            // tablet
            temp_view = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), "", 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_green);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                // The tablet marker highlights are nudged and enlarged. For example, a view at
                // (100, 50) with a 40x40 minimum size is recorded at (96, 57) with size 43x43. The
                // tablet marker entries also pass false where the mobile ones pass true.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, temp_view.getPivotX(), temp_view.getPivotY(), xCoord - 4, yCoord + 7, temp_view.getMinimumWidth() + 3, temp_view.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22.0f, false, false));
            }
            temp_view = topActionbar.getItem(R.id.teacher_review_red);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, temp_view.getPivotX(), temp_view.getPivotY(), xCoord - 4, yCoord + 7, temp_view.getMinimumWidth() + 3, temp_view.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_previous);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow1, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_next);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow2, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_eraser);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_2.add(new HelpVo(R.string.eraser, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_done);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), "", 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_clear_all);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_2.add(new HelpVo(R.string.clear_All, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22.0f, false, false));
            }

            temp_view = topActionbar.getItem(R.id.teacher_review_undo);
            if (temp_view != null) {
                int[] coordinates = new int[2];
                temp_view.getLocationOnScreen(coordinates);
                int xCoord = coordinates[0];
                int yCoord = coordinates[1];
                _collOfHelpTeacher_2.add(new HelpVo(R.string.undo, temp_view.getPivotX(), temp_view.getPivotY(), xCoord, yCoord, temp_view.getMinimumWidth(), temp_view.getMinimumHeight(), "<", 22.0f, false, false));
            }
            // show the help screen only when every expected item was found
            if (_collOfHelpTeacher_1 != null && (_collOfHelpTeacher_1.size() == 5) && (_collOfHelpTeacher_2 != null && (_collOfHelpTeacher_2.size() == 4))) {
                startHelpScreenNextActivity("Review");
            }
        }
    }


    // Marks the help screen as visible straight away, before the delayed launch. If isbackPressed
    // is already true, nothing is posted and the flag stays set.
    private void startHelpScreenNextActivity(String helpScreenType) {

        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);

        if (!isbackPressed) {
            // The lists are captured by reference. Whatever they hold when the runnable runs, 3000
            // ms later, is what gets sent to the help screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because back may be pressed during the delay. In that case the
                    // visible flag set above is reset instead of launching.
                    if (!isbackPressed) {
                        Intent intentForHelpScreen = new Intent(PlayerActivity.this, HelpScreenActivity.class);
                        // Keys are autoboxed Integer 0 and 1, one per help page. Any lookup on the
                        // other side must use Integer keys, not strings.
                        HashMap coll_of_help = new HashMap();
                        coll_of_help.put(0, _collOfHelpTeacher_1);
                        coll_of_help.put(1, _collOfHelpTeacher_2);
                        Bundle args = new Bundle();
                        // putSerializable stores the map, so HashMap, ArrayList and every HelpVo
                        // inside must be serializable for the extras to be written.
                        args.putSerializable("coll", coll_of_help);
                        // The extra names "HELPSCREEN_TYPE" and "coll" must stay in step with
                        // whatever reads these extras.
                        intentForHelpScreen.putExtra("HELPSCREEN_TYPE", helpScreenType);
                        intentForHelpScreen.putExtras(args);
                        startActivity(intentForHelpScreen);
                    }else {
                        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
                    }
                }
            }, 3000);

        }

    }
    // A tap on the page toggles the action bar and the progress seek bar together. It also hides
    // the thumbnail panel, any dialog and the bookmark sheet, and closes any open highlight.
    @Override
    public void onTapofBookRenderer() {

        if (isThumbnailVisible) {
            hideThumbanilPanel();
        }
        hideDialog();
        if (isActionBarVisible) {
            toggleProgressSeekBar(false);
            hideActionBar();
            if (isThumbnailVisible) {
                hideThumbanilPanel();
            }

        } else {

            toggleProgressSeekBar(true);
            showActionBar();

        }

        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }

        renderView.closeHighLight();

        // In fixed Kitaboo books the read-aloud icon is re-enabled on every tap, if it was
        // disabled.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mReadAloudIcon != null) {
                if (!mReadAloudIcon.isEnabled()) {
                    mReadAloudIcon.setEnabled(true);
                }
            }
        }
    }

    // isVisible is a boxed Boolean, so a null value throws NullPointerException when unboxed. True
    // hides both bars for the popup; false restores them.
    @Override
    public void onImageTablePopupEvent(Boolean isVisible) {
        if (isVisible) {
            hideBottomBar();
            hideActionBar();
            // The seek bar is only touched for reflowable EPUBs with the page-scroll feature on
            // and the view present. runOnUiThread runs at once when already on the UI thread and
            // posts otherwise.
            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (parentpageScrollSeekbarView != null) {
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressSeekBar();
                            }
                        });
                    }
                }
            }
        } else {
            showBottomBar();
            showActionBar();
            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (parentpageScrollSeekbarView != null) {
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressSeekBar();
                            }
                        });
                    }
                }
            }

        }
    }


    // Saves a finished pen stroke. Outside review mode it is written to the local database. In
    // review mode it is kept in SDKManager against the current teacher assessment and never
    // written here.
    @Override
    public void onPenDrawCompleted(PentoolVO penVO) {

        if (!SDKManager.getInstance().isReviewMode()) {
            // student and teacher mode
            if (penVO != null && penVO.getLocalID() == -1) { // not yet stored in the database

                penVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());

                penVO.setMode("N");           /*N for new annotation M for modified annotation*/
                // The long row id returned by addPenMarkers is narrowed to int.
                penVO.setLocalID((int) DatabaseManager.getInstance(PlayerActivity.this).addPenMarkers(penVO, bookId, userID, colorWithHash));


            } else {
                penVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                // The updated stroke is marked unsynced again. Only a positive localID switches
                // the mode to "M"; any other value leaves the mode as it was.
                penVO.setSyncStatus(false);
                if (penVO.getLocalID() > 0) {
                    penVO.setMode("M");
                }
                // updatePenMarkers takes userID before bookId, the reverse of addPenMarkers above.
                DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(penVO, userID, bookId, colorWithHash);
            }
        } else {
            SDKManager.getInstance().setNewlyAddedPenMarkersList(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment(), penVO);
            SDKManager.getInstance().setTeacherReviewNewlyAddedPentoolVos(penVO);
        }

    }

    // After an undo the affected folio is reloaded so the removed stroke disappears. Outside the
    // new teacher review mode, fixed Kitaboo books reload HighlightNote and all other types reload
    // RefreshCanvas.
    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVO) {
        if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.loadAsset(AssetType.HighlightNote, pentoolVO.getFolioID());
            } else {
                renderView.loadAsset(AssetType.RefreshCanvas, pentoolVO.getFolioID());
            }
        } else {
            if (mReaderType == EBookType.FIXEDEPUB) {
                // For fixed EPUB in review, the reload is skipped while a clear-all is in
                // progress.
                if (!SDKManager.getInstance().isClearAllClicked()) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, pentoolVO.getFolioID());
                }

            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, pentoolVO.getFolioID());
            }
            // Posting to the main looper runs the refresh on the UI thread whatever thread this
            // callback arrived on. The 500 ms delay lets the asset reload above go first. Review
            // mode is checked again at run time, since it may have ended during the delay.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        SDKManager.getInstance().refreshReviewPage();
                    }
                }
            }, 500L);
        }
    }

    // In the new teacher review mode the deletion is tied to the current annotation page.
    // Otherwise only the stroke itself is passed on.
    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVo) {
        if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            deletePenMarkForReviewAndRefreshPage(pentoolVo, mCurrentAnnotationpage);
        } else {
            deletePenMarkAndRefreshPage(pentoolVo);
        }

    }
}

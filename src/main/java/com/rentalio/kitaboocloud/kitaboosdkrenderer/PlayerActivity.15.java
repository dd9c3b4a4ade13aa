package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reader activity that implements the player's many listener callbacks. The code here builds
 * help-overlay data and launches the help screen.
 */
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

    // Help entries for the player's general help screen, passed to the help activity under key 0.
    private final ArrayList<HelpVo> _collOfHelp_1;
    // Teacher-review help entries. The phone and larger-screen branches fill this list with
    // different controls.
    private final ArrayList<HelpVo> _collOfHelpTeacher_1;
    private final ArrayList<HelpVo> _collOfHelpTeacher_2;
    // Second general help list, sent under key 1. Unlike the others it is not final and may be
    // reassigned or null.
    private ArrayList<HelpVo> _collOfHelp_2;
    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    // Checked both before posting and inside the posted runnable, so a back press stops a pending
    // help launch.
    private boolean isbackPressed;
    private Handler handler;
    // Green marker view used for the larger-screen help entry in place of a bar lookup.
    KitabooActionItemView mTeacherReviewGreen;
    // Selects the phone or larger-screen branch when building teacher-review help.
    boolean isMobile;

    // Marks the help screen visible before checking isbackPressed. If back was already pressed,
    // nothing is posted and the flag is set back to false. The method is synchronized, so two
    // calls on this activity cannot interleave their flag updates.
    private synchronized void startHelpScreenActivity(String currentTaskIntent) {
        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
        if (!isbackPressed) {
            // Posting with a 0 ms delay runs the launch after the current message finishes. The
            // back-pressed check is repeated inside, so a back press in that gap cancels the
            // launch but leaves the visible flag true.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isbackPressed) {
                        Intent intent = new Intent(PlayerActivity.this, HelpScreenActivity.class);
                        // Key 0 holds _collOfHelp_1 and key 1 holds _collOfHelp_2. A null or empty
                        // list is left out, so the map may hold only key 1, or nothing at all.
                        HashMap<Integer, ArrayList<HelpVo>> map = new HashMap<Integer, ArrayList<HelpVo>>();
                        if (_collOfHelp_1 != null && _collOfHelp_1.size() > 0) {
                            map.put(0, _collOfHelp_1);
                        }

                        if (_collOfHelp_2 != null && _collOfHelp_2.size() > 0) {

                            map.put(1, _collOfHelp_2);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coll", map);
                        // The caller's task name travels under "HELPSCREEN_TYPE", next to the
                        // "coll" map in the bundle.
                        intent.putExtra("HELPSCREEN_TYPE", currentTaskIntent);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }, 0L);
        } else
            ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);

    }

    // Collects the on-screen position and size of each teacher-review control into two help lists,
    // then asks for the next help screen. Phones and larger screens put the controls on different
    // bars and split them differently between the lists.
    private void helpScreenViewsReview() {
        if (_collOfHelpTeacher_1 != null) {
            _collOfHelpTeacher_1.clear();
        } else if (_collOfHelpTeacher_2 != null) {
            _collOfHelpTeacher_2.clear();
        }
        if (isMobile) {
            View viewTeacherReviewProfileImage = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (viewTeacherReviewProfileImage != null) {
                // getLocationOnScreen fills [x, y] with the view's top-left corner in screen
                // pixels. These become the entry's position.
                int[] i = new int[2];
                viewTeacherReviewProfileImage.getLocationOnScreen(i);

                // Entry fields: label resource, pivot x/y, screen x/y, minimum width/height, icon
                // text, text size, then two flags. The profile entry has no icon text.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, viewTeacherReviewProfileImage.getPivotX(),
                        viewTeacherReviewProfileImage.getPivotY(), i[0], i[1],
                        viewTeacherReviewProfileImage.getMinimumWidth(), viewTeacherReviewProfileImage
                        .getMinimumHeight(), "", 22.0f, false, false));
            }

            // On phones the markers, eraser, undo and done are read from the bottom bar. Profile,
            // previous and next come from the top bar.
            View viewTeacherReviewGreen = bottomActionbar.getItem(R.id.teacher_review_green);
            if (viewTeacherReviewGreen != null) {
                int[] i = new int[2];
                viewTeacherReviewGreen.getLocationOnScreen(i);
                // Phone marker, eraser, undo and done entries pass true as the first flag. Every
                // larger-screen entry passes false.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, viewTeacherReviewGreen.getPivotX(),
                        viewTeacherReviewGreen.getPivotY(), i[0], i[1], viewTeacherReviewGreen.getMinimumWidth(),
                        viewTeacherReviewGreen.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22,
                        true, false));
            }

            View viewTeacherReviewRed = bottomActionbar.getItem(R.id.teacher_review_red);
            if (viewTeacherReviewRed != null) {
                int[] i = new int[2];
                viewTeacherReviewRed.getLocationOnScreen(i);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, viewTeacherReviewRed.getPivotX(),
                        viewTeacherReviewRed.getPivotY(), i[0], i[1], viewTeacherReviewRed.getMinimumWidth(),
                        viewTeacherReviewRed.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22,
                        true, false));
            }

            View viewTeacherReviewEraser = bottomActionbar.getItem(R.id.teacher_review_eraser);
            if (viewTeacherReviewEraser != null) {
                int[] i = new int[2];
                viewTeacherReviewEraser.getLocationOnScreen(i);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.eraser, viewTeacherReviewEraser.getPivotX(),
                        viewTeacherReviewEraser.getPivotY(), i[0], i[1], viewTeacherReviewEraser.getMinimumWidth(),
                        viewTeacherReviewEraser.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, 22,
                        true,
                        false));
            }

            View viewTeacherReviewUndo = bottomActionbar.getItem(R.id.teacher_review_undo);
            if (viewTeacherReviewUndo != null) {
                int[] i = new int[2];
                viewTeacherReviewUndo.getLocationOnScreen(i);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.undo, viewTeacherReviewUndo.getPivotX(),
                        viewTeacherReviewUndo.getPivotY(), i[0], i[1], viewTeacherReviewUndo.getMinimumWidth(),
                        viewTeacherReviewUndo.getMinimumHeight(), "<", 22, true, false));
            }

            View viewTeacherReviewPrevious = topActionbar.getItem(R.id.teacher_review_previous);
            if (viewTeacherReviewPrevious != null) {
                int[] i = new int[2];
                viewTeacherReviewPrevious.getLocationOnScreen(i);
                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow1, viewTeacherReviewPrevious.getPivotX(),
                        viewTeacherReviewPrevious.getPivotY(), i[0], i[1], viewTeacherReviewPrevious.getMinimumWidth(),
                        viewTeacherReviewPrevious.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS,
                        22, false, false));
            }

            View viewTeacherReviewNext = topActionbar.getItem(R.id.teacher_review_next);
            if (viewTeacherReviewNext != null) {
                int[] i = new int[2];
                viewTeacherReviewNext.getLocationOnScreen(i);
                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow2, viewTeacherReviewNext.getPivotX(), viewTeacherReviewNext
                        .getPivotY(), i[0], i[1], viewTeacherReviewNext.getMinimumWidth(), viewTeacherReviewNext
                        .getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, 22, false, false));
            }

            View viewTeacherReviewDone = bottomActionbar.getItem(R.id.teacher_review_done);
            if (viewTeacherReviewDone != null) {
                int[] i = new int[2];
                viewTeacherReviewDone.getLocationOnScreen(i);
                // The phone done entry uses text size 16; all other entries use 22.
                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, viewTeacherReviewDone.getPivotX(), viewTeacherReviewDone
                        .getPivotY(), i[0], i[1], viewTeacherReviewDone.getMinimumWidth(), viewTeacherReviewDone
                        .getMinimumHeight(), "", 16.0f, true, false));
            }
            // On phones the screen opens only when exactly 5 entries went to the first list and
            // exactly 3 to the second. If any control lookup returns null, the help screen is not
            // opened.
            if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_1.size() == 5) {
                if (_collOfHelpTeacher_2 != null && _collOfHelpTeacher_2.size() == 3) {
                    startHelpScreenNextActivity("Review");
                }
            }
        } else {
            View viewTeacherReviewProfileImage = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (viewTeacherReviewProfileImage != null) {
                int[] i = new int[2];
                viewTeacherReviewProfileImage.getLocationOnScreen(i);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, viewTeacherReviewProfileImage.getPivotX(),
                        viewTeacherReviewProfileImage.getPivotY(), i[0], i[1],
                        viewTeacherReviewProfileImage.getMinimumWidth(), viewTeacherReviewProfileImage
                        .getMinimumHeight(), "", 22.0f, false, false));
            }

            // On larger screens the green marker comes from the stored mTeacherReviewGreen view,
            // not from a bar lookup. It may be null, and then no entry is added.
            View viewTeacherReviewGreen = mTeacherReviewGreen;
            if (viewTeacherReviewGreen != null) {
                int[] i = new int[2];
                viewTeacherReviewGreen.getLocationOnScreen(i);
                // The box is shifted 3 px left and 6 px down and grown by 3 px each way. For
                // example, a view at (100, 40) with a 48x48 minimum becomes (97, 46) at 51x51.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, viewTeacherReviewGreen.getPivotX(),
                        viewTeacherReviewGreen.getPivotY(), i[0] - 3, i[1] + 6, viewTeacherReviewGreen.getMinimumWidth() +
                        3, viewTeacherReviewGreen.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22,
                        false, false));
            }

            // On larger screens every control except the green marker is read from the top bar.
            View viewTeacherReviewRed = topActionbar.getItem(R.id.teacher_review_red);
            if (viewTeacherReviewRed != null) {
                int[] i = new int[2];
                viewTeacherReviewRed.getLocationOnScreen(i);
                // Uses the same -3/+6 shift and +3 growth as the green marker, so both marker
                // highlights line up alike.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, viewTeacherReviewRed.getPivotX(),
                        viewTeacherReviewRed.getPivotY(), i[0] - 3, i[1] + 6, viewTeacherReviewRed.getMinimumWidth() +
                        3, viewTeacherReviewRed.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, 22,
                        false, false));
            }

            View viewTeacherReviewPrevious = topActionbar.getItem(R.id.teacher_review_previous);
            if (viewTeacherReviewPrevious != null) {
                int[] i = new int[2];
                viewTeacherReviewPrevious.getLocationOnScreen(i);
                // On larger screens previous and next go into the first list, and on phones into
                // the second. Swapping them changes the count checks below.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow1, viewTeacherReviewPrevious.getPivotX(),
                        viewTeacherReviewPrevious.getPivotY(), i[0], i[1], viewTeacherReviewPrevious.getMinimumWidth(),
                        viewTeacherReviewPrevious.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS,
                        22, false, false));
            }

            View viewTeacherReviewNext = topActionbar.getItem(R.id.teacher_review_next);
            if (viewTeacherReviewNext != null) {
                int[] i = new int[2];
                viewTeacherReviewNext.getLocationOnScreen(i);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow2, viewTeacherReviewNext.getPivotX(), viewTeacherReviewNext
                        .getPivotY(), i[0], i[1], viewTeacherReviewNext.getMinimumWidth(), viewTeacherReviewNext
                        .getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, 22, false, false));
            }

            View viewTeacherReviewEraser = topActionbar.getItem(R.id.teacher_review_eraser);
            if (viewTeacherReviewEraser != null) {
                int[] i = new int[2];
                viewTeacherReviewEraser.getLocationOnScreen(i);
                // On larger screens eraser and undo go into the second list, the reverse of the
                // phone layout.
                _collOfHelpTeacher_2.add(new HelpVo(R.string.eraser, viewTeacherReviewEraser.getPivotX(), viewTeacherReviewEraser
                        .getPivotY(), i[0], i[1], viewTeacherReviewEraser.getMinimumWidth(), viewTeacherReviewEraser
                        .getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, 22, false, false));
            }

            View viewTeacherReviewDone = topActionbar.getItem(R.id.teacher_review_done);
            if (viewTeacherReviewDone != null) {
                int[] i = new int[2];
                viewTeacherReviewDone.getLocationOnScreen(i);
                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, viewTeacherReviewDone.getPivotX(), viewTeacherReviewDone
                        .getPivotY(), i[0], i[1], viewTeacherReviewDone.getMinimumWidth(), viewTeacherReviewDone
                        .getMinimumHeight(), "", 22, false, false));
            }
            // The clear-all entry is added only when the is_ADA_Client resource is false. This
            // changes how many entries the second list can reach.
            if (!getResources().getBoolean(R.bool.is_ADA_Client)) {
                View viewTeacherReviewClearAll = topActionbar.getItem(R.id.teacher_review_clear_all);
                if (viewTeacherReviewClearAll != null) {
                    int[] i = new int[2];
                    viewTeacherReviewClearAll.getLocationOnScreen(i);
                    _collOfHelpTeacher_2.add(new HelpVo(R.string.clear_All, viewTeacherReviewClearAll.getPivotX(),
                            viewTeacherReviewClearAll.getPivotY(), i[0], i[1], viewTeacherReviewClearAll.getMinimumWidth(),
                            viewTeacherReviewClearAll.getMinimumHeight(),
                            CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22, false, false));
                }
            }
            View viewTeacherReviewUndo = topActionbar.getItem(R.id.teacher_review_undo);
            if (viewTeacherReviewUndo != null) {
                int[] i = new int[2];
                viewTeacherReviewUndo.getLocationOnScreen(i);
                _collOfHelpTeacher_2.add(new HelpVo(R.string.undo, viewTeacherReviewUndo.getPivotX(), viewTeacherReviewUndo
                        .getPivotY(), i[0], i[1], viewTeacherReviewUndo.getMinimumWidth(), viewTeacherReviewUndo
                        .getMinimumHeight(), "<", 22, false, false));
            }

            // Here the first list needs 5 or more entries and the second exactly 4. When the
            // second list starts empty, the ADA setting skips clear-all and at most 3 entries are
            // added, so this check then fails.
            if (_collOfHelpTeacher_1 != null && (_collOfHelpTeacher_1.size() >= 5)) {
                if (_collOfHelpTeacher_2 != null && _collOfHelpTeacher_2.size() == 4) {
                    startHelpScreenNextActivity("Review");
                }
            }
        }
    }

}

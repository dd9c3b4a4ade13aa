package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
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
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * The type Player activity.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    private CustomKitabooActionbar bottomActionbar;
    /**
     * Read by addReadAloudTopBar to choose between the play and pause label.
     */
    private boolean audioIsPause;
    /**
     * Not created by either toolbar builder, so it must already be assigned before
     * addTeacherReviewTopBar runs; both branches call setShape on it, and a null field throws
     * NullPointerException. One instance is reused, so every rebuild restyles the same drawable.
     */
    GradientDrawable selectedRedDrawable;
    KitabooActionItemView mTeacherReviewGreen;
    KitabooActionItemView mTeacherReviewRed;
    KitabooActionItemView mTeacherEraser;
    KitabooActionItemView mTeacherReviewDone;
    KitabooActionItemView mTeacherReviewFirstname;
    KitabooActionItemView mTeacherClearAll;
    private ImageView mTeacherReviewProfileImage;
    KitabooActionItemView mTeacherPrevious;
    KitabooActionItemView mTeacherNext;
    KitabooActionItemView mTeacherUndo;
    KitabooActionItemView mTeacherRedo;
    KitabooActionItemView mTeacherReviewPage;
    KitabooActionItemView mReadSpeed;
    KitabooActionItemView mReadNext;
    KitabooActionItemView mReadPause;
    KitabooActionItemView mReadClose;
    KitabooActionItemView mReadPrevoius;
    KitabooActionItemView mSpeedInc;
    KitabooActionItemView mSpeedDec;
    private CustomKitabooTopActionbar topActionbar;
    private EBookType mReaderType;
    /**
     * Applied as the top bar background by both builders. mPentoolToolbarItemColor goes to every
     * item except the two teacher pen colors, which come from the theme.
     */
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;
    /**
     * Selects the phone layout in both toolbar builders.
     */
    boolean isMobile;

    private ReaderThemeSettingVo readerThemeSettingVo;

    /**
     * Add teacher review top bar.
     */
    private void addTeacherReviewTopBar() {
        // Builds the teacher review toolbar. Every call creates fresh item views and overwrites
        // the fields, so the fields always point at the views made by the latest call.
        mTeacherEraser = new KitabooActionItemView(this);
        mTeacherUndo = new KitabooActionItemView(this);
        mTeacherRedo = new KitabooActionItemView(this);
        mTeacherPrevious = new KitabooActionItemView(this);
        mTeacherNext = new KitabooActionItemView(this);

        mTeacherReviewGreen = new KitabooActionItemView(this);
        mTeacherReviewRed = new KitabooActionItemView(this);
        mTeacherReviewDone = new KitabooActionItemView(this);
        mTeacherReviewFirstname = new KitabooActionItemView(this);
        mTeacherReviewPage = new KitabooActionItemView(this);
        mTeacherReviewProfileImage = new ImageView(this);
        mTeacherClearAll = new KitabooActionItemView(this);

        // Phones split teacher review across two bars: navigation, profile image and name go on
        // top, while pens, eraser, undo, clear-all and done go at the bottom. Other devices put
        // every item on the top bar, added in a different order.
        if (isMobile) {
            setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor,
                    3, 20, 18);
            setTopActionbar(mTeacherReviewPage, R.id.teacher_review_page, "", "Page", mPentoolToolbarItemColor,
                    3, 20, 12);
            setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor,
                    3, 20, 18);
            // The profile picture is a plain ImageView rather than a KitabooActionItemView, so it
            // goes through setCustomViewActionbar instead of setTopActionbar.
            setCustomViewActionbar(mTeacherReviewProfileImage, R.id.teacher_review_profile_image, "", mPentoolToolbarItemColor,
                    5, 100);

            setTopActionbar(mTeacherReviewFirstname, R.id.teacher_review_firstname, "", " ", mPentoolToolbarItemColor,
                    5, 30, 15);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Both
            // pen colors and the selected icon background must therefore be valid color strings,
            // and every getter on the theme chain must return non-null, or neither bar gets built.
            // Green takes pen 2 and red takes pen 1.
            setBottomActionbar(mTeacherReviewGreen, R.id.teacher_review_green, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color()), 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);
            setBottomActionbar(mTeacherReviewRed, R.id.teacher_review_red, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()), 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);
            // Only the red (pen 1) item gets the stroked oval, so it is the one drawn as selected
            // when the bar first appears. On phones the green item gets no padding, unlike the
            // tablet path.
            mTeacherReviewRed.setPadding(2, 2, 2, 2);
            selectedRedDrawable.setShape(GradientDrawable.OVAL);
            selectedRedDrawable.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(selectedRedDrawable);
            setBottomActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            setBottomActionbar(mTeacherUndo, R.id.teacher_review_undo, "A", "<", mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            // The clear-all item is created above in every case, so mTeacherClearAll is never null
            // after this method. It is placed on a bar only when this resource flag is true.
            if (getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
                setBottomActionbar(mTeacherClearAll, R.id.teacher_review_clear_all, "", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, mPentoolToolbarItemColor,
                        3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            // The done label comes from string resources, so it follows the device locale, unlike
            // the literal "Page" and "<" labels.
            setBottomActionbar(mTeacherReviewDone, R.id.teacher_review_done, "G", getResources().getString(R.string.done),
                    mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 15);

        } else {

            setCustomViewActionbar(mTeacherReviewProfileImage, R.id.teacher_review_profile_image, "", mPentoolToolbarItemColor,
                    3, 60);

            setTopActionbar(mTeacherReviewFirstname, R.id.teacher_review_firstname, "", "Page", mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 15);

            setTopActionbar(mTeacherReviewGreen, R.id.teacher_review_green, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color()), 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            mTeacherReviewGreen.setPadding(2, 2, 2, 2);
            setTopActionbar(mTeacherReviewRed, R.id.teacher_review_red, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()), 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            mTeacherReviewRed.setPadding(2, 2, 2, 2);
            selectedRedDrawable.setShape(GradientDrawable.OVAL);
            selectedRedDrawable.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(selectedRedDrawable);
            setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherReviewPage, R.id.teacher_review_page, "", "Page", mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 13);
            setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherUndo, R.id.teacher_review_undo, "", "<", mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            if (getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
                setTopActionbar(mTeacherClearAll, R.id.teacher_review_clear_all, "", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, mPentoolToolbarItemColor,
                        3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherReviewDone, R.id.teacher_review_done, "", getResources().getString(R.string.done),
                    mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);

        }
        // Both bars are built even on the non-phone path, where this method adds nothing to
        // bottomActionbar. The background color is applied to the top bar only.
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.build();
        bottomActionbar.build();

    }

    /**
     * Add read aloud top bar.
     */
    private void addReadAloudTopBar() {
        // Builds the read-aloud toolbar on the top bar only; bottomActionbar is not touched. As
        // with the teacher bar, every call makes new item views and replaces the fields.
        mReadSpeed = new KitabooActionItemView(this);
        mReadPause = new KitabooActionItemView(this);
        mReadNext = new KitabooActionItemView(this);
        mReadPrevoius = new KitabooActionItemView(this);
        mReadClose = new KitabooActionItemView(this);
        mSpeedInc = new KitabooActionItemView(this);
        mSpeedDec = new KitabooActionItemView(this);

        // Next and previous start GONE, yet every branch below still passes them to
        // setTopActionbar, so they keep their ids and place on the bar while hidden.
        mReadNext.setVisibility(View.GONE);
        mReadPrevoius.setVisibility(View.GONE);

        // Only reflowable EPUBs get separate decrease and increase buttons around a speed label
        // that starts at "1x". Every other book type gets a single "SPEED" item. In that case
        // mSpeedDec and mSpeedInc are still created but never added to a bar.
        if (mReaderType == EBookType.REFLOWEPUB) {

            if (isMobile) {
                setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
                // audioIsPause decides the label: while paused the button carries READ_PLAY,
                // otherwise READ_PAUSE. The item keeps the id R.id.read_pause either way. The flag
                // is read only here, so a later change to it shows only after this method runs
                // again.
                if (!audioIsPause)
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor,
                            3, 20, 18);
                else
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor,
                            3, 20, 18);
                setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);

                // Orientation is read when the bar is built. Only the sixth argument of the
                // decrease button differs: 300 in landscape against 50 in portrait on phones, and
                // 400 against 150 otherwise. The value stays fixed until this method runs again.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setTopActionbar(mSpeedDec, R.id.speed_dec, "SD", CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor,
                            3, 300, 18);
                } else {
                    setTopActionbar(mSpeedDec, R.id.speed_dec, "SD", CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor,
                            3, 50, 18);
                }

                setTopActionbar(mReadSpeed, R.id.read_speed, "", "1x", mPentoolToolbarItemColor, 3, 20, 20);
                setTopActionbar(mSpeedInc, R.id.speed_inc, "SI", CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, 3, 20, 18);
                setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);
            } else {
                setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor,
                        3, 20, 18);
                if (!audioIsPause)
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor,
                            3, 20, 18);
                else
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor,
                            3, 20, 18);
                setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setTopActionbar(mSpeedDec, R.id.speed_dec, "SD", CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor,
                            3, 400, 18);
                } else {
                    setTopActionbar(mSpeedDec, R.id.speed_dec, "SD", CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor,
                            3, 150, 18);
                }

                setTopActionbar(mReadSpeed, R.id.read_speed, "", "1x", mPentoolToolbarItemColor, 3, 20, 18);
                setTopActionbar(mSpeedInc, R.id.speed_inc, "SI", CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, 3, 20, 18);
                setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);

            }
        } else {
            if (isMobile) {

                setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor,
                        3, 20, 18);
                if (!audioIsPause)
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor,
                            3, 20, 18);
                else
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor,
                            3, 20, 18);
                setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
                setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, 1, 20, 20);
                setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);

            } else {

                setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor,
                        3, 20, 18);
                if (!audioIsPause)
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor,
                            3, 20, 18);
                else
                    setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor,
                            3, 20, 18);
                setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
                setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, 1, 20, 20);
                setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);

            }
        }
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.build();
    }
}

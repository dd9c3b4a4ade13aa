package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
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
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * The player screen. It implements all of these callback interfaces itself, so this one activity
 * can be passed wherever any of them is expected.
 */
public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private Context mContext;
    // When true the phone layout is built, otherwise the tablet and ChromeOS layout. It is read on
    // each call, so it must be set before the bar is built.
    boolean isMobile;
    private int mBottomActionBarItemColor;
    private EBookType mReaderType;

    // Compared against the exact string "INSTRUCTOR" when the review icon is built. It must be
    // non-null by then whenever data submit and UGC sharing are both enabled.
    private String accountType;
    // Consulted only for instructors on the voyger build.
    private boolean isClassAccociated;

    // Recreated by addMenuItemsToTheActionbarForChromebookESE on every call. Only tablet landscape
    // on ChromeOS places them in the bar: page mode on touch and non-touch devices, zoom views on
    // non-touch only.
    KitabooActionItemView mPageModeIcon;
    KitabooActionItemView mPageZoomIcon;
    KitabooActionItemView mZoomPercentageText;
    KitabooActionItemView mPageZoomOutIcon;

    // Fills the bottom action bar, choosing items and margins by device type, orientation and ChromeOS features.
    private void addMenuItemsToTheActionbarForChromebookESE(KitabooActionItemView TB_ActionBookHome_menuItemView,
                                                            KitabooActionItemView TB_ActionBookTOC_menuItemView,
                                                            KitabooActionItemView TB_ActionMyData_menuItemView,
                                                            KitabooActionItemView TB_ActionSearch_menuItemView,
                                                            KitabooActionItemView TB_ActionPen_menuItemView,
                                                            KitabooActionItemView TB_StickyNote_Icon_menuItemView,
                                                            KitabooActionItemView TB_ActionThumbnail_menuItemView,
                                                            KitabooActionItemView TB_StudentReviewIconView) {
        // All four views are created anew on every call, replacing any held in these fields
        // before. They are built even on phones, where none of them is placed in the bar, so the
        // fields are never null once this method has run.
        mPageModeIcon = new KitabooActionItemView(this);
        mPageZoomIcon = new KitabooActionItemView(this);
        mZoomPercentageText = new KitabooActionItemView(this);
        mPageZoomOutIcon = new KitabooActionItemView(this);

        // One icon size, read once from resources, is used for every item whatever the device or
        // orientation.
        int actionIconSizeDims = getResources().getInteger(R.integer.action_icon_size);

        // Phones get bottom bar items only in portrait. In mobile landscape this method adds
        // nothing and only creates the four views above.
        if (isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Bottom action bar for mobile portrait
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    // The home item appears only on the sparkCapital build and only in phone
                    // portrait, with a margin of 0.
                    setBottomActionbar(TB_ActionBookHome_menuItemView, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, 0, actionIconSizeDims);
                }

                // On phones, items other than home are added only for FIXEDKITABOO books, so other
                // reader types get at most the home item. Tablets do not check the reader type.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // The sparkCapital build drops the TOC item on phones.
                        setBottomActionbar(TB_ActionBookTOC_menuItemView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin), actionIconSizeDims);
                    }

                    setBottomActionbar(TB_ActionMyData_menuItemView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_ActionSearch_menuItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_ActionPen_menuItemView, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_StickyNote_Icon_menuItemView, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                    // The thumbnail item takes a fixed margin of 10 instead of a margin resource.
                    setBottomActionbar(TB_ActionThumbnail_menuItemView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, 10, actionIconSizeDims);

                    // The review icon needs both the show_data_submit resource flag and the user's
                    // UGC share setting. Because of the &&, user settings are read only when the
                    // resource flag is true. The same rule repeats in every branch below.
                    if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())) {
                        // accountType must be non-null here, or equals throws a
                        // NullPointerException. The match is exact and case-sensitive, so any
                        // other value, including "instructor" in lower case, gets the student
                        // icon.
                        if (accountType.equals("INSTRUCTOR")) {
                            // On the voyger build an instructor sees the review icon only when
                            // isClassAccociated is true. Other builds show it to every instructor,
                            // and students get their icon regardless of class association.
                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                if (isClassAccociated) {
                                    setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                                }
                            } else {
                                setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                            }
                        } else {
                            setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                        }
                    }
                }
            }
        } else {
            // Bottom action bar for tablet portrait
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {


                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int bookHeight = displaymetrics.heightPixels;
                int bookWidth = displaymetrics.widthPixels;


                // Tablet portrait adds the TOC for every build and reader type and never adds a
                // home item. Only the TOC margin differs from the other items.
                setBottomActionbar(TB_ActionBookTOC_menuItemView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), actionIconSizeDims);

                setBottomActionbar(TB_ActionMyData_menuItemView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                setBottomActionbar(TB_ActionSearch_menuItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                setBottomActionbar(TB_ActionPen_menuItemView, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                setBottomActionbar(TB_StickyNote_Icon_menuItemView, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                setBottomActionbar(TB_ActionThumbnail_menuItemView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);

                if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())) {
                    if (accountType.equals("INSTRUCTOR")) {

                        if (getResources().getBoolean(R.bool.is_voyger_client)) {
                            if (isClassAccociated) {
                                setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                            }
                        } else {
                            setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                        }
                    } else {
                        setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                    }
                }


            } else {
                // Bottom action bar for tablet landscape
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int bookHeight = displaymetrics.heightPixels;
                int bookWidth = displaymetrics.widthPixels;

                // A device reporting the "org.chromium.arc.device_management" feature is treated
                // as ChromeOS. The touchscreen feature then splits touch from non-touch devices,
                // and each uses its own TOC margin resource.
                if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                    if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {

                        setBottomActionbar(TB_ActionBookTOC_menuItemView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_chromebook), actionIconSizeDims);

                        setBottomActionbar(TB_ActionMyData_menuItemView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_ActionSearch_menuItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_ActionPen_menuItemView, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_StickyNote_Icon_menuItemView, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_ActionThumbnail_menuItemView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);

                        if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())) {
                            if (accountType.equals("INSTRUCTOR")) {

                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    if (isClassAccociated) {
                                        setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                                    }
                                } else {
                                    setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                                }
                            } else {
                                setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                            }
                        }
                        // Touch ChromeOS landscape adds the page-mode item but no zoom controls.
                        setBottomActionbar(mPageModeIcon, R.id.action_page_mode, "R", CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                    } else {

                        setBottomActionbar(TB_ActionBookTOC_menuItemView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin_chrombook), actionIconSizeDims);

                        setBottomActionbar(TB_ActionMyData_menuItemView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_ActionSearch_menuItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_ActionPen_menuItemView, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_StickyNote_Icon_menuItemView, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(TB_ActionThumbnail_menuItemView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);

                        if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())) {
                            if (accountType.equals("INSTRUCTOR")) {

                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    if (isClassAccociated) {
                                        setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                                    }
                                } else {
                                    setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                                }
                            } else {
                                setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                            }
                        }
                        // Non-touch ChromeOS landscape adds page mode, zoom in, the zoom
                        // percentage and zoom out, all after the review icon.
                        setBottomActionbar(mPageModeIcon, R.id.action_page_mode, "R", CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        // The percentage item starts with the literal label "100" rather than a
                        // constant from CustomPlayerUIConstants.
                        setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R", "100", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                        setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                    }
                } else {

                    // Landscape on tablets without ChromeOS adds no page-mode or zoom items. The
                    // visibility pass below also hides those views.
                    setBottomActionbar(TB_ActionBookTOC_menuItemView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), actionIconSizeDims);

                    setBottomActionbar(TB_ActionMyData_menuItemView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_ActionSearch_menuItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_ActionPen_menuItemView, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_StickyNote_Icon_menuItemView, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);
                    setBottomActionbar(TB_ActionThumbnail_menuItemView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), actionIconSizeDims);

                    if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())) {
                        if (accountType.equals("INSTRUCTOR")) {

                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                if (isClassAccociated) {
                                    setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                                }
                            } else {
                                setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                            }
                        } else {
                            setBottomActionbar(TB_StudentReviewIconView, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), actionIconSizeDims);
                        }
                    }
                }
            }
            // This pass runs for both tablet orientations, after the items are placed. In portrait
            // it acts on the page-mode and zoom views even though they were not added to the bar
            // there. Phones skip it entirely.
            if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
                    // On touch ChromeOS only zoom in and zoom out are hidden. The page-mode view
                    // and the zoom percentage text keep the visibility they were created with.
                    mPageZoomIcon.setVisibility(View.GONE);
                    mPageZoomOutIcon.setVisibility(View.GONE);

                } else {
                    // Non-touch ChromeOS is the only case that shows the zoom controls, matching
                    // the landscape branch that adds them to the bar.
                    mPageZoomIcon.setVisibility(View.VISIBLE);
                    mZoomPercentageText.setVisibility(View.VISIBLE);
                    mPageZoomOutIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Other tablets hide page mode and both zoom views. The zoom percentage text is
                // not touched here either.
                mPageZoomIcon.setVisibility(View.GONE);
                mPageZoomOutIcon.setVisibility(View.GONE);
                mPageModeIcon.setVisibility(View.GONE);
            }
        }
    }

}

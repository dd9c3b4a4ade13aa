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
import com.rentalio.commons.datamodel.IBook;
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
 * Reader screen that acts as the listener for player, table of contents, search, annotation,
 * dialog, audio and service callbacks, and builds its own bottom action bar.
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

    private Context mContext;
    private EBookType mReaderType;
    private IBook bookVo;
    // Placed in the bottom bar only for REFLOWEPUB books. It must be set before the bar is built
    // for that type.
    KitabooActionItemView mEpubSettingPanel;
    // Colour given to every bottom bar item. No per-item colour is used.
    private int mBottomActionBarItemColor;
    // Selects the phone layout when true and the tablet layout when false.
    boolean isMobile;
    // Shows the protractor only when non-null and equal to "yes" ignoring case.
    private String protractorenable;
    // Compared exactly with "INSTRUCTOR" to choose the teacher or student review icon. It must be
    // non-null once the review checks are reached.
    private String accountType;
    // Gates the instructor review item on voyger clients in phone portrait and on tablets. Phone
    // landscape reads the book instead.
    private boolean isClassAccociated;

    // Fills the bottom action bar for the current device class, orientation, reader type and
    // client resource flags. Views are matched to items by argument position, not by parameter
    // name: penTool gets the table of contents id on phones, customSearch gets my data, customTOR
    // search, customStickyNote the pen, customMyData the sticky note, customTOB the thumbnail and
    // customTOC the review item. customMyReview gets home, and on tablets it also gets the table
    // of contents.
    private void addMenuItemsToTheActionbarForADA(KitabooActionItemView customMyReview, KitabooActionItemView penTool,
                                                  KitabooActionItemView customSearch, KitabooActionItemView customTOR,
                                                  KitabooActionItemView customStickyNote, KitabooActionItemView customMyData,
                                                  KitabooActionItemView customTOB, KitabooActionItemView customTOC) {
        // A new view is built on every call. It is placed only when the protractor flag matches
        // "yes"; otherwise it goes unused.
        final KitabooActionItemView editFavorite = new KitabooActionItemView(this);
        // Phones branch on orientation first and reader type second. Tablets, in the else branch,
        // branch on reader type first.
        if (isMobile) {
            // Orientation is read from the configuration at call time. The layout chosen is valid
            // only for the orientation current when this method runs.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In phone portrait the home item is added for sparkCapital whatever the reader
                // type, with a margin of 0. Phone landscape adds home only inside each reader type
                // branch.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(customMyReview, R.id.action_home, "A",
                            CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                            3, 0,getResources().getInteger(R.integer.action_icon_size));
                }
                // Each phone portrait branch adds the table of contents only for clients other
                // than sparkCapital. The other items in that branch do not depend on the client
                // flag.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(penTool, R.id.action_toc, "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    setBottomActionbar(customSearch, R.id.action_my_data, "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customStickyNote, R.id.action_pen, "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customMyData, R.id.action_sticky_note, "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    // The thumbnail item exists only for FIXEDKITABOO. In phone portrait its
                    // margin is the literal 10 instead of a resource.
                    setBottomActionbar(customTOB, R.id.action_thumbnail, "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor,
                            3, 10, getResources().getInteger(R.integer.action_icon_size));
                    // The review item needs both the show_data_submit resource and UGC sharing
                    // enabled in the user settings. mContext must already be set for the
                    // UserController lookup.
                    if (getResources().getBoolean(R.bool.show_data_submit)) {
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            // accountType must not be null here, because equals is called on it.
                            // The comparison is exact, so any other value, including a lower-case
                            // "instructor", gets the student icon.
                            if (accountType.equals("INSTRUCTOR")) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // On voyger clients an instructor sees the review item only
                                    // when the class flag is true. Other clients show it to
                                    // instructors unconditionally.
                                    if (isClassAccociated) {
                                        setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                                PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor,
                                                3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                                getResources().getInteger(R.integer.action_icon_size));
                                    }
                                } else {
                                    setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor,
                                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                            getResources().getInteger(R.integer.action_icon_size));
                                }
                            } else {
                                setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                        PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor,
                                        3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                        getResources().getInteger(R.integer.action_icon_size));
                            }
                        }
                    }
                    // The null check runs first, so an unset protractorenable just hides the
                    // protractor. The match ignores case, so "YES" also enables it.
                    if ((protractorenable != null) && (protractorenable
                            .equalsIgnoreCase("yes"))) {
                        setBottomActionbar(editFavorite, R.id.text_protractor, "p",
                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                                mBottomActionBarItemColor, 3,
                                0, getResources().getInteger(R.integer.action_icon_size));
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(penTool, R.id.action_toc, "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_epub_toc_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    setBottomActionbar(customSearch, R.id.action_my_data, "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3,
                            getResources().getInteger(R.integer.mobile_bottombar_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3,
                            getResources().getInteger(R.integer.mobile_bottombar_epub_search_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    // Font settings appear only for REFLOWEPUB. In phone portrait the two numeric
                    // arguments are the literal 5, not the 3 and resource margin used elsewhere.
                    setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
                            "C",
                            CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor,
                            5, 5, getResources().getInteger(R.integer.action_icon_size));
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(penTool, R.id.action_toc, "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    setBottomActionbar(customSearch, R.id.action_my_data, "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customStickyNote, R.id.action_pen, "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customMyData, R.id.action_sticky_note, "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            } else {
                // In phone landscape, a reader type other than these three gets no items at all,
                // not even home. Portrait still adds home for sparkCapital.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(customMyReview, R.id.action_home, "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_left_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // In phone landscape the item text is the literal "b" rather than
                        // ACTION_TOC_TEXT, which portrait uses.
                        setBottomActionbar(penTool, R.id.action_toc, "B",
                                "b", mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_pdf_land_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    setBottomActionbar(customSearch, R.id.action_my_data,
                            "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, 0,
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                            3, 0, getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customStickyNote, R.id.action_pen, "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor,
                            3, 0, getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customMyData, R.id.action_sticky_note, "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor,
                            3, 0, getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOB, R.id.action_thumbnail, "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor,
                            3, 0, getResources().getInteger(R.integer.action_icon_size));
                    if (getResources().getBoolean(R.bool.show_data_submit)) {
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR")) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // Phone landscape reads class association from bookVo, while
                                    // the portrait and tablet branches read the isClassAccociated
                                    // field. bookVo must be non-null on this path, and the two
                                    // sources are not forced to agree.
                                    if (bookVo.IsClassAssociated()) {
                                        setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                                PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor,
                                                3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                                getResources().getInteger(R.integer.action_icon_size));
                                    }
                                } else {
                                    setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor,
                                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                            getResources().getInteger(R.integer.action_icon_size));
                                }
                            } else {
                                setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                        PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor,
                                        3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                        getResources().getInteger(R.integer.action_icon_size));
                            }
                        }
                    }
                    if ((protractorenable != null) && (protractorenable
                            .equalsIgnoreCase("yes"))) {
                        // The protractor margin is 30 in phone landscape, 0 in phone portrait and
                        // a resource value on tablets.
                        setBottomActionbar(editFavorite, R.id.text_protractor, "p",
                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                                mBottomActionBarItemColor, 3,
                                30, getResources().getInteger(R.integer.action_icon_size));
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(customMyReview, R.id.action_home, "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_left_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    // In phone landscape for reflowable books, every item except home sits inside
                    // this check. A sparkCapital client therefore gets only the home item here. In
                    // portrait, my data, search and font settings are added for every client.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(penTool, R.id.action_toc, "B",
                                "b", mBottomActionBarItemColor, 3,
                                getResources().getInteger(R.integer.mobile_bottombar_epub_land_toc_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                        setBottomActionbar(customSearch, R.id.action_my_data, "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3,
                                getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                        setBottomActionbar(customTOR, R.id.action_search, "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                        setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
                                "C",
                                CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(customMyReview, R.id.action_home, "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_left_margin_fixed_epub),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(penTool, R.id.action_toc, "B",
                                "b", mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                    setBottomActionbar(customSearch, R.id.action_my_data, "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customStickyNote, R.id.action_pen, "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3,
                            getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customMyData, R.id.action_sticky_note, "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3,
                            getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            }
        } else {
            /*Bottom menu actions for Tablets start*/
            if (mReaderType == EBookType.FIXEDKITABOO) {
                // The tablet pass works in two steps. This first step adds only the home item, and
                // only for sparkCapital. The checks further down add the remaining items by reader
                // type.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(customMyReview, R.id.action_home, "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                } else if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(customMyReview, R.id.action_home, "A",
                            CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(customMyReview, R.id.action_home, "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                } else if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(customMyReview, R.id.action_home, "A",
                            CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin_fixed),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            } else {
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(customMyReview, R.id.action_home, "A",
                            CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            }
            // Every FIXEDKITABOO tablet item below is added for all clients except the table of
            // contents, which is skipped for sparkCapital.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // customMyReview is reused for the table of contents here, but only when
                        // the client is not sparkCapital. The home placements above use the same
                        // view only for sparkCapital, so one view never receives both items.
                        setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    } else {
                        setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin),
                                getResources().getInteger(R.integer.action_icon_size));
                    }
                }
                setBottomActionbar(customSearch, R.id.action_my_data, "C",
                        CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor,
                        3, getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                        getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(customTOR, R.id.action_search, "D",
                        CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                        3, getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                        getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(customStickyNote, R.id.action_pen, "E",
                        CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor,
                        3, getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                        getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(customMyData, R.id.action_sticky_note, "B",
                        CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor,
                        3, getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                        getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(customTOB, R.id.action_thumbnail, "9",
                        CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor,
                        3, getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                        getResources().getInteger(R.integer.action_icon_size));
                if (getResources().getBoolean(R.bool.show_data_submit)) {
                    if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                if (isClassAccociated) {
                                    setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor,
                                            3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                            getResources().getInteger(R.integer.action_icon_size));
                                }
                            } else {
                                setBottomActionbar(customTOC, R.id.topbar_review,
                                        "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                        getResources().getInteger(R.integer.action_icon_size));
                            }
                        } else {
                            setBottomActionbar(customTOC, R.id.topbar_review, "G",
                                    PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor,
                                    3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
                                    getResources().getInteger(R.integer.action_icon_size));
                        }
                    }
                }
                if ((protractorenable != null) &&
                        (protractorenable.equalsIgnoreCase("yes"))) {

                    setBottomActionbar(editFavorite, R.id.text_protractor, "p",
                            PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                            mBottomActionBarItemColor, 3,
                            getResources().getInteger(R.integer.action_bar_bottom_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int mheight = metrics.heightPixels;
                // On tablets, reflowable margins come from the current window width, not from a
                // resource. The table of contents item gets a fifth of the width and the other
                // items a tenth. A 1600 pixel window gives 320 and 160, and a 1000 pixel window
                // gives 200 and 100. Integer division truncates, so 1205 gives 241 and 120.
                int mwidth = metrics.widthPixels;
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // Both orientations pass the same width-based margin. Rotation changes the
                        // result only because mwidth changes.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                    3, mwidth / 5, getResources().getInteger(R.integer.action_icon_size));
                        } else {
                            setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                    3, mwidth / 5, getResources().getInteger(R.integer.action_icon_size));
                        }
                    }
                    // My data, search and font settings are outside the sparkCapital check. They
                    // appear for every reflowable tablet client, while the table of contents does
                    // not.
                    setBottomActionbar(customSearch, R.id.action_my_data, "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor,
                            3, (mwidth / 10), getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                            3, (mwidth / 10), getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
                            "C", CustomPlayerUIConstants.ACTION_FONT_SETTING,
                            mBottomActionBarItemColor, 3, (mwidth / 10),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
                // SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout. Without it, the
                // long-screen and layout-direction bits would make the comparison with
                // SCREENLAYOUT_SIZE_XLARGE fail.
                int screenSize = (getApplicationContext().getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK);
                int densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;

                // A sparkCapital tablet reading a FIXEDEPUB book gets nothing from this block.
                // Only the home item added in the first step remains.
                if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Both tests are exact equality. Only an extra-large screen layout at
                        // exactly DENSITY_XHIGH (320 dpi) takes the _320 margins. Every other
                        // density, including one between the standard buckets, gets the default
                        // FixedEpub margin.
                        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE && densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                            setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                    3, getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin_320),
                                    getResources().getInteger(R.integer.action_icon_size));
                        } else {
                            setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                    3, getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin),
                                    getResources().getInteger(R.integer.action_icon_size));
                        }
                    } else {
                        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE && densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                            setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                    3, getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin_320),
                                    getResources().getInteger(R.integer.action_icon_size));
                        } else {
                            setBottomActionbar(customMyReview, R.id.action_toc, "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor,
                                    3, getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin),
                                    getResources().getInteger(R.integer.action_icon_size));
                        }
                    }
                    setBottomActionbar(customSearch, R.id.action_my_data, "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customTOR, R.id.action_search, "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customStickyNote, R.id.action_pen, "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                    setBottomActionbar(customMyData, R.id.action_sticky_note, "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor,
                            3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin),
                            getResources().getInteger(R.integer.action_icon_size));
                }
            }
        }
    }

}

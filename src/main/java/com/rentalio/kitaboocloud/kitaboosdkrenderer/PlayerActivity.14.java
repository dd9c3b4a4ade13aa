package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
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

/**
 * This is the reader screen. It implements the listener interfaces of the renderer, action bars,
 * dialogs, table of contents, annotations, review and read-aloud components, so all of them call
 * back into this activity.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    private Context mContext;
    private String accountType;
    private CustomKitabooActionbar bottomActionbar;
    /**
     * Picks the bookmark entry's horizontal offset: plus 10 when true, minus half the top bar
     * height when false.
     */
    boolean isMobile;
    private JWTokenResponseVO jwTokenDetails;
    /**
     * Decides which list the search, pen and font entries go to and which counts the help screen
     * waits for.
     */
    private EBookType mReaderType;
    private CustomKitabooTopActionbar topActionbar;
    /**
     * Help entries are split between this list and _collOfHelp_2, and which list an item lands in
     * depends on the client flag, account type and reader type. This reference never changes; only
     * its contents do.
     */
    private final ArrayList<HelpVo> _collOfHelp_1;

    /**
     * This field is not final because helpScreenViews sets it to null for generic Infobase
     * accounts.
     */
    private ArrayList<HelpVo> _collOfHelp_2;
    /**
     * Set from the display height on every helpScreenViews call.
     */
    private int bottomActionbarYCords;
    /**
     * This is subtracted from almost every help entry's Y. If it is still 0 when helpScreenViews
     * runs, screen coordinates pass through unchanged.
     */
    private int notificationBarHeight;

    /**
     * Recomputed from the display width on every helpScreenViews call.
     */
    private int deviceCapacity;

    // Collects the on-screen positions of the action bar items for the help overlay and shows the reader's help screen
    private void helpScreenViews(){
        // getLocationOnScreen and getWidth report zeros until the views are laid out, so this has
        // to run after both action bars are on screen. topActionbar and bottomActionbar must be
        // non-null, as must jwTokenDetails for Infobase clients and accountType whenever review
        // entries apply.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division drops the remainder, so a 1080 pixel wide display gives 15.
        deviceCapacity = metrics.widthPixels/70;
        // This uses the whole display's height in pixels from the system resources, not the
        // measured bar, minus a fixed 160. A 1920 pixel high display gives 1760. The last branch
        // places every bottom bar entry at this Y instead of its measured one.
        bottomActionbarYCords = (Resources.getSystem().getDisplayMetrics().heightPixels - 160);
        // Both lists are emptied before refilling so that a repeated call does not append
        // duplicates and break the exact size checks at the end.
        if (_collOfHelp_1 != null) {
            _collOfHelp_1.clear();
        }
        if (_collOfHelp_2 != null) {
            _collOfHelp_2.clear();
        }
        // The Infobase flag wins over the worldbook flag when both are set. With neither set, the
        // last branch runs.
        if(getResources().getBoolean(R.bool.is_Infobase_Client)){
            // The user type is compared ignoring case and must not be null here. This branch only
            // ever adds to the first list.
            if(jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")){
                View homeItem = null;
                homeItem = topActionbar.getItem(R.id.action_home);
                if (homeItem != null) {
                    int[] location = new int[2];
                    homeItem.getLocationOnScreen(location);
                    // Each Y is the item's on-screen top minus notificationBarHeight, so 180 minus
                    // 60 gives 120. Top bar entries pass false and bottom bar entries pass true in
                    // the first of the two trailing flags.
                    _collOfHelp_1.add(new HelpVo(R.string.home, homeItem.getPivotX(), homeItem.getPivotY(), location[0], location[1] - notificationBarHeight, homeItem.getMinimumWidth(), homeItem.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false,false));
                }
                View userImage = null;
                userImage = topActionbar.getItem(R.id.action_profile_image);
                if (userImage != null) {
                    int[] location = new int[2];
                    userImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.profile, userImage.getPivotX(), userImage.getPivotY(), location[0], location[1] - notificationBarHeight, userImage.getMinimumWidth(), userImage.getMinimumHeight(), "", 22.0f, false,false));
                }
                View TOCImage = null;
                TOCImage = bottomActionbar.getItem(R.id.action_toc);
                if (TOCImage != null) {

                    int[] location = new int[2];
                    TOCImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.toc, TOCImage.getPivotX(), TOCImage.getPivotY(), location[0], location[1] - notificationBarHeight, TOCImage.getMinimumWidth(), TOCImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true,false));
                }
                View SearchImage = null;
                SearchImage = bottomActionbar.getItem(R.id.action_search);
                if (SearchImage != null) {

                    int[] location = new int[2];
                    SearchImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], location[1] - notificationBarHeight, SearchImage.getMinimumWidth(), SearchImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                }
                View fontSettingsImage = null;
                fontSettingsImage = bottomActionbar.getItem(R.id.action_font_settings);
                if (fontSettingsImage != null) {

                    int[] location = new int[2];
                    fontSettingsImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.font_setting, fontSettingsImage.getPivotX(), fontSettingsImage.getPivotY(), location[0], location[1] - notificationBarHeight, fontSettingsImage.getMinimumWidth(), fontSettingsImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true,false));
                }
            }
            else{
                View homeItem = null;
                homeItem = topActionbar.getItem(R.id.action_home);
                if (homeItem != null) {
                    int[] location = new int[2];
                    homeItem.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.home, homeItem.getPivotX(), homeItem.getPivotY(), location[0], location[1] - notificationBarHeight, homeItem.getMinimumWidth(), homeItem.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false, false));
                }
                View userImage = null;
                userImage = topActionbar.getItem(R.id.action_profile_image);
                if (userImage != null) {
                    int[] location = new int[2];
                    userImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.profile, userImage.getPivotX(), userImage.getPivotY(), location[0], location[1] - notificationBarHeight, userImage.getMinimumWidth(), userImage.getMinimumHeight(), "", 22.0f, false,false));
                }
                View TOCImage = null;
                TOCImage = bottomActionbar.getItem(R.id.action_toc);
                if (TOCImage != null) {

                    int[] location = new int[2];
                    TOCImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.toc, TOCImage.getPivotX(), TOCImage.getPivotY(), location[0], location[1] - notificationBarHeight, TOCImage.getMinimumWidth(), TOCImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true,false));
                }
                View dashboardImage = null;
                dashboardImage = bottomActionbar.getItem(R.id.action_my_data);
                if (dashboardImage != null) {
                    int[] location = new int[2];
                    dashboardImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.my_data, dashboardImage.getPivotX(), dashboardImage.getPivotY(), location[0], location[1] - notificationBarHeight, dashboardImage.getMinimumWidth(), dashboardImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0f, true,false));
                }
                View fontSettingsImage = null;
                fontSettingsImage = bottomActionbar.getItem(R.id.action_font_settings);
                if (fontSettingsImage != null) {
                    int[] location = new int[2];
                    fontSettingsImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.font_setting, fontSettingsImage.getPivotX(), fontSettingsImage.getPivotY(), location[0], location[1] - notificationBarHeight, fontSettingsImage.getMinimumWidth(), fontSettingsImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true,false));
                }
                // Here font settings always go to the second list. Search joins the second list
                // only for REFLOWEPUB and stays in the first list for other reader types.
                if (mReaderType == EBookType.REFLOWEPUB) {
                    View SearchImage = null;
                    SearchImage = bottomActionbar.getItem(R.id.action_search);
                    if (SearchImage != null) {
                        int[] location = new int[2];
                        SearchImage.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], location[1] - notificationBarHeight, SearchImage.getMinimumWidth(), SearchImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                    }
                }
                else{
                    View SearchImage = null;
                    SearchImage = bottomActionbar.getItem(R.id.action_search);
                    if (SearchImage != null) {
                        int[] location = new int[2];
                        SearchImage.getLocationOnScreen(location);
                        _collOfHelp_1.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], location[1] - notificationBarHeight, SearchImage.getMinimumWidth(), SearchImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                    }
                }
                View PenImage = null;
                PenImage = bottomActionbar.getItem(R.id.action_pen);
                if (PenImage != null) {
                    int[] location = new int[2];
                    PenImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.pen, PenImage.getPivotX(), PenImage.getPivotY(), location[0], location[1] - notificationBarHeight, PenImage.getMinimumWidth(), PenImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true,false));
                }
                // The bookmark entry is anchored to the profile image view, not a bookmark item,
                // and fills the arguments differently from the others. The screen X goes where the
                // pivot X goes, the pivot Y is 0, and its X comes from getX, which is relative to
                // the parent rather than the screen. On phones X is getX plus 10 and Y is the top
                // bar height minus notificationBarHeight.
                if(isMobile) {
                    View addBookmarkImage = null;
                    addBookmarkImage = topActionbar.getItem(R.id.action_profile_image);
                    if (addBookmarkImage != null) {
                        int[] location = new int[2];
                        addBookmarkImage.getLocationOnScreen(location);
                        if (_collOfHelp_2 != null)
                            _collOfHelp_2.add(new HelpVo(R.string.bookMark, (location[0]), 0, (int) (addBookmarkImage.getX() + 10), (topActionbar.getHeight() - notificationBarHeight), addBookmarkImage.getMinimumWidth(), addBookmarkImage.getMinimumHeight(), "", 22.0f, false,false));
                    }
                }
                else {
                    // On tablets X moves left by half the top bar height instead of right by 10. A
                    // getX of 500 with a 56 pixel bar gives 472. Y comes from the bar's pivot Y
                    // minus notificationBarHeight.
                    View addBookmarkImage = topActionbar.getItem(R.id.action_profile_image);
                    if (addBookmarkImage != null) {
                        int[] location = new int[2];
                        addBookmarkImage.getLocationOnScreen(location);
                        if (_collOfHelp_2 != null)
                            _collOfHelp_2.add(new HelpVo(R.string.bookMark, (location[0]), 0, (int) (addBookmarkImage.getX() - (topActionbar.getHeight() / 2)), (int) topActionbar.getPivotY() - notificationBarHeight, addBookmarkImage.getMinimumWidth(), addBookmarkImage.getMinimumHeight(), "", 22.0f, false,false));
                    }
                }
                // Review entries are added only when the show_data_submit resource flag and the
                // user's UGC share setting are both on.
                if(getResources().getBoolean(R.bool.show_data_submit)&&UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    // accountType is matched case-sensitively, so any value other than exactly
                    // "INSTRUCTOR" gets the student entry. Both entries use the same topbar_review
                    // view and the settings label and differ only in their text constant.
                    if(accountType.equals("INSTRUCTOR")) {
                        View TeacherReviewImage = null;
                        TeacherReviewImage = bottomActionbar.getItem(R.id.topbar_review);
                        if (TeacherReviewImage != null) {
                            int[] location = new int[2];
                            TeacherReviewImage.getLocationOnScreen(location);
                            _collOfHelp_2.add(new HelpVo(R.string.settings, TeacherReviewImage.getPivotX(), TeacherReviewImage.getPivotY(), location[0], location[1] - notificationBarHeight, TeacherReviewImage.getMinimumWidth(), TeacherReviewImage.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, 22.0f, true,false));
                        }
                    }
                    else {
                        View StudentReviewImage = null;
                        StudentReviewImage = bottomActionbar.getItem(R.id.topbar_review);
                        if (StudentReviewImage != null) {
                            int[] location = new int[2];
                            StudentReviewImage.getLocationOnScreen(location);
                            _collOfHelp_2.add(new HelpVo(R.string.settings, StudentReviewImage.getPivotX(), StudentReviewImage.getPivotY(), location[0], location[1] - notificationBarHeight, StudentReviewImage.getMinimumWidth(), StudentReviewImage.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, 22.0f, true, false));
                        }
                    }
                }
                View EpubSettingsImage = null;
                EpubSettingsImage = bottomActionbar.getItem(R.id.action_thumbnail);
                if (EpubSettingsImage != null) {
                    int[] location = new int[2];
                    EpubSettingsImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.thumbnail, EpubSettingsImage.getPivotX(), EpubSettingsImage.getPivotY(), location[0], location[1] - notificationBarHeight, EpubSettingsImage.getMinimumWidth(), EpubSettingsImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0f, true,false));
                }
                View AddNoteImage = null;
                AddNoteImage = bottomActionbar.getItem(R.id.action_sticky_note);
                if (AddNoteImage != null) {
                    int[] location = new int[2];
                    AddNoteImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.addnote, AddNoteImage.getPivotX(), AddNoteImage.getPivotY(), location[0], location[1] - notificationBarHeight, AddNoteImage.getMinimumWidth(), AddNoteImage.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0f, true,false));
                }
            }
        }
        else if(getResources().getBoolean(R.bool.is_it_worldbook)){
            View homeItem = null;
            homeItem = topActionbar.getItem(R.id.action_home);
            if (homeItem != null) {
                int[] location = new int[2];
                homeItem.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.home, homeItem.getPivotX(), homeItem.getPivotY(), location[0], location[1] - notificationBarHeight, homeItem.getMinimumWidth(), homeItem.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false,false));
            }
            View userImage = null;
            userImage = topActionbar.getItem(R.id.action_profile_image);
            if(userImage != null) {
                int[] location = new int[2];
                userImage.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.profile, userImage.getPivotX(), userImage.getPivotY(), location[0], location[1] - notificationBarHeight, userImage.getMinimumWidth(), userImage.getMinimumHeight(), "", 22.0f, false,false));
            }
            View TOCImage = null;
            TOCImage = bottomActionbar.getItem(R.id.action_toc);
            if(TOCImage != null) {

                int[] location = new int[2];
                TOCImage.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.toc, TOCImage.getPivotX(), TOCImage.getPivotY(), location[0], location[1] - notificationBarHeight, TOCImage.getMinimumWidth(), TOCImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true,false));
            }
            View dashboardImage = null;
            dashboardImage = bottomActionbar.getItem(R.id.action_my_data);
            if(dashboardImage != null) {
                int[] location = new int[2];
                dashboardImage.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.my_data, dashboardImage.getPivotX(), dashboardImage.getPivotY(), location[0], location[1] - notificationBarHeight, dashboardImage.getMinimumWidth(), dashboardImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0f, true,false));
            }
            // In this branch font settings are added only for REFLOWEPUB, together with search,
            // both in the second list.
            if(mReaderType== EBookType.REFLOWEPUB){
                View fontSettingsImage = null;
                fontSettingsImage = bottomActionbar.getItem(R.id.action_font_settings);
                if(fontSettingsImage != null) {
                    int[] location = new int[2];
                    fontSettingsImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.font_setting, fontSettingsImage.getPivotX(), fontSettingsImage.getPivotY(), location[0], location[1] - notificationBarHeight, fontSettingsImage.getMinimumWidth(), fontSettingsImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true,false));
                }
                View SearchImage = null;
                SearchImage = bottomActionbar.getItem(R.id.action_search);
                if(SearchImage != null) {
                    int[] location = new int[2];
                    SearchImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], location[1] - notificationBarHeight, SearchImage.getMinimumWidth(), SearchImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                }
            }
            else{
                View SearchImage = null;
                SearchImage = bottomActionbar.getItem(R.id.action_search);
                if(SearchImage != null) {
                    int[] location = new int[2];
                    SearchImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], location[1] - notificationBarHeight, SearchImage.getMinimumWidth(), SearchImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                }
            }
            View PenImage = null;
            PenImage = bottomActionbar.getItem(R.id.action_pen);
            if(PenImage != null) {
                int[] location = new int[2];
                PenImage.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.pen, PenImage.getPivotX(), PenImage.getPivotY(), location[0], location[1] - notificationBarHeight, PenImage.getMinimumWidth(), PenImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true,false));
            }
            if(isMobile) {
                View addBookmarkImage = null;
                addBookmarkImage = topActionbar.getItem(R.id.action_profile_image);
                if (addBookmarkImage != null) {
                    int[] location = new int[2];
                    addBookmarkImage.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null)
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, (location[0]), 0, (int) (addBookmarkImage.getX() + 10), (topActionbar.getHeight() - notificationBarHeight), addBookmarkImage.getMinimumWidth(), addBookmarkImage.getMinimumHeight(), "", 22.0f, false,false));
                }
            }
            else {
                View addBookmarkImage = topActionbar.getItem(R.id.action_profile_image);
                if (addBookmarkImage != null) {
                    int[] location = new int[2];
                    addBookmarkImage.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null)
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, (location[0]), 0, (int) (addBookmarkImage.getX() - (topActionbar.getHeight() / 2)), (int) topActionbar.getPivotY() - notificationBarHeight, addBookmarkImage.getMinimumWidth(), addBookmarkImage.getMinimumHeight(), "", 22.0f, false,false));
                }
            }

            View thumbnailsImage = null;
            thumbnailsImage = bottomActionbar.getItem(R.id.action_thumbnail);
            if(thumbnailsImage != null) {
                int[] location = new int[2];
                thumbnailsImage.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.thumbnail, thumbnailsImage.getPivotX(), thumbnailsImage.getPivotY(), location[0], location[1] - notificationBarHeight, thumbnailsImage.getMinimumWidth(), thumbnailsImage.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0f, true,false));
            }
            View AddNoteImage = null;
            AddNoteImage = bottomActionbar.getItem(R.id.action_sticky_note);
            if(AddNoteImage != null) {
                int[] location = new int[2];
                AddNoteImage.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.addnote, AddNoteImage.getPivotX(), AddNoteImage.getPivotY(), location[0], location[1] - notificationBarHeight, AddNoteImage.getMinimumWidth(), AddNoteImage.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0f, true,false));
            }
        }
        else {
            // The last branch sizes entries with the measured getWidth and getHeight instead of
            // the minimum sizes used above.
            View homeItem = null;
            homeItem = topActionbar.getItem(R.id.action_home);
            if(homeItem != null) {
                int[] location = new int[2];
                homeItem.getLocationOnScreen(location);
                // Top bar entries here ignore the measured Y and use 0 minus
                // notificationBarHeight, so a 60 pixel bar gives -60.
                _collOfHelp_1.add(new HelpVo(R.string.home, homeItem.getPivotX(), homeItem.getPivotY(), location[0], (0 - notificationBarHeight), homeItem.getMinimumWidth(), homeItem.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false,false));
            }
            View userImage = null;
            userImage = topActionbar.getItem(R.id.action_profile_image);
            if(userImage != null) {
                int[] location = new int[2];
                userImage.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.profile, userImage.getPivotX(), userImage.getPivotY(), location[0], (0 - notificationBarHeight), userImage.getMinimumWidth(), userImage.getMinimumHeight(), "", 22.0f, false,false));
            }
            View TOCImage = null;
            TOCImage = bottomActionbar.getItem(R.id.action_toc);
            if(TOCImage != null) {

                int[] location = new int[2];
                TOCImage.getLocationOnScreen(location);

                // This logs the item's horizontal center minus 11 and the Y passed below. The
                // entry itself uses the left edge.
                Log.d("toc","XY coords for "+R.string.toc+":"+ ((location[0] + (TOCImage.getWidth()/2))-(11))+":"+((bottomActionbarYCords - notificationBarHeight)));
                _collOfHelp_1.add(new HelpVo(R.string.toc, TOCImage.getPivotX(), TOCImage.getPivotY(), (location[0]), (bottomActionbarYCords - notificationBarHeight), TOCImage.getWidth(), TOCImage.getHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true,false));
            }
            View dashboardImage = null;
            dashboardImage = bottomActionbar.getItem(R.id.action_my_data);
            if(dashboardImage != null) {
                int[] location = new int[2];
                dashboardImage.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.my_data, dashboardImage.getPivotX(), dashboardImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), dashboardImage.getWidth(), dashboardImage.getHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0f, true,false));
            }
            View fontSettingsImage = null;
            fontSettingsImage = bottomActionbar.getItem(R.id.action_font_settings);
            if(fontSettingsImage != null) {
                int[] location = new int[2];
                fontSettingsImage.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.font_setting, fontSettingsImage.getPivotX(), fontSettingsImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), fontSettingsImage.getWidth(), fontSettingsImage.getHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true,false));
            }
            if(mReaderType== EBookType.REFLOWEPUB){
                View SearchImage = null;
                SearchImage = bottomActionbar.getItem(R.id.action_search);
                if(SearchImage != null) {
                    int[] location = new int[2];
                    SearchImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), SearchImage.getWidth(), SearchImage.getHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                }
            }
            else{
                View SearchImage = null;
                SearchImage = bottomActionbar.getItem(R.id.action_search);
                if(SearchImage != null) {
                    int[] location = new int[2];
                    SearchImage.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, SearchImage.getPivotX(), SearchImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), SearchImage.getWidth(), SearchImage.getHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true,false));
                }
            }
            View PenImage = null;
            PenImage = bottomActionbar.getItem(R.id.action_pen);
            if(PenImage != null) {
                int[] location = new int[2];
                PenImage.getLocationOnScreen(location);
                // The pen entry belongs to the second list for FIXEDEPUB and to the first list for
                // every other reader type.
                if(mReaderType == EBookType.FIXEDEPUB) {
                    _collOfHelp_2.add(new HelpVo(R.string.pen, PenImage.getPivotX(), PenImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), PenImage.getWidth(), PenImage.getHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true,false));
                }else{
                    _collOfHelp_1.add(new HelpVo(R.string.pen, PenImage.getPivotX(), PenImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), PenImage.getWidth(), PenImage.getHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true,false));
                }
            }
            if(isMobile) {
                View addBookmarkImage = null;
                addBookmarkImage = topActionbar.getItem(R.id.action_profile_image);
                if(addBookmarkImage != null) {
                    int[] location = new int[2];
                    addBookmarkImage.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null)
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, (location[0]), 0, (int) (addBookmarkImage.getX() + 10), (0 - notificationBarHeight), addBookmarkImage.getMinimumWidth(), addBookmarkImage.getMinimumHeight(), "", 22.0f, false,false));
                }
            }
            else {
                View addBookmarkImage = topActionbar.getItem(R.id.action_profile_image);
                if(addBookmarkImage != null) {
                    int[] location = new int[2];
                    addBookmarkImage.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null)
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, (location[0]), 0, (int) (addBookmarkImage.getX() - (topActionbar.getHeight()/2)), (0 - notificationBarHeight), addBookmarkImage.getMinimumWidth(), addBookmarkImage.getMinimumHeight(), "", 22.0f, false,false));
                }
            }
            if(getResources().getBoolean(R.bool.show_data_submit)&&UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                if(accountType.equals("INSTRUCTOR")) {
                    View TeacherReviewImage = null;
                    TeacherReviewImage = bottomActionbar.getItem(R.id.topbar_review);
                    if(TeacherReviewImage != null) {
                        int[] location = new int[2];
                        TeacherReviewImage.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.settings, TeacherReviewImage.getPivotX(), TeacherReviewImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), TeacherReviewImage.getWidth(), TeacherReviewImage.getHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, 22.0f, true,false));
                    }
                }
                else{
                    View StudentReviewImage = null;
                    StudentReviewImage = bottomActionbar.getItem(R.id.topbar_review);
                    if(StudentReviewImage != null) {
                        int[] location = new int[2];
                        StudentReviewImage.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.settings, StudentReviewImage.getPivotX(), StudentReviewImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), StudentReviewImage.getWidth(), StudentReviewImage.getHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, 22.0f, true,false));
                    }
                }
            }
            // The clear-all entry is added only for FIXEDKITABOO.
            if(mReaderType== EBookType.FIXEDKITABOO){
                View clearallImage = null;
                clearallImage = bottomActionbar.getItem(R.id.teacher_review_clear_all);
                if (clearallImage != null) {
                    int[] location = new int[2];
                    clearallImage.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.clearall, clearallImage.getPivotX(), clearallImage.getPivotY(), location[0], (bottomActionbarYCords - notificationBarHeight), clearallImage.getWidth(), clearallImage.getHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22.0f, true, false));
                }
            }
            View thumbnailsImage = null;
            // This is declared at the block's own level, so the note block below uses location1.
            // Java does not allow a nested local to shadow this name.
            int[] location = new int[2];
            thumbnailsImage =  bottomActionbar.getItem(R.id.action_thumbnail);
            if(thumbnailsImage != null) {
                thumbnailsImage.getLocationOnScreen(location);
                // The thumbnail and note entries use bottomActionbarYCords without subtracting
                // notificationBarHeight. With a 60 pixel bar they sit 60 pixels lower than the
                // other bottom entries, at 1760 against 1700.
                _collOfHelp_2.add(new HelpVo(R.string.thumbnail, thumbnailsImage.getPivotX(), thumbnailsImage.getPivotY(), location[0], (bottomActionbarYCords), thumbnailsImage.getWidth(), thumbnailsImage.getHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0f, true,false));
            }
            View AddNoteImage = null;
            AddNoteImage = bottomActionbar.getItem(R.id.action_sticky_note);
            if(AddNoteImage != null) {
                int[] location1 = new int[2];
                AddNoteImage.getLocationOnScreen(location1);
                _collOfHelp_2.add(new HelpVo(R.string.addnote, AddNoteImage.getPivotX(), AddNoteImage.getPivotY(), location1[0], (bottomActionbarYCords), AddNoteImage.getWidth(), AddNoteImage.getHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0f, true,false));
            }
        }
        // The help screen starts only when each list holds exactly the count given here for this
        // client and reader type. Adding, removing or moving an item between the two lists in the
        // branches above means changing these counts too. An item whose view getItem does not
        // return is skipped, and its list ends up one short.
        if(getResources().getBoolean(R.bool.is_Infobase_Client)) {
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                if (_collOfHelp_2 != null) {
                    // Generic Infobase accounts are checked on the first list alone. The second
                    // list is dropped and stays null until something else assigns it, which is why
                    // the clear at the top and the bookmark adds test it for null first.
                    _collOfHelp_2 = null;
                }
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
                        startHelpScreenActivity("Reader");
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                        startHelpScreenActivity("Reader");
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 5)
                        startHelpScreenActivity("Reader");
                }
            } else {
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
                            startHelpScreenActivity("Reader");
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2)
                            startHelpScreenActivity("Reader");
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
                            startHelpScreenActivity("Reader");
                }
            }
        }
        else if(getResources().getBoolean(R.bool.is_it_worldbook)){

            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
                        startHelpScreenActivity("Reader");
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2)
                        startHelpScreenActivity("Reader");
            } else if (mReaderType == EBookType.REFLOWEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
                        startHelpScreenActivity("Reader");
            }
        }else{
            // For FIXEDKITABOO in this branch the size() results are discarded, so the help screen
            // starts whatever the two lists hold. FIXEDEPUB needs only both lists to exist, and a
            // reader type outside these three never starts it.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                        if (_collOfHelp_2 != null)
                            _collOfHelp_2.size();
                } else {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
                        if (_collOfHelp_2 != null)
                            _collOfHelp_2.size();
                }
                startHelpScreenActivity("Reader");
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_2 != null)
                    startHelpScreenActivity("Reader");
            } else if (mReaderType == EBookType.REFLOWEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
                        startHelpScreenActivity("Reader");
            }
        }
        // This flag is written on every call, whether or not any branch above started the help
        // screen.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this,"reviewfirsttime",true);
    }
}

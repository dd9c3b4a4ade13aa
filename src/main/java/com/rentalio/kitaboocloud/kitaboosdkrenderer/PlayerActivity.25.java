package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Player activity. The methods below lay out the items of the bottom action bar
 * for the current device type, orientation and reader type.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener,
        IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner {
    boolean              isMobile;

    private int   mBottomActionBarItemColor;
    private EBookType mReaderType;
    KitabooActionItemView     mEpubSettingPanel;

    // Lays out TOC, my data, search and thumbnails on the bottom bar for the story library, each
    // sized from a fraction of the current display width. The divisor depends on isMobile and
    // orientation: phone 8 in portrait and 7 in landscape, tablet 7 and 6. All four items share
    // the same colour and icon size resource.
    private void addMenuItemsToTheActionbarforstorylt(KitabooActionItemView readAloudMenuButton, KitabooActionItemView menuToc, KitabooActionItemView menuMydata, KitabooActionItemView menuSearch, KitabooActionItemView menuThumbnsils) {
        if (isMobile) {
            DisplayMetrics displaymetrics = new DisplayMetrics();

            // The metrics are read on every call, so the widths follow the current rotation. In
            // landscape widthPixels is the longer side of the display.
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // Any orientation other than portrait, including undefined, takes the landscape layout
            // below.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // for story library
                // Portrait phone divides the width by 8, so each item gets an eighth of the
                // screen. On a 1080 px wide portrait phone that is 1080 / 8 = 135, and integer
                // division drops any remainder.
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 8, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuMydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, width / 8, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, width / 8, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuThumbnsils, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, width / 8, getResources().getInteger(R.integer.action_icon_size));
            } else { // for story library land
                DisplayMetrics displaymetrics1 = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
                int heightLand = displaymetrics1.heightPixels;
                int widthLand = displaymetrics1.widthPixels;
                // Landscape phone divides by 7, giving each item a larger share. A 2340 px wide
                // landscape screen gives 2340 / 7 = 334, with 334.28 truncated.
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, widthLand / 7, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuMydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, widthLand / 7, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, widthLand / 7, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuThumbnsils, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, widthLand / 7, getResources().getInteger(R.integer.action_icon_size));
            }
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // for tablet
                // Tablet portrait uses 7, one less than phone portrait. For example, 1600 / 7 =
                // 228.
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 7, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuMydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, width / 7, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, width / 7, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuThumbnsils, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, width / 7, getResources().getInteger(R.integer.action_icon_size));
            } else { // for tablet land
                DisplayMetrics displaymetrics1 = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
                int heightLand = displaymetrics1.heightPixels;
                int widthLand = displaymetrics1.widthPixels;
                // Tablet landscape uses the smallest divisor, 6. For example, 2560 / 6 = 426.
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, widthLand / 6, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuMydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, widthLand / 6, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, widthLand / 6, getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuThumbnsils, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, widthLand / 6, getResources().getInteger(R.integer.action_icon_size));
            }
        }
    }

    // Lays out TOC and search for a generic account, plus the font settings item when the book is
    // not FIXEDKITABOO. Spacing comes from integer resources chosen by orientation and reader
    // type, not from the display width.
    private void addMenuItemsToTheActionbarForGenericAccount(KitabooActionItemView readAloudMenuButton, KitabooActionItemView menuToc, KitabooActionItemView menuSearch) {
        // Any orientation other than portrait uses the land margin resources in the else branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // for generic user portrait
            // Fixed-layout books get only TOC and search. Every other reader type, and a null
            // mReaderType, takes the else branch and also gets the font settings item.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                // These margins are read from integer resources, so they change only through
                // resource qualifiers. They do not scale with the actual pixel width the way the
                // story library layout does.
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_margin_for_generic_user_fixed), getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));

            } else {
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));
                // This passes the mEpubSettingPanel field rather than a parameter. Whatever view
                // the field holds when this runs is the one laid out.
                setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.font_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));

            }
        } else {
            // Same split as portrait, with FIXEDKITABOO again getting no font settings item, but
            // reading the land margin resources.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_generic_user_fixed), getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_land_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));
            } else {
                setBottomActionbar(menuToc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(menuSearch, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_land_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));
                // The font settings item is added in landscape too, so portrait and landscape show
                // the same set of items for a given reader type.
                setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.font_land_margin_for_generic_user), getResources().getInteger(R.integer.action_icon_size));
            }
        }
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,  FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener , ReadAloudController , ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty , IAudioEndListner, BoomarkActionListner{

    /**
     * Colour passed to every bottom bar item placed here. As an int field it holds 0 until it is
     * assigned.
     */
    private int mBottomActionBarItemColor;

    KitabooActionItemView mPageModeIcon;
    KitabooActionItemView mPageZoomIcon;
    KitabooActionItemView mZoomPercentageText;
    KitabooActionItemView mPageZoomOutIcon;

    KitabooActionItemView mReadAloudIcon;

    // Enables the read aloud icon only when audio sync is available
    private void disableReadAloudIcon() {
        // Dimming to half alpha and disabling keeps the icon visible but not clickable when audio
        // sync is off.
        if (SDKManager.getInstance().isAudioSyncEnable()) {
            // Each branch is null-guarded, so a call made before mReadAloudIcon has been assigned
            // does nothing.
            if (mReadAloudIcon != null) {
                mReadAloudIcon.setAlpha(1.0f);
                mReadAloudIcon.setEnabled(true);
            }
        } else {
            if (mReadAloudIcon != null) {
                mReadAloudIcon.setAlpha(0.5f);
                mReadAloudIcon.setEnabled(false);
            }
        }
    }

    /**
     * Builds the bottom action bar items for large screens and Chromebooks. In portrait, only the
     * TOC and thumbnail items are placed, using fixed margins from resources. In landscape, the
     * layout depends on the org.chromium.arc.device_management and touchscreen features. Only
     * landscape without a touchscreen gets the page zoom controls.
     */
    private void addMenuItemsToTheActionbarForChromebook(KitabooActionItemView searchIcon, KitabooActionItemView tocIcon,KitabooActionItemView textToSpeechIcon, KitabooActionItemView bookMarkIcon, KitabooActionItemView bookmarkListIcon, KitabooActionItemView thumbnailIcon) {

        // New zoom views are created on every call and replace the fields. A later call therefore
        // needs its own visibility pass, and the views from an earlier call are no longer
        // referenced here.
        mPageModeIcon = new KitabooActionItemView(this);
        mPageZoomIcon = new KitabooActionItemView(this);
        mZoomPercentageText = new KitabooActionItemView(this);
        mPageZoomOutIcon = new KitabooActionItemView(this);

        // Portrait never adds or shows the zoom views created above. They keep their default
        // visibility but are not placed by this method.
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            setBottomActionbar(tocIcon, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_margin_for_chromebook), getResources().getInteger(R.integer.action_icon_size));
            setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_margin_for_chromebook), getResources().getInteger(R.integer.action_icon_size));
            
        } else {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            int marginTOCIcon=0;
            int marginPageZoomIconForChromebook = 0;
            int marginSearchIcon=0;


            // This check and the touchscreen check below are repeated at line 148. Both blocks
            // must keep the same conditions, or the zoom views could be shown without having been
            // placed, or placed and then hidden.
            if (getPackageManager().hasSystemFeature
                    ("org.chromium.arc.device_management")){

               if( getPackageManager().hasSystemFeature(
                        "android.hardware.touchscreen")){
                   setBottomActionbar(tocIcon, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_chrome_book), getResources().getInteger(R.integer.action_icon_size));
                   setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_land_margin_for_chrome_book), getResources().getInteger(R.integer.action_icon_size));

               }

               else {
                   // The margin scales with the screen width instead of a fixed resource value.
                   // For example, a width of 1366 px gives 1366 / 8 = 170 (integer division). That
                   // same 170 is used for the TOC, thumbnail and all three zoom items.
                   marginTOCIcon = width / 8;
                   marginPageZoomIconForChromebook = marginTOCIcon;
                   marginSearchIcon = marginTOCIcon;
                   setBottomActionbar(tocIcon, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, marginTOCIcon, getResources().getInteger(R.integer.action_icon_size));
                   setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, marginSearchIcon, getResources().getInteger(R.integer.action_icon_size));


                   //Page Zoom Icon
                   setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM, mBottomActionBarItemColor, 3, marginPageZoomIconForChromebook, getResources().getInteger(R.integer.action_icon_size));
                   // The percentage item starts with the label "100". Any later zoom change has to
                   // update it, because nothing here recalculates it.
                   setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R", "100", mBottomActionBarItemColor, 3, marginPageZoomIconForChromebook, getResources().getInteger(R.integer.action_icon_size));
                   setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT, mBottomActionBarItemColor, 3, marginPageZoomIconForChromebook, getResources().getInteger(R.integer.action_icon_size));



               }


            }

            else {

                setBottomActionbar(tocIcon, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_chrome_book), getResources().getInteger(R.integer.action_icon_size));
                setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_land_margin_for_chrome_book), getResources().getInteger(R.integer.action_icon_size));

            }

            // Visibility is set only after all items are placed, so the zoom views are never left
            // visible in a layout that did not add them.
            if (getPackageManager().hasSystemFeature
                    ("org.chromium.arc.device_management")){

                if( getPackageManager().hasSystemFeature(
                        "android.hardware.touchscreen")){
                    // On touch-capable devices the zoom views are created but never added to the
                    // bar. They are hidden here so they take no space.
                    mPageZoomIcon.setVisibility(View.GONE);
                    mPageZoomOutIcon.setVisibility(View.GONE);
                    mZoomPercentageText.setVisibility(View.GONE);

                }

                else {
                    mPageZoomIcon.setVisibility(View.VISIBLE);
                    mZoomPercentageText.setVisibility(View.VISIBLE);
                    mPageZoomOutIcon.setVisibility(View.VISIBLE);

                }


            }

            else {
                // Outside Chromebooks the zoom views are likewise never added. They are hidden for
                // the same reason.
                mPageZoomIcon.setVisibility(View.GONE);
                mPageZoomOutIcon.setVisibility(View.GONE);
                mZoomPercentageText.setVisibility(View.GONE);

            }


        }
    }


}

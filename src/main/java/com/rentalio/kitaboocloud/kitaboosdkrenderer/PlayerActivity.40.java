package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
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
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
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
import java.util.ArrayList;

/**
 * The reader activity. It implements the listeners for clicks, dialogs, adapters
 * and the reader's features, and gets their callbacks.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, OnTOBItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        OnTORItemClick, CustomThumbnailsListner, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner {
    private Renderer renderView;
    private long bookId, userID;
    private int mPenSelectedColor, mPenSelectedSize, mColorPicker;
    private int mPentoolToolbarBackgroundColor, mPentoolToolbarItemColor;
    KitabooActionItemView mPentoolDone, mPentoolColor, mPentoolSize, mPentoolEraser, mPentoolUndo, mPentoolClearAll;
    boolean isMobile;
    private CustomKitabooActionbar bottomActionbar;
    private PentoolHelper penHelper;
    private CustomKitabooTopActionbar topActionbar;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private boolean isPentoolColorStateCliced;
    private boolean isColorPickerClicked;
    private boolean isPentoolSizeCliced;
    private EBookType mReaderType;
    private DialogFragment mDialog;
    private CustomColorPickerView mColorPickerView;
    private CustomCompoundView mColorPopupButton;

    // In landscape, maps a page index to the index of its two-page spread.
    private int calculatePagewithIdexvalue(final int pageindex) {
        int parseindex = pageindex;
        // 0x2 is Configuration.ORIENTATION_LANDSCAPE. In any other orientation the index is
        // returned unchanged, and so is a negative index in landscape, since no branch matches it.
        if (PlayerActivity.this.getResources().getConfiguration().orientation == 0x2) {
            if (pageindex == 0) {
                parseindex = 0;
            } else if (pageindex == 1) {
                parseindex = 1;
            } else if (pageindex >= 2) {
                // Math.round rounds halves up, so index 2 maps to 1, 3 and 4 map to 2, and 5 maps
                // to 3. Pages 1 and 2 therefore both give 1, and index 0 stays at 0.
                parseindex = (int) Math.round(pageindex / 2.0);
            }
        }
        return parseindex;
    }

    @Override
    public void onColorSelected(int color, boolean isPentool) {
        if (isPentool) {
            mPenSelectedColor = color;
            // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six upper-case hex
            // digits. So 0xFF00A0FF becomes "00A0FF" and then "#00A0FF".
            String hexColor = String.format("%06X", (0xFFFFFF & color));
            // The format yields only hex digits, so the "#" is always added here.
            if (!hexColor.contains("#"))
                hexColor = "#" + hexColor;

            renderView.setPenColor(hexColor);
            // The indicator is picked by the current pen size, not by the color. The button is
            // used without a check, so it must exist whenever a pen color arrives.
            mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(color);
        } else {
            // Non-pen selections set the audio sync color. Both branches below make the same two
            // calls, because the formatted string never contains "#".
            String audioSyncColor = String.format("%06X", (0xFFFFFF & color));
            if (!audioSyncColor.contains("#")) {
                audioSyncColor = "#" + audioSyncColor;
                setaudioSyncColor(audioSyncColor);
                setColorPickerItemColor(audioSyncColor);
            } else {
                setaudioSyncColor(audioSyncColor);
                setColorPickerItemColor(audioSyncColor);
            }
        }
    }


    private void setColorPickerItemColor(String color) {
        if (mColorPickerView != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
            // before any of the view changes below are made. The popup text is then drawn in the
            // chosen color.
            mColorPicker = Color.parseColor(color);
            mColorPickerView.getColorPopupText().setTypeface(bottomActionbar.defaultActionbarTypeface(this));
            mColorPickerView.getColorPopupText().setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
            mColorPickerView.getColorPopupText().setAllCaps(false);
            mColorPickerView.getColorPopupText().setTextSize(18);
            mColorPickerView.getColorPopupText().setTextColor(mColorPicker);
            // Posting defers the indicator update to the view's message queue. The indicator index
            // is read again when the update runs, so a pen size change in between picks the newer
            // indicator.
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).post(() -> {
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextSize(10);
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTypeface(bottomActionbar.defaultActionbarTypeface(PlayerActivity.this));
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setText(CustomPlayerUIConstants.AS_COLOR_PICKER);
            });
        }

    }


    /**
     * Only one popup's state is reset per dismiss, and the pen color popup is checked first. Each
     * flag is cleared before the button gets back its transparent background and the day-mode icon
     * color.
     */
    @Override
    public void onDismiss() {
        if (isPentoolColorStateCliced) {
            isPentoolColorStateCliced = false;
            if (mColorPopupButton != null) {
                mColorPopupButton.getParnet().setBackgroundColor(getResources().getColor(R.color.transparent));
                mColorPopupButton.getColorPopupText().setTextColor(Color
                        .parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

            }
        } else if (isColorPickerClicked) {
            isColorPickerClicked = false;
            if (mColorPickerView != null) {
                mColorPickerView.getmParent().setBackgroundColor(getResources().getColor(R.color.transparent));
                // Reapplying the current menu color restores the picker text. The indicator text
                // color is then reset to the toolbar item color.
                setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(mPentoolToolbarItemColor);
            }

        }
    }

    @Override
    public void OnSizeChanged(int size) {
        Log.d("pen size changed : ", size + "");
        renderView.setPenSize(size);
        mPenSelectedSize = size;
        if (mColorPopupButton != null)
            mColorPopupButton.getColorIndicator(size).setBackgroundColor(mPenSelectedColor);
    }

    @Override
    public void onSizeDismiss() {
        // mPentoolSize is used without a check, so this flag must only be set after addPentBarItem
        // has created the size item.
        if (isPentoolSizeCliced) {
            isPentoolSizeCliced = false;
            mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
            mPentoolSize.setTextColor(
                    Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

        }
    }

    private void getPenFromDB(String pageId) {
        ArrayList<PentoolVO> pentoolVO = DatabaseManager.getInstance(this)
                .getAllPenMarkersByPage(userID, pageId, bookId);

        // A null result leaves whatever SDKManager already holds for this page as it was. An empty
        // list is still passed on.
        if (pentoolVO != null)
            SDKManager.getInstance().setAllPenMarkerVO(pageId, pentoolVO);
    }

    private void replaceActionBarwithPenBar(boolean isAnimate) {
        // With isAnimate false, the existing top items are kept and the pen items are added to
        // them.
        if (isAnimate && topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        addPentBarItem();
    }

    private void replaceActionBarwithTeacherReviewBar(boolean isAnimate) {
        if (isAnimate && topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        // Unlike the top bar, the bottom bar is cleared whether or not isAnimate is set.
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        addTeacherReviewTopBar();
    }

    private void replaceActionBarwithReadAloudBar(boolean isAnimate) {
        // REFLOWEPUB and FIXEDKITABOO books get the read-aloud controls on the bottom bar. Every
        // other book type uses the top bar.
        if (mReaderType == EBookType.REFLOWEPUB) {
            if (isAnimate && bottomActionbar != null) {
                bottomActionbar.removeAllActionBarItem();
            }

            addReadAloudBottomBar();
        } else if (mReaderType == EBookType.FIXEDKITABOO) {
            if (isAnimate && bottomActionbar != null) {
                bottomActionbar.removeAllActionBarItem();
            }

            addReadAloudBottomBar();
        } else {
            if (isAnimate && topActionbar != null) {
                topActionbar.removeAllActionBarItem();
            }

            addReadAloudTopBar();
        }
    }

    private void replaceTopBarWithCustomBar() {
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        setTopActionbarItem();
    }

    private void replaceCustomBarwithActionBar() {
        if (bottomActionbar != null)
            bottomActionbar.removeAllActionBarItem();
        if (topActionbar != null)
            topActionbar.removeAllActionBarItem();
        // Both bars are emptied before either is refilled, so no custom items remain on either
        // one.
        setTopActionbarItem();
        setUpBottomBar();
    }

    /**
     * Each call creates new item views and replaces the earlier references.
     * initializeColorPopupButton must run before the button is placed.
     */
    private void addPentBarItem() {
        mPentoolDone = new KitabooActionItemView(this);
        mPentoolColor = new KitabooActionItemView(this);
        mPentoolSize = new KitabooActionItemView(this);
        mPentoolEraser = new KitabooActionItemView(this);
        mPentoolUndo = new KitabooActionItemView(this);
        mPentoolClearAll = new KitabooActionItemView(this);
        mColorPopupButton = new CustomCompoundView(this);
        initializeColorPopupButton();
        // On phones, Done is added first. In portrait the outer items get margin 0 and the inner
        // ones 40, while landscape gives only Done the mobile left margin. On tablets, Done is
        // added last, with 5 in place of 3.
        if (isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT,
                        mPentoolToolbarItemColor,
                        3, 0,
                        getResources()
                                .getInteger(R.integer.action_icon_size));
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor,
                        3, 40);
                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT,
                        mPentoolToolbarItemColor,
                        3, 40, getResources().getInteger(R.integer.action_icon_size));
                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor,
                        3, 40, getResources().getInteger(R.integer.action_icon_size));
                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT,
                        mPentoolToolbarItemColor,
                        3, 40, getResources().getInteger(R.integer.action_icon_size));
                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT,
                        mPentoolToolbarItemColor,
                        3, 0, getResources().getInteger(R.integer.action_icon_size));
            } else {
                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT,
                        mPentoolToolbarItemColor,
                        3, getResources().getInteger(R.integer.mobile_bottombar_left_margin),
                        getResources().getInteger(R.integer.action_icon_size));
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor,
                        3, 0);
                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT,
                        mPentoolToolbarItemColor,
                        3, 0, getResources().getInteger(R.integer.action_icon_size));
                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor,
                        3, 0, getResources().getInteger(R.integer.action_icon_size));
                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT,
                        mPentoolToolbarItemColor,
                        3, 0, getResources().getInteger(R.integer.action_icon_size));
                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT,
                        mPentoolToolbarItemColor,
                        3, 0, getResources().getInteger(R.integer.action_icon_size));
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor,
                        3,
                        getResources().getInteger(R.integer.action_bar_pen_left_margin));
            } else {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor,
                        3,
                        getResources().getInteger(R.integer.action_bar_top_pen_land_margin));
            }
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT,
                    mPentoolToolbarItemColor, 3,
                    getResources().getInteger(R.integer.action_bar_pen_common_margin),
                    getResources().getInteger(R.integer.action_icon_size));
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.action_bar_pen_common_margin),
                    getResources().getInteger(R.integer.action_icon_size));
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.action_bar_pen_common_margin),
                    getResources().getInteger(R.integer.action_icon_size));
            setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT,
                    mPentoolToolbarItemColor,
                    3, getResources().getInteger(R.integer.action_bar_pen_common_margin),
                    getResources().getInteger(R.integer.action_icon_size));
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor,
                    5, 0,
                    getResources().getInteger(R.integer.action_icon_size));
        }

        // The rectangle drawable set next replaces this plain color background. Its border uses
        // the day-mode table of contents popup border color.
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mPentoolToolbarBackgroundColor, new float[]{2, 2, 2, 2, 2, 2, 2, 2},
                1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder())));
        // build() runs once all items are set, and the indicator color is applied only after it.
        // topActionbar is not checked here, so it must exist before the pen bar is added.
        topActionbar.build();
        mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(mPenSelectedColor);
    }

    /**
     * Each call swaps in a new color button. The isColorPickerClicked guard turns repeated taps
     * into no-ops until onDismiss clears it.
     */
    private void addAsColorItem(View v) {
        mColorPopupButton = new CustomCompoundView(this);
        initializeColorPopupButton();
        mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(mPenSelectedColor);
        if (!isColorPickerClicked) {
            isColorPickerClicked = true;
            // Any dialog still showing is hidden first, so only the color popup is open.
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                hideDialog();
            // The count 5 passed to openASColorPopup must match the length of mColors.
            int[] mColors = new int[5];
            String colors[] = {"#D17D00", "#FC5454",
                    "#C061FF",
                    "#6F9C21", "#009CC7"};
            for (int index = 0; index < 5; index++) {
                mColors[index] = Color.parseColor(colors[index]);
            }

            openASColorPopup(v,
                    getSupportFragmentManager(), this, mColors, 5);
            // mColorPickerView is used without a check, so openASColorPopup must have set it by
            // now.
            mColorPickerView.getmParent().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mColorPickerView.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));

            // This call sets the popup text to the current menu color, replacing the selected
            // color set just above, and posts its indicator update. The white text below is
            // applied at once.
            setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
            mColorPickerView.getmColorIndicator1().setTextColor(getResources().getColor(R.color.white));
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(getResources()
                    .getColor(R.color.white));
        }
    }
}

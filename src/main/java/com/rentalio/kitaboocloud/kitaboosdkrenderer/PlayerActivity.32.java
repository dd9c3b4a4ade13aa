package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.readaloud.ReadAloudHelper;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reader screen that hosts the Renderer and implements the listener interfaces for its toolbars,
 * dialogs, annotations, teacher review and read aloud. The menu handler below dispatches by view
 * id.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController,ISliderChangeListner,
        ServiceCompletedListener,BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    /**
     * Direction codes passed as the first argument of renderView.zoomLevel: 1 zooms in, 2 zooms
     * out.
     */
    public static int ZOOM_DEC = 2;
    public static int ZOOM_INC = 1;
    private Renderer renderView;
    private ArrayList<ThumbListVO> mThumbListColl;
    private HashMap<String, String> mThumbMapColl;
    private KitabooSearchView mSearchview;
    private boolean mIsSearchOpen;
    private DialogFragment mDialog;
    private String mLastSearchedtext;
    private String mSearchQuery;

    private boolean isPentoolColorStateCliced;
    KitabooActionItemView mPentoolColor;
    KitabooActionItemView mPentoolSize;
    KitabooActionItemView mPentoolEraser;

    private PentoolHelper penHelper;
    private CustomBottomSettingDialogPanel bottomSettingPanel;
    private boolean isColorPickerClicked;
    private CustomColorPickerView mColorPickerView;
    private LinearLayout mTextAnnotationParent;
    boolean isMobile;
    private CustomCompoundView mColorPopupButton;
    private int mPentoolToolbarItemColor;
    private boolean isPentoolSizeCliced;
    private TextView mTextChapterTitle;
    private boolean audioIsPause;
    private LinearLayout ll_page_scroll_seekbar;
    /**
     * True from the pen tap until pentool done.
     */
    private boolean isPentoolBarOpen;
    private boolean onPauseCalled;
    KitabooActionItemView mTeacherReviewRed, mTeacherReviewGreen, mTeacherReviewDone,mTeacherEraser,mTeacherClearAll;
    private TeacherReviewFragment mTeacherHolder;
    /**
     * Ring drawable shared by the red and green review buttons. Whenever one button is given it,
     * the other's background is cleared.
     */
    GradientDrawable drawable_2;
    private boolean isClassAccociated;
    private String accountType;
    private boolean mPentoolEraserClicked;
    private boolean mTeacherRviewEraserClicked;
    private boolean mTeacherRviewClearAllClicked;
    private String currentFoliId;
    private String currentFoliIdPrev;
    private ArrayList<LinkVO> readAloudMarkups;
    private String audioBookType;
    private Typeface mTypeFace;
    private Typeface customTypeFace;
    private CountDownTimer helpCountDown;
    private ReadAloudHelper readAloudHelper;

    private Handler handler ;

    /*Text Annotation*/
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;

    /**
     * Zoom level in percent. The zoom buttons keep it between 100 and 500 in steps of 100.
     */
    private int mZoomText;
    private IPage currPageVo;
    private Dialog dialog;
    private LinkAudioView mAudioManager;
    private KeyboardHeightProvider keyboardHeightProvider;

    private long bookId;
    private long userID;
    private boolean colorWithHash;
    /**
     * Decides whether the thumbnail tap shows or hides the panel.
     */
    private boolean isThumbnailVisible;
    private String waterMarkText;
    private EBookType mReaderType;
    private UserPageVO mCurrentAnnotationpage;
    private IPage pageVo;
    private IPage mCurrentPageData;
    private IPage mAudioPageData;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    KitabooActionItemView mPageModeIcon;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mReadPause;
    KitabooActionItemView mZoomPercentageText;

    // Handles clicks on the action bar, pen tool bar, teacher review bar and read-aloud bar items.
    @Override
    public void onMenuItemClick(View view) {
        // Any menu tap cancels pending handler posts and the help countdown, so neither fires
        // after the user has moved on to another action.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(helpCountDown != null)
            helpCountDown.cancel();

        // With page scroll on, the page scroll seekbar is hidden on every menu tap.
        if(SDKManager.getInstance().isPageScrollFeatureOn()){
            ll_page_scroll_seekbar.setVisibility(View.GONE);
            hideProgressSeekBar();
        }

        if (view.getId() == R.id.action_print_page) {
            renderView.printCurrentChapter(null,waterMarkText);
        } else if (view.getId() == R.id.text_protractor) {
            Bundle mBundle = new Bundle();
            mBundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("protractor_data_live");
            hideActionBar();
            hideBottomBar();
            renderView.isProtractorActive(true);
            // The protractor is marked active before the orientation check. In landscape the OK
            // handler must therefore mark it inactive and bring both bars back; only portrait
            // opens it.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.protractor_not_supported),
                        new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                                renderView.isProtractorActive(false);
                                showActionBar();
                                showBottomBar();
                            }
                        });
            } else {
                renderView.openProtractor();
            }
        } else if (view.getId() == R.id.action_search_back_btn) {
            // Search state is cleared and mSearchview dropped, so the next search starts with an
            // empty query and a new view.
            mLastSearchedtext = "";
            mSearchQuery = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
            mSearchview = null;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            Bundle mBundle = new Bundle();
            mBundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("tOC_icon_use_live");
            hideThumbanilPanel();
            showTableOfContent(view);
            showActionBar();
        } else if (view.getId() == R.id.action_home) {
            onBackPressed();
        } else if (view.getId() == R.id.action_search) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH);
            // Elastic search is flagged on both the renderer and SDKManager, and only for fixed
            // Kitaboo books.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.isElasticSearchActive(true);
                SDKManager.getInstance().setElasticSearchActive(true);
            }
            customSearchPanel(false);
            hideThumbanilPanel();
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                hideDialog();
            openSearchDialog();
            hideBottomBar();
            mIsSearchOpen = true;
            // The keyboard height provider is not started on devices that report this system
            // feature.
            if(!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                keyboardHeightProvider.start();
            }

        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
        } else if (view.getId() == R.id.action_profile_image) {
            profilesetting();
        } else if (view.getId() == R.id.action_pen) {

            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("pen_tool_data_live");
            // Entering the pen bar closes an open dialog, hides thumbnails on fixed Kitaboo books,
            // and stops any read-aloud audio, marking it paused.
            isPentoolBarOpen = true;
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                hideDialog();
            if(mReaderType == EBookType.FIXEDKITABOO){
                if(isThumbnailVisible) {
                    hideThumbanilPanel();
                }
            }

            replaceActionBarwithPenBar(true);
            showActionBar();
            hideBottomBar();
            // colorWithHash is later passed to undoDrawedPenMark and
            // undoTeacherReviewDrawedPenMark.
            colorWithHash = true;
            renderView.isPenMarkerActive(true);
            if (mAudioManager != null) {
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                audioIsPause = true;
                SDKManager.getInstance().setReadAloudPlaying(false);
            }
        } else if (view.getId() == R.id.action_sticky_note) {
            ((TextView) findViewById(R.id.add_note_text)).setTypeface(mTypeFace, Typeface.NORMAL);
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                hideDialog();
            Bundle mBundle = new Bundle();
            mBundle.putString("noteColor", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sticky_note_data_live", mBundle);
            hideThumbanilPanel();
            openStickynoteOverlay();
        } else if (view.getId() == R.id.action_pentool_color) {
            new Bundle().putString("event", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("pen_tool_data_live");
            // Each tap toggles the color popup state. The closing tap returns the icon to a
            // transparent background and the theme icon color.
            if (!isPentoolColorStateCliced) {
                isPentoolColorStateCliced = true;
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                    hideDialog();
                int[] colorCodes;
                // Without a theme, the palette is five fixed colors. With one, it is the theme's
                // pen color list, whatever its length, and that length is passed as the color
                // count.
                if (readerThemeSettingVo==null){
                    String[] colorNativeCodes = {"#000000", "#ad1e20", "#8100d6", "#106605", "#0859a1"};
                    colorCodes = new int[5];
                    for (int i = 0; i < 5; i++)
                        colorCodes[i] = Color.parseColor(colorNativeCodes[i]);
                }else {
                  String[] colorNativeCodes=readerThemeSettingVo.getReader().getDayMode().getPentool().getPenColor().toArray(new String[0]);
                    colorCodes = new int[colorNativeCodes.length];
                    for (int i = 0; i < colorNativeCodes.length; i++)
                        colorCodes[i] = Color.parseColor(colorNativeCodes[i]);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                openColorPopup(mColorPopupButton, fragmentManager,this, colorCodes, colorCodes.length);
                mColorPopupButton.getParnet().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));

            } else {
                isPentoolColorStateCliced = false;
                mPentoolColor.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolColor.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.color_picker) {
            // Any open dialog is hidden first. The picker opens only when isColorPickerClicked is
            // false; otherwise the picker's highlight is reset.
            hideDialog();
            if (!isColorPickerClicked) {
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                    hideDialog();
                    addAsColorItem(view);
            } else {
                isColorPickerClicked = false;
                if (mColorPickerView != null) {
                    mColorPickerView.getmParent().setBackgroundColor(getResources().getColor(R.color.transparent));
                    mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(mPentoolToolbarItemColor);
                }
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            // This works like the color item: the first tap opens the themed size popup and
            // highlights the icon, and the next tap only resets the icon.
            if (!isPentoolSizeCliced) {
                isPentoolSizeCliced = true;

                FragmentManager fragmentManager = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                penHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fragmentManager, this);
                penHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getPopupBorder());
                mPentoolSize.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.getSizePopup().getSeekbar().setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getSliderColor())));

            } else {
                isPentoolSizeCliced = false;
                mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {
            // The flag is true while the eraser is off. This branch switches eraser mode on, greys
            // out the color and size items and highlights the eraser icon; the else branch does
            // the reverse. Pentool done sets the flag back to true, so the first eraser tap after
            // reopening the pen bar turns the eraser on.
            if (mPentoolEraserClicked) {
                mPentoolEraserClicked = false;
                toggleActionItem(mPentoolColor, true);
                toggleActionItem(mPentoolSize, true);
                mPentoolEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            } else {
                mPentoolEraserClicked = true;
                toggleActionItem(mPentoolColor, false);
                toggleActionItem(mPentoolSize, false);
                mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            }
        } else if (view.getId() == R.id.action_pentool_done) {
            // Done leaves the eraser off and ends pen mode, then restores the chapter title. The
            // title comes from pageVo for reflowable books, from mCurrentPageData before pageVo
            // for fixed EPUB, and from the chapter name otherwise.
            mPentoolEraserClicked = true;
            renderView.isPenMarkerActive(false);
            replaceCustomBarwithActionBar();
            hideActionBar();
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            if (penHelper.isAnyPenToolSelected())
                penHelper.clearSelectedPenTool();
            penHelper.clearDeletedPenMarkerVO();
            if (mReaderType == EBookType.REFLOWEPUB) {
                if(pageVo != null)
                    setChapterTitleOnTopBar(pageVo.getChaptertittle().trim());
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (mCurrentPageData != null) {
                    setChapterTitleOnTopBar(mCurrentPageData.getChaptertittle().trim());
                } else if (pageVo != null) {
                    setChapterTitleOnTopBar(pageVo.getChaptertittle().trim());
                }
            } else {
                if (mCurrentPageData != null)
                    setChapterTitleOnTopBar(mCurrentPageData.getChapterName().trim());
            }
            // Pen marks for the current folio are written to the database before drawImage and the
            // submit button update.
            DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
            drawImage();
            isPentoolBarOpen = false;
            setSubmitButtonStatus();

        } else if (view.getId() == R.id.action_pentool_undo) {
            penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.action_thumbnail) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                hideDialog();
            // The thumbnail tap toggles the panel only for fixed Kitaboo and fixed EPUB books, and
            // hides both bars. Other book types ignore it.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }
                hideBottomBar();
                hideActionBar();
            }else if(mReaderType == EBookType.FIXEDEPUB){
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    // Page history is requested before the EPUB thumbnails are shown.
                    SDKManager.getInstance().setIspageHistoryRequired(true);
                    // The thumbnail list is fetched from SDKManager only once and reused on later
                    // openings.
                    if(mThumbListColl == null)
                        mThumbListColl = SDKManager.getInstance().getThumnailPage();
                    showEpubThumbnail();
                    if (mThumbMapColl == null) {
                        mThumbMapColl = new HashMap<String,String>();
                    }

                    // Each thumbnail is indexed under its trimmed, lower-cased text, and also
                    // under its value when the two differ ignoring case, so a lookup by either
                    // finds the same src. For example, text "Unit 1" with value "u1" gives the
                    // keys "unit 1" and "u1". The map persists between openings, and later entries
                    // overwrite earlier ones that share a key.
                    if (mThumbListColl != null && mThumbListColl.size() > 0) { for(ThumbListVO tvo : mThumbListColl) {
                        if (!tvo.getText().equalsIgnoreCase(tvo.getValue())) {
                            mThumbMapColl.put(tvo.getValue().trim().toLowerCase(), tvo.getSrc());
                        }
                        mThumbMapColl.put(tvo.getText().trim().toLowerCase(), tvo.getSrc());
                    }}
                }
                hideBottomBar();
                hideActionBar();
            }
        }else if (view.getId() == R.id.action_pagetextview) {
            // Nothing to do for the page text view.
        } else if (view.getId() == R.id.action_font_settings) {
            // A new settings panel is built on every tap, set up for phone or tablet and themed
            // before it is shown.
            bottomSettingPanel = new CustomBottomSettingDialogPanel();

            bottomSettingPanel.setConfiguration(isMobile);
            bottomSettingPanel.setThemeColor(themeUserSettingVo, readerThemeSettingVo);
            bottomSettingPanel.setviewlistner(this);
            bottomSettingPanel.show(getSupportFragmentManager(), bottomSettingPanel.getTag());
        }else if (view.getId() == R.id.topbar_review) {
            // Review needs a connection. Instructors open teacher review; other accounts get the
            // submit dialog.
            if (Utility.isOnline(this)){
                if(accountType.equalsIgnoreCase("INSTRUCTOR"))
                    openTeacherReview();
                else
                    submitUserDataDialog();

                hideBottomBar();
            }else{
                showOkAlert(getResources().getString(R.string.no_internet_try_again),false);
            }
        } else if (view.getId() == R.id.teacher_review_previous) {
            // Moving to another review reselects the red pen: drawable_2 rings the red button,
            // green loses its ring, and pen mode is enabled with the color "ff0000".
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder!=null)
                mTeacherHolder.TeacherReviewPreviouse();

            if (this.penHelper!=null){
                penHelper.clearDeletedPenMarkerVO();
            }
        } else if (view.getId() == R.id.teacher_review_next) {
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder!=null)
                mTeacherHolder.TeacherReviewNext();

            if (this.penHelper!=null){
                penHelper.clearDeletedPenMarkerVO();
            }
        }else if (view.getId() == R.id.teacher_review_eraser) {

            mTeacherReviewGreen.setBackgroundDrawable(null);
            mTeacherReviewRed.setBackgroundDrawable(null);
            // This flag works like the pen eraser flag: true means the review eraser is off. This
            // branch enables pen delete mode and highlights the icon. The else branch disables
            // delete mode and returns to PEN_DISABLE. Picking red or green also sets the flag to
            // true, which turns the eraser off.
            if (mTeacherRviewEraserClicked) {
                if (mTeacherHolder!=null)
                    mTeacherHolder.TeacherReviewEraser();
                mTeacherRviewEraserClicked = false;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(true);
                mTeacherEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                if(mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null)
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote,mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            } else {
                mTeacherRviewEraserClicked = true;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                if(mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null)
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
            }
        } else if (view.getId() == R.id.teacher_review_red) {
            // A null background means the button is not selected. Selecting it enables the pen
            // with this button's color, turns the review eraser off and moves the drawable_2 ring
            // from the other color button. Tapping the selected button disables the pen and
            // reloads the page's review assets.
            if (mTeacherReviewRed.getBackground()==null){
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
                mTeacherRviewEraserClicked = true;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewRed.setPadding(2,2,2,2);
                this.drawable_2.setShape(GradientDrawable.OVAL);
                this.drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));

                mTeacherReviewRed.setBackgroundDrawable(this.drawable_2);
                mTeacherReviewGreen.setBackgroundDrawable(null);
                if(mTeacherHolder != null)
                    mTeacherHolder.clickOnRed();
            }else{
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewRed.setBackgroundDrawable(null);
            }
        } else if (view.getId() == R.id.teacher_review_green) {
            if (mTeacherReviewGreen.getBackground()==null){
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
                mTeacherRviewEraserClicked = true;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewGreen.setPadding(2,2,2,2);
                this.drawable_2.setShape(GradientDrawable.OVAL);
                this.drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));

                mTeacherReviewGreen.setBackgroundDrawable(this.drawable_2);
                mTeacherReviewRed.setBackgroundDrawable(null);
                if(mTeacherHolder != null)
                    mTeacherHolder.clickOnGreen();
            }else{
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewGreen.setBackgroundDrawable(null);
            }
        }else if (view.getId() == R.id.teacher_review_done) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("teacher_review_data_live");
            // Done needs a connection. The newly added teacher pen markers are dropped from both
            // the global list and the list for the current assessment before review mode is turned
            // off.
            if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)){

                if (mTeacherHolder != null)
                    mTeacherHolder.TeacherReviewDone(false);
                if (this.penHelper!=null){
                    penHelper.clearDeletedPenMarkerVO();
                }
                int mCurrentPageModuleID = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();

                ArrayList<PentoolVO> newTeacherReviewVo = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(mCurrentPageModuleID);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().clear();
                if(newTeacherReviewVo !=null && newTeacherReviewVo.size()>0){
                    newTeacherReviewVo.clear();
                }

                SDKManager.getInstance().setNewTeacherReviewModeOn(false);
                replaceCustomBarwithActionBar();
            }else {
                // When offline, Retry clicks the done button again, which repeats the connection
                // check.
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showCancelDeleteAlert(this, this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.alert_msg_teacher_review_popup),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.popup_txt_retry), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object data) {
                                mTeacherReviewDone.callOnClick();
                            }

                            @Override
                            public void onNegativeClick(Object data) {
                            }
                        });
            }
        } else if (view.getId()==R.id.teacher_review_undo){
            penHelper.undoTeacherReviewDrawedPenMark(userID, bookId, colorWithHash);
        }else if (view.getId()==R.id.teacher_review_clear_all){
            if (mTeacherClearAll !=null && SDKManager.getInstance().isReviewMode()){
                mTeacherReviewGreen.setBackgroundDrawable(null);
                mTeacherReviewRed.setBackgroundDrawable(null);
                // A tap with this flag true shows the confirmation and resets the flag to false. A
                // tap with it false only sets it back to true and resets the icon colors. Either
                // dialog answer returns the icon to its unselected look.
                if (mTeacherRviewClearAllClicked){
                    mTeacherRviewClearAllClicked=false;
                    if (mTeacherClearAll !=null && SDKManager.getInstance().isReviewMode()){
                        mTeacherClearAll.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                    }
                    DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object data) {
                            // Eraser mode is switched on before the pages below are cleared.
                            penHelper.setEraserMode(true, userID, currentFoliId, bookId);
                            if (mTeacherClearAll !=null && SDKManager.getInstance().isReviewMode()){
                                if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    if (mTeacherHolder!=null){
                                        // A tablet in landscape shows two pages, so both active
                                        // landscape pages are cleared: the first at once, the
                                        // second one second later through a new Handler. A page's
                                        // pen marks are cleared only when clearing its review link
                                        // data returned true.
                                        if(SDKManager.getInstance().getActiveLandscapePages() != null && SDKManager.getInstance().getActiveLandscapePages().size()>0) {
                                            if(clearAllReviewLinkData((String) SDKManager.getInstance().getActiveLandscapePages().get(0))) {
                                                clearAllReviewPenData((String) SDKManager.getInstance().getActiveLandscapePages().get(0));
                                            }
                                        }
                                    }
                                    if(SDKManager.getInstance().getActiveLandscapePages() != null && SDKManager.getInstance().getActiveLandscapePages().size()>1){
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(mTeacherHolder!=null && clearAllReviewLinkData((String) SDKManager.getInstance().getActiveLandscapePages().get(1))) {
                                                    clearAllReviewPenData((String) SDKManager.getInstance().getActiveLandscapePages().get(1));
                                                }
                                            }
                                        },1000);
                                    }

                                }else {
                                    if(clearAllReviewLinkData(currentFoliId)) {
                                        clearAllReviewPenData(currentFoliId);
                                    }
                                }
                                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                            }
                        }

                        @Override
                        public void onNegativeClick(Object data) {
                            if (mTeacherClearAll !=null && SDKManager.getInstance().isReviewMode()){
                                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                            }
                        }
                    });
                }else {
                    mTeacherRviewClearAllClicked=true;
                    if (mTeacherClearAll !=null){
                        mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                    }
                }
            }else {
                // Outside review mode, clear all targets fill-in-the-blank and dropdown answers. A
                // confirmation appears only when the database reports data for the page. Otherwise
                // an alert says there is nothing to clear.
                if(isFIBdataAvailble()){
                   // On a tablet in landscape with a class, both currentFoliId and
                   // currentFoliIdPrev are checked, and data on either one is enough to offer
                   // clearing. The checks without a class use currentFoliId only.
                   if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isClassAccociated){
                       if(DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID,bookId,currentFoliId,accountType.equals("INSTRUCTOR")) || DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID,bookId,currentFoliIdPrev,accountType.equals("INSTRUCTOR"))){
                           DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                               @Override
                               public void onPostiveClick(Object data) {
                                   clearAllFIDDropDown();
                               }

                               @Override
                               public void onNegativeClick(Object data) {

                               }
                           });
                       }else{
                           DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                       }
                   }else if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isClassAccociated ){
                       if(DatabaseManager.getInstance(PlayerActivity.this).checkIndividualFIBDropDownData(userID,bookId,currentFoliId)){
                           DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                               @Override
                               public void onPostiveClick(Object data) {
                                   clearAllFIDDropDown();
                               }

                               @Override
                               public void onNegativeClick(Object data) {

                               }
                           });
                       }else{
                           DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                       }
                   }else{
                       if(!isClassAccociated){
                           if(DatabaseManager.getInstance(PlayerActivity.this).checkIndividualFIBDropDownData(userID,bookId,currentFoliId)){
                               DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                                   @Override
                                   public void onPostiveClick(Object data) {
                                       clearAllFIDDropDown();
                                   }

                                   @Override
                                   public void onNegativeClick(Object data) {

                                   }
                               });
                           }else {
                               DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                           }
                       }else {
                           if (DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"))) {
                               DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                                   @Override
                                   public void onPostiveClick(Object data) {
                                       clearAllFIDDropDown();
                                   }

                                   @Override
                                   public void onNegativeClick(Object data) {

                                   }
                               });
                           } else {
                               DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                           }
                       }
                   }
                }else{
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                }
            }
        } else if(view.getId() == R.id.teacher_review_firstname){
            if (Utility.isOnline(this)){
                if(accountType.equalsIgnoreCase("INSTRUCTOR"))
                    openTeacherReview();
                else
                    submitUserDataDialog();

                hideBottomBar();
            }else{
                showOkAlert(getResources().getString(R.string.no_internet_try_again),false);
            }
        } else if (view.getId() == R.id.action_pentool_clear_all) {
            // Clear all runs only when the database returns at least one pen mark, and a null
            // result counts as no data. On a tablet in landscape, both results must be non-null
            // and either may hold the marks.
            if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ArrayList<PentoolVO> currentvo = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                ArrayList<PentoolVO> prevvo = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if (currentvo != null && prevvo != null && (currentvo.size() > 0 || prevvo.size() > 0)) {
                    callPentoolClear();
                } else {
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                }
            } else {
                ArrayList<PentoolVO> pentoolvos = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if (pentoolvos != null && (pentoolvos.size() > 0)) {
                    callPentoolClear();
                } else {
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), PlayerActivity.this);
                }
            }
        } else if (view.getId() == R.id.text_annotation) {
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            // The keyboard height provider starts together with text annotation mode.
            textAnnotationKeyboardHeightProvider.start();
        } else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        }else if(view.getId() == R.id.read_aloud){

            // This activity is registered as an audio end listener only when the listener list
            // exists and is empty, so repeated taps do not add it twice. With a null list nothing
            // is registered.
            if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner() != null && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner().size() == 0)
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().addAudioSyncListeners(PlayerActivity.this);

            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("read_aloud_data_live");
                // Both the tapped view and the read-aloud icon are disabled to block repeated taps
                // while audio starts. Within this method, only the early return below re-enables
                // them.
                view.setEnabled(false);
                if(mReaderType == EBookType.FIXEDKITABOO && mAudioManager != null && mAudioManager.getMediaPlayer() != null &&  !mAudioManager.getMediaPlayer().isPlaying()){
                    if(mReadAloudIcon.isEnabled())
                        mReadAloudIcon.setEnabled(false);
                }else if(mReadAloudIcon.isEnabled()) {
                    mReadAloudIcon.setEnabled(false);
            }
            if(mReaderType == EBookType.REFLOWEPUB)
                setEpubPagecountVisibility(false);
            if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                // audioBookType must be non-null whenever markups exist. An "Auto Read Aloud"
                // book, or a first markup whose tooltip is "Read Aloud", opens the play dialog.
                // Any other markups start autoplay on the read-aloud bar for the current folio.
                if (audioBookType.equalsIgnoreCase("Auto Read Aloud") || readAloudMarkups.get(0).getTooltip().equalsIgnoreCase("Read Aloud")) {
                    showAudioPlayDialoge();
                } else {
                    replaceActionBarwithReadAloudBar(true);
                    createAudioSyncList(currentFoliId);
                    autoPlayClicked(KitabooFixedBook.ReadAloudType.AUTOPLAY);
                    if (mReadPause != null) {
                        // The pause button shows READ_PLAY while paused, so starting playback
                        // switches it to READ_PAUSE.
                        if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                            audioIsPause = false;
                        }
                    }
                }
            } else {
                // Without markups, audio sync runs only for media overlay books, or for reflowable
                // books whose audio page is known and whose audio files are all loaded.
                if(SDKManager.getInstance().isMediaOverlay() || (mReaderType == EBookType.REFLOWEPUB && mAudioPageData != null && SDKManager.getInstance().isAllFileLoadedForAudioSync())) {
                    if(onPauseCalled){
                        onPauseCalled = false;
                    }
                    // With no page to play from, the controls disabled above are re-enabled and
                    // the method stops.
                    if (SDKManager.getInstance().getCurrentPageVO() == null && mAudioPageData == null){
                        view.setEnabled(true);
                        if(!mReadAloudIcon.isEnabled())
                            mReadAloudIcon.setEnabled(true);
                        return;
                    }
                    playAudioSync("");
                }
            }
        }else if(view.getId() == R.id.read_previous){

        }else if(view.getId() == R.id.read_pause){
            if(mReaderType == EBookType.REFLOWEPUB){
                // While reflowable audio is playing, playAudio is called for both pause and
                // resume, and the label decides which state is recorded. READ_PLAY becomes
                // READ_PAUSE with audioIsPause false; anything else becomes READ_PLAY with
                // audioIsPause true.
                if(mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
                    if(mAudioManager != null)
                        mAudioManager.playAudio();
                    if(((TextView)view).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)){
                        ((TextView)view).setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    }else{
                        ((TextView)view).setText(CustomPlayerUIConstants.READ_PLAY);
                        audioIsPause = true;
                    }
                    SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                }else{
                    // When the current page belongs to another chapter, that page becomes the
                    // audio page.
                    if(SDKManager.getInstance().getCurrentPageVO() != null && !SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle()))
                        mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                    // A chapter other than the one playing starts over: the last word id and
                    // queued audio items are dropped before sync starts with the new chapter
                    // title.
                    if(!SDKManager.getInstance().getCurrentChapterPlaying().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                        SDKManager.getInstance().setLastWordId("");
                        SDKManager.getInstance().setLastWordId("");
                        if(SDKManager.getInstance().getAudioVOS() != null) {
                            SDKManager.getInstance().getAudioVOS().clear();
                        }
                        playAudioSync(mAudioPageData.getChaptertittle());
                    }else if(onPauseCalled ||  mAudioManager == null){
                        playAudioSync("");
                    }else{
                        if(mAudioManager != null) {
                            if (mAudioManager != null) {
                                mAudioManager.playAudio();
                            }
                            if (((TextView) view).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                ((TextView) view).setText(CustomPlayerUIConstants.READ_PAUSE);
                                audioIsPause = false;
                            } else {
                                ((TextView) view).setText(CustomPlayerUIConstants.READ_PLAY);
                                audioIsPause = true;
                            }
                            SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                        }
                    }
                }
            }else {
                if (mAudioManager != null) {
                    mAudioManager.playAudio();
                }
                if (((TextView) view).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    ((TextView) view).setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                } else {
                    ((TextView) view).setText(CustomPlayerUIConstants.READ_PLAY);
                    audioIsPause = true;
                }
                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            }
        }
        else if(view.getId() == R.id.read_next){

        }else if(view.getId() == R.id.read_speed){
                // The speed popup exists only for fixed Kitaboo books of type "Auto Read Aloud". A
                // new ReadAloudHelper is built on every tap.
                if(mReaderType == EBookType.FIXEDKITABOO && audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    readAloudHelper = new ReadAloudHelper(this, themeUserSettingVo);
                    readAloudHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                    readAloudHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                    readAloudHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                    readAloudHelper.openSizePopup(view, fragmentManager, this);
                    readAloudHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getPopupBorder());
                    readAloudHelper.getSizePopup().getSeekbar().setThumb(getSeekBarGradient(getResources().getColor(R.color.kitaboo_main_color)));
                }
        }else if(view.getId() == R.id.speed_dec){
            // Each tap changes the playback speed by 0.25. Any limit is left to manageAudioSpeed.
            manageAudioSpeed(-0.25);
        }
        else if(view.getId() == R.id.speed_inc){
            manageAudioSpeed(0.25);
        }
        else if(view.getId() == R.id.read_close){
            if(mReaderType == EBookType.REFLOWEPUB)
                setEpubPagecountVisibility(true);
            closeReadAloud();
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
            // currPageVo is reset to pageVo before the chapter title is taken from it.
            currPageVo = pageVo;
            if (mReaderType == EBookType.REFLOWEPUB){
                mTextChapterTitle.setText(currPageVo.getChaptertittle().trim());
                // Reflowable books reset the speed to 1.0 and clear the last word and element
                // markers, so the next session starts from the beginning at normal speed.
                SDKManager.getInstance().setLastAudioSpeed(1.0f);
                SDKManager.getInstance().setLastWordId("");
                SDKManager.getInstance().setlastElement("");
                if(SDKManager.getInstance().getAudioVOS() != null)
                    SDKManager.getInstance().getAudioVOS().clear();
                // The manager is closed and set to null, so the next pause tap on a reflowable
                // book restarts sync instead of toggling a closed player.
                if(mAudioManager != null){
                    mAudioManager.close();
                    mAudioManager = null;
                }
            }
            else if(mReaderType == EBookType.FIXEDKITABOO) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                clearAudioSyncData();
            }
            else {
                if(mTextChapterTitle != null && mCurrentPageData != null)
                    mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            }
        }
        else if(view.getId() == R.id.action_page_zoom){
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("content_zoom_data_live");
            // mZoomText moves in steps of 100 between 100 and 500. Zooming in is allowed from 100
            // to 400, so it never passes 500. For example, 400 becomes 500 and a further tap does
            // nothing.
            if(mZoomText >= 100 && mZoomText <= 400) {
                renderView.zoomLevel(ZOOM_INC, 1);
                mZoomText = mZoomText + 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }
        }else if(view.getId() == R.id.action_page_zoom_out){
            // Zooming out needs a level above 100, so 200 drops to 100 and stops there.
            if(mZoomText > 100 && mZoomText <= 500) {
                renderView.zoomLevel(ZOOM_DEC, 1);
                mZoomText = mZoomText - 100;
                mZoomPercentageText.setText(mZoomText+"%");
            }
        }else if(view.getId() == R.id.action_page_mode){
            mPageModeIcon.setTypeface(customTypeFace);
                if(getResources().getConfiguration().orientation  ==  Configuration.ORIENTATION_LANDSCAPE) {
                    // Page mode codes as used here: 0 none, 1 double, 2 single. In landscape, 0
                    // and 2 both go to double and 1 goes to single. In portrait the tap only
                    // resets the icon typeface.
                    if (SDKManager.getInstance().getPageMode() == 0) { /*None to Double Mode*/
                        mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                        SDKManager.getInstance().setPageMode(1);
                        renderView.pageMode(1);
                    } else if (SDKManager.getInstance().getPageMode() == 2) { /*Single to Double Mode*/
                        mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                        SDKManager.getInstance().setPageMode(1);
                        renderView.pageMode(1);
                    } else { /*Double to Single Mode*/
                        mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON);
                        SDKManager.getInstance().setPageMode(2);
                        renderView.pageMode(2);
                    }
                }
        } else {
            // Any other id is treated as a possible audio sync color item, and deselection happens
            // only on tablets.
            if (audioSyncColor(view) && !isMobile) {
                deslectAsColor(view);
            }
        }
    }
}

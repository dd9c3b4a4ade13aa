package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.iconify.IconButton;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * This is the reader screen that hosts the Renderer fragment. It implements many SDK, dialog and
 * view listener interfaces so their callbacks come back to this activity.
 */
public class PlayerActivity extends AppCompatActivity implements  OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick,KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,BookExpiryListener,
IScrollBarVisibilty,IAudioEndListner, BoomarkActionListner {

    private View view;
    private Renderer renderView;
    private LinearLayout mElasticSearchPanel;
    private LinearLayout mElasticSearchCancel;
    private RecyclerView mTextAnnotationBottomBar;
    private ListView mTabSearchList;
    private LinearLayout mSearchEmptyView;
    private RelativeLayout mainview;
    boolean isMobile;
    private TextView mNextPage;
    private TextView mPrevPage;
    private ScrollView mScrollView;
    private LinearLayout mTabSearchLayout;
    private TextView mPrevIcon;
    private TextView mNextIcon;
    private TextView mElasticSearchCancelIcon;
    private TextView mOpenSearchListIcon;
    private Button mZoomTxt_100;
    private Button mZoomTxt_125;
    private Button mZoomTxt_150;
    private Button mZoomTxt_175;
    private Button mZoomTxt_200;
    private String mAssetType;
    private ServiceHandler mServicehandler;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private FrameLayout mPageThumbnailcontainer;
    private TextView mTabSearchCancelButton;
    private TextView mTabSearchIcon;
    /**
     * This is shared by all instances and read when the renderer is created.
     */
    public static float MAX_ZOOM_SCALE = 3.0f;
    private int mTopActionbarBackGroundColor;
    private int mBottomActionBarBackGroundColor;
    private int mTopActionBarItemColor;
    private int mBottomActionBarItemColor;
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;
    private JWTokenResponseVO jwTokenDetails;
    private Typeface mTypeFace;
    private IconButton mEqEditButton;
    private LinearLayout ll_page_scroll_seekbar;
    private TextView verticalScrollChapterName;
    private TextView verticalScrollPageno;
    private TextView mVerticalScrollTimeLeft;
    private RelativeLayout mSearchRightcontainer;
    private RelativeLayout mTimeLeftLayout;
    private TextView mTimeLeftShowing;
    private LinearLayout mTextAnnotationParent;
    private Context mContext;
    private String bookPageNumber;

    private KeyboardHeightProvider keyboardHeightProvider;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    RelativeLayout mSearchTxtConatiner;
    private CountDownTimer helpCountDown;
    private Handler handler;

    /**
     * The list is created in onCreate, so it is non-null only after onCreate has run.
     */
    private ArrayList<String> printPagesOnPageLoadFinish;
    public boolean isReflowTextSelectionRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A recreated instance is not restored; it is closed instead.
        if (savedInstanceState != null) {
            // The return stops a closed instance from setting up the window, registering listeners
            // or creating the help timer.
            finish();
            return;
        }
        // The handler is created before the asset-type branch because line 376 uses it on both
        // paths, including HTMLWRAP.
        handler = new Handler();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        printPagesOnPageLoadFinish = new ArrayList<>();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        mAssetType = getIntent().getStringExtra("asset_type");
        // This is null when the intent carries no pageNumber.
        bookPageNumber = getIntent().getStringExtra("pageNumber");
        Log.d("xyz", "PlayerActivity Page Number from LMS: " + getIntent().getStringExtra("pageNumber"));

        SDKManager.getInstance().setEnableJumptobookInLoad(getResources().getBoolean(R.bool.is_Oup_client));

        // The launching intent must supply asset_type, or this call throws NullPointerException.
        // HTMLWRAP skips all renderer setup below.
        if (mAssetType.equalsIgnoreCase("HTMLWRAP")) {
            openHtmlInteractivity();
        } else {
            com.rentalio.commons.utils.Utils.setFontFilePath("kitabooread.ttf");

            // If both locale flags are set, setLocale runs twice with the same stored value.
            // Without a stored locale, the value is "".
            if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
                String localeName = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
                        "locale", "");
                setLocale(localeName);
            }
            if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
                String localeName = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
                        "locale", "");
                setLocale(localeName);
            }

            getTORResourcesFont();


            // The layout must be set before any findViewById below and before the Renderer
            // fragment lookup on line 277.
            setContentView(R.layout.activity_sdk_reader);

            // From here mContext is the application context, not the activity. On the HTMLWRAP
            // path it stays the activity set above.
            mContext = getApplicationContext();
            com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
            // This registers the activity for scroll bar and audio sync events from the commons
            // GlobalDataManager.
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().addScrollBarListeners(this);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().addAudioSyncListeners(this);

            ll_page_scroll_seekbar = findViewById(R.id.ll_scroll_toast_container);
            // The scroll toast container starts hidden.
            ll_page_scroll_seekbar.setVisibility(View.GONE);
            verticalScrollChapterName = findViewById(R.id.vertical_scroll_chapter);
            verticalScrollPageno = findViewById(R.id.vertical_scroll_pageno);
            mVerticalScrollTimeLeft = findViewById(R.id.vertical_scroll_timeLeft);

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            mainview = (RelativeLayout) findViewById(R.id.activity_main);
            getReaderTyface();

            // Every color below comes from the day-mode section of this theme. Color.parseColor
            // throws IllegalArgumentException on a malformed color string.
            readerThemeSettingVo = InsightReaderThemeController.getInstance(
                    getApplicationContext()).getReaderThemeUserSettingVo();
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

            // The profile picture is filled only when it exists but is empty. A null picture is
            // left as null.
            if (!getResources().getBoolean(R.bool.is_Academic_Approach)) {
                if (UserController.getInstance(this).getUserVO() != null
                        && UserController.getInstance(this).getUserVO().getProfilePic() != null) {
                    if (UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
                        UserController.getInstance(this).getUserVO().setProfilePic(getProfileString());
                    }
                }
            }

            // An empty server_pointing resource selects the two-argument ServiceHandler. Otherwise
            // the configured server is passed explicitly.
            if (getResources().getString(R.string.server_pointing).isEmpty()) {
                mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance()
                        .getClientID());
            } else {
                mServicehandler = new ServiceHandler(
                        this,
                        KitabooSDKModel.getInstance().getClientID(),
                        getResources().getString(R.string.server_pointing)
                );
            }
            // Service completion callbacks arrive on this activity.
            mServicehandler.setServiceCompletedListener(this);

            // The token is read before lines 257 and 341 dereference it. Infobase clients
            // therefore need stored token details with a non-null user type.
            jwTokenDetails = DBController.getInstance(this).getManager().getJWTokenDetails();
            ActionbarUtils.INSTANCE.setJwTokenDetails(jwTokenDetails);

            isMobile = Utility.isDeviceTypeMobile(this);

            // Phones never get the two-page line, whatever is_two_page_line_enabled says.
            if (isMobile) {
                SDKManager.getInstance().setTwoPageLineEnabled(false);
            } else {
                SDKManager.getInstance().setTwoPageLineEnabled(getResources().getBoolean(R.bool.is_two_page_line_enabled));
            }

            SDKManager.getInstance().setCLevelPageCountEnabled(true);
            // C-level page counts are always on. B-level counts are off only for AAO builds.
            SDKManager.getInstance().setBLevelPageCountEnable(!getResources().getBoolean(R.bool.is_AAO));

            // Generic accounts get neither highlights nor bookmarks
            if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                if ((jwTokenDetails.getUserType()).equalsIgnoreCase("GenericAccount")) {
                    SDKManager.getInstance().setisHighlightEnable(false);
                    SDKManager.getInstance().setIsBookmarkEnable(false);
                } else {
                    SDKManager.getInstance().setisHighlightEnable(true);
                    SDKManager.getInstance().setIsBookmarkEnable(true);
                }
            } else {
                // Outside Infobase, FOSS builds disable highlights and bookmarks for every user.
                // All other builds enable both.
                if (getResources().getBoolean(R.bool.is_FOSS)) {

                    SDKManager.getInstance().setisHighlightEnable(false);
                    SDKManager.getInstance().setIsBookmarkEnable(false);
                } else {
                    SDKManager.getInstance().setisHighlightEnable(true);
                    SDKManager.getInstance().setIsBookmarkEnable(true);
                }
            }

            SDKManager.getInstance().setVirtualPageCountEnable(getResources().getBoolean(R.bool.is_virtual_page_count_enable));

            // The fragment must be declared in activity_sdk_reader with this id, or create on line
            // 286 fails.
            renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.custom_layout);
            mPageThumbnailcontainer = (FrameLayout) findViewById(R.id.thumbnailview);
            mElasticSearchPanel = (LinearLayout) findViewById(R.id.elastic_search_panel);
            mElasticSearchCancel = (LinearLayout) findViewById(R.id.elastic_search_cancel_container);
            mSearchTxtConatiner = (RelativeLayout) findViewById(R.id.edittextholder);
            mSearchRightcontainer = (RelativeLayout) findViewById(R.id.search_right_container);
            themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();

            isReflowTextSelectionRequired = getResources().getBoolean(R.bool.reflowTextSelection_required);
            // The renderer receives the current MAX_ZOOM_SCALE. Because the field is static and
            // non-final, a change made before this call changes the limit.
            renderView.create(this, getIntent().getStringExtra("media_path"),
                    MAX_ZOOM_SCALE, isReflowTextSelectionRequired);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The zoom panel is inflated without a parent, so its buttons are not part of the
            // activity layout until the view is attached.
            view = inflater.inflate(R.layout.zoom_level, null);
            mZoomTxt_100 = view.findViewById(R.id.zoom_100);
            mZoomTxt_125 = view.findViewById(R.id.zoom_125);
            mZoomTxt_150 = view.findViewById(R.id.zoom_150);
            mZoomTxt_175 = view.findViewById(R.id.zoom_175);
            mZoomTxt_200 = view.findViewById(R.id.zoom_200);

            // All five zoom buttons and both page arrows are handled by this activity's onClick.
            mZoomTxt_100.setOnClickListener(this);
            mZoomTxt_125.setOnClickListener(this);
            mZoomTxt_150.setOnClickListener(this);
            mZoomTxt_175.setOnClickListener(this);
            mZoomTxt_200.setOnClickListener(this);

            mNextPage = (TextView) findViewById(R.id.txtnext);
            mPrevPage = (TextView) findViewById(R.id.txtprevious);
            mNextPage.setOnClickListener(this);
            mPrevPage.setOnClickListener(this);

            mScrollView = (ScrollView) findViewById(R.id.sv_search_layout_tab);
            mTabSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
            mTabSearchIcon = (TextView) findViewById(R.id.search_icon_text);
            mPrevIcon = (TextView) findViewById(R.id.search_prev_text);
            mNextIcon = (TextView) findViewById(R.id.search_next_text);
            mOpenSearchListIcon = (TextView) findViewById(R.id.search_maximize_text);
            mElasticSearchCancelIcon = (TextView) findViewById(R.id.elastic_search_cancel);
            mTabSearchCancelButton = (TextView) findViewById(R.id.search_cancel_text);
            mTabSearchList = (ListView) findViewById(R.id.searchListView);
            mTabSearchCancelButton.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()));
            mTabSearchList.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBackground()), new float[]{2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, 1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBorder())));
            mSearchEmptyView = (LinearLayout) findViewById(R.id.empty_view_search_container);
            setEmptyTextView();
            ActionbarUtils.INSTANCE.setMobile(isMobile);
            // Unlike line 221, this dereferences getUserVO() without a check, so a user must be
            // loaded by this point.
            UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
            setHighlightArray();
            mTextAnnotationBottomBar = (RecyclerView) findViewById(R.id.text_annotation_container);
            initProcessDilog();
            mTextAnnotationParent = (LinearLayout) findViewById(R.id.text_annotation_parent);
            // Two separate keyboard height providers are created. Both report to this activity:
            // one for text annotations and one general.
            textAnnotationKeyboardHeightProvider = new TextAnnotationKeyboardHeightProvider(this);
            textAnnotationKeyboardHeightProvider.setKeyboardHeightObserver(this);
            getBitmap();
            keyboardHeightProvider = new KeyboardHeightProvider(this);
            keyboardHeightProvider.setKeyboardHeightObserver(this);

            if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                // xsmall is the default font size for this client
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "fontPrefs", "font_size", "xSmallFont");
            }


            if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                // The key is per user and per book. For example, user "u1" and book 42 give
                // "u1_42_scroll_mode_H_V".
                String scroll_type = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
                // This runs on every launch and overwrites the stored mode. HORIZONTAL is written
                // only for a GenericAccount whose token scrolling mode is "false". Every other
                // Infobase user gets VERTICAL.
                if (getResources().getBoolean(R.bool.is_Infobase_Client) && (jwTokenDetails.getUserType()).equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderScrollingMode().equalsIgnoreCase("false")) {
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "setting_panel_pref", scroll_type, "HORIZONTAL");
                } else {
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "setting_panel_pref", scroll_type, "VERTICAL");
                }
                String day_night_mode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
                // This writes "nightMode" only for a GenericAccount whose token reading mode is
                // "Night". Otherwise it writes "Day", so any earlier choice for this book is
                // replaced.
                if (getResources().getBoolean(R.bool.is_Infobase_Client) && (jwTokenDetails.getUserType()).equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderReadingMode().equalsIgnoreCase("Night")) {
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "setting_panel_pref", day_night_mode, "nightMode");
                } else {
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "setting_panel_pref", day_night_mode, "Day");
                }
            }
            mTopActionbarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
            mTopActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor());
            mBottomActionBarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getBackground());
            mBottomActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
            // The pen tool item color reuses the top toolbar's navigation arrow color, not a pen
            // tool entry.
            mPentoolToolbarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getNavigationArrowColor());
            mPentoolToolbarBackgroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getBackground());
            SDKManager.getInstance().setActivateTextAnnotationCallback(this);
            setTextAnnotationTextColorCollection();
            setTextAnnotationBackgroundColorCollection();
            SDKManager.getInstance().setBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor());
            SDKManager.getInstance().setDefaultBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor());
            SDKManager.getInstance().setProtractorEnable(false);
            mEqEditButton = (IconButton) findViewById(R.id.btnKeyboard);
            mEqEditButton.setOnClickListener(this);
            // The font path comes from a string resource and is loaded from the application
            // assets.
            mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.text_font_style));
            setTypeface();

            SDKManager.getInstance().setEpubEncryptionMode(getResources().getBoolean(R.bool.isEpubBookV1Encrypted));
            mTimeLeftLayout = (RelativeLayout) findViewById(R.id.time_left_layout);
            mTimeLeftShowing = (TextView) findViewById(R.id.time_left_textView);
            SDKManager.getInstance().setIsStickyNoteDoublePageMoveEnable(true);
            statusBarHeight(getResources());
        }
        // This clears anything already posted to the handler before the help screen timer is
        // prepared.
        handler.removeCallbacksAndMessages(null);
        callCountDownForHelpScreen();
    }

    /**
     * Prepares the countdown that opens the help screen when it finishes.
     */
    private void callCountDownForHelpScreen() {

        // Zero duration with a 1000 ms interval: once started, onFinish runs at the first check
        // with no onTick call, so the help screen opens at once. This only builds the timer;
        // nothing here starts it.
        helpCountDown = new CountDownTimer(0L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                launchHelpScreen();

            }
        };

    }



}

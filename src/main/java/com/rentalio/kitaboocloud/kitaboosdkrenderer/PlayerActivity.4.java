package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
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
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that hosts the SDK Renderer. It acts as the listener for its toolbar, TOC, search,
 * pen tool, bookmark, sticky note, read-aloud, assessment and service callbacks.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener,
        OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        ProfilePicStatus, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner
{

    private Renderer renderView;
    private BookMarkView bookmarkView;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private EBookType mReaderType;
    private PentoolHelper penHelper;
    private boolean isOrientataionChanged = false;
    private String bookVersion, protractorenable, mathkeyboardenable, fixedepubPrintPagelist, accountType, bookTitle, bookMode, mthumbnailpath, mAssetType,
            isbn, mLastpageSync, profilePic, userName, firstName, lastName, waterMarkText, kitabooanalytic, mClassId, reflowPrintEnable, bookExpiryDate, mHowMuchTimeLeft;
    private long bookId, userID;
    long CurrentTimeInMillis;
    private String currentFoliId;
    private boolean isClassAccociated, isJumpToBookInNative, mIsSearchOpen;
    boolean isMobile;
    private boolean mIsElasticSearchRequired;
    private ServiceHandler mServicehandler;
    private String mSearchQuery;
    private TextView mTabSearchCancelButton;
    private final ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray = new ArrayList<>();
    private ArrayList<String> printablePagelist;
    private ArrayList<String> reflowPrintEanablePageList;
    private String token;
    private ArrayList<String> mCFIDArrayList;
    private LinearLayout ll_page_scroll_seekbar;
    private TextView verticalScrollChapterName, verticalScrollPageno, mVerticalScrollTimeLeft;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private ScrollView mScrollView;
    private RelativeLayout mTimeLeftLayout;

    // Splits on commas and drops the whitespace around each comma, so "p1 , p2,p3" becomes [p1,
    // p2, p3]. Whitespace before the first name or after the last is kept. The list is rebuilt on
    // every call and handed to ActionbarUtils, replacing the previous one.
    private void sortFixedEpubPrintEnablePages(String printEnable) {

        reflowPrintEanablePageList = new ArrayList<>();

        String[] splitPageName = printEnable.split("\\s*,\\s*");


        for (String pageName : splitPageName) {

            reflowPrintEanablePageList.add(pageName);
        }
        ActionbarUtils.INSTANCE.setReflowPrintEanablePageList(reflowPrintEanablePageList);
    }

    // Runs when the renderer is attached. It copies the launch extras into SDKManager,
    // KitabooSDKModel and ActionbarUtils, sends or stores analytics, and only then calls playBook.
    @Override
    public void onReaderAttached() {

        // These tablets are kept in full screen whenever the system bars come back
        if (Build.MODEL.equalsIgnoreCase("SM-T835") || Build.MODEL.equalsIgnoreCase("SM-T595")) {
            FullScreencall();

            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    // The listener fires on every system UI change. Full screen is reapplied only
                    // when the fullscreen bit has been cleared, meaning the bars came back.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        FullScreencall();
                    }

                }
            });
        }

        // Page history from a previously opened book is dropped before this book's extras are
        // read. The cursor goes back to -1 together with the cleared stack.
        clearPageHistoryData();
        // A missing book_id becomes 0, and a missing UserID also becomes 0.
        bookId = getIntent().getLongExtra("book_id", 0);


        mAssetType = getIntent().getStringExtra("asset_type");
        // Only EPUB assets run full screen and fetch a reading speed. A missing asset type falls
        // through to the status-bar layout below.
        if (mAssetType != null && mAssetType.equalsIgnoreCase("EPUB")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mServicehandler.getBookReadingSpeed(bookId, KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor exists only from API 21 (Lollipop).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.grey_transparency));
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        bookVersion = getIntent().getStringExtra("version");
        bookMode = getIntent().getStringExtra("booktype");


        mathkeyboardenable = getIntent().getStringExtra("mathkeyboardenable");
        protractorenable = getIntent().getStringExtra("protractorenable");
        ActionbarUtils.INSTANCE.setProtractorenable(protractorenable);

        if (bookMode != null) {
            // storing the book Type mode into SDK
            SDKManager.getInstance().setBookMode(bookMode);
        }

        userID = getIntent().getLongExtra("UserID", 0);
        // The token falls back to an empty string when the extra is absent, so the SDK model never
        // gets it as null from here.
        token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : "";
        isbn = getIntent().getStringExtra("ISBN");


        reflowPrintEnable = getIntent().getStringExtra("reflow_print");

        ActionbarUtils.INSTANCE.setReflowPrintEnable(reflowPrintEnable);

        // "true" (any case) means reflow printing is on as a whole. Any other value is read as a
        // comma-separated list of printable page names.
        if (!reflowPrintEnable.equalsIgnoreCase("true")) {

            sortFixedEpubPrintEnablePages(reflowPrintEnable);
        }

        fixedepubPrintPagelist = getIntent().getStringExtra("fixed_epub_printlist");


        // Storing the current book ISBN into SDK
        SDKManager.getInstance().setCurrentBookISBN(isbn);
        SDKManager.getInstance().setMathkeyboardenable(mathkeyboardenable);
        SDKManager.getInstance().setTextSelectionDefaultColor("#ffb7b7");


        // Elastic search is on only when searchQuery is present and non-empty. The renderer and
        // SDKManager get the flag before playBook runs.
        if ((getIntent().getExtras().getString("searchQuery") != null) && (!getIntent().getExtras().getString("searchQuery").isEmpty())) {
            mIsElasticSearchRequired = true;
        } else {
            mIsElasticSearchRequired = false;
        }
        renderView.isElasticSearchActive(mIsElasticSearchRequired);
        SDKManager.getInstance().setElasticSearchActive(mIsElasticSearchRequired);
        mSearchQuery = getIntent().getExtras().getString("searchQuery");
        bookTitle = getIntent().getExtras().getString("bookTitle");
        isClassAccociated = getIntent().getExtras().getBoolean("classAssociated");
        ActionbarUtils.INSTANCE.setIsClassAccociated(isClassAccociated);

        KitabooSDKModel.getInstance().setUserID(userID);
        KitabooSDKModel.getInstance().setUserToken(token);

        SDKManager.getInstance().setIsEncrypt(getIntent().getBooleanExtra("isEncrypt", false));

        accountType = getIntent().getStringExtra("Rolename");
        ActionbarUtils.INSTANCE.setAccountType(accountType);
        userName = getIntent().getStringExtra("cloudUserName");
        firstName = getIntent().getStringExtra("cloudFirstName");
        lastName = getIntent().getStringExtra("cloudLastName");
        profilePic = getIntent().getStringExtra("cloudProfilePic");

        bookExpiryDate = getIntent().getExtras().getString("expiryDate");
        CurrentTimeInMillis = getIntent().getExtras().getLong("currentTime");
        Log.e("expiryDate", "" + bookExpiryDate);

        SDKManager.getInstance().setRoleName(accountType);
        SDKManager.getInstance().setClassAssociated(isClassAccociated);

        mthumbnailpath = getIntent().getStringExtra("media_path");
        // BookInfo is built from the same media_path and ISBN extras read above. Its encrypt flag
        // repeats the isEncrypt extra, which also defaults to false.
        com.rentalio.kitaboocloud.sdkRenderer.BookInfo bookInfo = new com.rentalio.kitaboocloud.sdkRenderer.BookInfo(getIntent().getStringExtra("media_path"), bookId, getIntent().getStringExtra("ISBN"), getIntent().getStringExtra("encryptionType"));
        bookInfo.setBookEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        mLastpageSync = getIntent().getStringExtra("lastPageSync");

        /* Post the open book analytics data to the server when online,
         * otherwise store it as offline data. */

        mClassId = getIntent().getStringExtra("classID");

        // The stored analytics are read before the connectivity check. Online, they go out with
        // the UGC background call. Offline, the same JSON is kept as offline data.
        String json = DatabaseManager.getInstance(PlayerActivity.this).getAnalytics(userID, bookId);
        if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {

            // Fetch the classes the current book is associated with
            mServicehandler.getClassesOfBook(userID, bookId, KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);

            // Reflowable EPUBs report their position as a JSON string of chapter ID, CFI path and
            // page. pageCFI is added only when CFIs exist, and it uses the last entry of the list.
            // Other book types report currentFoliId instead.
            if (mReaderType == EBookType.REFLOWEPUB) {
                JSONObject jsonObject = new JSONObject();
                if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    try {
                        jsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        jsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        jsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
                        jsonObject.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        jsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        jsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(json, mClassId, jsonObject.toString(), this);
            } else {
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(json, mClassId, currentFoliId, this);
            }
            mServicehandler.sendBackgroundServiceforUGC(bookId, userID, accountType, bookVersion, kitabooanalytic, this);
        } else {
            AnalyticsManager.getInstance(PlayerActivity.this).setOfflinedata(json);
        }


        startThread();

        renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
        renderView.hideDefaultActionButtons();
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            initHighlightPopupNavneet();
        } else {
            initHighlightPopup();
        }


        // The key joins the user ID, the book ID and a fixed suffix, e.g. user 12 and book 34 give
        // "12_34_scroll_mode_H_V". For worldbook builds it is forced to HORIZONTAL here, before
        // playBook is called.
        String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
        if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", scrollModeKey, "HORIZONTAL");
        }

        penHelper = new PentoolHelper(this, themeUserSettingVo);

        // Whether the renderer jumps into the book natively is decided only by the Oup client
        // flag.
        isJumpToBookInNative = getResources().getBoolean(R.bool.is_Oup_client);

        renderView.playBook(
                bookInfo, isJumpToBookInNative);

        // The mobile flag reaches SDKManager only after playBook has been called. Tablets also get
        // 20 px of bottom padding on the scroll view.
        if (isMobile) {
            SDKManager.getInstance().setIsmobile(true);
        } else {
            mScrollView.setPadding(0, 0, 0, 20);

            SDKManager.getInstance().setIsmobile(false);
        }
        // The resource text is followed by the IDs, e.g. "...User ID=12, Book ID=34".
        waterMarkText = this.getResources().getString(R.string.watermarktext) + "User ID=" + userID + ", Book ID=" + bookId;
    }

    @Override
    public void onPageLoadingStart(IPage page) {
        // For fixed-layout EPUBs, the jump to the last visited page happens only while
        // isIslastvisited is false.
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (!SDKManager.getInstance().isIslastvisited()) {
                SDKManager.getInstance().setLastVisitedSuccess(true);
                renderView.loadLastVisitedPage(getLastVisitedPageID());
            }
        }
        hideDialog();

        if (page != null) {

            initBookmarkView(page.getFolioID());

        }
        // Each list entry that matches the chapter name, ignoring case, adds the print-view
        // action. Duplicate entries therefore add it more than once.
        if (printablePagelist != null) {

            if (printablePagelist.size() > 0) {

                for (int i = 0; i < printablePagelist.size(); i++) {

                    if (printablePagelist.get(i).equalsIgnoreCase(page.getChapterName())) {
                        //Add page view button to kebab menu
                        initPrintPageView(page.getFolioID());
                    }
                }
            }
        }
    }


    private void clearPageHistoryData() {
        ArrayList<Integer> pageHistoryList = SDKManager.getInstance().getHistoryStack();
        // The cursor is reset only when there was history. An empty stack leaves mCurserPosition
        // unchanged.
        if (pageHistoryList.size() > 0) {
            SDKManager.mCurserPosition = -1;
            pageHistoryList.clear();
        }

    }

    // Every call appends a new seek bar view to the array and registers it with both the renderer
    // and SDKManager. Repeated calls therefore accumulate views.
    private void initPageScrollSeekBarView() {
        parentpageScrollSeekbarView = new ParentPageScrollSeekbarView(this);
        parentpageScrollSeekbarViewArray.add(parentpageScrollSeekbarView);
        parentpageScrollSeekbarView.setViewDetails(R.color.kitaboo_main_color);
        renderView.setPageScrollSeekbarView(parentpageScrollSeekbarView, this);
        SDKManager.getInstance().setSeekbarScrollView(parentpageScrollSeekbarView);

    }

    @Override
    public void pageScrollSeekBarProgresChanged(String chapterNameForScrollSeekBar, String pageNumber, int scrollState) {

        // Dragging the seek bar counts as a user touch and pauses read-aloud. An open search is
        // closed by simulating a tap on its cancel button.
        if (SDKManager.getInstance().isReadAloudPlaying()) {
            SDKManager.getInstance().setFromUserTouch(true);
            pauseAudio(false);
        }
        if (mIsSearchOpen && mTabSearchCancelButton != null) {
            mTabSearchCancelButton.callOnClick();
        }

        // The chapter and page overlay shows only while scrollState is 2 and a chapter name is
        // known. In every other state it is hidden.
        if (chapterNameForScrollSeekBar != null && scrollState == 2) {
            ll_page_scroll_seekbar.setVisibility(View.VISIBLE);
            verticalScrollChapterName.setText(chapterNameForScrollSeekBar);
            verticalScrollPageno.setText(getResources().getString(R.string.page_number_toast) + " " + pageNumber);

            mVerticalScrollTimeLeft.setText(mHowMuchTimeLeft);
            // The time-left text is updated but its container stays hidden while the overlay is
            // shown.
            mTimeLeftLayout.setVisibility(View.GONE);

        } else {
            ll_page_scroll_seekbar.setVisibility(View.GONE);
        }
    }

    // Builds a new bookmark view for the given folio. The last one built is kept in bookmarkView,
    // even when it is not attached.
    private void initBookmarkView(final String folioID) {
        BookMarkView view = new BookMarkView(this);
        view.setResourceId(view);
        view.setUpIconFonts(Utils.getFontFilePath());
        // Fixed-layout EPUBs place the bookmark on the right.
        if (mReaderType == EBookType.FIXEDEPUB) {
            view.setGravitytoBookmark(Gravity.RIGHT);
        }

        view.setlistner(new BoomarkActionListner() {

            @Override
            public void onBookmarkTap(View v) {

                // The bookmark popup is suppressed only when review mode and new teacher review
                // mode are both on.
                if (!SDKManager.getInstance().isReviewMode() || !SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    showDefaultBookmarkText((BookMarkView) v);
                }


            }
        });
        // sparkCapital and FOSS builds never attach the bookmark to the renderer. The view is
        // still kept in bookmarkView.
        if (!getResources().getBoolean(R.bool.is_sparkCapital_client) && !getResources().getBoolean(R.bool.is_FOSS)) {
            renderView.setBookmarkView(view, folioID);
        }
        bookmarkView = view;

    }

    // A new handler is built on every tap, so theme, data and layout must be set again before
    // locateView and showBookmark.
    public void showDefaultBookmarkText(final BookMarkView bookmarkView) {
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(bookmarkView.getData());
        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        // Both pointer arrows are hidden, so the popup shows without an arrow.
        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);

        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {

            @Override
            public void onDismiss(BookMarkVO markVO) {

                if ((markVO.getMode()) != "D") {
                    bookmarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    if (readerThemeSettingVo != null) {
                        bookmarkView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
                    } else {
                        // Without a reader theme, a fixed highlight colour marks an added
                        // bookmark.
                        bookmarkView.setTextColor(Color.parseColor("#43dbf2"));
                    }

                } else {
                    setBookMarkVisibility(bookmarkView);
                }
                // For reflowable EPUBs, the current CFI and page paths are written into the
                // bookmark before it is saved.
                if (mReaderType == EBookType.REFLOWEPUB && markVO.getMode() != "M") {
                    markVO.setCFIBookMarkPath(SDKManager.getInstance().getCFIBookMarkPath());
                    markVO.setBookMarkPath(SDKManager.getInstance().getmBookMarkPath());
                }
                // The first dismissal after an orientation change is not saved. The flag is
                // cleared so the next dismissal saves normally.
                if (!isOrientataionChanged) {
                    onBookmarkSave(markVO);
                } else {
                    isOrientataionChanged = false;
                }
            }

        });
        // The popup is positioned against the bookmark view before it is shown at the calculated
        // location.
        mBookmarkActionHandler.locateView(bookmarkView);

        mBookmarkActionHandler.showBookmark(bookmarkView, calculateLocation(bookmarkView));

    }

}

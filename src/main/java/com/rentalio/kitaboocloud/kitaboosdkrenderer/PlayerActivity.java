package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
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
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemCommentsScreen;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.reflowableViewPager.TouchImageView;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.epubreader.views.LinkImagePopupView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reader screen. The activity implements every callback interface itself, so the SDK views,
 * dialogs and services all report back to this one object. Adding an interface here means adding
 * its methods to this class.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,ServiceCompletedListener,BookExpiryListener,IScrollBarVisibilty,IAudioEndListner , BoomarkActionListner {

    /**
     * The key text "booktype" differs from the constant name. Anything reading or writing this
     * entry must use that exact string.
     */
    public static final String BOOK_MODE = "booktype";
    public static final String READ_ALOUD_BOOK_ = "Auto Read Aloud";
    /**
     * A compile-time constant, so classes that use it copy the value 3 into their own code.
     * Changing it means rebuilding those classes too.
     */
    public static final int REQ_YOUTUBE_PLAYER = 3;
    /**
     * These zoom values are public static and not final. Any class can change them at run time,
     * and the change holds for every instance until the process ends.
     */
    public static int ZOOM_DEC = 2;
    /**
     * The cast turns the double literal 3.0 into a float; writing 3.0f gives the same value.
     */
    public static float MAX_ZOOM_SCALE = (float) 3.0;
    public static int ZOOM_INC = 1;
    /**
     * Fields without an initialiser start as null, 0 or false. Every view, dialog and collection
     * below stays null until assigned, so touching one before setup throws NullPointerException.
     */
    private ImageView mProfileImage;
    String mExpireddate;
    boolean isMobile;
    int Expiredtime;
    String mExpireddateTime;
    int Starttime;
    HighlightActionView actionView;
    private CountDownTimer helpCountDown;
    /**
     * Action ids for the highlight popup, counting down from 1012 to 1001.
     */
    private static final int ACTION_ID_NOTE = 1012;
    private static final int ACTION_ID_UNDERLINE = 1011;
    private static final int ACTION_ID_ITALIC = 1010;
    private static final int ACTION_ID_BOLD = 1009;
    private static final int ACTION_ID_HIGHLIGHT_YELLOW = 1008;
    private static final int ACTION_ID_HIGHLIGHT_PINK = 1007;
    private static final int ACTION_ID_HIGHLIGHT_RED = 1007;
    private static final int ACTION_ID_HIGHLIGHT_ORANGE = 1006;
    private static final int ACTION_ID_HIGHLIGHT_PURPLE = 1005;
    private static final int ACTION_ID_DELETE = 1004;
    private static final int ACTION_ID_SEARCH = 1003;
    private static final int ACTION_ID_HIGHLIGHT_BLUE = 1002;
    private static final int ACTION_ID_HIGHLIGHT_GREEN = 1001;
    /**
     * The string values, not the constant names, are what other code must match. Their case and
     * spelling differ from the names, for example "UserID", "Rolename", "classAssociated" and
     * "cloudProfilePic".
     */
    private static final String READER = "Reader";
    private static final String HTMLINTERACTIVITY = "HTMLWRAP";
    private static final String BOOK_VERSION = "version";
    private static final String BOOK_ID = "book_id";
    private static final String FIXEDEPUB_PRINT_PAGELIST = "fixed_epub_printlist";
    private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE";
    private static final String REFLOW_PRINT_ENABLE = "reflow_print";
    /**
     * Six hex digits in #RRGGBB form with no alpha byte, so Color.parseColor reads it as fully
     * opaque.
     */
    private static final String SELECTION_RANGE_COLOR = "#ffb7b7";
    private static final String PROFILE_PIC = "cloudProfilePic";
    private static final String LAST_NAME = "cloudLastName";
    private static final String FIRST_NAME = "cloudFirstName";
    private static final String USER_NAME = "cloudUserName";
    private static final String USER_ID = "UserID";
    private static final String MEDIA_PATH = "media_path";
    private static final String ROLE_NAME = "Rolename";
    private static final String TOKEN = "token";
    private static final String ISBN = "ISBN";
    private static final String IS_MATHKEYBOARD_ENABLE = "mathkeyboardenable";
    private static final String IS_PROTRACTOR_ENABLE = "protractorenable";
    private static final String IS_BOOK_ENCRYPT = "isEncrypt";
    private static final String IS_CLASSACCOCIATED = "classAssociated";
    private static final String REVIEW = "Review";
    private String kitabooanalytic;
    String mStartdate;
    private String mLastpageSync;
    String mLogindate;
    private String mHowMuchTimeLeft;
    private boolean colorWithHash;
    private String isbn;
    private Locale mLocale;
    private boolean isReadAloudRequired;
    private String bookMode;
    private String bookVersion;
    private boolean autoplayReq;
    private String accountType;
    private Context mContext;
    private String bookTitle;
    private ServiceHandler mServicehandler;
    private ExternalSecureUrlResponse externalSecureUrlResponse;
    private JWTokenResponseVO jwTokenDetails;
    private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
    private FetchVimeoUrlResponse fetchVimeoUrlResponse;
    private int currentPageNum;
    private EBookType mReaderType;
    private long bookId;
    private String mAssetType;
    private String lastName;
    private String firstName;
    private RelativeLayout mTimeLeftLayout;
    private TextView mTimeLeftShowing;
    private String bookPageNumber;
    private boolean isJumpToBookInNative;
    private IPage[] mLastPage;
    private boolean isbackPressed;
    /**
     * Because of the wildcard, elements read back as IPage, but the compiler lets nothing except
     * null be added through this field. To change its contents, assign a new list.
     */
    private ArrayList<? extends IPage> mTotalPage;
    private RelativeLayout mainview;
    private TextView mPrevPage;
    private TextView mNextPage;
    private TextView mTabSearchIcon;
    private TextView mPrevIcon;
    private TextView mNextIcon;
    private TextView mOpenSearchListIcon;
    private TouchImageView imageView;
    private boolean isNextCliked;
    private boolean isPrevClicked;
    private LinearLayout ll_page_scroll_seekbar;
    private TextView mVerticalScrollTimeLeft;
    KitabooActionItemView mPageZoomIcon;

    private boolean isEpubSettingPanelClicked;
    KitabooActionItemView mEpubSettingPanel;
    private Typeface customTypeFace;
    private int mBottomActionBarBackGroundColor;
    private int mTopActionbarBackGroundColor;
    private int mBottomActionBarItemColor;
    private int mTopActionBarItemColor;
    private int mColorPicker;
    private int mPentoolToolbarItemColor;
    private int mPentoolToolbarBackgroundColor;
    private int mPenSelectedColor;
    private int mPenSelectedSize;
    private IPage mLastReflowPage;
    private KitabooActionItemView mClearAllImage;
    private long mCurrAudioSyncLinkID;
    private boolean isAudioSyncPlaying;
    KitabooActionItemView mClearAllButton;
    KitabooActionItemView mPentoolColor;
    KitabooActionItemView mPentoolSize;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private ArrayList<ThumbListVO> mThumbListColl;
    private HashMap<String, String> mThumbMapColl;
    private Dialog mProgressDialog;
    private ArrayList<TableOfTEKSVo> mTEKSCOLL;
    private ArrayList<TableOfCCVo> mCCCOLL;
    private ArrayList<UserChapterVO> mInternalResourcesCOLL;
    private ArrayList<TableOfExternalResourcesVo> mExternalResourcesCOLL;
    private ArrayList<TableOfELPSVo> mELPSCOLL;
    private TeacherReviewFragment mTeacherHolder;
    private MultiLinkPopup mPopup;
    private Typeface mTORResourcesTypeface;
    /**
     * Values are boxed Integers. get() returns null for a colour key that was never put, and
     * unboxing that null into an int throws NullPointerException. Check for null or call
     * containsKey first.
     */
    private HashMap<String, Integer> mHighlightColorCollection;
    private UserPageVO mCurrentAnnotationpage;
    private SearchAsyncTask mSearchAsync;
    private ArrayList<SearchItemVO> mSeachdata;
    private FrameLayout mPageThumbnailcontainer;
    private FragmentTransaction mThumbnailFragmentTransaction;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private boolean isOrientationChanged;
    private PopupWindow mSignOutShowPopup;
    /**
     * Static, so one value is shared by every instance of this activity. It keeps its value when
     * the activity is recreated, for example on rotation, so reset it explicitly wherever a fresh
     * state is needed.
     */
    private static boolean FLAG_IS_SUBMIT_CLICKED;
    private TextView mElasticSearchCancelIcon;
    private PopupWindow mInstructionPopup;
    private int[] mTextAnnotationTextColors;
    private int[] mTextAnnotationBackgroundColors;
    private RecyclerView mTextAnnotationBottomBar;
    KitabooActionItemView mAnnotationDoneText;
    KitabooActionItemView mAScolorPicker;
    KitabooActionItemView mASYellowCol;
    RelativeLayout mSearchTxtConatiner;
    private Dialog mDialogImagePopUp;
    private ImageViewer mImageViewer;
    private boolean isPentoolSizeCliced, isPentoolColorStateCliced, isPentoolBarOpen;
    private Handler handler;
    private boolean isColorPickerClicked;
    private boolean mIsKeyboardOpen;
    private CustomBottomSettingDialogPanel bottomSettingPanel;
    private UGCEnterpriseItemCommentsScreen _ugcEnterpriseItemCommentsScreen;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    private String mHighlightedText;

    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    private BookMarkView bookmarkView;
    private boolean isBookMarkInEdit;
    KitabooActionItemView mPentoolUndo, mPentoolEraser, mPentoolClearAll, mPentoolDone;
    private ColorSizeDialogDash colorSize;
    public boolean isReflowTextSelectionRequired;
    private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
    private String lastReadAloudFolioID;

    private DialogFragment mDialog;
    KitabooActionItemView mPageModeIcon;
    private LinearLayout mParentContainer;
    private boolean mIsSearchOpen;
    private boolean isFromBackpressed;
    private LinkDropDownViewer mLinkDropDownViewer;
    private IPage currPageVo;
    private boolean isOrientataionChanged;
    private AlarmManager bookExpiryAlarmManager;
    private boolean clickOnSearchiconFromHighlightPopup;
    private boolean isOnItemClicked;

    private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;

    private LinkAudioView.AudioSpeed _speedType;
    private boolean audioIsPause;
    private IBook bookVo;
    private CustomKitabooActionbar bottomActionbar;
    private int[] colors;
    private int currentCFID;
    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
    private Dialog dialog;
    private long fbEventHighlightId;
    private FragmentManager fragmentManager;
    private HighlightVO highlightVo;
    private Intent htmlIntent;
    private InlineVideoPlayer inlineVideoPlayer;
    private boolean isClassAccociated;
    private KeyboardHeightProvider keyboardHeightProvider;
    private LinkVO linkVO;
    private LinkVideoView linkView;
    private LinkVO linkVoReadAloud;
    KitabooActionItemView mASBlueCol;
    KitabooActionItemView mASGreenCol;
    KitabooActionItemView mASRedCol;
    KitabooActionItemView mASVioletCol;
    private LinkAudioView mAudioManager;
    private PopupWindow mAudioPopup;
    private Bitmap mBitmap;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private String mClassId;
    private CustomColorPickerView mColorPickerView;
    private CustomCompoundView mColorPopupButton;
    private LinearLayout mElasticSearchCancel;
    private LinearLayout mElasticSearchPanel;
    private IconButton mEqEditButton;
    private HighlightVO mHighlight;
    /**
     * Holds boxed ids, so remove(int) deletes by position, not by value. To drop an id, call
     * remove(Integer.valueOf(id)). For example, with three entries, remove(5) throws
     * IndexOutOfBoundsException instead of removing id 5.
     */
    private ArrayList<Integer> mHighlightIdCollection;
    private LinkImagePopupView mImagePopupView;
    private boolean mIsScrolled;
    private LinkEditFIBView mLinkEditFIBView;
    private ArrayList<BookMarkVO> mListOfCurrentBookmark;
    private UGCDataAcceptRejectView mMobileAcceptRejectView;
    private SwitchCompat mNightSwitchCompat;
    private LinkVO mObjVO;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private SwitchCompat mPageSwitchCompact;
    KitabooActionItemView mPageZoomOutIcon;
    private PopupWindow mPopupWindow;
    KitabooActionItemView mPrint;
    private PrintPageIconView mPrintPageView;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mReadClose;
    KitabooActionItemView mReadNext;
    KitabooActionItemView mReadPause;
    KitabooActionItemView mReadPrevoius;
    KitabooActionItemView mReadSpeed;
    private ScrollView mScrollView;
    private CustomSearchAdapter mSearchAdapter;
    private LinearLayout mSearchEmptyView;
    private RelativeLayout mSearchRightcontainer;
    private KitabooSearchView mSearchview;
    private SeekBar mSetFontSize;
    KitabooActionItemView mSpeedDec;
    KitabooActionItemView mSpeedInc;
    private CustomNoteView mStickyNotePopup;
    KitabooActionItemView mSubmitButton;
    private UGCDataAcceptRejectView mTabAcceptRejectView;
    private TextView mTabSearchCancelButton;
    private ClearableEditText mTabSearchEditText;
    private LinearLayout mTabSearchLayout;
    private ListView mTabSearchList;
    KitabooActionItemView mTeacherClearAll;
    KitabooActionItemView mTeacherEraser;
    KitabooActionItemView mTeacherNext;
    KitabooActionItemView mTeacherPrevious;
    KitabooActionItemView mTeacherRedo;
    KitabooActionItemView mTeacherReviewDone;
    KitabooActionItemView mTeacherReviewFirstname;
    KitabooActionItemView mTeacherReviewGreen;
    KitabooActionItemView mTeacherReviewPage;
    private ImageView mTeacherReviewProfileImage;
    KitabooActionItemView mTeacherReviewRed;
    KitabooActionItemView mTeacherUndo;
    private LinearLayout mTextAnnotationParent;
    private TextView mTextChapterTitle;
    private ArrayList<TableOfContentVO> mTocdata;
    private ArrayList<UserChapterVO> mTorData;
    private int[] mTxtAnnotationTextColors;
    private Typeface mTypeFace;
    KitabooActionItemView mZoomPercentageText;
    private Spinner mZoomSpinner;
    private int mZoomText;
    private Button mZoomTxt_100;
    private Button mZoomTxt_125;
    private Button mZoomTxt_150;
    private Button mZoomTxt_175;
    private Button mZoomTxt_200;
}

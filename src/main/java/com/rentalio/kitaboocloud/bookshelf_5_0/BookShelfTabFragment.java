package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.KitabooBookCollectionActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionBookAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf.SearchBookshelfListener;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.kitaboocloud.views.QuickAction;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bookshelf tab page that shows the books of one user category. The category list and this page's
 * index come in through the constructor. Clicks, search-box editor actions, service responses,
 * pull-to-refresh, popup visibility, list scrolling and search-box drawable clicks all arrive here
 * through the implemented listener interfaces.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements View.OnClickListener,
TextView.OnEditorActionListener, IServiceResponseListener, SwipeRefreshLayout.OnRefreshListener, PopUpVisibilityListener, AbsListView.OnScrollListener, DrawableClickListener {
	/**
	 * Public key names shared with other classes. They must match the keys the book data is stored
	 * and read under, so renaming a value breaks lookups elsewhere.
	 */
	public static final String LIKE = "like";
	public static final String FAVOURITE = "favourite";
	/**
	 * Same value as BOOKLIST_ASSIGNED_DATE. If one changes, the other must too, or lookups written
	 * through one will miss reads through the other.
	 */
	public static final String ASSIGNED_ON = "assignedOn";
	public static final String BOOK_LIKE_COUNT = "bookLikeCount";
	public static final String BOOK_CODE = "bookCode";
	public static final String TEST_MODE = "testMode";
	public static final String BOOK_ACTIVE="bookActive";
	public static final String BOOK_SUBJECT = "subject";
	public static final String KEYWORDS = "keywords";
	/**
	 * Same value as RECENTLY_VIEWED_TIMESTAMP, so both names address one key.
	 */
	public static final String TIMESTAMP = "timestamp";
	public static final String EXPIRY_DATE = "expiryDate";
	public static final String PUBLISHER_LOGO = "publisherLogo";
	public static final String EBOOK_ID = "ebookID";
	public static final String REFLOW = "reflow";
	public static final String HAS_PREVIEW = "hasPreview";
	public static final String HAS_PRINT = "hasPrint";	
	/**
	 * Static and final, so this is always -1 for every instance and never records a real click.
	 */
	private static final long lastBookIDClicked = -1;
	private static final String mSearchText = "";
	/**
	 * One list shared by all instances of this fragment. The reference is final, but its contents
	 * can still change, and any change shows up in every tab.
	 */
	private static final ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();
	protected boolean isAdapterReloaded = false;
	protected boolean isBookshelfRefreshing = false;
	private final boolean IsTabCreated = false;
	private boolean ignoreUpdateShelf = false;
	private final String BOOK_CBM ="book_cbm";
	private final String SORT_INDEX = "sort_index";
	/**
	 * Static and public, so this one flag is shared by every tab and can be read from outside the
	 * class.
	 */
	public static boolean isReaderOpen = false;
	/**
	 * Static, so every tab sees the same current tab index and the last write wins.
	 */
	private static int currentTabosition=0;
	/**
	 * Static and shared across tabs. It starts as "All" until some tab changes it.
	 */
	private static String currentCategoryName= "All";
	private int mSelectedCategoryPosition = 0;
	private UserCategoryVO othersCategoryVO  = null;
	protected UserVO _mUserVO;
	public boolean mIsLogin = false;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;
	private BookCollectionBookAdapter mBookAdapter;
	private Button mRefreshButton;
	private TextView mProfilePic;
	private UserCategoryVO mData;
	private CircleImageView mUserProfilePic;
	private ArrayList<UserCategoryVO> mBookColl;
	private ArrayList<UserCategoryVO> mOriginalBookColl;
	private final ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<UserCategoryVO>();
	private String currentSortedList;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private Typeface typeFace;
	protected long _customBookID= 0;
	protected boolean mIsRunning= false;
	public boolean FLAG_BOOK_NOT_AVAILABLE = false;
	protected boolean flag = false;

	private TextView mTvCategroyIcon;
	private Button mBtnSearch;
	private SearchBookshelfListener mSearchClickListener;
	private Button mcircleImageView1;
	private InputMethodManager mInputMethodManager;
	private RelativeLayout mMainContainer;
	private int count = 0;
	private View view;
	private ViewGroup parent;
	private Context mContext;
	private LoginActivity mLoginActivity;
	private CalculateFileSize mCalculateFileSize;

	private ArrayList<HelpVo> _collOfHelp;
	protected List<IBook> mDownlodablebookColl;
	private ViewGroup footerView;
	SharedPreferences mPreference;
	private PerformPostDownloadTask mPerformPostDownloadTask;

	private int catRequestHitCount = 0;

	private UserSettingVO mUserSettingVO;
	private String _password;
	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;
	private TextView mSettingIcon;
	private TextView mSettingText;
	ArrayList<IBook> booksForUserAsPerDB;
	private TextView mTxtRedeemCode;
	private boolean mIsFromService;
	private ArrayList<UserCategoryVO> mParentList;
	private ArrayList<UserCategoryVO> downloadedCategoryVOList;
	private TabLayout tabLayout;
	private HashMap<String, Object> bookMap;
	private String detectDevice;

	/**
	 * Tag names used for the book list entries. They must match the names used in the book list
	 * data exactly.
	 */
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ID_TAG = "id";

	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_ASSIGNED_DATE = "assignedOn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";

	private final String RECENTLY_VIEWED_TIMESTAMP = "timestamp";
	private final String BOOKLIST_PUBLISHED_DATE_TAG = "archiveDate";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * Numeric book type codes: 2 is prepacked and 1 is licensed. Keep them in line with the type
	 * values carried in the book data.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;

	/**
	 * The key is spelled "clientBookMetaData", whatever the constant's name suggests.
	 */
	private final String BOOKLST_META_DETA = "clientBookMetaData";

	private final String PUBLICATION_DATE = "publication_date";
	private final String COURSE_ID = "courseId";
	public final String ENABLE_PRINT = "Enableprint";
	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";

	private final String BOOKLIST_READ_ITEM_ID = "readItemId";
	private final String BOOKLIST_CATEGORY_ID = "categoryId";
	private final String BOOKLIST_ASSET_TYPE = "assetType";
	private final String BOOKLIST_BOOK_MODE = "MODE";
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
	private final String BOOK_FORMAT_NAME = "name";

	/**
	 * Metadata keys are case-sensitive and hyphenated exactly as written, for example
	 * "max-highlight" and "AR-Level".
	 */
	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";
	private final String COPYRIGHT_YEAR = "Copyright-Year";
	private final String Series_Title = "Series-Title";
	private final String DIRECTION = "direction";
	private final String LOCALE = "locale";
	private final String AR_Level = "AR-Level";
	private final String Lexile_Measure = "Lexile-Measure";
	private final String show_Folio = "showFolio";
	private final String MATHKEYBOARD = "mathkeyboard";
	private final String PROTRACTOR = "protractor";
	private final String Interest_Level = "Interest-Level";
	private final String PUBLISHER_NAME = "Publisher";
	private final String META_DATA_PAGES = "Pages";
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	private final String BOOKLIST_DICT_ID = "dictionaryId";
	private final String EPUB_ENCR_TYPE = "epubEncryptionType";
	private final String COLLECTION_META_DATA= "collectionMetaData";

	private RefreshBookListResponse responseBookVo = null;
	private ArrayList<IBook> userBookVO = null;
	private ArrayList<RefreshCollectionVo> collectionObjList = null;
	private ArrayList<IBook> mUpdateOperatedBooks = null;
	private ArrayList<IBook> mDeleteOperatedBooks = null;
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList = null;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList = null;
	private int bookCategoryCount = 0;
	int bookPosition = 0;
	private boolean mIsFromAccessCode = false;
	private String customBookID;
	private boolean isExixts = false;
	protected SignoutDialog mSignOutPopup;
	private FrameLayout mBookshelfFooterLayout;
	protected QuickAction mQuickAction;
	private LinearLayout emptyView;

	private AccessCodeDialog mAccessCodeDialog;
	private RelativeLayout collectionPager;
	private TextView bookDownloadMessage;

	private PopupWindow mSignOutShowPopup;
	private Button mBtnSignout;
	private TextView mTxtviewUserName;
	private ImageView mImgLogo;
	private TextView mTvPowerBy;
	private Button mBtnLoginAndAccessCode;
	private RelativeLayout mainHeaderPopUp;
	private RelativeLayout mEditSearchLayout;
	private BookshelfEditSerach mSearchBox;
	private ArrayList<UserCategoryVO> singleCategoriesColl;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mListCategory;
	private RelativeLayout mLeftDrawable;
	private ServiceHandler mServicehandler;
	private TextView mTvPoweredbyLogo;
	private TextView mCatagoryNameTxtBox;
	private SharedPreferences _sharedpreferences;
	private Toolbar toolbar;
	private ArrayList<IBook> totalBookList;
	private HashMap<String, Boolean> bookCountUpdate;
	private ExpandableListView mExpandedList;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
	/**
	 * Held through a SoftReference, so the adapter may be cleared under memory pressure. Callers
	 * must expect get() to return null.
	 */
	private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	protected ProgressDialog mProgressDialog;
	private int position;
	private  BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
	private boolean isSwipeEnable;
	private BookShelfViewHelper mShelfmodel;
	private Typeface customTypeFace;

	/**
	 * Public no-argument constructor, which Android needs to re-create the fragment. When it is
	 * used, mUsercategoriesColl, position, the listener and mShelfmodel stay unset.
	 */
	public BookShelfTabFragment() {

	}

	/**
	 * userCategoryColl is kept by reference, not copied, so later changes made by the caller show
	 * through here. pos is this page's index within the tabs.
	 */
	public BookShelfTabFragment(ArrayList<UserCategoryVO> userCategoryColl, int pos, BookCollectionCategoryGroupView.ICategoryGroupViewListner listner,boolean isSwipeEnable) {

		this.mUsercategoriesColl = userCategoryColl;
		position  = pos;

		// The LMS book id can arrive as an empty string or as the literal text "null". Both mean
		// no book was requested, so the scroll below is skipped.
		String bookId = GlobalDataManager.getInstance().getLmsCustomBookID();

		// Scroll to the book requested by the LMS, if any
		if(!bookId.equals("")&&!bookId.equalsIgnoreCase("null")) {
			// This runs during construction, before the fragment is attached, so the scroll target
			// is recorded before any view exists.
			setScroll(bookId);
		}
		iCategoryGroupViewListner = listner;
		this.isSwipeEnable = isSwipeEnable;
		// A fresh helper for each instance, so no view-helper state is shared between tabs.
		mShelfmodel = new BookShelfViewHelper();
		// Resets the stored "getBooklistServiceForScrolledCategory" flag to false each time a tab
		// is built. It uses mContext, which this constructor never assigns.
		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

	}

}

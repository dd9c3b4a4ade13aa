/*
 * Shows one bookshelf tab as an expandable list of categories and keeps that tab's books in step
 * with the server and the local database. Once the view stub inflates, the fragment binds its
 * adapter and starts paged book fetches per category, or per sub-category for clients with the
 * ltpm flag, saving per user the index of the last category served so later runs resume from
 * there. Pull-to-refresh sends the shown books' ids and timestamps in chunks, then applies the
 * UPDATE and DELETE operations it gets back to files, user mappings and collections before
 * redrawing. Other methods parse book JSON, sync recently viewed and favourite lists, finish
 * downloads and route session errors to a token refresh or a forced logout. State is shared
 * through static tab fields, the GlobalDataManager instance and shared-preference flags that mark
 * requests in flight.
 */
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
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import java.util.Collections;
import java.util.Map;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView.OnEditorActionListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import java.lang.reflect.Field;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import android.graphics.BitmapFactory;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import java.io.File;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchBookListPerSubCategoryResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import android.os.AsyncTask;
import android.view.KeyEvent;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;


public class BookShelfTabFragment extends BaseViewStubFragment implements View.OnClickListener,
TextView.OnEditorActionListener, IServiceResponseListener, SwipeRefreshLayout.OnRefreshListener, PopUpVisibilityListener, AbsListView.OnScrollListener, DrawableClickListener {
	/**
	 * Keys of the book JSON for use by other classes. The parsers in this class spell the same
	 * keys as string literals, so a key renamed here must also be renamed in those parsers by
	 * hand.
	 */
	public static final String LIKE = "like";
	public static final String FAVOURITE = "favourite";
	public static final String ASSIGNED_ON = "assignedOn";
	public static final String BOOK_LIKE_COUNT = "bookLikeCount";
	public static final String BOOK_CODE = "bookCode";
	public static final String TEST_MODE = "testMode";
	public static final String BOOK_ACTIVE="bookActive";
	public static final String BOOK_SUBJECT = "subject";
	public static final String KEYWORDS = "keywords";
	public static final String TIMESTAMP = "timestamp";
	public static final String EXPIRY_DATE = "expiryDate";
	public static final String PUBLISHER_LOGO = "publisherLogo";
	public static final String EBOOK_ID = "ebookID";
	public static final String REFLOW = "reflow";
	public static final String HAS_PREVIEW = "hasPreview";
	public static final String HAS_PRINT = "hasPrint";	
	private static final long lastBookIDClicked = -1;
	private static final String mSearchText = "";
	private static final ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();
	protected boolean isAdapterReloaded = false;
	/**
	 * Cleared in initialization; while it is true, the search branch of onClick refuses to open
	 * the search box and shows a wait toast instead.
	 */
	protected boolean isBookshelfRefreshing = false;
	private final boolean IsTabCreated = false;
	/**
	 * True only while onClick resets the search box text, so a text listener can tell that reset
	 * apart from the user typing.
	 */
	private boolean ignoreUpdateShelf = false;
	private final String BOOK_CBM ="book_cbm";
	private final String SORT_INDEX = "sort_index";
	public static boolean isReaderOpen = false;
	/**
	 * Static, so every tab fragment shares it: the last tab index given to currentTabDetails.
	 * Category answers compare it with 0 to decide whether the All tab must be redrawn, and the
	 * sub-category path compares it with the number of categories.
	 */
	private static int currentTabosition=0;
	/**
	 * Static name of the tab now shown, shared by every instance. It picks the DB query in
	 * onRefresh, the pagination rules in onScroll and the registry key in getCuttrentFragment; the
	 * literal default is replaced by the localized All tab name whenever a view inflates.
	 */
	private static String currentCategoryName= "All";
	private int mSelectedCategoryPosition = 0;
	private UserCategoryVO othersCategoryVO  = null;
	protected UserVO _mUserVO;
	/**
	 * Login state read from the DB when the view inflates and cleared by onSignOut; the login-icon
	 * branches of onClick open the sign-out popup only while it is true.
	 */
	public boolean mIsLogin = false;
	/**
	 * Adapter of the expandable list, created in setAdapter after the view stub inflates. Public
	 * methods null-check it because callers and network callbacks can reach them before inflation.
	 */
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
	/**
	 * Host context, set in onAttach. The constructor runs before attachment, so code inside it
	 * sees this field as null.
	 */
	private Context mContext;
	private LoginActivity mLoginActivity;
	private CalculateFileSize mCalculateFileSize;

	private ArrayList<HelpVo> _collOfHelp;
	protected List<IBook> mDownlodablebookColl;
	/**
	 * Progress footer added to mExpandedList while a page of books loads. Most removals also set
	 * it back to null, and the null checks before inflating a new one keep the paging paths from
	 * adding a second footer.
	 */
	private ViewGroup footerView;
	SharedPreferences mPreference;
	/**
	 * Post-download task of the latest finished download; each completion replaces it with a new
	 * task.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;

	/**
	 * Counter of a paging run: set to the run's first category index, raised once per category
	 * answered or skipped, and written to a preference keyed by the user id so the next run
	 * resumes after it. getFirstBunchOfBooksForEachCategory declares a local of the same name,
	 * which hides this field there.
	 */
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
	/**
	 * Category name to one downloaded book of that category, filled by
	 * chechBookforDataAfterForEpub. In fetch-all mode its size is the number of categories holding
	 * downloaded books that must answer before the All tab is rebuilt.
	 */
	private HashMap<String, Object> bookMap;
	private String detectDevice;

	/**
	 * Tag names of the book list JSON; the parsers below read the same strings as literals.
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
	 * Values of a book's type field. The parsers compare with 1 and 2 directly and set the
	 * prepacked flag only for these two values; any other value leaves the flag as the new book
	 * object had it.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;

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

	/**
	 * State of the latest refresh answer, shared by every chunk request of onRefresh. Each
	 * successful parse replaces these fields and the answer handler reads them right after, so a
	 * later answer overwrites what an earlier one left.
	 */
	private RefreshBookListResponse responseBookVo = null;
	private ArrayList<IBook> userBookVO = null;
	private ArrayList<RefreshCollectionVo> collectionObjList = null;
	/**
	 * Books whose operation field was UPDATE or DELETE, and collections marked NON or DELETE. The
	 * answer parsers set them only after their whole array has parsed.
	 */
	private ArrayList<IBook> mUpdateOperatedBooks = null;
	private ArrayList<IBook> mDeleteOperatedBooks = null;
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList = null;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList = null;
	/**
	 * Number of fetch-all category answers that returned at least one book; compared with the
	 * number of categories before the All tab is redrawn.
	 */
	private int bookCategoryCount = 0;
	/**
	 * Index of the category in which setScroll found the pending LMS book; the last matching index
	 * when several categories match.
	 */
	int bookPosition = 0;
	/**
	 * Set by firstTimeCall. When true, the per-category fetch starts at index 0, covers every
	 * stored category and asks each one from page 0 instead of from its stored book count.
	 */
	private boolean mIsFromAccessCode = false;
	private String customBookID;
	/**
	 * Whether the pending LMS book turned up in the latest fetched page of its category; while
	 * false, the fetch paths keep asking for further pages of that category.
	 */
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
	/**
	 * Book list parsed from the latest successful refresh answer; null until one arrives, and the
	 * answer handler applies operations only while it is non-null.
	 */
	private ArrayList<IBook> totalBookList;
	/**
	 * Category names that held a downloaded book and have since returned books in fetch-all mode;
	 * its size against the size of bookMap decides when the whole All tab is rebuilt.
	 */
	private HashMap<String, Boolean> bookCountUpdate;
	private ExpandableListView mExpandedList;
	/**
	 * Stored categories of the user, loaded from the DB in initialization and firstTimeCall and
	 * replaced by a non-empty category answer. Its size bounds every paging range, and its order
	 * fixes which category each index names.
	 */
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
	private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
	/**
	 * Categories and books shown by this tab: the list given to the constructor at first, then
	 * rebuilt from the DB after each page of books is stored.
	 */
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	protected ProgressDialog mProgressDialog;
	/**
	 * Tab index given to the constructor and updated by currentTabDetails; setAdapter hands
	 * initial data to the adapter only when it is 0.
	 */
	private int position;
	private  BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
	/**
	 * Chooses the list's input: true installs a touch listener whose upward swipe loads more
	 * books, false makes this fragment the scroll listener so onScroll paginates.
	 */
	private boolean isSwipeEnable;
	/**
	 * Deletes book files for the refresh handler. Only the data constructor creates it, so it
	 * stays null when the empty constructor was used, and the handler then skips file deletion.
	 */
	private BookShelfViewHelper mShelfmodel;
	private Typeface customTypeFace;


	public BookShelfTabFragment() {

	}

	/**
	 * Builds the fragment for tab pos with the categories to show. The empty constructor above
	 * sets none of these fields, so an instance made through it has no categories or listener;
	 * setRetainInstance in onCreate keeps this instance across configuration changes. A pending
	 * LMS book id other than empty or 'null' makes setScroll find its category at once.
	 */
	public BookShelfTabFragment(ArrayList<UserCategoryVO> userCategoryColl, int pos, BookCollectionCategoryGroupView.ICategoryGroupViewListner listner,boolean isSwipeEnable) {

		this.mUsercategoriesColl = userCategoryColl;
		position  = pos;

		String bookId = GlobalDataManager.getInstance().getLmsCustomBookID();

		// Scroll to the book requested by the LMS, if any
		if(!bookId.equals("")&&!bookId.equalsIgnoreCase("null")) {
			setScroll(bookId);
		}
		iCategoryGroupViewListner = listner;
		this.isSwipeEnable = isSwipeEnable;
		mShelfmodel = new BookShelfViewHelper();
		// Clears the in-progress mark of scrolled-category requests, so the first swipe or scroll
		// on this tab may fetch.
		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

	}

	/**
	 * Finds the category holding the given book and remembers its position
	 * @param bookID id of the book or of its collection
	 */
	
		void setScroll(String bookID) {

			if(!bookID.equalsIgnoreCase("null")){
				// Scans every book of every category. A book matches when its id equals bookID, or
				// when its collection id equals bookID and its category is the one
				// GlobalDataManager names; the matched book's own id then replaces the pending LMS
				// id, so a collection id resolves to a concrete book. The break ends only the
				// inner loop, so later categories are still scanned and bookPosition ends at the
				// last matching index. A non-numeric id makes Long.parseLong throw
				// NumberFormatException.
				for (int i = 0; i < mUsercategoriesColl.size(); i++) {

					for (int k = 0; k < mUsercategoriesColl.get(i).getCategoryBooks().size(); k++) {
						
						if(mUsercategoriesColl.get(i).getCategoryBooks().get(k).getBookID()==Long.parseLong(bookID)
								||(mUsercategoriesColl.get(i).getCategoryBooks().get(k).getBookCollectionID()==Long.parseLong(bookID) && mUsercategoriesColl.get(i).getCategoryBooks().get(k).getCategoryName().equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName()))){

							
							Log.e("book", "found");
							Log.e("book", "position"+i);
							 GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(mUsercategoriesColl.get(i).getCategoryBooks().get(k).getBookID()));

							bookPosition = i;
							break;
							
						}

					}
				}
			}
		}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for every later DB, preference and resource lookup of this class, including those
		// made from network callbacks.
		mContext = context;
	}

	public void setBookForExpired(long bookId) {
		IBook book = null;
		Log.e("bookId", ""+bookId);
		// Searches the book list of the latest refresh answer for the given id, stopping at the
		// first match.
		for (int i = 0; i < totalBookList.size(); i++) {
			if (bookId == totalBookList.get(i).getBookID()) {
				book = totalBookList.get(i);
				break;
			}
		}

	}

	/**
	 * Runs once the stub layout has inflated: reads the login state, keeps the inflated root for
	 * view lookups, resets the shared tab name to the localized All tab, binds views and adapter,
	 * and then starts the first fetch. initialization must come first because the fetch adds its
	 * progress footer to the list view that initialization binds.
	 */
	@Override
	protected void onCreateViewAfterViewStubInflated(View inflatedView, Bundle savedInstanceState) {
		mIsLogin = DBController.getInstance(mContext).getManager().isCheckLogin();
		view = inflatedView;
		currentCategoryName = mContext.getResources().getString(R.string.all_tab);
		initialization();
		firstTimeCall(false);
	}

	/**
	 * Layout the base fragment inflates into its view stub; onCreateViewAfterViewStubInflated
	 * receives its root.
	 */
	@Override
	protected int getViewStubLayoutResource() {
		return R.layout.tab_bookshelf_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the adapter, counters and fetch state across configuration
		// changes instead of rebuilding the tab.
		setRetainInstance(true);

	}


	/**
	 * Starts the first paged fetch at most once while the isFetchBookListRequestCalled preference
	 * stays true; the flag is written before the fetch so tabs created meanwhile skip it. Clients
	 * with the ltpm flag page by sub-category, all others by category, and only the category path
	 * reads isFromAccessCode.
	 */
	public void firstTimeCall(boolean isFromAccessCode) {
		this.mIsFromAccessCode = isFromAccessCode;
		// Reloads the stored categories, since the paging bounds below are computed from this
		// list.
		usercategoryListWitoutCustomTab = DBController.getInstance(mContext)
				.getManager().getCategoriesForUser(UserController.getInstance(mContext)
						.getUserVO().getUserID(), UserController.getInstance(mContext)
						.getUserVO().getClientUserType());
			Log.e("first","time");
			boolean isFetchBookListRequestCalled = Utils.getSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", false);
			if(!isFetchBookListRequestCalled){
				Utils.insertSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", true);
				if (!getResources().getBoolean(R.bool.is_ltpm_client)){
					getFirstBunchOfBooksForEachCategory();
				}else{
					getFirstBunchOfBooksForEachSubCategory();
				}
			}
	}

	public void initialization() {
		// Loads the stored categories before binding anything, because onScroll compares the
		// number of rows with their count.
		usercategoryListWitoutCustomTab = DBController.getInstance(mContext)
				.getManager().getCategoriesForUser(UserController.getInstance(mContext)
						.getUserVO().getUserID(), UserController.getInstance(mContext)
						.getUserVO().getClientUserType());
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
		mExpandedList = (ExpandableListView)view.findViewById(R.id.downloadedList);
		if(isSwipeEnable){
			mExpandedList.setOnTouchListener(new OnSwipeTouchListener(mContext) {
				@Override
				public void onSwipeTop() {
					// An upward swipe on a named category tab, not Downloaded, All or Recently
					// Viewed, loads that category's next page. The in-progress preference is read
					// first so a swipe during a running request sends nothing, and clients with
					// the ltpm flag never page this way.
					String category = currentCategoryName;
					if (!getResources().getBoolean(R.bool.is_ltpm_client)){
					if (category != null && !category.isEmpty()
							&& !category.equals(mContext.getResources().getString(R.string.downloaded_tab))
							&& !category.equals(mContext.getResources().getString(R.string.all_tab))
							&& !category.equals(mContext.getResources().getString(R.string.recently_viewd_tab))) {
						boolean isBookListServiceCallFinished = Utils.getSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
						if(!isBookListServiceCallFinished){
							callGetBookListServiceForScrolledCategory(category, false);
						}
					}
				}
				}
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every touch goes to the gesture detector, and its result decides whether the
					// list still sees the event; without a detector the event passes on.
					return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
				}

			});
		}else{
			mExpandedList.setOnScrollListener(this);
		}
		mExpandedList.setDividerHeight(-1);
		mSwipeRefreshLayout = (KitabooSwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		// Pull-to-refresh is wired only when the resource flag allows it; otherwise the layout is
		// disabled so the gesture can never start onRefresh.
		if(getResources().getBoolean(R.bool.make_refresh_feature_up)){
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}else{
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(false);
		}
		// The shelf starts out not refreshing, which lets the search button open the box.
		isBookshelfRefreshing = false;
		customTypeFace = Typefaces.get(mContext, getResources().getString(R.string.text_font_file));
		mListCategory = (ListView) view.findViewById(R.id.listCategories);
		setAdapter();
		setupActionBar(view);

	}

	public void setAdapter() {
		// Only tab 0 receives its categories now; the other tabs start empty and are filled later
		// through refreshCategoryAdapter.
		mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(mExpandedList, "", this, position,iCategoryGroupViewListner);
		if (position == 0 && mUsercategoriesColl != null && !mUsercategoriesColl.isEmpty()) {
			mCategoryExpandableAdapter.setData(mUsercategoriesColl,mContext);
		}
		mExpandedList.setAdapter(mCategoryExpandableAdapter);
	}

	/**
	 * Builds the category list from local data alone, following the shelf type saved in
	 * preferences. Any exception is printed and the categories built so far are returned, so the
	 * caller can get an empty list.
	 */
	protected ArrayList<UserCategoryVO> getCategoryVO() {
		ArrayList<UserCategoryVO> userCateogries = new ArrayList<UserCategoryVO>();
		try {
			ArrayList<IUserCategory> iUserCagoriesArrayList = new ArrayList<IUserCategory>();
			List<IBook> totalBookList = null;
			// A logged-in user gets categories and books from the DB; otherwise the categories
			// stored for user id -1 and the books found on the sd card are used. A failure reading
			// sd-card books leaves totalBookList null, and the first loop over it then throws into
			// the outer catch, which returns an empty list.
			if (DBController.getInstance(mContext).getManager().isCheckLogin()) {
				iUserCagoriesArrayList = DBController.getInstance(mContext)
						.getManager().getCategoriesForUser(
								UserController.getInstance(mContext)
										.getUserVO().getUserID(),
										UserController.getInstance(mContext)
										.getUserVO().getClientUserType());
				totalBookList = (Collections
						.synchronizedList(UserController.getInstance(mContext)
								.getBookManager().getBookCollection()));
			} else {
				iUserCagoriesArrayList = DBController.getInstance(mContext).getManager()
						.getCategoriesForUser(-1L, UserController.getInstance(mContext).getUserVO().getClientUserType());
				try {
					totalBookList = (Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(mContext)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Every shelf type except BOOK_COLLECTION, and BOOK_COLLECTION with the old shelf on,
			// gives each category the books whose category id equals its own, in stored order. A
			// book that is not a UserBookVO makes the cast throw and ends the whole build in the
			// outer catch.
			if (!Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE,
					KitabooBookShelfType.TAB_ENTERPRISE.toString()).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
				for (IUserCategory userCategory : iUserCagoriesArrayList) {
					UserCategoryVO categoryVO = new UserCategoryVO();
					categoryVO.setCategoryName(userCategory.getCatagoryName());
					categoryVO.setCategoryId(userCategory.getCategoryId());
					ArrayList<UserBookVO> bookVOs = new ArrayList<UserBookVO>();
					for (IBook book : totalBookList) {
						if (book.getCategoryID() == userCategory.getCategoryId()) {
							bookVOs.add((UserBookVO) book);
						}
					}
					categoryVO.setBooks(bookVOs);
					userCateogries.add(categoryVO);
				}
			} else {
				if (UserController.getInstance(mContext).getUserSettings().getIsmOldBookShelfEnable()) {
					for (IUserCategory userCategory : iUserCagoriesArrayList) {
						UserCategoryVO categoryVO = new UserCategoryVO();
						categoryVO.setCategoryName(userCategory.getCatagoryName());
						categoryVO.setCategoryId(userCategory.getCategoryId());
						ArrayList<UserBookVO> bookVOs = new ArrayList<UserBookVO>();
						for (IBook book : totalBookList) {
							if (book.getCategoryID() == userCategory
									.getCategoryId()) {
								bookVOs.add((UserBookVO) book);
							}
						}
						categoryVO.setBooks(bookVOs);
						userCateogries.add(categoryVO);
					}
				} else {
					// BOOK_COLLECTION with the new shelf groups books by collection id. The
					// parsers give a standalone book its own id as collection id, so such a book
					// forms a group of one.
					Map<Integer, IBook> uniqueBookMap = new HashMap<Integer, IBook>();
					Map<Integer, ArrayList<IBook>> bookGroupsMap = new HashMap<Integer, ArrayList<IBook>>();
					// The list was wrapped by Collections.synchronizedList, whose iteration must
					// hold the list's own lock.
					synchronized (totalBookList) {
						for (IBook book : totalBookList) {
							// A further book of a known collection joins its group unless already
							// present, and the group is re-sorted by title with
							// AlphanumComparator, so index 0 is the first title. The first book of
							// a new collection id starts a one-book group.
							if (bookGroupsMap.containsKey(book.getBookCollectionID())) {
								ArrayList<IBook> bookGroup = bookGroupsMap.get(book.getBookCollectionID());
								if (bookGroup == null) {
									bookGroup = new ArrayList<IBook>();
								}
								if (!bookGroup.contains(book)) {
									bookGroup.add(book);
									Collections.sort(bookGroup, new AlphanumComparator() {
										@Override
										public int compare(Object o1, Object o2) {
											return super.compare(((UserBookVO) o1).getBookTitle(),
													((UserBookVO) o2).getBookTitle());
										}
									});
								}
							} else {
								ArrayList<IBook> bookGroup = new ArrayList<IBook>();
								bookGroup.add(book);
								bookGroupsMap.put(book.getBookCollectionID(), bookGroup);
							}
						}
					}
					// Groups of two or more hang off their first book through setBookCollections,
					// and that first book alone then stands for the group.
					for (Integer key : bookGroupsMap.keySet()) {
						ArrayList<IBook> bookGroup = bookGroupsMap.get(key);
						if (bookGroup.size() > 1) {
							bookGroup.get(0).setBookCollections(bookGroup);
						}
						uniqueBookMap.put(key, bookGroup.get(0));
					}
					boolean isMyCollectionsExist = false;
					Map<Long, UserCategoryVO> groupCategoryMap = new HashMap<Long, UserCategoryVO>();
					// Keys here are collection ids, not category ids. A head whose grouped books,
					// compared neighbour by neighbour in title order, span more than one category
					// id goes to a synthetic category with id 999 under the my_collection name;
					// any other head goes to its own category. Example: books in categories 5, 5
					// and 7 land in 999, books in 5 and 5 in category 5.
					for (Integer categoryId : uniqueBookMap.keySet()) {
						IBook book = uniqueBookMap.get(categoryId);
						isMyCollectionsExist = false;
						if (book.getBookCollections().size() > 1) {
							for (int i = 0; i < book.getBookCollections().size() - 1; i++) {
								if (book.getBookCollections().get(i).getCategoryID() != book
										.getBookCollections().get(i + 1).getCategoryID()) {
									isMyCollectionsExist = true;
									break;
								}
							}
						}
						UserCategoryVO categoryVO = new UserCategoryVO();
						if (isMyCollectionsExist) {
							categoryVO.setCategoryId(999L);
							categoryVO.setCategoryName(getString(R.string.my_collection));
						} else {
							categoryVO.setCategoryName(book.getCategoryName());
							categoryVO.setCategoryId(book.getCategoryID());
						}
						// Heads landing in the same category share one entry: the first creates it
						// and later ones append to its books.
						if (groupCategoryMap.containsKey(categoryVO.getCategoryId())) {
							UserCategoryVO userCategoryVO = groupCategoryMap.get(categoryVO.getCategoryId());
							ArrayList<UserBookVO> bookVOs = userCategoryVO.getCategoryBooks();
							if (bookVOs == null) {
								bookVOs = new ArrayList<UserBookVO>();
							}
							bookVOs.add((UserBookVO) book);
							userCategoryVO.setCategoryBooks(bookVOs);
						} else {
							ArrayList<UserBookVO> bookVOs = new ArrayList<UserBookVO>();
							bookVOs.add((UserBookVO) book);
							categoryVO.setCategoryBooks(bookVOs);
							groupCategoryMap.put(categoryVO.getCategoryId(), categoryVO);
						}
					}
					// Within each category, a head without an attached collection list sorts by
					// its book title and one with a list by its collection title. The categories
					// themselves come out in HashMap key order, so callers that need an order must
					// sort them.
					for (Long key : groupCategoryMap.keySet()) {
						UserCategoryVO userCategoryVO = groupCategoryMap.get(key);
						ArrayList<UserBookVO> bookVOs = userCategoryVO.getCategoryBooks();
						if (bookVOs.size() > 1) {
							Collections.sort(bookVOs, new AlphanumComparator() {
								@Override
								public int compare(Object o1, Object o2) {
									String strVal1 = "";
									String strVal2 = "";
									UserBookVO bookVO1 = (UserBookVO) o1;
									UserBookVO bookVO2 = (UserBookVO) o2;
									strVal1 = bookVO1.getBookCollections().size() < 1 ? bookVO1.getBookTitle() : bookVO1.getBookCollectionTitle();
									strVal2 = bookVO2.getBookCollections().size() < 1 ? bookVO2.getBookTitle() : bookVO2.getBookCollectionTitle();
									return super.compare(strVal1, strVal2);
								}
							});
						}
						userCateogries.add(groupCategoryMap.get(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userCateogries;
	}

	/**
	 * Returns a new list of the categories that have a name, sorted by upper-cased name with
	 * AlphanumComparator, with the my_collection category first and the Others category last. Both
	 * special names are matched case-insensitively against localized strings.
	 */
	private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> usercategoriesColl) {
		ArrayList<UserCategoryVO> coll = new ArrayList<UserCategoryVO>();
		for (int i = 0; i < usercategoriesColl.size(); i++) {
			String catName = usercategoriesColl.get(i).getCatagoryName();
			if (catName != null) {
				coll.add(usercategoriesColl.get(i));
			}
		}
		UserCategoryVO myCollObj = null;
		UserCategoryVO othersObj = null;
		// Both checks read index i. After a removal the next entry shifts into i, and the i < size
		// guards stop a read past the end when the removed entry was the last one.
		for (int i = 0; i < coll.size(); i++) {
			if (i < coll.size()) {
				if (coll.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))) {
					othersObj = coll.get(i);
					coll.remove(i);
				}
			}
			if (i < coll.size()) {
				if (coll.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.my_collection))) {
					myCollObj = coll.get(i);
					coll.remove(i);
				}
			}
		}
		if (coll.size() > 0) {
			Collections.sort(coll, new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					String strVal1 = "";
					String strVal2 = "";
					UserCategoryVO vo1 = (UserCategoryVO) o1;
					UserCategoryVO vo2 = (UserCategoryVO) o2;
					strVal1 = vo1.getCatagoryName().toUpperCase();
					strVal2 = vo2.getCatagoryName().toUpperCase();
					return super.compare(strVal1, strVal2);
				}
			});
		}
		// The books of my_collection are sorted by upper-cased collection title, which needs the
		// entry to hold at least one book.
		if(myCollObj!= null && myCollObj.getNoOfBooks() >0){
			Collections.sort(myCollObj.getCategoryBooks(), new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					String strVal1 = "";
					String strVal2 = "";
					UserBookVO vo1 = (UserBookVO) o1;
					UserBookVO vo2 = (UserBookVO) o2;
					strVal1 = vo1.getBookCollectionTitle().toUpperCase();
					strVal2 = vo2.getBookCollectionTitle().toUpperCase();
					return super.compare(strVal1, strVal2);
				}
			});
		}
		if (myCollObj != null) {
			coll.add(0, myCollObj);
		}
		if (othersObj != null) {
			coll.add(othersObj);
		}
		return coll;
	}

	/**
	 * Show or hide the swipe progress bar
	 * @param val the progress should be visible or not
	 */
	private void setPageRefreshing(boolean val){
		// Skips the call while initialization has not bound the layout; network callbacks use this
		// to stop the spinner.
		if(mSwipeRefreshLayout != null)
		mSwipeRefreshLayout.setRefreshing(val);
	}
	
	/**
	 * Entry for pull-to-refresh and for the access-code callback. It refuses during downloads,
	 * removes expired books, fetches categories when enabled, gathers the current tab's books with
	 * their group members and asks the server in chunks which of them were updated or deleted.
	 * Each answer updates files, user mapping and collections, then redraws the tab when anything
	 * changed.
	 */
	@Override
	public void onRefresh() {
		// A detached fragment does nothing, leaving the spinner as it is.
		if(getActivity()!=null)
		{
			// One image loader for the whole refresh; each chunk below clears its cache right
			// before sending its request.
			LrImageLoader imageLoader = new LrImageLoader(mContext);
			// Re-arms the user-expiry alarm on the host, which must be a BookShelfBaseActivity;
			// any failure is printed and the refresh goes on.
			try {
                ((BookShelfBaseActivity) getActivity()).setAlarmManagerForUserExpiry();
            } catch (Exception e) {
                e.printStackTrace();
            }
			// A running download refuses the refresh: the spinner stops and an alert explains why,
			// its text chosen by a client flag.
			boolean isDownloading=DownloadController.getInstance(mContext).getDownloadManager().isRunning();
			if(isDownloading)
			{
				mSwipeRefreshLayout.setRefreshing(false);
				if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				DialogUtils.showOKAlert(new View(mContext), 1, mContext, 
						getResources().getString(R.string.api_error_hash), mContext.getResources().getString(R.string.navneet_alert_downloading_progress), null);	
				}else{
					DialogUtils.showOKAlert(new View(mContext), 1, mContext, 
							getResources().getString(R.string.api_error_hash), mContext.getResources().getString(R.string.alert_downloading_progress), null);
				}
				return;
			}else{
			// Expired books are removed first, and the count is kept so that the tab is still
			// redrawn later even when the server reports no change.
			int finalRemoveBookCount = BookShelfFragmentController.getInstance(getActivity()).removeExpiredBooks(getActivity());
				// Offline, only the expiry removal counts: the shelf is redrawn when it removed
				// books, and the spinner stops.
				if(!Utils.isOnline(getActivity())){
					if(finalRemoveBookCount>0)
					{
						refreshBookShelf();
						
					}
					setPageRefreshing(false);
					return;
				}
				
				// When enabled, categories are fetched too; the answer reaches this fragment's
				// requestCompleted, which stores them and starts paging.
				if(getActivity().getResources().getBoolean(R.bool.make_addbook_onrefresh_feature_up)){
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
				}
			// Read now for use inside the chunk callbacks.
			final String erorString =getResources().getString(R.string.error_in_api_hash1);
				ArrayList<IBook> bookList=new ArrayList<IBook>();
			// The shared tab name picks the DB query: All, favourites under any of four names,
			// Downloaded, Recently Viewed, and any other name as a category. When no query gave
			// books the shelf is redrawn and the refresh ends.
			if(currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))){
				//Fetch All Book From DB
				bookList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
				}
				else if((currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)))
						|| currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites)) || currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites)) || currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf)))
					//Fetch All Favourite Book From DB .
				{					
					bookList = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
				}
				else if((currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))))
					//Fetch All Downloaded Book From DB
					{					
					bookList = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
				}
				else if((currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))))
					//Fetch All recently Viewed Book From DB
					{
					bookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());					
				}
				else if(!(currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab))) && !(currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))) && !(currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))))           
					{
					bookList = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), currentCategoryName,UserController.getInstance(mContext).getUserVO().getClientUserType());					
				}
				if(bookList.size()==0)
				{
					refreshBookShelf();
					setPageRefreshing(false);
					return;
				}
			// Books of the tab plus the members of its group collections; this combined list is
			// what the server is asked about.
			ArrayList<IBook> totalBooksList=new ArrayList<IBook>();
			ArrayList<IBook> tempBooksList=new ArrayList<IBook>();
			
				totalBooksList.addAll(bookList);
				
				for(IBook book: bookList )
				{
					// A GROUP_COLLECTION book brings in the stored books of its category whose
					// parent is that collection title, so their ids and timestamps are sent as
					// well.
					if(book.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")){
						tempBooksList =DBController.getInstance(mContext).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(mContext).getUserVO().getUserID(),book.getCategoryName(),book.getBookCollectionTitle());
						if(tempBooksList.size()>0)
						{
							totalBooksList.addAll(tempBooksList);
						}
					}
				}
			if(totalBooksList.size()==0){
				refreshBookShelf();
				setPageRefreshing(false);
				return;
				}
			
			JSONArray operationArray=new JSONArray();
			// Every request asks for both DELETE and UPDATE operations.
			operationArray.put("DELETE");
			operationArray.put("UPDATE");
			
			    // The list is sent in chunks of 99, each with its own request and listener.
			    // Example: 250 books give chunks 0 to 98, 99 to 197 and 198 to 249, so requests of
			    // 99, 99 and 52 books, whose answers may arrive in any order and all write the
			    // same fragment fields.
			    int ACTUAL_CHUNK_SIZE_SENT_TO_SERVER = 99;
			    for (int i = 0; i < totalBooksList.size(); i += ACTUAL_CHUNK_SIZE_SENT_TO_SERVER) {
			    	List<IBook> actualListofBooks = totalBooksList.subList(i,
			                Math.min(totalBooksList.size(), i + ACTUAL_CHUNK_SIZE_SENT_TO_SERVER));
                    if (actualListofBooks.size() > 0) {
                        ArrayList<String> refreshBooklistDateArray = new ArrayList<String>();
                        ArrayList<Long> bookIdArray = new ArrayList<Long>();

                        // Every id is sent, but only books with a timestamp add a date; the dates
                        // are then sorted as strings.
                        for (IBook book : actualListofBooks) {
                            bookIdArray.add(book.getBookID());
                            if (book.getBookTimestampInDate() != null) {
                                refreshBooklistDateArray.add(book.getBookTimestampInDate());

                            }
                        }
                        // A chunk in which no book has a timestamp redraws the shelf and returns
                        // from onRefresh, so no later chunk is sent; requests of earlier chunks
                        // are already out.
                        if(refreshBooklistDateArray.isEmpty())
                        {
                            refreshBookShelf();
                            setPageRefreshing(false);
                            return;
                        }
                        Collections.sort(refreshBooklistDateArray);
                        // Each chunk replaces mServicehandler; the resend in the error path below
                        // goes through this field, so it uses the handler of the latest chunk.
                        mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                        imageLoader.removeCache();
                        mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIdArray, operationArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                // A null answer shows the generic API error and nothing is
                                // applied.
                                if (response == null) {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);

                                } else {

                                    if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                        responseBookVo = (RefreshBookListResponse) response;
                                        if (response != null) {
                                            try {
                                                try {
                                                    JSONObject responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                    Log.e("TAG", "responseData : " + responseData);
                                                    // Success means the responseCode field equals '200';
                                                    // only then are books and collections parsed, which
                                                    // also sets the operation lists.
                                                    responseBookVo.setSuccess(responseData.getString("responseCode").equalsIgnoreCase("200"));
                                                    if (responseBookVo.isSuccess()) {
                                                        totalBookList = getBookListVo(responseData);
                                                        userBookVO = totalBookList;
                                                        collectionObjList = getCollectionListVo(responseData);
                                                    }
                                                } catch (JSONException ex) {
                                                    responseBookVo.setSuccess(false);

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // totalBookList can still hold a previous response's
                                            // list when this response failed, and in that case the
                                            // earlier operations are applied again. An answer that
                                            // comes after the shelf has closed (the user signed
                                            // out) changes nothing.
                                            if (response != null && responseBookVo != null && totalBookList != null && getActivity() != null) {

                                                boolean isDatabaseUpdated = false;
                                                //insert,update or delete books from db.
                                                if (userBookVO != null && userBookVO.size() > 0) {
                                                    // UPDATE books: a version different from the stored
                                                    // previous version clears the downloaded mark and
                                                    // deletes the files, so the book has to be
                                                    // downloaded again; an equal version only refreshes
                                                    // the thumbnail. Example: stored '3' and answer '4'
                                                    // delete the files, '3' and '3' keep them.
                                                    if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                        isDatabaseUpdated = true;
                                                        for (IBook tempBook : mUpdateOperatedBooks) {

                                                            UserBookVO dbBook = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(mContext).getUserVO().getUserID(), tempBook.getBookID());
                                                            if (!dbBook.getPreviousBookVersion().equalsIgnoreCase(tempBook.getUpdatedBookVersion())) {
                                                                if (dbBook.isBookDownloaded()) {
                                                                    DBController.getInstance(mContext).getManager().setBookDownloaded(tempBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                                }

                                                                if (mShelfmodel != null)
                                                                    mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                            } else {
                                                                BookShelfFragmentController.getInstance(mContext).updateThumbnail(tempBook);
                                                            }
                                                        }
                                                        // All UPDATE books are then written back and mapped
                                                        // to the user again, whatever the version outcome.
                                                        DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                        DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mUpdateOperatedBooks, false);
                                                    }

                                                    if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                        isDatabaseUpdated = true;
                                                        for (IBook tempBook : mDeleteOperatedBooks) {
                                                            // Files are deleted only when at most one user
                                                            // mapping refers to the book, which keeps books that
                                                            // another local user also owns.
                                                            int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(tempBook.getBookID());
                                                            //Delete file interface if book is not present in other user library
                                                            if (bookCount <= 1) {
                                                                if (mShelfmodel != null)
                                                                    mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                            }
                                                        }
                                                        DBController.getInstance(mContext).getManager().removeUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mDeleteOperatedBooks);
                                                    }

                                                }


                                                // Collections marked NON are updated in place. A
                                                // DELETE removes the collection's books and then its
                                                // category once empty, and in that case the cached
                                                // category list is cleared so it gets rebuilt.
                                                if (collectionObjList != null && collectionObjList.size() > 0) {
                                                    if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                        DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                    }
                                                    if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {
                                                        boolean isBookDeletedSuccess = DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                        if (isBookDeletedSuccess) {
                                                            boolean isBookDeleted = DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
                                                            if (isBookDeleted) {
                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                            }
                                                        }
                                                    }
                                                }

                                                // Redraws when expired books were removed, when
                                                // books were updated or deleted, or when any
                                                // collection changed. Example: no expiry removal, no
                                                // book operations and one NON collection still
                                                // redraw. The cached categories are cleared first so
                                                // the redraw builds them anew.
                                                if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null) {
                                                    if ((finalRemoveBookCount > 0) || (userBookVO.size() > 0 && isDatabaseUpdated) || (mUpdatedCollectionList.size() > 0) || (mDeletedCollectionList.size() > 0)) {
                                                        if (getActivity() != null) {
                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                            Log.e("TAG", "responseData list cleared and refreshed");
                                                            refreshBookShelf();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                    }
                                }
                                // Reached after every answer handled above, so each chunk's answer
                                // stops the spinner even while another chunk is still out.
                                setPageRefreshing(false);
                            }

                            // Splits the collectionList entries by operation: NON goes to the
                            // update list, DELETE to the delete list, and every entry to the
                            // returned list. The fragment's lists are replaced only after the
                            // whole array parsed, so a missing key or a JSONException leaves them
                            // as an earlier answer set them.
                            private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject jsObject) {
                                ArrayList<RefreshCollectionVo> collectionArrayVoList = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> mUpdatedCollectionList = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> mDeletedCollectionList = new ArrayList<RefreshCollectionVo>();
                                if (jsObject.has("collectionList")) {
                                    JSONArray collectionArray = null;
                                    try {
                                        String li = jsObject.getString("collectionList");

                                        collectionArray = new JSONArray(li);

                                        for (int i = 0; i < collectionArray.length(); i++) {
                                            JSONObject collectionObj = collectionArray.getJSONObject(i);
                                            RefreshCollectionVo collectionVo = new RefreshCollectionVo();

                                            if (collectionObj.has("totalBooks")) {
                                                collectionVo.setTotalbooks(collectionObj.getString("totalBooks") != null ? collectionObj.getString("totalBooks") : "");
                                            }

                                            if (collectionObj.has("collectionID")) {
                                                collectionVo.setCollectionID(collectionObj.getString("collectionID") != null ? collectionObj.getString("collectionID") : "");
                                            }

                                            if (collectionObj.has("collectionTitle")) {
                                                collectionVo.setCollectionTitle(collectionObj.getString("collectionTitle") != null ? collectionObj.getString("collectionTitle") : "");
                                            }
                                            if (collectionObj.has("collectionThumbnail")) {
                                                collectionVo.setCollectionThumbnail(collectionObj.getString("collectionThumbnail") != null ? collectionObj.getString("collectionThumbnail") : "");
                                            }

                                            if (collectionObj.has("operation")) {
                                                collectionVo.setOperation((collectionObj.getString("operation") != null ? collectionObj.getString("operation") : ""));
                                                if (collectionObj.getString("operation").equals("NON")) {
                                                    mUpdatedCollectionList.add(collectionVo);

                                                } else if (collectionObj.getString("operation").equals("DELETE")) {
                                                    mDeletedCollectionList.add(collectionVo);
                                                }
                                            }

                                            collectionArrayVoList.add(collectionVo);
                                        }

                                        BookShelfTabFragment.this.mUpdatedCollectionList = mUpdatedCollectionList;
                                        BookShelfTabFragment.this.mDeletedCollectionList = mDeletedCollectionList;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return collectionArrayVoList;
                            }

                            // Parses the refresh answer's bookList: each entry holds an encryption
                            // flag and a book object, and the answer-level timestamp is copied
                            // into every book. UPDATE and DELETE books are collected and published
                            // to the fragment's operation lists after the array parsed; a
                            // JSONException returns the books parsed so far and leaves those lists
                            // as they were.
                            private ArrayList<IBook> getBookListVo(JSONObject jsObject) {
                                JSONArray bookarray = null;

                                ArrayList<IBook> IBookArrayVoList = new ArrayList<IBook>();
                                ArrayList<IBook> mUpdateOperatedBookVOList = new ArrayList<IBook>();
                                ArrayList<IBook> mDeleteOperatedBoolVOlList = new ArrayList<IBook>();

                                try {
                                    if (jsObject.has("bookList")) {

                                        String li = jsObject.getString("bookList");

                                        bookarray = new JSONArray(li);

                                        for (int i = 0; i < bookarray.length(); i++) {
                                            UserBookVO bookVO = new UserBookVO();
                                            JSONObject bookInfoObject  = bookarray.getJSONObject(i);
                                            if (bookInfoObject.has("encryption")) {
                                                bookVO.setBookEncrypt((bookInfoObject.getBoolean("encryption")));
                                            }

                                            // An entry without a book object throws and ends the
                                            // parse at that entry.
                                            JSONObject obj = bookarray.getJSONObject(i).getJSONObject("book");
                                            if (jsObject.has("timestamp")) {
                                                bookVO.setBookTimestamp(jsObject.getString("timestamp"));

                                            }
                                            if (obj.has("id")) {

                                                bookVO.setId(obj.getLong("id"));
                                            }

                                            if (obj.has("epubEncryptionType")) {
                                                bookVO.setEpubEncryptionType(obj.getString("epubEncryptionType"));

                                            }
                                            if (obj.has("isbn")) {

                                                bookVO.setBookISBN(obj.getString("isbn").toString());
                                            }
                                            if (obj.has("title")) {
                                                bookVO.setBookTitle(obj.getString("title").toString());
                                            }
                                            if (obj.has("thumbURL")) {
                                                bookVO.setThumbURI(obj.getString("thumbURL").toString());
                                            }
                                            if (obj.has("pages")) {
                                                bookVO.setBookPages(obj.getInt("pages"));
                                            }
                                            if (obj.has("author")) {
                                                bookVO.setAuthorName(obj.getString("author").toString());
                                            }
                                            if (obj.has("archiveDate")) {
                                                bookVO.setPublishedDate(obj.getString("archiveDate").toString());
                                            }
                                            // Only the first format counts, and its name must be
                                            // an exact EBookType constant: an unknown name makes
                                            // valueOf throw IllegalArgumentException, which the
                                            // JSON catch here does not take, so the outer catch in
                                            // requestCompleted prints it. The name 'null' leaves
                                            // the type unset; a missing name or missing formats
                                            // give DEFAULT, and an empty formats array throws
                                            // JSONException.
                                            if (obj.has("formats")) {
                                                JSONArray formatArray = obj.getJSONArray("formats");
                                                JSONObject format = formatArray.getJSONObject(0);
                                                if (format.has("name")) {
                                                    if (!format.getString("name").toString().equals("null"))
                                                        bookVO.setBookType(EBookType.valueOf(format.getString("name").toString()));
                                                } else {
                                                    bookVO.setBookType(EBookType.DEFAULT);
                                                }
                                            } else {
                                                bookVO.setBookType(EBookType.DEFAULT);
                                            }

                                            if (obj.has("description")) {
                                                bookVO.setDescription(obj.getString("description").toString());
                                            }

                                            if (obj.has("category")) {
                                                bookVO.setCategoryName(obj.getString("category").toString());
                                            }
                                            if (obj.has("version")) {
                                                bookVO.setUpdatedBookVersion(obj.getString("version").toString());
                                            }
                                            if (obj.has("type")) {
                                                int bookType = obj.getInt("type");
                                                if (bookType == 1) {
                                                    bookVO.setPrepackedBook(false);
                                                } else if (bookType == 2) {
                                                    bookVO.setPrepackedBook(true);
                                                }
                                            }
                                            // The raw class list is kept as JSON text, and parsed
                                            // classes are attached only when the array is not
                                            // empty.
                                            if (obj.has("classList")) {

                                                JSONArray jsonarray = obj.getJSONArray("classList");
                                                bookVO.setClassJsonList(jsonarray.toString());
                                                ArrayList<IClass> classlist = new ArrayList<IClass>();
                                                for (int p = 0; p < jsonarray.length(); p++) {
                                                    UserClassVO Cclass = new UserClassVO();
                                                    if (jsonarray.getJSONObject(p).has("classID")) {
                                                        Cclass.setID(jsonarray.getJSONObject(p).getString("classID").toString());
                                                    }

                                                    if (jsonarray.getJSONObject(p).has("roleID")) {
                                                        Cclass.setRoleID(jsonarray.getJSONObject(p).getString("roleID").toString());
                                                    }

                                                    if (jsonarray.getJSONObject(p).has("roleName")) {
                                                        Cclass.setRoleName(jsonarray.getJSONObject(p).getString("roleName").toString());
                                                    }
                                                    if (jsonarray.getJSONObject(p).has("suspendData")) {
                                                        Cclass.setSuspendData(jsonarray.getJSONObject(p).getString("suspendData").toString());
                                                    }

                                                    classlist.add(Cclass);
                                                }
                                                if (classlist.size() > 0) {

                                                    bookVO.setClassList(classlist);
                                                }

                                            }

                                            if (obj.has("assetType")) {
                                                bookVO.setBookAssetType(obj.getString("assetType"));
                                            }
                                            if (obj.has("collectionType")) {
                                                bookVO.setBookCollectionType(obj.getString("collectionType"));
                                            }

                                            // Without a collection id the book id, cast to int,
                                            // serves as one, so a standalone book is a collection
                                            // of its own; the cast keeps only the low 32 bits of
                                            // larger ids.
                                            if (obj.has("collectionID")) {
                                                bookVO.setBookCollectionID(obj.getInt("collectionID"));
                                            }else{
                                                bookVO.setBookCollectionID((int) bookVO.getBookID());
                                            }
                                            if (obj.has("collectionTitle")) {
                                                bookVO.setBookCollectionTitle(obj.getString("collectionTitle"));
                                            }
                                            if (obj.has("collectionThumbnail")) {
                                                bookVO.setBookCollectionThumbnail(obj.getString("collectionThumbnail"));
                                            }
                                            // Numeric metadata arrives as strings and goes through
                                            // Integer.parseInt, so a non-numeric value throws
                                            // NumberFormatException out of this method.
                                            if (obj.has("clientBookMetaData")) {
                                                JSONObject clientBookMetaData = obj.getJSONObject("clientBookMetaData");
                                                if (clientBookMetaData.has("max-highlight")) {
                                                    bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                                                }
                                                if (clientBookMetaData.has("max-selectable-words")) {
                                                    bookVO.setMaxWords(Integer.parseInt((clientBookMetaData.getString("max-selectable-words"))));
                                                }

                                                if (clientBookMetaData.has("mathkeyboard")) {
                                                    bookVO.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                                                }

                                                if (clientBookMetaData.has("protractor")) {
                                                    bookVO.setProtractorEnable(clientBookMetaData.getString("protractor"));
                                                }

                                                if (clientBookMetaData.has("publication_date")) {
                                                    bookVO.setPublicationDate(clientBookMetaData.getString("publication_date"));
                                                }
                                                if (clientBookMetaData.has("courseId")) {
                                                    bookVO.setCourseID(clientBookMetaData.getLong("courseId"));
                                                }
                                                if (clientBookMetaData.has("Enableprint")) {
                                                    bookVO.setPrintPageList(clientBookMetaData.getString("Enableprint"));
                                                }
                                                if (clientBookMetaData.has("Enableprint_reflow")) {
                                                    bookVO.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                                                }
                                                if (clientBookMetaData.has("book_cbm")) {
                                                    bookVO.setBookCbm(clientBookMetaData.getString("book_cbm"));
                                                }

                                                if (clientBookMetaData.has("sort_index")) {
                                                    bookVO.setSortIndex(clientBookMetaData.getString("sort_index"));
                                                }
                                            }

                                            // The collection description replaces the book
                                            // description only when both client flags are set.
                                            if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client)) {
                                                if (obj.has("collectionMetaData")) {
                                                    JSONObject collectionMetaData = obj.getJSONObject("collectionMetaData");
                                                    if (collectionMetaData.has("description")) {
                                                        bookVO.setDescription(collectionMetaData.getString("description"));
                                                    }
                                                }
                                            }

                                            if (obj.has("classAssociation")) {
                                                bookVO.setClassAssociated(obj.getBoolean("classAssociation"));
                                            }

                                            // A book-level encryption flag, when present,
                                            // overrides the entry-level flag read above.
                                            if (obj.has("encryption")) {
                                                bookVO.setBookEncrypt(obj.getBoolean("encryption"));

                                            }
                                            if (obj.has("bookCode")) {
                                                bookVO.setBookCode(Long.parseLong(obj.getString("bookCode")));

                                            }

                                            if (obj.has("ebookID")) {
                                                bookVO.setEbookID(Long.parseLong(obj.getString("ebookID")));

                                            }

                                            if (obj.has("hasPreview")) {
                                                bookVO.setHasPreview((obj.getBoolean("hasPreview")));
                                            }

                                            if (obj.has("hasPrint")) {
                                                bookVO.setHasPrint((obj.getBoolean("hasPrint")));
                                            }

                                            if (obj.has("favourite")) {
                                                bookVO.setFavourite((obj.getString("favourite")));

                                            }

                                            // A missing expiry date is stored as an empty string.
                                            if (obj.has("expiryDate")) {

                                                bookVO.setExpiryDate(obj.getString("expiryDate").toString());
                                            } else {
                                                bookVO.setExpiryDate("");
                                            }

                                            if (obj.has("bookActive")) {
                                                bookVO.setBookActive(obj.getBoolean("bookActive"));
                                            }

                                            if (obj.has("testMode")) {
                                                bookVO.setTestMode((obj.getString("testMode")));
                                            }

                                            if (obj.has("reflow")) {
                                                bookVO.setReflow((obj.getString("reflow")));

                                            }

                                            if (obj.has("publisherLogo")) {
                                                bookVO.setPublisherLogo(obj.getString("publisherLogo"));
                                            }
                                            if (obj.has("keywords")) {
                                                bookVO.setKeywords(obj.getString("keywords"));
                                            }
                                            if (obj.has("assignedOn")) {
                                                bookVO.setAssignedOn(obj.getString("assignedOn"));
                                            }
                                            // Books marked UPDATE or DELETE are also kept apart
                                            // for the answer handler; any other operation only
                                            // sets the field.
                                            if (obj.has("operation") && obj.getString("operation") != null) {
                                                bookVO.setOperation((obj.getString("operation") != null ? obj.getString("operation") : ""));
                                                if (obj.getString("operation").equals("UPDATE")) {
                                                    mUpdateOperatedBookVOList.add(bookVO);

                                                } else if (obj.getString("operation").equals("DELETE")) {
                                                    mDeleteOperatedBoolVOlList.add(bookVO);
                                                }
                                            }

                                            // Refresh answers are plain shelf books, neither
                                            // recently viewed nor found by search.
                                            bookVO.setIsRecentlyViewed(false);
                                            bookVO.setIsFromElasticSearch(false);
                                            IBookArrayVoList.add(bookVO);
                                        }
                                        mUpdateOperatedBooks=mUpdateOperatedBookVOList;
                                        mDeleteOperatedBooks=mDeleteOperatedBoolVOlList;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return IBookArrayVoList;
                            }

                            @Override
                            public void requestErrorOccured(ServiceException exception) {
                                // Picks the activity or, failing that, the stored context; with
                                // neither, the error is dropped before the spinner is stopped.
                                Context context = null;
                                if (getActivity() != null) {
                                    context = getActivity();
                                } else if (mContext != null) {
                                    context = mContext;
                                }

                                if (context == null)
                                    return;
                                setPageRefreshing(false);

                                if (exception != null) {
                                    // The first invalid-field entry is read only after the
                                    // emptiness check.
                                    if (!exception.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();

                                        // Code 103 is handled by showSessionExpiredAlert when auto
                                        // log-off is on. Otherwise the next branch retries the
                                        // request.
                                        if (UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                            showSessionExpiredAlert();
                                        } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            //call refresh api
                                            mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIdArray, operationArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                // The resent chunk carries the same dates, ids and
                                                // operations as the first request, and its answer is
                                                // parsed and applied the same way.
                                                @Override
                                                public void requestCompleted(IServiceResponse response) {
                                                    if (response == null) {
                                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);

                                                    } else {

                                                        if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                                            responseBookVo = (RefreshBookListResponse) response;
                                                            if (response != null) {
                                                                try {
                                                                    try {
                                                                        JSONObject responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                                        Log.e("TAG", "responseData : " + responseData);
                                                                        responseBookVo.setSuccess(responseData.getString("responseCode").equalsIgnoreCase("200"));
                                                                        if (responseBookVo.isSuccess()) {
                                                                            totalBookList = getBookListVo(responseData);
                                                                            userBookVO = totalBookList;
                                                                            collectionObjList = getCollectionListVo(responseData);
                                                                        }
                                                                    } catch (JSONException ex) {
                                                                        responseBookVo.setSuccess(false);

                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                if (response != null && responseBookVo != null && totalBookList != null) {

                                                                    boolean isDatabaseUpdated = false;
                                                                    //insert,update or delete books from db.
                                                                    if (userBookVO != null && userBookVO.size() > 0) {
                                                                        if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                                            isDatabaseUpdated = true;
                                                                            for (IBook tempBook : mUpdateOperatedBooks) {
                                                                                UserBookVO dbBook = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(mContext).getUserVO().getUserID(), tempBook.getBookID());
                                                                                if (!dbBook.getPreviousBookVersion().equalsIgnoreCase(tempBook.getUpdatedBookVersion())) {
                                                                                    if (dbBook.isBookDownloaded()) {
                                                                                        DBController.getInstance(mContext).getManager().setBookDownloaded(tempBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                                                    }

                                                                                    if (mShelfmodel != null)
                                                                                        mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                                                } else {
                                                                                    BookShelfFragmentController.getInstance(mContext).updateThumbnail(tempBook);
                                                                                }
                                                                            }
                                                                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mUpdateOperatedBooks, false);
                                                                        }

                                                                        if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                                            isDatabaseUpdated = true;
                                                                            for (IBook tempBook : mDeleteOperatedBooks) {
                                                                                int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(tempBook.getBookID());
                                                                                //Delete file interface if book is not present in other user library
                                                                                if (bookCount <= 1) {
                                                                                    if (mShelfmodel != null)
                                                                                        mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                                                }
                                                                            }
                                                                            // The deleted books leave the user's mapping after
                                                                            // their files are handled.
                                                                            DBController.getInstance(mContext).getManager().removeUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mDeleteOperatedBooks);
                                                                        }

                                                                    }


                                                                    if (collectionObjList != null && collectionObjList.size() > 0) {
                                                                        if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                                            DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                                        }
                                                                        if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {
                                                                            boolean isBookDeletedSuccess = DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                                            if (isBookDeletedSuccess) {
                                                                                boolean isBookDeleted = DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
                                                                                if (isBookDeleted) {
                                                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null) {
                                                                        if ((finalRemoveBookCount > 0) || (userBookVO.size() > 0 && isDatabaseUpdated) || (mUpdatedCollectionList.size() > 0) || (mDeletedCollectionList.size() > 0)) {
                                                                            if (getActivity() != null) {
                                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                                                Log.e("TAG", "responseData list cleared and refreshed");
                                                                                refreshBookShelf();
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        } else {
                                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                                        }
                                                    }
                                                    setPageRefreshing(false);
                                                }

                                                @Override
                                                public void requestErrorOccured(ServiceException exception) {
                                                    // A failed resend stops the spinner; a session code
                                                    // then shows the expiry alert whatever the auto
                                                    // log-off setting, and other codes end in a toast.
                                                    setPageRefreshing(false);

                                                    // The entry is read only after the emptiness check.
                                                    if (!exception.getInvalidFields().isEmpty()) {
                                                        Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                                        Context context = null;
                                                        if (getActivity() != null) {
                                                            context = getActivity();
                                                        } else if (mContext != null) {
                                                            context = mContext;
                                                        }

                                                        if (context == null)
                                                            return;
                                                        if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                            showSessionExpiredAlert();
                                                        } else {
                                                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                DialogUtils.displayToast(context, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                            } else {
                                                                DialogUtils.displayToast(context, Utils.getMessageForError(context, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // Non-session codes, and session codes of the token
                                            // request, end in a toast: the session-expired text
                                            // for the token request, otherwise the message mapped
                                            // from the code.
                                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                            } else {
                                                DialogUtils.displayToast(context, Utils.getMessageForError(context, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                        // Expired books removed at the start of the refresh still
                                        // reach the screen even though the server request failed.
                                        if (finalRemoveBookCount > 0) {
                                            refreshBookShelf();
                                        }
                                    }
                                }
                            }


                        });
                    }
				}
			}
			}
		}

	/**
	 * Rebuilds the current tab from the host activity, which must be a BookShelfActivity; a null
	 * list leaves the adapter unchanged.
	 */
	private void refreshBookShelf() {
		ArrayList<UserCategoryVO> userCategoryVOList = ((BookShelfActivity) getActivity())
				.getUserCategoryVoListAsPerCurrentTab();
		if (userCategoryVOList != null)
			refreshCategoryAdapter(userCategoryVOList);
	}

	/**
	 * Dispatches by view: the profile icon toggles the profile popup, the refresh button
	 * refreshes, the search button toggles the search box, and the access-code button offers
	 * sign-out or opens the access-code dialog. The redeem-code text of the popup is tested
	 * separately after this chain.
	 */
	@Override
	public void onClick(View v) {
		
		final int v_enum = v.getId();
		if (v == mcircleImageView1) {
		
			// Highlights the profile icon with the reader icon colour while the popup is up; the
			// dismiss listener restores it.
			mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(
					Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()), 
					new float[]{2,2,2,2,2,2,2,2},
					3,
					Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())
					));
			mcircleImageView1.setTextColor(Color.WHITE);
			mDrawerLayout.closeDrawers();

			// Opening the popup closes an open search box and resets the search icon.
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
			}

			// A second click on the icon closes the popup instead of opening another one.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			} else {

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// Density is truncated to an int, so 1.5 becomes 1 and such a screen gets the
				// 300-pixel popup unless Utils.isMobileData is true, while 2.0 and above always
				// get 600.
				int density = (int) metrics.density;
				LayoutInflater inflator = LayoutInflater.from(mContext);
				View popupView = inflator.inflate(
						R.layout.profilesetting_popup, null);

				int popupWidth;
				if(Utils.isMobileData(mContext) || density > 1) {
					popupWidth = 600;
				} else {
					popupWidth = 300;
				}
				mSignOutShowPopup = new PopupWindow(popupView, popupWidth,LayoutParams.WRAP_CONTENT);
					mSignOutShowPopup.setOutsideTouchable(true);

				Utils.hideKeyboard(mContext, mBtnSearch);

				// An empty bitmap background is set together with outside touch so that touching
				// outside dismisses the popup.
				mSignOutShowPopup
						.setBackgroundDrawable(new BitmapDrawable());

				// Dismissal, however it happens, restores the profile icon's normal colours.
				mSignOutShowPopup.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						
						mcircleImageView1.setBackgroundDrawable(null);
						mcircleImageView1.setBackgroundColor(Color.TRANSPARENT);
						mcircleImageView1.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
					}
				});

				mSettingIcon = (TextView) popupView
						.findViewById(R.id.settingsign);
				if(getResources().getBoolean(R.bool.show_profile_setting)) {
					mSettingIcon.setVisibility(View.VISIBLE);
				} else {
					mSettingIcon.setVisibility(View.GONE);
				}
				mainHeaderPopUp = (RelativeLayout) popupView
						.findViewById(R.id.mainHeaderPopup);
				mUserProfilePic = (CircleImageView) popupView
						.findViewById(R.id.circleImageInPopup);
				mUserProfilePic.setImage(UserController.getInstance(mContext)
						.getUserVO().getProfilePic(),
						UserController.getInstance(mContext).getUserVO()
								.getUserID()+"", true);

				mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(
					Color.WHITE, 
					new float[]{40,40,40,40,40,40,40,40},
					2,
					Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())
					));
				// The resource colour set next replaces this settings colour.
				mSettingIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingIconColor()));

				int analytics_component_heading_color = getResources().getColor(R.color.analytics_component_heading_color);
				mSettingIcon.setTextColor(analytics_component_heading_color);

				// Opens profile settings and closes the popup.
				mSettingIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, NewProfileSetting.class);

						startActivity(i);
						closePopUp();
					}
				});

				mTxtviewUserName = (TextView) popupView
						.findViewById(R.id.txtviewUserName);
				mTxtviewUserName.setTypeface(customTypeFace);

				mTxtRedeemCode = (TextView) popupView
						.findViewById(R.id.txtRedeemCode);
				mSettingIcon.setVisibility(getResources().getBoolean(R.bool.show_profile_setting) ? View.VISIBLE : View.GONE);
				mTxtRedeemCode.setVisibility(getResources().getBoolean(R.bool.show_bookshelf_access_code) ? View.VISIBLE : View.GONE);
				mTxtviewUserName.setText(UserController.getInstance(mContext).getUserVO().getDisplayName());
				mTxtviewUserName.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));
				mTxtRedeemCode.setTextColor(analytics_component_heading_color);
				// This fragment handles the redeem click in the txtRedeemCode branch at the end of
				// onClick.
				mTxtRedeemCode.setOnClickListener(this);

				// Places the popup under the icon, centred when it fits: x is half the
				// fib_pop_width dimension minus half the icon width. Example: popup 400 and icon
				// 60 give x 170; an icon at 900 moves the left edge to 730, and with a 40 margin
				// 770 passes a 720 window, so the popup shifts 50 left. A negative left edge
				// shifts it right instead; otherwise it opens at offset 0 with a gravity argument
				// on KitKat and later, or at -x before. Errors are printed.
				try {
					int[] location = new int[2];

					v.getLocationOnScreen(location);
					int w = ((int) getResources().getDimension(R.dimen.fib_pop_width)/2);
					int x = w -v.getWidth() / 2;
			    	location[0] = location[0] - x;
					// Get the width of the window
			    	int windowWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
			    	int distance = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			    	int totalWidth = location[0]+distance;
			    	int pixels2dip = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			    	if(totalWidth>windowWidth)
			    	{
			    		int overlap_size = totalWidth- windowWidth;
			    		mSignOutShowPopup.showAsDropDown(v, -overlap_size, pixels2dip);
			    	}
			    	else  if(location[0]<0){
			    		mSignOutShowPopup.showAsDropDown(v, -location[0], pixels2dip);
					}else{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    		mSignOutShowPopup.showAsDropDown(v, 0, pixels2dip,5);
			    		
						}else{
							mSignOutShowPopup.showAsDropDown(v, -x, pixels2dip);
			    	}
			    	}
			    	mSignOutShowPopup.setOutsideTouchable(true);
			    	mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sign-out stops any download and clears the download-all queue, closes the popup,
				// then asks for confirmation; the data-sync variant of the dialog is used while
				// syncing or when offline.
				mBtnSignout = (Button) popupView.findViewById(R.id.btnSignOut);
				mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuSignOutColor()));
				mBtnSignout.setTypeface(customTypeFace);

				mBtnSignout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(DownloadController.getInstance(mContext).getDownloadManager().isRunning()){
							DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
							DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
						}
						closePopUp();

						if (Constants.DATASYNCING) {
							showdilogsync();

						} else {
							if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)==false) {
								
								showdilogsync();

							} else {
								showdilog();							
								} 
						}
					}
				});
				
				
			}
		} else if (v == mRefreshButton) {
			// Online only: the button is disabled and dimmed before updatebookShelf(true) runs;
			// offline a toast is shown.
			if (Utils.isOnline(mContext)) {

				mRefreshButton.setEnabled(false);
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {
				DialogUtils.displayToast(mContext,
						getResources().getString(R.string.network_not_available_msg),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}

		} else if (v == mBtnSearch) {
			
			// isVisible(0) returns 0 only when the access-code flag is on, so the drawers close
			// only in that configuration.
			if (isVisible(0) == 0) {
				mDrawerLayout.closeDrawers();
			}
			
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}

			// An open search box is closed: the preview hides, the box and its layout disappear,
			// the keyboard goes and the icon returns to its idle look.
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				onShelfUpdatedDelegate();
				mCategoryExpandableAdapter.hidePreviewLayout();
				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				Utils.hideKeyboard(mContext, mBtnSearch);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
				
			} else {
				// While the shelf is refreshing the box is not opened.
				if(isBookshelfRefreshing){
					DialogUtils.displayToast(mContext, "Please wait while bookshelf is re-loading ", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					return;
				}
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();
				// The text passes through a space before becoming empty, so the box always ends
				// empty; ignoreUpdateShelf marks both changes as a reset.
				ignoreUpdateShelf = true;
				mSearchBox.setText(" ");
				mSearchBox.setText("");
				ignoreUpdateShelf = false;
				Utils.showKeyboard(mContext, mSearchBox);
						mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(
						Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()), 
						new float[]{2,2,2,2,2,2,2,2},
						3,
						Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())
				));
				
				mBtnSearch.setTextColor(Color.WHITE);
			
				// Sets TextView's private cursor resource field by reflection to the custom
				// cursor; any failure is ignored and the default cursor stays.
				try {
				    Field mCursorDrawableRes =
				    TextView.class.getDeclaredField("mCursorDrawableRes");
				    mCursorDrawableRes.setAccessible(true);
				    mCursorDrawableRes.set(mSearchBox,R.drawable.cursor); // use the custom cursor drawable in the search box
				} catch (Exception e) {}
				
				
			}
		} else if(v_enum == R.id.btnaccesscode){
			
			// With the login icon text, a logged-in user gets the sign-out popup unless a download
			// runs, and a logged-out user gets nothing; any other text closes the drawers and
			// opens the access-code dialog, also refused during a download.
			Button btn = ((Button)v);
			if(btn.getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT))
			{
				if (mIsLogin) {
					if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						DialogUtils.displayToast(mContext,
								getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
		}
		else{
			mDrawerLayout.closeDrawers();
			if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
				showAccessCodeDialog();
				refreshAdapters();
			} else {
				DialogUtils.displayToast(mContext,
						getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
			}
		}
		// Same decision for the redeem-code text of the profile popup, which is dismissed
		// afterwards in every case.
		if (v_enum == R.id.txtRedeemCode) {
			TextView txt = ((TextView) v);
			if (txt.getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						DialogUtils.displayToast(mContext,
								getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
					}					
				}
			} else {
				mDrawerLayout.closeDrawers();
				if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
					showAccessCodeDialog();
					refreshAdapters();
				} else {
					DialogUtils.displayToast(mContext,
							getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}
		}

	}
	

	/**
	 * Asks before signing out; Yes logs the user out in the DB, resets this fragment through
	 * onSignOut and clears the saved book positions, printing any exception, and No does nothing.
	 */
	private void showdilog() {
		
		DialogUtils.showYesNoAlert(
		mBtnSignout, 
		mContext, 
		mBtnSignout.getResources().getString(R.string.alert_signout_title), 
		mContext.getResources().getString(R.string.alert_signout_message),
		new OnDialogYesNoActionListner() {
			
			@Override
			public void onPostiveClick(Object context) {
				try {
					
					DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
					
					onSignOut();
					// Clear global book positions on signout.
					GlobalBookPositionManager.getInstance().clear();
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNegativeClick(Object context) {
				
			}
		});
	}
	

	public void refrashAdapterAfterChangingBookList(ArrayList<UserCategoryVO> mBooksCollPerUserId) {
		{
				// Clears the adapter's selection and redraws it with the data it already holds.
				mCategoryExpandableAdapter.setSelectedPosition(-1, null);
				mCategoryExpandableAdapter.notifyDataSetChanged();
				}
	}

	public void invalidatePreviewLayout(String movedItemId) {
		// Passes the id to the adapter, which redraws the preview for it; nothing happens before
		// the adapter exists.
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.invalidatePreviewLayout(movedItemId);
		}
	}


	public void refreshAdapters() {
		// Clears the selection and redraws list and adapter, skipping either one not yet created.
		if (mExpandedList != null) {
			mExpandedList.invalidate();
		}
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the given categories. The global fetch-all flag is cleared first, so paging that
	 * starts afterwards uses the normal page limits instead of covering every category.
	 */
	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> mBooksCollPerUserId) {
		// Disable fetching all books
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(mBooksCollPerUserId, mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Like refreshCategoryAdapter but also clears the after-update flag, and the adapter change is
	 * posted: new Handler() binds to the calling thread's looper, so that thread must have one,
	 * and the data changes on a later pass of that loop.
	 */
	public void refreshCategoryAdapterAfterUpdate(final ArrayList<UserCategoryVO> mBooksCollPerUserId) {
		// Disable fetching all books and categories
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				if (mCategoryExpandableAdapter != null) {
					mCategoryExpandableAdapter.setData(mBooksCollPerUserId,mContext);
					mCategoryExpandableAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void closeCollectionPreviewLayout() {
		// Hides the collection preview once the adapter exists.
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.hidePreviewLayout();
		}
	}
    /**
     * Answers for requests this fragment sent with itself as listener: categories asked by
     * onRefresh, token refreshes asked by the error handlers, and recently viewed lists. A null
     * answer is ignored.
     */
    @Override
    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
        if(response!=null)
        {
           if( response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

               // A successful category answer stores the categories, then refreshes the tabs on
               // tab 0 or, elsewhere, when the server has more categories than known, and reloads
               // the book list; a non-empty answer list becomes the paging list.
               FetchCategoryResponse resp = (FetchCategoryResponse) response;

               if (resp.isSuccess()) {
                   ArrayList<UserCategoryVO> categoryobjList = resp.getCategoryObjList();
                   DBController.getInstance(mContext).getManager().insertCategories(categoryobjList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());

                   if (currentTabosition == 0) {
                       ((BookShelfActivity) getActivity()).refreshTabs();
                   } else {
                       if (resp.getCategoryObjIUserCatList().size() > usercategoryListWitoutCustomTab.size())
                           ((BookShelfActivity) getActivity()).refreshTabs();
                       ((BookShelfActivity) mContext).refreshBooklist();
                   }

                   if (resp.getCategoryObjIUserCatList() != null && resp.getCategoryObjIUserCatList().size() > 0)
                       usercategoryListWitoutCustomTab = resp.getCategoryObjIUserCatList();
                   // The page bound resumes after the last category index saved for this user.
                   // Example with a page size of 10: saved 0 gives a bound of 10; saved 9 gives
                   // 20, lowered to 19 when there are exactly 20 categories; fewer than 10
                   // categories give their count. The fetch itself still starts at index 0, so
                   // only the upper bound moves.
                   int mOffset = Utils.getSharedPreferenceIntValue(mContext,
                           "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);

                   int fromCategory = 0;
                   int bookLimit = 0;
                   if (mOffset == 0)
                       fromCategory = 0;
                   else {
                       fromCategory = mOffset+1;
                   }
                   if(mContext!=null) {
                       bookLimit = fromCategory + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
                       if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)))
                           bookLimit = usercategoryListWitoutCustomTab.size();
                       else if (bookLimit == usercategoryListWitoutCustomTab.size()) {
                           bookLimit = bookLimit - 1;
                       }
                       // Marks a paging run as started; setFisrtBunchBookServiceDone clears the
                       // mark once the counter reaches bookLimit.
                       Utils.insertSharedPreferenceBooleanValue(mContext,
                               "getFirstBunchOfBooksForEachCat", true);

                       // When all books must be fetched, request books for every stored category
                       if (GlobalDataManager.getInstance().isFetchAllBookRequired())
                           bookLimit = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType()).size();

                       startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0, bookLimit);
                   }
               }
           } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
               RefreshUserTokenResponse responsetoken = (RefreshUserTokenResponse) response;
               KitabooSDKModel.getInstance().setUserToken(responsetoken.getUserVO().getToken());
               DBController.getInstance(mContext).getManager().updateUserToken(responsetoken.getUserVO());
               if (responsetoken.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST.toString())) {
                   mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

                   mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().
                                   getToken(), mContext.getString(R.string.clientid),
                           new com.rentalio.service.Interface.IServiceResponseListener() {
                               @Override
                               public void requestCompleted(IServiceResponse response) {
                                   String hashMessage = getResources().getString(R.string.error_in_api_hash1);
                                   if (response == null) {
                                       DialogUtils.showAlert(new View(mContext),
                                               1, mContext, getResources().getString(R.string.api_error_hash),
                                               hashMessage, null);
                                   } else {
                                       // The raw JSON is parsed here; a parse failure leaves the
                                       // list null and it is passed to the DB as it is.
                                       RecentlyViewedBookshelfResponse recentlyViewedBooks = (RecentlyViewedBookshelfResponse) response;
                                       ArrayList<IBook> recentlyBookList = null;
                                       if (recentlyViewedBooks != null && recentlyViewedBooks.getmBookResponse() != null) {
                                           JSONObject jsonresponse;
                                           try {
                                               jsonresponse = new JSONObject(recentlyViewedBooks.getmBookResponse());
                                               recentlyBookList = getBookListVoRecently(jsonresponse);
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                           DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(recentlyBookList);
                                           DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyBookList, true);
                                       } else {
                                           DialogUtils.showAlert(new View(mContext), 1,
                                                   mContext, getResources().getString(R.string.api_error_hash),
                                                   hashMessage, null);
                                       }
                                   }

                                   // The Recently Viewed tab, looked up by its literal English
                                   // name, is rebuilt from the DB.
                                   BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                                   getCuttrentFragment();
                                   if (fragment != null && getActivity() != null) {
                                       ArrayList<IBook> scopedRecntlyViewedbookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                       ArrayList<UserCategoryVO> bookItems = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(scopedRecntlyViewedbookList,
                                               getResources().getInteger(R.integer.books_in_a_row_count));
                                       fragment.refreshCategoryAdapter(bookItems);
                                   }
                               }

                               @Override
                               public void requestErrorOccured(ServiceException e) {
                                   // Only errors tagged as search requests are acted on: a session
                                   // code alerts under auto log-off or asks for a new token with
                                   // this fragment as listener, and other codes show their mapped
                                   // message.
                                   if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
                                       if (!e.getInvalidFields().isEmpty()) {
                                           Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                           if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue()==Constants.SESSION_EXPIRE_ERRORCODE){
                                               showSessionExpiredAlert();

                                           } else if (entry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                               KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                           }else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                                               DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                           } else {
                                               // We'll handle if there is any error apart from 103 here.
                                               String errorMessage = Utils.getMessageForError(mContext, entry.getValue().intValue());
                                               DialogUtils.displayToast(mContext, errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                                           }
                                       }
                                   }
                               }
                           });
               }
           }else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)){
               // A recently viewed answer already parsed by the service layer is stored, and the
               // Recently Viewed tab, found by its localized name, is rebuilt.
               com.rentalio.service.response.RecentlyViewedBookshelfResponse recentlyViewedBooks = (com.rentalio.service.response.RecentlyViewedBookshelfResponse) response;
               if (recentlyViewedBooks != null) {
                   ArrayList<IBook> recentlyBookList = recentlyViewedBooks.getmBookArrayList();
                   DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(recentlyBookList);
                   DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().
                           getUserID(), recentlyBookList, true);
               }
               BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(mContext.getResources().
                       getString(R.string.recently_viewd_tab));
               getCuttrentFragment();
               if (fragment != null && getActivity() != null) {
                   ArrayList<IBook> scopedRecntlyViewedbookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                   ArrayList<UserCategoryVO> bookItems = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(scopedRecntlyViewedbookList,
                           getResources().getInteger(R.integer.books_in_a_row_count));
                   fragment.refreshCategoryAdapter(bookItems);
               }
           }
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
        // Only search-request errors are handled: a session code alerts under auto log-off or
        // triggers a token refresh whose answer comes back to requestCompleted; other codes show
        // nothing.
        if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            if (!e.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue()==Constants.SESSION_EXPIRE_ERRORCODE){
                    showSessionExpiredAlert();

                }else if (entry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookShelfTabFragment.this);
                }else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                    DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }

            }
        }
    }


    /**
     * Uploads the recently viewed history not yet synced, then reloads the recently viewed list
     * from the server; with nothing to upload it reloads directly. Clients with the ltpm flag skip
     * the reload.
     */
    public void callSaveSessionOrRecentlyViewedRequest() {


        String error_in_api_hash = "";
        // Left empty when detached, because resources cannot be read then.
        if (isAdded()) {
            error_in_api_hash = getResources().getString(R.string.error_in_api_hash1);
        }
        final String finalErorString = error_in_api_hash;

        final ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(mContext).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());

        if (unsyncedRecentlyViewedBookList.size()>0) {
            try {
                JSONObject sessionHistoryMainJSONObj = new JSONObject();
                JSONArray sessionHistoryJSONArray = new JSONArray();
                // Each book adds its id as text under collection_book_id and its recently viewed
                // timestamp under time to one sessionHistory array.
                for (IBook iBook : unsyncedRecentlyViewedBookList) {
                    JSONObject sessionHistory = new JSONObject();
                    sessionHistory.put("collection_book_id", "" + iBook.getBookID());
                    sessionHistory.put("time", iBook.getRecentlyViewTimeStamp());
                    sessionHistoryJSONArray.put(sessionHistory);
                }
                sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);

                if (sessionHistoryMainJSONObj.has("sessionHistory"))
                {
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                            // A successful upload marks the sent books synced before the list is
                            // fetched back.
                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), unsyncedRecentlyViewedBookList, true);
                            //update recent view api call here ...

                            if (!mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {

                                mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().getToken(), mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        if (response == null) {
                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                                        } else {
                                            RecentlyViewedBookshelfResponse serviceRes = (RecentlyViewedBookshelfResponse) response;
                                            ArrayList<IBook> bookList = null;
                                            if (serviceRes == null || serviceRes.getmBookResponse() == null) {
                                                DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                                            } else {
                                                JSONObject mObject = null;
                                                try {
                                                    mObject = new JSONObject(serviceRes.getmBookResponse());
                                                    // Parsed books are stored, the cached categories
                                                    // flag them as recently viewed, and the Recently
                                                    // Viewed tab is rebuilt through the controller.
                                                    bookList = getBookListVoRecently(mObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(bookList);
                                                DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, true);
                                                //update recently viewed books on  screen
                                                updateRecentView(bookList);

                                            }
                                        }

                                        BookShelfTabFragment currentFragmet = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                                        if (currentFragmet != null) {
                                            if (getActivity() != null)
                                                currentFragmet.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getDataFromInstanceAndDB(mContext, usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                                        }
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException serException) {
                                        // Only search-request errors that carry an invalid field
                                        // are handled.
                                        if (serException == null || !serException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) || serException.getInvalidFields().isEmpty())
                                            return;
                                        Map.Entry<String, Integer> entry = serException.getInvalidFields().entrySet().iterator().next();
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                            showSessionExpiredAlert();
                                        } else {
                                            if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !serException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                            } else if (serException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                            } else {
                                                String errorMessage = Utils.getMessageForError(mContext, entry.getValue());
                                                DialogUtils.displayToast(mContext, errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                                            }

                                        }
                                    }
                                });

                            }

                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException serException) {
                            // A failed upload leaves the books marked unsynced, so a later call
                            // sends them again.
                            ArrayList<IBook> recentlyViewedBookList = new ArrayList<IBook>();
                            for (IBook iBook : unsyncedRecentlyViewedBookList) {
                                iBook.setIsRecentlyViewed(true);
                                iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
                                recentlyViewedBookList.add(iBook);
                            }
                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyViewedBookList, false);

                            if (serException != null)
                            if (serException.getInvalidFields() != null && !serException.getInvalidFields().isEmpty())  {
                                Map.Entry<String, Integer> entry = serException.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                    showSessionExpiredAlert();
                                } else {
                                    if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && serException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                        // On a session code the token is refreshed and the same
                                        // body is resent; the resend reports to this token
                                        // listener, which acts only on token answers.
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) throws JSONException {
                                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                                {
                                                    RefreshUserTokenResponse serviceRes = (RefreshUserTokenResponse) response;
                                                    //**************************************** Setting the user Token *******************************//
                                                    KitabooSDKModel.getInstance().setUserToken(serviceRes.getUserVO().getToken());
                                                    //**************************************** Saving UserToken to DB *******************************//
                                                    DBController.getInstance(mContext).getManager().updateUserToken(serviceRes.getUserVO());
                                                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serException) {
                                            }
                                        });
                                    } else if (serException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else   {

        //hit the call
        if(getActivity()!=null  &&  !getResources().getBoolean(R.bool.is_ltpm_client)) {

            // Nothing to upload: the list is fetched directly when the fragment is attached and
            // the client is not ltpm.
            mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

            mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().getToken(), mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                @Override
                public void requestCompleted(IServiceResponse response) {
                    String error_in_api_hash = "";
                    if (isAdded()) {
                        error_in_api_hash = getResources().getString(R.string.error_in_api_hash1);
                    }
                    if (response == null) {
                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                    } else {
                        RecentlyViewedBookshelfResponse serviceRes = (RecentlyViewedBookshelfResponse) response;
                        ArrayList<IBook> bookList = null;
                        if (serviceRes == null || serviceRes.getmBookResponse() == null) {
                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                        } else {
                            JSONObject mObject = null;
                            try {
                                mObject = new JSONObject(serviceRes.getmBookResponse());
                                bookList = getBookListVoRecently(mObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(bookList);
                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, true);
                            //update recently viewed books on  screen
                            updateRecentView(bookList);

                        }
                    }

                    BookShelfTabFragment currentFragmet = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                    if (currentFragmet != null && getActivity() != null) {
                        currentFragmet.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getDataFromInstanceAndDB(mContext, usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException serException) {
                    // Errors of other request types, and errors without invalid fields, are
                    // ignored.
                    if (serException == null || !serException.getResponseRequestType().equals(SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST) || serException.getInvalidFields().isEmpty())
                        return;
                    Map.Entry<String, Integer> entry = serException.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert();
                    } else {
                        if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !serException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                        } else if (serException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            if (mContext == null) {
                                return;
                            }
                            String errorMessage = Utils.getMessageForError(mContext, entry.getValue());
                            DialogUtils.displayToast(mContext, errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            });
        }
        }
    }



    /*
    Open books for user from serach engine search
     */
    public void openBookFromSearch(UserBookVO pUserBookVO) {
        // Opens the chosen search result through the adapter; nothing happens before the adapter
        // exists.
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromSearch(pUserBookVO);
        }
    }

    public void openBookFromJumpToBook(UserBookVO pUserBookVO){

        // Opens the book through the adapter's jump-to-book path; nothing happens before the
        // adapter exists.
        if(mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromJumpToBook(pUserBookVO);
        }
    }

    @Override
    public void closePopUp() {
        // Dismisses the profile popup and drops it, so the next click builds a fresh one.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    public void onDeleteFinish(IBook pBook) {
        // After a book's files are deleted its download status is updated; when the Downloaded tab
        // is showing, that tab is rebuilt from the DB so the book leaves it.
        BookShelfFragmentController.getInstance(getActivity()).updateDownloadStatus(pBook);
        if ( getActivity() != null &&  getCuttrentFragment() != null) {
            if (BookShelfTabFragment.currentCategoryName != null && BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.downloaded_tab))) {
                ArrayList<IBook> bookList = DBController.getInstance(getActivity()).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                ArrayList<UserCategoryVO> categoryList = DBController.getInstance(getActivity()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(bookList, getResources().getInteger(R.integer.books_in_a_row_count));
                getCuttrentFragment().refreshCategoryAdapter(categoryList);
            }
        }
    }

    public BookShelfTabFragment getCuttrentFragment() {
        // Looks up the fragment registered under the current tab name; with none, it falls back to
        // the favourites tab, whose key depends on flags checked in order: ltpm, the favorites
        // spelling, the My Bookshelf name, then the default. The result can still be null.
        BookShelfTabFragment currentFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(currentCategoryName);
        if ( currentFragment == null && getActivity() != null) {
            String key = "";
            if(getActivity().getResources().getBoolean(R.bool.is_ltpm_client)){
                key = getActivity().getResources().getString(R.string.favourites_book_tab);
            }else if(getActivity().getResources().getBoolean(R.bool.text_favorites)){
                key = getActivity().getResources().getString(R.string.favorites);
            }
            else if (getActivity().getResources().getBoolean(R.bool.is_islamic_publication)) {
                key = getActivity().getResources().getString(R.string.My_Bookshelf);
            }
            else {
                key = getActivity().getResources().getString(R.string.favourites);
            }

            currentFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(key);
        }
        return currentFragment;
    }

    public void unmarkAsFavouite(MoreInfoDialogFragment moreInfoDialogFragment, long BookID) {
        if (getActivity() != null) {
            // Only a favourites tab under any of its names reacts: the info dialog closes and the
            // favourites list is rebuilt.
            if (BookShelfTabFragment.currentCategoryName != null) {
                if (BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.favourites_book_tab))
                        || BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.favourites))
                        || BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.favorites))
                        || BookShelfTabFragment.currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf)))  {
                    if(moreInfoDialogFragment != null) {
                        moreInfoDialogFragment.dismiss();
                    }
                    ArrayList<UserCategoryVO> categoryList = BookShelfFragmentController.getInstance(mContext).getFavoriteAndRecentView(true);
                    getCuttrentFragment().refreshCategoryAdapter(categoryList);
                }
            }
        }
    }

    /**
     * Records the download time, then reports the licence as consumed, sending the book type name
     * or ANDROID when the type is null or DEFAULT. Success and failure both run the post-download
     * task and a file-size calculation; the failure path also handles session errors.
     */
    public void downloadCompleted(final IBook tmpBook) {

        BookExpiryUtils.setDownloadTime(getActivity(), tmpBook.getBookID());

        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID"), new IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                // Marks the book unzipped before the post-download task reads its state.
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String result) {
                        refrashLayoutAsPerTab(result);
                    }

                    private void refrashLayoutAsPerTab(String result) {
                        if (getCuttrentFragment() != null) {
                            getCuttrentFragment().invalidatePreviewLayout(result);
                        }
                    }
                });

                mCalculateFileSize.execute((UserBookVO) tmpBook);

                // A token-refresh answer carries a new user, which is saved.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                // The book is finished locally even when the licence call failed.
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String result) {
                        if (mCategoryExpandableAdapter != null) {
                            mCategoryExpandableAdapter.invalidatePreviewLayout(result);
                        }
                    }
                });

                mCalculateFileSize.execute((UserBookVO) tmpBook);

                if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                    final Map.Entry<String, Integer> error = e.getInvalidFields().entrySet().iterator().next();
                    // A session code alerts under auto log-off; otherwise a new token is fetched
                    // and the licence call repeated with it, its answer going back to the same
                    // token listener.
                    if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert();
                    } else if (error.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getActivity()).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(mContext).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                                    //retry consuming the licence with the refreshed token
                                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID"), this);
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                            }
                        });
                    } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        //refresh user token api failed (session expired): show 'Session expired' toast
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {

                        // Two toasts follow: the message for the error code, then the generic
                        // book-unavailable text.
                        if (error != null && error.getValue() != null) {
                            DialogUtils.displayToast(getActivity(), Utils.getMessageForError(getActivity(), error.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }

                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);

                    }
                }
            }
        });
    }

    public void showSessionExpiredAlert() {
        // Uses the activity or the stored context, and without either shows nothing. OK logs the
        // user out, restarts at the launcher and resets the web-view token flag.
        final Context finalContext = getActivity() != null ? getActivity() : (mContext != null ? mContext : null);
        if (finalContext == null) {
            return;
        }
        DialogUtils.showOKAlert(new View(getActivity()), 1, finalContext, finalContext.getResources().getString(R.string.alert_error), finalContext.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View okButtonView) {
                DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(finalContext).getUserVO().getUserID());
                Utils.startLauncherActivity(finalContext);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });

    }

    private void setupActionBar(View view) {
        // Only keeps a reference to the toolbar of the inflated layout.
        toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
    }

    private void setClientConfig() {
        // Shows the refresh button when the client flag asks for it.
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(Button.VISIBLE);
        }
    }

    public void clearBookshelfSearch() {
        // Makes the box focusable again and hides the keyboard, leaving its text as it is.
        mSearchBox.setFocusable(true);
        Utils.hideKeyboard(mContext, mSearchBox);
    }

    private void showdilogsync() {
        // Same flow as showdilog, with texts warning that data sync is running or the device is
        // offline.
        DialogUtils.showYesNoAlert(mBtnSignout, mContext, mBtnSignout.getResources().getString(R.string.alert_signout_title_while_data_sync_going), mContext.getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object argument) {
                try {
                    DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object argument) {

            }
        });
    }

    /**
     * Do Sign Out
     */
    private void onSignOut() {
        // Resets selection and login state, locks the drawer and shows the login icon, empties the
        // lists and the adapter, dismisses the sign-out popup, removes the stored client logo,
        // hides the drawer indicator and finally opens the login screen.
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(false);
        mUsercategoriesColl.clear();
        mDownlodablebookColl.clear();
        mCategoryExpandableAdapter.clearSearchText();
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), mContext);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        resetlogo();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        openLoginActivity();

    }

    private void userSetting(boolean status) {
        // true unlocks the drawer and shows the access-code icon; false locks it closed and shows
        // the login icon.
        if (status) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }

    }

    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
    }

    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        mBtnLoginAndAccessCode.setTextSize(28.0F);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }

    private void openLoginActivity() {

        Intent nextIntent;
        // Chooses the newer or older login screen by resource flag; NEW_TASK with CLEAR_TASK
        // empties the task first, so Back does not return to the shelf.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            nextIntent = new Intent(mContext, NewLoginScreen.class);
        } else {
            nextIntent = new Intent(mContext, LoginActivity.class);
        }
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextIntent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void resetlogo() {
        // Shows the bundled logo and deletes the client logo file, so the next user starts without
        // it.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File tmpDeleteLogoFile = new File(Constants.CLIENT_LOGO_PATH);
        if (tmpDeleteLogoFile.exists()) {
            tmpDeleteLogoFile.delete();
        }
    }

    private int isVisible(int value) {
        // Returns value when the access-code flag is on and View.GONE otherwise.
        if (!getResources().getBoolean(R.bool.show_access_code))
            return View.GONE;
        else
            return value;

    }

    public void currentTabDetails(int position, String categoryName) {
        // Records the shown tab in this instance and in the shared statics; any tab but 0 removes
        // a loading footer from this list.
        this.position = position;
        currentTabosition = position;
        currentCategoryName = categoryName;
        if (position != 0 && this.footerView != null && this.mExpandedList != null) {
            this.mExpandedList.removeFooterView(this.footerView);
            this.footerView = null;
        }
    }

    public void currentTab(String categoryName) {
        // Updates only the shared tab name; the footer is removed when the shared tab position is
        // not 0.
        currentCategoryName = categoryName;
        if (currentTabosition != 0 && this.footerView != null && this.mExpandedList != null) {
            this.mExpandedList.removeFooterView(this.footerView);
            this.footerView = null;
        }
    }
	
	/**
	 * Loads the next page of a scrolled category. The in-progress flag is raised first, and a page
	 * is requested only when fewer books are stored than the server total, starting after the
	 * stored books of the category other than recently viewed and search results. With nothing to
	 * fetch the flag is cleared, unless isLoading is true, in which case it stays raised.
	 */
	public void callGetBookListServiceForScrolledCategory(final String scrolledCategoryName , boolean isLoading) {
			final String erorString = getResources().getString(R.string.error_in_api_hash1);

		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);

		ArrayList<IBook> bookWithoutRecent = 	DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName,"");
		ArrayList<IBook> bookListVo = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int noOfBooks=DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName);

		if(bookListVo.size()<noOfBooks){
			// Page size comes from a string resource, 0 when empty. Example: 12 stored books, a
			// total of 40 and a page of 10 request 12 to 22.
			String stringValue=getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
			int noOfBooks1=Integer.parseInt(stringValue);

			int booksSize=bookWithoutRecent.size();

			mServicehandler=new ServiceHandler(mContext, mContext.getString(R.string.clientid));
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), 
					scrolledCategoryName, booksSize, booksSize+noOfBooks1, this.mContext.getString(R.string.clientid),
					new com.rentalio.service.Interface.IServiceResponseListener() {

				@Override
				public void requestCompleted(
						IServiceResponse mServiceResponse) {

					if (mServiceResponse == null) {
						DialogUtils.showAlert(new View(mContext), 1,
								mContext, getResources().getString(R.string.book_error_hash),
								erorString,
								null);
					} else {

						if(mServiceResponse != null
								&& mServiceResponse.getResponseRequestType()
								.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST))
						{
							// The flag is cleared for an answer of the expected type; the parsed
							// page is stored under its first book's category, categories are
							// rebuilt from all stored books, and the category's own tab is redrawn
							// unless it is Downloaded or Recently Viewed.
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

							BooklistPerCategoryResponse bookResponse=(BooklistPerCategoryResponse) mServiceResponse;


							if (bookResponse != null
									&& bookResponse.getmBookResponse() != null) {
								// Stores the book response into the database

								if (getActivity() != null) {

									ArrayList<IBook> bookListVoAsPerCategory=null;

									try {
										JSONObject str = new JSONObject(bookResponse.getmBookResponse());
										bookListVoAsPerCategory = getBookListVoBooklistAsPerCategory(str);
									} catch (JSONException e) {
										e.printStackTrace();
									}


									if(bookListVoAsPerCategory != null && bookListVoAsPerCategory.size()>0)
									{

										DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookListVoAsPerCategory, bookListVoAsPerCategory.get(0).getCategoryName());
										DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookListVoAsPerCategory, false);

										ArrayList<IBook> bookListVoColl = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());


										// TO get list of UserBookVO according to the Categories
										mUsercategoriesColl=DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, bookListVoColl);



										if(mUsercategoriesColl != null) {

											BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, scrolledCategoryName);

											if(!scrolledCategoryName.equals("Downloaded") && !scrolledCategoryName.equals("Recently Viewed")) {
												BookShelfTabFragment ft = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(scrolledCategoryName);
												if (ft != null) {
													ArrayList<UserCategoryVO> userCategoryColl = BookShelfFragmentController.getInstance(mContext)
															.getListFromObject(scrolledCategoryName);
													ft.refreshCategoryAdapter(userCategoryColl);
												}
											}
										}


									}

								}
							}
							else
							{
								DialogUtils.showAlert(
										new View(mContext), 1,
										mContext,
										getResources().getString(R.string.book_error_hash),
										erorString,
										null);
							}
						}
					}

				}

				@Override
				public void requestErrorOccured(
						ServiceException se) {
					// A failure clears the flag so a later scroll can try again.
					Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

					requestErrorOccuredWhileFetchingBooksPerCategory(se);

				}
			});}
			else{
				if(!isLoading) {
					Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
					Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "");
				}
			}

	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Two pagination triggers run on every scroll event: a named category tab at its end loads
		// its next page, and the All tab at its end loads the next batch of categories.
		String scrolledCategoryName=currentCategoryName;

		Log.e("grids", "firstVisibleItem"+firstVisibleItem);
		Log.e("grids", "visibleItemCount"+visibleItemCount);
		Log.e("grids", "totalItemCount"+totalItemCount);

		if(view.getAdapter()==null){
			return;
		}else if(view.getAdapter().getCount()==0){
			return;
		}

		// l is one past the last visible row. Example: first 5 with 4 visible gives 9, which
		// reaches a total of 9 and counts as the end.
		int l = firstVisibleItem + visibleItemCount;
		Log.e("grids", "l"+l);


		Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
		ArrayList<IBook> bookListVo1 = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), currentCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int noOfBooks2=DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), currentCategoryName);

		// The category must be named and not All, Downloaded, Recently Viewed, My Books or
		// Favourites, compared as literal English names. The in-progress preference blocks a
		// second request, offline gives a toast, and the footer appears only while stored books
		// are fewer than the total.
		if( l >= totalItemCount && noOfBooks2 >= bookListVo1.size()&&  (!currentCategoryName.isEmpty()&&!currentCategoryName.equals("All") && !currentCategoryName.equals("Downloaded") &&!currentCategoryName.equals("Recently Viewed")&&!currentCategoryName.equals("My Books")&& !currentCategoryName.equals("Favourites") )){


			if(!Utils.getSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false))
			{
				if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

					Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);
					fetchBooksByPaginationInOtherCategory(scrolledCategoryName);
					if(bookListVo1.size()<noOfBooks2){
						if (footerView == null) {
							if (mExpandedList != null) {
								LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								footerView = (ViewGroup) inflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
								mExpandedList.addFooterView(footerView);

							}
						}
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				}}}
		// On the All tab, fewer rows than categories mean categories remain; the next batch starts
		// unless a batch is already running.
		if( l >= totalItemCount &&
				totalItemCount<usercategoryListWitoutCustomTab.size()
				&& ( currentCategoryName!=null) && (!currentCategoryName.isEmpty()
				&& currentCategoryName.equals(mContext.getResources().getString(R.string.all_tab)))){

			if(!Utils.getSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false))
			{
				if(!getResources().getBoolean(R.bool.is_ltpm_client))
					getFirstBunchOfBooksForEachCategory();
				else
					getFirstBunchOfBooksForEachSubCategory();
			}
		}
	}

	private void updateFavoriteData(ArrayList<IBook> parsedBookList) {
		// Records each fetched favourite's category through the controller, then marks every
		// cached book whose id was fetched as favourite '1' where it was '0'.
		if(parsedBookList.isEmpty()){
			return;
		}
		ArrayList<UserBookVO> fetchedBooklist=new ArrayList<UserBookVO>();
		for (IBook bookVO2 : parsedBookList) {
			UserBookVO bookVO1=(UserBookVO) bookVO2;
			fetchedBooklist.add(bookVO1);
			BookShelfFragmentController.getInstance(mContext).checkAndCategory(bookVO2.getCategoryName(),bookVO1);
		} 
		for (int i=0; i< GlobalDataManager.getInstance().getCateList().size(); i++) {
			ArrayList<UserBookVO> localList=	((UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i)).getCategoryBooks();
			for (UserBookVO updatedBook : localList) {
				if(checkListHasItem(fetchedBooklist, updatedBook.getBookID())){
					if(updatedBook.isFavourite().equalsIgnoreCase("0"))
						updatedBook.setFavourite("1");
				}
			}
		}


	}

	private boolean checkListHasItem(ArrayList<UserBookVO> list, long id) {
		// Linear search by book id.
		for (int i=0; i<list.size(); i++) {
			if(list.get(i).getBookID() == id){
				return true;
			}
		}
		return false;
	}

	/**
	 * Same matching as updateFavoriteData, but it sets the recently-viewed flag instead. Books
	 * already flagged are left unchanged.
	 */
	private void updateRecentView(ArrayList<IBook> parsedBookList) {
		if(parsedBookList.isEmpty()){
			return;
		}
		ArrayList<UserBookVO> fetchedBooklist=new ArrayList<UserBookVO>();
		for (IBook bookVO2 : parsedBookList) {
			UserBookVO bookVO1=(UserBookVO) bookVO2;
			fetchedBooklist.add(bookVO1);
		} 
		// Matching runs a linear search per cached book, so the cost grows with the product of the
		// two list sizes.
		for (int i=0; i< GlobalDataManager.getInstance().getCateList().size(); i++) {
			ArrayList<UserBookVO> localList=	((UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i)).getCategoryBooks();
			for (UserBookVO updatedBook : localList) {
				if(checkListHasItem(fetchedBooklist, updatedBook.getBookID())){
					if(!updatedBook.isRecentlyViewed())
						updatedBook.setIsRecentlyViewed(true);
				}
			}
		}


	}


	/**
	 * Like callGetBookListServiceForScrolledCategory, but the page starts after all stored books
	 * of the category, the flag and footer are cleared as soon as any answer arrives, and the LMS
	 * search continues here. With nothing to fetch both are cleared at once.
	 */
	private void fetchBooksByPaginationInOtherCategory(final String scrolledCategoryName) {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);
		DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName,"");
		ArrayList<IBook> bookListVo = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int noOfBooks=DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName);

		if(bookListVo.size()<noOfBooks){
			String stringValue=getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
			int noOfBooks1=Integer.parseInt(stringValue);

			int booksSize=bookListVo.size();

			mServicehandler=new ServiceHandler(mContext, mContext.getString(R.string.clientid));
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), 
					scrolledCategoryName, booksSize, booksSize+noOfBooks1, this.mContext.getString(R.string.clientid),
					new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestCompleted(
								IServiceResponse mServiceResponse) {
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false); 
							setBookFetchingForVerticalPaginationDone();
							if (mServiceResponse == null) {
								DialogUtils.showAlert(new View(mContext), 1,
										mContext, getResources().getString(R.string.book_error_hash),
										erorString,
										null);
							} else {

								if(mServiceResponse != null
										&& mServiceResponse.getResponseRequestType()
										.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST))
								{


									BooklistPerCategoryResponse bookResponse=(BooklistPerCategoryResponse) mServiceResponse;


									if (bookResponse != null
											&& bookResponse.getmBookResponse() != null) {
										// Stores the book response into the database

										if (getActivity() != null) {

											ArrayList<IBook> bookListVoAsPerCategory=null;

											try {
												JSONObject str = new JSONObject(bookResponse.getmBookResponse());
												bookListVoAsPerCategory = getBookListVoBooklistAsPerCategory(str);
												
												// When the pending LMS category is this one, the
												// page is searched for the LMS book. Still missing
												// once every category has answered, the loader shows
												// and the next page of the LMS category is
												// requested, so the search goes on page by page.
												if(GlobalDataManager.getInstance().isLMS() && scrolledCategoryName.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName()))
													isExixts = isCollectionExist(bookListVoAsPerCategory);
												
												if(GlobalDataManager.getInstance().isLMS() && !isExixts && catRequestHitCount == mUsercategoriesColl.size())
												{
													((BookShelfActivity)mContext).showLoader();
													fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}


											if(bookListVoAsPerCategory != null && bookListVoAsPerCategory.size()>0)
											{

												DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookListVoAsPerCategory, bookListVoAsPerCategory.get(0).getCategoryName());
												DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookListVoAsPerCategory, false);

												ArrayList<IBook> bookListVoColl = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());


												// TO get list of UserBookVO according to the Categories
												mUsercategoriesColl=DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, bookListVoColl);

												if(mUsercategoriesColl != null) {

													BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, scrolledCategoryName);

													if(!scrolledCategoryName.equals("Downloaded") && !scrolledCategoryName.equals("Recently Viewed")) {
														BookShelfTabFragment ft = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(scrolledCategoryName);
														if (ft != null) {
															ArrayList<UserCategoryVO> userCategoryColl = BookShelfFragmentController.getInstance(mContext)
																	.getListFromObject(scrolledCategoryName);
															ft.refreshCategoryAdapter(userCategoryColl);
														}
													}
												}


											}

										}
									}
									else
									{
										DialogUtils.showAlert(
												new View(mContext), 1,
												mContext,
												getResources().getString(R.string.book_error_hash),
												erorString,
												null);
									}
								}
							}

						}

						@Override
						public void requestErrorOccured(
								ServiceException se) {
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

							setBookFetchingForVerticalPaginationDone();

							requestErrorOccuredWhileFetchingBooksPerCategory(se);

						}
					});}
		else{
			Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
			Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "");

			setBookFetchingForVerticalPaginationDone();
		}
	}


	@Override
	public void onDestroy() {
		// Clears the batch-in-progress flag so a later instance can start category paging.
		super.onDestroy();
		Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);


	}


    private void  getFirstBunchOfBooksForEachCategory()
    {
        // The saved value is the last category index served, so the run resumes at the next one; 0
        // covers both a fresh start and only category 0 done.
        int catRequestHitCount=0;

        // Resume from the category index last saved for this user
        if(!GlobalDataManager.getInstance().isFetchAllBookRequired())
        {
            catRequestHitCount = Utils.getSharedPreferenceIntValue(mContext,"kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()),0);
        }
        if(catRequestHitCount!=0)
        {
            catRequestHitCount = catRequestHitCount + 1;
        }

        // Example with a page of 10: saved 9 gives 10 to 20; with exactly 20 categories the bound
        // drops to 19, and with 7 categories it is 7.
        int toCategory = catRequestHitCount + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
        if(usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)))
        {
            toCategory = usercategoryListWitoutCustomTab.size();
        }else if(toCategory==usercategoryListWitoutCustomTab.size()){
            toCategory=toCategory-1;
        }
        // After an access code the run restarts at 0 and covers every stored category.
        if(mIsFromAccessCode)
        {
            catRequestHitCount=0;
            Utils.insertSharedPreferenceBooleanValue(mContext,"getFirstBunchOfBooksForEachCat",true);
            toCategory = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab,catRequestHitCount,toCategory);
        }else {
            // Otherwise a run starts only when its start lies inside the category list, with every
            // category as bound in fetch-all mode.
            if(catRequestHitCount<usercategoryListWitoutCustomTab.size())
            {
                Utils.insertSharedPreferenceBooleanValue(mContext,"getFirstBunchOfBooksForEachCat",true);
                if(GlobalDataManager.getInstance().isFetchAllBookRequired())
                {
                    toCategory = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
                }
                startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab,catRequestHitCount,toCategory);
            }
        }
    }
    private void getFirstBunchOfBooksForEachSubCategory() {

        int catRequestHitCount=0;

        // Same resume rule as the category version, without the fetch-all case; a kept footer is
        // added to the list again before the run.
        catRequestHitCount = Utils.getSharedPreferenceIntValue(mContext,"kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()),0);
        if(catRequestHitCount!=0)
        {
            catRequestHitCount = catRequestHitCount + 1;
        }

        int toCategory = catRequestHitCount + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
        if(usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)))
        {
            toCategory = usercategoryListWitoutCustomTab.size();
        }else if(toCategory==usercategoryListWitoutCustomTab.size()){
            toCategory=toCategory-1;
        }
        if(catRequestHitCount<usercategoryListWitoutCustomTab.size())
        {
            if(null != footerView && null != mExpandedList) {
                mExpandedList.addFooterView(footerView);
            }
            Utils.insertSharedPreferenceBooleanValue(mContext,"getFirstBunchOfBooksForEachCat",true);
            startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab,catRequestHitCount,toCategory);
        }
    }

    /**
     * For each category in range, each sub-category whose category name equals it is compared with
     * its stored total: an incomplete one is requested, a complete one counts as done at once. The
     * counter is saved before each increment. Books are stored under their first book's category,
     * and the tab is rebuilt only when the shared tab position equals the number of categories.
     */
    private void startFetchingBooksPerSubCategoryService(ArrayList<IUserCategory> categoryObjList, int catRequestHitCount, int toCategory) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        this.catRequestHitCount = catRequestHitCount;
        for (int i=catRequestHitCount;i<toCategory;i++){
            ArrayList<IUserCategory> subCategoriesList = DBController.getInstance(mContext).getManager().getSubCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), categoryObjList.get(i).getCatagoryName(), UserController.getInstance(mContext).getUserVO().getClientUserType());
            for (int subCatList=0;subCatList<subCategoriesList.size();subCatList++)
            {
                if (subCategoriesList.get(subCatList).getCatagoryName().equalsIgnoreCase(categoryObjList.get(i).getCatagoryName())) {
                    if((i < categoryObjList.size() && categoryObjList.get(i) != null) || (subCatList < subCategoriesList.size() && subCategoriesList.get(i) != null)) {
                        final String CATEGORY_NAME = categoryObjList.get(i).getCatagoryName().trim();
                        final String SUB_CATEGORY_NAME = subCategoriesList.get(subCatList).getSubCategoryName().trim();
                        ArrayList<IBook> bookList = DBController.getInstance(mContext).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(),CATEGORY_NAME,SUB_CATEGORY_NAME, UserController.getInstance(mContext).getUserVO().getClientUserType());
                        int bookCount = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(mContext).getUserVO().getUserID(),CATEGORY_NAME, SUB_CATEGORY_NAME,UserController.getInstance(mContext).getUserVO().getClientUserType());
                        // Fetch from the server only when the local copy of this sub-category is incomplete
                        if(bookList.size()!=bookCount)
                        {
                            KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(mContext).getUserVO().getToken() , SUB_CATEGORY_NAME, CATEGORY_NAME, new IServiceResponseListener() {

                                @Override
                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                    Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), BookShelfTabFragment.this.catRequestHitCount);
                                    BookShelfTabFragment.this.catRequestHitCount = BookShelfTabFragment.this.catRequestHitCount + 1;

                                    setFisrtBunchBookServiceDone(BookShelfTabFragment.this.catRequestHitCount,toCategory);
                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {
                                        FetchBookListPerSubCategoryResponse bookListPerSubCategoryResponse = (FetchBookListPerSubCategoryResponse) response;
                                        if(bookListPerSubCategoryResponse != null && bookListPerSubCategoryResponse.getmBookArrayList() != null) {
                                            ArrayList<IBook> bookArrayList = bookListPerSubCategoryResponse.getmBookArrayList();

                                            if(bookArrayList != null && bookArrayList.size() > 0) {
                                                DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookArrayList, bookArrayList.get(0).getCategoryName());
                                                DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookArrayList , false);

                                                if(currentTabosition == categoryObjList.size()) {
                                                    if(BookShelfTabFragment.this.mUsercategoriesColl != null) {
                                                        ArrayList<IBook> updatedArrayList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                        mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, updatedArrayList);
                                                        refreshCategoryAdapter(mUsercategoriesColl);
                                                    }
                                                }
                                            }
                                        }else{
                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                                        }
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                    // Errors are handled unless the session-error preference is
                                    // set; the counter is not raised here.
                                    if(!Utils.getSharedPreferenceBooleanValue(mContext,"sessionErrorOccurForBookListService",false)){
                                        requestErrorOccuredWhileFetchingBooksPerCategory(serviceException);
                                    }
                                    setFisrtBunchBookServiceDone(BookShelfTabFragment.this.catRequestHitCount,toCategory);
                                }
                            });
                        }else{
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), this.catRequestHitCount);
                            this.catRequestHitCount++;
                            setFisrtBunchBookServiceDone(this.catRequestHitCount,toCategory);
                        }
                    }else{
                        // This branch removes the footer and ends the whole run.
                        if(footerView != null){
                            mExpandedList.removeFooterView(footerView);
                        }
                        return;
                    }

                }
            }
        }
    }


    // Fetches the books of the categories from fromCategory up to toCategory that are not fully stored locally yet.
    private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoryObjList, int fromCategory, final int toCategory) {

        // The counter starts at fromCategory and rises once per category answered or skipped; each
        // answer saves the value before its increment as the resume index, then
        // setFisrtBunchBookServiceDone compares it with toCategory. Requests run in parallel, so
        // the saved index counts answers, not the index of the answering category.
        catRequestHitCount = fromCategory;
        final String erorString = mContext.getResources().getString(R.string.error_in_api_hash1);
        for (int i = fromCategory; i < toCategory; i++) {

            // An index past the list or a null entry removes the footer and stops the loop, so
            // later categories get no request.
            if (i >= categoryObjList.size() || categoryObjList.get(i) == null) {
                if (null != footerView) {
                    System.out.println("footer view removed 1");
                    mExpandedList.removeFooterView(footerView);
                    footerView = null;
                }
                break;
            }

            String categoryName = categoryObjList.get(i).getCatagoryName().trim();


            final ArrayList<IBook> mAllBooksByCategory = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());

            int totalNoOfBooksForCategory = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName);
            // Normal mode, incomplete category: the request passes the stored count (0 after an
            // access code) and the stored count plus the page size. Example: 8 stored and a page
            // of 10 pass 8 and 18.
            if (mAllBooksByCategory.size() < totalNoOfBooksForCategory && !GlobalDataManager.getInstance().isFetchAllBookRequired()) {

                // Show the footer progress bar while the books are loading
                if (i == fromCategory && footerView == null && mExpandedList != null) {
                    LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    footerView = (ViewGroup) inflater1.inflate(R.layout.footer_progressbar, mExpandedList, false);
                    mExpandedList.addFooterView(footerView);
                }
                int noofBooksWithinGroup = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? 0 : Integer.parseInt(mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
                int pageNo = 0;
                if (mIsFromAccessCode) {
                    pageNo = 0;
                } else {
                    pageNo = mAllBooksByCategory.size();
                }
                final int noOfBooks = noofBooksWithinGroup + mAllBooksByCategory.size();

                mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, pageNo, noOfBooks, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                        catRequestHitCount++;
                        setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                        if (response == null) {
                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                            return;

                        } else if (response != null) {
                            if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                BooklistPerCategoryResponse mSerResponse = (BooklistPerCategoryResponse) response;
                                Log.e("TAG", "FirstTime: " + response.toString());
                                if (mSerResponse != null && mSerResponse.getmBookResponse() != null) {
                                    JSONObject mResponseObj = null;
                                    ArrayList<IBook> mBooksBookVO = null;
                                    try {
                                        mResponseObj = new JSONObject(mSerResponse.getmBookResponse());
                                        mBooksBookVO = getBookListVoBooklistAsPerCategory(mResponseObj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Books from this path are stored with an empty parent
                                    // category name; categories are then rebuilt from every stored
                                    // book and replace the global cached list.
                                    if (mBooksBookVO != null && mBooksBookVO.size() > 0) {
                                        // Add Books in DB
                                        DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(mBooksBookVO, "");
                                        DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBooksBookVO, false);
                                        final ArrayList<IBook> mBooksCollPerUserId = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, mBooksCollPerUserId);

                                        GlobalDataManager.getInstance().getCateList().clear();

                                        GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);


                                        BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, categoryName);
                                    }

                                    // Tab 0 is redrawn from all categories after each answer with
                                    // a body, even one holding no books.
                                    if (currentTabosition == 0 && mUsercategoriesColl != null) {
                                        getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext, categoryObjList));

                                    }

                                } else {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException ex) {
                        // The first invalid field is taken only when there is one; otherwise
                        // entry stays null.
                        Map.Entry<String, Integer> entry = ex.getInvalidFields().isEmpty() ? null : ex.getInvalidFields().entrySet().iterator().next();
                        // The session-error preference switches from token handling to a plain
                        // toast; either way the completion check runs without raising the counter.
                        if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                            requestErrorOccuredWhileFetchingBooksPerCategory(ex);
                        } else if (entry != null) {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                    }
                });
            } else {
                if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {

                    // Fetch-all mode first records which categories hold downloaded books, so
                    // bookMap is non-null in the answer handler below.
                    chechBookforDataAfterForEpub();

                    // A category already complete gets no request: it counts as done, as below,
                    // and the later categories are still asked for.
                    if (mAllBooksByCategory.size() == totalNoOfBooksForCategory) {
                        catRequestHitCount++;
                        setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                        continue;
                    }
                    if (i == fromCategory && footerView == null && mExpandedList != null) {
                        LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        footerView = (ViewGroup) inflater1.inflate(R.layout.footer_progressbar, mExpandedList, false);
                        mExpandedList.addFooterView(footerView);
                    }
                    int noofBooksWithinGroup = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? 0 : Integer.parseInt(mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
                    // Fetch-all asks every category for one page from 0, whatever is stored.
                    final int noOfBooks = 0 + noofBooksWithinGroup;


                    mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                    mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, 0, noOfBooks, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                            if (response == null) {
                                DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                return;

                            } else if (response != null) {
                                if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                    BooklistPerCategoryResponse mSerResponse = (BooklistPerCategoryResponse) response;
                                    if (mSerResponse != null && mSerResponse.getmBookResponse() != null) {
                                        JSONObject mResponseObj = null;
                                        ArrayList<IBook> mBooksBookVO = null;
                                        try {
                                            mResponseObj = new JSONObject(mSerResponse.getmBookResponse());
                                            mBooksBookVO = getBookListVoBooklistAsPerCategory(mResponseObj);

                                            // LMS code

                                            if (GlobalDataManager.getInstance().isLMS()) {
                                                if (categoryName.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName())) {
                                                    isExixts = isCollectionExist(mBooksBookVO);
                                                }
                                            }
                                            //LMS code
                                            if (GlobalDataManager.getInstance().isLMS() && !isExixts) {
                                                if (catRequestHitCount == mUsercategoriesColl.size()) {
                                                    fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (mBooksBookVO != null && mBooksBookVO.size() > 0) {
                                            // Add Books in DB

                                            DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(mBooksBookVO, mBooksBookVO.get(0).getCategoryName());
                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBooksBookVO, false);

                                            // Counts categories that returned books and marks
                                            // those holding a downloaded book.
                                            bookCategoryCount++;

                                            if (bookCountUpdate == null) {
                                                bookCountUpdate = new HashMap<>();
                                            }

                                            if (bookMap != null && bookMap.containsKey(mBooksBookVO.get(0).getCategoryName())) {
                                                bookCountUpdate.put(mBooksBookVO.get(0).getCategoryName(), true);
                                            }

                                            if (currentTabosition == 0) {

                                                // On tab 0, once every category holding a downloaded
                                                // book has answered and the after-update flag is on,
                                                // the whole tab is rebuilt through the posted
                                                // update, which clears both flags. With no
                                                // downloaded books bookMap is empty, so the first
                                                // answer already meets this.
                                                if (bookCountUpdate.size() >= bookMap.size() && GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
                                                    if (mUsercategoriesColl == null) {
                                                        mUsercategoriesColl = new ArrayList<>();
                                                    }
                                                    final ArrayList<IBook> mBooksCollPerUserId = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, mBooksCollPerUserId);
                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                    GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                    getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext, DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType())));

                                                } else {
                                                    if (mUsercategoriesColl == null) {
                                                        mUsercategoriesColl = new ArrayList<>();
                                                    }
                                                    final ArrayList<IBook> mBooksCollPerUserId = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, mBooksCollPerUserId);

                                                    Context cntxt = null;
                                                    if (getActivity() != null) {
                                                        cntxt = getActivity();
                                                    } else if (mContext != null) {
                                                        cntxt = mContext;
                                                    }

                                                    if (cntxt == null)
                                                        return;
                                                    // With the after-update flag on, the tab is rebuilt
                                                    // only when the count of categories that returned
                                                    // books equals the number of categories; with it
                                                    // off, every answer removes expired books and
                                                    // redraws.
                                                    if (GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
                                                        if (bookCategoryCount == mUsercategoriesColl.size()) {
                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                            GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                            BookShelfFragmentController.getInstance(mContext).removeExpiredBooks(cntxt);
                                                            getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(cntxt).getAllCategory(mContext, DBController.getInstance(cntxt).getManager().getCategoriesForUser(UserController.getInstance(cntxt).getUserVO().getUserID(), UserController.getInstance(cntxt).getUserVO().getClientUserType())));
                                                        }
                                                    } else {
                                                        GlobalDataManager.getInstance().getCateList().clear();

                                                        //add userCategories in globalDataManager
                                                        GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                        BookShelfFragmentController.getInstance(mContext).removeExpiredBooks(cntxt);
                                                        getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(cntxt).getAllCategory(cntxt, DBController.getInstance(cntxt).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(cntxt).getUserVO().getClientUserType())));
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException ex) {
                            // The counter rises before handling; the completion check runs only if
                            // fetch-all has been turned off meanwhile.
                            Map.Entry<String, Integer> entry = ex.getInvalidFields().isEmpty() ? null : ex.getInvalidFields().entrySet().iterator().next();
                            catRequestHitCount++;
                            if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                                requestErrorOccuredWhileFetchingBooksPerCategory(ex);
                            } else if (entry != null) {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                            if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                                setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                            }
                        }
                    });
                } else {
                    // A complete category in normal mode counts as done at once, and tab 0 is
                    // redrawn from all categories.
                    if (currentTabosition == 0 && mUsercategoriesColl != null) {
                        getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext, categoryObjList));
                    }
                    Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                    catRequestHitCount++;
                    setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                }


            }
        }

    }


    private boolean isCollectionExist(ArrayList<IBook> iBooks)
    {

        // Looks for the pending LMS id among the page's books by collection id or book id; a hit
        // replaces the pending id with the book id and shows the host's loader. A non-numeric
        // pending id throws NumberFormatException.
        for (int j = 0; j < iBooks.size(); j++)
        {
            if (iBooks.get(j).getBookCollectionID() == Long.parseLong(GlobalDataManager.getInstance().getLmsCustomBookID()) || iBooks.get(j).getBookID() == Long.parseLong(GlobalDataManager.getInstance().getLmsCustomBookID()))
            {
                GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(iBooks.get(j).getBookID()));
                ((BookShelfActivity) mContext).showLoader();
                return true;
            }
        }
        return false;
    }

    private void setBookFetchingForVerticalPaginationDone()
    {
        // Removes the loading footer, if any, after a scroll page.
        if(footerView!=null)
        {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }

    private void setFisrtBunchBookServiceDone(int categoryCount, int bookServiceDoneCount)
    {
        // The second argument is the run's upper bound, and only an exact match ends the run: the
        // footer goes and the batch-in-progress flag is cleared. Example: a run from 0 to 10 ends
        // with the tenth counted category.
        if(categoryCount==bookServiceDoneCount)
        {
            //remove footer view
            System.out.println("footer view removed 2");
            if(footerView!=null)
            {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
            //store values in shared pref as false
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
        }
    }

    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.service.exception.ServiceException serviceException) {
        // Handles the first invalid field only. Under auto log-off a session code shows the expiry
        // alert; independently, a session code on any request but the token request fetches and
        // stores a new token, so both can happen for one error. Nothing is resent.
        if (serviceException != null && (!serviceException.getInvalidFields().isEmpty())) {
            Map.Entry<String, Integer> errorMap = serviceException.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled())
            {
                if (errorMap != null && errorMap.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                {
                    showSessionExpiredAlert();
                }
            }
            if (errorMap.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN))
            {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse responsePacket) throws JSONException {
                        if (responsePacket.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) responsePacket;
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {

                    }
                });
            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    private ArrayList<IBook> getBookListVoBooklistAsPerCategory(JSONObject jsonObject)
    {

        // Parses a per-category answer: category is read as text and parsed again, and its
        // bookList holds entries with an encryption flag, a required classAssociation flag and a
        // book object. Missing keys return an empty list; a JSONException returns the books parsed
        // so far. Each parsed book is also mapped into its default category in the DB.
        ArrayList<IBook> iBooks = new ArrayList<IBook>();
        try
        {
            if(!jsonObject.has("category"))
            {
                return iBooks;
            }
            String category_list=jsonObject.getString("category");
            if(category_list==null || category_list.isEmpty()){
                return iBooks;
            }
            JSONObject categoryListJson = new JSONObject(category_list);
            if(!categoryListJson.has("bookList")){ return iBooks;}
            java.lang.String category_list_string = categoryListJson.getString("bookList");
            JSONArray JSONCategoryList = new JSONArray(category_list_string);
            for(int i=0;i<JSONCategoryList.length();i++)
            {
                UserBookVO userBookVO=new UserBookVO();
                if(jsonObject.has("timestamp"))
                { userBookVO.setBookTimestamp(jsonObject.getString("timestamp")); }
                JSONObject categoryItemJson = JSONCategoryList.getJSONObject(i);
                if(categoryItemJson.has("encryption"))
                {
                    userBookVO.setBookEncrypt(categoryItemJson.getBoolean("encryption"));
                }
                JSONObject jsonBook = JSONCategoryList.getJSONObject(i).getJSONObject("book");
                if(jsonBook.has("id"))
                    userBookVO.setId(jsonBook.getLong("id"));
                if(jsonBook.has("isbn"))
                    userBookVO.setBookISBN(jsonBook.getString("isbn"));
                if(jsonBook.has("title"))
                    userBookVO.setBookTitle(jsonBook.getString("title"));
                if(jsonBook.has("thumbURL"))
                    userBookVO.setThumbURI(jsonBook.getString("thumbURL"));
                if(jsonBook.has("pages"))
                    userBookVO.setBookPages(jsonBook.getInt("pages"));
                if(jsonBook.has("author"))
                    userBookVO.setAuthorName(jsonBook.getString("author"));
                if(jsonBook.has("archiveDate"))
                    userBookVO.setPublishedDate(jsonBook.getString("archiveDate"));
                if(jsonBook.has("epubEncryptionType"))
                    userBookVO.setEpubEncryptionType(jsonBook.getString("epubEncryptionType"));
                // Format
                if(jsonBook.has("formats")) {
                    JSONArray jsonFormatArray = jsonBook.getJSONArray("formats");
                    JSONObject jsonObjectFormat = jsonFormatArray.getJSONObject(0);
                    // Get Book Type
                    if(jsonObjectFormat.has("name")) {
                        if (!jsonObjectFormat.getString("name").equals("null")) {
                            userBookVO.setBookType(EBookType.valueOf(jsonObjectFormat.getString("name")));
                        }
                    }else{
                        userBookVO.setBookType(EBookType.DEFAULT);
                    }
                } else {
                    userBookVO.setBookType(EBookType.DEFAULT);
                }


                if(jsonBook.has("description"))
                    userBookVO.setDescription(jsonBook.getString("description"));
                if(jsonBook.has("category"))
                    userBookVO.setCategoryName(jsonBook.getString("category"));

                // The server version becomes both updated and previous version before the
                // controller checks the download status against it.
                if(jsonBook.has("version"))
                {
                    userBookVO.setUpdatedBookVersion(jsonBook.getString("version"));
                    userBookVO.setPreviousBookVersion(jsonBook.getString("version"));
                    BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(userBookVO);
                }
                /* Detects the prepacked book: type 1 is a normal book, type 2 a prepacked one.*/
                if (jsonBook.has("type")) {
                    int iBookType = jsonBook.getInt("type");

                    if (iBookType == 1) {
                        userBookVO.setPrepackedBook(false);
                    } else if (iBookType == 2) {
                        userBookVO.setPrepackedBook(true);
                    }
                }

                //ClassList
                if(jsonBook.has("classList"))
                {
                    JSONArray classListArray = jsonBook.getJSONArray("classList");
                    userBookVO.setClassJsonList(classListArray.toString());
                    ArrayList<IClass> iclassList = new ArrayList<IClass>();
                    for (int index = 0; index < classListArray.length(); index++) {
                        UserClassVO userClassVO=new UserClassVO();
                        if(classListArray.getJSONObject(index).has("classID"))
                            userClassVO.setID(classListArray.getJSONObject(index).getString("classID"));
                        if(classListArray.getJSONObject(index).has("roleID"))
                            userClassVO.setRoleID(classListArray.getJSONObject(index).getString("roleID"));
                        if(classListArray.getJSONObject(index).has("roleName"))
                            userClassVO.setRoleName(classListArray.getJSONObject(index).getString("roleName"));
                        if(classListArray.getJSONObject(index).has("suspendData"))
                            userClassVO.setSuspendData(classListArray.getJSONObject(index).getString("suspendData"));
                        iclassList.add(userClassVO);
                    }
                    if(iclassList.size()>0)
                        userBookVO.setClassList(iclassList);

                }
                if(jsonBook.has("assetType"))
                    userBookVO.setBookAssetType(jsonBook.getString("assetType"));

                if(jsonBook.has("collectionType"))
                    userBookVO.setBookCollectionType(jsonBook.getString("collectionType"));

                if(jsonBook.has("collectionID"))
                    userBookVO.setBookCollectionID(jsonBook.getInt("collectionID"));
                else
                    userBookVO.setBookCollectionID((int) userBookVO.getBookID());


                if(jsonBook.has("collectionTitle"))
                    userBookVO.setBookCollectionTitle(jsonBook.getString("collectionTitle"));

                if(jsonBook.has("collectionThumbnail"))
                    userBookVO.setBookCollectionThumbnail(jsonBook.getString("collectionThumbnail"));

                if(jsonBook.has("clientBookMetaData"))
                {
                    JSONObject jsonClientData = jsonBook.getJSONObject("clientBookMetaData");
                    if(jsonClientData.has("max-highlight"))
                        userBookVO.setMaxHighlight(Integer.parseInt(jsonClientData.getString("max-highlight")));
                    if(jsonClientData.has("max-selectable-words"))
                        userBookVO.setMaxWords(Integer.parseInt(jsonClientData.getString("max-selectable-words")));

                    if(jsonClientData.has("mathkeyboard"))
                    {
                        userBookVO.setMathkeyboardEnable(jsonClientData.getString("mathkeyboard"));
                    }
                    if(jsonClientData.has("protractor"))
                    {
                        userBookVO.setProtractorEnable(jsonClientData.getString("protractor"));
                    }
                    if(jsonClientData.has("publication_date"))
                    {
                        userBookVO.setPublicationDate(jsonClientData.getString("publication_date"));
                    }
                    if(jsonClientData.has("courseId"))
                    {
                        userBookVO.setCourseID(jsonClientData.getLong("courseId"));
                    }
                    if(jsonClientData.has("Enableprint"))
                    {
                        userBookVO.setPrintPageList(jsonClientData.getString("Enableprint"));
                    }
                    if(jsonClientData.has("Enableprint_reflow"))
                    {
                        userBookVO.setReflowPrintEnable(jsonClientData.getString("Enableprint_reflow"));
                    }

                    if(jsonClientData.has("Copyright-Year"))
                    {
                        userBookVO.setCopyRightYear(jsonClientData.getString("Copyright-Year"));
                    }
                    if(jsonClientData.has("Series-Title"))
                    {
                        userBookVO.setSeriesTitle(jsonClientData.getString("Series-Title"));
                    }
                    if(jsonClientData.has("Lexile-Measure"))
                    {
                        userBookVO.setLexileMeasure(jsonClientData.getString("Lexile-Measure"));
                    }
                    if(jsonClientData.has("Interest-Level"))
                    {
                        userBookVO.setInterestLevel(jsonClientData.getString("Interest-Level"));
                    }

                    if(jsonClientData.has("Publisher"))
                    {
                        userBookVO.setPublisherName(jsonClientData.getString("Publisher"));
                    }
                    if(jsonClientData.has("Pages"))
                    {
                        userBookVO.setMetaDataPages(jsonClientData.getString("Pages"));
                    }

                    if(jsonClientData.has("pages"))
                    {
                        userBookVO.setBookPages(jsonClientData.getInt("pages"));
                    }

                    if(jsonClientData.has("subject"))
                    {
                        userBookVO.setBookSubject(jsonClientData.getString("subject"));

                    }
                    if(jsonClientData.has("direction"))
                    {
                        userBookVO.setDirection(jsonClientData.getString("direction"));
                    }

                    if(jsonClientData.has("locale"))
                    {
                        userBookVO.setLanguage(jsonClientData.getString("locale"));
                    }
                    if(jsonClientData.has("AR-Level"))
                    {
                        userBookVO.setARLevel(jsonClientData.getString("AR-Level"));
                    }

                    if(jsonClientData.has("book_cbm"))
                    {
                        userBookVO.setBookCbm(jsonClientData.getString("book_cbm"));
                    }
                    if(jsonClientData.has("sort_index"))
                    {
                        userBookVO.setSortIndex(jsonClientData.getString("sort_index"));
                    }

                }
                if(getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                    if (jsonBook.has("collectionMetaData")) {
                        JSONObject jsonCollectionData = jsonBook.getJSONObject("collectionMetaData");
                        if (jsonCollectionData.has("collectionOrder")) {
                            userBookVO.setCollectionOrder(jsonCollectionData.getString("collectionOrder"));
                        }
                    }
                }


                // classAssociation is read without a has check, so an entry lacking it throws and
                // ends the parse there.
                userBookVO.setClassAssociated(JSONCategoryList.getJSONObject(i).getBoolean("classAssociation"));
                if(jsonBook.has("encryption"))
                userBookVO.setBookEncrypt(jsonBook.getBoolean("encryption"));
                if(jsonBook.has("bookCode"))
                    userBookVO.setBookCode(Long.parseLong(jsonBook.getString("bookCode")));
                if(jsonBook.has("ebookID"))
                    userBookVO.setEbookID(Long.parseLong(jsonBook.getString("ebookID")));
                if(jsonBook.has("hasPreview"))
                    userBookVO.setHasPreview(jsonBook.getBoolean("hasPreview"));
                if(jsonBook.has("hasPrint")) {
                    userBookVO.setHasPrint(jsonBook.getBoolean("hasPrint"));
                }
                if(jsonBook.has("favourite")) {
                    userBookVO.setFavourite(jsonBook.getString("favourite"));
                }
                if(jsonBook.has("expiryDate")) {
                    userBookVO.setExpiryDate(jsonBook.getString("expiryDate"));
                }
                if(jsonBook.has("bookActive")) {
                    userBookVO.setBookActive(jsonBook.getBoolean("bookActive"));
                }

                // Missing like data is stored as empty strings.
                if(jsonBook.has("bookLikeCount")) {
                    userBookVO.setBookLikeCount(jsonBook.getString("bookLikeCount"));
                }else{
                    userBookVO.setBookLikeCount("");
                }
                if(jsonBook.has("like")) {
                    userBookVO.setBookLike(jsonBook.getString("like"));
                }else{
                    userBookVO.setBookLike("");
                }

                if(jsonBook.has("expiryDate"))
                {
                    userBookVO.setExpiryDate(jsonBook.getString("expiryDate"));
                    Log.e("expiry","set");
                }
                else {
                    userBookVO.setExpiryDate("");
                    Log.e("expiry","not");
                }
                if(jsonBook.has("testMode"))
                    userBookVO.setTestMode(jsonBook.getString("testMode"));
                if(jsonBook.has("reflow"))
                    userBookVO.setReflow(jsonBook.getString("reflow"));
                if(jsonBook.has("publisherLogo"))
                    userBookVO.setPublisherLogo(jsonBook.getString("publisherLogo"));
                if (jsonBook.has("keywords"))
                    userBookVO.setKeywords(jsonBook.getString("keywords"));

                if(jsonBook.has("assignedOn")) {
                    userBookVO.setAssignedOn(jsonBook.getString("assignedOn"));
                }
                userBookVO.setCurrentState(BookState.NOT_STARTED);
                userBookVO.setIsRecentlyViewed(false);
                userBookVO.setIsFromElasticSearch(false);

                // map the book to its default category
                long myLibraryCatID=DBController.getInstance(mContext).getManager().getDefaultCategoryID(userBookVO.getCategoryName().trim(),UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());
                DBController.getInstance(mContext).getManager().insertCategoryBookMapping(myLibraryCatID,userBookVO.getBookID());
                iBooks.add(userBookVO);
            }
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
        return iBooks;
    }

    /**
     * <p>
     * Parses the recently viewed books of a book list response.
     * </p>
     *
     * @param jsonObj a jSON obj value.
     * @return the book list vo recently.
     */
    private ArrayList<IBook> getBookListVoRecently(JSONObject jsonObj) {
	    // Same entry shape as the per-category parser, for recently viewed answers: each book
	    // keeps its own timestamp as recently viewed time and is flagged recently viewed.
	    ArrayList<IBook> bookList = new ArrayList<IBook>();
		try {
			if (jsonObj.has("bookList")) {
				JSONArray bookListArray = new JSONArray(jsonObj.getString("bookList"));
				for (int bookIndex = 0; bookIndex < bookListArray.length(); bookIndex++) {
					UserBookVO book = new UserBookVO();

				if (jsonObj.has("timestamp"))
					book.setBookTimestamp(jsonObj.getString("timestamp"));

				if(bookListArray.getJSONObject(bookIndex).has("encryption"))
					book.setBookEncrypt(bookListArray.getJSONObject(bookIndex).getBoolean("encryption"));

				JSONObject bookObject = bookListArray.getJSONObject(bookIndex).getJSONObject("book");
				if (bookObject.has("id"))
				book.setId(bookObject.getLong("id"));

				if (bookObject.has("isbn"))
					book.setBookISBN(bookObject.getString("isbn"));

				if (bookObject.has("title"))
					book.setBookTitle(bookObject.getString("title"));

				if (bookObject.has("thumbURL"))
				book.setThumbURI(bookObject.getString("thumbURL"));

				if (bookObject.has("pages"))
				book.setBookPages(bookObject.getInt("pages"));

				if (bookObject.has("author"))
				book.setAuthorName(bookObject.getString("author"));

				if (bookObject.has("archiveDate"))
				book.setPublishedDate(bookObject.getString("archiveDate"));

				if (bookObject.has("epubEncryptionType"))
				book.setEpubEncryptionType(bookObject.getString("epubEncryptionType"));

				if (bookObject.has("formats")) {
					JSONArray BookTypeArray = bookObject.getJSONArray("formats");
					JSONObject BookType = BookTypeArray.getJSONObject(0);
					if (BookType.has("name")) {

						if (!BookType.getString("name").equals("null")) {
							book.setBookType(Enum.valueOf(EBookType.class, (BookType.getString("name"))));
						}
					}
					else book.setBookType(EBookType.DEFAULT);
				}
				else book.setBookType(EBookType.DEFAULT);

				if (bookObject.has("description"))
				book.setDescription(bookObject.getString("description"));

				if (bookObject.has("category"))
				book.setCategoryName(bookObject.getString("category"));

				// The controller checks the download status after the updated version is set but
				// before the previous version is.
				if (bookObject.has("version")) {
					String bookVersion = bookObject.getString("version");
					book.setUpdatedBookVersion(bookVersion);
					BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(book);
					book.setPreviousBookVersion(bookObject.getString("version"));

				}

				if (bookObject.has("type")) {
					int  bookype = bookObject.getInt("type");
					if(bookype == 1)
						book.setPrepackedBook(false);
					else if(bookype == 2)
						book.setPrepackedBook(true);

				}

				if (bookObject.has("classList")) {
					JSONArray classListArray = bookObject.getJSONArray("classList");
					book.setClassJsonList(classListArray.toString());
					ArrayList<IClass> classList = new ArrayList<IClass>();

					for (int i = 0; i < classListArray.length(); i++) {
						UserClassVO  userClass = new UserClassVO();
						if (classListArray.getJSONObject(i).has("classID"))
							userClass.setID(classListArray.getJSONObject(i).getString("classID"));
						if (classListArray.getJSONObject(i).has("roleID"))
							userClass.setRoleID(classListArray.getJSONObject(i).getString("roleID"));
						if (classListArray.getJSONObject(i).has("roleName"))
							userClass.setRoleName(classListArray.getJSONObject(i).getString("roleName"));
						if (classListArray.getJSONObject(i).has("suspendData"))
							userClass.setSuspendData(classListArray.getJSONObject(i).getString("suspendData"));

						classList.add(userClass);
					}
					if(classList.size()>0)
					book.setClassList(classList);
				}

				if (bookObject.has("assetType")) {
					book.setBookAssetType(bookObject.getString("assetType"));
				}

				if (bookObject.has("collectionType")) {
					book.setBookCollectionType(bookObject.getString("collectionType"));
				}

				if (bookObject.has("collectionID")) {
					book.setBookCollectionID(bookObject.getInt("collectionID"));
				} else{
					book.setBookCollectionID((int) book.getBookID());
				}

				if (bookObject.has("collectionTitle")) {
					book.setBookCollectionTitle(bookObject.getString("collectionTitle"));
				}

				if (bookObject.has("collectionThumbnail")) {
					book.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
				}

				if (bookObject.has("clientBookMetaData")) {
					JSONObject bookmetaObject = bookObject.getJSONObject("clientBookMetaData");
					if (bookmetaObject.has("max-highlight")) {
					book.setMaxHighlight(Integer.parseInt(bookmetaObject.getString("max-highlight")));
					}
					if (bookmetaObject.has("max-selectable-words")) {
						book.setMaxWords(Integer.parseInt(bookmetaObject.getString("max-selectable-words")));
					}
					if (bookmetaObject.has("mathkeyboard"))
					book.setMathkeyboardEnable(bookmetaObject.getString("mathkeyboard"));

					if (bookmetaObject.has("protractor"))
					book.setProtractorEnable(bookmetaObject.getString("protractor"));

					if (bookmetaObject.has("publication_date")) {
						book.setPublicationDate(bookmetaObject.getString("publication_date"));
					}

					if (bookmetaObject.has("courseId")) {
						book.setCourseID(bookmetaObject.getLong("courseId"));
					}

					if (bookmetaObject.has("Enableprint")) {
						book.setPrintPageList(bookmetaObject.getString("Enableprint"));
					}
					if (bookmetaObject.has("Enableprint_reflow")) {
						book.setReflowPrintEnable(bookmetaObject.getString("Enableprint_reflow"));
					}

					if (bookmetaObject.has("Copyright-Year")) {
						book.setCopyRightYear(bookmetaObject.getString("Copyright-Year"));
					}

					if (bookmetaObject.has("Series-Title")) {
						book.setSeriesTitle(bookmetaObject.getString("Series-Title"));
					}

					if (bookmetaObject.has("Lexile-Measure")) {
						book.setLexileMeasure(bookmetaObject.getString("Lexile-Measure"));
					}

					if (bookmetaObject.has("Interest-Level")) {
						book.setInterestLevel(bookmetaObject.getString("Interest-Level"));
					}

					if (bookmetaObject.has("Publisher")) {
						book.setPublisherName(bookmetaObject.getString("Publisher"));
					}

					if (bookmetaObject.has("Pages")) {
						book.setMetaDataPages(bookmetaObject.getString("Pages"));
					}

					if (bookmetaObject.has("pages")) {
						book.setBookPages(bookmetaObject.getInt("pages"));
					}

					if (bookmetaObject.has("subject")) {
						book.setBookSubject(bookmetaObject.getString("subject"));
					}

					if(bookmetaObject.has("direction"))
						book.setDirection(bookmetaObject.getString("direction"));

					if(bookmetaObject.has("locale"))
						book.setLanguage(bookmetaObject.getString("locale"));

					// The expiry date is also read inside the metadata block, before the general
					// read below.
					if (bookObject.has("expiryDate")) {
						book.setExpiryDate(bookObject.getString("expiryDate"));
					}

					if (bookmetaObject.has("AR-Level")) {
						book.setARLevel(bookmetaObject.getString("AR-Level"));
					}

					if (bookmetaObject.has("book_cbm")) {
						book.setBookCbm(bookmetaObject.getString("book_cbm"));
					}

					if (bookmetaObject.has("sort_index")) {
						book.setSortIndex(bookmetaObject.getString("sort_index"));
					}

				}
				if (getResources().getBoolean(R.bool.is_Oup_client) && bookObject.has("collectionMetaData")) {
					JSONObject collectionMeta = bookObject.getJSONObject("collectionMetaData");
					if (collectionMeta.has("description")) {
						book.setDescription(collectionMeta.getString("description"));
					}
				}

				if (getResources().getBoolean(R.bool.is_LionsClub_Client) && bookObject.has("collectionMetaData")) {
					JSONObject collectionMeta = bookObject.getJSONObject("collectionMetaData");
					if (collectionMeta.has("collectionOrder")) {
						book.setCollectionOrder(collectionMeta.getString("collectionOrder"));
					}
				}

				book.setClassAssociated(bookListArray.getJSONObject(bookIndex).getBoolean("classAssociation"));

					if(bookObject.has("encryption"))
						book.setBookEncrypt(bookObject.getBoolean("encryption"));

					if(bookObject.has("bookCode"))
						book.setBookCode(Long.parseLong(bookObject.getString("bookCode")));

					if(bookObject.has("ebookID"))
						book.setEbookID(Long.parseLong(bookObject.getString("ebookID")));

					if(bookObject.has("hasPreview"))
						book.setHasPreview(bookObject.getBoolean("hasPreview"));

					if(bookObject.has("hasPrint"))
						book.setHasPrint(bookObject.getBoolean("hasPrint"));

					if (bookObject.has("favourite"))
						book.setFavourite(bookObject.getString("favourite"));

					if (bookObject.has("expiryDate"))
						book.setExpiryDate(bookObject.getString("expiryDate"));

					if (bookObject.has("bookActive"))
						book.setBookActive(bookObject.getBoolean("bookActive"));

					if (bookObject.has("testMode"))
						book.setTestMode(bookObject.getString("testMode"));

					if (bookObject.has("reflow"))
						book.setReflow(bookObject.getString("reflow"));

					if (bookObject.has("publisherLogo"))
						book.setPublisherLogo(bookObject.getString("publisherLogo"));

					if (bookObject.has("keywords"))
						book.setKeywords(bookObject.getString("keywords"));

					if (bookObject.has("assignedOn")) {
						book.setAssignedOn(bookObject.getString("assignedOn"));
					}

					// The book's own timestamp becomes its recently viewed time; the answer-level
					// timestamp read above stays the book timestamp.
					if (bookObject.has("timestamp")) {
						book.setRecentlyViewTimeStamp(bookObject.getString("timestamp"));
					}
				book.setIsRecentlyViewed(true);
				book.setIsFromElasticSearch(false);

					bookList.add(book);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	        return bookList;
}

	/**
	 * Fetches the favourites, stores them with the user mapping, marks cached books as favourites
	 * and redraws the Favourites tab found by its literal English name; an unattached fragment
	 * sends nothing.
	 */
	public void callFetchFavouriteServiceRequest() {
		final String errorCode;

		// Left empty when detached, since resources cannot be read then.
		if (isAdded())
			errorCode = getResources().getString(R.string.error_in_api_hash1);
		else
			errorCode = "";
		if (getActivity() != null) {
		new ServiceHandler(mContext, getResources().getString(R.string.clientid)).fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse serviceResponse) {

					if (serviceResponse == null) {
						DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), errorCode, null);

					} else {
						FetchFavoriteBookResponse fetchFavoriteBookResponse = (FetchFavoriteBookResponse) serviceResponse;
						if (fetchFavoriteBookResponse != null) {
							ArrayList<IBook> serverFavouriteList = null;
							try {
								JSONObject mainObject = new JSONObject(fetchFavoriteBookResponse.getmBookResponse());
								// The outer getBookListVo sets favourite to '1' on every parsed
								// book, whatever the server sent.
								serverFavouriteList = getBookListVo(mainObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(serverFavouriteList);
							DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), serverFavouriteList, false);

							updateFavoriteData(serverFavouriteList);

							BookShelfTabFragment booksFragmentFav = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Favourites");
							if (booksFragmentFav != null)
								booksFragmentFav.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getFavoriteAndRecentView(true));
						}
					}
				}
				@Override
				public void requestErrorOccured(ServiceException error) {
					// A session code alerts under auto log-off; without it, a session code of a
					// non-token request ends handling silently, and other codes toast their
					// message. Then the request type adds its own step: token requests and other
					// types toast the session-expired text, book list requests go to the book
					// manager.
					if (error != null && mContext != null) {
						if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
							final Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
							if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
								showSessionExpiredAlert();
							} else {
								// a session expiry is only reported for the refresh user token request
								if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									return;
								}
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
							}
						}

						if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
						} else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
							UserController.getInstance(mContext).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, error);
						} else {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
						}
					}
				}

			});
		}
	}

	/**
	 * Parses a favourites answer with the same entry shape as the other parsers; every book is
	 * marked favourite '1' at the end, so the server's favourite field is always overwritten.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject data) {

		ArrayList<IBook> bookList = new ArrayList<IBook>();
		try {
			if (data.has("bookList")) {
				JSONArray bookTempArray = new JSONArray(
						data.getString(("bookList")));

				for (int i = 0; i < bookTempArray.length(); i++) {
					UserBookVO adBookVO = new UserBookVO();
					if (data.has("timestamp")) {
						adBookVO.setBookTimestamp(data.getString("timestamp"));
					}
					JSONObject encryptObject = bookTempArray.getJSONObject(i); 
					if (encryptObject.has("encryption")) {
						adBookVO.setBookEncrypt(encryptObject.getBoolean("encryption"));
					}
					JSONObject bookObject = bookTempArray.getJSONObject(i).getJSONObject("book");
					if (bookObject.has("id")) {
						adBookVO.setId(bookObject.getLong("id"));
					}
					if (bookObject.has("isbn")) {
						adBookVO.setBookISBN(bookObject.getString("isbn"));
					}
					if (bookObject.has("title")) {
						adBookVO.setBookTitle(bookObject.getString("title"));
					}
					if (bookObject.has("thumbURL")) {
						adBookVO.setThumbURI(bookObject.getString("thumbURL"));
					}
					if (bookObject.has("pages")) {
						adBookVO.setBookPages(bookObject.getInt("pages"));
					}
					if (bookObject.has("author")) {
						adBookVO.setAuthorName(bookObject.getString("author"));
					}
					if (bookObject.has("archiveDate")) {
						adBookVO.setPublishedDate(bookObject.getString("archiveDate"));
					}
					if (bookObject.has("epubEncryptionType")) {
						adBookVO.setEpubEncryptionType(bookObject.getString("epubEncryptionType"));
					}
					if (bookObject.has("formats")) {
						JSONArray formatsArr = bookObject.getJSONArray("formats");
						JSONObject formatObj = formatsArr.getJSONObject(0);
						if(formatObj.has("name")) {
							if (!formatObj.getString("name").equals("null")) {
								adBookVO.setBookType(EBookType.valueOf(formatObj.getString("name")));
							}
						} else {
							adBookVO.setBookType(EBookType.DEFAULT);
						}
					} else {
						adBookVO.setBookType(EBookType.DEFAULT);
					}
					if (bookObject.has("description")) {
						adBookVO.setDescription(bookObject.getString("description"));
					}
					if (bookObject.has("category")) {
						adBookVO.setCategoryName(bookObject.getString("category"));
					}
					if (bookObject.has("version")) {
						adBookVO.setUpdatedBookVersion(bookObject.getString("version"));
						adBookVO.setPreviousBookVersion(bookObject.getString("version"));
					}
					if (bookObject.has("type")) {
						// 1 = managed book, 2 = prepacked book
						int bookType = bookObject.getInt("type");
						if (bookType == 1) {
							adBookVO.setPrepackedBook(false);
						} else if (bookType == 2) {
							adBookVO.setPrepackedBook(true);
						}
					}

					if (bookObject.has("classList")) {
						JSONArray classTempArray = bookObject.getJSONArray("classList");
						adBookVO.setClassJsonList(classTempArray.toString());
						ArrayList<IClass> classList = new ArrayList<>();
						for (int j = 0; j < classTempArray.length(); j++) {
							UserClassVO adClassVO;
							adClassVO = new UserClassVO();

							if (classTempArray.getJSONObject(j).has("classID")) {
								adClassVO.setID(classTempArray.getJSONObject(j).getString("classID"));
							}
							if (classTempArray.getJSONObject(j).has("roleID")) {
								adClassVO.setRoleID(classTempArray.getJSONObject(j).getString("roleID"));
							}
							if (classTempArray.getJSONObject(j).has("roleName")) {
								adClassVO.setRoleName(classTempArray.getJSONObject(j).getString("roleName"));
							}

							if (classTempArray.getJSONObject(j).has("suspendData")) {
								adClassVO.setSuspendData(classTempArray.getJSONObject(j).getString("suspendData"));
							}
							classList.add(adClassVO);
						}
						if(classList.size()>0){
							adBookVO.setClassList(classList);
						}
					}

					if (bookObject.has("assetType")) {
						adBookVO.setBookAssetType(bookObject.getString("assetType"));
					}

					if (bookObject.has("collectionType")) {
						adBookVO.setBookCollectionType(bookObject.getString("collectionType"));
					}

					if (bookObject.has("collectionID")) {
						adBookVO.setBookCollectionID(bookObject.getInt("collectionID"));
					} else {
						adBookVO.setBookCollectionID((int) adBookVO.getBookID());
					}

					if (bookObject.has("collectionTitle")) {
						adBookVO.setBookCollectionTitle(bookObject.getString("collectionTitle"));
					}

					if (bookObject.has("collectionThumbnail")) {
						adBookVO.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
					}

					//values from clientBookMetaData
					if (bookObject.has("clientBookMetaData")) {
						JSONObject clientMetaDataJsonObject = bookObject.getJSONObject("clientBookMetaData");

						if (clientMetaDataJsonObject.has("max-highlight")) {
							adBookVO.setMaxHighlight(Integer.parseInt(clientMetaDataJsonObject.getString("max-highlight")));
						}
						if (clientMetaDataJsonObject.has("max-selectable-words")) {
							adBookVO.setMaxWords(Integer.parseInt(clientMetaDataJsonObject.getString("max-selectable-words")));
						}
						if (clientMetaDataJsonObject.has("mathkeyboard")) {
							adBookVO.setMathkeyboardEnable(clientMetaDataJsonObject.getString("mathkeyboard"));
						}
						if (clientMetaDataJsonObject.has("protractor")) {
							adBookVO.setProtractorEnable(clientMetaDataJsonObject.getString("protractor"));
						}
						if (clientMetaDataJsonObject.has("publication_date")) {
							adBookVO.setPublicationDate(clientMetaDataJsonObject.getString("publication_date"));
						}
						if (clientMetaDataJsonObject.has("courseId")) {
							adBookVO.setCourseID(clientMetaDataJsonObject.getLong("courseId"));
						}
						if (clientMetaDataJsonObject.has("Enableprint")) {
							adBookVO.setPrintPageList(clientMetaDataJsonObject.getString("Enableprint"));
						}
						if(clientMetaDataJsonObject.has("Enableprint_reflow")){
							adBookVO.setReflowPrintEnable(clientMetaDataJsonObject.getString("Enableprint_reflow"));
						}
						if(clientMetaDataJsonObject.has("Copyright-Year")){
							adBookVO.setCopyRightYear(clientMetaDataJsonObject.getString("Copyright-Year"));
						}
						if(clientMetaDataJsonObject.has("Series-Title")){
							adBookVO.setSeriesTitle(clientMetaDataJsonObject.getString("Series-Title"));
						}
						if(clientMetaDataJsonObject.has("Lexile-Measure")){
							adBookVO.setLexileMeasure(clientMetaDataJsonObject.getString("Lexile-Measure"));
						}
						if(clientMetaDataJsonObject.has("Interest-Level")){
							adBookVO.setInterestLevel(clientMetaDataJsonObject.getString("Interest-Level"));
						}
						if(clientMetaDataJsonObject.has("Publisher")){
							adBookVO.setPublisherName(clientMetaDataJsonObject.getString("Publisher"));
						}
						if(clientMetaDataJsonObject.has("Pages")){
							adBookVO.setMetaDataPages(clientMetaDataJsonObject.getString("Pages"));
						}

						if(clientMetaDataJsonObject.has("pages")){
							adBookVO.setBookPages(clientMetaDataJsonObject.getInt("pages"));
						}
						if(clientMetaDataJsonObject.has("subject")){
							adBookVO.setBookSubject(clientMetaDataJsonObject.getString("subject"));
						}

						if(clientMetaDataJsonObject.has("direction")){
							adBookVO.setDirection(clientMetaDataJsonObject.getString("direction"));
						}

						if(clientMetaDataJsonObject.has("locale")){
							adBookVO.setLanguage(clientMetaDataJsonObject.getString("locale"));
						}

						if(clientMetaDataJsonObject.has("AR-Level")){
							adBookVO.setARLevel(clientMetaDataJsonObject.getString("AR-Level"));
						}
						if (clientMetaDataJsonObject.has("book_cbm")) {
							adBookVO.setBookCbm(clientMetaDataJsonObject.getString("book_cbm"));
						}

						if (clientMetaDataJsonObject.has("sort_index")) {
							adBookVO.setSortIndex(clientMetaDataJsonObject.getString("sort_index"));
						}

					}

					// if client Flag is set true then get description value from
					// collectionMetaData key and set value in description key
					if(getContext().getResources().getBoolean(R.bool.is_Oup_client)) {
						if (bookObject.has("collectionMetaData")) {
							JSONObject clientMetaDataJsonObject = bookObject.getJSONObject("collectionMetaData");

							if (clientMetaDataJsonObject.has("description")) {
								adBookVO.setDescription(clientMetaDataJsonObject.getString("description"));
							}
						}
					}
					if(getResources().getBoolean(R.bool.is_LionsClub_Client)) {
						if (bookObject.has("collectionMetaData")) {
							JSONObject clientMetaDataJsonObject = bookObject.getJSONObject("collectionMetaData");

							if (clientMetaDataJsonObject.has("collectionOrder")) {
								adBookVO.setCollectionOrder(clientMetaDataJsonObject.getString("collectionOrder"));
							}
						}
					}

					adBookVO.setClassAssociated(bookTempArray.getJSONObject(i).getBoolean("classAssociation"));

					if (bookObject.has("encryption")) {
						adBookVO.setBookEncrypt(bookObject.getBoolean("encryption"));
					}

					if (bookObject.has("bookCode")) {
						adBookVO.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
					}

					if (bookObject.has("ebookID")) {
						adBookVO.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
					}

					if (bookObject.has("hasPreview")){
						adBookVO.setHasPreview(bookObject.getBoolean("hasPreview"));
					}
					
					if (bookObject.has("hasPrint")){
						adBookVO.setHasPrint(bookObject.getBoolean("hasPrint"));
					}

					if (bookObject.has("favourite")){
						adBookVO.setFavourite(bookObject.getString("favourite"));
					}

					if (bookObject.has("expiryDate")){
						adBookVO.setExpiryDate(bookObject.getString("expiryDate"));
					}

					if (bookObject.has("bookActive")){
						adBookVO.setBookActive(bookObject.getBoolean("bookActive"));
					}

					if (bookObject.has("testMode")){
						adBookVO.setTestMode(bookObject.getString("testMode"));
					}

					if (bookObject.has("reflow")){
						adBookVO.setReflow(bookObject.getString("reflow"));
					}
					if (bookObject.has("publisherLogo")){
						adBookVO.setPublisherLogo(bookObject.getString("publisherLogo"));
					}
					if (bookObject.has("keywords")){
						adBookVO.setKeywords(bookObject.getString("keywords"));
					}
					if (bookObject.has("assignedOn")){
						adBookVO.setAssignedOn(bookObject.getString("assignedOn"));
					}

					adBookVO.setCurrentState(BookState.NOT_STARTED);
					adBookVO.setIsRecentlyViewed(false);
					adBookVO.setIsFromElasticSearch(false);

					adBookVO.setFavourite("1");
					
					bookList.add(adBookVO);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookList;
	}

	private void chechBookforDataAfterForEpub() {
		// Maps each category name to one of its downloaded books, the last one listed winning.
		// Entries are only added here, and nothing in this class removes them.
		if (bookMap == null) {
			bookMap = new HashMap<String, Object>();
		}
		ArrayList<IBook> thumbList = DBController
				.getInstance(mContext)
				.getManager()
				.getAllDownloadedBooksByUserID(
						UserController.getInstance(mContext).getUserVO()
								.getUserID());
		if (thumbList != null && thumbList.size() > 0) {
			for (IBook download : thumbList) {
				bookMap.put(download.getCategoryName(),
						download);
			}
		}
	}

	private void addAndCheckRecentView(ArrayList<IBook> listOfbook) {
	}

	/**
	 * Post-download work: in the background the previous version becomes the updated one unless
	 * the download failed; on completion the controller and the DB store the new version and the
	 * downloaded mark, then the adapter redraws.
	 */
	private class PerformPostDownloadTask extends
	        SafeAsyncTask<UserBookVO, Void, UserBookVO> {
	    @Override
	    protected UserBookVO doInBackground(UserBookVO... vo) {
			if (vo[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
	    	{
	    		vo[0].setPreviousBookVersion(vo[0].getUpdatedBookVersion());
	    	}
	    return vo[0];
	    }

	    @Override
	    protected void onPostExecute(UserBookVO result) {
	        super.onPostExecute(result);
	        BookShelfFragmentController.getInstance(getActivity())
					.updateBookVersion(result);

			DBController
					.getInstance(mContext)
					.getManager()
					.setBookDownloaded(
							result.getBookID(),
							UserController.getInstance(mContext).getUserVO()
							.getUserID(),true);
			
			DBController
					.getInstance(mContext)
					.getManager()
					.setBookPreviousVersion(
							result,
							UserController.getInstance(mContext).getUserVO()
									.getUserID());
			if(mCategoryExpandableAdapter != null)
			{
				// When the inner view was the last one clicked, only the child list is redrawn;
				// otherwise the whole adapter.
				if(Utils.getSharedPreferenceBooleanValue(mContext,
						"innerViewClicked", false))
					mCategoryExpandableAdapter.notifyChildListAdapter();
				else
					mCategoryExpandableAdapter.notifyDataSetChanged();
			}
	    }

	    @Override
		public int getPriority() {
			return 1;
		}
	}

	public void downloadIntrrupted(IDownloadable intrrupted)
	{

	}

	private class RefreshAdapter extends AsyncTask<ArrayList<UserCategoryVO>, Void, Void>
	{
		ArrayList<UserCategoryVO> booksCollPerUserId;

		public RefreshAdapter(ArrayList<UserCategoryVO> booksCollPerUserId) {
			this.booksCollPerUserId = booksCollPerUserId;
		}

		@Override
		protected Void doInBackground(ArrayList<UserCategoryVO>... params) {
			mCategoryExpandableAdapter.setData(params[0],mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
			return null;
		}
	}

	private void onShelfUpdatedDelegate() {
		
	}

	public void updatebookShelf(boolean calledByService) {
	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	protected void updateShelf() {}

	protected void showSignoutPopup(View menView)
	{

	}

	/**
	 * An expired book is refused and leaves the user's shelf: its files are deleted, it is no
	 * longer mapped to the user, and the current tab is drawn again without it.
	 */
	public void deleteExpiredBookAndRefresh(IBook bookToDelete) {
		ArrayList<IBook> expiredBooks = new ArrayList<IBook>();
		expiredBooks.add(bookToDelete);
		DBController.getInstance(mContext).getManager().removeUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), expiredBooks);
		new BookShelfViewHelper().deleteBookFromStorage(bookToDelete, null);
		// Clears the global mark of a book being launched before the shelf is redrawn.
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		refreshBookShelf();
	}

	/** Lets the user redeem an access code; the shelf is refreshed once the server takes it. */
	protected void showAccessCodeDialog()
	{
		mAccessCodeDialog = new AccessCodeDialog(mContext, new Runnable() {
			@Override
			public void run() {
				// Runs the pull-to-refresh path, so its download refusal, expiry removal and
				// offline handling apply here too.
				onRefresh();
			}
		});
		mAccessCodeDialog.show();
	}
}

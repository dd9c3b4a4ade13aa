package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

/**
 * Mobile preview screen for a book collection.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	private Typeface typeFace;
	private final boolean buttonenable = true;
	private Context mContext;
	private TextView mTxtBookTitle;
	private TextView mTxtAuthorName;
	private TextView mTxtBookDescription;
	private TextView mdownloadAll;
	private TextView mdeleteAll;
	private TextView mTextCollectioHeader;
	private Typeface customTypeFace;
	private View view;
	LinearLayout layoutcollectionHeader;
	private Button btnColletionClose;
	private Button mBack;
	private TextView txtcollectionBookTitle;
	LinearLayout layoutcollectionInnerListView;
	LinearLayout layoutDottedLine;
	private ImageView collectionSelectedBookImage;
	private int mSelectedPos;
	private RelativeLayout mDownloadBookcontainer;
	private RelativeLayout rlLoaderView;
	private ProgressBar mProgressPreview;
	RelativeLayout mBtnContainer;
	private TextView mTvProgress;
	private CircularProgressButton mBtnOpenDownload;
	private MobileCircularProgressButton mCircularProgress;
	private ProgressDialog mDialog;
	private ProgressDialog mDialogDelete;
	private TextView mDownloadprogressbaritem;
	/**
	 * Static, so this list outlives the activity and is shared across instances. The receiver
	 * reads it without a null-safe guard on element 0 beyond the size check.
	 */
	private static ArrayList<IBook> mBookCollectionArray;
	private StackAdapter mAdapter;
	private BookShelfViewHelper mShelfmodel;
	private ViewPager mStackImages;
	private TextView mBtnBookStatus;
	private TextView mBtnBookAnalytics;
	private final IBook mSelBook = null;
	private IBook mRootBook;
	private TextView mCategoryName;
	private TextView mLanguage;
	private TextView mBookType;
	private TextView mCopyRightYear;
	private TextView mSeriesTitle;
	private TextView mTxtSize;
	boolean isDownloadbtnClickable = true;
	private IBook mCollBookSelected;
	private IBook mOriginalCollectionBook;
	private String mBookFormat;
	private TextView mPublisherName;
	private TextView mTextISBN;
	private TextView mTextInterestLevel;
	private TextView mTextDescriptionHeader;
	private TextView mTextArLevel;
	private TextView mTextPages;
	private TextView mTextLexileMeasure;
	private LinearLayout mBookDetailContainerLayout;
	private Button mClose;
	private FrameLayout mMobileCollectionTopcontainer;
	private LinearLayout mInnerShadowContainer;
	private RelativeLayout mShadowContainer;
	private boolean activityWillClose;
	private boolean isInnerViewClicked = false;
	private boolean startDownload = false;
	private Button mSearchButton;
	private BookshelfEditSerach mSearchBox;
	private InputMethodManager mInputMethodManager;
	private TextView mMoreOption;
	private int height;
	private int width;
	private long totalNoOfCollCountForSelectedBook;
	PopupWindow popupwindow_obj;
	private LruStackAdapter mLruStackAdapter;
	private CalculateFileSize mCalculateFileSize;
	private IBook mCurrBookCollectionBook;
	private IBook mCurrBookSelected;
	/**
	 * Static, so the selected collection book id carries over between launches of this screen.
	 */
	private static long collectionSelectedBookId;
	private FetchBooksForCollectionResponse responseBookVo;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Static and created once per process, so its contents persist between instances unless
	 * cleared.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	HListView mInnerBookCollectionList;
	private UserSettingVO mUserSettingVO;
	private TextView mAnalyticsIcon;
	private TextView acepFavoriteIcon;
	private RelativeLayout mAnalyticsContainer;
	private RelativeLayout acepFavoriteContainer;
	private TextView acepFavoriteText;
	private TextView mBackToBookShelf;
	private TextView mBackToshelf;
	private static ArrayList<IBook> mAllBook;
	private GestureDetectorCompat mTapGestureDetector;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	ArrayList<IBook> downloadAllBookCollectionArray, downloadAllBookContinueCollectionArray;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray, downloadAllBookContinueResponseArray;
	private boolean searchItemCliecked;
	private CirclePageIndicator mPreviewIndicator;
	private TextView mTxtErrorMessage;
	String strSelectedBookPosition;
	private LrImageLoader mLrImageLoader;
	private String customBookID;
	private View mDivider;
	IBook mDownloadedBook;
	File rootDir = null;
	private boolean isBookClicked = false;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	ArrayList<IBook> selectedCollectionList = new ArrayList<IBook>();
	public int currentLargedPosition = 0;
	public boolean isFirstLaunch = false;
	public boolean userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	private final int mfirstVisibleItem = 0;
	private int enlargeView = 0;
	private boolean isDownloaded = false;
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private final String FAVOURITE = "favourite";
	private final String EXPIRY_DATE = "expiryDate";
	private final String BOOK_CBM = "book_cbm";
	private final String SORT_INDEX = "sort_index";
	private final String COLLECTION_META_DATA = "collectionMetaData";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * Book type codes: 2 means prepacked and 1 means licensed.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	private final String BOOKLST_META_DETA = "clientBookMetaData";
	private final String MATHKEYBOARD = "mathkeyboard";
	private final String COURSE_ID = "courseId";
	public final String ENABLE_PRINT = "Enableprint";
	public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
	private final String PROTRACTOR = "protractor";
	private final String BOOKLIST_DICT_ID = "dictionaryId";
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
	private final String Interest_Level = "Interest-Level";
	private final String PUBLISHER_NAME = "Publisher";
	private final String META_DATA_PAGES = "Pages";
	private final String NUMBER_OF_BOOKS = "numberOfBooks";
	private final String TIMESTAMP = "timestamp";
	private final String EPUB_ENCR_TYPE = "epubEncryptionType";
	private String pagetrackdata = "";
	/**
	 * A single-element array, so the time value can be changed from inner classes and lambdas that
	 * can only capture final references.
	 */
	final long[] CurrentTimeInMillis = new long[]{0L};
	long currentTime = 0L;
	boolean isAllUrlsGot = false;
	private final JSONArray booksToBeDownloadAfterDeleteJSON = new JSONArray();
	/**
	 * Books that remain after a delete, kept alongside the JSON list of books to download after a
	 * delete.
	 */
	private final Collection<IBook> remainingBooksAfterDelete = new ArrayList<IBook>();

	/**
	 * Disables "download all" once a Wi-Fi connection comes up while the collection is
	 * already queued for download or the selected category position is 1.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Runs on every connectivity broadcast. It only changes state when the active network is
		// connected Wi-Fi; on other networks or on disconnect it does nothing.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites the activity context with the receiver's context, which later code that
			// reads mContext will use.
			mContext = context;
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnected()) {
					// The download-all queue key is the first book's category name joined to its
					// collection id, for example "Math" plus 42 gives "Math42". So the whole
					// collection is matched using element 0 only.
					if (mBookCollectionArray != null && mBookCollectionArray.size() > 0
							&& DownloadController.getInstance(mContext).getDownloadAllManager()
							.isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
						// Disables the link and gives it the theme's activated link color, so it
						// looks pressed. This branch never turns the link back on.
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					} else if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Content transitions exist only from Lollipop on; on older releases this step is skipped
		// and the activity opens without them.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS); // enable content transitions
			getWindow().setAllowEnterTransitionOverlap(true);
		}
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setSecureWindowFlags(this);
		// Removes notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The window features and flags above are set before super.onCreate and setContentView,
		// because requestFeature throws once the content has been added.
		super.onCreate(savedInstanceState);

		// A restored instance is finished at once instead of rebuilt, so state from a process
		// restart or configuration change is never reused; only a fresh launch reaches the setup
		// below.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		this.setContentView(R.layout.bookcollection_mobile_previewlayout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		Bundle bundle = getIntent().getExtras();
		// This read assumes the launching intent always carries extras; a launch with no extras
		// throws here, even though the null check further down handles that case.
		long bookID = bundle.getLong("bookID");
		IBook bookTemp = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();
		mCollBookSelected = bookTemp;
		// selectedCollectionList starts as an empty list, so when no book comes back from the
		// manager the loop below runs zero times. If getBookCollections returns null, the loop
		// throws.
		if (selectedCollectionList != null && mCollBookSelected != null) {
			selectedCollectionList = mCollBookSelected.getBookCollections();

		}
		// Copies only the downloaded entries into downloadedCollectionList. It appends and never
		// clears, so it depends on onCreate running once per instance.
		for (int loop = 0; loop < selectedCollectionList.size(); loop++) {
			if (selectedCollectionList.get(loop).isBookDownloaded()) {
				downloadedCollectionList.add(selectedCollectionList.get(loop));
			}
		}
		// The stored position is a string and defaults to empty. The receiver checks for empty
		// before parsing, but a non-numeric value would throw NumberFormatException there.
		strSelectedBookPosition = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookCollectionMobilePreviewActivity.this,
				"myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");
		Intent intent = getIntent();
		// This is always true here, because a restored instance has already returned above.
		if (savedInstanceState == null) {
			Bundle extrass = intent.getExtras();
			if (extrass == null) {
				customBookID = null;
			} else {
				customBookID = extrass.getString(Constants.CUSTOME_BOOK_ID);
			}
		}
		// Views are set up last, after the selected collection, the downloaded subset, the
		// category position and the custom book id are known.
		this.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on every resume. A matching unregister has to run each time
		// the activity pauses, or the next resume registers it a second time.
		registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

}

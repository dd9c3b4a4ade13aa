/*
 * Shows one book collection on a phone and lets the user read, download, update or delete its
 * books one at a time or all at once. onCreate loads the collection book from the book manager,
 * and initView binds the views, removes repeated books and fills a horizontal strip with the
 * collection's inner books. Scrolling the strip enlarges the centre cover and makes that book the
 * selected one, and selectBookForInfo then fills in its details and its download button. Near the
 * end of the strip, more books are fetched from the server. A single download asks the server for
 * a URL and then queues the book. Download-all asks for URLs in chunks of 50, stores them under a
 * category-plus-collection-id key, and then feeds the books one by one through downloadNextBook,
 * which runs again after each completion or interruption. State is shared through static lists,
 * GlobalDataManager and shared preferences. Service error code 103 either ends the session or
 * refreshes the token and replays the request.
 */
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
import android.util.Log;
import android.view.LayoutInflater;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.Editable;
import android.text.TextWatcher;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.response.RefreshUserTokenResponse;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.rentalio.service.response.BookDownloadServiceResponse;
import java.text.DecimalFormat;
import android.text.SpannableString;
import java.io.IOException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.os.Handler;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import java.util.HashSet;
import com.rentalio.service.response.DownloadAllBooksResponse;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import android.view.GestureDetector;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;

/**
 * Mobile preview screen for a book collection.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	/**
	 * Icon font loaded by setUpIconFont. The favourite icon code in initView and selectBookForInfo
	 * reuses it, so setUpIconFont must run before those blocks.
	 */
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
	/**
	 * Never assigned in this class, so it keeps its default of 0 and openBookPreview always opens
	 * the slideshow at the first image.
	 */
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
	 * Static list of the current collection's books, leaving out online-only books.
	 * updateDownloadAllTxt rebuilds it, and the connectivity receiver reads its first entry to
	 * build the download-all queue key.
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
	/**
	 * Collection book returned by the book manager for the mobile collection screen. Its
	 * getBookCollections list is the full set of inner books that the strip starts from.
	 */
	private IBook mCollBookSelected;
	/**
	 * Collection book whose thumbnail appears in the header while an inner book is selected. It is
	 * copied from mCurrBookCollectionBook the first time the screen snaps to an inner book.
	 */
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
	/**
	 * False while the collection itself is selected and true once an inner book is selected. While
	 * it is true, selectBookForInfo leaves mCurrBookCollectionBook unchanged and shows the
	 * inner-book layout.
	 */
	private boolean isInnerViewClicked = false;
	/**
	 * Set by the "open failed" dialog when the user chooses to re-download. onDeleteFinish checks
	 * it, calls openOrDownload once and then clears it.
	 */
	private boolean startDownload = false;
	private Button mSearchButton;
	private BookshelfEditSerach mSearchBox;
	private InputMethodManager mInputMethodManager;
	private TextView mMoreOption;
	private int height;
	private int width;
	/**
	 * Total number of books in the collection, read from the database or taken from the root
	 * book's list. The header shows this number, and the scroll handler compares against it to
	 * decide whether more books must be fetched.
	 */
	private long totalNoOfCollCountForSelectedBook;
	PopupWindow popupwindow_obj;
	private LruStackAdapter mLruStackAdapter;
	private CalculateFileSize mCalculateFileSize;
	/**
	 * Collection-level book remembered while no inner book is selected. The back button falls back
	 * to it when mRootBook is null.
	 */
	private IBook mCurrBookCollectionBook;
	/**
	 * Book whose details, preview and download button are currently shown. Almost every click,
	 * download and delete handler acts on this field, so it must be set by selectBookForInfo
	 * before those handlers run.
	 */
	private IBook mCurrBookSelected;
	private static long collectionSelectedBookId;
	/**
	 * Last collection fetch response. The JSON parser may store the collection's numberOfBooks on
	 * it.
	 */
	private FetchBooksForCollectionResponse responseBookVo;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Static list the strip adapter shows. Filtering, search, scrolling and server fetches all
	 * reassign it, sometimes to a filtered or deduplicated copy, so code must not hold on to an
	 * older reference.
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
	/**
	 * Static copy of the unfiltered list taken before a search narrows mCollectionArray.
	 * clearSearchBox restores the strip from it.
	 */
	private static ArrayList<IBook> mAllBook;
	private GestureDetectorCompat mTapGestureDetector;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	/**
	 * Download-all accumulators. The book list collects books that have a URL and the response
	 * list collects server entries across chunk requests until every requested id has an answer.
	 */
	ArrayList<IBook> downloadAllBookCollectionArray, downloadAllBookContinueCollectionArray;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray, downloadAllBookContinueResponseArray;
	/**
	 * Set when a search showed results, so that deleting in the downloaded-only view can close the
	 * search UI afterwards.
	 */
	private boolean searchItemCliecked;
	private CirclePageIndicator mPreviewIndicator;
	private TextView mTxtErrorMessage;
	/**
	 * Selected shelf category position read from shared preferences. The value "1" switches the
	 * screen to a downloaded-only list and keeps download-all disabled. An empty value means no
	 * filter.
	 */
	String strSelectedBookPosition;
	private LrImageLoader mLrImageLoader;
	/**
	 * Optional book id passed as a string extra. When present, initView resolves it to the
	 * initially selected book.
	 */
	private String customBookID;
	private View mDivider;
	IBook mDownloadedBook;
	/**
	 * Lazily created root download folder under the app's external files directory. It is built
	 * only the first time a download needs it.
	 */
	File rootDir = null;
	private boolean isBookClicked = false;
	/**
	 * Downloaded books of the collection. It is filled in onCreate and by filterDownlodedBooks,
	 * which appends without clearing, so callers clear it first when they need a fresh list.
	 */
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	ArrayList<IBook> selectedCollectionList = new ArrayList<IBook>();
	/**
	 * Absolute adapter position of the cover currently drawn enlarged. onScroll compares it with
	 * the new centre position to tell whether the enlarged cover must move.
	 */
	public int currentLargedPosition = 0;
	public boolean isFirstLaunch = false;
	/**
	 * Becomes true on the first touch scroll. enlargeView only shrinks the previously enlarged
	 * cover after this, so the first layout pass never shrinks a cover.
	 */
	public boolean userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	private final int mfirstVisibleItem = 0;
	private int enlargeView = 0;
	private boolean isDownloaded = false;
	/**
	 * JSON and XML key names. The collection parser below writes the same keys as string literals,
	 * so changing a constant here does not change parsing.
	 */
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
	 * Values of the book "type" field. The parser compares against the literals 1 and 2, which
	 * mark a book as licensed or prepacked.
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
	/**
	 * Page tracking data returned by the reader. It is kept between reader sessions, so a result
	 * without tracking data resends the previous value, which starts as the empty string.
	 */
	private String pagetrackdata = "";
	final long[] CurrentTimeInMillis = new long[]{0L};
	/**
	 * Time in milliseconds used in the expiry check. It is passed to the reader as "currentTime".
	 * It comes from the stored server time when one is available, otherwise from the device clock.
	 */
	long currentTime = 0L;
	boolean isAllUrlsGot = false;
	private final JSONArray booksToBeDownloadAfterDeleteJSON = new JSONArray();
	/**
	 * Books skipped by a delete-all pass because they were not downloaded. The list is never
	 * cleared, so it grows across repeated delete-all passes.
	 */
	private final Collection<IBook> remainingBooksAfterDelete = new ArrayList<IBook>();

	/**
	 * Disables "download all" once a Wi-Fi connection comes up while the collection is
	 * already queued for download or the selected category position is 1.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Runs on every connectivity broadcast while the activity is resumed. Only an active,
		// connected Wi-Fi network does anything, and the only effect is to disable the
		// download-all link and give it the activated colour.
		@Override
		public void onReceive(Context context, Intent intent) {
			mContext = context;
			// The literal is the system connectivity-change action. The same string is used for
			// the IntentFilter in onResume, so both must stay in step.
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnected()) {
					// The queue key is the category name joined directly to the collection id. For
					// example, category "Science" with collection 42 gives "Science42". The same
					// format is used wherever download-all lists are stored.
					if (mBookCollectionArray != null && mBookCollectionArray.size() > 0
							&& DownloadController.getInstance(mContext).getDownloadAllManager()
							.isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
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

	/**
	 * Window features and flags are set before super.onCreate and setContentView. The platform
	 * rejects requestFeature once content has been added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS); // enable content transitions
			getWindow().setAllowEnterTransitionOverlap(true);
		}
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setSecureWindowFlags(this);
		// Removes notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// The activity is never restored after being recreated. It closes instead, so all later
		// code can assume a fresh launch with intent extras present.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		this.setContentView(R.layout.bookcollection_mobile_previewlayout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		Bundle bundle = getIntent().getExtras();
		long bookID = bundle.getLong("bookID");
		// The book manager holds the collection that the shelf handed over for this screen. Its
		// inner books drive everything below.
		IBook bookTemp = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();
		mCollBookSelected = bookTemp;
		// selectedCollectionList starts as an empty list and is replaced only when a collection
		// book exists. This keeps the loop below safe when there is no collection.
		if (selectedCollectionList != null && mCollBookSelected != null) {
			selectedCollectionList = mCollBookSelected.getBookCollections();

		}
		// Pre-collects the downloaded inner books. filterDownlodedBooks may later append the same
		// books again, and initView removes such repeats with a LinkedHashSet.
		for (int loop = 0; loop < selectedCollectionList.size(); loop++) {
			if (selectedCollectionList.get(loop).isBookDownloaded()) {
				downloadedCollectionList.add(selectedCollectionList.get(loop));
			}
		}
		strSelectedBookPosition = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookCollectionMobilePreviewActivity.this,
				"myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");
		Intent intent = getIntent();
		// Always true at this point, because a saved state returned early. The custom book id is
		// read from the same extras bundle.
		if (savedInstanceState == null) {
			Bundle extrass = intent.getExtras();
			if (extrass == null) {
				customBookID = null;
			} else {
				customBookID = extrass.getString(Constants.CUSTOME_BOOK_ID);
			}
		}
		// Must run after setContentView, since it looks up the layout's views.
		this.initView();
	}

	/**
	 * Registers the connectivity receiver for as long as the activity is in the foreground. It is
	 * paired with the unregister in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Unregisters the receiver registered in onResume. Unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so the two calls must stay paired.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}


    /**
     * Binds views, applies fonts, theme and listeners, builds the deduplicated strip list and
     * selects the collection book. Finally, if a download-all for this collection is queued, it
     * stops the books still downloading and restarts them through the continue path. Exceptions in
     * the binding block are printed and swallowed, and the list setup after the try block still
     * runs.
     */
    public void initView() {
        try {
            long bookID = getIntent().getExtras().getLong("bookID");
            // The total comes from the database for this user and book. A stored count of 0 falls
            // back to the root book's list size when a root book has been set.
            totalNoOfCollCountForSelectedBook = DBController.getInstance(this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(this).getUserVO().getUserID(), bookID);
            Log.e("total",""+totalNoOfCollCountForSelectedBook);
            if (totalNoOfCollCountForSelectedBook == 0) {
                if (null != mRootBook) {
                    totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
                }
            }

            // A non-numeric id throws NumberFormatException. The catch at the end of this try
            // block swallows it, which leaves the views after this point unbound.
            if(customBookID != null && !customBookID.isEmpty())
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup layout is inflated into the view field before popupDisplay runs, because
            // popupDisplay uses that field as the popup content.
            view = inflater.inflate(R.layout.mobile_collection_preview_popup, null);

            mdownloadAll = (TextView) view.findViewById(R.id.downloadAll);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
            mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
            popupwindow_obj = popupDisplay();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mContext = this;
            mShelfmodel = new BookShelfViewHelper();
            mTxtBookTitle = findViewById(R.id.txtbooktitle);

            acepFavoriteContainer = findViewById(R.id.acep_favorite_container);
            acepFavoriteIcon = findViewById(R.id.book_heighlight_icon_acep);
            acepFavoriteText = findViewById(R.id.favourite_text);
            // The favourite container always gets this activity as its click listener. Its
            // visibility depends on the client flag below.
            acepFavoriteContainer.setOnClickListener( this);;
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteContainer.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteText.setVisibility(View.VISIBLE);
            } else {
                acepFavoriteContainer.setVisibility(View.GONE);
                acepFavoriteIcon.setVisibility(View.GONE);
                acepFavoriteText.setVisibility(View.GONE);
            }

            mTxtBookDescription = findViewById(R.id.txtbookdescription);
            mStackImages = findViewById(R.id.stackImages);
            mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
            mTvProgress = (TextView) findViewById(R.id.tvProgress);
            mDownloadBookcontainer = findViewById(R.id.btnDownload);
            mAnalyticsContainer = findViewById(R.id.analytics_container);
            mDivider = findViewById(R.id.or);
            mBookDetailContainerLayout = findViewById(R.id.shadowContainerLayout);

            mAnalyticsIcon = findViewById(R.id.analytics_icon);
            mProgressPreview = findViewById(R.id.progressPreview);
            mTxtErrorMessage = findViewById(R.id.txtErrorMessage);
            mShadowContainer = findViewById(R.id.shadowContainer);
            mMobileCollectionTopcontainer = findViewById(R.id.mobile_collection_topcontainer);

            mInnerShadowContainer = findViewById(R.id.shadowContainerLayout);
            mClose = findViewById(R.id.close);
            btnColletionClose = findViewById(R.id.btnColletionClose);
            mBack = findViewById(R.id.back);
            mTxtAuthorName = findViewById(R.id.txtauthorname);
            mTextDescriptionHeader = findViewById(R.id.text_description_head);
            mSeriesTitle = findViewById(R.id.text_series_title);
            mPublisherName = findViewById(R.id.text_publisher);
            mCopyRightYear = findViewById(R.id.text_copyright_year);
            mTextISBN = findViewById(R.id.text_isbn);
            mLanguage = findViewById(R.id.tab_text_language);
            mTextPages = findViewById(R.id.text_pages);
            mTextInterestLevel = findViewById(R.id.text_interest_level);
            mTextLexileMeasure = findViewById(R.id.text_lexile_measure);
            mTextArLevel = findViewById(R.id.text_ar_level);
            mCategoryName = findViewById(R.id.text_category_name);
            mTxtSize = findViewById(R.id.txtsize);

            mInnerBookCollectionList = findViewById(R.id.collectionListView);
            mInnerBookCollectionList.setOnScrollListener(this);
            mBtnBookStatus = findViewById(R.id.mBtnBookStatus);
            mBtnBookAnalytics = findViewById(R.id.mBtnBookAnalytics);
            mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
            mCircularProgress = findViewById(R.id.circularProgress);
            mBtnContainer = findViewById(R.id.btnContainer);

            layoutcollectionInnerListView = findViewById(R.id.layoutcollectionInnerListView);
            layoutcollectionHeader = findViewById(R.id.layoutcollectionHeader);
            layoutDottedLine = findViewById(R.id.layoutDottedLine);
            mTextCollectioHeader = findViewById(R.id.txtCollectionHeader);
            mBookType = findViewById(R.id.txtbooktype);
            collectionSelectedBookImage = findViewById(R.id.collectionSelectedBookImage);
            txtcollectionBookTitle = findViewById(R.id.txtcollectionBookTitle);
            // One client flag lets the collection title wrap to two lines at a larger size.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                txtcollectionBookTitle.setSingleLine(false);
                txtcollectionBookTitle.setMaxLines(2);
                txtcollectionBookTitle.setTextSize(18);
            }
            // Custom font for text views. setCustomTypeFace applies it only when the user settings
            // name a header font.
            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

             mSearchButton= findViewById(R.id.mobileimgserach);
            mBackToshelf=findViewById(R.id.backToshelf);
            mMoreOption=findViewById(R.id.more_option);
            mSearchBox =  findViewById(R.id.mobileedtserachtext);
            rlLoaderView= findViewById(R.id.rl_loader_view);
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (!getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setAllCaps(true);
            }
            mBtnBookStatus.setAllCaps(true);
            mBtnBookAnalytics.setAllCaps(true);

            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
            } else {
                mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));

            }

            // Order matters here. setUpIconFont sets typeFace, which the favourite block below
            // reuses, and setListner needs every view bound above.
            setUpIconFont();
            setThemeColor();
            setListner();

            //For changing the colour of mSearchBox's cursor
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(mSearchBox, R.drawable.cursor);
            } catch (Exception ignored) {
            }

            // View elevation exists from API 21. It lifts the progress text above the circular
            // button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTvProgress.setZ(10);
            }

            isInnerViewClicked = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            // The stored value is read but always reset here
            isInnerViewClicked = false;
            // The custom typeface is applied only when the settings name a header font. An empty
            // name keeps the layout fonts.
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }
            // The inner books become the strip's list. One client flag sorts them first, in place
            // on the collection book's own list.
            if (null != mCollBookSelected && mCollBookSelected.getBookCollections().size() > 0) {

                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                }

                mCollectionArray = mCollBookSelected.getBookCollections();

            }
            // The analytics/view button shows for one client flag, or when analytics is enabled
            // and the book is class-associated with asset type EPUB or BOOK in any case. Otherwise
            // it and its divider are hidden.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated() && (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mAnalyticsContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }

            // Base cover size. Enlarged covers add the enlarge_book_width and
            // bookshelf_logo_height dimensions to it.
            height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
            width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);

            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener((this));
                acepFavoriteText.setOnClickListener(this);

                // The favourite value "1" or "true" in any case counts as favourite and is
                // normalised to "1". Every other value is normalised to "0". The icon and colour
                // follow.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the try block failed. It sets the clickable state and colour of both
        // header links from the downloaded flags of mCollectionArray.
        checkForButtonStatus(mCollectionArray);
        // While a download-all is in progress, every book is shown as downloading and registered
        // in the global downloading map keyed by book id.
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
            for (IBook collBook : mCollectionArray) {
                collBook.setCurrentState(BookState.DOWNLOADING);
                GlobalDataManager.getInstance().getCollectionbookdownloading().put(collBook.getBookID(), (UserBookVO) collBook);
            }
        }
        filterDownlodedBooks();

        // The adapter gets the list before deduplication and then the deduplicated copy. The
        // LinkedHashSet drops repeats by the books' equals and hashCode and keeps first-seen
        // order, and the static field is reassigned to the same copy.
        mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray,mContext,this);
        ArrayList<IBook> coll = mCollectionArray = new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
        mInnerBookCollectionAdapter.setData(coll);

        Log.e("collection","size"+mCollectionArray.size());
        mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
        mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
        // Selecting the collection book takes the collection branch of selectBookForInfo, which
        // snaps the selection to the first inner book.
        selectBookForInfo(mCollBookSelected);

            // Resumes a download-all that is already queued for this collection. Books still in
            // the DOWNLOADING state are stopped and collected, then restarted through
            // checkInnerBookDownloadingStatusSingle.
            if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null) {
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
                    if (!DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty()) {
                        // No list stored under this collection's key means this collection has
                        // nothing to resume, so the method returns.
                        if (DownloadController.getInstance(mContext).getDownloadAllManager().
                                getCollectionDownloadQueue().get(mCollBookSelected.getBookCollections().get(0).getCategoryName() +
                                mCollBookSelected.getBookCollections().get(0).getBookCollectionID()) == null) {
                            return;
                        }
                        ArrayList<IBook> mCurrentDowloadingCollList = new ArrayList<>();

                        for (int inc = 0; inc < mCollectionArray.size(); inc++) {
                            if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(inc).getBookID()) != null) {
                                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(inc).getBookID()).
                                        getCurrentState() == BookState.DOWNLOADING) {
                                    DownloadController.getInstance(this.mContext).getDownloadManager().stopDownload(mCollectionArray.get(inc));
                                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(inc));
                                    mCurrentDowloadingCollList.add(mCollectionArray.get(inc));
                                }
                            }
                            // The hand-off happens on the last loop pass, so it runs once with
                            // every stopped book collected. An empty collection list never reaches
                            // it.
                            if (inc == mCollectionArray.size() - 1) {
                                if (mCurrentDowloadingCollList.size() > 0) {
                                    checkInnerBookDownloadingStatusSingle(mCurrentDowloadingCollList);
                                }
                            }
                        }
                    }

                }
            }
    }
    /**
     * Colours and enables the header links from the books' downloaded flags. A downloaded book
     * enables delete-all and a book not yet downloaded enables download-all. With no downloaded
     * book, delete-all ends disabled.
     */
    private void checkForButtonStatus(ArrayList<IBook> mCollectionArray) {
        int iDownloadedcount=0;
        for (IBook collBook:mCollectionArray){
            if (collBook.isBookDownloaded()){
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                mdeleteAll.setClickable(true);
                iDownloadedcount++;
            }else{
                if (mdownloadAll!=null){
                    mdownloadAll.setClickable(true);
                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                }
            }
        }
        if (iDownloadedcount==0){
            if (mdeleteAll!=null){
                mdeleteAll.setClickable(false);
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            }
        }

    }


    /**
     * Only in the downloaded-only view (stored position 1): it re-reads the collection's inner
     * books, appends the downloaded ones to downloadedCollectionList and makes that list the shown
     * list. In every other view it does nothing.
     */
    private void filterDownlodedBooks() {
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1) {
            if (null != mCollBookSelected && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                }
                mCollectionArray = mCollBookSelected.getBookCollections();
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        downloadedCollectionList.add(mCollectionArray.get(i));
                    }
                }
                mCollectionArray = downloadedCollectionList;
            }
        }
    }

    /**
     * State 1 is the touch-scroll state. Only a scroll the user started turns on shrinking of the
     * previous cover in enlargeView.
     */
    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        if (scrollState == 1) {
            this.userScrolled = true;
        }
    }


	/**
	 * On every scroll it enlarges the centre cover and selects that book, and it may trigger a
	 * page fetch. An adapter that is missing or empty ends the handler early, so the code below
	 * can index children safely.
	 */
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getAdapter() == null) {
			return;
		}

		if (view.getAdapter().getCount() == 0) {
			return;
		}

		// A collection with one book has no centre to track, so its single cover is enlarged
		// directly.
		if(mCollBookSelected != null && mCollBookSelected.getBookCollections().size() ==1){
			if(mInnerBookCollectionList.getChildAt(0) != null){

				FrameLayout imagecontainer = (FrameLayout) mInnerBookCollectionList.getChildAt(0)
						.findViewById(R.id.imagecontainer);
				imagecontainer.setLayoutParams(new LinearLayout.LayoutParams(
						width+(int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
						height+(int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));

			}
		}

		// The item in the middle of the visible range is shown enlarged.
		int centerPosition = firstVisibleItem + (visibleItemCount/2) ;
		// Example: with firstVisibleItem 3 and 5 visible items, the centre is 5. If 4 was enlarged
		// before, enlargeView gets child indexes 0 and 1, and it then selects adapter item 3 + 1 =
		// 4.
		if(currentLargedPosition != centerPosition){
			enlargeView(currentLargedPosition - firstVisibleItem -1,centerPosition - firstVisibleItem -1 );

			currentLargedPosition = centerPosition;
			enlargeView = firstVisibleItem;
		}


		// Example: with 40 books in total, 5 visible items from position 0 give 5 <= 40, so a
		// fetch may start. The shared-preference flag keeps a second request from starting while
		// one is pending.
		if ((firstVisibleItem + visibleItemCount <= totalNoOfCollCountForSelectedBook)) {
			if(!com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false)){

				if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)){
					// A fetch needs a selected book and no single download running. Otherwise the
					// strip only redraws.
					if(mCurrBookSelected!=null &&
							!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
						getAllCollFromServiceOrDBForSelectedBook();
					}else{
						notifyInnerLisAdapter();
					}

				}

			}

		}

	}


	/**
	 * Child indexes are relative to the first visible item. The old cover goes back to the base
	 * size only after a user scroll, and the new one gets the enlarged size. The book at the new
	 * index becomes mCurrBookSelected and its details are shown.
	 */
	private void enlargeView(int prePos, int currentPos) {
		if(prePos >=0 && userScrolled) {
			if(mInnerBookCollectionList.getChildAt(prePos) != null) {
				FrameLayout imagecontainer = (FrameLayout) mInnerBookCollectionList.getChildAt(prePos)
						.findViewById(R.id.imagecontainer);
				imagecontainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			}
		}

		if(mInnerBookCollectionList.getChildAt(currentPos) != null) {
			FrameLayout imagecontainer2 = (FrameLayout) mInnerBookCollectionList.getChildAt(currentPos)
					.findViewById(R.id.imagecontainer);
			imagecontainer2.setLayoutParams(new LinearLayout.LayoutParams(
					width+(int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
					height+(int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));


			// The list is sorted before indexing, so the selected book matches the order the
			// adapter shows under the two sorting client flags.
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			} else if (this.getResources().getBoolean(R.bool.is_AAO)) {

				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
			}

			// The book whose cover is enlarged is selected, and its details are then shown.
			mCurrBookSelected = mCollectionArray.get(mInnerBookCollectionList.getFirstVisiblePosition() + currentPos);


			updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

		}
	}


	/**
	 * Compares how many of this collection's books the database holds with the collection total.
	 * If fewer are stored, it sets the in-flight flag and fetches the rest from the server.
	 */
	private void getAllCollFromServiceOrDBForSelectedBook() {
		ArrayList<IBook> mAllCollectionBookListFromDB = DBController.getInstance(this).getManager()
				.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
		Log.e("colle", ""+mAllCollectionBookListFromDB.size());
		ArrayList<IBook> mCollectionBookList = DBController.getInstance(this).getManager()
				.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());

		// Example: 20 stored books against a total of 35 triggers a fetch. With 35 stored, no
		// request is made and the flag stays unchanged.
		if (mAllCollectionBookListFromDB.size() < totalNoOfCollCountForSelectedBook) {
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
					"getBooklistServiceForScrolledCollection", true);
			FetchRemainingCollFromServerOnScroll(mCollectionBookList, totalNoOfCollCountForSelectedBook);
		}

	}


	/**
	 * Requests a range of the collection's books from the server. On success it stores them in the
	 * database, merges them into the shown list without repeated ids and refreshes the adapter and
	 * header. Both callbacks clear the in-flight flag first, so later scrolls can fetch again.
	 */
	private void FetchRemainingCollFromServerOnScroll( ArrayList<IBook> mCollBookList, final long totalNoOfCollCountForSelectedBook) {
		final String errorString = getResources().getString(R.string.error_in_api_hash1);

		String durationStr = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
		// An empty page-size resource is read as 0, which avoids a NumberFormatException.
		if(durationStr.isEmpty()){
			durationStr = "0";
		}
		int booksCount = Integer.parseInt(durationStr);
		ServiceHandler serviceRequest = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

		int startRange=0;
		int endRange=0;

		// One flag requests the whole collection, from 0 to the total. Otherwise the request
		// continues after the stored books. For example, 20 stored books and a page size of 10
		// request 20 to 30.
		if (mContext != null && mContext.getResources().getBoolean(R.bool.fetch_total_collection_books)) {
			endRange = (int) totalNoOfCollCountForSelectedBook;
		}else{
			startRange = mCollBookList.size();
			endRange = booksCount + mCollBookList.size();
		}

		serviceRequest.FetchBooksForCollectionRequest(UserController.getInstance(
                BookCollectionMobilePreviewActivity.this)
                .getUserVO().getToken(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(),
				startRange,endRange, getBaseContext().getString(R.string.clientid),
                new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestErrorOccured(ServiceException exception) {

						Log.e("check", "error");
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
								"getBooklistServiceForScrolledCollection", false);
						if (exception != null) {
							if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
								// Only the first reported error is handled.
								Map.Entry<String, Integer> m = (Map.Entry<String, Integer>) exception.getInvalidFields()
										.entrySet().iterator().next();
								if (m.getValue() == 103) {
									showSessionExpiredAlert();

								}else if (m.getValue() == 103
										&& exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
											UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO()
													.getToken(),
											exception.getResponseRequestType().toString(),
											BookCollectionMobilePreviewActivity.this);
								}
								else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
									DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
											getResources().getString(R.string.alert_session_expired),
											Toast.LENGTH_SHORT, Gravity.CENTER);
								} else {
									DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this.mContext,
											com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(
													BookCollectionMobilePreviewActivity.this.mContext,
													m.getValue()),
											Toast.LENGTH_LONG, Gravity.CENTER);
								}
							}
						}
					}

					@Override
					public void requestCompleted(IServiceResponse response) {

						Log.e("check", "sucess");
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
								"getBooklistServiceForScrolledCollection", false);
						// A null response shows the generic error alert and leaves the list
						// unchanged.
						if (response == null){
							DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
									1, BookCollectionMobilePreviewActivity.this,
									getResources().getString(R.string.book_error_hash), errorString, null);

					}else if (response != null) {

						if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
							responseBookVo = (FetchBooksForCollectionResponse) response;

							if (response != null && responseBookVo.getmBookResponse() != null) {

								ArrayList<IBook> collBookList = null;
								Log.e("fetchmobilecolle", ""+response.toString());

								JSONObject bookCollectionJSONOBJECT = null;
								try {
									// The raw response text is parsed as JSON. A parse failure
									// leaves collBookList null, so nothing is stored or shown.
									bookCollectionJSONOBJECT = new JSONObject(responseBookVo.getmBookResponse());
									collBookList = getBookListVoBooksForCollectionRequest(bookCollectionJSONOBJECT);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}


								// The fetched books are written to the database under their
								// collection title and mapped to the user before they are merged
								// into the shown list.
								if(collBookList !=null && collBookList.size()>0){
									DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
											.insertBooksWithBookParentCategoryName(collBookList,
													collBookList.get(0).getBookCollectionTitle());
									DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
											.insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
													collBookList, false);
									addUniqueBookToCollection(mCollectionArray, collBookList);
									if (mContext != null && mContext.getResources().getBoolean(R.bool.is_AAO)) {

										com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
									}

									// Duplicate removal runs after the merge and the optional
									// sort, so the adapter never shows the same book twice.
									mCollectionArray = new ArrayList<>(new LinkedHashSet<IBook>(mCollectionArray));


									// Download-all is re-enabled because the new books may not be
									// downloaded yet. It stays disabled while a download-all is in
									// progress.
									if (mdownloadAll != null && !GlobalDataManager.getInstance().isDownloadAllclicked()) {
										mdownloadAll.setClickable(true);
										mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
												getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									}


									mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile)+ " : "+ totalNoOfCollCountForSelectedBook);
									mInnerBookCollectionAdapter.setData(mCollectionArray);
									mInnerBookCollectionAdapter.notifyDataSetChanged();
								}

							} else{
								 DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
												1, BookCollectionMobilePreviewActivity.this,
												getResources().getString(R.string.book_error_hash), errorString, null);

								}
						}

					}}
				});
	}

	/**
	 * Appends each new book whose id is not already in bookList and returns the same list it
	 * modified. The cost is one linear scan per new book, so merging m books into n costs about n
	 * times m comparisons.
	 */
	public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> bookList, final ArrayList<IBook> newItem) {
		for (final IBook itemTO : newItem) {
			if (!hasDuplicate(bookList, itemTO.getBookID())) {
				bookList.add(itemTO);
			}
		}
		return bookList;
	}

	/**
	 * Linear scan by book id. It stops at the first match and returns false for an empty list.
	 */
	public boolean hasDuplicate(ArrayList<IBook> allItems, long bookID) {
		boolean isDuplicate = false;
		for (final IBook element : allItems) {
			if (element.getBookID() == bookID) {
				isDuplicate = true;
				break;
			}
		}
		return isDuplicate;
	}


    /**
     * Resets the downloaded and downloading flags of the deleted book inside the collection book's
     * list. It then rebuilds the downloaded-only list from scratch and refreshes the adapter.
     * Nothing happens when the collection has no inner books.
     */
    private void filterDeletedDownlodedBooks(UserBookVO bookSelected) {
		if((mCollBookSelected !=null) && (mCollBookSelected.getBookCollections().size()>0)){
			if(getResources().getBoolean(R.bool.is_AAO)){
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
			}
		mCollectionArray = mCollBookSelected.getBookCollections();
		for (final IBook book : mCollectionArray) {
			if(book.getBookID() == bookSelected.getBookID()){
				((UserBookVO) book).setBookDownloaded(false);
				((UserBookVO) book).setisBookDownloading(false);
				((UserBookVO) book).setCurrentState(BookState.NOT_STARTED);
			}
		}//end of For
		// The list is cleared first because filterDownlodedBooks appends. Without this the deleted
		// book would stay in the list.
		downloadedCollectionList.clear();
		filterDownlodedBooks();
		mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Sets custom typeface to views.
     */
    private void setCustomTypeFace(){
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);

	}

	/**
	 * Sets the bookshelf icon font on the icon views.
	 */
	private void setUpIconFont(){
		typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		// For one client id the search icon uses the user text colour. For all others it uses the
		// shelf icon colour.
		if(com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(this).equals("porto")) {

			mSearchButton.setTextColor(Color.parseColor(
					UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		}else {
			mSearchButton.setTextColor(Color.parseColor(
					UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		}
		mBackToshelf.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);
		mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToshelf.setTextColor(Color.parseColor(
				GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		if(this.getResources().getBoolean(R.bool.is_ACEP_client)){
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		}else{
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}

	}

	/**
	 * Installs the toolbar as the action bar, hides the title and adds a custom full-size view
	 * whose back arrow calls onBackPressed.
	 */
	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(5);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));

		LayoutInflater inflate = getLayoutInflater();
		View view = inflate.inflate(R.layout.actionbar, null);

		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		toolbar.addView(view, lp);
		((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);

		mBackToBookShelf = (TextView) view.findViewById(R.id.arrow_back);
		Typeface typeface = Typefaces.get(this, this
				.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(typeface);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(this)
				.getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

    /**
     * Connects every clickable view to this activity's onClick and wires the search box.
     * Delete-all starts unclickable, and checkForButtonStatus turns it on later when a downloaded
     * book exists.
     */
    private void setListner() {
        mTapGestureDetector = new GestureDetectorCompat(BookCollectionMobilePreviewActivity.this, new TapGestureListener());
        mDownloadBookcontainer.setOnClickListener(this);
        mAnalyticsContainer.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        mMoreOption.setOnClickListener(this);
        mBackToshelf.setOnClickListener(this);
        mdownloadAll.setOnClickListener(this);
        mdeleteAll.setOnClickListener(this);
        mdeleteAll.setClickable(false);


        mSearchBox.setOnEditorActionListener(this);
        //search box listner
        mSearchBox.setOnFocusChangeListener(this);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setDrawableClickListener(this);
        mSearchButton.setOnClickListener(this);


        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // text cleared: reset the search
                if (s.length() == 0 && mSearchBox.isFocusable()) {
                    clearSearchBox();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Colours every themed view from the global theme and the user settings. Color.parseColor
     * throws IllegalArgumentException on an invalid colour string, so each theme value must be a
     * valid colour.
     */
    private void setThemeColor() {

        Typeface font = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(font);
        mClose.setTypeface(font);
        mBack.setAllCaps(false);
        mBack.setTypeface(font);

        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));

        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));

        mMobileCollectionTopcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        mInnerShadowContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        layoutcollectionHeader.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        layoutcollectionInnerListView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));


        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
        mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

        mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
    }

    /**
     * Filters the collection by a case-insensitive substring match on title, ISBN, description or
     * author. Blank input does nothing. No match resets the search UI and shows an alert. A match
     * backs up the full list in mAllBook, shows the matches and selects the first one.
     */
    private void searchForBooks(String searchText) {
        if (searchText.trim().length() != 0) {

            ArrayList<IBook> mFilterCollection = new ArrayList<>();
            //This condition is only for downloaded book filter
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()&&Integer.parseInt(strSelectedBookPosition) == 1 ) {
                downloadedCollectionList.clear();
                filterDownlodedBooks();

            }

            for (IBook bookName : mCollectionArray) {
                // Example: searching "ray" matches the title "Gray Skies", because both sides are
                // trimmed and upper-cased before contains() is called.
                boolean td = (bookName.getBookTitle() != null) && bookName.getBookTitle().trim().toUpperCase().contains(searchText.trim().toUpperCase());
                boolean isbn = (bookName.getBookISBN() != null) && bookName.getBookISBN().toUpperCase().trim().contains(searchText.trim().toUpperCase());
                boolean desp = (bookName.getDescription() != null) && bookName.getDescription().trim().toUpperCase().contains(searchText.trim().toUpperCase());
                boolean an = (bookName.getAuthorName() != null) && bookName.getAuthorName().trim().toUpperCase().contains(searchText.trim().toUpperCase());
                boolean match = td || isbn || desp || an;

                if (match) {
                    mFilterCollection.add(bookName);
                    com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);

                }
            }
            if (mFilterCollection.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));

                DialogUtils.showOKAlert(mSearchBox, 1, this, getResources().getString(R.string.alert_bookshelf_no_search_found_title),
                        getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View pView) {

                            }

                        });

            } else {
                // The full list is backed up only when it is non-empty, so a second search after a
                // first one keeps the earlier backup when the list is empty.
                if (mCollectionArray != null && mCollectionArray.size() > 0) {
                    mAllBook = mCollectionArray;
                }
                mCollectionArray = null;
                mCollectionArray = mFilterCollection;
                mCollectionArray = new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
                mInnerBookCollectionAdapter.setData(mFilterCollection);

                mInnerBookCollectionAdapter.notifyDataSetChanged();
                mInnerBookCollectionList.setSelection(0);
                // The strip is scrolled to its start and its first matching book is selected, so
                // the details match the filtered list.
                selectCollectionInnerBookFirstTime();
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

                searchItemCliecked = true;
            }
        }
    }
    /**
     * Sends this book plus every unsynced recently viewed book to the server as session history.
     * The current book carries the current time and the others keep their stored time stamps. The
     * sync flag in the user mapping is then set from the outcome, so books that fail to sync are
     * picked up again next time.
     */
    private void setBookAsRecentlyViewedBook(final IBook mCurrBookSelected) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJsonArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
        final ArrayList<IBook> unsyncedRecentViewedBooks = DBController.getInstance(this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        for (int i = 0; i < unsyncedRecentViewedBooks.size(); i++) {
            if (unsyncedRecentViewedBooks.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                unsyncedRecentViewedBooks.remove(i);
            }
        }
        unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected); // Current book goes first in the list.
        unsyncedAndCurrentRecentlyViewedBookList.addAll(unsyncedRecentViewedBooks);
        try {
            for (IBook recentlyViewedbook : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject sessionHistoryJsonObj = new JSONObject();
                // Each entry is {"collection_book_id": "<id as text>", "time": ...} inside a
                // "sessionHistory" array.
                sessionHistoryJsonObj.put("collection_book_id", recentlyViewedbook.getBookID() + "");
                if (recentlyViewedbook.getBookID() == mCurrBookSelected.getBookID()) {
                    sessionHistoryJsonObj.put("time", com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                } else {
                    sessionHistoryJsonObj.put("time", recentlyViewedbook.getRecentlyViewTimeStamp());
                }
                sessionHistoryJsonArray.put(sessionHistoryJsonObj);
            }
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The key is missing only when building the JSON failed, and in that case no request is
        // sent.
        if (sessionHistoryMainJSONObj.has("sessionHistory")) {

            KitabooServiceAPI.getObject().
                    getServiceAdapter().
                    saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO().getToken(),
                            sessionHistoryMainJSONObj, new IServiceResponseListener() {
                        // Success marks every sent book as recently viewed and synced in the user
                        // mapping.
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pResponse) {
                            ArrayList<IBook> recentlyViewedBooks = new ArrayList<IBook>();
                            for (IBook recentlyViewedbook : unsyncedAndCurrentRecentlyViewedBookList) {

                                if (mCurrBookSelected.getBookID() == recentlyViewedbook.getBookID()) {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                                } else {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(recentlyViewedbook.getRecentlyViewTimeStamp());
                                }

                                recentlyViewedbook.setIsRecentlyViewed(true);
                                recentlyViewedBooks.add(recentlyViewedbook);
                            }
                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyViewedBooks, true);
                        }

                        // On failure the books are still marked recently viewed but stored as
                        // unsynced, so the next call includes them again.
                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException pExp) {
                            ArrayList<IBook> recentlyViewedBooks = new ArrayList<IBook>();
                            for (IBook recentlyViewedbook : unsyncedAndCurrentRecentlyViewedBookList) {

                                if (mCurrBookSelected.getBookID() == recentlyViewedbook.getBookID()) {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                                } else {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(recentlyViewedbook.getRecentlyViewTimeStamp());
                                }

                                recentlyViewedbook.setIsRecentlyViewed(true);
                                recentlyViewedbook.setRecentlyViewTimeStamp(recentlyViewedbook.getRecentlyViewTimeStamp());
                                recentlyViewedBooks.add(recentlyViewedbook);
                            }

                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyViewedBooks, false);
                            if (pExp != null && pExp.getInvalidFields() != null && !pExp.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> errorEntry = pExp.getInvalidFields().entrySet().iterator().next();
                                // For code 103 with auto log-off the session ends. Otherwise a 103
                                // on any request other than the refresh itself refreshes the token
                                // and resends the same history.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (errorEntry.getValue() == 103 && pExp.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), pExp.getResponseRequestType().toString(), new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pResponse) throws JSONException {
                                            if (pResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) pResponse;
                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                // This listener is passed for the resend. The
                                                // resend's response has a different request type, so
                                                // the branch above does not run a second time.
                                                KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(),
                                                        sessionHistoryMainJSONObj, this);

                                            }
                                        }


                                        @Override
                                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException pExp) {

                                        }
                                    });
                                } else if (pExp.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }

                        }
                    });
        }
    }
    /**
     * An expiry of "na", "" or "0", in any case, is treated as no expiry and the book opens directly.
     * Any other value goes through the expiry-alarm path first.
     */
    private void openBook() {

        if (mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
            openBookFunctionality();
        } else {
            setAlarmManagerForBookExpiryExpiry();

        }
    }


    /*Checks the book's expiry before opening it*/
    private void setAlarmManagerForBookExpiryExpiry() {
        BookDataItem bookExpiryData = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            long getCloudServerTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
            boolean isGetCloudServerTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
            if (getCloudServerTime != 0 && isGetCloudServerTime) {
                currentTime = getCloudServerTime;
            } else {
                currentTime = System.currentTimeMillis();
            }
        } else {
            currentTime = System.currentTimeMillis();
        }

        String expDateString = mCurrBookSelected.getExpiryDate();
        long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(expDateString);
        Log.e("bookExpiryInMilli", bookExpiryInMilli + "");
        Log.e("bookExpiryInMilli", "" + bookExpiryInMilli);

        // For how much I have downloaded the book.
        long downloadTime = 0;
        if (bookExpiryData.getDownloadTime() != null && !bookExpiryData.getDownloadTime().equalsIgnoreCase("0")) {
            // A stored download time of null or "0" leaves 0, so only the expiry date decides.
            downloadTime = Long.parseLong(bookExpiryData.getDownloadTime());
        }

        // Expired only when now is past both the expiry and the download time. Example: expiry
        // 1000, download 1500 and now 1200 give 1200 > 1500 false, so the book still opens.
        if (currentTime > bookExpiryInMilli && currentTime > downloadTime) {
            //Delete book from Device
            DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    onDeleteBookInCollection(mCurrBookSelected, false);
                    finish();
                }
            });

            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        } else {
            openBookFunctionality();

        }
    }

    /**
     * Launches the selected book. It records it as selected and recently viewed and sets the
     * reader-open flag. Videos go to the video player, chosen by offline file or online source.
     * Other books go to the player activity when their folder exists, and a missing folder offers
     * a re-download.
     */
    private void openBookFunctionality() {
        activityWillClose = true;
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        BaseActivity.isReaderOpen = true;
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        if (null != mCurrBookSelected.getBookAssetType() && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            Intent videoIntent = new Intent(mContext, LinkVideoPlayer.class);
            Bundle bunVideo = new Bundle();
            bunVideo.putBoolean("isOriantationLocked", false);
            bunVideo.putBoolean("isBookshelfLaunch", true);
            bunVideo.putBoolean("isInline", false);
            bunVideo.putBoolean("isPlaying", true);
            String videoClassID = null;
            File videoFile = null;

            // An offline video is played from the first file in the book folder whose MIME type
            // contains "video". If none is found, no path is put in the bundle, but the player
            // still starts.
            if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online")) {
                File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
                for (File fileEntry : folder.listFiles()) {
                    if (com.rentalio.kitaboo.constants.utils.Utils.getMimeType(fileEntry.getAbsolutePath()).contains("video")) {
                        videoFile = fileEntry;
                        break;
                    }
                }

                if (videoFile != null) {
                    bunVideo.putString("videopath", videoFile.getAbsolutePath());
                    bunVideo.putBoolean("isOnline", false);
                }
                bunVideo.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                videoIntent.putExtras(bunVideo);
                startActivity(videoIntent);
            } else {
                // Online videos pass the first class id, and "0" when that id is empty. A book
                // with no class keeps a null id.
                if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() &&
                        mCurrBookSelected.getClassList().get(0) != null) {
                    videoClassID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();

                    if (videoClassID == null || videoClassID.isEmpty()) {
                        videoClassID = "0";
                    }
                }

                if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                    // Takes the video id that follows watch?v=, /videos/ or embed/, up to a '#',
                    // '&' or '?'. Example: ".../watch?v=abc123&t=5" gives "abc123". No match
                    // starts nothing.
                    Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                    Matcher matcher = pattern.matcher(mCurrBookSelected.getBookFilePath());
                    if (matcher.find()) {
                        Intent intent = new Intent(mContext, com.rentalio.kitaboocloud.YoutubeViewActivity.class);
                        intent.putExtra("VideoID", matcher.group());
                        intent.putExtra("classID", videoClassID);
                        intent.putExtras(bunVideo);
                        mContext.startActivity(intent);
                    }
                } else if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                    bunVideo.putString("videopath", mCurrBookSelected.getBookFilePath());
                    bunVideo.putBoolean("isOnline", true);
                    bunVideo.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                    bunVideo.putString("classID", videoClassID);
                    videoIntent.putExtras(bunVideo);
                    startActivityForResult(videoIntent, 1);
                } else if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                    // Only the last path segment is passed, with a leading slash. For example, a
                    // file path ending in "/video/76543" gives "/76543".
                    String vimeoSubUrl = new Uri.Builder()
                            .path(mCurrBookSelected.getBookFilePath())
                            .build()
                            .getLastPathSegment();
                    bunVideo.putString("videopath", "/" + vimeoSubUrl);
                    bunVideo.putBoolean("isOnline", true);
                    bunVideo.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                    bunVideo.putString("classID", videoClassID);
                    videoIntent.putExtras(bunVideo);
                    startActivityForResult(videoIntent, 1);
                }
            }
        } else {
            final String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
            // The book type is read from the package's eBook.xml. It is then passed to the reader
            // as the "booktype" extra.
            EBookType bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
            File file = new File(path);
            // A sync runs in the background for downloaded books that are neither EPUB nor
            // prepacked, before the reader opens.
            if (file.exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                KitabooServiceAPI mApiRequest;
                mApiRequest = com.rentalio.services.adapter.KitabooServiceAPI.getObject();
                mApiRequest.getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
            }

            final EBookType type = bookType;

            // The task runs on the calling thread right away, not posted. The visible rectangle of
            // the current stack page is computed before the intent is built.
            Runnable updateUITask = new Runnable() {
                @Override
                public void run() {
                    Rect rootVie = new Rect();
                    View tempViewInner = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
                    if (tempViewInner != null) {
                        tempViewInner.getGlobalVisibleRect(rootVie);
                    } else {
                        mStackImages.getGlobalVisibleRect(rootVie);
                    }

                    File file = new File(path);
                    if (file.exists()) {
                        BaseActivity.isReaderOpen = false;
                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        Log.e("expiryDate", "" + mCurrBookSelected.getExpiryDate());
                        intent.putExtra("currentTime", currentTime);
                        Log.e("expiryDate", "" + currentTime);
                        intent.putExtra("media_path", path);
                        intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                        intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                        intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                        intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                        intent.putExtra("booktype", type.toString());
                        intent.putExtra("book_id", mCurrBookSelected.getBookID());
                        intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                        intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                        intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                        intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                        intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                        intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                        intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                        intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                        // Reads the first entry of the class list, so the book must carry at least
                        // one class.
                        intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        intent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                        intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                        intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                        intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                        intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                        intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                        intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                        // Books with asset type htmlwrap open through openHtmlBook, which adds the
                        // index.html path. Both paths use request code 1002, which
                        // onActivityResult handles.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                            openHtmlBook(mCurrBookSelected, intent);
                        } else {
                            ((Activity) mContext).startActivityForResult(intent, 1002);
                            ((Activity) mContext).overridePendingTransition(0, 0);
                        }

                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                    } else {
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                        // Shown when the book folder is gone. Yes resets the book's stored state
                        // and sets startDownload, so onDeleteFinish starts a new download. No only
                        // resets the state.
                        DialogUtils.showYesNoAlert(mCurrBookSelected, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object payload) {
                                IBook book = (IBook) payload;
                                BaseActivity.isReaderOpen = false;
                                startDownload = true;
                                restoreBookState(book);
                                onDeleteFinish(book);
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            }

                            @Override
                            public void onNegativeClick(Object payload) {
                                IBook book = (IBook) payload;
                                BaseActivity.isReaderOpen = false;
                                restoreBookState(book);
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            }
                        });
                    }
                }
            };

            updateUITask.run();
        }

    }

    /**
     * Resets the book's stored data as if it were deleted. The last visited page goes back to 1,
     * the downloaded flag and category mapping are removed, the user's notes data is deleted, and
     * the object returns to NOT_STARTED with category 0 and no physical package.
     */
    public void restoreBookState(IBook book) {
        UserBookVO tempBook = (UserBookVO) book;
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
                .setLastVisitedPageID(1, (int) UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), (int) tempBook.getBookID());
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(tempBook.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().deleteBookFromCategoryBookMappingTable(tempBook.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), tempBook.getCategoryID());
        tempBook.setBookDownloaded(false);
        tempBook.setisBookDownloading(false);
        tempBook.setCurrentState(BookState.NOT_STARTED);
        tempBook.setCategoryID(0);
        tempBook.setPhysicalPackageAvailable(false);

        DBController.getInstance(BookCollectionMobilePreviewActivity.this)
                .getManager()
                .deleteBookUgcDataAfterBookDelete(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), tempBook.getBookID());
    }


    /**
     * Downloads, resumes, pauses or opens the selected book. A download is needed when the package
     * is missing or the version changed, and then the current state decides whether to start or
     * stop. A book that is present and current goes through downloadCompleted with a licence
     * check.
     */
    public void onBookClicked() {

        mTvProgress.setText("");
        UserBookVO book = (UserBookVO) mCurrBookSelected;
        // The missing-package check depends on the format: EPUB by book type, video and audio by
        // asset type.
        boolean isPyhysicalPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(book.getBookID(), book.getBookISBN(), (book.getBookType() == EBookType.EPUB), book.getBookAssetType().equals(EBookType.VIDEO.toString()), book.getBookAssetType().equals(EBookType.AUDIO.toString()));
        boolean isVersionchanged = false;
        if (!book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
            isVersionchanged = true;
        }

        if (isPyhysicalPackageMissing || isVersionchanged) {
            // A download starts only from NOT_STARTED, PAUSED, DOWNLOAD_ERROR or
            // WAITING_TO_BE_IN_QUEUE. Any other state is handled by the stop branch below.
            if (book.getCurrentState() == BookState.NOT_STARTED || book.getCurrentState() == BookState.PAUSED || book.getCurrentState() == BookState.DOWNLOAD_ERROR || book.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
                    isBookClicked = true;
                    book.setCurrentState(BookState.INITIALIZE);
                    if (!book.isBookDownloaded() || isVersionchanged) {
                        // The second entry of the storage permission array is checked. Without it,
                        // the permissions are requested with code 1 and onRequestPermissionsResult
                        // retries.
                        if ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])
                                == PackageManager.PERMISSION_GRANTED)) {
                            if (rootDir == null) {
                                rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) rootDir.mkdirs();
                            }
                            downloadBookwithPermission(true, book);
                        } else {
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE,
                                    1);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                }
            } else if (mCurrBookSelected.getCurrentState() != BookState.NOT_STARTED && mCurrBookSelected.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCurrBookSelected);
            }
        } else if (!isPyhysicalPackageMissing && !isVersionchanged) {
            // The package is present and current, so the post-download path runs with a licence
            // check. This marks the version as applied and refreshes the size.
            downloadCompleted(book, true, book);
        }

    }


    /**
     * Code 1 comes from a download attempt. It retries the clicked book, if any, and continues a
     * download-all. Code 3 comes from delete and replays the click on the status button. On
     * denial, the explanation dialog shows only when the system will not show its own rationale
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Both the first and the second result must be granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isBookClicked) {
                    onBookClicked();
                }
                downloadNextBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);

                }
            }

        } else if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mBtnBookStatus);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
    }

    /**
     * Asks the server for the book's download URL and then queues the download. When the response
     * has a file size and the size flag is on, the user first confirms a dialog whose text depends
     * on the network type and the client. The container stays disabled until a dialog answer or an
     * error arrives.
     */
    private void downloadBookwithPermission( final boolean isPaused ,final UserBookVO currentDownloadVo)
	{
	    currentDownloadVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);

		DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
		mDownloadBookcontainer.setEnabled( false);
		mDownloadBookcontainer.setClickable(false);
		final String erorString=getResources().getString(R.string.error_in_api_hash1);
		ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
		// A book type of DEFAULT is sent to the server as "ANDROID". All other types are sent as
		// their own names.
		serviceHandler.getUserBookDownload(currentDownloadVo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener()
		{
			@Override
			public void requestCompleted(IServiceResponse response)
			{
				if (response == null)
				{
					DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash),erorString, null);
				}
				else
				{
					final BookDownloadServiceResponse downloadBookServiceResponse = (BookDownloadServiceResponse) response;

					if (!downloadBookServiceResponse.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size))
					{
						String data[];
						if(com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext))
						{
							// When resuming, the remaining size is the server size minus the size
							// of the partly downloaded archive. Example: "120.5" minus 20.25 gives
							// "100.25" with %.2f. The video branch's "##.##" pattern drops
							// trailing zeros, so 100.30 shows as "100.3".
							if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
								data=String.format(getResources().getString(R.string.video_download_alert),!isPaused ? downloadBookServiceResponse.getFileSize():new DecimalFormat("##.##").format(Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(),downloadBookServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))).split("\n");
								else if(getResources().getBoolean(R.bool.is_willo_labs))
									data=String.format(getResources().getString(R.string.book_download_alert_mobile_data),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
								else if(getResources().getBoolean(R.bool.is_Navneet_Client))
									data=String.format(getResources().getString(R.string.navneet_book_download_alert),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
									else
									{
										data=String.format(getResources().getString(R.string.book_download_alert),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
									}
						} 
						else
						{
							if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
								data=String.format(getResources().getString(R.string.video_download_alert_wifi),!isPaused ? downloadBookServiceResponse.getFileSize():new DecimalFormat("##.##").format(Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(),downloadBookServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))).split("\n");
					    	else if(getResources().getBoolean(R.bool.is_willo_labs))
								data=String.format(getResources().getString(R.string.book_download_alert_wifi_willo),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
							else if(getResources().getBoolean(R.bool.is_Navneet_Client))
								data=String.format(getResources().getString(R.string.navneet_book_download_alert_wifi),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
							else
							{
								data=String.format(getResources().getString(R.string.book_download_alert_wifi),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
							} 
						}

						// The formatted string holds the dialog title and message separated by a
						// newline. data[0] becomes the title and data[1] the message.
						if (data.length > 0)
						{
							if(getResources().getBoolean(R.bool.is_willo_labs))
							{
								DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, data[0].toString(), data[1].toString(),getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner()
								{
									@Override
									public void onPostiveClick(Object object)
									{
										proceedDownloadBook(downloadBookServiceResponse);
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onNegativeClick(Object object)
									{
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);

										// Cancelling keeps a PAUSED or WAITING_TO_BE_IN_QUEUE
										// state and resets any other state to NOT_STARTED. This
										// method set WAITING_TO_BE_IN_QUEUE at its start, so that
										// state usually remains.
										if (currentDownloadVo != null && currentDownloadVo.getCurrentState() != BookState.PAUSED && currentDownloadVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
										{
										    currentDownloadVo.setCurrentState(BookState.NOT_STARTED);
										}
										else if (currentDownloadVo != null)
										{
                                            currentDownloadVo.setCurrentState(currentDownloadVo.getCurrentState());
										}
									}
								});
							}
							else
							{
								DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, data[0].toString(), data[1].toString(),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner()
								{
									@Override
									public void onPostiveClick(Object object)
									{
										proceedDownloadBook(downloadBookServiceResponse);
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onNegativeClick(Object object)
									{
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);

					                    if (currentDownloadVo != null && currentDownloadVo.getCurrentState() != BookState.PAUSED && currentDownloadVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
                                        {
                                            currentDownloadVo.setCurrentState(BookState.NOT_STARTED);
                                        }
                                        else if (currentDownloadVo != null)
                                        {
                                            currentDownloadVo.setCurrentState(currentDownloadVo.getCurrentState());
                                        }
									}
								});
							}
						}
					}
					else
					{
						// With no size to show, the download is queued without asking.
						proceedDownloadBook(downloadBookServiceResponse);
					}
				}
			}

			// Stores the URL on the book, updates delete-all from the shown list and adds the book
			// to the download queue with this activity as the listener, so completion reaches
			// downloadCompleted.
			private void proceedDownloadBook(BookDownloadServiceResponse downloadBookServiceResponse) {
				currentDownloadVo.setDownloadURI(downloadBookServiceResponse.getBookURL());

				boolean isDel = false;
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						isDel = true;
						break;
					}
				}
				if (!isDel) {
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

				DownloadController.getInstance(mContext).getDownloadManager().addToQue(currentDownloadVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
			}

			// Undoes the optimistic setup: the state goes back to NOT_STARTED, the container is
			// re-enabled and the manager is marked not running. The reaction then depends on the
			// first invalid-field code. Any exception while reacting shows a generic "unavailable"
			// toast for video or book.
			@Override
			public void requestErrorOccured(ServiceException exp)
			{
				currentDownloadVo.setCurrentState(BookState.NOT_STARTED);
				mDownloadBookcontainer.setEnabled(true);
				mDownloadBookcontainer.setClickable(true);
				DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
				try
				{
					if (exp.getInvalidFields() != null && !exp.getInvalidFields().isEmpty())
					{
						Map.Entry<String, Integer> entryResponse = exp.getInvalidFields().entrySet().iterator().next();

						// error 103: the user token is no longer valid
						if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entryResponse.getValue() == 103)
						{
							showSessionExpiredAlert();
						}
						else if ((entryResponse.getValue() == 103))
						{
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exp.getResponseRequestType().toString(),BookCollectionMobilePreviewActivity.this);
						}
						// error 911: the book is treated as already downloaded
						else if (entryResponse.getValue() == 911)
						{
							// Code 911 marks the book as downloaded and switches the button to the
							// delete label instead of showing an error.
							mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
						    currentDownloadVo.setCurrentState(BookState.DOWNLOADED);
		                    currentDownloadVo.setBookDownloaded(true);
						}
						else if (exp.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
						{
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
						}
						else
						{
							DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,entryResponse.getValue().intValue()), 1, Gravity.CENTER);
						}
					}
					else
					{
						DialogUtils.displayToast(mContext, exp.getMessage(),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
				catch (Exception exception)
				{
                    if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))

                     DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE),
                            Toast.LENGTH_SHORT, Gravity.CENTER);

                    else

                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
                                Toast.LENGTH_SHORT, Gravity.CENTER);

					if (Constants.IS_DEBUG_ENABLED)
					{
						exception.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns GONE when analytics is switched off in resources. Otherwise it returns the given
	 * visibility unchanged.
	 */
	private int isStatsticsVisible(int originalViewState) {
		int retViewState;
		if (!(getResources().getBoolean(R.bool.show_analytics))) {
			retViewState = View.GONE;
		} else {
			retViewState = originalViewState;
		}
		return retViewState;
	}
	/**
	 * Shows one book's details and sets its download state on the button and progress ring. It
	 * also registers this activity as the book's state listener and loads its preview pages. For a
	 * collection book with inner books, the selection snaps to the first inner book. Exceptions
	 * are printed and swallowed, which can leave the screen partly updated.
	 */
	public void selectBookForInfo(IBook item) {
		try {
			// The collection-level book is remembered only while no inner book is selected, so the
			// back button can return to it.
			if (!isInnerViewClicked){
				this.mCurrBookCollectionBook = item;
			}
			mCurrBookSelected = item;
			BookCollectionInnerBookView.updatePreviewInfo(item.getBookID(), this, customBookID);
			layoutcollectionInnerListView.setVisibility(View.VISIBLE);
			layoutcollectionHeader.setVisibility(View.VISIBLE);
			layoutDottedLine.setVisibility(View.VISIBLE);
			txtcollectionBookTitle.setText(item.getBookCollectionTitle());
			item.setDownloadStateListener(this);
			// The title falls back to the client skill level as text, and then to the empty
			// string. The whole title is bolded.
			String strTitle = item.getBookTitle() != null ? item.getBookTitle() : item.getClientSkillLevel() != null ? "" + item.getClientSkillLevel() : "";
			SpannableString strTitle1 = customizeTextView(strTitle, strTitle.length());
			mTxtBookTitle.setText(strTitle1);
			// A size of "0.0" or null hides the size line. Later branches may show it again.
			if ("0.0".equals(item.getBookFileSize()) || item.getBookFileSize() == null) {
				mTxtSize.setVisibility(View.GONE);
			}
			mTxtBookDescription.setText("");
			
			//ACEP
			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				if (!mCurrBookSelected.isBookDownloaded()) {
					mAnalyticsContainer.setVisibility(View.GONE);
					mDivider.setVisibility(View.GONE);
				} else {
					mAnalyticsContainer.setVisibility(View.VISIBLE);
					mDivider.setVisibility(View.VISIBLE);
				}
			}
			
			//ACEP FAVOURITE
			if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
				acepFavoriteIcon.setVisibility(View.VISIBLE);
				acepFavoriteIcon.setOnClickListener(this);
				acepFavoriteText.setOnClickListener(this);
				if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
					mCurrBookSelected.setFavourite("1");
					acepFavoriteIcon.setTypeface(typeFace);
					acepFavoriteIcon.setAllCaps(false);
					acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				} else {
					mCurrBookSelected.setFavourite("0");
					acepFavoriteIcon.setTypeface(typeFace);
					acepFavoriteIcon.setAllCaps(false);
					acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
				}
			}
			
			// With on-disk size enabled, only downloaded books show a size. The line is shown
			// again at the end unless one client flag hides it.
			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
				if (item.isBookDownloaded()){
					if (item.getBookCollections() != null && item.getBookCollections().size() >= 1) {
						if ("0.0".equals(item.getBookFileSize()) || item.getBookFileSize() == null) {
							mTxtSize.setVisibility(View.GONE);
						}
						if (item.getBookFileSize() != null) {
							if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
								mTxtSize.setVisibility(View.VISIBLE);
								mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()));
							}else mTxtSize.setVisibility(View.GONE);
						} else mTxtSize.setVisibility(View.GONE);
					} else {
						if (!"0.0".equals(item.getBookFileSize()) && item.getBookFileSize() != null) {
							if (item.getBookFileSize() != null) {
								mTxtSize.setVisibility(View.VISIBLE);
								SpannableString txtColor = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()), 5);  // customize color
								mTxtSize.setText(txtColor);
							} else mTxtSize.setVisibility(View.GONE);
						}else mTxtSize.setVisibility(View.GONE);
					}
					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
					}
				} else mTxtSize.setVisibility(View.GONE);
			}
			
			// customizeTextView bolds a fixed number of leading characters in each label. For
			// example, 7 here covers the author label's first seven characters whatever the label
			// says, so a longer localized label is only partly bold.
			if (!item.getAuthorName().isEmpty()) {
				String authorName = getResources().getString(R.string.author_name) + " " + item.getAuthorName();
				SpannableString authorName1 = customizeTextView(authorName, 7);
				mTxtAuthorName.setText(authorName1);
				mTxtAuthorName.setVisibility(View.VISIBLE);
			} else {
				mTxtAuthorName.setVisibility(View.GONE);
			}

			if (getResources().getBoolean(R.bool.is_Oup_client)){
				mTxtAuthorName.setVisibility(View.GONE);
			}

			if (item.getSeriesTitle() != null && !item.getSeriesTitle().isEmpty()) {
				String series = getResources().getString(R.string.series_title) + " " + item.getSeriesTitle();
				SpannableString seriesText = customizeTextView(series, 13);
				mSeriesTitle.setText(seriesText);
			} else {
				mSeriesTitle.setVisibility(View.GONE);
			}

			if (!item.getPublisherName().isEmpty()){
				String publisherName = getResources().getString(R.string.publisher_name) + " " + item.getPublisherName();
				SpannableString publisherName1 = customizeTextView(publisherName,10);
				mPublisherName.setText(publisherName1);
				mPublisherName.setVisibility(View.VISIBLE);
			} else {
				mPublisherName.setVisibility(View.GONE);
			}

			if (item.getCopyRightYear() != null && !item.getCopyRightYear().isEmpty()){
				String copyRightYear = getResources().getString(R.string.copy_right_year) + " " + item.getCopyRightYear();
				SpannableString copyRightYear1 = customizeTextView(copyRightYear,15);
				mCopyRightYear.setText(copyRightYear1);
			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}

			if (item.getBookISBN() != null && !item.getBookISBN().isEmpty()) {
				String strISBN = getResources().getString(R.string.isbn) + " " + item.getBookISBN();
				SpannableString strISBN2 = customizeTextView(strISBN, 5);
				mTextISBN.setText(strISBN2);
			} else {
				mTextISBN.setVisibility(View.GONE);
			}

			// ISBN is hidden for two client flags and when the disable_isbn_field resource is set,
			// even if it was filled in above.
			if (mContext.getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.disable_isbn_field)) {
				mTextISBN.setVisibility(View.GONE);
			}
			
			if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
				if (item.getLanguage() != null && !item.getLanguage().isEmpty()) {
					String strLanguage = getResources().getString(R.string.language) + " " + item.getLanguage();
					SpannableString strLanguage1 = customizeTextView(strLanguage, 7);
					mLanguage.setText(strLanguage1);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}

			if (item.getMetaDataPages() != null && !item.getMetaDataPages().isEmpty()) {
				String strPages = getResources().getString(R.string.pages) + " " + item.getMetaDataPages();
				SpannableString strPages1 = customizeTextView(strPages, 6);
				mTextPages.setText(strPages1);
			} else {
				mTextPages.setVisibility(View.GONE);
			}

			if (item.getLexileMeasure() != null && !item.getLexileMeasure().isEmpty()) {
				String strLexInfo = getResources().getString(R.string.lexile_measure) + " " + item.getLexileMeasure();
				SpannableString strLexInfo1 = customizeTextView(strLexInfo,15);
				mTextLexileMeasure.setText(strLexInfo1);
			} else {
				mTextLexileMeasure.setVisibility(View.GONE);
			}

			if (item.getARLevel() != null && !item.getARLevel().isEmpty()) {
				String strArInfo = getResources().getString(R.string.a_r_level) + " " + item.getARLevel();
				SpannableString strArInfo1 = customizeTextView(strArInfo,9);
				mTextArLevel.setText(strArInfo1);
			} else {
				mTextArLevel.setVisibility(View.GONE);
			}

			if (getResources().getBoolean(R.bool.is_it_worldbook)){
				mTextDescriptionHeader.setText(getResources().getString(R.string.description));
			} else {
				// The bold length of the description header depends on the stored locale: "es"
				// gives 11, "bg" gives 8, and "no" and every other locale give 12.
				String str = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
				SpannableString descriptionHeader;
				if (str.equalsIgnoreCase("es")){
					descriptionHeader = customizeTextView(getResources().getString(R.string.description),11);
					mTextDescriptionHeader.setText(descriptionHeader);
				}else if (str.equalsIgnoreCase("no")){
					descriptionHeader =  customizeTextView(getResources().getString(R.string.description),12);
					mTextDescriptionHeader.setText(descriptionHeader);
				}else if (str.equalsIgnoreCase("bg")){
					descriptionHeader = customizeTextView(getResources().getString(R.string.description),8);
					mTextDescriptionHeader.setText(descriptionHeader);
				}else {
					descriptionHeader = customizeTextView(getResources().getString(R.string.description),12);
					mTextDescriptionHeader.setText(descriptionHeader);
				}
			}

			if (item.getInterestLevel() != null && !item.getInterestLevel().isEmpty()){
				String interestInfo = getResources().getString(R.string.interest_level) + " " +item.getInterestLevel();
				SpannableString interestInfo1 = customizeTextView(interestInfo,15);
				mTextInterestLevel.setText(interestInfo1);
			} else {
				mTextInterestLevel.setVisibility(View.GONE);
			}

			if (item.getCategoryName() != null && !item.getCategoryName().isEmpty()){
				String categoryName = getResources().getString(R.string.category_name) + " " + item.getCategoryName();
				SpannableString categoryName1 = customizeTextView(categoryName,9);
				mCategoryName.setText(categoryName1);
			} else {
				mCategoryName.setVisibility(View.GONE);
			}

			if (getResources().getBoolean(R.bool.is_Oup_client)){
				mCategoryName.setVisibility(View.GONE);
			}


			// The type label is the video label for videos. Otherwise it is a client-specific
			// label, then the EPUB label, and otherwise the raw asset type in upper case.
			if (item.getBookAssetType().equals(EBookType.VIDEO.toString())) {
				mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
			} else if (mCurrBookSelected != null) {
				if (mContext.getResources().getBoolean(R.bool.is_Oup_client))
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
				else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
				} else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
					mBookType.setAllCaps(false);
					mBookType.setText(getResources().getString(R.string.booktype_epub));
				} else {
					mBookType.setAllCaps(true);
					mBookType.setText(mCurrBookSelected.getBookAssetType());
				}
			}

			mTxtBookDescription.setText(item.getDescription());
			if (getResources().getBoolean(R.bool.is_Oup_client)){
				mTxtBookDescription.setVisibility(View.GONE);
				mTxtSize.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.GONE);
				mTextArLevel.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.GONE);
				mLanguage.setVisibility(View.GONE);
				mCopyRightYear.setVisibility(View.GONE);
				mPublisherName.setVisibility(View.GONE);
				mTextDescriptionHeader.setVisibility(View.GONE);
			}

			mBtnBookStatus.setVisibility(View.VISIBLE);
			mShadowContainer.setVisibility(View.GONE);
			mPreviewIndicator.setVisibility(View.VISIBLE);
			// An update exists when the previous and updated version strings differ, ignoring
			// case. For a downloaded book this resets the state to NOT_STARTED so the button
			// offers the update.
			boolean isUpdateAvailable = false;
			isUpdateAvailable = !item.getPreviousBookVersion().equalsIgnoreCase(item.getUpdatedBookVersion());

			if (isUpdateAvailable && item.isBookDownloaded())
			{
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}
			// Registers this activity for preview-download callbacks on this book, so
			// downloadPreviewCompleted can reload the pages.
			item.setDownloadPreviewStateListener(this);

			// When the selected item is a collection, its inner books become the shown list. Inner
			// books with no children leave the list unchanged.
			if (item.getBookCollections().size() > 0) {
				if (getResources().getBoolean(R.bool.is_AAO)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, item.getBookCollections());
				}

				mCollectionArray = item.getBookCollections();
			}
			updateDownloadAllTxt();
			// Maps the book to a progress code for setProgress: 100 means downloaded and current,
			// -3 means an update is pending or a download is running, -2 means a partial package
			// exists, and 0 means not started.
			if (item.isBookDownloaded()) {
				if (!isUpdateAvailable) {
					setProgress(100F, 100F);
				} else {
					if (item.IsPhysicalPackageAvailable() && !isUpdateAvailable) {
						setProgress(-2F, 100F);
					} else if (isUpdateAvailable) {
						setProgress(-3F, 100F);
					} else {
						setProgress(0F, 100F);
					}
				}
			} else {
				if (mCurrBookSelected.isBookDownloading()) {
					setProgress(-3F, 100F);
				} else {
					if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
						setProgress(-2F, 100F);
					} else if (isUpdateAvailable) {
						setProgress(-3F, 100F);
					} else {
						setProgress(0F, 100F);
					}
				}
			}
			try {
				checkForBookPreviews(item);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Inner-book layout: the header shows the original collection's thumbnail and count,
			// the download button row is visible and the close and back buttons are hidden.
			if (isInnerViewClicked){
				mBack.setVisibility(View.GONE);
				mLrImageLoader = new LrImageLoader(mContext);
				if (this.mOriginalCollectionBook != null && this.mOriginalCollectionBook.getThumbURI() != null && !this.mOriginalCollectionBook.getThumbURI().isEmpty()){
					collectionSelectedBookImage.setTag(this.mOriginalCollectionBook.getBookCollectionThumbnail());
					mLrImageLoader.display(this.mOriginalCollectionBook.getBookID(),this.mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
				}

				if (this.strSelectedBookPosition != null && !this.strSelectedBookPosition.isEmpty() && Integer.parseInt(this.strSelectedBookPosition) == 1){
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
				} else {
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
				}

				txtcollectionBookTitle.setText(item.getBookCollectionTitle());
				mBtnContainer.setVisibility(View.VISIBLE);
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
			}else {

				mBack.setVisibility(View.GONE);
				// A collection with inner books hides the button row, shows the strip and then
				// selects the first inner book through selectCollectionInnerBookFirstTime, which
				// comes back here in inner mode.
				if (item.getBookCollections().size() > 0) {
					if (this.mOriginalCollectionBook != null && this.mOriginalCollectionBook.getThumbURI() != null && !this.mOriginalCollectionBook.getThumbURI().isEmpty()){
						collectionSelectedBookImage.setTag(this.mOriginalCollectionBook.getThumbURI());
						mLrImageLoader.display(this.mOriginalCollectionBook.getBookID(),this.mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
					}

					txtcollectionBookTitle.setText(this.mCurrBookCollectionBook.getBookCollectionTitle());
					mTvProgress.setVisibility(View.GONE);
					mTextCollectioHeader.setVisibility(View.VISIBLE);
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
					mBtnContainer.setVisibility(View.GONE);
					layoutcollectionInnerListView.setVisibility(View.VISIBLE);
					mClose.setVisibility(View.GONE);
					layoutcollectionHeader.setVisibility(View.VISIBLE);
					layoutDottedLine.setVisibility(View.GONE);
					mInnerBookCollectionList.setVisibility(View.VISIBLE);

					if (item.getBookCollections().size() > 0) {
						if (getResources().getBoolean(R.bool.is_AAO)) {
							com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, item.getBookCollections());
						}

						mCollectionArray = item.getBookCollections();
					}

					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
					// The current collection book is remembered as the original, so inner mode can
					// keep showing its thumbnail.
					if (this.mCurrBookCollectionBook != null){
						this.mOriginalCollectionBook = this.mCurrBookCollectionBook;
						selectCollectionInnerBookFirstTime();
					}
				} else {
					// A single book with no collection keeps download-all disabled and shows its
					// own button row instead of the strip.
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					mBtnContainer.setVisibility(View.VISIBLE);
					mInnerBookCollectionList.setVisibility(View.GONE);
					mTextCollectioHeader.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Marks inner mode, stores it in preferences and selects adapter item 0. The adapter must hold
     * at least one book.
     */
    private void selectCollectionInnerBookFirstTime() {
        isInnerViewClicked = true;
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
        IBook book = mInnerBookCollectionAdapter.getItem(0);
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
    }

    /**
     * Returns false at the first book not yet downloaded. An empty list returns true, which is why
     * callers also check the size.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> books) {
        for (IBook book : books) {
            if (book.isBookDownloaded() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts progress and offset to a percentage and updates the ring and the button. Example:
     * setProgress(-2, 100) gives -2, which takes the not-yet-downloaded branch, and (100, 100)
     * gives 100, which takes the complete branch. Online videos are always treated as 100.
     */
    public void setProgress(final float nprogress, final float noffset) {
        float nMaxSize = 100;
        float progressPercent = (nprogress / noffset) * nMaxSize;
        if(mCurrBookSelected.getBookAssetType()!=null) {
            if(mCurrBookSelected.getBookMode()!=null) {
                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    progressPercent=100;
                }
            }
        }
        mCircularProgress.setProgress(progressPercent);

        // At 0 or below, the label depends on the book: resume for a partial package or a paused
        // download, update for a pending version change, otherwise download with the ring hidden.
        if(progressPercent<=0){
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            if (!mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.IsPhysicalPackageAvailable()) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            }
            else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED){

                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT );
            }
            else if(!mCurrBookSelected.isBookDownloaded()) {
                if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) ) {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                } else{
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT );
                    mCircularProgress.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                }
            }
        }
        else{
            if (progressPercent == nMaxSize) {
                if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    if(mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))
                        mBtnBookStatus.setVisibility(View.GONE);
                    else {
                        mBtnBookStatus.setVisibility(View.VISIBLE);
                        mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
                    }
                    // This label replaces the one set just above, so a downloaded offline video
                    // ends with the launch label.
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
                    mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
                }
                else{
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                    mCircularProgress.setVisibility(View.GONE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                }
                mTvProgress.setVisibility(View.GONE);

            } else {
                // Values between 0 and 100 show the percentage text and hide the button label.
                mTvProgress.setVisibility(View.VISIBLE);
                mBtnBookStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the preview pager. It first shows the book thumbnail. If a preview cache with
     * pages.xml exists, it shows those pages instead, and if no cache exists for a book not yet
     * downloaded, it queues a preview download. When that download finishes, this method runs
     * again through downloadPreviewCompleted.
     */
    public void checkForBookPreviews(IBook mCurrBookSelected) throws IOException{
        this.mCurrBookSelected = mCurrBookSelected;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), this.mCurrBookSelected.getThumbURI(),this);
        boolean isBookUpdateAvailable = !this.mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(this.mCurrBookSelected.getUpdatedBookVersion());
        if(this.mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable){
            mStackImages.setAdapter(mLruStackAdapter);
        }else{
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        }
        // Taps go to the gesture detector. For a downloaded, current book the touch is consumed,
        // which stops paging. Otherwise the pager still receives it.
        mStackImages.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mTapGestureDetector.onTouchEvent(event);
                if(BookCollectionMobilePreviewActivity.this.mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable)
                    return true;
                else
                    return false;            }

        });
        // Previews are cached under thumbnailcache/preview/<bookId> below the books root path.
        String bookPreviewCachePath = Constants.ALLBOOKROOTPATH+"thumbnailcache"+ File.separator+"preview";
        File previewCacheFile = new File(bookPreviewCachePath, mCurrBookSelected.getBookID()+"");


        ArrayList<ThumbTuple> previewList = new ArrayList<ThumbTuple>();
        // Without a preview URI the thumbnail adapter set above stays in place.
        if(mCurrBookSelected.getPreviewUri()==null || mCurrBookSelected.getPreviewUri().isEmpty())
            return;
        if(previewCacheFile.exists()) {

            // The page indicator is shown only for books that are not downloaded or have an update
            // pending.
            if(!this.mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                mPreviewIndicator.setViewPager(mStackImages);
                mPreviewIndicator.setRadius(6);
                mPreviewIndicator.setVisibility(View.VISIBLE);
            }
            previewList.clear();

            // pages.xml lists <page> elements whose <thumbnail> and <url> children name files
            // inside the cache folder. For example, <thumbnail>t1.png</thumbnail> becomes
            // <cache>/t1.png.
            File infoFile = new File(previewCacheFile+ File.separator+"pages.xml");
            if(infoFile.exists()) {
                FileInputStream fis = new FileInputStream(infoFile);
                Document xmlDocument = getDocument(fis);
                fis.close();

                //Retrieve the <page> elements
                NodeList nodes = xmlDocument.getElementsByTagName("page");
                for (int loopIndex = 0; loopIndex < nodes.getLength(); loopIndex++){
                    Element nextElement = (Element) nodes.item(loopIndex);
                    String thumbPath = previewCacheFile + File.separator + getValue(nextElement,
                            "thumbnail");

                    String largePath = previewCacheFile + File.separator + getValue(nextElement,
                            "url");
                    previewList.add(new ThumbTuple(thumbPath, largePath, false));
                }

                mAdapter = new StackAdapter(previewList,this);
                mStackImages.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mProgressPreview.setVisibility(View.GONE);
            }
        }else{
            if(!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())){
                DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
            }
        }

    }



    /**
     * Handles every view click. The search box, the more-options button and the back-to-shelf
     * button are handled first and can also match later branches. The download container's action
     * depends on its label: any label other than the delete label opens or downloads, and the
     * delete label deletes.
     */
    @Override
    public void onClick(View v) {

        // The button label stands in for the book's state, so changes to the labels must keep the
        // delete label text distinct.
        String nBtnText =  mBtnBookStatus.getText().toString();

        if(v == mSearchBox){
            showKeyboard(mSearchBox);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
        }
        else if(v==mMoreOption){
            getResources().getDisplayMetrics();
            popupwindow_obj.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, 40, 40);
        }
        else if(v==mBackToshelf) {
            onBackPressed();
        }
        // do nothing if the reader is open.
        if (v == mDownloadBookcontainer && !nBtnText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            isDownloadbtnClickable = false;
            mDownloadBookcontainer.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {
                // An online video opens directly. A downloaded, current book opens. Everything
                // else goes through onBookClicked to download, resume or pause.
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }
                else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded())
                    openBook();
                else
                    onBookClicked();
            }
            // The container is re-enabled right away, because the handlers above only start
            // asynchronous work.
            isDownloadbtnClickable = true;
            mDownloadBookcontainer.setEnabled(true);


        } else if (v.getId() == R.id.analytics_container) {
            // With one client flag this button opens a downloaded book if no book is being
            // launched. Otherwise it opens the analytics screen when online.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if(mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()){
                    openBook();
                }
            }
            else{
                if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                    Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, AnalyticsActivity.class);
                    intent.putExtra("BookID", mCurrBookSelected.getBookID());
                    intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
                    intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    intent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                    intent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // The analytics intent reads the first class id, so the book must have a
                    // class.
                    intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if (mCurrBookSelected.getBookAssetType() != null) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            intent.putExtra("isVideo", true);
                        }
                    }
                    startActivity(intent);
                }
                else {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    DialogUtils.showOKAlert(mBtnOpenDownload,
                            1, this, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            }
        } else if (v == mDownloadBookcontainer && nBtnText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)){
                // Prepacked books cannot be deleted here. Online taps on them do nothing.
                if(!mCurrBookSelected.IsPrepackedBook()){
                    boolean hasPermission = (ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED);
                    if(hasPermission){
                        String nDeleteAlertTitle = getResources().getString(R.string.al_book_delete_title);
                        String nDeleteAlertMsg = getResources().getString(R.string.alert_book_delete);
                        if(mCurrBookSelected.getBookAssetType()!=null) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                nDeleteAlertTitle = getResources().getString(R.string.al_video_delete_title);
                                nDeleteAlertMsg = getResources().getString(R.string.alert_video_delete);
                            }
                        }
                        // The confirm dialog calls back onPostiveClick on this activity, which
                        // releases the licence before deleting.
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, nDeleteAlertTitle,nDeleteAlertMsg,getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),this);
                    }else {
                        // Code 3 makes the permission result replay this click after the
                        // permission is granted.
                        ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE,
                                3);
                    }
                }

            }else {
                DialogUtils.showOKAlert(mBtnOpenDownload,
                        1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }
        } else if(v.getId() == R.id.acep_favorite_container||v.getId() == R.id.book_heighlight_icon_acep || v.getId()==R.id.favourite_text){
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                // The book counts as favourite when its flag is "1" or "true" or when the database
                // holds a non-zero favourite state. The toggle updates the global state at once
                // and the server reply updates the icon.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")||(DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID())!=0)) {
                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(),this);
                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(),mCurrBookSelected.getBookID(), this);

                }
            }
            else {
                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        else if (v == mClose) {
            // Each of these buttons leaves inner mode in memory and in preferences.
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
        } else if (v == btnColletionClose) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

        } else if (v == mBack) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            Animation inFromLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
            inFromLeftAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }


                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }

            });
            // Going back selects, in order, the root book, the remembered collection book and then
            // the current book.
            if (mRootBook != null) {
                selectBookForInfo(mRootBook);
            } else if (mCurrBookCollectionBook != null) {
                selectBookForInfo(mCurrBookCollectionBook);
            } else if (mCurrBookSelected != null) {
                selectBookForInfo(mCurrBookSelected);
            }
        } else if (v == mdownloadAll) {
            // Starts a download-all. It sets the global flag, disables the link, sets delete-all
            // from the current downloads and requests URLs for every book not yet downloaded.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                mBookCollectionArray = new ArrayList<IBook>();
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                boolean mAnyBookDownloaded = false;
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        mAnyBookDownloaded = true;
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        mdeleteAll.setClickable(true);
                        break;
                    }
                }
                if (!mAnyBookDownloaded) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                if (mCollectionArray != null) {
                    startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                }
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus,
                        1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);

            }


        } else if (v == mdeleteAll) {
            // While a download is running, a different warning text is shown. Both dialogs lead to
            // the same delete-all routine on yes.
            if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
                DialogUtils.showYesNoAlert(new View(BookCollectionMobilePreviewActivity.this), BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.delete_all), getResources().getString(R.string.delete_all_message_while_download_all),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object obj1) {
                                deleteAllOnPositiveButtonClicked();

                            }

                            @Override
                            public void onNegativeClick(Object obj1) {

                            }
                        });
            } else if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object obj1) {
                                deleteAllOnPositiveButtonClicked();

                            }

                            @Override
                            public void onNegativeClick(Object obj1) {

                            }
                        });
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus,
                        1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);

            }
        }
    }


	/**
	 * Sends one chunk of book ids to the delete-all service. The reply lists the deleted ids, and
	 * each one is removed locally from the shown list. The progress dialog closes after each
	 * successful chunk.
	 */
	private void deleteAllCollectionBooksWithinPagination(final JSONArray bookIdsOfBooksToBeDownload) {
		KitabooServiceAPI.getObject().getServiceAdapter()
			.deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
				@Override
				public void requestErrorOccured(com.rentalio.service.exception.ServiceException pServiceException) {
					if (pServiceException != null) {

						if (mDialogDelete != null) {
							mDialogDelete.cancel();
							mDialogDelete.dismiss();
						}

						if (pServiceException.getInvalidFields() != null && !pServiceException.getInvalidFields().isEmpty()) {
							// The loop ends after the first entry on every path, so only one
							// invalid field is handled.
							for (Map.Entry<String, Integer> entry : pServiceException.getInvalidFields().entrySet()) {
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
									&& entry.getValue() == 103) {
									showSessionExpiredAlert();
									break;
								} else if (entry.getValue() == 103 && pServiceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), pServiceException.getResponseRequestType().toString(),
										new IServiceResponseListener() {
											@Override
											public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pServiceResponse) throws JSONException {
												if (pServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													RefreshUserTokenResponse response = (RefreshUserTokenResponse) pServiceResponse;
													KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
													DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
													// After a token refresh the same chunk is requested
													// again with this listener, so a success then
													// reaches deleteAllRequestCompleted.
													KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
												} else {
													deleteAllRequestCompleted(pServiceResponse);
												}
											}

											@Override
											public void requestErrorOccured(com.rentalio.service.exception.ServiceException pServiceException) {

											}
										});
									break;
								} else if (pServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								}
								break;
							}
						}
					}
				}

				@Override
				public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
					deleteAllRequestCompleted(response);
				}

				private void deleteAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
					if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
						for (DownloadDeleteBookResponseVo responseAllBook : ((DeleteAllBooksResponse) serviceResponse).getDeleteAllBooksResponseObj()) {
							for (int i = 0; i < mCollectionArray.size(); i++) {
								if (mCollectionArray.get(i).getBookID() == responseAllBook.getBookId()) {
									onDeleteBookInCollection(mCollectionArray.get(i), true);
								}
							}
						}
						if (mDialogDelete != null) {
							mDialogDelete.cancel();
							mDialogDelete.dismiss();
							mdownloadAll.setClickable(true);
							mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						}
					}
				}
			});
	}

	/**
	 * Clears a downloaded or downloading book locally: database flags, last page, notes data and
	 * the in-memory state. If the book is mapped to at most one category, it is also removed
	 * through the shelf helper with this activity as the delete-finish listener. Otherwise
	 * onDeleteFinish runs at once.
	 */
	private void onDeleteBookInCollection(IBook book, boolean isStartDownloadCalled) {
		if (book.isBookDownloaded() || book.isBookDownloading()) {

			int bookMapingCount = DBController.getInstance(this).getManager().getBookMapingCount(book.getBookID());
			DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) book.getBookID());
			DBController.getInstance(this).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
			((UserBookVO) book).setBookDownloaded(false);
			((UserBookVO) book).setisBookDownloading(false);
			book.setCurrentState(BookState.NOT_STARTED);
			((UserBookVO) book).setPhysicalPackageAvailable(false);

			DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());

			if (bookMapingCount <= 1) {
				mShelfmodel.deleteBookFromCategory(book, this);
			} else {
				onDeleteFinish(book);
			}
		}
	}

	/**
	 * Clears the download-all flag, shows a progress dialog that cannot be cancelled and schedules
	 * one delete request per chunk of downloaded ids. Nothing happens without a selected book.
	 */
	private void deleteAllOnPositiveButtonClicked() {
		if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
			if (mCurrBookSelected != null) {
				mDialogDelete = new ProgressDialog(mContext);
				mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
				mDialogDelete.setCancelable(false);
				mDialogDelete.setIndeterminate(true);
				mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialogDelete.show();
				final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int index = i;
					Handler handler = new Handler();
					// Every chunk request is posted with the same 2-second delay, so all chunks go
					// out together about 2 seconds later.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Actions to do after 2 seconds
							deleteAllCollectionBooksWithinPagination(paginatedList.get(index));
						}
					}, 2000);
				}
			}
		} else {
			DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.no_internet), null);
		}
	}

	/**
	 * Collects the ids of downloaded books for deletion and sets those books to NOT_STARTED before
	 * the server confirms. Books not downloaded go to remainingBooksAfterDelete. The ids are
	 * returned in chunks of 50.
	 */
	private ArrayList<JSONArray> doPaginationForBookIds(final ArrayList<IBook> booksPresentInCollToDownalod) {
		if (popupwindow_obj != null) {
			popupwindow_obj.dismiss();
		}
		downloadAllBookCollectionArray = new ArrayList<IBook>();
		downloadAllBookResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();
		getResources().getString(R.string.error_in_api_hash1);
		HashSet<Long> bookDownloadingObjSet = new HashSet<Long>();
		// The array is built from the set while the set is still empty, so it starts empty. Ids
		// are then added to both.
		JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookDownloadingObjSet);
		for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
			UserBookVO currentProcessingBook = (UserBookVO) booksPresentInCollToDownalod.get(j);
			// Only downloaded books are collected for deletion; the rest are kept aside
			if (currentProcessingBook != null && currentProcessingBook.isBookDownloaded()) {
				currentProcessingBook.setCurrentState(BookState.NOT_STARTED);
				bookDownloadingObjSet.add(currentProcessingBook.getBookID());
				bookIdsOfBooksToBeDownload.put(currentProcessingBook.getBookID());
			} else {
				remainingBooksAfterDelete.add(booksPresentInCollToDownalod.get(j));
			}
		}
		return chunksArray(bookIdsOfBooksToBeDownload, 50);
	}

	/**
	 * Clears the download-all queue, stops every download and then stops each book of this
	 * collection that the global map still shows as DOWNLOADING.
	 */
	private void stopDownloadingForCollection() {
		DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
		DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();

		if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null && GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
			for (int i = 0; i < mCollectionArray.size(); i++) {
				if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null &&
					((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
					DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
					DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
				}

			}
		}
	}

	/**
	 * Restarts a download-all over the whole shown list when online. It disables download-all,
	 * sets delete-all from the downloaded books and hands the list to the continue path.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
			mBookCollectionArray = new ArrayList<IBook>();
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			boolean hasDownloadedBook = false;
			for (IBook book : mCollectionArray) {
				if (book.isBookDownloaded()) {
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					hasDownloadedBook = true;
					break;
				}
			}
			if (!hasDownloadedBook) {
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
			if (mCollectionArray != null) {
				startDownloadOfAllContinue(mCollectionArray);
			}
		}
	}

	/**
	 * Same as checkInnerBookDownloadingStatus, but for only the given books. initView uses it for
	 * the books it stopped.
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> list) {
		if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			boolean hasDownloadedBook = false;
			for (IBook book : list) {
				if (book.isBookDownloaded()) {
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					hasDownloadedBook = true;
					break;
				}
			}
			if (!hasDownloadedBook) {
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
			if (list != null) {
				startDownloadOfAllContinue(list);
			}
		}
	}

	/**
	 * Builds the id list for a download-all and requests download URLs. Fewer than 50 ids go in
	 * one request. Larger lists are split into chunks of 50, and every chunk request is sent about
	 * 2 seconds later. Each request gets the total id count so the responses can be counted
	 * against it.
	 */
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
		if (popupwindow_obj != null) {
			popupwindow_obj.dismiss();
		}
		downloadAllBookCollectionArray = new ArrayList<IBook>();
		downloadAllBookResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();
		getResources().getString(R.string.error_in_api_hash1);
		HashSet<Long> bookDownloadingObjSet = new HashSet<Long>();
		JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookDownloadingObjSet);
		for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
			UserBookVO currentProcessingBook = (UserBookVO) booksPresentInCollToDownalod.get(j);
			// Queue books that are not downloaded yet or are still downloading
			if ((currentProcessingBook != null && !currentProcessingBook.isBookDownloaded()) || currentProcessingBook.isBookDownloading()) {
				// INITIALIZE is one of the states downloadNextBook accepts, so these books can be
				// queued once their URLs arrive.
				currentProcessingBook.setCurrentState(BookState.INITIALIZE);
				bookDownloadingObjSet.add(currentProcessingBook.getBookID());
				bookIdsOfBooksToBeDownload.put(currentProcessingBook.getBookID());
			}
		}
		// With nothing to download, no request is sent and the download-all flag set by the caller
		// stays as it is.
		if (bookIdsOfBooksToBeDownload.length() == 0) {
			return;
		}
		if (bookIdsOfBooksToBeDownload.length() < 50) {
			downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
			isAllUrlsGot = true;
		} else {

			final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
			if (bookIdsOfBooksToBeDownload.length() > 0) {
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int index = i;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Actions to do after 2 seconds
							downloadAllBookCall(paginatedList.get(index), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
						}
					}, 2000);
				}
			}
		}
	}

    /**
     * Requests URLs for one chunk and adds the reply to downloadAllBookResponseArray. Once replies
     * for the whole total have arrived, it attaches each URL to its book, stores the list under
     * the collection key and starts downloadNextBook. Example: 120 ids make chunks of 50, 50 and
     * 20, and only the reply that brings the count to 120 continues.
     */
    private void downloadAllBookCall(JSONArray bookidArray, final ArrayList<IBook> booksPresentInCollToDownalod, final int size) {
        Log.d("downloadAll : ", "started");
        final String message = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookidArray, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {

                Log.e("downresponse", "resposne");

                if (iServiceResponse == null) {
                    DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), message, null);
                } else {
                    downloadAllRequestCompleted(iServiceResponse);
                }

                Log.d("downloadAll : ", "GOT URLS");
            }

            private void downloadAllRequestCompleted(IServiceResponse iServiceResponse) {

                if (iServiceResponse == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                    return;
                } else {
                    if (iServiceResponse.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

                        if (iServiceResponse == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                        } else {
                            DownloadAllBooksResponse downloadAllBooksRess = (DownloadAllBooksResponse) iServiceResponse;
                            if (iServiceResponse != null && downloadAllBooksRess.getDownloadAllBooksResponseObj() != null) {
                                downloadAllBookResponseArray.addAll(((DownloadAllBooksResponse) iServiceResponse).getDownloadAllBooksResponseObj());
                                // Wait until the URLs of every requested chunk have arrived
                                if (downloadAllBookResponseArray.size() == size) {
                                    Iterator it2 = downloadAllBookResponseArray.iterator();
                                    while (it2.hasNext()) {
                                        DownloadDeleteBookResponseVo mbooksdownloadList = (DownloadDeleteBookResponseVo) it2.next();
                                        for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                                            UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                                            if (booksPresentInCollToDownalod.get(j).getBookID() == mbooksdownloadList.getBookId()) {
                                                // Online-mode books have no package to download, so
                                                // they get no URL and are not queued.
                                                if (userBookVO.getBookMode() == null || !userBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                    userBookVO.setDownloadURI(mbooksdownloadList.getBookUrl());
                                                    downloadAllBookCollectionArray.add(userBookVO);
                                                }
                                            }
                                        }
                                        Log.e("downlist", "" + downloadAllBookCollectionArray.size());
                                    }
                                    // The whole list is stored under the first queued book's
                                    // category name plus collection id. With no book queued, an
                                    // empty map is passed.
                                    HashMap<String, ArrayList<IBook>> arrayListHashMap = new HashMap<>();
                                    if (!downloadAllBookCollectionArray.isEmpty())
                                        arrayListHashMap.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                                    DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(arrayListHashMap);
                                    Log.e("downcol", "" + downloadAllBookCollectionArray.size());
                                    downloadNextBook();
                                }

                            } else {
                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                            }

                        }
                    }
                }

            }

            @Override
            public void requestErrorOccured(final ServiceException serviceException) {
                // A failed URL request returns every book not yet downloaded in the given list to
                // NOT_STARTED and re-enables the download button.
                for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                    UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                    if (userBookVO != null)
                        if (!userBookVO.isBookDownloaded()) {
                            userBookVO.setCurrentState(BookState.NOT_STARTED);
                        }
                }


                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map<String, Integer> map = serviceException.getInvalidFields();
                        Map.Entry<String, Integer> entry = map.entrySet().iterator().next();
                        // Error code 103: the user token has expired
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) throws JSONException {
                                    if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse response = (RefreshUserTokenResponse) iServiceResponse;
                                        KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                        Log.d("downloadAll : ", "USER TOKEN UPDATED");
                                        DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
                                        if (bookidArray.length() == 0)
                                            return;
                                        // After a token refresh this chunk is requested again.
                                        // This reply is handled alone: it builds its own list and
                                        // queues it without waiting for the other chunks.
                                        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookidArray, new com.rentalio.service.Interface.IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse iServiceResponse) {
                                                if (iServiceResponse == null) {
                                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), message, null);
                                                }else {
                                                downloadAllRequestCompleted(iServiceResponse);}

                                            }private void downloadAllRequestCompleted(IServiceResponse iServiceResponse) {
                                                DownloadAllBooksResponse downloadAllBooksRess = (DownloadAllBooksResponse) iServiceResponse;
                                                if (iServiceResponse != null && downloadAllBooksRess.getDownloadAllBooksResponseObj() != null) {
                                                    ArrayList<DownloadDeleteBookResponseVo> response = downloadAllBooksRess.getDownloadAllBooksResponseObj();
                                                    ArrayList<IBook> downloadAllBookCollectionArray = new ArrayList<>();
                                                    Iterator it2 = response.iterator();
                                                    while (it2.hasNext()) {
                                                        DownloadDeleteBookResponseVo mbooksdownloadList = (DownloadDeleteBookResponseVo) it2.next();
                                                        for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                                                            UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                                                            if (booksPresentInCollToDownalod.get(j).getBookID() == mbooksdownloadList.getBookId()) {
                                                                if (userBookVO.getBookMode() == null || !userBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                                    userBookVO.setDownloadURI(mbooksdownloadList.getBookUrl());
                                                                    downloadAllBookCollectionArray.add(userBookVO);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    HashMap<String, ArrayList<IBook>> arrayListHashMap = new HashMap<>();
                                                    if (!downloadAllBookCollectionArray.isEmpty())
                                                        arrayListHashMap.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                                                    DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(arrayListHashMap);
                                                    downloadNextBook();
                                                } else {
                                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                                                }

                                            }

                                            @Override
                                            public void requestErrorOccured(ServiceException serviceException) {
                                                for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                                                    UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                                                    if (userBookVO != null)
                                                        if (!userBookVO.isBookDownloaded()) {
                                                            userBookVO.setCurrentState(BookState.NOT_STARTED);
                                                        }
                                                }


                                                mDownloadBookcontainer.setEnabled(true);
                                                mDownloadBookcontainer.setClickable(true);
                                                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                                try {
                                                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                        Map<String, Integer> map = serviceException.getInvalidFields();
                                                        Map.Entry<String, Integer> entry = map.entrySet().iterator().next();
                                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else if (entry.getValue() == 103) {
                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) throws JSONException {
                                                                    if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                        RefreshUserTokenResponse response = (RefreshUserTokenResponse) iServiceResponse;
                                                                        KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                                                        DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
                                                                    }
                                                                }

                                                                @Override
                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                                                                }
                                                            });
                                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                        } else
                                                            DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                    } else {
                                                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    }
                                                } catch (Exception e) {
                                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    else
                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    if (Constants.IS_DEBUG_ENABLED)
                                                        e.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                                }
                            });
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    else
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    if (Constants.IS_DEBUG_ENABLED)
                        e.printStackTrace();
                }

            }

        });
    }
 /**
  * Splits a list into consecutive sublists of size L, the last one shorter. Example: 7 items with
  * L = 3 give sizes 3, 3 and 1. L is expected to be positive.
  */
 static  <T> List<List<T>> choppedList( List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }
    /**
     * Splits the ids into chunks. The first chunk holds NUM_LOOP ids and each later chunk holds
     * 50. A chunk is stored when the next id overflows it, and the last one is stored at the final
     * id. Example: 120 ids with 50 give 50, 50 and 20, and exactly 50 ids give a single chunk. An
     * empty array gives an empty list.
     */
    private   ArrayList<JSONArray> chunksArray(JSONArray resp,int NUM_LOOP){
        JSONArray chunkedArray;
        ArrayList<JSONArray> chunkedArrayList = new ArrayList<>();
        Set<Long> setOfBooksId = new HashSet<>();
        chunkedArray = new JSONArray(setOfBooksId);
        for(int i = 0;i<resp.length();i++){
            try {
                long temp = resp.getLong(i);
                if(i<NUM_LOOP){
                    chunkedArray.put(temp);
                    if(i==resp.length()-1){
                        chunkedArrayList.add(chunkedArray);
                    }
                }else {
                    // Current chunk is full: store it and start the next one of 50
                    chunkedArrayList.add(chunkedArray);
                    NUM_LOOP+=50;
                    chunkedArray = new JSONArray();
                    chunkedArray.put(temp);
                    if(i==resp.length()-1){
                        chunkedArrayList.add(chunkedArray);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
        return  chunkedArrayList;
    }

    /**
     * Builds the id list for a resumed download-all. A book not yet downloaded whose id matches
     * the global current book goes first, followed by every other book not yet downloaded. With no
     * current book, all books not yet downloaded are taken in list order. The ids are then
     * requested in one request or in chunks of 50, as in the fresh path.
     */
    private void startDownloadOfAllContinue(final ArrayList<IBook> booksPresentInCollToDownalod) {
        downloadAllBookContinueCollectionArray = new ArrayList<>();
        downloadAllBookContinueResponseArray = new ArrayList<>();

        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        final HashSet bookIdsOfBooksToBeDownload1 = new HashSet<>();
        final JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookIdsOfBooksToBeDownload1);

        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO selectedbook = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (null != selectedbook) {
                if (!selectedbook.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() == selectedbook.getBookID()) {
                    selectedbook.setCurrentState(BookState.INITIALIZE);
                    // Add the book id in the json object
                    bookIdsOfBooksToBeDownload1.add(selectedbook.getBookID());
                    bookIdsOfBooksToBeDownload.put(selectedbook.getBookID());
                }
            }
        }

        if (GlobalDataManager.getInstance().getBookDao() != null) {
            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                UserBookVO selectedbook = (UserBookVO) booksPresentInCollToDownalod.get(i);
                if (null != selectedbook) {
                    if (!selectedbook.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() != selectedbook.getBookID()) {
                        selectedbook.setCurrentState(BookState.INITIALIZE);
                        // Add the book id in the json object
                        bookIdsOfBooksToBeDownload1.add(selectedbook.getBookID());
                        bookIdsOfBooksToBeDownload.put(selectedbook.getBookID());
                    }
                }
            }
        } else if (GlobalDataManager.getInstance().getBookDao() == null) {

            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                UserBookVO selectedbook = (UserBookVO) booksPresentInCollToDownalod.get(i);
                if (null != selectedbook) {
                    if (!selectedbook.isBookDownloaded() ) {
                        selectedbook.setCurrentState(BookState.INITIALIZE);
                        // Add the book id in the json object
                        bookIdsOfBooksToBeDownload1.add(selectedbook.getBookID());
                        bookIdsOfBooksToBeDownload.put(selectedbook.getBookID());
                    }
                }
            }
        }

        // Book ids are requested in batches of at most this many
        final int max = 50;

        if (bookIdsOfBooksToBeDownload.length() == 0) {
            return;
        }
        if (bookIdsOfBooksToBeDownload.length() < 50) {
            startDownloadOfAllConCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
        } else {
            final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, max);
            if (bookIdsOfBooksToBeDownload.length() > 0) {
                for (int i = 0; i <= paginatedList.size() - 1; i++) {

                    final int finalI = i;
                    final Handler handlerTimer = new Handler();
                    handlerTimer.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            startDownloadOfAllConCall(paginatedList.get(finalI), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
                        }
                    }, 2000);

                }
            }
        }

    }

    /**
     * The resume version of downloadAllBookCall. It uses its own accumulators and waits until
     * replies for length ids have arrived before it queues the books and starts downloadNextBook.
     */
    private void startDownloadOfAllConCall(final JSONArray bookIdsOfBooksToBeDownload, final ArrayList<IBook> booksPresentInCollToDownalod, final int length) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        final ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(this).getUserVO().getToken(),
                bookIdsOfBooksToBeDownload, new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(final IServiceResponse response1) {
                        if (null == response1) {
                            DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

                        } else {
                            this.downloadAllRequestCompleted(response1);
                        }
                    }

                    private void downloadAllRequestCompleted(final IServiceResponse response1) {
                        if (null == response1) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                            return;
                        }
                        if (response1.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                            if (null == response1) {
                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                            } else {
                                final DownloadAllBooksResponse response = (DownloadAllBooksResponse) response1;
                                if (null != response1 && response.getDownloadAllBooksResponseObj() != null) {
                                    downloadAllBookContinueResponseArray.addAll(response.getDownloadAllBooksResponseObj());

                                    // Only the reply that brings the accumulated count to the
                                    // requested total continues. Earlier replies only add their
                                    // entries.
                                    if (downloadAllBookContinueResponseArray.size() == length) {
                                        for (final DownloadDeleteBookResponseVo downloadDeleteBookResponseVo : downloadAllBookContinueResponseArray) {

                                            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                final UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                                final IBook currentBookEntry = booksPresentInCollToDownalod.get(i);
                                                if (currentBookEntry.getBookID() == downloadDeleteBookResponseVo.getBookId()) {

                                                    if (book.getBookMode() == null || !book.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                        // Adding the book data to the download manager object
                                                        book.setDownloadURI(downloadDeleteBookResponseVo.getBookUrl());
                                                        downloadAllBookContinueCollectionArray.add(book);
                                                    }
                                                }
                                            }

                                        }

                                        final HashMap<String, ArrayList<IBook>> collectionName = new HashMap<>();

                                        // The whole queued list is stored under one key: the
                                        // category name plus the collection id of the first queued
                                        // book. With no book queued, nothing is stored.
                                        if (!downloadAllBookContinueCollectionArray.isEmpty())
                                            collectionName.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName() + downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(), downloadAllBookContinueCollectionArray);

                                        DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(collectionName);

                                        downloadNextBook();

                                    }
                                } else {
                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                }

                            }
                        }
                    }

                    // Resets every book not yet downloaded in the list, re-enables the button and
                    // marks the manager not running. It then reacts to the first error code, as in
                    // the other download-all handlers.
                    @Override
                    public void requestErrorOccured(final ServiceException exception) {

                        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                            final UserBookVO currentBookEntry = (UserBookVO) booksPresentInCollToDownalod.get(i);

                            if (null != currentBookEntry) {
                                if (!currentBookEntry.isBookDownloaded()) {
                                    currentBookEntry.setCurrentState(BookState.NOT_STARTED);
                                }
                            }
                        }

                        // Make the download button clickable again
                        mDownloadBookcontainer.setEnabled(true);
                        mDownloadBookcontainer.setClickable(true);
                        // Mark the download manager as not running
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                        try {
                            if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
                                            UserController.getInstance(mContext).getUserVO().getToken(),
                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {

                                                @Override
                                                public void requestCompleted(final com.rentalio.service.Interface.IServiceResponse response)
                                                        throws JSONException {
                                                    if (response.getResponseRequestType().equals(
                                                            Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        final RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) response;
                                                        KitabooSDKModel.getInstance().setUserToken(
                                                                refreshTokenResponse.getUserVO().getToken());

                                                        DBController.getInstance(mContext).getManager()
                                                                .updateUserToken(refreshTokenResponse.getUserVO());

                                                        // Repeats this chunk after the token refresh. This
                                                        // reply queues its own books without waiting for
                                                        // other chunks.
                                                        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                                                                bookIdsOfBooksToBeDownload, new com.rentalio.service.Interface.IServiceResponseListener() {
                                                                    @Override
                                                                    public void requestCompleted(final IServiceResponse response1) {
                                                                        if (null == response1) {
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);

                                                                        } else {
                                                                            this.downloadAllRequestCompleted(response1);
                                                                        }
                                                                    }

                                                                    private void downloadAllRequestCompleted(final IServiceResponse response1) {
                                                                        final DownloadAllBooksResponse response = (DownloadAllBooksResponse) response1;
                                                                        if (null != response1 && response.getDownloadAllBooksResponseObj() != null) {
                                                                            final ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponse = response.getDownloadAllBooksResponseObj();

                                                                            final ArrayList<IBook> collectionArray = new ArrayList<>();

                                                                            for (final DownloadDeleteBookResponseVo downloadDeleteBookResponseVo : downloadAllBooksResponse) {

                                                                                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                                                    final UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                                                                    final IBook currentBookEntry = booksPresentInCollToDownalod.get(i);
                                                                                    if (currentBookEntry.getBookID() == downloadDeleteBookResponseVo.getBookId()) {

                                                                                        if (book.getBookMode() == null || !book.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                                                            // Adding the book data to the download manager object
                                                                                            book.setDownloadURI(downloadDeleteBookResponseVo.getBookUrl());
                                                                                            collectionArray.add(book);
                                                                                        }
                                                                                    }
                                                                                }

                                                                            }

                                                                            final HashMap<String, ArrayList<IBook>> collectionName = new HashMap<>();

                                                                            if (!collectionArray.isEmpty())
                                                                                collectionName.put(collectionArray.get(0).getCategoryName() + collectionArray.get(0).getBookCollectionID(), collectionArray);

                                                                            DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(collectionName);

                                                                            downloadNextBook();

                                                                        } else {
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void requestErrorOccured(final ServiceException exception) {

                                                                        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                                            final UserBookVO currentBookEntry = (UserBookVO) booksPresentInCollToDownalod.get(i);

                                                                            if (null != currentBookEntry) {
                                                                                if (!currentBookEntry.isBookDownloaded()) {
                                                                                    currentBookEntry.setCurrentState(BookState.NOT_STARTED);
                                                                                }
                                                                            }
                                                                        }

                                                                        // Make the download button clickable again
                                                                        mDownloadBookcontainer.setEnabled(true);
                                                                        mDownloadBookcontainer.setClickable(true);
                                                                        // Mark the download manager as not running
                                                                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                                        try {
                                                                            if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
                                                                                Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet()
                                                                                        .iterator().next();
                                                                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                                                                    showSessionExpiredAlert();
                                                                                } else if (entry.getValue() == 103) {
                                                                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
                                                                                            UserController.getInstance(mContext).getUserVO().getToken(),
                                                                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {

                                                                                                @Override
                                                                                                public void requestCompleted(final com.rentalio.service.Interface.IServiceResponse response)
                                                                                                        throws JSONException {
                                                                                                    if (response.getResponseRequestType().equals(
                                                                                                            Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                        final RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) response;
                                                                                                        KitabooSDKModel.getInstance().setUserToken(
                                                                                                                refreshTokenResponse.getUserVO().getToken());

                                                                                                        DBController.getInstance(mContext).getManager()
                                                                                                                .updateUserToken(refreshTokenResponse.getUserVO());

                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void requestErrorOccured(final com.rentalio.service.exception.ServiceException exception) {
                                                                                                }
                                                                                            });
                                                                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                } else {
                                                                                    DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                                }
                                                                            } else {
                                                                                DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            } else {
                                                                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            }
                                                                            if (Constants.IS_DEBUG_ENABLED) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                    }
                                                                });

                                                    }
                                                }

                                                @Override
                                                public void requestErrorOccured(final com.rentalio.service.exception.ServiceException exception) {

                                                }
                                            });

                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        } catch (Exception e) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                            if (Constants.IS_DEBUG_ENABLED) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Called when a queued download finishes, and also by onBookClicked for a book that is already
     * present. It records the download time, refreshes the links and continues any download-all.
     * If a licence check is requested, it reports the licence as consumed before the post-download
     * task runs. The size calculation then updates the size line.
     */
    @Override
    public void downloadCompleted(IDownloadable downloadedAsset, boolean isRefreshTokenRequired, com.rentalio.kitaboocloud.interfaces.IBook book) {

        Log.e("collectionbook", "download");
        try {
            BookExpiryUtils.setDownloadTime(mContext, book.getBookID());
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            }

            updateDownloadAllTxt();
            // Download all
            downloadNextBook();
            // The downloaded asset is cast to UserBookVO, so the download manager must deliver
            // book objects.
            final UserBookVO tmpBook = (UserBookVO) downloadedAsset;
            // The licence call needs a connection. Offline, an alert is shown and the
            // post-download task does not run.
            if (isRefreshTokenRequired) {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new IServiceResponseListener() {
                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            // A failed licence call still runs the post-download task and the size
                            // calculation. Only the error reaction differs.
                            tmpBook.setCurrentState(BookState.UNZIPPED);
                            mPerformPostDownloadTask = new PerformPostDownloadTask();
                            mPerformPostDownloadTask.execute(tmpBook);
                            mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
                                @Override
                                public void filesSizeCalculated(String filesSize) {
                                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                                        mTxtSize.setText(filesSize);
                                    } else {
                                        mTxtSize.setVisibility(View.GONE);
                                    }
                                }
                            });

                            mCalculateFileSize.execute(tmpBook);
                            if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (error.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) throws JSONException {
                                            RefreshUserTokenResponse responseVO = (RefreshUserTokenResponse) response;
                                            KitabooSDKModel.getInstance().setUserToken(responseVO.getUserVO().getToken());
                                            DBController.getInstance(mContext).getManager().updateUserToken(responseVO.getUserVO());
                                            KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), this);
                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException exception) {
                                            showSessionExpiredAlert();
                                        }
                                    });

                                } else if (error.getValue() == 911) {
                                    // Code 911 marks the book downloaded and shows the delete
                                    // label, matching the handling in downloadBookwithPermission.
                                    mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                                    tmpBook.setCurrentState(BookState.DOWNLOADED);
                                    tmpBook.setBookDownloaded(true);
                                } else {
                                    DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(BookCollectionMobilePreviewActivity.this, error.getValue()), 1, Gravity.CENTER);
                                }
                            }
                        }

                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                            tmpBook.setCurrentState(BookState.UNZIPPED);
                            mPerformPostDownloadTask = new PerformPostDownloadTask();
                            mPerformPostDownloadTask.execute(tmpBook);
                            mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
                                @Override
                                public void filesSizeCalculated(String filesSize) {
                                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                                        mTxtSize.setText(filesSize);
                                    } else {
                                        mTxtSize.setVisibility(View.GONE);
                                    }
                                }
                            });

                            mCalculateFileSize.execute(tmpBook);
                        }
                    });
                } else {
                    DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                }
            } else {
                // Without a licence check, the size is wrapped in the download_package_filesize
                // label. The licence paths above show the raw size text.
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute(tmpBook);
                mCalculateFileSize = new CalculateFileSize(this, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String filesSize) {
                        if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                            mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), filesSize));
                            mTxtSize.setVisibility(View.VISIBLE);
                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }
                    }
                });

                mCalculateFileSize.execute(tmpBook);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only during a download-all. It takes the next book from the download-all manager and
     * queues it when it is in NOT_STARTED, PAUSED or INITIALIZE, the device is online, the book
     * needs a download or an update, and storage permission is granted. A null book ends the run
     * by clearing the flag.
     */
    private void downloadNextBook() {
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
            UserBookVO book = DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadAllManager().getNextDownloadBook();
            if (book == null) {
                GlobalDataManager.getInstance().setDownloadAllClicked(false);
                return;
            }

            com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(book.getBookID(), book.getBookISBN(), book.getBookAssetType() != null && book.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), book.getBookAssetType() != null && book.getBookAssetType().equals(EBookType.VIDEO.toString()), book.getBookAssetType() != null && book.getBookAssetType().equals(EBookType.AUDIO.toString()));

            boolean isVersionUpdated = !book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
            if ((book.getCurrentState() == BookState.NOT_STARTED || book.getCurrentState() == BookState.PAUSED || book.getCurrentState() == BookState.INITIALIZE) && com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && (!book.isBookDownloaded() || isVersionUpdated) && (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED)) {
                // The root folder is created only the first time. Later calls keep the stored
                // File.
                if (rootDir == null && !(rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER())).exists()) {
                    rootDir.mkdirs();
                }
                book.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().setIsRunning(true);
                // The book is queued with this activity as the listener, so its completion or
                // interruption calls this method again. This makes download-all a chain of single
                // downloads.
                if (book != null) {
                    DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().addToQue(book, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
                    Log.d("downloadAll : ", "ADDED TO QUEUE");
                }
            }
        }
    }

    /**
     * An interrupted download still moves a download-all on to its next book.
     */
    @Override
    public void downloadIntrrupted(IDownloadable downloadedAsset) {
        downloadNextBook();
    }

    /**
     * Creates a focusable popup of fixed size from the dimension resources. It uses the popup
     * layout inflated in initView, so that layout must already be in the view field.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.popup_width));
        popupWindow.setHeight((int) getResources().getDimension(R.dimen.popup_height));
        popupWindow.setContentView(view);
        return popupWindow;
    }
    /**
     * The reply reaches this activity's requestCompleted, where the collection-release request
     * type deletes every downloaded book in the list.
     */
    private void callCollectionLicenceReleaseService(long collectionPackageID) {
        KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), collectionPackageID, this);
    }

    /**
     * Closes the search box and restores the full list when it is visible. Opens it with focus,
     * keyboard and a highlighted button when it is hidden. An INVISIBLE box takes neither branch.
     */
    private void toggleSearchView() {
        if (mSearchBox.getVisibility() == View.VISIBLE) {
            clearSearchBox();
            exitSearchMode();
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
            mSearchButton.setBackgroundDrawable(null);
            mSearchButton.setBackgroundColor(Color.TRANSPARENT);
            mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        } else if (mSearchBox.getVisibility() == View.GONE) {
            mSearchBox.setVisibility(View.VISIBLE);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
            showKeyboard(mSearchBox);
            mSearchButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
            mSearchButton.setTextColor(Color.WHITE);
        }

    }

    /**
     * Restores the list from before the search. In the downloaded-only view it uses the downloaded
     * list instead. It then removes repeats, sorts under one client flag, refreshes the adapter
     * and header, and empties the box.
     */
    public void clearSearchBox() {
        if (mSearchBox != null) {
            if (mAllBook != null) {
                mCollectionArray = null;
                mCollectionArray = mAllBook;
            }
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) {
                if (Integer.parseInt(strSelectedBookPosition) == 1){
                    mCollectionArray = downloadedCollectionList;
                }
            }
            // Focusability is turned off before the text is cleared. The TextWatcher calls this
            // method on empty text only when the box is focusable, so this prevents the method
            // from calling itself again.
            mSearchBox.setFocusable(false);
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
            mCollectionArray = new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
            if (getResources().getBoolean(R.bool.is_AAO)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
            }
            mInnerBookCollectionAdapter.setData(mCollectionArray);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
            mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
            mSearchBox.setText("");
        }
    }

    /**
     * The closing searchForBooks("") call does nothing, because blank text returns at once.
     */
    private void exitSearchMode() {
        mSearchBox.clearFocus();
        mSearchBox.setFocusable(false);
        mSearchBox.setVisibility(View.GONE);
        searchForBooks("");
    }

    protected void hideKeyboard(View view) {
        if (mInputMethodManager != null && view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboard(View view) {
        if (mInputMethodManager != null && view != null) {
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setRootBook(IBook rootBook) {
        this.mRootBook = rootBook;
    }


    /**
     * Stops ancestors that are horizontal lists or text views from taking over the touch, so the
     * gesture stays with this view. Returning false still lets the view handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    /**
     * Walks up the parent chain to the root. Only HListView and TextView parents are asked not to
     * intercept.
     */
    private void requestDisallowParentInterceptTouchEvent(View view, Boolean isDisallow) {
        while (view.getParent() != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof HListView || view.getParent() instanceof TextView) {
                view.getParent().requestDisallowInterceptTouchEvent(isDisallow);
            }
            view = (View) view.getParent();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPreview(position);
    }

    /**
     * Enters inner mode, stores it in preferences, and selects and highlights the tapped book. The
     * slide-in animation is loaded and given a listener but never started here.
     */
    void openPreview(int position) {
        isInnerViewClicked = true;
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        IBook book = mInnerBookCollectionAdapter.getItem(position);
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
    }

    public void notifyInnerLisAdapter() {
        if (mInnerBookCollectionAdapter != null) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Sets both header links from the download state of the collection. Online-only books are left
	 * out of the count. All downloaded disables download-all and enables delete-all. A collection
	 * already queued for download-all only refreshes delete-all. Otherwise download-all is on
	 * unless in the downloaded-only view, and delete-all follows whether any book is downloaded.
	 */
	private void updateDownloadAllTxt() {
		if (mCollectionArray != null) {
			mBookCollectionArray = new ArrayList<>();
			for (IBook currentBook : mCollectionArray) {
				final IBook book = currentBook;
				final UserBookVO vo;

				vo = (UserBookVO) book;

				// Online-only books are not counted as downloadable
				if (vo.getBookMode() != null && vo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {

				} else {
					mBookCollectionArray.add(book);
				}

			}
		}
		// The size check matters because IsAllBookDownloaded returns true for an empty list. A
		// collection of only online books would otherwise count as fully downloaded.
		if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			mdeleteAll.setClickable(true);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		} else {

			if (mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
				boolean anyBookDownloaded = false;
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						anyBookDownloaded = true;
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				if (!anyBookDownloaded) {
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				return;
			}
			mdownloadAll.setVisibility(View.VISIBLE);
			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
				mdownloadAll.setClickable(false);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			} else {
				mdownloadAll.setClickable(true);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
			}

			boolean anyBookDownloaded = false;
			for (IBook book : mCollectionArray) {
				if (book.isBookDownloaded()) {
					anyBookDownloaded = true;
					mdeleteAll.setClickable(true);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					break;
				}
			}
			if (!anyBookDownloaded) {
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
			// A collection with only online books has nothing to download, so download-all stays
			// disabled.
			if (mBookCollectionArray.size() == 0) {
				mdownloadAll.setClickable(false);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
		}

	}

	/**
	 * Preview pages are reloaded only when the finished preview belongs to the book still shown.
	 * Other books' previews are ignored here.
	 */
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable book) {
		if (mCurrBookSelected.getBookID() == book.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the text of the first tagName child of ele, or "" when the tag is missing or has no
	 * text. Example: <url>p1.jpg</url> gives "p1.jpg".
	 */
	public String getValue(Element ele, String tagName) {
		return getTextNodeValue(ele.getElementsByTagName(tagName).item(0));
	}

	/**
	 * Takes the first direct text child only. An element whose first child is another element is
	 * skipped until a text node is found.
	 */
	private final String getTextNodeValue(Node child) {
		String value = "";
		if (child != null && child.hasChildNodes()) {
			for (Node child1 = child.getFirstChild(); child1 != null; child1 = child1.getNextSibling()) {
				if (child1.getNodeType() == Node.TEXT_NODE) {
					value = child1.getNodeValue();
					break;
				}
			}

		}
		return value;
	}

	/**
	 * A failed preview download hides the spinner and the error text, leaving the thumbnail
	 * adapter in place.
	 */
	@Override
	public void downloadPreviewError(IPreviewDownloadable book) {
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses the stream into a DOM document. It returns null on a configuration, parse or read
	 * error, and logs the error only in debug builds.
	 */
	public Document getDocument(InputStream descriptor1) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities where the parser supports switching them off
		try {
			// External general and parameter entities are switched off where the parser supports
			// these features. An unsupported feature is ignored and parsing continues.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			InputSource inputSource = new InputSource(descriptor1);
			return builder.parse(inputSource);
		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}

			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}

			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		}
	}

	/**
	 * Receives download-state changes and updates the screen only for the book currently shown.
	 * Null states and other books are ignored. The shown book is also recorded in the global
	 * downloading map before the state's handler runs.
	 */
	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null) {
			return;
		}
		// A listener stays attached to each book that was shown before, so updates for books that
		// are no longer selected arrive here and are dropped.
		if (!book.equals(mCurrBookSelected)) {
			return;
		}

		GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), (UserBookVO) mCurrBookSelected);
		switch (state) {
			case WAITING_TO_BE_IN_QUEUE:
				onWaitingToBeInQueue();
				break;
			case IN_QUEUE:
				onInQueue();
				break;
			case STARTED:
				onDownloadingStarted();
				break;
			case DOWNLOADING:
				onDownloading();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
			case COMPLETED:
				onDownloadCompleted();
				break;
			case UNZIPPING:
				onUnzipping();
				break;
			case UNZIPPED:
				onUnzipped();
				break;
			case NOT_STARTED:
				onDownloadingNotStarted();
				break;
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case UNZIP_ERROR:
				onUnzippingError();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			default:
				break;

		}
	}

	/**
	 * The ring spins without a value while the book waits for a queue slot.
	 */
	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);

	}

	/**
	 * The ring spins while the book is queued. One analytics event is sent: "download_resume_live"
	 * when some bytes already exist, otherwise "book_download_live".
	 */
	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
		if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mCurrBookSelected.getBookTitle());
			bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mCurrBookSelected.getBookTitle());
			bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
		}
	}

	/**
	 * Switches the button to the delete label and icon as soon as the transfer finishes, before
	 * unzipping.
	 */
	private void onDownloadCompleted() {
		try {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the percentage of bytes received on the ring and as text. Example: 25 of 200 units
	 * gives 12.5, shown as "13%" because %.0f rounds half up. The text changes only once some
	 * bytes have arrived.
	 */
	private void onDownloading() {
		float currentSize = 0;
		float totalSiz = 0;
		if (mCurrBookSelected != null) {
			currentSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSiz = ((UserBookVO) mCurrBookSelected).getTotalSize();
			if (currentSize == 0) {
				currentSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
				totalSiz = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
			if (mCurrBookSelected != null) {
				GlobalDataManager.getInstance().setCurrentDownloadingBook((UserBookVO) mCurrBookSelected);
			}
		}
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();

		mCircularProgress.setProgress((currentSize / totalSiz) * 100);
		float percentage=(currentSize / totalSiz) * 100;
		if (currentSize > 0) {
			mCircularProgress.setProgress(percentage);

			mTvProgress.setText(String.format("%.0f", percentage)+"%");
		}
		mCircularProgress.setIndeterminateProgressMode(false);

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	/**
	 * A failed download shows the resume label and icon and a "Download Fail" alert.
	 */
	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setProgress(-2);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
	}

	private void onDownloaded() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * Picks the progress code for a stopped book: -3 when a downloaded book has an update, -2 when
	 * a partial package exists, and 0 otherwise. setProgress turns this code into the label.
	 */
	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
			setProgress(-3, 100);
		} else {
			if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			} else {
				setProgress(0, 100);
			}
		}
	}

	private void onDownloadingStarted() {
		
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		
	}

	/**
	 * A paused download hides the ring and shows the resume label and pause icon.
	 */
	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mCircularProgress.setProgress(-2);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}


	private void onUnzipping() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * After unzipping the book counts as complete: setProgress(100, 100) sets the delete label and
	 * icon, and the header links are refreshed.
	 */
	private void onUnzipped() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnBookStatus.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		updateDownloadAllTxt();
		
	}

	private void onUnzippingError() {

		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}


	// Requests the collection-book mapping from the server when none is stored locally
	private void callFetchCollectionCBMIdRequest() {
		// Requests the collection-book mapping only when no record exists for this user and book.
		// Both callbacks are empty, so the reply is not used here.
		if (DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(),mCurrBookSelected.getBookID()) == null) {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler handler = new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, getResources().getString(R.string.clientid));
			handler.fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse iServiceResponse) {

				}

				@Override
				public void requestErrorOccured(ServiceException e) {

				}
			});
		}
	}

	/**
	 * Yes in the delete dialog. The container stays unclickable until onDeleteFinish enables it
	 * again, and the licence is released before the local delete.
	 */
	@Override
	public void onPostiveClick(Object dialogData) {
		// The container stays unclickable until onDeleteFinish re-enables it.
		mDownloadBookcontainer.setClickable(false);
		IBook book = (IBook) dialogData;
		callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
	}

	/**
	 * Deletes the book locally. The database rows, the notes data and the in-memory state are
	 * reset. A book mapped to at most one category is removed through the shelf helper behind a
	 * progress dialog, otherwise onDeleteFinish runs at once. In the downloaded-only view the list
	 * is rebuilt, and an empty list closes the screen with result 333.
	 */
	public void onDeleteClick(IBook book) {
		mDownloadBookcontainer.setClickable(false);
		UserBookVO vo = (UserBookVO) book;
		int count = DBController.getInstance(this).getManager().getBookMapingCount(vo.getBookID());
		DBController.getInstance(this).getManager().setLastVisitedPageID(1,(int) UserController.getInstance(this).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(this).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
		DBController.getInstance(this).getManager().deleteBookFromCategoryBookMappingTable(vo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), vo.getCategoryID());
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setCategoryID(0L);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), vo.getBookID());
		if (count <= 1) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();

			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			onDeleteFinish(vo);
		}
		// After deleting in the downloaded-only view, an open search is closed so the strip shows
		// the rebuilt downloaded list.
		if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
			filterDeletedDownlodedBooks(vo);
			if(mCollectionArray.size() == 0){
				setResult(333);
				finish();
				return;
			}
			if (searchItemCliecked) {
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					clearSearchBox();
					exitSearchMode();
					com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
					mSearchButton.setBackgroundDrawable(null);
					mSearchButton.setBackgroundColor(Color.TRANSPARENT);
					mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
					mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
				}
				searchItemCliecked = false;
			}
		}
	}

	/**
	 * Resets the button to the download icon, closes the single-delete progress dialog, re-enables
	 * the container and updates delete-all. It then redraws the selected book. If a re-download
	 * was asked for, it starts it once.
	 */
	@Override
	public void onDeleteFinish(IBook book) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDownloadBookcontainer.setClickable(true);
		// The loop checks every book, so one downloaded book anywhere keeps delete-all enabled.
		boolean isBookExist = false;
		for (IBook iBook : mCollectionArray) {
			if (iBook.isBookDownloaded()) {
				isBookExist = true;
			}
		}
		if (!isBookExist) {
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
		selectBookForInfo(mCurrBookSelected);
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	/**
	 * Same choice as the download container click: an online video opens, a downloaded current
	 * book opens, and anything else downloads. Nothing happens while the reader is open.
	 */
	private void openOrDownload() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (!BaseActivity.isReaderOpen) {
			if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null &&mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			}
			else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

    /**
     * Releases the book's device licence on the server, then deletes the selected book locally. A
     * 103 error either ends the session or refreshes the token through this activity, whose
     * requestCompleted replays the release.
     */
    private void callBookLicenceReleaseService(final long bookID, String bookType) {
        //Release Licence for Collection
        this.mBookFormat = bookType;
        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
        serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {
                // licence released, delete the selected book
                onDeleteClick(mCurrBookSelected);
            }

            @Override
            public void requestErrorOccured(ServiceException e) {
                if (e == null || e.getInvalidFields() == null || e.getInvalidFields().isEmpty())
                    return;

                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

                if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
                    showSessionExpiredAlert();
                } else {
                    if (entry.getValue() == 103 && !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                    }
                    if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        });
    }

    /**
     * Opens the preview pages in a full-screen slideshow. It needs a preview URI and a loaded page
     * adapter, and a single placeholder page is not shown. The reader-open flag is set so further
     * taps are ignored until something resets it.
     */
    private void openBookPreview() {
        String thumUrl = mCurrBookSelected.getPreviewUri();
        if (thumUrl == null || thumUrl.isEmpty())
            return;
        if (mAdapter == null) {
            return;
        }
        if (mAdapter.getCollection().size() == 1) {
            if (((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
                // only a placeholder thumbnail, nothing to preview
                return;
            }
        }
        BaseActivity.isReaderOpen = true;
        Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, LinkSlideShowActivity.class);
        String[] previewImages = new String[mAdapter.getCollection().size()];
        for (int index = 0; index < mAdapter.getCollection().size(); index++) {
            previewImages[index] = ((ThumbTuple) mAdapter.getCollection().get(index)).getHighResThumb();
        }
        // The high-resolution path of every page goes to the slideshow as full paths.
        intent.putExtra("position", mSelectedPos);
        intent.putExtra("imagelist", previewImages);
        intent.putExtra("isFullUrl", true);
        intent.putExtra("isPreviewPages", true);
        startActivity(intent);

    }


    private void openHtmlBook(final IBook book1, Intent intent) {
        String indexFileName = "index.html";
        String filePath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + book1.getBookID(), book1.getBookISBN());
        String baseHtmlPath = "file://" + filePath + "/" + indexFileName;
        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("path", baseHtmlPath);
        intent.putExtra("bookID", "" + book1.getBookID());
        intent.putExtra("bookTitle", book1.getBookTitle());
        intent.putExtra("expiryDate", book1.getExpiryDate());
        intent.putExtra("currentTime", currentTime);
        ((Activity) mContext).startActivityForResult(intent, 1002);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Shared callback for requests sent with this activity as the listener. After a token refresh
     * it stores the new token and replays the original request named by the callback type.
     * Favourite replies update the icon and the database for one client flag. Any other successful
     * reply calls onDeleteClick for the selected book.
     */
    @Override
    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
        if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }

            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    //Delete book
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
                serviceHandler.
                        BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID(), mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse iServiceResponse) {
                                onDeleteClick(mCurrBookSelected);
                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {
                                if (e == null || e.getInvalidFields() == null || e.getInvalidFields().isEmpty())
                                    return;

                                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

                                if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
                                    showSessionExpiredAlert();
                                } else {
                                    if (entry.getValue() == 103 && !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                                    }
                                    if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        });
            }

        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            onDeleteCollectionBooks();
        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && serviceResponse.isSuccess() &&
                getResources().getBoolean(R.bool.is_ACEP_client)) {
            mCurrBookSelected.setFavourite("1");
            acepFavoriteIcon.setTypeface(typeFace);
            acepFavoriteIcon.setAllCaps(false);
            acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
            acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && serviceResponse.isSuccess() &&
                getResources().getBoolean(R.bool.is_ACEP_client)) {
            mCurrBookSelected.setFavourite("0");
            acepFavoriteIcon.setTypeface(typeFace);
            acepFavoriteIcon.setAllCaps(false);
            acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
            acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
        } else if(serviceResponse.isSuccess()){
            onDeleteClick(mCurrBookSelected);
        }
    }

    /**
     * Reacts only to the first invalid-field entry. Code 103 ends the session when auto log-off is
     * on, and otherwise refreshes the token unless the failed request was the refresh itself. A
     * failed refresh shows the session-expired toast.
     */
    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
        if (e == null || e.getInvalidFields() == null || e.getInvalidFields().isEmpty())
            return;

        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

        if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
            showSessionExpiredAlert();
        } else {
            if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
            }
            if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Deletes every downloaded book of the shown list locally, as onDeleteClick does for one book.
     * In the downloaded-only view the screen is told to finish with result 333 after a deletion.
     * The delete-all progress dialog is then cancelled.
     */
    private void onDeleteCollectionBooks() {
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                UserBookVO collectionBook = (UserBookVO) book;
                int count = DBController.getInstance(mContext).getManager().getBookMapingCount(collectionBook.getBookID());
                DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) collectionBook.getBookID());
                DBController.getInstance(mContext).getManager().setBookDownloaded(collectionBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(collectionBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), collectionBook.getCategoryID());
                collectionBook.setBookDownloaded(false);
                collectionBook.setisBookDownloading(false);
                collectionBook.setCurrentState(BookState.NOT_STARTED);
                collectionBook.setCategoryID(0L);
                collectionBook.setPhysicalPackageAvailable(false);
                DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), collectionBook.getBookID());
                if (count <= 1) {
                    mShelfmodel.deleteBookFromCategory(collectionBook, this);
                } else {
                    onDeleteFinish(collectionBook);
                }
                // finish() only marks the screen to close, so the loop still deletes the remaining
                // downloaded books.
                if(strSelectedBookPosition!=null && !strSelectedBookPosition.isEmpty()){
                    if(Integer.parseInt(strSelectedBookPosition)==1){
                        setResult(333);
                        finish();
                    }
                }

            }

        }
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
        }
    }

    /**
     * Shows the session-expired alert. OK logs the user out in the database and returns to the
     * launcher screen.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(BookCollectionMobilePreviewActivity.this.mContext);
            }
        });
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action with non-blank text drops focus and runs the search. Blank text keeps
        // the keyboard up.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String sSearch = mSearchBox.getText().toString().trim();
            if (sSearch.length() > 0) {
                mSearchBox.setFocusable(false);
                mSearchBox.clearFocus();
                searchForBooks(sSearch);
            } else {
                showKeyboard(v);
            }
            return true;
        }
        // Every editor action is reported as handled, so the keyboard's default behaviour never
        // runs for this box.
        return true;
    }

    /**
     * The keyboard follows the box's focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(v);
        } else {
            hideKeyboard(v);
        }
    }

    /**
     * The right-hand drawable of the search box works as a close button: it restores the list,
     * hides the box and resets the search button. Taps on other drawables are ignored.
     */
    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                clearSearchBox();
                mSearchBox.clearFocus();
                mSearchBox.setFocusable(false);
                mSearchBox.setVisibility(View.GONE);
                exitSearchMode();
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                break;
            default:
                break;
        }
    }


    /**
     * Selects and highlights the given book. When the caller says it is downloaded, it also opens
     * it through the same decision as the download button.
     */
    public void initiateDownload(UserBookVO book, int fromPos, boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
        if (this.isDownloaded) {
            openDownloadedBook();
        }
    }

    /**
     * Same open-or-download decision as openOrDownload. Nothing happens while the reader is open.
     */
    private void openDownloadedBook() {
        isDownloadbtnClickable = false;
        mDownloadBookcontainer.setEnabled(false);
        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                onBookClicked();
            }
        }
        isDownloadbtnClickable = true;
        mDownloadBookcontainer.setEnabled(true);
    }

    public void updateBookInfoOnscroll(UserBookVO book) {
        selectBookForInfo(book);

    }


    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the global flag for this screen and the remembered shelf position, so the shelf
        // does not act on a screen that is gone.
        GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
    }

    /**
     * Bolds the first wordToSpan characters of str. The count must not exceed the string length.
     */
    public SpannableString customizeTextView(String str, int wordToSpan) {
        SpannableString spannableString = new SpannableString(str);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, wordToSpan, 0);
        return spannableString;
    }
	
	/**
	 * Parses a collection-fetch response into book objects. The "category" value is read as text
	 * and parsed again as JSON, and its "bookList" entries each hold the book object and per-entry
	 * flags. A JSONException stops parsing and returns the books parsed so far.
	 */
	private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonObj) {
		ArrayList<IBook> bookList = new ArrayList<>();
		try {
			//response for group collection
			if (jsonObj.has("category")) {
				String categoryStr = jsonObj.getString("category");
				if(categoryStr != null && !categoryStr.isEmpty()) {
					JSONObject catObj = new JSONObject(categoryStr);
					// The collection's numberOfBooks is stored on the response when both the field
					// and a response object exist.
					if (catObj.has("numberOfBooks") && responseBookVo != null) {
						String numberOfBooks = catObj.getString("numberOfBooks");
						if(numberOfBooks != null && !numberOfBooks.isEmpty())
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(numberOfBooks));
					}
					if (catObj.has("bookList")) {
						String bookListStr = catObj.getString("bookList");
						JSONArray jArrBooklist = new JSONArray(bookListStr);
						for (int i = 0; i < jArrBooklist.length(); i++) {
							UserBookVO userBookVO = new UserBookVO();
							JSONObject bookObj = null;

							// The timestamp comes from the outer response object, so every book in
							// the reply gets the same one.
							if (jsonObj.has("timestamp")) {
								userBookVO.setBookTimestamp(jsonObj.getString("timestamp"));
							}
							
							// Entry-level encryption is read first. A book-level "encryption"
							// further down overrides it.
							if(jArrBooklist.getJSONObject(i).has("encryption")) {
								boolean isEncrypted = (jArrBooklist
										.getJSONObject(i).getBoolean(
												"encryption"));
								userBookVO.setBookEncrypt(isEncrypted);
							}							
							
							// Every entry must contain a "book" object. A missing one throws and
							// ends parsing with the books gathered so far.
							bookObj = jArrBooklist.getJSONObject(i)
									.getJSONObject("book");
							if (bookObj.has("id")) {
								long bookId = (bookObj.getLong("id"));
								userBookVO.setId(bookId);
							}

							if (bookObj.has("isbn")) {
								String bookISBN = bookObj.getString("isbn");
								userBookVO.setBookISBN(bookISBN);
							}

							if (bookObj.has("favourite")) {
								String isFavourite = bookObj.getString("favourite");
								userBookVO.setFavourite(isFavourite);
							}
							
							if (bookObj.has("expiryDate")) {
								String expiryDate = bookObj.getString("expiryDate");
								userBookVO.setExpiryDate(expiryDate);
								Log.e("collectnExpirymobile", " value" + userBookVO.getExpiryDate());

							}


							if (bookObj.has("title")) {
								String bookTitle = bookObj.getString("title");
								userBookVO.setBookTitle(bookTitle);
							}

							if (bookObj.has("thumbURL")) {
								String thumbURI = bookObj.getString("thumbURL");
								userBookVO.setThumbURI(thumbURI);
							}

							if (bookObj.has("pages")) {
								int totalPage = (bookObj.getInt("pages"));
								userBookVO.setBookPages(totalPage);
							}

							if (bookObj.has("author")) {
								String authorName = bookObj.getString("author");
								userBookVO.setAuthorName(authorName);
							}

							if (bookObj.has("epubEncryptionType")) {
								String epubEncryptionType = bookObj
										.getString("epubEncryptionType");
								userBookVO.setEpubEncryptionType(epubEncryptionType);
							}

							// Only the first format counts. Its name must match an EBookType
							// constant. The string "null" leaves the type unset, and a missing
							// name or missing formats fall back to DEFAULT.
							if (bookObj.has("formats")) {
								JSONArray formats = bookObj.getJSONArray("formats");
								JSONObject formatsObj = formats.getJSONObject(0);
								if (formatsObj.has("name")) {
									if (!formatsObj.getString("name").equals("null")) {
										userBookVO.setBookType(EBookType.valueOf(formatsObj.getString("name")));
									}
								} else
									userBookVO.setBookType(EBookType.DEFAULT);
							} else
								userBookVO.setBookType(EBookType.DEFAULT);

							if (bookObj.has("description")) {
								String desc = bookObj.getString("description");
								userBookVO.setDescription(desc);
							}

							if (bookObj.has("category")) {
								String category = bookObj.getString("category");
								userBookVO.setCategoryName(category);
							}

							// Both versions are set to the server value, so a freshly parsed book
							// never shows an update.
							if (bookObj.has("version")) {
								String bookVersion = bookObj.getString("version");
								userBookVO.setUpdatedBookVersion(bookVersion);
								userBookVO.setPreviousBookVersion(bookVersion);
							}
							// Type 1 marks the book as licensed (not prepacked) and type 2 as
							// prepacked. Other values leave the flag unchanged.
							if (bookObj.has("type")) {
								int type = bookObj.getInt("type");
								if (type == 1) {
									userBookVO.setPrepackedBook(false);
								} else if (type == 2) {
									userBookVO.setPrepackedBook(true);
								}
							}

							// The raw class array is kept as JSON text, and each entry becomes a
							// class object with its id, role and suspend data. An empty array
							// leaves the class list unset.
							if (bookObj.has("classList")) {
								JSONArray classArray = bookObj.getJSONArray("classList");
								userBookVO.setClassJsonList(classArray.toString());
								ArrayList<IClass> classList = new ArrayList<>();
								for (int j = 0; j < classArray.length(); j++) {
									UserClassVO classVO = new UserClassVO();
									if (classArray.getJSONObject(j).has("classID")) {
										classVO.setID(classArray.getJSONObject(j).getString("classID"));
									}
									if (classArray.getJSONObject(j).has("roleID")) {
										classVO.setRoleID(classArray.getJSONObject(j).getString("roleID"));
									}
									if (classArray.getJSONObject(j).has("roleName")) {
										classVO.setRoleName(classArray.getJSONObject(j).getString("roleName"));
									}
									if (classArray.getJSONObject(j).has("suspendData")) {
										classVO.setSuspendData(classArray.getJSONObject(j).getString("suspendData"));
									}
									classList.add(classVO);
								}
								if (classList.size() > 0)
										userBookVO.setClassList(classList);
							}

							if (bookObj.has("assetType")) {
								String assetType = bookObj.getString("assetType");
								userBookVO.setBookAssetType(assetType);
							}

							if (bookObj.has("collectionType")) {
								String collectionType = bookObj.getString("collectionType");
								userBookVO.setBookCollectionType(collectionType);
							}

							// Without a collection id the book's own id, cast to int, is used.
							// This keeps the download-all key unique per book.
							if (bookObj.has("collectionID")) {
								int collectionID = bookObj.getInt("collectionID");
								userBookVO.setBookCollectionID(collectionID);
							} else {
								userBookVO.setBookCollectionID((int) userBookVO.getBookID());
							}

							if (bookObj.has("collectionTitle")) {
								String collectionTitle = bookObj.getString("collectionTitle");
								userBookVO.setBookCollectionTitle(collectionTitle);
							}

							if (bookObj.has("collectionThumbnail")) {
								String collectionThumbnail = bookObj.getString("collectionThumbnail");
								userBookVO.setBookCollectionThumbnail(collectionThumbnail);
							}

							//clientBookMetaData
							if(bookObj.has("clientBookMetaData")){
								JSONObject clientBookMetaDataObject=bookObj.getJSONObject("clientBookMetaData");
								if (clientBookMetaDataObject.has("max-highlight")){
									// These limits arrive as strings and are parsed as integers. A
									// non-numeric value throws NumberFormatException, which the
									// JSONException handler does not catch.
									userBookVO.setMaxHighlight(Integer.parseInt(clientBookMetaDataObject.getString("max-highlight")));
								}
								if (clientBookMetaDataObject.has("max-selectable-words")) {
									userBookVO.setMaxWords(Integer.parseInt(clientBookMetaDataObject.getString("max-selectable-words")));
								}
								if (clientBookMetaDataObject.has("mathkeyboard")) {
									userBookVO.setMathkeyboardEnable(clientBookMetaDataObject.getString("mathkeyboard"));
								}
								if (clientBookMetaDataObject.has("protractor")){
									userBookVO.setProtractorEnable(clientBookMetaDataObject.getString("protractor"));
								}
								if (clientBookMetaDataObject.has("courseId")) {
									userBookVO.setCourseID(clientBookMetaDataObject.getLong("courseId"));
								}
								if (clientBookMetaDataObject.has("Enableprint")){
									userBookVO.setPrintPageList(clientBookMetaDataObject.getString("Enableprint"));
								}
								if (clientBookMetaDataObject.has("Enableprint_reflow")){
									userBookVO.setReflowPrintEnable(clientBookMetaDataObject.getString("Enableprint_reflow"));
								}
								if(clientBookMetaDataObject.has("book_cbm")){
									userBookVO.setBookCbm(clientBookMetaDataObject.getString("book_cbm"));
								}
								if(clientBookMetaDataObject.has("sort_index")){
									userBookVO.setSortIndex(clientBookMetaDataObject.getString("sort_index"));
								}
							}

							// Only when both client flags are set does the collection's
							// description replace the book's own.
							if(getResources().getBoolean(R.bool.is_LionsClub_Client)
									&& getResources().getBoolean(R.bool.is_Oup_client)) {
								if(bookObj.has("collectionMetaData")){

									JSONObject collectionMetaObject=bookObj.getJSONObject("collectionMetaData");

									if (collectionMetaObject.has("description")) {
										String desc= collectionMetaObject.getString("description");
										userBookVO.setDescription(desc);
									}
								}
							}

							// Every entry must carry a boolean "classAssociation". A missing one
							// throws and ends parsing.
							userBookVO.setClassAssociated(jArrBooklist.getJSONObject(i).getBoolean("classAssociation"));
							if(bookObj.has("encryption")) {
								boolean isEncrypted = (bookObj.getBoolean(
												"encryption"));
								userBookVO.setBookEncrypt(isEncrypted);
							}							

							userBookVO.setIsRecentlyViewed(false);
							userBookVO.setIsFromElasticSearch(false);

							// Parsed books start as not downloaded and not started, flagged
							// neither recently viewed nor from search.
							userBookVO.setCurrentState(BookState.NOT_STARTED);

							bookList.add(userBookVO);
						}
					}
				}
			} 
		}  
		catch (JSONException e) {
			e.printStackTrace();
		}

		return bookList;
	}
	
	@Override
	public void onNegativeClick(Object object) {

	}

	@Override
	public void onOKClick(View view) {

	}
	
	/**
	 * A successful return from the reader (code 1002) sends the closing data to the server. One
	 * client flag may then jump to another book. A result carrying bookID and fromBookExpired
	 * closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode== RESULT_OK && requestCode==1002) {
			sendKitabooServiceRequest(data);

			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				jumpToBookForBookId(data);
			}
			if(data!=null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")){
				Log.e("BookId",""+data.getLongExtra("bookID",0));
				finish();
			}
		}

	}

	/**
	 * Opens the book whose id the reader returned. The loader shows, and after 700 ms the book is
	 * selected and opened. The loader is hidden 700 ms later. An id of 0 or a missing extra does
	 * nothing.
	 */
	protected void jumpToBookForBookId(Intent data) {
		if(data!= null && data.hasExtra("bookIdForJumpToBook")) {
			long bookId = data.getLongExtra("bookIdForJumpToBook", 0);
			if(bookId != 0){
				rlLoaderView.setVisibility(View.VISIBLE);
				final IBook jumpToBook =
						DBController.getInstance(mContext).getManager()
								.getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), bookId);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						selectBookForInfo(jumpToBook);
						openBook();
						(new Handler()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if(rlLoaderView != null && rlLoaderView.getVisibility() == View.VISIBLE) {
									rlLoaderView.setVisibility(View.GONE);
								}
							}
						}, 700L);
					}
				}, 700L);
			}
		}
	}

	/**
	 * Reports the closed book to the server with its version and page-tracking data, using the
	 * client id from the user record. Nothing is sent when no book is selected.
	 */
	private void sendKitabooServiceRequest(Intent response) {
		IBook bookData = UserController.getInstance(this).getSelectedBook();
        ServiceHandler serviceHandler = new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID());
		if (bookData != null) {
			if(response!=null && response.hasExtra("Trackingdata")){
				pagetrackdata=response.getStringExtra("Trackingdata");
			}
			serviceHandler.sendBackgroundServiceOnBookClose(bookData.getBookID(),
					UserController.getInstance(this).getUserVO().getUserID(),
					bookData.getUpdatedBookVersion(),pagetrackdata);
		}
	}

	/**
	 * Work done after a download. In the background it marks the updated version as applied unless
	 * the download failed. On the main thread it updates the shelf's copy of the version, stores
	 * the downloaded flag in the database and redraws the strip.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
		@Override protected UserBookVO doInBackground(UserBookVO... vo) {
			if(vo[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
				vo[0].setPreviousBookVersion(vo[0].getUpdatedBookVersion());
			return vo[0];
		}

		@Override protected void onPostExecute(UserBookVO vo) {
			super.onPostExecute(vo);
			BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateBookVersion(vo);
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

		@Override public int getPriority() {
			return 1;
		}
	}

	/**
	 * Activity-level touches are not consumed. Taps on the pager are handled by its own touch
	 * listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	
	/**
	 * Handles a confirmed single tap on the preview pager. Nothing happens while the reader is
	 * open. An online video opens. A downloaded book opens, or shows its preview when an update is
	 * pending. A book not downloaded shows its preview pages. The tap is never reported as
	 * consumed.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (BaseActivity.isReaderOpen) {
				return false;
			}
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.isBookDownloaded()) {
				if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
					openBookPreview();
					return false;
				}
				openBook();
			}
			else {
				openBookPreview();
			}

			return false;
		}
	}

}

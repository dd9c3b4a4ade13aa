/*
 * Shows the detail screen for the book held in mCurrBookSelected: its metadata, thumbnail, preview
 * pages and a status button whose label decides what a tap does (download, resume, update, open or
 * delete). A download starts in onBookClicked and goes through the download service and
 * DownloadController. Progress comes back through stateUpdated and downloadCompleted, and
 * PerformPostDownloadTask then redraws the screen through selectBookForInfo. Opening goes through
 * openBook, an expiry check and openBookFunctionality, which picks a viewer by asset type.
 * BaseActivity.isReaderOpen and the GlobalDataManager launch flag stop a second viewer from
 * starting while one is open.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;
import java.io.File;
import java.util.ArrayList;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import androidx.appcompat.app.ActionBar;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import android.app.Activity;
import android.net.Uri;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.reflect.TypeToken;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import java.lang.reflect.Type;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import java.text.DecimalFormat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import org.apache.commons.io.FileUtils;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import java.io.InputStream;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import android.os.Handler;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.PageTrackingServiceResponse;
import android.content.res.AssetManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.ScormActivityResponce;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The activity is its own listener for many callbacks. The book reports download and preview state
 * to it, dialogs report yes, no and OK to it, and the download queue reports completion to it.
 * Service calls made with this as listener land in requestCompleted or requestErrorOccured, which
 * tell responses apart by request type.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,OnDialogOkActionListner,DownloadCompleteListener,View.OnClickListener {

    private TextView _mTxtErrorMessage;
    /**
     * Set to true once openBookFunctionality starts. The session-history error path reads it to
     * choose between a session-expired toast and a second alert.
     */
    private boolean activityWillClose;
    private BookShelfTabFragment bookShelfTabFragment;
    private LrImageLoader mLrImageLoader;
    private ProgressBar mProgressPreview;
    private RelativeLayout mFavouriteContainer, mDownloadBookcontainer;
    /**
     * mCurrBookSelected is the book the whole screen works on. vo keeps the book from the last
     * delete confirmation, so a token refresh can repeat the licence release for that book.
     */
    private IBook mCurrBookSelected, vo;
    private LrImageLoader lrImageLoader;
    private RelativeLayout mBtnArchiveContainer, mAnalyticsContainer;
    private CirclePageIndicator mPreviewIndicator;
    private UserSettingVO mUserSettingVO;
    /**
     * Spinner shown while the files of a book with at most one mapping are deleted. onDeleteFinish
     * dismisses it and, when it is non-null, also resets the status glyph to the download icon.
     */
    private ProgressDialog mDialog;
    private MobileCircularProgressButton mCircularProgress;
    /**
     * Deletes a book's files from its category and calls onDeleteFinish on this activity when
     * done.
     */
    private BookShelfViewHelper mShelfmodel;
    private ViewPager mStackImages;

    private TextView mCategoryName;
    private RelativeLayout mBookDetailLayout;
    private TextView mMoreInfoTitle;
    private TextView mTxtBookTitle;
    private TextView mTxtAuthorName;
    private TextView mTxtSize;
    private TextView mCopyRightYear;
    private TextView mPublisherName;
    private TextView mTxtBookDescription;
    private TextView mTextDescriptionHeader;
    private TextView mBookSubject;
    private TextView mTextBookType;
    private TextView mTextISBN;
    private TextView mTextPages;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mSeriesTitle;

    private TextView mTvProgress;
    private TextView mBtnBookAnalytics;
    private TextView mBtnBookStatus,mAnalyticsIcon;

    private TextView mDownloadprogressbaritem;
    private TextView mBookFavouriteIcon;
    private TextView mBookFavouriteText;

    TextView mUpdateBookTv;


    private TextView mBackToBookShelf;
    private TextView mSingleBookCollection;
    private Toolbar toolbar;
    /**
     * Start index handed to the preview slide show under the "position" extra.
     */
    int mSelectedPos;
    /**
     * Root download folder under the app's external files directory. onBookClicked or
     * createRootFolderIfNotExist creates it on first need, and later calls reuse the same File.
     */
    File rootDir;

    /**
     * Built by checkForBookPreviews from pages.xml. openBookPreview does nothing while it is null.
     * A collection holding a single dummy tuple counts as having no real preview.
     */
    private StackAdapter mAdapter;
    private LruStackAdapter mLruStackAdapter;

    /**
     * One-shot flag, set when the user agrees to download again after a failed open.
     * onDeleteFinish sees it, calls openOrDownload once and clears it.
     */
    private boolean startDownload = false;
    private GestureDetectorCompat mTapGestureDetector;

    private ImageView mPlaceHolderDummy;

    private Context mContext;
    private LinearLayout topContainer;
    private View mDummyBackground;

    /**
     * The post-download task started last. Each completion path in downloadCompleted replaces it
     * with a new task before executing it.
     */
    protected MobilePreviewActivity.PerformPostDownloadTask mPerformPostDownloadTask;
    private Gson gson=new Gson();
    /**
     * Page-tracking text from the last reader result that carried a Trackingdata extra. A later
     * result without that extra sends this stored text again.
     */
    private String pagetrackdata="";
    private final String ENCR_TYPEV2="V2";
    private Typeface customTypeFace;
    /**
     * mediaTocParser feeds LinkVideoPlayer. hdAudioBookModel and hdVideoBookModel hold a parsed
     * toc.json, and folioTimeIndex holds a parsed time-index.json. Each is replaced by the next
     * parse.
     */
    private MediaTocParser mediaTocParser;
    private HDAudioBookModel hdAudioBookModel;
    private HDVideoBookModel hdVideoBookModel;
    private boolean isOupCollection;
    private ArrayList<FolioTimeIndex> folioTimeIndex;

    /**
     * Book to jump to after closing, taken from a reader result. onBackPressed returns it only
     * under is_Oup_client and only when it is not 0.
     */
    private long bookIdForJumpToBook = 0L;
    /**
     * Filled by the streamed-media flow. contentServerUrl is the book URL from the download
     * service, and videoUrl is the playlist or first audio file under it.
     */
    private String videoUrl = "", contentServerUrl = "";
    private boolean isFromSearch;
    private Typeface mTypeFace;
    private View mDivider;
    /**
     * Clock value used for the expiry test and handed to viewers as "currentTime". Only
     * setAlarmManagerForBookExpiryExpiry assigns it, so a book with no expiry date passes on
     * whatever an earlier check left there (0 at first).
     */
    long currentTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The more_info_live analytics event is sent on every create, including a create that
        // finishes at once below.
        Bundle bundle = new Bundle();
        bundle.putString("more_info", "NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("more_info_live", bundle);
        // Secure window flags are applied before any content is set.
        Utils.setSecureWindowFlags(this);
        // A screen rebuilt from saved state is closed at once instead of restored, so everything
        // in the else branch runs only for a fresh launch.
        if(savedInstanceState!=null){
            finish();
        }else {
            // Window features must be requested before setContentView, so this comes first. The
            // overlap flag lets the entering transition start while the caller's exit transition
            // is still running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                getWindow().setAllowEnterTransitionOverlap(true);
            }

            // Locks the screen to portrait, either way up, following the sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            if (savedInstanceState != null) {
                fillDataAfterKill();
                mCurrBookSelected = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), savedInstanceState.getLong("Book"));
            } else {
                // The book comes from the book manager's preview slot, not from the intent.
                // initView dereferences it before any null test, so it must be non-null here.
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview();
            }
            // initView looks views up in this layout and reads mCurrBookSelected, so both must be
            // ready before it runs.
            setContentView(R.layout.activity_mobile_previewlayout);
            initView();
            // Default result until onBackPressed replaces it with RESULT_OK and its extras.
            setResult(222);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The book ID is read from mCurrBookSelected, so the field must be set whenever state is
        // saved.
        outState.putLong("Book", mCurrBookSelected.getBookID());
    }

	/**
	 * Binds every view, applies the per-build resource flags and wires the download and analytics
	 * buttons. It then fills in the book through selectBookForInfo and sets fonts, theme colours
	 * and per-build visibility. mCurrBookSelected must be non-null, because several checks read it
	 * before any null test. The visibility block at the end runs after selectBookForInfo, so its
	 * choices win.
	 */
	public void initView() {
		// Fullscreen hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = MobilePreviewActivity.this;
		// customTypeFace is the shelf icon font, used for the favourite glyph and the optional
		// custom face. mTypeFace is the text font loaded from assets.
		customTypeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.text_font_style));
		getIntent().getExtras().getLong("bookID");
		// Both flags come from intent extras, so the launching intent must carry an extras bundle.
		// A missing key reads as false.
		isOupCollection = getIntent().getExtras().getBoolean("isOupCollection");
		isFromSearch = getIntent().getExtras().getBoolean("isFromSearch");
		bookShelfTabFragment = new BookShelfTabFragment();
		mShelfmodel = new BookShelfViewHelper();
		mPlaceHolderDummy = (ImageView) findViewById(R.id.bookThumbImage);

		// Under is_Oup_client the thumbnail takes the configured width and a height 1.29 times
		// that width. For example, 200 px wide gives (int) 258.0 = 258 px high. A zero dimension
		// leaves the layout's own size.
		if(getResources().getBoolean(R.bool.is_Oup_client)) {
			if (mPlaceHolderDummy != null && mPlaceHolderDummy.getLayoutParams() != null &&
					getResources().getDimension(R.dimen.bookshelf_preview_container_width) != 0) {
				mPlaceHolderDummy.getLayoutParams().width = (int) getResources().getDimension(R.dimen.bookshelf_preview_container_width);
				mPlaceHolderDummy.getLayoutParams().height = (int) (mPlaceHolderDummy.getLayoutParams().width * 1.29);
			}
		}

		// Thumbnail taps go to onClick, which opens, previews or streams the book depending on its
		// state.
		mPlaceHolderDummy.setOnClickListener(this);

		mTxtBookTitle = (TextView) findViewById(R.id.txtBookTitle);
		mTextBookType = (TextView) findViewById(R.id.txtBookType);

		mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
		mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);
		mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);
		mDivider = findViewById(R.id.or);

		// Show favourite icon in AceP
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			// The is_ACEP_client build uses a separate icon view. onClick accepts both icon IDs
			// and favourite_text, so either layout works.
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		} else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}

		mBookFavouriteText = (TextView) findViewById(R.id.favourite_text);
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);

		// Show favourite icon in AceP
		if (getResources().getBoolean(R.bool.is_ACEP_client)){
			mBookFavouriteText.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);
		}else{
			mBookFavouriteText.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}
		// Under is_ACEP_client the analytics container acts as an open-book button, so it is shown
		// only for a downloaded book. Other builds show it when analytics are enabled, the book
		// has a class, and its asset type is EPUB or BOOK in any letter case.
		if (getResources().getBoolean(R.bool.is_ACEP_client)){
			if(!mCurrBookSelected.isBookDownloaded()){
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}else{
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}
		}else {
			// getBookAssetType is read here without a null test, so outside the ACEP build the
			// book must have an asset type.
			if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCurrBookSelected.IsClassAssociated() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			} else {
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}
		}
		mDummyBackground = findViewById(R.id.bottom_background);
		mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
		mBtnArchiveContainer = (RelativeLayout) findViewById(R.id.btnContainer);
		// A collection entry shows the collection title and hides the status button container.
		if (isOupCollection) {
			if (mCurrBookSelected != null) {
				mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
			}
			mBtnArchiveContainer.setVisibility(View.GONE);
		}
		mBookDetailLayout = (RelativeLayout) findViewById(R.id.mobile_preview_layout);
		mUserSettingVO = UserController.getInstance(MobilePreviewActivity.this).getUserSettings();
		// Color.parseColor throws IllegalArgumentException on a malformed colour string, and this
		// line is outside the try below. The stored setting must therefore hold a valid colour.
		mBookDetailLayout.setBackgroundColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_background()));
		topContainer = (LinearLayout) findViewById(R.id.topContainer);
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		mTxtBookDescription = (TextView) findViewById(R.id.txtBookDescription);
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
		mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
		mPublisherName = (TextView) findViewById(R.id.text_publisher);
		mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
		mTextISBN = (TextView) findViewById(R.id.text_isbn);
		mTextPages = (TextView) findViewById(R.id.text_pages);
		mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
		mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
		mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
		mCategoryName = (TextView) findViewById(R.id.text_category_name);
		mBookSubject = (TextView) findViewById(R.id.tab_book_subject);
		mSingleBookCollection = (TextView) findViewById(R.id.singleBookCollection);
		mTxtSize = (TextView) findViewById(R.id.txtsize);

		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		_mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		mUpdateBookTv = (TextView) findViewById(R.id.bookUpdateTV);
		mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);

		/* Set title all caps.
		 * The Navneet client shows the book type in title case in the book detail screen. */
		mBtnBookStatus.setAllCaps(true);
		if (getResources().getBoolean(R.bool.is_Navneet_Client))
			mTextBookType.setAllCaps(false);
		else
			mTextBookType.setAllCaps(true);
		// The analytics button text differs per build: ACEP shows the view-book label, other
		// builds show the statistics label.
		if (getResources().getBoolean(R.bool.is_ACEP_client)){
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
		}else {
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
		}
		// setupActionBar creates mMoreInfoTitle, which setCustomTypeFace and selectBookForInfo
		// write to later. It must therefore run before the try block below.
		setUpIconFonts();
		setupActionBar();

		// The detector routes single taps to TapGestureListener.
		this.mTapGestureDetector = new GestureDetectorCompat(MobilePreviewActivity.this, new TapGestureListener());
		// The percentage text takes the user's shelf icon colour, which must be a parseable colour
		// string.
		mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));

		getResources().getBoolean(R.bool.is_AAO);
		// Any exception from here to the end of the try is only printed. The typeface, theme and
		// visibility steps after it still run.
		try {
			// The tap action is read from the status button's current label, which setProgress and
			// the state callbacks keep up to date. The archive label means delete; any other label
			// means open or download. Offline, the only result is a toast.
			mDownloadBookcontainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
						if (mBtnBookStatus.getText().toString().equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {

							// Prepacked books are never deleted from this button.
							if (!mCurrBookSelected.IsPrepackedBook()) {
								// Without storage permission, the request uses code 3. When that
								// code is granted, onRequestPermissionsResult clicks this
								// container again.
								if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
									String deleteMsgTitle;
									String deleteMsg;

									if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
										deleteMsgTitle = getResources().getString(R.string.navneet_al_book_delete_title);
										deleteMsg = getResources().getString(R.string.navneet_alert_book_delete);
									} else {
										deleteMsgTitle = getResources().getString(R.string.al_book_delete_title);
										deleteMsg = getResources().getString(R.string.alert_book_delete);
									}

									// Video books swap in video-specific delete wording. The
									// positive answer reaches onPostiveClick, which releases the
									// licence before anything is deleted.
									if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
										deleteMsgTitle = getResources().getString(R.string.al_video_delete_title);
										deleteMsg = getResources().getString(R.string.alert_video_delete);
									}

									DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, deleteMsgTitle, deleteMsg, getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), MobilePreviewActivity.this);
								} else {
									ActivityCompat.requestPermissions(MobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE, 3);
								}
							}
						} else {
							// A viewer that is already open blocks a second launch.
							if (BaseActivity.isReaderOpen) {
								return;
							} else {
								if (mCurrBookSelected == null) {
									return;
								} else {
									// Video or audio marked Online streams, so it opens without a
									// download. Any other book opens only when it is downloaded
									// and its previous and updated book versions match; otherwise
									// onBookClicked downloads or updates it.
									if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) {
										if (mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
											openBook();
										} else {
											if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
												openBook();
											} else {
												onBookClicked();
											}
										}
									} else {
										if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
											openBook();
										} else {
											onBookClicked();
										}
									}


								}
							}
						}
					} else {

						DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			});

			// Under is_ACEP_client this opens the downloaded book unless it is already launching.
			// Other builds start AnalyticsActivity, which needs a network.
			mAnalyticsContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getResources().getBoolean(R.bool.is_ACEP_client)) {
						if(mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()){
							openBook();
						}else{
							// The reminder toast is placed 750 px below the screen centre.
							Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 750);
							toast.show();
						}
					} else {
						if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
							Intent intent = new Intent(MobilePreviewActivity.this, AnalyticsActivity.class);
							intent.putExtra("BookID", mCurrBookSelected.getBookID());
							intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
							intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
							intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
							intent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
							intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
							intent.putExtra("author_name", mCurrBookSelected.getAuthorName());
							// Only the first class is sent, so the class list must be non-empty.
							// Outside ACEP the container is visible only for class-associated
							// books.
							intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
							if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
								intent.putExtra("isVideo", true);
							}
							startActivity(intent);
						} else {

							DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				}
			});
			// Favourite icon set up
			if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && !mContext.getResources().getBoolean(R.bool.is_Oup_client)) {

				// The favourite glyph is offered only when the feature flag is on and the build is
				// not is_Oup_client.
				mBookFavouriteIcon.setVisibility(View.VISIBLE);
				mBookFavouriteIcon.setOnClickListener(this);
				mBookFavouriteText.setOnClickListener(this);
				// Both "1" and "true" count as favourite and are normalised to "1"; anything else
				// becomes "0".
				if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
					mCurrBookSelected.setFavourite("1");
					// All-caps is turned off so the icon-font character from ShelfUIConstants is
					// shown exactly as defined.
					mBookFavouriteIcon.setTypeface(customTypeFace);
					mBookFavouriteIcon.setAllCaps(false);
					if (getResources().getBoolean(R.bool.is_ACEP_client)) {
						mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
						mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
					} else {
						mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
						mBookFavouriteIcon.setTextColor(Color.YELLOW);
					}


				} else {
					mCurrBookSelected.setFavourite("0");
					mBookFavouriteIcon.setTypeface(customTypeFace);
					mBookFavouriteIcon.setAllCaps(false);
					if (getResources().getBoolean(R.bool.is_ACEP_client)) {
						mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
						mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
					} else {
						mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
						mBookFavouriteIcon.setTextColor(Color.WHITE);
					}
				}
			}

			// Raises the percentage text above the circular button. Elevation exists only from API
			// 21.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mTvProgress.setZ(10);
			}
			if (mCurrBookSelected != null) {
				selectBookForInfo(mCurrBookSelected);
			}
			// A non-empty login header font switches the text fields to customTypeFace. The
			// typeface block after this try then sets mTypeFace on the same fields, so of the
			// views set here only mMoreInfoTitle keeps customTypeFace.
			if (! mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
				setCustomTypeFace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// is_Bronzeville_client sets most detail text bold. Other builds use normal weight, with
		// the description header bold in both cases.
		if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {

			// Book Title Font Style
			mTxtBookTitle.setTypeface(mTypeFace, Typeface.BOLD);
			mTextBookType.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeFace, Typeface.BOLD);
			mTxtSize.setTypeface(mTypeFace, Typeface.BOLD);
			mTxtBookDescription.setTypeface(mTypeFace, Typeface.BOLD);
			mBtnBookStatus.setTypeface(mTypeFace, Typeface.BOLD);
			mTvProgress.setTypeface(mTypeFace, Typeface.BOLD);

			mSeriesTitle.setTypeface(mTypeFace, Typeface.BOLD);
			mPublisherName.setTypeface(mTypeFace, Typeface.BOLD);
			mCopyRightYear.setTypeface(mTypeFace, Typeface.BOLD);
			mTextISBN.setTypeface(mTypeFace, Typeface.BOLD);
			mTextPages.setTypeface(mTypeFace, Typeface.BOLD);
			mTextInterestLevel.setTypeface(mTypeFace, Typeface.BOLD);
			mTextLexileMeasure.setTypeface(mTypeFace, Typeface.BOLD);
			mTextArLevel.setTypeface(mTypeFace, Typeface.BOLD);
			mTextDescriptionHeader.setTypeface(mTypeFace, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeFace, Typeface.BOLD);
			mBookSubject.setTypeface(mTypeFace, Typeface.BOLD);
			mSingleBookCollection.setTypeface(mTypeFace, Typeface.BOLD);

		} else {
			mTxtBookTitle.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextBookType.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtSize.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtBookDescription.setTypeface(mTypeFace, Typeface.NORMAL);
			mBtnBookStatus.setTypeface(mTypeFace, Typeface.NORMAL);
			mTvProgress.setTypeface(mTypeFace, Typeface.NORMAL);

			mSeriesTitle.setTypeface(mTypeFace, Typeface.NORMAL);
			mPublisherName.setTypeface(mTypeFace, Typeface.NORMAL);
			mCopyRightYear.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextISBN.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextPages.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextInterestLevel.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextLexileMeasure.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextArLevel.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextDescriptionHeader.setTypeface(mTypeFace, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeFace, Typeface.NORMAL);
			mBookSubject.setTypeface(mTypeFace, Typeface.NORMAL);
			mSingleBookCollection.setTypeface(mTypeFace, Typeface.NORMAL);
		}
		// Colours come from the global theme, which must be loaded. After a restart, updateData
		// restores it from preferences.
		setThemeColor();

		// World Book Client
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			// These choices run after selectBookForInfo and override its per-field empty checks.
			// For example, the author line is shown even when the author is empty.
			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mCategoryName.setVisibility(View.GONE);
			mBookSubject.setVisibility(View.VISIBLE);
			mSingleBookCollection.setVisibility(View.VISIBLE); // make it visible for worldbook
			mTextBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.VISIBLE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTextLexileMeasure.setVisibility(View.VISIBLE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
			mSingleBookCollection.setVisibility(View.VISIBLE);
		} else if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.disable_isbn_field)) {
			// The ISBN rule and the is_TDEE description rule apply only when the worldbook flag is
			// off. The is_TDEE rule also needs both is_AAO and disable_isbn_field to be off.
			mTextISBN.setVisibility(View.GONE);
		}else if(getResources().getBoolean(R.bool.is_TDEE)){

			mTxtBookDescription.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);
		}
	}



	/**
	 * Functionality for setting theme colors
	 */
	private void setThemeColor() {
		// Every colour string goes through Color.parseColor, which throws on a malformed value.
		// Each theme field read here must hold a valid colour.
		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getCollection().getTitleTextColor()));
		mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getTypeTextColor()));
		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo()
				.getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo()
				.getPopup().getMetadataTextColor()));
		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mSingleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getDescriptionTextColor()));
		mBtnArchiveContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
				.getBookshelf().getMoreinfo().getPopup().getBackground()));
		mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getCollection().getBackground()));
		mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		topContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getCollection().getBackground()));
		mDummyBackground
				.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
						.getMoreinfo().getPopup().getBackground()));
	}





	/**
	 * Set custom typeface to the view
	 */
	private void setCustomTypeFace() {
		// mMoreInfoTitle is created in setupActionBar, so this method must run after it.
		mMoreInfoTitle.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mTextBookType.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtSize.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);
		mBookSubject.setTypeface(customTypeFace);
		mSingleBookCollection.setTypeface(customTypeFace);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case android.R.id.home:
			// Plays the return transition on API 21 and up. The event is still passed to super
			// afterwards.
			if(Build.VERSION.SDK_INT >=21)
			{
				finishAfterTransition();
			}
			else
			{
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The result marks a back press with MOBILE_PREVIEW_BACK_PRESS. Under is_Oup_client it
		// also carries the pending jump target. It replaces the default result set in onCreate.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("MOBILE_PREVIEW_BACK_PRESS","mobileBack");
		if(getResources().getBoolean(R.bool.is_Oup_client)){
			if(bookIdForJumpToBook != 0){
				returnIntent.putExtra("bookIdForJumpToBook",bookIdForJumpToBook);
			}
		}
		setResult(RESULT_OK,returnIntent);
		// super.onBackPressed is not called; finishing here lets API 21 and up play the return
		// transition.
		if(Build.VERSION.SDK_INT >=21)
		{
			finishAfterTransition();
		}
		else
		{
			finish();
		}
	}

	/**
	 * Every glyph text uses the shelf icon font with all-caps off, so the ShelfUIConstants
	 * characters are shown exactly as defined.
	 */
	private void setUpIconFonts() {
		Typeface typeface = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.kitaboo_bookshelf_font_file_name));

		mUpdateBookTv.setTypeface(typeface);
		mUpdateBookTv.setAllCaps(false);
		mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
		mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
		mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

		mDownloadprogressbaritem.setTypeface(typeface);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		// ACEP and other builds share the font but use different analytics glyphs.
		if(getResources().getBoolean(R.bool.is_ACEP_client)){

			mAnalyticsIcon.setTypeface(typeface);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		}
		else{
			mAnalyticsIcon.setTypeface(typeface);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}
	}

	/**
	 * Initialise toolbar
	 */
	private void setupActionBar(){
		// Replaces the default title with a custom view. Content insets are zeroed so the view
		// spans the full toolbar width.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(0.0f);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_bookshelf_topbar_bg_color)));
		LayoutInflater li = getLayoutInflater();
		//Assign the view to be shown as custom action bar
		View view = li.inflate(R.layout.actionbar, null);
		toolbar.addView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		//Setting the content inset explicitly
		((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
		// The back arrow routes through onBackPressed, so the screen's result extras are set the
		// same way as for the system back key.
		mBackToBookShelf = (TextView) view.findViewById(R.id.arrow_back);
		Typeface typefaceForIcon = Typefaces.get(this,
			getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(typefaceForIcon);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mMoreInfoTitle = (TextView) view.findViewById(R.id.profile_settings);

		// The title is the more-info label plus a type word: the Navneet eBook word, the wet SCORM
		// word, or the default eBook word. The SCORM test reads getBookAssetType directly, so
		// outside the Navneet build the book needs an asset type.
		if(getResources().getBoolean(R.bool.is_Navneet_Client)){
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " "
					+ this.getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
		}else if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")&& getResources().getBoolean(R.bool.is_wet_client)){
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " "
					+ this.getResources().getString(R.string.wet_booktype_text));
		}else{
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " "
					+ this.getResources().getString(R.string.bookshelf_book_category_ebook));
		}

		mMoreInfoTitle.setTypeface(mTypeFace, Typeface.BOLD);
		mMoreInfoTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getTitleTextColor()));

		// This is only a first value for the type line; selectBookForInfo sets the final text.
		if(!getResources().getBoolean(R.bool.is_it_worldbook)){
			if(getResources().getBoolean(R.bool.is_Navneet_Client)){
				mTextBookType.setText(getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
			}else{
				mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
			}
		}else{
			mTextBookType.setVisibility(View.GONE);
		}

		view.setBackgroundColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup()
						.getBackground()));
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	/**
	 * Bolds the first length characters and leaves the rest plain. For example, ("ISBN: 978", 5)
	 * bolds "ISBN:". setSpan throws IndexOutOfBoundsException when length exceeds the text, so no
	 * caller's count may go past its string.
	 */
	public SpannableString customizeTextView(String string, int length) {
		SpannableString ss = new SpannableString(string);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, 0);
		return ss;
	}


	/**
	 * Sends a session-history list with this book first, stamped with the current time, followed
	 * by every other unsynced recently viewed book with its stored time. The service result
	 * decides whether the stored rows are marked synced.
	 */
	private void setBookAsRecentlyViewedBook(IBook mCurrBookSelected) {
		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray arryList = new JSONArray();
		ArrayList<IBook> unsyncedRecentlyViewedBooksList =null;
		ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList =new ArrayList<>();
		unsyncedRecentlyViewedBooksList = DBController.getInstance(MobilePreviewActivity.this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(
				UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID());

		// Removes the current book from the unsynced list so that it is sent only once, at the
		// head.
		for(int i =0; i < unsyncedRecentlyViewedBooksList.size();i++){
			if(unsyncedRecentlyViewedBooksList.get(i).getBookID() == mCurrBookSelected.getBookID() ){
				unsyncedRecentlyViewedBooksList.remove(i);
			}
		}
		// Example: current book 12 and unsynced books 7 and 9 give the order [12, 7, 9].
		unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(unsyncedRecentlyViewedBooksList);
		try {
			for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject jsonObject = new JSONObject();
				// IDs are sent as strings; book 12 becomes "12".
				jsonObject.put("collection_book_id",book.getBookID()+"");
				// Only the current book gets a fresh time from Utils.getDateTime. The others keep
				// their stored timestamps.
				if(book.getBookID() == mCurrBookSelected.getBookID() ){
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					String formatedDate = simpleDateFormat.format(calendar.getTime());
					jsonObject.put("time", com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
				}else{
					jsonObject.put("time", book.getRecentlyViewTimeStamp());
				}
				arryList.put(jsonObject);
			}
			sessionHistoryMainJSONObj.put("sessionHistory", arryList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The key is present whenever building the JSON did not throw.
		if(sessionHistoryMainJSONObj.has("sessionHistory")){
			mCurrBookSelected.getBookID();
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(),
					sessionHistoryMainJSONObj, new IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException e) {

							// On failure, the books are still stored locally with their timestamps
							// but flagged unsynced (false), so a later call sends them again.
							ArrayList<IBook> updatedBooks =new ArrayList<>();
							for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
								if(mCurrBookSelected.getBookID() == book.getBookID()){
									book.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
								}else{
									book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
								}
								book.setIsRecentlyViewed(true);
								updatedBooks.add(book);
							}

							DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
									updatedBooks, false);


							// Only the first invalid-field entry is checked; its value is the
							// service error code.
							if (e != null && e.getInvalidFields() != null
									&& !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> mEntry = e
										.getInvalidFields().entrySet().iterator()
										.next();
								// With auto log-off on, an expired session ends in the session
								// alert, whose OK logs the user out.
								if (UserController.getInstance(mContext).getUserSettings()
										.getIsAutoLogOffEnabled()
										&& mEntry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									showSessionExpiredAlert();
									if (activityWillClose) {
										DialogUtils.displayToast(MobilePreviewActivity.this.mContext,
												getResources().getString(
														R.string.alert_session_expired),
												Toast.LENGTH_SHORT,
												Gravity.CENTER);
									} else {
										showSessionExpiredAlert();
									}
								}else if (mEntry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
									// The retry after a token refresh reports to this same
									// listener, so a second failure goes through the same
									// handling.
									final IServiceResponseListener saveListener = this;

									// If the refresh itself fails, nothing is resent.
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(MobilePreviewActivity.this.mContext).getUserVO().getToken(),
											e.getResponseRequestType().toString(), new IServiceResponseListener() {

												@Override
												public void requestErrorOccured(ServiceException e) {
												}


												// After a refresh the new token is stored in the SDK
												// model and the database before the same payload is
												// resent; the save-history listener above receives
												// the retry result.
												@Override
												public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
													RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) serviceResponse;
													KitabooSDKModel.getInstance()
															.setUserToken(tokenResponse.getUserVO().getToken());
													DBController.getInstance(mContext).getManager()
															.updateUserToken(tokenResponse.getUserVO());
													KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(),
															sessionHistoryMainJSONObj, saveListener);

												}
											});
								} else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
									// A failure of the refresh call itself only shows a
									// session-expired toast.
									DialogUtils.displayToast(MobilePreviewActivity.this.mContext,
											getResources().getString(
													R.string.alert_session_expired),
											Toast.LENGTH_SHORT,
											Gravity.CENTER);
								}
							}

						}

						// On success, the local rows are stored with the sync flag set to true.
						@Override
						public void requestCompleted(IServiceResponse serviceResponse) {

							ArrayList<IBook> updatedBooks =new ArrayList<>();
							for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
								if(mCurrBookSelected.getBookID() == book.getBookID()){
									book.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
								}else{
									book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
								}
								book.setIsRecentlyViewed(true);
								updatedBooks.add(book);
							}
							DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
									unsyncedAndCurrentRecentlyViewedBookList, true);


						}
					});
		}

	}

	


	/**
	 * Open book according to expiry date
	 */
	private void openBook() {
		// "na", "" or "0" means the book has no expiry and opens at once; any other value goes through
		// the expiry-alarm path first.
		if(mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na")||
				mCurrBookSelected.getExpiryDate().equalsIgnoreCase("")||
				mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")){
			openBookFunctionality();
		}else{
			setAlarmManagerForBookExpiryExpiry();
		}
	}

	// Checks whether the selected book has expired, using the stored online time when available,
	// and then either deletes the book and closes the screen or opens the book.
	private void setAlarmManagerForBookExpiryExpiry() {
		// The stored download time for the book is the second bound of the expiry test.
		BookDataItem expiryData = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
		currentTime = 0;
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
			// Online, the time stored under ONLINE_LOCAL_TIME is used. It falls back to the device
			// clock when that value is 0 or GOT_TIME is false. Offline always uses the device
			// clock.
			currentTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference",
					"ONLINE_LOCAL_TIME", 0);
			boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext,
					"GOT_TIME", false);
			if (currentTime == 0 || !gotTime) {
				currentTime = System.currentTimeMillis();
			}
		} else {
			currentTime = System.currentTimeMillis();
		}
		// BookExpiryUtils converts the expiry string from GMT to a local time value for comparison
		// with currentTime.
		long bookExpiry = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
		// A null or "0" download time counts as 0. Any other value must be numeric, or parseLong
		// throws NumberFormatException.
		long downloadTime = ((expiryData.getDownloadTime() == null
				|| expiryData.getDownloadTime().equalsIgnoreCase("0")) ? 0
						: Long.parseLong(expiryData.getDownloadTime()));
		// The book is expired only when now is past both the expiry and the download time.
		// Example: expiry 1000, download 1500 and now 1200 gives 1200 > 1000 but not > 1500, so
		// the book opens.
		if (currentTime > bookExpiry && currentTime > downloadTime) {

			DialogUtils.showOKAlert(new View(mContext),
					1, mContext,
					getResources().getString(R.string.alert_title),
					getResources().getString(R.string.book_has_expired),
					new OnDialogOkActionListner() {
						@Override
						public void onOKClick(View v) {
							// OK removes the local copy and closes this screen.
							onDeleteClick(mCurrBookSelected);
							finish();
						}
					});

		} else {
			// The launch flag is cleared here, and openBookFunctionality sets it again as its
			// first step.
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			openBookFunctionality();
		}
	}

    /**
     * Opens the currently selected book in the viewer that fits its asset type
     * (SCORM, streamed or local audio/video, media collection or the book reader).
     */
    private void openBookFunctionality() {
        // The launch flag and activityWillClose are set before any branch, even when permission is
        // missing and nothing opens.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        activityWillClose = true;
        // Every open attempt records the book as recently viewed on the server.
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        Bundle bundleObject = new Bundle();
        // 0 is PackageManager.PERMISSION_GRANTED. Without permission the request uses code 2,
        // whose grant calls openBook again.
        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0) {
            String mediaPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());

            // A time-index.json in the book folder sends audio and video to the collection player
            // instead of LinkVideoPlayer.
            File timeIndexFile = new File(new File(mediaPath).getAbsolutePath() + "/time-index.json");
            boolean isTimeIndexPresent = timeIndexFile.exists();
            // Set before the branches. The collection-player and reader branches clear it again;
            // the other branches rely on onActivityResult to clear it.
            BaseActivity.isReaderOpen = true;
            // A downloaded SCORM package opens in ScormActivity. When imsmanifest.xml is present,
            // the index comes from the manifest; otherwise index.html in the book folder is used.
            if (mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {
                String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
                path = path + File.separator + "index.html";
                File indexFile = new File(path);
                String parent = indexFile.getParent();
                File destinationFolder = new File(parent);
                final File manifestFile = new File(parent + "/imsmanifest.xml");
                if (manifestFile.getAbsoluteFile().exists()) {
                    // Both global link and popup flags are raised before the SCORM viewer starts.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilderFactory documentBuilderFactories = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder;

                    String indexHrefValue = null;
                    Document document = null;
                    if (manifestFile.getAbsoluteFile().exists()) {
                        // Keep external entities out of the manifest parse
                        try {
                            documentBuilderFactories.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            documentBuilderFactories.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        try {
                            documentBuilder = documentBuilderFactories.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            documentBuilder = null;
                            e.printStackTrace();
                        }
                        try {
                            document = documentBuilder.parse(manifestFile);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        XPath xPath = XPathFactory.newInstance().newXPath();
                        XPathExpression expression = null;
                        try {
                            // Selects every resource element that has an href attribute under
                            // manifest/resources.
                            expression = xPath.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList resources = null;
                        try {
                            resources = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        // The last resource with an href is used as the index file
                        for (int i = 0; i < resources.getLength(); i++) {
                            Node resourceNode = resources.item(i);

                            // Example: resources a.html then b.html leave "b.html". With no match
                            // the value stays null, and building the File from it throws
                            // NullPointerException.
                            indexHrefValue = resourceNode.getAttributes().getNamedItem("href").getNodeValue();
                        }
                        // The href becomes a relative File passed as indexFile, next to the folder
                        // passed as destinationFolder.
                        File indexmanifestFile = new File(indexHrefValue);
                        if (!manifestFile.getPath().contains("kitabooscormplayer.html")) {
                            // The bundled player page is copied into the book folder before
                            // ScormActivity starts.
                            copyAssets(destinationFolder);
                            Intent in = new Intent(mContext, ScormActivity.class);
                            in.putExtra("destinationFolder", destinationFolder);
                            in.putExtra("indexFile",indexmanifestFile);
                            in.putExtra("scormID", mCurrBookSelected.getCourseID());
                            in.putExtra("isSynced",true);
                            in.putExtra("bookID",mCurrBookSelected.getBookID());
                            in.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                            in.putExtra("usetToken",UserController.getInstance(mContext).getUserVO().getToken());
                            in.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            in.putExtra("currentTime", currentTime);
                            // Request code 1011 makes onActivityResult clear the reader and launch
                            // flags on RESULT_OK.
                            startActivityForResult(in, 1011);
                        }
                    }

                } else {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if (!manifestFile.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(destinationFolder);
                        Intent in = new Intent(mContext, ScormActivity.class);
                        in.putExtra("destinationFolder", destinationFolder);
                        in.putExtra("indexFile", indexFile);
                        in.putExtra("scormID", mCurrBookSelected.getCourseID());
                        in.putExtra("isSynced",true);
                        in.putExtra("bookID",mCurrBookSelected.getBookID());
                        in.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                        in.putExtra("usetToken",UserController.getInstance(mContext).getUserVO().getToken());
                        in.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        in.putExtra("currentTime", currentTime);
                        ((Activity) mContext).startActivityForResult(in, 1011);
                    }
                }
            } else if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                        /*Collection Play start code*/
                Intent mediaPlayerIntent = new Intent(mContext, AudioBookActivity.class);
                // An online, not-downloaded audio or video book plays as a playlist of every book
                // with the same category and asset type. MediaPosition points at the current book:
                // category books A, B, C with B current gives 1. If the current book is not in the
                // list, the position stays 0.
                ArrayList<IBook> mediaArrayList = DBController.getInstance(this).getManager().getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                int positionOfcurrentBook = 0;
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();
                for (int i = 0; i < mediaArrayList.size(); i++) {
                    IBook book = mediaArrayList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID()) {
                        positionOfcurrentBook = i;
                    }
                    // The boolean argument marks audio items; the playlist keeps database order.
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }
                bundleObject.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundleObject.putInt("MediaPosition", positionOfcurrentBook);
                mediaPlayerIntent.putExtras(bundleObject);
                ((Activity) mContext).startActivityForResult(mediaPlayerIntent, 1002);
                /*Collection play end code*/
                updateProgressBar(false);
            } else if (mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) && !isTimeIndexPresent) {
                // Downloaded or offline audio or video without a time index plays through
                // LinkVideoPlayer with the parsed video TOC.
                parseVideoToc((UserBookVO) mCurrBookSelected);
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putSerializable("videoTocDataContent", mediaTocParser);
                bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                bundle.putBoolean("isOnline", false);
                // isOnline is true only for a book that is not downloaded.
                if (!mCurrBookSelected.isBookDownloaded()) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                bundle.putLong("bookID", mCurrBookSelected.getBookID());
                String classID = null;
                // Only the first class is used; a null or empty ID falls back to "0".
                if ((mCurrBookSelected.getClassList() != null) && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {

                    classID = mCurrBookSelected.getClassList().get(0).getID();
                    if (classID == null || classID.isEmpty()) {
                        classID = "0";
                    }
                }
                // Online-mode media streams from its source: Youtube, Kaltura or Vimeo, each of
                // which needs a network. Any other source launches nothing, and in every case the
                // return skips the local file search.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equals("Online")) {
                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                            String string = mCurrBookSelected.getBookFilePath();
                            // Takes the characters after "watch?v=", "/videos/" or "embed/" up to
                            // the first #, & or ?. For example, ".../watch?v=ab12&t=5" gives
                            // "ab12". Without a match nothing opens.
                            Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                            Matcher matcher = pattern.matcher(string);
                            if (matcher.find()) {
                                Intent youtubeIntent = new Intent(mContext, YoutubeViewActivity.class);
                                youtubeIntent.putExtra("VideoID", matcher.group());
                                youtubeIntent.putExtra("classID", classID);
                                youtubeIntent.putExtra("bookID", mCurrBookSelected.getBookID());
                                // Request code 1 makes onActivityResult send video page tracking
                                // for the returned book ID on RESULT_OK.
                                startActivityForResult(youtubeIntent, 1);
                            }


                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                            bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                            bundle.putBoolean("isOnline", true);
                            bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                            bundle.putString("classID",classID);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                            // The whole file path is parsed as a URI path, and its last segment is
                            // kept with a leading slash. For example, "a/b/76543" becomes
                            // "/76543".
                            String vimeoId = "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment();
                            bundle.putString("videopath", vimeoId);
                            bundle.putBoolean("isOnline", true);
                            bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                            bundle.putString("classID", classID);

                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }

                    }
                    return;
                }

                // Offline media is the first file in the book folder whose MIME type contains
                // audio or video.
                File bookFolder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
                File[] files = bookFolder.listFiles();
                File videoFile = null;
                for (File file : files) {
                    String mimeType = com.rentalio.kitaboo.constants.utils.Utils.getMimeType(file.getAbsolutePath());
                    if (mimeType != null) {
                        if (mimeType.contains("audio") || mimeType.contains("video")) {
                            videoFile = file;
                            break;
                        }
                    }
                }
                if (videoFile != null) {
                    bundle.putBoolean("isOnline", false);
                    bundle.putString("mediathumbnail", bookFolder.getAbsolutePath());
                    bundle.putString("mediapath", videoFile.getAbsolutePath());
                    // Video books use VideoMediaPlayer and audio books use AudioMediaPlayer. Both
                    // are started without a request code.
                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                        intent = new Intent(mContext, VideoMediaPlayer.class);
                    } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                        intent = new Intent(mContext, AudioMediaPlayer.class);
                    }
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    // With no playable file found, LinkVideoPlayer is started without a media
                    // path.
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && isTimeIndexPresent) {
                // Time-indexed audio or video plays in the collection player, with the same
                // category playlist as the online case.
                BaseActivity.isReaderOpen = false;
                        /*Collection play start code*/
                Intent mediaPlayerIntent = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> mediaArrayList = DBController.getInstance(this).getManager().getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                int positionOfcurrentBook = 0;
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();
                for (int i = 0; i < mediaArrayList.size(); i++) {
                    IBook book = mediaArrayList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID()) {
                        positionOfcurrentBook = i;
                    }
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }
                bundleObject.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundleObject.putInt("MediaPosition", positionOfcurrentBook);
                mediaPlayerIntent.putExtras(bundleObject);
                ((Activity) mContext).startActivityForResult(mediaPlayerIntent, 1002);
                        /*Collection play end code*/
            } else {
                // Every other book opens in PlayerActivity from its extracted folder.
                final String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
                File mediaFolder = new File(path);
                // The reader type is read from assets/xml-bin/eBook.xml inside the package and
                // passed as booktype.
                EBookType mediaBookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
                if (mediaFolder.exists()) {
                    // Non-EPUB, non-prepacked books whose folder exists start a background sync
                    // before opening.
                    if (!mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                        KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getUserID());
                    }
                }

                // The runnable is run immediately on the current thread, not posted to a handler.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing folder means the package is gone, so the user is asked
                            // whether to download it again.
                            if (new File(path).exists()) {
                                BaseActivity.isReaderOpen = false;
                                Intent intent = new Intent(MobilePreviewActivity.this.mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime", currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", mediaBookType.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                // Class ID and last page sync come from the first class, so the
                                // list must be non-empty. Any exception here is printed by the
                                // catch below, and no reader opens.
                                intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                intent.putExtra("asset_type",
                                        mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" :
                                                mCurrBookSelected.getBookAssetType());

                                // htmlwrap books get their path extras from openHtmlBook before
                                // starting.
                                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                                    openHtmlBook(mCurrBookSelected, intent);
                                } else {
                                    ((Activity) mContext).startActivityForResult(intent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }

                                if (new File(path).exists()) {
                                    int currentOrientation = getResources().getConfiguration().orientation;
                                }
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            } else {
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                // The Navneet build differs only in the wording of the error
                                // message.
                                if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.navneet_error_in_open_book), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object actionObject) {
                                            // Yes resets the stored state and sets startDownload.
                                            // onDeleteFinish then redraws the screen and calls
                                            // openOrDownload, which starts a new download.
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            startDownload = true;
                                            restoreBookState(book);
                                            onDeleteFinish(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }

                                        @Override
                                        public void onNegativeClick(Object actionObject) {
                                            // No only resets the stored state, so the book reads
                                            // as not downloaded.
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            restoreBookState(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }
                                    });
                                } else {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object actionObject) {
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            startDownload = true;
                                            restoreBookState(book);
                                            onDeleteFinish(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }

                                        @Override
                                        public void onNegativeClick(Object actionObject) {
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            restoreBookState(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                runnable.run();
            }
        } else {
            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 2);
        }
    }

	/**
	 * Returns the book to a never-downloaded state in the database and in memory: last page 1, not
	 * downloaded, NOT_STARTED, category 0, no package, and its user content deleted. The cast
	 * needs a UserBookVO. User and book IDs are narrowed to int for the page reset.
	 */
	public void restoreBookState(IBook book) {
		UserBookVO vo = (UserBookVO) book;
		DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(this).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setCategoryID(0);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), vo.getBookID());
	}

	/**
	 * Starts the streamed flow: clears any old URL, blocks touches while loading and asks for the
	 * online book URL.
	 */
	private void openLiveVideoBook() {
		videoUrl = "";
		updateProgressBar(true);
		downloadBookwithPermission((UserBookVO) mCurrBookSelected);
	}
	/**
	 * The chain is: online html5 book URL, then content-server authorisation for its content ID,
	 * then toc.json and time-index.json through fetchTocAndTimeIndex, which finally calls
	 * openBook.
	 */
	private void downloadBookwithPermission(final UserBookVO userbookVo) {
		new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(userbookVo.getBookID(),
				UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), "html5", "online", new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;
						// An empty or missing URL ends the flow with a toast and unblocks touches.
						if (bookDownloadServiceResponse != null && !TextUtils.isEmpty(bookDownloadServiceResponse.getBookURL())) {

							// the last path segment of the book URL is the numeric content id
							long bookId = Long.parseLong(bookDownloadServiceResponse.getBookURL().
									substring(bookDownloadServiceResponse.getBookURL().lastIndexOf("/")+1));
							// Example: URL ".../c/4711" gives content ID 4711, videoUrl
							// ".../c/4711/index.m3u8", and the two JSON files next to it.
							contentServerUrl = bookDownloadServiceResponse.getBookURL();
							videoUrl = bookDownloadServiceResponse.getBookURL()+"/index.m3u8";
							String timeIndexUrl = bookDownloadServiceResponse.getBookURL()+"/time-index.json";
							String tocUrl = bookDownloadServiceResponse.getBookURL()+"/toc.json";
							new ServiceHandler(mContext, getResources().getString(R.string.clientid)).authContentServer(bookId,
									UserController.getInstance(getApplicationContext()).getUserVO()
											.getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
								@Override
								public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
									// Audio is detected from the asset type, and the TOC is always
									// fetched first.
									fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"),tocUrl, timeIndexUrl,true );
								}

								@Override
								public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
									// A failed authorisation only unblocks touches.
									updateProgressBar(false);
								}
							});

						} else {
							Toast.makeText(mContext,"Error loading book",Toast.LENGTH_SHORT).show();
							updateProgressBar(false);
						}
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

						try {
							// Touches are unblocked before any error handling.
							updateProgressBar(false);
							if (e == null) {
								return;
							}
							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> errorObj = e.getInvalidFields().entrySet().iterator().next();
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
										&& errorObj.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									showSessionExpiredAlert();
								} else if (errorObj.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									// The token is refreshed with this activity as listener, and
									// its requestCompleted stores the new token.
									KitabooServiceAPI.getObject().getServiceAdapter()
											.refreshUserToken(UserController.getInstance(mContext).getUserVO()
															.getToken(), e.getResponseRequestType().toString(),
													MobilePreviewActivity.this);
								} else if (errorObj.getValue() == 911) {
									// Error code 911 marks the book as downloaded in memory.
									userbookVo.setCurrentState(BookState.DOWNLOADED);
									userbookVo.setBookDownloaded(true);
								} else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
									DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								else {
									DialogUtils.displayToast(mContext,
											com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, errorObj.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
								}
							} else {
								DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT,
										Gravity.CENTER);
							}
						} catch (Exception ex) {
							if (Constants.IS_DEBUG_ENABLED) {
								ex.printStackTrace();
							}
						}
					}
				}
		);
	}

	/**
	 * Fetches in two steps. With toc true, it fetches and parses toc.json, then calls itself with
	 * toc false to fetch time-index.json, parse it and open the book. Both URLs are passed along
	 * so the second step can use them.
	 */
	private void fetchTocAndTimeIndex(final boolean isAudio, final String tocUrl, final String timeIndexUrl, boolean toc) {
		new ServiceHandler(mContext, getResources().getString(R.string.clientid)).tocTimeIndexRequest(toc? tocUrl : timeIndexUrl ,new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
						ToCTimeIndexResponse tocTimeIndexResponse = (ToCTimeIndexResponse) serviceResponse;
						if(toc){
							parseMediaBook(isAudio,tocTimeIndexResponse.getData());
							if(isAudio){
								// For audio, the playable URL is the first TOC entry up to its
								// "#", under the content server URL. For example, "part1.mp3#t=0"
								// gives "<content URL>/part1.mp3". An entry without "#" makes
								// substring throw.
								String url = hdAudioBookModel.getToc().get(0).getUrl();
								videoUrl = contentServerUrl +"/"+ url.substring(0,url.indexOf("#"));
							}
							fetchTocAndTimeIndex(isAudio, tocUrl, timeIndexUrl, false);
						} else{//timeIndexUrl
							parseTimeIndex(tocTimeIndexResponse.getData());
							openBook();
						}
						Log.e("url","response"+serviceResponse.isSuccess());
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
						// A failure in either step unblocks touches and stops the chain.
						updateProgressBar(false);
						if (e != null) {
							Log.e("url","response"+e.getMessage());
						}
					}
				});
	}

	/**
	 * Local counterpart of the streamed fetch: parses toc.json as video and time-index.json from
	 * the book folder. A missing file gives a null string, for which Gson returns null.
	 */
	private void parseHDVideoToc(UserBookVO vo) {
		vo.getBookFilePath();
		File file = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "toc.json");
		if (file.getAbsolutePath().toString() != null) {
			parseMediaBook(false,getAssetsJSON(file.getAbsolutePath().toString()));
		}

		file = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "time-index.json");
		if (file.getAbsolutePath().toString() != null) {
			parseTimeIndex(getAssetsJSON(file.getAbsolutePath().toString()));
		}
	}

	/**
	 * Same as parseHDVideoToc, but parses the TOC into the audio model.
	 */
	private void parseAudioToc(UserBookVO vo) {
		File file = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "toc.json");
		if (file.getAbsolutePath().toString() != null) {
			parseMediaBook(true,getAssetsJSON(file.getAbsolutePath().toString()));
		}
		file = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "time-index.json");
		if (file.getAbsolutePath().toString() != null) {
			parseTimeIndex(getAssetsJSON(file.getAbsolutePath().toString()));
		}
	}

	/**
	 * Only the model matching isAudio is replaced; the other keeps its old value.
	 */
	private void parseMediaBook(boolean isAudio, String readValue) {
		if(isAudio)
			hdAudioBookModel = gson.fromJson(readValue, HDAudioBookModel.class);
		else
			hdVideoBookModel = gson.fromJson(readValue, HDVideoBookModel.class);
	}

	private void parseTimeIndex(String readValue) {
		// A TypeToken is needed so that Gson builds a list of FolioTimeIndex rather than a list of
		// generic maps.
		Type type = new TypeToken<ArrayList<FolioTimeIndex>>() {}.getType();
		folioTimeIndex = gson.fromJson(readValue, type);
	}

	// Opens the book when its package is present and current; otherwise asks to confirm and
	// queues its download, or stops a download that is already running.
	public void onBookClicked() {

		// Clears any old percentage text.
		mTvProgress.setText("");

		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		UserBookVO bookVO = (UserBookVO) mCurrBookSelected;

		// The package check is told whether the book is EPUB, video or audio, so it can look for
		// the right layout.
		boolean isPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(
				bookVO.getBookID(),
				bookVO.getBookISBN(),
				bookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
				mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()),
				mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()));
		boolean isVersionChanged = !bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion());
		// A present, current package skips the download. It goes straight to downloadCompleted in
		// mode true, which consumes the licence and runs the post-download task.
		if (!isPackageMissing && !isVersionChanged) {
			downloadCompleted(bookVO,  true,
					mCurrBookSelected);
		} else {
			// Only these four states may start a download. Every other state falls through to the
			// final branch, which stops the running download.
			if (bookVO.getCurrentState() == BookState.NOT_STARTED
					|| bookVO.getCurrentState() == BookState.PAUSED
					|| bookVO.getCurrentState() == BookState.DOWNLOAD_ERROR
					|| bookVO.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

				if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(MobilePreviewActivity.this)) {
					// A downloaded book with an unchanged version but a missing package passes
					// neither test, so nothing starts.
					if (!bookVO.isBookDownloaded() || isVersionChanged) {
						if ((ContextCompat.checkSelfPermission(mContext,
								Constants.PERMISSIONS_STORAGE[1])) == PackageManager.PERMISSION_GRANTED) {
							// The root folder is created once and kept in rootDir.
							if (rootDir == null) {
								rootDir = new File(
										mContext.getExternalFilesDir("") + "/"
												+ Constants.getROOTFOLDER());

								if (!rootDir.exists()) {
									rootDir.mkdirs();
								}

							}

							// Whether the book was paused is captured before the next line
							// overwrites the state. The size prompt then shows only the remaining
							// size.
							final boolean isPaused = bookVO.getCurrentState() == BookState.PAUSED;
							bookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
							// The download manager is marked running before the request, and every
							// error path marks it stopped again.
							DownloadController
									.getInstance(MobilePreviewActivity.this)
									.getDownloadManager().setIsRunning(true);
							com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHadler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(
									mContext, getResources().getString(R.string.clientid));
							// A DEFAULT book type is sent as ANDROID; other types are sent by
							// name.
							serviceHadler.getUserBookDownload(bookVO.getBookID(),
									UserController.getInstance(mContext).getUserVO().getToken(),
									(mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")) ? "ANDROID"
											: mCurrBookSelected.getBookType().toString(),
									new com.rentalio.service.Interface.IServiceResponseListener() {

										@Override
										public void requestCompleted(
												com.rentalio.service.Interface.IServiceResponse response) {
											// A null response shows the hash error and leaves the
											// state at WAITING_TO_BE_IN_QUEUE.
											if (response == null) {
												DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
											} else {

												final BookDownloadServiceResponse obj = (BookDownloadServiceResponse) response;

												// The confirmation dialog appears only when the size
												// prompt is enabled, the client is not the ACEP
												// build, and the server returned a file size. In
												// every other case the download is queued without
												// a prompt.
												if (!getResources().getBoolean(R.bool.is_ACEP_client) && !obj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

													String alertMsg = "";
													// The prompt wording depends on mobile data versus
													// Wi-Fi, video versus book, and the is_willo_labs
													// and is_Navneet_Client flags.
													if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext)) {
														if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
															// For a paused download, the shown size is the
															// server size minus the partial archive on disk,
															// formatted as ##.##. For example, "120.5" with
															// 40.25 on disk shows 80.25. The suffix is .tar when
															// the URL contains ".tar", else .zip. A non-numeric
															// size makes parseDouble throw.
															alertMsg = String.format(
																	getResources().getString(R.string.video_download_alert),
																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
														} else {

															if (getResources().getBoolean(R.bool.is_willo_labs)) {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert_mobile_data),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
																alertMsg = String.format(
																		getResources().getString(R.string.navneet_book_download_alert),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															}
														}

													} else {
														if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
															alertMsg = String.format(
																	getResources().getString(R.string.video_download_alert_wifi),
																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
														} else {

															if (getResources().getBoolean(R.bool.is_willo_labs)) {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert_wifi_willo),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
																alertMsg = String.format(
																		getResources().getString(R.string.navneet_book_download_alert_wifi),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert_wifi),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															}
														}
													}

													// The message's first line becomes the dialog title
													// and its second line the body. The string resource
													// must contain a newline, or title[1] throws.
													String[] title = alertMsg
															.split("\n");

													if (title.length > 0) {

														// is_willo_labs uses a dialog with a Download
														// button; other builds use the OK/Cancel dialog.
														if (getResources().getBoolean(R.bool.is_willo_labs)) {
															DialogUtils
																	.showDownloadAlert(
																			mCurrBookSelected,
																			mContext,
																			title[0]
																					.toString(),
																			title[1]
																					.toString(),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.dialog_download_button),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																			new OnDialogYesNoActionListner() {

																				@Override
																				public void onPostiveClick(
																						Object o) {
																					// Yes queues the download and re-enables the button.
																					proceedDownloadBook(obj);
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);
																				}

																				@Override
																				public void onNegativeClick(
																						Object o) {
																					// Cancel returns the book to NOT_STARTED.
																					bookVO.setCurrentState(BookState.NOT_STARTED);
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);
																				}
																			});
														} else {
															DialogUtils
																	.showCancelDeleteAlert(
																			mCurrBookSelected,
																			mContext,
																			title[0]
																					.toString(),
																			title[1]
																					.toString(),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																			new OnDialogYesNoActionListner() {

																				@Override
																				public void onPostiveClick(
																						Object o) {
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);
																					proceedDownloadBook(obj);
																				}

																				@Override
																				public void onNegativeClick(
																						Object o) {
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);

																					// Cancel on other builds also clears the LMS and
																					// launch flags.
																					GlobalDataManager
																							.getInstance()
																							.setLMS(false);
																					GlobalDataManager
																							.getInstance()
																							.setCurrentSelectedBookLaunch(false);
																					// The state was set to WAITING_TO_BE_IN_QUEUE before
																					// the request. Unless a callback changed it
																					// meanwhile, this branch keeps that state.
																					if (bookVO != null && bookVO.getCurrentState() != BookState.PAUSED && bookVO.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
																						bookVO.setCurrentState(BookState.NOT_STARTED);
																					} else if (bookVO != null) {
																						bookVO.setCurrentState(bookVO.getCurrentState());
																					}

																				}
																			});
														}

													}
												} else {
													// With no prompt required, the download is queued at
													// once.
													proceedDownloadBook(obj);
												}

											}
										}

										// Stores the archive URL on the book and queues it for the
										// current user. The queue reports back through this
										// activity's completion and state callbacks.
										private void proceedDownloadBook(
												BookDownloadServiceResponse obj) {
											bookVO.setDownloadURI(obj
													.getBookURL());

											DownloadController
													.getInstance(
															MobilePreviewActivity.this)
													.getDownloadManager()
													.addToQue(
															bookVO,
															UserController
																	.getInstance(
																			mContext)
																	.getUserVO()
																	.getUserID(),
															MobilePreviewActivity.this);
										}

										@Override
										public void requestErrorOccured(
												com.rentalio.service.exception.ServiceException ex) {
											// Any failure resets the state, re-enables the button
											// and marks the manager stopped before the error is
											// shown.
											bookVO.setCurrentState(BookState.NOT_STARTED);
											mDownloadBookcontainer.setEnabled(true);
											mDownloadBookcontainer.setClickable(true);
											DownloadController
													.getInstance(mContext)
													.getDownloadManager()
													.setIsRunning(false);
											try {
												if (ex.getInvalidFields() != null
														&& !ex.getInvalidFields()
														.isEmpty()) {
													Map.Entry<String, Integer> entry = ex
															.getInvalidFields()
															.entrySet()
															.iterator().next();
													// With auto log-off on, an expired session ends in
													// logout. Otherwise the token is refreshed and the
													// download request is repeated once.
													if (UserController
															.getInstance(
																	mContext)
															.getUserSettings()
															.getIsAutoLogOffEnabled()
															&& entry.getValue()
															== Constants.SESSION_EXPIRE_ERRORCODE) {

														showSessionExpiredAlert();

													} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
														KitabooServiceAPI
																.getObject()
																.getServiceAdapter()
																.refreshUserToken(
																		UserController
																				.getInstance(
																						mContext)
																				.getUserVO()
																				.getToken(),
																		ex.getResponseRequestType()
																				.toString(),
																		new IServiceResponseListener() {

																			@Override
																			public void requestCompleted(
																					IServiceResponse response)
																					throws JSONException {
																				// The new token is stored in the SDK model and the
																				// database before the request is repeated.
																				RefreshUserTokenResponse obj = (RefreshUserTokenResponse) response;
																				KitabooSDKModel
																						.getInstance()
																						.setUserToken(
																								obj.getUserVO()
																										.getToken());

																				DBController
																						.getInstance(
																								getBaseContext())
																						.getManager()
																						.updateUserToken(
																								obj.getUserVO());

																				// The repeated request uses the same prompt logic
																				// with two differences: it has no is_ACEP_client
																				// exclusion and no Navneet Wi-Fi wording.
																				com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHadler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(
																						mContext, getResources().getString(R.string.clientid));
																				serviceHadler
																						.getUserBookDownload(
																								bookVO.getBookID(),
																								UserController
																										.getInstance(
																												mContext)
																										.getUserVO()
																										.getToken(),
																								(mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")) ? "ANDROID"
																										: mCurrBookSelected.getBookType().toString(),
																								new com.rentalio.service.Interface.IServiceResponseListener() {

																									@Override
																									public void requestCompleted(
																											com.rentalio.service.Interface.IServiceResponse response) {

																										if (response == null) {
																											DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
																										} else {

																											final BookDownloadServiceResponse obj = (BookDownloadServiceResponse) response;

																											if (!obj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

																												String alertMsg = "";
																												if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext)) {
																													if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
																														alertMsg = String.format(
																																getResources().getString(R.string.video_download_alert),
																																isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																		- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																		+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																													} else {

																														if (getResources().getBoolean(R.bool.is_willo_labs)) {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert_mobile_data),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
																															alertMsg = String.format(
																																	getResources().getString(R.string.navneet_book_download_alert),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														} else {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														}
																													}

																												} else {
																													if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
																														alertMsg = String.format(
																																getResources().getString(R.string.video_download_alert_wifi),
																																isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																		- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																		+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																													} else {

																														if (getResources().getBoolean(R.bool.is_willo_labs)) {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert_wifi_willo),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														} else {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert_wifi),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														}
																													}
																												}

																												String[] title = alertMsg
																														.split("\n");

																												if (title.length > 0) {

																													if (getResources().getBoolean(R.bool.is_willo_labs)) {
																														DialogUtils
																																.showDownloadAlert(
																																		mCurrBookSelected,
																																		mContext,
																																		title[0]
																																				.toString(),
																																		title[1]
																																				.toString(),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.dialog_download_button),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																																		new OnDialogYesNoActionListner() {

																																			@Override
																																			public void onPostiveClick(
																																					Object o) {
																																				proceedDownloadBook(obj);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}

																																			@Override
																																			public void onNegativeClick(
																																					Object o) {
																																				bookVO.setCurrentState(BookState.NOT_STARTED);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}
																																		});
																													} else {
																														DialogUtils
																																.showCancelDeleteAlert(
																																		mCurrBookSelected,
																																		mContext,
																																		title[0]
																																				.toString(),
																																		title[1]
																																				.toString(),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																																		new OnDialogYesNoActionListner() {

																																			@Override
																																			public void onPostiveClick(
																																					Object o) {
																																				proceedDownloadBook(obj);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}

																																			@Override
																																			public void onNegativeClick(
																																					Object o) {
																																				bookVO.setCurrentState(BookState.NOT_STARTED);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}
																																		});
																													}

																												}
																											} else {
																												proceedDownloadBook(obj);
																											}

																										}

																									}

																									private void proceedDownloadBook(
																											BookDownloadServiceResponse obj) {
																										bookVO.setDownloadURI(obj
																												.getBookURL());

																										DownloadController
																												.getInstance(
																														MobilePreviewActivity.this)
																												.getDownloadManager()
																												.addToQue(
																														bookVO,
																														UserController
																																.getInstance(
																																		mContext)
																																.getUserVO()
																																.getUserID(),
																														MobilePreviewActivity.this);
																									}

																									@Override
																									public void requestErrorOccured(
																											com.rentalio.service.exception.ServiceException ex) {

																										bookVO.setCurrentState(BookState.NOT_STARTED);
																										mDownloadBookcontainer
																												.setEnabled(true);
																										mDownloadBookcontainer
																												.setClickable(true);
																										DownloadController
																												.getInstance(
																														mContext)
																												.getDownloadManager()
																												.setIsRunning(false);

																										try {
																											if (ex.getInvalidFields() != null
																													&& !ex.getInvalidFields()
																													.isEmpty()) {
																												Map.Entry<String, Integer> entry = ex
																														.getInvalidFields()
																														.entrySet()
																														.iterator()
																														.next();
																												if (UserController
																														.getInstance(
																																mContext)
																														.getUserSettings()
																														.getIsAutoLogOffEnabled()
																														&& entry.getValue()
																														== Constants.SESSION_EXPIRE_ERRORCODE) {

																													showSessionExpiredAlert();

																												} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
																													KitabooServiceAPI
																															.getObject()
																															.getServiceAdapter()
																															.refreshUserToken(
																																	UserController
																																			.getInstance(
																																					mContext)
																																			.getUserVO()
																																			.getToken(),
																																	ex.getResponseRequestType()
																																			.toString(),
																																	new IServiceResponseListener() {

																																		@Override
																																		public void requestCompleted(
																																				IServiceResponse response)
																																				throws JSONException {
																																			RefreshUserTokenResponse obj = (RefreshUserTokenResponse) response;
																																			KitabooSDKModel
																																					.getInstance()
																																					.setUserToken(
																																							obj.getUserVO()
																																									.getToken());

																																			DBController
																																					.getInstance(
																																							getBaseContext())
																																					.getManager()
																																					.updateUserToken(
																																							obj.getUserVO());
																																		}

																																		// A second refresh failure is ignored; there is no
																																		// further retry.
																																		@Override
																																		public void requestErrorOccured(
																																				ServiceException ex) {
																																		}
																																	});
																												} else if (entry.getValue()
																														== 911) {
																													// Error code 911 switches the button to the launch
																													// label and marks the book downloaded.
																													mBtnBookStatus
																															.setText(getResources()
																																	.getString(R.string.preview_launch_button));
																													bookVO.setCurrentState(BookState.DOWNLOADED);
																													bookVO.setBookDownloaded(true);
																												} else {
																													if (ex.getResponseRequestType()
																															.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																														DialogUtils.displayToast(
																																mContext,
																																mContext
																																		.getResources()
																																		.getString(
																																				R.string.alert_session_expired),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);
																													} else {

																														DialogUtils
																																.displayToast(
																																		mContext,
																																		com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(
																																				mContext,
																																				entry.getValue()),
																																		Toast.LENGTH_LONG,
																																		Gravity.CENTER);
																													}
																												}

																											} else {
																												DialogUtils
																														.displayToast(
																																mContext,
																																ex.getMessage(),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);
																											}
																										} catch (Exception e) {
																											// Any exception while reporting the error falls back
																											// to a video-unavailable or book-unavailable toast.
																											if (mCurrBookSelected.getBookAssetType()
																													.equals(EBookType.VIDEO
																															.toString())) {
																												DialogUtils
																														.displayToast(
																																MobilePreviewActivity.this,
																																getResources()
																																		.getString(
																																				R.string.ERROR_VIDEO_UNAVAILABLE),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);
																											} else {
																												DialogUtils
																														.displayToast(
																																MobilePreviewActivity.this,
																																getResources()
																																		.getString(
																																				R.string.ERROR_BOOK_UNAVAILABLE),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);

																											}
																											if (Constants.IS_DEBUG_ENABLED) {
																												e.printStackTrace();
																											}
																										}
																									}
																								});

																			}

																			// A failed refresh is ignored.
																			@Override
																			public void requestErrorOccured(
																					final ServiceException e) {
																			}
																		});

													} else if (entry.getValue() == 911) {
														// Error code 911 is handled here the same way as in
														// the retry.
														mBtnBookStatus
																.setText(getResources()
																		.getString(R.string.preview_launch_button));
														bookVO.setCurrentState(BookState.DOWNLOADED);
														bookVO.setBookDownloaded(true);
													} else {
														// When the failing request was the token refresh
														// itself, the session is shown as expired.
														if (ex.getResponseRequestType()
																.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
															DialogUtils.displayToast(
																	mContext,
																	mContext.getResources().getString(
																			R.string.alert_session_expired),
																	Toast.LENGTH_SHORT, Gravity.CENTER);
														} else {

															DialogUtils
																	.displayToast(
																			mContext,
																			com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(
																					mContext,
																					entry.getValue()),
																			Toast.LENGTH_LONG,
																			Gravity.CENTER);
														}
													}

												} else {
													DialogUtils.displayToast(mContext,
															ex.getMessage(), Toast.LENGTH_SHORT,
															Gravity.CENTER);
												}

											} catch (Exception e) {
												if (mCurrBookSelected.getBookAssetType().equals(
														EBookType.VIDEO.toString())) {
													DialogUtils.displayToast(MobilePreviewActivity.this,
															getResources().getString(
																	R.string.ERROR_VIDEO_UNAVAILABLE),
															Toast.LENGTH_SHORT, Gravity.CENTER);
												} else {
													DialogUtils.displayToast(MobilePreviewActivity.this,
															getResources().getString(
																	R.string.ERROR_BOOK_UNAVAILABLE),
															Toast.LENGTH_SHORT, Gravity.CENTER);
												}
												if (Constants.IS_DEBUG_ENABLED) {
													e.printStackTrace();
												}
											}

										}
									});

						} else {
							// Request code 1 calls onBookClicked again once storage permission is
							// granted.
							ActivityCompat
									.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
						}
					}
				} else {
					// Offline, an OK alert is shown whose listener is this activity's empty
					// onOKClick.
					DialogUtils.showOKAlert(
							mBtnBookStatus,
							1,
							this,
							getResources()
									.getString(R.string.alert_title),
							getResources()
									.getString(R.string.no_internet),
							this);
				}
			} else if (bookVO.getCurrentState() != BookState.NOT_STARTED
					&& bookVO.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
				/**
				 * Download is in progress: stop it.
				 */
				DownloadController.getInstance(MobilePreviewActivity.this).getDownloadManager()
						.stopDownload(bookVO);

			}
		}
	}
    /**
     * Same lazy creation as in onBookClicked; an existing rootDir is kept.
     */
    public void createRootFolderIfNotExist() {
        if (rootDir==null) {
            rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
            if (!(rootDir.exists()))
                rootDir.mkdirs();
        }

    }

    /**
     * Request code 1 retries onBookClicked, code 2 retries openBook, and code 3 clicks the
     * download container again. Each needs both storage permissions granted, so grantResults must
     * hold at least two entries.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Received permission result for storage permission.
                // Check if both requested permissions have been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onBookClicked();
                } else {

                    // Permission request was denied.
                    //Display alert
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Constants.PERMISSIONS_STORAGE[1])) {
                        // The explanatory alert appears only when the system would not show a
                        // rationale. After a denial, that is the case when the user chose not to
                        // be asked again.
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;
            case 3:
                // Received permission result for storage permission.
                // Check if both requested permissions have been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mDownloadBookcontainer.callOnClick();
                } else {

                    // Permission request was denied.
                    //Display alert
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;
            case 2:
                // Received permission result for storage permission.
                // Check if both requested permissions have been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openBook();
                } else {

                    // Permission request was denied.
                    //Display alert
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fills the whole detail view for currBook and makes it the current book: metadata lines,
     * title, thumbnail, update marker and button state, then preview pages. It is called at start,
     * after a delete and after each finished download.
     */
    public void selectBookForInfo(IBook currBook) {
        mCurrBookSelected = currBook;
        // Registers for download state, so stateUpdated receives this book's changes.
        mCurrBookSelected.setDownloadStateListener(MobilePreviewActivity.this);
        // Title and skill level are joined with no separator, and only the title part is bold. For
        // example, "Moon" and "L2" give "MoonL2" with "Moon" bold.
        SpannableString mContentMessage = customizeTextView(mCurrBookSelected.getBookTitle() + mCurrBookSelected.getClientSkillLevel(), mCurrBookSelected.getBookTitle().length());

        if (isOupCollection && mCurrBookSelected != null)
            mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
        else
            mTxtBookTitle.setText(mContentMessage);

        mTxtBookDescription.setText("");
        // The action bar title is the category with a leading space, coloured with the reader icon
        // colour; an empty category gives the default category title. When a category exists, the
        // title line is reset to the plain title without the skill level.
        if (TextUtils.isEmpty(currBook.getCategoryName())) {
            getSupportActionBar().setTitle(getResources().getString(R.string.bookshelf_category_default_category));

        } else {
            Spannable category = new SpannableString(" " + currBook.getCategoryName());
            category.setSpan(new ForegroundColorSpan(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())), 0, category.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(category);
            if (isOupCollection && mCurrBookSelected != null)
                mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
            else
                mTxtBookTitle.setText(currBook.getBookTitle());
        }

        // Under show_file_size_ondisk, a downloaded book whose folder exists shows the stored book
        // file size after a bold five-character label. A book that is not downloaded hides the
        // line.
        if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {

            if (currBook.isBookDownloaded()) {
                String bookPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + currBook.getBookID(), currBook.getBookISBN());
                File file = new File(bookPath);
                if (file.exists()) {
                    /* Library size in MB */
                    double sizeofDir = FileUtils.sizeOfDirectory(file);
                    double sizeforMB = sizeofDir / (1024 * 1024);
                    sizeforMB = Double.valueOf(com.rentalio.kitaboo.constants.utils.Utils.round(sizeforMB, 2));
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        SpannableString mTextSize = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), currBook.getBookFileSize()), 5);
                        mTxtSize.setText(mTextSize);
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }

                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }

        }

        // The author name is checked only with isEmpty, so it must not be null.
        if (!mCurrBookSelected.getAuthorName().isEmpty()) {
            // Each metadata line follows the same pattern: shown with a bold label of fixed length
            // when the value is non-empty, hidden otherwise. The counts match the label strings in
            // resources, so changing a label's text also means changing its count.
            SpannableString mTextAuthor = customizeTextView(getResources().getString(R.string.author_name) + " " + mCurrBookSelected.getAuthorName(), 7);
            mTxtAuthorName.setText(mTextAuthor);
            mTxtAuthorName.setVisibility(View.VISIBLE);
        } else {
            mTxtAuthorName.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getSeriesTitle() != null && !mCurrBookSelected.getSeriesTitle().isEmpty()) {
            SpannableString mSeriesTitleText = customizeTextView(getResources().getString(R.string.series_title) + " " + mCurrBookSelected.getSeriesTitle(), 13);
            mSeriesTitle.setText(mSeriesTitleText);
            mSeriesTitle.setVisibility(View.VISIBLE);
        } else {
            mSeriesTitle.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getPublisherName() != null && !mCurrBookSelected.getPublisherName().isEmpty()) {
            SpannableString mPublisherNameText = customizeTextView(getResources().getString(R.string.publisher_name) + " " + mCurrBookSelected.getPublisherName(), 10);
            mPublisherName.setText(mPublisherNameText);
            mPublisherName.setVisibility(View.VISIBLE);
        } else {
            mPublisherName.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getCopyRightYear() != null && !mCurrBookSelected.getCopyRightYear().isEmpty()) {
            SpannableString mCopyRightYearText = customizeTextView(getResources().getString(R.string.copy_right_year) + " " + mCurrBookSelected.getCopyRightYear(), 15);
            mCopyRightYear.setText(mCopyRightYearText);
            mCopyRightYear.setVisibility(View.VISIBLE);
        } else {
            mCopyRightYear.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getBookISBN() != null && !mCurrBookSelected.getBookISBN().isEmpty()) {
            SpannableString mTextISBNText = customizeTextView(getResources().getString(R.string.isbn) + " " + mCurrBookSelected.getBookISBN(), 5);
            mTextISBN.setText(mTextISBNText);
            // is_AAO hides the ISBN even when one is present.
            if (getResources().getBoolean(R.bool.is_AAO)) {
                mTextISBN.setVisibility(View.GONE);
            } else {
                mTextISBN.setVisibility(View.VISIBLE);
            }
        } else {
            mTextISBN.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getMetaDataPages() != null && !mCurrBookSelected.getMetaDataPages().isEmpty()) {
            SpannableString mPageText = customizeTextView(getResources().getString(R.string.pages) + " " + mCurrBookSelected.getMetaDataPages(), 5);
            mTextPages.setText(mPageText);
            mTextPages.setVisibility(View.VISIBLE);
        } else {
            mTextPages.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getLexileMeasure() != null && !mCurrBookSelected.getLexileMeasure().isEmpty()) {
            SpannableString mLexileText = customizeTextView(getResources().getString(R.string.lexile_measure) + " " + mCurrBookSelected.getLexileMeasure(), 15);
            mTextLexileMeasure.setText(mLexileText);
            mTextLexileMeasure.setVisibility(View.VISIBLE);
        } else {
            mTextLexileMeasure.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getARLevel() != null && !mCurrBookSelected.getARLevel().isEmpty()) {
            SpannableString mARLevelText = customizeTextView(getResources().getString(R.string.a_r_level) + " " + mCurrBookSelected.getARLevel(), 9);
            mTextArLevel.setText(mARLevelText);
            mTextArLevel.setVisibility(View.VISIBLE);
        } else {
            mTextArLevel.setVisibility(View.GONE);
        }

        // The description header appears only when a description exists.
        if (mCurrBookSelected.getDescription() != null && !mCurrBookSelected.getDescription().isEmpty()) {
            mTextDescriptionHeader.setText(getResources().getString(R.string.description));
            mTextDescriptionHeader.setVisibility(View.VISIBLE);
        } else {
            mTextDescriptionHeader.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getCategoryName() != null && !mCurrBookSelected.getCategoryName().isEmpty()) {
            SpannableString mCategoryNameText = customizeTextView(getResources().getString(R.string.category_name) + " " + mCurrBookSelected.getCategoryName(), 9);
            mCategoryName.setText(mCategoryNameText);
            mCategoryName.setVisibility(View.VISIBLE);
        } else {
            mCategoryName.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getBookSubject() != null && !mCurrBookSelected.getBookSubject().isEmpty()) {
            SpannableString mBookSubjectText = customizeTextView(getResources().getString(R.string.subject) + " " + mCurrBookSelected.getBookSubject(), 8);
            mBookSubject.setText(mBookSubjectText);
            mBookSubject.setVisibility(View.VISIBLE);
        } else {
            mBookSubject.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getBookCollectionTitle() != null && !mCurrBookSelected.getBookCollectionTitle().isEmpty()) {
            SpannableString mCollectionText = customizeTextView(getResources().getString(R.string.my_collection) + " " + mCurrBookSelected.getBookCollectionTitle(), 11);
            mSingleBookCollection.setText(mCollectionText);
            mSingleBookCollection.setVisibility(View.GONE);
        } else {
            mSingleBookCollection.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getInterestLevel() != null && !mCurrBookSelected.getInterestLevel().isEmpty()) {
            SpannableString mInterestLevelText = customizeTextView(getResources().getString(R.string.interest_level) + " " + mCurrBookSelected.getInterestLevel(), 15);
            mTextInterestLevel.setText(mInterestLevelText);
            mTextInterestLevel.setVisibility(View.VISIBLE);
        } else {
            mTextInterestLevel.setVisibility(View.GONE);
        }


        // The description is appended to the text that was cleared at the start.
        mTxtBookDescription.append(currBook.getDescription());

        boolean newVersionAvailable = true;
        // A new book version is available when the previous and updated version strings differ,
        // ignoring case.
        if (currBook.getPreviousBookVersion().equalsIgnoreCase(currBook.getUpdatedBookVersion())) {
            newVersionAvailable = false;
        }

        mUpdateBookTv.setVisibility(View.GONE);

        // Video books never show the update marker, and the screen title becomes the video label.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mUpdateBookTv.setVisibility(View.GONE);
            mUpdateBookTv.setText("L");
            mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_video));
            mTextBookType.setAllCaps(true);
        } else if (newVersionAvailable && currBook.isBookDownloaded()) {
            // A downloaded book with a newer version shows the update marker and is reset to
            // NOT_STARTED, so a tap starts the update download.
            mUpdateBookTv.setVisibility(View.VISIBLE);
            mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
        } else {
            mUpdateBookTv.setVisibility(View.GONE);
        }
        if(mCurrBookSelected!=null) {
            // Type line priority: a search result on is_Oup_client reads as chapter, then the
            // Navneet digibook label, then the wet SCORM text; otherwise the raw asset type is
            // shown in capitals.
            if (isFromSearch && getResources().getBoolean(R.bool.is_Oup_client))
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            else if (getResources().getBoolean(R.bool.is_Navneet_Client))
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
            else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") && getResources().getBoolean(R.bool.is_wet_client)) {
                mTextBookType.setAllCaps(false);
                mTextBookType.setText(getResources().getString(R.string.wet_booktype_text));
            } else {
                mTextBookType.setAllCaps(true);
                mTextBookType.setText(mCurrBookSelected.getBookAssetType());
            }
        }

        // Registers for preview download callbacks.
        currBook.setDownloadPreviewStateListener(MobilePreviewActivity.this);

        // Search results on is_Oup_client hide category, author, ISBN and description.
        if(getResources().getBoolean(R.bool.is_Oup_client) && isFromSearch){
            mCategoryName.setVisibility(View.GONE);
            mTxtAuthorName.setVisibility(View.GONE);
            mTextISBN.setVisibility(View.GONE);
            mTxtBookDescription.setVisibility(View.GONE);
            mTextDescriptionHeader.setVisibility(View.GONE);
        }
        // A new image loader is created on every call.
        mLrImageLoader = new LrImageLoader(mContext);
        // OUP client shows the book thumbnail for search results and the collection thumbnail otherwise
        if (getResources().getBoolean(R.bool.is_Oup_client)) {

            if (isFromSearch && mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                mPlaceHolderDummy.setTag(mCurrBookSelected.getThumbURI());
                // The URI is stored as the view's tag before loading.
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder);

            } else if (mCurrBookSelected != null && mCurrBookSelected.getBookCollectionThumbnail() != null && !mCurrBookSelected.getBookCollectionThumbnail().isEmpty()) {
                mPlaceHolderDummy.setTag(mCurrBookSelected.getBookCollectionThumbnail());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getBookCollectionThumbnail(), mPlaceHolderDummy, R.drawable.placeholder);
            }

        } else if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
            mPlaceHolderDummy.setTag(mCurrBookSelected.getThumbURI());
            mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder);
        }


        // Code passed to setProgress: downloaded and current gives 100 (archive label). Otherwise
        // a partial package gives -2 (resume), then a newer version gives -3 (update), and
        // anything else gives 0 (download).
        if (currBook.isBookDownloaded()) {
            if ((newVersionAvailable) == false) {
                setProgress(100, 100);
            } else if (currBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100); // -2 shows the Resume text on the detail view instead of Download
            } else if (newVersionAvailable == true) {
                setProgress(-3, 100);
            } else {
                setProgress(0, 100);
            }


        } else {
            if (currBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100); // -2 shows the Resume text on the detail view instead of Download
            } else if (newVersionAvailable == true) {
                setProgress(-3, 100);
            } else {
                setProgress(0, 100);
            }


        }
        try {
            // Preview loading failures are only logged in debug builds.
            checkForBookPreviews(currBook);
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps a progress value onto the ring and the status button. percent = progress / total * 100,
     * so (100, 100) gives 100, (50, 200) gives 25 and (-3, 100) gives -3. Online video is always
     * treated as 100.
     */
    public void setProgress(float progress, float total) {
        float percent = (progress / total) * 100;

        boolean newVersionAvailable = true;
        if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
            newVersionAvailable = false;
        }

        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
            percent = 100;
        }

        mCircularProgress.setProgress(percent);
        // At 0 or below, the label does not come from the code passed in but from the book. PAUSED
        // gives Resume, a newer version gives Update, no package gives Download, and a partial
        // package gives Resume.
        if (percent <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            // Collection entries keep the container hidden in this branch.
            if(!isOupCollection)
            mBtnArchiveContainer.setVisibility(View.VISIBLE);

            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                // Display Paused Text
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (newVersionAvailable == true) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
            } else if (mCurrBookSelected.isBookDownloaded() == false && mCurrBookSelected.IsPhysicalPackageAvailable() == false) { // if book is not downloaded and not physically available
                mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            } else if (mCurrBookSelected.isBookDownloaded() == false && mCurrBookSelected.IsPhysicalPackageAvailable() == true) { //if book is not downloaded but physically available
                // Display Paused Text
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            }

        }
        // Any positive value shows the Download label; a value of 100 is refined below.
        if(percent > 0){
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            mBtnArchiveContainer.setVisibility(View.VISIBLE);
        }
        // At 100, an online video keeps the Download label, which a tap opens as a stream. Other
        // downloaded books show the archive label, which a tap turns into a delete, together with
        // their size.
        if (percent == 100) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
                } else {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                }
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            } else {
                mBtnArchiveContainer.setVisibility(View.VISIBLE);
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                showBookSize(mCurrBookSelected);
            }
            mTvProgress.setVisibility(View.GONE);

        }


    }

	/**
	 * Shows the stored getBookFileSize value after a bold five-character label and makes the line
	 * visible. This only happens under show_file_size_ondisk, for a downloaded book whose folder
	 * exists.
	 */
	public void showBookSize(IBook vo) {
		if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
			if (vo.isBookDownloaded()) {
				String mBookPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(vo.getBookID() + "", vo.getBookISBN());
				File file = new File(mBookPath);
				if (!mBookPath.isEmpty() && file.exists()) {
					double fileSize = FileUtils.sizeOfDirectory(new File(mBookPath));
					fileSize = fileSize / (1024 * 1024);

					fileSize = com.rentalio.kitaboo.constants.utils.Utils.round(fileSize, 2);

					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						SpannableString spannablelabel = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), vo.getBookFileSize()), 5);
						mTxtSize.setText(spannablelabel);
						mTxtSize.setVisibility(View.VISIBLE);
					} else
						mTxtSize.setVisibility(View.GONE);
				}
			} else
				mTxtSize.setVisibility(View.GONE);
		}
	}


	/**
	 * Looks for extracted preview pages under ALLBOOKROOTPATH/thumbnailcache/preview/<book ID> and
	 * builds mAdapter from their pages.xml. When that folder is absent for a book that is not
	 * downloaded, it queues the preview download, whose completion calls this method again.
	 */
	public void checkForBookPreviews(IBook mCurrBookSelected) throws IOException {
		Document doc = null;
		this.mCurrBookSelected = mCurrBookSelected;
		mLruStackAdapter = new LruStackAdapter(this.mCurrBookSelected.getBookID(), this.mCurrBookSelected.getThumbURI(), MobilePreviewActivity.this);
		boolean isNewUpdate = !this.mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(this.mCurrBookSelected.getUpdatedBookVersion());
		// The page indicator is hidden for books that are not downloaded or are outdated.
		if (!this.mCurrBookSelected.isBookDownloaded() || isNewUpdate)
			mPreviewIndicator.setVisibility(View.GONE);

		String sourcePath = Constants.ALLBOOKROOTPATH + "thumbnailcache";
		sourcePath = sourcePath + File.separator + "preview";
		File bookPreviewFile = new File(sourcePath, mCurrBookSelected.getBookID() + "");
		ArrayList<ThumbTuple> tupleList = new ArrayList<ThumbTuple>();
		/*Show book preview if available only*/
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
			if (bookPreviewFile.exists()) {
				if (!this.mCurrBookSelected.isBookDownloaded() || isNewUpdate) {
					mPreviewIndicator.setRadius(6);
					mPreviewIndicator.setVisibility(View.GONE);
				}
				tupleList.clear();
				String filePath = bookPreviewFile + File.separator + "pages.xml";
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream fs = new FileInputStream(file);
					// getDocument returns null on a parse error, which makes the following lookup
					// throw, so pages.xml must be well-formed.
					doc = getDocument(fs);
					fs.close();
					NodeList nl = doc.getElementsByTagName("page");
					for (int i = 0; i < nl.getLength(); i++) {
						Element bookNode = (Element) nl.item(i);
						// Each page element names a thumbnail and a full image, both resolved
						// inside the preview folder. For book 42, <thumbnail>t1.jpg</thumbnail>
						// becomes ".../preview/42/t1.jpg".
						String thumbnailurl = bookPreviewFile + File.separator + getValue(bookNode, "thumbnail");
						String imageurl = bookPreviewFile + File.separator + getValue(bookNode, "url");
						ThumbTuple thumbTuple = new ThumbTuple(thumbnailurl, imageurl, false);
						tupleList.add(thumbTuple);
					}
					mAdapter = new StackAdapter(tupleList, MobilePreviewActivity.this);
					mAdapter.notifyDataSetChanged();
					// The spinner is hidden once the list is built.
					mProgressPreview.setVisibility(View.GONE);
				}

			} else if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
				DownloadController.getInstance(MobilePreviewActivity.this).getDownloadPreviewManager().addToQue(mCurrBookSelected, MobilePreviewActivity.this);
			}
		}
	}

	@Override
	public void downloadPreviewCompleted(final IPreviewDownloadable iPreviewDownloadable) {
		// A completion for any other queued book is ignored.
		if (mCurrBookSelected.getBookID() == iPreviewDownloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text of the first element with this tag name, or "" when there is none.
	 */
	public String getValue(Element e, String name) {
		NodeList n = e.getElementsByTagName(name);
		return this.getTextNodeValue(n.item(0));
	}

	/**
	 * Returns the value of the first TEXT_NODE child and skips other children. For "a<b/>c" it
	 * returns "a". A CDATA section is not a TEXT_NODE, so it is skipped.
	 */
	private final String getTextNodeValue(final Node n) {
		if (n != null) {
			if (n.hasChildNodes()) {
				Node child = n.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
					child = child.getNextSibling();
				}
			}
		}
		return "";
	}

	/**
	 * Hides both the spinner and the error message.
	 */
	@Override
	public void downloadPreviewError(final IPreviewDownloadable iPreviewDownloadable) {
		mProgressPreview.setVisibility(View.GONE);
		_mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses a stream into a DOM document with a default factory. Any configuration, SAX or IO
	 * error returns null and is logged only in debug builds.
	 */
	public Document getDocument(InputStream inputStream) {
		Document doc = null;
		try {
			// Prepare InputSource to xml DOM Document parsing
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = dbf.newDocumentBuilder();
			InputSource inputSource = new InputSource(inputStream);
			doc = builder.parse(inputSource);

		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		}
		return doc;
	}

	@Override
	public void stateUpdated(BookState state, IBook vo) {
		// Null states and states for other books (compared with equals) are ignored.
		if (state == null)
			return;
		if (!vo.equals(mCurrBookSelected))
			return;
		// Each state maps to exactly one UI handler.
		switch (state) {
			case COMPLETED:
				onDownloadCompleted();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			case DOWNLOADING:
				onDownloading();
				break;
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case IN_QUEUE:
				onInQueue();
				break;
			case NOT_STARTED:
				onDownloadingNotStarted();
				break;
			case STARTED:
				onDownloadingStarted();
				break;
			case UNZIPPED:
				onUnzipped();
				break;
			case UNZIPPING:
				onUnzipping();
				break;
			case UNZIP_ERROR:
				onUnzippingError();
				break;
			case WAITING_TO_BE_IN_QUEUE:
				onWaitingToBeInQueue();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
		}
	}

	private void onWaitingToBeInQueue() {
		// Queued and waiting states show an indeterminate ring.
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		mCircularProgress.setIndeterminateProgressMode(true);

	}

	/**
	 * Completion switches to the archive label and the delete glyph and hides the ring.
	 */
	private void onDownloadCompleted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTxtSize.setVisibility(View.VISIBLE);

		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
	}

	/**
	 * Reads bytes so far and the total from the UserBookVO and shows their ratio as a percentage:
	 * 30 of 120 gives 25 and "25%". The text is set only once some progress exists.
	 */
	private void onDownloading() {
		float currentProgress, totalSize;
		if (mCurrBookSelected != null) {
			currentProgress = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
			if (currentProgress == 0) {
				currentProgress = ((UserBookVO) mCurrBookSelected).getCurrSize();
				totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
		} else {
			currentProgress = 0;
			totalSize = 0;
		}

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();
		mCircularProgress.setProgress((currentProgress / totalSize) * 100);

		if (currentProgress > 0) {
			mCircularProgress.setProgress((currentProgress / totalSize) * 100);
			mTvProgress.setText(String.format("%.0f", (currentProgress / totalSize) * 100) + "%");
		}

		mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	/**
	 * An interrupted download shows the resume label, the pause glyph and an alert.
	 */
	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mTvProgress.setVisibility(View.GONE);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt), null);
	}

	private void onDownloaded() {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
	}

	/**
	 * Same code choice as selectBookForInfo, except that the update code also requires the book to
	 * be downloaded.
	 */
	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
			setProgress(-3, 100);
		} else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2, 100);
		} else {
			setProgress(0, 100);
		}
	}

	private void onDownloadingStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
	}

	/**
	 * Paused: the ring is set to -2 and hidden, and the resume label and pause glyph are shown.
	 */
	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setProgress(-2);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}

	/**
	 * While unzipping, the status button and the percentage are hidden.
	 */
	private void onUnzipping() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * After unzipping, setProgress(100, 100) shows the archive label. INVISIBLE hides the ring but
	 * keeps its space in the layout.
	 */
	private void onUnzipped() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.INVISIBLE);

		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * Positive answer of the delete confirmation. The licence is released first, and onDeleteClick
	 * runs only when the release succeeds. vo keeps the book for a retry after a token refresh.
	 */
	@Override
	public void onPostiveClick(Object data) {
		vo = (IBook) data;
		String bookType = vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString();
		callBookLicenceReleaseService(vo.getBookID(), bookType);
	}
	/**
	 * Resets the book to not downloaded in the database and in memory and removes its user
	 * content. Files are deleted only when getBookMapingCount for the book is at most 1. With a
	 * higher count the files stay and onDeleteFinish runs at once.
	 */
	public void onDeleteClick(IBook vo) {
		UserBookVO userBookVO = (UserBookVO) vo;
		int filscount = DBController.getInstance(MobilePreviewActivity.this).getManager()
				.getBookMapingCount(userBookVO.getBookID());
		/* Reset the last visited page in DB */
		DBController.getInstance(MobilePreviewActivity.this).getManager()
				.setLastVisitedPageID(1, (int) UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
						(int) userBookVO.getBookID());
		DBController.getInstance(MobilePreviewActivity.this).getManager()
				.setBookDownloaded(userBookVO.getBookID(), UserController.getInstance(this.getApplicationContext()).getUserVO().getUserID(), false);
		/* Mark the book as not downloaded. */
		userBookVO.setBookDownloaded(false);
		userBookVO.setCurrentState(BookState.NOT_STARTED);
		userBookVO.setPhysicalPackageAvailable(false);

		DBController.getInstance(MobilePreviewActivity.this).getManager()
				.deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), userBookVO.getBookID());
		if (filscount <= 1) {
			try{
			// The non-cancelable spinner stays up until deleteBookFromCategory calls
			// onDeleteFinish.
			mDialog = new ProgressDialog(MobilePreviewActivity.this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
				mShelfmodel.deleteBookFromCategory(userBookVO, this);
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			onDeleteFinish(userBookVO);
		}
		// The ACEP open button is hidden because nothing is left to open.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalyticsContainer.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
		}
	}
	/**
	 * Same choice as the download button: an online video opens, a current downloaded book opens,
	 * and anything else downloads. Nothing happens while a viewer is open.
	 */
	private void openOrDownload() {
		if (!BaseActivity.isReaderOpen) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
	}
	/**
	 * Reached from the shelf helper after files are deleted, directly from onDeleteClick, or from
	 * the download-again prompt.
	 */
	@Override
	public void onDeleteFinish(final IBook vo) {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		}
		// Only the book on screen is redrawn.
		if (vo.equals(mCurrBookSelected)) {
			selectBookForInfo(vo);
		}
		// startDownload is cleared after use, so a prompt triggers only one download.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	/**
	 * Tells the server this device releases the book's licence. Success deletes the local copy.
	 */
	private void callBookLicenceReleaseService(long bookID, String bookType) {

		com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
		String mToken = UserController.getInstance(mContext).getUserVO().getToken();
		serviceHandler.BookLicenceRelease(mToken, bookID, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
				Map.Entry<String, Integer> entry;
				if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
					entry = serviceException.getInvalidFields().entrySet().iterator().next();
					if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

						showSessionExpiredAlert();
					} else {
						// An expired token is refreshed with this activity as listener. Its
						// requestCompleted then repeats the release using vo.
						if (entry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE && !serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), MobilePreviewActivity.this);
						}
						if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							// 0 and 17 are the platform values of Toast.LENGTH_SHORT and
							// Gravity.CENTER.
							DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), 0, 17);
						}
					}
				}
			}

			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				// The book deleted is whatever mCurrBookSelected holds when the response arrives.
				if (response.isSuccess()) {
					IBook vo = mCurrBookSelected;
					onDeleteClick(vo);
				}
			}

		});
	}


	/**
	 * Opens the preview pages in a slide show.
	 *
	 */
	private void openBookPreview() {

		// No preview URI or no adapter means there is nothing to show.
		if (mCurrBookSelected.getPreviewUri() == null || mCurrBookSelected.getPreviewUri().isEmpty() || mAdapter == null)
			return;

		Intent pdfPreviewActivityIntent = new Intent(MobilePreviewActivity.this, LinkSlideShowActivity.class);
		// The slide show gets the high-resolution image path of every tuple, in pages.xml order.
		String[] imgIdsPreview = new String[mAdapter.getCollection().size()];
		for (int i = 0; i < mAdapter.getCollection().size(); i++) {
			imgIdsPreview[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
		}
		pdfPreviewActivityIntent.putExtra("position", mSelectedPos);
		pdfPreviewActivityIntent.putExtra("imagelist", imgIdsPreview);
		// These extras mark the list as full paths and as preview pages.
		pdfPreviewActivityIntent.putExtra("isFullUrl", true);
		pdfPreviewActivityIntent.putExtra("isPreviewPages", true);
		startActivity(pdfPreviewActivityIntent);
	}

    @Override
    public void onClick(View view) {


        // Favourite taps toggle the mark. A book counts as not favourite only when its flag is
        // neither "1" nor "true" and its database state is 0. The global state changes at once;
        // the icon and database change only when the service answers in requestCompleted.
        if(view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep || view.getId() == R.id.favourite_text){
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                        && DBController.getInstance(this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);

                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");

                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), MobilePreviewActivity.this);
                }
            }else {
                DialogUtils.displayToast(this,getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity. CENTER);
            }
        } else
        if(view.getId() == R.id.bookThumbImage){

            // video and audio books that are not downloaded are opened directly
            if(!this.mCurrBookSelected.isBookDownloaded()
                    && this.mCurrBookSelected.getBookAssetType()!=null
                    && (this.mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video")
                    || this.mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))){

                // Streaming needs a network; without one a toast is shown.
                if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this.mContext))
                    this.openBook();
                else
                    Toast.makeText(this.mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }else if(!BaseActivity.isReaderOpen){
                if(this.mCurrBookSelected.getBookAssetType() != null && this.mCurrBookSelected.getBookMode() != null && (this.mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && this.mCurrBookSelected.getBookMode().equalsIgnoreCase("Online") )){
                    this.openBook();
                }
                else {

                    // A downloaded book that is not already launching is marked launching before
                    // any other step, so a second tap cannot repeat this.
                    if (this.mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        // An outdated download shows the preview instead of opening.
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()))
                            openBookPreview();
						else{
							// Online and not FIXED_EPUB_IMAGE: EPUB, audio and video first request
							// the last visited folio, and other class-linked books first sync
							// SCORM data. The book opens 700 ms later, whether or not those
							// requests have finished. Offline, or for FIXED_EPUB_IMAGE, it opens
							// at once.
							if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")){
								if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) || com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) || com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())){
									getLastVistedPageFolioIdOnbooklaunch();
								}else if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()){
									fetchScromData();
								}

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {

										openBook();
									}
								}, 700);

							}else {
								openBook();
							}
						}

                    } else {

                        // Not downloaded: the preview opens unless the only item is a dummy
                        // placeholder.
                        if (mAdapter == null || mAdapter.getCollection().size() != 1 || !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())
                            this.openBookPreview();

                    }
                }

            }
        }
    }

    /**
     * Handles responses for calls made with this activity as listener, told apart by request type:
     * page tracking, token refresh, licence release, and favourite mark or unmark.
     */
    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {

        if(serviceResponse!=null){
            if(serviceResponse.getResponseRequestType() == Constants.SERVICETYPES.PAGETRACKINGREQUEST ){

                if(((IServiceResponse)serviceResponse).isSuccess()){
                    PageTrackingServiceResponse mPageTrackingServiceResponse = (PageTrackingServiceResponse) serviceResponse;
                    // Successful page tracking clears the stored tracking rows for that book.
                    DBController.getInstance(this).getManager().deletePageTrackingData(this,UserController.getInstance(this).getUserVO().getUserID(),mPageTrackingServiceResponse.getBookID());

                }
            } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // After a refresh, the new token is stored and the failed request is repeated:
                // licence release with vo, or onBookClicked for a download.
                RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                DBController.getInstance(this).getManager().updateUserToken(mResponse.getUserVO());

                if (mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
                } else if(mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                    onBookClicked();
                }
            } else if (serviceResponse.getResponseRequestType() == Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
                // A successful release goes on to delete the local copy.
                if(serviceResponse.isSuccess()) {
                    onDeleteClick(mCurrBookSelected);


                }
            } else
            if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && serviceResponse.isSuccess()) {

                // The mark is shown and stored only after the server confirms it. ACEP uses its
                // own glyphs and colours.
                mCurrBookSelected.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);// To avoid the change of case
                if(getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                }
                else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }

                DBController.getInstance(this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            }else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && serviceResponse.isSuccess()) {
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);// To avoid the change of case
                if(getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
                else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }

                DBController.getInstance(this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                DBController.getInstance(getBaseContext()).getManager().updateUserToken(mResponse.getUserVO());
            }
        }
    }
    /**
     * Only licence release failures are handled; other failures that reach this listener are
     * ignored.
     */
    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException mException) {
        if(mException!=null){

            if(mException.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                if (mException.getInvalidFields() != null && !mException.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> invalidFieldsEntry = mException.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && invalidFieldsEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                        showSessionExpiredAlert();
                    else {
                        if (invalidFieldsEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                                && mException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), mException.getResponseRequestType().toString(), this);
                        }
                        if (mException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(this,getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity. CENTER);
                        }
                    }
                }
            }
        }
    }
	/**
	 * OK logs the user out in the database and returns to the launcher.
	 */
	public void showSessionExpiredAlert() {

		DialogUtils.showOKAlert(new View(mContext), 1,
				mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired),
				new OnDialogOkActionListner() {

					@Override
					public void onOKClick(View view) {

						 DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
						 com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
					}
				});
	}
    /**
     * With mode true (as onBookClicked passes for a present package), a network is needed to
     * consume the licence. The post-download task then runs whether that call succeeds or fails.
     * Any other mode runs the post-download task at once.
     */
    @Override
    public void downloadCompleted(IDownloadable currentDownload,boolean mode,IBook mCurrBookSelected) {
        final UserBookVO tmpBook = (UserBookVO) currentDownload;

        if (mode) {

            // Offline in mode true, only an alert is shown and the post-download task does not
            // run.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {

                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

            } else {

                // The parameter shadows the field, so the field is assigned explicitly.
                MobilePreviewActivity.this.mCurrBookSelected = mCurrBookSelected;
                // format for version 2
                if(mCurrBookSelected.isBookEncrypt() && (this.mCurrBookSelected.getEpubEncryptionType().equals("V2"))){
                    onUnzippedForHashing();

                }
                // A DEFAULT book type is sent as ANDROID.
                new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).bookLicenceConsumed(

                        UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse resp) {

                                // Success and failure both mark the book UNZIPPED and run the
                                // post-download task.
                                tmpBook.setCurrentState(BookState.UNZIPPED);

                                // finished downloading
                                mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                mPerformPostDownloadTask.execute(tmpBook);
                            }


                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException mException) {

                                tmpBook.setCurrentState(BookState.UNZIPPED);

                                // finished downloading
                                mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                mPerformPostDownloadTask.execute(tmpBook);

                                // Errors follow the usual pattern: an auto log-off alert, a token
                                // refresh with one repeated licence call, code 911 marking the
                                // book downloaded, or a mapped error toast.
                                Map.Entry<String, Integer> invalidFieldsEntry = null;
                                if (mException.getInvalidFields() != null && !mException.getInvalidFields().isEmpty()) {
                                    invalidFieldsEntry = mException.getInvalidFields().entrySet().iterator().next();


                                    if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidFieldsEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                                        showSessionExpiredAlert();
                                    else if(invalidFieldsEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                                            && !mException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){

                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), mException.getResponseRequestType().toString(), new IServiceResponseListener()
                                        {
                                            @Override
                                            public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                {

                                                    RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                                                    KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                                                    DBController.getInstance(mContext).getManager().updateUserToken(mResponse.getUserVO());
                                                    new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).bookLicenceConsumed(
                                                            UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                @Override
                                                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse resp) {

                                                                    tmpBook.setCurrentState(BookState.UNZIPPED);

                                                                    // finished downloading
                                                                    mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                                                    mPerformPostDownloadTask.execute(tmpBook);
                                                                }


                                                                @Override
                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException mException) {

                                                                    tmpBook.setCurrentState(BookState.UNZIPPED);

                                                                    // finished downloading
                                                                    mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                                                    mPerformPostDownloadTask.execute(tmpBook);

                                                                    Map.Entry<String, Integer> invalidFieldsEntry = null;
                                                                    if (mException.getInvalidFields() != null && !mException.getInvalidFields().isEmpty()) {
                                                                        invalidFieldsEntry = mException.getInvalidFields().entrySet().iterator().next();


                                                                        if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidFieldsEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                                                                            showSessionExpiredAlert();
                                                                        else if(invalidFieldsEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                                                                                && !mException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){

                                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), mException.getResponseRequestType().toString(), new IServiceResponseListener()
                                                                            {
                                                                                @Override
                                                                                public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                                                    {

                                                                                        RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                                                                                        KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                                                                                        DBController.getInstance(mContext).getManager().updateUserToken(mResponse.getUserVO());

                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void requestErrorOccured(ServiceException mException)
                                                                                {

                                                                                    // A failed refresh inside the retry ends in the
                                                                                    // session-expired alert.
                                                                                    showSessionExpiredAlert();
                                                                                }
                                                                            });


                                                                        }else if (invalidFieldsEntry.getValue() == 911) {

                                                                            mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                                            tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                                            tmpBook.setBookDownloaded(true);

                                                                        } else {

                                                                            DialogUtils.displayToast(MobilePreviewActivity.this,com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(MobilePreviewActivity.this, invalidFieldsEntry.getValue()), Toast.LENGTH_LONG, Gravity. CENTER);

                                                                        }
                                                                    }

                                                                } //endError
                                                            });


                                                }
                                            }
                                            @Override
                                            public void requestErrorOccured(ServiceException e) {

                                                // A failed refresh ends in the session-expired
                                                // alert.
                                                showSessionExpiredAlert();

                                            }
                                        });


                                    } else if (invalidFieldsEntry.getValue() == 911) {

                                        mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                        tmpBook.setCurrentState(BookState.DOWNLOADED);
                                        tmpBook.setBookDownloaded(true);

                                    } else {

                                        DialogUtils.displayToast(MobilePreviewActivity.this,com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(MobilePreviewActivity.this, invalidFieldsEntry.getValue()), Toast.LENGTH_LONG, Gravity. CENTER);

                                    }
                                }

                            } //endError


                        });

            }
        } else {
            // finished downloading
            mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
            mPerformPostDownloadTask.execute(tmpBook);

        }

        // The ACEP open button is shown once a book is in place.
        if(getResources().getBoolean(R.bool.is_ACEP_client))
        {
            mAnalyticsContainer.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        }
    }

	
    /**
     * Does the database and file work after a download on a background thread, then redraws the
     * screen on the main thread.
     */
    private class PerformPostDownloadTask extends
            SafeAsyncTask<UserBookVO, Void, UserBookVO> {

        public PerformPostDownloadTask(boolean showProgress) {
        }

        @Override
        protected UserBookVO doInBackground(UserBookVO... params) {
            // A failed download is returned unchanged.
            if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
                // Copying the updated version into the previous one clears the update state that
                // the rest of this screen tests.
                params[0].setPreviousBookVersion(params[0]
                        .getUpdatedBookVersion());
                // Stored size in MB, as computed by getDownloadedFileSize, for example "5.0".
                String bookSize = String.valueOf(getDownloadedFileSize(params[0]));
                params[0].setBookFileSize(bookSize);
                BookShelfFragmentController.getInstance(
                        MobilePreviewActivity.this).updateBookVersion(
                        params[0]);


                DBController.getInstance(MobilePreviewActivity.this)
                        .getManager().updateBookInfo(params[0]);
                DBController.getInstance(MobilePreviewActivity.this)
                        .getManager()
                        .setBookDownloaded(
                                params[0].getBookID(),
                                UserController
                                        .getInstance(MobilePreviewActivity.this)
                                        .getUserVO().getUserID(), true);
                // A background sync starts for the finished book.
                KitabooServiceAPI.getObject().getServiceAdapter()
                        .backgroundSync(
                                params[0].getBookID(),
                                UserController
                                        .getInstance(MobilePreviewActivity.this)
                                        .getUserVO().getUserID());
            }
            return params[0];

        }

        @Override
        protected void onPostExecute(UserBookVO result) {
            super.onPostExecute(result);
            // Redraws the screen with the finished book and hides the update marker.
            selectBookForInfo(result);
            mUpdateBookTv.setVisibility(View.GONE);
        }

        @Override
        public int getPriority() {
            return 1;
        }

    }

    /**
     * Single-tap rules for the thumbnail area, matching the download button: an online video
     * opens, a downloaded book opens or previews, and a book that is not downloaded previews.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null
                        && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else if (mCurrBookSelected.isBookDownloaded()) {
                    // An outdated download goes to the preview instead of the reader
                    if (!mCurrBookSelected.getPreviousBookVersion()
                            .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                        openBookPreview();
                        return false;
                    }
                    openBook();
                } else if (mAdapter == null
                        || mAdapter.getCollection().size() != 1
                        || !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
                    // Skip the preview when the only item is a placeholder
                    openBookPreview();
                }
            }
            // Returning false leaves the tap unconsumed.
            return false;
        }
    }

    /**
     * An interrupted download keeps PAUSED. Any other state goes back to NOT_STARTED, so the next
     * tap starts it again.
     */
    @Override
    public void downloadIntrrupted(IDownloadable bookVo) {
        UserBookVO userBook = (UserBookVO) bookVo;
        if (userBook.getCurrentState() != BookState.PAUSED) {
            userBook.setCurrentState(BookState.NOT_STARTED);
        }
    }
    
    
    /********** Book hashing values **********/
    private synchronized boolean insertHashValue(String path) {
        // Builds a fingerprint from the name and last-modified value of the file that
        // Utils.getTotalFiles returns; "page1.xhtml" with 12345 gives "page1.xhtml12345". The
        // fingerprint goes through Utils.encryptBlowfish with the ISBN and is stored for the user
        // and book. The static counters mCount and lastModifiedFile are reset before and after, so
        // each walk starts clean. synchronized keeps two calls on this activity from interleaving.
        File bookFile = new File(path);
        com.rentalio.kitaboo.constants.utils.Utils.mCount=0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile=null;
        File totalFiles = com.rentalio.kitaboo.constants.utils.Utils
                .getTotalFiles(bookFile);
        String str = totalFiles.getName().toString()
                + totalFiles.lastModified();
        com.rentalio.kitaboo.constants.utils.Utils.mCount=0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile=null;
        String hashValue = com.rentalio.kitaboo.constants.utils.Utils
                .encryptBlowfish(str, mCurrBookSelected.getBookISBN());
        return DBController
                .getInstance(mContext)
                .getManager()
                .insertHashingValue(
                        (int) UserController.getInstance(mContext).getUserVO()
                                .getUserID(), mCurrBookSelected.getBookID(),
                        hashValue);
    }

    /**
     * The hash is stored only when the extracted folder exists.
     */
    private void onUnzippedForHashing() {
        boolean isUpadated = false;
        String mBookExtractPath = com.rentalio.kitaboo.constants.utils.Utils
                .getBookFolderPathCompat(""
                        + mCurrBookSelected.getBookID(),
                        mCurrBookSelected.getBookISBN());
        File file = new File(mBookExtractPath);
        if (file.exists()) {
            isUpadated = insertHashValue(mBookExtractPath);
        }
        if (isUpadated) {
        }
    }
    
    
	/**
	 * Only RESULT_OK results are acted on; other results leave the reader and launch flags as they
	 * are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
    		switch (requestCode) {
    		// Request 1 (streamed or linked video) clears the reader flag and sends video page
    		// tracking for the returned book ID.
    		case 1:
				BaseActivity.isReaderOpen = false;
				if(data!=null && data.getExtras()!=null)
					if(data.getLongExtra("bookID", 0) != 0){
						long bookid = data.getLongExtra("bookID", 0);
						IBook book =UserController.getInstance(this).getBookManager().getBookByBookID(bookid);
						KitabooServiceAPI.getObject().getServiceAdapter()
						.videoPageTracking(book, UserController.getInstance(this).getUserVO(),this);
					}
    			break;
    		// Request 1002 (reader, html book or collection player) sends the close-time sync and
    		// handles the is_Oup_client jump. It closes the screen when the result reports an
    		// expired book.
    		case 1002:
    			sendKitabooServiceRequest(data);
    			if(getResources().getBoolean( R.bool.is_Oup_client)){
    				jumpToBookForBookId(data);
    			}
    			if(data!= null&& data.hasExtra("bookID") && data.hasExtra("fromBookExpired")){
    				Log.e("BookId",data.getLongExtra("bookID", 0)+"");
    				finish();
    			}
    			break;
    		// Request 1011 (SCORM) clears both the reader and launch flags.
    		case 1011:
				BaseActivity.isReaderOpen = false;
				GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
    			break;
    		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    protected void jumpToBookForBookId(Intent data) {

    	// The target is reset first and then assigned inside the condition. A non-zero target
    	// closes the screen through onBackPressed, which returns it.
    	bookIdForJumpToBook = 0;
        if (data != null && data.hasExtra("bookIdForJumpToBook") && (bookIdForJumpToBook = data.getLongExtra("bookIdForJumpToBook",0))!=0) {
            onBackPressed();
        }
	}

	/**
	 * Sends the book-close sync for the user's selected book, with its updated version and the
	 * latest tracking text. If no book is selected, nothing is sent.
	 */
	private void sendKitabooServiceRequest(Intent data) {
        IBook currentSelectedBook = UserController.getInstance(this).getSelectedBook();
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mBackgoundServiceClientHandler =  new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(MobilePreviewActivity.this, UserController.getInstance(this).getUserVO().getClientID());
        if (currentSelectedBook != null)
        {
        	if(data!=null && data.hasExtra("Trackingdata")){
				pagetrackdata = data.getStringExtra("Trackingdata");
			}
            mBackgoundServiceClientHandler.sendBackgroundServiceOnBookClose(currentSelectedBook.getBookID(),
                                                                            UserController.getInstance(this).getUserVO().getUserID(),
                                                                            currentSelectedBook.getUpdatedBookVersion(), pagetrackdata);
        }
	}
 
	/**
	 * Converts bytes to MB rounded to two places: 5,242,880 bytes gives 5.0. Returns 0 when the
	 * folder is absent.
	 */
	private double getDownloadedFileSize(UserBookVO currentSelectedBook) {
        double downloadedFileSize = 0;
        String mBookExtractPath = com.rentalio.kitaboo.constants.utils.Utils
                .getBookFolderPathCompat(
                        "" + currentSelectedBook.getBookID(),
                        currentSelectedBook.getBookISBN());
        File file = new File(mBookExtractPath);
        if (file.exists()) {
            downloadedFileSize = FileUtils.sizeOfDirectory(file);
            downloadedFileSize = downloadedFileSize / 1048576.0;
            downloadedFileSize = com.rentalio.kitaboo.constants.utils.Utils.round(downloadedFileSize, 2);
        }
        return downloadedFileSize;
    }
    
    /**
     * Prefers toc.json and falls back to videoTOC.json.
     */
    private void parseVideoToc(UserBookVO vo){
		vo.getBookFilePath();
		File videoTocFile = new File(""+com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""
				+ mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN() )+"/toc.json");
		if(!videoTocFile.exists())
			videoTocFile = new File(""+com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""
				+ mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN() )+"/videoTOC.json");
		if(videoTocFile.getAbsolutePath().toString() != null){
			String json = getAssetsJSON(videoTocFile.getAbsolutePath().toString());
			// A missing file gives null JSON, and Gson then yields a null parser.
			mediaTocParser = gson.fromJson(json, MediaTocParser.class);
		}
	}

	/**
     * This function will get all the json data from folio and convert into the
     * string.
     *
     * @param jsonPath
     *            jsonPath is the the folio path.
     * @return String return the json which is being store in the string
     */
    public String getAssetsJSON(String jsonPath) 
	{

		// Reads the whole file into a buffer sized by available() and decodes it as UTF-8. Returns
		// null on any IO error, including a missing file.
		String json = null;
		try {

			InputStream is = new FileInputStream(jsonPath);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return json;

	}
    private void openHtmlBook(IBook bookData,Intent intent) {
		String path="file://"+ com.rentalio.kitaboo.constants.utils.Utils
				.getBookFolderPathCompat(
						"" + bookData.getBookID(), bookData.getBookISBN()) + "/index.html";
		intent.putExtra("isOriantationLocked", false);
		intent.putExtra("path", path);
		intent.putExtra("bookID", ""+bookData.getBookID());
		intent.putExtra("bookTitle", bookData.getBookTitle());
		intent.putExtra("expiryDate", bookData.getExpiryDate());

        // Request code 1002 routes the close to onActivityResult.
        intent.putExtra("currentTime", currentTime);
		((Activity) mContext).startActivityForResult(intent,
				1002);
		((Activity) mContext).overridePendingTransition(0, 0);
	}

	/**
	 * Fetches the last visited page folio id on book launch.
	 */	
	public void getLastVistedPageFolioIdOnbooklaunch() {

        // Requests the last visited folio with the current token. The response is only checked for
        // its type here.
        ServiceHandler serviceHandler=new ServiceHandler(mContext,
                KitabooSDKModel.getInstance().getClientID());

        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(

                        SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolio=(FetchBookLastVisitedFolioResponce)response;
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                if (exception !=null&&exception.getInvalidFields() !=null&&!exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(MobilePreviewActivity.this)
                            .getUserSettings().getIsAutoLogOffEnabled()
                            && error.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert();

                    } else if (error.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE &&
                            exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        // mContext is this activity, so the cast holds and the refresh result
                        // arrives in requestCompleted, which stores the new token.
                        KitabooServiceAPI.getObject().getServiceAdapter()
                                .refreshUserToken(UserController.getInstance(mContext)
                                        .getUserVO().getToken(), exception.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                        DialogUtils.displayToast(MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    else {
                        DialogUtils.displayToast(
                                mContext,
                                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,
                                        error.getValue().intValue()),
                                Toast.LENGTH_LONG,
                                Gravity.CENTER);
                    }
                }
        }}, UserController.getInstance(mContext).getUserVO()
                .getToken(), mCurrBookSelected.getBookID());
	}

	
	private void fillDataAfterKill() {
		
		// Restores the theme, then the logged-in user and settings from the database.
		updateData();
		checkUserLoginOrNot();
	}
	
	private void updateData() {
		// Restores the theme only when none is loaded. An empty preference leaves the theme null.
		if (GlobalDataManager.getInstance().getTheme() == null) {
			String themeStr = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
					MobilePreviewActivity.this, "myPrefs", "UserTheme", "");
			if (!TextUtils.isEmpty(themeStr)) {
				Gson gsonBuilder = new Gson();
				ThemeParent themeObj = gsonBuilder.fromJson(themeStr,
						ThemeParent.class);
				GlobalDataManager.getInstance().setTheme(themeObj);
			}
		}
	}

	protected void checkUserLoginOrNot() {
		boolean loggedIn = false;
		if (DBController.getInstance(MobilePreviewActivity.this).getManager() != null) {
			loggedIn = DBController.getInstance(MobilePreviewActivity.this).getManager().isCheckLogin();
		}
		if (loggedIn) {
			UserVO voyagerUserData = null;
			// is_voyger_client finds the user by the stored username; other builds take the
			// logged-in user.
			if (getResources().getBoolean( R.bool.is_voyger_client )){
				voyagerUserData = (UserVO) DBController.getInstance(MobilePreviewActivity.this)
						 .getManager()
						 .getLoggedUserByEmailID(
								 com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
										 MobilePreviewActivity.this, "myPrefs",
										 "username", ""));

			}else{
				voyagerUserData = (UserVO) DBController.getInstance(MobilePreviewActivity.this)
				 .getManager()
				 .getLogInUserVO();
			}

			UserController.getInstance(MobilePreviewActivity.this).fillUserVOFromDB(
					voyagerUserData);

			// Settings are loaded by that user's ID, so a user record must exist when the login
			// check passes.
			UserController.getInstance(MobilePreviewActivity.this).fillUserSettingsFromDB(
					 DBController.getInstance(MobilePreviewActivity.this)
							 .getManager().getUserSettings( voyagerUserData.getUserID()),false);
		}
	}

	/**
	 * While loading, FLAG_NOT_TOUCHABLE makes the window ignore all touches. Every end of the
	 * streamed flow must therefore call this with false.
	 */
	private void updateProgressBar(boolean loading) {
        if (loading) {
            mProgressPreview.setVisibility(View.VISIBLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressPreview.setVisibility(View.GONE);
        }
	}

	/**
	 * Copies the kitabooscormplayer.html asset into the SCORM folder, replacing any existing file,
	 * and stops after the first match.
	 */
	private void copyAssets(File scormDataFolder) {
		AssetManager assetManager = mContext.getAssets();
		OutputStream out = null;
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {}
		for (String filename : files) {
			if (filename.equals("kitabooscormplayer.html")) {
				if (scormDataFolder.exists()) {
					File outFile = null;
					try {
						outFile = new File(scormDataFolder, filename);
						if (!outFile.exists()) {
							outFile.createNewFile();
						}
						out = new FileOutputStream(outFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				InputStream in = null;
				try {
					in = assetManager.open("kitabooscormplayer.html");
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch(IOException e) {
				}
				break;
			}
		}	
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1. The caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}

	/**
	 * Pulls SCORM records for the first class and this book. A record missing locally is inserted.
	 * An existing record is replaced only when its local copy is marked synced, so records not
	 * marked synced keep their local data.
	 */
	private void fetchScromData() {
		new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this.mContext,mContext.getString(R.string.clientid)).
			getUserScormFetchList(UserController.getInstance(this.mContext).getUserVO().getToken(),
				 mCurrBookSelected.getClassList().get(0).getID(),
				 mCurrBookSelected.getBookID(),
				 new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

				if (exception !=null&&exception.getInvalidFields() !=null&&!exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(MobilePreviewActivity.this.mContext)
                            .getUserSettings().getIsAutoLogOffEnabled()
                            && error.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
						showSessionExpiredAlert();

					} else if (error.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE &&
                            exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter()
								.refreshUserToken(UserController.getInstance(mContext)
										.getUserVO().getToken(), exception.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
					} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

						DialogUtils.displayToast(MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					else {
                        DialogUtils.displayToast(
                                mContext,
                                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,
                                        error.getValue().intValue()),
                                Toast.LENGTH_LONG,
                                Gravity.CENTER);
                    }
                }
			}

			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				ScormActivityResponce scormResponse =(ScormActivityResponce) response;
				if (scormResponse != null) {
					try {
						for (ScormVO vo: scormResponse.get_listOfData()) {
							ScormVO vo_temp = DatabaseManager.getInstance(MobilePreviewActivity.this.mContext).getCurrentScormData(vo.getmSCO_ID());
							if(vo_temp == null){
								DatabaseManager.getInstance(MobilePreviewActivity.this.mContext).insertScormData(vo);	
						    }
							else{
								if(vo_temp.ismIsSync())
								DatabaseManager.getInstance(MobilePreviewActivity.this.mContext).updateCurrentScormData(vo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * OK alerts that pass this activity as listener only close.
	 */
	@Override
	public void onOKClick(View view) {
	}

	/**
	 * Cancelling a delete confirmation does nothing.
	 */
	@Override
	public void onNegativeClick(Object action) {
	}


}

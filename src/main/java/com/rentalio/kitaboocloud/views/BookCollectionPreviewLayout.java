package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.File;
import java.util.ArrayList;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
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
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.res.AssetManager;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import android.os.Handler;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import java.util.HashMap;
import android.text.SpannableString;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import org.w3c.dom.Element;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import org.xml.sax.InputSource;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import java.util.LinkedHashSet;
import android.text.style.StyleSpan;
import com.google.gson.reflect.TypeToken;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import android.view.GestureDetector;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.response.ScormActivityResponce;

/**
 * Preview layout for a book collection on the bookshelf.
 */
public class BookCollectionPreviewLayout extends FrameLayout
        implements DownloadPreviewListener, DownloadListener, View.OnClickListener, View.OnTouchListener,
        IServiceResponseListener, DownloadCompleteListener,
        OnDialogOkActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        AbsHListView.OnScrollListener, OnDialogYesNoActionListner, AdapterView.OnItemClickListener {

    /**
     * This list is static, so every instance of the layout shares it and it outlives any single
     * preview view.
     */
    private static ArrayList<IBook> mBookCollectionArray;
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray, downloadAllBookContinueResponseArray;
    ArrayList<IBook> downloadAllBookCollectionArray;
    /**
     * This starts true, so the download button accepts taps until something sets it to false.
     */
    boolean isDownloadbtnClickable = true;
    File rootDir = null;
    boolean checkFirstLaunch = false;
    private int mSelectedPos;
    private IBook vo;
    private IBook mCurrBookSelected;
    private Typeface customTypeFace;
    private TextView txtcollectionBookTitle;
    private ImageView collectionSelectedBookImage;
    private TextView singleBookCollection;
    LinearLayout layoutcollectionHeader, layoutcollectionInnerListView, layoutDottedLine;
    private boolean isInnerViewClicked = false;
    private boolean startDownload = false;
    private TextView mBtnArchive;
    private boolean isBookClicked = false;
    private CirclePageIndicator mPreviewIndicator;
    private GestureDetectorCompat mTapGestureDetector;
    private Context mSearchContext;
    private Context mContext;
    private BookShelfActivity mKitabooCorporateListener;
    private ProgressDialog mDialog;
    private ProgressDialog mDialogDelete;
    private TextView mPublisherName;
    private TextView mTxtBookTitle, mTxtBookDescription, mTxtSize, mTxtAuthorName,mTxtBookType;
    private TextView mCategoryName, mSeriesTitle, mDownloadprogressbaritem,mCopyRightYear;

    private TextView mLanguage;
    private TextView mSkilllevel;
    private TextView mReferenceID;
    private TextView mTextISBN;
    private TextView mTextPages;
    private TextView mTextUnzipping;
    private Button mTextDownLoadAllText, mTextDeleteAllText;
    private TextView mTextCollectioHeader;
    private TextView mTextDescriptionHeader;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mTextInterestLevel;
    private TextView mTxtErrorMessage;
    private TextView mBookSubject;
    private TextView mAudioplay;
    private Button mPreviewClose;
    private Button mClose;
    private TextView btnColletionClose;
    private RelativeLayout mpreviewLayout;
    private LinearLayout mPreviewListContainer;
    LinearLayout mBtnContainer;
    private LruStackAdapter mLruStackAdapter;
    private StackAdapter mAdapter;
    private ImageView mStackImages;
    private Typeface mTypeface;
    private LrImageLoader mLrImageLoader;
    private MobileCircularProgressButton mCircularProgress;
    private ServiceHandler mServicehandler;
    private UserSettingVO mUserSettingVO;
    private IBook mOriginalCollectionBook;
    private MoreInfoDialogActionListener mListener;
    private IBook mRootBook;
    private BookShelfViewHelper mShelfmodel;
    private MediaPlayer mMediaPlayer;
    private CircularProgressButton mBtnOpenDownload;
    private RelativeLayout mDownloadLayout;

    private BookCollectionBookView bookView;
    private RelativeLayout mShadowContainer;
    private TextView mBookFavouriteIcon;
    /**
     * This is final and assigned in both constructors, so the fragment callback cannot be replaced
     * after construction.
     */
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private MediaTocParser mediaTocParser;

    private HDAudioBookModel hdAudioBookModel;
    private HDVideoBookModel hdVideoBookModel;

    private ArrayList<FolioTimeIndex> folioTimeIndex;
    private boolean mIsAudioPlaying, activityWillClose;
    private TextView mBtnopen;
    private boolean isThumbClick;
    HListView mInnerBookCollectionList;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    /**
     * This is static, so the selected book id is shared by all instances of this layout.
     */
    private static long collectionSelectedBookId;
    /**
     * This is static and created once, so contents added by one instance remain visible to every
     * later instance.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private TextView mMoreinfotitletxt, mFavourite_text;
    private View mDivider;
    private FetchBooksForCollectionResponse responseBookVo;
    private BookCollectionCategoryExpandableAdapter adapter;
    private MoreInfoDialogFragment dialog;
    private TextView mBtnStatistics;
    private ProgressBar mProgressPreview;
    private TextView mTvProgress;
    /**
     * This is static, so a saved Parcelable state is shared across instances and survives
     * recreation of this view.
     */
    private static Parcelable state;
    private String mIsAudioMuted;
    private SharedPreferences _sharedpreferences;
    /**
     * This initializer runs after the FrameLayout super constructor and before either constructor
     * body, so mContext has not been assigned yet and is still null here. Both constructors then
     * overwrite customBookID with the customId argument.
     */
    private String customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");
    private RelativeLayout mFavouriteContainer;
    private IBook mCurrBookCollectionBook;
    private long totalNoOfCollCountForSelectedBook;

    private final boolean isPLAYING = false;
    private final Gson gson = new Gson();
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
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * The prepacked book type is 2 and the licensed book type is 1.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String MATHKEYBOARD = "mathkeyboard";
    private final String PROTRACTOR = "protractor";
    private final String COURSE_ID = "courseId";
    public final String ENABLE_PRINT = "Enableprint";
    public final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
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
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";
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
    private final String COLLECTION_META_DATA = "collectionMetaData";
    /**
     * This is the literal version tag "V2" for the epub encryption type key above.
     */
    private final String ENCR_TYPEV2 = "V2";
    private String videoUrl = "";
    private String contentServerUrl = "";
    /**
     * This starts at 0 and has no value assigned in the constructors.
     */
    long currentTime = 0L;

    /**
     * This constructor always inflates the default collection layout and hides the view until it
     * is shown explicitly. It does not consult the world or ltpm resource flags.
     */
    public BookCollectionPreviewLayout(Context context, AttributeSet attrs, int defStyle, String customId
            , BookShelfTabFragment bookShelfFragmentListner) {
        super(context, attrs, defStyle);
        mContext = context;
        customBookID = customId;
        this.mBookShelfFragmentListner = bookShelfFragmentListner;
        // The layout is inflated with this view as its parent, so the inflated root is attached
        // inside this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
        setVisibility(View.GONE);
    }

    /**
     * This constructor picks one of three layouts from resource booleans. The other constructor
     * always inflates the default layout.
     */
    public BookCollectionPreviewLayout(Context context, AttributeSet attrs, String customId
            , BookShelfTabFragment bookShelfFragmentListner) {
        super(context, attrs);
        customBookID = customId;
        mContext = context;
        mBookShelfFragmentListner = bookShelfFragmentListner;

        // The world flag is checked before the ltpm flag, so when both booleans are true the world
        // layout wins. Only the ltpm branch leaves the view visible after inflating; the other two
        // branches start hidden with GONE.
        if (getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }
    }

    /**
     * These are callbacks a host implements to react to actions taken from this preview or the
     * more-info flow.
     */
    public interface MoreInfoDialogActionListener {

        void bookFromSearchMoreInfoDeleted();

        /**
         * This receives the IDownloadable whose download was interrupted, rather than an IBook.
         */
        void searchMoreInfoDownloadIntrrupted(IDownloadable book);

        void changeBookFavouriteState();

        /**
         * This receives the IBook whose download finished from a bookshelf search.
         */
        void downloadInBookshelfSearchCompleted(IBook vo);

        /**
         * This passes the favourite state as a String rather than a boolean.
         */
        void favouriteBookStatus(String status);


        void onBookOpen();

        void onBookThumbnailClicked();

        void onMoreInfoDialogBookStatus();


    }



    public BookCollectionPreviewLayout(Context mContext, BookCollectionCategoryExpandableAdapter adapter, String customBookID, BookShelfTabFragment mBookShelfFragmentListner) {
        super(mContext);
        this.customBookID = customBookID;
        this.adapter = adapter;
        this.mContext = mContext;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        // The layout is chosen by resource flags, and the world flag is checked first. A build
        // with both the world and ltpm flags set gets the world layout.
        if (this.mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(GONE);
        } else if (this.mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
            setVisibility(GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(GONE);
        }
    }

    public BookCollectionPreviewLayout(Context mContext, IBook mCurrBookSelected, String customBookID,
                          BookShelfTabFragment mBookShelfFragmentListner, MoreInfoDialogFragment dialog) {
        super(mContext);
        this.customBookID = customBookID;
        this.mCurrBookSelected = mCurrBookSelected;
        this.mContext = mContext;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        this.dialog = dialog;
        if (this.mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {
            LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
            setVisibility(GONE);
        } else if (this.mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
            setVisibility(GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
            setVisibility(GONE);
        }
        // Audio preview only starts on ltpm builds. Other builds never read the mute setting, so
        // mIsAudioMuted stays null there.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            // Start the audio preview unless the user muted audio in the settings
            mIsAudioMuted = DBController.getInstance(mContext).getManager()
                    .getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();
            // Playback starts only when the stored setting equals "false", ignoring case. Any
            // other value is treated as muted, while a null value would throw here.
            if (mIsAudioMuted.equalsIgnoreCase("false")) {
                PlayOrPauseAudio(true);
            } else {
                mIsAudioPlaying = false;
            }
        }
    }

    /**
     * With true, this resumes an existing player or creates one from the book's audio preview URL.
     * With false, it pauses only if the player is currently playing. Nothing happens when the book
     * has no preview URL.
     */
    private void PlayOrPauseAudio(boolean b) {
        if (b) {
            // mCurrBookSelected must be non-null here. Only the single-book constructor sets it,
            // so calling this from the collection constructor path would throw.
            if (mCurrBookSelected.getClientAudioPreviewUrl() != null) {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    // The player is reused once created, so a second call resumes the same stream
                    // instead of loading the URL again.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    } else {
                        mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));
                        // MediaPlayer.create returns null when the source can't be prepared, and
                        // in that case playback is silently skipped.
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                    }
                } else
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
                // The flag is set to true whenever a preview URL exists, even when there is no
                // connection or the player couldn't be created. It means play was requested, not
                // that audio is actually playing.
                mIsAudioPlaying = true;
            }
        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // The flag is cleared only when audio was actually playing. Pausing while the
                // player is idle leaves mIsAudioPlaying unchanged.
                mIsAudioPlaying = false;
                mMediaPlayer.pause();
            }
        }
    }


	public void initView(BookShelfActivity context, IBook currbook) {

		// Reads through mContext, so mContext must already be set before initView is called. The
		// user settings lookup must also return a non-null value here.
		mIsAudioMuted = DBController.getInstance(mContext).getManager()
				.getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();

		// Uses the private "myPrefs" file. The "innerViewClicked" flag below is read through
		// Utils, not through this handle.
		_sharedpreferences = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		setVisibility(View.VISIBLE);

		mKitabooCorporateListener = context;
		mShelfmodel = new BookShelfViewHelper();
		mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
		mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);
		mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);
		mBtnopen = (TextView) findViewById(R.id.btnopen);
		mPreviewClose = (Button) findViewById(R.id.close);
		mTxtBookType = (TextView) findViewById(R.id.txtBookType);
		mBtnArchive = (TextView) findViewById(R.id.btnArchive);
		// Clients with is_ltpm_client get no archive button. Every other client always shows it.
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnArchive.setVisibility(View.GONE);
		} else {
			mBtnArchive.setVisibility(View.VISIBLE);
		}
		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.download_icon_container);
		mAudioplay = (TextView) findViewById(R.id.icon1);
		mBtnStatistics = (TextView) findViewById(R.id.btnstatics);

		mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
		mStackImages = (ImageView) findViewById(R.id.stackImages);
		mDivider = (View) findViewById(R.id.divider);
		mMoreinfotitletxt = (TextView) findViewById(R.id.dialog_title);
		mMoreinfotitletxt.setText(getResources().getString(
				R.string.more_info));

		// For TDEE, the title is only enlarged to 20 when Utils.isMobileData reports false.
		// Otherwise it keeps its layout size.
		if (getResources().getBoolean(R.bool.is_TDEE)) {
			if (!Utils.isMobileData(mContext))
				mMoreinfotitletxt.setTextSize(20);
		}

		//favourite
		mFavourite_text = (TextView) findViewById(R.id.favourite_text);
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);
		// ACEP clients use a different view id for the favourite icon. Later colour and visibility
		// changes go to whichever view was picked here.
		if (this.getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		} else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}
		if (this.getResources().getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mFavourite_text.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);

		}else {
			mFavourite_text.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}


		// download circular progress button
		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);

		// Normalises the favourite flag. "1" or "true" in any case becomes "1", and anything else
		// becomes "0". isFavourite() must not return null, or equalsIgnoreCase throws.
		if(null != mCurrBookSelected) {
			if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
				mCurrBookSelected.setFavourite("1");
				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				} else {
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
			} else {
				mCurrBookSelected.setFavourite("0");
				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
				} else {
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}
			}
		}


		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mpreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);

		mPreviewListContainer = (LinearLayout) findViewById(R.id.ll_download_container);
		mSkilllevel = (TextView) findViewById(R.id.txtSkilllevel);
		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
		mClose = (Button) findViewById(R.id.close);
		btnColletionClose = (TextView) findViewById(R.id.btnColletionClose);
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		mTextDescriptionHeader = (TextView) (findViewById(R.id.tab_text_description_head));
		mSeriesTitle = (TextView) (findViewById(R.id.tab_series_title));
		mBookSubject = (TextView) (findViewById(R.id.tab_book_subject));
		singleBookCollection = (TextView) findViewById(R.id.singleBookCollection);	
		mPublisherName = (TextView) (findViewById(R.id.tab_text_publisher));
		mReferenceID = (TextView) (findViewById(R.id.tab_text_reference_id));
		mCopyRightYear = (TextView) (findViewById(R.id.tab_text_copy_right));
		mTextISBN = (TextView) (findViewById(R.id.tab_text_isbn));
		mLanguage = (TextView) (findViewById(R.id.tab_text_language));
		mTextPages = (TextView) (findViewById(R.id.tab_text_pages));
		mTextInterestLevel = (TextView) (findViewById(R.id.tab_text_interest));
		mTextLexileMeasure = (TextView) (findViewById(R.id.tab_text_lexile));
		mTextArLevel = (TextView) (findViewById(R.id.tab_text_ar));
		mCategoryName = (TextView) (findViewById(R.id.tab_category_name));
		mTxtSize = (TextView) (findViewById(R.id.txtsize));
		mTextDownLoadAllText = (Button) findViewById(R.id.txtDownloadAll);
		
		mTextDeleteAllText= (Button)findViewById(R.id.txtDeleteAll);
		
		mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
		
		layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
	
		layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);

		layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);

		
		
		mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);

		collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);

		txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);

		customTypeFace = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.kitaboo_bookshelf_font_file_name));


		mTypeface = Typeface.createFromAsset(mContext.getAssets(),getResources().getString(R.string.text_font_style));
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		mTxtBookType.setAllCaps(true);
		mBtnArchive.setAllCaps(true);
		if (getResources().getBoolean(R.bool.is_Oup_client))  {
			txtcollectionBookTitle.setSingleLine(false);
			txtcollectionBookTitle.setMaxLines(2);
			txtcollectionBookTitle.setTextSize(16);
		}
		else {
			txtcollectionBookTitle.setEllipsize(TextUtils.TruncateAt.END);

		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {

			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.acep_view_book_text));

		} else {

			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(
					R.string.preview_statistics_button));
		}

		mBtnOpenDownload.setAllCaps(true);
		
		setThemeColor(currbook);

		setListner();

		// View.setZ exists only from API 21, so older devices keep the default elevation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Lollipop specific code here
			mTvProgress.setZ(5);
		}

		isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

		setCustomTypeFace();
		if(null!= currbook){
			// Only a non-empty collection list replaces the shared array. An empty one leaves the
			// earlier contents in place.
			if(currbook.getBookCollections().size()>0){
				mCollectionArray = currbook.getBookCollections();
			}

			checkForButtonStatus(mCollectionArray);
			// The queue key is the first collection's category name followed by its collection ID.
			// mCollectionArray.get(0) throws on an empty array, but short-circuiting means it is
			// only reached when Download All was clicked and the queue is non-empty.
			if (GlobalDataManager.getInstance().isDownloadAllclicked() && !DownloadController
					.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty() && DownloadController
					.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().get(mCollectionArray.get
							(0).getCategoryName() + mCollectionArray.get(0).getBookCollectionID()) != null) {


				// Every book in the collection is marked DOWNLOADING and registered by book ID in
				// the shared downloading map. The cast means each entry must be a UserBookVO.
				for (IBook iBook : mCollectionArray) {
					iBook.setCurrentState(BookState.DOWNLOADING);
					GlobalDataManager.getInstance().getCollectionbookdownloading().put(iBook.getBookID(), (UserBookVO) iBook);
				}
			}
			// The adapter gets this layout as its callback and customBookID as it stands at this
			// point.
			mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, BookCollectionPreviewLayout.this, customBookID);
			mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
			// Restored after setAdapter, because the saved state applies to the items the adapter
			// supplies.
			if (state != null) {
				mInnerBookCollectionList.onRestoreInstanceState(state);
			}
			// Books of this collection that are already downloading are stopped and passed on together
			if(GlobalDataManager.getInstance().getCollectionbookdownloading()!=null && GlobalDataManager.getInstance().getCollectionbookdownloading().size()>0) {

				// Books whose shared-map entry is DOWNLOADING have both download paths stopped and
				// are collected here. Books with no entry, or in another state, are left alone.
				ArrayList<IBook> booksPresentInCollToDownalod = new ArrayList<IBook>();
				for (int i = 0; i < mCollectionArray.size(); i++) {

					if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null) {

						if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()).getCurrentState() == BookState.DOWNLOADING) {
							DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
							DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));

							booksPresentInCollToDownalod.add(mCollectionArray.get(i));
						}
					}

					// The collected books are handed on once, at the last index, and only if at
					// least one was found. An empty collection skips the loop and hands nothing
					// on.
					if(i == mCollectionArray.size()-1 && booksPresentInCollToDownalod.size()>0){
						checkInnerBookDownloadingStatusSingle(booksPresentInCollToDownalod);
					}

				}
			}
		}

		// The worldbook layout shows the bibliographic fields and hides category, book type,
		// reference ID, size and language.
		if(getResources().getBoolean(R.bool.is_it_worldbook)){
			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.VISIBLE);
			mLanguage.setVisibility(View.GONE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mBookSubject.setVisibility(View.VISIBLE);
			singleBookCollection.setVisibility(View.VISIBLE);
			mCategoryName.setVisibility(View.GONE);
			mTxtBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.VISIBLE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.VISIBLE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.VISIBLE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}

		// Runs after the worldbook block, so for TDEE the description and its header stay hidden
		// even when worldbook had shown the header.
		if (getResources().getBoolean(R.bool.is_TDEE)){
			mTxtBookDescription.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);
		}

	}

	/**
	 * Delete All becomes active if any book is downloaded, and Download All becomes active if any
	 * book is not. This method never deactivates Download All. An empty list leaves Download All
	 * unchanged and disables Delete All.
	 */
	private void checkForButtonStatus(ArrayList<IBook> collectionArray){
		boolean deleteall = false;
		for (IBook book : collectionArray) {
			if (book.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
				// Color.parseColor throws IllegalArgumentException if the theme colour string is
				// not a valid colour.
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
						.getBookshelf().getCollection().getLinkTextColorDownload()));
				deleteall = true;
			}else {
				// Only Download All is null-checked here. Delete All must exist in the layout.
				if(mTextDownLoadAllText != null) {
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorDownload()));
				}
			}
		}
		if (!deleteall) {
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getCollection().getLinkTextColorActivated()));
		}

	}


	/**
	 * Does nothing when offline. Online, it resets the shared mBookCollectionArray and updates the
	 * buttons before starting the remaining downloads.
	 */
	private void checkInnerBookDownloadingStatus() {
		if(Utils.isOnline(mContext)) {
			try{

				mBookCollectionArray = new ArrayList<>();

				// Download All is switched off before the downloads start, so a second tap cannot
				// queue the collection again while this runs.
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
						.getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean deleteAll = false;
				// Delete All stays active only while at least one book in the collection is
				// downloaded. The loop stops at the first one found.
				if (mCollectionArray != null) {
					for (IBook book : mCollectionArray) {
						if (book.isBookDownloaded()) {
							deleteAll = true;
							break;
						}
					}
				}
				if (deleteAll) {
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorDownload()));
				} else {
					mTextDeleteAllText.setClickable(false);

					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorActivated()));
				}


				// Starts with the whole collection list. A null list skips starting downloads, but
				// the buttons have still been updated.
				if (mCollectionArray != null) {

					startDownloadOfAllContinue(mCollectionArray);
				}

			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Check inner book downloading status single.
	 *  @param collectionDownloadList the collection download list
	 * Method to Update Views UI
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> collectionDownloadList) {

		// Only runs when the device is online; offline the call changes nothing, so the
		// download-all and delete-all buttons keep whatever state they had before.
		if (Utils.isOnline(mContext)) {
			try {

				// Download-all is greyed out and made unclickable before the downloads continue,
				// so a second tap cannot start the same batch twice while it is running.
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

				// One downloaded book is enough to enable delete-all; the loop stops at the first
				// match. An empty or null list leaves this false, so delete-all is disabled.
				boolean isAnyBookInCollectionDownloaded = false;
				if (null != collectionDownloadList) {
					for (IBook iBook : collectionDownloadList) {
						if (iBook.isBookDownloaded()) {
							isAnyBookInCollectionDownloaded = true;
							break;
						}
					}
				}
				
				if (isAnyBookInCollectionDownloaded){
					//atleast one book in collection is downloaded enable delete
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
					
				else {
					// deactivate delete collection
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				
				// A null list still updates the two buttons above and only skips starting the
				// downloads; an empty list is passed on as it is.
				if (null != collectionDownloadList) {
					 startDownloadOfAllContinue(collectionDownloadList);
				}

			} catch (Exception e) {
				// Any exception here, including Color.parseColor rejecting a malformed theme
				// colour, is only printed, so the buttons may be left partly updated with no error
				// shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the new listener
	 */
	public void setListener(MoreInfoDialogActionListener listener) {
		mListener = listener;
	}

	/**
	 * Scroll description.
	 *
	 * @param motionEvent
	 *            the motion event
	 */
	private void scrollDescription(MotionEvent motionEvent) {

		// getAction() is not masked, so with more than one finger the pointer-index bits make the
		// value match none of the cases and the flag is left unchanged.
		int action = motionEvent.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// While a finger is down or moving on the description, the global flag is set so other
			// code can tell the description is being scrolled.
			GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
			break;

		case MotionEvent.ACTION_UP:
			// Only ACTION_UP clears the flag; ACTION_CANCEL is not handled, so a cancelled gesture
			// leaves the flag set until the next up event.
			GlobalDataManager.getInstance().setmBookDescriptionScrolling(false);
			break;
		}

	}

	/**
	 * Sets the custom type face.
	 */
	private void setCustomTypeFace() {

		// The client flag only picks the style: every text view gets mTypeface either way, bold
		// for this client and normal for all others. A view added to one branch must also be added
		// to the other, or it keeps its default style under one setting.
		if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {

			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookType.setTypeface(mTypeface, Typeface.BOLD);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.BOLD);
			mBtnOpenDownload.setTypeface(mTypeface, Typeface.BOLD);
			mBtnArchive.setTypeface(mTypeface, Typeface.BOLD);
			mAudioplay.setTypeface(mTypeface, Typeface.BOLD);
			mBtnStatistics.setTypeface(mTypeface, Typeface.BOLD);
			mTvProgress.setTypeface(mTypeface, Typeface.BOLD);
			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.BOLD);
			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.BOLD);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.BOLD);

			mSeriesTitle.setTypeface(mTypeface, Typeface.BOLD);
			mBookSubject.setTypeface(mTypeface, Typeface.BOLD);
			singleBookCollection.setTypeface(mTypeface, Typeface.BOLD);
			mPublisherName.setTypeface(mTypeface, Typeface.BOLD);
			mReferenceID.setTypeface(mTypeface, Typeface.BOLD);
			mCopyRightYear.setTypeface(mTypeface, Typeface.BOLD);
			mTextISBN.setTypeface(mTypeface, Typeface.BOLD);
			mLanguage.setTypeface(mTypeface, Typeface.BOLD);
			mTextPages.setTypeface(mTypeface, Typeface.BOLD);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.BOLD);
			mTextArLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeface, Typeface.BOLD);
		} else {
			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookType.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnOpenDownload.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnArchive.setTypeface(mTypeface, Typeface.NORMAL);
			mAudioplay.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnStatistics.setTypeface(mTypeface, Typeface.NORMAL);
			mTvProgress.setTypeface(mTypeface, Typeface.NORMAL);
			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.NORMAL);

			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.NORMAL);

			mSeriesTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mBookSubject.setTypeface(mTypeface, Typeface.NORMAL);
			singleBookCollection.setTypeface(mTypeface, Typeface.NORMAL);
			mPublisherName.setTypeface(mTypeface, Typeface.NORMAL);
			mReferenceID.setTypeface(mTypeface, Typeface.NORMAL);
			mCopyRightYear.setTypeface(mTypeface, Typeface.NORMAL);
			mTextISBN.setTypeface(mTypeface, Typeface.NORMAL);
			mLanguage.setTypeface(mTypeface, Typeface.NORMAL);
			mTextPages.setTypeface(mTypeface, Typeface.NORMAL);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.NORMAL);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.NORMAL);
			mTextArLevel.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.NORMAL);
			mCategoryName.setTypeface(mTypeface, Typeface.NORMAL);
		}

	}

	/**
	 * Sets the listner.
	 */
	private void setListner() {

		// The gesture detector is created here, so any touch handling that uses
		// mTapGestureDetector must run after setListner().
		mTapGestureDetector = new GestureDetectorCompat(getContext(),
				new TapGestureListener());

		mBtnOpenDownload
				.setOnClickListener(this);
		mBtnArchive
				.setOnClickListener(this);
		mAudioplay.setOnClickListener(this);
		mBtnopen.setOnClickListener(this);
		mBookFavouriteIcon.setOnClickListener(this);
		mFavourite_text.setOnClickListener(this);
		mBtnStatistics.setOnClickListener(this);
		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);

		mDownloadprogressbaritem.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);
		// The horizontal book list is the only view checked for null, so it is the only one
		// allowed to be absent from the layout; every other view must exist, or this method
		// throws.
		if (null != mInnerBookCollectionList)
			mInnerBookCollectionList.setOnScrollListener(this);
		// Download-all and delete-all send their clicks to onClick in this class;
		// checkInnerBookDownloadingStatusSingle controls whether those clicks are taken, through
		// setClickable.
		mTextDownLoadAllText.setOnClickListener(this);
		mTextDeleteAllText.setOnClickListener(this);
		mStackImages.setOnClickListener(this);
		mPreviewClose.setOnClickListener(this);
	}


	/**
	 * Sets the theme color.
	 *
	 * @param iBook
	 *            the book whose favourite state is shown
	 */
	private void setThemeColor(IBook iBook) {

		// Load the bookshelf font named in the string resources
		Typeface bookshelfFontTypeFace = Typefaces.get(mContext, mContext
				.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		// The audio toggle is shown only when show_audio_play is true; otherwise its visibility is
		// left as the layout sets it.
		if (mContext.getResources().getBoolean(R.bool.show_audio_play)) {
			mAudioplay.setTypeface(bookshelfFontTypeFace);
			mAudioplay.setVisibility(View.VISIBLE);
			mAudioplay.setAllCaps(false);
			// mIsAudioMuted must not be null when audio play is enabled; any value other than
			// "true" (case-insensitive) shows the sound-on icon.
			if (mIsAudioMuted.equalsIgnoreCase("true")) {
				mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
			} else {
				mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
			}
			// The glyph size is a fixed 28 sp and does not follow the user font-size settings used
			// further down.
			mAudioplay.setTextSize(28);
		}

		mDownloadprogressbaritem
				.setTypeface(bookshelfFontTypeFace);
		mDownloadprogressbaritem.setAllCaps(false);

		// The favourite icon is styled only when show_favourite_enable is true; iBook is read only
		// inside this block, so it may be null only when the flag is false.
		if (mContext.getResources()
				.getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setTypeface(bookshelfFontTypeFace);
			mBookFavouriteIcon.setAllCaps(false);
			mBookFavouriteIcon.setTextSize(20);
			mBookFavouriteIcon.setGravity(Gravity.CENTER_VERTICAL);
			// Both "1" and "true" count as favourite, and the value is rewritten as "1" or "0", so
			// after this call the book holds the numeric form. A null isFavourite() throws here.
			if (iBook.isFavourite().equalsIgnoreCase("1")
					|| iBook.isFavourite().equalsIgnoreCase("true")) {
				iBook.setFavourite("1");
				// This replaces the bookshelf font set a few lines up; customTypeFace is what is
				// used to draw the favourite and unfavourite icons.
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources()
							.getColor(R.color.acep_favourite_icon_color));
				} else {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
			} else {
				iBook.setFavourite("0");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);

				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					mBookFavouriteIcon
							.setTextColor(getResources()
									.getColor(
											R.color.acep_unfavourite_icon_color));
				} else {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}
			}
		}

		mClose.setAllCaps(false);
		btnColletionClose.setAllCaps(false);
		btnColletionClose.setTypeface(bookshelfFontTypeFace);
		mClose.setTypeface(bookshelfFontTypeFace);

		// Every colour below comes from Color.parseColor, which throws IllegalArgumentException on
		// a string it cannot parse. A single bad theme or setting value stops the method part-way
		// and leaves the remaining views unstyled.
		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
		// The theme's description colour set further down overrides this setting, so this value
		// only holds if the method stops before reaching that line.
		mTxtBookDescription.setTextColor(Color
				.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
		txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		// Font sizes are stored as strings in the user settings and read as whole sp values; a
		// non-numeric or decimal string such as "14.5" throws NumberFormatException.
		txtcollectionBookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));
		mTextCollectioHeader
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
		mTextCollectioHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));

		btnColletionClose
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getIconsColor()));
		mTextDownLoadAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
		mTextDeleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
		// Download-all starts as active and delete-all as inactive, which matches the colours used
		// in checkInnerBookDownloadingStatusSingle. Calling this method after that check resets
		// the colours but not the clickable state.
		mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		mTvProgress.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.getBookShelfIconsColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
		mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));
		mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		// All eight corner radii are 0, so the popup is a square-cornered rectangle; the fill and
		// the 2-width border use the same background colour, so the border cannot be seen.
		mpreviewLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground())));
		mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
		mBtnArchive.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mAudioplay.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mBtnStatistics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mPreviewClose.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mBtnopen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mSkilllevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mSeriesTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mCopyRightYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextPages.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextLexileMeasure.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		singleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextArLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextInterestLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
	}

	private void setBookAsRecentlyViewedBook(IBook bookVo) {

		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray sessionHistoryJSONArray = new JSONArray();

		// get all local unsynced recently viewed books with current one
		ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();

		ArrayList<IBook> allUnsyncedRecentlyViewedBooksByUserId = DBController.getInstance(getContext()).getManager()
				.getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

		// remove same currently selected book if exists in unsynced
		for (int i = 0; i < allUnsyncedRecentlyViewedBooksByUserId.size(); i++) {
			// Removing by index inside a forward loop skips the element that slides into slot i,
			// so two adjacent entries with the same book ID leave one behind. IDs are compared
			// with ==, which is value equality only while getBookID returns a primitive.
			if (allUnsyncedRecentlyViewedBooksByUserId.get(i).getBookID() == bookVo.getBookID()) {
				allUnsyncedRecentlyViewedBooksByUserId.remove(i);
			}
		}

		// The current book goes first, followed by the remaining unsynced books, so the payload
		// holds it exactly once and at the head.
		unsyncedAndCurrentRecentlyViewedBookList.add(bookVo);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnsyncedRecentlyViewedBooksByUserId);

		try {

			for (IBook sessionBookVO : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject bookJSONObj = new JSONObject();

				bookJSONObj.put("collection_book_id", "" + sessionBookVO.getBookID());

				// Only the selected book gets a fresh timestamp from Utils.getDateTime(). Other
				// books keep the time stored when they were viewed offline.
				if (sessionBookVO.getBookID() == bookVo.getBookID()) {
					Calendar calNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					// The formatted string is never assigned, so the "time" value does not depend
					// on this pattern or on the UTC calendar.
					SimpleDateFormat formatted = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					formatted.format(calNow.getTime());

					bookJSONObj.put("time", Utils.getDateTime());
				} else {

					bookJSONObj.put("time", sessionBookVO.getRecentlyViewTimeStamp());
				}

				sessionHistoryJSONArray.put(bookJSONObj);

			}

			sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Nothing is sent while offline. The books stay unsynced in the database and are picked up
		// again on the next call, because they are read back as unsynced.
		if (sessionHistoryMainJSONObj.has("sessionHistory") && Utils.isOnline(mContext)) {

			KitabooServiceAPI.getObject().getServiceAdapter()
					.saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException serviceException) {

							// On any error every book in the payload is still marked recently
							// viewed, with its sync flag stored as false, so a later call can
							// resend it.
							ArrayList<IBook> updatedRecentlyViewList = new ArrayList<IBook>();

							for (IBook bookList : unsyncedAndCurrentRecentlyViewedBookList) {
								if (bookVo.getBookID() == bookList.getBookID()) {
									bookList.setRecentlyViewTimeStamp(Utils.getDateTime());
								} else {
									bookList.setRecentlyViewTimeStamp(bookList.getRecentlyViewTimeStamp());
								}
								bookList.setIsRecentlyViewed(true);

								updatedRecentlyViewList.add(bookList);
							}

							// set sync false for all
							DBController.getInstance(getContext()).getManager()
									.updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), updatedRecentlyViewList, false);

							if (serviceException != null) {
								if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
									// only the first invalid field is checked
									Map.Entry<String, Integer> entry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
									// Error code 103 with auto log-off enabled ends the session
									// instead of refreshing the token. When the activity is
									// closing, a toast replaces the dialog because a dialog cannot
									// be shown then.
									if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103) {
										if (activityWillClose) {
											DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), 0,
													Gravity.CENTER);
										} else {
											showSessionExpiredAlert();
										}
									} else if (entry.getValue().intValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
										// GET new token

										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
												serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {

													@Override
													public void requestErrorOccured(ServiceException serviceException) {
														// Do nothing
													}

													@Override
													public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {

														if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
															RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
															KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
															DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());


															// call same service again with updated
															// token
															KitabooServiceAPI
																	.getObject()
																	.getServiceAdapter()
																	.saveSessionHistoryForMutipleBooksRequest(
																			UserController.getInstance(getContext()).getUserVO().getToken(),
																			sessionHistoryMainJSONObj, this);
														}

													}
												});

									} else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) { // negative
										// scenario
										DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), 0,
												Gravity.CENTER);
									}

								}

							}

						}

						@Override
						public void requestCompleted(IServiceResponse iServiceResponse) {

							// On success the same books are marked recently viewed with their sync
							// flag set to true.
							ArrayList<IBook> updatedRecentlyViewList = new ArrayList<IBook>();

							for (IBook bookList : unsyncedAndCurrentRecentlyViewedBookList) {
								if (bookVo.getBookID() == bookList.getBookID()) {
									// update current local book to synced and
									// recently viewed with current timestamp
									bookList.setRecentlyViewTimeStamp(Utils.getDateTime());

								} else {
									bookList.setRecentlyViewTimeStamp(bookList.getRecentlyViewTimeStamp());
								}
								bookList.setIsRecentlyViewed(true);
								updatedRecentlyViewList.add(bookList);
							}

							// set sync true for all
							DBController.getInstance(getContext()).getManager()
									.updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), updatedRecentlyViewList, true);

						}
					});

		}

	}

	/**
	 * Method used to open the live videos
	 */
	private void openLiveVideoBook() {
		// videoUrl is cleared before the download starts, so a value from an earlier book is not
		// reused.
		videoUrl = "";
		if(mBookShelfFragmentListner != null){
			mBookShelfFragmentListner.setProgressBar(true);
		}

		if (mListener != null) {
			mListener.onBookThumbnailClicked();
		}
		downloadBookwithPermission((UserBookVO) mCurrBookSelected);
	}

	/**
	 * An expiry of "na", "" or "0" means the book has no expiry, and it opens directly. Any other
	 * value goes through the expiry check first.
	 */
	private void openBook() {
		if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na")) {
			if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
				setAlarmManagerForBookExpiryExpiry();
			} else {
				openBookFunctionality();
			}
		} else {
			openBookFunctionality();
		}

	}

	/**
	 * Decides whether the selected book has expired before it is opened.
	 */
	private void setAlarmManagerForBookExpiryExpiry() {
		BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
			// While online, a stored server-based time is preferred over the device clock, but
			// only if it is non-zero and the GOT_TIME flag is set. Otherwise the device clock is
			// used.
			long ONLINE_LOCAL_TIME = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference",
					"ONLINE_LOCAL_TIME", 0L);
			boolean isGotLocalTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
			if (!(ONLINE_LOCAL_TIME == 0) && isGotLocalTime) {
				currentTime = ONLINE_LOCAL_TIME;
			} else {
				currentTime = System.currentTimeMillis();
			}
		} else {
			currentTime = System.currentTimeMillis();
		}
		long expiryDate = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
		long downloadTime = 0;

		// A download time of "0" or a missing one leaves downloadTime at 0, so only the expiry
		// date decides. For example, with expiry 1000 and download 0, a current time of 1500
		// counts as expired.
		if (bookDataItem != null && bookDataItem.getDownloadTime() != null && !bookDataItem.getDownloadTime().equalsIgnoreCase("0")) {
			downloadTime = Long.parseLong(bookDataItem.getDownloadTime());
		}

		// Both the expiry date and the recorded download time must be in the past. A download time
		// later than the current time keeps the book openable even after the expiry date.
		if (currentTime > expiryDate && currentTime > downloadTime) {
			DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title)
					, getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
						@Override
						public void onOKClick(View v) {
							// Pressing OK deletes the expired book and refreshes the shelf.
							mBookShelfFragmentListner.deleteExpiredBookAndRefresh(mCurrBookSelected);
						}
					});
			// The launch flag is cleared at once, without waiting for the dialog, so another book
			// can be launched.
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		} else {

			openBookFunctionality();
		}
	}


    private void openBookFunctionality()
    {
        if (mListener != null) {
            mListener.onBookOpen();
        }
        activityWillClose = true;
        final String erorString = getResources().getString(R.string.error_in_open_book_hash1);
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        Bundle bundle = new Bundle();

        if (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
            BaseActivity.isReaderOpen = true;
            final File file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
            File timeIndexFile = new File(file.getAbsolutePath() + "/time-index.json");
            boolean exists = timeIndexFile.exists();

            if((mCurrBookSelected.isBookDownloaded()) &&
                    (mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm")))
                {
                    String filepathscorm=Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",mCurrBookSelected.getBookISBN());
                    filepathscorm = filepathscorm + File.separator + "index.html";

                    File scormIndexFile=new File(filepathscorm);
                        String rootpath=scormIndexFile.getParent();
                      final File rootfile=new File(rootpath);

                    File Manifest=new File(rootpath+"/imsmanifest.xml");
                    if(Manifest.getAbsoluteFile().exists()){

                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);

                        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = null;
                        Document doc = null;
                        DocumentBuilderFactory domFactory=DocumentBuilderFactory.newInstance();
                        domFactory.setExpandEntityReferences(false);
                        if (Manifest.getAbsoluteFile().exists())
                        {
                            try
                            {
                                docBuilder = domFactory.newDocumentBuilder();
                            }
                            catch (ParserConfigurationException e)
                            {
                                e.printStackTrace();
                            }
                            try
                            {
                                doc = docBuilder.parse(Manifest);
                            }
                            catch (SAXException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                            XPath xPath = XPathFactory.newInstance().newXPath();
                            XPathExpression expr = null;

                            try
                            {
                                expr = xPath.compile("//manifest/resources/resource[@href]");
                            }
                            catch (XPathExpressionException e)
                            {
                                e.printStackTrace();
                            }
                            NodeList nodeList = null;
                            try
                            {
                                nodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                            }
                            catch (XPathExpressionException e)
                            {
                                e.printStackTrace();
                            }
                            String indexhtmlpath = null;

                            // the last resource with an href is taken as the index file
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node item = nodeList.item(i);
                                NamedNodeMap attrs = item.getAttributes();
                                Node nnm = attrs.getNamedItem("href");
                                indexhtmlpath = nnm.getNodeValue();


                            }
                            File file1 = new File(indexhtmlpath);
                            if(!Manifest.getPath().contains("kitabooscormplayer.html")) {

                                copyAssets(rootfile);
                                Intent ePubPlayerActivity = new Intent(mContext, ScormActivity.class);
                                ePubPlayerActivity.putExtra("destinationFolder", rootfile);
                                ePubPlayerActivity.putExtra("indexFile", file1);
                                ePubPlayerActivity.putExtra("scormID", mCurrBookSelected.getCourseID());
                                ePubPlayerActivity.putExtra("isSynced", true);
                                ePubPlayerActivity.putExtra("bookID", mCurrBookSelected.getBookID());
                                ePubPlayerActivity.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                ePubPlayerActivity.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                                ePubPlayerActivity.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                ePubPlayerActivity.putExtra("currentTime", currentTime);
                                ((Activity) mContext).startActivityForResult(ePubPlayerActivity, 1011);
                            }

                        }
                    }
                    else {

                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);

                        if(!Manifest.getPath().contains("kitabooscormplayer.html")) {
                            copyAssets(rootfile);
                            Intent ePubPlayerActivity = new Intent(mContext, ScormActivity.class);
                            ePubPlayerActivity.putExtra("destinationFolder", rootfile);
                            ePubPlayerActivity.putExtra("indexFile", scormIndexFile);
                            ePubPlayerActivity.putExtra("scormID", mCurrBookSelected.getCourseID());
                            ePubPlayerActivity.putExtra("isSynced", true);
                            ePubPlayerActivity.putExtra("bookID", mCurrBookSelected.getBookID());
                            ePubPlayerActivity.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                            ePubPlayerActivity.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                            ePubPlayerActivity.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            ePubPlayerActivity.putExtra("currentTime", currentTime);
                            ((Activity) mContext).startActivityForResult(ePubPlayerActivity, 1011);
                        }

                    }

                }
            else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null
                    && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ||
                    mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString())) && !exists) {
                Intent audioBookPlayer = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> obj = (ArrayList<IBook>) DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                int currentindex = 0;
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();

                for (int i = 0; i < obj.size(); i++) {
                    IBook mediabook = obj.get(i);
                    if (mediabook.getBookID() == mCurrBookSelected.getBookID()) {
                        currentindex = i;

                    }

                    MediaBookItem media = new MediaBookItem(mediabook.getBookID(), mediabook.getBookTitle(), mediabook.getPreviousBookVersion(), mediabook.getBookISBN(), mediabook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), mediabook.getThumbURI());
                    mediaBookList.add(media);
                }

                bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundle.putInt("MediaPosition", currentindex);
                bundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                audioBookPlayer.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(audioBookPlayer, 1002);

                if (mBookShelfFragmentListner != null) {
                    mBookShelfFragmentListner.setProgressBar(false);
                }

            }

            else  if (mCurrBookSelected.getBookAssetType() != null &&  (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString() )) && !exists) {
                Intent videoPlayer = new Intent(mContext, LinkVideoPlayer.class);

                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putSerializable("videoTocDataContent", mediaTocParser);
                bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                bundle.putBoolean("isOnline", false);

                if (!mCurrBookSelected.isBookDownloaded()) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                bundle.putLong("bookID", mCurrBookSelected.getBookID());

                if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online"))
                {
                    File file1 = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
                    File[] fileArray = file1.listFiles();
                    File aleadyDownloadFileForAudio = null;
                    for (File child : fileArray) {
                        String mineType = Utils.getMimeType(child.getAbsolutePath());
                        if (null != mineType && (mineType.contains("audio") || mineType.contains("video"))) {
                            aleadyDownloadFileForAudio = child;
                            break;
                        }
                    }
                    if (aleadyDownloadFileForAudio != null) {
                        bundle.putBoolean("isOnline", false);
                        bundle.putString("mediathumbnail", file1.getAbsolutePath());
                        bundle.putString("mediapath", aleadyDownloadFileForAudio.getAbsolutePath());
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            videoPlayer = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                            videoPlayer = new Intent(mContext, AudioMediaPlayer.class);
                        }
                        bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        videoPlayer.putExtras(bundle);
                        mContext.startActivity(videoPlayer);
                    } else {
                        mKitabooCorporateListener.startActivity(videoPlayer);
                    }
                }
                else
                {
                    String launchedbookClassId = null;
                    if(mCurrBookSelected.getClassList()!=null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0)!=null) {
                        launchedbookClassId = mCurrBookSelected.getClassList().get(0).getID();
                        if(launchedbookClassId==null||launchedbookClassId.isEmpty())
                            launchedbookClassId = "0";
                    }

                    if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube"))
                    {
                        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                        if (matcher.find()) {
                            Intent youtubePlayer = new Intent(mContext,YoutubeViewActivity.class);
                            youtubePlayer.putExtra("VideoID", matcher.group());
                            youtubePlayer.putExtra("classID",launchedbookClassId);
                            youtubePlayer.putExtras(bundle);
                            mContext.startActivity(youtubePlayer);
                        }
                    }


                    else if((mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura"))){
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType",LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID",launchedbookClassId);
                        videoPlayer.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(videoPlayer,1);
                    }
                    else if((mCurrBookSelected.getBookSource()!=null && (mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")))){
                        bundle.putString("videopath","/"+new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType",LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID",launchedbookClassId);
                        videoPlayer.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(videoPlayer,1);
                    }
                }
            }else {
                if (!((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()))
                        || (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) || !exists) {
                    String bookFolderPath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());

                    EBookType mBookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookFolderPath+"/assets/xml-bin"+"/eBook.xml");
                    // background sync for downloaded books that are neither EPUB nor prepacked
                        File tempfile = new File(bookFolderPath);
                    if (tempfile.exists()) {
                        if (!mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                            if (!mCurrBookSelected.IsPrepackedBook()) {
                                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                            }
                        }
                    }

                    new Runnable() {
                        @Override
                        public void run() {
                            Rect scope = new Rect();
                            File file = new File(bookFolderPath);
                            if (file.exists()){
                                file = new File(bookFolderPath);
                                SDKManager.getInstance().setBookPath(bookFolderPath);
                                Utils.mCount=0;
                                Utils.lastModifiedFile=null;
                                File finallastModified = Utils.getTotalFiles(file);

                                if (finallastModified==null) {
                                    BaseActivity.isReaderOpen = false;
                                    DialogUtils.showAlert(new View(getContext()), 1, mContext, getContext().getResources().getString(R.string.book_error_hash), erorString, null);
                                }else{
                                    String path1= finallastModified.getName()+finallastModified.lastModified();
                                    String result =  DBController.getInstance(getContext()).getManager().getHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID());


                                    if (result.isEmpty() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() &&
                                            mCurrBookSelected.getEpubEncryptionType().equals("V2") &&
                                            !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))) {
                                        Utils.mCount=0;
                                        Utils.lastModifiedFile=null;

                                        DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(path1, mCurrBookSelected.getBookISBN()));
                                        BaseActivity.isReaderOpen = false;

                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO()
                                                .getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        Intent mBookReaderIntent;
                                        if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        {
                                            mBookReaderIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                        }
                                        else
                                        {
                                            mBookReaderIntent = new Intent(mContext, PlayerActivity.class);
                                        }
                                        Log.e("expiryDate", "" + currentTime);
                                        Log.e("expiryDate", "" + mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("currentTime", currentTime);
                                        mBookReaderIntent.putExtra("media_path", bookFolderPath);
                                        mBookReaderIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        mBookReaderIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        mBookReaderIntent.putExtra("booktype", mBookType.toString());
                                        mBookReaderIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        mBookReaderIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        mBookReaderIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        mBookReaderIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        mBookReaderIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        mBookReaderIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        mBookReaderIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        mBookReaderIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        mBookReaderIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        mBookReaderIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        mBookReaderIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        mBookReaderIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        mBookReaderIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                        mBookReaderIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                        mBookReaderIntent.putExtra("cloudLastName", UserController.getInstance((mContext)).getUserVO().getLastName());
                                        mBookReaderIntent.putExtra("cloudProfilePic", UserController.getInstance((mContext)).getUserVO().getProfilePic());
                                        mBookReaderIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        mBookReaderIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType()==null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                        ((Activity) mContext).startActivityForResult(mBookReaderIntent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0,0);
                                    }
                                    else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt()&&
                                            (mCurrBookSelected.getEpubEncryptionType().equals("V2")&&
                                                    mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")))) {

                                        Utils.convertBlowFishToBaseString(result, mCurrBookSelected.getBookISBN());

                                        Intent mBookReaderIntent;
                                        BaseActivity.isReaderOpen = false;
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO()
                                                .getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        {
                                            mBookReaderIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                        } else

                                        {
                                            mBookReaderIntent = new Intent(mContext, PlayerActivity.class);
                                        }

                                        mBookReaderIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("currentTime", currentTime);
                                        mBookReaderIntent.putExtra("media_path", bookFolderPath);
                                        mBookReaderIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        mBookReaderIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        mBookReaderIntent.putExtra("booktype", mBookType.toString());
                                        mBookReaderIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        mBookReaderIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        mBookReaderIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        mBookReaderIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        mBookReaderIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        mBookReaderIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        mBookReaderIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        mBookReaderIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        mBookReaderIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        mBookReaderIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        mBookReaderIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        mBookReaderIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        mBookReaderIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                        mBookReaderIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                        mBookReaderIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                        mBookReaderIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                        mBookReaderIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        mBookReaderIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType()==null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                        ((Activity) mContext).startActivityForResult(mBookReaderIntent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0,0);
                                    }
                                    else {
                                        BaseActivity.isReaderOpen = false;
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO()
                                                .getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        Intent mBookReaderIntent;
                                        if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        {
                                            mBookReaderIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                        } else

                                        {
                                            mBookReaderIntent = new Intent(mContext, PlayerActivity.class);
                                        }

                                        mBookReaderIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("currentTime", currentTime);
                                        mBookReaderIntent.putExtra("media_path", bookFolderPath);
                                        mBookReaderIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        mBookReaderIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        mBookReaderIntent.putExtra("booktype", mBookType.toString());
                                        mBookReaderIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        mBookReaderIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        mBookReaderIntent.putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                        mBookReaderIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        mBookReaderIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        mBookReaderIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        mBookReaderIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        mBookReaderIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        mBookReaderIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        mBookReaderIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        mBookReaderIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        mBookReaderIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        mBookReaderIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        mBookReaderIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                        mBookReaderIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                        mBookReaderIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                        mBookReaderIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                        mBookReaderIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        mBookReaderIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType()==null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                        ((Activity) mContext).startActivityForResult(mBookReaderIntent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0, 0);
                                    }
                                }
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            }


                            else {
                                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                DialogUtils.showYesNoAlert(mCurrBookSelected,getContext(),getContext().getResources().getString(R.string.book_error),getContext().getResources().getString(R.string.error_in_open_book),new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object data) {
                                        IBook book = (IBook)data;
                                        BaseActivity.isReaderOpen = false;
                                        startDownload = true;
                                        restoreBookState(book);
                                        onDeleteFinish(book);
                                        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                    }
                                    @Override
                                    public void onNegativeClick(Object data) {
                                        IBook book = (IBook)data;
                                        BaseActivity.isReaderOpen = false;
                                        restoreBookState(book);
                                        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                    }
                                });


                            }

                        }
                    }.run();
                } else {
                    // cleared before the collection player opens, as the reader's branches and the details screen do
                    BaseActivity.isReaderOpen = false;
                    Intent audioBookPlayer = new Intent(mContext, AudioBookActivity.class);
                    ArrayList<IBook> obj = (ArrayList<IBook>) DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                    int currentindex = 0;
                    ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();

                    for (int i = 0; i < obj.size(); i++) {
                        IBook mediabook = obj.get(i);
                        if (mediabook.getBookID() == mCurrBookSelected.getBookID()) {
                            currentindex = i;
                        }

                        MediaBookItem media = new MediaBookItem(mediabook.getBookID(), mediabook.getBookTitle(), mediabook.getPreviousBookVersion(), mediabook.getBookISBN(), mediabook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), mediabook.getThumbURI());
                        mediaBookList.add(media);
                    }

                    bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                    bundle.putInt("MediaPosition", currentindex);
                    bundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                    audioBookPlayer.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(audioBookPlayer, 1002);
                }
            }

        } else {
            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 2);
        }
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();
    }



    /**
     * Copies only the asset named kitabooscormplayer.html into destinationFile, then stops at the
     * first match. No other asset is ever copied.
     */
    private void copyAssets(File destinationFile) {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        OutputStream out = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        // If listing the assets throws, files stays null and this loop throws a
        // NullPointerException.
        for (String file_name : files) {
            if (!file_name.equals("kitabooscormplayer.html"))
                continue;
            // The output stream is opened only when the destination directory already exists.
            // Otherwise out stays null, and copyFile fails on its first write.
            if (destinationFile.exists()) {
                try {
                    File file = new File(destinationFile, file_name);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            InputStream in = null;
            try {
                in = assetManager.open("kitabooscormplayer.html");
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
            }
            // The break ends the loop after the single wanted file, whether or not the copy
            // succeeded.
            break;
        }
    }

    /**
     * Streams in to out in 1024-byte chunks until read returns -1. Neither stream is closed here;
     * the caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * An expiry of "na" or "0" means the book has no expiry and opens directly. Any other value
     * goes through the expiry check first.
     */
    private void openHtmlBook(IBook mCurrBookSelected) {

        if(!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na")&&!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")&& !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")){

            setAlarmManagerForHtmlBookExpiryExpiry(mCurrBookSelected);

        }else{
            openHtmlBookFunctionality(mCurrBookSelected);
        }


    }
    /**
     * The check reads the book ID and expiry from the field mCurrBookSelected, not from the
     * parameter. The two may differ only if a caller passes another book.
     */
    private void setAlarmManagerForHtmlBookExpiryExpiry(IBook mCurrBookSelected){
        BookDataItem bookData = BookExpiryUtils.getBookExpiryData(mContext,this.mCurrBookSelected.getBookID());
        // When online, the stored server-synced time is used only if it is nonzero and the
        // GOT_TIME flag is set. Otherwise, and whenever offline, the device clock is used.
        if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            long onlinetimeMillis = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME",0);
            boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME",false);
            if (onlinetimeMillis != 0 && gotTime) {
                currentTime = onlinetimeMillis;
            } else {

                currentTime = System.currentTimeMillis();

            }
        }else{

            currentTime = System.currentTimeMillis();
            Log.e("taken ", "system  time" + currentTime);
        }

        long expiryDate = BookExpiryUtils.gmtToLocalDateMillis(this.mCurrBookSelected.getExpiryDate());
        long downloadTime = 0;
        // A download time of "0" leaves downloadTime at 0, so in that case only the expiry bound
        // matters.
        if(!bookData.getDownloadTime().equalsIgnoreCase("0")){
            downloadTime = Long.parseLong(bookData.getDownloadTime());
        }
        // The book counts as expired only when the current time is past both the expiry and the
        // download time. For example, expiry 1000 and download 1500 at time 1200 still opens the
        // book.
        if(currentTime > expiryDate && currentTime > downloadTime){
            //book expired
            View parentLayout = new View(mContext);
            DialogUtils.showOKAlert(parentLayout, 1, mContext, getResources()
                    .getString(R.string.alert_title),
                    "Book is expired", this);
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
            // An expired book is deleted from the shelf after the alert is shown, and it is not
            // opened.
            this.mBookShelfFragmentListner.deleteExpiredBookAndRefresh(mCurrBookSelected);
        }else{
            openHtmlBookFunctionality(mCurrBookSelected);
        }

    }

    private void openHtmlBookFunctionality(IBook mCurrBookSelected){
        String bookID = mCurrBookSelected.getBookID()+"";
        String bookISBN = mCurrBookSelected.getBookISBN();

        String path = "file://"+ Utils.getBookFolderPathCompat(bookID,bookISBN)+"/index.html";

        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", path);
        bundle.putString("bookID",""+mCurrBookSelected.getBookID());
        bundle.putString("bookTitle",mCurrBookSelected.getBookTitle());
        bundle.putString("expiryDate",mCurrBookSelected.getExpiryDate());
        bundle.putLong("currentTime",currentTime);

        Intent intent = new Intent(mContext, HtmlActivityPlayer.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Main tap handler. A download is needed when the package is missing, the version changed, or
     * the book is not marked downloaded. Otherwise the book opens. All exceptions are swallowed
     * and printed.
     */
    public void onBookClicked() {
        try {
            if(getRootView().getId() == mBtnOpenDownload.getId()){
                Log.e("TAG","Download Button Click");
            }

            mTvProgress.setText("");

            // This cast assumes the selected book is always a UserBookVO. Any other IBook throws,
            // and the catch below absorbs it.
            UserBookVO userBook = (UserBookVO) mCurrBookSelected;

            boolean checkPhysicalPackageMissing = Utils.isPhysicalPackageMissing(
                    userBook.getBookID(),userBook.getBookISBN(),
                    userBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                    userBook.getBookAssetType().equals(EBookType.VIDEO.toString()),
                    userBook.getBookAssetType().equals(EBookType.AUDIO.toString()));

            String previousVersion = DBController
                    .getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                userBook.getBookID()).getPreviousBookVersion();
            String updatedVersion = userBook.getUpdatedBookVersion();
            // Version strings are compared without regard to case, so a difference in case alone
            // does not trigger a re-download.
            boolean versionChanged = !previousVersion.equalsIgnoreCase(updatedVersion);

            if (checkPhysicalPackageMissing || versionChanged || !userBook.isBookDownloaded()) {
                // the book is downloaded, not launched (a media book's cover asks for it): the shelf may open a book again
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                // Only these idle or failed states start a download. Any other state means a
                // download is in progress.
                if (userBook.getCurrentState() == BookState.NOT_STARTED
                        || userBook.getCurrentState() == BookState.PAUSED
                        || userBook.getCurrentState() == BookState.DOWNLOAD_ERROR
                        || userBook.getCurrentState() == BookState.UNZIP_ERROR
                        || userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                    if (Utils.isOnline(mKitabooCorporateListener) == true) {
                        isBookClicked = true;
                        if (!userBook.isBookDownloaded() || versionChanged) {
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                                // rootDir is created at most once per instance, and mkdirs runs
                                // only when the folder is absent.
                                if (rootDir == null) {
                                    rootDir = new File(
                                            mContext.getExternalFilesDir("") + "/"
                                                    + Constants.getROOTFOLDER());
                                    if (!rootDir.exists()) {
                                        rootDir.mkdirs();
                                    }
                                }

                                // Any existing folder for this book ID is removed before
                                // downloading, so stale or partial content is never mixed with the
                                // new package.
                                String folderBasePath = Constants.ALLBOOKROOTPATH+File.separator+mCurrBookSelected.getBookID();
                                File basePathFile = new File(folderBasePath);
                                if (basePathFile.exists()) {
                                    try {
                                        delete(basePathFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                downloadBookwithPermission(true, userBook);

                            } else {
                                // Request code 1 ties the permission result back to this download
                                // path in updatePermissionInPreview.
                                ActivityCompat.requestPermissions(mKitabooCorporateListener,
                                        Constants.PERMISSIONS_STORAGE,
                                        1);
                            }
                        }
                    } else {
                        View parentlayout = mBtnOpenDownload;
                        DialogUtils.showOKAlert(parentlayout, 1,
                                mKitabooCorporateListener, getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                        return;
                    }

                } else {
                    // NOT_STARTED, WAITING_TO_BE_IN_QUEUE and UNZIPPING are not stopped. Any other
                    // active state is stopped, so tapping a downloading book pauses it.
                    if (userBook.getCurrentState() != BookState.NOT_STARTED
                            && userBook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE
                            && userBook.getCurrentState() != BookState.UNZIPPING) {
                        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                                .stopDownload(userBook);


                    }
                }
            } else {

                if(userBook.isBookEncrypt()) {
                    // Hash preparation runs only for encrypted books whose encryption type is
                    // exactly "V2".
                    if(userBook.getEpubEncryptionType().equals("V2"))
                    onUnzippedForHashing();
                }
                if (GlobalDataManager.getInstance().isLMS) {
                    GlobalDataManager.getInstance().setLMS(false);
                }


                mKitabooCorporateListener.downloadCompleted(mCurrBookSelected, true, mCurrBookSelected);
                openBook();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes f recursively, working depth first. A directory is removed only once it is empty, so
     * a child that fails to delete keeps its parents in place.
     */
    public void delete(File f) {
        if (f.isDirectory()) {
            if(f.list().length ==0){
                f.delete();
            }else {

                for (String c : f.list() ) {
                    delete(new File(f, c));
                }
                if (f.list().length == 0) {
                    f.delete();
                }
            }
        } else {
            f.delete();
        }
    }

    /**
     * Request codes: 1 retries the book click and then the next queued download, 3 repeats the
     * archive click, and 2 opens the book. All of them need the first two results granted, and
     * grantResults must have at least two entries.
     */
    public void updatePermissionInPreview(int requestCode,
                                          String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                if (isBookClicked)
                    onBookClicked();

                downloadNextBook();
            } else {
                // The "not granted" alert appears only when the system will no longer show a
                // rationale, which typically means the user chose not to be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1,
                            mKitabooCorporateListener, getResources()
                                    .getString(R.string.permission_request), getResources()
                                    .getString(R.string.storage_permission_not_granted),
                            null);
                }
            }
        }
        else if(requestCode == 3) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                onClick(mBtnArchive);

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1,
                            mKitabooCorporateListener, getResources()
                                    .getString(R.string.permission_request), getResources()
                                    .getString(R.string.storage_permission_not_granted),
                            null);
                }
            }
        }
        else if (requestCode == 2) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                openBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1,
                            mKitabooCorporateListener, getResources()
                                    .getString(R.string.permission_request), getResources()
                                    .getString(R.string.storage_permission_not_granted),
                            null);
                }
            }
        }
    }
    /**
     * Streaming path for media books. It fetches the book URL, authenticates against the content
     * server, and then loads the TOC and time index before opening.
     */
    private void downloadBookwithPermission(final UserBookVO userbookVo) {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        com.rentalio.service.Interface.IServiceResponseListener iServiceResponseListener = new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {



                String contentServerId;
                BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) iServiceResponse;
                if (bookDownloadServiceResponse != null && !TextUtils.isEmpty(bookDownloadServiceResponse.getBookURL())) {
                    // The content ID is the last path segment of the book URL. A non-numeric
                    // segment makes parseLong throw inside the callback.
                    contentServerId = bookDownloadServiceResponse.getBookURL().substring(bookDownloadServiceResponse.getBookURL().lastIndexOf("/") + 1);

                    long contentId = Long.parseLong(contentServerId);
                    contentServerUrl = bookDownloadServiceResponse.getBookURL();
                    videoUrl = bookDownloadServiceResponse.getBookURL() + "/index.m3u8";
                    String timeIndexUrl = bookDownloadServiceResponse.getBookURL() + "/time-index.json";
                    String tocUrl = bookDownloadServiceResponse.getBookURL() + "/toc.json";

                    // Existing cookies are cleared so the content-server auth below starts a fresh
                    // session.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();


                    ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                    serviceHandler.authContentServer(contentId, UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                            fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"),tocUrl,timeIndexUrl,true);
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                            if(mBookShelfFragmentListner != null) {
                                mBookShelfFragmentListner.setProgressBar(false);
                            }
                        }
                    });
                }
                else {
                    Toast.makeText(mContext,"Error loading book",Toast.LENGTH_SHORT).show();
                     if(mBookShelfFragmentListner != null) {
                                mBookShelfFragmentListner.setProgressBar(false);
                            }
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                try {
                    if(mBookShelfFragmentListner != null) {
                        mBookShelfFragmentListner.setProgressBar(false);
                    }
                    if (e == null) {
                        return;
                    }

                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {

                        Iterator iterator = e.getInvalidFields().entrySet().iterator();
                        // Only the first invalid-field entry is examined. Code 103 either shows
                        // the session-expired alert, when auto log-off is on, or refreshes the
                        // token. Code 911 marks the book as downloaded.
                        Map.Entry<String, Integer> mapEntry = (Map.Entry<String, Integer>) iterator.next();
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && mapEntry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (mapEntry.getValue() == 103) {

                            KitabooServiceAPI.getObject().getServiceAdapter()
                                    .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken()
                                            , e.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);

                        }   else if(mapEntry.getValue() == 911 ){
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                             userbookVo.setBookDownloaded(true);

                      }  else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                            DialogUtils.displayToast(mContext, mContext. getResources()
                                    .getString(R.string.alert_session_expired), 0, Gravity.CENTER);

                        } else {


                            DialogUtils.displayToast(mContext, Utils.
                                    getMessageForError(mContext, mapEntry.getValue()), 1, Gravity.CENTER);
                        }
                    } else {

                        DialogUtils.displayToast(mContext, e.getMessage(), 0, Gravity.CENTER);
                    }

                }  catch (Exception ex) {
                    if (Constants.IS_DEBUG_ENABLED)
                        ex.printStackTrace();
                }
            }
        };
        // Requests the "html5" format in "online" mode, which is the streaming rather than the
        // offline package.
        serviceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), "html5", "online", iServiceResponseListener);

    }

    /**
     * Runs in two chained steps: first the TOC request with isToc true, then the time index with
     * isToc false. The book opens only after both succeed and only if no reader is already open.
     */
    private void fetchTocAndTimeIndex(final boolean isAudio, final String tocUrl, final String timeIndexUrl, final boolean isToc){
        ServiceHandler serviceHandler = new ServiceHandler(mContext,getResources().getString(R.string.clientid));
        serviceHandler.tocTimeIndexRequest(isToc?tocUrl:timeIndexUrl, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                 ToCTimeIndexResponse serviceResponse = (ToCTimeIndexResponse) iServiceResponse;
                 if(isToc) {
                     parseMediaBook(isAudio, serviceResponse.getData());

                     if (isAudio) {
                         // For audio, the playback URL becomes the first TOC item's URL without
                         // its fragment, resolved against the content server. An item URL with no
                         // "#" makes substring throw.
                         String urlString = ((TocItem) hdAudioBookModel.getToc().get(0)).getUrl();
                         videoUrl = contentServerUrl + "/" + urlString.substring(0, urlString.indexOf("#"));
                     }
                     fetchTocAndTimeIndex(isAudio, tocUrl, timeIndexUrl, false);
                 }else{
                      parseTimeIndex(serviceResponse.getData());
                     if(!BaseActivity.isReaderOpen) {
                         openBook();
                     }
                 }
                Log.e("url","response"+serviceResponse.getData());
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                if(mBookShelfFragmentListner != null) {
                    mBookShelfFragmentListner.setProgressBar(false);
                }
                if(e !=null) {
                    Log.e("url","response"+e.getMessage());
                }
            }
        });
    }


    private void downloadBookwithPermission(final boolean wasPaused, final UserBookVO userbookVo) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);

        // The state moves through INITIALIZE into WAITING_TO_BE_IN_QUEUE before the request is
        // sent. A cancel in the dialog reads this state to decide whether to reset the book.
        userbookVo.setCurrentState(BookState.INITIALIZE);
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().
                setIsRunning(true);
        // The button stays disabled until a dialog button is pressed or the request fails. This
        // blocks a second download request for the same book.
        mBtnOpenDownload.setEnabled(false);
        mBtnOpenDownload.setClickable(false);
        ServiceHandler handler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        // The type is sent as "ANDROID" when the book type is DEFAULT, compared
        // case-insensitively. Any other type is sent under its own name.
        handler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), (mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")) ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) response;
                // ACEP clients skip the null check and the size confirmation and go straight to
                // queueing. On that path responseObj can reach proceedDownloadBook as null.
                if (!getResources().getBoolean(R.bool.is_ACEP_client)) {
                    if (response == null) {
                        View view = new View(getContext());
                        DialogUtils.showAlert(view, 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } else {
                        Log.e("TAG", "response: " + responseObj);
                        // The confirmation dialog appears only when the server sent a non-empty
                        // size and the show_download_file_size flag is on. In every other case the
                        // download is queued straight away.
                        if (!responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                            // Builds the confirmation text, then splits it on "\n" so the dialog
                            // gets a title and a body. The template depends on three things:
                            // mobile data or Wi-Fi, video or book, and the client flags (willo
                            // labs, Navneet, default). When resuming a paused download, the size
                            // shown is the reported file size minus the bytes already in the local
                            // .tar or .zip. That difference is formatted with "##.##", so 12.5
                            // minus 4.25 shows as "8.25". Otherwise the server's size string is
                            // shown as is.
                            String[] message = (Utils.isMobileData(mContext) ? (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) ? String.format(getResources().getString(R.string.video_download_alert), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : getResources().getBoolean(R.bool.is_willo_labs) ? String.format(getResources().getString(R.string.book_download_alert_mobile_data), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(getResources().getString(R.string.navneet_book_download_alert), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : String.format(getResources().getString(R.string.book_download_alert), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : ((mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) ? String.format(getResources().getString(R.string.video_download_alert_wifi), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : getResources().getBoolean(R.bool.is_willo_labs) ? String.format(getResources().getString(R.string.book_download_alert_wifi_willo), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : getResources().getBoolean(R.bool.is_Navneet_Client) ? String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()) : String.format(getResources().getString(R.string.book_download_alert_wifi), wasPaused ? new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip"))) : responseObj.getFileSize()))).split("\n");
                            // split always returns at least one element, so this check always
                            // passes. The dialogs below also read message[1], which requires every
                            // template to contain a "\n".
                            if (message.length > 0) {
                                if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                    DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, message[0].toString(), message[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object o) {
                                            mBtnOpenDownload.setEnabled(true);
                                            mBtnOpenDownload.setClickable(true);
                                            proceedDownloadBook(responseObj);
                                        }

                                        @Override
                                        public void onNegativeClick(Object o) {
                                            mBtnOpenDownload.setEnabled(true);
                                            mBtnOpenDownload.setClickable(true);
                                            // On cancel, a paused or queued book keeps its state;
                                            // any other state goes back to NOT_STARTED. The else
                                            // branch writes the current state back unchanged.
                                            if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                            } else if (userbookVo != null) {
                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                            }
                                        }

                                    });
                                } else {
                                    DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, message[0].toString(), message[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object o) {
                                            mBtnOpenDownload.setEnabled(true);
                                            mBtnOpenDownload.setClickable(true);
                                            proceedDownloadBook(responseObj);
                                        }

                                        @Override
                                        public void onNegativeClick(Object o) {
                                            mBtnOpenDownload.setEnabled(true);
                                            mBtnOpenDownload.setClickable(true);
                                            // Cancelling outside willo labs also clears the LMS
                                            // and book-launch flags. Otherwise a cancelled
                                            // download would still leave them set to launch the
                                            // book later.
                                            GlobalDataManager.getInstance().setLMS(false);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                            } else if (userbookVo != null) {
                                                userbookVo.setCurrentState(userbookVo.getCurrentState());
                                            }
                                        }

                                    });
                                }
                            }
                        } else {
                            proceedDownloadBook(responseObj);
                        }
                    }
                } else {
                    proceedDownloadBook(responseObj);
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                // On any error the book returns to NOT_STARTED and the button is re-enabled. The
                // download manager is also marked idle so later requests can be queued.
                userbookVo.setCurrentState(BookState.NOT_STARTED);
                mBtnOpenDownload.setEnabled(true);
                mBtnOpenDownload.setClickable(true);
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().
                        setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {

                        // Only the first invalid-field entry is looked at. Its integer value picks
                        // the branch below.
                        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet()
                                .iterator().next();
                        // Code 103 shows the session-expired alert when auto log-off is on.
                        // Otherwise it asks for a token refresh, and this view receives the result
                        // as the listener.
                        if (UserController.getInstance(mContext).getUserSettings().
                                getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {

                            // token expired need to refresh service
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);

                        } else if (entry.getValue() == 911) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);
                        } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } catch (Exception ex) {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED) {
                        ex.printStackTrace();
                    }
                }
            }

            // Records the book URL and refreshes the "delete all" link before adding the book to
            // the download queue. The link is clickable and uses the download colour only if at
            // least one book in the collection is already downloaded.
            private void proceedDownloadBook(BookDownloadServiceResponse response) {
                userbookVo.setDownloadURI(response.getBookURL());
                boolean isDownloaded = false;
                // Stops at the first downloaded book, because one is enough to enable "delete
                // all".
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        isDownloaded = true;
                        mTextDeleteAllText.setClickable(true);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                .getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }
                }
                if (!isDownloaded) {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor
                            (GlobalDataManager.getInstance().getTheme().getBookshelf().
                                    getCollection().getLinkTextColorActivated()));
                }
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().
                        addToQue(userbookVo, UserController.getInstance(mContext).getUserVO()
                                .getUserID(), mKitabooCorporateListener);
            }
        });
    }

    /**
     * Does nothing without a selected book. When offline it shows an alert and changes no state.
     */
    private void deleteAllOnPositiveButtonClicked() {

        if (Utils.isOnline(mContext)) {
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
            if (mCurrBookSelected != null) {
                mDialogDelete = new ProgressDialog(mContext);
                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                mDialogDelete.setCancelable(false);
                mDialogDelete.setIndeterminate(true);
                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog cannot be cancelled, so it stays up until code elsewhere dismisses
                // it.
                mDialogDelete.show();
                // The downloaded book IDs are sent in pages of 50, so 120 books give three
                // requests.
                final ArrayList<JSONArray> array = doPaginationForBookIds(mCollectionArray);
                for (int i = 0; i <= array.size() - 1; i++) {
                    final int finalI = i;
                    final ArrayList<JSONArray> finalArray = array;
                    // Every page is posted with the same 2000 ms delay. All pages therefore fire
                    // together about two seconds from now, not one after another.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllCollectionBooksWithinPagination(finalArray.get(finalI));
                        }
                    }, 2000);
                }
            }
        } else {
            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
        }
    }


    /**
     * Collects the IDs of downloaded books only and resets each of them to INITIALIZE. This resets
     * their state before the delete requests go out. Entries that are null are skipped. An empty
     * collection gives an empty list of pages.
     */
    private ArrayList<JSONArray> doPaginationForBookIds(ArrayList<IBook> mCollectionArray) {
        downloadAllBookCollectionArray = new ArrayList<>();
        downloadAllBookResponseArray = new ArrayList<>();

        getResources().getString(R.string.error_in_api_hash1);
        Set<Object> donwloadBookIdListSet = new HashSet<>();
        // The JSONArray is built from the set while the set is still empty. IDs are then added to
        // both separately, so the set does not remove duplicates from the array.
        JSONArray bookIdsOfBooksToBeDownload = new JSONArray(donwloadBookIdListSet);
        for (int i = 0; i < mCollectionArray.size(); i++) {
            // The cast assumes every IBook in the collection is a UserBookVO; any other type
            // throws ClassCastException.
            UserBookVO userBookVO = (UserBookVO) mCollectionArray.get(i);
            if (userBookVO != null) {
                if (userBookVO.isBookDownloaded()) {
                    userBookVO.setCurrentState(BookState.INITIALIZE);
                    donwloadBookIdListSet.add(userBookVO.getBookID());
                    bookIdsOfBooksToBeDownload.put(userBookVO.getBookID());
                }
            }
        }

        return chunksArray(bookIdsOfBooksToBeDownload, 50);
    }

    /**
     * Clears the download-all queue before stopping all downloads, so queued books cannot start
     * again. Each collection book still recorded as DOWNLOADING is then also stopped on its own.
     */
    private void stopDownloadingForCollection() {
        // stop in download for all
        DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
        DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
        if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null
                && GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
            for (int i = 0; i < mCollectionArray.size(); i++) {
                // The map lookup can return null for books with no download entry. Those books are
                // skipped.
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null &&
                        ((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {

                    // A book is downloading
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                }
            }
        }
    }



	/**
	 * Sends one delete request for the given ids and clears local download state for each id the
	 * server confirms. An empty array sends nothing.
	 */
	private void deleteAllCollectionBooksWithinPagination(
			final JSONArray bookIdsOfBooksToBeDownload) {

		if(bookIdsOfBooksToBeDownload.length()==0)
		{
			return;
		}

		KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {


				deleteAllRequestCompleted(response);

			}
			// Also reached from the token-refresh listener below, because the retried delete
			// request reports back to that listener.
			private void deleteAllRequestCompleted(IServiceResponse response){
				if(response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)){
					ArrayList<DownloadDeleteBookResponseVo> DownloadDeleteBooksPayload = ((DeleteAllBooksResponse)response).getDeleteAllBooksResponseObj();

					for(DownloadDeleteBookResponseVo downloadDeleteBookResponseVo:DownloadDeleteBooksPayload){
						for(int j =0;j< mCollectionArray.size();j++){
							// Book ids are compared with ==, so both sides are read as numeric
							// ids. A confirmed id matching several entries deletes each of them.
							if(((UserBookVO)mCollectionArray.get(j)).getBookID()==downloadDeleteBookResponseVo.getBookId()){
								onDeleteBookInCollection(mCollectionArray.get(j));

							}
						}

					}

					// The Download All button is re-enabled only while a delete progress dialog
					// exists.
					if(mDialogDelete!=null){
						mDialogDelete.cancel();
						mDialogDelete.dismiss();

						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));


					}
				}


			}
			@Override
			public void requestErrorOccured(
					com.rentalio.service.exception.ServiceException exception) {
				if(mDialogDelete!=null){
					mDialogDelete.cancel();
					mDialogDelete.dismiss();

				}
				if (exception!=null&&exception.getInvalidFields()!= null&&!exception.getInvalidFields().isEmpty()) {
					Iterator<java.util.Map.Entry<String, Integer>> iterator = exception.getInvalidFields().entrySet().iterator();
					// Only the first invalid-field entry decides the outcome; any later entries
					// are ignored.
					java.util.Map.Entry<String, Integer> firstEntry = iterator.next();



					// Code 103 with auto log-off on ends in the session-expired alert. With auto
					// log-off off, the same code triggers a token refresh and a retry instead.
					if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103){
						showSessionExpiredAlert();
					}else{
                        if(firstEntry.getValue() == 103&&exception!=null){


                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {

                                @Override
                                public void requestCompleted(
                                        IServiceResponse response) throws JSONException {

                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
                                        // The refreshed token is stored in the SDK model and the
                                        // database before the retry, so the retried request and
                                        // later calls read the new token.
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        if(bookIdsOfBooksToBeDownload.length()==0)
                                        {
                                            return;
                                        }
                                        // Passing this listener means the retry result comes back
                                        // here; a non-refresh response goes to the else branch and
                                        // is handled as a delete result.
                                        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);

                                    }else{
                                        deleteAllRequestCompleted(response);
                                    }

                                }

                                // Errors during the refresh or the retried delete are dropped with
                                // no message to the user.
                                @Override
                                public void requestErrorOccured(
                                        com.rentalio.service.exception.ServiceException arg0) {

                                }
                            });

                        }else{
                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);

                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, firstEntry.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
                            }
                        }

					}





				}else{
					if(exception!=null){
						DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT,Gravity.CENTER);
					}
				}


			}
		});


	}




	/**
	 * Acts only on books that are downloaded or still downloading. The last visited page goes back
	 * to 1, the downloaded flag is cleared, and the book's user-generated data is removed.
	 */
	private void onDeleteBookInCollection(IBook book) {



		if (book.isBookDownloaded() || book.isBookDownloading()) {
			int mapperCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());


			DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,
					(int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) book.getBookID());
			DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(),
					UserController.getInstance(getContext()).getUserVO().getUserID(), false);

			UserBookVO vo = (UserBookVO)book;
			vo.setBookDownloaded(false);
			vo.setisBookDownloading(false);
			book.setCurrentState(BookState.NOT_STARTED);
			vo.setPhysicalPackageAvailable(false);
			DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), book.getBookID());

			// A mapping count of 1 or less means no other category holds the book, so it is
			// removed from its category. Otherwise only the finish callback runs.
			if (mapperCount <= 1) {


				mShelfmodel.deleteBookFromCategory(book, BookCollectionPreviewLayout.this);
			} else {
				onDeleteFinish(book);
			}


			// The whole shared list goes to the activity, not just the deleted book.
			mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);

			mKitabooCorporateListener.bookDeleted();


		}
	}

	/**
	 * Marks every not-yet-downloaded book as selected and INITIALIZE, then requests their URLs.
	 * Fewer than 50 ids go in one call; 50 or more are split into chunks.
	 */
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod)
	{
		downloadAllBookCollectionArray = new ArrayList<IBook>();
		downloadAllBookResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();

		final JSONArray bookIdsOfBooksToBeDownload = new JSONArray();

		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {


			UserBookVO vo = (UserBookVO)booksPresentInCollToDownalod.get(i);
			if(vo!=null&&!vo.isBookDownloaded()){
				if(mInnerBookCollectionAdapter!=null){
					mInnerBookCollectionAdapter.setSelectedItem(vo);
				}
				vo.setCurrentState(BookState.INITIALIZE);
				bookIdsOfBooksToBeDownload.put(vo.getBookID());
			}

		}

		// Nothing to request when every book is already downloaded, so the states set above remain
		// unchanged.
		if(bookIdsOfBooksToBeDownload.length()==0)
		{
			return;
		}
		if(bookIdsOfBooksToBeDownload.length()<50){

			// The total id count is passed as actsize, so the response handler knows when every
			// answer has arrived.
			downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());
		}else{
			// Ids are requested in chunks of 50, each chunk posted after a delay
			final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload,50);

			if(bookIdsOfBooksToBeDownload.length()>0){

                for(int index1=0;index1<=paginatedList.size()-1;index1++){

                    final int count=index1;
                    // Every chunk gets the same 2000 ms delay measured from now. The chunks are
                    // therefore not spaced apart from each other, and all run about two seconds
                    // later on this thread's looper.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // Each chunk receives the full id count, not its own size, because
                            // responses accumulate in one shared list. Example: 120 ids give
                            // chunks of 50, 50 and 20, and processing starts only once 50+50+20 =
                            // 120 responses are collected.
                            downloadAllBookCall(paginatedList.get(count),booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());

                        }
                    }, 2000);

                }
            }


		}

	}

	/**
	 * Requests download URLs for one batch of ids. The matching and queueing step runs only when
	 * responses from all batches add up to actsize.
	 */
	private void downloadAllBookCall(JSONArray bookIdsOfBooksToBeDownload,final ArrayList<IBook> booksPresentInCollToDownalod,final int actsize){
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(
                    com.rentalio.service.Interface.IServiceResponse response) {
				if (response == null) {
					DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

				} else {
					downloadAllRequestCompleted(response);
				}

			}

			private void downloadAllRequestCompleted(
                    com.rentalio.service.Interface.IServiceResponse response) {

				if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {




					DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse)response;



					if(response != null && downloadAllBooksResponse.getDownloadAllBooksResponseObj() != null)
					{
						downloadAllBookResponseArray.addAll(downloadAllBooksResponse.getDownloadAllBooksResponseObj());
					}
					else{
						DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                        return;
					}


					// If the server returns fewer entries than ids requested, this count is never
					// reached, and nothing is queued for the run.
					if (downloadAllBookResponseArray.size() == actsize) {


						for (DownloadDeleteBookResponseVo responseBook : downloadAllBookResponseArray) {


							for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
								UserBookVO vo = (UserBookVO)booksPresentInCollToDownalod.get(i);

								// Books in the online book mode are skipped even when the server
								// returns a URL for them. A null mode counts as downloadable.
								if (booksPresentInCollToDownalod.get(i).getBookID() == responseBook.getBookId() && (vo.getBookMode() == null||!vo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
									vo.setDownloadURI(responseBook.getBookUrl());
									downloadAllBookCollectionArray.add(vo);

								}
							}
						}



						HashMap<String, ArrayList<IBook>> downloadALlBook = new HashMap<String, ArrayList<IBook>>();

						// The map key is the first matched book's category name joined with its
						// collection id. The whole batch is filed under that one key, and get(0)
						// requires at least one match.
						downloadALlBook.put(downloadAllBookCollectionArray.get(0).getCategoryName()+downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);

						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(downloadALlBook);

						downloadNextBook();



					}
				}
			}

			@Override
			public void requestErrorOccured(
                    com.rentalio.service.exception.ServiceException serviceException) {


				// On any error, every not-yet-downloaded book in the batch goes back to
				// NOT_STARTED, and the download manager is marked as not running.
				for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
					UserBookVO vo = (UserBookVO)booksPresentInCollToDownalod.get(i);
				if(vo!=null&&!vo.isBookDownloaded()){
                    vo.setCurrentState(BookState.NOT_STARTED);
                }


				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);

				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();

				try {
					if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
						Iterator<Map.Entry<String, Integer>> iterator = serviceException.getInvalidFields().entrySet().iterator();
						Map.Entry<String, Integer> firstEntry = iterator.next();

						if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103){
							showSessionExpiredAlert();
						}else{
							if (firstEntry.getValue() == 103) {
								// On code 103 this layout itself receives the refresh result, not
								// this callback.
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
							} else {
								if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);
								} else {

									DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, firstEntry.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
									// For other errors the queue moves on, so a single failed
									// batch does not stop the remaining downloads.
									downloadNextBook();
								}

							}

						}
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						// Delete All is re-enabled only when at least one book in the shared list
						// is already downloaded.
						for(IBook book:mCollectionArray){
							if(book.isBookDownloaded()){
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								break;

							}
						}

						if (firstEntry.getValue() == 103) {
							mTextDownLoadAllText.setClickable(true);
							mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							for(IBook book:mCollectionArray){
								if(book.isBookDownloaded()){
									mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									mTextDeleteAllText.setClickable(true);
									break;

								}
							}

							// After a session-code failure the pending download-all queue is
							// emptied, so nothing resumes after the refresh.
							DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
						}

					}
				} catch (Exception e) {
					// Failures here, such as an unparsable theme colour, are swallowed, and a
					// stack trace is printed only in debug builds.
					if (Constants.IS_DEBUG_ENABLED)
						e.printStackTrace();
				}



			}
		});

	}

	// Splits the ids into consecutive chunks; the first chunk ends at chunkSize, each later one holds 50
	private ArrayList<JSONArray> chunksArray(JSONArray inputArray, int chunkSize) {
		ArrayList<JSONArray> alist = new ArrayList<>();

		HashSet<Long> hashSet =  new HashSet<Long>();
		JSONArray outputtedArray =  new JSONArray(hashSet);
		// Example with 120 ids and chunkSize 50: index 50 closes the first chunk and moves the
		// limit to 100; index 100 closes the second and moves it to 150; index 119 closes the
		// third, giving 50, 50 and 20.
		for (int i = 0; i < inputArray.length(); i++) {
			try {
				long token = inputArray.getLong(i);
				// An id that cannot be read as a long is skipped, and its index still counts
				// toward the chunk boundary.
				if (i < chunkSize) {
					outputtedArray.put(token);
					if (i == inputArray.length() - 1) {
						alist.add(outputtedArray);

					}

				}

				else {
					alist.add(outputtedArray);
					chunkSize+=50;
					outputtedArray = new JSONArray();

					outputtedArray.put(token);

					if (i == inputArray.length() - 1) {

						alist.add(outputtedArray);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return alist;
	}

    /**
     * Builds the id list for every book in the collection not yet downloaded, marks each
     * INITIALIZE, and requests download URLs. Nothing is sent when the list is null, empty, or
     * every book is already downloaded.
     */
    private void startDownloadOfAllContinue(final ArrayList<IBook> booksPresentInCollToDownalod) {
        // Both continuation lists are reset on every call, so responses from an earlier batch
        // never mix into this one.
        downloadAllBookContinueCollectionArray = new ArrayList<>();
        downloadAllBookContinueResponseArray = new ArrayList<>();
        if (booksPresentInCollToDownalod != null && !booksPresentInCollToDownalod.isEmpty()) {
            final JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
            final String erorString = getResources()
                    .getString(R.string.error_in_api_hash1);
            // The book currently held by the data manager is queued first
            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(i);
                if (vo != null && !vo.isBookDownloaded()) {
                    if(GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() == vo.getBookID()) {
                        if (mInnerBookCollectionAdapter != null)
                            mInnerBookCollectionAdapter.setSelectedItem(vo);
                        vo.setCurrentState(BookState.INITIALIZE);

                        bookIdsOfBooksToBeDownload.put(vo.getBookID());
                    }
                }
            }

            // Second pass adds the remaining undownloaded books after the current one, so each id
            // appears at most once in the request.
            if(GlobalDataManager.getInstance().getBookDao() != null) {

                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (vo != null && !vo.isBookDownloaded()) {
                        if (GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() != vo.getBookID()) {
                            if (mInnerBookCollectionAdapter != null)
                                mInnerBookCollectionAdapter.setSelectedItem(vo);
                            vo.setCurrentState(BookState.INITIALIZE);

                            bookIdsOfBooksToBeDownload.put(vo.getBookID());
                        }
                    }
                }
            }else if(GlobalDataManager.getInstance().getBookDao() == null){
                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (vo != null && !vo.isBookDownloaded()) {

                            if (mInnerBookCollectionAdapter != null)
                                mInnerBookCollectionAdapter.setSelectedItem(vo);
                            vo.setCurrentState(BookState.INITIALIZE);

                            bookIdsOfBooksToBeDownload.put(vo.getBookID());
                        }

                }
            }
            if (bookIdsOfBooksToBeDownload.length() == 0)
                return;
            // Fewer than 50 ids go out in a single request. For 50 or more, the total id count is
            // still passed as the expected length, so completion waits for every chunk.
            if (bookIdsOfBooksToBeDownload.length() < 50) {
                startDownloadOfAllConCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
            } else {
                // Large requests are split into chunks of 50 ids, each sent after a delay
                final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);

                if (bookIdsOfBooksToBeDownload.length() > 0) {

                    // Each chunk gets its own handler with the same 2000 ms delay, so all chunks
                    // fire together after the delay rather than spaced apart. With 120 ids that is
                    // three requests of 50, 50 and 20.
                    for (int i = 0; i <=paginatedList.size()-1 ; i++) {
                        final int finalI = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDownloadOfAllConCall(paginatedList.get(finalI), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
                            }
                        }, 2000);
                    }


                }
            }

        } else {
            return;
        }
    }

    /**
     * Sends one download-all request for the given ids. length is the total across all chunks and
     * is compared to the accumulated response count.
     */
    private void startDownloadOfAllConCall(JSONArray bookIdsOfBooksToBeDownload, final ArrayList<IBook> booksPresentInCollToDownalod, final int length) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // A new ServiceHandler is made per call, so the field only holds the handler of the most
        // recent chunk.
        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pIserviceResponse) {
                if (pIserviceResponse != null) {
                    downloadAllRequestCompleted(pIserviceResponse);

                } else
                    DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
            }

            private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse pIserviceResponse) {

                // Responses of any other request type are ignored without a dialog.
                if (pIserviceResponse.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

                    final DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse) pIserviceResponse;
                    if (pIserviceResponse != null && downloadAllBooksResponse.getDownloadAllBooksResponseObj() != null) {
                        // Responses are appended to the shared list, so chunk replies can arrive
                        // in any order. Processing starts only when the count matches exactly; a
                        // short or duplicated reply leaves it never or wrongly triggered.
                        downloadAllBookContinueResponseArray.addAll(downloadAllBooksResponse.getDownloadAllBooksResponseObj());

                        // Proceed only once the responses for all requested books have arrived
                        if (downloadAllBookContinueResponseArray.size() == length) {

                            for (DownloadDeleteBookResponseVo downloadDeleteBookResponseVo : downloadAllBookContinueResponseArray) {

                                for (int i =0 ; i < booksPresentInCollToDownalod.size(); i++) {
                                    UserBookVO userVO = (UserBookVO) booksPresentInCollToDownalod.get(i) ;
                                    if( booksPresentInCollToDownalod.get(i).getBookID()==downloadDeleteBookResponseVo.getBookId() ){
                                        // Books in online mode get no download URI and are left
                                        // out of the download queue.
                                        if(userVO.getBookMode() == null || !userVO.getBookMode().equalsIgnoreCase(getResources()
                                                .getString(R.string.book_mode_Online))) {

                                            userVO.setDownloadURI(downloadDeleteBookResponseVo.getBookUrl());
                                            downloadAllBookContinueCollectionArray.add(userVO);
                                        }
                                    }
                                }

                            }
                            HashMap<String, ArrayList<IBook>> hashmap = new HashMap<String, ArrayList<IBook>>();

                            // The whole batch is keyed by the first book's category name plus
                            // collection id, so all books are treated as one collection. The list
                            // must be non-empty here, or get(0) throws.
                            hashmap.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName() + downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(), downloadAllBookContinueCollectionArray);

                            DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(hashmap);
                            // Starts the first download once the queue holds the full batch.
                            downloadNextBook();
                        }
                    } else {
                        DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    }
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException pException) {
                // On failure every undownloaded book in the collection goes back to NOT_STARTED
                // and the download manager is marked idle, whichever chunk failed.
                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (vo != null && !vo.isBookDownloaded()) {
                        vo.setCurrentState(BookState.NOT_STARTED);
                    }
                }
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {
                    // Without invalid-field details the buttons are not re-enabled.
                    if (pException.getInvalidFields() == null || pException.getInvalidFields().isEmpty())
                        return;
                    // Only the first invalid field's code is examined.
                    final Map.Entry<String, Integer> e = pException.getInvalidFields().entrySet().iterator().next();
                    // 103: the user's session token has expired
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && e.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (e.getValue() == 103) {
                        // Code 103 without auto log-off asks for a new token, with this layout as
                        // the listener for the result.
                        KitabooServiceAPI.getObject()
                                .getServiceAdapter()
                                .refreshUserToken(UserController.getInstance(mContext)
                                        .getUserVO().getToken(), pException
                                        .getResponseRequestType().toString(), BookCollectionPreviewLayout.this);

                    } else if (pException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, e.getValue()), 1, Gravity.CENTER);
                        // For other error codes the toast is shown and the queue still moves on to
                        // the next book.
                        downloadNextBook();
                    }
                    mTextDownLoadAllText.setClickable(true);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                    // Delete-all becomes usable only when at least one book in the collection is
                    // already downloaded.
                    for (IBook vo : mCollectionArray) {
                        if (vo.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            break;
                        }
                    }
                    // For code 103 the download-all queue is also cleared, so no queued book
                    // starts with the expired token.
                    if (e.getValue() == 103) {

                        mTextDownLoadAllText.setClickable(true);
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                        for (IBook vo : mCollectionArray) {
                            if (vo.isBookDownloaded()) {
                                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                                mTextDeleteAllText.setClickable(true);
                                break;
                            }
                        }
                        DownloadController.getInstance(
                                mKitabooCorporateListener)
                                .getDownloadAllManager()
                                .clearDownloadAllQueue();
                    }

                } catch (Exception e) {
                    if (Constants.IS_DEBUG_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Takes the next book from the download-all queue and either hands it to the download manager
     * or, when the package is present and current, marks it done and recurses to the following
     * book.
     */
    private void downloadNextBook() {
        checkBooksAtServer();

        final UserBookVO vo2 = (UserBookVO) DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
        if (vo2 == null)
            return;
        // A package counts as missing per asset type. EPUB uses a case-insensitive match, while
        // video and audio match exactly.
        boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(vo2.getBookID(), vo2.getBookISBN(), vo2.getBookAssetType() != null && vo2.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), vo2.getBookAssetType() == null ? false : vo2.getBookAssetType().equals(EBookType.VIDEO.toString()), vo2.getBookAssetType() != null && vo2.getBookAssetType().equals(EBookType.AUDIO.toString()));

        // Requires a non-null previous version; a differing updated version means the server holds
        // a newer package.
        boolean isNewBookPresentAtServer = !vo2.getPreviousBookVersion().equalsIgnoreCase(vo2.getUpdatedBookVersion());
        if (isPhysicalPackageMissing ||isNewBookPresentAtServer) {
            // Queued only from NOT_STARTED, PAUSED or INITIALIZE, while online and with storage
            // permission granted. Otherwise nothing happens and the chain stops at this book.
            if ((vo2.getCurrentState() == BookState.NOT_STARTED || vo2.getCurrentState() == BookState.PAUSED || vo2.getCurrentState() == BookState.INITIALIZE) && Utils.isOnline(mKitabooCorporateListener)
                    && (!vo2.isBookDownloaded() || isNewBookPresentAtServer) && (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0)) {
                // The root folder is created once and then reused for later books.
                if (rootDir == null) {
                    rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                    if (!rootDir.exists())
                        rootDir.mkdirs();
                }

                // The state moves to WAITING_TO_BE_IN_QUEUE before queueing, so a repeat call will
                // not queue the same book twice.
                vo2.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);

                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
              if (vo2 != null)
				  DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(vo2, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
            }
        }else{
              // Package already present and up to date: mark it done and move on
              mKitabooCorporateListener.downloadCompleted(vo2, true, vo2);
              vo2.setBookDownloaded(true);
            // Recursion continues through every consecutive book that needs no download, with one
            // stack frame per skipped book.
            downloadNextBook();

        }
    }


    private void checkBooksAtServer() {
        getAllCollFromServiceOrDBForSelectedBook();

    }

	private void startAllDownLoadOfCollectionBooks() {

		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		final UserBookVO mBook = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();

		//all the list is downloaded
		if (mBook == null) {
			updateDownloadAllTxt();
			return;
		}

		mTvProgress.setText("");
		boolean mNoAssetFound = Utils.isPhysicalPackageMissing(mBook.getBookID(), mBook.getBookISBN(), mBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), mBook.getBookAssetType().equals(EBookType.VIDEO.toString()), mBook.getBookAssetType().equals(EBookType.AUDIO.toString()));
		// A version mismatch counts as needing a fresh download even when the package files are
		// present.
		boolean isNotSameVersion = !mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion());
		// Only a book whose package exists and whose version is unchanged is marked downloaded and
		// skipped.
		if (!mNoAssetFound && !isNotSameVersion) {
			mKitabooCorporateListener.downloadCompleted(mBook, true, mBook);
			mBook.setBookDownloaded(true);
			// Recursing moves straight on to the next queued book; each book taken from the queue
			// this way is already on disk and current, so it is finished without any network call.
			startAllDownLoadOfCollectionBooks();
			return;
		}

		// Only books that are not started, paused or initializing start a download here; waiting
		// books are left alone and any other state is stopped.
		if (mBook.getCurrentState() == BookState.NOT_STARTED || mBook.getCurrentState() == BookState.PAUSED || mBook.getCurrentState() == BookState.INITIALIZE) {

			// When offline, the download-all link is turned back on, delete-all is turned on only
			// if at least one book in the collection is downloaded, and the remaining queue is
			// dropped so nothing resumes by itself.
			if (!Utils.isOnline(mKitabooCorporateListener)) {
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
				mTextDownLoadAllText.setVisibility(View.VISIBLE);
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				for (IBook mBook1 : mCollectionArray) {
					if (mBook1.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);
						mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
				return;
			}
			if (mBook.isBookDownloaded() && !isNotSameVersion) {

				// A downloaded book with an unchanged version never gets here through the check
				// above, so this branch only asks for storage permission again.
				ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);

			} else if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
				// The root folder is created once per layout and kept in the field, so later books
				// in the same run reuse it.
				if (rootDir == null) {

					rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
					if (!rootDir.exists()) {
						rootDir.mkdirs();
					}
				}
				// The state is set before the URL request so that a second pass over this book
				// finds it waiting and does nothing.
				mBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);

				// The "DEFAULT" book type is sent to the service as "ANDROID"; every other type is
				// sent by its own name.
				new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(mBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						if (null == response) {
							DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
						} else {
							// A non-null response is cast to BookDownloadServiceResponse; a
							// response of any other type would throw here.
							proceedDownloadBook((BookDownloadServiceResponse) response);
						}
					}

					private void proceedDownloadBook(final BookDownloadServiceResponse response) {

						mBook.setDownloadURI(response.getBookURL());
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(mBook, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
						// On error the book returns to NOT_STARTED and the download manager is
						// marked idle, so the book can be picked up again later.
						mBook.setCurrentState(BookState.NOT_STARTED);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
						// redraw the download-all and single book download animations stopped by the error
						mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
						try {
							if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
								Map.Entry pair = exception.getInvalidFields().entrySet().iterator().next();
								// Code 103 with auto log-off enabled ends the session; without
								// auto log-off, 103 starts a token refresh that reports back to
								// this layout.
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (Integer) pair.getValue() == 103) {
									showSessionExpiredAlert();
								} else {
									if ((Integer) pair.getValue() == 103) {
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
									}
									// A failed token refresh shows the session-expired toast and
									// stops the chain; any other error shows its message and moves
									// on to the next book.
									if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) pair.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
										startAllDownLoadOfCollectionBooks();
									}
								}
								mTextDownLoadAllText.setClickable(true);
								mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

								for (IBook mBook : mCollectionArray) {
									if (mBook.isBookDownloaded()) {
										mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
										mTextDeleteAllText.setClickable(true);
										break;
									}
								}
								// After a 103 the rest of the download-all queue is dropped,
								// because the session or token must be dealt with before more
								// requests can succeed.
								if ((Integer) pair.getValue() == 103) {
									mTextDownLoadAllText.setClickable(true);
									mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									for (IBook mBook : mCollectionArray) {
										if (mBook.isBookDownloaded()) {
											mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
											mTextDeleteAllText.setClickable(true);
											break;
										}
									}
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();

								}
							}
						} catch (Exception e) {
							// The video/book wording depends on mCurrBookSelected, not on the book
							// that failed.
							if ((mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))) {
								DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
							} else {
								DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
							}
							startAllDownLoadOfCollectionBooks();
							if (Constants.IS_DEBUG_ENABLED) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				// Without storage permission, the book is reset in the download-all manager before
				// permission is requested, so it can be tried again once permission is granted.
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(mBook);
				ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
			}
		} else if (mBook.getCurrentState() == BookState.NOT_STARTED || mBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
			//nothing for waiting
		} else {
			DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(mBook);
		}
	}

	/**
	 * Returns the given visibility only when the show_analytics flag is set; otherwise the view is
	 * always GONE.
	 */
	private int isStatsticsVisible(int value) {
		return getResources().getBoolean(R.bool.show_analytics) ? value : View.GONE;
	}

    /**
     * Fills the preview for selectedBook and chooses one of three layouts: the inner-view layout,
     * the collection layout or the single-book layout. Every exception is caught and printed, so a
     * failure part way through leaves the views half updated instead of crashing. selectedBook
     * must not be null, because it is dereferenced at once.
     */
    public void selectBookForInfo(IBook selectedBook) {
        try {
            IBook item = selectedBook;

            // A shelf selection starts a new collection context. An inner-list click only changes
            // which book is shown.
            if (!isInnerViewClicked) {
                mCurrBookCollectionBook = item;
            }

            mCurrBookSelected = item;

                if (getResources().getBoolean(R.bool.is_ltpm_client)) {

                    // In the ltpm branch the open and archive buttons take each other's string
                    // resources: open shows the archive text and archive shows the launch text.
                    if (this.mCurrBookSelected.isBookDownloaded()) {

                        mBtnopen.setVisibility(VISIBLE);
                        mBtnopen.setText(getResources().getString(R.string.preview_archive_button));

                        mBtnArchive.setVisibility(VISIBLE);
                        mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));

                    } else if (this.mCurrBookSelected.IsPhysicalPackageAvailable()) {

                        mDownloadprogressbaritem.setVisibility(VISIBLE);
                        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                    } else {
                        mDownloadprogressbaritem.setVisibility(VISIBLE);
                        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

                    }
                }
                // Runs before the collection views are hidden below, and the hidden views are
                // shown again later only for the layouts that need them.
                BookCollectionInnerBookView.updatePreviewInfo(this.mCurrBookSelected.getBookID(), BookCollectionPreviewLayout.this, customBookID);

                // Reset the collection views to hidden. The branches at the end turn on only what
                // their case needs.
                layoutcollectionInnerListView.setVisibility(View.GONE);
                layoutcollectionHeader.setVisibility(View.GONE);
                layoutDottedLine.setVisibility(View.GONE);

                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    item.setDownloadStateListener(this);
                }

                // The skill level is appended to the title. The title length is passed so that
                // customizeTextView can treat only the title part differently. This line throws if
                // getBookTitle returns null; a book with no skill level has an empty one.
                SpannableString title = customizeTextView(item.getBookTitle() + item.getClientSkillLevel(), item.getBookTitle().length());
                mTxtBookTitle.setText(title);
                mTxtBookDescription.setText("");
                // When file size on disk is enabled, a downloaded book ends up with its size shown
                // whenever is_it_worldbook is false, because the branch at 163 overrides the
                // choices made inside. A book that is not downloaded, or a disabled flag, always
                // hides the size.
                if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
                    if (item.isBookDownloaded()) {
                        if (item.getBookCollections() != null && item.getBookCollections().size() > 0) {
                            // "0.0" is treated like a missing size. In this collection branch,
                            // though, the next check shows the size anyway when it is not null.
                            if ("0.0".equals(item.getBookFileSize()) || item.getBookFileSize() == null) {
                                mTxtSize.setVisibility(View.GONE);
                            }

                            if (item.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                                mTxtSize.setVisibility(View.VISIBLE);
                                mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()));
                            } else {
                                mTxtSize.setVisibility(View.GONE);
                            }
                        } else {
                            if (!"0.0".equals(item.getBookFileSize()) && item.getBookFileSize() != null) {
                                if (item.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                                    mTxtSize.setVisibility(View.VISIBLE);
                                    // The number 5 is the prefix length handed to
                                    // customizeTextView, the same value used for the ISBN label.
                                    SpannableString spanText = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()), 5);
                                    mTxtSize.setText(spanText);
                                } else {
                                    mTxtSize.setVisibility(View.GONE);
                                }
                            } else {
                                mTxtSize.setVisibility(View.GONE);
                            }
                        }
                        if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                            mTxtSize.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTxtSize.setVisibility(View.GONE);

                    }
                } else {
                    mTxtSize.setVisibility(View.GONE);
                }

                if (item.getClientSkillLevel() != null && !item.getClientSkillLevel().isEmpty()) {


                    // Each numeric argument below is the prefix length handed to
                    // customizeTextView. For example, 12 here and 7 for the author. Each one is
                    // paired with its label string resource, so changing a label's wording may
                    // require changing the number too.
                    SpannableString spanText = customizeTextView(getResources().getString(R.string.skill_level) + " " + item.getClientSkillLevel(), 12);
                    mSkilllevel.setText(spanText);
                    mSkilllevel.setVisibility(View.VISIBLE);
                } else {
                    mSkilllevel.setVisibility(View.GONE);
                }

                // Unlike the other fields, the author name has no null check. A null author name
                // throws, and the catch then leaves the rest of the preview as it was.
                if (!item.getAuthorName().isEmpty()) {
                    SpannableString authorName = customizeTextView(getResources().getString(R.string.author_name) + " " + item.getAuthorName(), 7);
                    mTxtAuthorName.setText(authorName);
                    mTxtAuthorName.setVisibility(View.VISIBLE);
                } else {
                    mTxtAuthorName.setVisibility(View.GONE);
                }

                if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {

                    if (item.getLanguage() != null && !item.getLanguage().isEmpty()) {


                        SpannableString spanText = customizeTextView(getResources().getString(R.string.language) + " " + item.getLanguage(), 9);
                        mLanguage.setText(spanText);
                        mLanguage.setVisibility(View.VISIBLE);
                    } else {
                        mLanguage.setVisibility(View.GONE);
                    }
                }

                // Series and publisher are set here from the client fields. When is_it_worldbook
                // is on, the block at 235 overwrites both views with the non-client values or
                // hides them.
                if (item.getClientSeries() != null && !item.getClientSeries().isEmpty()) {


                    SpannableString SeriesTitle = customizeTextView(getResources().getString(R.string.series) + " " + item.getClientSeries(), 7);
                    mSeriesTitle.setText(SeriesTitle);
                    mSeriesTitle.setVisibility(View.VISIBLE);
                } else {
                    mSeriesTitle.setVisibility(View.GONE);
                }

                if (item.getClientPublisher() != null && !item.getClientPublisher().isEmpty()) {


                    SpannableString PublisherName = customizeTextView(getResources().getString(R.string.publisher_name) + " " + item.getClientPublisher(), 10);
                    mPublisherName.setText(PublisherName);
                    mPublisherName.setVisibility(View.VISIBLE);
                } else {
                    mPublisherName.setVisibility(View.GONE);
                }

                if (item.getClientReferenceId() != null && !item.getClientReferenceId().isEmpty()) {


                    SpannableString RefId = customizeTextView(getResources().getString(R.string.book_reference_id) + " " + item.getClientReferenceId(), 18);
                    mReferenceID.setText(RefId);
                    mReferenceID.setVisibility(View.VISIBLE);
                } else {
                    mReferenceID.setVisibility(View.GONE);
                }

                // In ltpm mode this block always hides series and publisher, even if the client
                // fields had shown them.
                if (getResources().getBoolean(R.bool.is_it_worldbook)) {

                    if (item.getSeriesTitle() != null && !item.getSeriesTitle().isEmpty()) {
                        if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                            SpannableString seriesTitle = customizeTextView(getResources().getString(R.string.series_title) + " " + item.getSeriesTitle(), 13);
                            mSeriesTitle.setText(seriesTitle);
                            mSeriesTitle.setVisibility(View.VISIBLE);
                        } else {
                            mSeriesTitle.setVisibility(View.GONE);
                        }
                    } else {
                        mSeriesTitle.setVisibility(View.GONE);
                    }

                    if (item.getPublisherName() != null && !item.getPublisherName().isEmpty()) {
                        if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                            SpannableString publisherName = customizeTextView(getResources().getString(R.string.publisher_name) + " " + item.getPublisherName(), 10);
                            mPublisherName.setText(publisherName);
                            mPublisherName.setVisibility(View.VISIBLE);
                        } else {
                            mPublisherName.setVisibility(View.GONE);
                        }
                    } else {
                        mPublisherName.setVisibility(View.GONE);
                    }

                }

                if (item.getCopyRightYear() != null && !item.getCopyRightYear().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString copyRightyear = customizeTextView(getResources().getString(R.string.copy_right_year) + " " + item.getCopyRightYear(), 15);
                        mCopyRightYear.setText(copyRightyear);
                        mCopyRightYear.setVisibility(View.VISIBLE);
                    } else {
                        mCopyRightYear.setVisibility(View.GONE);
                    }
                } else {
                    mCopyRightYear.setVisibility(View.GONE);
                }
                if (item.getBookISBN() != null && !item.getBookISBN().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

                        SpannableString isbn = customizeTextView(getResources().getString(R.string.isbn) + " " + item.getBookISBN(), 5);
                        mTextISBN.setText(isbn);

                        // The ISBN text is set even when the view stays hidden by is_AAO or
                        // disable_isbn_field.
                        if (!getResources().getBoolean(R.bool.is_AAO) && !getResources().getBoolean(R.bool.disable_isbn_field)) {
                            mTextISBN.setVisibility(View.VISIBLE);
                        } else {
                            mTextISBN.setVisibility(View.GONE);
                        }

                    } else {
                        mTextISBN.setVisibility(View.GONE);
                    }
                } else {
                    mTextISBN.setVisibility(View.GONE);
                }

                if (item.getMetaDataPages() != null && !item.getMetaDataPages().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

                        SpannableString pages = customizeTextView(getResources().getString(R.string.pages) + " " + item.getMetaDataPages(), 6);
                        mTextPages.setText(pages);
                        mTextPages.setVisibility(View.VISIBLE);
                    } else {
                        mTextPages.setVisibility(View.GONE);
                    }
                } else {
                    mTextPages.setVisibility(View.GONE);
                }

                if (item.getLexileMeasure() != null && !item.getLexileMeasure().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString lexileMeasure =
                                customizeTextView(getResources().getString(R.string.
                                        lexile_measure) + " " + item.getLexileMeasure(), 15);
                        mTextLexileMeasure.setText(lexileMeasure);
                        mTextLexileMeasure.setVisibility(View.VISIBLE);
                    } else {
                        mTextLexileMeasure.setVisibility(View.GONE);
                    }
                } else {
                    mTextLexileMeasure.setVisibility(View.GONE);
                }

                if (item.getBookSubject() != null && !item.getBookSubject().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString bookSubject =
                                customizeTextView(getResources().getString(R.string.subject) + " " +
                                        item.getBookSubject(), 8);
                        mBookSubject.setText(bookSubject);
                        mBookSubject.setVisibility(View.VISIBLE);
                    } else {
                        mBookSubject.setVisibility(View.GONE);
                    }
                } else {
                    mBookSubject.setVisibility(View.GONE);
                }

                if (item.getBookCollectionTitle() != null && !item.getBookCollectionTitle().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString collectionTitle =
                                customizeTextView(getResources().getString(R.string.my_collection) + " " +
                                        item.getBookCollectionTitle(), 11);
                        singleBookCollection.setText(collectionTitle);
                        // The collection title is set but the view is hidden in every branch, so
                        // this row is never visible.
                        singleBookCollection.setVisibility(View.GONE);
                    } else {
                        singleBookCollection.setVisibility(View.GONE);
                    }
                } else {
                    singleBookCollection.setVisibility(View.GONE);
                }

                if (item.getARLevel() != null && !item.getARLevel().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString arlevel = customizeTextView(getResources().getString(R.string.a_r_level) + " " + item.getARLevel(), 9);
                        mTextArLevel.setText(arlevel);
                        mTextArLevel.setVisibility(View.VISIBLE);
                    } else {
                        mTextArLevel.setVisibility(View.GONE);
                    }
                } else {
                    mTextArLevel.setVisibility(View.GONE);
                }

                if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        mTextDescriptionHeader.setText(getResources().
                                getString(R.string.description));
                        mTextDescriptionHeader.setVisibility(View.VISIBLE);
                    } else {
                        mTextDescriptionHeader.setVisibility(View.GONE);
                    }
                } else {
                    mTextDescriptionHeader.setVisibility(View.GONE);
                }

                if (item.getInterestLevel() != null && !item.getInterestLevel().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString interestLevel =
                                customizeTextView(getResources().getString(R.string.interest_level) + " " +
                                        item.getInterestLevel(), 15);
                        mTextInterestLevel.setText(interestLevel);
                        mTextInterestLevel.setVisibility(View.VISIBLE);
                    } else {
                        mTextInterestLevel.setVisibility(View.GONE);
                    }
                } else {
                    mTextInterestLevel.setVisibility(View.GONE);
                }

                if (item.getCategoryName() != null && !item.getCategoryName().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString categoryName =
                                customizeTextView(getResources().getString(R.string.category_name) + " " +
                                        item.getCategoryName(), 9);
                        mCategoryName.setText(categoryName);
                        mCategoryName.setVisibility(View.VISIBLE);
                    } else {
                        mCategoryName.setVisibility(View.GONE);
                    }
                } else {
                    mCategoryName.setVisibility(View.GONE);
                }

                // Label priority is Oup first, then Navneet, then the asset type. For Oup and
                // Navneet the visibility is not changed, so it keeps whatever state an earlier
                // call left.
                if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
                    mTxtBookType.setAllCaps(false);
                } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
                } else if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                    if (mCurrBookSelected != null) {
                        // getBookAssetType must not be null here. EPUB, and SCORM on wet clients,
                        // get mixed-case resource labels. Any other type is shown upper-cased as
                        // it is.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                            mTxtBookType.setAllCaps(false);
                            mTxtBookType.setText(getResources().getString(R.string.booktype_epub));
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") && getResources().getBoolean(R.bool.is_wet_client)) {
                            mTxtBookType.setAllCaps(false);
                            mTxtBookType.setText(getResources().getString(R.string.wet_booktype_text));
                        } else {
                            mTxtBookType.setAllCaps(true);
                            mTxtBookType.setText(mCurrBookSelected.getBookAssetType());
                        }
                        mTxtBookType.setVisibility(VISIBLE);
                    } else {
                        mTxtBookType.setVisibility(View.GONE);
                    }
                } else {
                    mTxtBookType.setVisibility(View.GONE);
                }
                mTxtBookDescription.setText(item.getDescription());

                mBtnArchive.setVisibility(VISIBLE);

                mShadowContainer.setVisibility(View.VISIBLE);
                mPreviewIndicator.setVisibility(View.GONE);

                // On ACEP clients the statistics button depends only on the download state.
                // Elsewhere it needs show_analytics, a class association, and an asset type of
                // EPUB or BOOK.
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    if (!item.isBookDownloaded()) {
                        mBtnStatistics.setVisibility(GONE);
                    } else {
                        mBtnStatistics.setVisibility(VISIBLE);
                    }
                } else {

                    if (mContext.getResources().
                            getBoolean(R.bool.show_analytics)) {

                        if (item.IsClassAssociated()) {
                            if (item.getBookAssetType().equalsIgnoreCase("EPUB") || item.getBookAssetType().equalsIgnoreCase("BOOK")) {
                                mBtnStatistics.setVisibility(VISIBLE);
                            } else {
                                mBtnStatistics.setVisibility(GONE);
                            }
                        } else {
                            mBtnStatistics.setVisibility(GONE);
                        }

                    } else {
                        mBtnStatistics.setVisibility(GONE);
                    }
                }


                // True when the previous and updated versions differ, meaning a newer release
                // exists. getPreviousBookVersion must not be null.
                boolean isLatestBookRelease = !item.getPreviousBookVersion().equalsIgnoreCase(item.getUpdatedBookVersion());


                // A downloaded book with a newer release and no collection entries is reset to
                // NOT_STARTED so that it can be downloaded again.
                if (isLatestBookRelease && item.isBookDownloaded()) {
                    if (item.getBookCollections().size() <= 0) {
                        mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
                    }
                }

                item.setDownloadPreviewStateListener(this);
                if (item.getBookCollections().size() > 0) {
                    mCollectionArray = item.getBookCollections();
                }


                updateDownloadAllTxt();

                // setProgress sentinels: 100 of 100 means fully downloaded and current, -2 means a
                // physical package is available, -3 means an update is available, and 0 means not
                // started. Because of the conditions, the -2 branches under a newer release can
                // never be reached, so a newer release always gives -3.
                if (item.isBookDownloaded()) {
                    if (!isLatestBookRelease) {

                        setProgress(100, 100);
                    } else if (item.IsPhysicalPackageAvailable() && !isLatestBookRelease) {
                        setProgress(-2, 100);
                    } else if (isLatestBookRelease) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);

                    }
                } else if (isLatestBookRelease) {

                    if (item.IsPhysicalPackageAvailable() && !isLatestBookRelease) {
                        setProgress(-2, 100);
                    } else if (isLatestBookRelease) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);
                    }
                } else {

                    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                        setProgress(-2, 100);
                    } else {
                        setProgress(0, 100);
                    }
                }


                // An IOException from the preview check is printed and the rest of the panel is
                // still filled.
                try {
                    checkForBookPreviews(item);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This branch is for an inner-list click. It reuses the existing adapter and list
                // instead of rebuilding them, so mInnerBookCollectionAdapter must already have
                // been created by an earlier collection selection.
                if (isInnerViewClicked) {
                    mLrImageLoader = new LrImageLoader(mContext);

                    if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                    } else if (item != null && item.getThumbURI() != null && !item.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(item.getBookID(), item.getThumbURI(), mStackImages, R.drawable.placeholder);
                    }

                    // The count is the collection's, as setRootBook read it. This method does not
                    // recompute it.
                    mTextCollectioHeader.setText(getResources().
                            getString(R.string.text_collection_lebel) + " : " +
                            totalNoOfCollCountForSelectedBook);

                // Delete-all is enabled when at least one book in the shared collection array is
                // downloaded. With an empty array it stays disabled.
                boolean isBookDownlaoded = false;
                for (IBook collBook : mCollectionArray) {
                    if (collBook.isBookDownloaded()) {
                        isBookDownlaoded = true;
                    }
                }

                if (isBookDownlaoded) {
                    mTextDeleteAllText.setClickable(true);
                    // Both colours come from the global theme as strings parsed by
                    // Color.parseColor, which throws on a malformed value.
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                } else {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }

                    // The inner list's scroll position is saved before the selection changes so
                    // that it can be restored later.
                    state = mInnerBookCollectionList.onSaveInstanceState();

                    mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);

                    txtcollectionBookTitle.setText(item.getBookCollectionTitle());
                    layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                    // Requires mUserSettingVO to be set and to hold a parseable colour.
                    layoutDottedLine.setBackgroundColor(Color.parseColor(mUserSettingVO.getBookCollectionBackground()));
                    layoutcollectionHeader.setVisibility(View.VISIBLE);
                    layoutDottedLine.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.VISIBLE);
                    mTextCollectioHeader.setVisibility(View.VISIBLE);

                    // INVISIBLE rather than GONE, so the close button keeps its space in this
                    // layout.
                    mClose.setVisibility(INVISIBLE);


                } else if (item.getBookCollections().size() > 0) {

                    mLrImageLoader = new LrImageLoader(mContext);
                    // The thumbnail of the collection first opened is preferred over the current
                    // item's own thumbnail.
                    if (mOriginalCollectionBook != null && mOriginalCollectionBook.getBookCollectionThumbnail() != null && !mOriginalCollectionBook.getBookCollectionThumbnail().isEmpty()) {
                        mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                    } else if (item != null && item.getBookCollectionThumbnail() != null && !item.getBookCollectionThumbnail().isEmpty()) {
                        mLrImageLoader.display(item.getBookID(), item.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                    }

                    txtcollectionBookTitle.setText(item.getBookCollectionTitle());
                    mTvProgress.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.VISIBLE);
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                    layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                    mClose.setVisibility(View.GONE);
                    layoutcollectionHeader.setVisibility(View.VISIBLE);
                    layoutDottedLine.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.VISIBLE);
                    mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, BookCollectionPreviewLayout.this, customBookID);
                    mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
                    // The originally opened collection book is remembered, and it is selected
                    // automatically in the new inner list.
                    if (mCurrBookCollectionBook != null) {
                        mOriginalCollectionBook = mCurrBookCollectionBook;
                        selectCollectionInnerBookFirstTime(mCurrBookCollectionBook);
                    }
                } else {
                    mLrImageLoader = new LrImageLoader(mContext);

                    if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                    } else if (item != null && item.getThumbURI() != null && !item.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(item.getBookID(), item.getThumbURI(), mStackImages, R.drawable.placeholder);
                    }
                    mTextDownLoadAllText.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.GONE);
                }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	// Select the first time automatically the first book of the collection

	private void selectCollectionInnerBookFirstTime(IBook theBook) {
		// Always picks index 0, so the inner adapter must hold at least one book before this is
		// called.
		int loop = 0;
		IBook rootIBook = theBook;
		// Stored both in the field and in shared preferences so the inner-view selection state
		// outlives this layout.
		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext,
				"innerViewClicked", true);

		mKitabooCorporateListener.setRootBook(rootIBook);
		IBook mBook = mInnerBookCollectionAdapter.getItem(loop);
		selectBookForInfo(mBook);
		mKitabooCorporateListener.setInnerBook(mBook);
		mInnerBookCollectionAdapter.setSelectedItem(mBook);
	}
	
	/**
	 * Check whether all books of current collection downloaded
	 *
	 * @return true if all books downloaded , false otherwise
	 */
	private boolean IsAllBookDownloaded(ArrayList<IBook> mBookCollectionList) {
		// An empty list counts as all downloaded and returns true.
		for (IBook item : mBookCollectionList) {
			if (item.isBookDownloaded() == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * This is callback method which is used to inform the listener about book
	 * download progress. This will update the progress bar of downloading book.
	 *
	 * @param downloadedBytes : amount downloaded so far.
	 * @param size            : total amount to download.
	 */
	public void setProgress(float downloadedBytes, float size) {
		// Yields a 0..100 percentage, e.g. 512 of 2048 bytes gives 25. A size of 0 gives NaN or
		// infinity, which matches none of the branches below except the final else.
		float fProgress = downloadedBytes / size * 100;

		// An online video asset is streamed rather than downloaded, so it is always shown as
		// complete and falls into the launch branch.
		if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
			fProgress = 100;
		}
		mBtnOpenDownload.setProgress(fProgress);

		// Nothing downloaded yet. The button labels depend on state: paused or a partial package
		// on disk shows resume, a version mismatch shows update, and anything else shows download.
		if (fProgress <= 0) {
			mTvProgress.setVisibility(View.GONE);
			mBtnArchive.setVisibility(View.VISIBLE);
			mBtnArchive.setText(getResources().getString(
					R.string.preview_download_button));

			if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnOpenDownload.setText(getResources().getString(
						R.string.preview_resume_button));
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				}
				mBtnArchive.setVisibility(View.VISIBLE);
				mBtnArchive.setText(getResources().getString(
						R.string.preview_resume_button));
			} else if (!mCurrBookSelected.isBookDownloaded()) {
				if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					mBtnOpenDownload.setText(getResources().getString(
							R.string.preview_resume_button));
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
					mBtnArchive.setText(getResources().getString(
							R.string.preview_resume_button));
				} else {
					// Different previous and updated versions mean a newer edition exists. Both
					// getters must be non-null here.
					if (!mCurrBookSelected.getPreviousBookVersion()
							.equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
						mBtnOpenDownload.setText(getResources().getString(
								R.string.preview_update_button));
						mBtnArchive.setVisibility(View.VISIBLE);
						mBtnArchive.setText(getResources().getString(
								R.string.preview_update_button));
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					} else {
						if (getResources().getBoolean(R.bool.is_ltpm_client)) {
							mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						}
						mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
						mBtnOpenDownload.setText(getResources().getString(
								R.string.preview_download_button));
						mBtnArchive.setText(getResources().getString(
								R.string.preview_download_button));
					}

				}

				mBtnArchive.setVisibility(View.VISIBLE);

			}


			// Checked after the branches above so that an active download always overrides the
			// resume, update or download labels they set.
			if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
				mBtnOpenDownload.setText(getResources().getString(
						R.string.preview_downloading_button));
				mBtnArchive.setVisibility(View.VISIBLE);
				mBtnArchive.setText(getResources().getString(
						R.string.preview_downloading_button));
			}

		} else if (fProgress == 100) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
				if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					mBtnArchive.setVisibility(View.GONE);
				} else {
					mBtnArchive.setVisibility(View.VISIBLE);
					mBtnArchive.setText(getResources().getString(
							R.string.preview_video_delete_button));
				}
				mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
				mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
			} else {
				mBtnArchive.setVisibility(View.VISIBLE);
				mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
				mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					// On this client the circular progress is hidden once complete and the archive
					// button also reads as launch.
					mCircularProgress.setVisibility(View.GONE);
					mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
				} else {
					mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
				}
			}
			mTvProgress.setVisibility(View.GONE);
		} else {

			mTvProgress.setVisibility(View.GONE);
			mBtnArchive.setVisibility(View.VISIBLE);
			mBtnArchive.setText(getResources().getString(
					R.string.preview_download_button));

		}
	}
	
	public void checkForBookPreviews(final IBook aBook) throws IOException {
		// Every later callback, setProgress and the touch handler, reads this field, so it is set
		// before anything else.
		mCurrBookSelected = aBook;
		mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(),getContext());
		// Captured once for this book. The touch listener below keeps this value even if the
		// versions change later.
		final boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
				.equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
		
		// The page indicator is hidden unless the book is fully downloaded and current. It is
		// shown again below only if cached previews exist.
		if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
			mPreviewIndicator.setVisibility(View.GONE);
		}

		mStackImages.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTapGestureDetector.onTouchEvent(event);
				// The touch is consumed only for a downloaded, up-to-date book. Otherwise the
				// event passes on after the tap detector has seen it.
				return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
			}
		});
		
		String basePreviewDir = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
		// Previews are cached per book under thumbnailcache/preview/<bookID>. The directory
		// existing means the preview was already fetched.
		File theDir = new File(basePreviewDir, mCurrBookSelected.getBookID()+ "");
		ArrayList<ThumbTuple> listThumbTuple = new ArrayList<ThumbTuple>();
		
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
			if (theDir.exists()) {
				if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
					mPreviewIndicator.setRadius(6f);
					mPreviewIndicator.setVisibility(View.VISIBLE);
				}
				// Rebuilt from pages.xml on every call, so stale entries from a previous book
				// never remain.
				listThumbTuple.clear();
				//validate pages.xml and display the preview thumbs depending on the pages.xml

				String pageFileName = theDir + File.separator + "pages.xml";

				File sourceFile = new File(pageFileName);
				if (sourceFile.exists()) {

					FileInputStream sourceStream = new FileInputStream(sourceFile);
					Document document = getDocument(sourceStream);
					// Closed only on success. If parsing throws, the stream stays open and the
					// exception propagates to the caller.
					sourceStream.close();
					NodeList nl = document.getElementsByTagName("page");
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						// Thumbnail and url paths in pages.xml are relative to the book's preview
						// directory.
						String photoThumb = theDir + File.separator + getValue(e, "thumbnail");
						String photoUrl = theDir + File.separator + getValue(e, "url");
						listThumbTuple.add(new ThumbTuple(photoThumb, photoUrl, false));
					}

					// A fresh adapter replaces any earlier one for the previous book.
					mAdapter = new StackAdapter(listThumbTuple, mContext);
					mAdapter.notifyDataSetChanged();

					mProgressPreview.setVisibility(View.GONE);
					mTxtErrorMessage.setVisibility(View.GONE);
				}

			} else if(!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
				mTxtErrorMessage.setVisibility(View.GONE);
				DownloadController.getInstance(getContext())
						.getDownloadPreviewManager().addToQue(aBook, this);
			}
		}
	}

    private void callCollectionLicenceReleaseService(long collID) {
        KitabooServiceAPI.getObject().getServiceAdapter()
                .CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), collID, this);
    }

    public void setRootBook(IBook rootBook) {
        mRootBook = rootBook;
        // The collection count comes from the database first. A stored count of 0 falls back to
        // the in-memory collection size. For example, 0 stored with 4 collections gives 4.
        if (mRootBook != null) {
            totalNoOfCollCountForSelectedBook = DBController.getInstance(getContext()).getManager().
                    getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().
                            getUserID(), mRootBook.getBookID());
            if (totalNoOfCollCountForSelectedBook == 0) {
                totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mAudioplay) {
            if (mIsAudioPlaying) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
              
                mIsAudioPlaying = false;
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                
                mIsAudioPlaying = true;
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject userSettings = new JSONObject();
            try {
                // The value is stored as the string "true" or "false" under audioMute, and it is
                // taken from mIsAudioPlaying after the toggle above.
                userSettings.put("audioMute", "" + mIsAudioPlaying);
                jsonObject.put("userSyncSettings", userSettings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            KitabooServiceAPI.getObject().getServiceAdapter().saveUserSettings(
                    UserController.getInstance(mContext).getUserVO().getToken(), jsonObject.toString(),
                    mIsAudioPlaying, this);
        }
        else if (view == mPreviewClose) {
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
              
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (view == mStackImages) {
            // The thumbnail opens the item only when it is downloaded, or when it is an Online
            // video or audio item, so it can be played without a download. Any other tap on the
            // thumbnail does nothing.
            if (mCurrBookSelected.isBookDownloaded() || (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookMode() != null
                    && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                            || mCurrBookSelected.getBookAssetType()
                                    .equalsIgnoreCase("audio"))
                    && (mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")))) {
                openBook();
                if (mIsAudioPlaying) {
                    PlayOrPauseAudio(false);
                 
                }
            }
        } else if (getResources().getBoolean(R.bool.is_ltpm_client)
                && (view == mDownloadLayout || view == mBtnArchive)) {
            // This inner check can never pass, because the enclosing branch is reached only when
            // is_ltpm_client is true; adapter.mSelBook is therefore never assigned here.
            if (!getResources().getBoolean(R.bool.is_ltpm_client)
                    && !GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = mCurrBookSelected;
            }
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {

                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(
                        EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    openBook();

                } else if (mCurrBookSelected.getPreviousBookVersion()
                        .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                        && mCurrBookSelected.isBookDownloaded()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openBook();
                } else {
                	// On the first launch flagged by GlobalDataManager, onBookClicked runs 3000 ms
                	// later on the main thread. The flag is cleared only inside that delayed
                	// runnable, so a second tap within those 3 seconds posts a second delayed
                	// call.
                	if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
						// add 3 sec delay here and call the onBookClicked method
					    final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							  @Override
							  public void run() {
								  onBookClicked();
								  GlobalDataManager.getInstance().setLtifirstlaunch(false);
							  }
							}, 3000);
					}else{
						onBookClicked();
					}
                    
                }
            }
            // These re-enable lines run as soon as the branch above returns. When onBookClicked
            // was posted with a 3000 ms delay, the button is already enabled again before that
            // call runs.
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);

        } else if (view == mBtnStatistics) {
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()){
                    openBook();
                }
            }else{
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (Utils.isOnline(mContext)) {
                    final Intent intkitaboo = new Intent(getContext(), AnalyticsActivity.class);
                    intkitaboo.putExtra("BookID", mCurrBookSelected.getBookID());
                    intkitaboo.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    intkitaboo.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    intkitaboo.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    intkitaboo.putExtra("book_type", (mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected.getBookType().toString()));
                    intkitaboo.putExtra("asset_type", (mCurrBookSelected.getBookAssetType() != null ? mCurrBookSelected.getBookAssetType() : "DEFAULT"));
                    intkitaboo.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // This uses the first class in the book's class list. An empty list would
                    // throw here.
                    intkitaboo.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                        intkitaboo.putExtra("isVideo",true);
                    }
                    getContext().startActivity(intkitaboo);
                } else {
                    DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                }
            }
        } else if (getResources().getBoolean(R.bool.is_ltpm_client)&& view == mBtnopen){
            performBtnClickFromMoreInfoDialogWhileSearch();
            
        } else if (view == mClose) {
            // Both close buttons clear the last selected position to -1 and persist
            // innerViewClicked as false, so that the shelf refresh below leaves the inner
            // collection view. Only mClose also marks a book as clicked.
            GlobalDataManager.getInstance().setIsBookClicked(true);

            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;

            Utils.insertSharedPreferenceBooleanValue(mContext,
                    "innerViewClicked", false);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;

            Utils.insertSharedPreferenceBooleanValue(mContext,
                    "innerViewClicked", false);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == mTextDownLoadAllText) {
            if (Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                try {
                 
                        // Because this list is static, replacing it here also resets it for every
                        // other instance of this layout.
                        mBookCollectionArray = new ArrayList<IBook>();
                        mTextDownLoadAllText.setClickable(false);
                        
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                .getBookshelf().getCollection().getLinkTextColorActivated()));
                        boolean isDownloadAllDel = false;

                        // Delete All is made clickable when at least one book in the collection is
                        // already downloaded. When none is, it is greyed out with the activated
                        // link colour.
                        for (IBook collectionBook : mCollectionArray) {
                            if (collectionBook.isBookDownloaded()) {
                                isDownloadAllDel = true;
                                mTextDeleteAllText.setClickable(true);
                                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                        .getBookshelf().getCollection().getLinkTextColorDownload()));
                                break;
                            }
                        }
                        if (!isDownloadAllDel) {
                            mTextDeleteAllText.setClickable(false);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                    .getBookshelf().getCollection().getLinkTextColorActivated()));
                        }

                        // The collection list is a static field, so it is shared by every instance
                        // of this layout. The loop above has already walked it, so this check
                        // happens after the list was used.
                        if (mCollectionArray != null) {
                            startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, mKitabooCorporateListener,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }
        } else if (view == mTextDeleteAllText) {
            // While the download manager is running, the confirmation text warns about the
            // download in progress. Both the Yes button here and the one in the online branch lead
            // to deleteAllOnPositiveButtonClicked.
            if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                DialogUtils.showYesNoAlert(new View(mContext), mContext,
                        getResources().getString(R.string.delete_all),
                        getResources().getString(R.string.delete_all_message_while_download_all),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object object) {
                                deleteAllOnPositiveButtonClicked();
                            }

                            @Override
                            public void onNegativeClick(Object object) {

                            }
                        });

            } else if (Utils.isOnline(mContext)) {
                DialogUtils.showYesNoAlert(new View(mContext), mContext,
                        getResources().getString(R.string.delete_all_books),
                        getResources().getString(R.string.delete_conformation),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object object) {
                                deleteAllOnPositiveButtonClicked();
                            }

                            @Override
                            public void onNegativeClick(Object object) {

                            }
                        });
            } else {
                // When offline and no download is running, Delete All is refused and only an OK
                // alert is shown.
                DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, mContext,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }
        } else if (view.getId()==R.id.book_heighlight_icon || view.getId()==R.id.book_heighlight_icon_acep || view.getId()==R.id.favourite_text){
            if (Utils.isOnline(mContext)){
                // The favourite icon is made non-clickable until the service responds, which stops
                // repeated toggles. Nothing in this method makes it clickable again.
                mBookFavouriteIcon.setClickable(false);
                // A book counts as already a favourite if isFavourite() is "1" or "true", ignoring
                // case, or if the local DB state is non-zero. In that case the tap removes the
                // favourite, otherwise it adds one. The local state is updated before the service
                // call is sent.
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") &&
                        !mCurrBookSelected.isFavourite().equalsIgnoreCase("true") &&
                        DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {

                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(),mCurrBookSelected.getBookID(),this);

                }else{
                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),UserController.getInstance(getContext()).getUserVO().getToken(), this);
                }
            }else{
                DialogUtils.displayToast(getContext(),getResources().getString(R.string.network_not_available_msg),0,17);
            }

        } else {
            if (view == mBtnOpenDownload) {
                if (Utils.isOnline(mContext)) {
                    mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
                }
                if (!GlobalDataManager.getInstance().isSearchItemClicked()) {
                    adapter.mSelBook = mCurrBookSelected;
                }
                isDownloadbtnClickable = false;
                mBtnOpenDownload.setEnabled(false);
                // A video or audio item that is not downloaded is opened for streaming only when
                // isThumbClick is set and the device is online. The flag is cleared first, so the
                // next tap on this button goes through the normal download or open path.
                if (isThumbClick && Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null &&
                        (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")))
                {
                    isThumbClick = false;
                    openBook();
                } else if (!BaseActivity.isReaderOpen) {
                	
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                        openBook();

                    } else if (mCurrBookSelected.getPreviousBookVersion()
                            .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                            && mCurrBookSelected.isBookDownloaded()) {
                    	// This calls equalsIgnoreCase on getBookAssetType() without a null check,
                    	// unlike the checks just above.
                    	if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap"))
                    	{
                    		openHtmlBook(mCurrBookSelected);
                    	}else{
                        openBook();
                    }
                 } else {
                    	// This is the same first-launch delay as in the ltpm branch. The flag is
                    	// cleared only when the posted runnable runs, so repeated taps before then
                    	// each schedule their own onBookClicked.
                    	if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
							// add 3 sec delay here and call the onBookClicked
							// method
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									onBookClicked();
									GlobalDataManager.getInstance().setLtifirstlaunch(false);
								}
							}, 3000);
						} else {
							onBookClicked();
						}
                        }
                }
                // The download button is re-enabled at once, without waiting for any delayed
                // onBookClicked posted above.
                isDownloadbtnClickable = true;
                mBtnOpenDownload.setEnabled(true);

            } else if (view == mBtnArchive) {
                if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                    performBtnClickFromMoreInfoDialogWhileSearch();
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if(mListener!=null){
                        mListener.onMoreInfoDialogBookStatus();
                    }
                }
            }
        }
    }

    /**
     * When the book is downloaded, this asks to delete it. Prepacked books are skipped without any
     * prompt. The storage permission is checked first and requested with request code 3 if it is
     * missing.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mCurrBookSelected.isBookDownloaded()) {
            if (!mCurrBookSelected.IsPrepackedBook()) {
                // A value of 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0) {
                    String delteBooktitle = getContext().getResources()
                            .getString(R.string.al_book_delete_title);
                    String delteBookMessage = getResources()
                            .getString(R.string.alert_book_delete);
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        delteBooktitle = getResources()
                                .getString(R.string.al_video_delete_title);
                        delteBookMessage = getResources()
                                .getString(R.string.alert_video_delete);

                    }
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext,
                            delteBooktitle,
                            delteBookMessage, this);
                } else {
                    ActivityCompat.requestPermissions(this.mKitabooCorporateListener,
                            Constants.PERMISSIONS_STORAGE, 3);
                }
            }

        } else {
            // When the book is not downloaded, the same action as tapping the open/download button
            // is run.
            this.mBtnOpenDownload.callOnClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch carry on to the view itself. Parents are only told not to
        // intercept it.
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    /**
     * This walks up every ancestor and stops at the first parent that is not a View. Only
     * HListView or TextView ancestors are told to stop intercepting, which keeps a horizontal list
     * from taking over gestures inside nested scrolling content.
     */
    private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallow) {
        while (v.getParent() != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
                v.getParent().requestDisallowInterceptTouchEvent(disallow);
            }
            v = (View) v.getParent();
        }
    }

   
    /**
     * The inner-view flag is set and persisted before the selection changes. The collection's own
     * book is restored as the root, when one is known, before the preview book becomes the inner
     * book.
     */
    public void initiatePreviewOpen(int position) {

        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext,
                "innerViewClicked", true);

        if (mOriginalCollectionBook != null) {
            mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);
        }

        IBook previewBook = mInnerBookCollectionAdapter.getItem(position);
        selectBookForInfo(previewBook);
        mKitabooCorporateListener.setInnerBook(previewBook);
        mInnerBookCollectionAdapter.setSelectedItem(previewBook);

    }

    /**
     * The Download All label is refreshed before the next queued book starts. The activity is
     * notified afterwards, whether the download succeeded or failed.
     */
    @Override
    public void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook ibook) {
        updateDownloadAllTxt();
        downloadNextBook();
        mKitabooCorporateListener.downloadCompleted(downloadable, isSuccess, ibook);
    }

    /**
     * An interrupted download still moves on to the next book, so one failure does not stop the
     * rest of the Download All batch.
     */
    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
        downloadNextBook();
        mKitabooCorporateListener.downloadIntrrupted(downloadable);
    }

    public void notifyInnerLisAdapter() {
        if (mInnerBookCollectionAdapter != null) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Method to update download all text status
	 */
	public void updateDownloadAllTxt()
	{
		if (mCollectionArray != null) {
			mBookCollectionArray = new ArrayList<>();
			for (IBook vo : mCollectionArray) {

				if (((UserBookVO) vo).getBookMode() == null || !((UserBookVO) vo).getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))
					mBookCollectionArray.add(vo);
			}
		}
		if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		} else {
			if (mBookCollectionArray.size() > 0 &&  DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
				boolean isAnyBookDownloaded = false;
				for (IBook vo : mCollectionArray) {
					if (vo.isBookDownloaded()) {
						this.mTextDeleteAllText.setClickable(true);
						this.mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						isAnyBookDownloaded = true;
						break;
					}
				}

				if (!isAnyBookDownloaded) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
			} else {
				mTextDownLoadAllText.setVisibility(VISIBLE);
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

				boolean isAnyBookDownloaded = false;
				for (IBook vo : mCollectionArray) {
					if (vo.isBookDownloaded()) {
						this.mTextDeleteAllText.setClickable(true);
						this.mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						isAnyBookDownloaded = true;
						break;
					}
				}

				if (!isAnyBookDownloaded) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				if (mBookCollectionArray.size() == 0) {
					mTextDownLoadAllText.setClickable(false);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

				}
			}
		}
	}

	/**
	 * Called when a book preview finished downloading; refreshes the previews of the selected book
	 */
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable downloadable)
	{

		if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void downloadPreviewError(IPreviewDownloadable downloadable)
	{
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses an XML document from the given stream.
	 *
	 * @param stream XML input
	 * @return the parsed document, or null if parsing fails
	 */
	public Document getDocument(InputStream stream)
	{
		Document doc = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new InputSource(stream));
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

	/**
	 * @param elem parent element
	 * @param str tag name
	 * @return text of the first element with the given tag, or an empty string
	 */
	public String getValue(Element elem, String str)
	{
		return getTextNodeValue(elem.getElementsByTagName(str).item(0));
	}

	/**
	 * @param elem node to read
	 * @return value of the first text child of the node, or an empty string
	 */
	private final String getTextNodeValue(Node elem)
	{
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}


	/**
	 * Callback for download state changes of a book
	 */
	@Override
	public void stateUpdated(BookState state, IBook currBook)
	{
		if (state == null) return;

		// event associated with different book queue item getting fired where preview book is not opened
		if (!currBook.equals(mCurrBookSelected)) return;

		switch (state) {
			case NOT_STARTED:
				onDownloadingNotStarted();
				break;
			case IN_QUEUE:
				onInQueue();
				break;
			case DOWNLOADING:
				onDownloading();
				break;
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case COMPLETED:
				onDownloadCompleted();
				break;
			case STARTED:
				onDownloadingStarted();
				break;
			case UNZIPPING:
				onUnzipping();
				break;
			case UNZIP_ERROR:
				onUnzippingError();
				break;
			case UNZIPPED:
				onUnzipped();
				break;
			case WAITING_TO_BE_IN_QUEUE:
				onWaitingToBeInQueue();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
			default:
				break;
		}
	}

	private void onWaitingToBeInQueue()
	{
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue()
	{
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(true);
		if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
			Bundle bundlerDwnResumeLive = new Bundle();
			bundlerDwnResumeLive.putString("book_title",
			                               mCurrBookSelected.getBookTitle());
			bundlerDwnResumeLive.putString("book_type",
			                               mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live",
			                                              bundlerDwnResumeLive);
		} else {
			Bundle bundlerDownloadBookLive = new Bundle();
			bundlerDownloadBookLive.putString("book_title",
			                              mCurrBookSelected.getBookTitle());
			bundlerDownloadBookLive.putString("book_type",
			                              mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live",
			                                              bundlerDownloadBookLive);
		}
	}

	private void onDownloadCompleted()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}
		mBtnopen.setText(getResources().getString(R.string.preview_archive_button));

		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
	}

	private void onDownloading()
	{
		mBtnArchive.setVisibility(View.INVISIBLE);
		int completeProgress = 0;
		float curSize = 0.0f, totalSize = 0.0f;
		if (null != mCurrBookSelected) {
			curSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
		}
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
			mCircularProgress.setVisibility(View.VISIBLE);
			mCircularProgress.invalidate();
			mCircularProgress.requestFocus();
			mCircularProgress.setProgress((curSize / totalSize) * 100);
		}
		if (curSize > 0) {
			completeProgress = (int) ((curSize / totalSize) * 100);
			float finalProgress = (curSize / totalSize) * 100;
			mBtnOpenDownload.setProgress(finalProgress);
			mTvProgress.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			String progressString = completeProgress + "%  ";
			mTvProgress.setText(progressString);

		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.VISIBLE);
		}
	}

	private void onDownloadingError()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2f);
			mCircularProgress.setVisibility(View.GONE);
		}
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_download_intrupt), null);
	}

	private void onDownloaded()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(View.VISIBLE);
		}
	}

	private void onDownloadingNotStarted()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2f, 100f);
		} else {
			setProgress(0f, 100f);
		}

	}

	private void onDownloadingStarted()
	{
		mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnArchive.setVisibility(View.INVISIBLE);
	}

	private void onDownloadingPause()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mBtnOpenDownload.setProgress(-2f);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2f);
			mCircularProgress.setVisibility(View.GONE);
		}
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mBtnArchive.setVisibility(View.VISIBLE);
		mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
	}

	private void onUnzipping()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	private void onUnzipped()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}
		mBtnArchive.setVisibility(View.VISIBLE);
		mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
		mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mTextUnzipping.setVisibility(View.GONE);
		setProgress(100f, 100f);

		updateDownloadAllTxt();

		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
		}
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(View.VISIBLE);
		}
	}

	private void onUnzippingError()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onPostiveClick(Object object)
	{
		mBtnOpenDownload.setClickable(false);
		vo = (IBook) object;
		String bookType = null;
		if (vo.getBookType().toString().equalsIgnoreCase("DEFAULT")) {
			bookType = "ANDROID";
		} else {
			bookType = vo.getBookType().toString();
		}
		callBookLicenceReleaseService(vo.getBookID(), bookType);
	}

	/**
	 * method to reset a book to its not downloaded state
	 */
	public void restoreBookState(IBook currBook)
	{
		UserBookVO vo = (UserBookVO) currBook;

		DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,
		                                                                        (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),
		                                                                      UserController.getInstance(getContext()).getUserVO().getUserID(), false);


		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);

		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setCategoryID(0L);

		vo.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());
	}

	/**
	 * method to  delete allowed item from shelf
	 */
	public void onDeleteClick(IBook i)
	{
		mBtnOpenDownload.setClickable(false);
		UserBookVO vo = (UserBookVO) i;

		int count = DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID());

		DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,
		                                                                        (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),
		                                                                      UserController.getInstance(getContext()).getUserVO().getUserID(), false);


		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		if (vo.getmListener() == null)
			vo.setDownloadStateListener(GlobalDataManager.getInstance().getDownloadListener());

		vo.setCurrentState(BookState.NOT_STARTED);

		vo.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());


		// the package is removed only when no other collection still maps this book
		if (count <= 1) {
			mDialog = new ProgressDialog(getContext());
			mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			onDeleteFinish(vo);
		}
		ArrayList<IBook> listBooksToDelete = new ArrayList<>();
		listBooksToDelete.add(vo);
		mKitabooCorporateListener.setDeletedCollectionBook(listBooksToDelete, false);
		mKitabooCorporateListener.bookDeleted();
	}

	/**
	 * Runs after a single book's delete finishes, either from deleteBookFromCategory or straight
	 * from onDeleteCollectionBooks. It resets this book's controls to the "download" state and
	 * recomputes whether Delete All and Download All stay clickable.
	 */
	@Override
	public void onDeleteFinish(IBook vo) {
		if(getResources().getBoolean(R.bool.is_ltpm_client)){
			mBtnopen.setVisibility(View.GONE);
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setVisibility(View.GONE);
		}
		if (mDialog!=null) {
			mDialog.dismiss();
			mBtnOpenDownload.setClickable(true);
		}
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
		boolean availableBookDownloaded = false;

		for (IBook inBook : mCollectionArray) {

			if(inBook.isBookDownloaded())
			{
				availableBookDownloaded = true;
				break;
			}

		}

		if(!availableBookDownloaded){
			mTextDeleteAllText.requestFocus();
			mTextDeleteAllText.invalidate();
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
		else{
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
		// The category adapter is refreshed only when the action came from outside this view.
		// While isInnerViewClicked is true, that refresh is skipped.
		if(!isInnerViewClicked ){
			mKitabooCorporateListener.notifyCategoryExpandableAdapter();
		}
		// Download All stays active only while at least one book is not downloaded. It uses the
		// same colour rules as Delete All.
		boolean availableBookNotDownloaded = false;

		for (IBook inBook : mCollectionArray) {

			if(!inBook.isBookDownloaded())
			{
				availableBookNotDownloaded = true;
				break;
			}

		}
		if(!availableBookNotDownloaded){
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
		else{
			mTextDownLoadAllText.setClickable(true);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
		// A download requested during a delete starts here, once the delete has finished. The flag
		// is then reset so a later delete does not trigger it again.
		if(startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	/**
	 * The open/download button is disabled for the whole decision and re-enabled afterwards. When
	 * a reader is already open, nothing is started, but the button is still re-enabled.
	 */
	private void openOrDownload(){
		isDownloadbtnClickable = false;
		mBtnOpenDownload.setEnabled(false);
		if (!BaseActivity.isReaderOpen)
		{
			// An online video is opened directly and never downloaded. When the asset type or mode
			// is null, the check falls through to the version/download logic.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode()!=null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && (mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))){
				openBook();
			} else{
				// A version mismatch forces the download path even if the book is already
				// downloaded, so the newer package is fetched. getPreviousBookVersion must not be
				// null here.
				if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
					onBookClicked();
				} else {
					if (mCurrBookSelected.isBookDownloaded()) {
						openBook();
					}else{
						onBookClicked();
					}
				}
			}
		}
		isDownloadbtnClickable = true;
		mBtnOpenDownload.setEnabled(true);
	}

	/**
	 * Releases the device licence for one book. deviceType is "ANDROID" when the book type is
	 * DEFAULT, as both callers compute it.
	 */
	private void callBookLicenceReleaseService(long bookId,
			String deviceType)
	{

		ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
		String userToken = UserController.getInstance(mContext).getUserVO().getToken();
		serviceHandler.BookLicenceRelease(userToken, bookId, deviceType, new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                // A completed release calls this same method again with vo's ID, so each success
                // issues a further release request.
                callBookLicenceReleaseService(vo.getBookID(),
                        (vo.getBookType().toString()).equalsIgnoreCase("DEFAULT") ?
                                "ANDROID" : vo.getBookType().toString());
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                // On failure, the delete progress dialog is cancelled and the user is told the
                // delete failed.
                if (mDialog != null){
                    mDialog.cancel();
                }

                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);

            }
        });
	}

	/**
	 * Opens the preview pages in the slideshow only when a preview URI exists and the adapter is
	 * set. The slideshow receives the high-res URL of every thumb and starts at mSelectedPos.
	 */
	private void openBookPreview() {
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {

			if (mAdapter != null) {

				// A single dummy thumb means there are no preview pages to show
				if(mAdapter.getCollection().size() == 1 && ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) return;

				// isReaderOpen is set before the activity starts, so openOrDownload ignores
				// further taps while the slideshow is up.
				BaseActivity.isReaderOpen = true;
				Intent inSlideShow = new Intent(getContext(), LinkSlideShowActivity.class);
				String[] highResLink = new String[mAdapter.getCollection().size()];
				for (int i = 0; i < mAdapter.getCollection().size(); i++) {
					highResLink[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
				}
				inSlideShow.putExtra("position", mSelectedPos);
				inSlideShow.putExtra("imagelist", highResLink);
				inSlideShow.putExtra("isFullUrl", true);
				inSlideShow.putExtra("isPreviewPages", true);
				getContext().startActivity(inSlideShow);
			}
		}
	}

	/**
	 * Dispatches service responses by request type. After a token refresh, callbackRequestType
	 * names the request that failed, and that action is run again with the new token.
	 */
	@Override
	public void requestCompleted(IServiceResponse iServiceResponse) {
		if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse lResponse = (RefreshUserTokenResponse) iServiceResponse;
			// The new token is stored in both the SDK model and the database before anything is
			// retried.
			KitabooSDKModel.getInstance().setUserToken(lResponse.getUserVO().getToken());
			DBController.getInstance(mContext).getManager().updateUserToken(lResponse.getUserVO());
			if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
			} else if(lResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {

				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
				callBookLicenceReleaseService(vo.getBookID(),
						(vo.getBookType().toString()).equalsIgnoreCase("DEFAULT") ?
								"ANDROID" : vo.getBookType().toString());

				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					this.mBtnStatistics.setVisibility(View.GONE);
				}
			} else if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST.toString())) {
				// Download All and Delete All are retried by simulating a click on their buttons.
				mTextDownLoadAllText.callOnClick();
			} else if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST.toString())) {
				mTextDeleteAllText.callOnClick();
			}
		} else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
			try {
				onDeleteCollectionBooks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.SAVE_USER_SETTING)) {
			SaveUserSettingResponse lResponse = (SaveUserSettingResponse) iServiceResponse;

			if(lResponse.isSuccess()){
				// The stored audio setting is the negation of the response's audio-mode flag.
				DBController.getInstance(mContext).getManager().updateUserSetting(UserController.getInstance(mContext).getUserVO().getUserID(),!lResponse.isAudioMode());
			}
		} else if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.MARK_AS_FAVOURITE)) {
			if (iServiceResponse.isSuccess()){
				mBookFavouriteIcon.setClickable(true);
				// Favourite is stored as the string "1", and unfavourite below as "0".
				mCurrBookSelected.setFavourite("1");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if(getResources().getBoolean(R.bool.is_ACEP_client)){
					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				} else {
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
				this.mListener.favouriteBookStatus("1");
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
				mListener.changeBookFavouriteState();
			}
		} else if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)) {
			if (iServiceResponse.isSuccess()){
				mBookFavouriteIcon.setClickable(true);
				mCurrBookSelected.setFavourite("0");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if(getResources().getBoolean(R.bool.is_ACEP_client)){
					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
				} else {
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}

				DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
				mBookShelfFragmentListner.refreshAdapters();
				this.mListener.favouriteBookStatus("0");
				mListener.changeBookFavouriteState();
			}
		}
		else {
			// Any other successful response type is treated as a single-book delete of the current
			// selection.
			if (iServiceResponse.isSuccess()) {
				onDeleteClick(mCurrBookSelected);
			}
	    }
	}

	/**
	 * Deletes only the books that are downloaded. For each one it clears its last-page mapping,
	 * offline flag, in-memory state and UGC data.
	 */
	private void onDeleteCollectionBooks() {
		for (IBook inBoK : mCollectionArray) {
			if (inBoK.isBookDownloaded()) {

				UserBookVO vo = (UserBookVO) inBoK;

				// Getting count of number of course in which book is
				// available.
				int totalBookMapped = DBController.getInstance(getContext())
						.getManager().getBookMapingCount(vo.getBookID());

				// removing last accessed page mapping
				DBController
						.getInstance(getContext())
						.getManager()
						.setLastVisitedPageID(
								1,
								(int) UserController.getInstance(getContext())
										.getUserVO().getUserID(),
								(int) vo.getBookID());

				// removing offline availability
				DBController
						.getInstance(getContext())
						.getManager()
						.setBookDownloaded(
								vo.getBookID(),
								UserController.getInstance(getContext())
										.getUserVO().getUserID(), false);

				vo.setBookDownloaded(false);
				vo.setisBookDownloading(false);
				vo.setCurrentState(BookState.NOT_STARTED);
				vo.setPhysicalPackageAvailable(false);
				DBController
						.getInstance(getContext())
						.getManager()
						.deleteBookUgcDataAfterBookDelete(
								UserController.getInstance(getContext())
										.getUserVO().getUserID(),
								vo.getBookID());

				// A book that appears in at most one course is removed from its category. When it
				// is still mapped elsewhere, only the per-book UI reset runs.
				if (totalBookMapped <= 1) {
					mShelfmodel.deleteBookFromCategory(vo, this);
				} else {
					onDeleteFinish(vo);
				}
				// The shelf is notified once per deleted book, not once per batch.
				mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
				mKitabooCorporateListener.bookDeleted();
			}
		}

		// The delete dialog is closed even when no book was downloaded.
		if(mDialogDelete != null){
			mDialogDelete.cancel();
			mDialogDelete.dismiss();
		}
	}

	@Override
	public void requestErrorOccured(ServiceException e) {
        // Only the first invalid-field entry is examined, and its value is the error code.
        if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
            Iterator i = e.getInvalidFields().entrySet().iterator();
            Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) i.next();
            // 103: user session expired
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                    && entry.getValue() == 103) {
                showSessionExpiredAlert();
            }
			else if (entry.getValue() == 103 && e.getResponseRequestType()!=Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
				KitabooServiceAPI.getObject().getServiceAdapter()
						.refreshUserToken(UserController
								.getInstance(mContext).getUserVO().getToken(),
						e.getResponseRequestType().toString(), this);
			}
			else if (e.getResponseRequestType().equals(
					Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				DialogUtils.displayToast(
						mContext,
						mContext.getResources().getString(
								R.string.alert_session_expired),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if (e.getResponseRequestType().equals(
					Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
				if (mDialog != null)
					mDialog.cancel();
				DialogUtils
						.displayToast(
								mContext,
								mContext.getResources().getString(
										R.string.delete_all_error),
								Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
				if(mDialogDelete != null)
					mDialogDelete.cancel();
				DialogUtils
						.displayToast(
								mContext,
								mContext.getResources().getString(
										R.string.delete_all_error),
								Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}
	}

	/**
	 * On OK, the current user is logged out in the database and the app returns to the launcher.
	 */
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(
				new View(mContext),1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(
                        R.string.alert_session_expired),
				new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View btnOK) {

						DBController
								.getInstance(mContext)
								.getManager()
								.logoutUserByID(
										UserController
												.getInstance(mContext)
												.getUserVO().getUserID());

						Utils.startLauncherActivity(mContext);
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					}
				});
	}

	public void setFileSizeVisibility(String bookSize) {
		mCurrBookSelected.setBookFileSize(bookSize);
	}

	public void checkBlowfishTextInSearchTable(){
		DBController.getInstance(mContext).getManager().getSearchBlowfistText();
	}

	/**
	 * Selects the book and simulates the open/download tap, then re-enables Download All if any
	 * book still needs downloading.
	 */
	public void initiateDownload(final UserBookVO userBookVO, final int position){
		selectBookForInfo(userBookVO);
		this.mBtnOpenDownload.callOnClick();
		checkForDownLoadAll();
	}

	public void openBookFromJumpToBook(UserBookVO userBookVO){
		selectBookForInfo(userBookVO);
		openBook();
	}

	/**
	 * This only ever enables Download All and never disables it. An empty or null collection
	 * leaves it unchanged.
	 */
	private void checkForDownLoadAll() {
		if (mCollectionArray != null && mCollectionArray.size() > 0) {
			boolean availableBookNotDownloaded = false;
			for (IBook inBook : mCollectionArray) {
				if(!inBook.isBookDownloaded())
				{
					availableBookNotDownloaded = true;
					break;
				}
			}

			if(availableBookNotDownloaded && mTextDownLoadAllText != null){
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
			}
		}
	}

	/**
	 * A false argument leaves Delete All unchanged.
	 */
	public void bookDownloadedInColl(boolean isDownload){
		if(isDownload){
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
	}

	/**
	 * When the last item becomes visible, the collection list is fetched once. The
	 * shared-preference flag blocks repeat fetches until it is cleared, and no fetch happens
	 * offline or with no selected book.
	 */
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getAdapter() == null) {
			return;
		}

		if (view.getAdapter().getCount() == 0) {
			return;
		}

		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false)) {
				if (Utils.isOnline(mContext)) {
					// The flag is set before the fetch, so further scroll events arriving during
					// it are ignored.
					Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", true);
					if (mCurrBookSelected != null) {
						getAllCollFromServiceOrDBForSelectedBook();
					}

				}
			}
		}
	}



    private void getAllCollFromServiceOrDBForSelectedBook(){

        ArrayList<IBook> bookMasterList = DBController.getInstance(getContext()).getManager()
                .getAllBooksByUserIDHavingPerticulerParentName(
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());

        ArrayList<IBook> bookCollectionList = DBController.getInstance(getContext()).getManager()
                .getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());

        // The master list is compared with the server's total; only when fewer books are stored
        // than the collection holds is another page fetched, otherwise the scroll-fetch flag is
        // cleared so no further request is made.
        if (bookMasterList.size() < totalNoOfCollCountForSelectedBook) {
            FetchRemainingCollFromServerOnScroll(bookCollectionList,totalNoOfCollCountForSelectedBook);
        } else {
            Utils.insertSharedPreferenceBooleanValue(getContext(),
                    "getBooklistServiceForScrolledCollection", false);
        }
    }

    private void FetchRemainingCollFromServerOnScroll(
            ArrayList<IBook> bookCollectionList, long totalNoOfColl) {

        int fromBookIndexOfColl = 0;
        int toBookIndexOfColl = 0;

        final String erorString = getResources().getString(
                R.string.error_in_api_hash1);
        String Mnf = getResources().getString(
                R.string.noofbooks_tobefetched_within_childcollection)
                .isEmpty() ? "0" : getResources().getString(
                R.string.noofbooks_tobefetched_within_childcollection);

        // An empty count resource is treated as "0", so the paged request then asks for zero more
        // books; a non-numeric value throws NumberFormatException here.
        int NoofbooksTofetch = Integer.parseInt(Mnf);

        // When fetch_total_collection_books is set, the whole range 0..totalNoOfColl is requested
        // in one call; otherwise the next page starts after the books already stored locally, e.g.
        // 20 stored and a page size of 10 gives the range 20..30.
        if (mContext != null
                && mContext.getResources().getBoolean(
                R.bool.fetch_total_collection_books)) {
            fromBookIndexOfColl = 0;
            // The long total is cast to int, so a count above Integer.MAX_VALUE would wrap;
            // collection sizes are assumed to fit.
            toBookIndexOfColl = (int) totalNoOfColl;
        } else {
            fromBookIndexOfColl = bookCollectionList.size();
            toBookIndexOfColl = NoofbooksTofetch
                    + bookCollectionList.size();
        }

        mServicehandler = new ServiceHandler(getContext(), getContext()
                .getString(R.string.clientid));

        // Final copies are captured so the retry after a token refresh asks for exactly the same
        // page as the first request.
        final int finalFromBookIndexOfColl = fromBookIndexOfColl;
        final int finalToBookIndexOfColl = toBookIndexOfColl;
        mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(
                getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                mCurrBookSelected.getBookCollectionTitle(),
                fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(
                            com.rentalio.service.Interface.IServiceResponse responseStripped) {

                        // The scroll-fetch flag is cleared first on every outcome, including null
                        // and error responses, so a later scroll can start a new request.
                        Utils.insertSharedPreferenceBooleanValue(getContext(),
                                "getBooklistServiceForScrolledCollection",
                                false);

                        if (responseStripped == null) {
                            DialogUtils.showAlert(new View(
                                            getContext()), 1, getContext(),
                                    getResources().getString(
                                            R.string.book_error_hash),
                                    erorString, null);
                        } else if (responseStripped.getResponseRequestType()
                                .equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                            responseBookVo = (FetchBooksForCollectionResponse) responseStripped;

                            // A response with no book payload falls through to the error alert; a
                            // payload that parses to an empty list shows nothing and leaves the
                            // list unchanged.
                            if (responseStripped != null
                                    && responseBookVo.getmBookResponse() != null) {
                                ArrayList<IBook> bookVoArrayList = null;

                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            responseBookVo.getmBookResponse());
                                    bookVoArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (bookVoArrayList != null
                                        && bookVoArrayList.size() > 0) {
                                    // Books are stored under the collection title of the first
                                    // returned book, which assumes every book in one page belongs
                                    // to the same collection.
                                    DBController
                                            .getInstance(getContext())
                                            .getManager()
                                            .insertBooksWithBookParentCategoryName(
                                                    bookVoArrayList,
                                                    bookVoArrayList.get(0)
                                                            .getBookCollectionTitle());
                                    DBController
                                            .getInstance(getContext())
                                            .getManager()
                                            .insertUserBookMapping(
                                                    UserController.getInstance(
                                                            getContext())
                                                            .getUserVO()
                                                            .getUserID(),
                                                    bookVoArrayList, false);
                                    // Only books whose ID is not already in the shared list are
                                    // added, so a page fetched twice adds no duplicates.
                                    addUniqueBookToCollection(mCollectionArray,
                                            bookVoArrayList);

                                    // Client flags choose the sort order; the first two are
                                    // exclusive of each other, while the sort-index order is
                                    // applied afterwards and wins if it is also set.
                                    if (mContext!=null && mContext.getResources().getBoolean(R.bool.is_AAO)) {
                                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
                                    } else if (mContext!=null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                                        com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
                                    }
                                    if (mContext!=null && mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                                    }

                                    if (mTextDownLoadAllText != null) {
                                        // The download-all link is re-enabled only while a
                                        // download-all is not running, so new books do not
                                        // reactivate it mid-download.
                                        if (!GlobalDataManager.getInstance().isDownloadAllclicked()) {
                                            mTextDownLoadAllText.setClickable(true);
                                            mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                                                    .getInstance()
                                                    .getTheme()
                                                    .getBookshelf()
                                                    .getCollection()
                                                    .getLinkTextColorDownload()));
                                        }
                                    }
                                    // The header shows the server's total count, not the number of
                                    // books loaded so far.
                                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+
                                            " : " + totalNoOfColl);
                                    mInnerBookCollectionAdapter.notifyDataSetChanged();
                                }
                            } else {
                                DialogUtils
                                        .showAlert(new View(
                                                        getContext()),
                                                1,
                                                getContext(),
                                                getResources()
                                                        .getString(
                                                                R.string.book_error_hash),
                                                erorString, null);
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                        Utils.insertSharedPreferenceBooleanValue(getContext(),
                                "getBooklistServiceForScrolledCollection",
                                false);

                        try {
                            if (exception!=null) {
                                Map.Entry<String, Integer> errorEntry;
                                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                    errorEntry = exception.getInvalidFields().entrySet().iterator().next();
                                    // With auto log-off enabled, error 103 ends the session
                                    // instead of trying a token refresh.
                                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                            && errorEntry.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else {
                                        // Error 103 triggers a token refresh unless the failing
                                        // call was itself the refresh, which keeps the refresh
                                        // from looping on itself.
                                        if (errorEntry.getValue() == 103 && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                            KitabooServiceAPI.getObject().getServiceAdapter()
                                                    .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
                                                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                                                                    // The new token is stored both in the SDK model and
                                                                    // the database before the retry reads it back from
                                                                    // UserController.
                                                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                    DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                                    // retry the same page with the refreshed token
                                                                    mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(
                                                                            getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                                                                            mCurrBookSelected.getBookCollectionTitle(),
                                                                            finalFromBookIndexOfColl, finalToBookIndexOfColl, getContext().getString(R.string.clientid),
                                                                            new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                                @Override
                                                                                public void requestCompleted(
                                                                                        com.rentalio.service.Interface.IServiceResponse responseStripped) {

                                                                                    Utils.insertSharedPreferenceBooleanValue(getContext(),
                                                                                            "getBooklistServiceForScrolledCollection",
                                                                                            false);

                                                                                    if (responseStripped == null) {
                                                                                        DialogUtils.showAlert(new View(
                                                                                                        getContext()), 1, getContext(),
                                                                                                getResources().getString(
                                                                                                        R.string.book_error_hash),
                                                                                                erorString, null);
                                                                                    } else if (responseStripped.getResponseRequestType()
                                                                                            .equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                                                                                        responseBookVo = (FetchBooksForCollectionResponse) responseStripped;

                                                                                        if (responseStripped != null
                                                                                                && responseBookVo.getmBookResponse() != null) {
                                                                                            ArrayList<IBook> bookVoArrayList = null;

                                                                                            try {
                                                                                                JSONObject jsonObject = new JSONObject(
                                                                                                        responseBookVo.getmBookResponse());
                                                                                                bookVoArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);

                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                            if (bookVoArrayList != null
                                                                                                    && bookVoArrayList.size() > 0) {
                                                                                                DBController
                                                                                                        .getInstance(getContext())
                                                                                                        .getManager()
                                                                                                        .insertBooksWithBookParentCategoryName(
                                                                                                                bookVoArrayList,
                                                                                                                bookVoArrayList.get(0)
                                                                                                                        .getBookCollectionTitle());
                                                                                                DBController
                                                                                                        .getInstance(getContext())
                                                                                                        .getManager()
                                                                                                        .insertUserBookMapping(
                                                                                                                UserController.getInstance(
                                                                                                                        getContext())
                                                                                                                        .getUserVO()
                                                                                                                        .getUserID(),
                                                                                                                bookVoArrayList, false);
                                                                                                // Unlike the first response path, this retry path
                                                                                                // dedupes only within the new page through
                                                                                                // LinkedHashSet, relying on IBook equality, and does
                                                                                                // not check against books already in the list.
                                                                                                ArrayList<IBook> listWithoutDuplicates = new ArrayList<>();
                                                                                                listWithoutDuplicates.addAll(bookVoArrayList);
                                                                                                LinkedHashSet<IBook> hashSet = new LinkedHashSet<>(listWithoutDuplicates);
                                                                                                mCollectionArray.addAll(hashSet);

                                                                                                if (mTextDownLoadAllText != null) {
                                                                                                    mTextDownLoadAllText.setClickable(true);
                                                                                                    mTextDownLoadAllText.setTextColor(Color
                                                                                                            .parseColor(GlobalDataManager
                                                                                                                    .getInstance()
                                                                                                                    .getTheme()
                                                                                                                    .getBookshelf()
                                                                                                                    .getCollection()
                                                                                                                    .getLinkTextColorDownload()));
                                                                                                }
                                                                                                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+
                                                                                                        " : " + totalNoOfColl);
                                                                                                mInnerBookCollectionAdapter.notifyDataSetChanged();
                                                                                            }
                                                                                        } else {
                                                                                            DialogUtils
                                                                                                    .showAlert(new View(
                                                                                                                    getContext()),
                                                                                                            1,
                                                                                                            getContext(),
                                                                                                            getResources()
                                                                                                                    .getString(
                                                                                                                            R.string.book_error_hash),
                                                                                                            erorString, null);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                                                                                    Utils.insertSharedPreferenceBooleanValue(getContext(),
                                                                                            "getBooklistServiceForScrolledCollection",
                                                                                            false);
                                                                                    try {
                                                                                        if (exception!=null) {
                                                                                            Map.Entry<String, Integer> errorEntry;
                                                                                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                                                errorEntry = exception.getInvalidFields().entrySet().iterator().next();
                                                                                                // The nested error handler repeats the outer rules,
                                                                                                // but its own refresh only stores the token and does
                                                                                                // not retry again, so at most one retry happens per
                                                                                                // page.
                                                                                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                                                                                        && errorEntry.getValue() == 103) {
                                                                                                    showSessionExpiredAlert();
                                                                                                } else {
                                                                                                    if (errorEntry.getValue() == 103
                                                                                                            && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                                                                                        KitabooServiceAPI.getObject().getServiceAdapter()
                                                                                                                .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                                                                                        exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                                            @Override
                                                                                                                            public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
                                                                                                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                                                                                                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                                                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            public void requestErrorOccured(ServiceException exception) {

                                                                                                                            }
                                                                                                                        });
                                                                                                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),
                                                                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                                    } else {
                                                                                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorEntry.getValue()),
                                                                                                                Toast.LENGTH_LONG, Gravity.CENTER);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });

                                                                }

                                                                @Override
                                                                public void requestErrorOccured(ServiceException exception) {

                                                                }
                                                            });
                                        } else if (exception.getResponseRequestType()
                                                .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            // A failure of the refresh call itself is reported as
                                            // an expired session.
                                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),
                                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            // Any other error code is mapped to a user message and
                                            // shown as a long toast.
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorEntry.getValue()),
                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Appends each book whose ID is not yet in colList, mutating and returning that same list;
     * order of the new books is kept. The check is linear per book, so n new books against m
     * existing costs about n*m comparisons.
     */
    public ArrayList<IBook> addUniqueBookToCollection(
            ArrayList<IBook> colList, ArrayList<IBook> bookVoArrayList) {

        for (IBook bookVo : bookVoArrayList) {

            if (!hasDuplicate(colList, bookVo.getBookID())) {
                colList.add(bookVo);
            }
        }
        return colList;
    }

    /**
     * Matches on book ID only; an empty list always returns false.
     */
    public boolean hasDuplicate(ArrayList<IBook> bookCollnList, long bookID) {
        for (IBook bookVo : bookCollnList) {
            if (bookVo.getBookID() == bookID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the preview panel and hides the list container.
     */
    public void setLayoutVisibiltyTrue() {
        mpreviewLayout.setVisibility(VISIBLE);

        mPreviewListContainer.setVisibility(GONE);

    }

    /**
     * called when Book is downloaded
     */
    public void downloadInBookshelfSearchCompleted(IBook bookInitiate) {
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
        mCurrBookSelected = bookInitiate;
        // Only V2-encrypted books get a hash of their extracted folder recorded.
        if (mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
            onUnzippedForHashing();
        }
    }
    private synchronized boolean insertHashValue(final String path) {
        File toBeDeleted = new File(path);
        // The Utils scan state is static, so it is reset before the scan and again after, leaving
        // nothing behind for the next caller; the method is synchronized for the same reason.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        File oldestFile = Utils.getTotalFiles(toBeDeleted);
        // The hashed value is the name of the file found by the scan joined with its last-modified
        // time, encrypted with the book's ISBN as key, so any later change to that file changes
        // the stored value.
        String latestModification = oldestFile.getName().toString() + oldestFile.lastModified();
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;

        // The user ID is cast to int for the database call.
        return DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(
                getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(latestModification, mCurrBookSelected.getBookISBN()));
    }
    private void onUnzippedForHashing() {
        File file;
        String bookExtractvePath;
        bookExtractvePath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                mCurrBookSelected.getBookISBN());


        file = new File(bookExtractvePath);
        // The hash is recorded only when the extraction folder exists; otherwise nothing is
        // stored.
        if (file.exists()) {
            if (insertHashValue(bookExtractvePath)) {
            }

        }
    }

    public void bookFromSearchMoreInfoDeleted(){
        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
    }

    public void searchMoreInfoDownloadIntrrupted(IDownloadable currentBook) {

        mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
    }

    public void setSearchListener(Context mContext) {
        mSearchContext = mContext;

    }


    /**
     * The Delete All button becomes clickable and gets the download link colour once at least one
     * book in the collection is downloaded. It is never disabled here, so a previously enabled
     * state persists when nothing is downloaded.
     */
    public void checkFordeleteAll() {
        boolean isdownload = false;
        if (mCollectionArray != null && mCollectionArray.size() > 0) {
            for (IBook bookVo : mCollectionArray) {
                if (bookVo.isBookDownloaded()) {
                    isdownload = true;
                    break;

                }

            }

            if (mTextDeleteAllText != null && isdownload) {
                mTextDeleteAllText.setClickable(true);
                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
            }
        }
    }

    public void setdownload(boolean downClick) {
        isThumbClick = downClick;
    }

    /**
     * Returns the text with its first {@code boldLength} characters in bold.
     */
    public SpannableString customizeTextView(String text, int boldLength) {
        SpannableString spannableString = new SpannableString(text);
        // boldLength must not exceed text.length(), or setSpan throws IndexOutOfBoundsException.
        // For example, "Author: X" with 7 bolds "Author:".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLength, 0);
        return spannableString;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops playback when the view leaves the window, so audio does not outlive the preview.
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
        }
    }

    /**
     * Pauses playback and resets the play control to the sound-off label so it matches the stopped
     * state.
     */
    public void onPause() {
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
            {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
            }
        }
    }

    /**
     * Paths are built from mCurrBookSelected, not from the vo argument, so a book must be selected
     * before this is called.
     */
    private void parseVideoToc(UserBookVO vo) {
        vo.getBookFilePath();
        // toc.json is preferred. videoTOC.json is used only when toc.json does not exist, and its
        // existence is not checked.
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/toc.json");
        if (!tocFile.exists())
            tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/videoTOC.json");
        // getAbsolutePath() never returns null, so this check always passes. A missing file
        // reaches getAssetsJSON and yields a null JSON string.
        if (tocFile.getAbsolutePath() != null) {

            String json = getAssetsJSON(tocFile.getAbsolutePath());
            mediaTocParser = gson.fromJson(json, MediaTocParser.class);
        }
    }

    private void parseHDVideoToc(UserBookVO vo) {

        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(false, json);
        }
        File timeindexFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/time-index.json");

        if (timeindexFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(timeindexFile.getAbsolutePath());
            parseTimeIndex(json);
        }
    }


    private void parseAudioToc(UserBookVO vo) {
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(true, json);
        }


        File timeindexFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/time-index.json");

        if (timeindexFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(timeindexFile.getAbsolutePath());
            parseTimeIndex(json);
        }
    }

    private void parseMediaBook(boolean isAudio, String json) {
        if (isAudio) {

            hdAudioBookModel = gson.fromJson(json, HDAudioBookModel.class);
        } else {
            hdVideoBookModel = gson.fromJson(json, HDVideoBookModel.class);
        }
    }

    private void parseTimeIndex(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // FolioTimeIndex objects instead of plain maps.
        Type listType = new TypeToken<ArrayList<FolioTimeIndex>>() {
        }.getType();
        folioTimeIndex = gson.fromJson(json, listType);
    }

    /**
     * Reads the whole file at the given path as UTF-8 and returns null on any IOException,
     * including a missing file. Callers hand that null straight to Gson.
     */
    public String getAssetsJSON(String fileName) {
        String json = null;
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            // available() is taken as the full file size and a single read() fills the buffer. The
            // stream is not closed when read() throws.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds one UserBookVO per entry of category.bookList. "category" and "bookList" are JSON
     * strings holding encoded JSON, not nested objects, so they are parsed a second time. On a
     * JSONException the books parsed so far are still returned. With no category or no bookList
     * the list is empty, never null.
     */
    private ArrayList<IBook> getBookListVoFetchBooksForCollectionRequest(JSONObject jsonObject) {
        UserBookVO userBookVo = null;
        ArrayList<IBook> mData = new ArrayList<>();
        JSONObject bookeObject = null;
        JSONObject bookDictionary = null;
        JSONArray agentArray = null;
        JSONArray classListJsonArray;
        JSONObject oupMetaObject = null;

        try {
            if (jsonObject.has("category")) {
                String categoryStr = jsonObject.getString("category");

                if (categoryStr != null && !categoryStr.isEmpty()) {
                    JSONObject bookObjectdd = new JSONObject(categoryStr);
                    if (bookObjectdd.has("numberOfBooks")) {
                        // The count is recorded only when a response object is already held. A
                        // non-numeric "numberOfBooks" makes Long.parseLong throw
                        // NumberFormatException, which is not caught here.
                        if (responseBookVo != null) {
                            String bookcount = bookObjectdd.getString("numberOfBooks");
                            if (bookcount != null && !bookcount.isEmpty()) {
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(bookcount));
                            }

                        }
                    }
                    if (bookObjectdd.has("bookList")) {
                        String bookListStr = bookObjectdd.getString("bookList");
                        JSONArray jsonarray = new JSONArray(bookListStr);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            userBookVo = new UserBookVO();
                            // The timestamp comes from the outer response object, so every book in
                            // this batch gets the same value.
                            if (jsonObject.has("timestamp")) {
                                userBookVo.setBookTimestamp(jsonObject.getString("timestamp"));
                            }
                            bookeObject = jsonarray.getJSONObject(i);

                            if (bookeObject.has("encryption")) {
                                userBookVo.setBookEncrypt(bookeObject.getBoolean("encryption"));
                            }
                            bookDictionary = jsonarray.getJSONObject(i).getJSONObject("book");

                            if (bookDictionary.has("id")) {
                                userBookVo.setId(bookDictionary.getLong("id"));
                            }
                            if (bookDictionary.has("isbn")) {
                                userBookVo.setBookISBN(bookDictionary.getString("isbn"));
                            }
                            if (bookDictionary.has("favourite")) {
                                userBookVo.setFavourite(bookDictionary.getString("favourite"));
                            }

                            if (bookDictionary.has("expiryDate")) {
                                userBookVo.setExpiryDate(bookDictionary.getString("expiryDate"));
                                Log.e("collectionBooksExpiry"," value"+userBookVo.getExpiryDate());
                            }else
                                Log.e("collectionBooksExpiry","no value");

                            if (bookDictionary.has("title")) {
                                userBookVo.setBookTitle(bookDictionary.getString("title"));
                            }
                            if (bookDictionary.has("thumbURL")) {
                                userBookVo.setThumbURI(bookDictionary.getString("thumbURL"));
                            }
                            if (bookDictionary.has("pages")) {
                                userBookVo.setBookPages(bookDictionary.getInt("pages"));
                            }
                            if (bookDictionary.has("author")) {
                                userBookVo.setAuthorName(bookDictionary.getString("author"));
                            }
                            if (bookDictionary.has("epubEncryptionType")) {
                                String bookEncryptionType = bookDictionary.getString("epubEncryptionType");
                                userBookVo.setEpubEncryptionType(bookEncryptionType);
                            }
                            if (bookDictionary.has("formats")) {
                                agentArray = bookDictionary.getJSONArray("formats");
                                // Only the first entry of "formats" decides the book type; an
                                // empty array throws JSONException, which aborts parsing of every
                                // remaining book.
                                JSONObject Object = agentArray.getJSONObject(0);
                                if (Object.has("name")) {
                                    if (!Object.getString("name").equals("null")) {
                                        // A "name" outside the EBookType constants makes valueOf
                                        // throw IllegalArgumentException, which the JSONException
                                        // catch below does not handle. A literal "null" string
                                        // leaves the type unset instead of falling back to
                                        // DEFAULT.
                                        userBookVo.setBookType(EBookType.valueOf(Object.getString("name")));
                                    }
                                } else {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                userBookVo.setBookType(EBookType.DEFAULT);
                            }

                            if (bookDictionary.has("description")) {
                                userBookVo.setDescription(bookDictionary.getString("description"));
                            }
                            if (bookDictionary.has("category")) {
                                userBookVo.setCategoryName(bookDictionary.getString("category"));
                            }
                            // Updated and previous versions start equal, so a freshly parsed book
                            // never shows a pending version change.
                            if (bookDictionary.has("version")) {
                                userBookVo.setUpdatedBookVersion(bookDictionary.getString("version"));
                                userBookVo.setPreviousBookVersion(bookDictionary.getString("version"));
                            }

                            // Type 1 marks a book as not prepacked and type 2 as prepacked. Any
                            // other value leaves the flag untouched.
                            if (bookDictionary.has("type")) {
                                int isPrepackedBook = bookDictionary.getInt("type");
                                if (isPrepackedBook == 1) {
                                    userBookVo.setPrepackedBook(false);
                                } else if (isPrepackedBook == 2) {
                                    userBookVo.setPrepackedBook(true);
                                }
                            }
                            if (bookDictionary.has("classList")) {
                                classListJsonArray = bookDictionary.getJSONArray("classList");
                                userBookVo.setClassJsonList(classListJsonArray.toString());
                                ArrayList<IClass> classVoList = new ArrayList<IClass>();
                                for (int j = 0; j < classListJsonArray.length(); j++) {
                                    UserClassVO objClassVo = new UserClassVO();
                                    if (classListJsonArray.getJSONObject(j).has("classID"))
                                        objClassVo.setID(classListJsonArray.getJSONObject(j).getString("classID"));
                                    if (classListJsonArray.getJSONObject(j).has("roleID"))
                                        objClassVo.setRoleID(classListJsonArray.getJSONObject(j).getString("roleID"));
                                    if (classListJsonArray.getJSONObject(j).has("roleName"))
                                        objClassVo.setRoleName(classListJsonArray.getJSONObject(j).getString("roleName"));
                                    if (classListJsonArray.getJSONObject(j).has("suspendData"))
                                        objClassVo.setSuspendData(classListJsonArray.getJSONObject(j).getString("suspendData"));
                                    classVoList.add(objClassVo);
                                }
                                // An empty "classList" still stores the raw JSON, but the parsed
                                // class list is set only when it has at least one class.
                                if (classVoList.size() > 0) {
                                    userBookVo.setClassList(classVoList);
                                }
                            }

                            if (bookDictionary.has("assetType")) {
                                String assetType = bookDictionary.getString("assetType");
                                userBookVo.setBookAssetType(assetType);
                            }
                            if (bookDictionary.has("collectionType")) {
                                String assetType = bookDictionary.getString("collectionType");
                                userBookVo.setBookCollectionType(assetType);
                            }

                            if (bookDictionary.has("collectionID")) {
                                int collID = bookDictionary.getInt("collectionID");

                                userBookVo.setBookCollectionID(collID);
                            } else userBookVo.setBookCollectionID((int) userBookVo.getBookID());

                            if (bookDictionary.has("collectionTitle")) {
                                String collTitle = bookDictionary.getString("collectionTitle");

                                userBookVo.setBookCollectionTitle(collTitle);
                            }
                            if (bookDictionary.has("collectionThumbnail")) {
                                String collThumbNail = bookDictionary.getString("collectionThumbnail");

                                userBookVo.setBookCollectionThumbnail(collThumbNail);
                            }

                            if (bookDictionary.has("clientBookMetaData")) {
                                JSONObject clientBookMetaData = bookDictionary.getJSONObject("clientBookMetaData");
                                if (clientBookMetaData.has("max-highlight")) {
                                    // These values arrive as strings and go through
                                    // Integer.parseInt. A non-numeric value throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    userBookVo.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                                }
                                if (clientBookMetaData.has("max-selectable-words")) {
                                    userBookVo.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                                }
                                if (clientBookMetaData.has("mathkeyboard")) {
                                    userBookVo.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                                }
                                if (clientBookMetaData.has("protractor")) {
                                    userBookVo.setProtractorEnable(clientBookMetaData.getString("protractor"));
                                }
                                if (clientBookMetaData.has("courseId")) {
                                    userBookVo.setCourseID(clientBookMetaData.getLong("courseId"));
                                }
                                if (clientBookMetaData.has("Enableprint")) {
                                    userBookVo.setPrintPageList(clientBookMetaData.getString("Enableprint"));
                                }
                                if (clientBookMetaData.has("Enableprint_reflow")) {
                                    userBookVo.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                                }
                                if (clientBookMetaData.has("book_cbm")) {
                                    userBookVo.setBookCbm(clientBookMetaData.getString("book_cbm"));
                                }
                                if (clientBookMetaData.has("sort_index")) {
                                    userBookVo.setSortIndex(clientBookMetaData.getString("sort_index"));
                                }
                            }
                            // For the OUP client build, the collection-level description replaces
                            // any "description" set earlier from the book itself.
                            if (getResources().getBoolean(R.bool.is_Oup_client) && bookDictionary.has("collectionMetaData")) {
                                oupMetaObject = bookDictionary.getJSONObject("collectionMetaData");
                                if (oupMetaObject.has("description")) {
                                    userBookVo.setDescription(oupMetaObject.getString("description"));
                                }
                            }
                            // "classAssociation" is read with getBoolean and no has() check, so a
                            // book entry without it throws JSONException and ends the loop. Books
                            // already added stay in the returned list.
                            userBookVo.setClassAssociated(jsonarray.getJSONObject(i).getBoolean("classAssociation"));
                            // This runs after the outer entry's "encryption" was applied, so when
                            // both are present the value inside "book" wins.
                            if (bookDictionary.has("encryption")) {
                                userBookVo.setBookEncrypt(bookDictionary.getBoolean("encryption"));
                            }
                            userBookVo.setIsRecentlyViewed(false);
                            userBookVo.setIsFromElasticSearch(false);
                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                            mData.add(userBookVo);
                        }

                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return mData;
    }

    /***
     * Calling last visited Folio on book launched from collection
     */

    public void getLastVistedPageFolioIdOnbooklaunch() {

        ServiceHandler handler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        handler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchizlastVisitedfolio = (FetchBookLastVisitedFolioResponce) response;
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

                if (exception != null) {
                    if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                        Iterator<Map.Entry<String, Integer>> iterator = exception.getInvalidFields().entrySet().iterator();
                        // Only the first invalid-field entry is checked. Code 103 either shows the
                        // session-expired alert when auto log-off is on, or asks for a token
                        // refresh. The refresh is skipped when the failed call was itself the
                        // refresh, which stops a refresh loop.
                        Map.Entry<String, Integer> entry = iterator.next();
                        // 103: the user's session token has expired
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103 && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            // The refresh result goes to mContext cast to
                            // IServiceResponseListener, so the hosting context must implement that
                            // interface or this cast throws ClassCastException.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                } else
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID());


    }

    /**
     * Fetch running scorm data from service and save it in data base
     */
    private void fetchScromData() {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler _handler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getString(R.string.clientid));
        String _token = UserController.getInstance(mContext).getUserVO().getToken();

        // Only the first class in the book's class list is used for the SCORM fetch; an empty list
        // makes get(0) throw before any request is sent.
        IClass iClass = (IClass) mCurrBookSelected.getClassList().get(0);
        _handler.getUserScormFetchList(_token, iClass.getID(), mCurrBookSelected.getBookID(), new com.rentalio.service.Interface.IServiceResponseListener() {
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        // Only the first invalid field is checked; its integer value is the error
                        // code that picks the branch below.
                        Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) e.getInvalidFields().entrySet().iterator().next();
                        // 103: user token expired
                        if (UserController.getInstance(mContext).getUserSettings()
                                .getIsAutoLogOffEnabled()
                                && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        }
                        else if ((entry.getValue() == 103)
                                && e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject()
                                    .getServiceAdapter()
                                    .refreshUserToken(
                                            UserController.getInstance(mContext).getUserVO().getToken(),
                                            e.getResponseRequestType().toString(), (IServiceResponseListener) mContext);

                        }
                        else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    // Errors with no invalid fields, and null errors, end here with no message
                    // shown.
                    return;
                }
                return;

            }

            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                // A response of any other type makes this cast throw inside the callback; a null
                // response skips the loop and changes nothing in the database.
                ScormActivityResponce _scormData = (ScormActivityResponce) serviceResponse;
                if (_scormData != null) {
                    try {
                        // Each fetched record is matched by its SCO id. A missing local row is
                        // inserted, and an existing row is overwritten only when it is already
                        // marked as synced, so unsynced local progress is kept.
                        for (ScormVO _scormVO : _scormData.get_listOfData()) {
                            ScormVO currentScormData = DatabaseManager.getInstance(mContext).getCurrentScormData(
                                    _scormVO.getmSCO_ID());
                            if (currentScormData == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(_scormVO);
                            }
                            else {
                                if (currentScormData.ismIsSync()) {
                                    DatabaseManager.getInstance(mContext).updateCurrentScormData(_scormVO);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The layout never consumes touches itself, so events pass on to the views and listeners
     * around it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onseletctionoffavouritebook() {

    }

    public void onResume() {

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * This method will detect user single tap on book preview layout and open the respective
         * action on particular book.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are ignored while a reader is already open, so a second reader is not launched.
            if (!BaseActivity.isReaderOpen) {
                // Audio and video that are not downloaded open straight away when online; video in
                // "Online" mode opens even when offline or downloaded.
                if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded()
                        && mCurrBookSelected.getBookAssetType() != null
                        && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                                || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                    openBook();

                }
                else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }
                else {
                    // The launched flag is set before any open call, so further taps are ignored
                    // until something clears it. A book that is not downloaded goes to the preview
                    // instead.
                    if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        // open book second time if book is already downloaded

                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            openBookPreview();
                        }
                        else {
                            if(Utils.isOnline(mContext)
                                    && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))
                            {
                                // EPUB, audio and video fetch the last visited page; every other
                                // online, non FIXED_EPUB_IMAGE type with a class fetches SCORM data
                                // instead.
                                if ((Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType()
                                                        .equalsIgnoreCase(EBookType.EPUB.toString()))
                                                    || (Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType()
                                                            .equalsIgnoreCase(EBookType.AUDIO.toString()))
                                                    || (Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType()
                                                    .equalsIgnoreCase(EBookType.VIDEO.toString()))) {
                                                getLastVistedPageFolioIdOnbooklaunch();
                                            }
                                            else if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                                fetchScromData();
                                            }
                                // The book opens 700 ms later so the fetch above has time to
                                // finish; the delay is fixed and nothing waits on the response, so
                                // a slow reply may come after the book has opened.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        openBook();
                                    }
                                }, 700);


                            }
                            else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                                openHtmlBook(mCurrBookSelected);
                            }
                            else {
                                openBook();
                            }

                        }
                    }
                    else {
                        openBookPreview();
                    }
                }
            }

            // Returning false leaves the tap unconsumed in every path.
            return false;
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onOKClick(View view) {

    }


    @Override
    public void onScrollStateChanged(AbsHListView absHListView, int i) {

    }

    @Override
    public void onNegativeClick(Object data) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}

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
}

package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiobook.model.VideoTimeIndexItem;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays several listener roles at once: DownloadListener for download state, View.OnClickListener
 * for its own widgets and the overflow popup rows, OnDialogYesNoActionListner for the delete
 * confirmation, IServiceResponseListener for favourite, licence release and token refresh calls,
 * OnDeleteFinishListener for file removal, and BookViewActionListener for the more-info dialog.
 */
public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {

    /**
     * Used both as the JSON key read from each book in a collection reply and as the bundle key
     * under which the expiry date travels to the HTML player.
     */
    public static final String EXPIRY_DATE = "expiryDate";
    /**
     * Shared by every tile: when a tile's stateUpdated sees its book ID equal to initiatedBookID,
     * it forwards the event to this listener without a null check, so updatePreviewInfo must have
     * set a listener before any such ID can match.
     */
    private static DownloadListener previewDownloadListener;
    private static long initiatedBookID;
    private final String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    private VideoTimeIndexItem timeIndexModel;
    private Typeface customTypeFace;
    private Typeface mTypeFace;
    /**
     * The bound book as set by setData; mBookDao holds the same object cast to UserBookVO, and
     * both stay null until setData runs.
     */
    private IBook mBook;
    /**
     * Book whose deletion the user confirmed, taken from the dialog's payload in onPostiveClick.
     */
    private IBook vo;
    /**
     * Format string passed when a licence release is sent again after a token refresh in
     * requestCompleted.
     */
    private String mBookFormat;
    /**
     * Index of this tile within its group view, set by setData and read through getPosition for
     * every position update sent to GlobalBookPositionManager and grpView.
     */
    private int mPosition;
    /**
     * Book given to the constructor; init reads it to decide whether the analytics row is shown,
     * which happens before setData, so it must not be null.
     */
    private final IBook mSelectedBook;
    /**
     * TextView taken as child 0 of the container passed to downloadingModeChange; kept so a later
     * call with a null view, or the call with false, resizes the same button.
     */
    private View currentDownloadButton;
    private RelativeLayout Mmoreinfopopup;
    private FetchBooksForCollectionResponse responseBookVo;
    /**
     * Overflow menu built once in init around view and reused: each opening first sets which rows
     * are visible and what they say, then shows it anchored to the tapped icon.
     */
    PopupWindow popupwindow_obj;
    View view;
    /**
     * Set true after the LMS auto-launch in setDownLoadForLmsBook; while true, the plain-download
     * fallback in setDownloadStatusDetailsToUI skips its second reset of the glyph and of
     * mTvProgress. Every path that starts a download or open sets it back to false.
     */
    private boolean ltibookdown = false;
    private HDVideoBookModel hdVideoBookModel;
    /**
     * Owning group view that starts downloads and opens inline previews; this tile only hands it
     * its position and book.
     */
    private final BookCollectionCategoryGroupView grpView;
    /**
     * When true, GROUP_COLLECTION books are treated like single books throughout: every group
     * check in this class is written as collection type GROUP_COLLECTION and this flag false.
     */
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    /**
     * Helper that removes a book's files; it reports back through onDeleteFinish when done.
     */
    private BookShelfViewHelper mShelfmodel;
    /**
     * Spinner shown while onDeleteClick waits for file removal; onDeleteFinish dismisses it.
     */
    private ProgressDialog mDialog;
    boolean isfavourite = false;
    private ImageView mBookThumbImage;

    private TextView mTvTitle;

    private TextView mDownloadprogressbaritem;


    private TextView mBookType;

    private RelativeLayout mDownloadIconContainer;
    private FrameLayout maskOverlayLayout;

    /**
     * Ring that shows download percent; setProgress, onDownloading and onDownloadingCurrent feed
     * it values computed as part over whole times 100.
     */
    MobileCircularProgressButton mCircularProgress;

    private TextView mTvProgress;
    private TextView mBookFavouriteIcon;


    private TextView mIconToIdentify;
    private final Context mContext;
    private RelativeLayout shadowContainer;

    /**
     * Glyph text of mDownloadprogressbaritem captured at the start of onClick. The same container
     * acts as download, delete or more-options button, and the branches tell these apart by
     * comparing this snapshot with ShelfUIConstants glyphs.
     */
    private String downloadBtnText = "";
    private FrameLayout mthumbContainer;
    private FrameLayout mTxtContainer;
    private FrameLayout mBookContainer;
    private LinearLayout mRootlayoutbookview;
    private TextView mMoreInfo;

    private TextView mAnalytics;

    private TextView mViewBook;

    private RelativeLayout mViewBookLayout;


    private RelativeLayout mMoreinfo_container;


    private RelativeLayout mAnalytics_container;
    private RelativeLayout mDelete_container;

    ArrayList<IBook> downloadedBookList = new ArrayList<>();
    /**
     * Loads thumbnails into mBookThumbImage, keyed by book ID, with a placeholder drawable passed
     * on each call.
     */
    LrImageLoader mLrImageLoader;
    /**
     * True for 300 ms after OnDownloadAction, so the synthetic click it triggers skips the
     * more-options popup branch of onClick and falls to the download branch.
     */
    private boolean isDownloadButtonClick = false;

    private MobilePreviewActivity mblPreview;

    /**
     * Fragment told about finished deletions, expired books and removed favourites.
     */
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    /**
     * Most recent more-info dialog, created by the thumbnail handler or showMoreInfoPopUp; handed
     * to the fragment's unmarkAsFavouite when a favourite is removed.
     */
    private MoreInfoDialogFragment dialogFragment;
    private MoreInfoDialogFragment moreInfoDialogFragment;
    /**
     * Typed view of the bound book; nearly every click branch and state callback dereferences it,
     * so a tile must receive setData before it is shown, tapped or sent download events.
     */
    private UserBookVO mBookDao;
    private UserSettingVO mUserSettingVO;
    private String customBookID;
    /**
     * Whether the last open came from a thumbnail tap; forwarded to grpView.downloadbookposition.
     */
    private boolean isThumbClicked;
    private UserBookVO lmsBookDao;
    private RelativeLayout moreInfoLayout;
    private RelativeLayout mDownload_layer;
    /**
     * Fresh fragment instance handed to each MoreInfoDialogFragment; it is a separate object from
     * tabBookShelfFragmentListner, which the shelf supplies.
     */
    private BookShelfTabFragment bookShelfTabFragment;
    /**
     * Preview book held by the book manager at the time the second constructor ran.
     */
    private IBook mCurrBookSelected;
    /**
     * One-element array so anonymous timers and callbacks can change it. openCollectionBooksList
     * in the server path sets it on phones and a 2000 ms timer clears it, so a second launch in
     * that window is ignored. The thumbnail handler declares its own local array of the same name
     * and never touches this field.
     */
    final boolean[] isCollectionClicked = {false};

    /**
     * JSON keys read by getBookListVoBooksForCollectionRequest when turning a collection reply
     * into UserBookVO objects.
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
    private final String PUBLICATION_DATE = "publication_date";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Values of a book's numeric "type" field: 1 marks a licensed book and 2 a prepacked one; any
     * other value leaves the prepacked flag untouched.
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
    private final String BOOK_CBM = "book_cbm";
    private final String SORT_INDEX = "sort_index";

    /**
     * Variant that records a custom book ID, later handed to each MoreInfoDialogFragment; unlike
     * the other constructor it ignores bookState and does not read the preview book.
     */
    public BookCollectionBookView(Context context, final BookState bookState, final IBook book,
                                  BookCollectionCategoryGroupView grpView, String customBookId,
                                  boolean isRecentlyViewTab,
                                  BookShelfTabFragment listener) {
        super(context);
        // mContext and mSelectedBook must be assigned before init, which reads both; mContext is
        // also cast to BookShelfActivity in several click paths, so the tile must be created with
        // that activity as its context.
        this.mContext = context;
        this.mSelectedBook = book;
        this.setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.customBookID = customBookId;
        this.isCurrentTabIsRecentlyViewOrDownload = isRecentlyViewTab;
        tabBookShelfFragmentListner = listener;
        init();
    }

    /**
     * Variant without a custom book ID, so customBookID stays null and reaches the more-info
     * dialog as null.
     */
    public BookCollectionBookView(Context context, final BookState bookState, final IBook book,
                                  BookCollectionCategoryGroupView grpView, boolean isRecentlyViewTab, BookShelfTabFragment listener) {
        super(context);
        this.mContext = context;
        this.mSelectedBook = book;
        this.setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.isCurrentTabIsRecentlyViewOrDownload = isRecentlyViewTab;
        tabBookShelfFragmentListner = listener;
        init();
        if (mBook != null) {
            stateUpdated(bookState, book);
        }
        // Records whichever book the book manager currently holds for preview.
        mCurrBookSelected = UserController.getInstance(mContext).getBookManager().getBookFromCategoryToPreview();
    }

    /**
     * Sets the one book ID and listener that every tile's stateUpdated forwards to; a later call
     * replaces both, so only the most recent caller receives forwarded events.
     */
    public static void updatePreviewInfo(long bookId, DownloadListener listner) {
        initiatedBookID = bookId;
        previewDownloadListener = listner;
    }

    /**
     * Builds the tile: inflates a layout, finds its views, inflates and styles the overflow popup,
     * sets visibility from client flags and attaches click handlers. The popup views must be found
     * before setUpIconFonts and setThemecolors, which style them, and setDownLoadForLmsBook runs
     * last because it only schedules work that reads the book bound later.
     */
    private void init() {
        // customTypeFace is the icon font that draws the glyph strings from ShelfUIConstants;
        // mTypeFace is the text font for titles and labels.
        customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.text_font_style));
        /*Creates lazy loader for files*/
        mLrImageLoader = new LrImageLoader(mContext);

        // Each tile creates its own helper instances here; none of them are shared with the owning
        // fragment.
        bookShelfTabFragment = new BookShelfTabFragment();
        mblPreview = new MobilePreviewActivity();
        mShelfmodel = new BookShelfViewHelper();
        // The client flag picks the layout; both layouts must contain every ID looked up below,
        // since the results are dereferenced without null checks.
        if (this.getResources().getBoolean(R.bool.is_ltpm_client)){
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_bookview_item, this);
        }else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
        }

        // Stored through the setter so get_bookThumbImage returns the same view the image loader
        // writes into.
        set_bookThumbImage((ImageView) this.findViewById(R.id.bookThumbImage));

        mIconToIdentify = (TextView) this.findViewById(R.id.icontoidentify);

        // User settings are read once; init checks their login header font further down.
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        mTvTitle = (TextView) this.findViewById(R.id.txtBookTitle);
        mTvTitle.setTypeface(mTypeFace, Typeface.NORMAL);

        mDownloadprogressbaritem = (TextView) this.findViewById(R.id.downloadprogressbaritem);

        mBookType = (TextView) this.findViewById(R.id.book_type);
        mBookType.setTypeface(mTypeFace, Typeface.NORMAL);

        mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
        // Two flag-specific favourite views exist, and all later code goes through
        // mBookFavouriteIcon, so the rest of the class does not depend on which one was picked.
        if (this.getResources().getBoolean(R.bool.is_ACEP_client)){
            mBookFavouriteIcon = (TextView) this.findViewById(R.id.book_heighlight_icon_acep);

        }
        else {
            mBookFavouriteIcon = (TextView) this.findViewById(R.id.book_heighlight_icon);

        }
        // Academic-approach builds show neither the favourite icon nor the download control on the
        // tile.
        if (this.getResources().getBoolean(R.bool.is_Academic_Approach)){
            mBookFavouriteIcon.setVisibility(GONE);
            mDownloadIconContainer.setVisibility(GONE);
        }
        mCircularProgress = (MobileCircularProgressButton) this.findViewById(R.id.circularProgress);
        mTvProgress = (TextView) this.findViewById(R.id.tvProgress);
        mTvProgress.setTextColor(this.getResources().getColor(R.color.kitaboo_main_color));
        // Mask laid over the thumbnail while an update is pending; the state methods show and hide
        // it.
        maskOverlayLayout = (FrameLayout) this.findViewById(R.id.maskOverlay);
        mTxtContainer = (FrameLayout) this.findViewById(R.id.textcontainer);
        mBookContainer = (FrameLayout) this.findViewById(R.id.maincontainer);
        mthumbContainer = (FrameLayout) this.findViewById(R.id.imagecontainer);
        // Resizes the thumbnail box to a fixed portrait ratio, height = 1.29 × width: a dimension
        // of 120 px gives (int) 154.8 = 154 px. Skipped when the container or its params are
        // missing or the dimension is 0.
        if (this.getResources().getBoolean(R.bool.is_Oup_client)) {
            if (mthumbContainer != null && mthumbContainer.getLayoutParams() != null &&
                    this.getResources().getDimension(R.dimen.book_thumbnail_item_width) != 0) {
                mthumbContainer.getLayoutParams().width = (int) this.getResources().getDimension(R.dimen.book_thumbnail_item_width);
                ViewGroup.LayoutParams layoutParams = mthumbContainer.getLayoutParams();
                layoutParams.height = (int) (1.29 * mthumbContainer.getLayoutParams().width);
            }
        }
        // The download container and the root row both route to onClick, which decides the action
        // from the view ID and the current glyph.
        mDownloadIconContainer.setOnClickListener(this);
        mRootlayoutbookview = (LinearLayout) this.findViewById(R.id.rootlayoutbookview);
        mRootlayoutbookview.setOnClickListener(this);

        moreInfoLayout = (RelativeLayout)findViewById(R.id.moreInfo_layout);

        mViewBookLayout = (RelativeLayout) this.findViewById(R.id.view_book_layout);
        mViewBookLayout.setOnClickListener(this);

        mViewBook = (TextView) this.findViewById(R.id.view_book);

        // INVISIBLE rather than GONE keeps the label's space, so these tiles keep the same layout
        // height as tiles that show it.
        if (this.getResources().getBoolean(R.bool.is_it_worldbook) || this.getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            mBookType.setVisibility(View.INVISIBLE);
        }else{
            mBookType.setVisibility(View.VISIBLE);
        }
        if (this.getResources().getBoolean(R.bool.is_ltpm_client)) {
           moreInfoLayout.setVisibility(GONE);
        }
        // ACEP builds hide the whole text container and the type label.
        if (this.getResources().getBoolean(R.bool.is_ACEP_client)){
            mTxtContainer.setVisibility(GONE);
            mBookType.setVisibility(View.INVISIBLE);
        }
        mMoreInfo = (TextView) this.findViewById(R.id.moreInfo);
        mDownload_layer = (RelativeLayout) this.findViewById(R.id.download_layer);


        // The overflow content is inflated without a parent; it only gets one when popupDisplay
        // sets it as the PopupWindow's content.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.mobile_bookshelf__overflow_popup, null);
        Mmoreinfopopup = (RelativeLayout) view.findViewById(R.id.mob_moreinfo_popup);
        mMoreinfo_container = (RelativeLayout) view
                .findViewById(R.id.moreinfo_container);
        mAnalytics_container = (RelativeLayout) view
                .findViewById(R.id.analytics_container);
        mDelete_container = (RelativeLayout) view
                .findViewById(R.id.delete_container);
        mMoreInfo_icon = (TextView) view
                .findViewById(R.id.moreinfo_icon);
        mAnalytics = (TextView) view
                .findViewById(R.id.analytics_icon);
        mDelete = (TextView) view
                .findViewById(R.id.delete_icon);
        mMoreInfoTxt = (TextView) view
                .findViewById(R.id.moreinfo_txt);
        mAnalyticsTxt = (TextView) view
                .findViewById(R.id.analytics_txt);
        mDeleteTxt = (TextView) view
                .findViewById(R.id.delete_text);
        mMoreInfoTxt.setTypeface(mTypeFace, Typeface.NORMAL);
        mAnalyticsTxt.setTypeface(mTypeFace, Typeface.NORMAL);
        mDeleteTxt.setTypeface(mTypeFace, Typeface.NORMAL);


        // Label for the more-info row: the first matching flag wins, and wet builds keep the
        // layout's own text unless setBookUIDetails relabels it for SCORM books.
        if (this.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mMoreInfoTxt.setText(this.getResources().getString(
                    R.string.more_info_title)
                    + " "
                    + this.getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
        }else if (this.getResources().getBoolean(R.bool.is_TDEE)) {
            mMoreInfoTxt.setText(this.getResources().getString(
                    R.string.more_info_title));
        }
        else if (!this.getResources().getBoolean(R.bool.is_wet_client)) {
            mMoreInfoTxt.setText(this.getResources().getString(
                    R.string.more_info_title)
                    + " "
                    + this.getResources().getString(R.string.bookshelf_book_category_ebook));
        }
        // ACEP builds reuse the analytics row as a view-book action, which onClick handles by
        // opening a downloaded book.
        if (this.getResources().getBoolean(R.bool.is_ACEP_client)){
            mAnalyticsTxt.setText(this.getResources().getString(R.string.acep_view_book_text));
        }
        else {
            mAnalyticsTxt.setText(this.getResources().getString(
                    R.string.preview_statistics_button));
        }

        // onClick later compares the delete row's text with this string and with
        // preview_download_button to tell delete from download, so the row text drives logic, not
        // just display.
        mDeleteTxt.setText(this.getResources().getString(
                R.string.preview_archive_button));

        // Must come after view is inflated above, since popupDisplay uses it as the popup content.
        popupwindow_obj = popupDisplay();

        // All three popup rows share onClick, which dismisses the popup first on every click.
        mMoreinfo_container.setOnClickListener(this);
        mAnalytics_container.setOnClickListener(this);
        mDelete_container.setOnClickListener(this);
        // Favourite taps reach onClick, which accepts both the normal and the ACEP favourite view
        // ID.
        mBookFavouriteIcon.setOnClickListener(this);

        // Analytics appears only when show_analytics is set and the book is class-associated and
        // EPUB or BOOK, compared ignoring case; a class-linked VIDEO book hides it.
        if (getResources().getBoolean(R.bool.show_analytics) && mSelectedBook.IsClassAssociated()) {
            if (mSelectedBook.getBookAssetType().equalsIgnoreCase("EPUB") || mSelectedBook.getBookAssetType().equalsIgnoreCase("BOOK")) {
                mAnalytics_container.setVisibility(VISIBLE);
            } else {
                mAnalytics_container.setVisibility(GONE);
            }
        } else {
            mAnalytics_container.setVisibility(GONE);
        }
        if (getResources().getBoolean(R.bool.is_AAO)) {
        }
        // Thumbnail tap handler. The container is disabled at once to stop double taps; every
        // branch re-enables it, the group branch through a 2000 ms timer.
        mthumbContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                mthumbContainer.setEnabled(false);

                // ltpm builds always show the more-info dialog on a thumbnail tap and keep the
                // tile's favourite icon in step with it through the listener.
                if (getResources().getBoolean(R.bool.is_ltpm_client)){
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    dialogFragment = new MoreInfoDialogFragment(mContext,mBook,customBookID,bookShelfTabFragment);
                    dialogFragment.setfavouritelistner(new FavouriteBookListner() {
                        @Override
                        public void favouritebooksUpdated(String isfavourite) {
                            // Only the exact string "1" counts as favourite here; anything else,
                            // including "true", is stored as "0".
                            if (isfavourite.equals("1")) {
                                mBookDao.setFavourite("1");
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
                                mBookDao.setFavourite("0");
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
                    });
                    // The dialog is shown first and its listener set right after; the tile also
                    // receives OnDownloadAction and changeBookFavouriteState from it.
                    dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
                    dialogFragment.setListener(BookCollectionBookView.this);
                    GlobalDataManager.getInstance().setSearchItemClicked(false);
                }else {
                    // Logs a book_click_live event with the title before deciding what to do.
                    Bundle bundle = new Bundle();
                    bundle.putString("book_title", mBookDao.getBookTitle());
                    FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_click_live", bundle);
                    boolean isGroupCollection = false;
                    // A book counts as a group collection only outside the recently-viewed or
                    // download tab.
                    if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                        isGroupCollection = true;
                    } else {
                        isGroupCollection = false;
                    }
                    // Local flag, fresh and false on every tap, so the check below passes whenever
                    // the book is a group collection; repeats are held off by the container
                    // staying disabled until the timer's onFinish runs after 2000 ms. Ticks every
                    // 1000 ms do nothing.
                    final boolean[] isCollectionClicked = {false};
                    CountDownTimer m = new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {

                            isCollectionClicked[0] = false;
                            mthumbContainer.setEnabled(true);
                        }
                    };
                    if (isGroupCollection && !isCollectionClicked[0]) {
                        isCollectionClicked[0] = true;

                        m.start();
                        mthumbContainer.setEnabled(false);
                        isThumbClicked = false;
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        // A group collection with a null or empty expiry date does nothing here;
                        // the timer still re-enables the thumbnail.
                        if (mBook != null) {
                            if (!TextUtils.isEmpty(mBook.getExpiryDate())) {
                                // An expiry of "na", in any case, means no limit and goes straight
                                // to opening the collection.
                                if (mBook.getExpiryDate().equalsIgnoreCase("na")) {
                                    getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                                } else {
                                    // The expiry string is converted by gmtToLocalDate to a long
                                    // and compared with the millisecond time chosen below.
                                    long bookExp = BookExpiryUtils.gmtToLocalDate(mBook.getExpiryDate());
                                    long currentTime;
                                    // When online, the stored ONLINE_LOCAL_TIME is preferred, but
                                    // only if it is non-zero and GOT_TIME is true; otherwise, and
                                    // always when offline, the device clock is used. Example: a
                                    // stored value of 0 falls back to System.currentTimeMillis().
                                    if (Utils.checkInternetConnection(mContext)) {
                                        currentTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
                                        boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
                                        if (currentTime == 0 || !gotTime) {
                                            currentTime = System.currentTimeMillis();
                                        }
                                    } else {
                                        currentTime = System.currentTimeMillis();

                                    }

                                    // Expired: an alert whose OK asks the fragment to delete the
                                    // book and refresh; nothing opens.
                                    if (currentTime > bookExp) {
                                        DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                                                getResources().getString(R.string.alert_title),
                                                getResources().getString(R.string.book_has_expired),
                                                new OnDialogOkActionListner() {
                                                    @Override
                                                    public void onOKClick(View parent) {
                                                        if (tabBookShelfFragmentListner != null) {
                                                            tabBookShelfFragmentListner.deleteExpiredBookAndRefresh(mBook);
                                                        }
                                                    }
                                                });
                                    } else {
                                        getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                                    }

                                }
                            }

                        }
                    } else if (!isGroupCollection && mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        // A downloaded single book opens unless another launch is already marked
                        // as in progress.
                        mthumbContainer.setEnabled(true);
                        openBook(true);
                    } else if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && (mBookDao.getBookAssetType().equalsIgnoreCase("video") ||
                            mBookDao.getBookAssetType().equalsIgnoreCase("audio"))) {

                        // Online audio and video open through openBook even when not downloaded;
                        // this check comes before the preview branch, so such books never open a
                        // preview from the thumbnail while online.
                        openBook(true);
                        mthumbContainer.setEnabled(true);
                    } else if (!isGroupCollection && !mBookDao.isBookDownloaded() && com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
                        // On phones an undownloaded single book opens its preview screen instead.
                        initiatePreview();
                        mthumbContainer.setEnabled(true);
                    } else {
                        // Any other case, such as an undownloaded book on a tablet, only
                        // re-enables the thumbnail; downloading there goes through the download
                        // icon.
                        mthumbContainer.setEnabled(true);
                    }
                }
            }
        });
        // Tap on the tile body: group collections open their book list when online and show a
        // toast otherwise; an undownloaded single book on a phone opens its preview; every other
        // case does nothing.
        mBookContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isGroupCollection = false;
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                    isGroupCollection = true;
                } else {
                    isGroupCollection = false;
                }
                if (isGroupCollection) {
                    if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(getContext())) {
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        if (mBook != null) {
                            getAllCollFromServiceOrDBForSelectedBook(false);
                        }
                    } else {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else if (!isGroupCollection && !mBookDao.isBookDownloaded() && com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
                    initiatePreview();
                }
            }
        });
        mMoreInfo.setOnClickListener(this);

        // Taps on the shadow are sent to onClick, which returns at once for this ID, so they stop
        // here instead of reaching views beneath.
        shadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
        shadowContainer.setOnClickListener(this);



        setUpIconFonts();
        // A non-empty login header font switches the title to customTypeFace.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
        // When show_book_title is true the title's text container is hidden.
        if (this.getResources().getBoolean(R.bool.show_book_title)) {
            mTxtContainer.setVisibility(GONE);
        }
        setThemecolors();
        // Only schedules the check; the work runs later and reads mBookDao, so setData must have
        // been called by then.
        setDownLoadForLmsBook();
    }


    /**
     * Acts on the book named by GlobalDataManager's LMS custom book ID. After 5000 ms it compares
     * that ID with this tile's book ID as strings, e.g. "42" against String.valueOf(42). On a
     * match it clears the global ID first, so tiles whose timers fire later find no match and only
     * one tile acts.
     */
    private void setDownLoadForLmsBook() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GlobalDataManager.getInstance().getLmsCustomBookID().equals(String.valueOf
                        (mBookDao.getBookID()))) {
                    GlobalDataManager.getInstance().setLmsCustomBookID("");
                    // A downloaded single book is handed straight to grpView with the usual
                    // position bookkeeping.
                    if (mBookDao.isBookDownloaded() && !mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                        // Position bookkeeping shared by every open path:
                        // GlobalBookPositionManager records this tile as the last selected
                        // collection position, grpView is told the position and whether a
                        // thumbnail started it, then initiateDownload receives the book.
                        if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                            mPosition = getPosition();
                        }
                        GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                        grpView.downloadbookposition(getPosition(), isThumbClicked);
                        BaseActivity.isReaderOpen = false;
                        grpView.initiateDownload(mBookDao, mPosition);
                    }

                    // Then picks an action by kind: audio or video opens, a group collection
                    // simulates a thumbnail tap, and anything else simulates a tap on the download
                    // icon, which onClick routes by the glyph then showing.
                    if (mBookDao.getBookAssetType().equalsIgnoreCase("VIDEO") ||
                            mBookDao.getBookAssetType().equalsIgnoreCase("AUDIO")) {

                        openBook(true);
                    } else if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                        mthumbContainer.performClick();
                    } else {
                        mDownloadIconContainer.performClick();
                    }

                    // Marks that this auto-launch happened; the download fallback in
                    // setDownloadStatusDetailsToUI reads it.
                    ltibookdown = true;
                }
            }
        }, 5000);
    }


    private void setCustomTypeFace() {
        mTvTitle.setTypeface(customTypeFace);
    }


    /**
     * Puts glyph strings into icon views drawn with customTypeFace. All-caps is switched off on
     * each one, since upper-casing would change the characters and so the icon drawn.
     */
    private void setUpIconFonts() {
        mDownloadprogressbaritem.setTypeface(customTypeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        mIconToIdentify.setTypeface(customTypeFace);
        mIconToIdentify.setAllCaps(false);
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);


        // The favourite glyph set here is only a default; setData replaces it to match the bound
        // book.
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
            }
            else {
                mBookFavouriteIcon
                        .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            }
            if (getResources().getBoolean(R.bool.is_Academic_Approach)){
                mBookFavouriteIcon.setVisibility(GONE);
            }
            else {
                mBookFavouriteIcon.setVisibility(VISIBLE);
            }
        }
        mMoreInfo.setTypeface(customTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);
        mMoreInfo_icon.setTypeface(customTypeFace);
        mMoreInfo_icon.setAllCaps(false);
        mMoreInfo_icon.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);
        // ACEP builds draw the view-book glyph on both the analytics row and the view-book button,
        // matching the relabelled row text.
        if (getResources().getBoolean(R.bool.is_ACEP_client)){
            mAnalytics.setTypeface(customTypeFace);
            mAnalytics.setAllCaps(false);
            mAnalytics.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
            mViewBook.setTypeface(customTypeFace);
            mViewBook.setAllCaps(false);
            mViewBook.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
        }
        else {
            mAnalytics.setTypeface(customTypeFace);
            mAnalytics.setAllCaps(false);
            mAnalytics.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
        }

        mDelete.setTypeface(customTypeFace);
        mDelete.setAllCaps(false);
        mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
    }

    /**
     * Popup labels and icons found in init inside the overflow view rather than the tile itself.
     */
    private TextView mDeleteTxt;

    private TextView mDelete;

    private TextView mAnalyticsTxt;

    private TextView mMoreInfoTxt;

    private TextView mMoreInfo_icon;

    /**
     * Colours the tile and the popup from the global theme: card colours for the tile's
     * background, title, type label and icons, other-popups colours for the overflow menu. Each
     * value goes through Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot read, so the theme must supply all nine colours.
     */
    private void setThemecolors() {

        mDownload_layer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getBackground()));
        mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTitleTextColor()));
        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTypeTextColor()));

        mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));

        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));

        mMoreInfo_icon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mDelete.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mMoreInfoTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mAnalyticsTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mDeleteTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
       Mmoreinfopopup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));

    }

    /**
     * Returns the bound UserBookVO, or null before setData.
     */
    public IBook getData() {
        return mBookDao;
    }

    /*Used to set book properties from BookVO*/
    public void setData(IBook book, int position, BookCollectionBookView bookColView) {
        // Binding order: favourite state, title, thumbnail and labels first, then progress and
        // glyph only for single books, because group collections show no download control.
        if (book == null) {
            return;
        }
        // mBook and mBookDao refer to the same object from here on.
        mBook = book;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

        mPosition = position;

        // The cast requires every IBook passed here to be a UserBookVO.
        mBookDao = (UserBookVO) book;

        String lmsBookId = GlobalDataManager.getInstance().getLmsCustomBookID();

        boolean isFrstLaunch = sharedPreferences.getBoolean("firstlaunch", true);

        // Normalises the favourite flag: "1" or "true" in any case becomes "1", everything else
        // "0". Examples: "TRUE" gives "1"; "false" gives "0".
        if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            }
            else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
        } else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            }
            else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
        }

        boolean isGroupCollection = false;
        if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
            isGroupCollection = true;
        } else {
            isGroupCollection = false;
        }

        // Only tiles at positions other than 0 register themselves for download events here; the
        // download click path registers a tile separately.
        if (position != 0) {
            mBookDao.setDownloadStateListener(this);
        }
        // An update is pending when the stored and latest version strings differ ignoring case,
        // e.g. "1.0" against "1.1" gives true. Books parsed from a collection reply get the same
        // value in both, so they start with no update.
        boolean isBookUpdateAvailable = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion());
        Log.e("TAG", "responsedata isBookUpdateAvailable: "+isBookUpdateAvailable+" &mBookDaoID:  "+mBookDao.getBookID());

        setCategoryBookTitle(mBookDao, isGroupCollection);
        setBookThumbnail(mBookDao, isGroupCollection);
        setBookUIDetails(mBookDao, isGroupCollection);
        // Group collections skip both steps; setBookUIDetails has already hidden their download
        // views.
        if (!isGroupCollection) {
            setDownloadProgressValue(mBookDao, isBookUpdateAvailable);
            setDownloadStatusDetailsToUI(book, isBookUpdateAvailable, isGroupCollection, bookColView);
        }

        // ACEP tablets show a View Book button for downloaded books; on an ACEP phone a downloaded
        // book leaves both views as they were; every other case hides them.
        if (this.getResources().getBoolean(R.bool.is_ACEP_client) && mBookDao.isBookDownloaded()){
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
                mViewBookLayout.setVisibility(VISIBLE);
                mViewBook.setVisibility(VISIBLE);
            }
        }
        else {
            mViewBook.setVisibility(GONE);
            mViewBookLayout.setVisibility(GONE);
        }
    }

    /**
     * Chooses the download control's glyph and overlays from the book's state. Checks run in
     * order: downloaded with or without update, not downloaded with update, downloading, partly
     * downloaded package, online video, online audio, offline audio or video, then plain download;
     * the first match wins.
     */
    private void setDownloadStatusDetailsToUI(IBook c, boolean isBookUpdateAvailable, boolean isGroupCollection, BookCollectionBookView bookColView) {
        // The ring is hidden up front; only the downloading branch shows it again.
        mCircularProgress.setVisibility(View.GONE);

        if (c.isBookDownloaded()) {
            // Downloaded with a newer version: group collections hide the control, single books
            // show the update glyph over the mask.
            if (isBookUpdateAvailable) {
                if (isGroupCollection) {
                    mDownloadprogressbaritem.setVisibility(View.GONE);
                    mDownloadIconContainer.setVisibility(View.GONE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    maskOverlayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Downloaded and current: tablets get the delete glyph, or more-options for audio
                // and video; phones get more-options, except OUP builds on the recently-viewed or
                // download tab, which get delete. onClick reads this glyph to choose between
                // delete and the popup.
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    if (c.getBookAssetType().equalsIgnoreCase("video") || c.getBookAssetType().equalsIgnoreCase("audio")) {
                        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

                    } else {
                        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    }
                } else {
                    if (this.getResources().getBoolean(R.bool.is_Oup_client)) {
                        if (isCurrentTabIsRecentlyViewOrDownload) {
                            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                        } else {
                            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                        }
                    } else {
                        mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                    }
                }
                maskOverlayLayout.setVisibility(View.GONE);
            }
        } else {
            // Not downloaded but the version strings differ: single books get the same update
            // glyph and mask as above.
            if (isBookUpdateAvailable) {
                if (isGroupCollection) {
                    mDownloadprogressbaritem.setVisibility(View.GONE);
                    mDownloadIconContainer.setVisibility(View.GONE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    // OUP phones on the recently-viewed or download tab also hide more-info and
                    // detach the row's click handler.
                    if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
                        if(this.getResources().getBoolean(R.bool.is_Oup_client)){
                            if(isCurrentTabIsRecentlyViewOrDownload){
                                mMoreInfo.setVisibility(View.INVISIBLE);
                                mRootlayoutbookview.setOnClickListener(null);
                            }
                        }
                    }
                    maskOverlayLayout.setVisibility(View.VISIBLE);
                }
            } else if (c.getCurrentState() == BookState.DOWNLOADING) {
                // Hands live progress to onDownloadingCurrent, which writes into bookColView's
                // widgets; the early return leaves mask and icons as they are.
                onDownloadingCurrent(mBook, bookColView);
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                    mDownloadprogressbaritem.setVisibility(INVISIBLE);
                }
                return;
            } else if (c.IsPhysicalPackageAvailable() && !c.isBookDownloaded()) {
                // A package exists on disk but the book is not marked downloaded: the model is
                // switched to PAUSED and the pause glyph shown, or more-options for audio and
                // video when GlobalDataManager.isMobile is set.
                if (this.getResources().getBoolean(R.bool.is_Academic_Approach)){
                    mDownloadIconContainer.setVisibility(View.GONE);
                }
                else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);

                }
                // This changes the book object's state, not just the display, so later code
                // reading getCurrentState sees PAUSED.
                mBook.setCurrentState(BookState.PAUSED);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                    mDownloadprogressbaritem.setVisibility(INVISIBLE);
                }
                if ((mBookDao.getBookAssetType().equalsIgnoreCase("video") ||
                        mBookDao.getBookAssetType().equalsIgnoreCase("audio")) &&
                            GlobalDataManager.getInstance().isMobile) {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                }
            } else if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && mBookDao.getBookAssetType().equalsIgnoreCase("video")) {
                // Online undownloaded video: video type icon, more-options glyph and no mask.
                // Audio is handled in the next branch, tested after video.
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                String more_icon = ShelfUIConstants.SHELF_MORE_OPTION_ICON;
                mDownloadprogressbaritem.setText(more_icon);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(GONE);
            } else if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                String more_icon = ShelfUIConstants.SHELF_MORE_OPTION_ICON;
                mDownloadprogressbaritem.setText(more_icon);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(View.GONE);
            } else {
                // Offline audio and video are matched case-sensitively against
                // EBookType.VIDEO.toString() and AUDIO, unlike the equalsIgnoreCase checks above.
                if (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    Log.e("video", "nocategory");
                    mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                    String more_icon = ShelfUIConstants.SHELF_MORE_OPTION_ICON;
                    mDownloadprogressbaritem.setText(more_icon);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else if (mBookDao.getBookAssetType().equals(EBookType.AUDIO.toString())) {
                    mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                    String more_icon = ShelfUIConstants.SHELF_MORE_OPTION_ICON;
                    mDownloadprogressbaritem.setText(more_icon);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    // Plain download: the download glyph is shown unless the build hides the
                    // control.
                    if (this.getResources().getBoolean(R.bool.is_Academic_Approach)){
                        mDownloadIconContainer.setVisibility(View.GONE);
                    }
                    else {
                        mDownloadIconContainer.setVisibility(View.VISIBLE);

                    }
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    // After an LMS auto-launch (ltibookdown true) this second reset of the glyph
                    // and of mTvProgress is skipped.
                    if(!ltibookdown) {
                        String download_icon = ShelfUIConstants.DOWNLOAD_IC_TEXT;
                        mDownloadprogressbaritem.setText(download_icon);
                        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                        mTvProgress.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sets the type label, identifying icon and visibility of favourite, more-info and download
     * views. A group collection hides its download and favourite views and shows the collection
     * icon; a single book's label depends on asset type and client flags. On phones the final
     * block overrides more-info visibility whichever branch ran.
     */
    private void setBookUIDetails(UserBookVO downloadingBook, boolean isGroupCollection) {
        if (isGroupCollection) {
            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
            mDownloadIconContainer.setVisibility(View.GONE);
            mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mMoreInfo.setVisibility(GONE);
            // OUP builds keep more-info on collections and call them books in the label.
            if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                mMoreInfo.setVisibility(VISIBLE);
            }
            if (this.getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setText(getResources().getString(
                        R.string.bookshelf_book_category_book));
            } else {
                mBookType.setText(getResources().getString(
                        R.string.bookshelf_book_category_collection));
            }
            // Navneet builds show the label as written; others upper-case it.
            if (this.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                mBookType.setAllCaps(false);
            } else {
                mBookType.setAllCaps(true);
            }
            mBookFavouriteIcon.setVisibility(View.GONE);
            maskOverlayLayout.setVisibility(View.GONE);

        } else {
            // Audio and video use their asset type string as the label, upper-cased by setAllCaps.
            if (downloadingBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                mBookType.setText(downloadingBook.getBookAssetType());
                mBookType.setAllCaps(true);
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(View.GONE);
                mBookFavouriteIcon.setVisibility(VISIBLE);
            } else if (downloadingBook.getBookAssetType().equals(EBookType.AUDIO.toString())) {
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                mBookType.setText(downloadingBook.getBookAssetType());
                mBookType.setAllCaps(true);
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(View.GONE);
                mBookFavouriteIcon.setVisibility(VISIBLE);
            } else {
                if (this.getResources().getBoolean(R.bool.is_Academic_Approach)) {
                    mBookFavouriteIcon.setVisibility(View.GONE);
                } else {
                    mBookFavouriteIcon.setVisibility(VISIBLE);
                }
                // OUP on the recently-viewed or download tab: more-info is invisible and the row's
                // click handler is removed, so a row tap does nothing.
                if (this.getResources().getBoolean(R.bool.is_Oup_client) && isCurrentTabIsRecentlyViewOrDownload) {
                    mMoreInfo.setVisibility(View.INVISIBLE);
                    mRootlayoutbookview.setOnClickListener(null);
                }else{
                    mMoreInfo.setVisibility(VISIBLE);
                }
                // Label chain where the first true condition wins, so OUP and Navneet builds
                // override the asset type; the SCORM case also relabels the popup's more-info row
                // on wet builds.
                if (this.getResources().getBoolean(R.bool.is_Oup_client)) {
                    mBookType.setText(getResources().getString(
                            R.string.bookshelf_book_category_chapter));
                } else if (this.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    mBookType.setText(getResources().getString(
                            R.string.bookshelf_book_category_digibook));
                } else if (downloadingBook.getBookAssetType().equalsIgnoreCase("EPUB")) {
                    mBookType.setAllCaps(false);
                    mBookType.setText(getResources().getString(R.string.booktype_epub));
                } else if (downloadingBook.getBookAssetType().equalsIgnoreCase("SCORM") && this.getResources().getBoolean(R.bool.is_wet_client)) {
                    mBookType.setAllCaps(false);
                    mBookType.setText(getResources().getString(R.string.wet_booktype_text));
                    mMoreInfoTxt.setText(this.getResources().getString(
                            R.string.more_info_title) + " " + this.getResources().getString(R.string.wet_booktype_text));
                } else if (this.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    mBookType.setAllCaps(false);
                    mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
                } else if (this.getResources().getBoolean(R.bool.is_WSET_client)) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
                } else {
                    mBookType.setAllCaps(true);
                    mBookType.setText(downloadingBook.getBookAssetType());
                }

            }
        }
        // Phones: only OUP outside the recently-viewed or download tab keep more-info visible;
        // every other phone tile hides it and detaches the row's click handler. Example: a non-OUP
        // phone tile ends with more-info invisible even if a branch above showed it.
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
            if(this.getResources().getBoolean(R.bool.is_Oup_client) && !isCurrentTabIsRecentlyViewOrDownload){
                mMoreInfo.setVisibility(View.VISIBLE);
            }else{
                mMoreInfo.setVisibility(View.INVISIBLE);
                mRootlayoutbookview.setOnClickListener(null);
            }
        }
    }

    /**
     * Feeds the ring for downloaded books only: up to date gives setProgress(100, 100); an update
     * pending with a package on disk gives -2; an update pending otherwise gives -3. For a book
     * not downloaded nothing is set.
     */
    private void setDownloadProgressValue(UserBookVO downloadingBook, boolean isBookUpdateAvailable) {
        if (downloadingBook.isBookDownloaded()) {
            if (!isBookUpdateAvailable) {
                setProgress(100f, 100f);
            } else if (downloadingBook.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100f);
            } else if (isBookUpdateAvailable) {
                setProgress(-3f, 100f);
            } else {
                setProgress(0f, 100f);
            }
        }
    }

    /**
     * Loads the collection's thumbnail for group collections and the book's own otherwise, each
     * only when the URL is non-empty; with no URL the image view keeps what it shows. Any
     * exception from the loader is swallowed so binding carries on.
     */
    private void setBookThumbnail(IBook vo, boolean isGroupCollection) {
        if (mLrImageLoader != null) {
            try {
                if (isGroupCollection) {
                    if (vo.getBookCollectionThumbnail() != null && !vo.getBookCollectionThumbnail().isEmpty()) {

                        mLrImageLoader.display(vo.getBookID(), vo.getBookCollectionThumbnail(), get_bookThumbImage(), R.drawable.placeholder);

                    }
                } else {
                    if (vo.getThumbURI() != null && !vo.getThumbURI().isEmpty()) {

                        mLrImageLoader.display(vo.getBookID(), vo.getThumbURI(), get_bookThumbImage(), R.drawable.placeholder);

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Group collections show the collection title, single books their own title.
     */
    private void setCategoryBookTitle(IBook vo, boolean isGroupCollection) {
        if (isGroupCollection) {
            mTvTitle.setText(vo.getBookCollectionTitle());
        } else {
            mTvTitle.setText(vo.getBookTitle());
        }
    }

    public ImageView get_bookThumbImage() {
        return mBookThumbImage;
    }

    public void set_bookThumbImage(ImageView mBookThumbImage) {
        this.mBookThumbImage = mBookThumbImage;
    }

    /**
     * Use to get the root layout of the book item.
     *
     * @return {@link LinearLayout} containing the book's data container
     */
    public LinearLayout getImageContainer() {
        // Looks the view up by ID on each call rather than returning the stored
        // mRootlayoutbookview.
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }



    /**
     * Use to get the arrow image view to activate to show the category is
     * selected
     *
     * @return {@link View} the arrow selector
     */

    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    /**
     * Use to get the book container
     *
     * @return {@link FrameLayout} containing the book's border
     */
    public FrameLayout getImageBorder() {
        return (FrameLayout) findViewById(R.id.maincontainer);
    }

    public TextView getBookTitleText() {
        return mTvTitle;
    }

    @Override
    public void destroy() {
    }

    /**
     * Download state callback. It ignores a null state and any event whose ISBN differs from the
     * bound book's: an event for ISBN B reaching the tile bound to ISBN A returns here. It reads
     * mBookDao, so setData must have run first.
     */
    @Override
    public void stateUpdated(BookState bookState, IBook vo) {

        if (bookState == null) {
            return;
        }

        if (!vo.getBookISBN().equals(mBookDao.getBookISBN())) {
            return;
        }
        // Each state maps to one UI method; states without a case change nothing.
        switch (bookState) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded(vo);
                break;
            case DOWNLOADING:
                onDownloading(vo);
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
                onUnzipped(vo);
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
            case INITIALIZE:
                onInitialize(vo);
                break;
            default:
                break;
        }
        // Forwards every accepted event, including ones that changed nothing, to the shared
        // preview listener when this tile's book is the one being previewed.
        if (initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(bookState, vo);
        }
    }

    private int count = 0;

    /**
     * After unzipping, stores a fingerprint for the book folder if the folder exists; count is
     * reset only when the database insert reports success.
     */
    private void onUnzippedForHashing() {
        String bookFolderName = mBook.getBookID() + "";
        String bookFolderPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookFolderName, mBook.getBookISBN());
        if (new File(bookFolderPath).exists()) {
            if (insertHashValue(bookFolderPath)) {
                count = 0;
            }
        }
    }

    long currentTime = 0;

    /**
     * Initialising: hides both glyph and percent text.
     */
    private void onInitialize(IBook vo) {
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
    }

    /**
     * Waiting for the queue: the glyph stays visible while the percent text is hidden.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
    }

    private void onUnzipping() {
    }

    /**
     * Logs download_resume_live when some bytes are already downloaded (current size above 0) and
     * book_download_live otherwise, e.g. 0 bytes counts as a new download. Then hides the glyph
     * and the percent text.
     */
    private void onInQueue() {
        if (mBookDao.getCurrSize() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mBookDao.getBookTitle());
            bundle.putString("book_type", mBookDao.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("book_title", mBookDao.getBookTitle());
            bundle.putString("book_type", mBookDao.getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
        }

        mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.GONE);
    }

    /**
     * Asks the server to release this book's licence with this view as listener; requestCompleted
     * treats a successful MARK_DEVICE_RELEASE_REQUEST reply as the go-ahead to clear local data.
     */
    private void callBookLicenceReleaseService(long bookID, String bookFormat) {
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookFormat, this);
    }

    /**
     * Download finished: stops the indeterminate ring; ACEP tablets also show the View Book
     * button.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(false);

        if (this.getResources().getBoolean(R.bool.is_ACEP_client)){
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)){
                mViewBookLayout.setVisibility(VISIBLE);
                mViewBook.setVisibility(VISIBLE);
            }
        }
        else {
            mViewBook.setVisibility(GONE);
            mViewBookLayout.setVisibility(GONE);
        }
    }

    /**
     * Unzip failed: the glyph returns and the ring is hidden.
     */
    private void onUnzippingError() {
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Post-unzip work: passes assets/xml-bin/eBook.xml to Utils.readBookTypeFromXMLFile, starts a
     * background sync for licensed non-EPUB books whose folder exists, sets the finished glyph,
     * stores the folder fingerprint and, after an LMS launch, opens the book.
     */
    private void onUnzipped(IBook vo) {

        String bookFolderName = mBook.getBookID() + "";
        String bookFolderPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookFolderName, mBook.getBookISBN());
        String filePath = bookFolderPath + "/assets/xml-bin/" + "eBook.xml";
        Utils.readBookTypeFromXMLFile(filePath);
        if (new File(bookFolderPath).exists()) {
            // EPUB and prepacked books get no background sync.
            if (!mBook.getBookAssetType().equalsIgnoreCase("EPUB") && !mBook.IsPrepackedBook()) {
                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
            }
        }
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);

        // Same glyph rule as for a downloaded book in setDownloadStatusDetailsToUI: delete on
        // tablets, more-options on phones except OUP on the recently-viewed or download tab.
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        }else{
            if(this.getResources().getBoolean(R.bool.is_Oup_client))  {
                if (isCurrentTabIsRecentlyViewOrDownload) {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                } else {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                }
            }else{
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
            }
        }
        mCircularProgress.setVisibility(View.INVISIBLE);
        maskOverlayLayout.setVisibility(View.GONE);
        // The fingerprint is computed here, on the thread that delivered the state, after the
        // glyph update.
        onUnzippedForHashing();

        if (this.getResources().getBoolean(R.bool.is_ACEP_client)){
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)){
                mViewBookLayout.setVisibility(VISIBLE);
                mViewBook.setVisibility(VISIBLE);
            }
        }
        else {
            mViewBook.setVisibility(GONE);
            mViewBookLayout.setVisibility(GONE);
        }

        // The LMS flag is cleared before scheduling, so the automatic open fires once; the
        // thumbnail click runs 500 ms later.
        if (GlobalDataManager.getInstance().isLMS()){
            GlobalDataManager.getInstance().setLMS(false);
            new Handler().postDelayed(() -> mthumbContainer.callOnClick(),500);
        }

    }

    /**
     * Builds a fingerprint of the book folder and stores it per user and book. Utils.getTotalFiles
     * returns one File from the folder and works through the static Utils.mCount and
     * Utils.lastModifiedFile, so both are cleared before and after the scan. The fingerprint is
     * that file's name followed by its last-modified millis, e.g. "index.html" and 12345 give
     * "index.html12345", passed to Utils.encryptBlowfish with the ISBN. Returns the database
     * call's result.
     */
    private synchronized boolean insertHashValue(String bookPath) {
        File mFile = new File(bookPath);
        com.rentalio.kitaboo.constants.utils.Utils.mCount = 0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile = null;

        mFile = com.rentalio.kitaboo.constants.utils.Utils.getTotalFiles(mFile);

        String combinedName = "";
        combinedName = mFile.getName().toString() + mFile.lastModified();
        com.rentalio.kitaboo.constants.utils.Utils.mCount = 0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile = null;
        String encrHashValue = com.rentalio.kitaboo.constants.utils.Utils.encryptBlowfish(combinedName, mBook.getBookISBN());
        return DBController
                .getInstance(getContext())
                .getManager()
                .insertHashingValue(
                        (int) UserController.getInstance(getContext())
                                .getUserVO().getUserID(), mBook.getBookID(),
                        encrHashValue);
    }

    /**
     * Downloaded: tablets show more-options for audio and video and delete for other books; phones
     * show more-options in every case.
     */
    private void onDownloaded(IBook vo) {
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
            if (vo.getBookAssetType().equalsIgnoreCase("video") || vo.getBookAssetType().equalsIgnoreCase("audio")) {
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
            } else {
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            }
        } else if (!vo.getBookAssetType().equalsIgnoreCase("video") && !vo.getBookAssetType().equalsIgnoreCase("audio")
                || !com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    /**
     * Group collections hide both glyph and ring; other books show the glyph with the ring
     * invisible.
     */
    private void onDownloadingNotStarted() {
        if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
        } else {
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mCircularProgress.setVisibility(View.INVISIBLE);
        }
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    /**
     * Started: the ring replaces the glyph.
     */
    private void onDownloadingStarted() {

        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    /**
     * Paused: pause glyph shown, ring hidden and set to -2.
     */
    private void onDownloadingPause() {
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setProgress(-2);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }

    /**
     * Download progress. Sizes come from the bound book; when its current size is still 0 the
     * event's own object is read instead, as the two can be different instances. Percent = current
     * / total × 100, e.g. 3.5 MB of 14 MB gives 25.
     */
    private void onDownloading(IBook vo) {
        float muCurrDownloadedSize = 0;
        float muTotalDownloadSize = 0;
        if (mBookDao != null) {
            muCurrDownloadedSize = (float) mBookDao.getCurrSize();
            muTotalDownloadSize = (float) mBookDao.getTotalSize();
            if (muCurrDownloadedSize == 0) {
                UserBookVO dao = (UserBookVO) vo;
                muCurrDownloadedSize = (float) dao.getCurrSize();
                muTotalDownloadSize = (float) dao.getTotalSize();
            }
        }

        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        mCircularProgress.setProgress((muCurrDownloadedSize / muTotalDownloadSize) * 100);

        mCircularProgress.setIndeterminateProgressMode(false);
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);

        // When GlobalDataManager.isMobile is set, audio and video show more-options instead of the
        // ring.
        if ((vo.getBookAssetType().equalsIgnoreCase("video") ||
                vo.getBookAssetType().equalsIgnoreCase("audio"))
                && (GlobalDataManager.getInstance().isMobile)) {
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
            mCircularProgress.setVisibility(View.GONE);
        }
    }

    /**
     * used to change objectas per current item list in view only while download
     * mode
     */
    private void onDownloadingCurrent(IBook book, BookCollectionBookView bookView) {
        // Same size lookup as onDownloading, but the widgets written are bookView's, which may be
        // another tile; the audio and video override below writes this tile's own glyph and ring.
        float muCurrDownloadedSize = 0;
        float muTotalDownloadSize = 0;

        if (mBookDao != null) {
            muCurrDownloadedSize = (float) mBookDao.getCurrSize();
            muTotalDownloadSize = (float) mBookDao.getTotalSize();
            if (muCurrDownloadedSize == 0) {
                UserBookVO dao = (UserBookVO) book;
                // The cast requires the passed book to be a UserBookVO.
                muCurrDownloadedSize = (float) dao.getCurrSize();
                muTotalDownloadSize = (float) dao.getTotalSize();
            }
        }


        bookView.getmDownloadIconContainer().setVisibility(View.VISIBLE);
        bookView.getmDownloadprogressbaritem().setVisibility(View.GONE);
        bookView.getmCircularProgress().setVisibility(View.VISIBLE);
        bookView.getmTvProgress().setVisibility(View.GONE);

        bookView.getmCircularProgress().setProgress((muCurrDownloadedSize / muTotalDownloadSize) * 100);
        bookView.getmCircularProgress().invalidate();
        bookView.getmCircularProgress().requestFocus();
        if ((book.getBookAssetType().equalsIgnoreCase("video") ||
                book.getBookAssetType().equalsIgnoreCase("audio"))
                && (GlobalDataManager.getInstance().isMobile)) {
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
            mCircularProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Download failed: restores the glyph, hides the ring, shows pause for a partial package
     * (more-options for audio or video when GlobalDataManager.isMobile is set) and shows a failure
     * alert with no OK action.
     */
    private void onDownloadingError() {

        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);

        mCircularProgress.setVisibility(View.GONE);
        if (mBookDao != null) {
            if (mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                if ((mBookDao.getBookAssetType().equalsIgnoreCase("video") ||
                        mBookDao.getBookAssetType().equalsIgnoreCase("audio")) && (GlobalDataManager.getInstance().isMobile)) {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                }

            }
        }

        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(mTvProgress, 1,
                mContext, getResources().getString(
                        R.string.alert_title), getResources().getString(R.string.downlaod_fail), null);
    }

    /**
     * Single click dispatcher for the tile and the popup rows. It snapshots the glyph, dismisses
     * the popup, then tests branches in order, and the first matching condition wins. The download
     * container can satisfy several, so the glyph snapshot, download state and the delete row's
     * label decide which action runs.
     */
    @Override
    public void onClick(View arg0) {
        downloadBtnText = mDownloadprogressbaritem.getText().toString();

        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        if (arg0.getId() == R.id.moreInfo || arg0.getId() == R.id.moreinfo_container ||
                arg0.getId() == R.id.rootlayoutbookview) {

            // Tablets: the OUP more-info icon opens the dialog; group collections open their book
            // list; everything else opens the dialog.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {

                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (arg0.getId() == R.id.moreInfo && mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    showMoreInfoPopUp();
                } else if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && mBook != null && !isCurrentTabIsRecentlyViewOrDownload) {
                    getAllCollFromServiceOrDBForSelectedBook(false);
                } else {
                    showMoreInfoPopUp();
                }
            } else {
                // Phones: the OUP more-info icon opens MobilePreviewActivity, with isOupCollection
                // telling whether the book is a group collection; every other tap goes to
                // initiatePreview.
                if (arg0.getId() == R.id.moreInfo && mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    boolean isOupCollection = false;
                    if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") &&
                            mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                        isOupCollection = true;
                    }
                    Intent intent = new Intent(mContext, MobilePreviewActivity.class);
                    intent.putExtra("bookID", mBook.getBookID());
                    intent.putExtra("isOupCollection", isOupCollection);
                    // The book is stored in the book manager before launch; the activity gets only
                    // its ID and the collection flag as extras, with 1002 as the request code.
                    UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
                    ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                } else {
                    initiatePreview();
                }

            }
        } else if (arg0.getId() == R.id.download_icon_container && !isDownloadButtonClick && downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_MORE_OPTION_ICON)
                && (mBookDao.getBookAssetType().equalsIgnoreCase("video") || mBookDao.getBookAssetType().equalsIgnoreCase("audio"))) {

            // More-options on an audio or video book: fills the popup and anchors it to the tapped
            // icon. Phones show the delete row only for downloaded books; tablets with
            // undownloaded books hide the row but still set its label to download, which the
            // delete_container branch below checks.
            if (popupwindow_obj != null) {
                if (GlobalDataManager.getInstance().isMobile) {
                    if (mBookDao.isBookDownloaded()) {
                        mDelete_container.setVisibility(View.VISIBLE);
                        mDeleteTxt.setText(
                                getResources().getString(
                                        R.string.preview_archive_button));
                        mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    } else {
                        mDelete_container.setVisibility(View.GONE);
                    }
                } else {
                    if (mBookDao.isBookDownloaded()) {
                        mDelete_container.setVisibility(View.VISIBLE);
                        mDeleteTxt.setText(
                                getResources().getString(
                                        R.string.preview_archive_button));
                        mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                    } else {
                        mDelete_container.setVisibility(View.GONE);
                        mDeleteTxt.setText(
                                getResources().getString(
                                        R.string.preview_download_button));
                        mDelete.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    }
                }

                // Analytics never appears in this popup.
                mAnalytics_container.setVisibility(GONE);
                // 1 | Gravity.CENTER equals 1 | 17 = 17, the same value as Gravity.CENTER, since
                // CENTER already includes horizontal centring.
                popupwindow_obj.showAsDropDown(arg0, 0, 0, 1 | Gravity.CENTER);
            }
        } else if (arg0.getId() == R.id.download_icon_container && !downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) && !mBookDao.isBookDownloaded()
                && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            // Download request, taken when the glyph is not delete, the book is not downloaded and
            // no launch is in progress. The tile six parents above the tapped view is registered
            // for download events, so that nesting depth must match the layout or the cast throws.
            if (mBookDao != null) {
                BookCollectionBookView bookView = ((BookCollectionBookView) arg0.getParent().getParent().getParent().getParent().getParent().getParent());
                if (bookView != null) {
                    mBookDao.setDownloadStateListener(bookView);
                }
            }
            GlobalDataManager.getInstance().setIsBookClicked(true);
            // Group collections: choosing a different collection resets the last selected book
            // position to -1, then grpView opens the inline preview. Single books go to
            // grpView.initiateDownload with the usual position bookkeeping.
            if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                }
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                grpView.initiatePreviewOpen(getPosition(), true);
            } else {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    mPosition = getPosition();
                }
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                grpView.downloadbookposition(getPosition(), false);
                BaseActivity.isReaderOpen = false;
                grpView.initiateDownload(mBookDao, mPosition);
                ltibookdown = false;
            }
        } else if (arg0.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() &&
                downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) || arg0.getId() == R.id.delete_container &&
                mDeleteTxt.getText().equals(getResources().getString(R.string.preview_archive_button))) {
            // Delete request. && binds tighter than ||, so this branch runs either for the
            // download icon of a downloaded book showing the delete glyph with no launch in
            // progress, or for the delete row labelled archive. It needs a connection and does
            // nothing for prepacked books.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(getContext())) {

                if (!mBookDao.IsPrepackedBook()) {
                    // Storage permission is checked on the second entry of
                    // Constants.PERMISSIONS_STORAGE; when missing, the whole set is requested from
                    // BookShelfActivity with request code 3 and no dialog is shown.
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((BookShelfActivity) mContext, Constants.PERMISSIONS_STORAGE, 3);
                    } else {

                        // Dialog title by kind, first match wins: video, audio, Navneet builds,
                        // SCORM on wet builds, then the default.
                        String title = mBookDao.getBookAssetType().equalsIgnoreCase("video") ? getResources().getString(R.string.alert_video_delete) : ((mBookDao.getBookAssetType().equalsIgnoreCase("audio") ? getResources().getString(R.string.alert_audio_delete) : (this.getResources().getBoolean(R.bool.is_Navneet_Client) ?
                                getResources().getString(R.string.navneet_alert_delete_book_title) :
                                (mBookDao.getBookAssetType().equalsIgnoreCase("SCORM") && this.getResources().getBoolean(R.bool.is_wet_client) ?
                                        getResources().getString(R.string.wet_alert_delete_book_title) : getResources().getString(
                                        R.string.alert_delete_book_title)))));

                        String msg = getResources().getString(
                                R.string.alert_delete_book_msg);
                        String positive = getResources().getString(
                                com.rentalio.kitaboo.constants.R.string.delete_book);
                        String Negative = getResources().getString(
                                com.rentalio.kitaboo.constants.R.string.delete_popup_cancel);
                        // This tile is the yes/no listener: yes leads to onPostiveClick and a
                        // licence release, no to onNegativeClick.
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showCancelDeleteAlert(mBookDao, mContext, title, msg, positive, Negative, this);
                    }
                }

            } else {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }


        } else if (arg0.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
            // Phone tap on a downloaded book's icon whose glyph is not delete, or while a launch
            // is running: shows the popup, with analytics only for class-associated EPUB or BOOK
            // books. The delete row is made visible only in that analytics case and otherwise
            // keeps its earlier visibility.
            getResources().getDisplayMetrics();
            if (getResources().getBoolean(R.bool.show_analytics) && mBookDao.IsClassAssociated()) {
                if (mBookDao.getBookAssetType().equalsIgnoreCase("EPUB") || mBookDao.getBookAssetType().equalsIgnoreCase("BOOK")) {
                    mAnalytics_container.setVisibility(View.VISIBLE);
                    mDelete_container.setVisibility(VISIBLE);
                } else {
                    mAnalytics_container.setVisibility(GONE);
                }
            } else {
                mAnalytics_container.setVisibility(GONE);
            }
            popupwindow_obj.showAsDropDown(arg0, 0, 0, 1 | Gravity.CENTER);
        } else if (arg0.getId() == R.id.delete_container && !mBookDao.isBookDownloaded() &&
                (mBookDao.getBookAssetType().equalsIgnoreCase("video") || mBookDao.getBookAssetType().equalsIgnoreCase("audio")) &&
                mDeleteTxt.getText().equals(getResources().getString(R.string.preview_download_button))) {
            // Download row in the popup for an undownloaded audio or video book: same download
            // path as the icon, with the download container found by ID as the start of the
            // six-parent walk.
            popupwindow_obj.dismiss();
            View v = findViewById(R.id.download_icon_container);
            if (mBookDao != null) {
                BookCollectionBookView bookView = ((BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent().getParent());
                if (bookView != null) {
                    mBookDao.setDownloadStateListener(bookView);
                }
            }
            GlobalDataManager.getInstance().setIsBookClicked(true);
            if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                mPosition = getPosition();
            }
            GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
            grpView.downloadbookposition(getPosition(), false);
            BaseActivity.isReaderOpen = false;
            grpView.initiateDownload(mBookDao, mPosition);
            ltibookdown = false;
        } else if (arg0.getId() == R.id.analytics_container) {

            // Analytics row: logs analytics_view_live, then ACEP builds open a downloaded book (or
            // show a toast 750 px down), and others start AnalyticsActivity when online.
            Bundle bundle = new Bundle();
            bundle.putString("booktitle", mBookDao.getBookTitle());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", bundle);
            if (this.getResources().getBoolean(R.bool.is_ACEP_client)){
                if (mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                    openBook(false);
                }
                else {
                    Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 750);
                    toast.show();
                }

            }
            else {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && mBook != null) {
                    Intent in = new Intent(mContext, AnalyticsActivity.class);
                    in.putExtra("BookID", mBook.getBookID());
                    in.putExtra("BookIsbn", mBook.getBookISBN());
                    in.putExtra("BookName", mBook.getBookTitle());
                    in.putExtra("BookThumbUrl", mBook.getThumbURI());
                    in.putExtra("book_type", mBook.getBookType().toString());
                    in.putExtra("asset_type", mBook.getBookAssetType());
                    in.putExtra("author_name",mBook.getAuthorName());
                    // Only the first class's ID is sent; the row is shown only for
                    // class-associated books, and this index relies on the class list being
                    // non-empty.
                    in.putExtra("classID", mBook.getClassList().get(0).getID());

                    if (mBook.getBookAssetType() != null) {
                        if (mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            in.putExtra("isVideo", true);
                        }
                    }
                    mContext.startActivity(in);
                } else {

                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, this.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

        } else if (arg0.getId() == R.id.view_book_layout && this.getResources().getBoolean(R.bool.is_ACEP_client)
                && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()
                && mBookDao.isBookDownloaded()) {
            openBook(false);
        } else if (arg0.getId() == R.id.shadowContainer) {
            return;
        } else if (arg0.getId() == R.id.book_heighlight_icon || arg0.getId() == R.id.book_heighlight_icon_acep) {
            // Favourite toggle, online only. The icon is made unclickable until a success reply
            // re-enables it in requestCompleted. The book counts as favourite if its flag is "1"
            // or "true" or its database state is non-zero; then it is unmarked, otherwise marked.
            // GlobalDataManager is updated before the request is sent.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                mBookFavouriteIcon.setClickable(false);
                if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true") ||
                        DBController
                                .getInstance(getContext())
                                .getManager()
                                .getBookFavouriteState(mBook.getBookID()) != 0) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .unMarkFavouriteBooklist(
                                    mBookDao.getBookID(),
                                    UserController.getInstance(getContext())
                                            .getUserVO().getToken(), this);
                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .markFavouriteBookslist(
                                    UserController.getInstance(getContext())
                                            .getUserVO().getToken(), mBookDao.getBookID(), this);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mBookDao.getBookTitle());
                    FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("mark_as_favourite_live", bundle);
                }
            } else {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Opens the more-info dialog with a favourite listener that mirrors the dialog's change on the
     * tile's icon; only "1" counts as favourite.
     */
    private void showMoreInfoPopUp() {
         dialogFragment = new MoreInfoDialogFragment(mContext, mBook,customBookID,bookShelfTabFragment);
        dialogFragment.setfavouritelistner(new FavouriteBookListner() {
            @Override
            public void favouritebooksUpdated(String isfavourite) {
                if (isfavourite.equals("1")) {
                    mBookDao.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)){
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    }
                    else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);

                    }
                } else {
                    mBookDao.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)){
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    }
                    else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
        dialogFragment.setListener(this);
        GlobalDataManager.getInstance().setSearchItemClicked(false);
    }

    /*Used to set the downloading position in view in download mode*/
    public void downloadingModeChange(boolean value, View v) {
        // With true, takes the first child of v, which must be a RelativeLayout whose child 0 is a
        // TextView, as the button, sets it to 15 sp and spins the ring; a null v reuses the
        // earlier button, which must already be set. With false, stops and hides the ring and
        // returns the button to 41 sp.
        if (value) {
            if (v != null) {
                currentDownloadButton = ((RelativeLayout) v).getChildAt(0);
            }
            TextView tempTv = (TextView) currentDownloadButton;
            tempTv.setTextSize(15);
            mCircularProgress.setVisibility(View.VISIBLE);
            mCircularProgress.invalidate();
            mCircularProgress.requestFocus();
            mCircularProgress.setIndeterminateProgressMode(true);
        } else {
            mCircularProgress.setIndeterminateProgressMode(false);
            mCircularProgress.setVisibility(View.GONE);
            if (currentDownloadButton != null) {
                ((TextView) currentDownloadButton).setTextSize(41);
            }
        }

    }


    /**
     * User confirmed deletion: the book's type name is sent as the format, with DEFAULT renamed,
     * e.g. EBookType.DEFAULT gives "ANDROID" while EPUB stays "EPUB".
     */
    @Override
    public void onPostiveClick(Object object) {
        vo = ((IBook) object);
        String bookType = vo.getBookType().toString();
        bookType = (bookType.equalsIgnoreCase("DEFAULT")) ? "ANDROID" : bookType;
        callBookLicenceReleaseService(vo.getBookID(),bookType);
    }

    @Override
    public void onNegativeClick(Object object) {
        // Cancelling clears the flag set by OnDownloadAction, so the next icon tap is treated as a
        // normal one.
        isDownloadButtonClick = false;
    }

    /**
     * Preview launch. Group collections outside the recently-viewed or download tab open their
     * book list when online and toast otherwise; other books open MobilePreviewActivity with
     * request code 1002 after storing the book in the book manager. Exceptions are printed and
     * dropped.
     */
    private void initiatePreview() {
        Intent intent = null;
        try {
            boolean isOupCollection = false;
            // isOupCollection is true only for group collections on OUP builds; it travels with
            // the single-book preview intent.
            if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") &&
                    mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                isOupCollection = true;
            }
            if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(getContext())) {
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    if (mBook != null) {
                        getAllCollFromServiceOrDBForSelectedBook(false);
                    }
                } else {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                intent = new Intent(mContext,
                        MobilePreviewActivity.class);
                intent.putExtra("bookID", mBook.getBookID());
                intent.putExtra("isOupCollection", isOupCollection);
                UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
            }
            ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a group collection's books, choosing a source. It reads the books stored for this
     * user, category and collection title, and the expected count saved from an earlier server
     * reply.
     */
    private void getAllCollFromServiceOrDBForSelectedBook(boolean isFromThumb) {
        ArrayList<IBook> collBooksList = new ArrayList<>();
        ArrayList<IBook> availCollBooksInDBForSelectedBook = DBController
                .getInstance(getContext())
                .getManager()
                .getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(),
                        mBook.getCategoryName(), mBook.getBookCollectionTitle());


        long totalCollCountOfBookDetailsFromOneApi = DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID());

        // Local books are used when there is at least one and their number equals the expected
        // count, or whenever offline, even if the list is empty. Examples: 6 stored of 6 opens
        // locally; 4 of 6 while online fetches from the server.
        if (availCollBooksInDBForSelectedBook.size() != 0 && availCollBooksInDBForSelectedBook.size() == totalCollCountOfBookDetailsFromOneApi ||
                collBooksList.size() > 4 || !com.rentalio.kitaboo.constants.utils.Utils.isOnline(getContext())) {

            // Sort the collection books for AAO clients
            if (getResources().getBoolean(R.bool.is_AAO)) {
                // AAO builds sort the stored books before they are attached.
                Utils.sortBooksBy(mContext, availCollBooksInDBForSelectedBook);
            }

            // The chosen list is attached to the book before any screen opens.
            mBook.setBookCollections(availCollBooksInDBForSelectedBook);
            GlobalDataManager.getInstance().setIsBookClicked(true);
            // Tablets open the inline preview through grpView; switching to another collection
            // resets the last selected book position to -1 first.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(getContext())) {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                }
                grpView.initiatePreviewOpen(getPosition(), false);
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
            } else {
                // Phones open BookCollectionMobilePreviewActivity only while
                // isCollMobilePreviewOpen is false, setting it true first, so a second request
                // while it stays true opens nothing.
                if (!GlobalDataManager.getInstance().isCollMobilePreviewOpen()) {
                    GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
                    UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                    Intent intent = new Intent(mContext,
                            BookCollectionMobilePreviewActivity.class);
                    intent.putExtra("bookID", mBook.getBookID());
                    ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);

                }
            }
        } else {
            // Otherwise the stored list and expected count go to the server fetch, which falls
            // back to the stored list if the reply brings no books.
            FetchRemainingCollFromServerOnScroll(availCollBooksInDBForSelectedBook, totalCollCountOfBookDetailsFromOneApi);
        }
    }

    /*Fetches the collection's books from the server when the local database does not hold them all.*/
    private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> availCollBooksInDBForSelectedBook, long totalCollCountOfBookDetailsFromOneApi) {
        // Final so the nested callbacks can show it in their error alerts.
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // Batch size from a string resource; an empty string counts as "0", and Integer.parseInt
        // requires digits.
        String NoOfBooksToFetchWithinEachChildCollection = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
        int noOfBooksToFetch = Integer.parseInt(NoOfBooksToFetchWithinEachChildCollection);
        // Index range asked of the server: from is the number already stored; to is the expected
        // total on AAO builds, else from plus the batch size. Examples: 4 stored with batch "10"
        // gives 4 to 14; AAO with total 20 gives 4 to 20.
        final int fromBookIndexOfColl = availCollBooksInDBForSelectedBook.size();
        final int toBookIndexOfColl = getResources().getBoolean(R.bool.is_AAO) ? (int) totalCollCountOfBookDetailsFromOneApi : availCollBooksInDBForSelectedBook.size() + noOfBooksToFetch;
        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        serviceHandler.FetchBooksForCollectionRequest(
                UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getCategoryName(), mBook.getBookCollectionTitle(),
                fromBookIndexOfColl, toBookIndexOfColl, mContext.getString(R.string.clientid),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestErrorOccured(ServiceException arg0) {
                        // Only the first invalid-field code is examined. An expired session with
                        // auto log-off shows a toast; an expired session on any other request
                        // refreshes the token and repeats the same fetch; a failed refresh request
                        // shows a toast; any other code shows its message.
                        if (arg0 != null) {
                            if (arg0.getInvalidFields() != null && !arg0.getInvalidFields().isEmpty()) {
                                Map.Entry<?, Integer> entry = arg0.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                    DialogUtils.displayToast(
                                            getContext(),
                                            getContext().getResources().getString(R.string.alert_session_expired),
                                            Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !arg0.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI
                                            .getObject()
                                            .getServiceAdapter()
                                            .refreshUserToken(
                                                    UserController
                                                            .getInstance(getContext())
                                                            .getUserVO()
                                                            .getToken(),
                                                    arg0.getResponseRequestType().toString(),
                                                    new com.rentalio.services.listener.IServiceResponseListener() {

                                                        @Override
                                                        public void requestErrorOccured(
                                                                com.rentalio.service.exception.ServiceException arg0) {
                                                            // Refresh failed: the session alert logs the user
                                                            // out on OK.
                                                            showSessionExpiredAlert();
                                                        }

                                                        @Override
                                                        public void requestCompleted(
                                                                com.rentalio.service.Interface.IServiceResponse arguments)
                                                                throws JSONException {
                                                            // Repeats the fetch with the same range, reading the
                                                            // token afresh from UserController.
                                                            ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid).toString());
                                                            serviceHandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getCategoryName(),
                                                                    mBook.getBookCollectionTitle(), fromBookIndexOfColl,
                                                                    toBookIndexOfColl, mContext.getString(R.string.clientid),
                                                                    new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                        @Override
                                                                        public void requestErrorOccured(ServiceException arg0) {
                                                                            // Errors on the repeated fetch get the same
                                                                            // handling, except a further token refresh has empty
                                                                            // callbacks, so the fetch is not repeated a third
                                                                            // time.
                                                                            if (arg0 != null) {
                                                                                if (arg0.getInvalidFields() != null && !arg0.getInvalidFields().isEmpty()) {
                                                                                    Map.Entry<?, Integer> entry = arg0.getInvalidFields().entrySet().iterator().next();
                                                                                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                                                        DialogUtils.displayToast(
                                                                                                getContext(),
                                                                                                getContext().getResources().getString(R.string.alert_session_expired),
                                                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                    } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE &&
                                                                                            !arg0.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                        KitabooServiceAPI
                                                                                                .getObject()
                                                                                                .getServiceAdapter()
                                                                                                .refreshUserToken(
                                                                                                        UserController
                                                                                                                .getInstance(getContext())
                                                                                                                .getUserVO()
                                                                                                                .getToken(),
                                                                                                        arg0.getResponseRequestType().toString(),
                                                                                                        new IServiceResponseListener() {
                                                                                                            @Override
                                                                                                            public void requestErrorOccured(
                                                                                                                    com.rentalio.service.exception.ServiceException arg0) {
                                                                                                            }

                                                                                                            @Override
                                                                                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse arg0) throws JSONException {
                                                                                                            }
                                                                                                        });
                                                                                    } else if (arg0.getResponseRequestType().equals(
                                                                                            Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(
                                                                                                mContext,
                                                                                                getResources().getString(R.string.alert_session_expired),
                                                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                    } else {
                                                                                        DialogUtils.displayToast(
                                                                                                mContext,
                                                                                                com.rentalio.kitaboo.constants.utils.Utils
                                                                                                        .getMessageForError(
                                                                                                                mContext,
                                                                                                                entry.getValue()),
                                                                                                Toast.LENGTH_LONG, Gravity.CENTER);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void requestCompleted(IServiceResponse arguments) {
                                                                            // Reply handling matches the outer requestCompleted
                                                                            // below; the difference is that its
                                                                            // openCollectionBooksList has no 2000 ms guard.
                                                                            if (arguments == null) {
                                                                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showAlert(
                                                                                        new View(mContext), 1, mContext,
                                                                                        getResources().getString(
                                                                                                R.string.book_error_hash),
                                                                                        erorString, null);
                                                                                return;
                                                                            }
                                                                            if (!arguments.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                                                                                return;
                                                                            }
                                                                            responseBookVo = (FetchBooksForCollectionResponse) arguments;
                                                                            if (responseBookVo
                                                                                    .getmBookResponse() == null) {
                                                                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showAlert(
                                                                                        new View(mContext), 1, mContext,
                                                                                        getResources().getString(
                                                                                                R.string.book_error_hash),
                                                                                        erorString, null);
                                                                                return;
                                                                            }
                                                                            ArrayList<IBook> bookList = null;
                                                                            JSONObject jsonData;
                                                                            try {
                                                                                jsonData = new JSONObject(responseBookVo.getmBookResponse());
                                                                                bookList = getBookListVoBooksForCollectionRequest(jsonData);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            if (mBook != null) {
                                                                                long collCountIfCollTypeGrpColl = responseBookVo.getCollectionCountIfGroupColl();
                                                                                if (collCountIfCollTypeGrpColl != 0) {

                                                                                    DBController
                                                                                            .getInstance(getContext())
                                                                                            .getManager()
                                                                                            .updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                                                                    mBook.getBookID(), collCountIfCollTypeGrpColl);


                                                                                }
                                                                            }

                                                                            if (bookList != null && bookList.size() > 0) {
                                                                                DBController
                                                                                        .getInstance(getContext())
                                                                                        .getManager()
                                                                                        .insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getBookCollectionTitle());

                                                                                DBController
                                                                                        .getInstance(getContext())
                                                                                        .getManager()
                                                                                        .insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);
                                                                                ArrayList<IBook> fetchedCollectionBooksInDB = DBController
                                                                                        .getInstance(getContext())
                                                                                        .getManager()
                                                                                        .getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                                                                bookList.get(0).getCategoryName(), bookList.get(0).getBookCollectionTitle());
                                                                                openCollectionBooksList(fetchedCollectionBooksInDB);
                                                                            } else if (availCollBooksInDBForSelectedBook.size() > 0) {
                                                                                openCollectionBooksList(availCollBooksInDBForSelectedBook);
                                                                            }
                                                                        }

                                                                        // Opens without the isCollectionClicked guard, and
                                                                        // the phone intent carries no bookCount extra.
                                                                        private void openCollectionBooksList(ArrayList<IBook> allColecctionBooksOfSelectedBook) {
                                                                            mBook.setBookCollections(allColecctionBooksOfSelectedBook);
                                                                            GlobalDataManager.getInstance().setIsBookClicked(true);
                                                                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(getContext())) {
                                                                                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                                                                                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                                                                                }
                                                                                grpView.initiatePreviewOpen(getPosition(), false);
                                                                                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                                                                            } else {
                                                                                UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                                                                                Intent intent = new Intent(mContext,
                                                                                        BookCollectionMobilePreviewActivity.class);
                                                                                intent.putExtra("bookID", mBook.getBookID());
                                                                                ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    });
                                } else if (arg0.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext,
                                            com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()),
                                            Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestCompleted(IServiceResponse arguments) {
                        // Reply handling: a null reply or a missing body shows an error alert;
                        // replies of other request types are ignored.
                        if (arguments == null) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showAlert(
                                    new View(mContext), 1, mContext,
                                    getResources().getString(
                                            R.string.book_error_hash),
                                    erorString, null);
                            return;
                        }
                        if (!arguments.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            return;
                        }
                        // Stored before parsing because getBookListVoBooksForCollectionRequest
                        // writes the reply's numberOfBooks into this object; the count is read
                        // back after parsing.
                        responseBookVo = (FetchBooksForCollectionResponse) arguments;
                        if (responseBookVo
                                .getmBookResponse() == null) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showAlert(
                                    new View(mContext), 1, mContext,
                                    getResources().getString(
                                            R.string.book_error_hash),
                                    erorString, null);
                            return;
                        }
                        ArrayList<IBook> bookList = null;
                        JSONObject jsonData;
                        // A JSON error leaves bookList null, which falls through to the stored
                        // books below.
                        try {
                            jsonData = new JSONObject(responseBookVo.getmBookResponse());
                            bookList = getBookListVoBooksForCollectionRequest(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mBook != null) {
                            long collCountIfCollTypeGrpColl = responseBookVo.getCollectionCountIfGroupColl();
                            // A count of 0 leaves the saved expected count unchanged.
                            if (collCountIfCollTypeGrpColl != 0) {

                                DBController
                                        .getInstance(getContext())
                                        .getManager()
                                        .updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                mBook.getBookID(), collCountIfCollTypeGrpColl);
                            }
                        }

                        // New books are saved with the first book's collection title as parent and
                        // mapped to the user; the list is then read back from the database by the
                        // first book's category and collection title, and that list opens. With no
                        // new books the earlier stored list opens; with neither, nothing happens.
                        if (bookList != null && bookList.size() > 0) {
                            DBController
                                    .getInstance(getContext())
                                    .getManager()
                                    .insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getBookCollectionTitle());

                            DBController
                                    .getInstance(getContext())
                                    .getManager()
                                    .insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);
                            ArrayList<IBook> fetchedCollectionBooksInDB = DBController
                                    .getInstance(getContext())
                                    .getManager()
                                    .getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                            bookList.get(0).getCategoryName(), bookList.get(0).getBookCollectionTitle());
                            openCollectionBooksList(fetchedCollectionBooksInDB);
                        } else if (availCollBooksInDBForSelectedBook.size() > 0) {
                            openCollectionBooksList(availCollBooksInDBForSelectedBook);
                        }
                    }

                    private void openCollectionBooksList(ArrayList<IBook> allColecctionBooksOfSelectedBook) {
                        // Repeat guard: on phones the shared isCollectionClicked is set, and a
                        // 2000 ms timer clears it and re-enables the thumbnail, so calls in that
                        // window are ignored. Tablets never set the flag.
                        CountDownTimer m = new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                                isCollectionClicked[0] = false;
                                mthumbContainer.setEnabled(true);
                            }
                        };
                        if (!isCollectionClicked[0]) {
                            m.cancel();
                            m.start();

                            mBook.setBookCollections(allColecctionBooksOfSelectedBook);
                            GlobalDataManager.getInstance().setIsBookClicked(true);
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(getContext())) {
                                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                                }
                                // Tablets reset the last selected book position to -1 when a
                                // different collection is chosen, then open the inline preview.
                                grpView.initiatePreviewOpen(getPosition(), false);
                                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                            } else {
                                isCollectionClicked[0] = true;
                                UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                                Intent intent = new Intent(mContext,
                                        BookCollectionMobilePreviewActivity.class);
                                // bookCount is the number of this collection's books now in the
                                // database, sent along with the ID.
                                int bookcount = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                        mBook.getCategoryName(), mBook.getBookCollectionTitle()).size();
                                intent.putExtra("bookID", mBook.getBookID());
                                intent.putExtra("bookCount", bookcount);
                                ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                            }
                        }

                    }
                });
    }

    /**
     * Results of favourite, licence release and token refresh requests made with this tile as
     * listener. Only successful replies of the release and favourite types act, plus every token
     * refresh reply; exceptions are printed.
     */
    @Override
    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse arguments) {
        try {
            if (arguments.getResponseRequestType().equals(
                    Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) && arguments.isSuccess()) {
                // Licence released: local data is removed through onDeleteClick, and ACEP builds
                // hide the View Book button.
                this.onDeleteClick(mBook);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mViewBook.setVisibility(GONE);
                    mViewBookLayout.setVisibility(GONE);
                }
            } else if (arguments.getResponseRequestType()
                    .equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && arguments.isSuccess()) {
                    // Marked: the icon is clickable again, shows the favourite glyph, and the
                    // database records the change.
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)){
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    }
                    else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                    DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBook.getBookID());
            } else if (arguments.getResponseRequestType()
                    .equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)
                    && arguments.isSuccess()) {
                // Unmarked: same steps with the unmarked glyph, and the fragment is told through
                // unmarkAsFavouite.
                mBookFavouriteIcon.setClickable(true);
                mBookDao.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client)){
                 mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
                else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
                DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBook.getBookID());
                tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment,mBook.getBookID());
            } else if (arguments.getResponseRequestType().equals(
                    Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                // Token refreshed: the new token goes to KitabooSDKModel and the database, then
                // the request named by the callback type is sent again.
                RefreshUserTokenResponse response = (RefreshUserTokenResponse) arguments;
                KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                DBController
                        .getInstance(getContext())
                        .getManager()
                        .updateUserToken(response.getUserVO());
                if (response.getCallbackRequestType().equalsIgnoreCase(
                        Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .unMarkFavouriteBooklist(
                                    mBookDao.getBookID(),
                                    UserController.getInstance(getContext())
                                            .getUserVO().getToken(), this);
                } else if (response.getCallbackRequestType()
                        .equalsIgnoreCase(
                                Constants.SERVICETYPES.MARK_AS_FAVOURITE
                                        .toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .markFavouriteBookslist(
                                    UserController.getInstance(getContext())
                                            .getUserVO().getToken(), mBookDao.getBookID(), this);
                } else if (response.getCallbackRequestType()
                        .equalsIgnoreCase(
                                Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST
                                        .toString())) {
                    // The release is sent again with mBookFormat as the format.
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .BookLicenceRelease(
                                    UserController.getInstance(mContext)
                                            .getUserVO().getToken(), mBookDao.getBookID(), mBookFormat, this);
                }
            }
        } catch (Exception e) {
              e.printStackTrace();
        }

    }

    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException arg0) {
        // Same first-code error handling as the collection fetch, but the refresh uses this tile
        // as listener, so its reply lands in requestCompleted, which repeats the original request.
        if (arg0 != null) {
            if (arg0.getInvalidFields() != null
                    && !arg0.getInvalidFields().isEmpty()) {
                Map.Entry<?, Integer> entry = arg0.getInvalidFields().entrySet()
                        .iterator().next();
                if (UserController.getInstance(getContext()).getUserSettings()
                        .getIsAutoLogOffEnabled()
                        && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                        && !arg0.getResponseRequestType().equals(
                        Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .refreshUserToken(
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO()
                                            .getToken(),
                                    arg0.getResponseRequestType().toString(),
                                    this);
                } else if (arg0.getResponseRequestType().equals(
                        Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // Any other refusal (a licence release refused, say) is told to the user; the
                    // book stays as it is.
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        }

    }

    /*Clears the book's local data and state after it is released*/
    public void onDeleteClick(IBook vo) {
         // The cast requires a UserBookVO.
         UserBookVO userBookVO = ((UserBookVO) vo);
        // Mapping count is read before anything changes; it decides below whether files are
        // removed.
        int bookMapCount = DBController
                .getInstance(mContext).getManager()
                .getBookMapingCount(userBookVO.getBookID());
        // Resets the last visited page to 1 and marks the book not downloaded for the current
        // user.
        DBController
                .getInstance(mContext)
                .getManager()
                .setLastVisitedPageID(
                        1,
                        (int) UserController.getInstance(mContext)
                                .getUserVO().getUserID(),
                        (int) userBookVO.getBookID());
        DBController
                .getInstance(mContext)
                .getManager()
                .setBookDownloaded(userBookVO.getBookID(),
                        UserController.getInstance(mContext)
                                .getUserVO().getUserID(), false);
        // Clears the static scan state used by the fingerprint helpers.
        com.rentalio.kitaboo.constants.utils.Utils.mCount = 0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile = null;
        com.rentalio.kitaboo.constants.utils.Utils.mCount = 0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile = null;
        String hashValue = DBController
                .getInstance(getContext()).getManager()
                .getHashingValue((int) UserController.getInstance(getContext())
                        .getUserVO().getUserID(), userBookVO.getBookID());
        // A stored fingerprint is blanked to an empty string; with none stored nothing is written.
        if (!hashValue.isEmpty()) {
            DBController
                    .getInstance(getContext()).getManager()
                    .insertHashingValue(
                            (int) UserController
                                    .getInstance(getContext()).getUserVO()
                                    .getUserID(), userBookVO.getBookID(), "");
        }
        // In-memory state is reset to match: not downloaded, not downloading, NOT_STARTED,
        // category ID 0, no package.
        userBookVO.setBookDownloaded(false);
        userBookVO.setisBookDownloading(false);
        userBookVO.setCurrentState(BookState.NOT_STARTED);
        userBookVO.setCategoryID(0);
        userBookVO.setPhysicalPackageAvailable(false);
        // User-generated content for this book is deleted for the current user.
        DBController
                .getInstance(mContext)
                .getManager()
                .deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), userBookVO.getBookID());
        // With one mapping or fewer the files are removed under a spinner and onDeleteFinish comes
        // from the helper; with more, e.g. 2, the files stay and onDeleteFinish runs at once.
        if (bookMapCount <= 1) {
            mDialog = new ProgressDialog(
                    mContext);
            mDialog.setMessage(mContext.getResources().getString(
                    R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(userBookVO,
                    BookCollectionBookView.this);
        } else {

            onDeleteFinish(userBookVO);
        }

    }

    /**
     * Converts progress over max to a percent for the ring, e.g. (50, 200) gives 25. Online audio
     * or video are forced to 100. At 100 the ring is hidden. The percent text is hidden in every
     * case.
     */
    public void setProgress(float progress, float max) {
        float temp = (progress / max) * 100;
        if (mBookDao.getBookAssetType() != null && mBookDao.getBookMode() != null &&
                (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) || mBookDao.getBookAssetType().equalsIgnoreCase("audio"))
                && mBookDao.getBookMode().equalsIgnoreCase("Online")) {
            temp = (float) 100.0;
        }

        mCircularProgress.setProgress(temp);
        if (temp <= 0) {
            mTvProgress.setVisibility(View.GONE);
        } else if (temp > 0) {
            mTvProgress.setVisibility(View.GONE);
        } else {
            mTvProgress.setVisibility(View.GONE);
        }

        if (temp == 100) {
            if (mBookDao.getBookAssetType() != null &&
                    (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) || mBookDao.getBookAssetType().equalsIgnoreCase("audio"))
                    && mBookDao.getBookMode() != null) {
                mBookDao.getBookMode().equalsIgnoreCase("Online");
            }
            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.INVISIBLE);
        }
    }


    public TextView getmDownloadprogressbaritem() {
        return mDownloadprogressbaritem;
    }

    public MobileCircularProgressButton getmCircularProgress() {
        return mCircularProgress;
    }

    public RelativeLayout getmDownloadIconContainer() {
        return mDownloadIconContainer;
    }

    public int getPosition() {
        return mPosition;
    }

    public TextView getmTvProgress() {
        return mTvProgress;
    }


    /**
     * Shows a session-expired alert; OK logs the user out in the database and starts the launcher.
     */
    public void showSessionExpiredAlert() {
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(
                new View(mContext), 1, mContext, getResources().getString(
                        R.string.alert_title), getResources().getString(
                        R.string.alert_session_expired),
                new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View parent) {

                        DBController
                                .getInstance(mContext)
                                .getManager()
                                .logoutUserByID(
                                        UserController.getInstance(mContext)
                                                .getUserVO().getUserID());

                        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
                    }
                });
    }

    /**
     * Deletion finished: dismisses the spinner if one exists, shows the download glyph
     * (more-options for audio or video) and tells the fragment.
     */
    @Override
    public void onDeleteFinish(IBook vo) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        if (vo.getBookAssetType().equalsIgnoreCase("video") || vo.getBookAssetType().equalsIgnoreCase("audio")) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        }
        if (tabBookShelfFragmentListner != null) {
            tabBookShelfFragmentListner.onDeleteFinish(vo);
        }
    }

    /**
     * Download asked for from the more-info dialog. The flag is set, the container click runs
     * synchronously with it set, and a Handler clears it 300 ms later, so onClick skips the
     * more-options popup branch for this click.
     */
    @Override
    public void OnDownloadAction() {
        isDownloadButtonClick = true;
        new Handler().postDelayed(() -> isDownloadButtonClick = false, 300);
        mDownloadIconContainer.callOnClick();
    }

    /**
     * Wraps the overflow view in a focusable PopupWindow sized to its content; it is built once
     * and shown later with showAsDropDown.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(view);
        return popupWindow;
    }

    /**
     * Called from the more-info dialog after it changed the favourite flag: redraws the icon from
     * the bound book and, when it is no longer a favourite, tells the fragment.
     */
    @Override
    public void changeBookFavouriteState() {
        if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {

            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            }
            else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
        } else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            }
            else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
            tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment,mBook.getBookID());
        }
    }

    /**
     * Turns a collection reply into UserBookVO objects. The reply's category field is a string
     * holding a JSON object; its numberOfBooks goes to responseBookVo, and its bookList field is a
     * string holding a JSON array. A JSONException anywhere stops parsing and returns the books
     * built so far, e.g. a bad third entry returns two.
     */
    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonData) {
        UserBookVO userBookVO = null;
        JSONArray jArrayitems = null;
        ArrayList<IBook> bookList = null;
        bookList = new ArrayList<IBook>();
        try {
            if (jsonData.has(BOOKLIST_CATEGORY_TAG)) {
                String jcategory = (jsonData
                        .getString(BOOKLIST_CATEGORY_TAG));
                if (jcategory != null && !jcategory.isEmpty()) {
                    JSONObject jo = new JSONObject(jcategory);
                    // The count is stored only when responseBookVo is set, which the caller does
                    // before calling.
                    if (jo.has(NUMBER_OF_BOOKS) && responseBookVo != null) {
                        String numberOfBooks = jo.getString(NUMBER_OF_BOOKS);
                        if (numberOfBooks != null && !numberOfBooks.isEmpty()) {
                            responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(numberOfBooks));
                        }
                    }
                    // Without bookList the result is an empty list.
                    if (!jo.has(BOOKLIST_MAIN_TAG)) {
                        return bookList;
                    }
                    String jBookList = jo.getString(BOOKLIST_MAIN_TAG);

                    JSONArray jArray = new JSONArray(jBookList);
                    for (int i = 0; i < jArray.length(); i++) {
                        userBookVO = new UserBookVO();
                        // The reply-wide timestamp is copied onto every book.
                        if (jsonData.has(TIMESTAMP)) {

                            userBookVO.setBookTimestamp(jsonData.getString(TIMESTAMP));
                        }
                        JSONObject jEncryption = jArray.getJSONObject(i);
                        // Encryption is read from the entry first and overwritten further down by
                        // the book object's own value when present.
                        if (jEncryption.has(BOOKLIST_ENCRYPTION_TAG)) {
                            userBookVO.setBookEncrypt(jEncryption.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                        }
                        JSONObject jbook = jArray.getJSONObject(i).getJSONObject(BOOKLIST_BOOK_TAG);

                        if (jbook.has(BOOKLIST_ID_TAG)) {
                            userBookVO.setId(jbook.getLong(BOOKLIST_ID_TAG));
                        }
                        if (jbook.has(BOOKLIST_ISBN_TAG)) {
                            userBookVO.setBookISBN(jbook.getString(BOOKLIST_ISBN_TAG));
                        }

                        if (jbook.has(FAVOURITE)) {
                            userBookVO.setFavourite(jbook.getString(FAVOURITE));
                        }
                        if (jbook.has(EXPIRY_DATE)) {
                            userBookVO.setExpiryDate(jbook.getString(EXPIRY_DATE));
                            Log.e("expirycollection", "set"+userBookVO.getExpiryDate());
                        }
                        if (jbook.has(BOOKLIST_TITLE_TAG)) {
                            userBookVO.setBookTitle(jbook
                                    .getString(BOOKLIST_TITLE_TAG));
                        }

                        if (jbook.has(BOOKLIST_THUMBNAIL_TAG)) {
                            userBookVO.setThumbURI(jbook
                                    .getString(BOOKLIST_THUMBNAIL_TAG));
                        }
                        if (jbook.has(BOOKLIST_PAGES_TAG)) {
                            userBookVO.setBookPages(jbook.getInt(BOOKLIST_PAGES_TAG));
                        }
                        if (jbook.has(BOOKLIST_AUTHOR_NAME_TAG)) {
                            userBookVO.setAuthorName(jbook
                                    .getString(BOOKLIST_AUTHOR_NAME_TAG));
                        }
                        if (jbook.has(EPUB_ENCR_TYPE)) {
                            userBookVO.setEpubEncryptionType(jbook.getString(EPUB_ENCR_TYPE));
                        }
                        // Only the first format counts, and its name must match an EBookType
                        // constant. A literal "null" leaves the type unset; a format without a
                        // name, or no formats, gives DEFAULT.
                        if (jbook.has("formats")) {
                            JSONArray formatArray = (JSONArray) jbook
                                    .getJSONArray("formats");
                            JSONObject j = formatArray.getJSONObject(0);
                            if (j.has(BOOK_FORMAT_NAME)) {
                                if (!j.getString(BOOK_FORMAT_NAME).equals("null")) {
                                    userBookVO.setBookType(EBookType.valueOf(j.getString(BOOK_FORMAT_NAME)));
                                }
                            } else {
                                userBookVO.setBookType(EBookType.DEFAULT);
                            }
                        } else {
                            userBookVO.setBookType(EBookType.DEFAULT);
                        }
                        if (jbook.has(BOOKLIST_DESCRIPTION_TAG)) {
                            userBookVO.setDescription(jbook
                                    .getString(BOOKLIST_DESCRIPTION_TAG));
                        }
                        if (jbook.has(BOOKLIST_CATEGORY_TAG)) {
                            userBookVO.setCategoryName(jbook
                                    .getString(BOOKLIST_CATEGORY_TAG));
                        }
                        // Both versions get the same value, so a freshly parsed book shows no
                        // pending update.
                        if (jbook.has(BOOKLIST_VERSION_TAG)) {
                            userBookVO.setUpdatedBookVersion(jbook.getString(BOOKLIST_VERSION_TAG));
                            userBookVO.setPreviousBookVersion(jbook.getString(BOOKLIST_VERSION_TAG));
                        }
                        // 1 gives licensed, 2 gives prepacked; other values leave the flag alone.
                        if (jbook.has(BOOKLIST_TYPE_TAG)) {
                            int bookType = jbook.getInt(BOOKLIST_TYPE_TAG);
                            if (bookType == BOOK_TYPE_LICENCED) {
                                userBookVO.setPrepackedBook(false);
                            } else if (bookType == BOOK_TYPE_PREPACKED) {
                                userBookVO.setPrepackedBook(true);
                            }
                        }
                        // The raw class array is kept as JSON text and also parsed into
                        // UserClassVO objects; an empty array leaves the class list unset.
                        if (jbook.has("classList")) {
                            jArrayitems = (JSONArray) jbook
                                    .getJSONArray("classList");
                            userBookVO.setClassJsonList(jArrayitems.toString());
                            ArrayList<IClass> classListArrayList = new ArrayList<IClass>();

                            for (int j = 0; j < jArrayitems.length(); j++) {
                                UserClassVO classObject = new UserClassVO();
                                if (jArrayitems.getJSONObject(j).has(
                                        "classID")) {

                                    classObject
                                            .setID(jArrayitems
                                                    .getJSONObject(j)
                                                    .getString(
                                                            "classID"));
                                }
                                if (jArrayitems.getJSONObject(j).has(
                                        "roleID")) {
                                    classObject
                                            .setRoleID(jArrayitems
                                                    .getJSONObject(j)
                                                    .getString(
                                                            "roleID"));
                                }
                                if (jArrayitems.getJSONObject(j).has(
                                        "roleName")) {
                                    classObject
                                            .setRoleName(jArrayitems
                                                    .getJSONObject(j)
                                                    .getString(
                                                            "roleName"));
                                }
                                if (jArrayitems.getJSONObject(j).has(
                                        "suspendData")) {
                                    classObject
                                            .setSuspendData(jArrayitems
                                                    .getJSONObject(j)
                                                    .getString(
                                                            "suspendData"));
                                }
                                classListArrayList.add(classObject);

                            }

                            if (classListArrayList.size() > 0) {
                                userBookVO.setClassList(classListArrayList);
                            }

                        }
                        if (jbook.has(BOOKLIST_ASSET_TYPE)) {
                            userBookVO.setBookAssetType(jbook.getString(BOOKLIST_ASSET_TYPE));
                        }
                        if (jbook.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                            userBookVO.setBookCollectionType(jbook.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                        }
                        // Without a collection ID, the book's own ID, read through getBookID after
                        // setId above, is used.
                        if (jbook.has(BOOKLIST_BOOK_COLLECTIONID)) {
                            userBookVO.setBookCollectionID(jbook.getInt(BOOKLIST_BOOK_COLLECTIONID));
                        } else {
                            userBookVO.setBookCollectionID((int) userBookVO.getBookID());
                        }
                        if (jbook.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                            userBookVO.setBookCollectionTitle(jbook.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                        }
                        if (jbook.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                            userBookVO.setBookCollectionThumbnail(jbook.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                        }
                        // Client metadata: max-highlight and max-selectable-words are strings
                        // parsed with Integer.parseInt; courseId is read as a long; the rest are
                        // copied as given.
                        if (jbook.has(BOOKLST_META_DETA)) {
                            JSONObject jClientBookMetaData = jbook.getJSONObject(BOOKLST_META_DETA);
                            if (jClientBookMetaData.has(MAX_HIGHLIGHT)) {
                                userBookVO.setMaxHighlight(Integer.parseInt(jClientBookMetaData.getString(MAX_HIGHLIGHT)));
                            }
                            if (jClientBookMetaData.has(MAX_WORDS)) {
                                userBookVO.setMaxWords(Integer.parseInt(jClientBookMetaData.getString(MAX_WORDS)));
                            }
                            if (jClientBookMetaData.has(MATHKEYBOARD)) {

                                userBookVO.setMathkeyboardEnable(jClientBookMetaData.getString(MATHKEYBOARD));
                            }

                            if (jClientBookMetaData.has(PROTRACTOR)) {

                                userBookVO.setProtractorEnable(jClientBookMetaData.getString(PROTRACTOR));
                            }

                            if (jClientBookMetaData.has(COURSE_ID)) {
                                userBookVO.setCourseID(jClientBookMetaData.getLong(COURSE_ID));
                            }
                            if (jClientBookMetaData.has(PUBLICATION_DATE)) {
                                userBookVO.setPublicationDate(jClientBookMetaData.getString(PUBLICATION_DATE));
                            }
                            if (jClientBookMetaData.has(ENABLE_PRINT)) {
                                userBookVO.setPrintPageList(jClientBookMetaData.getString(ENABLE_PRINT));

                            }
                            if (jClientBookMetaData.has(ENABLE_PRINT_REFLOW)) {
                                userBookVO.setReflowPrintEnable(jClientBookMetaData.getString(ENABLE_PRINT_REFLOW));

                            }
                            if (jClientBookMetaData.has(BOOK_CBM)) {
                                userBookVO.setBookCbm(jClientBookMetaData.getString(BOOK_CBM));
                            }
                            if (jClientBookMetaData.has(SORT_INDEX)) {
                                userBookVO.setSortIndex(jClientBookMetaData.getString(SORT_INDEX));
                            }
                        }
                        // collectionOrder is read only when both the OUP and LionsClub flags are
                        // set.
                        if (getResources().getBoolean(R.bool.is_Oup_client) && getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                            if (jbook.has(COLLECTION_META_DATA)) {
                                JSONObject jsonObj = jbook.getJSONObject(COLLECTION_META_DATA);
                                if (jsonObj.has("collectionOrder")) {
                                    userBookVO.setCollectionOrder(jsonObj.getString("collectionOrder"));
                                }
                            }
                        }

                        // classAssociation is read with getBoolean, so an entry without it throws
                        // and ends the parse.
                        userBookVO.setClassAssociated(jArray.getJSONObject(i).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
                        if (jbook.has(BOOKLIST_ENCRYPTION_TAG)) {
                            userBookVO.setBookEncrypt(jbook.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                        }
                        // Parsed books start as not recently viewed, not from search, and
                        // NOT_STARTED.
                        userBookVO.setIsRecentlyViewed(false);
                        userBookVO.setIsFromElasticSearch(false);
                        userBookVO.setCurrentState(BookState.NOT_STARTED);
                        bookList.add(userBookVO);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;
    }


    /**
     * Calls fetchBookLastVisitedFolio for the bound book with the user's token. Errors are handled
     * by first code as in the collection fetch, except that an expired session with auto log-off
     * shows the logout alert, and the refresh reply goes to mContext cast to
     * IServiceResponseListener, so the hosting context must implement it.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse arguments) {
                if (arguments.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce response = (FetchBookLastVisitedFolioResponce) arguments;
                }

            }

            @Override
            public void requestErrorOccured(ServiceException arg0) {
                if (arg0 != null) {
                    if (arg0.getInvalidFields() != null && !arg0.getInvalidFields().isEmpty()) {
                        Map.Entry<?, Integer> entry = arg0.getInvalidFields().entrySet().iterator().next();
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !arg0.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            KitabooServiceAPI
                                    .getObject()
                                    .getServiceAdapter()
                                    .refreshUserToken(
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getToken(),
                                            arg0.getResponseRequestType().toString(),
                                            (IServiceResponseListener) mContext);

                        } else if (arg0.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(
                                    mContext,
                                    com.rentalio.kitaboo.constants.utils.Utils
                                            .getMessageForError(
                                                    mContext,
                                                    (Integer) entry.getValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            }

        }, UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID());

    }

    /**
     * Marks a launch as in progress, then downloads or opens the book through the group view.
     * Online books other than FIXED_EPUB_IMAGE first fetch their last folio or, when they have a
     * class, their SCORM data.
     * The open is then delayed 700 ms so that fetch can start first.
     */
    private void openBook(boolean isFromThumb) {
        // Other click paths check this flag and start nothing while it is set.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

        if (!mBookDao.getBookAssetType().toString().equals("FIXED_EPUB_IMAGE") && com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
            // EPUB, audio and video fetch their last folio; other books with classes fetch SCORM
            // data; the rest fetch nothing but still wait.
            if (mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) || mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) || mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
                getLastVistedPageFolioIdOnbooklaunch();


            } else if (mBook.getClassList() != null && !mBook.getClassList().isEmpty()) {
                fetchScromData();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    isThumbClicked = isFromThumb;
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                        mPosition = getPosition();
                    }
                    // Position bookkeeping as in every other open path, then grpView receives the
                    // book.
                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                    grpView.downloadbookposition(getPosition(), isThumbClicked);
                    BaseActivity.isReaderOpen = false;
                    grpView.initiateDownload(mBookDao, mPosition);
                    ltibookdown = false;
                }
            }, 700);
        } else {
            // Same bookkeeping and grpView calls as the delayed Runnable, run immediately.
            GlobalDataManager.getInstance().setIsBookClicked(true);

            isThumbClicked = isFromThumb;

            if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                mPosition = getPosition();
            }
            GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
            grpView.downloadbookposition(getPosition(), isThumbClicked);
            BaseActivity.isReaderOpen = false;
            grpView.initiateDownload(mBookDao, mPosition);
            ltibookdown = false;
        }
    }

    /**
     * Fetches SCORM records for the first class and this book and merges them into the local
     * database: unknown SCO IDs are inserted, stored ones marked as synced are replaced, and
     * stored ones not marked as synced are left unchanged. Errors use the same handling as
     * getLastVistedPageFolioIdOnbooklaunch.
     */
    private void fetchScromData() {
        new ServiceHandler(mContext, mContext.getString(R.string.clientid)).getUserScormFetchList(UserController.getInstance(mContext).getUserVO().getToken(), mBook.getClassList().get(0).getID(),
                mBook.getBookID(), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestErrorOccured(ServiceException arg0) {

                        if (arg0 != null) {
                            if (arg0.getInvalidFields() != null && !arg0.getInvalidFields().isEmpty()) {
                                Map.Entry<?, Integer> entry = arg0.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !arg0.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI
                                            .getObject()
                                            .getServiceAdapter()
                                            .refreshUserToken(
                                                    UserController
                                                            .getInstance(mContext)
                                                            .getUserVO()
                                                            .getToken(),
                                                    arg0.getResponseRequestType().toString(),
                                                    (IServiceResponseListener) mContext);

                                } else if (arg0.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(
                                            mContext,
                                            com.rentalio.kitaboo.constants.utils.Utils
                                                    .getMessageForError(
                                                            mContext,
                                                            (Integer) entry.getValue()),
                                            Toast.LENGTH_LONG, Gravity.CENTER);


                                }
                            }
                        }
                    }

                    @Override
                    public void requestCompleted(IServiceResponse arguments) {

                        ScormActivityResponce scormData_Reponse = (ScormActivityResponce) arguments;
                        // The reply is cast before the null check; any exception while merging is
                        // printed and the rest of the list is skipped.
                        if (scormData_Reponse != null) {
                            try {
                                for (ScormVO scromVo : scormData_Reponse.get_listOfData()) {
                                    ScormVO scorm_VO = DatabaseManager.getInstance(mContext).getCurrentScormData(scromVo.getmSCO_ID());
                                    if (scorm_VO == null) {
                                        DatabaseManager.getInstance(mContext).insertScormData(scromVo);
                                    } else if (scorm_VO.ismIsSync()) {
                                        DatabaseManager.getInstance(mContext).updateCurrentScormData(scromVo);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void openHtmlBook(UserBookVO userBookVO) {
        if (userBookVO.getExpiryDate().equalsIgnoreCase("na") || userBookVO.getExpiryDate().equalsIgnoreCase("") ||
                userBookVO.getExpiryDate().equalsIgnoreCase("0")) {
            openHtmlBookFunctionality(userBookVO);
        } else {
            long expiryDate = BookExpiryUtils.gmtToLocalDate(mBook.getExpiryDate());
            BookDataItem bookInfo = BookExpiryUtils.getBookExpiryData(mContext, userBookVO.getBookID());
            long bookDownloadTime = !(bookInfo.getDownloadTime().equalsIgnoreCase("0")) ? Long.parseLong(bookInfo.getDownloadTime()) : 0;
            if (Utils.checkInternetConnection(mContext)) {

                long onlineTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
                boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);

                if (onlineTime != 0 && gotTime) {
                    this.currentTime = onlineTime;
                } else {
                    this.currentTime = System.currentTimeMillis();
                }
            } else {
                this.currentTime = System.currentTimeMillis();
            }
            long currentTime = this.currentTime;
            if (currentTime > expiryDate && currentTime > bookDownloadTime) {
                DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.book_has_expired),
                        new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View parent) {

                                if (tabBookShelfFragmentListner != null) {
                                    tabBookShelfFragmentListner.deleteExpiredBookAndRefresh(mBook);
                                }
                            }
                        });
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

            } else {
                openHtmlBookFunctionality(userBookVO);
            }
        }
    }

    private void openHtmlBookFunctionality(UserBookVO userBookVO) {
        String bookFolderName = userBookVO.getBookID() + "";

        String rootPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookFolderName,
                userBookVO.getBookISBN());
        rootPath = "file://" + rootPath;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);

        bundle.putString("path", rootPath + "/index.html");
        bundle.putString("bookID", "" + userBookVO.getBookID());
        bundle.putString("bookTitle", userBookVO.getBookTitle());
        bundle.putString(EXPIRY_DATE, userBookVO.getExpiryDate());
        bundle.putLong("currentTime", currentTime);

        Intent intent = new Intent(mContext, HtmlActivityPlayer.class);
        intent.putExtras(bundle);

        mContext.startActivity(intent);

    }
}

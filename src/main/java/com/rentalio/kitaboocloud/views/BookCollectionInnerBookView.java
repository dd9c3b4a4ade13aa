/*
 * A FrameLayout tile that draws one book of a book-collection shelf: thumbnail, title, type label,
 * favourite icon, a download/open icon and a circular download progress. init inflates a mobile or
 * tablet layout, chosen from the WebView user-agent and the saved shelf type, and binds the views.
 * setData then binds a UserBookVO and registers the tile as that book's download-state listener,
 * and stateUpdated repaints icons for each BookState. Taps are sent to whichever preview host the
 * constructor received, to show more info, download, open or delete the book. Favourite toggles
 * and licence release go through KitabooServiceAPI, with a token refresh and a replay of the
 * request on error code 103. Two static fields shared by every tile forward the state of the book
 * a preview started to that preview's listener.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.Map;

/**
 * Implements the download-state callback, the click handler, the yes/no dialog callback for
 * deletion, the service callbacks, the delete-finished callback of BookShelfViewHelper and the
 * action callbacks of MoreInfoDialogFragment, so one object receives every event for its book.
 */
public class BookCollectionInnerBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener,
        OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {

    /**
     * Static, so one value is shared by every tile. updatePreviewInfo sets it and stateUpdated
     * compares it with the bound book ID to decide whether to forward a state change. It is 0
     * until the first updatePreviewInfo call.
     */
    private static long initiatedBookID;

    private ProgressDialog mDialog;

    /**
     * Static partner of initiatedBookID. stateUpdated calls it without a null check whenever the
     * bound book ID equals initiatedBookID, so a non-null listener has to be registered together
     * with that ID.
     */
    private static DownloadListener previewDownloadListener;

    /**
     * Book handed back by the delete confirmation dialog in onPostiveClick; only its ID and book
     * type are read, to build the licence-release request.
     */
    private IBook vo;

    /**
     * Device-type string of the last licence-release request, kept so the request can be sent
     * again with the same value after a token refresh in requestCompleted.
     */
    private String mBookFormat;
    /**
     * The book currently bound by setData. Click, service and delete handlers dereference it, so
     * they assume setData has already run with a non-null UserBookVO.
     */
    private UserBookVO mBookDao;

    private ImageView mBookThumbImage;

    /**
     * Circular download progress. It is set from currSize/totalSize in onDownloading and reset to
     * 0 in onDownloadingStarted.
     */
    MobileCircularProgressButton mCircularProgress;

    private TextView mBookType, mIconToIdentify, mMoreInfo,mBookFavouriteIcon;
    private TextView mTvProgress, mTvTitle, mTvDownloadIcon;
    private TextView mTvSerialNum;
    private TextView mTvSize;
    private RelativeLayout mDownloadIconContainer,mMoreInfoLayout;
    private FrameLayout mTxtContainer, mthumbContainer;
    RelativeLayout mViewBookLayout;
    /**
     * User-agent string of a throwaway WebView. A "Mobile" substring picks the mobile layout in
     * init and hides the title in setData.
     */
    String ua;

    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    /**
     * Adapter position from setData. It is passed to GlobalBookPositionManager and to the preview
     * hosts on every tap so they know which tile acted.
     */
    private int mPosition;

    private CalculateFileSize mCalculateFileSize;
    private RelativeLayout mDownloadLayer;
    private Typeface customTypeFace;
    private BookShelfTabFragment bookShelfTabFragment;
    /**
     * Helper that removes a deleted book from its category and calls back onDeleteFinish on this
     * tile.
     */
    private BookShelfViewHelper mShelfmodel;
    /**
     * Kept in a field so setListener can be called on the same instance after show.
     */
    private MoreInfoDialogFragment dialogFragment;
    private UserBookVO lastBookDao;
    private TextView mViewBook;
    private String customBookID;
    /**
     * Snapshot of the download icon text taken at the start of onClick. The value "C" is what
     * setData, onDownloadCompleted and onUnzipped write when the book can be opened, and the open
     * and delete branches require it.
     */
    private String downloadBtnText = "";


    LrImageLoader mLrImageLoader;
    private UserSettingVO mUserSettingVO;
    private Context mContext;
    /**
     * Only one of the two preview hosts is set, depending on which constructor ran. onClick checks
     * _previewLayout first and falls back to the mobile one.
     */
    BookCollectionMobilePreviewActivity _mobilePreviewlayout;
    BookCollectionPreviewLayout _previewLayout;

    /**
     * Records which book a preview started and who should get its state changes. Both fields are
     * static, so the last call wins for all tiles. The value argument is not read.
     */
    public static void updatePreviewInfo(long bookID, DownloadListener listener, String value) {
        try {
            initiatedBookID = bookID;
            previewDownloadListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor for the mobile preview host. init inflates and binds the views before
     * stateUpdated is given the preload state.
     */
    public BookCollectionInnerBookView(Context context, BookState preloadState, IBook book, BookCollectionMobilePreviewActivity preview, String custBookId) {
        super(context);
        this.mContext = context;
        _mobilePreviewlayout = preview;
        customBookID = custBookId;
        setDrawingCacheEnabled(true);
        init();
        stateUpdated(preloadState, book);
    }

    /**
     * Constructor for the tablet preview host; apart from which host field is filled, it matches
     * the mobile one.
     */
    public BookCollectionInnerBookView(Context context, BookState preloadState, IBook book, BookCollectionPreviewLayout preview, String custBookId) {
        super(context);
        this.mContext = context;
        customBookID = custBookId;
        _previewLayout = preview;
        setDrawingCacheEnabled(true);
        init();
        stateUpdated(preloadState, book);
    }

    public static long getInitiatedBookID() {
        return initiatedBookID;
    }

    /**
     * Chooses the layout, binds the views, sets fonts, then applies client flags. Example: a user
     * agent containing "Mobile" with a saved shelf type matching BOOK_COLLECTION inflates the
     * mobile layout; any other mix inflates the item layout and shows the arrow selector.
     */
    private void init() {

        try {
            // The WebView is created just to read its default user-agent string.
            WebView view = new WebView(mContext);

            ua = view.getSettings().getUserAgentString();

            // The empty default means that, with no saved shelf type, the comparison below fails
            // and the tablet item layout is used.
            String shelfViewType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");
            if (ua.contains("Mobile") && shelfViewType
                    .equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_innerbookview_mob, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
                getArrowSelector().setVisibility(VISIBLE);
            }


            // Fresh instances, used later as arguments: the fragment goes to
            // MoreInfoDialogFragment and the helper handles category deletion.
            bookShelfTabFragment = new BookShelfTabFragment();
            mShelfmodel = new BookShelfViewHelper();

            setmBookThumbImage((ImageView) findViewById(R.id.bookThumbImage));
            mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);

            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

            customTypeFace =
                    Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            mTvProgress = (TextView) findViewById(R.id.tvProgress);
            mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
            mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
            mTvDownloadIcon = (TextView) findViewById(R.id.downloadprogressbaritem);
            mMoreInfo = (TextView) findViewById(R.id.moreInfo);
            mMoreInfoLayout = (RelativeLayout) findViewById(R.id.moreInfo_layout);
            mMoreInfo.setOnClickListener(this);
            mMoreInfo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));


            mTxtContainer = (FrameLayout) findViewById(R.id.textcontainer);
            mthumbContainer = (FrameLayout) findViewById(R.id.imagecontainer);
            mBookType = (TextView) findViewById(R.id.book_type);
            mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
            // Show view book in top
            if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                // The View Book row is bound only for ACEP clients off mobile. Every later use of
                // mViewBookLayout and mViewBook checks the same two conditions.
                mViewBookLayout = (RelativeLayout) findViewById(R.id.view_book_layout);
                mViewBookLayout.setOnClickListener(this);
                mViewBook = (TextView) findViewById(R.id.view_book);
            }
            mDownloadLayer = (RelativeLayout) findViewById(R.id.download_layer);
            // ACEP layouts use a different favourite icon id. onClick accepts either id.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
            } else {
                mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
            }

            mDownloadIconContainer.setOnClickListener(this);


            // OUP thumbnail sizing applies outside the mobile book-collection layout and only when
            // the dimension is non-zero. Height is width times 1.29, so a 200 px width gives a 258
            // px height.
            if (getResources().getBoolean(R.bool.is_Oup_client) && !(ua.contains("Mobile") && shelfViewType
                    .equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))) {
                if (mthumbContainer != null && (mthumbContainer.getLayoutParams() != null)) {
                    if (getResources().getDimension(R.dimen.book_thumbnail_item_width) != 0) {
                        mthumbContainer.getLayoutParams().width =
                                (int) getResources().getDimension(R.dimen.book_thumbnail_item_width);
                        mthumbContainer.getLayoutParams().height = (int) ((double) mthumbContainer.getLayoutParams().width * 1.29);
                    }


                }
            }
            // A tap on the thumbnail is the open-book path in onClick.
            mthumbContainer.setOnClickListener(this);

            setUpIconFonts();
            // A non-empty login header font face switches the title to the bookshelf custom
            // typeface.
            if (!(mUserSettingVO.getLoginHeaderFontFace().isEmpty())) {
                setCustomTypeFace();
            }
            if (Utils.isMobile(mContext)) {
                mDownloadLayer.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When show_book_title is true, the whole title container is hidden.
        if (getResources().getBoolean(R.bool.show_book_title)) {
            mTxtContainer.setVisibility(View.GONE);
        }

        // ACEP hides the title container and makes the type label INVISIBLE, so the label keeps
        // its layout space. On mobile, the download icon, progress and more-info button are
        // removed as well.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTxtContainer.setVisibility(View.GONE);
            mBookType.setVisibility(View.INVISIBLE);
            if (Utils.isMobile(mContext)) {
                mTvDownloadIcon.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.GONE);
                mMoreInfo.setVisibility(View.GONE);
            }
        }
    }

    private void setCustomTypeFace() {
        mTvTitle.setTypeface(customTypeFace);
    }

    /**
     * Applies the icon font to the download and more-info glyphs. Those glyph strings come from
     * ShelfUIConstants and literal characters, which render as icons only in this font.
     */
    private void setUpIconFonts() {

        Context context = mContext;
        Typeface fontTypeFace = Typefaces.get(context, mContext.getResources()
                .getString(R.string.kitaboo_bookshelf_font_file_name));
        mTvDownloadIcon.setTypeface(fontTypeFace);
        mTvDownloadIcon.setAllCaps(false);
        mTvDownloadIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mTvDownloadIcon.setVisibility(View.VISIBLE);

        // mViewBook is non-null only for ACEP clients off mobile, matching the binding done in
        // init.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!Utils.isMobile(mContext)) {
                mViewBook.setTypeface(customTypeFace);
                mViewBook.setAllCaps(false);
                mViewBook.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
            }
        }
        // The favourite icon becomes visible and clickable only when the show_favourite_enable
        // flag is set; otherwise it keeps its layout default.
        if(mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
            mBookFavouriteIcon.setOnClickListener(this);
        }

            mMoreInfo.setTypeface(fontTypeFace);
            mMoreInfo.setAllCaps(false);
            mMoreInfo.setText("ñ");

        // OUP hides the more-info button with INVISIBLE, so its space is kept.
        if (mContext.getResources().getBoolean(R.bool.is_Oup_client))
            mMoreInfo.setVisibility(View.INVISIBLE);


    }

    /**
     * Binds a book to this tile and picks the icon state. An update icon wins over every download
     * state when the previous and updated versions differ, ignoring case (for example "1.0"
     * against "1.1"). Otherwise the downloaded flag, the current state, a partial package and the
     * online mode are tested in that order.
     */
    public void setData(IBook book, int i) {
        // A null book leaves the previous binding untouched.
        if (book == null)
            return;
        try {

            mPosition = i;
            // Anything other than a UserBookVO fails this cast. The exception is caught and logged
            // below, and the tile keeps whatever it had.
            mBookDao = (UserBookVO) book;
            mBookDao.setDownloadStateListener(this);
            GlobalDataManager.getInstance().setDownloadListener(this);
            // shouldUpdate decides both the downloaded and the not-downloaded branches below.
            boolean shouldUpdate = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion());

            // Type label: OUP shows the chapter string, Navneet the digibook string, and every
            // other client the book's asset type.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
            } else {
                mBookType.setText(mBookDao.getBookAssetType());

            }

            // Normalises the favourite flag. "1" or "true" in any case becomes "1", and any other
            // value becomes "0". ACEP off mobile uses its own glyphs and colours; other clients
            // use yellow for marked and white for unmarked.
            if(mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
                mBookDao.setFavourite("1");
                if(mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if(getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                }
            } else {
                mBookDao.setFavourite("0");
                if(mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            }

            if (mTvTitle != null) {
                mTvTitle.setText(mBookDao.getBookTitle());
                // On a mobile user agent the title becomes INVISIBLE, keeping its space, and the
                // more-info row is removed.
                if(ua != null && ua.contains("Mobile")) {
                    mTvTitle.setTextSize(getResources().getInteger(R.integer.bookshelf_desc));
                    mTvTitle.setVisibility(INVISIBLE);
                    mMoreInfoLayout.setVisibility(View.GONE);
                } else {
                    mTvTitle.setTextSize(getResources().getInteger(R.integer.tablet_bookshelf_desc));
                }
            }

            // Read here but changed only in the final fallback branch, which sets the root width
            // to wrap content.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rootlayoutbookview)
                    .getLayoutParams();

            // The placeholder is set before loading, so it stays in place when the book has no
            // thumbnail URI and until the loader fills in the image.
            getmBookThumbImage().setImageResource(R.drawable.placeholder);
            mLrImageLoader = new LrImageLoader(mContext);
            if (mBookDao.getThumbURI() != null && !mBookDao.getThumbURI().isEmpty()) {

                mBookThumbImage.setTag(mBookDao.getThumbURI());
                mLrImageLoader.display(mBookDao.getBookID(), mBookDao.getThumbURI(),
                        mBookThumbImage, R.drawable.placeholder);

            }

            // The null check uses book while the comparison reads mBookDao; both refer to the same
            // object after the assignment above. Online books show the play glyph and drop the
            // mask overlay.
            if (book.getBookMode() != null && mBookDao.getBookMode()
                    .equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                mDownloadIconContainer.setVisibility(VISIBLE);
                findViewById(R.id.maskOverlay).setVisibility(View.GONE);

            } else {
                mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
            }

            // A downloaded book with no version change shows "C", which onClick treats as ready to
            // open. The file-size getter's result is not used.
            if (book.isBookDownloaded()) {

                if (shouldUpdate) {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.maskOverlay).setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                    mCircularProgress.setVisibility(View.GONE);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setText("C");

                    mBookDao.getBookFileSize();
                }


            } else {

                // Not downloaded: a version change shows the update icon even during a download. A
                // book with a package on disk that is not marked downloaded is forced to PAUSED
                // with the pause glyph. Anything left over goes to stateUpdated with its current
                // state.
                if (shouldUpdate) {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mCircularProgress.setVisibility(View.GONE);
                } else if (book.getCurrentState() == BookState.DOWNLOADING) {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mCircularProgress.setVisibility(View.VISIBLE);
                    mTvProgress.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setVisibility(INVISIBLE);
                } else if (book.getCurrentState() == BookState.INITIALIZE) {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mCircularProgress.setVisibility(INVISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mTvDownloadIcon.setVisibility(View.VISIBLE);

                } else if (book.IsPhysicalPackageAvailable() && !(book.isBookDownloaded())) {
                    mBookDao.setCurrentState(BookState.PAUSED);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(View.VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                    mCircularProgress.setVisibility(View.GONE);
                } else if (book.getBookMode() != null && mBookDao.getBookMode()
                        .equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {

                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                    findViewById(R.id.maskOverlay).setVisibility(View.GONE);

                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    stateUpdated(book.getCurrentState(), book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the ACEP View Book row is shown for a downloaded book even if
        // binding above failed part-way.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (mBookDao.isBookDownloaded() && !Utils.isMobile(mContext)) {
                mViewBookLayout.setVisibility(View.VISIBLE);
                mViewBook.setVisibility(View.VISIBLE);
            }
        }
    }

    public IBook getData() {
        return mBookDao;
    }

    /**
     * Download-state callback. It returns on a null state and on any book not equal to the bound
     * one, so a tile reacts only to its own book. Each accepted call stores the book in the
     * collection-downloading map under its ID, replacing an earlier entry.
     */
    @Override
    public void stateUpdated(BookState state, IBook book) {

        if (state == null) {
            return;
        }
        if (!book.equals(mBookDao)) {
            return;
        }
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mBookDao.getBookID(), mBookDao);

        // States without a case fall through the empty default and change nothing.
        switch (state) {
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case DOWNLOADING:
                onDownloading();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case INITIALIZE:
                onInitialize(book);
                break;
            default:
        }

        // Forward the state change to the preview that started this book's download
        if (initiatedBookID == mBookDao.getBookID()) {
            // Runs after the tile's own repaint, so the preview sees the same state the tile just
            // drew.
            previewDownloadListener.stateUpdated(state, book);
        }
    }


    private void onUnzipping() {

    }

    /**
     * GONE removes the download icon entirely, while INVISIBLE keeps the progress ring's space.
     */
    private void onInitialize(IBook book) {
        mTvDownloadIcon.setVisibility(View.GONE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    private void onWaitingToBeInQueue() {
        mTvDownloadIcon.setVisibility(View.VISIBLE);
    }

    private void onInQueue() {
        mTvDownloadIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores "C" so a later tap opens the book. ACEP off mobile also shows the View Book row.
     */
    private void onDownloadCompleted() {
        mDownloadIconContainer.setVisibility(VISIBLE);
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        mTvDownloadIcon.setText("C");
        if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
            mViewBookLayout.setVisibility(View.VISIBLE);
            mViewBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Percentage is currSize/totalSize × 100, truncated. For example 30 of 120 gives 25. Nothing
     * is set while currSize is 0. If totalSize is 0 with a positive currSize, the float quotient
     * is infinite and the int cast gives Integer.MAX_VALUE.
     */
    private void onDownloading() {
        float currSize = mBookDao != null ? mBookDao.getCurrSize() : 0;
        float totalSize = mBookDao != null ? mBookDao.getTotalSize() : 0;

        if (mBookDao != null) {
            // Marks this book as the one currently downloading in GlobalDataManager.
            GlobalDataManager.getInstance().setCurrentDownloadingBook(mBookDao);
        }

        if (currSize > 0) {
            int progress = (int) (((currSize / totalSize) * 100));
            mCircularProgress.setProgress(progress);
        }
        mTvDownloadIcon.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
    }

    /**
     * A partial package on disk switches the icon to the pause glyph, so the user can resume. The
     * failure alert is anchored on the progress text view.
     */
    private void onDownloadingError() {
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
        if (mBookDao != null && mBookDao.IsPhysicalPackageAvailable() && !(mBookDao.isBookDownloaded())) {
            mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        }
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title),
                "Download Fail", null);
    }

    private void onDownloaded() {
        mTvDownloadIcon.setVisibility(View.GONE);
    }

    private void onDownloadingNotStarted() {
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        mDownloadIconContainer.setVisibility(VISIBLE);
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    /**
     * Starts the ring at 0 so a previous download's value is not shown.
     */
    private void onDownloadingStarted() {
        mTvDownloadIcon.setVisibility(INVISIBLE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.setProgress(0.0F);
    }

    /**
     * Both the ring and the percentage text keep their space (INVISIBLE) while the pause glyph is
     * shown.
     */
    private void onDownloadingPause() {
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        mCircularProgress.setVisibility(INVISIBLE);
        mTvProgress.setVisibility(INVISIBLE);
    }

    /**
     * After unzipping, the book can be opened: the icon is set to "C" and the mask overlay is
     * removed.
     */
    private void onUnzipped() {
        mCircularProgress.setVisibility(INVISIBLE);
        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText("C");
        findViewById(R.id.maskOverlay).setVisibility(View.GONE);
        if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
            mViewBookLayout.setVisibility(View.VISIBLE);
            mViewBook.setVisibility(View.VISIBLE);
        }

    }

    private void onUnzippingError() {
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void destroy() {

    }

    public ImageView getmBookThumbImage() {
        return mBookThumbImage;
    }

    public void setmBookThumbImage(ImageView mBookThumbImage) {
        this.mBookThumbImage = mBookThumbImage;
    }

    /**
     * These getters look the view up by id on each call instead of caching it.
     */
    public FrameLayout getImageBorder() {
        return (FrameLayout) findViewById(R.id.maincontainer);
    }

    public LinearLayout getImageContainer() {
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }

    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    /**
     * Branches are tested in order and the first match wins. The more-info branch goes to a host.
     * The download container starts a download for a book that is not downloaded, or asks to
     * delete a downloaded one. The thumbnail or ACEP View Book opens a downloaded book. The
     * favourite icon toggles marking. Download, open and delete all do nothing while
     * GlobalDataManager reports that a book launch is in progress.
     */
    @Override
    public void onClick(View v) {

        downloadBtnText = mTvDownloadIcon.getText().toString();

        if (v.getId() == R.id.moreInfo) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
            GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
            if (_previewLayout != null) {
                // The dialog is shown with BookShelfActivity's fragment manager, so on the tablet
                // host the context must be that activity or the cast fails.
                dialogFragment = new MoreInfoDialogFragment(mContext, mBookDao, customBookID, bookShelfTabFragment);
                dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
                dialogFragment.setListener(this);
                GlobalDataManager.getInstance().setSearchItemClicked(false);
            } else if (_mobilePreviewlayout != null)
                _mobilePreviewlayout.openPreview(mPosition);


        } else if (v.getId() == R.id.download_icon_container && !(mBookDao.isBookDownloaded()) &&
                !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
            GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
            if (_previewLayout != null)
                _previewLayout.initiateDownload(mBookDao, mPosition);
            else if (_mobilePreviewlayout != null) {
                // The mobile host receives false here for a fresh download and true on the open
                // paths below.
                _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, false);
            }
        } else if (v.getId() == R.id.imagecontainer && mBookDao.isBookDownloaded()) {
            // Opening needs the icon to read "C" and no other launch in progress. Setting the
            // launch flag first blocks a second tap from starting another launch, and this view
            // does not clear the flag.
            if (downloadBtnText.equalsIgnoreCase("C") && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {


                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

                // Offline, or online with an asset type other than EPUB, AUDIO or VIDEO, the book
                // opens at once. An online EPUB, audio or video book first requests its last
                // visited folio and opens 700 ms later.
                if (!(Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())) &&
                        !(Utils.isOnline(getContext()) && mBookDao.getBookAssetType()
                                .equalsIgnoreCase(EBookType.AUDIO.toString())) &&
                        !(Utils.isOnline(getContext()) && mBookDao.getBookAssetType()
                                .equalsIgnoreCase(EBookType.VIDEO.toString()))
                ) {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                    GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                    if (_previewLayout != null)
                        _previewLayout.initiateDownload(mBookDao, mPosition);
                    else if (_mobilePreviewlayout != null) {
                        _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                    }
                    return;
                }
                getLastVistedPageFolioIdOnbooklaunch();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                        GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                        if (_previewLayout != null)
                            _previewLayout.initiateDownload(mBookDao, mPosition);
                        else if (_mobilePreviewlayout != null) {
                            _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                        }
                    }
                }, 700);
            }
        } else if (v.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() &&
                downloadBtnText.equalsIgnoreCase("C") && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            // Delete path: it needs a network connection and skips prepacked books. The tablet
            // host first runs checkFordeleteAll. Storage permission decides between the
            // confirmation dialog and a permission request with request code 3.
            if (Utils.isOnline(getContext())) {
                if (!mBookDao.IsPrepackedBook()) {
                    if (_previewLayout != null)
                        _previewLayout.checkFordeleteAll();
                    if (ContextCompat.checkSelfPermission(mContext,
                            Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

                        String title = getResources().getBoolean(R.bool.is_Navneet_Client) ?
                                getResources().getString(R.string.navneet_alert_delete_book_title) :
                                getResources().getString(R.string.alert_delete_book_title);
                        String message = getResources().getString(R.string.alert_delete_book_msg);
                        String positiveBtnLable = getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book);
                        String negativeBtnLable = getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel);

                        // This tile is the dialog listener, so confirming leads to onPostiveClick
                        // and the licence-release request.
                        DialogUtils.showCancelDeleteAlert(mBookDao, mContext, title,
                                message, positiveBtnLable, negativeBtnLable, this);

                    } else {
                        ActivityCompat.requestPermissions((BookShelfActivity) mContext, Constants.PERMISSIONS_STORAGE,
                                3);
                    }
                }
            } else
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

        } else if (v.getId() == R.id.view_book_layout && getResources().getBoolean(R.bool.is_ACEP_client) &&
                !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() && mBookDao.isBookDownloaded() && !Utils.isMobile(mContext)) {


            // Same open flow as the thumbnail branch, but for the ACEP View Book row and without
            // the "C" check.
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

            if (!(Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())) &&
                    !(Utils.isOnline(getContext()) && mBookDao.getBookAssetType()
                            .equalsIgnoreCase(EBookType.AUDIO.toString())) &&
                    !(Utils.isOnline(getContext()) && mBookDao.getBookAssetType()
                            .equalsIgnoreCase(EBookType.VIDEO.toString()))
            ) {
                GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                if (_previewLayout != null)
                    _previewLayout.initiateDownload(mBookDao, mPosition);
                else if (_mobilePreviewlayout != null) {
                    _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                }
                return;
            }
            getLastVistedPageFolioIdOnbooklaunch();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                    GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                    if (_previewLayout != null)
                        _previewLayout.initiateDownload(mBookDao, mPosition);
                    else if (_mobilePreviewlayout != null) {
                        _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                    }
                }
            }, 700);

        }else if (v.getId() == R.id.book_heighlight_icon || v.getId() == R.id.book_heighlight_icon_acep) {
            if (Utils.isOnline(mContext)) {
                // The icon stays unclickable until a successful mark or unmark response re-enables
                // it in requestCompleted.
                mBookFavouriteIcon.setClickable(false);

                // A book counts as favourite if its flag is "1" or "true" or the database holds a
                // non-zero favourite state; it is then unmarked, otherwise marked.
                // GlobalDataManager is updated before the request is sent.
                if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true") ||
                        DBController.getInstance(getContext()).getManager().getBookFavouriteState(mBookDao.getBookID()) != 0) {

                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(),
                            UserController.getInstance(getContext()).getUserVO().getToken(), this);


                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController
                            .getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);

                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }


    public int getPosition() {
        return mPosition;
    }


    @Override
    public void onPostiveClick(Object obj) {
        this.vo = (IBook) obj;
        String devicetype = vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString();
        callBookLicenceReleaseService(vo.getBookID(), devicetype);
    }

    /**
     * Saves the device type first so a token-refresh replay can send the same request again.
     */
    private void callBookLicenceReleaseService(long bookID, String devicetype) {
        mBookFormat = devicetype;
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance
                (mContext).getUserVO().getToken(), bookID, devicetype, this);
    }

    @Override
    public void onNegativeClick(Object obj) {

    }


    /**
     * Success responses drive the next step. Licence release leads to local deletion and hides the
     * ACEP View Book row. Mark and unmark repaint the icon and update the database. A token
     * refresh saves the new token and replays the request named by its callback type. Unsuccessful
     * responses of the other kinds are ignored here.
     */
    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        try {
            if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) && serviceResponse.isSuccess()
                    ) {

                onDeleteClick(mBookDao);
 if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if (!Utils.isMobile(mContext)) {
                    mViewBook.setVisibility(View.GONE);
                    mViewBookLayout.setVisibility(View.GONE);
                }
            }


            }

            else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE)
                    && serviceResponse.isSuccess()) {
                if(mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if(getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }

                }

                DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBookDao.getBookID());

            }

            else if(serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) &&
                    serviceResponse.isSuccess()) {
                if(mBookFavouriteIcon != null) {
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }

                    DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBookDao.getBookID());

            }
            else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse serviceResp = (RefreshUserTokenResponse) serviceResponse;
                // The new token is saved to the SDK model and the database before the replay, so
                // the replayed call reads it from UserController.
                KitabooSDKModel.getInstance().setUserToken(serviceResp.getUserVO().getToken());
                DBController.getInstance(getContext()).getManager().updateUserToken(serviceResp.getUserVO());
                if (serviceResp.getCallbackRequestType()
                        .equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController
                            .getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                } else if (serviceResp.getCallbackRequestType()
                        .equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(),
                            UserController.getInstance(getContext()).getUserVO().getToken(), this);
                }else if (serviceResp.getCallbackRequestType()
                        .equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance
                            (mContext).getUserVO().getToken(), mBookDao.getBookID(), mBookFormat, this);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the first invalid-field entry is inspected. Code 103 with auto logoff shows the
     * session-expired alert. Code 103 on any other request refreshes the token, passing the failed
     * request type as the callback type. A failed refresh itself shows a toast, and other codes
     * are ignored.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        try {
            if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException
                    .getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator()
                        .next();
                // 103: session expired
                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() &&
                        (entry.getValue()) == 103) {
                    showSessionExpiredAlert();
                } else {
                    // Excluding refresh requests stops a failed refresh from starting yet another
                    // refresh.
                    if (entry.getValue() == 103 && serviceException.getResponseRequestType()
                            != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController
                                .getInstance(mContext).getUserVO().getToken(), serviceException
                                .getResponseRequestType().toString(), this);
                    }
                    if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Local cleanup after licence release. The mapping count is read before the category mapping
     * row is deleted, and that row is deleted with the book's old category ID before the in-memory
     * ID is reset to 0. The last visited page is set back to 1 and user-generated data is removed.
     */
    public void onDeleteClick(IBook vo) {
        UserBookVO userVO = (UserBookVO) vo;
        int mappingCount = DBController.getInstance(mContext).getManager()
                .getBookMapingCount(userVO.getBookID());

        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) userVO.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(userVO.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(), false);
        DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(userVO.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(),
                userVO.getCategoryID());


        userVO.setBookDownloaded(false);
        userVO.setisBookDownloading(false);
        userVO.setCurrentState(BookState.NOT_STARTED);
        userVO.setCategoryID(0L);
        userVO.setPhysicalPackageAvailable(false);

        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(
                UserController.getInstance(mContext).getUserVO().getUserID(), userVO.getBookID());


        // A count of 0 or 1 means no other category mapping was counted, so the blocking spinner
        // runs while the helper removes the book from its category. With 2 or more, the tile
        // finishes at once through onDeleteFinish.
        if (mappingCount <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(userVO,this);
        }  else
            onDeleteFinish(userVO);

    }

    /**
     * OK logs the current user out in the database and restarts the launcher activity. The alert
     * is anchored on a new detached View.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View v) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController
                                .getInstance(mContext).getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);
                    }
                });

    }

    /**
     * Shared end of both delete paths. It dismisses the spinner if one was shown, restores the
     * download glyph so the next tap downloads again, and lets the tablet host refresh its
     * download-all text.
     */
    @Override
    public void onDeleteFinish(IBook bookVO) {
        if (mDialog != null)
            mDialog.dismiss();
        mTvDownloadIcon.setVisibility(View.VISIBLE);
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        if (_previewLayout != null)
            _previewLayout.updateDownloadAllTxt();

    }

    /**
     * Triggered from the more-info dialog. It replays a tap on the download container, so
     * onClick's checks and the current icon text decide between download and delete.
     */
    @Override
    public void OnDownloadAction() {
        mDownloadIconContainer.callOnClick();
    }


    /**
     * Repaints the favourite icon from the book's flag with the same normalisation as setData,
     * after the more-info dialog has changed it.
     */
    @Override
    public void changeBookFavouriteState() {
        if(mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            if(mBookFavouriteIcon != null) {
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if(getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }
            }
        } else {
            mBookDao.setFavourite("0");
            if(mBookFavouriteIcon != null) {
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client) && !Utils.isMobile(mContext)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
            }
        }
    }


    /**
     * Asks the server for the bound book's last visited folio with the current token, ahead of the
     * delayed launch in onClick. The success branch only casts the response.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        ServiceHandler serviceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolioResponce = (FetchBookLastVisitedFolioResponce) serviceResponse;


                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException
                        .getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator()
                            .next();
                    // 103: session expired
                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() &&
                            (entry.getValue()) == 103) {
                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && serviceException
                            .getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        // This refresh reports to the hosting context cast to
                        // IServiceResponseListener, not to this tile, so that context must
                        // implement the interface or the cast throws.
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken
                                (UserController.getInstance(mContext).getUserVO().getToken(),
                                        serviceException.getResponseRequestType()
                                                .toString(), (IServiceResponseListener) mContext);
                    } else if (serviceException.getResponseRequestType().equals
                            (Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                        DialogUtils.displayToast(mContext, mContext.getResources().getString
                                (R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        // Any other error code is mapped to a message and shown as a long toast.
                        String str = Utils.getMessageForError(mContext, entry.getValue());

                        DialogUtils.displayToast(mContext, str, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID());
    }

}

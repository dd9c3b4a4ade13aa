package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

/**
 * Collapsible preview panel for a book collection or a single book. It inflates one of three
 * layouts and always starts hidden (GONE), so the caller has to make it visible.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
        View.OnClickListener, DownloadListener, View.OnTouchListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        AbsHListView.OnScrollListener, DownloadPreviewListener, OnDialogOkActionListner,
        IServiceResponseListener, DownloadCompleteListener, AdapterView.OnItemClickListener {
    /**
     * This initializer runs before the constructor body, while mContext is still null, so the
     * value read here is only a placeholder. Both constructors overwrite it with their
     * customBookID argument.
     */
    private String customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID,
            "");
    boolean checkFirstLaunch = false;
    private final boolean isPLAYING = false;
    private final Gson gson = new Gson();
    /**
     * Book TAG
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
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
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
    private final String ENCR_TYPEV2 = "V2";
    private IBook mCurrBookSelected;
    private Context mContext;
    //Audio Preview...
    private MediaPlayer mMediaPlayer;
    private String mIsAudioMuted, videoUrl = "", contentServerUrl = "";
    private boolean mIsAudioPlaying;
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private BookCollectionCategoryExpandableAdapter adapter;
    private MoreInfoDialogFragment dialog;
    long currentTime = 0;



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

}

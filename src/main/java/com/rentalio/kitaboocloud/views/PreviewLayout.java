/*
 * Shows the detail pane for one selected book and turns button presses and pager taps into
 * opening, downloading, deleting or previewing that book. The host activity passes itself to
 * initView, which wires the child views. selectBookForInfo then fills the pane, measures the
 * package on disk in the background, sets the progress button and loads preview pages from a
 * cached pages.xml or queues their download. Almost every method reads the current book in
 * mCurrBookSelected, and download state changes arrive through stateUpdated, which redraws the
 * button. Storage permission requests use codes 1, 2 and 3, which updatePermissionInPreview maps
 * back to download, open and delete; a delete first releases the licence, and its success reply
 * triggers the local clean-up.
 */
package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.KitabooCorporate;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, View.OnClickListener {

    /**
     * Host activity. It receives startActivityForResult, permission requests, dialogs and shelf
     * callbacks such as downloadCompleted and refreshBooksInUnDownloadAdapter. It is assigned in
     * initView, so every path that uses it needs initView to have run first.
     */
    private KitabooCorporate mKitabooCorporateListener;
    /**
     * At most one size task is tracked. selectBookForInfo cancels a running one before starting
     * the next, and onPostExecute also compares book IDs, so a late result for another book is
     * dropped.
     */
    CalculateFileSizeTask mCalculateFileSizeTask;
    /**
     * Cleared at the start of openOrDownload and set again at its end. Both happen within one
     * call, because every step between them runs synchronously.
     */
    boolean isDownloadbtnClickable = true;
    private Context mContext;
    /**
     * Read and reset in onDeleteFinish. When it is true, a finished delete is followed by one
     * open-or-download pass.
     */
    private boolean startDownload = false;
    /**
     * Created lazily the first time a download passes the permission check, then reused by later
     * downloads.
     */
    File rootDir = null;

    /**
     * Null until checkForBookPreviews parses a pages.xml for the current book. openBookPreview
     * does nothing while it is null.
     */
    StackAdapter mAdapter;
    /**
     * Start index handed to the slide show in openBookPreview.
     */
    int mSelectedPos;

    private BookShelfViewHelper mShelfmodel;
    private TextView mTxtBookTitle, mTextUnzipping;
    private CircularProgressButton mBtnOpenDownload;
    private Button mBtnArchive, mBtnStatistics;
    private TextView mTextBookFileSize, mTextBookAuthorName;
    private TextView mTxtBookDescription;
    private ViewPager mStackImages;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private TextView mTxtErrorMessage;
    private ProgressDialog mDialog;
    private GestureDetectorCompat mTapGestureDetector;
    private LruStackAdapter mLruStackAdapter;
    /**
     * Loaded once in initView. selectBookForInfo checks its login header font face to decide
     * whether to apply customTypeFace.
     */
    private UserSettingVO mUserSettingVO;
    private Typeface customTypeFace;
    private TextView mTvProgress;
    TextView mUpdateBookTv;
    /**
     * The book the pane shows. It is set by selectBookForInfo and checkForBookPreviews and read by
     * nearly every handler, so those handlers assume a book was selected first.
     */
    private IBook mCurrBookSelected;
    RelativeLayout mShadowContainer;

    /**
     * Each constructor inflates the same layout into this frame, but the view fields stay null
     * until initView is called.
     */
    public PreviewLayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_corporate_previewlayout, this);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_corporate_previewlayout, this);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_corporate_previewlayout, this);
    }

    /**
     * Must run once after construction and before selectBookForInfo or any click. It looks up
     * every child view, loads the user settings and the text typeface, styles the badge, creates
     * the tap detector and makes this layout the click listener of the three buttons.
     */
    public void initView(KitabooCorporate KitabooCorporate) {
        this.mKitabooCorporateListener = KitabooCorporate;

        mShelfmodel = new BookShelfViewHelper();
        mTxtBookTitle = (TextView) findViewById(R.id.txtBookTitle);
        mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);
        mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);
        mBtnArchive = (Button) findViewById(R.id.btnArchive);
        mBtnStatistics = (Button) findViewById(R.id.btnstatics);
        mTxtBookDescription = (TextView) findViewById(R.id.txtBookDescription);
        mTextBookFileSize = (TextView) findViewById(R.id.txtBookFileSize);
        mTextBookAuthorName = (TextView) findViewById(R.id.txtBookAuthorName);
        mStackImages = (ViewPager) findViewById(R.id.stackImages);
        mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
        mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);

        // Lets a long description scroll inside its own text view instead of growing the pane.
        mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());
        mUpdateBookTv = (TextView) findViewById(R.id.bookUpdateTV);
        mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
        mBtnArchive.setAllCaps(false);
        mBtnOpenDownload.setAllCaps(false);
        mBtnStatistics.setAllCaps(false);

        // Loaded after the view lookups because setUpIconFonts on the next lines and
        // selectBookForInfo read these settings.
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
        // Must follow the lookups of mUpdateBookTv and mTxtBookTitle above, because it styles both
        // views.
        setUpIconFonts();

        // The detector gets every touch on the preview pager through the touch listener installed
        // in checkForBookPreviews.
        mTapGestureDetector = new GestureDetectorCompat(getContext(), new PreviewLayout.TapGestureListener());

        mBtnArchive.setOnClickListener(this);
        mBtnStatistics.setOnClickListener(this);
        mBtnOpenDownload.setOnClickListener(this);
        // setZ exists from API 21. The raised elevation draws the percentage text above sibling
        // views with lower elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mTvProgress.setZ(5);
        }
    }

    /**
     * Gives the update badge the reader icon font and the shelf constants for its text and
     * colours, and colours the title and description with the user's book detail colour.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
     * setting must hold a colour such as #333333.
     */
    private void setUpIconFonts() {
        Typeface iconicTypefaceKitabooReaderFont = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitabooreader_font_file_name));

        mUpdateBookTv.setTypeface(iconicTypefaceKitabooReaderFont);
        mUpdateBookTv.setAllCaps(false);
        mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
        mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
        mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

        mTxtBookTitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_bookshelf_book_detail_color()));
        mTxtBookDescription.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_bookshelf_book_detail_color()));
    }

    /**
     * Launches the selected book. Without the storage permission it only requests it with code 2,
     * and updatePermissionInPreview calls back here once both permissions are granted. With the
     * permission, videos go to the link video player or the YouTube activity, and every other
     * asset type goes to the reader chosen by the stored player type, started for result 1002.
     */
    private void openBook() {

        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Marks the reader as open before anything starts, so openOrDownload and the tap
            // listener ignore input meanwhile. The EPUB branch further down clears the flag again.
            BaseActivity.isReaderOpen = true;
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putLong("bookID", mCurrBookSelected.getBookID());
                // Stays null when the book has no classes or the first entry is null. A first
                // class whose ID is null or empty gives "0".
                String mClassId = null;

                if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {

                    mClassId = mCurrBookSelected.getClassList().get(0).getID();
                    if (mClassId == null || mClassId.isEmpty()) {
                        mClassId = "0";
                    }
                }
                // Online videos are dispatched by their source string, ignoring case. A source
                // that matches none of the three branches starts nothing.
                if(mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equals("Online")) {
                    if (mCurrBookSelected.getBookSource()!= null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // The lookbehind matches after watch?v=, /videos/ or embed/, and the match
                        // takes characters up to the first #, & or ?. For a path ending in
                        // watch?v=abc123&t=5, matcher.group() is abc123. When nothing matches, no
                        // activity starts.
                        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        Pattern compiledPattern = Pattern.compile(regex);
                        Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                        if (matcher.find()) {
                            Intent i = new Intent(mContext, YoutubeViewActivity.class);
                            i.putExtra("VideoID", matcher.group());
                            i.putExtra("classID", mClassId);
                            i.putExtra("bookID", mCurrBookSelected.getBookID());
                            i.putExtras(bundle);
                            mKitabooCorporateListener.startActivityForResult(i, 1);
                        }
                    } else if (mCurrBookSelected.getBookSource()!= null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        // This streaming source gets the stored path unchanged, with the class ID
                        // and the online flag.
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID", mClassId);
                        intent.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);

                    }else if (mCurrBookSelected.getBookSource()!= null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // Only the last path segment is kept, and it is sent with a leading slash.
                        // A path ending in /video/12345 gives the videopath /12345.
                        Uri uri = new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build();
                        String videoID = uri.getLastPathSegment();
                        bundle.putString("videopath","/"+videoID);
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID", mClassId);
                        intent.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);

                    }

                }else{
                    // Offline video plays the first file in the book folder whose MIME type
                    // contains video. If no file matches, videopath and isOnline are left out of
                    // the bundle and the player is still started.
                    File file = new File(Utils.getBookFolderPathCompat(""+ mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()));
                    File videoFile = null;
                    for (File FileinFolder : file.listFiles()) {
                        String mimeType = Utils.getMimeType(FileinFolder.getAbsolutePath());
                        if (mimeType.contains("video")) {
                            videoFile = FileinFolder;
                            break;
                        }
                    }
                    if (videoFile != null) {
                        bundle.putString("videopath", videoFile.getAbsolutePath());
                        bundle.putBoolean("isOnline", false);
                    }
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle);
                    mKitabooCorporateListener.startActivityForResult(intent, 1);
                }

            } else {

                // The book type comes from assets/xml-bin/eBook.xml under the book folder and is
                // sent to the reader as the booktype extra.
                final String filePath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
                EBookType bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(filePath + "/" + "assets" + "/" + "xml-bin" + "/" + "eBook.xml");
                // Only an unpacked book that is neither EPUB nor prepacked triggers a background
                // sync with the book ID and the user ID.
                if (new File(filePath).exists()) {
                    if (!mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                        if (!mCurrBookSelected.IsPrepackedBook()) {
                            // if book path exist and book is non-epub,then only attempt for sync,non-epub could be pdf/audio/video etc,
                            KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                        }
                    }
                }
                // The Runnable is invoked with run() directly, so everything in it happens on the
                // calling thread before openBook returns.
                new Runnable() {
                    public void run() {
                        // Takes the on-screen rectangle of the current preview page, or of the
                        // whole pager when no page view carries the tag stack_<index>. It is sent
                        // as .left, .top, .width and .height, together with the orientation.
                        Rect currImage = new Rect();
                        View v = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
                        if (v != null) {
                            v.getGlobalVisibleRect(currImage);
                        } else {
                            PreviewLayout.this.mStackImages.getGlobalVisibleRect(currImage);
                        }
                        // The player type preference defaults to "". The reader opens for the
                        // player types the splash screen sets.
                        final String mPlayerType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.PLAYER_TYPE, "");
                        Intent intent = null;
                        // Only the mobile, enterprise tablet and old tablet player types select
                        // PlayerActivity.
                        if (mPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString()) || mPlayerType.equalsIgnoreCase(KitabooPlayerType.TAB_ENTERPRISE.toString()) ||
                                mPlayerType.equalsIgnoreCase(KitabooPlayerType.TAB_OLD.toString())) {
                            intent = new Intent(mContext, PlayerActivity.class);
                        }
                        // EPUB books also get the user's identity, token, and annotation, sharing
                        // and log-off settings as extras. The reader-open flag is cleared again
                        // for them.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                            BaseActivity.isReaderOpen = false;
                            intent.putExtra("userToken", UserController.getInstance(mContext).getUserVO().getToken());
                            intent.putExtra("clientID", UserController.getInstance(mContext).getUserVO().getClientID());
                            intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                            intent.putExtra("firstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                            intent.putExtra("id", UserController.getInstance(mContext).getUserVO().getUserID());
                            intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                            intent.putExtra("userName", UserController.getInstance(mContext).getUserVO().getUserName());
                            intent.putExtra("lastName", UserController.getInstance(mContext).getUserVO().getLastName());
                            intent.putExtra("isHighlightEnabled", UserController.getInstance(mContext).getUserSettings().getIsHighlightEnabled());
                            intent.putExtra("isNoteEnabled", UserController.getInstance(mContext).getUserSettings().getIsNoteEnabled());
                            intent.putExtra("isHighStudStudEnabled", UserController.getInstance(mContext).getUserSettings().isHighlightStudentStudentEnable());
                            intent.putExtra("isHighTechStudEnabled", UserController.getInstance(mContext).getUserSettings().isHighlightTeacherStudentEnable());
                            intent.putExtra("isNoteStudStudEnabled", UserController.getInstance(mContext).getUserSettings().isNoteStudentStudentEnable());
                            intent.putExtra("isNoteTechStudEnabled", UserController.getInstance(mContext).getUserSettings().isNoteTeacherStudentEnable());
                            intent.putExtra("isAutoLogOffEnabled", UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled());
                            intent.putExtra("isUGCShareEnabled", UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled());
                        }
                        intent.putExtra(".orientation", getResources().getConfiguration().orientation)
                                .putExtra(".left", currImage.left)
                                .putExtra(".top", currImage.top)
                                .putExtra(".width", currImage.width())
                                .putExtra(".height", currImage.height())
                                .putExtra("isbn", mCurrBookSelected.getBookISBN())
                                .putExtra("rootPath", filePath)
                                .putExtra("booktype", bookType.toString())
                                .putExtra("title", mCurrBookSelected.getBookTitle())
                                .putExtra("bookid", mCurrBookSelected.getBookID())
                                .putExtra("dictid", mCurrBookSelected.getDictionaryId())
                                .putExtra("prepackedbook", mCurrBookSelected.IsPrepackedBook())
                                .putExtra("classAssociated", mCurrBookSelected.IsClassAssociated())
                                .putExtra("bookversion", mCurrBookSelected.getUpdatedBookVersion())
                                .putExtra("bookMaxHeighlights", mCurrBookSelected.getMaxHighlight())
                                .putExtra("bookMaxWords", mCurrBookSelected.getMaxWords());
                        ((Activity) getContext()).startActivityForResult(intent, 1002);
                        ((Activity) getContext()).overridePendingTransition(0, 0);
                    }
                }.run();
            }
        } else {
            // Code 2 makes updatePermissionInPreview retry openBook once both storage permissions
            // are granted.
            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 2);
        }
    }

    /**
     * Download side of the button. A download starts only when all of these hold: the package is
     * missing or a newer version exists; the state is NOT_STARTED, PAUSED, DOWNLOAD_ERROR or
     * WAITING_TO_BE_IN_QUEUE; the device is online; and storage access is granted. Otherwise it
     * requests permission with code 1, shows a no-internet alert or stops an active download. A
     * book that is present and current is handed to the host's downloadCompleted.
     */
    public void onBookClicked() {
        // Clears the old percentage so a fresh download does not show the previous value.
        mTvProgress.setText("");
        UserBookVO mCurrBookSelected = (UserBookVO) this.mCurrBookSelected;
        boolean IsBookNotAvailable = Utils.isPhysicalPackageMissing(mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()), mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()));
        // Any difference between the version strings, ignoring case, counts as an update. Previous
        // 1.0 with updated 1.1 gives true; 1.0 with 1.0 gives false.
        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        if (IsBookNotAvailable || isBookUpdateAvailable) {

            if (mCurrBookSelected.getCurrentState() == BookState.NOT_STARTED
                    || mCurrBookSelected.getCurrentState() == BookState.PAUSED
                    || mCurrBookSelected.getCurrentState() == BookState.DOWNLOAD_ERROR
                    || mCurrBookSelected.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

                // The online check uses the host activity as its context.
                if (Utils.isOnline(mKitabooCorporateListener)) {
                    // An idle, not downloaded book or one with an update proceeds. A downloaded,
                    // current book whose package is missing does nothing here.
                    if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {

                        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            if (rootDir == null) {
                                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }

                            // The existing folder for this book ID is removed before downloading,
                            // so the new package does not mix with old files. A failed delete is
                            // only logged, and the download still starts.
                            String filePath = Constants.ALLBOOKROOTPATH + File.separator + mCurrBookSelected.getBookID();
                            File file = new File(filePath);
                            if (file.exists()) {
                                try {
                                    this.delete(file);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // true makes the size dialog subtract the archive bytes already on
                            // disk from the server size.
                            downloadBookwithPermission(true, mCurrBookSelected);
                        } else {
                            // Code 1 returns the user to onBookClicked through
                            // updatePermissionInPreview.
                            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                }
            } else if ((mCurrBookSelected.getCurrentState() != BookState.NOT_STARTED && mCurrBookSelected.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) || !Utils.isOnline(mKitabooCorporateListener)) {
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload((mCurrBookSelected));
            }
        } else {
            // Package present and current: the host is told the download is complete and takes
            // over from there.
            mKitabooCorporateListener.downloadCompleted(mCurrBookSelected, true, mCurrBookSelected);
        }
    }

    /**
     * Deletes a file or a folder tree depth first. A folder is removed only if it is empty after
     * its children are handled, so a child that fails to delete leaves that folder and its
     * ancestors in place, and no exception is thrown.
     */
    public void delete(File folder) {
        if (folder.isDirectory()) {
            if (folder.list().length == 0) {
                folder.delete();
            } else {
                for (String temp : folder.list()) {
                    File fileDelete = new File(folder, temp);
                    delete(fileDelete);
                }

                if (folder.list().length == 0) {
                    folder.delete();
                }
            }
        } else {
            folder.delete();
        }
    }

    /**
     * Asks the service for the book's download URL and queues the download. The book type DEFAULT
     * is sent as ANDROID, and other types are sent by name. The state moves to
     * WAITING_TO_BE_IN_QUEUE and the download manager is marked running before the request. The
     * error callback undoes both.
     */
    private void downloadBookwithPermission(final boolean flag, final UserBookVO userbookVo) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        userbookVo.setCurrentState(BookState.INITIALIZE);
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
        ServiceHandler sHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
        sHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(IServiceResponse _response) {
                // A null reply shows the hash error alert and leaves the book in the waiting
                // state.
                if (_response == null) {
                    DialogUtils.showAlert(mTvProgress, 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                } else {
                    final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) _response;
                    // When the size popup setting is on but the file size is empty or the size
                    // resource flag is off, no dialog appears and the download is queued
                    // directly.
                    if (UserController.getInstance(getContext()).getUserSettings().ismBookDownloadSizePopup()) {
                        if (!responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                            // The mobile data branch and the Wi-Fi branch use different message
                            // templates. In each, video books take precedence over the
                            // client-specific resource flags.
                            if (Utils.isMobileData(mContext)) {
                                String message;
                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                    // With flag true, the size shown is the server size minus the
                                    // archive size already on disk, formatted with ##.##. 120.5
                                    // minus 20.25 gives 100.25, and 10 minus 3.333 gives 6.67. The
                                    // archive extension is .tar when the URL contains .tar and
                                    // .zip otherwise. Double.parseDouble needs a numeric size
                                    // string.
                                    message = String.format(getResources().getString(R.string.video_download_alert), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                    message = String.format(getResources().getString(R.string.book_download_alert_mobile_data), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                    message = String.format(getResources().getString(R.string.navneet_book_download_alert), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                } else {
                                    message = String.format(getResources().getString(R.string.book_download_alert), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                }

                                // Yes queues the download. No returns the book to NOT_STARTED
                                // without queueing.
                                DialogUtils.showYesNoAlert(new View(mContext), mContext, "", message, new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object obj) {
                                        proceedDownloadBook(responseObj);

                                    }

                                    @Override
                                    public void onNegativeClick(Object obj) {
                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                    }
                                });
                            } else {
                                // Same template choice and size arithmetic as the mobile data
                                // branch, using the Wi-Fi templates.
                                String message;
                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                    message = String.format(getResources().getString(R.string.video_download_alert_wifi), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                    message = String.format(getResources().getString(R.string.book_download_alert_wifi_willo), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                } else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                    message = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                } else {
                                    message = String.format(getResources().getString(R.string.book_download_alert_wifi), flag ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                                }

                                DialogUtils.showYesNoAlert(new View(mContext), mContext, "", message, new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object obj) {
                                        proceedDownloadBook(responseObj);

                                    }

                                    @Override
                                    public void onNegativeClick(Object obj) {
                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                    }
                                });
                            }
                        } else {
                            // An empty size or the resource flag being off means no dialog: the
                            // download is queued at once.
                            proceedDownloadBook(responseObj);
                        }
                    } else {
                        // With the size popup setting off, the download is queued without asking.
                        proceedDownloadBook(responseObj);

                    }
                }
            }

            // Stores the server URL on the book and passes the book to the download manager, with
            // the user ID and the host as callback.
            private void proceedDownloadBook(BookDownloadServiceResponse responseObj) {
                userbookVo.setDownloadURI(responseObj.getBookURL());
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), mKitabooCorporateListener);
            }

            @Override
            public void requestErrorOccured(ServiceException _e) {
                Map.Entry<String, Integer> tempInvalidField;
                userbookVo.setCurrentState(BookState.NOT_STARTED);
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();

                try {
                    if (_e.getInvalidFields() != null && !_e.getInvalidFields().isEmpty()) {
                        // Only the first entry of the invalid field map is read.
                        tempInvalidField = _e.getInvalidFields().entrySet().iterator().next();
                        // With auto log-off on, an expired session ends in the logout alert rather
                        // than a token refresh.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && tempInvalidField.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert();
                        } else {
                            if (tempInvalidField.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                // Refreshes the token with this layout as listener, so the reply
                                // lands in the layout's own requestCompleted, which stores the new
                                // token.
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), _e.getResponseRequestType().toString(), PreviewLayout.this);
                            } else if (tempInvalidField.getValue() == 911) {
                                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                                userbookVo.setCurrentState(BookState.DOWNLOADED);
                                userbookVo.setBookDownloaded(true);
                            } else if (_e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                // Any other code is turned into a message by
                                // Utils.getMessageForError and shown as a long toast.
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, tempInvalidField.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }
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
        });
    }

    /**
     * Receives the permission results the host forwards and resumes the action that asked: code 1
     * resumes onBookClicked, 2 resumes openBook, and 3 replays the delete click. Both entries of
     * grantResults must be granted, so this expects the two-permission array from
     * Constants.PERMISSIONS_STORAGE. If the system will no longer show a rationale, an alert says
     * storage access was not granted; otherwise the denial passes silently.
     */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onBookClicked();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 3) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mBtnArchive);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 2) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
    }

    /**
     * Forces GONE when the analytics resource flag is off; otherwise returns the visibility passed
     * in.
     */
    private int isStatsticsVisible(int visiblity) {
        if (!getResources().getBoolean(R.bool.show_analytics)) {
            visiblity = View.GONE;
        }
        return visiblity;
    }

    public void setVisibilityFalse() {
        mBtnOpenDownload.setVisibility(GONE);
    }

    /**
     * Fills the pane for one book. It clears old text; shows title, author and description; starts
     * the size task for downloaded books; sets the badge and progress button; registers this
     * layout for the book's state callbacks; and loads the preview pages. Calling it again for the
     * same book, as refresh and onDeleteFinish do, redraws everything from the book's current
     * fields.
     */
    public void selectBookForInfo(IBook selectedBook) {

        this.mCurrBookSelected = selectedBook;

        mTextBookFileSize.setText("");
        mTextBookAuthorName.setText("");
        mTxtBookDescription.setText("");
        mTxtBookTitle.setText("");
        mTxtBookTitle.setText(selectedBook.getBookTitle());

        // The on-disk size line is handled only when its resource flag is on; otherwise its
        // visibility is left as it was.
        if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
            if (selectedBook.isBookDownloaded()) {
                mTextBookFileSize.setVisibility(View.VISIBLE);

                // A task still running for the previous book is cancelled; a finished task is
                // simply replaced.
                if (mCalculateFileSizeTask != null && mCalculateFileSizeTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mCalculateFileSizeTask.cancel(true);
                }
                mCalculateFileSizeTask = new CalculateFileSizeTask(selectedBook);
                mCalculateFileSizeTask.execute();

            } else {
                mTextBookFileSize.setVisibility(View.GONE);
            }
        }

        // getAuthorName must not return null here. An empty name hides the author line.
        if (!selectedBook.getAuthorName().isEmpty()) {
            mTextBookAuthorName.setText(getResources().getString(R.string.author_name) + " " + selectedBook.getAuthorName());
            mTextBookAuthorName.setVisibility(View.VISIBLE);
        } else {
            mTextBookAuthorName.setVisibility(View.GONE);
        }
        mTxtBookDescription.setText(selectedBook.getDescription());
        mBtnArchive.setVisibility(View.VISIBLE);
        mShadowContainer.setVisibility(View.VISIBLE);


        // Statistics appear only when the resource flag and the user setting both allow analytics
        // and the book is linked to a class. Nothing in this method hides the button again for a
        // later book that fails the test.
        if (getResources().getBoolean(R.bool.show_analytics)
                && UserController.getInstance(getContext()).getUserSettings().getIsAnalyticsEnabled()) {

            if (mCurrBookSelected.IsClassAssociated()) {
                mBtnStatistics.setVisibility(View.VISIBLE);
            }
        }

        boolean isBookUpdateAvailable = !selectedBook.getPreviousBookVersion().equalsIgnoreCase(selectedBook.getUpdatedBookVersion());
        mUpdateBookTv.setVisibility(GONE);

        // Video books show the badge as a glyph sized from resources. Downloaded books with an
        // update keep the badge hidden and fall back to NOT_STARTED unless a download is running.
        if (this.mCurrBookSelected.getBookAssetType() != null && this.mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mUpdateBookTv.setVisibility(VISIBLE);
            mUpdateBookTv.setText("L");
            mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));

        } else if (isBookUpdateAvailable && selectedBook.isBookDownloaded()) {
            mUpdateBookTv.setVisibility(GONE);
            if (this.mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                this.mCurrBookSelected.setCurrentState(BookState.DOWNLOADING);
            } else {
                this.mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
            }
        } else {
            mUpdateBookTv.setVisibility(GONE);
        }
        // Registers this layout for the book's callbacks; stateUpdated still filters by book.
        selectedBook.setDownloadPreviewStateListener(this);

        // Maps the book to a setProgress value. Downloaded and current gives 100, a package on
        // disk gives -2, an update with no package gives -3, and nothing on disk gives 0. A
        // downloaded book at 1.0 with updated 1.1 and no package uses -3.
        if (selectedBook.isBookDownloaded()) {
            if (isBookUpdateAvailable == false) {
                setProgress(100, 100);

            } else {
                if (selectedBook.IsPhysicalPackageAvailable()) {
                    setProgress(-2, 100);
                } else if (isBookUpdateAvailable) {
                    setProgress(-3, 100);
                } else {
                    setProgress(0, 100);
                }
            }
        } else {
            if (selectedBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100);
            } else {
                setProgress(0, 100);
            }
        }

        // An IOException while reading pages.xml only stops the preview load; the rest of the pane
        // is already filled.
        try {
            checkForBookPreviews(selectedBook);
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
        // The custom face is applied only when the login header font face setting is not empty.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
    }

    /**
     * Applies the text typeface loaded in initView to the body text and the three buttons; the
     * title keeps its own face.
     */
    private void setCustomTypeFace() {
        mTextBookAuthorName.setTypeface(customTypeFace);
        mTxtBookDescription.setTypeface(customTypeFace);
        mTextBookFileSize.setTypeface(customTypeFace);
        mBtnOpenDownload.setTypeface(customTypeFace);
        mBtnArchive.setTypeface(customTypeFace);
        mBtnStatistics.setTypeface(customTypeFace);
        mTvProgress.setTypeface(customTypeFace);

    }

    /**
     * Turns a size pair into a percentage and sets the button and neighbouring views to match:
     * setProgress(-2, 100) gives -2, and setProgress(50, 200) gives 25. Online videos are always
     * treated as 100. At or below 0, the percentage text and archive button hide. At 100, the
     * archive button shows delete or archive text (hidden for online video) and the launch text is
     * set. In between, the archive button hides. The last line hides the open button on every
     * path.
     */
    public void setProgress(float currsize, float totalSize) {
        float progress = (currsize / totalSize) * 100;

        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                progress = 100;
            }
        }

        mBtnOpenDownload.setProgress(progress);

        if (progress <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.GONE);
        } else if (progress == 100) {
            mBtnOpenDownload.setVisibility(View.GONE);
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnArchive.setVisibility(View.GONE);
                } else {
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
            }

            mTvProgress.setVisibility(View.GONE);
        } else {
            mBtnArchive.setVisibility(View.GONE);
        }
        mBtnOpenDownload.setVisibility(GONE);
    }


    /**
     * Routes a button press. Online videos, and downloaded books whose version strings match,
     * open; everything else goes to the download path. Nothing happens while the reader-open flag
     * is set. The button is disabled only for the length of this synchronous call.
     */
    private void openOrDownload() {
        isDownloadbtnClickable = false;
        mBtnOpenDownload.setEnabled(false);
        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
                // Online video needs no package, so it opens whatever the download state is.
                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();

                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else {
                    onBookClicked();
                }
            } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                onBookClicked();
            }
        }
        isDownloadbtnClickable = true;
        mBtnOpenDownload.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnOpenDownload) {
            openOrDownload();

        } else if (view == mBtnArchive) {
            if (Utils.isOnline(getContext())) {
                if (!mCurrBookSelected.IsPrepackedBook()) {
                    int permissionCheck = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        String title = "", msg = "";
                        // Wording comes from a client-specific resource flag, but video books
                        // always use the video wording.
                        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                            title = getContext().getResources().getString(R.string.navneet_al_book_delete_title);
                            msg = getResources().getString(R.string.navneet_alert_book_delete);

                        } else {
                            title = getContext().getResources().getString(R.string.al_book_delete_title);
                            msg = getResources().getString(R.string.alert_book_delete);
                        }

                        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            title = getContext().getResources().getString(R.string.al_video_delete_title);
                            msg = getResources().getString(R.string.alert_video_delete);
                        }

                        // The book itself is the dialog payload. A Yes comes back to
                        // onPostiveClick, which starts the licence release.
                        DialogUtils.showYesNoAlert(mCurrBookSelected, getContext(), title, msg, PreviewLayout.this);
                    } else {
                        ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 3);
                    }
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == mBtnStatistics) {
            if (!Utils.isOnline(mContext)) {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Redraws only when the updated book has the same ID as the one shown.
     */
    public void updateSelectionPreview(IBook updatedBook) {
        if (updatedBook.getBookID() == mCurrBookSelected.getBookID()) {
            selectBookForInfo(updatedBook);
        }
    }

    /**
     * Binds preview pages for the book to the pager. The pager first gets an LRU adapter built
     * from the book's thumbnail, which stays when nothing else loads. Pages come from the cache
     * folder thumbnailcache/preview/<bookID> under ALLBOOKROOTPATH; if it holds pages.xml, those
     * pages replace the adapter. If the folder is missing and the book is not downloaded, the
     * preview download is queued, and downloadPreviewCompleted calls back here. A book with no
     * preview URI keeps only the LRU adapter.
     */
    public void checkForBookPreviews(IBook selectedBook) throws IOException {
        this.mCurrBookSelected = selectedBook;
        // Cleared first, so openBookPreview cannot show pages left over from the previous book.
        mAdapter = null;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), getContext());
        final boolean isBookUpdateAvailable = !selectedBook.getPreviousBookVersion().equalsIgnoreCase(selectedBook.getUpdatedBookVersion());

        if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
            mStackImages.setAdapter(mLruStackAdapter);
        } else {
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        }
        // Every touch reaches the tap detector. The listener consumes the event, which keeps the
        // pager from swiping, only for downloaded books with no update; other books can swipe
        // through their previews.
        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTapGestureDetector.onTouchEvent(event);

                return mCurrBookSelected.isBookDownloaded() && isBookUpdateAvailable == false;
            }
        });
        String directoryPath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
        String fileName = mCurrBookSelected.getBookID() + "";
        File filePath = new File(directoryPath, fileName);

        InputStream inputStream = null;
        ArrayList<ThumbTuple> mBookImageNodeList = new ArrayList<ThumbTuple>();

        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (filePath.exists() == true) {
                // The page indicator is shown only for books that are not downloaded or have an
                // update, the cases where previews can be swiped.
                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }

                mBookImageNodeList.clear();
                String xmlFilePath = filePath + File.separator + "pages.xml";
                File xmlFile = new File(xmlFilePath);

                // If pages.xml is absent, the pager keeps the LRU adapter and mAdapter stays
                // null. openBookPreview reads mAdapter, so it is null if no pages.xml was
                // parsed for this book.
                if (xmlFile.exists()) {
                    inputStream = new FileInputStream(xmlFile);
                    Document document = getDocument(inputStream);
                    // getDocument catches its own parse and read errors, so this close also runs
                    // on those paths. Only opening or closing the file can throw IOException to
                    // the caller.
                    inputStream.close();
                    if (document == null) {
                        mProgressPreview.setVisibility(View.GONE);
                        return;
                    }

                    // Each page element yields a thumbnail path and a full image path inside the
                    // cache folder, so a thumbnail child t1.jpg becomes <folder>/t1.jpg. A missing
                    // child gives the folder path plus a separator, because getValue then returns
                    // an empty string.
                    NodeList pageNodeList = document.getElementsByTagName("page");
                    for (int i = 0; i < pageNodeList.getLength(); i++) {
                        Element e = (Element) pageNodeList.item(i);
                        String thumbUri = filePath + File.separator + getValue(e, "thumbnail");
                        String url = filePath + File.separator + getValue(e, "url");
                        ThumbTuple tt = new ThumbTuple(thumbUri, url, false);
                        mBookImageNodeList.add(tt);
                    }
                    mAdapter = new StackAdapter(mBookImageNodeList, getContext());
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                    mTxtErrorMessage.setVisibility(View.GONE);
                }
            } else {
                // Preview downloads are queued only for books not yet downloaded; this layout
                // receives the completion or error.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mProgressPreview.setVisibility(View.VISIBLE);
                    mTxtErrorMessage.setVisibility(View.GONE);
                    DownloadController.getInstance(getContext()).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }
        }
    }

    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable previewDonwloadable) {
        if (mCurrBookSelected.getBookID() == previewDonwloadable.getBookID()) {
            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Text of the first descendant element with the given tag name, or an empty string when there
     * is none.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getTextNodeValue(n.item(0));
    }

    /**
     * Returns the value of the first text child; comment or element children before it are
     * skipped. Text held only in a CDATA section is not a TEXT_NODE, so it also yields an empty
     * string.
     */
    private final String getTextNodeValue(Node elem) {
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

    @Override
    public void downloadPreviewError(IPreviewDownloadable previewDonwloadable) {
        mProgressPreview.setVisibility(View.GONE);
        mTxtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Returns null on any parse, configuration or read failure. The caller then keeps the
     * current pager adapter.
     */
    public Document getDocument(InputStream is) {
        DocumentBuilder documentBuilder = null;
        // The default factory is neither namespace aware nor validating, so pages.xml is read as
        // plain elements.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = null;
        try {
            documentBuilder = factory.newDocumentBuilder();
            InputSource source = new InputSource(is);
            document = documentBuilder.parse(source);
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
        return document;
    }

    @Override
    public void stateUpdated(BookState state, IBook selectedBook) {
        if (state == null)
            return;
        if (!selectedBook.equals(mCurrBookSelected))
            return;

        switch (state) {
            case NOT_STARTED: {
                onDownloadingNotStarted();
                break;
            }
            case STARTED:
                onDownloadingStarted();
                break;
            case DOWNLOADING: {
                onDownloading();
                break;
            }
            case PAUSED:
                onDownloadingPause();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();

                break;
            case IN_QUEUE:
                onInQueue();
                break;
            default:
                break;
        }

    }

    /**
     * Indeterminate mode covers the wait before the queue takes the download.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(VISIBLE);
        mBtnOpenDownload.setIndeterminateProgressMode(true);
    }

    private void onInQueue() {
        mTvProgress.setText("");
        mTvProgress.setVisibility(VISIBLE);
        mBtnOpenDownload.setIndeterminateProgressMode(true);

    }

    /**
     * Hides both the percentage and the button; the launch text arrives with UNZIPPED through
     * setProgress.
     */
    private void onDownloadCompleted() {

        mTvProgress.setVisibility(GONE);
        mBtnOpenDownload.setVisibility(GONE);
        mBtnOpenDownload.setIndeterminateProgressMode(false);
    }

    /**
     * Reads byte counts from the UserBookVO and shows the percentage rounded to a whole number: 25
     * of 100 gives 25%, and 336 of 1000 gives 33.6 and the text 34%. Until currSize passes 0, the
     * button and text keep their previous values.
     */
    private void onDownloading() {
        float progress = 0;
        float currSize=0.0f,totalSize=0.0f;
        if (mCurrBookSelected!=null){
            currSize = ((UserBookVO)mCurrBookSelected).getCurrSize();
            totalSize = ((UserBookVO)mCurrBookSelected).getTotalSize();
        }
        if (currSize > 0) {
            progress = (currSize / totalSize) * 100;
            if (progress > 0) {
                mBtnOpenDownload.setProgress(progress);
                mTvProgress.setText(String.format("%.0f", progress)+"%");
            }
        }
        mBtnOpenDownload.setIndeterminateProgressMode(false);

    }

    /**
     * Shows the interrupted download alert each time the shown book enters DOWNLOAD_ERROR.
     */
    private void onDownloadingError() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(INVISIBLE);
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_download_intrupt), null);

    }

    private void onDownloaded() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
    }

    /**
     * Redraws the idle button with the rules of selectBookForInfo: -3 for a downloaded book with
     * an update, -2 when a package is on disk, and 0 otherwise.
     */
    private void onDownloadingNotStarted() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(INVISIBLE);
        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
            setProgress(-3, 100);
        } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
            setProgress(-2, 100);
        } else {
            setProgress(0, 100);
        }

    }

    private void onDownloadingStarted() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);

    }

    /**
     * Pause sets the button to -2 directly. That is the value setProgress gives a book with a
     * package on disk, but this path skips the visibility changes setProgress makes.
     */
    private void onDownloadingPause() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(INVISIBLE);
        float onpause = -2.0F;

        mBtnOpenDownload.setProgress(onpause);

    }


    /**
     * The button is hidden while unpacking; UNZIPPED or UNZIP_ERROR follow.
     */
    private void onUnzipping() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mBtnOpenDownload.setVisibility(GONE);
        mTvProgress.setVisibility(INVISIBLE);
    }

    /**
     * After unpacking, the book is drawn as complete through setProgress(100, 100), which sets the
     * launch texts.
     */
    private void onUnzipped() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(INVISIBLE);
        mTextUnzipping.setVisibility(GONE);
        setProgress(100, 100);
    }

    private void onUnzippingError() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void onPostiveClick(Object obj) {
        IBook bookBean = (IBook) obj;
        callBookLicenceReleaseService(bookBean.getBookID(), bookBean.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : bookBean.getBookType().toString());
    }

    @Override
    public void onNegativeClick(Object obj) {

    }

    /**
     * Removes the downloaded book locally once its licence is released. The mapping count is read
     * before the category mapping row is deleted. The database resets the last visited page to 1,
     * clears the downloaded flag, and removes the mapping and the user's UGC data. The in-memory
     * book is reset to not downloaded, NOT_STARTED, category 0 and no package. The shelf helper
     * runs, behind a spinner that cannot be cancelled, only when the book had at most one mapping;
     * with two or more, the method finishes at once.
     */
    public void onDeleteClick(IBook bookBean) {
        UserBookVO userBookVo = (UserBookVO) bookBean;
        int bookMappingCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(userBookVo.getBookID());

        DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,(int) UserController.getInstance(getContext()).getUserVO().getUserID(),(int) userBookVo.getBookID());
        DBController.getInstance(getContext()).getManager().setBookDownloaded(userBookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);
        DBController.getInstance(getContext()).getManager().deleteBookFromCategoryBookMappingTable(userBookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), userBookVo.getCategoryID());
        mKitabooCorporateListener.updateUIAfterDownloadComplete(bookBean);

        userBookVo.setBookDownloaded(false);
        userBookVo.setCurrentState(BookState.NOT_STARTED);
        userBookVo.setCategoryID(0L);
        userBookVo.setPhysicalPackageAvailable(false);
        DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), userBookVo.getBookID());

        if (bookMappingCount <= 1) {
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(userBookVo, this);
        } else {
            onDeleteFinish(userBookVo);
        }
    }

    @Override
    public void onDeleteFinish(IBook bookBean) {

        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (bookBean.equals(mCurrBookSelected)) {
            selectBookForInfo(bookBean);
        }

        if (startDownload == true) {
            openOrDownload();
            startDownload = false;
        }

    }

    /**
     * The button and pager stay disabled until a reply reaches requestCompleted; this layout is
     * the listener.
     */
    private void callBookLicenceReleaseService(long bookId, String bookType) {
        mBtnOpenDownload.setEnabled(false);
        mStackImages.setEnabled(false);
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookId, bookType, this);
    }

    /**
     * Opens the full-screen slide show of preview images, passing every page's high-resolution
     * image in order with mSelectedPos as the start. A collection holding one dummy item opens
     * nothing. The reader-open flag is set before the activity starts.
     */
    private void openBookPreview() {

        if (mAdapter != null && mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (mAdapter.getCollection().size() == 1) {
                if (mAdapter.getCollection().get(0).isDummy()) {
                    return;
                }
            }
            BaseActivity.isReaderOpen = true;
            Intent intent = new Intent(getContext(), LinkSlideShowActivity.class);
            String[] realThumb = new String[mAdapter.getCollection().size()];
            for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                realThumb[i] = mAdapter.getCollection().get(i).getHighResThumb();
            }
            intent.putExtra("position", mSelectedPos);
            intent.putExtra("imagelist", realThumb);
            intent.putExtra("isFullUrl", true);
            intent.putExtra("isPreviewPages", true);
            getContext().startActivity(intent);

        }
    }

    @Override
    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse _response) {
        mBtnOpenDownload.setEnabled(true);
        mStackImages.setEnabled(true);
        if (_response.isSuccess()) {
            onDeleteClick(mCurrBookSelected);
        }
        if (_response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse tempResponse = (RefreshUserTokenResponse) _response;
            KitabooSDKModel.getInstance().setUserToken(tempResponse.getUserVO().getToken());
            DBController dbController = DBController.getInstance(mContext);
            dbController.getManager().updateUserToken(tempResponse.getUserVO());
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException _e) {
        Map.Entry<String, Integer> tempInvalidField;
        if (_e != null) {
            if (_e.getInvalidFields() != null && !_e.getInvalidFields().isEmpty()) {
                tempInvalidField = _e.getInvalidFields().entrySet().iterator().next();
                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && tempInvalidField.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();
                } else {
                    if (tempInvalidField.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        if (_e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), _e.getResponseRequestType().toString(), this);
                        }
                    }
                    if (_e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        }
    }

    /**
     * Null-safe variant of updateSelectionPreview that redraws the shown book from its own object.
     */
    public void refresh(long bookId) {
        if (mCurrBookSelected != null && mCurrBookSelected.getBookID() == bookId) {
            selectBookForInfo(mCurrBookSelected);
        }
    }

    /**
     * Reacts to confirmed single taps on the preview pager, so a double tap does not trigger it.
     * Online videos and downloaded books at the current version open in the reader; books not
     * downloaded or with an update open the preview slide show. It returns false, leaving the
     * event unconsumed.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                        openBook();
                    } else if (mCurrBookSelected.isBookDownloaded()) {
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            openBookPreview();
                        } else {
                            openBook();
                        }

                    } else {
                        openBookPreview();
                    }
                } else if (mCurrBookSelected.isBookDownloaded()) {
                    if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                        openBookPreview();
                    } else {
                        openBook();
                    }

                } else {
                    openBookPreview();
                }
            }
            return false;
        }
    }

    /**
     * OK logs the user out in the database and starts the launcher activity; the dialog has no
     * other action.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

            @Override
            public void onOKClick(View v) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                Utils.startLauncherActivity(mContext);
            }
        });
    }

    /**
     * Measures the book folder off the main thread and shows its size in megabytes in the file
     * size line.
     */
    private class CalculateFileSizeTask extends AsyncTask<IBook, String, Double> {

        IBook mIbookVo;

        public CalculateFileSizeTask(IBook ibookVo) {
            mIbookVo = ibookVo;
        }

        @Override
        protected Double doInBackground(IBook... bookBeans) {
            // The path is read from mCurrBookSelected when the task runs. onPostExecute compares
            // the task's book with the current one, so a size measured after the selection changed
            // is not shown.
            String filePath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN());
            double mBytesToMB = 1024.0 * 1024.0;

            double calculatedSizeInMb = 0.0;
            if (new File(filePath).exists()) {
                // sizeOfDirectory sums file sizes recursively. 5,242,880 bytes become 5.0 MB,
                // which is then passed to Utils.round with 2.
                long size = FileUtils.sizeOfDirectory(new File(filePath));
                calculatedSizeInMb = (double) size / mBytesToMB;
                calculatedSizeInMb = Utils.round(calculatedSizeInMb, 2);
            }

            return calculatedSizeInMb;
        }

        @Override
        protected void onPostExecute(Double result) {
            if (mIbookVo.getBookID() == mCurrBookSelected.getBookID()) {
                // A result of 0, from a missing or empty folder, hides the size line instead of
                // showing zero.
                if (result == 0)
                    mTextBookFileSize.setVisibility(View.GONE);
                else
                    mTextBookFileSize.setText(String.format(PreviewLayout.this.getResources().getString(R.string.download_package_filesize), result));
            }
        }
    }
}

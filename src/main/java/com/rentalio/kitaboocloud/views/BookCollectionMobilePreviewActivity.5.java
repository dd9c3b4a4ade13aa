package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
    private Context mContext;
    private IBook mCurrBookSelected;
    private ViewPager mStackImages;
    private TextView mTvProgress;
    private TextView mBtnBookStatus;
    private View view;
    private boolean activityWillClose;
    File rootDir;
    long currentTime;
    private boolean startDownload = false;
    private boolean isBookClicked;


    /*Checks the book's expiry before opening it*/
    private void setAlarmManagerForBookExpiryExpiry() {
        BookDataItem bookExpiryData = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            // When online, a server-derived time saved in preferences is preferred over the device
            // clock. It is used only if it is non-zero and the GOT_TIME flag is set, so a device
            // clock set backwards does not extend access.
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
        // The expiry string is converted from GMT into local epoch milliseconds so it can be
        // compared directly with currentTime.
        long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(expDateString);
        Log.e("bookExpiryInMilli", bookExpiryInMilli + "");
        Log.e("bookExpiryInMilli", "" + bookExpiryInMilli);

        // For how much I have downloaded the book.
        long downloadTime = 0;
        if (bookExpiryData.getDownloadTime() != null && !bookExpiryData.getDownloadTime().equalsIgnoreCase("0")) {
            // This parse throws NumberFormatException if the stored download time is not a plain
            // number. Only null and "0" are treated as no value.
            downloadTime = Long.parseLong(bookExpiryData.getDownloadTime());
        }

        // The book counts as expired only when the current time is past both the expiry date and
        // the recorded download time. A download time of 0 (missing or "0") leaves the expiry date
        // as the only limit.
        if (currentTime > bookExpiryInMilli && currentTime > downloadTime) {
            //Delete book from Device
            DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    // On expiry the local copy is deleted and this screen closes only after the
                    // user confirms the alert.
                    onDeleteBookInCollection(mCurrBookSelected, false);
                    finish();
                }
            });

            // This clears the launch flag immediately, without waiting for the alert, so other
            // screens do not treat the book as opened.
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        } else {
            openBookFunctionality();

        }
    }

    private void openBookFunctionality() {
        // This flag is set before any reader launches, so later lifecycle code can tell that this
        // screen is closing because a book opened.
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

            // A null book mode is treated as offline, so the video is looked for among the
            // downloaded files.
            if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online")) {
                File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
                for (File fileEntry : folder.listFiles()) {
                    // The first file whose MIME type contains "video" is played. If none matches,
                    // no videopath is added and the player starts without a local path.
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
                if (mCurrBookSelected.getClassList() != null &&
                        mCurrBookSelected.getClassList().get(0) != null) {
                    // The class ID of the first class is used. A null or empty ID becomes "0" so
                    // the player always gets a value when a class exists.
                    videoClassID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();

                    if (videoClassID == null || videoClassID.isEmpty()) {
                        videoClassID = "0";
                    }
                }

                if (null != mCurrBookSelected.getBookSource() && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                    // This extracts the video ID that follows "watch?v=", "/videos/" or "embed/",
                    // up to the next '#', '&' or '?'. For ".../watch?v=abc123&t=5" it yields
                    // "abc123". If nothing matches, no activity is started.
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
                    // Only the last path segment of the stored path is kept and then prefixed with
                    // "/". For "a/b/76979871" the player receives "/76979871".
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
            EBookType bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
            File file = new File(path);
            // Background sync runs only for downloaded, non-EPUB, non-prepacked books whose folder
            // already exists.
            if (file.exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                KitabooServiceAPI mApiRequest;
                mApiRequest = com.rentalio.services.adapter.KitabooServiceAPI.getObject();
                mApiRequest.getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
            }

            final EBookType type = bookType;

            Runnable updateUITask = new Runnable() {
                @Override
                public void run() {
                    Rect rootVie = new Rect();
                    // Pages in the ViewPager are tagged "stack_<position>". If the current page
                    // view is not found, the pager's own bounds are used instead.
                    View tempViewInner = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
                    if (tempViewInner != null) {
                        tempViewInner.getGlobalVisibleRect(rootVie);
                    } else {
                        mStackImages.getGlobalVisibleRect(rootVie);
                    }

                    File file = new File(path);
                    // The folder is checked again inside the task, so a package removed since the
                    // earlier check leads to the error dialog instead of the reader.
                    if (file.exists()) {
                        BaseActivity.isReaderOpen = false;
                        // The SDK singleton must hold the current user's role, ID and tokens
                        // before PlayerActivity starts, because the reader reads them from there,
                        // not from the intent.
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
                        // The type comes from eBook.xml in the book folder, not from the book
                        // record.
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
                        intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        intent.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
                        intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                        intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                        intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                        intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                        intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                        // A null asset type is sent as "DEFAULT". The htmlwrap check below calls
                        // equalsIgnoreCase on the same value without that fallback.
                        intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                            openHtmlBook(mCurrBookSelected, intent);
                        } else {
                            ((Activity) mContext).startActivityForResult(intent, 1002);
                            ((Activity) mContext).overridePendingTransition(0, 0);
                        }

                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                    } else {
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                        DialogUtils.showYesNoAlert(mCurrBookSelected, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object payload) {
                                // The dialog hands back the same book as its payload. On "yes",
                                // the book's state is reset and onDeleteFinish is called with
                                // startDownload set, so that path can start a fresh download.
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

            // The task runs immediately on the calling thread; it is not posted.
            updateUITask.run();
        }

    }

    /**
     * This resets a book to the not-downloaded state in both the database and the in-memory
     * object. It sets the last visited page to 1, clears the downloaded flag, removes the category
     * mapping and deletes the user's UGC data for the book. The book must be a UserBookVO or the
     * cast throws ClassCastException.
     */
    public void restoreBookState(IBook book) {
        UserBookVO tempBook = (UserBookVO) book;
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
                .setLastVisitedPageID(1, (int) UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), (int) tempBook.getBookID());
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(tempBook.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);
        // The category mapping is deleted using the old category ID, so this must run before
        // setCategoryID(0) below.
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
     * Clicking a book either starts or resumes a download, stops a running one, or opens the book.
     * A missing package or a version mismatch between the previous and updated versions forces the
     * download path even if the book was downloaded before.
     */
    public void onBookClicked() {

        mTvProgress.setText("");
        UserBookVO book = (UserBookVO) mCurrBookSelected;
        boolean isPyhysicalPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(book.getBookID(), book.getBookISBN(), (book.getBookType() == EBookType.EPUB), book.getBookAssetType().equals(EBookType.VIDEO.toString()), book.getBookAssetType().equals(EBookType.AUDIO.toString()));
        boolean isVersionchanged = false;
        if (!book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
            isVersionchanged = true;
        }

        if (isPyhysicalPackageMissing || isVersionchanged) {
            // Only idle, paused, failed or waiting books start a download. Any other state, except
            // NOT_STARTED and WAITING_TO_BE_IN_QUEUE, makes a click stop the active download.
            if (book.getCurrentState() == BookState.NOT_STARTED || book.getCurrentState() == BookState.PAUSED || book.getCurrentState() == BookState.DOWNLOAD_ERROR || book.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
                    // This remembers the click, so a permission grant that arrives later can run
                    // onBookClicked again.
                    isBookClicked = true;
                    book.setCurrentState(BookState.INITIALIZE);
                    if (!book.isBookDownloaded() || isVersionchanged) {
                        // Only the storage permission at index 1 is checked, but both permissions
                        // are requested. The download starts only once that permission is granted.
                        if ((ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])
                                == PackageManager.PERMISSION_GRANTED)) {
                            if (rootDir == null) {
                                // The root folder is created once under the app's external files
                                // directory, and only when it does not already exist.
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
            // The package is present and current, so the book is treated as fully downloaded and
            // opened through the completion path.
            downloadCompleted(book, true, book);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from onBookClicked. A grant retries the click only if a book click
        // triggered the request, and always continues the download queue.
        if (requestCode == 1) {
            // Both the first and second permissions must be granted; a single grant counts as a
            // denial.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isBookClicked) {
                    onBookClicked();
                }
                downloadNextBook();
            } else {
                // The alert appears only when the system will no longer show a rationale, meaning
                // further requests will not prompt the user.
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
}

package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Preview panel for one selected shelf book. It decides whether a tap should start a download,
 * stop one, or open the local copy, and it routes storage-permission results back into that flow.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener,View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner , AbsHListView.OnScrollListener{
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private IBook mCurrBookSelected;
    private TextView mBtnArchive;
    private CircularProgressButton mBtnOpenDownload;
    private BookShelfActivity mKitabooCorporateListener;
    private TextView mTvProgress;
    File rootDir = null;
    private Context mContext;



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
     * This field is set by the expiry check and later passed to the player as "currentTime". When
     * the book has no expiry it keeps whatever value an earlier call left.
     */
    long currentTime;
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
     * Set when a download is attempted online. If that attempt had to ask for storage permission,
     * updatePermissionInPreview replays the click once permission is granted.
     */
    private boolean isBookClicked = false;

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

    private String videoUrl;
    private String contentServerUrl;
    private HDAudioBookModel hdAudioBookModel;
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

}

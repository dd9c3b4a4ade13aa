package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener,DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener {
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
    PopupWindow popupwindow_obj;
    private Context mContext;
    private IBook mCurrBookSelected;
    private RelativeLayout mDownloadBookcontainer;

    /**
     * Collects every book in the collection that is not yet downloaded, marks each as INITIALIZE
     * and requests download URLs for their ids, in batches when there are many. The two result
     * lists are reset here and filled by the response callbacks, so a new call discards progress
     * from any earlier run.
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

        // This first pass only picks the book whose id matches the one held by GlobalDataManager's
        // book DAO, so that book's id goes first in the request array and is queued ahead of the
        // others.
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

        // This second pass adds the remaining undownloaded books, skipping the DAO book that the
        // first pass already added. Together the two passes add each undownloaded book once, with
        // the current book first.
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

            // With no book held by the DAO there is no book to put first, so every undownloaded,
            // non-null book is added in list order.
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

        // Returns when every book is already downloaded, so no request is sent and the result
        // lists stay empty.
        if (bookIdsOfBooksToBeDownload.length() == 0) {
            return;
        }
        // Fewer than 50 ids go out in one request. Exactly 50 or more are split by chunksArray, so
        // 50 ids become one chunk and 120 become chunks of 50, 50 and 20.
        if (bookIdsOfBooksToBeDownload.length() < 50) {
            startDownloadOfAllConCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
        } else {
            final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, max);
            if (bookIdsOfBooksToBeDownload.length() > 0) {
                // Each batch is posted with the same 2000 ms delay measured from now, so the
                // batches are sent at about the same moment, not one after another. Every batch is
                // given the total id count, not its own size.
                for (int i = 0; i <= paginatedList.size() - 1; i++) {

                    final int finalI = i;
                    final Handler handlerTimer = new Handler();
                    handlerTimer.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The batch is read from paginatedList only when the runnable runs.
                            // finalI fixes the index for each runnable.
                            startDownloadOfAllConCall(paginatedList.get(finalI), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
                        }
                    }, 2000);

                }
            }
        }

    }

    /**
     * Requests download URLs for one batch of ids. length is the total number of ids across all
     * batches. Responses are added to downloadAllBookContinueResponseArray, and the download list
     * is built only once that total has been reached.
     */
    private void startDownloadOfAllConCall(final JSONArray bookIdsOfBooksToBeDownload, final ArrayList<IBook> booksPresentInCollToDownalod, final int length) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        final ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(this).getUserVO().getToken(),
                bookIdsOfBooksToBeDownload, new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(final IServiceResponse response1) {
                        if (null == response1) {
                            // A null response gets an error alert and adds nothing, so the total
                            // for this run is not reached through this batch.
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

                                    // Proceeds only when the responses gathered from all batches
                                    // match the total id count. For 120 ids in batches of 50, 50
                                    // and 20, the check passes only after the third response,
                                    // bringing the count to 120, has arrived. Earlier responses
                                    // are only stored.
                                    if (downloadAllBookContinueResponseArray.size() == length) {
                                        for (final DownloadDeleteBookResponseVo downloadDeleteBookResponseVo : downloadAllBookContinueResponseArray) {

                                            // Each response entry is matched to a book by id. A
                                            // book whose mode equals the online mode string is
                                            // given no download URI and is not queued.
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
                                        // book. If no book was queued, get(0) has no element to
                                        // return.
                                        collectionName.put(downloadAllBookContinueCollectionArray.get(0).getCategoryName() + downloadAllBookContinueCollectionArray.get(0).getBookCollectionID(), downloadAllBookContinueCollectionArray);

                                        // The collection list must reach the download-all manager
                                        // before downloadNextBook is called.
                                        DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(collectionName);

                                        downloadNextBook();

                                    }
                                } else {
                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                }

                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(final ServiceException exception) {

                        // On failure every book in the collection that is not downloaded goes back
                        // to NOT_STARTED. This also covers books that other batches may still be
                        // handling.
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
                            // Only the first entry of the invalid-field map is checked. Code 103
                            // leads either to the session-expired alert, when auto log-off is on,
                            // or to a token refresh followed by a retry. Any other code is shown
                            // as a toast with its mapped message.
                            if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103) {
                                    // The refresh is requested with the current token and the
                                    // failed request type. On success the new token is stored in
                                    // KitabooSDKModel and in the database before the batch is sent
                                    // again.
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

                                                        // The retry sends only this batch's ids and reads
                                                        // the token through UserController. The retry is
                                                        // sent only when the refresh response has the
                                                        // REFRESH_USER_TOKEN type.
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

                                                                    // This retry handler builds the download list from
                                                                    // this one response alone. It does not add to the
                                                                    // shared response array or compare against the total
                                                                    // length. Its list is still stored under the
                                                                    // category name plus collection id of its first
                                                                    // queued book.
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
                                                                                            // Only books that are not in online mode are queued,
                                                                                            // the same rule the first-attempt handler applies.
                                                                                            collectionArray.add(book);
                                                                                        }
                                                                                    }
                                                                                }

                                                                            }

                                                                            final HashMap<String, ArrayList<IBook>> collectionName = new HashMap<>();

                                                                            collectionName.put(collectionArray.get(0).getCategoryName() + collectionArray.get(0).getBookCollectionID(), collectionArray);

                                                                            DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(collectionName);

                                                                            downloadNextBook();

                                                                        } else {
                                                                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void requestErrorOccured(final ServiceException exception) {

                                                                        // On a failed retry, undownloaded books are reset
                                                                        // and the button is re-enabled, as on the first
                                                                        // failure.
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
                                                                                    // After a second 103 the token is refreshed and
                                                                                    // saved, but no further download request is sent.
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
                                                                                // If the exception carries no invalid fields, its
                                                                                // own message is shown.
                                                                                DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            // Any exception raised while handling the error is
                                                                            // reported as a video-unavailable or
                                                                            // book-unavailable toast, chosen by
                                                                            // mCurrBookSelected's asset type. The stack trace is
                                                                            // printed only when debugging is enabled.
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

                                                // A failed token refresh does nothing here. The
                                                // books have already been reset and the button
                                                // re-enabled.
                                                @Override
                                                public void requestErrorOccured(final com.rentalio.service.exception.ServiceException exception) {

                                                }
                                            });

                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    // An error on the refresh request type is shown as a
                                    // session-expired toast, not as a mapped error message.
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        } catch (Exception e) {
                            // The fallback toast depends on mCurrBookSelected, so that field must
                            // be set before this callback runs.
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

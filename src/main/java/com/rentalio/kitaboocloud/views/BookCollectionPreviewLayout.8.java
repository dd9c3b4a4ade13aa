package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private Context mContext;
    ArrayList<IBook> downloadAllBookCollectionArray;
    /**
     * This list is static, so every instance of this layout shares one collection list.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;


    private IBook vo;
    private IBook mCurrBookSelected;
    private CircularProgressButton mBtnOpenDownload;
    private Button mTextDeleteAllText;
    private BookShelfActivity mKitabooCorporateListener;
    private ProgressDialog mDialogDelete;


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

}

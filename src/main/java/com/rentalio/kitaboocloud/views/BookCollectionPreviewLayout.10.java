package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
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
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    File rootDir = null;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private Context mContext;
    private BookShelfActivity mKitabooCorporateListener;
    private ServiceHandler mServicehandler;
    private Button mTextDownLoadAllText;
    private Button mTextDeleteAllText;
    ArrayList<IBook> downloadAllBookContinueCollectionArray;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookContinueResponseArray;
    private IBook vo;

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

}

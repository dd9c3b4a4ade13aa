package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        AbsHListView.OnScrollListener {

    /******************************************************************************
     * Member Variables
     ******************************************************************************/

    private Context mContext;
    /**
     * Total number of books the server reports for the selected book's collection; compared
     * against the locally stored count to decide whether more must be fetched.
     */
    private long totalNoOfCollCountForSelectedBook;

    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private RelativeLayout mpreviewLayout;

    private TextView mBtnArchive;

    private FetchBooksForCollectionResponse responseBookVo;
    private ServiceHandler mServicehandler;
    private LinearLayout mPreviewListContainer;

    private Button mTextDownLoadAllText;
    private TextView mTextCollectioHeader;


    /**
     * This list is static, so every instance of this layout shares the same collection contents.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private IBook mCurrBookSelected;



    private void getAllCollFromServiceOrDBForSelectedBook(){

        ArrayList<IBook> bookMasterList = DBController.getInstance(getContext()).getManager()
                .getAllBooksByUserIDHavingPerticulerParentName(
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());

        ArrayList<IBook> bookCollectionList = DBController.getInstance(getContext()).getManager()
                .getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());

        // The master list is compared with the server's total; only when fewer books are stored
        // than the collection holds is another page fetched, otherwise the scroll-fetch flag is
        // cleared so no further request is made.
        if (bookMasterList.size() < totalNoOfCollCountForSelectedBook) {
            FetchRemainingCollFromServerOnScroll(bookCollectionList,totalNoOfCollCountForSelectedBook);
        } else {
            Utils.insertSharedPreferenceBooleanValue(getContext(),
                    "getBooklistServiceForScrolledCollection", false);
        }
    }

    private void FetchRemainingCollFromServerOnScroll(
            ArrayList<IBook> bookCollectionList, long totalNoOfColl) {

        int fromBookIndexOfColl = 0;
        int toBookIndexOfColl = 0;

        final String erorString = getResources().getString(
                R.string.error_in_api_hash1);
        String Mnf = getResources().getString(
                R.string.noofbooks_tobefetched_within_childcollection)
                .isEmpty() ? "0" : getResources().getString(
                R.string.noofbooks_tobefetched_within_childcollection);

        // An empty count resource is treated as "0", so the paged request then asks for zero more
        // books; a non-numeric value throws NumberFormatException here.
        int NoofbooksTofetch = Integer.parseInt(Mnf);

        // When fetch_total_collection_books is set, the whole range 0..totalNoOfColl is requested
        // in one call; otherwise the next page starts after the books already stored locally, e.g.
        // 20 stored and a page size of 10 gives the range 20..30.
        if (mContext != null
                && mContext.getResources().getBoolean(
                R.bool.fetch_total_collection_books)) {
            fromBookIndexOfColl = 0;
            // The long total is cast to int, so a count above Integer.MAX_VALUE would wrap;
            // collection sizes are assumed to fit.
            toBookIndexOfColl = (int) totalNoOfColl;
        } else {
            fromBookIndexOfColl = bookCollectionList.size();
            toBookIndexOfColl = NoofbooksTofetch
                    + bookCollectionList.size();
        }

        mServicehandler = new ServiceHandler(getContext(), getContext()
                .getString(R.string.clientid));

        // Final copies are captured so the retry after a token refresh asks for exactly the same
        // page as the first request.
        final int finalFromBookIndexOfColl = fromBookIndexOfColl;
        final int finalToBookIndexOfColl = toBookIndexOfColl;
        mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(
                getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                mCurrBookSelected.getBookCollectionTitle(),
                fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(
                            com.rentalio.service.Interface.IServiceResponse responseStripped) {

                        // The scroll-fetch flag is cleared first on every outcome, including null
                        // and error responses, so a later scroll can start a new request.
                        Utils.insertSharedPreferenceBooleanValue(getContext(),
                                "getBooklistServiceForScrolledCollection",
                                false);

                        if (responseStripped == null) {
                            DialogUtils.showAlert(new View(
                                            getContext()), 1, getContext(),
                                    getResources().getString(
                                            R.string.book_error_hash),
                                    erorString, null);
                        } else if (responseStripped.getResponseRequestType()
                                .equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                            responseBookVo = (FetchBooksForCollectionResponse) responseStripped;

                            // A response with no book payload falls through to the error alert; a
                            // payload that parses to an empty list shows nothing and leaves the
                            // list unchanged.
                            if (responseStripped != null
                                    && responseBookVo.getmBookResponse() != null) {
                                ArrayList<IBook> bookVoArrayList = null;

                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            responseBookVo.getmBookResponse());
                                    bookVoArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (bookVoArrayList != null
                                        && bookVoArrayList.size() > 0) {
                                    // Books are stored under the collection title of the first
                                    // returned book, which assumes every book in one page belongs
                                    // to the same collection.
                                    DBController
                                            .getInstance(getContext())
                                            .getManager()
                                            .insertBooksWithBookParentCategoryName(
                                                    bookVoArrayList,
                                                    bookVoArrayList.get(0)
                                                            .getBookCollectionTitle());
                                    DBController
                                            .getInstance(getContext())
                                            .getManager()
                                            .insertUserBookMapping(
                                                    UserController.getInstance(
                                                            getContext())
                                                            .getUserVO()
                                                            .getUserID(),
                                                    bookVoArrayList, false);
                                    // Only books whose ID is not already in the shared list are
                                    // added, so a page fetched twice adds no duplicates.
                                    addUniqueBookToCollection(mCollectionArray,
                                            bookVoArrayList);

                                    // Client flags choose the sort order; the first two are
                                    // exclusive of each other, while the sort-index order is
                                    // applied afterwards and wins if it is also set.
                                    if (mContext!=null && mContext.getResources().getBoolean(R.bool.is_AAO)) {
                                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
                                    } else if (mContext!=null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                                        com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
                                    }
                                    if (mContext!=null && mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                                    }

                                    if (mTextDownLoadAllText != null) {
                                        // The download-all link is re-enabled only while a
                                        // download-all is not running, so new books do not
                                        // reactivate it mid-download.
                                        if (!GlobalDataManager.getInstance().isDownloadAllclicked()) {
                                            mTextDownLoadAllText.setClickable(true);
                                            mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                                                    .getInstance()
                                                    .getTheme()
                                                    .getBookshelf()
                                                    .getCollection()
                                                    .getLinkTextColorDownload()));
                                        }
                                    }
                                    // The header shows the server's total count, not the number of
                                    // books loaded so far.
                                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+
                                            " : " + totalNoOfColl);
                                    mInnerBookCollectionAdapter.notifyDataSetChanged();
                                }
                            } else {
                                DialogUtils
                                        .showAlert(new View(
                                                        getContext()),
                                                1,
                                                getContext(),
                                                getResources()
                                                        .getString(
                                                                R.string.book_error_hash),
                                                erorString, null);
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                        Utils.insertSharedPreferenceBooleanValue(getContext(),
                                "getBooklistServiceForScrolledCollection",
                                false);

                        try {
                            if (exception!=null) {
                                Map.Entry<String, Integer> errorEntry;
                                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                    errorEntry = exception.getInvalidFields().entrySet().iterator().next();
                                    // With auto log-off enabled, error 103 ends the session
                                    // instead of trying a token refresh.
                                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                            && errorEntry.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else {
                                        // Error 103 triggers a token refresh unless the failing
                                        // call was itself the refresh, which keeps the refresh
                                        // from looping on itself.
                                        if (errorEntry.getValue() == 103 && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                            KitabooServiceAPI.getObject().getServiceAdapter()
                                                    .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                            exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
                                                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                                                                    // The new token is stored both in the SDK model and
                                                                    // the database before the retry reads it back from
                                                                    // UserController.
                                                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                    DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                                    // retry the same page with the refreshed token
                                                                    mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(
                                                                            getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                                                                            mCurrBookSelected.getBookCollectionTitle(),
                                                                            finalFromBookIndexOfColl, finalToBookIndexOfColl, getContext().getString(R.string.clientid),
                                                                            new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                                @Override
                                                                                public void requestCompleted(
                                                                                        com.rentalio.service.Interface.IServiceResponse responseStripped) {

                                                                                    Utils.insertSharedPreferenceBooleanValue(getContext(),
                                                                                            "getBooklistServiceForScrolledCollection",
                                                                                            false);

                                                                                    if (responseStripped == null) {
                                                                                        DialogUtils.showAlert(new View(
                                                                                                        getContext()), 1, getContext(),
                                                                                                getResources().getString(
                                                                                                        R.string.book_error_hash),
                                                                                                erorString, null);
                                                                                    } else if (responseStripped.getResponseRequestType()
                                                                                            .equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                                                                                        responseBookVo = (FetchBooksForCollectionResponse) responseStripped;

                                                                                        if (responseStripped != null
                                                                                                && responseBookVo.getmBookResponse() != null) {
                                                                                            ArrayList<IBook> bookVoArrayList = null;

                                                                                            try {
                                                                                                JSONObject jsonObject = new JSONObject(
                                                                                                        responseBookVo.getmBookResponse());
                                                                                                bookVoArrayList = getBookListVoFetchBooksForCollectionRequest(jsonObject);

                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                            if (bookVoArrayList != null
                                                                                                    && bookVoArrayList.size() > 0) {
                                                                                                DBController
                                                                                                        .getInstance(getContext())
                                                                                                        .getManager()
                                                                                                        .insertBooksWithBookParentCategoryName(
                                                                                                                bookVoArrayList,
                                                                                                                bookVoArrayList.get(0)
                                                                                                                        .getBookCollectionTitle());
                                                                                                DBController
                                                                                                        .getInstance(getContext())
                                                                                                        .getManager()
                                                                                                        .insertUserBookMapping(
                                                                                                                UserController.getInstance(
                                                                                                                        getContext())
                                                                                                                        .getUserVO()
                                                                                                                        .getUserID(),
                                                                                                                bookVoArrayList, false);
                                                                                                // Unlike the first response path, this retry path
                                                                                                // dedupes only within the new page through
                                                                                                // LinkedHashSet, relying on IBook equality, and does
                                                                                                // not check against books already in the list.
                                                                                                ArrayList<IBook> listWithoutDuplicates = new ArrayList<>();
                                                                                                listWithoutDuplicates.addAll(bookVoArrayList);
                                                                                                LinkedHashSet<IBook> hashSet = new LinkedHashSet<>(listWithoutDuplicates);
                                                                                                mCollectionArray.addAll(hashSet);

                                                                                                if (mTextDownLoadAllText != null) {
                                                                                                    mTextDownLoadAllText.setClickable(true);
                                                                                                    mTextDownLoadAllText.setTextColor(Color
                                                                                                            .parseColor(GlobalDataManager
                                                                                                                    .getInstance()
                                                                                                                    .getTheme()
                                                                                                                    .getBookshelf()
                                                                                                                    .getCollection()
                                                                                                                    .getLinkTextColorDownload()));
                                                                                                }
                                                                                                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel)+
                                                                                                        " : " + totalNoOfColl);
                                                                                                mInnerBookCollectionAdapter.notifyDataSetChanged();
                                                                                            }
                                                                                        } else {
                                                                                            DialogUtils
                                                                                                    .showAlert(new View(
                                                                                                                    getContext()),
                                                                                                            1,
                                                                                                            getContext(),
                                                                                                            getResources()
                                                                                                                    .getString(
                                                                                                                            R.string.book_error_hash),
                                                                                                            erorString, null);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                                                                                    Utils.insertSharedPreferenceBooleanValue(getContext(),
                                                                                            "getBooklistServiceForScrolledCollection",
                                                                                            false);
                                                                                    try {
                                                                                        if (exception!=null) {
                                                                                            Map.Entry<String, Integer> errorEntry;
                                                                                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                                                errorEntry = exception.getInvalidFields().entrySet().iterator().next();
                                                                                                // The nested error handler repeats the outer rules,
                                                                                                // but its own refresh only stores the token and does
                                                                                                // not retry again, so at most one retry happens per
                                                                                                // page.
                                                                                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                                                                                        && errorEntry.getValue() == 103) {
                                                                                                    showSessionExpiredAlert();
                                                                                                } else {
                                                                                                    if (errorEntry.getValue() == 103
                                                                                                            && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                                                                                        KitabooServiceAPI.getObject().getServiceAdapter()
                                                                                                                .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                                                                                                        exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                                            @Override
                                                                                                                            public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
                                                                                                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                                                                                                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                                                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            public void requestErrorOccured(ServiceException exception) {

                                                                                                                            }
                                                                                                                        });
                                                                                                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),
                                                                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                                                    } else {
                                                                                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorEntry.getValue()),
                                                                                                                Toast.LENGTH_LONG, Gravity.CENTER);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });

                                                                }

                                                                @Override
                                                                public void requestErrorOccured(ServiceException exception) {

                                                                }
                                                            });
                                        } else if (exception.getResponseRequestType()
                                                .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            // A failure of the refresh call itself is reported as
                                            // an expired session.
                                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired),
                                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            // Any other error code is mapped to a user message and
                                            // shown as a long toast.
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorEntry.getValue()),
                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Appends each book whose ID is not yet in colList, mutating and returning that same list;
     * order of the new books is kept. The check is linear per book, so n new books against m
     * existing costs about n*m comparisons.
     */
    public ArrayList<IBook> addUniqueBookToCollection(
            ArrayList<IBook> colList, ArrayList<IBook> bookVoArrayList) {

        for (IBook bookVo : bookVoArrayList) {

            if (!hasDuplicate(colList, bookVo.getBookID())) {
                colList.add(bookVo);
            }
        }
        return colList;
    }

    /**
     * Matches on book ID only; an empty list always returns false.
     */
    public boolean hasDuplicate(ArrayList<IBook> bookCollnList, long bookID) {
        for (IBook bookVo : bookCollnList) {
            if (bookVo.getBookID() == bookID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the preview panel and hides the list container.
     */
    public void setLayoutVisibiltyTrue() {
        mpreviewLayout.setVisibility(VISIBLE);

        mPreviewListContainer.setVisibility(GONE);

    }

    /**
     * called when Book is downloaded
     */
    public void downloadInBookshelfSearchCompleted(IBook bookInitiate) {
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
        mCurrBookSelected = bookInitiate;
        // Only V2-encrypted books get a hash of their extracted folder recorded.
        if (mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
            onUnzippedForHashing();
        }
    }
    private synchronized boolean insertHashValue(final String path) {
        File toBeDeleted = new File(path);
        // The Utils scan state is static, so it is reset before the scan and again after, leaving
        // nothing behind for the next caller; the method is synchronized for the same reason.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        File oldestFile = Utils.getTotalFiles(toBeDeleted);
        // The hashed value is the name of the file found by the scan joined with its last-modified
        // time, encrypted with the book's ISBN as key, so any later change to that file changes
        // the stored value.
        String latestModification = oldestFile.getName().toString() + oldestFile.lastModified();
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;

        // The user ID is cast to int for the database call.
        return DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(
                getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(latestModification, mCurrBookSelected.getBookISBN()));
    }
    private void onUnzippedForHashing() {
        File file;
        String bookExtractvePath;
        bookExtractvePath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",
                mCurrBookSelected.getBookISBN());


        file = new File(bookExtractvePath);
        // The hash is recorded only when the extraction folder exists; otherwise nothing is
        // stored.
        if (file.exists()) {
            if (insertHashValue(bookExtractvePath)) {
            }

        }
    }

    public void bookFromSearchMoreInfoDeleted(){
        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
    }
}

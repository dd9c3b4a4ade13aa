package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener,  AbsListView.OnScrollListener
{
    private static String currentCategoryName = "All";
    private Context mContext;
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private ServiceHandler mServicehandler;
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    private PopupWindow mSignOutShowPopup;


    public void callSaveSessionOrRecentlyViewedRequest() {


        // The error text is resolved here, while the fragment may still be attached, because the
        // callbacks can run after it has been detached and getResources() would then throw. If the
        // fragment is not added, the alerts below show an empty message.
        String error_in_api_hash = "";
        if (isAdded()) {
            error_in_api_hash = getResources().getString(R.string.error_in_api_hash1);
        }
        final String finalErorString = error_in_api_hash;

        // Everything below is keyed to the signed-in user's ID. Only that user's recently viewed
        // books that are not yet synced are sent, and the same list is reused in both callbacks to
        // flip their sync flag.
        final ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(mContext).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());

        // With nothing unsynced, the session upload is skipped and the else branch fetches the
        // server's recently viewed list directly. With pending entries, that fetch runs only after
        // the upload succeeds, so the server list already includes them.
        if (unsyncedRecentlyViewedBookList.size()>0) {
            try {
                JSONObject sessionHistoryMainJSONObj = new JSONObject();
                JSONArray sessionHistoryJSONArray = new JSONArray();
                for (IBook iBook : unsyncedRecentlyViewedBookList) {
                    JSONObject sessionHistory = new JSONObject();
                    // The book ID is sent as a string, and the timestamp keeps the value recorded
                    // locally. Each unsynced book becomes one entry in the "sessionHistory" array.
                    sessionHistory.put("collection_book_id", "" + iBook.getBookID());
                    sessionHistory.put("time", iBook.getRecentlyViewTimeStamp());
                    sessionHistoryJSONArray.put(sessionHistory);
                }
                sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);

                // This check always passes, because the key was put on the line above, even when
                // the array is empty.
                if (sessionHistoryMainJSONObj.has("sessionHistory"))
                {
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                            // The batch is marked synced only after the server accepts it. The
                            // list is the same one that was sent, so books viewed during the
                            // request stay unsynced for the next call.
                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), unsyncedRecentlyViewedBookList, true);
                            //update recent view api call here ...

                            if (!mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {

                                // The fetch is skipped for LTPM clients, matching the guard in the
                                // branch with no pending entries.
                                mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().getToken(), mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        if (response == null) {
                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                                        } else {
                                            RecentlyViewedBookshelfResponse serviceRes = (RecentlyViewedBookshelfResponse) response;
                                            ArrayList<IBook> bookList = null;
                                            if (serviceRes == null || serviceRes.getmBookResponse() == null) {
                                                DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                                            } else {
                                                JSONObject mObject = null;
                                                try {
                                                    mObject = new JSONObject(serviceRes.getmBookResponse());
                                                    // If the JSON parse fails, bookList stays null and
                                                    // is still passed to the DB inserts and
                                                    // updateRecentView, so those calls must tolerate
                                                    // null.
                                                    bookList = getBookListVoRecently(mObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Books are stored before the user mapping is
                                                // written. The mapping is flagged true because these
                                                // entries came from the server and are therefore
                                                // already synced.
                                                DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(bookList);
                                                DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, true);
                                                //update recently viewed books on  screen
                                                updateRecentView(bookList);

                                            }
                                        }

                                        // The "Recently Viewed" tab is refreshed through its
                                        // registered instance, not through this fragment, because
                                        // this method can run on a different tab. The refresh
                                        // happens even after a failed response, so the tab falls
                                        // back to what is in the DB.
                                        BookShelfTabFragment currentFragmet = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                                        if (currentFragmet != null) {
                                            if (getActivity() != null)
                                                currentFragmet.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getDataFromInstanceAndDB(mContext, usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                                        }
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException serException) {
                                        // This handler reacts only to errors tagged
                                        // ELASTIC_SEARCH_REQUEST that carry at least one invalid
                                        // field. All other errors are silently ignored here,
                                        // unlike the matching handler further down, which filters
                                        // on RECENTLY_VIEWED_BOOKLIST_REQUEST.
                                        if (serException == null || !serException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) || serException.getInvalidFields().isEmpty())
                                            return;
                                        // Only the first invalid field is examined. Its integer
                                        // value is the error code used below.
                                        Map.Entry<String, Integer> entry = serException.getInvalidFields().entrySet().iterator().next();
                                        // Code 103 with auto log-off enabled ends the session
                                        // instead of refreshing the token.
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else {
                                            // For code 103, the token refresh is started only when
                                            // the failed call was not itself a refresh, which
                                            // avoids a refresh loop. The result then goes to this
                                            // fragment's own listener methods.
                                            if (entry.getValue() == 103 && !serException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                            } else if (serException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                            } else {
                                                String errorMessage = Utils.getMessageForError(mContext, entry.getValue());
                                                DialogUtils.displayToast(mContext, errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                                            }

                                        }
                                    }
                                });

                            }

                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException serException) {
                            // On failure the books stay marked as recently viewed. The sync flag
                            // is written as false so the next call resends them. Resetting the
                            // timestamp to its own value leaves it unchanged.
                            ArrayList<IBook> recentlyViewedBookList = new ArrayList<IBook>();
                            for (IBook iBook : unsyncedRecentlyViewedBookList) {
                                iBook.setIsRecentlyViewed(true);
                                iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
                                recentlyViewedBookList.add(iBook);
                            }
                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyViewedBookList, false);

                            // A null exception, or one with no invalid fields, leaves the books
                            // unsynced and shows nothing.
                            if (serException != null)
                            if (serException.getInvalidFields() != null && !serException.getInvalidFields().isEmpty())  {
                                Map.Entry<String, Integer> entry = serException.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else {
                                    // This check uses != on the enum, while the other handlers use
                                    // equals. The outcome is the same for enum constants.
                                    if (entry.getValue() == 103 && serException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) throws JSONException {
                                                // After a successful refresh, the new token is
                                                // stored in the SDK model and in the DB before the
                                                // upload is retried. The retry reads the token
                                                // through UserController, so it depends on that
                                                // value reflecting the refreshed token.
                                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                                                {
                                                    RefreshUserTokenResponse serviceRes = (RefreshUserTokenResponse) response;
                                                    //**************************************** Setting the user Token *******************************//
                                                    KitabooSDKModel.getInstance().setUserToken(serviceRes.getUserVO().getToken());
                                                    //**************************************** Saving UserToken to DB *******************************//
                                                    DBController.getInstance(mContext).getManager().updateUserToken(serviceRes.getUserVO());
                                                    // The retry passes this same listener. A second
                                                    // successful refresh can only arrive through it if
                                                    // the retry's response is typed REFRESH_USER_TOKEN.
                                                    // A failed retry goes to the empty error handler
                                                    // below, so the failure is dropped and the books
                                                    // stay unsynced.
                                                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serException) {
                                            }
                                        });
                                    } else if (serException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else   {

        //hit the call
        if(getActivity()!=null  &&  !getResources().getBoolean(R.bool.is_ltpm_client)) {

            // The fetch needs an attached activity, because getResources() is called in the guard,
            // and it is not made for LTPM clients.
            mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

            mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().getToken(), mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                @Override
                public void requestCompleted(IServiceResponse response) {
                    // This local value is never read. The alerts below use finalErorString, which
                    // was captured when the method started.
                    String error_in_api_hash = "";
                    if (isAdded()) {
                        error_in_api_hash = getResources().getString(R.string.error_in_api_hash1);
                    }
                    if (response == null) {
                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                    } else {
                        RecentlyViewedBookshelfResponse serviceRes = (RecentlyViewedBookshelfResponse) response;
                        ArrayList<IBook> bookList = null;
                        if (serviceRes == null || serviceRes.getmBookResponse() == null) {
                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);
                        } else {
                            JSONObject mObject = null;
                            try {
                                mObject = new JSONObject(serviceRes.getmBookResponse());
                                bookList = getBookListVoRecently(mObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(bookList);
                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookList, true);
                            //update recently viewed books on  screen
                            updateRecentView(bookList);

                        }
                    }

                    BookShelfTabFragment currentFragmet = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                    if (currentFragmet != null && getActivity() != null) {
                        currentFragmet.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getDataFromInstanceAndDB(mContext, usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException serException) {
                    // This handler acts only on errors from RECENTLY_VIEWED_BOOKLIST_REQUEST that
                    // carry invalid fields. Anything else is ignored without feedback.
                    if (serException == null || !serException.getResponseRequestType().equals(SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST) || serException.getInvalidFields().isEmpty())
                        return;
                    Map.Entry<String, Integer> entry = serException.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else {
                        if (entry.getValue() == 103 && !serException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                        } else if (serException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            // A null context only stops the generic error toast. The branches
                            // above it already dereference mContext.
                            if (mContext == null) {
                                return;
                            }
                            String errorMessage = Utils.getMessageForError(mContext, entry.getValue());
                            DialogUtils.displayToast(mContext, errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            });
        }
        }
    }



    /*
    Open books for user from serach engine search
     */
    public void openBookFromSearch(UserBookVO pUserBookVO) {
        // The adapter may not exist yet if the view stub has not been inflated. In that case the
        // request is dropped.
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromSearch(pUserBookVO);
        }
    }

    public void openBookFromJumpToBook(UserBookVO pUserBookVO){

        if(mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromJumpToBook(pUserBookVO);
        }
    }

    @Override
    public void closePopUp() {
        // The popup reference is cleared after dismissing, so a later call does nothing until a
        // new popup is assigned.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    public void onDeleteFinish(IBook pBook) {
        // The download status is updated before the attach check, so it is recorded even when no
        // UI refresh follows. Note that getActivity() may be null at this point.
        BookShelfFragmentController.getInstance(getActivity()).updateDownloadStatus(pBook);
        if ( getActivity() != null &&  getCuttrentFragment() != null) {
            // Only the Downloaded tab lists what a delete changes, so the other tabs are left
            // alone. The rows are rebuilt from the DB and split into rows of books_in_a_row_count
            // books.
            if (BookShelfTabFragment.currentCategoryName != null && BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.downloaded_tab))) {
                ArrayList<IBook> bookList = DBController.getInstance(getActivity()).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                ArrayList<UserCategoryVO> categoryList = DBController.getInstance(getActivity()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(bookList, getResources().getInteger(R.integer.books_in_a_row_count));
                getCuttrentFragment().refreshCategoryAdapter(categoryList);
            }
        }
    }

    public BookShelfTabFragment getCuttrentFragment() {
        // currentCategoryName is static, so every instance resolves the same tab. When no fragment
        // is registered under that name, a favourites-style key is used instead.
        BookShelfTabFragment currentFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(currentCategoryName);
        if ( currentFragment == null && getActivity() != null) {
            String key = "";
            // The fallback key depends on client flags, checked in this order: LTPM, then
            // text_favorites, then islamic_publication, then the default. The first flag that is
            // true decides the key. The result can still be null if nothing is registered under
            // it.
            if(getActivity().getResources().getBoolean(R.bool.is_ltpm_client)){
                key = getActivity().getResources().getString(R.string.favourites_book_tab);
            }else if(getActivity().getResources().getBoolean(R.bool.text_favorites)){
                key = getActivity().getResources().getString(R.string.favorites);
            }
            else if (getActivity().getResources().getBoolean(R.bool.is_islamic_publication)) {
                key = getActivity().getResources().getString(R.string.My_Bookshelf);
            }
            else {
                key = getActivity().getResources().getString(R.string.favourites);
            }

            currentFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(key);
        }
        return currentFragment;
    }

    public void unmarkAsFavouite(MoreInfoDialogFragment moreInfoDialogFragment, long BookID) {
        if (getActivity() != null) {
            if (BookShelfTabFragment.currentCategoryName != null) {
                // This refreshes only when the current tab is one of the favourites variants.
                // My_Bookshelf is compared without regard to case, and the others are compared
                // exactly. BookID is not used, and the list is reloaded in full.
                if (BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.favourites_book_tab))
                        || BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.favourites))
                        || BookShelfTabFragment.currentCategoryName.equals(mContext.getResources().getString(R.string.favorites))
                        || BookShelfTabFragment.currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf)))  {
                    if(moreInfoDialogFragment != null) {
                        moreInfoDialogFragment.dismiss();
                    }
                    ArrayList<UserCategoryVO> categoryList = BookShelfFragmentController.getInstance(mContext).getFavoriteAndRecentView(true);
                    // If getCuttrentFragment() returns null, this line throws.
                    getCuttrentFragment().refreshCategoryAdapter(categoryList);
                }
            }
        }
    }
}

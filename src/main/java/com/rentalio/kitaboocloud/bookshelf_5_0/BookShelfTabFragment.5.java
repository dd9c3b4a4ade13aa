package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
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
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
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
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one bookshelf tab. As a service listener it stores fetched categories, starts the
 * per-category book fetch, and stores recently viewed books before refreshing the "Recently
 * Viewed" tab. Callbacks read mContext, getActivity() and the logged-in user from UserController,
 * so they assume the fragment is still attached.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener,View.OnClickListener,TextView.OnEditorActionListener , SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener

{
    private Context mContext;
    /**
     * Static, so the selected tab index is shared by every instance of this fragment. Index 0
     * makes a category response rebuild the tabs; any other index refreshes the book list.
     */
    private static int currentTabosition=0;
    private ServiceHandler mServicehandler;
    /**
     * Cached category list. It is replaced only by a non-empty response, so an empty fetch keeps
     * the earlier list. It has to be non-null before a category response arrives with a nonzero
     * tab position, because its size is read there.
     */
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    @Override
    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
        if(response!=null)
        {
           if( response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

               FetchCategoryResponse resp = (FetchCategoryResponse) response;

               if (resp.isSuccess()) {
                   ArrayList<UserCategoryVO> categoryobjList = resp.getCategoryObjList();
                   // Categories are stored before the tabs or book list are refreshed, so the
                   // refresh reads the new rows.
                   DBController.getInstance(mContext).getManager().insertCategories(categoryobjList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());

                   if (currentTabosition == 0) {
                       ((BookShelfActivity) getActivity()).refreshTabs();
                   } else {
                       // Tabs are rebuilt only when the server returns more categories than the
                       // cached list holds. Otherwise only the book list is reloaded.
                       if (resp.getCategoryObjIUserCatList().size() > usercategoryListWitoutCustomTab.size())
                           ((BookShelfActivity) getActivity()).refreshTabs();
                       ((BookShelfActivity) mContext).refreshBooklist();
                   }

                   if (resp.getCategoryObjIUserCatList() != null && resp.getCategoryObjIUserCatList().size() > 0)
                       usercategoryListWitoutCustomTab = resp.getCategoryObjIUserCatList();
                   // Saved pagination offset, keyed by the user ID in "kitabooSDKPreference". It
                   // defaults to 0.
                   int mOffset = Utils.getSharedPreferenceIntValue(mContext,
                           "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), 0);

                   int fromCategory = 0;
                   int bookLimit = 0;
                   if (mOffset == 0)
                       fromCategory = 0;
                   else {
                       // A saved offset resumes one past it. For example, offset 4 gives
                       // fromCategory 5.
                       fromCategory = mOffset+1;
                   }
                   if(mContext!=null) {
                       // The window end is fromCategory plus the page size from
                       // R.string.on_scroll_category_pagintion_count. That resource must parse as
                       // an integer, or this throws NumberFormatException. With page size 10 and
                       // fromCategory 5, bookLimit is 15.
                       bookLimit = fromCategory + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
                       // With fewer categories than one page, the limit is the category count. A
                       // limit exactly equal to the count is reduced by one. A limit above the
                       // count is left as is.
                       if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)))
                           bookLimit = usercategoryListWitoutCustomTab.size();
                       else if (bookLimit == usercategoryListWitoutCustomTab.size()) {
                           bookLimit = bookLimit - 1;
                       }
                       // Flag read elsewhere to mark that the first batch of books per category is
                       // being requested.
                       Utils.insertSharedPreferenceBooleanValue(mContext,
                               "getFirstBunchOfBooksForEachCat", true);

                       // When all books must be fetched, request books for every stored category
                       if (GlobalDataManager.getInstance().isFetchAllBookRequired())
                           bookLimit = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType()).size();

                       // Starts at index 0 whatever fromCategory is; fromCategory only feeds into
                       // bookLimit.
                       startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0, bookLimit);
                   }
               }
           } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
               RefreshUserTokenResponse responsetoken = (RefreshUserTokenResponse) response;
               // The new token goes to the SDK model and the database before the original request
               // is retried, so the retry and later calls use it.
               KitabooSDKModel.getInstance().setUserToken(responsetoken.getUserVO().getToken());
               DBController.getInstance(mContext).getManager().updateUserToken(responsetoken.getUserVO());
               // Only a refresh that was triggered for the recently viewed list is retried here.
               // Other callback types only get the token updated.
               if (responsetoken.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST.toString())) {
                   mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

                   mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(mContext).getUserVO().
                                   getToken(), mContext.getString(R.string.clientid),
                           new com.rentalio.service.Interface.IServiceResponseListener() {
                               @Override
                               public void requestCompleted(IServiceResponse response) {
                                   // Message for both failure cases below: a null response and a
                                   // response without a book body.
                                   String hashMessage = getResources().getString(R.string.error_in_api_hash1);
                                   if (response == null) {
                                       DialogUtils.showAlert(new View(mContext),
                                               1, mContext, getResources().getString(R.string.api_error_hash),
                                               hashMessage, null);
                                   } else {
                                       RecentlyViewedBookshelfResponse recentlyViewedBooks = (RecentlyViewedBookshelfResponse) response;
                                       ArrayList<IBook> recentlyBookList = null;
                                       if (recentlyViewedBooks != null && recentlyViewedBooks.getmBookResponse() != null) {
                                           JSONObject jsonresponse;
                                           try {
                                               jsonresponse = new JSONObject(recentlyViewedBooks.getmBookResponse());
                                               // If JSON parsing fails, recentlyBookList stays null
                                               // and is still passed to the two inserts below.
                                               recentlyBookList = getBookListVoRecently(jsonresponse);
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                           DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(recentlyBookList);
                                           DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyBookList, true);
                                       } else {
                                           DialogUtils.showAlert(new View(mContext), 1,
                                                   mContext, getResources().getString(R.string.api_error_hash),
                                                   hashMessage, null);
                                       }
                                   }

                                   // Looks up the tab by a literal name. The non-retry branch
                                   // below uses R.string.recently_viewd_tab instead, so the two
                                   // lookups only match if that string equals this literal.
                                   BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                                   getCuttrentFragment();
                                   // The refresh is skipped if the tab is not registered or this
                                   // fragment is detached.
                                   if (fragment != null && getActivity() != null) {
                                       ArrayList<IBook> scopedRecntlyViewedbookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                       ArrayList<UserCategoryVO> bookItems = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(scopedRecntlyViewedbookList,
                                               getResources().getInteger(R.integer.books_in_a_row_count));
                                       fragment.refreshCategoryAdapter(bookItems);
                                   }
                               }

                               @Override
                               public void requestErrorOccured(ServiceException e) {
                                   // Only elastic search errors are handled. Every other failed
                                   // request is ignored silently.
                                   if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
                                       if (!e.getInvalidFields().isEmpty()) {
                                           // Only the first invalid-field entry decides the
                                           // outcome.
                                           Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                                           // Code 103 shows the session-expired alert when auto
                                           // log-off is on. Otherwise it asks for a token refresh,
                                           // with the failed request type as the callback type so
                                           // requestCompleted can route the retry.
                                           if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue()==103){
                                               showSessionExpiredAlert();

                                           } else if (entry.getValue().intValue() == 103 && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                               // The refresh result comes back to the outer
                                               // fragment's requestCompleted, not to this anonymous
                                               // listener.
                                               KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                           }else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                                               DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                           } else {
                                               // We'll handle if there is any error apart from 103 here.
                                               String errorMessage = Utils.getMessageForError(mContext, entry.getValue().intValue());
                                               DialogUtils.displayToast(mContext, errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                                           }
                                       }
                                   }
                               }
                           });
               }
           }else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)){
               // This uses a different RecentlyViewedBookshelfResponse class than the retry path.
               // This one already holds parsed books, so no JSON parsing is done.
               com.rentalio.service.response.RecentlyViewedBookshelfResponse recentlyViewedBooks = (com.rentalio.service.response.RecentlyViewedBookshelfResponse) response;
               if (recentlyViewedBooks != null) {
                   ArrayList<IBook> recentlyBookList = recentlyViewedBooks.getmBookArrayList();
                   DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(recentlyBookList);
                   DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().
                           getUserID(), recentlyBookList, true);
               }
               BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(mContext.getResources().
                       getString(R.string.recently_viewd_tab));
               getCuttrentFragment();
               if (fragment != null && getActivity() != null) {
                   ArrayList<IBook> scopedRecntlyViewedbookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                   // The books are regrouped into rows sized by R.integer.books_in_a_row_count for
                   // the tab adapter.
                   ArrayList<UserCategoryVO> bookItems = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(scopedRecntlyViewedbookList,
                           getResources().getInteger(R.integer.books_in_a_row_count));
                   fragment.refreshCategoryAdapter(bookItems);
               }
           }
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
        if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            if (!e.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue()==103){
                    showSessionExpiredAlert();

                }else if (entry.getValue().intValue() == 103 && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    // The refresh lands in requestCompleted. A request type other than the
                    // recently viewed list only updates the token.
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookShelfTabFragment.this);
                }else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                    DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }

            }
        }
    }
}

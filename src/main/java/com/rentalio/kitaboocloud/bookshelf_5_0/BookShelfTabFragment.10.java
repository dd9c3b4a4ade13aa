package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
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
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements
        PopUpVisibilityListener,
        DrawableClickListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener,
        AbsListView.OnScrollListener {


    private static int currentTabosition = 0;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    private ServiceHandler mServicehandler;
    private int catRequestHitCount;
    private Context mContext;
    private boolean mIsFromAccessCode;
    private ExpandableListView mExpandedList;
    private ViewGroup footerView;

    private int bookCategoryCount;
    private HashMap<String, Object> bookMap;

    private HashMap<String, Boolean> bookCountUpdate;
    private boolean isExixts;


    // Fetches the books of the categories from fromCategory up to toCategory that are not fully stored locally yet.
    private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoryObjList, int fromCategory, final int toCategory) {

        // catRequestHitCount starts at fromCategory and each finished or skipped category adds one
        // to it. When it reaches toCategory, setFisrtBunchBookServiceDone is passed a count equal
        // to toCategory.
        catRequestHitCount = fromCategory;
        final String erorString = mContext.getResources().getString(R.string.error_in_api_hash1);
        for (int i = fromCategory; i < toCategory; i++) {

            // Running past the end of the list, or reaching a null entry, ends the batch early and
            // removes the loading footer so no spinner is left showing. Categories after a null
            // entry in this range are not visited.
            if (i >= categoryObjList.size() || categoryObjList.get(i) == null) {
                if (null != footerView) {
                    System.out.println("footer view removed 1");
                    mExpandedList.removeFooterView(footerView);
                    footerView = null;
                }
                break;
            }

            String categoryName = categoryObjList.get(i).getCatagoryName().trim();


            // These are the books already stored for this user and category. They are compared
            // with the stored total to decide whether anything is left to fetch.
            final ArrayList<IBook> mAllBooksByCategory = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());

            int totalNoOfBooksForCategory = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), categoryName);
            // The first branch is incremental paging. It only runs while the fetch-all flag is off
            // and some books of the category are still missing locally.
            if (mAllBooksByCategory.size() < totalNoOfBooksForCategory && !GlobalDataManager.getInstance().isFetchAllBookRequired()) {

                // Show the footer progress bar while the books are loading
                if (i == fromCategory && footerView == null && mExpandedList != null) {
                    LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    footerView = (ViewGroup) inflater1.inflate(R.layout.footer_progressbar, mExpandedList, false);
                    mExpandedList.addFooterView(footerView);
                }
                // An empty resource string means zero extra books per page. Any other value must
                // parse as an int, or Integer.parseInt throws.
                int noofBooksWithinGroup = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? 0 : Integer.parseInt(mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
                int pageNo = 0;
                // With an access code the page always restarts at 0. Otherwise the offset is the
                // number of books already stored, so only the next books are asked for.
                if (mIsFromAccessCode) {
                    pageNo = 0;
                } else {
                    pageNo = mAllBooksByCategory.size();
                }
                // The count asked for is the group size plus the books already held. For example,
                // a group size of 10 with 25 stored books asks for 35, starting at offset 25.
                final int noOfBooks = noofBooksWithinGroup + mAllBooksByCategory.size();

                mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, pageNo, noOfBooks, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        // The index of the category that finished is saved under the user ID
                        // before the counter moves on. The stored value is therefore the last
                        // completed index, not the next one.
                        Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                        catRequestHitCount++;
                        // Completion is reported before the response is checked, so a null or
                        // malformed response still counts toward finishing the batch.
                        setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                        if (response == null) {
                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                            return;

                        } else if (response != null) {
                            if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                BooklistPerCategoryResponse mSerResponse = (BooklistPerCategoryResponse) response;
                                Log.e("TAG", "FirstTime: " + response.toString());
                                if (mSerResponse != null && mSerResponse.getmBookResponse() != null) {
                                    JSONObject mResponseObj = null;
                                    ArrayList<IBook> mBooksBookVO = null;
                                    try {
                                        mResponseObj = new JSONObject(mSerResponse.getmBookResponse());
                                        mBooksBookVO = getBookListVoBooklistAsPerCategory(mResponseObj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A JSON parse failure leaves mBooksBookVO null, and nothing
                                    // is written. In that case only the adapter refresh below can
                                    // still run.
                                    if (mBooksBookVO != null && mBooksBookVO.size() > 0) {
                                        // Add Books in DB
                                        DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(mBooksBookVO, "");
                                        DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBooksBookVO, false);
                                        final ArrayList<IBook> mBooksCollPerUserId = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, mBooksCollPerUserId);

                                        // The global category list is cleared and refilled in two
                                        // steps. Anything reading it in between sees it empty.
                                        GlobalDataManager.getInstance().getCateList().clear();

                                        GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);


                                        BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, categoryName);
                                    }

                                    // Only tab 0 is refreshed, and only once categories have been
                                    // loaded at least once.
                                    if (currentTabosition == 0 && mUsercategoriesColl != null) {
                                        getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext, categoryObjList));

                                    }

                                } else {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException ex) {
                        // This takes the first invalid field without checking for one. An
                        // exception with an empty map throws NoSuchElementException here, and
                        // completion is then never reported.
                        Map.Entry<String, Integer> entry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();
                        // The full error handling runs only while no session error has been
                        // flagged. After that, only a toast is shown, so repeated failures do not
                        // stack up error flows.
                        if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                            requestErrorOccuredWhileFetchingBooksPerCategory(ex);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // The counter is not increased on this error path, so a failed category
                        // does not move the batch toward toCategory.
                        setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                    }
                });
            } else {
                // The second branch is fetch-all mode. It always fetches from offset 0, with just
                // the group size as the count.
                if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {

                    chechBookforDataAfterForEpub();

                    // Returning here, instead of continuing, stops the whole loop at the first
                    // category that is already complete. Later categories in the range get no
                    // request.
                    if (mAllBooksByCategory.size() == totalNoOfBooksForCategory) {
                        return;
                    }
                    if (i == fromCategory && footerView == null && mExpandedList != null) {
                        LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        footerView = (ViewGroup) inflater1.inflate(R.layout.footer_progressbar, mExpandedList, false);
                        mExpandedList.addFooterView(footerView);
                    }
                    int noofBooksWithinGroup = mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? 0 : Integer.parseInt(mContext.getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
                    // There is no offset here, unlike the paging branch. Each request asks for
                    // exactly noofBooksWithinGroup books from the start of the category.
                    final int noOfBooks = 0 + noofBooksWithinGroup;


                    mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                    mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), categoryName, 0, noOfBooks, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                            if (response == null) {
                                DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                return;

                            } else if (response != null) {
                                if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                                    BooklistPerCategoryResponse mSerResponse = (BooklistPerCategoryResponse) response;
                                    if (mSerResponse != null && mSerResponse.getmBookResponse() != null) {
                                        JSONObject mResponseObj = null;
                                        ArrayList<IBook> mBooksBookVO = null;
                                        try {
                                            mResponseObj = new JSONObject(mSerResponse.getmBookResponse());
                                            mBooksBookVO = getBookListVoBooklistAsPerCategory(mResponseObj);

                                            // LMS code

                                            if (GlobalDataManager.getInstance().isLMS()) {
                                                if (categoryName.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName())) {
                                                    isExixts = isCollectionExist(mBooksBookVO);
                                                }
                                            }
                                            //LMS code
                                            if (GlobalDataManager.getInstance().isLMS() && !isExixts) {
                                                // The lookup in other categories starts only once
                                                // the count of finished requests equals the number
                                                // of loaded categories, which is after the last one.
                                                // If mUsercategoriesColl is still null, this line
                                                // throws.
                                                if (catRequestHitCount == mUsercategoriesColl.size()) {
                                                    fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (mBooksBookVO != null && mBooksBookVO.size() > 0) {
                                            // Add Books in DB

                                            DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(mBooksBookVO, mBooksBookVO.get(0).getCategoryName());
                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mBooksBookVO, false);

                                            // bookCategoryCount counts the responses that stored
                                            // books. It is later compared with the category count
                                            // to decide when a full refresh is due.
                                            bookCategoryCount++;

                                            if (bookCountUpdate == null) {
                                                bookCountUpdate = new HashMap<>();
                                            }

                                            // A category is marked as updated only if it is
                                            // already a key in bookMap. If bookMap is null,
                                            // nothing is marked.
                                            if (bookMap != null && bookMap.containsKey(mBooksBookVO.get(0).getCategoryName())) {
                                                bookCountUpdate.put(mBooksBookVO.get(0).getCategoryName(), true);
                                            }

                                            if (currentTabosition == 0) {

                                                // A full refresh after an update needs every bookMap
                                                // category marked. bookMap is read without a null
                                                // check here, so it must be set before this point.
                                                if (bookCountUpdate.size() >= bookMap.size() && GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
                                                    if (mUsercategoriesColl == null) {
                                                        mUsercategoriesColl = new ArrayList<>();
                                                    }
                                                    final ArrayList<IBook> mBooksCollPerUserId = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, mBooksCollPerUserId);
                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                    GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                    getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext, DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType())));

                                                } else {
                                                    if (mUsercategoriesColl == null) {
                                                        mUsercategoriesColl = new ArrayList<>();
                                                    }
                                                    final ArrayList<IBook> mBooksCollPerUserId = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, mBooksCollPerUserId);

                                                    // The activity is preferred and mContext is the
                                                    // fallback. If both are gone the fragment is
                                                    // detached, and the refresh is skipped.
                                                    Context cntxt = null;
                                                    if (getActivity() != null) {
                                                        cntxt = getActivity();
                                                    } else if (mContext != null) {
                                                        cntxt = mContext;
                                                    }

                                                    if (cntxt == null)
                                                        return;
                                                    if (GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
                                                        // In update mode the global list and adapter refresh
                                                        // only after a response has arrived for every
                                                        // category. Earlier responses store their books and
                                                        // then wait.
                                                        if (bookCategoryCount == mUsercategoriesColl.size()) {
                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                            GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                            BookShelfFragmentController.getInstance(mContext).removeExpiredBooks(cntxt);
                                                            getCuttrentFragment().refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(cntxt).getAllCategory(mContext, DBController.getInstance(cntxt).getManager().getCategoriesForUser(UserController.getInstance(cntxt).getUserVO().getUserID(), UserController.getInstance(cntxt).getUserVO().getClientUserType())));
                                                        }
                                                    } else {
                                                        GlobalDataManager.getInstance().getCateList().clear();

                                                        //add userCategories in globalDataManager
                                                        GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                        BookShelfFragmentController.getInstance(mContext).removeExpiredBooks(cntxt);
                                                        getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(cntxt).getAllCategory(cntxt, DBController.getInstance(cntxt).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(cntxt).getUserVO().getClientUserType())));
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException ex) {
                            Map.Entry<String, Integer> entry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();
                            // In fetch-all mode the counter moves forward on failure too, unlike
                            // the paging error path.
                            catRequestHitCount++;
                            if (!Utils.getSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false)) {
                                requestErrorOccuredWhileFetchingBooksPerCategory(ex);
                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                            // In fetch-all mode a failure does not report batch completion. Only
                            // successful responses call setFisrtBunchBookServiceDone.
                            if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
                                setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                            }
                        }
                    });
                } else {
                    // This category is already complete locally. It is counted as done right away,
                    // with no network request, so the batch can still reach toCategory.
                    if (currentTabosition == 0 && mUsercategoriesColl != null) {
                        getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext, categoryObjList));
                    }
                    Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), catRequestHitCount);
                    catRequestHitCount++;
                    setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
                }


            }
        }

    }


}

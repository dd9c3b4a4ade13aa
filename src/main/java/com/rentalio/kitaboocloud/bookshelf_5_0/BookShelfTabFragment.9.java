package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchBookListPerSubCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener
        , TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

    private static int currentTabosition = 0;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    private ExpandableListView mExpandedList;
    private Context mContext;
    private ViewGroup footerView;
    private boolean mIsFromAccessCode;
    private int catRequestHitCount;
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;


    private void  getFirstBunchOfBooksForEachCategory()
    {
        // This local shadows the field of the same name. The field is only set once fetching
        // starts, in startFetchingBooksPerCategorySerice or
        // startFetchingBooksPerSubCategoryService.
        int catRequestHitCount=0;

        // Resume from the category index last saved for this user
        if(!GlobalDataManager.getInstance().isFetchAllBookRequired())
        {
            // The saved value is keyed by user ID, so each user resumes from their own point. When
            // a full fetch is required, the saved value is ignored and the loop starts at index 0.
            catRequestHitCount = Utils.getSharedPreferenceIntValue(mContext,"kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()),0);
        }
        if(catRequestHitCount!=0)
        {
            // The stored value is the index of the last category already handled, so resuming
            // begins one past it. A stored 0 cannot be told apart from "nothing saved", so both
            // start again at index 0.
            catRequestHitCount = catRequestHitCount + 1;
        }

        // Builds an end index from the paging size string resource, which must parse as an int.
        // For example, a saved value of 4 becomes a start of 5, and with a page size of 3 the end
        // is 8.
        int toCategory = catRequestHitCount + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
        // With fewer categories than one page, the window covers the whole list. When the window
        // ends exactly at the list size, it is shortened by one.
        if(usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)))
        {
            toCategory = usercategoryListWitoutCustomTab.size();
        }else if(toCategory==usercategoryListWitoutCustomTab.size()){
            toCategory=toCategory-1;
        }
        // Entry by access code always restarts at 0 and reaches as far as the number of categories
        // stored in the database for this user and client type.
        if(mIsFromAccessCode)
        {
            catRequestHitCount=0;
            // Marks in preferences that the first batch of per-category fetching has been started.
            Utils.insertSharedPreferenceBooleanValue(mContext,"getFirstBunchOfBooksForEachCat",true);
            toCategory = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab,catRequestHitCount,toCategory);
        }else {
            if(catRequestHitCount<usercategoryListWitoutCustomTab.size())
            {
                Utils.insertSharedPreferenceBooleanValue(mContext,"getFirstBunchOfBooksForEachCat",true);
                if(GlobalDataManager.getInstance().isFetchAllBookRequired())
                {
                    // A required full fetch stretches the end to every stored category instead of
                    // a single page.
                    toCategory = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType()).size();
                }
                startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab,catRequestHitCount,toCategory);
            }
        }
    }
    /**
     * Same windowing as for categories, but it always resumes from the saved index. It also shows
     * the footer before any requests go out.
     */
    private void getFirstBunchOfBooksForEachSubCategory() {

        int catRequestHitCount=0;

        catRequestHitCount = Utils.getSharedPreferenceIntValue(mContext,"kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()),0);
        if(catRequestHitCount!=0)
        {
            catRequestHitCount = catRequestHitCount + 1;
        }

        int toCategory = catRequestHitCount + Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count));
        if(usercategoryListWitoutCustomTab.size() < Integer.parseInt(mContext.getResources().getString(R.string.on_scroll_category_pagintion_count)))
        {
            toCategory = usercategoryListWitoutCustomTab.size();
        }else if(toCategory==usercategoryListWitoutCustomTab.size()){
            toCategory=toCategory-1;
        }
        if(catRequestHitCount<usercategoryListWitoutCustomTab.size())
        {
            // The footer is added only when both views exist. It is removed again on the
            // early-return path in startFetchingBooksPerSubCategoryService.
            if(null != footerView && null != mExpandedList) {
                mExpandedList.addFooterView(footerView);
            }
            Utils.insertSharedPreferenceBooleanValue(mContext,"getFirstBunchOfBooksForEachCat",true);
            startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab,catRequestHitCount,toCategory);
        }
    }

    private void startFetchingBooksPerSubCategoryService(ArrayList<IUserCategory> categoryObjList, int catRequestHitCount, int toCategory) {
        // The error text is read up front so the response callback can reuse it later.
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // This field tracks progress across asynchronous callbacks. Each completed sub-category
        // advances it by one.
        this.catRequestHitCount = catRequestHitCount;
        for (int i=catRequestHitCount;i<toCategory;i++){
            ArrayList<IUserCategory> subCategoriesList = DBController.getInstance(mContext).getManager().getSubCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(), categoryObjList.get(i).getCatagoryName(), UserController.getInstance(mContext).getUserVO().getClientUserType());
            for (int subCatList=0;subCatList<subCategoriesList.size();subCatList++)
            {
                // Only sub-categories whose category name matches the current category, ignoring
                // case, are processed.
                if (subCategoriesList.get(subCatList).getCatagoryName().equalsIgnoreCase(categoryObjList.get(i).getCatagoryName())) {
                    if((i < categoryObjList.size() && categoryObjList.get(i) != null) || (subCatList < subCategoriesList.size() && subCategoriesList.get(i) != null)) {
                        final String CATEGORY_NAME = categoryObjList.get(i).getCatagoryName().trim();
                        final String SUB_CATEGORY_NAME = subCategoriesList.get(subCatList).getSubCategoryName().trim();
                        ArrayList<IBook> bookList = DBController.getInstance(mContext).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(),CATEGORY_NAME,SUB_CATEGORY_NAME, UserController.getInstance(mContext).getUserVO().getClientUserType());
                        int bookCount = DBController.getInstance(mContext).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(mContext).getUserVO().getUserID(),CATEGORY_NAME, SUB_CATEGORY_NAME,UserController.getInstance(mContext).getUserVO().getClientUserType());
                        // Fetch from the server only when the local copy of this sub-category is incomplete
                        if(bookList.size()!=bookCount)
                        {
                            KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(mContext).getUserVO().getToken() , SUB_CATEGORY_NAME, CATEGORY_NAME, new IServiceResponseListener() {

                                @Override
                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                    // The index is saved before it is incremented, so the stored
                                    // value is always the last finished one. That is why the
                                    // resume logic adds one.
                                    Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), BookShelfTabFragment.this.catRequestHitCount);
                                    BookShelfTabFragment.this.catRequestHitCount = BookShelfTabFragment.this.catRequestHitCount + 1;

                                    // Completion is reported before the response type is checked,
                                    // so progress advances even for other response types.
                                    setFisrtBunchBookServiceDone(BookShelfTabFragment.this.catRequestHitCount,toCategory);
                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {
                                        FetchBookListPerSubCategoryResponse bookListPerSubCategoryResponse = (FetchBookListPerSubCategoryResponse) response;
                                        if(bookListPerSubCategoryResponse != null && bookListPerSubCategoryResponse.getmBookArrayList() != null) {
                                            ArrayList<IBook> bookArrayList = bookListPerSubCategoryResponse.getmBookArrayList();

                                            // An empty list inserts nothing. The parent category
                                            // name is taken from the first book.
                                            if(bookArrayList != null && bookArrayList.size() > 0) {
                                                DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookArrayList, bookArrayList.get(0).getCategoryName());
                                                DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookArrayList , false);

                                                // The adapter is rebuilt from the database only when
                                                // currentTabosition equals the number of categories
                                                // passed in.
                                                if(currentTabosition == categoryObjList.size()) {
                                                    if(BookShelfTabFragment.this.mUsercategoriesColl != null) {
                                                        ArrayList<IBook> updatedArrayList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                        mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, updatedArrayList);
                                                        refreshCategoryAdapter(mUsercategoriesColl);
                                                    }
                                                }
                                            }
                                        }else{
                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                                        }
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                    // The alert path is skipped once a session error has been
                                    // flagged for this service.
                                    if(!Utils.getSharedPreferenceBooleanValue(mContext,"sessionErrorOccurForBookListService",false)){
                                        requestErrorOccuredWhileFetchingBooksPerCategory(serviceException);
                                    }
                                    // On error the counter is not advanced, so the same index is
                                    // reported again and is not saved.
                                    setFisrtBunchBookServiceDone(BookShelfTabFragment.this.catRequestHitCount,toCategory);
                                }
                            });
                        }else{
                            // When the local copy is already complete, the same
                            // save-then-increment bookkeeping runs synchronously without a network
                            // call.
                            Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", String.valueOf(UserController.getInstance(mContext).getUserVO().getUserID()), this.catRequestHitCount);
                            this.catRequestHitCount++;
                            setFisrtBunchBookServiceDone(this.catRequestHitCount,toCategory);
                        }
                    }else{
                        if(footerView != null){
                            mExpandedList.removeFooterView(footerView);
                        }
                        return;
                    }

                }
            }
        }
    }

}

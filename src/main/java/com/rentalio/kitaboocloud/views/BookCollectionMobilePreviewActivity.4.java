package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile screen for one book collection: a horizontal list of the collection's books, the details
 * of the selected book, search, and bulk download and delete actions. Most UI events route back to
 * this class through the listener interfaces it implements.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity  implements
        DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

    private Context mContext;

    /**
     * Collection list.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    /**
     * Books of the collection as they were before a search filtered them.
     */
    private static ArrayList<IBook> mAllBook;
    private BookshelfEditSerach mSearchBox;
    /**
     * BOOK OBJECT SRLELECTD.
     */
    private IBook mCurrBookSelected;
    /**
     * Gestures listener.
     */
    private GestureDetectorCompat mTapGestureDetector;

    private LinearLayout mInnerShadowContainer;

    LinearLayout layoutcollectionHeader, layoutcollectionInnerListView;
    private RelativeLayout mAnalyticsContainer;
    RelativeLayout mBtnContainer;
    private View mDivider;

    private TextView mTxtBookTitle, mTxtAuthorName, mTxtSize, mTextISBN,
            mLanguage, mCategoryName, mTxtBookDescription,
            mDownloadprogressbaritem,
            mBookType;

    private TextView mBtnBookStatus,mBackToshelf;
    private TextView txtcollectionBookTitle;
    private long totalNoOfCollCountForSelectedBook;
    private FrameLayout mMobileCollectionTopcontainer;
    private TextView mBtnBookAnalytics;
    private TextView mTextCollectioHeader;
    private TextView mdownloadAll;
    /**
     * TO HOLD THE DELETE ALL BUTTON FOR COLLECTION BOOK.
     */
    private TextView mdeleteAll;
    /**
     * TO HOLD THE CURRENT COLLECTION BOOK CLOSE BUTTON.
     */
    private Button mClose;
    /**
     * TO HOLD THE CURRENT BOOK COLLECTION CLOSE BUTTON FOR COLLECTION
     * WINDOW.
     */
    private Button btnColletionClose;


    private Button mSearchButton, mBack;
    private boolean searchItemCliecked;
    private RelativeLayout mDownloadBookcontainer;
    String strSelectedBookPosition;
    private TextView mAnalyticsIcon, mMoreOption, mTvProgress;
    /**
     * TO HOLD THE ALL DOWNLOADED BOOK.
     */
    ArrayList<IBook> downloadedCollectionList;
    /**
     * TO HOLD THE INNER BOOK COLLECTION ADAPTER.
     */
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    HListView mInnerBookCollectionList;

    /**
     * All views must already be bound before this runs, since every listener is attached straight
     * to them.
     */
    private void setListner() {
        mTapGestureDetector = new GestureDetectorCompat(BookCollectionMobilePreviewActivity.this, new TapGestureListener());
        mDownloadBookcontainer.setOnClickListener(this);
        mAnalyticsContainer.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        mMoreOption.setOnClickListener(this);
        mBackToshelf.setOnClickListener(this);
        mdownloadAll.setOnClickListener(this);
        mdeleteAll.setOnClickListener(this);
        // Delete-all starts out unclickable, so a tap does nothing until something re-enables it.
        mdeleteAll.setClickable(false);


        mSearchBox.setOnEditorActionListener(this);
        //search box listner
        mSearchBox.setOnFocusChangeListener(this);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setDrawableClickListener(this);
        mSearchButton.setOnClickListener(this);


        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // text cleared: reset the search
                if (s.length() == 0 && mSearchBox.isFocusable()) {
                    clearSearchBox();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every color comes from the theme or user settings through Color.parseColor, which throws
     * IllegalArgumentException on a malformed color string, so each themed value must be a valid
     * color.
     */
    private void setThemeColor() {

        // All three buttons share the bookshelf font named in resources and keep their text as
        // written rather than upper-cased.
        Typeface font = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(font);
        mClose.setTypeface(font);
        mBack.setAllCaps(false);
        mBack.setTypeface(font);

        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));

        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));

        mMobileCollectionTopcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        mInnerShadowContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        layoutcollectionHeader.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        layoutcollectionInnerListView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));


        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
        mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

        mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
    }

    /**
     * Blank or whitespace-only text does nothing. Otherwise a book matches when its title, ISBN,
     * description or author contains the trimmed text, ignoring case; null fields never match. For
     * example, "harry" matches the title "Harry Potter" and the author "Prince Harry".
     */
    private void searchForBooks(String searchText) {
        if (searchText.trim().length() != 0) {

            ArrayList<IBook> mFilterCollection = new ArrayList<>();
            //This condition is only for downloaded book filter
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()&&Integer.parseInt(strSelectedBookPosition) == 1 ) {
                downloadedCollectionList.clear();
                filterDownlodedBooks();

            }

            for (IBook bookName : mCollectionArray) {
                boolean td = (bookName.getBookTitle() != null) && bookName.getBookTitle().trim().toUpperCase().contains(searchText.trim().toUpperCase());
                boolean isbn = (bookName.getBookISBN() != null) && bookName.getBookISBN().toUpperCase().trim().contains(searchText.trim().toUpperCase());
                boolean desp = (bookName.getDescription() != null) && bookName.getDescription().trim().toUpperCase().contains(searchText.trim().toUpperCase());
                boolean an = (bookName.getAuthorName() != null) && bookName.getAuthorName().trim().toUpperCase().contains(searchText.trim().toUpperCase());
                boolean match = td || isbn || desp || an;

                if (match) {
                    mFilterCollection.add(bookName);
                    com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);

                }
            }
            // With no match, the collection list is left unchanged. The search box is emptied and
            // hidden, the search button goes back to its plain icon style, and an alert reports
            // that nothing was found.
            if (mFilterCollection.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));

                DialogUtils.showOKAlert(mSearchBox, 1, this, getResources().getString(R.string.alert_bookshelf_no_search_found_title),
                        getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View pView) {

                            }

                        });

            } else {
                // The pre-search list is kept only when the current one is non-empty, so an empty
                // list never replaces the stored full list.
                if (mCollectionArray != null && mCollectionArray.size() > 0) {
                    mAllBook = mCollectionArray;
                }
                mCollectionArray = null;
                mCollectionArray = mFilterCollection;
                // The LinkedHashSet drops repeated entries and keeps the first-seen order, so [A,
                // B, A] becomes [A, B].
                mCollectionArray = new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
                mInnerBookCollectionAdapter.setData(mFilterCollection);

                mInnerBookCollectionAdapter.notifyDataSetChanged();
                // Scrolls back to the first item, then selects the first book, so the details
                // panel shows a book from the filtered result.
                mInnerBookCollectionList.setSelection(0);
                selectCollectionInnerBookFirstTime();
                // The header shows the collection count kept for the selected book, not the number
                // of search matches.
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

                // Marks the list as filtered, so later handling knows a search result is on
                // screen.
                searchItemCliecked = true;
            }
        }
    }
    /**
     * Sends the selected book and every locally unsynced recently-viewed book in one request
     * shaped as {"sessionHistory":[{"collection_book_id":"<id>","time":...}]}. The selected book
     * comes first and is stamped with the current time; the others keep their stored timestamps.
     */
    private void setBookAsRecentlyViewedBook(final IBook mCurrBookSelected) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJsonArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
        final ArrayList<IBook> unsyncedRecentViewedBooks = DBController.getInstance(this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        for (int i = 0; i < unsyncedRecentViewedBooks.size(); i++) {
            // Drops the selected book from the unsynced list because it is added separately at the
            // front.
            if (unsyncedRecentViewedBooks.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                unsyncedRecentViewedBooks.remove(i);
            }
        }
        unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected); // Current book goes first in the list.
        unsyncedAndCurrentRecentlyViewedBookList.addAll(unsyncedRecentViewedBooks);
        try {
            for (IBook recentlyViewedbook : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject sessionHistoryJsonObj = new JSONObject();
                // The book id is sent as a string.
                sessionHistoryJsonObj.put("collection_book_id", recentlyViewedbook.getBookID() + "");
                if (recentlyViewedbook.getBookID() == mCurrBookSelected.getBookID()) {
                    sessionHistoryJsonObj.put("time", com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                } else {
                    sessionHistoryJsonObj.put("time", recentlyViewedbook.getRecentlyViewTimeStamp());
                }
                sessionHistoryJsonArray.put(sessionHistoryJsonObj);
            }
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The request goes out only if building the JSON finished without a JSONException.
        if (sessionHistoryMainJSONObj.has("sessionHistory")) {

            KitabooServiceAPI.getObject().
                    getServiceAdapter().
                    saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO().getToken(),
                            sessionHistoryMainJSONObj, new IServiceResponseListener() {
                        // On success, every sent book is saved as recently viewed and marked
                        // synced.
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pResponse) {
                            ArrayList<IBook> recentlyViewedBooks = new ArrayList<IBook>();
                            for (IBook recentlyViewedbook : unsyncedAndCurrentRecentlyViewedBookList) {

                                if (mCurrBookSelected.getBookID() == recentlyViewedbook.getBookID()) {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                                } else {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(recentlyViewedbook.getRecentlyViewTimeStamp());
                                }

                                recentlyViewedbook.setIsRecentlyViewed(true);
                                recentlyViewedBooks.add(recentlyViewedbook);
                            }
                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyViewedBooks, true);
                        }

                        // On failure, the same books are still saved as recently viewed but marked
                        // unsynced, so a later call of this method sends them again.
                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException pExp) {
                            ArrayList<IBook> recentlyViewedBooks = new ArrayList<IBook>();
                            for (IBook recentlyViewedbook : unsyncedAndCurrentRecentlyViewedBookList) {

                                if (mCurrBookSelected.getBookID() == recentlyViewedbook.getBookID()) {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
                                } else {
                                    recentlyViewedbook.setRecentlyViewTimeStamp(recentlyViewedbook.getRecentlyViewTimeStamp());
                                }

                                recentlyViewedbook.setIsRecentlyViewed(true);
                                recentlyViewedbook.setRecentlyViewTimeStamp(recentlyViewedbook.getRecentlyViewTimeStamp());
                                recentlyViewedBooks.add(recentlyViewedbook);
                            }

                            DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext).getUserVO().getUserID(), recentlyViewedBooks, false);
                            if (pExp != null && pExp.getInvalidFields() != null && !pExp.getInvalidFields().isEmpty()) {
                                // Only the first invalid-field entry decides how the error is
                                // handled.
                                Map.Entry<String, Integer> errorEntry = pExp.getInvalidFields().entrySet().iterator().next();
                                // Code 103 with auto log-off enabled ends the session instead of
                                // refreshing the token.
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (errorEntry.getValue() == 103 && pExp.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), pExp.getResponseRequestType().toString(), new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pResponse) throws JSONException {
                                            // After a refresh, the new token is stored in the SDK
                                            // model and the database, then the same session
                                            // history is sent again.
                                            if (pResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) pResponse;
                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO().getToken(),
                                                        sessionHistoryMainJSONObj, this);

                                            }
                                        }


                                        @Override
                                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException pExp) {

                                        }
                                    });
                                } else if (pExp.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }

                        }
                    });
        }
    }
    /**
     * An expiry of "na" or "0", in any case, is treated as no expiry and the book opens directly.
     * Any other value goes through the expiry-alarm path first.
     */
    private void openBook() {

        if (mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0") || mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
            openBookFunctionality();
        } else {
            setAlarmManagerForBookExpiryExpiry();

        }
    }

}

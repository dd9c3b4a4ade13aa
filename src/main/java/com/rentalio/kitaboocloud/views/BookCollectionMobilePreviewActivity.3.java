package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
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
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview screen for the books inside a collection: a horizontal list in which the centred cover
 * is drawn enlarged, with the details of that book shown below it and more books paged in from the
 * server while scrolling.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
		AbsHListView.OnScrollListener {

	private int width;
	private int height;
	private Context mContext;
	ArrayList<IBook> downloadedCollectionList;
	HListView mInnerBookCollectionList;
	private TextView mdownloadAll,mBackToshelf,mMoreOption,mAnalyticsIcon,mDownloadprogressbaritem;
	private IBook mCurrBookSelected;
	private IBook mCollBookSelected;
	public int currentLargedPosition;
	public boolean userScrolled;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private TextView mTxtAuthorName, mTxtBookDescription,mBtnBookStatus,mTvProgress,txtcollectionBookTitle,mTextCollectioHeader,mTxtBookTitle,mSeriesTitle,
			mPublisherName,mCopyRightYear,mTextISBN,mLanguage,mTextPages,mTextInterestLevel,mTextLexileMeasure,mTextArLevel,mTextDescriptionHeader,mCategoryName;
	private Button mSearchButton;

	private long totalNoOfCollCountForSelectedBook;

	/**
	 * Static, so the list is shared by every instance of this activity and outlives any one of
	 * them. It is replaced rather than cleared in several places, so any holder of the old list
	 * keeps the old contents.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private FetchBooksForCollectionResponse responseBookVo;

	private Typeface typeFace,customTypeFace;
	private View view;
	private int enlargeView;
	private TextView mBackToBookShelf;


	/**
	 * Called on every scroll step, so all work here is guarded to run only when something changes.
	 */
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no adapter or no rows there is nothing to enlarge or page, and getChildAt would
		// return null.
		if (view.getAdapter() == null) {
			return;
		}

		if (view.getAdapter().getCount() == 0) {
			return;
		}

		// A one-book collection never has a distinct centre item, so its only child is enlarged
		// directly every time.
		if(mCollBookSelected != null && mCollBookSelected.getBookCollections().size() ==1){
			if(mInnerBookCollectionList.getChildAt(0) != null){

				FrameLayout imagecontainer = (FrameLayout) mInnerBookCollectionList.getChildAt(0)
						.findViewById(R.id.imagecontainer);
				imagecontainer.setLayoutParams(new LinearLayout.LayoutParams(
						width+(int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
						height+(int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));

			}
		}

		// The item in the middle of the visible range is shown enlarged.
		int centerPosition = firstVisibleItem + (visibleItemCount/2) ;
		// For example, with firstVisibleItem 3 and 5 visible items the centre is 3 + 5/2 = 5. The
		// previous and new centres are converted to child indexes, here 5 - 3 - 1 = 1, because
		// getChildAt counts from the first visible row.
		if(currentLargedPosition != centerPosition){
			enlargeView(currentLargedPosition - firstVisibleItem -1,centerPosition - firstVisibleItem -1 );

			// The position is updated only after resizing, so the next call can shrink the cover
			// that is enlarged now.
			currentLargedPosition = centerPosition;
			enlargeView = firstVisibleItem;
		}


		// Paging is considered only while the visible window has not passed the server's total
		// count for the collection.
		if ((firstVisibleItem + visibleItemCount <= totalNoOfCollCountForSelectedBook)) {
			// The stored flag is true while a page request is in flight; it stops every scroll
			// step from sending another request. Both service callbacks reset it to false.
			if(!com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false)){

				if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)){
					// A new page is not requested while the download manager is running; the
					// adapter is only refreshed instead.
					if(mCurrBookSelected!=null &&
							!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
						getAllCollFromServiceOrDBForSelectedBook();
					}else{
						notifyInnerLisAdapter();
					}

				}

			}

		}

	}


	/**
	 * prePos and currentPos are child indexes within the visible rows, not adapter positions. The
	 * previous cover is shrunk back only after a user scroll, so a programmatic layout pass does
	 * not reset it.
	 */
	private void enlargeView(int prePos, int currentPos) {
		if(prePos >=0 && userScrolled) {
			if(mInnerBookCollectionList.getChildAt(prePos) != null) {
				FrameLayout imagecontainer = (FrameLayout) mInnerBookCollectionList.getChildAt(prePos)
						.findViewById(R.id.imagecontainer);
				imagecontainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			}
		}

		if(mInnerBookCollectionList.getChildAt(currentPos) != null) {
			FrameLayout imagecontainer2 = (FrameLayout) mInnerBookCollectionList.getChildAt(currentPos)
					.findViewById(R.id.imagecontainer);
			imagecontainer2.setLayoutParams(new LinearLayout.LayoutParams(
					width+(int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
					height+(int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));


			// The list is sorted the same way the adapter shows it before it is indexed below, so
			// the index maps to the displayed order.
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
			} else if (this.getResources().getBoolean(R.bool.is_AAO)) {

				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
			}

			// For example, a last visible position of 6 selects the book at index 4, and its
			// details are then shown.
			mCurrBookSelected = mCollectionArray.get(mInnerBookCollectionList.getLastVisiblePosition() - 2);


			updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

		}
	}


	/**
	 * Pages from the server only when the local database holds fewer books for this collection
	 * than the server total. The request starts after the books already stored locally.
	 */
	private void getAllCollFromServiceOrDBForSelectedBook() {
		ArrayList<IBook> mAllCollectionBookListFromDB = DBController.getInstance(this).getManager()
				.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
		Log.e("colle", ""+mAllCollectionBookListFromDB.size());
		ArrayList<IBook> mCollectionBookList = DBController.getInstance(this).getManager()
				.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());

		// Sets the in-flight flag before the request so that further scroll callbacks skip paging
		// until a callback clears it.
		if (mAllCollectionBookListFromDB.size() < totalNoOfCollCountForSelectedBook) {
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
					"getBooklistServiceForScrolledCollection", true);
			FetchRemainingCollFromServerOnScroll(mCollectionBookList, totalNoOfCollCountForSelectedBook);
		}

	}


	/**
	 * Builds the requested range. Normally it runs from the local count to the local count plus
	 * the configured page size. For example, 20 stored books and a page size of 10 request 20 to
	 * 30. When fetch_total_collection_books is set, it requests 0 to the total in one call.
	 */
	private void FetchRemainingCollFromServerOnScroll( ArrayList<IBook> mCollBookList, final long totalNoOfCollCountForSelectedBook) {
		final String errorString = getResources().getString(R.string.error_in_api_hash1);

		String durationStr = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
		// An empty page-size resource is treated as 0, so Integer.parseInt does not throw.
		if(durationStr.isEmpty()){
			durationStr = "0";
		}
		int booksCount = Integer.parseInt(durationStr);
		ServiceHandler serviceRequest = new ServiceHandler(mContext, mContext.getString(R.string.clientid));

		int startRange=0;
		int endRange=0;

		if (mContext != null && mContext.getResources().getBoolean(R.bool.fetch_total_collection_books)) {
			// The long total is narrowed to int for the request range.
			endRange = (int) totalNoOfCollCountForSelectedBook;
		}else{
			startRange = mCollBookList.size();
			endRange = booksCount + mCollBookList.size();
		}

		serviceRequest.FetchBooksForCollectionRequest(UserController.getInstance(
                BookCollectionMobilePreviewActivity.this)
                .getUserVO().getToken(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(),
				startRange,endRange, getBaseContext().getString(R.string.clientid),
                new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestErrorOccured(ServiceException exception) {

						Log.e("check", "error");
						// The flag is cleared on failure too; otherwise paging would stay blocked
						// for this collection.
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
								"getBooklistServiceForScrolledCollection", false);
						if (exception != null) {
							if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
								// Only the first reported error is handled.
								Map.Entry<String, Integer> m = (Map.Entry<String, Integer>) exception.getInvalidFields()
										.entrySet().iterator().next();
								// Error code 103 is answered with the session-expired alert.
								if (m.getValue() == 103) {
									showSessionExpiredAlert();

								}else if (m.getValue() == 103
										&& exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
											UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO()
													.getToken(),
											exception.getResponseRequestType().toString(),
											BookCollectionMobilePreviewActivity.this);
								}
								else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
									DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
											getResources().getString(R.string.alert_session_expired),
											Toast.LENGTH_SHORT, Gravity.CENTER);
								} else {
									DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this.mContext,
											com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(
													BookCollectionMobilePreviewActivity.this.mContext,
													m.getValue()),
											Toast.LENGTH_LONG, Gravity.CENTER);
								}
							}
						}
					}

					@Override
					public void requestCompleted(IServiceResponse response) {

						Log.e("check", "sucess");
						// The flag is cleared before the response is checked, so any outcome
						// allows the next page request.
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
								"getBooklistServiceForScrolledCollection", false);
						if (response == null){
							DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
									1, BookCollectionMobilePreviewActivity.this,
									getResources().getString(R.string.book_error_hash), errorString, null);

					}else if (response != null) {

						if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
							responseBookVo = (FetchBooksForCollectionResponse) response;

							if (response != null && responseBookVo.getmBookResponse() != null) {

								ArrayList<IBook> collBookList = null;
								Log.e("fetchmobilecolle", ""+response.toString());

								JSONObject bookCollectionJSONOBJECT = null;
								try {
									bookCollectionJSONOBJECT = new JSONObject(responseBookVo.getmBookResponse());
									collBookList = getBookListVoBooksForCollectionRequest(bookCollectionJSONOBJECT);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}


								// Fetched books are stored with their collection title and mapped
								// to the current user before they are shown, so later database
								// counts include them.
								if(collBookList !=null && collBookList.size()>0){
									DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
											.insertBooksWithBookParentCategoryName(collBookList,
													collBookList.get(0).getBookCollectionTitle());
									DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
											.insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
													collBookList, false);
									// Merges by book ID, so books already in the list are not
									// added twice when pages overlap.
									addUniqueBookToCollection(mCollectionArray, collBookList);
									if (mContext != null && mContext.getResources().getBoolean(R.bool.is_AAO)) {

										com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
									}

									// This dedups once more by equals, keeping the first
									// occurrence and its order. It creates a new list, which is
									// why the adapter is given it through setData.
									mCollectionArray = new ArrayList<>(new LinkedHashSet<IBook>(mCollectionArray));


									// Download-all is enabled again only when a download-all is
									// not already in progress.
									if (mdownloadAll != null && !GlobalDataManager.getInstance().isDownloadAllclicked()) {
										mdownloadAll.setClickable(true);
										mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().
												getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									}


									mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile)+ " : "+ totalNoOfCollCountForSelectedBook);
									mInnerBookCollectionAdapter.setData(mCollectionArray);
									mInnerBookCollectionAdapter.notifyDataSetChanged();
								}

							} else{
								 DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
												1, BookCollectionMobilePreviewActivity.this,
												getResources().getString(R.string.book_error_hash), errorString, null);

								}
						}

					}}
				});
	}

	/**
	 * Appends, in order, each new book whose ID is not in bookList yet. It changes bookList itself
	 * and returns the same list. It checks linearly for each new item.
	 */
	public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> bookList, final ArrayList<IBook> newItem) {
		for (final IBook itemTO : newItem) {
			if (!hasDuplicate(bookList, itemTO.getBookID())) {
				bookList.add(itemTO);
			}
		}
		return bookList;
	}

	/**
	 * Matches on book ID only, not object identity.
	 */
	public boolean hasDuplicate(ArrayList<IBook> allItems, long bookID) {
		boolean isDuplicate = false;
		for (final IBook element : allItems) {
			if (element.getBookID() == bookID) {
				isDuplicate = true;
				break;
			}
		}
		return isDuplicate;
	}


    /**
     * After a book is deleted, it is marked as not downloaded and not started inside the selected
     * collection, and the downloaded list is rebuilt from that. Nothing happens when no collection
     * is selected or the collection is empty.
     */
    private void filterDeletedDownlodedBooks(UserBookVO bookSelected) {
		if((mCollBookSelected !=null) && (mCollBookSelected.getBookCollections().size()>0)){
			if(getResources().getBoolean(R.bool.is_AAO)){
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
			}
		// mCollectionArray now refers to the collection's own list, so the state changes below are
		// also seen through mCollBookSelected.
		mCollectionArray = mCollBookSelected.getBookCollections();
		for (final IBook book : mCollectionArray) {
			if(book.getBookID() == bookSelected.getBookID()){
				((UserBookVO) book).setBookDownloaded(false);
				((UserBookVO) book).setisBookDownloading(false);
				((UserBookVO) book).setCurrentState(BookState.NOT_STARTED);
			}
		}//end of For
		downloadedCollectionList.clear();
		filterDownlodedBooks();
		mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Sets custom typeface to views.
     */
    private void setCustomTypeFace(){
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);

	}

	/**
	 * Sets the bookshelf icon font on the icon views.
	 */
	private void setUpIconFont(){
		typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mSearchButton.setTypeface(typeFace);
		// Icon text is a glyph in the icon font; all-caps is turned off so the glyph characters
		// are not uppercased into other icons.
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		// The porto client colours the search icon with the user text colour instead of the icon
		// colour.
		if(com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(this).equals("porto")) {

			mSearchButton.setTextColor(Color.parseColor(
					UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		}else {
			mSearchButton.setTextColor(Color.parseColor(
					UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		}
		mBackToshelf.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);
		mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToshelf.setTextColor(Color.parseColor(
				GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		if(this.getResources().getBoolean(R.bool.is_ACEP_client)){
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		}else{
			mAnalyticsIcon.setTypeface(typeFace);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}

	}

	/**
	 * Replaces the default title with the custom action bar layout.
	 */
	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(5);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));

		LayoutInflater inflate = getLayoutInflater();
		View view = inflate.inflate(R.layout.actionbar, null);

		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		toolbar.addView(view, lp);
		((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);

		mBackToBookShelf = (TextView) view.findViewById(R.id.arrow_back);
		Typeface typeface = Typefaces.get(this, this
				.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(typeface);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(this)
				.getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}

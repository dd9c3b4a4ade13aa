package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.util.Log;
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
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf tab that lists books grouped by category and pages more books in from the service as
 * the user scrolls to the end of a category.
 */
public class BookShelfTabFragment extends BaseViewStubFragment 
		implements
		  PopUpVisibilityListener,
		  DrawableClickListener,
		  View.OnClickListener,
		  TextView.OnEditorActionListener,
		  SwipeRefreshLayout.OnRefreshListener,
		  IServiceResponseListener,
		  AbsListView.OnScrollListener
{
	
	private int catRequestHitCount=0;
	
	 
	private Context mContext;

	// UI Components
	private ExpandableListView mExpandedList;

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;

	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;

	private ViewGroup footerView;

	private static String currentCategoryName="All";

	private ServiceHandler mServicehandler;
	private boolean isExixts;
	
	/**
	 * Requests the next page of books for the given category when fewer are stored locally than
	 * the category's total. The shared preference "getBooklistServiceForScrolledCategory" works as
	 * an in-flight flag: it is set true here and cleared by the callbacks, so onScroll does not
	 * start a second request while one is pending.
	 */
	public void callGetBookListServiceForScrolledCategory(final String scrolledCategoryName , boolean isLoading) {
			final String erorString = getResources().getString(R.string.error_in_api_hash1);

		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);

		// The page offset comes from this list, which leaves out recently viewed and search books.
		// fetchBooksByPaginationInOtherCategory takes its offset from the full category list
		// instead.
		ArrayList<IBook> bookWithoutRecent = 	DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName,"");
		ArrayList<IBook> bookListVo = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int noOfBooks=DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName);

		// Fetch only while the local count is below the server total. With 20 of 50 books stored
		// and a page size of 10, the request covers 20 to 30.
		if(bookListVo.size()<noOfBooks){
			// An empty page-size resource becomes "0", so parseInt never gets an empty string. A
			// zero page size asks for a range with no width.
			String stringValue=getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
			int noOfBooks1=Integer.parseInt(stringValue);

			int booksSize=bookWithoutRecent.size();

			mServicehandler=new ServiceHandler(mContext, mContext.getString(R.string.clientid));
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), 
					scrolledCategoryName, booksSize, booksSize+noOfBooks1, this.mContext.getString(R.string.clientid),
					new com.rentalio.service.Interface.IServiceResponseListener() {

				@Override
				public void requestCompleted(
						IServiceResponse mServiceResponse) {

					if (mServiceResponse == null) {
						DialogUtils.showAlert(new View(mContext), 1,
								mContext, getResources().getString(R.string.book_error_hash),
								erorString,
								null);
					} else {

						// The flag is cleared only for a matching request type. Any other response
						// type leaves it set, which blocks further scroll fetches.
						if(mServiceResponse != null
								&& mServiceResponse.getResponseRequestType()
								.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST))
						{
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

							BooklistPerCategoryResponse bookResponse=(BooklistPerCategoryResponse) mServiceResponse;


							if (bookResponse != null
									&& bookResponse.getmBookResponse() != null) {
								// Stores the book response into the database

								if (getActivity() != null) {

									ArrayList<IBook> bookListVoAsPerCategory=null;

									try {
										JSONObject str = new JSONObject(bookResponse.getmBookResponse());
										bookListVoAsPerCategory = getBookListVoBooklistAsPerCategory(str);
									} catch (JSONException e) {
										e.printStackTrace();
									}


									// The category name for the insert is taken from the first
									// parsed book, so this runs only on a non-empty page.
									if(bookListVoAsPerCategory != null && bookListVoAsPerCategory.size()>0)
									{

										DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookListVoAsPerCategory, bookListVoAsPerCategory.get(0).getCategoryName());
										DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookListVoAsPerCategory, false);

										// The category grouping is rebuilt from every book of the
										// user, not just the new page, so the shared list stays
										// complete.
										ArrayList<IBook> bookListVoColl = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());


										// TO get list of UserBookVO according to the Categories
										mUsercategoriesColl=DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, bookListVoColl);



										if(mUsercategoriesColl != null) {

											BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, scrolledCategoryName);

											// "Downloaded" and "Recently Viewed" are never
											// refreshed here. Only the fragment registered under
											// the scrolled category name gets its adapter
											// refreshed.
											if(!scrolledCategoryName.equals("Downloaded") && !scrolledCategoryName.equals("Recently Viewed")) {
												BookShelfTabFragment ft = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(scrolledCategoryName);
												if (ft != null) {
													ArrayList<UserCategoryVO> userCategoryColl = BookShelfFragmentController.getInstance(mContext)
															.getListFromObject(scrolledCategoryName);
													ft.refreshCategoryAdapter(userCategoryColl);
												}
											}
										}


									}

								}
							}
							else
							{
								DialogUtils.showAlert(
										new View(mContext), 1,
										mContext,
										getResources().getString(R.string.book_error_hash),
										erorString,
										null);
							}
						}
					}

				}

				@Override
				public void requestErrorOccured(
						ServiceException se) {
					// Clearing the flag on error lets a later scroll try again.
					Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

					requestErrorOccuredWhileFetchingBooksPerCategory(se);

				}
			});}
			else{
				// When the category is already fully stored, the flag is cleared only if the
				// caller is not in a loading state.
				if(!isLoading) {
					Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
					Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "");
				}
			}

	}

	
	/**
	 * Triggers pagination once the last row is on screen. With 5 rows from position 10 visible out
	 * of 15, 10 + 5 = 15 reaches totalItemCount.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		String scrolledCategoryName=currentCategoryName;

		Log.e("grids", "firstVisibleItem"+firstVisibleItem);
		Log.e("grids", "visibleItemCount"+visibleItemCount);
		Log.e("grids", "totalItemCount"+totalItemCount);

		// A missing or empty adapter means there is nothing to page past.
		if(view.getAdapter()==null){
			return;
		}else if(view.getAdapter().getCount()==0){
			return;
		}

		int l = firstVisibleItem + visibleItemCount;
		Log.e("grids", "l"+l);


		Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
		ArrayList<IBook> bookListVo1 = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), currentCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int noOfBooks2=DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), currentCategoryName);

		// Vertical paging applies only to real categories. The empty name and the fixed tabs
		// "All", "Downloaded", "Recently Viewed", "My Books" and "Favourites" are excluded.
		if( l >= totalItemCount && noOfBooks2 >= bookListVo1.size()&&  (!currentCategoryName.isEmpty()&&!currentCategoryName.equals("All") && !currentCategoryName.equals("Downloaded") &&!currentCategoryName.equals("Recently Viewed")&&!currentCategoryName.equals("My Books")&& !currentCategoryName.equals("Favourites") )){


			// Skip while an earlier page request is still in flight.
			if(!Utils.getSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false))
			{
				if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

					// The flag is set before the request starts, so later scroll events that
					// arrive before the callback are ignored.
					Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);
					fetchBooksByPaginationInOtherCategory(scrolledCategoryName);
					// The progress footer is added once and only while more books remain.
					// footerView stays non-null, so it is never added twice.
					if(bookListVo1.size()<noOfBooks2){
						if (footerView == null) {
							if (mExpandedList != null) {
								LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								footerView = (ViewGroup) inflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
								mExpandedList.addFooterView(footerView);

							}
						}
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				}}}
		// On the "All" tab, scrolling to the end loads the first batch of books for each category.
		// This happens only while fewer rows are shown than there are categories without custom
		// tabs.
		if( l >= totalItemCount &&
				totalItemCount<usercategoryListWitoutCustomTab.size()
				&& ( currentCategoryName!=null) && (!currentCategoryName.isEmpty()
				&& currentCategoryName.equals(mContext.getResources().getString(R.string.all_tab)))){

			// "getFirstBunchOfBooksForEachCat" ensures that batch loads once per fragment
			// lifetime. onDestroy resets it.
			if(!Utils.getSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false))
			{
				if(!getResources().getBoolean(R.bool.is_ltpm_client))
					getFirstBunchOfBooksForEachCategory();
				else
					getFirstBunchOfBooksForEachSubCategory();
			}
		}
	}

	/**
	 * Marks favourite, in the shared category lists, every book whose ID appears in the parsed
	 * list. Each parsed book must be a UserBookVO, or the cast throws. An empty input changes
	 * nothing.
	 */
	private void updateFavoriteData1(ArrayList<IBook> parsedBookList) {
		if(parsedBookList.isEmpty()){
			return;
		}
		ArrayList<UserBookVO> fetchedBooklist=new ArrayList<UserBookVO>();
		for (IBook bookVO2 : parsedBookList) {
			UserBookVO bookVO1=(UserBookVO) bookVO2;
			fetchedBooklist.add(bookVO1);
			BookShelfFragmentController.getInstance(mContext).checkAndCategory(bookVO2.getCategoryName(),bookVO1);
		} 
		for (int i=0; i< GlobalDataManager.getInstance().getCateList().size(); i++) {
			ArrayList<UserBookVO> localList=	((UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i)).getCategoryBooks();
			for (UserBookVO updatedBook : localList) {
				if(checkListHasItem(fetchedBooklist, updatedBook.getBookID())){
					// Only books marked "0" are set to "1". Other values are left unchanged.
					if(updatedBook.isFavourite().equalsIgnoreCase("0"))
						updatedBook.setFavourite("1");
				}
			}
		}


	}

	/**
	 * Linear search by book ID. Each caller runs it once per book in the shared lists, so the cost
	 * grows with the size of both lists.
	 */
	private boolean checkListHasItem(ArrayList<UserBookVO> list, long id) {
		for (int i=0; i<list.size(); i++) {
			if(list.get(i).getBookID() == id){
				return true;
			}
		}
		return false;
	}

	/**
	 * Same matching as updateFavoriteData1, but it sets the recently-viewed flag instead. Books
	 * already flagged are left unchanged.
	 */
	private void updateRecentView(ArrayList<IBook> parsedBookList) {
		if(parsedBookList.isEmpty()){
			return;
		}
		ArrayList<UserBookVO> fetchedBooklist=new ArrayList<UserBookVO>();
		for (IBook bookVO2 : parsedBookList) {
			UserBookVO bookVO1=(UserBookVO) bookVO2;
			fetchedBooklist.add(bookVO1);
		} 
		for (int i=0; i< GlobalDataManager.getInstance().getCateList().size(); i++) {
			ArrayList<UserBookVO> localList=	((UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(i)).getCategoryBooks();
			for (UserBookVO updatedBook : localList) {
				if(checkListHasItem(fetchedBooklist, updatedBook.getBookID())){
					if(!updatedBook.isRecentlyViewed())
						updatedBook.setIsRecentlyViewed(true);
				}
			}
		}


	}


	/**
	 * Vertical pagination for the current category. Unlike
	 * callGetBookListServiceForScrolledCategory, the offset is the full count of stored books in
	 * the category. Every path ends with setBookFetchingForVerticalPaginationDone, so the loading
	 * state ends on success, error and when nothing is left to fetch.
	 */
	private void fetchBooksByPaginationInOtherCategory(final String scrolledCategoryName) {
		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", true);
		DBController.getInstance(mContext).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName,"");
		ArrayList<IBook> bookListVo = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName, UserController.getInstance(mContext).getUserVO().getClientUserType());
		int noOfBooks=DBController.getInstance(mContext).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(mContext).getUserVO().getUserID(), scrolledCategoryName);

		if(bookListVo.size()<noOfBooks){
			String stringValue=getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
			int noOfBooks1=Integer.parseInt(stringValue);

			int booksSize=bookListVo.size();

			mServicehandler=new ServiceHandler(mContext, mContext.getString(R.string.clientid));
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(mContext).getUserVO().getToken(), 
					scrolledCategoryName, booksSize, booksSize+noOfBooks1, this.mContext.getString(R.string.clientid),
					new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestCompleted(
								IServiceResponse mServiceResponse) {
							// The flag is cleared before the response is checked, so a null or
							// unexpected response still lets paging resume.
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false); 
							setBookFetchingForVerticalPaginationDone();
							if (mServiceResponse == null) {
								DialogUtils.showAlert(new View(mContext), 1,
										mContext, getResources().getString(R.string.book_error_hash),
										erorString,
										null);
							} else {

								if(mServiceResponse != null
										&& mServiceResponse.getResponseRequestType()
										.equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST))
								{


									BooklistPerCategoryResponse bookResponse=(BooklistPerCategoryResponse) mServiceResponse;


									if (bookResponse != null
											&& bookResponse.getmBookResponse() != null) {
										// Stores the book response into the database

										if (getActivity() != null) {

											ArrayList<IBook> bookListVoAsPerCategory=null;

											try {
												JSONObject str = new JSONObject(bookResponse.getmBookResponse());
												bookListVoAsPerCategory = getBookListVoBooklistAsPerCategory(str);
												
												// For LMS users, this checks whether the page for
												// the selected category contains the collection
												// being looked for.
												if(GlobalDataManager.getInstance().isLMS() && scrolledCategoryName.equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName()))
													isExixts = isCollectionExist(bookListVoAsPerCategory);
												
												// While that collection is still missing and
												// catRequestHitCount equals the number of
												// categories, the next page of the selected category
												// is requested with a loader shown. Each page
												// advances the offset, and the recursion stops once
												// the local count reaches the server total.
												if(GlobalDataManager.getInstance().isLMS() && !isExixts && catRequestHitCount == mUsercategoriesColl.size())
												{
													((BookShelfActivity)mContext).showLoader();
													fetchBooksByPaginationInOtherCategory(GlobalDataManager.getInstance().getCategoryName());
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}


											// Same storage and refresh steps as the
											// scrolled-category callback. Parsing failures leave
											// the list null, which skips them.
											if(bookListVoAsPerCategory != null && bookListVoAsPerCategory.size()>0)
											{

												DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(bookListVoAsPerCategory, bookListVoAsPerCategory.get(0).getCategoryName());
												DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), bookListVoAsPerCategory, false);

												ArrayList<IBook> bookListVoColl = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());


												// TO get list of UserBookVO according to the Categories
												mUsercategoriesColl=DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, bookListVoColl);

												if(mUsercategoriesColl != null) {

													BookShelfFragmentController.getInstance(mContext).addToGlobalInstance(mUsercategoriesColl, scrolledCategoryName);

													if(!scrolledCategoryName.equals("Downloaded") && !scrolledCategoryName.equals("Recently Viewed")) {
														BookShelfTabFragment ft = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(scrolledCategoryName);
														if (ft != null) {
															ArrayList<UserCategoryVO> userCategoryColl = BookShelfFragmentController.getInstance(mContext)
																	.getListFromObject(scrolledCategoryName);
															ft.refreshCategoryAdapter(userCategoryColl);
														}
													}
												}


											}

										}
									}
									else
									{
										DialogUtils.showAlert(
												new View(mContext), 1,
												mContext,
												getResources().getString(R.string.book_error_hash),
												erorString,
												null);
									}
								}
							}

						}

						@Override
						public void requestErrorOccured(
								ServiceException se) {
							Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);

							setBookFetchingForVerticalPaginationDone();

							requestErrorOccuredWhileFetchingBooksPerCategory(se);

						}
					});}
		else{
			// Nothing is left to fetch, so the flag is cleared right away and the footer loading
			// state ends.
			Utils.insertSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
			Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "");

			setBookFetchingForVerticalPaginationDone();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag lives in shared preferences and would outlive this fragment. Resetting it lets
		// a new instance load the first batch per category again.
		Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);


	}

}

package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener,
		View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
		IServiceResponseListener, AbsListView.OnScrollListener{

	private static String currentCategoryName = "All";
	private UserSettingVO mUserSettingVO;

	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	protected boolean isBookshelfRefreshing;
	private Context mContext;
	private Typeface customTypeFace;
	private View view;
	public boolean mIsLogin;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private ExpandableListView mExpandedList;
	private ListView mListCategory;
	private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
	private ArrayList<IBook> totalBookList;
	int bookPosition;

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
	private boolean isSwipeEnable;
	private int position;

	/**
	 * Finds the category holding the given book and remembers its position
	 * @param bookID id of the book or of its collection
	 */
	
		void setScroll(String bookID) {

			if(!bookID.equalsIgnoreCase("null")){
				for (int i = 0; i < mUsercategoriesColl.size(); i++) {

					for (int k = 0; k < mUsercategoriesColl.get(i).getCategoryBooks().size(); k++) {
						
						// A book matches on its own id, or on its collection id when its category
						// name also equals the globally selected category.
						if(mUsercategoriesColl.get(i).getCategoryBooks().get(k).getBookID()==Long.parseLong(bookID)
								||(mUsercategoriesColl.get(i).getCategoryBooks().get(k).getBookCollectionID()==Long.parseLong(bookID) && mUsercategoriesColl.get(i).getCategoryBooks().get(k).getCategoryName().equalsIgnoreCase(GlobalDataManager.getInstance().getCategoryName()))){

							
							Log.e("book", "found");
							Log.e("book", "position"+i);
							 GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(mUsercategoriesColl.get(i).getCategoryBooks().get(k).getBookID()));

							bookPosition = i;
							// This break only leaves the inner loop, so later categories are still
							// searched. bookPosition ends up holding the last matching category
							// index.
							break;
							
						}

					}
				}
			}
		}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public void setBookForExpired(long bookId) {
		IBook book = null;
		Log.e("bookId", ""+bookId);
		for (int i = 0; i < totalBookList.size(); i++) {
			if (bookId == totalBookList.get(i).getBookID()) {
				book = totalBookList.get(i);
				break;
			}
		}

	}

	@Override
	protected void onCreateViewAfterViewStubInflated(View inflatedView, Bundle savedInstanceState) {
		mIsLogin = DBController.getInstance(mContext).getManager().isCheckLogin();
		view = inflatedView;
		currentCategoryName = mContext.getResources().getString(R.string.all_tab);
		initialization();
		firstTimeCall(false);
	}

	@Override
	protected int getViewStubLayoutResource() {
		return R.layout.tab_bookshelf_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, so fields such as position
		// and mUsercategoriesColl survive recreation.
		setRetainInstance(true);

	}


	public void firstTimeCall(boolean isFromAccessCode) {
		this.mIsFromAccessCode = isFromAccessCode;
		usercategoryListWitoutCustomTab = DBController.getInstance(mContext)
				.getManager().getCategoriesForUser(UserController.getInstance(mContext)
						.getUserVO().getUserID(), UserController.getInstance(mContext)
						.getUserVO().getClientUserType());
			Log.e("first","time");
			// The flag is set before the fetch starts, so the first batch of books is requested
			// only once per stored preference, even if this method runs again.
			boolean isFetchBookListRequestCalled = Utils.getSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", false);
			if(!isFetchBookListRequestCalled){
				Utils.insertSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", true);
				// LTPM clients fetch books by sub-category; all other clients fetch by category.
				if (!getResources().getBoolean(R.bool.is_ltpm_client)){
					getFirstBunchOfBooksForEachCategory();
				}else{
					getFirstBunchOfBooksForEachSubCategory();
				}
			}
	}

	public void initialization() {
		usercategoryListWitoutCustomTab = DBController.getInstance(mContext)
				.getManager().getCategoriesForUser(UserController.getInstance(mContext)
						.getUserVO().getUserID(), UserController.getInstance(mContext)
						.getUserVO().getClientUserType());
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
		mExpandedList = (ExpandableListView)view.findViewById(R.id.downloadedList);
		// Choose exactly one of two modes: swipe-up gesture paging or the list scroll callback.
		if(isSwipeEnable){
			mExpandedList.setOnTouchListener(new OnSwipeTouchListener(mContext) {
				@Override
				public void onSwipeTop() {
					String category = currentCategoryName;
					if (!getResources().getBoolean(R.bool.is_ltpm_client)){
					if (category != null && !category.isEmpty()
							&& !category.equals(mContext.getResources().getString(R.string.downloaded_tab))
							&& !category.equals(mContext.getResources().getString(R.string.all_tab))
							&& !category.equals(mContext.getResources().getString(R.string.recently_viewd_tab))) {
						boolean isBookListServiceCallFinished = Utils.getSharedPreferenceBooleanValue(mContext, "getBooklistServiceForScrolledCategory", false);
						if(!isBookListServiceCallFinished){
							callGetBookListServiceForScrolledCategory(category, false);
						}
					}
				}
				}
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Before the gesture detector exists, touches return false so the list still
					// handles them.
					return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
				}

			});
		}else{
			mExpandedList.setOnScrollListener(this);
		}
		mExpandedList.setDividerHeight(-1);
		mSwipeRefreshLayout = (KitabooSwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		// When the refresh feature is off, the spinner is cleared and pull-to-refresh is disabled.
		if(getResources().getBoolean(R.bool.make_refresh_feature_up)){
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}else{
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(false);
		}
		isBookshelfRefreshing = false;
		customTypeFace = Typefaces.get(mContext, getResources().getString(R.string.text_font_file));
		mListCategory = (ListView) view.findViewById(R.id.listCategories);
		setAdapter();
		setupActionBar(view);

	}

	private boolean mIsFromAccessCode;

	public void setAdapter() {
		mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(mExpandedList, "", this, position,iCategoryGroupViewListner);
		// Data is bound up front only for position 0 and only when categories are already loaded;
		// otherwise the adapter starts empty.
		if (position == 0 && mUsercategoriesColl != null && !mUsercategoriesColl.isEmpty()) {
			mCategoryExpandableAdapter.setData(mUsercategoriesColl,mContext);
		}
		mExpandedList.setAdapter(mCategoryExpandableAdapter);
	}

	protected ArrayList<UserCategoryVO> getCategoryVO() {
		ArrayList<UserCategoryVO> userCateogries = new ArrayList<UserCategoryVO>();
		try {
			ArrayList<IUserCategory> iUserCagoriesArrayList = new ArrayList<IUserCategory>();
			List<IBook> totalBookList = null;
			if (DBController.getInstance(mContext).getManager().isCheckLogin()) {
				iUserCagoriesArrayList = DBController.getInstance(mContext)
						.getManager().getCategoriesForUser(
								UserController.getInstance(mContext)
										.getUserVO().getUserID(),
										UserController.getInstance(mContext)
										.getUserVO().getClientUserType());
				totalBookList = (Collections
						.synchronizedList(UserController.getInstance(mContext)
								.getBookManager().getBookCollection()));
			} else {
				iUserCagoriesArrayList = DBController.getInstance(mContext).getManager()
						.getCategoriesForUser(-1L, UserController.getInstance(mContext).getUserVO().getClientUserType());
				try {
					totalBookList = (Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(mContext)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If no shelf type is stored, the default is TAB_ENTERPRISE, which takes the
			// per-category branch below.
			if (!Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE,
					KitabooBookShelfType.TAB_ENTERPRISE.toString()).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
				// Builds one category per stored category and fills it with the books whose
				// category id matches, so a category with no books stays in the result with an
				// empty list.
				for (IUserCategory userCategory : iUserCagoriesArrayList) {
					UserCategoryVO categoryVO = new UserCategoryVO();
					categoryVO.setCategoryName(userCategory.getCatagoryName());
					categoryVO.setCategoryId(userCategory.getCategoryId());
					ArrayList<UserBookVO> bookVOs = new ArrayList<UserBookVO>();
					for (IBook book : totalBookList) {
						if (book.getCategoryID() == userCategory.getCategoryId()) {
							bookVOs.add((UserBookVO) book);
						}
					}
					categoryVO.setBooks(bookVOs);
					userCateogries.add(categoryVO);
				}
			} else {
				if (UserController.getInstance(mContext).getUserSettings().getIsmOldBookShelfEnable()) {
					for (IUserCategory userCategory : iUserCagoriesArrayList) {
						UserCategoryVO categoryVO = new UserCategoryVO();
						categoryVO.setCategoryName(userCategory.getCatagoryName());
						categoryVO.setCategoryId(userCategory.getCategoryId());
						ArrayList<UserBookVO> bookVOs = new ArrayList<UserBookVO>();
						for (IBook book : totalBookList) {
							if (book.getCategoryID() == userCategory
									.getCategoryId()) {
								bookVOs.add((UserBookVO) book);
							}
						}
						categoryVO.setBooks(bookVOs);
						userCateogries.add(categoryVO);
					}
				} else {
					// Book-collection shelf without the old layout: books are grouped by
					// collection id, each group shows as one entry, and entries are then placed
					// into categories.
					Map<Integer, IBook> uniqueBookMap = new HashMap<Integer, IBook>();
					Map<Integer, ArrayList<IBook>> bookGroupsMap = new HashMap<Integer, ArrayList<IBook>>();
					// Iteration over a synchronized list must hold the list's own lock, or a
					// concurrent change can make the loop fail.
					synchronized (totalBookList) {
						// The first book seen for a collection id opens its group; later books
						// join only if the group does not already contain them. Each addition
						// re-sorts the group by title, so the head of a group is the
						// alphanumerically first title.
						for (IBook book : totalBookList) {
							if (bookGroupsMap.containsKey(book.getBookCollectionID())) {
								ArrayList<IBook> bookGroup = bookGroupsMap.get(book.getBookCollectionID());
								if (bookGroup == null) {
									bookGroup = new ArrayList<IBook>();
								}
								if (!bookGroup.contains(book)) {
									bookGroup.add(book);
									Collections.sort(bookGroup, new AlphanumComparator() {
										@Override
										public int compare(Object o1, Object o2) {
											return super.compare(((UserBookVO) o1).getBookTitle(),
													((UserBookVO) o2).getBookTitle());
										}
									});
								}
							} else {
								ArrayList<IBook> bookGroup = new ArrayList<IBook>();
								bookGroup.add(book);
								bookGroupsMap.put(book.getBookCollectionID(), bookGroup);
							}
						}
					}
					// Collapses each collection-id group to its first book; when a group holds
					// more than one book, that first book also carries the whole group as its book
					// collections.
					for (Integer key : bookGroupsMap.keySet()) {
						ArrayList<IBook> bookGroup = bookGroupsMap.get(key);
						if (bookGroup.size() > 1) {
							bookGroup.get(0).setBookCollections(bookGroup);
						}
						uniqueBookMap.put(key, bookGroup.get(0));
					}
					boolean isMyCollectionsExist = false;
					Map<Long, UserCategoryVO> groupCategoryMap = new HashMap<Long, UserCategoryVO>();
					// A grouped book goes to the shared "my collection" category (id 999) when any
					// two adjacent members of its group differ in category id. Otherwise it stays
					// in its own category. For example, a group with category ids 4, 4, 7 moves to
					// 999, while 4, 4, 4 stays in 4.
					for (Integer categoryId : uniqueBookMap.keySet()) {
						IBook book = uniqueBookMap.get(categoryId);
						isMyCollectionsExist = false;
						if (book.getBookCollections().size() > 1) {
							for (int i = 0; i < book.getBookCollections().size() - 1; i++) {
								if (book.getBookCollections().get(i).getCategoryID() != book
										.getBookCollections().get(i + 1).getCategoryID()) {
									isMyCollectionsExist = true;
									break;
								}
							}
						}
						UserCategoryVO categoryVO = new UserCategoryVO();
						if (isMyCollectionsExist) {
							categoryVO.setCategoryId(999L);
							categoryVO.setCategoryName(getString(R.string.my_collection));
						} else {
							categoryVO.setCategoryName(book.getCategoryName());
							categoryVO.setCategoryId(book.getCategoryID());
						}
						// Grouped books that land in the same category id are merged into one
						// category entry instead of creating a duplicate.
						if (groupCategoryMap.containsKey(categoryVO.getCategoryId())) {
							UserCategoryVO userCategoryVO = groupCategoryMap.get(categoryVO.getCategoryId());
							ArrayList<UserBookVO> bookVOs = userCategoryVO.getCategoryBooks();
							if (bookVOs == null) {
								bookVOs = new ArrayList<UserBookVO>();
							}
							bookVOs.add((UserBookVO) book);
							userCategoryVO.setCategoryBooks(bookVOs);
						} else {
							ArrayList<UserBookVO> bookVOs = new ArrayList<UserBookVO>();
							bookVOs.add((UserBookVO) book);
							categoryVO.setCategoryBooks(bookVOs);
							groupCategoryMap.put(categoryVO.getCategoryId(), categoryVO);
						}
					}
					// Within a category, a grouped entry sorts by its collection title and a
					// single book by its own title. The order of the categories themselves follows
					// hash map iteration and is not sorted here.
					for (Long key : groupCategoryMap.keySet()) {
						UserCategoryVO userCategoryVO = groupCategoryMap.get(key);
						ArrayList<UserBookVO> bookVOs = userCategoryVO.getCategoryBooks();
						if (bookVOs.size() > 1) {
							Collections.sort(bookVOs, new AlphanumComparator() {
								@Override
								public int compare(Object o1, Object o2) {
									String strVal1 = "";
									String strVal2 = "";
									UserBookVO bookVO1 = (UserBookVO) o1;
									UserBookVO bookVO2 = (UserBookVO) o2;
									strVal1 = bookVO1.getBookCollections().size() < 1 ? bookVO1.getBookTitle() : bookVO1.getBookCollectionTitle();
									strVal2 = bookVO2.getBookCollections().size() < 1 ? bookVO2.getBookTitle() : bookVO2.getBookCollectionTitle();
									return super.compare(strVal1, strVal2);
								}
							});
						}
						userCateogries.add(groupCategoryMap.get(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userCateogries;
	}

	/**
	 * Drops categories with a null name and sorts the rest by name, ignoring case. "My collection"
	 * is moved to the front and "Others" to the end.
	 */
	private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> usercategoriesColl) {
		ArrayList<UserCategoryVO> coll = new ArrayList<UserCategoryVO>();
		for (int i = 0; i < usercategoriesColl.size(); i++) {
			String catName = usercategoriesColl.get(i).getCatagoryName();
			if (catName != null) {
				coll.add(usercategoriesColl.get(i));
			}
		}
		UserCategoryVO myCollObj = null;
		UserCategoryVO othersObj = null;
		// After a remove at index i, the next element shifts into i and is not re-examined by the
		// Others check. The bounds checks stop the second test from reading past the end after a
		// removal.
		for (int i = 0; i < coll.size(); i++) {
			if (i < coll.size()) {
				if (coll.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))) {
					othersObj = coll.get(i);
					coll.remove(i);
				}
			}
			if (i < coll.size()) {
				if (coll.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.my_collection))) {
					myCollObj = coll.get(i);
					coll.remove(i);
				}
			}
		}
		if (coll.size() > 0) {
			Collections.sort(coll, new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					String strVal1 = "";
					String strVal2 = "";
					UserCategoryVO vo1 = (UserCategoryVO) o1;
					UserCategoryVO vo2 = (UserCategoryVO) o2;
					strVal1 = vo1.getCatagoryName().toUpperCase();
					strVal2 = vo2.getCatagoryName().toUpperCase();
					return super.compare(strVal1, strVal2);
				}
			});
		}
		// Books in "my collection" are sorted by collection title, so every book in it must have a
		// non-null collection title.
		if(myCollObj!= null && myCollObj.getNoOfBooks() >0){
			Collections.sort(myCollObj.getCategoryBooks(), new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					String strVal1 = "";
					String strVal2 = "";
					UserBookVO vo1 = (UserBookVO) o1;
					UserBookVO vo2 = (UserBookVO) o2;
					strVal1 = vo1.getBookCollectionTitle().toUpperCase();
					strVal2 = vo2.getBookCollectionTitle().toUpperCase();
					return super.compare(strVal1, strVal2);
				}
			});
		}
		if (myCollObj != null) {
			coll.add(0, myCollObj);
		}
		if (othersObj != null) {
			coll.add(othersObj);
		}
		return coll;
	}

	/**
	 * Show or hide the swipe progress bar
	 * @param val the progress should be visible or not
	 */
	private void setPageRefreshing(boolean val){
		// Can be called before initialization has found the layout, so a null layout is ignored.
		if(mSwipeRefreshLayout != null)
		mSwipeRefreshLayout.setRefreshing(val);
	}
}

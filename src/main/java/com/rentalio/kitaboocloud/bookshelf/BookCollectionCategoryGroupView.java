package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This is a custom category view, represents by group. It holds list of books as a child,
 */
@SuppressWarnings("unused")
public class BookCollectionCategoryGroupView extends FrameLayout  implements DownloadListener, View.OnClickListener, DrawableClickListener, TextView.OnEditorActionListener, AbsHListView.OnScrollListener {

	private boolean value=true;
	private int mPosition;
	private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
	private TextView mCatagoryNameTxtBox;
	private UserSettingVO mUserSettingVO;
	private final RelativeLayout mCatagoryNameContainer;
	private Button mBtnSearch;
	private BookshelfEditSerach mSearchBox;
	private static String mSearchText = "";
	private Context mContext;
	private TextView mTxtViewAll;
	private float deviceDensity;
	private static long lastBookIDClicked = -1;
	private static long lastBookIDClickedfordown;
	private ArrayList<UserCategoryVO> mParentList;
	private int mGroupPosition;
	private int mTabPosition;
	private UserCategoryVO mData;
	private SearchBookshelfListener mSearchClickListener;
	private HListView mHorzListView;
	private GridView gridView;
	private ICategoryGroupViewListner iCategoryGroupViewListner;
	private final ExpandableListView eLV;
	private BookCollectionBookAdapter mBookAdapter;
	private final BookShelfTabFragment mTabBookShelfFragmentListner;
	private static Parcelable state;
	private int mBookSelectedPos;
	private ListView subCategoriesView;
	private String customBookID;
	private SparseBooleanArray groupExpandStatus;
	private boolean bookposafterdown = false;
	private Typeface customTypeFace;
	private Locale mLocale;
	private ArrayList<UserCategoryVO> mBookColl;

	public BookCollectionCategoryGroupView(final Context context, final BookCollectionCategoryExpandableAdapter adapter, SearchBookshelfListener clickListener,ExpandableListView eLV,String customBookID,int mPosition,int tabPosition,BookShelfTabFragment bookShelfTabFragmentListner,ICategoryGroupViewListner iCategoryGroupViewListner) {
		super(context);
		mAdapter = new SoftReference<BookCollectionCategoryExpandableAdapter>(adapter);
		mContext = context;
		this.eLV=eLV;
		this.customBookID=customBookID;
		this.mPosition=mPosition;
		this.mTabBookShelfFragmentListner = bookShelfTabFragmentListner;
		this.iCategoryGroupViewListner = iCategoryGroupViewListner;

		LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_category_shelf_layout, this, true);
		// setLocale changes the shared app Resources configuration and writes the locale back to
		// preferences. An empty stored value gives an empty Locale.
		setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale",""));
		mUserSettingVO =   UserController.getInstance(mContext).getUserSettings();

		customTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.text_font_style));

		//Below views styling
		mCatagoryNameTxtBox = (TextView)findViewById(R.id.catagoryNameTxtBox);
		mCatagoryNameContainer = (RelativeLayout) findViewById(R.id.search_layout);
		mTxtViewAll = (TextView)findViewById(R.id.txtViewAll);
		mBtnSearch = (Button) findViewById(R.id.shelfsearchButton);
		mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);


		mTabPosition = tabPosition;
		deviceDensity = mContext.getResources().getDisplayMetrics().densityDpi;
		// Show all books or downloaded books
		boolean isAllBooksTab;
		// Which tabs count as "all books" differs by client. For non-ltpm clients it is tabs 1 to
		// 3. For ltpm clients it is tabs 0 and 1.
		if(!mContext.getResources().getBoolean(R.bool.is_ltpm_client))
				isAllBooksTab = (mTabPosition == 1) || (mTabPosition == 2) || (mTabPosition == 3) ;
		else
			isAllBooksTab = (mTabPosition == 0) || (mTabPosition == 1) ;
		mBookAdapter = new BookCollectionBookAdapter(this, context, this.customBookID, isAllBooksTab,bookShelfTabFragmentListner);
		// The tab decides which widget is used: a grid for the all/favourite style tabs, or a
		// horizontal list for category tabs. Only the chosen widget's field is set, and the other
		// stays null.
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			if ((mTabPosition == 0) || (mTabPosition == 1)) {
				//for all and favourite tab for ltpm client infobase
				addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks();
			} else {
				addSpecificCategoryBooks();
			}
		} else {
			if (mTabPosition == 0) {
				addSpecificCategoryBooks();
			} else {
				addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks();
			}
		}
		// parseColor throws IllegalArgumentException if the theme colour string is not a valid
		// colour.
		mCatagoryNameTxtBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getShelfCategoryTextColor()));

		//lets set the category name capital or not
		if(getResources().getBoolean(R.bool.is_Infobase_Client)){
			mCatagoryNameTxtBox.setAllCaps(false);

		}

		mTxtViewAll.setText(getResources().getString(R.string.bookshelf_category_view_all));
		if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
			mTxtViewAll.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		} else {
			mTxtViewAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getLinkTextColor()));
		}

		mSearchClickListener = clickListener;
		setListeners();
		setUpIconFonts(context);

		groupExpandStatus = new SparseBooleanArray();

		mCatagoryNameTxtBox.setTypeface(customTypeFace);
		mTxtViewAll.setTypeface(customTypeFace);


	}

	private void addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks() {

		gridView = (GridView) findViewById(R.id.category_book_grid_view);
		gridView.setNumColumns(mContext.getResources().getInteger(R.integer.books_in_a_row_count));
		gridView.setVisibility(View.VISIBLE);
		gridView.setSelection(0);

		// On non-mobile-data connections with density at or below the default 160 dpi, the grid is
		// given wrap-content height.
		if(!Utils.isMobileData(mContext) && deviceDensity <= DisplayMetrics.DENSITY_DEFAULT){
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		gridView.setAdapter(mBookAdapter);
	}

	public void setLocale(String lang) {

		mLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		// updateConfiguration changes the Resources object shared by the whole app, not just this
		// view.
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		Utils.insertSharedPrefernceStringValues(mContext,"myPrefs", "locale", lang);
	}

	/**
	 * Setup the books adapter view in listview or gridview based on number of books to be rendered
	 */
	private void addSpecificCategoryBooks(){
		mHorzListView = (HListView) findViewById(R.id.downloadbooklayout);
		mHorzListView.setVisibility(View.VISIBLE);
		mHorzListView.setSelection(0);

		if (!Utils.isMobileData(mContext) && deviceDensity <= DisplayMetrics.DENSITY_DEFAULT) {
			mHorzListView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mHorzListView.setAdapter(mBookAdapter);
		//this method is used to set the scroll listener for horizontal list view
		mHorzListView.setOnScrollListener(this);
	}

	/**
	 * Sets the data for list group,i.e. category name and list of books under it
	 * @param data
	 */
	//Added new parameter IBook to maintain last selected book even scrolling recycling of the views
	//Added new parameter boolean Last position "flag"
	public void setData(ArrayList<UserCategoryVO> data, int groupPosition, IBook selectedItem,boolean lastposition) {
			try{

				customBookID = GlobalDataManager.getInstance().getLmsCustomBookID();

				// -1 is treated as the first group, so data.get does not throw on a negative
				// index.
				if(groupPosition==-1)
					groupPosition=0;
				
				SharedPreferences expandahListview = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

				// Any IndexOutOfBounds or NullPointerException from here on is caught and only
				// printed, which leaves the view partly updated.
				mData = data.get(groupPosition);
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					// ltpm client: the subcategory name is preferred when it is present and
					// non-empty. Otherwise the category name is shown. The book count is appended
					// in parentheses, e.g. "Science (12)".
					if(mData != null && mData.getSubCategoryName() != null && !mData.getSubCategoryName().isEmpty()) {
						mCatagoryNameTxtBox.setText(mData.getSubCategoryName()+" ("+mData.getNumberOfBooks()+")");
					}else {
						mCatagoryNameTxtBox.setText(mData.getCatagoryName()+" ("+mData.getNumberOfBooks()+")");
					}
				}else{
					mCatagoryNameTxtBox.setText(mData.getCatagoryName()+" ("+mData.getNumberOfBooks()+")");
				}
				// The trimmed category name is stored as the tag so the View All click can pass it
				// to the listener.
				mTxtViewAll.setTag(mData.getCatagoryName().trim());
				mBookAdapter.setObjects(mData.getCategoryBooks());
				mParentList = data;
				mGroupPosition = groupPosition;
				//selectedItem is used to trigger the adapter from later stage, same in below code
				mBookAdapter.setSelectedItem(selectedItem);
				mBookAdapter.notifyDataSetChanged();
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					if ((mTabPosition == 0) || (mTabPosition == 1)) {
						mCatagoryNameContainer.setVisibility(View.GONE);
						mCatagoryNameTxtBox.setVisibility(View.GONE);
						mTxtViewAll.setVisibility(View.GONE);
						//relayout or rerender the grid view in order to avoid overlap
						if (gridView != null) {
							gridView.invalidate();
							gridView.requestLayout();
							gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
						}
					} else {
						//relayout or re render the horizontal list view in order to avoid overlap
						if (mHorzListView != null) {
							mHorzListView.invalidate();
							mHorzListView.requestLayout();


							//if less/equal to 3 then hide the view all section
							long childCount = mData.getNumberOfBooks();
							// With three books or fewer, View All stays hidden. Example: a count
							// of 3 hides it and a count of 4 shows it.
							if(childCount <= 3) {
								mTxtViewAll.setVisibility(View.GONE);
							} else {
								mTxtViewAll.setVisibility(View.VISIBLE);
								mCatagoryNameContainer.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					if (mTabPosition != 0) {
						mCatagoryNameContainer.setVisibility(View.GONE);
						mCatagoryNameTxtBox.setVisibility(View.GONE);
						mTxtViewAll.setVisibility(View.GONE);
						//relayout or rerender the grid view in order to avoid overlap
						if (gridView != null) {
							gridView.invalidate();
							gridView.requestLayout();
							gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
						}
					} else {
						//relayout or re render the horizontal list view in order to avoid overlap
						if (mHorzListView != null) {
							mHorzListView.invalidate();
							mHorzListView.requestLayout();

							//if less/equal to 3 then hide the view all section
							long childCount = mData.getNumberOfBooks();
							if(childCount <= 3) {
								mTxtViewAll.setVisibility(View.GONE);
							} else {
								mTxtViewAll.setVisibility(View.VISIBLE);
								mCatagoryNameContainer.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				//lets hide the search button if we dont have the category view
				if(groupPosition == 0) {
					mBtnSearch.setVisibility(View.INVISIBLE);
				} else {
					mBtnSearch.setVisibility(View.INVISIBLE);
					Utils.hideKeyboard(mContext);
				}
				// "firstlaunch" defaults to true when it has never been written, so the
				// scroll-to-book search runs unless the flag has been stored as false.
				if(expandahListview.getBoolean("firstlaunch", true)	){
					Log.e("LMS", "SoomthScroolCalled");
					
					if(customBookID!=null&&!customBookID.isEmpty()){

						// Every book in every category is compared by its string ID. Each match
						// scrolls the outer list to its group, so when several books match, the
						// last match wins.
						for (int i = 0; i < mParentList.size(); i++) {

							for (int j = 0; j < mParentList.get(i).getCategoryBooks().size(); j++) {					

								// The cast assumes every category book is a UserBookVO. Any other
								// IBook would throw ClassCastException, which the surrounding
								// catch swallows.
								if(customBookID.equals(""+((UserBookVO) mParentList.get(i).getCategoryBooks().get(j)).getBookID())){

									eLV.smoothScrollToPosition(i);
									eLV.setSelection(i);
									eLV.smoothScrollToPositionFromTop(i, 0);
									if(mTabPosition == 0){
										final int finalJ = j;
										//lets scroll to the category book smoothly
										if (mHorzListView != null) {
											// The inner scroll is posted so it runs after the
											// pending layout. Before layout, the child list has no
											// measured items to scroll to.
											mHorzListView.post(new Runnable() {
												@Override
												public void run() {
													mHorzListView.smoothScrollToPosition(finalJ);
													Log.e("AllfinalJ", ""+finalJ);
												}
											});
										}
									}else{

										final int finalJ = j;
										//lets scroll to  the category book smoothly
										if (gridView != null) {
											gridView.post(new Runnable() {
												@Override
												public void run() {
													gridView.smoothScrollToPosition(finalJ);
													Log.e("NAllfinalJ", ""+finalJ);
												}
											});
										}
									}
								}
							}
						}
					}	
				}
			}
			catch (Exception e)

			{
				e.printStackTrace();
			}
	}

	/**
	 * Get book object for passed bookID and position
	 * @param bookID
	 * @param pos
	 */
	public void getBookById(String bookID, int pos) {
		Utils.hideKeyboard(mContext,mBtnSearch);

		// The early return only covers pos greater than the count. The loop below still scans
		// every item by ID, so pos itself is never used to index.
		if(mBookAdapter.getCount() < pos)
			return;

		for(int i=0; i < mBookAdapter.getCount(); i++) {
			IBook bookObject = mBookAdapter.getItem(i);
			// Long.parseLong throws NumberFormatException if bookID is not numeric. Unlike
			// setData, this method has no try/catch, so the exception reaches the caller.
			if(bookObject != null && bookObject.getBookID() == Long.parseLong(bookID)) {
				//Lets set the flag to false so that all child should be closed and our purpose is to come in else block of group position check
				//lets check the previous group position and set it back to -1
				if(mAdapter.get().getSelectedGroupPosition() == -1){
					lastBookIDClicked = -1;
				}if (lastBookIDClicked != bookObject.getBookID()) {
					Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
					lastBookIDClicked = bookObject.getBookID();
					if (mPosition != mAdapter.get().getSelectedGroupPosition()) {
						// Before the new book is selected, the previously selected group is
						// cleared and collapsed. This only happens when this view's mPosition
						// differs from the adapter's selected group.
						int selectedgrppos = mAdapter.get().getSelectedGroupPosition();
						mAdapter.get().setSelectedPosition(-1, null);
						eLV.collapseGroup(selectedgrppos);
					}

					mBookAdapter.setSelectedItem(bookObject);
					mBookSelectedPos = i;
					mAdapter.get().setSelectedPosition(mPosition, bookObject);
					mAdapter.get().setRootSelectedBook(bookObject);
					eLV.expandGroup(mPosition);
					eLV.smoothScrollToPositionFromTop(mPosition, 0);

					if(mTabPosition == 0){
						//lets scroll to the category book smoothly
						if (mHorzListView != null) {
							mHorzListView.post(new Runnable() {
					            @Override
					            public void run() {
					            	mHorzListView.smoothScrollToPosition(mBookSelectedPos);
					            }
							});
						}
					}else{
						//lets scroll to  the category book smoothly
						if (gridView != null) {
							gridView.post(new Runnable() {
								@Override
								public void run() {
									gridView.smoothScrollToPosition(mBookSelectedPos);
								}
							});
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View btn) {
		//on "View All" button click
		if(btn == mTxtViewAll)
		{
			// getTag() is set in setData. If setData has not run, the tag is null and toString()
			// throws before the null check below.
			String groupCategoryName = mTxtViewAll.getTag().toString();
			if(groupCategoryName != null){
				if(iCategoryGroupViewListner != null){
					iCategoryGroupViewListner.viewAllBooksUnderCategory(groupCategoryName);
				}
			}
		}
		if ( btn == mBtnSearch) {
			// Open  the search bar for our custom search
			if (mSearchBox.getVisibility() == VISIBLE) {
				mSearchBox.setVisibility(INVISIBLE);
				Utils.hideKeyboard(mContext,mBtnSearch);
			} else {
				mSearchBox.setVisibility(INVISIBLE);
				mSearchBox.setText(mSearchText);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();
				
				//Restoring CursorPosition in Search Box
				if(mSearchText.isEmpty()){
					// When there is no saved text, setting a space and then an empty string resets
					// the cursor in the box.
					mSearchBox.setText(" ");
					mSearchBox.setText("");
				}else{
					mSearchBox.setSelection(mSearchBox.getText().length());
				}
				Utils.showKeyboard(mContext,mSearchBox);
				
				//Use the custom cursor drawable for the search box
				try {
					// Reflection on a private TextView field may not exist on every platform
					// version. Any failure is ignored and the default cursor is kept.
					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					f.set(mSearchBox, R.drawable.cursor);
				} catch (Exception e){
				}
			}
		} 
	}

	/**
	 * Set up the iconfont for the button
	 * @param context
	 */
	private void setUpIconFonts(Context context) {

		Typeface font  = Typefaces.get(context, getResources().getString(R.string.kitabooreader_font_file_name));
		mBtnSearch.setTypeface(font);
		mBtnSearch.setAllCaps(false);
		mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);	
		mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));
	}

	/**
	 * Bind the click, editor action, drawable click and text change listeners
	 */
	public void setListeners() {
		mTxtViewAll.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.setDrawableClickListener(this);

		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {


			}
		});
	}

	/**
	 *This  method  is used to check whether the cancel button is clicked or not
	 */
	@Override
	public void onClick(DrawablePosition target) {
		// Both drawable positions take the same action: they clear the static search text and
		// re-run the search with an empty box.
		if (target.name().equals(mContext.getResources().getString(R.string.search_drawable_position_name))) {
			mSearchText ="";
			mSearchBox.setText(mSearchText);
			clearBookshelfSearch();
		} else {
			mSearchText ="";
			mSearchBox.setText(mSearchText);
			clearBookshelfSearch();
		}
	}


	public void clearBookshelfSearch() {
		mSearchClickListener.searchBookshelf(mSearchBox);
		Utils.hideKeyboard(mContext,mSearchBox);
	}

	public void closeBookshelfSearch() {
		mSearchText = "";
		mSearchBox.setText(mSearchText);
		//Re-Draw the actionbar icon to its original state
		mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
		mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);	
		mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
		clearBookshelfSearch();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// mSearchText is static, so the last query is shared across all group views and restored
		// when the search box reopens.
		mSearchText = v.getText().toString();

		// An empty query does not search, but the keyboard is still hidden and the action is
		// consumed.
		if (!mSearchText.isEmpty()) {
			mSearchClickListener.searchBookshelf(mSearchBox);
		}
		Utils.hideKeyboard(mContext,v);
		return true;
	}
public static void clearSearchText(){
mSearchText = "";
}

	@Override
	public void stateUpdated(BookState state, IBook book) {
	}


	public  void initiateDownload( UserBookVO bookToDownload, final int pos)
	{
		// This delegates to the expandable adapter. It throws if the soft reference has been
		// cleared.
		mAdapter.get().initiateDownload(bookToDownload,pos);
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
	}
	
	/**
	 * This method used to find which item has reached its end in scroll 
	 */
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// A missing or empty adapter means there is nothing to page, so no fetch is triggered.
		if(view.getAdapter()== null)
			return;
		
		if(view.getAdapter().getCount() == 0)
			return;
		
		// Example: firstVisibleItem 5 with 4 visible gives lastItem 9. With totalItemCount 9 the
		// end has been reached.
		final int lastItem = firstVisibleItem + visibleItemCount;

		String groupCategoryName = "";
		if (mData != null) {
			groupCategoryName = mData.getCatagoryName().trim();
		}

		// An empty resource value becomes 0, so the threshold is always met. A non-numeric value
		// throws NumberFormatException.
		int minBooksToBeFetchedPerCall = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
		// This fires when the last visible item reaches the end of the list. It is skipped for the
		// ltpm client and for categories with an empty or missing name.
		if (lastItem >= totalItemCount && totalItemCount >= minBooksToBeFetchedPerCall && groupCategoryName != null && !groupCategoryName.isEmpty() && !getResources().getBoolean(R.bool.is_ltpm_client)) {
			// A shared preference flag acts as a guard so that only one book-list request per
			// scrolled category is sent until something else clears the flag.
			if (!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false)) {
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", true);
				mTabBookShelfFragmentListner.callGetBookListServiceForScrolledCategory(groupCategoryName, false);
			}
		}
	}

	public class BookClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			initiatePreviewOpen(position,false);

		}
	}

	/**
	 * Add/Remove the preview view dynamically
	 * Also handles the preview of the book and group view, i.e. open/close
	 * @param pos
	 * @param isUpdated
	 */
	public void initiatePreviewOpen(int pos, boolean isUpdated) {
		Utils.hideKeyboard(mContext,mBtnSearch);
		if(mBookAdapter.getCount() <= pos )
			return;

		BookCollectionBookView.updatePreviewInfo(mBookAdapter.getItem(pos).getBookID(),BookCollectionCategoryGroupView.this);
		IBook bookObject = mBookAdapter.getItem(pos);
		//Lets set the flag to false so that all child should be closed and our purpose is to come in else block of group position check
		//lets check the previous group position and set it back to -1
		if(mAdapter.get().getSelectedGroupPosition() == -1){
			lastBookIDClicked = -1;
		}
		
		// After downloadbookposition sets bookposafterdown, the next preview click is forced down
		// the new-selection branch. lastBookIDClicked becomes 0, which is a value no real book ID
		// is expected to match, and the flag is consumed here.
		if (bookposafterdown) {
			lastBookIDClicked = 0;
			bookposafterdown=false;
		}
		// Clicking a different book opens its preview. Clicking the same book again falls into the
		// else branch, which closes the preview only when isUpdated is true.
		if (lastBookIDClicked != bookObject.getBookID()) {

			//lets make the boolean flag false, so that if clicked on external view then we come to know.
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
			lastBookIDClicked = bookObject.getBookID();
			// mAdapter is a SoftReference, so every get() here assumes the adapter has not been
			// collected. A null result would throw.
			if (mGroupPosition != mAdapter.get().getSelectedGroupPosition()) {
				int selectedgrppos = mAdapter.get().getSelectedGroupPosition();
				// selectedgrppos is read before setSelectedPosition(-1, null) clears it. Reading
				// it afterwards would collapse the wrong group.
				mAdapter.get().setSelectedPosition(-1, null);
				mBookAdapter.closePreview();
				eLV.collapseGroup(selectedgrppos);
			}
			if(mTabPosition == 0){
				if (mHorzListView != null) {
					// The scroll state is saved in a static field, so it outlives this view
					// instance when the expandable list recycles group views.
					state = mHorzListView.onSaveInstanceState();
				}
			}else {
				if (gridView != null) {
					state = gridView.onSaveInstanceState();
				}
			}
			mBookAdapter.setSelectedItem(bookObject);
			mAdapter.get().setSelectedPosition(mGroupPosition, bookObject);
			mAdapter.get().setRootSelectedBook(bookObject);

			// The group is only expanded and scrolled when it is collapsed. This avoids re-running
			// the expand animation and scroll for a second book in the same open group.
			if(!eLV.isGroupExpanded(mGroupPosition)) {
				eLV.expandGroup(mGroupPosition);
				eLV.smoothScrollToPositionFromTop(mGroupPosition, 0);
			}

		}else {
			if(isUpdated){
				int selectedgrppos = mAdapter.get().getSelectedGroupPosition();
				mAdapter.get().setSelectedPosition(-1, null);
				mBookAdapter.closePreview();
				eLV.collapseGroup(selectedgrppos);
				// Resetting both the static last ID and the global last position means the next
				// click on this book reopens its preview.
				lastBookIDClicked= -1;
				GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
			}
		}
	}
	public  void downloadbookposition(int pos, boolean clickedOnDownloadImg)
	{
		Utils.hideKeyboard(mContext,mBtnSearch);
		if(mBookAdapter.getCount() <= pos )
			return;
		IBook bookObject = mBookAdapter.getItem(pos);
		//Lets set the flag to false so that all child should be closed and our purpose is to come in else block of group position check
		//lets check the previous group position and set it back to -1
		if (mAdapter.get().getSelectedGroupPosition() == -1) {
			lastBookIDClicked = -1;
		}
		if (lastBookIDClicked != bookObject.getBookID()) {
			// The previous ID is kept in lastBookIDClickedfordown before it is overwritten.
			// bookposafterdown makes the next initiatePreviewOpen treat its book as new.
			lastBookIDClickedfordown = lastBookIDClicked;
			lastBookIDClicked = bookObject.getBookID();
			bookposafterdown = true;
			if (mGroupPosition != mAdapter.get().getSelectedGroupPosition()) {
				int selectedgrppos = mAdapter.get()
						.getSelectedGroupPosition();
				mAdapter.get().setSelectedPosition(-1, null);
			}

			if (mTabPosition == 0) {
				if (mHorzListView != null) {
					state = mHorzListView.onSaveInstanceState();
				}
			} else {
				if (gridView != null) {
					state = gridView.onSaveInstanceState();
				}
			}
			mAdapter.get().setSelectedPosition(mGroupPosition, bookObject);
			mAdapter.get().setRootSelectedBook(bookObject);
		}

		// Only video and audio assets pass the download click on to the adapter. Comparison is
		// case-insensitive. A null asset type would throw here.
		if (bookObject.getBookAssetType().equalsIgnoreCase("video")
				|| bookObject.getBookAssetType().equalsIgnoreCase("audio")) {
			mAdapter.get().setDownloadButtonCLick((UserBookVO) bookObject,
					clickedOnDownloadImg);
		}
		
		
	}
	public void resetBookLastBookIndex() {
		lastBookIDClicked = -1 ;
	}

	public BookCollectionBookAdapter getBookAdapter(){
		return mBookAdapter;
	}

	public interface ICategoryGroupViewListner{
		public void viewAllBooksUnderCategory(String categoryName);
	}



}

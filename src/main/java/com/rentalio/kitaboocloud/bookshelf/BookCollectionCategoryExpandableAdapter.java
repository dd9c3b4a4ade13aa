package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;

/**
 * The rows of a bookshelf tab: one group per category (or per row of books), shown by a
 * BookCollectionCategoryGroupView with its books; under the selected group, the selected book's
 * details (BookCollectionPreviewLayout), which also download or open a book its tile asks for.
 */
public class BookCollectionCategoryExpandableAdapter extends BaseExpandableListAdapter {

	/** The book whose details are shown. */
	public IBook mSelBook;

	private final ExpandableListView mListView;
	private final String mCustomBookID;
	private final BookShelfTabFragment mBookShelfTabFragment;
	private final int mTabPosition;
	private final BookCollectionCategoryGroupView.ICategoryGroupViewListner mGroupViewListener;
	private ArrayList<UserCategoryVO> mData = new ArrayList<UserCategoryVO>();
	private Context mContext;
	private int mSelectedGroupPosition = -1;
	private IBook mRootSelectedBook;
	private BookCollectionPreviewLayout mPreviewLayout;

	public BookCollectionCategoryExpandableAdapter(ExpandableListView listView, String customBookID, BookShelfTabFragment bookShelfTabFragment,
			int tabPosition, BookCollectionCategoryGroupView.ICategoryGroupViewListner groupViewListener) {
		mListView = listView;
		mCustomBookID = customBookID;
		mBookShelfTabFragment = bookShelfTabFragment;
		mTabPosition = tabPosition;
		mGroupViewListener = groupViewListener;
		mContext = listView.getContext();
	}

	public void setData(ArrayList<? extends IUserCategory> data, Context context) {
		mContext = context;
		ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();
		for (IUserCategory category : data) {
			categories.add((UserCategoryVO) category);
		}
		mData = categories;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	/** The selected group shows its book's details under it on a tablet (a phone opens them on their own screen). */
	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition == mSelectedGroupPosition && mSelBook != null && !Utils.isMobile(mContext) ? 1 : 0;
	}

	@Override
	public UserCategoryVO getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public IBook getChild(int groupPosition, int childPosition) {
		return mSelBook;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		BookCollectionCategoryGroupView groupView;
		// A group view knows its position from when it was made, so it is reused only there.
		if (convertView instanceof BookCollectionCategoryGroupView && Integer.valueOf(groupPosition).equals(convertView.getTag())) {
			groupView = (BookCollectionCategoryGroupView) convertView;
		} else {
			groupView = new BookCollectionCategoryGroupView(mContext, this, null, mListView, mCustomBookID, groupPosition,
					mTabPosition, mBookShelfTabFragment, mGroupViewListener);
			groupView.setTag(groupPosition);
		}
		IBook selected = groupPosition == mSelectedGroupPosition ? mRootSelectedBook : null;
		groupView.setData(mData, groupPosition, selected, groupPosition == mData.size() - 1);
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		BookCollectionPreviewLayout previewLayout = getPreviewLayout();
		if (previewLayout.getParent() != null && previewLayout.getParent() != parent) {
			((ViewGroup) previewLayout.getParent()).removeView(previewLayout);
		}
		previewLayout.setRootBook(mRootSelectedBook);
		previewLayout.selectBookForInfo(mSelBook);
		return previewLayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public int getSelectedGroupPosition() {
		return mSelectedGroupPosition;
	}

	/** Marks the group and its book as selected; -1 and null clear the selection. */
	public void setSelectedPosition(int groupPosition, IBook book) {
		mSelectedGroupPosition = groupPosition;
		mSelBook = book;
	}

	public void setRootSelectedBook(IBook book) {
		mRootSelectedBook = book;
	}

	/**
	 * The tile's download button or its tap on a downloaded book: the book details (the selected
	 * group's child) take the book and download it, or open it once its expiry is checked.
	 */
	public void initiateDownload(UserBookVO book, int position) {
		BookCollectionPreviewLayout previewLayout = getPreviewLayout();
		previewLayout.selectBookForInfo(book);
		previewLayout.onBookClicked();
	}

	/** The book details, made once with this adapter and shown under the selected group. */
	private BookCollectionPreviewLayout getPreviewLayout() {
		if (mPreviewLayout == null) {
			mPreviewLayout = new BookCollectionPreviewLayout(mContext, this, mCustomBookID, mBookShelfTabFragment);
			mPreviewLayout.initView((BookShelfActivity) mContext, mSelBook);
		}
		return mPreviewLayout;
	}

	/** The download button of an audio or video book's tile: the details take that book. */
	public void setDownloadButtonCLick(UserBookVO book, boolean clickedOnDownloadImg) {
		mSelBook = book;
		getPreviewLayout().selectBookForInfo(book);
	}

	/** Closes the open book details: no group stays selected. */
	public void hidePreviewLayout() {
		if (mSelectedGroupPosition >= 0 && mSelectedGroupPosition < getGroupCount()) {
			mListView.collapseGroup(mSelectedGroupPosition);
		}
		if (mPreviewLayout != null) {
			mPreviewLayout.setVisibility(View.GONE);
		}
		setSelectedPosition(-1, null);
		mRootSelectedBook = null;
		notifyDataSetChanged();
	}

	/** A book's size on disk is known after its download: the rows show it again. */
	public void invalidatePreviewLayout(String fileSize) {
		notifyDataSetChanged();
	}

	/** Selects the book a search result named, in the group that holds it. */
	public void openBookFromSearch(UserBookVO book) {
		selectBook(book);
	}

	/** Opens the book the reader jumped to, selected in the group that holds it. */
	public void openBookFromJumpToBook(UserBookVO book) {
		selectBook(book);
		// the book opens even from a tab that doesn't list it
		mSelBook = book;
		getPreviewLayout().openBookFromJumpToBook(book);
	}

	private void selectBook(UserBookVO book) {
		for (int group = 0; group < mData.size(); group++) {
			for (UserBookVO categoryBook : mData.get(group).getCategoryBooks()) {
				if (categoryBook.getBookID() == book.getBookID()) {
					setSelectedPosition(group, categoryBook);
					setRootSelectedBook(categoryBook);
					mListView.setSelectedGroup(group);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	public void clearSearchText() {
		BookCollectionCategoryGroupView.clearSearchText();
	}

	/** The books of the open collection changed: the details' book list is drawn again. */
	public void notifyChildListAdapter() {
		if (mPreviewLayout != null) {
			mPreviewLayout.notifyInnerLisAdapter();
		}
	}
}

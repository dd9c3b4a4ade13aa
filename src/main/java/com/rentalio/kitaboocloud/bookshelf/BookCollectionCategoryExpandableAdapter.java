package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfBaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of a bookshelf tab: one group per category (or per row of books), shown by a
 * BookCollectionCategoryGroupView with its books. It keeps which group and book are selected,
 * and starts a book's download when its tile asks for it.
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

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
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
		return convertView != null ? convertView : new View(mContext);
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
	 * Downloads the book of a tile: asks the server for the book's file, then queues it with the
	 * download manager, which reports progress to the tile and the end to the bookshelf screen.
	 */
	public void initiateDownload(final UserBookVO book, int position) {
		if (!Utils.isOnline(mContext)) {
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			return;
		}
		if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
			return;
		}
		book.setCurrentState(BookState.INITIALIZE);
		book.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);
		String bookType = book.getBookType() == null || book.getBookType() == EBookType.DEFAULT ? "ANDROID" : book.getBookType().toString();
		new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).getUserBookDownload(book.getBookID(),
				UserController.getInstance(mContext).getUserVO().getToken(), bookType, new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						book.setDownloadURI(((BookDownloadServiceResponse) response).getBookURL());
						book.setisBookDownloading(true);
						DownloadController.getInstance(mContext).getDownloadManager().addToQue(book,
								UserController.getInstance(mContext).getUserVO().getUserID(), (BookShelfBaseActivity) mContext);
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
						book.setCurrentState(BookState.NOT_STARTED);
						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
						notifyDataSetChanged();
						if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
							Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, error.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
						}
					}
				});
	}

	/** The download button of an audio or video book's tile: the book becomes the selected one. */
	public void setDownloadButtonCLick(UserBookVO book, boolean clickedOnDownloadImg) {
		mSelBook = book;
	}

	/** Closes the open book details: no group stays selected. */
	public void hidePreviewLayout() {
		if (mSelectedGroupPosition >= 0 && mSelectedGroupPosition < getGroupCount()) {
			mListView.collapseGroup(mSelectedGroupPosition);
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

	/** Selects the book the screen was asked to jump to, in the group that holds it. */
	public void openBookFromJumpToBook(UserBookVO book) {
		selectBook(book);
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

	/** The books of the open collection changed: the rows are drawn again. */
	public void notifyChildListAdapter() {
		notifyDataSetChanged();
	}
}

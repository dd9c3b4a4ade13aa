package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the bookshelf's tab pages and the data each tab shows (all categories, favourites,
 * recently viewed, downloaded, one category), in the order the sort menus chose, and keeps the shelf's category list
 * (GlobalDataManager's) in step with downloads, deletes, version and thumbnail updates.
 */
public class BookShelfFragmentController {

	private static BookShelfFragmentController instance;
	private final Context mContext;

	private BookShelfFragmentController(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized BookShelfFragmentController getInstance(Context context) {
		if (instance == null) {
			instance = new BookShelfFragmentController(context);
		}
		return instance;
	}

	/** The page of the tab at position; the All tab (position 0) starts with its categories. */
	public Fragment returnBookShelfFragment(Context context, ArrayList<IUserCategory> tabs, int position,
			BookCollectionCategoryGroupView.ICategoryGroupViewListner listener) {
		ArrayList<UserCategoryVO> data = position == 0 ? getAllCategory(context, tabs) : new ArrayList<UserCategoryVO>();
		return new BookShelfTabFragment(data, position, listener, false);
	}

	/**
	 * The All tab: each of the categories with the user's books in it (the fixed tabs among them
	 * hold none and are left out). The result becomes the shelf's category list.
	 */
	public ArrayList<UserCategoryVO> getAllCategory(Context context, ArrayList<IUserCategory> categories) {
		ArrayList<IBook> books = DBController.getInstance(context).getManager().updatetedGetAllBooksByUserID(userID());
		ArrayList<UserCategoryVO> result = new ArrayList<UserCategoryVO>();
		for (UserCategoryVO category : DBController.getInstance(context).getManager().getAllBooksByCategoryVoOfUserID(categories, groupCollections(context, sortBooks(books)))) {
			if (!category.getCategoryBooks().isEmpty()) {
				result.add(category);
			}
		}
		if (Utils.getSharedPreferenceStringValue(context, "myPrefs", "Category_sortBy", "")
				.equals(context.getResources().getString(R.string.category_sort_z_to_a))) {
			Collections.reverse(result);
		}
		GlobalDataManager.getInstance().getCateList().clear();
		GlobalDataManager.getInstance().getCateList().addAll(result);
		return result;
	}

	/**
	 * On the collection shelf (unless the user keeps the old one) a collection's books show as one tile in their
	 * category, where the first of them shows: the first by title, holding them all as its collection (the grouping
	 * of BookShelfTabFragment.getCategoryVO).
	 */
	private ArrayList<IBook> groupCollections(Context context, ArrayList<IBook> books) {
		if (!Utils.getSharedPreferenceStringValue(context, "myPrefs", Constants.BOOKSHELF_TYPE, "").equals(KitabooBookShelfType.BOOK_COLLECTION.toString())
				|| UserController.getInstance(context).getUserSettings().getIsmOldBookShelfEnable()) {
			return books;
		}
		Map<String, ArrayList<IBook>> collections = new HashMap<String, ArrayList<IBook>>();
		for (IBook book : books) {
			if ("GROUP_COLLECTION".equalsIgnoreCase(book.getBookCollectionType())) {
				String key = book.getCategoryID() + "/" + book.getBookCollectionID();
				if (!collections.containsKey(key)) {
					collections.put(key, new ArrayList<IBook>());
				}
				collections.get(key).add(book);
			}
		}
		ArrayList<IBook> grouped = new ArrayList<IBook>();
		for (IBook book : books) {
			ArrayList<IBook> collection = collections.remove(book.getCategoryID() + "/" + book.getBookCollectionID());
			if (!"GROUP_COLLECTION".equalsIgnoreCase(book.getBookCollectionType())) {
				grouped.add(book);
			} else if (collection != null) {
				Collections.sort(collection, new Comparator<IBook>() {
					@Override
					public int compare(IBook first, IBook second) {
						return new AlphanumComparator().compare(first.getBookTitle(), second.getBookTitle());
					}
				});
				collection.get(0).setBookCollections(collection);
				grouped.add(collection.get(0));
			}
		}
		return grouped;
	}

	/** The favourite books (true) or the recently viewed books (false), in rows. */
	public ArrayList<UserCategoryVO> getFavoriteAndRecentView(boolean isFavourite) {
		if (isFavourite) {
			ArrayList<IBook> books = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(userID());
			return DBController.getInstance(mContext).getManager().getFavouriteBooklist(sortBooks(books), booksInARow());
		}
		ArrayList<IBook> books = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(userID());
		return DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(sortBooks(books), booksInARow());
	}

	/** The downloaded books, in rows. */
	public ArrayList<UserCategoryVO> getDownloadList(Context context) {
		ArrayList<IBook> books = DBController.getInstance(context).getManager().getAllDownloadedBooksByUserID(userID());
		return DBController.getInstance(context).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(sortBooks(books), booksInARow());
	}

	/**
	 * A category's tab: its books as the shelf's category list holds them, else as stored, in rows
	 * (the Recently Viewed tab, which the recently viewed fetch refreshes by name: its books).
	 */
	public ArrayList<UserCategoryVO> getDataFromInstanceAndDB(Context context, ArrayList<IUserCategory> categories, String categoryName) {
		if (categoryName.equalsIgnoreCase(context.getResources().getString(R.string.recently_viewd_tab))) {
			return getFavoriteAndRecentView(false);
		}
		UserCategoryVO category = findCategory(categoryName);
		if (category != null && !category.getCategoryBooks().isEmpty()) {
			return getListFromObject(categoryName);
		}
		ArrayList<IBook> books = DBController.getInstance(context).getManager().getAllBooksByCategoryNameANDUserID(userID(), categoryName,
				UserController.getInstance(context).getUserVO().getClientUserType());
		return DBController.getInstance(context).getManager().getCategoryWiseBookshelfCategoryVO(categories, sortBooks(books), booksInARow());
	}

	/** Puts the named category of categories (freshly paged in) into the shelf's category list. */
	public void addToGlobalInstance(ArrayList<UserCategoryVO> categories, String categoryName) {
		for (UserCategoryVO category : categories) {
			if (category.getCatagoryName() != null && category.getCatagoryName().trim().equalsIgnoreCase(categoryName.trim())) {
				ArrayList<IUserCategory> cateList = GlobalDataManager.getInstance().getCateList();
				UserCategoryVO old = findCategory(categoryName);
				if (old != null) {
					cateList.set(cateList.indexOf(old), category);
				} else {
					cateList.add(category);
				}
			}
		}
	}

	/** The books of the named category in the shelf's category list, in rows. */
	public ArrayList<UserCategoryVO> getListFromObject(String categoryName) {
		UserCategoryVO category = findCategory(categoryName);
		ArrayList<IBook> books = new ArrayList<IBook>();
		if (category != null) {
			books.addAll(category.getCategoryBooks());
		}
		return DBController.getInstance(mContext).getManager().getCategoryWiseBookshelfCategoryVO(null, sortBooks(books), booksInARow());
	}

	/** Adds the book to its category in the shelf's category list when that category lacks it. */
	public void checkAndCategory(String categoryName, UserBookVO book) {
		UserCategoryVO category = findCategory(categoryName);
		if (category != null && findBook(category, book.getBookID()) == null) {
			category.getCategoryBooks().add(book);
		}
	}

	/** Every copy of the book in the shelf's category list takes its new thumbnail. */
	public void updateThumbnail(IBook book) {
		for (UserBookVO copy : copiesOf(book.getBookID())) {
			copy.setThumbURI(book.getThumbURI());
		}
	}

	/** After a delete: every copy of the book is shown as not downloaded. */
	public void updateDownloadStatus(IBook book) {
		for (UserBookVO copy : copiesOf(book.getBookID())) {
			copy.setBookDownloaded(false);
			copy.setCurrentState(BookState.NOT_STARTED);
		}
	}

	/**
	 * A book from the server is shown as downloaded when the user's stored copy is downloaded and
	 * of the same version; a copy of another version has to be downloaded again.
	 */
	public void updateDownloadStatusWithversionCheck(UserBookVO book) {
		UserBookVO stored = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(userID(), book.getBookID());
		boolean downloaded = stored != null && stored.isBookDownloaded()
				&& book.getUpdatedBookVersion() != null && book.getUpdatedBookVersion().equalsIgnoreCase(stored.getPreviousBookVersion());
		book.setBookDownloaded(downloaded);
		book.setCurrentState(downloaded ? BookState.UNZIPPED : BookState.NOT_STARTED);
	}

	/** After a download: every copy of the book takes its downloaded version and state. */
	public void updateBookVersion(IBook book) {
		for (UserBookVO copy : copiesOf(book.getBookID())) {
			copy.setPreviousBookVersion(book.getPreviousBookVersion());
			copy.setUpdatedBookVersion(book.getUpdatedBookVersion());
			copy.setBookDownloaded(true);
			copy.setCurrentState(BookState.UNZIPPED);
		}
	}

	/**
	 * Removes from the shelf every book of the user whose expiry has passed (past both its expiry
	 * date and its download time): its files, its mapping to the user, its copies in the shelf's
	 * category list. Returns how many were removed.
	 */
	public int removeExpiredBooks(Context context) {
		long userID = userID();
		ArrayList<IBook> expired = new ArrayList<IBook>();
		long now = System.currentTimeMillis();
		for (IBook book : DBController.getInstance(context).getManager().getAllBooksByUserID(userID)) {
			String expiry = book.getExpiryDate();
			if (expiry == null || expiry.isEmpty() || expiry.equalsIgnoreCase("na") || expiry.equals("0")) {
				continue;
			}
			String downloadTime = BookExpiryUtils.getBookExpiryData(context, book.getBookID()).getDownloadTime();
			if (now > BookExpiryUtils.gmtToLocalDate(expiry) && now > Long.parseLong(downloadTime)) {
				expired.add(book);
			}
		}
		if (!expired.isEmpty()) {
			BookShelfViewHelper helper = new BookShelfViewHelper();
			for (IBook book : expired) {
				helper.deleteBookFromStorage(book, null);
				for (IUserCategory category : GlobalDataManager.getInstance().getCateList()) {
					((UserCategoryVO) category).getCategoryBooks().removeAll(copiesOf(book.getBookID()));
				}
			}
			DBController.getInstance(context).getManager().removeUserBookMapping(userID, expired);
		}
		return expired.size();
	}

	/**
	 * The books in the order the user chose in the sort menu ("sortBy": the choice's tag and label,
	 * e.g. "TitleA to Z"); as they came when no order was chosen.
	 */
	private ArrayList<IBook> sortBooks(ArrayList<IBook> books) {
		String sortBy = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "sortBy", "");
		Comparator<IBook> order = null;
		if (sortBy.startsWith("Title")) {
			order = new Comparator<IBook>() {
				@Override
				public int compare(IBook first, IBook second) {
					return text(first.getBookTitle()).compareToIgnoreCase(text(second.getBookTitle()));
				}
			};
		} else if (sortBy.startsWith("Author")) {
			order = new Comparator<IBook>() {
				@Override
				public int compare(IBook first, IBook second) {
					return text(first.getAuthorName()).compareToIgnoreCase(text(second.getAuthorName()));
				}
			};
		} else if (sortBy.startsWith("ISBN")) {
			order = new Comparator<IBook>() {
				@Override
				public int compare(IBook first, IBook second) {
					return text(first.getBookISBN()).compareTo(text(second.getBookISBN()));
				}
			};
		} else if (sortBy.startsWith("Date")) {
			order = new Comparator<IBook>() {
				@Override
				public int compare(IBook first, IBook second) {
					return text(first.getBookTimestampInDate()).compareTo(text(second.getBookTimestampInDate()));
				}
			};
		}
		ArrayList<IBook> sorted = new ArrayList<IBook>(books);
		if (order != null) {
			Collections.sort(sorted, order);
			if (sortBy.endsWith("Z to A") || sortBy.endsWith("Descending") || sortBy.endsWith("New to Old")) {
				Collections.reverse(sorted);
			}
		}
		return sorted;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private ArrayList<UserBookVO> copiesOf(long bookID) {
		ArrayList<UserBookVO> copies = new ArrayList<UserBookVO>();
		for (IUserCategory category : GlobalDataManager.getInstance().getCateList()) {
			UserBookVO copy = findBook((UserCategoryVO) category, bookID);
			if (copy != null) {
				copies.add(copy);
			}
		}
		return copies;
	}

	private static UserBookVO findBook(UserCategoryVO category, long bookID) {
		for (UserBookVO book : category.getCategoryBooks()) {
			if (book.getBookID() == bookID) {
				return book;
			}
		}
		return null;
	}

	private static UserCategoryVO findCategory(String categoryName) {
		if (categoryName == null) {
			return null;
		}
		for (IUserCategory category : GlobalDataManager.getInstance().getCateList()) {
			if (category.getCatagoryName() != null && category.getCatagoryName().trim().equalsIgnoreCase(categoryName.trim())) {
				return (UserCategoryVO) category;
			}
		}
		return null;
	}

	private long userID() {
		return UserController.getInstance(mContext).getUserVO().getUserID();
	}

	private int booksInARow() {
		return mContext.getResources().getInteger(R.integer.books_in_a_row_count);
	}
}

package com.rentalio.downloadbook.manager;

import android.content.Context;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The books of the collections chosen for "download all", keyed by category name and collection
 * ID, handed out one at a time as each download ends.
 */
public class DownloadAllManager {

	private HashMap<String, ArrayList<IBook>> mCollectionDownloadQueue = new LinkedHashMap<String, ArrayList<IBook>>();

	public DownloadAllManager(Context context) {
	}

	public HashMap<String, ArrayList<IBook>> getCollectionDownloadQueue() {
		return mCollectionDownloadQueue;
	}

	public void updateCollectionDownloadList(HashMap<String, ArrayList<IBook>> collections) {
		for (String collectionKey : collections.keySet()) {
			mCollectionDownloadQueue.put(collectionKey, new ArrayList<IBook>(collections.get(collectionKey)));
		}
	}

	public boolean isInDownloadAllQueue(String collectionKey) {
		return mCollectionDownloadQueue.containsKey(collectionKey);
	}

	/**
	 * The next book to download, taken off the queue; a collection leaves the queue when asked
	 * for a book after its last one. Null when none is left.
	 */
	public UserBookVO getNextDownloadBook() {
		Iterator<ArrayList<IBook>> collections = mCollectionDownloadQueue.values().iterator();
		while (collections.hasNext()) {
			ArrayList<IBook> books = collections.next();
			if (!books.isEmpty()) {
				return (UserBookVO) books.remove(0);
			}
			collections.remove();
		}
		return null;
	}

	/** Puts a book taken off the queue back at the head of its collection, to be handed out again. */
	public void resetDownloadBook(UserBookVO book) {
		String collectionKey = book.getCategoryName() + book.getBookCollectionID();
		ArrayList<IBook> books = mCollectionDownloadQueue.get(collectionKey);
		if (books == null) {
			books = new ArrayList<IBook>();
			mCollectionDownloadQueue.put(collectionKey, books);
		}
		books.add(0, book);
	}

	public void clearDownloadAllQueue() {
		mCollectionDownloadQueue.clear();
	}
}

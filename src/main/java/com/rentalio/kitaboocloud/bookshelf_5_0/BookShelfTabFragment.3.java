package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf tab that syncs the books shown for the current category with the server on
 * pull-to-refresh, applies the returned UPDATE and DELETE operations to the local database and
 * storage, and redraws the shelf when anything changed.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
								DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, 
								IServiceResponseListener, AbsListView.OnScrollListener {
	/**
	 * Shared by every instance because it is static, so the category chosen in one tab decides
	 * what the next refresh fetches; it is compared case-insensitively against the tab name
	 * resources in onRefresh.
	 */
	private static String currentCategoryName = "All";
	private Context mContext;
	private ArrayList<IBook> totalBookList;
	private RefreshBookListResponse responseBookVo;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private ServiceHandler mServicehandler;
	private ArrayList<IBook> userBookVO;
	private ArrayList<RefreshCollectionVo> collectionObjList;
	private ArrayList<IBook> mUpdateOperatedBooks;
	private ArrayList<IBook> mDeleteOperatedBooks;
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList;
	private BookShelfViewHelper mShelfmodel;
	
	@Override
	public void onRefresh() {
		// With no activity attached, the resources, controllers and dialogs below cannot be
		// reached, so the refresh does nothing.
		if(getActivity()!=null)
		{
			// Created once per refresh; its cache is cleared right before each chunk request so
			// that thumbnails changed on the server are fetched again.
			LrImageLoader imageLoader = new LrImageLoader(mContext);
			// Failure to reschedule the user-expiry alarm is only logged, so the refresh itself
			// goes on.
			try {
                ((BookShelfBaseActivity) getActivity()).setAlarmManagerForUserExpiry();
            } catch (Exception e) {
                e.printStackTrace();
            }
			// A refresh can delete or replace book files, so it is refused while a download is
			// running and the user is told why instead.
			boolean isDownloading=DownloadController.getInstance(mContext).getDownloadManager().isRunning();
			if(isDownloading)
			{
				mSwipeRefreshLayout.setRefreshing(false);
				// Only the alert wording depends on the client flag; both branches show the same
				// one-button dialog.
				if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				DialogUtils.showOKAlert(new View(mContext), 1, mContext, 
						getResources().getString(R.string.api_error_hash), mContext.getResources().getString(R.string.navneet_alert_downloading_progress), null);	
				}else{
					DialogUtils.showOKAlert(new View(mContext), 1, mContext, 
							getResources().getString(R.string.api_error_hash), mContext.getResources().getString(R.string.alert_downloading_progress), null);
				}
				return;
			}else{
			// The count is kept and read later inside the server callbacks. Even if the server
			// reports no change, any books that expired locally still force the shelf to redraw.
			int finalRemoveBookCount = BookShelfFragmentController.getInstance(getActivity()).removeExpiredBooks(getActivity());
				// When offline, only the local expiry cleanup can change the shelf, so the shelf
				// redraws only if books were actually removed.
				if(!Utils.isOnline(getActivity())){
					if(finalRemoveBookCount>0)
					{
						refreshBookShelf();
						
					}
					setPageRefreshing(false);
					return;
				}
				
				// The category fetch runs alongside the book-list refresh, and this fragment is
				// its listener; nothing below waits for it.
				if(getActivity().getResources().getBoolean(R.bool.make_addbook_onrefresh_feature_up)){
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
				}
			// Resolved here so the anonymous callbacks can show the generic API error text.
			final String erorString =getResources().getString(R.string.error_in_api_hash1);
				ArrayList<IBook> bookList=new ArrayList<IBook>();
			// Picks the local book set to sync from the current tab. Any tab name that is not one
			// of the fixed tabs is treated as a server category and queried by name and client
			// user type.
			if(currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))){
				//Fetch All Book From DB
				bookList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
				}
				else if((currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)))
						|| currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites)) || currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites)) || currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf)))
					//Fetch All Favourite Book From DB .
				{					
					bookList = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
				}
				else if((currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))))
					//Fetch All Downloaded Book From DB
					{					
					bookList = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
				}
				else if((currentCategoryName!=null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))))
					//Fetch All recently Viewed Book From DB
					{
					bookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());					
				}
				else if(!(currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab))) && !(currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))) && !(currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))))           
					{
					bookList = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(), currentCategoryName,UserController.getInstance(mContext).getUserVO().getClientUserType());					
				}
				// With nothing stored locally there is nothing to ask the server about; the shelf
				// is still redrawn so that an empty state shows.
				if(bookList.size()==0)
				{
					refreshBookShelf();
					setPageRefreshing(false);
					return;
				}
			ArrayList<IBook> totalBooksList=new ArrayList<IBook>();
			ArrayList<IBook> tempBooksList=new ArrayList<IBook>();
			
				// Group collections are stored as one parent entry. Their child books are added
				// after all the top-level books so that children are synced too.
				totalBooksList.addAll(bookList);
				
				for(IBook book: bookList )
				{
					// The collection type is read without a null check, so every stored book is
					// expected to carry a collection type.
					if(book.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")){
						// Children are found by category name and collection title, not by ID.
						tempBooksList =DBController.getInstance(mContext).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(mContext).getUserVO().getUserID(),book.getCategoryName(),book.getBookCollectionTitle());
						if(tempBooksList.size()>0)
						{
							totalBooksList.addAll(tempBooksList);
						}
					}
				}
			// This can only be true if bookList was empty, which already returned above.
			if(totalBooksList.size()==0){
				refreshBookShelf();
				setPageRefreshing(false);
				return;
				}
			
			// Tells the server which change kinds to report back. The response handling below acts
			// only on these two operations for books.
			JSONArray operationArray=new JSONArray();
			operationArray.put("DELETE");
			operationArray.put("UPDATE");
			
			    // The server is sent at most 99 book IDs per request; for example, 250 books
			    // become requests of 99, 99 and 52. Each chunk gets its own request and callback,
			    // so these run independently and may finish in any order.
			    int ACTUAL_CHUNK_SIZE_SENT_TO_SERVER = 99;
			    for (int i = 0; i < totalBooksList.size(); i += ACTUAL_CHUNK_SIZE_SENT_TO_SERVER) {
			    	// subList is a view backed by totalBooksList; the list is not changed while
			    	// the chunk is read.
			    	List<IBook> actualListofBooks = totalBooksList.subList(i,
			                Math.min(totalBooksList.size(), i + ACTUAL_CHUNK_SIZE_SENT_TO_SERVER));
                    // Always true, since i is below the list size, so each chunk holds at least
                    // one book.
                    if (actualListofBooks.size() > 0) {
                        ArrayList<String> refreshBooklistDateArray = new ArrayList<String>();
                        ArrayList<Long> bookIdArray = new ArrayList<Long>();

                        for (IBook book : actualListofBooks) {
                            // Every book ID in the chunk is sent, but only books that have a
                            // timestamp add a date, so the two lists can differ in length.
                            bookIdArray.add(book.getBookID());
                            if (book.getBookTimestampInDate() != null) {
                                refreshBooklistDateArray.add(book.getBookTimestampInDate());

                            }
                        }
                        // When no book in this chunk has a timestamp, the method returns. Any
                        // later chunks are then never requested, even if their books do have
                        // timestamps.
                        if(refreshBooklistDateArray.isEmpty())
                        {
                            refreshBookShelf();
                            setPageRefreshing(false);
                            return;
                        }
                        // The dates are sorted as plain strings, so the order is chronological
                        // only if the timestamp format sorts that way lexicographically.
                        Collections.sort(refreshBooklistDateArray);
                        // Replaced for every chunk. The field ends up holding the handler of the
                        // last chunk sent, and the error path reuses it for a retry.
                        mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                        imageLoader.removeCache();
                        mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIdArray, operationArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                if (response == null) {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);

                                } else {

                                    // Only a REFRESH_BOOKLIST response is parsed; any other
                                    // request type shows the generic error.
                                    if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                        responseBookVo = (RefreshBookListResponse) response;
                                        if (response != null) {
                                            try {
                                                try {
                                                    // The server's responseCode field, compared as the
                                                    // string "200", decides success; the transport
                                                    // result does not.
                                                    JSONObject responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                    Log.e("TAG", "responseData : " + responseData);
                                                    // On success, both getBookListVo and
                                                    // getCollectionListVo also set the operation fields
                                                    // read below as a side effect. If parsing fails,
                                                    // those fields keep whatever an earlier response
                                                    // left in them.
                                                    responseBookVo.setSuccess(responseData.getString("responseCode").equalsIgnoreCase("200"));
                                                    if (responseBookVo.isSuccess()) {
                                                        totalBookList = getBookListVo(responseData);
                                                        userBookVO = totalBookList;
                                                        collectionObjList = getCollectionListVo(responseData);
                                                    }
                                                } catch (JSONException ex) {
                                                    responseBookVo.setSuccess(false);

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // totalBookList can still hold a previous response's
                                            // list when this response failed, and in that case the
                                            // earlier operations are applied again.
                                            if (response != null && responseBookVo != null && totalBookList != null) {

                                                boolean isDatabaseUpdated = false;
                                                //insert,update or delete books from db.
                                                if (userBookVO != null && userBookVO.size() > 0) {
                                                    if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                        isDatabaseUpdated = true;
                                                        for (IBook tempBook : mUpdateOperatedBooks) {

                                                            UserBookVO dbBook = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(mContext).getUserVO().getUserID(), tempBook.getBookID());
                                                            // If the server version differs from the stored
                                                            // previous version, the local copy is stale. It is
                                                            // marked not downloaded and its files are deleted so
                                                            // it must be downloaded again. If the versions
                                                            // match, only the thumbnail is refreshed.
                                                            if (!dbBook.getPreviousBookVersion().equalsIgnoreCase(tempBook.getUpdatedBookVersion())) {
                                                                if (dbBook.isBookDownloaded()) {
                                                                    DBController.getInstance(mContext).getManager().setBookDownloaded(tempBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                                }

                                                                if (mShelfmodel != null)
                                                                    mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                            } else {
                                                                BookShelfFragmentController.getInstance(mContext).updateThumbnail(tempBook);
                                                            }
                                                        }
                                                        // Updated books are written back to the recently
                                                        // viewed table and to the user's book mapping after
                                                        // the per-book file handling.
                                                        DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                        DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mUpdateOperatedBooks, false);
                                                    }

                                                    if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                        isDatabaseUpdated = true;
                                                        for (IBook tempBook : mDeleteOperatedBooks) {
                                                            // Files are deleted only when at most one user
                                                            // mapping refers to the book, which keeps books that
                                                            // another local user also owns. Unlike the retry
                                                            // callback, this path does not call
                                                            // removeUserBookMapping.
                                                            int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(tempBook.getBookID());
                                                            //Delete file interface if book is not present in other user library
                                                            if (bookCount <= 1) {
                                                                if (mShelfmodel != null)
                                                                    mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                            }
                                                        }
                                                    }

                                                }


                                                // In the collection response, "NON" entries are
                                                // rewritten as updates and "DELETE" entries are
                                                // removed. The category list is emptied when a whole
                                                // category disappears.
                                                if (collectionObjList != null && collectionObjList.size() > 0) {
                                                    if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                        DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                    }
                                                    if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {
                                                        boolean isBookDeletedSuccess = DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                        if (isBookDeletedSuccess) {
                                                            boolean isBookDeleted = DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
                                                            if (isBookDeleted) {
                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                            }
                                                        }
                                                    }
                                                }

                                                // The shelf redraws only if there was a local
                                                // expiry, a database change, or any collection
                                                // entry. These lists are null until a collection
                                                // response has been parsed, and without them no
                                                // redraw happens.
                                                if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null) {
                                                    if ((finalRemoveBookCount > 0) || (userBookVO.size() > 0 && isDatabaseUpdated) || (mUpdatedCollectionList.size() > 0) || (mDeletedCollectionList.size() > 0)) {
                                                        if (getActivity() != null) {
                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                            Log.e("TAG", "responseData list cleared and refreshed");
                                                            refreshBookShelf();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                    }
                                }
                                // Reached on every completion path, including null and wrong-type
                                // responses, so the spinner always stops.
                                setPageRefreshing(false);
                            }

                            // Builds collection value objects and, as a side effect, replaces the
                            // fragment's updated and deleted collection lists. Those lists are
                            // replaced only when "collectionList" is present and the whole array
                            // parses; otherwise the previous lists remain.
                            private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject jsObject) {
                                ArrayList<RefreshCollectionVo> collectionArrayVoList = new ArrayList<RefreshCollectionVo>();
                                // These names shadow the fields on purpose. They are filled
                                // locally and assigned to the fields only after the loop finishes.
                                ArrayList<RefreshCollectionVo> mUpdatedCollectionList = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> mDeletedCollectionList = new ArrayList<RefreshCollectionVo>();
                                if (jsObject.has("collectionList")) {
                                    JSONArray collectionArray = null;
                                    try {
                                        String li = jsObject.getString("collectionList");

                                        collectionArray = new JSONArray(li);

                                        for (int i = 0; i < collectionArray.length(); i++) {
                                            JSONObject collectionObj = collectionArray.getJSONObject(i);
                                            RefreshCollectionVo collectionVo = new RefreshCollectionVo();

                                            if (collectionObj.has("totalBooks")) {
                                                // org.json getString does not return null for a
                                                // present key, so the empty-string fallback does not
                                                // take effect here.
                                                collectionVo.setTotalbooks(collectionObj.getString("totalBooks") != null ? collectionObj.getString("totalBooks") : "");
                                            }

                                            if (collectionObj.has("collectionID")) {
                                                collectionVo.setCollectionID(collectionObj.getString("collectionID") != null ? collectionObj.getString("collectionID") : "");
                                            }

                                            if (collectionObj.has("collectionTitle")) {
                                                collectionVo.setCollectionTitle(collectionObj.getString("collectionTitle") != null ? collectionObj.getString("collectionTitle") : "");
                                            }
                                            if (collectionObj.has("collectionThumbnail")) {
                                                collectionVo.setCollectionThumbnail(collectionObj.getString("collectionThumbnail") != null ? collectionObj.getString("collectionThumbnail") : "");
                                            }

                                            if (collectionObj.has("operation")) {
                                                collectionVo.setOperation((collectionObj.getString("operation") != null ? collectionObj.getString("operation") : ""));
                                                // Operation codes are compared exactly and are
                                                // case-sensitive; any other value is stored on the
                                                // object but goes into neither list.
                                                if (collectionObj.getString("operation").equals("NON")) {
                                                    mUpdatedCollectionList.add(collectionVo);

                                                } else if (collectionObj.getString("operation").equals("DELETE")) {
                                                    mDeletedCollectionList.add(collectionVo);
                                                }
                                            }

                                            collectionArrayVoList.add(collectionVo);
                                        }

                                        BookShelfTabFragment.this.mUpdatedCollectionList = mUpdatedCollectionList;
                                        BookShelfTabFragment.this.mDeletedCollectionList = mDeletedCollectionList;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return collectionArrayVoList;
                            }

                            // Maps each "bookList" entry to a UserBookVO and, as a side effect,
                            // replaces the fragment's UPDATE and DELETE operation lists. A
                            // JSONException on any entry stops the loop, so the lists are not
                            // replaced and only the books parsed so far are returned.
                            private ArrayList<IBook> getBookListVo(JSONObject jsObject) {
                                JSONArray bookarray = null;

                                ArrayList<IBook> IBookArrayVoList = new ArrayList<IBook>();
                                ArrayList<IBook> mUpdateOperatedBookVOList = new ArrayList<IBook>();
                                ArrayList<IBook> mDeleteOperatedBoolVOlList = new ArrayList<IBook>();

                                try {
                                    if (jsObject.has("bookList")) {

                                        String li = jsObject.getString("bookList");

                                        bookarray = new JSONArray(li);

                                        for (int i = 0; i < bookarray.length(); i++) {
                                            UserBookVO bookVO = new UserBookVO();
                                            JSONObject bookInfoObject  = bookarray.getJSONObject(i);
                                            // The entry-level encryption flag is set first; a
                                            // "book"-level "encryption" key, if present, overrides
                                            // it later.
                                            if (bookInfoObject.has("encryption")) {
                                                bookVO.setBookEncrypt((bookInfoObject.getBoolean("encryption")));
                                            }

                                            JSONObject obj = bookarray.getJSONObject(i).getJSONObject("book");
                                            // Every book in a response gets the same response-wide
                                            // timestamp, which later becomes the date sent on the
                                            // next refresh.
                                            if (jsObject.has("timestamp")) {
                                                bookVO.setBookTimestamp(jsObject.getString("timestamp"));

                                            }
                                            if (obj.has("id")) {

                                                bookVO.setId(obj.getLong("id"));
                                            }

                                            if (obj.has("epubEncryptionType")) {
                                                bookVO.setEpubEncryptionType(obj.getString("epubEncryptionType"));

                                            }
                                            if (obj.has("isbn")) {

                                                bookVO.setBookISBN(obj.getString("isbn").toString());
                                            }
                                            if (obj.has("title")) {
                                                bookVO.setBookTitle(obj.getString("title").toString());
                                            }
                                            if (obj.has("thumbURL")) {
                                                bookVO.setThumbURI(obj.getString("thumbURL").toString());
                                            }
                                            if (obj.has("pages")) {
                                                bookVO.setBookPages(obj.getInt("pages"));
                                            }
                                            if (obj.has("author")) {
                                                bookVO.setAuthorName(obj.getString("author").toString());
                                            }
                                            if (obj.has("archiveDate")) {
                                                bookVO.setPublishedDate(obj.getString("archiveDate").toString());
                                            }
                                            if (obj.has("formats")) {
                                                JSONArray formatArray = obj.getJSONArray("formats");
                                                // Only the first format counts. An empty formats
                                                // array throws, which ends parsing for the rest of
                                                // the list.
                                                JSONObject format = formatArray.getJSONObject(0);
                                                if (format.has("name")) {
                                                    // A name that is the literal string "null" leaves
                                                    // the book type unset. Any other name must match an
                                                    // EBookType constant exactly, because valueOf throws
                                                    // IllegalArgumentException, which this method does
                                                    // not catch.
                                                    if (!format.getString("name").toString().equals("null"))
                                                        bookVO.setBookType(EBookType.valueOf(format.getString("name").toString()));
                                                } else {
                                                    bookVO.setBookType(EBookType.DEFAULT);
                                                }
                                            } else {
                                                bookVO.setBookType(EBookType.DEFAULT);
                                            }

                                            if (obj.has("description")) {
                                                bookVO.setDescription(obj.getString("description").toString());
                                            }

                                            if (obj.has("category")) {
                                                bookVO.setCategoryName(obj.getString("category").toString());
                                            }
                                            if (obj.has("version")) {
                                                bookVO.setUpdatedBookVersion(obj.getString("version").toString());
                                            }
                                            if (obj.has("type")) {
                                                // Type 1 means not prepacked and type 2 means
                                                // prepacked; any other value leaves the flag
                                                // unchanged.
                                                int bookType = obj.getInt("type");
                                                if (bookType == 1) {
                                                    bookVO.setPrepackedBook(false);
                                                } else if (bookType == 2) {
                                                    bookVO.setPrepackedBook(true);
                                                }
                                            }
                                            if (obj.has("classList")) {

                                                JSONArray jsonarray = obj.getJSONArray("classList");
                                                // The raw class array is kept as JSON alongside the
                                                // parsed list. The parsed list is attached only when
                                                // it is not empty.
                                                bookVO.setClassJsonList(jsonarray.toString());
                                                ArrayList<IClass> classlist = new ArrayList<IClass>();
                                                for (int p = 0; p < jsonarray.length(); p++) {
                                                    UserClassVO Cclass = new UserClassVO();
                                                    if (jsonarray.getJSONObject(p).has("classID")) {
                                                        Cclass.setID(jsonarray.getJSONObject(p).getString("classID").toString());
                                                    }

                                                    if (jsonarray.getJSONObject(p).has("roleID")) {
                                                        Cclass.setRoleID(jsonarray.getJSONObject(p).getString("roleID").toString());
                                                    }

                                                    if (jsonarray.getJSONObject(p).has("roleName")) {
                                                        Cclass.setRoleName(jsonarray.getJSONObject(p).getString("roleName").toString());
                                                    }
                                                    if (jsonarray.getJSONObject(p).has("suspendData")) {
                                                        Cclass.setSuspendData(jsonarray.getJSONObject(p).getString("suspendData").toString());
                                                    }

                                                    classlist.add(Cclass);
                                                }
                                                if (classlist.size() > 0) {

                                                    bookVO.setClassList(classlist);
                                                }

                                            }

                                            if (obj.has("assetType")) {
                                                bookVO.setBookAssetType(obj.getString("assetType"));
                                            }
                                            if (obj.has("collectionType")) {
                                                bookVO.setBookCollectionType(obj.getString("collectionType"));
                                            }

                                            // Books outside a collection use their own ID as the
                                            // collection ID, narrowed to int. getBookID is read
                                            // here, after setId has possibly run above.
                                            if (obj.has("collectionID")) {
                                                bookVO.setBookCollectionID(obj.getInt("collectionID"));
                                            }else{
                                                bookVO.setBookCollectionID((int) bookVO.getBookID());
                                            }
                                            if (obj.has("collectionTitle")) {
                                                bookVO.setBookCollectionTitle(obj.getString("collectionTitle"));
                                            }
                                            if (obj.has("collectionThumbnail")) {
                                                bookVO.setBookCollectionThumbnail(obj.getString("collectionThumbnail"));
                                            }
                                            if (obj.has("clientBookMetaData")) {
                                                JSONObject clientBookMetaData = obj.getJSONObject("clientBookMetaData");
                                                if (clientBookMetaData.has("max-highlight")) {
                                                    // The limits arrive as strings; a value that is not
                                                    // numeric throws NumberFormatException, which this
                                                    // method does not catch.
                                                    bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                                                }
                                                if (clientBookMetaData.has("max-selectable-words")) {
                                                    bookVO.setMaxWords(Integer.parseInt((clientBookMetaData.getString("max-selectable-words"))));
                                                }

                                                if (clientBookMetaData.has("mathkeyboard")) {
                                                    bookVO.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                                                }

                                                if (clientBookMetaData.has("protractor")) {
                                                    bookVO.setProtractorEnable(clientBookMetaData.getString("protractor"));
                                                }

                                                if (clientBookMetaData.has("publication_date")) {
                                                    bookVO.setPublicationDate(clientBookMetaData.getString("publication_date"));
                                                }
                                                if (clientBookMetaData.has("courseId")) {
                                                    bookVO.setCourseID(clientBookMetaData.getLong("courseId"));
                                                }
                                                if (clientBookMetaData.has("Enableprint")) {
                                                    bookVO.setPrintPageList(clientBookMetaData.getString("Enableprint"));
                                                }
                                                if (clientBookMetaData.has("Enableprint_reflow")) {
                                                    bookVO.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                                                }
                                                if (clientBookMetaData.has("book_cbm")) {
                                                    bookVO.setBookCbm(clientBookMetaData.getString("book_cbm"));
                                                }

                                                if (clientBookMetaData.has("sort_index")) {
                                                    bookVO.setSortIndex(clientBookMetaData.getString("sort_index"));
                                                }
                                            }

                                            // Collection descriptions replace the book description
                                            // only when both client flags are true.
                                            if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client)) {
                                                if (obj.has("collectionMetaData")) {
                                                    JSONObject collectionMetaData = obj.getJSONObject("collectionMetaData");
                                                    if (collectionMetaData.has("description")) {
                                                        bookVO.setDescription(collectionMetaData.getString("description"));
                                                    }
                                                }
                                            }

                                            if (obj.has("classAssociation")) {
                                                bookVO.setClassAssociated(obj.getBoolean("classAssociation"));
                                            }

                                            if (obj.has("encryption")) {
                                                bookVO.setBookEncrypt(obj.getBoolean("encryption"));

                                            }
                                            if (obj.has("bookCode")) {
                                                // The book code and ebook ID arrive as numeric
                                                // strings; a blank or non-numeric value throws
                                                // NumberFormatException.
                                                bookVO.setBookCode(Long.parseLong(obj.getString("bookCode")));

                                            }

                                            if (obj.has("ebookID")) {
                                                bookVO.setEbookID(Long.parseLong(obj.getString("ebookID")));

                                            }

                                            if (obj.has("hasPreview")) {
                                                bookVO.setHasPreview((obj.getBoolean("hasPreview")));
                                            }

                                            if (obj.has("hasPrint")) {
                                                bookVO.setHasPrint((obj.getBoolean("hasPrint")));
                                            }

                                            if (obj.has("favourite")) {
                                                bookVO.setFavourite((obj.getString("favourite")));

                                            }

                                            if (obj.has("expiryDate")) {

                                                bookVO.setExpiryDate(obj.getString("expiryDate").toString());
                                            }

                                            if (obj.has("bookActive")) {
                                                bookVO.setBookActive(obj.getBoolean("bookActive"));
                                            }

                                            if (obj.has("testMode")) {
                                                bookVO.setTestMode((obj.getString("testMode")));
                                            }

                                            if (obj.has("reflow")) {
                                                bookVO.setReflow((obj.getString("reflow")));

                                            }

                                            if (obj.has("publisherLogo")) {
                                                bookVO.setPublisherLogo(obj.getString("publisherLogo"));
                                            }
                                            if (obj.has("keywords")) {
                                                bookVO.setKeywords(obj.getString("keywords"));
                                            }
                                            if (obj.has("assignedOn")) {
                                                bookVO.setAssignedOn(obj.getString("assignedOn"));
                                            }
                                            // The operation code is case-sensitive. Books with
                                            // other operations are still returned but are not
                                            // acted on.
                                            if (obj.has("operation") && obj.getString("operation") != null) {
                                                bookVO.setOperation((obj.getString("operation") != null ? obj.getString("operation") : ""));
                                                if (obj.getString("operation").equals("UPDATE")) {
                                                    mUpdateOperatedBookVOList.add(bookVO);

                                                } else if (obj.getString("operation").equals("DELETE")) {
                                                    mDeleteOperatedBoolVOlList.add(bookVO);
                                                }
                                            }

                                            // Server results are never marked as recently viewed
                                            // or as search hits.
                                            bookVO.setIsRecentlyViewed(false);
                                            bookVO.setIsFromElasticSearch(false);
                                            IBookArrayVoList.add(bookVO);
                                        }
                                        // Only assigned when "bookList" exists. Without it the
                                        // previous lists stay and can be applied again.
                                        mUpdateOperatedBooks=mUpdateOperatedBookVOList;
                                        mDeleteOperatedBooks=mDeleteOperatedBoolVOlList;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return IBookArrayVoList;
                            }

                            @Override
                            public void requestErrorOccured(ServiceException exception) {
                                Context context = null;
                                if (getActivity() != null) {
                                    context = getActivity();
                                } else if (mContext != null) {
                                    context = mContext;
                                }

                                if (context == null)
                                    return;
                                setPageRefreshing(false);

                                if (exception != null) {
                                    // The first invalid-field entry is read before the emptiness
                                    // check, so an empty map throws NoSuchElementException at this
                                    // line.
                                    Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                    if (!exception.getInvalidFields().isEmpty()) {

                                        // Code 103 is handled by showSessionExpiredAlert. The next
                                        // branch tests the same code, so its retry only runs if
                                        // that first test fails.
                                        if (entry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            //call refresh api
                                            mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIdArray, operationArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                @Override
                                                public void requestCompleted(IServiceResponse response) {
                                                    if (response == null) {
                                                        DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);

                                                    } else {

                                                        if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                                            responseBookVo = (RefreshBookListResponse) response;
                                                            if (response != null) {
                                                                try {
                                                                    try {
                                                                        JSONObject responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                                        Log.e("TAG", "responseData : " + responseData);
                                                                        responseBookVo.setSuccess(responseData.getString("responseCode").equalsIgnoreCase("200"));
                                                                        if (responseBookVo.isSuccess()) {
                                                                            totalBookList = getBookListVo(responseData);
                                                                            userBookVO = totalBookList;
                                                                            collectionObjList = getCollectionListVo(responseData);
                                                                        }
                                                                    } catch (JSONException ex) {
                                                                        responseBookVo.setSuccess(false);

                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                if (response != null && responseBookVo != null && totalBookList != null) {

                                                                    boolean isDatabaseUpdated = false;
                                                                    //insert,update or delete books from db.
                                                                    if (userBookVO != null && userBookVO.size() > 0) {
                                                                        if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                                            isDatabaseUpdated = true;
                                                                            for (IBook tempBook : mUpdateOperatedBooks) {
                                                                                UserBookVO dbBook = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(mContext).getUserVO().getUserID(), tempBook.getBookID());
                                                                                if (!dbBook.getPreviousBookVersion().equalsIgnoreCase(tempBook.getUpdatedBookVersion())) {
                                                                                    if (dbBook.isBookDownloaded()) {
                                                                                        DBController.getInstance(mContext).getManager().setBookDownloaded(tempBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                                                    }

                                                                                    if (mShelfmodel != null)
                                                                                        mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                                                } else {
                                                                                    BookShelfFragmentController.getInstance(mContext).updateThumbnail(tempBook);
                                                                                }
                                                                            }
                                                                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mUpdateOperatedBooks, false);
                                                                        }

                                                                        if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                                            isDatabaseUpdated = true;
                                                                            for (IBook tempBook : mDeleteOperatedBooks) {
                                                                                int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(tempBook.getBookID());
                                                                                //Delete file interface if book is not present in other user library
                                                                                if (bookCount <= 1) {
                                                                                    if (mShelfmodel != null)
                                                                                        mShelfmodel.deleteBookFromStorage(tempBook, null);
                                                                                }
                                                                            }
                                                                            // Unlike the first callback, the retry also removes
                                                                            // the deleted books from the user's mapping after
                                                                            // their files are handled.
                                                                            DBController.getInstance(mContext).getManager().removeUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), mDeleteOperatedBooks);
                                                                        }

                                                                    }


                                                                    if (collectionObjList != null && collectionObjList.size() > 0) {
                                                                        if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                                            DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                                        }
                                                                        if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {
                                                                            boolean isBookDeletedSuccess = DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID());
                                                                            if (isBookDeletedSuccess) {
                                                                                boolean isBookDeleted = DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
                                                                                if (isBookDeleted) {
                                                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    // Same redraw rule as the first callback: expiry,
                                                                    // database change, or collection activity.
                                                                    if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null) {
                                                                        if ((finalRemoveBookCount > 0) || (userBookVO.size() > 0 && isDatabaseUpdated) || (mUpdatedCollectionList.size() > 0) || (mDeletedCollectionList.size() > 0)) {
                                                                            if (getActivity() != null) {
                                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                                                Log.e("TAG", "responseData list cleared and refreshed");
                                                                                refreshBookShelf();
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        } else {
                                                            DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                                        }
                                                    }
                                                    setPageRefreshing(false);
                                                }

                                                @Override
                                                public void requestErrorOccured(ServiceException exception) {
                                                    // The spinner is stopped before the context check
                                                    // here, which is the reverse of the outer error
                                                    // handler.
                                                    setPageRefreshing(false);

                                                    // This throws on an empty invalid-fields map as
                                                    // well, since the entry is read before the emptiness
                                                    // check.
                                                    Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                                                    if (!exception.getInvalidFields().isEmpty()) {
                                                        Context context = null;
                                                        if (getActivity() != null) {
                                                            context = getActivity();
                                                        } else if (mContext != null) {
                                                            context = mContext;
                                                        }

                                                        if (context == null)
                                                            return;
                                                        if (entry.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else {
                                                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                DialogUtils.displayToast(context, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                            } else {
                                                                DialogUtils.displayToast(context, Utils.getMessageForError(context, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // A failure on the token refresh itself shows the
                                            // session-expired toast; any other code shows its
                                            // mapped error message.
                                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                            } else {
                                                DialogUtils.displayToast(context, Utils.getMessageForError(context, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                        // Even when the server call fails, books that expired
                                        // locally still need the shelf redrawn.
                                        if (finalRemoveBookCount > 0) {
                                            refreshBookShelf();
                                        }
                                    }
                                }
                            }


                        });
                    }
				}
			}
			}
		}
}

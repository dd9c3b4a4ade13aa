package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements
		PopUpVisibilityListener, DrawableClickListener, View.OnClickListener,
		TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
		IServiceResponseListener, AbsListView.OnScrollListener {

	private Context mContext;

	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;

	private HashMap<String, Object> bookMap;

	/**
	 * Builds one UserBookVO per entry of the response's "bookList" array. Keys that are absent
	 * leave the VO's own defaults in place. A JSONException ends parsing and returns the books
	 * already added, so one bad entry drops itself and every entry after it.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject data) {

		ArrayList<IBook> bookList = new ArrayList<IBook>();
		try {
			if (data.has("bookList")) {
				// "bookList" is read as a string and parsed again, so a value sent either as a
				// JSON array or as a string holding an array is accepted.
				JSONArray bookTempArray = new JSONArray(
						data.getString(("bookList")));

				for (int i = 0; i < bookTempArray.length(); i++) {
					UserBookVO adBookVO = new UserBookVO();
					// The timestamp sits at the top level of the response and is copied onto every
					// book from that response.
					if (data.has("timestamp")) {
						adBookVO.setBookTimestamp(data.getString("timestamp"));
					}
					JSONObject encryptObject = bookTempArray.getJSONObject(i); 
					if (encryptObject.has("encryption")) {
						// This entry-level flag can be overwritten later by the book-level
						// "encryption" key.
						adBookVO.setBookEncrypt(encryptObject.getBoolean("encryption"));
					}
					JSONObject bookObject = bookTempArray.getJSONObject(i).getJSONObject("book");
					if (bookObject.has("id")) {
						adBookVO.setId(bookObject.getLong("id"));
					}
					if (bookObject.has("isbn")) {
						adBookVO.setBookISBN(bookObject.getString("isbn"));
					}
					if (bookObject.has("title")) {
						adBookVO.setBookTitle(bookObject.getString("title"));
					}
					if (bookObject.has("thumbURL")) {
						adBookVO.setThumbURI(bookObject.getString("thumbURL"));
					}
					if (bookObject.has("pages")) {
						adBookVO.setBookPages(bookObject.getInt("pages"));
					}
					if (bookObject.has("author")) {
						adBookVO.setAuthorName(bookObject.getString("author"));
					}
					if (bookObject.has("archiveDate")) {
						adBookVO.setPublishedDate(bookObject.getString("archiveDate"));
					}
					if (bookObject.has("epubEncryptionType")) {
						adBookVO.setEpubEncryptionType(bookObject.getString("epubEncryptionType"));
					}
					if (bookObject.has("formats")) {
						JSONArray formatsArr = bookObject.getJSONArray("formats");
						// Only the first format is used. An empty "formats" array throws here and
						// ends parsing.
						JSONObject formatObj = formatsArr.getJSONObject(0);
						if(formatObj.has("name")) {
							// A literal "null" name leaves the book type unset rather than
							// DEFAULT.
							if (!formatObj.getString("name").equals("null")) {
								// Enum.valueOf throws IllegalArgumentException for a name with no
								// matching constant. That exception is not a JSONException, so the
								// catch below does not stop it.
								adBookVO.setBookType(EBookType.valueOf(formatObj.getString("name")));
							}
						} else {
							adBookVO.setBookType(EBookType.DEFAULT);
						}
					} else {
						adBookVO.setBookType(EBookType.DEFAULT);
					}
					if (bookObject.has("description")) {
						adBookVO.setDescription(bookObject.getString("description"));
					}
					if (bookObject.has("category")) {
						adBookVO.setCategoryName(bookObject.getString("category"));
					}
					if (bookObject.has("version")) {
						adBookVO.setUpdatedBookVersion(bookObject.getString("version"));
						// Both versions start equal. PerformPostDownloadTask later copies the
						// updated version into the previous one after a download.
						adBookVO.setPreviousBookVersion(bookObject.getString("version"));
					}
					// Any "type" other than 1 or 2 leaves the prepacked flag unchanged.
					if (bookObject.has("type")) {
						// 1 = managed book, 2 = prepacked book
						int bookType = bookObject.getInt("type");
						if (bookType == 1) {
							adBookVO.setPrepackedBook(false);
						} else if (bookType == 2) {
							adBookVO.setPrepackedBook(true);
						}
					}

					if (bookObject.has("classList")) {
						JSONArray classTempArray = bookObject.getJSONArray("classList");
						// The raw class array is kept as JSON text next to the parsed list.
						adBookVO.setClassJsonList(classTempArray.toString());
						ArrayList<IClass> classList = new ArrayList<>();
						for (int j = 0; j < classTempArray.length(); j++) {
							UserClassVO adClassVO;
							adClassVO = new UserClassVO();

							if (classTempArray.getJSONObject(j).has("classID")) {
								adClassVO.setID(classTempArray.getJSONObject(j).getString("classID"));
							}
							if (classTempArray.getJSONObject(j).has("roleID")) {
								adClassVO.setRoleID(classTempArray.getJSONObject(j).getString("roleID"));
							}
							if (classTempArray.getJSONObject(j).has("roleName")) {
								adClassVO.setRoleName(classTempArray.getJSONObject(j).getString("roleName"));
							}

							if (classTempArray.getJSONObject(j).has("suspendData")) {
								adClassVO.setSuspendData(classTempArray.getJSONObject(j).getString("suspendData"));
							}
							classList.add(adClassVO);
						}
						// An empty "classList" leaves the VO's class list unset rather than
						// setting an empty list.
						if(classList.size()>0){
							adBookVO.setClassList(classList);
						}
					}

					if (bookObject.has("assetType")) {
						adBookVO.setBookAssetType(bookObject.getString("assetType"));
					}

					if (bookObject.has("collectionType")) {
						adBookVO.setBookCollectionType(bookObject.getString("collectionType"));
					}

					if (bookObject.has("collectionID")) {
						adBookVO.setBookCollectionID(bookObject.getInt("collectionID"));
					} else {
						// With no collection of its own, the book becomes its own collection,
						// using its ID narrowed to int. For example, an ID of 5000000000 becomes
						// 705032704.
						adBookVO.setBookCollectionID((int) adBookVO.getBookID());
					}

					if (bookObject.has("collectionTitle")) {
						adBookVO.setBookCollectionTitle(bookObject.getString("collectionTitle"));
					}

					if (bookObject.has("collectionThumbnail")) {
						adBookVO.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
					}

					//values from clientBookMetaData
					if (bookObject.has("clientBookMetaData")) {
						JSONObject clientMetaDataJsonObject = bookObject.getJSONObject("clientBookMetaData");

						if (clientMetaDataJsonObject.has("max-highlight")) {
							// The limit arrives as a string. A non-numeric value throws
							// NumberFormatException, which the catch below does not handle.
							adBookVO.setMaxHighlight(Integer.parseInt(clientMetaDataJsonObject.getString("max-highlight")));
						}
						if (clientMetaDataJsonObject.has("max-selectable-words")) {
							adBookVO.setMaxWords(Integer.parseInt(clientMetaDataJsonObject.getString("max-selectable-words")));
						}
						if (clientMetaDataJsonObject.has("mathkeyboard")) {
							adBookVO.setMathkeyboardEnable(clientMetaDataJsonObject.getString("mathkeyboard"));
						}
						if (clientMetaDataJsonObject.has("protractor")) {
							adBookVO.setProtractorEnable(clientMetaDataJsonObject.getString("protractor"));
						}
						if (clientMetaDataJsonObject.has("publication_date")) {
							adBookVO.setPublicationDate(clientMetaDataJsonObject.getString("publication_date"));
						}
						if (clientMetaDataJsonObject.has("courseId")) {
							adBookVO.setCourseID(clientMetaDataJsonObject.getLong("courseId"));
						}
						if (clientMetaDataJsonObject.has("Enableprint")) {
							adBookVO.setPrintPageList(clientMetaDataJsonObject.getString("Enableprint"));
						}
						if(clientMetaDataJsonObject.has("Enableprint_reflow")){
							adBookVO.setReflowPrintEnable(clientMetaDataJsonObject.getString("Enableprint_reflow"));
						}
						if(clientMetaDataJsonObject.has("Copyright-Year")){
							adBookVO.setCopyRightYear(clientMetaDataJsonObject.getString("Copyright-Year"));
						}
						if(clientMetaDataJsonObject.has("Series-Title")){
							adBookVO.setSeriesTitle(clientMetaDataJsonObject.getString("Series-Title"));
						}
						if(clientMetaDataJsonObject.has("Lexile-Measure")){
							adBookVO.setLexileMeasure(clientMetaDataJsonObject.getString("Lexile-Measure"));
						}
						if(clientMetaDataJsonObject.has("Interest-Level")){
							adBookVO.setInterestLevel(clientMetaDataJsonObject.getString("Interest-Level"));
						}
						if(clientMetaDataJsonObject.has("Publisher")){
							adBookVO.setPublisherName(clientMetaDataJsonObject.getString("Publisher"));
						}
						if(clientMetaDataJsonObject.has("Pages")){
							adBookVO.setMetaDataPages(clientMetaDataJsonObject.getString("Pages"));
						}

						// The lowercase "pages" key in clientBookMetaData overrides the page count
						// read from the book object. "Pages" above is stored as a separate string.
						if(clientMetaDataJsonObject.has("pages")){
							adBookVO.setBookPages(clientMetaDataJsonObject.getInt("pages"));
						}
						if(clientMetaDataJsonObject.has("subject")){
							adBookVO.setBookSubject(clientMetaDataJsonObject.getString("subject"));
						}

						if(clientMetaDataJsonObject.has("direction")){
							adBookVO.setDirection(clientMetaDataJsonObject.getString("direction"));
						}

						if(clientMetaDataJsonObject.has("locale")){
							adBookVO.setLanguage(clientMetaDataJsonObject.getString("locale"));
						}

						if(clientMetaDataJsonObject.has("AR-Level")){
							adBookVO.setARLevel(clientMetaDataJsonObject.getString("AR-Level"));
						}
						if (clientMetaDataJsonObject.has("book_cbm")) {
							adBookVO.setBookCbm(clientMetaDataJsonObject.getString("book_cbm"));
						}

						if (clientMetaDataJsonObject.has("sort_index")) {
							adBookVO.setSortIndex(clientMetaDataJsonObject.getString("sort_index"));
						}

					}

					// if client Flag is set true then get description value from
					// collectionMetaData key and set value in description key
					if(getContext().getResources().getBoolean(R.bool.is_Oup_client)) {
						if (bookObject.has("collectionMetaData")) {
							JSONObject clientMetaDataJsonObject = bookObject.getJSONObject("collectionMetaData");

							if (clientMetaDataJsonObject.has("description")) {
								adBookVO.setDescription(clientMetaDataJsonObject.getString("description"));
							}
						}
					}
					if(getResources().getBoolean(R.bool.is_LionsClub_Client)) {
						if (bookObject.has("collectionMetaData")) {
							JSONObject clientMetaDataJsonObject = bookObject.getJSONObject("collectionMetaData");

							if (clientMetaDataJsonObject.has("collectionOrder")) {
								adBookVO.setCollectionOrder(clientMetaDataJsonObject.getString("collectionOrder"));
							}
						}
					}

					// "classAssociation" is read without a has() check. An entry missing it throws
					// and ends parsing at that book.
					adBookVO.setClassAssociated(bookTempArray.getJSONObject(i).getBoolean("classAssociation"));

					// The book-level flag wins over the entry-level flag read earlier.
					if (bookObject.has("encryption")) {
						adBookVO.setBookEncrypt(bookObject.getBoolean("encryption"));
					}

					if (bookObject.has("bookCode")) {
						// The code arrives as a string. A non-numeric value throws
						// NumberFormatException.
						adBookVO.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
					}

					if (bookObject.has("ebookID")) {
						adBookVO.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
					}

					if (bookObject.has("hasPreview")){
						adBookVO.setHasPreview(bookObject.getBoolean("hasPreview"));
					}
					
					if (bookObject.has("hasPrint")){
						adBookVO.setHasPrint(bookObject.getBoolean("hasPrint"));
					}

					if (bookObject.has("favourite")){
						adBookVO.setFavourite(bookObject.getString("favourite"));
					}

					if (bookObject.has("expiryDate")){
						adBookVO.setExpiryDate(bookObject.getString("expiryDate"));
					}

					if (bookObject.has("bookActive")){
						adBookVO.setBookActive(bookObject.getBoolean("bookActive"));
					}

					if (bookObject.has("testMode")){
						adBookVO.setTestMode(bookObject.getString("testMode"));
					}

					if (bookObject.has("reflow")){
						adBookVO.setReflow(bookObject.getString("reflow"));
					}
					if (bookObject.has("publisherLogo")){
						adBookVO.setPublisherLogo(bookObject.getString("publisherLogo"));
					}
					if (bookObject.has("keywords")){
						adBookVO.setKeywords(bookObject.getString("keywords"));
					}
					if (bookObject.has("assignedOn")){
						adBookVO.setAssignedOn(bookObject.getString("assignedOn"));
					}

					// Parsed books always start as not started, not recently viewed and not from
					// search, whatever the server sent.
					adBookVO.setCurrentState(BookState.NOT_STARTED);
					adBookVO.setIsRecentlyViewed(false);
					adBookVO.setIsFromElasticSearch(false);

					// This runs after the "favourite" key is read, so every parsed book ends with
					// "1".
					adBookVO.setFavourite("1");
					
					bookList.add(adBookVO);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookList;
	}

	/**
	 * Fills bookMap with the current user's downloaded books, keyed by category name. Books that
	 * share a category overwrite each other, so only the last one listed stays. The map is created
	 * lazily and is never cleared here, so entries from earlier calls remain.
	 */
	private void chechBookforDataAfterForEpub() {
		if (bookMap == null) {
			bookMap = new HashMap<String, Object>();
		}
		ArrayList<IBook> thumbList = DBController
				.getInstance(mContext)
				.getManager()
				.getAllDownloadedBooksByUserID(
						UserController.getInstance(mContext).getUserVO()
								.getUserID());
		// The DB result may be null or empty. In both cases the map stays as it was.
		if (thumbList != null && thumbList.size() > 0) {
			for (IBook download : thumbList) {
				bookMap.put(download.getCategoryName(),
						download);
			}
		}
	}

	private void addAndCheckRecentView(ArrayList<IBook> listOfbook) {
	}

	/**
	 * After a download, promotes the book's version and records the download in the controller and
	 * the database.
	 */
	private class PerformPostDownloadTask extends
	        SafeAsyncTask<UserBookVO, Void, UserBookVO> {
	    @Override
	    protected UserBookVO doInBackground(UserBookVO... vo) {
			// A failed download keeps the old previous version, so the version mismatch remains.
			if (vo[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
	    	{
	    		vo[0].setPreviousBookVersion(vo[0].getUpdatedBookVersion());
	    	}
	    return vo[0];
	    }

	    @Override
	    protected void onPostExecute(UserBookVO result) {
	        // The controller is updated before the database rows so both see the promoted version.
	        super.onPostExecute(result);
	        BookShelfFragmentController.getInstance(getActivity())
					.updateBookVersion(result);

			// The download flag is stored per book and per user, so the same book can have
			// different states for different users.
			DBController
					.getInstance(mContext)
					.getManager()
					.setBookDownloaded(
							result.getBookID(),
							UserController.getInstance(mContext).getUserVO()
							.getUserID(),true);
			
			DBController
					.getInstance(mContext)
					.getManager()
					.setBookPreviousVersion(
							result,
							UserController.getInstance(mContext).getUserVO()
									.getUserID());
			// The adapter may not exist yet. In that case only the stored state changes.
			if(mCategoryExpandableAdapter != null)
			{
				// When the inner collection view is open, only its child list is refreshed.
				if(Utils.getSharedPreferenceBooleanValue(mContext,
						"innerViewClicked", false))
					mCategoryExpandableAdapter.notifyChildListAdapter();
				else
					mCategoryExpandableAdapter.notifyDataSetChanged();
			}
	    }

	    @Override
		public int getPriority() {
			// Fixed priority for this task within SafeAsyncTask scheduling.
			return 1;
		}
	}

	public void downloadIntrrupted(IDownloadable intrrupted)
	{

	}

	/**
	 * Loads new category data into the expandable adapter. The data comes from the execute()
	 * argument, not from the constructor field.
	 */
	private class RefreshAdapter extends AsyncTask<ArrayList<UserCategoryVO>, Void, Void>
	{
		ArrayList<UserCategoryVO> booksCollPerUserId;

		public RefreshAdapter(ArrayList<UserCategoryVO> booksCollPerUserId) {
			this.booksCollPerUserId = booksCollPerUserId;
		}

		@Override
		protected Void doInBackground(ArrayList<UserCategoryVO>... params) {
			mCategoryExpandableAdapter.setData(params[0],mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
			return null;
		}
	}

	private void onShelfUpdatedDelegate() {
		
	}

	public void updatebookShelf(boolean calledByService) {
	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	protected void updateShelf() {}

	protected void showSignoutPopup(View menView)
	{

	}

	public void deleteExpiredBookAndRefresh(IBook bookToDelete) {

	}

	protected void showAccessCodeDialog()
	{
	}
}

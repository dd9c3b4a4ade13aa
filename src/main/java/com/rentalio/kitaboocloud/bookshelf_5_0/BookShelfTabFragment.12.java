package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one bookshelf tab. It parses book list JSON into IBook objects and requests the
 * user's favourite books from the server.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener,AbsListView.OnScrollListener{

	private Context mContext;

    /**
     * <p>
     * Parses the recently viewed books of a book list response.
     * </p>
     *
     * @param jsonObj a jSON obj value.
     * @return the book list vo recently.
     */
    private ArrayList<IBook> getBookListVoRecently(JSONObject jsonObj) {
	    ArrayList<IBook> bookList = new ArrayList<IBook>();
		try {
			if (jsonObj.has("bookList")) {
				JSONArray bookListArray = new JSONArray(jsonObj.getString("bookList"));
				// Each entry of the book list gets its own fresh UserBookVO. A JSONException on
				// any entry stops the whole loop, so the books parsed before it are still
				// returned.
				for (int bookIndex = 0; bookIndex < bookListArray.length(); bookIndex++) {
					UserBookVO book = new UserBookVO();

				// The timestamp comes from the outer response object, not from the entry. So every
				// book in one response gets the same timestamp.
				if (jsonObj.has("timestamp"))
					book.setBookTimestamp(jsonObj.getString("timestamp"));

				// The entry-level "encryption" flag is set first. A "book.encryption" value
				// further down overwrites it when present.
				if(bookListArray.getJSONObject(bookIndex).has("encryption"))
					book.setBookEncrypt(bookListArray.getJSONObject(bookIndex).getBoolean("encryption"));

				// Every entry must have a "book" object. Without one, getJSONObject throws and
				// parsing of the rest of the list ends.
				JSONObject bookObject = bookListArray.getJSONObject(bookIndex).getJSONObject("book");
				if (bookObject.has("id"))
				book.setId(bookObject.getLong("id"));

				if (bookObject.has("isbn"))
					book.setBookISBN(bookObject.getString("isbn"));

				if (bookObject.has("title"))
					book.setBookTitle(bookObject.getString("title"));

				if (bookObject.has("thumbURL"))
				book.setThumbURI(bookObject.getString("thumbURL"));

				if (bookObject.has("pages"))
				book.setBookPages(bookObject.getInt("pages"));

				if (bookObject.has("author"))
				book.setAuthorName(bookObject.getString("author"));

				if (bookObject.has("archiveDate"))
				book.setPublishedDate(bookObject.getString("archiveDate"));

				if (bookObject.has("epubEncryptionType"))
				book.setEpubEncryptionType(bookObject.getString("epubEncryptionType"));

				if (bookObject.has("formats")) {
					JSONArray BookTypeArray = bookObject.getJSONArray("formats");
					// Only the first format is used. An empty "formats" array throws here.
					JSONObject BookType = BookTypeArray.getJSONObject(0);
					if (BookType.has("name")) {

						// The literal string "null" leaves the book type unset, while a missing
						// "name" sets DEFAULT. A name that is not an EBookType constant throws
						// IllegalArgumentException, which this method does not catch.
						if (!BookType.getString("name").equals("null")) {
							book.setBookType(Enum.valueOf(EBookType.class, (BookType.getString("name"))));
						}
					}
					else book.setBookType(EBookType.DEFAULT);
				}
				else book.setBookType(EBookType.DEFAULT);

				if (bookObject.has("description"))
				book.setDescription(bookObject.getString("description"));

				if (bookObject.has("category"))
				book.setCategoryName(bookObject.getString("category"));

				// The version check runs after the updated version is set and before the previous
				// version is set. So the controller sees the server version on the book before the
				// previous version is copied from it.
				if (bookObject.has("version")) {
					String bookVersion = bookObject.getString("version");
					book.setUpdatedBookVersion(bookVersion);
					BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(book);
					book.setPreviousBookVersion(bookObject.getString("version"));

				}

				// Type 1 marks a book as not prepacked and type 2 as prepacked. Any other value
				// leaves the prepacked flag untouched.
				if (bookObject.has("type")) {
					int  bookype = bookObject.getInt("type");
					if(bookype == 1)
						book.setPrepackedBook(false);
					else if(bookype == 2)
						book.setPrepackedBook(true);

				}

				if (bookObject.has("classList")) {
					JSONArray classListArray = bookObject.getJSONArray("classList");
					// The raw class list JSON is always stored. The parsed list is only set when
					// it has at least one entry.
					book.setClassJsonList(classListArray.toString());
					ArrayList<IClass> classList = new ArrayList<IClass>();

					for (int i = 0; i < classListArray.length(); i++) {
						UserClassVO  userClass = new UserClassVO();
						if (classListArray.getJSONObject(i).has("classID"))
							userClass.setID(classListArray.getJSONObject(i).getString("classID"));
						if (classListArray.getJSONObject(i).has("roleID"))
							userClass.setRoleID(classListArray.getJSONObject(i).getString("roleID"));
						if (classListArray.getJSONObject(i).has("roleName"))
							userClass.setRoleName(classListArray.getJSONObject(i).getString("roleName"));
						if (classListArray.getJSONObject(i).has("suspendData"))
							userClass.setSuspendData(classListArray.getJSONObject(i).getString("suspendData"));

						classList.add(userClass);
					}
					if(classList.size()>0)
					book.setClassList(classList);
				}

				if (bookObject.has("assetType")) {
					book.setBookAssetType(bookObject.getString("assetType"));
				}

				if (bookObject.has("collectionType")) {
					book.setBookCollectionType(bookObject.getString("collectionType"));
				}

				// Without a collectionID, the book's own ID stands in for it, cast to int. For
				// example, an ID of 4321 gives collection 4321. IDs above Integer.MAX_VALUE wrap
				// around.
				if (bookObject.has("collectionID")) {
					book.setBookCollectionID(bookObject.getInt("collectionID"));
				} else{
					book.setBookCollectionID((int) book.getBookID());
				}

				if (bookObject.has("collectionTitle")) {
					book.setBookCollectionTitle(bookObject.getString("collectionTitle"));
				}

				if (bookObject.has("collectionThumbnail")) {
					book.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
				}

				if (bookObject.has("clientBookMetaData")) {
					JSONObject bookmetaObject = bookObject.getJSONObject("clientBookMetaData");
					if (bookmetaObject.has("max-highlight")) {
					// These limits arrive as strings and are parsed to int. A non-numeric value
					// throws NumberFormatException, which this method does not catch.
					book.setMaxHighlight(Integer.parseInt(bookmetaObject.getString("max-highlight")));
					}
					if (bookmetaObject.has("max-selectable-words")) {
						book.setMaxWords(Integer.parseInt(bookmetaObject.getString("max-selectable-words")));
					}
					if (bookmetaObject.has("mathkeyboard"))
					book.setMathkeyboardEnable(bookmetaObject.getString("mathkeyboard"));

					if (bookmetaObject.has("protractor"))
					book.setProtractorEnable(bookmetaObject.getString("protractor"));

					if (bookmetaObject.has("publication_date")) {
						book.setPublicationDate(bookmetaObject.getString("publication_date"));
					}

					if (bookmetaObject.has("courseId")) {
						book.setCourseID(bookmetaObject.getLong("courseId"));
					}

					if (bookmetaObject.has("Enableprint")) {
						book.setPrintPageList(bookmetaObject.getString("Enableprint"));
					}
					if (bookmetaObject.has("Enableprint_reflow")) {
						book.setReflowPrintEnable(bookmetaObject.getString("Enableprint_reflow"));
					}

					if (bookmetaObject.has("Copyright-Year")) {
						book.setCopyRightYear(bookmetaObject.getString("Copyright-Year"));
					}

					if (bookmetaObject.has("Series-Title")) {
						book.setSeriesTitle(bookmetaObject.getString("Series-Title"));
					}

					if (bookmetaObject.has("Lexile-Measure")) {
						book.setLexileMeasure(bookmetaObject.getString("Lexile-Measure"));
					}

					if (bookmetaObject.has("Interest-Level")) {
						book.setInterestLevel(bookmetaObject.getString("Interest-Level"));
					}

					if (bookmetaObject.has("Publisher")) {
						book.setPublisherName(bookmetaObject.getString("Publisher"));
					}

					if (bookmetaObject.has("Pages")) {
						book.setMetaDataPages(bookmetaObject.getString("Pages"));
					}

					// Lowercase "pages" in the metadata overrides the top-level "pages" read
					// earlier. "Pages" with a capital P is stored separately as a string.
					if (bookmetaObject.has("pages")) {
						book.setBookPages(bookmetaObject.getInt("pages"));
					}

					if (bookmetaObject.has("subject")) {
						book.setBookSubject(bookmetaObject.getString("subject"));
					}

					if(bookmetaObject.has("direction"))
						book.setDirection(bookmetaObject.getString("direction"));

					if(bookmetaObject.has("locale"))
						book.setLanguage(bookmetaObject.getString("locale"));

					// This reads expiryDate from bookObject, not from the metadata, and it is set
					// again further down. Either way, the value comes from bookObject.
					if (bookObject.has("expiryDate")) {
						book.setExpiryDate(bookObject.getString("expiryDate"));
					}

					if (bookmetaObject.has("AR-Level")) {
						book.setARLevel(bookmetaObject.getString("AR-Level"));
					}

					if (bookmetaObject.has("book_cbm")) {
						book.setBookCbm(bookmetaObject.getString("book_cbm"));
					}

					if (bookmetaObject.has("sort_index")) {
						book.setSortIndex(bookmetaObject.getString("sort_index"));
					}

				}
				// The collection description replaces the book description only when the client
				// resource flag is on.
				if (getResources().getBoolean(R.bool.is_Oup_client) && bookObject.has("collectionMetaData")) {
					JSONObject collectionMeta = bookObject.getJSONObject("collectionMetaData");
					if (collectionMeta.has("description")) {
						book.setDescription(collectionMeta.getString("description"));
					}
				}

				if (getResources().getBoolean(R.bool.is_LionsClub_Client) && bookObject.has("collectionMetaData")) {
					JSONObject collectionMeta = bookObject.getJSONObject("collectionMetaData");
					if (collectionMeta.has("collectionOrder")) {
						book.setCollectionOrder(collectionMeta.getString("collectionOrder"));
					}
				}

				// "classAssociation" is required on each entry. If it is missing, getBoolean
				// throws and parsing stops.
				book.setClassAssociated(bookListArray.getJSONObject(bookIndex).getBoolean("classAssociation"));

					if(bookObject.has("encryption"))
						book.setBookEncrypt(bookObject.getBoolean("encryption"));

					// bookCode and ebookID are read as strings and parsed to long. A non-numeric
					// value throws NumberFormatException, which this method does not catch.
					if(bookObject.has("bookCode"))
						book.setBookCode(Long.parseLong(bookObject.getString("bookCode")));

					if(bookObject.has("ebookID"))
						book.setEbookID(Long.parseLong(bookObject.getString("ebookID")));

					if(bookObject.has("hasPreview"))
						book.setHasPreview(bookObject.getBoolean("hasPreview"));

					if(bookObject.has("hasPrint"))
						book.setHasPrint(bookObject.getBoolean("hasPrint"));

					if (bookObject.has("favourite"))
						book.setFavourite(bookObject.getString("favourite"));

					if (bookObject.has("expiryDate"))
						book.setExpiryDate(bookObject.getString("expiryDate"));

					if (bookObject.has("bookActive"))
						book.setBookActive(bookObject.getBoolean("bookActive"));

					if (bookObject.has("testMode"))
						book.setTestMode(bookObject.getString("testMode"));

					if (bookObject.has("reflow"))
						book.setReflow(bookObject.getString("reflow"));

					if (bookObject.has("publisherLogo"))
						book.setPublisherLogo(bookObject.getString("publisherLogo"));

					if (bookObject.has("keywords"))
						book.setKeywords(bookObject.getString("keywords"));

					if (bookObject.has("assignedOn")) {
						book.setAssignedOn(bookObject.getString("assignedOn"));
					}

					if (bookObject.has("timestamp")) {
						book.setRecentlyViewTimeStamp(bookObject.getString("timestamp"));
					}
				// Every book parsed here is marked as recently viewed and not from elastic search.
				book.setIsRecentlyViewed(true);
				book.setIsFromElasticSearch(false);

					bookList.add(book);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	        return bookList;
}

	/**
	 * Requests the favourite book list for the current user token. It stores the result in the
	 * database and refreshes the "Favourites" tab if that tab exists.
	 */
	public void callFetchFavouriteServiceRequest() {
		final String errorCode;

		// The error text is resolved now, while the fragment is attached. The callback may run
		// after it has been detached. When detached, an empty string is used.
		if (isAdded())
			errorCode = getResources().getString(R.string.error_in_api_hash1);
		else
			errorCode = "";
		// The request is only sent while an activity is attached, because getResources() would
		// fail otherwise.
		if (getActivity() != null) {
		new ServiceHandler(mContext, getResources().getString(R.string.clientid)).fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse serviceResponse) {

					// A null response shows a generic API error alert that includes the error code
					// resolved above.
					if (serviceResponse == null) {
						DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), errorCode, null);

					} else {
						FetchFavoriteBookResponse fetchFavoriteBookResponse = (FetchFavoriteBookResponse) serviceResponse;
						if (fetchFavoriteBookResponse != null) {
							ArrayList<IBook> serverFavouriteList = null;
							try {
								// The response is parsed with getBookListVo, not the
								// recently-viewed parser above. If parsing throws,
								// serverFavouriteList stays null and is still passed on to the
								// database and update calls.
								JSONObject mainObject = new JSONObject(fetchFavoriteBookResponse.getmBookResponse());
								serverFavouriteList = getBookListVo(mainObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(serverFavouriteList);
							DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), serverFavouriteList, false);

							updateFavoriteData1(serverFavouriteList);

							// The "Favourites" fragment is looked up in the global registry rather
							// than assumed to be this instance. It is refreshed only if it is
							// registered.
							BookShelfTabFragment booksFragmentFav = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Favourites");
							if (booksFragmentFav != null)
								booksFragmentFav.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).getFavoriteAndRecentView(true));
						}
					}
				}
				@Override
				public void requestErrorOccured(ServiceException error) {
					if (error != null && mContext != null) {
						if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
							// Only the first invalid field entry decides how the error is handled.
							final Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
							// With auto log-off enabled, a session-expiry code shows the
							// session-expired alert instead of a toast.
							if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
								showSessionExpiredAlert();
							} else {
								// a session expiry is only reported for the refresh user token request
								if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									// Returning here skips the request-type handling below as
									// well.
									return;
								}
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
							}
						}

						// After any field-level handling, a second toast is chosen by request
						// type. Both the refresh-token case and the default case show the
						// session-expired text. Book list errors are forwarded to the book manager
						// instead.
						if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
						} else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
							UserController.getInstance(mContext).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, error);
						} else {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
						}
					}
				}

			});
		}
	}

}

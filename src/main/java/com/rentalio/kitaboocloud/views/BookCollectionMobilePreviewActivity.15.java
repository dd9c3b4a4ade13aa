package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity 
		implements DownloadPreviewListener,
		DownloadListener,
		OnDialogYesNoActionListner, 
		BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, TextView.OnEditorActionListener,
		View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener  {

	private Context mContext;
	private FetchBooksForCollectionResponse responseBookVo;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private IBook mCurrBookSelected;
	private RelativeLayout rlLoaderView;
	private String pagetrackdata;
	
	/**
	 * Builds books from a group collection response. The payload nests JSON as strings: "category"
	 * holds an object text whose "bookList" holds an array text, so each level is parsed again. An
	 * absent or empty "category" yields an empty list, and parse errors return the books gathered
	 * so far.
	 */
	private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonObj) {
		ArrayList<IBook> bookList = new ArrayList<>();
		try {
			//response for group collection
			if (jsonObj.has("category")) {
				String categoryStr = jsonObj.getString("category");
				if(categoryStr != null && !categoryStr.isEmpty()) {
					JSONObject catObj = new JSONObject(categoryStr);
					// The total count goes to responseBookVo only when it is already set. It may
					// differ from the number of books parsed below.
					if (catObj.has("numberOfBooks") && responseBookVo != null) {
						String numberOfBooks = catObj.getString("numberOfBooks");
						if(numberOfBooks != null && !numberOfBooks.isEmpty())
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(numberOfBooks));
					}
					if (catObj.has("bookList")) {
						String bookListStr = catObj.getString("bookList");
						JSONArray jArrBooklist = new JSONArray(bookListStr);
						for (int i = 0; i < jArrBooklist.length(); i++) {
							UserBookVO userBookVO = new UserBookVO();
							JSONObject bookObj = null;

							// The timestamp comes from the outer response, so every book in one
							// response gets the same value.
							if (jsonObj.has("timestamp")) {
								userBookVO.setBookTimestamp(jsonObj.getString("timestamp"));
							}
							
							if(jArrBooklist.getJSONObject(i).has("encryption")) {
								boolean isEncrypted = (jArrBooklist
										.getJSONObject(i).getBoolean(
												"encryption"));
								userBookVO.setBookEncrypt(isEncrypted);
							}							
							
							bookObj = jArrBooklist.getJSONObject(i)
									.getJSONObject("book");
							if (bookObj.has("id")) {
								long bookId = (bookObj.getLong("id"));
								userBookVO.setId(bookId);
							}

							if (bookObj.has("isbn")) {
								String bookISBN = bookObj.getString("isbn");
								userBookVO.setBookISBN(bookISBN);
							}

							if (bookObj.has("favourite")) {
								String isFavourite = bookObj.getString("favourite");
								userBookVO.setFavourite(isFavourite);
							}
							
							if (bookObj.has("expiryDate")) {
								String expiryDate = bookObj.getString("expiryDate");
								userBookVO.setExpiryDate(expiryDate);
								Log.e("collectnExpirymobile", " value" + userBookVO.getExpiryDate());

							}


							if (bookObj.has("title")) {
								String bookTitle = bookObj.getString("title");
								userBookVO.setBookTitle(bookTitle);
							}

							if (bookObj.has("thumbURL")) {
								String thumbURI = bookObj.getString("thumbURL");
								userBookVO.setThumbURI(thumbURI);
							}

							if (bookObj.has("pages")) {
								int totalPage = (bookObj.getInt("pages"));
								userBookVO.setBookPages(totalPage);
							}

							if (bookObj.has("author")) {
								String authorName = bookObj.getString("author");
								userBookVO.setAuthorName(authorName);
							}

							if (bookObj.has("epubEncryptionType")) {
								String epubEncryptionType = bookObj
										.getString("epubEncryptionType");
								userBookVO.setEpubEncryptionType(epubEncryptionType);
							}

							// Only the first element of "formats" decides the type. An empty array
							// throws JSONException. A "name" of "null" leaves the type unset
							// rather than DEFAULT, and a name outside EBookType throws
							// IllegalArgumentException, which the JSONException catch does not
							// stop.
							if (bookObj.has("formats")) {
								JSONArray formats = bookObj.getJSONArray("formats");
								JSONObject formatsObj = formats.getJSONObject(0);
								if (formatsObj.has("name")) {
									if (!formatsObj.getString("name").equals("null")) {
										userBookVO.setBookType(EBookType.valueOf(formatsObj.getString("name")));
									}
								} else
									userBookVO.setBookType(EBookType.DEFAULT);
							} else
								userBookVO.setBookType(EBookType.DEFAULT);

							if (bookObj.has("description")) {
								String desc = bookObj.getString("description");
								userBookVO.setDescription(desc);
							}

							if (bookObj.has("category")) {
								String category = bookObj.getString("category");
								userBookVO.setCategoryName(category);
							}

							// Both versions start equal. A later mismatch between them makes a tap
							// on a downloaded book open the preview instead of the book.
							if (bookObj.has("version")) {
								String bookVersion = bookObj.getString("version");
								userBookVO.setUpdatedBookVersion(bookVersion);
								userBookVO.setPreviousBookVersion(bookVersion);
							}
							// Types other than 1 or 2 leave the prepacked flag at its default.
							if (bookObj.has("type")) {
								int type = bookObj.getInt("type");
								if (type == 1) {
									userBookVO.setPrepackedBook(false);
								} else if (type == 2) {
									userBookVO.setPrepackedBook(true);
								}
							}

							if (bookObj.has("classList")) {
								JSONArray classArray = bookObj.getJSONArray("classList");
								userBookVO.setClassJsonList(classArray.toString());
								ArrayList<IClass> classList = new ArrayList<>();
								for (int j = 0; j < classArray.length(); j++) {
									UserClassVO classVO = new UserClassVO();
									if (classArray.getJSONObject(j).has("classID")) {
										classVO.setID(classArray.getJSONObject(j).getString("classID"));
									}
									if (classArray.getJSONObject(j).has("roleID")) {
										classVO.setRoleID(classArray.getJSONObject(j).getString("roleID"));
									}
									if (classArray.getJSONObject(j).has("roleName")) {
										classVO.setRoleName(classArray.getJSONObject(j).getString("roleName"));
									}
									if (classArray.getJSONObject(j).has("suspendData")) {
										classVO.setSuspendData(classArray.getJSONObject(j).getString("suspendData"));
									}
									classList.add(classVO);
								}
								// An empty "classList" still stores its JSON text but leaves the
								// parsed class list unset.
								if (classList.size() > 0)
										userBookVO.setClassList(classList);
							}

							if (bookObj.has("assetType")) {
								String assetType = bookObj.getString("assetType");
								userBookVO.setBookAssetType(assetType);
							}

							if (bookObj.has("collectionType")) {
								String collectionType = bookObj.getString("collectionType");
								userBookVO.setBookCollectionType(collectionType);
							}

							if (bookObj.has("collectionID")) {
								int collectionID = bookObj.getInt("collectionID");
								userBookVO.setBookCollectionID(collectionID);
							} else {
								// Books without a "collectionID" fall back to their own book ID,
								// narrowed to int, so every book carries a collection ID. The
								// fallback reads getBookID() after setId(); the two setter and
								// getter names differ, so the code shown does not prove they refer
								// to the same field.
								userBookVO.setBookCollectionID((int) userBookVO.getBookID());
							}

							if (bookObj.has("collectionTitle")) {
								String collectionTitle = bookObj.getString("collectionTitle");
								userBookVO.setBookCollectionTitle(collectionTitle);
							}

							if (bookObj.has("collectionThumbnail")) {
								String collectionThumbnail = bookObj.getString("collectionThumbnail");
								userBookVO.setBookCollectionThumbnail(collectionThumbnail);
							}

							//clientBookMetaData
							if(bookObj.has("clientBookMetaData")){
								JSONObject clientBookMetaDataObject=bookObj.getJSONObject("clientBookMetaData");
								if (clientBookMetaDataObject.has("max-highlight")){
									// These limits are sent as strings and parsed here. A
									// non-numeric value throws NumberFormatException, which the
									// JSONException catch does not stop.
									userBookVO.setMaxHighlight(Integer.parseInt(clientBookMetaDataObject.getString("max-highlight")));
								}
								if (clientBookMetaDataObject.has("max-selectable-words")) {
									userBookVO.setMaxWords(Integer.parseInt(clientBookMetaDataObject.getString("max-selectable-words")));
								}
								if (clientBookMetaDataObject.has("mathkeyboard")) {
									userBookVO.setMathkeyboardEnable(clientBookMetaDataObject.getString("mathkeyboard"));
								}
								if (clientBookMetaDataObject.has("protractor")){
									userBookVO.setProtractorEnable(clientBookMetaDataObject.getString("protractor"));
								}
								if (clientBookMetaDataObject.has("courseId")) {
									userBookVO.setCourseID(clientBookMetaDataObject.getLong("courseId"));
								}
								if (clientBookMetaDataObject.has("Enableprint")){
									userBookVO.setPrintPageList(clientBookMetaDataObject.getString("Enableprint"));
								}
								if (clientBookMetaDataObject.has("Enableprint_reflow")){
									userBookVO.setReflowPrintEnable(clientBookMetaDataObject.getString("Enableprint_reflow"));
								}
								if(clientBookMetaDataObject.has("book_cbm")){
									userBookVO.setBookCbm(clientBookMetaDataObject.getString("book_cbm"));
								}
								if(clientBookMetaDataObject.has("sort_index")){
									userBookVO.setSortIndex(clientBookMetaDataObject.getString("sort_index"));
								}
							}

							// The collection description replaces the book description only when
							// both client flags are set.
							if(getResources().getBoolean(R.bool.is_LionsClub_Client)
									&& getResources().getBoolean(R.bool.is_Oup_client)) {
								if(bookObj.has("collectionMetaData")){

									JSONObject collectionMetaObject=bookObj.getJSONObject("collectionMetaData");

									if (collectionMetaObject.has("description")) {
										String desc= collectionMetaObject.getString("description");
										userBookVO.setDescription(desc);
									}
								}
							}

							// Unlike the other fields, "classAssociation" is read without a has()
							// check. An entry missing it throws JSONException, which ends parsing;
							// books already added stay in the returned list and later entries are
							// dropped.
							userBookVO.setClassAssociated(jArrBooklist.getJSONObject(i).getBoolean("classAssociation"));
							// The book-level "encryption" flag is applied after the entry-level
							// one, so when both are present the value inside "book" wins.
							if(bookObj.has("encryption")) {
								boolean isEncrypted = (bookObj.getBoolean(
												"encryption"));
								userBookVO.setBookEncrypt(isEncrypted);
							}							

							// Every parsed book starts as not recently viewed, not from search and
							// NOT_STARTED, whatever was stored before.
							userBookVO.setIsRecentlyViewed(false);
							userBookVO.setIsFromElasticSearch(false);

							userBookVO.setCurrentState(BookState.NOT_STARTED);

							bookList.add(userBookVO);
						}
					}
				}
			} 
		}  
		catch (JSONException e) {
			e.printStackTrace();
		}

		return bookList;
	}
	
	@Override
	public void onNegativeClick(Object object) {

	}

	@Override
	public void onOKClick(View view) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 1002 is the reader's return. The close event is reported first, then the next
		// book may open, and a book-expired return closes this screen as well.
		if(resultCode== RESULT_OK && requestCode==1002) {
			sendKitabooServiceRequest(data);

			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				jumpToBookForBookId(data);
			}
			if(data!=null && data.hasExtra("bookID") && data.hasExtra("fromBookExpired")){
				Log.e("BookId",""+data.getLongExtra("bookID",0));
				finish();
			}
		}

	}

	/**
	 * Opens a book chosen from the reader. An ID of 0 or an extra that is absent does nothing. The
	 * book is opened after 700 ms, and the loader is hidden 700 ms after that unless something
	 * else already hid it.
	 */
	protected void jumpToBookForBookId(Intent data) {
		if(data!= null && data.hasExtra("bookIdForJumpToBook")) {
			long bookId = data.getLongExtra("bookIdForJumpToBook", 0);
			if(bookId != 0){
				rlLoaderView.setVisibility(View.VISIBLE);
				final IBook jumpToBook =
						DBController.getInstance(mContext).getManager()
								.getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), bookId);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						selectBookForInfo(jumpToBook);
						openBook();
						(new Handler()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if(rlLoaderView != null && rlLoaderView.getVisibility() == View.VISIBLE) {
									rlLoaderView.setVisibility(View.GONE);
								}
							}
						}, 700L);
					}
				}, 700L);
			}
		}
	}

	/**
	 * Reports that a book was closed for the book currently selected. If the reader sent no
	 * "Trackingdata", the value kept from an earlier close is sent again.
	 */
	private void sendKitabooServiceRequest(Intent response) {
		IBook bookData = UserController.getInstance(this).getSelectedBook();
        ServiceHandler serviceHandler = new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID());
		if (bookData != null) {
			if(response!=null && response.hasExtra("Trackingdata")){
				pagetrackdata=response.getStringExtra("Trackingdata");
			}
			serviceHandler.sendBackgroundServiceOnBookClose(bookData.getBookID(),
					UserController.getInstance(this).getUserVO().getUserID(),
					bookData.getUpdatedBookVersion(),pagetrackdata);
		}
	}

	/**
	 * After a download, the stored version moves up to the updated one unless the download failed.
	 * The book is still marked downloaded in the database even when it failed.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
		@Override protected UserBookVO doInBackground(UserBookVO... vo) {
			if(vo[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
				vo[0].setPreviousBookVersion(vo[0].getUpdatedBookVersion());
			return vo[0];
		}

		@Override protected void onPostExecute(UserBookVO vo) {
			super.onPostExecute(vo);
			BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateBookVersion(vo);
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

		@Override public int getPriority() {
			return 1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps are ignored while a reader is open, so a second reader is not started.
			if (BaseActivity.isReaderOpen) {
				return false;
			}
			// An online video book opens directly with no download check.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.isBookDownloaded()) {
				// A downloaded book whose versions differ has an update pending, so the preview is
				// shown instead of the book.
				if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
					openBookPreview();
					return false;
				}
				openBook();
			}
			else {
				openBookPreview();
			}

			return false;
		}
	}
}

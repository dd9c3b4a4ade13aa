package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

	private TextView mBtnBookStatus;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mdeleteAll;
	private TextView mdownloadAll;
	private BookshelfEditSerach mSearchBox;
	private static ArrayList<IBook> mBookCollectionArray;
	boolean isDownloadbtnClickable = true;
	private RelativeLayout mDownloadBookcontainer;
	private Context mContext;
	private TextView mDownloadprogressbaritem;
	private BookShelfViewHelper mShelfmodel;
	private TextView mTvProgress;
	private ProgressDialog mDialog;
	private IBook mCurrBookSelected;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private ProgressBar mProgressPreview;
	private TextView mTxtErrorMessage;
	String strSelectedBookPosition;
	private Button mSearchButton;
	private boolean searchItemCliecked;
	private boolean startDownload = false;

	private void updateDownloadAllTxt() {
		if (mCollectionArray != null) {
			// The filtered list is rebuilt on each call. If mCollectionArray is null, the list
			// from the previous call is left in place.
			mBookCollectionArray = new ArrayList<>();
			for (IBook currentBook : mCollectionArray) {
				final IBook book = currentBook;
				final UserBookVO vo;

				// The cast assumes every element of the collection is a UserBookVO. Any other
				// IBook throws ClassCastException.
				vo = (UserBookVO) book;

				// Online-only books are not counted as downloadable
				if (vo.getBookMode() != null && vo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {

				} else {
					mBookCollectionArray.add(book);
				}

			}
		}
		// Only a non-empty list of non-online books that are all downloaded disables "download
		// all" and enables "delete all". An empty list falls through to the else branch.
		if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			mdeleteAll.setClickable(true);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		} else {

			// While the collection is queued in the download-all manager, only the delete-all link
			// is refreshed and the download-all link keeps its current state. The queue key is the
			// first book's category name followed by its collection ID, e.g. "Science" + 42 gives
			// "Science42".
			if (mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
				boolean anyBookDownloaded = false;
				// This scan covers every book in the collection, online-only ones included, so a
				// downloaded online book still enables "delete all".
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						anyBookDownloaded = true;
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				if (!anyBookDownloaded) {
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				return;
			}
			mdownloadAll.setVisibility(View.VISIBLE);
			// A selected position of "1" keeps "download all" disabled. Integer.parseInt throws
			// NumberFormatException if the stored value is not numeric.
			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
				mdownloadAll.setClickable(false);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			} else {
				mdownloadAll.setClickable(true);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
			}

			boolean anyBookDownloaded = false;
			for (IBook book : mCollectionArray) {
				if (book.isBookDownloaded()) {
					anyBookDownloaded = true;
					mdeleteAll.setClickable(true);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					break;
				}
			}
			if (!anyBookDownloaded) {
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
			// This runs after the position check so that a collection with no downloadable books
			// always ends with "download all" disabled, whatever the position.
			if (mBookCollectionArray.size() == 0) {
				mdownloadAll.setClickable(false);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
		}

	}

	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable book) {
		// A preview finishing for any book other than the one on screen is ignored.
		if (mCurrBookSelected.getBookID() == book.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public String getValue(Element ele, String tagName) {
		// Only the first element with the tag is read. A missing tag yields an empty string, not
		// null.
		return getTextNodeValue(ele.getElementsByTagName(tagName).item(0));
	}

	/**
	 * Returns the value of the first direct text child only, skipping element and comment
	 * children. Returns "" when the node is null or has no text child.
	 */
	private final String getTextNodeValue(Node child) {
		String value = "";
		if (child != null && child.hasChildNodes()) {
			for (Node child1 = child.getFirstChild(); child1 != null; child1 = child1.getNextSibling()) {
				if (child1.getNodeType() == Node.TEXT_NODE) {
					value = child1.getNodeValue();
					break;
				}
			}

		}
		return value;
	}

	@Override
	public void downloadPreviewError(IPreviewDownloadable book) {
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	public Document getDocument(InputStream descriptor1) {

		// Parse failures of any kind return null, so callers must handle a null Document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities where the parser supports switching them off
		try {
			// Parsers that do not recognise these features throw ParserConfigurationException.
			// That is ignored so parsing still goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			InputSource inputSource = new InputSource(descriptor1);
			return builder.parse(inputSource);
		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}

			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}

			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		}
	}

	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null) {
			return;
		}
		// State changes for other books are ignored. The book argument must be non-null or this
		// line throws NullPointerException.
		if (!book.equals(mCurrBookSelected)) {
			return;
		}

		// The selected book is recorded as downloading for every non-null state, terminal states
		// included, before the UI update runs.
		GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), (UserBookVO) mCurrBookSelected);
		switch (state) {
			case WAITING_TO_BE_IN_QUEUE:
				onWaitingToBeInQueue();
				break;
			case IN_QUEUE:
				onInQueue();
				break;
			case STARTED:
				onDownloadingStarted();
				break;
			case DOWNLOADING:
				onDownloading();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
			case COMPLETED:
				onDownloadCompleted();
				break;
			case UNZIPPING:
				onUnzipping();
				break;
			case UNZIPPED:
				onUnzipped();
				break;
			case NOT_STARTED:
				onDownloadingNotStarted();
				break;
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case UNZIP_ERROR:
				onUnzippingError();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			default:
				break;

		}
	}

	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);

	}

	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
		// A partial size above zero means bytes were already fetched, so the event is logged as a
		// resume rather than a new download.
		if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mCurrBookSelected.getBookTitle());
			bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("book_title", mCurrBookSelected.getBookTitle());
			bundle.putString("book_type", mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
		}
	}

	private void onDownloadCompleted() {
		try {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Progress is a percentage of current size over total size, e.g. 25 of 100 gives 25, shown as
	 * "25%". With a total of 0 the float division yields NaN or Infinity and no exception is
	 * thrown.
	 */
	private void onDownloading() {
		float currentSize = 0;
		float totalSiz = 0;
		if (mCurrBookSelected != null) {
			currentSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSiz = ((UserBookVO) mCurrBookSelected).getTotalSize();
			// Sizes are read a second time when the first read gives 0.
			if (currentSize == 0) {
				currentSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
				totalSiz = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
			if (mCurrBookSelected != null) {
				GlobalDataManager.getInstance().setCurrentDownloadingBook((UserBookVO) mCurrBookSelected);
			}
		}
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();

		mCircularProgress.setProgress((currentSize / totalSiz) * 100);
		float percentage=(currentSize / totalSiz) * 100;
		// The percentage text is updated only once some bytes have arrived. Until then the
		// previous text stays.
		if (currentSize > 0) {
			mCircularProgress.setProgress(percentage);

			mTvProgress.setText(String.format("%.0f", percentage)+"%");
		}
		mCircularProgress.setIndeterminateProgressMode(false);

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		// Progress value -2 is the same value used for the paused state.
		mCircularProgress.setProgress(-2);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
	}

	private void onDownloaded() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		// A downloaded book whose previous and updated versions differ is shown with progress -3.
		// Otherwise -2 marks a book whose package is present, and 0 a plain not-started book.
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
			setProgress(-3, 100);
		} else {
			if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			} else {
				setProgress(0, 100);
			}
		}
	}

	private void onDownloadingStarted() {
		
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		
	}

	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mCircularProgress.setProgress(-2);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}


	private void onUnzipping() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onUnzipped() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnBookStatus.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		// Once a book is unzipped, the "download all" and "delete all" links are re-evaluated to
		// include it.
		updateDownloadAllTxt();
		
	}

	private void onUnzippingError() {

		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}


	// Requests the collection-book mapping from the server when none is stored locally
	private void callFetchCollectionCBMIdRequest() {
		// No request is made when a collection-book mapping is already stored for this user and
		// book. The response callbacks do nothing with the result.
		if (DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(),mCurrBookSelected.getBookID()) == null) {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler handler = new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, getResources().getString(R.string.clientid));
			handler.fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse iServiceResponse) {

				}

				@Override
				public void requestErrorOccured(ServiceException e) {

				}
			});
		}
	}

	@Override
	public void onPostiveClick(Object dialogData) {
		// The container stays unclickable until onDeleteFinish re-enables it, and that only
		// happens when a progress dialog exists.
		mDownloadBookcontainer.setClickable(false);
		IBook book = (IBook) dialogData;
		// A "DEFAULT" book type is sent to the licence release service as "ANDROID". Any other
		// type is sent by its own name.
		callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
	}

	public void onDeleteClick(IBook book) {
		mDownloadBookcontainer.setClickable(false);
		UserBookVO vo = (UserBookVO) book;
		// The mapping count is read before the category mapping row is deleted. A count of 1 or
		// less means this was the last mapping, so the book itself is removed through the shelf
		// model with a blocking dialog. Otherwise only the UI is reset.
		int count = DBController.getInstance(this).getManager().getBookMapingCount(vo.getBookID());
		DBController.getInstance(this).getManager().setLastVisitedPageID(1,(int) UserController.getInstance(this).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(this).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
		DBController.getInstance(this).getManager().deleteBookFromCategoryBookMappingTable(vo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), vo.getCategoryID());
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		vo.setCurrentState(BookState.NOT_STARTED);
		// Category ID 0 marks the book as no longer belonging to a category.
		vo.setCategoryID(0L);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), vo.getBookID());
		if (count <= 1) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();

			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			onDeleteFinish(vo);
		}
		// When position is "1", the deleted book is removed from the collection. An emptied
		// collection closes the screen with result code 333.
		if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
			filterDeletedDownlodedBooks(vo);
			if(mCollectionArray.size() == 0){
				setResult(333);
				finish();
				return;
			}
			// After a delete made from search results, search mode is left and the search button
			// goes back to its idle look.
			if (searchItemCliecked) {
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					clearSearchBox();
					exitSearchMode();
					com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
					mSearchButton.setBackgroundDrawable(null);
					mSearchButton.setBackgroundColor(Color.TRANSPARENT);
					mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
					mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
				}
				searchItemCliecked = false;
			}
		}
	}

	@Override
	public void onDeleteFinish(IBook book) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		if (mDialog != null) {
			mDialog.dismiss();
			mDownloadBookcontainer.setClickable(true);
		}
		// Every book is checked, so "delete all" is disabled only when no book in the collection
		// is still downloaded.
		boolean isBookExist = false;
		for (IBook iBook : mCollectionArray) {
			if (iBook.isBookDownloaded()) {
				isBookExist = true;
			}
		}
		if (!isBookExist) {
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
		selectBookForInfo(mCurrBookSelected);
		// A download requested during a delete is started only after the delete finishes. The flag
		// is cleared after one use.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	private void openOrDownload() {
		// Clicks are blocked while the open or download decision runs and are always re-enabled
		// afterwards, even when a reader is open and nothing happens.
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (!BaseActivity.isReaderOpen) {
			// Online video books open straight away without any download.
			if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null &&mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			}
			else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

}

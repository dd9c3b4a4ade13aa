package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MobilePreviewActivity extends AppCompatActivity implements
		DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

	private Context mContext;
	private IBook mCurrBookSelected;

	private TextView mTvProgress;
	private RelativeLayout mAnalyticsContainer;
	private View mDivider;
	private TextView mTxtSize;

	private BookShelfViewHelper mShelfmodel;
	private StackAdapter mAdapter;
	private ProgressBar mProgressPreview;
	private CirclePageIndicator mPreviewIndicator;

	private LruStackAdapter mLruStackAdapter;
	private TextView _mTxtErrorMessage;

	private ProgressDialog mDialog;

	int mSelectedPos;
	private TextView mBtnBookStatus;

	private boolean startDownload = false;
	private IBook vo;

	private MobileCircularProgressButton mCircularProgress;
	private TextView mDownloadprogressbaritem;

	public void showBookSize(IBook vo) {
		if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
			if (vo.isBookDownloaded()) {
				String mBookPath = Utils.getBookFolderPathCompat(vo.getBookID() + "", vo.getBookISBN());
				File file = new File(mBookPath);
				if (!mBookPath.isEmpty() && file.exists()) {
					// Only reached when the book folder path is non-empty and exists on disk; a
					// downloaded book with no folder leaves the size label as it was.
					double fileSize = FileUtils.sizeOfDirectory(new File(mBookPath));
					// Bytes to megabytes, e.g. 5,242,880 bytes becomes 5.0 before rounding to two
					// places.
					fileSize = fileSize / (1024 * 1024);

					fileSize = Utils.round(fileSize, 2);

					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						// The label is filled from the book's reported file size, not from the
						// on-disk size computed above; the 5 is passed through to
						// customizeTextView unchanged.
						SpannableString spannablelabel = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), vo.getBookFileSize()), 5);
						mTxtSize.setText(spannablelabel);
						mTxtSize.setVisibility(View.VISIBLE);
					} else
						mTxtSize.setVisibility(View.GONE);
				}
			} else
				mTxtSize.setVisibility(View.GONE);
		}
	}


	/**
	 * Builds the preview page list from the cached pages.xml under
	 * thumbnailcache/preview/<bookID>, or queues a preview download when the cache folder is
	 * missing and the book is not downloaded. Books without a preview URI are left untouched.
	 */
	public void checkForBookPreviews(IBook mCurrBookSelected) throws IOException {
		Document doc = null;
		this.mCurrBookSelected = mCurrBookSelected;
		mLruStackAdapter = new LruStackAdapter(this.mCurrBookSelected.getBookID(), this.mCurrBookSelected.getThumbURI(), MobilePreviewActivity.this);
		// A book counts as having a pending update whenever its previous and updated version
		// strings differ, ignoring case; this drives indicator visibility here and in
		// openOrDownload.
		boolean isNewUpdate = !this.mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(this.mCurrBookSelected.getUpdatedBookVersion());
		if (!this.mCurrBookSelected.isBookDownloaded() || isNewUpdate)
			mPreviewIndicator.setVisibility(View.GONE);

		String sourcePath = Constants.ALLBOOKROOTPATH + "thumbnailcache";
		sourcePath = sourcePath + File.separator + "preview";
		File bookPreviewFile = new File(sourcePath, mCurrBookSelected.getBookID() + "");
		ArrayList<ThumbTuple> tupleList = new ArrayList<ThumbTuple>();
		/*Show book preview if available only*/
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
			if (bookPreviewFile.exists()) {
				if (!this.mCurrBookSelected.isBookDownloaded() || isNewUpdate) {
					mPreviewIndicator.setRadius(6);
					mPreviewIndicator.setVisibility(View.GONE);
				}
				// Cleared so a repeat call, e.g. after downloadPreviewCompleted, starts from an
				// empty list rather than appending pages twice.
				tupleList.clear();
				String filePath = bookPreviewFile + File.separator + "pages.xml";
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream fs = new FileInputStream(file);
					// getDocument returns null on any parse or read failure, so a malformed
					// pages.xml makes the next getElementsByTagName call throw.
					doc = getDocument(fs);
					fs.close();
					NodeList nl = doc.getElementsByTagName("page");
					for (int i = 0; i < nl.getLength(); i++) {
						Element bookNode = (Element) nl.item(i);
						// Paths in pages.xml are taken as relative to the book's preview folder; a
						// page with no thumbnail or url element yields the folder path followed by
						// a separator.
						String thumbnailurl = bookPreviewFile + File.separator + getValue(bookNode, "thumbnail");
						String imageurl = bookPreviewFile + File.separator + getValue(bookNode, "url");
						// The false flag is passed through to ThumbTuple as given.
						ThumbTuple thumbTuple = new ThumbTuple(thumbnailurl, imageurl, false);
						tupleList.add(thumbTuple);
					}
					// The adapter is rebuilt only when pages.xml exists; openBookPreview relies on
					// mAdapter being non-null before it will open anything.
					mAdapter = new StackAdapter(tupleList, MobilePreviewActivity.this);
					mAdapter.notifyDataSetChanged();
					mProgressPreview.setVisibility(View.GONE);
				}

			} else if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
				// This activity registers itself as the listener, so completion comes back through
				// downloadPreviewCompleted, which calls this method again to read the now-cached
				// files.
				DownloadController.getInstance(MobilePreviewActivity.this).getDownloadPreviewManager().addToQue(mCurrBookSelected, MobilePreviewActivity.this);
			}
		}
	}

	@Override
	public void downloadPreviewCompleted(final IPreviewDownloadable iPreviewDownloadable) {
		// Preview downloads for other books are ignored so a late callback cannot replace the
		// current book's pages.
		if (mCurrBookSelected.getBookID() == iPreviewDownloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the text of the first child element with the given name, or an empty string when the
	 * element or its text is absent.
	 */
	public String getValue(Element e, String name) {
		NodeList n = e.getElementsByTagName(name);
		return this.getTextNodeValue(n.item(0));
	}

	/**
	 * Returns the first direct text child only, so text inside nested elements is skipped and an
	 * element holding only child elements yields an empty string.
	 */
	private final String getTextNodeValue(final Node n) {
		if (n != null) {
			if (n.hasChildNodes()) {
				Node child = n.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
					child = child.getNextSibling();
				}
			}
		}
		return "";
	}

	@Override
	public void downloadPreviewError(final IPreviewDownloadable iPreviewDownloadable) {
		mProgressPreview.setVisibility(View.GONE);
		_mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses the stream into a DOM document. Every failure is logged only in debug builds and
	 * returns null, so callers must check for null.
	 */
	public Document getDocument(InputStream inputStream) {
		Document doc = null;
		try {
			// Prepare InputSource to xml DOM Document parsing
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = dbf.newDocumentBuilder();
			InputSource inputSource = new InputSource(inputStream);
			doc = builder.parse(inputSource);

		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
			return null;
		}
		return doc;
	}

	@Override
	public void stateUpdated(BookState state, IBook vo) {
		// A null state is dropped before the equals check so no branch runs for it.
		if (state == null)
			return;
		// Updates for any book other than the one shown are ignored; vo must be non-null here.
		if (!vo.equals(mCurrBookSelected))
			return;
		switch (state) {
			case COMPLETED:
				onDownloadCompleted();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			case DOWNLOADING:
				onDownloading();
				break;
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case IN_QUEUE:
				onInQueue();
				break;
			case NOT_STARTED:
				onDownloadingNotStarted();
				break;
			case STARTED:
				onDownloadingStarted();
				break;
			case UNZIPPED:
				onUnzipped();
				break;
			case UNZIPPING:
				onUnzipping();
				break;
			case UNZIP_ERROR:
				onUnzippingError();
				break;
			case WAITING_TO_BE_IN_QUEUE:
				onWaitingToBeInQueue();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
		}
	}

	private void onWaitingToBeInQueue() {
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		mCircularProgress.setIndeterminateProgressMode(true);

	}

	private void onDownloadCompleted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTxtSize.setVisibility(View.VISIBLE);

		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
	}

	private void onDownloading() {
		// Progress is read from UserBookVO, so the selected book must be that type or the cast
		// throws.
		float currentProgress, totalSize;
		if (mCurrBookSelected != null) {
			currentProgress = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
			if (currentProgress == 0) {
				currentProgress = ((UserBookVO) mCurrBookSelected).getCurrSize();
				totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
		} else {
			currentProgress = 0;
			totalSize = 0;
		}

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();
		// With totalSize 0 the float division gives NaN or Infinity rather than throwing; e.g. 25
		// of 200 gives 12.5.
		mCircularProgress.setProgress((currentProgress / totalSize) * 100);

		// The percentage text is written only once some bytes arrived, so a 0 reading keeps the
		// previous text.
		if (currentProgress > 0) {
			mCircularProgress.setProgress((currentProgress / totalSize) * 100);
			// Rounds to a whole percent, e.g. 12.5 shows as "12%" or "13%" depending on the
			// formatter's rounding.
			mTvProgress.setText(String.format("%.0f", (currentProgress / totalSize) * 100) + "%");
		}

		mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mTvProgress.setVisibility(View.GONE);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt), null);
	}

	private void onDownloaded() {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
	}

	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
			// Negative progress values select special button states in the circular button: -3
			// when a downloaded book has a newer version, -2 when a physical package is available.
			setProgress(-3, 100);
		} else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2, 100);
		} else {
			setProgress(0, 100);
		}
	}

	private void onDownloadingStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
	}

	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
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
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.INVISIBLE);

		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	@Override
	public void onPostiveClick(Object data) {
		// data must be an IBook; the book type "DEFAULT" is sent to the service as "ANDROID", any
		// other type as its own name.
		vo = (IBook) data;
		String bookType = vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString();
		callBookLicenceReleaseService(vo.getBookID(), bookType);
	}
	public void onDeleteClick(IBook vo) {
		UserBookVO userBookVO = (UserBookVO) vo;
		// Read before the database changes so the mapping count reflects the state before this
		// delete.
		int filscount = DBController.getInstance(MobilePreviewActivity.this).getManager()
				.getBookMapingCount(userBookVO.getBookID());
		/* Reset the last visited page in DB */
		DBController.getInstance(MobilePreviewActivity.this).getManager()
				.setLastVisitedPageID(1, (int) UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
						(int) userBookVO.getBookID());
		DBController.getInstance(MobilePreviewActivity.this).getManager()
				.setBookDownloaded(userBookVO.getBookID(), UserController.getInstance(this.getApplicationContext()).getUserVO().getUserID(), false);
		/* Mark the book as not downloaded. */
		userBookVO.setBookDownloaded(false);
		userBookVO.setCurrentState(BookState.NOT_STARTED);
		userBookVO.setPhysicalPackageAvailable(false);

		DBController.getInstance(MobilePreviewActivity.this).getManager()
				.deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), userBookVO.getBookID());
		// Files are removed only when at most one mapping uses this book; otherwise the delete
		// finishes at once without touching files.
		if (filscount <= 1) {
			try{
			// The dialog is non-cancelable so the user cannot leave while files are deleted;
			// onDeleteFinish dismisses it.
			mDialog = new ProgressDialog(MobilePreviewActivity.this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
				mShelfmodel.deleteBookFromCategory(userBookVO, this);
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			onDeleteFinish(userBookVO);
		}
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAnalyticsContainer.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
		}
	}
	private void openOrDownload() {
		// Nothing happens while a reader is already open.
		if (!BaseActivity.isReaderOpen) {
			// Online video books open without download; other books open only when downloaded and
			// up to date, otherwise the download path runs.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
				openBook();
			} else {
				onBookClicked();
			}
		}
	}
	@Override
	public void onDeleteFinish(final IBook vo) {
		// mDialog stays set after the first file delete, so later finishes also reset the download
		// icon.
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		}
		if (vo.equals(mCurrBookSelected)) {
			selectBookForInfo(vo);
		}
		// A pending download request is carried out after the delete finishes and then cleared so
		// it runs once.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	private void callBookLicenceReleaseService(long bookID, String bookType) {

		ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
		String mToken = UserController.getInstance(mContext).getUserVO().getToken();
		serviceHandler.BookLicenceRelease(mToken, bookID, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
				Map.Entry<String, Integer> entry;
				if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
					// Only the first invalid field is checked; code 103 leads either to a
					// session-expired alert when auto log-off is on or to a token refresh, unless
					// the failing request was the refresh itself.
					entry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
					if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103) {

						showSessionExpiredAlert();
					} else {
						if (entry.getValue().intValue() == 103 && !serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), MobilePreviewActivity.this);
						}
						if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(MobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), 0, 17);
						}
					}
				}
			}

			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				// The local delete runs only after the server confirms the licence release, and
				// always targets the currently selected book rather than the one passed in.
				if (response.isSuccess()) {
					IBook vo = mCurrBookSelected;
					onDeleteClick(vo);
				}
			}

		});
	}


	/**
	 * Opens the preview pages in a slide show.
	 *
	 */
	private void openBookPreview() {

		// Does nothing until the preview adapter has been built by checkForBookPreviews.
		if (mCurrBookSelected.getPreviewUri() == null || mCurrBookSelected.getPreviewUri().isEmpty() || mAdapter == null)
			return;

		Intent pdfPreviewActivityIntent = new Intent(MobilePreviewActivity.this, LinkSlideShowActivity.class);
		String[] imgIdsPreview = new String[mAdapter.getCollection().size()];
		for (int i = 0; i < mAdapter.getCollection().size(); i++) {
			// Only the high-resolution image paths are passed to the slide show; isFullUrl marks
			// them as complete paths.
			imgIdsPreview[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
		}
		pdfPreviewActivityIntent.putExtra("position", mSelectedPos);
		pdfPreviewActivityIntent.putExtra("imagelist", imgIdsPreview);
		pdfPreviewActivityIntent.putExtra("isFullUrl", true);
		pdfPreviewActivityIntent.putExtra("isPreviewPages", true);
		startActivity(pdfPreviewActivityIntent);
	}
}

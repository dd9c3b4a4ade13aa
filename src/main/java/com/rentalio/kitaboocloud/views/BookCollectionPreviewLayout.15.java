package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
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

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener
{

	private BookShelfViewHelper mShelfmodel;
	private BookShelfActivity mKitabooCorporateListener;
	private CircularProgressButton mBtnOpenDownload;
	private TextView mDownloadprogressbaritem;
	private TextView mTvProgress;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mBtnArchive, mBtnopen;
	private Button mTextDownLoadAllText, mTextDeleteAllText;
	private ProgressDialog mDialog;
	private static ArrayList<IBook> mBookCollectionArray, mCollectionArray = new ArrayList<>();
	private IBook mCurrBookSelected;
	private ProgressBar mProgressPreview;
	private TextView mTxtErrorMessage, mTextUnzipping;
	private Context mContext;
	private TextView mBtnStatistics;

	/**
	 * Method to update download all text status
	 */
	public void updateDownloadAllTxt()
	{
		if (mCollectionArray != null) {
			mBookCollectionArray = new ArrayList<>();
			for (IBook vo : mCollectionArray) {

				if (((UserBookVO) vo).getBookMode() == null || !((UserBookVO) vo).getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))
					mBookCollectionArray.add(vo);
			}
		}
		if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		} else {
			if (mBookCollectionArray.size() > 0 &&  DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())) {
				boolean isAnyBookDownloaded = false;
				for (IBook vo : mCollectionArray) {
					if (vo.isBookDownloaded()) {
						this.mTextDeleteAllText.setClickable(true);
						this.mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						isAnyBookDownloaded = true;
						break;
					}
				}

				if (!isAnyBookDownloaded) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
			} else {
				mTextDownLoadAllText.setVisibility(VISIBLE);
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

				boolean isAnyBookDownloaded = false;
				for (IBook vo : mCollectionArray) {
					if (vo.isBookDownloaded()) {
						this.mTextDeleteAllText.setClickable(true);
						this.mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						isAnyBookDownloaded = true;
						break;
					}
				}

				if (!isAnyBookDownloaded) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				if (mBookCollectionArray.size() == 0) {
					mTextDownLoadAllText.setClickable(false);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

				}
			}
		}
	}

	/**
	 * Called when a book preview finished downloading; refreshes the previews of the selected book
	 */
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable downloadable)
	{

		if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void downloadPreviewError(IPreviewDownloadable downloadable)
	{
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses an XML document from the given stream.
	 *
	 * @param stream XML input
	 * @return the parsed document, or null if parsing fails
	 */
	public Document getDocument(InputStream stream)
	{
		Document doc = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new InputSource(stream));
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

	/**
	 * @param elem parent element
	 * @param str tag name
	 * @return text of the first element with the given tag, or an empty string
	 */
	public String getValue(Element elem, String str)
	{
		return getTextNodeValue(elem.getElementsByTagName(str).item(0));
	}

	/**
	 * @param elem node to read
	 * @return value of the first text child of the node, or an empty string
	 */
	private final String getTextNodeValue(Node elem)
	{
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}


	/**
	 * Callback for download state changes of a book
	 */
	@Override
	public void stateUpdated(BookState state, IBook currBook)
	{
		if (state == null) return;

		// event associated with different book queue item getting fired where preview book is not opened
		if (!currBook.equals(mCurrBookSelected)) return;

		switch (state) {
			case NOT_STARTED:
				onDownloadingNotStarted();
				break;
			case IN_QUEUE:
				onInQueue();
				break;
			case DOWNLOADING:
				onDownloading();
				break;
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case COMPLETED:
				onDownloadCompleted();
				break;
			case STARTED:
				onDownloadingStarted();
				break;
			case UNZIPPING:
				onUnzipping();
				break;
			case UNZIP_ERROR:
				onUnzippingError();
				break;
			case UNZIPPED:
				onUnzipped();
				break;
			case WAITING_TO_BE_IN_QUEUE:
				onWaitingToBeInQueue();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
			default:
				break;
		}
	}

	private void onWaitingToBeInQueue()
	{
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue()
	{
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(true);
		if (((UserBookVO) mCurrBookSelected).getCurrSize() > 0) {
			Bundle bundlerDwnResumeLive = new Bundle();
			bundlerDwnResumeLive.putString("book_title",
			                               mCurrBookSelected.getBookTitle());
			bundlerDwnResumeLive.putString("book_type",
			                               mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live",
			                                              bundlerDwnResumeLive);
		} else {
			Bundle bundlerDownloadBookLive = new Bundle();
			bundlerDownloadBookLive.putString("book_title",
			                              mCurrBookSelected.getBookTitle());
			bundlerDownloadBookLive.putString("book_type",
			                              mCurrBookSelected.getBookAssetType());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live",
			                                              bundlerDownloadBookLive);
		}
	}

	private void onDownloadCompleted()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}
		mBtnopen.setText(getResources().getString(R.string.preview_archive_button));

		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
	}

	private void onDownloading()
	{
		mBtnArchive.setVisibility(View.INVISIBLE);
		int completeProgress = 0;
		float curSize = 0.0f, totalSize = 0.0f;
		if (null != mCurrBookSelected) {
			curSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
		}
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
			mCircularProgress.setVisibility(View.VISIBLE);
			mCircularProgress.invalidate();
			mCircularProgress.requestFocus();
			mCircularProgress.setProgress((curSize / totalSize) * 100);
		}
		if (curSize > 0) {
			completeProgress = (int) ((curSize / totalSize) * 100);
			float finalProgress = (curSize / totalSize) * 100;
			mBtnOpenDownload.setProgress(finalProgress);
			mTvProgress.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			String progressString = completeProgress + "%  ";
			mTvProgress.setText(progressString);

		}
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.VISIBLE);
		}
	}

	private void onDownloadingError()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2f);
			mCircularProgress.setVisibility(View.GONE);
		}
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_download_intrupt), null);
	}

	private void onDownloaded()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(View.VISIBLE);
		}
	}

	private void onDownloadingNotStarted()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2f, 100f);
		} else {
			setProgress(0f, 100f);
		}

	}

	private void onDownloadingStarted()
	{
		mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnArchive.setVisibility(View.INVISIBLE);
	}

	private void onDownloadingPause()
	{
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mBtnOpenDownload.setProgress(-2f);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setProgress(-2f);
			mCircularProgress.setVisibility(View.GONE);
		}
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mBtnArchive.setVisibility(View.VISIBLE);
		mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
	}

	private void onUnzipping()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	private void onUnzipped()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnopen.setVisibility(View.VISIBLE);
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
		}
		mBtnArchive.setVisibility(View.VISIBLE);
		mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
		mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mTextUnzipping.setVisibility(View.GONE);
		setProgress(100f, 100f);

		updateDownloadAllTxt();

		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mDownloadprogressbaritem.setVisibility(View.GONE);
		}
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBtnStatistics.setVisibility(View.VISIBLE);
		}
	}

	private void onUnzippingError()
	{
		if (getResources().getBoolean(R.bool.is_ltpm_client))
			mCircularProgress.setIndeterminateProgressMode(false);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);

	}

	private IBook vo;

	@Override
	public void onPostiveClick(Object object)
	{
		mBtnOpenDownload.setClickable(false);
		vo = (IBook) object;
		String bookType = null;
		if (vo.getBookType().toString().equalsIgnoreCase("DEFAULT")) {
			bookType = "ANDROID";
		} else {
			bookType = vo.getBookType().toString();
		}
		callBookLicenceReleaseService(vo.getBookID(), bookType);
	}

	/**
	 * method to reset a book to its not downloaded state
	 */
	public void restoreBookState(IBook currBook)
	{
		UserBookVO vo = (UserBookVO) currBook;

		DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,
		                                                                        (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),
		                                                                      UserController.getInstance(getContext()).getUserVO().getUserID(), false);


		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);

		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setCategoryID(0L);

		vo.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());
	}

	/**
	 * method to  delete allowed item from shelf
	 */
	public void onDeleteClick(IBook i)
	{
		mBtnOpenDownload.setClickable(false);
		UserBookVO vo = (UserBookVO) i;

		int count = DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID());

		DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,
		                                                                        (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),
		                                                                      UserController.getInstance(getContext()).getUserVO().getUserID(), false);


		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		if (vo.getmListener() == null)
			vo.setDownloadStateListener(GlobalDataManager.getInstance().getDownloadListener());

		vo.setCurrentState(BookState.NOT_STARTED);

		vo.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());


		// the package is removed only when no other collection still maps this book
		if (count <= 1) {
			mDialog = new ProgressDialog(getContext());
			mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			onDeleteFinish(vo);
		}
		ArrayList<IBook> listBooksToDelete = new ArrayList<>();
		listBooksToDelete.add(vo);
		mKitabooCorporateListener.setDeletedCollectionBook(listBooksToDelete, false);
		mKitabooCorporateListener.bookDeleted();
	}

}

package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private BookShelfActivity mKitabooCorporateListener;
	private IBook mCurrBookSelected;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	File rootDir = null;
	private Button mTextDownLoadAllText, mTextDeleteAllText;
	private Context mContext;
	private TextView mTvProgress;
	private CircularProgressButton mBtnOpenDownload;

	private void startAllDownLoadOfCollectionBooks() {

		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		final UserBookVO mBook = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();

		//all the list is downloaded
		if (mBook == null) {
			updateDownloadAllTxt();
			return;
		}

		mTvProgress.setText("");
		boolean mNoAssetFound = Utils.isPhysicalPackageMissing(mBook.getBookID(), mBook.getBookISBN(), mBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), mBook.getBookAssetType().equals(EBookType.VIDEO.toString()), mBook.getBookAssetType().equals(EBookType.AUDIO.toString()));
		// A version mismatch counts as needing a fresh download even when the package files are
		// present.
		boolean isNotSameVersion = !mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion());
		// Only a book whose package exists and whose version is unchanged is marked downloaded and
		// skipped.
		if (!mNoAssetFound && !isNotSameVersion) {
			mKitabooCorporateListener.downloadCompleted(mBook, true, mBook);
			mBook.setBookDownloaded(true);
			// Recursing moves straight on to the next queued book; each book taken from the queue
			// this way is already on disk and current, so it is finished without any network call.
			startAllDownLoadOfCollectionBooks();
			return;
		}

		// Only books that are not started, paused or initializing start a download here; waiting
		// books are left alone and any other state is stopped.
		if (mBook.getCurrentState() == BookState.NOT_STARTED || mBook.getCurrentState() == BookState.PAUSED || mBook.getCurrentState() == BookState.INITIALIZE) {

			// When offline, the download-all link is turned back on, delete-all is turned on only
			// if at least one book in the collection is downloaded, and the remaining queue is
			// dropped so nothing resumes by itself.
			if (!Utils.isOnline(mKitabooCorporateListener)) {
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
				mTextDownLoadAllText.setVisibility(View.VISIBLE);
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				for (IBook mBook1 : mCollectionArray) {
					if (mBook1.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);
						mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
				return;
			}
			if (mBook.isBookDownloaded() && !isNotSameVersion) {

				// A downloaded book with an unchanged version never gets here through the check
				// above, so this branch only asks for storage permission again.
				ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);

			} else if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
				// The root folder is created once per layout and kept in the field, so later books
				// in the same run reuse it.
				if (rootDir == null) {

					rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
					if (!rootDir.exists()) {
						rootDir.mkdirs();
					}
				}
				// The state is set before the URL request so that a second pass over this book
				// finds it waiting and does nothing.
				mBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);

				// The "DEFAULT" book type is sent to the service as "ANDROID"; every other type is
				// sent by its own name.
				new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(mBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						if (null == response) {
							DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
						} else {
							// A non-null response is cast to BookDownloadServiceResponse; a
							// response of any other type would throw here.
							proceedDownloadBook((BookDownloadServiceResponse) response);
						}
					}

					private void proceedDownloadBook(final BookDownloadServiceResponse response) {

						mBook.setDownloadURI(response.getBookURL());
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(mBook, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
						// On error the book returns to NOT_STARTED and the download manager is
						// marked idle, so the book can be picked up again later.
						mBook.setCurrentState(BookState.NOT_STARTED);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
						// redraw the download-all and single book download animations stopped by the error
						mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
						try {
							if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
								Map.Entry pair = exception.getInvalidFields().entrySet().iterator().next();
								// Code 103 with auto log-off enabled ends the session; without
								// auto log-off, 103 starts a token refresh that reports back to
								// this layout.
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (Integer) pair.getValue() == 103) {
									showSessionExpiredAlert();
								} else {
									if ((Integer) pair.getValue() == 103) {
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
									}
									// A failed token refresh shows the session-expired toast and
									// stops the chain; any other error shows its message and moves
									// on to the next book.
									if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) pair.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
										startAllDownLoadOfCollectionBooks();
									}
								}
								mTextDownLoadAllText.setClickable(true);
								mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

								for (IBook mBook : mCollectionArray) {
									if (mBook.isBookDownloaded()) {
										mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
										mTextDeleteAllText.setClickable(true);
										break;
									}
								}
								// After a 103 the rest of the download-all queue is dropped,
								// because the session or token must be dealt with before more
								// requests can succeed.
								if ((Integer) pair.getValue() == 103) {
									mTextDownLoadAllText.setClickable(true);
									mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									for (IBook mBook : mCollectionArray) {
										if (mBook.isBookDownloaded()) {
											mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
											mTextDeleteAllText.setClickable(true);
											break;
										}
									}
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();

								}
							}
						} catch (Exception e) {
							// The video/book wording depends on mCurrBookSelected, not on the book
							// that failed.
							if ((mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))) {
								DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
							} else {
								DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
							}
							startAllDownLoadOfCollectionBooks();
							if (Constants.IS_DEBUG_ENABLED) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				// Without storage permission, the book is reset in the download-all manager before
				// permission is requested, so it can be tried again once permission is granted.
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(mBook);
				ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
			}
		} else if (mBook.getCurrentState() == BookState.NOT_STARTED || mBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
			//nothing for waiting
		} else {
			DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(mBook);
		}
	}

	/**
	 * Returns the given visibility only when the show_analytics flag is set; otherwise the view is
	 * always GONE.
	 */
	private int isStatsticsVisible(int value) {
		return getResources().getBoolean(R.bool.show_analytics) ? value : View.GONE;
	}
}

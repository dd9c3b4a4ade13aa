package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
	DownloadListener, OnDialogYesNoActionListner,
	BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener, DownloadCompleteListener,
	View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
	OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
	DrawableClickListener, AbsHListView.OnScrollListener {
	private final Collection<IBook> remainingBooksAfterDelete;
	ArrayList<IBook> downloadAllBookCollectionArray;
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
	PopupWindow popupwindow_obj;
	private TextView mdeleteAll, mdownloadAll;
	private TextView mBtnBookStatus;
	private static ArrayList<IBook> mCollectionArray=new ArrayList<IBook>();
	private Context mContext;
	private IBook mCurrBookSelected;
	private ProgressDialog mDialogDelete;
	private BookShelfViewHelper mShelfmodel;
	boolean isAllUrlsGot;
	private static ArrayList<IBook> mBookCollectionArray;


	private void deleteAllCollectionBooksWithinPagination(final JSONArray bookIdsOfBooksToBeDownload) {
		KitabooServiceAPI.getObject().getServiceAdapter()
			.deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
				@Override
				public void requestErrorOccured(com.rentalio.service.exception.ServiceException pServiceException) {
					if (pServiceException != null) {

						if (mDialogDelete != null) {
							mDialogDelete.cancel();
							mDialogDelete.dismiss();
						}

						if (pServiceException.getInvalidFields() != null && !pServiceException.getInvalidFields().isEmpty()) {
							for (Map.Entry<String, Integer> entry : pServiceException.getInvalidFields().entrySet()) {
								// Error code 103 is handled in two ways. If auto log-off is
								// enabled, the session-expired alert is shown. Otherwise the token
								// is refreshed once and the same page is retried, unless the
								// failing call was itself the refresh.
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
									&& entry.getValue() == 103) {
									showSessionExpiredAlert();
									break;
								} else if (entry.getValue() == 103 && pServiceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), pServiceException.getResponseRequestType().toString(),
										new IServiceResponseListener() {
											@Override
											public void requestCompleted(com.rentalio.service.Interface.IServiceResponse pServiceResponse) throws JSONException {
												if (pServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													RefreshUserTokenResponse response = (RefreshUserTokenResponse) pServiceResponse;
													KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
													DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
													// The retry reuses this same listener, so its
													// completion is routed to deleteAllRequestCompleted
													// by the type check above. Any error on the retry
													// goes to the empty handler and is dropped.
													KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
												} else {
													deleteAllRequestCompleted(pServiceResponse);
												}
											}

											@Override
											public void requestErrorOccured(com.rentalio.service.exception.ServiceException pServiceException) {

											}
										});
									break;
								} else if (pServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								}
								// Only the first invalid field is examined; the loop always exits
								// after one entry.
								break;
							}
						}
					}
				}

				@Override
				public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
					deleteAllRequestCompleted(response);
				}

				private void deleteAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
					if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
						for (com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo responseAllBook : ((DeleteAllBooksResponse) serviceResponse).getDeleteAllBooksResponseObj()) {
							for (int i = 0; i < mCollectionArray.size(); i++) {
								// Book ids are compared with ==. The match runs across the whole
								// static mCollectionArray, so a book listed more than once is
								// deleted once per listing.
								if (mCollectionArray.get(i).getBookID() == responseAllBook.getBookId()) {
									onDeleteBookInCollection(mCollectionArray.get(i), true);
								}
							}
						}
						// The dialog is closed after the first page that completes, so later pages
						// may still be in flight when it disappears.
						if (mDialogDelete != null) {
							mDialogDelete.cancel();
							mDialogDelete.dismiss();
							mdownloadAll.setClickable(true);
							mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						}
					}
				}
			});
	}

	/**
	 * Only books that are downloaded or still downloading are touched. Local state, the last
	 * visited page, the downloaded flag and the UGC data are all reset before deciding how to
	 * remove the book.
	 */
	private void onDeleteBookInCollection(IBook book, boolean isStartDownloadCalled) {
		if (book.isBookDownloaded() || book.isBookDownloading()) {

			int bookMapingCount = DBController.getInstance(this).getManager().getBookMapingCount(book.getBookID());
			DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) book.getBookID());
			DBController.getInstance(this).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
			((UserBookVO) book).setBookDownloaded(false);
			((UserBookVO) book).setisBookDownloading(false);
			book.setCurrentState(BookState.NOT_STARTED);
			((UserBookVO) book).setPhysicalPackageAvailable(false);

			DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());

			// A mapping count of one or less means no other category holds the book, so it is
			// removed through the shelf model. Otherwise only the finish callback runs and the
			// book stays mapped elsewhere.
			if (bookMapingCount <= 1) {
				mShelfmodel.deleteBookFromCategory(book, this);
			} else {
				onDeleteFinish(book);
			}
		}
	}

	private void deleteAllOnPositiveButtonClicked() {
		if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
			// Nothing happens unless a book is currently selected, even though the deletion covers
			// the whole collection.
			if (mCurrBookSelected != null) {
				mDialogDelete = new ProgressDialog(mContext);
				mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
				mDialogDelete.setCancelable(false);
				mDialogDelete.setIndeterminate(true);
				mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialogDelete.show();
				final ArrayList<JSONArray> paginatedList = doPaginationForBookIds(mCollectionArray);
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int index = i;
					Handler handler = new Handler();
					// Each page gets its own Handler and the same 2000 ms delay, so the posts are
					// not spaced apart; all pages fire together about two seconds later, in
					// posting order, on the main looper.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Actions to do after 2 seconds
							deleteAllCollectionBooksWithinPagination(paginatedList.get(index));
						}
					}, 2000);
				}
			}
		} else {
			DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.no_internet), null);
		}
	}

	private ArrayList<JSONArray> doPaginationForBookIds(final ArrayList<IBook> booksPresentInCollToDownalod) {
		if (popupwindow_obj != null) {
			popupwindow_obj.dismiss();
		}
		downloadAllBookCollectionArray = new ArrayList<IBook>();
		downloadAllBookResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();
		getResources().getString(R.string.error_in_api_hash1);
		HashSet<Long> bookDownloadingObjSet = new HashSet<Long>();
		// The JSONArray copies the set's contents at construction, while the set is still empty.
		// The set and the array are then filled separately, and only the array is sent.
		JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookDownloadingObjSet);
		for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
			UserBookVO currentProcessingBook = (UserBookVO) booksPresentInCollToDownalod.get(j);
			// Only downloaded books are collected for deletion; the rest are kept aside
			if (currentProcessingBook != null && currentProcessingBook.isBookDownloaded()) {
				// The state is reset to NOT_STARTED while the ids are being collected, before any
				// server call, so a failed delete request still leaves the book showing as not
				// started.
				currentProcessingBook.setCurrentState(BookState.NOT_STARTED);
				bookDownloadingObjSet.add(currentProcessingBook.getBookID());
				bookIdsOfBooksToBeDownload.put(currentProcessingBook.getBookID());
			} else {
				// remainingBooksAfterDelete is a final field that is appended to on every call and
				// never cleared, so it builds up across repeated delete-all actions.
				remainingBooksAfterDelete.add(booksPresentInCollToDownalod.get(j));
			}
		}
		// The ids are always split into pages of 50, even when there are fewer than 50, so the
		// paginated path always runs with at least one page; an empty input yields whatever
		// chunksArray returns for no ids.
		return chunksArray(bookIdsOfBooksToBeDownload, 50);
	}

	/**
	 * The download-all queue is cleared before active downloads are stopped, so stopped items are
	 * not picked up again from the queue.
	 */
	private void stopDownloadingForCollection() {
		DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
		DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();

		if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null && GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
			for (int i = 0; i < mCollectionArray.size(); i++) {
				// Only collection books that the global map records as DOWNLOADING are stopped one
				// by one; books that are queued or paused are left to the bulk calls above.
				if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null &&
					((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
					DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
					DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
				}

			}
		}
	}

	private void checkInnerBookDownloadingStatus() {
		if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
			// A fresh, empty static list replaces mBookCollectionArray on every online check.
			mBookCollectionArray = new ArrayList<IBook>();
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			boolean hasDownloadedBook = false;
			// The delete-all link is enabled as soon as one downloaded book is found and disabled
			// when none is. The download-all link stays disabled for the duration of the run.
			for (IBook book : mCollectionArray) {
				if (book.isBookDownloaded()) {
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					hasDownloadedBook = true;
					break;
				}
			}
			if (!hasDownloadedBook) {
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
			// This null check runs after the loop above has already iterated mCollectionArray, so
			// it cannot guard that loop.
			if (mCollectionArray != null) {
				startDownloadOfAllContinue(mCollectionArray);
			}
		}
	}

	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> list) {
		if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			boolean hasDownloadedBook = false;
			for (IBook book : list) {
				if (book.isBookDownloaded()) {
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					hasDownloadedBook = true;
					break;
				}
			}
			if (!hasDownloadedBook) {
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}
			if (list != null) {
				startDownloadOfAllContinue(list);
			}
		}
	}

	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
		if (popupwindow_obj != null) {
			popupwindow_obj.dismiss();
		}
		downloadAllBookCollectionArray = new ArrayList<IBook>();
		downloadAllBookResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();
		getResources().getString(R.string.error_in_api_hash1);
		HashSet<Long> bookDownloadingObjSet = new HashSet<Long>();
		JSONArray bookIdsOfBooksToBeDownload = new JSONArray(bookDownloadingObjSet);
		for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
			UserBookVO currentProcessingBook = (UserBookVO) booksPresentInCollToDownalod.get(j);
			// Queue books that are not downloaded yet or are still downloading
			if ((currentProcessingBook != null && !currentProcessingBook.isBookDownloaded()) || currentProcessingBook.isBookDownloading()) {
				currentProcessingBook.setCurrentState(BookState.INITIALIZE);
				bookDownloadingObjSet.add(currentProcessingBook.getBookID());
				bookIdsOfBooksToBeDownload.put(currentProcessingBook.getBookID());
			}
		}
		// Returning early when nothing needs downloading leaves downloadAllBookCollectionArray and
		// downloadAllBookResponseArray freshly emptied, and any popup already dismissed.
		if (bookIdsOfBooksToBeDownload.length() == 0) {
			return;
		}
		// Fewer than 50 ids go out as one request with no delay; 50 or more are split by
		// chunksArray into pages of 50, so 120 ids become pages of 50, 50 and 20.
		if (bookIdsOfBooksToBeDownload.length() < 50) {
			downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
			// isAllUrlsGot is set only on the single-request path; the paginated path never sets
			// it here.
			isAllUrlsGot = true;
		} else {

			final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload, 50);
			if (bookIdsOfBooksToBeDownload.length() > 0) {
				for (int i = 0; i <= paginatedList.size() - 1; i++) {
					final int index = i;
					Handler handler = new Handler();
					// All chunks are posted with the same 2000 ms delay, so every page request
					// goes out at roughly the same moment rather than being staggered.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Actions to do after 2 seconds
							downloadAllBookCall(paginatedList.get(index), booksPresentInCollToDownalod, bookIdsOfBooksToBeDownload.length());
						}
					}, 2000);
				}
			}
		}
	}

};

package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private Context mContext;
	private IBook mCurrBookSelected;
	private String videoUrl;
	long currentTime;
	private boolean activityWillClose;
	private MoreInfoDialogActionListener mListener;
	private final BookShelfTabFragment mBookShelfFragmentListner;


	/**
	 * Interface used for listening the moreinfo actions
	 */
	public interface MoreInfoDialogActionListener {
		public void bookFromSearchMoreInfoDeleted();

		public void downloadInBookshelfSearchCompleted(IBook userBookVO);

		public void onBookThumbnailClicked();

		public void onMoreInfoDialogBookStatus();

		public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);

		public void changeBookFavouriteState();

		public void favouriteBookStatus(String data);

		public void onBookOpen();

	}

	private void setBookAsRecentlyViewedBook(IBook bookVo) {

		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray sessionHistoryJSONArray = new JSONArray();

		// get all local unsynced recently viewed books with current one
		ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();

		ArrayList<IBook> allUnsyncedRecentlyViewedBooksByUserId = DBController.getInstance(getContext()).getManager()
				.getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

		// remove same currently selected book if exists in unsynced
		for (int i = 0; i < allUnsyncedRecentlyViewedBooksByUserId.size(); i++) {
			// Removing by index inside a forward loop skips the element that slides into slot i,
			// so two adjacent entries with the same book ID leave one behind. IDs are compared
			// with ==, which is value equality only while getBookID returns a primitive.
			if (allUnsyncedRecentlyViewedBooksByUserId.get(i).getBookID() == bookVo.getBookID()) {
				allUnsyncedRecentlyViewedBooksByUserId.remove(i);
			}
		}

		// The current book goes first, followed by the remaining unsynced books, so the payload
		// holds it exactly once and at the head.
		unsyncedAndCurrentRecentlyViewedBookList.add(bookVo);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnsyncedRecentlyViewedBooksByUserId);

		try {

			for (IBook sessionBookVO : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject bookJSONObj = new JSONObject();

				bookJSONObj.put("collection_book_id", "" + sessionBookVO.getBookID());

				// Only the selected book gets a fresh timestamp from Utils.getDateTime(). Other
				// books keep the time stored when they were viewed offline.
				if (sessionBookVO.getBookID() == bookVo.getBookID()) {
					Calendar calNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					// The formatted string is never assigned, so the "time" value does not depend
					// on this pattern or on the UTC calendar.
					SimpleDateFormat formatted = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					formatted.format(calNow.getTime());

					bookJSONObj.put("time", Utils.getDateTime());
				} else {

					bookJSONObj.put("time", sessionBookVO.getRecentlyViewTimeStamp());
				}

				sessionHistoryJSONArray.put(bookJSONObj);

			}

			sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Nothing is sent while offline. The books stay unsynced in the database and are picked up
		// again on the next call, because they are read back as unsynced.
		if (sessionHistoryMainJSONObj.has("sessionHistory") && Utils.isOnline(mContext)) {

			KitabooServiceAPI.getObject().getServiceAdapter()
					.saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException serviceException) {

							// On any error every book in the payload is still marked recently
							// viewed, with its sync flag stored as false, so a later call can
							// resend it.
							ArrayList<IBook> updatedRecentlyViewList = new ArrayList<IBook>();

							for (IBook bookList : unsyncedAndCurrentRecentlyViewedBookList) {
								if (bookVo.getBookID() == bookList.getBookID()) {
									bookList.setRecentlyViewTimeStamp(Utils.getDateTime());
								} else {
									bookList.setRecentlyViewTimeStamp(bookList.getRecentlyViewTimeStamp());
								}
								bookList.setIsRecentlyViewed(true);

								updatedRecentlyViewList.add(bookList);
							}

							// set sync false for all
							DBController.getInstance(getContext()).getManager()
									.updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), updatedRecentlyViewList, false);

							if (serviceException != null) {
								if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
									// only the first invalid field is checked
									Map.Entry<String, Integer> entry = (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
									// Error code 103 with auto log-off enabled ends the session
									// instead of refreshing the token. When the activity is
									// closing, a toast replaces the dialog because a dialog cannot
									// be shown then.
									if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103) {
										if (activityWillClose) {
											DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), 0,
													Gravity.CENTER);
										} else {
											showSessionExpiredAlert();
										}
									} else if (entry.getValue().intValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
										// GET new token

										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
												serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {

													@Override
													public void requestErrorOccured(ServiceException serviceException) {
														// Do nothing
													}

													@Override
													public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {

														if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
															RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
															KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
															DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());


															// call same service again with updated
															// token
															KitabooServiceAPI
																	.getObject()
																	.getServiceAdapter()
																	.saveSessionHistoryForMutipleBooksRequest(
																			UserController.getInstance(getContext()).getUserVO().getToken(),
																			sessionHistoryMainJSONObj, this);
														}

													}
												});

									} else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) { // negative
										// scenario
										DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), 0,
												Gravity.CENTER);
									}

								}

							}

						}

						@Override
						public void requestCompleted(IServiceResponse iServiceResponse) {

							// On success the same books are marked recently viewed with their sync
							// flag set to true.
							ArrayList<IBook> updatedRecentlyViewList = new ArrayList<IBook>();

							for (IBook bookList : unsyncedAndCurrentRecentlyViewedBookList) {
								if (bookVo.getBookID() == bookList.getBookID()) {
									// update current local book to synced and
									// recently viewed with current timestamp
									bookList.setRecentlyViewTimeStamp(Utils.getDateTime());

								} else {
									bookList.setRecentlyViewTimeStamp(bookList.getRecentlyViewTimeStamp());
								}
								bookList.setIsRecentlyViewed(true);
								updatedRecentlyViewList.add(bookList);
							}

							// set sync true for all
							DBController.getInstance(getContext()).getManager()
									.updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), updatedRecentlyViewList, true);

						}
					});

		}

	}

	/**
	 * Method used to open the live videos
	 */
	private void openLiveVideoBook() {
		// videoUrl is cleared before the download starts, so a value from an earlier book is not
		// reused.
		videoUrl = "";
		if(mBookShelfFragmentListner != null){
			mBookShelfFragmentListner.setProgressBar(true);
		}

		if (mListener != null) {
			mListener.onBookThumbnailClicked();
		}
		downloadBookwithPermission((UserBookVO) mCurrBookSelected);
	}

	/**
	 * An expiry of "na", "" or "0" means the book has no expiry, and it opens directly. Any other
	 * value goes through the expiry check first.
	 */
	private void openBook() {
		if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na")) {
			if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")) {
				setAlarmManagerForBookExpiryExpiry();
			} else {
				openBookFunctionality();
			}
		} else {
			openBookFunctionality();
		}

	}

	/**
	 * Decides whether the selected book has expired before it is opened.
	 */
	private void setAlarmManagerForBookExpiryExpiry() {
		BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
			// While online, a stored server-based time is preferred over the device clock, but
			// only if it is non-zero and the GOT_TIME flag is set. Otherwise the device clock is
			// used.
			long ONLINE_LOCAL_TIME = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference",
					"ONLINE_LOCAL_TIME", 0L);
			boolean isGotLocalTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
			if (!(ONLINE_LOCAL_TIME == 0) && isGotLocalTime) {
				currentTime = ONLINE_LOCAL_TIME;
			} else {
				currentTime = System.currentTimeMillis();
			}
		} else {
			currentTime = System.currentTimeMillis();
		}
		long expiryDate = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
		long downloadTime = 0;

		// A download time of "0" or a missing one leaves downloadTime at 0, so only the expiry
		// date decides. For example, with expiry 1000 and download 0, a current time of 1500
		// counts as expired.
		if (bookDataItem != null && bookDataItem.getDownloadTime() != null && !bookDataItem.getDownloadTime().equalsIgnoreCase("0")) {
			downloadTime = Long.parseLong(bookDataItem.getDownloadTime());
		}

		// Both the expiry date and the recorded download time must be in the past. A download time
		// later than the current time keeps the book openable even after the expiry date.
		if (currentTime > expiryDate && currentTime > downloadTime) {
			DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title)
					, getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
						@Override
						public void onOKClick(View v) {
							// Pressing OK deletes the expired book and refreshes the shelf.
							mBookShelfFragmentListner.deleteExpiredBookAndRefresh(mCurrBookSelected);
						}
					});
			// The launch flag is cleared at once, without waiting for the dialog, so another book
			// can be launched.
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		} else {

			openBookFunctionality();
		}
	}

}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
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
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import org.json.JSONException;

public class MobilePreviewActivity extends AppCompatActivity
		implements
		DownloadPreviewListener,
		DownloadListener,
		OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener,
		OnDialogOkActionListner,
		DownloadCompleteListener,
		View.OnClickListener {

	private Context mContext;
	private TextView mBtnBookStatus;
	private TextView mTvProgress;
	private RelativeLayout mDownloadBookcontainer;

	private IBook mCurrBookSelected;
	File rootDir;

	// Opens the book when its package is present and current; otherwise asks to confirm and
	// queues its download, or stops a download that is already running.
	public void onBookClicked() {

		// The progress text is cleared on every click, before any branch runs.
		mTvProgress.setText("");

		// The error text is read once here because the response callbacks below use it.
		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		// The selected book is cast to UserBookVO, so any other IBook implementation would fail
		// here with ClassCastException.
		UserBookVO bookVO = (UserBookVO) mCurrBookSelected;

		// The package check takes the book ID, the ISBN and flags for EPUB, video and audio. The
		// EPUB test ignores case, while the video and audio tests are case-sensitive.
		boolean isPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(
				bookVO.getBookID(),
				bookVO.getBookISBN(),
				bookVO.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
				mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()),
				mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()));
		// A version mismatch forces a new download even when the package is already on disk. Both
		// version strings are compared without regard to case.
		boolean isVersionChanged = !bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion());
		// The book opens directly only when its files are present and the version is unchanged. In
		// every other case it goes through the download and state handling below.
		if (!isPackageMissing && !isVersionChanged) {
			// Passing true opens the book as if its download had just finished.
			downloadCompleted(bookVO,  true,
					mCurrBookSelected);
		} else {
			// These are the states from which a download may be started or resumed. Any other
			// state is treated as an active download and stopped in the final branch.
			if (bookVO.getCurrentState() == BookState.NOT_STARTED
					|| bookVO.getCurrentState() == BookState.PAUSED
					|| bookVO.getCurrentState() == BookState.DOWNLOAD_ERROR
					|| bookVO.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

				// The connection is checked only on the path that needs a network request. An
				// active download can still be stopped while offline.
				if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(MobilePreviewActivity.this)) {
					// A book already marked as downloaded with an unchanged version starts no
					// request here, even if its package is missing.
					if (!bookVO.isBookDownloaded() || isVersionChanged) {
						// Storage permission must be granted before any folder is created or any
						// request is sent. If it is not granted, the permission is asked for and
						// the click ends without a state change.
						if ((ContextCompat.checkSelfPermission(mContext,
								Constants.PERMISSIONS_STORAGE[1])) == PackageManager.PERMISSION_GRANTED) {
							// The root folder is built once per activity and cached in rootDir.
							// mkdirs runs only when the folder is absent, and its result is not
							// checked.
							if (rootDir == null) {
								rootDir = new File(
										mContext.getExternalFilesDir("") + "/"
												+ Constants.getROOTFOLDER());

								if (!rootDir.exists()) {
									rootDir.mkdirs();
								}

							}

							// Read before the state is overwritten on the next line, so the size
							// shown in the prompt can still tell a resumed download from a fresh
							// one.
							final boolean isPaused = bookVO.getCurrentState() == BookState.PAUSED;
							// The book is marked as waiting before the request goes out. Each
							// failure and each cancel path below puts it back to NOT_STARTED, and
							// the confirm path hands it to the download queue.
							bookVO.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
							// The download manager is flagged as running before the service call.
							// Every error path below sets it back to false, so a new exit path
							// that skips that reset would leave the manager marked as busy.
							DownloadController
									.getInstance(MobilePreviewActivity.this)
									.getDownloadManager().setIsRunning(true);
							com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHadler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(
									mContext, getResources().getString(R.string.clientid));
							serviceHadler.getUserBookDownload(bookVO.getBookID(),
									UserController.getInstance(mContext).getUserVO().getToken(),
									(mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")) ? "ANDROID"
											: mCurrBookSelected.getBookType().toString(),
									new com.rentalio.service.Interface.IServiceResponseListener() {

										@Override
										public void requestCompleted(
												com.rentalio.service.Interface.IServiceResponse response) {
											// A null response shows the error alert, does not
											// reset the state, and leaves the download manager's
											// running flag set to true.
											if (response == null) {
												DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
											} else {

												// Declared final so the dialog callbacks below can
												// pass it to proceedDownloadBook.
												final BookDownloadServiceResponse obj = (BookDownloadServiceResponse) response;

												// The confirmation dialog appears only when the size
												// prompt is enabled, the client is not the ACEP
												// build, and the server returned a file size. When
												// the size is empty, nothing is queued and the book
												// stays in WAITING_TO_BE_IN_QUEUE.
												if (!getResources().getBoolean(R.bool.is_ACEP_client) && !obj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

													String alertMsg = "";
													// The prompt text depends on the network type, the
													// asset type (video or not) and the client flag. The
													// first matching client flag wins.
													if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext)) {
														if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
															alertMsg = String.format(
																	getResources().getString(R.string.video_download_alert),
																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
														} else {

															if (getResources().getBoolean(R.bool.is_willo_labs)) {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert_mobile_data),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
																alertMsg = String.format(
																		getResources().getString(R.string.navneet_book_download_alert),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															}
														}

													} else {
														if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
															alertMsg = String.format(
																	getResources().getString(R.string.video_download_alert_wifi),
																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
														} else {

															if (getResources().getBoolean(R.bool.is_willo_labs)) {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert_wifi_willo),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
																alertMsg = String.format(
																		getResources().getString(R.string.navneet_book_download_alert_wifi),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															} else {
																alertMsg = String.format(
																		getResources().getString(R.string.book_download_alert_wifi),
																		isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																				- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																				+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
															}
														}
													}

													// Each prompt string holds the dialog title and the
													// message on separate lines. The first line becomes
													// the title and the second the message.
													String[] title = alertMsg
															.split("\n");

													if (title.length > 0) {

														if (getResources().getBoolean(R.bool.is_willo_labs)) {
															DialogUtils
																	.showDownloadAlert(
																			mCurrBookSelected,
																			mContext,
																			title[0]
																					.toString(),
																			title[1]
																					.toString(),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.dialog_download_button),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																			new OnDialogYesNoActionListner() {

																				@Override
																				public void onPostiveClick(
																						Object o) {
																					// The download starts only after the user confirms.
																					// The download container is enabled again on both
																					// the confirm and the cancel path.
																					proceedDownloadBook(obj);
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);
																				}

																				@Override
																				public void onNegativeClick(
																						Object o) {
																					bookVO.setCurrentState(BookState.NOT_STARTED);
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);
																				}
																			});
														} else {
															DialogUtils
																	.showCancelDeleteAlert(
																			mCurrBookSelected,
																			mContext,
																			title[0]
																					.toString(),
																			title[1]
																					.toString(),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
																			getResources()
																					.getString(
																							com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																			new OnDialogYesNoActionListner() {

																				@Override
																				public void onPostiveClick(
																						Object o) {
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);
																					proceedDownloadBook(obj);
																				}

																				@Override
																				public void onNegativeClick(
																						Object o) {
																					mDownloadBookcontainer
																							.setEnabled(true);
																					mDownloadBookcontainer
																							.setClickable(true);

																					GlobalDataManager
																							.getInstance()
																							.setLMS(false);
																					GlobalDataManager
																							.getInstance()
																							.setCurrentSelectedBookLaunch(false);
																					// Cancelling keeps a paused or queued state and
																					// resets any other state to NOT_STARTED. The LMS and
																					// launch flags are cleared first, whatever the
																					// state.
																					if (bookVO != null && bookVO.getCurrentState() != BookState.PAUSED && bookVO.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
																						bookVO.setCurrentState(BookState.NOT_STARTED);
																					} else if (bookVO != null) {
																						bookVO.setCurrentState(bookVO.getCurrentState());
																					}

																				}
																			});
														}

													}
												}

											}
										}

										// Stores the URL returned by the server on the book, then
										// adds the book to the download queue under the current
										// user, with this activity as the listener.
										private void proceedDownloadBook(
												BookDownloadServiceResponse obj) {
											bookVO.setDownloadURI(obj
													.getBookURL());

											DownloadController
													.getInstance(
															MobilePreviewActivity.this)
													.getDownloadManager()
													.addToQue(
															bookVO,
															UserController
																	.getInstance(
																			mContext)
																	.getUserVO()
																	.getUserID(),
															MobilePreviewActivity.this);
										}

										@Override
										public void requestErrorOccured(
												com.rentalio.service.exception.ServiceException ex) {
											// On any error the book, the download container and
											// the manager's running flag are reset before the
											// error is examined, so the UI is freed even when the
											// handling below throws.
											bookVO.setCurrentState(BookState.NOT_STARTED);
											mDownloadBookcontainer.setEnabled(true);
											mDownloadBookcontainer.setClickable(true);
											DownloadController
													.getInstance(mContext)
													.getDownloadManager()
													.setIsRunning(false);
											try {
												if (ex.getInvalidFields() != null
														&& !ex.getInvalidFields()
														.isEmpty()) {
													// Only the first entry in the invalid-fields map is
													// examined. Its Integer value selects the branch
													// below.
													Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) ex
															.getInvalidFields()
															.entrySet()
															.iterator().next();
													// Code 103 shows the session-expired alert when auto
													// log-off is on. Otherwise it refreshes the token
													// and repeats the download request once.
													if (UserController
															.getInstance(
																	mContext)
															.getUserSettings()
															.getIsAutoLogOffEnabled()
															&& entry.getValue()
															== 103) {

														showSessionExpiredAlert();

													} else if (entry.getValue() == 103) {
														KitabooServiceAPI
																.getObject()
																.getServiceAdapter()
																.refreshUserToken(
																		UserController
																				.getInstance(
																						mContext)
																				.getUserVO()
																				.getToken(),
																		ex.getResponseRequestType()
																				.toString(),
																		new IServiceResponseListener() {

																			@Override
																			public void requestCompleted(
																					IServiceResponse response)
																					throws JSONException {
																				// The new token is stored in both the SDK model and
																				// the database before the retry, so the retried
																				// request reads the refreshed token from
																				// UserController.
																				RefreshUserTokenResponse obj = (RefreshUserTokenResponse) response;
																				KitabooSDKModel
																						.getInstance()
																						.setUserToken(
																								obj.getUserVO()
																										.getToken());

																				DBController
																						.getInstance(
																								getBaseContext())
																						.getManager()
																						.updateUserToken(
																								obj.getUserVO());

																				com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHadler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(
																						mContext, getResources().getString(R.string.clientid));
																				serviceHadler
																						.getUserBookDownload(
																								bookVO.getBookID(),
																								UserController
																										.getInstance(
																												mContext)
																										.getUserVO()
																										.getToken(),
																								(mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")) ? "ANDROID"
																										: mCurrBookSelected.getBookType().toString(),
																								new com.rentalio.service.Interface.IServiceResponseListener() {

																									@Override
																									public void requestCompleted(
																											com.rentalio.service.Interface.IServiceResponse response) {

																										// A null response to the retried request is handled
																										// the same way as a null response to the first
																										// request.
																										if (response == null) {
																											DialogUtils.showAlert(new View(mContext), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
																										} else {

																											final BookDownloadServiceResponse obj = (BookDownloadServiceResponse) response;

																											// Unlike the first request, the retry does not check
																											// the ACEP flag. Its video and mobile-data branches
																											// mirror the first pass, but on Wi-Fi the Navneet
																											// prompt is not used.
																											if (!obj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

																												String alertMsg = "";
																												if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext)) {
																													if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
																														alertMsg = String.format(
																																getResources().getString(R.string.video_download_alert),
																																isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																		- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																		+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																													} else {

																														if (getResources().getBoolean(R.bool.is_willo_labs)) {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert_mobile_data),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
																															alertMsg = String.format(
																																	getResources().getString(R.string.navneet_book_download_alert),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														} else {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														}
																													}

																												} else {
																													if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
																														alertMsg = String.format(
																																getResources().getString(R.string.video_download_alert_wifi),
																																isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																		- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																		+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																													} else {

																														if (getResources().getBoolean(R.bool.is_willo_labs)) {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert_wifi_willo),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														} else {
																															alertMsg = String.format(
																																	getResources().getString(R.string.book_download_alert_wifi),
																																	isPaused ? new DecimalFormat("##.##").format(Double.parseDouble(obj.getFileSize())
																																			- com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize(""
																																			+ bookVO.getBookID(), bookVO.getBookISBN(), obj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : obj.getFileSize());
																														}
																													}
																												}

																												String[] title = alertMsg
																														.split("\n");

																												if (title.length > 0) {

																													if (getResources().getBoolean(R.bool.is_willo_labs)) {
																														DialogUtils
																																.showDownloadAlert(
																																		mCurrBookSelected,
																																		mContext,
																																		title[0]
																																				.toString(),
																																		title[1]
																																				.toString(),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.dialog_download_button),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																																		new OnDialogYesNoActionListner() {

																																			@Override
																																			public void onPostiveClick(
																																					Object o) {
																																				proceedDownloadBook(obj);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}

																																			@Override
																																			public void onNegativeClick(
																																					Object o) {
																																				bookVO.setCurrentState(BookState.NOT_STARTED);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}
																																		});
																													} else {
																														DialogUtils
																																.showCancelDeleteAlert(
																																		mCurrBookSelected,
																																		mContext,
																																		title[0]
																																				.toString(),
																																		title[1]
																																				.toString(),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
																																		getResources()
																																				.getString(
																																						com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																																		new OnDialogYesNoActionListner() {

																																			@Override
																																			public void onPostiveClick(
																																					Object o) {
																																				proceedDownloadBook(obj);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}

																																			@Override
																																			public void onNegativeClick(
																																					Object o) {
																																				bookVO.setCurrentState(BookState.NOT_STARTED);
																																				mDownloadBookcontainer
																																						.setEnabled(true);
																																				mDownloadBookcontainer
																																						.setClickable(true);
																																			}
																																		});
																													}

																												}
																											}

																										}

																									}

																									private void proceedDownloadBook(
																											BookDownloadServiceResponse obj) {
																										bookVO.setDownloadURI(obj
																												.getBookURL());

																										DownloadController
																												.getInstance(
																														MobilePreviewActivity.this)
																												.getDownloadManager()
																												.addToQue(
																														bookVO,
																														UserController
																																.getInstance(
																																		mContext)
																																.getUserVO()
																																.getUserID(),
																														MobilePreviewActivity.this);
																									}

																									@Override
																									public void requestErrorOccured(
																											com.rentalio.service.exception.ServiceException ex) {

																										// Errors in the retried request reset the same state
																										// as errors in the first request.
																										bookVO.setCurrentState(BookState.NOT_STARTED);
																										mDownloadBookcontainer
																												.setEnabled(true);
																										mDownloadBookcontainer
																												.setClickable(true);
																										DownloadController
																												.getInstance(
																														mContext)
																												.getDownloadManager()
																												.setIsRunning(false);

																										try {
																											if (ex.getInvalidFields() != null
																													&& !ex.getInvalidFields()
																													.isEmpty()) {
																												Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) ex
																														.getInvalidFields()
																														.entrySet()
																														.iterator()
																														.next();
																												if (UserController
																														.getInstance(
																																mContext)
																														.getUserSettings()
																														.getIsAutoLogOffEnabled()
																														&& entry.getValue()
																														== 103) {

																													showSessionExpiredAlert();

																												} else if (entry.getValue() == 103) {
																													KitabooServiceAPI
																															.getObject()
																															.getServiceAdapter()
																															.refreshUserToken(
																																	UserController
																																			.getInstance(
																																					mContext)
																																			.getUserVO()
																																			.getToken(),
																																	ex.getResponseRequestType()
																																			.toString(),
																																	new IServiceResponseListener() {

																																		@Override
																																		public void requestCompleted(
																																				IServiceResponse response)
																																				throws JSONException {
																																			// A second refresh inside the retry only stores the
																																			// new token and issues no further request, so a
																																			// repeated 103 ends here.
																																			RefreshUserTokenResponse obj = (RefreshUserTokenResponse) response;
																																			KitabooSDKModel
																																					.getInstance()
																																					.setUserToken(
																																							obj.getUserVO()
																																									.getToken());

																																			DBController
																																					.getInstance(
																																							getBaseContext())
																																					.getManager()
																																					.updateUserToken(
																																							obj.getUserVO());
																																		}

																																		// A failed token refresh at this level is ignored,
																																		// and the book stays in the NOT_STARTED state set
																																		// above.
																																		@Override
																																		public void requestErrorOccured(
																																				ServiceException ex) {
																																		}
																																	});
																												} else if (entry.getValue()
																														== 911) {
																													// Code 911 treats the book as already downloaded.
																													// The button changes to the launch label and the
																													// book is marked as downloaded, so the next click
																													// can open it without a new request.
																													mBtnBookStatus
																															.setText(getResources()
																																	.getString(R.string.preview_launch_button));
																													bookVO.setCurrentState(BookState.DOWNLOADED);
																													bookVO.setBookDownloaded(true);
																												} else {
																													// A failure of the refresh-token request itself is
																													// reported as an expired session. Any other code is
																													// turned into a message by the error-code lookup.
																													if (ex.getResponseRequestType()
																															.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																														DialogUtils.displayToast(
																																mContext,
																																mContext
																																		.getResources()
																																		.getString(
																																				R.string.alert_session_expired),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);
																													} else {

																														DialogUtils
																																.displayToast(
																																		mContext,
																																		com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(
																																				mContext,
																																				entry.getValue()),
																																		Toast.LENGTH_LONG,
																																		Gravity.CENTER);
																													}
																												}

																											} else {
																												// When the error carries no invalid fields, the
																												// exception's own message is shown as-is.
																												DialogUtils
																														.displayToast(
																																mContext,
																																ex.getMessage(),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);
																											}
																										} catch (Exception e) {
																											// Any exception raised while handling the error is
																											// replaced by a generic "unavailable" toast that
																											// matches the asset type. The stack trace is printed
																											// only in debug builds.
																											if (mCurrBookSelected.getBookAssetType()
																													.equals(EBookType.VIDEO
																															.toString())) {
																												DialogUtils
																														.displayToast(
																																MobilePreviewActivity.this,
																																getResources()
																																		.getString(
																																				R.string.ERROR_VIDEO_UNAVAILABLE),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);
																											} else {
																												DialogUtils
																														.displayToast(
																																MobilePreviewActivity.this,
																																getResources()
																																		.getString(
																																				R.string.ERROR_BOOK_UNAVAILABLE),
																																Toast.LENGTH_SHORT,
																																Gravity.CENTER);

																											}
																											if (Constants.IS_DEBUG_ENABLED) {
																												e.printStackTrace();
																											}
																										}
																									}
																								});

																			}

																			// A failed token refresh is ignored, so the book
																			// stays in NOT_STARTED and the user has to tap
																			// again.
																			@Override
																			public void requestErrorOccured(
																					final ServiceException e) {
																			}
																		});

													} else if (entry.getValue() == 911) {
														// Code 911 on the first request marks the book as
														// downloaded, the same as in the retry.
														mBtnBookStatus
																.setText(getResources()
																		.getString(R.string.preview_launch_button));
														bookVO.setCurrentState(BookState.DOWNLOADED);
														bookVO.setBookDownloaded(true);
													} else {
														if (ex.getResponseRequestType()
																.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
															DialogUtils.displayToast(
																	mContext,
																	mContext.getResources().getString(
																			R.string.alert_session_expired),
																	Toast.LENGTH_SHORT, Gravity.CENTER);
														} else {

															DialogUtils
																	.displayToast(
																			mContext,
																			com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(
																					mContext,
																					entry.getValue()),
																			Toast.LENGTH_LONG,
																			Gravity.CENTER);
														}
													}

												} else {
													DialogUtils.displayToast(mContext,
															ex.getMessage(), Toast.LENGTH_SHORT,
															Gravity.CENTER);
												}

											} catch (Exception e) {
												// Any exception raised while handling the error ends
												// in a toast that matches the asset type, so the
												// click never ends silently.
												if (mCurrBookSelected.getBookAssetType().equals(
														EBookType.VIDEO.toString())) {
													DialogUtils.displayToast(MobilePreviewActivity.this,
															getResources().getString(
																	R.string.ERROR_VIDEO_UNAVAILABLE),
															Toast.LENGTH_SHORT, Gravity.CENTER);
												} else {
													DialogUtils.displayToast(MobilePreviewActivity.this,
															getResources().getString(
																	R.string.ERROR_BOOK_UNAVAILABLE),
															Toast.LENGTH_SHORT, Gravity.CENTER);
												}
												if (Constants.IS_DEBUG_ENABLED) {
													e.printStackTrace();
												}
											}

										}
									});

						} else {
							// Request code 1 identifies this storage permission request when the
							// result comes back.
							ActivityCompat
									.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
						}
					}
				} else {
					// When offline, only an alert is shown and the book's state is left unchanged.
					DialogUtils.showOKAlert(
							mBtnBookStatus,
							1,
							this,
							getResources()
									.getString(R.string.alert_title),
							getResources()
									.getString(R.string.no_internet),
							this);
				}
			} else if (bookVO.getCurrentState() != BookState.NOT_STARTED
					&& bookVO.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
				/**
				 * Download is in progress: stop it.
				 */
				DownloadController.getInstance(MobilePreviewActivity.this).getDownloadManager()
						.stopDownload(bookVO);

			}
		}
	}
}

package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener ,View.OnClickListener {

	private Context mContext;
	private IBook mCurrBookSelected;
	private ArrayList<FolioTimeIndex> folioTimeIndex;
	private HDAudioBookModel hdAudioBookModel;
	private HDVideoBookModel hdVideoBookModel;
	private Gson gson = new Gson();
	private String videoUrl ;
	private String contentServerUrl;

	/**
	 * Resets a book to not-downloaded both in the database and on the VO: last visited page back
	 * to 1, category 0, no physical package, and the user's UGC data for the book deleted.
	 */
	public void restoreBookState(IBook book) {
		UserBookVO vo = (UserBookVO) book;
		DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(this).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setCategoryID(0);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), vo.getBookID());
	}

	private void openLiveVideoBook() {
		// Cleared so a play URL from an earlier book is not reused while this one loads.
		videoUrl = "";
		updateProgressBar(true);
		downloadBookwithPermission((UserBookVO) mCurrBookSelected);
	}
	private void downloadBookwithPermission(final UserBookVO userbookVo) {
		new ServiceHandler(mContext, getResources().getString(R.string.clientid)).getUserBookDownload(userbookVo.getBookID(),
				UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), "html5", "online", new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						BookDownloadServiceResponse bookDownloadServiceResponse = (BookDownloadServiceResponse) response;
						if (bookDownloadServiceResponse != null && !TextUtils.isEmpty(bookDownloadServiceResponse.getBookURL())) {

							// the last path segment of the book URL is the numeric content id
							long bookId = Long.parseLong(bookDownloadServiceResponse.getBookURL().
									substring(bookDownloadServiceResponse.getBookURL().lastIndexOf("/")+1));
							contentServerUrl = bookDownloadServiceResponse.getBookURL();
							videoUrl = bookDownloadServiceResponse.getBookURL()+"/index.m3u8";
							// Time-index and TOC files sit beside the stream under the same book
							// URL; for a URL ending in "/123" the id is 123 and the TOC is
							// ".../123/toc.json".
							String timeIndexUrl = bookDownloadServiceResponse.getBookURL()+"/time-index.json";
							String tocUrl = bookDownloadServiceResponse.getBookURL()+"/toc.json";
							new ServiceHandler(mContext, getResources().getString(R.string.clientid)).authContentServer(bookId,
									UserController.getInstance(getApplicationContext()).getUserVO()
											.getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
								@Override
								public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
									// The TOC is fetched first (toc=true) whatever the auth
									// response says; the time index follows from the TOC callback,
									// so the two requests never run in parallel.
									fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"),tocUrl, timeIndexUrl,true );
								}

								@Override
								public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
									updateProgressBar(false);
								}
							});

						} else {
							Toast.makeText(mContext,"Error loading book",Toast.LENGTH_SHORT).show();
							updateProgressBar(false);
						}
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

						try {
							updateProgressBar(false);
							// The progress bar is hidden before this check, so a null exception
							// still ends the loading state.
							if (e == null) {
								return;
							}
							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								// Only the first invalid-field entry decides the handling; any
								// others are ignored.
								Map.Entry<String, Integer> errorObj = e.getInvalidFields().entrySet().iterator().next();
								// Code 103 with auto log-off enabled shows the session-expired
								// alert; without auto log-off the token is refreshed and this
								// activity receives the refresh result.
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
										&& errorObj.getValue() == 103) {
									showSessionExpiredAlert();
								} else if (errorObj.getValue() == 103) {
									KitabooServiceAPI.getObject().getServiceAdapter()
											.refreshUserToken(UserController.getInstance(mContext).getUserVO()
															.getToken(), e.getResponseRequestType().toString(),
													MobilePreviewActivity.this);
								} else if (errorObj.getValue() == 911) {
									// Code 911 marks the book as already downloaded in memory
									// only; nothing is written to the database here.
									userbookVo.setCurrentState(BookState.DOWNLOADED);
									userbookVo.setBookDownloaded(true);
								} else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
									DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								else {
									DialogUtils.displayToast(mContext,
											Utils.getMessageForError(mContext, errorObj.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
								}
							} else {
								DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT,
										Gravity.CENTER);
							}
						} catch (Exception ex) {
							if (Constants.IS_DEBUG_ENABLED) {
								ex.printStackTrace();
							}
						}
					}
				}
		);
	}

	/**
	 * Two-step chain: the call with toc=true parses the TOC and then calls itself with toc=false
	 * for the time index, and only that second step opens the book. An error at either step hides
	 * the progress bar and stops the chain.
	 */
	private void fetchTocAndTimeIndex(final boolean isAudio, final String tocUrl, final String timeIndexUrl, boolean toc) {
		new ServiceHandler(mContext, getResources().getString(R.string.clientid)).tocTimeIndexRequest(toc? tocUrl : timeIndexUrl ,new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
						ToCTimeIndexResponse tocTimeIndexResponse = (ToCTimeIndexResponse) serviceResponse;
						if(toc){
							// This must run before the audio branch below, which reads
							// hdAudioBookModel from the TOC just parsed.
							parseMediaBook(isAudio,tocTimeIndexResponse.getData());
							if(isAudio){
								String url = hdAudioBookModel.getToc().get(0).getUrl();
								videoUrl = contentServerUrl +"/"+ url.substring(0,url.indexOf("#"));
							}
							fetchTocAndTimeIndex(isAudio, tocUrl, timeIndexUrl, false);
						} else{//timeIndexUrl
							parseTimeIndex(tocTimeIndexResponse.getData());
							openBook();
						}
						Log.e("url","response"+serviceResponse.isSuccess());
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
						updateProgressBar(false);
						if (e != null) {
							Log.e("url","response"+e.getMessage());
						}
					}
				});
	}

	/**
	 * Reads the TOC and time index from the downloaded book folder of mCurrBookSelected, not of
	 * vo.
	 */
	private void parseHDVideoToc(UserBookVO vo) {
		vo.getBookFilePath();
		File file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "toc.json");
		if (file.getAbsolutePath().toString() != null) {
			parseMediaBook(false,getAssetsJSON(file.getAbsolutePath().toString()));
		}

		file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "time-index.json");
		if (file.getAbsolutePath().toString() != null) {
			parseTimeIndex(getAssetsJSON(file.getAbsolutePath().toString()));
		}
	}

	private void parseAudioToc(UserBookVO vo) {
		File file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "toc.json");
		if (file.getAbsolutePath().toString() != null) {
			parseMediaBook(true,getAssetsJSON(file.getAbsolutePath().toString()));
		}
		file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/" + "time-index.json");
		if (file.getAbsolutePath().toString() != null) {
			parseTimeIndex(getAssetsJSON(file.getAbsolutePath().toString()));
		}
	}

	/**
	 * Only the model matching isAudio is replaced; the other keeps its earlier value.
	 */
	private void parseMediaBook(boolean isAudio, String readValue) {
		if(isAudio)
			hdAudioBookModel = gson.fromJson(readValue, HDAudioBookModel.class);
		else
			hdVideoBookModel = gson.fromJson(readValue, HDVideoBookModel.class);
	}

	/**
	 * A TypeToken keeps the generic list type, so Gson builds FolioTimeIndex elements rather than
	 * raw maps.
	 */
	private void parseTimeIndex(String readValue) {
		Type type = new TypeToken<ArrayList<FolioTimeIndex>>() {}.getType();
		folioTimeIndex = gson.fromJson(readValue, type);
	}

}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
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
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * Preview screen for one book in a collection; it starts, confirms and queues the download of the
 * selected book and keeps the delete-all link in step with what is on the device.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity
implements DownloadPreviewListener,DownloadListener,OnDialogYesNoActionListner,BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner,TextView.OnEditorActionListener,View.OnFocusChangeListener,DrawableClickListener,AbsHListView.OnScrollListener
{

	/**
	 * Static, so the list is shared by every instance of this screen and outlives any one of them;
	 * proceedDownloadBook reads it to decide whether delete-all is enabled.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private Context mContext;

    private TextView mdeleteAll;
	private RelativeLayout mDownloadBookcontainer;

	private TextView mBtnBookStatus;

	private IBook mCurrBookSelected;

    /**
     * Asks the server for the download details of currentDownloadVo, then either shows a size
     * confirmation dialog or queues the download at once. mCurrBookSelected must be set before
     * this call, because its book type chooses the platform sent to the service.
     */
    private void downloadBookwithPermission( final boolean isPaused ,final UserBookVO currentDownloadVo)
	{
	    // The state is set before the request goes out, so a cancel in the dialog can tell a book
	    // that was waiting or paused from one that never started.
	    currentDownloadVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);

		DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
		// The download button stays disabled until the dialog is answered or the request fails;
		// each of those paths enables it again.
		mDownloadBookcontainer.setEnabled( false);
		mDownloadBookcontainer.setClickable(false);
		final String erorString=getResources().getString(R.string.error_in_api_hash1);
		ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
		// A book type of DEFAULT, in any letter case, is sent as ANDROID; any other type is sent
		// by its own name.
		serviceHandler.getUserBookDownload(currentDownloadVo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener()
		{
			@Override
			public void requestCompleted(IServiceResponse response)
			{
				if (response == null)
				{
					DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash),erorString, null);
				}
				else
				{
					final BookDownloadServiceResponse downloadBookServiceResponse = (BookDownloadServiceResponse) response;

					// The size alert is shown only when the server sends a file size and the
					// show_download_file_size flag is on; otherwise the download is queued without
					// asking.
					if (!downloadBookServiceResponse.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size))
					{
						String data[];
						if(Utils.isMobileData(mContext))
						{
							// When isPaused is true, the size shown is what is left to fetch: the
							// server size less the size of the partial archive already on disk.
							// For example, 120.5 less 40.25 shows 80.25. Video takes the .tar
							// extension when the URL contains .tar, while books take .zip when the
							// URL contains .zip, so a URL that contains neither gives .zip for
							// video and .tar for books.
							if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
								data=String.format(getResources().getString(R.string.video_download_alert),!isPaused ? downloadBookServiceResponse.getFileSize():new DecimalFormat("##.##").format(Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(),downloadBookServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))).split("\n");
								else if(getResources().getBoolean(R.bool.is_willo_labs))
									data=String.format(getResources().getString(R.string.book_download_alert_mobile_data),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
								else if(getResources().getBoolean(R.bool.is_Navneet_Client))
									data=String.format(getResources().getString(R.string.navneet_book_download_alert),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
									else
									{
										data=String.format(getResources().getString(R.string.book_download_alert),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
									}
						} 
						else
						{
							if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
								data=String.format(getResources().getString(R.string.video_download_alert_wifi),!isPaused ? downloadBookServiceResponse.getFileSize():new DecimalFormat("##.##").format(Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(),downloadBookServiceResponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))).split("\n");
					    	else if(getResources().getBoolean(R.bool.is_willo_labs))
								data=String.format(getResources().getString(R.string.book_download_alert_wifi_willo),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
							else if(getResources().getBoolean(R.bool.is_Navneet_Client))
								data=String.format(getResources().getString(R.string.navneet_book_download_alert_wifi),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
							else
							{
								data=String.format(getResources().getString(R.string.book_download_alert_wifi),!isPaused ? downloadBookServiceResponse.getFileSize() : String.format("%.2f",Double.parseDouble(downloadBookServiceResponse.getFileSize())-Utils.getDownloadedZipFileSize(currentDownloadVo.getBookID()+"",currentDownloadVo.getBookISBN(), downloadBookServiceResponse.getBookURL().contains(".zip") ? ".zip" : ".tar"))).split("\n");
							} 
						}

						// The alert text is split on newlines; data[0] is the title and data[1]
						// the message. A resource string with no newline yields a single element,
						// and data[1] then throws.
						if (data.length > 0)
						{
							// The willo labs build uses a dialog whose confirm button reads as
							// download; other builds use the ok and cancel dialog.
							if(getResources().getBoolean(R.bool.is_willo_labs))
							{
								DialogUtils.showDownloadAlert(mCurrBookSelected, mContext, data[0].toString(), data[1].toString(),getResources().getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner()
								{
									@Override
									public void onPostiveClick(Object object)
									{
										proceedDownloadBook(downloadBookServiceResponse);
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onNegativeClick(Object object)
									{
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);

										// On cancel, a book that was paused or waiting keeps its
										// state; any other state goes back to NOT_STARTED.
										if (currentDownloadVo != null && currentDownloadVo.getCurrentState() != BookState.PAUSED && currentDownloadVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
										{
										    currentDownloadVo.setCurrentState(BookState.NOT_STARTED);
										}
										else if (currentDownloadVo != null)
										{
                                            currentDownloadVo.setCurrentState(currentDownloadVo.getCurrentState());
										}
									}
								});
							}
							else
							{
								DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, data[0].toString(), data[1].toString(),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner()
								{
									@Override
									public void onPostiveClick(Object object)
									{
										proceedDownloadBook(downloadBookServiceResponse);
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onNegativeClick(Object object)
									{
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);

					                    if (currentDownloadVo != null && currentDownloadVo.getCurrentState() != BookState.PAUSED && currentDownloadVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
                                        {
                                            currentDownloadVo.setCurrentState(BookState.NOT_STARTED);
                                        }
                                        else if (currentDownloadVo != null)
                                        {
                                            currentDownloadVo.setCurrentState(currentDownloadVo.getCurrentState());
                                        }
									}
								});
							}
						}
					}
					else
					{
						proceedDownloadBook(downloadBookServiceResponse);
					}
				}
			}

			// Stores the returned URL on the book, updates the delete-all link, then hands the
			// book to the download queue with this screen as the listener.
			private void proceedDownloadBook(BookDownloadServiceResponse downloadBookServiceResponse) {
				currentDownloadVo.setDownloadURI(downloadBookServiceResponse.getBookURL());

				boolean isDel = false;
				// Delete-all is clickable with the download colour only while at least one book in
				// the collection is downloaded; with none, it becomes unclickable and takes the
				// activated colour.
				for (IBook book : mCollectionArray) {
					if (book.isBookDownloaded()) {
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						isDel = true;
						break;
					}
				}
				if (!isDel) {
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

				DownloadController.getInstance(mContext).getDownloadManager().addToQue(currentDownloadVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
			}

			// On failure the book goes back to NOT_STARTED, the button is enabled again, and the
			// download manager is marked as not running before the error is shown.
			@Override
			public void requestErrorOccured(ServiceException exp)
			{
				currentDownloadVo.setCurrentState(BookState.NOT_STARTED);
				mDownloadBookcontainer.setEnabled(true);
				mDownloadBookcontainer.setClickable(true);
				DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
				try
				{
					if (exp.getInvalidFields() != null && !exp.getInvalidFields().isEmpty())
					{
						// Only the first invalid field decides which error path is taken.
						Map.Entry<String, Integer> entryResponse = exp.getInvalidFields().entrySet().iterator().next();

						// error 103: the user token is no longer valid
						if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entryResponse.getValue() == 103)
						{
							showSessionExpiredAlert();
						}
						else if ((entryResponse.getValue() == 103))
						{
							// Without auto log-off, an expired token is refreshed and this screen
							// receives the refreshed result.
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exp.getResponseRequestType().toString(),BookCollectionMobilePreviewActivity.this);
						}
						// error 911: the book is treated as already downloaded
						else if (entryResponse.getValue() == 911)
						{
							// The button switches to the archive label and the book is marked as
							// downloaded, with no error shown.
							mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
						    currentDownloadVo.setCurrentState(BookState.DOWNLOADED);
		                    currentDownloadVo.setBookDownloaded(true);
						}
						else if (exp.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
						{
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
						}
						else
						{
							// Passing 1 as the toast length is the same as Toast.LENGTH_LONG.
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext,entryResponse.getValue().intValue()), 1, Gravity.CENTER);
						}
					}
					else
					{
						DialogUtils.displayToast(mContext, exp.getMessage(),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
				catch (Exception exception)
				{
                    if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))

                     DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE),
                            Toast.LENGTH_SHORT, Gravity.CENTER);

                    else

                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
                                Toast.LENGTH_SHORT, Gravity.CENTER);

					if (Constants.IS_DEBUG_ENABLED)
					{
						exception.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns GONE when the show_analytics flag is off; otherwise it returns the given visibility
	 * unchanged.
	 */
	private int isStatsticsVisible(int originalViewState) {
		int retViewState;
		if (!(getResources().getBoolean(R.bool.show_analytics))) {
			retViewState = View.GONE;
		} else {
			retViewState = originalViewState;
		}
		return retViewState;
	}


}

package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner,AbsHListView.OnScrollListener {

	private Context mContext;

	private ProgressDialog mDialogDelete;

	/**
	 * Static, so every instance of this layout shares one collection list; the delete and download
	 * callbacks below all read this same list.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	private Button mTextDeleteAllText;
	private Button mTextDownLoadAllText;

	private ServiceHandler mServicehandler;

	/**
	 * Responses gathered across every chunk of one download-all run; the list is reset at the
	 * start of each run.
	 */
	ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
	/**
	 * Books matched to a download URL in the current run; it is handed to the download-all manager
	 * once every chunk has answered.
	 */
	ArrayList<IBook> downloadAllBookCollectionArray;



	private BookShelfActivity mKitabooCorporateListener;
	private IBook vo;

	private BookShelfViewHelper mShelfmodel;



	/**
	 * Sends one delete request for the given ids and clears local download state for each id the
	 * server confirms. An empty array sends nothing.
	 */
	private void deleteAllCollectionBooksWithinPagination(
			final JSONArray bookIdsOfBooksToBeDownload) {

		if(bookIdsOfBooksToBeDownload.length()==0)
		{
			return;
		}

		KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {


				deleteAllRequestCompleted(response);

			}
			// Also reached from the token-refresh listener below, because the retried delete
			// request reports back to that listener.
			private void deleteAllRequestCompleted(IServiceResponse response){
				if(response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)){
					ArrayList<com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo> DownloadDeleteBooksPayload = ((DeleteAllBooksResponse)response).getDeleteAllBooksResponseObj();

					for(com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo downloadDeleteBookResponseVo:DownloadDeleteBooksPayload){
						for(int j =0;j< mCollectionArray.size();j++){
							// Book ids are compared with ==, so both sides are read as numeric
							// ids. A confirmed id matching several entries deletes each of them.
							if(((UserBookVO)mCollectionArray.get(j)).getBookID()==downloadDeleteBookResponseVo.getBookId()){
								onDeleteBookInCollection(mCollectionArray.get(j));

							}
						}

					}

					// The Download All button is re-enabled only while a delete progress dialog
					// exists.
					if(mDialogDelete!=null){
						mDialogDelete.cancel();
						mDialogDelete.dismiss();

						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));


					}
				}


			}
			@Override
			public void requestErrorOccured(
					com.rentalio.service.exception.ServiceException exception) {
				if(mDialogDelete!=null){
					mDialogDelete.cancel();
					mDialogDelete.dismiss();

				}
				if (exception!=null&&exception.getInvalidFields()!= null&&!exception.getInvalidFields().isEmpty()) {
					Iterator<java.util.Map.Entry<String, Integer>> iterator = exception.getInvalidFields().entrySet().iterator();
					// Only the first invalid-field entry decides the outcome; any later entries
					// are ignored.
					java.util.Map.Entry<String, Integer> firstEntry = iterator.next();



					// Code 103 with auto log-off on ends in the session-expired alert. With auto
					// log-off off, the same code triggers a token refresh and a retry instead.
					if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103){
						showSessionExpiredAlert();
					}else{
                        if(firstEntry.getValue() == 103&&exception!=null){


                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {

                                @Override
                                public void requestCompleted(
                                        IServiceResponse response) throws JSONException {

                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
                                        // The refreshed token is stored in the SDK model and the
                                        // database before the retry, so the retried request and
                                        // later calls read the new token.
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                        if(bookIdsOfBooksToBeDownload.length()==0)
                                        {
                                            return;
                                        }
                                        // Passing this listener means the retry result comes back
                                        // here; a non-refresh response goes to the else branch and
                                        // is handled as a delete result.
                                        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);

                                    }else{
                                        deleteAllRequestCompleted(response);
                                    }

                                }

                                // Errors during the refresh or the retried delete are dropped with
                                // no message to the user.
                                @Override
                                public void requestErrorOccured(
                                        com.rentalio.service.exception.ServiceException arg0) {

                                }
                            });

                        }else{
                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);

                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, firstEntry.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
                            }
                        }

					}





				}else{
					if(exception!=null){
						DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT,Gravity.CENTER);
					}
				}


			}
		});


	}




	/**
	 * Acts only on books that are downloaded or still downloading. The last visited page goes back
	 * to 1, the downloaded flag is cleared, and the book's user-generated data is removed.
	 */
	private void onDeleteBookInCollection(IBook book) {



		if (book.isBookDownloaded() || book.isBookDownloading()) {
			int mapperCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());


			DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1,
					(int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) book.getBookID());
			DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(),
					UserController.getInstance(getContext()).getUserVO().getUserID(), false);

			UserBookVO vo = (UserBookVO)book;
			vo.setBookDownloaded(false);
			vo.setisBookDownloading(false);
			book.setCurrentState(BookState.NOT_STARTED);
			vo.setPhysicalPackageAvailable(false);
			DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), book.getBookID());

			// A mapping count of 1 or less means no other category holds the book, so it is
			// removed from its category. Otherwise only the finish callback runs.
			if (mapperCount <= 1) {


				mShelfmodel.deleteBookFromCategory(book, BookCollectionPreviewLayout.this);
			} else {
				onDeleteFinish(book);
			}


			// The whole shared list goes to the activity, not just the deleted book.
			mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);

			mKitabooCorporateListener.bookDeleted();


		}
	}

	/**
	 * Marks every not-yet-downloaded book as selected and INITIALIZE, then requests their URLs.
	 * Fewer than 50 ids go in one call; 50 or more are split into chunks.
	 */
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod)
	{
		downloadAllBookCollectionArray = new ArrayList<IBook>();
		downloadAllBookResponseArray = new ArrayList<DownloadDeleteBookResponseVo>();

		final JSONArray bookIdsOfBooksToBeDownload = new JSONArray();

		final String erorString = getResources().getString(R.string.error_in_api_hash1);

		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {


			UserBookVO vo = (UserBookVO)booksPresentInCollToDownalod.get(i);
			if(vo!=null&&!vo.isBookDownloaded()){
				if(mInnerBookCollectionAdapter!=null){
					mInnerBookCollectionAdapter.setSelectedItem(vo);
				}
				vo.setCurrentState(BookState.INITIALIZE);
				bookIdsOfBooksToBeDownload.put(vo.getBookID());
			}

		}

		// Nothing to request when every book is already downloaded, so the states set above remain
		// unchanged.
		if(bookIdsOfBooksToBeDownload.length()==0)
		{
			return;
		}
		if(bookIdsOfBooksToBeDownload.length()<50){

			// The total id count is passed as actsize, so the response handler knows when every
			// answer has arrived.
			downloadAllBookCall(bookIdsOfBooksToBeDownload, booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());
		}else{
			// Ids are requested in chunks of 50, each chunk posted after a delay
			final ArrayList<JSONArray> paginatedList = chunksArray(bookIdsOfBooksToBeDownload,50);

			if(bookIdsOfBooksToBeDownload.length()>0){

                for(int index1=0;index1<=paginatedList.size()-1;index1++){

                    final int count=index1;
                    // Every chunk gets the same 2000 ms delay measured from now. The chunks are
                    // therefore not spaced apart from each other, and all run about two seconds
                    // later on this thread's looper.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // Each chunk receives the full id count, not its own size, because
                            // responses accumulate in one shared list. Example: 120 ids give
                            // chunks of 50, 50 and 20, and processing starts only once 50+50+20 =
                            // 120 responses are collected.
                            downloadAllBookCall(paginatedList.get(count),booksPresentInCollToDownalod,bookIdsOfBooksToBeDownload.length());

                        }
                    }, 2000);

                }
            }


		}

	}

	/**
	 * Requests download URLs for one batch of ids. The matching and queueing step runs only when
	 * responses from all batches add up to actsize.
	 */
	private void downloadAllBookCall(JSONArray bookIdsOfBooksToBeDownload,final ArrayList<IBook> booksPresentInCollToDownalod,final int actsize){
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
		mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsOfBooksToBeDownload, new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(
                    com.rentalio.service.Interface.IServiceResponse response) {
				if (response == null) {
					DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);

				} else {
					downloadAllRequestCompleted(response);
				}

			}

			private void downloadAllRequestCompleted(
                    com.rentalio.service.Interface.IServiceResponse response) {

				if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {




					DownloadAllBooksResponse downloadAllBooksResponse = (DownloadAllBooksResponse)response;



					if(response != null && downloadAllBooksResponse.getDownloadAllBooksResponseObj() != null)
					{
						downloadAllBookResponseArray.addAll(downloadAllBooksResponse.getDownloadAllBooksResponseObj());
					}
					else{
						DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                        return;
					}


					// If the server returns fewer entries than ids requested, this count is never
					// reached, and nothing is queued for the run.
					if (downloadAllBookResponseArray.size() == actsize) {


						for (DownloadDeleteBookResponseVo responseBook : downloadAllBookResponseArray) {


							for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
								UserBookVO vo = (UserBookVO)booksPresentInCollToDownalod.get(i);

								// Books in the online book mode are skipped even when the server
								// returns a URL for them. A null mode counts as downloadable.
								if (booksPresentInCollToDownalod.get(i).getBookID() == responseBook.getBookId() && (vo.getBookMode() == null||!vo.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
									vo.setDownloadURI(responseBook.getBookUrl());
									downloadAllBookCollectionArray.add(vo);

								}
							}
						}



						HashMap<String, ArrayList<IBook>> downloadALlBook = new HashMap<String, ArrayList<IBook>>();

						// The map key is the first matched book's category name joined with its
						// collection id. The whole batch is filed under that one key, and get(0)
						// requires at least one match.
						downloadALlBook.put(downloadAllBookCollectionArray.get(0).getCategoryName()+downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);

						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(downloadALlBook);

						downloadNextBook();



					}
				}
			}

			@Override
			public void requestErrorOccured(
                    com.rentalio.service.exception.ServiceException serviceException) {


				// On any error, every not-yet-downloaded book in the batch goes back to
				// NOT_STARTED, and the download manager is marked as not running.
				for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
					UserBookVO vo = (UserBookVO)booksPresentInCollToDownalod.get(i);
				if(vo!=null&&!vo.isBookDownloaded()){
                    vo.setCurrentState(BookState.NOT_STARTED);
                }


				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);

				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();

				try {
					if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
						Iterator<Map.Entry<String, Integer>> iterator = serviceException.getInvalidFields().entrySet().iterator();
						Map.Entry<String, Integer> firstEntry = iterator.next();

						if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103){
							showSessionExpiredAlert();
						}else{
							if (firstEntry.getValue() == 103) {
								// On code 103 this layout itself receives the refresh result, not
								// this callback.
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
							} else {
								if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);
								} else {

									DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, firstEntry.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
									// For other errors the queue moves on, so a single failed
									// batch does not stop the remaining downloads.
									downloadNextBook();
								}

							}

						}
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						// Delete All is re-enabled only when at least one book in the shared list
						// is already downloaded.
						for(IBook book:mCollectionArray){
							if(book.isBookDownloaded()){
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								break;

							}
						}

						if (firstEntry.getValue() == 103) {
							mTextDownLoadAllText.setClickable(true);
							mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							for(IBook book:mCollectionArray){
								if(book.isBookDownloaded()){
									mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									mTextDeleteAllText.setClickable(true);
									break;

								}
							}

							// After a session-code failure the pending download-all queue is
							// emptied, so nothing resumes after the refresh.
							DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
						}

					}
				} catch (Exception e) {
					// Failures here, such as an unparsable theme colour, are swallowed, and a
					// stack trace is printed only in debug builds.
					if (Constants.IS_DEBUG_ENABLED)
						e.printStackTrace();
				}



			}
		});

	}

	// Splits the ids into consecutive chunks; the first chunk ends at chunkSize, each later one holds 50
	private ArrayList<JSONArray> chunksArray(JSONArray inputArray, int chunkSize) {
		ArrayList<JSONArray> alist = new ArrayList<>();

		HashSet<Long> hashSet =  new HashSet<Long>();
		JSONArray outputtedArray =  new JSONArray(hashSet);
		// Example with 120 ids and chunkSize 50: index 50 closes the first chunk and moves the
		// limit to 100; index 100 closes the second and moves it to 150; index 119 closes the
		// third, giving 50, 50 and 20.
		for (int i = 0; i < inputArray.length(); i++) {
			try {
				long token = inputArray.getLong(i);
				// An id that cannot be read as a long is skipped, and its index still counts
				// toward the chunk boundary.
				if (i < chunkSize) {
					outputtedArray.put(token);
					if (i == inputArray.length() - 1) {
						alist.add(outputtedArray);

					}

				}

				else {
					alist.add(outputtedArray);
					chunkSize+=50;
					outputtedArray = new JSONArray();

					outputtedArray.put(token);

					if (i == inputArray.length() - 1) {

						alist.add(outputtedArray);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return alist;
	}

}

package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,OnDialogOkActionListner,DownloadCompleteListener,View.OnClickListener {

	private IBook vo;
	private Gson gson = new Gson();
	private Context mContext;
	private IBook mCurrBookSelected;
	private ProgressBar mProgressPreview;
	private MediaTocParser mediaTocParser;
	private StackAdapter mAdapter;
	private String pagetrackdata = "";
	private long bookIdForJumpToBook;


	TextView mUpdateBookTv;

	
    private class PerformPostDownloadTask extends
            SafeAsyncTask<UserBookVO, Void, UserBookVO> {

        public PerformPostDownloadTask(boolean showProgress) {
        }

        @Override
        protected UserBookVO doInBackground(UserBookVO... params) {
            // A failed download skips every bookkeeping step and is returned unchanged, so the
            // caller still refreshes the info view for it.
            if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
                // Copying the updated version into the previous one marks the local copy current;
                // the tap handler compares these two to decide between reader and preview.
                params[0].setPreviousBookVersion(params[0]
                        .getUpdatedBookVersion());
                // Size is measured from the extracted folder on disk, so it must run after
                // extraction and reflects what was unpacked, not the download size.
                String bookSize = String.valueOf(getDownloadedFileSize(params[0]));
                params[0].setBookFileSize(bookSize);
                BookShelfFragmentController.getInstance(
                        MobilePreviewActivity.this).updateBookVersion(
                        params[0]);


                // The book info is written before the downloaded flag is set, so the stored row
                // already carries the new version and size when the book is marked downloaded.
                DBController.getInstance(MobilePreviewActivity.this)
                        .getManager().updateBookInfo(params[0]);
                DBController.getInstance(MobilePreviewActivity.this)
                        .getManager()
                        .setBookDownloaded(
                                params[0].getBookID(),
                                UserController
                                        .getInstance(MobilePreviewActivity.this)
                                        .getUserVO().getUserID(), true);
                // Sync is triggered only after the local records are updated, and runs on this
                // background thread rather than the UI thread.
                KitabooServiceAPI.getObject().getServiceAdapter()
                        .backgroundSync(
                                params[0].getBookID(),
                                UserController
                                        .getInstance(MobilePreviewActivity.this)
                                        .getUserVO().getUserID());
            }
            return params[0];

        }

        @Override
        protected void onPostExecute(UserBookVO result) {
            super.onPostExecute(result);
            // Runs on the UI thread; the update banner is hidden even when the download failed.
            selectBookForInfo(result);
            mUpdateBookTv.setVisibility(View.GONE);
        }

        @Override
        public int getPriority() {
            // Priority 1 is what this task reports to SafeAsyncTask's scheduler.
            return 1;
        }

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Taps are ignored while a reader is already open, so a double tap cannot launch two
            // readers.
            if (!BaseActivity.isReaderOpen) {
                // Online video books open directly without needing a download; both fields are
                // null-checked before comparing.
                if (mCurrBookSelected.getBookAssetType() != null
                        && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else if (mCurrBookSelected.isBookDownloaded()) {
                    // An outdated download goes to the preview instead of the reader
                    if (!mCurrBookSelected.getPreviousBookVersion()
                            .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                        openBookPreview();
                        return false;
                    }
                    openBook();
                } else if (mAdapter == null
                        || mAdapter.getCollection().size() != 1
                        || !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
                    // Skip the preview when the only item is a placeholder
                    openBookPreview();
                }
            }
            // Always returns false, so the tap is never reported as consumed.
            return false;
        }
    }

    @Override
    public void downloadIntrrupted(IDownloadable bookVo) {
        UserBookVO userBook = (UserBookVO) bookVo;
        // A user pause is kept; any other interruption resets the book so it can be started again
        // from scratch.
        if (userBook.getCurrentState() != BookState.PAUSED) {
            userBook.setCurrentState(BookState.NOT_STARTED);
        }
    }
    
    
    /********** Book hashing values **********/
    private synchronized boolean insertHashValue(String path) {
        File bookFile = new File(path);
        // The count and last-modified file are static state read by getTotalFiles, so they are
        // cleared before the scan and again after it so the next caller starts clean.
        com.rentalio.kitaboo.constants.utils.Utils.mCount=0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile=null;
        File totalFiles = com.rentalio.kitaboo.constants.utils.Utils
                .getTotalFiles(bookFile);
        // The hash input is the newest file's name followed by its modified time, e.g.
        // "page1.html" and 1700000000000 give "page1.html1700000000000".
        String str = totalFiles.getName().toString()
                + totalFiles.lastModified();
        com.rentalio.kitaboo.constants.utils.Utils.mCount=0;
        com.rentalio.kitaboo.constants.utils.Utils.lastModifiedFile=null;
        // The book ISBN is the key, so the same folder state hashes differently per book.
        String hashValue = com.rentalio.kitaboo.constants.utils.Utils
                .encryptBlowfish(str, mCurrBookSelected.getBookISBN());
        return DBController
                .getInstance(mContext)
                .getManager()
                .insertHashingValue(
                        (int) UserController.getInstance(mContext).getUserVO()
                                .getUserID(), mCurrBookSelected.getBookID(),
                        hashValue);
    }

    private void onUnzippedForHashing() {
        boolean isUpadated = false;
        String mBookExtractPath = com.rentalio.kitaboo.constants.utils.Utils
                .getBookFolderPathCompat(""
                        + mCurrBookSelected.getBookID(),
                        mCurrBookSelected.getBookISBN());
        File file = new File(mBookExtractPath);
        // No hash is stored when the extract folder does not exist.
        if (file.exists()) {
            isUpadated = insertHashValue(mBookExtractPath);
        }
        if (isUpadated) {
        }
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK fall through unhandled apart from the super call.
		if(resultCode == Activity.RESULT_OK){
    		switch (requestCode) {
    		case 1:
				BaseActivity.isReaderOpen = false;
				// A bookID of 0 means no book was passed back, so no video tracking is sent.
				if(data!=null && data.getExtras()!=null)
					if(data.getLongExtra("bookID", 0) != 0){
						long bookid = data.getLongExtra("bookID", 0);
						IBook book =UserController.getInstance(this).getBookManager().getBookByBookID(bookid);
						KitabooServiceAPI.getObject().getServiceAdapter()
						.videoPageTracking(book, UserController.getInstance(this).getUserVO(),this);
					}
    			break;
    		case 1002:
    			// The close-of-book sync runs before any jump or finish, so it is sent even when
    			// the activity closes right after.
    			sendKitabooServiceRequest(data);
    			if(getResources().getBoolean( R.bool.is_Oup_client)){
    				jumpToBookForBookId(data);
    			}
    			// A book returned as expired closes this preview as well.
    			if(data!= null&& data.hasExtra("bookID") && data.hasExtra("fromBookExpired")){
    				Log.e("BookId",data.getLongExtra("bookID", 0)+"");
    				finish();
    			}
    			break;
    		case 1011:
				BaseActivity.isReaderOpen = false;
				GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
    			break;
    		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    protected void jumpToBookForBookId(Intent data) {

    	bookIdForJumpToBook = 0;
        // The id is assigned inside the condition; it stays 0 unless the extra is present and
        // non-zero, and only then does the screen go back.
        if (data != null && data.hasExtra("bookIdForJumpToBook") && (bookIdForJumpToBook = data.getLongExtra("bookIdForJumpToBook",0))!=0) {
            onBackPressed();
        }
	}

	private void sendKitabooServiceRequest(Intent data) {
        IBook currentSelectedBook = UserController.getInstance(this).getSelectedBook();
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mBackgoundServiceClientHandler =  new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(MobilePreviewActivity.this, UserController.getInstance(this).getUserVO().getClientID());
        // Nothing is sent when no book is selected; tracking data from an earlier close is reused
        // if this result carries none.
        if (currentSelectedBook != null)
        {
        	if(data!=null && data.hasExtra("Trackingdata")){
				pagetrackdata = data.getStringExtra("Trackingdata");
			}
            mBackgoundServiceClientHandler.sendBackgroundServiceOnBookClose(currentSelectedBook.getBookID(),
                                                                            UserController.getInstance(this).getUserVO().getUserID(),
                                                                            currentSelectedBook.getUpdatedBookVersion(), pagetrackdata);
        }
	}
 
	private double getDownloadedFileSize(UserBookVO currentSelectedBook) {
        double downloadedFileSize = 0;
        String mBookExtractPath = com.rentalio.kitaboo.constants.utils.Utils
                .getBookFolderPathCompat(
                        "" + currentSelectedBook.getBookID(),
                        currentSelectedBook.getBookISBN());
        File file = new File(mBookExtractPath);
        if (file.exists()) {
            downloadedFileSize = FileUtils.sizeOfDirectory(file);
            // Bytes to megabytes, then rounded to two places, e.g. 5242880 bytes gives 5.0.
            downloadedFileSize = downloadedFileSize / 1048576.0;
            downloadedFileSize = com.rentalio.kitaboo.constants.utils.Utils.round(downloadedFileSize, 2);
        }
        return downloadedFileSize;
    }
    
    private void parseVideoToc(UserBookVO vo){
		vo.getBookFilePath();
		File videoTocFile = new File(""+com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""
				+ mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN() )+"/toc.json");
		// toc.json is preferred; videoTOC.json is the fallback name.
		if(!videoTocFile.exists())
			videoTocFile = new File(""+com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""
				+ mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN() )+"/videoTOC.json");
		if(videoTocFile.getAbsolutePath().toString() != null){
			String json = getAssetsJSON(videoTocFile.getAbsolutePath().toString());
			// If the file cannot be read, json is null and the parser is set from it.
			mediaTocParser = gson.fromJson(json, MediaTocParser.class);
		}
	}

	/**
     * This function will get all the json data from folio and convert into the
     * string.
     *
     * @param jsonPath
     *            jsonPath is the the folio path.
     * @return String return the json which is being store in the string
     */
    public String getAssetsJSON(String jsonPath) 
	{

		String json = null;
		try {

			InputStream is = new FileInputStream(jsonPath);

			// available() is used as the file length, so the whole file is read in one buffer with
			// a single read.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			// The file is decoded as UTF-8.
			json = new String(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
			// A read failure yields null rather than an exception.
			return null;
		}
		return json;

	}
    long currentTime;
    private void openHtmlBook(IBook bookData,Intent intent) {
		String path="file://"+ com.rentalio.kitaboo.constants.utils.Utils
				.getBookFolderPathCompat(
						"" + bookData.getBookID(), bookData.getBookISBN()) + "/index.html";
		// The reader receives the book folder's index.html as a file URL, and its result comes
		// back on request code 1002.
		intent.putExtra("isOriantationLocked", false);
		intent.putExtra("path", path);
		intent.putExtra("bookID", ""+bookData.getBookID());
		intent.putExtra("bookTitle", bookData.getBookTitle());
		intent.putExtra("expiryDate", bookData.getExpiryDate());

        // currentTime is passed as last set on this activity; it is 0 until assigned.
        intent.putExtra("currentTime", currentTime);
		((Activity) mContext).startActivityForResult(intent,
				1002);
		((Activity) mContext).overridePendingTransition(0, 0);
	}

	/**
	 * Fetches the last visited page folio id on book launch.
	 */	
	public void getLastVistedPageFolioIdOnbooklaunch() {

        ServiceHandler serviceHandler=new ServiceHandler(mContext,
                KitabooSDKModel.getInstance().getClientID());

        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(

                        SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolio=(FetchBookLastVisitedFolioResponce)response;
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                // Only the first invalid field is inspected; code 103 is handled as an expired
                // session.
                if (exception !=null&&exception.getInvalidFields() !=null&&!exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> error = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
                    // With auto log-off on, 103 ends the session instead of refreshing the token.
                    if (UserController.getInstance(MobilePreviewActivity.this)
                            .getUserSettings().getIsAutoLogOffEnabled()
                            && error.getValue().intValue() == 103) {
                        showSessionExpiredAlert();

                    } else if (error.getValue().intValue() == 103 &&
                            exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter()
                                .refreshUserToken(UserController.getInstance(mContext)
                                        .getUserVO().getToken(), exception.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                        DialogUtils.displayToast(MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    else {
                        DialogUtils.displayToast(
                                mContext,
                                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,
                                        error.getValue().intValue()),
                                Toast.LENGTH_LONG,
                                Gravity.CENTER);
                    }
                }
        }}, UserController.getInstance(mContext).getUserVO()
                .getToken(), mCurrBookSelected.getBookID());
	}

	
	/**
	 * Restores the theme and the logged-in user after the process was killed; the theme comes
	 * first.
	 */
	private void fillDataAfterKill() {
		
		updateData();
		checkUserLoginOrNot();
	}
	
	private void updateData() {
		// The saved theme is reloaded only when none is in memory; an empty preference leaves it
		// unset.
		if (GlobalDataManager.getInstance().getTheme() == null) {
			String themeStr = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
					MobilePreviewActivity.this, "myPrefs", "UserTheme", "");
			if (!TextUtils.isEmpty(themeStr)) {
				Gson gsonBuilder = new Gson();
				ThemeParent themeObj = gsonBuilder.fromJson(themeStr,
						ThemeParent.class);
				GlobalDataManager.getInstance().setTheme(themeObj);
			}
		}
	}

	protected void checkUserLoginOrNot() {
		boolean loggedIn = false;
		if (DBController.getInstance(MobilePreviewActivity.this).getManager() != null) {
			loggedIn = DBController.getInstance(MobilePreviewActivity.this).getManager().isCheckLogin();
		}
		if (loggedIn) {
			UserVO voyagerUserData = null;
			// Clients with the voyger flag find the user by the saved username; others take the
			// single logged-in record.
			if (getResources().getBoolean( R.bool.is_voyger_client )){
				voyagerUserData = (UserVO) DBController.getInstance(MobilePreviewActivity.this)
						 .getManager()
						 .getLoggedUserByEmailID(
								 com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
										 MobilePreviewActivity.this, "myPrefs",
										 "username", ""));

			}else{
				voyagerUserData = (UserVO) DBController.getInstance(MobilePreviewActivity.this)
				 .getManager()
				 .getLogInUserVO();
			}

			UserController.getInstance(MobilePreviewActivity.this).fillUserVOFromDB(
					voyagerUserData);

			// The settings lookup uses the user just loaded, so a missing user record fails here.
			UserController.getInstance(MobilePreviewActivity.this).fillUserSettingsFromDB(
					 DBController.getInstance(MobilePreviewActivity.this)
							 .getManager().getUserSettings( voyagerUserData.getUserID()),false);
		}
	}

	private void updateProgressBar(boolean loading) {
        if (loading) {
            mProgressPreview.setVisibility(View.VISIBLE);
			// The window ignores touches while loading, so the matching call with false must
			// always follow or the screen stays locked.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressPreview.setVisibility(View.GONE);
        }
	}

	private void copyAssets(File scormDataFolder) {
		AssetManager assetManager = mContext.getAssets();
		OutputStream out = null;
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {}
		// Only kitabooscormplayer.html is copied; the loop stops after finding it.
		for (String filename : files) {
			if (filename.equals("kitabooscormplayer.html")) {
				// If the target folder is missing, no output stream is opened and the copy that
				// follows has no destination.
				if (scormDataFolder.exists()) {
					File outFile = null;
					try {
						outFile = new File(scormDataFolder, filename);
						// An existing player file is overwritten, not appended to.
						if (!outFile.exists()) {
							outFile.createNewFile();
						}
						out = new FileOutputStream(outFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				InputStream in = null;
				try {
					in = assetManager.open("kitabooscormplayer.html");
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch(IOException e) {
				}
				break;
			}
		}	
	}
	
	private void copyFile(InputStream in, OutputStream out) throws IOException {
	    // Copies in 1 KB chunks until end of stream; neither stream is closed here.
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}

	private void fetchScromData() {
		new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this.mContext,mContext.getString(R.string.clientid)).
			getUserScormFetchList(UserController.getInstance(this.mContext).getUserVO().getToken(),
				 ((IClass) mCurrBookSelected.getClassList().get(0)).getID(),
				 mCurrBookSelected.getBookID(),
				 new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

				if (exception !=null&&exception.getInvalidFields() !=null&&!exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> error = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(MobilePreviewActivity.this.mContext)
                            .getUserSettings().getIsAutoLogOffEnabled()
                            && error.getValue().intValue() == 103) {
						showSessionExpiredAlert();

					} else if (error.getValue().intValue() == 103 &&
                            exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter()
								.refreshUserToken(UserController.getInstance(mContext)
										.getUserVO().getToken(), exception.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
					} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

						DialogUtils.displayToast(MobilePreviewActivity.this.mContext, MobilePreviewActivity.this.mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					else {
                        DialogUtils.displayToast(
                                mContext,
                                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,
                                        error.getValue().intValue()),
                                Toast.LENGTH_LONG,
                                Gravity.CENTER);
                    }
                }
			}

			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				ScormActivityResponce scormResponse =(ScormActivityResponce) response;
				if (scormResponse != null) {
					try {
						for (ScormVO vo: scormResponse.get_listOfData()) {
							ScormVO vo_temp = DatabaseManager.getInstance(MobilePreviewActivity.this.mContext).getCurrentScormData(vo.getmSCO_ID());
							// New SCO entries are inserted; existing ones are replaced only when
							// the stored copy is marked synced, so unsynced local progress is
							// kept.
							if(vo_temp == null){
								DatabaseManager.getInstance(MobilePreviewActivity.this.mContext).insertScormData(vo);	
						    }
							else{
								if(vo_temp.ismIsSync())
								DatabaseManager.getInstance(MobilePreviewActivity.this.mContext).updateCurrentScormData(vo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	@Override
	public void onOKClick(View view) {
	}

	@Override
	public void onNegativeClick(Object action) {
	}
}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

    private Context mContext;
    ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArray;
    ArrayList<IBook> downloadAllBookCollectionArray;
    private IBook mCurrBookSelected;
    private RelativeLayout mDownloadBookcontainer;

    /**
     * Requests download URLs for one chunk of book IDs. Several calls can share the same response
     * list: "size" is the total number of responses expected across all chunks, and the queue is
     * only built once that many have arrived.
     */
    private void downloadAllBookCall(JSONArray bookidArray, final ArrayList<IBook> booksPresentInCollToDownalod, final int size) {
        Log.d("downloadAll : ", "started");
        // This message is resolved once up front so every failure branch below shows the same
        // error text.
        final String message = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookidArray, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {

                Log.e("downresponse", "resposne");

                if (iServiceResponse == null) {
                    DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), message, null);
                } else {
                    downloadAllRequestCompleted(iServiceResponse);
                }

                Log.d("downloadAll : ", "GOT URLS");
            }

            // Responses of any other request type are ignored here. Null responses only show the
            // error alert.
            private void downloadAllRequestCompleted(IServiceResponse iServiceResponse) {

                if (iServiceResponse == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                    return;
                } else {
                    if (iServiceResponse.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

                        if (iServiceResponse == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                        } else {
                            DownloadAllBooksResponse downloadAllBooksRess = (DownloadAllBooksResponse) iServiceResponse;
                            if (iServiceResponse != null && downloadAllBooksRess.getDownloadAllBooksResponseObj() != null) {
                                // Responses accumulate in the activity field rather than a local
                                // list, so partial chunk results are kept until the total reaches
                                // "size".
                                downloadAllBookResponseArray.addAll(((DownloadAllBooksResponse) iServiceResponse).getDownloadAllBooksResponseObj());
                                // Wait until the URLs of every requested chunk have arrived
                                if (downloadAllBookResponseArray.size() == size) {
                                    Iterator it2 = downloadAllBookResponseArray.iterator();
                                    while (it2.hasNext()) {
                                        DownloadDeleteBookResponseVo mbooksdownloadList = (DownloadDeleteBookResponseVo) it2.next();
                                        for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                                            UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                                            // Each returned URL is matched to the requested book
                                            // by ID. A book with no matching response gets no URI
                                            // and is not queued.
                                            if (booksPresentInCollToDownalod.get(j).getBookID() == mbooksdownloadList.getBookId()) {
                                                // Books in Online mode are never queued for
                                                // download. A null mode counts as downloadable.
                                                if (userBookVO.getBookMode() == null || !userBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                    userBookVO.setDownloadURI(mbooksdownloadList.getBookUrl());
                                                    downloadAllBookCollectionArray.add(userBookVO);
                                                }
                                            }
                                        }
                                        Log.e("downlist", "" + downloadAllBookCollectionArray.size());
                                    }
                                    HashMap<String, ArrayList<IBook>> arrayListHashMap = new HashMap<>();
                                    // The queue key is the category name followed by the
                                    // collection ID, both taken from the first matched book. This
                                    // assumes every queued book belongs to the same collection.
                                    arrayListHashMap.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                                    DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(arrayListHashMap);
                                    Log.e("downcol", "" + downloadAllBookCollectionArray.size());
                                    // Downloading starts only after the whole collection list has
                                    // been handed to the download-all manager.
                                    downloadNextBook();
                                }

                            } else {
                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                            }

                        }
                    }
                }

            }

            // On failure, every book in the request that is not already downloaded goes back to
            // NOT_STARTED. The container becomes clickable again and the download manager is
            // marked idle, so the user can retry.
            @Override
            public void requestErrorOccured(final ServiceException serviceException) {
                for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                    UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                    if (userBookVO != null)
                        if (!userBookVO.isBookDownloaded()) {
                            userBookVO.setCurrentState(BookState.NOT_STARTED);
                        }
                }


                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try {
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Map<String, Integer> map = serviceException.getInvalidFields();
                        // Only the first entry of the invalid-fields map decides which branch
                        // runs.
                        Map.Entry<String, Integer> entry = map.entrySet().iterator().next();
                        // Error code 103: the user token has expired
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            // Refreshes the token, then repeats the same chunk request once with
                            // the new token.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) throws JSONException {
                                    if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse response = (RefreshUserTokenResponse) iServiceResponse;
                                        // The new token is stored both in the SDK model and in the
                                        // database before the retry, so the retry reads the
                                        // refreshed token from UserController.
                                        KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                        Log.d("downloadAll : ", "USER TOKEN UPDATED");
                                        DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
                                        // An empty ID list means there is nothing to retry.
                                        if (bookidArray.length() == 0)
                                            return;
                                        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookidArray, new com.rentalio.service.Interface.IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse iServiceResponse) {
                                                if (iServiceResponse == null) {
                                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), message, null);
                                                }else {
                                                downloadAllRequestCompleted(iServiceResponse);}

                                            }private void downloadAllRequestCompleted(IServiceResponse iServiceResponse) {
                                                DownloadAllBooksResponse downloadAllBooksRess = (DownloadAllBooksResponse) iServiceResponse;
                                                if (iServiceResponse != null && downloadAllBooksRess.getDownloadAllBooksResponseObj() != null) {
                                                    ArrayList<DownloadDeleteBookResponseVo> response = downloadAllBooksRess.getDownloadAllBooksResponseObj();
                                                    ArrayList<IBook> downloadAllBookCollectionArray = new ArrayList<>();
                                                    Iterator it2 = response.iterator();
                                                    while (it2.hasNext()) {
                                                        DownloadDeleteBookResponseVo mbooksdownloadList = (DownloadDeleteBookResponseVo) it2.next();
                                                        for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                                                            UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                                                            if (booksPresentInCollToDownalod.get(j).getBookID() == mbooksdownloadList.getBookId()) {
                                                                if (userBookVO.getBookMode() == null || !userBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                                    userBookVO.setDownloadURI(mbooksdownloadList.getBookUrl());
                                                                    downloadAllBookCollectionArray.add(userBookVO);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    HashMap<String, ArrayList<IBook>> arrayListHashMap = new HashMap<>();
                                                    arrayListHashMap.put(downloadAllBookCollectionArray.get(0).getCategoryName() + downloadAllBookCollectionArray.get(0).getBookCollectionID(), downloadAllBookCollectionArray);
                                                    DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(arrayListHashMap);
                                                    downloadNextBook();
                                                } else {
                                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), message, null);
                                                }

                                            }

                                            @Override
                                            public void requestErrorOccured(ServiceException serviceException) {
                                                for (int j = 0; j < booksPresentInCollToDownalod.size(); j++) {
                                                    UserBookVO userBookVO = (UserBookVO) booksPresentInCollToDownalod.get(j);
                                                    if (userBookVO != null)
                                                        if (!userBookVO.isBookDownloaded()) {
                                                            userBookVO.setCurrentState(BookState.NOT_STARTED);
                                                        }
                                                }


                                                mDownloadBookcontainer.setEnabled(true);
                                                mDownloadBookcontainer.setClickable(true);
                                                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                                try {
                                                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                        Map<String, Integer> map = serviceException.getInvalidFields();
                                                        Map.Entry<String, Integer> entry = map.entrySet().iterator().next();
                                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else if (entry.getValue() == 103) {
                                                            // This inner refresh only stores the new token. It
                                                            // does not repeat the download request.
                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                @Override
                                                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) throws JSONException {
                                                                    if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                        RefreshUserTokenResponse response = (RefreshUserTokenResponse) iServiceResponse;
                                                                        KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                                                                        DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
                                                                    }
                                                                }

                                                                @Override
                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                                                                }
                                                            });
                                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                            // A failure of the refresh call itself is reported
                                                            // as an expired session.
                                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                        } else
                                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                    } else {
                                                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception while handling the error falls back
                                                    // to a generic "unavailable" toast. The wording
                                                    // depends on whether the selected item is a video.
                                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    else
                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    if (Constants.IS_DEBUG_ENABLED)
                                                        e.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                                }
                            });
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            // Any other error code is mapped to a user-facing message by
                            // Utils.getMessageForError.
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        // Without invalid fields, the exception's own message is shown.
                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    else
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    if (Constants.IS_DEBUG_ENABLED)
                        e.printStackTrace();
                }

            }

        });
    }
 /**
  * Splits a list into consecutive parts of at most L items, keeping order. For example, 120 items
  * with L = 50 give parts of 50, 50 and 20. L must be positive, otherwise i never advances. An
  * empty list gives no parts.
  */
 static  <T> List<List<T>> choppedList( List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            // Each part is copied into its own ArrayList, so later changes to the source list do
            // not affect the parts.
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }
    /**
     * Groups the IDs in resp into JSONArrays. The first chunk holds indices below NUM_LOOP, and
     * each later chunk holds up to 50 more. For example, with NUM_LOOP = 50 and 120 IDs, the
     * chunks hold 50, 50 and 20 IDs. An empty resp gives an empty list.
     */
    private   ArrayList<JSONArray> chunksArray(JSONArray resp,int NUM_LOOP){
        JSONArray chunkedArray;
        ArrayList<JSONArray> chunkedArrayList = new ArrayList<>();
        Set<Long> setOfBooksId = new HashSet<>();
        // Built from an empty set, so the first chunk starts with no elements.
        chunkedArray = new JSONArray(setOfBooksId);
        for(int i = 0;i<resp.length();i++){
            try {
                long temp = resp.getLong(i);
                if(i<NUM_LOOP){
                    chunkedArray.put(temp);
                    // The last element closes the chunk it falls in. Otherwise a final partial
                    // chunk would never be added.
                    if(i==resp.length()-1){
                        chunkedArrayList.add(chunkedArray);
                    }
                }else {
                    // Current chunk is full: store it and start the next one of 50
                    chunkedArrayList.add(chunkedArray);
                    // NUM_LOOP is a running index limit, not a chunk size, so it grows by 50 for
                    // every chunk that is closed.
                    NUM_LOOP+=50;
                    chunkedArray = new JSONArray();
                    chunkedArray.put(temp);
                    if(i==resp.length()-1){
                        chunkedArrayList.add(chunkedArray);
                    }
                }
            }catch (JSONException e){
                // An entry that cannot be read as a long is skipped, and chunking continues with
                // the next index.
                e.printStackTrace();
            }

        }
        return  chunkedArrayList;
    }

}

package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.Map;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private Context mContext;

	private IBook mCurrBookSelected;

    private IBook vo;

    /**
     * Fetch running scorm data from service and save it in data base
     */
    private void fetchScromData() {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler _handler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getString(R.string.clientid));
        String _token = UserController.getInstance(mContext).getUserVO().getToken();

        // Only the first class in the book's class list is used for the SCORM fetch; an empty list
        // makes get(0) throw before any request is sent.
        IClass iClass = (IClass) mCurrBookSelected.getClassList().get(0);
        _handler.getUserScormFetchList(_token, iClass.getID(), mCurrBookSelected.getBookID(), new com.rentalio.service.Interface.IServiceResponseListener() {
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        // Only the first invalid field is checked; its integer value is the error
                        // code that picks the branch below.
                        Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) e.getInvalidFields().entrySet().iterator().next();
                        // 103: user token expired
                        if (UserController.getInstance(mContext).getUserSettings()
                                .getIsAutoLogOffEnabled()
                                && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        }
                        else if ((entry.getValue() == 103)
                                && e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject()
                                    .getServiceAdapter()
                                    .refreshUserToken(
                                            UserController.getInstance(mContext).getUserVO().getToken(),
                                            e.getResponseRequestType().toString(), (IServiceResponseListener) mContext);

                        }
                        else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    // Errors with no invalid fields, and null errors, end here with no message
                    // shown.
                    return;
                }
                return;

            }

            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
                // A response of any other type makes this cast throw inside the callback; a null
                // response skips the loop and changes nothing in the database.
                ScormActivityResponce _scormData = (ScormActivityResponce) serviceResponse;
                if (_scormData != null) {
                    try {
                        // Each fetched record is matched by its SCO id. A missing local row is
                        // inserted, and an existing row is overwritten only when it is already
                        // marked as synced, so unsynced local progress is kept.
                        for (ScormVO _scormVO : _scormData.get_listOfData()) {
                            ScormVO currentScormData = DatabaseManager.getInstance(mContext).getCurrentScormData(
                                    _scormVO.getmSCO_ID());
                            if (currentScormData == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(_scormVO);
                            }
                            else {
                                if (currentScormData.ismIsSync()) {
                                    DatabaseManager.getInstance(mContext).updateCurrentScormData(_scormVO);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The layout never consumes touches itself, so events pass on to the views and listeners
     * around it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onseletctionoffavouritebook() {

    }

    public void onResume() {

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * This method will detect user single tap on book preview layout and open the respective
         * action on particular book.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are ignored while a reader is already open, so a second reader is not launched.
            if (!BaseActivity.isReaderOpen) {
                // Audio and video that are not downloaded open straight away when online; video in
                // "Online" mode opens even when offline or downloaded.
                if (com.rentalio.epubreader.Utility.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded()
                        && mCurrBookSelected.getBookAssetType() != null
                        && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                                || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                    openBook();

                }
                else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }
                else {
                    // The launched flag is set before any open call, so further taps are ignored
                    // until something clears it. A book that is not downloaded goes to the preview
                    // instead.
                    if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        // open book second time if book is already downloaded

                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                            openBookPreview();
                        }
                        else {
                            if(Utils.isOnline(mContext)
                                    && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))
                            {
                                // EPUB, audio and video fetch the last visited page; every other
                                // online, non FIXED_EPUB_IMAGE type fetches SCORM data instead.
                                if ((Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType()
                                                        .equalsIgnoreCase(EBookType.EPUB.toString()))
                                                    || (Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType()
                                                            .equalsIgnoreCase(EBookType.AUDIO.toString()))
                                                    || (Utils.isOnline(getContext()) && mCurrBookSelected.getBookAssetType()
                                                    .equalsIgnoreCase(EBookType.VIDEO.toString()))) {
                                                getLastVistedPageFolioIdOnbooklaunch();
                                            }
                                            else {
                                                fetchScromData();
                                            }
                                // The book opens 700 ms later so the fetch above has time to
                                // finish; the delay is fixed and nothing waits on the response, so
                                // a slow reply may come after the book has opened.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        openBook();
                                    }
                                }, 700);


                            }
                            else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                                openHtmlBook(mCurrBookSelected);
                            }
                            else {
                                openBook();
                            }

                        }
                    }
                    else {
                        openBookPreview();
                    }
                }
            }

            // Returning false leaves the tap unconsumed in every path.
            return false;
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public interface MoreInfoDialogActionListener {
        public void onMoreInfoDialogBookStatus();
        
        public void onBookOpen();
        
        public void changeBookFavouriteState();
        
        public void favouriteBookStatus(String favouriteStatus);
        public void bookFromSearchMoreInfoDeleted();

        public void downloadInBookshelfSearchCompleted(IBook book);

        public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);
        public void onBookThumbnailClicked();
    }

    @Override
    public void onOKClick(View view) {

    }


    @Override
    public void onScrollStateChanged(AbsHListView absHListView, int i) {

    }

    @Override
    public void onNegativeClick(Object data) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }


}

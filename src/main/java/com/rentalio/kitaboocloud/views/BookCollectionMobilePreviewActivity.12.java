package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
    private InputMethodManager mInputMethodManager;
    private static ArrayList<IBook> mAllBook;

    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private TextView mBtnBookStatus;
    private TextView mTextCollectioHeader;
    private View mDivider;
    private BookshelfEditSerach mSearchBox;
    private CalculateFileSize mCalculateFileSize;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private TextView mTxtSize;
    private Context mContext;
    private long totalNoOfCollCountForSelectedBook;
    private IBook mRootBook;
    private Button mSearchButton;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private RelativeLayout mAnalyticsContainer;
    private View view;

    private boolean isInnerViewClicked = false;

    @Override
    public void downloadCompleted(IDownloadable downloadedAsset, boolean isRefreshTokenRequired, com.rentalio.kitaboocloud.interfaces.IBook book) {

        Log.e("collectionbook", "download");
        try {
            BookExpiryUtils.setDownloadTime(mContext, book.getBookID());
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            }

            // The download-all label is refreshed and the next book queued before this book's
            // licence and post-download work begins, so a failure in that work does not stall the
            // run.
            updateDownloadAllTxt();
            // Download all
            downloadNextBook();
            // The completed asset is taken to be a UserBookVO; any other type throws
            // ClassCastException, which the catch below logs, and no post-download work is done.
            final UserBookVO tmpBook = (UserBookVO) downloadedAsset;
            if (isRefreshTokenRequired) {
                if (Utils.isOnline(this)) {
                    // A DEFAULT book type is reported as ANDROID; any other type is sent by its
                    // own name.
                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new IServiceResponseListener() {
                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            // On a licence error the book is still marked unzipped and its
                            // post-download work and size calculation still run, so the downloaded
                            // files remain usable; the error code is only looked at after that.
                            tmpBook.setCurrentState(BookState.UNZIPPED);
                            mPerformPostDownloadTask = new PerformPostDownloadTask();
                            mPerformPostDownloadTask.execute(tmpBook);
                            mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
                                @Override
                                public void filesSizeCalculated(String filesSize) {
                                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                                        mTxtSize.setText(filesSize);
                                    } else {
                                        mTxtSize.setVisibility(View.GONE);
                                    }
                                }
                            });

                            mCalculateFileSize.execute(tmpBook);
                            if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                // Only the first invalid field is read; any further error codes in
                                // the map are ignored.
                                Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
                                // Code 103 with auto log-off enabled ends the session at once,
                                // without trying a token refresh.
                                if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (error.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) throws JSONException {
                                            RefreshUserTokenResponse responseVO = (RefreshUserTokenResponse) response;
                                            KitabooSDKModel.getInstance().setUserToken(responseVO.getUserVO().getToken());
                                            DBController.getInstance(mContext).getManager().updateUserToken(responseVO.getUserVO());
                                            // After a new token is stored in both the SDK model
                                            // and the database, the licence call is retried with
                                            // this same listener. A second failure is handled by
                                            // requestErrorOccured here, which shows the
                                            // session-expired alert.
                                            KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), this);
                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException exception) {
                                            showSessionExpiredAlert();
                                        }
                                    });

                                } else if (error.getValue() == 911) {
                                    mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                                    tmpBook.setCurrentState(BookState.DOWNLOADED);
                                    tmpBook.setBookDownloaded(true);
                                } else {
                                    DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, Utils.getMessageForError(BookCollectionMobilePreviewActivity.this, error.getValue()), 1, Gravity.CENTER);
                                }
                            }
                        }

                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                            tmpBook.setCurrentState(BookState.UNZIPPED);
                            mPerformPostDownloadTask = new PerformPostDownloadTask();
                            mPerformPostDownloadTask.execute(tmpBook);
                            mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
                                @Override
                                public void filesSizeCalculated(String filesSize) {
                                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                                        mTxtSize.setText(filesSize);
                                    } else {
                                        mTxtSize.setVisibility(View.GONE);
                                    }
                                }
                            });

                            mCalculateFileSize.execute(tmpBook);
                        }
                    });
                } else {
                    // Offline, the licence cannot be recorded, so post-download work is skipped
                    // and only an alert is shown.
                    DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                }
            } else {
                // When no token refresh is needed, post-download work runs with no licence call.
                // Unlike the licence paths, the size text is formatted with the package-size
                // string and made visible.
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute(tmpBook);
                mCalculateFileSize = new CalculateFileSize(this, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String filesSize) {
                        if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                            mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), filesSize));
                            mTxtSize.setVisibility(View.VISIBLE);
                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }
                    }
                });

                mCalculateFileSize.execute(tmpBook);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the download-all run on by one book. Called after each completed or interrupted
     * download, so the queue drains one book at a time with no loop of its own.
     */
    private void downloadNextBook() {
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
            UserBookVO book = DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadAllManager().getNextDownloadBook();
            // An empty queue ends the download-all run; clearing the flag stops downloadCompleted
            // and downloadIntrrupted from asking for more books.
            if (book == null) {
                GlobalDataManager.getInstance().setDownloadAllClicked(false);
                return;
            }

            Utils.isPhysicalPackageMissing(book.getBookID(), book.getBookISBN(), book.getBookAssetType() != null && book.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), book.getBookAssetType() != null && book.getBookAssetType().equals(EBookType.VIDEO.toString()), book.getBookAssetType() != null && book.getBookAssetType().equals(EBookType.AUDIO.toString()));

            // A book counts as needing a download when it was never downloaded or when its
            // previous and updated version strings differ, compared without regard to case. A null
            // previous version throws here.
            boolean isVersionUpdated = !book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
            // Only books that are idle (not started, paused or initialising) are queued, and only
            // when online with the storage permission at index 1 granted; any other book is passed
            // over without fetching a further one, so the download-all run halts on it.
            if ((book.getCurrentState() == BookState.NOT_STARTED || book.getCurrentState() == BookState.PAUSED || book.getCurrentState() == BookState.INITIALIZE) && Utils.isOnline(this) && (!book.isBookDownloaded() || isVersionUpdated) && (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED)) {
                // The root folder under the app's external files directory is resolved once and
                // cached in rootDir; later calls skip the existence check and mkdirs, since the
                // field is already set.
                if (rootDir == null && !(rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER())).exists()) {
                    rootDir.mkdirs();
                }
                // The state is set to waiting before the book goes to the queue so the same book
                // is not picked again while it waits.
                book.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().setIsRunning(true);
                if (book != null) {
                    DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().addToQue(book, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
                    Log.d("downloadAll : ", "ADDED TO QUEUE");
                }
            }
        }
    }

    File rootDir;
    ArrayList<IBook> downloadedCollectionList;

    @Override
    public void downloadIntrrupted(IDownloadable downloadedAsset) {
        downloadNextBook();
    }

    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);
        // Focusable so the popup takes key and touch focus and a touch outside or the back key can
        // dismiss it, instead of passing through to the activity below.
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.popup_width));
        popupWindow.setHeight((int) getResources().getDimension(R.dimen.popup_height));
        // The content is the shared view field; if it is null the popup has nothing to show, so it
        // must be inflated before this is called.
        popupWindow.setContentView(view);
        return popupWindow;
    }


    String strSelectedBookPosition;
    /**
     * The collection package ID is sent with the current user token. This activity is the
     * listener, so the result arrives in its own requestCompleted or requestErrorOccured.
     */
    private void callCollectionLicenceReleaseService(long collectionPackageID) {
        KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), collectionPackageID, this);
    }

    /**
     * Switches the search box open or closed. A box that is INVISIBLE matches neither branch, so
     * the call does nothing.
     */
    private void toggleSearchView() {
        if (mSearchBox.getVisibility() == View.VISIBLE) {
            clearSearchBox();
            exitSearchMode();
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
            mSearchButton.setBackgroundDrawable(null);
            mSearchButton.setBackgroundColor(Color.TRANSPARENT);
            mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        } else if (mSearchBox.getVisibility() == View.GONE) {
            mSearchBox.setVisibility(View.VISIBLE);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
            showKeyboard(mSearchBox);
            mSearchButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
            mSearchButton.setTextColor(Color.WHITE);
        }

    }

    public void clearSearchBox() {
        if (mSearchBox != null) {
            // Restores the full book list. When the selected position is 1, the downloaded-only
            // list is restored instead.
            if (mAllBook != null) {
                mCollectionArray = null;
                mCollectionArray = mAllBook;
            }
            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) {
                // Integer.parseInt throws NumberFormatException if strSelectedBookPosition holds
                // anything other than an integer.
                if (Integer.parseInt(strSelectedBookPosition) == 1){
                    mCollectionArray = downloadedCollectionList;
                }
            }
            mSearchBox.setFocusable(false);
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
            // Duplicates are removed while the first-seen order is kept, e.g. [A, B, A] becomes
            // [A, B]. This also makes a new list, so later sorting leaves the source list as it
            // was.
            mCollectionArray = new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
            // Books are sorted only when the is_AAO flag is set; otherwise the list order is kept.
            if (getResources().getBoolean(R.bool.is_AAO)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
            }
            mInnerBookCollectionAdapter.setData(mCollectionArray);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
            // The header shows the stored collection count, not the size of the filtered list.
            mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
            mSearchBox.setText("");
        }
    }

    private void exitSearchMode() {
        mSearchBox.clearFocus();
        mSearchBox.setFocusable(false);
        mSearchBox.setVisibility(View.GONE);
        // An empty search is run after the box is hidden so the list returns to its unfiltered
        // state.
        searchForBooks("");
    }

    protected void hideKeyboard(View view) {
        if (mInputMethodManager != null && view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboard(View view) {
        if (mInputMethodManager != null && view != null) {
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setRootBook(IBook rootBook) {
        this.mRootBook = rootBook;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops every HListView or TextView ancestor from intercepting this gesture, so the
        // touched child keeps its scroll. Returning false leaves the event for normal handling.
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    private void requestDisallowParentInterceptTouchEvent(View view, Boolean isDisallow) {
        // Walks up the view tree until a parent that is not a View, such as the view root, is
        // reached.
        while (view.getParent() != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof HListView || view.getParent() instanceof TextView) {
                view.getParent().requestDisallowInterceptTouchEvent(isDisallow);
            }
            view = (View) view.getParent();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPreview(position);
    }

    void openPreview(int position) {
        isInnerViewClicked = true;
        // The inner-view click is also saved to shared preferences, so it can be read outside this
        // activity.
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
        // The animation is loaded and a listener is attached, but it is never started, and every
        // callback is empty.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The book is taken from the adapter's current data, so the position refers to the
        // filtered list while a search is active.
        IBook book = mInnerBookCollectionAdapter.getItem(position);
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
    }

    public void notifyInnerLisAdapter() {
        if (mInnerBookCollectionAdapter != null) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

}

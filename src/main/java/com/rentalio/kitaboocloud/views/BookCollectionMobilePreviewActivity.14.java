package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
    private StackAdapter mAdapter;
    private Typeface typeFace;
    private Context mContext;
    private RelativeLayout mDownloadBookcontainer;
    private IBook mCurrBookSelected;
    private Button mSearchButton;
    private BookshelfEditSerach mSearchBox;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private int mSelectedPos;

    private BookShelfViewHelper mShelfmodel;
    private ProgressDialog mDialogDelete;
    private String mBookFormat;

    boolean isDownloadbtnClickable = true;
    private boolean isDownloaded;
    private TextView acepFavoriteIcon;
    long currentTime;
    String strSelectedBookPosition;

    /**
     * Releases the licence for one book, then deletes the selected book once the server confirms.
     * The format is stored because later delete steps read mBookFormat.
     */
    private void callBookLicenceReleaseService(final long bookID, String bookType) {
        //Release Licence for Collection
        this.mBookFormat = bookType;
        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
        serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {
                // licence released, delete the selected book
                onDeleteClick(mCurrBookSelected);
            }

            @Override
            public void requestErrorOccured(ServiceException e) {
                // Errors without invalid-field details are ignored silently, with no message to
                // the user.
                if (e == null || e.getInvalidFields() == null || e.getInvalidFields().isEmpty())
                    return;

                // Only the first entry of the invalid-fields map is read, so when several fields
                // fail, the code acted on depends on that map's iteration order.
                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

                // With auto log-off enabled, error code 103 ends the session through the alert
                // instead of trying a token refresh.
                if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
                    showSessionExpiredAlert();
                } else {
                    // The refresh is skipped when the failing call was itself a token refresh, so
                    // a rejected refresh cannot trigger another one in a loop.
                    if (entry.getValue() == 103 && !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        // The failed request type is passed as the callback type so
                        // requestCompleted can resume the right action once a new token arrives.
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                    }
                    // A failed token refresh is only reported with a toast here; the user stays on
                    // this screen.
                    if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        });
    }

    /**
     * Opens the full-screen slideshow of the collection's high-resolution preview pages, starting
     * at mSelectedPos.
     */
    private void openBookPreview() {
        String thumUrl = mCurrBookSelected.getPreviewUri();
        if (thumUrl == null || thumUrl.isEmpty())
            return;
        if (mAdapter == null) {
            return;
        }
        // A single dummy thumbnail means no real preview pages exist.
        if (mAdapter.getCollection().size() == 1) {
            if (((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
                // only a placeholder thumbnail, nothing to preview
                return;
            }
        }
        // This flag is set before the launch so openDownloadedBook will not start a reader on top
        // of the slideshow.
        BaseActivity.isReaderOpen = true;
        Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, LinkSlideShowActivity.class);
        String[] previewImages = new String[mAdapter.getCollection().size()];
        for (int index = 0; index < mAdapter.getCollection().size(); index++) {
            previewImages[index] = ((ThumbTuple) mAdapter.getCollection().get(index)).getHighResThumb();
        }
        intent.putExtra("position", mSelectedPos);
        intent.putExtra("imagelist", previewImages);
        intent.putExtra("isFullUrl", true);
        intent.putExtra("isPreviewPages", true);
        startActivity(intent);

    }


    private void openHtmlBook(final IBook book1, Intent intent) {
        String indexFileName = "index.html";
        // The book ID is turned into a string by concatenating it with an empty string, and the
        // book is loaded from index.html inside the book's local folder.
        String filePath = Utils.getBookFolderPathCompat("" + book1.getBookID(), book1.getBookISBN());
        String baseHtmlPath = "file://" + filePath + "/" + indexFileName;
        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("path", baseHtmlPath);
        intent.putExtra("bookID", "" + book1.getBookID());
        intent.putExtra("bookTitle", book1.getBookTitle());
        intent.putExtra("expiryDate", book1.getExpiryDate());
        // currentTime is passed along with the expiry date so the reader can compare them.
        intent.putExtra("currentTime", currentTime);
        ((Activity) mContext).startActivityForResult(intent, 1002);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    @Override
    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse serviceResponse) {
        // Token refresh responses carry the type of the request that failed, and only the matching
        // branch below resumes that action.
        if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) serviceResponse;
            // The new token goes to both the in-memory SDK model and the database, so later calls
            // and the next launch use the same value.
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());

            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }

            // This call may throw; the exception is only printed so the refresh handling still
            // finishes.
            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    //Delete book
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Retries the licence release for the current book with the fresh token. Its error
            // handling matches callBookLicenceReleaseService, including the refresh on code 103.
            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
                serviceHandler.
                        BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID(), mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse iServiceResponse) {
                                onDeleteClick(mCurrBookSelected);
                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {
                                if (e == null || e.getInvalidFields() == null || e.getInvalidFields().isEmpty())
                                    return;

                                Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

                                if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
                                    showSessionExpiredAlert();
                                } else {
                                    if (entry.getValue() == 103 && !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                                    }
                                    if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        });
            }

        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            // A successful or failed collection release both lead to deleting the local copies,
            // because the status is not checked here.
            onDeleteCollectionBooks();
        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && serviceResponse.isSuccess() &&
                getResources().getBoolean(R.bool.is_ACEP_client)) {
            // The favourite flag is kept as the strings "1" and "0". The icon and the database row
            // are updated only after the server reports success, and only for the ACEP client
            // build.
            mCurrBookSelected.setFavourite("1");
            acepFavoriteIcon.setTypeface(typeFace);
            acepFavoriteIcon.setAllCaps(false);
            acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
            acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
        } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && serviceResponse.isSuccess() &&
                getResources().getBoolean(R.bool.is_ACEP_client)) {
            mCurrBookSelected.setFavourite("0");
            acepFavoriteIcon.setTypeface(typeFace);
            acepFavoriteIcon.setAllCaps(false);
            acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
            acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
        } else if(serviceResponse.isSuccess()){
            // Any other successful response is treated as a single-book release, so a new request
            // type handled by this listener would delete the selected book unless it gets its own
            // branch.
            onDeleteClick(mCurrBookSelected);
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
        if (e == null || e.getInvalidFields() == null || e.getInvalidFields().isEmpty())
            return;

        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

        if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (entry.getValue() == 103)) {
            showSessionExpiredAlert();
        } else {
            // This check uses reference comparison on the enum, which matches the equals checks
            // used elsewhere for enum constants.
            if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
            }
            if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Clears the local state of every downloaded book in the static collection list. Books that
     * are not downloaded are skipped.
     */
    private void onDeleteCollectionBooks() {
        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {
                UserBookVO collectionBook = (UserBookVO) book;
                // The mapping count is read before the mapping row is deleted, because it decides
                // below whether the category entry itself must go.
                int count = DBController.getInstance(mContext).getManager().getBookMapingCount(collectionBook.getBookID());
                // Reading resets to page 1, so a later download opens from the start.
                DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) collectionBook.getBookID());
                DBController.getInstance(mContext).getManager().setBookDownloaded(collectionBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(collectionBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), collectionBook.getCategoryID());
                collectionBook.setBookDownloaded(false);
                collectionBook.setisBookDownloading(false);
                collectionBook.setCurrentState(BookState.NOT_STARTED);
                collectionBook.setCategoryID(0L);
                collectionBook.setPhysicalPackageAvailable(false);
                DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), collectionBook.getBookID());
                // When this is the book's last category mapping, the helper removes it and calls
                // back onDeleteFinish. Otherwise onDeleteFinish is called directly.
                if (count <= 1) {
                    mShelfmodel.deleteBookFromCategory(collectionBook, this);
                } else {
                    onDeleteFinish(collectionBook);
                }
                // A selected position of "1" closes the screen with result 333 after the first
                // downloaded book is handled. The loop still runs over the remaining books, and
                // the string must parse as an int.
                if(strSelectedBookPosition!=null && !strSelectedBookPosition.isEmpty()){
                    if(Integer.parseInt(strSelectedBookPosition)==1){
                        setResult(333);
                        finish();
                    }
                }

            }

        }
        // The delete progress dialog is closed even when no book was downloaded.
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
        }
    }

    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                // The user is logged out in the database before the launcher starts, so the app
                // does not resume the expired session.
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                Utils.startLauncherActivity(BookCollectionMobilePreviewActivity.this.mContext);
            }
        });
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The editor event is always consumed, even for actions other than search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String sSearch = mSearchBox.getText().toString().trim();
            // A blank query keeps the keyboard up instead of searching. A non-blank query drops
            // focus first so the keyboard hides before results appear.
            if (sSearch.length() > 0) {
                mSearchBox.setFocusable(false);
                mSearchBox.clearFocus();
                searchForBooks(sSearch);
            } else {
                showKeyboard(v);
            }
            return true;
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(v);
        } else {
            hideKeyboard(v);
        }
    }

    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {
            // Only a tap on the right drawable, the clear icon, leaves search mode. The search
            // button is then restored to its plain icon in the user's shelf icon colour.
            case RIGHT:
                clearSearchBox();
                mSearchBox.clearFocus();
                mSearchBox.setFocusable(false);
                mSearchBox.setVisibility(View.GONE);
                exitSearchMode();
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                break;
            default:
                break;
        }
    }


    /**
     * Selects the book and highlights it in the inner list; only an already downloaded book is
     * opened right away.
     */
    public void initiateDownload(UserBookVO book, int fromPos, boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
        if (this.isDownloaded) {
            openDownloadedBook();
        }
    }

    /**
     * The download container is disabled while opening and re-enabled afterwards, so a repeated
     * tap during this call cannot start a second open.
     */
    private void openDownloadedBook() {
        isDownloadbtnClickable = false;
        mDownloadBookcontainer.setEnabled(false);
        if (!BaseActivity.isReaderOpen) {
            // Online video books open without a download check. Other books open only when the
            // previous and updated versions match and the book is downloaded; otherwise the
            // download path runs. getPreviousBookVersion must not be null.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                openBook();
            } else {
                onBookClicked();
            }
        }
        isDownloadbtnClickable = true;
        mDownloadBookcontainer.setEnabled(true);
    }

    public void updateBookInfoOnscroll(UserBookVO book) {
        selectBookForInfo(book);

    }


    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The open flag and the remembered position are reset so the shelf does not treat this
        // preview as still open; -1 means no position.
        GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
    }

    /**
     * Bolds the first wordToSpan characters. wordToSpan must be between 0 and str.length(). For
     * example, ("Title: X", 6) bolds "Title:".
     */
    public SpannableString customizeTextView(String str, int wordToSpan) {
        SpannableString spannableString = new SpannableString(str);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, wordToSpan, 0);
        return spannableString;
    }

}

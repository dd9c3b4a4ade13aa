package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection view that lists the books of one collection and drives open, download, delete-all,
 * download-all and favourite actions. mCollectionArray is static, so every instance of this layout
 * shares one list of books.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private Context mContext;
	private IBook vo;
	private TextView mDownloadprogressbaritem;
	private ProgressDialog mDialog;
	private ProgressDialog mDialogDelete;
	private CircularProgressButton mBtnOpenDownload;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mBtnArchive;
	private TextView mBtnStatistics;
	private final BookShelfTabFragment mBookShelfFragmentListner;
	private BookShelfViewHelper mShelfmodel;
	private BookShelfActivity mKitabooCorporateListener;
	private Button mTextDeleteAllText;
	private Button mTextDownLoadAllText;

	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	boolean isDownloadbtnClickable = true;
	private boolean isInnerViewClicked = false;
	private IBook mCurrBookSelected;
	private MoreInfoDialogActionListener mListener;
	private StackAdapter mAdapter;
	private TextView mBookFavouriteIcon;
    private TextView mBtnopen;
	private Typeface customTypeFace;
    private int mSelectedPos;

	/**
	 * Runs after a single book's delete finishes, either from deleteBookFromCategory or straight
	 * from onDeleteCollectionBooks. It resets this book's controls to the "download" state and
	 * recomputes whether Delete All and Download All stay clickable.
	 */
	@Override
	public void onDeleteFinish(IBook vo) {
		if(getResources().getBoolean(R.bool.is_ltpm_client)){
			mBtnopen.setVisibility(View.GONE);
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setVisibility(View.GONE);
		}
		if (mDialog!=null) {
			mDialog.dismiss();
			mBtnOpenDownload.setClickable(true);
		}
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
		boolean availableBookDownloaded = false;

		for (IBook inBook : mCollectionArray) {

			if(inBook.isBookDownloaded())
			{
				availableBookDownloaded = true;
				break;
			}

		}

		if(!availableBookDownloaded){
			mTextDeleteAllText.requestFocus();
			mTextDeleteAllText.invalidate();
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
		else{
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
		// The category adapter is refreshed only when the action came from outside this view.
		// While isInnerViewClicked is true, that refresh is skipped.
		if(!isInnerViewClicked ){
			mKitabooCorporateListener.notifyCategoryExpandableAdapter();
		}
		// Download All stays active only while at least one book is not downloaded. It uses the
		// same colour rules as Delete All.
		boolean availableBookNotDownloaded = false;

		for (IBook inBook : mCollectionArray) {

			if(!inBook.isBookDownloaded())
			{
				availableBookNotDownloaded = true;
				break;
			}

		}
		if(!availableBookNotDownloaded){
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
		else{
			mTextDownLoadAllText.setClickable(true);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
		// A download requested during a delete starts here, once the delete has finished. The flag
		// is then reset so a later delete does not trigger it again.
		if(startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}
	private boolean startDownload = false;

	/**
	 * The open/download button is disabled for the whole decision and re-enabled afterwards. When
	 * a reader is already open, nothing is started, but the button is still re-enabled.
	 */
	private void openOrDownload(){
		isDownloadbtnClickable = false;
		mBtnOpenDownload.setEnabled(false);
		if (!BaseActivity.isReaderOpen)
		{
			// An online video is opened directly and never downloaded. When the asset type or mode
			// is null, the check falls through to the version/download logic.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode()!=null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && (mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))){
				openBook();
			} else{
				// A version mismatch forces the download path even if the book is already
				// downloaded, so the newer package is fetched. getPreviousBookVersion must not be
				// null here.
				if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
					onBookClicked();
				} else {
					if (mCurrBookSelected.isBookDownloaded()) {
						openBook();
					}else{
						onBookClicked();
					}
				}
			}
		}
		isDownloadbtnClickable = true;
		mBtnOpenDownload.setEnabled(true);
	}

	/**
	 * Releases the device licence for one book. deviceType is "ANDROID" when the book type is
	 * DEFAULT, as both callers compute it.
	 */
	private void callBookLicenceReleaseService(long bookId,
			String deviceType)
	{

		ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
		String userToken = UserController.getInstance(mContext).getUserVO().getToken();
		serviceHandler.BookLicenceRelease(userToken, bookId, deviceType, new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                // A completed release calls this same method again with vo's ID, so each success
                // issues a further release request.
                callBookLicenceReleaseService(vo.getBookID(),
                        (vo.getBookType().toString()).equalsIgnoreCase("DEFAULT") ?
                                "ANDROID" : vo.getBookType().toString());
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                // On failure, the delete progress dialog is cancelled and the user is told the
                // delete failed.
                if (mDialog != null){
                    mDialog.cancel();
                }

                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);

            }
        });
	}

	/**
	 * Opens the preview pages in the slideshow only when a preview URI exists and the adapter is
	 * set. The slideshow receives the high-res URL of every thumb and starts at mSelectedPos.
	 */
	private void openBookPreview() {
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {

			if (mAdapter != null) {

				// A single dummy thumb means there are no preview pages to show
				if(mAdapter.getCollection().size() == 1 && ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) return;

				// isReaderOpen is set before the activity starts, so openOrDownload ignores
				// further taps while the slideshow is up.
				BaseActivity.isReaderOpen = true;
				Intent inSlideShow = new Intent(getContext(), LinkSlideShowActivity.class);
				String[] highResLink = new String[mAdapter.getCollection().size()];
				for (int i = 0; i < mAdapter.getCollection().size(); i++) {
					highResLink[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
				}
				inSlideShow.putExtra("position", mSelectedPos);
				inSlideShow.putExtra("imagelist", highResLink);
				inSlideShow.putExtra("isFullUrl", true);
				inSlideShow.putExtra("isPreviewPages", true);
				getContext().startActivity(inSlideShow);
			}
		}
	}

	/**
	 * Dispatches service responses by request type. After a token refresh, callbackRequestType
	 * names the request that failed, and that action is run again with the new token.
	 */
	@Override
	public void requestCompleted(IServiceResponse iServiceResponse) {
		if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse lResponse = (RefreshUserTokenResponse) iServiceResponse;
			// The new token is stored in both the SDK model and the database before anything is
			// retried.
			KitabooSDKModel.getInstance().setUserToken(lResponse.getUserVO().getToken());
			DBController.getInstance(mContext).getManager().updateUserToken(lResponse.getUserVO());
			if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
			} else if(lResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {

				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
				callBookLicenceReleaseService(vo.getBookID(),
						(vo.getBookType().toString()).equalsIgnoreCase("DEFAULT") ?
								"ANDROID" : vo.getBookType().toString());

				if(getResources().getBoolean(R.bool.is_ACEP_client)) {
					this.mBtnStatistics.setVisibility(View.GONE);
				}
			} else if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST.toString())) {
				// Download All and Delete All are retried by simulating a click on their buttons.
				mTextDownLoadAllText.callOnClick();
			} else if (lResponse.getCallbackRequestType().equalsIgnoreCase(
					Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST.toString())) {
				mTextDeleteAllText.callOnClick();
			}
		} else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
			try {
				onDeleteCollectionBooks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.SAVE_USER_SETTING)) {
			SaveUserSettingResponse lResponse = (SaveUserSettingResponse) iServiceResponse;

			if(lResponse.isSuccess()){
				// The stored audio setting is the negation of the response's audio-mode flag.
				DBController.getInstance(mContext).getManager().updateUserSetting(UserController.getInstance(mContext).getUserVO().getUserID(),!lResponse.isAudioMode());
			}
		} else if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.MARK_AS_FAVOURITE)) {
			if (iServiceResponse.isSuccess()){
				mBookFavouriteIcon.setClickable(true);
				// Favourite is stored as the string "1", and unfavourite below as "0".
				mCurrBookSelected.setFavourite("1");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if(getResources().getBoolean(R.bool.is_ACEP_client)){
					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				} else {
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
				this.mListener.favouriteBookStatus("1");
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
				mListener.changeBookFavouriteState();
			}
		} else if (iServiceResponse.getResponseRequestType().equals(
				Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)) {
			if (iServiceResponse.isSuccess()){
				mBookFavouriteIcon.setClickable(true);
				mCurrBookSelected.setFavourite("0");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if(getResources().getBoolean(R.bool.is_ACEP_client)){
					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
				} else {
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}

				DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
				mBookShelfFragmentListner.refreshAdapters();
				this.mListener.favouriteBookStatus("0");
				mListener.changeBookFavouriteState();
			}
		}
		else {
			// Any other successful response type is treated as a single-book delete of the current
			// selection.
			if (iServiceResponse.isSuccess()) {
				onDeleteClick(mCurrBookSelected);
			}
	    }
	}

	/**
	 * Deletes only the books that are downloaded. For each one it clears its last-page mapping,
	 * offline flag, in-memory state and UGC data.
	 */
	private void onDeleteCollectionBooks() {
		for (IBook inBoK : mCollectionArray) {
			if (inBoK.isBookDownloaded()) {

				UserBookVO vo = (UserBookVO) inBoK;

				// Getting count of number of course in which book is
				// available.
				int totalBookMapped = DBController.getInstance(getContext())
						.getManager().getBookMapingCount(vo.getBookID());

				// removing last accessed page mapping
				DBController
						.getInstance(getContext())
						.getManager()
						.setLastVisitedPageID(
								1,
								(int) UserController.getInstance(getContext())
										.getUserVO().getUserID(),
								(int) vo.getBookID());

				// removing offline availability
				DBController
						.getInstance(getContext())
						.getManager()
						.setBookDownloaded(
								vo.getBookID(),
								UserController.getInstance(getContext())
										.getUserVO().getUserID(), false);

				vo.setBookDownloaded(false);
				vo.setisBookDownloading(false);
				vo.setCurrentState(BookState.NOT_STARTED);
				vo.setPhysicalPackageAvailable(false);
				DBController
						.getInstance(getContext())
						.getManager()
						.deleteBookUgcDataAfterBookDelete(
								UserController.getInstance(getContext())
										.getUserVO().getUserID(),
								vo.getBookID());

				// A book that appears in at most one course is removed from its category. When it
				// is still mapped elsewhere, only the per-book UI reset runs.
				if (totalBookMapped <= 1) {
					mShelfmodel.deleteBookFromCategory(vo, this);
				} else {
					onDeleteFinish(vo);
				}
				// The shelf is notified once per deleted book, not once per batch.
				mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
				mKitabooCorporateListener.bookDeleted();
			}
		}

		// The delete dialog is closed even when no book was downloaded.
		if(mDialogDelete != null){
			mDialogDelete.cancel();
			mDialogDelete.dismiss();
		}
	}

	@Override
	public void requestErrorOccured(ServiceException e) {
        // Only the first invalid-field entry is examined, and its value is the error code.
        if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
            Iterator i = e.getInvalidFields().entrySet().iterator();
            Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) i.next();
            // 103: user session expired
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                    && entry.getValue() == 103) {
                showSessionExpiredAlert();
            }
			else if (entry.getValue() == 103 && e.getResponseRequestType()!=Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
				KitabooServiceAPI.getObject().getServiceAdapter()
						.refreshUserToken(UserController
								.getInstance(mContext).getUserVO().getToken(),
						e.getResponseRequestType().toString(), this);
			}
			else if (e.getResponseRequestType().equals(
					Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				DialogUtils.displayToast(
						mContext,
						mContext.getResources().getString(
								R.string.alert_session_expired),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if (e.getResponseRequestType().equals(
					Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
				if (mDialog != null)
					mDialog.cancel();
				DialogUtils
						.displayToast(
								mContext,
								mContext.getResources().getString(
										R.string.delete_all_error),
								Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
				if(mDialogDelete != null)
					mDialogDelete.cancel();
				DialogUtils
						.displayToast(
								mContext,
								mContext.getResources().getString(
										R.string.delete_all_error),
								Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}
	}

	/**
	 * On OK, the current user is logged out in the database and the app returns to the launcher.
	 */
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(
				new View(mContext),1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(
                        R.string.alert_session_expired),
				new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View btnOK) {

						DBController
								.getInstance(mContext)
								.getManager()
								.logoutUserByID(
										UserController
												.getInstance(mContext)
												.getUserVO().getUserID());

						Utils.startLauncherActivity(mContext);
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					}
				});
	}

	public void setFileSizeVisibility(String bookSize) {
		mCurrBookSelected.setBookFileSize(bookSize);
	}

	public void checkBlowfishTextInSearchTable(){
		DBController.getInstance(mContext).getManager().getSearchBlowfistText();
	}

	/**
	 * Selects the book and simulates the open/download tap, then re-enables Download All if any
	 * book still needs downloading.
	 */
	public void initiateDownload(final UserBookVO userBookVO, final int position){
		selectBookForInfo(userBookVO);
		this.mBtnOpenDownload.callOnClick();
		checkForDownLoadAll();
	}

	public void openBookFromJumpToBook(UserBookVO userBookVO){
		selectBookForInfo(userBookVO);
		openBook();
	}

	/**
	 * This only ever enables Download All and never disables it. An empty or null collection
	 * leaves it unchanged.
	 */
	private void checkForDownLoadAll() {
		if (mCollectionArray != null && mCollectionArray.size() > 0) {
			boolean availableBookNotDownloaded = false;
			for (IBook inBook : mCollectionArray) {
				if(!inBook.isBookDownloaded())
				{
					availableBookNotDownloaded = true;
					break;
				}
			}

			if(availableBookNotDownloaded && mTextDownLoadAllText != null){
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
			}
		}
	}

	/**
	 * A false argument leaves Delete All unchanged.
	 */
	public void bookDownloadedInColl(boolean isDownload){
		if(isDownload){
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
	}

	/**
	 * When the last item becomes visible, the collection list is fetched once. The
	 * shared-preference flag blocks repeat fetches until it is cleared, and no fetch happens
	 * offline or with no selected book.
	 */
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getAdapter() == null) {
			return;
		}

		if (view.getAdapter().getCount() == 0) {
			return;
		}

		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false)) {
				if (Utils.isOnline(mContext)) {
					// The flag is set before the fetch, so further scroll events arriving during
					// it are ignored.
					Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", true);
					if (mCurrBookSelected != null) {
						getAllCollFromServiceOrDBForSelectedBook();
					}

				}
			}
		}
	}
}

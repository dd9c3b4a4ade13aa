package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
                OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
                DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
                AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

        
        private RelativeLayout mDownloadLayout;
        private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
        private static ArrayList<IBook> mBookCollectionArray;
        private IBook mRootBook;
        private IBook mOriginalCollectionBook;
       
        private IBook mCurrBookSelected;
        private BookShelfActivity mKitabooCorporateListener;
        private MoreInfoDialogActionListener mListener;
        private MoreInfoDialogFragment dialog;
       
        private boolean isThumbClick;
        boolean isDownloadbtnClickable = true;
        private boolean isInnerViewClicked = false;
        private Context mContext;
        private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
        private ImageView mStackImages;
        private final BookShelfTabFragment mBookShelfFragmentListner;
       
        private Button mPreviewClose;
        private TextView btnColletionClose;
        private Button mClose;
        private Button mTextDownLoadAllText;
        private Button mTextDeleteAllText;
        private CircularProgressButton mBtnOpenDownload;
        private TextView mBtnStatistics,mBookFavouriteIcon;
        private TextView mBtnopen,mBtnArchive,mAudioplay;
        private boolean mIsAudioPlaying;

    private BookCollectionCategoryExpandableAdapter adapter;

    public interface MoreInfoDialogActionListener {
        void bookFromSearchMoreInfoDeleted();

        void changeBookFavouriteState();

        void downloadInBookshelfSearchCompleted(IBook book);

        void favouriteBookStatus(String status);

        void onBookOpen();

        void onBookThumbnailClicked();

        void onMoreInfoDialogBookStatus();

        void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);
    }

    private void callCollectionLicenceReleaseService(long collID) {
        KitabooServiceAPI.getObject().getServiceAdapter()
                .CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), collID, this);
    }

    public void setRootBook(IBook rootBook) {
        mRootBook = rootBook;
    }

    @Override
    public void onClick(View view) {
        if (view == mAudioplay) {
            if (mIsAudioPlaying) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
              
                mIsAudioPlaying = false;
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                
                mIsAudioPlaying = true;
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject userSettings = new JSONObject();
            try {
                // The value is stored as the string "true" or "false" under audioMute, and it is
                // taken from mIsAudioPlaying after the toggle above.
                userSettings.put("audioMute", "" + mIsAudioPlaying);
                jsonObject.put("userSyncSettings", userSettings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            KitabooServiceAPI.getObject().getServiceAdapter().saveUserSettings(
                    UserController.getInstance(mContext).getUserVO().getToken(), jsonObject.toString(),
                    mIsAudioPlaying, this);
        }
        else if (view == mPreviewClose) {
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
              
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (view == mStackImages) {
            // The thumbnail opens the item only when it is downloaded, or when it is an Online
            // video or audio item, so it can be played without a download. Any other tap on the
            // thumbnail does nothing.
            if (mCurrBookSelected.isBookDownloaded() || (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookMode() != null
                    && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                            || mCurrBookSelected.getBookAssetType()
                                    .equalsIgnoreCase("audio"))
                    && (mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")))) {
                openBook();
                if (mIsAudioPlaying) {
                    PlayOrPauseAudio(false);
                 
                }
            }
        } else if (getResources().getBoolean(R.bool.is_ltpm_client)
                && (view == mDownloadLayout || view == mBtnArchive)) {
            // This inner check can never pass, because the enclosing branch is reached only when
            // is_ltpm_client is true; adapter.mSelBook is therefore never assigned here.
            if (!getResources().getBoolean(R.bool.is_ltpm_client)
                    && !GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = mCurrBookSelected;
            }
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {

                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(
                        EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    openBook();

                } else if (mCurrBookSelected.getPreviousBookVersion()
                        .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                        && mCurrBookSelected.isBookDownloaded()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openBook();
                } else {
                	// On the first launch flagged by GlobalDataManager, onBookClicked runs 3000 ms
                	// later on the main thread. The flag is cleared only inside that delayed
                	// runnable, so a second tap within those 3 seconds posts a second delayed
                	// call.
                	if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
						// add 3 sec delay here and call the onBookClicked method
					    final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							  @Override
							  public void run() {
								  onBookClicked();
								  GlobalDataManager.getInstance().setLtifirstlaunch(false);
							  }
							}, 3000);
					}else{
						onBookClicked();
					}
                    
                }
            }
            // These re-enable lines run as soon as the branch above returns. When onBookClicked
            // was posted with a 3000 ms delay, the button is already enabled again before that
            // call runs.
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);

        } else if (view == mBtnStatistics) {
            if (getResources().getBoolean(R.bool.is_ACEP_client)){
                if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()){
                    openBook();
                }
            }else{
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (Utils.isOnline(mContext)) {
                    final Intent intkitaboo = new Intent(getContext(), AnalyticsActivity.class);
                    intkitaboo.putExtra("BookID", mCurrBookSelected.getBookID());
                    intkitaboo.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    intkitaboo.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    intkitaboo.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    intkitaboo.putExtra("book_type", (mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected.getBookType().toString()));
                    intkitaboo.putExtra("asset_type", (mCurrBookSelected.getBookAssetType() != null ? mCurrBookSelected.getBookAssetType() : "DEFAULT"));
                    intkitaboo.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // This uses the first class in the book's class list. An empty list would
                    // throw here.
                    intkitaboo.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                        intkitaboo.putExtra("isVideo",true);
                    }
                    getContext().startActivity(intkitaboo);
                } else {
                    DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                }
            }
        } else if (getResources().getBoolean(R.bool.is_ltpm_client)&& view == mBtnopen){
            performBtnClickFromMoreInfoDialogWhileSearch();
            
        } else if (view == mClose) {
            // Both close buttons clear the last selected position to -1 and persist
            // innerViewClicked as false, so that the shelf refresh below leaves the inner
            // collection view. Only mClose also marks a book as clicked.
            GlobalDataManager.getInstance().setIsBookClicked(true);

            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;

            Utils.insertSharedPreferenceBooleanValue(mContext,
                    "innerViewClicked", false);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;

            Utils.insertSharedPreferenceBooleanValue(mContext,
                    "innerViewClicked", false);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == mTextDownLoadAllText) {
            if (Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                try {
                 
                        // Because this list is static, replacing it here also resets it for every
                        // other instance of this layout.
                        mBookCollectionArray = new ArrayList<IBook>();
                        mTextDownLoadAllText.setClickable(false);
                        
                        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                .getBookshelf().getCollection().getLinkTextColorActivated()));
                        boolean isDownloadAllDel = false;

                        // Delete All is made clickable when at least one book in the collection is
                        // already downloaded. When none is, it is greyed out with the activated
                        // link colour.
                        for (IBook collectionBook : mCollectionArray) {
                            if (collectionBook.isBookDownloaded()) {
                                isDownloadAllDel = true;
                                mTextDeleteAllText.setClickable(true);
                                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                        .getBookshelf().getCollection().getLinkTextColorDownload()));
                                break;
                            }
                        }
                        if (!isDownloadAllDel) {
                            mTextDeleteAllText.setClickable(false);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                    .getBookshelf().getCollection().getLinkTextColorActivated()));
                        }

                        // The collection list is a static field, so it is shared by every instance
                        // of this layout. The loop above has already walked it, so this check
                        // happens after the list was used.
                        if (mCollectionArray != null) {
                            startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, mKitabooCorporateListener,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }
        } else if (view == mTextDeleteAllText) {
            // While the download manager is running, the confirmation text warns about the
            // download in progress. Both the Yes button here and the one in the online branch lead
            // to deleteAllOnPositiveButtonClicked.
            if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                DialogUtils.showYesNoAlert(new View(mContext), mContext,
                        getResources().getString(R.string.delete_all),
                        getResources().getString(R.string.delete_all_message_while_download_all),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object object) {
                                deleteAllOnPositiveButtonClicked();
                            }

                            @Override
                            public void onNegativeClick(Object object) {

                            }
                        });

            } else if (Utils.isOnline(mContext)) {
                DialogUtils.showYesNoAlert(new View(mContext), mContext,
                        getResources().getString(R.string.delete_all_books),
                        getResources().getString(R.string.delete_conformation),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object object) {
                                deleteAllOnPositiveButtonClicked();
                            }

                            @Override
                            public void onNegativeClick(Object object) {

                            }
                        });
            } else {
                // When offline and no download is running, Delete All is refused and only an OK
                // alert is shown.
                DialogUtils.showOKAlert(this.mBtnOpenDownload, 1, mContext,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }
        } else if (view.getId()==R.id.book_heighlight_icon || view.getId()==R.id.book_heighlight_icon_acep || view.getId()==R.id.favourite_text){
            if (Utils.isOnline(mContext)){
                // The favourite icon is made non-clickable until the service responds, which stops
                // repeated toggles. Nothing in this method makes it clickable again.
                mBookFavouriteIcon.setClickable(false);
                // A book counts as already a favourite if isFavourite() is "1" or "true", ignoring
                // case, or if the local DB state is non-zero. In that case the tap removes the
                // favourite, otherwise it adds one. The local state is updated before the service
                // call is sent.
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") &&
                        !mCurrBookSelected.isFavourite().equalsIgnoreCase("true") &&
                        DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {

                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(),mCurrBookSelected.getBookID(),this);

                }else{
                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),UserController.getInstance(getContext()).getUserVO().getToken(), this);
                }
            }else{
                DialogUtils.displayToast(getContext(),getResources().getString(R.string.network_not_available_msg),0,17);
            }

        } else {
            if (view == mBtnOpenDownload) {
                if (Utils.isOnline(mContext)) {
                    mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
                }
                if (!GlobalDataManager.getInstance().isSearchItemClicked()) {
                    adapter.mSelBook = mCurrBookSelected;
                }
                isDownloadbtnClickable = false;
                mBtnOpenDownload.setEnabled(false);
                // A video or audio item that is not downloaded is opened for streaming only when
                // isThumbClick is set and the device is online. The flag is cleared first, so the
                // next tap on this button goes through the normal download or open path.
                if (isThumbClick && Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null &&
                        (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")))
                {
                    isThumbClick = false;
                    openBook();
                } else if (!BaseActivity.isReaderOpen) {
                	
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                        openBook();

                    } else if (mCurrBookSelected.getPreviousBookVersion()
                            .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
                            && mCurrBookSelected.isBookDownloaded()) {
                    	// This calls equalsIgnoreCase on getBookAssetType() without a null check,
                    	// unlike the checks just above.
                    	if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap"))
                    	{
                    		openHtmlBook(mCurrBookSelected);
                    	}else{
                        openBook();
                    }
                 } else {
                    	// This is the same first-launch delay as in the ltpm branch. The flag is
                    	// cleared only when the posted runnable runs, so repeated taps before then
                    	// each schedule their own onBookClicked.
                    	if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
							// add 3 sec delay here and call the onBookClicked
							// method
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									onBookClicked();
									GlobalDataManager.getInstance().setLtifirstlaunch(false);
								}
							}, 3000);
						} else {
							onBookClicked();
						}
                        }
                }
                // The download button is re-enabled at once, without waiting for any delayed
                // onBookClicked posted above.
                isDownloadbtnClickable = true;
                mBtnOpenDownload.setEnabled(true);

            } else if (view == mBtnArchive) {
                if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                    performBtnClickFromMoreInfoDialogWhileSearch();
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if(mListener!=null){
                        mListener.onMoreInfoDialogBookStatus();
                    }
                }
            }
        }
    }

    /**
     * When the book is downloaded, this asks to delete it. Prepacked books are skipped without any
     * prompt. The storage permission is checked first and requested with request code 3 if it is
     * missing.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mCurrBookSelected.isBookDownloaded()) {
            if (!mCurrBookSelected.IsPrepackedBook()) {
                // A value of 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0) {
                    String delteBooktitle = getContext().getResources()
                            .getString(R.string.al_book_delete_title);
                    String delteBookMessage = getResources()
                            .getString(R.string.alert_book_delete);
                    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        delteBooktitle = getResources()
                                .getString(R.string.al_video_delete_title);
                        delteBookMessage = getResources()
                                .getString(R.string.alert_video_delete);

                    }
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext,
                            delteBooktitle,
                            delteBookMessage, this);
                } else {
                    ActivityCompat.requestPermissions(this.mKitabooCorporateListener,
                            Constants.PERMISSIONS_STORAGE, 3);
                }
            }

        } else {
            // When the book is not downloaded, the same action as tapping the open/download button
            // is run.
            this.mBtnOpenDownload.callOnClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch carry on to the view itself. Parents are only told not to
        // intercept it.
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    /**
     * This walks up every ancestor and stops at the first parent that is not a View. Only
     * HListView or TextView ancestors are told to stop intercepting, which keeps a horizontal list
     * from taking over gestures inside nested scrolling content.
     */
    private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallow) {
        while (v.getParent() != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
                v.getParent().requestDisallowInterceptTouchEvent(disallow);
            }
            v = (View) v.getParent();
        }
    }

   
    /**
     * The inner-view flag is set and persisted before the selection changes. The collection's own
     * book is restored as the root, when one is known, before the preview book becomes the inner
     * book.
     */
    public void initiatePreviewOpen(int position) {

        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext,
                "innerViewClicked", true);

        if (mOriginalCollectionBook != null) {
            mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);
        }

        IBook previewBook = mInnerBookCollectionAdapter.getItem(position);
        selectBookForInfo(previewBook);
        mKitabooCorporateListener.setInnerBook(previewBook);
        mInnerBookCollectionAdapter.setSelectedItem(previewBook);

    }

    /**
     * The Download All label is refreshed before the next queued book starts. The activity is
     * notified afterwards, whether the download succeeded or failed.
     */
    @Override
    public void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook ibook) {
        updateDownloadAllTxt();
        downloadNextBook();
        mKitabooCorporateListener.downloadCompleted(downloadable, isSuccess, ibook);
    }

    /**
     * An interrupted download still moves on to the next book, so one failure does not stop the
     * rest of the Download All batch.
     */
    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
        downloadNextBook();
        mKitabooCorporateListener.downloadIntrrupted(downloadable);
    }

    public void notifyInnerLisAdapter() {
        if (mInnerBookCollectionAdapter != null) {
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

  
}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements  DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,  OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
    private BookshelfEditSerach mSearchBox;
    private TextView mMoreOption;
    private TextView mBackToshelf;
    private static ArrayList<IBook> mBookCollectionArray;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    boolean isDownloadbtnClickable = true;
    private ViewPager mStackImages;
    private StackAdapter mAdapter;
    private LruStackAdapter mLruStackAdapter;
    private ProgressBar mProgressPreview;
    private MobileCircularProgressButton mCircularProgress;
    private TextView mTvProgress;
    private TextView mdownloadAll;
    private TextView mdeleteAll;
    private Button mClose;
    private Button btnColletionClose;
    private GestureDetectorCompat mTapGestureDetector;
    private RelativeLayout mDownloadBookcontainer;
    private Button mBack;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private CircularProgressButton mBtnOpenDownload;
    private TextView mBtnBookStatus;
    private TextView mDownloadprogressbaritem;
    private IBook mCurrBookSelected;
    private IBook mRootBook;
    private IBook mCurrBookCollectionBook;
    private Context mContext;
    private boolean isInnerViewClicked=false;

    PopupWindow popupwindow_obj;
    private CirclePageIndicator mPreviewIndicator;

    /**
     * Marks the inner view as opened, both in the field and in shared preferences, and then
     * selects the first inner book. The adapter must hold at least one item.
     */
    private void selectCollectionInnerBookFirstTime() {
        isInnerViewClicked = true;
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
        IBook book = mInnerBookCollectionAdapter.getItem(0);
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
    }

    /**
     * Returns true for an empty list, since no book fails the check.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> books) {
        for (IBook book : books) {
            if (book.isBookDownloaded() == false) {
                return false;
            }
        }
        return true;
    }

    public void setProgress(final float nprogress, final float noffset) {
        float nMaxSize = 100;
        // Percent of the download done, e.g. 25 of 50 gives 50. An noffset of 0 gives Infinity or
        // NaN under float division. NaN fails both the <= 0 and the == 100 tests, so it falls
        // through to the in-progress branch.
        float progressPercent = (nprogress / noffset) * nMaxSize;
        if(mCurrBookSelected.getBookAssetType()!=null) {
            if(mCurrBookSelected.getBookMode()!=null) {
                // Online videos stream rather than download, so they are always shown as complete
                // at 100 percent.
                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    progressPercent=100;
                }
            }
        }
        mCircularProgress.setProgress(progressPercent);

        // Zero or negative progress means nothing is downloading. The checks below pick the button
        // label in priority order: partial package on disk, then paused, then update available,
        // then plain download.
        if(progressPercent<=0){
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            // A physical package that is present but not marked downloaded is treated as
            // resumable, ahead of the paused-state check.
            if (!mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.IsPhysicalPackageAvailable()) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            }
            else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED){

                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT );
            }
            else if(!mCurrBookSelected.isBookDownloaded()) {
                // Differing previous and updated versions mean an update is pending, so the button
                // offers an update instead of a fresh download.
                if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) ) {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                } else{
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT );
                    mCircularProgress.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                }
            }
        }
        else{
            // Exact float equality, so only a ratio of exactly 1 (or the forced online-video
            // value) reaches the complete state. Values just under 100 stay in the in-progress
            // branch.
            if (progressPercent == nMaxSize) {
                if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    if(mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))
                        mBtnBookStatus.setVisibility(View.GONE);
                    else {
                        mBtnBookStatus.setVisibility(View.VISIBLE);
                        mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
                    }
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
                    mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
                }
                else{
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                    mCircularProgress.setVisibility(View.GONE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                }
                mTvProgress.setVisibility(View.GONE);

            } else {
                mTvProgress.setVisibility(View.VISIBLE);
                mBtnBookStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the preview source for the pager. A cached pages.xml gives full preview pages. With no
     * cache, only the LRU thumbnail adapter is shown, and a preview download is queued for books
     * not yet downloaded.
     */
    public void checkForBookPreviews(IBook mCurrBookSelected) throws IOException{
        this.mCurrBookSelected = mCurrBookSelected;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), this.mCurrBookSelected.getThumbURI(),this);
        // An update is treated as available whenever the two version strings differ, ignoring
        // case. A downloaded book with a pending update is handled like one that is not
        // downloaded.
        boolean isBookUpdateAvailable = !this.mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(this.mCurrBookSelected.getUpdatedBookVersion());
        if(this.mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable){
            mStackImages.setAdapter(mLruStackAdapter);
        }else{
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        }
        // The tap detector always sees the event. Returning true consumes it, so the pager cannot
        // be swiped for a downloaded, current book. Otherwise the pager pages through the preview
        // images.
        mStackImages.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mTapGestureDetector.onTouchEvent(event);
                // isBookUpdateAvailable is fixed at the time this listener is created. It is not
                // recomputed if the versions later change.
                if(BookCollectionMobilePreviewActivity.this.mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable)
                    return true;
                else
                    return false;            }

        });
        // Previews are cached per book as <root>thumbnailcache/preview/<bookID>, and that
        // directory holds a pages.xml index.
        String bookPreviewCachePath = Constants.ALLBOOKROOTPATH+"thumbnailcache"+ File.separator+"preview";
        File previewCacheFile = new File(bookPreviewCachePath, mCurrBookSelected.getBookID()+"");


        ArrayList<ThumbTuple> previewList = new ArrayList<ThumbTuple>();
        // Without a preview URI, the LRU thumbnail adapter set above stays in place and no preview
        // is read or queued.
        if(mCurrBookSelected.getPreviewUri()==null || mCurrBookSelected.getPreviewUri().isEmpty())
            return;
        if(previewCacheFile.exists()) {

            // The page indicator is only wired up when preview pages will be shown, that is, when
            // the book is not downloaded or has an update.
            if(!this.mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                mPreviewIndicator.setViewPager(mStackImages);
                mPreviewIndicator.setRadius(6);
                mPreviewIndicator.setVisibility(View.VISIBLE);
            }
            previewList.clear();

            File infoFile = new File(previewCacheFile+ File.separator+"pages.xml");
            // A cache directory without pages.xml leaves the thumbnail adapter in place and does
            // not queue a new download.
            if(infoFile.exists()) {
                FileInputStream fis = new FileInputStream(infoFile);
                Document xmlDocument = getDocument(fis);
                fis.close();

                //Retrieve the <page> elements
                NodeList nodes = xmlDocument.getElementsByTagName("page");
                // Each <page> element becomes one pager item. The thumbnail and url values are
                // resolved relative to the book's cache directory.
                for (int loopIndex = 0; loopIndex < nodes.getLength(); loopIndex++){
                    Element nextElement = (Element) nodes.item(loopIndex);
                    String thumbPath = previewCacheFile + File.separator + getValue(nextElement,
                            "thumbnail");

                    String largePath = previewCacheFile + File.separator + getValue(nextElement,
                            "url");
                    previewList.add(new ThumbTuple(thumbPath, largePath, false));
                }

                mAdapter = new StackAdapter(previewList,this);
                mStackImages.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mProgressPreview.setVisibility(View.GONE);
            }
        }else{
            // Previews are only fetched for books not yet downloaded. This activity is passed as
            // the listener for when the fetch finishes.
            if(!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())){
                DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
            }
        }

    }



    @Override
    public void onClick(View v) {

        // Read before branching. The archive label decides whether a tap on the download container
        // opens or downloads the book, or deletes it.
        String nBtnText =  mBtnBookStatus.getText().toString();

        if(v == mSearchBox){
            showKeyboard(mSearchBox);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
        }
        else if(v==mMoreOption){
            getResources().getDisplayMetrics();
            popupwindow_obj.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, 40, 40);
        }
        else if(v==mBackToshelf) {
            onBackPressed();
        }
        // do nothing if the reader is open.
        if (v == mDownloadBookcontainer && !nBtnText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            isDownloadbtnClickable = false;
            mDownloadBookcontainer.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {
                // Online videos open directly, because there is nothing to download.
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                }
                else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded())
                    openBook();
                else
                    onBookClicked();
            }
            isDownloadbtnClickable = true;
            mDownloadBookcontainer.setEnabled(true);


        } else if (v.getId() == R.id.analytics_container) {
            // In this client build the analytics container instead opens the book, and only if it
            // is downloaded and not already launched.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if(mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()){
                    openBook();
                }
            }
            else{
                if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                    Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, AnalyticsActivity.class);
                    intent.putExtra("BookID", mCurrBookSelected.getBookID());
                    intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
                    intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                    intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                    intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                    intent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                    intent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                    // Takes the first class of the book, so the class list must be non-empty here.
                    intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                    if (mCurrBookSelected.getBookAssetType() != null) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            intent.putExtra("isVideo", true);
                        }
                    }
                    startActivity(intent);
                }
                else {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    // Both a toast and a dialog are shown when offline.
                    DialogUtils.showOKAlert(mBtnOpenDownload,
                            1, this, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            }
        } else if (v == mDownloadBookcontainer && nBtnText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)){
                // Prepacked books are never offered for deletion, and the tap is ignored for them.
                if(!mCurrBookSelected.IsPrepackedBook()){
                    // Only the second entry of PERMISSIONS_STORAGE is checked. When it is missing,
                    // the whole array is requested with request code 3, and no delete dialog is
                    // shown on this tap.
                    boolean hasPermission = (ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED);
                    if(hasPermission){
                        String nDeleteAlertTitle = getResources().getString(R.string.al_book_delete_title);
                        String nDeleteAlertMsg = getResources().getString(R.string.alert_book_delete);
                        if(mCurrBookSelected.getBookAssetType()!=null) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                nDeleteAlertTitle = getResources().getString(R.string.al_video_delete_title);
                                nDeleteAlertMsg = getResources().getString(R.string.alert_video_delete);
                            }
                        }
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, nDeleteAlertTitle,nDeleteAlertMsg,getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),this);
                    }else {
                        ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE,
                                3);
                    }
                }

            }else {
                DialogUtils.showOKAlert(mBtnOpenDownload,
                        1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);
            }
        } else if(v.getId() == R.id.acep_favorite_container||v.getId() == R.id.book_heighlight_icon_acep || v.getId()==R.id.favourite_text){
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                // The book counts as favourite if the model flag is "1" or "true", or if the
                // database state is non-zero. The tap then toggles it. The local state is updated
                // before the server call returns.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")||(DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID())!=0)) {
                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(),this);
                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext,mCurrBookSelected,"1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(),mCurrBookSelected.getBookID(), this);

                }
            }
            else {
                DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        else if (v == mClose) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
        } else if (v == btnColletionClose) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

        } else if (v == mBack) {
            isInnerViewClicked = false;
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            // The animation is loaded with empty callbacks and is not started here.
            Animation inFromLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
            inFromLeftAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }


                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }

            });
            // Returns to the most specific parent first: root book, then collection book, then the
            // current selection. Nothing happens if all are null.
            if (mRootBook != null) {
                selectBookForInfo(mRootBook);
            } else if (mCurrBookCollectionBook != null) {
                selectBookForInfo(mCurrBookCollectionBook);
            } else if (mCurrBookSelected != null) {
                selectBookForInfo(mCurrBookSelected);
            }
        } else if (v == mdownloadAll) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                // The download-all list is reset before downloads start. It is a static field, so
                // it is shared by every instance of this activity.
                mBookCollectionArray = new ArrayList<IBook>();
                // Download-all is disabled and greyed out once pressed, to stop repeated starts.
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                boolean mAnyBookDownloaded = false;
                // Delete-all is enabled as soon as any single collection book is already
                // downloaded, and disabled otherwise.
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        mAnyBookDownloaded = true;
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        mdeleteAll.setClickable(true);
                        break;
                    }
                }
                if (!mAnyBookDownloaded) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                if (mCollectionArray != null) {
                    startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                }
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus,
                        1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);

            }


        } else if (v == mdeleteAll) {
            // A running download gets a different confirmation message. Either way, confirming
            // goes through deleteAllOnPositiveButtonClicked.
            if (DownloadController.getInstance(this).getDownloadManager().isRunning()) {
                // A throwaway View is passed as the anchor, because the dialog helper requires
                // one.
                DialogUtils.showYesNoAlert(new View(BookCollectionMobilePreviewActivity.this), BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.delete_all), getResources().getString(R.string.delete_all_message_while_download_all),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object obj1) {
                                deleteAllOnPositiveButtonClicked();

                            }

                            @Override
                            public void onNegativeClick(Object obj1) {

                            }
                        });
            } else if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation),
                        new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object obj1) {
                                deleteAllOnPositiveButtonClicked();

                            }

                            @Override
                            public void onNegativeClick(Object obj1) {

                            }
                        });
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus,
                        1, mContext, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);

            }
        }
    }
}

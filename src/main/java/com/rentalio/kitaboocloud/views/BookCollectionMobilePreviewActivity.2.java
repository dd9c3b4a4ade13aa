package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener, DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        OnDialogOkActionListner, DownloadCompleteListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, AdapterView.OnItemClickListener {
    private LinearLayout mBookDetailContainerLayout;
    private UserSettingVO mUserSettingVO;
    private ViewPager mStackImages;
    private RelativeLayout mDownloadBookcontainer;
    private View mDivider;
    private RelativeLayout mAnalyticsContainer;

    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private TextView mTvProgress;
    private TextView mTxtBookTitle, mTxtSize;
    private TextView mTxtBookDescription;
    private TextView mBackToshelf;
    private TextView mTxtAuthorName;
    private TextView mBookType;
    private TextView mDownloadprogressbaritem;

    private TextView mAnalyticsIcon;

    private LinearLayout mInnerShadowContainer;
    private TextView mTxtErrorMessage, mdownloadAll, mdeleteAll, mMoreOption, mSeriesTitle, mTextDescriptionHeader, mPublisherName, mCopyRightYear, mTextISBN, mLanguage, mTextPages;

    private TextView mTextCollectioHeader, mTextInterestLevel, mTextLexileMeasure, mTextArLevel, mCategoryName;
    private Button mClose, mSearchButton, btnColletionClose;

    private Button mBack;
    private RelativeLayout mShadowContainer;
    private FrameLayout mMobileCollectionTopcontainer;
    private Context mContext;
    private BookShelfViewHelper mShelfmodel;
    /**
     * Static, so the list outlives this activity and is shared by every instance; initView
     * replaces it only when the selected book has collections or the downloaded-only filter
     * applies, otherwise the previous screen's list is reused.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private IBook mCollBookSelected;
    private IBook mRootBook;
    private IBook mCurrBookSelected;
    private long totalNoOfCollCountForSelectedBook;
    private TextView mBtnBookStatus;

    private TextView mBtnBookAnalytics;
    private Typeface customTypeFace;
    private View view;
    private int height;
    private int width;
    private boolean isInnerViewClicked = false;
    private MobileCircularProgressButton mCircularProgress;
    LinearLayout layoutcollectionInnerListView, layoutcollectionHeader, layoutDottedLine;
    private Typeface typeFace;

    private RelativeLayout acepFavoriteContainer;

    private TextView acepFavoriteIcon;

    private TextView acepFavoriteText;
    RelativeLayout mBtnContainer;
    private TextView txtcollectionBookTitle;
    private ImageView collectionSelectedBookImage;
    HListView mInnerBookCollectionList;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    PopupWindow popupwindow_obj;

    ArrayList<IBook> downloadedCollectionList;

    String strSelectedBookPosition;
    private String customBookID;
    private BookshelfEditSerach mSearchBox;
    private RelativeLayout rlLoaderView;
    private InputMethodManager mInputMethodManager;
    public boolean userScrolled;


    public void initView() {
        try {
            long bookID = getIntent().getExtras().getLong("bookID");
            totalNoOfCollCountForSelectedBook = DBController.getInstance(this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(this).getUserVO().getUserID(), bookID);
            Log.e("total",""+totalNoOfCollCountForSelectedBook);
            // A zero count from the database falls back to the in-memory collection size of the
            // root book, when one is set.
            if (totalNoOfCollCountForSelectedBook == 0) {
                if (null != mRootBook) {
                    totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
                }
            }

            // Only a non-empty ID is parsed; a non-numeric value throws NumberFormatException,
            // which the outer catch swallows, skipping the rest of the view setup.
            if(customBookID != null && !customBookID.isEmpty())
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.mobile_collection_preview_popup, null);

            mdownloadAll = (TextView) view.findViewById(R.id.downloadAll);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
            mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
            // The popup is built after the download-all and delete-all labels exist, since both
            // come from the same inflated layout.
            popupwindow_obj = popupDisplay();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mContext = this;
            mShelfmodel = new BookShelfViewHelper();
            mTxtBookTitle = findViewById(R.id.txtbooktitle);

            acepFavoriteContainer = findViewById(R.id.acep_favorite_container);
            acepFavoriteIcon = findViewById(R.id.book_heighlight_icon_acep);
            acepFavoriteText = findViewById(R.id.favourite_text);
            acepFavoriteContainer.setOnClickListener( this);;
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteContainer.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteText.setVisibility(View.VISIBLE);
            } else {
                acepFavoriteContainer.setVisibility(View.GONE);
                acepFavoriteIcon.setVisibility(View.GONE);
                acepFavoriteText.setVisibility(View.GONE);
            }

            mTxtBookDescription = findViewById(R.id.txtbookdescription);
            mStackImages = findViewById(R.id.stackImages);
            mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
            mTvProgress = (TextView) findViewById(R.id.tvProgress);
            mDownloadBookcontainer = findViewById(R.id.btnDownload);
            mAnalyticsContainer = findViewById(R.id.analytics_container);
            mDivider = findViewById(R.id.or);
            mBookDetailContainerLayout = findViewById(R.id.shadowContainerLayout);

            mAnalyticsIcon = findViewById(R.id.analytics_icon);
            mProgressPreview = findViewById(R.id.progressPreview);
            mTxtErrorMessage = findViewById(R.id.txtErrorMessage);
            mShadowContainer = findViewById(R.id.shadowContainer);
            mMobileCollectionTopcontainer = findViewById(R.id.mobile_collection_topcontainer);

            mInnerShadowContainer = findViewById(R.id.shadowContainerLayout);
            mClose = findViewById(R.id.close);
            btnColletionClose = findViewById(R.id.btnColletionClose);
            mBack = findViewById(R.id.back);
            mTxtAuthorName = findViewById(R.id.txtauthorname);
            mTextDescriptionHeader = findViewById(R.id.text_description_head);
            mSeriesTitle = findViewById(R.id.text_series_title);
            mPublisherName = findViewById(R.id.text_publisher);
            mCopyRightYear = findViewById(R.id.text_copyright_year);
            mTextISBN = findViewById(R.id.text_isbn);
            mLanguage = findViewById(R.id.tab_text_language);
            mTextPages = findViewById(R.id.text_pages);
            mTextInterestLevel = findViewById(R.id.text_interest_level);
            mTextLexileMeasure = findViewById(R.id.text_lexile_measure);
            mTextArLevel = findViewById(R.id.text_ar_level);
            mCategoryName = findViewById(R.id.text_category_name);
            mTxtSize = findViewById(R.id.txtsize);

            mInnerBookCollectionList = findViewById(R.id.collectionListView);
            mInnerBookCollectionList.setOnScrollListener(this);
            mBtnBookStatus = findViewById(R.id.mBtnBookStatus);
            mBtnBookAnalytics = findViewById(R.id.mBtnBookAnalytics);
            mDownloadprogressbaritem = findViewById(R.id.downloadprogressbaritem);
            mCircularProgress = findViewById(R.id.circularProgress);
            mBtnContainer = findViewById(R.id.btnContainer);

            layoutcollectionInnerListView = findViewById(R.id.layoutcollectionInnerListView);
            layoutcollectionHeader = findViewById(R.id.layoutcollectionHeader);
            layoutDottedLine = findViewById(R.id.layoutDottedLine);
            mTextCollectioHeader = findViewById(R.id.txtCollectionHeader);
            mBookType = findViewById(R.id.txtbooktype);
            collectionSelectedBookImage = findViewById(R.id.collectionSelectedBookImage);
            txtcollectionBookTitle = findViewById(R.id.txtcollectionBookTitle);
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                txtcollectionBookTitle.setSingleLine(false);
                txtcollectionBookTitle.setMaxLines(2);
                txtcollectionBookTitle.setTextSize(18);
            }
            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

             mSearchButton= findViewById(R.id.mobileimgserach);
            mBackToshelf=findViewById(R.id.backToshelf);
            mMoreOption=findViewById(R.id.more_option);
            mSearchBox =  findViewById(R.id.mobileedtserachtext);
            rlLoaderView= findViewById(R.id.rl_loader_view);
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (!getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setAllCaps(true);
            }
            mBtnBookStatus.setAllCaps(true);
            mBtnBookAnalytics.setAllCaps(true);

            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
            } else {
                mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));

            }

            setUpIconFont();
            setThemeColor();
            setListner();

            //For changing the colour of mSearchBox's cursor
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(mSearchBox, R.drawable.cursor);
            } catch (Exception ignored) {
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTvProgress.setZ(10);
            }

            // The stored preference is read and then overwritten with false, so each launch starts
            // with the inner view not clicked.
            isInnerViewClicked = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            // The stored value is read but always reset here
            isInnerViewClicked = false;
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }
            if (null != mCollBookSelected && mCollBookSelected.getBookCollections().size() > 0) {

                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                }

                mCollectionArray = mCollBookSelected.getBookCollections();

            }
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                // Reached only for non-ACEP clients; this branch dereferences mCollBookSelected,
                // so a null selection throws and the outer catch skips the remaining setup.
                mDivider.setVisibility(View.VISIBLE);
            } else if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated() && (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mAnalyticsContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }

            height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
            width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);

            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener((this));
                acepFavoriteText.setOnClickListener(this);

                // The server may report the favourite flag as "1" or "true"; it is normalised to
                // "1" or "0" before the icon is chosen.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything from here runs outside the try block, so an exception above that left
        // mCollectionArray or the views unset surfaces here rather than being swallowed.
        checkForButtonStatus(mCollectionArray);
        // While download-all is active, every book in the collection is marked DOWNLOADING and
        // registered in the global map keyed by book ID; the cast requires each entry to be a
        // UserBookVO.
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
            for (IBook collBook : mCollectionArray) {
                collBook.setCurrentState(BookState.DOWNLOADING);
                GlobalDataManager.getInstance().getCollectionbookdownloading().put(collBook.getBookID(), (UserBookVO) collBook);
            }
        }
        filterDownlodedBooks();

        mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray,mContext,this);
        // The adapter is built on the list as it stands, then both the adapter and the static
        // field are rebased onto a de-duplicated copy; LinkedHashSet keeps first-seen order, so
        // [A, B, A, C] becomes [A, B, C], using IBook equality.
        ArrayList<IBook> coll = mCollectionArray = new ArrayList<>(new LinkedHashSet<>(mCollectionArray));
        mInnerBookCollectionAdapter.setData(coll);

        Log.e("collection","size"+mCollectionArray.size());
        mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
        mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
        selectBookForInfo(mCollBookSelected);

            if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null) {
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
                    if (!DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty()) {
                        // The download-all queue is keyed by category name concatenated with the
                        // collection ID of the first book in the selected collection; if this
                        // collection has no queue entry, the rest of initView is skipped.
                        if (DownloadController.getInstance(mContext).getDownloadAllManager().
                                getCollectionDownloadQueue().get(mCollBookSelected.getBookCollections().get(0).getCategoryName() +
                                mCollBookSelected.getBookCollections().get(0).getBookCollectionID()) == null) {
                            // Returning here leaves the in-progress downloads of this collection
                            // untouched.
                            return;
                        }
                        ArrayList<IBook> mCurrentDowloadingCollList = new ArrayList<>();

                        // Each collection book still marked DOWNLOADING in the global map has its
                        // download stopped and is gathered, so the whole batch is handed on once,
                        // after the last index.
                        for (int inc = 0; inc < mCollectionArray.size(); inc++) {
                            if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(inc).getBookID()) != null) {
                                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(inc).getBookID()).
                                        getCurrentState() == BookState.DOWNLOADING) {
                                    DownloadController.getInstance(this.mContext).getDownloadManager().stopDownload(mCollectionArray.get(inc));
                                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(inc));
                                    mCurrentDowloadingCollList.add(mCollectionArray.get(inc));
                                }
                            }
                            // The check sits inside the loop, so it fires only on the final
                            // iteration; with an empty collection the loop body never runs and
                            // nothing is handed on.
                            if (inc == mCollectionArray.size() - 1) {
                                if (mCurrentDowloadingCollList.size() > 0) {
                                    checkInnerBookDownloadingStatusSingle(mCurrentDowloadingCollList);
                                }
                            }
                        }
                    }

                }
            }
    }
    /**
     * Delete-all is enabled as soon as one book is downloaded, and download-all as soon as one is
     * not; with zero downloaded books delete-all is disabled and shown in the activated link
     * colour. An empty list changes neither link to enabled.
     */
    private void checkForButtonStatus(ArrayList<IBook> mCollectionArray) {
        int iDownloadedcount=0;
        for (IBook collBook:mCollectionArray){
            if (collBook.isBookDownloaded()){
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                mdeleteAll.setClickable(true);
                iDownloadedcount++;
            }else{
                if (mdownloadAll!=null){
                    mdownloadAll.setClickable(true);
                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                }
            }
        }
        if (iDownloadedcount==0){
            if (mdeleteAll!=null){
                mdeleteAll.setClickable(false);
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
            }
        }

    }


    /**
     * Applies only when the selected position string parses to 1: the list is narrowed to
     * downloaded books. A non-numeric position throws NumberFormatException.
     */
    private void filterDownlodedBooks() {
        if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1) {
            if (null != mCollBookSelected && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                }
                mCollectionArray = mCollBookSelected.getBookCollections();
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        // downloadedCollectionList is appended to, not cleared, so entries from an
                        // earlier call stay in the list.
                        downloadedCollectionList.add(mCollectionArray.get(i));
                    }
                }
                // After this assignment the static list and downloadedCollectionList are the same
                // object.
                mCollectionArray = downloadedCollectionList;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        // Scroll state 1 is the touch-scroll state of AbsHListView; the flag is only ever set to
        // true here.
        if (scrollState == 1) {
            this.userScrolled = true;
        }
    }

}

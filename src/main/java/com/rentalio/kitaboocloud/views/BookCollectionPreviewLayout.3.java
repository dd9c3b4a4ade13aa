package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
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
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;

public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {

	/**
	 * Static, so the list is shared by every instance of this layout and outlives any single one.
	 * It is replaced with a new empty list each time checkInnerBookDownloadingStatus runs while
	 * online.
	 */
	private static ArrayList<IBook> mBookCollectionArray;

	/**
	 * Static scroll state of the inner collection list. initView restores it into a newly built
	 * adapter, so a reopened preview comes back to the same scroll position.
	 */
	private static Parcelable state;

	private SharedPreferences _sharedpreferences;

	private TextView btnColletionClose;

	private Typeface customTypeFace;

	private TextView mAudioplay;
	private TextView mBookFavouriteIcon;
	private TextView mBtnArchive;
	private CircularProgressButton mBtnOpenDownload;
	private TextView mBtnStatistics;
	private TextView mBtnopen;
	private TextView mCategoryName;
	private MobileCircularProgressButton mCircularProgress;
	private Button mClose;
	private TextView mCopyRightYear;
	private View mDivider;
	private RelativeLayout mDownloadLayout;
	private TextView mDownloadprogressbaritem;
	private RelativeLayout mFavouriteContainer;
	private TextView mFavourite_text;
	private BookShelfActivity mKitabooCorporateListener;
	private TextView mMoreinfotitletxt;
	private Button mPreviewClose;
	private CirclePageIndicator mPreviewIndicator;
	private LinearLayout mPreviewListContainer;
	private ProgressBar mProgressPreview;
	private IBook mRootBook;
	private RelativeLayout mShadowContainer;
	private BookShelfViewHelper mShelfmodel;
	private TextView mSkilllevel;
	private ImageView mStackImages;
	private TextView mTextArLevel;
	private Button mTextDeleteAllText;
	private Button mTextDownLoadAllText;
	private TextView mTextISBN;
	private TextView mTextLexileMeasure;
	private TextView mTextPages;
	private TextView mTextUnzipping;
	private TextView mTvProgress;
	private TextView mTxtBookTitle;
	private TextView mTxtBookType;
	private TextView mTxtErrorMessage;
	private TextView mTxtSize;
	private Typeface mTypeface;
	private UserSettingVO mUserSettingVO;
	private RelativeLayout mpreviewLayout;
	private long totalNoOfCollCountForSelectedBook;
	private boolean isInnerViewClicked = false;
	private String customBookID;
	private Context mContext;
	private BookCollectionCategoryExpandableAdapter adapter;
	private IBook mCurrBookSelected;
	private String mIsAudioMuted;

	private TextView mTextDescriptionHeader;

	private TextView mSeriesTitle;
	private TextView mBookSubject;

	private TextView singleBookCollection;
	
	private TextView mPublisherName;

	private TextView mReferenceID;

	private TextView mLanguage;

	private TextView mTextInterestLevel;

	private TextView mTxtAuthorName;

	private TextView mTxtBookDescription;

	private TextView mTextCollectioHeader;

	private ImageView collectionSelectedBookImage;
	HListView mInnerBookCollectionList;

	LinearLayout layoutcollectionInnerListView;
	LinearLayout layoutcollectionHeader;

	LinearLayout layoutDottedLine;

	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	/**
	 * Static and only replaced when the current book has collections. If initView gets a book with
	 * an empty collection list, the previous book's list stays here and is used for buttons,
	 * downloads and the adapter.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	private TextView txtcollectionBookTitle;


	public void initView(BookShelfActivity context, IBook currbook) {

		// Reads through mContext, so mContext must already be set before initView is called. The
		// user settings lookup must also return a non-null value here.
		mIsAudioMuted = DBController.getInstance(mContext).getManager()
				.getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();

		// The collection count comes from the database first. A stored count of 0 falls back to
		// the in-memory collection size. For example, 0 stored with 4 collections gives 4.
		if (mRootBook != null) {
			totalNoOfCollCountForSelectedBook = DBController.getInstance(getContext()).getManager().
					getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().
							getUserID(), mRootBook.getBookID());
			if (totalNoOfCollCountForSelectedBook == 0) {
				totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
			}
		}

		// Uses the private "myPrefs" file. The "innerViewClicked" flag below is read through
		// Utils, not through this handle.
		_sharedpreferences = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		setVisibility(View.VISIBLE);

		mKitabooCorporateListener = context;
		mShelfmodel = new BookShelfViewHelper();
		mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
		mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);
		mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);
		mBtnopen = (TextView) findViewById(R.id.btnopen);
		mPreviewClose = (Button) findViewById(R.id.close);
		mTxtBookType = (TextView) findViewById(R.id.txtBookType);
		mBtnArchive = (TextView) findViewById(R.id.btnArchive);
		// Clients with is_ltpm_client get no archive button. Every other client always shows it.
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnArchive.setVisibility(View.GONE);
		} else {
			mBtnArchive.setVisibility(View.VISIBLE);
		}
		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.download_icon_container);
		mAudioplay = (TextView) findViewById(R.id.icon1);
		mBtnStatistics = (TextView) findViewById(R.id.btnstatics);

		mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
		mStackImages = (ImageView) findViewById(R.id.stackImages);
		mDivider = (View) findViewById(R.id.divider);
		mMoreinfotitletxt = (TextView) findViewById(R.id.dialog_title);
		mMoreinfotitletxt.setText(getResources().getString(
				R.string.more_info));

		// For TDEE, the title is only enlarged to 20 when Utils.isMobileData reports false.
		// Otherwise it keeps its layout size.
		if (getResources().getBoolean(R.bool.is_TDEE)) {
			if (!Utils.isMobileData(mContext))
				mMoreinfotitletxt.setTextSize(20);
		}

		//favourite
		mFavourite_text = (TextView) findViewById(R.id.favourite_text);
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);
		// ACEP clients use a different view id for the favourite icon. Later colour and visibility
		// changes go to whichever view was picked here.
		if (this.getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		} else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}
		if (this.getResources().getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mFavourite_text.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);

		}else {
			mFavourite_text.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}


		// download circular progress button
		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);

		// Normalises the favourite flag. "1" or "true" in any case becomes "1", and anything else
		// becomes "0". isFavourite() must not return null, or equalsIgnoreCase throws.
		if(null != mCurrBookSelected) {
			if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
				mCurrBookSelected.setFavourite("1");
				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
				} else {
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
			} else {
				mCurrBookSelected.setFavourite("0");
				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
				} else {
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}
			}
		}


		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mpreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);

		mPreviewListContainer = (LinearLayout) findViewById(R.id.ll_download_container);
		mSkilllevel = (TextView) findViewById(R.id.txtSkilllevel);
		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
		mClose = (Button) findViewById(R.id.close);
		btnColletionClose = (TextView) findViewById(R.id.btnColletionClose);
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		mTextDescriptionHeader = (TextView) (findViewById(R.id.tab_text_description_head));
		mSeriesTitle = (TextView) (findViewById(R.id.tab_series_title));
		mBookSubject = (TextView) (findViewById(R.id.tab_book_subject));
		singleBookCollection = (TextView) findViewById(R.id.singleBookCollection);	
		mPublisherName = (TextView) (findViewById(R.id.tab_text_publisher));
		mReferenceID = (TextView) (findViewById(R.id.tab_text_reference_id));
		mCopyRightYear = (TextView) (findViewById(R.id.tab_text_copy_right));
		mTextISBN = (TextView) (findViewById(R.id.tab_text_isbn));
		mLanguage = (TextView) (findViewById(R.id.tab_text_language));
		mTextPages = (TextView) (findViewById(R.id.tab_text_pages));
		mTextInterestLevel = (TextView) (findViewById(R.id.tab_text_interest));
		mTextLexileMeasure = (TextView) (findViewById(R.id.tab_text_lexile));
		mTextArLevel = (TextView) (findViewById(R.id.tab_text_ar));
		mCategoryName = (TextView) (findViewById(R.id.tab_category_name));
		mTxtSize = (TextView) (findViewById(R.id.txtsize));
		mTextDownLoadAllText = (Button) findViewById(R.id.txtDownloadAll);
		
		mTextDeleteAllText= (Button)findViewById(R.id.txtDeleteAll);
		
		mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
		
		layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
	
		layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);

		layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);

		
		
		mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);

		collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);

		txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);

		customTypeFace = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.kitaboo_bookshelf_font_file_name));


		mTypeface = Typeface.createFromAsset(mContext.getAssets(),getResources().getString(R.string.text_font_style));
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		mTxtBookType.setAllCaps(true);
		mBtnArchive.setAllCaps(true);
		if (getResources().getBoolean(R.bool.is_Oup_client))  {
			txtcollectionBookTitle.setSingleLine(false);
			txtcollectionBookTitle.setMaxLines(2);
			txtcollectionBookTitle.setTextSize(16);
		}
		else {
			txtcollectionBookTitle.setEllipsize(TextUtils.TruncateAt.END);

		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {

			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.acep_view_book_text));

		} else {

			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(
					R.string.preview_statistics_button));
		}

		mBtnOpenDownload.setAllCaps(true);
		
		setThemeColor(currbook);

		setListner();

		// View.setZ exists only from API 21, so older devices keep the default elevation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Lollipop specific code here
			mTvProgress.setZ(5);
		}

		isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

		setCustomTypeFace();
		if(null!= currbook){
			// Only a non-empty collection list replaces the shared array. An empty one leaves the
			// earlier contents in place.
			if(currbook.getBookCollections().size()>0){
				mCollectionArray = currbook.getBookCollections();
			}

			checkForButtonStatus(mCollectionArray);
			// The queue key is the first collection's category name followed by its collection ID.
			// mCollectionArray.get(0) throws on an empty array, but short-circuiting means it is
			// only reached when Download All was clicked and the queue is non-empty.
			if (GlobalDataManager.getInstance().isDownloadAllclicked() && !DownloadController
					.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty() && DownloadController
					.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().get(mCollectionArray.get
							(0).getCategoryName() + mCollectionArray.get(0).getBookCollectionID()) != null) {


				// Every book in the collection is marked DOWNLOADING and registered by book ID in
				// the shared downloading map. The cast means each entry must be a UserBookVO.
				for (IBook iBook : mCollectionArray) {
					iBook.setCurrentState(BookState.DOWNLOADING);
					GlobalDataManager.getInstance().getCollectionbookdownloading().put(iBook.getBookID(), (UserBookVO) iBook);
				}
			}
			// The adapter gets this layout as its callback and customBookID as it stands at this
			// point.
			mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, BookCollectionPreviewLayout.this, customBookID);
			mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
			// Restored after setAdapter, because the saved state applies to the items the adapter
			// supplies.
			if (state != null) {
				mInnerBookCollectionList.onRestoreInstanceState(state);
			}
			// Books of this collection that are already downloading are stopped and passed on together
			if(GlobalDataManager.getInstance().getCollectionbookdownloading()!=null && GlobalDataManager.getInstance().getCollectionbookdownloading().size()>0) {

				// Books whose shared-map entry is DOWNLOADING have both download paths stopped and
				// are collected here. Books with no entry, or in another state, are left alone.
				ArrayList<IBook> booksPresentInCollToDownalod = new ArrayList<IBook>();
				for (int i = 0; i < mCollectionArray.size(); i++) {

					if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null) {

						if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()).getCurrentState() == BookState.DOWNLOADING) {
							DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
							DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));

							booksPresentInCollToDownalod.add(mCollectionArray.get(i));
						}
					}

					// The collected books are handed on once, at the last index, and only if at
					// least one was found. An empty collection skips the loop and hands nothing
					// on.
					if(i == mCollectionArray.size()-1 && booksPresentInCollToDownalod.size()>0){
						checkInnerBookDownloadingStatusSingle(booksPresentInCollToDownalod);
					}

				}
			}
		}

		// The worldbook layout shows the bibliographic fields and hides category, book type,
		// reference ID, size and language.
		if(getResources().getBoolean(R.bool.is_it_worldbook)){
			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.VISIBLE);
			mLanguage.setVisibility(View.GONE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mBookSubject.setVisibility(View.VISIBLE);
			singleBookCollection.setVisibility(View.VISIBLE);
			mCategoryName.setVisibility(View.GONE);
			mTxtBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.VISIBLE);
			mReferenceID.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.VISIBLE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.VISIBLE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
		}

		// Runs after the worldbook block, so for TDEE the description and its header stay hidden
		// even when worldbook had shown the header.
		if (getResources().getBoolean(R.bool.is_TDEE)){
			mTxtBookDescription.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);
		}

	}

	/**
	 * Delete All becomes active if any book is downloaded, and Download All becomes active if any
	 * book is not. This method never deactivates Download All. An empty list leaves Download All
	 * unchanged and disables Delete All.
	 */
	private void checkForButtonStatus(ArrayList<IBook> collectionArray){
		boolean deleteall = false;
		for (IBook book : collectionArray) {
			if (book.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
				// Color.parseColor throws IllegalArgumentException if the theme colour string is
				// not a valid colour.
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
						.getBookshelf().getCollection().getLinkTextColorDownload()));
				deleteall = true;
			}else {
				// Only Download All is null-checked here. Delete All must exist in the layout.
				if(mTextDownLoadAllText != null) {
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorDownload()));
				}
			}
		}
		if (!deleteall) {
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getCollection().getLinkTextColorActivated()));
		}

	}


	/**
	 * Does nothing when offline. Online, it resets the shared mBookCollectionArray and updates the
	 * buttons before starting the remaining downloads.
	 */
	private void checkInnerBookDownloadingStatus() {
		if(Utils.isOnline(mContext)) {
			try{

				mBookCollectionArray = new ArrayList<>();

				// Download All is switched off before the downloads start, so a second tap cannot
				// queue the collection again while this runs.
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
						.getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean deleteAll = false;
				// Delete All stays active only while at least one book in the collection is
				// downloaded. The loop stops at the first one found.
				if (mCollectionArray != null) {
					for (IBook book : mCollectionArray) {
						if (book.isBookDownloaded()) {
							deleteAll = true;
							break;
						}
					}
				}
				if (deleteAll) {
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorDownload()));
				} else {
					mTextDeleteAllText.setClickable(false);

					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorActivated()));
				}


				// Starts with the whole collection list. A null list skips starting downloads, but
				// the buttons have still been updated.
				if (mCollectionArray != null) {

					startDownloadOfAllContinue(mCollectionArray);
				}

			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}

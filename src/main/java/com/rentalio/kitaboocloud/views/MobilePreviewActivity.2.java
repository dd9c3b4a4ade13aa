package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Book preview screen: sets up the views, their click handling, favourite state, analytics and
 * download controls, and the typefaces and visibility that depend on client configuration.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

	private Context mContext;
	private UserSettingVO mUserSettingVO;
	private IBook mCurrBookSelected;
	private BookShelfTabFragment bookShelfTabFragment;
	private BookShelfViewHelper mShelfmodel;
	private ImageView mPlaceHolderDummy;
	private TextView mTxtBookTitle, mTextBookType;
	private TextView mTxtAuthorName;
	private TextView mTxtBookDescription;
	private TextView mTextDescriptionHeader;
	private TextView mTextISBN;
	private TextView mTextPages;
	private TextView mTextInterestLevel;
	private TextView mTextLexileMeasure;
	private TextView mTextArLevel;
	private TextView mSeriesTitle;
	private TextView mPublisherName;
	private TextView mCopyRightYear;
	private TextView mCategoryName;
	private TextView mBookSubject;
	private TextView mSingleBookCollection;
	private TextView mTxtSize;
	private TextView mBtnBookStatus;
	private CirclePageIndicator mPreviewIndicator;
	private RelativeLayout mBtnArchiveContainer;
	private RelativeLayout mDownloadBookcontainer;
	private RelativeLayout mAnalyticsContainer;
	private TextView mBtnBookAnalytics;
	private TextView mDownloadprogressbaritem;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mTvProgress;
	private TextView _mTxtErrorMessage;
	TextView mUpdateBookTv;
	private Typeface customTypeFace;
	private GestureDetectorCompat mTapGestureDetector;
	private TextView mBookFavouriteIcon;
	private RelativeLayout mFavouriteContainer;
	private RelativeLayout mBookDetailLayout;
	private Toolbar toolbar;
	private LinearLayout topContainer;
	private ProgressBar mProgressPreview;
	private boolean isOupCollection;
	private boolean isFromSearch;
	private TextView mBookFavouriteText;
	private TextView mAnalyticsIcon;
	private View mDummyBackground;
	private Typeface mTypeFace;
	private View mDivider;

	/**
	 * Binds every view on the preview screen, then applies per-client visibility, fonts and click
	 * handling. The ordering below matters because later steps read views and settings bound
	 * earlier.
	 */
	public void initView() {
		// The window is made full screen before any views are looked up.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = MobilePreviewActivity.this;
		customTypeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		// The two typefaces come from different sources. customTypeFace draws icon glyphs, and
		// mTypeFace styles the text labels.
		mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.text_font_style));
		getIntent().getExtras().getLong("bookID");
		isOupCollection = getIntent().getExtras().getBoolean("isOupCollection");
		isFromSearch = getIntent().getExtras().getBoolean("isFromSearch");
		bookShelfTabFragment = new BookShelfTabFragment();
		mShelfmodel = new BookShelfViewHelper();
		mPlaceHolderDummy = (ImageView) findViewById(R.id.bookThumbImage);

		if(getResources().getBoolean(R.bool.is_Oup_client)) {
			// The width is only overridden when the dimension is non-zero. A zero here would
			// collapse the thumbnail to 0 by 0.
			if (mPlaceHolderDummy != null && mPlaceHolderDummy.getLayoutParams() != null &&
					getResources().getDimension(R.dimen.bookshelf_preview_container_width) != 0) {
				mPlaceHolderDummy.getLayoutParams().width = (int) getResources().getDimension(R.dimen.bookshelf_preview_container_width);
				// Height follows a fixed 1.29 ratio of the width, so a width of 200 px gives
				// (int)(200 * 1.29) = 258 px. The cast truncates, so 150 px gives 193, not 193.5.
				mPlaceHolderDummy.getLayoutParams().height = (int) (mPlaceHolderDummy.getLayoutParams().width * 1.29);
			}
		}

		mPlaceHolderDummy.setOnClickListener(this);

		mTxtBookTitle = (TextView) findViewById(R.id.txtBookTitle);
		mTextBookType = (TextView) findViewById(R.id.txtBookType);

		mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
		mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);
		mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);
		mDivider = findViewById(R.id.or);

		// Show favourite icon in AceP
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		} else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}

		mBookFavouriteText = (TextView) findViewById(R.id.favourite_text);
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);

		// Show favourite icon in AceP
		if (getResources().getBoolean(R.bool.is_ACEP_client)){
			mBookFavouriteText.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);
		}else{
			mBookFavouriteText.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}
		// Under is_ACEP_client, analytics and its divider follow the download state alone. Other
		// builds need show_analytics, an associated class and an EPUB or BOOK asset type.
		if (getResources().getBoolean(R.bool.is_ACEP_client)){
			if(!mCurrBookSelected.isBookDownloaded()){
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}else{
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}
		}else {
			// The asset type is compared ignoring case, so "epub" and "Book" also qualify.
			if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCurrBookSelected.IsClassAssociated() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			} else {
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}
		}
		mDummyBackground = findViewById(R.id.bottom_background);
		mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
		mBtnArchiveContainer = (RelativeLayout) findViewById(R.id.btnContainer);
		// Collections show the collection title instead of the book title and hide the archive
		// controls.
		if (isOupCollection) {
			if (mCurrBookSelected != null) {
				mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
			}
			mBtnArchiveContainer.setVisibility(View.GONE);
		}
		mBookDetailLayout = (RelativeLayout) findViewById(R.id.mobile_preview_layout);
		mUserSettingVO = UserController.getInstance(MobilePreviewActivity.this).getUserSettings();
		// The background colour comes from user settings as a string. Color.parseColor throws on a
		// malformed value.
		mBookDetailLayout.setBackgroundColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_background()));
		topContainer = (LinearLayout) findViewById(R.id.topContainer);
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		mTxtBookDescription = (TextView) findViewById(R.id.txtBookDescription);
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
		mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
		mPublisherName = (TextView) findViewById(R.id.text_publisher);
		mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
		mTextISBN = (TextView) findViewById(R.id.text_isbn);
		mTextPages = (TextView) findViewById(R.id.text_pages);
		mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
		mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
		mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
		mCategoryName = (TextView) findViewById(R.id.text_category_name);
		mBookSubject = (TextView) findViewById(R.id.tab_book_subject);
		mSingleBookCollection = (TextView) findViewById(R.id.singleBookCollection);
		mTxtSize = (TextView) findViewById(R.id.txtsize);

		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		_mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		mUpdateBookTv = (TextView) findViewById(R.id.bookUpdateTV);
		mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);

		/* Set title all caps.
		 * The Navneet client shows the book type in title case in the book detail screen. */
		mBtnBookStatus.setAllCaps(true);
		// Only the is_Navneet_Client build keeps the book type in its original case.
		if (getResources().getBoolean(R.bool.is_Navneet_Client))
			mTextBookType.setAllCaps(false);
		else
			mTextBookType.setAllCaps(true);
		if (getResources().getBoolean(R.bool.is_ACEP_client)){
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));
		}else {
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
		}
		setUpIconFonts();
		setupActionBar();

		this.mTapGestureDetector = new GestureDetectorCompat(MobilePreviewActivity.this, new TapGestureListener());
		mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));

		getResources().getBoolean(R.bool.is_AAO);
		// Listener setup, favourite state, book info and custom fonts share one try block. An
		// exception skips the rest of that block but still lets the typeface and visibility setup
		// below run.
		try {
			mDownloadBookcontainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Utils.isOnline(mContext)) {
						// The same button both downloads and deletes. Its current label decides
						// which, so the label set elsewhere must match the preview_archive_button
						// string exactly, ignoring case.
						if (mBtnBookStatus.getText().toString().equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {

							// Prepacked books are never offered for deletion. The tap does nothing
							// for them.
							if (!mCurrBookSelected.IsPrepackedBook()) {
								// Deleting needs the second entry of the storage permission set.
								// Without it, the whole set is requested and no dialog is shown,
								// so the user must tap again after granting.
								if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
									String deleteMsgTitle;
									String deleteMsg;

									if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
										deleteMsgTitle = getResources().getString(R.string.navneet_al_book_delete_title);
										deleteMsg = getResources().getString(R.string.navneet_alert_book_delete);
									} else {
										deleteMsgTitle = getResources().getString(R.string.al_book_delete_title);
										deleteMsg = getResources().getString(R.string.alert_book_delete);
									}

									// Video titles and messages replace whichever client-specific
									// wording was chosen above.
									if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
										deleteMsgTitle = getResources().getString(R.string.al_video_delete_title);
										deleteMsg = getResources().getString(R.string.alert_video_delete);
									}

									DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, deleteMsgTitle, deleteMsg, getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), MobilePreviewActivity.this);
								} else {
									// 3 is the request code used when asking for storage
									// permission.
									ActivityCompat.requestPermissions(MobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE, 3);
								}
							}
						} else {
							// A tap is ignored while a reader is already open, so a second one
							// cannot be launched.
							if (BaseActivity.isReaderOpen) {
								return;
							} else {
								if (mCurrBookSelected == null) {
									return;
								} else {
									// Video is matched by exact case against the enum name, but
									// audio is matched ignoring case. Both the asset type and the
									// book mode must be non-null to take this branch.
									if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) {
										// Video and audio in Online mode open without any download
										// or version check.
										if (mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
											openBook();
										} else {
											// A downloaded book opens directly only when its
											// previous and updated versions match. A version
											// mismatch sends it back through onBookClicked even if
											// it is on disk.
											if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
												openBook();
											} else {
												onBookClicked();
											}
										}
									} else {
										// Every other asset type uses the same
										// version-and-downloaded rule as offline media.
										if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
											openBook();
										} else {
											onBookClicked();
										}
									}


								}
							}
						}
					} else {

						DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			});

			mAnalyticsContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getResources().getBoolean(R.bool.is_ACEP_client)) {
						// On the is_ACEP_client build this container opens the book rather than
						// analytics. It only does so when the book is downloaded and the current
						// selection is not already launched.
						if(mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()){
							openBook();
						}else{
							Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
							// The toast is offset 750 px down from the centre.
							toast.setGravity(Gravity.CENTER, 0, 750);
							toast.show();
						}
					} else {
						if (Utils.isOnline(mContext)) {
							Intent intent = new Intent(MobilePreviewActivity.this, AnalyticsActivity.class);
							intent.putExtra("BookID", mCurrBookSelected.getBookID());
							intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
							intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
							intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
							intent.putExtra("book_type", mCurrBookSelected.getBookType().toString());
							intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
							intent.putExtra("author_name", mCurrBookSelected.getAuthorName());
							// Analytics is tied to the first associated class. Its visibility was
							// gated on IsClassAssociated for non-is_ACEP_client builds.
							intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
							// isVideo is only ever put as true. The receiver sees no extra for
							// other asset types.
							if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
								intent.putExtra("isVideo", true);
							}
							startActivity(intent);
						} else {

							DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				}
			});
			// Favourite icon set up
			if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && !mContext.getResources().getBoolean(R.bool.is_Oup_client)) {

				mBookFavouriteIcon.setVisibility(View.VISIBLE);
				mBookFavouriteIcon.setOnClickListener(this);
				mBookFavouriteText.setOnClickListener(this);
				// Favourite state arrives as either "1" or "true". It is normalised to "1" or "0"
				// here, so later checks can compare against "1" only.
				if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
					mCurrBookSelected.setFavourite("1");
					mBookFavouriteIcon.setTypeface(customTypeFace);
					mBookFavouriteIcon.setAllCaps(false);
					if (getResources().getBoolean(R.bool.is_ACEP_client)) {
						mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
						mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
					} else {
						mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
						mBookFavouriteIcon.setTextColor(Color.YELLOW);
					}


				} else {
					// Any other value, including an empty one, is treated as not favourite.
					mCurrBookSelected.setFavourite("0");
					mBookFavouriteIcon.setTypeface(customTypeFace);
					mBookFavouriteIcon.setAllCaps(false);
					if (getResources().getBoolean(R.bool.is_ACEP_client)) {
						mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
						mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
					} else {
						mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
						mBookFavouriteIcon.setTextColor(Color.WHITE);
					}
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Raises the progress text above sibling views. Elevation exists only from
				// Lollipop on.
				mTvProgress.setZ(10);
			}
			// Book info is filled in only when a book is selected.
			if (mCurrBookSelected != null) {
				selectBookForInfo(mCurrBookSelected);
			}
			// The custom typeface is applied only when the settings name a login header font.
			if (! mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
				setCustomTypeFace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// is_Bronzeville_client renders most labels bold. Elsewhere they are normal weight.
		if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {

			// Book Title Font Style
			mTxtBookTitle.setTypeface(mTypeFace, Typeface.BOLD);
			mTextBookType.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeFace, Typeface.BOLD);
			mTxtSize.setTypeface(mTypeFace, Typeface.BOLD);
			mTxtBookDescription.setTypeface(mTypeFace, Typeface.BOLD);
			mBtnBookStatus.setTypeface(mTypeFace, Typeface.BOLD);
			mTvProgress.setTypeface(mTypeFace, Typeface.BOLD);

			mSeriesTitle.setTypeface(mTypeFace, Typeface.BOLD);
			mPublisherName.setTypeface(mTypeFace, Typeface.BOLD);
			mCopyRightYear.setTypeface(mTypeFace, Typeface.BOLD);
			mTextISBN.setTypeface(mTypeFace, Typeface.BOLD);
			mTextPages.setTypeface(mTypeFace, Typeface.BOLD);
			mTextInterestLevel.setTypeface(mTypeFace, Typeface.BOLD);
			mTextLexileMeasure.setTypeface(mTypeFace, Typeface.BOLD);
			mTextArLevel.setTypeface(mTypeFace, Typeface.BOLD);
			mTextDescriptionHeader.setTypeface(mTypeFace, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeFace, Typeface.BOLD);
			mBookSubject.setTypeface(mTypeFace, Typeface.BOLD);
			mSingleBookCollection.setTypeface(mTypeFace, Typeface.BOLD);

		} else {
			mTxtBookTitle.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextBookType.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtSize.setTypeface(mTypeFace, Typeface.NORMAL);
			mTxtBookDescription.setTypeface(mTypeFace, Typeface.NORMAL);
			mBtnBookStatus.setTypeface(mTypeFace, Typeface.NORMAL);
			mTvProgress.setTypeface(mTypeFace, Typeface.NORMAL);

			mSeriesTitle.setTypeface(mTypeFace, Typeface.NORMAL);
			mPublisherName.setTypeface(mTypeFace, Typeface.NORMAL);
			mCopyRightYear.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextISBN.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextPages.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextInterestLevel.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextLexileMeasure.setTypeface(mTypeFace, Typeface.NORMAL);
			mTextArLevel.setTypeface(mTypeFace, Typeface.NORMAL);
			// The description header stays bold on every build.
			mTextDescriptionHeader.setTypeface(mTypeFace, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeFace, Typeface.NORMAL);
			mBookSubject.setTypeface(mTypeFace, Typeface.NORMAL);
			mSingleBookCollection.setTypeface(mTypeFace, Typeface.NORMAL);
		}
		// Theme colours are applied after the typefaces are set.
		setThemeColor();

		// World Book Client
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			mTxtAuthorName.setVisibility(View.VISIBLE);
			mSeriesTitle.setVisibility(View.VISIBLE);
			mCopyRightYear.setVisibility(View.VISIBLE);
			mPublisherName.setVisibility(View.VISIBLE);
			mTextPages.setVisibility(View.VISIBLE);
			mCategoryName.setVisibility(View.GONE);
			mBookSubject.setVisibility(View.VISIBLE);
			mSingleBookCollection.setVisibility(View.VISIBLE); // make it visible for worldbook
			mTextBookType.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.VISIBLE);
			mTxtSize.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.VISIBLE);
			mTextISBN.setVisibility(View.VISIBLE);
			mTextLexileMeasure.setVisibility(View.VISIBLE);
			mTextDescriptionHeader.setVisibility(View.VISIBLE);
			mSingleBookCollection.setVisibility(View.VISIBLE);
		} else if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.disable_isbn_field)) {
			mTextISBN.setVisibility(View.GONE);
		}else if(getResources().getBoolean(R.bool.is_TDEE)){

			mTxtBookDescription.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);
		}
	}

}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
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
import java.io.IOException;
import java.util.ArrayList;

/**
 * Mobile preview screen for a book or a book collection: it fills the metadata panel, the status
 * button and the inner list of books in the collection from the selected IBook.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	private Button mBack, mClose;
	private TextView mBtnBookStatus;
	private TextView mTvProgress;
	private TextView mSeriesTitle,mTextInterestLevel;
	private TextView mPublisherName,mTextDescriptionHeader,mCopyRightYear;
	private TextView mTxtSize;
	private TextView mTextCollectioHeader;
	private TextView mCategoryName;
	private TextView mTextISBN;
	private TextView mLanguage;
	private TextView mTextPages;
	private TextView mTextLexileMeasure;
	private TextView mTextArLevel;
	private long totalNoOfCollCountForSelectedBook;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	HListView mInnerBookCollectionList;
	private TextView txtcollectionBookTitle, mdownloadAll;
	RelativeLayout mBtnContainer;
	private IBook mCurrBookSelected;
	private TextView mTxtBookDescription;
	private TextView mTxtBookTitle;
	private TextView mTxtAuthorName;
	private TextView mBookType;
	private View mDivider;
	private RelativeLayout mShadowContainer,mAnalyticsContainer;
	private Context mContext;
	String strSelectedBookPosition;
	private String customBookID;
	private IBook mCurrBookCollectionBook;
	private CirclePageIndicator mPreviewIndicator;
	LinearLayout layoutcollectionInnerListView,layoutDottedLine, layoutcollectionHeader;
	private IBook mOriginalCollectionBook;
	private LrImageLoader mLrImageLoader;
	private ImageView collectionSelectedBookImage;
	private boolean isInnerViewClicked = false;
	private TextView acepFavoriteIcon;
	private TextView acepFavoriteText;
	private Typeface typeFace;
	@Override
	public void selectBookForInfo(IBook item) {
		try {
			// The collection book is remembered only on the first, outer selection; picks made
			// inside the collection list keep it fixed so the header and thumbnail stay on the
			// parent collection.
			if (!isInnerViewClicked){
				this.mCurrBookCollectionBook = item;
			}
			mCurrBookSelected = item;
			BookCollectionInnerBookView.updatePreviewInfo(item.getBookID(), this, customBookID);
			layoutcollectionInnerListView.setVisibility(View.VISIBLE);
			layoutcollectionHeader.setVisibility(View.VISIBLE);
			layoutDottedLine.setVisibility(View.VISIBLE);
			txtcollectionBookTitle.setText(item.getBookCollectionTitle());
			item.setDownloadStateListener(this);
			// The skill level is shown in place of the title when the title is null; if both are
			// null, an empty string is used.
			String strTitle = item.getBookTitle() != null ? item.getBookTitle() : item.getClientSkillLevel() != null ? "" + item.getClientSkillLevel() : "";
			// The second argument is the length of the highlighted prefix. Here it covers the
			// whole title, while the labelled fields below pass only their label length, for
			// example 5 for the ISBN label.
			SpannableString strTitle1 = customizeTextView(strTitle, strTitle.length());
			mTxtBookTitle.setText(strTitle1);
			// A size of "0.0" means no size is known. The check for "0.0" comes first, so a null
			// size still reaches the null test without throwing.
			if ("0.0".equals(item.getBookFileSize()) || item.getBookFileSize() == null) {
				mTxtSize.setVisibility(View.GONE);
			}
			mTxtBookDescription.setText("");
			
			//ACEP
			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				if (!mCurrBookSelected.isBookDownloaded()) {
					mAnalyticsContainer.setVisibility(View.GONE);
					mDivider.setVisibility(View.GONE);
				} else {
					mAnalyticsContainer.setVisibility(View.VISIBLE);
					mDivider.setVisibility(View.VISIBLE);
				}
			}
			
			//ACEP FAVOURITE
			if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
				acepFavoriteIcon.setVisibility(View.VISIBLE);
				acepFavoriteIcon.setOnClickListener(this);
				acepFavoriteText.setOnClickListener(this);
				// Both "1" and "true" count as favourite, and the value is normalised to "1" or
				// "0" so later toggles see one format. A null value here throws.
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
			
			// The on-disk size is shown only for downloaded books. Outside worldbook builds, the
			// size view is forced visible again after the branches below, even when they have just
			// hidden it.
			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
				if (item.isBookDownloaded()){
					if (item.getBookCollections() != null && item.getBookCollections().size() >= 1) {
						if ("0.0".equals(item.getBookFileSize()) || item.getBookFileSize() == null) {
							mTxtSize.setVisibility(View.GONE);
						}
						if (item.getBookFileSize() != null) {
							if(!getResources().getBoolean(R.bool.is_it_worldbook)) {
								mTxtSize.setVisibility(View.VISIBLE);
								mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()));
							}else mTxtSize.setVisibility(View.GONE);
						} else mTxtSize.setVisibility(View.GONE);
					} else {
						if (!"0.0".equals(item.getBookFileSize()) && item.getBookFileSize() != null) {
							if (item.getBookFileSize() != null) {
								mTxtSize.setVisibility(View.VISIBLE);
								SpannableString txtColor = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()), 5);  // customize color
								mTxtSize.setText(txtColor);
							} else mTxtSize.setVisibility(View.GONE);
						}else mTxtSize.setVisibility(View.GONE);
					}
					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
					}
				} else mTxtSize.setVisibility(View.GONE);
			}
			
			// The author and publisher names are not null-checked, unlike the other fields, so a
			// null value ends the method at this point.
			if (!item.getAuthorName().isEmpty()) {
				String authorName = getResources().getString(R.string.author_name) + " " + item.getAuthorName();
				SpannableString authorName1 = customizeTextView(authorName, 7);
				mTxtAuthorName.setText(authorName1);
				mTxtAuthorName.setVisibility(View.VISIBLE);
			} else {
				mTxtAuthorName.setVisibility(View.GONE);
			}

			// Client flags are applied after each field is filled, so they override the visibility
			// that the field's own data chose.
			if (getResources().getBoolean(R.bool.is_Oup_client)){
				mTxtAuthorName.setVisibility(View.GONE);
			}

			// The empty branches only hide their views and never make them visible again. A view
			// hidden for one book stays hidden when a later book that has the value is shown.
			if (item.getSeriesTitle() != null && !item.getSeriesTitle().isEmpty()) {
				String series = getResources().getString(R.string.series_title) + " " + item.getSeriesTitle();
				SpannableString seriesText = customizeTextView(series, 13);
				mSeriesTitle.setText(seriesText);
			} else {
				mSeriesTitle.setVisibility(View.GONE);
			}

			if (!item.getPublisherName().isEmpty()){
				String publisherName = getResources().getString(R.string.publisher_name) + " " + item.getPublisherName();
				SpannableString publisherName1 = customizeTextView(publisherName,10);
				mPublisherName.setText(publisherName1);
				mPublisherName.setVisibility(View.VISIBLE);
			} else {
				mPublisherName.setVisibility(View.GONE);
			}

			if (item.getCopyRightYear() != null && !item.getCopyRightYear().isEmpty()){
				String copyRightYear = getResources().getString(R.string.copy_right_year) + " " + item.getCopyRightYear();
				SpannableString copyRightYear1 = customizeTextView(copyRightYear,15);
				mCopyRightYear.setText(copyRightYear1);
			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}

			if (item.getBookISBN() != null && !item.getBookISBN().isEmpty()) {
				String strISBN = getResources().getString(R.string.isbn) + " " + item.getBookISBN();
				SpannableString strISBN2 = customizeTextView(strISBN, 5);
				mTextISBN.setText(strISBN2);
			} else {
				mTextISBN.setVisibility(View.GONE);
			}

			if (mContext.getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.disable_isbn_field)) {
				mTextISBN.setVisibility(View.GONE);
			}
			
			if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
				if (item.getLanguage() != null && !item.getLanguage().isEmpty()) {
					String strLanguage = getResources().getString(R.string.language) + " " + item.getLanguage();
					SpannableString strLanguage1 = customizeTextView(strLanguage, 7);
					mLanguage.setText(strLanguage1);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}

			if (item.getMetaDataPages() != null && !item.getMetaDataPages().isEmpty()) {
				String strPages = getResources().getString(R.string.pages) + " " + item.getMetaDataPages();
				SpannableString strPages1 = customizeTextView(strPages, 6);
				mTextPages.setText(strPages1);
			} else {
				mTextPages.setVisibility(View.GONE);
			}

			if (item.getLexileMeasure() != null && !item.getLexileMeasure().isEmpty()) {
				String strLexInfo = getResources().getString(R.string.lexile_measure) + " " + item.getLexileMeasure();
				SpannableString strLexInfo1 = customizeTextView(strLexInfo,15);
				mTextLexileMeasure.setText(strLexInfo1);
			} else {
				mTextLexileMeasure.setVisibility(View.GONE);
			}

			if (item.getARLevel() != null && !item.getARLevel().isEmpty()) {
				String strArInfo = getResources().getString(R.string.a_r_level) + " " + item.getARLevel();
				SpannableString strArInfo1 = customizeTextView(strArInfo,9);
				mTextArLevel.setText(strArInfo1);
			} else {
				mTextArLevel.setVisibility(View.GONE);
			}

			if (getResources().getBoolean(R.bool.is_it_worldbook)){
				mTextDescriptionHeader.setText(getResources().getString(R.string.description));
			} else {
				// The length of the highlight in the description header depends on the saved
				// locale, defaulting to "en", presumably to fit the translated header text.
				String str = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
				SpannableString descriptionHeader;
				if (str.equalsIgnoreCase("es")){
					descriptionHeader = customizeTextView(getResources().getString(R.string.description),11);
					mTextDescriptionHeader.setText(descriptionHeader);
				}else if (str.equalsIgnoreCase("no")){
					descriptionHeader =  customizeTextView(getResources().getString(R.string.description),12);
					mTextDescriptionHeader.setText(descriptionHeader);
				}else if (str.equalsIgnoreCase("bg")){
					descriptionHeader = customizeTextView(getResources().getString(R.string.description),8);
					mTextDescriptionHeader.setText(descriptionHeader);
				}else {
					descriptionHeader = customizeTextView(getResources().getString(R.string.description),12);
					mTextDescriptionHeader.setText(descriptionHeader);
				}
			}

			if (item.getInterestLevel() != null && !item.getInterestLevel().isEmpty()){
				String interestInfo = getResources().getString(R.string.interest_level) + " " +item.getInterestLevel();
				SpannableString interestInfo1 = customizeTextView(interestInfo,15);
				mTextInterestLevel.setText(interestInfo1);
			} else {
				mTextInterestLevel.setVisibility(View.GONE);
			}

			if (item.getCategoryName() != null && !item.getCategoryName().isEmpty()){
				String categoryName = getResources().getString(R.string.category_name) + " " + item.getCategoryName();
				SpannableString categoryName1 = customizeTextView(categoryName,9);
				mCategoryName.setText(categoryName1);
			} else {
				mCategoryName.setVisibility(View.GONE);
			}

			if (getResources().getBoolean(R.bool.is_Oup_client)){
				mCategoryName.setVisibility(View.GONE);
			}


			// The asset type is compared as an enum name, and a null asset type throws here.
			if (item.getBookAssetType().equals(EBookType.VIDEO.toString())) {
				mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
			} else if (mCurrBookSelected != null) {
				if (mContext.getResources().getBoolean(R.bool.is_Oup_client))
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
				else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
				} else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
					mBookType.setAllCaps(false);
					mBookType.setText(getResources().getString(R.string.booktype_epub));
				} else {
					mBookType.setAllCaps(true);
					mBookType.setText(mCurrBookSelected.getBookAssetType());
				}
			}

			mTxtBookDescription.setText(item.getDescription());
			if (getResources().getBoolean(R.bool.is_Oup_client)){
				mTxtBookDescription.setVisibility(View.GONE);
				mTxtSize.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.GONE);
				mTextArLevel.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.GONE);
				mLanguage.setVisibility(View.GONE);
				mCopyRightYear.setVisibility(View.GONE);
				mPublisherName.setVisibility(View.GONE);
				mTextDescriptionHeader.setVisibility(View.GONE);
			}

			mBtnBookStatus.setVisibility(View.VISIBLE);
			mShadowContainer.setVisibility(View.GONE);
			mPreviewIndicator.setVisibility(View.VISIBLE);
			boolean isUpdateAvailable = false;
			// A book counts as having an update whenever its previous and updated version strings
			// differ in anything but letter case; a null previous version throws and is caught by
			// the outer handler, which leaves the panel half filled.
			isUpdateAvailable = !item.getPreviousBookVersion().equalsIgnoreCase(item.getUpdatedBookVersion());

			if (isUpdateAvailable && item.isBookDownloaded())
			{
				// A downloaded book with a newer version is reset to NOT_STARTED so the status
				// button offers the download again instead of opening the stale copy.
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}
			item.setDownloadPreviewStateListener(this);

			// The shared static list is replaced only when the collection is non-empty, so a
			// single book keeps the previous collection's list. AAO builds sort the list in place
			// before it is shared.
			if (item.getBookCollections().size() > 0) {
				if (getResources().getBoolean(R.bool.is_AAO)) {
					com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, item.getBookCollections());
				}

				mCollectionArray = item.getBookCollections();
			}
			updateDownloadAllTxt();
			// The progress values passed here are codes rather than percentages: 100 shows the
			// book as fully downloaded, 0 as not started, -2 as a package present on the device
			// and -3 as downloading or needing an update.
			if (item.isBookDownloaded()) {
				if (!isUpdateAvailable) {
					setProgress(100F, 100F);
				} else {
					// This branch runs only when an update is available, so the -2 and 0 outcomes
					// cannot be reached here and a downloaded book with an update always gets -3.
					if (item.IsPhysicalPackageAvailable() && !isUpdateAvailable) {
						setProgress(-2F, 100F);
					} else if (isUpdateAvailable) {
						setProgress(-3F, 100F);
					} else {
						setProgress(0F, 100F);
					}
				}
			} else {
				if (mCurrBookSelected.isBookDownloading()) {
					setProgress(-3F, 100F);
				} else {
					if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
						setProgress(-2F, 100F);
					} else if (isUpdateAvailable) {
						setProgress(-3F, 100F);
					} else {
						setProgress(0F, 100F);
					}
				}
			}
			// A failure while checking previews is only logged, so the rest of the panel is still
			// filled in.
			try {
				checkForBookPreviews(item);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Inside the collection, the parent's thumbnail and the count are kept, and the inner
			// list stays visible with its buttons. mLrImageLoader is created here; the other
			// branch uses the existing instance.
			if (isInnerViewClicked){
				mBack.setVisibility(View.GONE);
				mLrImageLoader = new LrImageLoader(mContext);
				if (this.mOriginalCollectionBook != null && this.mOriginalCollectionBook.getThumbURI() != null && !this.mOriginalCollectionBook.getThumbURI().isEmpty()){
					collectionSelectedBookImage.setTag(this.mOriginalCollectionBook.getBookCollectionThumbnail());
					mLrImageLoader.display(this.mOriginalCollectionBook.getBookID(),this.mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
				}

				// Both branches set the same header text, so the position has no effect on it. A
				// position that is not a number throws NumberFormatException.
				if (this.strSelectedBookPosition != null && !this.strSelectedBookPosition.isEmpty() && Integer.parseInt(this.strSelectedBookPosition) == 1){
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
				} else {
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
				}

				txtcollectionBookTitle.setText(item.getBookCollectionTitle());
				mBtnContainer.setVisibility(View.VISIBLE);
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
			}else {

				mBack.setVisibility(View.GONE);
				// A first selection of a collection shows its inner list and then auto-selects the
				// first inner book; selectCollectionInnerBookFirstTime runs only after
				// mOriginalCollectionBook has been captured.
				if (item.getBookCollections().size() > 0) {
					if (this.mOriginalCollectionBook != null && this.mOriginalCollectionBook.getThumbURI() != null && !this.mOriginalCollectionBook.getThumbURI().isEmpty()){
						collectionSelectedBookImage.setTag(this.mOriginalCollectionBook.getThumbURI());
						mLrImageLoader.display(this.mOriginalCollectionBook.getBookID(),this.mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
					}

					txtcollectionBookTitle.setText(this.mCurrBookCollectionBook.getBookCollectionTitle());
					mTvProgress.setVisibility(View.GONE);
					mTextCollectioHeader.setVisibility(View.VISIBLE);
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
					mBtnContainer.setVisibility(View.GONE);
					layoutcollectionInnerListView.setVisibility(View.VISIBLE);
					mClose.setVisibility(View.GONE);
					layoutcollectionHeader.setVisibility(View.VISIBLE);
					layoutDottedLine.setVisibility(View.GONE);
					mInnerBookCollectionList.setVisibility(View.VISIBLE);

					if (item.getBookCollections().size() > 0) {
						if (getResources().getBoolean(R.bool.is_AAO)) {
							com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, item.getBookCollections());
						}

						mCollectionArray = item.getBookCollections();
					}

					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + this.totalNoOfCollCountForSelectedBook);
					if (this.mCurrBookCollectionBook != null){
						this.mOriginalCollectionBook = this.mCurrBookCollectionBook;
						selectCollectionInnerBookFirstTime();
					}
				} else {
					// A plain book with no collection disables download-all and hides the
					// collection list and its header.
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					mBtnContainer.setVisibility(View.VISIBLE);
					mInnerBookCollectionList.setVisibility(View.GONE);
					mTextCollectioHeader.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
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

/**
 * Preview popup for a book collection: shows the books of a collection with their
 * details and lets the user download, delete, open or favourite them.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, AbsHListView.OnScrollListener {
	/** The m tap gesture detector. */
	private GestureDetectorCompat mTapGestureDetector;

	/** The m preview layout. */
	private RelativeLayout mpreviewLayout;

	/** The m preview list container. */
	private LinearLayout mPreviewListContainer;

	/** The m close. */
	private Button mClose;

	/** The m moreinfotitletxt. */
	private TextView mMoreinfotitletxt;

	/** The m text collectio header. */
	private TextView mTextCollectioHeader;

	/** The m text description header. */
	private TextView mTextDescriptionHeader;

	/** The m category name. */
	private TextView mCategoryName;

	/** The m txt book title. */
	private TextView mTxtBookTitle;

	/** The m txt book type. */
	private TextView mTxtBookType;

	/** The m txt author name. */
	private TextView mTxtAuthorName;

	/** The m txt book description. */
	private TextView mTxtBookDescription;

	/** The m btn open download. */
	private CircularProgressButton mBtnOpenDownload;

	/** The m btn archive. */
	private TextView mBtnArchive;

	/** The m audioplay. */
	private TextView mAudioplay;

	/** The m btn statistics. */
	private TextView mBtnStatistics;

	/** The m btnopen. */
	private TextView mBtnopen;

	/** The m tv progress. */
	private TextView mTvProgress;

	/** The m favourite_text. */
	private TextView mFavourite_text;

	/** The m book favourite icon. */
	private TextView mBookFavouriteIcon;

	/** The m skilllevel. */
	private TextView mSkilllevel;

	/** The m download layout. */
	private RelativeLayout mDownloadLayout;

	/** The m downloadprogressbaritem. */
	private TextView mDownloadprogressbaritem;

	/** The m inner book collection list. */
	HListView mInnerBookCollectionList;

	/** The m txt size. */
	private TextView mTxtSize;

	/** The m publisher name. */
	private TextView mPublisherName;

	/** The m series title. */
	private TextView mSeriesTitle;

	/** The m reference id. */
	private TextView mReferenceID;

	/** The m copy right year. */
	private TextView mCopyRightYear;

	/** The m text pages. */
	private TextView mTextPages;

	/** The m book subject. */
	private TextView mBookSubject;

	/** The m language. */
	private TextView mLanguage;

	/** The m text isbn. */
	private TextView mTextISBN;

	/** The m text interest level. */
	private TextView mTextInterestLevel;

	/** The m text lexile measure. */
	private TextView mTextLexileMeasure;

	/** The m text ar level. */
	private TextView mTextArLevel;

	/** The m text down load all text. */
	private Button mTextDownLoadAllText;

	/** The m text delete all text. */
	private Button mTextDeleteAllText;

	/** The m divider. */
	private View mDivider;

	/** The btn colletion close. */
	private TextView btnColletionClose;

	/** The txtcollection book title. */
	private TextView txtcollectionBookTitle;

	/** The m user setting vo. */
	private UserSettingVO mUserSettingVO;

	/** The single book collection. */
	private TextView singleBookCollection;

	/** The m stack images. */
	private ImageView mStackImages;

	/** The m preview close. */
	private Button mPreviewClose;

	/** The m context. */
	private Context mContext;

	/** The m is audio muted. */
	private String mIsAudioMuted;

	/** The m typeface. */
	private Typeface mTypeface;

	/** The custom type face. */
	private Typeface customTypeFace;

	/** The m listener. */
	private MoreInfoDialogActionListener mListener;

	/**
	 * Check inner book downloading status single.
	 *  @param collectionDownloadList the collection download list
	 * Method to Update Views UI
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> collectionDownloadList) {

		// Only runs when the device is online; offline the call changes nothing, so the
		// download-all and delete-all buttons keep whatever state they had before.
		if (Utils.isOnline(mContext)) {
			try {

				// Download-all is greyed out and made unclickable before the downloads continue,
				// so a second tap cannot start the same batch twice while it is running.
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

				// One downloaded book is enough to enable delete-all; the loop stops at the first
				// match. An empty or null list leaves this false, so delete-all is disabled.
				boolean isAnyBookInCollectionDownloaded = false;
				if (null != collectionDownloadList) {
					for (IBook iBook : collectionDownloadList) {
						if (iBook.isBookDownloaded()) {
							isAnyBookInCollectionDownloaded = true;
							break;
						}
					}
				}
				
				if (isAnyBookInCollectionDownloaded){
					//atleast one book in collection is downloaded enable delete
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
					
				else {
					// deactivate delete collection
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				
				// A null list still updates the two buttons above and only skips starting the
				// downloads; an empty list is passed on as it is.
				if (null != collectionDownloadList) {
					 startDownloadOfAllContinue(collectionDownloadList);
				}

			} catch (Exception e) {
				// Any exception here, including Color.parseColor rejecting a malformed theme
				// colour, is only printed, so the buttons may be left partly updated with no error
				// shown.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Callbacks from this popup to its host; setListener stores the one receiver, and a later call
	 * replaces it.
	 */
	public interface MoreInfoDialogActionListener {

		/**
		 *  Delete search more info book.
		 */
        public void bookFromSearchMoreInfoDeleted();

		/**
		 *  Call back from search interrupted.
		 */
        public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);

		/**
		 *  Change book favourite state.
		 */
        public void changeBookFavouriteState();

		/**
		 *  Download in bookshelf search completed.
		 */
		public void downloadInBookshelfSearchCompleted(IBook book);

		/**
		 *  Favourite book status.
		 *
		 * @param bookStatus the book status
		 */
		public void favouriteBookStatus(String bookStatus);

		/**
		 *  Book more info dialog open.
		 */
		public void onBookOpen();

		/**
		 * Book more info dialog status.
		 */
		public void onMoreInfoDialogBookStatus();

		/**
		 * Book thumbnail click in more info dialog.
		 */
		public void onBookThumbnailClicked();
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the new listener
	 */
	public void setListener(MoreInfoDialogActionListener listener) {
		mListener = listener;
	}

	/**
	 * Scroll description.
	 *
	 * @param motionEvent
	 *            the motion event
	 */
	private void scrollDescription(MotionEvent motionEvent) {

		// getAction() is not masked, so with more than one finger the pointer-index bits make the
		// value match none of the cases and the flag is left unchanged.
		int action = motionEvent.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// While a finger is down or moving on the description, the global flag is set so other
			// code can tell the description is being scrolled.
			GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
			break;

		case MotionEvent.ACTION_UP:
			// Only ACTION_UP clears the flag; ACTION_CANCEL is not handled, so a cancelled gesture
			// leaves the flag set until the next up event.
			GlobalDataManager.getInstance().setmBookDescriptionScrolling(false);
			break;
		}

	}

	/**
	 * Sets the custom type face.
	 */
	private void setCustomTypeFace() {

		// The client flag only picks the style: every text view gets mTypeface either way, bold
		// for this client and normal for all others. A view added to one branch must also be added
		// to the other, or it keeps its default style under one setting.
		if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {

			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookType.setTypeface(mTypeface, Typeface.BOLD);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.BOLD);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.BOLD);
			mBtnOpenDownload.setTypeface(mTypeface, Typeface.BOLD);
			mBtnArchive.setTypeface(mTypeface, Typeface.BOLD);
			mAudioplay.setTypeface(mTypeface, Typeface.BOLD);
			mBtnStatistics.setTypeface(mTypeface, Typeface.BOLD);
			mTvProgress.setTypeface(mTypeface, Typeface.BOLD);
			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.BOLD);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.BOLD);
			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.BOLD);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.BOLD);

			mSeriesTitle.setTypeface(mTypeface, Typeface.BOLD);
			mBookSubject.setTypeface(mTypeface, Typeface.BOLD);
			singleBookCollection.setTypeface(mTypeface, Typeface.BOLD);
			mPublisherName.setTypeface(mTypeface, Typeface.BOLD);
			mReferenceID.setTypeface(mTypeface, Typeface.BOLD);
			mCopyRightYear.setTypeface(mTypeface, Typeface.BOLD);
			mTextISBN.setTypeface(mTypeface, Typeface.BOLD);
			mLanguage.setTypeface(mTypeface, Typeface.BOLD);
			mTextPages.setTypeface(mTypeface, Typeface.BOLD);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.BOLD);
			mTextArLevel.setTypeface(mTypeface, Typeface.BOLD);
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.BOLD);
			mCategoryName.setTypeface(mTypeface, Typeface.BOLD);
		} else {
			mMoreinfotitletxt.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookType.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtAuthorName.setTypeface(mTypeface, Typeface.NORMAL);
			mTxtBookDescription.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnOpenDownload.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnArchive.setTypeface(mTypeface, Typeface.NORMAL);
			mAudioplay.setTypeface(mTypeface, Typeface.NORMAL);
			mBtnStatistics.setTypeface(mTypeface, Typeface.NORMAL);
			mTvProgress.setTypeface(mTypeface, Typeface.NORMAL);
			txtcollectionBookTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mTextCollectioHeader.setTypeface(mTypeface, Typeface.NORMAL);

			mTextDownLoadAllText.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDeleteAllText.setTypeface(mTypeface, Typeface.NORMAL);

			mSeriesTitle.setTypeface(mTypeface, Typeface.NORMAL);
			mBookSubject.setTypeface(mTypeface, Typeface.NORMAL);
			singleBookCollection.setTypeface(mTypeface, Typeface.NORMAL);
			mPublisherName.setTypeface(mTypeface, Typeface.NORMAL);
			mReferenceID.setTypeface(mTypeface, Typeface.NORMAL);
			mCopyRightYear.setTypeface(mTypeface, Typeface.NORMAL);
			mTextISBN.setTypeface(mTypeface, Typeface.NORMAL);
			mLanguage.setTypeface(mTypeface, Typeface.NORMAL);
			mTextPages.setTypeface(mTypeface, Typeface.NORMAL);
			mTextInterestLevel.setTypeface(mTypeface, Typeface.NORMAL);
			mTextLexileMeasure.setTypeface(mTypeface, Typeface.NORMAL);
			mTextArLevel.setTypeface(mTypeface, Typeface.NORMAL);
			mTextDescriptionHeader.setTypeface(mTypeface, Typeface.NORMAL);
			mCategoryName.setTypeface(mTypeface, Typeface.NORMAL);
		}

	}

	/**
	 * Sets the listner.
	 */
	private void setListner() {

		// The gesture detector is created here, so any touch handling that uses
		// mTapGestureDetector must run after setListner().
		mTapGestureDetector = new GestureDetectorCompat(getContext(),
				new TapGestureListener());

		mBtnOpenDownload
				.setOnClickListener(this);
		mBtnArchive
				.setOnClickListener(this);
		mAudioplay.setOnClickListener(this);
		mBtnopen.setOnClickListener(this);
		mBookFavouriteIcon.setOnClickListener(this);
		mFavourite_text.setOnClickListener(this);
		mBtnStatistics.setOnClickListener(this);
		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);

		mDownloadprogressbaritem.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);
		// The horizontal book list is the only view checked for null, so it is the only one
		// allowed to be absent from the layout; every other view must exist, or this method
		// throws.
		if (null != mInnerBookCollectionList)
			mInnerBookCollectionList.setOnScrollListener(this);
		// Download-all and delete-all send their clicks to onClick in this class;
		// checkInnerBookDownloadingStatusSingle controls whether those clicks are taken, through
		// setClickable.
		mTextDownLoadAllText.setOnClickListener(this);
		mTextDeleteAllText.setOnClickListener(this);
		mStackImages.setOnClickListener(this);
		mPreviewClose.setOnClickListener(this);
	}


	/**
	 * Sets the theme color.
	 *
	 * @param iBook
	 *            the book whose favourite state is shown
	 */
	private void setThemeColor(IBook iBook) {

		// Load the bookshelf font named in the string resources
		Typeface bookshelfFontTypeFace = Typefaces.get(mContext, mContext
				.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		// The audio toggle is shown only when show_audio_play is true; otherwise its visibility is
		// left as the layout sets it.
		if (mContext.getResources().getBoolean(R.bool.show_audio_play)) {
			mAudioplay.setTypeface(bookshelfFontTypeFace);
			mAudioplay.setVisibility(View.VISIBLE);
			mAudioplay.setAllCaps(false);
			// mIsAudioMuted must not be null when audio play is enabled; any value other than
			// "true" (case-insensitive) shows the sound-on icon.
			if (mIsAudioMuted.equalsIgnoreCase("true")) {
				mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
			} else {
				mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
			}
			// The glyph size is a fixed 28 sp and does not follow the user font-size settings used
			// further down.
			mAudioplay.setTextSize(28);
		}

		mDownloadprogressbaritem
				.setTypeface(bookshelfFontTypeFace);
		mDownloadprogressbaritem.setAllCaps(false);

		// The favourite icon is styled only when show_favourite_enable is true; iBook is read only
		// inside this block, so it may be null only when the flag is false.
		if (mContext.getResources()
				.getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setTypeface(bookshelfFontTypeFace);
			mBookFavouriteIcon.setAllCaps(false);
			mBookFavouriteIcon.setTextSize(20);
			mBookFavouriteIcon.setGravity(Gravity.CENTER_VERTICAL);
			// Both "1" and "true" count as favourite, and the value is rewritten as "1" or "0", so
			// after this call the book holds the numeric form. A null isFavourite() throws here.
			if (iBook.isFavourite().equalsIgnoreCase("1")
					|| iBook.isFavourite().equalsIgnoreCase("true")) {
				iBook.setFavourite("1");
				// This replaces the bookshelf font set a few lines up; customTypeFace is what is
				// used to draw the favourite and unfavourite icons.
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(getResources()
							.getColor(R.color.acep_favourite_icon_color));
				} else {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
			} else {
				iBook.setFavourite("0");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);

				if (getResources().getBoolean(R.bool.is_ACEP_client)) {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					mBookFavouriteIcon
							.setTextColor(getResources()
									.getColor(
											R.color.acep_unfavourite_icon_color));
				} else {
					mBookFavouriteIcon
							.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}
			}
		}

		mClose.setAllCaps(false);
		btnColletionClose.setAllCaps(false);
		btnColletionClose.setTypeface(bookshelfFontTypeFace);
		mClose.setTypeface(bookshelfFontTypeFace);

		// Every colour below comes from Color.parseColor, which throws IllegalArgumentException on
		// a string it cannot parse. A single bad theme or setting value stops the method part-way
		// and leaves the remaining views unstyled.
		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
		// The theme's description colour set further down overrides this setting, so this value
		// only holds if the method stops before reaching that line.
		mTxtBookDescription.setTextColor(Color
				.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
		txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		// Font sizes are stored as strings in the user settings and read as whole sp values; a
		// non-numeric or decimal string such as "14.5" throws NumberFormatException.
		txtcollectionBookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));
		mTextCollectioHeader
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
		mTextCollectioHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));

		btnColletionClose
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getIconsColor()));
		mTextDownLoadAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
		mTextDeleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
		// Download-all starts as active and delete-all as inactive, which matches the colours used
		// in checkInnerBookDownloadingStatusSingle. Calling this method after that check resets
		// the colours but not the clickable state.
		mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		mTvProgress.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.getBookShelfIconsColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
		mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));
		mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		// All eight corner radii are 0, so the popup is a square-cornered rectangle; the fill and
		// the 2-width border use the same background colour, so the border cannot be seen.
		mpreviewLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground())));
		mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
		mBtnArchive.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mAudioplay.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mBtnStatistics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mPreviewClose.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mBtnopen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mSkilllevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mSeriesTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mCopyRightYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextPages.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextLexileMeasure.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		singleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextArLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextInterestLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
	}



}

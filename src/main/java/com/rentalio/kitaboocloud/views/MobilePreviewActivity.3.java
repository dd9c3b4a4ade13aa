package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePreviewActivity
		extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener, OnDialogOkActionListner,DownloadCompleteListener,View.OnClickListener{

	//views
	private RelativeLayout mBtnArchiveContainer;
	private TextView mBackToBookShelf;
	private TextView mTxtBookTitle;
	private TextView mTextBookType;
	private TextView mTxtAuthorName;
	private TextView mTextDescriptionHeader;
	private TextView mTxtSize;
	private TextView mTextISBN;
	private TextView mCategoryName;
	private TextView mBookSubject;
	private TextView mSingleBookCollection;
	private TextView mTxtBookDescription;
	private TextView mAnalyticsIcon;
	private View mDummyBackground;
	private TextView mMoreInfoTitle;
	private TextView mBtnBookStatus;
	private TextView mBtnBookAnalytics;
	private View mDivider;
	private TextView mSeriesTitle;
	private TextView mPublisherName;
	private TextView mCopyRightYear;
	private TextView mTextPages;
	private TextView mTextInterestLevel;
	private TextView mTextLexileMeasure;
	private TextView mTextArLevel;

	private Context mContext;
	private Typeface mTypeFace;
	private Typeface customTypeFace;
	private LinearLayout topContainer;

	private IBook mCurrBookSelected;
	private boolean activityWillClose;

	private Toolbar toolbar;
	private long bookIdForJumpToBook;

	TextView mUpdateBookTv;
	private TextView mDownloadprogressbaritem;
	private TextView mTvProgress;



	/**
	 * Functionality for setting theme colors
	 */
	private void setThemeColor() {
		// Every colour is parsed from the theme string, so a missing or malformed theme value
		// throws here while the screen is being set up.
		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getCollection().getTitleTextColor()));
		mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getTypeTextColor()));
		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo()
				.getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo()
				.getPopup().getMetadataTextColor()));
		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mSingleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getMetadataTextColor()));
		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getDescriptionTextColor()));
		mBtnArchiveContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
				.getBookshelf().getMoreinfo().getPopup().getBackground()));
		mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getCollection().getBackground()));
		mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		topContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getCollection().getBackground()));
		mDummyBackground
				.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
						.getMoreinfo().getPopup().getBackground()));
	}





	/**
	 * Set custom typeface to the view
	 */
	private void setCustomTypeFace() {
		mMoreInfoTitle.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mTextBookType.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtSize.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);
		mBookSubject.setTypeface(customTypeFace);
		mSingleBookCollection.setTypeface(customTypeFace);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case android.R.id.home:
			// On API 21 and above, finishAfterTransition plays the reverse shared-element
			// transition before closing; older versions just finish.
			if(Build.VERSION.SDK_INT >=21)
			{
				finishAfterTransition();
			}
			else
			{
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The caller can tell this close came from the mobile preview through the
		// MOBILE_PREVIEW_BACK_PRESS extra.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("MOBILE_PREVIEW_BACK_PRESS","mobileBack");
		if(getResources().getBoolean(R.bool.is_Oup_client)){
			// Zero means no book was chosen to jump to, so the extra is added only for a real id
			// and only for that client flag.
			if(bookIdForJumpToBook != 0){
				returnIntent.putExtra("bookIdForJumpToBook",bookIdForJumpToBook);
			}
		}
		// The result is set before finishing so the calling activity receives it.
		setResult(RESULT_OK,returnIntent);
		if(Build.VERSION.SDK_INT >=21)
		{
			finishAfterTransition();
		}
		else
		{
			finish();
		}
	}

	private void setUpIconFonts() {
		Typeface typeface = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.kitaboo_bookshelf_font_file_name));

		mUpdateBookTv.setTypeface(typeface);
		mUpdateBookTv.setAllCaps(false);
		mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
		mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
		mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

		mDownloadprogressbaritem.setTypeface(typeface);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		// Both branches apply the same icon font and only the glyph differs, so the analytics icon
		// always uses the bookshelf font.
		if(getResources().getBoolean(R.bool.is_ACEP_client)){

			mAnalyticsIcon.setTypeface(typeface);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
		}
		else{
			mAnalyticsIcon.setTypeface(typeface);
			mAnalyticsIcon.setAllCaps(false);
			mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
		}
	}

	/**
	 * Initialise toolbar
	 */
	private void setupActionBar(){
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(0.0f);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_bookshelf_topbar_bg_color)));
		LayoutInflater li = getLayoutInflater();
		//Assign the view to be shown as custom action bar
		View view = li.inflate(R.layout.actionbar, null);
		// The inflated bar fills the toolbar; the zero insets below remove the default left gap so
		// the custom view starts at the edge.
		toolbar.addView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		//Setting the content inset explicitly
		((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
		mBackToBookShelf = (TextView) view.findViewById(R.id.arrow_back);
		Typeface typefaceForIcon = Typefaces.get(this,
			getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(typefaceForIcon);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getButtonTextColor()));
		mMoreInfoTitle = (TextView) view.findViewById(R.id.profile_settings);

		if(getResources().getBoolean(R.bool.is_Navneet_Client)){
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " "
					+ this.getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
		}else if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")&& getResources().getBoolean(R.bool.is_wet_client)){
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " "
					+ this.getResources().getString(R.string.wet_booktype_text));
		}else{
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " "
					+ this.getResources().getString(R.string.bookshelf_book_category_ebook));
		}

		mMoreInfoTitle.setTypeface(mTypeFace, Typeface.BOLD);
		mMoreInfoTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
				.getMoreinfo().getPopup().getTitleTextColor()));

		// For worldbook the type label is hidden; otherwise it shows the client-specific ebook
		// label.
		if(!getResources().getBoolean(R.bool.is_it_worldbook)){
			if(getResources().getBoolean(R.bool.is_Navneet_Client)){
				mTextBookType.setText(getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
			}else{
				mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
			}
		}else{
			mTextBookType.setVisibility(View.GONE);
		}

		view.setBackgroundColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup()
						.getBackground()));
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	/**
	 * Bolds the first length characters, so length must be between 0 and string.length(); for
	 * example ("ISBN: 123", 5) bolds "ISBN:".
	 */
	public SpannableString customizeTextView(String string, int length) {
		SpannableString ss = new SpannableString(string);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, 0);
		return ss;
	}


	private void setBookAsRecentlyViewedBook(IBook mCurrBookSelected) {
		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray arryList = new JSONArray();
		ArrayList<IBook> unsyncedRecentlyViewedBooksList =null;
		ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList =new ArrayList<>();
		unsyncedRecentlyViewedBooksList = DBController.getInstance(MobilePreviewActivity.this).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(
				UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID());

		// Removing by index while counting up skips the element that shifts into slot i, so two
		// adjacent entries for the current book leave the second one in the list.
		for(int i =0; i < unsyncedRecentlyViewedBooksList.size();i++){
			if(unsyncedRecentlyViewedBooksList.get(i).getBookID() == mCurrBookSelected.getBookID() ){
				unsyncedRecentlyViewedBooksList.remove(i);
			}
		}
		// The current book always goes first in the payload, followed by the remaining unsynced
		// books in the order the database returned them.
		unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(unsyncedRecentlyViewedBooksList);
		try {
			for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("collection_book_id",book.getBookID()+"");
				// Only the current book gets a fresh timestamp; every other entry resends the time
				// it was stored with, so earlier views keep their original order.
				if(book.getBookID() == mCurrBookSelected.getBookID() ){
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					// This formatted value is built but not sent; the "time" field below comes
					// from Utils.getDateTime().
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					String formatedDate = simpleDateFormat.format(calendar.getTime());
					jsonObject.put("time", com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
				}else{
					jsonObject.put("time", book.getRecentlyViewTimeStamp());
				}
				arryList.put(jsonObject);
			}
			sessionHistoryMainJSONObj.put("sessionHistory", arryList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The key is present only when every put succeeded; after a JSONException nothing is sent,
		// and nothing is written to the database either.
		if(sessionHistoryMainJSONObj.has("sessionHistory")){
			mCurrBookSelected.getBookID();
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(),
					sessionHistoryMainJSONObj, new IServiceResponseListener() {

						// On failure the books are still marked recently viewed, but saved with
						// synced set to false, so the next call picks them up again as unsynced
						// and resends them.
						@Override
						public void requestErrorOccured(ServiceException e) {

							ArrayList<IBook> updatedBooks =new ArrayList<>();
							for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
								if(mCurrBookSelected.getBookID() == book.getBookID()){
									book.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
								}else{
									book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
								}
								book.setIsRecentlyViewed(true);
								updatedBooks.add(book);
							}

							DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
									updatedBooks, false);


							// Only the first entry of the invalid-fields map is inspected; code
							// 103 is the value that triggers the session-expiry and token-refresh
							// paths below.
							if (e != null && e.getInvalidFields() != null
									&& !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> mEntry = (Map.Entry<String, Integer>) e
										.getInvalidFields().entrySet().iterator()
										.next();
								// With auto log-off enabled, a 103 ends in the session-expired
								// alert instead of a token refresh.
								if (UserController.getInstance(mContext).getUserSettings()
										.getIsAutoLogOffEnabled()
										&& mEntry.getValue().intValue() == 103) {
									showSessionExpiredAlert();
									if (activityWillClose) {
										DialogUtils.displayToast(MobilePreviewActivity.this.mContext,
												getResources().getString(
														R.string.alert_session_expired),
												Toast.LENGTH_SHORT,
												Gravity.CENTER);
									} else {
										showSessionExpiredAlert();
									}
								}else if (mEntry.getValue().intValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {

									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(MobilePreviewActivity.this.mContext).getUserVO().getToken(),
											e.getResponseRequestType().toString(), new IServiceResponseListener() {

												@Override
												public void requestErrorOccured(ServiceException e) {
												}


												// After a refresh the new token is stored in the SDK
												// model and the database before the same payload is
												// resent; this listener is reused as the callback
												// for the retry.
												@Override
												public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
													RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) serviceResponse;
													KitabooSDKModel.getInstance()
															.setUserToken(tokenResponse.getUserVO().getToken());
													DBController.getInstance(mContext).getManager()
															.updateUserToken(tokenResponse.getUserVO());
													KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(),
															sessionHistoryMainJSONObj, this);

												}
											});
								} else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
									DialogUtils.displayToast(MobilePreviewActivity.this.mContext,
											getResources().getString(
													R.string.alert_session_expired),
											Toast.LENGTH_SHORT,
											Gravity.CENTER);
								}
							}

						}

						// On success the rows are saved with synced set to true so they drop out
						// of the unsynced query; the list passed is the same objects that were
						// just updated in place.
						@Override
						public void requestCompleted(IServiceResponse serviceResponse) {

							ArrayList<IBook> updatedBooks =new ArrayList<>();
							for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
								if(mCurrBookSelected.getBookID() == book.getBookID()){
									book.setRecentlyViewTimeStamp(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
								}else{
									book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
								}
								book.setIsRecentlyViewed(true);
								updatedBooks.add(book);
							}
							DBController.getInstance(MobilePreviewActivity.this).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
									unsyncedAndCurrentRecentlyViewedBookList, true);


						}
					});
		}

	}

	


	/**
	 * Open book according to expiry date
	 */
	private void openBook() {
		// "na" or "0" means the book has no expiry and opens at once; any other value goes through
		// the expiry-alarm path first.
		if(mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na")||
				mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")||
				mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")){
			openBookFunctionality();
		}else{
			setAlarmManagerForBookExpiryExpiry();
		}
	}


}

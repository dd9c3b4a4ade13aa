package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.htmlinteractivity.HtmlnterActivity;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.utils.ImageUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.PdfBookExpiryReceiver;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Hosts the book reader and serves as the callback target for the reader, annotation, search,
 * review, read-aloud and expiry components listed here.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
		KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

	
	private TextView mNextPage;
	private TextView mPrevPage;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private Typeface customTypeFace;
	private Handler handler;
	private boolean isbackPressed;
	private Context mContext;
	private AlarmManager bookExpiryAlarmManager;
	private Bitmap mBitmap;
	private ImageView mProfileImage;
	private String bookExpiryDate;
	private Typeface typeface;
	String mLogindate;
	String mExpireddate;
	String mStartdate;
	String mExpireddateTime;
	int Expiredtime;
	int Starttime;


		private void launchHelpScreen() {
			ActionbarUtils.INSTANCE.clearActionBarSpecs();
			ActionbarUtils.INSTANCE.clearBottomBar();
			ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);

			// A delay of 0 still defers the work to a later pass of the handler's queue.
			// isbackPressed is read when the runnable runs, so a back press in between clears the
			// help flag instead of showing help.
			handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isbackPressed) {
								if (getResources().getBoolean(R.bool.isHelpvisible)) {
									ActionbarUtils.INSTANCE.clearActionBarSpecs();
									if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && !SDKManager.getInstance().isReviewMode()) {
										// Help is shown if this user has not seen it yet, or if
										// the bookplayerfirsttime preference forces it again.
										if (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
											if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
												statusBarHeightInLandscape();
											helpScreenViewsLandscape();
										} else if (!SDKManager.getInstance().isNewTeacherReviewModeOn() || !SDKManager.getInstance().isReviewMode()) {
												statusBarHeight(getResources());
												helpScreenViews();
										}
									}
								} else {
										if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										// The review help screens appear only in new teacher
										// review mode, gated by the reviewfirsttime preference
										// instead.
										if ((!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID())
												|| com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false)) && SDKManager.getInstance().isNewTeacherReviewModeOn()) {
												helpScreenViewsReview();
											}
										} else {
										if ((!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID())
												|| com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false)) && SDKManager.getInstance().isNewTeacherReviewModeOn()) {
												helpScreenViewsReviewLandscape();
											}
										}
								}
							} else {
							ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);

								}
							}
						}
						}, 0);
	}

	private void openHtmlInteractivity() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked",getIntent().getBooleanExtra("isOriantationLocked",false));
		bundle.putString("path",getIntent().getStringExtra("path"));
		// Concatenating with "" passes the string "null" when the bookID extra is missing.
		bundle.putString("bookID", ""+getIntent().getStringExtra("bookID"));
		bundle.putString("bookTitle",getIntent().getStringExtra("bookTitle"));
		bundle.putString("expiryDate",getIntent().getStringExtra("expiryDate"));
		// currentTime becomes 0 when the extra is absent.
		bundle.putLong("currentTime",getIntent().getExtras().getLong("currentTime"));
		// The encryption flag is read from "isEncrypt" but passed on under "isBookEncrypted".
		bundle.putBoolean("isBookEncrypted",getIntent().getBooleanExtra("isEncrypt",false));

		Intent intent=new Intent(mContext,HtmlnterActivity.class);
		intent.putExtras(bundle);

		startActivity(intent);


	}

	private String getProfileString() {
		String profilePic = DBController.getInstance(this).getManager().getLogInUserVO().getProfilePic();
		// Callers never receive null; a missing or empty picture comes back as "".
		if (profilePic == null || profilePic.isEmpty()) {
			return "";
		}
		return profilePic;
	}

	private Bitmap getProfilePic() {
		// The file is looked up by the UserID extra, which becomes "0" when the extra is missing.
		// Returns null when there is no file or decoding fails, and stores the decoded bitmap in
		// mBitmap.
		File file = com.rentalio.kitaboo.constants.utils.Utils.getFileIfExists(getIntent().getLongExtra("UserID", 0) + "");
		if (file != null) {
			try {
				mBitmap = ImageUtils.handleSamplingAndRotationBitmap(this, Uri.fromFile(file));
				return mBitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void loadImage(String profilePicLink) {
		//Nothing to load without an image view or a link
		if (mProfileImage == null || profilePicLink == null || profilePicLink.isEmpty()) {
		} else {
			// Online, Picasso loads the link and shows default_user until it arrives. Offline, the
			// user's saved file is used, and the round default drawable is the fallback.
			if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
				Picasso.with(this).load(profilePicLink).placeholder(R.drawable.default_user).into(mProfileImage);
				Bitmap bitmap = ((BitmapDrawable) mProfileImage.getDrawable()).getBitmap();
				RoundedBitmapDrawable drawable= RoundedBitmapDrawableFactory.create(getResources(), bitmap);
				drawable.setCircular(true);

				Bitmap croppedBitmap=com.rentalio.kitaboo.constants.utils.Utils.getCroppedBitmap(bitmap);
				mProfileImage.setImageBitmap(croppedBitmap);

			} else {
				if (mProfileImage != null && getProfilePic() != null) {
					mProfileImage.setImageBitmap(com.rentalio.kitaboo.constants.utils.Utils.getCroppedBitmap(getProfilePic()));
				} else {
					if (mProfileImage != null)
						mProfileImage.setImageDrawable(getRoundDrawble());
				}
			}
		}
	}

	private void setBookExpiry() {

		// "na", "0" and an empty string, in any letter case, mean the book has no expiry, so no
		// alarm is scheduled.
		if(bookExpiryDate!=null && (!(bookExpiryDate.equalsIgnoreCase("na"))&&(!(bookExpiryDate.equalsIgnoreCase("0")))&&(!(bookExpiryDate.equalsIgnoreCase("")))))
		{
			bookExpiryAlarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);

			// The handler is bound to the calling thread's looper, and the alarm is set 2 seconds
			// later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setAlarmManagerForBookExpiryExpiry();
				}
			}, 2000);
		}

	}

	private void setAlarmManagerForBookExpiryExpiry() {
		if(bookExpiryDate==null){
			return;
		}
		Intent intent = new Intent(mContext, PdfBookExpiryReceiver.class);

		long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(bookExpiryDate);
		Log.e("bookExpiryInMilli", bookExpiryInMilli + "");
		PdfBookExpiryReceiver mPdfBookExpiryReceiver = new PdfBookExpiryReceiver();
		// The receiver reports expiry back to this activity through the BookExpiryListener
		// callback.
		mPdfBookExpiryReceiver.registerCallBack(this);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The alarm fires bookExpiryInMilli milliseconds after now on the elapsed-realtime clock,
		// which keeps counting during sleep but does not wake the device. Request code 1 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this again replaces the earlier
		// alarm instead of adding another.
		bookExpiryAlarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ bookExpiryInMilli, pendingIntent);
	}

	private void setEmptyTextView() {
		((TextView) findViewById(R.id.search_no_result_icon)).setTypeface(typeface);
		((TextView) findViewById(R.id.search_no_result_icon)).setText("\u1e5d");
		((TextView) findViewById(R.id.search_no_result_icon)).setAllCaps(false);
		((TextView) findViewById(R.id.search_no_result_icon)).setTextSize(100);
		((TextView) findViewById(R.id.search_no_result_icon)).setTextColor(getResources().getColor(R.color.search_edit_text_background_color));

		((TextView) findViewById(R.id.no_result_text)).setTextColor(getResources().getColor(R.color.black));
		((TextView) findViewById(R.id.no_result_text)).setAlpha(.5f);
		((TextView) findViewById(R.id.no_result_text)).setTextSize(18);
	}



	public void setTypeface() {
		customTypeFace = Typefaces.get(getBaseContext(), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mNextPage.setTypeface(customTypeFace);
		mNextPage.setAllCaps(false);
		mNextPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT);
		// Arrow colours always come from the day-mode theme. Color.parseColor throws
		// IllegalArgumentException if the theme value is not a valid colour string.
		mNextPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getNavigationArrows()));
		mPrevPage.setTypeface(customTypeFace);
		mPrevPage.setAllCaps(false);
		mPrevPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS);
		mPrevPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getNavigationArrows()));
		// The page arrows are forced visible only on Chrome OS; elsewhere their visibility is left
		// unchanged.
		if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) { //if it is Chrome OS
			mNextPage.setVisibility(View.VISIBLE);
			mPrevPage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart(){
		// The session check runs before super.onStart(), and only for builds with is_voyger_client
		// set.
		if (getResources().getBoolean(R.bool.is_voyger_client)) {
			checksessionexpired();
		}
		super.onStart();
		Log.d("help","onStart: ");
	}


	private void checksessionexpired() {
		if(UserController.getInstance(PlayerActivity.this).getUserVO().getStartDate()!=null &&
				UserController.getInstance(PlayerActivity.this).getUserVO().getExpiryDate()!=null){
			mStartdate = UserController.getInstance(PlayerActivity.this).getUserVO().getStartDate();
			mExpireddate = UserController.getInstance(PlayerActivity.this).getUserVO().getExpiryDate();
			// Stripping the separators turns a yyyy-MM-dd string into an eight-digit yyyyMMdd
			// number, so plain integer comparison follows date order. When either date is null the
			// previous values are kept; both fields start at 0.
			mLogindate = mStartdate.replaceAll("[-+.^:,]","");
			Starttime = Integer.parseInt(mLogindate);
			mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]","");
			Expiredtime = Integer.parseInt(mExpireddateTime);
		}

		long  timestamp = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentDate = sdf.format(new Date(timestamp));
		// Today is formatted in UTC, so the date that is compared can differ from the local
		// calendar day near midnight.
		int currentTime = Integer.parseInt(currentDate.replaceAll("[-+.^:,]",""));
		// The session window is enforced only while there is no internet connection.
		if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(PlayerActivity.this)) {
			if(currentTime > Expiredtime || currentTime < Starttime)
				showSessionExpiredAlert();
		}
	}


}

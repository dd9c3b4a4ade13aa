package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the bookshelf screen. init() and invokeParent() run the screen's set-up steps in order
 * (views, listeners, theme, user settings, logo), count the user's stored categories and hand on
 * to onInitializationOfBookshelfCompleted. It also watches the user's account expiry, ends the
 * session after a spell without any touch while auto log-off is on, and passes download and
 * profile picture news to the screen.
 */
public abstract class BookShelfBaseActivity extends BaseActivity implements DownloadCompleteListener, ProfilePicStatus, OnDialogOkActionListner {

	/** Time without any touch after which the session ends while auto log-off is on. */
	private static final long INACTIVITY_TIMEOUT = 600000L;

	protected SignoutDialog mSignOutPopup;
	protected boolean mIsLogin;
	protected boolean FLAG_BOOK_NOT_AVAILABLE = false;
	/** The user the screen opened for (whose profile picture news it takes), also after a sign-out. */
	private UserVO mUser;

	private final Handler mInactivityHandler = new Handler(Looper.getMainLooper());
	private final Runnable mInactivityRunnable = new Runnable() {
		@Override
		public void run() {
			showSessionExpiredAlert();
		}
	};
	private final AlarmManager.OnAlarmListener mUserExpiryListener = new AlarmManager.OnAlarmListener() {
		@Override
		public void onAlarm() {
			onUserExpired();
		}
	};

	/** First step of onCreate: the signed-in state, and news of the profile picture upload. */
	protected void init() {
		mIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
		mUser = UserController.getInstance(this).getUserVO();
		mUser.registerProfilePicStatus(this);
	}

	/**
	 * Sets the screen up once its layout is set: views, listeners, theme colours, the user's
	 * settings and logo; then tells the screen how many categories the user has, opens a book the
	 * intent asks for and starts watching the account's expiry.
	 *
	 * @param tabPosition the tab to show first
	 * @param layoutID the layout the screen has set
	 */
	protected void invokeParent(Intent intent, int tabPosition, int layoutID, Bundle savedInstanceState) {
		GlobalDataManager.getInstance().setCurrenttabPosition(tabPosition);
		initialization();
		setListeners();
		setThemeColor();
		activitysetting();
		userSetting(!mIsLogin);
		setBookShelfLogo();
		UserVO user = UserController.getInstance(this).getUserVO();
		int categoryCount = DBController.getInstance(this).getManager()
				.getCategoriesForUser(user.getUserID(), user.getClientUserType()).size();
		onInitializationOfBookshelfCompleted(savedInstanceState, categoryCount);
		jumpToBookForBookId(intent);
		setAlarmManagerForUserExpiry();
		startHandler();
	}

	/**
	 * Calls onUserExpired when the user's account expires (its expiry date from the server); at
	 * once when that date has passed. An account without an expiry date is not watched.
	 */
	public void setAlarmManagerForUserExpiry() {
		String expiryDate = UserController.getInstance(this).getUserVO().getExpiryDate();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(mUserExpiryListener);
		if (expiryDate == null || expiryDate.isEmpty() || expiryDate.equalsIgnoreCase("na")) {
			return;
		}
		long expiry = BookExpiryUtils.gmtToLocalDateMillis(expiryDate);
		if (expiry <= System.currentTimeMillis()) {
			onUserExpired();
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, expiry, "userExpiry", mUserExpiryListener, mInactivityHandler);
		}
	}

	/** Tells the user the session has ended, then signs out and goes back to the start screen. */
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_error),
				getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						DBController.getInstance(BookShelfBaseActivity.this).getManager()
								.logoutUserByID(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getUserID());
						Utils.startLauncherActivity(BookShelfBaseActivity.this);
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					}
				});
	}

	/** Lets the user redeem an access code; the shelf's lists are refreshed once one is taken. */
	protected void showAccessCodeDialog() {
		new AccessCodeDialog(this, new Runnable() {
			@Override
			public void run() {
				refreshAdapters();
			}
		}).show();
	}

	/** Asks for the server's time (the TimeReceiver keeps it), which the expiry checks prefer. */
	protected void getInternetTime() {
		if (Utils.isOnline(this)) {
			com.rentalio.kitaboo.cloudreader.Utils.setupAlarm(this, System.currentTimeMillis());
		}
	}

	/** Starts the inactivity timer (only while auto log-off is on). */
	protected void startHandler() {
		if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()) {
			mInactivityHandler.postDelayed(mInactivityRunnable, INACTIVITY_TIMEOUT);
		}
	}

	protected void stopHandler() {
		mInactivityHandler.removeCallbacks(mInactivityRunnable);
	}

	/** The OK of an alert the shelf's views raise over it: nothing more to do. */
	@Override
	public void onOKClick(View view) {
	}

	@Override
	public void profilePicUploadStatus(boolean result, Map.Entry<String, Integer> error) {
		onProfilePicUploadStatus();
	}

	/**
	 * Back from the reader (request 1002): the book's page tracking and the content saved in it go to the server,
	 * and a book the reader jumps to opens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1002) {
			return;
		}
		IBook book = UserController.getInstance(this).getSelectedBook();
		if (resultCode == RESULT_OK && book != null && data != null) {
			new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).sendBackgroundServiceOnBookClose(book.getBookID(),
					UserController.getInstance(this).getUserVO().getUserID(), book.getUpdatedBookVersion(), data.getStringExtra("Trackingdata"));
		}
		jumpToBookForBookId(data);
	}

	@Override
	protected void onDestroy() {
		stopHandler();
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(mUserExpiryListener);
		mUser.unRegisterProfilePicStatus(this);
		super.onDestroy();
	}

	/** The categories are known: build the tabs (categoryCount is how many the user has). */
	public abstract void onInitializationOfBookshelfCompleted(Bundle savedInstanceState, int categoryCount);

	public abstract void initialization();

	protected abstract void setListeners();

	public abstract void setThemeColor();

	public abstract void setUpIconFonts();

	protected abstract void activitysetting();

	protected abstract void userSetting(boolean isUserNeedsToDisable);

	public abstract void setBookShelfLogo();

	protected abstract void jumpToBookForBookId(Intent intent);

	protected abstract void updateBookAccordingToCategoryMapping();

	protected abstract void refreshAdapters();

	public abstract void onSignOut();

	public abstract void setInnerBook(IBook bookVO);

	public abstract void setRootBook(IBook bookVO);

	public abstract void setDeletedCollectionBook(ArrayList<IBook> deletedBooks, boolean isSuccess);

	public abstract void onShelfUpdatedDelegate();

	public abstract void exitBookshelfSearchEditMode();

	public abstract void showHelpScreen();

	public abstract void onHelp();

	public abstract void onProfilePicUploadStatus();

	public abstract void refreshBooksInUnDownloadAdapter();

	/** The user's account has expired. */
	public abstract void onUserExpired();
}

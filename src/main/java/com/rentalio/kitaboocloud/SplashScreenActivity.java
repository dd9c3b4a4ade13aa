/*
 * Runs the launch screen. It picks a locale and layout from resource flags, writes package-based
 * broadcast names and the bookshelf and player types, and resolves the book storage root into
 * static Constants fields. After the storage permission check, AppUpdatedTask runs. For non-VIEW
 * launches it either starts navigation or first migrates data through GetAllOldUGCData and
 * BookUpdateAsyncTask and then fetches categories. A VIEW intent instead carries a usertoken,
 * which is validated, stored as the logged-in user and followed by a category fetch. Successful
 * paths end in startLoading, which after a resource-defined delay opens a login screen or
 * BookShelfActivity and finishes this activity, while service errors go straight to login. State
 * is shared through the myPrefs and kitabooSDKPreference stores, the GlobalDataManager singleton
 * and static Constants fields, so the order of steps in onCreate matters.
 */
package com.rentalio.kitaboocloud;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.AppUpdateListener;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParserAsyncTask;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.BookUpdateAsyncTask;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.sdkHelper.GetAllOldUGCData;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAppLanguageResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Class which is used as a splash screen
 *
 */
public class SplashScreenActivity extends Activity implements IServiceResponseListener, OnDialogOkActionListner,
		AddThemeParseCallback,UGCDataAsynCompleteListener,AppUpdateListener {
	//variable for booleans
	private boolean isBackPressed = false;
	/**
	 * True when the database reports a logged-in user at startup, or once a usertoken from a VIEW
	 * intent validates; startLoading uses it to choose between the login screen and the bookshelf.
	 */
	private boolean mIsLogin;
	/**
	 * Book or collection ID and page number taken from a VIEW intent's query string; both stay
	 * empty for normal launches and are passed as extras to BookShelfActivity.
	 */
	private String mCustumeBookid= "", mCustumeBookPageNumber="";
	private int STORAGE_PERMISSION_CODE = 23;
	/**
	 * Read from the launching intent's extras and 0 when absent; 1005 and 1006 select the
	 * loading-text layout and also steer the bookshelf type chosen in
	 * dynamicConstantInitialization.
	 */
	int requestCode =0;
	/**
	 * Source joins the old-data prefix with the root folder name; CheckDirectory only tests it for
	 * null before starting the permission check.
	 */
	String ua,Source = Constants.OLDDATA + Constants.getROOTFOLDER();
    /**
     * Version name with its dots removed, read as an integer in onCreate; for example "4.9.1"
     * becomes 491, and values under 500 route an update through the old UGC data copy first.
     */
    int appVersion=0;
	/**
	 * Category ID from a VIEW intent's categoryID parameter, handed to GlobalDataManager as the
	 * LMS category.
	 */
	private String mCategoryid="";
	/**
	 * variable for mUser Vo class
	 */
	private UserVO mCustomeUserVo;

	/**
	 * Variable for ProgressBar Unzippinh
	 */
	private ProgressBar mProgressBarUnzipping;
	/**
	 * Configuring label, shown together with the progress bar when an update or migration is
	 * pending.
	 */
	private TextView Config;
	/**
	 * Variable for setting the orientation
	 */
	private int mOrientation;

	/**
	 * Variable for splashscreen image
	 */
	private ImageView mImageSplashScreen;
	/**
	 * variable for Shared_preferences
	 */
	private SharedPreferences _sharedpreferences;
	/**
	 * Static, so the value survives across instances of this activity. While it is true, onCreate
	 * skips the orientation lock, prepackaged-data and custom URL handling, the splash image and
	 * storage root resolution.
	 */
	public static boolean mIsSessionExpired= false;

	/**
	 * Image loader for the splash screen image
	 */
	private LrImageLoader imageLoader;

	/**
	 * Variable for locale used in Global
	 */
	Locale mLocale;

	/**
	 * {@inheritDoc }
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKManager.getInstance().setSecurityEnabled(getResources().getBoolean(R.bool.is_security_enabled));
		Utils.setSecureWindowFlags(this);
		Bundle mBundel = getIntent().getExtras();
		getIntent().getData();
		// Resets the online-time values before anything reads them, so updateLoginTime falls back
		// to the device clock unless they are written again in between.
		clearAllData();

		imageLoader = new LrImageLoader(SplashScreenActivity.this);
		// The locale overrides run in this order, so when several client flags are true the last
		// setLocale call wins. Each call also stores its language under locale in myPrefs. This
		// first branch reapplies whatever locale was saved on an earlier run.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(SplashScreenActivity.this,"myPrefs","locale",""));
		}
		if(getResources().getBoolean(R.bool.is_TDEE) || getResources().getBoolean(R.bool.is_ESE_client)){
			setLocale(getResources().getString(R.string.language_code_spanish));
		}
		if(getResources().getBoolean(R.bool.is_Platano_client)){
			setLocale(getResources().getString(R.string.portogues_lang_code));
		}
		if(getResources().getBoolean(R.bool.is_Anubis_Client)){
			setLocale(getResources().getString(R.string.language_code_bulgerian));
		}
		// Bundle.getInt returns 0 for a missing key, so requestCode stays 0 for ordinary launches.
		if(mBundel!=null) {
           requestCode = mBundel.getInt("requestCode");
        }
		// Request codes 1005 and 1006 use the loading-text layout; otherwise the splash layout
		// matches the current orientation. The layout has to be set before the findViewById calls
		// further down.
		if(requestCode==1005 || requestCode==1006) {
			setContentView(R.layout.loadingtextscreen);

		}else {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.splashscreen);

		}
		else {
			setContentView(R.layout.splashscreen_landscape);

		}
	}


		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			// Turns the version name into a number by dropping the dots, for example "5.0.2" gives
			// 502, which AppUpdatedTask compares with 500. If the package lookup fails, appVersion
			// keeps 0.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName =pInfo.versionName;
			String val = versionName.replace(".","");
			appVersion=Integer.parseInt(val);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO();
		// Must run before the orientation check below, which reads the BOOKSHELF_TYPE this call
		// writes. It also derives the sync database path from ALLBOOKROOTPATH as it stands now,
		// before the storage-root block further down can reassign it.
		dynamicConstantInitialization();
		// mIsLogin stays false when the database manager is unavailable, and startLoading then
		// goes to the login screen.
		if(DBController.getInstance(SplashScreenActivity.this).getManager()!=null) {
			mIsLogin = DBController.getInstance(SplashScreenActivity.this).getManager().isCheckLogin();

		}
		mProgressBarUnzipping = (ProgressBar) findViewById(R.id.progressBarUnzipping);
		Config=(TextView) findViewById(R.id.configuring);
		mOrientation = getApplicationContext().getResources().getConfiguration().orientation;
		mImageSplashScreen =  findViewById(R.id.imageSplashScreen);


		//For KOIS we have made use of fit_center scale type for splash screen
		if (getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.is_BH365_client)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.black));
		}
		else if(getResources().getBoolean(R.bool.is_Navneet_Client)){
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.white));
		}
		else if(getResources().getBoolean(R.bool.is_wet_client) || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_ARC)){
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
		}
		else if(getResources().getBoolean(R.bool.is_ESE_client)){
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Records the version name from string resources under app_version on every launch.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", "app_version",
				getResources().getString(R.string.app_version_name));

		// Checked after the client chain above, so for AAO builds these settings replace any scale
		// type or background set there.
		if(getResources().getBoolean(com.rentalio.database.R.bool.is_AAO)){
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.white));
		}


		// The extra's presence is tested separately because getBoolean returns false for a missing
		// key, which would reset a true value left by an earlier instance.
		if(mBundel!=null && getIntent().hasExtra("isSessionExpired")) {
            mIsSessionExpired=mBundel.getBoolean("isSessionExpired");
		}


		// Kept for the life of the activity; other reads and writes in this class reach the same
		// myPrefs file through Utils helpers or fresh getSharedPreferences calls.
		_sharedpreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        if (Constants.IS_DEBUG_ENABLED) {
            Log.d("TEST", " isSessionExpired: " + mIsSessionExpired);
        }

		if(!mIsSessionExpired) {

			String bookShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(SplashScreenActivity.this, "myPrefs",
							Constants.BOOKSHELF_TYPE, "");
			// Locks portrait for every bookshelf type except BOOK_COLLECTION; every branch of
			// dynamicConstantInitialization writes this value just before it is read here.
			if (!bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			// With prepackaged books, checkCustomURL runs only after the handler receives message
			// 0 or 1 from the asset extraction; otherwise it runs right away.
			if(getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
				extractDataFromAssetsToSDCard();
			}
			else {

				checkCustomURL();
			}

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				if (mImageSplashScreen != null) {

					// The listed client flags set the drawable directly, and all other builds load
					// it through LrImageLoader. onConfigurationChanged repeats this choice when
					// the orientation or locale changes.
					if (getResources().getBoolean(R.bool.is_ESE_client)|| getResources().getBoolean(R.bool.is_teach_stone)|| getResources().getBoolean(R.bool.is_Navneet_Client)
							|| getResources().getBoolean(R.bool.is_wet_client)|| getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO)|| getResources().getBoolean(R.bool.configurable_splashscreen)) {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
					} else {
						imageLoader.loadImage(0, R.drawable.splashscreen_portrait, mImageSplashScreen);
					}
				}
			} else {

				if (getResources().getBoolean(R.bool.is_ESE_client)|| getResources().getBoolean(R.bool.is_teach_stone)|| getResources().getBoolean(R.bool.is_Navneet_Client)
						|| getResources().getBoolean(R.bool.is_wet_client)|| getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO)|| getResources().getBoolean(R.bool.configurable_splashscreen)) {
					mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
				} else {
					imageLoader.loadImage(0, R.drawable.splashscreen_landscape, mImageSplashScreen);
				}
			}

			// Resolve the storage root used for all books
			try {

				getFilesDir().getPath();
				// On KitKat and later the book root comes from app-specific external storage;
				// below KitKat, Constants.DATA and ALLBOOKROOTPATH keep whatever values they
				// already had.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {

					File[] files = getExternalFilesDirs(null);

					// With two or more external dirs and the second one present, the first dir
					// becomes the data root. Example: dirs /A and /B with /B existing give DATA=/A
					// and ALLBOOKROOTPATH=/A/ followed by the root folder name. If the second dir
					// does not exist, neither field changes.
					if(files.length >= 2) {

						if(files[1].exists()) {
							Constants.DATA = files[0].getPath();
							Constants.ALLBOOKROOTPATH = Constants.DATA + "/" +Constants.getROOTFOLDER();
						}

					}else {
						// With fewer than two dirs, the value from Utils.pathdata is replaced at
						// once by the app's external files dir, and the book root is built from
						// that.
						try {
							Constants.DATA = com.rentalio.kitaboocloud.utils.Utils.pathdata(this);
							File sett = getExternalFilesDir("");
							try {
								Constants.DATA= String.valueOf(sett);
								Constants.ALLBOOKROOTPATH = Constants.DATA+ "/" +Constants.getROOTFOLDER();
							}catch (Exception e){
								e.printStackTrace();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					// Creates the book root directory on disk when external memory support is
					// enabled.
					if(getResources().getBoolean(R.bool.is_external_memory_support_enabled))
					{
						getProjectBookPath();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for every launch, expired sessions included, and starts the permission check that
		// leads to AppUpdatedTask.
		CheckDirectory();
		try{

			// The bundled bookshelftheme.json is parsed on the serial executor, and the result
			// arrives in onThemeParseCompleted. Malformed JSON is only logged, and no theme is set
			// here.
			if (getResources().getBoolean(R.bool.show_insight_bookshelf)) {
				JSONObject jsonObj = new JSONObject(com.rentalio.kitaboo.constants.utils.Utils.getJsonString("bookshelftheme.json", SplashScreenActivity.this, ""));
				ThemeParserAsyncTask themeParser = new ThemeParserAsyncTask(this);
				themeParser.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, jsonObj.toString());
			} else {
				JSONObject jsonObj = new JSONObject(com.rentalio.kitaboo.constants.utils.Utils.getJsonString("bookshelftheme.json", SplashScreenActivity.this, ""));
				ThemeParserAsyncTask themeParser = new ThemeParserAsyncTask(this);
				themeParser.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, jsonObj.toString());
			}

		}catch (JSONException e){
			e.printStackTrace();
		}

	}

	/**
	 * Turns off the GOT_TIME flag and zeroes both stored online times, so a server time saved by a
	 * previous run is not reused.
	 */
	private void clearAllData() {
		Log.e("TAG","clearAllData");
		com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(SplashScreenActivity.this,"GOT_TIME",false);
		com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(getApplicationContext(), "kitabooSDKPreference", "ONLINE_TIME", 0);
		com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(SplashScreenActivity.this, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);

	}

	/**
	 * From Android M the storage permission must be granted before AppUpdatedTask runs. When it is
	 * missing, it is requested with code 1 and onRequestPermissionsResult continues the flow.
	 * Below M the task starts directly.
	 */
	private void CheckDirectory(){
		if(Source != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(com.rentalio.kitaboo.constants.utils.Utils.checkPermission(this)) {
					AppUpdatedTask appUpdatedTask = new AppUpdatedTask();
					appUpdatedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}  else {
					ActivityCompat.requestPermissions(this,Constants.PERMISSIONS_STORAGE,1);
				}


			} else {
				AppUpdatedTask appUpdatedTask = new AppUpdatedTask();
				appUpdatedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} else {
			startLoading();
		}

	}

	/**
	 * Builds package-specific broadcast names and the sync database file name; for example,
	 * package a.b.c gives a_b_c.db. Phones always get BOOK_COLLECTION with the MOBILE player.
	 * Other devices get TAB_ENTERPRISE for request code 1005 or for a logged-in user on the old
	 * bookshelf. Otherwise they get BOOK_COLLECTION, and the TAB_ENTERPRISE player type is written
	 * only when the request code is not 1006.
	 */
	private void dynamicConstantInitialization() {
		Constants.DOWNLOAD_BROADCAST_ACTION = getPackageName() + Constants.DOWNLOAD_BROADCAST_ACTION_TAG;
		Constants.DOWNLOAD_BROADCAST_START_OR_STOP = getPackageName() + Constants.DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
		Constants.UNZIP_BROADCAST_ACTION = getPackageName() + Constants.UNZIP_BROADCAST_ACTION_TAG;
		Constants.UNZIP_BROADCAST_START_OR_STOP = getPackageName() + Constants.UNZIP_BROADCAST_START_OR_STOP_TAG;
		Constants.BROADCAST_START_UGC_SYNC = getPackageName() + Constants.BROADCAST_START_UGC_SYNC_TAG;

		Constants.UGC_SYNC_DB_FILE_NAME = getPackageName().replace(".", "_") + ".db";
		Constants.UGC_SYNC_DB_FILE_PATH = Constants.ALLBOOKROOTPATH + Constants.UGC_SYNC_DB_FILE_NAME;

		Constants.HOME_BROADCAST_ACTION = getPackageName() + Constants.HOME_BROADCAST_ACTION_TAG;
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)){
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this,"myPrefs",Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this,"myPrefs",
					Constants.PLAYER_TYPE, KitabooPlayerType.MOBILE.toString());
		} else {
			if(requestCode == 1005){
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this,"myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString());
			}else{
				UserVO logInUser = DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO();
				if (logInUser != null && DBController.getInstance(this).getManager().isOldBookshelf(logInUser.getUserID())) {

					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString());
				} else {
					if(requestCode == 1006) {
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
					}else {
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs",
								Constants.PLAYER_TYPE, KitabooPlayerType.TAB_ENTERPRISE.toString());
					}
				}
			}



		}

	}


	/**
	 * Method for extracting the data from the Assets to sd card
	 *
	 */
	private void extractDataFromAssetsToSDCard() {

		// islaunchedfirst is given mHandler. When it returns true the progress bar is shown, and
		// the handler hides it again on message 0 or 1.
		if (com.rentalio.kitaboocloud.utils.Utils.islaunchedfirst(getAssets(), SplashScreenActivity.this,
                mHandler)) {
			mProgressBarUnzipping.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * handler for accepting the event from the asyntask
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Messages 0 and 1 both continue with custom URL handling and hide the extraction
			// progress; any other message code is ignored.
			switch (msg.what) {
			case 0:
			case 1:
				checkCustomURL();
				mProgressBarUnzipping.setVisibility(View.GONE);
				break;
			}

		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the back press so the delayed runnable in startLoading skips navigation, then
		// finishes; the key event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBackPressed = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks whether the app was opened through a custom URL and, if so,
	 * validates its user token and stores its book parameters
	 *
	 */
	private void checkCustomURL() {
		// Sets firstlaunch in the launchedfrombrowser file on every call, whatever the intent
		// action; commit writes it synchronously.
		SharedPreferences pref = getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);
		pref.edit().putBoolean("firstlaunch", true).commit();
        if (Constants.IS_DEBUG_ENABLED) {
            Log.d("CURL", " \n\n\n\n FIRST_LAUNCH set to true");
        }
		Intent intent = getIntent();
		String action = intent.getAction();
		// Only VIEW intents are handled. All users are logged out first, so the token in the URI
		// replaces any existing session.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri data = intent.getData();
			logout();
			try {

				// A null data URI or any other failure in this block ends in the catch, which
				// shows error message 101.
				Constants.CUSTOME_URL_TOKEN = data.getQueryParameter("usertoken");
				// bookID takes priority over collectionID, and the literal text "null" counts as
				// absent. Example: usertoken=T&bookID=null&collectionID=42 gives book ID 42 with
				// the LTI collection flag set to true.
				if(data.getQueryParameter("bookID")!=null && !data.getQueryParameter("bookID").equalsIgnoreCase("null")) {
					mCustumeBookid = data.getQueryParameter("bookID");
					GlobalDataManager.getInstance().setLTIforCollection(false);
				}
				else if(data.getQueryParameter("collectionID")!=null && !data.getQueryParameter("collectionID").equalsIgnoreCase("null")){
					mCustumeBookid = data.getQueryParameter("collectionID");
					GlobalDataManager.getInstance().setLTIforCollection(true);
				}
				if(data.getQueryParameter("page")!=null && !data.getQueryParameter("page").equalsIgnoreCase("null")) {
					mCustumeBookPageNumber = data.getQueryParameter("page");
				}
				if(data.getQueryParameter("categoryID")!=null && !data.getQueryParameter("categoryID").equalsIgnoreCase("null")) {
					mCategoryid = data.getQueryParameter("categoryID");
				}
                Log.d("xyz", "SpalshScreenActivity: "+mCustumeBookPageNumber);
				// Writes the login time file before the token is validated, using the stored
				// online time only under the conditions checked in updateLoginTime.
				updateLoginTime();
				Log.e("lauch","date");
				if (Constants.IS_DEBUG_ENABLED) {
					Log.e("LTI-BookID--->", mCustumeBookid);
				}

				GlobalDataManager.getInstance().setLMS(true);
				GlobalDataManager.getInstance().setLmsCustomBookID(mCustumeBookid);
				GlobalDataManager.getInstance().setLmsCategoryID(mCategoryid);
				GlobalDataManager.getInstance().setLmsCustomBookPageNumber(mCustumeBookPageNumber);
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),"bookplayerfirsttime",false);

				if(mCustumeBookid!=null && mCustumeBookid.equalsIgnoreCase("null")) {
					mCustumeBookid ="";
				}
				// A non-empty book ID is also saved as customBookID in myPrefs and marks the LTI
				// first launch.
				if (mCustumeBookid!=null && !mCustumeBookid.isEmpty()) {

					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this,"myPrefs", Constants.customBookID, mCustumeBookid);

					GlobalDataManager.getInstance().setLtifirstlaunch(true);
				}
				if (mCustumeBookid.equalsIgnoreCase("null")) {
					mCustumeBookid="";
				}

				// An empty token shows error 101 instead of calling the service. Otherwise
				// validateUserToken answers through requestCompleted or requestErrorOccured, with
				// this activity as the listener.
				if (Constants.CUSTOME_URL_TOKEN != null && Constants.CUSTOME_URL_TOKEN.isEmpty()) {
					DialogUtils.displayToast(SplashScreenActivity.this,
							com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(SplashScreenActivity.this, 101), 1,
							Gravity.CENTER);

				} else {
					KitabooServiceAPI.getObject().getServiceAdapter()
							.validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
				}

			} catch (Exception e) {
				DialogUtils.displayToast(SplashScreenActivity.this,
						com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(SplashScreenActivity.this, 101), 1,
						Gravity.CENTER);
			}

		}
	}

	/**
	 * Uses the device clock unless the device is online and a non-zero ONLINE_LOCAL_TIME was
	 * stored with GOT_TIME set. Example: online with ONLINE_LOCAL_TIME 1000 and GOT_TIME true
	 * gives 1000; offline always gives the current millis.
	 */
	private void updateLoginTime() {
		long loginTimeInMili  = System.currentTimeMillis();
		if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			long loginTimeInStr = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(SplashScreenActivity.this, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
			boolean gotValue = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this, "GOT_TIME", false);
			Log.e("taken ", "internet time" + loginTimeInMili);
			if(loginTimeInStr!=0 && gotValue) {
				loginTimeInMili = loginTimeInStr;
			}

		}

		BookExpiryUtils.createUserFileWithLoginTime(SplashScreenActivity.this, loginTimeInMili);
		
	}

	/**
	 * Method for logout of user
	 *
	 */
	private void logout() {

		DBController.getInstance(SplashScreenActivity.this).getManager().logoutAllUsers();
		GlobalBookPositionManager.getInstance().clear();

	}

	/**
	 * Starts the next activity once the splash screen timeout has elapsed
	 *
	 */
	private void startLoading() {

		// For Academic Approach builds without a connection, only a toast is shown: nothing is
		// scheduled and the activity is not finished.
		if (getResources().getBoolean(R.bool.is_Academic_Approach) && !com.rentalio.kitaboocloud.utils.Utils
				.checkInternetConnection(SplashScreenActivity.this)) {
			DialogUtils.displayToast(SplashScreenActivity.this,
					getResources().getString(R.string.network_error), 1,
					Gravity.CENTER);
		} else {

			// Navigation waits for the splash_screen_timeout integer resource in milliseconds. The
			// finally block finishes the activity whichever branch runs, including after a back
			// press.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// Cached collection downloads and categories are cleared, and
						// isFetchBookListRequestCalled is reset to false, before either
						// destination opens.
						GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
						GlobalDataManager.getInstance().getCateList().clear();
						com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getApplicationContext(), "isFetchBookListRequestCalled", false);

						if (!isBackPressed) {
							if (!mIsLogin) {
								Intent gotologin;
								// LoginScreen_V2 chooses between the two login activities; the
								// same choice recurs in each path of requestErrorOccured.
								if (SplashScreenActivity.this.getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
									gotologin = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
									overridePendingTransition(0, 0);
									startActivity(gotologin);
								} else {
									gotologin = new Intent(SplashScreenActivity.this, LoginActivity.class);
									overridePendingTransition(0, 0);
									startActivity(gotologin);
								}

							} else {
								Intent mIntent;
								try {

									// The custom user, book ID and page go along as extras; for
									// non-VIEW launches the user is null and the ID and page are
									// empty. The flags clear the existing task so the bookshelf
									// becomes its root.
									mIntent = new Intent(SplashScreenActivity.this, BookShelfActivity.class);
									mIntent.putExtra(Constants.FROM_CUSTUME_USER, mCustomeUserVo);
									mIntent.putExtra(Constants.CUSTOME_BOOK_ID, mCustumeBookid);
									mIntent.putExtra(Constants.CUSTOME_BOOK_PAGE_NUMBER, mCustumeBookPageNumber);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivityForResult(mIntent, 1001);
									overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

								} catch (Exception e) {

									// Any failure while building or starting the intent simply
									// finishes the activity.
									finish();
								}
							}

						}
					} finally {
						finish();
					}
				}

			}, getBaseContext().getResources().getInteger(R.integer.splash_screen_timeout));

		}
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void requestCompleted(IServiceResponse serviceResponse) {
		// After token validation the returned user is stored and marked logged in, and LOGIN_TIME
		// is set to now. Categories are then fetched with that user's token, and the response
		// comes back to this method.
		if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
			mCustomeUserVo = ((ValidateUserTokenResponse) serviceResponse).getUserVO();
			DBController.getInstance(SplashScreenActivity.this).getManager().insertUser(mCustomeUserVo);
			mIsLogin = true;
			long loginTimeInMili  = System.currentTimeMillis();
			SharedPreferences.Editor editor = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
			editor.putLong("LOGIN_TIME", loginTimeInMili);
			editor.commit();
			KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(mCustomeUserVo.getToken(), this);
		} else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
			GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(true);
			FetchCategoryResponse mFetchCategoryResponse = (FetchCategoryResponse) serviceResponse;
			if (mFetchCategoryResponse.isSuccess()) {
				ArrayList<UserCategoryVO> categoryObj = mFetchCategoryResponse.getCategoryObjList();
				setCategoryName(categoryObj);
				DBController.getInstance(getApplicationContext()).getManager().insertCategories(categoryObj,
                        DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO().getUserID(), "");
				// After one second the category cache is cleared, a full book fetch is flagged,
				// and startLoading begins the splash timeout.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						GlobalDataManager.getInstance().getCateList().clear();
						GlobalDataManager.getInstance().setFetchAllBookRequired(true);
						startLoading();
					}
				},1000);

			}
		}else if(serviceResponse!=null && serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_REQUEST)){
			FetchAppLanguageResponse mFetchAppLanguageResponse = (FetchAppLanguageResponse) serviceResponse;
			mFetchAppLanguageResponse.getLanguage();
			Log.e("lang response",""+mFetchAppLanguageResponse.toString());
			if (!com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(SplashScreenActivity.this,"myPrefs","locale","").equals(mFetchAppLanguageResponse.getLanguage())) {
				if(getResources().getBoolean(R.bool.is_multi_lang_support)){
					setLocale(mFetchAppLanguageResponse.getLanguage());
				}
			}

		}
	}

	/**
	 * Compares each category's ID as text, ignoring case, with GlobalDataManager's category ID.
	 * Each match overwrites the name, so the last match wins and no match leaves it unchanged.
	 */
	private void setCategoryName(ArrayList<UserCategoryVO> userCategoryVOS) {
		for (int i = 0; i < userCategoryVOS.size(); i++) {
			if (String.valueOf(userCategoryVOS.get(i).getCategoryId()).equalsIgnoreCase(GlobalDataManager.getInstance().getmCategoryid())) {
				GlobalDataManager.getInstance().setCategoryName(userCategoryVOS.get(i).getCatagoryName());
			}
		}

	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {
		// A null exception opens the login screen and shows error 101; every non-null error also
		// ends on a login screen.
		if (exception != null) {
			// A failed category fetch logs out all users and resets the cached categories and
			// fetch flags before going to login.
			if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				DBController.getInstance(SplashScreenActivity.this).getManager().logoutAllUsers();
				if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
					// Only the first invalid field's value is used, cast to an Integer error code
					// for getMessageForError.
					DialogUtils.displayToast(SplashScreenActivity.this,
							com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,
									(Integer) ((Map.Entry) exception.getInvalidFields().entrySet().iterator().next()).getValue()),
							Toast.LENGTH_LONG, Gravity.CENTER);
				}

				GlobalDataManager.getInstance().getCateList().clear();
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getApplicationContext(), "isFetchBookListRequestCalled", false);
				GlobalDataManager.getInstance().getCateList().clear();
				GlobalDataManager.getInstance().setFetchAllBookRequired(true);
				GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(true);
				Intent gotologin;
				if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
					gotologin = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
					overridePendingTransition(0, 0);
					startActivity(gotologin);
				}
				else
				{
					gotologin = new Intent(SplashScreenActivity.this, LoginActivity.class);
					overridePendingTransition(0, 0);
					startActivity(gotologin);
				}
				finish();

			} else {
				if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
					DialogUtils.displayToast(SplashScreenActivity.this,
							com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,
									(Integer) ((Map.Entry) exception.getInvalidFields().entrySet().iterator().next()).getValue()),
							Toast.LENGTH_LONG, Gravity.CENTER);
				}
					// When offline, a network error toast is added; in both cases the user is sent
					// to login and this activity finishes.
					if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(SplashScreenActivity.this)) {
						DialogUtils.displayToast(SplashScreenActivity.this,
								getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
						Intent gotologin;
						if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
							gotologin = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
							overridePendingTransition(0, 0);
							startActivity(gotologin);
						}
						else
						{
							gotologin = new Intent(SplashScreenActivity.this, LoginActivity.class);
							overridePendingTransition(0, 0);
							startActivity(gotologin);
						}
						finish();
					} else {
						Intent gotologin;
						if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
							gotologin = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
							overridePendingTransition(0, 0);
							startActivity(gotologin);
						}
						else
						{
							gotologin = new Intent(SplashScreenActivity.this, LoginActivity.class);
							overridePendingTransition(0, 0);
							startActivity(gotologin);
						}
						finish();
					}

			}
		} else {

			Intent gotologin;
			if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
				gotologin = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
				overridePendingTransition(0, 0);
				startActivity(gotologin);
			}
			else
			{
				gotologin = new Intent(SplashScreenActivity.this, LoginActivity.class);
				overridePendingTransition(0, 0);
				startActivity(gotologin);
			}
			finish();
			DialogUtils.displayToast(SplashScreenActivity.this,
					com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(SplashScreenActivity.this, 101),
					Toast.LENGTH_LONG, Gravity.CENTER);
		}

	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Also called by setLocale, possibly before setContentView has run, which is why the image
		// view is checked for null in both branches.
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mImageSplashScreen != null) {

				if (getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_teach_stone)|| getResources().getBoolean(R.bool.is_Navneet_Client)
						|| getResources().getBoolean(R.bool.is_wet_client)|| getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO)|| getResources().getBoolean(R.bool.configurable_splashscreen)) {
					mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
				} else {
					imageLoader.loadImage(0, R.drawable.splashscreen_portrait, mImageSplashScreen);
				}
			}
		} else {

			if (mImageSplashScreen != null) {
				if (getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_teach_stone)|| getResources().getBoolean(R.bool.is_Navneet_Client)
						|| getResources().getBoolean(R.bool.is_wet_client)|| getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO)|| getResources().getBoolean(R.bool.configurable_splashscreen)) {
					mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
				} else {
					imageLoader.loadImage(0, R.drawable.splashscreen_landscape, mImageSplashScreen);
				}
			}
		}

	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageSplashScreen = null;
		mCustomeUserVo = null;
		mProgressBarUnzipping = null;
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void onOKClick(View view) {

	}

	@Override
	public void onThemeParseCompleted(ThemeParent parent) {
		// Saves the parsed theme as JSON under UserTheme in myPrefs and makes it the global theme.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(getApplicationContext(),"myPrefs","UserTheme",new Gson().toJson(parent, ThemeParent.class));
		GlobalDataManager.getInstance().setTheme(parent);

	}
	/**
	 * Class for checking if app is updated or not
	 *
	 */
	class AppUpdatedTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			// The background step returns false; what runs next is decided on the UI thread in
			// onPostExecute from the is_Required flags.
			boolean isAppUpdated = false;

			return isAppUpdated;

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPreExecute() {
			// For OUP no need to check data migration/book bootstartup
			if (!getResources().getBoolean(R.bool.is_Oup_client)) {
				// is_Required is read through both the commons and the kitaboo preference helpers,
				// and either one being set shows the progress bar and the configuring label.
				if (com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false) ||
						com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this,"is_Required",false)) {
					mProgressBarUnzipping.setVisibility(View.VISIBLE);
					Config.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Intent intent = getIntent();
			String action = intent.getAction();
			// VIEW launches are skipped here because checkCustomURL already drives them through
			// token validation.
			if (!Intent.ACTION_VIEW.equals(action)) {
				if (com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false)) {
					Log.e("TAG", "onApp Update start");
					// Chooses the login time to keep: the stored LOGIN_TIME when non-zero, else
					// the logged-in user's login time, else now. Example: LOGIN_TIME 0 with no
					// logged-in user gives the current time.
					long loginTimeInMili = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceLongValue(SplashScreenActivity.this, "myPrefs", "LOGIN_TIME", 0);
					long numOfDaysToExpire = System.currentTimeMillis();
					if(loginTimeInMili==0) {
						UserVO mUserVo = (UserVO) DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO();
						if(mUserVo!=null) {
							numOfDaysToExpire=mUserVo.getLoginTime();
						}
					}
					else{
						numOfDaysToExpire =loginTimeInMili;
					}

					SharedPreferences.Editor editor = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
					editor.putLong("LOGIN_TIME", numOfDaysToExpire);
					editor.apply();
					BookExpiryUtils.createUserFileWithLoginTime(SplashScreenActivity.this, numOfDaysToExpire);
					Log.e("TAG", "onApp Update loginTimeInMili " + numOfDaysToExpire + " loginTimeInStr1 " + loginTimeInMili);

					// OUP builds skip migration and go straight to startLoading.
					if (getResources().getBoolean(R.bool.is_Oup_client)) {
						startLoading();
					} else {
                    // Versions below 500 first copy old UGC data, and onTaskCompleted then starts
                    // BookUpdateAsyncTask; newer versions start it directly. In both cases this
                    // activity is the task's AppUpdateListener.
                    if(appVersion<500){
                        GetAllOldUGCData mGetAllOldUGCData = new GetAllOldUGCData(getApplication());
                        mGetAllOldUGCData.setTaskCompleteListner(SplashScreenActivity.this);
                        mGetAllOldUGCData.createUserBookId();
                    }
                    else{
                        BookUpdateAsyncTask bookUpdateAsyncTask = new BookUpdateAsyncTask(getApplicationContext());
                        bookUpdateAsyncTask.setAppUpdateListener(SplashScreenActivity.this);
                        bookUpdateAsyncTask.execute();
                    }

					}
				} else {
					// With no update pending, navigation starts right away.
					startLoading();
				}

			}

		}
	}

	@Override
	public void onUpdateCompleted(boolean isDataMigrated) {
		Log.e("TAG","onApp Update completed");
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(SplashScreenActivity.this,"data_migration",isDataMigrated);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(SplashScreenActivity.this,
				"is_Required", false);
		com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false);
		KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(DBController.getInstance(SplashScreenActivity.this)
						.getManager().getLogInUserVO().getToken(), this);

	}
	@Override
	public void onUpdateFailed() {

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 matches the request made in CheckDirectory. If granted, AppUpdatedTask starts. If
		// denied with a rationale, an alert's OK calls CheckDirectory to ask again. If denied for
		// good, a toast is shown and loading starts without the update task. Empty results change
		// nothing.
		if (requestCode == 1) {
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AppUpdatedTask appUpdatedTask = new AppUpdatedTask();
					appUpdatedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						final String msg = String.format(getResources().getString(R.string.permission_msg), getResources().getString(R.string.app_name));
						DialogUtils.showOKAlert(new View(SplashScreenActivity.this),
								1, SplashScreenActivity.this,
								getResources().getString(R.string.permission_title),
								msg, new OnDialogOkActionListner() {
									@Override
									public void onOKClick(View view) {
										CheckDirectory();
									}
								});
					} else {
						Toast.makeText(SplashScreenActivity.this,getResources().getString(R.string.permission_never_ask_msg),Toast.LENGTH_LONG).show();
						startLoading();
					}
				}
		}
	}

	/**
	 * Method to set the locale for the Global Books
	 * @param lang language for which locale need to be set
	 */
	private void setLocale(String lang) {
		// Sets the locale on the shared Resources configuration and refreshes the splash image
		// through onConfigurationChanged. It then stores the language under locale in myPrefs,
		// which the language response handler compares against.
		mLocale = new Locale(lang);
		Resources resources = getResources();

		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = mLocale;

		resources.updateConfiguration(configuration, displayMetrics);
		onConfigurationChanged(configuration);

		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this,"myPrefs","locale",lang);

	}

	@Override
	public void onHighlightTaskCompleted(ArrayList<HighlightVO> highlightVOsList) {

	}

	@Override
	public void onTaskCompletedMydata(ArrayList<HighlightVO> highlightVOsList) {

	}

	/**
	 * Runs after the old UGC data copy whatever its result, continuing the update with
	 * BookUpdateAsyncTask.
	 */
	@Override
	public void onTaskCompleted(Boolean atLeastOneFileCoppied) {
		BookUpdateAsyncTask bookUpdateAsyncTask = new BookUpdateAsyncTask(getApplicationContext());
		bookUpdateAsyncTask.setAppUpdateListener(SplashScreenActivity.this);
		bookUpdateAsyncTask.execute();

	}

	/**
	 * Method for getting the Path of the project Books
	 *
	 * @return the root path of all books, created if missing
	 */
	private static String getProjectBookPath() {
		// Creates the book root directory when it is missing and returns its path; being static,
		// it reads only Constants.ALLBOOKROOTPATH.
		File path = new File(com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		return com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH;

	}

}

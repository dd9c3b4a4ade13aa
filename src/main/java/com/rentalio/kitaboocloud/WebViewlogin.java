/*
 * Runs a web-based sign-in and turns what the login page redirects to into a signed-in user with
 * stored categories, then opens the bookshelf. A WebView shows the page from the "path" extra, and
 * SampleWebViewClient inspects each URL it is about to load; a per-client resource flag chooses
 * which query parameter (a token, tokenID, usertoken, access_token or code) is read and which
 * session request is sent to the service adapter with this activity as listener. requestCompleted
 * then dispatches on the response's request type: session responses clear cookies, record the
 * login time and save the user, then ask for categories. Category responses are stored and either
 * open BookShelfActivity directly or first start one of the two sub-category tasks.
 * requestErrorOccured shows messages for failures and re-requests the token when the error code is
 * 103.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.kitaboo.response.ConcordMobileSessionResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchMultiCategoriesResponse;
import com.rentalio.services.kitaboo.response.FetchSubCategoriesBookListServiceResponse;
import com.rentalio.services.kitaboo.response.GreenlandMobileSessionResponse;
import com.rentalio.services.kitaboo.response.MobileSessionResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.kitaboo.response.WebViewUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Login screen that loads a web login page and picks up the session token
 * or auth code from the redirect URL.
 */
public class WebViewlogin extends Activity implements OnClickListener, IServiceResponseListener {

	/**
	 * Created in initialization(); every other method here expects it to be non-null, so
	 * initialization() must run before webviewsettings() or playContent().
	 */
	private WebView mWebView;
	private RelativeLayout mTopButtonContainer;
	private Button mDoneBtn;
	/**
	 * Spinner shown while a page or a session request is in progress; session handlers and
	 * onPageFinished hide it again.
	 */
	private ProgressBar mPageLoader;
	private RelativeLayout mWebViewContainer;
	private Context mContext;
	private String mIsSecureUrlType;
	/**
	 * Session token from the last successful mobile-session response; FetchSubCategoriesTask sends
	 * it with each fetchSubCategories call, so it must be set before that task runs.
	 */
	private String token = "";
	/**
	 * Last tokenID or usertoken read from a redirect URL; null when the URL lacks that parameter.
	 */
	private String tokenID = "";
	private String savedTokenID = "";
	/**
	 * Status parameter read by the fallback URL branch; onPageFinished also reads it to decide
	 * whether the WebView is shown again.
	 */
	private String status = "";
	/**
	 * Authorization code read from a callback URL and sent as the credential of a session request.
	 */
	private String code = "";
	private String userid = "";
	private String bookshelfversion = "";
	/**
	 * Set on the first matching tokenID or usertoken redirect so that later redirects carrying the
	 * same parameter do not send a second session request.
	 */
	private boolean isTokenIdGot = false;
	/**
	 * Shared by both sub-category tasks; once any listener sets it, every later completion also
	 * opens the bookshelf.
	 */
	private boolean isAllSubCategoriesFetched;
	private String mExistingUserType;
	/**
	 * Client user type from the last session response; FetchSubCategoriesTask stores categories
	 * and sub-categories under it.
	 */
	private String mUserType;
	/**
	 * Passed to SDKManager just before each session request made from a redirect.
	 */
	private String mClientUserType;
	private XmlPullParserFactory xmlFactory;
	private XmlPullParser xmlParser;
	/**
	 * Redirect URI sent with greenlandMobileSessionRequest; it matches the custom scheme that
	 * shouldOverrideUrlLoading watches for in the code-exchange branch.
	 */
	private String redirect_uri = "ilagreenland://";
	private String subdomain = "";
	private String sessiontoken = "";
	/**
	 * Only interrupted, when set, before two of the login responses are handled.
	 */
	private Thread thread;

	/**
	 * Sets up the screen, then loads the page named by the "path" extra; with no extras the
	 * WebView is configured but nothing is loaded.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Handles screenshot protection for this screen
		com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(WebViewlogin.this);
		
		setContentView(R.layout.webview_login);
		mContext = this;
		
		Bundle bndl = getIntent().getExtras();
		// Order matters: initialization() looks up the views, webviewsettings() needs mWebView
		// from it, and setListner() needs mDoneBtn.
		initialization();
		webviewsettings();
		setListner();
		if (bndl != null) {
			String path = bndl.getString("path");
			// The streamType extra decides in playContent whether the path is loaded at all.
			mIsSecureUrlType = bndl.getString("streamType");
			playContent(path);
			resizeWebView();
		}
	}

	/* Used For set the WebView Setting */

	@SuppressLint("NewApi")
	private void webviewsettings() {
		
		
		// JavaScript and DOM storage are on because the login page runs scripts; the zoom settings
		// fit the whole page inside the view.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings()
				.getJavaScriptCanOpenWindowsAutomatically();
		mWebView.setInitialScale(1);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Mode 2 is WebSettings.LOAD_NO_CACHE, so every page is fetched from the network and never
		// served from the cache.
		mWebView.getSettings().setCacheMode(2);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		
		
		
		// Without this client the redirects would never reach shouldOverrideUrlLoading and no
		// token or code would be picked up.
		mWebView.setWebViewClient(new SampleWebViewClient());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setScrollContainer(false);
	}

	/**
	 * Dispatches on the response's request type through an if/else chain in which the first match
	 * wins. Because MOBIL_SESSION_USER_LOGIN appears twice, a client with the is_Academic_Approach
	 * flag gets fetchCategory while others get fetchCategoriesFromExplore. Session branches clear
	 * cookies even when the login failed; only successful responses store the user and ask for the
	 * next step, and failed ones are left for requestErrorOccured.
	 */
	@Override
	public void requestCompleted(IServiceResponse aResponse) {
		
		if (aResponse != null) {
			
			// VALID_USER_TOKEN is matched only when the is_ACEP_client flag is set; without that
			// flag such a response matches no branch and is ignored.
			if(getResources().getBoolean(R.bool.is_ACEP_client) && aResponse.getResponseRequestType().equals(SERVICETYPES.VALID_USER_TOKEN)) {
				if (aResponse.isSuccess()) {

					UserVO user = ((ValidateUserTokenResponse) aResponse).getUserVO();
					// The user is written to the database and loaded into UserController before
					// fetchCategory, so the FETCH_CATEGORY_REQUREST handler can read the user ID
					// and type from UserController.
					DBController.getInstance(this).getManager().insertUser(user);
					UserController.getInstance(this).fillUserVOFromResponse(user);
					// Both flags are reset for the new session so that the bookshelf's book-list
					// loading starts fresh.
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "getFirstBunchOfBooksForEachCat", false);
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(user.getToken(), WebViewlogin.this);

					// removeAllCookies exists only from Lollipop on; older releases use the
					// removeAllCookie method instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						CookieManager.getInstance().removeAllCookies(null);
					else {
						CookieManager.getInstance().removeAllCookie();
					}
				}
				
			} else if (aResponse.getResponseRequestType().equals(
					SERVICETYPES.LOGINFROMWEBVIEW)) {
			
				// Interrupts the thread held in the field when one is set, before the web-login
				// result is used.
				if (thread != null)
					thread.interrupt();
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					CookieManager.getInstance().removeAllCookies(null);
				else {
					CookieManager.getInstance().removeAllCookie();
				}

				WebViewUserTokenResponse lWebviewResponse = (WebViewUserTokenResponse) aResponse;
				
				// Stays null on a failed login or when the saved bookshelf type matches none of
				// the three cases, and then this activity is left open.
				Intent bookShelfIntent = null;
				if (lWebviewResponse.isSuccess()) {
					mPageLoader.setVisibility(View.GONE);
					// The login time is committed to "myPrefs" and also copied onto the response
					// before the user is filled from it.
					long time = System.currentTimeMillis();
					
					SharedPreferences preferences = mContext
							.getSharedPreferences("myPrefs", 0);
					Editor prefsEditor = preferences.edit();
					prefsEditor.putLong("LOGIN_TIME", time);
					prefsEditor.commit();
					lWebviewResponse.setLoginTime(time);
					
					UserController.getInstance(WebViewlogin.this).fillUserVOFromResponse(lWebviewResponse.getUserVoFromResponse());
					DBController.getInstance(this).getManager().insertUser(lWebviewResponse.getUserVoFromResponse());
					
					
					// The bookshelf type saved in "myPrefs" chooses the next screen; the
					// empty-string default matches no type.
					String type = Utils.getSharedPreferenceStringValue(
							mContext, "myPrefs",
							Constants.BOOKSHELF_TYPE, "");
					
					if (type
							.equalsIgnoreCase(KitabooBookShelfType.TAB_ENTERPRISE
									.toString()))
						bookShelfIntent = new Intent(mContext,
								KitabooCorporate.class);
					else if (type.equalsIgnoreCase(KitabooBookShelfType.MOBILE
							.toString()))
						bookShelfIntent = new Intent(mContext,
								KitabooMobileActivity.class);
					
					else if (type
							.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION
									.toString())) {
						// A BOOK_COLLECTION shelf on a phone opens the mobile shelf; on other
						// devices it opens the collection screen.
						if (Utils.isMobile(WebViewlogin.this))
							bookShelfIntent = new Intent(mContext,
									KitabooMobileActivity.class);
						else
							bookShelfIntent = new Intent(mContext,
									KitabooBookCollectionActivity.class);
					}

					

				}
				
				// No target screen on a failed login or an unknown bookshelf type
				if (bookShelfIntent != null) {
					// NEW_TASK with CLEAR_TASK starts the shelf in a fresh task, so Back from the
					// shelf does not return to this login screen; finish() ends this screen as
					// well.
					bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivityForResult(bookShelfIntent, 1001);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

					finish();
				}
			} else if (getResources().getBoolean(R.bool.is_Academic_Approach)
					&& aResponse
							.getResponseRequestType()
							.equals(SERVICETYPES.MOBIL_SESSION_USER_LOGIN)) {

				// The is_Academic_Approach session branch: it has the same steps as the generic
				// MOBIL_SESSION_USER_LOGIN branch below, except that it calls fetchCategory and
				// not fetchCategoriesFromExplore.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					CookieManager.getInstance().removeAllCookies(null);
				else {
					CookieManager.getInstance().removeAllCookie();
				}
				MobileSessionResponse lMobilSessionResponse = (MobileSessionResponse) aResponse;

				if (lMobilSessionResponse.isSuccess()) {

					// mUserType and token are captured here because FetchSubCategoriesTask reads
					// these fields after the category response arrives.
					mUserType = lMobilSessionResponse.getUserVO().getClientUserType();
					mPageLoader.setVisibility(View.GONE);
					long time = System.currentTimeMillis();
					SharedPreferences preferences = mContext
							.getSharedPreferences("myPrefs", 0);
					Editor prefsEditor = preferences.edit();
					prefsEditor.putLong("LOGIN_TIME", time);
					prefsEditor.commit();

					token = lMobilSessionResponse.getUserVO().getToken();
					UserController.getInstance(WebViewlogin.this).fillUserVOFromResponse(lMobilSessionResponse.getUserVO());
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "getFirstBunchOfBooksForEachCat", false);
					// Stores 0 in the "kitabooSDKPreference" file under the signed-in user's ID as
					// a string key, which requires UserController to have been filled on the line
					// above.
					Utils.insertSharedPrefernceIntValues(this, "kitabooSDKPreference",	String.valueOf(UserController.getInstance(this).getUserVO().getUserID()), 0);
					DBController.getInstance(this).getManager().insertUser(lMobilSessionResponse.getUserVO());
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(lMobilSessionResponse.getUserVO().getToken(),WebViewlogin.this);
				}
			} else if (getResources().getBoolean(R.bool.is_concord_client) && aResponse.getResponseRequestType().equals(SERVICETYPES.CONCORD_MOBILE_SESSION_USER_LOGIN)) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					CookieManager.getInstance().removeAllCookies(null);
				else {
					CookieManager.getInstance().removeAllCookie();
				}
				ConcordMobileSessionResponse lMobilSessionResponse = (ConcordMobileSessionResponse) aResponse;

				if (lMobilSessionResponse.isSuccess()) {

					mUserType = lMobilSessionResponse.getUserVO().getClientUserType();
					mPageLoader.setVisibility(View.GONE);
					long time = System.currentTimeMillis();
					SharedPreferences preferences = mContext
							.getSharedPreferences("myPrefs", 0);
					Editor prefsEditor = preferences.edit();
					prefsEditor.putLong("LOGIN_TIME", time);
					prefsEditor.commit();

					token = lMobilSessionResponse.getUserVO().getToken();
					UserController.getInstance(WebViewlogin.this).fillUserVOFromResponse(lMobilSessionResponse.getUserVO());
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "getFirstBunchOfBooksForEachCat", false);
					Utils.insertSharedPrefernceIntValues(this, "kitabooSDKPreference",	String.valueOf(UserController.getInstance(this).getUserVO().getUserID()), 0);
					DBController.getInstance(this).getManager().insertUser(lMobilSessionResponse.getUserVO());
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(lMobilSessionResponse.getUserVO().getToken(),WebViewlogin.this);
				}
			
			}else if (aResponse.getResponseRequestType().equals(SERVICETYPES.MOBIL_SESSION_USER_LOGIN)) {

				// Reached for MOBIL_SESSION_USER_LOGIN only when the is_Academic_Approach flag is
				// not set.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					CookieManager.getInstance().removeAllCookies(null);
				else {
					CookieManager.getInstance().removeAllCookie();
				}
				MobileSessionResponse lMobilSessionResponse = (MobileSessionResponse) aResponse;

				if (lMobilSessionResponse.isSuccess()) {

					mUserType = lMobilSessionResponse.getUserVO().getClientUserType();
					mPageLoader.setVisibility(View.GONE);
					long time = System.currentTimeMillis();
					SharedPreferences preferences = mContext
							.getSharedPreferences("myPrefs", 0);
					Editor prefsEditor = preferences.edit();
					prefsEditor.putLong("LOGIN_TIME", time);
					prefsEditor.commit();

					token = lMobilSessionResponse.getUserVO().getToken();
					UserController.getInstance(WebViewlogin.this).fillUserVOFromResponse(lMobilSessionResponse.getUserVO());
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "getFirstBunchOfBooksForEachCat", false);
					Utils.insertSharedPrefernceIntValues(this, "kitabooSDKPreference",	String.valueOf(UserController.getInstance(this).getUserVO().getUserID()), 0);
					DBController.getInstance(this).getManager().insertUser(lMobilSessionResponse.getUserVO());
					// Requests categories through the explore call with argument 2; its result is
					// not handled by the FETCH_CATEGORY_REQUREST branch.
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategoriesFromExplore(UserController.getInstance(mContext).getUserVO().getToken(),2,WebViewlogin.this);
						
				}
			}  else if (aResponse.getResponseRequestType().equals(SERVICETYPES.GREENLAND_MOBIL_SESSION_USER_LOGIN)) {
				// The code-exchange login result: same store-user-then-fetchCategory sequence,
				// preceded by interrupting the thread field.
				if (thread != null)
					thread.interrupt();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					CookieManager.getInstance().removeAllCookies(null);
				else {
					CookieManager.getInstance().removeAllCookie();
				}
				GreenlandMobileSessionResponse lGreenlandMobilSessionResponse = (GreenlandMobileSessionResponse) aResponse;

				// Unlike the other session branches, this one does not set mUserType or token.
				if (lGreenlandMobilSessionResponse.isSuccess()) {
					mPageLoader.setVisibility(View.GONE);
					long time = System.currentTimeMillis();
					SharedPreferences preferences = mContext
							.getSharedPreferences("myPrefs", 0);
					Editor prefsEditor = preferences.edit();
					prefsEditor.putLong("LOGIN_TIME", time);
					prefsEditor.commit();

					UserController.getInstance(WebViewlogin.this).fillUserVOFromResponse(lGreenlandMobilSessionResponse.getUserVO());					
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "getFirstBunchOfBooksForEachCat", false);
					Utils.insertSharedPrefernceIntValues(this, "kitabooSDKPreference",	String.valueOf(UserController.getInstance(this).getUserVO().getUserID()), 0);
					DBController.getInstance(this).getManager().insertUser(lGreenlandMobilSessionResponse.getUserVO());
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(lGreenlandMobilSessionResponse.getUserVO().getToken(),WebViewlogin.this);
				}
			
			}else if (aResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				
				// Clients without the is_ltpm_client flag store the categories and open the
				// bookshelf at once; clients with it defer navigation to FetchSubCategoriesTask,
				// which first stores the sub-categories of each category.
				if(!getResources().getBoolean(R.bool.is_ltpm_client)) {
					FetchCategoryResponse lResponse = (FetchCategoryResponse) aResponse;
					
					if (lResponse.isSuccess()) {
						Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "isFetchBookListRequestCalled", false);
						ArrayList<UserCategoryVO> userCategoryList = lResponse.getCategoryObjList();
						DBController.getInstance(mContext).getManager().insertCategories(userCategoryList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());

						Intent bookShelfIntent = new Intent(WebViewlogin.this, BookShelfActivity.class);
						bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivityForResult(bookShelfIntent, 1001);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						finish();
					}
				}else {
					// In this path the categories are not inserted here; FetchSubCategoriesTask
					// inserts them itself using mUserType.
					FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) aResponse;
					
					if (fetchCategoryResponse.isSuccess()) {
						 Utils.insertSharedPreferenceBooleanValue(WebViewlogin.this, "isFetchBookListRequestCalled", false);
						
						 ArrayList<UserCategoryVO> userCategoryObjectList=fetchCategoryResponse.getCategoryObjList();
						 // The thread-pool executor lets this task run alongside other AsyncTasks
						 // and not wait behind them on the serial executor.
						 new FetchSubCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userCategoryObjectList);
					}
				}
			}  else if (aResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
				// A refreshed token is saved to the SDK model and the database, then the request
				// that failed is sent again, chosen by the callback type recorded when the refresh
				// was requested.
				RefreshUserTokenResponse lUserToken = (RefreshUserTokenResponse) aResponse;
				KitabooSDKModel.getInstance().setUserToken(lUserToken.getUserVO().getToken());
				DBController.getInstance(this).getManager().updateUserToken(lUserToken.getUserVO());
				
				// Only VALID_USER_TOKEN and FETCH_CATEGORY_REQUREST are re-sent; a refresh made
				// for any other request type just stores the new token.
				if(lUserToken.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.VALID_USER_TOKEN.toString())) {
					KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
				}else if(lUserToken.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.FETCH_CATEGORY_REQUREST.toString())) {
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(lUserToken.getUserVO().getToken(),this);
				}
			}else if(aResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST)) {
				// Stores the categories returned by the multi-category request, then
				// FetchSubCategoriesBookListTask fetches the first page of books for each one
				// before the bookshelf opens.
				FetchMultiCategoriesResponse fetchMultiCategoriesResponse = (FetchMultiCategoriesResponse) aResponse;
					if(fetchMultiCategoriesResponse.isSuccess()) {
						Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);
						ArrayList<UserCategoryVO> userCategoryList = fetchMultiCategoriesResponse.getCategoryObjList();
						DBController.getInstance(mContext).getManager().insertCategories(userCategoryList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());							 
						  new FetchSubCategoriesBookListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userCategoryList);
					}
			}

		}
}
	/**
	 * Used only in the is_ltpm_client path: it stores the categories, sends one fetchSubCategories
	 * request per category and opens BookShelfActivity once every request has answered, or at once
	 * on the first error. The requests are asynchronous, so doInBackground returns right after
	 * sending them and navigation happens in the listeners.
	 */
	public class FetchSubCategoriesTask extends  AsyncTask<ArrayList<UserCategoryVO>, Void, Boolean> {
		
		/**
		 * Counts completed sub-category responses, whether or not each succeeded; failures go to
		 * requestErrorOccured and are not counted.
		 */
		int serviceCount = 0;
			@Override
		protected Boolean doInBackground(ArrayList<UserCategoryVO>... param) {
			// Uses mUserType, set by the session response handled earlier, as the client user type
			// for the stored categories.
			DBController.getInstance(mContext).getManager().insertCategories(param[0], UserController.getInstance(mContext).getUserVO().getUserID(), mUserType);
			
			if(getResources().getBoolean(R.bool.is_ltpm_client)) {
				// An empty category list skips all requests and takes the else branch, which opens
				// the shelf with setNoCategoriesFound(true).
				if (param[0].size() > 0) {

					for (int i = 0; i < param[0].size(); i++) {
						// Each request sends the session token saved in the token field and the
						// category's name; responses are matched back to a category through
						// lResponse.getCategoryName().
						KitabooServiceAPI.getObject().getServiceAdapter()
								.fetchSubCategories(token, param[0].get(i).getCatagoryName(), new IServiceResponseListener() {
									
									@Override
									public void requestErrorOccured(ServiceException aException) {
										GlobalDataManager.getInstance().setNoCategoriesFound(false);
										Intent bookShelfIntent = new Intent(WebViewlogin.this,BookShelfActivity.class);
										// The same UserVO is put under both extras,
										// FROM_CUSTUME_USER and CUSTOME_BOOK_ID.
										bookShelfIntent.putExtra(Constants.FROM_CUSTUME_USER,
												UserController.getInstance(mContext).getUserVO());
										bookShelfIntent.putExtra(Constants.CUSTOME_BOOK_ID,
												UserController.getInstance(mContext).getUserVO());
										bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivityForResult(bookShelfIntent,
												1001);
										overridePendingTransition(
												R.anim.fade_in,
												R.anim.fade_out);
										finish();
									}
									
									@Override
									public void requestCompleted(IServiceResponse aResponse) {
										
										// Counted before the success check, so a failed response
										// still moves the count toward the total.
										serviceCount++;
										FetchSubCategoriesBookListServiceResponse lResponse=(FetchSubCategoriesBookListServiceResponse)aResponse;
										 
										if( lResponse.isSuccess()) {
											 ArrayList<UserCategoryVO> userCategoryList=lResponse.getSubCategoryObjList();
											 DBController.getInstance(WebViewlogin.this).getManager().insertSubCategories(userCategoryList, UserController.getInstance(WebViewlogin.this).getUserVO().getUserID(), lResponse.getCategoryName(), mUserType);
										}
											 // Example: with 3 categories, the third response
											 // brings serviceCount to 3, which sets the flag and
											 // opens the bookshelf; the first two only store data.
											 if(serviceCount==param[0].size()) {
												 isAllSubCategoriesFetched=true;
											 }
											 if(isAllSubCategoriesFetched) {
												 GlobalDataManager.getInstance().setNoCategoriesFound(false);
												 Intent bookShelfIntent = new Intent(WebViewlogin.this,BookShelfActivity.class);
												 bookShelfIntent.putExtra(Constants.FROM_CUSTUME_USER,
															UserController.getInstance(mContext).getUserVO());
													bookShelfIntent.putExtra(Constants.CUSTOME_BOOK_ID,
															UserController.getInstance(mContext).getUserVO());
													bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
													startActivityForResult(bookShelfIntent,
															1001);
													overridePendingTransition(
															R.anim.fade_in,
															R.anim.fade_out);
													finish();
											 }
									}
								});
					}
					
				} else {
					
					// No categories: the flags record that the web view closed without a usable
					// result and that no categories were found before the shelf is opened.
					GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					GlobalDataManager.getInstance().setSignedOutFromApp(true);
					GlobalDataManager.getInstance().setNoCategoriesFound(true);
					Intent bookShelfIntent = new Intent(WebViewlogin.this,BookShelfActivity.class);
					bookShelfIntent.putExtra(Constants.FROM_CUSTUME_USER,
							UserController.getInstance(mContext).getUserVO());
					bookShelfIntent.putExtra(Constants.CUSTOME_BOOK_ID,
							UserController.getInstance(mContext).getUserVO());
					bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivityForResult(bookShelfIntent,
							1001);
					overridePendingTransition(
							R.anim.fade_in,
							R.anim.fade_out);
					finish();
				}
				
			}
			// The result is not used; onPostExecute only calls the superclass.
			return true;
		}
			
		@Override
		protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			
		}
			
	}
	/**
	 * Fetches page 1 of the book list for every category returned by the multi-category request,
	 * stores each successful reply as sub-categories and opens BookShelfActivity after the last
	 * reply or on the first error.
	 */
	public  class FetchSubCategoriesBookListTask extends AsyncTask<ArrayList<UserCategoryVO>, Void, Boolean> {
		/**
		 * Counts answered book-list requests, whether or not they succeeded; compared with the
		 * list size to detect the last one.
		 */
		int serviceCount = 0;

	@Override
	protected Boolean doInBackground(ArrayList<UserCategoryVO>... param) {

		// With an empty list no request is sent and the bookshelf opens with
		// setNoCategoriesFound(true).
		if (param[0].size() > 0) {

			for (int i = 0; i < param[0].size(); i++) {
				// The token is read from UserController on each call, not from the token field,
				// and 1 is passed as the page to request.
				KitabooServiceAPI.getObject().getServiceAdapter()
				.fetchSubCategoriesBookList(UserController
						.getInstance(mContext)
						.getUserVO()
						.getToken(),
						1, param[0].get(i).getCatagoryName(),
								new IServiceResponseListener() {

							@Override
							public void requestErrorOccured(ServiceException aException) {
								GlobalDataManager.getInstance().setNoCategoriesFound(false);
								Intent bookShelfIntent = new Intent(WebViewlogin.this,BookShelfActivity.class);
								bookShelfIntent.putExtra(Constants.FROM_CUSTUME_USER,
										UserController.getInstance(mContext).getUserVO());
								bookShelfIntent.putExtra(Constants.CUSTOME_BOOK_ID,
										UserController.getInstance(mContext).getUserVO());
								bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivityForResult(bookShelfIntent,
										1001);
								overridePendingTransition(
										R.anim.fade_in,
										R.anim.fade_out);
								finish();
							}

							@Override
							public void requestCompleted(IServiceResponse aResponse) {
								

										// Incremented before the success check, so a response
										// without success still counts toward completion.
										serviceCount++;
										FetchSubCategoriesBookListServiceResponse lResponse = (FetchSubCategoriesBookListServiceResponse) aResponse;

										if (lResponse.isSuccess()) {
											ArrayList<UserCategoryVO> userSubCategoriesList = lResponse
													.getSubCategoryObjList();

											DBController
													.getInstance(mContext)
													.getManager()
													.insertSubCategories(
															userSubCategoriesList,
															UserController
																	.getInstance(
																			mContext)
																	.getUserVO()
																	.getUserID(),
															lResponse.getCategoryName(),
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getClientUserType());

										}
											// Example: 4 categories give 4 responses; only the
											// fourth makes serviceCount equal 4 and sets the
											// shared flag.
											if (serviceCount == param[0].size())
												isAllSubCategoriesFetched = true;

											// The flag lives on the activity, so if
											// FetchSubCategoriesTask already set it, the first
											// response here opens the bookshelf.
											if(isAllSubCategoriesFetched) {
												 GlobalDataManager.getInstance().setNoCategoriesFound(false);
												 Intent bookShelfIntent = new Intent(WebViewlogin.this,BookShelfActivity.class);
												 bookShelfIntent.putExtra(Constants.FROM_CUSTUME_USER,
															UserController.getInstance(mContext).getUserVO());
													bookShelfIntent.putExtra(Constants.CUSTOME_BOOK_ID,
															UserController.getInstance(mContext).getUserVO());
													bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
													startActivityForResult(bookShelfIntent,
															1001);
													overridePendingTransition(
															R.anim.fade_in,
															R.anim.fade_out);
													finish();
							 
										}
								}
								});
				}

			} else {
				// Same empty-list handling as FetchSubCategoriesTask: flags are set and the shelf
				// opens with no categories.
				GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
				GlobalDataManager.getInstance().setSignedOutFromApp(true);
				GlobalDataManager.getInstance().setNoCategoriesFound(true);

				Intent bookShelfIntent = new Intent(WebViewlogin.this,BookShelfActivity.class);
				bookShelfIntent.putExtra(Constants.FROM_CUSTUME_USER,
						UserController.getInstance(mContext).getUserVO());
				bookShelfIntent.putExtra(Constants.CUSTOME_BOOK_ID,
						UserController.getInstance(mContext).getUserVO());
				bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivityForResult(bookShelfIntent, 1001);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		

		}
			
	}
	/*
	 * This enumeration is used for differentiate between various SecureUrlType
	 * Client Secrure: if link is client secured
	 */
	public enum SecureUrlType {

		/**
		 * Holds the strings compared, ignoring case, against the streamType extra in playContent.
		 */
		SECURE_URL_TYPE_NONE("none"), SECURE_URL_TYPE_CLIENT_SECURE(
				"Client Secured");
		private String text;

		SecureUrlType(String aText) {
			this.text = aText;
		}

		/**
		 * Returns the text given to the constructor, so playContent compares the extra with
		 * "Client Secured", not with the constant's name.
		 */
		public String toString() {
			return this.text;
		}
	}
	
	/**
	 * Deletes a file or directory tree depth-first: children go before their parent, because a
	 * directory must be empty to be deleted.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// listFiles() returns the directory's entries; each is handled recursively before the
			// parent itself.
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}

		// The path is first renamed to itself with the current millisecond count appended, and the
		// renamed file is deleted; the last delete on the old path covers the case where the
		// rename did not happen.
		File to = new File(fileOrDirectory.getAbsolutePath()
				+ System.currentTimeMillis());
		fileOrDirectory.renameTo(to);
		to.delete();
		fileOrDirectory.delete();

	}
	
	/**
	 * Handles failed requests by type. Only the first entry the invalid-fields map yields is
	 * looked at, and its integer value is the error code that picks the message or action. When
	 * the map is null or empty nothing is shown.
	 */
	@Override
	public void requestErrorOccured(ServiceException aException) {
		if (aException != null) {
			if (aException.getResponseRequestType().equals(
					SERVICETYPES.LOGINFROMWEBVIEW)) {

				if (aException.getInvalidFields() != null
						&& !aException.getInvalidFields().isEmpty()) {

					Map.Entry<String, Integer> minEntry = aException
							.getInvalidFields().entrySet().iterator().next();

					// Code 101 shows the invalid-login message and leaves the page open for
					// another attempt.
					if (minEntry.getValue() == 101) {
						DialogUtils
								.displayToast(
										mContext,
										mContext.getResources()
												.getString(
														R.string.msg_invalid_login),
										Toast.LENGTH_LONG,
										Gravity.CENTER);
						
					} else if(minEntry.getKey().toString().equalsIgnoreCase("deviceID") && minEntry.getValue() == 800) 
					{
                        // A deviceID field with code 800 shows the device-limit message and also
                        // leaves the screen open.
                        DialogUtils
                        .displayToast(
                                mContext,
                                mContext.getResources()
                                .getString(
                                           R.string.msg_max_authorised_device),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER);
					}				
					
					else {
						// Any other code shows the message Utils maps it to, then clears the popup
						// flag and closes the login screen.
						DialogUtils
								.displayToast(
										mContext,
										Utils.getMessageForError(mContext,
												minEntry.getValue()),
										Toast.LENGTH_LONG,
										Gravity.CENTER);
						GlobalDataManager.getInstance().setAnyPopupVisible(false);
						finish();
					}

				}
			} else if (aException.getResponseRequestType().equals(SERVICETYPES.FETCH_CATEGORY_REQUREST) || aException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
				
				// Category or refresh failure. Example: code 103 on FETCH_CATEGORY_REQUREST with
				// auto log-off off asks for a new token, passing the failed type so
				// requestCompleted can re-send fetchCategory; 103 on REFRESH_USER_TOKEN skips that
				// step and shows the session-expired toast.
				if(aException!=null && aException.getInvalidFields() != null	&& !aException.getInvalidFields().isEmpty()) {
					Map.Entry<String, Integer> minEntry = aException.getInvalidFields().entrySet().iterator().next();

					// With auto log-off enabled, code 103 goes straight to the alert that signs
					// the user out, with no refresh attempt.
					if(UserController.getInstance(WebViewlogin.this).getUserSettings().getIsAutoLogOffEnabled() && minEntry.getValue() == 103) {
						showSessionExpiredAlert();
					} else if (minEntry.getValue() == 103	&& aException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
						// The callback type sent with the refresh is the failed request type's
						// string, which requestCompleted later compares with VALID_USER_TOKEN and
						// FETCH_CATEGORY_REQUREST.
						KitabooServiceAPI.
						getObject().
						getServiceAdapter().
						refreshUserToken(UserController.
						                 getInstance(mContext).
						                 getUserVO().getToken(),
						                 aException.getResponseRequestType().toString(),this);
					} else if (aException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){
						// Reached for any code on a refresh failure that did not lead to the
						// alert; other codes on a category failure show nothing.
						DialogUtils.displayToast(mContext,	mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,	Gravity.CENTER);
					}
				}
				
			}else if (aException.getResponseRequestType().equals(SERVICETYPES.FETCH_SUB_CATEGORY_REQUEST)) {
				
				// Same handling for sub-category failures; after a refresh requested for this
				// type, requestCompleted re-sends nothing, since its callback type matches neither
				// re-sent case.
				if(aException!=null && aException.getInvalidFields() != null	&& !aException.getInvalidFields().isEmpty()) {
					Map.Entry<String, Integer> minEntry = aException.getInvalidFields().entrySet().iterator().next();

					if(UserController.getInstance(WebViewlogin.this).getUserSettings().getIsAutoLogOffEnabled() && minEntry.getValue() == 103) {
						showSessionExpiredAlert();
					} else if (minEntry.getValue() == 103	&& aException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.
						getObject().
						getServiceAdapter().
						refreshUserToken(UserController.
						                 getInstance(mContext).
						                 getUserVO().getToken(),
						                 aException.getResponseRequestType().toString(),this);
					} else if (aException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){
						DialogUtils.displayToast(mContext,	mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,	Gravity.CENTER);
					}
				}
				
			}
		}
	}


	
	// Showing the suitable message if session is expired
		public void showSessionExpiredAlert() {
			// A new, unattached View is passed only to meet showOKAlert's parameter list.
			final View aView = new View(mContext);
			DialogUtils
					.showOKAlert(
							aView,
							1,
							mContext,
							getResources().getString(R.string.alert_title),
							getResources().getString(
									R.string.alert_session_expired),
							new OnDialogOkActionListner() {

								@Override
								public void onOKClick(View view) {
									
									// On OK the user is marked logged out by ID before the
									// launcher starts, so the launcher sees no signed-in user.
									DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
									Utils.startLauncherActivity(mContext);
									GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
								}
							});
		}
	// To play the Content
	private void playContent(String aPath) {

		// Example: streamType "client secured" matches ignoring case and nothing is loaded;
		// "none", any other value or no extra loads aPath.
		if (mIsSecureUrlType != null) {
			if (mIsSecureUrlType
					.equalsIgnoreCase(SecureUrlType.SECURE_URL_TYPE_CLIENT_SECURE
							.toString())) {
			} else
				mWebView.loadUrl(aPath);

		} else
			mWebView.loadUrl(aPath);

	}

	@Override
	public void onClick(View aView) {

		// The Done button clears the popup flag and closes this screen without signing in.
		if (aView.getId() == R.id.loginwebviewdonebtnID) {
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
			finish();

		}

	}

	// To initialize the WebView and other resource
	private void initialization() {

		mWebView = (WebView) findViewById(R.id.loginwebviewID);
		mWebView.setVisibility(View.VISIBLE);

		mTopButtonContainer = (RelativeLayout) findViewById(R.id.buttonContainerID);
		mDoneBtn = (Button) findViewById(R.id.loginwebviewdonebtnID);
		mPageLoader = (ProgressBar) findViewById(R.id.webloader);
		mPageLoader.setVisibility(View.VISIBLE);
		mWebViewContainer = (RelativeLayout) findViewById(R.id.webViewContainerID);

		// The WebView's default user agent contains "Mobile" on phones, so phones are locked to
		// portrait and other devices follow the sensor.
		if (mWebView.getSettings().getUserAgentString().contains("Mobile"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

	}

	// To Resize the WebView
	public void resizeWebView() {

		// Makes the WebView container fill the space under the button bar; the BELOW rule needs
		// the container's parent to be a RelativeLayout.
		LayoutParams lParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		mTopButtonContainer.setVisibility(View.VISIBLE);
		lParams.setMargins(0, 0, 0, 0);	
		lParams.addRule(RelativeLayout.BELOW, R.id.buttonContainerID);
		
		mWebViewContainer.setPadding(0, 0, 0, 0);
		mWebViewContainer.setLayoutParams(lParams);
		mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
	}

	/*
	 * This Method is responsible for setting all listener
	 */
	private void setListner() {
		mDoneBtn.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {

		// With the is_Academic_Approach flag, Back closes every activity in this task down to this
		// one's affinity, not just this screen.
		if (!getResources().getBoolean(R.bool.is_Academic_Approach)) {
			super.onBackPressed();
		} else {
			finishAffinity();
		}
	}
	
	/**
	 * Watches the login redirects and takes the token or auth code from the
	 * URL to start the matching session request.
	 */
	private class SampleWebViewClient extends WebViewClient {
		/**
		 * Only one branch runs per URL, picked by the first client flag that is set; for the last
		 * two cases the URL content decides. Every path returns false, so the WebView still loads
		 * the URL itself; the branches that must not show the next page call stopLoading() and
		 * hide the view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if(getResources().getBoolean(R.bool.is_Mills_and_Boon)) {
			// Fixed callback prefix for the first flag: the code parameter is exchanged through
			// mobileSessionRequest, with no guard against the same callback arriving twice.
			if (url.contains("https://client-one.reader.example/reader/callback")) {
				UrlQuerySanitizer lSanitizer = new UrlQuerySanitizer(url);
				code = lSanitizer.getValue("code");
				mWebView.stopLoading();
				KitabooServiceAPI.getObject().getServiceAdapter()
						.mobileSessionRequest(code, WebViewlogin.this);
			}
			}else if (getResources().getBoolean(R.bool.is_ltpm_client)) {
				// Every http or https URL is inspected, because the tokenID parameter can appear
				// on any redirect.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					UrlQuerySanitizer lSanitizer = new UrlQuerySanitizer(url);

					tokenID = lSanitizer.getValue("tokenID");
					if (tokenID != null) {
						if (!isTokenIdGot) {
							isTokenIdGot = true;
							// finish() only schedules the end of the activity, so the lines below
							// still run and the session response is still delivered to this
							// activity.
							finish();
							GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(true);
							
							mWebView.stopLoading();
							view.setVisibility(View.GONE);
							mPageLoader.setVisibility(View.VISIBLE);
							mPageLoader.setVisibility(View.VISIBLE);
							SDKManager.getInstance().setClientUserType(mClientUserType);
							KitabooServiceAPI.getObject().getServiceAdapter().mobileSessionRequest(tokenID, WebViewlogin.this);

						}

					}

				}
			} else if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				// The usertoken parameter is validated with validateUserToken, which is answered
				// in the VALID_USER_TOKEN branch of requestCompleted.
				if (url.contains("https://reader-host.example/reader/replica_5.0/client_5.0/")) {
					UrlQuerySanitizer lSanitizer = new UrlQuerySanitizer(url);

					tokenID = lSanitizer.getValue("usertoken");
					if (tokenID != null) {
						if (!isTokenIdGot) {
							isTokenIdGot = true;
							finish();
							GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(true);
							
							mWebView.stopLoading();
							view.setVisibility(View.GONE);
							mPageLoader.setVisibility(View.VISIBLE);
							mPageLoader.setVisibility(View.VISIBLE);
							SDKManager.getInstance().setClientUserType(mClientUserType);
							KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(tokenID, WebViewlogin.this);

						}

					}

				}
			} else if (getResources().getBoolean(R.bool.is_concord_client)) {
				
				// The access token arrives in the URL fragment; changing "#" to "?" lets Uri parse
				// it as a query. Example: "x#access_token=abc&y=1" becomes
				// "x?access_token=abc&y=1", and getQueryParameter returns "abc".
				if (url.contains("access_token")) {
					String ltoken = Uri.parse(
							url.replace("#", "?")).getQueryParameter(
							"access_token");
					
					// No once-only guard here: each URL carrying an access_token sends another
					// session request.
					if (ltoken != null) {
							finish();
							GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(true);
							
							mWebView.stopLoading();
							view.setVisibility(View.GONE);
							mPageLoader.setVisibility(View.VISIBLE);
							mPageLoader.setVisibility(View.VISIBLE);
							SDKManager.getInstance().setClientUserType(mClientUserType);
							KitabooServiceAPI.getObject().getServiceAdapter().concordMobileSessionRequest(ltoken, WebViewlogin.this);
					}
				
				}
			}else if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
				if (url.contains("https://somedomain.com/callback?")) {
					UrlQuerySanitizer lSanitizer = new UrlQuerySanitizer(url);
					// The authorization code from the fixed callback prefix is sent with
					// mobileSessionRequest, which is answered in the is_Academic_Approach session
					// branch.
					code = lSanitizer.getValue("code");

					if (code != null) {

						finish();
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(true);
						mWebView.stopLoading();
						view.setVisibility(View.GONE);
						mPageLoader.setVisibility(View.VISIBLE);
						mPageLoader.setVisibility(View.VISIBLE);
						SDKManager.getInstance().setClientUserType(mClientUserType);
						KitabooServiceAPI.getObject().getServiceAdapter()
								.mobileSessionRequest(code,
										WebViewlogin.this);

					}

				}

			} else if (url.contains("ilagreenland:///")) {
				// Custom-scheme redirect: its code, with redirect_uri, goes to
				// greenlandMobileSessionRequest; a URL without a code parameter sends a null code.
				UrlQuerySanitizer lSanitizer = new UrlQuerySanitizer(url);
				 code = lSanitizer.getValue("code");
				  
				mWebView.stopLoading();
				KitabooServiceAPI.getObject().getServiceAdapter().greenlandMobileSessionRequest(code,redirect_uri,WebViewlogin.this);
			} else if(!getResources().getBoolean(R.bool.is_nanoq_greenland)){
				UrlQuerySanitizer lSanitizer = new UrlQuerySanitizer(url);
				 status = lSanitizer.getValue("status");				 
				if(status != null && status.equalsIgnoreCase("error")){
					mPageLoader.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}else if (status != null) {
					view.setVisibility(View.GONE);
					mPageLoader.setVisibility(View.VISIBLE);
					token = lSanitizer.getValue("token");
					userid = lSanitizer.getValue("userid");
					bookshelfversion = lSanitizer.getValue("bookshelfversion");
					mPageLoader.setVisibility(View.VISIBLE);
					KitabooServiceAPI.getObject().getServiceAdapter().loginUserToken(token, WebViewlogin.this,userid,status,bookshelfversion);
				}
				
				
				
			}
			// Returning false tells the WebView to go on loading the URL itself.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Example: after a redirect with status=success the spinner hides and the view stays
			// hidden while loginUserToken runs; with status null, "error" or anything else the
			// page is shown.
			mPageLoader.setVisibility(View.GONE);
			if(status == null || !status.equalsIgnoreCase("success"))
			mWebView.setVisibility(View.VISIBLE);
			
		}

	}

	/**
	 * Deletes a book's folder off the main thread; the book is returned for onPostExecute, which
	 * does nothing with it.
	 */
	private class DeleteTask extends AsyncTask<IBook, String, IBook> {
		@Override
		protected IBook doInBackground(IBook... books) {
			// The folder path comes from the first book's ID, as a string, and its ISBN; when no
			// path is found nothing is deleted.
			String bookFolderPath = Utils.getBookFolderPathCompat(""
					+ books[0].getBookID(), books[0].getBookISBN());
			if (bookFolderPath != null) {
				deleteRecursive(new File(bookFolderPath));
			}
			return books[0];
		}

		@Override
		protected void onPostExecute(IBook book) {
		}
	}
}

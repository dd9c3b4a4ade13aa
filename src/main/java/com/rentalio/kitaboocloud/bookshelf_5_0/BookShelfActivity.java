/*
 * Runs the main shelf screen: it binds the toolbar icons, sort popups and a search panel in
 * initialize, then builds a tabbed category pager once onInitializationOfBookshelfCompleted
 * reports how many categories exist. A search either goes to a remote search service, whose reply
 * arrives in requestCompleted, or runs a local title, author and ISBN filter over the user's
 * stored books. Both paths refill the one shared filteredDataForSearch list that the search
 * adapter shows. A network callback, registered in onCreate and removed in onDestroy, sends stored
 * reading analytics or the last page read for recently viewed books whenever a network becomes
 * available. Sign-out, session checks and user expiry clear user data and restart the login
 * screen, while download events, sort choices and locale changes are forwarded to the pager
 * adapter, which stays null when the shelf has no categories.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.KitabooBookCollectionActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo.Hit;
import com.rentalio.service.response.ElasticSearchPojo.Source;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf screen showing the user's categories and books.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements
		TabLayout.OnTabSelectedListener,
		View.OnClickListener,PopUpVisibilityListener,
		TextView.OnEditorActionListener, IServiceResponseListener,
		RadioGroup.OnCheckedChangeListener, OnDialogOkActionListner{


	public  ThemeParent theme;
	/**
	 * Category position, counter and the 'others' category; onSignOut puts all three back to their
	 * start values.
	 */
	private int mSelectedCategoryPosition=0;
	private int count =0;
	private UserCategoryVO othersCategoryVO = null;
	/**
	 * Page opened by openWebViewLink(View), which reads this field instead of a parameter; onClick
	 * assigns it right before that call.
	 */
	String mWebURL ="";
	private FrameLayout  mainLayout;
	private ImageView mBottomLogo;
	private RelativeLayout mBookshelfFooter;
	private FrameLayout mBookshelfFooterLayout;
	private TextView mVersionTex;
	private RelativeLayout mAboutUsLayout;
	/**
	 * Session start and expiry as integers made from the stored dates' digits, filled by
	 * checksessionexpired. Both keep their previous values, 0 at first, when either stored date is
	 * null.
	 */
	int Starttime ;
	int Expiredtime ;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Status bar height in pixels, subtracted from each help target's on-screen y. statusBarHeight
	 * sets it only for three listed device models; everywhere else it stays 0.
	 */
	private int notificationBarHeight = 0;
	private PopupWindow category_sort_layout_popup;
	private TextView mCategorySortByIconTab;
	private RadioButton mCategoryTxtAtoZ;
	private RadioButton mCategoryTxtZtoA;
	private TextView mCategorySortbyIcon;
	private TextView mCategorySortbyTxt;
	private RelativeLayout mCategorySortbyContainer;

	private static final String mSearchText = "";

	/**
	 * Advanced search dialog opened from the drop-down arrow; it is kept so
	 * performOperationOnSearchData can dismiss it when a search returns nothing.
	 */
	private WorldbookElasticSearchFragment worldbookElasticSearchFragment;

	private Toolbar toolbar;
	private RecyclerView search_recycler_view;
	private BookshelfSearchAdapter bookshelfSearchAdapter;
	private Toolbar bookshelfMainToolbar;
	private Toolbar bookshelfSearchToolbar;
	private TextView tvTotalSearchedResult;
	private RelativeLayout rlRecyclerViewContainer;
	private RelativeLayout rlLoaderView;
	private ProgressBar loader;
	/**
	 * Result list handed to bookshelfSearchAdapter's constructor in initialize. Every search path
	 * clears and refills this same list, never reassigns the field, and then notifies the adapter.
	 */
	private ArrayList<UserBookVO> filteredDataForSearch;
	private ProgressBar mProgressBar;
	/**
	 * Analytics payload for the book the network callback is handling. It is set to null before
	 * each book so that one book's payload is never sent for the next.
	 */
	private String kitabooanalytic = "";
	/**
	 * Book id taken from the launch extras under Constants.CUSTOME_BOOK_ID, read only on a fresh
	 * start; null when the intent had no extras.
	 */
	private String customBookID;
	private BookShelfDBManager bookShelfDBManager;
	private TextView mHelpIcon;
	private Button mRefreshButton;
	private BookshelfEditSerach mSearchBox;
	private Thread mRemoveBookThread;
	private LinearLayout mSearchLayout;
	private FrameLayout mTopbarContainer;
	private RelativeLayout mEditSearchLayout;
	private RelativeLayout mEdittextholder;
	private TextView mSearchBack;
	private TextView mSearchIcon;
	private TextView tvMagnifier;
	private TextView btnSearchCancel;
	private EditText etSearchBox;
	private TextView btnDropDownArrow;
	private Context mContext;
	private TextView mSortByIconTab;
	private RelativeLayout mSortBymainLayout;
	private RadioButton mAscendingISBN;
	private RadioButton mDescendingISBN;
	private RadioButton mTitleTxtAtoZ;
	private RadioButton mTitleTxtZtoA;
	private RadioButton mAuhtorTxtAtoZ;
	private RadioButton mAuthorTxtZtoA;
	private RadioButton mTitleAtoZRadioBtn;
	/**
	 * Content of the book sort popup, holding the sort radio group whose buttons initialize tags
	 * with their sort field.
	 */
	private View SortPopupView;
	private PopupWindow sort_layout_popup;
	private RelativeLayout mSortBycontainer;
	private TextView mSortByIcon;
	private TextView mSortByTxt;
	private RadioGroup mSortbyRadioGroup;
	private RadioGroup mCategorySortRadioGroup;
	/**
	 * Content of the more-options popup, shown when the profile icon carries the more-options
	 * glyph; its access code, profile and sort rows send their clicks to onClick.
	 */
	View view;
	private View CategorySortPopupView;
	private TextView mAceesCodeIcon;
	private RelativeLayout mAceesCodeConatiner;
	private RelativeLayout mProfileContainer;
	PopupWindow popupwindow_obj;
	PopupWindow mProfileSettingPopup;
	private TextView mProfileIcon;
	private TextView mTxtRedeemCode;
	/**
	 * Pager of category pages; null until onInitializationOfBookshelfCompleted sees at least one
	 * category.
	 */
	private CustomViewPager categoryPager;
	private TabLayout tabLayout;
	/**
	 * Pager adapter that owns the category fragments. It is created only when categories exist, so
	 * every caller, including the download, sort and search callbacks, checks it for null.
	 */
	private ViewPagerAdapter adapter;
	private TextView mAcesCodeIcon;
	private ImageView mImgLogo;
	private RadioButton mtxtOldtoNew;
	private RadioButton mtxtNewtoOld;
	private TextView mProfileText;
	private TextView mTextAboutUS;
	private TextView mTextprivacyPolicy;
	private TextView mTextTers;
	private TextView mAccountsPage;
	private Button mBtnSignout;
	private TextView mEmailText;
	private RelativeLayout mClientLayout;
	private RelativeLayout mUserLayout;
	private RelativeLayout mPopup;
	private TextView mTxtviewUserName;
	private TextView mProfilePicIcon;

	private CircleImageView mUserProfilePic;

	private RelativeLayout mTopbar_popup;
	private TextView mTvPowerBy;
	private TextView mTvCategroyIcon;
	private TextView mAceesCodeTxt;
	private TextView mProfileTxt;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private PopupWindow mSignOutShowPopup;
	private Button mcircleImageView1;
	/**
	 * JSON form of the field list used by the latest online search. requestCompleted passes it to
	 * the hit mapper, and an empty query hides the result panel only while this is null or empty.
	 */
	private JSONArray searchFieldJsonArray;
	/**
	 * Scope of the latest world-book search as passed to performWorldBookSearch; the grade search
	 * forces it to 'both'.
	 */
	private String mSearchWouldBeON;
	private TextView mTvPoweredbyLogo;
	private RelativeLayout nvPoweredByLayout;
	private TextView nvPoweredByText;
	private ImageView nvPoweredByLogo;
	private Typeface customTypeFace;
	private UserSettingVO mUserSettingVO;
	/**
	 * Query of the latest search, read from the search box when the search starts. It is reused by
	 * the token-refresh retry and sent to the advanced search dialog.
	 */
	private String mSearchquery;
	private Typeface typeFace;
	private final int firstTime=0;
	private ConnectivityManager manager;
	private TextView mSettingText;
	private TextView mSettingIcon;
	private RelativeLayout mAddContentContainer;
	private TextView mAddContentIcon;
	private TextView mAddContentIconTab;
	private TextView mAddContentTxt;
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private IBook mRootBook;
	private String sortBy;
	ArrayList<IUserCategory> allCategoriesList;
	ArrayList<IBook> booksPercategoryList;
	/**
	 * Registered in onCreate and unregistered in onDestroy. Each time a network becomes available,
	 * onAvailable walks the user's recently viewed books and sends whatever analytics the local
	 * database still holds for them. ConnectivityManager delivers these callbacks on its own
	 * thread, not the main thread.
	 */
	private final ConnectivityManager.NetworkCallback networkCallback =
			new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(final Network network) {
					super.onAvailable(network);
					// Metered networks are logged as cellular and unmetered ones as Wi-Fi; the
					// label only goes to the log.
					Log.i("vvv", "connected to " +
							(manager.isActiveNetworkMetered() ? "LTE" : "WIFI"));

					// One handler, built with the client id from string resources, serves every
					// book in this pass.
					ServiceHandler serviceHandler1 = new ServiceHandler(BookShelfActivity.this, getResources().getString(R.string.clientid));
					List<IBook> recentlyViewedBooks = DBController.getInstance(BookShelfActivity.this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
					for (IBook bookData : recentlyViewedBooks) {
						// Last reading position of this book, handed to the analytics builder
						// together with the raw stored analytics.
						String lastVisitedCfi = DBController.getInstance(BookShelfActivity.this).getManager().getLastVisitedCfi(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), bookData.getBookID());
						String kanalyticsData = DatabaseManager.getInstance(BookShelfActivity.this).getAnalytics(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), bookData.getBookID());
						// Reset per book so a payload built for the previous book can never be
						// sent for this one.
						kitabooanalytic = null;
						// Skips a book when its stored analytics are null, empty or the empty
						// object '{}'.
						if (kanalyticsData != null && !kanalyticsData.isEmpty() && !kanalyticsData.equalsIgnoreCase("{}") && !bookData.getClassList().isEmpty()) {
							// A role name and a false data-sharing permission are put on the
							// shared SDK manager before the payload is built for each qualifying
							// book.
							SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
							SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
							KitabooAnalytics kanalytics1 = new KitabooAnalytics();
							// Only the first class of the book is used. A book with an empty class
							// list is skipped.
							kitabooanalytic = kanalytics1.getKitabooAnalytics(kanalyticsData, bookData.getClassList().get(0).getID(), lastVisitedCfi, BookShelfActivity.this);
							if(kitabooanalytic !=null) {
								try {
									// The payload must be a JSON object with a 'trackings' array.
									// If it is not, the JSONException reaches the outer catch and
									// only this book is skipped.
									JSONObject jsonBookObject = new JSONObject(kitabooanalytic);
									JSONArray jsonBookData = jsonBookObject.getJSONArray("trackings");
									JSONObject object = null;
									try {
										// Only the first tracking entry decides what is sent. An
										// empty 'trackings' array makes get(0) throw, and the
										// inner catch handles it.
										object = (JSONObject) jsonBookData.get(0);
										// When page-level tracking is present, the whole payload
										// goes out through the scheduler, keyed by book, user and
										// the book's updated version.
										if (object != null && object.has("pageTracking") && object.getJSONArray("pageTracking").length() > 0) {
											serviceHandler1.sendServicesOnScheduler(bookData.getBookID(), UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), bookData.getUpdatedBookVersion(), kitabooanalytic);
										} else if (object != null && object.has("lastPageFolio") && object != null) {
											// With no page tracking but a 'lastPageFolio' string,
											// that string is parsed as JSON, escaped, and saved as
											// the last page accessed under the entry's own bookID
											// with the user's token. The listener below ignores
											// both success and failure.
											JSONObject jsonObject = new JSONObject(object.getString("lastPageFolio"));
											serviceHandler1.saveLastPageAccessed(UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), Utils.escapeString(jsonObject.toString()), object.getLong("bookID"), new IServiceResponseListener() {
												@Override
												public void requestCompleted(IServiceResponse response) {
												}

												@Override
												public void requestErrorOccured(ServiceException se) {

												}
											});
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}catch (JSONException e1){
									e1.printStackTrace();
								}
							}
						}
					}
				}

				@Override
				public void onLost(final Network network) {
					// Losing a network is only logged.
					super.onLost(network);
					Log.i("vvv", "losing active connection");
				}

			};

	public BookShelfActivity() {

	}

	/**
	 * Sets secure window flags and runs the base init first, then applies a saved locale for the
	 * language-aware client flags and records the custom book id. It picks one of two layouts by
	 * client flag and passes it, with its id, to invokeParent, then decides on help overlays and
	 * starts watching the network. The help step reads mSearchIcon and the other icon fields, so
	 * those must already be bound when it runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setSecureWindowFlags(BookShelfActivity.this);
		super.init();

		Log.e("passed response",""+com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
		// The locale is applied before setContentView so views inflate with the stored language.
		// setLocale calls onConfigurationChanged, whose help-screen part is skipped here because
		// mainLayout is still null. A client with both flags gets setLocale twice with the same
		// code.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
		}
		if(getResources().getBoolean(R.bool.is_multi_lang_support)) {
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
		}
		// Phone detection is recorded in the global manager; it is never set back to false here.
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)){
			GlobalDataManager.getInstance().setIsMobile(true);
		}
		Bundle extras;
		Intent intent = getIntent();
		// Extras are read only on a fresh start. After a recreation customBookID stays null and
		// the global popup flag is left as it was.
		if (savedInstanceState == null) {

			extras = getIntent().getExtras();
			if (extras == null) {
				customBookID = null;
			} else {
				customBookID =  extras.getString(Constants.CUSTOME_BOOK_ID);
				GlobalDataManager.getInstance().setAnyPopupVisible(false);
			}
		}

		// Default layout. Two client flags swap in the alternate layout, and the chosen id goes to
		// invokeParent along with the intent and the saved state.
		int layoutID = R.layout.bookshelf_activity;
		if (getResources().getBoolean(R.bool.is_Indiannica_client)||getResources().getBoolean(R.bool.is_Navneet_Client)) {
			setContentView(R.layout.nv_bookshelf_activity);
			layoutID = R.layout.nv_bookshelf_activity;
		}else {
			setContentView(R.layout.bookshelf_activity);
		}
		super.invokeParent(intent, 0, layoutID,savedInstanceState);
		// Phones are locked to portrait; tablets can rotate, and they are the only devices the
		// landscape help sequence is shown on.
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(this))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// For one client flag, an alert appears when the global manager has recorded that no
		// categories were found; its OK handler does nothing.
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {

			if(GlobalDataManager.getInstance().isNoCategoriesFound()) {
				DialogUtils.showOKAlert(new View(this), 1, this, getResources()
						.getString(R.string.alert_title),
						"No Categories found for the logged user",
						new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View ids) {
							}

						});
			}
		}
		mainLayout = (FrameLayout) findViewById(R.id.main_bookshelf_layout);
		// Help is offered when it is enabled, outside LMS mode, and when the user has not seen the
		// shelf help or the 'bookplayerfirsttime' preference is true. Orientation 1 is
		// Configuration.ORIENTATION_PORTRAIT; in landscape, help is shown only on non-phones. When
		// help is not offered, the help container is hidden.
		if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {
				if (!DBController.getInstance(BookShelfActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID())
						|| com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
						"bookplayerfirsttime", false)) {
					if (getResources().getConfiguration().orientation == 1) {
						showHelpScreenNew();
					} else if (!Utility.isDeviceTypeMobile(this)) {
						showHelpScreenNewLandScape();
					}
				} else {
					mainLayout.setVisibility(View.GONE);
				}
		} else
			mainLayout.setVisibility(View.GONE);
		// Runs after the help listeners are attached but before any layout pass. Those listeners
		// fire only once the views are laid out, so they read the final notificationBarHeight.
		statusBarHeight(getResources());

// Watch network changes to sync stored analytics
		manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// API 24 and later track the system default network. API 21 to 23 instead listen for any
		// cellular or Wi-Fi network, so onAvailable can run once per matching network. Earlier
		// versions register nothing, and onDestroy mirrors that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			manager.registerDefaultNetworkCallback(networkCallback);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			NetworkRequest request = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
					.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
					.build();
			manager.registerNetworkCallback(request, networkCallback);
		}

	}

	/**
	 * Re-enables the profile icon, which onClick disables when it opens profile settings, and
	 * clears the progress overlay together with its touch block.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mProfilePicIcon.setEnabled(true);
		showProgress(false);
	}
	/**
	 * Applies the stored locale, restarts the activity and clears the 'LangChange' flag.
	 * recreate() only schedules the restart, so the flag write after it still runs in this
	 * instance.
	 */
	void updateLocale(){
		setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
		this.recreate();
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
	}
	/**
	 * Keeps the new intent as the current one for later getIntent() calls, rebuilds the tabs,
	 * returns to the All tab and calls firstTimeCall(true) on that tab's fragment.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		refreshTabs();
		if(adapter!=null) {
			adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
			adapter.getCurrentFragment().firstTimeCall(true);
		}
	}


		/**
		 * For one client flag, the offline session window is checked before the base onStart runs.
		 */
		@Override
		protected void onStart () {
			if(getResources().getBoolean(R.bool.is_voyger_client)){
				checksessionexpired();
			}
			super.onStart();
		}
		/**
		 * Turns each stored date into an int by deleting separator characters and parsing the
		 * digits left over, so '12-34-56' becomes 123456, and compares today's date against those
		 * values only while offline. Today counts as outside the session when it is at or after
		 * the expiry value or before the start value, and that shows the session-expired alert. A
		 * stored value whose digits don't fit an int, or that keeps other characters, makes
		 * parseInt throw NumberFormatException.
		 */
		private void checksessionexpired () {
			if (UserController.getInstance(this).getUserVO().getStartDate() != null && UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
				mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
				mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();
				mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
				Starttime = Integer.parseInt(mLogindate);
				mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
				Expiredtime = Integer.parseInt(mExpireddateTime);
			}

				// Today's date as yyyy-MM-dd in UTC; once the dashes are removed it becomes an
				// eight-digit yyyyMMdd number.
				long timeInMillis = System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				TimeZone timeZone3 = TimeZone.getTimeZone("UTC");
				formatter.setTimeZone(timeZone3);
				String dateTime = formatter.format(new Date(timeInMillis));
				String mNow = dateTime.replaceAll("[-+.^:,]", "");
				int Nowtime = Integer.parseInt(mNow);

				// When online, nothing is compared and no alert is shown.
				if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {

				} else {
					if(Nowtime >= Expiredtime || Nowtime < Starttime){
						showSessionExpiredAlert();
					}
				}

		}

	/**
	 * Raw start and expiry strings from the user record and their digit-only forms, all written by
	 * checksessionexpired.
	 */
	String mStartdate ;

	String mExpireddate ;

	String mLogindate ;

	String mExpireddateTime ;

	/**
	 * Help targets gathered by the layout listeners. Each show method replaces the list, and the
	 * help activity starts once it holds three entries.
	 */
	private ArrayList<HelpVo> _collOfHelp;
	private static final String BOOKSHELF = "BookShelf"; // No I18N
	private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE"; // No I18N

	/**
	 * Start the help screen activity.
	 */
	private void startHelpScreenActivity() {

		// Wraps the targets under key 0 in a HashMap, which is Serializable, marks the screen type
		// as the shelf, and starts the help activity for result 777. onActivityResult has no case
		// for 777, so only its shared 'closeMainLayout' and language-change handling react to the
		// return.
		Intent intent = new Intent(this, HelpScreenActivity.class);

		/*
		 * Add in Hash Map
		 */
		Map<Integer, ArrayList<HelpVo>> dataCollection = new HashMap<Integer, ArrayList<HelpVo>>();

		dataCollection.put(0, _collOfHelp);

		Bundle bundel = new Bundle();
		bundel.putSerializable("coll", (HashMap<Integer, ArrayList<HelpVo>>) dataCollection); // No I18N

		intent.putExtra(HELPSCREEN_TYPE, BOOKSHELF);
		intent.putExtras(bundel);

		startActivityForResult(intent, 777);
	}


	/**
	 * Show the help screen for shelf.
	 */
	public void showHelpScreenNew() {
		// Registers one global-layout listener for each of three help targets: search, profile and
		// access code. Each listener records its icon's title, position, screen location (y less
		// notificationBarHeight), size, glyph and text size once, then removes itself. Whichever
		// listener adds the third entry starts the help activity, so the list order follows the
		// order the callbacks run.
		_collOfHelp = new ArrayList<HelpVo>();

// Search
		mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				mSearchIcon.getLocationOnScreen(location);
				_collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(), location[0], location[1] - notificationBarHeight,
						mSearchIcon.getWidth(), mSearchIcon.getHeight(), ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
				// Three is the number of listeners registered here, and each removes itself after
				// one run, so the help activity starts exactly once.
				if (_collOfHelp.size() == 3)
					startHelpScreenActivity();
				// Before API 16 only the deprecated removal method exists.
				if (Build.VERSION.SDK_INT < 16)
					mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else
					mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

// Profile Settings
		mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				mProfilePicIcon.getLocationOnScreen(location);
				// With the academic flag the profile target gets its own title and glyph.
				// Otherwise phones get the more-options glyph and tablets the default glyph.
				if(getResources().getBoolean(R.bool.is_Academic_Approach)){
					_collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(), mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
							mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(), com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext())? ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON:ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON, mSearchIcon.getTextSize(), false, true));
				}else{
					_collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
							mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(), com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext())? ShelfUIConstants.SHELF_MORE_OPTION_ICON:ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
				}

				if (_collOfHelp.size() == 3)
					startHelpScreenActivity();
				// Removed through mSearchIcon's observer. Once attached, views in one window share
				// a single ViewTreeObserver, so this still removes this listener.
				if (Build.VERSION.SDK_INT < 16)
					mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else
					mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);


			}
		});

// ACCESS CODE ADD
		mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				mAcesCodeIcon.getLocationOnScreen(location);
				_collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(), location[0], location[1] - notificationBarHeight,
						mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(), ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
				if (_collOfHelp.size() == 3)
					startHelpScreenActivity();
				if (Build.VERSION.SDK_INT < 16)
					mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else
					mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Same three targets as showHelpScreenNew, registered in the order profile, access code,
	 * search, with each guarded against a null view. If any of them is null, fewer than three
	 * entries arrive and the help activity is not started.
	 */
	public void showHelpScreenNewLandScape() {
		_collOfHelp = new ArrayList<HelpVo>();

// Profile Settings
		if (mProfilePicIcon != null) {
			mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int[] location = new int[2];
					mProfilePicIcon.getLocationOnScreen(location);
					if (getResources().getBoolean(R.bool.is_Academic_Approach)) {

						_collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(), mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
								mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(), com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON : ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON, mSearchIcon.getTextSize(), false, true));
					} else {
						_collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
								mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(), com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
					}

					if (_collOfHelp.size() == 3)
						startHelpScreenActivity();
					if (Build.VERSION.SDK_INT < 16)
						mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else
						mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);


				}
			});
		}

// ACCESS CODE ADD
		if (mAcesCodeIcon != null) {
			mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int[] location = new int[2];
					mAcesCodeIcon.getLocationOnScreen(location);
					_collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(), location[0], location[1] - notificationBarHeight,
							mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(), ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
					if (_collOfHelp.size() == 3)
						startHelpScreenActivity();
					if (Build.VERSION.SDK_INT < 16)
						mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else
						mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		if (mSearchIcon != null) {
			// Search
			mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int[] location = new int[2];
					mSearchIcon.getLocationOnScreen(location);
					_collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(), location[0], location[1] - notificationBarHeight,
							mSearchIcon.getWidth(), mSearchIcon.getHeight(), ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
					if (_collOfHelp.size() == 3)
						startHelpScreenActivity();
					if (Build.VERSION.SDK_INT < 16)
						mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else
						mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	/**
	 * Binds every view the shelf uses, applies client-specific logo and footer layouts, and builds
	 * the more-options, book sort and category sort popups with their radio groups. Icon fonts are
	 * set last. setListeners, setThemeColor, the search methods and showProgress all dereference
	 * fields set here, so this must run before any of them.
	 */
	public void initialize() {
		// Body font from the asset path in the text_font_style string; the search box, the result
		// count and the tab titles use it.
		customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(),
				getResources().getString(R.string.text_font_style));
		mUserSettingVO = UserController.getInstance(this).getUserSettings();
		mcircleImageView1=(Button)findViewById(R.id.circleImageView1);
		mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);
		mEditSearchLayout = (RelativeLayout) findViewById(R.id.editHeaderLayout);
		mAcesCodeIcon = (TextView) findViewById(R.id.access_code);
		mHelpIcon = (TextView) findViewById(R.id.help_icon);
		mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		mHelpIcon.setOnClickListener(this);
		mSortByIconTab = (TextView) findViewById(R.id.sortBy_icon_tab);
		mCategorySortByIconTab = (TextView) findViewById(R.id.category_sortBy_icon_tab);
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mHelpIcon.setVisibility(View.VISIBLE);
		}
		mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
		mSearchIcon = (TextView) findViewById(R.id.search_icon);
		mImgLogo = (ImageView) findViewById(R.id.imglogo);
		mBottomLogo = (ImageView) findViewById(R.id.bottomlogo);
		mBookshelfFooter = (RelativeLayout) findViewById(R.id.poweredBy);
		mBookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);

		// The same flag shows the bottom logo footer, hides the default footer container and,
		// below, picks which powered-by views are bound.
		if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
			mBottomLogo.setVisibility(View.VISIBLE);
			mBookshelfFooter.setVisibility(View.VISIBLE);
			mBookshelfFooterLayout.setVisibility(View.GONE);

		}
		if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
			mTvPowerBy = (TextView) findViewById(R.id.tvPowerID);
			mTvPoweredbyLogo = (TextView) findViewById(R.id.powered_logo);
		} else {
			mTvPowerBy = (TextView) findViewById(R.id.tvPowerByID);
			mTvPoweredbyLogo =(TextView) findViewById(R.id.poweredby_logo);
		}

		mTvPowerBy.setTypeface(customTypeFace,Typeface.NORMAL);
		mTopbarContainer = (FrameLayout) findViewById(R.id.bookshelf_toolbar_container);
		mBtnSignout = (Button) findViewById(R.id.btnSignOut);
		mSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
		mEdittextholder = (RelativeLayout) findViewById(R.id.edittextholder);
		mImgLogo = (ImageView) findViewById(R.id.imglogo);
		nvPoweredByText=(TextView)findViewById(R.id.nv_PowerByID);
		nvPoweredByLogo=(ImageView)findViewById(R.id.nvPoweredbyLogo);
		nvPoweredByLayout=(RelativeLayout)findViewById(R.id.nv_PoweredBy_layout);
		nvPoweredByText.setTextColor(getResources().getColor(R.color.grey));
		mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
		// The logo and the alternate footer become clickable only with this flag, and onClick acts
		// on those clicks only for one client flag.
		if(getResources().getBoolean(R.bool.onLogo_clickEnable)){
			nvPoweredByLayout.setOnClickListener(this);
			mImgLogo.setOnClickListener(this);
		}
		// The alternate footer is hidden unless one of four flags asks for it. When it is shown,
		// its logo bitmap depends on phone versus tablet, the default powered-by views are hidden,
		// and for two clients its text is hidden too.
		if(!getResources().getBoolean(R.bool.is_Navneet_Client)&&!getResources().getBoolean(R.bool.is_Indiannica_client)&&!getResources().getBoolean(R.bool.is_LionsClub_Client)&&!getResources().getBoolean(R.bool.bottom_logo_visible)){
			nvPoweredByText.setVisibility(View.GONE);
			nvPoweredByLogo.setVisibility(View.GONE);
			nvPoweredByLayout.setVisibility(View.GONE);
		}else{
			if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(this))
				nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bottom_logo_1));
			else
				nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bottom_logo_2));
			if(getResources().getBoolean(R.bool.is_LionsClub_Client) || getResources().getBoolean(R.bool.is_concord_client) ){
				nvPoweredByText.setVisibility(View.GONE);
				nvPoweredByLogo.setVisibility(View.VISIBLE);
				nvPoweredByLayout.setVisibility(View.VISIBLE);
				mTvPowerBy.setVisibility(View.GONE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			}else {
				nvPoweredByText.setVisibility(View.VISIBLE);
				nvPoweredByLogo.setVisibility(View.VISIBLE);
				nvPoweredByLayout.setVisibility(View.VISIBLE);
				mTvPowerBy.setVisibility(View.GONE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			}
		}
		// Logo source, in priority order: an SVG resource, then a vector background, then the
		// bundled bitmap (skipped for one client). The SVG becomes a Picture drawable drawn on a
		// software layer, because hardware-accelerated canvases on older API levels cannot draw
		// Picture objects.
		if ((getResources().getBoolean(R.bool.is_SVG_logo))) {
			if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {// mobile
				SVG g = SVGParser.getSVGFromResource(this.getResources(), R.raw.bookshelf_logo_mobile);
				// top logo
				mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				Drawable mDrawable = g.createPictureDrawable();
				mImgLogo.setImageDrawable(mDrawable);
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(relativeParams);
			} else { // tab
				SVG g = SVGParser.getSVGFromResource(this.getResources(), R.raw.bookshelf_logo_tab);
				// top logo
				mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				Drawable mDrawable = g.createPictureDrawable();
				mImgLogo.setImageDrawable(mDrawable);
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(relativeParams);
			}
			if(getResources().getBoolean(R.bool.is_AAO)) {
				mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
			}
		} else {
			if ((getResources().getBoolean(R.bool.is_svgVector))) {
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) { // mobile
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_mobile);
				} else {// tab
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_tab);
				}
			} else {
			if (!getResources().getBoolean(R.bool.is_AAO)) {
				mImgLogo.setBackgroundResource(R.drawable.logo);
			}
		}

			// Clients outside this list get a fixed logo size from the two dimension resources, a
			// 10 px top margin, and vertical centring; one of them is instead centred in the
			// parent at natural size. Clients in the list keep natural size with the same margin.
			if (!((getResources().getBoolean(R.bool.is_Indiannica_client))
					|| (getResources().getBoolean(R.bool.is_Oup_client))
					|| (getResources().getBoolean(R.bool.is_Navneet_Client))
					|| (getResources().getBoolean(R.bool.is_FLI_client))
					|| (getResources().getBoolean(R.bool.is_medmaster))
					|| (getResources().getBoolean(R.bool.is_TDEE))
					|| (getResources().getBoolean(R.bool.is_ESE_client))
					|| (getResources().getBoolean(R.bool.is_medmaster))
					|| (getResources().getBoolean(R.bool.is_BH365_client))
						|| (getResources().getBoolean(R.bool.is_ACEP_client))
						|| (getResources().getBoolean(R.bool.is_WSET_client))
					|| (getResources().getBoolean(R.bool.is_concord_client))
					|| (getResources().getBoolean(R.bool.is_oncology_rehab))
					|| (getResources().getBoolean(R.bool.is_GibbsSmith_client))
					|| (getResources().getBoolean(R.bool.resizable_logo)))
					) {

				if(getResources().getBoolean(R.bool.is_LionsClub_Client)){
					RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					int top_margin = 10;
					relativeParams.setMargins(0, top_margin, 0, 0);
					relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					mImgLogo.setLayoutParams(relativeParams);
				}else{
					int LeftMargin = (int) getResources().getDimension(R.dimen.kitaboo_logo_width);
					int textHeight = (int) getResources().getDimension(R.dimen.kitaboo_logo_height);
					RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
							LeftMargin, textHeight);
					int top_margin = 10;
					relativeParams.setMargins(0, top_margin, 0, 0);
					relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
					mImgLogo.setLayoutParams(relativeParams);
				}
			} else {
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				int top_margin = 10;
				relativeParams.setMargins(0, top_margin, 0, 0);
				mImgLogo.setLayoutParams(relativeParams);
				relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		}

		// Powered-by visibility: the show flag shows text and logo, three other flags hide only
		// the text, and otherwise both are hidden.
		if(getResources().getBoolean(R.bool.show_powered_by_kitaboo)){
			mTvPowerBy.setVisibility(View.VISIBLE);
			mTvPoweredbyLogo.setVisibility(View.VISIBLE);
		}else if(getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_willo_labs)) {
				mTvPowerBy.setVisibility(View.GONE);
		}else {
			mTvPowerBy.setVisibility(View.GONE);
			mTvPoweredbyLogo.setVisibility(View.GONE);
		}

		// Runs after the block above, so these two flags hide the text even when the show flag is
		// set.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ACEP_client)) {
			mTvPowerBy.setVisibility(View.GONE);
		}

		if(getResources().getBoolean(R.bool.is_Oup_client)){
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mImgLogo.setLayoutParams(relativeParams);
		}

		mTxtRedeemCode = (TextView) findViewById(R.id.txtRedeemCode);
		bookshelfMainToolbar = (Toolbar) findViewById(R.id.bookshelf_main_toolbar);
		bookshelfSearchToolbar = (Toolbar) findViewById(R.id.bookshelf_search_toolbar);

		// Search panel: the results list, its count line, and a loader hidden until a search
		// starts.
		rlRecyclerViewContainer = (RelativeLayout) findViewById(R.id.rl_recyclerView_container);
		tvTotalSearchedResult = (TextView) findViewById(R.id.tv_total_searched_result);
		loader = (ProgressBar) findViewById(R.id.loader);
		loader.setVisibility(View.GONE);
		search_recycler_view = (RecyclerView) findViewById(R.id.search_recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
		search_recycler_view.setLayoutManager(linearLayoutManager);
		filteredDataForSearch = new ArrayList<>();
		// The adapter is built over the shared result list, which search code refills in place.
		bookshelfSearchAdapter = new BookshelfSearchAdapter(this, filteredDataForSearch);
		search_recycler_view.setAdapter(bookshelfSearchAdapter);
		mProgressBar = (ProgressBar) findViewById(R.id.bookshelfLoader);
		mSearchBack = (TextView) findViewById(R.id.search_back);
		tvMagnifier = (TextView) findViewById(R.id.tv_magnifier);
		etSearchBox = (EditText) findViewById(R.id.et_search_box);
		btnSearchCancel = (TextView) findViewById(R.id.btn_search_cancel);
		btnDropDownArrow = (TextView) findViewById(R.id.btn_Dropdown_Arrow);
		// The drop-down arrow for advanced search appears only for one client flag.
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			btnDropDownArrow.setVisibility(View.VISIBLE);
		} else {
			btnDropDownArrow.setVisibility(View.GONE);
		}
		// Gaining focus opens the soft keyboard implicitly.
		etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean focused) {
				if (focused) {
					InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mgr.showSoftInput(v , InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		// Search steps make the box non-focusable after each run, and touching it makes it
		// focusable again. Returning false lets the EditText handle the touch itself, so the
		// cursor is still placed.
		etSearchBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				return false;
			}
		});
		// The keyboard's search action goes to onEditorAction.
		etSearchBox.setOnEditorActionListener(this);
		// Starts on the main shelf view, which also clears any leftover search text.
		setMainBookshelfViewVisible(true);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.mobile_bookshelf_topbar_profilesetting_popup, null);
// sortby popWindow

		SortPopupView = layoutInflater.inflate(R.layout.sortby_dialog_fragment, null);

		// The listener is attached before the buttons are tagged, but the first check() comes
		// after tagging, because onCheckedChanged builds its value from the tag.
		mSortbyRadioGroup = (RadioGroup) SortPopupView.findViewById(R.id.sortbyRadioGroup);
		mSortbyRadioGroup.clearCheck();
		mSortbyRadioGroup.setOnCheckedChangeListener(this);

		sort_layout_popup = SortPopupDisplay();

		// Tags name the sort field. onCheckedChanged joins tag and button text into the value
		// saved under 'sortBy', so both halves must stay stable for saved values to keep matching.
		mTitleTxtAtoZ = (RadioButton) SortPopupView.findViewById(R.id.TitleTxtAtoZ);
		mTitleTxtAtoZ.setTag("Title");
		mTitleTxtZtoA = (RadioButton) SortPopupView.findViewById(R.id.TitleTxtZtoA);
		mTitleTxtZtoA.setTag("Title");

		mAuhtorTxtAtoZ = (RadioButton) SortPopupView.findViewById(R.id.AuhtorTxtAtoZ);
		mAuhtorTxtAtoZ.setTag("Author");
		mAuthorTxtZtoA = (RadioButton) SortPopupView.findViewById(R.id.AuthorTxtZtoA);
		mAuthorTxtZtoA.setTag("Author");

		mAscendingISBN = (RadioButton) SortPopupView.findViewById(R.id.AscendingISBN);
		mAscendingISBN.setTag("ISBN");
		mDescendingISBN = (RadioButton) SortPopupView.findViewById(R.id.DescendingISBN);
		mDescendingISBN.setTag("ISBN");

		mtxtOldtoNew =(RadioButton)SortPopupView.findViewById(R.id.txtOldtoNew);
		mtxtOldtoNew.setTag("Date");
		mtxtNewtoOld =(RadioButton)SortPopupView.findViewById(R.id.txtNewtoOld);
		mtxtNewtoOld.setTag("Date");

		mTitleTxtAtoZ.setEnabled(true);
		// Each check() fires onCheckedChanged at once: it saves the preference, skips the
		// still-null adapter, and schedules both popups to close after 300 ms, by which time both
		// popup fields are assigned. The newest-first check further down replaces this one, so
		// date order ends up as the saved default.
		mSortbyRadioGroup.check(mTitleTxtAtoZ.getId());

// category sortby
		CategorySortPopupView = layoutInflater.inflate(R.layout.category_sortby_fragment, null);
		mCategorySortRadioGroup = (RadioGroup)CategorySortPopupView.findViewById(R.id.categorySortRadioGroup);
		mCategorySortRadioGroup.clearCheck();
		mCategorySortRadioGroup.setOnCheckedChangeListener(this);
		category_sort_layout_popup = CategorySortByPopUpDisplay();

		mCategoryTxtAtoZ = (RadioButton) CategorySortPopupView.findViewById(R.id.CategoryTxtAtoZ);
		mCategoryTxtAtoZ.setTag("Category");
		mCategoryTxtZtoA = (RadioButton) CategorySortPopupView.findViewById(R.id.CategoryTxtZtoA);
		mCategoryTxtZtoA.setTag("Category");
		mCategoryTxtAtoZ.setEnabled(true);
		// Saves the A-to-Z category order under 'Category_sortBy' the same way.
		mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());

		mtxtNewtoOld.setEnabled(true);
		mSortbyRadioGroup.check(mtxtNewtoOld.getId());

		mAceesCodeConatiner = (RelativeLayout) view.findViewById(R.id.acesscode_container);
		mAceesCodeIcon = (TextView) view.findViewById(R.id.accesscode_icon);
		mProfileIcon = (TextView) view.findViewById(R.id.profile_icon);
		mAceesCodeTxt = (TextView) view.findViewById(R.id.acesscode);
		mAceesCodeTxt.setText(getResources().getString(
				R.string.dialog_login_edit_access_code));
		mProfileTxt = (TextView) view.findViewById(R.id.profile_setting);
		mProfileTxt.setText(getResources().getString(
				R.string.profile_setting_button_text));
		mProfileContainer = (RelativeLayout) view.findViewById(R.id.profile_setting_container);
		mProfileIcon = (TextView) view.findViewById(R.id.profile_icon);
		mTopbar_popup = (RelativeLayout) view.findViewById(R.id.topbar_popup);
		// The popup background comes from the theme when a bookshelf theme is loaded.
		if (GlobalDataManager.getInstance().getTheme() != null
				&& GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
			mTopbar_popup
					.setBackgroundColor(Color
							.parseColor(GlobalDataManager.getInstance()
									.getTheme().getBookshelf()
									.getOtherPopups().getPopupBackground()));
		}

		// Needs view inflated above; the returned popup is what the more-options glyph shows.
		popupwindow_obj = popupDisplay();

		mAceesCodeConatiner.setOnClickListener(this);
		mAceesCodeIcon.setOnClickListener(this);
		mProfileContainer.setOnClickListener(this);
// sort by container
		mSortBycontainer = (RelativeLayout) view.findViewById(R.id.sortBy_container);
		mSortByTxt = (TextView) view.findViewById(R.id.sortBy);
		mSortByIcon = (TextView) view.findViewById(R.id.sortBy_icon);

		mCategorySortbyContainer = (RelativeLayout) view.findViewById(R.id.category_sortby_container);
		mCategorySortbyIcon = (TextView) view.findViewById(R.id.category_sortby_icon);
		mCategorySortbyTxt = (TextView) view.findViewById(R.id.category_sortby);
		if (GlobalDataManager.getInstance().getTheme() != null
				&& GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
			mAceesCodeIcon.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups()
							.getActionButtonTextColor()));
			mAceesCodeTxt.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups().getButtonTextColor()));
			mProfileIcon.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups()
							.getActionButtonTextColor()));
			mProfileTxt.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups().getButtonTextColor()));
			mSortByIcon.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups()
							.getActionButtonTextColor()));
			mSortByTxt.setTextColor(Color

					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups().getButtonTextColor()));
			mCategorySortbyIcon.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups()
							.getActionButtonTextColor()));
			mCategorySortbyTxt.setTextColor(Color

					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getOtherPopups().getButtonTextColor()));
		}
		// When the toolbar shows the access-code icon, the duplicate access-code row in the popup
		// is hidden.
		if (getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
			mAcesCodeIcon.setVisibility(View.VISIBLE);
			mAceesCodeConatiner.setVisibility(View.GONE);
		}
		// Sort controls exist only for one client flag. In the toolbar they appear only on
		// tablets; phones reach them through the popup rows.
		if(!getResources().getBoolean(R.bool.is_AAO)) {
			mSortBycontainer.setVisibility(View.GONE);
			mCategorySortbyContainer.setVisibility(View.GONE);
			mSortByIconTab.setVisibility(View.GONE);
			mCategorySortByIconTab.setVisibility(View.GONE);
		}else{
			mSortBycontainer.setVisibility(View.VISIBLE);
			mCategorySortbyContainer.setVisibility(View.VISIBLE);
			if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
				mSortByIconTab.setVisibility(View.VISIBLE);
				mCategorySortByIconTab.setVisibility(View.VISIBLE);
			}
		}
		// Needs the popup icon views bound above, since on phones it sets their glyphs.
		setUpIconFonts();
		etSearchBox.setTypeface(customTypeFace, Typeface.NORMAL);
	}

	/**
	 * From the main view, back leaves the activity. From search, it replays page selection for the
	 * current page and returns to the shelf. Both paths then reset the advanced-search choices and
	 * hide the sort layout if one was set.
	 */
	@Override
	public void onBackPressed() {
		if (bookshelfMainToolbar.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		}
		else {
			if(adapter!=null) {
				adapter.onPageSelected(categoryPager.getCurrentItem());
			}
			setMainBookshelfViewVisible(true);
		}
		advancedSearchChanges();
		if (mSortBymainLayout != null) {
			mSortBymainLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles only the search action and returns true to consume it. A non-empty box runs
	 * performWorldBookSearch with no field list, no extra text and scope 'both'. An empty box
	 * keeps the search view open, shows a toast and brings up the keyboard.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if(etSearchBox!=null && !etSearchBox.getText().toString().isEmpty()) {
				ArrayList<String> searchFieldsArray = new ArrayList<String>();
				searchFieldsArray.add("author");
				searchFieldsArray.add("bookTitle");
				searchFieldsArray.add("Book content");
				searchFieldsArray.add("subject");
				searchFieldsArray.add("SeriesTitle");
				searchFieldsArray.add("Publisher");
				searchFieldsArray.add("ISBN");
				searchFieldsArray.add("Category");
				mSearchWouldBeON = "both";
				performWorldBookSearch(null, "", "both");
			}else {
				// With an empty result list this refocuses the box and opens the keyboard.
				setMainBookshelfViewVisible(false);
				Toast.makeText(this, (getResources().getString(R.string.search_empty)), Toast.LENGTH_SHORT).show();
			}
			handled = true;
		}
		return handled;
	}
	/**
	 * Hides the keyboard, makes the box non-focusable and reads the query. For a non-empty query
	 * it clears the shared list and shows the loader. Three client flags always filter the stored
	 * books locally; the others, while online, ask the remote service for up to 50 hits from
	 * offset 0, with the answer arriving in requestCompleted, and filter locally when offline. An
	 * empty query hides the result panel.
	 */
	public void performSearch(ArrayList<String> searchFieldsArray) {
		etSearchBox.clearFocus();
		etSearchBox.setFocusable(false);
		com.rentalio.commons.utils.Utils.hideKeyboard(this,etSearchBox);
		mSearchquery = etSearchBox.getText().toString();
		if (!(mSearchquery.isEmpty()) && filteredDataForSearch != null) {
			filteredDataForSearch.clear();
			loader.setVisibility(View.VISIBLE);

			if (getResources().getBoolean(R.bool.is_ltpm_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {

					ArrayList<IBook> allBooks = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
					filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooks));
					performOperationOnSearchData(filteredDataForSearch, true);
			} else {

				if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
					JSONArray selectedReaderTypes = new JSONArray();
					searchFieldJsonArray = new JSONArray(searchFieldsArray);
					new ServiceHandler(this, KitabooSDKModel
							.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, selectedReaderTypes, searchFieldJsonArray, "", UserController.getInstance(this).getUserVO().getToken(), this);
				} else {
					ArrayList<IBook> allBooks = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
					filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooks));
					performOperationOnSearchData(filteredDataForSearch, true);
				}
			}
		} else {
			rlRecyclerViewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Performs the worldbook search, online through elastic search or locally
	 * on the user's books.
	 *
	 * @param searchFieldsArray
	 *            the search fields array
	 */
	public void performWorldBookSearch(ArrayList<String> searchFieldsArray, String mSearchtxt,String mSearchWouldBeON) {
		// Like performSearch, but with a scope, an extra text passed to the service, a 5000-hit
		// limit, and one flag that forces the local filter.
		etSearchBox.clearFocus();
		etSearchBox.setFocusable(false);
		this.mSearchWouldBeON = mSearchWouldBeON;
		com.rentalio.commons.utils.Utils.hideKeyboard(this,etSearchBox);
		mSearchquery =  etSearchBox.getText().toString();

		// An empty box with extra text becomes a grade search: the query turns into 'Grades' on
		// the 'Interest Level' field with scope 'both', and the extra text goes to the service.
		if (mSearchquery.isEmpty() && !mSearchtxt.isEmpty()) {
			mSearchquery="Grades";
			this.mSearchWouldBeON="both";
			searchFieldsArray = new ArrayList<>();
			searchFieldsArray.add("Interest Level");
		}
		if (!(mSearchquery.isEmpty()) && filteredDataForSearch != null) {
			filteredDataForSearch.clear();
			loader.setVisibility(View.VISIBLE);
			if(getResources().getBoolean(R.bool.is_normal_search_required)){
					ArrayList<IBook> allBooks=DBController.getInstance(BookShelfActivity.this).getManager().getAllBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
					filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooks));
					performOperationOnSearchData(filteredDataForSearch,true);
			}
			else {
				if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
					JSONArray selectedReaderTypes = new JSONArray();
					// onEditorAction passes a null field list here; Android's org.json builds an
					// empty array from a null collection.
					searchFieldJsonArray = new JSONArray(searchFieldsArray);
					new ServiceHandler(BookShelfActivity.this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, mSearchquery, selectedReaderTypes, searchFieldJsonArray, mSearchtxt, UserController.getInstance(this).getUserVO().getToken(), BookShelfActivity.this);
				} else {
					ArrayList<IBook> allBooks = DBController.getInstance(BookShelfActivity.this).getManager().getAllBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
					filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooks));
					performOperationOnSearchData(filteredDataForSearch, true);
				}
			}

		} else {
			// With nothing to search, the result panel is hidden only when the last online search
			// had no fields, so results from a field search stay visible.
			if(searchFieldJsonArray==null || searchFieldJsonArray.length() <=0) {
				rlRecyclerViewContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles two reply types. A search reply with a hits object appends its hits to the shared
	 * list, which was cleared when the search began, and shows them when the reply reports
	 * success; a reply without hits hides the loader and shows a no-results toast. A token refresh
	 * stores the new token in the SDK model and in the user table and, if the refresh was made for
	 * a search, repeats that search with 50 hits, empty field lists and the token UserController
	 * returns.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		if (response != null && response.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
			ElasticSearchResponse elasticSearchResponse = (ElasticSearchResponse) response;
			if(elasticSearchResponse.getSearchResult() != null && elasticSearchResponse.getSearchResult().getHits() != null) {
				List<Hit> hits = elasticSearchResponse.getSearchResult().getHits().getHits();
				long totalHits = elasticSearchResponse.getSearchResult().getHits().getTotal();
				if (elasticSearchResponse.isSuccess()) {
					filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, hits, totalHits, searchFieldJsonArray));
					performOperationOnSearchData(filteredDataForSearch, false);
				}
			} else {
				loader.setVisibility(View.GONE);
				Toast.makeText(this, (getResources().getString(R.string.no_search_result_found)), Toast.LENGTH_SHORT).show();
			}
		} else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse refreshUserTokenResponse= (RefreshUserTokenResponse) response;
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			String userToken = refreshUserTokenResponse.getUserVO().getToken();
			long userID = refreshUserTokenResponse.getUserVO().getUserID();
			UserVO userVO = new UserVO();
			userVO.setUserID(userID);
			userVO.setToken(userToken);
			DBController.getInstance(BookShelfActivity.this).getManager().updateUserToken(userVO);

			// The callback type travels as a string, so it is compared with the enum's toString,
			// ignoring case.
			if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.ELASTIC_SEARCH_REQUEST.toString())) {
				new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), new JSONArray(), "", UserController.getInstance(this).getUserVO().getToken(), this);
			}
		}
	}

	/**
	 * Only search errors are handled. When the code of the first invalid-field entry the map
	 * iterates to equals the session-expired code, the session-expired alert is shown.
	 */
	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		if(serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
			if (!serviceException.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
				if (entry.getValue().intValue()==Constants.SESSION_EXPIRE_ERRORCODE)
					showSessionExpiredAlert();
				else if (entry.getValue().intValue() == Constants.SESSION_EXPIRE_ERRORCODE && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
					new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID())
							.refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
				}
			}
		}
	}

	/**
	 * Hides the loader. With at least one result it switches to the search view and shows the
	 * count, so three results for 'art' read '3', then the found-for text, then 'art' in the
	 * theme's instance colour; it also tells the adapter whether the results came from the local
	 * filter. With none it clears the box, resets the advanced-search choices, closes the advanced
	 * dialog, and reopens the empty search view with the keyboard and a toast.
	 */
	public void performOperationOnSearchData(ArrayList<UserBookVO> filteredDataForSearch, boolean isLocatSearch){
		loader.setVisibility(View.GONE);
		if (filteredDataForSearch.size() >= 1) {
			setMainBookshelfViewVisible(false);
			String total_searched_result = filteredDataForSearch.size() + " " + getResources().getString(R.string.search_result_found_for) + " " ; // No I18N
			if(GlobalDataManager.getInstance().getTheme() != null) {
				String colorAttribute = "color='" + Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInstancesTextColor()) + "'"; // No I18N
				String mSearchQuery = etSearchBox.getText().toString();
				String colorsearch_text = "<font " + colorAttribute + ">"+mSearchQuery+"</font>"; // No I18N
				tvTotalSearchedResult.setText((Html.fromHtml(total_searched_result + colorsearch_text)));
				tvTotalSearchedResult.setTypeface(customTypeFace, Typeface.NORMAL);
			}
			bookshelfSearchAdapter.setData(isLocatSearch, mSearchquery);
			bookshelfSearchAdapter.notifyDataSetChanged();
		} else {
			clearSearchAdapter();
			advancedSearchChanges();
			if (worldbookElasticSearchFragment != null) {
				worldbookElasticSearchFragment.dismiss();
			}
			setMainBookshelfViewVisible(false);
			Toast.makeText(this, (getResources().getString(R.string.no_search_result_found)), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps each hit to a new UserBookVO. Title, thumbnail and description come from the source or
	 * become empty strings, the instance count is 0 without a source, the first highlighted title
	 * fragment goes into the category-name field, and the asset type comes from the hit type. A
	 * null id maps to book ID 0, and a non-numeric id throws NumberFormatException.
	 */
	private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(
			String queryText, List<Hit> hits, long totalHits, JSONArray searchFieldJsonArray) {
		ArrayList<UserBookVO> filteredDataList = new ArrayList<>();
		for (Hit hit : hits){
			UserBookVO userBookVO = new UserBookVO();
			Source source = hit.getSource();
			userBookVO.setBookTitle(source != null && hit.getSource().getBookTitle() != null ? hit.getSource().getBookTitle() : ""); // No I18N
			userBookVO.setCategoryName(hit.getHighlight() != null && hit.getHighlight().getBookTitle() != null && hit.getHighlight().getBookTitle().get(0) != null ? hit.getHighlight().getBookTitle().get(0) : "");
			userBookVO.setThumbURI(hit.getSource() != null && hit.getSource().getBookThumbnail() != null ? hit.getSource().getBookThumbnail() : ""); // No I18N
			userBookVO.setDescription(hit.getSource() != null && hit.getSource().getDescription() != null? hit.getSource().getDescription() : ""); // No I18N
			userBookVO.setNoOfInstances(hit.getSource() == null ? 0 : hit.getSource().getCount());
			userBookVO.setEbookID(Long.parseLong(hit.getId() == null ? "0" : hit.getId())); // No I18N
			String bookType= ""; // No I18N
			if(hit.getType()!=null){
				bookType= hit.getType();
			}
			userBookVO.setBookAssetType(bookType);
			filteredDataList.add(userBookVO);
		}
		return filteredDataList;
	}

	/**
	 * Case-insensitive substring match of the trimmed query against title, author and ISBN; ' Mat
	 * ' becomes 'mat' and matches a title 'Mathematics'. Matches are cast to UserBookVO, so every
	 * stored book passed in must be one.
	 */
	private ArrayList<UserBookVO> filterBookDataToSearch(String queryText, ArrayList<IBook> bookVOS) {
		final String lowerCaseQuery = queryText.toLowerCase().trim();
		ArrayList<UserBookVO> filteredDataList = new ArrayList<>();
		for (IBook model : bookVOS) {
			if(model.getBookTitle().toLowerCase().contains(lowerCaseQuery) ||
					model.getAuthorName().toLowerCase().contains(lowerCaseQuery) ||
					model.getBookISBN().toLowerCase().contains(lowerCaseQuery)) {
				filteredDataList.add((UserBookVO) model);
			}
		}
		return filteredDataList;
	}

	/**
	 * true shows the tabs and the main toolbar, hides the search panel and the keyboard, and
	 * clears the search state. false shows the search toolbar and panel, over light grey when
	 * there are results or translucent black when there are none. With results the keyboard stays
	 * hidden; without them the box takes focus and the keyboard opens.
	 */
	private void setMainBookshelfViewVisible(boolean visible) {
		if(visible) {
			clearSearchAdapter();
			if (tabLayout != null){
				tabLayout.setVisibility(View.VISIBLE);
			}
			bookshelfMainToolbar.setVisibility(View.VISIBLE);
			bookshelfSearchToolbar.setVisibility(View.GONE);
			rlRecyclerViewContainer.setVisibility(View.GONE);
			etSearchBox.setFocusable(false);
			etSearchBox.setFocusableInTouchMode(false);
			com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this,etSearchBox);
		} else {
			if(filteredDataForSearch!=null&&filteredDataForSearch.size()>0){
				rlRecyclerViewContainer.setBackgroundColor(Color.parseColor("#ebebeb"));
			}else{
				rlRecyclerViewContainer.setBackgroundColor(Color.parseColor("#57000000"));
			}
			if (tabLayout != null)
				tabLayout.setVisibility(View.GONE);
			bookshelfMainToolbar.setVisibility(View.GONE);
			bookshelfSearchToolbar.setVisibility(View.VISIBLE);
			rlRecyclerViewContainer.setVisibility(View.VISIBLE);
			if(filteredDataForSearch.size() > 0) {
				etSearchBox.setFocusable(false);
				etSearchBox.setFocusableInTouchMode(false);
				com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this,etSearchBox);
			} else {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				com.rentalio.kitaboo.constants.utils.Utils.showKeyboard(this, etSearchBox);
			}
		}
	}

	/**
	 * The null guards make calls before initialize do nothing. Otherwise it empties the count
	 * line, resets the box to its hint, clears the shared list and notifies the adapter.
	 */
	private void clearSearchAdapter() {
		if (filteredDataForSearch != null && etSearchBox != null && bookshelfSearchAdapter != null) {
			tvTotalSearchedResult.setText("");
			etSearchBox.setText("");
			etSearchBox.setHint(getResources().getString(R.string.topbar_search));
			filteredDataForSearch.clear();
			bookshelfSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns an empty list when there is no adapter, that is, when the shelf has no categories.
	 */
	public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab(){
		if (adapter != null) {
			return adapter.getUserCategoryVoListAsPerCurrentTab();
		}
		return new ArrayList<>();
	}

	public void refreshTabs() {
		if (adapter != null) {
			adapter.refreshTabs();
		}
	}

	public void refreshBooklist() {
		if (adapter != null) {
			adapter.refreshAllBookList();
		}
	}

	/**
	 * With categories it shows the blocking progress, builds the pager and adapter, restores saved
	 * adapter state, and links tabs to pages. A delayed task then clears the progress, moves to
	 * the All tab and refreshes its fragment. Without categories only the progress is cleared, and
	 * the pager and adapter stay null. tabLayout is looked up in both cases because the theme
	 * block below uses it either way.
	 */
	@Override
	public void onInitializationOfBookshelfCompleted(final Bundle savedInstanceState, final int categoryCount) {
		tabLayout = (TabLayout) findViewById(R.id.book_tabs);
		if(categoryCount > 0){
			showProgress(true);

			categoryPager = (CustomViewPager) findViewById(R.id.bookviewpager);
			categoryPager.setPageTransformer(true, new DefaultTransformer());
			adapter = new ViewPagerAdapter(BookShelfActivity.this, getSupportFragmentManager(), categoryPager);
			// Saved adapter state comes back in two steps, fragment data then pager state, both
			// before setAdapter attaches the adapter.
			if (savedInstanceState != null) {
				if (savedInstanceState.getParcelable("Adapter") != null) {
					adapter.restoreFragmentData(getSupportFragmentManager(), savedInstanceState.getParcelable("Adapter"));
					adapter.restoreState(savedInstanceState.getParcelable("Adapter"), getClassLoader());
				}
			}
			categoryPager.setAdapter(adapter);
			categoryPager.setOffscreenPageLimit(2);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			// Posted so it runs once the tab strip has its child views. The listener is added
			// after setupWithViewPager has already selected the first tab, so that tab is styled
			// here by hand, bold in the selected theme colour. It reads the tab's text view as
			// child 1 of the tab view.
			tabLayout.post(new Runnable() {
				@Override
				public void run() {
					tabLayout.addOnTabSelectedListener(BookShelfActivity.this);
					if(tabLayout!=null) {
						ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
						LinearLayout vgTab = ((LinearLayout) vg.getChildAt(0));
						TextView tab = ((TextView) vgTab.getChildAt(1));
						tab.setTypeface(customTypeFace, Typeface.BOLD);
						if (GlobalDataManager.getInstance().getTheme() != null) {
							tab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
						}
					}
				}
			});
			tabLayout.setupWithViewPager(categoryPager);

			// With no category or book refetch pending, the All tab is refreshed after 1 s;
			// otherwise after 5 s. Both tasks clear the progress first, which releases the touch
			// block.
			if (!GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()
					&& !GlobalDataManager.getInstance().isFetchAllBookRequired()) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						showProgress(false);
						if(adapter!=null) {
							adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
							adapter.getCurrentFragment().onRefresh();
							Log.e("TAG","refresh ccalled2");
						}
					}
				}, 1000);
			} else {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						showProgress(false);
						if (adapter != null) {
							adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
							adapter.getCurrentFragment().onRefresh();
							Log.e("TAG","refresh ccalled");
						}
					}
				}, 5000);
			}
		}else{
			// No categories: only the progress is cleared, after 1 s.
			new Handler().postDelayed(() -> showProgress(false), 1000);
		}
		// Theme colours and fonts apply with or without categories. The tab strip background uses
		// corner value 2 for all eight radius entries and border width 0.
		if (GlobalDataManager.getInstance().getTheme() != null) {
			if(categoryPager != null) {
				categoryPager.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBackground()));
			}
			tabLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()), new float[]{2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f}, 0, R.color.transparent));
			tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextColor())));
			tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedBar()));
			ViewGroup mainTabs = (ViewGroup) tabLayout.getChildAt(0);
			int tabs = mainTabs.getChildCount();
			// Every TextView inside each tab gets the body font at normal weight; the posted task
			// runs later and sets the first tab bold again.
			for (int i = 0; i < tabs; i++) {
				ViewGroup Eachtabs = (ViewGroup) mainTabs.getChildAt(i);
				int eachTabsCount = Eachtabs.getChildCount();
				for (int j = 0; j < eachTabsCount; j++) {
					View eachTabView = Eachtabs.getChildAt(j);
					if (eachTabView instanceof TextView) {
						((TextView) eachTabView).setTypeface(customTypeFace, Typeface.NORMAL);
					}
				}
			}
		}
	}

	/**
	 * For the two language-aware flags it forces the locale chosen in setLocale onto the incoming
	 * configuration and the base resources and makes it the default; nothing changes while mLocale
	 * is null. The change then goes to the pager adapter, and help overlays are reconsidered.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getBoolean(R.bool.is_nanoq_greenland)){
			if (mLocale != null) {
				newConfig.locale = mLocale;
				Locale.setDefault(mLocale);
				getBaseContext().getResources().updateConfiguration(newConfig,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}
		if(getResources().getBoolean(R.bool.is_multi_lang_support)){
			if (mLocale != null) {
				newConfig.locale = mLocale;
				Locale.setDefault(mLocale);
				getBaseContext().getResources().updateConfiguration(newConfig,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}

		if(adapter != null) {
			adapter.onConfigurationChanged(newConfig);
		}

		// Not while onCreate sets the locale, before the shelf's views exist: onCreate shows the help then.
		if (mainLayout != null && getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {
				// Uses the landscape help sequence whatever the orientation; for one client flag
				// the overlay container is hidden instead.
				if (!DBController.getInstance(BookShelfActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID())
						|| com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
						"bookplayerfirsttime", false)) {
					if (getResources().getBoolean(R.bool.is_nanoq_greenland)){
						if(mainLayout!=null){
							mainLayout.setVisibility(View.GONE);
						}
					}else{
						showHelpScreenNewLandScape();
					}
				} else {
					if(mainLayout!=null){
						mainLayout.setVisibility(View.GONE);
					}
				}
		} else
			if(mainLayout!=null){
			mainLayout.setVisibility(View.GONE);
			}
	}
	/**
	 * Locale chosen by setLocale; while it is null, onConfigurationChanged leaves the incoming
	 * locale alone.
	 */
	private Locale mLocale;
	/**
	 * Builds a Locale from the language code, writes it into the live resources' configuration,
	 * and calls onConfigurationChanged directly, because updateConfiguration alone does not invoke
	 * it. Finally it saves the code under 'locale' in 'myPrefs', where onCreate and later steps
	 * read it back.
	 */
	public void setLocale(String lang) {

		mLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this,"myPrefs","locale",lang);

	}
	/**
	 * Styles the newly selected tab bold in the selected theme colour, using a bundled font asset
	 * for one client flag and the body font otherwise. It depends on the same tab-view layout as
	 * the posted task in onInitializationOfBookshelfCompleted.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		LinearLayout vgTab = ((LinearLayout) vg.getChildAt(tab.getPosition()));
		TextView tabTextView = (TextView) vgTab.getChildAt(1);
		if(getResources().getBoolean(R.bool.is_ACEP_client)) {
			tabTextView .setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.BOLD);
		}else{
			tabTextView.setTypeface(customTypeFace, Typeface.BOLD);
		}
		if(GlobalDataManager.getInstance().getTheme() != null) {
			tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
		}
	}

	/**
	 * Mirror of onTabSelected: normal weight, the unselected theme colour, and all-caps turned
	 * off.
	 */
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		LinearLayout vgTab = ((LinearLayout) vg.getChildAt(tab.getPosition()));
		TextView tabTextView = (TextView) vgTab.getChildAt(1);
		if(getResources().getBoolean(R.bool.is_ACEP_client)) {
			tabTextView .setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.NORMAL);
		}else{
			tabTextView.setTypeface(customTypeFace, Typeface.NORMAL);
		}
		if(GlobalDataManager.getInstance().getTheme() != null) {
			tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextColor()));
		}
		tabTextView.setAllCaps(false);
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	/**
	 * Needs initialize to have bound these views. Every click goes to onClick, which tells the
	 * views apart by id.
	 */
	@Override
	protected void setListeners() {
		mSearchIcon.setOnClickListener(this);
		mProfilePicIcon.setOnClickListener(this);
		mAcesCodeIcon.setOnClickListener(this);
		mSearchBack.setOnClickListener(this);
		btnSearchCancel.setOnClickListener(this);
		btnDropDownArrow.setOnClickListener(this);
		mSortByIconTab.setOnClickListener(this);
		mSortBycontainer.setOnClickListener(this);
		mCategorySortbyContainer.setOnClickListener(this);
		mCategorySortByIconTab.setOnClickListener(this);

	}

	/**
	 * Applies colours only when a theme is loaded. Each string goes through Color.parseColor,
	 * which throws IllegalArgumentException for text that is not a colour.
	 */
	@Override
	public void setThemeColor() {
		if (GlobalDataManager.getInstance().getTheme() != null) {
			mTopbarContainer
					.setBackgroundColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getTopPanel().getBackground()));
			bookshelfMainToolbar.setBackgroundColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getTopPanel().getBackground()));
			mAcesCodeIcon
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getTopPanel().getIconsColor()));
			mProfilePicIcon.setTextColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getBookshelf().getTopPanel()
					.getIconsColor()));
			mSearchIcon.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getTopPanel().getIconsColor()));
			mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getIconsColor()));
			mSortByIconTab.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getSearch().getIconsColor()));
			mCategorySortByIconTab.setTextColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getSearch().getIconsColor()));
			mBookshelfFooterLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme().getBookshelf().getBottomPanel().getBackground()));
			mBookshelfFooter.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));
			mTvPowerBy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getBottomPanel().getTextColor()));
			nvPoweredByText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getBottomPanel().getTextColor()));
			mTvPoweredbyLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getBottomPanel().getIconsColor()));
			mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getIconsColor()));
			mEdittextholder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getInputPanelBackground()));
			tvMagnifier.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getIconsColor()));
			btnSearchCancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getCloseIconColor()));
			btnDropDownArrow.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getCloseIconColor()));
			etSearchBox.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getHintTextColor()));
			etSearchBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
					.getBookshelf().getSearch().getInputTextColor()));
		}
	}


	/**
	 * Icons are glyphs of the bookshelf icon font, so each view gets that typeface and a constant
	 * string. Tablets get the default profile glyph; phones get the academic glyph with that flag,
	 * the more-options glyph with the sort-enabled client flag, and the default otherwise. onClick
	 * reads this text back to choose between the more-options popup and the profile screen, so the
	 * two must stay in sync.
	 */
	@Override
	public void setUpIconFonts() {
		typeFace = Typefaces
				.get(BookShelfActivity.this,
						getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mSearchIcon.setTypeface(typeFace);
		mSearchIcon.setAllCaps(false);
		mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		mAcesCodeIcon.setTypeface(typeFace);
		mAcesCodeIcon.setAllCaps(false);
		mAcesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
		mHelpIcon.setTypeface(typeFace);
		mHelpIcon.setAllCaps(false);
		mHelpIcon.setText(ShelfUIConstants.SHELF_LTPM_HELP_TEXT);
		mSortByIconTab.setTypeface(typeFace);
		mSortByIconTab.setAllCaps(false);
		mSortByIconTab.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);
		mCategorySortByIconTab.setTypeface(typeFace);
		mCategorySortByIconTab.setAllCaps(false);
		mCategorySortByIconTab.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);
		mProfilePicIcon.setTypeface(typeFace);
		mProfilePicIcon.setAllCaps(false);
		if(!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
			mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
		}
		else if(getResources().getBoolean(R.bool.is_Academic_Approach)){
			mProfilePicIcon.setText(ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON);
		}
		else
			if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)&&getResources().getBoolean(R.bool.is_AAO))
				mProfilePicIcon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
			else{
				mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
			}

		//----popup icon
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
			mAceesCodeIcon.setTypeface(typeFace);
			mAceesCodeIcon.setAllCaps(false);
			mAceesCodeIcon
					.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
			mProfileIcon.setTypeface(typeFace);
			mProfileIcon.setAllCaps(false);
			mProfileIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
			mSortByIcon.setTypeface(typeFace);
			mSortByIcon.setAllCaps(false);
			mSortByIcon.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);
			mCategorySortbyIcon.setTypeface(typeFace);
			mCategorySortbyIcon.setAllCaps(false);
			mCategorySortbyIcon.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);
		}
		mTvPoweredbyLogo.setTypeface(typeFace);
		mTvPoweredbyLogo.setAllCaps(false);
		// One client flag uses its own powered-by glyph.
		if(getResources().getBoolean(R.bool.is_ACEP_client)) {
			mTvPoweredbyLogo
					.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT_FOR_ACEP);
		}else{
			mTvPoweredbyLogo
					.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
		}
		//===================search bar.========================
		mSearchBack.setTypeface(typeFace);
		mSearchBack.setAllCaps(false);
		mSearchBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		tvMagnifier.setTypeface(typeFace);
		tvMagnifier.setAllCaps(false);
		tvMagnifier.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);
		btnSearchCancel.setTypeface(typeFace);
		btnSearchCancel.setAllCaps(false);
		btnSearchCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);
		btnDropDownArrow.setTypeface(typeFace);
		btnDropDownArrow.setAllCaps(false);
		btnDropDownArrow.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
	}

	@Override
	protected void updateBookAccordingToCategoryMapping() {
	}

	/**
	 * Override that delegates all view binding to initialize.
	 */
	@Override
	public void initialization() {
		initialize();
	}

	/**
	 * Resets shelf state, empties the category adapter, closes the base sign-out popup, restores
	 * the bundled logo, and opens the login screen as a fresh task.
	 */
	@Override
	public void onSignOut() {
		mSelectedCategoryPosition = 0;
		count = 0;
		othersCategoryVO = null;
		FLAG_BOOK_NOT_AVAILABLE = false;
		mIsLogin = false;
		userSetting(mIsLogin);
		if(mCategoryExpandableAdapter!=null) {
			mCategoryExpandableAdapter.setData(new ArrayList<IUserCategory>(), this);
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
		if (mSignOutPopup != null) {
			mSignOutPopup.dismiss();
		}
		resetlogo();
		openLoginActivity();
	}

	/**
	 * Puts the bundled logo back on screen and deletes the stored client logo file if it exists.
	 */
	private void resetlogo() {
		{
			mImgLogo.setImageBitmap(BitmapFactory.decodeResource(
					BookShelfActivity.this.getResources(), R.drawable.logo));
			File clientLogo = new File(Constants.CLIENT_LOGO_PATH);
			if (clientLogo.exists()) {
				clientLogo.delete();
			}
		}
	}

	/**
	 * NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so back
	 * cannot return to the shelf after sign-out.
	 */
	private void openLoginActivity() {

		Intent intent;
		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
			intent = new Intent(BookShelfActivity.this, NewLoginScreen.class);
		} else {
			intent = new Intent(BookShelfActivity.this, LoginActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void activitysetting() {

	}

	@Override
	protected void userSetting(boolean isUserNeedsToDisable) {


	}

	/**
	 * Passes the finished book to the pager adapter when categories exist, and to the search
	 * adapter only while a search item is marked as clicked.
	 */
	@Override
	public void downloadCompleted(IDownloadable iDownloadable, boolean isDownloadable, IBook book)

	{

		// The pager adapter exists only when the shelf has categories.
		if (adapter != null) {
			adapter.downloadCompleted(book);
		}
		Log.e("downlaod", "complete");
		if (GlobalDataManager.getInstance().isSearchItemClicked()) {
			if (bookshelfSearchAdapter != null) {
				bookshelfSearchAdapter.downloadCompleted(book);
			}
		}
	}

	/**
	 * Same routing as downloadCompleted, for an interrupted download.
	 */
	@Override
	public void downloadIntrrupted(IDownloadable iDownloadable) {

		if (adapter != null) {
			adapter.downloadIntrrupted(iDownloadable);
		}

		if (GlobalDataManager.getInstance().isSearchItemClicked()) {
			if (bookshelfSearchAdapter != null) {
				bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(iDownloadable);
			}
		}
	}

	/**
	 * Search detail views learn of deletions only while a search item is marked as clicked.
	 */
	public void bookDeleted() {
		if (GlobalDataManager.getInstance().isSearchItemClicked()) {
			if (bookshelfSearchAdapter != null) {
				bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
			}
		}
	}


	/**
	 * Opens a search result through the pager adapter, and only while a search item is marked as
	 * clicked.
	 */
	public void openBookFromSearch(UserBookVO bookVO) {
		if (GlobalDataManager.getInstance().isSearchItemClicked()) {
			if (adapter != null) {
				adapter.openBookFromSearch(bookVO);
			}
		}
	}

	@Override
	public void setInnerBook(final IBook bookVO) {
	}

	@Override
	public void setRootBook(IBook bookVO) {
	}

	@Override
	public void setDeletedCollectionBook(ArrayList<IBook> alDeletedbooks, boolean isSuccess) {

	}

	@Override
	public void onShelfUpdatedDelegate() {


	}

	/**
	 * One handler for the toolbar icons, popup rows and links, told apart by view id. The profile
	 * icon's current glyph picks its action: the more-options glyph opens the popup, and any other
	 * glyph opens either the sign-out popup for one client or the profile settings screen for
	 * result 1009.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String txtProfile = mProfilePicIcon.getText().toString();
		if (id == R.id.profile_pic_icon && !txtProfile.equalsIgnoreCase(ShelfUIConstants.SHELF_MORE_OPTION_ICON)) {

				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					showSighOutPopup(v);
				} else {
					// Disabled until onResume, so repeated taps while the settings screen opens
					// start nothing more.
					mProfilePicIcon.setEnabled(false);
					Intent intent = new Intent(BookShelfActivity.this,NewProfileSetting.class);
					startActivityForResult(intent, 1009);
				}

		} else if (id == R.id.profile_pic_icon && txtProfile.equalsIgnoreCase(ShelfUIConstants.SHELF_MORE_OPTION_ICON)) {
			// Offsets of 15 and 100 pixels from the window's top-right corner.
			popupwindow_obj.showAtLocation(v,Gravity.TOP|Gravity.RIGHT, 15,100);
		}  else if (id == R.id.profile_setting_container) {
			if (popupwindow_obj != null)
				popupwindow_obj.dismiss();
			Intent intent = new Intent(BookShelfActivity.this,NewProfileSetting.class);
			startActivityForResult(intent, 1009);
			// The analytics event is built and sent after the settings screen is started, carrying
			// the current search box text.
			Bundle mBookshelfProfile = new Bundle();
			mBookshelfProfile.putString("profile",etSearchBox.getText().toString());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("profile_view_live",mBookshelfProfile);

		} else if (id == R.id.search_icon) {
			// Opens the search view. The event is logged with the current box text, which
			// switching to the search view does not clear.
			setMainBookshelfViewVisible(false);
			Bundle mBookshelfSearch = new Bundle();
			mBookshelfSearch.putString("searchedText",etSearchBox.getText().toString());
			FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_search_performed_live",mBookshelfSearch);
		} else if (id == R.id.search_back) {
			// Replays selection of the current page and resets advanced-search choices only when
			// the pager exists; the shelf view comes back either way.
			if(adapter!=null) {
				adapter.onPageSelected(categoryPager.getCurrentItem());
				advancedSearchChanges();
			}
			setMainBookshelfViewVisible(true);

		} else if (id == R.id.btn_search_cancel) {
			// Cancel empties the box and the results but keeps the search view open for a new
			// query.
			clearSearchAdapter();
			setMainBookshelfViewVisible(false);
		} else if (id == R.id.btn_Dropdown_Arrow) {
			// setArguments keeps the bundle object itself, so the result list put into it
			// afterwards still reaches the dialog. ArrayList is Serializable, which
			// putSerializable needs.
			worldbookElasticSearchFragment = new WorldbookElasticSearchFragment();
			Bundle args1 = new Bundle();
			args1.putString("SEARCH_TEXT", mSearchquery);
			worldbookElasticSearchFragment.setArguments(args1);
			args1.putSerializable("ARRAY_LIST", filteredDataForSearch);
			worldbookElasticSearchFragment.show(getFragmentManager(), "Worldbook");
		} else if (id == R.id.accountspage) {
			openWebViewLink("https://staging.portal.example/account?mobile=true");
		} else if (id == R.id.profileSetting) {
			openWebViewLink("https://staging.portal.example/profile?mobile=true");
		} else if ((id == R.id.imglogo||id == R.id.nv_PoweredBy_layout)&&(getResources().getBoolean(R.bool.is_concord_client))){
			mWebURL = "https://www.theatre.example/resources/who-we-are";
			openWebViewLink(v);
		} else if (id == R.id.aboutUs) {
			Intent intent = new Intent(BookShelfActivity.this, AboutUs.class);
			startActivity(intent);
		} else if (id == R.id.privacypolicy) {
			openWebViewLink("https://vendor.example/privacy-policy/");
		} else if (id == R.id.termsAndConditions) {
			openWebViewLink("https://vendor.example/terms-and-conditions/");
		} else if (id == R.id.help_icon) {
			openWebViewLink("https://staging.portal.example/help");
		}else if (id == R.id.access_code) {
			// Access codes are refused while a download runs, with a toast instead of the dialog.
			if (!DownloadController.getInstance(this).getDownloadManager().isRunning())
				showAccessCodeDialog();
			else
				DialogUtils.displayToast(this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
		} else if (id == R.id.sortBy_icon_tab
				|| id == R.id.sortBy_container
		) {
			// The more-options popup closes first so the sort popup is not shown on top of it.
			if (popupwindow_obj != null)
				popupwindow_obj.dismiss();
			sort_layout_popup
					.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else if (id == R.id.category_sortBy_icon_tab
				|| id == R.id.category_sortby_container
		) {
			if (popupwindow_obj != null)
				popupwindow_obj.dismiss();
			category_sort_layout_popup
					.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Resets every advanced-search choice kept in the shared SDK manager: the grade spinner, all
	 * eight field checkboxes, and the selected position, which goes back to 0.
	 */
	private void advancedSearchChanges() {
		SDKManager.getInstance().setGradleSpinnerClicked(false);
		SDKManager.getInstance().setAuthorChecked(false);
		SDKManager.getInstance().setBookTitleChecked(false);
		SDKManager.getInstance().setBookContentChecked(false);
		SDKManager.getInstance().setSubjectChecked(false);
		SDKManager.getInstance().setSeriesTitleChecked(false);
		SDKManager.getInstance().setPublisherChecked(false);
		SDKManager.getInstance().setISBNChecked(false);
		SDKManager.getInstance().setCategoryChecked(false);
		SDKManager.getInstance().setSelectedItemPosition(0);

	}

	/**
	 * Opens the in-app web player on the given page with orientation unlocked.
	 */
	private void openWebViewLink(String strWebPath) {

		Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", strWebPath);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Toggles: a call while the popup is showing dismisses and forgets it. The width is 830 px
	 * when isMobileData is true or density exceeds 1, else 415 px. density is truncated to an int
	 * first, so a density of 1.5 becomes 1 and picks 415.
	 */
	private void showSighOutPopup(View v) {
		if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
			mSignOutShowPopup.dismiss();
			mSignOutShowPopup = null;
		} else {

			int popupWidth_landscape = 415;
			int popupWidth_portrait = 830;
			int density = (int) getResources().getDisplayMetrics().density;
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popupView = layoutInflater.inflate(R.layout.new_profilesetting_popup, null);
			int width = com.rentalio.kitaboo.constants.utils.Utils.isMobileData(this) || density > 1 ? popupWidth_portrait : popupWidth_landscape;
			mSignOutShowPopup = new PopupWindow(popupView, width,LinearLayout.LayoutParams.WRAP_CONTENT);
			mSignOutShowPopup.setOutsideTouchable(true);
			mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
			mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
			try {
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				// Left edge that centres the popup under the view: viewX − (popupWidth/2 −
				// viewWidth/2). A view at x 900 with width 40 and a popup width of 300 gives 900 −
				// (150 − 20) = 770. If left plus the thumb-size dimension passes the screen width,
				// the popup moves left by the excess; a negative left is passed as a positive x
				// offset.
				int popupViewPositionLeft = (int) (location[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2));
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int trails = popupViewPositionLeft + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
				if (trails > screenWidth) {
					mSignOutShowPopup.showAsDropDown(v, -(trails - screenWidth), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
				} else {
					if (popupViewPositionLeft < 0) {
						mSignOutShowPopup.showAsDropDown(v, -popupViewPositionLeft, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					} else {// popupViewPositionLeft>0
						// On API 19 and later the popup drops straight below the view; the gravity
						// argument 5 equals Gravity.RIGHT.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
							mSignOutShowPopup.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
						} else {
							mSignOutShowPopup.showAsDropDown(v, -((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
						}
					}
				}
				// An empty BitmapDrawable background is what lets outside touches dismiss a
				// PopupWindow on older API levels.
				mSignOutShowPopup.setOutsideTouchable(true);
				mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
			} catch (Exception e) {
				e.printStackTrace();
			}

			typeFace =  Typefaces.get(BookShelfActivity.this,
					getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

			mUserLayout = (RelativeLayout) popupView.findViewById(R.id.userLayout);
			mClientLayout = (RelativeLayout) popupView.findViewById(R.id.clientLayout);
			mAboutUsLayout = (RelativeLayout) popupView.findViewById(R.id.aboutuslayout);
			mPopup = (RelativeLayout) popupView.findViewById(R.id.mainHeaderPopup);
			mTxtviewUserName = (TextView) popupView.findViewById(R.id.txtviewUserName);
			mEmailText = (TextView) popupView.findViewById(R.id.txtviewEmail);
			mAccountsPage = (TextView) popupView.findViewById(R.id.accountspage);
			mProfileText = (TextView) popupView.findViewById(R.id.profileSetting);
			mTextAboutUS = (TextView) popupView.findViewById(R.id.aboutUs);
			mTextprivacyPolicy = (TextView) popupView.findViewById(R.id.privacypolicy);
			mTextTers = (TextView) popupView.findViewById(R.id.termsAndConditions);
			mVersionTex = (TextView) popupView.findViewById(R.id.version);
			mBtnSignout = (Button) popupView.findViewById(R.id.btnSignOut);
			// Popup styling reads the profile-popup theme without a null check, so a theme must be
			// loaded when this popup opens.
			mPopup.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()), new float[]{2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f}, 3, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder())));
			mBtnSignout.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getIconsColor()));
			mBtnSignout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()));
			mTxtviewUserName.setText( UserController.getInstance(this).getUserVO().getFirstName());
			mEmailText.setText(UserController.getInstance(this).getUserVO().getEMail());
			mAccountsPage.setText(getResources().getString(R.string.accounts_page));
			mProfileText.setText(getResources().getString(R.string.profile_setting));
			mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
			mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
			mTextTers.setText(getResources().getString(R.string.terms_conditions));
			// Version text is built from the app_version_name string resource.
			mVersionTex.setText("Version " + getResources().getString(R.string.app_version_name));
			mAccountsPage.setOnClickListener(this);
			mProfileText.setOnClickListener(this);
			mTextAboutUS.setOnClickListener(this);
			mTextprivacyPolicy.setOnClickListener(this);
			mTextTers.setOnClickListener(this);
			mHelpIcon.setOnClickListener(this);
			mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
			mEmailText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
			mEmailText.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getOpacity()));
			mAccountsPage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mProfileText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mTextAboutUS.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mTextprivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mTextTers.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getTextColor()));

			mBtnSignout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Queued and running downloads are stopped before confirmation is asked, so
					// they stay stopped even if the user then declines.
					if(DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning())
					{
						DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
						DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();



					}
					closePopUp();
					// Sync warning while data is syncing or when there is no connection; plain
					// confirmation otherwise.
					if (Constants.DATASYNCING) {
						showdilogsync();
					} else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(
							getApplicationContext())) {
						showdilogsync();
					} else {
						showdilog();
					}
					GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

				}
			});
		}
	}
	/**
	 * On yes: marks the sign-out as made from the app, loads the server's mobile logout page, logs
	 * the user out in the database, runs onSignOut and clears stored book positions. Any exception
	 * is only printed.
	 */
	private void showdilogsync() {
		DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {

			@Override
			public void onPostiveClick(final Object object) {
				try
				{
					GlobalDataManager.getInstance().setSignedOutFromApp(true);
					// This WebView is created on the application context and never added to a
					// layout; it only loads the logout page.
					WebView webview = new WebView(getApplicationContext());
					String mLogoutURL = "https://staging.portal.example/logout/mobile";
					webview.loadUrl(mLogoutURL);
					DBController.getInstance(
							getApplicationContext()).getManager()
							.logoutUserByID(
									UserController.getInstance(getApplicationContext())
											.getUserVO().getUserID());

					onSignOut();
					GlobalBookPositionManager.getInstance().clear();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onNegativeClick(Object object) {
			}
		});

	}
	/**
	 * Same sign-out sequence as showdilogsync, with the normal title and message.
	 */
	private void showdilog() {
		DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {

			@Override
			public void onPostiveClick(final Object object) {
				try
				{
					GlobalDataManager.getInstance().setSignedOutFromApp(true);
					WebView webview = new WebView(getApplicationContext());
					String mLogoutURL = "https://staging.portal.example/logout/mobile";
					webview.loadUrl(mLogoutURL);
					DBController.getInstance(
							getApplicationContext()).getManager()
							.logoutUserByID(
									UserController.getInstance(getApplicationContext())
											.getUserVO().getUserID());

					onSignOut();
					GlobalBookPositionManager.getInstance().clear();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onNegativeClick(Object object) {
			}
		});

	}

	/**
	 * Dismisses the profile popup and drops the reference, so the next profile tap builds a new
	 * popup.
	 */
	@Override
	public void closePopUp() {
		if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
			mSignOutShowPopup.dismiss();
			mSignOutShowPopup = null;
		}
	}

	@Override
	public void exitBookshelfSearchEditMode() {
	}

	/**
	 * Focusable, so the popup takes key input and back closes it.
	 */
	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(BookShelfActivity.this);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		return popupWindow;
	}

	public PopupWindow SortPopupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(BookShelfActivity.this);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(SortPopupView);
		return popupWindow;
	}
	public PopupWindow CategorySortByPopUpDisplay() {

		final PopupWindow popupWindow = new PopupWindow(BookShelfActivity.this);
		int animationStyle1 = popupWindow.getAnimationStyle();
		popupWindow.setFocusable(true);
		popupWindow.setContentView(CategorySortPopupView);
		return popupWindow;
	}

	/**
	 * Runs for every request code. 'closeMainLayout' makes the help overlay transparent, and a
	 * pending 'LangChange' reapplies the stored locale and recreates the activity. Request 1002
	 * refreshes the current tab after a preview back-press and calls onResume when a bookID came
	 * back; 1009, the profile settings screen, reapplies the stored locale for two client flags.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The extra is cast to Boolean, so it must have been stored as a boolean.
		if (data != null && data.getExtras() != null && data.getExtras().get("closeMainLayout") != null && (Boolean) data.getExtras().get("closeMainLayout")) {
			mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if(getResources().getBoolean(R.bool.is_multi_lang_support)){
			if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(BookShelfActivity.this,
					"LangChange",false) ) {

				setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
				this.recreate();
				// recreate() only schedules the restart, so the flag is still cleared in this
				// instance.
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookShelfActivity.this, "LangChange", false);

			}
		}
		switch (requestCode) {
			case 1002:
				if(data != null && data.hasExtra("MOBILE_PREVIEW_BACK_PRESS")) {
					if(adapter != null){
						adapter.refreshCurrentTabFragment();
					}
				}
			if (data != null && data.hasExtra("bookID")) {
				Log.e("BookId", "" + data.getLongExtra("bookID", 0));
				// Called directly to re-enable the profile icon and clear the progress overlay.
				onResume();
			}
				break;

			case 1009:
				if(getResources().getBoolean(R.bool.is_nanoq_greenland)||getResources().getBoolean(R.bool.is_ESE_client)){
					setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
				}
				break;
		}

	}

	@Override
	public void setBookShelfLogo() {
	}

	/**
	 * Looks up the book by id for the current user and opens it through the adapter 700 ms later.
	 */
	@Override
	protected void jumpToBookForBookId(Intent intent) {
		if (intent != null && intent.hasExtra("bookIdForJumpToBook")) {
			final long jumpToBookId = intent.getLongExtra("bookIdForJumpToBook", 0);
			// An id of 0, which is also the default when the extra is absent or not a long, means
			// there is no book to jump to.
			if (jumpToBookId != 0) {
				final IBook jumpToBook = DBController.getInstance(this).getManager()
						.getBooksByUserAndBookID(
								UserController.getInstance(this).getUserVO().getUserID(), jumpToBookId);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Nothing happens if the adapter is still null or the book was not found.
						if (adapter != null && jumpToBook != null) {
							adapter.openBookFromJumpToBook((UserBookVO) jumpToBook);
						}
					}
				}, 700);
			}
		}
	}

	@Override
	protected void refreshAdapters() {
	}

	@Override
	public void showHelpScreen() {

	}

	@Override
	public void onHelp() {
	}

	public void notifyCategoryExpandableAdapter() {

	}

	@Override
	public void onProfilePicUploadStatus() {

	}

	@Override
	public void refreshBooksInUnDownloadAdapter() {

	}

	/** The inline collection preview's alerts (no connection) need nothing more than closing. */
	@Override
	public void onOKClick(View view) {
	}

	/**
	 * Builds the stored value from the button's tag plus its text, so a button tagged 'Title' with
	 * text 'A to Z' stores 'TitleA to Z'. Values equal to either category sort string go under
	 * 'Category_sortBy' and re-sort categories; all others go under 'sortBy' and re-sort books.
	 * Both popups close 300 ms later.
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		String assignedvalue = rb.getTag().toString() + rb.getText();
		if (rb != null && (checkedId > -1) && !assignedvalue.isEmpty()) {

			if (assignedvalue.equals(getResources().getString(R.string.category_sort_a_to_z))|| assignedvalue.equals(getResources().getString(R.string.category_sort_z_to_a))) {

				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "Category_sortBy", assignedvalue);

			} else {

				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "sortBy", assignedvalue);

			}
			if (adapter != null) {
				if (assignedvalue.equals(getResources().getString(R.string.category_sort_a_to_z))
						|| assignedvalue.equals(getResources().getString(R.string.category_sort_z_to_a))) {
					adapter.sortAllCategories();
				} else{
					adapter.sortAllBooks();
				}
			}
			dissmissPopup();

		}
	}

	/**
	 * Dismisses both sort popups after 300 ms, whichever one was used; PopupWindow.dismiss does
	 * nothing on a popup that is not showing.
	 */
	public void dissmissPopup() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sort_layout_popup.dismiss();
				category_sort_layout_popup.dismiss();

			}
		}, 300);
	}

	/**
	 * Looks up the platform's status_bar_height dimension for three listed device models. The
	 * first branch uses that resource's pixel size. The second uses a fallback of 24 dp on API 28
	 * and later or 25 dp before, times display density, rounded up: at density 2.75 that is 24 ×
	 * 2.75 = 66 px. Other models leave the height at 0.
	 */
	private int statusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android"); // No I18N

		if(Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || Build.MODEL.equalsIgnoreCase("SM-M307F") && id > 0) {
			notificationBarHeight = res.getDimensionPixelSize(id);
		} else if(Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || Build.MODEL.equalsIgnoreCase("SM-M307F") && id == 0){
			float densityMultiplier;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				densityMultiplier = 24 * res.getDisplayMetrics().density;
			} else
				densityMultiplier = 25 * res.getDisplayMetrics().density;
			notificationBarHeight = (int) Math.ceil(densityMultiplier);
		}
		return notificationBarHeight;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
			super.onSaveInstanceState(outState);

			// The adapter state saved under 'Adapter' is read back in
			// onInitializationOfBookshelfCompleted; the page saved under 'AdapterPos' is read in
			// onRestoreInstanceState.
			if ((adapter != null)) {
				Bundle bundle = (Bundle) adapter.saveState();
				outState.putParcelable("Adapter", bundle);
			}
			if (categoryPager != null) {
				int currentItem = categoryPager.getCurrentItem();
				outState.putInt("AdapterPos", currentItem);
			}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Skipped when the pager was never built. After 100 ms the adapter is refreshed at the
		// saved page; a missing 'AdapterPos' reads as 0.
		if (savedInstanceState != null&&categoryPager !=null) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (adapter != null) {

							adapter.refreshAdapter(savedInstanceState.getInt("AdapterPos"));
						}
					}
				}, 100);
		}
	}

	@Override
	protected void onDestroy() {
		// For the sort-enabled client flag, the category order goes back to A-to-Z when the
		// activity is destroyed.
		if(getResources().getBoolean(R.bool.is_AAO)) {
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "Category_sortBy", getResources().getString(R.string.category_sort_a_to_z));
		}
		super.onDestroy();
		// Same API condition as the registration in onCreate, so only a registered callback is
		// unregistered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			manager.unregisterNetworkCallback(networkCallback);
		}
	}

	/**
	 * OK on the expiry alert runs the full logout and returns to login.
	 */
	@Override
	public void onUserExpired() {
		DialogUtils.showOKAlert(new View(this), 1, this, getResources()
				.getString(R.string.alert_title),
				getString(R.string.user_has_expired),
				new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						logOutFunctionality();
					}
				});
	}

	/**
	 * Stops downloads and clears the download-all state only when a download is running. It then
	 * logs the user out in the database, empties the in-memory book collection, destroys the user
	 * controller, clears the cached category list, and starts login from the application context;
	 * starting an activity from that context requires FLAG_ACTIVITY_NEW_TASK.
	 */
	private void logOutFunctionality() {
		if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
			DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
			DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
			GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
		}
		DBController.getInstance(getApplicationContext()).getManager()
				.logoutUserByID(UserController.getInstance(getApplicationContext())
						.getUserVO().getUserID());
		UserController.getInstance(getApplicationContext()).getBookManager().getBookCollection().clear();
		UserController.getInstance(getApplicationContext()).destroy();
		if(GlobalDataManager.getInstance().getCateList()!=null){
			GlobalDataManager.getInstance().getCateList().clear();
		}

		Intent intent;
		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
			intent = new Intent(getApplicationContext(), NewLoginScreen.class);
		} else {
			intent = new Intent(getApplicationContext(), LoginActivity.class);
		}

		intent.putExtra("tab", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getApplicationContext().startActivity(intent);
		GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Each touch or key event refreshes the internet time and restarts the base class's
		// handler, stopping it first.
		getInternetTime();
		stopHandler();//stop first and then start
		startHandler();
	}
	/**
	 * Without a window, only the bar is hidden. While progress shows, the whole window ignores
	 * touches, so every show must be followed by a hide; onResume and the delayed tasks in
	 * onInitializationOfBookshelfCompleted do that.
	 */
	private void showProgress(boolean show) {
		if (getWindow() == null) {
			mProgressBar.setVisibility(View.GONE);
			return;
		}
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
			getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Same as the String overload, but opens the page held in mWebURL.
	 */
	private void openWebViewLink(View v) {
		Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", mWebURL);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	public void showLoader() {
		// Toggles the loader: a visible one is hidden, and any other state makes it visible.
		if (loader.getVisibility() != View.VISIBLE) {
			loader.setVisibility(View.VISIBLE);
		} else {
			loader.setVisibility(View.GONE);
		}
	}
}

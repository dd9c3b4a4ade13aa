/*
 * Shows reading analytics for one book on an Android screen. It loads the classes the book belongs
 * to, fetches analytics for a class and fills cards with counts, ratios and times, either as
 * class-wide averages or for one student. Startup reads the book details from the launching
 * intent, picks a layout by device type and asset type, binds views and requests the class list.
 * Each service reply arrives in requestCompleted, which chains the next request. The active
 * student and class ids are shared through GlobalDataManager and reset on back press. After an
 * expired-token error the token is refreshed and the class or analytics request is sent again.
 */
package com.rentalio.kitaboocloud.analytics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, adapter selection, student selection and service replies,
 * so every callback arrives on this one instance and works on the same fields. The asset type read
 * in onCreate decides which of two card sets is bound, and each method that touches those cards
 * repeats the same test.
 */
public class AnalyticsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AddAnalyticsStudentSelectCallback,
		AdapterView.OnItemSelectedListener, IDestroyable, IServiceResponseListener, View.OnClickListener {

	/**
	 * mCompletionSession and mCompletionStatus are looked up only for EPUB assets and mAvgPageRead
	 * only for other assets; whichever set is not looked up stays null.
	 */
	RelativeLayout mAvgPageRead, mCompletionSession, mCompletionStatus;
	/**
	 * Card containers whose backgrounds take the theme's card colour; mAvgPagesRead is bound only
	 * for non-EPUB assets.
	 */
	RelativeLayout mAvgReadingTime, mAvgReadingSession, mAvgReadingSessionTime, mAvgNotesShared, mAvgHighlightShared,
			mAvgResourceViewed, mAvgPagesRead;
	private RelativeLayout mRelativeLayout1;
	/**
	 * Tapping this layout, or the class name text, opens the student picker in onClick.
	 */
	private RelativeLayout mClassDetailsLayout;

	private TextView mEbookType, mTextBookAuthor, mBookName, mTextClassOrStudentName, mBookOpenPerAssignedText, mTextBookOpen,
			mTextBookAssigned;
	private TextView mHeaderTextAvgPagesReadPerSession, mTextAvgPagesReadPerSession;
	private Typeface typeface;
	private TextView mHeaderTextAvgReadingTime, mHeaderTextAvgReadingSession, mHeaderTextAvgReadingTimePerSession,
			mHeaderTextAvgNoteSharedPerCreated, mHeaderTextAvgHighlightCreatedPerShared,
			mHeaderTextAvgResourceViewedPerAvailable;
	RelativeLayout mTextBookAssigned1;
	private TextView mTextAvgReadingTimeValue, mTextAvgReadingTimeUnit, mTextAvgReadingSession, mTextAvgReadingTimePerSessionValue,
			mTextAvgReadingTimePerSessionUnit, mTextAvgNoteShared, mTextAvgNoteCreated, mtextAvgHighlightShared,
			mTextAvgHighlightCreated, mTextAvgResourceViewed, mTextTotalResourceAvailable;
	private TextView mErrorMsg;

	private TextView mAvgReadIcon, mAvgSessionIcon, avgTimeIcon, mBookAssgndIcon, mAvgNotesIcon, mAvgHighIcon, mResourceIcon,
			mCompletionIcon, mAvgPageIcon, mpageReadIcon, mbackArrow, mTxtAnalytics;

	/**
	 * The completion fields are bound only for EPUB assets and the pages-per-session fields only
	 * for other assets.
	 */
	private TextView mCompletionText, mCompletionPercentage, mCompletionSessionUnit, mCompletionSessionText, mCompleteSessionIcon,
			mTextAvgPagesReadPerSessionValue, mTextAvgPagesReadPerSessionUnit;
	private TextView mTextPagesRead;
	private TextView mTextTotalPages;
	private TextView mCompletionSessionPercentage;
	private TextView mHeaderTextAvgPagesRead;

	/**
	 * For each bar the max is the denominator count and the progress is the numerator count, both
	 * parsed from the analytics record; mCompleteListenerProgressBar exists only for EPUB assets.
	 */
	private ProgressBar mBookOpenPerAssignedProgressBar, mProgresbarAvgResourceViewPerAvailable, mProgressbarAvgHighlightCreatedPerShared,
			mProgressbarAvgNoteSharedPerCreated, mCompleteListenerProgressBar;
	private ProgressBar mAvgPagesReadProgressBar;

	private ScrollView mScrollViewContents;
	private RelativeLayout mBottomContainer;
	private LinearLayout mClassAndStudentHolder, mAnalyticsComponentHolder, mPowederedByLinearLyout;
	private TextView mkitabooLogo;
	private TextView mbookTypeIcon;
	private ImageView mBookThumbnail;
	private CircularImageView mTopCircularImage;
	private TextView mBacktoBookshelf, mTvPoweredbyLogo;

	/**
	 * Book id from the "BookID" extra; 0 when the extra is absent.
	 */
	private long mBookid;
	private String mBookThumbUrl;
	/**
	 * Built once from Constants.ALLBOOKROOTPATH, the platform separator and a fixed folder name.
	 */
	private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
	LrImageLoader mLrImageLoader;
	/**
	 * mAssetType is compared case-insensitively with "EPUB" to choose both the layout and the set
	 * of views that exist.
	 */
	private String mAssetType, mBookType, mCurrentClassName, mCurrentClassId, mAuthorName;
	private boolean mIsVideoStatistics;
	private LinearLayout nvtvLinearLayout;
	private TextView nvtvPowerByID;
	private ImageView nvPoweredbyLogo;
	private TextView mtvPowerByID;
	LinearLayout mMainParent;

	private TextView mTextviewPowerBy;
	/**
	 * Per-student records keyed by user id. The map is created on the first reply to a student
	 * selection and kept afterwards. Zero-filled placeholders from createEmptyData are stored here
	 * as well.
	 */
	private HashMap<Long, AnalyticsDataVo> studendataList;
	/**
	 * Set from the class reply and null until it arrives, so onClick does nothing before then and
	 * onItemSelected indexes into it.
	 */
	private ArrayList<IClass> mClasslist;
	/**
	 * Latest class-wide analytics list; only element 0 is ever displayed.
	 */
	private ArrayList<AnalyticsDataVo> mClassAnalyticsDataVo;
	/**
	 * True between a student selection and the analytics reply to it. While it is true, that reply
	 * updates the student cache instead of the class-wide view.
	 */
	private boolean userClicked;
	/**
	 * Class used for analytics requests. It starts from the "classID" extra and is replaced by the
	 * first class in the class reply, then by later selections. The analytics request repeated
	 * after a token refresh reads it.
	 */
	private String classid = "";

	/**
	 * The window feature and fullscreen flag are set before super.onCreate and setContentView,
	 * because Android rejects a window feature requested after content is added. Extras are read
	 * before the layout choice because the asset type picks the layout. initView must run before
	 * any text is set and before setListner, setThemeColor, setUpfontIcon and setBookThumbnail,
	 * which all use the bound views. The class request is sent from here, and its reply drives the
	 * rest of the loading in requestCompleted.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Utils.setSecureWindowFlags( AnalyticsActivity.this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras are read only when the intent carries any; otherwise the fields keep their
		// defaults.
		if (intent.getExtras() != null) {
			mBookid = intent.getLongExtra("BookID", 0l);
			mAssetType = intent.getStringExtra("asset_type");
			mIsVideoStatistics = intent.getBooleanExtra("isVideo", false);
			mBookThumbUrl = intent.getStringExtra("BookThumbUrl");
			classid = intent.getStringExtra("classID");
			mBookType = intent.getStringExtra("book_type");
			mAuthorName = intent.getStringExtra("author_name");
		}
		// On mobile every layout is set in any orientation and then locked to portrait.
		if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
			// EPUB assets get the layouts with the completion cards; all other assets get the
			// layouts with the page cards.
			if (mAssetType.equalsIgnoreCase("EPUB")) {
				setContentView(R.layout.analytics_mobile_reflow);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setContentView(R.layout.analytics_moblie);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			if (mAssetType.equalsIgnoreCase("EPUB")) {
				setContentView(R.layout.analytics_reflow_tablet);
			} else {
				setContentView(R.layout.analytics_tablet);
			}
		}
		initView();
		// Set after initView, because mBookName is null until the views are bound.
		mBookName.setText(intent.getStringExtra("BookName"));

		// The type "default" is shown as a localized label, a client-specific one when
		// is_Navneet_Client is set. Any other type is shown as received.
		if (mBookType.equalsIgnoreCase("default")) {

			if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
				mEbookType.setText(getResources().getText(R.string.bookshelf_book_category_digibook));
			} else {
				mEbookType.setText(getResources().getText(R.string.text_book_type));
			}

		} else {
			mEbookType.setText(mBookType);
		}
		mTextBookAuthor.setText(mAuthorName);
		// First request of the load chain. Its reply picks the first class and requests that
		// class's analytics. The user id and token come from the stored user in UserController.
		KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(
				UserController.getInstance(this).getUserVO().getUserID(), mBookid,
				UserController.getInstance(this).getUserVO().getToken(), this);

		setListner();
		setThemeColor();
		setUpfontIcon();
		setBookThumbnail();

	}

	/**
	 * The class header and its text both open the student picker sheet with the class list and
	 * book id, but only once the class reply has filled mClasslist. The back arrow goes through
	 * onBackPressed so the shared selection in GlobalDataManager is cleared.
	 */
	@Override
	public void onClick(View v) {

		if ((v == mClassDetailsLayout) || (v == mTextClassOrStudentName)) {
			if (mClasslist != null) {
				StudentBottomSwipeDialogFragment studentFragment = new StudentBottomSwipeDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("classList", mClasslist);
				bundle.putLong("bookId", mBookid);
				studentFragment.setArguments(bundle);
				studentFragment.show(getSupportFragmentManager(), "analytic_bottom_fragment");
			}
		} else if (v == mbackArrow) {
			onBackPressed();
		}

	}

	/**
	 * The home button calls finish directly and skips the selection reset that onBackPressed
	 * performs; the item is still passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Registers this activity with GlobalDataManager as the analytics callback, then binds views
	 * from whichever layout onCreate set. Branding visibility comes from boolean resources. The
	 * EPUB branch binds the completion views and the other branch binds the page views; the fields
	 * of the branch not taken stay null. Typefaces are applied last because they need the bound
	 * views.
	 */
	private void initView() {
		GlobalDataManager.getInstance().setAnalyticCallback(this);
		// Text font loaded from the asset path named by a string resource; icons use a separate
		// font set in setUpfontIcon.
		typeface = Typeface.createFromAsset(this.getAssets(), this.getResources().getString(R.string.text_font_style));
		mTopCircularImage = (CircularImageView) findViewById(R.id.topCircularImage);
		mMainParent = (LinearLayout) findViewById(R.id.contentsRelativeLayout);
		mLrImageLoader = new LrImageLoader(this);
		mEbookType = (TextView) findViewById(R.id.txtBookType);
		mTextBookAuthor = (TextView) findViewById(R.id.txtBookAuthor);
		mBookName = (TextView) findViewById(R.id.txtBookName);
		mBookThumbnail = (ImageView) findViewById(R.id.bookThumbnail);
		mTextClassOrStudentName = (TextView) findViewById(R.id.txtClasses);

		mBookOpenPerAssignedText = (TextView) findViewById(R.id.txtBookAssigned1);
		mBookOpenPerAssignedProgressBar = (ProgressBar) findViewById(R.id.pbBookAssigned);
		mTextBookOpen = (TextView) findViewById(R.id.txtBookAssigned2);
		mTextBookAssigned = (TextView) findViewById(R.id.txtBookAssigned3);

		mHeaderTextAvgReadingTime = (TextView) findViewById(R.id.txtAvgReadingTime1);
		mTextAvgReadingTimeValue = (TextView) findViewById(R.id.txtAvgReadingTime2);
		mTextAvgReadingTimeUnit = (TextView) findViewById(R.id.txtAvgReadingTime3);

		mHeaderTextAvgReadingSession = (TextView) findViewById(R.id.txtAvgReadingSession1);
		mTextAvgReadingSession = (TextView) findViewById(R.id.txtAvgReadingSession2);

		mHeaderTextAvgReadingTimePerSession = (TextView) findViewById(R.id.txtAvgReadingSessionTime1);
		mTextAvgReadingTimePerSessionValue = (TextView) findViewById(R.id.txtAvgReadingSessionTime2);
		mTextAvgReadingTimePerSessionUnit = (TextView) findViewById(R.id.txtAvgReadingSessionTime3);

		mHeaderTextAvgNoteSharedPerCreated = (TextView) findViewById(R.id.txtAvgNotesShared1);
		mProgressbarAvgNoteSharedPerCreated = (ProgressBar) findViewById(R.id.pgAvgNotesShared);
		mTextAvgNoteShared = (TextView) findViewById(R.id.txtAvgNotesShared2);
		mTextAvgNoteCreated = (TextView) findViewById(R.id.txtAvgNotesShared3);

		mHeaderTextAvgHighlightCreatedPerShared = (TextView) findViewById(R.id.txtAvgHighlightShared1);
		mProgressbarAvgHighlightCreatedPerShared = (ProgressBar) findViewById(R.id.pbAvgHighlightShared);
		mtextAvgHighlightShared = (TextView) findViewById(R.id.txtAvgHighlightShared2);
		mTextAvgHighlightCreated = (TextView) findViewById(R.id.txtAvgHighlightShared3);

		mHeaderTextAvgResourceViewedPerAvailable = (TextView) findViewById(R.id.txtAvgResourceView1);
		mTextAvgResourceViewed = (TextView) findViewById(R.id.txtAvgResourceView2);
		mTextTotalResourceAvailable = (TextView) findViewById(R.id.txtAvgResourceView3);
		mProgresbarAvgResourceViewPerAvailable = (ProgressBar) findViewById(R.id.pbhAvgResourceView);

		mAvgReadIcon = (TextView) findViewById(R.id.avgReadIcon);
		mBookAssgndIcon = (TextView) findViewById(R.id.bookAsgnIcon);
		mAvgSessionIcon = (TextView) findViewById(R.id.avgSessIcon);
		avgTimeIcon = (TextView) findViewById(R.id.avgTimeIcon);
		mAvgNotesIcon = (TextView) findViewById(R.id.avgNotesicon);
		mAvgHighIcon = (TextView) findViewById(R.id.avgHighIcon);
		mResourceIcon = (TextView) findViewById(R.id.resourceIcon);
		mbookTypeIcon = (TextView) findViewById(R.id.bookTypeIcon);
		mbackArrow = (TextView) findViewById(R.id.imagebackArrow);

		mkitabooLogo = (TextView) findViewById(R.id.poweredby_logo);
		mClassAndStudentHolder = (LinearLayout) findViewById(R.id.classandstudentholder);
		mRelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		mTextviewPowerBy = (TextView) findViewById(R.id.tvPowerByID);

		mTextBookAssigned1 = (RelativeLayout) findViewById(R.id.bookAssigned);
		mClassDetailsLayout = (RelativeLayout) findViewById(R.id.class_details_layout);
		mAvgReadingTime = (RelativeLayout) findViewById(R.id.AvgReadingTime);
		mAvgReadingSession = (RelativeLayout) findViewById(R.id.AvgReadingSession);
		mAvgReadingSessionTime = (RelativeLayout) findViewById(R.id.AvgReadingSessionTime);
		mAvgNotesShared = (RelativeLayout) findViewById(R.id.AvgNotesShared);
		mAvgHighlightShared = (RelativeLayout) findViewById(R.id.AvgHighlightShared);
		mAvgResourceViewed = (RelativeLayout) findViewById(R.id.AvgResourceViewed);

		mScrollViewContents = (ScrollView) findViewById(R.id.scrollViewContents);
		mTxtAnalytics = (TextView) findViewById(R.id.txtAnalytics);
		mBottomContainer = (RelativeLayout) findViewById(R.id.bottom_container);

		nvtvLinearLayout = (LinearLayout) findViewById(R.id.nvtvLinearLayout);
		nvtvPowerByID = (TextView) findViewById(R.id.nvtvPowerByID);
		nvPoweredbyLogo = (ImageView) findViewById(R.id.nvpoweredby_logo);

		mtvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
		mPowederedByLinearLyout = (LinearLayout) findViewById(R.id.powederedByLinearLyout);

		nvtvPowerByID.setTextColor(getResources().getColor(R.color.grey));

		// The "powered by" label and its logo are shown or hidden together by one boolean
		// resource.
		if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
			mtvPowerByID.setVisibility(View.VISIBLE);
			mkitabooLogo.setVisibility(View.VISIBLE);
		} else {
			mtvPowerByID.setVisibility(View.GONE);
			mkitabooLogo.setVisibility(View.GONE);
		}

		// Either client flag shows the alternate footer and hides the standard one; without them
		// the standard footer shows. Exactly one of the two footers is visible.
		if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client)) {
			mPowederedByLinearLyout.setVisibility(View.GONE);
			nvtvLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mPowederedByLinearLyout.setVisibility(View.VISIBLE);
			nvtvLinearLayout.setVisibility(View.GONE);
		}

		if (mAssetType.equalsIgnoreCase("EPUB")) {
			mCompletionStatus = (RelativeLayout) findViewById(R.id.completionStatus);
			mCompletionIcon = (TextView) findViewById(R.id.completionIcon);
			mCompletionText = (TextView) findViewById(R.id.completiontext);
			mCompletionPercentage = (TextView) findViewById(R.id.completionPercentage);
			mCompleteListenerProgressBar = (ProgressBar) findViewById(R.id.completeListenerBar);

			mCompletionSession = (RelativeLayout) findViewById(R.id.completionSession);
			mCompleteSessionIcon = (TextView) findViewById(R.id.completeSessionIcon);
			mCompletionSessionText = (TextView) findViewById(R.id.completionSessionText);
			mCompletionSessionPercentage = (TextView) findViewById(R.id.completeSessionPercentage);
			mCompletionSessionUnit = (TextView) findViewById(R.id.completeSessionUnit);
			mCompletionPercentage.setTypeface(typeface, Typeface.BOLD);
		} else {
			// The resource card is made visible explicitly for non-EPUB assets.
			mAvgResourceViewed.setVisibility(View.VISIBLE);
			mAvgPagesRead = (RelativeLayout) findViewById(R.id.AvgPagesRead);
			mAvgPageIcon = (TextView) findViewById(R.id.avgPageIcon);

			mHeaderTextAvgPagesRead = (TextView) findViewById(R.id.txtAvgPagesRead1);
			mTextPagesRead = (TextView) findViewById(R.id.txtAvgPagesRead2);
			mTextTotalPages = (TextView) findViewById(R.id.txtAvgPagesRead3);
			mAvgPagesReadProgressBar = (ProgressBar) findViewById(R.id.pbhAvgPageRead);

			mAvgPageRead = (RelativeLayout) findViewById(R.id.AvgPageRead);
			mpageReadIcon = (TextView) findViewById(R.id.readPageIcon);

			// txtAvgPageRead2 is bound to this field twice, and txtAvgPageRead1 to two different
			// fields. Both fields of each pair point at the same view, so setting text or colour
			// through either changes one view.
			mTextAvgPagesReadPerSessionValue = (TextView) findViewById(R.id.txtAvgPageRead2);
			mTextAvgPagesReadPerSession = (TextView) findViewById(R.id.txtAvgPageRead1);
			mHeaderTextAvgPagesReadPerSession = (TextView) findViewById(R.id.txtAvgPageRead1);
			mTextAvgPagesReadPerSessionValue = (TextView) findViewById(R.id.txtAvgPageRead2);
			mTextAvgPagesReadPerSessionUnit = (TextView) findViewById(R.id.avg_pages_read_per_seesion_unit);

			mHeaderTextAvgPagesRead.setTypeface(typeface, Typeface.NORMAL);
			mTextPagesRead.setTypeface(typeface, Typeface.BOLD);
			mTextTotalPages.setTypeface(typeface, Typeface.BOLD);
			mTextAvgPagesReadPerSession.setTypeface(typeface, Typeface.NORMAL);

			mHeaderTextAvgPagesReadPerSession.setTypeface(typeface, Typeface.NORMAL);
			mTextAvgPagesReadPerSessionUnit.setTypeface(typeface, Typeface.NORMAL);
		}

		mTxtAnalytics.setTypeface(typeface, Typeface.BOLD);
		mBookName.setTypeface(typeface, Typeface.BOLD);
		mTextClassOrStudentName.setTypeface(typeface, Typeface.BOLD);
		mEbookType.setTypeface(typeface, Typeface.NORMAL);
		mTextBookAuthor.setTypeface(typeface, Typeface.NORMAL);
		mBookOpenPerAssignedText.setTypeface(typeface, Typeface.NORMAL);
		mBookAssgndIcon.setTypeface(typeface, Typeface.NORMAL);

		mHeaderTextAvgReadingTime.setTypeface(typeface, Typeface.NORMAL);
		mTextAvgReadingTimeValue.setTypeface(typeface, Typeface.BOLD);
		mTextAvgReadingTimeUnit.setTypeface(typeface, Typeface.NORMAL);

		mHeaderTextAvgReadingSession.setTypeface(typeface, Typeface.NORMAL);

		mHeaderTextAvgReadingTimePerSession.setTypeface(typeface, Typeface.NORMAL);
		mTextAvgReadingTimePerSessionValue.setTypeface(typeface, Typeface.BOLD);
		mHeaderTextAvgNoteSharedPerCreated.setTypeface(typeface, Typeface.NORMAL);
		mTextAvgNoteCreated.setTypeface(typeface, Typeface.BOLD);
		mAvgNotesIcon.setTypeface(typeface, Typeface.BOLD);
		mHeaderTextAvgHighlightCreatedPerShared.setTypeface(typeface, Typeface.NORMAL);
		mAvgHighIcon.setTypeface(typeface, Typeface.BOLD);
		mTextAvgHighlightCreated.setTypeface(typeface, Typeface.BOLD);
		mtextAvgHighlightShared.setTypeface(typeface, Typeface.BOLD);
		mHeaderTextAvgResourceViewedPerAvailable.setTypeface(typeface, Typeface.NORMAL);
		mTextTotalResourceAvailable.setTypeface(typeface, Typeface.NORMAL);

		mTextBookAssigned.setTypeface(typeface, Typeface.BOLD);
		mTextAvgReadingTimePerSessionUnit.setTypeface(typeface, Typeface.NORMAL);

	}

	/**
	 * With a non-empty URL, LrImageLoader displays the thumbnail and receives the book id and the
	 * placeholder resource. With a null or empty URL the placeholder is set directly. Any
	 * exception is printed and the view keeps its current image.
	 */
	private void setBookThumbnail() {
		try {
			if (mBookThumbUrl != null && !mBookThumbUrl.isEmpty()) {
				mLrImageLoader.display(mBookid, mBookThumbUrl, mBookThumbnail, R.drawable.placeholder);
			} else {
				mBookThumbnail.setImageResource(R.drawable.placeholder);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Reached through AddAnalyticsStudentSelectCallback. The avatar loads through Picasso with a
	 * default placeholder, and the header shows either the all-students label or the student's
	 * name. Both branches store the student and class as the active selection in
	 * GlobalDataManager. When isuserclick is false the given record is shown at once, as
	 * class-wide averages if isselectall is set and as one student otherwise. When it is true a
	 * new analytics request goes out, and the display changes only when requestCompleted handles
	 * the reply.
	 */
	@Override
	public void onStudentSelected(String imagePath, AnalyticsDataVo data, IClass model, boolean isselectall, boolean isuserclick) {

		Picasso.with(this).load(imagePath).placeholder(R.drawable.default_user).into(mTopCircularImage);
		if (isselectall) {
			mTextClassOrStudentName.setText(getResources().getString(R.string.all_students_text));
		} else {
			mTextClassOrStudentName.setText(data.getName());
		}

		if (!isuserclick) {
			GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(data.getUserID());
			GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(model.getID());
			setOverAllDataAtFirstLunch(data, isselectall);
		}
		// user click
		else if (isuserclick) {
			GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(data.getUserID());
			GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(model.getID());
			// Set before the request so requestCompleted routes the reply to the student cache.
			// classid is updated so a request repeated after a token refresh targets the chosen
			// class.
			userClicked = true;
			classid = model.getID();

			// The last sync time here is looked up for the selected student, while other requests
			// use the logged-in user's id.
			String lastSyncedDate = com.rentalio.kitaboo.constants.utils.Utils.escapeString(getLastSyncedDateTime(mBookid, data.getUserID()));
			if (data != null) {
				KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, model.getID(),
						UserController.getInstance(this).getUserVO().getToken(), lastSyncedDate, this);
			}

		}
	}

	/**
	 * Clears the active student to 0 and the class id to an empty string after the default back
	 * handling, so the selection held in GlobalDataManager does not carry past this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Clean the selected user.
		GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(0);
		GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid("");

	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Every colour comes from the theme held by GlobalDataManager and goes through
	 * Color.parseColor, which throws IllegalArgumentException on an unparseable string, so one bad
	 * theme value stops the rest of the styling. Top panel, bottom container and class holder
	 * share the top-panel background, all cards share the card colour, and headers share the title
	 * text colour. Each metric value has its own colour. The EPUB branch colours the completion
	 * cards and the other branch the page cards.
	 */
	private void setThemeColor() {

		mRelativeLayout1
				.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsTopPanel().getBackground()));
		mBottomContainer
				.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsTopPanel().getBackground()));

		mTxtAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		// The "powered by" label and logo take the bookshelf bottom-panel colours, not the
		// analytics colours.
		mTextviewPowerBy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));
		mClassAndStudentHolder
				.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsTopPanel().getBackground()));

		mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getIconsColor()));
		mMainParent.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getBackground()));

		mTextBookAssigned1.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgReadingTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgReadingSession.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgReadingSessionTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgNotesShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgHighlightShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
		mAvgResourceViewed.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));

		mbookTypeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsTopPanel().getIconsColor()));
		mBookAssgndIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgSessionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		avgTimeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgNotesIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mAvgHighIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
		mResourceIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));

		mBookOpenPerAssignedText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));

		mHeaderTextAvgReadingTime.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgReadingTimePerSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgNoteSharedPerCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgHighlightCreatedPerShared
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
		mHeaderTextAvgResourceViewedPerAvailable
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));

		mTextBookOpen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getBookOpenedAssigned()));
		mTextAvgReadingTimeValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageReadingTime()));

		mTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageReadingSessions()));

		mTextAvgReadingTimePerSessionValue
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageReadingTimeSession()));
		mTextAvgNoteShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageNotesSharedCreated()));

		// The description colour set near the end of this method replaces this colour on the same
		// view.
		mTextAvgHighlightCreated
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageHighlightsSharedCreated()));

		mTextAvgResourceViewed
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAverageResourcesViewedAvailable()));

		mBookName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getTitleTextColor()));
		mEbookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getTypeTextColor()));
		mTextBookAuthor.setTextColor(
				Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getMetadataTextColor()));
		mTextClassOrStudentName
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getClassTextColor()));

		mbackArrow.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAnalyticsSidePanel().getArrowColor()));

		mScrollViewContents.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getBackground()));

		// Same asset test as initView; the views of the other branch are null here.
		if (mAssetType.equalsIgnoreCase("EPUB")) {

			mCompletionStatus.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
			mCompletionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));

			mCompletionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
			mCompletionPercentage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAveragePagesRead()));

			mCompletionSession.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));

			mCompleteSessionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));

			mCompletionSessionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
			mCompletionSessionPercentage
					.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAveragePagesReadSession()));

		} else {

			mAvgPagesRead.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
			mAvgPageIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
			mHeaderTextAvgPagesRead.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));
			mTextPagesRead.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAveragePagesRead()));

			mAvgPageRead.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getCard()));
			mpageReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getIconsColor()));
			mHeaderTextAvgPagesReadPerSession
					.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getTitleTextColor()));

			mTextAvgPagesReadPerSessionValue
					.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getAveragePagesReadSession()));

			mTextTotalPages.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));

			mTextAvgPagesReadPerSessionUnit
					.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));

		}

		// Units and the "/total" denominator texts share the description colour, which keeps them
		// visually secondary to the values.
		mTextAvgReadingTimeUnit.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));
		mTextAvgReadingTimePerSessionUnit
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));
		mTextAvgNoteCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));

		mTextTotalResourceAvailable
				.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));
		mTextBookAssigned.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));
		mTextAvgHighlightCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getAnalytics().getDescriptionTextColor()));
	}

	/**
	 * All three views send clicks to onClick, which tells them apart by reference.
	 */
	private void setListner() {

		mTextClassOrStudentName.setOnClickListener(this);
		mClassDetailsLayout.setOnClickListener(this);
		mbackArrow.setOnClickListener(this);
	}

	@Override
	public void destroy() {

	}

	/**
	 * Dispatches on the request type of the reply. A class reply with at least one class shows the
	 * content, takes the first class as current, requests highlight settings for the whole list
	 * and then analytics for that first class. An empty list hides the content. An analytics reply
	 * either replaces the class-wide view or, after a student selection, updates the student
	 * cache. A token reply stores the new token and re-sends the request named in its callback
	 * type.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {

		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
			FetchbookClassesServieResponse fetchbookclasses = (FetchbookClassesServieResponse) response;
			if (fetchbookclasses != null && !fetchbookclasses.getClassesList().isEmpty()) {
				mMainParent.setVisibility(View.VISIBLE);
				mClasslist = fetchbookclasses.getClassesList();
				mCurrentClassName = mClasslist.get(0).getName();
				mTextClassOrStudentName.setText(mCurrentClassName);
				mCurrentClassId = mClasslist.get(0).getID();
				classid = mCurrentClassId;
				KitabooServiceAPI.getObject().getServiceAdapter().highlightSettingOfUser(mClasslist,
						UserController.getInstance(this).getUserVO().getToken(), "" + mBookid, this);
				// On the first load the last sync time is looked up for the logged-in user.
				String lastSyncedDate = com.rentalio.kitaboo.constants.utils.Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
				KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, mClasslist.get(0).getID(),
						UserController.getInstance(this).getUserVO().getToken(), lastSyncedDate, this);
			} else {
				mMainParent.setVisibility(View.GONE);
			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
			FetchAnalyticsServiceResponse analyticsresp = (FetchAnalyticsServiceResponse) response;

			// With no pending student selection the reply is shown as class-wide averages; an
			// empty list leaves the screen unchanged.
			if (!userClicked) {
				if (!analyticsresp.getListOfdata().isEmpty()) {
					updateAnalytics(analyticsresp.getListOfdata());
				}
			} else if (userClicked && !analyticsresp.getListOfdata().isEmpty() && analyticsresp.getListOfdata().get(0) != null) {

				// Kept across replies, so records from earlier student replies remain, and a user
				// id seen again is overwritten by the newer record.
				if (studendataList == null) {
					studendataList = new HashMap<Long, AnalyticsDataVo>();

				}

				// Add all the users to the hashMap
				if (analyticsresp.getListOfdata().get(0) != null && analyticsresp.getListOfdata().get(0).getUserColl() != null
						&& analyticsresp.getListOfdata().get(0).getUserColl().size() > 0) {

					// Only the first item's user collection is read; each user is stored under
					// getUserID, and a duplicate id keeps the last record in the list.
					List<AnalyticsDataVo> userList = analyticsresp.getListOfdata().get(0).getUserColl();

					for (AnalyticsDataVo data : userList) {
						studendataList.put(data.getUserID(), data);
					}
				}

				// retain the user which is already activated
				if (studendataList.containsKey(GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId())) {
					setOverAllDataAtFirstLunch(studendataList.get(GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId()), false);

				} else {
					AnalyticsDataVo data = createEmptyData(new AnalyticsDataVo(), GlobalDataManager.getInstance().getCurrentUserName(),
							GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId());
					setOverAllDataAtFirstLunch(data, false);
				}

				// Reset after handling, so the next analytics reply is treated as class-wide again
				// unless another selection sets it.
				userClicked = false;
			}

		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			// Get the new token and set it
			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
			// The new token is stored in the SDK model and persisted through DBController before
			// the repeated request is built.
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(this).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

			// get callback request
			if (refreshUserTokenResponse.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES.toString())) {
				KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid,
						UserController.getInstance(this).getUserVO().getToken(), this);
			} else if (refreshUserTokenResponse.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST.toString())) {
				String lastSyncedDate = com.rentalio.kitaboo.constants.utils.Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
				// The repeated analytics request uses classid, so it targets the class chosen most
				// recently.
				KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid,
						UserController.getInstance(this).getUserVO().getToken(), lastSyncedDate, this);
			}
		}
	}

	/**
	 * Fills the given record with zero counts stored as strings, since setOverAllDataAtFirstLunch
	 * parses them with Integer.parseInt. The two times go through Utils.Donullcheck. The record is
	 * stored in studendataList under its user id, so the map must exist before this call; the
	 * caller in requestCompleted creates it just above.
	 */
	private AnalyticsDataVo createEmptyData(AnalyticsDataVo anaData, String name, long userId) {
		anaData.setName(name);
		anaData.setUserId(userId);
		anaData.setTotalPages("0");
		anaData.setbookOpened("0");
		anaData.setbookAssigned("0");
		anaData.settotalSession("0");
		anaData.setnoteCreated("0");
		anaData.setnoteShared("0");
		anaData.settotalTime(com.rentalio.kitaboo.constants.utils.Utils.Donullcheck("0"));
		anaData.setavgSessionTime(com.rentalio.kitaboo.constants.utils.Utils.Donullcheck("0"));
		anaData.sethighLightCreated("0");
		anaData.sethighLightShared("0");
		anaData.setpagesRead("0");
		anaData.setavgPageReadPerSession("0");
		anaData.setresourcesViewed("0");
		anaData.setresourcesCreated("0");

		studendataList.put(anaData.getUserID(), anaData);

		return anaData;
	}

	/**
	 * Each icon view gets the bookshelf icon font, loaded by Typefaces.get from the file named in
	 * resources, plus one fixed character that the font draws as a glyph. setAllCaps(false) stops
	 * a caps transformation from replacing that character with another. The last two icons go to
	 * the completion views for EPUB assets or to the page views otherwise, with the same two
	 * characters in both branches.
	 */
	private void setUpfontIcon() {
		Typeface iconTypeface = Typefaces.get(this,
				this.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mAvgReadIcon.setTypeface(iconTypeface);
		mAvgReadIcon.setAllCaps(false);
		mAvgReadIcon.setText("\u00A8");

		mBookAssgndIcon.setTypeface(iconTypeface);
		mBookAssgndIcon.setAllCaps(false);
		mBookAssgndIcon.setText("\u015E");

		mAvgSessionIcon.setTypeface(iconTypeface);
		mAvgSessionIcon.setAllCaps(false);
		mAvgSessionIcon.setText("\u00A6");

		avgTimeIcon.setTypeface(iconTypeface);
		avgTimeIcon.setAllCaps(false);
		avgTimeIcon.setText("\u00A8"); // same as mAvgReadIcon

		mAvgNotesIcon.setTypeface(iconTypeface);
		mAvgNotesIcon.setAllCaps(false);
		mAvgNotesIcon.setText("\u1E4B");

		mAvgHighIcon.setTypeface(iconTypeface);
		mAvgHighIcon.setAllCaps(false);
		mAvgHighIcon.setText("\u1E2A");

		mResourceIcon.setTypeface(iconTypeface);
		mResourceIcon.setAllCaps(false);
		mResourceIcon.setText("\u1EA3");

		mbookTypeIcon.setTypeface(iconTypeface);
		mbookTypeIcon.setAllCaps(false);
		mbookTypeIcon.setText("\u1F1D");

		mbackArrow.setTypeface(iconTypeface);
		mbackArrow.setAllCaps(false);
		mbackArrow.setText("\u1ECC");

		mkitabooLogo.setTypeface(iconTypeface);
		mkitabooLogo.setAllCaps(false);
		mkitabooLogo.setText("\u00D9");

		if (mAssetType.equalsIgnoreCase("EPUB")) {

			mCompletionIcon.setTypeface(iconTypeface);
			mCompletionIcon.setAllCaps(false);
			mCompletionIcon.setText("\u00AA");

			mCompleteSessionIcon.setTypeface(iconTypeface);
			mCompleteSessionIcon.setAllCaps(false);
			mCompleteSessionIcon.setText("\u0104");
		} else {

			mAvgPageIcon.setTypeface(iconTypeface);
			mAvgPageIcon.setAllCaps(false);
			mAvgPageIcon.setText("\u00AA");

			mpageReadIcon.setTypeface(iconTypeface);
			mpageReadIcon.setAllCaps(false);
			mpageReadIcon.setText("\u0104");
		}

	}

	/**
	 * Keeps the whole list but shows only element 0, as class-wide averages. The caller has
	 * already checked that the list is not empty.
	 */
	private void updateAnalytics(ArrayList<AnalyticsDataVo> analyticsColl) {
		mClassAnalyticsDataVo = analyticsColl;
		setOverAllDataAtFirstLunch(mClassAnalyticsDataVo.get(0), true);
	}

	/**
	 * Fills every card from one record. isOverAll picks the average headers and an opened/assigned
	 * count pair; otherwise it picks the single-student headers and a Yes/No for whether the book
	 * was opened. Counts arrive as strings and go through Integer.parseInt, so a null or
	 * non-numeric count throws NumberFormatException, and nothing here catches it. Each ratio bar
	 * takes the denominator as its max, falls back to 100 when that is 0, and takes the numerator
	 * as its progress.
	 */
	private void setOverAllDataAtFirstLunch(AnalyticsDataVo analyticsColl, boolean isOverAll) {

		if (isOverAll) {
			if (mAssetType.equalsIgnoreCase("EPUB")) {
				mCompletionText.setText(getResources().getString(R.string.text_average_completion_status));
			} else {
				mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_avg_pages_read));
			}

			mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_avg_reading_time));
			mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.avg_reading_session));
			mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.avg_notes_share_per_create));
			mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.avg_highlight_shared_per_create));
			mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(R.string.avg_resource_viewed_per_available));
		} else {
			if (mAssetType.equalsIgnoreCase("EPUB")) {
				mCompletionText.setText(getResources().getString(R.string.text_completion_status));
			} else {
				mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_pages_read));
			}
			mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_reading_time));
			mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.reading_session));
			mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.notes_share_per_create));
			mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.highlight_shared_per_create));
			mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(R.string.resource_viewed_per_available));
		}

		if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
			mBookOpenPerAssignedText.setText(getResources().getString(R.string.navneet_header_text_open_book_per_assign));
		} else {
			mBookOpenPerAssignedText.setText(getResources().getString(R.string.header_text_open_book_per_assign));
		}

		// Example: assigned "30" and opened "12" give max 30 and a bar 12/30 full. Assigned null,
		// "" or "0" gives max 100 and a bar at 12/100.
		if (analyticsColl.getbookAssigned() != null && !analyticsColl.getbookAssigned().isEmpty()) {
			mBookOpenPerAssignedProgressBar.setMax(Integer.parseInt(analyticsColl.getbookAssigned()));
		}
		if (analyticsColl.getbookAssigned() == null || analyticsColl.getbookAssigned().isEmpty()
				|| Integer.parseInt(analyticsColl.getbookAssigned()) == 0) {
			mBookOpenPerAssignedProgressBar.setMax(100);
		}
		mBookOpenPerAssignedProgressBar.setProgress(Integer.parseInt(analyticsColl.getbookOpened()));

		if (isOverAll) {
			mTextBookAssigned.setVisibility(View.VISIBLE);
			mTextBookOpen.setText(analyticsColl.getbookOpened());
			mTextBookAssigned.setText("/" + analyticsColl.getbookAssigned());
		} else {

			// For one student only whether the book was opened matters: any count above 0 shows
			// Yes, and 0 shows No. The "/assigned" text is hidden in both cases.
			if (Integer.parseInt(analyticsColl.getbookOpened()) > 0) {
				mTextBookOpen.setText(getResources().getString(R.string.Yes));
				mTextBookAssigned.setVisibility(View.GONE);
			} else {
				mTextBookOpen.setText(getResources().getString(R.string.No));
				mTextBookAssigned.setVisibility(View.GONE);
			}
		}

		// Total time is in seconds. At 60 or more the value shows as minutes rounded by
		// Math.round: 89 s gives 1.48 and shows 1, and 90 s gives 1.5 and shows 2. Below 60 the
		// seconds show as they are, except that anything under 10 shows as 0. The unit string is
		// the singular form only when the shown number is 1.
		int seconds = analyticsColl.gettotalTime();

		if (seconds >= 60) {

			double sec = (seconds);
			sec = sec / 60;

			int min = (int) Math.round(sec);
			mTextAvgReadingTimeValue.setText(min + "");
			mTextAvgReadingTimeUnit.setText(min == 1 ? getResources().getString(R.string.avg_reading_time_per_session_unit)
					: getResources().getString(R.string.text_avg_reading_time_unit));

		} else {

			if (seconds < 10) {
				seconds = 0;
			}
			mTextAvgReadingTimeValue.setText(seconds + "");
			mTextAvgReadingTimeUnit.setText(seconds == 1 ? getResources().getString(R.string.text_avg_reading_time_unit_in_sec)
					: getResources().getString(R.string.text_avg_reading_time_unit_in_seconds));
		}

		// For EPUB assets the bar runs from pages read to total pages, with a max of 100 when
		// total is 0. The percentage text is computed separately below.
		if (mAssetType.equalsIgnoreCase("EPUB")) {
			mCompleteListenerProgressBar.setMax(Integer.parseInt(analyticsColl.getTotalPages()));
			if (Integer.parseInt(analyticsColl.getTotalPages()) == 0) {
				mCompleteListenerProgressBar.setMax(100);
			}
			mCompleteListenerProgressBar.setProgress(Integer.parseInt(analyticsColl.getpagesRead()));

			// Example: 12 of 96 pages is 12.5%, so i is 13.0, p is 13 and j is 0, and p drops to
			// 12, giving "12%". With 2 of 3 pages, 66.67% gives j of about 0.17, so p stays 67. j
			// lies in [0,1), so j % 2 == 0 holds only when j is exactly 0: a value ending in
			// exactly .5 rounds down, and others round to nearest. For 0 of 0 pages the float
			// division gives NaN, which casts to 0, so "0%" is shown.
			float percentage = ((Float.parseFloat(analyticsColl.getpagesRead()) / Float.parseFloat(analyticsColl.getTotalPages())) * 100);
			int p = (int) (percentage + 0.5f);
			float i = (percentage + 0.5f);
			float j = i - p;
			if ((j % 2) == 0) {
				p = (int) percentage;
			}

			mCompletionPercentage.setText((p + "%"));
		} else {
			// For non-EPUB assets the bar and the "read/total" text come from the same two counts;
			// a total of 0 gives a max of 100.
			mAvgPagesReadProgressBar.setMax(Integer.parseInt(analyticsColl.getTotalPages()));
			if (Integer.parseInt(analyticsColl.getTotalPages()) == 0) {

				mAvgPagesReadProgressBar.setMax(100);
			}
			mAvgPagesReadProgressBar.setProgress(Integer.parseInt(analyticsColl.getpagesRead()));
			mTextPagesRead.setText(analyticsColl.getpagesRead());
			mTextTotalPages.setText("/" + analyticsColl.getTotalPages());
		}

		// The session count is shown as the received string, without parsing.
		mTextAvgReadingSession.setText(analyticsColl.gettotalSession());

		mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.avg_reading_time_per_session));
		// Same rules as the total time above: 125 s gives 2.08 and shows 2 minutes, and 9 s shows
		// 0 seconds.
		int avgseconds = analyticsColl.getavgSessionTime();

		if (avgseconds >= 60) {

			double sec = avgseconds;
			sec = sec / 60;

			int min = (int) Math.round(sec);
			mTextAvgReadingTimePerSessionValue.setText(min + "");
			mTextAvgReadingTimePerSessionUnit.setText(min == 1 ? getResources().getString(R.string.avg_reading_time_per_session_unit)
					: getResources().getString(R.string.text_avg_reading_time_unit));
		} else {

			if (avgseconds < 10) {
				avgseconds = 0;
			}
			mTextAvgReadingTimePerSessionValue.setText(avgseconds + "");
			mTextAvgReadingTimePerSessionUnit.setText(avgseconds == 1 ? getResources().getString(R.string.text_avg_reading_time_unit_in_sec)
					: getResources().getString(R.string.text_avg_reading_time_unit_in_seconds));
		}

		// EPUB assets show the per-session average with a fixed completion unit. Other assets pick
		// the singular unit when the value is 1 or less, so 0 and 1 both use it, and the plural
		// unit otherwise; that value must parse as an int.
		if (mAssetType.equalsIgnoreCase("EPUB")) {
			mCompletionSessionPercentage.setText(analyticsColl.getavgPageReadPerSession());
			mCompletionSessionText.setText(getResources().getString(R.string.average_cfid_read_per_session));
			mCompletionSessionUnit.setText(getResources().getString(R.string.text_completion_status_unit));
		} else {
			mTextAvgPagesReadPerSessionValue.setText(analyticsColl.getavgPageReadPerSession());
			mHeaderTextAvgPagesReadPerSession.setText(getResources().getString(R.string.average_pages_read_per_session));

			mTextAvgPagesReadPerSessionUnit
					.setText(Integer.parseInt(analyticsColl.getavgPageReadPerSession()) <= 1 ? getResources().getString(R.string.average_pages_read_per_session_unit)
							: getResources().getString(R.string.average_pages_read_per_session_unit_multiple));

		}

		// Notes bar: max is notes created and progress is notes shared; with 0 created the max is
		// 100, so 0 shared draws an empty bar.
		mProgressbarAvgNoteSharedPerCreated.setMax(Integer.parseInt(analyticsColl.getnoteCreated()));
		if (Integer.parseInt(analyticsColl.getnoteCreated()) == 0) {
			mProgressbarAvgNoteSharedPerCreated.setMax(100);
		}

		mProgressbarAvgNoteSharedPerCreated.setProgress(Integer.parseInt(analyticsColl.getnoteShared()));

		mTextAvgNoteShared.setText(analyticsColl.getnoteShared());
		mTextAvgNoteCreated.setText("/" + analyticsColl.getnoteCreated());

		// Highlights bar: max is highlights created and progress is highlights shared, with the
		// same fallback to 100 when created is 0.
		mProgressbarAvgHighlightCreatedPerShared.setMax(Integer.parseInt(analyticsColl.gethighLightCreated()));
		if (Integer.parseInt(analyticsColl.gethighLightCreated()) == 0) {
			mProgressbarAvgHighlightCreatedPerShared.setMax(100);
		}
		mProgressbarAvgHighlightCreatedPerShared.setProgress(Integer.parseInt(analyticsColl.gethighLightShared()));
		mtextAvgHighlightShared.setText(analyticsColl.gethighLightShared());
		mTextAvgHighlightCreated.setText("/" + analyticsColl.gethighLightCreated());

		// Resources bar: max is resources created (available) and progress is resources viewed,
		// with the same fallback to 100.
		mProgresbarAvgResourceViewPerAvailable.setMax(Integer.parseInt(analyticsColl.getresourcesCreated()));
		if (Integer.parseInt(analyticsColl.getresourcesCreated()) == 0) {
			mProgresbarAvgResourceViewPerAvailable.setMax(100);
		}
		mProgresbarAvgResourceViewPerAvailable.setProgress(Integer.parseInt(analyticsColl.getresourcesViewed()));

		mTextAvgResourceViewed.setText(analyticsColl.getresourcesViewed());
		mTextTotalResourceAvailable.setText("/" + analyticsColl.getresourcesCreated());

	}

	/**
	 * Reads only the first entry of the invalid-field map, whose value is an error code. Code 103
	 * with auto log-off enabled shows the session-expired alert. Code 103 on any request other
	 * than a token refresh starts a refresh and passes the failed request type as text, so
	 * requestCompleted can repeat it. A failed refresh that misses the first case shows a
	 * session-expired toast instead of starting another refresh. Other codes show their mapped
	 * message, a null exception shows the message for 400, and an exception with no invalid fields
	 * shows nothing.
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {

		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
						&& entry.getValue() == 103) {
					showSessionExpiredAlert();
				}

				else if (entry.getValue() == 103
						&& !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
							UserController.getInstance(this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
				}

				else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					DialogUtils.displayToast(this, this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
				} else {
					DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
				}
			}
		} else {
			DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Shows an OK dialog with the session-expired title and text, passing a freshly created View.
	 * OK logs the current user out in the database by user id and then starts the launcher
	 * activity.
	 */
	public void showSessionExpiredAlert() {
		View mView = new View(this);
		DialogUtils.showOKAlert(mView, 1, this,
				this.getResources().getString(R.string.alert_title), this.getResources()
						.getString(R.string.alert_session_expired),
				new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						DBController.getInstance(AnalyticsActivity.this).getManager().logoutUserByID(
								UserController.getInstance(AnalyticsActivity.this).getUserVO().getUserID());
						com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(AnalyticsActivity.this);
					}
				});
	}

	/**
	 * Maps an adapter position to the class at the same index in mClasslist, so the adapter must
	 * list the classes in that order. The chosen class becomes classid and its analytics are
	 * requested. userClicked is not changed, so the reply replaces the class-wide view unless a
	 * student selection is pending.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		classid = mClasslist.get(position).getID();
		String lastSyncedDate = com.rentalio.kitaboo.constants.utils.Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
		KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid,
				UserController.getInstance(this).getUserVO().getToken(), lastSyncedDate, this);
	}

	/**
	 * Reads the stored last sync time for this user and book from DatabaseManager. A null value or
	 * one of one character or less falls back to a fixed early timestamp, so every analytics
	 * request carries a timestamp. Callers escape the result with Utils.escapeString before
	 * sending it.
	 */
	private String getLastSyncedDateTime(long bookId, long userId) {
		String lastSyncedDate = DatabaseManager.getInstance(getApplicationContext()).getLastSyncedDateTime(userId, bookId);
		if (lastSyncedDate == null || lastSyncedDate.length() <= 1) {
			lastSyncedDate = "1970-01-01 00:00:01";
		}
		return lastSyncedDate;
	}

}

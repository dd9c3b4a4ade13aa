package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen showing a book's details and preview images, acting as the listener for download, delete,
 * dialog and service callbacks.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,OnDialogOkActionListner,DownloadCompleteListener,View.OnClickListener {

    private TextView _mTxtErrorMessage;
    private boolean activityWillClose;
    private BookShelfTabFragment bookShelfTabFragment;
    private LrImageLoader mLrImageLoader;
    private ProgressBar mProgressPreview;
    private RelativeLayout mFavouriteContainer, mDownloadBookcontainer;
    private IBook mCurrBookSelected, vo;
    private LrImageLoader lrImageLoader;
    private RelativeLayout mBtnArchiveContainer, mAnalyticsContainer;
    private CirclePageIndicator mPreviewIndicator;
    private UserSettingVO mUserSettingVO;
    private ProgressDialog mDialog;
    private MobileCircularProgressButton mCircularProgress;
    private BookShelfViewHelper mShelfmodel;
    private ViewPager mStackImages;

    private TextView mCategoryName;
    private RelativeLayout mBookDetailLayout;
    private TextView mMoreInfoTitle;
    private TextView mTxtBookTitle;
    private TextView mTxtAuthorName;
    private TextView mTxtSize;
    private TextView mCopyRightYear;
    private TextView mPublisherName;
    private TextView mTxtBookDescription;
    private TextView mTextDescriptionHeader;
    private TextView mBookSubject;
    private TextView mTextBookType;
    private TextView mTextISBN;
    private TextView mTextPages;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mSeriesTitle;

    private TextView mTvProgress;
    private TextView mBtnBookAnalytics;
    private TextView mBtnBookStatus,mAnalyticsIcon;

    private TextView mDownloadprogressbaritem;
    private TextView mBookFavouriteIcon;
    private TextView mBookFavouriteText;

    TextView mUpdateBookTv;


    private TextView mBackToBookShelf;
    private TextView mSingleBookCollection;
    private Toolbar toolbar;
    int mSelectedPos;
    File rootDir;

    private StackAdapter mAdapter;
    private LruStackAdapter mLruStackAdapter;

    private boolean startDownload = false;
    private GestureDetectorCompat mTapGestureDetector;

    private ImageView mPlaceHolderDummy;

    private Context mContext;
    private LinearLayout topContainer;
    private View mDummyBackground;

    protected MobilePreviewActivity.PerformPostDownloadTask mPerformPostDownloadTask;
    private Gson gson=new Gson();
    private String pagetrackdata="";
    private final String ENCR_TYPEV2="V2";
    private Typeface customTypeFace;
    private MediaTocParser mediaTocParser;
    private HDAudioBookModel hdAudioBookModel;
    private HDVideoBookModel hdVideoBookModel;
    private boolean isOupCollection;
    private ArrayList<FolioTimeIndex> folioTimeIndex;

    private long bookIdForJumpToBook = 0L;
    private String videoUrl = "", contentServerUrl = "";
    private boolean isFromSearch;
    private Typeface mTypeFace;
    private View mDivider;
    long currentTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("more_info", "NA");
        // The analytics event is sent on every creation, including one that finishes right away
        // because saved state was handed back.
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("more_info_live", bundle);
        // Window flags are set before any content is attached, so the first frame already carries
        // them.
        Utils.setSecureWindowFlags(this);
        // When the system recreates this screen from saved state, it closes at once instead of
        // rebuilding its views. Only a fresh launch goes on to load a book and inflate the layout.
        if(savedInstanceState!=null){
            finish();
        }else {
            // requestFeature has to run before setContentView below, or the framework throws. Keep
            // this block ahead of the layout inflation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                getWindow().setAllowEnterTransitionOverlap(true);
            }

            // The screen is locked to portrait, though it may flip between the two portrait
            // directions by sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            if (savedInstanceState != null) {
                fillDataAfterKill();
                mCurrBookSelected = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), savedInstanceState.getLong("Book"));
            } else {
                // On a fresh launch the book comes from the one the book manager holds for
                // preview, not from the intent.
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview();
            }
            // The layout is inflated only after the window feature and orientation are set.
            // initView relies on the views it creates, so it must follow.
            setContentView(R.layout.activity_mobile_previewlayout);
            initView();
            // Result code 222 is set up front, so the caller receives it however this screen
            // closes, unless a later setResult replaces it.
            setResult(222);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the book ID under the key "Book", the same key onCreate reads back. This throws
        // if mCurrBookSelected is null, as when the activity finished in onCreate before a book
        // was loaded.
        outState.putLong("Book", mCurrBookSelected.getBookID());
    }


}

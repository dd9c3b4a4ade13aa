package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This activity hosts the book Renderer and receives the callbacks of the player, search, TOC, pen
 * tool, annotation, read-aloud and review components.
 */
public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty,
		IAudioEndListner,
		BoomarkActionListner

{
	IntentFilter intentFilter;
	PdfExpiryReceiver pdfExpiryReceiver;

	private long userID;
	private long bookId;
	private String currentFoliId;
	HighlightActionView actionView;
	private IPage[] mLastPage;
	private IPage mLastReflowPage;
	private boolean isAudioSyncPlaying;
	private ArrayList<String> mCFIDArrayList;
	private String mSearchQuery;
	private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
	private boolean mIsElasticSearch;
	private Renderer renderView;

	private boolean isOrientataionChanged;

	private KitabooFixedBook.ReadAloudType readAloudType;
	private boolean onAudioOrientationChanged;
	private LinkAudioView mAudioManager;
	// Team Teacher
	private final ArrayList<HelpVo> _collOfHelpTeacher_1;
	private final ArrayList<HelpVo> _collOfHelpTeacher_2;
	private CountDownTimer helpCountDown;
	private PopupWindow mPopupWindow;
	private PopupWindow mSignOutShowPopup;
	private Dialog ugcShareSettingDialog;
	KitabooActionItemView mReadPause;
	CustomBookmarkActionHandler mBookmarkActionHandler;
	boolean isMobile;
	private PentoolHelper penHelper;
	private CustomBottomSettingDialogPanel bottomSettingPanel;
	private boolean isbackPressed;
	private Locale mLocale;
	private CustomKitabooActionbar bottomActionbar;
	private CustomColorPickerDialogDash colorcalendar;
	private EBookType mReaderType;
	private String mAssetType;
	private boolean onPauseCalled;
	private boolean isFromBackpressed;
	private boolean isOrientationChanged;
	private int currentPageNum;
	private ReadAloudDialog mReadAloudDialog;
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// The page number is captured first, before audio sync is disabled and before the layout
		// changes.
		currentPageNum=SDKManager.getInstance().getCurrentBookPageNumber();
		SDKManager.getInstance().setAudioSyncEnable(false);
		if (mAudioManager != null) {
			if (mAudioManager.getMediaPlayer() != null) {
				if (mAudioManager.getMediaPlayer().isPlaying()){
					// Only read-aloud types other than AUTOPLAY and READTOME are paused on
					// rotation. onAudioOrientationChanged records that the pause came from the
					// rotation.
					if (this.readAloudType != null && !this.readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) && !this.readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)){
						pauseAudio(false);
						onAudioOrientationChanged = true;
						SDKManager.getInstance().setReadFirstElementReq(false);
					}
				}
			}
		}
		if(SDKManager.getInstance().isNewTeacherReviewModeOn()){
			replaceActionBarwithTeacherReviewBar(true);
		}
		isOrientataionChanged=true;
		if (mBookmarkActionHandler!=null) {
			mBookmarkActionHandler.dismiss();
		}
		if (SDKManager.getInstance().isReadAloudPlaying() || SDKManager.getInstance().isAudioSyncPlaying()){
			isOrientationChanged=true;
		}
		// The bottom bar is rebuilt for every non-AUTOPLAY read-aloud type. The current audio sync
		// menu colour is then applied again to the rebuilt items.
		if (this.readAloudType != null && !this.readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)){
			if (this.bottomActionbar != null && this.readAloudType != null){
				this.bottomActionbar.removeAllActionBarItem();
			}

			setUpBottomBar();
			setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
			setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
		}
		// Thumbnail visibility is saved to shared preferences so the delayed runnable below can
		// reopen the thumbnails after the layout changes.
		if (getSupportFragmentManager().findFragmentByTag("thumbnail") != null){
			com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(this,getString(R.string.is_thumbnails_visibile), true);
		}else{
			com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(this, getString(R.string.is_thumbnails_visibile), false);
		}
		// super is called only after the audio, bar and thumbnail state above has been captured.
		super.onConfigurationChanged(configuration);
		com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);

		// Both flags reapply the locale stored under "locale" in "myPrefs". When both are set, it
		// is applied twice.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			String str = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
					"locale", "");
			setLocale(str);
		}
		if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
			String str = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
					"locale", "");
			setLocale(str);
		}
		if (penHelper != null) {
			penHelper.setEraserMode(false, this.userID, this.currentFoliId, this.bookId);
		}
		SDKManager.getInstance().setSetFlingEnabled(true);

		// Popups and dialogs sized for the old orientation are dismissed here rather than
		// repositioned.
		if (DialogUtils.getCustomDialog() != null) {
			DialogUtils.getCustomDialog().dismiss();
		}
		setNoteDilogParams();
		if (this.actionView != null) {
			this.actionView.dismiss();
		}
		changeWidthOfSeekBarOnConfigurationChanged();
		if (this.mPopupWindow != null) {
			this.mPopupWindow.dismiss();
		}
		if (colorcalendar != null) {
			colorcalendar.dismiss();
		}
		if (penHelper != null) {
			penHelper.dissmissPenSizePopup();
		}
		if (this.mSignOutShowPopup != null) {
			this.mSignOutShowPopup.dismiss();
		}
		if (ugcShareSettingDialog != null) {
			ugcShareSettingDialog.dismiss();
		}
		// The settings panel is dismissed only when its dialog exists and is showing.
		if (this.bottomSettingPanel != null && this.bottomSettingPanel.getDialog() != null
				&& this.bottomSettingPanel.getDialog().isShowing()) {
			this.bottomSettingPanel.dismiss();
		}
		if (renderView.isAnnotationActive()) {
			enableTextAnnotation();
		}
		if (mIsElasticSearch || this.mReaderType == EBookType.FIXEDKITABOO) {
			if (this.mReaderType == EBookType.FIXEDKITABOO) {
				// The size check keeps get(position) in range. Restoring search only happens for
				// FIXEDKITABOO, even when mIsElasticSearch alone passes the outer test.
				if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty() && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH);

					final SearchItemVO searhVo = mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());
					searhVo.setSearchIndex(SDKManager.getInstance().getCurrentPositionOfPageSearchData());
					// On mobile, the same hit is reopened at its stored search index.
					if (isMobile) {
						onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
					} else {
						// Configuration orientation 1 is ORIENTATION_PORTRAIT. On tablets the hit
						// is restored with page-pair rules. Page numbers go through
						// Integer.parseInt, so a non-numeric page number throws
						// NumberFormatException.
						if (getResources().getConfiguration().orientation == 1) {
							if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
								if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
									// In portrait, an odd hit page other than 1 moves the stored
									// position back by one entry, if the position is above 0, and
									// opens that entry at search index 0. For example, position 3
									// on page 5 becomes position 2.
									if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
										SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
									}
									final SearchItemVO searhVo1 = mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());
									searhVo1.setSearchIndex(0);
									onSearchItemClick(mSearchQuery, searhVo1, mIsElasticSearch, false, false);
								}
							} else {
								onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
							}
						} else {
							// In landscape, an even hit page that has a following entry opens that
							// next entry. An odd page other than 1 opens the previous entry.
							// Either way, the original hit is opened again 100 ms later, so it is
							// the one left selected. For example, page 4 at position 2 opens entry
							// 3, then entry 2.
							if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {
								onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
							} else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
								if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
									onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, false, false);
								}
							}
							// new Handler() binds to the current thread's looper, which is the
							// main thread in this callback.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
								}
							}, 100);
						}
					}
				}
			}
		}


		// Team Teacher
		// Stop count down timer
		helpCountDown.cancel();
		// Start count down timer
		helpCountDown.start();
		// The help lists are cleared on every rotation, after the countdown restarts.
		if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_2 != null) {
			_collOfHelpTeacher_1.clear();
			_collOfHelpTeacher_2.clear();
		}
		// The read-aloud dialog is shown again only on mobile.
		if (isMobile && mReadAloudDialog != null) {

			showAudioPlayDialoge();
		}
		if (SDKManager.getInstance().isReadAloudPlaying()) {
			replaceActionBarwithReadAloudBar(true);
		}
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			public void run() {
				// This reads the thumbnail flag saved before super.onConfigurationChanged. The
				// 2000 ms delay gives the new layout time before the thumbnails are shown again.
				if (com.rentalio.epubreader.Utility.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this,getString(R.string.is_thumbnails_visibile),false)){
					showEpubThumbnail();
				}
			}
		}, 2000);

		// This can run after line 292 has already swapped in the read-aloud bar. The colours are
		// reapplied only while audio sync plays.
		if((this.readAloudType!=null && this.readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) || SDKManager.getInstance().isAudioSyncPlaying()){
			replaceActionBarwithReadAloudBar(true);
			if(SDKManager.getInstance().isAudioSyncPlaying()){
				setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
				setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
			}
		}

		if(SDKManager.getInstance().isAudioSyncPlaying()) {
			if(mAudioManager!=null) {
				if (mAudioManager.getMediaPlayer() != null) {
					if (mAudioManager.getMediaPlayer().isPlaying()) {
						// isOrientationChanged is set at line 170 and stays true for 2000 ms after
						// a rotation while audio sync is playing. It is a separate field from
						// isOrientataionChanged.
						if(isOrientationChanged) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									isOrientationChanged = false;
								}
							}, 2000);
						}
					}
			}

		}
	}
	}

	/**
	 * Applies the locale to the resource configuration and stores lang under "locale" in
	 * "myPrefs", so later rotations reapply it.
	 */
	public void setLocale(String lang) {

		mLocale = new Locale(lang);
		Resources res = getResources();

		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);

		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "myPrefs",
				"locale", lang);
	}



	@Override
	protected void onResume() {

		onPauseCalled = false;
		isbackPressed = false;
		if (mAssetType != null && !mAssetType.isEmpty()) {
			// finish() only schedules closing, so the receiver below is still registered for an
			// HTMLWRAP asset.
			if (mAssetType.equalsIgnoreCase("HTMLWRAP")) {
				finish();
			}
		}

		// The expiry receiver is registered on every resume.
		registerReceiver(pdfExpiryReceiver,intentFilter);
		super.onResume();
	}
	/**
	 * This saves reading progress and analytics and pauses audio sync before the activity leaves
	 * the foreground.
	 */
	@Override
	protected void onPause() {
		Log.d("PlayerActivity","onPause called");
		onPauseCalled = true;
		if (this.mReaderType == EBookType.REFLOWEPUB) {
			if (mLastReflowPage != null) {
				// Reflow pages that have CFIs save their read items with the extra flag and set
				// isFromBackpressed. Otherwise only the page is saved.
				if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
						// Save read Items data
					isFromBackpressed=true;
					savePageTrackingDataForReflow(this.mLastReflowPage, mCFIDArrayList, true);

				} else {
					if (mLastReflowPage != null) {
						savePageTrackingDataForReflow(this.mLastReflowPage);
					}
				}
			}

		} else {
			if (mLastPage != null) {
				savePageTrackingData(mLastPage);
			}
		}
		String mstr = AnalyticsManager.getInstance(this).getTrack();
		if (!mstr.isEmpty() || !mstr.equalsIgnoreCase("")) {
			// The analytics track is stored under the current local book ID and userID.
			DatabaseManager.getInstance(this).saveAnalyticsData(
					SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, mstr);
		}

		if (mReadPause!= null) {
			// The control is switched back to its play label, so the label matches the paused
			// audio sync.
			if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
				mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);

				if (mAudioManager != null) {
					mAudioManager.pauseAudioSync();
				}
			}
		}
		// A running floating HTML service is minimised before the activity pauses.
		if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class,this)){
			FloatingHTMLViewService.minFloatingHTMLPopUP();
		}
		super.onPause();
	}
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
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
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that hosts the renderer and receives its callbacks. On back it saves reading
 * position and analytics, resets the shared SDKManager and GlobalDataManager singletons, and
 * returns the tracking data to the caller as the activity result.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener , CustomTOCEnterpriseView.TocItemClickListener,
		CustomTocListner,OnTOBItemClick,OnTORItemClick,KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener,SearchDialog.SearchListener,KitabooSearchView.SearchActionListener,CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener,ColorSizeDialogDash.OnSizeChangedListener,EpubSettingPanelAction.AddEpubSettingPanelListener,IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener,CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener,OnMarkupIconClicked,DialogInterface.OnDismissListener,View.OnClickListener,IEpubSettingPanelListner,AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners,ProfilePicStatus,FIBCallbackListener,KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
	private CustomTocView toc;
	private TOCBottomDialogFrag mBottomBookmarkFragment;
	private DialogFragment mDialog;
	KitabooActionItemView mReadAloudIcon, mSpeedDec,mSpeedInc,mReadSpeed;
	private CustomNoteView mStickyNotePopup;
	private CustomStickyNoteShareScreen _stickyNoteShareDialog;

	private long userID;
	private long bookId;
	private HighlightVO highlightVo;
	private String mClassId;
	private boolean mIsElasticSearch;
	private Intent htmlIntent;
	/**
	 * CFIs collected for the reflow book. The last entry is sent as pageCFI on exit.
	 */
	private ArrayList<String> mCFIDArrayList;
	private IPage mCurrentPageData;
	private IPage[] mLastPage;
	private CountDownTimer helpCountDown;
	private boolean  audioIsPause;
	private boolean isbackPressed;
	private String currentFoliId;

	private boolean isThumbnailVisible;
	private SeekBarFragment seekBarFragment;
	private EBookType mReaderType;
	private Renderer renderView;

	private IPage mLastReflowPage;
	private String kitabooanalytic;
	private LinkAudioView mAudioManager;
	private TextView mTabSearchCancelButton;


	private boolean isFromBackpressed, mIsSearchOpen, isPentoolBarOpen;

	private KitabooFixedBook.ReadAloudType readAloudType, currentreadAloudType;
	private LinkAudioView.AudioSpeed _speedType;
	/**
	 * 0 means no book to jump to, and no extra is added to the result.
	 */
	private long bookIdForJumpToBook;
	@Override
	public void onBackPressed() {

		isbackPressed = true;
		ActionbarUtils.INSTANCE.setBackPressed(true);
		helpCountDown.cancel();
		// While the seek bar fragment is visible, back only goes to the default handling and
		// returns at once. None of the cleanup, tracking save or setResult below runs on that
		// press.
		if(((seekBarFragment!=null) && (seekBarFragment.isVisible()))){
			super.onBackPressed();
			return;
		}
		SDKManager.getInstance().setIspageThumbPressed(false);
		// Firebase event with a single fixed parameter, since the event is sent with a bundle.
		Bundle bundle=new Bundle();
		bundle.putString("NA", "NA");
		FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("home_button_use_live",bundle);
		//Remove Review data
		cleanAllReviewData();

		SDKManager.getInstance().setLastVisitedSuccess(false);

		// Reading time is written before the SDK state is reset below.
		DatabaseManager.getInstance(this).updateCFIDReadingTime(bookId,userID, com.rentalio.epubreader.Utility.Utils.getDateTime());
		SDKManager.getInstance().setAverageTimeFromServer(0L);
		SDKManager.getInstance().setMathkeyboardenable("No");

		SDKManager.getInstance().setAutoScrollPageForAudioSync(false);

		SDKManager.getInstance().setElasticSearchActive(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(false);
		renderView.isElasticSearchActive(false);
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

		if (mReaderType == EBookType.REFLOWEPUB) {
			renderView.clearAllElasticSearchData();
			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getScrollBarVisibility()!=null) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().getScrollBarVisibility().clear();
			}

		}

		// Clears search highlights by passing empty text before the mode goes back to NAVIGATION.
		renderView.highlightSearchText("",null,mIsElasticSearch,false,false);
		//changing state of search
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		onSearchCancelClick();
		customSearchPanel(mIsElasticSearch);
		// The mode is read again after the two calls above, so this second clear runs only if they
		// left the player in SEARCH (elastic search only) or ELASTIC.
		if ((mIsElasticSearch && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH) || (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ELASTIC)) {
			renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		}

			// When this client flag resource is set, the stored font size is reset to xSmallFont
			// on exit.
			if (getResources().getBoolean(R.bool.is_sparkCapital_client)){
				com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "fontPrefs", "font_size", "xSmallFont");
			}

			// With the sticky note popup open, any open share dialog is cancelled first. Then the
			// note text is emptied so unsaved input is dropped.
			if (null != highlightVo) {
				if (mStickyNotePopup != null && mStickyNotePopup.isShowing()) {
					if(_stickyNoteShareDialog!=null && _stickyNoteShareDialog.isShown()) {
						_stickyNoteShareDialog.cancelClicked();
					}
					highlightVo.setNoteData("");
				}
			}

			// Only one of these branches runs per press. Page tracking is saved, dialogs dismissed
			// and the link audio closed only in the final branch. The global cleanup, setResult
			// and super.onBackPressed below run on every press that gets past the seek bar check.
			if (mIsSearchOpen) {
				mTabSearchCancelButton.callOnClick();

			} else if (isPentoolBarOpen) {
				isPentoolBarOpen = false;
				onPentoolClosed();

			} else if (findViewById(R.id.stickynotelayout).isShown()) {
				findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
			} else {
				Log.d("PlayerActivity", "onBackPressed called");
				// Reflow tracking needs a last reflow page. It takes the CFI list form only when
				// that list has entries.
				if (mLastReflowPage!=null && mReaderType==EBookType.REFLOWEPUB) {
					mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
					isFromBackpressed = true;

					if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
						savePageTrackingDataForReflow(mLastReflowPage, mCFIDArrayList,isFromBackpressed);
					} else {
						savePageTrackingDataForReflow(mLastReflowPage);
					}
				}

				if (mLastPage != null && mReaderType!=EBookType.REFLOWEPUB) {
					savePageTrackingData(mLastPage);
				}
				// Cleared after saving so a later back press does not save the same pages again.
				mLastPage = null;
				mLastReflowPage = null;
				// The TOC view belongs to this dialog, so it is dropped together with it.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
					toc = null;
				}
				if(mBottomBookmarkFragment!=null)
					mBottomBookmarkFragment.dismiss();

				if (null != mAudioManager) {
					mAudioManager.close();
					mAudioManager = null;
				}
				// Stopped only when the service is running and this activity holds the intent that
				// started it.
				if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this) && null != htmlIntent) {
					stopService(htmlIntent);
				}

				isThumbnailVisible=false;
			}


		SDKManager.getInstance().setReadAloudPlaying(false);
		audioIsPause = true;
		readAloudType=null;
		currentreadAloudType=null;
		String mAnalyticTrack = AnalyticsManager.getInstance(this).getTrack();
		// The track is read once and used both for the database row and for the analytics payload
		// below, so both get the same value.
		DatabaseManager.getInstance(this).saveAnalyticsData(bookId,userID,mAnalyticTrack);
		//kitaboo analyticts
		if(mReaderType==EBookType.REFLOWEPUB){
			JSONObject jsonObject=new JSONObject();
			if(mCFIDArrayList!=null && mCFIDArrayList.size()>0){
				try {

					jsonObject.put("chapterid",SDKManager.getInstance().getChapterID());
					jsonObject.put("positionIdentifier",SDKManager.getInstance().getCFIBookMarkPath());
					jsonObject.put("page",SDKManager.getInstance().getmBookMarkPath());
					jsonObject.put("pageCFI",mCFIDArrayList.get(mCFIDArrayList.size()-1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				try{
					if(SDKManager.getInstance()!=null){

						jsonObject.put("chapterid",SDKManager.getInstance().getChapterID());
						jsonObject.put("positionIdentifier",SDKManager.getInstance().getCFIBookMarkPath());
						jsonObject.put("page",SDKManager.getInstance().getmBookMarkPath());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			//Store Data in DB
			DBController.getInstance(this).getManager().insertLastVisitedCfi(jsonObject.toString(),bookId,userID);

			kitabooanalytic=new KitabooAnalytics().getKitabooAnalytics(mAnalyticTrack,mClassId,jsonObject.toString(),this);
		}else{
			kitabooanalytic=new KitabooAnalytics().getKitabooAnalytics(mAnalyticTrack,mClassId,currentFoliId,this);

		}


		if (SDKManager.getInstance().getParseWebview()!=null) {
			SDKManager.getInstance().getParseWebview().clear();
		}

		if(SDKManager.getInstance().getManifestIDsList()!=null){
			SDKManager.getInstance().getManifestIDsList().clear();

		}
		if(SDKManager.getInstance().getParentpageScrollSeekbarView()!=null){
			SDKManager.getInstance().setSeekbarScrollView(null);
		}
		if (SDKManager.getInstance().getSearchMap()!=null) {
			SDKManager.getInstance().getSearchMap().clear();
		}


		clearAudioSyncData();
		// Turns off the page history flag for every reader type. The fixed epub branch below also
		// clears the history itself.
		if(SDKManager.getInstance().isPageHistoryRequired()){
			SDKManager.getInstance().setIspageHistoryRequired(false);
		}

		// The back history is cleared and the history count reset to -1 only when the page history
		// has entries. An empty page history leaves them as they are.
		if (mReaderType==EBookType.FIXEDEPUB) {
			if(SDKManager.getInstance().getPageHistory()!=null && SDKManager.getInstance().getPageHistory().size()>0){
				SDKManager.getInstance().getPageHistory().clear();
				SDKManager.getInstance().setIspageHistoryRequired(false);
				SDKManager.getInstance().setIspageThumbPressed(false);
				if (SDKManager.getInstance().getBackHistory().size() > 0) {
					SDKManager.getInstance().getBackHistory().clear();
				}

				SDKManager.getInstance().setHistoryCount(-1);
			}
		}

        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // does not receive it. A bookIdForJumpToBook of 0 means no target, so the extra is left
        // out.
        Intent intent = new Intent();
        intent.putExtra("Trackingdata", kitabooanalytic);
        intent.putExtra("bookID", bookId);
        if (bookIdForJumpToBook != 0) {
			intent.putExtra("bookIdForJumpToBook", bookIdForJumpToBook);
		}
        setResult(RESULT_OK, intent);


		// Fixed books get the default read-aloud colours from resources back and their PDF page
		// data cleared, so the next book opens without this book's state.
		if (mReaderType == EBookType.FIXEDKITABOO){
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
			clearCurrentBookData();
		}

		// Always the last step, so every reset above is done before the activity closes.
		super.onBackPressed();
	}

	private void clearCurrentBookData() {

		com.rentalio.commons.notifier.GlobalDataManager.getInstance().clearPdfPageData();
	}

	/**
	 * Resets read-aloud and audio sync state in the shared singletons and releases this screen's
	 * audio controls, so the next book starts with speed 1.0 and no cached words, sources or
	 * webviews.
	 */
	private void clearAudioSyncData() {

		if (mReaderType == EBookType.REFLOWEPUB) {
			SDKManager.getInstance().setAudioSyncEnable(false);
			SDKManager.getInstance().setMediaOverlay(false);
			SDKManager.getInstance().setLastAudioSpeed(1.0f);
			SDKManager.getInstance().setAudioManger(null);
			SDKManager.getInstance().setAllFileLoadedForAudioSync(false);
			SDKManager.getInstance().setWordId("");
			SDKManager.getInstance().setlastElement("");
			SDKManager.getInstance().setAudioSyncCount(0);
			SDKManager.getInstance().setPageInScroll(false);
			if (mAudioManager != null) {
				mAudioManager.close();
				mAudioManager = null;
			}
			if (mReadSpeed != null) {
				mReadSpeed = null;
			}
			if (mSpeedDec != null) {
				mSpeedDec = null;
			}
			if (mSpeedInc != null) {
				mSpeedInc = null;
			}
			if (_speedType != null) {
				_speedType = null;
			}

			com.rentalio.commons.notifier.GlobalDataManager.getInstance().clearAudioSyncData();

			// These getters are used without a null check, so they must return non-null strings
			// and collections here.
			if (!SDKManager.getInstance().getAllAudioWord().isEmpty()) {
				SDKManager.getInstance().setAllAudioWord("");
			}
			if (!SDKManager.getInstance().getLastWordId().isEmpty()) {
				SDKManager.getInstance().setLastWordId("");
			}
			if (!SDKManager.getInstance().getLastAudioSrc().isEmpty()) {
				SDKManager.getInstance().setLastAudioSrc("");
			}
			if (SDKManager.getInstance().getAudioVOS().size() > 0) {
				SDKManager.getInstance().getAudioVOS().clear();
			}
			if (SDKManager.getInstance().getAudioSyncSrcMap().size() > 0) {
				SDKManager.getInstance().getAudioSyncSrcMap().clear();
			}
			if (SDKManager.getInstance().getAudioSyncSrcList() != null && SDKManager.getInstance().getAudioSyncSrcList().size() > 0) {
				SDKManager.getInstance().getAudioSyncSrcList().clear();
			}
			if (SDKManager.getInstance().getAudioSyncWordInfosList().size() > 0) {
				SDKManager.getInstance().getAudioSyncWordInfosList().clear();
			}
			if (SDKManager.getInstance().getMediaOverlayMap().size() > 0) {
				SDKManager.getInstance().getMediaOverlayMap().clear();
			}

			// Only the audio source list and the webview map and list are checked for null before
			// clearing.
			if (SDKManager.getInstance().getWebviewMap() != null) {
				SDKManager.getInstance().getWebviewMap().clear();
			}

			if (SDKManager.getInstance().getWebviewList() != null) {
				SDKManager.getInstance().getWebviewList().clear();
			}

		} else if (mReaderType == EBookType.FIXEDKITABOO) {
			SDKManager.getInstance().setLastAudioSpeed(1.0f);
			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
			}
			// The read-aloud icon may have been disabled during playback. It is enabled again so
			// the control is usable next time.
			if (mReadAloudIcon != null && !mReadAloudIcon.isEnabled()) {
				mReadAloudIcon.setEnabled(true);
			}

		}
	}



	/**
	 * Leaves review mode, clears pen marks and assessment marks, and puts the player back in
	 * NAVIGATION before the rest of the back handling runs.
	 */
	private void cleanAllReviewData() {
		SDKManager.getInstance().clearPenMarkerVO();

		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().setNewTeacherReviewModeOn(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

		if (SDKManager.getInstance().getActiveLandscapePages() != null)
			SDKManager.getInstance().getActiveLandscapePages().clear();

		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks() != null)
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
	}

	/**
	 * A highlight with a positive UGC ID is kept and marked deleted: mode "D", timestamped,
	 * unsynced, then updated. Any other highlight is removed from the database outright. In both
	 * cases the highlights of its folio are reloaded afterwards. highlightVO must not be null.
	 */
	public void deleteHighlight(HighlightVO highlightVO) {
		if (highlightVO.getUGCID()>0) {
			highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
			highlightVO.setSyncStatus(false);
			highlightVO.setMode("D");
			DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
		}else {
			DatabaseManager.getInstance(this).deleteUGCData(highlightVO);
		}
		getHighlightFromDB(highlightVO.getFolioID());
	}

	@Override
	public void onDialogBackpressed() {
		hideDialog();
	}
}

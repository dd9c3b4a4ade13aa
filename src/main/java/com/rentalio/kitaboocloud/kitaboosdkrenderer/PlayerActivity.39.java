package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Activity class manages the Kitaboo Reader.<br>
 * It implements many interfaces.
 */
public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
		CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,IEpubSettingPanelListner,
		AddUGCAcceptRejectListener,AddStickcyNoteActionListeners,ProfilePicStatus,FIBCallbackListener,
		KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick,AddActivateTextAnnotationOnTouchListener,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
		BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner
{
	private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
	private Renderer renderView;
	/**
	 * Selects the phone layout over the tablet layout in navigation, page mapping and dialog
	 * sizing.
	 */
	boolean isMobile;

	private String accountType;
	private long userID;

	/**
	 * Maps a display number to the folio ID passed to navigatePage for FIXEDEPUB books.
	 */
	private HashMap<String, String> mThumbMapColl;
	private DialogFragment mDialog;
	private CustomTocView toc;

	private EBookType mReaderType;
	private TOCBottomDialogFrag mBottomBookmarkFragment;

	HighlightActionView actionView;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private Dialog ugcShareSettingDialog;

	/**
	 * Searched by getCurrPageIDByDisplayNum to turn a typed display number into a page ID.
	 */
	private ArrayList<ThumbnailVO> gotopagecollection;
	private ArrayList<ThumbListVO> mThumbListColl;
	private FragmentManager fragmentManager;
	private CustomTabThumbnailFragment tabThumbnailFragment;
	private SeekBarFragment seekBarFragment;
	private boolean isThumbnailVisible;
	private ArrayList<IClass> arrayListforSharingSetting;

	private void openSharingSettingScreen(CustomMyDataTabDialogFragment cmdtd) {
		ugcShareSettingDialog = new Dialog(this);
		_ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(cmdtd.getContext(), cmdtd, readerThemeSettingVo, false, ugcShareSettingDialog);
		_ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
		_ugcSharingSettingScreen.setShreSettingListener(this);
		// Android requires window features to be requested before setContentView, and calling it
		// after throws, so these two lines must stay in this order.
		ugcShareSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ugcShareSettingDialog.setContentView(_ugcSharingSettingScreen);

		WindowManager.LayoutParams l = new WindowManager.LayoutParams();
		// The dialog's current attributes are copied so that only width, height and gravity
		// change. They must be applied before show().
		l.copyFrom(ugcShareSettingDialog.getWindow().getAttributes());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Tablet landscape trims 370 px from each side and 80 px from top and bottom. Every other
		// case trims 80 px from each side and 340 px from top and bottom. A 1080x2340 phone gets a
		// 920x1660 dialog.
		if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			l.width = dm.widthPixels - 370 - 370;
			l.height = dm.heightPixels - 80 - 80;
		} else {
			l.width = dm.widthPixels - 80 - 80;
			l.height = dm.heightPixels - 340 - 340;
		}

		l.gravity = Gravity.CENTER;
		ugcShareSettingDialog.getWindow().setAttributes(l);

		ugcShareSettingDialog.show();
	}

	private void hideThumbanilPanel() {
		if (tabThumbnailFragment != null) {
			if (fragmentManager.getBackStackEntryCount() > 0)
				fragmentManager.popBackStackImmediate();
			isThumbnailVisible = false;
		} else if (seekBarFragment != null) {
			if (fragmentManager.getBackStackEntryCount() > 0)
				fragmentManager.popBackStackImmediate();
			isThumbnailVisible = false;
		}
	}

	/**
	 * Does what hideThumbanilPanel does and also clears the page-thumb-pressed flag. At most one
	 * back stack entry is popped. If neither fragment exists, isThumbnailVisible is left
	 * unchanged.
	 */
	private void hideFragment() {

		if (tabThumbnailFragment != null) {
			if (fragmentManager.getBackStackEntryCount() > 0)
				fragmentManager.popBackStackImmediate();
			isThumbnailVisible = false;
		} else if (seekBarFragment != null) {
			if (fragmentManager.getBackStackEntryCount() > 0)
				fragmentManager.popBackStackImmediate();
			isThumbnailVisible = false;
		}

		SDKManager.getInstance().setIspageThumbPressed(false);

	}

	@Override
	public void onTocitemClick(String title, String folioId, String prefix, boolean IsTOC, int mPageId) {
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setClickedFromTOCItem(true);
		if (mReaderType == EBookType.FIXEDKITABOO){
			navigatePageByPageId(mPageId);
		}else{
			renderView.navigatePage(0, folioId, prefix, IsTOC, false);
		}

		// Clearing mDialog and toc makes the next open build a fresh TOC. The bookmark fragment is
		// dismissed, but its reference is kept.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}

		if (mBottomBookmarkFragment != null)
			mBottomBookmarkFragment.dismiss();

		playAudioAfterNavigation();


	}

	@Override
	public void ThumbnailpageNavigation(long PageId) {
		// Only tablets in portrait navigate by the raw page ID. Phones and tablet landscape go
		// through navigatePageByFolioId with an empty folio ID. The long is cast to int, so IDs
		// above the int range are truncated.
		if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			int pageId=(int) PageId;
			renderView.navigatePage(pageId, "", "", false, false);
			hideFragment();
		} else {
			SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			int pageId=(int) PageId;
			navigatePageByFolioId("", pageId);
			hideFragment();
		}
		hideDialog();
		playAudioAfterNavigation();
	}

	@Override
	public void onGotoClick(String mDisplayNo) {


		// FIXEDEPUB resolves the display number to a folio ID through mThumbMapColl and shows an
		// OK alert when none is found. Only the other book types play audio after navigating.
		if (mReaderType == EBookType.FIXEDEPUB) {
			if (checkPageExists(mDisplayNo)) {
				renderView.navigatePage(0, mThumbMapColl.get(mDisplayNo), "", isMobile, false);
			} else

				DialogUtils.showOKAlert(new View(PlayerActivity.this), 1, PlayerActivity.this, getResources().getString(R.string.alert_error),
						getResources().getString(R.string.page_not_found), null);

		} else {
			int mPageId = getCurrPageIDByDisplayNum(mDisplayNo);
			if (isMobile) {
				if (mPageId > -1) {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(mPageId, "", "", true, false);
				} else
					Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mPageId > -1) {
						// Tablet landscape maps page IDs to spread indexes: IDs 0 and 1 go to 0,
						// and otherwise the index is 1 + ID / 2 with integer division, so ID 4 and
						// ID 5 both give 3, and ID 2 gives 2.
						if (mPageId <= 1){
							SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
							renderView.navigatePage(0, "", "", true, false);
						}else {
							SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
							renderView.navigatePage(1 + (mPageId / 2), "", "", true, false);
						}
					} else
						Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				} else {
					if (mPageId > -1) {
						SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
						renderView.navigatePage(mPageId, "", "", true, false);
					} else
						Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			}
			playAudioAfterNavigation();
		}
	}

	/**
	 * The lookup key is trimmed and lower-cased, so " IV " and "iv" both find the entry stored
	 * under "iv".
	 */
	private boolean checkPageExists(String mDisplayNo) {
		return mThumbMapColl.get(mDisplayNo.trim().toLowerCase()) != null;
	}

	@Override
	public void NavigatePreviousPage() {

		navigatepreviouspage();

		// Audio is replayed only for FIXEDKITABOO. The overload that hides fragments for other
		// types does not do this.
		if(mReaderType == EBookType.FIXEDKITABOO) {
			playAudioAfterNavigation();
		}

	}

	@Override
	public void navigate(String folioId) {
		if (mReaderType == EBookType.FIXEDEPUB) {
			renderView.navigatePage(0, folioId, "", isMobile, false);
		}
	}


	private void navigatepreviouspage() {
		int mPageId = SDKManager.getInstance().getPreviousHistoryPage();

		// For FIXEDEPUB the history value read above is replaced by getPreviousPage(). The
		// thumbnail list is loaded only the first time it is needed. The size check lets -1
		// through, and -1 then goes to hideFragment().
		if (mReaderType == EBookType.FIXEDEPUB) {
			mPageId = SDKManager.getInstance().getPreviousPage();
			if (mThumbListColl == null) {
				mThumbListColl = SDKManager.getInstance().getThumnailPage();
			}

			if (mThumbListColl != null && mThumbListColl.size() > mPageId) {
				if (isMobile) {
					if (mPageId != -1) {
						// History recording is switched off before stepping back, so the step
						// itself is not pushed as a new history entry.
						SDKManager.getInstance().setIspageHistoryRequired(false);
						renderView.navigatePage(0, mThumbListColl.get(mPageId).getSrc(), "", isMobile, false);
						SDKManager.getInstance().updateBackHistory();
					} else {
						hideFragment();
					}
				} else {
					if (mPageId != -1) {
						SDKManager.getInstance().setIspageHistoryRequired(false);
						renderView.navigatePage(0, mThumbListColl.get(mPageId).getSrc(), "", isMobile, false);
						SDKManager.getInstance().updateBackHistory();
					} else {
						hideFragment();
					}
				}
			}
		} else {
			// Recording is turned off for non-FIXEDEPUB books too. Mobile passes the history page
			// ID straight through, while tablets first convert it with calculatePagewithIdexvalue.
			SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
			if (isMobile) {
				renderView.navigatePage(mPageId, "", "", true, true);
			} else {
				if (mPageId != -1) {
					int mPageIndex = calculatePagewithIdexvalue(mPageId);
					renderView.navigatePage(mPageIndex, "", "", true, true);
				} else {
					hideFragment();
				}
			}
		}
	}

	@Override
	public void NavigateNextPage() {

		navigatenextpage();

		if(mReaderType == EBookType.FIXEDKITABOO) {
			playAudioAfterNavigation();
		}
	}

	private void navigatenextpage() {
		int mPageId = SDKManager.getInstance().getNextHistoryPage();

		if (mReaderType == EBookType.FIXEDEPUB) {
			mPageId = SDKManager.getInstance().getNextPage();
			if (mThumbListColl == null) {
				mThumbListColl = SDKManager.getInstance().getThumnailPage();
			}

			if (mThumbListColl != null && mThumbListColl.size() > mPageId) {
				if (isMobile) {
					if (mPageId != -1) {
						SDKManager.getInstance().setIspageHistoryRequired(false);
						renderView.navigatePage(0, mThumbListColl.get(mPageId).getSrc(), "", isMobile, false);
					} else {
						hideFragment();
					}
				} else {
					if (mPageId != -1) {
						SDKManager.getInstance().setIspageHistoryRequired(false);
						renderView.navigatePage(0, mThumbListColl.get(mPageId).getSrc(), "", isMobile, false);
					} else {
						hideFragment();
					}
				}
			}
		} else {
			SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
			if (isMobile) {
				renderView.navigatePage(mPageId, "", "", true, true);
			} else {
				if (mPageId != -1) {
					int mPageIndex = calculatePagewithIdexvalue(mPageId);
					renderView.navigatePage(mPageIndex, "", "", true, true);
				} else {
					hideFragment();
				}
			}
		}
	}

	@Override
	public void onPageHistoryButtonsCreated(Button previousButton, Button nextButton) {
		// Both buttons are reset to enabled and opaque first, so the checks below only ever switch
		// one off, and stale state from an earlier call cannot carry over.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			previousButton.setEnabled(true);
			nextButton.setEnabled(true);
			previousButton.setAlpha(1f);
			nextButton.setAlpha(1f);
			if (SDKManager.getInstance().getHistoryStack().size() < 1) {
				previousButton.setAlpha(0.5f);
				nextButton.setAlpha(.5f);
				previousButton.setEnabled(false);
				nextButton.setEnabled(false);
			} else {
				// A history position of 0 or less disables Next, and position + 1 equal to the
				// stack size disables Previous. With 3 entries, position 0 leaves only Previous on
				// and position 2 leaves only Next on. A single entry turns both off.
				if (SDKManager.getInstance().getHistoryStack().size() > 0 && SDKManager.getInstance().getHistoryStackPosition() <= 0) {
					nextButton.setAlpha(.5f);
					nextButton.setEnabled(false);
				}
				if ((SDKManager.getInstance().getHistoryStackPosition() + 1) == SDKManager.getInstance().getHistoryStack().size()) {
					previousButton.setAlpha(0.5f);
					previousButton.setEnabled(false);
				}
			}

		} else if (mReaderType == EBookType.FIXEDEPUB) {
			if (SDKManager.getInstance().getPageHistory().size() <= 1 && SDKManager.getInstance().getHistoryCount() == -1) {
				previousButton.setAlpha(0.5f);
				nextButton.setAlpha(.5f);
				previousButton.setEnabled(false);
				nextButton.setEnabled(false);
			} else if (SDKManager.getInstance().getPageHistory().size() <= 2 && SDKManager.getInstance().getHistoryCount() <= 2) {
				if (SDKManager.getInstance().getHistoryCount() == 0) {
					previousButton.setAlpha(1f);
					nextButton.setAlpha(.5f);
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
				} else {
					previousButton.setAlpha(0.5f);
					nextButton.setAlpha(1f);
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);
				}
			} else if (SDKManager.getInstance().getPageHistory().size() > 1) {
				if (SDKManager.getInstance().getHistoryCount() == SDKManager.getInstance().getPageHistory().size()) {
					previousButton.setAlpha(0.5f);
					nextButton.setAlpha(1f);
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);
				}
				else if (SDKManager.getInstance().getHistoryCount() + 1 == SDKManager.getInstance().getPageHistory().size()) {
					previousButton.setAlpha(0.5f);
					nextButton.setAlpha(1f);
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);
				} else if (SDKManager.getInstance().getHistoryCount() > 1) {
					previousButton.setAlpha(1f);
					nextButton.setAlpha(1f);
					previousButton.setEnabled(true);
					nextButton.setEnabled(true);
				} else if (SDKManager.getInstance().getHistoryCount() == 0) {
					previousButton.setAlpha(1f);
					nextButton.setAlpha(.5f);
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
				}
			}
		}
	}


	/**
	 * To get PageID/SequenceID, the display number should be compared to go to that
	 * particular page of e-book.
	 *
	 * @param Dispalyno the display number of the page
	 * @return the page ID, or -1 if no page has that display number
	 */
	private int getCurrPageIDByDisplayNum(String Dispalyno) {
		int mPageID = -1;

		if (gotopagecollection != null) {
			for (int k = 0; k < gotopagecollection.size(); k++) {
				ThumbnailVO vo = gotopagecollection.get(k);
				String dispalyno = vo.getFolioID();

				if (Dispalyno.equalsIgnoreCase(dispalyno)) {
					if (dispalyno != null && !dispalyno.isEmpty()) {
						if (Dispalyno.equalsIgnoreCase(dispalyno)) {
							mPageID = vo.getPageID();
							break;
						}
					}

				}
			}
		}

		return mPageID;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int n=-1;
		if (requestCode == 3 && resultCode != RESULT_OK) {
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(this, 0).show();
			} else {
				String errorMessage = errorReason.toString();
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 2018) {
			// Assumes data is non-null when the result is OK. A "result" extra of "Previous" or
			// "Next" steps through history, and any other value does nothing. With no "result"
			// extra, the thumbnail page number is used, defaulting to 0.
			if(resultCode == RESULT_OK){

				String result=data.getStringExtra("result");
				if(result!=null){
					if(result.equalsIgnoreCase("Previous") || result.equalsIgnoreCase("Next")) {
						if (result.equalsIgnoreCase("Previous")) {
							// n holds the target page so it can be attached to the analytics
							// parameters. It keeps -1 when no navigation branch sets it.
							n=SDKManager.getInstance().getPreviousHistoryPage();
							navigatepreviouspage();

						} else {
							n=SDKManager.getInstance().getNextHistoryPage();
							navigatenextpage();
						}
					}
				}
				else {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					n = data.getIntExtra("thumnbnailpagenavigationresult", 0);
					renderView.navigatePage(n, "", "", true, false);
				}
				Bundle params2=new Bundle();
				params2.putString("NA",n+"");
				FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("thumbnail_data_live");
			}
		}else if (requestCode == 1009) {
			drawImage();
		} else if (requestCode == 1003) {
			if (mBottomBookmarkFragment != null)
				mBottomBookmarkFragment.dismiss();

			if (actionView != null)
				actionView.dismiss();
		}


	}
}

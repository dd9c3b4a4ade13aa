package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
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
import com.rentalio.kitaboocloud.Activities.WebViewActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that hosts the renderer and is the single listener for its player, toolbar, pen,
 * search, sticky note, review and read-aloud callbacks.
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
	private IPage		mCurrentPageData;
	private String currentFoliId;
	private Renderer renderView;
	private PentoolHelper penHelper;
	KitabooActionItemView mEpubSettingPanel;
	private IPage[] mcurrentPageData;

	/**
	 * Member Variables
	 **/
	private ThemeUserSettingVo themeUserSettingVo;
	/**
	 * isPentoolBarOpen is reset when the pen bar closes. isEpubSettingPanelClicked is reset when
	 * the settings panel is dismissed.
	 */
	private boolean isEpubSettingPanelClicked, isPentoolBarOpen, mPentoolEraserClicked;
	KitabooActionItemView mTeacherPrevious, mTeacherNext;

	private boolean isClassAccociated;
	/**
	 * userID and bookId, with the folio, key every pen and fill-in-the-blank read or write in this
	 * class.
	 */
	private long	userID,bookId;
	private PopupWindow	mSignOutShowPopup;
	private Dialog		dialog;
	private UserPageVO								mCurrentAnnotationpage;
	private EBookType								mReaderType;

	@Override
	public void setNextAndPreviousDisable(boolean isPrevious,boolean isNext) {
		// true disables the matching teacher button and greys it out. false leaves it as it is,
		// and nothing here re-enables a button.
		if (isPrevious  && mTeacherPrevious !=null) {
			mTeacherPrevious.setClickable(false);
			mTeacherPrevious.setTextColor(Color.parseColor("#e6e6e6"));
		} if (isNext && mTeacherNext != null) {
			mTeacherNext.setClickable(false);
			mTeacherNext.setTextColor(Color.parseColor("#e6e6e6"));

		}
	}

	private void clickOnGreen() {
		// Pen colours are stored as six hex digits without a leading '#'.
		com.rentalio.commons.notifier.GlobalDataManager.getInstance()
				.setPenColor("93c50c");

	}

	private void clickOnRed() {
		com.rentalio.commons.notifier.GlobalDataManager.getInstance()
				.setPenColor("ff0000");
	}
	private void showProfileSettingPopup(final View view) {

		float density = getResources().getDisplayMetrics().density;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View popupView = layoutInflater.inflate(
				R.layout.custom_profilesetting_popup, null);
		int poupWidth = (int) getResources().getDimension(R.dimen.popup_width);
		mSignOutShowPopup = new PopupWindow(popupView, poupWidth,
				LayoutParams.WRAP_CONTENT);
		mSignOutShowPopup.setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the popup on older Android versions.
		// It is set again after showing.
		mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
		mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		TextView txtUserName = (TextView) popupView
				.findViewById(R.id.txtviewUserName);
		TextView profilesetting = (TextView) popupView
				.findViewById(R.id.settingsign);
		Button btnSign = (Button) popupView.findViewById(R.id.btnSignOut);
		TextView aboutus = (TextView) popupView.findViewById(R.id.txtAboutUs);
		TextView privacy_policy = (TextView) popupView
				.findViewById(R.id.privacy);
		View privacy_divider = popupView.findViewById(R.id.privacy_divider);
		TextView terms_condition = (TextView) popupView
				.findViewById(R.id.terms_condition);

		TextView versionText = (TextView) popupView
				.findViewById(R.id.version_text);
		txtUserName.setAlpha(0.6f);
		txtUserName.setTextColor(getResources().getColor(R.color.black));
		profilesetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				profilesetting();

			}
		});
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKCancelAlert(
						new View(PlayerActivity.this), PlayerActivity.this, PlayerActivity.this.getResources().getString(R.string.signout_title),
						PlayerActivity.this.getResources().getString(R.string.signout_message), PlayerActivity.this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), PlayerActivity.this.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {

							@Override
							public void onPostiveClick(Object arg0) {
								// The user ID is read from UserController before destroy() is
								// called on it below.
								DBController
										.getInstance(
												PlayerActivity.this).getManager().logoutUserByID(UserController
												.getInstance(
														PlayerActivity.this)
												.getUserVO().getUserID());

								// Order: log out in the database, empty the book collection, tear
								// down the controller, then open login and finish. Finishing
								// removes the reader from the back stack.
								UserController
										.getInstance(
												PlayerActivity.this)
										.getBookManager()
										.getBookCollection()
										.clear();
								UserController
										.getInstance(
												PlayerActivity.this)
										.destroy();
								Intent intent = new Intent(
										PlayerActivity.this,
										LoginActivity.class);
								intent.putExtra(
										"tab", 0);
								startActivity(intent);

								overridePendingTransition(
										R.anim.pull_in_right,
										R.anim.push_out_left);
								PlayerActivity.this.finish();
							}

							@Override
							public void onNegativeClick(Object arg0) {


							}
						});
			}
		});
		txtUserName.setText(UserController.getInstance(PlayerActivity.this)
				.getUserVO().getDisplayName());
		
		privacy_divider.setBackgroundColor(getResources().getColor(
				R.color.grey));
		versionText.setTextColor(getResources().getColor(R.color.black));
		versionText.setAlpha(0.6f);
		String versionName = getResources().getString(R.string.version_text)
				+ " "
				+ getResources().getString(R.string.app_version_name);
		versionText.setText(versionName);
		aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aboutUs(v);

			}
		});

		privacy_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://books.example/reader/privacy/terms%20and%20condition.html";
				openWebViewLink(url);
			}
		});

		terms_condition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://books.example/reader/privacy/privacyPolicy.html";
				openWebViewLink(url);
			}
		});
		try {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int anchorLocation = location[0];
			int anchorWidth = view.getWidth();
			int fibPopUpWidth = (int) getResources().getDimension(
					R.dimen.fib_pop_width);
			int seekbarthumbSize = (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			/*
			 * check whether the popup overflows the left or right screen edge
			 */
			int measuredAreaWidth = anchorLocation
					- (int) (((fibPopUpWidth / 2) - (anchorWidth / 2)));
			int windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
			int underlineWidth = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			// With a thumb-size margin of 30 and a window 820 wide, 800 + 30 > 820, so the popup
			// shifts 10 left to stay on screen.
			if ((measuredAreaWidth+(int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen)) > windowsWidth) {
				mSignOutShowPopup.showAsDropDown(view, -(measuredAreaWidth+seekbarthumbSize-windowsWidth), seekbarthumbSize);
			} else if (measuredAreaWidth < 0) {
				// A negative left edge means the popup would run off the left side, so it is
				// shifted right by that amount.
				mSignOutShowPopup.showAsDropDown(view, -measuredAreaWidth, seekbarthumbSize);
			} else {
				// The four-argument showAsDropDown that takes a gravity exists only from KitKat
				// on. Older versions centre the popup under the anchor by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mSignOutShowPopup.showAsDropDown(view, -20, seekbarthumbSize, 5);
				} else {
					int fibWidth = (int) getResources().getDimension(R.dimen.fib_pop_width);
					mSignOutShowPopup.showAsDropDown(view, -(fibWidth/2 - view.getWidth()/2),seekbarthumbSize);
				}
			}
			mSignOutShowPopup.setOutsideTouchable(true);
			mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void profilesetting() {
		Intent mIntent = new Intent(
				PlayerActivity.this,
				NewProfileSetting.class);
		mIntent.putExtra("fromReader",true);
		mIntent.putExtra("currentOpenedBookID",bookId);
		// Request code 1009 identifies this return in the result callback. currentOpenedBookID
		// tells the settings screen which book is open.
		startActivityForResult(mIntent, 1009);
	}
	private void aboutUs(View v) {
		Intent aboutUsActivity = new Intent(
				PlayerActivity.this,
				AboutUs.class);
		startActivity(aboutUsActivity);
		return;

	}


	private void openWebViewLink(String url) {
		Intent intent = new Intent(PlayerActivity.this,
				WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked",
				false);
		bundle.putString("path", url);
		intent.putExtras(bundle);
		// Adds the NEW_TASK flag when starting the web view. The page opens without an orientation
		// lock.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
		startActivity(intent);
	}


	private synchronized void refreshPageAfterclearAllReviewFromPage(
			final String currentFoliId) {
		SDKManager.getInstance().setClearAllClicked(false);

		if (mReaderType == EBookType.FIXEDEPUB) {
			if (!SDKManager.getInstance().isClearAllClicked()) {
				// Reloads highlights for the folio of mCurrentAnnotationpage, not the
				// currentFoliId argument, so mCurrentAnnotationpage must be set before this is
				// called.
				renderView.loadAssetForReview(AssetTypeForReview.HighlightNote,
						mCurrentAnnotationpage.getFolioID());
			}
		} else {
			renderView.loadAssetForReview(AssetTypeForReview.HighlightNote,
					mCurrentAnnotationpage.getFolioID());
		}
		Handler mRefreshHandler = new Handler(getMainLooper());
		// After one second the review page is refreshed, but only if review or teacher review mode
		// is still on when the delay ends.
		mRefreshHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
					SDKManager.getInstance().refreshReviewPage();
				}
			}
		}, 1000);

	}


	private synchronized boolean clearAllFIBFromPage(String currentFoliId) {
		// Returns false without touching the database when the current page, its data or its link
		// collection is missing. Index 0 is the page in view; the Next variant uses index 1, the
		// second page of the spread.
		if (mcurrentPageData != null && mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
			// Without a class, only this user's fill-in-the-blank entries for the folio are
			// cleared. In a class, the class-wide path is used.
			if (!isClassAccociated) {
				return DatabaseManager.getInstance(this)
						.clearIndividualFibDataPerPage(userID, bookId,
								currentFoliId, ((PDFPage) mcurrentPageData[0]).getLinkCollection(), isClassAccociated);
			} else {
				return DatabaseManager.getInstance(this)
						.clearFibDataPerPage(userID, bookId, false, currentFoliId, ((PDFPage) mcurrentPageData[0]).getLinkCollection());
			}
		}
		return false;
	}
	private synchronized boolean clearAllFIBFromPageNext(String prevFolioId) {

		if (mcurrentPageData != null && mcurrentPageData[1] != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null) {
			if (!isClassAccociated) {
				return DatabaseManager.getInstance(this).clearIndividualFibDataPerPage(userID, bookId, prevFolioId, ((PDFPage) mcurrentPageData[1]).getLinkCollection(), isClassAccociated);
			} else {
				return DatabaseManager.getInstance(this).clearFibDataPerPage(userID, bookId, false, prevFolioId, ((PDFPage) mcurrentPageData[1]).getLinkCollection());
			}
		}
		return false;
	}



	private synchronized void clearAllPenFromPage(final String currentFoliId) {

		ArrayList<PentoolVO> allPenToolVO = DatabaseManager.getInstance(this)
				.clearAllPenMarkByPage(userID, currentFoliId, bookId);
		if (allPenToolVO != null && allPenToolVO.size() > 0) {
			for (int i = 0; i < allPenToolVO.size(); i++) {
					// Pen marks already submitted while the book is class-associated are kept.
					// Every other mark is passed on for deletion.
					if(!allPenToolVO.get(i).isSubmitted() || !isClassAccociated) {
						onPenSelectedForDeletion(allPenToolVO.get(i));
					}

					// The asset reload runs once, on the last item, and only if clear-all is still
					// flagged. The flag is reset at that point, so the reload cannot run twice.
					if (i == allPenToolVO.size() - 1) {
						if (SDKManager.getInstance().isClearAllClicked()) {
							SDKManager.getInstance().setClearAllClicked(false);
							if (allPenToolVO != null && mReaderType == EBookType.FIXEDKITABOO) {
								// The renderer gets the full list, including submitted marks that
								// were kept. FIXEDKITABOO reloads the HighlightNote asset and
								// FIXEDEPUB reloads PentoolUndoAndDelete.
								SDKManager.getInstance().setAllPenMarkerVO(currentFoliId, allPenToolVO);
								renderView.loadAsset(AssetType.HighlightNote,
										currentFoliId);
							}
							if (allPenToolVO != null && mReaderType == EBookType.FIXEDEPUB) {
								SDKManager.getInstance().setAllPenMarkerVO(currentFoliId, allPenToolVO);
								renderView.loadAsset(AssetType.PentoolUndoAndDelete,
										currentFoliId);
							}
						}

					}
				}
		} else if (allPenToolVO != null && allPenToolVO.size() == 0) {
			if (SDKManager.getInstance().isClearAllClicked()) {

				SDKManager.getInstance().setClearAllClicked(false);
				if (allPenToolVO != null && mReaderType == EBookType.FIXEDKITABOO) {
					SDKManager.getInstance().setAllPenMarkerVO(currentFoliId,
							allPenToolVO);
					renderView.loadAsset(AssetType.HighlightNote,
							currentFoliId);
				}
				if (allPenToolVO != null && mReaderType == EBookType.FIXEDEPUB) {
					SDKManager.getInstance().setAllPenMarkerVO(currentFoliId,
							allPenToolVO);
					renderView.loadAsset(AssetType.PentoolUndoAndDelete,
							currentFoliId);
				}

				
			}

		} else {
			// A null result from the database only resets the flag and leaves the page as drawn.
			SDKManager.getInstance().setClearAllClicked(false);
		}
	}


	private synchronized void clearAllPenFromPageNext(final String prevFolioId) {
		// The flag is set first so that, for any non-null result, the pen layer below is reloaded
		// for prevFolioId.
		SDKManager.getInstance().setClearAllClicked(true);
		ArrayList<PentoolVO> allPenToolVO = DatabaseManager.getInstance(this)
				.clearAllPenMarkByPage(userID, prevFolioId, bookId);
		if (allPenToolVO != null && allPenToolVO.size() > 0) {
			for (int i = 0; i < allPenToolVO.size(); i++) {
				if(!allPenToolVO.get(i).isSubmitted() || !isClassAccociated) {
					onPenSelectedForDeletion(allPenToolVO.get(i));
				}

				if (i == allPenToolVO.size() - 1) {
					if (SDKManager.getInstance().isClearAllClicked()) {
						SDKManager.getInstance().setClearAllClicked(false);
						if (allPenToolVO != null && mReaderType == EBookType.FIXEDKITABOO) {
							SDKManager.getInstance().setAllPenMarkerVO(prevFolioId, allPenToolVO);
							renderView.loadAsset(AssetType.HighlightNote,
									prevFolioId);
						}
						if (allPenToolVO != null && mReaderType == EBookType.FIXEDEPUB) {
							SDKManager.getInstance().setAllPenMarkerVO(prevFolioId, allPenToolVO);
							renderView.loadAsset(AssetType.PentoolUndoAndDelete,
									prevFolioId);
						}
					}

				}
			}
		} else if (allPenToolVO != null && allPenToolVO.size() == 0) {
			if (SDKManager.getInstance().isClearAllClicked()) {

				SDKManager.getInstance().setClearAllClicked(false);
				if (allPenToolVO != null && mReaderType == EBookType.FIXEDKITABOO) {
					SDKManager.getInstance().setAllPenMarkerVO(prevFolioId,
							allPenToolVO);
					renderView.loadAsset(AssetType.HighlightNote,
							prevFolioId);
				}
				if (allPenToolVO != null && mReaderType == EBookType.FIXEDEPUB) {
					SDKManager.getInstance().setAllPenMarkerVO(prevFolioId,
							allPenToolVO);
					renderView.loadAsset(AssetType.PentoolUndoAndDelete,
							prevFolioId);
				}


			}

		} else {
			SDKManager.getInstance().setClearAllClicked(false);
		}
	}
	@Override
	public void onSettingPanelDismiss() {

		isEpubSettingPanelClicked = false;
		mEpubSettingPanel.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		mEpubSettingPanel.setTextColor(Color.parseColor(themeUserSettingVo
				.getmKitabooMainColor()));
	}

	/**
	 * Pentool bar release callback
	 */

	private void onPentoolClosed() {
		// Pen-bar exit is ordered: eraser mode is turned off, the selected tool and deleted-marker
		// list are cleared, the pen marks for the folio are saved, then drawImage redraws.
		mPentoolEraserClicked = true;
		isPentoolBarOpen = false;
		this.replaceCustomBarwithActionBar();
		this.hideActionBar();
		penHelper.setEraserMode(false, userID, currentFoliId, bookId);

		renderView.isPenMarkerActive(false);

		if (penHelper.isAnyPenToolSelected()) {
			penHelper.clearSelectedPenTool();
		}

		penHelper.clearDeletedPenMarkerVO();
		// mCurrentPageData must be non-null here, because its chapter name restores the top-bar
		// title.
		this.setChapterTitleOnTopBar(mCurrentPageData.getChapterName());
		DatabaseManager.getInstance(PlayerActivity.this).updatePenmarks(userID, currentFoliId, bookId);
		drawImage();
	}
}

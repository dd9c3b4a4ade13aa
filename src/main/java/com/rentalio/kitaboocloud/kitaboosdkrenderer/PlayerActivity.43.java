package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * This activity hosts the book renderer and acts as the listener for the toolbar, table of
 * contents, search, pen tool, sticky note, text annotation, teacher review and read-aloud
 * callbacks.
 */
public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
		OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

	private Renderer renderView;
	/**
	 * These are the pages currently loaded in the renderer. Review cleanup walks this list to
	 * reload each page's markups.
	 */
	private final ArrayList<IPage> mListOfLoadedPage = new ArrayList<>();
	private IPage mCurrentPageData;
	boolean isMobile;
	private long userID;
	private long bookId;
	private ServiceHandler mServicehandler;
	private CustomKitabooTopActionbar topActionbar;
	private CustomKitabooActionbar bottomActionbar;
	private int mTopActionBarItemColor;
	private int mPentoolToolbarItemColor;
	private PentoolHelper penHelper;
	private CustomColorPickerView mColorPickerView;
	private int mColorPicker;
	private int mPenSelectedColor;
	private CustomCompoundView mColorPopupButton;
	private CustomNoteView mStickyNotePopup;

	private void initializeColorPopupButton() {

		mColorPopupButton.getColorPopupText().setTypeface(topActionbar.defaultActionbarTypeface(this));
		mColorPopupButton.getColorPopupText().setText(CustomPlayerUIConstants.PT_DEFAULT_IC_TEXT);
		mColorPopupButton.getColorPopupText().setTextColor(mTopActionBarItemColor);
		mColorPopupButton.getColorPopupText().setGravity(Gravity.CENTER);
		mColorPopupButton.getColorPopupText().setAllCaps(false);
		mColorPopupButton.getColorPopupText().setTextSize(25f);
		// The stored pen color is accepted with or without a leading "#". Color.parseColor throws
		// IllegalArgumentException on text it cannot parse. A null or empty value falls back to
		// black.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor() != null
				&& !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().isEmpty()) {
			int colorTemp = 0;
			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().contains("#"))
				colorTemp = Color.parseColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
			else
				colorTemp = Color.parseColor("#"
						+ com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
			mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(colorTemp);
			// The selected pen color is kept equal to the color shown on the indicator.
			mPenSelectedColor = colorTemp;
		} else {
			mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt())
					.setBackgroundColor(Color.parseColor("#000000"));
			mPenSelectedColor = Color.parseColor("#000000");

		}

	}

	private void initializeColorPickerButton() {
		// The picker text color comes from a string resource, so that resource must hold a value
		// Color.parseColor accepts.
		mColorPicker = Color.parseColor(getResources().getString(R.string.as_menu_orange_col));
		mColorPickerView.getColorPopupText().setTypeface(bottomActionbar.defaultActionbarTypeface(this));
		mColorPickerView.getColorPopupText().setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
		mColorPickerView.getColorPopupText().setAllCaps(false);
		mColorPickerView.getColorPopupText().setTextSize(18f);
		mColorPickerView.getColorPopupText().setTextColor(mColorPicker);
		// View.post queues the indicator styling on the UI thread, so it runs later rather than
		// during this call.
		mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).post(() -> {
			mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextSize(10f);
			mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt())
					.setTypeface(bottomActionbar.defaultActionbarTypeface(this));
			mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt())
					.setText(CustomPlayerUIConstants.AS_COLOR_PICKER);
			mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt())
					.setTextColor(mPentoolToolbarItemColor);
		});
	}

	@Override
	public void onStickyNoteDataSaveToDataBase(HighlightVO toShareHighlight, UserClassVO sharedUser) {

		if (toShareHighlight.getUserShareColl().size() > 0)
			toShareHighlight.setNoteShared(true);
		if (toShareHighlight != null) {
			// The item is marked unsynced with changed sharing data before the counts are adjusted
			// and it is saved.
			toShareHighlight.setSyncStatus(false);
			toShareHighlight.setSharedDataChanged(true);

			// A positive UGC ID selects mode "M". Zero or a negative ID selects mode "N".
			if (toShareHighlight.getUGCID() > 0)
				toShareHighlight.setMode("M");
			else
				toShareHighlight.setMode("N");

			// A start word ID of -1 takes the add-or-update path, chosen by whether a local ID
			// exists (0 means add). Any other start word ID decrements the created and shared
			// counters first, and each counter stops at zero rather than going negative.
			if (toShareHighlight.getStartWordId() == -1) {
				if (toShareHighlight.getLocalID() == 0)
					addHighlightToDB(toShareHighlight, sharedUser);
				else
					updateHighlightToDB(toShareHighlight, sharedUser);
			} else {
				if (toShareHighlight.isFirstHighlightNote() && toShareHighlight.isImportant()) {
					sharedUser.setTotalImpHightlightCreated(
							sharedUser.getTotalImpHightlightCreated() == 0 ? 0 : sharedUser.getTotalImpHightlightCreated() - 1);
					sharedUser.setTotalImpHighlightsShared(
							sharedUser.getTotalImpHighlightsShared() == 0 ? 0 : sharedUser.getTotalImpHighlightsShared() - 1);
				} else {
					sharedUser.setTotalNormalHightlightCreated(sharedUser.getTotalNormalHightlightCreated() == 0
							? 0 : sharedUser.getTotalNormalHightlightCreated() - 1);
					sharedUser.setTotalHighlightsShared(sharedUser.getTotalHighlightsShared() == 0
							? 0 : sharedUser.getTotalHighlightsShared() - 1);
				}
				updateHighlightToDB(toShareHighlight, sharedUser);
			}

			// After saving, the highlights for the note's folio are reloaded from the database
			// before the note is redrawn. This means the renderer draws the stored state.
			saveHighlight(toShareHighlight);
			getHighlightFromDB(toShareHighlight.getFolioID());
			renderView.drawNote(toShareHighlight);

			if (mStickyNotePopup != null)
				mStickyNotePopup.dismiss();
		}

	}

	private void addHighlightToDB(HighlightVO toShareHighlight, UserClassVO sharedUser) {
		setNoteCreatedSharedCount("add", toShareHighlight, sharedUser);

		if (toShareHighlight.getUserShareColl().size() > 0)
			toShareHighlight.setNoteShared(true);
	}

	private void updateHighlightToDB(HighlightVO toShareHighlight, UserClassVO sharedUser) {
		setNoteCreatedSharedCount("add", toShareHighlight, sharedUser);

		if (toShareHighlight.getUserShareColl().size() > 0)
			toShareHighlight.setNoteShared(true);
	}

	private void setNoteCreatedSharedCount(String param, HighlightVO toShareHighlight, UserClassVO sharedUser) {

		int totalNotesCreated = sharedUser.getTotalNotesCreated();
		int totalNoteDeleted = sharedUser.getTotalNotesDeleted();
		int totalNoteshared = sharedUser.getTotalNotesShared();
		int totalHighLightShared = sharedUser.getTotalHighlightsShared();

		// The param value selects which counters move: "add", "shared" or "deleted". Any other
		// value leaves every counter untouched.
		if (param.equals("add")) {
			totalNotesCreated = totalNotesCreated + 1;
			sharedUser.setTotalNotesCreated(totalNotesCreated);

			// The shared counters are bumped only for a note that is not yet flagged as shared and
			// has at least one share recipient.
			if (!toShareHighlight.isNoteShared() && toShareHighlight.getUserShareColl().size() > 0) {
				totalNoteshared = totalNoteshared + 1;
				sharedUser.setTotalNotesShared(totalNoteshared);

				if (toShareHighlight.isImportant()) {
					totalHighLightShared = totalHighLightShared + 1;
					sharedUser.setTotalImpHighlightsShared(totalHighLightShared);
				} else {
					totalHighLightShared = totalHighLightShared + 1;
					sharedUser.setTotalHighlightsShared(totalHighLightShared);
				}
			}
		} else if (param.equals("shared")) {
			if (!toShareHighlight.isNoteShared() && toShareHighlight.getUserShareColl().size() > 0) {
				totalNoteshared = totalNoteshared + 1;
				sharedUser.setTotalNotesShared(totalNoteshared);

				totalHighLightShared = totalHighLightShared + 1;
				sharedUser.setTotalHighlightsShared(totalHighLightShared);
			}

			// A first highlight note is counted as created once. The flag is then cleared so that
			// a repeated "shared" call does not count it again.
			if (toShareHighlight.isFirstHighlightNote()) {
				totalNotesCreated = totalNotesCreated + 1;
				sharedUser.setTotalNotesCreated(totalNotesCreated);
				toShareHighlight.setFirstHighlightNote(false);
			}

		} else if (param.equals("deleted")) {
			if (totalNotesCreated >= 0) {

				totalNoteshared = totalNoteshared - 1;
				totalNoteDeleted = totalNoteDeleted + 1;
				sharedUser.setTotalNotesDeleted(totalNoteDeleted);

				if (totalNoteshared > 0)
					sharedUser.setTotalNotesShared(totalNoteshared);

			}
		}
	}

	@Override
	public void saveMydataHiglightedNotetoDatabase(HighlightVO toShareHighlightVO, UserClassVO sharedUser,
                                                   CustomMyDataFragment mFragment) {
		if (toShareHighlightVO.getUserShareColl().size() > 0)
			toShareHighlightVO.setNoteShared(true);
		if (toShareHighlightVO != null) {
			toShareHighlightVO.setSyncStatus(false);
			toShareHighlightVO.setSharedDataChanged(true);

			if (toShareHighlightVO.getUGCID() > 0)
				toShareHighlightVO.setMode("M");
			else
				toShareHighlightVO.setMode("N");

			if (toShareHighlightVO.getStartWordId() == -1) {
				if (toShareHighlightVO.getLocalID() == 0)
					addHighlightToDB(toShareHighlightVO, sharedUser);
				else
					updateHighlightToDB(toShareHighlightVO, sharedUser);
			} else {
				if (toShareHighlightVO.isFirstHighlightNote() && toShareHighlightVO.isImportant()) {
					sharedUser.setTotalImpHightlightCreated(
							sharedUser.getTotalImpHightlightCreated() == 0 ? 0 : sharedUser.getTotalImpHightlightCreated() - 1);
					sharedUser.setTotalImpHighlightsShared(
							sharedUser.getTotalImpHighlightsShared() == 0 ? 0 : sharedUser.getTotalImpHighlightsShared() - 1);
				} else {
					sharedUser.setTotalNormalHightlightCreated(sharedUser.getTotalNormalHightlightCreated() == 0
							? 0 : sharedUser.getTotalNormalHightlightCreated() - 1);
					sharedUser.setTotalHighlightsShared(sharedUser.getTotalHighlightsShared() == 0
							? 0 : sharedUser.getTotalHighlightsShared() - 1);
				}
				updateHighlightToDB(toShareHighlightVO, sharedUser);
			}

			// This runs the same save rules as the sticky-note path, then refreshes the fragment
			// with every highlight for this user and book and returns it to its main screen.
			mFragment.setData(DatabaseManager.getInstance(this).getHighlight(userID, bookId));
			mFragment.openMainScreen();

		}
	}

	@Override
	public void saveMydataHiglightedNotetoDatabase(HighlightVO toShareHighlightVO, UserClassVO sharedUser,
			CustomMyDataTabFragment tabfragment) {
		if (toShareHighlightVO.getUserShareColl().size() > 0)
			toShareHighlightVO.setNoteShared(true);
		if (toShareHighlightVO != null) {
			toShareHighlightVO.setSyncStatus(false);
			toShareHighlightVO.setSharedDataChanged(true);

			if (toShareHighlightVO.getUGCID() > 0)
				toShareHighlightVO.setMode("M");
			else
				toShareHighlightVO.setMode("N");

			if (toShareHighlightVO.getStartWordId() == -1) {
				if (toShareHighlightVO.getLocalID() == 0)
					addHighlightToDB(toShareHighlightVO, sharedUser);
				else
					updateHighlightToDB(toShareHighlightVO, sharedUser);
			} else {
				if (toShareHighlightVO.isFirstHighlightNote() && toShareHighlightVO.isImportant()) {
					sharedUser.setTotalImpHightlightCreated(
							sharedUser.getTotalImpHightlightCreated() == 0 ? 0 : sharedUser.getTotalImpHightlightCreated() - 1);
					sharedUser.setTotalImpHighlightsShared(
							sharedUser.getTotalImpHighlightsShared() == 0 ? 0 : sharedUser.getTotalImpHighlightsShared() - 1);
				} else {
					sharedUser.setTotalNormalHightlightCreated(sharedUser.getTotalNormalHightlightCreated() == 0
							? 0 : sharedUser.getTotalNormalHightlightCreated() - 1);
					sharedUser.setTotalHighlightsShared(sharedUser.getTotalHighlightsShared() == 0
							? 0 : sharedUser.getTotalHighlightsShared() - 1);
				}
				updateHighlightToDB(toShareHighlightVO, sharedUser);
			}

			// This is the same flow as the CustomMyDataFragment overload, but it refreshes the
			// tabbed fragment instead.
			tabfragment.setData(DatabaseManager.getInstance(this).getHighlight(userID, bookId));
			tabfragment.openMainScreen();

		}
	}

	@Override
	public void syncUserForHighlightSettingService(ArrayList<IClass> classList, IServiceResponseListener listner) {
		// Call the service of sharing the highlights against user list.
		mServicehandler.sendHighlightSettingRequest(classList, bookId, listner);
	}

	@Override
	public void saveLastVisitedPage(IPage mCurrentPageData) {

		// A null page is ignored, and an empty folio ID is never written.
		if (mCurrentPageData != null)
			setLastVisitedPageID(mCurrentPageData.getFolioID());
	}

	private boolean setLastVisitedPageID(String pageID) {
		// The folio ID is stored under the book ID, so each book keeps only its latest page.
		if (!pageID.isEmpty())
			SDKPreferences.getInstance(getBaseContext()).savePreferences(bookId + "", pageID);

		return false;

	}

	private String getLastVisitedPageID() {

		String pageID = GlobalDataManager.getInstance().getLmsCustomBookPageNumber();

		// An LMS-supplied page number takes priority over the saved one. It is cleared on read, so
		// it applies to one open only, and later opens fall back to the stored page.
		if (!TextUtils.isEmpty(pageID)) {
			GlobalDataManager.getInstance().setLmsCustomBookPageNumber("");
			return pageID;
		}

		SDKPreferences preference = SDKPreferences.getInstance(getBaseContext());

		// With no stored page for this book, the book opens at "0". The preference key is the book
		// ID written as a decimal string, matching the key used when saving.
		if (preference.getPreferences(bookId + "").isEmpty())
			return "0";
		else
			return preference.getPreferences(bookId + "");
	}

	@Override
	public void closeTeacherAssesmentbar(ArrayList<UserPageVO> pageList) {
		// Review data is cleared first. Then every loaded page has its pen, highlight, bookmark
		// and protractor data reloaded from the database, and the renderer reloads its highlight
		// notes.
		cleanAllReviewData();
		if (null != pageList) {
			// The list passed in by the caller is emptied in place.
			pageList.clear();
		}

		if (mCurrentPageData != null) {
			mCurrentPageData.getPageID();
		}

		int orientation = getResources().getConfiguration().orientation;
		for (IPage pages : mListOfLoadedPage) {
			setMarksUpsList(pages);

			getPenFromDB(pages.getFolioID());
			getHighlightFromDB(pages.getFolioID());
			getBookmarkDataFromDB(pages, pages.getFolioID());
			getProtractorFromDB(pages.getFolioID());
			renderView.loadAsset(AssetType.HighlightNote, pages.getFolioID());
		}
	}

	public void navigatePageForTeacherReview(String pageId) {
		// A result of -1 means the display number matched no page. The not-found message then
		// depends on whether the new teacher review mode is on.
		int pageNo = getCurrPageIDByDisplayNum(pageId);
		// On phones, and on tablets in portrait, the page index is passed to the renderer
		// unchanged.
		if (isMobile) {
			if (pageNo > -1) {
				renderView.navigatePage(pageNo, "", "", true, false);
			} else {

				if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
					Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();

			}
		} else {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (pageNo > -1) {
					if (pageNo <= 1) {
						renderView.navigatePage(0, "", "", true, false);
					} else {
						// Two pages are shown side by side in landscape.
						int pageIndex = pageNo / 2;
						// In landscape, pages 0 and 1 both map to spread 0. From there each
						// display index pairs into spread pageNo / 2 + 1. For example, index 5
						// gives 5 / 2 = 2, so spread 3, and index 2 gives spread 2.
						renderView.navigatePage((pageIndex + 1), "", "", true, false);
					}
				} else {
					if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
						Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT)
								.show();
					} else
						Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT)
								.show();

				}
			} else {
				if (pageNo > -1) {
					renderView.navigatePage(pageNo, "", "", true, false);
				} else {

					if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
						Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT)
								.show();
					} else
						Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT)
								.show();

				}
			}
		}
	}
}

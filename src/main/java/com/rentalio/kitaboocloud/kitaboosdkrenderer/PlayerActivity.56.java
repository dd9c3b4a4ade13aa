package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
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
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
	CustomTOCEnterpriseView.TocItemClickListener,
	CustomTocListner,OnTOBItemClick,
	OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
	KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
	ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
	AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
	OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
	IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
	KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
	DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
	AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
	ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
	BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

	private DialogFragment mDialog;
	private LinearLayout mTextAnnotationParent;
	private RecyclerView mTextAnnotationBottomBar;
	private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
	/**
	 * True while the text annotation keyboard is up. It is flipped by the two keyboard toggles and
	 * reset from the measured keyboard height.
	 */
	private boolean mIsKeyboardOpen;
	private String currentFoliId;
	private String currentFoliIdPrev;
	private Point point;
	private Renderer renderView;
	private long userID;
	private int[] mTxtAnnotationTextColors;
	private int[] mTextAnnotationBackgroundColors;
	private ThemeUserSettingVo themeUserSettingVo;
	private PentoolHelper penHelper;
	private int mPentoolToolbarBackgroundColor;
	private Typeface typeface;

	private void replaceBottomBarWithAnnotationBar() {

		// The toolbar icons are glyph strings, so they need this icon font to render.
		Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(PlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
		mTextAnnotationParent.setBackgroundColor(mPentoolToolbarBackgroundColor);
		((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
		((TextView) findViewById(R.id.text_keyboard)).setTypeface(typeface);
		((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
		((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		((TextView) findViewById(R.id.text_keyboard)).setTextSize(21f);

		findViewById(R.id.text_keyboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label and its parent share the same toggle, so a tap on either opens or
				// closes the keyboard and updates the flag.
				if (!mIsKeyboardOpen) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
					mIsKeyboardOpen = true;
				} else {
					mIsKeyboardOpen = false;
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
				}

			}
		});

		findViewById(R.id.text_keyboard_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mIsKeyboardOpen) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
					mIsKeyboardOpen = true;
				} else {
					mIsKeyboardOpen = false;
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
				}

			}
		});

		// A HashMap keeps no order. The icon text comes from this map and the display order from
		// the list below, so a new icon must be added to both.
		final HashMap<Integer, String> iconsList = new HashMap<>();
		iconsList.put(R.id.action_clear_text_annotation_view, PlayerUIConstants.TEXT_CLEAR_TEXT_ANNOTATION);
		iconsList.put(R.id.action_alignment_text_annotation_view, PlayerUIConstants.TEXT_ALIGNMENT_TEXT_ANNOTATION);
		iconsList.put(R.id.action_text_annotation_text_color, PlayerUIConstants.TEXT_COLOR_TEXT_ANNOTATION);
		iconsList.put(R.id.action_text_annotation_background_color, PlayerUIConstants.TEXT_ANNOTATION_BACKGROUND_COLOR);
		iconsList.put(R.id.action_add_text_annotation_view, PlayerUIConstants.TEXT_ADD_ANNOTATION);
		iconsList.put(R.id.action_done_text_annotation_view, PlayerUIConstants.TEXT_DONE_TEXT_ANNOTATION);

		final ArrayList<Integer> iconsKeysList = new ArrayList<>();
		iconsKeysList.add(R.id.action_clear_text_annotation_view);
		iconsKeysList.add(R.id.action_alignment_text_annotation_view);
		iconsKeysList.add(R.id.action_text_annotation_text_color);
		iconsKeysList.add(R.id.action_text_annotation_background_color);
		iconsKeysList.add(R.id.action_add_text_annotation_view);
		iconsKeysList.add(R.id.action_done_text_annotation_view);


		LinearLayoutManager horizontalLayout = new LinearLayoutManager(PlayerActivity.this, LinearLayoutManager.HORIZONTAL, false);
		textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(iconsList, iconsKeysList, themeUserSettingVo, typeface);
		textAnnotationMenuAdapter.setListener(this);
		mTextAnnotationBottomBar.setLayoutManager(horizontalLayout);
		mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);

	}

	/**
	 * The toolbar sits above the keyboard by using its height as the bottom margin. The label then
	 * switches between the keyboard up and down glyphs.
	 */
	@Override
	public void onTextAnnotationKeyboardHeightChanged(int bottom, int left, int top, int right) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextAnnotationParent.getLayoutParams();
		params.bottomMargin = bottom;
		mTextAnnotationParent.setLayoutParams(params);
		// A bottom inset of 0 means the keyboard is hidden. The flag is kept in step with the real
		// keyboard here, so the next tap on the keyboard toggle goes the right way even if the
		// keyboard was closed some other way.
		if (bottom == 0) {
			((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
			mIsKeyboardOpen = false;
		} else {
			((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
			mIsKeyboardOpen = true;
		}
	}

	@Override
	public void onAnnotationRecyclerItemClick(final int itemID) {
		// The listener is registered again on every tap, before any action runs.
		penHelper.setTextAnnotationListener(this);

		// Asks the keyboard to close before the delayed action, if an annotation is activated.
		if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
			SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
		}

		// The chosen action runs 500 ms later on the main thread, after the keyboard close request
		// above. itemID is final so the Runnable can read it. Each branch looks up the activated
		// annotation again when it runs.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (itemID == R.id.action_clear_text_annotation_view) {
					// Clearing is skipped when the mode is "M"; the toolbar is still hidden and
					// Done still runs.
					if (SDKManager.getInstance().getActivatedAnnotationVO().getMode() != "M") {
						if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
							SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
							SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
						}
						// Only an annotation that already has a local or UGC id is marked "D". One
						// that was never stored just has its text cleared and is dropped as empty
						// when Done runs.
						if (SDKManager.getInstance().getActivatedAnnotationVO() != null && (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0))
							SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
					}
					mTextAnnotationParent.setVisibility(View.GONE);
					onTextAnnotationDoneClicked();
				} else if (itemID == R.id.action_alignment_text_annotation_view) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
					final HashMap<Integer, String> iconsList = new HashMap<>();
					iconsList.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
					iconsList.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
					iconsList.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);


					final ArrayList<Integer> iconsKeysList = new ArrayList<>();
					iconsKeysList.add(R.id.action_left_align_text_annotation);
					iconsKeysList.add(R.id.action_centre_align_text_annotation);
					iconsKeysList.add(R.id.action_right_align_text_annotation);
					Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(PlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
					penHelper.openTextAlignmentPopup(mTextAnnotationParent, iconsList, iconsKeysList, typeface);
				} else if (itemID == R.id.action_text_annotation_text_color) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
					// A colour dialog that is still showing is hidden before a new colour popup
					// opens.
					if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
						hideDialog();
					}
					penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTxtAnnotationTextColors, 5);
				} else if (itemID == R.id.action_text_annotation_background_color) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
					if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
						hideDialog();
					}
					penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTextAnnotationBackgroundColors, 5);
				} else if (itemID == R.id.action_add_text_annotation_view) {
					hideDeleteButtonTextAnnotation();
					removeEmptyAnnotationView();
					// New annotations are anchored at the page centre, using integer division. For
					// a 800 x 1200 page this gives (400, 600).
					point = new Point(SDKManager.getInstance().getPdfPageWidth() / 2, SDKManager.getInstance().getPdfPageHeight() / 2);
					// An activated annotation with no text is removed instead of a new one being
					// drawn.
					if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
						renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), false);
						SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
					} else {
						drawAnnotationView();
					}

				} else if (itemID == R.id.action_done_text_annotation_view) {
					mTextAnnotationParent.setVisibility(View.GONE);
					onTextAnnotationDoneClicked();
				}
			}
		}, 500);

	}

	/**
	 * Every page in the activated page list must have a delete button in the map; a missing entry
	 * throws on the lookup.
	 */
	private void hideDeleteButtonTextAnnotation() {
		for (PDFPage page : SDKManager.getInstance().getCurrentActivatedPageList()) {
			SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID()).setVisibility(View.INVISIBLE);
		}
	}

	private void setTextAnnotationTextColorCollection() {
		// Both colour arrays hold exactly five entries, matching the count of 5 passed to the
		// colour popups. Entry 0 becomes both the current and the default colour.
		mTxtAnnotationTextColors = new int[5];
		String[] colors = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
		for (int i = 0; i < colors.length; i++) {
			mTxtAnnotationTextColors[i] = Color.parseColor(colors[i]);
		}
		SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(colors[0]);
		SDKManager.getInstance().setDefaultTextColorOfAnnoation(colors[0]);
	}

	private void setTextAnnotationBackgroundColorCollection() {
		mTextAnnotationBackgroundColors = new int[5];
		String[] backgroudColors = {"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
		for (int i = 0; i < backgroudColors.length; i++) {
			mTextAnnotationBackgroundColors[i] = Color.parseColor(backgroudColors[i]);
		}
		SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(backgroudColors[0]);
		SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(backgroudColors[0]);
	}

	/**
	 * Closes the text annotation session. Empty annotations are removed from the renderer and from
	 * the lists before anything is written. Then the rows are inserted and updated, the other
	 * landscape page is saved, and the working list is emptied. Last, highlights are refreshed and
	 * the action bar and bottom bar return.
	 */
	private void onTextAnnotationDoneClicked() {
		renderView.isTextAnnotationActive(false);
		hideDeleteButtonTextAnnotation();

		if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
			renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
			SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
		}
		// Iterator.remove drops entries during the walk without a ConcurrentModificationException.
		for (Iterator<ScalableEditText> iterator = SDKManager.getInstance().getAnnotationList().iterator(); iterator.hasNext(); ) {
			ScalableEditText annotation = iterator.next();
			if (annotation.getmEnteredText().isEmpty()) {
				renderView.removeAnnotationView(annotation, true);
				iterator.remove();
			}
		}
		insertTextAnnotationData();
		updateTextAnnotationData();
		updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
		// Empty annotations on the current folio are also removed from the renderer and from the
		// folio map.
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
			for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
				ScalableEditText annotationTemp = SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i);
				if (annotationTemp.getmEnteredText().isEmpty()) {
					renderView.removeAnnotationView(annotationTemp, true);
					SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(annotationTemp);
				}
			}
		}
		emptyListAndAddData();
		// removeAll with the list itself empties it, so the next session starts with no pending
		// annotations.
		SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());
		// Highlights are redrawn 1 s later, after the annotation views above have been removed.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				SDKManager.getInstance().refreshHighLightOnPage();
			}
		}, 1000);
		showActionBar();
		showBottomBar();
	}

	/**
	 * In landscape on a non-mobile device, unless the book mode is "landscape_one_page", the
	 * annotations under currentFoliIdPrev are saved and cleaned too.
	 */
	private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode() {
		//update annotation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
				if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {
					for (ScalableEditText annotationText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
						// Annotations in mode "N" are not updated here. All others are written
						// with userID, first taking their changed rect through getUpdatedView when
						// one is set.
						if (!annotationText.getMode().equalsIgnoreCase("N")) {
							if (annotationText.getUpdatedRect() != null) {
								annotationText = getUpdatedView(annotationText);
							}
							DatabaseManager.getInstance(this).updateTextAnnotationData(annotationText, userID);
						}
					}
					// remove annotation
					for (ScalableEditText annotationEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
						if (annotationEditText.getmEnteredText().isEmpty()) {
							renderView.removeAnnotationView(annotationEditText, true);
							SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(annotationEditText);
						}
					}
				}
			}

		}
	}

	/**
	 * Writes every annotation of the current folio whose mode is not "N". An annotation with an
	 * updated rect is replaced by getUpdatedView before it is saved.
	 */
	private void updateTextAnnotationData() {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
			for (ScalableEditText annotationText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
				if (!annotationText.getMode().equalsIgnoreCase("N")) {
					if (annotationText.getUpdatedRect() != null) {
						annotationText = getUpdatedView(annotationText);
					}
					DatabaseManager.getInstance(this).updateTextAnnotationData(annotationText, userID);
				}
			}
		}
	}
}

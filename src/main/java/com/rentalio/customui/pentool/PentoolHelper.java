/*
 * Keeps one context and theme, and holds the current thickness popup so that opening a new one
 * replaces any that is showing. Eraser toggling and undo work through the shared GlobalDataManager
 * flags and SDKManager's per-folio pen marker lists, with DatabaseManager holding the stored
 * marks. After an undo, the context is told if it is an OnPlayerEventsListener, and page
 * annotations are redrawn. Text annotation popups report choices to a
 * TextAnnotationRecyclerItemClick: the alignment popup to the one set through
 * setTextAnnotationListener, and the colour popups to the listener passed in.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pen tool bar's work: the thickness popup, the eraser (pen delete) mode, undoing the last pen
 * mark of the pages on screen, and the popups of the text annotation tool bar.
 */
public class PentoolHelper {
	private final Context context;
	private final ThemeUserSettingVo themeUserSettingVo;
	private ColorSizeDialogDash sizePopup;
	/**
	 * These visibilities and the drawable are applied to each popup as openSizePopup builds it, so
	 * set them before opening; changing them later leaves a popup already showing untouched.
	 */
	private int separatorLineVisibility = View.VISIBLE;
	private int penSizeImageVisibility = View.VISIBLE;
	private Drawable seekbarDrawable;
	private PentoolVO deletedPenMarkerVO;
	private TextAnnotationRecyclerItemClick textAnnotationListener;

	public PentoolHelper(Context context, ThemeUserSettingVo themeUserSettingVo) {
		this.context = context;
		this.themeUserSettingVo = themeUserSettingVo;
	}

	// Thickness popup

	public void openSizePopupSeparatorLineVisibility(int visibility) {
		separatorLineVisibility = visibility;
	}

	public void openSizePopupImagePenSizeVisibility(int visibility) {
		penSizeImageVisibility = visibility;
	}

	public void openSizePopupSeekbarDrawable(Drawable drawable) {
		seekbarDrawable = drawable;
	}

	/** Opens the thickness popup under the anchor; the listener hears the size chosen. */
	public void openSizePopup(View anchor, FragmentManager fragmentManager, ColorSizeDialogDash.OnSizeChangedListener listener) {
		// Closes any popup already showing so at most one is on screen; the closed popup calls
		// onSizeDismiss on the listener it was given.
		dissmissPenSizePopup();
		sizePopup = new ColorSizeDialogDash(context, getCurrPenColorSizeInt());
		sizePopup.setSeparatorLineVisibility(separatorLineVisibility);
		sizePopup.setPenSizeImageVisibility(penSizeImageVisibility);
		sizePopup.setSeekbarDrawable(seekbarDrawable);
		sizePopup.setOnSizeChangedListener(listener);
		sizePopup.showAsDropDown(anchor);
	}

	/**
	 * Acts only on the popup already built, so it must follow openSizePopup; before that it does
	 * nothing.
	 */
	public void setOpenSizePopupBackgroundColor(String color) {
		if (sizePopup != null) {
			sizePopup.setBackgroundColor(color);
		}
	}

	public ColorSizeDialogDash getSizePopup() {
		return sizePopup;
	}

	public void dissmissPenSizePopup() {
		if (sizePopup != null && sizePopup.isShowing()) {
			sizePopup.dismiss();
		}
	}

	/** The index of the pen's current thickness. */
	public int getCurrPenColorSizeInt() {
		int size = GlobalDataManager.getInstance().getPenSize();
		// Clamps the stored size into the seek bar's range; for example, 7 becomes 4, -1 becomes 0
		// and 2 stays 2.
		return Math.max(0, Math.min(size, ColorSizeDialogDash.MAX_SIZE));
	}

	// Eraser and undo

	/** Turns pen delete mode on or off for the pages on screen (the page hands the pen's touches to delete mode). */
	public void setEraserMode(boolean eraserMode, long userId, String folioId, long bookId) {
		GlobalDataManager.getInstance().setPenDeleteMode(eraserMode);
		// Turning the eraser on forces PEN_ENABLE; turning it off writes back the current mode
		// unchanged. The user, folio and book ids are not used.
		GlobalDataManager.getInstance().setCurrMode(eraserMode ? GlobalDataManager.PlayerState.PEN_ENABLE
				: GlobalDataManager.getInstance().getCurrMode());
		refreshAssestOnPage();
	}

	public boolean isInPenDeleteMode() {
		return GlobalDataManager.getInstance().isInPenDeleteMode();
	}

	public void setDeletedPenMarkerVO(PentoolVO pentoolVO) {
		deletedPenMarkerVO = pentoolVO;
	}

	public void clearDeletedPenMarkerVO() {
		deletedPenMarkerVO = null;
	}

	public boolean isAnyPenToolSelected() {
		ArrayList<PentoolVO> selected = GlobalDataManager.getInstance().getSelectedPenPathVos();
		return selected != null && !selected.isEmpty();
	}

	public void clearSelectedPenTool() {
		GlobalDataManager.getInstance().setSelectedPenPathVos(new ArrayList<PentoolVO>());
	}

	/** Takes back the user's own pen mark drawn last on the pages on screen (a teacher's review marks stay, and so do
	 *  submitted ones while the book is class-associated, as with the eraser and clear-all). */
	public void undoDrawedPenMark(long userId, long bookId, boolean colorWithHash) {
		// Keeps the highest local id among the qualifying marks of every folio on screen; for
		// example, marks 12 and 15 on the left page and 14 on the right give 15.
		PentoolVO last = null;
		for (String folioId : foliosOnScreen()) {
			for (PentoolVO pen : DatabaseManager.getInstance(context).getAllPenMarkersByPage(userId, folioId, bookId)) {
				// Qualifies only if the user made it and it is a pen stroke or has no tool data;
				// submitted marks are skipped only while the book is class-associated.
				if (pen.isCreatedbyME() && (pen.ismPentool() || pen.getmToolData() == null || pen.getmToolData().isEmpty())
						&& (!pen.isSubmitted() || !GlobalDataManager.getInstance().isClassAssociated())) {
					if (last == null || pen.getLocalID() > last.getLocalID()) {
						last = pen;
					}
				}
			}
		}
		// With nothing to undo there is no callback and no redraw.
		if (last == null) {
			return;
		}
		// A mark that already has a server id is flagged "D" and marked unsynced so the deletion
		// can be synced; a mark only stored locally is deleted outright.
		if (last.getUGCID() > 0) {
			last.setMode("D");
			last.setSyncStatus(false);
			DatabaseManager.getInstance(context).updatePenMarkers(last, userId, bookId, colorWithHash);
		} else {
			DatabaseManager.getInstance(context).deletePenMarkers(last, userId);
		}
		// Reloads that folio's marks from the database into SDKManager so the page draws what is
		// now stored.
		SDKManager.getInstance().setAllPenMarkerVO(last.getFolioID(),
				DatabaseManager.getInstance(context).getAllPenMarkersByPage(userId, last.getFolioID(), bookId));
		penUndone(last);
	}

	/** Takes back the teacher's pen mark drawn last in the review. */
	public void undoTeacherReviewDrawedPenMark(long userId, long bookId, boolean colorWithHash) {
		// Works only on the in-memory list of marks added in this review, newest last; the
		// database is not touched.
		ArrayList<PentoolVO> added = GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
		if (added == null || added.isEmpty()) {
			return;
		}
		PentoolVO last = added.remove(added.size() - 1);
		ArrayList<PentoolVO> onPage = SDKManager.getInstance().getAllPenMarkerVO(last.getFolioID());
		if (onPage != null) {
			// Takes the mark out of the folio's list held by SDKManager so it is no longer drawn.
			onPage.remove(last);
		}
		penUndone(last);
	}

	private void penUndone(PentoolVO pentoolVO) {
		if (context instanceof OnPlayerEventsListener) {
			((OnPlayerEventsListener) context).onPenUndoCompleted(pentoolVO);
		}
		refreshAssestOnPage();
	}

	/** Redraws the annotations of the pages on screen. */
	public void refreshAssestOnPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	/**
	 * Folios of the activated pages, skipping null pages and null or empty ids; if none remain,
	 * falls back to the current folio id. The list can still be empty, and then undo finds
	 * nothing.
	 */
	private ArrayList<String> foliosOnScreen() {
		ArrayList<String> folios = new ArrayList<>();
		ArrayList<PDFPage> pages = SDKManager.getInstance().getCurrentActivatedPageList();
		if (pages != null) {
			for (PDFPage page : pages) {
				if (page != null && page.getFolioID() != null && !page.getFolioID().isEmpty()) {
					folios.add(page.getFolioID());
				}
			}
		}
		if (folios.isEmpty() && SDKManager.getInstance().getCurrentFolioId() != null) {
			folios.add(SDKManager.getInstance().getCurrentFolioId());
		}
		return folios;
	}

	// Text annotation popups

	public void setTextAnnotationListener(TextAnnotationRecyclerItemClick listener) {
		this.textAnnotationListener = listener;
	}

	/** Opens the alignment choices above the tool bar; the choice is told by its view id. */
	public void openTextAlignmentPopup(LinearLayout anchor, HashMap<Integer, String> icons, ArrayList<Integer> keys, Typeface typeface) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(Color.WHITE);
		// Focusable, with a background drawable set below, so the popup takes focus while shown.
		final PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (final Integer key : keys) {
			TextView icon = new TextView(context);
			// The key doubles as the view id, which is how onClick reports which alignment was
			// picked.
			icon.setId(key);
			icon.setText(icons.get(key));
			icon.setTypeface(typeface);
			icon.setAllCaps(false);
			icon.setTextSize(22);
			icon.setPadding(24, 12, 24, 12);
			// Icons are tinted with the theme's main colour string, parsed here.
			icon.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (textAnnotationListener != null) {
						textAnnotationListener.onTextAnnotationAlignmentChanged(view.getId());
					}
					// Dismissing after reporting means onTextAnnotationPopupDismiss follows
					// onTextAnnotationAlignmentChanged.
					popup.dismiss();
				}
			});
			row.addView(icon);
		}
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (textAnnotationListener != null) {
					textAnnotationListener.onTextAnnotationPopupDismiss();
				}
			}
		});
		// Placed at the bottom centre of the anchor's window, raised by the anchor's height.
		popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, anchor.getHeight());
	}

	public void openTextAnnotationTextColorPopup(LinearLayout anchor, FragmentManager fragmentManager,
			final TextAnnotationRecyclerItemClick listener, int[] colors, int columns) {
		// The fragment manager is not used; the colour popup is shown as a popup window on the
		// anchor.
		openTextAnnotationColorPopup(anchor, listener, colors, columns, true);
	}

	public void openTextAnnotationBackgroundColorPopup(LinearLayout anchor, FragmentManager fragmentManager,
			final TextAnnotationRecyclerItemClick listener, int[] colors, int columns) {
		openTextAnnotationColorPopup(anchor, listener, colors, columns, false);
	}

	private void openTextAnnotationColorPopup(LinearLayout anchor, final TextAnnotationRecyclerItemClick listener,
			int[] colors, int columns, final boolean textColor) {
		TextAnnotationTextColorPickerDialog dialog = TextAnnotationTextColorPickerDialog.newInstance(context,
				R.layout.dash_dialog_colors, colors, colors.length > 0 ? colors[0] : Color.BLACK, columns, themeUserSettingVo);
		dialog.setOnColorSelectedListener(new TextAnnotationTextColorPickerDialog.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				// textColor, fixed when the popup is opened, picks which of the listener's two
				// colour methods receives the choice.
				if (textColor) {
					listener.onTextAnnotationTextColorChanged(color);
				} else {
					listener.onTextAnnotationBackgroundColorChanged(color);
				}
			}

			@Override
			public void onDismiss() {
			}
		});
		dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// listener is called without a null check here and above, so callers must pass
				// one.
				listener.onTextAnnotationPopupDismiss();
			}
		});
		dialog.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, anchor.getHeight());
	}
}

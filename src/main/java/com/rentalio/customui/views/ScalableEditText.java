/*
 * A text annotation view that the page can hold among its viewers, because it implements
 * BookViewer, while its own fields carry the stored annotation record. updateData puts the stored
 * text, colours and alignment on the view. onTextChanged copies what the reader types back into
 * mEnteredText and clears isSynced when the text differs. A touch-down records this view as the
 * active annotation in the shared SDKManager and forwards the event to the reader's callback. Each
 * later move shifts updatedRect by the finger's raw movement and asks for a new layout.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;

import org.json.JSONObject;

/**
 * A text annotation placed on a page: its text, colours and alignment, its centre (x1, y1) and
 * size in unzoomed page units, and the page it belongs to. The page view places it by those.
 */
public class ScalableEditText extends AppCompatEditText implements BookViewer {

	private long localID = -1;
	private String folioID = "";
	private String chapterName = "";
	private int chapterId;
	private int pageID;
	private float x1;
	private float y1;
	private int customWidth;
	private int customHeight;
	/**
	 * Null until the first drag or setUpdatedRect call; a drag with no stored rect starts from the
	 * view's current bounds.
	 */
	private Rect updatedRect;
	private JSONObject annotationFrame = new JSONObject();
	/**
	 * Colour strings must be in a form Color.parseColor accepts (#RRGGBB or #AARRGGBB); the
	 * default background has zero alpha, so it draws nothing.
	 */
	private String edittextTextColor = "#000000";
	private String edittextBackgroundColor = "#00FFFFFF";
	private String mEnteredText = "";
	private String customTextAlignment = "left";
	private long ugcID;
	private String dateTime = "";
	private boolean isSynced;
	private String mode = "N";
	private String actionTakenStatus = "";
	private String viewKey;
	/**
	 * Raw screen coordinates of the previous touch event of any kind, so each move is measured
	 * from the last event rather than from the first touch.
	 */
	private float lastX;
	private float lastY;

	public ScalableEditText(Context context) {
		super(context);
		// Only a starting background; updateData replaces it with the stored background colour.
		setBackgroundColor(Color.TRANSPARENT);
	}

	/** The page's link loader clears its assets group as viewers of links: the annotation is one with no link. */
	private LinkItem data = new LinkVO();

	/**
	 * The annotation takes no book info or zoom, so these calls do nothing and it reports itself
	 * as not zoomable.
	 */
	@Override public void setBookInfo(KitabooFixedBook kitabooFixedBook) { }
	@Override public LinkItem getData() { return data; }
	@Override public void setData(LinkItem linkItem, boolean z) { data = linkItem; }
	@Override public void setZoomScale(float f) { }
	@Override public void setZoomable(boolean z) { }
	@Override public boolean isZoomable() { return false; }

	/** Shows the stored text, colours and alignment. */
	public void updateData() {
		setText(mEnteredText);
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so both
		// stored colours must be valid before this runs.
		setTextColor(Color.parseColor(edittextTextColor));
		setBackgroundColor(Color.parseColor(edittextBackgroundColor));
		// Matching ignores case; any value other than center or right, null included, falls back
		// to START.
		if ("center".equalsIgnoreCase(customTextAlignment)) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equalsIgnoreCase(customTextAlignment)) {
			setGravity(Gravity.END);
		} else {
			setGravity(Gravity.START);
		}
	}

	/**
	 * A finger on the annotation makes it the active one, and out of text annotation mode tells the
	 * reader screen (which opens its text bar); in either mode the reader screen then shows its
	 * delete button. A finger moving on it moves it (the page places it by its updated rect).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Set before the callbacks run, so during them SDKManager already holds this view as
			// the active annotation.
			SDKManager.getInstance().setActivatedAnnotationVO(this);
			if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION) {
				SDKManager.getInstance().getActivateTextAnnotationCallback().onActivateTextAnnotationOnTouch();
			}
			SDKManager.getInstance().getActivateTextAnnotationCallback().onTouchCalledTextAnnotation(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Copies the stored rect rather than offsetting it in place, so a Rect object handed
			// out earlier is left unchanged.
			Rect moved = updatedRect != null ? new Rect(updatedRect) : new Rect(getLeft(), getTop(), getRight(), getBottom());
			// Raw coordinates are screen based and do not shift as the view moves; e.g. lastX 100
			// and rawX 112.4 give Math.round(12.4) = 12 pixels to the right.
			moved.offset(Math.round(event.getRawX() - lastX), Math.round(event.getRawY() - lastY));
			setUpdatedRect(moved);
			requestLayout();
		}
		// Updated for every action, down included, so the first move is measured from the
		// touch-down point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Passing the event on keeps the EditText's own handling of focus, cursor and selection.
		return super.onTouchEvent(event);
	}

	/** What the reader types is the annotation's text; a changed text is to be sent again. */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Compares against the previous text before it is overwritten, so the flag can only go
		// from true to false here; setting the same text again leaves it as it was.
		isSynced &= text.toString().equals(mEnteredText);
		mEnteredText = text.toString();
	}

	public void curserInvisible() {
		setCursorVisible(false);
	}

	public long getLocalID() { return localID; }
	public void setLocalID(long localID) { this.localID = localID; }
	public String getFolioID() { return folioID; }
	public void setFolioID(String folioID) { this.folioID = folioID; }
	public String getChapterName() { return chapterName; }
	public void setChapterName(String chapterName) { this.chapterName = chapterName; }
	public int getChapterId() { return chapterId; }
	public void setChapterId(int chapterId) { this.chapterId = chapterId; }
	public int getPageID() { return pageID; }
	public void setPageID(int pageID) { this.pageID = pageID; }
	public float getX1() { return x1; }
	public void setX1(float x1) { this.x1 = x1; }
	public float getY1() { return y1; }
	public void setY1(float y1) { this.y1 = y1; }
	public int getCustomWidth() { return customWidth; }
	public void setCustomWidth(int customWidth) { this.customWidth = customWidth; }
	/**
	 * Math.round rounds halves up, so 10.5f stores 11 and 10.4f stores 10.
	 */
	public void setCustomWidth(float customWidth) { this.customWidth = Math.round(customWidth); }
	public int getCustomHeight() { return customHeight; }
	public void setCustomHeight(int customHeight) { this.customHeight = customHeight; }
	public void setCustomHeight(float customHeight) { this.customHeight = Math.round(customHeight); }
	public Rect getUpdatedRect() { return updatedRect; }
	public void setUpdatedRect(Rect updatedRect) { this.updatedRect = updatedRect; }
	public JSONObject getAnnotationFrame() { return annotationFrame; }
	public void setAnnotationFrame(JSONObject annotationFrame) { this.annotationFrame = annotationFrame; }
	public String getEdittextTextColor() { return edittextTextColor; }
	public void setEdittextTextColor(String edittextTextColor) { this.edittextTextColor = edittextTextColor; }
	public String getEdittextBackgroundColor() { return edittextBackgroundColor; }
	public void setEdittextBackgroundColor(String edittextBackgroundColor) { this.edittextBackgroundColor = edittextBackgroundColor; }
	public String getmEnteredText() { return mEnteredText; }
	public void setmEnteredText(String mEnteredText) { this.mEnteredText = mEnteredText; }
	public long getUGCID() { return ugcID; }
	public void setUgcID(long ugcID) { this.ugcID = ugcID; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public boolean isSynced() { return isSynced; }
	public void setIsSynced(boolean isSynced) { this.isSynced = isSynced; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getActionTakenStatus() { return actionTakenStatus; }
	public void setActionTakenStatus(String actionTakenStatus) { this.actionTakenStatus = actionTakenStatus; }
	public String getCustomTextAlignment() { return customTextAlignment; }
	public void setCustomTextAlignment(String customTextAlignment) { this.customTextAlignment = customTextAlignment; }
	/** The alignment the reader's alignment popup picked, stored as its name ("left", "center", "right"). */
	public void setCustomTextAlignment(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
		// Uses the same names and gravities that updateData reads, so a later updateData keeps the
		// chosen alignment; any other value, null included, becomes left and START.
		setCustomTextAlignment(alignment == com.rentalio.customui.textAnnotation.TextAlignment.CENTRE_ALIGN ? "center"
				: alignment == com.rentalio.customui.textAnnotation.TextAlignment.RIGHT_ALIGN ? "right" : "left");
		setGravity(alignment == com.rentalio.customui.textAnnotation.TextAlignment.CENTRE_ALIGN ? Gravity.CENTER_HORIZONTAL
				: alignment == com.rentalio.customui.textAnnotation.TextAlignment.RIGHT_ALIGN ? Gravity.END : Gravity.START);
	}
	public String getViewKey() { return viewKey; }
	public void setViewKey(String viewKey) { this.viewKey = viewKey; }
	/** Shows the soft keyboard for this annotation. */
	public void setKeyboardOpen() {
		// Focus comes first, because InputMethodManager shows the keyboard for the view that holds
		// input focus.
		requestFocus();
		android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
				getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null, and the keyboard call is then skipped.
		if (keyboard != null) {
			keyboard.showSoftInput(this, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
		}
	}
	/** Hides the soft keyboard of this annotation. */
	public void setKeyboardClose() {
		android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
				getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (keyboard != null) {
			keyboard.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}

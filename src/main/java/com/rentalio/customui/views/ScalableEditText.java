package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import org.json.JSONObject;

/**
 * A text annotation placed on a page: its text, colours and alignment, its centre (x1, y1) and
 * size in unzoomed page units, and the page it belongs to. The page view places it by those.
 */
public class ScalableEditText extends AppCompatEditText {

	private long localID = -1;
	private String folioID = "";
	private String chapterName = "";
	private int chapterId;
	private int pageID;
	private float x1;
	private float y1;
	private int customWidth;
	private int customHeight;
	private Rect updatedRect;
	private JSONObject annotationFrame = new JSONObject();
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

	public ScalableEditText(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/** Shows the stored text, colours and alignment. */
	public void updateData() {
		setText(mEnteredText);
		setTextColor(Color.parseColor(edittextTextColor));
		setBackgroundColor(Color.parseColor(edittextBackgroundColor));
		if ("center".equalsIgnoreCase(customTextAlignment)) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equalsIgnoreCase(customTextAlignment)) {
			setGravity(Gravity.END);
		} else {
			setGravity(Gravity.START);
		}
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
		setCustomTextAlignment(alignment == com.rentalio.customui.textAnnotation.TextAlignment.CENTRE_ALIGN ? "center"
				: alignment == com.rentalio.customui.textAnnotation.TextAlignment.RIGHT_ALIGN ? "right" : "left");
		setGravity(alignment == com.rentalio.customui.textAnnotation.TextAlignment.CENTRE_ALIGN ? Gravity.CENTER_HORIZONTAL
				: alignment == com.rentalio.customui.textAnnotation.TextAlignment.RIGHT_ALIGN ? Gravity.END : Gravity.START);
	}
	public String getViewKey() { return viewKey; }
	public void setViewKey(String viewKey) { this.viewKey = viewKey; }
	/** Shows the soft keyboard for this annotation. */
	public void setKeyboardOpen() {
		requestFocus();
		android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
				getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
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

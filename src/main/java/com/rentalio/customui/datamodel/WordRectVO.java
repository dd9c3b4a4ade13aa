/*
 * Plain holder of one word of a fixed page, with no logic. It keeps the word's text and box, the
 * page, line and paragraph ids, and line and word measures kept apart from the box. paraID can be
 * set but has no getter here.
 */
package com.rentalio.customui.datamodel;

import android.graphics.RectF;

/**
 * One word on a fixed page: its box, its line and its place in the page's text.
 */
public class WordRectVO {
	private int wordID;
	private String wordText;
	/**
	 * Stored as given, so changing the RectF later moves this word's box. It is null until set.
	 */
	private RectF rect;
	private int pageID;
	private int lineID;
	private int paraID;
	/**
	 * The line and word measures are separate floats, so they are not taken from rect and can
	 * differ from it.
	 */
	private float lineY;
	private float lineH;
	private float wordX;
	private float wordWidth;

	public int getWordID() {
		return wordID;
	}

	public void setWordID(int wordID) {
		this.wordID = wordID;
	}

	public String getWordText() {
		return wordText;
	}

	public void setWordText(String wordText) {
		this.wordText = wordText;
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public int getLineID() {
		return lineID;
	}

	public void setLineID(int lineID) {
		this.lineID = lineID;
	}

	/**
	 * Write-only in this class.
	 */
	public void setParaID(int paraID) {
		this.paraID = paraID;
	}

	public float getLineY() {
		return lineY;
	}

	public void setLineY(float lineY) {
		this.lineY = lineY;
	}

	public float getLineH() {
		return lineH;
	}

	public void setLineH(float lineH) {
		this.lineH = lineH;
	}

	public float getWordX() {
		return wordX;
	}

	public void setWordX(float wordX) {
		this.wordX = wordX;
	}

	public float getWordWidth() {
		return wordWidth;
	}

	public void setWordWidth(float wordWidth) {
		this.wordWidth = wordWidth;
	}
}

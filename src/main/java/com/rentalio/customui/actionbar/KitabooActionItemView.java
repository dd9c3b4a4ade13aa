package com.rentalio.customui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One item of an action bar: an icon glyph of the reader's icon font shown as text, known by its
 * view id and a unique name, placed with a left margin.
 */
public class KitabooActionItemView extends AppCompatTextView {
	private String uniqueName;
	private String charatorManningChar;
	private int leftMargin;

	public KitabooActionItemView(Context context) {
		super(context);
	}

	public KitabooActionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the item its id; the view is the item itself. */
	public void setId(int id, View view) {
		view.setId(id);
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getCharatorManningChar() {
		return charatorManningChar;
	}

	/** The glyph the item shows. */
	public void setCharatorManningChar(String charatorManningChar) {
		this.charatorManningChar = charatorManningChar;
		setText(charatorManningChar);
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
}

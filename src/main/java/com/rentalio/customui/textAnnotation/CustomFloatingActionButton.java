package com.rentalio.customui.textAnnotation;

import android.content.Context;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The round button shown by the active text annotation of a page (to delete it), placed by its
 * centre (x1, mY1) and size in unzoomed page units.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

	private float x1;
	private float mY1;
	private int customWidth;
	private int customHeight;

	public CustomFloatingActionButton(Context context) {
		super(context);
	}

	public float getX1() { return x1; }
	public void setX1(float x1) { this.x1 = x1; }
	public float getmY1() { return mY1; }
	public void setmY1(float mY1) { this.mY1 = mY1; }
	public void setY1(float y1) { this.mY1 = y1; }
	public int getCustomWidth() { return customWidth; }
	public void setCustomWidth(int customWidth) { this.customWidth = customWidth; }
	public int getCustomHeight() { return customHeight; }
	public void setCustomHeight(int customHeight) { this.customHeight = customHeight; }
}

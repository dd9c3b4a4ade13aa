package com.rentalio.customui.textAnnotation;

import android.content.Context;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;

/**
 * The round button shown by the active text annotation of a page (to delete it), placed by its
 * centre (x1, mY1) and size in unzoomed page units.
 */
public class CustomFloatingActionButton extends FloatingActionButton implements BookViewer {

	private float x1;
	private float mY1;
	private int customWidth;
	private int customHeight;

	public CustomFloatingActionButton(Context context) {
		super(context);
	}

	/** The page's link loader clears its assets group as viewers of links: the button is one with no link. */
	private LinkItem data = new LinkVO();

	@Override public void setBookInfo(KitabooFixedBook kitabooFixedBook) { }
	@Override public LinkItem getData() { return data; }
	@Override public void setData(LinkItem linkItem, boolean z) { data = linkItem; }
	@Override public void setZoomScale(float f) { }
	@Override public void setZoomable(boolean z) { }
	@Override public boolean isZoomable() { return false; }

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

package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.epubreader.R;

/**
 * The round button shown by the active text annotation of a page (to delete it), placed by its
 * centre (x1, mY1) and size in unzoomed page units.
 */
public class CustomFloatingActionButton extends FloatingActionButton implements BookViewer {

	private float x1;
	private float mY1;
	private int customWidth;
	private int customHeight;
	/** The button has no art: it shows the delete word, white on its colour. */
	private final Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomFloatingActionButton(Context context) {
		super(context);
		word.setColor(Color.WHITE);
		word.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		word.setTextSize(getHeight() / 5f);
		canvas.drawText(getContext().getString(R.string.delete), getWidth() / 2f, (getHeight() - word.ascent() - word.descent()) / 2f, word);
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

/*
 * Turns taps on the search box's compound drawables into DrawableClickListener callbacks. When the
 * finger lifts, it checks the left, right, top and bottom drawables in that order, reports the
 * first whose edge strip contains the touch, and consumes the event. Touches outside every strip,
 * and all touches when no listener is set, go to the normal EditText handling.
 */
package com.rentalio.kitaboocloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The bookshelf's search box: tells its DrawableClickListener when one of its compound drawables
 * (the magnifier or the clear cross) is tapped.
 */
public class BookshelfEditSerach extends AppCompatEditText {

	private DrawableClickListener mClickListener;

	public BookshelfEditSerach(Context context) {
		super(context);
	}

	public BookshelfEditSerach(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookshelfEditSerach(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.mClickListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
			// Compound drawables come in the order left, top, right, bottom, so the checks below
			// use indices 0, 2, 1 and 3.
			Drawable[] drawables = getCompoundDrawables();
			int x = (int) event.getX();
			int y = (int) event.getY();
			// For example, a left padding of 12 and an icon 24 wide make any x up to 36 count as a
			// tap on the left icon.
			if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
				mClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
				return true;
			}
			if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
				mClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
				return true;
			}
			if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
				mClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
				return true;
			}
			if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
				mClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}

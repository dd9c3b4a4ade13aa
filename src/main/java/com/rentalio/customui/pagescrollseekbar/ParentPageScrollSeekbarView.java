package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The holder of a reflowable book's vertical page scroll bar: the reader places it beside its
 * pages and the bar shows where the reader is in the chapter.
 */
public class ParentPageScrollSeekbarView extends LinearLayout {
	private PageScrollSeekbar pageScrollSeekbar;

	public ParentPageScrollSeekbarView(Context context) {
		super(context);
	}

	public ParentPageScrollSeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the bar in the given colour resource. */
	public void setViewDetails(int colorResId) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		removeAllViews();
		pageScrollSeekbar = new PageScrollSeekbar(getContext());
		pageScrollSeekbar.setBackgroundColor(getResources().getColor(colorResId));
		addView(pageScrollSeekbar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public PageScrollSeekbar getPageScrollSeekbar() {
		return pageScrollSeekbar;
	}
}

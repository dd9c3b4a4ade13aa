/*
 * Adds no behaviour to SwipeRefreshLayout; it only supplies the two constructors used to create it
 * in code or from XML.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The bookshelf's pull-to-refresh container.
 */
public class KitabooSwipeRefreshLayout extends SwipeRefreshLayout {

	public KitabooSwipeRefreshLayout(Context context) {
		super(context);
	}

	public KitabooSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

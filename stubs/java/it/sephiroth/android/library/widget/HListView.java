package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the horizontal list library's HListView (the library is not served on Maven
 * Central): a horizontally scrolling list of its adapter's items (see AbsHListView).
 */
public class HListView extends AbsHListView {

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

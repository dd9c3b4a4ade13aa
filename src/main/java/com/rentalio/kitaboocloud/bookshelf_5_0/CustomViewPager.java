/*
 * Works exactly as ViewPager does: one constructor serves creation from code, the other inflation
 * from an XML layout with its attributes.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the bookshelf's category tabs.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

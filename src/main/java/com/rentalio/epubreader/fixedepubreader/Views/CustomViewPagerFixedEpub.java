package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the fixed-layout reader: one item per page or spread.
 */
public class CustomViewPagerFixedEpub extends ViewPager {

    public CustomViewPagerFixedEpub(Context context) {
        super(context);
    }

    public CustomViewPagerFixedEpub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

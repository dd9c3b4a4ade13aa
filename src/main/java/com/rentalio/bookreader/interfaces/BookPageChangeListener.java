/*
 * Extends ViewPager's page-change listener without adding any methods.
 */
package com.rentalio.bookreader.interfaces;

import androidx.viewpager.widget.ViewPager;

public interface BookPageChangeListener extends ViewPager.OnPageChangeListener {
}

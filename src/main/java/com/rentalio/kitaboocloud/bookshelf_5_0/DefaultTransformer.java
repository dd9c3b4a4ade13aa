package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The plain slide between category pages: each page shows in full, moved only by the pager.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(1f);
		page.setTranslationX(0f);
		page.setScaleX(1f);
		page.setScaleY(1f);
	}
}

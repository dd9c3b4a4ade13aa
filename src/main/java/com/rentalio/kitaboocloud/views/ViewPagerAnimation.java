package com.rentalio.kitaboocloud.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The sign-in pager's page change: the page leaving fades out as it slides, the page coming in
 * fades in.
 */
public class ViewPagerAnimation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}

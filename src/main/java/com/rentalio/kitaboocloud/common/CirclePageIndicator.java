/*
 * Draws one dot for each page of the attached ViewPager's adapter, centred in the view, and fills
 * the dot of the current page. setViewPager must come first: it registers this view as page
 * listener and takes the pager's current page, and onDraw draws nothing until a pager with an
 * adapter is attached. Each page selection updates the current page and redraws.
 */
package com.rentalio.kitaboocloud.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.kitaboocloud.R;

/**
 * A row of dots under a pager, one a page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /**
     * Dot radius in pixels, since drawCircle takes pixels; onDraw also derives the spacing from
     * it.
     */
    private float mRadius = 3;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setColor(context.getResources().getColor(R.color.kitaboo_main_color));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(context.getResources().getColor(R.color.kitaboo_main_color));
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Centres are three radii apart, so neighbouring dots leave a gap of one radius. With
        // radius 3, width 100 and 5 pages: step 9, span 36, first centre 32, so the centres run
        // from 32 to 68 around 50.
        float step = mRadius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

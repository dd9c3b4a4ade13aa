package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Transparent pager laid over a chapter's web view in horizontal mode: one empty item per page of
 * the chapter, so swipes turn pages; the web view is scrolled to the page the pager settles on.
 */
public class ReflowableWebViewPager extends ViewPager {

    private ReflowableWebView webView;
    private int pageCount;
    private boolean flingHandled;

    public ReflowableWebViewPager(Context context) {
        super(context);
    }

    public ReflowableWebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebView(ReflowableWebView webView) {
        this.webView = webView;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                flingHandled = true;
                ReflowableWebViewPager.this.webView.scrollTo(ReflowableWebViewPager.this.webView.pageToScrollX(position), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    flingHandled = false;
                }
            }
        });
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        getAdapter().notifyDataSetChanged();
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Shows the page and runs the script in the chapter afterwards.
     */
    public void loadPageContent(int page, String jsCode) {
        setCurrentItem(page, false);
        if (jsCode != null && webView.getEngine() != null) {
            webView.getEngine().execute(jsCode);
        }
    }

    public void showPageContent(int page, String all) {
        setCurrentItem(page, false);
    }

    /**
     * Whether the pager turned the page on the last swipe.
     */
    public boolean isFlingHandled() {
        return flingHandled;
    }
}

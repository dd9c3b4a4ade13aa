/*
 * Pages through chapters with ViewPager's own sideways logic even in vertical mode. setDirection
 * stores the mode that both touch handlers read, and installs a transformer that slides pages up
 * and down. turned swaps each touch's x and y fractions, so a vertical drag looks sideways to
 * ViewPager.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of a reflowable book's chapters, one chapter per item, turned sideways or, in vertical
 * mode, up and down (touches are turned by 90 degrees and the pages slide vertically).
 */
public class ReflowablePlayerViewpager extends ViewPager {

    public enum ScrollOrientation {
        HORIZONTAL,
        VERTICAL
    }

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private ScrollOrientation direction = ScrollOrientation.HORIZONTAL;

    public ReflowablePlayerViewpager(Context context) {
        super(context);
    }

    public ReflowablePlayerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(ScrollOrientation direction) {
        this.direction = direction;
        if (direction == ScrollOrientation.VERTICAL) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Position is the page's offset from the current one. Position 1 moves the
                    // page back one width, which cancels the pager's slide, and down one height.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(position * page.getHeight());
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    public void setCurrentItemForSearch(int item) {
        setCurrentItem(item, false);
    }

    /**
     * Mutates the event in place: on a 1000x2000 view, (250, 1500) becomes (750, 500), and a
     * second call restores (250, 1500).
     */
    private MotionEvent turned(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (direction == ScrollOrientation.VERTICAL) {
            boolean intercepted = super.onInterceptTouchEvent(turned(event));
            // Swaps the event back, because an event that is not intercepted goes on to the child
            // pages.
            turned(event);
            return intercepted;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (direction == ScrollOrientation.VERTICAL) {
            return super.onTouchEvent(turned(event));
        }
        return super.onTouchEvent(event);
    }
}

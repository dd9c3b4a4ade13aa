package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Base of the fixed-layout page containers: a frame whose touch dispatch a container can call
 * with touches it makes itself.
 */
public class PageContainerLayout extends FrameLayout {

    public PageContainerLayout(Context context) {
        super(context);
    }

    protected boolean dispatchPageTouch(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}

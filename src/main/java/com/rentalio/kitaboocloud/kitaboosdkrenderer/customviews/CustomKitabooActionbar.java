package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The reader's bottom action bar: a row of action items. Only what the help screen's helper uses
 * so far; the reader part completes it.
 */
public class CustomKitabooActionbar extends LinearLayout {

    public CustomKitabooActionbar(Context context) {
        super(context);
    }

    public CustomKitabooActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes every action item off the bar. */
    public void removeAllActionBarItem() {
        removeAllViews();
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The colour item of the highlight bar: the same compound item, with its first bar as the picker's
 * mark.
 */
public class CustomColorPickerView extends CustomCompoundView {

    public CustomColorPickerView(Context context) {
        super(context);
    }

    public CustomColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getmParent() {
        return getParnet();
    }

    public TextView getmColorIndicator1() {
        return getColorIndicator(0);
    }
}

package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of a reflowable book in scroll mode; its thumb follows the reading position.
 */
public class PageScrollSeekbar extends AppCompatSeekBar {

    public PageScrollSeekbar(Context context) {
        super(context);
    }

    public PageScrollSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the thumb again where the progress now lies.
     */
    public void updateThumb() {
        setThumbOffset(getThumbOffset());
        invalidate();
    }
}

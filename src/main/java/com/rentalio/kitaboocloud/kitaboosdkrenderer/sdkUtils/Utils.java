package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.content.res.Resources;

/**
 * The reader screen's helpers: those of {@link com.rentalio.kitaboocloud.utils.Utils}, and
 * pixel sizes.
 */
public class Utils extends com.rentalio.kitaboocloud.utils.Utils {

    /** Density-independent pixels to pixels of this screen. */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

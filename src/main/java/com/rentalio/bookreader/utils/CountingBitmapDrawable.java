/*
 * Counts how many holders are using this bitmap drawable and recycles its bitmap once nothing uses
 * it. setInUse changes the use count under the object lock and then calls recycleIfUnused. That
 * method recycles only when both counts are zero or below, cached is true, and the bitmap is
 * present and not yet recycled.
 */
package com.rentalio.bookreader.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

public class CountingBitmapDrawable extends BitmapDrawable {


    private int referenceCount;
    private int cacheCount;
    private boolean cached;

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    public void setInUse(boolean inUse) {
        synchronized (this) {
            if(inUse)
                referenceCount++;
            else
                referenceCount--;
        }
        // This call sits outside the counter block, and recycleIfUnused takes the same lock on its
        // own.
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        if (referenceCount <= 0 && cacheCount <= 0 && cached && hasValidBitmap()) {
            Log.d("CountingBitmapDrawable", "No longer being used or cached so recycling. " + toString());
            getBitmap().recycle();
        }
    }

}

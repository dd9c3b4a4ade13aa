package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Placeholder for the floating HTML window service of the reader screen (its part writes it);
 * here only what the page views call.
 */
public class FloatingHTMLViewService extends Service {

    /** Shrinks the floating window, if one is shown, to its minimised state. */
    public static void forceMinimize(int state) {
    }

    /** Shrinks the floating window to its minimised state (when the reader goes back). */
    public static void minFloatingHTMLPopUP() {
        forceMinimize(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

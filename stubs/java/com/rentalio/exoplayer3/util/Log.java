/*
 * Replacement for the media engine's log helper (com.rentalio.exoplayer3 can't be had under that name):
 * it writes to android.util.Log.
 */
package com.rentalio.exoplayer3.util;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}

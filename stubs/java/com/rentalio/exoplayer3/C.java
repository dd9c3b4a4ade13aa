/*
 * Replacement for the media engine's constants (com.rentalio.exoplayer3 can't be had under that
 * name): only the values the app reads.
 */
package com.rentalio.exoplayer3;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}

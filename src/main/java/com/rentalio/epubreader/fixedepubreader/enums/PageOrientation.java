package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Orientation the fixed-layout reader lays its pages out for.
 */
public enum PageOrientation {
    PORTRAIT,
    LANDSCAPE
}

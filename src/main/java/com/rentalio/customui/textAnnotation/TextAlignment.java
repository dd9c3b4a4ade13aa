package com.rentalio.customui.textAnnotation;

/**
 * Alignment of a text annotation's text.
 */
public enum TextAlignment {
    LEFT_ALIGN,
    CENTRE_ALIGN,
    RIGHT_ALIGN
}

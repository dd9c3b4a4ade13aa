package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Rendition layout an EPUB's package declares.
 */
public enum LayoutType {
    FIXEDLAYOUT,
    REFLOWABLE
}

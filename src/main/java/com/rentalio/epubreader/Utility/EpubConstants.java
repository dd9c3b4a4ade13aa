package com.rentalio.epubreader.Utility;

/**
 * Names shared by the classes that read and store an EPUB's parts.
 */
public interface EpubConstants {
}

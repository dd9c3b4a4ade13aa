package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Kind of book the EPUB reader opens.
 */
public enum BOOK_TYPE {
    EPUB
}

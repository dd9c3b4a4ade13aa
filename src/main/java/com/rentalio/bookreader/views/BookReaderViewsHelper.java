/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentalio.bookreader.views;

public class BookReaderViewsHelper {
}

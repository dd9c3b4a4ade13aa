package com.rentalio.bookreader.interfaces;

/**
 * An empty interface with no methods, usable only as a type tag.
 */
public interface BookViewMarker {
}

package com.rentalio.epubreader.interfaces;

/**
 * Told once the book is ready to be read.
 */
public interface BookReadyCallback {

    void onBookReady();
}

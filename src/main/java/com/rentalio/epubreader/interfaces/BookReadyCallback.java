package com.rentalio.epubreader.interfaces;

/**
 * Callback with a single dismiss notification and no arguments.
 */
public interface BookReadyCallback {

    void onDismiss();
}

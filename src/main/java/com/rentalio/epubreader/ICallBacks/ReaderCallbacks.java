package com.rentalio.epubreader.ICallBacks;

/**
 * Marks the handlers of the reader's popups.
 */
public interface ReaderCallbacks {
}

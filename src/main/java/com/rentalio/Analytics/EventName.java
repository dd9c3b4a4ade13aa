package com.rentalio.Analytics;

/**
 * The reading events the app records for the reader's analytics.
 */
public enum EventName {
    BOOKOPEN
}

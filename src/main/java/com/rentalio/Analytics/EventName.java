package com.rentalio.Analytics;

/** The reading events the reader tracks; each is sent under its name. */
public enum EventName {
    BOOKOPEN,
    TIMESPENTON_PAGE,
    HIGHLIGHT_CREATED,
    IMP_HIGHLIGHT_CREATED,
    NORMAL_HIGHLIGHT_DELETED,
    IMP_HIGLIGHT_DELETED,
    NOTE_CREATED,
    NOTE_DELETED,
    NOTE_SHARED,
    NOTE_RECEIVED,
    RESOURCE_CLICKED
}

package com.rentalio.kitaboocloud.enums;

/**
 * Where a book stands on its way from the server to the shelf: queued, downloading, unzipping,
 * ready, or stopped by an error.
 */
public enum BookState {
    INITIALIZE,
    NOT_STARTED,
    WAITING_TO_BE_IN_QUEUE,
    IN_QUEUE,
    STARTED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    DOWNLOADED,
    DOWNLOAD_ERROR,
    UNZIPPING,
    UNZIPPED,
    UNZIP_ERROR
}

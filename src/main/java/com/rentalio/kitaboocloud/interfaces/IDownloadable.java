package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;

/**
 * A book the DownloadManager can fetch from getDownloadURI and unpack; it reports each state and
 * the progress back to the object.
 */
public interface IDownloadable {
    long getBookID();

    String getDownloadURI();

    void setCurrentState(BookState state);

    /** Bytes (or entries, while unzipping) done out of the total. */
    void updateProgress(float currentSize, float totalSize);

    void downloadCompleted();

    void downloadError();
}

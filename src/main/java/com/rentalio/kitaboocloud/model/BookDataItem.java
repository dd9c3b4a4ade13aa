package com.rentalio.kitaboocloud.model;

/** What the user file records for one book: when it was downloaded ("0" when never). */
public class BookDataItem {
    private final String downloadTime;

    public BookDataItem(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    /** Milliseconds since 1970 as text, or "0". */
    public String getDownloadTime() {
        return downloadTime;
    }
}

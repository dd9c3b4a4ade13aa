package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/** Told by the DownloadManager when a queued download ends. */
public interface DownloadCompleteListener {
    /** book is the user's book as stored after the download. */
    void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book);

    void downloadIntrrupted(IDownloadable downloadable);
}

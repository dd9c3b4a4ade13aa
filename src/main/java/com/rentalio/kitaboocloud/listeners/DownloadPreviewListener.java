/*
 * Told whether a book's preview download succeeded or failed, with the book concerned.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

public interface DownloadPreviewListener {
    void downloadPreviewCompleted(IPreviewDownloadable book);

    void downloadPreviewError(IPreviewDownloadable book);
}
